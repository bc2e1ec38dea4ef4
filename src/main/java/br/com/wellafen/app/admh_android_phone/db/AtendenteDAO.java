/*
 * Reads and writes rows of the atendente table through a database handle opened once in the
 * constructor via BDCore. Rows go in one at a time from a model object, or in bulk from a JSON
 * array inside a single transaction. Reads map each cursor row back into an Atendente by column
 * position, so every campos array must keep the same order as the getString/getInt calls that
 * follow it. Role filters compare the integer flag columns with 1. Read errors are shown to the
 * user through Utils.message, and the caller gets what was collected so far instead of an
 * exception.
 */
package br.com.wellafen.app.admh_android_phone.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.wellafen.app.admh_android_phone.model.Atendente;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AtendenteDAO {
    /**
     * Writable handle from getWritableDatabase, kept for the lifetime of the DAO and shared by
     * every method.
     */
    private SQLiteDatabase bd;
    /**
     * Filter codes accepted by buscar: 1 to 4 each select rows whose matching flag column equals
     * 1, 5 selects rows with any of the three OS flags set, and 0 applies no filter.
     */
    public static final int TODOS = 0;
    public static final int LANCAMENTO = 1;
    public static final int SOLICITANTE = 2;
    public static final int EXECUTANTE = 3;
    public static final int CONFERENTE = 4;
    public static final int OSs = 5;

    /**
     * Each DAO builds its own BDCore. On a fresh install, the first getWritableDatabase call runs
     * BDCore.onCreate, so the table exists before any insert or query here.
     */
    public AtendenteDAO(Context contexto) {
        BDCore admBD = new BDCore(contexto);
        bd = admBD.getWritableDatabase();
    }

    public void inserir(Atendente atendente) {
        // Envolve a criacao e execucao do SQL num metodo de banco de dados
        ContentValues valores;

        // Keys must match the column names in BDCore's CREATE_ATENDENTE, and _id is left out so
        // SQLite assigns it. All seven columns are NOT NULL, so a null getter result makes
        // SQLiteDatabase.insert return -1 and log the error instead of throwing.
        valores = new ContentValues();
        valores.put("codigo", atendente.getCodigo());
        valores.put("nome", atendente.getNome());
        valores.put("fazLancamento", atendente.getFazLancamento());
        valores.put("oSsolicitante", atendente.getoSsolicitante());
        valores.put("oSexecutante", atendente.getoSexecutante());
        valores.put("oSconferente", atendente.getoSconferente());
        valores.put("temImagem", atendente.getTemImagem());

        // Insere a linha no Banco de Dados atravez do metodo insert(tabela, coluna nula, valores);
        bd.insert("atendente", null, valores);
    }

    public void inserirList(JSONArray jsonArray) {
        // Envolve a criacao e execucao do SQL num metodo de banco de dados
        ContentValues valores;
        Atendente atendente = null;

        // One ContentValues is reused for every element and cleared after each insert, so no value
        // from one element carries into the next row.
        valores = new ContentValues();

        // All inserts share one transaction and are committed together. If an exception escapes
        // before setTransactionSuccessful, endTransaction in the finally block rolls every row
        // back.
        bd.beginTransaction();
        try {
        for (int x = 0; x < jsonArray.length(); x++) {
            try {
                // An element that fails to parse is logged and skipped, and the remaining elements
                // are still inserted; with three elements where the second is malformed, two rows
                // are written.
                atendente = new Atendente(jsonArray.getJSONObject(x));
            } catch (JSONException e) {
                e.printStackTrace();
                atendente = null;
                continue;
            }

            valores.put("codigo", atendente.getCodigo());
            valores.put("nome", atendente.getNome());
            valores.put("fazLancamento", atendente.getFazLancamento());
            valores.put("oSsolicitante", atendente.getoSsolicitante());
            valores.put("oSexecutante", atendente.getoSexecutante());
            valores.put("oSconferente", atendente.getoSconferente());
            valores.put("temImagem", atendente.getTemImagem());

            // Insere a linha no Banco de Dados atravez do metodo insert(tabela, coluna nula, valores);
            bd.insert("atendente", null, valores);
            valores.clear();
        }
        bd.setTransactionSuccessful();
        } finally {
            bd.endTransaction();
        }
    }

    /**
     * @param tipo O tipo de filtro a ser usado:
     *             0  - sem filtro - lista todos
     *             1  - filtra pelos atendentes para lancamento de ocorrencias
     *             2  - filtra pelos atendentes para solicitar OS
     *             3  - filtra pelos atendentes para ser executantes de OS
     *             4  - filtra pelos atendentes para ser conferente de OS
     *             5  - filtra qualquer atendente ligado a OS
     * @param contexto Contexto de utilizacao
     * @return Uma lista de atendentes de acordo com o tipo solicitado
     */
    public List<Atendente> buscar(int tipo, Context contexto) {
        List<Atendente> list = new ArrayList<Atendente>();
        Cursor cursor = null;
        String[] campos = {"codigo",
                "nome",
                "fazLancamento",
                "oSsolicitante",
                "oSexecutante",
                "oSconferente",
                "temImagem"};
        String where=null;
        switch (tipo){
            case TODOS:
                where=null;
                break;
            case LANCAMENTO:
                where="fazLancamento = 1";
                break;
            case SOLICITANTE:
                where="oSsolicitante = 1";
                break;
            case EXECUTANTE:
                where="oSexecutante = 1";
                break;
            case CONFERENTE:
                where="oSconferente = 1";
                break;
            case OSs:
                where="oSsolicitante = 1 OR oSexecutante = 1 OR oSconferente = 1";
                break;
        }
        try {
            // Results are ordered by nome ascending. The getCount check skips the do-while on an
            // empty result, so the loop never reads from a cursor with zero rows.
            cursor = bd.query("atendente", campos, where, null, null, null, "nome ASC");
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Columns are read by index following the campos order: 0 and 1 as text (codigo,
                // nome), 2 to 6 as int flags.
                do {
                    Atendente aAtendente = new Atendente();
                    aAtendente.setCodigo(cursor.getString(0));
                    aAtendente.setNome(cursor.getString(1));
                    aAtendente.setFazLancamento(cursor.getInt(2));
                    aAtendente.setoSsolicitante(cursor.getInt(3));
                    aAtendente.setoSexecutante(cursor.getInt(4));
                    aAtendente.setoSconferente(cursor.getInt(5));
                    aAtendente.setTemImagem(cursor.getInt(6));
                    list.add(aAtendente);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any failure while querying or mapping is shown to the user, and the list built up to
            // that point is returned, so callers always get a non-null list.
            Utils.message(contexto,"Erro ao buscar atendente. Erro: " + e.getMessage());
        } finally {
            // Closing in finally releases the cursor on both the normal and the error path.
            if (cursor != null) cursor.close();
        }
        return list;
    }

    public List<Atendente> buscarValidos(Context contexto) {
        List<Atendente> list = new ArrayList<Atendente>();
        Cursor cursor = null;
        String[] campos = {"codigo",
                "nome",
                "fazLancamento",
                "oSsolicitante",
                "oSexecutante",
                "oSconferente",
                "temImagem"};
        try {
            cursor = bd.query("atendente", campos, null, null, null, null, "nome ASC");
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Atendente aAtendente=null;
                    try {
                        aAtendente = new Atendente();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    aAtendente.setCodigo(cursor.getString(0));
                    aAtendente.setNome(cursor.getString(1));
                    aAtendente.setFazLancamento(cursor.getInt(2));
                    aAtendente.setoSsolicitante(cursor.getInt(3));
                    aAtendente.setoSexecutante(cursor.getInt(4));
                    aAtendente.setoSconferente(cursor.getInt(5));
                    aAtendente.setTemImagem(cursor.getInt(6));
                    list.add(aAtendente);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Utils.message(contexto,"Erro ao buscar atendente. Erro: " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }

    /**
     * @param codigo Codigo do atendente
     * @param contexto Contexto de utilizacao
     * @return O atendente do codigo em questao
     */
    public Atendente buscarPorCodigo(String codigo, Context contexto) {
        Cursor cursor = null;
        Atendente aAtendente = null;
        String[] campos = {"codigo",
                "nome",
                "fazLancamento",
                "oSsolicitante",
                "oSexecutante",
                "oSconferente",
                "temImagem"};
        try {
            // The codigo is passed as a bound selection argument rather than concatenated into the
            // SQL.
            cursor = bd.query("atendente", campos, "codigo = ?", new String[]{String.valueOf(codigo)}, null, null, "nome ASC");
            // With no match, null is returned. The codigo column has no unique constraint, so when
            // several rows share it, only the first by nome is mapped.
            if (cursor.getCount()<=0) return aAtendente;
            cursor.moveToFirst();
            // A failure while mapping is caught here and leaves the result null without a message.
            // A failure in the query itself reaches the outer catch and is shown through
            // Utils.message.
            try{
                // So atribui o resultado quando todos os campos foram lidos
                Atendente novoAtendente = new Atendente();
                novoAtendente.setCodigo(cursor.getString(0));
                novoAtendente.setNome(cursor.getString(1));
                novoAtendente.setFazLancamento(cursor.getInt(2));
                novoAtendente.setoSsolicitante(cursor.getInt(3));
                novoAtendente.setoSexecutante(cursor.getInt(4));
                novoAtendente.setoSconferente(cursor.getInt(5));
                novoAtendente.setTemImagem(cursor.getInt(6));
                aAtendente = novoAtendente;
            }
            catch (Exception e){
            }
        } catch (Exception e) {
            Utils.message(contexto,"Erro ao buscar atendente. Erro: " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
        return aAtendente;
    }
}
