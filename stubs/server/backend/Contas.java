/*
 * Part of the stand-in for the app's back end (see AdmhServer.java), written from the app's calls: the
 * account map (listar_contas, Abrir_Mesa, Abrir_Avulsa, Fechar_Conta, Transferir_Contas, Imprimir_Extrato)
 * and the consumption card (Consultar_Cartao_Consumo). Accounts live in CONTAS of the state, the tables
 * of the restaurant in MESAS and the cards in CARTOES_CONSUMO.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class Contas {

    static final Locale BRASIL = new Locale("pt", "BR");

    /** Tile colours (background, font) by kind of account; free tables have their own. */
    static final String[][] CORES = {{"unidade", "#1F618D", "#FFFFFF"}, {"mesa", "#C0392B", "#FFFFFF"},
            {"avulsa", "#F39C12", "#000000"}, {"livre", "#27AE60", "#FFFFFF"}};

    final AdmhServer s;

    Contas(AdmhServer s) {
        this.s = s;
        s.metodos.put("listar_contas", this::listarContas);
        s.metodos.put("Abrir_Mesa", this::abrirMesa);
        s.metodos.put("Abrir_Avulsa", this::abrirAvulsa);
        s.metodos.put("Fechar_Conta", this::fecharConta);
        s.metodos.put("Transferir_Contas", this::transferirContas);
        s.metodos.put("Imprimir_Extrato", this::imprimirExtrato);
        s.metodos.put("Consultar_Cartao_Consumo", this::consultarCartaoConsumo);
    }

    // ---------------------------------------------------------------- balance (shared with the statement and payments)

    static double arredondar(double valor) {
        return Math.round(valor * 100) / 100.0;
    }

    /** A number of the state, stored as a number or as text with a decimal comma ("12,50"). */
    static double numero(JSONObject o, String chave) throws JSONException {
        return numero(o.getString(chave));
    }

    /** An amount as the app sends it: "12,50", "1,500" or "2.0". */
    static double numero(String texto) {
        return Double.parseDouble(texto.trim().replace(",", "."));
    }

    /** Sum of QUANTIDADE x VRUNIT of the account's postings. */
    static double despesas(JSONObject conta) throws JSONException {
        double total = 0;
        JSONArray l = conta.getJSONArray("LANCAMENTOS");
        for (int i = 0; i < l.length(); i++)
            total += numero(l.getJSONObject(i), "QUANTIDADE") * numero(l.getJSONObject(i), "VRUNIT");
        return arredondar(total);
    }

    /** The service fee: EMPRESA.PERCENTUAL_TAXA_SERVICO of the postings when the account has TAXA_SERVICO "S". */
    static double taxaServico(JSONObject dados, JSONObject conta) throws JSONException {
        if (!conta.optString("TAXA_SERVICO").equals("S"))
            return 0;
        return arredondar(despesas(conta) * dados.getJSONObject("EMPRESA").optDouble("PERCENTUAL_TAXA_SERVICO", 0) / 100);
    }

    /** Sum of VALOR of the account's payments. */
    static double pagamentos(JSONObject conta) throws JSONException {
        double total = 0;
        JSONArray p = conta.getJSONArray("PAGAMENTOS");
        for (int i = 0; i < p.length(); i++)
            total += numero(p.getJSONObject(i), "VALOR");
        return arredondar(total);
    }

    /** What the account still owes: postings plus service fee minus payments. */
    static double saldo(JSONObject dados, JSONObject conta) throws JSONException {
        return arredondar(despesas(conta) + taxaServico(dados, conta) - pagamentos(conta));
    }

    static String valor(double v) {
        return String.format(BRASIL, "%.2f", v);
    }

    // ---------------------------------------------------------------- helpers on CONTAS

    JSONArray contas() throws JSONException {
        return s.dados.getJSONArray("CONTAS");
    }

    static boolean aberta(JSONObject conta) {
        return conta.optString("SITUACAO").equals("ABERTA");
    }

    /** The open account with this number (CONTA), of the given kind when tipo is not null; null if none. */
    JSONObject abertaPorNumero(String numero, String tipo) throws JSONException {
        for (int i = 0; i < contas().length(); i++) {
            JSONObject conta = contas().getJSONObject(i);
            if (aberta(conta) && conta.getString("CONTA").equals(numero) && (tipo == null || conta.getString("TIPO_CONTA").equals(tipo)))
                return conta;
        }
        return null;
    }

    boolean mesaCadastrada(String numero) throws JSONException {
        JSONArray mesas = s.dados.getJSONArray("MESAS");
        for (int i = 0; i < mesas.length(); i++)
            if (mesas.getString(i).equals(numero))
                return true;
        return false;
    }

    /** Next ID_CONTA: above every account and every reservation's account. */
    String proximoId() throws JSONException {
        int maior = 0;
        for (String tabela : new String[]{"CONTAS", "RESERVAS"}) {
            JSONArray a = s.dados.optJSONArray(tabela);
            for (int i = 0; a != null && i < a.length(); i++)
                maior = Math.max(maior, Integer.parseInt(a.getJSONObject(i).getString("ID_CONTA")));
        }
        return String.valueOf(maior + 1);
    }

    /** An open account with the one sub-account H, not yet in CONTAS. */
    static JSONObject conta(String id, String tipo, String numero, String titular, String taxaServico, String nomeSubConta) throws JSONException {
        return new JSONObject().put("ID_CONTA", id).put("TIPO_CONTA", tipo).put("CONTA", numero)
                .put("TITULAR", titular).put("CONTA_RELACIONADA", "0").put("SITUACAO", "ABERTA").put("TAXA_SERVICO", taxaServico)
                .put("SUBCONTAS", new JSONArray().put(new JSONObject().put("SUBCONTA", "H").put("NOME", nomeSubConta)))
                .put("LANCAMENTOS", new JSONArray()).put("PAGAMENTOS", new JSONArray());
    }

    JSONObject novaConta(String tipo, String numero, String titular, String taxaServico, String nomeSubConta) throws JSONException {
        JSONObject conta = conta(proximoId(), tipo, numero, titular, taxaServico, nomeSubConta);
        contas().put(conta);
        return conta;
    }

    JSONObject mesaNova(String numero, String controle, String pessoas, String nome, String atendente) throws JSONException {
        return novaConta("mesa", numero, nome, "S", "Mesa").put("PESSOAS", pessoas).put("CODIGO_ATENDENTE", atendente)
                .put("CONTROLE", controle.isEmpty() ? "0" : controle);
    }

    static JSONObject linha(JSONObject conta, String cor) throws JSONException {
        for (String[] c : CORES)
            if (c[0].equals(cor))
                return AdmhServer.copiar(conta, "ID_CONTA", "TIPO_CONTA", "CONTA", "TITULAR", "CONTA_RELACIONADA")
                        .put("COR_FUNDO", c[1]).put("COR_FONTE", c[2]);
        throw new JSONException("cor " + cor);
    }

    // ---------------------------------------------------------------- methods

    /** listar_contas/AUTH4/T/T: open units, the tables (open or free, ID_CONTA "0") and open walk-in accounts. */
    JSONObject listarContas(AdmhServer.Chamada c) throws JSONException {
        JSONArray relacao = new JSONArray();
        for (String tipo : new String[]{"unidade", "mesa", "avulsa"}) {
            for (int i = 0; i < contas().length(); i++) {
                JSONObject conta = contas().getJSONObject(i);
                if (aberta(conta) && conta.getString("TIPO_CONTA").equals(tipo))
                    relacao.put(linha(conta, tipo));
            }
            if (tipo.equals("mesa")) {
                JSONArray mesas = s.dados.getJSONArray("MESAS");
                for (int i = 0; i < mesas.length(); i++)
                    if (abertaPorNumero(mesas.getString(i), "mesa") == null)
                        relacao.put(linha(new JSONObject().put("ID_CONTA", "0").put("TIPO_CONTA", "mesa").put("CONTA", mesas.getString(i))
                                .put("TITULAR", "").put("CONTA_RELACIONADA", "0"), "livre"));
            }
        }
        return AdmhServer.ok(relacao.length() + " contas.", new JSONObject().put("RELACAO", relacao));
    }

    /** Abrir_Mesa/AUTH4/PDVA/mesa/controle/pessoas/nome/atendente/: opens a free table as an account. */
    JSONObject abrirMesa(AdmhServer.Chamada c) throws JSONException {
        String numero = c.p(5);
        if (numero.isEmpty())
            return AdmhServer.erro("Informe o número da mesa.");
        if (!mesaCadastrada(numero))
            return AdmhServer.erro("A mesa " + numero + " não está cadastrada.");
        if (abertaPorNumero(numero, "mesa") != null)
            return AdmhServer.erro("A mesa " + numero + " já está aberta.");
        JSONObject conta = mesaNova(numero, c.p(6), c.p(7), c.p(8), c.p(9));
        return AdmhServer.ok("Mesa " + numero + " aberta.", AdmhServer.copiar(conta, "ID_CONTA", "CONTA", "TIPO_CONTA", "CONTROLE"));
    }

    /** Abrir_Avulsa/AUTH4/PDVA/numero/nome/: opens a walk-in account; an empty number takes the next free one. */
    JSONObject abrirAvulsa(AdmhServer.Chamada c) throws JSONException {
        String numero = c.p(5);
        if (numero.isEmpty()) {
            int maior = 0;
            for (int i = 0; i < contas().length(); i++) {
                JSONObject conta = contas().getJSONObject(i);
                if (aberta(conta) && conta.getString("TIPO_CONTA").equals("avulsa") && conta.getString("CONTA").matches("\\d+"))
                    maior = Math.max(maior, Integer.parseInt(conta.getString("CONTA")));
            }
            numero = String.valueOf(maior + 1);
        } else if (abertaPorNumero(numero, "avulsa") != null) {
            return AdmhServer.erro("A conta avulsa " + numero + " já está aberta.");
        }
        JSONObject conta = novaConta("avulsa", numero, c.p(6).isEmpty() ? "Venda ao consumidor" : c.p(6), "N", "Avulsa");
        return AdmhServer.ok("Conta avulsa " + numero + " aberta.", AdmhServer.copiar(conta, "ID_CONTA", "CONTA", "TIPO_CONTA"));
    }

    /** Fechar_Conta/AUTH4/PDVA/0/ID_CONTA/false: closes the account once its balance is zero. */
    JSONObject fecharConta(AdmhServer.Chamada c) throws JSONException {
        JSONObject conta = AdmhServer.buscar(contas(), "ID_CONTA", c.p(6));
        if (conta == null)
            return AdmhServer.erro("Conta " + c.p(6) + " não encontrada.");
        if (!aberta(conta))
            return AdmhServer.erro("A conta " + conta.getString("CONTA") + " já está fechada.");
        double saldo = saldo(s.dados, conta);
        if (saldo != 0)
            return AdmhServer.erro("A conta " + conta.getString("CONTA") + " tem saldo de R$ " + valor(saldo) + " e não pode ser fechada.");
        conta.put("SITUACAO", "FECHADA").put("FECHAMENTO", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));
        return AdmhServer.ok("Conta " + conta.getString("CONTA") + " fechada.", null);
    }

    /** Transferir_Contas/AUTH4/PDVA/origem/0/destino/0/mesclar/true: moves the postings and payments of the open
     *  account numbered origem into the one numbered destino (a free table is opened for it); merging also
     *  closes the origin. */
    JSONObject transferirContas(AdmhServer.Chamada c) throws JSONException {
        String numeroOrigem = c.p(5), numeroDestino = c.p(7);
        boolean mesclar = c.p(9).equals("true");
        JSONObject origem = abertaPorNumero(numeroOrigem, null);
        if (origem == null)
            return AdmhServer.erro("Nenhuma conta aberta com o número " + numeroOrigem + ".");
        JSONObject destino = abertaPorNumero(numeroDestino, null);
        if (destino == null && mesaCadastrada(numeroDestino))
            destino = mesaNova(numeroDestino, "0", origem.optString("PESSOAS", "0"), origem.optString("TITULAR"), origem.optString("CODIGO_ATENDENTE", "0"));
        if (destino == null)
            return AdmhServer.erro("Nenhuma conta aberta ou mesa livre com o número " + numeroDestino + ".");
        if (destino == origem)
            return AdmhServer.erro("As contas de origem e destino são a mesma.");
        JSONArray lancamentos = origem.getJSONArray("LANCAMENTOS");
        for (int i = 0; i < lancamentos.length(); i++) {
            JSONObject l = lancamentos.getJSONObject(i);
            if (l.optString("CONTAORIGEM").isEmpty())
                l.put("CONTAORIGEM", numeroOrigem);
            destino.getJSONArray("LANCAMENTOS").put(l);
        }
        JSONArray pagamentos = origem.getJSONArray("PAGAMENTOS");
        for (int i = 0; i < pagamentos.length(); i++)
            destino.getJSONArray("PAGAMENTOS").put(pagamentos.get(i));
        origem.put("LANCAMENTOS", new JSONArray()).put("PAGAMENTOS", new JSONArray());
        if (mesclar) {
            origem.put("SITUACAO", "FECHADA").put("CONTA_RELACIONADA", destino.getString("ID_CONTA"));
            return AdmhServer.ok("Conta " + numeroOrigem + " mesclada na conta " + numeroDestino + ".", null);
        }
        return AdmhServer.ok("Lançamentos e pagamentos da conta " + numeroOrigem + " transferidos para a conta " + numeroDestino + ".", null);
    }

    /** Imprimir_Extrato/AUTH4/PDVA/ID_CONTA/subConta/controle/porta: prints the statement (also of a closed
     *  account) on the user's port with that code, or on the PDV's printer when no port is given. */
    JSONObject imprimirExtrato(AdmhServer.Chamada c) throws JSONException {
        JSONObject conta = AdmhServer.buscar(contas(), "ID_CONTA", c.p(5));
        if (conta == null)
            return AdmhServer.erro("Conta " + c.p(5) + " não encontrada.");
        String porta, local;
        if (c.p(8).isEmpty()) {
            JSONObject pdv = AdmhServer.buscar(s.dados.getJSONArray("PDV"), "CODIGO_PDV", c.p(4));
            if (pdv == null)
                return AdmhServer.erro("Informe a porta de impressão.");
            porta = pdv.getString("PORTA_PRODUCAO");
            local = pdv.getString("DESCRICAO_PDV");
        } else {
            JSONObject p = AdmhServer.buscar(s.dados.getJSONArray("USUARIO_PORTA_IMPRESSAO"), "CODIGO_PORTA", c.p(8));
            if (p == null)
                return AdmhServer.erro("Porta de impressão " + c.p(8) + " não encontrada.");
            porta = p.getString("PORTA");
            local = p.getString("DESCRICAO");
        }
        s.imprimir(porta, extrato(conta, c.p(6), c.p(7)));
        return AdmhServer.ok("Extrato da conta " + conta.getString("CONTA") + " impresso em " + local + " (" + porta + ").", null);
    }

    /** The statement text of a subaccount (and a control, unless it is "0" or empty). */
    String extrato(JSONObject conta, String subConta, String controle) throws JSONException {
        JSONObject parte = AdmhServer.copiar(conta, "TAXA_SERVICO").put("LANCAMENTOS", new JSONArray()).put("PAGAMENTOS", new JSONArray());
        StringBuilder t = new StringBuilder(s.dados.getJSONObject("EMPRESA").getString("FANTASIA")).append('\n')
                .append("EXTRATO DA CONTA ").append(conta.getString("TIPO_CONTA").toUpperCase()).append(' ').append(conta.getString("CONTA")).append('\n')
                .append("Titular: ").append(conta.optString("TITULAR")).append('\n');
        for (String lista : new String[]{"LANCAMENTOS", "PAGAMENTOS"}) {
            JSONArray a = conta.getJSONArray(lista);
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                if (o.optString("SUBCONTA", "H").equals(subConta.isEmpty() ? "H" : subConta)
                        && (controle.isEmpty() || controle.equals("0") || o.optString("CONTROLE").equals(controle)))
                    parte.getJSONArray(lista).put(o);
            }
        }
        JSONArray l = parte.getJSONArray("LANCAMENTOS");
        for (int i = 0; i < l.length(); i++) {
            JSONObject o = l.getJSONObject(i);
            JSONObject produto = AdmhServer.buscar(s.dados.getJSONArray("PRODUTO"), "CODIGO_PRODUTO", o.getString("CODIGO_PRODUTO"));
            t.append(o.get("QUANTIDADE")).append(" x ").append(produto == null ? o.getString("CODIGO_PRODUTO") : produto.getString("DESCRICAO_PRODUTO"))
                    .append("  ").append(valor(numero(o, "QUANTIDADE") * numero(o, "VRUNIT"))).append('\n');
        }
        t.append("Taxa de serviço: ").append(valor(taxaServico(s.dados, parte))).append('\n')
                .append("Total: ").append(valor(despesas(parte) + taxaServico(s.dados, parte))).append('\n');
        JSONArray p = parte.getJSONArray("PAGAMENTOS");
        for (int i = 0; i < p.length(); i++)
            t.append("Pagamento ").append(p.getJSONObject(i).optString("DETALHE")).append("  ").append(valor(numero(p.getJSONObject(i), "VALOR"))).append('\n');
        return t.append("Saldo: ").append(valor(saldo(s.dados, parte))).append('\n').toString();
    }

    /** Consultar_Cartao_Consumo/AUTH4/cartao: the card and the open account it is tied to. */
    JSONObject consultarCartaoConsumo(AdmhServer.Chamada c) throws JSONException {
        String codigo = c.resto(4);
        JSONObject cartao = AdmhServer.buscar(s.dados.getJSONArray("CARTOES_CONSUMO"), "CODIGO_CARTAO", codigo);
        if (cartao == null)
            return AdmhServer.erro("Cartão de consumo " + codigo + " não encontrado.");
        JSONObject conta = AdmhServer.buscar(contas(), "ID_CONTA", cartao.getString("ID_CONTA"));
        if (conta == null || !aberta(conta))
            return AdmhServer.erro("O cartão de consumo " + codigo + " não está ligado a uma conta aberta.");
        JSONObject item = AdmhServer.copiar(conta, "ID_CONTA", "CONTA", "TIPO_CONTA", "TITULAR");
        item.put("HOSPEDE", cartao.optString("HOSPEDE")).put("OBSERVACAO", cartao.optString("OBSERVACAO")).put("CODIGO_CARTAO", codigo);
        return AdmhServer.ok("Cartão " + codigo + ": conta " + conta.getString("CONTA") + ".", new JSONObject().put("CARTAO", new JSONArray().put(item)));
    }
}
