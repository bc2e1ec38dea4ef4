/*
 * Runs the app's home screen: a set of tiles and a side drawer menu, each of which opens one
 * feature screen such as the account map, the menu, orders, check-in or housekeeping. onCreate
 * sets up the action bar, builds the drawer list and registers every tile with onClick, while
 * onItemClick handles drawer rows by their position. Which features are usable comes from flags in
 * the "admh_login" preferences: a flag other than S disables its entry, and a hotel flag other
 * than S hides check-in and housekeeping. The tiles are re-checked against these flags on every
 * onResume and onRestart, and the footer text is rebuilt there from the stored company,
 * point-of-sale and user names.
 */
package br.com.wellafen.app.admh_android_phone;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import br.com.wellafen.app.admh_android_phone.activity.CardapioActivity;
import br.com.wellafen.app.admh_android_phone.activity.CartaoConsumoActivity;
import br.com.wellafen.app.admh_android_phone.activity.CheckinActivity;
import br.com.wellafen.app.admh_android_phone.activity.ContasActivity;
import br.com.wellafen.app.admh_android_phone.activity.GovernancaActivity;
import br.com.wellafen.app.admh_android_phone.activity.LoginActivity;
import br.com.wellafen.app.admh_android_phone.activity.MenuConfigurarRedeActivity;
import br.com.wellafen.app.admh_android_phone.activity.MenuImportarActivity;
import br.com.wellafen.app.admh_android_phone.activity.OrdensServicoActivity;
import br.com.wellafen.app.admh_android_phone.activity.PainelInfoActivity;
import br.com.wellafen.app.admh_android_phone.activity.PedidosActivity;
import br.com.wellafen.app.admh_android_phone.adapter.MenuAdapter;
import br.com.wellafen.app.admh_android_phone.model.Menu;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the item listener of the drawer list and as the click listener of every tile, so
 * onItemClick and onClick are the navigation entry points; the only other one is the logout item
 * in onOptionsItemSelected.
 */
