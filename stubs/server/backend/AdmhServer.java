/*
 * Stand-in for the app's back end (the REST server the app calls, which can't be had here), written
 * from the app's calls. State is loaded from one seed file (stubs/seed.json) and every answer is
 * computed from the request and that state.
 *
 * Adding a method: write `JSONObject nome(Chamada c)` (c.p(i) = path parameter i after the method
 * name, c.resto(i) = the rest joined with '/', c.corpo = JSON body, c.usuario = the logged user) and
 * register it in the constructor with `metodos.put("Nome", this::nome)`.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdmhServer {

    static final String PREFIXO = "/admh/rest/TServerMethods1/";

    /** Methods answered without id_usuario/senha; every other method checks them (AUTH4). */
    static final List<String> SEM_USUARIO = Arrays.asList("Ping", "Importacao");

    /** Permission flags the app reads from Login, without the PERMISSAO_ prefix. */
    static final String[] PERMISSOES = {"SELECIONAR_PDV_AUTOMATIZADO", "SELECIONAR_PDV_AUTOMATIZADO_OBRIGATORIO",
            "LANCAR_APENAS_VIA_CARTAO_CONSUMO", "MAPA_CONTAS", "ANALISE_PEDIDO", "PREVIA_CHECK_IN", "LISTA_GOVERNANCA",
            "PAINEL", "EXTRATO_VISUALIZAR", "EXTRATO_IMPRIMIR", "LANCAMENTO_NOVO", "LANCAMENTO_ESTORNAR",
            "LANCAMENTO_TRANSFERIR", "LANCAMENTO_EDITAR_CONTROLE", "LANCAMENTO_EDITAR_CARTAO",
            "LANCAMENTO_EDITAR_TAXASERVICO", "LANCAMENTO_EDITAR_ISS", "PRODUTO_EDITAR_COMPLEMENTO", "RECEBIMENTO_NOVO",
            "RECEBIMENTO_ESTORNAR", "RECEBIMENTO_TRANSFERIR", "ABRIR_MESA", "ABRIR_AVULSA", "FECHAR_UNIDADE",
            "FECHAR_MESA", "FECHAR_AVULSA", "ALTERAR_STATUS_GOVERNANCA"};

    /** Company settings the app reads from Login (EMPRESA in the seed). */
    static final String[] CONFIG_LOGIN = {"LINHAS_GRID_GRUPOS", "SUGERIR_IMPRESSAO_FECHAR_CONTA", "TAMANHO_GRID",
            "CALCULO_SABORES", "IMPRIMIR_COMANDA_CONFERENCIA", "QUESTIONAR_COMANDA_CONFERENCIA",
            "IMPRIMIR_COMANDA_PRODUCAO", "MODULOS", "FANTASIA", "VERSAO_WEBSERVICE", "VERSAO_WEBSERVICE_NUMERO"};

    /** Product keys read by model.Produto. */
    static final String[] CHAVES_PRODUTO = {"CODIGO_PRODUTO", "CODIGO_BARRAS", "DESCRICAO_PRODUTO", "COD_TAMANHO",
            "ABREVIACAO", "FAVORITO", "UNIDADE", "TEMPO_PREPARO", "AGRUPADOR", "CODIGO_GRUPO_PRODUTO", "POR_PESO",
            "COMPLEMENTO", "IMAGEM_PNG", "COR_CODIGO", "COR_PRECO", "COR_DESCRICAO", "COR_FUNDO", "TEM_IMAGEM"};

    /** One call: the path parameters after the method name, the JSON body (or null) and the user of AUTH4 (or null). */
    static class Chamada {
        final List<String> p;
        final JSONObject corpo;
        final JSONObject usuario;

        Chamada(List<String> p, JSONObject corpo, JSONObject usuario) {
            this.p = p;
            this.corpo = corpo;
            this.usuario = usuario;
        }

        /** Parameter i after the method name, "" when absent. */
        String p(int i) {
            return i < p.size() ? p.get(i) : "";
        }

        /** Parameters from i on joined back with '/': a last parameter that is raw JSON or free text. */
        String resto(int i) {
            return i < p.size() ? String.join("/", p.subList(i, p.size())) : "";
        }
    }

    /** A back-end method: returns result[0] of the envelope. */
    interface Metodo {
        JSONObject executar(Chamada c) throws Exception;
    }

    /** A print job: the port it went to and its text. */
    public static class Impressao {
        public final String porta;
        public final String texto;

        Impressao(String porta, String texto) {
            this.porta = porta;
            this.texto = texto;
        }
    }

    final JSONObject dados;
    final Map<String, Metodo> metodos = new HashMap<>();
    final List<Impressao> impressoes = new CopyOnWriteArrayList<>();
    private HttpServer http;

    public AdmhServer() throws IOException, JSONException {
        this("stubs/seed.json");
    }

    public AdmhServer(String seedPath) throws IOException, JSONException {
        dados = new JSONObject(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
        metodos.put("Ping", this::ping);
        metodos.put("Login", this::login);
        metodos.put("Importacao", this::importacao);
        new OrdensServico(this);
        new Hotel(this);
        new Lancamentos(this);
        new Contas(this);
        new Extrato(this);
    }

    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext(PREFIXO, this::atender);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Print jobs recorded so far, oldest first. */
    public List<Impressao> getImpressoes() {
        return impressoes;
    }

    /** The current state (the seed as changed by the calls so far), for tests to read. */
    public JSONObject getDados() {
        return dados;
    }

    void imprimir(String porta, String texto) {
        impressoes.add(new Impressao(porta, texto));
    }

    public static void main(String[] args) throws Exception {
        AdmhServer servidor = new AdmhServer(args.length > 1 ? args[1] : "stubs/seed.json");
        servidor.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in back end at http://127.0.0.1:" + servidor.getPort() + PREFIXO);
    }

    // ---------------------------------------------------------------- HTTP, routing and checks

    private void atender(HttpExchange troca) throws IOException {
        String corpo = new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        List<String> partes = new ArrayList<>();
        for (String s : troca.getRequestURI().getRawPath().substring(PREFIXO.length()).split("/", -1))
            partes.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
        String metodo = partes.remove(0);
        byte[] resposta = new JSONObject(Map.of("result", new JSONArray().put(responder(metodo, partes, corpo))))
                .toString().getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        troca.sendResponseHeaders(200, resposta.length);
        troca.getResponseBody().write(resposta);
        troca.close();
    }

    /** Checks integrador+chave (p1/p2, or pIntegrador/pChave of a JSON body), then id_usuario+senha unless
     *  the method is in SEM_USUARIO, then runs the method. */
    synchronized JSONObject responder(String nome, List<String> p, String corpo) {
        try {
            Metodo metodo = metodos.get(nome);
            if (metodo == null)
                return erro("Método " + nome + " não disponível no servidor.");
            JSONObject json = corpo.trim().startsWith("{") ? new JSONObject(corpo) : null;
            List<String> auth = json != null && json.has("pIntegrador")
                    ? Arrays.asList(json.optString("pIntegrador"), json.optString("pChave"), json.optString("pCodUsuario"), json.optString("pSenha"))
                    : p;
            Chamada a = new Chamada(auth, null, null);
            if (!dados.getString("INTEGRADOR").equals(a.p(0)) || !dados.getString("CHAVE").equals(a.p(1)))
                return erro("Integrador ou chave de acesso inválidos!");
            JSONObject usuario = null;
            if (!SEM_USUARIO.contains(nome)) {
                usuario = buscar(dados.getJSONArray("USUARIO"), "CODIGO_USUARIO", a.p(2));
                if (usuario == null || !usuario.getString("SENHA").toUpperCase().equals(a.p(3).toUpperCase()))
                    return erro("Usuário ou senha inválidos!");
            }
            return metodo.executar(new Chamada(p, json, usuario));
        } catch (Exception e) {
            e.printStackTrace();
            return erro("Falha no servidor: " + e);
        }
    }

    static JSONObject ok(String msg, JSONObject conteudo) throws JSONException {
        JSONObject r = new JSONObject().put("STATUS", "S").put("MSG", msg);
        return conteudo == null ? r : r.put("CONTEUDO", conteudo);
    }

    static JSONObject erro(String msg) {
        return new JSONObject(Map.of("STATUS", "N", "MSG", msg));
    }

    // ---------------------------------------------------------------- helpers on the state

    /** The first object of a whose key equals valor, or null. */
    static JSONObject buscar(JSONArray a, String chave, String valor) throws JSONException {
        for (int i = 0; i < a.length(); i++)
            if (a.getJSONObject(i).optString(chave).equals(valor))
                return a.getJSONObject(i);
        return null;
    }

    /** A new object with the given keys of o (keys absent from o are left out). */
    static JSONObject copiar(JSONObject o, String... chaves) throws JSONException {
        JSONObject r = new JSONObject();
        for (String k : chaves)
            if (o.has(k))
                r.put(k, o.get(k));
        return r;
    }

    /** The seed table as an array of objects with only the given keys; [] when the seed has none. */
    JSONArray tabela(String nome, String... chaves) throws JSONException {
        JSONArray origem = dados.optJSONArray(nome), r = new JSONArray();
        for (int i = 0; origem != null && i < origem.length(); i++)
            r.put(copiar(origem.getJSONObject(i), chaves));
        return r;
    }

    static String md5(String texto) throws Exception {
        StringBuilder r = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(texto.getBytes(StandardCharsets.UTF_8)))
            r.append(String.format("%02x", b));
        return r.toString();
    }

    /** Everything Importacao sends in CONTEUDO, built from the current state. */
    JSONObject catalogo() throws JSONException {
        JSONObject c = new JSONObject();
        c.put("DIVERSOS", new JSONArray().put(copiar(dados.getJSONObject("EMPRESA"), "RAZAO_SOCIAL")));
        c.put("USUARIO", tabela("USUARIO", "CODIGO_USUARIO", "NOME_USUARIO", "FUNCAO"));
        c.put("USUARIO_PORTA_IMPRESSAO", tabela("USUARIO_PORTA_IMPRESSAO", "CODIGO_USUARIO", "CODIGO_PORTA", "PORTA", "DESCRICAO"));
        c.put("ATENDENTE", tabela("ATENDENTE", "CODIGO_ATENDENTE", "NOME_ATENDENTE", "ATENDENTE", "SOLICITANTE",
                "EXECUTANTE", "CONFERENTE", "TEM_IMAGEM"));
        c.put("BANDEIRA", tabela("BANDEIRA", "CODIGO_BANDEIRA", "DESCRICAO_BANDEIRA"));
        c.put("RECEBIMENTO", tabela("RECEBIMENTO", "CODIGO_FORMA", "DETALHE", "CARTAO", "PARCELAR"));
        c.put("TAMANHO", tabela("TAMANHO", "CODIGO", "DESCRICAO", "FATIAS", "SABORES"));
        c.put("TIPO_UH", tabela("TIPO_UH", "CODIGO", "ABREVIADO", "DESCRICAO"));
        for (String t : new String[]{"OS_ORIGEM", "OS_TIPO", "OS_SETOR", "OS_LOCAL", "DEPARTAMENTO", "OS_OCORRENCIA", "OS_EQUIPAMENTO", "OS_ACAO"})
            c.put(t, tabela(t, "CODIGO", "DESCRICAO"));
        c.put("OS_CAMPOS", tabela("OS_CAMPOS", "CODIGO", "DESCRICAO", "EXIBIR"));

        JSONArray produtos = dados.getJSONArray("PRODUTO"), precos = dados.getJSONArray("PRECO"), pdvs = dados.getJSONArray("PDV");
        JSONArray produto = new JSONArray(), pdvProduto = new JSONArray(), pdv = new JSONArray(), automatizado = new JSONArray(), grupos = new JSONArray();
        for (int i = 0; i < produtos.length(); i++) {
            JSONObject completo = new JSONObject(dados.getJSONObject("PRODUTO_PADRAO").toString());
            JSONObject p = produtos.getJSONObject(i);
            for (String k : CHAVES_PRODUTO)
                if (p.has(k))
                    completo.put(k, p.get(k));
            produto.put(copiar(completo, CHAVES_PRODUTO));
        }
        for (int i = 0; i < precos.length(); i++) {
            JSONObject preco = precos.getJSONObject(i);
            String grupo = buscar(produtos, "CODIGO_PRODUTO", preco.getString("CODIGO_PRODUTO")).getString("CODIGO_GRUPO_PRODUTO");
            pdvProduto.put(copiar(preco, "CODIGO_PDV").put("CODIGO_GRUPO_PRODUTO", grupo)
                    .put("CODIGO_PRODUTO", preco.getString("CODIGO_PRODUTO")).put("VALOR", preco.getDouble("VALOR")));
        }
        for (int i = 0; i < pdvs.length(); i++) {
            JSONObject o = pdvs.getJSONObject(i);
            String codigo = o.getString("CODIGO_PDV");
            pdv.put(copiar(o, "CODIGO_PDV", "DESCRICAO_PDV", "ABREVIATURA_PDV", "AUTOMATIZADO", "EXIGE_COMANDA", "EXIGE_GARCOM", "NICP", "NIEC")
                    .put("QT_PRODUTOS", contar(pdvProduto, codigo, null)));
            if (o.optString("AUTOMATIZADO").equals("S"))
                automatizado.put(copiar(o, "CODIGO_PDV", "DESCRICAO_PDV", "ABREVIATURA_PDV"));
            JSONArray gs = dados.getJSONArray("GRUPO_PRODUTO");
            for (int j = 0; j < gs.length(); j++) {
                int quantidade = contar(pdvProduto, codigo, gs.getJSONObject(j).getString("CODIGO_GRUPO_PRODUTO"));
                if (quantidade > 0)
                    grupos.put(copiar(gs.getJSONObject(j), "CODIGO_GRUPO_PRODUTO", "DESCRICAO_GRUPO_PRODUTO", "COD_TAMANHO", "FAVORITO",
                            "COR_CODIGO", "COR_DESCRICAO", "COR_FUNDO").put("CODIGO_PDV", codigo).put("QT_PRODUTOS", quantidade));
            }
        }
        c.put("PDV", pdv);
        c.put("PDV_AUTOMATIZADO", automatizado);
        c.put("GRUPO_DE_PRODUTO", grupos);
        c.put("PRODUTO", produto);
        c.put("PDV_PRODUTO", pdvProduto);
        return c;
    }

    /** Rows of PDV_PRODUTO in a PDV (and in a group, when grupo is not null). */
    static int contar(JSONArray pdvProduto, String pdv, String grupo) throws JSONException {
        int n = 0;
        for (int i = 0; i < pdvProduto.length(); i++) {
            JSONObject o = pdvProduto.getJSONObject(i);
            if (o.getString("CODIGO_PDV").equals(pdv) && (grupo == null || o.getString("CODIGO_GRUPO_PRODUTO").equals(grupo)))
                n++;
        }
        return n;
    }

    // ---------------------------------------------------------------- methods

    /** Ping/{integrador}/{chave}//0//: the connection test; Splash compares VERSAO_WEBSERVICE_NUMERO. */
    JSONObject ping(Chamada c) throws JSONException {
        JSONObject diversos = copiar(dados.getJSONObject("EMPRESA"), "FANTASIA", "VERSAO_WEBSERVICE", "VERSAO_WEBSERVICE_NUMERO");
        return ok("Conexão realizada com sucesso!", new JSONObject().put("DIVERSOS", diversos));
    }

    /** Login/{integrador}/{chave}/{id_usuario}/{senha}/{md5}: the user's settings and permissions. */
    JSONObject login(Chamada c) throws Exception {
        JSONObject u = c.usuario, diversos = copiar(dados.getJSONObject("EMPRESA"), CONFIG_LOGIN);
        List<Object> perfil = new ArrayList<>();
        JSONArray flags = dados.getJSONObject("PERFIS").getJSONArray(u.getString("PERFIL"));
        for (int i = 0; i < flags.length(); i++)
            perfil.add(flags.get(i));
        for (String k : PERMISSOES)
            diversos.put("PERMISSAO_" + k, perfil.contains(k) ? "S" : "N");
        diversos.put("PDVS_LANCTO", u.optString("PDVS_LANCTO"));
        diversos.put("PDV_PADRAO", u.getString("PDV_PADRAO"));
        diversos.put("SUGERIR_IMPORTACAO", c.p(4).equals(md5(catalogo().toString())) ? "N" : "S");
        return ok("Bem-vindo(a), " + u.getString("NOME_USUARIO") + "!", new JSONObject().put("DIVERSOS", diversos));
    }

    /** Importacao/{integrador}/{chave}/{md5}, GET or POST with no body: the whole catalogue and its md5. */
    JSONObject importacao(Chamada c) throws Exception {
        JSONObject catalogo = catalogo();
        String msg = String.format("Importação concluída: %d produtos, %d usuários.",
                catalogo.getJSONArray("PRODUTO").length(), catalogo.getJSONArray("USUARIO").length());
        return ok(msg, catalogo).put("RETORNO", md5(catalogo.toString()));
    }
}
