/*
 * Stores and reads payment-form rows of the local "recebimento" table for the Recebimento model.
 * Each instance asks a new BDCore for a writable database in its constructor and keeps it for
 * every later call. Rows go in one at a time through inserir, or in a batch from a JSON array
 * through inserirList. buscar reads all rows back as model objects.
 */
package br.com.wellafen.app.admh_android_phone.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.wellafen.app.admh_android_phone.model.Recebimento;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RecebimentoDAO {

    final int MAXIMA_DESCRICAO = 20;

    private SQLiteDatabase bd;

    public RecebimentoDAO(Context context) {

        BDCore auxBD = new BDCore(context);
        bd = auxBD.getWritableDatabase();

    }

    public void inserir(Recebimento recebimento) {

        ContentValues valores = new ContentValues();

        valores.put("codigoForma", recebimento.getCodigoForma());
        valores.put("detalhe", recebimento.getDetalhe());
        valores.put("cartao", recebimento.getCartao());
        valores.put("parcelar", recebimento.getParcelar());
        // These are the same four columns that buscar reads back, under the same names.
        bd.insert("recebimento", null, valores);

    }

    public void inserirList(JSONArray array) {

        Recebimento tamanho;
        ContentValues valores = new ContentValues();
        // All inserts share one transaction, so they are committed together when endTransaction
        // runs after setTransactionSuccessful.
        bd.beginTransaction();
        for (int i = 0; i < array.length(); i++) {
            tamanho = null;
            try {
                tamanho = new Recebimento(array.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
                // An element that cannot be parsed is logged and skipped, and the remaining
                // elements are still inserted.
                continue;
            }

            valores.put("codigoForma", tamanho.getCodigoForma());
            valores.put("detalhe", tamanho.getDetalhe());
            valores.put("cartao", tamanho.getCartao());
            valores.put("parcelar", tamanho.getParcelar());
            bd.insert("recebimento", null, valores);
            // Clearing the reused ContentValues keeps one element's keys from leaking into the
            // next insert.
            valores.clear();
        }
        bd.setTransactionSuccessful();
        bd.endTransaction();

    }

    public List<Recebimento> buscar() {

        List<Recebimento> list = new ArrayList<>();
        String[] colunas = {"codigoForma", "detalhe", "cartao", "parcelar"};
        Cursor cursor = bd.query("recebimento", colunas, null, null, null, null, null);
        Recebimento recebimento;
        // An empty table skips the loop, and an empty list is returned.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                recebimento = null;
                try {
                    recebimento = new Recebimento();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cursor indexes 0 to 3 follow the order of colunas, so codigoForma is column 0
                // and parcelar is column 3.
                recebimento.setCodigoForma(cursor.getString(0));
                recebimento.setDetalhe(cursor.getString(1));
                recebimento.setCartao(cursor.getString(2));
                recebimento.setParcelar(cursor.getString(3));
                list.add(recebimento);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return list;

    }

}
