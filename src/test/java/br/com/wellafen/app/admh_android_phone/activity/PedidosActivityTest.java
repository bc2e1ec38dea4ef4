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

    @Test
    public void countsAndPercentagesOfTheOrders() {
        HomeActivity home = AppSession.home(server);
        home.findViewById(R.id.linearLayoutPedidos).performClick();
        PedidosActivity pedidos = (PedidosActivity) Harness.follow(home);
        Harness.waitUntil(() -> ((TextView) pedidos.findViewById(R.id.textViewNumeroTotalPedidos)).getText().length() > 0);
        int[] linhas = {R.id.textViewNumeroTotalPedidos, R.id.textViewPorcentagemTotalPedidos,
                R.id.textViewNumeroEmAberto, R.id.textViewPorcentagemEmAberto,
                R.id.textViewNumeroEmAbertoAtrasados, R.id.textViewPorcentagemEmAbertoAtrasados,
                R.id.textViewNumeroEmAbertoNoPrazo, R.id.textViewPorcentagemEmAbertoNoPrazo,
                R.id.textViewNumeroEntregues, R.id.textViewPorcentagemEntregues,
                R.id.textViewNumeroEntreguesAtrasados, R.id.textViewPorcentagemEntreguesAtrasados,
                R.id.textViewNumeroEntreguesAntecipados, R.id.textViewPorcentagemEntreguesAntecipados};
        StringBuilder mostrado = new StringBuilder();
        for (int id : linhas) mostrado.append(((TextView) pedidos.findViewById(id)).getText()).append(' ');
        // total; open, of which late and on time; delivered, of which late and early
        assertEquals("5 100% 2 40% 1 20% 1 20% 3 60% 1 20% 2 40%", mostrado.toString().trim());
    }
}
