/*
 * Loads one bitmap for a Media item off the main thread and shows it in an ImageView if that view
 * is still waiting for this task. doInBackground first tries the optional disk cache, then decodes
 * a local image, builds a video thumbnail, calls the generic loader, or downloads from a URL,
 * optionally resizing and circle-cropping, and stores the result in the enabled caches. Each view
 * is tied to its pending task through an AsyncDrawable placeholder that holds a weak reference,
 * which cancelPotentialWork and onPostExecute read to drop outdated work. Caches, sizes, cropping
 * and the listener must be set before execute, because doInBackground reads them on the worker
 * thread.
 */
package br.com.wellafen.app.lib.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import androidx.collection.LruCache;

import br.com.wellafen.app.lib.io.DiskLruImageCache;
import br.com.wellafen.app.lib.util.HttpUtils;
import br.com.wellafen.app.lib.util.ImageUtils;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;

/**
 * Tarefa assíncrona de carregamento de bitmaps.
 */
public class BitmapWorkerTask extends AsyncTask<Object, Void, Bitmap> {

    /**
     * The reference is weak so a pending load does not keep a discarded view alive, and get() may
     * return null by the time the result arrives.
     */
    private final WeakReference<ImageView> imageViewReference;
    private BitmapWorkerListener listener;
    private Media media = null;
    private boolean cropCircle = false;

    /**
     * The memory cache is keyed by the raw media path, while the disk cache uses the UUID key from
     * getDiskMediaKey, and both stay null unless enabled.
     */
    private LruCache<String, Bitmap> mMemoryCache = null;
    private DiskLruImageCache mDiskLruImageCache = null;
    /**
     * A value of -1 means unset, and only positive values are acted on when a downloaded image is
     * scaled.
     */
    private int requiredWidth = -1;
    private int requiredHeight = -1;
    private int maxWidthHeight = -1;

    public BitmapWorkerTask(ImageView imageView) {
        imageViewReference = new WeakReference<ImageView>(imageView);
    }

    public void enableCache(LruCache<String, Bitmap> lruCache) {
        mMemoryCache = lruCache;
    }

    public void enableDiskCache(DiskLruImageCache diskCache) {
        mDiskLruImageCache = diskCache;
    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        Bitmap bm = null;
        // The media is kept in a field so cancelPotentialWork can compare it against a newer
        // request for the same view.
        this.media = (Media) params[0];

        try {
            // A disk hit skips decoding, scaling and cropping, so the stored bitmap is returned
            // exactly as it was saved.
            bm = getImageFromDiskCache(media);
            if (bm == null) {

                if (this.media.getType() == Media.TYPE.IMAGE) {
                    // Local files are decoded with a fixed 100 by 100 sampling target, whatever
                    // required or maximum dimensions are set on the task.
                    bm = ImageUtils.decodeSampledBitmapFromFile(this.media.getPath(), 100, 100);

                } else if (this.media.getType() == Media.TYPE.VIDEO) {
                    bm = ThumbnailUtils.createVideoThumbnail(this.media.getPath(),
                            MediaStore.Video.Thumbnails.MICRO_KIND);

                } else if (this.media.getType() == Media.TYPE.GENERIC) {
                    bm = media.getGenericLoad().loadBitmpap();

                } else {
                    // Request image
                    URL mURL = new URL(this.media.getPath());
                    URLConnection conn = mURL.openConnection();
                    // Any type other than image, video or generic is treated as a URL, and the two
                    // timeouts limit how long the worker thread can block.
                    conn.setConnectTimeout(HttpUtils.CONNECTION_TIMOUT);
                    conn.setReadTimeout(10000);
                    conn.connect();
                    InputStream inputStream = conn.getInputStream();
                    BufferedInputStream bufInputStream = new BufferedInputStream(inputStream);
                    try {
                        bm = BitmapFactory.decodeStream(bufInputStream);

                        if (bm != null) {
                            // Exact dimensions win when both are positive, and otherwise a bitmap
                            // wider or taller than the maximum is scaled to a square of that size,
                            // so 800x600 with a maximum of 500 becomes 500x500 while 400x300 is
                            // left unchanged.
                            if (requiredWidth > 0 && requiredHeight > 0) {
                                bm = Bitmap.createScaledBitmap(bm, requiredWidth, requiredHeight, true);
                            } else if (maxWidthHeight > 0 && (bm.getWidth() > maxWidthHeight || bm.getHeight() > maxWidthHeight)) {
                                bm = Bitmap.createScaledBitmap(bm, maxWidthHeight, maxWidthHeight, true);
                            }
                        }
                    } finally {
                        // The streams are closed even when decoding throws, and the exception
                        // still reaches the outer catch.
                        bufInputStream.close();
                        inputStream.close();
                    }
                }

                // Cropping applies to every freshly loaded source after any scaling, so the copy
                // that gets cached is already cropped.
                if (cropCircle) bm = ImageUtils.getCroppedBitmap(bm);
            }
            // Disk hits also reach this line, so a bitmap found on disk is copied into the memory
            // cache, and the path check is needed because both cache keys are built from the path.
            if (this.media.getPath() != null && bm != null) addBitmapToCache(bm);

        } catch (Exception e) {
            // Any failure, such as a network error or a missing file, yields null instead of an
            // exception, and onPostExecute and the listener then receive that null.
            bm = null;
        }
        return bm;
    }

