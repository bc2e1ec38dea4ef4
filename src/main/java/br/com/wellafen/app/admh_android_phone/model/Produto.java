/*
 * Holds one product's catalog data read from a JSON object: text codes, colors, a description and
 * an image value, plus numeric and yes/no settings stored as int. The JSON constructor copies each
 * key only when it is present, not null and not empty, and otherwise leaves the field default of
 * "" or 0. A bad number or flag does not stop construction, because those conversions sit in
 * per-key try blocks. The no-argument constructor and the setters let a caller build or change a
 * product by hand, and toString exposes only the description.
 */
package br.com.wellafen.app.admh_android_phone.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe de estrutura de Produto
 *
 */

public class Produto implements Serializable {
    /**
     * Each field keeps its "" or 0 default whenever the JSON omits its key or sends it as null or
     * empty, so none of them starts as null.
     */
    private String codigo = "";
    private String codigoBarras = "";
    private String descricao = "";
    private String codigoTamanho = "";
    private String abreviacao = "";
    /**
     * favorito, agrupador, porPeso and temImagem hold 1 when the JSON sent "S" in either case and
     * 0 for any other non-empty text. So "s" gives 1, while "N", "Y" or "1" give 0.
     */
    private int favorito = 0;
    private String unidade = "";
    /**
     * tempoPreparo and codigoGrupoProduto take the integer parsed from their JSON text. "15" gives
     * 15, but a value that Integer.valueOf rejects, such as "15 " with a trailing space or "abc",
     * is caught and leaves the field at 0.
     */
    private int tempoPreparo = 0;
    private int agrupador = 0;
    private int codigoGrupoProduto = 0;
    private int porPeso = 0;
    private String complemento = "";
    private String imagem = "";
    private String corCodigo = "";
    private String corPreco = "";
    private String corDescricao = "";
    private String corFundo = "";
    private int temImagem = 0;

    /**
     * Builds a product with all defaults. The body throws nothing itself, but because Exception is
     * declared, callers must still catch or declare it.
     */
    public Produto() throws Exception {
    }

