package br.com.wellafen.app.admh_android_phone.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Static helpers shared by the screens: preferences, messages, HTTP calls, images and the default
 * colours of the layout.
 */
public class Utils {

    // Action bar background and the colour of its icons and of the drawer text, which must contrast.
    public static int DEFAULT_COLLOR_ACTION_BAR = Color.parseColor("#1F3A5F");
    public static int DEFAULT_COLLOR_ICON_FONT_ACTION_BAR = Color.parseColor("#FFFFFF");
    // Footer background and the footer text colour, which must contrast.
    public static int DEFAULT_COLLOR_RODAPE = Color.parseColor("#424242");
    public static int DEFAULT_COLLOR_BACKGROUND = Color.parseColor("#FFFFFF");
    public static int DEFAULT_COLLOR_ICON_FONT = Color.parseColor("#1F3A5F");

    private static final int CONNECTION_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 7000;
    // The import returns every table at once, so its reply may take much longer.
    private static final int READ_TIMEOUT_IMPORTACAO = 60000;

    // Characters that may go raw in a URL path: unreserved, sub-delims (without "+"), ":", "@"
    // and "/". A raw "+" is sent as %2B, because the callers already turned their encoded spaces
    // into %20, so a "+" left in the URL is always a real plus sign.
    private static final String PERMITIDOS_URL =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-._~!$&'()*,;=:@/";
    private static final char[] HEXA = "0123456789ABCDEF".toCharArray();

