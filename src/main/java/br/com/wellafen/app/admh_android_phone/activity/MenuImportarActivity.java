/*
 * Downloads the whole reference data set from the ADMH server and rebuilds the local "admh.db"
 * database from it, and also hosts the navigation drawer used to move between screens. Tapping the
 * import area builds a GET URL from the "admh_rede" preferences and starts ImportaDadosTask. Its
 * doInBackground deletes the database and passes each JSON array under result[0].CONTEUDO to its
 * DAO, sending progress text to textViewStatus along the way. onPostExecute then hands the parsed
 * JSON to atualizaBotaoImportar on the main thread. On success, that method resets the "admh"
 * preferences, stores the sync time, company name and returned md5, may clear the saved login, and
 * opens LoginActivity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import br.com.wellafen.app.admh_android_phone.HomeActivity;
import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.adapter.MenuAdapter;
import br.com.wellafen.app.admh_android_phone.db.AtendenteDAO;
import br.com.wellafen.app.admh_android_phone.db.BandeiraDAO;
import br.com.wellafen.app.admh_android_phone.db.GrupoProdutoDAO;
import br.com.wellafen.app.admh_android_phone.db.OsAcaoDAO;
import br.com.wellafen.app.admh_android_phone.db.OsCampoDAO;
import br.com.wellafen.app.admh_android_phone.db.OsDepartamentoDAO;
import br.com.wellafen.app.admh_android_phone.db.OsGrupoEquipamentoDAO;
import br.com.wellafen.app.admh_android_phone.db.OsLocalDAO;
import br.com.wellafen.app.admh_android_phone.db.OsOcorrenciaDAO;
import br.com.wellafen.app.admh_android_phone.db.OsOrigemDAO;
import br.com.wellafen.app.admh_android_phone.db.OsSetorDAO;
import br.com.wellafen.app.admh_android_phone.db.OsTipoDAO;
import br.com.wellafen.app.admh_android_phone.db.PdvAutomatizadoDAO;
import br.com.wellafen.app.admh_android_phone.db.PdvDAO;
import br.com.wellafen.app.admh_android_phone.db.PdvProdutoDAO;
import br.com.wellafen.app.admh_android_phone.db.ProdutoDAO;
import br.com.wellafen.app.admh_android_phone.db.RecebimentoDAO;
import br.com.wellafen.app.admh_android_phone.db.TamanhoProdutoDAO;
import br.com.wellafen.app.admh_android_phone.db.TipoUHDAO;
import br.com.wellafen.app.admh_android_phone.db.UsuarioDAO;
import br.com.wellafen.app.admh_android_phone.db.UsuarioPortaImpressaoDAO;
import br.com.wellafen.app.admh_android_phone.model.Atendente;
import br.com.wellafen.app.admh_android_phone.model.Bandeira;
import br.com.wellafen.app.admh_android_phone.model.Menu;
import br.com.wellafen.app.admh_android_phone.model.OsAcao;
import br.com.wellafen.app.admh_android_phone.model.OsCampo;
import br.com.wellafen.app.admh_android_phone.model.OsDepartamento;
import br.com.wellafen.app.admh_android_phone.model.OsGrupoEquipamento;
import br.com.wellafen.app.admh_android_phone.model.OsLocal;
import br.com.wellafen.app.admh_android_phone.model.OsOcorrencia;
import br.com.wellafen.app.admh_android_phone.model.OsOrigem;
import br.com.wellafen.app.admh_android_phone.model.OsSetor;
import br.com.wellafen.app.admh_android_phone.model.OsTipo;
import br.com.wellafen.app.admh_android_phone.model.PdvAutomatizado;
import br.com.wellafen.app.admh_android_phone.model.TipoUH;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the click listener for the import area (onClick) and for the drawer list
 * (onItemClick), so both listeners are registered with `this`.
 */
