/*
 * Checks a service order from the list: it shows all orders, opens order 3 and its check screen,
 * then picks the checker, date and time. It ticks one mark, toggles the other on and off, and
 * writes a note before confirming. Back in the list, order 3 must carry the checked icon, and its
 * detail screen must show the checker, the date as 02/03/25 09:15, the note and the final state of
 * both marks.
 */
package br.com.wellafen.app.admh_android_phone.activity;

import android.view.View;

import br.com.wellafen.app.admh_android_phone.AppTestRunner;
import br.com.wellafen.app.admh_android_phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class ConferirOrdemServicoTest extends OrdemServicoBase {

    @Test
    public void conferenciaComConferenteDataMarcasEObservacaoDeixaAOrdemConferida() {
        OrdensServicoActivity l = lista();
        todas(l);
        ConferirOrdemServicoActivity c = (ConferirOrdemServicoActivity) clica(abre(l, "3"), R.id.linearLayoutConferir);
        escolhe(c, R.id.spinnerConferente, "Lúcia Rocha");
        data(c, R.id.linearLayoutData, 2025, 3, 2);
        hora(c, R.id.linearLayoutHora, 9, 15);
        c.findViewById(R.id.linearLayoutAvaliar).performClick();
        // The second tap on the same layout undoes the first, so "improcedente" ends up unticked,
        // as the image check at the end expects.
        c.findViewById(R.id.linearLayoutImprocedente).performClick();
        c.findViewById(R.id.linearLayoutImprocedente).performClick();
        // The quotes and the slash in the note must come back unchanged in the detail text checked
        // below.
        escreve(c, R.id.editTextObs, "Peça \"nova\" / sem defeito");
        assertEquals("Ordem de serviço 3 conferida com sucesso!", confirma(c));

        l = volta(c);
        todas(l);
        assertEquals(R.drawable.os_conferida, icone(l, "3"));
        OrdemServicoActivity d = abre(l, "3");
        assertTrue(tela(d).endsWith("| Resistência trocada | Elétrica Sol Ltda | Lúcia Rocha | 02/03/25 09:15 | Peça \"nova\" / sem defeito"));
        View tela = d.getWindow().getDecorView();
        assertEquals(asList(R.drawable.checkbox, R.drawable.uncheckbox), asList(imagem(tela, R.id.imageViewAvaliar), imagem(tela, R.id.imageViewImprocedente)));
    }
}
