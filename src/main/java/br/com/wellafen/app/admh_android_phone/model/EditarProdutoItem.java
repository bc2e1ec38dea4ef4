/*
 * Holds one product line being edited as a ProdutoCompleto plus five strings: pdv, control,
 * quantity, total value and notes. It can be passed between Android components as a Parcelable.
 * writeToParcel flattens the fields in a fixed order, the Parcel constructor reads them back in
 * that same order, and CREATOR links the two for the framework.
 */
package br.com.wellafen.app.admh_android_phone.model;

import android.os.Parcel;
import android.os.Parcelable;

public class EditarProdutoItem implements Parcelable {

    private ProdutoCompleto produtoCompleto;
    private String pdv;
    private String controle;
    private String quantidade;
    private String valorTotal;
    private String observacoes;

    public ProdutoCompleto getProdutoCompleto() {
        return produtoCompleto;
    }

    public void setProdutoCompleto(ProdutoCompleto produtoCompleto) {
        this.produtoCompleto = produtoCompleto;
    }

    public String getPdv() {
        return pdv;
    }

    public void setPdv(String pdv) {
        this.pdv = pdv;
    }

    public String getControle() {
        return controle;
    }

    public void setControle(String controle) {
        this.controle = controle;
    }

    public String getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(String quantidade) {
        this.quantidade = quantidade;
    }

    public String getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(String valorTotal) {
        this.valorTotal = valorTotal;
    }

    public String getObservacoes() {
        return observacoes;
    }

    public void setObservacoes(String observacoes) {
        this.observacoes = observacoes;
    }

    /**
     * Starts with text defaults instead of nulls, so callers can show or parse the values before
     * anything is set. valorTotal uses a comma decimal, "0,00". produtoCompleto stays null until
     * it is set.
     */
    public EditarProdutoItem () {

        produtoCompleto = null;
        pdv = "0";
        controle = "0";
        quantidade = "0";
        valorTotal = "0,00";
        observacoes = "";

    }

    // parcelable
    public EditarProdutoItem(Parcel in) {

        // Reads must follow the write order in writeToParcel exactly. Swapping two lines here but
        // not there would silently put, for example, the quantity into controle. ProdutoCompleto's
        // class loader is passed so the nested Parcelable can be rebuilt.
        this.produtoCompleto = in.readParcelable(ProdutoCompleto.class.getClassLoader());
        this.pdv = in.readString();
        this.controle = in.readString();
        this.quantidade = in.readString();
        this.valorTotal = in.readString();
        this.observacoes = in.readString();

    }

    @Override
    public int describeContents() {

        // Zero means the flattened data carries no file descriptors.
        return 0;

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // produtoCompleto is written first, which is why the Parcel constructor reads it first.
        dest.writeParcelable(this.produtoCompleto, flags);
        dest.writeString(this.pdv);
        dest.writeString(this.controle);
        dest.writeString(this.quantidade);
        dest.writeString(this.valorTotal);
        dest.writeString(this.observacoes);

    }

    public static final Creator<EditarProdutoItem> CREATOR = new Creator<EditarProdutoItem>() {

        @Override
        public EditarProdutoItem createFromParcel(Parcel in) {

            return new EditarProdutoItem(in);

        }

        @Override
        public EditarProdutoItem[] newArray(int size) {

            return new EditarProdutoItem[size];

        }

    };

}
