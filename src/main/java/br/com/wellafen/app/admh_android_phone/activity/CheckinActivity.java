/*
 * Lists reservations fetched as JSON over HTTP GET and lets the user check them in, either one at
 * a time through a form dialog or as a group, or open a posting screen for a single selected
 * reservation. onCreate wires the views and then calls atualizaReservas, which clears the adapter
 * and starts CarregaReservasTask, whose JSON atualizarReservas parses into CheckinAdapter rows.
 * The adapter calls back through onMethodCallbackSelecionar and onMethodCallbackCheck, which store
 * checkinItem and positionReserva before realizarCheckin or clickCheck read them.
 * configuraBotoesSelecao then enables the action buttons based on how many rows are selected. Each
 * network task disables linearLayoutPrincipal while it runs, re-enables it in onPostExecute, and
 * reloads the list after a check-in.
 */
package br.com.wellafen.app.admh_android_phone.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import br.com.wellafen.app.admh_android_phone.adapter.CheckinAdapter;
import br.com.wellafen.app.admh_android_phone.adapter.MenuAdapter;
import br.com.wellafen.app.admh_android_phone.db.PdvDAO;
import br.com.wellafen.app.admh_android_phone.model.CheckinItem;
import br.com.wellafen.app.admh_android_phone.model.Menu;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for drawer menu clicks (onItemClick), for clicks on the action buttons and
 * the select-all box (onClick), and for CheckinAdapter row events (the AdapterCallback methods).
 */
public class CheckinActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener, CheckinAdapter.AdapterCallback {
    private static final String TAG = "CheckinActivity";

    private DrawerLayout drawer;

    private ActionBarDrawerToggle drawerToggle;
    private ActionBar actionBar;

    private LinearLayout linearLayoutPrincipal;
    private LinearLayout linearLayoutDescription;
    private LinearLayout linearLayoutCheckinGrupo;
    private LinearLayout linearLayoutLancar;

    private ProgressBar progressBarCheckinGrupo;
    private ProgressBar progressBarListReservas;

    private Context context;
    private TextView textViewData;
    private TextView textViewInfo;

    private TextView textViewCheckinGrupo;

    private TextView textViewLancar;

    private Activity activity;
    //DAO
    private PdvDAO pdvDAO;
    private ListView listViewMenu;
    private TextView textViewEmptyListReservas;

    private ListView listViewReservas;

    private MenuAdapter menuAdapter;

    private CheckinAdapter checkinAdapter;

    private Dialog dialogCheckin;
    private EditText editTextId;
    private EditText editTextTitular;
    private EditText editTextAgente;
    private EditText editTextGrupo;
    private EditText editTextApartamento;
    private EditText editTextAlimentacao;
    private EditText editTextLocalizador;
    private EditText editTextIdentificador;
    private EditText editTextCidade;
    private EditText editTextEstado;
    private EditText editTexPais;
    private EditText editTextAdl;
    private EditText editTextChd;
    private EditText editTextAdlFree;
    private EditText editTextChdFree;

    /**
     * Shared by the adapter callbacks, realizarCheckin and the dialog's OK handler, which reads
     * checkinItem.idReserva when it is clicked; clickCheck resets both fields to null and 0 after
     * each toggle.
     */
    private CheckinItem checkinItem = null;
    private int positionReserva = 0;

    private ImageView imageViewCheckinGrupo;

    private ImageView imageViewLancar;

