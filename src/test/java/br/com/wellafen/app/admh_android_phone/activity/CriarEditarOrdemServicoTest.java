/*
 * Drives the service-order form end to end on top of the OrdemServicoBase helpers. The first test
 * opens the form from the list and fills every spinner and text field. It sets the date and time,
 * saves, and checks the list and the detail screen. It then edits two fields from the detail and
 * checks the detail again. The second test takes a photo from the list and follows into the form
 * it opens. It then checks that the saved order's history starts with that image.
 */
package br.com.wellafen.app.admh_android_phone.activity;

import android.view.View;
import android.widget.ListView;

import br.com.wellafen.app.admh_android_phone.AppTestRunner;
import br.com.wellafen.app.admh_android_phone.Harness;
import br.com.wellafen.app.admh_android_phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

@RunWith(AppTestRunner.class)
public class CriarEditarOrdemServicoTest extends OrdemServicoBase {

    @Test
    public void novaOrdemComTodosOsCamposEDepoisEditadaApareceNaLista() {
        CriarEditarOrdemServicoActivity c = (CriarEditarOrdemServicoActivity) clica(lista(), R.id.linearLayoutNova);
        // Spinner ids and the labels to pick are paired by index, so both arrays must keep the
        // same order and length.
        int[] spinners = {R.id.spinnerOrigem, R.id.spinnerPrioridade, R.id.spinnerTipo, R.id.spinnerSolicitante, R.id.spinnerDepartamento,
                R.id.spinnerSetor, R.id.spinnerLocal, R.id.spinnerGrupoOcorrencia, R.id.spinnerGrupoEquipamento};
        String[] escolhas = {"Recepção", "Alta", "Preventiva", "Marta Alves", "Governança", "Alimentos e Bebidas", "Restaurante", "Elétrica", "Televisor"};
        for (int i = 0; i < spinners.length; i++) escolhe(c, spinners[i], escolhas[i]);
        escreve(c, R.id.editTextDocumento, "NF-123");
        escreve(c, R.id.editTextApartamento, "201");
        escreve(c, R.id.editTextDetalheOcorrencia, "Sem imagem");
        escreve(c, R.id.editTextDetalheEquipamento, "TV 50\" do quarto");
        escreve(c, R.id.editTextObs, "Urgente / hoje");
        // The month is given as 3 and the detail shows 10/03/25 14:05, so the date helper takes a
        // one-based month.
        data(c, R.id.linearLayoutData, 2025, 3, 10);
        hora(c, R.id.linearLayoutHora, 14, 5);
        assertEquals("Ordem de serviço 5 incluída com sucesso!", confirma(c));

        OrdensServicoActivity l = volta(c);
        // The new order gets number 5 and is listed after order 1, the only other one shown.
        assertEquals(asList("1", "5"), numeros(l));
        OrdemServicoActivity d = abre(l, "5");
        // The detail order differs from the entry order: type comes before priority, and the date
        // follows the requester.
        String campos = "Recepção | Preventiva | Alta | NF-123 | Marta Alves | 10/03/25 14:05 | Governança | Alimentos e Bebidas | Restaurante | "
                + "201 | Elétrica | Sem imagem | Televisor | TV 50\" do quarto | ";
        assertEquals("5 | " + campos + "Urgente / hoje", tela(d));

        c = (CriarEditarOrdemServicoActivity) clica(d, R.id.linearLayoutEditar);
        assertEquals("5", texto(c, R.id.editTextNumero));
        escolhe(c, R.id.spinnerPrioridade, "Baixa");
        escreve(c, R.id.editTextObs, "Resolvido pela manhã");
        assertEquals("Ordem de serviço 5 alterada com sucesso!", confirma(c));
        // replace swaps only the priority, because "Alta" occurs once in campos.
        assertEquals("5 | " + campos.replace("Alta", "Baixa") + "Resolvido pela manhã", tela(abre(volta(c), "5")));
    }

    @Test
    public void fotoTiradaNaListaViraOPrimeiroHistoricoDaNovaOrdem() throws Exception {
        OrdensServicoActivity l = lista();
        fotografa(l, R.id.linearLayoutFotografar);
        CriarEditarOrdemServicoActivity c = (CriarEditarOrdemServicoActivity) Harness.follow(l);
        // The novaComFoto extra, set to "S", is how the form learns it was opened by a photo.
        assertEquals("S", c.getIntent().getStringExtra("novaComFoto"));
        assertEquals("Ordem de serviço 5 incluída com sucesso!", confirma(c));
        HistoricosOrdemServicoActivity h = aguarda((HistoricosOrdemServicoActivity) clica(abre(volta(c), "5"), R.id.linearLayoutHistorico),
                R.id.progressBarListHistoricos);
        View primeiro = linha(h, R.id.listViewHistoricos, 0);
        // Exactly one history entry exists, the one made from the photo.
        assertEquals(1, ((ListView) h.findViewById(R.id.listViewHistoricos)).getCount());
        assertEquals("Histórico 1", texto(primeiro, R.id.textViewDescricao));
        assertEquals(R.drawable.imagem, imagem(primeiro, R.id.imageViewImagem));
    }
}
