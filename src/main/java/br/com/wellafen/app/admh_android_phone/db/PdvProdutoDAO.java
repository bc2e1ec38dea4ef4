/*
 * Keeps pdv_produto rows, which link a codigoPdv and a codigoGrupoProduto to a codigoProduto with
 * a price text in valor, and maps them to PdvProduto objects. The price is reformatted to two
 * decimals before insert, whether the row comes singly or from a JSONArray batch in one
 * transaction. Reads return all rows, or those for one codigoPdv or one codigoGrupoProduto,
 * through the writable handle opened in the constructor. Every query sorts by the numeric value of
 * the price text.
 */
package br.com.wellafen.app.admh_android_phone.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.wellafen.app.admh_android_phone.model.PdvProduto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PdvProdutoDAO {
    private SQLiteDatabase bd;

    public PdvProdutoDAO(Context context)
    {
        BDCore auxBd = new BDCore(context);
        bd = auxBd.getWritableDatabase();
    }

    public void inserir(PdvProduto pdvProduto)
    {
        ContentValues values = new ContentValues();
        values.put("codigoPdv", pdvProduto.getCodigoPdv());
        values.put("codigoGrupoProduto", pdvProduto.getCodigoGrupoProduto());
        values.put("codigoProduto", pdvProduto.getCodigoProduto());

        //aqui tira a virgula do valor e coloca 2 casas decimais. EX: de 56,6 para 56,60
        values.put("valor", String.format("%.2f", Double.valueOf(pdvProduto.getValor().replace(",", ".")) ) );
        // The stored valor follows the default locale of String.format: "56,6" is parsed as 56.6
        // and written as "56,60" or "56.60", depending on whether that locale uses a decimal
        // comma. A null or non-numeric valor throws before this insert.
        bd.insert("pdv_produto", null, values);

    }

    public void inserirList(JSONArray array)
    {
        PdvProduto item = null;
        ContentValues values = new ContentValues();

        bd.beginTransaction();
        // If Double.valueOf throws on a bad valor, setTransactionSuccessful is skipped, so
        // endTransaction in the finally rolls back every row inserted so far in the batch.
        try {
        for(int i = 0 ; i < array.length() ; i++)
        {
            try { item = new PdvProduto( array.getJSONObject(i) ); } catch (JSONException e) { e.printStackTrace(); item = null; }
            // A JSON parse failure leaves item null, and the element is skipped.
            if (item == null) continue;

            values.put("codigoPdv", item.getCodigoPdv());
            values.put("codigoGrupoProduto", item.getCodigoGrupoProduto());
            values.put("codigoProduto", item.getCodigoProduto());

            //aqui tira a virgula do valor e coloca 2 casas decimais. EX: de 56,6 para 56,60
            values.put("valor", String.format("%.2f", Double.valueOf(item.getValor().replace(",", ".")) ) );
            // ContentValues is not cleared here; every pass puts the same four keys, so each row
            // overwrites the previous row's values.
            bd.insert("pdv_produto", null, values);
        }
        bd.setTransactionSuccessful();
        } finally {
        bd.endTransaction();
        }
    }

    public List<PdvProduto> buscarTodos()
    {
        List<PdvProduto> pdvProdutos = new ArrayList<PdvProduto>();
        PdvProduto item;
        String[] colunas = new String[]{"codigoPdv", "codigoGrupoProduto", "codigoProduto", "valor"};
        // A text sort would put "10,00" before "9,50". Replacing the comma and casting to REAL
        // compares 10.0 with 9.5, so the lower prices come first.
        String orderBy = "CAST(REPLACE(valor, ',', '.') AS REAL) ASC";

        Cursor cursor =  bd.query("pdv_produto", colunas, null, null, null, null, orderBy);

        if(cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            do
            {
                item = null;
                try { item = new PdvProduto(); } catch (Exception e) { e.printStackTrace(); }
                item.setCodigoPdv( cursor.getString(0) );
                item.setCodigoGrupoProduto( cursor.getString(1) );
                item.setCodigoProduto( cursor.getString(2) );
                item.setValor( cursor.getString(3) );
                pdvProdutos.add(item);
            } while( cursor.moveToNext() );
        }
        cursor.close();
        return pdvProdutos;
    }

    public List<PdvProduto> buscarPorPdv(String codigoPdv)
    {
        List<PdvProduto> pdvProdutos = new ArrayList<PdvProduto>();
        PdvProduto item;
        String[] colunas = new String[]{"codigoPdv", "codigoGrupoProduto", "codigoProduto", "valor"};
        String selection = "codigoPdv = ?";
        String[] args = new String[]{String.valueOf(codigoPdv)};
        String orderBy = "CAST(REPLACE(valor, ',', '.') AS REAL) ASC";

        Cursor cursor =  bd.query("pdv_produto", colunas, selection, args, null, null, orderBy);

        // Guards the do-while, which reads before its first moveToNext; no match returns an empty
        // list.
        if(cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            do
            {
                item = null;
                try { item = new PdvProduto(); } catch (Exception e) { e.printStackTrace(); }
                item.setCodigoPdv( cursor.getString(0) );
                item.setCodigoGrupoProduto( cursor.getString(1) );
                item.setCodigoProduto( cursor.getString(2) );
                item.setValor( cursor.getString(3) );
                pdvProdutos.add(item);
            } while( cursor.moveToNext() );
        }
        cursor.close();
        return pdvProdutos;
    }

    public List<PdvProduto> buscarPorGrupo(String codigoGrupoProduto)
    {
        List<PdvProduto> pdvProdutos = new ArrayList<PdvProduto>();
        PdvProduto item;
        String[] colunas = new String[]{"codigoPdv", "codigoGrupoProduto", "codigoProduto", "valor"};
        String selection = "codigoGrupoProduto = ?";
        String[] args = new String[]{String.valueOf(codigoGrupoProduto)};
        String orderBy = "CAST(REPLACE(valor, ',', '.') AS REAL) ASC";

        Cursor cursor =  bd.query("pdv_produto", colunas, selection, args, null, null, orderBy);

        if(cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            do
            {
                item = null;
                try { item = new PdvProduto(); } catch (Exception e) { e.printStackTrace(); }
                item.setCodigoPdv( cursor.getString(0) );
                item.setCodigoGrupoProduto( cursor.getString(1) );
                item.setCodigoProduto( cursor.getString(2) );
                item.setValor( cursor.getString(3) );
                pdvProdutos.add(item);
            } while( cursor.moveToNext() );
        }
        cursor.close();
        return pdvProdutos;
    }
}
