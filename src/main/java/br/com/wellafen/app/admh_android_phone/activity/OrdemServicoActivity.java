/*
 * Shows one service order read-only, built from the OrdemServicoItem parcel passed in the
 * launching intent, and lets the user open edit, execute, check and history screens or delete the
 * order. During onCreate the views are bound, the fields are filled from the parcel, and each
 * optional block is hidden when its OsCampoDAO record has exibir set to "N". Deletion runs in
 * three steps: a confirmation dialog is built once in preparaDialogExcluirOrdemServico, the OK
 * button builds a REST URL from saved preferences, and ExcluirOrdemServicoTask runs the GET in the
 * background and handles the JSON reply on the UI thread. The header line and colours are
 * reapplied each time the screen comes back to the front.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.wellafen.app.admh_android_phone.HomeActivity;
import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.db.OsCampoDAO;
import br.com.wellafen.app.admh_android_phone.model.OrdemServicoItem;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import org.json.JSONObject;

/**
 * Handles its own button clicks. onCreate registers this activity as the listener for the five
 * action layouts, and onClick dispatches on the view id.
 */
public class OrdemServicoActivity extends AppCompatActivity implements View.OnClickListener{

    private static final String TAG = "OrdemServicoActivity";

    /**
     * Holds the application context, not the activity. It is used for preferences, intents and
     * toast-style messages. That is why the intents started from it carry FLAG_ACTIVITY_NEW_TASK.
     */
    private Context         context;
    /**
     * Holds this same activity, set in onCreate. onBackPressed uses it to set the result.
     */
    private Activity        activity;
    private LinearLayout    linearLayoutPrincipal;
    private LinearLayout    linearLayoutDescription;
    private TextView        textViewInfo;
    private LinearLayout    linearLayoutExecutar;
    private LinearLayout    linearLayoutConferir;
    private LinearLayout    linearLayoutEditar;
    private LinearLayout    linearLayoutExcluir;
    private LinearLayout    linearLayoutHistorico;
    private EditText        editTextNumero;
    private EditText        editTextOrigem;
    private EditText        editTextTipo;
    private EditText        editTextPrioridade;
    private EditText        editTextDocumento;
    private EditText        editTextSolicitante;
    private EditText        editTextDataSolicitacao;
    private EditText        editTextDepartamento;
    private EditText        editTextSetor;
    private EditText        editTextLocal;
    private EditText        editTextApartamento;
    private EditText        editTextCliente;
    private EditText        editTextGrupoOcorrencia;
    private EditText        editTextDetalheOcorrencia;
    private EditText        editTextEquipamento;
    private EditText        editTextDetalheEquipamento;
    private EditText        editTextExecutor;
    private EditText        editTextDataInicialExecucao;
    private EditText        editTextDataFinalExecucao;
    private EditText        editTextGrupoAcao;
    private EditText        editTextDetalheAcao;
    private EditText        editTextPrestadorFornecedor;
    private EditText        editTextConferente;
    private EditText        editTextDataConferencia;
    private EditText        editTextObs;
    private ImageView       imageViewAvaliar;
    private ImageView       imageViewImprocedente;
    private ImageView       imageViewExcluir;
    private ProgressBar     progressBarExcluir;
    private TextView        textViewDocumento;
    private LinearLayout    linearLayoutCliente;
    private LinearLayout    linearLayoutDepartamento;
    private LinearLayout    linearLayoutSetor;
    private LinearLayout    linearLayoutLocal;
    private LinearLayout    linearLayoutApartamento;
    private LinearLayout    linearLayoutGrupoOcorrencia;
    private LinearLayout    linearLayoutEquipamento;
    private LinearLayout    linearLayoutDetalheEquipamento;
    private LinearLayout    linearLayoutGrupoAcao;
    private LinearLayout    linearLayoutPrestadorFornecedor;
    private LinearLayout    linearLayoutAvaliar;
    private LinearLayout    linearLayoutImprocedente;
    private LinearLayout    linearLayoutAvaliarImprocedente;

    /**
     * Created once in preparaDialogExcluirOrdemServico and only hidden between uses, so the same
     * instance is reused on every delete tap. onDestroy dismisses it.
     */
    private Dialog dialogExcluirOs;
    /**
     * Message label inside the delete dialog. It is only valid after
     * preparaDialogExcluirOrdemServico has run.
     */
    private TextView textViewMenssagem;

