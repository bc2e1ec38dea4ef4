/*
 * Part of the stand-in for the app's back end (see AdmhServer.java), written from the app's calls:
 * check-in (Previa_Checkin, Checkin_Reserva), housekeeping (Lista_Governanca, Alterar_Status_Governanca),
 * the information panel (Painel_Informacoes) and the order analysis (Listar_Pedidos).
 *
 * State used: RESERVAS (arriving on the day the stand-in starts, at HORA_IN, for NOITES nights), UNIDADES,
 * CONTAS (a unit is occupied while an ABERTA account of TIPO_CONTA "unidade" has CONTA = UNIDADE), MESAS,
 * OS and PEDIDOS (restaurant orders: placed PEDIDO_HA_MIN minutes before the stand-in starts, or at EMISSAO
 * when posted since, due PRAZO_MIN minutes after, delivered ENTREGUE_HA_MIN minutes before the start, or
 * still open when absent). Each reservation has its own account (TIPO_CONTA "reserva") from the start,
 * which takes postings and becomes the unit's account at check-in.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Hotel {

    static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final DateTimeFormatter DATA_HORA = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    static final List<String> STATUS_GOVERNANCA = Arrays.asList("SUJO", "MANUTENCAO", "LIMPEZA", "LIMPO");

    final AdmhServer s;
    final LocalDateTime inicio = LocalDateTime.now();

    public Hotel(AdmhServer s) throws JSONException {
        this.s = s;
        for (int i = 0; i < lista("RESERVAS").length(); i++) {
            JSONObject r = lista("RESERVAS").getJSONObject(i);
            if (AdmhServer.buscar(lista("CONTAS"), "ID_CONTA", r.getString("ID_CONTA")) == null)
                s.dados.getJSONArray("CONTAS").put(Contas.conta(r.getString("ID_CONTA"), "reserva", r.getString("LOCALIZADOR"),
                        r.optString("TITULAR"), "N", "Hóspede"));
        }
        s.metodos.put("Previa_Checkin", this::previaCheckin);
        s.metodos.put("Checkin_Reserva", this::checkinReserva);
        s.metodos.put("Lista_Governanca", this::listaGovernanca);
        s.metodos.put("Alterar_Status_Governanca", this::alterarStatusGovernanca);
        s.metodos.put("Painel_Informacoes", this::painelInformacoes);
        s.metodos.put("Listar_Pedidos", this::listarPedidos);
    }

    // ---------------------------------------------------------------- helpers on the state

    JSONArray lista(String nome) {
        JSONArray a = s.dados.optJSONArray(nome);
        return a != null ? a : new JSONArray();
    }

    /** The open account of a unit, or null when the unit is free. */
    JSONObject contaDaUnidade(String unidade) throws JSONException {
        JSONArray contas = lista("CONTAS");
        for (int i = 0; i < contas.length(); i++) {
            JSONObject c = contas.getJSONObject(i);
            if (c.optString("TIPO_CONTA").equals("unidade") && c.optString("CONTA").equals(unidade) && c.optString("SITUACAO").equals("ABERTA"))
                return c;
        }
        return null;
    }

    /** O (occupied), I (unavailable) or L (free). */
    String posicao(JSONObject unidade) throws JSONException {
        if (contaDaUnidade(unidade.getString("UNIDADE")) != null)
            return "O";
        return unidade.optString("INDISPONIVEL").equals("S") ? "I" : "L";
    }

    String tipoAbreviado(String codigo) throws JSONException {
        JSONObject tipo = AdmhServer.buscar(lista("TIPO_UH"), "CODIGO", codigo);
        return tipo != null ? tipo.getString("ABREVIADO") : "";
    }

    LocalDateTime chegada(JSONObject reserva) {
        String[] hora = reserva.optString("HORA_IN", "14:00").split(":");
        return inicio.toLocalDate().atTime(Integer.parseInt(hora[0]), Integer.parseInt(hora[1]));
    }

    LocalDateTime saida(JSONObject reserva) {
        return inicio.toLocalDate().plusDays(reserva.optInt("NOITES", 1)).atTime(12, 0);
    }

    static int pax(JSONObject reserva) {
        return reserva.optInt("QTADL") + reserva.optInt("QTCHD") + reserva.optInt("QTADLF") + reserva.optInt("QTCHDF");
    }

    static String porcento(int parte, int total) {
        return total == 0 ? "0%" : Math.round(parte * 100.0 / total) + "%";
    }

    static JSONObject item(int codigo, String titulo, String subtitulo, Object destaque, String cor) throws JSONException {
        return new JSONObject().put("CODIGO", codigo).put("TITULO", titulo).put("SUBTITULO", subtitulo)
                .put("DESTAQUE", String.valueOf(destaque)).put("COR", cor);
    }

    // ---------------------------------------------------------------- check-in

    /** Previa_Checkin/AUTH4/: today's reservations not yet checked in. */
    JSONObject previaCheckin(AdmhServer.Chamada c) throws JSONException {
        JSONArray relacao = new JSONArray(), reservas = lista("RESERVAS");
        for (int i = 0; i < reservas.length(); i++) {
            JSONObject r = reservas.getJSONObject(i);
            if (r.optString("CHECKIN").equals("S"))
                continue;
            relacao.put(AdmhServer.copiar(r, "ID_CONTA", "UH", "LOCALIZADOR", "IDENTIFICADOR", "ALIMENTACAO", "TITULAR", "AGENTE",
                            "GRUPO", "QTADL", "QTCHD", "QTADLF", "QTCHDF", "PAIS", "ESTADO", "CIDADE")
                    .put("TIPO_UH", tipoAbreviado(r.optString("TIPO_UH")))
                    .put("DATA_IN", chegada(r).format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm")))
                    .put("DATA_OUT", saida(r).format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm"))));
        }
        return AdmhServer.ok(relacao.length() + " reserva(s) prevista(s) para hoje.", new JSONObject().put("RELACAO", relacao));
    }

    /** Checkin_Reserva/AUTH4/{pdv}/{ID_CONTA}: opens the unit's account; STATUS "E" when it can't be done. */
    JSONObject checkinReserva(AdmhServer.Chamada c) throws JSONException {
        JSONObject r = AdmhServer.buscar(lista("RESERVAS"), "ID_CONTA", c.p(5));
        if (r == null || r.optString("CHECKIN").equals("S"))
            return falha("Reserva " + c.p(5) + " não encontrada ou com check-in já realizado.");
        String uh = r.getString("UH");
        JSONObject unidade = AdmhServer.buscar(lista("UNIDADES"), "UNIDADE", uh);
        if (unidade == null)
            return falha("UH " + uh + " não cadastrada.");
        if (contaDaUnidade(uh) != null)
            return falha("UH " + uh + " está ocupada.");
        if (unidade.optString("INDISPONIVEL").equals("S"))
            return falha("UH " + uh + " está indisponível.");
        if (!unidade.optString("GOVERNANCA").equals("LIMPO"))
            return falha("UH " + uh + " não está liberada pela governança (" + unidade.optString("GOVERNANCA") + ").");

        r.put("CHECKIN", "S");
        AdmhServer.buscar(lista("CONTAS"), "ID_CONTA", r.getString("ID_CONTA"))
                .put("TIPO_CONTA", "unidade").put("CONTA", uh)
                .put("TITULAR", r.optString("TITULAR")).put("CONTA_RELACIONADA", "0").put("SITUACAO", "ABERTA")
                .put("HOSPEDES", new JSONArray().put(r.optString("TITULAR"))).put("PAX", pax(r))
                .put("AGENTE", r.optString("AGENTE")).put("PENSAO", r.optString("ALIMENTACAO"))
                .put("DATA_IN", LocalDateTime.now().format(DATA_HORA)).put("DATA_OUT", saida(r).format(DATA_HORA))
                .put("TAXA_SERVICO", "N")
                .put("SUBCONTAS", new JSONArray().put(new JSONObject().put("SUBCONTA", "H").put("NOME", "Hóspede"))
                        .put(new JSONObject().put("SUBCONTA", "A").put("NOME", "Agência")));
        return AdmhServer.ok("Check-in da reserva " + r.optString("LOCALIZADOR") + " realizado na UH " + uh + ".", null);
    }

    static JSONObject falha(String msg) throws JSONException {
        return AdmhServer.erro(msg).put("STATUS", "E");
    }

    // ---------------------------------------------------------------- housekeeping

    /** Lista_Governanca/AUTH4/{posicao}/{tipoUH}/{grupoUH}/{status}/{exibirNomes}/{exibirHospedes}. */
    JSONObject listaGovernanca(AdmhServer.Chamada c) throws JSONException {
        String filtroPosicao = c.p(4).isEmpty() ? "" : c.p(4).substring(0, 1), tipo = c.p(5), grupo = c.p(6), status = c.p(7);
        boolean nomes = c.p(8).equals("true"), hospedes = c.p(9).equals("true");
        JSONArray relacao = new JSONArray(), unidades = lista("UNIDADES");
        int ocupadas = 0, livres = 0, indisponiveis = 0;
        for (int i = 0; i < unidades.length(); i++) {
            JSONObject u = unidades.getJSONObject(i);
            String posicao = posicao(u);
            if (!filtroPosicao.isEmpty() && !posicao.equals(filtroPosicao)
                    || !tipo.isEmpty() && !tipo.equals("0") && !tipo.equals(u.optString("TIPO_UH"))
                    || !grupo.isEmpty() && !grupo.equals("0") && !grupo.equals(u.optString("GRUPO_UH"))
                    || !status.isEmpty() && !status.equals(u.optString("GOVERNANCA")))
                continue;
            JSONObject conta = contaDaUnidade(u.getString("UNIDADE"));
            JSONObject linha = AdmhServer.copiar(u, "UNIDADE", "ITENS_ENXOVAL", "TROCA_ENXOVAL", "TEXTO_OBSERVACAO", "TEXTO_RECADO")
                    .put("ID_CONTA", conta != null ? conta.getString("ID_CONTA") : "0").put("POSICAO", posicao)
                    .put("TIPO_UH", tipoAbreviado(u.optString("TIPO_UH")))
                    .put("GOVERNANCA", exibicao(u.optString("GOVERNANCA")));
            if (conta != null) {
                JSONArray h = conta.optJSONArray("HOSPEDES");
                List<String> nomesHospedes = new ArrayList<>();
                for (int j = 0; h != null && j < h.length(); j++)
                    nomesHospedes.add(h.getString(j));
                linha.put("PAX", conta.optString("PAX", String.valueOf(nomesHospedes.size())))
                        .put("NOME", hospedes ? String.join("|", nomesHospedes) : nomes ? conta.optString("TITULAR") : "")
                        .put("AGENTE", conta.optString("AGENTE")).put("PENSAO", conta.optString("PENSAO"))
                        .put("DATA_IN", conta.optString("DATA_IN")).put("DATA_OUT", conta.optString("DATA_OUT"));
                ocupadas++;
            } else if (posicao.equals("I"))
                indisponiveis++;
            else
                livres++;
            relacao.put(linha);
        }
        String resumo = String.format("%d UH(s): %d ocupada(s), %d livre(s), %d indisponível(is)", relacao.length(), ocupadas, livres, indisponiveis);
        return AdmhServer.ok(resumo, new JSONObject().put("RELACAO", relacao).put("LINHA", resumo));
    }

    /** The status as the list shows it: SUJA, MANUT., LIMPEZA or LIMPA. */
    static String exibicao(String status) {
        switch (status) {
            case "SUJO": return "SUJA";
            case "MANUTENCAO": return "MANUT.";
            case "LIMPEZA": return "LIMPEZA";
            default: return "LIMPA";
        }
    }

    /** Alterar_Status_Governanca/AUTH4/{status}/{motivo}/{"RELACAO":[{"ID","CODIGO"}]}; the motivo may hold '/'. */
    JSONObject alterarStatusGovernanca(AdmhServer.Chamada c) throws JSONException {
        String status = c.p(4);
        int j = 5;
        while (j < c.p.size() && !c.p(j).startsWith("{"))
            j++;
        String motivo = j > 5 ? String.join("/", c.p.subList(5, j)) : "";
        if (!STATUS_GOVERNANCA.contains(status))
            return AdmhServer.erro("Status de governança inválido: " + status + ".");
        JSONArray relacao = new JSONObject(c.resto(j)).getJSONArray("RELACAO");
        for (int i = 0; i < relacao.length(); i++)
            if (AdmhServer.buscar(lista("UNIDADES"), "UNIDADE", relacao.getJSONObject(i).optString("CODIGO")) == null)
                return AdmhServer.erro("UH " + relacao.getJSONObject(i).optString("CODIGO") + " não cadastrada.");
        for (int i = 0; i < relacao.length(); i++) {
            JSONObject u = AdmhServer.buscar(lista("UNIDADES"), "UNIDADE", relacao.getJSONObject(i).optString("CODIGO"));
            u.put("GOVERNANCA", status).put("INDISPONIVEL", status.equals("MANUTENCAO") ? "S" : "N");
            if (status.equals("MANUTENCAO") && !motivo.isEmpty())
                u.put("TEXTO_OBSERVACAO", motivo);
        }
        return AdmhServer.ok("Status alterado para " + status + " em " + relacao.length() + " UH(s).", null);
    }

    // ---------------------------------------------------------------- panel and orders

    /** Painel_Informacoes/AUTH4/{forcarLeitura}: the indicator cards, counted from the current state. */
    JSONObject painelInformacoes(AdmhServer.Chamada c) throws JSONException {
        JSONArray unidades = lista("UNIDADES"), reservas = lista("RESERVAS"), contas = lista("CONTAS"), os = lista("OS");
        int ocupadas = 0, livres = 0, chegadas = 0, saidas = 0, mesas = 0, avulsas = 0, osAbertas = 0, osExecucao = 0;
        LocalDate hoje = LocalDate.now();
        for (int i = 0; i < unidades.length(); i++) {
            String posicao = posicao(unidades.getJSONObject(i));
            if (posicao.equals("O"))
                ocupadas++;
            else if (posicao.equals("L"))
                livres++;
        }
        for (int i = 0; i < reservas.length(); i++)
            if (!reservas.getJSONObject(i).optString("CHECKIN").equals("S"))
                chegadas++;
        for (int i = 0; i < contas.length(); i++) {
            JSONObject conta = contas.getJSONObject(i);
            if (!conta.optString("SITUACAO").equals("ABERTA"))
                continue;
            String tipo = conta.optString("TIPO_CONTA");
            if (tipo.equals("mesa"))
                mesas++;
            else if (tipo.equals("avulsa"))
                avulsas++;
            else if (tipo.equals("unidade") && conta.optString("DATA_OUT").length() >= 10
                    && !LocalDate.parse(conta.getString("DATA_OUT").substring(0, 10), DATA).isAfter(hoje))
                saidas++;
        }
        for (int i = 0; i < os.length(); i++) {
            JSONObject o = os.getJSONObject(i);
            if (!o.optString("DATA_EXECUCAO_FINAL", "0").equals("0"))
                continue;
            if (o.optString("DATA_EXECUCAO_INICIAL", "0").equals("0"))
                osAbertas++;
            else
                osExecucao++;
        }
        JSONArray itens = new JSONArray()
                .put(item(101, "Ocupação", ocupadas + " de " + unidades.length() + " UHs", porcento(ocupadas, unidades.length()), "#1F618D"))
                .put(item(102, "Chegadas previstas", "Reservas de hoje sem check-in", chegadas, "#1E8449"))
                .put(item(104, "Saídas previstas", "UHs com saída até hoje", saidas, "#B9770E"))
                .put(item(117, "UHs livres", "Disponíveis para venda", livres, "#1E8449"))
                .put(item(114, "Mesas abertas", "de " + lista("MESAS").length() + " mesas", mesas, "#6C3483"))
                .put(item(115, "Avulsas abertas", "Contas avulsas", avulsas, "#6C3483"))
                .put(item(250, "OS abertas", "Aguardando execução", osAbertas, "#C0392B"))
                .put(item(251, "OS em execução", "Iniciadas e não concluídas", osExecucao, "#B9770E"));
        return AdmhServer.ok("Painel atualizado em " + LocalDateTime.now().format(DATA_HORA) + ".", new JSONObject().put("ITEMS", itens));
    }

    /** Listar_Pedidos/AUTH4/1: open orders late or on time and delivered orders late or early, against the current time. */
    JSONObject listarPedidos(AdmhServer.Chamada c) throws JSONException {
        JSONArray pedidos = lista("PEDIDOS");
        LocalDateTime agora = LocalDateTime.now();
        int abertosAtrasados = 0, abertosNoPrazo = 0, entreguesAtrasados = 0, entreguesAntecipados = 0;
        for (int i = 0; i < pedidos.length(); i++) {
            JSONObject p = pedidos.getJSONObject(i);
            LocalDateTime feito = p.has("EMISSAO") ? LocalDateTime.parse(p.getString("EMISSAO"), DATA_HORA) : inicio.minusMinutes(p.getInt("PEDIDO_HA_MIN"));
            LocalDateTime prazo = feito.plusMinutes(p.getInt("PRAZO_MIN"));
            if (p.has("ENTREGUE_HA_MIN")) {
                if (inicio.minusMinutes(p.getInt("ENTREGUE_HA_MIN")).isAfter(prazo))
                    entreguesAtrasados++;
                else
                    entreguesAntecipados++;
            } else if (agora.isAfter(prazo))
                abertosAtrasados++;
            else
                abertosNoPrazo++;
        }
        int total = pedidos.length(), abertos = abertosAtrasados + abertosNoPrazo, entregues = entreguesAtrasados + entreguesAntecipados;
        JSONObject resumo = new JSONObject()
                .put("TOTAL_PEDIDOS", String.valueOf(total)).put("TOTAL_PEDIDOS_PORC", porcento(total, total))
                .put("ABERTOS_TOTAL", String.valueOf(abertos)).put("ABERTOS_TOTAL_PORC", porcento(abertos, total))
                .put("ABERTOS_ATRASADOS", String.valueOf(abertosAtrasados)).put("ABERTOS_ATRASADOS_PORC", porcento(abertosAtrasados, total))
                .put("ABERTOS_NOPRAZO", String.valueOf(abertosNoPrazo)).put("ABERTOS_NOPRAZO_PORC", porcento(abertosNoPrazo, total))
                .put("ENTREGUES_TOTAL", String.valueOf(entregues)).put("ENTREGUES_TOTAL_PORC", porcento(entregues, total))
                .put("ENTREGUES_ATRASADOS", String.valueOf(entreguesAtrasados)).put("ENTREGUES_ATRASADOS_PORC", porcento(entreguesAtrasados, total))
                .put("ENTREGUES_ANTECIPADOS", String.valueOf(entreguesAntecipados)).put("ENTREGUES_ANTECIPADOS_PORC", porcento(entreguesAntecipados, total));
        return AdmhServer.ok(total + " pedido(s).", new JSONObject().put("RESUMO", resumo));
    }
}
