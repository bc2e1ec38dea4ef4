/*
 * Holds display data for one launched item as strings: position, complement, control, sale point,
 * description color and background color, plus a public selection flag. It reads no JSON and
 * implements neither Parcelable nor Serializable, so it is filled through setters and cannot be
 * put into an Intent or Bundle as an object.
 */
package br.com.wellafen.app.admh_android_phone.model;

public class ProdutoItemLancamento {
    private String posicao;
    private String complemento;
    private String controle;
    private String pdv;
    private String corDescricao;
    private String corFundo;
    public boolean isSelected;

    /**
     * Starts every String at "" and the flag at false, so a fresh instance returns no null from
     * its getters.
     */
    public ProdutoItemLancamento() throws Exception {
        posicao = "";
        complemento = "";
        controle = "";
        pdv = "";
        corDescricao = "";
        corFundo = "";
        isSelected = false;
    }

    public String getPosicao() {
        return posicao;
    }

    public void setPosicao(String posicao) {
        this.posicao = posicao;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public String getControle() {
        return controle;
    }

    public void setControle(String controle) {
        this.controle = controle;
    }

    public String getPdv() {
        return pdv;
    }

    public void setPdv(String pdv) {
        this.pdv = pdv;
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

    /**
     * This accessor pair and the public isSelected field read and write the same flag.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
