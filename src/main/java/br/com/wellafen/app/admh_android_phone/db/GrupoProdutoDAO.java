/*
 * Stores GrupoProduto records in the grupo_produto table of the SQLite database opened through
 * BDCore, and reads them back as lists. Single objects or JSON arrays are written as rows of nine
 * columns. Reads return every row or only the rows for one codigoPdv, sorted by descricao. Every
 * method uses the writable handle that the constructor keeps in bd.
 */
package br.com.wellafen.app.admh_android_phone.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.wellafen.app.admh_android_phone.model.GrupoProduto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Classe responsavel pela persistencia de dados na classe GrupoProduto e tabela
 * grupo_produto.
 * 
 */
public class GrupoProdutoDAO {

	/*
	 * banco de dados
	 */
	private SQLiteDatabase bd;

	/**
	 * 
	 * Construtor
	 * 
	 * @param context
	 *            contexto do sistema
	 */
	public GrupoProdutoDAO(Context context) {
		BDCore seg = new BDCore(context);
		// The handle is opened once per DAO instance, and all later calls share it. It is not
		// closed here.
		bd = seg.getWritableDatabase();
	}

	/**
	 * 
	 * metodo para inserir dados na tabela grupo_produto
	 * 
	 * @param produto
	 *            objeto a ser inserido
	 */
	public void inserir(GrupoProduto produto) {
		ContentValues valores = new ContentValues();

		valores.put("codigoPdv", produto.getCodigoPdv());
		valores.put("codigo", produto.getCodigo());
		valores.put("descricao", produto.getDescricao());
		valores.put("codigoTamanho", produto.getCodigoTamanho());
		valores.put("favorito", produto.getFavorito());
		valores.put("quantidadeProdutos", produto.getQuantidadeProdutos());
		valores.put("corCodigo", produto.getCorCodigo());
		valores.put("corDescricao", produto.getCorDescricao());
		valores.put("corFundo", produto.getCorFundo());

		// The row id returned by insert, or -1 on failure, is not passed back to the caller.
		bd.insert("grupo_produto", null, valores);

	}

	/**
	 * metodo para inserir lista de dados na tabela grupo_produto
	 * 
	 * @param list
	 *            lista de grupos para inserir
	 */
	public void inserirList(JSONArray list) {
		GrupoProduto produto = null;
		// One ContentValues is reused for every row. It is cleared after each insert so each row
		// starts empty.
		ContentValues valores = new ContentValues();
		// All inserts share one transaction. An element that is not a JSON object is skipped by
		// the continue, and the remaining rows are still committed; for example, with three
		// elements where index 1 fails, rows 0 and 2 are written.
		bd.beginTransaction();
		for (int i = 0; i < list.length(); i++) {
			try {
				produto = new GrupoProduto(list.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
				produto = null;
				continue;
			}
			valores.put("codigoPdv", produto.getCodigoPdv());
			valores.put("codigo", produto.getCodigo());
			valores.put("descricao", produto.getDescricao());
			valores.put("codigoTamanho", produto.getCodigoTamanho());
			valores.put("favorito", produto.getFavorito());
			valores.put("quantidadeProdutos", produto.getQuantidadeProdutos());
			valores.put("corCodigo", produto.getCorCodigo());
			valores.put("corDescricao", produto.getCorDescricao());
			valores.put("corFundo", produto.getCorFundo());

			bd.insert("grupo_produto", null, valores);
			valores.clear();
		}
		// The transaction must be marked successful before endTransaction, or endTransaction rolls
		// back every insert.
		bd.setTransactionSuccessful();
		bd.endTransaction();

	}

	/**
	 * metodo para obter os dados na tabela grupo_produto
	 * 
	 * @return lista de grupos cadastrados
	 */
	public List<GrupoProduto> buscar() {
		List<GrupoProduto> grupoProdutoLista = new ArrayList<GrupoProduto>();
		GrupoProduto produto = null;

		String[] colunas = new String[] { "codigoPdv", "codigo", "descricao",
				"codigoTamanho", "favorito", "quantidadeProdutos", "corCodigo",
				"corDescricao", "corFundo" };

		// The cursor indexes 0 to 8 used below follow the order of colunas, so both lists must
		// change together.
		Cursor cur = bd.query("grupo_produto", colunas, null, null, null, null,
				"descricao ASC");

		// An empty result skips the loop and returns an empty list. moveToFirst is needed because
		// a new cursor sits before the first row.
		if (cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				try {
					produto = new GrupoProduto();
				} catch (Exception e) {
					e.printStackTrace();
					produto = null;
				}
				produto.setCodigoPdv(cur.getString(0));
				produto.setCodigo(cur.getString(1));
				produto.setDescricao(cur.getString(2));
				produto.setCodigoTamanho(cur.getString(3));
				// favorito and quantidadeProdutos are read as integers; the other columns are read
				// as text.
				produto.setFavorito(cur.getInt(4));
				produto.setQuantidadeProdutos(cur.getInt(5));
				produto.setCorCodigo(cur.getString(6));
				produto.setCorDescricao(cur.getString(7));
				produto.setCorFundo(cur.getString(8));
				// An object equal, by GrupoProduto.equals, to one already collected is dropped, so
				// the list can be shorter than the row count.
				if (!grupoProdutoLista.contains(produto))
					grupoProdutoLista.add(produto);
			} while (cur.moveToNext()); // copia todos os grupos do cursor pra
										// lista
		}

		// The cursor is closed on both paths, whether or not it had rows.
		cur.close();
		return grupoProdutoLista;
	}

	/**
	 * @param codigoPdv
	 *            codigo do pdv para filtrar a busca
	 * @return lista de grupos cadastrados do PDV
	 */
	public List<GrupoProduto> buscarPorPdv(String codigoPdv) {
		List<GrupoProduto> grupoProdutoLista = new ArrayList<GrupoProduto>();
		GrupoProduto produto = null;

		String[] colunas = new String[] { "codigoPdv", "codigo", "descricao",
				"codigoTamanho", "favorito", "quantidadeProdutos", "corCodigo",
				"corDescricao", "corFundo" };

		String where = "codigoPdv = ?";
		// String.valueOf turns a null codigoPdv into the text "null", which is then bound as the ?
		// value.
		String[] argumentos = new String[] { String.valueOf(codigoPdv) };

		Cursor cur = bd.query("grupo_produto", colunas, where, argumentos, null,
				null, "descricao ASC");

		if (cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				try {
					produto = new GrupoProduto();
				} catch (Exception e) {
					e.printStackTrace();
					produto = null;
				}
				produto.setCodigoPdv(cur.getString(0));
				produto.setCodigo(cur.getString(1));
				produto.setDescricao(cur.getString(2));
				produto.setCodigoTamanho(cur.getString(3));
				produto.setFavorito(cur.getInt(4));
				produto.setQuantidadeProdutos(cur.getInt(5));
				produto.setCorCodigo(cur.getString(6));
				produto.setCorDescricao(cur.getString(7));
				produto.setCorFundo(cur.getString(8));

				// Unlike buscar, this method has no contains check, so every matching row is
				// added.
				grupoProdutoLista.add(produto);
			} while (cur.moveToNext()); // copia todos os grupos do cursor pra
										// lista
		}

		cur.close();
		return grupoProdutoLista;
	}
}
