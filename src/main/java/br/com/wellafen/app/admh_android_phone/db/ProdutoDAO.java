/*
 * Writes and reads rows of the local produto table, converting between them and Produto objects.
 * The constructor opens one database handle through BDCore, and every method then uses it. Writes
 * come in as a single Produto, as a JSON array parsed into Produto objects inside one transaction,
 * or as an update of complemento alone keyed by codigo. Reads return the whole table, a subset
 * filtered by favorito or by codigoGrupoProduto, or a single row by codigo, always ordered by
 * descricao. Unlike the joined queries on pdv_produto, these reads do not filter on agrupador.
 */
package br.com.wellafen.app.admh_android_phone.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.wellafen.app.admh_android_phone.model.Produto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ProdutoDAO {

    /**
     * Handle shared by all reads and writes of this instance.
     */
    private SQLiteDatabase bd;

    public ProdutoDAO(Context c) {
        BDCore auxBD = new BDCore(c);
        bd= auxBD.getWritableDatabase();
    }

    /**
     * Changes only the complemento column of rows whose codigo equals id. If no row matches, the
     * table stays as it is, and the affected-row count returned by update is not passed back to
     * the caller.
     */
    public void update(String id, String complemento) {
        ContentValues valores = new ContentValues();
        valores.put("complemento", complemento);
        bd.update("produto", valores, "codigo = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Writes the eighteen mapped columns of p as one new row; a getter that returns null stores
     * NULL in its column.
     */
    public void inserir(Produto p) {
        ContentValues valores = new ContentValues();
        valores.put("codigo", p.getCodigo());
        valores.put("codigoBarras", p.getCodigoBarras());
        valores.put("descricao", p.getDescricao());
        valores.put("codigoTamanho", p.getCodigoTamanho());
        valores.put("abreviacao", p.getAbreviacao());
        valores.put("favorito", p.getFavorito());
        valores.put("unidade", p.getUnidade());
        valores.put("tempoPreparo", p.getTempoPreparo());
        valores.put("agrupador", p.getAgrupador());
        valores.put("codigoGrupoProduto", p.getCodigoGrupoProduto());
        valores.put("porPeso", p.getPorPeso());
        valores.put("complemento", p.getComplemento());
        valores.put("imagem", p.getImagem());
        valores.put("corCodigo", p.getCorCodigo());
        valores.put("corPreco", p.getCorPreco());
        valores.put("corDescricao", p.getCorDescricao());
        valores.put("corFundo", p.getCorFundo());
        valores.put("temImagem", p.getTemImagem());
        bd.insert("produto", null, valores);
    }

    /**
     * Bulk load: each array element becomes a Produto and is inserted with the same column mapping
     * as inserir, all inside one transaction so the rows are committed together. An element
     * rejected with JSONException by getJSONObject or by the Produto constructor is skipped, so an
     * array of five objects with one malformed entry inserts four rows. An empty array begins and
     * commits a transaction that holds no rows.
     */
    public void inserirList(JSONArray produtos) {
        // One ContentValues object is reused for every element. clear() at the end of each pass
        // empties it before the next element fills it.
        ContentValues valores = new ContentValues();
        // beginTransaction sits before the try, so the endTransaction in finally always pairs with
        // a transaction that has actually begun.
        bd.beginTransaction();
        try {
        for(int i = 0; i < produtos.length(); i++) {
            Produto produto = null;
            try {
                produto = new Produto(produtos.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
                // continue skips the column copy for this element, since produto is still null.
                continue;
            }
            valores.put("codigo", produto.getCodigo());
            valores.put("codigoBarras", produto.getCodigoBarras());
            valores.put("descricao", produto.getDescricao());
            valores.put("codigoTamanho", produto.getCodigoTamanho());
            valores.put("abreviacao", produto.getAbreviacao());
            valores.put("favorito", produto.getFavorito());
            valores.put("unidade", produto.getUnidade());
            valores.put("tempoPreparo", produto.getTempoPreparo());
            valores.put("agrupador", produto.getAgrupador());
            valores.put("codigoGrupoProduto", produto.getCodigoGrupoProduto());
            valores.put("porPeso", produto.getPorPeso());
            valores.put("complemento", produto.getComplemento());
            valores.put("imagem", produto.getImagem());
            valores.put("corCodigo", produto.getCorCodigo());
            valores.put("corPreco", produto.getCorPreco());
            valores.put("corDescricao", produto.getCorDescricao());
            valores.put("corFundo", produto.getCorFundo());
            valores.put("temImagem", produto.getTemImagem());
            bd.insert("produto", null, valores);
            valores.clear();
        }
        // This line is reached only when the loop finishes without an exception. If anything
        // throws first, endTransaction runs without it and every row inserted so far in this call
        // is rolled back.
        bd.setTransactionSuccessful();
        } finally {
            bd.endTransaction();
        }
    }

    /**
     * Returns every produto row ordered by descricao, including rows with a nonzero agrupador; an
     * empty table gives an empty list.
     */
    public List<Produto> buscar() {
        List<Produto> produtos = new ArrayList<Produto>();
        String[] campos = new String[]{
            "codigo", "codigoBarras", "descricao", "codigoTamanho", "abreviacao", "favorito",
            "unidade", "tempoPreparo", "agrupador", "codigoGrupoProduto", "porPeso",
            "complemento", "imagem", "corCodigo", "corPreco","corDescricao",
            "corFundo", "temImagem"
        };
        // Cursor indexes follow the campos array rather than the table's column order, so index 0
        // is codigo and index 17 is temImagem. Changing campos means renumbering the getters
        // below, and the same list is repeated in each read method here.
        Cursor c =  bd.query("produto", campos, null, null, null, null, "descricao ASC");
        if(c.getCount() > 0) {
            c.moveToFirst();
            do {
                Produto produto = null;
                try {
                    produto = new Produto();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                produto.setCodigo(c.getString(0));
                produto.setCodigoBarras(c.getString(1));
                produto.setDescricao(c.getString(2));
                produto.setCodigoTamanho(c.getString(3));
                produto.setAbreviacao(c.getString(4));
                produto.setFavorito(c.getInt(5));
                produto.setUnidade(c.getString(6));
                produto.setTempoPreparo(c.getInt(7));
                produto.setAgrupador(c.getInt(8));
                // Index 9, codigoGrupoProduto, is read with getInt, so the model receives an
                // integer even though buscarPorGrupo binds this column as a string.
                produto.setCodigoGrupoProduto(c.getInt(9));
                produto.setPorPeso(c.getInt(10));
                produto.setComplemento(c.getString(11));
                produto.setImagem(c.getString(12));
                produto.setCorCodigo(c.getString(13));
                produto.setCorPreco(c.getString(14));
                produto.setCorDescricao(c.getString(15));
                produto.setCorFundo(c.getString(16));
                produto.setTemImagem(c.getInt(17));
                produtos.add(produto);
            } while (c.moveToNext());
        }
        c.close();
        return produtos;
    }

    /**
     * Looks up one product by codigo. It returns null when no row matches or when reading the row
     * throws. If several rows share the codigo, only the first in descricao order is returned.
     */
    public Produto buscarProduto(String codigo) {
        String[] campos = new String[]{
            "codigo", "codigoBarras", "descricao", "codigoTamanho", "abreviacao", "favorito", "unidade",
            "tempoPreparo", "agrupador", "codigoGrupoProduto", "porPeso", "complemento", "imagem",
            "corCodigo", "corPreco","corDescricao", "corFundo", "temImagem"
        };
        Cursor c =  bd.query("produto", campos, "codigo = ?", new String[]{String.valueOf(codigo)}, null, null, "descricao ASC");
        Produto produto = null;
        if(c.getCount() > 0) {
            c.moveToFirst();
            try {
                // Only handed out once every field has been read
                Produto lido = new Produto();
                lido.setCodigo(c.getString(0));
                lido.setCodigoBarras(c.getString(1));
                lido.setDescricao(c.getString(2));
                lido.setCodigoTamanho(c.getString(3));
                lido.setAbreviacao(c.getString(4));
                lido.setFavorito(c.getInt(5));
                lido.setUnidade(c.getString(6));
                lido.setTempoPreparo(c.getInt(7));
                lido.setAgrupador(c.getInt(8));
                lido.setCodigoGrupoProduto(c.getInt(9));
                lido.setPorPeso(c.getInt(10));
                lido.setComplemento(c.getString(11));
                lido.setImagem(c.getString(12));
                lido.setCorCodigo(c.getString(13));
                lido.setCorPreco(c.getString(14));
                lido.setCorDescricao(c.getString(15));
                lido.setCorFundo(c.getString(16));
                lido.setTemImagem(c.getInt(17));
                produto = lido;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The cursor is closed on both the found and the not-found paths before the method
        // returns.
        c.close();
        return produto;
    }

    /**
     * Returns rows whose favorito equals exactly 1, across all groups. The condition is a literal
     * in the selection, so no arguments are bound.
     */
    public List<Produto> buscarFavoritos() {
        List<Produto> produtos = new ArrayList<Produto>();
        String[] campos = new String[]{
            "codigo", "codigoBarras", "descricao", "codigoTamanho", "abreviacao", "favorito",
            "unidade", "tempoPreparo", "agrupador", "codigoGrupoProduto", "porPeso",
            "complemento", "imagem", "corCodigo", "corPreco", "corDescricao",
            "corFundo", "temImagem"
        };
        Cursor c =  bd.query("produto", campos, "favorito = 1", null, null, null, "descricao ASC");
        if(c.getCount() > 0) {
            c.moveToFirst();
            do {
                Produto produto = null;
                try {
                    produto = new Produto();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                produto.setCodigo(c.getString(0));
                produto.setCodigoBarras(c.getString(1));
                produto.setDescricao(c.getString(2));
                produto.setCodigoTamanho(c.getString(3));
                produto.setAbreviacao(c.getString(4));
                produto.setFavorito(c.getInt(5));
                produto.setUnidade(c.getString(6));
                produto.setTempoPreparo(c.getInt(7));
                produto.setAgrupador(c.getInt(8));
                produto.setCodigoGrupoProduto(c.getInt(9));
                produto.setPorPeso(c.getInt(10));
                produto.setComplemento(c.getString(11));
                produto.setImagem(c.getString(12));
                produto.setCorCodigo(c.getString(13));
                produto.setCorPreco(c.getString(14));
                produto.setCorDescricao(c.getString(15));
                produto.setCorFundo(c.getString(16));
                produto.setTemImagem(c.getInt(17));
                produtos.add(produto);
            } while (c.moveToNext());
        }
        c.close();
        return produtos;
    }

    /**
     * Returns the rows of one codigoGrupoProduto, with the value bound as a string. The filter
     * uses the produto column, not the pdv_produto column used by the joined queries.
     */
    public List<Produto> buscarPorGrupo(String codigoGrupoProduto) {
        List<Produto> produtos = new ArrayList<Produto>();
        String[] campos = new String[]{
            "codigo", "codigoBarras", "descricao", "codigoTamanho", "abreviacao", "favorito",
            "unidade", "tempoPreparo", "agrupador", "codigoGrupoProduto", "porPeso",
            "complemento", "imagem", "corCodigo", "corPreco", "corDescricao",
            "corFundo", "temImagem"
        };

        Cursor c =  bd.query("produto", campos, "codigoGrupoProduto = ?", new String[]{String.valueOf(codigoGrupoProduto)}, null, null, "descricao ASC");
        if(c.getCount() > 0) {
            c.moveToFirst();
            do {
                Produto produto = null;
                try {
                    produto = new Produto();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                produto.setCodigo(c.getString(0));
                produto.setCodigoBarras(c.getString(1));
                produto.setDescricao(c.getString(2));
                produto.setCodigoTamanho(c.getString(3));
                produto.setAbreviacao(c.getString(4));
                produto.setFavorito(c.getInt(5));
                produto.setUnidade(c.getString(6));
                produto.setTempoPreparo(c.getInt(7));
                produto.setAgrupador(c.getInt(8));
                produto.setCodigoGrupoProduto(c.getInt(9));
                produto.setPorPeso(c.getInt(10));
                produto.setComplemento(c.getString(11));
                produto.setImagem(c.getString(12));
                produto.setCorCodigo(c.getString(13));
                produto.setCorPreco(c.getString(14));
                produto.setCorDescricao(c.getString(15));
                produto.setCorFundo(c.getString(16));
                produto.setTemImagem(c.getInt(17));
                produtos.add(produto);
            } while (c.moveToNext());
        }
        c.close();
        return produtos;
    }
}
