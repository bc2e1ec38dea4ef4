package br.com.wellafen.app.admh_android_phone.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.wellafen.app.admh_android_phone.model.OsOcorrencia;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Classe responsavel pela persistencia de dados na classe OsOcorrencia e tabela
 * os_ocorrencia
 * 
 * 
 */
public class OsOcorrenciaDAO {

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
	public OsOcorrenciaDAO(Context context) {
		// Every method of this instance works on this one writable handle, which is fetched when
		// the object is built.
		BDCore seg = new BDCore(context);
		bd = seg.getWritableDatabase();
	}

	/**
	 * 
	 * metodo para inserir dados na tabela os_ocorrencia
	 * 
	 * @param ocorrencia
	 *            objeto para inserir
	 */
	public void inserir(OsOcorrencia ocorrencia) {
		ContentValues valores = new ContentValues();

		valores.put("codigo", ocorrencia.getCodigo());
		valores.put("descricao", ocorrencia.getDescricao());

		bd.insert("os_ocorrencia", null, valores);

	}

	/**
	 * metodo para inserir lista de dados na tabela os_ocorrencia
	 * 
	 * @param list
	 *            lista para inserir
	 */
	public void inserirList(JSONArray list) {
		OsOcorrencia ocorrencia = null;
		// One ContentValues is reused and cleared after each insert, so no value from one element
		// carries into the next.
		ContentValues valores = new ContentValues();
		// All rows go in one transaction and are committed together at the end. An empty array
		// commits an empty transaction.
		bd.beginTransaction();
		for (int i = 0; i < list.length(); i++) {
			try {
				ocorrencia = new OsOcorrencia(list.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}
			valores.put("codigo", ocorrencia.getCodigo());
			valores.put("descricao", ocorrencia.getDescricao());

			bd.insert("os_ocorrencia", null, valores);

			valores.clear();
		}
		// Marking success before ending is what makes endTransaction commit; without it the
		// inserts are rolled back.
		bd.setTransactionSuccessful();
		bd.endTransaction();

	}

	/**
	 * 
	 * metodo para obter dados na tabela os_ocorrencia
	 * 
	 * @return lista com os dados
	 */
	public List<OsOcorrencia> buscar() {
		List<OsOcorrencia> ocorrenciaLista = new ArrayList<OsOcorrencia>();
		OsOcorrencia ocorrencia = null;
		String[] colunas = new String[] { "codigo", "descricao" };
		Cursor cur = bd.query("os_ocorrencia", colunas, null, null, null, null,
				"descricao ASC");

		// The do-while reads before it tests, so it only starts when the cursor has rows. An empty
		// table gives an empty list.
		if (cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				try {
					ocorrencia = new OsOcorrencia();
				} catch (Exception e) {
					e.printStackTrace();
					ocorrencia = null;
				}
				// Index 0 is codigo and index 1 is descricao, in the order of colunas.
				ocorrencia.setCodigo(cur.getString(0));
				ocorrencia.setDescricao(cur.getString(1));
				ocorrenciaLista.add(ocorrencia);
			} while (cur.moveToNext()); // copia todas as ocorrencias do cursor pra
										// lista
		}

		cur.close();
		return ocorrenciaLista;
	}

	/**
	 * 
	 * metodo para obter objeto por parametro
	 * 
	 * @param codigo
	 *            parametro para obter os dados
	 * @return objeto correspondente ao parametro
	 */
	public OsOcorrencia buscarPorCodigo(String codigo) {
		OsOcorrencia ocorrencia = null;
		String[] colunas = new String[] { "codigo", "descricao" };
		String where = "codigo = ?";
		// String.valueOf turns a null code into the text "null", which never matches a NULL
		// codigo.
		String[] argumentos = new String[] { String.valueOf(codigo) };
		// The sort matters only when several rows share a codigo: the one first by descricao is
		// returned.
		Cursor cur = bd.query("os_ocorrencia", colunas, where, argumentos, null, null,
				"descricao ASC");
		// Only the first row is used. The method returns null when nothing matches or when reading
		// the row throws.
		if (cur.getCount() > 0) {
			cur.moveToFirst();
			try {
				ocorrencia = new OsOcorrencia();
				ocorrencia.setCodigo(cur.getString(0));
				ocorrencia.setDescricao(cur.getString(1));
			} catch (Exception e) {
				ocorrencia = null;
			}

		}

		cur.close();
		return ocorrencia;
	}
}
