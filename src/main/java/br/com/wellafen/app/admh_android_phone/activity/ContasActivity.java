/*
 * Shows the accounts list from the ADMH REST server and lets the user open, post entries to,
 * receive on, view or print the statement of, close, or transfer an account. atualizaContas builds
 * the listar_contas URL from shared preferences. CarregaContasTask fetches it on a background
 * thread, and atualizarContas fills ContasAdapter and reapplies the current filter.
 * contaSelecionada holds the index of the selected grid item, and the action buttons are switched
 * on or off from that selection and from login permission preferences. Each action uses a dialog
 * built once in onCreate; its OK button builds a URL and runs an AsyncTask whose onPostExecute
 * re-enables the screen, shows the server MSG and usually reloads the list.
 */
package br.com.wellafen.app.admh_android_phone.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import br.com.wellafen.app.admh_android_phone.HomeActivity;
import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.adapter.ContasAdapter;
import br.com.wellafen.app.admh_android_phone.adapter.MenuAdapter;
import br.com.wellafen.app.admh_android_phone.db.AtendenteDAO;
import br.com.wellafen.app.admh_android_phone.db.PdvDAO;
import br.com.wellafen.app.admh_android_phone.db.UsuarioPortaImpressaoDAO;
import br.com.wellafen.app.admh_android_phone.model.Atendente;
import br.com.wellafen.app.admh_android_phone.model.ContaItem;
import br.com.wellafen.app.admh_android_phone.model.Menu;
import br.com.wellafen.app.admh_android_phone.model.UsuarioPortaImpressao;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for the toolbar buttons (onClick), for both the accounts grid
 * and the side menu (onItemClick, dispatched by view id), and for the filter spinner
 * (onItemSelected).
 */
