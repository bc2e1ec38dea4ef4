/*
 * Records receipts for one account and posts them to a REST server. onCreate reads the account
 * from the intent extras, builds two reusable dialogs and the grid of payment forms, then loads
 * the statement in CarregaExtratoTask, whose result sets saldoConta and re-enables the screen
 * through atualizarExtrato. A grid tap opens the receipt dialog, whose OK handler adds or replaces
 * an EditarRecebimentoItem in the list adapter and recomputes the totals, while the adapter calls
 * back for edit and delete. The fields recebimento, editarRecebimentoItem and positionRecebimento
 * carry that choice between handlers, and receber sends the list through EnviaComandoTask.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

import br.com.wellafen.app.admh_android_phone.HomeActivity;
import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.adapter.RecebimentosGridAdapter;
import br.com.wellafen.app.admh_android_phone.adapter.RecebimentosListAdapter;
import br.com.wellafen.app.admh_android_phone.db.BandeiraDAO;
import br.com.wellafen.app.admh_android_phone.db.RecebimentoDAO;
import br.com.wellafen.app.admh_android_phone.model.Bandeira;
import br.com.wellafen.app.admh_android_phone.model.EditarRecebimentoItem;
import br.com.wellafen.app.admh_android_phone.model.Recebimento;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the two receive buttons, as the item listener of the payment-form
 * grid, and as the list adapter's callback for edit and delete requests on listed items.
 */
public class RecebimentosActivity extends AppCompatActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, RecebimentosListAdapter.AdapterCallback {

    private static final String TAG = "RecebimentosActivity";

    /**
     * Application context used for preferences, messages and both list adapters; the dialogs,
     * array adapters and DAOs are given the activity itself.
     */
    private Context context;
    private Menu menu;

    /**
     * Payment form currently chosen, set by a grid tap, by the form spinner's listener and by the
     * edit callback; cleared to null after a save or delete, and lancarRecebimento and
     * editarRecebimento do nothing while it is null.
     */
    private Recebimento recebimento = null;
    /**
     * Listed item being edited or deleted; while it is null the dialog's OK adds a new item
     * instead of replacing one.
     */
    private EditarRecebimentoItem editarRecebimentoItem = null;
    /**
     * Name of the screen that opened this one, read from the extras; only the value "contas" (any
     * case) sends the user to ContasActivity after a successful post, any other value goes to
     * ExtratoActivity.
     */
    private String activityAnterior = "contas";
    /**
     * Account identity, replaced from the intent extras in onCreate; contaId, subConta and
     * controle become path segments of the statement URL, and contaId and subConta also of the
     * post URL.
     */
    private String contaId = "0";
    private String numeroConta = "0";
    private String subConta = "H";
    private String controle = "0";
    /**
     * Account type text; a lower-cased prefix of "mesa" or "unidade" picks the matching header
     * icon, anything else gets the third icon.
     */
    private String tipoConta = "";
    private String pdvId = "0";
    /**
     * List position of the item handed over by the last edit or delete callback, used by
     * updateItem and removeItem.
     */
    private int positionRecebimento = 0;

    private GridView gridViewRecebimentos;
    private ListView listViewRecebimentos;
    private TextView textViewNumeroConta;
    private ImageView imageViewTipo;
    private ImageView imageViewReceberDireto;
    private TextView textViewSaldoConta;
    private TextView textViewValorSaldoConta;
    private TextView textViewRecebimento;
    private TextView textViewValorRecebimento;
    private TextView textViewNovoSaldo;
    private TextView textViewValorNovoSaldo;
    private TextView textViewNumeroRecebimentos;
    private RelativeLayout relativeLayoutReceberDireto;
    private ProgressBar progressBarReceberDireto;

    private LinearLayout linearLayoutParcelar;
    private EditText editTextValorRecebimento;
    private EditText editTextParcelas;
    private EditText editTextControle;
    private EditText editTextDetalhe;
    private TextView textViewPopSaldoConta;
    private RecebimentosGridAdapter recebimentosGridAdapter;
    private RecebimentosListAdapter recebimentosListAdapter;
    private BandeiraDAO bandeiraDAO;
    private ArrayAdapter bandeirasAdapter;
    private ArrayAdapter formaPagamentoAdapter;
    /**
     * Account balance from the statement; zero or negative values are shown with suffix C,
     * positive ones with suffix D.
     */
    private Double saldoConta = 0.00;
    /**
     * Balance left after the listed receipts, saldoConta minus getSoma(): with saldoConta 150.00
     * and 100.00 listed it is 50.00, shown as "50.00 D"; with 200.00 listed it is -50.00, shown as
     * "50.00 C". Also the default value offered for a new receipt.
     */
    private Double novoSaldo = 0.00;
    private RecebimentoDAO recebimentoDAO;
    /**
     * Receipt dialog, built once in preparaDialogLancarRecebimento and reused for both new and
     * edited receipts.
     */
    private Dialog dialogRecebimento;
    private Spinner spinnerFormaPagamento;
    private Spinner spinnerBandeiras;

    private ImageView imageViewReceber;
    private RelativeLayout relativeLayoutReceber;
    private ProgressBar progressBarReceber;

    private LinearLayout linearLayoutRecebimentos;
    private TextView textViewInfo;
    /**
     * Delete-confirmation dialog, built once and reused through show and hide.
     */
    private Dialog dialogExcluirRecebimento;
    private TextView textViewMenssagem;
    private LinearLayout linearLayoutPrincipal;
    private LinearLayout linearLayoutDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before super.onCreate and setContentView add
        // content, otherwise Android throws.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recebimentos);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Utils.DEFAULT_COLLOR_ACTION_BAR));
        actionBar.setCustomView(getLayoutInflater().inflate(R.layout.actionbar_with_menu, null));