public class MenuImportarActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "MenuImportarActivity";

    private ListView listViewMenu;
    private MenuAdapter menuAdapter;

    private DrawerLayout drawer;
    private ActionBarDrawerToggle drawerToggle;

    private ProgressBar progressBar;

    /**
     * Each DAO field stays null until doInBackground creates it, and only when that section is
     * present in the response. usuarioDAO is the exception that matters later:
     * atualizaBotaoImportar reads it after a successful import to check the saved user.
     */
    private AtendenteDAO atendenteDAO;
    private BandeiraDAO bandeiraDAO;
    private OsAcaoDAO osAcaoDAO;
    private OsCampoDAO osCampoDAO;
    private OsDepartamentoDAO osDepartamentoDAO;
    private OsGrupoEquipamentoDAO osGrupoEquipamentoDAO;
    private OsLocalDAO osLocalDAO;
    private OsOcorrenciaDAO osOcorrenciaDAO;
    private OsOrigemDAO osOrigemDAO;
    private OsSetorDAO osSetorDAO;
    private OsTipoDAO osTipoDAO;
    private GrupoProdutoDAO grupoProdutoDAO;
    private PdvDAO pdvDAO;
    private PdvAutomatizadoDAO pdvAutomatizadoDAO;
    private ProdutoDAO produtoDAO;
    private PdvProdutoDAO pdvProdutoDAO;
    private TamanhoProdutoDAO tamanhoProdutoDAO;
    private TipoUHDAO tipoUHDAO;
    private RecebimentoDAO recebimentoDAO;
    private UsuarioDAO usuarioDAO;
    private UsuarioPortaImpressaoDAO usuarioPortaImpressaoDAO;

    private ImageView imageViewImportar;
    private LinearLayout linearLayoutPrincipal;
    private LinearLayout linearLayoutDescription;
    private RelativeLayout relativeLayoutImportar;
    private TextView textViewInfo;
    private TextView textViewStatus;
    private ActionBar actionBar;
    /**
     * Application context used for preferences, intents, database deletion and DAO construction,
     * including from the background thread.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is added, so this call has to stay
        // ahead of super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_importar);

        // Must be set before initializeMenu runs, because that method passes context to
        // Utils.getPreferences to read the permission flags.
        context = this.getApplicationContext();

        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // initializeActionBar installs the tinted menu icon as the home-as-up indicator, and the
        // drawer toggle created in initializeDrawer responds to that same home button.
        initializeActionBar();
        initializeMenu();
        initializeDrawer();

        context = getApplicationContext();
        linearLayoutPrincipal = (LinearLayout) findViewById(R.id.linearLayoutPrincipal);
        linearLayoutDescription = (LinearLayout) findViewById(R.id.linearLayoutDescription);

        relativeLayoutImportar = (RelativeLayout) findViewById(R.id.relativeLayoutImportar);
        relativeLayoutImportar.setOnClickListener(this);

        textViewInfo = (TextView) findViewById(R.id.textViewInfo);
        // Has to come after textViewInfo is looked up, since carregaInformacoes writes the header
        // text into it.
        carregaInformacoes();

        imageViewImportar = (ImageView) findViewById(R.id.imageViewImportar);

        textViewStatus = (TextView) findViewById(R.id.textViewStatus);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // The progress bar stays hidden until onClick starts an import. Every failure branch hides
        // it again.
        progressBar.setVisibility(View.INVISIBLE);

    }


    /**
     * Hides the default title and icon, shows the custom view inflated from actionbar_with_menu,
     * and swaps the up arrow for ic_menu tinted with the action bar icon color. The result is that
     * the home button looks like a drawer button.
     */
    private void initializeActionBar() {

        actionBar = this.getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Utils.DEFAULT_COLLOR_ACTION_BAR));
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        View v = getLayoutInflater().inflate(R.layout.actionbar_with_menu, null);
        actionBar.setCustomView(v);

        Drawable icon = this.getResources().getDrawable(R.drawable.ic_menu);
        icon.setColorFilter(Utils.DEFAULT_COLLOR_ICON_FONT_ACTION_BAR, PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(icon);

    }

    /**
     * Builds the drawer list from three parallel arrays whose indexes 0 to 10 must stay in the
     * same order as the cases in onItemClick. Permission preferences default to "S" and are
     * compared ignoring case, so a missing preference or "s" keeps the item enabled. For example,
     * if permissao_mapa_contas is "N", menuEnables[1] becomes false and "Mapa de Contas" is built
     * with enable false.
     */
    private void initializeMenu() {

        String[] menuNames = new String[]{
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
                "Governança",
        };

        int[] menuIconIds = new int[]{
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

        // Starts with every item enabled. The permission checks below can only turn off indexes 1,
        // 4, 5, 9 and 10.
        boolean[] menuEnables = new boolean[]{
                true, // Home
                true, // Mapa contas
                true, // Cardápio
                true, // Consulta de cartão
                true, // Análise pedidos
                true, // Informações
                true, // Ordem de serviço
                true, // Config. Rede
                true, // Importação
                true, // Check-in
                true, // Governança
        };

        /* PERMISSÔES */

        // [Mapa de Contas] Permisão Mapa Contas
        if (!(Utils.getPreferences(context, "admh_login", "permissao_mapa_contas", "S").toString().equalsIgnoreCase("S"))){
            menuEnables[1] = false;
        }

        // [Check-in] Permissão Prévia Check-in
        if (!(Utils.getPreferences(context, "admh_login", "permissao_previa_check_in", "S").toString().equalsIgnoreCase("S"))){
            menuEnables[9] = false;
        }

        // [Análise Pedidos] Permissão Análise Pedidos
        if (!(Utils.getPreferences(context, "admh_login", "permissao_analise_pedido", "S").toString().equalsIgnoreCase("S"))){
            menuEnables[4] = false;
        }

        // [Governança] Permissão Lista Governança
        if (!(Utils.getPreferences(context, "admh_login", "permissao_lista_governanca", "S").toString().equalsIgnoreCase("S"))){
            menuEnables[10] = false;
        }

        // [Informações] Permissão Painel Informação
        if (!(Utils.getPreferences(context, "admh_login", "permissao_painel_informacoes", "S").toString().equalsIgnoreCase("S"))){
            menuEnables[5] = false;
        }

        // Se a preferência "hotel" não estiver "S", os itens de hotel ficam ocultos
        boolean[] menuItemVisible = new boolean[]{
                true, // 0 Home
                true, // 1 Mapa contas
                true, // 2 Cardápio
                true, // 3 Consulta de cartão
                true, // 4 Análise pedidos
                true, // 5 Informações
                true, // 6 Ordem de serviço
                true, // 7 Config. Rede
                true, // 8 Importação
                true, // 9 Check-in
                true, // 10 Governança
        };

        //  ***********  Elementos do menu de acordo com o recurso da empresa
        if (!(Utils.getPreferences(context, "admh_login", "hotel", "S").toString().equalsIgnoreCase("S"))) {
            // Any value of the "hotel" preference other than "S" hides only these two items. They
            // are still added below with visible false, so the list keeps eleven entries and each
            // position still matches its case in onItemClick.
            menuItemVisible[10] = false; // 10 GOVERNANÇA
            menuItemVisible[9] = false;  // 9 Check-in
        }

        List<Menu> menuItem = new ArrayList<>();

        Menu item;

        // Loops over menuIconIds.length, so menuNames, menuEnables and menuItemVisible must each
        // have at least as many entries or the loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < menuIconIds.length; i++) {
            item = new Menu();
            item.setIconId(menuIconIds[i]);
            item.setName(menuNames[i]);
            item.setEnable(menuEnables[i]);

            item.setVisible(menuItemVisible[i]);

            menuItem.add(item);
        }

        listViewMenu = (ListView) findViewById(R.id.menuList);
        listViewMenu.setBackgroundColor(Utils.DEFAULT_COLLOR_ACTION_BAR);

        // A new adapter replaces the old one on each call. This is how onItemClick's call to
        // initializeMenu picks up permission changes saved in the preferences since the last
        // build.
        menuAdapter = new MenuAdapter(this, menuItem);
        listViewMenu.setAdapter(menuAdapter);
        listViewMenu.setOnItemClickListener(this);
    }

    /**
     * Links the drawer to the action bar home button through ActionBarDrawerToggle. Opening or
     * closing the drawer calls invalidateOptionsMenu, so the options menu is rebuilt through
     * onCreateOptionsMenu. The toggle is registered as the drawer listener so it tracks the open
     * and closed state that onOptionsItemSelected relies on.
     */
    private void initializeDrawer() {

        drawer = (DrawerLayout) findViewById(R.id.drawer);
        drawerToggle = new ActionBarDrawerToggle(
                this,
                drawer,
                R.drawable.ic_menu,
                R.string.drawer_opened_desc,
                R.string.drawer_closed_desc) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                invalidateOptionsMenu();
            }
        };
        drawer.setDrawerListener(drawerToggle);

    }

    /**
     * position is the index into the arrays built in initializeMenu, for example 4 opens
     * PedidosActivity. Each target is started from the application context, which is why every
     * intent carries FLAG_ACTIVITY_NEW_TASK: starting an activity from a non-Activity context
     * requires it. This activity is not finished here, so it stays in the back stack.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Rebuilds the drawer list from the current preferences before navigating, then closes the
        // drawer.
        initializeMenu();
        drawer.closeDrawers();

        Intent intent;

        switch (position) {

            case 0: {
                intent = new Intent(context, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            }
            case 1: {
                intent = new Intent(context, ContasActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            }
            case 2: {
                intent = new Intent(context, CardapioActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            }
            case 3: {
                intent = new Intent(context, CartaoConsumoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            }
            case 4: {
                intent = new Intent(context, PedidosActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            }
            case 5: {
                intent = new Intent(context, PainelInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            }
            case 6: {
                intent = new Intent(context, OrdensServicoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            }
            case 7: {
                intent = new Intent(context, MenuConfigurarRedeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            }
            case 8: {
                // Starts another instance of this same import screen on top of the current one.
                intent = new Intent(context, MenuImportarActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            }
            case 9: {
                intent = new Intent(context, CheckinActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            }
            case 10: {
                intent = new Intent(context, GovernancaActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * Inflates R.menu.menu, forces the logout and home items to be visible with their icons, then
     * tints every item that has an icon. mutate() gives each drawable its own state, so the color
     * filter does not also change other drawables loaded from the same resource.
     */
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {

        getMenuInflater().inflate(R.menu.menu, menu);
        menu.findItem(R.id.ic_logout).setVisible(true).setIcon(R.drawable.ic_menu_logout).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.findItem(R.id.ic_home).setVisible(true).setIcon(R.drawable.ic_menu_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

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

    /**
     * The drawer toggle gets the first chance at the event, so a tap on the home indicator opens
     * or closes the drawer and returns true. Home and logout each start their screen and finish
     * this one; any other item falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent it;

        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.ic_home:

                it = new Intent(getApplicationContext(), HomeActivity.class);
                // CLEAR_TOP together with SINGLE_TOP brings an existing HomeActivity in the task
                // to the front, removing the activities above it, instead of stacking a new copy.
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(it);
                finish();

                break;

            case R.id.ic_logout:

                it = new Intent(getApplicationContext(), LoginActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(it);
                finish();

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Applies the footer and text colors from Utils constants to the description bar. onResume and
     * onRestart call it each time the screen comes back.
     */
    private void configuraAparencia() {

        linearLayoutDescription.setBackgroundColor(Utils.DEFAULT_COLLOR_RODAPE);
        textViewInfo.setTextColor(Utils.DEFAULT_COLLOR_BACKGROUND);

    }

    /**
     * Opens the given URL with whichever app handles ACTION_VIEW for it.
     */
    private void loadLink(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Refreshes the header text and colors on every return to the screen, so values changed
     * elsewhere, such as the user or company name, are shown.
     */
    @Override
    protected void onResume() {

        super.onResume();

        carregaInformacoes();
        configuraAparencia();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        carregaInformacoes();
        configuraAparencia();
    }

    /**
     * super.onBackPressed finishes this activity first, then HomeActivity is brought to the front
     * with CLEAR_TOP, NEW_TASK and SINGLE_TOP.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();

        Intent it = new Intent(getApplicationContext(), HomeActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(it);
        finish();
    }

    /**
     * Shows only the user name while "razao_social" is empty, which is the case before the first
     * import and right after atualizaBotaoImportar clears the "admh" file. Otherwise it joins
     * company, PDV description and user with " | ". For example, with R, P and U stored, the text
     * becomes "R | P | U".
     */
    void carregaInformacoes() {

        if (Utils.getPreferences(context, "admh", "razao_social", "").equalsIgnoreCase("")) {

            textViewInfo.setText(Utils.getPreferences(context, "admh_login", "nome_usuario", ""));

        } else {

            textViewInfo.setText(Utils.getPreferences(context, "admh", "razao_social", "") + " | " + Utils.getPreferences(context, "admh_login", "pdv_automatizado_desc", "") + " | " + Utils.getPreferences(context, "admh_login", "nome_usuario", "") );

        }

    }

    /**
     * Only the import area is handled; clicks from any other view id fall through without effect.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.relativeLayoutImportar:

                try {

                    // Disables the main layout so a second import cannot start while the task
                    // runs. Each failure path (the catch below, the else and catch in
                    // atualizaBotaoImportar, and the null branch of onPostExecute) enables it
                    // again.
                    Utils.enableComponentes(linearLayoutPrincipal, false);
                    textViewStatus.setText("Coletando dados do ADMH.");
                    progressBar.setVisibility(View.VISIBLE);
                    imageViewImportar.setVisibility(View.INVISIBLE);

                    // The URL path carries integrador, chave and md5 as three segments after
                    // Importacao. Only chave goes through Uri.encode, so reserved characters in it
                    // cannot split the path. md5 holds the RETORNO value saved by the last
                    // successful import and is empty before the first one.
                    final String url = String.format("http://%s:%s/admh/rest/TServerMethods1/Importacao/%s/%s/%s",
                            Utils.getPreferences(context, "admh_rede", "host", ""),
                            Utils.getPreferences(context, "admh_rede", "porta", ""),
                            Utils.getPreferences(context, "admh_rede", "integrador", ""),
                            Uri.encode(Utils.getPreferences(context, "admh_rede", "chave", "")),
                            Utils.getPreferences(context, "admh", "md5", ""));

                    // An AsyncTask instance can execute only once, so each click creates a new
                    // task.
                    new ImportaDadosTask(url).execute();

                } catch (Exception ex) {
                    // Restores the idle UI if building the URL or starting the task throws.
                    Utils.enableComponentes(linearLayoutPrincipal, true);
                    progressBar.setVisibility(View.INVISIBLE);
                    imageViewImportar.setVisibility(View.VISIBLE);
                    Utils.message(context, "onClick: Importar");
                }

                break;

        }
    }

    /**
     * Runs on the main thread from onPostExecute with the parsed server reply. STATUS "S" in
     * result[0] means the database was rebuilt. In that case this method stores the new sync data,
     * decides whether to keep the saved login, and moves to LoginActivity. Any other status
     * restores the button with the failure icon. A reply missing result, STATUS, MSG,
     * CONTEUDO.DIVERSOS or RETORNO throws and lands in the catch.
     */
    void atualizaBotaoImportar(JSONObject jsonObject){

        try{

            if (jsonObject.has("result") && jsonObject.getJSONArray("result").getJSONObject(0).getString("STATUS").equalsIgnoreCase("S")){
                imageViewImportar.setImageResource(R.drawable.importar_ok);

                // Deleting the whole "admh" file drops the old razao_social and md5 before the new
                // values are written further down. If a later step throws, those keys stay empty.
                Utils.removeFilePreferences(context, "admh");
                SimpleDateFormat sdt = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                Date now = new Date();
                String strDate = sdt.format(now);
                // Stores the sync moment as day/month/year hour:minute text.
                Utils.setPreferences(context, "admh", "ultimo_sincronismo", strDate);

                Utils.message(context, jsonObject.getJSONArray("result").getJSONObject(0).getString("MSG").toString());

                // OS DADOS SALVOS NO ARQUIVO DE LOGIN SÃO APAGADOS SE NÃO HOUVER USUÁRIO SALVO
                // OU SE O USUÁRIO SALVO NÃO EXISTIR MAIS NOS DADOS IMPORTADOS.
                if (!(Utils.getPreferences(context, "admh_login", "id_usuario", "").equalsIgnoreCase(""))){

                    // usuarioDAO was created and filled by doInBackground during this same import.
                    // The saved login is kept only if its id_usuario is among the imported users.
                    if (!(usuarioDAO.existeUsuario(Utils.getPreferences(context, "admh_login", "id_usuario", "")))){

                        Utils.removeFilePreferences(context, "admh_login");

                    }

                } else {

                    Utils.removeFilePreferences(context, "admh_login");

                }

                // RAZAO_SOCIAL | MD5
                // DADOS PARA A PRÓXIMA IMPORTAÇÃO DO ADMH
                Utils.setPreferences(context, "admh", "razao_social", jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("DIVERSOS").getJSONObject(0).getString("RAZAO_SOCIAL").toString());
                // RETORNO is stored under "md5" and sent back as the last URL segment on the next
                // import.
                Utils.setPreferences(context, "admh", "md5", jsonObject.getJSONArray("result").getJSONObject(0).getString("RETORNO").toString());

                // Because the saved login may have just been removed, the user is sent to
                // LoginActivity. The task stack is cleared above it and this screen is finished.
                final Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();

            } else {
                // A reply whose STATUS is not "S" leaves the database untouched, because
                // doInBackground deletes and refills it only when STATUS is "S".
                Utils.enableComponentes(linearLayoutPrincipal, true);
                progressBar.setVisibility(View.INVISIBLE);
                imageViewImportar.setVisibility(View.VISIBLE);
                imageViewImportar.setImageResource(R.drawable.importar_falha);
            }

            // Shows the server's MSG in both branches. If MSG is missing, getString throws and the
            // catch replaces it with the local failure text.
            textViewStatus.setText(jsonObject.getJSONArray("result").getJSONObject(0).getString("MSG"));

            progressBar.setVisibility(View.INVISIBLE);

        }catch(Exception ex) {
            // Catches any JSON shape error, such as a missing key or an empty result array, and
            // any error from the preference or DAO calls above. It re-enables the screen and shows
            // the failure icon; the "2" message distinguishes this path from the null-result path
            // in onPostExecute.
            Utils.enableComponentes(linearLayoutPrincipal, true);
            progressBar.setVisibility(View.INVISIBLE);
            imageViewImportar.setVisibility(View.VISIBLE);
            textViewStatus.setText("Falha ao importar dados do ADMH 2.");

            progressBar.setVisibility(View.INVISIBLE);
            imageViewImportar.setImageResource(R.drawable.importar_falha);
        }

    }

    /**
     * Non-static inner AsyncTask, so it reads and assigns the activity's context, DAO and view
     * fields directly. It takes no parameters, publishes String status messages, and returns the
     * parsed reply or null.
     */
    private class ImportaDadosTask extends AsyncTask<Void, String, JSONObject> {

        String url;

        public ImportaDadosTask(String url) {
            this.url = url;
        }

        /**
         * Returns the parsed JSON whenever the response is non-empty and parses, whether or not
         * STATUS is "S". A null or empty response, a parse error, or any failure while inserting
         * returns null, and the catch also deletes the partly filled database.
         */
        @Override
        protected JSONObject doInBackground(Void... voids) {

            JSONObject retorno = null;

            try {
                // Blocking GET on this worker thread; the returned body is parsed below only if it
                // is non-null and non-empty.
                String res = Utils.loadData(url, "GET");

                if (res != null && res.length() > 0) {
                    JSONObject result = new JSONObject(res);

                    if (result.has("result") && result.getJSONArray("result").getJSONObject(0).getString("STATUS").equalsIgnoreCase("S")) {

                        publishProgress("Limpando a base de dados.");
                        // The old database is removed before any insert, so the import replaces
                        // the local data instead of adding to it.
                        context.deleteDatabase("admh.db");

                        // Optional sections are checked with has() and skipped when absent. In
                        // several of them, such as this one, a freshly constructed empty model is
                        // passed to inserir before the server array goes to inserirList.
                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("ATENDENTE")) {
                            publishProgress("Inserindo as informações dos Atendentes.");
                            atendenteDAO = new AtendenteDAO(context);
                            atendenteDAO.inserir(new Atendente());
                            atendenteDAO.inserirList(result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("ATENDENTE"));
                        }

                        // Unlike the other sections, the Bandeira DAO is created and given an
                        // empty Bandeira even when the BANDEIRA key is absent; only the list
                        // insert depends on the key.
                        publishProgress("Inserindo as informações das Bandeiras.");
                        bandeiraDAO = new BandeiraDAO(context);
                        bandeiraDAO.inserir(new Bandeira());
                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("BANDEIRA")) {
                            bandeiraDAO.inserirList(result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("BANDEIRA"));
                        }

                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("OS_ACAO")) {
                            publishProgress("Inserindo as informações das OS - Ação.");
                            osAcaoDAO = new OsAcaoDAO(context);
                            osAcaoDAO.inserir(new OsAcao());
                            osAcaoDAO.inserirList(result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("OS_ACAO"));
                        }

                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("OS_CAMPOS")) {
                            publishProgress("Inserindo as informações das OS - Campo.");
                            osCampoDAO = new OsCampoDAO(context);
                            osCampoDAO.inserir(new OsCampo());
                            osCampoDAO.inserirList(result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("OS_CAMPOS"));
                        }

                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("DEPARTAMENTO")) {
                            publishProgress("Inserindo as informações dos departamentos.");
                            osDepartamentoDAO = new OsDepartamentoDAO(context);
                            osDepartamentoDAO.inserir(new OsDepartamento());
                            osDepartamentoDAO.inserirList(result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("DEPARTAMENTO"));
                        }

                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("OS_EQUIPAMENTO")) {
                            publishProgress("Inserindo as informações das OS - Equipamento.");
                            osGrupoEquipamentoDAO = new OsGrupoEquipamentoDAO(context);
                            osGrupoEquipamentoDAO.inserir(new OsGrupoEquipamento());
                            osGrupoEquipamentoDAO.inserirList(result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("OS_EQUIPAMENTO"));
                        }

                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("OS_LOCAL")) {
                            publishProgress("Inserindo as informações das OS - Local.");
                            osLocalDAO = new OsLocalDAO(context);
                            osLocalDAO.inserir(new OsLocal());
                            osLocalDAO.inserirList(result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("OS_LOCAL"));
                        }

                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("OS_OCORRENCIA")) {
                            publishProgress("Inserindo as informações das OS - Ocorrência.");
                            osOcorrenciaDAO = new OsOcorrenciaDAO(context);
                            osOcorrenciaDAO.inserir(new OsOcorrencia());
                            osOcorrenciaDAO.inserirList(result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("OS_OCORRENCIA"));
                        }

                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("OS_ORIGEM")) {
                            publishProgress("Inserindo as informações das OS - Origem.");
                            osOrigemDAO = new OsOrigemDAO(context);
                            osOrigemDAO.inserir(new OsOrigem());
                            osOrigemDAO.inserirList(result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("OS_ORIGEM"));
                        }

                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("OS_SETOR")) {
                            publishProgress("Inserindo as informações das OS - Setor.");
                            osSetorDAO = new OsSetorDAO(context);
                            osSetorDAO.inserir(new OsSetor());
                            osSetorDAO.inserirList(result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("OS_SETOR"));
                        }

                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("OS_TIPO")) {
                            publishProgress("Inserindo as informações das OS - Tipo.");
                            osTipoDAO = new OsTipoDAO(context);
                            osTipoDAO.inserir(new OsTipo());
                            osTipoDAO.inserirList(result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("OS_TIPO"));
                        }

                        // Product groups, PDVs, products, PDV products, receipts, sizes, users and
                        // print ports go straight to inserirList, without an empty model inserted
                        // first.
                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("GRUPO_DE_PRODUTO")) {
                            publishProgress("Inserindo as informações dos Grupos de Produtos.");
                            grupoProdutoDAO = new GrupoProdutoDAO(context);
                            grupoProdutoDAO.inserirList(result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("GRUPO_DE_PRODUTO"));
                        }

                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("PDV")) {
                            publishProgress("Inserindo as informações do Pdv.");
                            pdvDAO = new PdvDAO(context);
                            pdvDAO.inserirList(result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("PDV"));
                        }

                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("PDV_AUTOMATIZADO")) {
                            publishProgress("Inserindo as informações do Pdv Automatizado.");
                            pdvAutomatizadoDAO = new PdvAutomatizadoDAO(context);
                            pdvAutomatizadoDAO.inserir(new PdvAutomatizado());
                            pdvAutomatizadoDAO.inserirList(result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("PDV_AUTOMATIZADO"));
                        }

                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("PRODUTO")) {
                            publishProgress("Inserindo as informações dos Produtos.");
                            produtoDAO = new ProdutoDAO(context);
                            produtoDAO.inserirList(result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("PRODUTO"));
                        }

                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("PDV_PRODUTO")) {
                            publishProgress("Inserindo as informações Pdv Produto.");
                            pdvProdutoDAO = new PdvProdutoDAO(context);
                            pdvProdutoDAO.inserirList(result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("PDV_PRODUTO"));
                        }

                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("RECEBIMENTO")) {
                            publishProgress("Inserindo as informações dos Recebimentos.");
                            recebimentoDAO = new RecebimentoDAO(context);
                            recebimentoDAO.inserirList(result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("RECEBIMENTO"));
                        }

                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("TAMANHO")) {
                            publishProgress("Inserindo informações dos tamanhos de produtos.");
                            tamanhoProdutoDAO = new TamanhoProdutoDAO(context);
                            tamanhoProdutoDAO.inserirList(result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("TAMANHO"));
                        }

                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("TIPO_UH")) {
                            publishProgress("Inserindo as informações dos tipos de UH.");
                            tipoUHDAO = new TipoUHDAO(context);
                            tipoUHDAO.inserir(new TipoUH());
                            tipoUHDAO.inserirList(result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("TIPO_UH"));
                        }

                        // USUARIO is read without a has() check. If the key is missing,
                        // getJSONArray throws JSONException, the catch deletes the database and
                        // the task returns null. This step also creates the usuarioDAO that
                        // atualizaBotaoImportar needs.
                        publishProgress("Inserindo as informações de usuários.");
                        usuarioDAO = new UsuarioDAO(context);
                        usuarioDAO.inserirList(result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("USUARIO"));

                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("USUARIO_PORTA_IMPRESSAO")) {
                            publishProgress("Inserindo as informações das portas de impressão.");
                            usuarioPortaImpressaoDAO = new UsuarioPortaImpressaoDAO(context);
                            usuarioPortaImpressaoDAO.inserirList(result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("USUARIO_PORTA_IMPRESSAO"));
                        }


                    }

                    // Só devolve o resultado se toda a importação terminou sem erro
                    retorno = result;

                }

            } catch (Exception e) {

                // Removes whatever was inserted before the failure, so a broken import leaves no
                // partial database behind.
                context.deleteDatabase("admh.db");
            }

            return retorno;
        }

        /**
         * Runs on the main thread for each publishProgress call; each call passes one message, so
         * values[0] is that text.
         */
        @Override
        protected void onProgressUpdate(String... values) {
            textViewStatus.setText(values[0]);
        }

        /**
         * A cancelled task or a null result produces the failure UI with the "1" message.
         * Otherwise the reply, including one whose STATUS is not "S", goes to
         * atualizaBotaoImportar.
         */
        @Override
        protected void onPostExecute(JSONObject jsonObject) {

            if (!isCancelled() && jsonObject != null) {

                atualizaBotaoImportar(jsonObject);

            } else {
                progressBar.setVisibility(View.INVISIBLE);
                imageViewImportar.setVisibility(View.VISIBLE);
                Utils.enableComponentes(linearLayoutPrincipal, true);
                textViewStatus.setText("Falha ao importar dados do ADMH 1.");
                imageViewImportar.setImageResource(R.drawable.importar_falha);
            }
            super.onPostExecute(jsonObject);
        }
    }

}
