/*
 * Holds the editable values of one payment entry as a Recebimento plus control, value,
 * installment, bandeira and detalhe strings. It is Serializable, so the whole object can go
 * through Java serialization.
 */
package br.com.wellafen.app.admh_android_phone.model;

import java.io.Serializable;

public class EditarRecebimentoItem implements Serializable {

    /**
     * The defaults give a new entry "0" control, "0,00" value and installment "1" before anything
     * is set. bandeira has no default and stays null.
     */
    private Recebimento recebimento = null;
    private String controle = "0";
    private String valor = "0,00";
    private String parcela = "1";
    private String bandeira;
    private String detalhe = "0";

    public Recebimento getRecebimento() {
        return recebimento;
    }

    public void setRecebimento(Recebimento recebimento) {
        this.recebimento = recebimento;
    }

    public String getControle() {
        return controle;
    }

    public void setControle(String controle) {
        this.controle = controle;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getParcela() {
        return parcela;
    }

    public void setParcela(String parcela) {
        this.parcela = parcela;
    }

    public String getBandeira() {
        return bandeira;
    }

    public void setBandeira(String bandeira) {
        this.bandeira = bandeira;
    }

    public String getDetalhe() {
        return detalhe;
    }

    public void setDetalhe(String detalhe) {
        this.detalhe = detalhe;
    }

    /**
     * Resets detalhe to an empty string, so the "0" from its initializer never survives
     * construction.
     */
    public EditarRecebimentoItem() {
        this.detalhe = "";
    }

}
