/*
 * Tests the check-in screen against a per-test AdmhServer. The static helpers checkinR1002,
 * aguardar and lancamento are package-visible, so other tests in this package can reuse them.
 * checkinR1002 opens the screen and checks in the second reservation from its dialog. The tests
 * then cover a group check-in that gets no answer, posting on a reservation's account, a group
 * check-in refused for a dirty room, and a later check-in once the room is marked clean in the
 * server's data.
 */
package br.com.wellafen.app.admh_android_phone.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import br.com.wellafen.app.admh_android_phone.AppSession;
import br.com.wellafen.app.admh_android_phone.AppTestRunner;
import br.com.wellafen.app.admh_android_phone.Harness;
import br.com.wellafen.app.admh_android_phone.HomeActivity;
import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.model.CheckinItem;
import br.com.wellafen.app.admh_android_phone.model.GovernancaItem;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.AdmhServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class CheckinActivityTest {
    private AdmhServer server;

    @Before
    public void setUp() throws Exception {
        server = AppSession.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens Check-in from Home and checks R-1002 (clean room 201) in from its dialog: it leaves the list. */
    static CheckinActivity checkinR1002(HomeActivity home) {
        home.findViewById(R.id.linearLayoutCheckin).performClick();
        CheckinActivity checkin = (CheckinActivity) Harness.follow(home);
        ListView lista = checkin.findViewById(R.id.listViewReservas);
        // Waits for the first load of the reservations; with a null toast, aguardar only watches
        // the progress bar.
        aguardar(checkin, R.id.progressBarListReservas, null);
        assertEquals(2, lista.getCount());
        // Builds row 1's view straight from the adapter, with no convertView, and clicks its item
        // layout, which is expected to open the check-in dialog.
        lista.getAdapter().getView(1, null, lista).findViewById(R.id.linearLayoutItem).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Martín Gómez", ((EditText) dialog.findViewById(R.id.editTextTitular)).getText().toString());
        dialog.findViewById(R.id.imageViewOk).performClick();
        // Success is expected to show this toast and reload the list, which then holds one
        // reservation fewer, going from 2 to 1.
        aguardar(checkin, R.id.progressBarListReservas, "Check-in da reserva R-1002 realizado na UH 201.");
        assertEquals(1, lista.getCount());
        return checkin;
    }

    /** Waits for the toast (if any) and for the list's progress bar to go. */
    static void aguardar(Activity tela, int progresso, String toast) {
        // Both conditions must hold in the same poll. getTextOfLatestToast reads only the newest
        // toast, so a later toast hides the one being waited for, and the wait then times out.
        Harness.waitUntil(() -> (toast == null || toast.equals(ShadowToast.getTextOfLatestToast()))
                && tela.findViewById(progresso).getVisibility() == View.GONE);
    }

    /** The screen started: its class and extras contaId, numeroConta, tipoConta, activityAnterior. */
    static String lancamento(Activity de) {
        Intent i = Harness.nextStarted(de);
        // The regex removes everything up to the last dot, so
        // "br.com.wellafen.app.admh_android_phone.activity.LancamentosActivity" turns into
        // "LancamentosActivity".
        return i.getComponent().getClassName().replaceAll(".*\\.", "") + " " + i.getStringExtra("contaId") + " "
                + i.getStringExtra("numeroConta") + " " + i.getStringExtra("tipoConta") + " " + i.getStringExtra("activityAnterior");
    }

    /** A group check-in that gets no answer counts as failed, and the reload leaves nothing selected to post on. */
    @Test
    public void aGroupCheckInWithNoAnswerIsAFailure() {
        CheckinActivity checkin = checkinR1002(AppSession.home(server));
        ListView lista = checkin.findViewById(R.id.listViewReservas);
        // Ticking the check box of row 0 (R-1001) chooses it for the group action and for posting.
        lista.getAdapter().getView(0, null, lista).findViewById(R.id.imageViewCheck).performClick();
        // Points later requests at port 1 through the admh_rede preferences; the test expects the
        // group check-in to report the one ticked reservation as failed.
        Utils.setPreferences(checkin, "admh_rede", "porta", "1");
        checkin.findViewById(R.id.linearLayoutCheckinGrupo).performClick();
        // showedToast matches any toast shown so far, not only the latest one, so a later toast
        // cannot hide this one.
        Harness.waitUntil(() -> ShadowToast.showedToast("Ocorreu falha no check-in de 1 reservas."));
        // After the reload that follows the failure, the posting button must not be clickable,
        // since nothing is selected any more.
        assertFalse(checkin.findViewById(R.id.linearLayoutLancar).isClickable());
    }

    @Test
    public void checkInFromTheDialogAndAsAGroupAndPostOnAReservation() throws Exception {
        HomeActivity home = AppSession.home(server);
        CheckinActivity checkin = checkinR1002(home);
        ListView lista = checkin.findViewById(R.id.listViewReservas);
        assertEquals("R-1001", ((CheckinItem) lista.getItemAtPosition(0)).getLocalizador());

        lista.getAdapter().getView(0, null, lista).findViewById(R.id.imageViewCheck).performClick();
        checkin.findViewById(R.id.linearLayoutLancar).performClick();
        // peekNextStartedActivity leaves the intent in the queue, so lancamento(checkin) on the
        // next line can still take it through nextStarted.
        LancamentosActivity lancar = Harness.launch(LancamentosActivity.class, shadowOf(checkin).peekNextStartedActivity());
        // Expects R-1001's account to be contaId 4, number 102, type unidade, with
        // activityAnterior "checkin".
        assertEquals("LancamentosActivity 4 102 unidade checkin", lancamento(checkin));
        LancamentosActivityTest.clicar(lancar, R.id.gridViewProdutos, "10");
        LancamentosActivityTest.lancar(lancar);
        // The one product posted through the posting screen must show up as one line on account
        // 4's statement.
        assertEquals(1, ((ListView) ExtratoActivityTest.extrato("4", "unidade").findViewById(R.id.listViewProdutos)).getCount());

        // Room 102 is dirty: the group check-in fails and the reservation stays.
        checkin.findViewById(R.id.linearLayoutCheckinGrupo).performClick();
        aguardar(checkin, R.id.progressBarListReservas, "Ocorreu falha no check-in de 1 reservas.");
        assertEquals(1, lista.getCount());

        home.findViewById(R.id.linearLayoutGovernanca).performClick();
        GovernancaActivity governanca = (GovernancaActivity) Harness.follow(home);
        aguardar(governanca, R.id.progressBarListUnidades, null);
        GovernancaItem uh201 = GovernancaActivityTest.unidade(governanca, "201");
        // The room checked in by checkinR1002 is expected to show position "O" and account id 5 on
        // the housekeeping screen, while room 102 stays at "L".
        assertEquals("O 5", uh201.getPosicao() + " " + uh201.getId());
        assertEquals("L", GovernancaActivityTest.unidade(governanca, "102").getPosicao());

        // Once clean, room 102 is checked in on the reservation's account, which keeps its posting.
        JSONArray unidades = server.getDados().getJSONArray("UNIDADES");
        // Edits the data returned by getDados, and expects the server's next answer to treat room
        // 102 as clean.
        for (int i = 0; i < unidades.length(); i++)
            if (unidades.getJSONObject(i).getString("UNIDADE").equals("102")) unidades.getJSONObject(i).put("GOVERNANCA", "LIMPO");
        lista.getAdapter().getView(0, null, lista).findViewById(R.id.linearLayoutItem).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imageViewOk).performClick();
        aguardar(checkin, R.id.progressBarListReservas, "Check-in da reserva R-1001 realizado na UH 102.");
        ExtratoActivity extrato = ExtratoActivityTest.extrato("4", "unidade");
        // The check-in reuses account 4, which now carries room number 102 and still has the
        // single posting made before.
        assertEquals("102 1", ExtratoActivityTest.texto(extrato, R.id.textViewNumeroConta) + " "
                + ((ListView) extrato.findViewById(R.id.listViewProdutos)).getCount());
    }
}
