/*
 * Drives the whole app under Robolectric with native graphics. start launches SplashActivity
 * beside a local AdmhServer, seguir keeps the main looper running and launches each activity the
 * current one starts, passo turns one text step into a view action, and mostrar renders and prints
 * the final screen. The field tela is the shared state: every id lookup, menu click and screenshot
 * uses the current activity, and seguir replaces it whenever a new one starts. When a dialog is
 * showing, view names are looked up in it first and then in the activity.
 */
package br.com.wellafen.app.admh_android_phone;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

import backend.AdmhServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs the app as its host does, SplashActivity first, beside the back end's
 * stand-in on 127.0.0.1:${porta} (default 8080). The steps in -Dpassos ("type ID TEXT; click ID; select ID TEXT;
 * menu ID; wait SECONDS"), if any, are done as a user would; the screen reached is written to target/tela.png
 * and its visible texts are printed. The plain test run skips this class.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "pt-rBR-w360dp-h640dp")
public class AppStart {
    /**
     * The activity on screen; it starts as the splash and seguir replaces it each time the current
     * one starts another.
     */
    private Activity tela;

    @Test
    public void start() throws Exception {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        AdmhServer server = new AdmhServer();
        // A -Dporta of 0 asks for a free port, as AppSession.server does with start(0); the next
        // line prints the port actually bound.
        server.start(Integer.parseInt(System.getProperty("porta", "8080")));
        try {
            System.out.println("Back end's stand-in at 127.0.0.1:" + server.getPort());
            tela = Harness.launch(SplashActivity.class, null);
            // Moves the looper clock three seconds ahead so timed posts on the splash come due;
            // seguir then gives the app up to ten seconds of real time to open the next screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            seguir(10000);
            // With no -Dpassos the split gives one empty string, and blank items between
            // semicolons are skipped. Each step splits into at most three parts so TEXT keeps its
            // spaces: "type editTextSenhaUsuario minha senha" gives [type, editTextSenhaUsuario,
            // minha senha].
            for (String passo : System.getProperty("passos", "").split(";")) {
                if (!passo.trim().isEmpty()) passo(passo.trim().split("\\s+", 3));
            }
            mostrar();
        } finally {
            // Runs even when a step throws, so the port is released.
            server.stop();
        }
    }

    private void passo(String[] p) {
        System.out.println("> " + String.join(" ", p));
        switch (p[0]) {
            // A type step with no TEXT clears the field.
            case "type": ((TextView) view(p[1])).setText(p.length > 2 ? p[2] : ""); break;
            case "click": view(p[1]).performClick(); break;
            case "select": {
                AdapterView<?> lista = (AdapterView<?>) view(p[1]);
                for (int i = 0; i < lista.getCount(); i++) {
                    // Each row is built through the adapter, so a row matches either on the item's
                    // string value or on a text it shows on screen; the first match wins.
                    View item = lista.getAdapter().getView(i, null, lista);
                    if (!String.valueOf(lista.getItemAtPosition(i)).equals(p[2]) && !mostra(item, p[2])) continue;
                    // A Spinner takes setSelection, like a choice from its drop-down; other lists
                    // get an item click so their OnItemClickListener runs.
                    if (lista instanceof Spinner) lista.setSelection(i);
                    else lista.performItemClick(item, i, lista.getItemIdAtPosition(i));
                    break;
                }
                // A select with no matching row does nothing and raises no error; a select without
                // TEXT fails on p[2].
                break;
            }
            case "menu": shadowOf(tela).clickMenuItem(id(p[1])); break;
            // Advances the looper clock and runs the timed work that falls due; no real time
            // passes.
            case "wait": shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(p[1]))); break;
            default: throw new IllegalArgumentException("unknown step " + p[0]);
        }
        // After every step the app gets up to three seconds to open a new screen.
        seguir(3000);
    }

    /** Runs the app until it opens another screen (which is then shown) or the time is up. */
    private void seguir(long ms) {
        // Polls about every 20 ms: idle runs whatever is queued on the main looper, including
        // results that background threads have posted, and a newly started activity is launched
        // and becomes tela. The deadline is then reset to 1.5 seconds later, so a chain of screens
        // that open each other is followed as long as each one opens within that window.
        long fim = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < fim) {
            shadowOf(Looper.getMainLooper()).idle();
            android.content.Intent proxima = shadowOf(tela).getNextStartedActivity();
            if (proxima != null) {
                try {
                    // The intent's component names the class to launch, and the same intent is
                    // handed to the launch.
                    tela = Harness.launch(Class.forName(proxima.getComponent().getClassName()).asSubclass(Activity.class), proxima);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                fim = System.currentTimeMillis() + 1500;
            }
            // The real sleep gives the app's background threads and the server time to answer
            // between idles; an interrupt ends the wait early.
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
    }

    private Dialog dialogo() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing counts; a dismissed latest dialog gives null, so
        // lookups fall back to the activity.
        return d != null && d.isShowing() ? d : null;
    }

    private int id(String nome) {
        // Resolves an id name such as editTextChave in the app's package; an unknown name gives 0,
        // which view then reports as "no view".
        return tela.getResources().getIdentifier(nome, "id", tela.getPackageName());
    }

    private View view(String nome) {
        // A view in a showing dialog wins over one with the same id in the activity behind it.
        View v = dialogo() != null ? dialogo().findViewById(id(nome)) : null;
        if (v == null) v = tela.findViewById(id(nome));
        if (v == null) throw new IllegalArgumentException("no view " + nome + " on " + tela.getClass().getSimpleName());
        return v;
    }

    /** Whether the row shows the text, as a user sees it. */
    private static boolean mostra(View v, String texto) {
        // A TextView matches only on its whole text; groups are searched depth first through all
        // their children.
        if (v instanceof TextView) return ((TextView) v).getText().toString().equals(texto);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (mostra(((ViewGroup) v).getChildAt(i), texto)) return true;
        }
        return false;
    }

    private void mostrar() throws Exception {
        System.out.println("Screen: " + tela.getClass().getSimpleName());
        View raiz = tela.getWindow().getDecorView();
        desenhar(raiz, "target/tela.png");
        textos(raiz);
        if (dialogo() != null) {
            System.out.println("Dialog:");
            desenhar(dialogo().getWindow().getDecorView(), "target/tela-dialogo.png");
            textos(dialogo().getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("Last message: " + ShadowToast.getTextOfLatestToast());
    }

    private static void desenhar(View v, String arquivo) throws Exception {
        // At least 1x1, since createBitmap rejects a zero size, which a view that was never laid
        // out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(arquivo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Written " + arquivo);
    }

    private static void textos(View v) {
        // Hidden views are skipped together with everything below them.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // getId() is -1 when a view has no id, so those views print with an empty name.
            String nome = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
            System.out.println("  " + nome + ": " + ((TextView) v).getText());
        }
        // Adapter views are not descended into, so list rows are left out of the printout.
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) textos(((ViewGroup) v).getChildAt(i));
        }
    }
}