    /**
     * Its tag holds the select-all state as the string "0" or "1", which onClick parses with
     * Integer.valueOf to decide which way to toggle.
     */
    private ImageView imageViewTodasReservas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_checkin);
        // Set here, before initializeMenu runs, because initializeMenu reads login preferences
        // through context.
        context = getApplicationContext();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        initializeActionBar();
        initializeMenu();
        initializeDrawer();

        context = getApplicationContext();
        activity = this;

        pdvDAO = new PdvDAO(this);

        linearLayoutPrincipal = (LinearLayout) findViewById(R.id.linearLayoutPrincipal);
        linearLayoutDescription = (LinearLayout) findViewById(R.id.linearLayoutDescription);

        linearLayoutCheckinGrupo = (LinearLayout) findViewById(R.id.linearLayoutCheckinGrupo);
        linearLayoutCheckinGrupo.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so clickable is turned off after the listener
        // is attached; configuraBotoesSelecao turns it back on once a selection exists.
        linearLayoutCheckinGrupo.setClickable(false);
        progressBarCheckinGrupo = (ProgressBar) findViewById(R.id.progressBarCheckinGrupo);

        linearLayoutLancar = (LinearLayout) findViewById(R.id.linearLayoutLancar);
        linearLayoutLancar.setOnClickListener(this);
        linearLayoutLancar.setClickable(false);
        textViewEmptyListReservas = (TextView) findViewById(R.id.textViewEmptyListReservas);
        progressBarListReservas = (ProgressBar) findViewById(R.id.progressBarListReservas);

        textViewInfo = (TextView) findViewById(R.id.textViewInfo);
        textViewData = (TextView) findViewById(R.id.textViewData);

        textViewCheckinGrupo = (TextView) findViewById(R.id.textViewCheckinGrupo);
        textViewLancar = (TextView) findViewById(R.id.textViewLancar);

        // Needs textViewInfo, which is found just above.
        carregaInformacoes();

        // The dialog is built once and reused; realizarCheckin refills its fields each time it is
        // shown.
        preparaDialogCheckin();

        imageViewCheckinGrupo = (ImageView) findViewById(R.id.imageViewCheckinGrupo);
        imageViewLancar = (ImageView) findViewById(R.id.imageViewLancar);

        imageViewTodasReservas = (ImageView) findViewById(R.id.imageViewTodasReservas);
        // Starts in the "not all selected" state; atualizaReservas resets it to "0" on every
        // reload.
        imageViewTodasReservas.setTag("0");
        imageViewTodasReservas.setOnClickListener(this);


        listViewReservas = (ListView) findViewById(R.id.listViewReservas);
        // The adapter receives this activity as its callback target, which is how row taps reach
        // onMethodCallbackSelecionar and onMethodCallbackCheck.
        checkinAdapter = new CheckinAdapter(context, this, null);
        listViewReservas.setAdapter(checkinAdapter);
        registerForContextMenu(listViewReservas);

        // Must run after imageViewTodasReservas and checkinAdapter are assigned, because
        // atualizaReservas uses both of them.
        atualizaReservas();
    }

    /**
     * Replaces the standard title with a custom inflated view and shows a tinted menu icon as the
     * home/up indicator, which the drawer toggle uses to open the drawer.
     */
    private void initializeActionBar() {
        // Get the action bar
        actionBar = getSupportActionBar();

        actionBar.setBackgroundDrawable(new ColorDrawable(Utils.DEFAULT_COLLOR_ACTION_BAR));
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        LayoutInflater inflator = getLayoutInflater();

        View view = inflator.inflate(R.layout.actionbar_with_menu, null);
        actionBar.setCustomView(view);

        Drawable d = getResources().getDrawable(R.drawable.ic_menu);
        d.setColorFilter(Utils.DEFAULT_COLLOR_ICON_FONT_ACTION_BAR, PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(d);
    }

    /**
     * Builds the eleven drawer entries from parallel arrays that share the same index, so entry i
     * gets name i, icon i, permission i and visibility i. Each permission preference defaults to
     * "S", so a missing key leaves the entry enabled. For example, permissao_mapa_contas set to
     * "N" turns permission[1] off and disables "Mapa de Contas".
     */
    private void initializeMenu() {
        String[] listMenu = {"Home", "Mapa de Contas", "Cardápio", "Consultar Cartão", "Análise de Pedidos", "Informações",
                "Ordem de serviço", "Configurar Rede", "Importar Dados", "Check-in", "Governança"};
        int[] iconsID = {R.drawable.home, R.drawable.contas, R.drawable.cardapio, R.drawable.consultar_cartao,
                R.drawable.pedidos, R.drawable.painel_info, R.drawable.ordem_servico, R.drawable.configurar_rede,
                R.drawable.importar, R.drawable.checkin, R.drawable.governanca};
        boolean[] permission = {true, true, true, true, true, true, true, true, true, true, true};

        if (!Utils.getPreferences(context, "admh_login", "permissao_mapa_contas", "S").toString().equalsIgnoreCase("S"))
            permission[1] = false;
        if (!Utils.getPreferences(context, "admh_login", "permissao_previa_check_in", "S").toString().equalsIgnoreCase("S"))
            permission[9] = false;

        if (!Utils.getPreferences(context, "admh_login", "permissao_analise_pedido", "S").toString().equalsIgnoreCase("S"))
            permission[4] = false;

        if (!Utils.getPreferences(context, "admh_login", "permissao_lista_governanca", "S").toString().equalsIgnoreCase("S"))
            permission[10] = false;

        if (!Utils.getPreferences(context, "admh_login", "permissao_painel_informacoes", "S").toString().equalsIgnoreCase("S"))
            permission[5] = false;

        boolean[] visible = {true, true, true, true, true, true, true, true, true, true, true};
        // When the hotel preference is anything other than "S" (case-insensitive), the Check-in
        // and Governança entries are hidden rather than disabled.
        if (!Utils.getPreferences(context, "admh_login", "hotel", "S").toString().equalsIgnoreCase("S")) {
            visible[10] = false;//Governança
            visible[9] = false;//Check-in
        }

        List<Menu> listMenus = new ArrayList<Menu>();

        // The order of listMenu must match the position cases in onItemClick, because the click
        // handler dispatches only by position.
        for (int i = 0; i < listMenu.length; i++) {
            Menu newsData = new Menu();
            newsData.setIconId(iconsID[i]);
            newsData.setName(listMenu[i]);
            newsData.setEnable(permission[i]);
            newsData.setVisible(visible[i]);
            listMenus.add(newsData);
        }
        // Locate the listViewMenu in the layout
        listViewMenu = (ListView) findViewById(R.id.menuList);

        listViewMenu.setBackgroundColor(Utils.DEFAULT_COLLOR_ACTION_BAR);

        // Pass results to listViewMenuAdapter Class
        menuAdapter = new MenuAdapter(this, listMenus);
        // Binds the listViewMenuAdapter to the ListView
        listViewMenu.setAdapter(menuAdapter);
        listViewMenu.setOnItemClickListener(this);
    }

    /**
     * The anonymous toggle invalidates the options menu whenever the drawer opens or closes, so
     * the action bar menu is rebuilt.
     */
    private void initializeDrawer() {
        // The slider
        drawer = (DrawerLayout) findViewById(R.id.drawer);

        drawerToggle = new ActionBarDrawerToggle(this, drawer,
                R.drawable.ic_menu, R.string.drawer_opened_desc, R.string.drawer_closed_desc) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // calling onPrepareOptionsMenu()
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                // calling onPrepareOptionsMenu()
                invalidateOptionsMenu();
            }
        };
        // Routes drawer open and close events to drawerToggle; without this line, its overrides
        // would never run.
        drawer.setDrawerListener(drawerToggle);
    }

    /**
     * Rebuilds the drawer menu from the current preferences and closes the drawer before launching
     * the screen for the tapped position.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position,
                            long id) {

        initializeMenu();
        drawer.closeDrawers();

        Intent intent;
        // Positions follow the listMenu order in initializeMenu; case 9 starts a new instance of
        // this same activity, and a position outside 0 to 10 does nothing.
        switch (position) {
            case 0:
                // Starting an activity from the application context rather than an activity
                // requires FLAG_ACTIVITY_NEW_TASK.
                intent = new Intent(context, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case 1:
                intent = new Intent(context, ContasActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case 2:
                intent = new Intent(context, CardapioActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case 3:
                intent = new Intent(context, CartaoConsumoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;

            case 4:
                intent = new Intent(context, PedidosActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case 5:
                intent = new Intent(context, PainelInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case 6:
                intent = new Intent(context, OrdensServicoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case 7:
                intent = new Intent(context, MenuConfigurarRedeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case 8:
                intent = new Intent(context, MenuImportarActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case 9:
                intent = new Intent(context, CheckinActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case 10:
                intent = new Intent(context, GovernancaActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }
    }

    /**
     * Makes the logout, home and reload items visible and shows them as action buttons when there
     * is room, then tints every item icon with the action bar icon color.
     */
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        MenuItem menuItemLogout = menu.findItem(R.id.ic_logout);
        menuItemLogout.setVisible(true).setIcon(R.drawable.ic_menu_logout).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        MenuItem menuItemHome = menu.findItem(R.id.ic_home);
        menuItemHome.setVisible(true).setIcon(R.drawable.ic_menu_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        MenuItem menuItemReload = menu.findItem(R.id.ic_reload);
        menuItemReload.setVisible(true).setIcon(R.drawable.ic_menu_reload).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        // Mudar cor ícones
        for (int i = 0; i < menu.size(); i++) {
            // Não pegar drawable do cache.
            Drawable drawable = menu.getItem(i).getIcon();
            if (drawable != null) {
                // mutate gives this drawable its own state, so the color filter does not change
                // other users of the same cached drawable resource.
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
     * The drawer toggle gets the first chance to handle the home/up button. Reload refetches the
     * list, while home and logout clear the activities above their target and finish this one.
     * Every path, even a handled item, still returns the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;

        // The action bar home/up action should open or close the drawer.
        // ActionBarDrawerToggle will take care of this.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.ic_reload:
                atualizaReservas();
                break;
            case R.id.ic_home:
                intent = new Intent(getApplicationContext(), HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
            case R.id.ic_logout:
                intent = new Intent(getApplicationContext(), LoginActivity.class);

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Called from onResume and onRestart, so the footer colors are reapplied each time the screen
     * returns.
     */
    private void configuraAparencia() {
        linearLayoutDescription.setBackgroundColor(Utils.DEFAULT_COLLOR_RODAPE);
        textViewInfo.setTextColor(Utils.DEFAULT_COLLOR_BACKGROUND);
    }

    /**
     * Opens the given URL with whatever app handles ACTION_VIEW for it.
     */
    private void loadLink(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Resets the list and the select-all state, shows the progress bar, locks the main layout, and
     * starts the background fetch. The chave and senha_usuario preferences are passed through
     * Uri.encode because they are placed in URL path segments. The final format argument is an
     * empty string, so the URL ends with a trailing slash.
     */
    public void atualizaReservas() {
        checkinAdapter.clear();
        imageViewTodasReservas.setImageResource(R.drawable.uncheckbox);
        imageViewTodasReservas.setTag("0");
        // With the adapter just cleared there is no selection, so this disables both the group and
        // Lançar buttons.
        configuraBotoesSelecao();
        progressBarListReservas.setVisibility(View.VISIBLE);
        textViewEmptyListReservas.setVisibility(View.GONE);
        textViewEmptyListReservas.setText("");
        // Re-enabled by CarregaReservasTask.onPostExecute on both success and failure.
        Utils.enableComponentes(linearLayoutPrincipal, false);

        String url = String.format("http://%s:%s/admh/rest/TServerMethods1/Previa_Checkin/%s/%s/%s/%s/%s", Utils.getPreferences(context, "admh_rede", "host", ""), Utils.getPreferences(context, "admh_rede", "porta", ""),
                Utils.getPreferences(context, "admh_rede", "integrador", ""), Uri.encode(Utils.getPreferences(context, "admh_rede", "chave", "")), Utils.getPreferences(context, "admh_login", "id_usuario", ""),
                Uri.encode(Utils.getPreferences(context, "admh_login", "senha_usuario", "")), "");

        new CarregaReservasTask(url).execute();
    }

    /**
     * Does nothing when checkinItem is null, for example right after clickCheck has reset it.
     * Otherwise it shows the reused dialog, forces the soft keyboard on for the holder field even
     * though the dialog window asks for it hidden, and copies every field of the stored item into
     * the form.
     */
    void realizarCheckin() {
        if (checkinItem != null) {
            dialogCheckin.show();
            editTextTitular.setText(checkinItem.titular);
            editTextTitular.requestFocus();
            InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            editTextAgente.setText(checkinItem.agente);
            editTextId.setText(checkinItem.idReserva);
            editTextGrupo.setText(checkinItem.grupo);
            editTextApartamento.setText(checkinItem.apartamento);
            editTextAlimentacao.setText(checkinItem.alimentacao);
            editTextLocalizador.setText(checkinItem.localizador);
            editTextIdentificador.setText(checkinItem.identificador);
            editTextCidade.setText(checkinItem.cidade);
            editTextEstado.setText(checkinItem.estado);
            editTexPais.setText(checkinItem.pais);
            editTextAdl.setText(checkinItem.adultos);
            editTextChd.setText(checkinItem.criancas);
            editTextAdlFree.setText(checkinItem.adultosFree);
            editTextChdFree.setText(checkinItem.criancasFree);
        }
    }

    /**
     * The dialog is not cancelable, so only its OK and cancel images close it. OK sends a
     * Checkin_Reserva request that carries pdv_automatizado (default "0") and the idReserva of the
     * stored item. Cancel uses hide instead of dismiss, so the same dialog can be shown again.
     */
    void preparaDialogCheckin() {
        dialogCheckin = new Dialog(this);

        dialogCheckin.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogCheckin.setContentView(R.layout.dialog_checkin);
        dialogCheckin.setCancelable(false);
        dialogCheckin.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        editTextTitular = (EditText) dialogCheckin.findViewById(R.id.editTextTitular);
        editTextAgente = (EditText) dialogCheckin.findViewById(R.id.editTextAgente);

        editTextId = (EditText) dialogCheckin.findViewById(R.id.editTextId);
        editTextGrupo = (EditText) dialogCheckin.findViewById(R.id.editTextGrupo);
        editTextApartamento = (EditText) dialogCheckin.findViewById(R.id.editTextApartamento);
        editTextAlimentacao = (EditText) dialogCheckin.findViewById(R.id.editTextAlimentacao);
        editTextLocalizador = (EditText) dialogCheckin.findViewById(R.id.editTextLocalizador);
        editTextIdentificador = (EditText) dialogCheckin.findViewById(R.id.editTextIdentificador);
        editTextCidade = (EditText) dialogCheckin.findViewById(R.id.editTextCidade);
        editTextEstado = (EditText) dialogCheckin.findViewById(R.id.editTextEstado);
        editTexPais = (EditText) dialogCheckin.findViewById(R.id.editTexPais);
        editTextAdl = (EditText) dialogCheckin.findViewById(R.id.editTextAdl);
        editTextChd = (EditText) dialogCheckin.findViewById(R.id.editTextChd);
        editTextAdlFree = (EditText) dialogCheckin.findViewById(R.id.editTextAdlFree);
        editTextChdFree = (EditText) dialogCheckin.findViewById(R.id.editTextChdFree);

        ImageView imageViewOk = (ImageView) dialogCheckin.findViewById(R.id.imageViewOk);
        imageViewOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stays disabled until EnviaComandoTask.onPostExecute re-enables it and hides the
                // dialog.
                Utils.enableComponentes(linearLayoutPrincipal, false);

                String url = String.format("http://%s:%s/admh/rest/TServerMethods1/Checkin_Reserva/%s/%s/%s/%s/%s/%s", Utils.getPreferences(context, "admh_rede", "host", ""), Utils.getPreferences(context, "admh_rede", "porta", ""),
                        Utils.getPreferences(context, "admh_rede", "integrador", ""), Uri.encode(Utils.getPreferences(context, "admh_rede", "chave", "")), Utils.getPreferences(context, "admh_login", "id_usuario", ""),
                        Uri.encode(Utils.getPreferences(context, "admh_login", "senha_usuario", "")), Utils.getPreferences(context, "admh_login", "pdv_automatizado", "0"), checkinItem.idReserva);

                new EnviaComandoTask(url).execute();
            }
        });

        ImageView imageViewCancelar = (ImageView) dialogCheckin.findViewById(R.id.imageViewCancelar);
        imageViewCancelar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogCheckin.hide();
            }
        });
    }

    /**
     * Update ListView
     *
     * @param result
     */
    private void atualizarReservas(final JSONObject result) {
        // Expects a response shaped like {"result":[{"CONTEUDO":{"RELACAO":[...]}}]}. If there is
        // no "result" key, nothing is added and no message is shown. If the first element has no
        // CONTEUDO, its MSG is shown and the user is sent back to HomeActivity. Any JSON error,
        // such as an empty result array that makes getJSONObject(0) throw, shows the connectivity
        // failure text instead.
        try {
            if (result.has("result")) {
                if (result.getJSONArray("result").getJSONObject(0).has("CONTEUDO")) {
                    JSONObject conteudo = result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO");
                    if (conteudo.has("RELACAO")) {
                        for (int i = 0; i < conteudo.getJSONArray("RELACAO").length(); i++) {
                            JSONObject reserva = conteudo.getJSONArray("RELACAO").getJSONObject(i);

                            // A row that CheckinItem cannot build from is skipped silently, so one
                            // bad reservation does not block the rest of the list.
                            try {
                                checkinAdapter.add(new CheckinItem(reserva));
                            } catch (Exception ex) {

                            }
                        }
                    }

                    checkinAdapter.notifyDataSetChanged();
                    // The empty-list text is set only on this CONTEUDO path; atualizaReservas has
                    // already hidden and blanked it before the fetch.
                    if (checkinAdapter.getCount() == 0) {
                        textViewEmptyListReservas.setVisibility(View.VISIBLE);
                        textViewEmptyListReservas.setText("Nenhuma reserva registrada.");
                    }
                } else {
                    Utils.message(context, result.getJSONArray("result").getJSONObject(0).getString("MSG"));

                    Intent intent;
                    intent = new Intent(getApplicationContext(), HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // Finishing here removes this screen, so going back from HomeActivity does not
                    // return to a list that failed to load.
                    finish();
                }
            }
        } catch (Exception e) {
            textViewEmptyListReservas.setVisibility(View.VISIBLE);
            textViewEmptyListReservas.setText("Falha de conectividade com o ADMH.");
        }
    }

    /**
     * Refreshes the header text and colors every time the activity comes to the foreground; after
     * a restart both onRestart and onResume run, so they are applied twice.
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

    @Override
    protected void onDestroy() {
        // Dismissing the dialog before destruction keeps its window from outliving the activity.
        dialogCheckin.dismiss();
        super.onDestroy();
    }

    /**
     * When razao_social is empty, only the user name is shown. Otherwise three values are joined
     * with " | "; for example, razao_social "A", pdv_automatizado_desc "B" and nome_usuario "C"
     * display "A | B | C".
     */
    void carregaInformacoes() {
        if (Utils.getPreferences(context, "admh", "razao_social", "").equalsIgnoreCase(""))
            textViewInfo.setText(Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
        else
            textViewInfo.setText(Utils.getPreferences(context, "admh", "razao_social", "") + " | " + Utils.getPreferences(context, "admh_login", "pdv_automatizado_desc", "") + " | " + Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
    }

    /**
     * Método que irá processar todos os eventos de clicks
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The two layout cases are reached only while configuraBotoesSelecao has made them
        // clickable.
        switch (v.getId()) {
            case R.id.linearLayoutCheckinGrupo:
                try {
                    Utils.enableComponentes(linearLayoutPrincipal, false);
                    progressBarCheckinGrupo.setVisibility(View.VISIBLE);
                    imageViewCheckinGrupo.setVisibility(View.INVISIBLE);
                    // CheckiGrupoTask copies the current selection in its constructor on the UI
                    // thread, so later taps do not change which reservations are sent.
                    new CheckiGrupoTask().execute();
                } catch (Exception ex) {

                }
                break;
            case R.id.linearLayoutLancar:
                try {
                    // Lançar needs at least one product from PdvDAO. It then takes index 0 of the
                    // selection, which is the only selected reservation because the button is
                    // clickable only when exactly one row is selected.
                    if (pdvDAO.buscarTodos().size() > 0) {
                        Bundle conteudoBundle = new Bundle();
                        CheckinItem itemSelecionado = (CheckinItem) checkinAdapter.getselectItens().get(0);

                        conteudoBundle.putString("contaId", itemSelecionado.getIdReserva());
                        conteudoBundle.putString("numeroConta", itemSelecionado.getConta());
                        conteudoBundle.putString("tipoConta", "unidade");
                        // Sets the controle_padrao preference to "0" before LancamentosActivity
                        // starts; the bundle tells that screen the account id, account number,
                        // type "unidade" and that it came from "checkin".
                        Utils.setPreferences(context, "admh_lancamento", "controle_padrao", "0");
                        conteudoBundle.putString("activityAnterior", "checkin");

                        Intent intent = new Intent(context, LancamentosActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtras(conteudoBundle);
                        startActivity(intent);
                    } else
                        Utils.message(context, "Nenhum produto disponível para lançamento.");
                } catch (Exception ex) {
                    // Any failure while preparing the launch, including an empty selection, ends
                    // here with a short fixed message.
                    Utils.message(context, "onClick: Lançamento");
                }
                break;
            case R.id.imageViewTodasReservas:
                try {
                    // Tag "0" selects every row and switches the tag to "1"; any other tag value
                    // clears every row and sets it back to "0".
                    if (Integer.valueOf(imageViewTodasReservas.getTag().toString()) == 0) {
                        imageViewTodasReservas.setImageResource(R.drawable.checkbox);
                        checkinAdapter.selectUnselectAllItens(true);
                        imageViewTodasReservas.setTag("1");
                    } else {
                        imageViewTodasReservas.setImageResource(R.drawable.uncheckbox);
                        checkinAdapter.selectUnselectAllItens(false);
                        imageViewTodasReservas.setTag("0");
                    }

                    if (checkinAdapter != null) {
                        // Selecting all with two or more rows enables the group button and
                        // disables Lançar; selecting all with one row enables both.
                        configuraBotoesSelecao();
                    }
                    checkinAdapter.notifyDataSetChanged();
                } catch (Exception ex) {
                }
                break;
        }
    }

    /**
     * Flips the selected flag of the row at positionReserva and refreshes the button states. It
     * then resets positionReserva to 0 and checkinItem to null, so realizarCheckin does nothing
     * until the next selection callback stores a new item.
     */
    public void clickCheck() {
        if (checkinAdapter.getItem(positionReserva).isSelected)
            checkinAdapter.getItem(positionReserva).isSelected = false;
        else
            checkinAdapter.getItem(positionReserva).isSelected = true;

        if (checkinAdapter != null) {
            configuraBotoesSelecao();
        }

        positionReserva = 0;
        checkinItem = null;
        checkinAdapter.notifyDataSetChanged();
    }

    /** Group check-in works on any selection, Lançar on exactly one reservation. */
    void configuraBotoesSelecao() {
        // For example, with two rows selected the group button shows the ok image in the enabled
        // color, while Lançar shows lancamento2 and stays not clickable.
        if (checkinAdapter.getselectItens().size() > 0) {
            imageViewCheckinGrupo.setImageResource(R.drawable.ok);
            linearLayoutCheckinGrupo.setClickable(true);
            textViewCheckinGrupo.setTextColor(getResources().getColor(R.color.button_enable));

            if (checkinAdapter.getselectItens().size() == 1) {
                linearLayoutLancar.setClickable(true);
                imageViewLancar.setImageResource(R.drawable.lancamento);
                textViewLancar.setTextColor(getResources().getColor(R.color.button_enable));
            } else {
                linearLayoutLancar.setClickable(false);
                imageViewLancar.setImageResource(R.drawable.lancamento2);
                textViewLancar.setTextColor(getResources().getColor(R.color.button_disable));
            }
        } else {
            imageViewCheckinGrupo.setImageResource(R.drawable.ok2);
            linearLayoutCheckinGrupo.setClickable(false);

            textViewCheckinGrupo.setTextColor(getResources().getColor(R.color.button_disable));

            linearLayoutLancar.setClickable(false);
            imageViewLancar.setImageResource(R.drawable.lancamento2);
            textViewLancar.setTextColor(getResources().getColor(R.color.button_disable));
        }
    }

    /**
     * Sets RESULT_OK as the result before the default back handling finishes this activity.
     */
    @Override
    public void onBackPressed() {
        activity.setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Este evento será chamado quando um item for clicado e já realizar o checkin.
     *
     * @param checkinItem
     */
    @Override
    public void onMethodCallbackSelecionar(CheckinItem checkinItem, int position) {
        // Stores the tapped row before realizarCheckin runs, because realizarCheckin reads only
        // the field.
        this.checkinItem = checkinItem;
        positionReserva = position;
        realizarCheckin();
    }

    @Override
    public void onMethodCallbackCheck(CheckinItem checkinItem, int position) {
        // Stores the row position so that clickCheck knows which adapter item to toggle.
        this.checkinItem = checkinItem;
        positionReserva = position;
        clickCheck();
    }

    /**
     * Class used for the client Asynctask
     */
    private class EnviaComandoTask extends AsyncTask<Void, Boolean, JSONObject> {
        String url;

        public EnviaComandoTask(String url) {
            this.url = url;
        }

        @Override
        protected JSONObject doInBackground(Void... arg0) {
            // Returns null for an empty response or for any network or parse exception, and
            // onPostExecute reports that case as "Retorno 2".
            String result = null;
            JSONObject jObj = null;
            try {
                result = Utils.loadData(url, "GET");
                if (result != null && result.length() > 0)
                    jObj = new JSONObject(result);
            } catch (Exception ex) {
            }

            return jObj;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // The layout is unlocked and the dialog hidden before the outcome is checked, so both
            // happen whether the request succeeds or fails.
            Utils.enableComponentes(linearLayoutPrincipal, true);
            dialogCheckin.hide();
            if (!this.isCancelled() && result != null) {
                try {
                    // A parsable response without result[0].MSG lands in the JSONException branch
                    // as "Retorno 1"; only a response with a message reloads the list.
                    Utils.message(context, result.getJSONArray("result").getJSONObject(0).getString("MSG"));
                    atualizaReservas();
                } catch (JSONException ex) {
                    Utils.message(context, "Erro ao realizar tarefa. Entre em contato com o administrador. Retorno 1.");
                }
            } else
                Utils.message(context, "Erro ao realizar tarefa. Entre em contato com o administrador. Retorno 2.");

            super.onPostExecute(result);
        }
    }

    /**
     * Class used for the client Asynctask
     */
    private class CarregaReservasTask extends AsyncTask<Boolean, JSONObject, JSONObject> {
        String url = null;

        public CarregaReservasTask(String url) {
            this.url = url;
        }

        @Override
        protected JSONObject doInBackground(Boolean... arg0) {
            String result = null;
            JSONObject jObj = null;

            try {
                result = Utils.loadData(url, "GET");

                if (result != null && result.length() > 0)
                    jObj = new JSONObject(result);
                else
                    jObj = null;
            } catch (Exception ex) {
                jObj = null;
            }

            return jObj;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // A null result covers an empty body, a network error and invalid JSON alike, and all
            // of them show the same connectivity text.
            if (!this.isCancelled() && result != null) {
                atualizarReservas(result);
            } else {
                textViewEmptyListReservas.setVisibility(View.VISIBLE);
                textViewEmptyListReservas.setText("Falha de conectividade com o ADMH.");
            }

            // The progress bar is hidden and the layout unlocked on every path, so a failed fetch
            // still leaves the screen usable.
            progressBarListReservas.setVisibility(View.GONE);

            Utils.enableComponentes(linearLayoutPrincipal, true);
        }
    }

    /**
     * Checks in every reservation selected when the task was created, one after another, and
     * reports how many of them failed.
     */
    private class CheckiGrupoTask extends AsyncTask<Void, Boolean, Integer> {
        private final List<CheckinItem> itens;

        public CheckiGrupoTask() {
            // Copies the list when the task is constructed, on the UI thread, so the background
            // loop is not affected by later changes to the adapter's selection.
            itens = new ArrayList<CheckinItem>(checkinAdapter.getselectItens());
        }

        @Override
        protected Integer doInBackground(Void... arg0) {
            // Counts a reservation as failed when the body is empty, when result[0].STATUS equals
            // "E" (ignoring case), or on any exception, including a missing STATUS. A failure does
            // not stop the loop. For example, three reservations where one returns "E" and one
            // throws give a result of 2.
            int resultadoErro = 0;
            String result = null;
            JSONObject jObj = null;

            for (int i = 0; i < itens.size(); i++) {
                try {
                    // The URL is rebuilt for each reservation from the stored preferences; only
                    // the final idReserva segment differs between requests.
                    String url = String.format("http://%s:%s/admh/rest/TServerMethods1/Checkin_Reserva/%s/%s/%s/%s/%s/%s", Utils.getPreferences(context, "admh_rede", "host", ""), Utils.getPreferences(context, "admh_rede", "porta", ""),
                            Utils.getPreferences(context, "admh_rede", "integrador", ""), Uri.encode(Utils.getPreferences(context, "admh_rede", "chave", "")), Utils.getPreferences(context, "admh_login", "id_usuario", ""),
                            Uri.encode(Utils.getPreferences(context, "admh_login", "senha_usuario", "")), Utils.getPreferences(context, "admh_login", "pdv_automatizado", "0"), itens.get(i).idReserva);

                    result = Utils.loadData(url, "GET");

                    if (result != null && result.length() > 0) {
                        jObj = new JSONObject(result);

                        String status = jObj.getJSONArray("result").getJSONObject(0).getString("STATUS");
                        if (status.equalsIgnoreCase("E"))
                            resultadoErro++;
                    } else
                        resultadoErro++;
                } catch (Exception ex) {
                    resultadoErro++;
                }
            }

            return resultadoErro;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Restores the group button's icon in place of its spinner before any message is
            // shown.
            Utils.enableComponentes(linearLayoutPrincipal, true);

            progressBarCheckinGrupo.setVisibility(View.INVISIBLE);
            imageViewCheckinGrupo.setVisibility(View.VISIBLE);

            // A result of 0 shows the success text; otherwise the message includes the failure
            // count, for example "de 2 reservas".
            if (result == 0)
                Utils.message(context, "Check-in(s) realizado(s) com sucesso.");
            else
                Utils.message(context, "Ocorreu falha no check-in de " + result + " reservas.");

            try {
                // Reloading clears the adapter, so the previous selection and the select-all state
                // are reset whether or not any check-in failed.
                atualizaReservas();
            } catch (Exception ex) {
                Utils.message(context, "Erro ao realizar tarefa. Entre em contato com o administrador. Retorno 1.");
            }

            super.onPostExecute(result);
        }
    }
}
