/*
 * Tests the service-order list and detail screens against a server whose seed hides two of its
 * OS_CAMPOS fields. The first test narrows the list by status, origin, type, period and number,
 * then checks that a row opens its order and that "Nova" starts the create screen. The second
 * checks which fields the detail shows, which screen and extra each action button starts, and that
 * deletion happens only after the dialog's OK.
 */
package br.com.wellafen.app.admh_android_phone.activity;

import android.app.Dialog;
import android.content.Intent;

import br.com.wellafen.app.admh_android_phone.AppTestRunner;
import br.com.wellafen.app.admh_android_phone.Harness;
import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.model.OrdemServicoItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import backend.AdmhServer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(AppTestRunner.class)
public class OrdensServicoTest extends OrdemServicoBase {

    /** The back end here hides the client (OS_CAMPOS 1) and the supplier (13). */
    @Override
    AdmhServer novoServidor() throws Exception {
        // The shared seed file is read and a modified copy is written to a temp file, so the file
        // itself stays unchanged.
        JSONObject seed = new JSONObject(Files.readString(Paths.get("stubs/seed.json")));
        JSONArray campos = seed.getJSONArray("OS_CAMPOS");
        // Index 0 and index 12 of OS_CAMPOS are fields 1 and 13.
        campos.getJSONObject(0).put("EXIBIR", "N");
        campos.getJSONObject(12).put("EXIBIR", "N");
        Path arquivo = Files.writeString(Files.createTempFile("seed", ".json"), seed.toString());
        AdmhServer s = new AdmhServer(arquivo.toString());
        s.start(0);
        return s;
    }

    @Test
    public void listaFiltraPorNumeroStatusOrigemTipoEPeriodoEAbreOuCriaOrdens() {
        OrdensServicoActivity l = lista();
        // By default only open orders are listed; todas adds the other statuses.
        assertEquals(asList("1"), numeros(l));
        todas(l);
        assertEquals(asList("1", "2", "3", "4"), numeros(l));
        // Each status of orders 1 to 4 has its own row icon.
        assertEquals(asList(R.drawable.os_aberta, R.drawable.os_execucao, R.drawable.os_concluida, R.drawable.os_conferida),
                asList(icone(l, "1"), icone(l, "2"), icone(l, "3"), icone(l, "4")));
        escolhe(l, R.id.spinnerFiltroOrigem, "Governança");
        recarrega(l);
        assertEquals(asList("1", "4"), numeros(l));
        escolhe(l, R.id.spinnerFiltroTipo, "Preventiva");
        recarrega(l);
        assertEquals(asList("4"), numeros(l));

        // Choosing the empty entry clears the origin and type filters.
        escolhe(l, R.id.spinnerFiltroOrigem, "");
        escolhe(l, R.id.spinnerFiltroTipo, "");
        escolhe(l, R.id.spinnerFiltroPeriodo, "Solicitação");
        data(l, R.id.editTextDataInicial, 2025, 3, 1);
        data(l, R.id.editTextDataFinal, 2025, 3, 5);
        // The date field shows the picked date as day/month/two-digit year.
        assertEquals("01/03/25", texto(l, R.id.editTextDataInicial));
        recarrega(l);
        assertEquals(asList("2", "3"), numeros(l));
        escolhe(l, R.id.spinnerFiltroPeriodo, "Conferência");
        recarrega(l);
        // With the conference period over this range no order matches, so the empty-list text is
        // shown instead.
        assertEquals("Nenhuma ordem de serviço registrada.", texto(l, R.id.textViewEmptyListOrdensServicos));
        escreve(l, R.id.editTextFiltroNumero, "4");   // a number overrides the other filters
        recarrega(l);
        assertEquals(asList("4"), numeros(l));

        assertEquals("4", texto(abre(l, "4"), R.id.editTextNumero));
        l.findViewById(R.id.linearLayoutNova).performClick();
        Intent nova = Harness.nextStarted(l);
        assertEquals(CriarEditarOrdemServicoActivity.class.getName(), nova.getComponent().getClassName());
        // A new order opened from the list is flagged as not starting with a photo.
        assertEquals("N", nova.getStringExtra("novaComFoto"));
    }

    @Test
    public void detalheMostraOsCamposPermitidosAbreAsAcoesEExcluiAposConfirmar() {
        OrdensServicoActivity l = lista();
        todas(l);
        OrdemServicoActivity d = abre(l, "3");
        // Fields are read in layout order, with empty and hidden ones skipped.
        assertEquals("3 | Hóspede | Corretiva | Baixa | Marta Alves | 01/03/25 13:15 | Manutenção | Hospedagem | Apartamento | 101 | "
                + "Hidráulica | Chuveiro não esquenta | Chuveiro | Ducha elétrica | Pedro Santos | 01/03/25 14:00 | 01/03/25 16:30 | "
                + "Substituição | Resistência trocada", tela(d));   // no client nor supplier

        int[] botoes = {R.id.linearLayoutEditar, R.id.linearLayoutExecutar, R.id.linearLayoutConferir, R.id.linearLayoutHistorico};
        Class<?>[] telas = {CriarEditarOrdemServicoActivity.class, ExecutarOrdemServicoActivity.class, ConferirOrdemServicoActivity.class,
                HistoricosOrdemServicoActivity.class};
        for (int i = 0; i < botoes.length; i++) {
            d.findViewById(botoes[i]).performClick();
            Intent tela = Harness.nextStarted(d);
            assertEquals(telas[i].getName(), tela.getComponent().getClassName());
            // The history screen receives only the number, while the other three receive the whole
            // order as a parcelable.
            assertEquals("3", i == 3 ? tela.getStringExtra("numero") : ((OrdemServicoItem) tela.getParcelableExtra("ordemServico")).getNumero());
        }

        d.findViewById(R.id.linearLayoutExcluir).performClick();
        Dialog confirmacao = ShadowDialog.getLatestDialog();
        assertEquals("Deseja excluir a ordem de serviço 3 ?", texto(confirmacao.findViewById(android.R.id.content), R.id.textViewMenssagem));
        confirmacao.findViewById(R.id.imageViewCancelar).performClick();
        // Cancel closes the dialog and deletes nothing.
        assertFalse(confirmacao.isShowing());
        d.findViewById(R.id.linearLayoutExcluir).performClick();
        confirmacao.findViewById(R.id.imageViewOk).performClick();
        // After OK the detail returns to the list, which is awaited until loaded.
        l = volta(d);
        assertEquals("Ordem de serviço 3 excluída com sucesso!", ShadowToast.getTextOfLatestToast());
        // All statuses are ticked again before checking that order 3 is gone.
        todas(l);
        assertEquals(asList("1", "2", "4"), numeros(l));
    }
}
