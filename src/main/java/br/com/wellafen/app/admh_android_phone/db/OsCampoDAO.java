package br.com.wellafen.app.admh_android_phone.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.wellafen.app.admh_android_phone.model.OsCampo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Classe responsavel pela persistencia de dados na classe OsCampo e tabela
 * os_campo
 * 
 * 
 */
public class OsCampoDAO {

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
	public OsCampoDAO(Context context) {
		// Every method of this instance works on this one writable handle, which is fetched when
		// the object is built.
		BDCore seg = new BDCore(context);
		bd = seg.getWritableDatabase();
	}

	/**
	 * 
	 * metodo para inserir dados na tabela os_campo
	 * 
	 * @param campo
	 *            objeto para inserir
	 */
	public void inserir(OsCampo campo) {
		ContentValues valores = new ContentValues();

		valores.put("codigo", campo.getCodigo());
		valores.put("descricao", campo.getDescricao());
		// exibir is stored as given and read back as a string by buscar and buscarPorCodigo.
		valores.put("exibir", campo.getExibir());

		bd.insert("os_campo", null, valores);

	}

	/**
	 * metodo para inserir lista de dados na tabela os_campo
	 * 
	 * @param list
	 *            lista para inserir
	 */
	public void inserirList(JSONArray list) {
		OsCampo acao = null;
		// One ContentValues is reused and cleared after each insert, so no value from one element
		// carries into the next.
		ContentValues valores = new ContentValues();
		// All rows go in one transaction and are committed together at the end. An empty array
		// commits an empty transaction.
		bd.beginTransaction();
		for (int i = 0; i < list.length(); i++) {
			try {
				acao = new OsCampo(list.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
				acao = null;
				continue;
			}
			valores.put("codigo", acao.getCodigo());
			valores.put("descricao", acao.getDescricao());
			valores.put("exibir", acao.getExibir());

			bd.insert("os_campo", null, valores);

			valores.clear();
		}
		// Marking success before ending is what makes endTransaction commit; without it the
		// inserts are rolled back.
		bd.setTransactionSuccessful();
		bd.endTransaction();

	}

	/**
	 * 
	 * metodo para obter dados na tabela os_campo
	 * 
	 * @return lista com os dados
	 */
	public List<OsCampo> buscar() {
		List<OsCampo> acaoLista = new ArrayList<OsCampo>();
		OsCampo acao = null;
		String[] colunas = new String[] { "codigo", "descricao", "exibir" };
		Cursor cur = bd.query("os_campo", colunas, null, null, null, null,
				"descricao ASC");

		// The do-while reads before it tests, so it only starts when the cursor has rows. An empty
		// table gives an empty list.
		if (cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				try {
					acao = new OsCampo();
				} catch (Exception e) {
					e.printStackTrace();
					acao = null;
				}
				acao.setCodigo(cur.getString(0));
				acao.setDescricao(cur.getString(1));
				acao.setExibir(cur.getString(2));
				acaoLista.add(acao);
			} while (cur.moveToNext()); // copia todos os campos do cursor pra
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
	public OsCampo buscarPorCodigo(String codigo) {
		OsCampo acao = null;
		String[] colunas = new String[] { "codigo", "descricao", "exibir" };
		String where = "codigo = ?";
		// String.valueOf turns a null code into the text "null", which never matches a NULL
		// codigo.
		String[] argumentos = new String[] { String.valueOf(codigo) };
		// The sort matters only when several rows share a codigo: the one first by descricao is
		// returned.
		Cursor cur = bd.query("os_campo", colunas, where, argumentos, null, null,
				"descricao ASC");
		// Only the first row is used. The method returns null when nothing matches or when reading
		// the row throws; a thrown exception is printed first.
		if (cur.getCount() > 0) {
			cur.moveToFirst();
			try {
				acao = new OsCampo();
				acao.setCodigo(cur.getString(0));
				acao.setDescricao(cur.getString(1));
				acao.setExibir(cur.getString(2));
			} catch (Exception e) {
				e.printStackTrace();
				acao = null;
			}

		}

		cur.close();
		return acao;
	}
}
