/*
 * Holds one product's catalog data as strings and ints, such as codes, barcode, price text,
 * description, size code, unit, preparation time, and image and color strings. It also carries
 * three public mutable UI-state fields for pending quantity, selection and reference marking.
 * Every field has a getter and setter, and the public fields can also be read and written
 * directly, so both routes reach the same value. writeToParcel writes all twenty-three fields in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order, so the two lists must change together.
 */
package br.com.wellafen.app.admh_android_phone.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ProdutoCompleto implements Parcelable {
    private String codigoPdv;
    private String codigoGrupoProduto;
    private String codigoProduto;
    private String codigoBarras;
    /**
     * The price is kept as text, so any arithmetic on it must parse the string first.
     */
    private String valor;
    private String descricao;
    private String codigoTamanho;
    private String abreviacao;
    private String complemento;
    private String unidade;
    /**
     * tempoPreparo, agrupador, favorito and porPeso are ints that default to 0 and travel through
     * the parcel with writeInt and readInt.
     */
    private int tempoPreparo;
    private int agrupador;
    private int favorito;
    private int porPeso;
    private String imagem;
    private String corCodigo;
    private String corPreco;
    private String corDescricao;
    private String corFundo;
    private int temImagem;
    /**
     * A boxed Double that writeToParcel unboxes, so it must be non-null whenever the object is
     * parceled; the no-argument constructor starts it at 0.0.
     */
    public Double quantidadePendente;
    /**
     * isSelected and isReferencia are public and also have accessor methods; each is parceled as a
     * single byte.
     */
    public boolean isSelected;
    public boolean isReferencia;

    /**
     * Sets every String to "", every int to 0 and the flags to false, so a fresh instance returns
     * no null from any getter until a setter stores one.
     */
    public ProdutoCompleto() throws Exception {
        codigoPdv = "";
        codigoGrupoProduto = "";
        codigoProduto = "";
        codigoBarras = "";
        valor = "";
        descricao = "";
        codigoTamanho = "";
        abreviacao = "";
        complemento = "";
        unidade = "";
        tempoPreparo = 0;
        agrupador = 0;
        favorito = 0;
        porPeso = 0;
        imagem = "";
        corCodigo = "";
        corPreco = "";
        corDescricao = "";
        corFundo = "";
        temImagem = 0;
        quantidadePendente = 0.0;
        isSelected = false;
        isReferencia = false;
    }

    public String getCodigoPdv() {
        return codigoPdv;
    }

    public void setCodigoPdv(String codigoPdv) {
        this.codigoPdv = codigoPdv;
    }

    public String getCodigoGrupoProduto() {
        return codigoGrupoProduto;
    }

    public void setCodigoGrupoProduto(String codigoGrupoProduto) {
        this.codigoGrupoProduto = codigoGrupoProduto;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public String getCodigoBarras() {
        return codigoBarras;
    }

    public void setCodigoBarras(String codigoBarras) {
        this.codigoBarras = codigoBarras;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getCodigoTamanho() {
        return codigoTamanho;
    }

    public void setCodigoTamanho(String codigoTamanho) {
        this.codigoTamanho = codigoTamanho;
    }

    public String getAbreviacao() {
        return abreviacao;
    }

    public void setAbreviacao(String abreviacao) {
        this.abreviacao = abreviacao;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public String getUnidade() {
        return unidade;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }

    public int getTempoPreparo() {
        return tempoPreparo;
    }

    public void setTempoPreparo(int tempoPreparo) {
        this.tempoPreparo = tempoPreparo;
    }

    public int getAgrupador() {
        return agrupador;
    }

    public void setAgrupador(int agrupador) {
        this.agrupador = agrupador;
    }

    public int getFavorito() {
        return favorito;
    }

    public void setFavorito(int favorito) {
        this.favorito = favorito;
    }

    public int getPorPeso() {
        return porPeso;
    }

    public void setPorPeso(int porPeso) {
        this.porPeso = porPeso;
    }

    public String getImagem() {
        return imagem;
    }

    public void setImagem(String imagem) {
        this.imagem = imagem;
    }

    public String getCorCodigo() {
        return corCodigo;
    }

    public void setCorCodigo(String corCodigo) {
        this.corCodigo = corCodigo;
    }

    public String getCorPreco() {
        return corPreco;
    }

    public void setCorPreco(String corPreco) {
        this.corPreco = corPreco;
    }

    public String getCorDescricao() {
        return corDescricao;
    }

    public void setCorDescricao(String corDescricao) {
        this.corDescricao = corDescricao;
    }

    public String getCorFundo() {
        return corFundo;
    }

    public void setCorFundo(String corFundo) {
        this.corFundo = corFundo;
    }

    public int getTemImagem() {
        return temImagem;
    }

    public void setTemImagem(int temImagem) {
        this.temImagem = temImagem;
    }

    public Double getQuantidadePendente() {
        return quantidadePendente;
    }

    public void setQuantidadePendente(Double quantidadePendente) {
        this.quantidadePendente = quantidadePendente;
    }

    /**
     * The accessor shares its name with the public field isSelected; Java keeps method and field
     * names apart, so both refer to the same flag.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isReferencia() {
        return isReferencia;
    }

    public void setReferencia(boolean referencia) {
        isReferencia = referencia;
    }

    /******************************************** Parcelable **********************************************/
    public ProdutoCompleto(Parcel in) {
        // Reads values in exactly the order writeToParcel wrote them: ten strings, four ints, five
        // strings, one int, one double and two bytes. A change in order or type on either side
        // shifts every later read.
        codigoPdv = in.readString();
        codigoGrupoProduto = in.readString();
        codigoProduto = in.readString();
        codigoBarras = in.readString();
        valor = in.readString();
        descricao = in.readString();
        codigoTamanho = in.readString();
        abreviacao = in.readString();
        complemento = in.readString();
        unidade = in.readString();
        tempoPreparo = in.readInt();
        agrupador = in.readInt();
        favorito = in.readInt();
        porPeso = in.readInt();
        imagem = in.readString();
        corCodigo = in.readString();
        corPreco = in.readString();
        corDescricao = in.readString();
        corFundo = in.readString();
        temImagem = in.readInt();
        quantidadePendente = in.readDouble();
        // Each byte becomes a boolean by comparing it with zero, matching the 1 or 0 written in
        // writeToParcel.
        isSelected = in.readByte() != 0;
        isReferencia = in.readByte() != 0;
    }

    /**
     * Writes the layout the Parcel constructor reads; flags is not used, so the output is the same
     * in every context.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(codigoPdv);
        dest.writeString(codigoGrupoProduto);
        dest.writeString(codigoProduto);
        dest.writeString(codigoBarras);
        dest.writeString(valor);
        dest.writeString(descricao);
        dest.writeString(codigoTamanho);
        dest.writeString(abreviacao);
        dest.writeString(complemento);
        dest.writeString(unidade);
        dest.writeInt(tempoPreparo);
        dest.writeInt(agrupador);
        dest.writeInt(favorito);
        dest.writeInt(porPeso);
        dest.writeString(imagem);
        dest.writeString(corCodigo);
        dest.writeString(corPreco);
        dest.writeString(corDescricao);
        dest.writeString(corFundo);
        dest.writeInt(temImagem);
        // writeDouble takes a primitive, so quantidadePendente is unboxed here.
        dest.writeDouble(quantidadePendente);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isReferencia ? 1 : 0));
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild instances.
     * createFromParcel delegates to the Parcel constructor, and newArray allocates an array of
     * nulls of the given size.
     */
    public static final Creator<ProdutoCompleto> CREATOR = new Creator<ProdutoCompleto>() {
        @Override
        public ProdutoCompleto createFromParcel(Parcel in) {
            return new ProdutoCompleto(in);
        }

        @Override
        public ProdutoCompleto[] newArray(int size) {
            return new ProdutoCompleto[size];
        }
    };
}
