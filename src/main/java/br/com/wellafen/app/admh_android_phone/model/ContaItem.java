/*
 * Holds one account entry parsed from JSON: identifier, type, number, holder, a related account
 * and two color values, each copied only when its key is present, not null and non-empty, else
 * left as an empty string. The flags isSelected and isRecente are not read from JSON; they start
 * false and change only through their setters or direct field access.
 */
package br.com.wellafen.app.admh_android_phone.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ContaItem implements Serializable {
    public String id  = "";
    public String tipo  = "";
    /**
     * numero is loaded from CONTA and titulo from TITULAR, so these field names do not match their
     * keys.
     */
    public String numero  = "";
    public String titulo  = "";
    public String conta_relacionada = "";
    /**
     * Colors are kept as the raw text the server sends; nothing here parses or validates them, so
     * any conversion and its failure happen where they are used.
     */
    public String cor_fundo  = "";
    public String cor_fonte  = "";
    public boolean isSelected = false;
    public boolean isRecente = false;

    /**
     * Reads the same ID_CONTA, TIPO_CONTA, CONTA and TITULAR keys as CartaoConsumoItem, so one
     * response object can feed either class.
     */
    public ContaItem(JSONObject js) throws JSONException {
        if (!js.isNull("ID_CONTA") && !js.getString("ID_CONTA").isEmpty())
            try{this.id = js.getString("ID_CONTA");}catch (Exception ignore){}
        if (!js.isNull("TIPO_CONTA") && !js.getString("TIPO_CONTA").isEmpty())
            try{this.tipo = js.getString("TIPO_CONTA");}catch (Exception ignore){}
        if (!js.isNull("CONTA") && !js.getString("CONTA").isEmpty())
            try{this.numero = js.getString("CONTA");}catch (Exception ignore){}
        if (!js.isNull("TITULAR") && !js.getString("TITULAR").isEmpty())
            try{this.titulo = js.getString("TITULAR");}catch (Exception ignore){}
        if (!js.isNull("CONTA_RELACIONADA") && !js.getString("CONTA_RELACIONADA").isEmpty())
            try{this.conta_relacionada = js.getString("CONTA_RELACIONADA");}catch (Exception ignore){}
        if (!js.isNull("COR_FUNDO") && !js.getString("COR_FUNDO").isEmpty())
            try{this.cor_fundo = js.getString("COR_FUNDO");}catch (Exception ignore){}
        if (!js.isNull("COR_FONTE") && !js.getString("COR_FONTE").isEmpty())
            try{this.cor_fonte = js.getString("COR_FONTE");}catch (Exception ignore){}
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTipo() { return tipo; }
    public void setTipo(String tipo) { this.tipo = tipo; }
    public String getNumero() { return numero; }
    public void setNumero(String numero) { this.numero = numero; }
    public String getTitulo() { return titulo; }
    public void setTitulo(String titulo) { this.titulo = titulo; }
    public String getConta_relacionada() { return conta_relacionada; }
    public void setConta_relacionada(String conta_relacionada) { this.conta_relacionada = conta_relacionada; }
    public String getCor_fundo() { return cor_fundo; }
    public void setCor_fundo(String cor_fundo) { this.cor_fundo = cor_fundo; }
    public String getCor_fonte() { return cor_fonte; }
    public void setCor_fonte(String cor_fonte) { this.cor_fonte = cor_fonte; }
    public boolean isSelected() { return isSelected; }
    public void setIsSelected(boolean isSelected) { this.isSelected = isSelected; }
    public boolean isRecente() { return isRecente; }
    public void setIsRecente(boolean isRecente) { this.isRecente = isRecente; }
}
