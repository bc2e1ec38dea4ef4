package br.com.wellafen.app.admh_android_phone.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.wellafen.app.admh_android_phone.model.OsAcao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Classe responsavel pela persistencia de dados na classe OsAcao e tabela
 * os_acao
 * 
 * 
 */
public class OsAcaoDAO {
	/*
	 * banco de dados
	 */
	private SQLiteDatabase bd;

	/**
	 * 
	 * construtor da classe
	 * 
	 * @param context
	 *            contexto do sistema
	 */
	public OsAcaoDAO(Context context) {
		// Every method of this instance works on this one writable handle, which is fetched when
		// the object is built.
		BDCore seg = new BDCore(context);
		bd = seg.getWritableDatabase();
	}

	/**
	 * 
	 * metodo para inserir dados na tabela os_acao
	 * 
	 * @param acao
	 *            objeto para inserir
	 */
	public void inserir(OsAcao acao) {
		ContentValues valores = new ContentValues();

		valores.put("codigo", acao.getCodigo());
		valores.put("descricao", acao.getDescricao());

		bd.insert("os_acao", null, valores);

	}

	/**
	 * metodo para inserir lista de dados na tabela os_acao
	 * 
	 * @param list
	 *            lista para inserir
	 */
	public void inserirList(JSONArray list) {
		OsAcao acao = null;
		// One ContentValues is reused and cleared after each insert, so no value from one element
		// carries into the next.
		ContentValues valores = new ContentValues();
		// All rows go in one transaction and are committed together at the end. An empty array
		// commits an empty transaction.
		bd.beginTransaction();
		for (int i = 0; i < list.length(); i++) {
			try {
				acao = new OsAcao(list.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
				acao = null;
				continue;
			}
			valores.put("codigo", acao.getCodigo());
			valores.put("descricao", acao.getDescricao());

			bd.insert("os_acao", null, valores);

			valores.clear();
		}
		// Marking success before ending is what makes endTransaction commit; without it the
		// inserts are rolled back.
		bd.setTransactionSuccessful();
		bd.endTransaction();

	}

	/**
	 * 
	 * metodo para obter dados na tabela os_acao
	 * 
	 * @return lista com os dados
	 */
	public List<OsAcao> buscar() {
		List<OsAcao> acaoLista = new ArrayList<OsAcao>();
		OsAcao acao = null;
		String[] colunas = new String[] { "codigo", "descricao" };
		Cursor cur = bd.query("os_acao", colunas, null, null, null, null,
				"descricao ASC");

		// The do-while reads before it tests, so it only starts when the cursor has rows. An empty
		// table gives an empty list.
		if (cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				try {
					acao = new OsAcao();
				} catch (Exception e) {
					e.printStackTrace();
					acao = null;
				}
				acao.setCodigo(cur.getString(0));
				acao.setDescricao(cur.getString(1));
				acaoLista.add(acao);
			} while (cur.moveToNext()); // copia todas as acoes do cursor pra
										// lista
		}

		cur.close();
		return acaoLista;
	}

	/**
	 * 
	 * metodo para obter objeto por parametro
	 * 
	 * @param codigo
	 *            parametro para obter os dados
	 * @return objeto correspondente ao parametro
	 */
	public OsAcao buscarPorCodigo(String codigo) {
		OsAcao acao = null;
		String[] colunas = new String[] { "codigo", "descricao" };
		String where = "codigo = ?";
		// String.valueOf turns a null code into the text "null", which never matches a NULL
		// codigo.
		String[] argumentos = new String[] { String.valueOf(codigo) };
		// The sort matters only when several rows share a codigo: the one first by descricao is
		// returned.
		Cursor cur = bd.query("os_acao", colunas, where, argumentos, null, null,
				"descricao ASC");
		// Only the first row is used. The method returns null when nothing matches or when reading
		// the row throws.
		if (cur.getCount() > 0) {
			cur.moveToFirst();
			try {
				acao = new OsAcao();
				acao.setCodigo(cur.getString(0));
				acao.setDescricao(cur.getString(1));
			} catch (Exception e) {
				acao = null;
			}

		}

		cur.close();
		return acao;
	}
}