    /**
     * Reads a text preference. A missing key gives def, and a null def gives "", so the result is
     * never null.
     */
    public static String getPreferences(Context context, String file, String key, String def) {
        String valor = context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, def);
        return valor == null ? "" : valor;
    }

    /**
     * Writes with commit(), so the next read, even in the same method, sees the new value.
     */
    public static void setPreferences(Context context, String file, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Removes every key of the preferences file.
     */
    public static void removeFilePreferences(Context context, String file) throws Exception {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Short Toast. It is posted to the main Looper because some callers run on background threads.
     */
    public static void message(Context context, final String mensagem) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, mensagem, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Calls setEnabled on the root and on every descendant. Clickable state is left alone, because
     * the permission checks use setClickable.
     */
    public static void enableComponentes(ViewGroup root, boolean enabled) {
        root.setEnabled(enabled);
        for (int i = 0; i < root.getChildCount(); i++) {
            View filho = root.getChildAt(i);
            if (filho instanceof ViewGroup) {
                enableComponentes((ViewGroup) filho, enabled);
            } else {
                filho.setEnabled(enabled);
            }
        }
    }

    /**
     * Request with the given method (always "GET"). Returns the body of a 2xx reply, or null.
     */
    public static String loadData(String url, String method) throws Exception {
        return executa(url, method, null, null, READ_TIMEOUT);
    }

    /**
     * POST of body with the given Content-Type. Returns the body of a 2xx reply, or null.
     */
    public static String loadDataPost(String url, String body, String contentType) throws Exception {
        return executa(url, "POST", body, contentType, READ_TIMEOUT);
    }

    /**
     * POST without a body, used by the import. Returns the body of a 2xx reply, or null.
     */
    public static String httpPost(String url) throws Exception {
        return executa(url, "POST", null, null, READ_TIMEOUT_IMPORTACAO);
    }

    private static String executa(String url, String method, String body, String contentType, int readTimeout) {
        HttpURLConnection conexao = null;
        try {
            conexao = (HttpURLConnection) montaUrl(url).openConnection();
            conexao.setConnectTimeout(CONNECTION_TIMEOUT);
            conexao.setReadTimeout(readTimeout);
            conexao.setRequestMethod(method);
            conexao.setUseCaches(false);
            if (method.equalsIgnoreCase("POST")) {
                conexao.setDoOutput(true);
                byte[] dados = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
                if (contentType != null) {
                    conexao.setRequestProperty("Content-Type", contentType);
                }
                conexao.setFixedLengthStreamingMode(dados.length);
                OutputStream out = conexao.getOutputStream();
                out.write(dados);
                out.close();
            }
            int status = conexao.getResponseCode();
            if (status < 200 || status > 299) {
                return null;
            }
            InputStream in = conexao.getInputStream();
            ByteArrayOutputStream resposta = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int lidos;
            while ((lidos = in.read(buffer)) != -1) {
                resposta.write(buffer, 0, lidos);
            }
            in.close();
            return new String(resposta.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        } finally {
            if (conexao != null) {
                conexao.disconnect();
            }
        }
    }

    /**
     * The callers hand over the final URL: some segments are already percent-encoded and others
     * are raw (JSON, spaces, quotes). Existing %XX sequences are kept, and every other character
     * that may not go raw in a request path (space, quote, braces, "?", "#", non-ASCII, ...) is
     * percent-encoded as UTF-8, so the server decodes each segment back to what was sent.
     */
    private static URL montaUrl(String url) throws Exception {
        int inicio = url.indexOf("://");
        int barra = inicio < 0 ? -1 : url.indexOf('/', inicio + 3);
        if (barra < 0) {
            return new URL(url);
        }
        StringBuilder sb = new StringBuilder(url.substring(0, barra));
        byte[] bytes = url.substring(barra).getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xFF;
            if (b == '%' && i + 2 < bytes.length && ehHexa(bytes[i + 1]) && ehHexa(bytes[i + 2])) {
                sb.append('%');
            } else if (b < 0x80 && PERMITIDOS_URL.indexOf(b) >= 0) {
                sb.append((char) b);
            } else {
                sb.append('%').append(HEXA[b >> 4]).append(HEXA[b & 0x0F]);
            }
        }
        return new URL(sb.toString());
    }

    private static boolean ehHexa(byte b) {
        return (b >= '0' && b <= '9') || (b >= 'A' && b <= 'F') || (b >= 'a' && b <= 'f');
    }

    public static int convertDpToPixels(int dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * True for screens of at least 600dp on the smallest side, or of the large size class.
     */
    public static boolean isTablet(Context context) throws Exception {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.smallestScreenWidthDp >= 600
                || (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Tints every ImageView under root with the given colour.
     */
    public static void switchCollorIcons(LinearLayout root, int color) {
        trocaCorIcones(root, color);
    }

    private static void trocaCorIcones(ViewGroup root, int color) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View filho = root.getChildAt(i);
            if (filho instanceof ImageView) {
                ((ImageView) filho).setColorFilter(color);
            } else if (filho instanceof ViewGroup) {
                trocaCorIcones((ViewGroup) filho, color);
            }
        }
    }

    /**
     * Decodes the camera output getExternalFilesDir(null)/image.jpg, reduced so that neither side
     * exceeds 1024 px. Returns null when the file is missing or unreadable.
     */
    public static Bitmap getBitmapFoto(Context context) {
        try {
            File pasta = context.getExternalFilesDir(null);
            if (pasta == null) {
                return null;
            }
            File arquivo = new File(pasta.getAbsolutePath() + File.separator + "image.jpg");
            if (!arquivo.exists()) {
                return null;
            }
            BitmapFactory.Options opcoes = new BitmapFactory.Options();
            opcoes.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(arquivo.getAbsolutePath(), opcoes);
            int amostra = 1;
            while (opcoes.outWidth / amostra > 1024 || opcoes.outHeight / amostra > 1024) {
                amostra *= 2;
            }
            opcoes = new BitmapFactory.Options();
            opcoes.inSampleSize = amostra;
            return BitmapFactory.decodeFile(arquivo.getAbsolutePath(), opcoes);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns a rotated copy, or null when there is no bitmap.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) throws Exception {
        if (source == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Compresses the bitmap and returns standard Base64 on one line (NO_WRAP).
     */
    public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality) throws Exception {
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        image.compress(compressFormat, quality, saida);
        return Base64.encodeToString(saida.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Accepts standard or URL-safe Base64, with or without padding. Returns null on failure.
     */
    public static Bitmap decodeBase64(String input) {
        try {
            String texto = input.trim().replace('-', '+').replace('_', '/');
            byte[] bytes = Base64.decode(texto, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }
}
