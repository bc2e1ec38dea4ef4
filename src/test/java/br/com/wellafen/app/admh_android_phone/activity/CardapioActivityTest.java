/*
 * Tests the menu screen opened from Home, against an AdmhServer that AppSession.server creates for
 * each test and tearDown stops. The test opens the menu and reads the group names and product rows
 * from the expandable list's adapter. It then switches the point-of-sale spinner, waits for the
 * list to reload with that outlet's groups, and expects the chosen outlet's id to be saved in the
 * "admh" preferences as pdv_padrao.
 */
package br.com.wellafen.app.admh_android_phone.activity;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.wellafen.app.admh_android_phone.AppSession;
import br.com.wellafen.app.admh_android_phone.AppTestRunner;
import br.com.wellafen.app.admh_android_phone.Harness;
import br.com.wellafen.app.admh_android_phone.HomeActivity;
import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.AdmhServer;

import static org.junit.Assert.assertEquals;

@RunWith(AppTestRunner.class)
public class CardapioActivityTest {
    private AdmhServer server;

    @Before
    public void setUp() throws Exception { server = AppSession.server(); }

    @After
    public void tearDown() { server.stop(); }

    @Test
    public void browsesTheProductsOfTheChosenPdvByGroup() {
        HomeActivity home = AppSession.home(server);
        home.findViewById(R.id.linearLayoutCardapio).performClick();
        CardapioActivity cardapio = (CardapioActivity) Harness.follow(home);
        ExpandableListView lista = cardapio.findViewById(R.id.expandableListView);
        Spinner pdv = cardapio.findViewById(R.id.spinnerPdv);
        assertEquals("Restaurante", pdv.getSelectedItem().toString());
        assertEquals(Arrays.asList("Bebidas", "Pizzas", "Pratos"), grupos(lista));
        assertEquals(Arrays.asList("Refrigerante lata", "Água mineral 500ml"), produtos(lista, 0));

        // Finds the outlet by its label, not by its position, so a change in spinner order does
        // not break the test. If no label matches, the selection stays and the wait below times
        // out.
        for (int i = 0; i < pdv.getCount(); i++)
            if (pdv.getItemAtPosition(i).toString().equals("Bar da Piscina")) pdv.setSelection(i);
        // The reload after a spinner change is asynchronous, so the test polls until the groups
        // match instead of asserting at once.
        Harness.waitUntil(() -> grupos(lista).equals(Arrays.asList("Bebidas")));
        assertEquals(Arrays.asList("Caipirinha", "Refrigerante lata", "Água mineral 500ml"), produtos(lista, 0));
        assertEquals("2", Utils.getPreferences(cardapio, "admh", "pdv_padrao", ""));
    }

    /**
     * Collects the group labels through getGroup(g).toString(), in adapter order, so the
     * comparison also checks the order of the groups.
     */
    private static List<String> grupos(ExpandableListView lista) {
        List<String> r = new ArrayList<>();
        for (int g = 0; g < lista.getExpandableListAdapter().getGroupCount(); g++)
            r.add(lista.getExpandableListAdapter().getGroup(g).toString());
        return r;
    }

    /** The product names as the rows of the group show them. */
    private static List<String> produtos(ExpandableListView lista, int grupo) {
        ExpandableListAdapter adapter = lista.getExpandableListAdapter();
        List<String> r = new ArrayList<>();
        for (int c = 0; c < adapter.getChildrenCount(grupo); c++)
            r.add(((TextView) adapter.getChildView(grupo, c, false, null, lista).findViewById(R.id.textViewNome)).getText().toString());
        return r;
    }
}
