/*
 * Describes a sector with a code and a description, filled from a JSON object's CODIGO and
 * DESCRICAO or through setters. String conversion returns only the description.
 */
package br.com.wellafen.app.admh_android_phone.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OsSetor  implements Serializable
{
    //  Configurações
    private String codigo = "0";
    private String descricao = "";

    public OsSetor() throws Exception {}

    public OsSetor(JSONObject setor) throws JSONException
    {
        // The JSON constructor starts from an empty code, unlike the no-argument constructor's
        // "0", so an absent CODIGO is stored as "".
        this.codigo = "";

        if (!setor.isNull("CODIGO") && !setor.getString("CODIGO").isEmpty()) {
            try{ this.codigo = setor.getString("CODIGO"); } catch (Exception e) {}
        }

        if (!setor.isNull("DESCRICAO") && !setor.getString("DESCRICAO").isEmpty()) {
            try{ this.descricao = setor.getString("DESCRICAO"); } catch (Exception e) {}
        }
    }

    /**
     * Shows the description instead of the code wherever the object is turned into text; an unset
     * description yields "".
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
}
