/*
 * Describes a payment form read from JSON: form code, detail text, card and installment strings,
 * all defaulting to "". Each key overwrites its default only when present, non-null and non-empty,
 * and toString exposes just the detail text.
 */
package br.com.wellafen.app.admh_android_phone.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Recebimento implements Serializable {
    private String codigoForma;
    private String detalhe;
    private String cartao;
    private String parcelar;

    public Recebimento() throws Exception {
        codigoForma = "";
        detalhe = "";
        cartao = "";
        parcelar = "";
    }

    /**
     * A missing key, a JSON null and an empty string all leave the field at "", so callers cannot
     * tell these cases apart.
     */
    public Recebimento(JSONObject jsonObject) throws JSONException {
        codigoForma = "";
        detalhe = "";
        cartao = "";
        parcelar = "";

        if (!jsonObject.isNull("CODIGO_FORMA") && !jsonObject.getString("CODIGO_FORMA").isEmpty())
            try {
                codigoForma = jsonObject.getString("CODIGO_FORMA");
            } catch (Exception ignored) {
            }

        if (!jsonObject.isNull("DETALHE") && !jsonObject.getString("DETALHE").isEmpty())
            try {
                detalhe = jsonObject.getString("DETALHE");
            } catch (Exception ignored) {
            }

        if (!jsonObject.isNull("CARTAO") && !jsonObject.getString("CARTAO").isEmpty())
            try {
                cartao = jsonObject.getString("CARTAO");
            } catch (Exception ignored) {
            }

        if (!jsonObject.isNull("PARCELAR") && !jsonObject.getString("PARCELAR").isEmpty())
            try {
                parcelar = jsonObject.getString("PARCELAR");
            } catch (Exception ignored) {
            }
    }

    /**
     * Returns only detalhe, so any toString-based rendering, such as an ArrayAdapter list or
     * spinner, shows the detail text. A record without DETALHE renders as an empty string.
     */
    @Override
    public String toString() {
        return detalhe;
    }

    public String getCodigoForma() {
        return codigoForma;
    }

    public void setCodigoForma(String codigoForma) {
        this.codigoForma = codigoForma;
    }

    public String getDetalhe() {
        return detalhe;
    }

    public void setDetalhe(String detalhe) {
        this.detalhe = detalhe;
    }

    public String getCartao() {
        return cartao;
    }

    public void setCartao(String cartao) {
        this.cartao = cartao;
    }

    /**
     * parcelar keeps the raw JSON text and is never parsed into a number here.
     */
    public String getParcelar() {
        return parcelar;
    }

    public void setParcelar(String parcelar) {
        this.parcelar = parcelar;
    }
}