    /**
     * Reads the keys in declaration order, with one guarded block per field. Each condition calls
     * getString outside its try, so a JSONException there reaches the caller and leaves every
     * later field at its default. A failure inside a try, such as a parse error, skips only that
     * one field.
     */
    public Produto(JSONObject obj) throws JSONException {
        if (!obj.isNull("CODIGO_PRODUTO") && !obj.getString("CODIGO_PRODUTO").isEmpty()) {
            try {
                this.codigo = obj.getString("CODIGO_PRODUTO");
            } catch (Exception ex) {
            }
        }
        if (!obj.isNull("CODIGO_BARRAS") && !obj.getString("CODIGO_BARRAS").isEmpty()) {
            try {
                this.codigoBarras = obj.getString("CODIGO_BARRAS");
            } catch (Exception ex) {
            }
        }
        if (!obj.isNull("DESCRICAO_PRODUTO") && !obj.getString("DESCRICAO_PRODUTO").isEmpty()) {
            try {
                this.descricao = obj.getString("DESCRICAO_PRODUTO");
            } catch (Exception ex) {
            }
        }
        if (!obj.isNull("COD_TAMANHO") && !obj.getString("COD_TAMANHO").isEmpty()) {
            try {
                this.codigoTamanho = obj.getString("COD_TAMANHO");
            } catch (Exception ex) {
            }
        }
        if (!obj.isNull("ABREVIACAO") && !obj.getString("ABREVIACAO").isEmpty()) {
            try {
                this.abreviacao = obj.getString("ABREVIACAO");
            } catch (Exception ex) {
            }
        }
        if (!obj.isNull("FAVORITO") && !obj.getString("FAVORITO").isEmpty()) {
            try {
                this.favorito = obj.getString("FAVORITO").equalsIgnoreCase("S") ? 1 : 0;
            } catch (Exception ex) {
            }
        }
        if (!obj.isNull("UNIDADE") && !obj.getString("UNIDADE").isEmpty()) {
            try {
                this.unidade = obj.getString("UNIDADE");
            } catch (Exception ex) {
            }
        }
        // Integer.valueOf's result is unboxed into the int field. A number beyond the int range,
        // like "3000000000", also throws here and leaves 0.
        if (!obj.isNull("TEMPO_PREPARO") && !obj.getString("TEMPO_PREPARO").isEmpty()) {
            try {
                this.tempoPreparo = Integer.valueOf(obj.getString("TEMPO_PREPARO"));
            } catch (Exception ex) {
            }
        }
        if (!obj.isNull("AGRUPADOR") && !obj.getString("AGRUPADOR").isEmpty()) {
            try {
                this.agrupador = obj.getString("AGRUPADOR").equalsIgnoreCase("S") ? 1 : 0;
            } catch (Exception ex) {
            }
        }
        if (!obj.isNull("CODIGO_GRUPO_PRODUTO") && !obj.getString("CODIGO_GRUPO_PRODUTO").isEmpty()) {
            try {
                this.codigoGrupoProduto = Integer.valueOf(obj.getString("CODIGO_GRUPO_PRODUTO"));
            } catch (Exception ex) {
            }
        }
        if (!obj.isNull("POR_PESO") && !obj.getString("POR_PESO").isEmpty()) {
            try {
                this.porPeso = obj.getString("POR_PESO").equalsIgnoreCase("S") ? 1 : 0;
            } catch (Exception ex) {
            }
        }
        if (!obj.isNull("COMPLEMENTO") && !obj.getString("COMPLEMENTO").isEmpty()) {
            try {
                this.complemento = obj.getString("COMPLEMENTO");
            } catch (Exception ex) {
            }
        }
        // Only the TEM_IMAGEM check below uses has() instead of isNull(). A key present with a JSON
        // null value is therefore not skipped by that condition and reaches getString.
        if (!obj.isNull("IMAGEM_PNG") && !obj.getString("IMAGEM_PNG").isEmpty()) {
            try {
                this.imagem = obj.getString("IMAGEM_PNG");
            } catch (Exception ex) {
            }
        }
        if (!obj.isNull("COR_CODIGO") && !obj.getString("COR_CODIGO").isEmpty()) {
            try {
                this.corCodigo = obj.getString("COR_CODIGO");
            } catch (Exception ex) {
            }
        }
        if (!obj.isNull("COR_PRECO") && !obj.getString("COR_PRECO").isEmpty()) {
            try {
                this.corPreco = obj.getString("COR_PRECO");
            } catch (Exception ex) {
            }
        }
        if (!obj.isNull("COR_DESCRICAO") && !obj.getString("COR_DESCRICAO").isEmpty()) {
            try {
                this.corDescricao = obj.getString("COR_DESCRICAO");
            } catch (Exception ex) {
            }
        }
        if (!obj.isNull("COR_FUNDO") && !obj.getString("COR_FUNDO").isEmpty()) {
            try {
                this.corFundo = obj.getString("COR_FUNDO");
            } catch (Exception ex) {
            }
        }
        if (obj.has("TEM_IMAGEM") && !obj.getString("TEM_IMAGEM").isEmpty()) {
            try {
                this.temImagem = obj.getString("TEM_IMAGEM").equalsIgnoreCase("S") ? 1 : 0;
            } catch (Exception ex) {
            }
        }
    }

    /**
     * The string form is the description alone, so two products with the same description print
     * the same. A product built with the no-argument constructor prints as an empty string.
     */
    @Override
    public String toString() {
        return this.descricao;
    }

    public String getCodigo() {
        return codigo;
    }

    /**
     * The setters store values without checks. A caller can put a flag at a value other than 0 or
     * 1, or set a text field to null, which the JSON constructor never does.
     */
    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getCodigoBarras() {
        return codigoBarras;
    }

    public void setCodigoBarras(String codigoBarras) {
        this.codigoBarras = codigoBarras;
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

    public int getFavorito() {
        return favorito;
    }

    public void setFavorito(int favorito) {
        this.favorito = favorito;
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

    public int getCodigoGrupoProduto() {
        return codigoGrupoProduto;
    }

    public void setCodigoGrupoProduto(int codigoGrupoProduto) {
        this.codigoGrupoProduto = codigoGrupoProduto;
    }

    public int getPorPeso() {
        return porPeso;
    }

    public void setPorPeso(int porPeso) {
        this.porPeso = porPeso;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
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
}