public class HomeActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = "HomeActivity";

    // layer menu
    private DrawerLayout drawer;
    /**
     * Created in initializeDrawer; onOptionsItemSelected asks it first, so a tap on the action
     * bar's home button opens or closes the drawer instead of reaching the logout check.
     */
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Obtained in initializeActionBar; it shows a custom layout and uses the tinted menu icon as
     * its home indicator.
     */
    private ActionBar actionBar;
    private ListView listViewMenu;
    /**
     * Replaced by a new adapter each time initializeMenu runs, which happens in onCreate and again
     * on every drawer click.
     */
    private MenuAdapter menuAdapter;

    /**
     * Application context stored in onCreate; every preference read and every Intent in this class
     * uses it, so it must be set before initializeMenu runs.
     */
    private Context context;

    /**
     * Footer text written by carregaInformacoes.
     */
    private TextView textViewInfo;
    /**
     * Passed to Utils.switchCollorIcons in configuraAparencia with black as the colour.
     */
    private LinearLayout linearLayoutMenus;
    private LinearLayout linearLayoutDescription;
    /**
     * Row shown or set to GONE by exibirCheckinGovernanca, depending on the hotel flag.
     */
    private LinearLayout linearLayoutCheckinGovernanca;

    // mapa de contas
    private LinearLayout linearLayoutMapaContas;
    /**
     * The image and label are switched between their enabled and disabled looks by
     * habilitarMapaContas.
     */
    private ImageView imageViewMapaContas;
    private TextView textViewMapaContas;

    /**
     * Like the import, network, card and service-order tiles, this one gets no permission check
     * and stays clickable whatever the stored flags are.
     */
    private LinearLayout linearLayoutCardapio;

    private LinearLayout linearLayoutImportar;
    private LinearLayout linearLayoutConfigurarRede;

    // checkin
    private LinearLayout linearLayoutCheckin;
    /**
     * The image and label are switched between their enabled and disabled looks by
     * habilitarCheckin.
     */
    private ImageView imageViewCheckin;
    private TextView textViewCheckin;

    private LinearLayout linearLayoutPedidos;
    /**
     * The image and label are switched between their enabled and disabled looks by
     * habilitarPedidos.
     */
    private ImageView imageViewPedidos;
    private TextView textViewPedidos;

    private LinearLayout linearLayoutConsultarCartao;

    // governanca
    private LinearLayout linearLayoutGovernanca;
    /**
     * The image and label are switched between their enabled and disabled looks by
     * habilitarGovernanca.
     */
    private ImageView imageViewGovernanca;
    private TextView textViewGovernanca;

    // painel de informacoes
    private LinearLayout linearLayoutPainelInfo;
    /**
     * The image and label are switched between their enabled and disabled looks by
     * habilitarPainelInfo.
     */
    private ImageView imageViewPainelInfo;
    private TextView textViewPainelInfo;

    private LinearLayout linearLayoutOrdemServico;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The action bar window feature is requested before super.onCreate and setContentView,
        // because Android accepts window features only before content is added.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        // propriedades gerais
        context = getApplicationContext();

        // Keeps the soft keyboard hidden when this screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The order matters: initializeMenu reads preferences through context, which is set just
        // above, and drawerToggle must exist before any options item reaches
        // onOptionsItemSelected.
        initializeActionBar();
        initializeMenu();
        initializeDrawer();

        textViewInfo = (TextView) findViewById(R.id.textViewInfo);
        linearLayoutMenus = (LinearLayout) findViewById(R.id.linearLayoutMenus);
        linearLayoutDescription = (LinearLayout) findViewById(R.id.linearLayoutDescription);
        linearLayoutCheckinGovernanca = (LinearLayout) findViewById(R.id.linearLayoutCheckinGovernanca);

        //configuracao do mapa de contas
        linearLayoutMapaContas = (LinearLayout) findViewById(R.id.linearLayoutMapaContas);
        // setOnClickListener also makes a view clickable, so the permission checks must run
        // afterwards; they do, in onResume, where their setClickable(false) is not undone.
        linearLayoutMapaContas.setOnClickListener(this);
        imageViewMapaContas = (ImageView) findViewById(R.id.imageViewMapaContas);
        textViewMapaContas = (TextView) findViewById(R.id.textViewMapaContas);

        linearLayoutCardapio = (LinearLayout) findViewById(R.id.linearLayoutCardapio);
        linearLayoutCardapio.setOnClickListener(this);

        linearLayoutImportar = (LinearLayout) findViewById(R.id.linearLayoutImportar);
        linearLayoutImportar.setOnClickListener(this);

        linearLayoutConfigurarRede = (LinearLayout) findViewById(R.id.linearLayoutConfigurarRede);
        linearLayoutConfigurarRede.setOnClickListener(this);

        //configuracao do checkin
        linearLayoutCheckin = (LinearLayout) findViewById(R.id.linearLayoutCheckin);
        linearLayoutCheckin.setOnClickListener(this);
        imageViewCheckin = (ImageView) findViewById(R.id.imageViewCheckin);
        textViewCheckin = (TextView) findViewById(R.id.textViewCheckin);

        //configuracao dos pedidos enviados
        linearLayoutPedidos = (LinearLayout) findViewById(R.id.linearLayoutPedidos);
        linearLayoutPedidos.setOnClickListener(this);
        imageViewPedidos = (ImageView) findViewById(R.id.imageViewPedidos);
        textViewPedidos = (TextView) findViewById(R.id.textViewPedidos);

        linearLayoutConsultarCartao = (LinearLayout) findViewById(R.id.linearLayoutConsultarCartao);
        linearLayoutConsultarCartao.setOnClickListener(this);

        //configuracao da governanca
        linearLayoutGovernanca = (LinearLayout) findViewById(R.id.linearLayoutGovernanca);
        linearLayoutGovernanca.setOnClickListener(this);
        imageViewGovernanca = (ImageView) findViewById(R.id.imageViewGovernanca);
        textViewGovernanca = (TextView) findViewById(R.id.textViewGovernanca);

        //configuracao do painel de informacoes
        linearLayoutPainelInfo = (LinearLayout) findViewById(R.id.linearLayoutPainelInfo);
        linearLayoutPainelInfo.setOnClickListener(this);
        imageViewPainelInfo = (ImageView) findViewById(R.id.imageViewPainelInfo);
        textViewPainelInfo = (TextView) findViewById(R.id.textViewPainelInfo);

        linearLayoutOrdemServico = (LinearLayout) findViewById(R.id.linearLayoutOrdemServico);
        linearLayoutOrdemServico.setOnClickListener(this);

        // The footer is filled here and again in onResume, which follows onCreate; tile
        // permissions and colours are set only from onResume and onRestart.
        carregaInformacoes();
    }

    /**
     * config the action bar
     */
    private void initializeActionBar() {

        //get the actionbar
        actionBar = getSupportActionBar();

        //alguns settings
        actionBar.setBackgroundDrawable(new ColorDrawable(Utils.DEFAULT_COLLOR_ACTION_BAR));
        // The title and logo are hidden and the custom layout is shown instead; the up button is
        // enabled so that the menu icon set below appears on the left and sends its taps to
        // onOptionsItemSelected.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        //set custom view on action bar
        View viewActionBar = getLayoutInflater().inflate(R.layout.actionbar_with_menu, null);
        // The layout is inflated with no parent, so the action bar decides its layout parameters.
        actionBar.setCustomView(viewActionBar);

        //show the left menu
        Drawable drawable = getResources().getDrawable(R.drawable.ic_menu);
        // SRC_ATOP keeps the icon's shape from its own alpha but paints it in the action bar's
        // icon colour.
        drawable.setColorFilter(Utils.DEFAULT_COLLOR_ICON_FONT_ACTION_BAR, PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(drawable);
    }

    /**
     * initialize the menu adapter
     */
    private void initializeMenu() {

        //texto e os icones do menu
        String[] menuText = new String[] {"Home", "Mapa de Contas", "Card\u00E1pio", "Consultar Cart\u00E3o", "An\u00E1lise de Pedidos", "Informa\u00E7\u00F5es", "Ordem de servi\u00E7o", "Configurar Rede", "Importar Dados", "Check-in", "Governan\u00E7a"};
        // The text and icon arrays run in parallel, in the order onItemClick's switch expects: 0
        // Home, 1 account map, 2 menu, 3 card lookup, 4 order analysis, 5 information panel, 6
        // service orders, 7 network setup, 8 data import, 9 check-in, 10 housekeeping.
        int[] menuIcons = new int[] {R.drawable.home, R.drawable.contas, R.drawable.cardapio, R.drawable.consultar_cartao, R.drawable.pedidos, R.drawable.painel_info, R.drawable.ordem_servico, R.drawable.configurar_rede, R.drawable.importar, R.drawable.checkin, R.drawable.governanca};

        //habilita todos os itens do menu
        final boolean enable[] = new boolean[] {true, true, true, true, true, true, true, true, true, true, true};

        //controle de permissoes

        //desabilita o mapa de contas
        if(!Utils.getPreferences(context, "admh_login", "permissao_mapa_contas", "S").toString().equalsIgnoreCase("S")) {
            // Each permission flag is compared with S ignoring case, with S passed as the default
            // argument; for example, a stored "n" for permissao_mapa_contas turns enable[1] off,
            // so row 1's Menu object is marked not enabled.
            enable[1] = false;
        }

        //desabilita o check-in
        if(!Utils.getPreferences(context, "admh_login", "permissao_previa_check_in", "S").toString().equalsIgnoreCase("S")) {
            enable[9] = false;
        }

        //desabilita o pedido
        if(!Utils.getPreferences(context, "admh_login", "permissao_analise_pedido", "S").toString().equalsIgnoreCase("S")) {
            enable[4] = false;
        }

        //desabilita a governanca
        if(!Utils.getPreferences(context, "admh_login", "permissao_lista_governanca", "S").toString().equalsIgnoreCase("S")) {
            enable[10] = false;
        }

        //desabilita o painel de informacoes
        if(!Utils.getPreferences(context, "admh_login", "permissao_painel_informacoes", "S").toString().equalsIgnoreCase("S")) {
            enable[5] = false;
        }

        //exibe todos os itens do menu
        final boolean visible[] = new boolean[] {true, true, true, true, true, true, true, true, true, true, true};

        //oculta itens relativos a usuarios que nao sao de hoteis
        if(!Utils.getPreferences(context, "admh_login", "hotel", "S").toString().equalsIgnoreCase("S")) {
            // A hotel flag other than S marks rows 9 and 10 as not visible; enable and visible are
            // separate arrays, so a row can be enabled and still hidden.
            visible[10] = false;
            visible[9] = false;
        }

        //list of menus
        List<Menu> listMenu = new ArrayList<>();

        //create a new menu
        Menu listItem;

        // The loop bound is fixed at 11, so menuText, menuIcons, enable and visible must each keep
        // at least 11 entries and stay aligned when a row is added or moved.
        for (int i = 0; i < 11; i++) {
            listItem = new Menu();

            listItem.setIconId(menuIcons[i]);
            listItem.setName(menuText[i]);
            listItem.setEnable(enable[i]);
            listItem.setVisible(visible[i]);

            listMenu.add(listItem);
        }

        //get the list of menu
        listViewMenu = (ListView) findViewById(R.id.menuList);

        // The drawer list gets the same background colour as the action bar.
        listViewMenu.setBackgroundColor(Utils.DEFAULT_COLLOR_ACTION_BAR);

        //initialize the adapter
        menuAdapter = new MenuAdapter(HomeActivity.this, listMenu);

        //defines the adapter
        listViewMenu.setAdapter(menuAdapter);

        //define the click in the item, listener on listViewMenu
        listViewMenu.setOnItemClickListener(HomeActivity.this);
    }

    /**
     * Initialize the drawer menu
     */
    private void initializeDrawer() {

        //get the layout hierarchy
        drawer = (DrawerLayout) findViewById(R.id.drawer);

        //initializer the drawer toggle listener
        drawerToggle = new ActionBarDrawerToggle(HomeActivity.this, drawer, R.drawable.ic_menu, R.string.drawer_opened_desc, R.string.drawer_closed_desc) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // invalidateOptionsMenu makes Android rebuild the options menu, so
                // onCreateOptionsMenu runs again and re-tints the icons after each open or close.
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }
        };

        //define the toggle drawer on the layout
        drawer.setDrawerListener(drawerToggle);
    }

    /**
     * Handles clicks on the items of listViewMenu
     *
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The drawer list is rebuilt from the current preferences before navigating, with a new
        // adapter replacing the old one.
        initializeMenu();

        //fecha o drawer (menu lateral)
        drawer.closeDrawers();

        Intent intent;

        // Positions are the row indexes of the list built in initializeMenu, so this switch has to
        // change together with menuText; a position outside 0 to 10 does nothing apart from
        // closing the drawer.
        switch (position) {
            case 0:
                //home
                intent = new Intent(context, HomeActivity.class);
                // Each case builds its Intent from the application context with
                // FLAG_ACTIVITY_NEW_TASK and starts it from this activity; position 0 starts
                // HomeActivity itself.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case 1:
                //mapa de contas
                intent = new Intent(context, ContasActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case 2:
                //cardapio menu
                intent = new Intent(context, CardapioActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case 3:
                //consultar cartao
                intent = new Intent(context, CartaoConsumoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case 4:
                //analise de pedidos
                intent = new Intent(context, PedidosActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case 5:
                //informacoes
                intent = new Intent(context, PainelInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case 6:
                //ordem de servicos
                intent = new Intent(context, OrdensServicoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case 7:
                //configurar rede
                intent = new Intent(context, MenuConfigurarRedeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case 8:
                //importar dados
                intent = new Intent(context, MenuImportarActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case 9:
                //check-in
                intent = new Intent(context, CheckinActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case 10:
                //governanca

                intent = new Intent(context, GovernancaActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {

        //use menu layout in menu
        getMenuInflater().inflate(R.menu.menu, menu);

        //adiciona a opção sair
        menu.findItem(R.id.ic_logout)
                .setVisible(true)
                .setIcon(R.drawable.ic_menu_logout)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        // Every item icon that exists is tinted with the action bar's icon colour; items without
        // an icon are skipped.
        for (int i = 0; i < menu.size(); i++) {
            Drawable drawable = menu.getItem(i).getIcon();
            if(drawable != null) {
                // mutate gives this icon its own drawable state, so the colour filter does not
                // carry over to other uses of the same resource.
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

        // Activate the navigation drawer toggle
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        //logout
        if(item.getItemId() == R.id.ic_logout) {
            //exit
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            // Logout goes back to LoginActivity: CLEAR_TOP removes the activities above an
            // existing LoginActivity in the task, SINGLE_TOP reuses that instance when it is on
            // top, and finish closes this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            startActivity(intent);
            finish();
        }

        // After a logout, control still reaches super, so the value returned comes from the
        // superclass's own handling of the item.
        return super.onOptionsItemSelected(item);
    }

    private void loadLink(String url) {

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));

        startActivity(i);
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and after every return to this screen, so flags changed while this
        // screen was not in front are applied again to the footer, the tiles and the hotel row.
        super.onResume();
        carregaInformacoes();
        configuraPermissoes();
        configuraAparencia();
    }

    @Override
    protected void onRestart() {
        // Android calls onStart and onResume after onRestart, so on a return these three methods
        // run twice in a row; each one only sets view state from preferences, so the second pass
        // gives the same result.
        super.onRestart();
        carregaInformacoes();
        configuraPermissoes();
        configuraAparencia();
    }

    @Override
    public void onClick(View v) {

        Intent intent;

        // Each tile id registered in onCreate maps to one screen; a tile switched off by
        // setClickable(false) in a habilitar method delivers no touch click here, and an id with
        // no case does nothing.
        switch (v.getId()) {
            case R.id.linearLayoutMapaContas:
                //mapa de contas
                try {
                    intent = new Intent(context, ContasActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Utils.message(context, "onClick: Mapa de Contas");
                }
                break;
            case R.id.linearLayoutCardapio:
                //cardapio menu
                try {
                    intent = new Intent(context, CardapioActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Utils.message(context, "onClick: Cardápio");
                }
                break;
            case R.id.linearLayoutImportar:
                //importar dados
                try {
                    intent = new Intent(context, MenuImportarActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Utils.message(context, "onClick: Importar");
                }
                break;
            case R.id.linearLayoutConfigurarRede:
                //configurar rede
                try {
                    intent = new Intent(context, MenuConfigurarRedeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Utils.message(context, "onClick: Configurar Rede");
                }
                break;
            case R.id.linearLayoutCheckin:
                //check-in
                try {
                    intent = new Intent(context, CheckinActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Utils.message(context, "onClick: Checkin");
                }
                break;
            case R.id.linearLayoutPedidos:
                //analise de pedidos
                try {
                    intent = new Intent(context, PedidosActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Utils.message(context, "onClick: Análise de Pedidos");
                }
                break;
            case R.id.linearLayoutConsultarCartao:
                //consultar cartao
                try {
                    intent = new Intent(context, CartaoConsumoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Utils.message(context, "onClick: Cartão de Consumo");
                }
                break;
            case R.id.linearLayoutGovernanca:
                //governanca
                try {
                    intent = new Intent(context, GovernancaActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Utils.message(context, "onClick: Governança");
                }
                break;
            case R.id.linearLayoutPainelInfo:
                //painel de informacoes
                try {
                    intent = new Intent(context, PainelInfoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Utils.message(context, "onClick: Painel de informações");
                }
                break;
            case R.id.linearLayoutOrdemServico:
                //ordem de servicos
                try {
                    intent = new Intent(context, OrdensServicoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Utils.message(context, "onClick: Ordem de Serviço");
                }
                break;
        }
    }

    /**
     * Funcao para carregar as informacoes
     */
    void carregaInformacoes() {

        // The company name comes from the "admh" preferences, while the point-of-sale text and
        // user name come from "admh_login".
        String razaoSocial = Utils.getPreferences(context, "admh", "razao_social", "");

        // Example: razao_social "Empresa A", pdv_automatizado_desc "PDV 1" and nome_usuario "op1"
        // give "Empresa A | PDV 1 | op1"; an empty company name, compared ignoring case, shows
        // only "op1".
        if(razaoSocial.equalsIgnoreCase("")) {
            textViewInfo.setText(Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
        } else {
            textViewInfo.setText(Utils.getPreferences(context, "admh", "razao_social","")
                    + " | "
                    + Utils.getPreferences(context, "admh_login", "pdv_automatizado_desc", "")
                    + " | "
                    + Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
        }
    }

    /**
     * Funcao para configurar as cores
     */
    void configuraAparencia() {
        // switchCollorIcons is applied to the tile container with black; the account-map image's
        // colour filter is then cleared, so that image is drawn with no filter.
        Utils.switchCollorIcons(linearLayoutMenus, Color.parseColor("#000000"));
        imageViewMapaContas.clearColorFilter();
        // The footer takes the footer colour as its background and the app's background colour for
        // its text.
        linearLayoutDescription.setBackgroundColor(Utils.DEFAULT_COLLOR_RODAPE);
        textViewInfo.setTextColor(Utils.DEFAULT_COLLOR_BACKGROUND);

        // Same hotel test as in initializeMenu, so the check-in and housekeeping tiles disappear
        // together with their drawer rows.
        if(Utils.getPreferences(context, "admh_login", "hotel", "S").toString().equalsIgnoreCase("S")) {
            exibirCheckinGovernanca(true);
        } else {
            exibirCheckinGovernanca(false);
        }
    }

    /**
     * Funcao para configurar as permissoes
     */
    void configuraPermissoes() {
        //verifica a permissao para o mapa de contas
        if(Utils.getPreferences(context, "admh_login", "permissao_mapa_contas", "S").toString().equalsIgnoreCase("S")) {
            habilitarMapaContas(true);
        } else {
            habilitarMapaContas(false);
        }

        //verifica a permissao para o check-in
        if(Utils.getPreferences(context, "admh_login", "permissao_previa_check_in", "S").toString().equalsIgnoreCase("S")) {
            habilitarCheckin(true);
        } else {
            habilitarCheckin(false);
        }

        //verifica a permissao para os pedidos
        if(Utils.getPreferences(context, "admh_login", "permissao_analise_pedido", "S").toString().equalsIgnoreCase("S")) {
            habilitarPedidos(true);
        } else {
            habilitarPedidos(false);
        }

        //verifica a permissao para a governanca
        if(Utils.getPreferences(context, "admh_login", "permissao_lista_governanca", "S").toString().equalsIgnoreCase("S")) {
            habilitarGovernanca(true);
        } else {
            habilitarGovernanca(false);
        }

        //verifica a permissao para o painel de informacoes
        if(Utils.getPreferences(context, "admh_login", "permissao_painel_informacoes", "S").toString().equalsIgnoreCase("S")) {
            habilitarPainelInfo(true);
        } else {
            habilitarPainelInfo(false);
        }
    }

    /**
     * Funcao para exibir o check-in e a governanca
     *
     * @param exibir true para exibir, false para ocultar
     */
    void exibirCheckinGovernanca(boolean exibir) {
        // GONE rather than INVISIBLE, so the hidden row takes no space and the tiles below it move
        // up.
        if(exibir) {
            linearLayoutCheckinGovernanca.setVisibility(View.VISIBLE);
        } else {
            linearLayoutCheckinGovernanca.setVisibility(View.GONE);
        }
    }

    /**
     * Disabling keeps the tile on screen but makes it unclickable and swaps in the contas2 image
     * and the button_disable colour; enabling restores contas and button_enable, so repeated calls
     * with the same value change nothing.
     */
    void habilitarMapaContas(boolean habilitar) {
        //habilita ou desabilita o mapa de contas
        if(habilitar) {
            linearLayoutMapaContas.setClickable(true);
            imageViewMapaContas.setImageResource(R.drawable.contas);
            textViewMapaContas.setTextColor(getResources().getColor(R.color.button_enable));
        } else {
            linearLayoutMapaContas.setClickable(false);
            imageViewMapaContas.setImageResource(R.drawable.contas2);
            textViewMapaContas.setTextColor(getResources().getColor(R.color.button_disable));
        }
    }

    /**
     * Same pattern as habilitarMapaContas, with the checkin and checkin2 images.
     */
    void habilitarCheckin(boolean habilitar) {
        //habilita ou desabilita o check-in
        if(habilitar) {
            linearLayoutCheckin.setClickable(true);
            imageViewCheckin.setImageResource(R.drawable.checkin);
            textViewCheckin.setTextColor(getResources().getColor(R.color.button_enable));
        } else {
            linearLayoutCheckin.setClickable(false);
            imageViewCheckin.setImageResource(R.drawable.checkin2);
            textViewCheckin.setTextColor(getResources().getColor(R.color.button_disable));
        }
    }

    /**
     * Same pattern as habilitarMapaContas, with the pedidos and pedidos2 images.
     */
    void habilitarPedidos(boolean habilitar) {
        //habilita ou desabilita os pedidos
        if(habilitar) {
            linearLayoutPedidos.setClickable(true);
            imageViewPedidos.setImageResource(R.drawable.pedidos);
            textViewPedidos.setTextColor(getResources().getColor(R.color.button_enable));
        } else {
            linearLayoutPedidos.setClickable(false);
            imageViewPedidos.setImageResource(R.drawable.pedidos2);
            textViewPedidos.setTextColor(getResources().getColor(R.color.button_disable));
        }
    }

    /**
     * Same pattern as habilitarMapaContas, with the governanca and governanca2 images.
     */
    void habilitarGovernanca(boolean habilitar) {
        //habilita ou desabilita a governanca
        if(habilitar) {
            linearLayoutGovernanca.setClickable(true);
            imageViewGovernanca.setImageResource(R.drawable.governanca);
            textViewGovernanca.setTextColor(getResources().getColor(R.color.button_enable));
        } else {
            linearLayoutGovernanca.setClickable(false);
            imageViewGovernanca.setImageResource(R.drawable.governanca2);
            textViewGovernanca.setTextColor(getResources().getColor(R.color.button_disable));
        }
    }

    /**
     * Same pattern as habilitarMapaContas, with the painel_info and painel_info2 images.
     */
    void habilitarPainelInfo(boolean habilitar) {
        //habilita ou desabilita o painel de informacoes
        if(habilitar) {
            linearLayoutPainelInfo.setClickable(true);
            imageViewPainelInfo.setImageResource(R.drawable.painel_info);
            textViewPainelInfo.setTextColor(getResources().getColor(R.color.button_enable));
        } else {
            linearLayoutPainelInfo.setClickable(false);
            imageViewPainelInfo.setImageResource(R.drawable.painel_info2);
            textViewPainelInfo.setTextColor(getResources().getColor(R.color.button_disable));
        }
    }
}
