/*
 * Shows one account's statement, loaded as JSON from a REST server whose host, port, integrator
 * key and user credentials come from shared preferences. atualizaExtrato builds the request URL
 * from the current contaId, subConta and controle and starts CarregaExtratoTask; that task's
 * onPostExecute passes the response to atualizarExtrato. atualizarExtrato fills the product,
 * summarized-product and expense/payment lists, and builds the sub-account and control spinners on
 * the first response after creation or restart. Spinner changes update subConta or controle and
 * reload. The action buttons either start other activities with a Bundle describing the account or
 * open one of three confirmation dialogs, built once in onCreate, whose OK button runs a one-shot
 * AsyncTask.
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
import br.com.wellafen.app.admh_android_phone.adapter.DespesaPagamentosAdapter;
import br.com.wellafen.app.admh_android_phone.adapter.ExtratoPagamentosAdapter;
import br.com.wellafen.app.admh_android_phone.adapter.ExtratoProdutosAdapter;
import br.com.wellafen.app.admh_android_phone.adapter.ExtratoProdutosResumidosAdapter;
import br.com.wellafen.app.admh_android_phone.db.PdvDAO;
import br.com.wellafen.app.admh_android_phone.db.UsuarioPortaImpressaoDAO;
import br.com.wellafen.app.admh_android_phone.model.ControleItem;
import br.com.wellafen.app.admh_android_phone.model.DespesaPagamentoItem;
import br.com.wellafen.app.admh_android_phone.model.PagamentoItem;
import br.com.wellafen.app.admh_android_phone.model.ProdutoItem;
import br.com.wellafen.app.admh_android_phone.model.ProdutoResumidoItem;
import br.com.wellafen.app.admh_android_phone.model.SubContaItem;
import br.com.wellafen.app.admh_android_phone.model.UsuarioPortaImpressao;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtratoActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemSelectedListener{

    private final static String TAG = "ExtratoActivity";

    /**
     * Application context set in onCreate. It is used for preference reads and writes, toasts,
     * adapter construction and building intents.
     */
    private Context context;

    /**
     * Set to true by onRestart after it has already reloaded, so the onResume that follows skips a
     * second load; onResume then clears it, so a first start (onCreate then onResume) still loads
     * once.
     */
    private boolean carregaExtrato = false;
    /**
     * True only while the print dialog is open as a follow-up to a successful account close.
     * Cancelling that dialog, or a finished print request, then returns to ContasActivity instead
     * of staying on this statement.
     */
    private boolean imprimirFechar = false;

    private ListView listViewProdutos, listViewDespesasPagamentos, listViewProdutosResumido;

    private TextView textViewNumeroConta, textViewInfo;
    private TextView textViewExtras, textViewFechar, textViewImprimir, textViewTaxa, textViewCartao;
    private TextView textViewLancamentoEstornar, textViewLancamentoTransferir, textViewAlterarControle, textViewLancamentoLancar;
    private TextView textViewRecebimentoReceber, textViewRecebimentoTransferir, textViewRecebimentoEstornar;
    private TextView textViewEmptyProdutos, textViewEmptyProdutosResumido, textViewEmptyDespesasPagamentos;
    private TextView textViewResumoDespesas, textViewResumoPagamentos, textViewResumoTotal;

    private ImageView imageViewTodosProdutos, imageViewTipo, imageViewSubConta, imageViewImprimir, imageViewFechar, imageViewTaxa, imageViewCartao;
    private ImageView imageViewLancamentoEstornar, imageViewLancamentoTransferir, imageViewAlterarControle, imageViewLancamentoLancar;
    private ImageView imageViewRecebimentoReceber, imageViewRecebimentoTransferir, imageViewRecebimentoEstornar;

    private RelativeLayout relativeLayoutProdutosDetalhado, relativeLayoutProdutosResumido;

    private LinearLayout linearLayoutPrincipal, linearLayoutDescription;
    private LinearLayout linearLayoutLancamentoTransferirControle, linearLayoutLancamentoEstornar, linearLayoutLancamentoTransferirCartao;
    private LinearLayout linearLayoutLancamentoTransferir, linearLayoutRecebimentoTransferir, linearLayoutAvancado1;
    private LinearLayout linearLayoutRecebimentoEstornar, linearLayoutBotoes, linearLayoutLancamentos, linearLayoutExtras;
    private LinearLayout linearLayoutImprimir, linearLayoutFechar, linearLayoutAlterarTaxa, linearLayoutLancamentoLancar, linearLayoutRecebimentoReceber;

    private Spinner spinnerConteudo, spinnerSubConta, spinnerControle, spinnerPortaImpressao;

    /**
     * Each flag starts false, so the first onItemSelected callback for its spinner only sets it to
     * true. onRestart resets the sub-account and control flags because their adapters are rebuilt
     * and will fire a fresh initial callback.
     */
    private boolean initializedSpinnerConteudo, initializedSpinnerControle, initializedSpinnerSubConta;

    /**
     * contaId comes from the launching intent. numeroConta stays "0" until a response supplies
     * RESUMO.CONTA. subConta and controle are the filters sent in the URL and start as "H" and
     * "0". tipoConta's prefix selects the icon and which close permission applies.
     */
    private String contaId = "0";
    private String numeroConta = "0";
    private String subConta = "H";
    private String controle = "0";
    private String tipoConta = "";

    private ProgressBar progressBarProdutos, progressBarDespesasPagamentos, progressBarProdutosResumido;

    /**
     * listSubContas and listControles are filled only while both are empty. listControlesExibidos
     * is the subset of listControles for the selected sub-account and backs controleAdapter
     * directly, so it is edited in place rather than replaced.
     */
    private List<SubContaItem> listSubContas = new ArrayList<SubContaItem>();
    private List<ControleItem> listControles = new ArrayList<ControleItem>();
    private List<ControleItem> listControlesExibidos = new ArrayList<ControleItem>();
    /**
     * The spinner handler matches these labels by text ("resumido", "detalhado", anything else
     * hides both product lists), so renaming an entry changes which panel it shows.
     */
    private List<String> listConteudos = new ArrayList<String>(Arrays.asList("Resumido", "Detalhado", "Totais"));

    /**
     * portaImpressaoAdapter remains null when the user has no print ports; the print OK handler
     * relies on that to send an empty port code instead of reading spinnerPortaImpressao.
     */
    private ArrayAdapter portaImpressaoAdapter, conteudoAdapter, subContaAdapter, controleAdapter;
    /**
     * Holds the most recent statement load so atualizaExtrato can cancel it before starting
     * another. A cancelled AsyncTask reports to onCancelled instead of onPostExecute, so an older
     * response does not refill the lists after a newer request has started.
     */
    private CarregaExtratoTask carregaExtratoTask;

    /**
     * Created once in onCreate and reused through show and hide; they are only dismissed in
     * onDestroy.
     */
    private Dialog dialogImprimirExtrato, dialogFecharConta, dialogAlterarTaxa;

    private TextView textViewTotalResumido, textViewTotalDetalhado;
    private ExtratoProdutosAdapter extratoProdutosAdapter;
    private ExtratoProdutosResumidosAdapter extratoProdutosResumidosAdapter;
    private DespesaPagamentosAdapter despesaPagamentosAdapter;
    private ExtratoPagamentosAdapter extratoPagamentosAdapter;

    private LinearLayout linearLayoutPorta;

    private TextView textViewMenssagemImprimir, textViewMenssagemFechar, textViewMenssagemTaxa;

    private PdvDAO pdvDAO;
    private UsuarioPortaImpressaoDAO usuarioPortaImpressaoDAO;

    /**
     * Captured in onCreateOptionsMenu; onBackPressed and the ic_voltar case read items from it, so
     * those paths depend on the options menu having been created.
     */
    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, so this call has
        // to stay ahead of it.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extrato);

        ActionBar actionBar;

        actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Utils.DEFAULT_COLLOR_ACTION_BAR));
        actionBar.setCustomView(getLayoutInflater().inflate(R.layout.actionbar_with_menu, null));
        Drawable menuDrawable = getResources().getDrawable(R.drawable.ic_menu);
        menuDrawable.setColorFilter(Utils.DEFAULT_COLLOR_ICON_FONT_ACTION_BAR, PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(menuDrawable);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The DAOs take the activity itself, while context is the application context; both are
        // needed before the dialogs are prepared, because the print dialog queries stored print
        // ports.
        context = getApplicationContext();
        pdvDAO = new PdvDAO(this);
        usuarioPortaImpressaoDAO = new UsuarioPortaImpressaoDAO(this);

        // The print dialog reads the user's print ports here, once, so ports stored later only
        // appear after the activity is recreated. The dialogs must exist before any click can
        // reach imprimirExtrato, fecharConta or alterarTaxa.
        preparaDialogImprimirExtrato();
        preparaDialogFecharConta();
        preparaDialogAlterarTaxa();

        textViewInfo = (TextView) findViewById(R.id.textViewInfo);

        // The launching intent must carry extras with contaId and tipoConta. A missing bundle
        // fails at getString, and a null tipoConta fails at the toString call below.
        Bundle b = getIntent().getExtras();
        contaId = b.getString("contaId");
        tipoConta = b.getString("tipoConta");

        // Appends "|" plus the id to the "recentes" preference on every creation, without removing
        // earlier entries. For example, opening account 12 twice from an empty value gives "|12"
        // and then "|12|12".
        Utils.setPreferences(context, "admh_login", "recentes",Utils.getPreferences(context, "admh_login", "recentes", "") + "|" + contaId);

        initializedSpinnerConteudo = false;
        initializedSpinnerControle = false;
        initializedSpinnerSubConta = false;

        textViewNumeroConta = (TextView) findViewById(R.id.textViewNumeroConta);
        textViewResumoDespesas = (TextView) findViewById(R.id.textViewResumoDespesas);
        textViewResumoPagamentos = (TextView) findViewById(R.id.textViewResumoPagamentos);
        textViewResumoTotal = (TextView) findViewById(R.id.textViewResumoTotal);

        imageViewTipo = (ImageView) findViewById(R.id.imageViewTipo);

        // The icon is chosen by a case-insensitive prefix: "Mesa 4" gets the mesa icon,
        // "unidade..." the unidade icon, and any other type falls back to the avulsa icon.
        if(tipoConta.toString().toLowerCase().startsWith("mesa")){
            imageViewTipo.setImageResource(R.drawable.mesa);
        }else if(tipoConta.toString().toLowerCase().startsWith("unidade")){
            imageViewTipo.setImageResource(R.drawable.unidade);
        }else{
            imageViewTipo.setImageResource(R.drawable.avulsa);
        }

        linearLayoutPrincipal = (LinearLayout) findViewById(R.id.linearLayoutPrincipal);
        linearLayoutDescription = (LinearLayout) findViewById(R.id.linearLayoutDescription);

        imageViewSubConta = (ImageView) findViewById(R.id.imageViewSubConta);

        spinnerSubConta = (Spinner) findViewById(R.id.spinnerSubConta);
        // The sub-account and control spinners get their adapters only in atualizarExtrato, so
        // these listeners first fire after a response has arrived.
        spinnerSubConta.setOnItemSelectedListener(this);

        spinnerControle = (Spinner) findViewById(R.id.spinnerControle);
        spinnerControle.setOnItemSelectedListener(this);

        spinnerConteudo = (Spinner) findViewById(R.id.spinnerConteudo);

        // Drop-down rows alternate backgrounds by position: odd positions (1, 3, ...) get the
        // lighter colour and even positions the darker one. The same pattern is repeated for the
        // sub-account and control adapters.
        conteudoAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner_filtro_conta, listConteudos) {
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

        conteudoAdapter.setDropDownViewResource(R.layout.item_spinner_filtro_conta);
        spinnerConteudo.setAdapter(conteudoAdapter);
        spinnerConteudo.setOnItemSelectedListener(this);

        linearLayoutLancamentos = (LinearLayout) findViewById(R.id.linearLayoutLancamentos);

        linearLayoutRecebimentoReceber = (LinearLayout) findViewById(R.id.linearLayoutRecebimentoReceber);
        // Registering a click listener makes a view clickable again, so configuraPermissoes,
        // called later from onResume, must run after these registrations for a disabled button to
        // stay unclickable.
        linearLayoutRecebimentoReceber.setOnClickListener(this);
        textViewRecebimentoReceber = (TextView) findViewById(R.id.textViewRecebimentoReceber);
        imageViewRecebimentoReceber = (ImageView) findViewById(R.id.imageViewRecebimentoReceber);

        linearLayoutRecebimentoTransferir = (LinearLayout) findViewById(R.id.linearLayoutRecebimentoTransferir);
        linearLayoutRecebimentoTransferir.setOnClickListener(this);
        textViewRecebimentoTransferir = (TextView) findViewById(R.id.textViewRecebimentoTransferir);
        imageViewRecebimentoTransferir = (ImageView) findViewById(R.id.imageViewRecebimentoTransferir);

        linearLayoutRecebimentoEstornar = (LinearLayout) findViewById(R.id.linearLayoutRecebimentoEstornar);
        linearLayoutRecebimentoEstornar.setOnClickListener(this);
        textViewRecebimentoEstornar = (TextView) findViewById(R.id.textViewRecebimentoEstornar);
        imageViewRecebimentoEstornar = (ImageView) findViewById(R.id.imageViewRecebimentoEstornar);

        linearLayoutLancamentoLancar = (LinearLayout) findViewById(R.id.linearLayoutLancamentoLancar);
        linearLayoutLancamentoLancar.setOnClickListener(this);
        textViewLancamentoLancar = (TextView) findViewById(R.id.textViewLancamentoLancar);
        imageViewLancamentoLancar = (ImageView) findViewById(R.id.imageViewLancamentoLancar);

        linearLayoutLancamentoTransferir = (LinearLayout) findViewById(R.id.linearLayoutLancamentoTransferir);
        linearLayoutLancamentoTransferir.setOnClickListener(this);
        textViewLancamentoTransferir = (TextView) findViewById(R.id.textViewLancamentoTransferir);
        imageViewLancamentoTransferir = (ImageView) findViewById(R.id.imageViewLancamentoTransferir);

        linearLayoutLancamentoTransferirControle = (LinearLayout) findViewById(R.id.linearLayoutLancamentoTransferirControle);
        linearLayoutLancamentoTransferirControle.setOnClickListener(this);
        textViewAlterarControle = (TextView) findViewById(R.id.textViewLancamentoTransferirControle);
        imageViewAlterarControle = (ImageView) findViewById(R.id.imageViewLancamentoTransferirControle);

        linearLayoutLancamentoEstornar = (LinearLayout) findViewById(R.id.linearLayoutLancamentoEstornar);
        linearLayoutLancamentoEstornar.setOnClickListener(this);
        imageViewLancamentoEstornar = (ImageView) findViewById(R.id.imageViewLancamentoEstornar);
        textViewLancamentoEstornar = (TextView) findViewById(R.id.textViewLancamentoEstornar);

        linearLayoutLancamentoTransferirCartao = (LinearLayout) findViewById(R.id.linearLayoutLancamentoTransferirCartao);
        linearLayoutLancamentoTransferirCartao.setOnClickListener(this);
        imageViewCartao = (ImageView) findViewById(R.id.imageViewLancamentoTransferirCartao);
        textViewCartao = (TextView) findViewById(R.id.textViewLancamentoTransferirCartao);

        linearLayoutImprimir = (LinearLayout) findViewById(R.id.linearLayoutImprimir);
        linearLayoutImprimir.setOnClickListener(this);
        textViewImprimir = (TextView) findViewById(R.id.textViewImprimir);
        imageViewImprimir = (ImageView) findViewById(R.id.imageViewImprimir);

        linearLayoutFechar = (LinearLayout) findViewById(R.id.linearLayoutFechar);
        linearLayoutFechar.setOnClickListener(this);
        textViewFechar = (TextView) findViewById(R.id.textViewFechar);
        imageViewFechar = (ImageView) findViewById(R.id.imageViewFechar);

        linearLayoutExtras = (LinearLayout) findViewById(R.id.linearLayoutExtras);
        linearLayoutExtras.setOnClickListener(this);
        // The tag holds "0" while the extra buttons are collapsed and "1" while expanded; the
        // click handler parses it with Integer.valueOf to decide which way to toggle.
        linearLayoutExtras.setTag("0");

        linearLayoutAlterarTaxa = (LinearLayout) findViewById(R.id.linearLayoutAlterarTaxa);
        linearLayoutAlterarTaxa.setOnClickListener(this);
        textViewTaxa = (TextView) findViewById(R.id.textViewAlterarTaxa);
        imageViewTaxa = (ImageView) findViewById(R.id.imageViewAlterarTaxa);

        linearLayoutAvancado1 = (LinearLayout) findViewById(R.id.linearLayoutAvancado1);
        linearLayoutBotoes = (LinearLayout) findViewById(R.id.linearLayoutBotoes);

        imageViewTodosProdutos = (ImageView) findViewById(R.id.imageViewTodosProdutos);
        // The tag holds "0" when the next click should select every detailed item and "1" when it
        // should clear them; the check-box image is switched to match.
        imageViewTodosProdutos.setTag("0");
        imageViewTodosProdutos.setOnClickListener(this);

        textViewEmptyDespesasPagamentos = (TextView) findViewById(R.id.textViewEmptyDespesas);
        textViewEmptyDespesasPagamentos.setTextColor(Color.WHITE);
        textViewEmptyProdutos = (TextView) findViewById(R.id.textViewEmptyProdutos);
        textViewEmptyProdutos.setTextColor(Color.WHITE);
        textViewEmptyProdutosResumido = (TextView) findViewById(R.id.textViewEmptyProdutosResumido);
        textViewEmptyProdutosResumido.setTextColor(Color.WHITE);

        textViewTotalResumido = (TextView) findViewById(R.id.textViewTotalResumido);
        textViewTotalDetalhado = (TextView) findViewById(R.id.textViewTotalDetalhado);
        textViewExtras = (TextView) findViewById(R.id.textViewExtras);

        listViewProdutos = (ListView) findViewById(R.id.listViewProdutos);
        listViewDespesasPagamentos = (ListView) findViewById(R.id.listViewDespesasPagamentos);
        listViewProdutosResumido = (ListView) findViewById(R.id.listViewProdutosResumido);

        progressBarDespesasPagamentos = (ProgressBar) findViewById(R.id.progressBarDespesasPagamentos);
        progressBarProdutos = (ProgressBar) findViewById(R.id.progressBarProdutos);
        progressBarProdutosResumido = (ProgressBar) findViewById(R.id.progressBarProdutosResumido);

        relativeLayoutProdutosResumido = (RelativeLayout) findViewById(R.id.relativeLayoutProdutosResumido);
        relativeLayoutProdutosDetalhado = (RelativeLayout) findViewById(R.id.relativeLayoutProdutosDetalhado);

        // Adapters start with no data and are cleared and refilled on every load.
        // extratoPagamentosAdapter is not attached to any list; it only collects PagamentoItem
        // objects that the receipt transfer and reversal screens receive.
        extratoProdutosAdapter = new ExtratoProdutosAdapter(context, null);
        extratoProdutosResumidosAdapter = new ExtratoProdutosResumidosAdapter(context, null);
        despesaPagamentosAdapter = new DespesaPagamentosAdapter(context, null);
        extratoPagamentosAdapter = new ExtratoPagamentosAdapter(context, null);

        listViewProdutos.setAdapter(extratoProdutosAdapter);
        listViewProdutosResumido.setAdapter(extratoProdutosResumidosAdapter);
        listViewDespesasPagamentos.setAdapter(despesaPagamentosAdapter);

        listViewProdutos.setOnItemClickListener(this);
        listViewProdutosResumido.setOnItemClickListener(this);
        listViewDespesasPagamentos.setOnItemClickListener(this);

        // Each list is registered for a context menu; this class defines no context-menu
        // callbacks.
        registerForContextMenu(listViewProdutos);
        registerForContextMenu(listViewProdutosResumido);
        registerForContextMenu(listViewDespesasPagamentos);
    }

    @Override
    public void onBackPressed() {
        // Back first restores the launch panel when it is hidden, swapping the edit and return
        // menu items back. Only when the panel is already visible does it return to
        // ContasActivity, clearing the activities above it and finishing this one.
        if(linearLayoutLancamentos.getVisibility() == View.GONE) {
            linearLayoutLancamentos.setVisibility(View.VISIBLE);
            menu.findItem(R.id.ic_editar).setVisible(true);
            menu.findItem(R.id.ic_voltar).setVisible(false);
        }else{
            Intent intent;

            intent = new Intent(getApplicationContext(), ContasActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Skipped right after onRestart, which has just done the same work.
        if(!carregaExtrato){
            carregaInformacoes();
            configuraAparencia();
            configuraPermissoes();
            atualizaExtrato();
        }

        carregaExtrato = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // A restart reloads everything and clears the three structure lists, so the next response
        // rebuilds both spinners. subConta and controle keep their values, so atualizarExtrato
        // reselects them in the new adapters.
        carregaInformacoes();
        configuraAparencia();
        configuraPermissoes();

        listSubContas.clear();
        listControles.clear();
        listControlesExibidos.clear();

        // The rebuilt spinners will fire an initial selection callback again, which must be
        // ignored so it does not trigger a second reload.
        initializedSpinnerSubConta = false;
        initializedSpinnerControle = false;

        atualizaExtrato();

        // Tells the onResume that follows this restart not to load again.
        carregaExtrato = true;
        imprimirFechar = false;
    }

    @Override
    protected void onDestroy() {
        // The dialogs are only hidden during use, so they are dismissed here; this prevents their
        // windows from outliving the activity.
        dialogImprimirExtrato.dismiss();
        dialogFecharConta.dismiss();
        dialogAlterarTaxa.dismiss();
        super.onDestroy();
    }

    void carregaInformacoes(){
        // With no company name stored, only the user name is shown. Otherwise the text is "company
        // | PDV description | user", with an empty preference appearing as an empty field between
        // the separators.
        if(Utils.getPreferences(context, "admh", "razao_social", "").equalsIgnoreCase("")){
            textViewInfo.setText(Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
        }else{
            textViewInfo.setText(Utils.getPreferences(context, "admh", "razao_social", "") + " | " + Utils.getPreferences(context, "admh_login", "pdv_automatizado_desc", "") + " | " + Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
        }
    }

    private void configuraAparencia(){
        linearLayoutDescription.setBackgroundColor(Utils.DEFAULT_COLLOR_RODAPE);
        textViewInfo.setTextColor(Utils.DEFAULT_COLLOR_BACKGROUND);
    }

    void configuraPermissoes(){
        // Each permission defaults to "S" when the preference is missing, so an absent key enables
        // the button. Any other value, compared case-insensitively, disables it.
        if( Utils.getPreferences(context, "admh_login", "permissao_recebimento_novo", "S").toString().equalsIgnoreCase("S")){
            habilitarRecebimento(true);
        }else{
            habilitarRecebimento(false);}

        if( Utils.getPreferences(context, "admh_login", "permissao_recebimento_estornar", "S").toString().equalsIgnoreCase("S")){
            habilitarRecebimentoEstornar(true);
        }else{
            habilitarRecebimentoEstornar(false);}

        if( Utils.getPreferences(context, "admh_login", "permissao_recebimento_transferir", "S").toString().equalsIgnoreCase("S")){
            habilitarRecebimentoTranferir(true);
        }else{
            habilitarRecebimentoTranferir(false);}

        if( Utils.getPreferences(context, "admh_login", "permissao_lancamento_novo", "S").toString().equalsIgnoreCase("S")){
            habilitarLancamento(true);
        }else{
            habilitarLancamento(false);}

        if( Utils.getPreferences(context, "admh_login", "permissao_lancamento_estornar", "S").toString().equalsIgnoreCase("S")){
            habilitarLancamentoEstornar(true);
        }else{
            habilitarLancamentoEstornar(false);}

        if( Utils.getPreferences(context, "admh_login", "permissao_lancamento_transferir", "S").toString().equalsIgnoreCase("S")){
            habilitarLancamentoTransferir(true);
        }else{
            habilitarLancamentoTransferir(false);}

        if( Utils.getPreferences(context, "admh_login", "permissao_lancamento_editar_controle", "S").toString().equalsIgnoreCase("S")){
            habilitarAlterarControle(true);
        }else{
            habilitarAlterarControle(false);}

        if( Utils.getPreferences(context, "admh_login", "permissao_editar_cartao", "S").toString().equalsIgnoreCase("S")){
            habilitarCartao(true);
        }else{
            habilitarCartao(false);}

        if( Utils.getPreferences(context, "admh_login", "permissao_extrato_imprimir", "S").toString().equalsIgnoreCase("S")){
            habilitarImprimir(true);
        }else{
            habilitarImprimir(false);}

        // Unlike the icon choice in onCreate, these prefix tests are case-sensitive. A tipoConta
        // matching none of "mesa", "unidade" or "avulsa" leaves the close button in whatever state
        // it already had.
        if(tipoConta.startsWith("mesa")){
            if( Utils.getPreferences(context, "admh_login", "permissao_fechar_mesa", "S").toString().equalsIgnoreCase("S")){
                habilitarFechar(true);
            }else{
                habilitarFechar(false);}
        }else if(tipoConta.startsWith("unidade")){
            if( Utils.getPreferences(context, "admh_login", "permissao_fechar_unidade", "S").toString().equalsIgnoreCase("S")){
                habilitarFechar(true);
            }else{
                habilitarFechar(false);}
        }else if(tipoConta.startsWith("avulsa")){
            if( Utils.getPreferences(context, "admh_login", "permissao_fechar_avulsa", "S").toString().equalsIgnoreCase("S")){
                habilitarFechar(true);
            }else{
                habilitarFechar(false);}
        }

        if( Utils.getPreferences(context, "admh_login", "permissao_editar_taxa_servico", "S").toString().equalsIgnoreCase("S")){
            habilitarAlterarTaxa(true);
        }else{
            habilitarAlterarTaxa(false);}
    }

    public void atualizaExtrato(){

        // All four adapters are emptied before the request, so the lists show only progress bars
        // until atualizarExtrato refills them. This also stops the button handlers from passing
        // rows from the previous load.
        extratoProdutosAdapter.clear();
        extratoProdutosResumidosAdapter.clear();
        despesaPagamentosAdapter.clear();
        extratoPagamentosAdapter.clear();

        progressBarProdutos.setVisibility(View.VISIBLE);
        textViewEmptyProdutos.setVisibility(View.GONE);
        textViewEmptyProdutos.setText("");

        progressBarProdutosResumido.setVisibility(View.VISIBLE);
        textViewEmptyProdutosResumido.setVisibility(View.GONE);
        textViewEmptyProdutosResumido.setText("");

        progressBarDespesasPagamentos.setVisibility(View.VISIBLE);
        textViewEmptyDespesasPagamentos.setVisibility(View.GONE);
        textViewEmptyDespesasPagamentos.setText("");

        // The main layout is disabled while loading. CarregaExtratoTask enables it again only when
        // a non-null response arrives and the task was not cancelled.
        Utils.enableComponentes(linearLayoutPrincipal, false);

        // Two host segments plus seven path segments. Only the key and the password pass through
        // Uri.encode; the integrator, user id, account, sub-account and control are inserted as
        // they are.
        String url = String.format("http://" + "%s:%s/admh/rest/TServerMethods1/extrato_conta/%s/%s/%s/%s/%s/%s/%s",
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

        // cancel(false) lets a running request finish its network call but stops its result from
        // being delivered to onPostExecute, so only the newest task fills the lists.
        if (carregaExtratoTask != null) carregaExtratoTask.cancel(false);
        carregaExtratoTask = new CarregaExtratoTask(url);
        carregaExtratoTask.execute();
    }

    /**
     * The dialog is not cancelable, so only its OK and Cancel images can close it; both close it
     * with hide so it can be shown again.
     */
    private void preparaDialogImprimirExtrato() {
        dialogImprimirExtrato = new Dialog(this);
        dialogImprimirExtrato.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogImprimirExtrato.setContentView(R.layout.dialog_imprimir_extrato);
        dialogImprimirExtrato.setCancelable(false);

        linearLayoutPorta = (LinearLayout) dialogImprimirExtrato.findViewById(R.id.linearLayoutPorta);
        textViewMenssagemImprimir = (TextView) dialogImprimirExtrato.findViewById(R.id.textViewMenssagem);

        // The port spinner is looked up and filled only when the user has at least one stored
        // print port; otherwise its row is hidden and portaImpressaoAdapter stays null.
        if(usuarioPortaImpressaoDAO.buscarPortasImpressao(Utils.getPreferences(context, "admh_login", "id_usuario", "")).size() > 0) {
            spinnerPortaImpressao = (Spinner) dialogImprimirExtrato.findViewById(R.id.spinnerPortaImpressao);
            portaImpressaoAdapter = new ArrayAdapter(this, R.layout.item_spinner_pdv, usuarioPortaImpressaoDAO.buscarPortasImpressao(Utils.getPreferences(context, "admh_login", "id_usuario", "")));
            portaImpressaoAdapter.setDropDownViewResource(R.layout.item_spinner_pdv);
            spinnerPortaImpressao.setAdapter(portaImpressaoAdapter);

            linearLayoutPorta.setVisibility(View.VISIBLE);
        }else{
            linearLayoutPorta.setVisibility(View.GONE);
        }

        ImageView btnDialogErrorOk = (ImageView) dialogImprimirExtrato.findViewById(R.id.imageViewOk);
        btnDialogErrorOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The port code stays empty when there is no port adapter; otherwise it comes from
                // the spinner's current UsuarioPortaImpressao.
                String codigoPorta = "";

                if(portaImpressaoAdapter != null){
                    codigoPorta = ((UsuarioPortaImpressao)spinnerPortaImpressao.getSelectedItem()).getCodigoPorta().toString();
                }

                Utils.enableComponentes(linearLayoutPrincipal, false);

                dialogImprimirExtrato.hide();

                // Eleven placeholders: host, port, then integrator, encoded key, user id, encoded
                // password, the automated PDV code (default "0"), account, sub-account, control
                // and print port.
                String url = String.format("http://" + "%s:%s/admh/rest/TServerMethods1/Imprimir_Extrato/%s/%s/%s/%s/%s/%s/%s/%s/%s",
                        Utils.getPreferences(context, "admh_rede", "host", ""),
                        Utils.getPreferences(context, "admh_rede", "porta", ""),
                        Utils.getPreferences(context, "admh_rede", "integrador", ""),
                        Uri.encode(Utils.getPreferences(context, "admh_rede", "chave", "")),
                        Utils.getPreferences(context, "admh_login", "id_usuario", ""),
                        Uri.encode(Utils.getPreferences(context, "admh_login", "senha_usuario", "")),
                        Utils.getPreferences(context, "admh_login", "pdv_automatizado", "0"),
                        contaId,
                        subConta,
                        controle,
                        codigoPorta
                );

                new ImprimirExtratoTask(url).execute();
            }
        });

        ImageView btnDialogErrorCancela = (ImageView) dialogImprimirExtrato.findViewById(R.id.imageViewCancelar);
        btnDialogErrorCancela.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogImprimirExtrato.hide();

                // When this dialog was opened after a successful close, cancelling still leaves
                // the statement and returns to the account list, so the user does not remain on a
                // closed account.
                if(imprimirFechar){
                    imprimirFechar = false;

                    Intent intent = new Intent(getApplicationContext(), ContasActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }

            }
        });
    }

    /**
     * The message is set after show, using numeroConta as filled by the last response; before any
     * response it reads "0".
     */
    private void imprimirExtrato() {
        dialogImprimirExtrato.show();
        textViewMenssagemImprimir.setText("Gostaria de imprimir o extrato da conta " + numeroConta + " ?");
    }

    private void preparaDialogFecharConta() {
        dialogFecharConta = new Dialog(this);
        dialogFecharConta.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogFecharConta.setContentView(R.layout.dialog_fechar_conta);
        dialogFecharConta.setCancelable(false);

        textViewMenssagemFechar = (TextView) dialogFecharConta.findViewById(R.id.textViewMenssagem);

        ImageView btnDialogErrorOk = (ImageView) dialogFecharConta.findViewById(R.id.imageViewOk);
        btnDialogErrorOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.enableComponentes(linearLayoutPrincipal, false);

                dialogFecharConta.hide();

                // Ten placeholders: the same credential segments as the print request, then the
                // automated PDV code, a literal "0", the account id and a literal "false". No
                // sub-account or control is sent.
                String url = String.format("http://" + "%s:%s/admh/rest/TServerMethods1/Fechar_Conta/%s/%s/%s/%s/%s/%s/%s/%s",
                        Utils.getPreferences(context, "admh_rede", "host", ""),
                        Utils.getPreferences(context, "admh_rede", "porta", ""),
                        Utils.getPreferences(context, "admh_rede", "integrador", ""),
                        Uri.encode(Utils.getPreferences(context, "admh_rede", "chave", "")),
                        Utils.getPreferences(context, "admh_login", "id_usuario", ""),
                        Uri.encode(Utils.getPreferences(context, "admh_login", "senha_usuario", "")),
                        Utils.getPreferences(context, "admh_login", "pdv_automatizado", "0"),
                        "0",
                        contaId,
                        "false"
                );

                new FecharContaTask(url).execute();
            }
        });

        ImageView btnDialogErrorCancela = (ImageView) dialogFecharConta.findViewById(R.id.imageViewCancelar);
        btnDialogErrorCancela.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogFecharConta.hide();
            }
        });
    }

    private void fecharConta() {
        dialogFecharConta.show();
        textViewMenssagemFechar.setText("Confirma o fechamento da conta " + numeroConta + " ?");
    }

    private void preparaDialogAlterarTaxa() {
        dialogAlterarTaxa = new Dialog(this);
        dialogAlterarTaxa.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAlterarTaxa.setContentView(R.layout.dialog_alterar_taxa);
        dialogAlterarTaxa.setCancelable(false);

        textViewMenssagemTaxa = (TextView) dialogAlterarTaxa.findViewById(R.id.textViewMenssagem);

        ImageView btnDialogErrorOk = (ImageView) dialogAlterarTaxa.findViewById(R.id.imageViewOk);
        btnDialogErrorOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.enableComponentes(linearLayoutPrincipal, false);

                // Sends the account and sub-account with the literals "I" and a single space as
                // the last two segments. This dialog is not hidden here; EnviaComandoTask hides it
                // when the request returns.
                String url = String.format("http://" + "%s:%s/admh/rest/TServerMethods1/Conta_TaxaServico/%s/%s/%s/%s/%s/%s/%s/%s",
                        Utils.getPreferences(context, "admh_rede", "host", ""),
                        Utils.getPreferences(context, "admh_rede", "porta", ""),
                        Utils.getPreferences(context, "admh_rede", "integrador", ""),
                        Uri.encode(Utils.getPreferences(context, "admh_rede", "chave", "")),
                        Utils.getPreferences(context, "admh_login", "id_usuario", ""),
                        Uri.encode(Utils.getPreferences(context, "admh_login", "senha_usuario", "")),
                        contaId,
                        subConta,
                        "I",
                        " "
                );

                new EnviaComandoTask(url).execute();
            }
        });

        ImageView btnDialogErrorCancela = (ImageView) dialogAlterarTaxa.findViewById(R.id.imageViewCancelar);
        btnDialogErrorCancela.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogAlterarTaxa.hide();
            }
        });
    }

    private void alterarTaxa() {
        dialogAlterarTaxa.show();
        textViewMenssagemTaxa.setText("Gostaria de alterar a cobrança de Taxa da conta " + numeroConta + " ?");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu reference is stored for onBackPressed and the ic_voltar case. Reload, logout
        // and home are forced visible; ic_editar and ic_voltar keep the visibility set in the menu
        // resource.
        this.menu =  menu;
        getMenuInflater().inflate(R.menu.menu, this.menu);
        this.menu.findItem(R.id.ic_reload).setVisible(true).setIcon(R.drawable.ic_menu_reload).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        this.menu.findItem(R.id.ic_logout).setVisible(true).setIcon(R.drawable.ic_menu_logout).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        this.menu.findItem(R.id.ic_home).setVisible(true).setIcon(R.drawable.ic_menu_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(this.menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;

        switch (item.getItemId()) {
            // Home and logout both clear the activities above their target and finish this one.
            // Reload just repeats atualizaExtrato with the current filters.
            case R.id.ic_home:
                intent = new Intent(getApplicationContext(), HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
            case R.id.ic_reload:
                atualizaExtrato();
                break;
            case R.id.ic_logout:
                intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
            case R.id.ic_voltar:
                linearLayoutLancamentos.setVisibility(View.VISIBLE);
                menu.findItem(R.id.ic_editar).setVisible(true);
                menu.findItem(R.id.ic_voltar).setVisible(false);
                break;
            default:
                break;
        }
        // Every item, handled or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        Bundle bundle;

        switch (v.getId()) {
            // Selecting or clearing all rows only affects the detailed product adapter. Any parse
            // or adapter failure is swallowed, leaving the tag and image unchanged.
            case R.id.imageViewTodosProdutos:
                try {
                    if (Integer.valueOf(imageViewTodosProdutos.getTag().toString()) == 0) {
                        imageViewTodosProdutos.setImageResource(R.drawable.checkbox);
                        extratoProdutosAdapter.selectUnselectAllItens(true);
                        imageViewTodosProdutos.setTag("1");
                    } else {
                        imageViewTodosProdutos.setImageResource(R.drawable.uncheckbox);
                        extratoProdutosAdapter.selectUnselectAllItens(false);
                        imageViewTodosProdutos.setTag("0");
                    }

                    extratoProdutosAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
                break;

            case R.id.linearLayoutLancamentoLancar:
                try {
                    // Launching is only offered when the local PDV table has at least one row.
                    // Before opening LancamentosActivity, the default control preference is reset
                    // to "0" so that screen does not reuse a control chosen earlier.
                    if(pdvDAO.buscarTodos().size() > 0){
                        bundle = new Bundle();
                        bundle.putString("contaId", contaId);
                        bundle.putString("numeroConta", numeroConta);
                        bundle.putString("tipoConta", tipoConta);
                        bundle.putString("activityAnterior", "extrato");

                        Utils.setPreferences(context, "admh_lancamento", "controle_padrao", "0");

                        intent = new Intent(context, LancamentosActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else{
                        Utils.message(context, "Nenhum produto disponível para lançamento.");
                    }
                } catch (Exception e) {
                    Utils.message(context, "onClick: Lançamento");
                }
                break;

            case R.id.linearLayoutLancamentoTransferir:
                try {
                    bundle = new Bundle();
                    // The whole detailed product list is passed; the Parcelable cast relies on
                    // getData returning an ArrayList. nomeSubConta is empty when the sub-account
                    // spinner has no selection yet, for example before the first response.
                    bundle.putParcelableArrayList("listaProdutos", (ArrayList) extratoProdutosAdapter.getData());
                    bundle.putString("contaId", contaId);
                    bundle.putString("subConta", subConta);
                    bundle.putString("controle", controle);
                    bundle.putString("numeroConta", numeroConta);
                    bundle.putString("tipoConta", tipoConta);
                    if ((SubContaItem) spinnerSubConta.getSelectedItem() != null) {
                        bundle.putString("nomeSubConta", ((SubContaItem) spinnerSubConta.getSelectedItem()).getNome().toString());
                    } else {
                        bundle.putString("nomeSubConta", "");
                    }

                    intent = new Intent(context, TransferirLancamentosActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } catch (Exception e) {
                    Utils.message(context, "onClick: Lançamento -> Transferir");
                }
                break;

            case R.id.linearLayoutLancamentoTransferirControle:
                try {
                    bundle = new Bundle();
                    // Same bundle as the plain transfer except that controle is not included and
                    // the target is the control-transfer screen.
                    bundle.putParcelableArrayList("listaProdutos", (ArrayList) extratoProdutosAdapter.getData());
                    bundle.putString("contaId", contaId);
                    bundle.putString("subConta", subConta);
                    bundle.putString("numeroConta", numeroConta);
                    bundle.putString("tipoConta", tipoConta);
                    if ((SubContaItem) spinnerSubConta.getSelectedItem() != null) {
                        bundle.putString("nomeSubConta", ((SubContaItem) spinnerSubConta.getSelectedItem()).getNome().toString());
                    } else {
                        bundle.putString("nomeSubConta", "");
                    }

                    intent = new Intent(context, TransferirControleLancamentosActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } catch (Exception e) {
                    Utils.message(context, "onClick: Lançamento -> Transferir Controle");
                }
                break;

            case R.id.linearLayoutLancamentoTransferirCartao:
                try {
                    bundle = new Bundle();
                    bundle.putParcelableArrayList("listaProdutos", (ArrayList) extratoProdutosAdapter.getData());
                    bundle.putString("contaId", contaId);
                    bundle.putString("subConta", subConta);
                    bundle.putString("numeroConta", numeroConta);
                    bundle.putString("tipoConta", tipoConta);
                    if ((SubContaItem) spinnerSubConta.getSelectedItem() != null) {
                        bundle.putString("nomeSubConta", ((SubContaItem) spinnerSubConta.getSelectedItem()).getNome().toString());
                    } else {
                        bundle.putString("nomeSubConta", "");
                    }

                    intent = new Intent(context, TransferirCartaoLancamentosActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } catch (Exception e) {
                    Utils.message(context, "onClick: Lançamento -> Transferir Cartão");
                }
                break;

            case R.id.linearLayoutLancamentoEstornar:
                try {
                    bundle = new Bundle();
                    bundle.putParcelableArrayList("listaProdutos", (ArrayList) extratoProdutosAdapter.getData());
                    bundle.putString("contaId", contaId);
                    bundle.putString("subConta", subConta);
                    bundle.putString("numeroConta", numeroConta);
                    bundle.putString("tipoConta", tipoConta);
                    if ((SubContaItem) spinnerSubConta.getSelectedItem() != null) {
                        bundle.putString("nomeSubConta", ((SubContaItem) spinnerSubConta.getSelectedItem()).getNome().toString());
                    } else {
                        bundle.putString("nomeSubConta", "");
                    }

                    intent = new Intent(context, EstornarLancamentosActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } catch (Exception e) {
                    Utils.message(context, "onClick: Lançamento -> Estornar");
                }
                break;

            case R.id.linearLayoutRecebimentoReceber:
                try {
                    bundle = new Bundle();
                    bundle.putString("contaId", contaId);
                    bundle.putString("numeroConta", numeroConta);
                    bundle.putString("subConta", subConta);
                    bundle.putString("controle", controle);
                    bundle.putString("tipoConta", tipoConta);
                    bundle.putString("activityAnterior", "extrato");

                    intent = new Intent(context, RecebimentosActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } catch (Exception e) {
                    Utils.message(context, "onClick: Recebimento");
                }
                break;

            case R.id.linearLayoutRecebimentoTransferir:
                try {
                    bundle = new Bundle();
                    // Receipt actions pass the payments gathered in extratoPagamentosAdapter, not
                    // the rows of the combined expense and payment list.
                    bundle.putParcelableArrayList("listaPagamentos", (ArrayList) extratoPagamentosAdapter.getData());
                    bundle.putString("contaId", contaId);
                    bundle.putString("subConta", subConta);
                    bundle.putString("controle", controle);
                    bundle.putString("numeroConta", numeroConta);
                    bundle.putString("tipoConta", tipoConta);
                    if ((SubContaItem) spinnerSubConta.getSelectedItem() != null) {
                        bundle.putString("nomeSubConta", ((SubContaItem) spinnerSubConta.getSelectedItem()).getNome().toString());
                    } else {
                        bundle.putString("nomeSubConta", "");
                    }

                    intent = new Intent(context, TransferirRecebimentosActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } catch (Exception e) {
                    Utils.message(context, "onClick: Recebimento -> Transferir");
                }
                break;

            case R.id.linearLayoutRecebimentoEstornar:
                try {
                    bundle = new Bundle();
                    bundle.putParcelableArrayList("listaPagamentos", (ArrayList) extratoPagamentosAdapter.getData());
                    bundle.putString("contaId", contaId);
                    bundle.putString("subConta", subConta);
                    bundle.putString("numeroConta", numeroConta);
                    bundle.putString("tipoConta", tipoConta);
                    if ((SubContaItem) spinnerSubConta.getSelectedItem() != null) {
                        bundle.putString("nomeSubConta", ((SubContaItem) spinnerSubConta.getSelectedItem()).getNome().toString());
                    } else {
                        bundle.putString("nomeSubConta", "");
                    }

                    // Unlike the other cases, a failure here shows no message.
                    intent = new Intent(context, EstornarRecebimentosActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } catch (Exception e) {
                }
                break;

            case R.id.linearLayoutImprimir:
                try {
                    imprimirExtrato();
                } catch (Exception e) {
                    Utils.message(context, "onClick: Imprimir");
                }
                break;

            case R.id.linearLayoutFechar:
                try {
                    fecharConta();
                } catch (Exception e) {
                    Utils.message(context, "onClick: Fechar conta");
                }
                break;

            case R.id.linearLayoutAlterarTaxa:
                try {
                    alterarTaxa();
                } catch (Exception e) {
                    Utils.message(context, "onClick: Alterar Taxa");
                }
                break;

            case R.id.linearLayoutExtras:
                try {
                    // Expanding shows the advanced row and grows the button bar to 160 dp on
                    // tablets or 110 dp on phones. Collapsing makes the row INVISIBLE and shrinks
                    // the bar to 80 dp or 55 dp, so the row stays in the layout but falls outside
                    // the smaller bar.
                    if (Integer.valueOf(linearLayoutExtras.getTag().toString()) == 0) {
                        linearLayoutExtras.setTag("1");
                        textViewExtras.setText("Menos");
                        linearLayoutAvancado1.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams params = linearLayoutBotoes.getLayoutParams();

                        if (Utils.isTablet(context)) {
                            params.height = Utils.convertDpToPixels(160, context);
                        } else {
                            params.height = Utils.convertDpToPixels(110, context);
                        }

                        linearLayoutBotoes.setLayoutParams(params);
                    } else {
                        linearLayoutExtras.setTag("0");
                        textViewExtras.setText("Mais");
                        linearLayoutAvancado1.setVisibility(View.INVISIBLE);
                        ViewGroup.LayoutParams params = linearLayoutBotoes.getLayoutParams();

                        if (Utils.isTablet(context)) {
                            params.height = Utils.convertDpToPixels(80, context);
                        } else {
                            params.height = Utils.convertDpToPixels(55, context);
                        }

                        linearLayoutBotoes.setLayoutParams(params);
                    }
                } catch (Exception e) {
                    Utils.message(context, "onClick: Extras");
                }
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The first selection of each spinner comes from setting its adapter and is ignored
        switch (parent.getId()) {
            case R.id.spinnerSubConta:
                try {
                    if (initializedSpinnerSubConta) {
                        SubContaItem subContaItem = (SubContaItem) subContaAdapter.getItem(position);

                        // Sub-account "H", in any case, gets the hospede icon; every other code
                        // gets the agencia icon.
                        if (subContaItem.getSubConta().equalsIgnoreCase("H")) {
                            imageViewSubConta.setImageResource(R.drawable.hospede);
                        } else {
                            imageViewSubConta.setImageResource(R.drawable.agencia);
                        }

                        // A new sub-account always restarts at control "0", which matches the
                        // first entry built for each sub-account in atualizarExtrato.
                        subConta = subContaItem.getSubConta().toString();
                        controle = "0";

                        // listControlesExibidos is rebuilt in place because controleAdapter holds
                        // this same list; notifyDataSetChanged below then shows the new subset.
                        // Example: with controls for H and A, choosing A keeps only the entries
                        // whose sub-account is A.
                        listControlesExibidos.clear();

                        for (int i = 0; i < listControles.size(); i++) {
                            if (subContaItem.getSubConta().toString().toLowerCase().equalsIgnoreCase(listControles.get(i).getSubConta().toString().toLowerCase())) {
                                listControlesExibidos.add(listControles.get(i));
                            }
                        }

                        // Spinner selection callbacks arrive later and only when the position
                        // actually changes. If the control spinner was already at 0,
                        // setSelection(0) fires nothing, so its flag is set true. Otherwise a
                        // callback will follow, and the flag is set false so that callback is
                        // ignored instead of reloading a second time.
                        boolean controleNoInicio = spinnerControle.getSelectedItemPosition() == 0;
                        spinnerControle.setSelection(0);

                        controleAdapter.notifyDataSetChanged();
                        atualizaExtrato();
                        initializedSpinnerControle = controleNoInicio;
                    } else {
                        initializedSpinnerSubConta = true;
                    }
                } catch (Exception e) {
                }
                break;

            case R.id.spinnerControle:
                try {
                    if (initializedSpinnerControle) {
                        // The control text is taken from the adapter row and triggers a reload
                        // with the current sub-account.
                        ControleItem controleItem = (ControleItem) controleAdapter.getItem(position);
                        controle = controleItem.getControle().toString();
                        atualizaExtrato();
                    } else {
                        initializedSpinnerControle = true;
                    }
                } catch (Exception e) {
                }
                break;

            case R.id.spinnerConteudo:
                try {
                    if (initializedSpinnerConteudo) {
                        // "Resumido" shows only the summarized list, "Detalhado" only the detailed
                        // one, and any other label (here "Totais") hides both, leaving the totals.
                        // Because the first callback is ignored, the initial visibility comes from
                        // the layout.
                        if (spinnerConteudo.getSelectedItem().toString().toLowerCase().equalsIgnoreCase("resumido")) {
                            relativeLayoutProdutosResumido.setVisibility(View.VISIBLE);
                            relativeLayoutProdutosDetalhado.setVisibility(View.GONE);
                        } else if (spinnerConteudo.getSelectedItem().toString().toLowerCase().equalsIgnoreCase("detalhado")) {
                            relativeLayoutProdutosResumido.setVisibility(View.GONE);
                            relativeLayoutProdutosDetalhado.setVisibility(View.VISIBLE);
                        } else {
                            relativeLayoutProdutosResumido.setVisibility(View.GONE);
                            relativeLayoutProdutosDetalhado.setVisibility(View.GONE);
                        }
                    } else {
                        initializedSpinnerConteudo = true;
                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a product row flips its isSelected flag and redraws. The expense and payment
        // list also reports clicks here, but has no case and nothing happens.
        switch (parent.getId()){
            case R.id.listViewProdutos:
                try {
                    if (extratoProdutosAdapter.getItem(position).isSelected) {
                        extratoProdutosAdapter.getItem(position).isSelected = false;
                    } else {
                        extratoProdutosAdapter.getItem(position).isSelected = true;
                    }

                    extratoProdutosAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
                break;

            case R.id.listViewProdutosResumido:
                try {
                    if (extratoProdutosResumidosAdapter.getItem(position).isSelected) {
                        extratoProdutosResumidosAdapter.getItem(position).isSelected = false;
                    } else {
                        extratoProdutosResumidosAdapter.getItem(position).isSelected = true;
                    }

                    extratoProdutosResumidosAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
                break;
        }
    }

    /**
     * Expects {"result":[{...}]}. A first element with CONTEUDO fills the screen. A first element
     * without it shows its MSG and returns to the account list. A response with no "result" key
     * changes nothing. Any exception not caught by an inner block puts the connectivity-failure
     * text on all three lists.
     */
    private void atualizarExtrato(JSONObject jsonObject) {
        JSONObject conta;
        JSONArray arrayLancamentos;
        JSONArray arrayEstruturaSubconta;

        try {
            if(jsonObject.has("result")) {
                if (jsonObject.getJSONArray("result").getJSONObject(0).has("CONTEUDO")) {
                    conta = jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO");

                    numeroConta = conta.getJSONObject("RESUMO").getString("CONTA").toString();
                    textViewNumeroConta.setText(numeroConta);

                    // Amounts arrive as text with a comma decimal and are parsed after replacing
                    // it with a dot. Expense totals below zero get a C suffix and others a D
                    // suffix; payments get the opposite suffixes. Neither uses abs, so -5 is shown
                    // with its minus sign.
                    if (Double.valueOf(conta.getJSONObject("RESUMO").getString("VRTOTAL_DESPESAS").replace(",", ".")) < 0) {
                        textViewResumoDespesas.setText(String.format("%.2f C", Double.valueOf(conta.getJSONObject("RESUMO").getString("VRTOTAL_DESPESAS").replace(",", "."))));
                    } else {
                        textViewResumoDespesas.setText(String.format("%.2f D", Double.valueOf(conta.getJSONObject("RESUMO").getString("VRTOTAL_DESPESAS").replace(",", "."))));
                    }

                    if (Double.valueOf(conta.getJSONObject("RESUMO").getString("VRTOTAL_PAGAMENTOS").replace(",", ".")) < 0) {
                        textViewResumoPagamentos.setText(String.format("%.2f D", Double.valueOf(conta.getJSONObject("RESUMO").getString("VRTOTAL_PAGAMENTOS").replace(",", "."))));
                    } else {
                        textViewResumoPagamentos.setText(String.format("%.2f C", Double.valueOf(conta.getJSONObject("RESUMO").getString("VRTOTAL_PAGAMENTOS").replace(",", "."))));
                    }

                    // The balance is shown without sign, with C for negative and D otherwise.
                    // Example: "-12,5" parses to -12.5 and prints as "12.50 C". String.format uses
                    // the default locale, so the decimal separator may print as a comma.
                    if (Double.valueOf(conta.getJSONObject("RESUMO").getString("VRTOTAL_SALDO").replace(",", ".")) < 0) {
                        textViewResumoTotal.setText(String.format("%.2f C", Math.abs(Double.valueOf(conta.getJSONObject("RESUMO").getString("VRTOTAL_SALDO").replace(",", ".")))));
                        textViewTotalResumido.setText(String.format("%.2f C", Math.abs(Double.valueOf(conta.getJSONObject("RESUMO").getString("VRTOTAL_SALDO").replace(",", ".")))));
                        textViewTotalDetalhado.setText(String.format("%.2f C", Math.abs(Double.valueOf(conta.getJSONObject("RESUMO").getString("VRTOTAL_SALDO").replace(",", ".")))));
                    } else {
                        textViewResumoTotal.setText(String.format("%.2f D", Math.abs(Double.valueOf(conta.getJSONObject("RESUMO").getString("VRTOTAL_SALDO").replace(",", ".")))));
                        textViewTotalResumido.setText(String.format("%.2f D", Math.abs(Double.valueOf(conta.getJSONObject("RESUMO").getString("VRTOTAL_SALDO").replace(",", ".")))));
                        textViewTotalDetalhado.setText(String.format("%.2f D", Math.abs(Double.valueOf(conta.getJSONObject("RESUMO").getString("VRTOTAL_SALDO").replace(",", ".")))));
                    }

                    String codigoSubconta, nomeSubconta;

                    // Spinner structure is built only on the first response after creation or
                    // onRestart; later reloads keep the same lists and adapters. Any failure
                    // inside this block is swallowed, leaving whatever was added so far.
                    if ((listSubContas.size() == 0) && (listControles.size() == 0)) {
                        try {
                            arrayEstruturaSubconta = conta.getJSONArray("ESTRUTURA_SUBCONTA");
                            JSONObject estruturaSubconta;
                            for (int i = 0; i < arrayEstruturaSubconta.length(); i++) {

                                estruturaSubconta = conta.getJSONArray("ESTRUTURA_SUBCONTA").getJSONObject(i);

                                if (estruturaSubconta.has("SUBCONTA")) {
                                    codigoSubconta = estruturaSubconta.getString("SUBCONTA");
                                } else {
                                    codigoSubconta = "";
                                }

                                if (estruturaSubconta.has("NOME")) {
                                    nomeSubconta = estruturaSubconta.getString("NOME");
                                } else {
                                    nomeSubconta = "";
                                }

                                // Entries missing either SUBCONTA or NOME, or with an empty value,
                                // are skipped. Each accepted sub-account gets a control entry with
                                // label "G" and code "0", added before any real control, so
                                // position 0 of every filtered list is control "0".
                                if ((!codigoSubconta.equalsIgnoreCase("")) && (!nomeSubconta.equalsIgnoreCase(""))) {

                                    SubContaItem subConta = new SubContaItem(codigoSubconta, nomeSubconta);

                                    listSubContas.add(subConta);

                                    ControleItem controleItem = new ControleItem(conta.getJSONArray("ESTRUTURA_SUBCONTA").getJSONObject(i).getString("SUBCONTA"), "G", "0");

                                    listControles.add(controleItem);

                                }
                            }

                            subContaAdapter = new ArrayAdapter<SubContaItem>(this, R.layout.item_spinner_sub_conta, listSubContas) {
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

                            subContaAdapter.setDropDownViewResource(R.layout.item_spinner_sub_conta);
                            spinnerSubConta.setAdapter(subContaAdapter);

                            // Selects the sub-account whose code matches the current subConta,
                            // with the last match winning and position 0 as the default. When no
                            // sub-account was accepted, getItem(0) throws, the catch below
                            // swallows it, and no controls are built.
                            int posicaoSubConta = 0;
                            for (int i = 0; i < listSubContas.size(); i++) {
                                if (listSubContas.get(i).getSubConta().equalsIgnoreCase(subConta)) posicaoSubConta = i;
                            }
                            spinnerSubConta.setSelection(posicaoSubConta);
                            SubContaItem subContaItem = (SubContaItem) subContaAdapter.getItem(posicaoSubConta);

                            if (subContaItem.getSubConta().equalsIgnoreCase("H")) {
                                imageViewSubConta.setImageResource(R.drawable.hospede);
                            } else {
                                imageViewSubConta.setImageResource(R.drawable.agencia);
                            }

                            JSONObject estruturaControle;
                            for (int i = 0; i < conta.getJSONArray("ESTRUTURA_CONTROLE").length(); i++) {
                                estruturaControle = conta.getJSONArray("ESTRUTURA_CONTROLE").getJSONObject(i);

                                // Real controls are appended after all default entries and are
                                // labelled "c" followed by their code. Example: SUBCONTA "H",
                                // CONTROLE "3" gives the label "c3" and the code "3".
                                ControleItem controleItem = new ControleItem(estruturaControle.getString("SUBCONTA"), "c" + estruturaControle.getString("CONTROLE"), estruturaControle.getString("CONTROLE"));

                                listControles.add(controleItem);
                            }

                            for (int i = 0; i < listControles.size(); i++) {
                                if (listSubContas.get(posicaoSubConta).getSubConta().toString().toLowerCase().equalsIgnoreCase(listControles.get(i).getSubConta().toString().toLowerCase())) {
                                    listControlesExibidos.add(listControles.get(i));
                                }
                            }

                            controleAdapter = new ArrayAdapter<ControleItem>(this, R.layout.item_spinner_sub_conta, listControlesExibidos) {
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

                            controleAdapter.setDropDownViewResource(R.layout.item_spinner_sub_conta);
                            spinnerControle.setAdapter(controleAdapter);
                            // Restores the current control in the new adapter. When controle is
                            // "0", this matches the default entry at position 0.
                            for (int i = 0; i < listControlesExibidos.size(); i++) {
                                if (listControlesExibidos.get(i).getControle().equals(controle)) spinnerControle.setSelection(i);
                            }
                        } catch (Exception erro) {
                        }
                    }

                    try {
                        arrayLancamentos = conta.getJSONArray("LANCTO");
                        JSONObject jsonItem;
                        for (int i = 0; i < arrayLancamentos.length(); i++) {
                            // Rows that fail to convert into ProdutoItem are skipped one by one.
                            // The empty message appears only when no row survived; a missing
                            // LANCTO array shows the connectivity message instead.
                            jsonItem = conta.getJSONArray("LANCTO").getJSONObject(i);
                            try {
                                extratoProdutosAdapter.add(new ProdutoItem(jsonItem));
                            } catch (Exception erro) {
                            }
                        }
                        extratoProdutosAdapter.notifyDataSetChanged();

                        if (extratoProdutosAdapter.getCount() == 0) {
                            textViewEmptyProdutos.setVisibility(View.VISIBLE);
                            textViewEmptyProdutos.setText("Nenhum produto registrado.");
                        }
                    } catch (Exception erro) {
                        textViewEmptyProdutos.setVisibility(View.VISIBLE);
                        textViewEmptyProdutos.setText("Falha de conectividade com o ADMH.");
                    }

                    try {
                        arrayLancamentos = conta.getJSONArray("LANCTO_ACUMULADO");
                        JSONObject jsonItem;
                        for (int i = 0; i < arrayLancamentos.length(); i++) {
                            // Same handling for the accumulated products, which feed the
                            // summarized list.
                            jsonItem = conta.getJSONArray("LANCTO_ACUMULADO").getJSONObject(i);
                            try {
                                extratoProdutosResumidosAdapter.add(new ProdutoResumidoItem(jsonItem));
                            } catch (Exception erro) {
                            }
                        }
                        extratoProdutosResumidosAdapter.notifyDataSetChanged();

                        if (extratoProdutosResumidosAdapter.getCount() == 0) {
                            textViewEmptyProdutosResumido.setVisibility(View.VISIBLE);
                            textViewEmptyProdutosResumido.setText("Nenhum produto encontrado.");
                        }
                    } catch (Exception erro) {
                        textViewEmptyProdutosResumido.setVisibility(View.VISIBLE);
                        textViewEmptyProdutosResumido.setText("Falha de conectividade com o ADMH.");
                    }

                    // The combined list is built as: a DESPESAS header, the PDV rows, three fixed
                    // rows (service fee, ISS and complement, each formatted with a D suffix), a
                    // PAGAMENTOS header, then the PAGTO rows. The last constructor argument is 0
                    // for headers, 1 for expense rows and 2 for payment rows.
                    despesaPagamentosAdapter.add(new DespesaPagamentoItem("DESPESAS", 0));

                    JSONObject jsonItem;
                    // This loop is not wrapped in its own try, so a missing PDV array goes to the
                    // outer catch and marks all three lists with the failure text.
                    for (int i = 0; i < conta.getJSONArray("PDV").length(); i++) {
                        jsonItem = conta.getJSONArray("PDV").getJSONObject(i);
                        try {
                            despesaPagamentosAdapter.add(new DespesaPagamentoItem(jsonItem, 1));
                        } catch (Exception erro) {
                        }
                    }

                    try {
                        despesaPagamentosAdapter.add(new DespesaPagamentoItem("TAXA SERVIÇO", String.format("%.2f D", Double.valueOf(conta.getJSONObject("RESUMO").getString("VRTOTAL_TAXASERVICO").replace(",", "."))), 1));
                        despesaPagamentosAdapter.add(new DespesaPagamentoItem("ISS", String.format("%.2f D", Double.valueOf(conta.getJSONObject("RESUMO").getString("VRTOTAL_ISS").replace(",", "."))), 1));
                        despesaPagamentosAdapter.add(new DespesaPagamentoItem("COMPLEMENTO", String.format("%.2f D", Double.valueOf(conta.getJSONObject("RESUMO").getString("VRTOTAL_COMPLEMENTO").replace(",", "."))), 1));
                    } catch (Exception erro) {
                        textViewEmptyDespesasPagamentos.setVisibility(View.VISIBLE);
                        textViewEmptyDespesasPagamentos.setText("Falha de conectividade com o ADMH.");
                    }

                    despesaPagamentosAdapter.add(new DespesaPagamentoItem("PAGAMENTOS", 0));

                    try {
                        for (int i = 0; i < conta.getJSONArray("PAGTO").length(); i++) {
                            jsonItem = conta.getJSONArray("PAGTO").getJSONObject(i);

                            try {
                                // Each payment is added twice: as a display row in the combined
                                // list and as a PagamentoItem in extratoPagamentosAdapter, which
                                // the receipt actions pass on.
                                despesaPagamentosAdapter.add(new DespesaPagamentoItem(jsonItem, 2));

                                extratoPagamentosAdapter.add(new PagamentoItem(jsonItem));
                            } catch (Exception erro) {
                            }
                        }

                        despesaPagamentosAdapter.notifyDataSetChanged();
                    } catch (Exception erro) {
                        textViewEmptyDespesasPagamentos.setVisibility(View.VISIBLE);
                        textViewEmptyDespesasPagamentos.setText("Falha de conectividade com o ADMH.");
                    }

                    if (despesaPagamentosAdapter.getCount() == 0) {
                        textViewEmptyDespesasPagamentos.setVisibility(View.VISIBLE);
                        textViewEmptyDespesasPagamentos.setText("Nenhum item registrado.");
                    }
                }else{
                    // The server returned a message instead of account content; it is shown and
                    // the user is sent back to the account list.
                    Utils.message(context, jsonObject.getJSONArray("result").getJSONObject(0).getString("MSG"));
                    Intent intent = new Intent(getApplicationContext(), ContasActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        } catch (Exception e) {
            textViewEmptyProdutos.setVisibility(View.VISIBLE);
            textViewEmptyProdutos.setText("Falha de conectividade com o ADMH.");
            textViewEmptyDespesasPagamentos.setVisibility(View.VISIBLE);
            textViewEmptyDespesasPagamentos.setText("Falha de conectividade com o ADMH.");
            textViewEmptyProdutosResumido.setVisibility(View.VISIBLE);
            textViewEmptyProdutosResumido.setText("Falha de conectividade com o ADMH.");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each habilitar method sets clickability, swaps between the normal icon and its "2" variant,
     * and sets the label to the enable or disable colour. An unclickable layout receives no
     * clicks, so onClick is not reached for it.
     */
    void habilitarLancamento(boolean habilitar) {
        if (habilitar) {
            linearLayoutLancamentoLancar.setClickable(true);
            imageViewLancamentoLancar.setImageResource(R.drawable.lancamento);
            textViewLancamentoLancar.setTextColor(getResources().getColor(R.color.button_enable));
        } else {
            linearLayoutLancamentoLancar.setClickable(false);
            imageViewLancamentoLancar.setImageResource(R.drawable.lancamento2);
            textViewLancamentoLancar.setTextColor(getResources().getColor(R.color.button_disable));
        }
    }

    void habilitarLancamentoEstornar(boolean habilitar) {
        if (habilitar) {
            linearLayoutLancamentoEstornar.setClickable(true);
            imageViewLancamentoEstornar.setImageResource(R.drawable.estornar_lancamento);
            textViewLancamentoEstornar.setTextColor(getResources().getColor(R.color.button_enable));
        } else {
            linearLayoutLancamentoEstornar.setClickable(false);
            imageViewLancamentoEstornar.setImageResource(R.drawable.estornar_lancamento2);
            textViewLancamentoEstornar.setTextColor(getResources().getColor(R.color.button_disable));
        }
    }

    void habilitarLancamentoTransferir(boolean habilitar) {
        if (habilitar) {
            linearLayoutLancamentoTransferir.setClickable(true);
            imageViewLancamentoTransferir.setImageResource(R.drawable.transferir_lancamento);
            textViewLancamentoTransferir.setTextColor(getResources().getColor(R.color.button_enable));
        } else {
            linearLayoutLancamentoTransferir.setClickable(false);
            imageViewLancamentoTransferir.setImageResource(R.drawable.transferir_lancamento2);
            textViewLancamentoTransferir.setTextColor(getResources().getColor(R.color.button_disable));
        }
    }

    void habilitarAlterarControle(boolean habilitar) {
        if (habilitar) {
            linearLayoutLancamentoTransferirControle.setClickable(true);
            imageViewAlterarControle.setImageResource(R.drawable.editar_lancamento);
            textViewAlterarControle.setTextColor(getResources().getColor(R.color.button_enable));
        } else {
            linearLayoutLancamentoTransferirControle.setClickable(false);
            imageViewAlterarControle.setImageResource(R.drawable.editar_lancamento2);
            textViewAlterarControle.setTextColor(getResources().getColor(R.color.button_disable));
        }
    }

    void habilitarCartao(boolean habilitar) {
        if (habilitar) {
            linearLayoutLancamentoTransferirCartao.setClickable(true);
            imageViewCartao.setImageResource(R.drawable.lancar_qrcode);
            textViewCartao.setTextColor(getResources().getColor(R.color.button_enable));
        } else {
            linearLayoutLancamentoTransferirCartao.setClickable(false);
            imageViewCartao.setImageResource(R.drawable.lancar_qrcode2);
            textViewCartao.setTextColor(getResources().getColor(R.color.button_disable));
        }
    }

    /**
     * The receive button starts RecebimentosActivity; disabling it here is the only thing stopping
     * that case in onClick.
     */
    void habilitarRecebimento(boolean habilitar) {
        if (habilitar) {
            linearLayoutRecebimentoReceber.setClickable(true);
            imageViewRecebimentoReceber.setImageResource(R.drawable.recebimento);
            textViewRecebimentoReceber.setTextColor(getResources().getColor(R.color.button_enable));
        } else {
            linearLayoutRecebimentoReceber.setClickable(false);
            imageViewRecebimentoReceber.setImageResource(R.drawable.recebimento2);
            textViewRecebimentoReceber.setTextColor(getResources().getColor(R.color.button_disable));
        }
    }

    void habilitarRecebimentoEstornar(boolean habilitar) {
        if (habilitar) {
            linearLayoutRecebimentoEstornar.setClickable(true);
            imageViewRecebimentoEstornar.setImageResource(R.drawable.estornar_recebimento);
            textViewRecebimentoEstornar.setTextColor(getResources().getColor(R.color.button_enable));
        } else {
            linearLayoutRecebimentoEstornar.setClickable(false);
            imageViewRecebimentoEstornar.setImageResource(R.drawable.estornar_recebimento2);
            textViewRecebimentoEstornar.setTextColor(getResources().getColor(R.color.button_disable));
        }
    }

    void habilitarRecebimentoTranferir(boolean habilitar) {
        if (habilitar) {
            linearLayoutRecebimentoTransferir.setClickable(true);
            imageViewRecebimentoTransferir.setImageResource(R.drawable.trasnferir_recebimento);
            textViewRecebimentoTransferir.setTextColor(getResources().getColor(R.color.button_enable));
        } else {
            linearLayoutRecebimentoTransferir.setClickable(false);
            imageViewRecebimentoTransferir.setImageResource(R.drawable.trasnferir_recebimento2);
            textViewRecebimentoTransferir.setTextColor(getResources().getColor(R.color.button_disable));
        }
    }

    void habilitarImprimir(boolean habilitar) {
        if (habilitar) {
            linearLayoutImprimir.setClickable(true);
            imageViewImprimir.setImageResource(R.drawable.imprimir);
            textViewImprimir.setTextColor(getResources().getColor(R.color.button_enable));
        } else {
            linearLayoutImprimir.setClickable(false);
            imageViewImprimir.setImageResource(R.drawable.imprimir2);
            textViewImprimir.setTextColor(getResources().getColor(R.color.button_disable));
        }
    }

    /**
     * Called from configuraPermissoes only for the three known tipoConta prefixes.
     */
    void habilitarFechar(boolean habilitar) {
        if (habilitar) {
            linearLayoutFechar.setClickable(true);
            imageViewFechar.setImageResource(R.drawable.checkout);
            textViewFechar.setTextColor(getResources().getColor(R.color.button_enable));
        } else {
            linearLayoutFechar.setClickable(false);
            imageViewFechar.setImageResource(R.drawable.checkout2);
            textViewFechar.setTextColor(getResources().getColor(R.color.button_disable));
        }
    }

    void habilitarAlterarTaxa(boolean habilitar) {
        if (habilitar) {
            linearLayoutAlterarTaxa.setClickable(true);
            imageViewTaxa.setImageResource(R.drawable.configurar_taxa);
            textViewTaxa.setTextColor(getResources().getColor(R.color.button_enable));
        } else {
            linearLayoutAlterarTaxa.setClickable(false);
            imageViewTaxa.setImageResource(R.drawable.configurar_taxa2);
            textViewTaxa.setTextColor(getResources().getColor(R.color.button_disable));
        }
    }

    /**
     * Closes the account with a single GET. A blank body or a JSON parse error produces null,
     * which onPostExecute reports as the second failure message.
     */
    private class FecharContaTask extends AsyncTask<Void, Boolean, JSONObject> {
        String url = null;

        public FecharContaTask(String url) {
            this.url = url;
        }

        @Override
        protected JSONObject doInBackground(Void... arg0) {
            JSONObject jsonObject = null;

            try {
                String jsonStream = Utils.loadData(url, "GET");

                if (jsonStream != null && jsonStream.length() > 0) {
                    jsonObject = new JSONObject(jsonStream);
                }
            } catch (Exception e) {
            }

            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            String mensagem = "";

            // The layout is re-enabled and the dialog hidden before the result is checked, so a
            // failed close still frees the screen.
            Utils.enableComponentes(linearLayoutPrincipal, true);

            dialogFecharConta.hide();

            if (!isCancelled() && (jsonObject != null)) {
                try {
                    mensagem = jsonObject.getJSONArray("result").getJSONObject(0).getString("MSG");

                    Utils.message(context, mensagem);

                    // STATUS "S" means the close succeeded. If the print suggestion preference is
                    // "S", the print dialog opens and imprimirFechar makes its outcome return to
                    // the account list; otherwise the user returns to the account list
                    // immediately. atualizaExtrato runs after either branch.
                    if (jsonObject.getJSONArray("result").getJSONObject(0).getString("STATUS").equalsIgnoreCase("S")) {

                        if (Utils.getPreferences(context, "admh_login", "sugerir_impressao_fechar_conta", "").toString().equalsIgnoreCase("S")) {
                            imprimirExtrato();

                            imprimirFechar = true;
                        } else {
                            Intent intent = new Intent(getApplicationContext(), ContasActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }
                    }

                    atualizaExtrato();
                } catch (JSONException e) {
                    Utils.message(context, "Falha ao realizar tarefa 1.");
                }
            } else {
                Utils.message(context, "Falha ao realizar tarefa 2.");
            }

            super.onPostExecute(jsonObject);
        }
    }

    /**
     * Sends the print request built by the print dialog's OK handler and hides that dialog when it
     * returns.
     */
    private class ImprimirExtratoTask extends AsyncTask<Void, Boolean, JSONObject> {
        String url = null;

        public ImprimirExtratoTask(String url) {
            this.url = url;
        }

        @Override
        protected JSONObject doInBackground(Void... arg0) {
            JSONObject jsonObject = null;

            try {
                String jsonStream = Utils.loadData(url, "GET");

                if (jsonStream != null && jsonStream.length() > 0) {
                    jsonObject = new JSONObject(jsonStream);
                }
            } catch (Exception e) {
            }

            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            String mensagem = "";

            Utils.enableComponentes(linearLayoutPrincipal, true);

            dialogImprimirExtrato.hide();

            if (!isCancelled() && (jsonObject != null)) {
                try {
                    mensagem = jsonObject.getJSONArray("result").getJSONObject(0).getString("MSG");
                    Utils.message(context, mensagem);

                    // Set only by a successful close, so a print started from the Print button
                    // stays on the statement.
                    if (imprimirFechar) {
                        imprimirFechar = false;

                        Intent intent = new Intent(getApplicationContext(), ContasActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    Utils.message(context, "Falha ao realizar tarefa 1.");
                }
            } else {
                Utils.message(context, "Falha ao realizar tarefa 2.");
            }

            super.onPostExecute(jsonObject);
        }
    }

    /**
     * Used by the service-fee dialog. On return it hides all three dialogs, whichever one started
     * it, and reloads the statement after showing the server message.
     */
    private class EnviaComandoTask extends AsyncTask<Void, Boolean, JSONObject> {
        String url = null;

        public EnviaComandoTask(String url) {
            this.url = url;
        }

        @Override
        protected JSONObject doInBackground(Void... arg0) {
            JSONObject jsonObject = null;

            try {
                String jsonStream = Utils.loadData(url, "GET");

                if (jsonStream != null && jsonStream.length() > 0) {
                    jsonObject = new JSONObject(jsonStream);
                }
            } catch (Exception e) {
            }

            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            String mensagem = "";

            Utils.enableComponentes(linearLayoutPrincipal, true);

            dialogImprimirExtrato.hide();
            dialogFecharConta.hide();
            dialogAlterarTaxa.hide();

            if (!isCancelled() && (jsonObject != null)) {
                try {
                    mensagem = jsonObject.getJSONArray("result").getJSONObject(0).getString("MSG");

                    Utils.message(context, mensagem);

                    atualizaExtrato();

                } catch (JSONException e) {
                    Utils.message(context, "Falha ao realizar tarefa 1.");
                }
            } else {
                Utils.message(context, "Falha ao realizar tarefa 2.");
            }

            super.onPostExecute(jsonObject);
        }
    }

    /**
     * The statement load started by atualizaExtrato, which keeps a reference so it can be
     * cancelled. Its chave field is not set by the constructor.
     */
    private class CarregaExtratoTask extends AsyncTask<Boolean, JSONObject, JSONObject> {
        String url = null;
        String chave = null;

        public CarregaExtratoTask(String url) {
            this.url = url;
        }

        @Override
        protected JSONObject doInBackground(Boolean... arg0) {
            JSONObject jsonObject = null;
            String jsonStream = null;
            try {
                jsonStream = Utils.loadData(url, "GET");

                if (jsonStream != null && jsonStream.length() > 0) {
                    jsonObject = new JSONObject(jsonStream);
                }
            } catch (Exception e) {
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // Only a non-null response re-enables the main layout and is parsed. A null response
            // puts the connectivity message on all three lists.
            if (!isCancelled() && (jsonObject != null)) {
                Utils.enableComponentes(linearLayoutPrincipal, true);

                atualizarExtrato(jsonObject);
            } else {
                textViewEmptyProdutos.setVisibility(View.VISIBLE);
                textViewEmptyProdutos.setText("Falha de conectividade com o ADMH.");
                textViewEmptyProdutosResumido.setVisibility(View.VISIBLE);
                textViewEmptyProdutosResumido.setText("Falha de conectividade com o ADMH.");
                textViewEmptyDespesasPagamentos.setVisibility(View.VISIBLE);
                textViewEmptyDespesasPagamentos.setText("Falha de conectividade com o ADMH.");
            }

            // The progress bars are hidden whichever branch ran; the empty-state texts set above
            // or in atualizarExtrato explain any empty list.
            progressBarProdutos.setVisibility(View.GONE);
            progressBarProdutosResumido.setVisibility(View.GONE);
            progressBarDespesasPagamentos.setVisibility(View.GONE);
        }
    }
}
