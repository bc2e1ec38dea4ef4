/*
 * Maps one JSON account record onto seven public string fields, each copied only when its key is
 * present, not null and non-empty, so any field left out of the response stays an empty string
 * rather than null.
 */
package br.com.wellafen.app.admh_android_phone.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CartaoConsumoItem implements Serializable {
    public String id  = "";
    public String conta  = "";
    public String tipo = "";
    public String titular  = "";
    public String hospede = "";
    public String observacao  = "";
    public String codigoCartao = "";

    /**
     * Field names differ from keys: id comes from ID_CONTA, tipo from TIPO_CONTA and codigoCartao
     * from CODIGO_CARTAO; every value is stored as raw text with no parsing.
     */
    public CartaoConsumoItem(JSONObject js) throws JSONException {
        if (!js.isNull("ID_CONTA") && !js.getString("ID_CONTA").isEmpty())
            try{this.id = js.getString("ID_CONTA");}catch (Exception ignore){}
        if (!js.isNull("CONTA") && !js.getString("CONTA").isEmpty())
            try{this.conta = js.getString("CONTA");}catch (Exception ignore){}
        if (!js.isNull("TIPO_CONTA") && !js.getString("TIPO_CONTA").isEmpty())
            try{this.tipo = js.getString("TIPO_CONTA");}catch (Exception ignore){}
        if (!js.isNull("TITULAR") && !js.getString("TITULAR").isEmpty())
            try{this.titular = js.getString("TITULAR");}catch (Exception ignore){}
        if (!js.isNull("HOSPEDE") && !js.getString("HOSPEDE").isEmpty())
            try{this.hospede = js.getString("HOSPEDE");}catch (Exception ignore){}
        if (!js.isNull("OBSERVACAO") && !js.getString("OBSERVACAO").isEmpty())
            try{this.observacao = js.getString("OBSERVACAO");}catch (Exception ignore){}
        if (!js.isNull("CODIGO_CARTAO") && !js.getString("CODIGO_CARTAO").isEmpty())
            try{this.codigoCartao = js.getString("CODIGO_CARTAO");}catch (Exception ignore){}
    }
}
