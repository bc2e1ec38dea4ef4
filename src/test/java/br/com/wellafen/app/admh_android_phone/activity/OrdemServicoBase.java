/*
 * Shared base for the service-order screen tests. Before each test it starts a server from
 * novoServidor, which subclasses can override to seed other data, and it stops that server after
 * the test. lista enters from Home into the order list and waits until loading ends. The static
 * helpers then drive the screens: reading list rows and icons, choosing spinner items, dates and
 * times, confirming, and supplying a camera capture. Waits key on the progress bar going invisible
 * and on a toast appearing.
 */
package br.com.wellafen.app.admh_android_phone.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import br.com.wellafen.app.admh_android_phone.AppSession;
import br.com.wellafen.app.admh_android_phone.Harness;
import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.model.OrdemServicoItem;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.AdmhServer;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the service-order tests share: the stand-in, the way in from Home and the gestures on the OS screens. */
abstract class OrdemServicoBase {
    AdmhServer server;

    /**
     * Called by inicia before each test; the result is what encerra stops afterwards.
     */
    AdmhServer novoServidor() throws Exception {
        return AppSession.server();
    }

    @Before
    public void inicia() throws Exception {
        server = novoServidor();
    }

    @After
    public void encerra() {
        server.stop();
    }

    /** Home, the service-order tile, and the list loaded. */
    OrdensServicoActivity lista() {
        // clica follows to the screen the tile starts. The list counts as loaded once its progress
        // bar stops being visible.
        return aguarda((OrdensServicoActivity) clica(AppSession.home(server), R.id.linearLayoutOrdemServico), R.id.progressBarListOrdensServicos);
    }

    static <T extends Activity> T aguarda(T a, int progresso) {
        // Keys on the progress bar rather than on row count, so an empty result also ends the
        // wait.
        Harness.waitUntil(() -> a.findViewById(progresso).getVisibility() != View.VISIBLE);
        return a;
    }

    static OrdensServicoActivity volta(Activity a) {
        // The screen that a returns to must be the order list; it is awaited the same way.
        return aguarda((OrdensServicoActivity) Harness.follow(a), R.id.progressBarListOrdensServicos);
    }

    static void recarrega(OrdensServicoActivity l) {
        // Reloading through the menu applies the filters currently set on screen.
        shadowOf(l).clickMenuItem(R.id.ic_reload);
        aguarda(l, R.id.progressBarListOrdensServicos);
    }

    /** Ticks the other statuses in the status filter's dialog ("Aberto" is ticked already), and reloads. */
    static void todas(OrdensServicoActivity l) {
        l.findViewById(R.id.spinnerFiltroStatus).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // clickOnItem toggles each entry, here positions 2, 3 and 4.
        for (int i = 2; i <= 4; i++) shadowOf(d).clickOnItem(i);
        ok(d);
        recarrega(l);
    }

    static List<String> numeros(OrdensServicoActivity l) {
        ListView lv = l.findViewById(R.id.listViewOrdensServicos);
        List<String> r = new ArrayList<>();
        // Order numbers come in adapter order, which is the order the tests assert.
        for (int i = 0; i < lv.getCount(); i++) r.add(((OrdemServicoItem) lv.getItemAtPosition(i)).getNumero());
        return r;
    }

    static View linha(Activity a, int lista, int i) {
        ListView lv = a.findViewById(lista);
        // A fresh row built from the adapter with no recycled view reflects the current data even
        // before layout.
        return lv.getAdapter().getView(i, null, lv);
    }

    static int imagem(View v, int id) {
        // The drawable's source resource id is compared directly with R.drawable constants.
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The status icon of the order's row. */
    static int icone(OrdensServicoActivity l, String numero) {
        return imagem(linha(l, R.id.listViewOrdensServicos, numeros(l).indexOf(numero)), R.id.imageViewStaus);
    }

    static OrdemServicoActivity abre(OrdensServicoActivity l, String numero) {
        int i = numeros(l).indexOf(numero);
        ((ListView) l.findViewById(R.id.listViewOrdensServicos)).performItemClick(linha(l, R.id.listViewOrdensServicos, i), i, i);
        return (OrdemServicoActivity) Harness.follow(l);
    }

    static Activity clica(Activity a, int id) {
        a.findViewById(id).performClick();
        return Harness.follow(a);
    }

    static void escolhe(Activity a, int spinner, String texto) {
        Spinner s = a.findViewById(spinner);
        // If no item matches, the selection is left as it was and the assertion reports what is
        // selected.
        for (int i = 0; i < s.getCount(); i++) if (s.getItemAtPosition(i).toString().equals(texto)) s.setSelection(i);
        assertEquals(texto, s.getSelectedItem().toString());
    }

    static void escreve(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String texto(Activity a, int id) {
        // Searching from the decor view covers the whole window of the activity.
        return texto(a.getWindow().getDecorView(), id);
    }

    /** What a screen shows in its fields (or a row in its texts): the non-empty visible ones, in layout order. */
    static String tela(Object tela) {
        List<String> r = new ArrayList<>();
        // For a row, all texts are collected; for an activity, only its editable fields are.
        if (tela instanceof View) junta((View) tela, TextView.class, r);
        else junta(((Activity) tela).getWindow().getDecorView(), EditText.class, r);
        return String.join(" | ", r);
    }

    static void junta(View v, Class<?> tipo, List<String> r) {
        // A hidden view is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) return;
        // EditText extends TextView, so the cast holds for either tipo.
        if (tipo.isInstance(v) && ((TextView) v).length() > 0) r.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) junta(((ViewGroup) v).getChildAt(i), tipo, r);
    }

    /** Taps the view that opens a date picker and picks the date (month 1..12). */
    static void data(Activity a, int id, int ano, int mes, int dia) {
        a.findViewById(id).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        ((ShadowDatePickerDialog) Shadow.extract(d)).getOnDateSetListenerCallback().onDateSet(d.getDatePicker(), ano, mes - 1, dia);
        d.dismiss();
    }

    static void hora(Activity a, int id, int hora, int minuto) {
        a.findViewById(id).performClick();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time is set on the dialog itself and takes effect through the positive button.
        d.updateTime(hora, minuto);
        ok(d);
    }

    static void ok(AlertDialog d) {
        d.getButton(BUTTON_POSITIVE).performClick();
        // Running pending main-looper tasks lets the click's effect land before the helper
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms, waits for the toast and returns it. */
    static String confirma(Activity a) {
        // Clearing old toasts keeps an earlier message from ending the wait.
        ShadowToast.reset();
        a.findViewById(R.id.linearLayoutConfirmar).performClick();
        Harness.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The camera, a device: the screen asks for a capture, the photo lands in image.jpg, and the result comes back. */
    static void fotografa(Activity a, int botao) throws Exception {
        // FileProvider keeps each authority's roots in a static cache; every test has a new files dir
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(botao).performClick();
        Intent captura = Harness.nextStarted(a);
        assertEquals("android.media.action.IMAGE_CAPTURE", captura.getAction());
        // A blank 64×48 JPEG is written as image.jpg under the external files dir before RESULT_OK
        // arrives with no data, so the screen has to read the file rather than the intent.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(a.getExternalFilesDir(null), "image.jpg"));
        shadowOf(a).receiveResult(captura, Activity.RESULT_OK, null);
    }
}
