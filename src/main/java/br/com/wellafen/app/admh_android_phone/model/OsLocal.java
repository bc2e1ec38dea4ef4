/*
 * Stores a location as a code and a description, built empty or from a JSON object carrying CODIGO
 * and DESCRICAO; toString returns only the description.
 */
package br.com.wellafen.app.admh_android_phone.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OsLocal  implements Serializable
{
    //  Configurações
    private String codigo = "0";
    private String descricao = "";

    public OsLocal() throws Exception {}

    public OsLocal(JSONObject local) throws JSONException
    {
        // A JSON-built instance whose CODIGO is absent, null or empty keeps this empty code, not
        // the "0" used by the no-argument constructor.
        this.codigo = "";

        if (!local.isNull("CODIGO") && !local.getString("CODIGO").isEmpty()) {
            try{ this.codigo = local.getString("CODIGO"); } catch (Exception e) {}
        }

        // isNull is true for a missing key as well as a JSON null, so either case leaves the
        // description as "".
        if (!local.isNull("DESCRICAO") && !local.getString("DESCRICAO").isEmpty()) {
            try{ this.descricao = local.getString("DESCRICAO"); } catch (Exception e) {}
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
