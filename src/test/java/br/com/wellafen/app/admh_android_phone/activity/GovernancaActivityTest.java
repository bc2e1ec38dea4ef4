/*
 * Checks the housekeeping screen against an AdmhServer started for each test. It covers the unit
 * summary, the toast when nothing is selected, each filter and the guest toggle. It also covers
 * status changes on selected units, the maintenance reason dialog, the notes dialog and the jump
 * to posting charges. Helpers pick spinner labels, apply filters through the reload menu item,
 * select units by clicking their rows, and read each unit's status and position from the list
 * items. Every change and filter waits on the list's progress bar through
 * CheckinActivityTest.aguardar, and unit state carries over from step to step.
 */
package br.com.wellafen.app.admh_android_phone.activity;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.wellafen.app.admh_android_phone.AppSession;
import br.com.wellafen.app.admh_android_phone.AppTestRunner;
import br.com.wellafen.app.admh_android_phone.Harness;
import br.com.wellafen.app.admh_android_phone.HomeActivity;
import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.model.GovernancaItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.AdmhServer;

import static br.com.wellafen.app.admh_android_phone.activity.CheckinActivityTest.aguardar;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class GovernancaActivityTest {
    private AdmhServer server;

    @Before
    public void setUp() throws Exception {
        server = AppSession.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static GovernancaItem unidade(GovernancaActivity governanca, String uh) {
        ListView lista = governanca.findViewById(R.id.listViewUnidades);
        for (int i = 0; i < lista.getCount(); i++)
            if (((GovernancaItem) lista.getItemAtPosition(i)).getUh().equals(uh)) return (GovernancaItem) lista.getItemAtPosition(i);
        // A missing unit fails the test with its number instead of returning null.
        throw new AssertionError("UH " + uh + " não listada");
    }

    /** The units listed after a reload with the filters given (unit type, position, status as the spinners show them; group). */
    static String filtrar(GovernancaActivity governanca, String tipo, String posicao, String status, String grupo) {
        escolher(governanca.findViewById(R.id.spinnerFiltroTipoUH), tipo);
        escolher(governanca.findViewById(R.id.spinnerFiltroPosicao), posicao);
        escolher(governanca.findViewById(R.id.spinnerFiltroStatusGovernanca), status);
        ((EditText) governanca.findViewById(R.id.editTextFiltroGrupoUH)).setText(grupo);
        // Each call sets all four filters, with "" choosing a blank item, so earlier filters do
        // not carry over; the unfiltered call after the LUXO ones lists all four units again. The
        // reload menu item applies them, then the progress bar is awaited.
        shadowOf(governanca).clickMenuItem(R.id.ic_reload);
        aguardar(governanca, R.id.progressBarListUnidades, null);
        ListView lista = governanca.findViewById(R.id.listViewUnidades);
        StringBuilder uhs = new StringBuilder();
        for (int i = 0; i < lista.getCount(); i++) uhs.append(' ').append(((GovernancaItem) lista.getItemAtPosition(i)).getUh());
        // Numbers are joined with leading spaces and trimmed, so an empty list yields "".
        return uhs.toString().trim();
    }

    static void escolher(Spinner spinner, String texto) {
        for (int i = 0; i < spinner.getCount(); i++)
            if (spinner.getItemAtPosition(i).toString().equals(texto)) spinner.setSelection(i);
    }

    static void selecionar(GovernancaActivity governanca, String... uhs) {
        ListView lista = governanca.findViewById(R.id.listViewUnidades);
        // A fresh row view from the adapter is passed to each click. Each number given is clicked
        // once, in argument order.
        for (String uh : uhs)
            for (int i = 0; i < lista.getCount(); i++)
                if (((GovernancaItem) lista.getItemAtPosition(i)).getUh().equals(uh))
                    lista.performItemClick(lista.getAdapter().getView(i, null, lista), i, i);
    }

    /** Selects the units, taps the status button and returns the status each one shows after the reload. */
    static String alterar(GovernancaActivity governanca, int botao, String status, String... uhs) {
        selecionar(governanca, uhs);
        governanca.findViewById(botao).performClick();
        // The expected toast names the status and the count of units; two units give "em 2
        // UH(s).".
        aguardar(governanca, R.id.progressBarListUnidades, "Status alterado para " + status + " em " + uhs.length + " UH(s).");
        StringBuilder r = new StringBuilder();
        // Each unit contributes its displayed status and position, space separated, in argument
        // order.
        for (String uh : uhs) r.append(' ').append(unidade(governanca, uh).getGovernanca()).append(' ').append(unidade(governanca, uh).getPosicao());
        return r.toString().trim();
    }

    @Test
    public void filtersStatusChangesNotesAndPostOnAUnit() {
        HomeActivity home = AppSession.home(server);
        home.findViewById(R.id.linearLayoutGovernanca).performClick();
        GovernancaActivity governanca = (GovernancaActivity) Harness.follow(home);
        aguardar(governanca, R.id.progressBarListUnidades, null);
        assertEquals("4 UH(s): 1 ocupada(s), 2 livre(s), 1 indisponível(is)", ((TextView) governanca.findViewById(R.id.textViewLinha)).getText().toString());

        governanca.findViewById(R.id.linearLayoutSujo).performClick();
        Harness.waitUntil(() -> "Pelo menos uma unidade deve ser selecionada para alterar o status.".equals(ShadowToast.getTextOfLatestToast()));

        // Filters are checked one at a time against units 101, 102, 201 and 202. LUXO together
        // with group "1" matches none.
        assertEquals("101", filtrar(governanca, "", "Ocupada", "", ""));
        assertEquals("102", filtrar(governanca, "", "", "Sujo", ""));
        assertEquals("201 202", filtrar(governanca, "LUXO", "", "", ""));
        assertEquals("", filtrar(governanca, "LUXO", "", "", "1"));
        // The guest toggle is tapped before the unfiltered reload, after which 101 shows its two
        // guests on separate lines.
        governanca.findViewById(R.id.linearLayoutExibirHospedes).performClick();
        assertEquals("101 102 201 202", filtrar(governanca, "", "", "", ""));
        assertEquals("Roberto Lima\nSandra Lima", unidade(governanca, "101").getHospede());

        // The status change keeps each position: 101 stays O and 102 stays L.
        assertEquals("LIMPEZA O LIMPEZA L", alterar(governanca, R.id.linearLayoutLimpeza, "LIMPEZA", "101", "102"));
        selecionar(governanca, "102");
        governanca.findViewById(R.id.linearLayoutManutencao).performClick();
        // Maintenance first asks for a reason in a dialog, and the change is made on OK. 102 then
        // shows the short label MANUT. and position I.
        Dialog motivo = ShadowDialog.getLatestDialog();
        ((EditText) motivo.findViewById(R.id.editTextMotivo)).setText("Chuveiro/torneira com vazamento");
        motivo.findViewById(R.id.imageViewOk).performClick();
        aguardar(governanca, R.id.progressBarListUnidades, "Status alterado para MANUTENCAO em 1 UH(s).");
        assertEquals("MANUT. I", unidade(governanca, "102").getGovernanca() + " " + unidade(governanca, "102").getPosicao());
        // The shown labels differ from the status names in the toast: LIMPO shows as LIMPA, and
        // SUJO as SUJA.
        assertEquals("LIMPA L", alterar(governanca, R.id.linearLayoutLimpo, "LIMPO", "202"));
        assertEquals("SUJA L", alterar(governanca, R.id.linearLayoutSujo, "SUJO", "201"));

        // The notes dialog of 102 shows the reason.
        ListView lista = governanca.findViewById(R.id.listViewUnidades);
        // Row 1 is read as unit 102, the place it holds in the unfiltered list.
        lista.getAdapter().getView(1, null, lista).findViewById(R.id.imageViewObservacoes).performClick();
        assertEquals("Chuveiro/torneira com vazamento", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editTextObs)).getText().toString());

        selecionar(governanca, "101");
        governanca.findViewById(R.id.linearLayoutLancar).performClick();
        // Posting with 101 selected starts the charges screen for that unit, with governanca as
        // the calling screen.
        assertEquals("LancamentosActivity 1 101 unidade governanca", CheckinActivityTest.lancamento(governanca));
    }
}
