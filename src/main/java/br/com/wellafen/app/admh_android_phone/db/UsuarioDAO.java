/*
 * Manages user records with codigo, nome and funcao in the local "usuario" table. The constructor
 * takes a writable database from a new BDCore, and every method reuses it. Users are written one
 * by one or in a batch from a JSON array. buscar lists them in name order, and existeUsuario
 * checks whether a code is present.
 */
package br.com.wellafen.app.admh_android_phone.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.wellafen.app.admh_android_phone.model.Usuario;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class UsuarioDAO {

    private SQLiteDatabase bd;

    public UsuarioDAO(Context context) {

        BDCore auxBD = new BDCore(context);
        bd = auxBD.getWritableDatabase();

    }

    public void inserir(Usuario usuario) {

        ContentValues valores = new ContentValues();

        valores.put("codigo", usuario.getCodigo());
        valores.put("nome", usuario.getNome());
        valores.put("funcao", usuario.getFuncao());
        bd.insert("usuario", null, valores);

    }

    public void inserirList(JSONArray array) {

        Usuario usuario;
        ContentValues valores = new ContentValues();
        // The batch runs in one transaction, committed after the loop at endTransaction.
        bd.beginTransaction();
        for (int i = 0; i < array.length(); i++) {
            usuario = null;
            try {
                usuario = new Usuario(array.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
                // A JSON element that fails to parse is logged and skipped.
                continue;
            }

            valores.put("codigo", usuario.getCodigo());
            valores.put("nome", usuario.getNome());
            valores.put("funcao", usuario.getFuncao());
            bd.insert("usuario", null, valores);
            // Clearing the reused ContentValues keeps the previous user's keys out of the next
            // insert.
            valores.clear();
        }
        bd.setTransactionSuccessful();
        bd.endTransaction();

    }

    public List<Usuario> buscar() {

        List<Usuario> list = new ArrayList<>();
        String[] colunas = {"codigo", "nome", "funcao"};
        // Users come back sorted by nome in ascending order.
        Cursor cursor = bd.query("usuario", colunas, null, null, null, null, "nome ASC");
        Usuario usuario;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                usuario = null;
                try {
                    usuario = new Usuario();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                usuario.setCodigo(cursor.getString(0));
                usuario.setNome(cursor.getString(1));
                usuario.setFuncao(cursor.getString(2));
                list.add(usuario);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return list;

    }

    public boolean existeUsuario(String codigoUsuario) {

        List<Usuario> list = new ArrayList<>();
        String[] colunas = {"codigo", "nome", "funcao"};
        // The code is bound as a selection argument rather than placed in the SQL text. For "42",
        // the query is codigo = ? with the argument "42". String.valueOf turns a null code into
        // the text "null".
        Cursor cursor = bd.query("usuario", colunas, "codigo = ?", new String[]{String.valueOf(codigoUsuario)}, null, null, "nome ASC");
        // This is true when at least one row has that code and false when none does.
        boolean existe = cursor.getCount() > 0;
        cursor.close();
        return existe;

    }

}
