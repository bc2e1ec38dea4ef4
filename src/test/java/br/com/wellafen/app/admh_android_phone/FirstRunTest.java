/*
 * Runs the first-run flow against an AdmhServer started for each test. Each test builds on
 * AppSession to set the network preferences, import and log in, then checks shared preferences,
 * the local DAOs, toasts, dialogs and which activity was started next. Some tests edit the
 * server's JSON through empresa() partway through, so the app sees a new version, company name or
 * module list. Harness.follow launches the next screen to keep going, while aberta only reads the
 * started intent, for checks that need no further screen.
 */
package br.com.wellafen.app.admh_android_phone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.wellafen.app.admh_android_phone.activity.CardapioActivity;
import br.com.wellafen.app.admh_android_phone.activity.CartaoConsumoActivity;
import br.com.wellafen.app.admh_android_phone.activity.CheckinActivity;
import br.com.wellafen.app.admh_android_phone.activity.ConfigurarRedeActivity;
import br.com.wellafen.app.admh_android_phone.activity.ContasActivity;
import br.com.wellafen.app.admh_android_phone.activity.GovernancaActivity;
import br.com.wellafen.app.admh_android_phone.activity.ImportarActivity;
import br.com.wellafen.app.admh_android_phone.activity.LoginActivity;
import br.com.wellafen.app.admh_android_phone.activity.MenuConfigurarRedeActivity;
import br.com.wellafen.app.admh_android_phone.activity.MenuImportarActivity;
import br.com.wellafen.app.admh_android_phone.activity.OrdensServicoActivity;
import br.com.wellafen.app.admh_android_phone.activity.PainelInfoActivity;
import br.com.wellafen.app.admh_android_phone.activity.PedidosActivity;
import br.com.wellafen.app.admh_android_phone.db.ProdutoDAO;
import br.com.wellafen.app.admh_android_phone.db.UsuarioDAO;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.AdmhServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first run against the back end's stand-in: start, network settings, import, login and Home. */
@RunWith(AppTestRunner.class)
public class FirstRunTest {
    /**
     * The same application that AppSession writes the network preferences to, so the values read
     * and written here are the ones the screens use.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private AdmhServer server;

    @Before
    public void setUp() throws Exception { server = AppSession.server(); }

    @After
    public void tearDown() { server.stop(); }

    @Test
    public void startRoutesByPingUsersAndVersion() throws Exception {
        AppSession.network(server);
        // A wrong key sends the splash to the network settings; the next AppSession.network call
        // restores the right key.
        Utils.setPreferences(context, "admh_rede", "chave", "ERRADA");
        assertEquals(ConfigurarRedeActivity.class, afterSplash().getClass());

        AppSession.network(server);
        // With correct settings but nothing imported yet, the splash opens the import screen.
        Activity importar = afterSplash();
        assertEquals(ImportarActivity.class, importar.getClass());
        // Keeps the working port so it can be restored after the failed attempt.
        String porta = Utils.getPreferences(context, "admh_rede", "porta", "");
        Utils.setPreferences(context, "admh_rede", "porta", "1");                  // no answer: the button takes another try
        importar.findViewById(R.id.imageViewImportar).performClick();
        // The import answers asynchronously, so the test waits until the status shows the failure
        // text.
        Harness.waitUntil(() -> ((TextView) importar.findViewById(R.id.textViewStatus)).getText().toString().equals("Falha ao importar dados do ADMH 1."));
        // After a failure the button stays enabled, and the retry below depends on that.
        assertTrue(importar.findViewById(R.id.imageViewImportar).isEnabled());
        Utils.setPreferences(context, "admh_rede", "porta", porta);
        importar.findViewById(R.id.imageViewImportar).performClick();
        assertEquals(LoginActivity.class, Harness.follow(importar).getClass());
        // Once the data has been imported, the splash goes straight to login.
        assertEquals(LoginActivity.class, afterSplash().getClass());

        // The server now reports a web-service version the app refuses, so the splash shows a
        // dialog asking for a newer version instead of moving on.
        empresa().put("VERSAO_WEBSERVICE_NUMERO", "19900");
        SplashActivity splash = Harness.launch(SplashActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The dialog appears only after the splash's check gets its answer, so the test waits for
        // it before asserting.
        Harness.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.textViewMenssagem)).getText().toString().contains("versão 2.0.0.0 ou superior"));
        // No screen is started while the version dialog is up.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void networkSettingsTestTheTypedValuesAndSaveThem() {
        // Opened directly, with no saved settings, so the fields are typed by hand.
        ConfigurarRedeActivity rede = Harness.launch(ConfigurarRedeActivity.class, null);
        type(rede, R.id.editTextHost, "127.0.0.1");
        type(rede, R.id.editTextPorta, String.valueOf(server.getPort()));
        type(rede, R.id.editTextIntegrador, AppSession.INTEGRADOR);
        type(rede, R.id.editTextChave, "ERRADA");
        // Testar checks the typed values, not the saved ones: a wrong key gives the failure icon
        // and the invalid-credentials toast.
        assertEquals(R.drawable.ok_falha, testar(rede));
        assertEquals("Integrador ou chave de acesso inválidos!", ShadowToast.getTextOfLatestToast());
        type(rede, R.id.editTextChave, AppSession.CHAVE);
        assertEquals(R.drawable.ok_ok, testar(rede));
        assertEquals("Conexão realizada com sucesso!", ShadowToast.getTextOfLatestToast());
        // Testing stores nothing; the key is saved only when the save button is clicked.
        assertEquals("", Utils.getPreferences(context, "admh_rede", "chave", ""));
        rede.findViewById(R.id.relativeLayoutSalvarConexao).performClick();
        // A save on first use leads to the import screen.
        assertEquals(ImportarActivity.class.getName(), aberta(rede));
        assertEquals(String.valueOf(server.getPort()), Utils.getPreferences(context, "admh_rede", "porta", ""));
        assertEquals(AppSession.CHAVE, Utils.getPreferences(context, "admh_rede", "chave", ""));

        // After an import, the settings screen opened from the login menu returns to login on
        // save, not to import.
        LoginActivity login = AppSession.importar(server);
        shadowOf(login).clickMenuItem(R.id.ic_configurar_rede);
        rede = (ConfigurarRedeActivity) Harness.follow(login);
        rede.findViewById(R.id.relativeLayoutSalvarConexao).performClick();
        login = (LoginActivity) Harness.follow(rede);

        // From Home, the settings open in the menu variant, prefilled with the saved key, and its
        // Testar works the same way.
        HomeActivity home = (HomeActivity) AppSession.login(login, "Ana Ribeiro", "sol123");
        home.findViewById(R.id.linearLayoutConfigurarRede).performClick();
        MenuConfigurarRedeActivity menu = (MenuConfigurarRedeActivity) Harness.follow(home);
        assertEquals(AppSession.CHAVE, ((EditText) menu.findViewById(R.id.editTextChave)).getText().toString());
        type(menu, R.id.editTextChave, "ERRADA");
        assertEquals(R.drawable.ok_falha, testar(menu));
        type(menu, R.id.editTextChave, AppSession.CHAVE);
        assertEquals(R.drawable.ok_ok, testar(menu));
        type(menu, R.id.editTextHost, "localhost");
        // Saving from the menu variant returns to Home and stores the edited host.
        menu.findViewById(R.id.relativeLayoutSalvarConexao).performClick();
        assertEquals(HomeActivity.class, Harness.follow(menu).getClass());
        assertEquals("localhost", Utils.getPreferences(context, "admh_rede", "host", ""));
    }

    @Test
    public void importReloadsTheCatalogueAndLoginSuggestsItWhenItChanged() throws Exception {
        // Seeds a user that the import does not bring, showing that import replaces the user table
        // instead of merging into it.
        new UsuarioDAO(context).inserirList(new JSONArray("[{\"CODIGO_USUARIO\":\"9\",\"NOME_USUARIO\":\"Antigo\"}]"));
        LoginActivity login = AppSession.importar(server);
        assertFalse(new UsuarioDAO(context).existeUsuario("9"));
        assertEquals(3, new UsuarioDAO(context).buscar().size());
        // The local product count must match the PRODUTO array the server sends.
        assertEquals(server.getDados().getJSONArray("PRODUTO").length(), new ProdutoDAO(context).buscar().size());
        assertEquals("Recanto do Sol Hotelaria Ltda", Utils.getPreferences(context, "admh", "razao_social", ""));
        HomeActivity home = (HomeActivity) AppSession.login(login, "Ana Ribeiro", "sol123");

        // A changed company name on the server makes the next login open the import menu instead
        // of Home.
        empresa().put("RAZAO_SOCIAL", "Recanto do Sol Hotéis Ltda");
        shadowOf(home).clickMenuItem(R.id.ic_logout);
        Activity menuImportar = AppSession.login((LoginActivity) Harness.follow(home), "Ana Ribeiro", "sol123");
        assertEquals(MenuImportarActivity.class, menuImportar.getClass());
        menuImportar.findViewById(R.id.relativeLayoutImportar).performClick();
        // Importing from the menu returns to login, stores the new name and keeps the stored
        // session user.
        login = (LoginActivity) Harness.follow(menuImportar);
        assertEquals("Recanto do Sol Hotéis Ltda", Utils.getPreferences(context, "admh", "razao_social", ""));
        assertEquals("1", Utils.getPreferences(context, "admh_login", "id_usuario", ""));
        // With the new data imported, login goes to Home again.
        assertEquals(HomeActivity.class, AppSession.login(login, "Ana Ribeiro", "sol123").getClass());
    }

    @Test
    public void loginChecksThePasswordAndStoresTheSession() {
        LoginActivity login = AppSession.importar(server);
        select(login, R.id.spinnerUsuario, "Bruno Costa");
        login.findViewById(R.id.relativeLayoutFazerLogin).performClick();
        // The empty-password check answers at once, so a plain idle is enough to see the toast;
        // the wrong password below needs waitUntil.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Informe o usuário e a senha para realizar o login no sistema!", ShadowToast.getTextOfLatestToast());
        type(login, R.id.editTextSenhaUsuario, "errada");
        login.findViewById(R.id.relativeLayoutFazerLogin).performClick();
        Harness.waitUntil(() -> "Usuário ou senha inválidos!".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected login starts no screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        // The attendant and the point of sale are picked first; AppSession.login only sets the
        // user and the password, so these choices are the ones stored.
        select(login, R.id.spinnerAtendente, "Marta Alves");
        select(login, R.id.spinnerPdv, "Bar da Piscina");
        assertEquals(HomeActivity.class, AppSession.login(login, "Bruno Costa", "garcom").getClass());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bem-vindo(a), Bruno Costa!", ShadowToast.getTextOfLatestToast());
        assertEquals("2", Utils.getPreferences(context, "admh_login", "id_usuario", ""));
        // The password is stored in upper case although it was typed in lower case.
        assertEquals("GARCOM", Utils.getPreferences(context, "admh_login", "senha_usuario", ""));
        assertEquals("2", Utils.getPreferences(context, "admh_login", "id_atendente", ""));
        assertEquals("Bar da Piscina", Utils.getPreferences(context, "admh_login", "pdv_automatizado_desc", ""));
        assertEquals("2", Utils.getPreferences(context, "admh", "pdv_padrao", ""));
        // Permissions are stored per login as S or N flags.
        assertEquals("S", Utils.getPreferences(context, "admh_login", "permissao_mapa_contas", ""));
        assertEquals("N", Utils.getPreferences(context, "admh_login", "permissao_analise_pedido", ""));
    }

    @Test
    public void homeOpensEachModuleGreysDeniedTilesAndHidesTheHotel() throws Exception {
        HomeActivity home = AppSession.home(server);
        // tiles and modulos pair by index: the i-th tile must open the i-th activity.
        int[] tiles = {R.id.linearLayoutMapaContas, R.id.linearLayoutCardapio, R.id.linearLayoutConsultarCartao,
                R.id.linearLayoutPedidos, R.id.linearLayoutPainelInfo, R.id.linearLayoutOrdemServico,
                R.id.linearLayoutConfigurarRede, R.id.linearLayoutImportar, R.id.linearLayoutCheckin, R.id.linearLayoutGovernanca};
        Class<?>[] modulos = {ContasActivity.class, CardapioActivity.class, CartaoConsumoActivity.class, PedidosActivity.class,
                PainelInfoActivity.class, OrdensServicoActivity.class, MenuConfigurarRedeActivity.class,
                MenuImportarActivity.class, CheckinActivity.class, GovernancaActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            // tap instead of performClick, so a tile made unclickable starts nothing and aberta
            // then fails.
            tap(home.findViewById(tiles[i]));
            assertEquals(modulos[i].getName(), aberta(home));
        }
        // Drawer row 0 opens Home itself; the rows after it follow the same order as the tiles.
        Class<?>[] gaveta = {HomeActivity.class, ContasActivity.class, CardapioActivity.class, CartaoConsumoActivity.class,
                PedidosActivity.class, PainelInfoActivity.class, OrdensServicoActivity.class, MenuConfigurarRedeActivity.class,
                MenuImportarActivity.class, CheckinActivity.class, GovernancaActivity.class};
        ListView menu = home.findViewById(R.id.menuList);
        for (int i = 0; i < gaveta.length; i++) {
            // The item-click listener gets a null view here; the position and the id are both i.
            menu.performItemClick(null, i, i);
            assertEquals(gaveta[i].getName(), aberta(home));
        }
        for (int i = 0; i < menu.getCount(); i++) menu.getAdapter().getView(i, null, menu);   // the drawer shows its rows
        tap(home.findViewById(R.id.linearLayoutImportar));
        // The import tile is not greyed for this user: its icon has no colour filter.
        assertNull(((ImageView) Harness.follow(home).findViewById(R.id.imageViewImportar)).getDrawable().getColorFilter());

        // A restricted module list from the server hides the row holding the Checkin and
        // Governanca tiles at the next login.
        empresa().put("MODULOS", "R");
        shadowOf(home).clickMenuItem(R.id.ic_logout);
        HomeActivity garcom = (HomeActivity) AppSession.login((LoginActivity) Harness.follow(home), "Bruno Costa", "garcom");
        assertEquals(View.GONE, garcom.findViewById(R.id.linearLayoutCheckinGovernanca).getVisibility());
        // Tiles this user may not use show the second drawable and ignore taps, as checked just
        // below.
        assertEquals(R.drawable.pedidos2, imagem(garcom, R.id.imageViewPedidos));
        assertEquals(R.drawable.painel_info2, imagem(garcom, R.id.imageViewPainelInfo));
        tap(garcom.findViewById(R.id.linearLayoutPedidos));
        tap(garcom.findViewById(R.id.linearLayoutPainelInfo));
        // Neither tap started a screen, because those tiles are not clickable for this user.
        assertNull(shadowOf(garcom).getNextStartedActivity());
        tap(garcom.findViewById(R.id.linearLayoutMapaContas));
        // A permitted tile still opens its module.
        assertEquals(ContasActivity.class.getName(), aberta(garcom));
    }

    /** The class name of the screen that this one started last. */
    private static String aberta(Activity tela) {
        // Reading the next started intent also removes it, so each call sees only what was started
        // after the previous check; with nothing started it throws a NullPointerException.
        return shadowOf(tela).getNextStartedActivity().getComponent().getClassName();
    }

