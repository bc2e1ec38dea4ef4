/*
 * Shows the product catalogue of one point of sale as an expandable list: each group description
 * is a header and the group's products are its children, with a side drawer for moving between app
 * screens. onCreate must run in order. It sets the context, builds the action bar, drawer menu and
 * DAOs, then fills the point-of-sale spinner from pdvDAO.buscarValidos(). It selects the stored
 * default code, writes the actual selection back as the default, and finally calls
 * atualizaCardapio. Later spinner changes and the reload button store the new code in pdvId and
 * call atualizaCardapio again. onResume and onRestart refresh the footer text and colours from
 * stored preferences.
 */
package br.com.wellafen.app.admh_android_phone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import br.com.wellafen.app.admh_android_phone.HomeActivity;
import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.adapter.ExpandableListAdapter;
import br.com.wellafen.app.admh_android_phone.adapter.MenuAdapter;
import br.com.wellafen.app.admh_android_phone.db.GrupoProdutoDAO;
import br.com.wellafen.app.admh_android_phone.db.PdvDAO;
import br.com.wellafen.app.admh_android_phone.db.ProdutoCompletoDAO;
import br.com.wellafen.app.admh_android_phone.model.GrupoProduto;
import br.com.wellafen.app.admh_android_phone.model.Menu;
import br.com.wellafen.app.admh_android_phone.model.Pdv;
import br.com.wellafen.app.admh_android_phone.model.ProdutoCompleto;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The child and group click callbacks both return false, so the ExpandableListView keeps its own
 * handling, such as expanding and collapsing a group when its header is tapped.
 */
