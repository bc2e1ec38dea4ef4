/*
 * Loads a generated red PNG through BitmapWorkerTask with memory and disk caches and circle
 * cropping, using native graphics so pixel reads are real. The carrega helper sets a listener,
 * starts the task and pumps the main looper until the listener fires or ten seconds pass. The
 * first task must scale, crop, set the ImageView's bitmap and fill both caches. After the file is
 * deleted, a second task with an empty memory cache must still get the cropped bitmap from the
 * disk cache and store it in its own memory cache.
 */
package br.com.wellafen.app.lib.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.collection.LruCache;

import br.com.wellafen.app.admh_android_phone.AppTestRunner;
import br.com.wellafen.app.lib.io.DiskLruImageCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapWorkerTaskTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Executa a tarefa e roda o looper principal ate o listener receber o bitmap. */
    private Bitmap carrega(BitmapWorkerTask tarefa, Media media) throws InterruptedException {
        final AtomicReference<Bitmap> carregado = new AtomicReference<>();
        // A flag separate from the bitmap, so a listener called with null still ends the wait and
        // null is returned.
        final boolean[] chamou = {false};
        tarefa.setListener(bitmap -> { carregado.set(bitmap); chamou[0] = true; });
        tarefa.execute(media);
        long limite = System.currentTimeMillis() + 10000;
        while (!chamou[0] && System.currentTimeMillis() < limite) {
            // Idling runs whatever has been posted to the main looper, which the listener callback
            // needs; the short sleep gives the worker time between idles.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails if ten seconds pass with no callback.
        assertTrue(chamou[0]);
        return carregado.get();
    }

    @Test
    public void carregaArquivoPelosCachesDeMemoriaEDisco() throws Exception {
        File arquivo = new File(context.getCacheDir(), "foto.png");
        Bitmap original = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        original.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(arquivo)) {
            original.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Media media = new Media(Media.TYPE.IMAGE, arquivo.getPath());
        // With LruCache's default sizeOf, each entry counts as 1, so this holds up to 10 bitmaps.
        LruCache<String, Bitmap> memoria = new LruCache<>(10);
        // Disk cache in a subfolder of the app's cache directory, with 1024 * 1024 as its size
        // limit.
        DiskLruImageCache disco = new DiskLruImageCache(new File(context.getCacheDir(), "imagens"), 1024 * 1024);

        ImageView imageView = new ImageView(context);
        BitmapWorkerTask tarefa = new BitmapWorkerTask(imageView);
        // The view carries an AsyncDrawable bound to this task before it runs; the result is later
        // expected as the view's drawable.
        imageView.setImageDrawable(new BitmapWorkerTask.AsyncDrawable(context.getResources(), null, tarefa));
        tarefa.enableCache(memoria);
        tarefa.enableDiskCache(disco);
        tarefa.setCropCircle(true);

        Bitmap bitmap = carrega(tarefa, media);
        // 400x300 reduzido por 2 para o alvo 100x100, recortado em circulo.
        assertEquals(200, bitmap.getWidth());
        assertEquals(150, bitmap.getHeight());
        // The centre pixel (100, 75) stays red, while corner (0, 0) lies outside the circle and is
        // fully transparent.
        assertEquals(Color.RED, bitmap.getPixel(100, 75));
        assertEquals(0, Color.alpha(bitmap.getPixel(0, 0)));
        assertSame(bitmap, ((BitmapDrawable) imageView.getDrawable()).getBitmap());
        // The memory cache is keyed by the file path and the disk cache by getDiskMediaKey.
        assertSame(bitmap, memoria.get(arquivo.getPath()));
        assertTrue(disco.containsKey(BitmapWorkerTask.getDiskMediaKey(media)));

        // Sem o arquivo, outra tarefa ainda obtem o bitmap do cache em disco.
        assertTrue(arquivo.delete());
        // A fresh memory cache, so with the file deleted the bitmap can only come from the disk
        // cache.
        LruCache<String, Bitmap> memoria2 = new LruCache<>(10);
        BitmapWorkerTask tarefa2 = new BitmapWorkerTask(new ImageView(context));
        tarefa2.enableCache(memoria2);
        tarefa2.enableDiskCache(disco);
        Bitmap doDisco = carrega(tarefa2, media);
        assertNotNull(doDisco);
        assertEquals(200, doDisco.getWidth());
        assertEquals(0, Color.alpha(doDisco.getPixel(0, 0)));
        assertSame(doDisco, memoria2.get(arquivo.getPath()));
    }
}
