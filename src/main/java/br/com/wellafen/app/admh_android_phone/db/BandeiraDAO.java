package br.com.wellafen.app.admh_android_phone.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.wellafen.app.admh_android_phone.model.Bandeira;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reads and writes the "bandeira" table. Each instance opens its own BDCore and keeps the writable
 * database.
 */
public class BandeiraDAO {
    private SQLiteDatabase bd;

    public BandeiraDAO(Context contexto) {
        BDCore admBD = new BDCore(contexto);
        bd = admBD.getWritableDatabase();
    }

    public void inserir(Bandeira bandeira) {
        // Envolve a criacao e execucao do SQL num metodo de banco de dados
        ContentValues valores;

        valores = new ContentValues();
        valores.put("codigo", bandeira.getCodigo());
        valores.put("descricao", bandeira.getDescricao());
        // Insere a linha no Banco de Dados atravez do metodo insert(tabela, coluna nula, valores);
        bd.insert("bandeira", null, valores);
    }

    /**
     * All elements are inserted in one transaction and committed together. A repeated codigo adds
     * a second row.
     */
    public void inserirList(JSONArray jsonArray) {
        // Envolve a criacao e execucao do SQL num metodo de banco de dados
        ContentValues valores;
        Bandeira bandeira = null;

        valores = new ContentValues();

        bd.beginTransaction();
        try {
        for (int x = 0; x < jsonArray.length(); x++) {
            try {
                bandeira = new Bandeira(jsonArray.getJSONObject(x));
            } catch (JSONException e) {
                e.printStackTrace();
                bandeira = null;
                continue;
            }

            valores.put("codigo", bandeira.getCodigo());
            valores.put("descricao", bandeira.getDescricao());
            // Insere a linha no Banco de Dados atravez do metodo insert(tabela, coluna nula, valores);
            bd.insert("bandeira", null, valores);
            // The same ContentValues is reused, so it is emptied before the next element fills it.
            valores.clear();
        }
        bd.setTransactionSuccessful();
        } finally {
            bd.endTransaction();
        }
    }

    /**
     * Returns every row sorted by descricao. Unlike AtendenteDAO.buscar, there is no catch here,
     * so a query error reaches the caller.
     */
    public List<Bandeira> buscar() {
        List<Bandeira> list = new ArrayList<Bandeira>();
        Cursor cursor;
        String[] campos = {"codigo",
                "descricao"};
        cursor = bd.query("bandeira",campos,null,null,null,null,"descricao ASC");
        // The count check keeps the do-while from reading a row on an empty cursor.
        if(cursor.getCount()>0) {
            cursor.moveToFirst();
            do {
                Bandeira aBandeira=null;
                try {
                    aBandeira = new Bandeira();
                }catch (Exception e){
                    e.printStackTrace();
                }
                aBandeira.setCodigo(cursor.getString(0));
                aBandeira.setDescricao(cursor.getString(1));
                list.add(aBandeira);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }
}
