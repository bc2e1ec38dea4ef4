/*
 * Represents one payment line read from JSON: a payment code, the issue value with its date part
 * split off, a form description and a formatted amount. A selection flag is kept alongside as UI
 * state. It can be written to and rebuilt from an Android Parcel, and both directions must keep
 * the same field order.
 */
package br.com.wellafen.app.admh_android_phone.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PagamentoItem implements Parcelable
{
    //  Configurações
    public String codigoPagamento = "";
    /**
     * Placeholder kept when EMISSAO is absent, null or empty. In that case data keeps its own
     * placeholder as well.
     */
    public String emissao = "00/00/0000";
    public String data = "00/00/0000";
    public String descricao = "";
    /**
     * This default has no " C" suffix, unlike values formatted from JSON, so it stays "0,00" when
     * VALOR is missing or fails to parse.
     */
    public String valor = "0,00";

    //  Estados
    public boolean isSelected = false;

    /**
     * Each key is copied only when it is present, non-null and non-empty. A failure inside a try
     * leaves that field at its default, and isSelected is never read from JSON.
     */
    public PagamentoItem(JSONObject pagamentoItem) throws JSONException
    {
        if (!pagamentoItem.isNull("CODPAGTO") && !pagamentoItem.getString("CODPAGTO").isEmpty()) {
            try{ this.codigoPagamento = pagamentoItem.getString("CODPAGTO"); } catch (Exception e) {}
        }

        if (!pagamentoItem.isNull("EMISSAO") && !pagamentoItem.getString("EMISSAO").isEmpty()) {
            try{
                this.emissao = pagamentoItem.getString("EMISSAO");
                // data takes the text before the first space. For "D T", data is "D"; a value
                // without a space is copied whole.
                String[] emissao = this.emissao.split(" ");
                this.data = emissao[0];
            } catch (Exception e) {}
        }

        if (!pagamentoItem.isNull("DESCRICAO_FORMA") && !pagamentoItem.getString("DESCRICAO_FORMA").isEmpty()) {
            try{ this.descricao = pagamentoItem.getString("DESCRICAO_FORMA"); } catch (Exception e) {}
        }

        if (!pagamentoItem.isNull("VALOR") && !pagamentoItem.getString("VALOR").isEmpty()) {
            // Swaps the comma for a dot so Double can parse, then formats with the default locale.
            // "12,5" becomes 12.5 and prints as "12.50 C" with a dot locale or "12,50 C" with a
            // comma locale.
            try{ this.valor = String.format("%.2f C", Double.valueOf(pagamentoItem.getString("VALOR").replace(",", "."))); } catch (Exception e) {}
        }
    }

    public String getCodigoPagamento() {
        return codigoPagamento;
    }

    public void setCodigoPagamento(String codigoPagamento) {
        this.codigoPagamento = codigoPagamento;
    }

    public String getEmissao() {
        return emissao;
    }

    public void setEmissao(String emissao) {
        this.emissao = emissao;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }


    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    //  Parcelable
    public static final Parcelable.Creator<PagamentoItem> CREATOR = new Parcelable.Creator<PagamentoItem>() {
        public PagamentoItem createFromParcel(Parcel in) {
            return new PagamentoItem(in);
        }

        public PagamentoItem[] newArray(int size) {
            return new PagamentoItem[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes: four strings, then valor, then the
     * selection byte. Any reordering on one side corrupts the rebuilt fields.
     */
    public PagamentoItem(Parcel in) {
        codigoPagamento        = in.readString();
        emissao                = in.readString();
        data                   = in.readString();
        descricao              = in.readString();
        valor                  = in.readString();
        // The flag travels as one byte, and any nonzero value restores true.
        isSelected             = in.readByte() != 0;
    }

    /**
     * Returns 0 because only strings and a byte are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(codigoPagamento);
        dest.writeString(emissao);
        dest.writeString(data);
        dest.writeString(descricao);
        dest.writeString(valor);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }
}
