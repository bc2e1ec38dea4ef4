/*
 * Checks the import DAOs against the test application's database. Rows from JSON arrays go in
 * through inserirList and come back through each DAO's queries. A blank object inserted first
 * comes back as the first row. The other tests cover a null array element, a decimal-comma price,
 * and Utils.loadData with no server listening.
 */
package br.com.wellafen.app.admh_android_phone.db;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import br.com.wellafen.app.admh_android_phone.AppTestRunner;
import br.com.wellafen.app.admh_android_phone.model.Atendente;
import br.com.wellafen.app.admh_android_phone.model.Bandeira;
import br.com.wellafen.app.admh_android_phone.model.PdvProduto;
import br.com.wellafen.app.admh_android_phone.model.Usuario;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The DAOs keep what the import hands them, as ImportarActivity calls them. */
@RunWith(AppTestRunner.class)
public class ImportDaoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void importedRowsComeBackWithTheBlankFirstRow() throws Exception {
        BandeiraDAO bandeiraDAO = new BandeiraDAO(context);
        // The empty Bandeira becomes the blank row expected at index 0 with an empty description.
        bandeiraDAO.inserir(new Bandeira());
        bandeiraDAO.inserirList(new JSONArray("[{\"CODIGO_BANDEIRA\":\"2\",\"DESCRICAO_BANDEIRA\":\"VISA\"},"
                + "{\"CODIGO_BANDEIRA\":\"1\",\"DESCRICAO_BANDEIRA\":\"ELO\"}]"));
        List<Bandeira> bandeiras = bandeiraDAO.buscar();
        assertEquals(3, bandeiras.size());
        assertEquals("", bandeiras.get(0).getDescricao());
        // ELO, code 1, comes before VISA even though VISA was given first, so reading does not
        // keep insertion order.
        assertEquals("1", bandeiras.get(1).getCodigo());
        assertEquals("VISA", bandeiras.get(2).getDescricao());

        AtendenteDAO atendenteDAO = new AtendenteDAO(context);
        atendenteDAO.inserir(new Atendente());
        atendenteDAO.inserirList(new JSONArray("[{\"CODIGO_ATENDENTE\":\"7\",\"NOME_ATENDENTE\":\"ANA\",\"ATENDENTE\":\"S\"},"
                + "{\"CODIGO_ATENDENTE\":\"8\",\"NOME_ATENDENTE\":\"BETO\",\"ATENDENTE\":\"N\"}]"));
        assertEquals(3, atendenteDAO.buscar(AtendenteDAO.TODOS, context).size());
        List<Atendente> lancam = atendenteDAO.buscar(AtendenteDAO.LANCAMENTO, context);
        assertEquals(2, lancam.size());
        assertEquals("", lancam.get(0).getNome());
        assertEquals("ANA", lancam.get(1).getNome());

        UsuarioDAO usuarioDAO = new UsuarioDAO(context);
        usuarioDAO.inserirList(new JSONArray("[{\"CODIGO_USUARIO\":\"3\",\"NOME_USUARIO\":\"GERENTE\",\"FUNCAO\":\"ADM\"}]"));
        List<Usuario> usuarios = usuarioDAO.buscar();
        // A user's toString gives its name.
        assertEquals("GERENTE", usuarios.get(0).toString());
        assertTrue(usuarioDAO.existeUsuario("3"));
    }

    @Test
    public void anElementThatIsNotAnObjectIsSkippedAndTheRestKept() throws Exception {
        UsuarioDAO usuarioDAO = new UsuarioDAO(context);
        // The null element comes first; the user after it must still be stored, and only once.
        usuarioDAO.inserirList(new JSONArray("[null,{\"CODIGO_USUARIO\":\"3\",\"NOME_USUARIO\":\"GERENTE\",\"FUNCAO\":\"ADM\"}]"));
        assertTrue(usuarioDAO.existeUsuario("3"));
        assertEquals(1, usuarioDAO.buscar().size());
    }

    @Test
    public void priceWithDecimalCommaIsStoredWithTwoDecimals() throws Exception {
        PdvProdutoDAO dao = new PdvProdutoDAO(context);
        dao.inserirList(new JSONArray("[{\"CODIGO_PDV\":\"1\",\"CODIGO_GRUPO_PRODUTO\":\"10\",\"CODIGO_PRODUTO\":\"100\",\"VALOR\":\"56,6\"}]"));
        List<PdvProduto> produtos = dao.buscarPorPdv("1");
        assertEquals(1, produtos.size());
        // Either decimal separator is accepted, 56.60 or 56,60; the stored value doubles as the
        // failure message.
        assertTrue(produtos.get(0).getValor(), produtos.get(0).getValor().matches("56[.,]60"));
    }

    @Test
    public void loadDataGivesNullWhenNoServerAnswers() throws Exception {
        // Port 0 lets the system pick a free port. Closing the socket leaves that port with no
        // listener, so the request cannot connect.
        java.net.ServerSocket free = new java.net.ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        assertNull(Utils.loadData("http://127.0.0.1:" + port + "/admh/rest/TServerMethods1/Ping/1/2", "GET"));
    }
}
