/*
 * Moves pdv_automatizado rows (codigo, descricao, abreviatura) between SQLite and PdvAutomatizado
 * objects. It inserts one item, or a JSONArray batch in a single transaction, and lists all rows
 * ordered by descricao. The database handle is opened once in the constructor and shared by these
 * methods.
 */
package br.com.wellafen.app.admh_android_phone.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.wellafen.app.admh_android_phone.model.PdvAutomatizado;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PdvAutomatizadoDAO {

    private SQLiteDatabase bd;

    public PdvAutomatizadoDAO(Context context)
    {
        BDCore auxBd = new BDCore(context);
        bd = auxBd.getWritableDatabase();
    }

    public void inserir(PdvAutomatizado item)
    {
        ContentValues values = new ContentValues();
        values.put("codigo", item.getCodigo());
        values.put("descricao", item.getDescricao());
        values.put("abreviatura", item.getAbreviatura());
        bd.insert("pdv_automatizado", null, values);
    }

    public void inserirList(JSONArray array)
    {
        PdvAutomatizado item = null;
        ContentValues values = new ContentValues();

        bd.beginTransaction();
        for(int i = 0 ; i < array.length() ; i++)
        {
            // An element that fails to parse is skipped by continue before any value is put, so it
            // never reaches the insert.
            try { item = new PdvAutomatizado( array.getJSONObject(i) ); } catch (JSONException e) { e.printStackTrace(); continue; }

            values.put("codigo", item.getCodigo());
            values.put("descricao", item.getDescricao());
            values.put("abreviatura", item.getAbreviatura());
            bd.insert("pdv_automatizado", null, values);
            // Clearing after each insert leaves the reused ContentValues empty for the next row.
            values.clear();
        }
        bd.setTransactionSuccessful();
        bd.endTransaction();
    }

    public List<PdvAutomatizado> buscar()
    {
        List<PdvAutomatizado> list = new ArrayList<PdvAutomatizado>();
        PdvAutomatizado item;
        String[] colunas = new String[]{"codigo", "descricao", "abreviatura"};
        String orderBy = "descricao ASC";

        Cursor cursor =  bd.query("pdv_automatizado", colunas, null, null, null, null, orderBy);

        // Without this count check the do-while would read a row from an empty cursor; an empty
        // table returns an empty list.
        if(cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            do
            {
                item = null;
                try { item = new PdvAutomatizado(); } catch (Exception e) { e.printStackTrace(); }
                item.setCodigo( cursor.getString(0) );
                item.setDescricao( cursor.getString(1) );
                item.setAbreviatura( cursor.getString(2) );
                list.add(item);
            } while( cursor.moveToNext() );
        }
        cursor.close();
        return list;
    }

}
