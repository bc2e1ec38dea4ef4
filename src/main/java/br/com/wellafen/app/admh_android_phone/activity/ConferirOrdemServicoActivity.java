/*
 * Screen for checking off a service order received through the launching Intent's "ordemServico"
 * extra: the user picks a checker from a searchable list, sets a check date and time, toggles two
 * yes/no flags, writes notes and confirms. onCreate fills the controls from that order and from
 * local DAOs, and onClick handles the six registered rows, including date and time pickers that
 * write into one shared text field in "dd/MM/yy HH:mm" form. Confirming turns the field values
 * into a JSON payload and percent-encodes it into a REST URL built from saved network and login
 * preferences. ConferirOrdemServicoTask then sends the GET off the main thread, shows the server's
 * message and, on status "S", returns to the order list.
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
import android.net.Uri;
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
import android.widget.TextView;
import android.widget.TimePicker;

import br.com.wellafen.app.admh_android_phone.HomeActivity;
import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.db.AtendenteDAO;
import br.com.wellafen.app.admh_android_phone.db.OsCampoDAO;
import br.com.wellafen.app.admh_android_phone.model.Atendente;
import br.com.wellafen.app.admh_android_phone.model.OrdemServicoItem;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * The activity is its own click listener, so onClick tells the rows apart by view id.
 */
public class ConferirOrdemServicoActivity extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener {

    private static final String TAG = ConferirOrdemServicoActivity.class.getSimpleName();

    /**
     * Root container whose controls are switched off through Utils.enableComponentes while a
     * confirmation request runs, and switched back on when it ends.
     */
    private LinearLayout linearLayoutPrincipal = null;

    private LinearLayout linearLayoutDescription = null;
    private LinearLayout linearLayoutAvaliar = null;
    private LinearLayout linearLayoutImprocedente = null;
    private LinearLayout linearLayoutConfirmar = null;
    private LinearLayout linearLayoutCancelar = null;

    private LinearLayout linearLayoutData = null;
    private LinearLayout linearLayoutHora = null;

    /**
     * Each checkbox image keeps its state in its tag as 0 or 1. The tag may be an Integer (set in
     * onCreate) or a String (set in onClick), so every read goes through toString().
     */
    private ImageView imageViewAvaliar = null;
    private ImageView imageViewImprocedente = null;

    private ImageView imageViewConfirmar = null;
    private ProgressBar progressBarConfirmar = null;

    private TextView textViewInfo = null;

    private EditText editTextDataConferencia = null;
    private EditText editTextObs = null;

    private Context context;
    private Activity activity;

    /**
     * Date and time captured each time a picker opens. The dialog callbacks read them to fill the
     * part of the field the user did not pick, and mMonth is zero-based as Calendar returns it.
     */
    private int mDay;
    private int mMonth;
    private int mYear;
    private int mHour;
    private int mMinute;

    private SearchableSpinner spinnerConferente = null;
    private ArrayAdapter conferenteAdapter = null;

    private AtendenteDAO atendenteDAO = null;
    private OsCampoDAO osCampoDAO = null;

