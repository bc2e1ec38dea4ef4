/*
 * Lists service orders fetched from a remote REST endpoint and filters them by number, status,
 * origin, type, period and date range, with a navigation drawer and a toolbar menu around the
 * list. onCreate wires the views, filter spinners and listeners. onResume or onRestart then call
 * carregaOrdensServico, which reads the filters into URL path segments and starts
 * CarregaOrdensServicoTask. That task downloads the JSON off the UI thread and hands it to
 * atualizarOrdemServico, which fills the adapter. The carregaOrdens and carregandoOrdens flags
 * decide when a reload runs and stop reloads from overlapping. Tapping the list, the drawer or the
 * "new" and "photo" buttons opens other activities; the photo path first goes through the camera
 * and the permission callbacks.
 */
package br.com.wellafen.app.admh_android_phone.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import br.com.wellafen.app.admh_android_phone.HomeActivity;
import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.adapter.MenuAdapter;
import br.com.wellafen.app.admh_android_phone.adapter.OrdemServicoAdapter;
import br.com.wellafen.app.admh_android_phone.db.OsOrigemDAO;
import br.com.wellafen.app.admh_android_phone.db.OsTipoDAO;
import br.com.wellafen.app.admh_android_phone.model.Menu;
import br.com.wellafen.app.admh_android_phone.model.OrdemServicoItem;
import br.com.wellafen.app.admh_android_phone.model.OsOrigem;
import br.com.wellafen.app.admh_android_phone.model.OsTipo;
import br.com.wellafen.app.admh_android_phone.util.MultiSelectionSpinner;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * A single instance handles clicks, list item clicks and spinner selections for all of its
 * widgets, so each callback switches on the id of the view or AdapterView that fired it.
 */
