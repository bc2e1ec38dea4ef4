/*
 * Checks the info panel screen against a test server. The test opens Home, clicks the panel tile,
 * follows the started activity and waits on the list's progress bar. It then reads every card
 * through the adapter and compares them as one joined string. It also checks that each card's
 * texts contrast with its background. Finally it makes a check-in with another test's helper,
 * presses reload and expects the counts to change.
 */
package br.com.wellafen.app.admh_android_phone.activity;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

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

import static br.com.wellafen.app.admh_android_phone.activity.CheckinActivityTest.aguardar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class PainelInfoActivityTest {
    /**
     * Assigned in setUp before each test and stopped in tearDown after it.
     */
    private AdmhServer server;

    @Before
    public void setUp() throws Exception {
        server = AppSession.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The cards as shown, "title: highlight" joined with " | ". */
    static String cartoes(PainelInfoActivity painel) {
        // Rows come from the adapter rather than from the ListView's children, so every position
        // is read, including ones not laid out on screen.
        ListView lista = painel.findViewById(R.id.listViewInformacoes);
        StringBuilder r = new StringBuilder();
        for (int i = 0; i < lista.getCount(); i++) {
            View v = lista.getAdapter().getView(i, null, lista);
            // The separator goes before every card except the first, giving for example "Ocupação:
            // 25% | Chegadas previstas: 2".
            r.append(i > 0 ? " | " : "").append(((TextView) v.findViewById(R.id.textViewTitulo)).getText()).append(": ")
                    .append(((TextView) v.findViewById(R.id.textViewDestaque)).getText());
        }
        return r.toString();
    }

    @Test
    public void cardsCountedFromTheStateAndReloadedOnDemand() {
        HomeActivity home = AppSession.home(server);
        home.findViewById(R.id.linearLayoutPainelInfo).performClick();
        PainelInfoActivity painel = (PainelInfoActivity) Harness.follow(home);
        // Waits on the list's progress bar before any card is read, so the comparison sees the
        // loaded list and not an empty or partial one.
        aguardar(painel, R.id.progressBarListInformacoes, null);
        assertEquals("Ocupação: 25% | Chegadas previstas: 2 | Saídas previstas: 1 | UHs livres: 2 | Mesas abertas: 1"
                + " | Avulsas abertas: 1 | OS abertas: 1 | OS em execução: 1", cartoes(painel));
        ListView lista = painel.findViewById(R.id.listViewInformacoes);
        for (int i = 0; i < lista.getCount(); i++) {                 // every text reads on its card's colour
            View v = lista.getAdapter().getView(i, null, lista);
            // The card background must be a GradientDrawable or the cast fails; its default colour
            // is what each text colour is measured against.
            int fundo = ((GradientDrawable) v.getBackground()).getColor().getDefaultColor();
            // A contrast ratio of 3 is the minimum accepted for the title, subtitle and highlight
            // of every card.
            for (int id : new int[]{R.id.textViewTitulo, R.id.textViewSubTitulo, R.id.textViewDestaque})
                assertTrue(ColorUtils.calculateContrast(((TextView) v.findViewById(id)).getCurrentTextColor(), fundo) >= 3);
        }

        // A check-in made on its screen shows after a reload.
        CheckinActivityTest.checkinR1002(home);
        // Presses the reload item through the Robolectric shadow, then waits on the same progress
        // bar again before reading.
        shadowOf(painel).clickMenuItem(R.id.ic_reload);
        aguardar(painel, R.id.progressBarListInformacoes, null);
        // One more unit is occupied after the check-in: occupancy goes from 25% to 50%, expected
        // arrivals from 2 to 1 and free units from 2 to 1, while the other counts stay the same.
        assertEquals("Ocupação: 50% | Chegadas previstas: 1 | Saídas previstas: 1 | UHs livres: 1 | Mesas abertas: 1"
                + " | Avulsas abertas: 1 | OS abertas: 1 | OS em execução: 1", cartoes(painel));
    }
}
