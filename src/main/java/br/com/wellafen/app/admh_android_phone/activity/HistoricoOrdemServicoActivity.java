/*
 * Lets the user create or edit one history entry of a service order: a date and time, a requester,
 * a description and an optional photo, which are posted as JSON to a REST server. Mode is chosen
 * in onCreate: when the launching intent carries a "historicoOrdemServico" parcel, the screen is
 * filled from it and Confirm edits that entry; otherwise it starts at the current time and Confirm
 * creates a new one. The photo comes from the camera app, reached through a FileProvider URI,
 * after runtime permission checks. Confirm locks the form and starts one of two AsyncTasks, whose
 * onPostExecute shows the server message, unlocks the form and, on status "S", returns to the
 * history list for the same order.
 */
package br.com.wellafen.app.admh_android_phone.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import br.com.wellafen.app.admh_android_phone.HomeActivity;
import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.db.AtendenteDAO;
import br.com.wellafen.app.admh_android_phone.model.Atendente;
import br.com.wellafen.app.admh_android_phone.model.HistoricoOrdemServicoItem;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * Handles its own clicks: onCreate registers this activity as the listener of each clickable
 * panel, and onClick dispatches on the view id.
 */
public class HistoricoOrdemServicoActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "HistoricoOrdemServicoActivity";

    /**
     * Application context from getApplicationContext(). It is used for preferences, toasts, the
     * DAO lookups and FileProvider, and must be set before carregaInformacoes first runs.
     */
    private Context context;
    /**
     * Holds this activity so setResult can be called through it from the click handler.
     */
    private Activity activity;

    /**
     * linearLayoutPrincipal is the container that Utils.enableComponentes turns off while a
     * request is running and back on afterwards. linearLayoutDescription is recolored in
     * configuraAparencia.
     */
    private LinearLayout linearLayoutPrincipal,
            linearLayoutDescription,
            linearLayoutData,
            linearLayoutHora,
            linearLayoutConfirmar,
            linearLayoutCancelar,
            linearLayoutEditar,
            linearLayoutGirar;

    private ImageView imageViewPrincipal, imageViewConfirmar;
    private RelativeLayout relativeLayoutImagem;
    private TextView textViewInfo;
    private ProgressBar progressBarConfirmar;
    private EditText editTextDataSolicitacao, editTextDescricao;
    /**
     * Date and time parts of the current moment. onCreate uses them to build the initial text, and
     * the click handlers reset them to seed the picker dialogs, so a picker opens at today or now
     * rather than at the value already in the field.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;
    /**
     * Entry being edited, taken from the intent extras; null means a new entry. It decides the
     * endpoint, the CODIGO_HIST value and the initial field contents.
     */
    private HistoricoOrdemServicoItem historicoOrdemServicoItem;
    private ArrayAdapter solicitanteAdapter;
    private AtendenteDAO atendenteDAO;
    private SearchableSpinner spinnerSolicitante;

    /**
     * Order number from the "numeroOs" extra. It is sent as both pCodOrdem and COD_OS_CABECALHO,
     * and passed back as "numero" when the list screen is reopened.
     */
    private String numeroOs = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call comes before
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historico_ordem_servico);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Utils.DEFAULT_COLLOR_ACTION_BAR));
        actionBar.setCustomView(getLayoutInflater().inflate(R.layout.actionbar_with_menu,null));
        Drawable icone = getResources().getDrawable(R.drawable.ic_menu);
        icone.setColorFilter(Utils.DEFAULT_COLLOR_ICON_FONT_ACTION_BAR, PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(icone);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Assigned before carregaInformacoes below, which reads preferences through this context.
        context = getApplicationContext();
        activity = this;
        atendenteDAO = new AtendenteDAO(HistoricoOrdemServicoActivity.this);

        //LINEAR LAYOUT
        linearLayoutPrincipal = (LinearLayout) findViewById(R.id.linearLayoutPrincipal);
        linearLayoutDescription = (LinearLayout) findViewById(R.id.linearLayoutDescription);
        linearLayoutData = (LinearLayout) findViewById(R.id.linearLayoutData);
        linearLayoutData.setOnClickListener(this);
        linearLayoutHora = (LinearLayout) findViewById(R.id.linearLayoutHora);
        linearLayoutHora.setOnClickListener(this);
        linearLayoutConfirmar = (LinearLayout) findViewById(R.id.linearLayoutConfirmar);
        linearLayoutConfirmar.setOnClickListener(this);
        linearLayoutCancelar = (LinearLayout) findViewById(R.id.linearLayoutCancelar);
        linearLayoutCancelar.setOnClickListener(this);
        relativeLayoutImagem = (RelativeLayout) findViewById(R.id.relativeLayoutImagem);
        imageViewPrincipal = (ImageView) findViewById(R.id.imageViewPrincipal);
        linearLayoutEditar = (LinearLayout) findViewById(R.id.linearLayoutEditar);
        linearLayoutEditar.setOnClickListener(this);
        linearLayoutGirar = (LinearLayout) findViewById(R.id.linearLayoutGirar);
        linearLayoutGirar.setOnClickListener(this);
        textViewInfo = (TextView) findViewById(R.id.textViewInfo);
        // Runs again in onResume, so the header text is refreshed each time the screen comes back
        // to the front.
        carregaInformacoes();

        // The extras bundle is read without a null check, so the launcher must always supply it;
        // getInt returns 0 when "comFoto" is absent.
        Bundle bundle = getIntent().getExtras();
        final int comFoto = bundle.getInt("comFoto");
        numeroOs = bundle.getString("numeroOs");
        // The presence of this parcel is what switches the screen between edit mode and new-entry
        // mode.
        historicoOrdemServicoItem = (HistoricoOrdemServicoItem) bundle.getParcelable("historicoOrdemServico");

        editTextDataSolicitacao = (EditText) findViewById(R.id.editTextDataSolicitacao);
        editTextDescricao = (EditText) findViewById(R.id.editTextDescricao);

        if (historicoOrdemServicoItem != null) {
            // An empty image string means the entry has no photo, so the ImageView is left blank;
            // otherwise the stored Base64 text is decoded into a bitmap.
            if (!historicoOrdemServicoItem.getImagem().equalsIgnoreCase("")) {
                imageViewPrincipal.setImageBitmap(Utils.decodeBase64(historicoOrdemServicoItem.getImagem()));
            }
        } else {
            // A new entry shows a photo only when the caller passed comFoto == 1, and only if
            // Utils.getBitmapFoto returns a bitmap.
            if (comFoto == 1) {
                Bitmap bitmap = Utils.getBitmapFoto(context);
                if (bitmap != null) {
                    imageViewPrincipal.setImageBitmap(bitmap);
                }
            }
        }

        imageViewConfirmar = (ImageView) findViewById(R.id.imageViewConfirmar);
        progressBarConfirmar = (ProgressBar) findViewById(R.id.progressBarConfirmar);

        //SOLICITANTE
        spinnerSolicitante = (SearchableSpinner) findViewById(R.id.spinnerSolicitante);
        // The requester spinner gets an adapter only when at least one type-0 record exists. With
        // no such records it stays empty, and Confirm's getSelectedItem cast would then fail
        // inside the Confirm try block.
        if (atendenteDAO.buscar(0, context).size() > 0) {
            //Pessoas (tipo 5) quando houver mais de uma; caso contrário, Atendentes (tipo 0)
            int tipo = (atendenteDAO.buscar(5, context).size() > 1 ? 5 : 0);
            solicitanteAdapter = new ArrayAdapter<Atendente>(this, R.layout.item_spinner_pdv, atendenteDAO.buscar(tipo, context)) {
            };
            solicitanteAdapter.setDropDownViewResource(R.layout.item_spinner_pdv);
            spinnerSolicitante.setAdapter(solicitanteAdapter);
            spinnerSolicitante.setTitle("Solicitante");
            spinnerSolicitante.setPositiveButton("OK");

            if (historicoOrdemServicoItem != null) {
                // Searches the adapter only when the collaborator code of the entry exists in the
                // local table. The loop does not stop at a match, so if several items share the
                // code, the last one ends up selected.
                if (atendenteDAO.buscarPorCodigo(historicoOrdemServicoItem.getColaborador(), context) != null) {
                    for (int i = 0; i < solicitanteAdapter.getCount(); i++) {
                        if (((Atendente) solicitanteAdapter.getItem(i)).getCodigo().equalsIgnoreCase(historicoOrdemServicoItem.getColaborador())) {
                            spinnerSolicitante.setSelection(i);
                        }
                    }
                }
            }
        }

        // Edit mode shows the stored date/time text as is. New-entry mode builds "dd/MM/yy HH:mm"
        // from now; for example, 5 March 2024 at 09:07 gives "05/03/24 09:07", with the month
        // shifted by one because Calendar months start at 0.
        if (historicoOrdemServicoItem != null) {
            editTextDataSolicitacao.setText(historicoOrdemServicoItem.getDataHora());
            editTextDescricao.setText(historicoOrdemServicoItem.getDescricao());
        } else {
            final Calendar calendar = Calendar.getInstance();
            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH);
            mDay = calendar.get(Calendar.DAY_OF_MONTH);
            mHour = calendar.get(Calendar.HOUR_OF_DAY);
            mMinute = calendar.get(Calendar.MINUTE);
            editTextDataSolicitacao.setText(String.format("%02d/%02d/%02d %02d:%02d", mDay, mMonth + 1, mYear - 2000, mHour, mMinute));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both onResume and onRestart refresh the header and colors; after a restart both
        // callbacks run, so the work is done twice.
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
     * Fills the info bar from shared preferences. With no company name stored it shows only the
     * user name; otherwise it shows "company | automated POS description | user name".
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
     * Applies the footer and background colors defined in Utils to the description strip and the
     * info text.
     */
    private void configuraAparencia() {
        linearLayoutDescription.setBackgroundColor(Utils.DEFAULT_COLLOR_RODAPE);
        textViewInfo.setTextColor(Utils.DEFAULT_COLLOR_BACKGROUND);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        // Forces the logout and home items visible, with their icons, on the shared menu resource.
        menu.findItem(R.id.ic_logout).setVisible(true).setIcon(R.drawable.ic_menu_logout).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.findItem(R.id.ic_home).setVisible(true).setIcon(R.drawable.ic_menu_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.ic_home: {
                Intent intent;
                intent = new Intent(getApplicationContext(), HomeActivity.class);
                // CLEAR_TOP with SINGLE_TOP removes the activities above an existing HomeActivity
                // in the task and reuses it. finish() also closes this screen in case it is not in
                // that stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
            }
            case R.id.ic_logout: {
                Intent intent;
                // Same clearing flags, but pointing at LoginActivity for logout.
                intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
            }
        }
        // The super call runs even after a handled item, so the base class still sees home and
        // logout selections.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Date picker: the dialog opens at today's date and replaces only the date part of the
            // field.
            case R.id.linearLayoutData: {
                try {
                    final Calendar calendar = Calendar.getInstance();
                    mYear = calendar.get(Calendar.YEAR);
                    mMonth = calendar.get(Calendar.MONTH);
                    mDay = calendar.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // Keeps everything from index 8 on, which in "dd/MM/yy HH:mm" is "
                            // HH:mm". For example, "07/03/24 14:05" with 9 April 2025 picked gives
                            // "09/04/25" + " 14:05". The year is written as year - 2000 without
                            // padding.
                            editTextDataSolicitacao.setText(
                                    String.format("%02d", dayOfMonth) + "/"
                                            + String.format("%02d", (monthOfYear + 1)) + "/"
                                            + (year - 2000) + editTextDataSolicitacao.getText().toString().substring(8)
                            );
                        }
                    }, mYear, mMonth, mDay);
                    datePickerDialog.show();
                } catch (Exception e) {
                    Utils.message(context, "onClick: Data");
                }
                break;
            }
            // Time picker: the dialog opens at the current time and replaces only the time part of
            // the field.
            case R.id.linearLayoutHora: {
                try {
                    final Calendar calendar = Calendar.getInstance();
                    mHour = calendar.get(Calendar.HOUR_OF_DAY);
                    mMinute = calendar.get(Calendar.MINUTE);
                    // The false flag asks for a 12-hour picker face, but the callback still
                    // delivers hourOfDay from 0 to 23, so the field always holds 24-hour time.
                    TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            // Keeps the first 9 characters, "dd/MM/yy " with the space. For
                            // example, "07/03/24 14:05" with 8:30 PM picked becomes "07/03/24
                            // 20:30".
                            editTextDataSolicitacao.setText(
                                    editTextDataSolicitacao.getText().toString().substring(0, 9)
                                            + String.format("%02d", hourOfDay) + ":"
                                            + String.format("%02d", minute)
                            );
                        }
                    }, mHour, mMinute, false);
                    timePickerDialog.show();
                } catch (Exception e) {
                    Utils.message(context, "onClick: Hora");
                }
                break;
            }
            case R.id.linearLayoutConfirmar: {
                try {
                    // An empty description blocks the request and only shows a message. Whitespace
                    // counts as filled.
                    if (!editTextDescricao.getText().toString().equalsIgnoreCase("")) {
                        progressBarConfirmar.setVisibility(View.VISIBLE);
                        imageViewConfirmar.setVisibility(View.INVISIBLE);
                        // The form is locked and the spinner shown before the request starts. Each
                        // path that ends the attempt must undo this: the catch below, or
                        // onPostExecute of either task.
                        Utils.enableComponentes(linearLayoutPrincipal, false);
                        String imagem;
                        if (imageViewPrincipal.getDrawable() != null) {
                            // The displayed bitmap is re-encoded as JPEG at quality 100, then
                            // mapped to the URL-safe Base64 alphabet without padding ('/' to '_',
                            // '+' to '-', '=' dropped). A drawable that is not a BitmapDrawable
                            // would fail this cast and land in the catch below.
                            imagem = Utils.encodeToBase64(((BitmapDrawable) imageViewPrincipal.getDrawable()).getBitmap(), Bitmap.CompressFormat.JPEG, 100);
                            imagem = imagem.replace("/", "_");
                            imagem = imagem.replace("+", "-");
                            imagem = imagem.replace("=", "");
                        } else {
                            imagem = "";
                        }
                        // Turns "dd/MM/yy HH:mm" into "dd-MM-yy HH:mm:00" by splitting on the
                        // space, '/' and ':'. For example, "07/03/24 14:05" becomes "07-03-24
                        // 14:05:00". Text with a different shape throws, and the catch restores
                        // the form.
                        final String dataHora = editTextDataSolicitacao.getText().toString().split(" ")[0].split("/")[0]
                                + "-" + editTextDataSolicitacao.getText().toString().split(" ")[0].split("/")[1]
                                + "-" + editTextDataSolicitacao.getText().toString().split(" ")[0].split("/")[2]
                                + " " + editTextDataSolicitacao.getText().toString().split(" ")[1].split(":")[0]
                                + ":" + editTextDataSolicitacao.getText().toString().split(" ")[1].split(":")[1] + ":00"
                                ;
                        // Requires a selected item in the spinner; if nothing is selected, this
                        // throws and is handled by the catch.
                        final String codigoColaborador = ((Atendente) spinnerSolicitante.getSelectedItem()).getCodigo().toString();

                        // Edit sends the entry's own CODIGO_HIST to OS_Historico_Editar; the
                        // new-entry branch sends "0" to OS_Historico_Novo. The two payloads are
                        // otherwise identical.
                        if (historicoOrdemServicoItem != null) {//EDITAR
                            String url = String.format("http://%s:%s/admh/rest/TServerMethods1/OS_Historico_Editar",
                                    Utils.getPreferences(context, "admh_rede", "host", ""),
                                    Utils.getPreferences(context, "admh_rede", "porta", "")
                            );
                            // The JSON is built by string concatenation. Credentials and the
                            // description pass through JSONObject.quote, which adds quotes and
                            // escapes, while the order number, date, collaborator code and image
                            // are placed inside literal quotes as they are. The image text only
                            // contains letters, digits, '-' and '_' after the mapping above.
                            String json = "{" +
                                    "\"pIntegrador\":" + JSONObject.quote(Utils.getPreferences(context, "admh_rede", "integrador", "")) + "," +
                                    "\"pChave\":" + JSONObject.quote(Utils.getPreferences(context, "admh_rede", "chave", "")) + "," +
                                    "\"pCodUsuario\":" + JSONObject.quote(Utils.getPreferences(context, "admh_login", "id_usuario", "")) + "," +
                                    "\"pSenha\":" + JSONObject.quote(Utils.getPreferences(context, "admh_login", "senha_usuario", "")) + "," +
                                    "\"pCodOrdem\":\"" + numeroOs + "\"," +
                                    "\"pJSON\":{" +
                                    "\"COD_OS_CABECALHO\":\"" + numeroOs + "\"," +
                                    "\"HISTORICO\": [" +
                                    "{" +
                                    "\"CODIGO_HIST\":\"" + historicoOrdemServicoItem.getCodigo() + "\", " +
                                    "\"TIPO\":\"H\", " +
                                    "\"DATA_HORARIO\":\"" + dataHora + "\", " +
                                    "\"COD_COLABORADOR\":\"" + codigoColaborador + "\", " +
                                    "\"DESCRICAO\":" + JSONObject.quote(editTextDescricao.getText().toString()) + ", " +
                                    "\"IMAGEM\":\"" + imagem + "\"" +
                                    "}" +
                                    "]" +
                                    "}" +
                                    "}";
                            // The task runs the POST off the main thread; the form stays locked
                            // until its onPostExecute runs.
                            EditarHistoricoOrdemServicoTask editarHistoricoOrdemServicoTask = new EditarHistoricoOrdemServicoTask(url, json, "application/json");
                            editarHistoricoOrdemServicoTask.execute();
                        } else {//NOVO
                            // Host and port come from the "admh_rede" preferences; empty values
                            // give a malformed URL. Such a URL makes the background POST fail, and
                            // the failure is reported as "... 2!".
                            String url = String.format("http://%s:%s/admh/rest/TServerMethods1/OS_Historico_Novo",
                                    Utils.getPreferences(context, "admh_rede", "host", ""),
                                    Utils.getPreferences(context, "admh_rede", "porta", "")
                            );
                            String json = "{" +
                                    "\"pIntegrador\":" + JSONObject.quote(Utils.getPreferences(context, "admh_rede", "integrador", "")) + "," +
                                    "\"pChave\":" + JSONObject.quote(Utils.getPreferences(context, "admh_rede", "chave", "")) + "," +
                                    "\"pCodUsuario\":" + JSONObject.quote(Utils.getPreferences(context, "admh_login", "id_usuario", "")) + "," +
                                    "\"pSenha\":" + JSONObject.quote(Utils.getPreferences(context, "admh_login", "senha_usuario", "")) + "," +
                                    "\"pCodOrdem\":\"" + numeroOs + "\"," +
                                    "\"pJSON\":{" +
                                    "\"COD_OS_CABECALHO\":\"" + numeroOs + "\"," +
                                    "\"HISTORICO\": [" +
                                    "{" +
                                    "\"CODIGO_HIST\":\"0\", " +
                                    "\"TIPO\":\"H\", " +
                                    "\"DATA_HORARIO\":\"" + dataHora + "\", " +
                                    "\"COD_COLABORADOR\":\"" + codigoColaborador + "\", " +
                                    "\"DESCRICAO\":" + JSONObject.quote(editTextDescricao.getText().toString()) + ", " +
                                    "\"IMAGEM\":\"" + imagem + "\"" +
                                    "}" +
                                    "]" +
                                    "}" +
                                    "}";
                            // Uses the task class whose failure messages refer to creating the
                            // entry.
                            NovoHistoricoOrdemServicoTask novoHistoricoOrdemServicoTask = new NovoHistoricoOrdemServicoTask(url, json, "application/json");
                            novoHistoricoOrdemServicoTask.execute();
                        }
                    } else {
                        Utils.message(context, "Histórico precisa ser preenchido");
                    }
                } catch (Exception e) {
                    progressBarConfirmar.setVisibility(View.INVISIBLE);
                    imageViewConfirmar.setVisibility(View.VISIBLE);
                    Utils.enableComponentes(linearLayoutPrincipal, true);
                    Utils.message(context, "onClick: Confirmar");
                }
                break;
            }
            case R.id.linearLayoutCancelar: {
                // Cancel reports RESULT_OK, the same result as the back key, so the caller cannot
                // tell a cancel from any other return. Calling super directly skips this class's
                // onBackPressed, which is why the result is set here first.
                activity.setResult(RESULT_OK);
                super.onBackPressed();
                break;
            }
            case R.id.linearLayoutEditar: {
                try {
                    // Both camera and external-storage write permission are required. The request
                    // uses code 0, which onRequestPermissionsResult checks, and the camera is
                    // launched from there once both are granted.
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    } else {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The photo is written to a fixed "image.jpg" in the app's external files
                        // directory, so each capture overwrites the previous one.
                        File file = new File(getExternalFilesDir(null).getAbsolutePath() + File.separator + "image.jpg");
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, "br.com.wellafen.app.admh_android_phone.fileprovider", file));
                        // Every activity able to handle the capture intent gets read and write
                        // access to the FileProvider URI, so whichever camera app the user picks
                        // can write the file.
                        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            context.grantUriPermission(packageName, FileProvider.getUriForFile(context, "br.com.wellafen.app.admh_android_phone.fileprovider", file), Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        // The result comes back in onActivityResult under request code 1777.
                        startActivityForResult(cameraIntent, CAPTURE_IMAGE_FULLSIZE_ACTIVITY_REQUEST_CODE);
                    }
                } catch (Exception e) {
                    Utils.message(context, "onClick: Editar. Erro: " + e.getMessage());
                }
                break;
            }
            case R.id.linearLayoutGirar: {
                try {
                    // Rotates the bitmap returned by Utils.getBitmapFoto, not the image currently
                    // on screen, by 90 degrees. A null rotated bitmap leaves the view unchanged.
                    Bitmap bitmap = Utils.rotateImage(Utils.getBitmapFoto(context), 90f);
                    if (bitmap != null) {
                        imageViewPrincipal.setImageBitmap(bitmap);
                    }
                } catch (Exception e) {
                    Utils.message(context, "onClick: Editar. Erro: " + e.getMessage());
                }
                break;
            }
        }
    }

    /**
     * Request code that ties the camera launch to its handling in onActivityResult.
     */
    public static final int CAPTURE_IMAGE_FULLSIZE_ACTIVITY_REQUEST_CODE = 1777;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful capture under this request code reloads the photo. A cancelled capture
        // leaves the current image in place.
        if (requestCode == CAPTURE_IMAGE_FULLSIZE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                try {
                    Bitmap bitmap = Utils.getBitmapFoto(context);
                    if (bitmap != null) {
                        imageViewPrincipal.setImageBitmap(bitmap);
                    }
                } catch (Exception e) {
                    Utils.message(context, "Falha no processamento da imagem!");
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 0 is the permission request made from the Edit-photo click.
        if (requestCode == 0) {
            // Index 0 is CAMERA and index 1 is WRITE_EXTERNAL_STORAGE, in the order they were
            // requested.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                try {
                    // Same camera launch as in the Edit-photo click: fixed file, FileProvider URI
                    // and a grant to each capable camera activity.
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File file = new File(getExternalFilesDir(null).getAbsolutePath() + File.separator + "image.jpg");
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, "br.com.wellafen.app.admh_android_phone.fileprovider", file));
                    List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        context.grantUriPermission(packageName, FileProvider.getUriForFile(context, "br.com.wellafen.app.admh_android_phone.fileprovider", file), Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    startActivityForResult(cameraIntent, CAPTURE_IMAGE_FULLSIZE_ACTIVITY_REQUEST_CODE);
                } catch (Exception e) {
                    Utils.message(context, "Erro: " + e.getMessage());
                }
            } else {
                // Any denial only shows this message; the user has to tap Edit again to be asked
                // again.
                Utils.message(context, "Aceite as permissões para poder tirar a foto!");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Every back press returns RESULT_OK to the caller.
        activity.setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Posts a new history entry. doInBackground turns the response body into a JSONObject;
     * onPostExecute runs on the main thread and uses the activity's fields directly.
     */
    private class NovoHistoricoOrdemServicoTask extends AsyncTask<Boolean, JSONObject, JSONObject> {
        private String url;
        private String urlParameters;
        private String contentType;

        public NovoHistoricoOrdemServicoTask(String url, String urlParameters, String contentType) {
            this.url = url;
            this.urlParameters = urlParameters;
            this.contentType = contentType;
        }

        @Override
        protected JSONObject doInBackground(Boolean... values) {
            try {
                // Network errors, an empty body and non-JSON text all end up returning null, which
                // onPostExecute reports as "... 2!".
                String resposta = Utils.loadDataPost(url, urlParameters, contentType);
                if (resposta != null && resposta.length() > 0) {
                    return new JSONObject(resposta);
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            if (!isCancelled() && jsonObject != null) {
                try {
                    // The response is expected to look like {"result":[{"MSG":...,"STATUS":...}]}.
                    // MSG is always shown; a missing key throws and is reported as "... 1!".
                    Utils.message(context, jsonObject.getJSONArray("result").getJSONObject(0).getString("MSG"));
                    // Only status "S", in any letter case, counts as success.
                    if (jsonObject.getJSONArray("result").getJSONObject(0).getString("STATUS").equalsIgnoreCase("S")) {
                        //Para voltar
                        Bundle bundle = new Bundle();
                        bundle.putString("numero", numeroOs);
                        // On success, reopens HistoricosOrdemServicoActivity with the order number
                        // under "numero". The clearing flags reuse an existing instance below this
                        // one, and finish() closes this screen.
                        Intent intent = new Intent(getApplicationContext(), HistoricosOrdemServicoActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    Utils.message(context, "Não foi possível criar o histórico 1!");
                }
            } else {
                Utils.message(context, "Não foi possível criar o histórico 2!");
            }

            // Unlocks the form on every outcome, including after finish() on success.
            progressBarConfirmar.setVisibility(View.INVISIBLE);
            imageViewConfirmar.setVisibility(View.VISIBLE);
            Utils.enableComponentes(linearLayoutPrincipal, true);
        }
    }

    /**
     * Same request and response handling as NovoHistoricoOrdemServicoTask, but with failure
     * messages about editing; it is started only in edit mode.
     */
    private class EditarHistoricoOrdemServicoTask extends AsyncTask<Boolean, JSONObject, JSONObject> {
        private String url;
        private String urlParameters;
        private String contentType;

        public EditarHistoricoOrdemServicoTask(String url, String urlParameters, String contentType) {
            this.url = url;
            this.urlParameters = urlParameters;
            this.contentType = contentType;
        }

        @Override
        protected JSONObject doInBackground(Boolean... values) {
            try {
                String resposta = Utils.loadDataPost(url, urlParameters, contentType);
                if (resposta != null && resposta.length() > 0) {
                    return new JSONObject(resposta);
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // A cancelled task or a null parse result skips the response handling.
            if (!isCancelled() && jsonObject != null) {
                try {
                    Utils.message(context, jsonObject.getJSONArray("result").getJSONObject(0).getString("MSG"));
                    // Success again requires STATUS "S" in the first element of "result".
                    if (jsonObject.getJSONArray("result").getJSONObject(0).getString("STATUS").equalsIgnoreCase("S")) {
                        //Para voltar
                        Bundle bundle = new Bundle();
                        bundle.putString("numero", numeroOs);
                        Intent intent = new Intent(getApplicationContext(), HistoricosOrdemServicoActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    Utils.message(context, "Não foi possível editar o histórico 1!");
                }
            } else {
                Utils.message(context, "Não foi possível editar o histórico 2!");
            }

            // The spinner is hidden and the form re-enabled whatever the server answered.
            progressBarConfirmar.setVisibility(View.INVISIBLE);
            imageViewConfirmar.setVisibility(View.VISIBLE);
            Utils.enableComponentes(linearLayoutPrincipal, true);
        }
    }
}