    /**
     * Supplies the per-field display flags. Each lookup by a string code returns a record whose
     * exibir value decides whether the matching views stay visible.
     */
    private OsCampoDAO osCampoDAO;

    /**
     * The order being shown, taken from the "ordemServico" extra. The edit, execute and check
     * screens get it back as a parcel. History and delete use only its number.
     */
    private OrdemServicoItem ordemServicoItem;

    /**
     * Window features must be requested before super.onCreate and setContentView, so
     * requestFeature comes first. The order of the later steps also matters: textViewInfo is bound
     * before carregaInformacoes writes to it, and the dialog is prepared before any click can
     * reach excluirOrdemServico.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordem_servico);

        // Get ActionBar and customize
        ActionBar actionBar = getSupportActionBar();

        // Paints the action bar with the shared colour from Utils and inflates the custom layout
        // into it. The menu icon below is tinted with SRC_ATOP, so it takes the Utils icon colour
        // while keeping its own shape.
        actionBar.setBackgroundDrawable(new ColorDrawable(Utils.DEFAULT_COLLOR_ACTION_BAR));
        actionBar.setCustomView(getLayoutInflater().inflate(R.layout.actionbar_with_menu, null));

        Drawable drawable = getResources().getDrawable(R.drawable.ic_menu);
        drawable.setColorFilter(Utils.DEFAULT_COLLOR_ICON_FONT_ACTION_BAR, PorterDuff.Mode.SRC_ATOP);

        actionBar.setHomeAsUpIndicator(drawable);

        // Ajusta tela para soft keybord
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The application context is kept for preference reads and for starting activities.
        // Because of that, every startActivity call here adds FLAG_ACTIVITY_NEW_TASK.
        context     = getApplicationContext();
        activity    = this;

        // Cria objeto para obter acesso aos dados gravados no banco de dados
        osCampoDAO = new OsCampoDAO(this);

        // Containers used only to hide whole label-and-field groups. Their visibility is decided
        // after the data is filled in.
        linearLayoutPrincipal           = findViewById(R.id.linearLayoutPrincipal);
        linearLayoutDescription         = findViewById(R.id.linearLayoutDescription);
        linearLayoutCliente             = findViewById(R.id.linearLayoutCliente);
        linearLayoutDepartamento        = findViewById(R.id.linearLayoutDepartamento);
        linearLayoutSetor               = findViewById(R.id.linearLayoutSetor);
        linearLayoutLocal               = findViewById(R.id.linearLayoutLocal);
        linearLayoutApartamento         = findViewById(R.id.linearLayoutApartamento);
        linearLayoutGrupoOcorrencia     = findViewById(R.id.linearLayoutGrupoOcorrencia);
        linearLayoutEquipamento         = findViewById(R.id.linearLayoutEquipamento);
        linearLayoutDetalheEquipamento  = findViewById(R.id.linearLayoutDetalheEquipamento);
        linearLayoutGrupoAcao           = findViewById(R.id.linearLayoutGrupoAcao);
        linearLayoutPrestadorFornecedor = findViewById(R.id.linearLayoutPrestadorFornecedor);
        linearLayoutAvaliar             = findViewById(R.id.linearLayoutAvaliar);
        linearLayoutImprocedente        = findViewById(R.id.linearLayoutImprocedente);
        linearLayoutAvaliarImprocedente = findViewById(R.id.linearLayoutAvaliarImprocedente);

        // Each action layout is clickable as a whole. The click reaches onClick, which switches on
        // the view id.
        linearLayoutExecutar    = findViewById(R.id.linearLayoutExecutar);
        linearLayoutExecutar.setOnClickListener(this);
        linearLayoutConferir    = findViewById(R.id.linearLayoutConferir);
        linearLayoutConferir.setOnClickListener(this);
        linearLayoutEditar      = findViewById(R.id.linearLayoutEditar);
        linearLayoutEditar.setOnClickListener(this);
        linearLayoutExcluir     = findViewById(R.id.linearLayoutExcluir);
        linearLayoutExcluir.setOnClickListener(this);
        linearLayoutHistorico   = findViewById(R.id.linearLayoutHistorico);
        linearLayoutHistorico.setOnClickListener(this);

        textViewInfo        = findViewById(R.id.textViewInfo);
        textViewDocumento   = findViewById(R.id.textViewDocumento);

        // Fills the header line with company and user data. It can run before the order is read
        // because it depends only on preferences.
        carregaInformacoes();

        // The launching intent must carry the "ordemServico" parcelable. If it is absent, the
        // getters called on ordemServicoItem below throw a NullPointerException.
        ordemServicoItem = getIntent().getExtras().getParcelable("ordemServico");

        // Must run before any delete click. excluirOrdemServico calls show on this dialog and
        // writes into its message view.
        preparaDialogExcluirOrdemServico();

        editTextNumero                  = findViewById(R.id.editTextNumero);
        editTextOrigem                  = findViewById(R.id.editTextOrigem);
        editTextTipo                    = findViewById(R.id.editTextTipo);
        editTextPrioridade              = findViewById(R.id.editTextPrioridade);
        editTextDocumento               = findViewById(R.id.editTextDocumento);
        editTextSolicitante             = findViewById(R.id.editTextSolicitante);
        editTextDataSolicitacao         = findViewById(R.id.editTextDataSolicitacao);
        editTextDepartamento            = findViewById(R.id.editTextDepartamento);
        editTextSetor                   = findViewById(R.id.editTextSetor);
        editTextLocal                   = findViewById(R.id.editTextLocal);
        editTextApartamento             = findViewById(R.id.editTextApartamento);
        editTextCliente                 = findViewById(R.id.editTextCliente);
        editTextGrupoOcorrencia         = findViewById(R.id.editTextGrupoOcorrencia);
        editTextDetalheOcorrencia       = findViewById(R.id.editTextDetalheOcorrencia);
        editTextEquipamento             = findViewById(R.id.editTextEquipamento);
        editTextDetalheEquipamento      = findViewById(R.id.editTextDetalheEquipamento);
        editTextExecutor                = findViewById(R.id.editTextExecutor);
        editTextDataInicialExecucao     = findViewById(R.id.editTextDataInicialExecucao);
        editTextDataFinalExecucao       = findViewById(R.id.editTextDataFinalExecucao);
        editTextGrupoAcao               = findViewById(R.id.editTextGrupoAcao);
        editTextDetalheAcao             = findViewById(R.id.editTextDetalheAcao);
        editTextPrestadorFornecedor     = findViewById(R.id.editTextPrestadorFornecedor);
        editTextConferente              = findViewById(R.id.editTextConferente);
        editTextDataConferencia         = findViewById(R.id.editTextDataConferencia);
        editTextObs                     = findViewById(R.id.editTextObs);

        imageViewAvaliar        = findViewById(R.id.imageViewAvaliar);
        imageViewImprocedente   = findViewById(R.id.imageViewImprocedente);
        imageViewExcluir        = findViewById(R.id.imageViewExcluir);
        progressBarExcluir      = findViewById(R.id.progressBarExcluir);

        // Each field receives the matching getter value unchanged. The values are displayed as
        // given, and no date formatting is done here.
        editTextNumero.setText(ordemServicoItem.getNumero());
        editTextOrigem.setText(ordemServicoItem.getOrigem());
        editTextTipo.setText(ordemServicoItem.getTipo());
        editTextPrioridade.setText(ordemServicoItem.getPrioridade());
        editTextDocumento.setText(ordemServicoItem.getDocumento());
        // A field record whose exibir equals "N", compared without case, hides its views. Any
        // other value, including "n" versus "N", is treated by equalsIgnoreCase: "n" also hides
        // and "S" keeps the block visible. Here the label and the edit text are hidden separately
        // instead of a container.
        if (osCampoDAO.buscarPorCodigo("2").getExibir().equalsIgnoreCase("N")) {
            editTextDocumento.setVisibility(View.GONE);
            textViewDocumento.setVisibility(View.GONE);
        }
        editTextSolicitante.setText(ordemServicoItem.getSolicitante());
        editTextDataSolicitacao.setText(ordemServicoItem.getDataSolicitacao());
        editTextDepartamento.setText(ordemServicoItem.getDepartamento());
        if (osCampoDAO.buscarPorCodigo("3").getExibir().equalsIgnoreCase("N")) {
            linearLayoutDepartamento.setVisibility(View.GONE);
        }
        editTextSetor.setText(ordemServicoItem.getSetor());
        if (osCampoDAO.buscarPorCodigo("4").getExibir().equalsIgnoreCase("N")) {
            linearLayoutSetor.setVisibility(View.GONE);
        }
        editTextLocal.setText(ordemServicoItem.getLocal());
        if (osCampoDAO.buscarPorCodigo("5").getExibir().equalsIgnoreCase("N")) {
            linearLayoutLocal.setVisibility(View.GONE);
        }
        editTextApartamento.setText(ordemServicoItem.getApartamento());
        if (osCampoDAO.buscarPorCodigo("6").getExibir().equalsIgnoreCase("N")) {
            linearLayoutApartamento.setVisibility(View.GONE);
        }
        editTextCliente.setText(ordemServicoItem.getCliente());
        if (osCampoDAO.buscarPorCodigo("1").getExibir().equalsIgnoreCase("N")) {
            linearLayoutCliente.setVisibility(View.GONE);
        }
        editTextGrupoOcorrencia.setText(ordemServicoItem.getGrupoOcorrencia());
        if (osCampoDAO.buscarPorCodigo("7").getExibir().equalsIgnoreCase("N")) {
            linearLayoutGrupoOcorrencia.setVisibility(View.GONE);
        }
        editTextDetalheOcorrencia.setText(ordemServicoItem.getDetalheOcorrencia());
        editTextEquipamento.setText(ordemServicoItem.getEquipamento());
        if (osCampoDAO.buscarPorCodigo("8").getExibir().equalsIgnoreCase("N")) {
            linearLayoutEquipamento.setVisibility(View.GONE);
        }
        editTextDetalheEquipamento.setText(ordemServicoItem.getDetalheEquipamento());
        if (osCampoDAO.buscarPorCodigo("9").getExibir().equalsIgnoreCase("N")) {
            linearLayoutDetalheEquipamento.setVisibility(View.GONE);
        }
        editTextExecutor.setText(ordemServicoItem.getExecutor());
        editTextDataInicialExecucao.setText(ordemServicoItem.getDataInicialExecucao());
        editTextDataFinalExecucao.setText(ordemServicoItem.getDataFinalExecucao());
        editTextGrupoAcao.setText(ordemServicoItem.getGrupoAcao());
        if (osCampoDAO.buscarPorCodigo("10").getExibir().equalsIgnoreCase("N")) {
            linearLayoutGrupoAcao.setVisibility(View.GONE);
        }
        editTextDetalheAcao.setText(ordemServicoItem.getDetalheAcao());
        editTextPrestadorFornecedor.setText(ordemServicoItem.getPrestadorFornecedor());
        if (osCampoDAO.buscarPorCodigo("13").getExibir().equalsIgnoreCase("N")) {
            linearLayoutPrestadorFornecedor.setVisibility(View.GONE);
        }
        editTextConferente.setText(ordemServicoItem.getConferente());
        editTextDataConferencia.setText(ordemServicoItem.getDataConferencia());
        // An avaliar flag equal to "S" (any case) swaps in the checked drawable. Any other value
        // leaves the image set by the layout.
        if (ordemServicoItem.getAvaliar().equalsIgnoreCase("S")) {
            imageViewAvaliar.setImageResource(R.drawable.checkbox);
        }
        if (osCampoDAO.buscarPorCodigo("11").getExibir().equalsIgnoreCase("N")) {
            linearLayoutAvaliar.setVisibility(View.GONE);
        }
        if (ordemServicoItem.getImprocedente().equalsIgnoreCase("S")) {
            imageViewImprocedente.setImageResource(R.drawable.checkbox);
        }
        if (osCampoDAO.buscarPorCodigo("12").getExibir().equalsIgnoreCase("N")) {
            linearLayoutImprocedente.setVisibility(View.GONE);
        }
        // The shared container for both flags is hidden only when records 11 and 12 are both "N".
        // If just one is "N", only that inner block is gone and the container stays.
        if (osCampoDAO.buscarPorCodigo("11").getExibir().equalsIgnoreCase("N")
        && osCampoDAO.buscarPorCodigo("12").getExibir().equalsIgnoreCase("N")) {
            linearLayoutAvaliarImprocedente.setVisibility(View.GONE);
        }
        editTextObs.setText(ordemServicoItem.getObservacoes());

    }

    /**
     * Runs on every return to the foreground, so preference changes made on other screens reach
     * the header text. configuraAparencia is also applied here, not in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();

        carregaInformacoes();
        configuraAparencia();

    }

    /**
     * Android calls onResume right after onRestart, so on a restart the header and colours are
     * applied twice in a row.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        carregaInformacoes();
        configuraAparencia();

    }

    /**
     * Without a saved razao_social, shows only the user name. Otherwise it joins three preference
     * values with " | ". For example, razao "A", pdv description "B" and user "C" give "A | B |
     * C". Missing keys fall back to "", so an empty pdv description gives "A |  | C".
     */
    void carregaInformacoes() {

        if (Utils.getPreferences(context, "admh", "razao_social", "").equalsIgnoreCase("")) {
            textViewInfo.setText(
                    Utils.getPreferences(context, "admh_login", "nome_usuario", "")
            );
        }else{
            textViewInfo.setText(
                    Utils.getPreferences(context, "admh", "razao_social", "") + " | "
                            + Utils.getPreferences(context, "admh_login", "pdv_automatizado_desc", "") + " | "
                            + Utils.getPreferences(context, "admh_login", "nome_usuario", "")
            );
        }

    }

