/*
 * Queues items for one account and then posts them to the server in a single request. Products are
 * loaded from local DAOs, filtered by the selected point of sale (PDV) and product group. A grid
 * tap, a list row or a child screen's result adds EditarProdutoItem rows to the pending-list
 * adapter, and the matching grid tile's pending count is kept in step. The fields
 * editarProdutoItem, positionProdutoLancado and statusProdutoPorPeso carry the item being acted on
 * between click handlers, adapter callbacks and the dialogs built once in onCreate. A send goes
 * preLancamento, then the optional question dialog, then lancar and EnviaComandoTask, whose result
 * re-enables the screen and, on success, opens the screen named by activityAnterior.
 */
package br.com.wellafen.app.admh_android_phone.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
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
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.wellafen.app.admh_android_phone.HomeActivity;
import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.adapter.LancamentosGridGrupoProdutosAdapter;
import br.com.wellafen.app.admh_android_phone.adapter.LancamentosGridProdutosAdapter;
import br.com.wellafen.app.admh_android_phone.adapter.LancamentosListListaProdutosAdapter;
import br.com.wellafen.app.admh_android_phone.adapter.LancamentosListProdutosAdapter;
import br.com.wellafen.app.admh_android_phone.db.AtendenteDAO;
import br.com.wellafen.app.admh_android_phone.db.GrupoProdutoDAO;
import br.com.wellafen.app.admh_android_phone.db.PdvDAO;
import br.com.wellafen.app.admh_android_phone.db.ProdutoCompletoDAO;
import br.com.wellafen.app.admh_android_phone.db.TamanhoProdutoDAO;
import br.com.wellafen.app.admh_android_phone.model.Atendente;
import br.com.wellafen.app.admh_android_phone.model.EditarProdutoItem;
import br.com.wellafen.app.admh_android_phone.model.GrupoProduto;
import br.com.wellafen.app.admh_android_phone.model.Pdv;
import br.com.wellafen.app.admh_android_phone.model.ProdutoCompleto;
import br.com.wellafen.app.admh_android_phone.qrcode.IntentIntegrator;
import br.com.wellafen.app.admh_android_phone.util.MoneyTextWatcher;
import br.com.wellafen.app.admh_android_phone.util.Utils;
import br.com.wellafen.app.admh_android_phone.util.WeightTextWatcher;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for view clicks, grid and list item clicks, long clicks,
 * spinner selection and the pending-list adapter's row buttons. The view handlers below therefore
 * switch on the id of the clicked view or of the parent adapter view.
 */
