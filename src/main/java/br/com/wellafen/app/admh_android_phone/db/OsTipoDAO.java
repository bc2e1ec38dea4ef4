/*
 * Stores and reads os_tipo rows (codigo, descricao) as OsTipo objects through the writable
 * database handle opened once in the constructor. JSON batches are inserted inside a single
 * transaction. Queries return every row, only rows with a nonzero codigo, or one row for a given
 * codigo, all ordered by descricao.
 */
package br.com.wellafen.app.admh_android_phone.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.wellafen.app.admh_android_phone.model.OsTipo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class OsTipoDAO
{

    private SQLiteDatabase bd;

    public OsTipoDAO(Context context)
    {
        BDCore auxBd = new BDCore(context);
        bd = auxBd.getWritableDatabase();
    }

    public void inserir(OsTipo osTipo)
    {
        ContentValues values = new ContentValues();
        values.put("codigo", osTipo.getCodigo());
        values.put("descricao", osTipo.getDescricao());
        bd.insert("os_tipo", null, values);
    }

    public void inserirList(JSONArray array)
    {
        OsTipo item = null;
        ContentValues values = new ContentValues();

        // All rows of the array are written inside one transaction and become visible together
        // when endTransaction commits it.
        bd.beginTransaction();
        for(int i = 0 ; i < array.length() ; i++)
        {
            // Resetting item to null on a parse error lets the next check skip the element, so one
            // bad entry neither stops the batch nor repeats the previous row.
            try { item = new OsTipo( array.getJSONObject(i) ); } catch (JSONException e) { e.printStackTrace(); item = null; }
            if (item == null) continue;

            values.put("codigo", item.getCodigo());
            values.put("descricao", item.getDescricao());
            bd.insert("os_tipo", null, values);
            values.clear();
        }
        bd.setTransactionSuccessful();
        bd.endTransaction();
    }

    public List<OsTipo> buscar()
    {
        List<OsTipo> list = new ArrayList<OsTipo>();
        OsTipo osTipo;
        String[] colunas = new String[]{"codigo", "descricao"};
        String orderBy = "descricao ASC";

        Cursor cursor =  bd.query("os_tipo", colunas, null, null, null, null, orderBy);

        // A count of zero skips the loop and returns an empty list. The guard is needed because
        // the do-while reads the first row before it calls moveToNext.
        if(cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            do
            {
                osTipo = null;
                try { osTipo = new OsTipo(); } catch (Exception e) { e.printStackTrace(); }
                osTipo.setCodigo( cursor.getString(0) );
                osTipo.setDescricao( cursor.getString(1) );
                list.add(osTipo);
            } while( cursor.moveToNext() );
        }
        cursor.close();
        return list;
    }

    public OsTipo buscarPorCodigo(String codigo)
    {
        OsTipo item = null;
        String[] colunas = new String[]{"codigo", "descricao"};
        String selection = "codigo = ?";
        String[] args = new String[]{String.valueOf(codigo)};
        String orderBy = "descricao ASC";

        Cursor cursor =  bd.query("os_tipo", colunas, selection, args, null, null, orderBy);

        // Returns null when nothing matches; if codigo repeats, the first row in descricao order
        // is the one returned.
        if(cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            try
            {
                OsTipo novo = new OsTipo();
                novo.setCodigo( cursor.getString(0) );
                novo.setDescricao( cursor.getString(1) );
                item = novo;
            }
            catch (Exception e) {}
        }
        cursor.close();

        return item;
    }

    public List<OsTipo> buscarValidos()
    {
        List<OsTipo> list = new ArrayList<>();
        OsTipo item;
        String[] colunas = new String[]{"codigo", "descricao"};
        // Excludes codigo 0, and by SQL rules also rows with a null codigo; rows with codigo 0, 1
        // and 2 yield only 1 and 2, sorted by descricao.
        String selection = "codigo != 0";
        String orderBy = "descricao ASC";

        Cursor cursor =  bd.query("os_tipo", colunas, selection, null, null, null, orderBy);

        if(cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            do
            {
                item = null;
                try { item = new OsTipo(); } catch (Exception e) { e.printStackTrace(); }
                item.setCodigo( cursor.getString(0) );
                item.setDescricao( cursor.getString(1) );
                list.add(item);
            } while( cursor.moveToNext() );
        }
        cursor.close();
        return list;
    }
}
