/*
 * Tests the posting screen end to end against an AdmhServer started fresh for each test and
 * entered through Home. Each test opens LancamentosActivity with the extras of a chosen account
 * and drives it through its grids, pending-line buttons, dialogs and the screens it starts for a
 * result. The static helpers do the gestures. lancamentos then reads what the server recorded as
 * one comparable string. When a child screen finishes, devolver must be called before lancar so
 * that its result reaches the posting screen. Toasts, prints and the server's stored postings are
 * the observed outputs.
 */
package br.com.wellafen.app.admh_android_phone.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.wellafen.app.admh_android_phone.AppSession;
import br.com.wellafen.app.admh_android_phone.AppTestRunner;
import br.com.wellafen.app.admh_android_phone.Harness;
import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.model.ProdutoCompleto;
import br.com.wellafen.app.admh_android_phone.model.ProdutoItem;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.AdmhServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;

/** Posting products to an account: LancamentosActivity and the screens it opens (Nova2, Pizza, Scanner). */
@RunWith(AppTestRunner.class)
public class LancamentosActivityTest {
    /**
     * Created before each test and stopped after it, so postings and prints never carry over
     * between tests.
     */
    private AdmhServer server;

    @Before
    public void setUp() throws Exception {
        // The session is entered from Home with this server before any screen is opened, so the
        // posting screen finds the server already in use.
        server = AppSession.server();
        AppSession.home(server);
    }

    @After
    public void tearDown() { server.stop(); }

    /** With the extras ContasActivity sends for the selected account. */
    static LancamentosActivity abrir(String contaId, String numero, String tipo) {
        Context context = RuntimeEnvironment.getApplication();
        // Presetting the default control to "0" is why every line posted without an edit shows c0
        // in the expected strings.
        Utils.setPreferences(context, "admh_lancamento", "controle_padrao", "0");
        return Harness.launch(LancamentosActivity.class, new Intent(context, LancamentosActivity.class).putExtra("contaId", contaId)
                .putExtra("numeroConta", numero).putExtra("tipoConta", tipo).putExtra("activityAnterior", "contas"));
    }

    /** Clicks the item of a grid, list or spinner whose product code (or text) is texto. */
    static void clicar(Activity a, int lista, String texto) {
        AdapterView<?> v = a.findViewById(lista);
        for (int i = 0; i < v.getCount(); i++) {
            Object o = v.getItemAtPosition(i);
            // Products in a grid or list match on their code; any other item, such as a group name
            // or an attendant, matches on its string form.
            if ((o instanceof ProdutoCompleto ? ((ProdutoCompleto) o).getCodigoProduto() : String.valueOf(o)).equals(texto)) {
                // A spinner is selected rather than clicked, so its selection listener runs
                // instead of an item click.
                if (v instanceof Spinner) v.setSelection(i); else v.performItemClick(null, i, i);
                return;
            }
        }
        // Reached only when no item matches, failing with the text that was sought.
        fail(texto);
    }

    /** Clicks a button of a pending line. */
    static void linha(Activity a, int posicao, int botao) {
        ListView lista = a.findViewById(R.id.listViewListaProdutos);
        // Builds a new row for that position from the adapter rather than using an on-screen
        // child, so it works even when the list has not been laid out.
        lista.getAdapter().getView(posicao, null, lista).findViewById(botao).performClick();
    }

    static void digitar(Object tela, int id, String texto) {
        ((EditText) (tela instanceof Dialog ? ((Dialog) tela).findViewById(id) : ((Activity) tela).findViewById(id))).setText(texto);
    }