        // Tints the menu drawable with the action bar font colour and uses it as the home
        // indicator.
        Drawable draw = getResources().getDrawable(R.drawable.ic_menu);
        draw.setColorFilter(Utils.DEFAULT_COLLOR_ICON_FONT_ACTION_BAR, PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(draw);

        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        context = getApplicationContext();

        // Every extra read here is expected in the launching intent; a missing extras bundle would
        // fail on the first getString.
        Bundle conta = getIntent().getExtras();
        contaId = conta.getString("contaId");
        numeroConta = conta.getString("numeroConta");
        subConta = conta.getString("subConta");
        controle = conta.getString("controle");
        tipoConta = conta.getString("tipoConta");
        activityAnterior = conta.getString("activityAnterior");
        // Appends "|" plus contaId to the recentes preference on every opening without removing
        // earlier entries: starting empty, two visits to account 12 leave "|12|12".
        Utils.setPreferences(context, "admh_login", "recentes",
                Utils.getPreferences(context, "admh_login", "recentes", "") + "|" + contaId);

        bandeiraDAO = new BandeiraDAO(this);
        recebimentoDAO = new RecebimentoDAO(this);

        // textViewInfo must be bound before carregaInformacoes writes into it.
        textViewInfo = (TextView) findViewById(R.id.textViewInfo);
        carregaInformacoes();

        textViewNumeroConta = (TextView) findViewById(R.id.textViewNumeroConta);
        textViewNumeroConta.setText(numeroConta);

        imageViewTipo = (ImageView) findViewById(R.id.imageViewTipo);
        if (tipoConta.toString().toLowerCase().startsWith("mesa"))
            imageViewTipo.setImageResource(R.drawable.mesa);
        else if (tipoConta.toString().toLowerCase().startsWith("unidade"))
            imageViewTipo.setImageResource(R.drawable.unidade);
        else
            imageViewTipo.setImageResource(R.drawable.avulsa);

        textViewSaldoConta = (TextView) findViewById(R.id.textViewSaldoConta);
        textViewValorSaldoConta = (TextView) findViewById(R.id.textViewValorSaldoConta);
        textViewRecebimento = (TextView) findViewById(R.id.textViewRecebimento);
        textViewValorRecebimento = (TextView) findViewById(R.id.textViewValorRecebimento);
        textViewNovoSaldo = (TextView) findViewById(R.id.textViewNovoSaldo);
        textViewValorNovoSaldo = (TextView) findViewById(R.id.textViewValorNovoSaldo);
        textViewNumeroRecebimentos = (TextView) findViewById(R.id.textViewNumeroRecebimentos);

        imageViewReceberDireto = (ImageView) findViewById(R.id.imageViewReceberDireto);

        // Both dialogs are built once here, before any grid tap or adapter callback can reach
        // lancarRecebimento, editarRecebimento or excluirRecebimento.
        preparaDialogLancarRecebimento();
        preparaDialogExcluirRecebimento();

        linearLayoutPrincipal = (LinearLayout) findViewById(R.id.linearLayoutPrincipal);
        linearLayoutDescription = (LinearLayout) findViewById(R.id.linearLayoutDescription);
        linearLayoutRecebimentos = (LinearLayout) findViewById(R.id.linearLayoutRecebimentos);

        relativeLayoutReceberDireto = (RelativeLayout) findViewById(R.id.relativeLayoutReceberDireto);
        // Both receive buttons start unclickable and become clickable only while the list holds at
        // least one receipt.
        relativeLayoutReceberDireto.setOnClickListener(this);
        relativeLayoutReceberDireto.setClickable(false);

        relativeLayoutReceber = (RelativeLayout) findViewById(R.id.relativeLayoutReceber);
        relativeLayoutReceber.setOnClickListener(this);
        relativeLayoutReceber.setClickable(false);

        progressBarReceber = (ProgressBar) findViewById(R.id.progressBarReceber);
        progressBarReceber.setVisibility(View.INVISIBLE);

        progressBarReceberDireto = (ProgressBar) findViewById(R.id.progressBarReceberDireto);
        imageViewReceber = (ImageView) findViewById(R.id.imageViewReceber);

        gridViewRecebimentos = (GridView) findViewById(R.id.gridViewRecebimentos);
        // The grid shows the payment forms returned by recebimentoDAO.buscar(); its positions are
        // also used to pick the form in the dialog spinner.
        recebimentosGridAdapter = new RecebimentosGridAdapter(context, recebimentoDAO.buscar());
        gridViewRecebimentos.setAdapter(recebimentosGridAdapter);
        gridViewRecebimentos.setOnItemClickListener(this);
        registerForContextMenu(gridViewRecebimentos);

        listViewRecebimentos = (ListView) findViewById(R.id.listViewListaRecebimentos);
        // The list adapter gets this activity as its edit and delete callback and null as its
        // third argument; items enter it only from the receipt dialog's OK handler.
        recebimentosListAdapter = new RecebimentosListAdapter(context, this, null);
        listViewRecebimentos.setAdapter(recebimentosListAdapter);
        registerForContextMenu(listViewRecebimentos);

        // The main layout stays disabled until atualizarExtrato has handled a statement response,
        // so no receipt can be entered before saldoConta is known.
        Utils.enableComponentes(linearLayoutPrincipal, false);
        // Statement URL: host and port, then integrador, chave, user id and password from
        // preferences, then contaId, subConta and controle; chave and the password are
        // URI-encoded, the other segments go in as stored.
        String baseUrl = String.format("http://%s:%s/admh/rest/TServerMethods1/extrato_conta/%s/%s/%s/%s/%s/%s/%s",
                Utils.getPreferences(context, "admh_rede", "host", ""),
                Utils.getPreferences(context, "admh_rede", "porta", ""),
                Utils.getPreferences(context, "admh_rede", "integrador", ""),
                Uri.encode(Utils.getPreferences(context, "admh_rede", "chave", "")),
                Utils.getPreferences(context, "admh_login", "id_usuario", ""),
                Uri.encode(Utils.getPreferences(context, "admh_login", "senha_usuario", "")),
                contaId,
                subConta,
                controle
        );
        // Runs the statement request off the main thread; its result arrives in onPostExecute on
        // the main thread.
        new CarregaExtratoTask(baseUrl).execute();
    }

