/*
 * Saves and lists TipoUH records in the local "tipo_uh" table, with codigo, abreviado and
 * descricao columns. A writable database taken from a new BDCore in the constructor serves every
 * method. inserirList loads a JSON array in one transaction. buscar returns every row in the order
 * the query yields, with no sort applied.
 */
package br.com.wellafen.app.admh_android_phone.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.wellafen.app.admh_android_phone.model.TipoUH;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TipoUHDAO {

    private SQLiteDatabase bd;

    public TipoUHDAO(Context context) {

        BDCore auxBD = new BDCore(context);
        bd = auxBD.getWritableDatabase();

    }

    public void inserir(TipoUH tipoUH) {

        ContentValues valores = new ContentValues();

        valores.put("codigo", tipoUH.getCodigo());
        valores.put("abreviado", tipoUH.getAbreviado());
        valores.put("descricao", tipoUH.getDescricao());
        bd.insert("tipo_uh", null, valores);

    }

    public void inserirList(JSONArray array) {

        TipoUH tipoUH;
        ContentValues valores = new ContentValues();
        // Wrapping the loop in a transaction makes the batch commit as one unit at endTransaction.
        bd.beginTransaction();
        for (int i = 0; i < array.length(); i++) {
            tipoUH = null;
            try {
                tipoUH = new TipoUH(array.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
                // An element that cannot be parsed is logged and skipped without stopping the
                // batch.
                continue;
            }

            valores.put("codigo", tipoUH.getCodigo());
            valores.put("abreviado", tipoUH.getAbreviado());
            valores.put("descricao", tipoUH.getDescricao());
            bd.insert("tipo_uh", null, valores);
            // The ContentValues object is reused, so it is cleared after each insert.
            valores.clear();
        }
        bd.setTransactionSuccessful();
        bd.endTransaction();

    }

    public List<TipoUH> buscar() {

        List<TipoUH> list = new ArrayList<TipoUH>();
        String[] colunas = {"codigo", "abreviado", "descricao"};
        Cursor cursor = bd.query("tipo_uh", colunas, null, null, null, null, null);
        TipoUH tipoUH;
        // With no rows the do-while is skipped and an empty list is returned. The check is needed
        // because a do-while would otherwise read a row before testing for one.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                tipoUH = null;
                try {
                    tipoUH = new TipoUH();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Columns 0, 1 and 2 match colunas: codigo, abreviado and descricao.
                tipoUH.setCodigo(cursor.getString(0));
                tipoUH.setAbreviado(cursor.getString(1));
                tipoUH.setDescricao(cursor.getString(2));
                list.add(tipoUH);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return list;

    }

}
