/*
 * Exercises the history list of a service order. It covers the existing entry, the required-field
 * check, and adding entries by hand and from a photo. It also covers editing one entry by tapping
 * its row and deleting another through a confirmation dialog. Every save goes through salva, which
 * checks the toast, follows to the list activity started next and waits for it to load. For that
 * reason h is replaced by a new activity after each save.
 */
package br.com.wellafen.app.admh_android_phone.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import br.com.wellafen.app.admh_android_phone.AppTestRunner;
import br.com.wellafen.app.admh_android_phone.Harness;
import br.com.wellafen.app.admh_android_phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

@RunWith(AppTestRunner.class)
public class HistoricosOrdemServicoTest extends OrdemServicoBase {

    /** Each row's texts, and "(foto)" when it shows the photo icon. */
    static List<String> linhas(HistoricosOrdemServicoActivity h) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < ((ListView) h.findViewById(R.id.listViewHistoricos)).getCount(); i++) {
            View v = linha(h, R.id.listViewHistoricos, i);
            // The row's delete label is dropped from the text, and a drawable on the image view
            // marks a photo.
            r.add(tela(v).replace(" | Excluir", "") + (((ImageView) v.findViewById(R.id.imageViewImagem)).getDrawable() != null ? " (foto)" : ""));
        }
        return r;
    }

    static HistoricosOrdemServicoActivity salva(HistoricoOrdemServicoActivity n, String mensagem) {
        assertEquals(mensagem, confirma(n));
        // The saved form starts a new list activity, which is why callers reassign h to the
        // returned one.
        return aguarda((HistoricosOrdemServicoActivity) Harness.follow(n), R.id.progressBarListHistoricos);
    }

    @Test
    public void historicosDaOrdemIncluiComESemFotoEditaEExclui() throws Exception {
        HistoricosOrdemServicoActivity h = aguarda((HistoricosOrdemServicoActivity) clica(abre(lista(), "1"), R.id.linearLayoutHistorico),
                R.id.progressBarListHistoricos);
        assertEquals(asList("11/03/25 09:30 | Lúcia Rocha | Chamado aberto pela governança."), linhas(h));

        HistoricoOrdemServicoActivity n = (HistoricoOrdemServicoActivity) clica(h, R.id.linearLayoutNovo);
        // Saving with nothing filled is refused with this message, and the form stays open.
        assertEquals("Histórico precisa ser preenchido", confirma(n));
        escolhe(n, R.id.spinnerSolicitante, "Pedro Santos");
        data(n, R.id.linearLayoutData, 2025, 3, 12);
        hora(n, R.id.linearLayoutHora, 10, 0);
        escreve(n, R.id.editTextDescricao, "Técnico \"a caminho\"");
        h = salva(n, "Histórico incluído com sucesso!");

        fotografa(h, R.id.linearLayoutFotografar);
        n = (HistoricoOrdemServicoActivity) Harness.follow(h);
        escolhe(n, R.id.spinnerSolicitante, "Marta Alves");
        data(n, R.id.linearLayoutData, 2025, 3, 12);
        hora(n, R.id.linearLayoutHora, 10, 30);
        escreve(n, R.id.editTextDescricao, "Foto do defeito");
        h = salva(n, "Histórico incluído com sucesso!");
        // Rows are listed oldest first, and only the photo entry carries the (foto) marker.
        assertEquals(asList("11/03/25 09:30 | Lúcia Rocha | Chamado aberto pela governança.", "12/03/25 10:00 | Pedro Santos | Técnico \"a caminho\"",
                "12/03/25 10:30 | Marta Alves | Foto do defeito (foto)"), linhas(h));

        ((ListView) h.findViewById(R.id.listViewHistoricos)).performItemClick(linha(h, R.id.listViewHistoricos, 1), 1, 1);
        // Tapping row 1, the entry typed by hand, opens the form filled with its text.
        n = (HistoricoOrdemServicoActivity) Harness.follow(h);
        assertEquals("Técnico \"a caminho\"", texto(n, R.id.editTextDescricao));
        escreve(n, R.id.editTextDescricao, "Técnico chegou");
        h = salva(n, "Histórico alterado com sucesso!");

        linha(h, R.id.listViewHistoricos, 0).findViewById(R.id.linearLayoutExcluir).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imageViewOk).performClick();
        // h was reassigned, so this effectively final copy is what the wait lambda can capture.
        HistoricosOrdemServicoActivity fim = h;
        Harness.waitUntil(() -> ((ListView) fim.findViewById(R.id.listViewHistoricos)).getCount() == 2);
        // The entry removed was row 0, the order's first history, which the toast calls Histórico
        // 1.
        assertEquals("Histórico 1 excluído com sucesso!", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("12/03/25 10:00 | Pedro Santos | Técnico chegou", "12/03/25 10:30 | Marta Alves | Foto do defeito (foto)"), linhas(h));
    }
}
