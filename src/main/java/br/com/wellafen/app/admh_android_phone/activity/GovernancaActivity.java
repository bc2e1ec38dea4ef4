/*
 * Lists units fetched from a remote REST server, filtered by position, unit type, group and
 * status. It lets the user select units and then either send a new status for them or open a
 * posting screen for one unit. onCreate wires the views, dialogs and filter spinners;
 * atualizaUnidades then builds a GET URL from stored network and login preferences plus the
 * filters and runs CarregaUnidadesTask, whose result atualizarUnidades parses into the shared
 * governancaAdapter. Status buttons read the adapter's selected items, and alteraStatusUnidades
 * packs them into a JSON path segment sent by EnviaComandoTask, which reloads the list on success.
 * While either task runs, linearLayoutPrincipal is disabled, and the task's onPostExecute enables
 * it again.
 */
package br.com.wellafen.app.admh_android_phone.activity;

import android.app.Activity;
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import br.com.wellafen.app.admh_android_phone.HomeActivity;
import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.adapter.GovernancaAdapter;
import br.com.wellafen.app.admh_android_phone.adapter.MenuAdapter;
import br.com.wellafen.app.admh_android_phone.db.PdvDAO;
import br.com.wellafen.app.admh_android_phone.db.TipoUHDAO;
import br.com.wellafen.app.admh_android_phone.model.GovernancaItem;
import br.com.wellafen.app.admh_android_phone.model.Menu;
import br.com.wellafen.app.admh_android_phone.model.TipoUH;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for item clicks on both lists, for view clicks and for the adapter's
 * observations callback; each handler tells sources apart by switching on the view id.
 */
public class GovernancaActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, GovernancaAdapter.AdapterCallback, View.OnClickListener {
    private static final String TAG = "GovernancaActivity";
    private Activity activity;
    private ActionBar actionBar;
    private DrawerLayout drawer;
    private ActionBarDrawerToggle drawerToggle;
    private ListView listViewMenu;
    private MenuAdapter menuAdapter;
    private ListView listViewUnidades;
    private GovernancaAdapter governancaAdapter;
    /**
     * Application context used for preference lookups, messages and intents; it must be assigned
     * before initializeMenu runs, because that method reads the permission preferences through
     * this field.
     */
    private Context context;
    private Spinner spinnerFiltroTipoUH;
    private ArrayAdapter tipoUHFiltroAdapter;
    private Spinner spinnerFiltroPosicao;
    private ArrayAdapter posicaoFiltroAdapter;
    private Spinner spinnerFiltroStatusGovernanca;
    private ArrayAdapter statusGovernancaFiltroAdapter;
    private EditText editTextFiltroGrupoUH;
    /**
     * Select-all checkbox whose tag holds "0" or "1" as its toggle state; onClick reads it and
     * atualizaUnidades resets it to "0".
     */
    private ImageView imageViewTodasUnidades;
    private TipoUHDAO tipoUHDAO;
    private PdvDAO pdvDAO;

    private TextView textViewEmptyListUnidades;
    private ProgressBar progressBarListUnidades;

    private ProgressBar progressBarSujo;
    private ProgressBar progressBarManutencao;
    private ProgressBar progressBarLimpeza;
    private ProgressBar progressBarLimpo;

    private LinearLayout linearLayoutPrincipal;
    private LinearLayout linearLayoutDescription;
    private LinearLayout linearLayoutExibirNomes;
    private LinearLayout linearLayoutExibirHospedes;
    private LinearLayout linearLayoutInfoEnxoval;

    private LinearLayout linearLayoutAlterarStatus;
    private LinearLayout linearLayoutSujo;
    private LinearLayout linearLayoutManutencao;
    private LinearLayout linearLayoutLimpeza;
    private LinearLayout linearLayoutLimpo;
    /**
     * The tags of these two image views ("0" or "1") become the last two URL segments in
     * atualizaUnidades, as "false" or "true".
     */
    private ImageView imageViewExibirNomes;
    private ImageView imageViewExibirHospedes;
    private ImageView imageViewSujo;
    private ImageView imageViewManutencao;
    private ImageView imageViewLimpeza;
    private ImageView imageViewLimpo;

    private TextView textViewInfo;
    private TextView textViewLinha;
    private TextView textViewLancar;

    /**
     * Position filter choices. The blank first entry means no filter, and atualizaUnidades maps
     * the others to LIVRE, OCUPADA or INDISPONIVEL.
     */
    private List<String> listFiltroPosicao = new ArrayList<>(Arrays.asList("", "Livre", "Ocupada", "Indisp."));
    /**
     * Status filter choices shown to the user. atualizaUnidades maps them to SUJO, MANUTENCAO,
     * LIMPEZA or LIMPO, and the blank entry to an empty URL segment.
     */
    private List<String> listFiltroStatusGovernanca = new ArrayList<>(Arrays.asList("", "Sujo", "Manut.", "Limpeza", "Limpo"));

    //Dialog Alterar Status Governanca
    private Dialog dialogAlterarStatusGovernanca;
    /**
     * Reason field of the maintenance dialog; onClick clears it each time the dialog opens, and
     * alteraStatusUnidades reads it for every status request.
     */
    private EditText editTextMotivo;

    //Dialog Observações
    private Dialog dialogObservacoesGovernanca;
    /**
     * Shows a unit's observations; its key listener is removed, so the text can be read but not
     * typed into.
     */
    private EditText editTextObs;

    /**
     * Posting button; configuraBotaoLancar decides when it is clickable and how its icon and label
     * look.
     */
    private LinearLayout linearLayoutLancar;
    private ImageView imageViewLancar;