    private Activity afterSplash() {
        SplashActivity splash = Harness.launch(SplashActivity.class, null);
        // The same three-second clock advance as the start command, then follow launches whatever
        // the splash opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return Harness.follow(splash);
    }

    /** Clicks Testar, waits for the answer and returns the drawable shown. */
    private static int testar(Activity rede) {
        View progresso = rede.findViewById(R.id.progressBarTestarConexao);
        rede.findViewById(R.id.relativeLayoutTestarConexao).performClick();
        // The progress bar stops being visible once the test has its answer; the extra idle runs
        // anything still queued before the icon is read.
        Harness.waitUntil(() -> progresso.getVisibility() != View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        return imagem(rede, R.id.imageViewTestarConexao);
    }

    private static int imagem(Activity tela, int id) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so icons compare by
        // their R.drawable id.
        return shadowOf(((ImageView) tela.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void type(Activity tela, int id, String texto) {
        ((EditText) tela.findViewById(id)).setText(texto);
    }

    private static void select(Activity tela, int id, String item) {
        Spinner spinner = tela.findViewById(id);
        // Selects the last item whose text matches, and the assert fails right here if no item
        // matched.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(item)) spinner.setSelection(i);
        }
        assertEquals(item, spinner.getSelectedItem().toString());
    }

    /** A finger's tap: unlike performClick, it does nothing on a view that is not clickable. */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // A touch at (1,1) inside the view, with the up 50 ms after the down; the view handles the
        // click on ACTION_UP and posts it, and the idle then runs it.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONObject empresa() throws Exception {
        // Returns the EMPRESA object inside the server's data itself, so a put changes what the
        // server sends on later requests.
        return server.getDados().getJSONObject("EMPRESA");
    }
}
