/*
 * Lets the user scan a consumption card's QR code, look the card up on a REST server and, when the
 * lookup succeeds, pass the card's account data on to the consumption launch screen. Tapping the
 * QR area runs openScanner, which clears the old card and starts ScannerActivity, or first asks
 * for camera permission and then starts it from onRequestPermissionsResult. onActivityResult
 * stores the scanned text and calls carregaDetalhes, which builds a URL from stored preferences
 * and runs CarregaInformacoesCartaoTask. The task's result reaches atualizaInformacoesCartao,
 * which fills the detail fields and enables the launch button. The shared field
 * objetoCartaoConsumo is null whenever no card is loaded, and the launch click checks it. A side
 * drawer lists the app's screens, with entries enabled or shown according to login preferences.
 */
package br.com.wellafen.app.admh_android_phone.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import br.com.wellafen.app.admh_android_phone.HomeActivity;
import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.adapter.MenuAdapter;
import br.com.wellafen.app.admh_android_phone.model.CartaoConsumoItem;
import br.com.wellafen.app.admh_android_phone.model.Menu;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the click listener for the QR and launch layouts, told apart by view id in onClick, and
 * as the item listener for the drawer list.
 */
public class CartaoConsumoActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "CartaoConsumoActivity";

    // request code used to start the scanner activity
    public static final int SCAN_REQUEST_CODE = 0xC0DE;

    // menu
    private DrawerLayout drawer;
    private ListView listViewMenu;
    private MenuAdapter menuAdapter;
    private ActionBarDrawerToggle drawerToggle;
    private ActionBar actionBar;
    /**
     * Holds the application context, not the activity. It is used for preferences, toasts and
     * intents, which is why every intent started through it carries FLAG_ACTIVITY_NEW_TASK.
     */
    private Context context;

    private LinearLayout linearLayoutQrCode;
    private LinearLayout linearLayoutDescription;
    private LinearLayout linearLayoutLancamento;
    private ImageView imageViewLancamento;
    private TextView textViewInfo;
    private TextView textViewLancamento;
    private TextView textViewValorTipo;
    private TextView textViewValorConta;
    private TextView textViewValorIdentificador;
    private TextView textViewValorTitular;
    private TextView textViewValorHospede;
    private TextView textViewValorObservacao;
    /**
     * Holds the card from the last successful lookup. It is reset to null by openScanner, onResume
     * and every lookup before parsing, so it never holds a card from an earlier scan.
     */
    private CartaoConsumoItem objetoCartaoConsumo = null;

    /**
     * Holds the raw text read from the QR code. carregaDetalhes appends it to the URL as the last
     * path segment without encoding.
     */
    private String stringCartaoConsumo = "";

    private String activityAnterior = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before setContentView adds content, otherwise
        // Android throws, so this call has to stay ahead of the layout inflation.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cartao_consumo);

        context = getApplicationContext();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // initializeMenu reads permission preferences through context, so context must already be
        // set above. initializeDrawer needs the drawer view that setContentView created.
        initializeActionBar();
        initializeMenu();
        initializeDrawer();

        context = getApplicationContext();

        Bundle bundle = getIntent().getExtras();

        // With no extras the bundle is null and the exception is swallowed, leaving
        // activityAnterior as "". A bundle without the key sets it to null.
        try {
            activityAnterior = bundle.getString("activityAnterior");
        } catch (Exception e) {
        }

        linearLayoutDescription = (LinearLayout) findViewById(R.id.linearLayoutDescription);
        linearLayoutQrCode = (LinearLayout) findViewById(R.id.linearLayoutQrCode);
        linearLayoutQrCode.setOnClickListener(this);

        linearLayoutLancamento = (LinearLayout) findViewById(R.id.linearLayoutLancamento);
        linearLayoutLancamento.setOnClickListener(this);

        // referencia para a imagem do botão lançamento
        imageViewLancamento = (ImageView) findViewById(R.id.imageViewLancamento);

        // referencia para a linha de informações que ficará no rodape desta activity (empresa, pdv e usuario)
        textViewInfo = (TextView) findViewById(R.id.textViewInfo);

        // These value fields show "-" until a lookup succeeds, and every reset puts "-" back in
        // all six of them.
        textViewValorTipo = (TextView) findViewById(R.id.textViewValorTipo);
        textViewValorConta = (TextView) findViewById(R.id.textViewValorConta);
        textViewValorIdentificador = (TextView) findViewById(R.id.textViewValorIdentificador);
        textViewValorTitular = (TextView) findViewById(R.id.textViewValorTitular);
        textViewValorHospede = (TextView) findViewById(R.id.textViewValorHospede);
        textViewValorObservacao = (TextView) findViewById(R.id.textViewValorObservacao);
        textViewLancamento = (TextView) findViewById(R.id.textViewLancamento);
    }

    /**
     * Replaces the standard title with a custom view. It turns the home/up button into the menu
     * icon tinted with the action bar icon colour, and that button then opens the drawer through
     * drawerToggle.
     */
    private void initializeActionBar() {
        //ActionBar config
        actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Utils.DEFAULT_COLLOR_ACTION_BAR));
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        View v = getLayoutInflater().inflate(R.layout.actionbar_with_menu, null);
        actionBar.setCustomView(v);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_menu);
        drawable.setColorFilter(Utils.DEFAULT_COLLOR_ICON_FONT_ACTION_BAR, PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(drawable);
    }

    /**
     * names, imagesIds, enables and visibles are parallel arrays indexed by menu position, and the
     * positions match the cases in onItemClick. A permission preference disables its entry unless
     * its value equals "S", ignoring case. For example, permissao_mapa_contas = "N" sets
     * enables[1] to false and disables "Mapa de Contas". A missing key defaults to "S", so the
     * entry stays enabled.
     */
    private void initializeMenu() {
        String[] names = {"Home", "Mapa de Contas", "Cardápio", "Consultar Cartão", "Análise de Pedidos", "Informações", "Ordem de serviço", "Configurar Rede", "Importar Dados", "Check-in", "Governança"};
        int[] imagesIds = {R.drawable.home, R.drawable.contas, R.drawable.cardapio, R.drawable.consultar_cartao, R.drawable.pedidos, R.drawable.painel_info, R.drawable.ordem_servico, R.drawable.configurar_rede, R.drawable.importar, R.drawable.checkin, R.drawable.governanca};

        boolean[] enables = {true, true, true, true, true, true, true, true, true, true, true};

        if (!Utils.getPreferences(context, "admh_login", "permissao_mapa_contas", "S").toString().equalsIgnoreCase("S"))
            enables[1] = false;

        if (!Utils.getPreferences(context, "admh_login", "permissao_previa_check_in", "S").toString().equalsIgnoreCase("S"))
            enables[9] = false;

        if (!Utils.getPreferences(context, "admh_login", "permissao_analise_pedido", "S").toString().equalsIgnoreCase("S"))
            enables[4] = false;

        if (!Utils.getPreferences(context, "admh_login", "permissao_lista_governanca", "S").toString().equalsIgnoreCase("S"))
            enables[10] = false;

        if (!Utils.getPreferences(context, "admh_login", "permissao_painel_informacoes", "S").toString().equalsIgnoreCase("S"))
            enables[5] = false;

        // When the hotel preference is anything but "S", the Check-in (index 9) and Governança
        // (index 10) entries are hidden instead of disabled.
        boolean[] visibles = {true, true, true, true, true, true, true, true, true, true, true};

        if (!Utils.getPreferences(context, "admh_login", "hotel", "S").toString().equalsIgnoreCase("S")) {
            visibles[10] = false;
            visibles[9] = false;
        }

        // create the menu items
        List<Menu> menus = new ArrayList<>();

        // The loop bound is fixed at 11, so adding a menu entry means growing all four arrays
        // together, or the loop will index past one of them.
        for (int i = 0; i < 11; i++) {
            Menu rowItem = new Menu();
            rowItem.setIconId(imagesIds[i]);
            rowItem.setName(names[i]);
            rowItem.setEnable(enables[i]);
            rowItem.setVisible(visibles[i]);
            menus.add(rowItem);
        }

        listViewMenu = (ListView) findViewById(R.id.menuList);
        listViewMenu.setBackgroundColor(Utils.DEFAULT_COLLOR_ACTION_BAR);
        menuAdapter = new MenuAdapter(this, menus);
        listViewMenu.setAdapter(menuAdapter);
        listViewMenu.setOnItemClickListener(this);

    }

    /**
     * Links the drawer to the action bar toggle. Opening or closing the drawer invalidates the
     * options menu, so Android calls onCreateOptionsMenu and onPrepareOptionsMenu again.
     */
    private void initializeDrawer() {
        drawer = (DrawerLayout) findViewById(R.id.drawer);

        drawerToggle = new ActionBarDrawerToggle(this, drawer, R.drawable.ic_menu,
                R.string.drawer_opened_desc, R.string.drawer_closed_desc) {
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

        // Without this listener the toggle would not follow the drawer's open and closed state,
        // and its callbacks above would never run.
        drawer.setDrawerListener(drawerToggle);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        initializeMenu();

        drawer.closeDrawers();
        Intent intent;
        switch (position) {
            case 0:
                intent = new Intent(context, HomeActivity.class);
                // NEW_TASK is needed because the intent is started from the application context
                // rather than from an activity.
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

            default:
                break;

        }
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        //inflate menu
        this.getMenuInflater().inflate(R.menu.menu, menu);

        MenuItem mi;

        mi = menu.findItem(R.id.ic_logout);
        mi.setVisible(true)
                .setIcon(R.drawable.ic_menu_logout)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        mi = menu.findItem(R.id.ic_home);
        mi.setVisible(true)
                .setIcon(R.drawable.ic_menu_home)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        //change color icon and font
        for (int i = 0; i < menu.size(); i++) {
            Drawable drawable = menu.getItem(i).getIcon();

            if (drawable != null) {
                // mutate gives this icon its own drawable state, so the colour filter does not
                // change other places that use the same drawable resource.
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

        // The toggle gets the first chance at the click, so the home/up button opens or closes the
        // drawer instead of navigating.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        Intent intent = null;
        int itemId = item.getItemId();
        if (itemId == R.id.ic_home) {
            intent = new Intent(getApplicationContext(), HomeActivity.class);
            // With CLEAR_TOP and SINGLE_TOP an existing HomeActivity is brought forward and the
            // activities above it are removed. finish then also removes this one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (itemId == R.id.ic_logout) {
            intent = new Intent(getApplicationContext(), LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.linearLayoutLancamento) {
            try {

                // Starts the launch screen only after a successful lookup, sending the card's id,
                // account, type, holder, guest and note together with "cartao" as the origin
                // marker.
                if (objetoCartaoConsumo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("contaId", objetoCartaoConsumo.id);
                    bundle.putString("numeroConta", objetoCartaoConsumo.conta);
                    bundle.putString("tipoConta", objetoCartaoConsumo.tipo);
                    bundle.putString("cartaoTitular", objetoCartaoConsumo.titular);
                    bundle.putString("cartaoHospede", objetoCartaoConsumo.hospede);
                    bundle.putString("cartaoObservacao", objetoCartaoConsumo.observacao);
                    bundle.putString("activityAnterior", "cartao");

                    // gravar preferência
                    Utils.setPreferences(context, "admh_lancamento", "controle_padrao", "0");

                    Intent intent = new Intent(context, LancamentosActivity.class);

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Utils.message(context, "Carregue um cartão de consumo válido para continuar!");
                }

            } catch (Exception e) {
                // Any exception while building or starting the intent is reduced to a toast, and
                // the activity stays as it is.
                Utils.message(context, "onClick: Recarregar QRCode");
            }
        } else if (id == R.id.linearLayoutQrCode) {
            try {
                openScanner();
            } catch (Exception e) {
                Utils.message(context, "onClick: Recarregar QRCode");
            }
        }
    }

    /**
     * Applies the footer background and text colours. It runs from both onResume and onRestart.
     */
    private void configuraAparencia() {
        linearLayoutDescription.setBackgroundColor(Utils.DEFAULT_COLLOR_RODAPE);
        textViewInfo.setTextColor(Utils.DEFAULT_COLLOR_BACKGROUND);
    }

    /**
     * Abre o link informado em um aplicativo externo.
     */
    private void loadLink(String url) {
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(launchBrowser);
    }

    /**
     * Start a scan. Result will be delivered via onActivityResult()
     */
    private void openScanner() {

        // Clears the previous card and disables launching before scanning, so a cancelled or
        // failed scan cannot leave stale data that could be launched.
        habilitarLancamento(false);

        textViewValorTipo.setText("-");
        textViewValorConta.setText("-");
        textViewValorIdentificador.setText("-");
        textViewValorTitular.setText("-");
        textViewValorHospede.setText("-");
        textViewValorObservacao.setText("-");
        objetoCartaoConsumo = null;

        // Check and request permission for camera at run time.
        int rc = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        if (rc == PackageManager.PERMISSION_GRANTED) {
            // Permission is granted - start the scanner.
            startActivityForResult(new Intent(this, ScannerActivity.class), SCAN_REQUEST_CODE);
        } else {
            // Permission has not been granted. Request it from the user.
            String[] permissions = {Manifest.permission.CAMERA};
            // Request code 0 is the value onRequestPermissionsResult checks before retrying the
            // scanner.
            ActivityCompat.requestPermissions(this, permissions, 0);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(new Intent(this, ScannerActivity.class), SCAN_REQUEST_CODE);
            } else {
                Utils.message(context, "Aceite as permissões para realizar a leitura do cartão!");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == SCAN_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                try {
                    stringCartaoConsumo = data.getExtras().getString("qrValue");

                    carregaDetalhes();

                } catch (Exception e) {
                    Utils.message(context, "onClick: Lançar");
                }
            } else {
                // para remover activity da pilha de navegação e colocar Home no topo
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
    }

    public void carregaDetalhes() {
        String url;

        url = String.format("http://%s:%s/admh/rest/TServerMethods1/Consultar_Cartao_Consumo/%s/%s/%s/%s/%s",
                Utils.getPreferences(context, "admh_rede", "host", ""),
                Utils.getPreferences(context, "admh_rede", "porta", ""),
                Utils.getPreferences(context, "admh_rede", "integrador", ""),
                Uri.encode(Utils.getPreferences(context, "admh_rede", "chave", "")),
                Utils.getPreferences(context, "admh_login", "id_usuario", ""),
                Uri.encode(Utils.getPreferences(context, "admh_login", "senha_usuario", "")),
                stringCartaoConsumo);

        // A new task is created for each lookup because an AsyncTask instance can be executed only
        // once. The request runs off the UI thread, and the screen is updated later in
        // onPostExecute.
        new CarregaInformacoesCartaoTask(url).execute();
    }

    /**
     * Expects a body shaped like {"result":[{"STATUS":"S","CONTEUDO":{"CARTAO":[{...}]}}]} and
     * reads only the first element of each array. Any STATUS other than "S" shows that entry's
     * MSG. A missing "result" makes the else branch throw, and the outer catch shows the generic
     * failure toast.
     */
    private void atualizaInformacoesCartao(JSONObject jsonObject) {
        try {

            textViewValorTipo.setText("-");
            textViewValorConta.setText("-");
            textViewValorIdentificador.setText("-");
            textViewValorTitular.setText("-");
            textViewValorHospede.setText("-");
            textViewValorObservacao.setText("-");
            // Reset before parsing, so a failed lookup never leaves the previous card or its
            // launch button active.
            objetoCartaoConsumo = null;

            if (jsonObject.has("result")
                    && jsonObject.getJSONArray("result").getJSONObject(0).getString("STATUS").equalsIgnoreCase("S")) {
                JSONObject obj = jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("CARTAO").getJSONObject(0);

                try {

                    // If building the item or filling the fields throws, the inner catch clears
                    // everything again. The launch button stays disabled, and no message is shown.
                    objetoCartaoConsumo = new CartaoConsumoItem(obj);

                    textViewValorTipo.setText(objetoCartaoConsumo.tipo);
                    textViewValorConta.setText(objetoCartaoConsumo.conta);
                    textViewValorIdentificador.setText(objetoCartaoConsumo.id);
                    textViewValorTitular.setText(objetoCartaoConsumo.titular);
                    textViewValorHospede.setText(objetoCartaoConsumo.hospede);
                    textViewValorObservacao.setText(objetoCartaoConsumo.observacao);

                    // habilita o botão lançamento para lançar consumo na conta associada ao cartão consumo
                    habilitarLancamento(true);

                } catch (Exception e) {
                    textViewValorTipo.setText("-");
                    textViewValorConta.setText("-");
                    textViewValorIdentificador.setText("-");
                    textViewValorTitular.setText("-");
                    textViewValorHospede.setText("-");
                    textViewValorObservacao.setText("-");

                    objetoCartaoConsumo = null;
                }

            } else {

                Utils.message(context, jsonObject.getJSONArray("result").getJSONObject(0).getString("MSG"));
            }

        } catch (Exception e) {
            Utils.message(context, "Falha ao carregar dados do cartão!");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        carregaInformacoes();
        configuraAparencia();

        textViewValorTipo.setText("-");
        textViewValorConta.setText("-");
        textViewValorIdentificador.setText("-");
        textViewValorTitular.setText("-");
        textViewValorHospede.setText("-");
        textViewValorObservacao.setText("-");

        objetoCartaoConsumo = null;

        // desabilita o botão lançamento
        habilitarLancamento(false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        carregaInformacoes();
        configuraAparencia();
    }

    /**
     * Switches the launch area between clickable with the normal icon and button_enable colour,
     * and unclickable with the alternate icon and button_disable colour.
     */
    void habilitarLancamento(boolean valor) {

        if (valor) {
            linearLayoutLancamento.setClickable(true);
            imageViewLancamento.setImageResource(R.drawable.lancamento);
            textViewLancamento.setTextColor(getResources().getColor(R.color.button_enable));
        } else {
            linearLayoutLancamento.setClickable(false);
            imageViewLancamento.setImageResource(R.drawable.lancamento2);
            textViewLancamento.setTextColor(getResources().getColor(R.color.button_disable));
        }
    }

    /**
     * The footer shows only the user name while razao_social is empty. Otherwise it joins three
     * values with " | ", for example "Empresa | Bar | user1" for company, automated point-of-sale
     * description and user name.
     */
    void carregaInformacoes() {
        if (Utils.getPreferences(context, "admh", "razao_social", "").equalsIgnoreCase("")) {
            textViewInfo.setText(Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
        } else {
            textViewInfo.setText(Utils.getPreferences(context, "admh", "razao_social", "") + " | " + Utils.getPreferences(context, "admh_login", "pdv_automatizado_desc", "") + " | " +
                    Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
        }
    }

    /**
     * Fetches the card lookup JSON for the URL given to the constructor. execute() is called
     * without parameters, so the Boolean arguments are not read.
     */
    private class CarregaInformacoesCartaoTask extends AsyncTask<Boolean, JSONObject, JSONObject> {

        String url = null;

        public CarregaInformacoesCartaoTask(String url) {
            super();

            this.url = url;
        }

        @Override
        protected JSONObject doInBackground(Boolean... params) {
            JSONObject retorno = null;

            try {

                String str = Utils.loadData(url, "GET");

                if ((str != null) && (str.length() > 0)) {
                    retorno = new JSONObject(str);
                }

            } catch (Exception e) {
            }

            return retorno;
        }

        @Override
        protected void onPostExecute(JSONObject result) {

            // Assim que o objeto for retornado, chamamos o metodo
            // para atualizar as informações do cartão com o objeto JSON
            if (!isCancelled()) {

                if (result != null) {
                    atualizaInformacoesCartao(result);
                } else {
                    Utils.message(context, "Falha ao carregar dados do cartão!");
                }
            }
        }
    }
}
