package br.com.wellafen.app.admh_android_phone.model;

import java.io.Serializable;

/**
 * Destination account of a transfer, built from TIPO_CONTA, ID_CONTA and CONTA. The constructor
 * stores its arguments as given.
 */
public class ContaDestinoItem implements Serializable {
    public String tipo;
    public String id;
    public String numero;

    public ContaDestinoItem(String tipo, String id, String numero){
        this.tipo   = tipo;
        this.id     = id;
        this.numero = numero;
    }

    /**
     * The destination spinner shows the account type followed by its number.
     */
    @Override
    public String toString() { return tipo + " " + numero; }

    public String getTipo() { return tipo; }
    public void setTipo(String tipo) { this.tipo = tipo; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getNumero() { return numero; }
    public void setNumero(String numero) { this.numero = numero; }
}
