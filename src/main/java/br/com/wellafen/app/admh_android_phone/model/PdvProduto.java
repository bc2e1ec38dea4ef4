/*
 * Links a point of sale, a product group and a product to a price, all kept as text taken from
 * JSON keys or set directly. The price is not parsed or formatted, and there is no toString
 * override.
 */
package br.com.wellafen.app.admh_android_phone.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PdvProduto implements Serializable {
    //  Configurações
    private String codigoPdv                = "";
    private String codigoGrupoProduto       = "";
    private String codigoProduto            = "";
    private String valor                    = "";

    public PdvProduto() throws Exception {}

    /**
     * Reads four optional keys in turn, and each missing, null or empty one keeps "". The checks'
     * getString calls sit outside the try, so their JSONException can reach the caller.
     */
    public PdvProduto(JSONObject pdv) throws JSONException
    {
        if (!pdv.isNull("CODIGO_PDV") && !pdv.getString("CODIGO_PDV").isEmpty()) {
            try{ this.codigoPdv = pdv.getString("CODIGO_PDV"); } catch (Exception e) {}
        }

        if (!pdv.isNull("CODIGO_GRUPO_PRODUTO") && !pdv.getString("CODIGO_GRUPO_PRODUTO").isEmpty()) {
            try{ this.codigoGrupoProduto = pdv.getString("CODIGO_GRUPO_PRODUTO"); } catch (Exception e) {}
        }

        if (!pdv.isNull("CODIGO_PRODUTO") && !pdv.getString("CODIGO_PRODUTO").isEmpty()) {
            try{ this.codigoProduto = pdv.getString("CODIGO_PRODUTO"); } catch (Exception e) {}
        }

        if (!pdv.isNull("VALOR") && !pdv.getString("VALOR").isEmpty()) {
            // Stored exactly as received, with no comma-to-dot swap or rounding, unlike
            // PagamentoItem's amount.
            try{ this.valor = pdv.getString("VALOR"); } catch (Exception e) {}
        }
    }

    public String getCodigoPdv() {
        return codigoPdv;
    }

    public void setCodigoPdv(String codigoPdv) {
        this.codigoPdv = codigoPdv;
    }

    public String getCodigoGrupoProduto() {
        return codigoGrupoProduto;
    }

    public void setCodigoGrupoProduto(String codigoGrupoProduto) {
        this.codigoGrupoProduto = codigoGrupoProduto;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }
}