    /**
     * Opens the receipt dialog for a new receipt with the form in recebimento. The balance line
     * shows saldoConta with suffix C when negative and D otherwise. The suggested value is
     * novoSaldo when positive, else 0.00: with saldoConta 80.00 and 30.00 already listed it
     * suggests 50.00. Control starts at "0", and installments are editable only for forms whose
     * getParcelar() is "S"; otherwise the block is disabled and reset to one.
     */
    void lancarRecebimento() {
        if (recebimento != null) {
            dialogRecebimento.show();
            if (saldoConta < 0.00)
                textViewPopSaldoConta.setText(String.format("%.2f C", Math.abs(saldoConta)));
            else
                textViewPopSaldoConta.setText(String.format("%.2f D", Math.abs(saldoConta)));

            if (Double.valueOf(novoSaldo) > 0.00)
                editTextValorRecebimento.setText(String.format("%.2f", novoSaldo));
            else
                editTextValorRecebimento.setText(String.format("%.2f", 0.00));
            editTextControle.setText("0");
            // Finds the grid index of the chosen form and selects that index in the spinner, which
            // assumes grid and spinner, each filled by its own recebimentoDAO.buscar() call, list
            // forms in the same order. Changing the spinner selection fires its listener, which
            // sets recebimento to that item.
            for (int i = 0; i < recebimentosGridAdapter.getCount(); i++) {
                if (recebimentosGridAdapter.getItem(i).getCodigoForma().equalsIgnoreCase(recebimento.getCodigoForma())) {
                    spinnerFormaPagamento.setSelection(i);
                    break;
                }
            }
            // The brand spinner is shown only for card forms, those whose getCartao() is "S".
            if (recebimento.getCartao().equalsIgnoreCase("S")) {
                spinnerBandeiras.setVisibility(LinearLayout.VISIBLE);

            } else {
                spinnerBandeiras.setVisibility(LinearLayout.GONE);
            }
            if (recebimento.getParcelar().equalsIgnoreCase("S")) {
                Utils.enableComponentes(linearLayoutParcelar, true);
            } else {
                Utils.enableComponentes(linearLayoutParcelar, false);
                editTextParcelas.setText("1");
            }
        }
    }

    /**
     * Same steps as lancarRecebimento, but value and control are pre-filled from the stored
     * strings of editarRecebimentoItem, which the edit callback sets before calling this, rather
     * than from novoSaldo.
     */
    void editarRecebimento() {
        if (recebimento != null) {
            dialogRecebimento.show();
            if (saldoConta < 0.00)
                textViewPopSaldoConta.setText(String.format("%.2f C", Math.abs(saldoConta)));
            else
                textViewPopSaldoConta.setText(String.format("%.2f D", Math.abs(saldoConta)));

            editTextValorRecebimento.setText(editarRecebimentoItem.getValor());
            editTextControle.setText(editarRecebimentoItem.getControle());
            for (int i = 0; i < recebimentosGridAdapter.getCount(); i++) {
                if (recebimentosGridAdapter.getItem(i).getCodigoForma().equalsIgnoreCase(recebimento.getCodigoForma())) {
                    spinnerFormaPagamento.setSelection(i);
                    break;
                }
            }
            if (recebimento.getCartao().equalsIgnoreCase("S")) {
                spinnerBandeiras.setVisibility(LinearLayout.VISIBLE);
            } else {
                spinnerBandeiras.setVisibility(LinearLayout.GONE);
            }
            if (recebimento.getParcelar().equalsIgnoreCase("S")) {
                Utils.enableComponentes(linearLayoutParcelar, true);
            } else {
                Utils.enableComponentes(linearLayoutParcelar, false);
                editTextParcelas.setText("1");
            }
        }
    }

