/*
 * Holds a type record as a code and a description, taken from the CODIGO and DESCRICAO keys of a
 * JSON object or set directly. Its toString is the description.
 */
package br.com.wellafen.app.admh_android_phone.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OsTipo  implements Serializable
{
    //  Configurações
    private String codigo = "0";
    private String descricao = "";

    public OsTipo() throws Exception {}

    public OsTipo(JSONObject tipo) throws JSONException
    {
        // After this reset, a JSON object lacking a non-empty CODIGO gives code "", while the
        // no-argument constructor leaves "0".
        this.codigo = "";

        if (!tipo.isNull("CODIGO") && !tipo.getString("CODIGO").isEmpty()) {
            try{ this.codigo = tipo.getString("CODIGO"); } catch (Exception e) {}
        }

        // The guard's getString can throw outside the try and propagate. The inner call's failures
        // are ignored, leaving description "".
        if (!tipo.isNull("DESCRICAO") && !tipo.getString("DESCRICAO").isEmpty()) {
            try{ this.descricao = tipo.getString("DESCRICAO"); } catch (Exception e) {}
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
}