    public void setRequiredDimensions(int width, int height) {
        this.requiredWidth = width;
        this.requiredHeight = height;
    }

    public void setMaxWidthHeight(int max) {
        this.maxWidthHeight = max;
    }

    public static String getDiskMediaKey(Media media) {
        String result = null;
        try {
            // This is a name-based UUID of the path bytes, so the same path always gives the same
            // key, and if the encoding is unavailable the key is null and disk caching is skipped.
            UUID uuid = UUID.nameUUIDFromBytes(media.getPath().getBytes("utf8"));
            result = uuid.toString();
        } catch (UnsupportedEncodingException e) {
            Log.w(null, e);
        }
        return result;
    }

    private Bitmap getImageFromDiskCache(Media media) {
        String key = getDiskMediaKey(media);
        return (mDiskLruImageCache != null && key != null) ? mDiskLruImageCache.getBitmap(key) : null;
    }

    private void addBitmapToCache(Bitmap bm) {
        // Existing entries are never replaced, so in each cache the first bitmap stored for a path
        // is the one kept.
        if (mMemoryCache != null && mMemoryCache.get(media.getPath()) == null)
            mMemoryCache.put(media.getPath(), bm);
        String key = BitmapWorkerTask.getDiskMediaKey(media);
        if (mDiskLruImageCache != null && key != null && !mDiskLruImageCache.containsKey(key))
            mDiskLruImageCache.put(key, bm);
    }

    // Once complete, see if ImageView is still around and set bitmap.
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A cancelled task never sets its bitmap, but the listener still runs and receives null.
        if (isCancelled()) bitmap = null;
        if (imageViewReference != null && bitmap != null) {
            ImageView imageView = imageViewReference.get();
            BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
            // Only the task that the view's placeholder currently points to may set the image, so
            // if the view was reused for another request this result is dropped.
            if (this == bitmapWorkerTask) {
                if (imageView != null) imageView.setImageBitmap(bitmap);
            }
        }
        if (listener != null) listener.onBitmapLoaded(bitmap);
    }

    /**
     * Returns true when the caller should start a new load, either because no task is attached or
     * because the attached task was for different media and has been cancelled. Returns false when
     * the same media is already loading, so no duplicate is started.
     */
    public static boolean cancelPotentialWork(Media media, ImageView imageView) {
        boolean result = true;
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null) {
            final Media bitmapWorkerMedia = bitmapWorkerTask.media;
            if (bitmapWorkerMedia == null || !bitmapWorkerMedia.equals(media)) {
                bitmapWorkerTask.cancel(true);
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Finds the task through the view's current drawable, and returns null for a drawable that is
     * not an AsyncDrawable or for a task that has already been collected.
     */
    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        BitmapWorkerTask result = null;
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable downloadedDrawable = (AsyncDrawable) drawable;
                result = downloadedDrawable.getBitmapWorkerTask();
            }
        }
        return result;
    }

    public void setListener(BitmapWorkerListener listener) {
        this.listener = listener;
    }

    /**
     * Drawable that will be used as temporary image while the real one is downloaded.
     */
    public static class AsyncDrawable extends BitmapDrawable {
        /**
         * The reference is weak so the placeholder does not keep a finished task alive.
         */
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }

    public boolean isCropCircle() {
        return cropCircle;
    }

    public void setCropCircle(boolean cropCircle) {
        this.cropCircle = cropCircle;
    }

    /**
     * Called from onPostExecute after every run, including cancelled ones, with either the bitmap
     * or null.
     */
    public interface BitmapWorkerListener {
        public void onBitmapLoaded(Bitmap bitmap);
    }

    public interface WorkerTask {
        public void exec();
    }


}
