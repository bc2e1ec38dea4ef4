/*
 * Part of the stand-in for the app's back end (see AdmhServer.java), written from the app's calls:
 * the service orders (OS) and their history entries, kept in the seed's OS list.
 *
 * Dates are kept as the app reads them, "dd/MM/yyyy HH:mm:ss", or "0" for none. The app sends
 * "dd-MM-yy HH:mm:00" (OS_Manutencao, OS_Conferencia, OS_Historico_*) and "yy-MM-dd HH:mm:ss"
 * (the period of OS_Listar). An order's status follows its dates as the app's list shows it:
 * 4 conferida when DATA_CONFERENCIA is set, else 3 concluída when DATA_EXECUCAO_FINAL is set, else
 * 2 iniciada when DATA_EXECUCAO_INICIAL is set, else 1 aberta.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Iterator;

class OrdensServico {

    static final DateTimeFormatter FORMATO = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");

    /** Every field of an order, with the value a new order starts with. */
    static final String[][] CAMPOS = {{"COD_OS_ORIGEM", "0"}, {"COD_OS_TIPO", "0"}, {"PRIORIDADE", "B"},
            {"DOCUMENTO", ""}, {"COD_SOLICITANTE", "0"}, {"DATA_SOLICITACAO", "0"}, {"COD_DEPARTAMENTO", "0"},
            {"COD_OS_SETOR", "0"}, {"COD_OS_LOCAL", "0"}, {"COD_UH", "0"}, {"CLIENTE", ""}, {"COD_OS_OCORRENCIA", "0"},
            {"OCORRENCIA_COMPLEMENTO", ""}, {"COD_OS_EQUIPAMENTO", "0"}, {"EQUIPAMENTO_COMPLEMENTO", ""},
            {"COD_EXECUTANTE", "0"}, {"DATA_EXECUCAO_INICIAL", "0"}, {"DATA_EXECUCAO_FINAL", "0"}, {"COD_OS_ACAO", "0"},
            {"ACAO_COMPLEMENTO", ""}, {"FORNECEDOR", ""}, {"COD_CONFERENTE", "0"}, {"DATA_CONFERENCIA", "0"},
            {"AVALIAR_CAUSA", "N"}, {"IMPROCEDENTE", "N"}, {"OBS", ""}};

    private final AdmhServer s;

    OrdensServico(AdmhServer s) {
        this.s = s;
        s.metodos.put("OS_Listar", this::listar);
        s.metodos.put("OS_Manutencao", this::manutencao);
        s.metodos.put("OS_Excluir", this::excluir);
        s.metodos.put("OS_Conferencia", this::conferencia);
        s.metodos.put("OS_Historico_Novo", this::historicoNovo);
        s.metodos.put("OS_Historico_Editar", this::historicoEditar);
        s.metodos.put("OS_Historico_Excluir", this::historicoExcluir);
    }

    JSONArray ordens() throws JSONException {
        if (!s.dados.has("OS"))
            s.dados.put("OS", new JSONArray());
        return s.dados.getJSONArray("OS");
    }

    JSONObject ordem(String numero) throws JSONException {
        return AdmhServer.buscar(ordens(), "COD_OS_CABECALHO", numero);
    }

    /** 1 aberta, 2 iniciada, 3 concluída, 4 conferida. */
    static int status(JSONObject os) {
        if (!os.optString("DATA_CONFERENCIA", "0").equals("0")) return 4;
        if (!os.optString("DATA_EXECUCAO_FINAL", "0").equals("0")) return 3;
        if (!os.optString("DATA_EXECUCAO_INICIAL", "0").equals("0")) return 2;
        return 1;
    }

    /** "dd-MM-yy HH:mm:ss" from the app as kept here; "0" or "" stays "0". */
    static String data(String v) {
        if (v.isEmpty() || v.equals("0"))
            return "0";
        String[] d = v.split(" ")[0].split("-");
        return String.format("%s/%s/%d %s", d[0], d[1], 2000 + Integer.parseInt(d[2]), v.split(" ")[1]);
    }

    /** The next free number of a key in an array. */
    static String proximo(JSONArray a, String chave) throws JSONException {
        int maior = 0;
        for (int i = 0; i < a.length(); i++)
            maior = Math.max(maior, Integer.parseInt(a.getJSONObject(i).getString(chave)));
        return String.valueOf(maior + 1);
    }

    String descricao(String tabela, String chave, String codigo, String campo) throws JSONException {
        JSONArray t = s.dados.optJSONArray(tabela);
        JSONObject o = t == null ? null : AdmhServer.buscar(t, chave, codigo);
        return o == null ? "" : o.getString(campo);
    }

    /** Copies the fields given into the order (dates converted), and appends the history entries given. */
    static void aplicar(JSONObject os, JSONObject dados) throws JSONException {
        for (Iterator<String> k = dados.keys(); k.hasNext(); ) {
            String chave = k.next();
            if (chave.equals("COD_OS_CABECALHO") || chave.equals("HISTORICO"))
                continue;
            os.put(chave, chave.startsWith("DATA_") ? data(dados.getString(chave)) : dados.getString(chave));
        }
        JSONArray novos = dados.optJSONArray("HISTORICO");
        for (int i = 0; novos != null && i < novos.length(); i++)
            os.getJSONArray("HISTORICO").put(historico(new JSONObject().put("CODIGO_HIST", proximo(os.getJSONArray("HISTORICO"), "CODIGO_HIST")), novos.getJSONObject(i)));
    }

    static JSONObject historico(JSONObject h, JSONObject dados) throws JSONException {
        return h.put("TIPO", dados.optString("TIPO", "H")).put("DATA_HORARIO", data(dados.getString("DATA_HORARIO")))
                .put("COD_COLABORADOR", dados.getString("COD_COLABORADOR")).put("DESCRICAO", dados.getString("DESCRICAO"))
                .put("IMAGEM", dados.optString("IMAGEM"));
    }

    /** The order as OS_Listar sends it: its fields, the descriptions of its codes, the elapsed time and three list lines. */
    JSONObject completa(JSONObject os) throws JSONException {
        JSONObject r = new JSONObject(os.toString());
        r.put("DESC_OS_ORIGEM", descricao("OS_ORIGEM", "CODIGO", os.getString("COD_OS_ORIGEM"), "DESCRICAO"));
        r.put("DESC_OS_TIPO", descricao("OS_TIPO", "CODIGO", os.getString("COD_OS_TIPO"), "DESCRICAO"));
        r.put("DESCDEPARTAMENTO", descricao("DEPARTAMENTO", "CODIGO", os.getString("COD_DEPARTAMENTO"), "DESCRICAO"));
        r.put("DESC_OS_SETOR", descricao("OS_SETOR", "CODIGO", os.getString("COD_OS_SETOR"), "DESCRICAO"));
        r.put("DESC_OS_LOCAL", descricao("OS_LOCAL", "CODIGO", os.getString("COD_OS_LOCAL"), "DESCRICAO"));
        r.put("DESC_OS_OCORRENCIA", descricao("OS_OCORRENCIA", "CODIGO", os.getString("COD_OS_OCORRENCIA"), "DESCRICAO"));
        r.put("DESC_OS_EQUIPAMENTO", descricao("OS_EQUIPAMENTO", "CODIGO", os.getString("COD_OS_EQUIPAMENTO"), "DESCRICAO"));
        r.put("DESC_OS_ACAO", descricao("OS_ACAO", "CODIGO", os.getString("COD_OS_ACAO"), "DESCRICAO"));
        for (String p : new String[]{"SOLICITANTE", "EXECUTANTE", "CONFERENTE"})
            r.put("DESC_" + p, descricao("ATENDENTE", "CODIGO_ATENDENTE", os.getString("COD_" + p), "NOME_ATENDENTE"));

        String solicitacao = os.getString("DATA_SOLICITACAO"), fim = os.getString("DATA_EXECUCAO_FINAL");
        if (!solicitacao.equals("0")) {
            Duration d = Duration.between(LocalDateTime.parse(solicitacao, FORMATO), fim.equals("0") ? LocalDateTime.now() : LocalDateTime.parse(fim, FORMATO));
            r.put("DECORRIDO", String.format("%dd %02dh %02dm", d.toDays(), d.toHours() % 24, d.toMinutes() % 60));
        }
        String prioridade = os.getString("PRIORIDADE").equals("A") ? "Alta" : os.getString("PRIORIDADE").equals("M") ? "Média" : "Baixa";
        String[] situacao = {"", "Aberta", "Em execução", "Concluída", "Conferida"};
        r.put("LINHA1", r.getString("DESC_OS_ORIGEM") + " | " + r.getString("DESC_OS_TIPO") + " | Prioridade " + prioridade);
        r.put("LINHA2", r.getString("DESC_OS_OCORRENCIA") + ": " + os.getString("OCORRENCIA_COMPLEMENTO")
                + (os.getString("COD_UH").equals("0") || os.getString("COD_UH").isEmpty() ? "" : " (UH " + os.getString("COD_UH") + ")"));
        r.put("LINHA3", situacao[status(os)] + " | Solicitada em " + solicitacao.replaceAll("^(\\d\\d/\\d\\d/)\\d\\d(\\d\\d \\d\\d:\\d\\d).*", "$1$2")
                + " por " + r.getString("DESC_SOLICITANTE"));
        return r;
    }

    /** yy-MM-dd HH:mm:ss from OS_Listar's period, or null for "0". */
    static LocalDateTime limite(String v) {
        if (v.isEmpty() || v.equals("0"))
            return null;
        String[] d = v.split(" ")[0].split("-");
        return LocalDateTime.parse(String.format("%s/%s/%d %s", d[2], d[1], 2000 + Integer.parseInt(d[0]), v.split(" ")[1]), FORMATO);
    }

    /** OS_Listar/AUTH4/S/false/{numero|0}/{status digits}/{origem|0}/{tipo|0}/{periodo S|E|C|""}/{dataIni|0}/{dataFim|0}//0/T/0/0. */
    JSONObject listar(AdmhServer.Chamada c) throws JSONException {
        String numero = c.p(6), situacoes = c.p(7), origem = c.p(8), tipo = c.p(9), periodo = c.p(10);
        String campoPeriodo = periodo.equals("S") ? "DATA_SOLICITACAO" : periodo.equals("E") ? "DATA_EXECUCAO_FINAL" : periodo.equals("C") ? "DATA_CONFERENCIA" : null;
        LocalDateTime inicio = limite(c.p(11)), fim = limite(c.p(12));
        JSONArray lista = new JSONArray();
        for (int i = 0; i < ordens().length(); i++) {
            JSONObject os = ordens().getJSONObject(i);
            if (!numero.isEmpty() && !numero.equals("0") && !os.getString("COD_OS_CABECALHO").equals(numero)) continue;
            if (!situacoes.isEmpty() && !situacoes.contains(String.valueOf(status(os)))) continue;
            if (!origem.isEmpty() && !origem.equals("0") && !os.getString("COD_OS_ORIGEM").equals(origem)) continue;
            if (!tipo.isEmpty() && !tipo.equals("0") && !os.getString("COD_OS_TIPO").equals(tipo)) continue;
            if (campoPeriodo != null && (inicio != null || fim != null)) {
                if (os.getString(campoPeriodo).equals("0")) continue;
                LocalDateTime quando = LocalDateTime.parse(os.getString(campoPeriodo), FORMATO);
                if ((inicio != null && quando.isBefore(inicio)) || (fim != null && quando.isAfter(fim))) continue;
            }
            lista.put(completa(os));
        }
        return AdmhServer.ok(lista.length() + " ordem(ns) de serviço encontrada(s).", new JSONObject().put("OS", lista));
    }

    /** OS_Manutencao, POST {p…, pCodOrdem, pJSON{fields, HISTORICO[]}, pHistorico}: creates when pCodOrdem is "0", else updates the fields given. */
    JSONObject manutencao(AdmhServer.Chamada c) throws JSONException {
        String numero = c.corpo.getString("pCodOrdem");
        JSONObject os;
        if (numero.equals("0")) {
            numero = proximo(ordens(), "COD_OS_CABECALHO");
            os = new JSONObject().put("COD_OS_CABECALHO", numero).put("HISTORICO", new JSONArray());
            for (String[] campo : CAMPOS)
                os.put(campo[0], campo[1]);
            aplicar(os, c.corpo.getJSONObject("pJSON"));
            ordens().put(os);
            return AdmhServer.ok("Ordem de serviço " + numero + " incluída com sucesso!", null);
        }
        os = ordem(numero);
        if (os == null)
            return AdmhServer.erro("Ordem de serviço " + numero + " não encontrada!");
        aplicar(os, c.corpo.getJSONObject("pJSON"));
        return AdmhServer.ok("Ordem de serviço " + numero + " alterada com sucesso!", null);
    }

    /** OS_Excluir/AUTH4/{"COD_OS_CABECALHO":n}. */
    JSONObject excluir(AdmhServer.Chamada c) throws JSONException {
        String numero = new JSONObject(c.resto(4)).getString("COD_OS_CABECALHO");
        for (int i = 0; i < ordens().length(); i++)
            if (ordens().getJSONObject(i).getString("COD_OS_CABECALHO").equals(numero)) {
                ordens().remove(i);
                return AdmhServer.ok("Ordem de serviço " + numero + " excluída com sucesso!", null);
            }
        return AdmhServer.erro("Ordem de serviço " + numero + " não encontrada!");
    }

    /** OS_Conferencia/AUTH4/{n}/{COD_OS_CABECALHO, COD_CONFERENTE, DATA_CONFERENCIA, AVALIAR_CAUSA, IMPROCEDENTE, OBS}. */
    JSONObject conferencia(AdmhServer.Chamada c) throws JSONException {
        JSONObject os = ordem(c.p(4)), dados = new JSONObject(c.resto(5));
        if (os == null)
            return AdmhServer.erro("Ordem de serviço " + c.p(4) + " não encontrada!");
        aplicar(os, AdmhServer.copiar(dados, "COD_CONFERENTE", "DATA_CONFERENCIA", "AVALIAR_CAUSA", "IMPROCEDENTE", "OBS"));
        return AdmhServer.ok("Ordem de serviço " + c.p(4) + " conferida com sucesso!", null);
    }

    /** OS_Historico_Novo, POST {p…, pCodOrdem, pJSON{COD_OS_CABECALHO, HISTORICO[1]}}. */
    JSONObject historicoNovo(AdmhServer.Chamada c) throws JSONException {
        JSONObject os = ordem(c.corpo.getString("pCodOrdem"));
        if (os == null)
            return AdmhServer.erro("Ordem de serviço " + c.corpo.getString("pCodOrdem") + " não encontrada!");
        aplicar(os, new JSONObject().put("HISTORICO", c.corpo.getJSONObject("pJSON").getJSONArray("HISTORICO")));
        return AdmhServer.ok("Histórico incluído com sucesso!", null);
    }

    /** OS_Historico_Editar, POST as Novo, with the entry's CODIGO_HIST. */
    JSONObject historicoEditar(AdmhServer.Chamada c) throws JSONException {
        JSONObject os = ordem(c.corpo.getString("pCodOrdem"));
        JSONObject dados = c.corpo.getJSONObject("pJSON").getJSONArray("HISTORICO").getJSONObject(0);
        JSONObject h = os == null ? null : AdmhServer.buscar(os.getJSONArray("HISTORICO"), "CODIGO_HIST", dados.getString("CODIGO_HIST"));
        if (h == null)
            return AdmhServer.erro("Histórico " + dados.getString("CODIGO_HIST") + " não encontrado!");
        historico(h, dados);
        return AdmhServer.ok("Histórico alterado com sucesso!", null);
    }

    /** OS_Historico_Excluir/AUTH4/{n}/{"COD_OS_CABECALHO":n,"CODIGO_HIST":c}. */
    JSONObject historicoExcluir(AdmhServer.Chamada c) throws JSONException {
        JSONObject os = ordem(c.p(4));
        String codigo = new JSONObject(c.resto(5)).getString("CODIGO_HIST");
        for (int i = 0; os != null && i < os.getJSONArray("HISTORICO").length(); i++)
            if (os.getJSONArray("HISTORICO").getJSONObject(i).getString("CODIGO_HIST").equals(codigo)) {
                os.getJSONArray("HISTORICO").remove(i);
                return AdmhServer.ok("Histórico " + codigo + " excluído com sucesso!", null);
            }
        return AdmhServer.erro("Histórico " + codigo + " não encontrado!");
    }
}
