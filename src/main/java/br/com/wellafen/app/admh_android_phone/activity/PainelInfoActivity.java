/*
 * Shows an information panel: a list of items loaded from the ADMH REST server, under an action
 * bar with a side drawer menu. In onCreate the action bar, the drawer menu and the drawer toggle
 * are built. The header text is then filled and a background task is started. That task does an
 * HTTP GET on a path built from the stored network and login preferences. Its JSON reply is turned
 * into InfoItem rows in painelInfoAdapter, or into an empty-list or failure message. The reload
 * action repeats the request with forcarLeitura set to "true". The field carregaInformacoesTask
 * holds the newest task so that a new request cancels the one before it. The main layout stays
 * disabled from the start of a request until its onPostExecute runs.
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
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import br.com.wellafen.app.admh_android_phone.HomeActivity;
import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.adapter.MenuAdapter;
import br.com.wellafen.app.admh_android_phone.adapter.PainelInfoAdapter;
import br.com.wellafen.app.admh_android_phone.model.InfoItem;
import br.com.wellafen.app.admh_android_phone.model.Menu;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PainelInfoActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = "PainelInfoActivity";
    private Context context;
    private ActionBar actionBar;
    private DrawerLayout drawer;
    private ActionBarDrawerToggle drawerToggle;
    private ListView listViewMenu, listViewInformacoes;
    private MenuAdapter menuAdapter;
    private LinearLayout linearLayoutPrincipal, linearLayoutDescription;
    private ProgressBar progressBarListInformacoes;
    private TextView textViewEmptyListInformacoes, textViewInfo;
    private PainelInfoAdapter painelInfoAdapter;
    /**
     * Put verbatim as the last path segment of the request URL. It starts as "false", and after
     * the first reload it stays "true" for every later request made by this instance.
     */
    private String forcarLeitura = "false";
    /**
     * Newest request task, kept so atualizaInformacoes can cancel it before starting another.
     */
    private CarregaInformacoesTask carregaInformacoesTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // A window feature has to be requested before the content view is set, so this call comes
        // ahead of super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_painel_informacoes);

        // The application context is used to read preferences and to start activities. Starting an
        // activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which is why every
        // Intent below sets it.
        context = getApplicationContext();
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        initializeActionBar();
        initializeMenu();
        initializeDrawer();

        context = getApplicationContext();


        linearLayoutPrincipal = (LinearLayout) findViewById(R.id.linearLayoutPrincipal);
        linearLayoutDescription = (LinearLayout) findViewById(R.id.linearLayoutDescription);
        progressBarListInformacoes = (ProgressBar) findViewById(R.id.progressBarListInformacoes);
        textViewEmptyListInformacoes = (TextView) findViewById(R.id.textViewEmptyListInformacoes);

        textViewInfo = (TextView) findViewById(R.id.textViewInfo);

        // This has to come after textViewInfo and linearLayoutDescription are looked up, because
        // configuraAparencia and the header text use them.
        carregaInformacoes();

        listViewInformacoes = (ListView) findViewById(R.id.listViewInformacoes);
        painelInfoAdapter = new PainelInfoAdapter(context, null);
        listViewInformacoes.setAdapter(painelInfoAdapter);
        registerForContextMenu(listViewInformacoes);


        // This has to come after the adapter is set, because atualizaInformacoes starts by calling
        // painelInfoAdapter.clear() and then reads the progress and empty-list views.
        atualizaInformacoes();
    }

    private void initializeActionBar() {

        actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Utils.DEFAULT_COLLOR_ACTION_BAR));
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        View view = getLayoutInflater().inflate(R.layout.actionbar_with_menu, null);
        actionBar.setCustomView(view);

        // The menu icon is tinted with the action bar icon color and replaces the default Up
        // caret.
        Drawable icon = getResources().getDrawable(R.drawable.ic_menu);
        icon.setColorFilter(Utils.DEFAULT_COLLOR_ICON_FONT_ACTION_BAR, PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(icon);
    }

    private void initializeMenu() {

        // menuTitles, menuIcons and menuEnabled are parallel arrays indexed by menu position, and
        // their order matches the case numbers in onItemClick. Adding an entry means changing
        // every array and the switch together.
        String[] menuTitles = {"Home", "Mapa de Contas", "Cardápio", "Consultar Cartão", "Análise de Pedidos", "Informações", "Ordem de serviço", "Configurar Rede", "Importar Dados", "Check-in", "Governança"};
        int[] menuIcons = new int[]{R.drawable.home, R.drawable.contas, R.drawable.cardapio, R.drawable.consultar_cartao, R.drawable.pedidos, R.drawable.painel_info, R.drawable.ordem_servico, R.drawable.configurar_rede, R.drawable.importar, R.drawable.checkin, R.drawable.governanca};
        boolean[] menuEnabled = new boolean[]{true, true, true, true, true, true, true, true, true, true, true};

        // Each permission preference defaults to "S", so a key that was never stored leaves the
        // entry enabled. Any value other than "S" or "s" disables it. For example,
        // permissao_mapa_contas = "N" sets menuEnabled[1] to false, which is "Mapa de Contas".
        if (!Utils.getPreferences(context, "admh_login", "permissao_mapa_contas", "S").toString().equalsIgnoreCase("S"))
            menuEnabled[1] = false;

        if (!Utils.getPreferences(context, "admh_login", "permissao_previa_check_in", "S").toString().equalsIgnoreCase("S"))
            menuEnabled[9] = false;

        if (!Utils.getPreferences(context, "admh_login", "permissao_analise_pedido", "S").toString().equalsIgnoreCase("S"))
            menuEnabled[4] = false;

        if (!Utils.getPreferences(context, "admh_login", "permissao_lista_governanca", "S").toString().equalsIgnoreCase("S"))
            menuEnabled[10] = false;

        if (!Utils.getPreferences(context, "admh_login", "permissao_painel_informacoes", "S").toString().equalsIgnoreCase("S"))
            menuEnabled[5] = false;

        boolean[] menuVisible = new boolean[]{true, true, true, true, true, true, true, true, true, true, true};

        // When the hotel preference is not "S", both Check-in (index 9) and Governança (index 10)
        // are hidden, whatever their permission flags say.
        if (!Utils.getPreferences(context, "admh_login", "hotel", "S").toString().equalsIgnoreCase("S")) {
            menuVisible[10] = false;
            menuVisible[9] = false;
        }

        List<Menu> menuList = new ArrayList<Menu>();
        // The loop is bounded by menuTitles.length, so the other four arrays must be at least that
        // long.
        for (int i = 0; i < menuTitles.length; i++) {
            Menu menu = new Menu();
            menu.setIconId(menuIcons[i]);
            menu.setName(menuTitles[i]);
            menu.setEnable(menuEnabled[i]);
            menu.setVisible(menuVisible[i]);
            menuList.add(menu);
        }

        listViewMenu = (ListView) findViewById(R.id.menuList);
        listViewMenu.setBackgroundColor(Utils.DEFAULT_COLLOR_ACTION_BAR);
        // The adapter gets the Activity itself as its context, unlike painelInfoAdapter, which
        // gets the application context.
        menuAdapter = new MenuAdapter(this, menuList);
        listViewMenu.setAdapter(menuAdapter);
        listViewMenu.setOnItemClickListener(this);
    }

    private void initializeDrawer() {

        drawer = (DrawerLayout) findViewById(R.id.drawer);

        // The toggle links the action bar home button to the drawer. Its open and close callbacks
        // invalidate the options menu, which leads to onPrepareOptionsMenu, and here that method
        // only delegates to the superclass.
        drawerToggle = new ActionBarDrawerToggle(

                this,                  /* host Activity */
                drawer,         /* DrawerLayout object */
                R.drawable.ic_menu, /* nav drawer icon to replace 'Up' caret */
                R.string.drawer_opened_desc,  /* "open drawer" description */
                R.string.drawer_closed_desc  /* "close drawer" description */
        ) {

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };

        // Set the drawer toggle as the DrawerListener
        drawer.setDrawerListener(drawerToggle);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The drawer menu adapter is rebuilt on every click, so permission and hotel preferences
        // are read again each time.
        initializeMenu();

        drawer.closeDrawers();

        Intent intent = null;

        // The position is the index into the arrays built in initializeMenu, 0 to 10. Any other
        // position starts no activity.
        switch (position) {

            case 0:

                intent = new Intent(context, HomeActivity.class);
                intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                break;

            case 1:

                intent = new Intent(context, ContasActivity.class);
                intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                break;

            case 2:

                intent = new Intent(context, CardapioActivity.class);
                intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                break;

            case 3:

                intent = new Intent(context, CartaoConsumoActivity.class);
                intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                break;

            case 4:

                intent = new Intent(context, PedidosActivity.class);
                intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                break;

            case 5:

                // Starts a new instance of this same screen on top of the current one. The current
                // one is not finished.
                intent = new Intent(context, PainelInfoActivity.class);
                intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                break;

            case 6:

                intent = new Intent(context, OrdensServicoActivity.class);
                intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                break;

            case 7:

                intent = new Intent(context, MenuConfigurarRedeActivity.class);
                intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                break;

            case 8:

                intent = new Intent(context, MenuImportarActivity.class);
                intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                break;

            case 9:

                intent = new Intent(context, CheckinActivity.class);
                intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                break;

            case 10:

                intent = new Intent(context, GovernancaActivity.class);
                intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                break;

        }
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {

        // get the MenuInflater
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);

        // The three toolbar actions are forced visible and shown in the bar when there is room.
        menu.findItem(R.id.ic_logout).setVisible(true).setIcon(R.drawable.ic_menu_logout).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.findItem(R.id.ic_home).setVisible(true).setIcon(R.drawable.ic_menu_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.findItem(R.id.ic_reload).setVisible(true).setIcon(R.drawable.ic_menu_reload).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        // mutate() gives each icon its own state, so the color filter does not tint other uses of
        // the same drawable resource.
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

        // call ActionBarDrawerToggle.onOptionsItemSelected() if drawer toggle is clicked
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        Intent intent = null;

        switch (item.getItemId()) {

            case R.id.ic_home:

                intent = new Intent(getApplicationContext(), HomeActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing HomeActivity in the task to the
                // front instead of stacking a new one. finish() then removes this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                PainelInfoActivity.this.finish();

                break;

            case R.id.ic_logout:

                intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                PainelInfoActivity.this.finish();

                break;

            case R.id.ic_reload:
                // Reload asks the server to force a fresh read. The flag stays "true" for any
                // later request from this screen.
                forcarLeitura = "true";
                atualizaInformacoes();
                break;
        }

        // Reached for every item, including the ones handled above, so the superclass also sees
        // them.
        return super.onOptionsItemSelected(item);

    }

    private void configuraAparencia() {
        linearLayoutDescription.setBackgroundColor(Utils.DEFAULT_COLLOR_RODAPE);
        textViewInfo.setTextColor(Utils.DEFAULT_COLLOR_BACKGROUND);
    }

    private void loadLink(String url) {
        // Opens the URL in whatever app handles ACTION_VIEW for it.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    public void atualizaInformacoes() {

        // The list is emptied, the spinner shown, the empty message cleared and the main layout
        // disabled. The task's onPostExecute reverses the spinner and layout state.
        painelInfoAdapter.clear();
        progressBarListInformacoes.setVisibility(View.VISIBLE);
        textViewEmptyListInformacoes.setVisibility(View.GONE);
        textViewEmptyListInformacoes.setText("");
        Utils.enableComponentes(linearLayoutPrincipal, false);

        String url = String.format("http://%s:%s/admh/rest/TServerMethods1/Painel_Informacoes/%s/%s/%s/%s/%s"
                , Utils.getPreferences(context, "admh_rede", "host", "")
                , Utils.getPreferences(context, "admh_rede", "porta", "")
                , Uri.encode(Utils.getPreferences(context, "admh_rede", "integrador", ""))
                , Uri.encode(Utils.getPreferences(context, "admh_rede", "chave", ""))
                , Uri.encode(Utils.getPreferences(context, "admh_login", "id_usuario", ""))
                , Uri.encode(Utils.getPreferences(context, "admh_login", "senha_usuario", ""))
                , forcarLeitura
        );

        // cancel(true) interrupts the earlier request. A cancelled AsyncTask gets onCancelled
        // instead of onPostExecute, so only the newest task fills the list and re-enables the
        // layout.
        if (carregaInformacoesTask != null)
            carregaInformacoesTask.cancel(true);

        // Executed with no arguments, because doInBackground ignores its params and reads the URL
        // given to the constructor.
        CarregaInformacoesTask limparConfiguracoesTask = new CarregaInformacoesTask(url);
        carregaInformacoesTask = limparConfiguracoesTask;
        limparConfiguracoesTask.execute();

    }

    /**
     * Two reply shapes are expected: {"result":[{"CONTEUDO":{"ITEMS":[...]}}]} fills the list, and
     * {"result":[{"MSG":"..."}]} shows the message and returns to Home. When "result" is absent,
     * nothing is shown, so the list stays empty with no message.
     */
    private void atualizarInformacoesUI(JSONObject result) {

        try {

            if (result.has("result")) {

                // Only the first element of "result" is read. If the array is empty or not an
                // array, a JSONException is thrown and the outer catch shows the connectivity
                // failure text.
                if (result.getJSONArray("result").getJSONObject(0).has("CONTEUDO")) {

                    JSONObject jsRetorno = result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO");

                    if (jsRetorno.has("ITEMS")) {

                        for (int i = 0; i < jsRetorno.getJSONArray("ITEMS").length(); i++) {

                            JSONObject jsItemInformacao = jsRetorno.getJSONArray("ITEMS").getJSONObject(i);

                            // A per-item try lets one item that InfoItem rejects be logged and
                            // skipped while the rest of the list is still added.
                            try {

                                painelInfoAdapter.add(new InfoItem(jsItemInformacao));

                            } catch (Exception e) {
                                Log.e(TAG, "Item de informação inválido na posição " + i, e);
                            }
                        }
                    }

                    painelInfoAdapter.notifyDataSetChanged();

                    // Covers both a CONTEUDO with no ITEMS key and one whose items were all
                    // rejected.
                    if (painelInfoAdapter.getCount() == 0) {
                        textViewEmptyListInformacoes.setVisibility(View.VISIBLE);
                        textViewEmptyListInformacoes.setText("Nenhuma informação registrada.");
                    }

                } else {

                    // If MSG is missing, getString throws before the Home intent starts. The outer
                    // catch then shows the failure text and this screen stays open.
                    Utils.message(context, result.getJSONArray("result").getJSONObject(0).getString("MSG"));

                    Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    PainelInfoActivity.this.finish();
                }
            }

        } catch (Exception e) {
            textViewEmptyListInformacoes.setVisibility(View.VISIBLE);
            textViewEmptyListInformacoes.setText("Falha de conectividade com o ADMH.");
        }
    }

    /**
     * Applies the footer colors and fills the header. With an empty razao_social only nome_usuario
     * is shown. Otherwise the header is three parts joined by " | ". For example, Empresa, Bar and
     * Usuario give "Empresa | Bar | Usuario".
     */
    void carregaInformacoes() {

        //carrega aparencia
        configuraAparencia();

        if (Utils.getPreferences(context, "admh", "razao_social", "").equalsIgnoreCase("")) {
            textViewInfo.setText(Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
        } else {
            textViewInfo.setText(Utils.getPreferences(context, "admh", "razao_social", "") + " | " + Utils.getPreferences(context, "admh_login", "pdv_automatizado_desc", "") + " | " + Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
        }

    }

    /**
     * The request runs off the UI thread. A null result, from an empty body or any exception while
     * loading or parsing, is shown by onPostExecute as a connectivity failure.
     */
    private class CarregaInformacoesTask extends AsyncTask<Boolean, JSONObject, JSONObject> {

        String url = null;

        public CarregaInformacoesTask(String url) {
            this.url = url;
        }


        @Override
        protected JSONObject doInBackground(Boolean... params) {
            JSONObject result = null;

            try {

                // Runs on the background thread, so the blocking network call stays off the UI
                // thread.
                String strResult = Utils.loadData(url, "GET");

                if (strResult != null && strResult.length() > 0)
                    result = new JSONObject(strResult);

            } catch (Exception e) {
            }

            // Any exception above leaves result null.
            return result;
        }

        @Override
        protected void onPostExecute(JSONObject result) {

            // isCancelled() guards against applying the reply of a request that has been replaced.
            if (!isCancelled() && result != null) {

                atualizarInformacoesUI(result);

            } else {

                textViewEmptyListInformacoes.setVisibility(View.VISIBLE);
                textViewEmptyListInformacoes.setText("Falha de conectividade com o ADMH.");
            }

            // These run after both success and failure, so the spinner is hidden and the layout
            // re-enabled in either case.
            progressBarListInformacoes.setVisibility(View.GONE);
            Utils.enableComponentes(linearLayoutPrincipal, true);
        }
    }
}
