/*
 * Stores print ports per user in the local "usuario_porta_impressao" table, with codigo,
 * codigoPorta, porta and descricao columns. The constructor takes a writable database from a new
 * BDCore, and all methods share it. inserirList writes a JSON array in one transaction.
 * buscarPortasImpressao returns the rows whose codigo matches a given user code.
 */
package br.com.wellafen.app.admh_android_phone.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.wellafen.app.admh_android_phone.model.UsuarioPortaImpressao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class UsuarioPortaImpressaoDAO {

    private SQLiteDatabase bd;

    public UsuarioPortaImpressaoDAO(Context context) {

        BDCore auxBD = new BDCore(context);
        bd = auxBD.getWritableDatabase();

    }

    public void inserir(UsuarioPortaImpressao impressao) {

        ContentValues valores = new ContentValues();

        valores.put("codigo", impressao.getCodigo());
        valores.put("codigoPorta", impressao.getCodigoPorta());
        valores.put("porta", impressao.getPorta());
        valores.put("descricao", impressao.getDescricao());
        bd.insert("usuario_porta_impressao", null, valores);

    }

    public void inserirList(JSONArray array) {

        UsuarioPortaImpressao usuarioPortaImpressao;
        ContentValues valores = new ContentValues();
        bd.beginTransaction();
        // The try/finally makes endTransaction run even if an insert throws. In that case
        // setTransactionSuccessful was never reached, so the whole batch is rolled back.
        try {
        for (int i = 0; i < array.length(); i++) {
            usuarioPortaImpressao = null;
            try {
                usuarioPortaImpressao = new UsuarioPortaImpressao(array.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed element is logged and skipped, and the others are still written.
                continue;
            }

            valores.put("codigo", usuarioPortaImpressao.getCodigo());
            valores.put("codigoPorta", usuarioPortaImpressao.getCodigoPorta());
            valores.put("porta", usuarioPortaImpressao.getPorta());
            valores.put("descricao", usuarioPortaImpressao.getDescricao());
            bd.insert("usuario_porta_impressao", null, valores);
            // The shared ContentValues is cleared so that one row's values never reach the next.
            valores.clear();
        }
        // Success is marked only after the loop finishes, so the commit happens at endTransaction
        // in the finally block.
        bd.setTransactionSuccessful();
        } finally {
            bd.endTransaction();
        }

    }

    public List<UsuarioPortaImpressao> buscarPortasImpressao(String codigoUsuario){

        List<UsuarioPortaImpressao> list = new ArrayList<>();
        String[] colunas = {"codigo", "codigoPorta", "porta", "descricao"};
        // The query filters on codigo with a bound argument. A user with two stored ports yields a
        // list of two entries, and an unknown code yields an empty list.
        Cursor cursor = bd.query("usuario_porta_impressao", colunas, "codigo = ?", new String[]{String.valueOf(codigoUsuario)}, null, null, null);
        UsuarioPortaImpressao usuarioPortaImpressao;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                usuarioPortaImpressao = null;
                try {
                    usuarioPortaImpressao = new UsuarioPortaImpressao();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Columns 0 to 3 follow colunas: codigo, codigoPorta, porta and descricao.
                usuarioPortaImpressao.setCodigo(cursor.getString(0));
                usuarioPortaImpressao.setCodigoPorta(cursor.getString(1));
                usuarioPortaImpressao.setPorta(cursor.getString(2));
                usuarioPortaImpressao.setDescricao(cursor.getString(3));
                list.add(usuarioPortaImpressao);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return list;

    }

}
