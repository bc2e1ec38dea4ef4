package br.com.wellafen.app.admh_android_phone.model;

import java.io.Serializable;

/**
 * Sub-account of an account: its code ("H" for the guest) and its name. The constructor stores its
 * arguments as given.
 */
public class SubContaItem implements Serializable {
    public String subConta;
    public String nome;

    public SubContaItem(String subConta, String nome){
        this.subConta = subConta;
        this.nome     = nome;
    }

    /**
     * The sub-account spinner shows the name.
     */
    @Override
    public String toString() { return nome; }

    public String getSubConta() { return subConta; }
    public void setSubConta(String subConta) { this.subConta = subConta; }
    public String getNome() { return nome; }
    public void setNome(String nome) { this.nome = nome; }
}