public class CardapioActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, ExpandableListView.OnChildClickListener,
        AdapterView.OnItemSelectedListener, ExpandableListView.OnGroupClickListener {

    private static final String TAG = "CardapioActivity";

    private ActionBar actionBar;

    private Activity activity;

    private Context context;

    private DrawerLayout drawer;
    private ActionBarDrawerToggle drawerToggle;
    private ListView listViewMenu;
    private MenuAdapter menuAdapter;

    private Spinner spinnerPdv;
    private ArrayAdapter pdvAdapter;

    private ExpandableListView expandableListView;
    private ExpandableListAdapter adapter;

    private LinearLayout linearLayoutPrincipal;
    private LinearLayout linearLayoutDescription;
    private TextView textViewInfo;

    /**
     * Code of the point of sale whose catalogue is shown; "0" means no default was stored, and
     * atualizaCardapio queries with whatever value this holds.
     */
    private String pdvId = "0";

    private GrupoProdutoDAO grupoProdutoDAO;
    /**
     * Rows returned by the last grupoProdutoDAO.buscarPorPdv call, which can include several
     * groups with the same description.
     */
    private List<GrupoProduto> listGrupoProdutoDB;

    private PdvDAO pdvDAO;

    private ProdutoCompletoDAO produtoCompletoDAO;

    /**
     * Group descriptions in display order, rebuilt by each atualizaCardapio call, and the map from
     * description to that group's products that is handed to the adapter with them.
     */
    private List<String> listGrupoProduto;
    private HashMap<String, List<ProdutoCompleto>> hashMapProduto;

    /**
     * Stays false until the first spinner selection callback. Android delivers that callback for
     * the initial selection after layout, and it only sets this flag, so the load already done in
     * onCreate is not repeated.
     */
    private boolean initializedSpinnerPdv;

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this has to come before
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cardapio);
        // The application context is assigned before initializeMenu, because that method reads
        // permission preferences through this field.
        context = getApplicationContext();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        initializeActionBar();

        initializeMenu();

        initializeDrawer();

        // Must be assigned before the ExpandableListAdapter is built below, which receives this
        // field.
        activity = this;

        //Pegar controles da tela
        linearLayoutPrincipal = (LinearLayout) findViewById(R.id.linearLayoutPrincipal);
        linearLayoutDescription = (LinearLayout) findViewById(R.id.linearLayoutDescription);
        textViewInfo = (TextView) findViewById(R.id.textViewInfo);

        //Instanciar os DAO's
        grupoProdutoDAO = new GrupoProdutoDAO(this);
        pdvDAO = new PdvDAO(this);
        produtoCompletoDAO = new ProdutoCompletoDAO(this);

        listGrupoProduto = new ArrayList<>();
        hashMapProduto = new HashMap<>();

        // Listview on child click listener
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        expandableListView.setOnGroupClickListener(this);
        expandableListView.setOnChildClickListener(this);

        // atualizaCardapio clears and refills this adapter, so it must exist before the first call
        // at the end of onCreate.
        adapter = new ExpandableListAdapter(expandableListView, activity);

        expandableListView.setAdapter(adapter);



        // Adicionar os pdvs no spinner
        spinnerPdv = (Spinner) findViewById(R.id.spinnerPdv);

        // Items come from pdvDAO.buscarValidos(). The drop-down rows alternate backgrounds by
        // position parity: position 0 gets "#DCDCDC", position 1 gets "#FEFEFE", position 2 gets
        // "#DCDCDC" again.
        pdvAdapter = new ArrayAdapter<Pdv>(this, R.layout.item, pdvDAO.buscarValidos()) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                if (position % 2 == 1) {
                    view.setBackgroundColor(Color.parseColor("#FEFEFE"));
                } else {
                    view.setBackgroundColor(Color.parseColor("#DCDCDC"));
                }
                return view;
            }
        };
        pdvAdapter.setDropDownViewResource(R.layout.item);
        spinnerPdv.setAdapter(pdvAdapter);
        spinnerPdv.setOnItemSelectedListener(this);


        //Selecionar pdv no spinner
        pdvId = Utils.getPreferences(context, "admh", "pdv_padrao", "0");

        // Compares codes case-insensitively and selects the first match. If there is no match, or
        // the value is "0", the spinner stays on its first item.
        if (!pdvId.equalsIgnoreCase("0")) {
            for (int i = 0; i < pdvAdapter.getCount(); i++) {
                Pdv pdv = (Pdv) pdvAdapter.getItem(i);
                if (pdv.getCodigo().equalsIgnoreCase(pdvId)) {
                    spinnerPdv.setSelection(i);
                    break;
                }
            }
        }

        //Força a salvar o pdv selecionado
        try {
            // Writing the current selection back makes the first point of sale the stored default
            // when nothing matched. With an empty spinner, getSelectedItem returns null, the
            // exception is swallowed, and pdvId keeps the value read above.
            Utils.setPreferences(context, "admh", "pdv_padrao", ((Pdv) spinnerPdv.getSelectedItem()).getCodigo().toString());
            pdvId = ((Pdv) spinnerPdv.getSelectedItem()).getCodigo().toString();
        } catch (Exception pdvException) {
        }


        atualizaCardapio();

    }

    /**
     * Relies on the action bar feature requested in onCreate; getSupportActionBar would return
     * null without an action bar.
     */
    private void initializeActionBar() {
        actionBar = getSupportActionBar();

        actionBar.setBackgroundDrawable(new ColorDrawable(Utils.DEFAULT_COLLOR_ACTION_BAR));

        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        //Ativa o botão voltar.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        LayoutInflater mInflater = (LayoutInflater) getLayoutInflater();
        // Customizando a Action Bar
        View mCustomView = mInflater.inflate(R.layout.actionbar_with_menu, null);

        actionBar.setCustomView(mCustomView);


        Drawable drawable = getResources().getDrawable(R.drawable.ic_menu);
        // SRC_ATOP tints only the icon's opaque pixels. The tinted icon then becomes the up
        // indicator, so the home button shows the menu icon instead of an arrow.
        drawable.setColorFilter(Utils.DEFAULT_COLLOR_ICON_FONT_ACTION_BAR, PorterDuff.Mode.SRC_ATOP); // definindo a cor

        actionBar.setHomeAsUpIndicator(drawable);
    }

    /**
     * Builds the drawer entries from three parallel arrays of eleven elements each. An index is
     * both the menu position and the case number in onItemClick, so entries must stay in the same
     * order in every array and in that switch.
     */
    private void initializeMenu() {

        String[] menuItem = {"Home", "Mapa de Contas", "Card\u00e1pio", "Consultar Cart\u00e3o", "An\u00e1lise de Pedidos", "Informa\u00e7\u00f5es", "Ordem de servi\u00e7o", "Configurar Rede", "Importar Dados", "Check-in", "Governan\u00e7a"};

        int[] menuImagem = {R.drawable.home, R.drawable.contas, R.drawable.cardapio, R.drawable.consultar_cartao, R.drawable.pedidos, R.drawable.painel_info, R.drawable.ordem_servico, R.drawable.configurar_rede, R.drawable.importar, R.drawable.checkin,R.drawable.governanca};


        boolean[] menuHabilita = {true, true, true, true, true, true, true, true, true, true, true};

        //Menu Itens Lateral
        if (!Utils.getPreferences(context, "admh_login", "permissao_mapa_contas", "S").toString().equalsIgnoreCase("S")) {
            menuHabilita[1] = false;
        }

        if (!Utils.getPreferences(context, "admh_login", "permissao_previa_check_in", "S").toString().equalsIgnoreCase("S")) {
            menuHabilita[9] = false;
        }

        if (!Utils.getPreferences(context, "admh_login", "permissao_analise_pedido", "S").toString().equalsIgnoreCase("S")) {
            menuHabilita[4] = false;
        }

        if (!Utils.getPreferences(context, "admh_login", "permissao_lista_governanca", "S").toString().equalsIgnoreCase("S")) {
            menuHabilita[10] = false;
        }


        if (!Utils.getPreferences(context, "admh_login", "permissao_painel_informacoes", "S").toString().equalsIgnoreCase("S")) {
            menuHabilita[5] = false;
        }

        boolean[] menuVisivel = {true, true, true, true, true, true, true, true, true, true, true};

        if (!Utils.getPreferences(context, "admh_login", "hotel", "S").toString().equalsIgnoreCase("S")) {
            menuVisivel[10] = false;
            menuVisivel[9] = false;
        }

        List<Menu> menuList = new ArrayList<>();

        for (int i = 0; i < menuItem.length; i++) {

            Menu menu = new Menu();

            menu.setIconId(menuImagem[i]);
            menu.setName(menuItem[i]);
            menu.setEnable(menuHabilita[i]);
            menu.setVisible(menuVisivel[i]);

            menuList.add(menu);
        }


        listViewMenu = (ListView) findViewById(R.id.menuList);
        listViewMenu.setBackgroundColor(Utils.DEFAULT_COLLOR_ACTION_BAR);
        menuAdapter = new MenuAdapter(this, menuList);

        listViewMenu.setAdapter(menuAdapter);
        listViewMenu.setOnItemClickListener(this);


    }

    /**
     * The overridden callbacks call invalidateOptionsMenu on each open and close, which makes
     * Android rebuild the action bar items through onCreateOptionsMenu.
     */
    private void initializeDrawer() {

        drawer = (DrawerLayout) findViewById(R.id.drawer);
        drawerToggle = new ActionBarDrawerToggle(this, drawer, R.drawable.ic_menu, R.string.drawer_opened_desc, R.string.drawer_closed_desc) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The drawer list is rebuilt first, so permission changes stored since the last build are
        // reflected. The clicked position then selects the screen by its index in initializeMenu's
        // arrays.
        initializeMenu();
        drawer.closeDrawers();

        switch (position) {
            case 0:

                //Opcao Home

                Intent intentHome = new Intent(context, HomeActivity.class);
                intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intentHome);
                break;
            case 1:

                //Opcao Contas

                Intent intentContas = new Intent(context, ContasActivity.class);
                intentContas.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intentContas);
                break;
            // The catalogue entry starts another instance of this same activity, which goes
            // through onCreate again with the stored default point of sale.
            case 2:

                //Opcao Cardapio

                Intent intentCardapio = new Intent(context, CardapioActivity.class);
                intentCardapio.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intentCardapio);

                break;

            case 3:

                Intent intentCartao = new Intent(context, CartaoConsumoActivity.class);
                intentCartao.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intentCartao);

                break;

            case 4:
                //Opcao Pedidos

                Intent intentPedidos = new Intent(context, PedidosActivity.class);
                intentPedidos.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intentPedidos);
                break;

            case 5:
                //Opcao Painel de Informações
                Intent intentInfo = new Intent(context, PainelInfoActivity.class);
                intentInfo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intentInfo);
                break;

            case 6:

                Intent intentOrdem = new Intent(context, OrdensServicoActivity.class);
                intentOrdem.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intentOrdem);
                break;

            case 7:
                //Opcao Configurar Rede
                Intent intentRede = new Intent(context, MenuConfigurarRedeActivity.class);
                intentRede.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intentRede);
                break;

            case 8:
                //Menu Importar
                Intent intentImp = new Intent(context, MenuImportarActivity.class);
                intentImp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intentImp);
                break;

            case 9:
                //Opcao Checkin
                Intent intentCheckin = new Intent(context, CheckinActivity.class);
                intentCheckin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intentCheckin);
                break;

            case 10:
                //Opcao Governanca
                Intent intentGovernanca = new Intent(context, GovernancaActivity.class);
                intentGovernanca.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intentGovernanca);
                break;

            default:
                break;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {

        getMenuInflater().inflate(R.menu.menu, menu);
        // The three actions are made visible and given their icons here, regardless of their state
        // in the menu resource.
        menu.findItem(R.id.ic_logout).setVisible(true).setIcon(R.drawable.ic_menu_logout).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.findItem(R.id.ic_home).setVisible(true).setIcon(R.drawable.ic_menu_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.findItem(R.id.ic_reload).setVisible(true).setIcon(R.drawable.ic_menu_reload).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        // mutate() gives each icon its own state before the colour filter is set, so the tint does
        // not change the same drawable where it is used elsewhere.
        for (int i = 0; i < menu.size(); i++) {
            Drawable drawable = menu.getItem(i).getIcon();
            if (drawable != null) {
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

        Intent intent;

        // The drawer toggle handles the home/up button first, opening or closing the drawer, and
        // the switch is skipped in that case.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {

            case R.id.ic_home:
                intent = new Intent(this.getApplicationContext(), HomeActivity.class);
                // CLEAR_TOP with SINGLE_TOP removes the activities above an existing HomeActivity
                // instance and reuses it; finish() also closes this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            // Logout goes to LoginActivity with the same flags and also closes this screen.
            case R.id.ic_logout:
                intent = new Intent(this.getApplicationContext(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;

            case R.id.ic_reload:

                // Reloads using the current pdvId, picking up any data changed in the database
                // since the last load.
                atualizaCardapio();

                break;

            default:
                break;
        }

        // The selection is still passed to the superclass after Home, Logout or Reload has been
        // handled.
        return super.onOptionsItemSelected(item);
    }

    private void configuraAparencia() {

        // Colours come from Utils constants, so the footer is re-styled whenever onResume or
        // onRestart runs.
        linearLayoutDescription.setBackgroundColor(Utils.DEFAULT_COLLOR_RODAPE);
        textViewInfo.setTextColor(Utils.DEFAULT_COLLOR_BACKGROUND);

    }

    /**
     * Hands the URI to whichever activity handles ACTION_VIEW for it; if none does, startActivity
     * throws ActivityNotFoundException.
     */
    private void loadLink(String link) {
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setData(Uri.parse(link));
        startActivity(it);
    }

    /**
     * With no company name stored, the footer shows only the user name. Otherwise it joins three
     * values, for example "ACME | Bar | Ana" from razao_social, pdv_automatizado_desc and
     * nome_usuario.
     */
    void carregaInformacoes() {

        if (Utils.getPreferences(context, "admh", "razao_social", "").equalsIgnoreCase("")) {
            textViewInfo.setText(Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
        } else {
            textViewInfo.setText(Utils.getPreferences(context, "admh", "razao_social", "") + " | " + Utils.getPreferences(context, "admh_login", "pdv_automatizado_desc", "") + " | " + Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

        // Dispatches on the view id; the point-of-sale spinner is the only source handled.
        switch (parent.getId()) {

            case R.id.spinnerPdv:
                try {
                    // After the initial callback, each selection stores the chosen code as the new
                    // default, updates pdvId, and reloads the catalogue.
                    if (initializedSpinnerPdv) {
                        Utils.setPreferences(context, "admh", "pdv_padrao", ((Pdv) spinnerPdv.getSelectedItem()).getCodigo().toString());

                        pdvId = ((Pdv) spinnerPdv.getSelectedItem()).getCodigo().toString();

                        atualizaCardapio();

                    } else {
                        initializedSpinnerPdv = true;
                    }

                } catch (Exception e) {
                }

                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Clears the adapter, then loads the groups for pdvId. A null result leaves the list empty.
     * For each description seen for the first time, the products of that group are fetched with
     * buscarPorGrupo and stored under the description, and then the adapter receives the ordered
     * descriptions and the map.
     */
    public void atualizaCardapio() {

        adapter.clear();
        listGrupoProdutoDB = grupoProdutoDAO.buscarPorPdv(pdvId);

        if (listGrupoProdutoDB != null) {

            listGrupoProduto = new ArrayList<>();

            for (GrupoProduto grupoProduto : listGrupoProdutoDB) {
                // Groups are deduplicated by description, so a later group with the same text gets
                // no query of its own. For example, rows (1,"Bebidas"), (2,"Pratos"),
                // (3,"Bebidas") give headers ["Bebidas","Pratos"], and the "Bebidas" children come
                // from group 1.
                if (!listGrupoProduto.contains(grupoProduto.getDescricao())) {
                    listGrupoProduto.add(grupoProduto.getDescricao());
                    hashMapProduto.put(grupoProduto.getDescricao(), produtoCompletoDAO.buscarPorGrupo(pdvId, grupoProduto.getCodigo()));
                }
            }

            // notifyDataSetChanged follows the refill so the ExpandableListView redraws with the
            // new groups.
            adapter.addAll(listGrupoProduto, hashMapProduto);
            adapter.notifyDataSetChanged();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Footer text and colours are read again each time the screen becomes visible, so
        // preference changes made on other screens show up.
        carregaInformacoes();
        configuraAparencia();

    }

    @Override
    protected void onRestart() {

        super.onRestart();

        // When the screen returns from the stopped state, Android also calls onResume after this,
        // so the footer is refreshed in both methods.
        carregaInformacoes();
        configuraAparencia();

    }

}
