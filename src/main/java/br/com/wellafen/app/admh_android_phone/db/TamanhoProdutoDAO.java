/*
 * Keeps product sizes in the local "tamanho_produto" table, with codigo, descricao, fatias and
 * sabores columns. The constructor takes a writable database from a new BDCore, and the instance
 * uses it for all calls. inserir writes one row, and inserirList writes the rows of a JSON array
 * inside one transaction. buscar returns the rows ordered by descricao.
 */
package br.com.wellafen.app.admh_android_phone.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.wellafen.app.admh_android_phone.model.TamanhoProduto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TamanhoProdutoDAO {

    private SQLiteDatabase bd;

    public TamanhoProdutoDAO(Context context) {

        BDCore auxBD = new BDCore(context);
        bd = auxBD.getWritableDatabase();

    }

    public void inserir(TamanhoProduto produto) {

        ContentValues valores = new ContentValues();

        valores.put("codigo", produto.getCodigo());
        valores.put("descricao", produto.getDescricao());
        valores.put("fatias", produto.getFatias());
        valores.put("sabores", produto.getSabores());
        bd.insert("tamanho_produto", null, valores);

    }

    public void inserirList(JSONArray array) {

        TamanhoProduto tamanho;
        ContentValues valores = new ContentValues();
        // One transaction covers the whole array, and nothing is committed until
        // setTransactionSuccessful and endTransaction run at the end.
        bd.beginTransaction();
        for (int i = 0; i < array.length(); i++) {
            tamanho = null;
            try {
                tamanho = new TamanhoProduto(array.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed element is logged and skipped, so an array of five with one bad
                // entry inserts four rows.
                continue;
            }

            valores.put("codigo", tamanho.getCodigo());
            valores.put("descricao", tamanho.getDescricao());
            valores.put("fatias", tamanho.getFatias());
            valores.put("sabores", tamanho.getSabores());
            bd.insert("tamanho_produto", null, valores);
            // Clearing the shared ContentValues stops keys from one row carrying over to the next.
            valores.clear();
        }
        bd.setTransactionSuccessful();
        bd.endTransaction();

    }

    public List<TamanhoProduto> buscar() {

        List<TamanhoProduto> list = new ArrayList<>();
        String[] colunas = {"codigo", "descricao", "fatias", "sabores"};
        // Rows come back sorted by descricao in descending order.
        Cursor cursor = bd.query("tamanho_produto", colunas, null, null, null, null, "descricao DESC");
        TamanhoProduto tamanho;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                tamanho = null;
                try {
                    tamanho = new TamanhoProduto();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tamanho.setCodigo(cursor.getString(0));
                tamanho.setDescricao(cursor.getString(1));
                // fatias and sabores are read as ints, unlike the string columns.
                tamanho.setFatias(cursor.getInt(2));
                tamanho.setSabores(cursor.getInt(3));
                // A row whose object the list already contains, as judged by TamanhoProduto's
                // equals, is left out, so a repeated size appears once.
                if (!list.contains(tamanho)){
                    list.add(tamanho);
                }

            } while (cursor.moveToNext());
        }
        cursor.close();

        return list;

    }

}
