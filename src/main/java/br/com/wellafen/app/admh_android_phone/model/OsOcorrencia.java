/*
 * Models an occurrence as a code and a description, taken from a JSON object's CODIGO and
 * DESCRICAO entries or set directly. Its string form is the description.
 */
package br.com.wellafen.app.admh_android_phone.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OsOcorrencia  implements Serializable
{
    //  Configurações
    private String codigo = "0";
    private String descricao = "";

    public OsOcorrencia() throws Exception {}

    public OsOcorrencia(JSONObject ocorrencia) throws JSONException
    {
        // Clears the "0" default first, so an occurrence parsed from JSON without a non-empty
        // CODIGO has code "" rather than "0".
        this.codigo = "";

        if (!ocorrencia.isNull("CODIGO") && !ocorrencia.getString("CODIGO").isEmpty()) {
            try{ this.codigo = ocorrencia.getString("CODIGO"); } catch (Exception e) {}
        }

        // Each key is copied only when present, non-null and non-empty, so an empty DESCRICAO
        // leaves the "" default unchanged.
        if (!ocorrencia.isNull("DESCRICAO") && !ocorrencia.getString("DESCRICAO").isEmpty()) {
            try{ this.descricao = ocorrencia.getString("DESCRICAO"); } catch (Exception e) {}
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
