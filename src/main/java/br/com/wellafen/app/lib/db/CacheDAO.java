/*
 * Keeps a single-table SQLite cache of text results, each keyed by a resource name and an optional
 * parameters string and stamped with the time it was last written. The constructor opens one
 * writable connection that every method shares. Each public method first checks that this
 * connection is still open, so after close() it does nothing or returns null. updateCache looks
 * the row up through the matching getCache overload and then updates or inserts it, so reads and
 * writes match a null parameters value the same way.
 */
package br.com.wellafen.app.lib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Calendar;
import java.util.Date;

/**
 * Database access object para cache.
 */
public class CacheDAO extends SQLiteOpenHelper {

    protected static final String DATABASE_NAME = "cache.db";
    protected static final int DATABASE_VERSION = 1;
    /**
     * A row is identified by its name and parameters pair, and parameters may be null, which is
     * why lookups for that case use IS NULL instead of equality.
     */
    private static final String SCRIPT_CREATE = "" +
            "CREATE TABLE cache (" +
            "name TEXT NOT NULL, " +
            "parameters TEXT, " +
            "result TEXT NOT NULL, " +
            "updated_at INTEGER NOT NULL, " +
            "PRIMARY KEY (name, parameters)" +
            "); ";
    private final String TABLE = "cache";
    private final String[] COLUMNS = new String[]{
            "name",
            "parameters",
            "result",
            "updated_at"
    };
    private SQLiteDatabase db;

    /**
     * Construtor
     *
     * @param contexto, contexto.
     */
    public CacheDAO(Context contexto) {
        super(contexto, DATABASE_NAME, null, DATABASE_VERSION);
        // Opening the connection here runs onCreate on first use, so the table exists before any
        // other method runs, and the same connection is kept for the object's whole life.
        this.db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SCRIPT_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Cached rows can be thrown away, so an upgrade only empties the table and keeps the
        // existing table definition.
        db.execSQL("DELETE FROM cache;");
    }

    /**
     * Deletar todo o cache.
     */
    public void clearAll() {
        // After close() the shared connection is closed, and this call returns without doing
        // anything instead of throwing.
        if (!this.db.isOpen()) return;
        db.execSQL("DELETE FROM cache;");
    }

    /**
     * Salva ou modifica o cache
     *
     * @param name,       nome do recurso;
     * @param parameters, parametros da consulta
     * @param result,     valor.
     */
    public void updateCache(String name, String parameters, String result) {
        if (!this.db.isOpen()) return;

        String whereClause = null;
        String[] whereArgs = null;
        Cache cache;

        // A null parameters value cannot be matched with "= ?", so the null case uses IS NULL and
        // binds only the name, and the lookup and the later update share this condition.
        if (parameters != null) {
            whereClause = "name = ?" + " AND parameters = ?";
            whereArgs = new String[]{name, parameters};
            cache = getCache(name, parameters);
        } else {
            whereClause = "name = ?" + " AND parameters IS NULL";
            whereArgs = new String[]{name};
            cache = getCache(name);
        }

        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("parameters", parameters);
        values.put("result", result);
        // The timestamp is in epoch milliseconds, and the getters read it back as a Date.
        values.put("updated_at", Calendar.getInstance().getTimeInMillis());

        // If the row exists, its result and timestamp are overwritten in place, and otherwise a
        // new row is inserted, so calling updateCache("news", null, "[...]") twice leaves one row
        // whose updated_at is the time of the second call.
        if (cache != null) {
            db.update(TABLE, values, whereClause, whereArgs);
        } else {
            db.insert(TABLE, null, values);
        }
    }

    /**
     * Busca o cache de um recurso especifico
     *
     * @param name, nome do recurso;
     * @return Cache, recurso ou valor.
     */
    public Cache getCache(String name) {
        if (!this.db.isOpen()) return null;

        String whereClause = "name = ?" + " AND parameters IS NULL ";
        String[] whereArgs = new String[]{name};

        Cursor cursor = db.query(TABLE, COLUMNS, whereClause, whereArgs, null, null, null);

        Cache cache = null;
        // Only the first matching row is read, and parameters is not copied because every row this
        // query can match has it null.
        if (cursor.moveToNext()) {
            cache = new Cache();
            cache.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            cache.setValue(cursor.getString(cursor.getColumnIndexOrThrow("result")));
            cache.setUpdatedAt(new Date(cursor.getLong(cursor.getColumnIndexOrThrow("updated_at"))));
        }

        cursor.close();
        return cache;
    }

    /**
     * Busca o cache de um recurso especifico
     *
     * @param name,       nome do recurso;
     * @param parameters, parametros da requisição.
     * @return Cache, recurso ou valor.
     */
    public Cache getCache(String name, String parameters) {
        if (!this.db.isOpen()) return null;
        // Callers with no parameters should use the one-argument overload, which matches the null
        // case with IS NULL.
        String whereClause = "name = ?" + " and parameters  = ? ";
        String[] whereArgs = new String[]{name, parameters};

        Cursor cursor = db.query(TABLE, COLUMNS, whereClause, whereArgs, null, null, null);

        Cache cache = null;
        if (cursor.moveToNext()) {
            cache = new Cache();
            cache.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            cache.setParameters(cursor.getString(cursor.getColumnIndexOrThrow("parameters")));
            cache.setValue(cursor.getString(cursor.getColumnIndexOrThrow("result")));
            cache.setUpdatedAt(new Date(cursor.getLong(cursor.getColumnIndexOrThrow("updated_at"))));

        }

        cursor.close();
        return cache;
    }

    @Override
    public void close() {
        // Closes only the shared connection, after which every method returns early through its
        // isOpen check, and this instance never reopens it.
        db.close();
    }
}
