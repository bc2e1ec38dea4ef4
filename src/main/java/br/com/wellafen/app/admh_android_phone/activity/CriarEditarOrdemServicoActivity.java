/*
 * Shows a form for creating a new service order or editing one passed in by the caller, and sends
 * it to a REST server as a hand-built JSON body. onCreate reads the intent extras and hides each
 * form block whose OsCampo setting is "N". It fills each spinner from its DAO and, in edit mode,
 * preselects the entries whose codes match the passed OrdemServicoItem and copies its text fields;
 * in create mode it selects the first entries and stamps the current date and time. The date and
 * time pickers rewrite parts of one shared "dd/MM/yy HH:mm" text field that the confirm handler
 * later splits apart. Confirming collects the selected codes and texts, builds the body, disables
 * the form and hands the body to an AsyncTask that posts it and, on a success status, opens
 * OrdensServicoActivity. Whether an order is edited or created depends on ordemServicoItem being
 * non-null, and whether a history entry with a photo is sent depends on bitmapFoto.
 */
package br.com.wellafen.app.admh_android_phone.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import br.com.wellafen.app.admh_android_phone.db.OsCampoDAO;
import br.com.wellafen.app.admh_android_phone.db.OsDepartamentoDAO;
import br.com.wellafen.app.admh_android_phone.db.OsGrupoEquipamentoDAO;
import br.com.wellafen.app.admh_android_phone.db.OsLocalDAO;
import br.com.wellafen.app.admh_android_phone.db.OsOcorrenciaDAO;
import br.com.wellafen.app.admh_android_phone.db.OsOrigemDAO;
import br.com.wellafen.app.admh_android_phone.db.OsSetorDAO;
import br.com.wellafen.app.admh_android_phone.db.OsTipoDAO;
import br.com.wellafen.app.admh_android_phone.model.Atendente;
import br.com.wellafen.app.admh_android_phone.model.OrdemServicoItem;
import br.com.wellafen.app.admh_android_phone.model.OsCampo;
import br.com.wellafen.app.admh_android_phone.model.OsDepartamento;
import br.com.wellafen.app.admh_android_phone.model.OsGrupoEquipamento;
import br.com.wellafen.app.admh_android_phone.model.OsLocal;
import br.com.wellafen.app.admh_android_phone.model.OsOcorrencia;
import br.com.wellafen.app.admh_android_phone.model.OsOrigem;
import br.com.wellafen.app.admh_android_phone.model.OsSetor;
import br.com.wellafen.app.admh_android_phone.model.OsTipo;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the click listener for the Confirmar, Cancelar, Data and Hora layouts registered in
 * onCreate; onClick tells them apart by view id.
 */
public class CriarEditarOrdemServicoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Log tag used when the background request throws.
     */
    private static final String TAG = "CriarEditarOrdemServicoActivity";
    /**
     * Application context taken in onCreate; the Utils.message toasts and Utils.getPreferences
     * reads below go through it.
     */
    private Context context;
    /**
     * Set to this in onCreate; the cancel handler and onBackPressed use it to set RESULT_OK before
     * leaving.
     */
    private Activity activity;
    private LinearLayout linearLayoutPrincipal;
    private LinearLayout linearLayoutDescription;
    private LinearLayout linearLayoutDepartamento;
    private LinearLayout linearLayoutSetor;
    private LinearLayout linearLayoutLocal;
    private LinearLayout linearLayoutApartamento;
    private LinearLayout linearLayoutGrupoOcorrencia;
    private LinearLayout linearLayoutEquipamento;
    private LinearLayout linearLayoutDetalheEquipamento;
    private LinearLayout linearLayoutConfirmar;
    private LinearLayout linearLayoutCancelar;
    private TextView textViewDocumento;
    private TextView textViewInfo;
    private Spinner spinnerOrigem;
    private Spinner spinnerPrioridade;
    private ArrayAdapter prioridadeAdapter;
    /**
     * Order matters: edit mode maps the saved priority to index 0, 1 or 2 of this list, and the
     * confirm handler sends only the upper-cased first letter of the chosen entry.
     */
    private List<String> listPrioridade = new ArrayList<String>(Arrays.asList("Baixa", "Média", "Alta"));
    private Spinner spinnerTipo;
    private SearchableSpinner spinnerSolicitante;
    private Spinner spinnerDepartamento;
    private Spinner spinnerSetor;
    private Spinner spinnerLocal;
    private Spinner spinnerGrupoOcorrencia;
    private Spinner spinnerGrupoEquipamento;
    private EditText editTextNumero;
    private EditText editTextDocumento;
    private EditText editTextDataSolicitacao;
    private EditText editTextApartamento;
    private EditText editTextDetalheOcorrencia;
    private EditText editTextDetalheEquipamento;
    private EditText editTextObs;
    private LinearLayout linearLayoutData;
    private LinearLayout linearLayoutHora;
    /**
     * Date and time parts shared between onCreate, which fills them when stamping a new order, and
     * the Data and Hora click cases, which refresh them from the current clock to seed the
     * pickers; mMonth keeps Calendar's zero-based month.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;
    private ImageView imageViewConfirmar;
    private ProgressBar progressBarConfirmar;
    private ArrayAdapter origemAdapter;
    private ArrayAdapter tipoAdapter;
    private ArrayAdapter departamentoAdapter;
    private ArrayAdapter setorAdapter;
    private ArrayAdapter localAdapter;
    private ArrayAdapter solicitanteAdapter;
    private ArrayAdapter ocorrenciaAdapter;
    private ArrayAdapter equipamentoAdapter;
    /**
     * Each DAO is built in onCreate with this activity and is read to fill one spinner and to look
     * up a single entry by code.
     */
    private AtendenteDAO atendenteDAO;
    private OsOrigemDAO osOrigemDAO;
    private OsTipoDAO osTipoDAO;
    private OsDepartamentoDAO osDepartamentoDAO;
    private OsSetorDAO osSetorDAO;
    private OsLocalDAO osLocalDAO;
    private OsOcorrenciaDAO osOcorrenciaDAO;
    private OsGrupoEquipamentoDAO osGrupoEquipamentoDAO;
    private OsCampoDAO osCampoDAO;

    /**
     * Order passed in the "ordemServico" extra; null means a new order, which decides create
     * versus edit in onCreate and whether the confirm handler copies the non-editable fields from
     * it.
     */
    private OrdemServicoItem ordemServicoItem;
    /**
     * Photo loaded in onCreate only when the "novaComFoto" extra is "S"; when non-null the confirm
     * handler sends it inside a history entry, otherwise it sends an empty history list.
     */
    Bitmap bitmapFoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The action bar window feature has to be requested before content is added, so this call
        // comes before super.onCreate and setContentView; requesting it afterwards throws.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordem_servico_criar_editar);

        //ActionBar
        ActionBar actionBar = getSupportActionBar();
        // Colors the action bar and gives it a custom view; the home indicator set below is the
        // menu icon tinted with the app's icon color.
        actionBar.setBackgroundDrawable(new ColorDrawable(Utils.DEFAULT_COLLOR_ACTION_BAR));
        actionBar.setCustomView(getLayoutInflater().inflate(R.layout.actionbar_with_menu, null));
        //ActionBar: ícone menu> cor
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_menu);
        upArrow.setColorFilter(Utils.DEFAULT_COLLOR_ICON_FONT_ACTION_BAR, PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(upArrow);

        // Keeps the soft keyboard hidden when the form opens, even though the form starts with
        // editable fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        context = getApplicationContext();
        activity = this;

        //Inicializar BD
        osOrigemDAO = new OsOrigemDAO(this);
        osTipoDAO = new OsTipoDAO(this);
        atendenteDAO = new AtendenteDAO(this);
        osDepartamentoDAO = new OsDepartamentoDAO(this);
        osSetorDAO = new OsSetorDAO(this);
        osLocalDAO = new OsLocalDAO(this);
        osOcorrenciaDAO = new OsOcorrenciaDAO(this);
        osGrupoEquipamentoDAO = new OsGrupoEquipamentoDAO(this);
        osCampoDAO = new OsCampoDAO(this);

        //Ids de Interface
        linearLayoutPrincipal = (LinearLayout) findViewById(R.id.linearLayoutPrincipal);
        linearLayoutDescription = (LinearLayout) findViewById(R.id.linearLayoutDescription);
        linearLayoutDepartamento = (LinearLayout) findViewById(R.id.linearLayoutDepartamento);
        linearLayoutSetor = (LinearLayout) findViewById(R.id.linearLayoutSetor);
        linearLayoutLocal = (LinearLayout) findViewById(R.id.linearLayoutLocal);
        linearLayoutSetor = (LinearLayout) findViewById(R.id.linearLayoutSetor);
        linearLayoutApartamento = (LinearLayout) findViewById(R.id.linearLayoutApartamento);
        linearLayoutGrupoOcorrencia = (LinearLayout) findViewById(R.id.linearLayoutGrupoOcorrencia);
        linearLayoutEquipamento = (LinearLayout) findViewById(R.id.linearLayoutEquipamento);
        linearLayoutDetalheEquipamento = (LinearLayout) findViewById(R.id.linearLayoutDetalheEquipamento);
        linearLayoutConfirmar = (LinearLayout) findViewById(R.id.linearLayoutConfirmar);
        // Only these four layouts get this activity as click listener, and onClick has one case
        // for each of their ids.
        linearLayoutConfirmar.setOnClickListener(this);
        linearLayoutCancelar = (LinearLayout) findViewById(R.id.linearLayoutCancelar);
        linearLayoutCancelar.setOnClickListener(this);
        linearLayoutData = (LinearLayout) findViewById(R.id.linearLayoutData);
        linearLayoutData.setOnClickListener(this);
        linearLayoutHora = (LinearLayout) findViewById(R.id.linearLayoutHora);
        linearLayoutHora.setOnClickListener(this);
        textViewDocumento = (TextView) findViewById(R.id.textViewDocumento);
        textViewInfo = (TextView) findViewById(R.id.textViewInfo);

        //Carrega informações Header do PDV
        carregaInformacoes();

        //Bundle
        Bundle extras = getIntent().getExtras();
        // The extras and the "novaComFoto" string are read directly, so the caller has to supply
        // both; a missing "ordemServico" parcel leaves ordemServicoItem null and puts the screen
        // in create mode.
        ordemServicoItem = (OrdemServicoItem) extras.getParcelable("ordemServico");
        //Verifica se veio uma foto
        bitmapFoto = null;
        // Only the flag value "S", in any case, makes the activity fetch the stored photo; if
        // Utils.getBitmapFoto returns null the order is still sent, just without a history entry.
        if (extras.getString("novaComFoto").equalsIgnoreCase("S")) {
            Bitmap bitmap = Utils.getBitmapFoto(context);
            if (bitmap != null) {
                bitmapFoto = bitmap;
            }
        }

        //Spinners
        spinnerOrigem = (Spinner) findViewById(R.id.spinnerOrigem);
        spinnerPrioridade = (Spinner) findViewById(R.id.spinnerPrioridade);
        spinnerTipo = (Spinner) findViewById(R.id.spinnerTipo);
        spinnerDepartamento = (Spinner) findViewById(R.id.spinnerDepartamento);
        spinnerSetor = (Spinner) findViewById(R.id.spinnerSetor);
        spinnerLocal = (Spinner) findViewById(R.id.spinnerLocal);
        spinnerGrupoOcorrencia = (Spinner) findViewById(R.id.spinnerGrupoOcorrencia);
        spinnerGrupoEquipamento = (Spinner) findViewById(R.id.spinnerGrupoEquipamento);

        //EditTexts
        editTextNumero = (EditText) findViewById(R.id.editTextNumero);
        editTextDocumento = (EditText) findViewById(R.id.editTextDocumento);
        editTextDataSolicitacao = (EditText) findViewById(R.id.editTextDataSolicitacao);
        editTextApartamento = (EditText) findViewById(R.id.editTextApartamento);
        editTextDetalheOcorrencia = (EditText) findViewById(R.id.editTextDetalheOcorrencia);
        editTextDetalheEquipamento = (EditText) findViewById(R.id.editTextDetalheEquipamento);
        editTextObs = (EditText) findViewById(R.id.editTextObs);

        //imageView Confirmar - ProgressBar
        imageViewConfirmar = (ImageView) findViewById(R.id.imageViewConfirmar);
        progressBarConfirmar = (ProgressBar) findViewById(R.id.progressBarConfirmar);

        // Visibilidade dos controles
        OsCampo osCampo;
        //Código 2: Oculta Documento
        osCampo = osCampoDAO.buscarPorCodigo("2");
        // Each OsCampo code from 2 to 9 switches one block of the form off when its Exibir value
        // is "N" in any case; other values leave it visible. Hidden views keep their selection and
        // text, so the confirm handler still reads and sends their values.
        if (osCampo.getExibir().equalsIgnoreCase("N")) {
            editTextDocumento.setVisibility(View.GONE);
            textViewDocumento.setVisibility(View.GONE);
        }
        //Código 3: Oculta Departamento
        osCampo = osCampoDAO.buscarPorCodigo("3");
        if (osCampo.getExibir().equalsIgnoreCase("N")) {
            linearLayoutDepartamento.setVisibility(View.GONE);
        }
        //Código 4: Oculta Setor
        osCampo = osCampoDAO.buscarPorCodigo("4");
        if (osCampo.getExibir().equalsIgnoreCase("N")) {
            linearLayoutSetor.setVisibility(View.GONE);
        }
        //Código 5: Oculta Local
        osCampo = osCampoDAO.buscarPorCodigo("5");
        if (osCampo.getExibir().equalsIgnoreCase("N")) {
            linearLayoutLocal.setVisibility(View.GONE);
        }
        //Código 6: Oculta Apartamentos
        osCampo = osCampoDAO.buscarPorCodigo("6");
        if (osCampo.getExibir().equalsIgnoreCase("N")) {
            linearLayoutApartamento.setVisibility(View.GONE);
        }
        //Código 7: Oculta Grupo Ocorrência
        osCampo = osCampoDAO.buscarPorCodigo("7");
        if (osCampo.getExibir().equalsIgnoreCase("N")) {
            linearLayoutGrupoOcorrencia.setVisibility(View.GONE);
        }
        //Código 8: Oculta Grupo Equipamento
        osCampo = osCampoDAO.buscarPorCodigo("8");
        if (osCampo.getExibir().equalsIgnoreCase("N")) {
            linearLayoutEquipamento.setVisibility(View.GONE);
        }
        //Código 9: Oculta Detalhe Grupo Equipamento
        osCampo = osCampoDAO.buscarPorCodigo("9");
        if (osCampo.getExibir().equalsIgnoreCase("N")) {
            linearLayoutDetalheEquipamento.setVisibility(View.GONE);
        }

        //Origem
        spinnerOrigem = (Spinner) findViewById(R.id.spinnerOrigem);
        // The spinner only gets an adapter when the table has rows; with an empty table
        // getSelectedItem later returns null and the confirm handler sends "0" for this code.
        if (osOrigemDAO.buscar().size() > 0) {
            //Alimenta objeto OsOrigem
            origemAdapter = new ArrayAdapter<OsOrigem>(this, R.layout.item_spinner_pdv, osOrigemDAO.buscar()) {
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    // Stripes the drop-down list: odd positions get one background color and even
                    // positions the other, so rows 0 and 1 differ and rows 0 and 2 match. The same
                    // override is repeated on every other adapter except the Solicitante one.
                    if (position % 2 == 1) {
                        view.setBackgroundColor(Color.parseColor("#DCDCDC"));
                    } else {
                        view.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    }
                    return view;
                }
            };
            // Both the closed spinner and its drop-down rows use the item_spinner_pdv layout.
            origemAdapter.setDropDownViewResource(R.layout.item_spinner_pdv);
            spinnerOrigem.setAdapter(origemAdapter);
            //Ajusta valor para ocorrências editadas CODORIGEM
            if (ordemServicoItem != null) {
                // Scanning happens only when the saved code exists in the table; the loop then
                // selects the first adapter item whose code equals it ignoring case, and leaves
                // the default first item selected when none match.
                if (osOrigemDAO.buscarPorCodigo(ordemServicoItem.getCodOrigem()) != null) {
                    for (int i = 0; i < origemAdapter.getCount(); i++) {
                        if (((OsOrigem) origemAdapter.getItem(i)).getCodigo().equalsIgnoreCase(ordemServicoItem.getCodOrigem())) {
                            spinnerOrigem.setSelection(i);
                            break;
                        }
                    }
                }
            }
        }

        //Prioridade
        spinnerPrioridade = (Spinner) findViewById(R.id.spinnerPrioridade);
        //Alimenta lista de prioridades
        prioridadeAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner_pdv, listPrioridade) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                if (position % 2 == 1) {
                    view.setBackgroundColor(Color.parseColor("#DCDCDC"));
                } else {
                    view.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
                return view;
            }
        };
        prioridadeAdapter.setDropDownViewResource(R.layout.item_spinner_pdv);
        spinnerPrioridade.setAdapter(prioridadeAdapter);
        //Ajusta valor para ocorrências editadas PRIORIDADE
        if (ordemServicoItem != null) {
            // Matches the saved priority text ignoring case: "baixa" selects index 0, "média"
            // index 1, and any other value, "Alta" included, selects index 2.
            if (ordemServicoItem.getPrioridade().toLowerCase().equalsIgnoreCase("baixa")) {
                spinnerPrioridade.setSelection(0);
            } else if (ordemServicoItem.getPrioridade().toLowerCase().equalsIgnoreCase("média")) {
                spinnerPrioridade.setSelection(1);
            } else {
                spinnerPrioridade.setSelection(2);
            }
        }

        //Tipo
        spinnerTipo = (Spinner) findViewById(R.id.spinnerTipo);
        if (osTipoDAO.buscar().size() > 0) {
            //Alimenta objeto OsTipo
            tipoAdapter = new ArrayAdapter<OsTipo>(this, R.layout.item_spinner_pdv, osTipoDAO.buscar()) {
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    if (position % 2 == 1) {
                        view.setBackgroundColor(Color.parseColor("#DCDCDC"));
                    } else {
                        view.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    }
                    return view;
                }
            };
            tipoAdapter.setDropDownViewResource(R.layout.item_spinner_pdv);
            spinnerTipo.setAdapter(tipoAdapter);
            //Ajusta valor para ocorrências editadas CODTIPO
            if (ordemServicoItem != null) {
                if (osTipoDAO.buscarPorCodigo(ordemServicoItem.getCodTipo()) != null) {
                    for (int i = 0; i < tipoAdapter.getCount(); i++) {
                        if (((OsTipo) tipoAdapter.getItem(i)).getCodigo().equalsIgnoreCase(ordemServicoItem.getCodTipo())) {
                            spinnerTipo.setSelection(i);
                            break;
                        }
                    }
                }
            }
        }

        //Solicitante
        spinnerSolicitante = (SearchableSpinner) findViewById(R.id.spinnerSolicitante);
        // The Solicitante list is built only when buscar with argument 0 returns rows.
        if (atendenteDAO.buscar(0, context).size() > 0) {
            //Alimenta objeto Atendente
            int offset = 0;
            // Chooses the argument for the adapter's list: 5 when buscar(5, context) returns more
            // than one entry, otherwise 0; the chosen call is then repeated to get the rows that
            // are shown.
            if (atendenteDAO.buscar(5, context).size() > 1) {
                offset = 5;
            }
            // Anonymous subclass with no overrides, so unlike the other spinners these rows keep
            // the layout's default background.
            solicitanteAdapter = new ArrayAdapter<Atendente>(this, R.layout.item_spinner_pdv, atendenteDAO.buscar(offset, context)) {};
            solicitanteAdapter.setDropDownViewResource(R.layout.item_spinner_pdv);
            spinnerSolicitante.setAdapter(solicitanteAdapter);
            //Propriedades do Spinner
            spinnerSolicitante.setTitle("Solicitante");
            // Together with the title set just above, configures the title and positive-button
            // text of the searchable spinner's search dialog.
            spinnerSolicitante.setPositiveButton("OK");
            //Ajusta valor para ocorrências editadas CODSOLICITANTE
            if (ordemServicoItem != null) {
                // This scan has no break, so if two entries match the saved code ignoring case the
                // later one ends up selected.
                if (atendenteDAO.buscarPorCodigo(ordemServicoItem.getCodSolicitante(), context) != null) {
                    for (int i = 0; i < solicitanteAdapter.getCount(); i++) {
                        if (((Atendente) solicitanteAdapter.getItem(i)).getCodigo().equalsIgnoreCase(ordemServicoItem.getCodSolicitante())) {
                            spinnerSolicitante.setSelection(i);
                        }
                    }
                }
            }
        }

        //Departamento
        spinnerDepartamento = (Spinner) findViewById(R.id.spinnerDepartamento);
        if (osDepartamentoDAO.buscar().size() > 0) {
            //Alimenta objeto OsDepartamento
            departamentoAdapter = new ArrayAdapter<OsDepartamento>(this, R.layout.item_spinner_pdv, osDepartamentoDAO.buscar()) {
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    if (position % 2 == 1) {
                        view.setBackgroundColor(Color.parseColor("#DCDCDC"));
                    } else {
                        view.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    }
                    return view;
                }
            };
            departamentoAdapter.setDropDownViewResource(R.layout.item_spinner_pdv);
            spinnerDepartamento.setAdapter(departamentoAdapter);
            //Ajusta valor para ocorrências editadas CODDEPARTAMENTO
            if (ordemServicoItem != null) {
                if (osDepartamentoDAO.buscarPorCodigo(ordemServicoItem.getCodDepartamento()) != null) {
                    for (int i = 0; i < departamentoAdapter.getCount(); i++) {
                        if (((OsDepartamento) departamentoAdapter.getItem(i)).getCodigo().equalsIgnoreCase(ordemServicoItem.getCodDepartamento())) {
                            spinnerDepartamento.setSelection(i);
                            break;
                        }
                    }
                }
            }

        }

        //OsSetor
        spinnerSetor = (Spinner) findViewById(R.id.spinnerSetor);
        if (osSetorDAO.buscar().size() > 0) {
            //Alimenta objeto OsSetor
            setorAdapter = new ArrayAdapter<OsSetor>(this, R.layout.item_spinner_pdv, osSetorDAO.buscar()) {
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    if (position % 2 == 1) {
                        view.setBackgroundColor(Color.parseColor("#DCDCDC"));
                    } else {
                        view.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    }
                    return view;
                }
            };
            setorAdapter.setDropDownViewResource(R.layout.item_spinner_pdv);
            spinnerSetor.setAdapter(setorAdapter);
            //Ajusta valor para ocorrências editadas CODSETOR
            if (ordemServicoItem != null) {
                if (osSetorDAO.buscarPorCodigo(ordemServicoItem.getCodSetor()) != null) {
                    for (int i = 0; i < setorAdapter.getCount(); i++) {
                        if (((OsSetor) setorAdapter.getItem(i)).getCodigo().equalsIgnoreCase(ordemServicoItem.getCodSetor())) {
                            spinnerSetor.setSelection(i);
                            break;
                        }
                    }
                }
            }
        }

        //OsLocal
        spinnerLocal = (Spinner) findViewById(R.id.spinnerLocal);
        if (osLocalDAO.buscar().size() > 0) {
            //Alimenta objeto OsLocal
            localAdapter = new ArrayAdapter<OsLocal>(this, R.layout.item_spinner_pdv, osLocalDAO.buscar()) {
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    if (position % 2 == 1) {
                        view.setBackgroundColor(Color.parseColor("#DCDCDC"));
                    } else {
                        view.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    }
                    return view;
                }
            };
            localAdapter.setDropDownViewResource(R.layout.item_spinner_pdv);
            spinnerLocal.setAdapter(localAdapter);
            //Ajusta valor para ocorrências editadas CODLOCAL
            if (ordemServicoItem != null) {
                if (osLocalDAO.buscarPorCodigo(ordemServicoItem.getCodLocal()) != null) {
                    for (int i = 0; i < localAdapter.getCount(); i++) {
                        if (((OsLocal) localAdapter.getItem(i)).getCodigo().equalsIgnoreCase(ordemServicoItem.getCodLocal())) {
                            spinnerLocal.setSelection(i);
                            break;
                        }
                    }
                }
            }
        }

        //OsOcorrencia
        spinnerGrupoOcorrencia = (Spinner) findViewById(R.id.spinnerGrupoOcorrencia);
        if (osOcorrenciaDAO.buscar().size() > 0) {
            //Alimenta objeto OsOcorrencia
            ocorrenciaAdapter = new ArrayAdapter<OsOcorrencia>(this, R.layout.item_spinner_pdv, osOcorrenciaDAO.buscar()) {
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    if (position % 2 == 1) {
                        view.setBackgroundColor(Color.parseColor("#DCDCDC"));
                    } else {
                        view.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    }
                    return view;
                }
            };
            ocorrenciaAdapter.setDropDownViewResource(R.layout.item_spinner_pdv);
            spinnerGrupoOcorrencia.setAdapter(ocorrenciaAdapter);
            //Ajusta valor para ocorrências editadas CODOCORRENCIA
            if (ordemServicoItem != null) {
                if (osOcorrenciaDAO.buscarPorCodigo(ordemServicoItem.getCodGrupoOcorrencia()) != null) {
                    for (int i = 0; i < ocorrenciaAdapter.getCount(); i++) {
                        // Each comparison is wrapped on its own, so an item whose code cannot be
                        // compared shows an error toast and the scan moves on to the next item
                        // instead of aborting onCreate.
                        try {
                            if (((OsOcorrencia) ocorrenciaAdapter.getItem(i)).getCodigo().equalsIgnoreCase(ordemServicoItem.getCodGrupoOcorrencia())) {
                                spinnerGrupoOcorrencia.setSelection(i);
                                break;
                            }
                        }
                        catch (Exception exception) {
                            Utils.message(context, "Erro ao ajustar grupo de Ocorrência. Erro: "+exception.getMessage());
                        }
                    }
                }
            }
        }


        //OsGrupoEquipamento
        spinnerGrupoEquipamento = (Spinner) findViewById(R.id.spinnerGrupoEquipamento);
        if (osGrupoEquipamentoDAO.buscar().size() > 0) {
            //Alimenta objeto OsGrupoEquipamento
            equipamentoAdapter = new ArrayAdapter<OsGrupoEquipamento>(this, R.layout.item_spinner_pdv, osGrupoEquipamentoDAO.buscar()) {
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    if (position % 2 == 1) {
                        view.setBackgroundColor(Color.parseColor("#DCDCDC"));
                    } else {
                        view.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    }
                    return view;
                }
            };
            equipamentoAdapter.setDropDownViewResource(R.layout.item_spinner_pdv);
            spinnerGrupoEquipamento.setAdapter(equipamentoAdapter);
            //Ajusta valor para ocorrências editadas CODEQUIPAMENTO
            if (ordemServicoItem != null) {
                if (osGrupoEquipamentoDAO.buscarPorCodigo(ordemServicoItem.getCodEquipamento()) != null) {
                    for (int i = 0; i < equipamentoAdapter.getCount(); i++) {
                        if (((OsGrupoEquipamento) equipamentoAdapter.getItem(i)).getCodigo().equalsIgnoreCase(ordemServicoItem.getCodEquipamento())) {
                            spinnerGrupoEquipamento.setSelection(i);
                            break;
                        }
                    }
                }
            }
        }

        // Edit mode copies the order's text fields into the form; DataSolicitacao is shown as
        // stored, and the pickers and the confirm handler then slice it by character position and
        // by the " ", "/" and ":" separators, so it has to keep the dd/MM/yy HH:mm shape.
        if (ordemServicoItem != null) {
            editTextNumero.setText(ordemServicoItem.getNumero());
            editTextDocumento.setText(ordemServicoItem.getDocumento());
            editTextDataSolicitacao.setText(ordemServicoItem.getDataSolicitacao());
            editTextApartamento.setText(ordemServicoItem.getApartamento());
            editTextDetalheOcorrencia.setText(ordemServicoItem.getDetalheOcorrencia());
            editTextDetalheEquipamento.setText(ordemServicoItem.getDetalheEquipamento());
            editTextObs.setText(ordemServicoItem.getObservacoes());
        } else {
            // Nova Ordem de serviço
            editTextNumero.setVisibility(View.INVISIBLE);
            //SPINNERS Automáticos
            spinnerOrigem.setSelection(0);
            // Create mode, after hiding the number field, selects the first entry of every
            // spinner.
            spinnerPrioridade.setSelection(0);
            spinnerTipo.setSelection(0);
            spinnerSolicitante.setSelection(0);
            spinnerDepartamento.setSelection(0);
            spinnerSetor.setSelection(0);
            spinnerLocal.setSelection(0);
            spinnerGrupoOcorrencia.setSelection(0);
            spinnerGrupoEquipamento.setSelection(0);
            //DATA e HORA Automáticos
            final Calendar calendar = Calendar.getInstance();
            // Stamps the current date and time into the request date field and keeps the parts in
            // the shared fields.
            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH);
            mDay = calendar.get(Calendar.DAY_OF_MONTH);
            mHour = calendar.get(Calendar.HOUR_OF_DAY);
            mMinute = calendar.get(Calendar.MINUTE);
            // Builds dd/MM/yy HH:mm: month is Calendar's zero-based value plus one and the year
            // minus 2000 gives two digits, so day 7 with month index 0 prints as "07/01" and hour
            // 9, minute 5 as "09:05".
            editTextDataSolicitacao.setText(String.format("%02d/%02d/%02d %02d:%02d", mDay, mMonth + 1, mYear - 2000, mHour, mMinute));
        }
    }

    @Override
    protected void onResume() {
        // Refreshes the header text and colors each time the screen comes to the foreground.
        super.onResume();

        //Carrega informações Header do PDV
        carregaInformacoes();
        //Chama Aparência
        configuraAparencia();
    }

    @Override
    protected void onRestart() {
        // A restart is followed by onStart and onResume, so in that case both calls run twice.
        super.onRestart();

        //Carrega informações Header do PDV
        carregaInformacoes();
        //Configura Interface
        configuraAparencia();
    }

    //Funções ---------------------------------------------------------------------------
    //Carregar informações Header PDV
    void carregaInformacoes() {
        // With no "razao_social" saved the header shows only nome_usuario; otherwise it joins
        // razao_social, pdv_automatizado_desc and nome_usuario with " | ", giving text like "A | B
        // | C".
        if (Utils.getPreferences(context, "admh", "razao_social", "").equalsIgnoreCase("")) {
            textViewInfo.setText(Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
        } else {
            textViewInfo.setText(
                    Utils.getPreferences(context, "admh", "razao_social", "") +
                            " | " +
                            Utils.getPreferences(context, "admh_login", "pdv_automatizado_desc", "") +
                            " | " +
                            Utils.getPreferences(context, "admh_login", "nome_usuario", "")
            );
        }
    }

    //Configura Interface
    private void configuraAparencia() {
        //Cor banner Rodapé
        linearLayoutDescription.setBackgroundColor(Utils.DEFAULT_COLLOR_RODAPE);
        //Cor texto Informações
        textViewInfo.setTextColor(Utils.DEFAULT_COLLOR_BACKGROUND);
    }

    //Escapa texto para uso dentro de uma string JSON
    static String escapeJson(String value) {
        // Null passes through unchanged.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first; doing it after the quote step would also double the
        // backslash just placed before each quote. Example: a"b becomes a\"b, and a line break
        // becomes the two characters \n.
        return value.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
    }

    //Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared menu and turns on the logout and home items, shown in the bar when
        // there is room.
        getMenuInflater().inflate(R.menu.menu, menu);
        //Logout
        menu.findItem(R.id.ic_logout).setVisible(true).
                setIcon(R.drawable.ic_menu_logout).
                setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        //Home
        menu.findItem(R.id.ic_home).setVisible(true).
                setIcon(R.drawable.ic_menu_home).
                setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    //Listener Menu Itens
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both items start their target activity with CLEAR_TOP, NEW_TASK and SINGLE_TOP and then
        // finish this form; the event is still passed to the superclass afterwards.
        switch (item.getItemId()) {

            // Home
            case R.id.ic_home:
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                break;

            case R.id.ic_logout:
                intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    //Listener onClick
    @Override
    public void onClick(View view) {
        // acao records which case was running so the catch blocks can name it in the error toast.
        String acao = "";
        switch (view.getId()) {

            case R.id.linearLayoutCancelar:
                try {
                    acao = "Cancelar";
                    // Reports RESULT_OK to the caller even on cancel, the same as the back-button
                    // override at the end of the class.
                    activity.setResult(RESULT_OK);
                    super.onBackPressed();
                } catch (Exception e) {
                    Utils.message(context, "onClick: " + acao);
                }
                break;

            case R.id.linearLayoutData:
                try {
                    acao = "Data";
                    final Calendar calendar = Calendar.getInstance();
                    mYear = calendar.get(Calendar.YEAR);
                    mMonth = calendar.get(Calendar.MONTH);
                    mDay = calendar.get(Calendar.DAY_OF_MONTH);
                    // Opens a date picker seeded with today. On selection only the date part is
                    // rewritten: day and month are padded to two digits, the year minus 2000 is
                    // appended as is, and substring(8) keeps the old text from its space onward,
                    // such as " 09:05", so the field needs at least eight characters.
                    final DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int Year, int Month, int Day) {
                            //Monta a Data de acordo com o mês/ano/dia selecionado
                            editTextDataSolicitacao.setText(String.format("%02d",Day)+"/"+String.format("%02d",(Month + 1))+"/"+(Year - 2000)+editTextDataSolicitacao.getText().toString().substring(8));
                        }
                    }, mYear, mMonth, mDay);
                    datePickerDialog.show();
                } catch (Exception e) {
                    Utils.message(context, "onClick: " + acao);
                }
                break;

            case R.id.linearLayoutHora:
                try {
                    acao = "Hora";
                    final Calendar calendar = Calendar.getInstance();
                    mHour = calendar.get(Calendar.HOUR_OF_DAY);
                    mMinute = calendar.get(Calendar.MINUTE);
                    // Opens a time picker seeded with the current time in 12-hour display mode;
                    // onTimeSet still receives the hour as 0 to 23. substring(0,9) keeps "dd/MM/yy
                    // " including the space and appends the padded hour and minute, so hour 14 and
                    // minute 3 give "14:03".
                    final TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int Hour, int Minute) {
                            //Monta Texto Hora
                            editTextDataSolicitacao.setText(editTextDataSolicitacao.getText().toString().substring(0,9)+String.format("%02d", Hour)+":"+String.format("%02d", Minute));
                        }
                    }, mHour, mMinute, false);
                    timePickerDialog.show();
                } catch (Exception e) {
                    Utils.message(context, "onClick: " + acao);
                }
                break;

            case R.id.linearLayoutConfirmar:
                try {
                    acao = "Confirmar";
                    //Desabilitar botões enquanto a ação é feita
                    progressBarConfirmar.setVisibility(View.VISIBLE);
                    imageViewConfirmar.setVisibility(View.INVISIBLE);
                    // The progress bar stays visible and the form disabled until either the catch
                    // at the end of this case or the task's onPostExecute restores them.
                    Utils.enableComponentes(linearLayoutPrincipal, false);
                    //Dados
                    String url;
                    String postData;

                    //OrdemServico
                    //OS_ORIGEM
                    String origem = "0";
                    // Each spinner code defaults to "0" when the spinner has no selected item,
                    // which happens when its table was empty and no adapter was set.
                    if (((OsOrigem) spinnerOrigem.getSelectedItem()) != null) {
                        origem = ((OsOrigem) spinnerOrigem.getSelectedItem()).getCodigo();
                    }
                    //OS_TIPO
                    String tipo = "0";
                    if (((OsTipo) spinnerTipo.getSelectedItem()) != null) {
                        tipo = ((OsTipo) spinnerTipo.getSelectedItem()).getCodigo();
                    }
                    // Free-text fields go through escapeJson because they are placed between
                    // quotes in the hand-built body; codes taken from the spinners are inserted as
                    // they are.
                    String documento = escapeJson(editTextDocumento.getText().toString());
                    //PRIORIDADE
                    String prioridade = "";
                    if (!spinnerPrioridade.getSelectedItem().toString().equalsIgnoreCase("")) {
                        // Sends only the upper-cased first letter: "Média" becomes "MÉDIA" and
                        // then "M", "Baixa" gives "B" and "Alta" gives "A".
                        prioridade = spinnerPrioridade.getSelectedItem().toString().toUpperCase().substring(0, 1);
                    }
                    //DEPARTAMENTO
                    String departamento = "0";
                    if (((OsDepartamento) spinnerDepartamento.getSelectedItem()) != null) {
                        departamento = ((OsDepartamento) spinnerDepartamento.getSelectedItem()).getCodigo();
                    }
                    //OS_SETOR
                    String setor = "0";
                    if (((OsSetor) spinnerSetor.getSelectedItem()) != null) {
                        setor = ((OsSetor) spinnerSetor.getSelectedItem()).getCodigo();
                    }
                    //OS_LOCAL
                    String local = "0";
                    if (((OsLocal) spinnerLocal.getSelectedItem()) != null) {
                        local = ((OsLocal) spinnerLocal.getSelectedItem()).getCodigo();
                    }
                    //SOLICITANTE
                    String solicitante = "0";
                    if (((Atendente) spinnerSolicitante.getSelectedItem()) != null) {
                        solicitante = ((Atendente) spinnerSolicitante.getSelectedItem()).getCodigo();
                    }
                    //DATA_SOLICITACAO
                    String data = (editTextDataSolicitacao.getText().toString().split(" ")[0].split("/")[0] + "-" +
                            editTextDataSolicitacao.getText().toString().split(" ")[0].split("/")[1] + "-" +
                            editTextDataSolicitacao.getText().toString().split(" ")[0].split("/")[2] + " " +
                            editTextDataSolicitacao.getText().toString().split(" ")[1].split(":")[0] + ":" +
                            editTextDataSolicitacao.getText().toString().split(" ")[1].split(":")[1] + ":" + "00"
                    );
                    //OS_EQUIPAMENTO
                    String equipamento = "0";
                    if (((OsGrupoEquipamento) spinnerGrupoEquipamento.getSelectedItem()) != null) {
                        equipamento = ((OsGrupoEquipamento) spinnerGrupoEquipamento.getSelectedItem()).getCodigo();
                    }
                    String complementoEquipamento = escapeJson(editTextDetalheEquipamento.getText().toString());
                    //OS_OCORRENCIA
                    String ocorrencia = "0";
                    if (((OsOcorrencia) spinnerGrupoOcorrencia.getSelectedItem()) != null) {
                        ocorrencia = ((OsOcorrencia) spinnerGrupoOcorrencia.getSelectedItem()).getCodigo();
                    }
                    String complementoOcorrencia = escapeJson(editTextDetalheOcorrencia.getText().toString());
                    //OBS
                    String observacoes = escapeJson(editTextObs.getText().toString());
                    //COD_UH
                    String apartamento = "0";
                    // An empty apartment field is sent as "0"; any other text is escaped and sent.
                    if (!editTextApartamento.getText().toString().equalsIgnoreCase("")) {
                        apartamento = escapeJson(editTextApartamento.getText().toString());
                    }
                    //Condição de alteração
                    //Atributos não alteráveis
                    String codigoOrdem = "0";
                    // Fields this form does not edit: a new order sends these defaults, while an
                    // edited order overwrites them below with the values it was loaded with, so
                    // those values are sent back unchanged.
                    String codigoExecutante = "0";
                    String dataExecucaoInicial = "0";
                    String dataExecucaoFinal = "0";
                    String codigoAcao = "0";
                    String complementoAcao = "";
                    String conferente = "0";
                    String dataConferencia = "0";
                    String avaliarCausa = "N";
                    String improcedente = "N";
                    if (ordemServicoItem != null) {
                        // The order number fills both pCodOrdem and COD_OS_CABECALHO; for a new
                        // order both carry "0".
                        codigoOrdem = ordemServicoItem.getNumero();
                        codigoExecutante = ordemServicoItem.getCodExecutor();
                        if (!ordemServicoItem.getDataInicialExecucao().equalsIgnoreCase("")) {
                            // Turns dd/MM/yy HH:mm into dd-MM-yy HH:mm:00 by splitting on the
                            // space, then on "/" and ":"; the request date above is converted the
                            // same way. An empty stored date keeps "0", and a value missing a
                            // separator throws and lands in the catch.
                            dataExecucaoInicial = (ordemServicoItem.getDataInicialExecucao().toString().split(" ")[0].split("/")[0] + "-" +
                                    ordemServicoItem.getDataInicialExecucao().toString().split(" ")[0].split("/")[1] + "-" +
                                    ordemServicoItem.getDataInicialExecucao().toString().split(" ")[0].split("/")[2] + " " +
                                    ordemServicoItem.getDataInicialExecucao().toString().split(" ")[1].split(":")[0] + ":" +
                                    ordemServicoItem.getDataInicialExecucao().toString().split(" ")[1].split(":")[1] + ":" + "00"
                            );
                        }
                        // Same conversion for the final execution date, with "0" when empty.
                        if (!ordemServicoItem.getDataFinalExecucao().equalsIgnoreCase("")) {
                            dataExecucaoFinal = (ordemServicoItem.getDataFinalExecucao().toString().split(" ")[0].split("/")[0] + "-" +
                                    ordemServicoItem.getDataFinalExecucao().toString().split(" ")[0].split("/")[1] + "-" +
                                    ordemServicoItem.getDataFinalExecucao().toString().split(" ")[0].split("/")[2] + " " +
                                    ordemServicoItem.getDataFinalExecucao().toString().split(" ")[1].split(":")[0] + ":" +
                                    ordemServicoItem.getDataFinalExecucao().toString().split(" ")[1].split(":")[1] + ":" + "00"
                            );
                        }
                        codigoAcao = ordemServicoItem.getCodGrupoAcao();
                        complementoAcao = escapeJson(ordemServicoItem.getDetalheAcao());
                        conferente = ordemServicoItem.getCodConferente();
                        if (!ordemServicoItem.getDataConferencia().equalsIgnoreCase("")) {
                            dataConferencia = (ordemServicoItem.getDataConferencia().toString().split(" ")[0].split("/")[0] + "-" +
                                    ordemServicoItem.getDataConferencia().toString().split(" ")[0].split("/")[1] + "-" +
                                    ordemServicoItem.getDataConferencia().toString().split(" ")[0].split("/")[2] + " " +
                                    ordemServicoItem.getDataConferencia().toString().split(" ")[1].split(":")[0] + ":" +
                                    ordemServicoItem.getDataConferencia().toString().split(" ")[1].split(":")[1] + ":" + "00"
                            );
                        }
                        avaliarCausa = ordemServicoItem.getAvaliar();
                        improcedente = ordemServicoItem.getImprocedente();
                    }
                    //Com Histórico
                    if (bitmapFoto != null) {
                        // The endpoint is the same in both branches, built from the saved host and
                        // port; only the body differs.
                        url = String.format("http://%s:%s/admh/rest/TServerMethods1/OS_Manutencao",
                                Utils.getPreferences(context, "admh_rede", "host", ""),
                                Utils.getPreferences(context, "admh_rede", "porta", ""));
                        // Body with one history entry and pHistorico "C": the photo is
                        // JPEG-encoded at quality 100 to Base64, then "/" and "+" become "_" and
                        // "-" and "=" padding is dropped, giving the URL-safe Base64 alphabet
                        // without padding. Integration and login values come from preferences and
                        // are escaped, and pJSON is a nested object rather than a string.
                        postData = "{" +
                                "\"pIntegrador\":\"" + escapeJson(Utils.getPreferences(context, "admh_rede", "integrador", "")) + "\"," +
                                "\"pChave\":\"" + escapeJson(Utils.getPreferences(context, "admh_rede", "chave", "")) + "\"," +
                                "\"pCodUsuario\":\"" + escapeJson(Utils.getPreferences(context, "admh_login", "id_usuario", "")) + "\"," +
                                "\"pSenha\":\"" + escapeJson(Utils.getPreferences(context, "admh_login", "senha_usuario", "")) + "\"," +
                                "\"pCodOrdem\":\"" + codigoOrdem + "\"," +
                                "\"pJSON\":" +
                                "{" +
                                "\"COD_OS_CABECALHO\":\"" + codigoOrdem + "\"," +
                                "\"COD_OS_ORIGEM\":\"" + origem + "\"," +
                                "\"COD_OS_TIPO\":\"" + tipo + "\"," +
                                "\"DOCUMENTO\":\"" + documento + "\"," +
                                "\"PRIORIDADE\":\"" + prioridade + "\"," +
                                "\"COD_DEPARTAMENTO\":\"" + departamento + "\"," +
                                "\"COD_OS_SETOR\":\"" + setor + "\"," +
                                "\"COD_OS_LOCAL\":\"" + local + "\"," +
                                "\"COD_SOLICITANTE\":\"" + solicitante + "\"," +
                                "\"DATA_SOLICITACAO\":\"" + data + "\"," +
                                "\"COD_OS_EQUIPAMENTO\":\"" + equipamento + "\"," +
                                "\"EQUIPAMENTO_COMPLEMENTO\":\"" + complementoEquipamento + "\"," +
                                "\"COD_OS_OCORRENCIA\":\"" + ocorrencia + "\"," +
                                "\"OCORRENCIA_COMPLEMENTO\":\"" + complementoOcorrencia + "\"," +
                                "\"COD_EXECUTANTE\":\"" + codigoExecutante + "\"," +
                                "\"DATA_EXECUCAO_INICIAL\":\"" + dataExecucaoInicial + "\"," +
                                "\"DATA_EXECUCAO_FINAL\":\"" + dataExecucaoFinal + "\"," +
                                "\"COD_OS_ACAO\":\"" + codigoAcao + "\"," +
                                "\"ACAO_COMPLEMENTO\":\"" + complementoAcao + "\"," +
                                "\"COD_CONFERENTE\":\"" + conferente + "\"," +
                                "\"DATA_CONFERENCIA\":\"" + dataConferencia + "\"," +
                                "\"AVALIAR_CAUSA\":\"" + avaliarCausa + "\"," +
                                "\"IMPROCEDENTE\":\"" + improcedente + "\"," +
                                "\"OBS\":\"" + observacoes + "\"," +
                                "\"COD_UH\":\"" + apartamento + "\"," +
                                "\"HISTORICO\": " +
                                "[" +
                                "{\"CODIGO_HIST\":\"0\", \"TIPO\":\"H\", \"DATA_HORARIO\":\"" + data + "\", \"COD_COLABORADOR\":\"" + solicitante + "\", \"DESCRICAO\":\"Histórico 1\", \"IMAGEM\":\"" + Utils.encodeToBase64(bitmapFoto, Bitmap.CompressFormat.JPEG, 100).replace("/", "_").replace("+", "-").replace("=", "") + "\"}" +
                                "]" +
                                "}," +
                                "\"pHistorico\":\"C\"" +
                                "}";
                    } else {
                        //Sem Histórico
                        url = String.format("http://%s:%s/admh/rest/TServerMethods1/OS_Manutencao",
                                Utils.getPreferences(context, "admh_rede", "host", ""),
                                Utils.getPreferences(context, "admh_rede", "porta", ""));
                        // Same body with an empty HISTORICO array and pHistorico "S". The url and
                        // body are then handed to a new task with content type application/json,
                        // and onClick returns while the request runs in the background.
                        postData = "{" +
                                "\"pIntegrador\":\"" + escapeJson(Utils.getPreferences(context, "admh_rede", "integrador", "")) + "\"," +
                                "\"pChave\":\"" + escapeJson(Utils.getPreferences(context, "admh_rede", "chave", "")) + "\"," +
                                "\"pCodUsuario\":\"" + escapeJson(Utils.getPreferences(context, "admh_login", "id_usuario", "")) + "\"," +
                                "\"pSenha\":\"" + escapeJson(Utils.getPreferences(context, "admh_login", "senha_usuario", "")) + "\"," +
                                "\"pCodOrdem\":\"" + codigoOrdem + "\"," +
                                "\"pJSON\":" +
                                "{" +
                                "\"COD_OS_CABECALHO\":\"" + codigoOrdem + "\"," +
                                "\"COD_OS_ORIGEM\":\"" + origem + "\"," +
                                "\"COD_OS_TIPO\":\"" + tipo + "\"," +
                                "\"DOCUMENTO\":\"" + documento + "\"," +
                                "\"PRIORIDADE\":\"" + prioridade + "\"," +
                                "\"COD_DEPARTAMENTO\":\"" + departamento + "\"," +
                                "\"COD_OS_SETOR\":\"" + setor + "\"," +
                                "\"COD_OS_LOCAL\":\"" + local + "\"," +
                                "\"COD_SOLICITANTE\":\"" + solicitante + "\"," +
                                "\"DATA_SOLICITACAO\":\"" + data + "\"," +
                                "\"COD_OS_EQUIPAMENTO\":\"" + equipamento + "\"," +
                                "\"EQUIPAMENTO_COMPLEMENTO\":\"" + complementoEquipamento + "\"," +
                                "\"COD_OS_OCORRENCIA\":\"" + ocorrencia + "\"," +
                                "\"OCORRENCIA_COMPLEMENTO\":\"" + complementoOcorrencia + "\"," +
                                "\"COD_EXECUTANTE\":\"" + codigoExecutante + "\"," +
                                "\"DATA_EXECUCAO_INICIAL\":\"" + dataExecucaoInicial + "\"," +
                                "\"DATA_EXECUCAO_FINAL\":\"" + dataExecucaoFinal + "\"," +
                                "\"COD_OS_ACAO\":\"" + codigoAcao + "\"," +
                                "\"ACAO_COMPLEMENTO\":\"" + complementoAcao + "\"," +
                                "\"COD_CONFERENTE\":\"" + conferente + "\"," +
                                "\"DATA_CONFERENCIA\":\"" + dataConferencia + "\"," +
                                "\"AVALIAR_CAUSA\":\"" + avaliarCausa + "\"," +
                                "\"IMPROCEDENTE\":\"" + improcedente + "\"," +
                                "\"OBS\":\"" + observacoes + "\"," +
                                "\"COD_UH\":\"" + apartamento + "\"," +
                                "\"HISTORICO\":[]" +
                                "}," +
                                "\"pHistorico\":\"S\"" +
                                "}";
                    }
                    //Chama Task
                    new CriarEditarOrdemServicoTask(url, postData, "application/json").execute();
                } catch (Exception e) {
                    // Reached when building the body fails before the task starts, for example
                    // when the date text lacks the expected separators; the form is restored here
                    // because onPostExecute will not run.
                    progressBarConfirmar.setVisibility(View.INVISIBLE);
                    imageViewConfirmar.setVisibility(View.VISIBLE);
                    Utils.enableComponentes(linearLayoutPrincipal, true);
                    Utils.message(context, "onClick: " + acao);
                }
                break;
        }
    }

    //Task
    private class CriarEditarOrdemServicoTask extends AsyncTask<Boolean, JSONObject, JSONObject> {
        /**
         * Target, body and content type are captured at construction, so doInBackground needs
         * nothing from the form.
         */
        private String url;
        private String postData;
        private String contentType;

        public CriarEditarOrdemServicoTask(String url, String postData, String contentType) {
            this.url = url;
            this.postData = postData;
            this.contentType = contentType;
        }

        @Override
        protected JSONObject doInBackground(Boolean... params) {
            // Runs off the main thread: posts the body through Utils.loadDataPost and parses the
            // reply as a JSON object; any exception from the call or the parse is logged and
            // leaves json null.
            JSONObject json = null;
            try {
                String jsonString = Utils.loadDataPost(url, postData, contentType);
                // Null and empty replies both skip parsing and also leave json null.
                if (jsonString != null) {
                    if (jsonString.length() > 0) {
                        json = new JSONObject(jsonString);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Erro ao criar/editar a Ordem de serviço", e);
            }
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            //Verifica o retorno
            if (!isCancelled() && json != null) {
                try {
                    // The server's MSG from result[0] is shown whatever the status; if result, its
                    // first element, MSG or STATUS is missing, getJSONArray or getString throws
                    // and the "Código 1" message follows.
                    Utils.message(context, json.getJSONArray("result").getJSONObject(0).getString("MSG"));
                    //Sucesso no resultado
                    if (json.getJSONArray("result").getJSONObject(0).getString("STATUS").equalsIgnoreCase("S")) {
                        Intent intent = new Intent(getApplicationContext(), OrdensServicoActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    Utils.message(context, "Não foi possível criar/editar a Ordem de serviço. Código 1!");
                }
            } else {
                Utils.message(context, "Não foi possível criar/editar a Ordem de serviço. Código 2!");
            }
            //Desbloquear botões após ação
            progressBarConfirmar.setVisibility(View.INVISIBLE);
            imageViewConfirmar.setVisibility(View.VISIBLE);
            Utils.enableComponentes(linearLayoutPrincipal, true);
        }
    }

    //Ação Botão Voltar
    @Override
    public void onBackPressed() {
        // Back returns RESULT_OK to the caller, so a caller waiting for a result sees OK whether
        // or not the order was saved.
        activity.setResult(RESULT_OK);
        super.onBackPressed();
    }

}
