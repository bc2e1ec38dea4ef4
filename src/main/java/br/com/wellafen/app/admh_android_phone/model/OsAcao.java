/*
 * A code and description pair, built either with defaults or from a JSON object's CODIGO and
 * DESCRICAO keys. toString returns the description, so wherever the object is turned into text,
 * its description is what appears.
 */
package br.com.wellafen.app.admh_android_phone.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OsAcao implements Serializable {

    private String codigo;
    private String descricao;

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

    /**
     * codigo starts at "0" here but at "" in the JSON constructor. The two ways of building
     * therefore give different codes when nothing is known.
     */
    public OsAcao() throws Exception {

        this.codigo = "0";
        this.descricao = "";

    }

    public OsAcao(JSONObject json) throws JSONException {

        // codigo
        this.codigo = "";

        // A missing, null or empty CODIGO keeps the "" assigned just above.
        if (!json.isNull("CODIGO") && !json.getString("CODIGO").isEmpty()) {

            try {

                this.codigo = json.getString("CODIGO");

            } catch (Exception e) { }

        }

        // descricao
        this.descricao = "";

        // The same rule applies to the description: it stays "" unless DESCRICAO has non-empty
        // text.
        if (!json.isNull("DESCRICAO") && !json.getString("DESCRICAO").isEmpty()) {

            try {

                this.descricao = json.getString("DESCRICAO");

            } catch (Exception e) { }

        }

    }

    @Override
    public String toString() {

        return this.descricao;

    }

}
