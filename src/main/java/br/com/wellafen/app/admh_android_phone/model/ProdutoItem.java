/*
 * Represents one launched item line read from a JSON record: entry code, sale-point abbreviation,
 * issue time, card, quantity, description, complement, unit and total value, origin, control and
 * order, plus a public selection flag. The JSON constructor starts from display defaults and
 * overwrites a field only when its key is present, non-null and non-empty. Failures are ignored
 * field by field, so a malformed value leaves only that field's default in place. It reformats the
 * issue time, normalizes the unit value to two decimals and derives the total as unit value times
 * quantity. All thirteen fields also travel through Parcelable in one fixed order.
 */
package br.com.wellafen.app.admh_android_phone.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ProdutoItem implements Parcelable {
    /**
     * All fields are public and also have getters and setters, so either route changes the same
     * value.
     */
    public String codigoLancamento;
    public String pdv;
    public String emissao;
    public String cartao;
    public String quantidade;
    public String descricao;
    public String complemento;
    public String valorUnitario;
    public String valorTotal;
    public String origem;
    public String controle;
    public String pedido;
    public boolean isSelected;

    /**
     * Builds an empty item with display defaults: "0" for codes and quantity, "0,00" for money and
     * "00/00 00:00" for the issue time, so no field is null.
     */
    public ProdutoItem() throws JSONException {
        codigoLancamento = "";
        pdv = "0";
        emissao = "00/00 00:00";
        cartao = "0";
        quantidade = "0";
        descricao = "";
        complemento = "";
        valorUnitario = "0,00";
        valorTotal = "0,00";
        origem = "0";
        controle = "0";
        pedido = "";
        isSelected = false;
    }

    /**
     * Uses the same defaults as the no-argument constructor except pdv, which starts as "AAAA"
     * here rather than "0". That value remains when ABREVIATURA_PDV is absent, null or empty.
     */
    public ProdutoItem(JSONObject jsonObject) throws JSONException {
        codigoLancamento = "";
        pdv = "AAAA";
        emissao = "00/00 00:00";
        cartao = "0";
        quantidade = "0";
        descricao = "";
        complemento = "";
        valorUnitario = "0,00";
        valorTotal = "0,00";
        origem = "0";
        controle = "0";
        pedido = "";
        isSelected = false;

        // Each block follows one pattern. isNull is true for a missing key or a JSON null, and the
        // getString check rejects an empty value. Only the assignment sits inside the try, so a
        // failure there is swallowed and the default stays.
        if (!jsonObject.isNull("CODIGO_LANCTO") && !jsonObject.getString("CODIGO_LANCTO").isEmpty())
            try {
                codigoLancamento = jsonObject.getString("CODIGO_LANCTO");
            } catch (Exception ignored) {
            }

        if (!jsonObject.isNull("ABREVIATURA_PDV") && !jsonObject.getString("ABREVIATURA_PDV").isEmpty())
            try {
                pdv = jsonObject.getString("ABREVIATURA_PDV");
            } catch (Exception ignored) {
            }

        if (!jsonObject.isNull("EMISSAO") && !jsonObject.getString("EMISSAO").isEmpty())
            try {
                // Keeps day/month and hour:minute from a "DD/MM/YYYY hh:mm:ss"-shaped value. It
                // splits on the space, then takes the first two slash parts of the date and the
                // first two colon parts of the time, giving "DD/MM hh:mm". Input without a space
                // or with too few parts throws ArrayIndexOutOfBoundsException, which is caught and
                // leaves "00/00 00:00".
                emissao = jsonObject.getString("EMISSAO").split(" ")[0].split("/")[0] + "/" + jsonObject.getString("EMISSAO").split(" ")[0].split("/")[1] + " " + jsonObject.getString("EMISSAO").split(" ")[1].split(":")[0] + ":" + jsonObject.getString("EMISSAO").split(" ")[1].split(":")[1];
            } catch (Exception ignored) {
            }

        if (!jsonObject.isNull("CODIGO_CARTAO") && !jsonObject.getString("CODIGO_CARTAO").isEmpty())
            try {
                cartao = jsonObject.getString("CODIGO_CARTAO");
            } catch (Exception ignored) {
            }

        if (!jsonObject.isNull("QUANTIDADE") && !jsonObject.getString("QUANTIDADE").isEmpty())
            try {
                quantidade = jsonObject.getString("QUANTIDADE");
            } catch (Exception ignored) {
            }

        if (!jsonObject.isNull("DESCRICAO_PRODUTO") && !jsonObject.getString("DESCRICAO_PRODUTO").isEmpty())
            try {
                descricao = jsonObject.getString("DESCRICAO_PRODUTO");
            } catch (Exception ignored) {
            }

        if (!jsonObject.isNull("COMPLEMENTO") && !jsonObject.getString("COMPLEMENTO").isEmpty())
            try {
                complemento = jsonObject.getString("COMPLEMENTO");
            } catch (Exception ignored) {
            }

        if (!jsonObject.isNull("VRUNIT") && !jsonObject.getString("VRUNIT").isEmpty())
            try {
                // The comma is swapped for a dot before Double.valueOf, so "12,5" and "12.5" both
                // parse to 12.5. String.format with "%.2f" uses the default locale, giving "12,50"
                // under a comma-decimal locale or "12.50" otherwise. A non-numeric value leaves
                // "0,00".
                valorUnitario = String.format("%.2f", Double.valueOf(jsonObject.getString("VRUNIT").replace(",", ".")));
            } catch (Exception ignored) {
            }

        // Runs unconditionally once valorUnitario and quantidade are settled, so their blocks must
        // stay above it; both are re-parsed with commas turned into dots. Example: unit "12,50"
        // and quantity "2" give 12.5 × 2 = 25.0, formatted as "25,00" or "25.00" by locale. With
        // no QUANTIDADE, the default "0" yields a zero total. If either value fails to parse,
        // valorTotal stays "0,00".
        try {
            valorTotal = String.format("%.2f", Double.valueOf(Double.valueOf(valorUnitario.replace(",", ".")) * Double.valueOf(quantidade.replace(",", "."))));
        } catch (Exception ignored) {
        }

        // origem, controle and pedido are copied as raw strings with no conversion.
        if (!jsonObject.isNull("CONTAORIGEM") && !jsonObject.getString("CONTAORIGEM").isEmpty())
            try {
                origem = jsonObject.getString("CONTAORIGEM");
            } catch (Exception ignored) {
            }

        if (!jsonObject.isNull("CONTROLE") && !jsonObject.getString("CONTROLE").isEmpty())
            try {
                controle = jsonObject.getString("CONTROLE");
            } catch (Exception ignored) {
            }

        if (!jsonObject.isNull("PEDIDO") && !jsonObject.getString("PEDIDO").isEmpty())
            try {
                pedido = jsonObject.getString("PEDIDO");
            } catch (Exception ignored) {
            }
    }

    public String getCodigoLancamento() {
        return codigoLancamento;
    }

    public void setCodigoLancamento(String codigoLancamento) {
        this.codigoLancamento = codigoLancamento;
    }

    public String getPdv() {
        return pdv;
    }

    public void setPdv(String pdv) {
        this.pdv = pdv;
    }

    public String getEmissao() {
        return emissao;
    }

    public void setEmissao(String emissao) {
        this.emissao = emissao;
    }

    public String getCartao() {
        return cartao;
    }

    public void setCartao(String cartao) {
        this.cartao = cartao;
    }

    public String getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(String quantidade) {
        this.quantidade = quantidade;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public String getValorUnitario() {
        return valorUnitario;
    }

    public void setValorUnitario(String valorUnitario) {
        this.valorUnitario = valorUnitario;
    }

    public String getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(String valorTotal) {
        this.valorTotal = valorTotal;
    }

    public String getOrigem() {
        return origem;
    }

    public void setOrigem(String origem) {
        this.origem = origem;
    }

    public String getControle() {
        return controle;
    }

    public void setControle(String controle) {
        this.controle = controle;
    }

    public String getPedido() {
        return pedido;
    }

    public void setPedido(String pedido) {
        this.pedido = pedido;
    }

    /**
     * The flag is never read from JSON; it starts false and changes through the public field,
     * setSelected or the parcel.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**************************************** Parcelable ****************************************/
    public ProdutoItem(Parcel in) {
        // Reads twelve strings and then one byte, in the exact order writeToParcel writes them.
        // Changing either list without the other misaligns every following field.
        codigoLancamento = in.readString();
        pdv = in.readString();
        emissao = in.readString();
        cartao = in.readString();
        quantidade = in.readString();
        descricao = in.readString();
        complemento = in.readString();
        valorUnitario = in.readString();
        valorTotal = in.readString();
        origem = in.readString();
        controle = in.readString();
        pedido = in.readString();
        isSelected = in.readByte() != 0;
    }

    /**
     * Writes the layout the Parcel constructor reads, with isSelected encoded as byte 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(codigoLancamento);
        dest.writeString(pdv);
        dest.writeString(emissao);
        dest.writeString(cartao);
        dest.writeString(quantidade);
        dest.writeString(descricao);
        dest.writeString(complemento);
        dest.writeString(valorUnitario);
        dest.writeString(valorTotal);
        dest.writeString(origem);
        dest.writeString(controle);
        dest.writeString(pedido);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field Android looks up to rebuild a ProdutoItem from a parcel;
     * newArray returns an array of nulls of the requested size.
     */
    public static final Creator<ProdutoItem> CREATOR = new Creator<ProdutoItem>() {
        @Override
        public ProdutoItem createFromParcel(Parcel in) {
            return new ProdutoItem(in);
        }

        @Override
        public ProdutoItem[] newArray(int size) {
            return new ProdutoItem[size];
        }
    };
}