    /**
     * Requesting the action bar window feature must happen before any content is set, which is why
     * it precedes super.onCreate and setContentView. The remaining steps follow dependencies:
     * views are found before carregaInformacoes writes to textViewInfo, checkbox tags are set to
     * "0" before anything parses them, and the spinners get adapters before atualizaUnidades reads
     * their selections.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_governanca);

        // Assigned here, before initializeMenu, because that method reads permission preferences
        // through this field.
        context = getApplicationContext();

        // Keeps the soft keyboard closed on entry even though the screen has a text filter field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initializeActionBar();
        initializeMenu();
        initializeDrawer();

        context = getApplicationContext();
        activity = this;

        tipoUHDAO = new TipoUHDAO(this);
        pdvDAO = new PdvDAO(this);

        // Both dialogs are built once here and afterwards only shown or hidden; onDestroy
        // dismisses them.
        preparaDialogAlterarStatusGovernanca();
        preparaDialogObservacoesGovernanca();

        linearLayoutPrincipal = findViewById(R.id.linearLayoutPrincipal);
        linearLayoutDescription = findViewById(R.id.linearLayoutDescription);
        linearLayoutExibirNomes = findViewById(R.id.linearLayoutExibirNomes);
        linearLayoutExibirNomes.setOnClickListener(this);
        linearLayoutExibirHospedes = findViewById(R.id.linearLayoutExibirHospedes);
        linearLayoutExibirHospedes.setOnClickListener(this);

        linearLayoutAlterarStatus = findViewById(R.id.linearLayoutAlterarStatus);
        linearLayoutSujo = findViewById(R.id.linearLayoutSujo);
        linearLayoutSujo.setOnClickListener(this);
        linearLayoutManutencao = findViewById(R.id.linearLayoutManutencao);
        linearLayoutManutencao.setOnClickListener(this);
        linearLayoutLimpeza = findViewById(R.id.linearLayoutLimpeza);
        linearLayoutLimpeza.setOnClickListener(this);
        linearLayoutLimpo = findViewById(R.id.linearLayoutLimpo);
        linearLayoutLimpo.setOnClickListener(this);

        linearLayoutLancar = findViewById(R.id.linearLayoutLancar);
        linearLayoutLancar.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so clickability is switched off again right
        // after it. Until configuraBotaoLancar enables it, taps on the posting button do nothing.
        linearLayoutLancar.setClickable(false);

        textViewEmptyListUnidades = findViewById(R.id.textViewEmptyListUnidades);
        progressBarListUnidades = findViewById(R.id.progressBarListUnidades);

        progressBarSujo = findViewById(R.id.progressBarSujo);
        progressBarManutencao = findViewById(R.id.progressBarManutencao);
        progressBarLimpeza = findViewById(R.id.progressBarLimpeza);
        progressBarLimpo = findViewById(R.id.progressBarLimpo);

        imageViewSujo = findViewById(R.id.imageViewSujo);
        imageViewManutencao = findViewById(R.id.imageViewManutencao);
        imageViewLimpeza = findViewById(R.id.imageViewLimpeza);
        imageViewLimpo = findViewById(R.id.imageViewLimpo);
        imageViewLancar = findViewById(R.id.imageViewLancar);

        textViewInfo = findViewById(R.id.textViewInfo);
        textViewLinha = findViewById(R.id.textViewLinha);

        textViewLancar = findViewById(R.id.textViewLancar);

        // Runs only after textViewInfo has been found. onResume and onRestart call it again, so
        // changed preferences show up when the screen returns.
        carregaInformacoes();

        editTextFiltroGrupoUH = findViewById(R.id.editTextFiltroGrupoUH);
        imageViewTodasUnidades = findViewById(R.id.imageViewTodasUnidades);
        // "0" means unchecked. onClick parses the tag with Integer.valueOf, so only numeric
        // strings work as tags.
        imageViewTodasUnidades.setTag("0");
        imageViewTodasUnidades.setOnClickListener(this);
        imageViewExibirNomes = findViewById(R.id.imageViewExibirNomes);
        imageViewExibirNomes.setTag("0");
        imageViewExibirHospedes = findViewById(R.id.imageViewExibirHospedes);
        imageViewExibirHospedes.setTag("0");

        listViewUnidades = findViewById(R.id.listViewUnidades);
        // Starts with no data (null) and registers this activity as the observations callback;
        // atualizarUnidades fills the adapter later.
        governancaAdapter = new GovernancaAdapter(context, this, null);
        listViewUnidades.setAdapter(governancaAdapter);
        listViewUnidades.setOnItemClickListener(this);
        registerForContextMenu(listViewUnidades);

        spinnerFiltroTipoUH = findViewById(R.id.spinnerFiltroTipoUH);
        // Unit types are read from the local database once. The selected TipoUH's codigo becomes
        // the category segment of the list URL, so an empty type table leaves no selection and
        // atualizaUnidades ends up in its failure branch.
        tipoUHFiltroAdapter = new ArrayAdapter<TipoUH>(this, R.layout.item_spinner_filtro_conta, tipoUHDAO.buscar()) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                // Alternates dropdown row backgrounds by position parity: odd rows get the first
                // color, and even rows, starting with row 0, get the second.
                if(position % 2 == 1) {
                    view.setBackgroundColor(Color.parseColor("#FEFEFE"));
                } else {
                    view.setBackgroundColor(Color.parseColor("#DCDCDC"));
                }
                return view;
            }
        };
        tipoUHFiltroAdapter.setDropDownViewResource(R.layout.item_spinner_filtro_conta);
        spinnerFiltroTipoUH.setAdapter(tipoUHFiltroAdapter);

        spinnerFiltroPosicao = findViewById(R.id.spinnerFiltroPosicao);
        // Same alternating dropdown colouring as the type spinner, applied here to the fixed
        // position list.
        posicaoFiltroAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner_filtro_conta, listFiltroPosicao) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                if(position % 2 == 1) {
                    view.setBackgroundColor(Color.parseColor("#FEFEFE"));
                } else {
                    view.setBackgroundColor(Color.parseColor("#DCDCDC"));
                }
                return view;
            }
        };
        posicaoFiltroAdapter.setDropDownViewResource(R.layout.item_spinner_filtro_conta);
        spinnerFiltroPosicao.setAdapter(posicaoFiltroAdapter);

        spinnerFiltroStatusGovernanca = findViewById(R.id.spinnerFiltroStatusGovernanca);
        // Same alternating colouring again, applied to the fixed status list.
        statusGovernancaFiltroAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner_filtro_conta, listFiltroStatusGovernanca) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                if(position % 2 == 1) {
                    view.setBackgroundColor(Color.parseColor("#FEFEFE"));
                } else {
                    view.setBackgroundColor(Color.parseColor("#DCDCDC"));
                }
                return view;
            }
        };
        statusGovernancaFiltroAdapter.setDropDownViewResource(R.layout.item_spinner_filtro_conta);
        spinnerFiltroStatusGovernanca.setAdapter(statusGovernancaFiltroAdapter);

        // First load uses the default filters: blank position and status, the first unit type, and
        // group "0".
        atualizaUnidades();
    }

    /**
     * Replaces the title with a custom layout and uses a tinted menu icon as the up indicator.
     * Tapping that indicator reaches drawerToggle in onOptionsItemSelected, which opens or closes
     * the drawer.
     */
    private void initializeActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Utils.DEFAULT_COLLOR_ACTION_BAR));
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        View viewActionBar = getLayoutInflater().inflate(R.layout.actionbar_with_menu, null);
        actionBar.setCustomView(viewActionBar);
        Drawable icon = getResources().getDrawable(R.drawable.ic_menu);
        icon.setColorFilter(Utils.DEFAULT_COLLOR_ICON_FONT_ACTION_BAR, PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(icon);
    }

    /**
     * Builds the drawer entries from four parallel arrays that share one index. The index of each
     * name is also the position that onItemClick switches on, so adding or reordering an entry
     * means changing all four arrays and that switch together.
     */
    private void initializeMenu() {
        String[] menuItems = {"Home", "Mapa de Contas", "Cardápio", "Consultar Cartão", "Análise de Pedidos", "Informações", "Ordem de serviço", "Configurar Rede", "Importar Dados", "Check-in", "Governança"};
        int[] icons = {R.drawable.home, R.drawable.contas, R.drawable.cardapio, R.drawable.consultar_cartao, R.drawable.pedidos, R.drawable.painel_info, R.drawable.ordem_servico, R.drawable.configurar_rede, R.drawable.importar, R.drawable.checkin, R.drawable.governanca};
        boolean[] itemItemEnables = {true, true, true, true, true, true, true, true, true, true, true};
        boolean[] itemItemVisible = {true, true, true, true, true, true, true, true, true, true, true};

        //Desabilita Mapa de Conta
        boolean permissaoMapaContas = (Utils.getPreferences(context, "admh_login", "permissao_mapa_contas", "S").toString().equalsIgnoreCase("S"));
        // Each check compares the stored value with "S", ignoring case; any other value disables
        // the entry at that index.
        if (!permissaoMapaContas) {
            itemItemEnables[1] = false;
        }

        //Desabilita Check-in
        boolean permissaoCheckin = (Utils.getPreferences(context, "admh_login", "permissao_previa_check_in", "S").toString().equalsIgnoreCase("S"));
        if (!permissaoCheckin) {
            itemItemEnables[9] = false;
        }

        //Desabilita Análise de Pedidos
        boolean permissaoPedidos = (Utils.getPreferences(context, "admh_login", "permissao_analise_pedido", "S").toString().equalsIgnoreCase("S"));
        if (!permissaoPedidos) {
            itemItemEnables[4] = false;
        }

        //Desabilita Governança
        boolean permissaoGovernanca = (Utils.getPreferences(context, "admh_login", "permissao_lista_governanca", "S").toString().equalsIgnoreCase("S"));
        if (!permissaoGovernanca) {
            itemItemEnables[10] = false;
        }

        //Desabilita Informações
        boolean permissaoInformacoes = (Utils.getPreferences(context, "admh_login", "permissao_painel_informacoes", "S").toString().equalsIgnoreCase("S"));
        if (!permissaoInformacoes) {
            itemItemEnables[5] = false;
        }

        //Oculta Check-in e Governança quando a conexão com o ADMH não é do tipo Hotel
        boolean temHotel = (Utils.getPreferences(context, "admh_login", "hotel", "S").toString().equalsIgnoreCase("S"));
        // Hiding is separate from disabling, so indices 9 and 10 can be both disabled by
        // permission and hidden here.
        if(!temHotel) {
            itemItemVisible[10] = false;
            itemItemVisible[9] = false;
        }

        List<Menu> menuList = new ArrayList<Menu>();
        // The loop length comes from menuItems, so the other three arrays must be at least as
        // long.
        for (int ctrl = 0; ctrl < menuItems.length; ctrl++) {
            Menu menu = new Menu();
            menu.setIconId(icons[ctrl]);
            menu.setName(menuItems[ctrl]);
            menu.setEnable(itemItemEnables[ctrl]);
            menu.setVisible(itemItemVisible[ctrl]);
            menuList.add(menu);
        }

        listViewMenu = findViewById(R.id.menuList);
        listViewMenu.setBackgroundColor(Utils.DEFAULT_COLLOR_ACTION_BAR);
        menuAdapter = new MenuAdapter(this, menuList);
        listViewMenu.setAdapter(menuAdapter);
        // Drawer clicks go to the same onItemClick as unit clicks, which tells them apart by the
        // parent's id.
        listViewMenu.setOnItemClickListener(this);
    }

    /**
     * On open and on close, the toggle's callbacks invalidate the options menu, so the action bar
     * items are rebuilt.
     */
    private void initializeDrawer() {
        drawer = findViewById(R.id.drawer);
        drawerToggle = new ActionBarDrawerToggle(this, drawer, R.drawable.ic_menu, R.string.drawer_opened_desc, R.string.drawer_closed_desc) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }
        };
        drawer.setDrawerListener(drawerToggle);
    }

    /**
     * Builds the non-cancelable maintenance dialog. OK hides it and sends MANUTENCAO with the
     * typed reason; Cancel hides it and restores the maintenance icon that onClick had swapped for
     * a progress bar.
     */
    private void preparaDialogAlterarStatusGovernanca() {
        dialogAlterarStatusGovernanca = new Dialog(this);
        dialogAlterarStatusGovernanca.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAlterarStatusGovernanca.setContentView(R.layout.dialog_alterar_status_governanca);
        dialogAlterarStatusGovernanca.setCancelable(false);

        editTextMotivo = dialogAlterarStatusGovernanca.findViewById(R.id.editTextMotivo);

        ImageView imageViewOk = dialogAlterarStatusGovernanca.findViewById(R.id.imageViewOk);
        imageViewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    dialogAlterarStatusGovernanca.hide();
                    alteraStatusUnidades("MANUTENCAO");
                } catch (Exception e) {
                    Utils.message(context, "Alterar Status Governança");
                }
            }
        });

        ImageView imageViewCancelar = dialogAlterarStatusGovernanca.findViewById(R.id.imageViewCancelar);
        imageViewCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogAlterarStatusGovernanca.hide();

                progressBarManutencao.setVisibility(View.INVISIBLE);
                imageViewManutencao.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Observation viewer: the OK button only hides the dialog, so the same instance is reused on
     * every onMethodCallbackObservacoes call.
     */
    private void preparaDialogObservacoesGovernanca() {
        dialogObservacoesGovernanca = new Dialog(this);
        dialogObservacoesGovernanca.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogObservacoesGovernanca.setContentView(R.layout.dialog_observacoes);
        dialogObservacoesGovernanca.setCancelable(false);

        editTextObs = dialogObservacoesGovernanca.findViewById(R.id.editTextObs);
        editTextObs.setKeyListener(null);

        ImageView imageViewOk = dialogObservacoesGovernanca.findViewById(R.id.imageViewOk);
        imageViewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogObservacoesGovernanca.hide();
            }
        });
    }

    /**
     * Handles both the unit list and the drawer list. initializeMenu runs first and rebuilds the
     * drawer from the current permission preferences, and closeDrawers runs whichever list was
     * tapped.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        initializeMenu();
        drawer.closeDrawers();
        switch (parent.getId()) {
            case R.id.listViewUnidades:
                try {
                    // Tapping a unit flips its isSelected flag. configuraBotaoLancar then
                    // re-evaluates the posting button, and notifyDataSetChanged redraws the rows.
                    if(governancaAdapter.getItem(position).isSelected) {
                        governancaAdapter.getItem(position).isSelected = false;
                    } else {
                        governancaAdapter.getItem(position).isSelected = true;
                    }

                    configuraBotaoLancar();

                    governancaAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
                break;

            case R.id.menuList:
                // Positions match the order of menuItems in initializeMenu, and index 10 starts
                // this same activity again. Each branch starts its screen with
                // FLAG_ACTIVITY_NEW_TASK and does not finish this activity.
                switch (position) {
                    case 0:
                        Intent intent0 = new Intent(context, HomeActivity.class);
                        intent0.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent0);
                        break;
                    case 1:
                        Intent intent1 = new Intent(context, ContasActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                        break;
                    case 2:
                        Intent intent2 = new Intent(context, CardapioActivity.class);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent2);
                        break;
                    case 3:
                        Intent intent3 = new Intent(context, CartaoConsumoActivity.class);
                        intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent3);
                        break;
                    case 4:
                        Intent intent4 = new Intent(context, PedidosActivity.class);
                        intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent4);
                        break;
                    case 5:
                        Intent intent5 = new Intent(context, PainelInfoActivity.class);
                        intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent5);
                        break;
                    case 6:
                        Intent intent6 = new Intent(context, OrdensServicoActivity.class);
                        intent6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent6);
                        break;
                    case 7:
                        Intent intent7 = new Intent(context, MenuConfigurarRedeActivity.class);
                        intent7.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent7);
                        break;
                    case 8:
                        Intent intent8 = new Intent(context, MenuImportarActivity.class);
                        intent8.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent8);
                        break;
                    case 9:
                        Intent intent9 = new Intent(context, CheckinActivity.class);
                        intent9.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent9);
                        break;
                    case 10:
                        Intent intent10 = new Intent(context, GovernancaActivity.class);
                        intent10.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent10);
                        break;
                }
                break;
        }
    }

    /**
     * Shows logout, home and reload as action items and tints every icon. mutate gives each
     * drawable its own state, so the color filter does not change that icon wherever else it is
     * loaded.
     */
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        menu.findItem(R.id.ic_logout).setVisible(true).setIcon(R.drawable.ic_menu_logout).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.findItem(R.id.ic_home).setVisible(true).setIcon(R.drawable.ic_menu_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.findItem(R.id.ic_reload).setVisible(true).setIcon(R.drawable.ic_menu_reload).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        for(int ctrl = 0; ctrl < menu.size(); ctrl++){
            Drawable drawable = menu.getItem(ctrl).getIcon();
            if(drawable != null) {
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
     * drawerToggle gets the first chance, so the up button opens or closes the drawer. Logout and
     * home start their target with CLEAR_TOP and SINGLE_TOP and finish this screen; reload reruns
     * atualizaUnidades with the current filters.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.ic_logout:
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.ic_home:
                Intent intent2 = new Intent(getApplicationContext(), HomeActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent2);
                finish();
                break;
            case R.id.ic_reload:
                atualizaUnidades();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Colors the footer and its info text from the shared palette; runs on resume and on restart.
     */
    private void configuraAparencia() {
        linearLayoutDescription.setBackgroundColor(Utils.DEFAULT_COLLOR_RODAPE);
        textViewInfo.setTextColor(Utils.DEFAULT_COLLOR_BACKGROUND);
    }

    /**
     * Opens the given URL with whichever app handles ACTION_VIEW for it.
     */
    private void loadLink(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /** Lançar works on exactly one unit that has an account. */
    void configuraBotaoLancar() {
        // The selection is fetched from the adapter on each call. With exactly one selected item
        // whose id is not "0" (a string comparison), the button becomes clickable and shows its
        // enabled icon and color. Any other count, including zero, disables it and shows the
        // disabled look.
        if (governancaAdapter.getselectItens().size() == 1) {
            if(!governancaAdapter.getselectItens().get(0).getId().equalsIgnoreCase("0")) {
                linearLayoutLancar.setClickable(true);
                imageViewLancar.setImageResource(R.drawable.lancamento);
                textViewLancar.setTextColor(getResources().getColor(R.color.button_enable));
            }
        } else {
            linearLayoutLancar.setClickable(false);
            imageViewLancar.setImageResource(R.drawable.lancamento2);
            textViewLancar.setTextColor(getResources().getColor(R.color.button_disable));
        }
    }

    /**
     * Clears the list, resets select-all, locks the screen and starts the background fetch.
     * CarregaUnidadesTask.onPostExecute unlocks the screen later; if building the URL throws, the
     * catch block here unlocks it at once.
     */
    public void atualizaUnidades() {
        try {
            this.governancaAdapter.clear();
            this.imageViewTodasUnidades.setImageResource(R.drawable.uncheckbox);
            this.imageViewTodasUnidades.setTag("0");
            // Runs after clear, so the now-empty selection disables the posting button.
            configuraBotaoLancar();

            this.listViewUnidades.setVisibility(View.INVISIBLE);
            this.progressBarListUnidades.setVisibility(View.VISIBLE);
            this.textViewEmptyListUnidades.setVisibility(View.GONE);
            this.textViewEmptyListUnidades.setText("");
            // Disables the controls inside linearLayoutPrincipal, so no second request can start
            // before this one finishes.
            Utils.enableComponentes(this.linearLayoutPrincipal, false);

            // Maps the displayed label to the server value: "Livre" becomes LIVRE, "Ocupada"
            // OCUPADA, "Indisp." INDISPONIVEL, and the blank entry falls through to an empty
            // string.
            String posicao = ((this.spinnerFiltroPosicao.getSelectedItem().toString().toLowerCase().equalsIgnoreCase("livre"))?"LIVRE":(this.spinnerFiltroPosicao.getSelectedItem().toString().toLowerCase().equalsIgnoreCase("ocupada"))?"OCUPADA":(this.spinnerFiltroPosicao.getSelectedItem().toString().toLowerCase().equalsIgnoreCase("indisp."))?"INDISPONIVEL":"");
            // With no unit type selected, getSelectedItem is null, the getCodigo call throws, and
            // control moves to the catch block below.
            String categoriaUHId = ((TipoUH)this.spinnerFiltroTipoUH.getSelectedItem()).getCodigo().toString();
            // Same chain for status; for example, "Manut." becomes MANUTENCAO and the blank entry
            // becomes "".
            String statusGovernanca = ((this.spinnerFiltroStatusGovernanca.getSelectedItem().toString().toLowerCase().equalsIgnoreCase("sujo"))?"SUJO":(this.spinnerFiltroStatusGovernanca.getSelectedItem().toString().toLowerCase().equalsIgnoreCase("manut."))?"MANUTENCAO":(this.spinnerFiltroStatusGovernanca.getSelectedItem().toString().toLowerCase().equalsIgnoreCase("limpeza"))?"LIMPEZA":(this.spinnerFiltroStatusGovernanca.getSelectedItem().toString().toLowerCase().equalsIgnoreCase("limpo"))?"LIMPO":"");
            String grupoUH = this.editTextFiltroGrupoUH.getText().toString();
            // An empty group field is sent as "0", so this path segment is never blank.
            grupoUH = (!grupoUH.equalsIgnoreCase("")) ? grupoUH : "0";

            // After the fixed method path come ten segments: integrador, encoded chave, user id,
            // encoded password, position, category, group, status, and the names and guests flags.
            // With default filters and both checkboxes off, the tail is
            // "/<password>//<codigo>/0//false/false", so a blank position or status leaves an
            // empty segment between slashes.
            String url = String.format("http://%s:%s/admh/rest/TServerMethods1/Lista_Governanca/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s",
                    Utils.getPreferences(this.context, "admh_rede", "host", ""),
                    Utils.getPreferences(this.context, "admh_rede", "porta", ""),
                    Utils.getPreferences(this.context, "admh_rede", "integrador", ""),
                    Uri.encode(Utils.getPreferences(this.context, "admh_rede", "chave", "")),
                    Utils.getPreferences(this.context, "admh_login", "id_usuario", ""),
                    Uri.encode(Utils.getPreferences(this.context, "admh_login", "senha_usuario", "")),
                    posicao,
                    categoriaUHId,
                    grupoUH,
                    statusGovernanca,
                    (this.imageViewExibirNomes.getTag().toString().equalsIgnoreCase("0"))?"false":"true",
                    (!this.imageViewExibirHospedes.getTag().toString().equalsIgnoreCase("0"))?"true":"false"
            );

            CarregaUnidadesTask carregaUnidadeTask = new CarregaUnidadesTask(url);
            carregaUnidadeTask.execute();
        } catch (Exception e) {
            Utils.message(context, "atualizaUnidades");
            Utils.enableComponentes(this.linearLayoutPrincipal, true);
            this.listViewUnidades.setVisibility(View.VISIBLE);
            this.textViewEmptyListUnidades.setVisibility(View.VISIBLE);
            this.textViewEmptyListUnidades.setText("Falha de conectividade com o ADMH.");
            this.progressBarListUnidades.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the shape {"result":[{"CONTEUDO":{"RELACAO":[...],"LINHA":...}}]}. Items are appended
     * to governancaAdapter, which atualizaUnidades has already cleared. An item whose
     * GovernancaItem constructor throws is skipped, and the rest still load.
     */
    private void atualizarUnidades(JSONObject jsonObject) {
        try {
            if (jsonObject.has("result")) {
                if (jsonObject.getJSONArray("result").getJSONObject(0).has("CONTEUDO")) {
                    JSONObject jsonObjectConteudo = jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO");
                    if (jsonObjectConteudo.has("RELACAO")) {
                        JSONArray jsonArrayListUnidades = jsonObjectConteudo.getJSONArray("RELACAO");
                        for (int ctrlItem = 0; ctrlItem < jsonArrayListUnidades.length(); ctrlItem++) {
                            JSONObject jsonObjectItem = jsonArrayListUnidades.getJSONObject(ctrlItem);
                            try {
                                this.governancaAdapter.add(new GovernancaItem(jsonObjectItem));
                            } catch (Exception e) {
                            }
                        }
                    }

                    this.governancaAdapter.notifyDataSetChanged();
                    // Shows the empty-list text only when nothing was added; this includes a
                    // response whose CONTEUDO has no RELACAO.
                    if (this.governancaAdapter.getCount() == 0) {
                        this.textViewEmptyListUnidades.setVisibility(View.VISIBLE);
                        this.textViewEmptyListUnidades.setText("Nenhuma unidade filtrada.");
                    }

                    // When present, LINHA replaces the summary line; otherwise the previous text
                    // stays.
                    if(jsonObjectConteudo.has("LINHA")) {
                        this.textViewLinha.setText(jsonObjectConteudo.getString("LINHA"));
                    }
                } else {
                    // Without CONTEUDO, the server's MSG is shown and the user is sent to the home
                    // screen, finishing this one. A missing MSG makes getString throw, which lands
                    // in the catch below instead.
                    String responsestring = jsonObject.getJSONArray("result").getJSONObject(0).getString("MSG");
                    Utils.message(this.context, responsestring);

                    Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        } catch (Exception e) {
            // Any shape mismatch, such as an empty result array, ends here with the connectivity
            // text; items already added stay in the list.
            this.textViewEmptyListUnidades.setVisibility(View.VISIBLE);
            this.textViewEmptyListUnidades.setText("Falha de conectividade com o ADMH.");
        }
    }

    /**
     * Re-reads the header text, colors and status-change permission each time the screen comes
     * back to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        carregaInformacoes();
        configuraAparencia();
        configuraPermissoes();
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialogs before destruction keeps their windows from outliving the
        // activity.
        dialogAlterarStatusGovernanca.dismiss();
        dialogObservacoesGovernanca.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        carregaInformacoes();
        configuraAparencia();
        configuraPermissoes();
    }

    /**
     * Header text: only the user name when razao_social is empty; otherwise razao_social,
     * pdv_automatizado_desc and the user name joined by " | ".
     */
    void carregaInformacoes() {
        if(Utils.getPreferences(this.context, "admh", "razao_social", "").equalsIgnoreCase("")) {
            this.textViewInfo.setText(Utils.getPreferences(this.context, "admh_login", "nome_usuario", ""));
        } else {
            this.textViewInfo.setText(Utils.getPreferences(this.context, "admh", "razao_social", "") + " | " + Utils.getPreferences(this.context, "admh_login", "pdv_automatizado_desc", "") + " | " + Utils.getPreferences(this.context, "admh_login", "nome_usuario", ""));
        }
    }

    /**
     * Hides the whole status-change bar unless the permission preference equals "S", ignoring
     * case.
     */
    void configuraPermissoes() {
        //Governanca
        if(Utils.getPreferences(this.context, "admh_login", "permissao_alterar_status_governanca", "S").toString().equalsIgnoreCase("S")) {
            this.linearLayoutAlterarStatus.setVisibility(View.VISIBLE);
        } else {
            this.linearLayoutAlterarStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Callers in onClick and in the maintenance dialog check for a non-empty selection first.
     * Builds {"RELACAO":[{"ID":id,"CODIGO":uh},...]} in selection order; for example, two selected
     * units give two objects. The JSON goes URL-encoded as the last path segment, after the status
     * and the encoded reason. EnviaComandoTask enables the screen again when the reply arrives.
     */
    public void alteraStatusUnidades(String statusGovernanca) throws Exception {
        Utils.enableComponentes(this.linearLayoutPrincipal, false);
        JSONObject jsonObjectList = new JSONObject();
        JSONArray jsonArrayListContas = new JSONArray();

        for(int ctrlSelectedItens = 0; ctrlSelectedItens < this.governancaAdapter.getselectItens().size(); ctrlSelectedItens++) {
            JSONObject jsonObjectConta = new JSONObject();
            GovernancaItem governancaItem = this.governancaAdapter.getselectItens().get(ctrlSelectedItens);

            jsonObjectConta.put("ID", governancaItem.getId());
            jsonObjectConta.put("CODIGO", governancaItem.getUh());

            jsonArrayListContas.put(jsonObjectConta);
        }

        jsonObjectList.put("RELACAO", jsonArrayListContas);

        // The maintenance dialog's reason field is read whatever the status is; an empty field
        // sends an empty encoded segment.
        String motivo = "";
        if(!this.editTextMotivo.getText().toString().equalsIgnoreCase("")) {
            motivo = this.editTextMotivo.getText().toString();
        }

        String url = String.format("http://%s:%s/admh/rest/TServerMethods1/Alterar_Status_Governanca/%s/%s/%s/%s/%s/%s/%s",
                Utils.getPreferences(this.context, "admh_rede", "host", ""),
                Utils.getPreferences(this.context, "admh_rede", "porta", ""),
                Utils.getPreferences(this.context, "admh_rede", "integrador", ""),
                Uri.encode(Utils.getPreferences(this.context, "admh_rede", "chave", "")),
                Utils.getPreferences(this.context, "admh_login", "id_usuario", ""),
                Uri.encode(Utils.getPreferences(this.context, "admh_login", "senha_usuario", "")),
                statusGovernanca,
                Uri.encode(motivo),
                Uri.encode(jsonObjectList.toString())
        );

        EnviaComandoTask enviaComandoTask = new EnviaComandoTask(url);
        enviaComandoTask.execute();
    }

    /**
     * Dispatches by view id. Checkbox-style views keep "0" or "1" in their tags. The four status
     * buttons first require a non-empty selection and swap their icon for a progress bar, which
     * EnviaComandoTask restores.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Select-all flips every item through the adapter, then re-checks the posting button,
            // so a list with a single valid unit can enable it this way.
            case R.id.imageViewTodasUnidades:
                try {
                    if(Integer.valueOf(this.imageViewTodasUnidades.getTag().toString()) == 0) {
                        this.imageViewTodasUnidades.setImageResource(R.drawable.checkbox);
                        this.governancaAdapter.selectUnselectAllItens(true);
                        this.imageViewTodasUnidades.setTag("1");
                    } else {
                        this.imageViewTodasUnidades.setImageResource(R.drawable.uncheckbox);
                        this.governancaAdapter.selectUnselectAllItens(false);
                        this.imageViewTodasUnidades.setTag("0");
                    }
                    configuraBotaoLancar();
                    this.governancaAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
                break;
            // These two toggles change only the tag and icon; the new value takes effect on the
            // next atualizaUnidades, for example a reload.
            case R.id.linearLayoutExibirNomes:
                try {
                    if(Integer.valueOf(this.imageViewExibirNomes.getTag().toString()) == 0) {
                        this.imageViewExibirNomes.setImageResource(R.drawable.checkbox);
                        this.imageViewExibirNomes.setTag("1");
                    } else {
                        this.imageViewExibirNomes.setImageResource(R.drawable.uncheckbox);
                        this.imageViewExibirNomes.setTag("0");
                    }
                } catch (Exception e) {
                }
                break;

            case R.id.linearLayoutExibirHospedes:
                try {
                    if(Integer.valueOf(this.imageViewExibirHospedes.getTag().toString()) == 0) {
                        this.imageViewExibirHospedes.setImageResource(R.drawable.checkbox);
                        this.imageViewExibirHospedes.setTag("1");
                    } else {
                        this.imageViewExibirHospedes.setImageResource(R.drawable.uncheckbox);
                        this.imageViewExibirHospedes.setTag("0");
                    }
                } catch (Exception e) {
                }
                break;

            case R.id.linearLayoutSujo:
                try {
                    if(this.governancaAdapter.getselectItens().size() > 0) {
                        this.progressBarSujo.setVisibility(View.VISIBLE);
                        this.imageViewSujo.setVisibility(View.INVISIBLE);

                        alteraStatusUnidades("SUJO");
                    } else {
                        Utils.message(this.context, "Pelo menos uma unidade deve ser selecionada para alterar o status.");
                    }
                } catch (Exception e) {
                    Utils.message(this.context, "onClick: SUJO");
                    Utils.enableComponentes(this.linearLayoutPrincipal, true);
                    this.progressBarSujo.setVisibility(View.INVISIBLE);
                    this.imageViewSujo.setVisibility(View.VISIBLE);
                }
                break;

            // Maintenance works differently from the other statuses: it only opens the reason
            // dialog, and the dialog's OK or Cancel handler later sends the request or restores
            // the icon.
            case R.id.linearLayoutManutencao:
                try {
                    if (this.governancaAdapter.getselectItens().size() > 0) {
                        this.progressBarManutencao.setVisibility(View.VISIBLE);
                        this.imageViewManutencao.setVisibility(View.INVISIBLE);

                        this.dialogAlterarStatusGovernanca.show();
                        this.editTextMotivo.setText("");
                        // Focus plus a forced toggle opens the keyboard for the reason field, even
                        // though the window's input mode keeps it hidden.
                        this.editTextMotivo.requestFocus();
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    } else {
                        Utils.message(this.context, "Pelo menos uma unidade deve ser selecionada para alterar o status.");
                    }
                } catch (Exception e) {
                    Utils.message(this.context, "onClick: Manutenção");
                    Utils.enableComponentes(this.linearLayoutPrincipal, true);
                    this.progressBarManutencao.setVisibility(View.INVISIBLE);
                    this.imageViewManutencao.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.linearLayoutLimpeza:
                try {
                    if(this.governancaAdapter.getselectItens().size() > 0) {
                        this.progressBarLimpeza.setVisibility(View.VISIBLE);
                        this.imageViewLimpeza.setVisibility(View.INVISIBLE);

                        alteraStatusUnidades("LIMPEZA");
                    } else {
                        Utils.message(this.context, "Pelo menos uma unidade deve ser selecionada para alterar o status.");
                    }
                } catch (Exception e) {
                    Utils.message(this.context, "onClick: Limpeza");
                    Utils.enableComponentes(this.linearLayoutPrincipal, true);
                    this.progressBarLimpeza.setVisibility(View.INVISIBLE);
                    this.imageViewLimpeza.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.linearLayoutLimpo:
                try {
                    if(this.governancaAdapter.getselectItens().size() > 0) {
                        this.progressBarLimpo.setVisibility(View.VISIBLE);
                        this.imageViewLimpo.setVisibility(View.INVISIBLE);

                        alteraStatusUnidades("LIMPO");
                    } else {
                        Utils.message(this.context, "Pelo menos uma unidade deve ser selecionada para alterar o status.");
                    }
                } catch (Exception e) {
                    Utils.message(this.context, "onClick: Limpo");
                    Utils.enableComponentes(this.linearLayoutPrincipal, true);
                    this.progressBarLimpo.setVisibility(View.INVISIBLE);
                    this.imageViewLimpo.setVisibility(View.VISIBLE);
                }
                break;

            // Reached only while the button is clickable. It also requires pdvDAO.buscarTodos() to
            // return at least one row. The first selected unit's id and uh go to
            // LancamentosActivity, together with the account type and a source marker, and
            // controle_padrao is reset to "0" beforehand.
            case R.id.linearLayoutLancar:
                try {
                    if(this.pdvDAO.buscarTodos().size() > 0) {
                        Bundle bundle = new Bundle();
                        GovernancaItem governancaItem = this.governancaAdapter.getselectItens().get(0);
                        bundle.putString("contaId", governancaItem.getId());
                        bundle.putString("numeroConta", governancaItem.getUh());
                        bundle.putString("tipoConta", "unidade");
                        Utils.setPreferences(this.context, "admh_lancamento", "controle_padrao", "0");
                        bundle.putString("activityAnterior", "governanca");

                        Intent intent = new Intent(this.context, LancamentosActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Utils.message(this.context, "Nenhum produto disponível para lançamento.");
                    }
                } catch (Exception e) {
                    Utils.message(this.context, "onClick: Lançamento");
                }
                break;
        }
    }

    /**
     * Adapter callback for a row's observations: fills the read-only text box and shows the
     * dialog.
     */
    @Override
    public void onMethodCallbackObservacoes(GovernancaItem governancaItem) {
        editTextObs.setText(governancaItem.getObservacoes());
        dialogObservacoesGovernanca.show();
    }

    /**
     * Fetches the list on a background thread. doInBackground returns null for a null or empty
     * body or for any exception, and onPostExecute treats null as a connectivity failure.
     */
    private class CarregaUnidadesTask extends AsyncTask<Boolean, JSONObject, JSONObject> {
        String url = null;
        public CarregaUnidadesTask(String url) {
            this.url = url;
        }

        @Override
        protected JSONObject doInBackground(Boolean... booleans) {
            JSONObject result = null;
            try {
                String callBackResult = Utils.loadData(this.url, "GET");
                if (callBackResult != null) {
                    if (callBackResult.length() > 0) {
                        result = new JSONObject(callBackResult);
                    }
                }
            } catch (Exception e) {
            }

            return result;
        }

        @Override
        protected void onPostExecute(final JSONObject jsonObject) {
            if (!isCancelled() && jsonObject != null) {
                atualizarUnidades(jsonObject);
            } else {
                textViewEmptyListUnidades.setVisibility(View.VISIBLE);
                textViewEmptyListUnidades.setText("Falha de conectividade com o ADMH.");
            }

            // These run on both outcomes and undo what atualizaUnidades set before starting the
            // task.
            listViewUnidades.setVisibility(View.VISIBLE);
            progressBarListUnidades.setVisibility(View.GONE);
            Utils.enableComponentes(linearLayoutPrincipal, true);
        }
    }

    /**
     * Same fetch-and-parse as CarregaUnidadesTask, used for status changes; on a parsed reply, the
     * first result's MSG is shown to the user.
     */
    private class EnviaComandoTask extends AsyncTask<Void, Boolean, JSONObject> {
        String url;
        public EnviaComandoTask(String url) {
            this.url = url;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject result = null;
            try {
                String callBackResult = Utils.loadData(this.url, "GET");
                if (callBackResult != null) {
                    if (callBackResult.length() > 0) {
                        result = new JSONObject(callBackResult);
                    }
                }
            } catch (Exception e) {
            }

            return result;
        }

        @Override
        protected void onPostExecute(final JSONObject jsonObject) {
            // Unlocks the screen first, so it becomes usable again even when the reply is missing
            // or malformed.
            Utils.enableComponentes(linearLayoutPrincipal, true);

            if (!isCancelled() && jsonObject != null) {
                try {
                    Utils.message(context, jsonObject.getJSONArray("result").getJSONObject(0).getString("MSG"));
                    // On success the list is reloaded, which also clears the current selection and
                    // the select-all checkbox.
                    atualizaUnidades();
                } catch (JSONException e) {
                    Utils.message(context, "Erro ao realizar tarefa. Entre em contato com o administrador. Retorno 1.");
                }
            } else {
                Utils.message(context, "Erro ao realizar tarefa. Entre em contato com o administrador. Retorno 2.");
            }

            // All four progress bars and icons are reset, because the task does not record which
            // status button started it.
            progressBarSujo.setVisibility(View.INVISIBLE);
            progressBarManutencao.setVisibility(View.INVISIBLE);
            progressBarLimpeza.setVisibility(View.INVISIBLE);
            progressBarLimpo.setVisibility(View.INVISIBLE);

            imageViewSujo.setVisibility(View.VISIBLE);
            imageViewManutencao.setVisibility(View.VISIBLE);
            imageViewLimpeza.setVisibility(View.VISIBLE);
            imageViewLimpo.setVisibility(View.VISIBLE);

            super.onPostExecute(jsonObject);
        }
    }
}