public class ContasActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    private static final String TAG = "ContasActivity";

    /**
     * Application context, filled in onCreate, used for preferences, toasts and intents. The
     * dialogs are built with ContasActivity.this instead, because a Dialog needs an activity
     * window.
     */
    private Context context;

    private ActionBar actionBar;

    private RelativeLayout relativeLayoutPrincipal;

    private DrawerLayout drawer;
    private ActionBarDrawerToggle drawerToggle;

    private ListView listViewMenu;
    private MenuAdapter menuAdapter;

    private TextView textViewInfo;
    private LinearLayout linearLayoutDescription;

    private LinearLayout linearLayoutAbrir;
    private ImageView imageViewAbrir;
    private TextView textViewAbrir;

    private LinearLayout linearLayoutAvulsa;
    private ImageView imageViewAvulsa;
    private TextView textViewAvulsa;

    private LinearLayout linearLayoutLancamento;
    private ImageView imageViewLancamento;
    private TextView textViewLancamento;

    private LinearLayout linearLayoutRecebimento;
    private ImageView imageViewRecebimento;
    private TextView textViewRecebimento;

    private LinearLayout linearLayoutExtrato;
    private ImageView imageViewExtrato;
    private TextView textViewExtrato;

    private LinearLayout linearLayoutImprimir;
    private ImageView imageViewImprimir;
    private TextView textViewImprimir;

    private LinearLayout linearLayoutFechar;
    private ImageView imageViewFechar;
    private TextView textViewFechar;

    private LinearLayout linearLayoutTransferirConta;

    /**
     * Filter spinner over listFiltroContas. Its selected position is persisted under
     * "admhContas"/"filtroPadrao" and restored in onCreate.
     */
    private Spinner spinnerFiltroConta;
    private ArrayAdapter filtroContaAdapter;

    private LinearLayout linearLayoutLimpar;

    private EditText editTextConta;

    private TextView textViewEmpty;

    private GridView gridViewContas;
    private ContasAdapter contasAdapter;

    private ProgressBar progressBar;

    /**
     * Dialog for opening a table. Its fields are looked up once in preparaDialogAbrirMesa and
     * reused each time the dialog is shown.
     */
    private Dialog dialogAbrirMesa;
    private EditText editTextNumeroMesa;
    private EditText editTextControle;
    private EditText editTextNumeroPessoas;
    private Spinner spinnerAtendente;
    private ArrayAdapter atendenteAdapter;
    private EditText editTextNomeMesa;

    /**
     * Dialog for opening an "avulsa" account, built in preparaDialogAbrirAvulsa.
     */
    private Dialog dialogAbrirAvulsa;
    private EditText editTextNumeroAvulsa;
    private EditText editTextNomeAvulsa;

    /**
     * Print-statement dialog. spinnerPortaImpressao and portaImpressaoAdapter are only assigned
     * when the user has print ports, so portaImpressaoAdapter stays null otherwise.
     */
    private Dialog dialogImprimirExtrato;
    private LinearLayout linearLayoutPorta;
    private TextView textViewMenssagemImprimir;
    private Spinner spinnerPortaImpressao;
    private ArrayAdapter portaImpressaoAdapter;

    /**
     * Close-account confirmation dialog; textViewMenssagem carries the question text.
     */
    private Dialog dialogFecharConta;
    private TextView textViewMenssagem;

    /**
     * Transfer dialog. imageViewMesclar keeps its checked state in its view tag (0 or 1) instead
     * of in a field.
     */
    private Dialog dialogTransferirConta;
    private EditText editTextOrigem;
    private EditText editTextDestino;
    private LinearLayout linearLayoutMesclar;
    private ImageView imageViewMesclar;

    /**
     * Filter labels shown in the spinner. Each label except "Todas" is passed to the adapter
     * filter as "<label>|<typed text>"; "Todas" is sent with the prefix "x" instead.
     */
    private List<String> listFiltroContas = new ArrayList<>(Arrays.asList("Todas", "Abertas", "Recentes", "Unidades", "Avulsas", "Mesas", "Mesas Livres", "Mesas Abertas"));

    /**
     * The spinner fires onItemSelected once during the initial layout. This flag lets that first
     * call only set itself true, so the first call neither resets the screen nor overwrites the
     * saved filter.
     */
    private boolean initializedSpinnerFiltroConta;

    /**
     * Set true by onRestart so the onResume that follows skips a second reload. onResume resets it
     * to false. On first start onCreate then onResume loads once; on return onRestart loads and
     * onResume skips.
     */
    private boolean carregaContas = false;
    /**
     * Position of the selected item in the adapter's current (filtered) list, or -1 for none. It
     * is reset whenever the filter, the typed text or the list contents change, because positions
     * shift.
     */
    private int contaSelecionada = -1;

    /**
     * True while the print dialog was opened automatically after a successful close. Cancelling
     * that dialog then still reloads the list; ImprimirExtratoTask and onRestart clear it.
     */
    private boolean imprimirFechar = false;

    /**
     * Local DAOs, created in onCreate before the dialogs because preparaDialogAbrirMesa reads
     * attendants and preparaDialogImprimirExtrato reads print ports.
     */
    private UsuarioPortaImpressaoDAO usuarioPortaImpressaoDAO;
    private AtendenteDAO atendenteDAO;
    private PdvDAO pdvDAO;


    /**
     * Builds the whole screen in a fixed order: window feature, layout, action bar and drawer,
     * DAOs, the five dialogs, the toolbar buttons, the filter spinner, the search box and finally
     * the grid. The account list itself is loaded later, by onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Habilita a ActionBar
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contas);

        this.context = this.getApplicationContext();

        // Keeps the soft keyboard hidden when the screen opens, even though the search EditText
        // can take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        this.initializeActionBar();

        this.initializeMenu();

        this.initializeDrawer();

        // Created before the prepaDialog calls below, which query them while building their
        // spinners.
        atendenteDAO = new AtendenteDAO(this);
        usuarioPortaImpressaoDAO = new UsuarioPortaImpressaoDAO(this);
        pdvDAO = new PdvDAO(this);

        this.preparaDialogAbrirMesa();

        this.preparaDialogAbrirAvulsa();

        this.preparaDialogImprimirExtrato();

        this.preparaDialogFecharConta();

        this.preparaDialogTransferirConta();

        // Cleared before the spinner listener and setSelection below, so the first selection
        // callback is swallowed (see onItemSelected).
        this.initializedSpinnerFiltroConta = false;

        this.textViewInfo = (TextView) findViewById(R.id.textViewInfo);

        this.relativeLayoutPrincipal = (RelativeLayout) findViewById(R.id.relativeLayoutPrincipal);

        this.linearLayoutDescription = (LinearLayout) findViewById(R.id.linearLayoutDescription);

        this.linearLayoutAbrir = (LinearLayout) findViewById(R.id.linearLayoutAbrir);
        // Each toolbar button gets its listener here, before any habilitar* call.
        // setOnClickListener makes a view clickable again, so a later listener assignment would
        // undo a setClickable(false).
        this.linearLayoutAbrir.setOnClickListener(this);
        this.imageViewAbrir = (ImageView) findViewById(R.id.imageViewAbrir);
        this.textViewAbrir = (TextView) findViewById(R.id.textViewAbrir);

        this.linearLayoutAvulsa = (LinearLayout) findViewById(R.id.linearLayoutAvulsa);
        this.linearLayoutAvulsa.setOnClickListener(this);
        this.imageViewAvulsa = (ImageView) findViewById(R.id.imageViewAvulsa);
        this.textViewAvulsa = (TextView) findViewById(R.id.textViewAvulsa);

        this.linearLayoutLancamento = (LinearLayout) findViewById(R.id.linearLayoutLancamento);
        this.linearLayoutLancamento.setOnClickListener(this);
        this.imageViewLancamento = (ImageView) findViewById(R.id.imageViewLancamento);
        this.textViewLancamento = (TextView) findViewById(R.id.textViewLancamento);

        this.linearLayoutRecebimento = (LinearLayout) findViewById(R.id.linearLayoutRecebimento);
        this.linearLayoutRecebimento.setOnClickListener(this);
        this.imageViewRecebimento = (ImageView) findViewById(R.id.imageViewRecebimento);
        this.textViewRecebimento = (TextView) findViewById(R.id.textViewRecebimento);

        this.linearLayoutExtrato = (LinearLayout) findViewById(R.id.linearLayoutExtrato);
        this.linearLayoutExtrato.setOnClickListener(this);
        this.imageViewExtrato = (ImageView) findViewById(R.id.imageViewExtrato);
        this.textViewExtrato = (TextView) findViewById(R.id.textViewExtrato);

        this.linearLayoutImprimir = (LinearLayout) findViewById(R.id.linearLayoutImprimir);
        this.linearLayoutImprimir.setOnClickListener(this);
        this.imageViewImprimir = (ImageView) findViewById(R.id.imageViewImprimir);
        this.textViewImprimir = (TextView) findViewById(R.id.textViewImprimir);

        this.linearLayoutFechar = (LinearLayout) findViewById(R.id.linearLayoutFechar);
        this.linearLayoutFechar.setOnClickListener(this);

        this.linearLayoutTransferirConta = (LinearLayout) findViewById(R.id.linearLayoutTransferirConta);
        this.linearLayoutTransferirConta.setOnClickListener(this);
        this.imageViewFechar = (ImageView) findViewById(R.id.imageViewFechar);
        this.textViewFechar = (TextView) findViewById(R.id.textViewFechar);

        this.linearLayoutLimpar = (LinearLayout) findViewById(R.id.linearLayoutLimpar);
        this.linearLayoutLimpar.setOnClickListener(this);

        this.spinnerFiltroConta = (Spinner) findViewById(R.id.spinnerFiltroConta);
        // Alternates the background of the dropdown rows: odd positions get one shade and even
        // positions the other, for zebra striping.
        this.filtroContaAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner_filtro_conta, listFiltroContas) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                if (position % 2 == 1)
                    view.setBackgroundColor(Color.parseColor("#FEFEFE"));
                else
                    view.setBackgroundColor(Color.parseColor("#DCDCDC"));
                return view;
            }
        };
        this.filtroContaAdapter.setDropDownViewResource(R.layout.item_spinner_filtro_conta);
        this.spinnerFiltroConta.setAdapter(filtroContaAdapter);
        this.spinnerFiltroConta.setOnItemSelectedListener(this);
        // Restores the saved filter position; the default "0" selects "Todas". A non-numeric
        // stored value would make Integer.valueOf throw here.
        this.spinnerFiltroConta.setSelection(Integer.valueOf(Utils.getPreferences(this.context, "admhContas", "filtroPadrao", "0")));

        this.textViewEmpty = (TextView) findViewById(R.id.textViewEmpty);
        this.textViewEmpty.setTextColor(Color.WHITE);

        this.editTextConta = (EditText) findViewById(R.id.editTextConta);
        this.editTextConta.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Filtering changes item positions, so any selection is dropped and the
                // selection-dependent buttons are disabled before the new filter runs.
                contaSelecionada = -1;
                contasAdapter.limparSelecao();
                habilitarRecebimento(false);
                habilitarExtrato(false);
                habilitarImprimir(false);
                habilitarFechar(false);
                // Builds the filter key. For example, with "Mesas" selected and "12" typed it
                // sends "Mesas|12"; with "Todas" and "12" it sends "x|12".
                if (spinnerFiltroConta.getSelectedItem().toString().toLowerCase().equalsIgnoreCase("todas"))
                    contasAdapter.getFilter().filter("x|" + s.toString());
                else
                    contasAdapter.getFilter().filter(spinnerFiltroConta.getSelectedItem().toString() + "|" + s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Barra de progresso
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);

        this.gridViewContas = (GridView) findViewById(R.id.gridView);
        // Created with no data; atualizarContas adds the items once the server answers.
        this.contasAdapter = new ContasAdapter(this.context, null);
        this.gridViewContas.setAdapter(contasAdapter);
        this.gridViewContas.setOnItemClickListener(this);
        registerForContextMenu(gridViewContas);

        // Fills the footer text with company, PDV and user name from the preferences.
        this.carregaInformacoes();

    }

    /**
     * Replaces the standard title with a custom view. It uses the home/up slot as the drawer
     * button, tinting the menu icon with the action bar icon colour.
     */
    private void initializeActionBar() {
        // Configurando a Action Bar
        actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Utils.DEFAULT_COLLOR_ACTION_BAR));
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        View view = getLayoutInflater().inflate(R.layout.actionbar_with_menu, null);
        actionBar.setCustomView(view);

        Drawable drawable = getResources().getDrawable(R.drawable.ic_menu);
        drawable.setColorFilter(Utils.DEFAULT_COLLOR_ICON_FONT_ACTION_BAR, PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(drawable);
    }

    /**
     * Builds the eleven side-menu entries from three parallel arrays indexed alike. The index
     * order must match the position cases in onItemClick.
     */
    private void initializeMenu() {
        // Inicia o menu lateral
        String nameMenu[] = {
                "Home",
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
        int iconMenu[] = {
                R.drawable.home,
                R.drawable.contas,
                R.drawable.cardapio,
                R.drawable.consultar_cartao,
                R.drawable.pedidos,
                R.drawable.painel_info,
                R.drawable.ordem_servico,
                R.drawable.configurar_rede,
                R.drawable.importar,
                R.drawable.checkin,
                R.drawable.governanca
        };
        boolean enableMenu[] = {
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true
        };
        // Each of these permissions disables its entry unless the stored value is "S"
        // (case-insensitive); a missing value counts as "S". Index 1 is the accounts map, 9
        // Check-in, 4 order analysis, 10 housekeeping and 5 the info panel.
        if (!Utils.getPreferences(this.context, "admh_login", "permissao_mapa_contas", "S").toString().equalsIgnoreCase("S")) {
            enableMenu[1] = false;
        }
        if (!Utils.getPreferences(this.context, "admh_login", "permissao_previa_check_in", "S").toString().equalsIgnoreCase("S")) {
            enableMenu[9] = false;
        }
        if (!Utils.getPreferences(this.context, "admh_login", "permissao_analise_pedido", "S").toString().equalsIgnoreCase("S")) {
            enableMenu[4] = false;
        }
        if (!Utils.getPreferences(this.context, "admh_login", "permissao_lista_governanca", "S").toString().equalsIgnoreCase("S")) {
            enableMenu[10] = false;
        }
        if (!Utils.getPreferences(this.context, "admh_login", "permissao_painel_informacoes", "S").toString().equalsIgnoreCase("S")) {
            enableMenu[5] = false;
        }
        // Visibility is separate from enablement: a disabled entry still shows, while a hidden one
        // does not.
        boolean visibleMenu[] = {
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true
        };
        // When the login is not flagged as hotel, the Check-in (9) and Governança (10) entries are
        // hidden.
        if (!Utils.getPreferences(this.context, "admh_login", "hotel", "S").toString().equalsIgnoreCase("S")) {
            visibleMenu[10] = false;
            visibleMenu[9] = false;
        }

        List<Menu> menuItens = new ArrayList<>();
        // Fixed bound of 11, equal to the length of each array above.
        for (int i = 0; i < 11; i++) {
            Menu p = new Menu();
            p.setIconId(iconMenu[i]);
            p.setName(nameMenu[i]);
            p.setEnable(enableMenu[i]);
            p.setVisible(visibleMenu[i]);
            menuItens.add(p);
        }

        this.listViewMenu = (ListView) findViewById(R.id.menuList);
        this.listViewMenu.setBackgroundColor(Utils.DEFAULT_COLLOR_ACTION_BAR);
        // A fresh adapter replaces the old one each time this runs, so permission changes stored
        // since the last call are picked up.
        this.menuAdapter = new MenuAdapter(this, menuItens);
        this.listViewMenu.setAdapter(menuAdapter);

        this.listViewMenu.setOnItemClickListener(this);

    }

    /**
     * Links the drawer to the action bar toggle. Opening or closing it invalidates the options
     * menu, so onCreateOptionsMenu runs again.
     */
    private void initializeDrawer() {
        drawer = (DrawerLayout) findViewById(R.id.drawer);
        drawerToggle = new ActionBarDrawerToggle(this, drawer, R.drawable.ic_menu, R.string.drawer_opened_desc, R.string.drawer_closed_desc) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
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
     * Handles both the accounts grid and the side menu, told apart by the id of the AdapterView.
     * Both paths rebuild the menu from the current preferences and close the drawer first.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.initializeMenu();

        this.drawer.closeDrawers();

        switch (adapterView.getId()) {

            case R.id.gridView:
                // Hides the keyboard the search box may have opened, so it does not cover the grid
                // after a tap.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                try {
                    // Tapping the already-selected item does nothing; selection is only replaced,
                    // never toggled off here.
                    if (!this.contasAdapter.getItem(position).isSelected) {
                        if (this.contaSelecionada != -1) {
                            this.contasAdapter.limparSelecao();
                        }
                        this.contasAdapter.getItem(position).isSelected = true;
                        this.contaSelecionada = position;

                        // A table whose id is "0" is one without an account yet (the Lançamento
                        // button opens it on the server instead). Receiving, statement, printing
                        // and closing are therefore all disabled for it.
                        if (this.contasAdapter.getItem(position).getTipo().toString().toLowerCase().startsWith("mesa") && this.contasAdapter.getItem(this.contaSelecionada).getId().toString().toLowerCase().equalsIgnoreCase("0")) {
                            habilitarRecebimento(false);
                            habilitarExtrato(false);
                            habilitarImprimir(false);
                            habilitarFechar(false);
                        } else {
                            // Everything is switched on first, then each permission stored as
                            // exactly "N" switches its button back off. A missing preference
                            // defaults to "S" and leaves the button on.
                            habilitarRecebimento(true);
                            habilitarExtrato(true);
                            habilitarImprimir(true);
                            habilitarFechar(true);

                            if (Utils.getPreferences(context, "admh_login", "permissao_lancamento_novo", "S").toString().equalsIgnoreCase("N")) {
                                habilitarLancamento(false);
                            }
                            if (Utils.getPreferences(context, "admh_login", "permissao_recebimento_novo", "S").toString().equalsIgnoreCase("N")) {
                                habilitarRecebimento(false);
                            }
                            if (Utils.getPreferences(context, "admh_login", "permissao_extrato_visualizar", "S").toString().equalsIgnoreCase("N")) {
                                habilitarExtrato(false);
                            }
                            if (Utils.getPreferences(context, "admh_login", "permissao_extrato_imprimir", "S").toString().equalsIgnoreCase("N")) {
                                habilitarImprimir(false);
                            }
                            // Closing permission depends on the account kind, taken from the start
                            // of getTipo() in lower case: tables ("mesa"), units ("unidade") and
                            // "avulsa" accounts each have their own preference.
                            if (this.contasAdapter.getItem(this.contaSelecionada).getTipo().toString().toLowerCase().startsWith("mesa")) {
                                if (Utils.getPreferences(context, "admh_login", "permissao_fechar_mesa", "S").toString().equalsIgnoreCase("N")) {
                                    habilitarFechar(false);
                                }
                            }
                            if (this.contasAdapter.getItem(this.contaSelecionada).getTipo().toString().toLowerCase().startsWith("unidade")) {
                                if (Utils.getPreferences(context, "admh_login", "permissao_fechar_unidade", "S").toString().equalsIgnoreCase("N")) {
                                    habilitarFechar(false);
                                }
                            }
                            if (this.contasAdapter.getItem(this.contaSelecionada).getTipo().toString().toLowerCase().startsWith("avulsa")) {
                                if (Utils.getPreferences(context, "admh_login", "permissao_fechar_avulsa", "S").toString().equalsIgnoreCase("N")) {
                                    habilitarFechar(false);
                                }
                            }
                        }

                        // Redraws the grid so the new isSelected flag and the cleared old one
                        // become visible.
                        this.contasAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {

                }
                break;

            // Positions follow nameMenu order in initializeMenu. FLAG_ACTIVITY_NEW_TASK is needed
            // because the intents are started with the application context rather than an
            // activity. Position 1 starts this same screen again.
            case R.id.menuList:
                switch (position) {

                    case 0:
                        Intent homeActivity = new Intent(this.context, HomeActivity.class);
                        homeActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(homeActivity);
                        break;

                    case 1:
                        Intent contasActivity = new Intent(this.context, ContasActivity.class);
                        contasActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(contasActivity);
                        break;

                    case 2:
                        Intent cardapioActivity = new Intent(this.context, CardapioActivity.class);
                        cardapioActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(cardapioActivity);
                        break;

                    case 3:
                        Intent consultaActivity = new Intent(this.context, CartaoConsumoActivity.class);
                        consultaActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(consultaActivity);
                        break;

                    case 4:
                        Intent analiseActivity = new Intent(this.context, PedidosActivity.class);
                        analiseActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(analiseActivity);
                        break;

                    case 5:
                        Intent painelInfoActivity = new Intent(this.context, PainelInfoActivity.class);
                        painelInfoActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(painelInfoActivity);
                        break;

                    case 6:
                        Intent ordemActivity = new Intent(this.context, OrdensServicoActivity.class);
                        ordemActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(ordemActivity);
                        break;

                    case 7:
                        Intent menuConfigurarRedeActivity = new Intent(this.context, MenuConfigurarRedeActivity.class);
                        menuConfigurarRedeActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(menuConfigurarRedeActivity);
                        break;

                    case 8:
                        Intent importarDadosActivity = new Intent(this.context, MenuImportarActivity.class);
                        importarDadosActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(importarDadosActivity);
                        break;

                    case 9:
                        Intent checkinActivity = new Intent(this.context, CheckinActivity.class);
                        checkinActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(checkinActivity);
                        break;

                    case 10:
                        Intent governancaActivity = new Intent(this.context, GovernancaActivity.class);
                        governancaActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(governancaActivity);
                        break;

                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Shows logout, home and reload as action items when there is room, then tints each icon.
     */
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);

        menu.findItem(R.id.ic_logout).setVisible(true).setIcon(R.drawable.ic_menu_logout).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.findItem(R.id.ic_home).setVisible(true).setIcon(R.drawable.ic_menu_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.findItem(R.id.ic_reload).setVisible(true).setIcon(R.drawable.ic_menu_reload).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        for (int i = 0; i < menu.size(); i++) {
            Drawable drawable = menu.getItem(i).getIcon();
            if (drawable != null) {
                // mutate() gives this icon its own drawable state, so the colour filter does not
                // spread to other users of the same drawable resource.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The drawer toggle consumes the home/up press (the menu icon) before the item ids are
        // checked.
        if (this.drawerToggle.onOptionsItemSelected(item))
            return true;

        switch (item.getItemId()) {

            // Home and logout clear the activities above the target, reuse it if it is already on
            // top, and finish this screen.
            case R.id.ic_home:
                Intent homeActivity = new Intent(getApplicationContext(), HomeActivity.class);
                homeActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(homeActivity);
                this.finish();
                break;

            case R.id.ic_logout:
                Intent loginActivity = new Intent(getApplicationContext(), LoginActivity.class);
                loginActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(loginActivity);
                this.finish();
                break;

            // Reload just re-runs atualizaContas, which resets the selection and fetches the list
            // again.
            case R.id.ic_reload:
                this.atualizaContas();
                break;

            default:
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Hands the link to whichever installed app handles ACTION_VIEW for that URI.
     */
    private void loadLink(String link) {
        Intent openUrl = new Intent(Intent.ACTION_VIEW);
        openUrl.setData(Uri.parse(link));
        startActivity(openUrl);
    }

    /**
     * Loads the list on first start and after a pause without restart; after onRestart,
     * carregaContas makes this skip the duplicate load.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!carregaContas) {
            this.carregaInformacoes();
            this.atualizaContas();
        }
        // The transfer dialog's merge checkbox is reset to unchecked each time the screen returns.
        // This also guarantees the tag is set before its click handler reads getTag().
        this.imageViewMesclar.setTag(0);
        this.imageViewMesclar.setImageResource(R.drawable.uncheckbox);

        this.carregaContas = false;
        this.configuraAparencia();
    }

    /**
     * Runs before onStart and onResume when the user comes back, for example from
     * LancamentosActivity, so the list reflects changes made there. It also cancels any pending
     * print-after-close state.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        this.carregaInformacoes();
        this.atualizaContas();
        this.imageViewMesclar.setTag(0);
        this.imageViewMesclar.setImageResource(R.drawable.uncheckbox);

        this.carregaContas = true;
        this.imprimirFechar = false;
        this.configuraAparencia();
    }

    /**
     * Dismisses the dialogs, which were only hidden after use, so their windows do not outlive the
     * activity.
     */
    @Override
    protected void onDestroy() {
        this.dialogAbrirMesa.dismiss();
        this.dialogAbrirAvulsa.dismiss();
        this.dialogImprimirExtrato.dismiss();
        this.dialogFecharConta.dismiss();
        this.dialogTransferirConta.dismiss();
        super.onDestroy();
    }

    /**
     * With no razao_social stored, only the user name is shown; otherwise the footer reads
     * "company | PDV description | user".
     */
    void carregaInformacoes() {
        if (Utils.getPreferences(this.context, "admh", "razao_social", "").equalsIgnoreCase("")) {
            this.textViewInfo.setText(Utils.getPreferences(this.context, "admh_login", "nome_usuario", ""));
        } else {
            this.textViewInfo.setText(Utils.getPreferences(this.context, "admh", "razao_social", "") + " | "
                    + Utils.getPreferences(this.context, "admh_login", "pdv_automatizado_desc", "") + " | "
                    + Utils.getPreferences(this.context, "admh_login", "nome_usuario", ""));

        }
    }

    void configuraAparencia() {
        this.linearLayoutDescription.setBackgroundColor(Utils.DEFAULT_COLLOR_RODAPE);
        this.textViewInfo.setTextColor(Utils.DEFAULT_COLLOR_BACKGROUND);
    }

    /**
     * Can only disable the open-table and open-avulsa buttons, when their permission is stored as
     * "N"; nothing here turns them back on.
     */
    void configuraPermissoesAbertura() {
        if (Utils.getPreferences(context, "admh_login", "permissao_abrir_mesa", "S").toString().equalsIgnoreCase("N")) {
            habilitarAbrir(false);
        }
        if (Utils.getPreferences(context, "admh_login", "permissao_abrir_avulsa", "S").toString().equalsIgnoreCase("N")) {
            habilitarAvulsa(false);
        }
    }

    /**
     * Reloads the list from scratch. It clears the selection and search text, disables the
     * selection-dependent buttons and empties the adapter, showing the progress bar until
     * CarregaContasTask finishes.
     */
    public void atualizaContas() {
        this.contaSelecionada = -1;
        this.editTextConta.setText("");
        this.habilitarRecebimento(false);
        this.habilitarExtrato(false);
        this.habilitarImprimir(false);
        this.habilitarFechar(false);
        this.configuraPermissoesAbertura();

        this.contasAdapter.clear();
        this.progressBar.setVisibility(View.VISIBLE);
        this.textViewEmpty.setVisibility(View.GONE);
        this.textViewEmpty.setText("");

        // The key and password are percent-encoded with Uri.encode because they become path
        // segments; host, port, integrator and user id go in unchanged. The trailing "T/T"
        // segments are fixed.
        String url = String.format("http://%s:%s/admh/rest/TServerMethods1/listar_contas/%s/%s/%s/%s/T/T",
                Utils.getPreferences(this.context, "admh_rede", "host", ""),
                Utils.getPreferences(this.context, "admh_rede", "porta", ""),
                Utils.getPreferences(this.context, "admh_rede", "integrador", ""),
                Uri.encode(Utils.getPreferences(this.context, "admh_rede", "chave", "")),
                Utils.getPreferences(this.context, "admh_login", "id_usuario", ""),
                Uri.encode(Utils.getPreferences(this.context, "admh_login", "senha_usuario", "")));

        new CarregaContasTask(url).execute();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Shows the open-table dialog with controle preset to "0". The table number is
            // prefilled from the selected account when its id is "0", otherwise from the search
            // text, otherwise left empty.
            case R.id.linearLayoutAbrir:
                try {
                    this.dialogAbrirMesa.show();
                    this.editTextControle.setText("0");
                    this.editTextNumeroMesa.setText("");
                    if (this.contaSelecionada != -1 && this.contasAdapter.getItem(this.contaSelecionada).getId().equalsIgnoreCase("0")) {
                        this.editTextNumeroMesa.setText(this.contasAdapter.getItem(this.contaSelecionada).getNumero());
                    } else if (!this.editTextConta.getText().toString().equalsIgnoreCase("")) {
                        this.editTextNumeroMesa.setText(this.editTextConta.getText().toString());
                    }
                    this.editTextNumeroMesa.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Forces the soft keyboard open so the number can be typed straight away into
                    // the focused field.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                } catch (Exception e) {
                    Utils.message(this.context, "onClick: Abrir");
                }
                break;

            case R.id.linearLayoutAvulsa:
                try {
                    this.dialogAbrirAvulsa.show();
                    this.editTextNumeroAvulsa.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                } catch (Exception e) {
                    Utils.message(this.context, "onClick: Abrir Avulsa");
                }
                break;

            // Posting entries needs at least one local PDV record; otherwise the user is told no
            // product is available. With a selection, a real account opens LancamentosActivity,
            // while an id of "0" first opens the table on the server through AbrirContaTask.
            case R.id.linearLayoutLancamento:
                try {

                    if (pdvDAO.buscarTodos().size() > 0) {

                        if (this.contaSelecionada != -1) {
                            if (!this.contasAdapter.getItem(this.contaSelecionada).getId().toString().toLowerCase().equalsIgnoreCase("0")) {
                                Bundle params = new Bundle();
                                params.putString("contaId", this.contasAdapter.getItem(this.contaSelecionada).getId());
                                params.putString("numeroConta", this.contasAdapter.getItem(this.contaSelecionada).getNumero());
                                params.putString("tipoConta", this.contasAdapter.getItem(this.contaSelecionada).getTipo());
                                // Resets the default control number before entering
                                // LancamentosActivity for an existing account. AbrirContaTask sets
                                // the same preference from the server reply instead.
                                Utils.setPreferences(this.context, "admh_lancamento", "controle_padrao", "0");
                                params.putString("activityAnterior", "contas");
                                Intent lancamentosActivity = new Intent(this.context, LancamentosActivity.class);
                                lancamentosActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                lancamentosActivity.putExtras(params);
                                this.startActivity(lancamentosActivity);
                            } else {

                                // Disables the main layout while the request runs;
                                // AbrirContaTask.onPostExecute re-enables it.
                                Utils.enableComponentes(this.relativeLayoutPrincipal, false);

                                String url = String.format("http://%s:%s/admh/rest/TServerMethods1/Abrir_Mesa/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s",
                                        Utils.getPreferences(this.context, "admh_rede", "host", ""),
                                        Utils.getPreferences(this.context, "admh_rede", "porta", ""),
                                        Utils.getPreferences(this.context, "admh_rede", "integrador", ""),
                                        Uri.encode(Utils.getPreferences(this.context, "admh_rede", "chave", "")),
                                        Utils.getPreferences(this.context, "admh_login", "id_usuario", ""),
                                        Uri.encode(Utils.getPreferences(this.context, "admh_login", "senha_usuario", "")),
                                        Utils.getPreferences(this.context, "admh_login", "pdv_automatizado", "0"),
                                        this.contasAdapter.getItem(this.contaSelecionada).getNumero(),
                                        "0",
                                        "2",
                                        "",
                                        "0",
                                        "");

                                new AbrirContaTask(url).execute();
                            }
                        } else {

                            // With nothing selected, the typed number is looked up through
                            // posicaoConta. The result is read with getItemGeral rather than
                            // getItem, and a negative position means no account matched.
                            int pos = this.contasAdapter.posicaoConta(this.editTextConta.getText().toString());
                            if (pos >= 0) {

                                if (!this.contasAdapter.getItemGeral(pos).getId().toString().toLowerCase().equalsIgnoreCase("0")) {

                                    Bundle params = new Bundle();
                                    params.putString("contaId", this.contasAdapter.getItemGeral(pos).getId());
                                    params.putString("numeroConta", this.contasAdapter.getItemGeral(pos).getNumero());
                                    params.putString("tipoConta", this.contasAdapter.getItemGeral(pos).getTipo());
                                    Utils.setPreferences(this.context, "admh_lancamento", "controle_padrao", "0");
                                    params.putString("activityAnterior", "contas");
                                    Intent lancamentosActivity = new Intent(this.context, LancamentosActivity.class);
                                    lancamentosActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    lancamentosActivity.putExtras(params);
                                    this.startActivity(lancamentosActivity);

                                } else {

                                    Utils.enableComponentes(this.relativeLayoutPrincipal, false);

                                    String url = String.format("http://%s:%s/admh/rest/TServerMethods1/Abrir_Mesa/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s",
                                            Utils.getPreferences(this.context, "admh_rede", "host", ""),
                                            Utils.getPreferences(this.context, "admh_rede", "porta", ""),
                                            Utils.getPreferences(this.context, "admh_rede", "integrador", ""),
                                            Uri.encode(Utils.getPreferences(this.context, "admh_rede", "chave", "")),
                                            Utils.getPreferences(this.context, "admh_login", "id_usuario", ""),
                                            Uri.encode(Utils.getPreferences(this.context, "admh_login", "senha_usuario", "")),
                                            Utils.getPreferences(this.context, "admh_login", "pdv_automatizado", "0"),
                                            this.contasAdapter.getItemGeral(pos).getNumero(),
                                            "0",
                                            "2",
                                            "",
                                            "0",
                                            "");

                                    new AbrirContaTask(url).execute();
                                }
                            } else {
                                Utils.message(this.context, "O número informado não possui nenhuma conta associada.");
                            }
                        }

                    } else {
                        Utils.message(this.context, "Nenhum produto disponível para lançamento.");
                    }

                } catch (Exception e) {
                    Utils.message(this.context, "onClick: Lançamento");
                }
                break;

            // Has no -1 guard of its own: the button is only made clickable while a real account
            // is selected. Any exception from a missing selection ends in the catch message.
            case R.id.linearLayoutRecebimento:
                try {
                    Bundle params = new Bundle();
                    params.putString("contaId", this.contasAdapter.getItem(this.contaSelecionada).getId());
                    params.putString("numeroConta", this.contasAdapter.getItem(this.contaSelecionada).getNumero());
                    params.putString("subConta", "H");
                    params.putString("controle", "0");
                    params.putString("tipoConta", this.contasAdapter.getItem(this.contaSelecionada).getTipo());
                    params.putString("activityAnterior", "contas");
                    Intent recebimentosActivity = new Intent(this.context, RecebimentosActivity.class);
                    recebimentosActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    recebimentosActivity.putExtras(params);
                    this.startActivity(recebimentosActivity);
                } catch (Exception e) {
                    Utils.message(this.context, "onClick: Recebimento");
                }
                break;

            // Opens the statement screen with only the account id and type.
            case R.id.linearLayoutExtrato:
                try {
                    if (contaSelecionada != -1) {
                        Bundle params = new Bundle();
                        params.putString("contaId", this.contasAdapter.getItem(contaSelecionada).getId());
                        params.putString("tipoConta", this.contasAdapter.getItem(contaSelecionada).getTipo());
                        Intent extratoActivity = new Intent(this.context, ExtratoActivity.class);
                        extratoActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        extratoActivity.putExtras(params);
                        this.startActivity(extratoActivity);
                    } else {
                        Utils.message(this.context, "Uma conta deve ser selecionada para visualizar o extrato.");
                    }
                } catch (Exception e) {
                    Utils.message(this.context, "onClick: Extrato");
                }
                break;

            case R.id.linearLayoutImprimir:
                try {
                    this.imprimirExtrato();
                } catch (Exception e) {
                    Utils.message(this.context, "onClick: Imprimir");
                }
                break;

            case R.id.linearLayoutFechar:
                try {
                    this.fecharConta();
                } catch (Exception e) {
                    Utils.message(this.context, "onClick: Fechar");
                }
                break;

            case R.id.linearLayoutTransferirConta:
                try {
                    this.transferirConta();
                } catch (Exception e) {
                    Utils.message(this.context, "onClick: Fechar");
                }
                break;

            // Clearing the text fires the search TextWatcher, which drops the selection and
            // reapplies the filter with empty text.
            case R.id.linearLayoutLimpar:
                try {
                    editTextConta.setText("");
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                } catch (Exception e) {
                    Utils.message(this.context, "onClick: Limpar");
                }
                break;

            default:
                break;
        }
    }

    /**
     * After the first, swallowed callback, changing the filter drops the selection, clears the
     * search text, disables the selection-dependent buttons and hides the keyboard, then filters
     * and saves the chosen position.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.initializedSpinnerFiltroConta) {
            this.contasAdapter.limparSelecao();
            this.contaSelecionada = -1;
            editTextConta.setText("");
            this.habilitarRecebimento(false);
            this.habilitarExtrato(false);
            this.habilitarImprimir(false);
            this.habilitarFechar(false);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            if (spinnerFiltroConta.getSelectedItem().toString().toLowerCase().equalsIgnoreCase("todas"))
                contasAdapter.getFilter().filter("x|" + editTextConta.getText().toString());
            else {
                // The "Recentes" filter refreshes the adapter's recent-accounts data before
                // filtering, as that data may have changed since the list was loaded.
                if (this.spinnerFiltroConta.getSelectedItem().toString().toLowerCase().equalsIgnoreCase("recentes")) {
                    this.contasAdapter.updateContasRecentes();
                }
                contasAdapter.getFilter().filter(this.spinnerFiltroConta.getSelectedItem().toString() + "|" + editTextConta.getText().toString());
            }

            Utils.setPreferences(this.context, "admhContas", "filtroPadrao", String.valueOf(spinnerFiltroConta.getSelectedItemPosition()));
        } else {
            this.initializedSpinnerFiltroConta = true;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Runs an open request built by the open-table dialog, the open-avulsa dialog or the
     * Lançamento button. doInBackground returns null when the body is empty, is not JSON, or the
     * request throws. onPostExecute reads result[0] for MSG, STATUS and CONTEUDO.
     */
    private class AbrirContaTask extends AsyncTask<Void, Boolean, JSONObject> {

        String url;

        public AbrirContaTask(String url) {
            this.url = url;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {

            JSONObject returnJSON = null;
            try {
                String data = Utils.loadData(this.url, "GET");
                if (data != null && data.length() > 0) {
                    returnJSON = new JSONObject(data);
                }
            } catch (Exception e) {

            }

            return returnJSON;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // Runs before any result check, so the screen is usable again even when the request
            // failed.
            Utils.enableComponentes(relativeLayoutPrincipal, true);
            dialogAbrirMesa.hide();
            dialogAbrirAvulsa.hide();
            if (!isCancelled() && result != null) {
                try {
                    Utils.message(context, result.getJSONArray("result").getJSONObject(0).getString("MSG"));
                    // Only a STATUS of "S" goes on to LancamentosActivity. Other statuses just
                    // show the server MSG and leave the list as it is.
                    if (result.getJSONArray("result").getJSONObject(0).getString("STATUS").equalsIgnoreCase("S")) {
                        try {
                            if (pdvDAO.buscarTodos().size() > 0) {
                                if (dialogAbrirMesa != null) {
                                    dialogAbrirMesa.dismiss();
                                }
                                if (dialogAbrirAvulsa != null) {
                                    dialogAbrirAvulsa.dismiss();
                                }

                                // Uses the CONTROLE value from the reply as the default control
                                // number when present, otherwise "0". The new account's id, number
                                // and type are taken from the same CONTEUDO object.
                                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("CONTROLE")) {
                                    Utils.setPreferences(context, "admh_lancamento", "controle_padrao", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getString("CONTROLE"));
                                } else {
                                    Utils.setPreferences(context, "admh_lancamento", "controle_padrao", "0");
                                }
                                Bundle params = new Bundle();
                                params.putString("contaId", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getString("ID_CONTA"));
                                params.putString("numeroConta", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getString("CONTA"));
                                params.putString("tipoConta", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getString("TIPO_CONTA"));
                                params.putString("activityAnterior", "contas");
                                Intent lancamentosActivity = new Intent(context, LancamentosActivity.class);
                                lancamentosActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                lancamentosActivity.putExtras(params);
                                startActivity(lancamentosActivity);
                            } else {
                                Utils.message(context, "Nenhum produto disponível para lançamento.");
                            }
                        } catch (Exception e) {
                            Utils.message(context, "task: Abrir conta");
                        }
                    }
                } catch (JSONException e) {
                    // "Retorno 1" means the reply was JSON but lacked the expected fields;
                    // "Retorno 2" means no usable reply at all.
                    Utils.message(context, "Erro ao realizar tarefa. Entre em contato com o administrador. Retorno 1.");
                }
            } else {
                Utils.message(context, "Erro ao realizar tarefa. Entre em contato com o administrador. Retorno 2.");
            }

            super.onPostExecute(result);
        }

    }

    /**
     * Generic command task: hides the open, print and close dialogs, shows the server MSG and
     * reloads the list, without checking STATUS.
     */
    private class EnviaComandoTask extends AsyncTask<Void, Boolean, JSONObject> {

        String url;

        public EnviaComandoTask(String url) {
            this.url = url;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {

            JSONObject returnJSON = null;
            try {
                String data = Utils.loadData(this.url, "GET");
                if (data != null && data.length() > 0) {
                    returnJSON = new JSONObject(data);
                }
            } catch (Exception e) {

            }

            return returnJSON;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            Utils.enableComponentes(relativeLayoutPrincipal, true);
            dialogAbrirMesa.hide();
            dialogAbrirAvulsa.hide();
            dialogImprimirExtrato.hide();
            dialogFecharConta.hide();
            if (!isCancelled() && result != null) {
                try {
                    Utils.message(context, result.getJSONArray("result").getJSONObject(0).getString("MSG"));
                    atualizaContas();
                } catch (JSONException e) {
                    Utils.message(context, "Erro ao realizar tarefa. Entre em contato com o administrador. Retorno 1.");
                }
            } else {
                Utils.message(context, "Erro ao realizar tarefa. Entre em contato com o administrador. Retorno 2.");
            }

            super.onPostExecute(result);
        }

    }

    /**
     * Fetches the account list for atualizaContas. Unlike the other tasks it does not touch
     * relativeLayoutPrincipal, since atualizaContas never disables it.
     */
    private class CarregaContasTask extends AsyncTask<Boolean, JSONObject, JSONObject> {

        String url;

        public CarregaContasTask(String url) {
            this.url = url;
        }

        @Override
        protected JSONObject doInBackground(Boolean... params) {

            JSONObject returnJSON = null;
            try {
                String data = Utils.loadData(url, "GET");
                if (data != null && data.length() > 0) {
                    returnJSON = new JSONObject(data);
                }
            } catch (Exception e) {

            }

            return returnJSON;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            if (!isCancelled() && result != null) {
                atualizarContas(result);
            } else {
                // A null result covers a failed request as well as an empty or non-JSON body, all
                // shown as a connectivity failure.
                textViewEmpty.setVisibility(View.VISIBLE);
                textViewEmpty.setText("Falha de conectividade com o ADMH.");
            }

            // The progress bar shown by atualizaContas is hidden on every outcome.
            progressBar.setVisibility(View.GONE);

            super.onPostExecute(result);
        }

    }

    /**
     * Sends the print request. Any parseable reply clears imprimirFechar and reloads the list
     * whatever its STATUS, which also completes the close-then-print sequence.
     */
    private class ImprimirExtratoTask extends AsyncTask<Void, Boolean, JSONObject> {

        String url;

        public ImprimirExtratoTask(String url) {
            this.url = url;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {

            JSONObject returnJSON = null;
            try {
                String data = Utils.loadData(this.url, "GET");
                if (data != null && data.length() > 0) {
                    returnJSON = new JSONObject(data);
                }
            } catch (Exception e) {

            }

            return returnJSON;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            Utils.enableComponentes(relativeLayoutPrincipal, true);
            dialogImprimirExtrato.hide();
            if (!isCancelled() && result != null) {
                try {
                    Utils.message(context, result.getJSONArray("result").getJSONObject(0).getString("MSG"));
                    imprimirFechar = false;
                    atualizaContas();
                } catch (JSONException e) {
                    Utils.message(context, "Falha ao realizar tarefa 1.");
                }
            } else {
                Utils.message(context, "Falha ao realizar tarefa 2.");
            }

            super.onPostExecute(result);
        }

    }

    /**
     * Closes an account. On STATUS "S", if the login asks to suggest printing, the print dialog
     * opens for the same contaSelecionada and the reload is deferred to that dialog. This only
     * works because the list has not been reloaded yet.
     */
    private class FecharContaTask extends AsyncTask<Void, Boolean, JSONObject> {

        String url;

        public FecharContaTask(String url) {
            this.url = url;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {

            JSONObject returnJSON = null;
            try {
                String data = Utils.loadData(this.url, "GET");
                if (data != null && data.length() > 0) {
                    returnJSON = new JSONObject(data);
                }
            } catch (Exception e) {

            }

            return returnJSON;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            Utils.enableComponentes(relativeLayoutPrincipal, true);
            dialogFecharConta.hide();
            if (!isCancelled() && result != null) {
                try {
                    Utils.message(context, result.getJSONArray("result").getJSONObject(0).getString("MSG"));
                    if (result.getJSONArray("result").getJSONObject(0).getString("STATUS").equalsIgnoreCase("S")) {
                        if (Utils.getPreferences(context, "admh_login", "sugerir_impressao_fechar_conta", "").toString().equalsIgnoreCase("S")) {
                            imprimirFechar = true;
                            imprimirExtrato();
                        } else {
                            atualizaContas();
                        }
                    }
                } catch (JSONException e) {
                    Utils.message(context, "Falha ao realizar tarefa 1.");
                }
            } else {
                Utils.message(context, "Falha ao realizar tarefa 2.");
            }

            super.onPostExecute(result);
        }

    }

    /**
     * Runs the transfer request; on STATUS "S" it clears both account fields and reloads the list.
     */
    private class MesclarContasTask extends AsyncTask<Void, Boolean, JSONObject> {

        String url;

        public MesclarContasTask(String url) {
            this.url = url;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {

            JSONObject returnJSON = null;
            try {
                String data = Utils.loadData(this.url, "GET");
                if (data != null && data.length() > 0) {
                    returnJSON = new JSONObject(data);
                }
            } catch (Exception e) {

            }

            return returnJSON;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            Utils.enableComponentes(relativeLayoutPrincipal, true);
            dialogTransferirConta.hide();
            if (!isCancelled() && result != null) {
                try {
                    Utils.message(context, result.getJSONArray("result").getJSONObject(0).getString("MSG"));
                    if (result.getJSONArray("result").getJSONObject(0).getString("STATUS").equalsIgnoreCase("S")) {
                        editTextOrigem.setText("");
                        editTextDestino.setText("");
                        atualizaContas();
                    }
                } catch (JSONException e) {
                    Utils.message(context, "Falha ao realizar tarefa 1.");
                }
            } else {
                Utils.message(context, "Falha ao realizar tarefa 2.");
            }

            super.onPostExecute(result);
        }

    }

    /**
     * Expects {"result":[{"CONTEUDO":{"RELACAO":[...]}}]}. Each RELACAO entry becomes a ContaItem,
     * and a row that fails to build is skipped on its own without discarding the rest. A reply
     * without "result" adds nothing and shows no message.
     */
    private void atualizarContas(JSONObject result) {
        try {
            if (result.has("result")) {
                JSONArray list = result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("RELACAO");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject conta = list.getJSONObject(i);
                    try {
                        ContaItem object = new ContaItem(conta);
                        contasAdapter.add(object);
                    } catch (Exception e) {

                    }
                }

                // The recent-accounts data and adapter data are refreshed before the filter is
                // reapplied, so the active filter sees the new items.
                this.contasAdapter.updateContasRecentes();
                this.contasAdapter.refreshData();
                this.contasAdapter.notifyDataSetChanged();

                if (spinnerFiltroConta.getSelectedItem().toString().toLowerCase().equalsIgnoreCase("todas"))
                    contasAdapter.getFilter().filter("x|" + editTextConta.getText().toString());
                else {
                    contasAdapter.getFilter().filter(this.spinnerFiltroConta.getSelectedItem().toString() + "|" + editTextConta.getText().toString());
                }

                // Shows the empty-list text when the adapter reports no items after filtering.
                if (this.contasAdapter.getCount() == 0) {
                    this.textViewEmpty.setVisibility(View.VISIBLE);
                    this.textViewEmpty.setText("Nenhuma conta encontrada.");
                }
            }
        } catch (JSONException e) {
            // A reply with "result" but a different shape lands here and is reported as a
            // connectivity failure.
            this.textViewEmpty.setVisibility(View.VISIBLE);
            this.textViewEmpty.setText("Falha de conectividade com o ADMH.");
        }
    }

    /**
     * Builds the open-table dialog once. OK validates the number, fills defaults and starts
     * AbrirContaTask; Cancel only hides. Because the dialog is not cancelable, the back key cannot
     * close it.
     */
    private void preparaDialogAbrirMesa() {
        // Inicializa o dialog
        this.dialogAbrirMesa = new Dialog(ContasActivity.this);

        // Esconde o título
        this.dialogAbrirMesa.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Define o layout do dialog
        this.dialogAbrirMesa.setContentView(R.layout.dialog_abrir_mesa);

        this.dialogAbrirMesa.setCancelable(false);

        this.editTextNumeroMesa = (EditText) this.dialogAbrirMesa.findViewById(R.id.editTextNumeroMesa);
        this.editTextControle = (EditText) this.dialogAbrirMesa.findViewById(R.id.editTextControle);
        this.editTextNumeroPessoas = (EditText) this.dialogAbrirMesa.findViewById(R.id.editTextNumeroPessoas);
        this.editTextNomeMesa = (EditText) this.dialogAbrirMesa.findViewById(R.id.editTextNomeMesa);

        ((ImageView) this.dialogAbrirMesa.findViewById(R.id.imageViewOk)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The table number is required; the control number, people count and attendant
                    // default to "0" when left empty or unselected.
                    if (!editTextNumeroMesa.getText().toString().equalsIgnoreCase("")) {
                        Utils.enableComponentes(relativeLayoutPrincipal, false);

                        String idAtendente = "0";
                        if (spinnerAtendente.getSelectedItem() != null) {
                            idAtendente = ((Atendente) spinnerAtendente.getSelectedItem()).getCodigo().toString();
                        }

                        String controle = "0";
                        if (!editTextControle.getText().toString().equalsIgnoreCase("")) {
                            controle = editTextControle.getText().toString();
                        }

                        String numeroPessoas = "0";
                        if (!editTextNumeroPessoas.getText().toString().equalsIgnoreCase("")) {
                            numeroPessoas = editTextNumeroPessoas.getText().toString();
                        }

                        // The name is form-encoded with URLEncoder, then "+" is turned into "%20"
                        // because it sits in a path segment. For example, "Mesa Azul" becomes
                        // "Mesa+Azul", then "Mesa%20Azul". The final "" argument leaves the URL
                        // ending in "/".
                        String url = String.format("http://%s:%s/admh/rest/TServerMethods1/Abrir_Mesa/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s",
                                Utils.getPreferences(context, "admh_rede", "host", ""),
                                Utils.getPreferences(context, "admh_rede", "porta", ""),
                                Utils.getPreferences(context, "admh_rede", "integrador", ""),
                                Uri.encode(Utils.getPreferences(context, "admh_rede", "chave", "")),
                                Utils.getPreferences(context, "admh_login", "id_usuario", ""),
                                Uri.encode(Utils.getPreferences(context, "admh_login", "senha_usuario", "")),
                                Utils.getPreferences(context, "admh_login", "pdv_automatizado", "0"),
                                editTextNumeroMesa.getText().toString(),
                                controle,
                                numeroPessoas,
                                URLEncoder.encode(editTextNomeMesa.getText().toString(), "utf-8").replace("+", "%20"),
                                idAtendente,
                                "");

                        new AbrirContaTask(url).execute();
                    } else {
                        Utils.message(context, "Informe o número da mesa que deseja abrir!");
                    }
                } catch (Exception e) {
                    Utils.message(context, "Abrir mesa");
                }
            }
        });

        ((ImageView) this.dialogAbrirMesa.findViewById(R.id.imageViewCancelar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAbrirMesa.hide();
            }
        });

        this.spinnerAtendente = (Spinner) this.dialogAbrirMesa.findViewById(R.id.spinnerAtendente);
        // Attendants come from the local DAO, with the same alternating dropdown rows as the
        // filter spinner.
        this.atendenteAdapter = new ArrayAdapter<Atendente>(this, R.layout.item_spinner_pdv, this.atendenteDAO.buscar(1, context)) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                if (position % 2 == 1)
                    view.setBackgroundColor(Color.parseColor("#FEFEFE"));
                else
                    view.setBackgroundColor(Color.parseColor("#DCDCDC"));
                return view;
            }
        };
        this.atendenteAdapter.setDropDownViewResource(R.layout.item_spinner_pdv);
        this.spinnerAtendente.setAdapter(this.atendenteAdapter);

        // Preselects the logged-in attendant when id_atendente is stored. The loop does not stop
        // at the first match, so the last matching code wins.
        if (!Utils.getPreferences(this.context, "admh_login", "id_atendente", "").equalsIgnoreCase("")) {
            for (int i = 0; i < this.atendenteAdapter.getCount(); i++) {
                if (((Atendente) this.atendenteAdapter.getItem(i)).getCodigo().equalsIgnoreCase(Utils.getPreferences(this.context, "admh_login", "id_atendente", ""))) {
                    this.spinnerAtendente.setSelection(i);
                }
            }
        }
    }

    /**
     * Builds the open-avulsa dialog. Unlike the table dialog, OK sends the request even with an
     * empty number; the name gets the same "+" to "%20" treatment.
     */
    private void preparaDialogAbrirAvulsa() {
        // Inicializa o dialog
        this.dialogAbrirAvulsa = new Dialog(ContasActivity.this);

        // Esconde o título
        this.dialogAbrirAvulsa.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Define o layout do dialog
        this.dialogAbrirAvulsa.setContentView(R.layout.dialog_abrir_avulsa);

        this.dialogAbrirAvulsa.setCancelable(false);

        this.editTextNumeroAvulsa = (EditText) this.dialogAbrirAvulsa.findViewById(R.id.editTextNumeroAvulsa);
        this.editTextNomeAvulsa = (EditText) this.dialogAbrirAvulsa.findViewById(R.id.editTextNomeAvulsa);

        ((ImageView) this.dialogAbrirAvulsa.findViewById(R.id.imageViewOk)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Utils.enableComponentes(relativeLayoutPrincipal, false);
                    String url = String.format("http://%s:%s/admh/rest/TServerMethods1/Abrir_Avulsa/%s/%s/%s/%s/%s/%s/%s/%s",
                            Utils.getPreferences(context, "admh_rede", "host", ""),
                            Utils.getPreferences(context, "admh_rede", "porta", ""),
                            Utils.getPreferences(context, "admh_rede", "integrador", ""),
                            Uri.encode(Utils.getPreferences(context, "admh_rede", "chave", "")),
                            Utils.getPreferences(context, "admh_login", "id_usuario", ""),
                            Uri.encode(Utils.getPreferences(context, "admh_login", "senha_usuario", "")),
                            Utils.getPreferences(context, "admh_login", "pdv_automatizado", "0"),
                            editTextNumeroAvulsa.getText().toString(),
                            URLEncoder.encode(editTextNomeAvulsa.getText().toString(), "utf-8").replace("+", "%20"),
                            "");

                    new AbrirContaTask(url).execute();
                } catch (Exception e) {
                    Utils.message(context, "Abrir avulsa");
                }
            }
        });

        ((ImageView) this.dialogAbrirAvulsa.findViewById(R.id.imageViewCancelar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAbrirAvulsa.hide();
            }
        });
    }

    /**
     * Builds the print dialog. The print-port row is shown only when the user has ports stored
     * locally; the port list is read from the DAO a second time to fill the spinner.
     */
    private void preparaDialogImprimirExtrato() {
        // Inicializa o dialog
        this.dialogImprimirExtrato = new Dialog(ContasActivity.this);

        // Esconde o título
        this.dialogImprimirExtrato.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Define o layout do dialog
        this.dialogImprimirExtrato.setContentView(R.layout.dialog_imprimir_extrato);

        this.dialogImprimirExtrato.setCancelable(false);

        this.linearLayoutPorta = (LinearLayout) this.dialogImprimirExtrato.findViewById(R.id.linearLayoutPorta);
        this.textViewMenssagemImprimir = (TextView) this.dialogImprimirExtrato.findViewById(R.id.textViewMenssagem);

        if (usuarioPortaImpressaoDAO.buscarPortasImpressao(Utils.getPreferences(this.context, "admh_login", "id_usuario", "")).size() > 0) {
            this.spinnerPortaImpressao = (Spinner) this.dialogImprimirExtrato.findViewById(R.id.spinnerPortaImpressao);
            this.portaImpressaoAdapter = new ArrayAdapter<UsuarioPortaImpressao>(this, R.layout.item_spinner_pdv, usuarioPortaImpressaoDAO.buscarPortasImpressao(Utils.getPreferences(this.context, "admh_login", "id_usuario", "")));
            this.portaImpressaoAdapter.setDropDownViewResource(R.layout.item_spinner_pdv);
            this.spinnerPortaImpressao.setAdapter(this.portaImpressaoAdapter);
            this.linearLayoutPorta.setVisibility(View.VISIBLE);
        } else {
            this.linearLayoutPorta.setVisibility(View.GONE);
        }

        ((ImageView) this.dialogImprimirExtrato.findViewById(R.id.imageViewOk)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends the account id to the "recentes" preference, separated by "|". Starting
                // from empty, id 57 gives "|57", and id 80 then gives "|57|80".
                Utils.setPreferences(context, "admh_login", "recentes", Utils.getPreferences(context, "admh_login", "recentes", "") + "|" + contasAdapter.getItem(contaSelecionada).getId().toString());
                String portaId = "";
                // With no ports the adapter is null and an empty port id is sent, leaving the last
                // path segment empty.
                if (portaImpressaoAdapter != null) {
                    portaId = ((UsuarioPortaImpressao) spinnerPortaImpressao.getSelectedItem()).getCodigoPorta().toString();
                }
                Utils.enableComponentes(relativeLayoutPrincipal, false);
                dialogImprimirExtrato.hide();
                // Prints the selected account with the fixed values "H" and "0" before the port
                // id, the same pair Recebimento passes as subConta and controle.
                String url = String.format("http://%s:%s/admh/rest/TServerMethods1/Imprimir_Extrato/%s/%s/%s/%s/%s/%s/%s/%s/%s",
                        Utils.getPreferences(context, "admh_rede", "host", ""),
                        Utils.getPreferences(context, "admh_rede", "porta", ""),
                        Utils.getPreferences(context, "admh_rede", "integrador", ""),
                        Uri.encode(Utils.getPreferences(context, "admh_rede", "chave", "")),
                        Utils.getPreferences(context, "admh_login", "id_usuario", ""),
                        Uri.encode(Utils.getPreferences(context, "admh_login", "senha_usuario", "")),
                        Utils.getPreferences(context, "admh_login", "pdv_automatizado", "0"),
                        contasAdapter.getItem(contaSelecionada).getId().toString(),
                        "H",
                        "0",
                        portaId);
                new ImprimirExtratoTask(url).execute();
            }
        });

        ((ImageView) this.dialogImprimirExtrato.findViewById(R.id.imageViewCancelar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogImprimirExtrato.hide();
                // When the dialog came up automatically after a close, cancelling still has to
                // reload the list, because FecharContaTask deferred that reload.
                if (imprimirFechar) {
                    imprimirFechar = false;
                    atualizaContas();
                }
            }
        });
    }

    /**
     * Relies on contaSelecionada being valid: the print button is only clickable with a selection,
     * and FecharContaTask calls this before the list is reloaded.
     */
    private void imprimirExtrato() {
        this.dialogImprimirExtrato.show();
        this.textViewMenssagemImprimir.setText("Gostaria de imprimir o extrato da conta " + this.contasAdapter.getItem(contaSelecionada).getNumero().toString() + " ?");
    }

    /**
     * Builds the close confirmation dialog. OK records the account as recent, like printing, hides
     * the dialog and sends Fechar_Conta with "0" before the account id and "false" after it.
     */
    private void preparaDialogFecharConta() {
        // Inicializa o dialog
        this.dialogFecharConta = new Dialog(ContasActivity.this);

        // Esconde o título
        this.dialogFecharConta.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Define o layout do dialog
        this.dialogFecharConta.setContentView(R.layout.dialog_fechar_conta);

        this.dialogFecharConta.setCancelable(false);

        this.textViewMenssagem = (TextView) this.dialogFecharConta.findViewById(R.id.textViewMenssagem);

        ((ImageView) this.dialogFecharConta.findViewById(R.id.imageViewOk)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.setPreferences(context, "admh_login", "recentes", Utils.getPreferences(context, "admh_login", "recentes", "") + "|" + contasAdapter.getItem(contaSelecionada).getId().toString());
                Utils.enableComponentes(relativeLayoutPrincipal, false);
                dialogFecharConta.hide();
                String url = String.format("http://%s:%s/admh/rest/TServerMethods1/Fechar_Conta/%s/%s/%s/%s/%s/%s/%s/%s",
                        Utils.getPreferences(context, "admh_rede", "host", ""),
                        Utils.getPreferences(context, "admh_rede", "porta", ""),
                        Utils.getPreferences(context, "admh_rede", "integrador", ""),
                        Uri.encode(Utils.getPreferences(context, "admh_rede", "chave", "")),
                        Utils.getPreferences(context, "admh_login", "id_usuario", ""),
                        Uri.encode(Utils.getPreferences(context, "admh_login", "senha_usuario", "")),
                        Utils.getPreferences(context, "admh_login", "pdv_automatizado", "0"),
                        "0",
                        contasAdapter.getItem(contaSelecionada).getId().toString(),
                        "false");
                new FecharContaTask(url).execute();
            }
        });

        ((ImageView) this.dialogFecharConta.findViewById(R.id.imageViewCancelar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFecharConta.hide();
            }
        });
    }

    /**
     * Closing needs a selected account; otherwise the user is asked to choose one.
     */
    private void fecharConta() {
        if (contaSelecionada != -1) {
            this.dialogFecharConta.show();
            this.textViewMenssagem.setText("Confirma o fechamento da conta " + this.contasAdapter.getItem(contaSelecionada).getNumero().toString() + " ?");
        } else {
            Utils.message(this.context, "Informe o número da conta para o seu fechamento.");
        }
    }

    /**
     * Builds the transfer dialog. The merge row toggles imageViewMesclar between the checked and
     * unchecked images, storing 1 or 0 in its tag, and OK reads that tag to send "true" or
     * "false".
     */
    private void preparaDialogTransferirConta() {
        // Inicializa o dialog
        this.dialogTransferirConta = new Dialog(ContasActivity.this);

        // Esconde o título
        this.dialogTransferirConta.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Define o layout do dialog
        this.dialogTransferirConta.setContentView(R.layout.dialog_transferir_conta);
        this.dialogTransferirConta.setCancelable(false);

        this.editTextOrigem = (EditText) this.dialogTransferirConta.findViewById(R.id.editTextOrigem);
        this.editTextDestino = (EditText) this.dialogTransferirConta.findViewById(R.id.editTextDestino);
        this.imageViewMesclar = (ImageView) this.dialogTransferirConta.findViewById(R.id.imageViewMesclar);

        this.linearLayoutMesclar = (LinearLayout) this.dialogTransferirConta.findViewById(R.id.linearLayoutMesclar);
        this.linearLayoutMesclar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // getTag() holds an Integer; comparing its string form handles both values set
                    // here and in onResume.
                    if (imageViewMesclar.getTag().toString().equalsIgnoreCase("0")) {
                        imageViewMesclar.setImageResource(R.drawable.checkbox);
                        imageViewMesclar.setTag(1);
                    } else {
                        imageViewMesclar.setImageResource(R.drawable.uncheckbox);
                        imageViewMesclar.setTag(0);
                    }
                } catch (Exception e) {
                    Utils.message(context, "Checkbox mesclar");
                }
            }
        });

        ((ImageView) this.dialogTransferirConta.findViewById(R.id.imageViewOk)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Both account numbers are required. They go into the URL as typed, each
                    // followed by a fixed "0", then the merge flag and a final "true".
                    if (!editTextOrigem.getText().toString().equalsIgnoreCase("") && !editTextDestino.getText().toString().equalsIgnoreCase("")) {
                        Utils.enableComponentes(relativeLayoutPrincipal, false);
                        dialogTransferirConta.hide();
                        String mesclar = "false";
                        if (imageViewMesclar.getTag().toString().equalsIgnoreCase("1")) {
                            mesclar = "true";
                        }
                        String url = String.format("http://%s:%s/admh/rest/TServerMethods1/Transferir_Contas/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s",
                                Utils.getPreferences(context, "admh_rede", "host", ""),
                                Utils.getPreferences(context, "admh_rede", "porta", ""),
                                Utils.getPreferences(context, "admh_rede", "integrador", ""),
                                Uri.encode(Utils.getPreferences(context, "admh_rede", "chave", "")),
                                Utils.getPreferences(context, "admh_login", "id_usuario", ""),
                                Uri.encode(Utils.getPreferences(context, "admh_login", "senha_usuario", "")),
                                Utils.getPreferences(context, "admh_login", "pdv_automatizado", "0"),
                                editTextOrigem.getText().toString(),
                                "0",
                                editTextDestino.getText().toString(),
                                "0",
                                mesclar,
                                "true");
                        new MesclarContasTask(url).execute();
                    } else {
                        Utils.message(context, "Informe o número das contas de origem e destino!");
                    }
                } catch (Exception e) {
                    Utils.message(context, "Transferir conta");
                }
            }
        });

        ((ImageView) this.dialogTransferirConta.findViewById(R.id.imageViewCancelar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogTransferirConta.hide();
            }
        });
    }

    /**
     * Clears both fields and focuses the origin, opening the keyboard. With a selection, the
     * origin is prefilled with the selected account's number and focus moves to the destination.
     */
    private void transferirConta() {
        this.editTextOrigem.setText("");
        this.editTextOrigem.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        this.editTextDestino.setText("");
        if (this.contaSelecionada != -1) {
            this.editTextOrigem.setText(this.contasAdapter.getItem(this.contaSelecionada).getNumero().toString());
            this.editTextDestino.requestFocus();
        }

        this.dialogTransferirConta.show();
    }

    /**
     * Each habilitar* method turns its toolbar button on or off together: it sets clickability,
     * swaps between the normal and the "2" icon variant, and sets the enabled or disabled text
     * colour.
     */
    void habilitarAbrir(boolean status) {
        if (status) {
            this.linearLayoutAbrir.setClickable(true);
            this.imageViewAbrir.setImageResource(R.drawable.mesa);
            this.textViewAbrir.setTextColor(getResources().getColor(R.color.button_enable));
        } else {
            this.linearLayoutAbrir.setClickable(false);
            this.imageViewAbrir.setImageResource(R.drawable.mesa2);
            this.textViewAbrir.setTextColor(getResources().getColor(R.color.button_disable));
        }
    }

    void habilitarAvulsa(boolean status) {
        if (status) {
            this.linearLayoutAvulsa.setClickable(true);
            this.imageViewAvulsa.setImageResource(R.drawable.avulsa);
            this.textViewAvulsa.setTextColor(getResources().getColor(R.color.button_enable));
        } else {
            this.linearLayoutAvulsa.setClickable(false);
            this.imageViewAvulsa.setImageResource(R.drawable.avulsa2);
            this.textViewAvulsa.setTextColor(getResources().getColor(R.color.button_disable));
        }
    }

    void habilitarLancamento(boolean status) {
        if (status) {
            this.linearLayoutLancamento.setClickable(true);
            this.imageViewLancamento.setImageResource(R.drawable.lancamento);
            this.textViewLancamento.setTextColor(getResources().getColor(R.color.button_enable));
        } else {
            this.linearLayoutLancamento.setClickable(false);
            this.imageViewLancamento.setImageResource(R.drawable.lancamento2);
            this.textViewLancamento.setTextColor(getResources().getColor(R.color.button_disable));
        }
    }

    void habilitarRecebimento(boolean status) {
        if (status) {
            this.linearLayoutRecebimento.setClickable(true);
            this.imageViewRecebimento.setImageResource(R.drawable.recebimento);
            this.textViewRecebimento.setTextColor(getResources().getColor(R.color.button_enable));
        } else {
            this.linearLayoutRecebimento.setClickable(false);
            this.imageViewRecebimento.setImageResource(R.drawable.recebimento2);
            this.textViewRecebimento.setTextColor(getResources().getColor(R.color.button_disable));
        }
    }

    void habilitarExtrato(boolean status) {
        if (status) {
            this.linearLayoutExtrato.setClickable(true);
            this.imageViewExtrato.setImageResource(R.drawable.extrato);
            this.textViewExtrato.setTextColor(getResources().getColor(R.color.button_enable));
        } else {
            this.linearLayoutExtrato.setClickable(false);
            this.imageViewExtrato.setImageResource(R.drawable.extrato2);
            this.textViewExtrato.setTextColor(getResources().getColor(R.color.button_disable));
        }
    }

    void habilitarImprimir(boolean status) {
        if (status) {
            this.linearLayoutImprimir.setClickable(true);
            this.imageViewImprimir.setImageResource(R.drawable.imprimir);
            this.textViewImprimir.setTextColor(getResources().getColor(R.color.button_enable));
        } else {
            this.linearLayoutImprimir.setClickable(false);
            this.imageViewImprimir.setImageResource(R.drawable.imprimir2);
            this.textViewImprimir.setTextColor(getResources().getColor(R.color.button_disable));
        }
    }

    void habilitarFechar(boolean status) {
        if (status) {
            this.linearLayoutFechar.setClickable(true);
            this.imageViewFechar.setImageResource(R.drawable.checkout);
            this.textViewFechar.setTextColor(getResources().getColor(R.color.button_enable));
        } else {
            this.linearLayoutFechar.setClickable(false);
            this.imageViewFechar.setImageResource(R.drawable.checkout2);
            this.textViewFechar.setTextColor(getResources().getColor(R.color.button_disable));
        }
    }

}
