/*
 * Exercises the screens the statement opens for its selected postings or payments: transfer,
 * change of control, card tagging and reversal. setUp sets the default locale to pt-BR, starts the
 * server and opens Home; tearDown stops the server and restores the locale. Helpers click rows in
 * the statement list, press a button and follow the started activity, then fill a reason or
 * destination and confirm. Results are checked by the toast text, by whether the screen is
 * finishing, and by reading the account's JSON from the server.
 */
package br.com.wellafen.app.admh_android_phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import br.com.wellafen.app.admh_android_phone.AppSession;
import br.com.wellafen.app.admh_android_phone.AppTestRunner;
import br.com.wellafen.app.admh_android_phone.Harness;
import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import backend.AdmhServer;

import static br.com.wellafen.app.admh_android_phone.activity.ExtratoActivityTest.carregado;
import static br.com.wellafen.app.admh_android_phone.activity.ExtratoActivityTest.conta;
import static br.com.wellafen.app.admh_android_phone.activity.ExtratoActivityTest.escolher;
import static br.com.wellafen.app.admh_android_phone.activity.ExtratoActivityTest.extrato;
import static br.com.wellafen.app.admh_android_phone.activity.ExtratoActivityTest.mensagem;
import static br.com.wellafen.app.admh_android_phone.activity.ExtratoActivityTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens the statement opens with its selected postings or payments. */
@RunWith(AppTestRunner.class)
public class TransferenciasTest {
    private AdmhServer server;
    /**
     * The default locale before the test, put back in tearDown so later tests do not inherit
     * pt-BR.
     */
    private Locale locale;

    @Before
    public void setUp() throws Exception {
        locale = Locale.getDefault();
        // The expected amounts use a decimal comma, as in "12,00 D".
        Locale.setDefault(new Locale("pt", "BR"));
        server = AppSession.server();
        // Opened only for its effect; the returned activity is not kept, and each test builds its
        // own statement.
        AppSession.home(server);
    }

    @After
    public void tearDown() {
        server.stop();
        Locale.setDefault(locale);
    }

    /** Selects the statement's postings at these positions and opens the screen of that button. */
    static Activity abrir(ExtratoActivity e, int botao, int... selecionados) {
        // Clicks each given position with a null view and an id equal to the position. With no
        // positions nothing is selected, which the empty-selection checks rely on.
        for (int i : selecionados)
            ((ListView) e.findViewById(R.id.listViewProdutos)).performItemClick(null, i, i);
        e.findViewById(botao).performClick();
        // Returns the activity the button started, so callers act on the new screen.
        return Harness.follow(e);
    }

    /**
     * Types the reason and presses OK. An empty string is how the reversal test triggers its
     * warning.
     */
    static void motivo(Activity t, String motivo) {
        ((EditText) t.findViewById(R.id.editTextMotivo)).setText(motivo);
        t.findViewById(R.id.relativeLayoutOk).performClick();
    }

    /** Chooses the destination account and sub-account, gives the reason and confirms. */
    static void destino(Activity t, String conta, int subConta, String motivo) {
        Spinner contas = t.findViewById(R.id.spinnerContaDestino);
        // The destination accounts fill in after the screen opens, so a pick made before the
        // spinner has items would find nothing to choose.
        Harness.waitUntil(() -> contas.getCount() > 0);
        escolher(contas, conta);
        ((RadioGroup) t.findViewById(R.id.radioGroupSubConta)).check(subConta);
        motivo(t, motivo);
    }

