/*
 * Describes one product group, built by hand or from JSON, with codes, description, size code,
 * favourite flag, product count, selection flag and three colour strings. All three constructors
 * set the same defaults first. The JSON constructor then overwrites a field only when its key
 * holds a non-empty value and the conversion succeeds. toString returns the description, so any
 * place that turns a group into text shows its description.
 */
package br.com.wellafen.app.admh_android_phone.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GrupoProduto implements Serializable {

    /**
     * This is the only field with an initializer, and no constructor besides the JSON one assigns
     * it. It stays "" unless the JSON has CODIGO_PDV or setCodigoPdv is called.
     */
    private String codigoPdv = "";
    private String codigo;
    private String descricao;
    private String codigoTamanho;
    /**
     * Stored as an int flag, 1 or 0, rather than the text the JSON carries.
     */
    private int favorito;
    private int quantidadeProdutos;
    /**
     * The field is public, so it can be written without setSelected; every constructor starts it
     * false.
     */
    public boolean isSelected;
    private String corCodigo;
    private String corDescricao;
    private String corFundo;

    public String getCodigoPdv() {

        return codigoPdv;

    }

    public void setCodigoPdv(String codigoPdv) {

        this.codigoPdv = codigoPdv;

    }

    public String getCodigo() {

        return codigo;

    }

    public void setCodigo(String codigo) {

        this.codigo = codigo;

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

    public int getFavorito() {

        return favorito;

    }

    public void setFavorito(int favorito) {

        this.favorito = favorito;

    }

    public int getQuantidadeProdutos() {

        return quantidadeProdutos;

    }

    public void setQuantidadeProdutos(int quantidadeProdutos) {

        this.quantidadeProdutos = quantidadeProdutos;

    }

    public boolean isSelected() {

        return isSelected;

    }

    public void setSelected(boolean selected) {

        isSelected = selected;

    }

    public String getCorCodigo() {

        return corCodigo;

    }

    public void setCorCodigo(String corCodigo) {

        this.corCodigo = corCodigo;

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
     * The colour fields get #RRGGBB-form defaults, so a group built without server colours still
     * has non-empty colour strings.
     */
    public GrupoProduto() throws Exception {

        codigo = "";
        descricao = "";
        codigoTamanho = "";
        favorito = 0;
        quantidadeProdutos = 0;
        isSelected = false;
        corCodigo = "#C0C0C0";
        corDescricao = "#000000";
        corFundo = "#FFFFFF";

    }

    /**
     * Sets the same defaults as the no-argument constructor. It takes the description first and
     * the code second, the reverse of the field order; swapping the arguments gives a group whose
     * toString shows the code.
     */
    public GrupoProduto(String descricao, String codigo) throws Exception {

        this.codigo = codigo;
        this.descricao = descricao;
        codigoTamanho = "";
        favorito = 0;
        quantidadeProdutos = 0;
        isSelected = false;
        corCodigo = "#C0C0C0";
        corDescricao = "#000000";
        corFundo = "#FFFFFF";

    }

    /**
     * Defaults are set first, so any key that is missing, null, empty or unparsable leaves the
     * same value the other constructors would give.
     */
    public GrupoProduto(JSONObject json) throws JSONException {

        codigo = "";
        descricao = "";
        codigoTamanho = "";
        favorito = 0;
        quantidadeProdutos = 0;
        isSelected = false;
        corCodigo = "#C0C0C0";
        corDescricao = "#000000";
        corFundo = "#FFFFFF";

        // codigoPdv
        if (!json.isNull("CODIGO_PDV") && !json.getString("CODIGO_PDV").isEmpty()) {

            try {

                this.codigoPdv = json.getString("CODIGO_PDV");

            } catch (Exception e) { }

        }

        // codigo
        if (!json.isNull("CODIGO_GRUPO_PRODUTO") && !json.getString("CODIGO_GRUPO_PRODUTO").isEmpty()) {

            try {

                this.codigo = json.getString("CODIGO_GRUPO_PRODUTO");

            } catch (Exception e) { }

        }

        // codigoTamanho
        if (!json.isNull("COD_TAMANHO") && !json.getString("COD_TAMANHO").isEmpty()) {

            try {

                this.codigoTamanho = json.getString("COD_TAMANHO");

            } catch (Exception e) { }

        }

        // descricao
        if (!json.isNull("DESCRICAO_GRUPO_PRODUTO") && !json.getString("DESCRICAO_GRUPO_PRODUTO").isEmpty()) {

            try {

                this.descricao = json.getString("DESCRICAO_GRUPO_PRODUTO");

            } catch (Exception e) { }

        }

        // favorito
        if (!json.isNull("FAVORITO") && !json.getString("FAVORITO").isEmpty()) {

            try {

                // The comparison ignores case: "S" or "s" gives 1, and any other non-empty text,
                // such as "N", gives 0.
                this.favorito = (json.getString("FAVORITO").equalsIgnoreCase("S")) ? (1) : (0);

            } catch (Exception e) { }

        }

        // quantidadeProdutos
        if (!json.isNull("QT_PRODUTOS") && !json.getString("QT_PRODUTOS").isEmpty()) {

            try {

                // "12" gives 12. A non-numeric count such as "12a" throws NumberFormatException,
                // which the catch swallows, leaving 0.
                this.quantidadeProdutos = Integer.valueOf(json.getString("QT_PRODUTOS"));

            } catch (Exception e) { }

        }

        // corCodigo
        if (!json.isNull("COR_CODIGO") && !json.getString("COR_CODIGO").isEmpty()) {

            try {

                this.corCodigo = json.getString("COR_CODIGO");

            } catch (Exception e) { }

        }

        // corDescricao
        if (!json.isNull("COR_DESCRICAO") && !json.getString("COR_DESCRICAO").isEmpty()) {

            try {

                this.corDescricao = json.getString("COR_DESCRICAO");

            } catch (Exception e) { }

        }

        // corFundo
        if (!json.isNull("COR_FUNDO") && !json.getString("COR_FUNDO").isEmpty()) {

            try {

                this.corFundo = json.getString("COR_FUNDO");

            } catch (Exception e) { }

        }

    }

    @Override
    public String toString() {

        // Returns the description, so a group built from JSON without DESCRICAO_GRUPO_PRODUTO
        // prints as "".
        return this.descricao;

    }

}
