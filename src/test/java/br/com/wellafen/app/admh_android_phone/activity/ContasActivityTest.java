/*
 * Tests the accounts map opened from Home, against a per-test AdmhServer. setUp turns on real
 * spinner selection, opens the screen and waits for the first load. The tests cover tile colours,
 * the filter spinner and the search box, the screens started for a selected account, opening table
 * and walk-in accounts, printing, closing only once the balance is paid, and transferring or
 * merging accounts. Most checks read the server's JSON data directly through getDados and
 * getImpressoes, and helpers such as recarregada and toast poll the looper until the asynchronous
 * answers land.
 */
package br.com.wellafen.app.admh_android_phone.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.wellafen.app.admh_android_phone.AppSession;
import br.com.wellafen.app.admh_android_phone.AppTestRunner;
import br.com.wellafen.app.admh_android_phone.Harness;
import br.com.wellafen.app.admh_android_phone.HomeActivity;
import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.adapter.ContasAdapter;
import br.com.wellafen.app.admh_android_phone.model.ContaItem;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import androidx.test.platform.app.InstrumentationRegistry;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import backend.AdmhServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class ContasActivityTest {
    private AdmhServer server;
    private ContasActivity contas;
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        // The filter spinner hands the screen its selected view, as on a device (Robolectric's default passes null).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        server = AppSession.server();
        HomeActivity home = AppSession.home(server);
        home.findViewById(R.id.linearLayoutMapaContas).performClick();
        contas = (ContasActivity) Harness.follow(home);
        grid = contas.findViewById(R.id.gridView);
        // Waits for the first load; posicao, mostradas and the filter checks all need the tiles to
        // be there.
        recarregada();
    }

    @After
    public void tearDown() {
        server.stop();
        // Clears the property so it does not carry over into other test classes run in the same
        // JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void tilesFiltersSearchAndTheScreensOfTheChosenAccount() {
        // Snapshot of every tile before any filter is applied; each filtro call derives its
        // expected list from this.
        List<ContaItem> todas = mostradas();
        int[][] botoes = {{R.id.imageViewAbrir, R.drawable.mesa, R.id.textViewAbrir}, {R.id.imageViewAvulsa, R.drawable.avulsa,
                R.id.textViewAvulsa}, {R.id.imageViewLancamento, R.drawable.lancamento, R.id.textViewLancamento}};
        for (int[] b : botoes) {                                        // the working buttons look it from the start
            assertEquals(b[1], shadowOf(((ImageView) contas.findViewById(b[0])).getDrawable()).getCreatedFromResId());
            assertEquals(contas.getColor(R.color.button_enable), ((TextView) contas.findViewById(b[2])).getCurrentTextColor());
        }
        // The tile for table 5, which is free in the server data, must show number 5 on a #27AE60
        // background.
        View livre = grid.getAdapter().getView(posicao("mesa", "5"), null, grid);
        assertEquals("5", ((TextView) livre.findViewById(R.id.textViewNumeroConta)).getText().toString());
        assertEquals(Color.parseColor("#27AE60"), ((GradientDrawable) livre.findViewById(R.id.linearLayoutItemConta).getBackground()).getColor().getDefaultColor());
        // The spinner positions depend on the order of the filter entries. For example, position 6
        // is expected to keep only tiles whose id is "0", position 1 only those with an account,
        // and position 7 only tables that have an account.
        filtro(1, c -> !c.getId().equals("0"), todas);
        filtro(6, c -> c.getId().equals("0"), todas);
        filtro(7, c -> !c.getId().equals("0") && c.getTipo().equals("mesa"), todas);
        filtro(3, c -> c.getTipo().equals("unidade"), todas);
        filtro(4, c -> c.getTipo().equals("avulsa"), todas);
        filtro(0, c -> true, todas);
        ((EditText) contas.findViewById(R.id.editTextConta)).setText("10");
        // With filter 0 (all) and "10" typed into the search box, only numbers that begin with
        // "10" are expected to stay, such as 101.
        filtro(0, c -> c.getNumero().startsWith("10"), todas);

        selecionar("unidade", "101");
        Intent lancamentos = inicia(R.id.linearLayoutLancamento, LancamentosActivity.class);
        assertEquals("1 101 unidade contas", lancamentos.getStringExtra("contaId") + " " + lancamentos.getStringExtra("numeroConta")
                + " " + lancamentos.getStringExtra("tipoConta") + " " + lancamentos.getStringExtra("activityAnterior"));
        Intent recebimentos = inicia(R.id.linearLayoutRecebimento, RecebimentosActivity.class);
        // The receipts screen gets the account id, subaccount "H" and control "0" rather than the
        // account number.
        assertEquals("1 H 0", recebimentos.getStringExtra("contaId") + " " + recebimentos.getStringExtra("subConta") + " " + recebimentos.getStringExtra("controle"));
        Intent extrato = inicia(R.id.linearLayoutExtrato, ExtratoActivity.class);
        assertEquals("1 unidade", extrato.getStringExtra("contaId") + " " + extrato.getStringExtra("tipoConta"));
    }

    @Test
    public void opensATableAndAWalkInAccount() throws Exception {
        contas.findViewById(R.id.linearLayoutAbrir).performClick();
        Dialog abrir = ShadowDialog.getLatestDialog();
        abrir.findViewById(R.id.imageViewOk).performClick();
        toast("Informe o número da mesa que deseja abrir!");
        ((EditText) abrir.findViewById(R.id.editTextNumeroMesa)).setText("3");
        abrir.findViewById(R.id.imageViewOk).performClick();
        // Table 3 already has an open account in the server data, so opening it again is expected
        // to be refused with this toast.
        toast("A mesa 3 já está aberta.");

        contas.findViewById(R.id.linearLayoutAbrir).performClick();
        ((EditText) abrir.findViewById(R.id.editTextNumeroMesa)).setText("5");
        ((EditText) abrir.findViewById(R.id.editTextControle)).setText("2");
        ((EditText) abrir.findViewById(R.id.editTextNumeroPessoas)).setText("4");
        ((EditText) abrir.findViewById(R.id.editTextNomeMesa)).setText("Família Souza");
        Spinner atendente = abrir.findViewById(R.id.spinnerAtendente);
        for (int i = 0; i < atendente.getCount(); i++)
            if (atendente.getItemAtPosition(i).toString().equals("Marta Alves")) atendente.setSelection(i);
        abrir.findViewById(R.id.imageViewOk).performClick();
        Intent mesa = Harness.nextStarted(contas);
        assertEquals(LancamentosActivity.class.getName(), mesa.getComponent().getClassName());
        assertEquals("5 mesa", mesa.getStringExtra("numeroConta") + " " + mesa.getStringExtra("tipoConta"));
        // The control typed in the dialog is expected to be saved as the default for later
        // postings.
        assertEquals("2", Utils.getPreferences(contas, "admh_lancamento", "controle_padrao", ""));
        JSONObject conta = conta(mesa.getStringExtra("contaId"));
        // The account created in the server's data must carry the typed name, the people count and
        // the chosen attendant's code, which is 2 for "Marta Alves".
        assertEquals("ABERTA Família Souza 4 2", conta.getString("SITUACAO") + " " + conta.getString("TITULAR") + " "
                + conta.getString("PESSOAS") + " " + conta.getString("CODIGO_ATENDENTE"));

        contas.findViewById(R.id.linearLayoutAvulsa).performClick();
        Dialog avulsa = ShadowDialog.getLatestDialog();
        ((EditText) avulsa.findViewById(R.id.editTextNomeAvulsa)).setText("Evento na piscina");
        avulsa.findViewById(R.id.imageViewOk).performClick();
        Intent aberta = Harness.nextStarted(contas);
        // The walk-in account is expected to get number 2 and to open the posting screen just as a
        // table does.
        assertEquals("2 avulsa", aberta.getStringExtra("numeroConta") + " " + aberta.getStringExtra("tipoConta"));
        assertEquals("Evento na piscina", conta(aberta.getStringExtra("contaId")).getString("TITULAR"));
    }

    @Test
    public void printsOnTheChosenPortAndClosesOnlyOncePaid() throws Exception {
        selecionar("unidade", "101");
        contas.findViewById(R.id.linearLayoutImprimir).performClick();
        Dialog imprimir = ShadowDialog.getLatestDialog();
        ((Spinner) imprimir.findViewById(R.id.spinnerPortaImpressao)).setSelection(1);
        imprimir.findViewById(R.id.imageViewOk).performClick();
        toast("Extrato da conta 101 impresso em Caixa restaurante (192.168.0.51:9100).");
        AdmhServer.Impressao impressao = ultimaImpressao();
        assertEquals("192.168.0.51:9100", impressao.porta);
        // Passing the printed text as the assertion message shows the whole statement whenever
        // this check fails.
        assertTrue(impressao.texto, impressao.texto.contains("Filé à parmegiana") && impressao.texto.contains("Saldo: 68,90"));

        recarregada();
        selecionar("mesa", "3");
        contas.findViewById(R.id.linearLayoutFechar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imageViewOk).performClick();
        toast("A conta 3 tem saldo de R$ 50,40 e não pode ser fechada.");
        // ID_CONTA "2" is table 3's account in the server data; a refused close must leave it
        // ABERTA.
        assertEquals("ABERTA", conta("2").getString("SITUACAO"));

        // Adds a 50.40 payment straight into the server's data, equal to the balance in the toast
        // above, so the next close finds a zero balance.
        conta("2").getJSONArray("PAGAMENTOS").put(new JSONObject().put("CODPAGTO", "90").put("SUBCONTA", "H").put("CONTROLE", "0")
                .put("CODIGO_FORMA", "1").put("VALOR", 50.4).put("DETALHE", "Dinheiro"));
        contas.findViewById(R.id.linearLayoutFechar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imageViewOk).performClick();
        toast("Conta 3 fechada.");
        assertEquals("FECHADA", conta("2").getString("SITUACAO"));
        // After a successful close, the print dialog is expected to be shown again for the closed
        // account's statement.
        assertTrue(imprimir.isShowing());
        imprimir.findViewById(R.id.imageViewOk).performClick();
        toast("Extrato da conta 3 impresso em Caixa restaurante (192.168.0.51:9100).");
        assertTrue(ultimaImpressao().texto.contains("Saldo: 0,00"));
        recarregada();
        // Once closed, table 3's tile is expected to carry id "0", the same id the filter at
        // position 6 keeps.
        assertEquals("0", mostradas().get(posicao("mesa", "3")).getId());
    }

    @Test
    public void transfersAndMergesOneAccountIntoAnother() throws Exception {
        contas.findViewById(R.id.linearLayoutTransferirConta).performClick();
        Dialog transferir = ShadowDialog.getLatestDialog();
        transferir.findViewById(R.id.imageViewOk).performClick();
        toast("Informe o número das contas de origem e destino!");

        ((EditText) transferir.findViewById(R.id.editTextOrigem)).setText("3");
        ((EditText) transferir.findViewById(R.id.editTextDestino)).setText("5");
        transferir.findViewById(R.id.imageViewOk).performClick();
        toast("Lançamentos e pagamentos da conta 3 transferidos para a conta 5.");
        recarregada();
        JSONObject mesa5 = conta(mostradas().get(posicao("mesa", "5")).getId());
        // Expects table 5 to hold 2 postings and 1 payment after the transfer, and table 3's
        // account "2" to hold none.
        assertEquals("2 1 0", mesa5.getJSONArray("LANCAMENTOS").length() + " " + mesa5.getJSONArray("PAGAMENTOS").length()
                + " " + conta("2").getJSONArray("LANCAMENTOS").length());

        contas.findViewById(R.id.linearLayoutTransferirConta).performClick();
        ((EditText) transferir.findViewById(R.id.editTextOrigem)).setText("5");
        ((EditText) transferir.findViewById(R.id.editTextDestino)).setText("101");
        transferir.findViewById(R.id.linearLayoutMesclar).performClick();
        transferir.findViewById(R.id.imageViewOk).performClick();
        toast("Conta 5 mesclada na conta 101.");
        recarregada();
        assertEquals("0", mostradas().get(posicao("mesa", "5")).getId());
        // mesa5 still points at the JSON object read before the merge, so this checks that the
        // server changed that same object in place.
        assertEquals("FECHADA", mesa5.getString("SITUACAO"));
        // Account 1 (unidade 101) is expected to end with 4 postings after taking in table 5's
        // entries.
        assertEquals(4, conta("1").getJSONArray("LANCAMENTOS").length());

        InstrumentationRegistry.getInstrumentation().callActivityOnPause(contas);
        // Pause then resume mimics returning to the screen; the merge box of the kept dialog must
        // be unticked afterwards.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(contas);      // a return clears the merge
        assertEquals(R.drawable.uncheckbox, shadowOf(((ImageView) transferir.findViewById(R.id.imageViewMesclar)).getDrawable()).getCreatedFromResId());
    }

    /** Waits until the list of accounts has been reloaded from the server. */
    private void recarregada() {
        // Requires a non-empty adapter as well as a hidden progress bar, so a load that yields no
        // tiles keeps the wait going until it times out.
        Harness.waitUntil(() -> contas.findViewById(R.id.progressBar).getVisibility() == View.GONE && grid.getAdapter().getCount() > 0);
    }

    private void toast(String texto) {
        Harness.waitUntil(() -> texto.equals(ShadowToast.getTextOfLatestToast()));
    }

    private Intent inicia(int botao, Class<?> tela) {
        contas.findViewById(botao).performClick();
        Intent intent = shadowOf(contas).getNextStartedActivity();
        assertEquals(tela.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private List<ContaItem> mostradas() {
        // Copies the adapter's data, so the later reloads and filter changes do not alter a list
        // the test has already taken.
        return new ArrayList<>(((ContasAdapter) grid.getAdapter()).getData());
    }

    private int posicao(String tipo, String numero) {
        List<ContaItem> l = mostradas();
        for (int i = 0; i < l.size(); i++)
            if (l.get(i).getTipo().equals(tipo) && l.get(i).getNumero().equals(numero)) return i;
        // A tile that is not shown fails the test here rather than handing -1 to the callers.
        throw new AssertionError(tipo + " " + numero + " not shown");
    }

    private void selecionar(String tipo, String numero) {
        int i = posicao(tipo, numero);
        // Clicks through the grid with the position as the id, so the item-click listener receives
        // the same arguments as a tap.
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
    }

    /** Chooses the filter at that position of the spinner and waits for the tiles it keeps. */
    private void filtro(int posicao, Predicate<ContaItem> mantem, List<ContaItem> todas) {
        List<ContaItem> esperadas = new ArrayList<>();
        for (ContaItem c : todas) if (mantem.test(c)) esperadas.add(c);
        // Rejects a filter that keeps nothing, so every filtro step checks at least one tile.
        assertTrue(!esperadas.isEmpty());
        ((Spinner) contas.findViewById(R.id.spinnerFiltroConta)).setSelection(posicao);
        // List.equals compares in order with ContaItem.equals, so the filtered tiles must also
        // keep their original relative order.
        Harness.waitUntil(() -> mostradas().equals(esperadas));
    }

    private AdmhServer.Impressao ultimaImpressao() {
        // Takes the newest print recorded by the server; an empty list makes this throw.
        return server.getImpressoes().get(server.getImpressoes().size() - 1);
    }

    private JSONObject conta(String id) throws Exception {
        JSONArray contas = server.getDados().getJSONArray("CONTAS");
        for (int i = 0; i < contas.length(); i++)
            if (contas.getJSONObject(i).getString("ID_CONTA").equals(id)) return contas.getJSONObject(i);
        throw new AssertionError("conta " + id);
    }
}
