package br.com.wellafen.app.admh_android_phone.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describes a point of sale read from JSON: code, description and abbreviation as text, five S/N
 * flags stored as 0 or 1 ints, and a product count. Setters let callers overwrite any field, and
 * toString returns the description.
 */
public class Pdv implements Serializable {
    //  Configurações
    private String codigo               = "0";
    private String descricao            = "";
    private String abreviatura          = "";
    /**
     * The flag fields are 1 only when the matching JSON value equals "S" ignoring case. Any other
     * non-empty value, such as "N" or "X", stores 0, and a missing key keeps 0.
     */
    private int    automatizado         = 0;
    private int    exigeComanda         = 0;
    private int    exigeGarcom          = 0;
    private int    nicp                 = 0;
    private int    niec                 = 0;
    private int    quantidadeProdutos   = 0;

    public Pdv() throws Exception {}

    /**
     * Every key is optional: a missing, null or empty value leaves that field's default. The
     * getString calls in the conditions run outside the try blocks, so only their exceptions can
     * escape as JSONException.
     */
    public Pdv(JSONObject pdv) throws JSONException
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

        if (!pdv.isNull("AUTOMATIZADO") && !pdv.getString("AUTOMATIZADO").isEmpty()) {
            // Both "s" and "S" give 1 here. The same S-to-1 rule repeats for the four flags below.
            try{ this.automatizado = (pdv.getString("AUTOMATIZADO").equalsIgnoreCase("S") ? 1 : 0); } catch (Exception e) {}
        }

        if (!pdv.isNull("EXIGE_COMANDA") && !pdv.getString("EXIGE_COMANDA").isEmpty()) {
            try{ this.exigeComanda = (pdv.getString("EXIGE_COMANDA").equalsIgnoreCase("S") ? 1 : 0); } catch (Exception e) {}
        }

        if (!pdv.isNull("EXIGE_GARCOM") && !pdv.getString("EXIGE_GARCOM").isEmpty()) {
            try{ this.exigeGarcom = (pdv.getString("EXIGE_GARCOM").equalsIgnoreCase("S") ? 1 : 0); } catch (Exception e) {}
        }

        if (!pdv.isNull("NICP") && !pdv.getString("NICP").isEmpty()) {
            try{ this.nicp = (pdv.getString("NICP").equalsIgnoreCase("S") ? 1 : 0); } catch (Exception e) {}
        }

        if (!pdv.isNull("NIEC") && !pdv.getString("NIEC").isEmpty()) {
            try{ this.niec = (pdv.getString("NIEC").equalsIgnoreCase("S") ? 1 : 0); } catch (Exception e) {}
        }

        if (!pdv.isNull("QT_PRODUTOS") && !pdv.getString("QT_PRODUTOS").isEmpty()) {
            // Integer.valueOf accepts only whole numbers, so "7" gives 7. "7.0" or "abc" throws
            // NumberFormatException, which is caught and leaves 0.
            try{ this.quantidadeProdutos = Integer.valueOf(pdv.getString("QT_PRODUTOS")); } catch (Exception e) {}
        }
    }

    /**
     * Text shown for the object is the description, or "" when DESCRICAO_PDV was absent.
     */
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

    public int getAutomatizado() {
        return automatizado;
    }

    public void setAutomatizado(int automatizado) {
        this.automatizado = automatizado;
    }

    public int getExigeComanda() {
        return exigeComanda;
    }

    public void setExigeComanda(int exigeComanda) {
        this.exigeComanda = exigeComanda;
    }

    public int getExigeGarcom() {
        return exigeGarcom;
    }

    public void setExigeGarcom(int exigeGarcom) {
        this.exigeGarcom = exigeGarcom;
    }

    public int getNicp() {
        return nicp;
    }

    public void setNicp(int nicp) {
        this.nicp = nicp;
    }

    public int getNiec() {
        return niec;
    }

    public void setNiec(int niec) {
        this.niec = niec;
    }

    public int getQuantidadeProdutos() {
        return quantidadeProdutos;
    }

    public void setQuantidadeProdutos(int quantidadeProdutos) {
        this.quantidadeProdutos = quantidadeProdutos;
    }
}
