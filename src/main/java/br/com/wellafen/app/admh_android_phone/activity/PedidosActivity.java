/*
 * Fetches an order summary from a REST server and shows the counts and percentages for total, open
 * (late and on time) and delivered (late and early) orders, beside a navigation drawer. onCreate
 * binds the views, builds the drawer menu from preference flags, fills the header line and then
 * starts CarregaPedidosTask. That task's result comes back on the UI thread to atualizarPedidos,
 * which writes the text views. Server address and credentials come from the "admh_rede" and
 * "admh_login" preference groups read through Utils.getPreferences. The reload action repeats the
 * fetch, while onResume and onRestart refresh only the header text and colours.
 */
package br.com.wellafen.app.admh_android_phone.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import br.com.wellafen.app.admh_android_phone.HomeActivity;
import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.adapter.MenuAdapter;
import br.com.wellafen.app.admh_android_phone.model.Menu;
import br.com.wellafen.app.admh_android_phone.model.PedidoItem;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements OnItemClickListener so taps on the drawer list (registered in initializeMenu) arrive
 * at onItemClick.
 */
public class PedidosActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "PedidosActivity";
    private MenuAdapter menuAdapter;
    private ActionBar actionBar;
    private ListView listViewMenu;
    private DrawerLayout drawer;
    private ActionBarDrawerToggle drawerToggle;
    private LinearLayout linearLayoutPrincipal;
    private LinearLayout linearLayoutDescription;
    private TextView textViewInfo;
    private TextView textViewData;
    private TextView textViewNumeroTotalPedidos;
    private TextView textViewPorcentagemTotalPedidos;
    private TextView textViewNumeroEmAberto;
    private TextView textViewPorcentagemEmAberto;
    private TextView textViewNumeroEmAbertoAtrasados;
    private TextView textViewPorcentagemEmAbertoAtrasados;
    private TextView textViewNumeroEmAbertoNoPrazo;
    private TextView textViewPorcentagemEmAbertoNoPrazo;
    private TextView textViewNumeroEntregues;
    private TextView textViewPorcentagemEntregues;
    private TextView textViewNumeroEntreguesAtrasados;
    private TextView textViewPorcentagemEntreguesAtrasados;
    private TextView textViewNumeroEntreguesAntecipados;
    private TextView textViewPorcentagemEntreguesAntecipados;
    /**
     * Application context, used for preferences, Intents and Utils.message; it must be set before
     * initializeMenu, which reads preferences through it.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, otherwise Android throws, so
        // this precedes the super call and layout inflation.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedidos);

        // Assigned here, ahead of the initialize calls, because initializeMenu reads the
        // permission preferences with this context.
        context = getApplicationContext();

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        this.initializeActionBar();
        this.initializeMenu();
        this.initializeDrawer();

        context = getApplicationContext();

        linearLayoutPrincipal = (LinearLayout) findViewById(R.id.linearLayoutPrincipal);

        linearLayoutDescription = (LinearLayout) findViewById(R.id.linearLayoutDescription);

        textViewInfo = (TextView) findViewById(R.id.textViewInfo);

        textViewData = (TextView) findViewById(R.id.textViewData);

        textViewNumeroTotalPedidos = (TextView) findViewById(R.id.textViewNumeroTotalPedidos);
        textViewPorcentagemTotalPedidos = (TextView) findViewById(R.id.textViewPorcentagemTotalPedidos);

        textViewNumeroEmAberto = (TextView) findViewById(R.id.textViewNumeroEmAberto);
        textViewPorcentagemEmAberto = (TextView) findViewById(R.id.textViewPorcentagemEmAberto);

        textViewNumeroEmAbertoAtrasados = (TextView) findViewById(R.id.textViewNumeroEmAbertoAtrasados);
        textViewPorcentagemEmAbertoAtrasados = (TextView) findViewById(R.id.textViewPorcentagemEmAbertoAtrasados);

        textViewNumeroEmAbertoNoPrazo = (TextView) findViewById(R.id.textViewNumeroEmAbertoNoPrazo);
        textViewPorcentagemEmAbertoNoPrazo = (TextView) findViewById(R.id.textViewPorcentagemEmAbertoNoPrazo);

        textViewNumeroEntregues = (TextView) findViewById(R.id.textViewNumeroEntregues);
        textViewPorcentagemEntregues = (TextView) findViewById(R.id.textViewPorcentagemEntregues);

        textViewNumeroEntreguesAtrasados = (TextView) findViewById(R.id.textViewNumeroEntreguesAtrasados);
        textViewPorcentagemEntreguesAtrasados = (TextView) findViewById(R.id.textViewPorcentagemEntreguesAtrasados);

        textViewNumeroEntreguesAntecipados = (TextView) findViewById(R.id.textViewNumeroEntreguesAntecipados);
        textViewPorcentagemEntreguesAntecipados = (TextView) findViewById(R.id.textViewPorcentagemEntreguesAntecipados);

        // Fills the header line first; the request below is asynchronous, and its result only
        // arrives after every text view above has been bound, which atualizarPedidos relies on.
        carregaInformacoes();

        carregaPedidos();
    }

    private void initializeActionBar() {
        actionBar = getSupportActionBar();

        // Action bar colours come from Utils constants, shared with the drawer list background.
        actionBar.setBackgroundDrawable(new ColorDrawable(Utils.DEFAULT_COLLOR_ACTION_BAR));

        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        // Up/home is enabled and its indicator is replaced below, so that button opens the drawer
        // through drawerToggle instead of navigating up.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        View abs_view = (View) getLayoutInflater().inflate(R.layout.actionbar_with_menu, null);

        actionBar.setCustomView(abs_view);

        // Tints the menu icon with the action bar icon colour before using it as the home
        // indicator.
        Drawable d = getResources().getDrawable(R.drawable.ic_menu);
        d.setColorFilter(Utils.DEFAULT_COLLOR_ICON_FONT_ACTION_BAR, PorterDuff.Mode.SRC_ATOP);

        actionBar.setHomeAsUpIndicator(d);
    }

    private void initializeMenu() {
        // names, icons, enabled and visible arrays are parallel by index, and onItemClick switches
        // on the same positions; reordering one entry means reordering all four arrays and the
        // switch cases.
        String[] menu_names = new String[]{"Home",
                "Mapa de Contas",
                "Cardápio",
                "Consultar Cartão",
                "Análise de Pedidos",
                "Informações",
                "Ordem de serviço",
                "Configurar Rede",
                "Importar Dados",
                "Check-in",
                "Governança"
        };

        int[] menu_icons = new int[]{R.drawable.home,
                R.drawable.contas,
                R.drawable.cardapio,
                R.drawable.consultar_cartao,
                R.drawable.pedidos,
                R.drawable.painel_info,
                R.drawable.ordem_servico,
                R.drawable.configurar_rede,
                R.drawable.importar,
                R.drawable.checkin,
                R.drawable.governanca};

        boolean[] menu_enabled = new boolean[]{true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true};

        // Each permission defaults to "S" and is compared case-insensitively, so a missing
        // preference leaves the entry enabled; any other value, e.g. "N" for
        // permissao_mapa_contas, disables index 1 ("Mapa de Contas").
        if (Utils.getPreferences(context, "admh_login", "permissao_mapa_contas", "S").toString().equalsIgnoreCase("S") == false) {
            menu_enabled[1] = false;
        }

        if (Utils.getPreferences(context, "admh_login", "permissao_previa_check_in", "S").toString().equalsIgnoreCase("S") == false) {
            menu_enabled[9] = false;
        }

        if (Utils.getPreferences(context, "admh_login", "permissao_analise_pedido", "S").toString().equalsIgnoreCase("S") == false) {
            menu_enabled[4] = false;
        }

        if (Utils.getPreferences(context, "admh_login", "permissao_lista_governanca", "S").toString().equalsIgnoreCase("S") == false) {
            menu_enabled[10] = false;
        }

        if (Utils.getPreferences(context, "admh_login", "permissao_painel_informacoes", "S").toString().equalsIgnoreCase("S") == false) {
            menu_enabled[5] = false;
        }

        // Visibility is separate from enabling: the permission checks above only disable entries,
        // while this array can hide them.
        boolean[] menu_visible = new boolean[]{true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true};

        // When the "hotel" flag is anything but "S", both Check-in (index 9) and Governança (index
        // 10) are hidden.
        if (Utils.getPreferences(context, "admh_login", "hotel", "S").toString().equalsIgnoreCase("S") == false) {
            menu_visible[10] = false;
            menu_visible[9] = false;
        }

        List<Menu> menuItems = new ArrayList<Menu>();

        // The loop length comes from menu_names, so the icon, enabled and visible arrays must be
        // at least as long.
        for (int i = 0; i < menu_names.length; i++) {
            Menu menu = new Menu();
            menu.setIconId(menu_icons[i]);
            menu.setName(menu_names[i]);
            menu.setEnable(menu_enabled[i]);
            menu.setVisible(menu_visible[i]);

            menuItems.add(menu);
        }

        listViewMenu = (ListView) findViewById(R.id.menuList);
        listViewMenu.setBackgroundColor(Utils.DEFAULT_COLLOR_ACTION_BAR);

        // A new adapter is built on every call, so each call of initializeMenu replaces the list
        // contents with freshly read flags.
        menuAdapter = new MenuAdapter(this, menuItems);
        listViewMenu.setAdapter(menuAdapter);

        listViewMenu.setOnItemClickListener(this);
    }

    private void initializeDrawer() {
        drawer = (DrawerLayout) findViewById(R.id.drawer);

        // The two string resources describe the drawer's open and closed states for accessibility.
        drawerToggle = new ActionBarDrawerToggle(this, drawer,
                R.drawable.ic_menu, R.string.drawer_opened_desc, R.string.drawer_closed_desc) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // invalidateOptionsMenu makes the framework rebuild the options menu, so
                // onCreateOptionsMenu runs again after each open or close.
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }
        };

        // Registering the toggle as listener lets it track drawer state and drive the two
        // callbacks above.
        drawer.setDrawerListener(drawerToggle);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rebuilds the menu, rereading the permission preferences, before closing the drawer and
        // navigating.
        initializeMenu();

        drawer.closeDrawers();

        // position is the index in menu_names; for example 4 ("Análise de Pedidos") starts another
        // instance of this same activity.
        switch (position) {
            case 0: {
                Intent i = new Intent(context, HomeActivity.class);

                // finish is not called for any entry, so this screen stays on the back stack
                // beneath the one started.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(i);

                break;
            }
            case 1: {
                Intent i = new Intent(context, ContasActivity.class);

                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(i);

                break;
            }
            case 2: {
                Intent i = new Intent(context, CardapioActivity.class);

                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(i);

                break;
            }
            case 3: {
                Intent i = new Intent(context, CartaoConsumoActivity.class);

                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(i);

                break;
            }
            case 4: {
                Intent i = new Intent(context, PedidosActivity.class);

                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(i);

                break;
            }
            case 5: {
                Intent i = new Intent(context, PainelInfoActivity.class);

                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(i);

                break;
            }
            case 6: {
                Intent i = new Intent(context, OrdensServicoActivity.class);

                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(i);

                break;
            }
            case 7: {
                Intent i = new Intent(context, MenuConfigurarRedeActivity.class);

                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(i);

                break;
            }
            case 8: {
                Intent i = new Intent(context, MenuImportarActivity.class);

                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(i);

                break;
            }
            case 9: {
                Intent i = new Intent(context, CheckinActivity.class);

                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(i);

                break;
            }
            case 10: {
                Intent i = new Intent(context, GovernancaActivity.class);

                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(i);

                break;
            }
            // Positions outside 0..10 do nothing.
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);

        // Logout, home and reload are forced visible with their icons and placed in the action bar
        // when there is room.
        menu.findItem(R.id.ic_logout).setVisible(true).setIcon(R.drawable.ic_menu_logout).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.findItem(R.id.ic_home).setVisible(true).setIcon(R.drawable.ic_menu_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.findItem(R.id.ic_reload).setVisible(true).setIcon(R.drawable.ic_menu_reload).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        // mutate gives each icon its own drawable state, so the colour filter changes only this
        // menu's icons and not other users of the same resource.
        for (int i = 0; i < menu.size(); i++) {
            android.graphics.drawable.Drawable d = menu.getItem(i).getIcon();
            if (d != null) {
                d.mutate();
                d.setColorFilter(Utils.DEFAULT_COLLOR_ICON_FONT_ACTION_BAR, PorterDuff.Mode.SRC_ATOP);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(android.view.Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes taps on the home/up button to open or close the drawer; other items
        // fall through to the switch.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.ic_logout: {
                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                // With CLEAR_TOP and SINGLE_TOP, an existing LoginActivity in the task has the
                // activities above it cleared and receives this intent; finish then closes this
                // screen.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                finish();
                break;
            }
            case R.id.ic_home: {
                Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                finish();
                break;
            }
            case R.id.ic_reload: {
                // Reload sends a fresh request by the same path as onCreate; the summary fields
                // are overwritten only when the new response holds CONTEUDO.
                this.carregaPedidos();
                break;
            }
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Applies the footer and header colours; called from onResume and onRestart, not from
     * onCreate, which is always followed by onResume.
     */
    private void configuraAparencia() {
        linearLayoutDescription.setBackgroundColor(Utils.DEFAULT_COLLOR_RODAPE);
        textViewInfo.setTextColor(Utils.DEFAULT_COLLOR_BACKGROUND);
    }

    /**
     * Opens the given URL in whichever app handles ACTION_VIEW for it.
     */
    private void loadLink(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    public void carregaPedidos() {
        // Seven path segments: host, port, integrador, chave, user id, user password and the
        // literal "1".
        String url = "http://%s:%s/admh/rest/TServerMethods1/Listar_Pedidos/%s/%s/%s/%s/%s";

        // Host and port are inserted raw, while the other four preference values go through
        // Uri.encode so spaces or "/" cannot split segments; for example a user id "a b" becomes
        // "a%20b". Empty preferences produce empty segments.
        url = String.format(url,
                Utils.getPreferences(context, "admh_rede", "host", ""),
                Utils.getPreferences(context, "admh_rede", "porta", ""),
                Uri.encode(Utils.getPreferences(context, "admh_rede", "integrador", "")),
                Uri.encode(Utils.getPreferences(context, "admh_rede", "chave", "")),
                Uri.encode(Utils.getPreferences(context, "admh_login", "id_usuario", "")),
                Uri.encode(Utils.getPreferences(context, "admh_login", "senha_usuario", "")),
                "1");

        // The request runs off the UI thread; its parsed result returns through onPostExecute.
        new CarregaPedidosTask(url).execute();
    }

    /**
     * Expects {"result":[{"CONTEUDO":{"RESUMO":{...}}}]} on success or {"result":[{"MSG":"..."}]}
     * on refusal, and reads only the first array element. Without a "result" key nothing is shown
     * or changed.
     */
    private void atualizarPedidos(JSONObject json) {
        try {
            if (json.has("result")) {
                if (json.getJSONArray("result").getJSONObject(0).has("CONTEUDO")) {
                    JSONObject jsonResumo = json.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("RESUMO");

                    // PedidoItem is built from the RESUMO object, and each of its fields feeds one
                    // number or percentage view.
                    PedidoItem pedidoItem = new PedidoItem(jsonResumo);

                    textViewNumeroTotalPedidos.setText(pedidoItem.totalPedidos);
                    textViewPorcentagemTotalPedidos.setText(pedidoItem.totalPedidosPorcentagem);

                    textViewNumeroEmAberto.setText(pedidoItem.abertosTotal);
                    textViewPorcentagemEmAberto.setText(pedidoItem.abertosTotalPorcentagem);

                    textViewNumeroEmAbertoAtrasados.setText(pedidoItem.abertosAtrasados);
                    textViewPorcentagemEmAbertoAtrasados.setText(pedidoItem.abertosAtrasadosPorcentagem);

                    textViewNumeroEmAbertoNoPrazo.setText(pedidoItem.abertosNoPrazo);
                    textViewPorcentagemEmAbertoNoPrazo.setText(pedidoItem.abertosNoPrazoPorcentagem);

                    textViewNumeroEntregues.setText(pedidoItem.entreguesTotal);
                    textViewPorcentagemEntregues.setText(pedidoItem.entreguesTotalPorcentagem);

                    textViewNumeroEntreguesAtrasados.setText(pedidoItem.entreguesAtrasados);
                    textViewPorcentagemEntreguesAtrasados.setText(pedidoItem.entreguesAtrasadosPorcentagem);

                    textViewNumeroEntreguesAntecipados.setText(pedidoItem.entreguesAntecipados);
                    textViewPorcentagemEntreguesAntecipados.setText(pedidoItem.entreguesAntecipadosPorcentagem);
                } else {
                    // No CONTEUDO means the server refused or had nothing to give: its MSG is
                    // shown and the user is sent back to HomeActivity with this screen closed.
                    Utils.message(context, json.getJSONArray("result").getJSONObject(0).getString("MSG"));

                    Intent i = new Intent(getApplicationContext(), HomeActivity.class);

                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    startActivity(i);
                    finish();
                }
            }
        } catch (Exception e) {
            // Any failure in parsing, such as an empty result array, a missing RESUMO or a missing
            // MSG, ends here with one generic message, and the views keep their previous values.
            Utils.message(context, "Não foi possível exibir os pedidos.");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the header and colours are refreshed on resume; the orders are fetched again only
        // in onCreate or by the reload action.
        this.carregaInformacoes();
        this.configuraAparencia();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // After onRestart the framework also calls onStart and onResume, so on a restart this
        // refresh runs twice.
        this.carregaInformacoes();
        this.configuraAparencia();
    }

    /**
     * An empty razao_social shows just the user name; otherwise the header reads "razao_social |
     * pdv_automatizado_desc | nome_usuario", e.g. "R | P | U".
     */
    void carregaInformacoes() {
        if (Utils.getPreferences(context, "admh", "razao_social", "").equalsIgnoreCase("")) {
            textViewInfo.setText(Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
        } else {
            textViewInfo.setText(Utils.getPreferences(context, "admh", "razao_social", "")
                    + " | " +
                    Utils.getPreferences(context, "admh_login", "pdv_automatizado_desc", "")
                    + " | " +
                    Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
        }
    }

    /**
     * Declared Boolean params are not used, since execute is called with no arguments; the result
     * type carries the parsed response to onPostExecute. As an inner class it keeps a reference to
     * this activity.
     */
    private class CarregaPedidosTask extends AsyncTask<Boolean, JSONObject, JSONObject> {
        String url = null;

        public CarregaPedidosTask(String url) {
            this.url = url;
        }

        @Override
        protected JSONObject doInBackground(Boolean... params) {
            JSONObject json = null;
            String r = null;

            try {
                // Any exception, whether from the request or from JSON parsing, is swallowed and
                // leaves json null, which onPostExecute reports as a load failure.
                r = Utils.loadData(url, "GET");

                // A null or empty response body also yields null, with no parsing attempted.
                if (r != null && r.length() > 0) {
                    json = new JSONObject(r);
                }
            } catch (Exception e) {
            }

            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // A cancelled task shows nothing; otherwise a null result produces the load error and
            // a parsed one goes to atualizarPedidos on the UI thread.
            if (!isCancelled() && json != null) {
                atualizarPedidos(json);
            } else if (!isCancelled()) {
                Utils.message(context, "Não foi possível carregar os pedidos.");
            }
        }
    }
}
