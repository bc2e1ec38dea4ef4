/*
 * Holds a unit type read from JSON: code, short name and description, with codigo defaulting to
 * "0" and the texts to "". Each key replaces its default only when present, non-null and
 * non-empty, and a failure inside an assignment is swallowed.
 */
package br.com.wellafen.app.admh_android_phone.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TipoUH implements Serializable {
    private String codigo;
    private String abreviado;
    private String descricao;

    /**
     * Sets the same defaults as the JSON constructor, so both paths start from codigo "0".
     */
    public TipoUH() throws Exception {
        codigo = "0";
        abreviado = "";
        descricao = "";
    }

    public TipoUH(JSONObject jsonObject) throws JSONException {
        codigo = "0";
        abreviado = "";
        descricao = "";

        if (!jsonObject.isNull("CODIGO") && !jsonObject.getString("CODIGO").isEmpty())
            try {
                codigo = jsonObject.getString("CODIGO");
            } catch (Exception ignored) {
            }

        if (!jsonObject.isNull("ABREVIADO") && !jsonObject.getString("ABREVIADO").isEmpty())
            try {
                abreviado = jsonObject.getString("ABREVIADO");
            } catch (Exception ignored) {
            }

        if (!jsonObject.isNull("DESCRICAO") && !jsonObject.getString("DESCRICAO").isEmpty())
            try {
                descricao = jsonObject.getString("DESCRICAO");
            } catch (Exception ignored) {
            }
    }

    /**
     * Returns only the short name, so toString-based lists show abreviado, or an empty string when
     * ABREVIADO was missing.
     */
    @Override
    public String toString() {
        return abreviado;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getAbreviado() {
        return abreviado;
    }

    public void setAbreviado(String abreviado) {
        this.abreviado = abreviado;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}
