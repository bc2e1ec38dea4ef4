/*
 * Checks the orders analysis screen reached from Home. The helper clicks the orders tile, follows
 * the started activity, waits for the total to be filled and reads fourteen text views into one
 * space-joined string. The views come in pairs of number and percentage. One test checks the
 * seeded figures. The other posts a dish on a table through the posting screen's helpers and
 * expects one more open, on-time order.
 */
package br.com.wellafen.app.admh_android_phone.activity;

import android.widget.TextView;

import br.com.wellafen.app.admh_android_phone.AppSession;
import br.com.wellafen.app.admh_android_phone.AppTestRunner;
import br.com.wellafen.app.admh_android_phone.Harness;
import br.com.wellafen.app.admh_android_phone.HomeActivity;
import br.com.wellafen.app.admh_android_phone.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import backend.AdmhServer;

import static org.junit.Assert.assertEquals;

@RunWith(AppTestRunner.class)
public class PedidosActivityTest {
    private AdmhServer server;

    @Before
    public void setUp() throws Exception {
        server = AppSession.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The analysis opened from Home: total; open, of which late and on time; delivered, of which late and early. */
    static String analise(HomeActivity home) {
        home.findViewById(R.id.linearLayoutPedidos).performClick();
        PedidosActivity pedidos = (PedidosActivity) Harness.follow(home);
        // The total's text being filled marks the load as done; reading earlier would return
        // blanks.
        Harness.waitUntil(() -> ((TextView) pedidos.findViewById(R.id.textViewNumeroTotalPedidos)).getText().length() > 0);
        int[] linhas = {R.id.textViewNumeroTotalPedidos, R.id.textViewPorcentagemTotalPedidos,
                R.id.textViewNumeroEmAberto, R.id.textViewPorcentagemEmAberto,
                R.id.textViewNumeroEmAbertoAtrasados, R.id.textViewPorcentagemEmAbertoAtrasados,
                R.id.textViewNumeroEmAbertoNoPrazo, R.id.textViewPorcentagemEmAbertoNoPrazo,
                R.id.textViewNumeroEntregues, R.id.textViewPorcentagemEntregues,
                R.id.textViewNumeroEntreguesAtrasados, R.id.textViewPorcentagemEntreguesAtrasados,
                R.id.textViewNumeroEntreguesAntecipados, R.id.textViewPorcentagemEntreguesAntecipados};
        StringBuilder mostrado = new StringBuilder();
        // Each value is followed by a space; the trim on the next line drops the last one.
        for (int id : linhas) mostrado.append(((TextView) pedidos.findViewById(id)).getText()).append(' ');
        return mostrado.toString().trim();
    }

    @Test
    public void countsAndPercentagesOfTheOrders() {
        // Five orders: 2 open (1 late, 1 on time) and 3 delivered (1 late, 2 early). Each
        // percentage is taken over the total, so 2 of 5 shows 40%.
        assertEquals("5 100% 2 40% 1 20% 1 20% 3 60% 1 20% 2 40%", analise(AppSession.home(server)));
    }

    /** A posting made on a table, as the account map opens it, is a new order, open and on time. */
    @Test
    public void aPostingIsANewOpenOrder() {
        // This Home is opened before the posting and is reused afterwards to reach the analysis.
        HomeActivity home = AppSession.home(server);
        LancamentosActivity a = LancamentosActivityTest.abrir("2", "3", "mesa");
        LancamentosActivityTest.clicar(a, R.id.gridViewGrupoProdutos, "Pratos");
        LancamentosActivityTest.clicar(a, R.id.gridViewProdutos, "20");          // Filé, 25 minutes
        LancamentosActivityTest.lancar(a);
        // Six orders now: 3 of 6 open is 50%, 1 of 6 late shows 17% and 2 of 6 on time shows 33%,
        // so percentages are rounded to whole numbers.
        assertEquals("6 100% 3 50% 1 17% 2 33% 3 50% 1 17% 2 33%", analise(home));
    }
}