    /**
     * Colours the description strip and its text from the Utils colour constants. The text uses
     * the background colour on the footer colour so it stays readable on the strip.
     */
    private void configuraAparencia() {

        // AppBar
        linearLayoutDescription.setBackgroundColor(Utils.DEFAULT_COLLOR_RODAPE);
        textViewInfo.setTextColor(Utils.DEFAULT_COLLOR_BACKGROUND);

    }

    /**
     * Forces the logout and home items from the shared menu to be visible with their icons. Any
     * other items in R.menu.menu keep their XML settings.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Infla o menu; Isso adiciona itens à barra de ação, se estiver presente.
        getMenuInflater().inflate(R.menu.menu, menu);

        MenuItem tempItem;

        tempItem = menu.findItem(R.id.ic_logout);
        tempItem.setVisible(true).setIcon(R.drawable.ic_menu_logout).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        tempItem = menu.findItem(R.id.ic_home);
        tempItem.setVisible(true).setIcon(R.drawable.ic_menu_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Both the logout and home choices start a screen with CLEAR_TOP and SINGLE_TOP and then
     * finish this one. If that screen is already on the stack, the activities above it, including
     * this one, are removed. The super call still runs afterwards for every item, including the up
     * indicator.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.ic_logout:

                Intent in_logout = new Intent(getApplicationContext(), LoginActivity.class);

                in_logout.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(in_logout);
                finish();

                break;
            case R.id.ic_home:

                Intent in_home = new Intent(getApplicationContext(), HomeActivity.class);

                in_home.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(in_home);
                finish();

                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);

    }

    /*
    ** Botões
     */
    @Override
    public void onClick(View view) {

        // Every branch is wrapped in a try block, so a failure while building or starting an
        // intent only shows a short message naming the button.
        switch (view.getId()) {
            case R.id.linearLayoutEditar:
                try {

                    // The edit screen receives the whole order plus novaComFoto set to "N". This
                    // is the only branch that passes that extra.
                    Bundle extras = new Bundle();
                    extras.putParcelable("ordemServico", ordemServicoItem);
                    extras.putString("novaComFoto", "N");
                    Intent i = new Intent(context, CriarEditarOrdemServicoActivity.class);
                    i.putExtras(extras);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);

                } catch(Exception e) {
                    Utils.message(context, "onClick: Editar");
                }
                break;
            case R.id.linearLayoutExcluir:
                try {

                    // Only shows the confirmation dialog. The actual deletion starts from the
                    // dialog's OK button, and the catch resets the loading indicator in case it
                    // was left showing.
                    excluirOrdemServico();

                } catch(Exception e) {
                    /*
                    ** Esconde loading, mostra ícone excluir
                     */
                    progressBarExcluir.setVisibility(View.INVISIBLE);
                    imageViewExcluir.setVisibility(View.VISIBLE);

                    Utils.message(context, "onClick: Excluir");
                }
                break;
            case R.id.linearLayoutExecutar:
                try {

                    // Execute and check both receive the full order parcel under the same
                    // "ordemServico" key used by this screen.
                    Bundle extras = new Bundle();
                    extras.putParcelable("ordemServico", ordemServicoItem);
                    Intent i = new Intent(context, ExecutarOrdemServicoActivity.class);
                    i.putExtras(extras);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);

                } catch(Exception e) {
                    Utils.message(context, "onClick: Executar");
                }
                break;
            case R.id.linearLayoutConferir:
                try {

                    Bundle extras = new Bundle();
                    extras.putParcelable("ordemServico", ordemServicoItem);
                    Intent i = new Intent(context, ConferirOrdemServicoActivity.class);
                    i.putExtras(extras);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);

                } catch(Exception e) {
                    Utils.message(context, "onClick: Conferir");
                }
                break;
            case R.id.linearLayoutHistorico:
                try {

                    // The history screen gets only the order number under "numero", not the
                    // parcel.
                    Bundle extras = new Bundle();
                    extras.putString("numero", ordemServicoItem.getNumero());
                    Intent i = new Intent(context, HistoricosOrdemServicoActivity.class);
                    i.putExtras(extras);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);

                } catch(Exception e) {
                    Utils.message(context, "onClick: Histórico");
                }
                break;
            default:
                break;
        }

    }


    @Override
    public void onBackPressed() {
        // Sets RESULT_OK before the default back handling. The screen that started this one for a
        // result therefore sees success even if nothing was changed.
        this.activity.setResult(RESULT_OK);

        super.onBackPressed();
    }

    /**
     * Dismisses the delete dialog so its window is not left attached to a destroyed activity. This
     * covers the dialog even when it was only hidden.
     */
    @Override
    protected void onDestroy() {
        if (dialogExcluirOs != null) {
            dialogExcluirOs.dismiss();
        }
        super.onDestroy();
    }


    /**
     **************************** Excluir Ordem de Serviço ****************************
     */
    void excluirOrdemServico() {
        /*
        ** Exibe o dialog
         */
        dialogExcluirOs.show();
        /*
        ** Parametriza mensagem
         */
        textViewMenssagem.setText("Deseja excluir a ordem de serviço "+ordemServicoItem.getNumero().toString()+" ?");
    }

    /**
     * The dialog has no title and cannot be cancelled with back or an outside tap. The OK and
     * cancel icons are the only ways out, and both call hide so the dialog can be shown again
     * later.
     */
    void preparaDialogExcluirOrdemServico() {
        // Preparar status dialog
        dialogExcluirOs = new Dialog(OrdemServicoActivity.this);
        dialogExcluirOs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogExcluirOs.setContentView(R.layout.dialog_excluir_os);
        dialogExcluirOs.setCancelable(false);

        // Stored in a field so excluirOrdemServico can set the confirmation text with the order
        // number each time the dialog opens.
        textViewMenssagem = dialogExcluirOs.findViewById(R.id.textViewMenssagem);

        // Icone OK
        ImageView imageViewOk = dialogExcluirOs.findViewById(R.id.imageViewOk);
        // After confirmation, shows the progress bar in place of the delete icon and disables the
        // main layout until onPostExecute turns it back on. It then fills seven %s slots: host,
        // port, integrador, URL-encoded chave, id_usuario, URL-encoded password, and a JSON object
        // with the order number. For order "57" the last segment is {"COD_OS_CABECALHO":"57"}.
        // Only the key and the password go through Uri.encode.
        imageViewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*
                ** Fecha dialog
                 */
                dialogExcluirOs.hide();
                /*
                 ** Exibe loading, esconde ícone excluir
                 */
                progressBarExcluir.setVisibility(View.VISIBLE);
                imageViewExcluir.setVisibility(View.INVISIBLE);
                /*
                ** Desabilita ação dos componentes
                 */
                Utils.enableComponentes(linearLayoutPrincipal, false);
                /*
                ** Monta url
                 */
                String url = String.format("http://%s:%s/admh/rest/TServerMethods1/OS_Excluir/%s/%s/%s/%s/%s",
                        Utils.getPreferences(context, "admh_rede", "host", ""),
                        Utils.getPreferences(context, "admh_rede", "porta", ""),
                        Utils.getPreferences(context, "admh_rede", "integrador", ""),
                        Uri.encode(Utils.getPreferences(context, "admh_rede", "chave", "")),
                        Utils.getPreferences(context, "admh_login", "id_usuario", ""),
                        Uri.encode(Utils.getPreferences(context, "admh_login", "senha_usuario", "")),
                        "{\"COD_OS_CABECALHO\":\""+ordemServicoItem.getNumero()+"\"}");
                /*
                 ** Inicia a atividade thread
                 */
                new ExcluirOrdemServicoTask(url).execute();
            }
        });

        // Icone Cancelar
        ImageView imageViewCancelar = dialogExcluirOs.findViewById(R.id.imageViewCancelar);
        // Cancel only hides the dialog. No request is sent and the loading state is never changed.
        imageViewCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*
                ** Fecha dialog
                 */
                dialogExcluirOs.hide();
            }
        });
    }

    /**
     * Performs the delete request off the UI thread and reacts to the JSON reply on it. The
     * Boolean parameter and JSONObject progress types are never used.
     */
    private class ExcluirOrdemServicoTask extends AsyncTask<Boolean, JSONObject, JSONObject> {
        /**
         * Full request URL, fixed at construction and sent unchanged as a GET.
         */
        String  url = null;

        public ExcluirOrdemServicoTask(String url) {
            this.url = url;
        }

        /**
         * Returns null when loadData yields null or an empty string, or when anything throws,
         * including JSON parsing. Every kind of failure therefore arrives in onPostExecute as the
         * same null value.
         */
        @Override
        protected JSONObject doInBackground(Boolean... arg) {
            JSONObject jsonObject = null;

            String result = "";

            try {

                /*
                ** Monta result
                 */
                result = Utils.loadData(url, "GET");
                /*
                 ** Se o retorno foi válido
                  */
                if (result != null && result.length() > 0)
                    jsonObject = new JSONObject(result);

            } catch(Exception e) {
            }

            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // Expects a reply shaped like {"result":[{"MSG":...,"STATUS":...}]}. MSG is always
            // shown first. A STATUS of "S" (any case) counts as success, and any other status just
            // leaves the user on this screen. After every outcome the spinner is hidden, the
            // delete icon returns and the layout is re-enabled.
            if (!this.isCancelled() && jsonObject != null) {

                try {
                    /*
                    ** Exibe mensagem recebida
                     */
                    Utils.message(context, jsonObject.getJSONArray("result").getJSONObject(0).getString("MSG"));
                    /*
                    ** Se excluiu com sucesso, vai para a Activity das Ordens de Serviço
                     */
                    if (jsonObject.getJSONArray("result").getJSONObject(0).getString("STATUS").equalsIgnoreCase("S")) {
                        // On success, returns to the order list with CLEAR_TOP and SINGLE_TOP, so
                        // an existing list instance is reused and brought forward. This screen
                        // then finishes because the order no longer exists.
                        Intent i = new Intent(getApplicationContext(), OrdensServicoActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);

                        finish();
                    }

                } catch(Exception e) {
                    // Code 1 means a reply arrived but lacked the result array, its first element,
                    // or the MSG or STATUS keys.
                    Utils.message(context, "Não foi possível excluir a OS. Código 1!");
                }

            } else {
                // Code 2 covers a cancelled task or a null reply, which includes network errors,
                // an empty body and unparseable JSON.
                Utils.message(context, "Não foi possível excluir a OS. Código 2!");

            }
            /*
             ** Esconde loading, mostra ícone excluir
              */
            progressBarExcluir.setVisibility(View.INVISIBLE);
            // Runs on every path, after a success too. If the code returns to the list, these
            // calls still reach this finishing screen's views before it is destroyed.
            imageViewExcluir.setVisibility(View.VISIBLE);
            /*
            ** Habilita ação dos componentes
             */
            Utils.enableComponentes(linearLayoutPrincipal, true);
        }
    }

}
