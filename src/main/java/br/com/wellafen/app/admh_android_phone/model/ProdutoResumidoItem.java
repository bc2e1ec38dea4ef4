/*
 * Builds a summarized product line from one JSON object: code, description, quantity and total
 * value, plus a public selection flag. It is Serializable and has only this JSON constructor. Each
 * key overwrites its default only when present, non-null and non-empty, and a failure inside an
 * assignment is swallowed.
 */
package br.com.wellafen.app.admh_android_phone.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ProdutoResumidoItem implements Serializable {
    public String codigo;
    public String descricao;
    public String quantidade;
    public String valorTotal;
    public boolean isSelected;

    public ProdutoResumidoItem(JSONObject jsonObject) throws JSONException {
        codigo = "0";
        descricao = "";
        quantidade = "0";
        valorTotal = "0,00";
        isSelected = false;

        if (!jsonObject.isNull("CODIGO_PRODUTO") && !jsonObject.getString("CODIGO_PRODUTO").isEmpty())
            try {
                codigo = jsonObject.getString("CODIGO_PRODUTO");
            } catch (Exception ignored) {
            }

        if (!jsonObject.isNull("DESCRICAO_PRODUTO") && !jsonObject.getString("DESCRICAO_PRODUTO").isEmpty())
            try {
                descricao = jsonObject.getString("DESCRICAO_PRODUTO");
            } catch (Exception ignored) {
            }

        if (!jsonObject.isNull("QUANTIDADE") && !jsonObject.getString("QUANTIDADE").isEmpty())
            try {
                quantidade = jsonObject.getString("QUANTIDADE");
            } catch (Exception ignored) {
            }

        // Commas are swapped for dots before parsing, then the value is reformatted with two
        // decimals in the default locale, so "7,5" becomes "7,50" or "7.50". A non-numeric value
        // keeps "0,00".
        if (!jsonObject.isNull("VRTOTAL") && !jsonObject.getString("VRTOTAL").isEmpty())
            try {
                valorTotal = String.format("%.2f", Double.valueOf(jsonObject.getString("VRTOTAL").replace(",", ".")));
            } catch (Exception ignored) {
            }
    }
}
