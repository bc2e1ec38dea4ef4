/*
 * Maps the os_setor table (codigo, descricao) to OsSetor objects. It offers single inserts, a
 * transactional batch insert from a JSONArray, a full listing sorted by descricao and a lookup of
 * one row by codigo. All methods share the writable database handle opened in the constructor.
 */
package br.com.wellafen.app.admh_android_phone.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.wellafen.app.admh_android_phone.model.OsSetor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class OsSetorDAO {

    private SQLiteDatabase bd;

    public OsSetorDAO(Context context)
    {
        BDCore auxBd = new BDCore(context);
        bd = auxBd.getWritableDatabase();
    }

    public void inserir(OsSetor item)
    {
        ContentValues values = new ContentValues();
        values.put("codigo", item.getCodigo());
        values.put("descricao", item.getDescricao());
        bd.insert("os_setor", null, values);
    }

    public void inserirList(JSONArray array)
    {
        OsSetor item = null;
        ContentValues values = new ContentValues();

        bd.beginTransaction();
        // The finally block always ends the transaction; if anything in the loop throws before
        // setTransactionSuccessful, endTransaction rolls back every row of the batch.
        try
        {
        for(int i = 0 ; i < array.length() ; i++)
        {
            // A parse failure sets item to null so the check below skips the element, instead of
            // inserting the previous element's values a second time.
            try { item = new OsSetor( array.getJSONObject(i) ); } catch (JSONException e) { e.printStackTrace(); item = null; }
            if(item == null) continue;

            values.put("codigo", item.getCodigo());
            values.put("descricao", item.getDescricao());
            // SQLiteDatabase.insert reports a failed row by returning -1 rather than throwing.
            // That result is ignored, so such rows are left out while the transaction still
            // commits.
            bd.insert("os_setor", null, values);
            values.clear();
        }
        bd.setTransactionSuccessful();
        }
        finally
        {
            bd.endTransaction();
        }
    }

    public List<OsSetor> buscar()
    {
        List<OsSetor> list = new ArrayList<OsSetor>();
        OsSetor item;
        String[] colunas = new String[]{"codigo", "descricao"};
        String orderBy = "descricao ASC";

        Cursor cursor =  bd.query("os_setor", colunas, null, null, null, null, orderBy);

        if(cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            do
            {
                item = null;
                try { item = new OsSetor(); } catch (Exception e) { e.printStackTrace(); }
                item.setCodigo( cursor.getString(0) );
                item.setDescricao( cursor.getString(1) );
                list.add(item);
            } while( cursor.moveToNext() );
        }
        cursor.close();
        return list;
    }

    public OsSetor buscarPorCodigo(String codigo)
    {
        OsSetor item = null;
        String[] colunas = new String[]{"codigo", "descricao"};
        String selection = "codigo = ?";
        String[] args = new String[]{String.valueOf(codigo)};
        String orderBy = "descricao ASC";

        Cursor cursor =  bd.query("os_setor", colunas, selection, args, null, null, orderBy);

        // Returns null when no row has the codigo; otherwise only the first match in descricao
        // order is read.
        if(cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            try
            {
                OsSetor novo = new OsSetor();
                novo.setCodigo( cursor.getString(0) );
                novo.setDescricao( cursor.getString(1) );
                item = novo;
            }
            catch (Exception e) {}
        }

        cursor.close();
        return item;
    }

}
