/*
 * Lists the history records of one service order, whose number arrives in the "numero" extra, and
 * reloads that list from the server on every onResume. numeroOs is shared by the list query, the
 * delete URL and the bundle passed to the editor screen, and onNewIntent replaces it. New, photo
 * and row taps all go through abreHistorico. The photo path first checks the camera permission,
 * then captures to a FileProvider file, and opens the editor from onActivityResult. Deletion runs
 * in order: the adapter callback stores the item and shows a prebuilt dialog, and the dialog's OK
 * sends the delete and reloads on success.
 */
package br.com.wellafen.app.admh_android_phone.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import br.com.wellafen.app.admh_android_phone.HomeActivity;
import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.adapter.HistoricoOrdemServicoAdapter;
import br.com.wellafen.app.admh_android_phone.model.HistoricoOrdemServicoItem;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Históricos de uma ordem de serviço: lista os registros (OS_Listar filtrado pelo número),
 * exclui um registro (OS_Historico_Excluir) e abre HistoricoOrdemServicoActivity para criar
 * (com ou sem foto) ou editar um registro.
 */
public class HistoricosOrdemServicoActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, HistoricoOrdemServicoAdapter.AdapterCallback {

    private static final String TAG = "HistoricosOrdemServicoActivity";

    /**
     * Request code for the camera intent, matched in onActivityResult; the permission request uses
     * 0 instead.
     */
    public static final int CAPTURE_IMAGE_FULLSIZE_ACTIVITY_REQUEST_CODE = 1777;

    private Context context;
    private Activity activity;

    private LinearLayout linearLayoutPrincipal;
    private LinearLayout linearLayoutDescription;
    private LinearLayout linearLayoutNovo;
    private LinearLayout linearLayoutFotografar;
    private TextView textViewInfo;
    private TextView textViewNumero;
    private TextView textViewEmptyListHistoricos;
    private ProgressBar progressBarListHistoricos;
    private ListView listViewHistoricos;
    private HistoricoOrdemServicoAdapter historicoOrdemServicoAdapter;

    /**
     * Built once in onCreate by preparaDialogExcluirHistorico and reused for every delete; it must
     * exist before the adapter can invoke onMethodCallbackExcluir.
     */
    private Dialog dialogExcluirHistorico;
    private TextView textViewMenssagem;
    /**
     * Set by onMethodCallbackExcluir just before the dialog shows, and read by the dialog's OK
     * listener to build the delete URL.
     */
    private HistoricoOrdemServicoItem historicoExcluir;

