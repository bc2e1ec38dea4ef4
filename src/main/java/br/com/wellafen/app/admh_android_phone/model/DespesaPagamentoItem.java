/*
 * Represents one row that is either an expense or a payment, with a date, name, amount text and an
 * integer type supplied by the caller. The JSON constructor reads both expense keys
 * (DESCRICAO_PDV, VRTOTAL) and payment keys (EMISSAO, DESCRICAO_FORMA, VALOR); the payment keys
 * are read second, so when both kinds are present they win.
 */
package br.com.wellafen.app.admh_android_phone.model;

import org.json.JSONException;
import org.json.JSONObject;

public class DespesaPagamentoItem {
    public String data = "";
    public String nome = "";
    public String valor = "";
    private int type = 0;

    public DespesaPagamentoItem(JSONObject js, int type) throws JSONException {
        if (!js.isNull("DESCRICAO_PDV") && !js.getString("DESCRICAO_PDV").isEmpty())
            try{this.nome = js.getString("DESCRICAO_PDV");}catch (Exception ignore){}
        if (!js.isNull("VRTOTAL") && !js.getString("VRTOTAL").isEmpty())
            try{this.valor = String.format("%.2f D", Double.valueOf(js.getString("VRTOTAL").replace(",",".")));}catch (Exception ignore){}


        if (!js.isNull("EMISSAO") && !js.getString("EMISSAO").isEmpty())
            try{this.data = js.getString("EMISSAO").split(" ")[0];}catch (Exception ignore){}
        if (!js.isNull("DESCRICAO_FORMA") && !js.getString("DESCRICAO_FORMA").isEmpty())
            try{this.nome = js.getString("DESCRICAO_FORMA");}catch (Exception ignore){}
        // Payment amounts get a " C" suffix instead of " D": an object holding VRTOTAL "10" and
        // VALOR "5" ends with valor "5,00 C" under a Portuguese locale.
        if (!js.isNull("VALOR") && !js.getString("VALOR").isEmpty())
            try{this.valor = String.format("%.2f C", Double.valueOf(js.getString("VALOR").replace(",",".")));}catch (Exception ignore){}

        this.type = type;
    }

    /**
     * Constructors without JSON leave the fields they do not take at their empty-string defaults.
     */
    public DespesaPagamentoItem(String nome, int type) {
        setNome(nome);
        this.type = type;
    }

    public DespesaPagamentoItem(String nome, String valor, int type) {
        setNome(nome);
        setValor(valor);
        this.type = type;
    }

    public DespesaPagamentoItem(String data, String nome, String valor, int type) {
        setData(data);
        setNome(nome);
        setValor(valor);
        this.type = type;
    }

    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
    public String getNome() { return nome; }
    public void setNome(String nome) { this.nome = nome; }
    public String getValor() { return valor; }
    public void setValor(String valor) { this.valor = valor; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }

}
