/*
 * Persists Pdv records in the pdv table, nine columns from codigo through quantidadeProdutos, and
 * rebuilds them from query cursors. Inserts go one by one, or as a JSONArray batch inside a single
 * transaction. Reads return all rows, rows with a nonzero codigo, or rows whose codigo is in a
 * given list, always sorted by descricao. Every method uses the writable handle opened in the
 * constructor, and each reader maps cursor columns by position, in the order of its column array.
 */
package br.com.wellafen.app.admh_android_phone.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.wellafen.app.admh_android_phone.model.Pdv;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PdvDAO {

    private SQLiteDatabase bd;

    public PdvDAO(Context context)
    {
        BDCore auxBd = new BDCore(context);
        bd = auxBd.getWritableDatabase();
    }

    public void inserir(Pdv item)
    {
        ContentValues values = new ContentValues();
        values.put("codigo", item.getCodigo());
        values.put("descricao", item.getDescricao());
        values.put("abreviatura", item.getAbreviatura());
        // The six fields from automatizado through quantidadeProdutos are read back by the queries
        // below with getInt at positions 3 to 8.
        values.put("automatizado", item.getAutomatizado());
        values.put("exigeComanda", item.getExigeComanda());
        values.put("exigeGarcom", item.getExigeGarcom());
        values.put("nicp", item.getNicp());
        values.put("niec", item.getNiec());
        values.put("quantidadeProdutos", item.getQuantidadeProdutos());
        bd.insert("pdv", null, values);
    }

    public void inserirList(JSONArray array)
    {
        Pdv item = null;
        ContentValues values = new ContentValues();

        bd.beginTransaction();
        for(int i = 0 ; i < array.length() ; i++)
        {
            // A parse failure prints the error and continues, so that element is never inserted
            // while the rest of the batch is.
            try { item = new Pdv( array.getJSONObject(i) ); } catch (JSONException e) { e.printStackTrace(); item = null; continue; }

            values.put("codigo", item.getCodigo());
            values.put("descricao", item.getDescricao());
            values.put("abreviatura", item.getAbreviatura());
            values.put("automatizado", item.getAutomatizado());
            values.put("exigeComanda", item.getExigeComanda());
            values.put("exigeGarcom", item.getExigeGarcom());
            values.put("nicp", item.getNicp());
            values.put("niec", item.getNiec());
            values.put("quantidadeProdutos", item.getQuantidadeProdutos());
            bd.insert("pdv", null, values);
            values.clear();
        }
        bd.setTransactionSuccessful();
        bd.endTransaction();
    }

    public List<Pdv> buscarTodos()
    {
        List<Pdv> list = new ArrayList<>();
        Pdv item;
        // The positions in this array fix the cursor indexes used below: 0 to 2 are read as
        // strings and 3 to 8 as ints. A column added here must be read at its new index.
        String[] colunas = new String[]{"codigo", "descricao", "abreviatura", "automatizado", "exigeComanda", "exigeGarcom", "nicp", "niec", "quantidadeProdutos"};
        String orderBy = "descricao ASC";

        Cursor cursor =  bd.query("pdv", colunas, null, null, null, null, orderBy);

        // Guards the do-while, which reads before its first moveToNext; with no rows the method
        // returns an empty list.
        if(cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            do
            {
                item = null;
                try { item = new Pdv(); } catch (Exception e) { e.printStackTrace(); }
                item.setCodigo( cursor.getString(0) );
                item.setDescricao( cursor.getString(1) );
                item.setAbreviatura( cursor.getString(2) );
                item.setAutomatizado( cursor.getInt(3) );
                item.setExigeComanda( cursor.getInt(4) );
                item.setExigeGarcom( cursor.getInt(5) );
                item.setNicp( cursor.getInt(6) );
                item.setNiec( cursor.getInt(7) );
                item.setQuantidadeProdutos( cursor.getInt(8) );

                list.add(item);
            } while( cursor.moveToNext() );
        }
        cursor.close();
        return list;
    }

    public List<Pdv> buscarValidos()
    {
        List<Pdv> list = new ArrayList<>();
        Pdv item;
        String[] colunas = new String[]{"codigo", "descricao", "abreviatura", "automatizado", "exigeComanda", "exigeGarcom", "nicp", "niec", "quantidadeProdutos"};
        // Filters out codigo 0, and also rows with a null codigo, since NULL != 0 is not true in
        // SQL.
        String selection = "codigo != 0";
        String orderBy = "descricao ASC";

        Cursor cursor =  bd.query("pdv", colunas, selection, null, null, null, orderBy);

        if(cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            do
            {
                item = null;
                try { item = new Pdv(); } catch (Exception e) { e.printStackTrace(); }
                item.setCodigo( cursor.getString(0) );
                item.setDescricao( cursor.getString(1) );
                item.setAbreviatura( cursor.getString(2) );
                item.setAutomatizado( cursor.getInt(3) );
                item.setExigeComanda( cursor.getInt(4) );
                item.setExigeGarcom( cursor.getInt(5) );
                item.setNicp( cursor.getInt(6) );
                item.setNiec( cursor.getInt(7) );
                item.setQuantidadeProdutos( cursor.getInt(8) );

                list.add(item);
            } while( cursor.moveToNext() );
        }
        cursor.close();
        return list;
    }

    public List<Pdv> buscarPorCodigo(List<Integer> codigos_pdv)
    {
        List<Pdv> resultado = new ArrayList<>();
        Pdv item;
        String[] colunas = new String[]{"codigo", "descricao", "abreviatura", "automatizado", "exigeComanda", "exigeGarcom", "nicp", "niec", "quantidadeProdutos" };
        // The list's toString is stripped of its brackets and placed straight into the SQL text.
        // For codigos_pdv [3, 7], "[3, 7]" becomes "3, 7", so the selection reads codigo in (3,
        // 7). No bound arguments are used, so the values enter the query exactly as written.
        String selection = "codigo in ("+ codigos_pdv.toString().replace("[", "").replace("]", "") +")";
        String orderBy = "descricao ASC";

        Cursor cursor =  bd.query("pdv", colunas, selection, null, null, null, orderBy);

        // Rows come back in descricao order, not in the order of codigos_pdv, and a code with no
        // matching row does not appear.
        if(cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            do
            {
                item = null;
                try { item = new Pdv(); } catch (Exception e) { e.printStackTrace(); }
                item.setCodigo( cursor.getString(0) );
                item.setDescricao( cursor.getString(1) );
                item.setAbreviatura( cursor.getString(2) );
                item.setAutomatizado( cursor.getInt(3) );
                item.setExigeComanda( cursor.getInt(4) );
                item.setExigeGarcom( cursor.getInt(5) );
                item.setNicp( cursor.getInt(6) );
                item.setNiec( cursor.getInt(7) );
                item.setQuantidadeProdutos( cursor.getInt(8) );

                resultado.add(item);
            } while( cursor.moveToNext() );
        }
        cursor.close();
        return resultado;
    }
}
