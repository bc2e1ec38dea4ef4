/*
 * Shows a form for recording the execution of one service order, which arrives as the
 * "ordemServico" parcelable extra and prefills every field. The executor and action-group spinners
 * are filled from local DAOs, and OsCampoDAO flags can hide two sections. The date and time rows
 * open pickers that write "dd/MM/yy HH:mm" text into the start and end fields. Confirm
 * concatenates a JSON body from the edited execution fields plus the order's remaining fields as
 * received, and posts it to OS_Manutencao on an AsyncTask. The form stays disabled until the task
 * ends, and a server STATUS of "S" moves to OrdensServicoActivity.
 */
package br.com.wellafen.app.admh_android_phone.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.wellafen.app.admh_android_phone.HomeActivity;
import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.db.AtendenteDAO;
import br.com.wellafen.app.admh_android_phone.db.OsAcaoDAO;
import br.com.wellafen.app.admh_android_phone.db.OsCampoDAO;
import br.com.wellafen.app.admh_android_phone.model.Atendente;
import br.com.wellafen.app.admh_android_phone.model.OrdemServicoItem;
import br.com.wellafen.app.admh_android_phone.model.OsAcao;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.Calendar;

import org.json.JSONObject;

/*
 * Execução de uma ordem de serviço: executor, início e fim da execução, grupo e detalhe da
 * ação, prestador/fornecedor e observações. Salva por OS_Manutencao com os demais campos da OS.
 */
