/*
 * Holds an expense name and a formatted amount, either parsed from JSON or passed in ready-made.
 */
package br.com.wellafen.app.admh_android_phone.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DespesaItem implements Serializable {
    public String nome  = "";
    public String valor  = "0,00";
    public boolean isSelected = false;

    public DespesaItem(JSONObject js) throws JSONException {
        if (!js.isNull("DESCRICAO_PDV") && !js.getString("DESCRICAO_PDV").isEmpty())
            try{this.nome = js.getString("DESCRICAO_PDV");}catch (Exception ignore){}
        // A comma decimal becomes a dot before parsing, then is printed with two decimals and a "
        // D" suffix in the default locale: "12,5" gives "12,50 D" under a Portuguese locale. A
        // parse failure keeps "0,00" without the suffix.
        if (!js.isNull("VRTOTAL") && !js.getString("VRTOTAL").isEmpty())
            try{this.valor = String.format("%.2f D", Double.valueOf(js.getString("VRTOTAL").replace(",",".")));}catch (Exception ignore){}
    }

    public DespesaItem(String nome, String valor) throws JSONException {
        this.nome = nome;
        this.valor = valor;
    }
}
