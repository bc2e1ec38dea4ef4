/*
 * Loads product records by joining each pdv_produto row to the produto row whose codigo equals its
 * codigoProduto, turning every result row into a ProdutoCompleto. The constructor opens one
 * database handle through BDCore, and all five query methods run against it, so the object must be
 * built before any query. The methods share the same twenty-column SELECT list and the same
 * cursor-to-object mapping, and differ only in their WHERE filters and bound arguments. Every
 * query keeps only rows with produto.agrupador = 0 and orders them by produto.descricao. Each
 * returns an empty list rather than null when nothing matches.
 */
package br.com.wellafen.app.admh_android_phone.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.wellafen.app.admh_android_phone.model.ProdutoCompleto;

import java.util.ArrayList;
import java.util.List;

public class ProdutoCompletoDAO {

        /**
         * Single handle opened by the constructor and shared by all queries; every method here
         * only reads through it with rawQuery, even though it is the writable handle.
         */
        private SQLiteDatabase bd;

        /**
         * The handle is opened at construction, so a failure to open the database surfaces here
         * rather than in a later query.
         */
        public ProdutoCompletoDAO(Context c) {
            BDCore auxBD = new BDCore(c);
            bd = auxBD.getWritableDatabase();
        }

        /**
         * Lists joined products across every codigoPdv at once. Because the join is per
         * pdv_produto row, a product linked to two codigoPdv values appears twice, once with each
         * row's valor and codigoGrupoProduto.
         */
        public List<ProdutoCompleto> buscar() {

            List<ProdutoCompleto> produtos = new ArrayList<ProdutoCompleto>();
            // The comma join with an equality in WHERE acts as an inner join, so a produto with no
            // pdv_produto row is dropped, and so is a pdv_produto row that points at a missing
            // codigo. The agrupador = 0 test also drops rows whose agrupador is NULL, because NULL
            // = 0 is not true in SQL.
            String sql = "SELECT pdv_produto.codigoPdv, pdv_produto.codigoGrupoProduto, " +
                         "pdv_produto.codigoProduto, pdv_produto.valor, produto.codigoBarras, " +
                         "produto.descricao, produto.codigoTamanho, produto.abreviacao, " +
                         "produto.complemento, produto.unidade, produto.tempoPreparo, " +
                         "produto.agrupador, produto.favorito, produto.porPeso, produto.imagem, " +
                         "produto.corCodigo, produto.corPreco, produto.corDescricao, produto.corFundo, " +
                         "produto.temImagem " +
                         "FROM pdv_produto, produto WHERE pdv_produto.codigoProduto = produto.codigo AND " +
                         "produto.agrupador = 0 ORDER BY produto.descricao ASC;";
            // No bound arguments are passed because this query has no placeholders.
            Cursor c =  bd.rawQuery(sql, null);
            // The count check guards the do-while loop. With zero rows there is no first row to
            // move to, so an empty result goes straight to close and returns the empty list.
            if(c.getCount() > 0) {
                c.moveToFirst();
                // The body runs for the row positioned by moveToFirst, then moveToNext advances
                // the cursor until it returns false after the last row.
                do {
                    ProdutoCompleto produto = null;
                    try {
                        produto = new ProdutoCompleto();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cursor indexes follow the SELECT list order: 0 to 3 come from pdv_produto
                    // and 4 to 19 from produto. Adding or reordering a selected column means
                    // renumbering every getter below, both here and in the four sibling methods.
                    // valor is read with getString, so the price reaches the model as the text
                    // SQLite produces for the stored value.
                    produto.setCodigoPdv(c.getString(0));
                    produto.setCodigoGrupoProduto(c.getString(1));
                    produto.setCodigoProduto(c.getString(2));
                    produto.setValor(c.getString(3));
                    produto.setCodigoBarras(c.getString(4));
                    produto.setDescricao(c.getString(5));
                    produto.setCodigoTamanho(c.getString(6));
                    produto.setAbreviacao(c.getString(7));
                    produto.setComplemento(c.getString(8));
                    produto.setUnidade(c.getString(9));
                    // Indexes 10 to 13 and 19 are read with getInt. agrupador is always 0 here,
                    // because the WHERE clause admits no other value.
                    produto.setTempoPreparo(c.getInt(10));
                    produto.setAgrupador(c.getInt(11));
                    produto.setFavorito(c.getInt(12));
                    produto.setPorPeso(c.getInt(13));
                    produto.setImagem(c.getString(14));
                    produto.setCorCodigo(c.getString(15));
                    produto.setCorPreco(c.getString(16));
                    produto.setCorDescricao(c.getString(17));
                    produto.setCorFundo(c.getString(18));
                    produto.setTemImagem(c.getInt(19));
                    produtos.add(produto);
                } while (c.moveToNext());
            }
            // The cursor is closed after the loop. The list holds fully populated objects, so it
            // stays usable after close.
            c.close();
            return produtos;
        }

        /**
         * Same listing restricted to one codigoPdv, which is bound as the only ? argument. If
         * codigoPdv is null, String.valueOf yields the text "null", so the query matches only rows
         * whose codigoPdv is literally that text.
         */
        public List<ProdutoCompleto> buscarTodos(String codigoPdv) {

            List<ProdutoCompleto> produtos = new ArrayList<ProdutoCompleto>();
            String sql = "SELECT pdv_produto.codigoPdv, pdv_produto.codigoGrupoProduto, " +
                         "pdv_produto.codigoProduto, pdv_produto.valor, produto.codigoBarras, " +
                         "produto.descricao, produto.codigoTamanho, produto.abreviacao, " +
                         "produto.complemento, produto.unidade, produto.tempoPreparo, " +
                         "produto.agrupador, produto.favorito, produto.porPeso, produto.imagem, " +
                         "produto.corCodigo, produto.corPreco, produto.corDescricao, produto.corFundo, " +
                         "produto.temImagem FROM pdv_produto, produto WHERE " +
                         "pdv_produto.codigoProduto = produto.codigo AND " +
                         "pdv_produto.codigoPdv = ? AND " +
                         "produto.agrupador = 0 ORDER BY produto.descricao ASC;";
            // The array has one element because the SQL has exactly one placeholder. The count and
            // order of bound values must track the ? marks in the string.
            Cursor c =  bd.rawQuery(sql, new String[]{String.valueOf(codigoPdv)});
            if(c.getCount() > 0) {
                c.moveToFirst();
                do {
                    ProdutoCompleto produto = null;
                    try {
                        produto = new ProdutoCompleto();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Same column-to-setter mapping as buscar(), so any change to the SELECT list
                    // must be mirrored here.
                    produto.setCodigoPdv(c.getString(0));
                    produto.setCodigoGrupoProduto(c.getString(1));
                    produto.setCodigoProduto(c.getString(2));
                    produto.setValor(c.getString(3));
                    produto.setCodigoBarras(c.getString(4));
                    produto.setDescricao(c.getString(5));
                    produto.setCodigoTamanho(c.getString(6));
                    produto.setAbreviacao(c.getString(7));
                    produto.setComplemento(c.getString(8));
                    produto.setUnidade(c.getString(9));
                    produto.setTempoPreparo(c.getInt(10));
                    produto.setAgrupador(c.getInt(11));
                    produto.setFavorito(c.getInt(12));
                    produto.setPorPeso(c.getInt(13));
                    produto.setImagem(c.getString(14));
                    produto.setCorCodigo(c.getString(15));
                    produto.setCorPreco(c.getString(16));
                    produto.setCorDescricao(c.getString(17));
                    produto.setCorFundo(c.getString(18));
                    produto.setTemImagem(c.getInt(19));
                    produtos.add(produto);
                } while (c.moveToNext());
            }
            c.close();
            return produtos;
        }

        /**
         * Favorites for one codigoPdv. Only rows with produto.favorito exactly 1 qualify, so a
         * favorito of 2 or NULL is excluded. The flag is read from produto rather than
         * pdv_produto, so the same product qualifies under every codigoPdv that lists it.
         */
        public List<ProdutoCompleto> buscarFavoritos(String codigoPdv) {

            List<ProdutoCompleto> produtos = new ArrayList<ProdutoCompleto>();
            String sql = "SELECT pdv_produto.codigoPdv, pdv_produto.codigoGrupoProduto, " +
                         "pdv_produto.codigoProduto, pdv_produto.valor, produto.codigoBarras, " +
                         "produto.descricao, produto.codigoTamanho, produto.abreviacao, " +
                         "produto.complemento, produto.unidade, produto.tempoPreparo, " +
                         "produto.agrupador, produto.favorito, produto.porPeso, produto.imagem, " +
                         "produto.corCodigo, produto.corPreco, produto.corDescricao, produto.corFundo, " +
                         "produto.temImagem FROM pdv_produto, produto WHERE " +
                         "pdv_produto.codigoProduto = produto.codigo AND produto.favorito = 1 AND " +
                         "produto.agrupador = 0 AND pdv_produto.codigoPdv = ? " +
                         "ORDER BY produto.descricao ASC;";
            // Only codigoPdv is bound; favorito = 1 and agrupador = 0 are literals in the SQL.
            Cursor c =  bd.rawQuery(sql, new String[]{String.valueOf(codigoPdv)});
            if(c.getCount() > 0) {
                c.moveToFirst();
                do {
                    ProdutoCompleto produto = null;
                    try {
                        produto = new ProdutoCompleto();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    produto.setCodigoPdv(c.getString(0));
                    produto.setCodigoGrupoProduto(c.getString(1));
                    produto.setCodigoProduto(c.getString(2));
                    produto.setValor(c.getString(3));
                    produto.setCodigoBarras(c.getString(4));
                    produto.setDescricao(c.getString(5));
                    produto.setCodigoTamanho(c.getString(6));
                    produto.setAbreviacao(c.getString(7));
                    produto.setComplemento(c.getString(8));
                    produto.setUnidade(c.getString(9));
                    produto.setTempoPreparo(c.getInt(10));
                    produto.setAgrupador(c.getInt(11));
                    produto.setFavorito(c.getInt(12));
                    produto.setPorPeso(c.getInt(13));
                    produto.setImagem(c.getString(14));
                    produto.setCorCodigo(c.getString(15));
                    produto.setCorPreco(c.getString(16));
                    produto.setCorDescricao(c.getString(17));
                    produto.setCorFundo(c.getString(18));
                    produto.setTemImagem(c.getInt(19));
                    produtos.add(produto);
                } while (c.moveToNext());
            }
            c.close();
            return produtos;
        }

        /**
         * Filters one codigoPdv by produto.codigoTamanho. The placeholders appear in the order
         * codigoPdv then codigoTamanho, matching the argument array. For example,
         * buscarPorTamanho("3", "2") binds "3" to the first ? and "2" to the second.
         */
        public List<ProdutoCompleto> buscarPorTamanho(String codigoPdv, String codigoTamanho) {

            List<ProdutoCompleto> produtos = new ArrayList<ProdutoCompleto>();
            String sql = "SELECT pdv_produto.codigoPdv, pdv_produto.codigoGrupoProduto, " +
                         "pdv_produto.codigoProduto, pdv_produto.valor, produto.codigoBarras, " +
                         "produto.descricao, produto.codigoTamanho, produto.abreviacao, " +
                         "produto.complemento, produto.unidade, produto.tempoPreparo, " +
                         "produto.agrupador, produto.favorito, produto.porPeso, produto.imagem, " +
                         "produto.corCodigo, produto.corPreco, produto.corDescricao, produto.corFundo, " +
                         "produto.temImagem FROM pdv_produto, produto WHERE " +
                         "pdv_produto.codigoProduto = produto.codigo AND pdv_produto.codigoPdv = ? AND " +
                         "produto.agrupador = 0 AND produto.codigoTamanho = ? " +
                         "ORDER BY produto.descricao ASC;";
            Cursor c =  bd.rawQuery(sql, new String[]{String.valueOf(codigoPdv), String.valueOf(codigoTamanho)});
            if(c.getCount() > 0) {
                c.moveToFirst();
                do {
                    ProdutoCompleto produto = null;
                    try {
                        produto = new ProdutoCompleto();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    produto.setCodigoPdv(c.getString(0));
                    produto.setCodigoGrupoProduto(c.getString(1));
                    produto.setCodigoProduto(c.getString(2));
                    produto.setValor(c.getString(3));
                    produto.setCodigoBarras(c.getString(4));
                    produto.setDescricao(c.getString(5));
                    produto.setCodigoTamanho(c.getString(6));
                    produto.setAbreviacao(c.getString(7));
                    produto.setComplemento(c.getString(8));
                    produto.setUnidade(c.getString(9));
                    produto.setTempoPreparo(c.getInt(10));
                    produto.setAgrupador(c.getInt(11));
                    produto.setFavorito(c.getInt(12));
                    produto.setPorPeso(c.getInt(13));
                    produto.setImagem(c.getString(14));
                    produto.setCorCodigo(c.getString(15));
                    produto.setCorPreco(c.getString(16));
                    produto.setCorDescricao(c.getString(17));
                    produto.setCorFundo(c.getString(18));
                    produto.setTemImagem(c.getInt(19));
                    produtos.add(produto);
                } while (c.moveToNext());
            }
            c.close();
            return produtos;
        }

        /**
         * Filters one codigoPdv by pdv_produto.codigoGrupoProduto, so the group is taken from the
         * pdv_produto row and not from produto.
         */
        public List<ProdutoCompleto> buscarPorGrupo(String codigoPdv, String codigoGrupo) {

            List<ProdutoCompleto> produtos = new ArrayList<ProdutoCompleto>();
            String sql = "SELECT pdv_produto.codigoPdv, pdv_produto.codigoGrupoProduto, " +
                         "pdv_produto.codigoProduto, pdv_produto.valor, produto.codigoBarras, " +
                         "produto.descricao, produto.codigoTamanho, produto.abreviacao, " +
                         "produto.complemento, produto.unidade, produto.tempoPreparo, " +
                         "produto.agrupador, produto.favorito, produto.porPeso, produto.imagem, " +
                         "produto.corCodigo, produto.corPreco, produto.corDescricao, produto.corFundo, " +
                         "produto.temImagem FROM pdv_produto, produto WHERE " +
                         "pdv_produto.codigoProduto = produto.codigo AND " +
                         "pdv_produto.codigoGrupoProduto = ? AND " +
                         "pdv_produto.codigoPdv = ? AND " +
                         "produto.agrupador = 0 ORDER BY produto.descricao ASC;";
            // The argument array is in the opposite order to the method parameters. codigoGrupo
            // comes first because its ? precedes the one for codigoPdv in the SQL, so changing
            // either order alone would filter on the wrong columns. For example,
            // buscarPorGrupo("7", "4") binds "4" to codigoGrupoProduto and "7" to codigoPdv.
            Cursor c =  bd.rawQuery(sql, new String[]{String.valueOf(codigoGrupo), String.valueOf(codigoPdv)});
            if(c.getCount() > 0) {
                c.moveToFirst();
                do {
                    ProdutoCompleto produto = null;
                    try {
                        produto = new ProdutoCompleto();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    produto.setCodigoPdv(c.getString(0));
                    produto.setCodigoGrupoProduto(c.getString(1));
                    produto.setCodigoProduto(c.getString(2));
                    produto.setValor(c.getString(3));
                    produto.setCodigoBarras(c.getString(4));
                    produto.setDescricao(c.getString(5));
                    produto.setCodigoTamanho(c.getString(6));
                    produto.setAbreviacao(c.getString(7));
                    produto.setComplemento(c.getString(8));
                    produto.setUnidade(c.getString(9));
                    produto.setTempoPreparo(c.getInt(10));
                    produto.setAgrupador(c.getInt(11));
                    produto.setFavorito(c.getInt(12));
                    produto.setPorPeso(c.getInt(13));
                    produto.setImagem(c.getString(14));
                    produto.setCorCodigo(c.getString(15));
                    produto.setCorPreco(c.getString(16));
                    produto.setCorDescricao(c.getString(17));
                    produto.setCorFundo(c.getString(18));
                    produto.setTemImagem(c.getInt(19));
                    produtos.add(produto);
                } while (c.moveToNext());
            }
            c.close();
            return produtos;
        }
    }