    @Test
    public void transferPostingsToAnotherAccountAndSubAccount() throws Exception {
        // Position 0 of table 2's statement is selected and the transfer screen opened.
        Activity t = abrir(extrato("2", "mesa"), R.id.linearLayoutLancamentoTransferir, 0);
        destino(t, "unidade 101", R.id.radioButtonAgente, "Consumo do hóspede");
        mensagem("1 lançamento(s) transferido(s) para a conta 101");
        assertTrue(t.isFinishing());

        // Unit 1's statement filtered to Agência shows only the moved posting, worth 12,00 debit.
        ExtratoActivity e = extrato("1", "unidade");
        escolher(e, R.id.spinnerSubConta, "Agência");
        assertEquals(1, ((ListView) e.findViewById(R.id.listViewProdutos)).getCount());
        assertEquals("12,00 D", texto(e, R.id.textViewResumoTotal));
        // The third posting in account 1's JSON is the moved one, and its CONTAORIGEM reads 3.
        assertEquals("3", conta(server, "1").getJSONArray("LANCAMENTOS").getJSONObject(2).getString("CONTAORIGEM"));
    }

    @Test
    public void changeTheControlOrMoveToTheCardControl() throws Exception {
        // Position 1 of unit 1's statement is moved to control 5, typed into the field.
        Activity t = abrir(extrato("1", "unidade"), R.id.linearLayoutLancamentoTransferirControle, 1);
        ((EditText) t.findViewById(R.id.editTextControle)).setText("5");
        t.findViewById(R.id.relativeLayoutOk).performClick();
        mensagem("1 lançamento(s) no controle 5");
        assertTrue(t.isFinishing());

        t = abrir(extrato("1", "unidade"), R.id.linearLayoutLancamentoTransferirControle, 0);
        // Uses the card's control instead of a typed one; the first posting then carries CC0001 as
        // its CONTROLE.
        t.findViewById(R.id.linearLayoutUsarCartao).performClick();
        t.findViewById(R.id.relativeLayoutOk).performClick();
        mensagem("1 lançamento(s) no controle do cartão");
        assertEquals("CC0001", conta(server, "1").getJSONArray("LANCAMENTOS").getJSONObject(0).getString("CONTROLE"));

        ExtratoActivity e = extrato("1", "unidade");
        // Filtering by c5 shows the single posting moved there, worth 58,90 debit.
        escolher(e, R.id.spinnerControle, "c5");
        assertEquals(1, ((ListView) e.findViewById(R.id.listViewProdutos)).getCount());
        assertEquals("58,90 D", texto(e, R.id.textViewResumoTotal));
    }

    /** Back twice from screens that it opened, before the first reload ends: each posting shows and moves once. */
    @Test
    public void aReloadThatANewerOneReplacedAddsNoRows() throws Exception {
        // Built through a controller instead of extrato(), so the test can pause, stop, restart
        // and resume the activity itself.
        ActivityController<ExtratoActivity> tela = Robolectric.buildActivity(ExtratoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ExtratoActivity.class).putExtra("contaId", "1").putExtra("tipoConta", "unidade")).setup();
        ExtratoActivity e = carregado(tela.get());
        for (int vez = 0; vez < 2; vez++) {
            // Opens the control screen with nothing selected and cancels at once. The lifecycle
            // cycle that follows runs each return twice, which is the overlap the test's comment
            // describes.
            abrir(e, R.id.linearLayoutLancamentoTransferirControle).findViewById(R.id.relativeLayoutCancelar).performClick();
            tela.pause().stop().restart().resume();
        }
        // A fixed one-second pause, with waitUntil used only as a timer, so any late reload has
        // finished before the rows are counted.
        long fim = System.currentTimeMillis() + 1000;
        Harness.waitUntil(() -> System.currentTimeMillis() > fim);
        // Two postings is the statement's real count; rows appended by a replaced reload would
        // make it larger.
        assertEquals(2, ((ListView) e.findViewById(R.id.listViewProdutos)).getCount());

