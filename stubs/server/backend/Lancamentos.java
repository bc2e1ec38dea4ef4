/*
 * Part of the stand-in for the app's back end (see AdmhServer.java), written from the app's calls:
 * posting products to an account (Lancar_Produtos) and the per-product complement list
 * (Consultar_Complemento_Produto, Editar_Complementos).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

class Lancamentos {

    private final AdmhServer s;

    Lancamentos(AdmhServer s) {
        this.s = s;
        s.metodos.put("Lancar_Produtos", this::lancarProdutos);
        s.metodos.put("Consultar_Complemento_Produto", this::consultarComplemento);
        s.metodos.put("Editar_Complementos", this::editarComplementos);
    }

    /** Lancar_Produtos/AUTH4/{pdvA}/{conta}/{atendente}/{senhaAtendente}/{comanda}/{RELACAO}/{cartao}/
     *  {imprimirConferencia}/{imprimirProducao}/{transferirContaCartao}: appends the lines to the
     *  account's LANCAMENTOS (subconta H; with transferirContaCartao, to the card's account), adds
     *  their order to PEDIDOS (due after the longest TEMPO_PREPARO) and records the slips asked for as print jobs. */
    JSONObject lancarProdutos(AdmhServer.Chamada c) throws Exception {
        String atendente = c.p(6), senha = c.p(7), comanda = c.p(8), cartao = c.p(10);
        JSONArray relacao = new JSONObject(c.p(9)).getJSONArray("RELACAO");
        if (relacao.length() == 0)
            return AdmhServer.erro("Nenhum produto para lançar!");
        if (!atendente.isEmpty() && !atendente.equals("0")) {
            JSONObject a = AdmhServer.buscar(s.dados.getJSONArray("ATENDENTE"), "CODIGO_ATENDENTE", atendente);
            if (a == null || !a.optString("ATENDENTE").equals("S"))
                return AdmhServer.erro("Atendente não encontrado!");
            if (!senha.isEmpty() && !senha.equalsIgnoreCase(a.getString("SENHA")))
                return AdmhServer.erro("Senha do atendente inválida!");
        }
        String contaId = c.p(5);
        if (!cartao.isEmpty()) {
            JSONObject cartaoConsumo = AdmhServer.buscar(s.dados.getJSONArray("CARTOES_CONSUMO"), "CODIGO_CARTAO", cartao);
            if (cartaoConsumo == null)
                return AdmhServer.erro("Cartão de consumo " + cartao + " não encontrado!");
            if (c.p(13).equals("true"))
                contaId = cartaoConsumo.getString("ID_CONTA");
        }
        JSONObject conta = AdmhServer.buscar(s.dados.getJSONArray("CONTAS"), "ID_CONTA", contaId);
        if (conta == null)
            return AdmhServer.erro("Conta não encontrada!");
        if (!conta.optString("SITUACAO").equals("ABERTA"))
            return AdmhServer.erro("A conta " + conta.getString("CONTA") + " não está aberta!");

        JSONArray precos = s.dados.getJSONArray("PRECO");
        for (int i = 0; i < relacao.length(); i++) {
            JSONObject l = relacao.getJSONObject(i);
            boolean temPreco = false;
            for (int j = 0; j < precos.length(); j++)
                temPreco |= precos.getJSONObject(j).getString("CODIGO_PDV").equals(l.getString("CODIGO_PDV"))
                        && precos.getJSONObject(j).getString("CODIGO_PRODUTO").equals(l.getString("CODIGO_PRODUTO"));
            if (!temPreco)
                return AdmhServer.erro("Produto " + l.getString("CODIGO_PRODUTO") + " não disponível no PDV " + l.getString("CODIGO_PDV") + "!");
        }

        int codigo = 0, pedido = 0;
        JSONArray contas = s.dados.getJSONArray("CONTAS");
        for (int i = 0; i < contas.length(); i++) {
            JSONArray ls = contas.getJSONObject(i).getJSONArray("LANCAMENTOS");
            for (int j = 0; j < ls.length(); j++) {
                codigo = Math.max(codigo, ls.getJSONObject(j).optInt("CODIGO_LANCTO"));
                pedido = Math.max(pedido, ls.getJSONObject(j).optInt("PEDIDO"));
            }
        }
        JSONArray pedidos = s.dados.optJSONArray("PEDIDOS");
        for (int i = 0; pedidos != null && i < pedidos.length(); i++)
            pedido = Math.max(pedido, pedidos.getJSONObject(i).optInt("PEDIDO"));
        pedido++;
        String emissao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
        List<String> pdvs = new ArrayList<>();
        StringBuilder itens = new StringBuilder();
        int prazo = 0;
        for (int i = 0; i < relacao.length(); i++) {
            JSONObject l = relacao.getJSONObject(i);
            double quantidade = Contas.numero(l.getString("QUANTIDADE")), valor = Contas.numero(l.getString("VALOR"));
            conta.getJSONArray("LANCAMENTOS").put(new JSONObject()
                    .put("CODIGO_LANCTO", String.valueOf(++codigo)).put("SUBCONTA", "H")
                    .put("CONTROLE", l.optString("CONTROLE", "0")).put("CODIGO_PDV", l.getString("CODIGO_PDV"))
                    .put("CODIGO_PRODUTO", l.getString("CODIGO_PRODUTO")).put("QUANTIDADE", quantidade).put("VRUNIT", valor)
                    .put("COMPLEMENTO", l.optString("COMPLEMENTO")).put("EMISSAO", emissao).put("CODIGO_CARTAO", cartao)
                    .put("CODIGO_ATENDENTE", atendente.isEmpty() ? "0" : atendente).put("CONTAORIGEM", "")
                    .put("PEDIDO", String.valueOf(pedido)).put("COMANDA", comanda));
            if (!pdvs.contains(l.getString("CODIGO_PDV")))
                pdvs.add(l.getString("CODIGO_PDV"));
            JSONObject produto = AdmhServer.buscar(s.dados.getJSONArray("PRODUTO"), "CODIGO_PRODUTO", l.getString("CODIGO_PRODUTO"));
            itens.append(String.format("%s %s %s%n", l.getString("QUANTIDADE"), produto.getString("DESCRICAO_PRODUTO"), l.optString("COMPLEMENTO")));
            prazo = Math.max(prazo, produto.optInt("TEMPO_PREPARO"));
        }
        s.dados.getJSONArray("PEDIDOS").put(new JSONObject().put("PEDIDO", String.valueOf(pedido)).put("ID_CONTA", conta.getString("ID_CONTA"))
                .put("CODIGO_PDV", pdvs.get(0)).put("EMISSAO", emissao).put("PRAZO_MIN", prazo));

        String cabecalho = "Conta " + conta.getString("CONTA") + " - Pedido " + pedido
                + (comanda.isEmpty() ? "" : " - Comanda " + comanda) + "\n";
        List<String> portas = new ArrayList<>();
        if (c.p(12).equals("true"))
            for (String codigoPdv : pdvs) {
                JSONObject pdv = AdmhServer.buscar(s.dados.getJSONArray("PDV"), "CODIGO_PDV", codigoPdv);
                if (!pdv.optString("NICP").equals("S")) {
                    s.imprimir(pdv.getString("PORTA_PRODUCAO"), "COMANDA DE PRODUÇÃO\n" + cabecalho + itens);
                    portas.add(pdv.getString("PORTA_PRODUCAO"));
                }
            }
        if (c.p(11).equals("true")) {
            JSONObject porta = AdmhServer.buscar(s.dados.getJSONArray("USUARIO_PORTA_IMPRESSAO"), "CODIGO_USUARIO", c.usuario.getString("CODIGO_USUARIO"));
            String destino = porta != null ? porta.getString("PORTA")
                    : AdmhServer.buscar(s.dados.getJSONArray("PDV"), "CODIGO_PDV", pdvs.get(0)).getString("PORTA_PRODUCAO");
            s.imprimir(destino, "EXTRATO DE CONFERÊNCIA\n" + cabecalho + itens);
            portas.add(destino);
        }
        return AdmhServer.ok(relacao.length() + " produto(s) lançado(s) na conta " + conta.getString("CONTA") + "!"
                + (portas.isEmpty() ? "" : " Impresso em " + String.join(", ", portas) + "."), null);
    }

    /** Consultar_Complemento_Produto/AUTH4/{produto}: the product's complement list "A|B|C". */
    JSONObject consultarComplemento(AdmhServer.Chamada c) throws Exception {
        JSONObject produto = AdmhServer.buscar(s.dados.getJSONArray("PRODUTO"), "CODIGO_PRODUTO", c.p(4));
        if (produto == null)
            return AdmhServer.erro("Produto não encontrado!");
        return AdmhServer.ok("", new JSONObject().put("COMPLEMENTO", produto.optString("COMPLEMENTO")));
    }

    /** Editar_Complementos/AUTH4/{produto}/{INCLUIR|EXCLUIR}/{"COMPLEMENTO":texto}: adds or removes one
     *  complement of the product's list. */
    JSONObject editarComplementos(AdmhServer.Chamada c) throws Exception {
        JSONObject produto = AdmhServer.buscar(s.dados.getJSONArray("PRODUTO"), "CODIGO_PRODUTO", c.p(4));
        if (produto == null)
            return AdmhServer.erro("Produto não encontrado!");
        String complemento = new JSONObject(c.resto(6)).optString("COMPLEMENTO").trim();
        List<String> lista = new ArrayList<>(Arrays.asList(produto.optString("COMPLEMENTO").split("\\|")));
        lista.remove("");
        if (complemento.isEmpty())
            return AdmhServer.erro("Informe o complemento!");
        if (c.p(5).equals("INCLUIR")) {
            if (lista.contains(complemento))
                return AdmhServer.erro("Complemento " + complemento + " já cadastrado!");
            lista.add(complemento);
        } else if (c.p(5).equals("EXCLUIR")) {
            if (!lista.remove(complemento))
                return AdmhServer.erro("Complemento " + complemento + " não encontrado!");
        } else {
            return AdmhServer.erro("Operação inválida!");
        }
        produto.put("COMPLEMENTO", String.join("|", lista));
        return AdmhServer.ok("Complemento " + complemento + (c.p(5).equals("INCLUIR") ? " incluído!" : " excluído!"), null);
    }
}
