/*
 * Keeps an origin's code and description, read from the CODIGO and DESCRICAO keys of a JSON object
 * or assigned by setters. toString yields the description alone.
 */
package br.com.wellafen.app.admh_android_phone.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OsOrigem  implements Serializable
{
    //  Configurações
    private String codigo = "0";
    private String descricao = "";

    public OsOrigem() throws Exception {}

    public OsOrigem(JSONObject origem) throws JSONException
    {
        // Without this reset a missing CODIGO would leave "0". With it, the JSON path yields "",
        // which callers must not read as a valid code.
        this.codigo = "";

        // Skips the key when it is missing, null or empty. Any exception thrown by the inner
        // getString is swallowed, keeping the current value.
        if (!origem.isNull("CODIGO") && !origem.getString("CODIGO").isEmpty()) {
            try{ this.codigo = origem.getString("CODIGO"); } catch (Exception e) {}
        }

        if (!origem.isNull("DESCRICAO") && !origem.getString("DESCRICAO").isEmpty()) {
            try{ this.descricao = origem.getString("DESCRICAO"); } catch (Exception e) {}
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
