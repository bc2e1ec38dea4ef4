package br.com.wellafen.app.admh_android_phone.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps only the code, description and abbreviation of a point of sale, read from the same
 * CODIGO_PDV, DESCRICAO_PDV and ABREVIATURA_PDV keys that Pdv uses, without its flags or count.
 * Its string form is the description.
 */
public class PdvAutomatizado implements Serializable {
    //  Configurações
    private String codigo               = "0";
    private String descricao            = "";
    private String abreviatura          = "";

    public PdvAutomatizado() throws Exception {}

    /**
     * Copies each of the three keys only when present, non-null and non-empty, and ignores any
     * other keys in the object.
     */
    public PdvAutomatizado(JSONObject pdv) throws JSONException
    {
        if (!pdv.isNull("CODIGO_PDV") && !pdv.getString("CODIGO_PDV").isEmpty()) {
            try{ this.codigo = pdv.getString("CODIGO_PDV"); } catch (Exception e) {}
        }

        if (!pdv.isNull("DESCRICAO_PDV") && !pdv.getString("DESCRICAO_PDV").isEmpty()) {
            try{ this.descricao = pdv.getString("DESCRICAO_PDV"); } catch (Exception e) {}
        }

        if (!pdv.isNull("ABREVIATURA_PDV") && !pdv.getString("ABREVIATURA_PDV").isEmpty()) {
            try{ this.abreviatura = pdv.getString("ABREVIATURA_PDV"); } catch (Exception e) {}
        }
    }

    @Override
    public String toString() {
        return this.descricao;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getAbreviatura() {
        return abreviatura;
    }

    public void setAbreviatura(String abreviatura) {
        this.abreviatura = abreviatura;
    }
}
