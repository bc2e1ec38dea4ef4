/*
 * Holds a code and description pair, filled either with fixed defaults or from the CODIGO_BANDEIRA
 * and DESCRICAO_BANDEIRA keys of a JSON object; toString returns the description.
 */
package br.com.wellafen.app.admh_android_phone.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Bandeira implements Serializable {
    private String codigo;
    private String descricao;

    /**
     * Code defaults to "0" here but to an empty string in the JSON constructor, so a JSON object
     * without a code yields a different code from a default instance.
     */
    public Bandeira() throws Exception{
        super();
        codigo = "0";
        descricao = "";
    }

    public Bandeira(JSONObject js) throws JSONException {
        super();
        codigo = "";
        descricao = "";

        if (!js.isNull("CODIGO_BANDEIRA") && !js.getString("CODIGO_BANDEIRA").isEmpty())
            try{codigo = js.getString("CODIGO_BANDEIRA");}catch (Exception ignore){}

        if (!js.isNull("DESCRICAO_BANDEIRA") && !js.getString("DESCRICAO_BANDEIRA").isEmpty())
            try{descricao = js.getString("DESCRICAO_BANDEIRA");}catch (Exception ignore){}
    }

    @Override
    public String toString() { return descricao; }

    public String getCodigo() { return codigo; }
    public void setCodigo(String codigo) { this.codigo = codigo; }
    public String getDescricao() { return descricao; }
    public void setDescricao(String descricao) { this.descricao = descricao; }

}
