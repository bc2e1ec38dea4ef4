/*
 * Describes a product size read from JSON: code, description, and integer counts of slices and
 * flavors. String keys are copied when present, non-null and non-empty. FATIAS and SABORES are
 * parsed with Integer.valueOf, and toString builds a label from the description and the flavor
 * count.
 */
package br.com.wellafen.app.admh_android_phone.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TamanhoProduto implements Serializable {
    private String codigo;
    private String descricao;
    private int fatias;
    private int sabores;

    public TamanhoProduto() throws Exception {
        codigo = "";
        descricao = "";
        fatias = 0;
        sabores = 0;
    }

    public TamanhoProduto(JSONObject jsonObject) throws JSONException {
        codigo = "";
        descricao = "";
        fatias = 0;
        sabores = 0;

        if (!jsonObject.isNull("CODIGO") && !jsonObject.getString("CODIGO").isEmpty())
            try {
                codigo = jsonObject.getString("CODIGO");
            } catch (Exception ignored) {
            }

        if (!jsonObject.isNull("DESCRICAO") && !jsonObject.getString("DESCRICAO").isEmpty())
            try {
                descricao = jsonObject.getString("DESCRICAO");
            } catch (Exception ignored) {
            }

        // Integer.valueOf accepts only a whole number, so "8" gives 8 while "8.0" throws
        // NumberFormatException, which is caught and leaves 0. The result is unboxed into the int
        // field.
        if (!jsonObject.isNull("FATIAS") && !jsonObject.getString("FATIAS").isEmpty())
            try {
                fatias = Integer.valueOf(jsonObject.getString("FATIAS"));
            } catch (Exception ignored) {
            }

        if (!jsonObject.isNull("SABORES") && !jsonObject.getString("SABORES").isEmpty())
            try {
                sabores = Integer.valueOf(jsonObject.getString("SABORES"));
            } catch (Exception ignored) {
            }
    }

    /**
     * Example: description "Grande" with sabores 2 yields "Grande | até 2 sabores". Without a
     * SABORES key, the label ends in "até 0 sabores".
     */
    @Override
    public String toString() {
        return descricao + " | até " + sabores + " sabores";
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

    public int getFatias() {
        return fatias;
    }

    public void setFatias(int fatias) {
        this.fatias = fatias;
    }

    public int getSabores() {
        return sabores;
    }

    public void setSabores(int sabores) {
        this.sabores = sabores;
    }
}
