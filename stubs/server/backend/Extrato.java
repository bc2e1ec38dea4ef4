/*
 * Part of the stand-in for the app's back end (see AdmhServer.java), written from the app's calls: the statement of
 * an account (extrato_conta), its service fee, and the moves, reversals and payments made from the statement. Postings
 * and payments live in CONTAS[].LANCAMENTOS and CONTAS[].PAGAMENTOS of the state.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.AdmhServer.buscar;
import static backend.AdmhServer.erro;
import static backend.AdmhServer.ok;
import static backend.Contas.aberta;
import static backend.Contas.arredondar;

class Extrato {

    private final AdmhServer s;

    Extrato(AdmhServer s) {
        this.s = s;
        s.metodos.put("extrato_conta", this::extratoConta);
        s.metodos.put("Conta_TaxaServico", this::contaTaxaServico);
        s.metodos.put("Transferir_Lancamentos", this::transferirLancamentos);
        s.metodos.put("Editar_Lancamentos", this::editarLancamentos);
        s.metodos.put("Alterar_Controle_Para_Cartao", this::alterarControleParaCartao);
        s.metodos.put("Estornar_Lancamentos", this::estornarLancamentos);
        s.metodos.put("Recebimentos", this::recebimentos);
        s.metodos.put("Transferir_Recebimentos", this::transferirRecebimentos);
        s.metodos.put("Estornar_Recebimentos", this::estornarRecebimentos);
    }

    // ---------------------------------------------------------------- helpers

    JSONObject conta(String id) throws JSONException {
        return buscar(s.dados.getJSONArray("CONTAS"), "ID_CONTA", id);
    }

    /** Postings or payments of the sub-account (all when subConta is "") and control (all when controle is "0" or ""). */
    static List<JSONObject> filtrar(JSONArray itens, String subConta, String controle) throws JSONException {
        List<JSONObject> r = new ArrayList<>();
        for (int i = 0; i < itens.length(); i++) {
            JSONObject o = itens.getJSONObject(i);
            if ((subConta.isEmpty() || o.optString("SUBCONTA").equalsIgnoreCase(subConta))
                    && (controle.isEmpty() || controle.equals("0") || o.optString("CONTROLE").equals(controle)))
                r.add(o);
        }
        return r;
    }

    /** Totals of the account for a sub-account and control, by the balance rules of Contas (service fee included). */
    JSONObject resumo(JSONObject conta, String subConta, String controle) throws JSONException {
        JSONObject parte = AdmhServer.copiar(conta, "TAXA_SERVICO").put("LANCAMENTOS", new JSONArray(filtrar(conta.getJSONArray("LANCAMENTOS"), subConta, controle)))
                .put("PAGAMENTOS", new JSONArray(filtrar(conta.getJSONArray("PAGAMENTOS"), subConta, controle)));
        double taxa = Contas.taxaServico(s.dados, parte);
        return new JSONObject().put("CONTA", conta.getString("CONTA")).put("VRTOTAL_DESPESAS", arredondar(Contas.despesas(parte) + taxa))
                .put("VRTOTAL_PAGAMENTOS", Contas.pagamentos(parte)).put("VRTOTAL_SALDO", Contas.saldo(s.dados, parte))
                .put("VRTOTAL_TAXASERVICO", taxa).put("VRTOTAL_ISS", 0.0).put("VRTOTAL_COMPLEMENTO", 0.0);
    }

    /** The CODIGO values of {"RELACAO":[{"CODIGO":…}]}. */
    static List<String> codigos(String relacao) throws JSONException {
        List<String> r = new ArrayList<>();
        JSONArray a = new JSONObject(relacao).getJSONArray("RELACAO");
        for (int i = 0; i < a.length(); i++)
            r.add(a.getJSONObject(i).getString("CODIGO"));
        return r;
    }

    /** Removes from itens the entries of the sub-account whose key is in codigos and returns them; null (and
     *  nothing removed) when a code is not there. */
    static List<JSONObject> retirar(JSONArray itens, String chave, List<String> codigos, String subConta) throws JSONException {
        List<Integer> posicoes = new ArrayList<>();
        for (String codigo : codigos) {
            int achado = -1;
            for (int i = 0; i < itens.length(); i++)
                if (itens.getJSONObject(i).optString(chave).equals(codigo)
                        && itens.getJSONObject(i).optString("SUBCONTA").equalsIgnoreCase(subConta))
                    achado = i;
            if (achado < 0)
                return null;
            posicoes.add(achado);
        }
        List<JSONObject> r = new ArrayList<>();
        for (int i = itens.length() - 1; i >= 0; i--)
            if (posicoes.contains(i))
                r.add(0, (JSONObject) itens.remove(i));
        return r;
    }

    /** The posting of any account with that code, or null. */
    JSONObject lancamento(String codigo) throws JSONException {
        JSONArray contas = s.dados.getJSONArray("CONTAS");
        for (int i = 0; i < contas.length(); i++) {
            JSONObject l = buscar(contas.getJSONObject(i).getJSONArray("LANCAMENTOS"), "CODIGO_LANCTO", codigo);
            if (l != null)
                return l;
        }
        return null;
    }

    static boolean temSubConta(JSONObject conta, String subConta) throws JSONException {
        return buscar(conta.getJSONArray("SUBCONTAS"), "SUBCONTA", subConta) != null;
    }

    /** Checks of a move to destino/subDestino; null when it may go ahead, else the refusal. */
    static JSONObject destinoInvalido(JSONObject origem, String subConta, JSONObject destino, String subDestino) throws JSONException {
        if (destino == null || !aberta(destino))
            return erro("A conta de destino não está aberta.");
        if (!temSubConta(destino, subDestino))
            return erro("A conta " + destino.getString("CONTA") + " não tem a subconta " + subDestino + ".");
        if (destino == origem && subDestino.equalsIgnoreCase(subConta))
            return erro("Escolha uma conta ou subconta de destino diferente da origem.");
        return null;
    }

    static String agora() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
    }

    // ---------------------------------------------------------------- methods

    /** extrato_conta/AUTH4/{ID_CONTA}/{H|A}/{controle}: the statement, also for closed accounts. */
    JSONObject extratoConta(AdmhServer.Chamada c) throws JSONException {
        JSONObject conta = conta(c.p(4));
        if (conta == null)
            return erro("Conta " + c.p(4) + " não encontrada.");
        String subConta = c.p(5), controle = c.p(6);
        JSONArray pdvs = s.dados.getJSONArray("PDV"), produtos = s.dados.getJSONArray("PRODUTO"), formas = s.dados.getJSONArray("RECEBIMENTO");

        JSONArray estruturaControle = new JSONArray();
        List<String> vistos = new ArrayList<>();
        for (String tabela : new String[]{"LANCAMENTOS", "PAGAMENTOS"})
            for (JSONObject o : filtrar(conta.getJSONArray(tabela), "", "0")) {
                String chave = o.getString("SUBCONTA") + "/" + o.getString("CONTROLE");
                if (!o.getString("CONTROLE").equals("0") && !vistos.contains(chave)) {
                    vistos.add(chave);
                    estruturaControle.put(new JSONObject().put("SUBCONTA", o.getString("SUBCONTA")).put("CONTROLE", o.getString("CONTROLE")));
                }
            }

        JSONArray lancto = new JSONArray();
        Map<String, JSONObject> acumulado = new LinkedHashMap<>(), porPdv = new LinkedHashMap<>();
        for (JSONObject l : filtrar(conta.getJSONArray("LANCAMENTOS"), subConta, controle)) {
            JSONObject pdv = buscar(pdvs, "CODIGO_PDV", l.getString("CODIGO_PDV"));
            JSONObject produto = buscar(produtos, "CODIGO_PRODUTO", l.getString("CODIGO_PRODUTO"));
            String descricao = produto == null ? "" : produto.getString("DESCRICAO_PRODUTO");
            double total = Contas.numero(l, "QUANTIDADE") * Contas.numero(l, "VRUNIT");
            lancto.put(new JSONObject().put("CODIGO_LANCTO", l.getString("CODIGO_LANCTO"))
                    .put("ABREVIATURA_PDV", pdv == null ? "" : pdv.getString("ABREVIATURA_PDV"))
                    .put("EMISSAO", l.optString("EMISSAO")).put("CODIGO_CARTAO", l.optString("CODIGO_CARTAO"))
                    .put("QUANTIDADE", l.get("QUANTIDADE")).put("DESCRICAO_PRODUTO", descricao)
                    .put("COMPLEMENTO", l.optString("COMPLEMENTO")).put("VRUNIT", l.get("VRUNIT"))
                    .put("CONTAORIGEM", l.optString("CONTAORIGEM")).put("CONTROLE", l.getString("CONTROLE"))
                    .put("PEDIDO", l.optString("PEDIDO")));
            JSONObject a = acumulado.get(l.getString("CODIGO_PRODUTO"));
            if (a == null)
                acumulado.put(l.getString("CODIGO_PRODUTO"), a = new JSONObject().put("CODIGO_PRODUTO", l.getString("CODIGO_PRODUTO"))
                        .put("DESCRICAO_PRODUTO", descricao).put("QUANTIDADE", 0.0).put("VRTOTAL", 0.0));
            a.put("QUANTIDADE", a.getDouble("QUANTIDADE") + Contas.numero(l, "QUANTIDADE"));
            a.put("VRTOTAL", arredondar(a.getDouble("VRTOTAL") + total));
            JSONObject d = porPdv.get(l.getString("CODIGO_PDV"));
            if (d == null)
                porPdv.put(l.getString("CODIGO_PDV"), d = new JSONObject()
                        .put("DESCRICAO_PDV", pdv == null ? "" : pdv.getString("DESCRICAO_PDV")).put("VRTOTAL", 0.0));
            d.put("VRTOTAL", arredondar(d.getDouble("VRTOTAL") + total));
        }
        for (JSONObject a : acumulado.values()) {
            double q = a.getDouble("QUANTIDADE");
            a.put("QUANTIDADE", q == Math.rint(q) ? String.valueOf((long) q) : String.valueOf(q));
        }

        JSONArray pagto = new JSONArray();
        for (JSONObject p : filtrar(conta.getJSONArray("PAGAMENTOS"), subConta, controle)) {
            JSONObject forma = buscar(formas, "CODIGO_FORMA", p.getString("CODIGO_FORMA"));
            String descricao = forma == null ? "" : forma.getString("DETALHE");
            if (!p.optString("DETALHE").isEmpty() && !p.optString("DETALHE").equals(descricao))
                descricao = (descricao + " " + p.getString("DETALHE")).trim();
            pagto.put(new JSONObject().put("CODPAGTO", p.getString("CODPAGTO")).put("EMISSAO", p.optString("EMISSAO"))
                    .put("DESCRICAO_FORMA", descricao).put("VALOR", p.get("VALOR")));
        }

        JSONObject conteudo = new JSONObject().put("RESUMO", resumo(conta, subConta, controle))
                .put("ESTRUTURA_SUBCONTA", conta.getJSONArray("SUBCONTAS")).put("ESTRUTURA_CONTROLE", estruturaControle)
                .put("LANCTO", lancto).put("LANCTO_ACUMULADO", new JSONArray(acumulado.values()))
                .put("PDV", new JSONArray(porPdv.values())).put("PAGTO", pagto);
        return ok("Extrato da conta " + conta.getString("CONTA") + ".", conteudo);
    }

    /** Conta_TaxaServico/AUTH4/{ID_CONTA}/{subConta}/I/" ": switches the account's service fee on or off. */
    JSONObject contaTaxaServico(AdmhServer.Chamada c) throws JSONException {
        JSONObject conta = conta(c.p(4));
        if (conta == null || !aberta(conta))
            return erro("A conta não está aberta.");
        boolean cobrar = !conta.optString("TAXA_SERVICO").equals("S");
        conta.put("TAXA_SERVICO", cobrar ? "S" : "N");
        return ok("Taxa de serviço " + (cobrar ? "incluída na" : "retirada da") + " conta " + conta.getString("CONTA") + ".", null);
    }

    /** Transferir_Lancamentos/AUTH4/PDVA/{ID_CONTA}/{subConta}/{destino}/{H|A}/{nova}/{motivo}/{RELACAO}. */
    JSONObject transferirLancamentos(AdmhServer.Chamada c) throws JSONException {
        JSONObject origem = conta(c.p(5)), destino = conta(c.p(7));
        if (origem == null)
            return erro("Conta " + c.p(5) + " não encontrada.");
        JSONObject recusa = destinoInvalido(origem, c.p(6), destino, c.p(8));
        if (recusa != null)
            return recusa;
        List<JSONObject> movidos = retirar(origem.getJSONArray("LANCAMENTOS"), "CODIGO_LANCTO", codigos(c.resto(11)), c.p(6));
        if (movidos == null)
            return erro("Lançamento não encontrado na subconta de origem.");
        for (JSONObject l : movidos) {
            l.put("SUBCONTA", c.p(8));
            if (destino != origem)
                l.put("CONTAORIGEM", origem.getString("CONTA"));
            destino.getJSONArray("LANCAMENTOS").put(l);
        }
        return ok(movidos.size() + " lançamento(s) transferido(s) para a conta " + destino.getString("CONTA") + ".", null);
    }

    /** Editar_Lancamentos/AUTH4/{CONTROLE|CARTAO}/{valor}/{RELACAO}/{N|S transferir}/PDVA/{ID_CONTA}/{subConta}. */
    JSONObject editarLancamentos(AdmhServer.Chamada c) throws JSONException {
        JSONObject conta = conta(c.p(9));
        if (conta == null || !aberta(conta))
            return erro("A conta não está aberta.");
        String campo = c.p(4), novo = c.p(5).trim(), subConta = c.p(10);
        List<String> codigos = codigos(c.p(6));
        List<JSONObject> lancamentos = new ArrayList<>();
        for (JSONObject l : filtrar(conta.getJSONArray("LANCAMENTOS"), subConta, "0"))
            if (codigos.contains(l.getString("CODIGO_LANCTO")))
                lancamentos.add(l);
        if (lancamentos.size() != codigos.size())
            return erro("Lançamento não encontrado na conta " + conta.getString("CONTA") + ".");
        if (campo.equals("CONTROLE")) {
            if (!novo.matches("\\d+"))
                return erro("Informe o número do controle.");
            for (JSONObject l : lancamentos)
                l.put("CONTROLE", novo);
            return ok(lancamentos.size() + " lançamento(s) no controle " + novo + ".", null);
        }
        JSONObject cartao = buscar(s.dados.getJSONArray("CARTOES_CONSUMO"), "CODIGO_CARTAO", novo);
        if (cartao == null)
            return erro("Cartão de consumo " + novo + " não encontrado.");
        JSONObject destino = conta(cartao.getString("ID_CONTA"));
        boolean transferir = c.p(7).equals("S") && destino != conta;
        if (transferir && (destino == null || !aberta(destino)))
            return erro("A conta do cartão " + novo + " não está aberta.");
        if (transferir)
            retirar(conta.getJSONArray("LANCAMENTOS"), "CODIGO_LANCTO", codigos, subConta);
        for (JSONObject l : lancamentos) {
            l.put("CODIGO_CARTAO", novo);
            if (transferir) {
                l.put("SUBCONTA", "H").put("CONTAORIGEM", conta.getString("CONTA"));
                destino.getJSONArray("LANCAMENTOS").put(l);
            }
        }
        return ok(lancamentos.size() + " lançamento(s) no cartão " + novo
                + (transferir ? ", transferido(s) para a conta " + destino.getString("CONTA") : "") + ".", null);
    }

    /** Alterar_Controle_Para_Cartao/AUTH4/{RELACAO}: each posting goes to the control of its consumption card. */
    JSONObject alterarControleParaCartao(AdmhServer.Chamada c) throws JSONException {
        List<JSONObject> lancamentos = new ArrayList<>();
        for (String codigo : codigos(c.resto(4))) {
            JSONObject l = lancamento(codigo);
            if (l == null)
                return erro("Lançamento " + codigo + " não encontrado.");
            if (l.optString("CODIGO_CARTAO").isEmpty())
                return erro("O lançamento " + codigo + " não foi feito com cartão de consumo.");
            lancamentos.add(l);
        }
        for (JSONObject l : lancamentos)
            l.put("CONTROLE", l.getString("CODIGO_CARTAO"));
        return ok(lancamentos.size() + " lançamento(s) no controle do cartão.", null);
    }

    /** Estornar_Lancamentos/AUTH4/PDVA/{ID_CONTA}/{subConta}/{motivo}/{RELACAO}: the postings leave the account. */
    JSONObject estornarLancamentos(AdmhServer.Chamada c) throws JSONException {
        return estornar(c, "LANCAMENTOS", "CODIGO_LANCTO", "lançamento(s)");
    }

    /** Estornar_Recebimentos/AUTH4/PDVA/{ID_CONTA}/{subConta}/{motivo}/{RELACAO}. */
    JSONObject estornarRecebimentos(AdmhServer.Chamada c) throws JSONException {
        return estornar(c, "PAGAMENTOS", "CODPAGTO", "recebimento(s)");
    }

    JSONObject estornar(AdmhServer.Chamada c, String tabela, String chave, String nome) throws JSONException {
        JSONObject conta = conta(c.p(5));
        if (conta == null || !aberta(conta))
            return erro("A conta não está aberta.");
        if (c.p(7).trim().isEmpty())
            return erro("Informe o motivo do estorno.");
        List<JSONObject> estornados = retirar(conta.getJSONArray(tabela), chave, codigos(c.resto(8)), c.p(6));
        if (estornados == null)
            return erro("Item não encontrado na conta " + conta.getString("CONTA") + ".");
        return ok(estornados.size() + " " + nome + " estornado(s) da conta " + conta.getString("CONTA") + ". Motivo: " + c.p(7).trim(), null);
    }

    /** Recebimentos/AUTH4/PDVA/{ID_CONTA}/{subConta}/{"RELACAO":[{CODIGO_FORMA, CONTROLE, PARCELAS, VALOR, BANDEIRA, DETALHE}]}. */
    JSONObject recebimentos(AdmhServer.Chamada c) throws JSONException {
        JSONObject conta = conta(c.p(5));
        if (conta == null || !aberta(conta))
            return erro("A conta não está aberta.");
        if (!temSubConta(conta, c.p(6)))
            return erro("A conta " + conta.getString("CONTA") + " não tem a subconta " + c.p(6) + ".");
        JSONArray linhas = new JSONObject(c.resto(7)).getJSONArray("RELACAO");
        if (linhas.length() == 0)
            return erro("Nenhum recebimento informado.");
        List<JSONObject> novos = new ArrayList<>();
        int codigo = 0;
        JSONArray contas = s.dados.getJSONArray("CONTAS");
        for (int i = 0; i < contas.length(); i++) {
            JSONArray pagamentos = contas.getJSONObject(i).getJSONArray("PAGAMENTOS");
            for (int j = 0; j < pagamentos.length(); j++)
                codigo = Math.max(codigo, Integer.parseInt(pagamentos.getJSONObject(j).getString("CODPAGTO")));
        }
        for (int i = 0; i < linhas.length(); i++) {
            JSONObject linha = linhas.getJSONObject(i);
            if (buscar(s.dados.getJSONArray("RECEBIMENTO"), "CODIGO_FORMA", linha.optString("CODIGO_FORMA")) == null)
                return erro("Forma de recebimento " + linha.optString("CODIGO_FORMA") + " não encontrada.");
            double v;
            try {
                v = Contas.numero(linha.optString("VALOR"));
            } catch (NumberFormatException e) {
                return erro("Valor inválido: " + linha.optString("VALOR"));
            }
            if (v <= 0)
                return erro("O valor do recebimento deve ser positivo.");
            novos.add(new JSONObject().put("CODPAGTO", String.valueOf(++codigo)).put("SUBCONTA", c.p(6))
                    .put("CONTROLE", linha.optString("CONTROLE").isEmpty() ? "0" : linha.optString("CONTROLE"))
                    .put("CODIGO_FORMA", linha.getString("CODIGO_FORMA")).put("VALOR", arredondar(v))
                    .put("PARCELAS", linha.optString("PARCELAS", "1")).put("BANDEIRA", linha.optString("BANDEIRA", "0"))
                    .put("DETALHE", linha.optString("DETALHE")).put("EMISSAO", agora()));
        }
        for (JSONObject p : novos)
            conta.getJSONArray("PAGAMENTOS").put(p);
        return ok(novos.size() + " recebimento(s) lançado(s) na conta " + conta.getString("CONTA") + ".", null);
    }

    /** Transferir_Recebimentos/AUTH4/PDVA/{ID_CONTA}/{subConta}/{destino}/{H|A}/{motivo}/{RELACAO}. */
    JSONObject transferirRecebimentos(AdmhServer.Chamada c) throws JSONException {
        JSONObject origem = conta(c.p(5)), destino = conta(c.p(7));
        if (origem == null)
            return erro("Conta " + c.p(5) + " não encontrada.");
        JSONObject recusa = destinoInvalido(origem, c.p(6), destino, c.p(8));
        if (recusa != null)
            return recusa;
        List<JSONObject> movidos = retirar(origem.getJSONArray("PAGAMENTOS"), "CODPAGTO", codigos(c.resto(10)), c.p(6));
        if (movidos == null)
            return erro("Recebimento não encontrado na subconta de origem.");
        for (JSONObject p : movidos)
            destino.getJSONArray("PAGAMENTOS").put(p.put("SUBCONTA", c.p(8)));
        return ok(movidos.size() + " recebimento(s) transferido(s) para a conta " + destino.getString("CONTA") + ".", null);
    }
}