public class LancamentosActivity extends AppCompatActivity
        implements  OnClickListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        AdapterView.OnItemSelectedListener,
        LancamentosListListaProdutosAdapter.AdapterCallback {

    private static final String TAG = "LancamentosActivity";

    private boolean initializedSpinnerGrupoProduto;
    /**
     * Set false in onCreate. onItemSelected ignores the first selection event from the PDV spinner
     * and only sets this to true, so the selection made while the screen is built does not reload
     * groups and products a second time.
     */
    private boolean initializedSpinnerPdv;

    private Menu menu;
    private Context context;
    private Activity activity;
    private PdvDAO pdvDAO;
    private AtendenteDAO atendenteDAO;
    private GrupoProdutoDAO grupoProdutoDAO;
    private ProdutoCompletoDAO produtoCompletoDAO;
    private TamanhoProdutoDAO tamanhoProdutoDAO;
    private GridView gridViewGrupoProdutos;
    private GridView gridViewProdutos;
    private ListView listViewProdutos;
    private ListView listViewListaProdutos;
    private LancamentosGridProdutosAdapter lancamentosGridProdutosAdapter;
    private LancamentosListProdutosAdapter lancamentosListProdutosAdapter;
    private LancamentosGridGrupoProdutosAdapter lancamentosGridGrupoProdutosAdapter;
    private LancamentosListListaProdutosAdapter lancamentosListListaProdutosAdapter;
    private Dialog dialogAjustarLayout;
    private Dialog dialogInformarVersao;
    private Dialog dialogQuestionarComanda;
    private Dialog dialogExcluirProduto;
    private Dialog dialogEditarLancamento;
    private Dialog dialogLancamentoPorPeso;
    private LinearLayout linearLayoutPrincipal;
    private LinearLayout linearLayoutDescription;
    private LinearLayout linearLayoutLancamentos;
    private LinearLayout linearLayoutGridLancamentos;
    private LinearLayout linearLayoutNaoImprimirComandaProducao;
    private LinearLayout linearLayoutTamanho;
    private LinearLayout linearLayoutEditar;
    private LinearLayout linearLayoutLimpar;
    private RelativeLayout relativeLayoutLancarPizza;
    private RelativeLayout relativeLayoutLancar;
    private RelativeLayout relativeLayoutLancarDireto;
    private RelativeLayout relativeLayoutLancarQRCode;
    private RelativeLayout relativeLayoutLancarQRCodeDireto;
    private TextView textViewNumeroConta;
    private TextView textViewInfo;
    private TextView textViewDescricao;
    private TextView textViewMenssagemInformarVersao;
    private TextView textViewMenssagemQuestionar;
    private TextView textViewMenssagem;
    private TextView textViewLancarDireto;
    private ImageView imageViewTipo;
    private SeekBar seekBarTamanho;
    private ImageView imageViewLancarDireto;
    private ImageView imageViewLancar;
    private ImageView imageViewNaoImprimirComandaProducao;
    private Spinner spinnerPdv;
    private SearchableSpinner spinnerAtendente;
    private ImageView imageViewLancarQRCode;
    private ImageView imageViewLancarQRCodeDireto;
    private ProgressBar progressBarLancarDireto;
    private ProgressBar progressBarLancar;
    private ProgressBar progressBarLancarQRCode;
    private ProgressBar progressBarLancarQRCodeDireto;
    private EditText editTextComanda;
    private EditText editTextFiltrarProdutoCodigo;
    private EditText editTextFiltrarProdutoDescricao;
    private EditText editTextSenhaAtendente;
    private ArrayAdapter pdvAdapter;
    private ArrayAdapter atendenteAdapter;

    private TextView textViewNomeProduto;
    private TextView textViewValorFixo;
    private EditText editTextPeso;
    private EditText editTextValor;
    private EditText editTextComplemento;
    private EditText editTextQuantidade;
    private EditText editTextControle;

    /**
     * Item the current action works on. The grid tap and the adapter callbacks set
     * editarProdutoItem before calling quantidadeSomar, quantidadeSubtrair, editarLancamento,
     * excluirProduto or the weight dialog. The dialog handlers read it when their buttons are
     * pressed, so it must still be set then, and most flows reset it to null when they finish.
     */
    private ProdutoCompleto produtoCompleto = null;
    private EditarProdutoItem editarProdutoItem = null;

    /**
     * Attendant code and password that preLancamento captures and lancar sends. preLancamento
     * resets them to "0" and "" at its start, so a value from an earlier send is not reused.
     */
    String atendenteAux;
    String senhaAtendenteAux;

    /**
     * Replaced by the intent extra in onCreate. After a successful send, onPostExecute opens the
     * contas, governanca, checkin or cartao screen by this value, and the extract screen for any
     * other value.
     */
    private String activityAnterior = "contas";
    private String contaId = "0";
    private String numeroConta = "0";
    private String tipoConta = "";
    private String cartaoTitular = "";
    private String cartaoHospede = "";
    private String cartaoObservacao = "";
    private String pdvId = "0";
    /**
     * "0" and "-1" are the codes of the two synthetic group tiles added in onCreate and
     * onItemSelected. carregaGridProdutos maps them to favourite and all products, and any other
     * value to a real group of the current PDV.
     */
    private String grupoProdutoId = "0";
    /**
     * Scanned QR value sent as one URL segment. It is set from the scanner result, stays empty for
     * plain sends, and is cleared in onPostExecute so the next send starts without it.
     */
    private String cartaoConsumo  = "";

    /**
     * Row index in the pending list, supplied by the adapter callbacks. The delete dialog's OK
     * removes the row at this index, so it must match editarProdutoItem when that dialog opens.
     */
    private int positionProdutoLancado = 0;
    /**
     * Grid position saved on each tile tap. The weight dialog's OK in mode 1 adds the weighed
     * amount to the tile at this position.
     */
    private int positionProdutoGrid = 0;

    /**
     * Mode of the weight dialog. Value 1 means the tapped product had no pending default row, so
     * OK adds a new row. Value 2 means it had one, so OK passes the weight to quantidadeSomar for
     * the existing row.
     */
    private int statusProdutoPorPeso = 0;

    /**
     * Filled by preLancamento with a RELACAO array holding one object per pending row. lancar
     * serializes it into a URL segment, so lancar must not run before preLancamento has built it.
     */
    JSONObject jsonObjectLancamento;

    /**
     * Kept as the strings "true" and "false" because lancar puts them straight into the URL path.
     * The extract flag is recomputed from preferences before each send; the production flag
     * follows the checkbox, and the transfer flag follows the QR button used.
     */
    private String imprimir_extrato_conferencia = "false";
    private String imprimir_comanda_producao = "true";
    private String transferir_conta_cartao = "false";

    public static final int PRIMEIRO_PRODUTO = 1;
    public static final int ADICIONAR_PRODUTO = 2;

    /**
     * Request codes for the scanner screen. onActivityResult routes on them; the direct code only
     * changes which progress indicator is shown, and its button sets transferir_conta_cartao to
     * true.
     */
    public static final int SCAN_REQUEST_CODE = 49374;
    public static final int SCAN_REQUEST_CODE_DIRETO = 49375;

    /**
     * Request codes for the product and pizza screens. Taps on list rows and long presses on tiles
     * use REQUEST_CODE_LANCAMENTO_NOVA. onActivityResult treats NOVA_2 the same way as NOVA, and
     * handles the pizza code separately.
     */
    public static final int REQUEST_CODE_LANCAMENTO_NOVA = 10;
    public static final int REQUEST_CODE_LANCAMENTO_NOVA_2 = 11;
    public static final int REQUEST_CODE_LANCAMENTO_PIZZA = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes before
        // setContentView. The action bar then gets the shared colour and a tinted menu icon as its
        // home indicator.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lancamentos);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Utils.DEFAULT_COLLOR_ACTION_BAR));
        actionBar.setCustomView(getLayoutInflater().inflate(R.layout.actionbar_with_menu, null));
        Drawable ic_menu = getResources().getDrawable(R.drawable.ic_menu);
        ic_menu.setColorFilter(Utils.DEFAULT_COLLOR_ICON_FONT_ACTION_BAR, PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(ic_menu);
        // Keeps the keyboard closed when the screen opens. The edit and weight dialogs force it
        // open themselves when they need text input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        context = getApplicationContext();
        activity = this;

        // Extras are required. getExtras returns null for an intent without extras, and the reads
        // below would then throw.
        Bundle bundle = getIntent().getExtras();

        contaId = bundle.getString("contaId");
        numeroConta = bundle.getString("numeroConta");
        tipoConta = bundle.getString("tipoConta");
        cartaoTitular = bundle.getString("cartaoTitular");
        cartaoHospede = bundle.getString("cartaoHospede");
        cartaoObservacao = bundle.getString("cartaoObservacao");
        activityAnterior = bundle.getString("activityAnterior");
        // Each opening appends this account id to the pipe-separated recentes preference. With a
        // stored "12" and contaId "40", the new value is "12|40".
        Utils.setPreferences(context, "admh_login", "recentes", Utils.getPreferences(context, "admh_login", "recentes", "") + "|" + contaId);

        pdvDAO          = new PdvDAO(this);
        atendenteDAO    = new AtendenteDAO(this);
        grupoProdutoDAO = new GrupoProdutoDAO(this);
        produtoCompletoDAO  = new ProdutoCompletoDAO(this);
        tamanhoProdutoDAO  = new TamanhoProdutoDAO(this);

        // textViewInfo must be bound before carregaInformacoes runs, because that method writes
        // the header text into it.
        textViewInfo         = (TextView) super.findViewById(R.id.textViewInfo);

        carregaInformacoes();

        textViewNumeroConta = (TextView) super.findViewById(R.id.textViewNumeroConta);
        textViewNumeroConta.setText(numeroConta);

        imageViewLancarDireto = (ImageView) findViewById(R.id.imageViewLancarDireto);
        imageViewLancarQRCode = (ImageView) findViewById(R.id.imageViewLancarQRCode);
        imageViewLancarQRCodeDireto = (ImageView) findViewById(R.id.imageViewLancarQRCodeDireto);
        textViewLancarDireto = (TextView) findViewById(R.id.textViewLancarDireto);
        initializedSpinnerGrupoProduto = false;
        initializedSpinnerPdv          = false;

        linearLayoutPrincipal = (LinearLayout) findViewById(R.id.linearLayoutPrincipal);
        linearLayoutDescription = (LinearLayout) findViewById(R.id.linearLayoutDescription);

        progressBarLancar = (ProgressBar) findViewById(R.id.progressBarLancar);
        progressBarLancarDireto = (ProgressBar) findViewById(R.id.progressBarLancarDireto);
        progressBarLancarQRCode = (ProgressBar) findViewById(R.id.progressBarLancarQRCode);
        progressBarLancarQRCodeDireto = (ProgressBar) findViewById(R.id.progressBarLancarQRCodeDireto);

        editTextComanda = (EditText) findViewById(R.id.editTextComanda);

        imageViewTipo = (ImageView) findViewById(R.id.imageViewTipo);

        // Picks the icon by a case-insensitive prefix of the account type. "Mesa 3" gets the table
        // icon, a type starting with "unidade" gets the unit icon, and any other text gets the
        // generic one.
        if (tipoConta.toString().toLowerCase().startsWith("mesa")) {
            imageViewTipo.setImageResource(R.drawable.mesa);
        } else if (tipoConta.toString().toLowerCase().startsWith("unidade")) {
            imageViewTipo.setImageResource(R.drawable.unidade);
        } else {
            imageViewTipo.setImageResource(R.drawable.avulsa);
        }

        imageViewLancarDireto = (ImageView) findViewById(R.id.imageViewLancarDireto);
        imageViewLancar = (ImageView) findViewById(R.id.imageViewLancar);
        imageViewLancarQRCode = (ImageView) findViewById(R.id.imageViewLancarQRCode);
        imageViewLancarQRCodeDireto = (ImageView) findViewById(R.id.imageViewLancarQRCodeDireto);
        imageViewNaoImprimirComandaProducao = (ImageView) findViewById(R.id.imageViewNaoImprimirComandaProducao);

        linearLayoutLancamentos = (LinearLayout) findViewById(R.id.linearLayoutLancamentos);
        linearLayoutGridLancamentos = (LinearLayout) findViewById(R.id.linearLayoutGridLancamentos);

        linearLayoutNaoImprimirComandaProducao = (LinearLayout) findViewById(R.id.linearLayoutNaoImprimirComandaProducao);
        // The tag holds the checkbox state, Integer 0 for unchecked and 1 for checked, and onClick
        // toggles it. It starts unchecked, matching imprimir_comanda_producao = "true".
        linearLayoutNaoImprimirComandaProducao.setTag(0);
        linearLayoutNaoImprimirComandaProducao.setOnClickListener(this);

        linearLayoutTamanho = ((LinearLayout) findViewById(R.id.linearLayoutTamanho));
        linearLayoutTamanho.setOnClickListener(this);

        linearLayoutEditar = ((LinearLayout) findViewById(R.id.linearLayoutEditar));
        linearLayoutEditar.setOnClickListener(this);

        linearLayoutLimpar = ((LinearLayout) findViewById(R.id.linearLayoutLimpar));
        linearLayoutLimpar.setOnClickListener(this);

        relativeLayoutLancarPizza = ((RelativeLayout) findViewById(R.id.relativeLayoutLancarPizza));
        relativeLayoutLancarPizza.setOnClickListener(this);

        relativeLayoutLancar = ((RelativeLayout) findViewById(R.id.relativeLayoutLancar));
        relativeLayoutLancar.setOnClickListener(this);
        // The four send buttons start inactive because the pending list is empty. Every handler
        // that changes the list count switches all four together, with their icons and the badge.
        relativeLayoutLancar.setClickable(false);

        relativeLayoutLancarDireto = ((RelativeLayout) findViewById(R.id.relativeLayoutLancarDireto));
        relativeLayoutLancarDireto.setOnClickListener(this);
        relativeLayoutLancarDireto.setClickable(false);

        relativeLayoutLancarQRCode = ((RelativeLayout) findViewById(R.id.relativeLayoutLancarQRCode));
        relativeLayoutLancarQRCode.setOnClickListener(this);
        relativeLayoutLancarQRCode.setClickable(false);

        relativeLayoutLancarQRCodeDireto = ((RelativeLayout) findViewById(R.id.relativeLayoutLancarQRCodeDireto));
        relativeLayoutLancarQRCodeDireto.setOnClickListener(this);
        relativeLayoutLancarQRCodeDireto.setClickable(false);

        spinnerPdv = ((Spinner) findViewById(R.id.spinnerPdv));

        // A non-empty pdvs_lancamento_usuario preference restricts the spinner to those PDV codes;
        // otherwise buscarValidos supplies the list. Only the whole string is trimmed before
        // splitting on commas, so each piece must parse as an integer as it stands: "3,5" gives
        // [3, 5].
        List<Pdv> pdvs = new ArrayList<Pdv>();
        if (!Utils.getPreferences(context, "admh_login", "pdvs_lancamento_usuario", "").toString().equalsIgnoreCase("")) {

            List<Integer> pdvsId = new ArrayList<Integer>();
            String[] pdvsString = Utils.getPreferences(context, "admh_login", "pdvs_lancamento_usuario", "").trim().split(",");
            for (String pdvString : pdvsString) {
                pdvsId.add(Integer.valueOf(pdvString));
            }

            pdvs = pdvDAO.buscarPorCodigo(pdvsId);
        } else {
            pdvs = pdvDAO.buscarValidos();
        }

        // Drop-down rows alternate backgrounds by position: even rows get the darker gray and odd
        // rows the near-white one.
        pdvAdapter = new ArrayAdapter<Pdv>(this, R.layout.item, pdvs) {
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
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

        // Preselects the stored default PDV by code, stopping at the first match. If the
        // preference is "0" or no code matches, the spinner keeps position 0.
        pdvId = Utils.getPreferences(context, "admh", "pdv_padrao", "0");
        if (!pdvId.equalsIgnoreCase("0")) {
            for (int indexPdv = 0; indexPdv < pdvAdapter.getCount(); indexPdv++) {
                Pdv pdv = (Pdv) pdvAdapter.getItem(indexPdv);
                if (pdv.getCodigo().equalsIgnoreCase(pdvId)) {
                    spinnerPdv.setSelection(indexPdv);
                    break;
                }
            }
        }

        // Writes back whatever is now selected, so the preference and pdvId name the PDV the
        // spinner shows. With an empty list, getSelectedItem returns null and the call throws;
        // pdvId then keeps the preference value.
        try {
            Pdv pdv_padrao = (Pdv) spinnerPdv.getSelectedItem();
            Utils.setPreferences(context, "admh", "pdv_padrao", pdv_padrao.getCodigo().toString());
            pdvId = pdv_padrao.getCodigo().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        editTextSenhaAtendente = (EditText) findViewById(R.id.editTextSenhaAtendente);
        // The saved attendant password is filled in only when lembrar_senha_atendente holds a
        // non-empty value.
        if (!Utils.getPreferences(context, "admh_login", "lembrar_senha_atendente", "").toString().equalsIgnoreCase("")) {
            editTextSenhaAtendente.setText(Utils.getPreferences(context, "admh_login", "senha_atendente", ""));
        }

        spinnerAtendente = (SearchableSpinner) findViewById(R.id.spinnerAtendente);

        // Attendants come from the DAO called with 1 and the application context. The searchable
        // spinner shows them in a dialog with a title and an OK button.
        atendenteAdapter = new ArrayAdapter<Atendente>(this, R.layout.item_spinner_pdv, atendenteDAO.buscar(1 ,context)) {
        };

        atendenteAdapter.setDropDownViewResource(R.layout.item_spinner_pdv);
        spinnerAtendente.setAdapter(atendenteAdapter);

        spinnerAtendente.setTitle("Atendente");
        spinnerAtendente.setPositiveButton("OK");

        // Preselects the logged-in attendant by code. The loop has no break, so if codes repeated,
        // the last match would stay selected.
        if (!Utils.getPreferences(context, "admh_login", "id_atendente", "").equalsIgnoreCase("")) {
            for (int indexAtendente = 0; indexAtendente <atendenteAdapter.getCount(); indexAtendente++) {
                Atendente atendente = (Atendente) atendenteAdapter.getItem(indexAtendente);
                if (atendente.getCodigo().equalsIgnoreCase(
                        Utils.getPreferences(context, "admh_login", "id_atendente", ""))) {
                    spinnerAtendente.setSelection(indexAtendente);
                }
            }
        }

        // The product grid starts empty and carregaGridProdutos fills it at the end of onCreate. A
        // tap adds a unit, and a long press opens the product screen.
        gridViewProdutos = (GridView) findViewById(R.id.gridViewProdutos);
        lancamentosGridProdutosAdapter = new LancamentosGridProdutosAdapter(context, null);
        gridViewProdutos.setAdapter(lancamentosGridProdutosAdapter);
        gridViewProdutos.setOnItemClickListener(this);
        gridViewProdutos.setOnItemLongClickListener(this);
        registerForContextMenu(gridViewProdutos);

        // Tile width follows the tamanho_layout preference: P gives 80 dp, M gives 120 dp and any
        // other value 160 dp, converted to pixels for this display. The group grid below uses the
        // same width.
        Resources r = getResources();
        int int_padding_width = 0;
        if (Utils.getPreferences(context, "admh_config", "tamanho_layout", "P").toString().equalsIgnoreCase("P")) {
            int_padding_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, r.getDisplayMetrics());
        } else if (Utils.getPreferences(context, "admh_config", "tamanho_layout", "P").toString().equalsIgnoreCase("M")) {
            int_padding_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, r.getDisplayMetrics());
        } else {
            int_padding_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, r.getDisplayMetrics());
        }

        gridViewProdutos.setColumnWidth(int_padding_width);

        gridViewGrupoProdutos = (GridView) findViewById(R.id.gridViewGrupoProdutos);
        ViewGroup.LayoutParams gridLayoutParams = gridViewGrupoProdutos.getLayoutParams();
        // The group grid's height fits linhas_grid_grupos rows: each row is 40, 60 or 80 dp by
        // layout size, plus 3 dp between rows. For 2 rows at size P the height is 2*40 + 1*3 = 83
        // dp. The preference must parse as an integer.
        int linhasGrid = Integer.valueOf(Utils.getPreferences(context, "admh_login", "linhas_grid_grupos", "1"));

        if (Utils.getPreferences(context, "admh_config", "tamanho_layout", "P").toString().equalsIgnoreCase("P")) {
            gridLayoutParams.height = Utils.convertDpToPixels((linhasGrid * 40) + (linhasGrid - 1) * 3, context);
        } else if (Utils.getPreferences(context, "admh_config", "tamanho_layout", "P").toString().equalsIgnoreCase("M")) {
            gridLayoutParams.height = Utils.convertDpToPixels((linhasGrid * 60) + (linhasGrid - 1) * 3, context);
        } else {
            gridLayoutParams.height = Utils.convertDpToPixels((linhasGrid * 80) + (linhasGrid - 1) * 3, context);
        }

        gridViewGrupoProdutos.setLayoutParams(gridLayoutParams);


        // The two synthetic groups are added first, so they occupy positions 0 and 1. Their codes
        // "0" and "-1" are what carregaGridProdutos tests for. The real groups of the current PDV
        // follow them.
        lancamentosGridGrupoProdutosAdapter = new LancamentosGridGrupoProdutosAdapter(context, null);
        try {
            lancamentosGridGrupoProdutosAdapter.add(new GrupoProduto("FAVORITOS","0"));
            lancamentosGridGrupoProdutosAdapter.add(new GrupoProduto("TODOS","-1"));
        }catch(Exception e){
            e.printStackTrace();
        }
        lancamentosGridGrupoProdutosAdapter.addAll(grupoProdutoDAO.buscarPorPdv(pdvId));
        gridViewGrupoProdutos.setAdapter(lancamentosGridGrupoProdutosAdapter);
        gridViewGrupoProdutos.setOnItemClickListener(this);
        registerForContextMenu(gridViewGrupoProdutos);
        gridViewGrupoProdutos.setColumnWidth(int_padding_width);


        // Flat list of all products of the current PDV. It is shown when a filter field has text
        // and is narrowed by the adapter's filter.
        listViewProdutos = (ListView) findViewById(R.id.listViewProdutos);
        lancamentosListProdutosAdapter = new LancamentosListProdutosAdapter(context, null);
        listViewProdutos.setAdapter(lancamentosListProdutosAdapter);
        listViewProdutos.setOnItemClickListener(this);
        registerForContextMenu(listViewProdutos);

        editTextFiltrarProdutoCodigo = (EditText) findViewById(R.id.editTextFiltrarProdutoCodigo);
        // Text in the code field hides the grid block so only the filtered list shows, and an
        // empty field shows the grid again. The "c|" prefix, against "d|" in the description
        // watcher, tells the adapter's filter which field the text came from.
        editTextFiltrarProdutoCodigo.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!editTextFiltrarProdutoCodigo.getText().toString().equalsIgnoreCase("")) {
                    linearLayoutGridLancamentos.setVisibility(View.GONE);
                } else {
                    linearLayoutGridLancamentos.setVisibility(View.VISIBLE);
                }
                lancamentosListProdutosAdapter.getFilter().filter("c|"+s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Same behaviour as the code filter, with the "d|" prefix. Each watcher checks only its
        // own field, so emptying this one shows the grid even if the code field still has text.
        editTextFiltrarProdutoDescricao = (EditText) findViewById(R.id.editTextFiltrarProdutoDescricao);
        editTextFiltrarProdutoDescricao.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!editTextFiltrarProdutoDescricao.getText().toString().equalsIgnoreCase("")) {
                    linearLayoutGridLancamentos.setVisibility(View.GONE);
                } else {
                    linearLayoutGridLancamentos.setVisibility(View.VISIBLE);
                }
                lancamentosListProdutosAdapter.getFilter().filter("d|"+s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Pending rows list. The adapter gets this activity as its callback, so its row buttons
        // reach the onMethodCallback methods at the end of the class.
        listViewListaProdutos = (ListView) findViewById(R.id.listViewListaProdutos);
        lancamentosListListaProdutosAdapter = new LancamentosListListaProdutosAdapter(context, this, null);
        listViewListaProdutos.setAdapter(lancamentosListListaProdutosAdapter);
        registerForContextMenu(listViewListaProdutos);

        // Each dialog is built once here and then reused through show and hide; their handlers
        // read the shared fields when clicked. The show helpers depend on these dialogs, so they
        // must exist before any helper runs.
        preparaDialogExcluirProduto();
        preparaDialogEditarLancamento();

        preparaDialogQuestionarComanda();
        preparaDialogLancamentoPorPeso();
        preparaDialogAjustarLayout();

        // Products are loaded last because carregaGridProdutos needs pdvId, grupoProdutoId, the
        // spinner selection and the pending adapter set up above.
        carregaGridProdutos();
        carregaListProdutos();
    }

    /**
     * Reloads the tiles for the current PDV and group: favourites for "0", all products for "-1",
     * otherwise the products of that group. It then adds the counts of queued rows, so tiles keep
     * showing what is pending after a group or PDV change.
     */
    void carregaGridProdutos(){

        lancamentosGridProdutosAdapter.clear();
        if (grupoProdutoId.equalsIgnoreCase("0")) {
            lancamentosGridProdutosAdapter.addAll(produtoCompletoDAO.buscarFavoritos(pdvId));
        } else if (grupoProdutoId.equalsIgnoreCase("-1")) {
            lancamentosGridProdutosAdapter.addAll(produtoCompletoDAO.buscarTodos(pdvId));
        } else {
            lancamentosGridProdutosAdapter.addAll(produtoCompletoDAO.buscarPorGrupo(pdvId, grupoProdutoId));
        }

        // Must run after addAll and before notifyDataSetChanged, so the pending counts are on the
        // items when the tiles redraw.
        atualizaItensPendentes();
        lancamentosGridProdutosAdapter.notifyDataSetChanged();

    }

    /**
     * The list always takes every product of the PDV, whatever the selected group, because the
     * filter fields search the whole catalogue.
     */
    void carregaListProdutos(){

        lancamentosListProdutosAdapter.clear();
        lancamentosListProdutosAdapter.addAll(produtoCompletoDAO.buscarTodos(pdvId));
        lancamentosListProdutosAdapter.notifyDataSetChanged();

    }

    /**
     * For each pending row whose product is among the tiles, adds the row's quantity to the first
     * tile with the same product code. This happens only when the row's PDV equals the PDV
     * selected in the spinner. Quantities are stored with comma decimals, so "1,5" is converted
     * and adds 1.5.
     */
    void atualizaItensPendentes() {
        for (int indexListaLancados = 0; indexListaLancados < lancamentosListListaProdutosAdapter.getCount(); indexListaLancados++) {
            EditarProdutoItem editarProdutoItem = lancamentosListListaProdutosAdapter.getItem(indexListaLancados);
            if (lancamentosGridProdutosAdapter.contem(editarProdutoItem.getProdutoCompleto())) {
                for (int indexGrid = 0; indexGrid < lancamentosGridProdutosAdapter.getCount(); indexGrid++) {
                    if (lancamentosGridProdutosAdapter.getItem(indexGrid).getCodigoProduto().
                            equalsIgnoreCase(editarProdutoItem.getProdutoCompleto().getCodigoProduto()) &&
                            ((Pdv) spinnerPdv.getSelectedItem()).getCodigo().
                                    equalsIgnoreCase(editarProdutoItem.getPdv())) {
                        lancamentosGridProdutosAdapter.getItem(indexGrid).setQuantidadePendente(
                                lancamentosGridProdutosAdapter.getItem(indexGrid).getQuantidadePendente() +
                                        Double.valueOf(editarProdutoItem.getQuantidade().replace(",", ".")));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Adds one unit to editarProdutoItem, or for weighed products the weight now in the weight
     * field, and rescales the total at the unit price derived from the old total. Example:
     * quantity "2" and total "10,00" give a unit price of 5.0; the quantity becomes "3,0" and the
     * total "15,00". Nothing happens when no item is selected.
     */
    void quantidadeSomar() {
        Double valorUnitario = Double.valueOf(0);
        if (editarProdutoItem != null) {
            // The unit price comes from the row's own total, not the catalogue price, so a price
            // implied by an edited or weighed total carries over. A quantity of zero would make it
            // infinite or NaN.
            valorUnitario = Double.valueOf(editarProdutoItem.getValorTotal().replace(",", ".")) / Double.valueOf(editarProdutoItem.getQuantidade().replace(",", "."));

            if (editarProdutoItem.getProdutoCompleto().getPorPeso() == 1) {
                editarProdutoItem.setQuantidade(String.valueOf(Double.valueOf(editarProdutoItem.getQuantidade().replace(",", ".")) +
                        Double.valueOf(editTextPeso.getText().toString().replace(",", "."))).replace(".", ","));
            } else {
                editarProdutoItem.setQuantidade(String.valueOf(Double.valueOf(editarProdutoItem.getQuantidade().replace(",", ".")) + 1).replace(".", ","));
            }
            // %.2f rounds to two decimals, and the dot-to-comma replace keeps the comma-decimal
            // form the rows use everywhere.
            editarProdutoItem.setValorTotal(String.format("%.2f", Double.valueOf(editarProdutoItem.getQuantidade().replace(",", ".")) * valorUnitario).replace(".", ","));
            lancamentosListListaProdutosAdapter.updateItem(editarProdutoItem);

            // The tile is touched only when the row belongs to the PDV shown now, since the grid
            // lists only that PDV's products.
            if (editarProdutoItem.getPdv().equalsIgnoreCase(pdvId)) {
                if (lancamentosGridProdutosAdapter.contem(editarProdutoItem.getProdutoCompleto())) {
                    for (int indexGrid = 0; indexGrid < lancamentosGridProdutosAdapter.getCount(); indexGrid++) {
                        if (lancamentosGridProdutosAdapter.getItem(indexGrid).getCodigoProduto().
                                equalsIgnoreCase(editarProdutoItem.getProdutoCompleto().getCodigoProduto())) {
                            if (editarProdutoItem.getProdutoCompleto().getPorPeso() == 1) {
                                lancamentosGridProdutosAdapter.getItem(indexGrid).setQuantidadePendente(
                                        lancamentosGridProdutosAdapter.getItem(indexGrid).getQuantidadePendente() +
                                                Double.valueOf(editTextPeso.getText().toString().replace(",", "."))
                                );
                            } else {
                                lancamentosGridProdutosAdapter.getItem(indexGrid).setQuantidadePendente(
                                        lancamentosGridProdutosAdapter.getItem(indexGrid).getQuantidadePendente() + 1
                                );
                            }
                            break;
                        }
                    }
                }
            }

            // Badge on the direct-send button. A whole total prints with no decimals, otherwise
            // three decimals with a comma: 3.0 shows "3" and 1.25 shows "1,250".
            Double totalPendente = lancamentosListListaProdutosAdapter.getQuantidadeProdutosPendentes();
            if ((totalPendente == Math.floor(totalPendente)) && !Double.isInfinite(totalPendente)) {
                textViewLancarDireto.setText(String.valueOf(totalPendente.intValue()));
            } else {
                textViewLancarDireto.setText(String.format("%.3f", totalPendente).replace(".", ","));
            }

            lancamentosListListaProdutosAdapter.notifyDataSetChanged();
            lancamentosGridProdutosAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The reverse of quantidadeSomar: it takes one unit, or the current weight-field value, off
     * editarProdutoItem and rescales the total. It only subtracts while the quantity is above 1;
     * otherwise it goes to excluirProduto to confirm removing the row. Example: "3" and "15,00"
     * become "2,0" and "10,00".
     */
    void quantidadeSubtrair() {
        Double valorUnitario = Double.valueOf(0);
        if (editarProdutoItem != null && Double.valueOf(editarProdutoItem.getQuantidade().replace(",", ".")) > 1) {
            valorUnitario = Double.valueOf(editarProdutoItem.getValorTotal().toString().replace(",", ".")) / Double.valueOf(editarProdutoItem.getQuantidade().replace(",", "."));

            if (editarProdutoItem.getProdutoCompleto().getPorPeso() == 1) {
                editarProdutoItem.setQuantidade(String.valueOf(Double.valueOf(editarProdutoItem.getQuantidade().replace(",", ".")) -
                        Double.valueOf(editTextPeso.getText().toString().replace(",", "."))).replace(".", ","));
            } else {
                editarProdutoItem.setQuantidade(String.valueOf(Double.valueOf(editarProdutoItem.getQuantidade().replace(",", ".")) - 1).replace(".", ","));
            }
            editarProdutoItem.setValorTotal(String.format("%.2f", Double.valueOf(editarProdutoItem.getQuantidade().replace(",", ".")) * valorUnitario).replace(".", ","));
            lancamentosListListaProdutosAdapter.updateItem(editarProdutoItem);

            // The tile is matched here by product code alone. This method does not compare the
            // row's PDV with pdvId before adjusting the count.
            if (lancamentosGridProdutosAdapter.contem(editarProdutoItem.getProdutoCompleto())) {
                for (int indexGrid = 0; indexGrid < lancamentosGridProdutosAdapter.getCount(); indexGrid++) {
                    if (lancamentosGridProdutosAdapter.getItem(indexGrid).getCodigoProduto().equalsIgnoreCase(editarProdutoItem.getProdutoCompleto().getCodigoProduto())) {

                        if (editarProdutoItem.getProdutoCompleto().getPorPeso() == 1) {
                            lancamentosGridProdutosAdapter.getItem(indexGrid).setQuantidadePendente(
                                    lancamentosGridProdutosAdapter.getItem(indexGrid).getQuantidadePendente() -
                                            Double.valueOf(editTextPeso.getText().toString().replace(",", "."))
                            );
                        } else {
                            lancamentosGridProdutosAdapter.getItem(indexGrid).setQuantidadePendente(
                                    lancamentosGridProdutosAdapter.getItem(indexGrid).getQuantidadePendente() - 1
                            );
                        }
                        break;
                    }
                }
            }

            Double totalPendente = lancamentosListListaProdutosAdapter.getQuantidadeProdutosPendentes();
            if ((totalPendente == Math.floor(totalPendente)) && !Double.isInfinite(totalPendente)) {
                textViewLancarDireto.setText(String.valueOf(totalPendente.intValue()));
            } else {
                textViewLancarDireto.setText(String.format("%.3f", totalPendente).replace(".", ","));
            }

            lancamentosListListaProdutosAdapter.notifyDataSetChanged();
            lancamentosGridProdutosAdapter.notifyDataSetChanged();
        } else {
            excluirProduto();
        }
    }

    /**
     * Only opens the confirmation and fills its message. The removal happens in the dialog's OK
     * handler, which reads positionProdutoLancado and editarProdutoItem, so both must be set
     * before this call.
     */
    void excluirProduto() {
        dialogExcluirProduto.show();
        textViewMenssagem.setText("Deseja excluir " + editarProdutoItem.getProdutoCompleto().getDescricao() + " do lançamento ?");
    }

    /**
     * Empties the pending list and has the grid adapter reset the tiles' pending counts. It then
     * returns the send buttons to their inactive icons, unclickable, with a zeroed and hidden
     * badge.
     */
    void limparLancamentos() {
        produtoCompleto = null;
        editarProdutoItem = null;

        lancamentosListListaProdutosAdapter.clear();
        lancamentosListListaProdutosAdapter.notifyDataSetChanged();
        lancamentosGridProdutosAdapter.limparLancamentos();
        lancamentosGridProdutosAdapter.notifyDataSetChanged();
        textViewLancarDireto.setText(String.valueOf(0));
        imageViewLancarDireto.setImageResource(R.drawable.ok2);
        imageViewLancar.setImageResource(R.drawable.ok2);
        imageViewLancarQRCode.setImageResource(R.drawable.lancar_qrcode2);
        imageViewLancarQRCodeDireto.setImageResource(R.drawable.lancar_qrcode_direto2);
        relativeLayoutLancarDireto.setClickable(false);
        relativeLayoutLancar.setClickable(false);
        relativeLayoutLancarQRCode.setClickable(false);
        relativeLayoutLancarQRCodeDireto.setClickable(false);
        textViewLancarDireto.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the delete confirmation. It cannot be cancelled by the back key or an outside touch,
     * so only its two buttons close it.
     */
    void preparaDialogExcluirProduto(){
        dialogExcluirProduto = new Dialog(this);
        dialogExcluirProduto.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogExcluirProduto.setContentView(R.layout.dialog_excluir_produto);
        dialogExcluirProduto.setCancelable(false);

        textViewMenssagem = (TextView) dialogExcluirProduto.findViewById(R.id.textViewMenssagem);

        ImageView imageViewDialogCloseExcluirProduto = (ImageView) dialogExcluirProduto.findViewById(R.id.imageViewOk);
        imageViewDialogCloseExcluirProduto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removes the row by its stored position, then subtracts that row's quantity from
                // the first tile with the same product code. Example: a tile pending 3 and a
                // removed row of "2" leave 1.
                lancamentosListListaProdutosAdapter.removeItem(positionProdutoLancado);

                if (lancamentosGridProdutosAdapter.contem(editarProdutoItem.getProdutoCompleto())) {
                    for (int indexGrid = 0; indexGrid < lancamentosGridProdutosAdapter.getCount(); indexGrid++) {
                        if (lancamentosGridProdutosAdapter.getItem(indexGrid).getCodigoProduto().
                                equalsIgnoreCase(editarProdutoItem.getProdutoCompleto().getCodigoProduto())) {
                            lancamentosGridProdutosAdapter.getItem(indexGrid).setQuantidadePendente(
                                    lancamentosGridProdutosAdapter.getItem(indexGrid).getQuantidadePendente() -
                                            Double.valueOf(editarProdutoItem.getQuantidade().replace(",", "."))
                            );
                            break;
                        }
                    }
                }

                lancamentosListListaProdutosAdapter.notifyDataSetChanged();
                lancamentosGridProdutosAdapter.notifyDataSetChanged();

                // The badge is recomputed from the list after the removal, with the same
                // whole-number or three-decimal formatting used elsewhere.
                Double totalPendente = lancamentosListListaProdutosAdapter.getQuantidadeProdutosPendentes();
                if ((totalPendente == Math.floor(totalPendente)) && !Double.isInfinite(totalPendente)) {
                    textViewLancarDireto.setText(String.valueOf(totalPendente.intValue()));
                } else {
                    textViewLancarDireto.setText(String.format("%.3f", totalPendente).replace(".", ","));
                }

                // hide keeps the dialog for reuse; onDestroy dismisses it.
                dialogExcluirProduto.hide();

                // The send buttons follow the list: inactive icons and not clickable when it is
                // empty, active and clickable otherwise.
                if (lancamentosListListaProdutosAdapter.getCount() == 0) {
                    imageViewLancarDireto.setImageResource(R.drawable.ok2);
                    imageViewLancar.setImageResource(R.drawable.ok2);
                    imageViewLancarQRCode.setImageResource(R.drawable.lancar_qrcode2);
                    imageViewLancarQRCodeDireto.setImageResource(R.drawable.lancar_qrcode_direto2);
                    relativeLayoutLancarDireto.setClickable(false);
                    relativeLayoutLancar.setClickable(false);
                    relativeLayoutLancarQRCode.setClickable(false);
                    relativeLayoutLancarQRCodeDireto.setClickable(false);
                    textViewLancarDireto.setVisibility(View.INVISIBLE);
                } else {
                    imageViewLancarDireto.setImageResource(R.drawable.ok);
                    imageViewLancar.setImageResource(R.drawable.ok);
                    imageViewLancarQRCode.setImageResource(R.drawable.lancar_qrcode);
                    imageViewLancarQRCodeDireto.setImageResource(R.drawable.lancar_qrcode_direto);
                    relativeLayoutLancarDireto.setClickable(true);
                    relativeLayoutLancar.setClickable(true);
                    relativeLayoutLancarQRCode.setClickable(true);
                    relativeLayoutLancarQRCodeDireto.setClickable(true);
                    textViewLancarDireto.setVisibility(View.VISIBLE);
                }

                // Clears the selection so a later flow cannot act on the removed row.
                produtoCompleto = null;
                editarProdutoItem = null;
            }
        });

        ImageView ImageViewDialogCloseCancelarExcluirProduto = (ImageView) dialogExcluirProduto.findViewById(R.id.imageViewCancelar);
        ImageViewDialogCloseCancelarExcluirProduto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogExcluirProduto.hide();
            }
        });
    }

    /**
     * Opens the edit dialog filled from editarProdutoItem, focuses the note field and forces the
     * keyboard up. The quantity is shown with a dot decimal because the dialog's +, − and OK
     * handlers parse it with Double.valueOf.
     */
    void editarLancamento() {
        dialogEditarLancamento.show();

        textViewDescricao.setText(editarProdutoItem.getProdutoCompleto().getDescricao());
        editTextComplemento.setText(editarProdutoItem.getObservacoes());
        editTextComplemento.requestFocus();

        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        editTextQuantidade.setText(editarProdutoItem.getQuantidade().replace(",", "."));
        editTextControle.setText(editarProdutoItem.getControle());
    }

    /**
     * Builds the edit dialog once. Its fields are kept in members so editarLancamento can refill
     * them for each row.
     */
    void preparaDialogEditarLancamento(){
        dialogEditarLancamento = new Dialog(this);
        dialogEditarLancamento.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogEditarLancamento.setContentView(R.layout.dialog_editar_list_lancamento);
        dialogEditarLancamento.setCancelable(false);

        textViewDescricao = (TextView) dialogEditarLancamento.findViewById(R.id.textViewDescricao);
        editTextComplemento = (EditText) dialogEditarLancamento.findViewById(R.id.editTextComplemento);
        editTextQuantidade = (EditText) dialogEditarLancamento.findViewById(R.id.editTextQuantidade);
        editTextControle = (EditText) dialogEditarLancamento.findViewById(R.id.editTextControle);

        ImageView imageViewDialogQuantidadeSomar = (ImageView) dialogEditarLancamento.findViewById(R.id.imageViewQuantidadeSomar);
        imageViewDialogQuantidadeSomar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plus works on whole units: the text is parsed, truncated to an int and
                // increased, so "2.5" becomes "3". Empty text is left as it is.
                if (!editTextQuantidade.getText().toString().equalsIgnoreCase("")) {
                    editTextQuantidade.setText(String.valueOf(Double.valueOf(editTextQuantidade.getText().toString()).intValue() + 1));
                }
            }
        });

        ImageView imageViewDialogCloseQuantidadeSubtrair = (ImageView) dialogEditarLancamento.findViewById(R.id.imageViewQuantidadeSubtrair);
        imageViewDialogCloseQuantidadeSubtrair.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editTextQuantidade.getText().toString().equalsIgnoreCase("")) {
                    // Minus truncates the same way and never goes below 1: "2.5" becomes "1", and
                    // "1" stays "1".
                    if (Double.valueOf(editTextQuantidade.getText().toString()).intValue() > 1) {
                        editTextQuantidade.setText(String.valueOf(Double.valueOf(editTextQuantidade.getText().toString()).intValue() - 1));
                    }
                }
            }
        });

        ImageView imageViewDialogCloseEditarLancamento = (ImageView) dialogEditarLancamento.findViewById(R.id.imageViewOk);
        imageViewDialogCloseEditarLancamento.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK requires a selected item, a non-empty quantity and a non-empty control code,
                // and shows a distinct message for each that is missing. A parse failure falls to
                // the catch with a general message. Whatever happens, the dialog then hides and
                // the selection is cleared.
                try {
                    if (editarProdutoItem != null) {

                        if (!editTextQuantidade.getText().toString().equalsIgnoreCase("")) {

                            if (!editTextControle.getText().toString().equalsIgnoreCase("")) {
                                editarProdutoItem.setObservacoes(editTextComplemento.getText().toString());
                                editarProdutoItem.setControle(editTextControle.getText().toString());
                                // The unit price and the old quantity must be read before the
                                // quantity is overwritten. Example: old "2" and "10,00", new
                                // quantity "5": the unit price is 5.0 and the total becomes
                                // "25,00".
                                Double valorUnitario = Double.valueOf(editarProdutoItem.getValorTotal().replace(",", ".")) / Double.valueOf(editarProdutoItem.getQuantidade().replace(",", "."));
                                Double quantidadeAnterior = Double.valueOf(editarProdutoItem.getQuantidade().replace(",", "."));
                                editarProdutoItem.setQuantidade(editTextQuantidade.getText().toString().replace(".", ","));
                                editarProdutoItem.setValorTotal(String.format("%.2f", Double.valueOf(editarProdutoItem.getQuantidade().replace(",", ".")) * valorUnitario).replace(".", ","));

                                lancamentosListListaProdutosAdapter.updateItem(editarProdutoItem);

                                if (lancamentosGridProdutosAdapter.contem(editarProdutoItem.getProdutoCompleto())) {
                                    for (int indexGrid = 0; indexGrid < lancamentosGridProdutosAdapter.getCount(); indexGrid++) {
                                        if (lancamentosGridProdutosAdapter.getItem(indexGrid).getCodigoProduto().
                                                equalsIgnoreCase(editarProdutoItem.getProdutoCompleto().getCodigoProduto())) {
                                            // The tile moves by the difference between the new and
                                            // the old quantity: from 2 to 5 it gains 3, from 5 to
                                            // 2 it loses 3.
                                            lancamentosGridProdutosAdapter.getItem(indexGrid).setQuantidadePendente(
                                                    lancamentosGridProdutosAdapter.getItem(indexGrid).getQuantidadePendente() +
                                                            Double.valueOf(editarProdutoItem.getQuantidade().replace(",", ".")) - quantidadeAnterior
                                            );
                                            break;
                                        }
                                    }
                                }

                                Double totalPendente = lancamentosListListaProdutosAdapter.getQuantidadeProdutosPendentes();
                                if ((totalPendente == Math.floor(totalPendente)) && !Double.isInfinite(totalPendente)) {
                                    textViewLancarDireto.setText(String.valueOf(totalPendente.intValue()));
                                } else {
                                    textViewLancarDireto.setText(String.format("%.3f", totalPendente).replace(".", ","));
                                }

                                lancamentosListListaProdutosAdapter.notifyDataSetChanged();
                                lancamentosGridProdutosAdapter.notifyDataSetChanged();
                            } else {
                                Utils.message(context, "Preencha o controle corretamente!");
                            }
                        } else {
                            Utils.message(context, "Preencha a quantidade corretamente!");
                        }
                    } else {
                        Utils.message(context, "Produto com informações incompletas!");
                    }
                } catch (Exception e) {
                    Utils.message(context, "Preencha todos os campos do janela!");
                }

                dialogEditarLancamento.hide();

                produtoCompleto = null;
                editarProdutoItem = null;
            }
        });

        ImageView imageViewDialogCloseCancelarEditarLancamento = (ImageView) dialogEditarLancamento.findViewById(R.id.imageViewCancelar);
        imageViewDialogCloseCancelarEditarLancamento.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogEditarLancamento.hide();
            }
        });
    }

    /**
     * Maps seek bar positions 0, 1 and 2 to the letters P, M and G of tamanho_layout. A stored "M"
     * sets progress 1, and OK stores the letter at the current progress. This activity reads the
     * size only in onCreate, so here it takes effect the next time the screen is created.
     */
    private void preparaDialogAjustarLayout() {
        dialogAjustarLayout = new Dialog(this);
        dialogAjustarLayout.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAjustarLayout.setContentView(R.layout.dialog_ajustar_layout);

        seekBarTamanho = (SeekBar) dialogAjustarLayout.findViewById(R.id.seekBarTamanho);
        seekBarTamanho.setProgress("PMG".indexOf(Utils.getPreferences(context, "admh_config", "tamanho_layout", "P")));

        ImageView imageViewDialogCloseAjustarLayout = (ImageView) dialogAjustarLayout.findViewById(R.id.imageViewOk);
        imageViewDialogCloseAjustarLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.setPreferences(context, "admh_config", "tamanho_layout", "PMG".substring(seekBarTamanho.getProgress(), seekBarTamanho.getProgress() + 1));
                dialogAjustarLayout.hide();
            }
        });
    }

    /**
     * Asks whether to print the conference extract. Both answers continue the send, so the screen
     * stays disabled until lancar's task finishes.
     */
    private void questionarComanda() {
        dialogQuestionarComanda.show();
        textViewMenssagemQuestionar.setText("Gostaria de imprimir o extrato de conferência ?");
    }

    /**
     * Built once and not cancellable. OK sends with the extract and cancel sends without it; this
     * choice overrides the flag as preLancamento left it.
     */
    private void preparaDialogQuestionarComanda() {
        dialogQuestionarComanda = new Dialog(this);
        dialogQuestionarComanda.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogQuestionarComanda.setContentView(R.layout.dialog_questionar_comanda);
        dialogQuestionarComanda.setCancelable(false);

        textViewMenssagemQuestionar = (TextView) dialogQuestionarComanda.findViewById(R.id.textViewMenssagem);

        ImageView imageViewDialogCloseQuestionarComanda = (ImageView) dialogQuestionarComanda.findViewById(R.id.imageViewOk);
        imageViewDialogCloseQuestionarComanda.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialogQuestionarComanda.hide();
                    imprimir_extrato_conferencia = "true";
                    lancar();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ImageView imageViewDialogCloseCancelarComanda = (ImageView) dialogQuestionarComanda.findViewById(R.id.imageViewCancelar);
        imageViewDialogCloseCancelarComanda.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialogQuestionarComanda.hide();
                    imprimir_extrato_conferencia = "false";
                    lancar();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens the weight dialog for editarProdutoItem. It shows the product name and unit price,
     * clears the weight and value fields, focuses the weight and forces the keyboard open.
     */
    private void lancamentoPorPeso() {
        dialogLancamentoPorPeso.show();
        textViewNomeProduto.setText(editarProdutoItem.getProdutoCompleto().getDescricao());
        textViewValorFixo.setText(editarProdutoItem.getProdutoCompleto().getValor());

        editTextPeso.setText("");
        editTextValor.setText("");
        editTextPeso.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Builds the weight dialog. The weight and value fields each recompute the other when they
     * lose focus, so the user may type either one.
     */
    private void preparaDialogLancamentoPorPeso() {
        dialogLancamentoPorPeso = new Dialog(this);
        dialogLancamentoPorPeso.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLancamentoPorPeso.setContentView(R.layout.dialog_lancamento_por_peso);
        dialogLancamentoPorPeso.setCancelable(false);

        textViewNomeProduto = (TextView) dialogLancamentoPorPeso.findViewById(R.id.textViewNomeProduto);
        textViewValorFixo = (TextView) dialogLancamentoPorPeso.findViewById(R.id.textViewValorFixo);
        editTextPeso = (EditText) dialogLancamentoPorPeso.findViewById(R.id.editTextPeso);
        // The watcher formats the weight as it is typed; the focus handler below parses its text
        // as a comma decimal.
        editTextPeso.addTextChangedListener(new WeightTextWatcher(editTextPeso));

        editTextPeso.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // When the weight field loses focus and holds a comma decimal, the value field
                // gets weight times unit price. Example: weight "0,500" at a price of "20,00"
                // gives "10,00". Parse errors are swallowed and leave the value field unchanged.
                if (!hasFocus) {
                    if (editTextPeso.getText().toString() != "") {
                        if (editTextPeso.getText().toString().contains(",")) {
                            try {
                                Double peso = Double.valueOf(editTextPeso.getText().toString().replace(",", "."));
                                Double valor = Double.valueOf(editarProdutoItem.getProdutoCompleto().getValor().replace(",", "."));
                                editTextValor.setText(String.format("%.2f", (peso * valor)).replace(".", ","));
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            }

        });


        editTextValor = (EditText) dialogLancamentoPorPeso.findViewById(R.id.editTextValor);

        // The money watcher formats what is typed here; the focus handler below reads the result
        // as a comma decimal.
        editTextValor.addTextChangedListener(new MoneyTextWatcher(editTextValor));


        // Reverse of the weight handler: leaving the value field sets the weight to value divided
        // by unit price, with three decimals. Example: "15,00" at "20,00" gives "0,750".
        editTextValor.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    if (editTextValor.getText().toString() != "") {
                        if (editTextValor.getText().toString().contains(",")) {
                            try {
                                Double valor = Double.valueOf(editTextValor.getText().toString().replace(",", "."));
                                Double valorFixo = Double.valueOf(editarProdutoItem.getProdutoCompleto().getValor().replace(",", "."));

                                Double peso = valor / valorFixo;

                                editTextPeso.setText(String.format("%.3f", (peso)).replace(".", ","));
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            }

        });


        ImageView imageViewDialogCloseLancamentoPorPeso = (ImageView) dialogLancamentoPorPeso.findViewById(R.id.imageViewOk);
        imageViewDialogCloseLancamentoPorPeso.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // An empty weight keeps the dialog open and shows a message. The value field
                    // is not checked, and a missing total shows up only later, when a new row's
                    // total is used.
                    if (editTextPeso.getText().toString().trim().equalsIgnoreCase("")) {
                        Utils.message(context, "Preencha o peso corretamente!");
                        return;
                    }

                    // The dialog hides before the row is updated, so a failure in the steps below
                    // leaves it closed with the stack trace only printed.
                    dialogLancamentoPorPeso.hide();

                    // In mode 1 a new row is added with the typed weight and value as its quantity
                    // and total, and the weight is added to the tile at positionProdutoGrid. In
                    // mode 2 the weight is added to the existing row through quantidadeSomar.
                    if (statusProdutoPorPeso == 1) {

                        editarProdutoItem.setQuantidade(editTextPeso.getText().toString());
                        editarProdutoItem.setValorTotal(editTextValor.getText().toString());
                        lancamentosListListaProdutosAdapter.add(editarProdutoItem);

                        Double totalPendente = lancamentosListListaProdutosAdapter.getQuantidadeProdutosPendentes();
                        if ((totalPendente == Math.floor(totalPendente)) && !Double.isInfinite(totalPendente)) {
                            textViewLancarDireto.setText(String.valueOf(totalPendente.intValue()));
                        } else {
                            textViewLancarDireto.setText(String.format("%.3f", totalPendente).replace(".", ","));
                        }

                        textViewLancarDireto.setVisibility(View.VISIBLE);
                        // Uses the saved grid position rather than a code lookup, because the
                        // tapped tile is the one being weighed.
                        lancamentosGridProdutosAdapter.getItem(positionProdutoGrid).setQuantidadePendente(
                                lancamentosGridProdutosAdapter.getItem(positionProdutoGrid).getQuantidadePendente() +
                                        Double.valueOf(editTextPeso.getText().toString().replace(",", "."))
                        );

                        lancamentosListListaProdutosAdapter.notifyDataSetChanged();
                        lancamentosGridProdutosAdapter.notifyDataSetChanged();

                    } else {
                        quantidadeSomar();
                    }

                    // The send buttons are refreshed here and not in onItemClick, because a
                    // weighed row exists only after this OK.
                    if (lancamentosListListaProdutosAdapter.getCount() == 0) {
                        imageViewLancarDireto.setImageResource(R.drawable.ok2);
                        imageViewLancar.setImageResource(R.drawable.ok2);
                        imageViewLancarQRCode.setImageResource(R.drawable.lancar_qrcode2);
                        imageViewLancarQRCodeDireto.setImageResource(R.drawable.lancar_qrcode_direto2);
                        relativeLayoutLancarDireto.setClickable(false);
                        relativeLayoutLancar.setClickable(false);
                        relativeLayoutLancarQRCode.setClickable(false);
                        relativeLayoutLancarQRCodeDireto.setClickable(false);
                        textViewLancarDireto.setVisibility(View.INVISIBLE);
                    } else {
                        imageViewLancarDireto.setImageResource(R.drawable.ok);
                        imageViewLancar.setImageResource(R.drawable.ok);
                        imageViewLancarQRCode.setImageResource(R.drawable.lancar_qrcode);
                        imageViewLancarQRCodeDireto.setImageResource(R.drawable.lancar_qrcode_direto);
                        relativeLayoutLancarDireto.setClickable(true);
                        relativeLayoutLancar.setClickable(true);
                        relativeLayoutLancarQRCode.setClickable(true);
                        relativeLayoutLancarQRCodeDireto.setClickable(true);
                        textViewLancarDireto.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Cancel only hides the dialog. No row is created and the selection is left as it was.
        ImageView imageViewDialogCloseCancelarLancamentoPorPeso = (ImageView) dialogLancamentoPorPeso.findViewById(R.id.imageViewCancelar);
        imageViewDialogCloseCancelarLancamentoPorPeso.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialogLancamentoPorPeso.hide();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Refreshes the header text and colours each time the screen comes to the foreground, so they
     * follow the current preferences.
     */
    @Override
    protected void onResume() {
        super.onResume();
        carregaInformacoes();
        configuraAparencia();
    }

    /**
     * onResume also runs after onRestart, so on a restart the same refresh happens in both.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        carregaInformacoes();
        configuraAparencia();
    }

    /**
     * Dismisses the dialogs built in onCreate before the activity goes away, since hide leaves
     * their windows attached.
     */
    @Override
    protected void onDestroy() {
        dialogAjustarLayout.dismiss();
        dialogQuestionarComanda.dismiss();
        dialogExcluirProduto.dismiss();
        dialogEditarLancamento.dismiss();
        dialogLancamentoPorPeso.dismiss();
        super.onDestroy();
    }

    /**
     * The header shows only the user name when no company name is stored. Otherwise it shows the
     * company, the automated PDV description and the user name joined by " | ".
     */
    void carregaInformacoes() {
        if (Utils.getPreferences(context, "admh", "razao_social", "").equalsIgnoreCase("")) {
            textViewInfo.setText(Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
        } else {
            textViewInfo.setText(Utils.getPreferences(context, "admh", "razao_social", "") + " | "
                    + Utils.getPreferences(context, "admh_login", "pdv_automatizado_desc", "") + " | "
                    + Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
        }
    }

    /**
     * Configura a aparência do aplicativo
     */
    private void configuraAparencia(){
        // Colours come from Utils' shared defaults: the footer gets the footer colour and the
        // header text gets the background colour.
        linearLayoutDescription.setBackgroundColor(Utils.DEFAULT_COLLOR_RODAPE);
        textViewInfo.setTextColor(Utils.DEFAULT_COLLOR_BACKGROUND);
    }

    /**
     * ActionBar que apresenta menus
     *
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept in a field because the back item, the back key and the edit button
        // later change item visibility; those paths need this method to have run first.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu, this.menu);

        this.menu.findItem(R.id.ic_logout).setVisible(true).setIcon(R.drawable.ic_menu_logout).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        this.menu.findItem(R.id.ic_home).setVisible(true).setIcon(R.drawable.ic_menu_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        this.menu.findItem(R.id.ic_voltar).setVisible(false).setIcon(R.drawable.ic_menu_back).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return super.onCreateOptionsMenu(this.menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Both exits clear the activities above the target, reuse it if it is already on top,
            // and finish this screen so back does not return to the unsent rows.
            case R.id.ic_logout: {
                Intent intent = new Intent(getApplicationContext(),
                        LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
            }
            case R.id.ic_home: {
                Intent intent = new Intent(getApplicationContext(),
                        HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
            }
            // The back item brings back the product panel hidden by the edit button, then hides
            // itself.
            case R.id.ic_voltar: {
                linearLayoutLancamentos.setVisibility(View.VISIBLE);
                menu.findItem(R.id.ic_voltar).setVisible(false);
                break;
            }
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * While the edit flow has the product panel hidden, back restores it instead of leaving the
     * screen; otherwise back behaves normally.
     */
    @Override
    public void onBackPressed() {
        if(linearLayoutLancamentos.getVisibility() == View.GONE){
            linearLayoutLancamentos.setVisibility(View.VISIBLE);
            menu.findItem(R.id.ic_editar).setVisible(true);
            menu.findItem(R.id.ic_voltar).setVisible(false);
        }
        else{
            super.onBackPressed();
        }
    }

    /**
     * Lanca os produtos na conta aberta
     *
     */

    public void preLancamento() throws JSONException {
        // The main panel is disabled for the whole send. It is enabled again in onPostExecute, or
        // in the catch blocks here and in lancar when the send does not start.
        Utils.enableComponentes(linearLayoutPrincipal, false);

        atendenteAux = "0";
        senhaAtendenteAux = "";

        try {
            if (lancamentosListListaProdutosAdapter.getCount() > 0) {
                // The payload is rebuilt on every attempt, so edits made after a failed send are
                // included in the next one.
                jsonObjectLancamento = new JSONObject();
                JSONArray jsonArray = new JSONArray();

                EditarProdutoItem editarProdutoItem;
                JSONObject jsonObject = null;
                // Each pending row becomes one JSON object carrying PDV, product, quantity, unit
                // value, control code and note, all as strings.
                for (int i = 0; i < lancamentosListListaProdutosAdapter.getCount(); i++) {
                    jsonObject = new JSONObject();
                    editarProdutoItem = lancamentosListListaProdutosAdapter.getItem(i);
                    jsonObject.put("CODIGO_PDV", editarProdutoItem.getProdutoCompleto().getCodigoPdv());
                    jsonObject.put("CODIGO_PRODUTO", editarProdutoItem.getProdutoCompleto().getCodigoProduto());
                    jsonObject.put("QUANTIDADE", editarProdutoItem.getQuantidade());
                    // When quantity times catalogue price equals the row total exactly, the
                    // catalogue price is sent. Otherwise the price is derived as total over
                    // quantity with two decimals. Example: quantity "2" at "5,00" with total
                    // "10,00" sends "5,00"; with total "9,00" it sends "4,50".
                    if (Double.valueOf(editarProdutoItem.getQuantidade().replace(",", ".")) * Double.valueOf(editarProdutoItem.getProdutoCompleto().getValor().replace(",", ".")) ==
                            Double.valueOf(editarProdutoItem.getValorTotal().replace(",", "."))) {
                        jsonObject.put("VALOR", editarProdutoItem.getProdutoCompleto().getValor());
                    } else {
                        jsonObject.put("VALOR", String.format("%.2f", (Double.valueOf(editarProdutoItem.getValorTotal().replace(",", ".")) / Double.valueOf(editarProdutoItem.getQuantidade().replace(",", ".")))).replace(".", ","));
                    }
                    jsonObject.put("CONTROLE", editarProdutoItem.getControle());
                    jsonObject.put("COMPLEMENTO", editarProdutoItem.getObservacoes());
                    jsonArray.put(jsonObject);
                    jsonObject = null;
                    editarProdutoItem = null;
                }

                jsonObjectLancamento.put("RELACAO", jsonArray);
                jsonArray = null;

                // Looks up every PDV used by the pending rows, to decide whether the conference
                // extract may be printed.
                List<Pdv> pdvs = pdvDAO.buscarPorCodigo(lancamentosListListaProdutosAdapter.getPdvPreLancamento());

                // With several PDVs, the extract stays requested only if at least one of them has
                // niec 0. With a single PDV, it is dropped when that PDV's niec is 1. An empty
                // lookup result makes get(0) throw, ending in the catch below.
                if (imprimir_extrato_conferencia == "true") {
                    if (pdvs.size() > 1) {
                        Boolean naoImprimirPdvsEncontrados = false;
                        for (Pdv pdv : pdvs) {
                            if (pdv.getNiec() == 0) {
                                naoImprimirPdvsEncontrados = true;
                                break;
                            }
                        }

                        if (naoImprimirPdvsEncontrados == false) {
                            imprimir_extrato_conferencia = "false";
                        }
                    } else {
                        if (pdvs.get(0).getNiec() == 1) {
                            imprimir_extrato_conferencia = "false";
                        }
                    }
                }

                // The attendant code is taken only when a spinner item is selected and its code is
                // non-empty; otherwise the default "0" set above is sent.
                if ((Atendente) spinnerAtendente.getSelectedItem() != null) {
                    if (!((Atendente) spinnerAtendente.getSelectedItem()).getCodigo().toString().equalsIgnoreCase("")) {
                        atendenteAux = ((Atendente) spinnerAtendente.getSelectedItem()).getCodigo().toString();
                    }
                }

                // An empty password field leaves the default "", which codificaSegmento encodes as
                // an empty segment.
                if (!editTextSenhaAtendente.getText().toString().equalsIgnoreCase("")) {
                    senhaAtendenteAux = editTextSenhaAtendente.getText().toString();
                }

                // The question dialog appears only when questionar_comanda_conferencia is "S" and
                // the extract is still requested after the PDV check. Otherwise the send goes
                // straight to lancar.
                if (Utils.getPreferences(context, "admh_login", "questionar_comanda_conferencia", "N").toString().equalsIgnoreCase("S") && (imprimir_extrato_conferencia == "true")) {
                    questionarComanda();
                } else {
                    lancar();
                }
            } else {
                Utils.message(context, "Adicione pelo menos um produto para ser lançado!");
            }
        }catch(Exception e){
            e.printStackTrace();
            Utils.message(context, "Falha ao preparar o lançamento!");
            Utils.enableComponentes(linearLayoutPrincipal, true);
            progressBarLancarDireto.setVisibility(View.INVISIBLE);
            progressBarLancar.setVisibility(View.INVISIBLE);
            progressBarLancarQRCode.setVisibility(View.INVISIBLE);
            progressBarLancarQRCodeDireto.setVisibility(View.INVISIBLE);
            imageViewLancarDireto.setVisibility(View.VISIBLE);
            imageViewLancar.setVisibility(View.VISIBLE);
            imageViewLancarQRCode.setVisibility(View.VISIBLE);
            imageViewLancarQRCodeDireto.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a GET URL from the network preferences, the login data and this send's values, with
     * fourteen path segments after the operation name, and runs it on EnviaComandoTask. Text
     * values pass through codificaSegmento, and the JSON payload is encoded the same way inline.
     * The three flags are inserted as plain true or false.
     */
    public void lancar() {
        String url = "";
        try {
            url = String.format("http://%s:%s/admh/rest/TServerMethods1/Lancar_Produtos/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s",
                    Utils.getPreferences(context, "admh_rede", "host", ""), Utils.getPreferences(context, "admh_rede", "porta", ""),
                    Utils.getPreferences(context, "admh_rede", "integrador", ""), codificaSegmento(Utils.getPreferences(context, "admh_rede", "chave", "")),
                    Utils.getPreferences(context, "admh_login", "id_usuario", ""), codificaSegmento(Utils.getPreferences(context, "admh_login", "senha_usuario", "")),
                    Utils.getPreferences(context, "admh_login", "pdv_automatizado", ""), contaId.toString(),
                    codificaSegmento(atendenteAux), codificaSegmento(senhaAtendenteAux),
                    codificaSegmento(editTextComanda.getText().toString()), URLEncoder.encode(jsonObjectLancamento.toString(), "utf-8").replace("+", "%20"),
                    codificaSegmento(cartaoConsumo),
                    imprimir_extrato_conferencia,
                    imprimir_comanda_producao,
                    transferir_conta_cartao);
            // execute returns at once. The panel stays disabled until onPostExecute runs on the
            // main thread.
            new EnviaComandoTask(url).execute();
        }catch(Exception e){
            // If the URL cannot be built, no request is started and the screen is restored so the
            // user can try again.
            Utils.enableComponentes(linearLayoutPrincipal, true);
            progressBarLancarDireto.setVisibility(View.INVISIBLE);
            progressBarLancar.setVisibility(View.INVISIBLE);
            progressBarLancarQRCode.setVisibility(View.INVISIBLE);
            progressBarLancarQRCodeDireto.setVisibility(View.INVISIBLE);
            imageViewLancarDireto.setVisibility(View.VISIBLE);
            imageViewLancar.setVisibility(View.VISIBLE);
            imageViewLancarQRCode.setVisibility(View.VISIBLE);
            imageViewLancarQRCodeDireto.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Encodes one value as UTF-8 for a single URL path segment. URLEncoder writes spaces as "+",
     * which a path would keep as a literal plus, so they become "%20": "Mesa 1" turns into
     * "Mesa%201". A real plus is already "%2B" by then. Null returns null, which String.format
     * prints as "null".
     */
    private String codificaSegmento(String valor) throws UnsupportedEncodingException {
        if (valor == null) {
            return null;
        }
        return URLEncoder.encode(valor, "utf-8").replace("+", "%20");
    }

    /**
     * Runs the GET off the main thread and hands onPostExecute the parsed JSON, or null for an
     * empty body or any failure.
     */
    private class EnviaComandoTask extends AsyncTask<Void,Boolean,JSONObject> {
        String url;

        public EnviaComandoTask(String url){
            this.url = url;
        }

        protected JSONObject doInBackground(Void... params) {
            JSONObject json = null;
            String resultado = null;

            try {
                resultado = Utils.loadData(url, "GET");
                // Only a non-empty body is parsed. Exceptions are swallowed, so a network or parse
                // error shows up as a null result and the general failure message.
                if((resultado != null) && (resultado.length()>0)){
                    json = new JSONObject(resultado);
                }
            } catch (Exception e) {
            }
            return json;
        }

        /**
         * The buttons and the panel are restored first, whatever the outcome. The scanned card is
         * cleared so the next send starts without one.
         */
        protected void onPostExecute(JSONObject json) {
            progressBarLancarDireto.setVisibility(View.INVISIBLE);
            progressBarLancar.setVisibility(View.INVISIBLE);
            progressBarLancarQRCode.setVisibility(View.INVISIBLE);
            progressBarLancarQRCodeDireto.setVisibility(View.INVISIBLE);
            imageViewLancarDireto.setVisibility(View.VISIBLE);
            imageViewLancar.setVisibility(View.VISIBLE);
            imageViewLancarQRCode.setVisibility(View.VISIBLE);
            imageViewLancarQRCodeDireto.setVisibility(View.VISIBLE);

            Utils.enableComponentes(linearLayoutPrincipal, true);
            cartaoConsumo = "";

            if (!isCancelled() && (json != null))  {
                try {
                    // The reply is read as result[0]. Its MSG is shown to the user in every case,
                    // and STATUS "S" means success. A missing key throws JSONException and shows
                    // the general failure message.
                    Utils.message(context, json.getJSONArray("result").getJSONObject(0).getString("MSG"));

                    if(json.getJSONArray("result").getJSONObject(0).getString("STATUS").equalsIgnoreCase("S") ){
                        Intent intent;

                        // On success the next screen depends on activityAnterior. The cartao path
                        // rebuilds the account extras so the card screen reopens on the same
                        // account, marked as coming from lancamento.
                        if (activityAnterior.equalsIgnoreCase("contas")) {
                            intent = new Intent(getApplicationContext(), ContasActivity.class);
                        } else if (activityAnterior.equalsIgnoreCase("governanca")) {
                            intent = new Intent(getApplicationContext(), GovernancaActivity.class);
                        } else if (activityAnterior.equalsIgnoreCase("checkin")) {
                            intent = new Intent(getApplicationContext(), CheckinActivity.class);
                        } else if (activityAnterior.equalsIgnoreCase("cartao")) {
                            Bundle bundle = new Bundle();

                            bundle.putString("contaId", contaId);
                            bundle.putString("numeroConta", numeroConta);
                            bundle.putString("tipoConta", tipoConta);
                            bundle.putString("cartaoTitular", cartaoTitular);
                            bundle.putString("cartaoHospede", cartaoHospede);
                            bundle.putString("cartaoObservacao", cartaoObservacao);
                            bundle.putString("activityAnterior", "lancamento");

                            intent = new Intent(getApplicationContext(), CartaoConsumoActivity.class);
                            intent.putExtras(bundle);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("contaId", contaId);
                            bundle.putString("tipoConta", tipoConta);
                            intent = new Intent(getApplicationContext(), ExtratoActivity.class);
                            intent.putExtras(bundle);
                        }

                        // Clears the activities above the target and finishes this one, so the
                        // sent rows cannot be reached with back.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                    json = null;
                } catch (JSONException e) {
                    Utils.message(context, "Falha ao lançar produtos!");
                }
            } else if (!isCancelled()) {
                // A null result that was not cancelled gets the same general message as a
                // malformed reply.
                Utils.message(context, "Falha ao lançar produtos!");
            }

            super.onPostExecute(json);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linearLayoutNaoImprimirComandaProducao: {

                try {
                    // Toggles the no-production-ticket checkbox. Checking it sends
                    // imprimir_comanda_producao as "false", and unchecking restores "true". The
                    // tag starts as Integer 0 and is compared through toString.
                    if (linearLayoutNaoImprimirComandaProducao.getTag().toString().equalsIgnoreCase("0")) {
                        imageViewNaoImprimirComandaProducao.setImageResource(R.drawable.checkbox);
                        linearLayoutNaoImprimirComandaProducao.setTag(1);
                        imprimir_comanda_producao = "false";
                    } else {
                        imageViewNaoImprimirComandaProducao.setImageResource(R.drawable.uncheckbox);
                        linearLayoutNaoImprimirComandaProducao.setTag(0);
                        imprimir_comanda_producao = "true";
                    }
                } catch (Exception e) {
                    Utils.message(context, "onClick: Nao imprimir comanda produção");
                }

                break;
            }
            case R.id.linearLayoutTamanho: {

                try {
                    dialogAjustarLayout.show();
                } catch (Exception e) {
                    Utils.message(context, "onClick: Alterar tamanho");
                }
                break;
            }
            case R.id.relativeLayoutLancarPizza: {
                try {

                    // The pizza screen opens only when at least one size is stored. It gets an
                    // empty bundle and returns through REQUEST_CODE_LANCAMENTO_PIZZA.
                    if (tamanhoProdutoDAO.buscar().size() > 0) {
                        Bundle bundle = new Bundle();

                        Intent intent = new Intent(context, PizzaLancamentosActivity.class);
                        intent.putExtras(bundle);

                        startActivityForResult(intent, REQUEST_CODE_LANCAMENTO_PIZZA);
                    } else {
                        Utils.message(context, "Grupo de sabores não definido.");
                    }

                } catch (Exception e) {
                    Utils.message(context, "onClick: Lançar pizza");
                }
                break;
            }
            case R.id.relativeLayoutLancar: {

                try {

                    // Plain sends are refused when lancar_apenas_via_cartao_consumo is anything
                    // other than "N", which leaves only the QR buttons. The extract flag is reset
                    // from preferences before each send, because preLancamento and the question
                    // dialog change it during a send.
                    if (Utils.getPreferences(context, "admh_login", "lancar_apenas_via_cartao_consumo", "N").toString().equalsIgnoreCase("N")) {
                        progressBarLancar.setVisibility(View.VISIBLE);
                        imageViewLancar.setVisibility(View.INVISIBLE);

                        if (Utils.getPreferences(context, "admh_login", "imprimir_extrato_conferencia", "N").toString().equalsIgnoreCase("S")) {
                            imprimir_extrato_conferencia = "true";
                        } else {
                            imprimir_extrato_conferencia = "false";
                        }

                        preLancamento();
                    } else {
                        Utils.message(context, "Lançamento permitido apenas com cartão de consumo!");
                    }
                } catch (Exception e) {
                    Utils.message(context, "onClick: Lançar");
                }
                break;
            }
            case R.id.relativeLayoutLancarDireto: {

                try {

                    // Same flow as relativeLayoutLancar; only the progress indicator and the icon
                    // it replaces differ.
                    if (Utils.getPreferences(context, "admh_login", "lancar_apenas_via_cartao_consumo", "N").toString().equalsIgnoreCase("N")) {
                        progressBarLancarDireto.setVisibility(View.VISIBLE);
                        imageViewLancarDireto.setVisibility(View.INVISIBLE);

                        if (Utils.getPreferences(context, "admh_login", "imprimir_extrato_conferencia", "N").toString().equalsIgnoreCase("S")) {
                            imprimir_extrato_conferencia = "true";
                        } else {
                            imprimir_extrato_conferencia = "false";
                        }

                        preLancamento();
                    } else {
                        Utils.message(context, "Lançamento permitido apenas com cartão de consumo!");
                    }
                } catch (Exception e) {
                    Utils.message(context, "onClick: Lançar direto");
                }
                break;
            }
            case R.id.relativeLayoutLancarQRCode: {

                try {
                    // openScanner returns before the scan finishes, so setting the flag afterwards
                    // still comes before the send started from onActivityResult. This button sends
                    // without transfer; the direct button below sends with it.
                    openScanner();
                    transferir_conta_cartao = "false";
                } catch (Exception e) {
                    Utils.message(context, "onClick: Lançar QRcode");
                }

                break;
            }
            case R.id.relativeLayoutLancarQRCodeDireto: {

                try {
                    openScannerDireto();
                    transferir_conta_cartao = "true";
                } catch (Exception e) {
                    Utils.message(context, "onClick: Lançar QRcode Direto");
                }
                break;
            }
            // Edit mode clears both filters, hides the keyboard and hides the product panel,
            // leaving the screen to the pending list. The back menu item and the back key reverse
            // it.
            case R.id.linearLayoutEditar: {
                try {

                    editTextFiltrarProdutoDescricao.setText("");
                    editTextFiltrarProdutoCodigo.setText("");

                    try {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (getCurrentFocus() != null) {
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    } catch (Exception e) {
                    }

                    menu.findItem(R.id.ic_voltar).setVisible(true);
                    linearLayoutLancamentos.setVisibility(View.GONE);
                } catch (Exception e) {
                    Utils.message(context, "onClick: Editar Lançamento");
                }
                break;
            }
            case R.id.linearLayoutLimpar: {
                try {
                    limparLancamentos();
                } catch (Exception e) {
                    Utils.message(context, "onClick: Limpar itens lançamento");
                }

                break;
            }
        }
    }

    /**
     * Needs both camera and storage permission. If either is missing, it asks for both with
     * request code 0, and onRequestPermissionsResult starts the scan once both are granted.
     */
    private void openScanner() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        } else {
            startActivityForResult(new Intent(this, ScannerActivity.class), SCAN_REQUEST_CODE);
        }
    }

    /**
     * Same as openScanner, with request code 1 and the direct scan code.
     */
    private void openScannerDireto() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            startActivityForResult(new Intent(this, ScannerActivity.class), SCAN_REQUEST_CODE_DIRETO);
        }
    }

    /**
     * Request codes 0 and 1 lead back to the plain and the direct scan. Both grants are checked by
     * index, in the order the two permissions were requested.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == 0) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                startActivityForResult(new Intent(this, ScannerActivity.class), SCAN_REQUEST_CODE);
            } else {
                Utils.message(context, "Aceite as permissões para escanear o código!");
            }
        } else if (requestCode == 1) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                startActivityForResult(new Intent(this, ScannerActivity.class), SCAN_REQUEST_CODE_DIRETO);
            } else {
                Utils.message(context, "Aceite as permissões para escanear o código!");
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        switch(requestCode) {
            // Product screen result. When update is true, the rows pending for the returned
            // product are replaced by the returned list, and the tile is refreshed by code.
            // Counts, badge and buttons are then recomputed, and both filters are cleared. A
            // cancelled result or update false changes nothing.
            case REQUEST_CODE_LANCAMENTO_NOVA: {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        Bundle bundle = intent.getExtras();
                        if (bundle.getBoolean("update")) {
                            produtoCompleto = bundle.getParcelable("produtoCompleto");
                            // The returned list is read before the old rows are removed;
                            // removePendentes and appendList then swap them in, so the rows are
                            // not counted twice.
                            List<EditarProdutoItem> list = bundle.getParcelableArrayList("listaProdutosPendentes");

                            lancamentosListListaProdutosAdapter.removePendentes(produtoCompleto);
                            lancamentosListListaProdutosAdapter.appendList(list);
                            lancamentosGridProdutosAdapter.updateItemForCodigo(produtoCompleto);

                            lancamentosGridProdutosAdapter.notifyDataSetChanged();
                            lancamentosListListaProdutosAdapter.notifyDataSetChanged();

                            Double totalPendente = lancamentosListListaProdutosAdapter.getQuantidadeProdutosPendentes();
                            if ((totalPendente == Math.floor(totalPendente)) && !Double.isInfinite(totalPendente)) {
                                textViewLancarDireto.setText(String.valueOf(totalPendente.intValue()));
                            } else {
                                textViewLancarDireto.setText(String.format("%.3f", totalPendente).replace(".", ","));
                            }

                            if (lancamentosListListaProdutosAdapter.getCount() == 0) {
                                imageViewLancarDireto.setImageResource(R.drawable.ok2);
                                imageViewLancar.setImageResource(R.drawable.ok2);
                                imageViewLancarQRCode.setImageResource(R.drawable.lancar_qrcode2);
                                imageViewLancarQRCodeDireto.setImageResource(R.drawable.lancar_qrcode_direto2);
                                relativeLayoutLancarDireto.setClickable(false);
                                relativeLayoutLancar.setClickable(false);
                                relativeLayoutLancarQRCode.setClickable(false);
                                relativeLayoutLancarQRCodeDireto.setClickable(false);
                                textViewLancarDireto.setVisibility(View.INVISIBLE);
                            } else {
                                imageViewLancarDireto.setImageResource(R.drawable.ok);
                                imageViewLancar.setImageResource(R.drawable.ok);
                                imageViewLancarQRCode.setImageResource(R.drawable.lancar_qrcode);
                                imageViewLancarQRCodeDireto.setImageResource(R.drawable.lancar_qrcode_direto);
                                relativeLayoutLancarDireto.setClickable(true);
                                relativeLayoutLancar.setClickable(true);
                                relativeLayoutLancarQRCode.setClickable(true);
                                relativeLayoutLancarQRCodeDireto.setClickable(true);
                                textViewLancarDireto.setVisibility(View.VISIBLE);
                            }

                            // Clears the selection and both filters, so the grid block shows again
                            // with the refreshed tile.
                            produtoCompleto = null;
                            editarProdutoItem = null;

                            editTextFiltrarProdutoDescricao.setText("");
                            editTextFiltrarProdutoCodigo.setText("");
                        }
                    } catch (Exception e) {
                        Utils.message(context, "onClick: Nova tela lançar");
                    }
                }

                break;
            }

            // Handled the same way as REQUEST_CODE_LANCAMENTO_NOVA.
            case REQUEST_CODE_LANCAMENTO_NOVA_2: {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        Bundle bundle = intent.getExtras();
                        if (bundle.getBoolean("update") == true) {
                            produtoCompleto = bundle.getParcelable("produtoCompleto");
                            List<EditarProdutoItem> list = bundle.getParcelableArrayList("listaProdutosPendentes");

                            lancamentosListListaProdutosAdapter.removePendentes(produtoCompleto);
                            lancamentosListListaProdutosAdapter.appendList(list);
                            lancamentosGridProdutosAdapter.updateItemForCodigo(produtoCompleto);

                            lancamentosGridProdutosAdapter.notifyDataSetChanged();
                            lancamentosListListaProdutosAdapter.notifyDataSetChanged();

                            Double totalPendente = lancamentosListListaProdutosAdapter.getQuantidadeProdutosPendentes();
                            if ((totalPendente == Math.floor(totalPendente)) && !Double.isInfinite(totalPendente)) {
                                textViewLancarDireto.setText(String.valueOf(totalPendente.intValue()));
                            } else {
                                textViewLancarDireto.setText(String.format("%.3f", totalPendente).replace(".", ","));
                            }

                            if (lancamentosListListaProdutosAdapter.getCount() == 0) {
                                imageViewLancarDireto.setImageResource(R.drawable.ok2);
                                imageViewLancar.setImageResource(R.drawable.ok2);
                                imageViewLancarQRCode.setImageResource(R.drawable.lancar_qrcode2);
                                imageViewLancarQRCodeDireto.setImageResource(R.drawable.lancar_qrcode_direto2);
                                relativeLayoutLancarDireto.setClickable(false);
                                relativeLayoutLancar.setClickable(false);
                                relativeLayoutLancarQRCode.setClickable(false);
                                relativeLayoutLancarQRCodeDireto.setClickable(false);
                                textViewLancarDireto.setVisibility(View.INVISIBLE);
                            } else {
                                imageViewLancarDireto.setImageResource(R.drawable.ok);
                                imageViewLancar.setImageResource(R.drawable.ok);
                                imageViewLancarQRCode.setImageResource(R.drawable.lancar_qrcode);
                                imageViewLancarQRCodeDireto.setImageResource(R.drawable.lancar_qrcode_direto);
                                relativeLayoutLancarDireto.setClickable(true);
                                relativeLayoutLancar.setClickable(true);
                                relativeLayoutLancarQRCode.setClickable(true);
                                relativeLayoutLancarQRCodeDireto.setClickable(true);
                                textViewLancarDireto.setVisibility(View.VISIBLE);
                            }

                            produtoCompleto = null;
                            editarProdutoItem = null;

                            editTextFiltrarProdutoDescricao.setText("");
                            editTextFiltrarProdutoCodigo.setText("");
                        }
                    } catch (Exception e) {
                        Utils.message(context, "onClick: Nova tela lançar");
                    }
                }

                break;
            }

            // Pizza rows are appended without removing existing ones, and the tile is refreshed
            // through the pizza-specific adapter call. Only the description filter is cleared
            // here.
            case REQUEST_CODE_LANCAMENTO_PIZZA: {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        Bundle bundle = intent.getExtras();
                        if (bundle.getBoolean("update")) {
                            produtoCompleto = bundle.getParcelable("produtoCompleto");
                            List<EditarProdutoItem> list = bundle.getParcelableArrayList("listaProdutosPendentes");

                            lancamentosListListaProdutosAdapter.appendPizzaList(list);
                            lancamentosGridProdutosAdapter.updateItemPizzaForCodigo(produtoCompleto);

                            lancamentosGridProdutosAdapter.notifyDataSetChanged();
                            lancamentosListListaProdutosAdapter.notifyDataSetChanged();

                            Double totalPendente = lancamentosListListaProdutosAdapter.getQuantidadeProdutosPendentes();
                            if ((totalPendente == Math.floor(totalPendente)) && !Double.isInfinite(totalPendente)) {
                                textViewLancarDireto.setText(String.valueOf(totalPendente.intValue()));
                            } else {
                                textViewLancarDireto.setText(String.format("%.3f", totalPendente).replace(".", ","));
                            }

                            if (lancamentosListListaProdutosAdapter.getCount() == 0) {
                                imageViewLancarDireto.setImageResource(R.drawable.ok2);
                                imageViewLancar.setImageResource(R.drawable.ok2);
                                imageViewLancarQRCode.setImageResource(R.drawable.lancar_qrcode2);
                                imageViewLancarQRCodeDireto.setImageResource(R.drawable.lancar_qrcode_direto2);
                                relativeLayoutLancarDireto.setClickable(false);
                                relativeLayoutLancar.setClickable(false);
                                relativeLayoutLancarQRCode.setClickable(false);
                                relativeLayoutLancarQRCodeDireto.setClickable(false);
                                textViewLancarDireto.setVisibility(View.INVISIBLE);
                            } else {
                                imageViewLancarDireto.setImageResource(R.drawable.ok);
                                imageViewLancar.setImageResource(R.drawable.ok);
                                imageViewLancarQRCode.setImageResource(R.drawable.lancar_qrcode);
                                imageViewLancarQRCodeDireto.setImageResource(R.drawable.lancar_qrcode_direto);
                                relativeLayoutLancarDireto.setClickable(true);
                                relativeLayoutLancar.setClickable(true);
                                relativeLayoutLancarQRCode.setClickable(true);
                                relativeLayoutLancarQRCodeDireto.setClickable(true);
                                textViewLancarDireto.setVisibility(View.VISIBLE);
                            }

                            produtoCompleto = null;
                            editarProdutoItem = null;

                            editTextFiltrarProdutoDescricao.setText("");
                        }
                    } catch (Exception e) {
                        Utils.message(context, "onClick: Nova tela lançar");
                    }
                }

                break;
            }

            // Scanner result: the qrValue extra becomes cartaoConsumo, and a full send starts with
            // the QR button's progress indicator. A cancelled scan leaves the screen and the
            // transfer flag unchanged.
            case SCAN_REQUEST_CODE: {
                IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

                if (resultCode == Activity.RESULT_OK) {
                    try {
                        cartaoConsumo = intent.getExtras().getString("qrValue");
                        progressBarLancarQRCode.setVisibility(View.VISIBLE);
                        imageViewLancarQRCode.setVisibility(View.INVISIBLE);

                        // The extract flag is recomputed here, as for plain sends, before
                        // preLancamento applies its PDV rule.
                        if (Utils.getPreferences(context, "admh_login", "imprimir_extrato_conferencia", "N").toString().equalsIgnoreCase("S")) {
                            imprimir_extrato_conferencia = "true";
                        } else {
                            imprimir_extrato_conferencia = "false";
                        }

                        preLancamento();
                    } catch (Exception e) {
                        Utils.message(context, "onClick: Escanear Lançar");
                    }
                }

                break;
            }

            // Same as SCAN_REQUEST_CODE, but with the direct button's indicator. The transfer flag
            // was set to "true" when that button was pressed.
            case SCAN_REQUEST_CODE_DIRETO: {
                IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

                if (resultCode == Activity.RESULT_OK) {
                    try {
                        cartaoConsumo = intent.getExtras().getString("qrValue");
                        progressBarLancarQRCodeDireto.setVisibility(View.VISIBLE);
                        imageViewLancarQRCodeDireto.setVisibility(View.INVISIBLE);

                        if (Utils.getPreferences(context, "admh_login", "imprimir_extrato_conferencia", "N").toString().equalsIgnoreCase("S")) {
                            imprimir_extrato_conferencia = "true";
                        } else {
                            imprimir_extrato_conferencia = "false";
                        }

                        preLancamento();
                    } catch (Exception e) {
                        Utils.message(context, "onClick: Escanear Lançar");
                    }
                }

                break;
            }
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Handles taps on product tiles, product list rows and group tiles, switching on the parent
     * view's id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position,
                            long id) {

        switch (parent.getId()) {
            case R.id.gridViewProdutos: {
                try {
                    EditarProdutoItem editarProdutoItem = new EditarProdutoItem();

                    positionProdutoGrid = position;

                    // A tap on a tile that already has a pending default row adds to that row. The
                    // temporary item copies the row's quantity and a total of price times
                    // quantity, becomes the selection, then opens the weight dialog in mode 2 or
                    // goes through quantidadeSomar. Example: price "5,00" and quantity "2" give
                    // "10.0", which quantidadeSomar turns into 3 units for "15,00".
                    if ((lancamentosGridProdutosAdapter.getItem(position).getQuantidadePendente() > 0) && (lancamentosListListaProdutosAdapter.contemItemPadrao(lancamentosGridProdutosAdapter.getItem(position)))) {

                        editarProdutoItem.setProdutoCompleto(lancamentosGridProdutosAdapter.getItem(position));
                        editarProdutoItem.setQuantidade(lancamentosListListaProdutosAdapter.quantidadeItemPadrao(lancamentosGridProdutosAdapter.getItem(position)));
                        editarProdutoItem.setPdv(((Pdv) spinnerPdv.getSelectedItem()).getCodigo());
                        editarProdutoItem.setValorTotal(String.valueOf(Double.valueOf(lancamentosGridProdutosAdapter.getItem(position).getValor().toString().replace(",", ".")) * Double.valueOf(editarProdutoItem.getQuantidade().replace(",", "."))));
                        editarProdutoItem.setObservacoes("");
                        editarProdutoItem.setControle(Utils.getPreferences(context, "admh_lancamento", "controle_padrao", "0"));

                        this.editarProdutoItem = editarProdutoItem;


                        if (editarProdutoItem.getProdutoCompleto().getPorPeso() == 1) {
                            statusProdutoPorPeso = 2;
                            lancamentoPorPeso();
                        } else {
                            quantidadeSomar();
                        }
                    } else {
                        // Otherwise a new one-unit row is made at the catalogue price. A weighed
                        // product first goes through the weight dialog in mode 1; any other
                        // product is added at once, and the tile's pending count grows by 1.
                        editarProdutoItem.setProdutoCompleto(lancamentosGridProdutosAdapter.getItem(position));
                        editarProdutoItem.setQuantidade("1");
                        editarProdutoItem.setPdv(((Pdv) spinnerPdv.getSelectedItem()).getCodigo());
                        editarProdutoItem.setObservacoes("");
                        editarProdutoItem.setValorTotal(lancamentosGridProdutosAdapter.getItem(position).getValor());
                        editarProdutoItem.setControle(Utils.getPreferences(context, "admh_lancamento", "controle_padrao", "0"));

                        this.editarProdutoItem = editarProdutoItem;


                        if (editarProdutoItem.getProdutoCompleto().getPorPeso() == 1) {
                            statusProdutoPorPeso = 1;
                            lancamentoPorPeso();
                        } else {
                            lancamentosListListaProdutosAdapter.add(editarProdutoItem);

                            Double totalPendente = lancamentosListListaProdutosAdapter.getQuantidadeProdutosPendentes();
                            if ((totalPendente == Math.floor(totalPendente)) && !Double.isInfinite(totalPendente)) {
                                textViewLancarDireto.setText(String.valueOf(totalPendente.intValue()));
                            } else {
                                textViewLancarDireto.setText(String.format("%.3f", totalPendente).replace(".", ","));
                            }

                            textViewLancarDireto.setVisibility(View.VISIBLE);
                            lancamentosGridProdutosAdapter.getItem(position).setQuantidadePendente(
                                    lancamentosGridProdutosAdapter.getItem(position).getQuantidadePendente() + 1
                            );

                            lancamentosListListaProdutosAdapter.notifyDataSetChanged();
                            lancamentosGridProdutosAdapter.notifyDataSetChanged();
                        }

                    }

                    // Button state is refreshed here only for unit products. For weighed ones, the
                    // weight dialog's OK refreshes it once the row exists.
                    if (editarProdutoItem.getProdutoCompleto().getPorPeso() == 0) {
                        if (lancamentosListListaProdutosAdapter.getCount() == 0) {
                            imageViewLancarDireto.setImageResource(R.drawable.ok2);
                            imageViewLancar.setImageResource(R.drawable.ok2);
                            imageViewLancarQRCode.setImageResource(R.drawable.lancar_qrcode2);
                            imageViewLancarQRCodeDireto.setImageResource(R.drawable.lancar_qrcode_direto2);
                            relativeLayoutLancarDireto.setClickable(false);
                            relativeLayoutLancar.setClickable(false);
                            relativeLayoutLancarQRCode.setClickable(false);
                            relativeLayoutLancarQRCodeDireto.setClickable(false);
                            textViewLancarDireto.setVisibility(View.INVISIBLE);
                        } else {
                            imageViewLancarDireto.setImageResource(R.drawable.ok);
                            imageViewLancar.setImageResource(R.drawable.ok);
                            imageViewLancarQRCode.setImageResource(R.drawable.lancar_qrcode);
                            imageViewLancarQRCodeDireto.setImageResource(R.drawable.lancar_qrcode_direto);
                            relativeLayoutLancarDireto.setClickable(true);
                            relativeLayoutLancar.setClickable(true);
                            relativeLayoutLancarQRCode.setClickable(true);
                            relativeLayoutLancarQRCodeDireto.setClickable(true);
                            textViewLancarDireto.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    Utils.message(context, "onItemClick: gridLancarProduto");
                }
                break;
            }

            case R.id.listViewProdutos: {
                try {
                    // A list row opens the product screen with the product and its current pending
                    // rows. Weighed products are refused here because they are entered by weight
                    // from the grid.
                    if (lancamentosListProdutosAdapter.getItem(position).getPorPeso() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("produtoCompleto", lancamentosListProdutosAdapter.getItem(position));
                        bundle.putParcelableArrayList("listaProdutosPendentes", (ArrayList<? extends Parcelable>) lancamentosListListaProdutosAdapter.listPendentes(lancamentosListProdutosAdapter.getItem(position)));

                        Intent intent = new Intent(context, Nova2LancamentosActivity.class);
                        intent.putExtras(bundle);

                        startActivityForResult(intent, REQUEST_CODE_LANCAMENTO_NOVA);
                    } else {
                        Utils.message(context, "Lançamento de produto por peso via grid.");
                    }

                } catch (Exception e) {
                    Utils.message(context, "onItemClick: listLancarProduto");
                }
                break;
            }

            // Selecting a group marks only it as selected, reloads the tiles for its code and
            // clears the filters. If any step fails, the break in the catch skips the keyboard
            // step below.
            case R.id.gridViewGrupoProdutos: {
                try {
                    GrupoProduto grupoProduto = lancamentosGridGrupoProdutosAdapter.getItem(position);

                    lancamentosGridGrupoProdutosAdapter.selectUnselectAllItens(false);

                    grupoProduto.setSelected(true);
                    lancamentosGridGrupoProdutosAdapter.updateItem(grupoProduto, position);
                    lancamentosGridGrupoProdutosAdapter.notifyDataSetChanged();

                    grupoProdutoId = grupoProduto.getCodigo();
                    carregaGridProdutos();

                    editTextFiltrarProdutoDescricao.setText("");
                    editTextFiltrarProdutoCodigo.setText("");


                } catch (Exception e) {
                    Utils.message(context, "onItemClick: gridGrupoProduto");
                    break;
                }
                try {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception e) {
                }

                break;
            }
        }
    }

    /**
     * A long press on a product tile opens the same product screen as a list row. Returning true
     * consumes the long press, so no click follows it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        boolean result = true;

        switch (parent.getId()) {
            case R.id.gridViewProdutos: {
                try {

                    if (lancamentosGridProdutosAdapter.getItem(position).getPorPeso() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("produtoCompleto", (Parcelable) lancamentosGridProdutosAdapter.getItem(position));
                        bundle.putParcelableArrayList("listaProdutosPendentes", (ArrayList<? extends Parcelable>) lancamentosListListaProdutosAdapter.listPendentes(lancamentosGridProdutosAdapter.getItem(position)));

                        Intent intent = new Intent(context, Nova2LancamentosActivity.class);
                        intent.putExtras(bundle);

                        startActivityForResult(intent, REQUEST_CODE_LANCAMENTO_NOVA);
                    } else {
                        Utils.message(context, "Lançamento de produto por peso via grid.");
                    }

                } catch (Exception e) {
                    Utils.message(context, "onItemClick: gridLancarProduto");
                }

                break;
            }
        }

        return result;
    }

    /**
     * A PDV change saves it as the default, resets the group to favourites and rebuilds the group
     * tiles with the two synthetic entries. Grid and list are then reloaded. Rows queued under
     * other PDVs stay in the pending list, but atualizaItensPendentes counts only rows of the new
     * PDV on the tiles.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        switch (parent.getId()) {
            case R.id.spinnerPdv: {
                try {

                    // The first event comes from the spinner's own setup after the adapter is
                    // attached, so it only sets the flag; onCreate has already loaded everything
                    // for that PDV.
                    if (initializedSpinnerPdv) {
                        Pdv pdv_padrao = (Pdv) spinnerPdv.getSelectedItem();
                        Utils.setPreferences(context, "admh", "pdv_padrao", pdv_padrao.getCodigo().toString());
                        pdvId = pdv_padrao.getCodigo().toString();
                        grupoProdutoId = "0";
                        lancamentosGridGrupoProdutosAdapter.clear();
                        lancamentosGridGrupoProdutosAdapter.add(new GrupoProduto("Favoritos", "0"));
                        lancamentosGridGrupoProdutosAdapter.add(new GrupoProduto("Todos", "-1"));
                        lancamentosGridGrupoProdutosAdapter.addAll(grupoProdutoDAO.buscarPorPdv(pdvId));
                        lancamentosGridGrupoProdutosAdapter.notifyDataSetChanged();

                        carregaGridProdutos();
                        carregaListProdutos();

                        editTextFiltrarProdutoDescricao.setText("");
                        editTextFiltrarProdutoCodigo.setText("");

                        try {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (getCurrentFocus() != null) {
                                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        initializedSpinnerPdv = true;
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * Called from a pending row's plus button. It stores the row and its index in the shared
     * fields, then adds a unit or the current weight through quantidadeSomar.
     */
    @Override
    public void onMethodCallbackQuantidadeSomar(EditarProdutoItem editarProdutoItem, int positionProdutoLancado) {
        this.positionProdutoLancado = positionProdutoLancado;
        this.editarProdutoItem = editarProdutoItem;
        quantidadeSomar();
    }

    /**
     * Called from a row's minus button. The row and its index are stored first, because
     * quantidadeSubtrair may end in the delete dialog, which removes by that index.
     */
    @Override
    public void onMethodCallbackQuantidadeSubtrair(EditarProdutoItem editarProdutoItem, int positionProdutoLancado) {
        this.positionProdutoLancado = positionProdutoLancado;
        this.editarProdutoItem = editarProdutoItem;
        quantidadeSubtrair();
    }

    /**
     * Called from a row's edit button. The stored row fills the edit dialog, whose OK writes the
     * changes back to it.
     */
    @Override
    public void onMethodCallbackEditar(EditarProdutoItem editarProdutoItem, int positionProdutoLancado) {
        this.positionProdutoLancado = positionProdutoLancado;
        this.editarProdutoItem = editarProdutoItem;
        editarLancamento();
    }

    /**
     * Called from a row's delete button. The stored index is the position the confirmation's OK
     * removes.
     */
    @Override
    public void onMethodCallbackExcluir(EditarProdutoItem editarProdutoItem, int positionProdutoLancado) {
        this.positionProdutoLancado = positionProdutoLancado;
        this.editarProdutoItem = editarProdutoItem;
        excluirProduto();
    }
}