    /**
     * Order being checked. Its number becomes both a URL segment and COD_OS_CABECALHO in the
     * payload.
     */
    private OrdemServicoItem ordemServicoItem = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // requestFeature has to run before super.onCreate and setContentView, because the
        // framework throws if a window feature is requested after content is added.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        setContentView(br.com.wellafen.app.admh_android_phone.R.layout.activity_ordem_servico_conferir);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Utils.DEFAULT_COLLOR_ACTION_BAR));
        actionBar.setCustomView(getLayoutInflater().inflate(br.com.wellafen.app.admh_android_phone.R.layout.actionbar_with_menu, null));
        Drawable icon = getResources().getDrawable( R.drawable.ic_menu);
        // SRC_ATOP tints the menu icon's shape with the action bar icon colour while keeping its
        // transparency.
        icon.setColorFilter(Utils.DEFAULT_COLLOR_ICON_FONT_ACTION_BAR, PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(icon);

        // Keeps the soft keyboard closed when the screen opens, even though it has editable
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // context must be set before carregaInformacoes runs, since that method reads preferences
        // through it.
        context = getApplicationContext();
        activity = this;

        osCampoDAO = new OsCampoDAO(this);
        atendenteDAO = new AtendenteDAO(this);

        linearLayoutPrincipal = findViewById(br.com.wellafen.app.admh_android_phone.R.id.linearLayoutPrincipal);

        linearLayoutDescription = findViewById(br.com.wellafen.app.admh_android_phone.R.id.linearLayoutDescription);

        linearLayoutAvaliar = findViewById(br.com.wellafen.app.admh_android_phone.R.id.linearLayoutAvaliar);
        linearLayoutAvaliar.setOnClickListener(this);
        linearLayoutImprocedente = findViewById(br.com.wellafen.app.admh_android_phone.R.id.linearLayoutImprocedente);
        linearLayoutImprocedente.setOnClickListener(this);
        linearLayoutConfirmar = findViewById(br.com.wellafen.app.admh_android_phone.R.id.linearLayoutConfirmar);
        linearLayoutConfirmar.setOnClickListener(this);
        linearLayoutCancelar = findViewById(br.com.wellafen.app.admh_android_phone.R.id.linearLayoutCancelar);
        linearLayoutCancelar.setOnClickListener(this);

        linearLayoutData = findViewById(br.com.wellafen.app.admh_android_phone.R.id.linearLayoutData);
        linearLayoutData.setOnClickListener(this);
        linearLayoutHora = findViewById(br.com.wellafen.app.admh_android_phone.R.id.linearLayoutHora);
        linearLayoutHora.setOnClickListener(this);

        textViewInfo = findViewById(br.com.wellafen.app.admh_android_phone.R.id.textViewInfo);

        // Needs textViewInfo, found just above, and context. onResume follows onCreate and calls
        // it again, so the header is filled twice on first launch.
        carregaInformacoes();

        Bundle bundle = getIntent().getExtras();
        // getExtras() is dereferenced directly, so the launching Intent must carry extras. A
        // missing "ordemServico" leaves ordemServicoItem null, and the prefill blocks below are
        // skipped.
        ordemServicoItem = bundle.getParcelable("ordemServico");
        editTextDataConferencia = findViewById(br.com.wellafen.app.admh_android_phone.R.id.editTextDataConferencia);
        editTextObs = findViewById(br.com.wellafen.app.admh_android_phone.R.id.editTextObs);
        imageViewConfirmar = findViewById(br.com.wellafen.app.admh_android_phone.R.id.imageViewConfirmar);
        imageViewAvaliar = findViewById(br.com.wellafen.app.admh_android_phone.R.id.imageViewAvaliar);
        imageViewImprocedente = findViewById(br.com.wellafen.app.admh_android_phone.R.id.imageViewImprocedente);
        progressBarConfirmar = findViewById(br.com.wellafen.app.admh_android_phone.R.id.progressBarConfirmar);

        // Field settings stored under codes "11" and "12" decide whether the Avaliar and
        // Improcedente rows are shown. An Exibir value of "N", in any case, removes the row from
        // the layout with GONE.
        if (osCampoDAO.buscarPorCodigo("11").getExibir().equalsIgnoreCase("N")) {
            linearLayoutAvaliar.setVisibility(LinearLayout.GONE);
        }
        if (osCampoDAO.buscarPorCodigo("12").getExibir().equalsIgnoreCase("N")) {
            linearLayoutImprocedente.setVisibility(LinearLayout.GONE);
        }

        //Conferente - INICIO
        spinnerConferente  = (SearchableSpinner) findViewById(R.id.spinnerConferente);
        // The spinner gets an adapter only when type 0 returns at least one attendant. Otherwise
        // it stays empty and Confirmar sends COD_CONFERENTE "0".
        if (atendenteDAO.buscar(0,context).size() > 0) {
            // Type 4 is preferred, but the code falls back to type 0 when type 4 yields one entry
            // or none. For example, three type-4 attendants keep 4, while a single one switches to
            // 0.
            int tipoConferente = 4;
            if (atendenteDAO.buscar(tipoConferente,context).size() <= 1) {
                tipoConferente = 0;
            }
            // ArrayAdapter shows each Atendente through its toString() in item_spinner_pdv.
            conferenteAdapter = new ArrayAdapter<Atendente>(this, R.layout.item_spinner_pdv, atendenteDAO.buscar(tipoConferente,context)) {
            };
            conferenteAdapter.setDropDownViewResource(R.layout.item_spinner_pdv);
            spinnerConferente.setAdapter(conferenteAdapter);
            spinnerConferente.setTitle("Conferente");
            spinnerConferente.setPositiveButton("OK");

            if (ordemServicoItem != null) {
                // Preselects the order's current checker. The code is first looked up in the DAO,
                // then matched case-insensitively against the adapter items; the loop does not
                // stop, so if codes repeat, the last match is selected.
                if (atendenteDAO.buscarPorCodigo(ordemServicoItem.getCodConferente(),context) != null) {
                    for (int i = 0; i < conferenteAdapter.getCount(); i++) {
                        if (((Atendente) conferenteAdapter.getItem(i)).getCodigo().equalsIgnoreCase(ordemServicoItem.getCodConferente())) {
                            spinnerConferente.setSelection(i);
                        }
                    }
                }
            }
        }
        //Conferente - FIM

        if (ordemServicoItem != null) {
            // Text is copied as stored, so Confirmar and the pickers can only handle it if it has
            // the "dd/MM/yy HH:mm" shape they split and slice by position.
            editTextDataConferencia.setText(ordemServicoItem.getDataConferencia());
            editTextObs.setText(ordemServicoItem.getObservacoes());
            // Tags start as Integer 0 and become Integer 1 only when the order's flag is "S" in
            // any case. The icon switches to the checked drawable to match.
            imageViewAvaliar.setTag(0);
            if (ordemServicoItem.getAvaliar().equalsIgnoreCase("S")) {
                imageViewAvaliar.setImageResource(R.drawable.checkbox);
                imageViewAvaliar.setTag(1);
            }
            imageViewImprocedente.setTag(0);
            if (ordemServicoItem.getImprocedente().equalsIgnoreCase("S")) {
                imageViewImprocedente.setImageResource(R.drawable.checkbox);
                imageViewImprocedente.setTag(1);
            }
        }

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
     * Builds the header from shared preferences. When "razao_social" is empty it shows only the
     * user name; otherwise it joins company name, automated POS description and user name with " |
     * ", as in "A | B | C".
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
     * Called from onResume, so these colours are set before the screen first shows and again each
     * time it returns to the foreground.
     */
    private void configuraAparencia() {
        linearLayoutDescription.setBackgroundColor(Utils.DEFAULT_COLLOR_RODAPE);
        textViewInfo.setTextColor(Utils.DEFAULT_COLLOR_BACKGROUND);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(br.com.wellafen.app.admh_android_phone.R.menu.menu, menu);
        // Both items are forced visible and shown in the action bar when there is room.
        menu.findItem(br.com.wellafen.app.admh_android_phone.R.id.ic_logout).setVisible(true).setIcon(R.drawable.ic_menu_logout).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.findItem(br.com.wellafen.app.admh_android_phone.R.id.ic_home).setVisible(true).setIcon(R.drawable.ic_menu_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case br.com.wellafen.app.admh_android_phone.R.id.ic_logout:

                Intent intent2 = new Intent(getApplicationContext(), LoginActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing LoginActivity forward and removes
                // the activities above it instead of stacking a new copy, and finish() closes this
                // screen too.
                intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent2);
                finish();

                break;

            case br.com.wellafen.app.admh_android_phone.R.id.ic_home:

                Intent intent3 = new Intent(getApplicationContext(), HomeActivity.class);
                intent3.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent3);
                finish();

                break;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case br.com.wellafen.app.admh_android_phone.R.id.linearLayoutAvaliar:

                try {
                    // Integer.valueOf over toString() reads both the Integer tag from onCreate and
                    // the String tag set here. A tag of 0 becomes checked "1"; anything else
                    // becomes unchecked "0".
                    if (Integer.valueOf(imageViewAvaliar.getTag().toString()) == 0) {
                        imageViewAvaliar.setImageResource(R.drawable.checkbox);
                        imageViewAvaliar.setTag("1");
                    } else {
                        imageViewAvaliar.setImageResource(R.drawable.uncheckbox);
                        imageViewAvaliar.setTag("0");
                    }
                } catch (Exception e) {
                    Utils.message(context, "onClick: Avaliar");
                }

                break;

            case br.com.wellafen.app.admh_android_phone.R.id.linearLayoutCancelar:

                try {
                    // Reports RESULT_OK to the caller, just as the back button does.
                    // super.onBackPressed skips this class's override and goes straight to the
                    // framework's back handling.
                    activity.setResult(RESULT_OK);
                    super.onBackPressed();
                } catch (Exception e) {
                    Utils.message(context, "onClick: Cancelar");
                }

                break;

            case br.com.wellafen.app.admh_android_phone.R.id.linearLayoutConfirmar:

                try {

                    // The button shows a spinner and the layout's controls are switched off while
                    // the request runs. The catch below and onPostExecute undo this.
                    progressBarConfirmar.setVisibility(ProgressBar.VISIBLE);
                    imageViewConfirmar.setVisibility(ImageView.INVISIBLE);
                    Utils.enableComponentes(linearLayoutPrincipal, false);

                    String codOsCabecalho = ordemServicoItem.getNumero();

                    String codConferente = "0";
                    // With no adapter or no selection, getSelectedItem returns null and the
                    // checker code is sent as "0".
                    if (((Atendente) spinnerConferente.getSelectedItem()) != null) {
                        codConferente = ((Atendente) spinnerConferente.getSelectedItem()).getCodigo();
                    }

                    // "dd/MM/yy HH:mm" -> "dd-MM-yy HH:mm:00"
                    String dataConferenciaString = "0";
                    // Splits by position on the first space, then on "/" and ":", so "05/03/24
                    // 14:30" becomes "05-03-24 14:30:00". An empty field sends "0" instead of a
                    // date, and text of another shape throws, which the catch below turns into the
                    // "Confirmar" message.
                    if (!editTextDataConferencia.getText().toString().equalsIgnoreCase("")) {
                        String dataHora = editTextDataConferencia.getText().toString();
                        String dia = dataHora.split(" ")[0].split("/")[0];
                        String mes = dataHora.split(" ")[0].split("/")[1];
                        String ano = dataHora.split(" ")[0].split("/")[2];
                        String hora = dataHora.split(" ")[1].split(":")[0];
                        String minuto = dataHora.split(" ")[1].split(":")[1];
                        dataConferenciaString = dia + "-" + mes + "-" + ano + " " + hora + ":" + minuto + ":00";
                    }

                    String avaliar = "N";
                    if (imageViewAvaliar.getTag().toString().equalsIgnoreCase("1")) {
                        avaliar = "S";
                    }

                    String improcedente = "N";
                    if (imageViewImprocedente.getTag().toString().equalsIgnoreCase("1")) {
                        improcedente = "S";
                    }

                    // escaped so that quotes and line breaks typed by the user don't break the JSON
                    String obs = CriarEditarOrdemServicoActivity.escapeJson(editTextObs.getText().toString());

                    // Path segments in order are integrator, key, user id, password, order number
                    // and the JSON payload. Uri.encode on the key, password and payload keeps
                    // characters such as "/", quotes, spaces and braces inside their own segment.
                    String url = String.format("http://%s:%s/admh/rest/TServerMethods1/OS_Conferencia/%s/%s/%s/%s/%s/%s",
                            Utils.getPreferences(context, "admh_rede", "host", ""), Utils.getPreferences(context, "admh_rede", "porta", ""),
                            Utils.getPreferences(context, "admh_rede", "integrador", ""),
                            Uri.encode(Utils.getPreferences(context, "admh_rede", "chave", "")),
                            Utils.getPreferences(context, "admh_login", "id_usuario", ""),
                            Uri.encode(Utils.getPreferences(context, "admh_login", "senha_usuario", "")),
                            codOsCabecalho,
                            Uri.encode("{\"COD_OS_CABECALHO\":\"" + codOsCabecalho + "\",\"COD_CONFERENTE\":\"" + codConferente +
                            "\",\"DATA_CONFERENCIA\":\"" + dataConferenciaString + "\",\"AVALIAR_CAUSA\":\"" + avaliar +
                            "\",\"IMPROCEDENTE\":\"" + improcedente + "\",\"OBS\":\"" + obs + "\"}"));

                    // From here on, the outcome is handled in
                    // ConferirOrdemServicoTask.onPostExecute.
                    new ConferirOrdemServicoTask(url).execute();

                } catch (Exception e) {
                    // Building the request failed, so no task will run to restore the button and
                    // layout; they are restored here.
                    progressBarConfirmar.setVisibility(ProgressBar.INVISIBLE);
                    imageViewConfirmar.setVisibility(ImageView.VISIBLE);
                    Utils.enableComponentes(linearLayoutPrincipal, true);
                    Utils.message(context, "onClick: Confirmar");
                }

                break;

            case br.com.wellafen.app.admh_android_phone.R.id.linearLayoutData:

                try {
                    // Captures the current date and time on every open, so the picker starts on
                    // today rather than on the date already in the field.
                    final Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                    mHour = c.get(Calendar.HOUR_OF_DAY);
                    mMinute = c.get(Calendar.MINUTE);

                    DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // With text present, only the date part is replaced, and substring(8)
                            // keeps the existing " HH:mm"; an empty field gets the time captured
                            // on open instead. The month is zero-based, so 1 is added, and the
                            // year is written as year - 2000, so 2024 becomes 24.
                            if (editTextDataConferencia.getText().toString().length() > 0) {
                                editTextDataConferencia.setText(String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (monthOfYear + 1)) + "/" + (year - 2000) + editTextDataConferencia.getText().toString().substring(8));
                            } else {
                                editTextDataConferencia.setText(String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (monthOfYear + 1)) + "/" + (year - 2000) + String.format(" %02d:%02d", mHour , mMinute));
                            }
                        }
                    }, mYear, mMonth, mDay);
                    datePickerDialog.show();
                } catch (Exception e) {
                    Utils.message(context, "onClick: Data");
                }

                break;

            case br.com.wellafen.app.admh_android_phone.R.id.linearLayoutHora:

                try {
                    final Calendar c2 = Calendar.getInstance();
                    mYear = c2.get(Calendar.YEAR);
                    mMonth = c2.get(Calendar.MONTH);
                    mDay = c2.get(Calendar.DAY_OF_MONTH);
                    mHour = c2.get(Calendar.HOUR_OF_DAY);
                    mMinute = c2.get(Calendar.MINUTE);

                    // Passing false shows a 12-hour clock, but onTimeSet still receives hourOfDay
                    // in 0-23, which is written as two digits.
                    TimePickerDialog  timePickerDialog = new TimePickerDialog(this, new android.app.TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            // substring(0, 9) keeps "dd/MM/yy " including the space and swaps only
                            // the time: "05/03/24 14:30" with 9:07 picked becomes "05/03/24
                            // 09:07". An empty field first gets the date captured when the dialog
                            // opened.
                            if (editTextDataConferencia.getText().toString().length() > 0) {
                                editTextDataConferencia.setText(editTextDataConferencia.getText().toString().substring(0, 9) + String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute));
                            } else {
                                editTextDataConferencia.setText(String.format("%02d/%02d/%02d ", mDay, (mMonth + 1), (mYear - 2000)) + String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute));
                            }
                        }
                    }, mHour, mMinute, false);
                    timePickerDialog.show();
                } catch (Exception e) {
                    Utils.message(context, "onClick: Hora");
                }

                break;

            case br.com.wellafen.app.admh_android_phone.R.id.linearLayoutImprocedente:

                try {
                    // Same 0/1 toggle as Avaliar, kept in imageViewImprocedente's tag.
                    if (Integer.valueOf(imageViewImprocedente.getTag().toString()) == 0) {
                        imageViewImprocedente.setImageResource(R.drawable.checkbox);
                        imageViewImprocedente.setTag("1");
                    } else {
                        imageViewImprocedente.setImageResource(R.drawable.uncheckbox);
                        imageViewImprocedente.setTag("0");
                    }
                } catch (Exception e) {
                    Utils.message(context, "onClick: Improcedente");
                }

                break;

        }

    }

    @Override
    public void onBackPressed() {
        // The caller receives RESULT_OK on back as well as on Cancelar.
        activity.setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Sends the prepared confirmation URL and turns the reply into UI feedback. onPostExecute runs
     * on the main thread, which lets it touch the activity's views directly.
     */
    private class ConferirOrdemServicoTask extends AsyncTask<Boolean, JSONObject, JSONObject> {

        String url = null;

        public ConferirOrdemServicoTask(String url) {
            this.url = url;
        }

        @Override
        protected JSONObject doInBackground(Boolean... param) {

            // Stays null when loadData returns null or an empty string, or when anything throws.
            // The exception is only logged, and onPostExecute treats null as failure.
            JSONObject json = null;

            try {
                String data = Utils.loadData(url, "GET");
                if ((data != null) && (data.length() > 0)) {
                    json = new JSONObject(data);
                }
            } catch (Exception e) {
                Log.e(TAG, "ConferirOrdemServicoTask", e);
             }

            return json;

        }

        @Override
        protected void onPostExecute(JSONObject result) {

            // A cancelled task or a null reply gives the "Código 2" message. A reply without
            // result[0] having MSG and STATUS throws and gives "Código 1".
            if ((!this.isCancelled()) && (result != null)) {
                try {

                    // The server's MSG is shown whatever the STATUS; only STATUS "S", in any case,
                    // leaves this screen.
                    Utils.message(context, result.getJSONArray("result").getJSONObject(0).getString("MSG"));

                    if (result.getJSONArray("result").getJSONObject(0).getString("STATUS").equalsIgnoreCase("S")) {
                        // Returns to the order list, reusing an existing instance through
                        // CLEAR_TOP and SINGLE_TOP, and closes this screen.
                        Intent intent = new Intent(getApplicationContext(), OrdensServicoActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }

                } catch (Exception e) {
                    Utils.message(context, "Não foi possível conferir a Ordem de serviço. Código 1!");
                }
            } else {
                Utils.message(context, "Não foi possível conferir a Ordem de serviço. Código 2!");
            }

            // Reached on every path, even after finish(), so the controls are restored whether the
            // request succeeded, failed or returned nothing.
            progressBarConfirmar.setVisibility(ProgressBar.INVISIBLE);
            imageViewConfirmar.setVisibility(ImageView.VISIBLE);
            Utils.enableComponentes(linearLayoutPrincipal, true);

        }

    }

}