    static String toast() {
        Harness.waitUntil(() -> true);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Posts with the Lançar button and returns the screen it goes back to. */
    static String lancar(Activity a) {
        // The click alone starts the post; what follows only reads the screen it navigates to.
        a.findViewById(R.id.relativeLayoutLancar).performClick();
        // For a successful post this is the short class name, for example
        // ".activity.ContasActivity", taken from the next started intent.
        return Harness.nextStarted(a).getComponent().getShortClassName();
    }

    /** Opens a screen that the posting screen starts for result; devolver hands the result back. */
    static <T extends Activity> T abrirPara(LancamentosActivity a, int botao, Class<T> tela) {
        a.findViewById(botao).performClick();
        // The intent the button started is launched as the child screen, so the child sees exactly
        // the extras the posting screen sent.
        return Harness.launch(tela, Harness.nextStarted(a));
    }

    static void devolver(LancamentosActivity a, Activity tela) {
        // The child must have called finish before its result can be handed back.
        assertTrue(tela.isFinishing());
        // The original request intent, result code and data are fed to the posting screen's result
        // handling, as the framework would on return.
        shadowOf(a).receiveResult(tela.getIntent(), shadowOf(tela).getResultCode(), shadowOf(tela).getResultIntent());
    }

    /** The postings of an account in the stand-in: quantity x product unit-price control [complement] attendant card #slip. */
    String lancamentos(String contaId) throws Exception {
        JSONArray contas = server.getDados().getJSONArray("CONTAS");
        StringBuilder r = new StringBuilder();
        for (int i = 0; i < contas.length(); i++) {
            JSONArray l = contas.getJSONObject(i).getJSONArray("LANCAMENTOS");
            // The account id is checked in the loop condition, so accounts other than contaId add
            // nothing to the string.
            for (int j = 0; contas.getJSONObject(i).getString("ID_CONTA").equals(contaId) && j < l.length(); j++) {
                JSONObject o = l.getJSONObject(j);
                // Each posting becomes "quantity x code unit-price c control [complement] a
                // attendant card #slip;", for example "2.0x10 4.5 c0 [] a2  #15;". The two spaces
                // appear when the card is empty.
                r.append(String.format("%sx%s %s c%s [%s] a%s %s #%s;", o.getDouble("QUANTIDADE"), o.get("CODIGO_PRODUTO"), o.getDouble("VRUNIT"),
                        o.get("CONTROLE"), o.get("COMPLEMENTO"), o.get("CODIGO_ATENDENTE"), o.get("CODIGO_CARTAO"), o.optString("COMANDA")));
            }
        }
        return r.toString();
    }

    @Test
    public void postsFromFavouritesAndAGroupWithEditedLinesAndReturnsToTheMap() throws Exception {
        LancamentosActivity a = abrir("3", "1", "avulsa");
        clicar(a, R.id.gridViewProdutos, "10");          // favourites: Água twice, Refrigerante
        clicar(a, R.id.gridViewProdutos, "10");
        clicar(a, R.id.gridViewProdutos, "11");
        clicar(a, R.id.gridViewGrupoProdutos, "Pratos");
        clicar(a, R.id.gridViewProdutos, "20");          // Filé
        // The first line holds product 10 at quantity 2; plus then minus leaves it at 2.
        linha(a, 0, R.id.linearLayoutQuantidadeSomar);
        linha(a, 0, R.id.linearLayoutQuantidadeSubtrair);
        linha(a, 1, R.id.linearLayoutExcluir);
        getLatestDialog().findViewById(R.id.imageViewOk).performClick();
        linha(a, 1, R.id.linearLayoutEditar);
        Dialog editar = getLatestDialog();
        digitar(editar, R.id.editTextComplemento, "Ao ponto");
        digitar(editar, R.id.editTextControle, "5");
        editar.findViewById(R.id.imageViewOk).performClick();
        clicar(a, R.id.spinnerAtendente, "Marta Alves");
        digitar(a, R.id.editTextSenhaAtendente, "22");
        digitar(a, R.id.editTextComanda, "15");

        assertEquals(".activity.ContasActivity", lancar(a));
        assertEquals("2 produto(s) lançado(s) na conta 1! Impresso em 192.168.0.60:9100.", toast());
        assertEquals("2.0x10 4.5 c0 [] a2  #15;1.0x20 58.9 c5 [Ao ponto] a2  #15;", lancamentos("3"));
        assertEquals("192.168.0.60:9100", server.getImpressoes().get(0).porta);   // the restaurant's production slip
    }

    /** The edit dialog of a pending line: the quantity typed, or stepped with + and -, is the one posted. */
    @Test
    public void theEditDialogPostsTheQuantityTypedOrStepped() throws Exception {
        LancamentosActivity a = abrir("3", "1", "avulsa");
        clicar(a, R.id.gridViewProdutos, "10");
        clicar(a, R.id.gridViewProdutos, "10");          // the line holds "2,0"
        clicar(a, R.id.gridViewProdutos, "11");
        linha(a, 0, R.id.linearLayoutEditar);
        Dialog editar = getLatestDialog();
        // Starting from 2, plus twice and minus once leaves 3.
        for (int botao : new int[]{R.id.imageViewQuantidadeSomar, R.id.imageViewQuantidadeSomar, R.id.imageViewQuantidadeSubtrair})
            editar.findViewById(botao).performClick();
        editar.findViewById(R.id.imageViewOk).performClick();
        linha(a, 1, R.id.linearLayoutEditar);
        // A typed quantity replaces the line's quantity instead of being added to it.
        digitar(editar, R.id.editTextQuantidade, "3");
        editar.findViewById(R.id.imageViewOk).performClick();
        GridView grid = a.findViewById(R.id.gridViewProdutos);
        for (int i = 0; i < grid.getCount(); i++)
            if (((ProdutoCompleto) grid.getItemAtPosition(i)).getCodigoProduto().equals("11"))
                assertEquals(3.0, ((ProdutoCompleto) grid.getItemAtPosition(i)).getQuantidadePendente(), 0.001);
        lancar(a);
        assertEquals("3.0x10 4.5 c0 [] a0  #;3.0x11 6.0 c0 [] a0  #;", lancamentos("3"));
    }

    /** On a 360x640 dp phone two rows of tiles show beside the pending list and the buttons; a tapped tile is posted. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhoneScreenShowsTwoRowsOfTilesThatTakeATap() {
        LancamentosActivity a = abrir("3", "1", "avulsa");
        clicar(a, R.id.gridViewGrupoProdutos, "Todos");
        GridView grid = a.findViewById(R.id.gridViewProdutos);
        ListView pendentes = a.findViewById(R.id.listViewListaProdutos);
        // Idling the main looper lets the grid and list lay out at the configured screen size
        // before the tiles are measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tocar(grid.getChildAt(0));                       // Buffet por quilo, sold by weight
        digitar(getLatestDialog(), R.id.editTextPeso, "1500");
        getLatestDialog().findViewById(R.id.imageViewOk).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The 1,500 g weighed in the dialog become one pending row.
        assertEquals(1, pendentes.getChildCount());
        // The child at index getNumColumns is the first tile of the second row, so this proves
        // that two rows are fully on screen.
        assertTrue(mostrada(grid.getChildAt(grid.getNumColumns())) && mostrada(pendentes.getChildAt(0))
                && mostrada(a.findViewById(R.id.relativeLayoutLancar)));
    }

    static boolean mostrada(View v) {
        Rect r = new Rect();
        // The check passes only when the view is on screen, unclipped vertically and of non-zero
        // height.
        return v.getGlobalVisibleRect(r) && r.height() == v.getHeight() && r.height() > 0;
    }

    /** Taps the view where it shows on the screen, as a finger does. */
    static void tocar(View v) {
        Rect r = new Rect();
        // The view must be fully shown; r then holds its on-screen rectangle.
        assertTrue(mostrada(v) && v.getGlobalVisibleRect(r));
        long t = SystemClock.uptimeMillis();
        // Down and up events are sent at the rectangle's centre to the root view, 50 ms apart, so
        // they go through normal touch dispatch and hit testing rather than calling the view
        // directly.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void weightDialogAttendantPasswordEmptyListAndLayoutSize() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LancamentosActivity a = abrir("3", "1", "avulsa");
        // Posting with no pending line only shows a toast.
        a.findViewById(R.id.relativeLayoutLancar).performClick();
        assertEquals("Adicione pelo menos um produto para ser lançado!", toast());
        a.findViewById(R.id.linearLayoutTamanho).performClick();
        ((SeekBar) getLatestDialog().findViewById(R.id.seekBarTamanho)).setProgress(1);
        getLatestDialog().findViewById(R.id.imageViewOk).performClick();
        assertEquals("M", Utils.getPreferences(context, "admh_config", "tamanho_layout", ""));

        clicar(a, R.id.gridViewGrupoProdutos, "Pratos");
        clicar(a, R.id.gridViewProdutos, "21");          // Buffet por quilo, 69,90 a kilo
        Dialog peso = getLatestDialog();
        EditText editTextPeso = peso.findViewById(R.id.editTextPeso), editTextValor = peso.findViewById(R.id.editTextValor);
        editTextPeso.setText("1500");
        editTextValor.requestFocus();
        // 1500 typed becomes "1,500" kg. Moving focus computes the value: 1.5 × 69.90 = 104,85.
        assertEquals("1,500 104,85", editTextPeso.getText() + " " + editTextValor.getText());
        editTextValor.setText("13980");
        editTextPeso.requestFocus();
        // The reverse also works: 139,80 ÷ 69.90 gives "2,000" kg, which is posted as 2.0 at 69.9.
        assertEquals("2,000 139,80", editTextPeso.getText() + " " + editTextValor.getText());
        peso.findViewById(R.id.imageViewOk).performClick();

        clicar(a, R.id.spinnerAtendente, "João Pereira");
        digitar(a, R.id.editTextSenhaAtendente, "99");
        a.findViewById(R.id.relativeLayoutLancar).performClick();
        Harness.waitUntil(() -> "Senha do atendente inválida!".equals(ShadowToast.getTextOfLatestToast()));
        // With a wrong attendant password nothing is started, so the screen stays open.
        assertNull(shadowOf(a).getNextStartedActivity());
        digitar(a, R.id.editTextSenhaAtendente, "11");
        // Production slips are turned off here, while the conference statement is turned on in the
        // login preferences, so exactly one print is expected.
        a.findViewById(R.id.linearLayoutNaoImprimirComandaProducao).performClick();
        Utils.setPreferences(context, "admh_login", "imprimir_extrato_conferencia", "S");
        lancar(a);
        assertEquals("2.0x21 69.9 c0 [] a1  #;", lancamentos("3"));
        assertEquals(1, server.getImpressoes().size());                              // no production slip,
        assertEquals("192.168.0.50:9100", server.getImpressoes().get(0).porta);      // the conference one at the user's printer
        int alturaM = Utils.convertDpToPixels(2 * 60 + 3, context);                  // 2 rows of groups at size M
        // A newly opened screen reads the stored size M and sizes the group grid to two rows: 2 ×
        // 60 + 3 = 123 dp, converted to pixels.
        assertEquals(alturaM, abrir("3", "1", "avulsa").findViewById(R.id.gridViewGrupoProdutos).getLayoutParams().height);
    }

    /** Two lines of one product that an edit gives the same control are both posted. */
    @Test
    public void twoLinesGivenTheSameControlAreBothPosted() throws Exception {
        LancamentosActivity a = abrir("3", "1", "avulsa");
        // Three clicks on one product build a single line of quantity 3.
        for (int i = 0; i < 3; i++) clicar(a, R.id.gridViewProdutos, "10");
        Dialog editar = null;
        for (int posicao = 0; posicao < 2; posicao++) {
            if (posicao == 1) clicar(a, R.id.gridViewProdutos, "10");
            linha(a, posicao, R.id.linearLayoutEditar);
            editar = getLatestDialog();
            digitar(editar, R.id.editTextControle, "1");
            editar.findViewById(R.id.imageViewOk).performClick();
        }
        lancar(a);
        // The two lines stay separate postings (3.0 and 1.0, both c1) rather than being merged.
        assertEquals("3.0x10 4.5 c1 [] a0  #;1.0x10 4.5 c1 [] a0  #;", lancamentos("3"));
    }

    /** Nova2LancamentosActivity, from a product found in the list. */
    @Test
    public void searchedProductGetsComplementsAndUnitsThatGoBackGrouped() throws Exception {
        LancamentosActivity a = abrir("3", "1", "avulsa");
        ListView busca = a.findViewById(R.id.listViewProdutos);
        digitar(a, R.id.editTextFiltrarProdutoCodigo, "2");
        // The code filter "2" matches products 20 and 21; it is cleared before filtering by
        // description.
        Harness.waitUntil(() -> busca.getCount() == 2);             // 20 and 21
        digitar(a, R.id.editTextFiltrarProdutoCodigo, "");
        digitar(a, R.id.editTextFiltrarProdutoDescricao, "refri");
        Harness.waitUntil(() -> busca.getCount() == 1);
        busca.performItemClick(null, 0, 0);
        Nova2LancamentosActivity n = Harness.launch(Nova2LancamentosActivity.class, Harness.nextStarted(a));
        ListView lista = n.findViewById(R.id.listViewComplementos);

        digitar(n, R.id.editTextComplemento, "Sem açúcar");
        n.findViewById(R.id.linearLayoutAdicionarComplemento).performClick();
        Harness.waitUntil(() -> lista.getCount() == 4);
        // The left side is the complement text stored for product 11 on the server, and the right
        // side is what the screen lists. A typed complement is added to both.
        assertEquals("Com gelo|Com limão|Sem gelo|Sem açúcar / Com gelo|Com limão|Sem gelo|Sem açúcar|", complementos(lista));
        // The delete button of row 1 removes "Com limão" from the server's data as well as from
        // the list.
        lista.getAdapter().getView(1, null, lista).findViewById(R.id.linearLayoutExcluirBanco).performClick();
        Harness.waitUntil(() -> lista.getCount() == 3);
        assertEquals("Complemento Com limão excluído!", toast());
        assertEquals("Com gelo|Sem gelo|Sem açúcar / Com gelo|Sem gelo|Sem açúcar|", complementos(lista));

        // unit 1 takes "Com gelo" besides the typed "Sem açúcar"; its copy gets control 7; three plain units, one deleted
        lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
        n.findViewById(R.id.linearLayoutCopiar).performClick();
        digitar(n, R.id.editTextControle, "7");
        for (int i = 0; i < 3; i++) n.findViewById(R.id.linearLayoutAdicionar).performClick();
        n.findViewById(R.id.linearLayoutExcluir).performClick();
        // Units: 1, plus its copy, plus 3 added, minus 1 deleted, gives 4.
        assertEquals("4", ((TextView) n.findViewById(R.id.textViewQuantidade)).getText().toString());
        n.findViewById(R.id.imageViewOk).performClick();
        devolver(a, n);
        lancar(a);
        // The units go back as lines grouped by identical control and complement: the original
        // unit, its c7 copy, and 2 plain units.
        assertEquals("1.0x11 6.0 c0 [+Com gelo+Sem açúcar] a0  #;1.0x11 6.0 c7 [+Com gelo+Sem açúcar] a0  #;2.0x11 6.0 c0 [] a0  #;",
                lancamentos("3"));
    }

    /** The product's complements in the stand-in, then those the screen lists. */
    private String complementos(ListView lista) throws Exception {
        JSONArray produtos = server.getDados().getJSONArray("PRODUTO");
        StringBuilder r = new StringBuilder();
        for (int i = 0; i < produtos.length(); i++)
            if (produtos.getJSONObject(i).getString("CODIGO_PRODUTO").equals("11")) r.append(produtos.getJSONObject(i).get("COMPLEMENTO")).append(" / ");
        // Each listed complement is followed by '|'.
        for (int i = 0; i < lista.getCount(); i++) r.append(((ProdutoItem) lista.getItemAtPosition(i)).getComplemento()).append('|');
        return r.toString();
    }

    /** PizzaLancamentosActivity at its first size, Média, up to 2 flavours (34, 35 and 36 at 40, 36 and 44). */
    @Test
    public void pizzaFlavoursMakeOneLinePricedByTheLargestOrTheAverage() throws Exception {
        LancamentosActivity a = abrir("3", "1", "avulsa");
        PizzaLancamentosActivity p = abrirPara(a, R.id.relativeLayoutLancarPizza, PizzaLancamentosActivity.class);
        assertEquals("Média | até 2 sabores", String.valueOf(((Spinner) p.findViewById(R.id.spinnerTamanho)).getSelectedItem()));
        for (String sabor : new String[]{"34", "35", "36"}) clicar(p, R.id.listViewPizzas, sabor);
        p.findViewById(R.id.imageViewOk).performClick();
        // A third flavour on a two-flavour size is refused with a toast, and the screen stays
        // open.
        assertEquals("Essa pizza pode ter no máximo 2 sabores", toast());
        assertFalse(p.isFinishing());
        // Clicking the same three flavours again leaves none chosen, so OK finishes with
        // RESULT_CANCELED and the toast "Nenhum produto adicionado!".
        for (String sabor : new String[]{"34", "35", "36"}) clicar(p, R.id.listViewPizzas, sabor);
        p.findViewById(R.id.imageViewOk).performClick();
        assertEquals("Nenhum produto adicionado!", toast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(p).getResultCode());

        for (String calculo : new String[]{"maior", "media"}) {                    // "maior" comes from the login
            // The flavour pricing rule is read from the login preferences each time the pizza
            // screen opens, so it is set before each opening.
            Utils.setPreferences(RuntimeEnvironment.getApplication(), "admh_login", "calculo_sabores", calculo);
            p = abrirPara(a, R.id.relativeLayoutLancarPizza, PizzaLancamentosActivity.class);
            clicar(p, R.id.listViewPizzas, "34");
            clicar(p, R.id.listViewPizzas, calculo.equals("maior") ? "35" : "36");
            p.findViewById(R.id.imageViewOk).performClick();
            devolver(a, p);
        }
        lancar(a);
        // "maior" with 34 (40) and 35 (36) prices the pizza at 40.0. "media" with 34 (40) and 36
        // (44) prices it at (40 + 44) ÷ 2 = 42.0. Each pizza becomes one line with a half-flavour
        // complement.
        assertEquals("1.0x34 40.0 c0 [1/2 MARGHERITA M] a0  #;1.0x36 42.0 c0 [1/2 CALABRESA M] a0  #;", lancamentos("3"));
    }

    /** ScannerActivity, from the QR buttons: the card is posted on the account, or (QR direto) on the card's account. */
    @Test
    public void scannedCardPostsToTheAccountOrDirectlyToTheCardsAccount() throws Exception {
        // The scanner needs the camera permission granted before it opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The postings already on accounts 2 and 1 are kept so that only the new ones are
        // compared.
        String mesa = lancamentos("2"), unidade = lancamentos("1");
        int[] botoes = {R.id.relativeLayoutLancarQRCode, R.id.relativeLayoutLancarQRCodeDireto};
        for (int botao : botoes) {
            LancamentosActivity a = botao == botoes[0] ? abrir("2", "3", "mesa") : abrir("3", "1", "avulsa");
            clicar(a, R.id.gridViewProdutos, "10");
            ScannerActivity scanner = abrirPara(a, botao, ScannerActivity.class);
            // handleResult is called with a QR result carrying "CC0001" in place of a camera
            // frame.
            scanner.handleResult(new Result("CC0001", null, null, BarcodeFormat.QR_CODE));   // as the camera view does
            assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
            assertEquals("CC0001", shadowOf(scanner).getResultIntent().getStringExtra("qrValue"));
            devolver(a, scanner);
            // The activity started after the scanned result is handled is taken, so the next
            // iteration begins with no pending start.
            Harness.nextStarted(a);
        }
        assertEquals(mesa + "1.0x10 4.5 c0 [] a0 CC0001 #;", lancamentos("2"));
        assertEquals(unidade + "1.0x10 4.5 c0 [] a0 CC0001 #;", lancamentos("1"));
        // The direct QR post never lands on the account the screen was opened for; it goes to
        // account 1.
        assertEquals("", lancamentos("3"));
    }
}