        Activity t = abrir(e, R.id.linearLayoutLancamentoTransferirControle);
        // Selects every posting through the select-all image, and the message then confirms that
        // both moved once.
        t.findViewById(R.id.imageViewTodosProdutos).performClick();
        ((EditText) t.findViewById(R.id.editTextControle)).setText("7");
        t.findViewById(R.id.relativeLayoutOk).performClick();
        mensagem("2 lançamento(s) no controle 7");
    }

    /** A control picked right after a sub-account reloads, and a return keeps both picks. */
    @Test
    public void theSubAccountAndControlPickedHoldAcrossAReturn() throws Exception {
        // Puts the first posting under control 5 on the server, so the c5 filter has exactly one
        // row.
        conta(server, "1").getJSONArray("LANCAMENTOS").getJSONObject(0).put("CONTROLE", "5");
        ActivityController<ExtratoActivity> tela = Robolectric.buildActivity(ExtratoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ExtratoActivity.class).putExtra("contaId", "1").putExtra("tipoConta", "unidade")).setup();
        ExtratoActivity e = carregado(tela.get());
        // Agência and then Hóspede makes the sub-account reload, and c5 is picked right after it.
        escolher(e, R.id.spinnerSubConta, "Agência");
        escolher(e, R.id.spinnerSubConta, "Hóspede");
        escolher(e, R.id.spinnerControle, "c5");
        assertEquals(1, ((ListView) e.findViewById(R.id.listViewProdutos)).getCount());

        // Set only around the return and cleared in finally, so later tests run with Robolectric's
        // default spinner behaviour.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            tela.pause().stop().restart().resume();
            long fim = System.currentTimeMillis() + 1000;
            Harness.waitUntil(() -> System.currentTimeMillis() > fim);
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        // After the return the control spinner still shows c5 and the list still holds the one
        // matching row.
        assertEquals("c5", ((Spinner) e.findViewById(R.id.spinnerControle)).getSelectedItem().toString());
        assertEquals(1, ((ListView) e.findViewById(R.id.listViewProdutos)).getCount());
    }

    @Test
    public void tagPostingsWithAScannedCardAndMoveThemToItsAccount() throws Exception {
        Activity t = abrir(extrato("2", "mesa"), R.id.linearLayoutLancamentoTransferirCartao, 1);
        // Picks the transfer mode before the card is read.
        t.findViewById(R.id.linearLayoutTransferir).performClick();
        t.findViewById(R.id.relativeLayoutCartao).performClick();
        // The card button starts the scanner for a result; the shadow answers that intent with
        // qrValue CC0001, as a scan would.
        Intent scanner = shadowOf(t).getNextStartedActivityForResult().intent;
        assertEquals(ScannerActivity.class.getName(), scanner.getComponent().getClassName());
        shadowOf(t).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("qrValue", "CC0001"));
        mensagem("1 lançamento(s) no cartão CC0001, transferido(s) para a conta 101");
        assertTrue(t.isFinishing());
        JSONArray lancamentos = conta(server, "1").getJSONArray("LANCAMENTOS");
        // The third posting of account 1 is now code 4, tagged with the card; both values are
        // checked as one string.
        assertEquals("4 CC0001", lancamentos.getJSONObject(2).getString("CODIGO_LANCTO") + " " + lancamentos.getJSONObject(2).getString("CODIGO_CARTAO"));
    }

    @Test
    public void reversePostingsWithAReason() throws Exception {
        Activity t = abrir(extrato("2", "mesa"), R.id.linearLayoutLancamentoEstornar, 1);
        // An empty reason is refused with a toast, and the screen stays open.
        motivo(t, "");
        mensagem("Informe o motivo do estorno.");
        assertFalse(t.isFinishing());
        motivo(t, "Pedido cancelado");
        mensagem("1 lançamento(s) estornado(s) da conta 3. Motivo: Pedido cancelado");
        assertTrue(t.isFinishing());
        JSONArray lancamentos = conta(server, "2").getJSONArray("LANCAMENTOS");
        // Table 2 keeps a single posting, code 3, after position 1 was reversed.
        assertEquals("1 3", lancamentos.length() + " " + lancamentos.getJSONObject(0).getString("CODIGO_LANCTO"));
    }

    @Test
    public void transferThenReversePayments() throws Exception {
        // No rows are selected on the statement; payments are picked on the opened screen's own
        // list.
        Activity t = abrir(extrato("2", "mesa"), R.id.linearLayoutRecebimentoTransferir);
        ((ListView) t.findViewById(R.id.listViewPagamentos)).performItemClick(null, 0, 0);
        destino(t, "unidade 101", R.id.radioButtonHospede, "Pago pelo hóspede");
        mensagem("1 recebimento(s) transferido(s) para a conta 101");
        // Table 2 has no payments left after moving its only one to unit 101.
        assertEquals(0, conta(server, "2").getJSONArray("PAGAMENTOS").length());

        t = abrir(extrato("1", "unidade"), R.id.linearLayoutRecebimentoEstornar);
        ((ListView) t.findViewById(R.id.listViewPagamentos)).performItemClick(null, 0, 0);
        motivo(t, "Pagamento em duplicidade");
        mensagem("1 recebimento(s) estornado(s) da conta 101. Motivo: Pagamento em duplicidade");
        assertTrue(t.isFinishing());
        assertEquals(0, conta(server, "1").getJSONArray("PAGAMENTOS").length());
    }

    /** A reversal of postings or of payments that gets no answer says so as it closes. */
    @Test
    public void aReversalWithNoAnswerSaysSo() {
        // The saved port is read first and restored after the first case, so the second screen
        // still opens against the server.
        String porta = Utils.getPreferences(RuntimeEnvironment.getApplication(), "admh_rede", "porta", "");
        semResposta(abrir(extrato("2", "mesa"), R.id.linearLayoutLancamentoEstornar, 1));
        Utils.setPreferences(RuntimeEnvironment.getApplication(), "admh_rede", "porta", porta);
        Activity t = abrir(extrato("2", "mesa"), R.id.linearLayoutRecebimentoEstornar);
        ((ListView) t.findViewById(R.id.listViewPagamentos)).performItemClick(null, 0, 0);
        semResposta(t);
    }

    /**
     * Points the network preference at port 1, where nothing answers, and confirms. It waits for
     * the communication-failure toast and expects the screen to close anyway.
     */
    static void semResposta(Activity t) {
        // Clears earlier toasts so showedToast can only match one from this attempt.
        ShadowToast.reset();
        Utils.setPreferences(t, "admh_rede", "porta", "1");
        motivo(t, "Pedido cancelado");
        Harness.waitUntil(() -> ShadowToast.showedToast("Não foi possível comunicar com o servidor."));
        assertTrue(t.isFinishing());
    }

    @Test
    public void eachSelectionScreenAsksForASelection() {
        ExtratoActivity e = extrato("2", "mesa");
        String produto = "Pelo menos um produto deve ser selecionado para ", pagamento = "Pelo menos um pagamento deve ser selecionado para ";
        // Each row holds the statement button that opens a screen, the control that confirms on
        // it, and the toast expected when nothing was selected.
        Object[][] telas = {{R.id.linearLayoutLancamentoTransferir, R.id.relativeLayoutOk, produto + "realizar o estorno."},
                {R.id.linearLayoutLancamentoTransferirControle, R.id.relativeLayoutOk, produto + "alterar o controle."},
                {R.id.linearLayoutLancamentoTransferirCartao, R.id.relativeLayoutCartao, produto + "alterar o cartão de consumo."},
                {R.id.linearLayoutLancamentoEstornar, R.id.relativeLayoutOk, produto + "realizar o estorno."},
                {R.id.linearLayoutRecebimentoTransferir, R.id.relativeLayoutOk, pagamento + "realizar a transferência."},
                {R.id.linearLayoutRecebimentoEstornar, R.id.relativeLayoutOk, pagamento + "realizar o estorno."}};
        for (Object[] tela : telas) {
            // Reset on each pass so a toast from the previous screen cannot satisfy this one.
            ShadowToast.reset();
            e.findViewById((Integer) tela[0]).performClick();
            Activity t = Harness.follow(e);
            t.findViewById((Integer) tela[1]).performClick();
            mensagem((String) tela[2]);
            // With no selection, the screen must stay open after the warning.
            assertFalse(t.isFinishing());
        }
    }
}
