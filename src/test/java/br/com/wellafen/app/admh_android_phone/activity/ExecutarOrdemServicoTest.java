/*
 * Runs a service order through execution in two passes of the execution screen. The first pass
 * sets the executor and start; the second sets the end, action, provider and notes. After each
 * save the test returns to the list, switches it to all orders and checks the status icon. Finally
 * it checks every field on the detail.
 */
package br.com.wellafen.app.admh_android_phone.activity;

import br.com.wellafen.app.admh_android_phone.AppTestRunner;
import br.com.wellafen.app.admh_android_phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

@RunWith(AppTestRunner.class)
public class ExecutarOrdemServicoTest extends OrdemServicoBase {

    @Test
    public void inicioPoeAOrdemEmExecucaoEFimAConclui() {
        ExecutarOrdemServicoActivity e = (ExecutarOrdemServicoActivity) clica(abre(lista(), "1"), R.id.linearLayoutExecutar);
        escolhe(e, R.id.spinnerExecutor, "Pedro Santos");
        data(e, R.id.linearLayoutDataInicial, 2025, 3, 12);
        hora(e, R.id.linearLayoutHoraInicial, 8, 0);
        assertEquals("Ordem de serviço 1 alterada com sucesso!", confirma(e));
        OrdensServicoActivity l = volta(e);
        // Once execution starts, order 1 drops out of the default listing it was opened from.
        assertEquals(asList(), numeros(l));   // no longer open
        todas(l);
        assertEquals(R.drawable.os_execucao, icone(l, "1"));

        e = (ExecutarOrdemServicoActivity) clica(abre(l, "1"), R.id.linearLayoutExecutar);
        // The start saved in the first pass comes back as text when the screen reopens.
        assertEquals("12/03/25 08:00", texto(e, R.id.editTextDataInicialExecucao));
        data(e, R.id.linearLayoutDataFinal, 2025, 3, 12);
        hora(e, R.id.linearLayoutHoraFinal, 11, 30);
        escolhe(e, R.id.spinnerGrupoAcao, "Reparo");
        escreve(e, R.id.editTextDetalheAcao, "Gás recarregado");
        escreve(e, R.id.editTextPrestadorFornecedor, "Frio Ar Ltda");
        escreve(e, R.id.editTextObs, "Testado com o hóspede");
        assertEquals("Ordem de serviço 1 alterada com sucesso!", confirma(e));
        l = volta(e);
        todas(l);
        assertEquals(R.drawable.os_concluida, icone(l, "1"));
        // The detail shows the execution fields after the opening ones, with start before end.
        assertEquals("1 | Governança | Corretiva | Alta | Lúcia Rocha | 11/03/25 09:30 | Manutenção | Hospedagem | Apartamento | 202 | "
                + "Climatização | Ar-condicionado não gela | Ar-condicionado | Split 12000 BTU | Pedro Santos | 12/03/25 08:00 | "
                + "12/03/25 11:30 | Reparo | Gás recarregado | Frio Ar Ltda | Testado com o hóspede", tela(abre(l, "1")));
    }
}