public class ExecutarOrdemServicoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Log tag, used only when the background POST or the JSON parse throws.
     */
    private static final String TAG = "ExecutarOrdemServicoActivity";

    /**
     * Set to the application context in onCreate and used for preference reads and toast messages;
     * activity is this screen, used for setResult.
     */
    private Context context;
    private Activity activity;

    private LinearLayout linearLayoutPrincipal;
    private LinearLayout linearLayoutDescription;
    private LinearLayout linearLayoutGrupoAcao;
    private LinearLayout linearLayoutPrestadorFornecedor;
    private LinearLayout linearLayoutDataInicial;
    private LinearLayout linearLayoutHoraInicial;
    private LinearLayout linearLayoutDataFinal;
    private LinearLayout linearLayoutHoraFinal;
    private LinearLayout linearLayoutConfirmar;
    private LinearLayout linearLayoutCancelar;
    private TextView textViewInfo;
    private TextView textViewNumero;
    private EditText editTextDataInicialExecucao;
    private EditText editTextDataFinalExecucao;
    private EditText editTextDetalheAcao;
    private EditText editTextPrestadorFornecedor;
    private EditText editTextObs;
    private ImageView imageViewConfirmar;
    private ProgressBar progressBarConfirmar;

    /**
     * The executor spinner may never get an adapter (see onCreate), in which case getSelectedItem
     * returns null and Confirm sends executor "0".
     */
    private SearchableSpinner spinnerExecutor;
    private ArrayAdapter executorAdapter;
    private Spinner spinnerGrupoAcao;
    private ArrayAdapter acaoAdapter;

    private AtendenteDAO atendenteDAO;
    private OsAcaoDAO osAcaoDAO;
    private OsCampoDAO osCampoDAO;

    /**
     * The order being executed, read once in onCreate; it supplies the prefill and every
     * non-execution field of the JSON body built in onClick.
     */
    private OrdemServicoItem ordemServicoItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this precedes
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_executar_ordem_servico);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Utils.DEFAULT_COLLOR_ACTION_BAR));
        actionBar.setCustomView(getLayoutInflater().inflate(R.layout.actionbar_with_menu, null));
        Drawable icone = getResources().getDrawable(R.drawable.ic_menu);
        icone.setColorFilter(Utils.DEFAULT_COLLOR_ICON_FONT_ACTION_BAR, PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(icone);
        // Keeps the soft keyboard closed when the form opens, even though the first focusable view
        // is an EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        context = getApplicationContext();
        activity = this;

        atendenteDAO = new AtendenteDAO(this);
        osAcaoDAO = new OsAcaoDAO(this);
        osCampoDAO = new OsCampoDAO(this);

        linearLayoutPrincipal = (LinearLayout) findViewById(R.id.linearLayoutPrincipal);
        linearLayoutDescription = (LinearLayout) findViewById(R.id.linearLayoutDescription);
        linearLayoutGrupoAcao = (LinearLayout) findViewById(R.id.linearLayoutGrupoAcao);
        linearLayoutPrestadorFornecedor = (LinearLayout) findViewById(R.id.linearLayoutPrestadorFornecedor);
        linearLayoutDataInicial = (LinearLayout) findViewById(R.id.linearLayoutDataInicial);
        linearLayoutDataInicial.setOnClickListener(this);
        linearLayoutHoraInicial = (LinearLayout) findViewById(R.id.linearLayoutHoraInicial);
        linearLayoutHoraInicial.setOnClickListener(this);
        linearLayoutDataFinal = (LinearLayout) findViewById(R.id.linearLayoutDataFinal);
        linearLayoutDataFinal.setOnClickListener(this);
        linearLayoutHoraFinal = (LinearLayout) findViewById(R.id.linearLayoutHoraFinal);
        linearLayoutHoraFinal.setOnClickListener(this);
        linearLayoutConfirmar = (LinearLayout) findViewById(R.id.linearLayoutConfirmar);
        linearLayoutConfirmar.setOnClickListener(this);
        linearLayoutCancelar = (LinearLayout) findViewById(R.id.linearLayoutCancelar);
        linearLayoutCancelar.setOnClickListener(this);
        textViewInfo = (TextView) findViewById(R.id.textViewInfo);
        textViewNumero = (TextView) findViewById(R.id.textViewNumero);

        // Needs textViewInfo, which is assigned just above; it is called again in onResume so
        // preference changes show on return.
        carregaInformacoes();

        // Everything below reads ordemServicoItem, so this extra must be present when the activity
        // starts.
        ordemServicoItem = (OrdemServicoItem) getIntent().getExtras().getParcelable("ordemServico");

        editTextDataInicialExecucao = (EditText) findViewById(R.id.editTextDataInicialExecucao);
        editTextDataFinalExecucao = (EditText) findViewById(R.id.editTextDataFinalExecucao);
        editTextDetalheAcao = (EditText) findViewById(R.id.editTextDetalheAcao);
        editTextPrestadorFornecedor = (EditText) findViewById(R.id.editTextPrestadorFornecedor);
        editTextObs = (EditText) findViewById(R.id.editTextObs);
        imageViewConfirmar = (ImageView) findViewById(R.id.imageViewConfirmar);
        progressBarConfirmar = (ProgressBar) findViewById(R.id.progressBarConfirmar);

        //Código 10: Oculta Grupo Ação
        if (osCampoDAO.buscarPorCodigo("10").getExibir().equalsIgnoreCase("N")) {
            // Only the value "N", in any letter case, hides the row; any other value leaves it
            // visible.
            linearLayoutGrupoAcao.setVisibility(View.GONE);
        }
        //Código 13: Oculta Prestador/Fornecedor
        if (osCampoDAO.buscarPorCodigo("13").getExibir().equalsIgnoreCase("N")) {
            linearLayoutPrestadorFornecedor.setVisibility(View.GONE);
        }

        //Executor
        spinnerExecutor = (SearchableSpinner) findViewById(R.id.spinnerExecutor);
        // The spinner is filled only when buscar(0, context) returns rows; otherwise it keeps no
        // adapter.
        if (atendenteDAO.buscar(0, context).size() > 0) {
            int tipoExecutor = AtendenteDAO.EXECUTANTE;
            // Falls back to the type-0 list when the EXECUTANTE list has zero or one entry. For
            // example, with a single executant the user still chooses from the type-0 list.
            if (atendenteDAO.buscar(tipoExecutor, context).size() <= 1) {
                tipoExecutor = 0;
            }
            // buscar is queried again here for the chosen type, so the adapter holds a fresh list
            // rather than the one counted above.
            executorAdapter = new ArrayAdapter<Atendente>(this, R.layout.item_spinner_pdv, atendenteDAO.buscar(tipoExecutor, context)) {
            };
            executorAdapter.setDropDownViewResource(R.layout.item_spinner_pdv);
            spinnerExecutor.setAdapter(executorAdapter);
            spinnerExecutor.setTitle("Executor");
            spinnerExecutor.setPositiveButton("OK");

            // Preselects the order's current executor by code, ignoring letter case. There is no
            // break, so if several entries share the code the last one stays selected; with no
            // match the spinner keeps its default position.
            for (int i = 0; i < executorAdapter.getCount(); i++) {
                if (((Atendente) executorAdapter.getItem(i)).getCodigo().equalsIgnoreCase(ordemServicoItem.getCodExecutor())) {
                    spinnerExecutor.setSelection(i);
                }
            }
        }

        //Grupo Ação
        spinnerGrupoAcao = (Spinner) findViewById(R.id.spinnerGrupoAcao);
        // Same pattern as the executor, but break stops at the first entry whose code matches
        // getCodGrupoAcao.
        if (osAcaoDAO.buscar().size() > 0) {
            acaoAdapter = new ArrayAdapter<OsAcao>(this, R.layout.item_spinner_pdv, osAcaoDAO.buscar());
            acaoAdapter.setDropDownViewResource(R.layout.item_spinner_pdv);
            spinnerGrupoAcao.setAdapter(acaoAdapter);
            for (int i = 0; i < acaoAdapter.getCount(); i++) {
                if (((OsAcao) acaoAdapter.getItem(i)).getCodigo().equalsIgnoreCase(ordemServicoItem.getCodGrupoAcao())) {
                    spinnerGrupoAcao.setSelection(i);
                    break;
                }
            }
        }

        textViewNumero.setText("Ordem de serviço " + ordemServicoItem.getNumero());
        // Dates are shown as received; formataData on Confirm later splits them on " ", "/" and
        // ":", so they must keep the "dd/MM/yy HH:mm" shape.
        editTextDataInicialExecucao.setText(ordemServicoItem.getDataInicialExecucao());
        editTextDataFinalExecucao.setText(ordemServicoItem.getDataFinalExecucao());
        editTextDetalheAcao.setText(ordemServicoItem.getDetalheAcao());
        editTextPrestadorFornecedor.setText(ordemServicoItem.getPrestadorFornecedor());
        editTextObs.setText(ordemServicoItem.getObservacoes());
    }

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
     * With an empty razao_social preference the header shows only the user name; otherwise it
     * joins three preferences with " | ", e.g. company, PDV description and user name.
     */
    void carregaInformacoes() {
        if (Utils.getPreferences(context, "admh", "razao_social", "").equalsIgnoreCase("")) {
            textViewInfo.setText(Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
        } else {
            textViewInfo.setText(Utils.getPreferences(context, "admh", "razao_social", "")
                    + " | " + Utils.getPreferences(context, "admh_login", "pdv_automatizado_desc", "")
                    + " | " + Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
        }
    }

    /**
     * Applies the shared colour constants from Utils to the description bar and header text.
     */
    private void configuraAparencia() {
        linearLayoutDescription.setBackgroundColor(Utils.DEFAULT_COLLOR_RODAPE);
        textViewInfo.setTextColor(Utils.DEFAULT_COLLOR_BACKGROUND);
    }

    // "dd/MM/yy HH:mm" -> "dd-MM-yy HH:mm:00"; vazio -> "0"
    private static String formataData(String dataHora) {
        // Returns early because splitting an empty string would leave too few parts and throw.
        // Example: "05/03/24 14:30" splits into "05","03","24" and "14","30", giving "05-03-24
        // 14:30:00".
        if (dataHora.equalsIgnoreCase("")) {
            return "0";
        }
        // Any text without a space, or missing a "/" or ":" part, throws
        // ArrayIndexOutOfBoundsException here, which the Confirm branch of onClick catches.
        return dataHora.split(" ")[0].split("/")[0] + "-" +
                dataHora.split(" ")[0].split("/")[1] + "-" +
                dataHora.split(" ")[0].split("/")[2] + " " +
                dataHora.split(" ")[1].split(":")[0] + ":" +
                dataHora.split(" ")[1].split(":")[1] + ":" + "00";
    }

    // Código vazio -> "0"
    private static String codigo(String codigo) {
        return codigo.equalsIgnoreCase("") ? "0" : codigo;
    }

    /**
     * The current hour and minute are captured when the picker opens and are used only if the
     * field is still empty when a date is chosen.
     */
    private void selecionaData(final EditText editText) {
        final Calendar calendar = Calendar.getInstance();
        final int hora = calendar.get(Calendar.HOUR_OF_DAY);
        final int minuto = calendar.get(Calendar.MINUTE);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Keeps everything from index 8 on, the " HH:mm" tail of "dd/MM/yy HH:mm", and
                // replaces the date. Example: "05/03/24 14:30" with 10 April 2025 chosen gives
                // "10/04/25 14:30"; monthOfYear is zero-based, hence the +1.
                if (editText.getText().toString().length() > 0) {
                    editText.setText(String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (monthOfYear + 1)) + "/" + (year - 2000) + editText.getText().toString().substring(8));
                } else {
                    // An empty field gets the chosen date plus the time captured at opening, e.g.
                    // "10/04/25 09:07".
                    editText.setText(String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (monthOfYear + 1)) + "/" + (year - 2000) + String.format(" %02d:%02d", hora, minuto));
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Mirror of selecionaData: the current date is captured at opening and used only when the
     * field is empty.
     */
    private void selecionaHora(final EditText editText) {
        final Calendar calendar = Calendar.getInstance();
        final int ano = calendar.get(Calendar.YEAR);
        final int mes = calendar.get(Calendar.MONTH);
        final int dia = calendar.get(Calendar.DAY_OF_MONTH);
        // The false argument makes the picker use 12-hour display; the value it returns is still
        // hourOfDay in the 0-23 range.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (editText.getText().toString().length() > 0) {
                    // Keeps the first 9 characters, "dd/MM/yy " including the space, and replaces
                    // the time. Example: "05/03/24 14:30" with 9:05 chosen gives "05/03/24 09:05".
                    editText.setText(editText.getText().toString().substring(0, 9) + String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute));
                } else {
                    // An empty field gets today's date with a two-digit year (2025 gives 25)
                    // followed by the chosen time.
                    editText.setText(String.format("%02d/%02d/%02d ", dia, (mes + 1), (ano - 2000)) + String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute));
                }
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        timePickerDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared menu and shows only the logout and home items, as action icons when
        // there is room.
        getMenuInflater().inflate(R.menu.menu, menu);
        menu.findItem(R.id.ic_logout).setVisible(true).setIcon(R.drawable.ic_menu_logout).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.findItem(R.id.ic_home).setVisible(true).setIcon(R.drawable.ic_menu_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.ic_home: {
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing HomeActivity instance forward and
                // removes the activities above it; finish() then closes this form as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
            }
            case R.id.ic_logout: {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
            }
        }
        // Returns the superclass result even after handling home or logout.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Records which control was tapped, so the catch blocks' toast can name it.
        String acao = "";
        switch (view.getId()) {
            case R.id.linearLayoutDataInicial:
                try {
                    acao = "Data inicial";
                    selecionaData(editTextDataInicialExecucao);
                } catch (Exception e) {
                    Utils.message(context, "onClick: " + acao);
                }
                break;
            case R.id.linearLayoutHoraInicial:
                try {
                    acao = "Hora inicial";
                    selecionaHora(editTextDataInicialExecucao);
                } catch (Exception e) {
                    Utils.message(context, "onClick: " + acao);
                }
                break;
            case R.id.linearLayoutDataFinal:
                try {
                    acao = "Data final";
                    selecionaData(editTextDataFinalExecucao);
                } catch (Exception e) {
                    Utils.message(context, "onClick: " + acao);
                }
                break;
            case R.id.linearLayoutHoraFinal:
                try {
                    acao = "Hora final";
                    selecionaHora(editTextDataFinalExecucao);
                } catch (Exception e) {
                    Utils.message(context, "onClick: " + acao);
                }
                break;
            case R.id.linearLayoutCancelar:
                try {
                    acao = "Cancelar";
                    // Cancel reports RESULT_OK, just as the back button does, so the caller sees
                    // the same result either way; it calls super.onBackPressed directly rather
                    // than the override below.
                    activity.setResult(RESULT_OK);
                    super.onBackPressed();
                } catch (Exception e) {
                    Utils.message(context, "onClick: " + acao);
                }
                break;
            case R.id.linearLayoutConfirmar:
                try {
                    acao = "Confirmar";
                    // Shows the progress bar in place of the confirm icon and disables the whole
                    // form. Either the task's onPostExecute or the catch below restores them.
                    progressBarConfirmar.setVisibility(View.VISIBLE);
                    imageViewConfirmar.setVisibility(View.INVISIBLE);
                    Utils.enableComponentes(linearLayoutPrincipal, false);

                    //Campos da execução
                    String codigoExecutante = "0";
                    if (((Atendente) spinnerExecutor.getSelectedItem()) != null) {
                        codigoExecutante = ((Atendente) spinnerExecutor.getSelectedItem()).getCodigo();
                    }
                    // An empty field becomes "0"; malformed text throws here, before any request
                    // is made.
                    String dataExecucaoInicial = formataData(editTextDataInicialExecucao.getText().toString());
                    String dataExecucaoFinal = formataData(editTextDataFinalExecucao.getText().toString());
                    String codigoAcao = "0";
                    if (((OsAcao) spinnerGrupoAcao.getSelectedItem()) != null) {
                        codigoAcao = ((OsAcao) spinnerGrupoAcao.getSelectedItem()).getCodigo();
                    }
                    // Free-text fields go through escapeJson because the body is built by string
                    // concatenation; codes, dates and the order number are inserted without
                    // escaping.
                    String complementoAcao = CriarEditarOrdemServicoActivity.escapeJson(editTextDetalheAcao.getText().toString());
                    String fornecedor = CriarEditarOrdemServicoActivity.escapeJson(editTextPrestadorFornecedor.getText().toString());
                    String observacoes = CriarEditarOrdemServicoActivity.escapeJson(editTextObs.getText().toString());

                    //Demais campos da OS, como estão
                    String codigoOrdem = ordemServicoItem.getNumero();
                    String prioridade = "";
                    if (!ordemServicoItem.getPrioridade().equalsIgnoreCase("")) {
                        // Keeps only the first letter, uppercased, e.g. "alta" becomes "A"; an
                        // empty priority stays empty.
                        prioridade = ordemServicoItem.getPrioridade().toUpperCase().substring(0, 1);
                    }
                    // An empty apartment becomes "0"; a non-empty one is escaped because it is
                    // free text.
                    String apartamento = "0";
                    if (!ordemServicoItem.getApartamento().equalsIgnoreCase("")) {
                        apartamento = CriarEditarOrdemServicoActivity.escapeJson(ordemServicoItem.getApartamento());
                    }
                    // Both flags default to "N" when the order carries an empty value; non-empty
                    // values are passed through as received.
                    String avaliarCausa = ordemServicoItem.getAvaliar().equalsIgnoreCase("") ? "N" : ordemServicoItem.getAvaliar();
                    String improcedente = ordemServicoItem.getImprocedente().equalsIgnoreCase("") ? "N" : ordemServicoItem.getImprocedente();

                    // Host and port come from the "admh_rede" preferences, so the endpoint changes
                    // without a rebuild; empty preferences produce a URL with empty host or port
                    // segments.
                    String url = String.format("http://%s:%s/admh/rest/TServerMethods1/OS_Manutencao",
                            Utils.getPreferences(context, "admh_rede", "host", ""),
                            Utils.getPreferences(context, "admh_rede", "porta", ""));
                    // Credentials come from preferences and all are escaped except pCodUsuario.
                    // pJSON is a nested object holding the whole order, HISTORICO is sent as an
                    // empty array, and pHistorico is sent as "S".
                    String postData = "{" +
                            "\"pIntegrador\":\"" + CriarEditarOrdemServicoActivity.escapeJson(Utils.getPreferences(context, "admh_rede", "integrador", "")) + "\"," +
                            "\"pChave\":\"" + CriarEditarOrdemServicoActivity.escapeJson(Utils.getPreferences(context, "admh_rede", "chave", "")) + "\"," +
                            "\"pCodUsuario\":\"" + Utils.getPreferences(context, "admh_login", "id_usuario", "") + "\"," +
                            "\"pSenha\":\"" + CriarEditarOrdemServicoActivity.escapeJson(Utils.getPreferences(context, "admh_login", "senha_usuario", "")) + "\"," +
                            "\"pCodOrdem\":\"" + codigoOrdem + "\"," +
                            "\"pJSON\":" +
                            "{" +
                            "\"COD_OS_CABECALHO\":\"" + codigoOrdem + "\"," +
                            "\"COD_OS_ORIGEM\":\"" + codigo(ordemServicoItem.getCodOrigem()) + "\"," +
                            "\"COD_OS_TIPO\":\"" + codigo(ordemServicoItem.getCodTipo()) + "\"," +
                            "\"DOCUMENTO\":\"" + CriarEditarOrdemServicoActivity.escapeJson(ordemServicoItem.getDocumento()) + "\"," +
                            "\"PRIORIDADE\":\"" + prioridade + "\"," +
                            "\"COD_DEPARTAMENTO\":\"" + codigo(ordemServicoItem.getCodDepartamento()) + "\"," +
                            "\"COD_OS_SETOR\":\"" + codigo(ordemServicoItem.getCodSetor()) + "\"," +
                            "\"COD_OS_LOCAL\":\"" + codigo(ordemServicoItem.getCodLocal()) + "\"," +
                            "\"COD_SOLICITANTE\":\"" + codigo(ordemServicoItem.getCodSolicitante()) + "\"," +
                            "\"DATA_SOLICITACAO\":\"" + formataData(ordemServicoItem.getDataSolicitacao()) + "\"," +
                            "\"COD_OS_EQUIPAMENTO\":\"" + codigo(ordemServicoItem.getCodEquipamento()) + "\"," +
                            "\"EQUIPAMENTO_COMPLEMENTO\":\"" + CriarEditarOrdemServicoActivity.escapeJson(ordemServicoItem.getDetalheEquipamento()) + "\"," +
                            "\"COD_OS_OCORRENCIA\":\"" + codigo(ordemServicoItem.getCodGrupoOcorrencia()) + "\"," +
                            "\"OCORRENCIA_COMPLEMENTO\":\"" + CriarEditarOrdemServicoActivity.escapeJson(ordemServicoItem.getDetalheOcorrencia()) + "\"," +
                            "\"COD_EXECUTANTE\":\"" + codigoExecutante + "\"," +
                            "\"DATA_EXECUCAO_INICIAL\":\"" + dataExecucaoInicial + "\"," +
                            "\"DATA_EXECUCAO_FINAL\":\"" + dataExecucaoFinal + "\"," +
                            "\"COD_OS_ACAO\":\"" + codigoAcao + "\"," +
                            "\"ACAO_COMPLEMENTO\":\"" + complementoAcao + "\"," +
                            "\"FORNECEDOR\":\"" + fornecedor + "\"," +
                            "\"COD_CONFERENTE\":\"" + codigo(ordemServicoItem.getCodConferente()) + "\"," +
                            "\"DATA_CONFERENCIA\":\"" + formataData(ordemServicoItem.getDataConferencia()) + "\"," +
                            "\"AVALIAR_CAUSA\":\"" + avaliarCausa + "\"," +
                            "\"IMPROCEDENTE\":\"" + improcedente + "\"," +
                            "\"OBS\":\"" + observacoes + "\"," +
                            "\"COD_UH\":\"" + apartamento + "\"," +
                            "\"HISTORICO\":[]" +
                            "}," +
                            "\"pHistorico\":\"S\"" +
                            "}";

                    // The request runs off the UI thread; the form is re-enabled only in
                    // ExecutarOrdemServicoTask.onPostExecute.
                    new ExecutarOrdemServicoTask(url, postData, "application/json").execute();
                } catch (Exception e) {
                    // Any exception while building the body, such as a malformed date, undoes the
                    // busy state set above and shows a toast naming the action.
                    progressBarConfirmar.setVisibility(View.INVISIBLE);
                    imageViewConfirmar.setVisibility(View.VISIBLE);
                    Utils.enableComponentes(linearLayoutPrincipal, true);
                    Utils.message(context, "onClick: " + acao);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Always reports RESULT_OK to the caller, whether or not anything was saved.
        activity.setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Posts the prepared body and hands the parsed reply to onPostExecute on the UI thread; it is
     * started with no parameters, so the Boolean varargs are empty.
     */
    private class ExecutarOrdemServicoTask extends AsyncTask<Boolean, JSONObject, JSONObject> {
        private String url;
        private String postData;
        private String contentType;

        public ExecutarOrdemServicoTask(String url, String postData, String contentType) {
            this.url = url;
            this.postData = postData;
            this.contentType = contentType;
        }

        @Override
        protected JSONObject doInBackground(Boolean... params) {
            JSONObject json = null;
            try {
                // A null or empty reply leaves json null; network or parse exceptions are logged
                // and also yield null, and onPostExecute reports both cases as "Código 2".
                String jsonString = Utils.loadDataPost(url, postData, contentType);
                if (jsonString != null && jsonString.length() > 0) {
                    json = new JSONObject(jsonString);
                }
            } catch (Exception e) {
                Log.e(TAG, "doInBackground", e);
            }
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // The reply is expected as {"result":[{"MSG":...,"STATUS":...}]}. MSG is always shown
            // first, then STATUS "S" (any letter case) leaves the screen. A missing key or array
            // element falls into the catch and shows "Código 1".
            if (!isCancelled() && json != null) {
                try {
                    Utils.message(context, json.getJSONArray("result").getJSONObject(0).getString("MSG"));
                    if (json.getJSONArray("result").getJSONObject(0).getString("STATUS").equalsIgnoreCase("S")) {
                        // Brings the order list forward, clearing the screens above it, and closes
                        // this form.
                        Intent intent = new Intent(getApplicationContext(), OrdensServicoActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    Utils.message(context, "Não foi possível executar a Ordem de serviço. Código 1!");
                }
            } else {
                Utils.message(context, "Não foi possível executar a Ordem de serviço. Código 2!");
            }
            // Runs on every path, including after finish(), so the form is never left disabled.
            progressBarConfirmar.setVisibility(View.INVISIBLE);
            imageViewConfirmar.setVisibility(View.VISIBLE);
            Utils.enableComponentes(linearLayoutPrincipal, true);
        }
    }
}
