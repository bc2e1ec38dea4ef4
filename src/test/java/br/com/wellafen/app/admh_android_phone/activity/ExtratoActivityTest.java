/*
 * Exercises the account statement, its print and close actions, and the receipt screen against an
 * AdmhServer started for each test. Static helpers open a screen with string extras and wait for
 * the statement's products progress bar to hide. Others pick spinner items by label, confirm the
 * latest dialog and wait for a toast prefix. Assertions read both the screens and the server's
 * stored JSON, so each test checks what the app sent as well as what it shows.
 */
package br.com.wellafen.app.admh_android_phone.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.wellafen.app.admh_android_phone.AppSession;
import br.com.wellafen.app.admh_android_phone.AppTestRunner;
import br.com.wellafen.app.admh_android_phone.Harness;
import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.model.DespesaPagamentoItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

import backend.AdmhServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class ExtratoActivityTest {
    private AdmhServer server;
    private Locale locale;

    @Before
    public void setUp() throws Exception {
        // The previous default is kept so tearDown can restore it; pt-BR is what makes amounts
        // read as 70,40 with a comma.
        locale = Locale.getDefault();
        Locale.setDefault(new Locale("pt", "BR"));
        server = AppSession.server();
        // The home screen is opened before any test screen; the returned activity is not kept.
        AppSession.home(server);
    }

    @After
    public void tearDown() {
        // The server is stopped after every test, since setUp starts a new one each time.
        server.stop();
        Locale.setDefault(locale);
    }

    /** The screen opened with these extras (pairs of key and value). */
    static <T extends Activity> T abrir(Class<T> tela, String... extras) {
        // Extras are read as key and value pairs, and every value is stored as a string. An odd
        // count throws ArrayIndexOutOfBoundsException on the last key.
        Bundle b = new Bundle();
        for (int i = 0; i < extras.length; i += 2)
            b.putString(extras[i], extras[i + 1]);
        return Harness.launch(tela, new Intent(RuntimeEnvironment.getApplication(), tela).putExtras(b));
    }

    /** The statement, opened with the extras the account map sends, once loaded. */
    static ExtratoActivity extrato(String contaId, String tipoConta) {
        return carregado(abrir(ExtratoActivity.class, "contaId", contaId, "tipoConta", tipoConta));
    }

    static ExtratoActivity carregado(ExtratoActivity e) {
        // The statement counts as loaded once its products progress bar is GONE; this wait is
        // reused after every action that reloads it.
        Harness.waitUntil(() -> e.findViewById(R.id.progressBarProdutos).getVisibility() == View.GONE);
        return e;
    }

    static void escolher(Spinner s, String rotulo) {
        // Every item whose text equals the label is selected, so with duplicates the last one
        // wins. With no match, the selection is left as it was.
        for (int i = 0; i < s.getCount(); i++)
            if (s.getItemAtPosition(i).toString().equals(rotulo))
                s.setSelection(i);
    }

    /** Picks a sub-account or control of the statement, reported on layout as on a device, and waits for the reload. */
    static void escolher(ExtratoActivity e, int spinner, String rotulo) {
        // The property is set only around this pick and cleared in finally, so other tests keep
        // the default spinner behaviour. The 100 ms idles before and after let the layout pass
        // that reports the selection run.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            escolher((Spinner) e.findViewById(spinner), rotulo);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            carregado(e);
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void mensagem(String inicio) {
        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // throwing.
        Harness.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(inicio));
    }

    static JSONObject conta(AdmhServer server, String id) throws Exception {
        // Ids are one-based positions in the server's CONTAS array, so id "2" reads index 1; a
        // non-numeric id throws NumberFormatException.
        return server.getDados().getJSONArray("CONTAS").getJSONObject(Integer.parseInt(id) - 1);
    }

    static void confirmar() {
        // This taps the OK image of the most recent dialog, so the dialog to confirm must be the
        // last one shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.imageViewOk).performClick();
    }

    @Test
    public void totalsExpensesByPdvPaymentsAndTheServiceFee() throws Exception {
        ExtratoActivity e = extrato("2", "mesa");
        // Worked total: expenses of 64,00 plus a 6,40 service fee give 70,40 D, and payments are
        // 20,00 C. The balance is 70,40 − 20,00 = 50,40 D. Account id 2 is displayed as number 3.
        assertEquals("3 70,40 D 20,00 C 50,40 D", texto(e, R.id.textViewNumeroConta) + " " + texto(e, R.id.textViewResumoDespesas)
                + " " + texto(e, R.id.textViewResumoPagamentos) + " " + texto(e, R.id.textViewResumoTotal));
        assertEquals(2, ((ListView) e.findViewById(R.id.listViewProdutos)).getCount());
        assertEquals(2, ((ListView) e.findViewById(R.id.listViewProdutosResumido)).getCount());
        ListView despesas = e.findViewById(R.id.listViewDespesasPagamentos);
        StringBuilder linhas = new StringBuilder();
        // Each item renders as name, space, value and a bar. The section header rows end in a
        // space before the bar, so their value text is empty.
        for (int i = 0; i < despesas.getCount(); i++)
            linhas.append(((DespesaPagamentoItem) despesas.getItemAtPosition(i)).getNome()).append(' ')
                    .append(((DespesaPagamentoItem) despesas.getItemAtPosition(i)).getValor()).append('|');
        assertEquals("DESPESAS |Restaurante 64,00 D|TAXA SERVIÇO 6,40 D|ISS 0,00 D|COMPLEMENTO 0,00 D|PAGAMENTOS |Dinheiro 20,00 C|", linhas.toString());

        e.findViewById(R.id.linearLayoutAlterarTaxa).performClick();
        confirmar();
        mensagem("Taxa de serviço retirada da conta 3");
        // Without the fee, the balance becomes 64,00 − 20,00 = 44,00 D.
        assertEquals("44,00 D", texto(carregado(e), R.id.textViewResumoTotal));

        e.findViewById(R.id.linearLayoutFechar).performClick();
        confirmar();
        // Closing is refused while the balance is not zero, and the server still records the
        // account as ABERTA.
        mensagem("A conta 3 tem saldo");
        assertEquals("ABERTA", conta(server, "2").getString("SITUACAO"));
    }

    @Test
    public void printOnTheChosenPortThenCloseTheAccount() throws Exception {
        ExtratoActivity e = extrato("3", "avulsa");
        assertEquals("0,00 D", texto(e, R.id.textViewResumoTotal));
        e.findViewById(R.id.linearLayoutImprimir).performClick();
        Dialog imprimir = ShadowDialog.getLatestDialog();
        escolher((Spinner) imprimir.findViewById(R.id.spinnerPortaImpressao), "Caixa restaurante");
        confirmar();
        mensagem("Extrato da conta 1 impresso em Caixa restaurante");
        // The chosen port label is resolved to the destination the server recorded for the first
        // print.
        assertEquals("192.168.0.51:9100", server.getImpressoes().get(0).porta);

        e.findViewById(R.id.linearLayoutFechar).performClick();
        confirmar();
        mensagem("Conta 1 fechada");
        // After closing, the same print dialog instance is shown again. Confirming it produces the
        // second print counted below and moves on to ContasActivity.
        Harness.waitUntil(() -> ShadowDialog.getLatestDialog() == imprimir && imprimir.isShowing());
        confirmar();
        assertEquals(ContasActivity.class.getName(), Harness.nextStarted(e).getComponent().getClassName());
        assertEquals("FECHADA", conta(server, "3").getString("SITUACAO"));
        assertEquals(2, server.getImpressoes().size());
    }

    /** Taps the payment method at this position of the grid and types the amount in the dialog that opens. */
    static Dialog linha(RecebimentosActivity r, int forma, String valor) {
        ((GridView) r.findViewById(R.id.gridViewRecebimentos)).performItemClick(null, forma, forma);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.editTextValorRecebimento)).setText(valor);
        return d;
    }

    @Test
    public void paymentsFromTheStatementLowerTheBalance() throws Exception {
        ExtratoActivity e = extrato("2", "mesa");
        e.findViewById(R.id.linearLayoutRecebimentoReceber).performClick();
        RecebimentosActivity r = (RecebimentosActivity) Harness.follow(e);
        Harness.waitUntil(() -> texto(r, R.id.textViewValorSaldoConta).equals("50,40 D"));
        // Position 0 takes 30,00, which leaves 50,40 − 30,00 = 20,40 D.
        linha(r, 0, "30,00");
        confirmar();
        mensagem("Recebimento adicionado a lista!");
        assertEquals("20,40 D", texto(r, R.id.textViewValorNovoSaldo));
        Dialog d = linha(r, 1, "20,40");
        escolher((Spinner) d.findViewById(R.id.spinnerBandeiras), "Mastercard");
        // There is one tap on the installment plus button, and PARCELAS is stored as 2.
        d.findViewById(R.id.imageViewParcelaSomar).performClick();
        confirmar();
        assertEquals("0,00 C", texto(r, R.id.textViewValorNovoSaldo));

        r.findViewById(R.id.relativeLayoutReceber).performClick();
        Intent proxima = Harness.nextStarted(r);
        mensagem("2 recebimento(s) lançado(s) na conta 3");
        // Index 2 is the third stored payment, after the Dinheiro one already on the statement and
        // the 30,00 posted in this batch.
        JSONObject cartao = conta(server, "2").getJSONArray("PAGAMENTOS").getJSONObject(2);
        assertEquals("2 20.4 2 2 Mastercard", cartao.getString("CODIGO_FORMA") + " " + cartao.getDouble("VALOR") + " "
                + cartao.getString("PARCELAS") + " " + cartao.getString("BANDEIRA") + " " + cartao.getString("DETALHE"));
        // The intent started after posting is launched by hand to check that the reopened
        // statement shows a zero balance.
        assertEquals("0,00 D", texto(carregado(Harness.launch(ExtratoActivity.class, proxima)), R.id.textViewResumoTotal));
    }

    @Test
    public void paymentAmountChecksAndEmptyListFromTheMap() throws Exception {
        // With activityAnterior set to "contas", the finished receipt goes on to ContasActivity
        // instead of a statement.
        RecebimentosActivity r = abrir(RecebimentosActivity.class, "contaId", "1", "numeroConta", "101", "subConta", "H",
                "controle", "0", "tipoConta", "unidade", "activityAnterior", "contas");
        Harness.waitUntil(() -> texto(r, R.id.textViewValorSaldoConta).equals("68,90 D"));
        r.findViewById(R.id.relativeLayoutReceber).performClick();
        mensagem("Adicione pelo menos um recebimento para ser lançado!");
        // Each case pairs an amount typed at grid position 3 with the expected toast prefix. The
        // cases run in order, and only the last, which pays the full 68,90, is added.
        String[][] casos = {{"", "Informe o valor!"}, {"0", "Informe um valor positivo para o recebimento!"},
                {"12,5x", "Informe o valor formatado corretamente para o recebimento!"}, {"68,90", "Recebimento adicionado"}};
        for (String[] caso : casos) {
            linha(r, 3, caso[0]);
            confirmar();
            mensagem(caso[1]);
        }
        r.findViewById(R.id.relativeLayoutReceber).performClick();
        assertEquals(ContasActivity.class.getName(), Harness.nextStarted(r).getComponent().getClassName());
        // The 0.001 tolerance absorbs the double form of 68,90 stored as VALOR.
        assertEquals(68.9, conta(server, "1").getJSONArray("PAGAMENTOS").getJSONObject(0).getDouble("VALOR"), 0.001);
    }
}
