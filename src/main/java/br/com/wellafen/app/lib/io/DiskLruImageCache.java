package br.com.wellafen.app.lib.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Cache de bitmaps em disco (PNG) sobre o DiskLruCache. As chaves precisam seguir o padrao do
 * DiskLruCache ([a-z0-9_-], ate 64 caracteres), como as do BitmapWorkerTask.getDiskMediaKey.
 * Falhas de leitura ou escrita sao registradas e tratadas como ausencia.
 */
public class DiskLruImageCache {

    private static final String TAG = DiskLruImageCache.class.getSimpleName();
    private static final int APP_VERSION = 1;
    private static final int VALUE_COUNT = 1;

    private DiskLruCache mDiskCache;

    public DiskLruImageCache(File diretorio, long tamanhoMaximo) throws IOException {
        mDiskCache = DiskLruCache.open(diretorio, APP_VERSION, VALUE_COUNT, tamanhoMaximo);
    }

    public void put(String key, Bitmap bitmap) {
        DiskLruCache.Editor editor = null;
        try {
            editor = mDiskCache.edit(key);
            // null quando outra gravacao da mesma chave esta em andamento.
            if (editor == null) return;
            OutputStream out = editor.newOutputStream(0);
            boolean gravou = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            if (gravou) {
                editor.commit();
                mDiskCache.flush();
            } else {
                editor.abort();
            }
        } catch (IOException e) {
            Log.w(TAG, e);
            if (editor != null) editor.abortUnlessCommitted();
        }
    }

    public Bitmap getBitmap(String key) {
        Bitmap bitmap = null;
        try {
            DiskLruCache.Snapshot snapshot = mDiskCache.get(key);
            if (snapshot != null) {
                bitmap = BitmapFactory.decodeStream(snapshot.getInputStream(0));
                snapshot.close();
            }
        } catch (IOException e) {
            Log.w(TAG, e);
        }
        return bitmap;
    }

    public boolean containsKey(String key) {
        boolean contem = false;
        try {
            DiskLruCache.Snapshot snapshot = mDiskCache.get(key);
            contem = snapshot != null;
            if (snapshot != null) snapshot.close();
        } catch (IOException e) {
            Log.w(TAG, e);
        }
        return contem;
    }
}