    /**
     * Builds the receipt dialog and wires its form and brand spinners, the installment plus and
     * minus buttons, OK and cancel. OK and cancel both hide rather than dismiss it, so the same
     * views and adapters are reused each time it is shown.
     */
    void preparaDialogLancarRecebimento() {
        dialogRecebimento = new Dialog(this);
        dialogRecebimento.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogRecebimento.setContentView(R.layout.dialog_recebimento);
        // Not cancelable: back and outside taps are ignored, so only OK or cancel closes it.
        dialogRecebimento.setCancelable(false);
        dialogRecebimento.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        textViewPopSaldoConta = (TextView) dialogRecebimento.findViewById(R.id.textViewPopSaldoConta);
        editTextValorRecebimento = (EditText) dialogRecebimento.findViewById(R.id.editTextValorRecebimento);
        editTextParcelas = (EditText) dialogRecebimento.findViewById(R.id.editTextParcelas);
        editTextControle = (EditText) dialogRecebimento.findViewById(R.id.editTextControle);
        editTextDetalhe = (EditText) dialogRecebimento.findViewById(R.id.editTextDetalhe);

        linearLayoutParcelar = (LinearLayout) dialogRecebimento.findViewById(R.id.linearLayoutParcelar);

        spinnerFormaPagamento = (Spinner) dialogRecebimento.findViewById(R.id.spinnerFormaPagamento);
        // Payment forms from a separate buscar() call; drop-down rows alternate between two
        // background colours by position parity.
        formaPagamentoAdapter = new ArrayAdapter<Recebimento>(this, R.layout.item_spinner_pdv, recebimentoDAO.buscar()) {
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                if ((position % 2) == 1) {
                    view.setBackgroundColor(Color.parseColor("#FEFEFE"));
                } else {
                    view.setBackgroundColor(Color.parseColor("#DCDCDC"));
                }
                return view;
            }
        };
        formaPagamentoAdapter.setDropDownViewResource(R.layout.item_spinner_pdv);
        spinnerFormaPagamento.setAdapter(formaPagamentoAdapter);
        spinnerFormaPagamento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Card forms show the brand spinner and hide the free-text detail, other forms the
                // reverse; the OK handler reads the detail from whichever one is shown.
                if (((Recebimento) spinnerFormaPagamento.getSelectedItem()).getCartao().equalsIgnoreCase("S")) {
                    spinnerBandeiras.setVisibility(LinearLayout.VISIBLE);
                    editTextDetalhe.setVisibility(LinearLayout.GONE);
                } else {
                    spinnerBandeiras.setVisibility(LinearLayout.GONE);
                    editTextDetalhe.setVisibility(LinearLayout.VISIBLE);
                }
                // Installments are editable only for forms whose getParcelar() is "S"; for the
                // others the field is forced back to "1".
                if (((Recebimento) spinnerFormaPagamento.getSelectedItem()).getParcelar().equalsIgnoreCase("S")) {
                    Utils.enableComponentes(linearLayoutParcelar, true);
                } else {
                    Utils.enableComponentes(linearLayoutParcelar, false);
                    editTextParcelas.setText("1");
                }
                // The spinner choice replaces recebimento, so a saved item carries the form shown
                // in the spinner.
                recebimento = (Recebimento) spinnerFormaPagamento.getSelectedItem();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinnerBandeiras = (Spinner) dialogRecebimento.findViewById(R.id.spinnerBandeiras);
        // Card brands from bandeiraDAO with the same alternating row colours; the selection is
        // only read when OK is pressed.
        bandeirasAdapter = new ArrayAdapter<Bandeira>(this, R.layout.item_spinner_pdv, bandeiraDAO.buscar()) {
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                if ((position % 2) == 1) {
                    view.setBackgroundColor(Color.parseColor("#FEFEFE"));
                } else {
                    view.setBackgroundColor(Color.parseColor("#DCDCDC"));
                }
                return view;
            }
        };
        bandeirasAdapter.setDropDownViewResource(R.layout.item_spinner_pdv);
        spinnerBandeiras.setAdapter(bandeirasAdapter);
        spinnerBandeiras.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        ImageView imageViewParcelaSomar = (ImageView) dialogRecebimento.findViewById(R.id.imageViewParcelaSomar);
        imageViewParcelaSomar.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds one installment, so "3" becomes "4"; an empty field is left unchanged.
                if (!editTextParcelas.getText().toString().equalsIgnoreCase("")) {
                    editTextParcelas.setText(String.valueOf(Integer.valueOf(editTextParcelas.getText().toString()) + 1));
                }
            }
        });

        ImageView imageViewParcelaSubtrair = (ImageView) dialogRecebimento.findViewById(R.id.imageViewParcelaSubtrair);
        imageViewParcelaSubtrair.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!editTextParcelas.getText().toString().equalsIgnoreCase("")) {
                    // Subtracts one installment but never goes below one: "2" becomes "1", "1"
                    // stays "1".
                    if (Integer.valueOf(editTextParcelas.getText().toString()) > 1) {
                        editTextParcelas.setText(String.valueOf(Integer.valueOf(editTextParcelas.getText().toString()) - 1));
                    }
                }
            }
        });

        ImageView imageViewOk = (ImageView) dialogRecebimento.findViewById(R.id.imageViewOk);
        imageViewOk.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: value not empty, control not empty, then value parses and
                // is positive; each failure shows its own message and leaves the dialog open.
                if (editTextValorRecebimento.getText().toString().equalsIgnoreCase("") == false) {
                    if (editTextControle.getText().toString().equalsIgnoreCase("") == false) {
                        try {
                            // Removes the characters R and $ and turns a decimal comma into a
                            // point, so "12,50" parses as 12.5; zero or a negative number is
                            // rejected below.
                            Double valor = Double.valueOf(editTextValorRecebimento.getText().toString().replaceAll("[R$]", "").replace(",", "."));
                            if (valor > 0) {
                                EditarRecebimentoItem item = new EditarRecebimentoItem();
                                item.setRecebimento(recebimento);
                                // The stored value is parsed again from the field text with only
                                // the comma replaced and formatted with two decimals in the
                                // default locale, so "12,5" becomes "12.50" where the decimal
                                // separator is a point. Any exception while building the item
                                // shows the format message.
                                item.setValor(String.format("%.2f", Double.valueOf(editTextValorRecebimento.getText().toString().replace(",", "."))));
                                item.setControle(editTextControle.getText().toString());
                                item.setParcela(editTextParcelas.getText().toString());
                                // Card forms store the selected brand's code and description;
                                // other forms store brand "0" and the typed detail.
                                if (((Recebimento) spinnerFormaPagamento.getSelectedItem()).getCartao().equalsIgnoreCase("S")) {
                                    item.setBandeira(((Bandeira)spinnerBandeiras.getSelectedItem()).getCodigo().toString());
                                    item.setDetalhe(((Bandeira)spinnerBandeiras.getSelectedItem()).getDescricao().toString());
                                } else {
                                    item.setBandeira("0");
                                    item.setDetalhe(editTextDetalhe.getText().toString());
                                }
                                // no item being edited: add a new one, otherwise replace the edited one
                                if (editarRecebimentoItem == null) {
                                    recebimentosListAdapter.add(item);
                                    Utils.message(context, "Recebimento adicionado a lista!");
                                } else {
                                    recebimentosListAdapter.updateItem(item, positionRecebimento);
                                    Utils.message(context, "Recebinento atualizado!");
                                }
                                // Refreshes the summary after the change: receipt total, item
                                // count, and the icon and clickability of both receive buttons,
                                // which are enabled only while the list is non-empty.
                                recebimentosListAdapter.notifyDataSetChanged();
                                textViewValorRecebimento.setText(String.format("%.2f C", recebimentosListAdapter.getSoma()));
                                textViewValorRecebimento.setTextColor(Color.parseColor("#2d6bb5"));
                                textViewRecebimento.setTextColor(Color.parseColor("#2d6bb5"));
                                textViewNumeroRecebimentos.setText(String.valueOf(recebimentosListAdapter.getCount()));
                                if (recebimentosListAdapter.getCount() == 0) {
                                    imageViewReceber.setImageResource(R.drawable.ok2);
                                    relativeLayoutReceber.setClickable(false);
                                    imageViewReceberDireto.setImageResource(R.drawable.ok2);
                                    relativeLayoutReceberDireto.setClickable(false);
                                    textViewNumeroRecebimentos.setVisibility(View.INVISIBLE);
                                } else {
                                    imageViewReceber.setImageResource(R.drawable.ok);
                                    relativeLayoutReceber.setClickable(true);
                                    imageViewReceberDireto.setImageResource(R.drawable.ok);
                                    relativeLayoutReceberDireto.setClickable(true);
                                    textViewNumeroRecebimentos.setVisibility(View.VISIBLE);
                                }
                                // Recomputes novoSaldo from the new list total; zero or below is
                                // shown with suffix C in one colour pair, above zero with suffix D
                                // in the other.
                                novoSaldo = saldoConta - recebimentosListAdapter.getSoma();
                                if (novoSaldo <= 0.00) {
                                    textViewValorNovoSaldo.setText(String.format("%.2f C", Math.abs(novoSaldo)));
                                    textViewValorNovoSaldo.setTextColor(Color.parseColor("#2d6bb5"));
                                    textViewNovoSaldo.setTextColor(Color.parseColor("#2d6bb5"));
                                } else {
                                    textViewValorNovoSaldo.setText(String.format("%.2f D", Math.abs(novoSaldo)));
                                    textViewValorNovoSaldo.setTextColor(Color.parseColor("#ff0000"));
                                    textViewNovoSaldo.setTextColor(Color.parseColor("#ff0000"));
                                }
                                // Resets installments and detail, then clears recebimento and
                                // editarRecebimentoItem so the next OK adds a new item unless
                                // another edit callback arrives first.
                                editTextParcelas.setText("1");
                                editTextDetalhe.setText("");
                                recebimento = null;
                                editarRecebimentoItem = null;
                                dialogRecebimento.hide();
                            } else {
                                Utils.message(context, "Informe um valor positivo para o recebimento!");
                            }
                        } catch (Exception e) {
                            Utils.message(context, "Informe o valor formatado corretamente para o recebimento!");
                        }
                    } else {
                        Utils.message(context, "Informe o valor!");
                    }
                } else {
                    Utils.message(context, "Informe o valor!");
                }
            }
        });

        ImageView imageViewCancelar = (ImageView) dialogRecebimento.findViewById(R.id.imageViewCancelar);
        imageViewCancelar.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides only; the list, the totals and the shared fields keep their values.
                dialogRecebimento.hide();

            }
        });
    }

    /**
     * Opens the delete confirmation naming the detail of the item's payment form; the delete
     * callback sets editarRecebimentoItem and positionRecebimento before calling this.
     */
    void excluirRecebimento() {
        dialogExcluirRecebimento.show();
        textViewMenssagem.setText("Deseja excluir " + editarRecebimentoItem.getRecebimento().getDetalhe() + " dos recebimentos ?");
    }

    /**
     * Builds the delete dialog once; it is not cancelable, and its OK removes the item at
     * positionRecebimento and recomputes the same totals and button states as the receipt dialog's
     * OK.
     */
    void preparaDialogExcluirRecebimento() {
        dialogExcluirRecebimento = new Dialog(this);
        dialogExcluirRecebimento.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogExcluirRecebimento.setContentView(R.layout.dialog_excluir_recebimento);
        dialogExcluirRecebimento.setCancelable(false);

        textViewMenssagem = (TextView) dialogExcluirRecebimento.findViewById(R.id.textViewMenssagem);

        ImageView imageViewOk = (ImageView) dialogExcluirRecebimento.findViewById(R.id.imageViewOk);
        imageViewOk.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal comes before the total and count reads below so they reflect the
                // shortened list.
                recebimentosListAdapter.removeItem(positionRecebimento);
                recebimentosListAdapter.notifyDataSetChanged();
                dialogExcluirRecebimento.hide();

                textViewValorRecebimento.setText(String.format("R$ %.2f C", recebimentosListAdapter.getSoma()));
                textViewValorRecebimento.setTextColor(Color.parseColor("#2d6bb5"));
                textViewRecebimento.setTextColor(Color.parseColor("#2d6bb5"));
                textViewNumeroRecebimentos.setText(String.valueOf(recebimentosListAdapter.getCount()));
                if (recebimentosListAdapter.getCount() == 0) {
                    imageViewReceber.setImageResource(R.drawable.ok2);
                    relativeLayoutReceber.setClickable(false);
                    imageViewReceberDireto.setImageResource(R.drawable.ok2);
                    relativeLayoutReceberDireto.setClickable(false);
                    textViewNumeroRecebimentos.setVisibility(View.INVISIBLE);
                } else {
                    imageViewReceber.setImageResource(R.drawable.ok);
                    relativeLayoutReceber.setClickable(true);
                    imageViewReceberDireto.setImageResource(R.drawable.ok);
                    relativeLayoutReceberDireto.setClickable(true);
                    textViewNumeroRecebimentos.setVisibility(View.VISIBLE);
                }
                // Same rule as after a save: zero or below gets suffix C, above zero suffix D,
                // each with its own colour pair.
                novoSaldo = saldoConta - recebimentosListAdapter.getSoma();
                if (novoSaldo <= 0.00) {
                    textViewValorNovoSaldo.setText(String.format("%.2f C", Math.abs(novoSaldo)));
                    textViewValorNovoSaldo.setTextColor(Color.parseColor("#2d6bb5"));
                    textViewNovoSaldo.setTextColor(Color.parseColor("#2d6bb5"));
                } else {
                    textViewValorNovoSaldo.setText(String.format("%.2f D", Math.abs(novoSaldo)));
                    textViewValorNovoSaldo.setTextColor(Color.parseColor("#ff0000"));
                    textViewNovoSaldo.setTextColor(Color.parseColor("#ff0000"));
                }
                // Clears the shared selection so a later dialog OK adds rather than replaces.
                recebimento = null;
                editarRecebimentoItem = null;
            }
        });

        ImageView imageViewCancelar = (ImageView) dialogExcluirRecebimento.findViewById(R.id.imageViewCancelar);
        imageViewCancelar.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogExcluirRecebimento.hide();

            }
        });
    }

    /**
     * Refreshes the footer text and colours whenever the screen returns to the foreground;
     * onRestart repeats the same two calls before onResume also runs them.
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
     * Dismisses both dialogs before the activity goes away, since hide alone would leave their
     * windows attached to the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        dialogRecebimento.dismiss();
        dialogExcluirRecebimento.dismiss();
        super.onDestroy();
    }

    /**
     * Footer text: just the user name when razao_social is empty, otherwise razao_social,
     * pdv_automatizado_desc and the user name joined by " | ".
     */
    void carregaInformacoes() {
        if (Utils.getPreferences(context, "admh", "razao_social", "").equalsIgnoreCase("")) {
            textViewInfo.setText(Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
        } else {
            textViewInfo.setText(
                    Utils.getPreferences(context, "admh", "razao_social", "") + " | " +
                            Utils.getPreferences(context, "admh_login", "pdv_automatizado_desc", "") + " | " +
                            Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
        }
    }

    private void configuraAparencia() {
        linearLayoutDescription.setBackgroundColor(Utils.DEFAULT_COLLOR_RODAPE);
        textViewInfo.setTextColor(Utils.DEFAULT_COLLOR_BACKGROUND);
    }

    /**
     * Keeps the menu so later handlers can toggle ic_editar and ic_voltar; edit, home and logout
     * show as action items when there is room.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu, this.menu);

        this.menu.findItem(R.id.ic_editar)
                .setVisible(true)
                .setIcon(R.drawable.ic_menu_editar)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        this.menu.findItem(R.id.ic_home)
                .setVisible(true)
                .setIcon(R.drawable.ic_menu_home)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        this.menu.findItem(R.id.ic_logout)
                .setVisible(true)
                .setIcon(R.drawable.ic_menu_logout)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return super.onCreateOptionsMenu(this.menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // ic_editar hides the receipts section and swaps itself for ic_voltar, and ic_voltar
        // reverses that. Home and logout start their screen with flags that clear the activities
        // above it, then finish this one.
        switch (item.getItemId()) {
            case R.id.ic_editar:
                this.menu.findItem(R.id.ic_editar).setVisible(false);
                this.menu.findItem(R.id.ic_voltar).setVisible(true);
                linearLayoutRecebimentos.setVisibility(View.GONE);
                break;
            case R.id.ic_home:
                Intent homeActivity = new Intent(getApplicationContext(), HomeActivity.class);
                homeActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(homeActivity);
                finish();
                break;
            case R.id.ic_logout:
                Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(loginIntent);
                finish();
                break;
            case R.id.ic_voltar:
                linearLayoutRecebimentos.setVisibility(View.VISIBLE);
                this.menu.findItem(R.id.ic_editar).setVisible(true);
                this.menu.findItem(R.id.ic_voltar).setVisible(false);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back first restores a hidden receipts section and the edit icon; only when the section is
     * already visible does it leave the screen. It reads menu, so onCreateOptionsMenu must have
     * run.
     */
    @Override
    public void onBackPressed() {
        if (linearLayoutRecebimentos.getVisibility() == View.GONE) {
            linearLayoutRecebimentos.setVisibility(View.VISIBLE);
            this.menu.findItem(R.id.ic_editar).setVisible(true);
            this.menu.findItem(R.id.ic_voltar).setVisible(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Turns every listed item into an object with keys CODIGO_FORMA, CONTROLE, PARCELAS, VALOR,
     * BANDEIRA and DETALHE, wraps the array as {"RELACAO":[...]}, and sends it through
     * EnviaComandoTask. With an empty list it only shows a message.
     */
    public void receber() throws JSONException {
        if (recebimentosListAdapter.getCount() > 0) {
            progressBarReceber.setVisibility(View.VISIBLE);
            JSONObject relacaoRecebimentos = new JSONObject();
            JSONArray lista = new JSONArray();
            for (int i = 0; i < recebimentosListAdapter.getCount(); i++) {
                JSONObject jsonProdutos = new JSONObject();
                EditarRecebimentoItem editarRecebimentoItem = recebimentosListAdapter.getItem(i);
                jsonProdutos.put("CODIGO_FORMA", editarRecebimentoItem.getRecebimento().getCodigoForma());
                jsonProdutos.put("CONTROLE", editarRecebimentoItem.getControle());
                jsonProdutos.put("PARCELAS", editarRecebimentoItem.getParcela());
                // Drops R, $ and every point from the stored value, so "12.50" is sent as "1250".
                jsonProdutos.put("VALOR", editarRecebimentoItem.getValor().replaceAll("[R$]", "").replace(".", ""));
                jsonProdutos.put("BANDEIRA", editarRecebimentoItem.getBandeira().toString());
                jsonProdutos.put("DETALHE", editarRecebimentoItem.getDetalhe().toString());
                lista.put(jsonProdutos);
            }
            relacaoRecebimentos.put("RELACAO", lista);

            // Post URL: the same network and login segments as the statement URL, then
            // pdv_automatizado, contaId and subConta, with the JSON text as the last segment.
            String baseUrl = String.format("http://%s:%s/admh/rest/TServerMethods1/Recebimentos/%s/%s/%s/%s/%s/%s/%s/%s",
                    Utils.getPreferences(context, "admh_rede", "host", ""),
                    Utils.getPreferences(context, "admh_rede", "porta", ""),
                    Utils.getPreferences(context, "admh_rede", "integrador", ""),
                    Uri.encode(Utils.getPreferences(context, "admh_rede", "chave", "")),
                    Utils.getPreferences(context, "admh_login", "id_usuario", ""),
                    Uri.encode(Utils.getPreferences(context, "admh_login", "senha_usuario", "")),
                    Utils.getPreferences(context, "admh_login", "pdv_automatizado", ""),
                    contaId.toString(),
                    subConta,
                    relacaoRecebimentos.toString());
            // The request runs off the main thread; the progress bars stay visible until its
            // onPostExecute.
            new EnviaComandoTask(baseUrl).execute();
        } else {
            Utils.message(context, "Adicione pelo menos um recebimento para ser lançado!");
        }
    }

    /**
     * Either receive button swaps its icon for its progress bar before calling receber, and
     * EnviaComandoTask restores both pairs when it ends. A JSONException from receber is caught
     * here and shown as a short message.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relativeLayoutReceber:
                try {
                    progressBarReceber.setVisibility(View.VISIBLE);
                    imageViewReceber.setVisibility(View.INVISIBLE);
                    receber();
                } catch (Exception e) {
                    Utils.message(context, "onClick: Receber");
                }
                break;
            case R.id.relativeLayoutReceberDireto:
                try {
                    progressBarReceberDireto.setVisibility(View.VISIBLE);
                    imageViewReceberDireto.setVisibility(View.INVISIBLE);
                    receber();
                } catch (Exception e) {
                    Utils.message(context, "onClick: Receber Direto");
                }
                break;
        }
    }

    /**
     * Only the grid registers this listener; a tap takes the tapped payment form as recebimento
     * and opens the new-receipt dialog.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.gridViewRecebimentos:
                try {
                    recebimento = recebimentosGridAdapter.getItem(position);
                    lancarRecebimento();
                } catch (Exception e) {
                    Utils.message(context, "onItemClick: gridLancarProduto");
                }
                break;
        }
    }

    /**
     * Fetches the statement with a GET through Utils.loadData and parses the reply as JSON.
     */
    private class CarregaExtratoTask extends AsyncTask<Boolean, JSONObject, JSONObject> {

        String url = null;

        public CarregaExtratoTask(String url) {
            this.url = url;
        }

        @Override
        protected JSONObject doInBackground(Boolean... params) {
            String data;
            JSONObject result = null;
            try {
                data = Utils.loadData(url, "GET");
                if (data != null && data.length() > 0) {
                    // Only a non-empty reply is parsed; any exception ends in the empty catch and
                    // the result stays null.
                    result = new JSONObject(data);
                }
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // Skips the update when the task was cancelled or nothing was parsed, so the main
            // layout then stays disabled.
            if (!this.isCancelled()) {
                if (result != null) {
                    atualizarExtrato(result);
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Sends the receipts request with a GET and parses the reply the same way as
     * CarregaExtratoTask.
     */
    private class EnviaComandoTask extends AsyncTask<Void, Boolean, JSONObject> {

        String url;

        public EnviaComandoTask(String url) {
            this.url = url;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            String data;
            JSONObject result = null;
            try {
                data = Utils.loadData(url, "GET");
                if (data != null && data.length() > 0) {
                    result = new JSONObject(data);
                }
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // Restores both receive icons and hides both progress bars whatever the outcome of the
            // request.
            progressBarReceber.setVisibility(View.INVISIBLE);
            progressBarReceberDireto.setVisibility(View.INVISIBLE);
            imageViewReceber.setVisibility(View.VISIBLE);
            imageViewReceberDireto.setVisibility(View.VISIBLE);
            if (!this.isCancelled()) {
                if (result != null) {
                    try {
                        // Shows result[0].MSG; on STATUS "S" it opens ContasActivity when
                        // activityAnterior is "contas", otherwise ExtratoActivity with contaId and
                        // tipoConta, clearing the activities above it and finishing this one. A
                        // reply missing these keys shows the failure message.
                        Utils.message(context, result.getJSONArray("result").getJSONObject(0).getString("MSG"));
                        if (result.getJSONArray("result").getJSONObject(0).getString("STATUS").equalsIgnoreCase("S")) {
                            Intent contasIntent;
                            if (activityAnterior.equalsIgnoreCase("contas")) {
                                contasIntent = new Intent(getApplicationContext(), ContasActivity.class);
                            } else {
                                Bundle conta = new Bundle();
                                conta.putString("contaId", contaId);
                                conta.putString("tipoConta", tipoConta);
                                contasIntent = new Intent(getApplicationContext(), ExtratoActivity.class);
                                contasIntent.putExtras(conta);
                            }
                            contasIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(contasIntent);
                            finish();
                        }
                    } catch (JSONException e) {
                        Utils.message(context, "Falha ao lançar recebimento!");
                    }
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Reads result[0].CONTEUDO.RESUMO.VRTOTAL_SALDO with a decimal comma turned into a point:
     * "-35,40" gives -35.4, shown as "35.40 C". When result[0] has no CONTEUDO its MSG is shown
     * and ContasActivity is opened. Any exception skips the remaining steps, including re-enabling
     * the main layout.
     */
    private void atualizarExtrato(JSONObject result) {
        try {
            if (result.has("result")) {
                if (result.getJSONArray("result").getJSONObject(0).has("CONTEUDO")) {
                    saldoConta = Double.valueOf(result.getJSONArray("result")
                            .getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("RESUMO")
                            .getString("VRTOTAL_SALDO").replace(",", "."));
                    if (saldoConta <= 0.00) {
                        textViewValorSaldoConta.setText(String.format("%.2f C", Math.abs(saldoConta)));
                        textViewValorSaldoConta.setTextColor(Color.parseColor("#2d6bb5"));
                        textViewSaldoConta.setTextColor(Color.parseColor("#2d6bb5"));
                    } else {
                        textViewValorSaldoConta.setText(String.format("%.2f D", Math.abs(saldoConta)));
                        textViewValorSaldoConta.setTextColor(Color.parseColor("#ff0000"));
                        textViewSaldoConta.setTextColor(Color.parseColor("#ff0000"));
                    }

                    // novoSaldo also subtracts receipts listed before the statement arrived.
                    novoSaldo = saldoConta - recebimentosListAdapter.getSoma();
                    if (saldoConta <= 0.00) {
                        textViewValorNovoSaldo.setText(String.format("%.2f C", Math.abs(novoSaldo)));
                        textViewValorNovoSaldo.setTextColor(Color.parseColor("#2d6bb5"));
                        textViewNovoSaldo.setTextColor(Color.parseColor("#2d6bb5"));
                    } else {
                        textViewValorNovoSaldo.setText(String.format("%.2f D", Math.abs(novoSaldo)));
                        textViewValorNovoSaldo.setTextColor(Color.parseColor("#ff0000"));
                        textViewNovoSaldo.setTextColor(Color.parseColor("#ff0000"));
                    }
                } else {
                    // A reply without CONTEUDO shows the server's message and leaves this screen
                    // for ContasActivity, finishing this one.
                    Utils.message(context, result.getJSONArray("result").getJSONObject(0).getString("MSG"));
                    Intent contasIntent = new Intent(getApplicationContext(), ContasActivity.class);
                    contasIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(contasIntent);
                    finish();
                }
            }
            // Runs also when the reply has no result key, so the screen is unlocked in that case
            // too.
            Utils.enableComponentes(linearLayoutPrincipal, true);
        } catch (Exception e) {
        }
    }

    /**
     * Edit request from the list adapter: stores position and item, takes the item's form as
     * recebimento, then opens the pre-filled dialog; the order matters because editarRecebimento
     * reads both fields.
     */
    @Override
    public void onMethodCallbackEditar(EditarRecebimentoItem editarRecebimentoItem, int position) {
        this.positionRecebimento = position;
        this.editarRecebimentoItem = editarRecebimentoItem;
        recebimento = editarRecebimentoItem.getRecebimento();
        editarRecebimento();
    }

    /**
     * Delete request from the list adapter: stores position and item for the confirmation dialog's
     * OK handler, then opens that dialog.
     */
    @Override
    public void onMethodCallbackExcluir(EditarRecebimentoItem editarRecebimentoItem, int position) {
        this.positionRecebimento = position;
        this.editarRecebimentoItem = editarRecebimentoItem;
        excluirRecebimento();
    }
}
