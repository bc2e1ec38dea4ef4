/*
 * Holds a subaccount, a control value and its display label, all set through the constructor;
 * toString returns the label, so text rendering shows controleLabel while the value itself is read
 * with getControle.
 */
package br.com.wellafen.app.admh_android_phone.model;

import java.io.Serializable;

public class ControleItem implements Serializable {
    public String subConta;
    public String controleLabel;
    public String controle;

    public ControleItem(String subConta, String controleLabel, String controle){
        this.subConta      = subConta;
        this.controleLabel = controleLabel;
        this.controle      = controle;
    }

    @Override
    public String toString() { return controleLabel; }

    public String getControle() { return controle; }
    public void setControle(String controle) { this.controle = controle; }
    public String getSubConta() { return subConta; }
    public void setSubConta(String subConta) { this.subConta = subConta; }
}
