/*
 * Reads and writes rows of the os_origem table, each a codigo and a descricao, and maps them to
 * and from OsOrigem objects. The constructor opens a writable database handle that every method
 * then uses. Rows are inserted one at a time, or as a batch parsed from a JSONArray in one
 * transaction. Queries return every row, only rows with a nonzero codigo, or a single row looked
 * up by codigo, each sorted by descricao.
 */
package br.com.wellafen.app.admh_android_phone.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.wellafen.app.admh_android_phone.model.OsOrigem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class OsOrigemDAO
{
    /**
     * Obtained once in the constructor and shared by all inserts and queries of this instance.
     */
    private SQLiteDatabase bd;

    public OsOrigemDAO(Context context)
    {
        BDCore auxBd = new BDCore(context);
        bd = auxBd.getWritableDatabase();
    }

    public void inserir(OsOrigem item)
    {
        ContentValues values = new ContentValues();
        values.put("codigo", item.getCodigo());
        values.put("descricao", item.getDescricao());
        bd.insert("os_origem", null, values);
    }

    public void inserirList(JSONArray array)
    {
        OsOrigem item = null;
        ContentValues values = new ContentValues();

        // The whole loop runs in one transaction, so every parsed row becomes visible together
        // when endTransaction commits it.
        bd.beginTransaction();
        for(int i = 0 ; i < array.length() ; i++)
        {
            // An element that is not a JSON object, or that the OsOrigem constructor rejects, is
            // printed and skipped by continue, so the remaining rows are still inserted.
            try { item = new OsOrigem( array.getJSONObject(i) ); } catch (JSONException e) { e.printStackTrace(); continue; }

            values.put("codigo", item.getCodigo());
            values.put("descricao", item.getDescricao());
            bd.insert("os_origem", null, values);
            values.clear();
        }
        bd.setTransactionSuccessful();
        bd.endTransaction();
    }

    public List<OsOrigem> buscar()
    {
        List<OsOrigem> list = new ArrayList<OsOrigem>();
        OsOrigem item;
        String[] colunas = new String[]{"codigo", "descricao"};
        String orderBy = "descricao ASC";

        Cursor cursor =  bd.query("os_origem", colunas, null, null, null, null, orderBy);

        // The do-while reads a row before its first moveToNext, so this count check keeps it away
        // from an empty result; an empty table gives an empty list.
        if(cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            do
            {
                item = null;
                try { item = new OsOrigem(); } catch (Exception e) { e.printStackTrace(); }
                item.setCodigo( cursor.getString(0) );
                item.setDescricao( cursor.getString(1) );
                list.add(item);
            } while( cursor.moveToNext() );
        }
        cursor.close();
        return list;
    }

    public List<OsOrigem> buscarValidos()
    {
        List<OsOrigem> list = new ArrayList<OsOrigem>();
        OsOrigem item;
        String[] colunas = new String[]{"codigo", "descricao"};
        // Drops rows whose codigo is 0, and also rows with a null codigo, because NULL != 0 is not
        // true in SQL; rows with codigo 0, 1 and 2 return only 1 and 2.
        String selection = "codigo != 0";
        String orderBy = "descricao ASC";

        Cursor cursor =  bd.query("os_origem", colunas, selection, null, null, null, orderBy);

        if(cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            do
            {
                item = null;
                try { item = new OsOrigem(); } catch (Exception e) { e.printStackTrace(); }
                item.setCodigo( cursor.getString(0) );
                item.setDescricao( cursor.getString(1) );
                list.add(item);
            } while( cursor.moveToNext() );
        }
        cursor.close();
        return list;
    }

    public OsOrigem buscarPorCodigo(String codigo)
    {
        OsOrigem item = null;
        String[] colunas = new String[]{"codigo", "descricao"};
        String selection = "codigo = ?";
        // A null codigo is bound as the text "null", because String.valueOf turns null into that
        // string.
        String[] args = new String[]{String.valueOf(codigo)};
        String orderBy = "descricao ASC";

        Cursor cursor =  bd.query("os_origem", colunas, selection, args, null, null, orderBy);

        // Returns null when no row matches; when several rows share the codigo, only the first in
        // descricao order is read.
        if(cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            try
            {
                OsOrigem novo = new OsOrigem();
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