    /**
     * Starts empty; it is set from the "numero" extra in onCreate and again in onNewIntent.
     */
    private String numeroOs = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historicos_ordem_servico);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Utils.DEFAULT_COLLOR_ACTION_BAR));
        actionBar.setCustomView(getLayoutInflater().inflate(R.layout.actionbar_with_menu, null));
        Drawable icone = getResources().getDrawable(R.drawable.ic_menu);
        icone.setColorFilter(Utils.DEFAULT_COLLOR_ICON_FONT_ACTION_BAR, PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(icone);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        context = getApplicationContext();
        activity = this;

        linearLayoutPrincipal = (LinearLayout) findViewById(R.id.linearLayoutPrincipal);
        linearLayoutDescription = (LinearLayout) findViewById(R.id.linearLayoutDescription);
        linearLayoutNovo = (LinearLayout) findViewById(R.id.linearLayoutNovo);
        linearLayoutNovo.setOnClickListener(this);
        linearLayoutFotografar = (LinearLayout) findViewById(R.id.linearLayoutFotografar);
        linearLayoutFotografar.setOnClickListener(this);
        textViewInfo = (TextView) findViewById(R.id.textViewInfo);
        textViewNumero = (TextView) findViewById(R.id.textViewNumero);
        textViewEmptyListHistoricos = (TextView) findViewById(R.id.textViewEmptyListHistoricos);
        progressBarListHistoricos = (ProgressBar) findViewById(R.id.progressBarListHistoricos);

        carregaInformacoes();

        // The extras must contain "numero"; the value is used as-is in URL paths and JSON.
        numeroOs = getIntent().getExtras().getString("numero");
        textViewNumero.setText("Históricos da ordem de serviço " + numeroOs);

        listViewHistoricos = (ListView) findViewById(R.id.listViewHistoricos);
        // Starts with a null list; rows are added in atualizaHistoricos once the server replies.
        historicoOrdemServicoAdapter = new HistoricoOrdemServicoAdapter(context, this, null);
        listViewHistoricos.setAdapter(historicoOrdemServicoAdapter);
        listViewHistoricos.setOnItemClickListener(this);

        // Prepared here so that textViewMenssagem and the dialog exist before any delete tap
        // arrives.
        preparaDialogExcluirHistorico();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent instead of the one that
        // created the activity.
        setIntent(intent);
        // Volta de HistoricoOrdemServicoActivity; a lista é recarregada no onResume
        numeroOs = intent.getExtras().getString("numero");
        textViewNumero.setText("Históricos da ordem de serviço " + numeroOs);
    }

    @Override
    protected void onResume() {
        super.onResume();
        carregaInformacoes();
        configuraAparencia();
        // Reloading here refreshes the list after returning from the editor, the camera, or a new
        // intent.
        carregaHistoricos();
    }

    void carregaInformacoes() {
        if (Utils.getPreferences(context, "admh", "razao_social", "").equalsIgnoreCase("")) {
            textViewInfo.setText(Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
        } else {
            textViewInfo.setText(Utils.getPreferences(context, "admh", "razao_social", "")
                    + " | " + Utils.getPreferences(context, "admh_login", "pdv_automatizado_desc", "")
                    + " | " + Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
        }
    }

    private void configuraAparencia() {
        linearLayoutDescription.setBackgroundColor(Utils.DEFAULT_COLLOR_RODAPE);
        textViewInfo.setTextColor(Utils.DEFAULT_COLLOR_BACKGROUND);
    }

    // OS_Listar filtrado pelo número da OS; os históricos vêm em OS[0].HISTORICO[]
    void carregaHistoricos() {
        // Shows the spinner, clears any earlier empty-list message and disables the layout;
        // CarregaHistoricosTask.onPostExecute undoes this.
        progressBarListHistoricos.setVisibility(View.VISIBLE);
        textViewEmptyListHistoricos.setVisibility(View.GONE);
        textViewEmptyListHistoricos.setText("");
        Utils.enableComponentes(linearLayoutPrincipal, false);

        // Of the twenty path values, integrador and id_usuario are inserted raw, chave and
        // senha_usuario are Uri-encoded, numeroOs is the only per-request value, and the rest are
        // fixed literals.
        String url = String.format("http://%s:%s/admh/rest/TServerMethods1/OS_Listar/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s",
                Utils.getPreferences(context, "admh_rede", "host", ""),
                Utils.getPreferences(context, "admh_rede", "porta", ""),
                Utils.getPreferences(context, "admh_rede", "integrador", ""),
                Uri.encode(Utils.getPreferences(context, "admh_rede", "chave", "")),
                Utils.getPreferences(context, "admh_login", "id_usuario", ""),
                Uri.encode(Utils.getPreferences(context, "admh_login", "senha_usuario", "")),
                "S", "false", numeroOs, "1234", "0", "0", "", "0", "0", "", "0", "T", "0", "0");

        new CarregaHistoricosTask(url).execute();
    }

    private void atualizaHistoricos(JSONObject jsonObject) {
        try {
            // Cleared first, so any failure below leaves an empty list alongside the message
            // rather than stale rows.
            historicoOrdemServicoAdapter.clear();
            // Without CONTEUDO the server's MSG from result[0] is shown as the empty-list text.
            if (jsonObject.getJSONArray("result").getJSONObject(0).has("CONTEUDO")) {
                JSONObject conteudo = jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO");
                if (conteudo.has("OS") && conteudo.getJSONArray("OS").length() > 0
                        && conteudo.getJSONArray("OS").getJSONObject(0).has("HISTORICO")) {
                    JSONArray historicos = conteudo.getJSONArray("OS").getJSONObject(0).getJSONArray("HISTORICO");
                    for (int i = 0; i < historicos.length(); i++) {
                        // Each record is parsed on its own; one that throws is skipped and the
                        // rest are still listed.
                        try {
                            historicoOrdemServicoAdapter.add(new HistoricoOrdemServicoItem(historicos.getJSONObject(i)));
                        } catch (Exception e) {
                        }
                    }
                }
                // Covers both a missing OS/HISTORICO structure and a HISTORICO array with no
                // parsable records.
                if (historicoOrdemServicoAdapter.getCount() == 0) {
                    textViewEmptyListHistoricos.setVisibility(View.VISIBLE);
                    textViewEmptyListHistoricos.setText("Nenhum histórico registrado.");
                }
            } else {
                textViewEmptyListHistoricos.setVisibility(View.VISIBLE);
                textViewEmptyListHistoricos.setText(jsonObject.getJSONArray("result").getJSONObject(0).getString("MSG"));
            }
        } catch (Exception e) {
            // Reached when "result" or its first element is missing, or MSG is absent.
            textViewEmptyListHistoricos.setVisibility(View.VISIBLE);
            textViewEmptyListHistoricos.setText("Falha de conectividade com o ADMH.");
        }
        // Runs on every path, so the list view redraws after clear() even when nothing was added.
        historicoOrdemServicoAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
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
        return super.onOptionsItemSelected(item);
    }

    // Abre HistoricoOrdemServicoActivity: item null = novo registro; comFoto 1 = usa a foto tirada
    private void abreHistorico(HistoricoOrdemServicoItem item, int comFoto) {
        // The editor always receives numeroOs and comFoto, and receives historicoOrdemServico only
        // when editing.
        Bundle bundle = new Bundle();
        bundle.putString("numeroOs", numeroOs);
        bundle.putInt("comFoto", comFoto);
        if (item != null) {
            bundle.putParcelable("historicoOrdemServico", item);
        }
        Intent intent = new Intent(context, HistoricoOrdemServicoActivity.class);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void tiraFoto() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file name is fixed, so each capture overwrites the previous image.jpg in the
        // app-specific external files directory.
        File file = new File(getExternalFilesDir(null).getAbsolutePath() + File.separator + "image.jpg");
        // The camera writes through a content URI, because FileProvider maps the file under this
        // authority; getUriForFile throws if no provider matches the authority or the path.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, "br.com.wellafen.app.admh_android_phone.fileprovider", file));
        // Grants read and write access on the URI to every app that resolves ACTION_IMAGE_CAPTURE,
        // so whichever camera app the user picks can write to it.
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, FileProvider.getUriForFile(context, "br.com.wellafen.app.admh_android_phone.fileprovider", file), Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The result returns to onActivityResult under
        // CAPTURE_IMAGE_FULLSIZE_ACTIVITY_REQUEST_CODE.
        startActivityForResult(cameraIntent, CAPTURE_IMAGE_FULLSIZE_ACTIVITY_REQUEST_CODE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearLayoutNovo:
                try {
                    abreHistorico(null, 0);
                } catch (Exception e) {
                    Utils.message(context, "onClick: Novo");
                }
                break;
            case R.id.linearLayoutFotografar:
                try {
                    // A foto fica em getExternalFilesDir(null), que não exige permissão de armazenamento
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // Request code 0 is matched in onRequestPermissionsResult, which then
                        // calls tiraFoto if permission is granted.
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
                    } else {
                        tiraFoto();
                    }
                } catch (Exception e) {
                    Utils.message(context, "onClick: Novo com foto. Erro: " + e.getMessage());
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // A row tap opens the editor with the tapped record and comFoto 0.
            abreHistorico(historicoOrdemServicoAdapter.getItem(position), 0);
        } catch (Exception e) {
            Utils.message(context, "onClick: Editar");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a completed capture opens the editor, with comFoto 1; a cancelled camera or any
        // other request code does nothing.
        if (requestCode == CAPTURE_IMAGE_FULLSIZE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            try {
                abreHistorico(null, 1);
            } catch (Exception e) {
                Utils.message(context, "Falha no processamento da imagem!");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0) {
            // An empty grantResults array, as when the request is interrupted, is treated like a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    tiraFoto();
                } catch (Exception e) {
                    Utils.message(context, "Erro: " + e.getMessage());
                }
            } else {
                Utils.message(context, "Aceite as permissões para poder tirar a foto!");
            }
        }
    }

    // Chamado pelo adapter ao tocar em excluir de uma linha
    @Override
    public void onMethodCallbackExcluir(HistoricoOrdemServicoItem item, int position) {
        // Stores the record for the dialog's OK handler; the position argument is not used.
        historicoExcluir = item;
        textViewMenssagem.setText("Deseja excluir o histórico " + item.getCodigo() + " ?");
        dialogExcluirHistorico.show();
    }

    void preparaDialogExcluirHistorico() {
        dialogExcluirHistorico = new Dialog(HistoricosOrdemServicoActivity.this);
        // The dialog has no title and cannot be cancelled by back or outside touch, so only the OK
        // and cancel icons close it.
        dialogExcluirHistorico.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogExcluirHistorico.setContentView(R.layout.dialog_excluir_os);
        dialogExcluirHistorico.setCancelable(false);

        textViewMenssagem = dialogExcluirHistorico.findViewById(R.id.textViewMenssagem);

        ImageView imageViewOk = dialogExcluirHistorico.findViewById(R.id.imageViewOk);
        imageViewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide(), not dismiss(), keeps the dialog for reuse; onDestroy dismisses it.
                dialogExcluirHistorico.hide();
                progressBarListHistoricos.setVisibility(View.VISIBLE);
                Utils.enableComponentes(linearLayoutPrincipal, false);

                // Uses numeroOs both as its own path segment and inside the last segment, a small
                // JSON object with the order number and the record code, which is inserted without
                // Uri encoding.
                String url = String.format("http://%s:%s/admh/rest/TServerMethods1/OS_Historico_Excluir/%s/%s/%s/%s/%s/%s",
                        Utils.getPreferences(context, "admh_rede", "host", ""),
                        Utils.getPreferences(context, "admh_rede", "porta", ""),
                        Utils.getPreferences(context, "admh_rede", "integrador", ""),
                        Uri.encode(Utils.getPreferences(context, "admh_rede", "chave", "")),
                        Utils.getPreferences(context, "admh_login", "id_usuario", ""),
                        Uri.encode(Utils.getPreferences(context, "admh_login", "senha_usuario", "")),
                        numeroOs,
                        "{\"COD_OS_CABECALHO\":\"" + numeroOs + "\",\"CODIGO_HIST\":\"" + historicoExcluir.getCodigo() + "\"}");

                new ExcluirHistoricoTask(url).execute();
            }
        });

        ImageView imageViewCancelar = dialogExcluirHistorico.findViewById(R.id.imageViewCancelar);
        imageViewCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogExcluirHistorico.hide();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK to the caller on every back press.
        activity.setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the reused dialog so its window is not left attached to a destroyed activity.
        if (dialogExcluirHistorico != null) {
            dialogExcluirHistorico.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Fetches the list with a GET via Utils.loadData; an empty reply or any exception is swallowed
     * and yields null.
     */
    private class CarregaHistoricosTask extends AsyncTask<Boolean, JSONObject, JSONObject> {
        private String url;

        public CarregaHistoricosTask(String url) {
            this.url = url;
        }

        @Override
        protected JSONObject doInBackground(Boolean... params) {
            try {
                String resposta = Utils.loadData(url, "GET");
                if (resposta != null && resposta.length() > 0) {
                    return new JSONObject(resposta);
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // A null result means no usable reply, shown as a connectivity message; the spinner
            // and enabled state are restored in every case.
            if (!isCancelled() && jsonObject != null) {
                atualizaHistoricos(jsonObject);
            } else {
                textViewEmptyListHistoricos.setVisibility(View.VISIBLE);
                textViewEmptyListHistoricos.setText("Falha de conectividade com o ADMH.");
            }
            progressBarListHistoricos.setVisibility(View.GONE);
            Utils.enableComponentes(linearLayoutPrincipal, true);
        }
    }

    /**
     * Sends the delete with a GET; as in the list task, failures become a null result.
     */
    private class ExcluirHistoricoTask extends AsyncTask<Boolean, JSONObject, JSONObject> {
        private String url;

        public ExcluirHistoricoTask(String url) {
            this.url = url;
        }

        @Override
        protected JSONObject doInBackground(Boolean... params) {
            try {
                String resposta = Utils.loadData(url, "GET");
                if (resposta != null && resposta.length() > 0) {
                    return new JSONObject(resposta);
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // Restores the UI before handling the reply, because a successful delete calls
            // carregaHistoricos, which disables it again while reloading.
            progressBarListHistoricos.setVisibility(View.GONE);
            Utils.enableComponentes(linearLayoutPrincipal, true);
            if (!isCancelled() && jsonObject != null) {
                try {
                    // MSG from result[0] is shown whatever the status; a missing key falls into
                    // the catch and shows message 1.
                    Utils.message(context, jsonObject.getJSONArray("result").getJSONObject(0).getString("MSG"));
                    if (jsonObject.getJSONArray("result").getJSONObject(0).getString("STATUS").equalsIgnoreCase("S")) {
                        // Reloads the list only when STATUS is "S", in any letter case; any other
                        // status leaves the list unchanged.
                        carregaHistoricos();
                    }
                } catch (Exception e) {
                    Utils.message(context, "Não foi possível excluir o histórico 1!");
                }
            } else {
                // Shown when the server gave no parsable reply or the task was cancelled.
                Utils.message(context, "Não foi possível excluir o histórico 2!");
            }
        }
    }
}