public class OrdensServicoActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    private static final String TAG = "OrdensServicoActivity";

    /**
     * Request code shared by both places that launch the camera; onActivityResult only reacts to
     * results carrying this value.
     */
    public static final int CAPTURE_IMAGE_FULLSIZE_ACTIVITY_REQUEST_CODE = 1777;
    private Context context;
    private Activity activity;

    // Drawer
    private DrawerLayout drawer;
    private ActionBarDrawerToggle drawerToggle;

    // Menu
    private ListView listViewMenu;
    private MenuAdapter menuAdapter;

    // Informações
    private LinearLayout linearLayoutPrincipal;
    private LinearLayout linearLayoutDescription;
    private TextView textViewInfo;

    private LinearLayout linearLayoutMais;
    private LinearLayout linearLayoutLimparDataInicial;
    private LinearLayout linearLayoutLimparDataFinal;
    private LinearLayout linearLayoutLimparNumero;

    private LinearLayout linearLayoutFiltrosOrdensServicosAvancado;

    private EditText editTextFiltroNumero;
    private LinearLayout linearLayoutNova;
    private LinearLayout linearLayoutFotografar;
    private ListView listViewOrdensServicos;
    private TextView textViewQuantidadeOrdensServico;
    private TextView textViewEmptyListOrdensServicos;
    private ProgressBar progressBarListOrdensServicos;
    private OrdemServicoAdapter ordemServicoAdapter;

    private Spinner spinnerFiltroPeriodo;
    private Spinner spinnerFiltroOrigem;
    private Spinner spinnerFiltroTipo;
    private EditText editTextDataInicial;
    private EditText editTextDataFinal;

    /**
     * The first entry is empty and means "no period filter". carregaOrdensServico sends only the
     * first letter of the chosen entry, so the entries must keep distinct first letters.
     */
    private List<String> listFiltroPeriodo = new ArrayList<String>(Arrays.asList("", "Solicitação", "Execução Final", "Conferência"));
    /**
     * Labels for the multi-selection status spinner. carregaOrdensServico matches them by
     * lowercase substring to build the status digits 1 to 4, so renaming a label breaks that
     * mapping.
     */
    private List<String> listFiltroStatus = new ArrayList<String>(Arrays.asList("", "Aberto", "Iniciado", "Concluído", "Conferido"));

    private OsOrigemDAO osOrigemDAO;
    private OsTipoDAO osTipoDAO;

    private ArrayAdapter filtroPeriodoAdapter;

    /**
     * False until the period spinner reports its first selection, so the selection callback fired
     * when the spinner is first set up does not clear the date fields.
     */
    private boolean initializedSpinnerPeriodo;

    /**
     * Today's date, refreshed each time a date field is tapped and used only as the date the
     * picker dialog opens on.
     */
    private int mYear, mMonth, mDay;

    private ActionBar actionBar;

    /**
     * Set by onRestart after it has already reloaded, so the onResume that follows skips a second
     * reload and then resets the flag.
     */
    private boolean carregaOrdens = false;
    /**
     * True while a list request is in flight; the reload menu item checks it so a second request
     * cannot start before onPostExecute clears it.
     */
    private boolean carregandoOrdens = false;

    private ArrayAdapter filtroOrigemAdapter;
    private ArrayAdapter filtroTipoAdapter;

    private String numeroOs = "";

    private MultiSelectionSpinner spinnerFiltroStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ordens_servico);

        context = getApplicationContext();

        // Keeps the soft keyboard closed when the screen opens, even though the number filter is
        // an EditText.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        initializeActionBar();

        initializeMenu();

        initializeDrawer();

        context = getApplicationContext();
        activity = this;
        initializedSpinnerPeriodo = false;
        carregandoOrdens = false;
        // These DAOs take the activity as context and feed the origin and type spinners further
        // down. They are built before those adapters, which call buscar() once here; the lists are
        // not refreshed later.
        osOrigemDAO = new OsOrigemDAO(this);
        osTipoDAO = new OsTipoDAO(this);

        // Principal
        linearLayoutPrincipal = this.findViewById(R.id.linearLayoutPrincipal);

        // Description
        linearLayoutDescription = (LinearLayout) this.findViewById(R.id.linearLayoutDescription);

        linearLayoutMais = (LinearLayout) this.findViewById(R.id.linearLayoutMais);
        linearLayoutMais.setOnClickListener(this);

        linearLayoutLimparDataInicial = (LinearLayout) this.findViewById(R.id.linearLayoutLimparDataInicial);
        linearLayoutLimparDataInicial.setOnClickListener(this);

        linearLayoutLimparDataFinal = (LinearLayout) this.findViewById(R.id.linearLayoutLimparDataFinal);
        linearLayoutLimparDataFinal.setOnClickListener(this);

        linearLayoutLimparNumero = (LinearLayout) this.findViewById(R.id.linearLayoutLimparNumero);
        linearLayoutLimparNumero.setOnClickListener(this);

        linearLayoutFiltrosOrdensServicosAvancado = (LinearLayout) findViewById(R.id.linearLayoutFiltrosOrdensServicosAvancado);

        linearLayoutNova = (LinearLayout) findViewById(R.id.linearLayoutNova);
        linearLayoutNova.setOnClickListener(this);

        linearLayoutFotografar = (LinearLayout) findViewById(R.id.linearLayoutFotografar);
        linearLayoutFotografar.setOnClickListener(this);

        textViewEmptyListOrdensServicos = (TextView) findViewById(R.id.textViewEmptyListOrdensServicos);
        progressBarListOrdensServicos = (ProgressBar) findViewById(R.id.progressBarListOrdensServicos);
        textViewQuantidadeOrdensServico = (TextView) findViewById(R.id.textViewQuantidadeOrdensServico);

        // Informações
        textViewInfo = (TextView) this.findViewById(R.id.textViewInfo);
        // Fills the header text from saved preferences; onResume and onRestart repeat this so
        // changes made on other screens show up.
        carregaInformacoes();

        listViewOrdensServicos = (ListView) findViewById(R.id.listViewOrdensServicos);
        // The adapter starts empty and only receives items in atualizarOrdemServico after a
        // request completes.
        ordemServicoAdapter = new OrdemServicoAdapter(context, this, null);
        listViewOrdensServicos.setAdapter(ordemServicoAdapter);
        listViewOrdensServicos.setOnItemClickListener(this);
        registerForContextMenu(listViewOrdensServicos);

        // Filtros
        editTextFiltroNumero = (EditText) findViewById(R.id.editTextFiltroNumero);

        // Data Inicial
        editTextDataInicial = (EditText) this.findViewById(R.id.editTextDataInicial);
        editTextDataInicial.setOnClickListener(this);

        // Data Final
        editTextDataFinal = (EditText) this.findViewById(R.id.editTextDataFinal);
        editTextDataFinal.setOnClickListener(this);

        // Filtro Período
        spinnerFiltroPeriodo = (Spinner) findViewById(R.id.spinnerFiltroPeriodo);
        // Drop-down rows alternate background colour by index: odd positions get the grey and even
        // ones white, so position 0 is white, 1 grey, 2 white. The origin and type adapters below
        // repeat the same override.
        filtroPeriodoAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner_pdv, listFiltroPeriodo) {
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                if (position % 2 == 1) {
                    view.setBackgroundColor(Color.parseColor("#DCDCDC"));
                } else {
                    view.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
                return view;
            }
        };
        filtroPeriodoAdapter.setDropDownViewResource(R.layout.item_spinner_pdv);
        spinnerFiltroPeriodo.setAdapter(filtroPeriodoAdapter);
        spinnerFiltroPeriodo.setOnItemSelectedListener(this);

        // Filtro Status
        spinnerFiltroStatus = (MultiSelectionSpinner) findViewById(R.id.spinnerFiltroStatus);
        // By default only "Aberto" is ticked, so the first load without a number filter sends
        // status "1".
        spinnerFiltroStatus.setItems(listFiltroStatus);
        spinnerFiltroStatus.setSelection(Arrays.asList("Aberto"));

        // Filtro Origem
        spinnerFiltroOrigem = (Spinner) findViewById(R.id.spinnerFiltroOrigem);
        // The origin list comes from the local database, so its contents depend on what the import
        // screen last stored. The selected object is cast back to OsOrigem when the request is
        // built.
        filtroOrigemAdapter = new ArrayAdapter<OsOrigem>(this, R.layout.item_spinner_pdv, osOrigemDAO.buscar()) {
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                if (position % 2 == 1) {
                    view.setBackgroundColor(Color.parseColor("#DCDCDC"));
                } else {
                    view.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
                return view;
            }
        };
        filtroOrigemAdapter.setDropDownViewResource(R.layout.item_spinner_pdv);
        spinnerFiltroOrigem.setAdapter(filtroOrigemAdapter);

        // Filtro Tipo
        spinnerFiltroTipo = (Spinner) findViewById(R.id.spinnerFiltroTipo);
        filtroTipoAdapter = new ArrayAdapter<OsTipo>(this, R.layout.item_spinner_pdv, osTipoDAO.buscar()) {
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                if (position % 2 == 1) {
                    view.setBackgroundColor(Color.parseColor("#DCDCDC"));
                } else {
                    view.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
                return view;
            }
        };
        filtroTipoAdapter.setDropDownViewResource(R.layout.item_spinner_pdv);
        spinnerFiltroTipo.setAdapter(filtroTipoAdapter);
    }

    /**
     * Hides the default title and home icon and shows a custom inflated view. It also keeps the
     * home-as-up button enabled, with a tinted menu icon, so the drawer toggle can handle its
     * clicks in onOptionsItemSelected.
     */
    private void initializeActionBar() {
        actionBar = getSupportActionBar();

        actionBar.setBackgroundDrawable(new ColorDrawable(Utils.DEFAULT_COLLOR_ACTION_BAR));

        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        View actionBarView = getLayoutInflater().inflate(R.layout.actionbar_with_menu, null);
        actionBar.setCustomView(actionBarView);

        Drawable drawable = getResources().getDrawable(R.drawable.ic_menu);
        drawable.setColorFilter(Utils.DEFAULT_COLLOR_ICON_FONT_ACTION_BAR, PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(drawable);
    }

    /**
     * Builds the drawer entries from three parallel arrays, where index i in names, icons, enabled
     * and visible describes the same entry. Adding an entry means extending all four arrays and
     * the position switch in onItemClick together.
     */
    private void initializeMenu() {
        // Nomes dos menus
        String[] menuItemsName = new String[]{"Home", "Mapa de Contas", "Cardápio", "Consultar Cartão", "Análise de Pedidos", "Informações", "Ordem de serviço", "Configurar Rede", "Importar Dados" , "Check-in", "Governança"};

        // Ícones dos menus
        int[] menuItemsIcon = new int[]{R.drawable.home, R.drawable.contas, R.drawable.cardapio, R.drawable.consultar_cartao, R.drawable.pedidos, R.drawable.painel_info, R.drawable.ordem_servico, R.drawable.configurar_rede, R.drawable.importar, R.drawable.checkin, R.drawable.governanca};

        // Every entry starts enabled. Each permission preference defaults to "S", so a missing key
        // leaves its entry enabled, and any other value disables the index named in that check (1,
        // 9, 4, 10 or 5).
        boolean[] menuItemsEnable = new boolean[]{true, true, true, true, true, true, true, true, true, true, true};
        if (!(Utils.getPreferences(context, "admh_login", "permissao_mapa_contas", "S").toString().equalsIgnoreCase("S"))) {
            menuItemsEnable[1] = false;
        }

        if (!(Utils.getPreferences(context, "admh_login", "permissao_previa_check_in", "S").toString().equalsIgnoreCase("S"))) {
            menuItemsEnable[9] = false;
        }

        if (!(Utils.getPreferences(context, "admh_login", "permissao_analise_pedido", "S").toString().equalsIgnoreCase("S"))) {
            menuItemsEnable[4] = false;
        }

        if (!(Utils.getPreferences(context, "admh_login", "permissao_lista_governanca", "S").toString().equalsIgnoreCase("S"))) {
            menuItemsEnable[10] = false;
        }

        if (!(Utils.getPreferences(context, "admh_login", "permissao_painel_informacoes", "S").toString().equalsIgnoreCase("S"))) {
            menuItemsEnable[5] = false;
        }

        // Visibility is separate from enablement. When the "hotel" preference is anything other
        // than "S" (case-insensitive), the Check-in and Governança entries at indices 9 and 10 are
        // hidden.
        boolean[] menuItemsVisible = new boolean[]{true, true, true, true, true, true, true, true, true, true, true};

        if (!(Utils.getPreferences(context, "admh_login", "hotel", "S").toString().equalsIgnoreCase("S"))) {
            menuItemsVisible[10] = false;
            menuItemsVisible[9] = false;
        }

        List<Menu> menus = new ArrayList<Menu>();
        Menu menu;
        // The loop uses the length of the names array, so the icon, enabled and visible arrays
        // must be at least as long or the loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < menuItemsName.length; i++) {
            menu = new Menu();
            menu.setIconId(menuItemsIcon[i]);
            menu.setName(menuItemsName[i]);
            menu.setEnable(menuItemsEnable[i]);
            menu.setVisible(menuItemsVisible[i]);
            menus.add(menu);
        }

        listViewMenu = (ListView) findViewById(R.id.menuList);
        listViewMenu.setBackgroundColor(Utils.DEFAULT_COLLOR_ACTION_BAR);

        menuAdapter = new MenuAdapter(this, menus);
        listViewMenu.setAdapter(menuAdapter);
        listViewMenu.setOnItemClickListener(this);
    }

    /**
     * Links the drawer to the action bar toggle; opening or closing the drawer rebuilds the
     * options menu through invalidateOptionsMenu.
     */
    private void initializeDrawer() {
        drawer = (DrawerLayout) findViewById(R.id.drawer);

        drawerToggle = new ActionBarDrawerToggle(this, drawer, R.drawable.ic_menu, R.string.drawer_opened_desc, R.string.drawer_closed_desc) {

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

                // Forces onCreateOptionsMenu and onPrepareOptionsMenu to run again after the
                // drawer changes state.
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                invalidateOptionsMenu();
            }
        };
        drawer.setDrawerListener(drawerToggle);
    }

    /**
     * Shared by the order list and the drawer list. Before dispatching it rebuilds the drawer
     * entries from the current preferences and closes the drawer, even when the tap came from the
     * order list.
     */
    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
        // Redireciona para tela correspondente ao menu clicado
        initializeMenu();

        // Fecha o Drawer depois de clicar no Menu
        drawer.closeDrawers();

        // For the order list, the tapped OrdemServicoItem is passed as a Parcelable under the key
        // "ordemServico" to the detail screen; any exception along the way is swallowed and
        // nothing opens. For the drawer, each position opens the screen at the same index as the
        // name array in initializeMenu.
        switch (adapter.getId()) {
            case R.id.listViewOrdensServicos:
                try {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("ordemServico", (OrdemServicoItem) ordemServicoAdapter.getItem(position));

                    Intent intentOrdensServico = new Intent(context, OrdemServicoActivity.class);
                    intentOrdensServico.putExtras(bundle);
                    intentOrdensServico.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentOrdensServico);
                } catch (Exception e) {
                }
                break;
            case R.id.menuList:
                switch (position) {
                    case 0: // Home
                        Intent intentHome = new Intent(context, HomeActivity.class);
                        intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentHome);
                        break;
                    case 1: // Contas
                        Intent intentContas = new Intent(context, ContasActivity.class);
                        intentContas.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentContas);
                        break;
                    case 2: // Cardápio
                        Intent intentCardapio = new Intent(context, CardapioActivity.class);
                        intentCardapio.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentCardapio);
                        break;
                    case 3: // Consultar Cartão
                        Intent intentConsultarCartao = new Intent(context, CartaoConsumoActivity.class);
                        intentConsultarCartao.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentConsultarCartao);
                        break;
                    case 4: // Análise de Pedidos
                        Intent intentPedidos = new Intent(context, PedidosActivity.class);
                        intentPedidos.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentPedidos);
                        break;
                    case 5: // Informações
                        Intent intentInformacoes = new Intent(context, PainelInfoActivity.class);
                        intentInformacoes.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentInformacoes);
                        break;
                    case 6: // Ordem de Serviço
                        Intent intentOrdensServico = new Intent(context, OrdensServicoActivity.class);
                        intentOrdensServico.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentOrdensServico);
                        break;
                    case 7: // Configurar Rede
                        Intent intentConfigurarRede = new Intent(context, MenuConfigurarRedeActivity.class);
                        intentConfigurarRede.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentConfigurarRede);
                        break;
                    case 8: // Importar Dados
                        Intent intentImportarDados = new Intent(context, MenuImportarActivity.class);
                        intentImportarDados.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentImportarDados);
                        break;
                    case 9: // Check-in
                        Intent intentCheckin = new Intent(context, CheckinActivity.class);
                        intentCheckin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentCheckin);
                        break;
                    case 10: // Governança
                        Intent intentGovernanca = new Intent(context, GovernancaActivity.class);
                        intentGovernanca.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentGovernanca);
                        break;
                }

                break;
        }
    }

    /**
     * Shows logout, home and reload as action items when there is room, then tints every icon with
     * the action bar foreground colour.
     */
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);

        menu.findItem(R.id.ic_logout).setVisible(true).setIcon(R.drawable.ic_menu_logout).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.findItem(R.id.ic_home).setVisible(true).setIcon(R.drawable.ic_menu_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.findItem(R.id.ic_reload).setVisible(true).setIcon(R.drawable.ic_menu_reload).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        // Altera a cor dos icones do menu
        for (int i = 0; i < menu.size(); i++) {
            Drawable drawable = menu.getItem(i).getIcon();
            if (drawable != null) {
                // mutate() gives this item its own drawable state, so the colour filter does not
                // spread to other users of the same icon resource.
                drawable.mutate();
                drawable.setColorFilter(Utils.DEFAULT_COLLOR_ICON_FONT_ACTION_BAR, PorterDuff.Mode.SRC_ATOP);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(android.view.Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The drawer toggle gets the first chance at every item so the home-as-up button opens and
     * closes the drawer. Only when it declines are the menu ids checked.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.ic_reload:
                // Reload is ignored while carregandoOrdens is true, which keeps two list requests
                // from racing to fill the same adapter.
                if (!carregandoOrdens) {
                    carregaOrdensServico();
                }
                break;
            case R.id.ic_logout:
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target screen and
                // drops the activities above it. finish() then removes this screen as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
            case R.id.ic_home:
                Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Applies the shared footer and background colours to the header; it runs on every resume and
     * restart.
     */
    private void configuraAparencia() {
        linearLayoutDescription.setBackgroundColor(Utils.DEFAULT_COLLOR_RODAPE);
        textViewInfo.setTextColor(Utils.DEFAULT_COLLOR_BACKGROUND);
    }

    /**
     * Opens the given string as a URI with ACTION_VIEW, leaving the choice of handler to the
     * system.
     */
    private void loadLink(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        startActivity(intent);
    }

    /**
     * On first launch the flag is false, so the header, colours and list load here. When returning
     * from another screen, onRestart has already loaded and set the flag, so this pass only resets
     * it. For example, going back from the detail screen runs onRestart (load, flag true), then
     * onResume (skip, flag false).
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!carregaOrdens) {
            carregaInformacoes();

            configuraAparencia();

            carregaOrdensServico();
        }

        carregaOrdens = false;
    }

    /**
     * Runs before onStart and onResume when the activity comes back to the foreground, and sets
     * carregaOrdens so that onResume does not start a duplicate request.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        carregaInformacoes();
        configuraAparencia();
        carregaOrdensServico();

        carregaOrdens = true;
    }

    /**
     * Clears the list, shows the spinner and disables the main layout, then converts the filters
     * into path segments and starts the background task. The task's onPostExecute undoes the busy
     * state.
     */
    public void carregaOrdensServico() {
        carregandoOrdens = true;

        ordemServicoAdapter.clear();

        progressBarListOrdensServicos.setVisibility(View.VISIBLE);
        textViewEmptyListOrdensServicos.setVisibility(View.GONE);
        textViewEmptyListOrdensServicos.setText("");

        // Defaults sent when a filter is unused: "0" for dates, codes and number, empty for
        // period, and "1234" (all four statuses) for status.
        String dataInicial = "0";
        String dataFinal = "0";
        String filtroPeriodo = "";
        String selecaostatus = "1234";
        String codigoOrigem = "0";
        String codigoTipo = "0";
        String filtroNumero = "0";

        // A non-empty order number overrides every other filter. Only the number is sent, and
        // status, origin, type, period and dates keep their defaults, so a number search matches
        // orders in any status.
        if (editTextFiltroNumero == null || !editTextFiltroNumero.getText().toString().equalsIgnoreCase("")) {
            filtroNumero = editTextFiltroNumero.getText().toString();

        } else {
            // Status digits are appended in a fixed order by substring match on the selected text.
            // For example, ticking "Concluído" and "Aberto" yields "13". An empty selection leaves
            // the default "1234".
            if (spinnerFiltroStatus != null && !spinnerFiltroStatus.getSelectedItemsAsString().toString().equalsIgnoreCase("")) {
                selecaostatus = "";
                if (spinnerFiltroStatus.getSelectedItemsAsString().toLowerCase().contains("aberto")) {
                    selecaostatus += "1";
                }
                if (spinnerFiltroStatus.getSelectedItemsAsString().toLowerCase().contains("iniciado")) {
                    selecaostatus += "2";
                }
                if (spinnerFiltroStatus.getSelectedItemsAsString().toLowerCase().contains("concluído")) {
                    selecaostatus += "3";
                }
                if (spinnerFiltroStatus.getSelectedItemsAsString().toLowerCase().contains("conferido")) {
                    selecaostatus += "4";
                }
            }

            // An entry whose text is empty leaves code "0"; otherwise the selected object's own
            // code is sent.
            if (spinnerFiltroOrigem != null && !spinnerFiltroOrigem.getSelectedItem().toString().equalsIgnoreCase("")) {
                codigoOrigem = ((OsOrigem) spinnerFiltroOrigem.getSelectedItem()).getCodigo().toString();
            }

            if (spinnerFiltroTipo != null && !spinnerFiltroTipo.getSelectedItem().toString().equalsIgnoreCase("")) {
                codigoTipo = ((OsTipo) spinnerFiltroTipo.getSelectedItem()).getCodigo().toString();
            }

            // Only the first character of the chosen period is sent: "Solicitação" gives "S",
            // "Execução Final" gives "E" and "Conferência" gives "C".
            if (spinnerFiltroPeriodo != null && !spinnerFiltroPeriodo.getSelectedItem().toString().equalsIgnoreCase("")) {
                filtroPeriodo = spinnerFiltroPeriodo.getSelectedItem().toString().substring(0, 1);
            }

            // The field holds "dd/MM/yy" as written by the date picker, and the three parts are
            // reordered with a start-of-day time. For example, "05/03/24" becomes "24-03-05
            // 00:00:00".
            if (editTextDataInicial != null && !editTextDataInicial.getText().toString().equalsIgnoreCase("")) {
                dataInicial = editTextDataInicial.getText().toString().split("/")[2] + "-" + editTextDataInicial.getText().toString().split("/")[1] + "-" + editTextDataInicial.getText().toString().split("/")[0] + " 00:00:00";
            }

            // Same reordering as the start date, but with an end-of-day time so that the whole
            // final day is included. For example, "31/03/24" becomes "24-03-31 23:59:59".
            if (editTextDataFinal != null && !editTextDataFinal.getText().toString().equalsIgnoreCase("")) {
                dataFinal = editTextDataFinal.getText().toString().split("/")[2] + "-" + editTextDataFinal.getText().toString().split("/")[1] + "-" + editTextDataFinal.getText().toString().split("/")[0] + " 23:59:59";
            }

        }

        // Blocks interaction with the main layout while the request runs; onPostExecute re-enables
        // it however the request ends.
        Utils.enableComponentes(linearLayoutPrincipal, false);

        // OS_Listar
        String key = String.format("http://%s:%s/admh/rest/TServerMethods1/OS_Listar/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s"
                , Utils.getPreferences(context, "admh_rede", "host", "")
                , Utils.getPreferences(context, "admh_rede", "porta", "")
                , Utils.getPreferences(context, "admh_rede", "integrador", "")
                , Uri.encode(Utils.getPreferences(context, "admh_rede", "chave", ""))
                , Utils.getPreferences(context, "admh_login", "id_usuario", "")
                , Uri.encode(Utils.getPreferences(context, "admh_login", "senha_usuario", ""))
                , "S"
                , "false"
                , filtroNumero
                , selecaostatus
                , codigoOrigem
                , codigoTipo
                , filtroPeriodo
                , dataInicial
                , dataFinal
                , ""
                , "0"
                , "T"
                , "0"
                , "0"
        );

        // The URL holds host, port, integrator, the encoded key, user id and encoded password,
        // followed by fixed flags and the filter values, all as path segments. The order of the
        // format arguments therefore fixes what the server reads in each position. Uri.encode
        // keeps characters such as "/" in the key or password from splitting a segment.
        CarregaOrdensServicoTask carregaOrdensServicoTask = new CarregaOrdensServicoTask(key);
        carregaOrdensServicoTask.execute();
    }

    /**
     * Expects result[0].CONTEUDO.OS as an array of orders. When CONTEUDO is absent, the MSG string
     * of result[0] is shown instead. A response without "result" changes nothing on screen, and
     * any JSON error shows the connectivity message.
     */
    private void atualizarOrdemServico(JSONObject jsonObject) {
        try {
            if (jsonObject.has("result")) {
                if (jsonObject.getJSONArray("result").getJSONObject(0).has("CONTEUDO")) {
                    JSONObject newOrdemServico = jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO");

                    if (newOrdemServico.has("OS")) {
                        for (int i = 0; i < newOrdemServico.getJSONArray("OS").length(); i++) {
                            JSONObject item = newOrdemServico.getJSONArray("OS").getJSONObject(i);
                            try {
                                // Each order is built on its own, so one malformed entry is
                                // skipped without dropping the rest of the list.
                                ordemServicoAdapter.add(new OrdemServicoItem(item));
                            } catch (Exception e) {

                            }
                        }
                    }

                    // Atualiza adapter
                    ordemServicoAdapter.refreshData();
                    // The count label is updated after every successful parse, and the empty-state
                    // text appears only when zero orders were added.
                    ordemServicoAdapter.notifyDataSetChanged();

                    textViewQuantidadeOrdensServico.setText("Ordens de serviço: listando " + String.valueOf(ordemServicoAdapter.getCount()) + " ordens.");

                    if (ordemServicoAdapter.getCount() == 0) {
                        textViewEmptyListOrdensServicos.setVisibility(View.VISIBLE);
                        textViewEmptyListOrdensServicos.setText("Nenhuma ordem de serviço registrada.");
                    }

                } else {
                    // The server reports errors or "nothing found" through MSG; a missing MSG
                    // throws and ends in the catch below.
                    textViewEmptyListOrdensServicos.setVisibility(View.VISIBLE);
                    textViewEmptyListOrdensServicos.setText(jsonObject.getJSONArray("result").getJSONObject(0).getString("MSG"));
                }
            }
        } catch (Exception e) {
            // Any failure while reading the response, including a malformed structure, is reported
            // to the user as a connectivity failure.
            textViewEmptyListOrdensServicos.setVisibility(View.VISIBLE);
            textViewEmptyListOrdensServicos.setText("Falha de conectividade com o ADMH.");
        }
    }

    /**
     * When no company name is saved, only the user name is shown; otherwise the company, the
     * "pdv_automatizado_desc" preference and the user name are joined with " | ".
     */
    void carregaInformacoes() {
        // Carrega os dados salvos no SharedPreferences e preenche os campos
        if (Utils.getPreferences(context, "admh", "razao_social", "").equalsIgnoreCase("")) {
            textViewInfo.setText(Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
        } else {
            textViewInfo.setText(Utils.getPreferences(context, "admh", "razao_social", "") + " | " + Utils.getPreferences(context, "admh_login", "pdv_automatizado_desc", "") + " | " + Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
        }
    }

    /**
     * Each branch wraps its work in try/catch. Most swallow errors silently; only the "new" and
     * "photo" branches show a message.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.linearLayoutMais:
                try {
                    // Toggles the advanced filter panel between VISIBLE and GONE; any other
                    // visibility state counts as hidden and becomes VISIBLE.
                    if (linearLayoutFiltrosOrdensServicosAvancado.getVisibility() == View.VISIBLE) {
                        linearLayoutFiltrosOrdensServicosAvancado.setVisibility(View.GONE);
                    } else {
                        linearLayoutFiltrosOrdensServicosAvancado.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {

                }
                break;
            case R.id.linearLayoutLimparNumero:
                try {
                    editTextFiltroNumero.setText("");
                } catch (Exception e) {

                }
                break;
            case R.id.linearLayoutLimparDataInicial:
                try {
                    editTextDataInicial.setText("");
                } catch (Exception e) {

                }
                break;
            case R.id.linearLayoutLimparDataFinal:
                try {
                    editTextDataFinal.setText("");
                } catch (Exception e) {

                }
                break;
            case R.id.linearLayoutNova:
                try {
                    Bundle bundle = new Bundle();
                    // A null order with "novaComFoto" set to "N" starts the create screen for a
                    // blank order. The photo flow sends "S" instead after a capture.
                    bundle.putParcelable("ordemServico", null);
                    bundle.putString("novaComFoto", "N");

                    Intent intentOrdensServico = new Intent(context, CriarEditarOrdemServicoActivity.class);
                    intentOrdensServico.putExtras(bundle);
                    intentOrdensServico.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentOrdensServico);
                } catch (Exception e) {
                    Utils.message(context, "onClick: Nova OS");
                }
                break;
            case R.id.linearLayoutFotografar:
                try {
                    // Both camera and storage permission are needed. If either is missing, both
                    // are requested with code 0, and the capture continues in
                    // onRequestPermissionsResult rather than here.
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CAMERA,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                0);
                    } else {

                        Intent outputIntent;

                        outputIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        // Every capture targets the same file, image.jpg, in the app-specific
                        // external files directory.
                        String outputImgPath = getExternalFilesDir(null).getAbsolutePath() + File.separator + "image.jpg";

                        File output = new File(outputImgPath);
                        outputIntent.putExtra("output", FileProvider.getUriForFile(this.context, "br.com.wellafen.app.admh_android_phone.fileprovider", output));

                        List<ResolveInfo> resolvedIntentActivities = this.context.getPackageManager().queryIntentActivities(outputIntent, PackageManager.MATCH_DEFAULT_ONLY);
                        // Each activity that can handle the capture intent gets read and write
                        // access to the FileProvider URI, so whichever camera app the user picks
                        // can write the photo.
                        for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
                            String packageName = resolvedIntentInfo.activityInfo.packageName;
                            this.context.grantUriPermission(packageName, FileProvider.getUriForFile(this.context, "br.com.wellafen.app.admh_android_phone.fileprovider", output), Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }

                        // The result comes back through onActivityResult with this request code.
                        startActivityForResult(outputIntent, CAPTURE_IMAGE_FULLSIZE_ACTIVITY_REQUEST_CODE);
                    }
                } catch (Exception e) {
                    Utils.message(this.context, "onClick: Nova OS com foto. Erro: " + e.getMessage());
                }
                break;
            case R.id.editTextDataInicial:
                try {
                    // Get Current Date
                    final Calendar c = Calendar.getInstance();
                    // Seeds the picker with today's date each time it opens, instead of the date
                    // already in the field.
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {

                                    // Writes "dd/MM/yy": the month is zero-based, so it adds 1,
                                    // and the year keeps two digits by subtracting 2000. For
                                    // example, 5 March 2024 gives "05/03/24", the format that
                                    // carregaOrdensServico splits on "/".
                                    editTextDataInicial.setText(String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (monthOfYear + 1)) + "/" + (year - 2000));

                                }
                            }, mYear, mMonth, mDay);
                    datePickerDialog.show();
                } catch (Exception e) {

                }
                break;
            case R.id.editTextDataFinal:
                try {
                    // Get Current Date
                    final Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {

                                    editTextDataFinal.setText(String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (monthOfYear + 1)) + "/" + (year - 2000));

                                }
                            }, mYear, mMonth, mDay);
                    datePickerDialog.show();
                } catch (Exception e) {

                }
                break;
        }

    }

    /**
     * Only the period spinner is registered with this listener; origin and type spinners have no
     * selection callback.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.spinnerFiltroPeriodo:
                try {
                    // After the first callback, choosing the empty period clears both dates. The
                    // first callback only marks the spinner as initialized, so dates are never
                    // cleared on setup.
                    if (initializedSpinnerPeriodo) {
                        if (((String) filtroPeriodoAdapter.getItem(position)).equalsIgnoreCase("")) {
                            editTextDataInicial.setText("");
                            editTextDataFinal.setText("");
                        }
                    } else {
                        initializedSpinnerPeriodo = true;
                    }
                } catch (Exception e) {

                }
                break;
        }

    }

    /**
     * Only a successful capture with the camera request code moves on. The create screen then
     * opens with "novaComFoto" set to "S" and reads the saved photo itself; a cancelled capture
     * does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        if (requestCode == CAPTURE_IMAGE_FULLSIZE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            try {

                Bundle bundle = new Bundle();
                bundle.putParcelable("ordemServico", null);
                bundle.putString("novaComFoto", "S");

                Intent intent = new Intent(context, CriarEditarOrdemServicoActivity.class);
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            } catch (Exception e) {
                Utils.message(context, "Falha no processamento da imagem!");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        if (requestCode == 0) {
            // Request code 0 is the camera and storage pair requested in onClick. grantResults[0]
            // and [1] follow the order of that request, camera then storage, and both must be
            // granted before the capture intent is rebuilt exactly as in onClick.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                try {
                    Intent outputIntent;

                    outputIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    String outputImgPath = getExternalFilesDir(null).getAbsolutePath() + File.separator + "image.jpg";

                    File output = new File(outputImgPath);
                    outputIntent.putExtra("output", FileProvider.getUriForFile(this.context, "br.com.wellafen.app.admh_android_phone.fileprovider", output));

                    List<ResolveInfo> resolvedIntentActivities = this.context.getPackageManager().queryIntentActivities(outputIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
                        String packageName = resolvedIntentInfo.activityInfo.packageName;
                        this.context.grantUriPermission(packageName, FileProvider.getUriForFile(this.context, "br.com.wellafen.app.admh_android_phone.fileprovider", output), Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }

                    startActivityForResult(outputIntent, CAPTURE_IMAGE_FULLSIZE_ACTIVITY_REQUEST_CODE);

                } catch (Exception e) {
                    Utils.message(this.context, "Erro: " + e.getMessage());
                }

            } else {
                Utils.message(this.context, "Aceite as permissões para poder tirar a foto!");
            }

            return;
        }
    }

    /**
     * Returns RESULT_OK to whichever activity started this one before the normal back navigation.
     */
    @Override
    public void onBackPressed() {
        activity.setResult(RESULT_OK);

        super.onBackPressed();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Runs one GET for the URL given at construction. The background step only fetches and parses;
     * all view changes happen in onPostExecute on the UI thread.
     */
    private class CarregaOrdensServicoTask extends AsyncTask<Boolean, JSONObject, JSONObject> {
        String url = null;

        public CarregaOrdensServicoTask(String url) {
            this.url = url;
        }

        @Override
        protected JSONObject doInBackground(Boolean... params) {
            JSONObject jsonObject = null;
            try {
                // An empty or null response, or any exception during the fetch or the JSON parse,
                // leaves the result null. onPostExecute treats that as a connectivity failure.
                String resposta = Utils.loadData(this.url, "GET");
                if (resposta != null && resposta.length() > 0) {
                    jsonObject = new JSONObject(resposta);
                }
            } catch (Exception e) {

            }

            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // Informe ao usuário se tem internet ou não
            if (isCancelled() == false && jsonObject != null) {
                // Only a non-null result from a task that was not cancelled is parsed; a null or
                // cancelled result shows the connectivity message.
                atualizarOrdemServico(jsonObject);
            } else {
                textViewEmptyListOrdensServicos.setVisibility(View.VISIBLE);
                textViewEmptyListOrdensServicos.setText("Falha de conectividade com o ADMH.");
            }

            // Runs whatever the outcome: it hides the progress bar, re-enables the layout and
            // clears carregandoOrdens so that reload works again.
            progressBarListOrdensServicos.setVisibility(View.GONE);
            Utils.enableComponentes(linearLayoutPrincipal, true);

            carregandoOrdens = false;
        }
    }
}
