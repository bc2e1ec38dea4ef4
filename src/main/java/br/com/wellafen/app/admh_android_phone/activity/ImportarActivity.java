/*
 * Downloads a full data import from the ADMH server and rebuilds the local admh.db database from
 * it. A tap on the import image builds a REST URL from the "admh_rede" preferences and starts
 * ImportaDadosTask. Its background step posts the request, deletes admh.db and refills each table
 * from the matching array under result[0].CONTEUDO, publishing a status line before each section.
 * Back on the UI thread, onPostExecute compares the company name in DIVERSOS with the stored one
 * and clears preference files when they differ. It then stores RETORNO as "md5", and
 * atualizaBotaoImportar shows the outcome and moves the user to LoginActivity. The DAO fields are
 * assigned only inside the background task, and onPostExecute later reads usuarioDAO.
 */
package br.com.wellafen.app.admh_android_phone.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.wellafen.app.admh_android_phone.HomeActivity;
import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.db.AtendenteDAO;
import br.com.wellafen.app.admh_android_phone.db.BandeiraDAO;
import br.com.wellafen.app.admh_android_phone.db.GrupoProdutoDAO;
import br.com.wellafen.app.admh_android_phone.db.OsAcaoDAO;
import br.com.wellafen.app.admh_android_phone.db.OsCampoDAO;
import br.com.wellafen.app.admh_android_phone.db.OsDepartamentoDAO;
import br.com.wellafen.app.admh_android_phone.db.OsGrupoEquipamentoDAO;
import br.com.wellafen.app.admh_android_phone.db.OsLocalDAO;
import br.com.wellafen.app.admh_android_phone.db.OsOcorrenciaDAO;
import br.com.wellafen.app.admh_android_phone.db.OsOrigemDAO;
import br.com.wellafen.app.admh_android_phone.db.OsSetorDAO;
import br.com.wellafen.app.admh_android_phone.db.OsTipoDAO;
import br.com.wellafen.app.admh_android_phone.db.PdvAutomatizadoDAO;
import br.com.wellafen.app.admh_android_phone.db.PdvDAO;
import br.com.wellafen.app.admh_android_phone.db.PdvProdutoDAO;
import br.com.wellafen.app.admh_android_phone.db.ProdutoDAO;
import br.com.wellafen.app.admh_android_phone.db.RecebimentoDAO;
import br.com.wellafen.app.admh_android_phone.db.TamanhoProdutoDAO;
import br.com.wellafen.app.admh_android_phone.db.TipoUHDAO;
import br.com.wellafen.app.admh_android_phone.db.UsuarioDAO;
import br.com.wellafen.app.admh_android_phone.db.UsuarioPortaImpressaoDAO;
import br.com.wellafen.app.admh_android_phone.model.Atendente;
import br.com.wellafen.app.admh_android_phone.model.Bandeira;
import br.com.wellafen.app.admh_android_phone.model.OsAcao;
import br.com.wellafen.app.admh_android_phone.model.OsCampo;
import br.com.wellafen.app.admh_android_phone.model.OsDepartamento;
import br.com.wellafen.app.admh_android_phone.model.OsGrupoEquipamento;
import br.com.wellafen.app.admh_android_phone.model.OsLocal;
import br.com.wellafen.app.admh_android_phone.model.OsOcorrencia;
import br.com.wellafen.app.admh_android_phone.model.OsOrigem;
import br.com.wellafen.app.admh_android_phone.model.OsSetor;
import br.com.wellafen.app.admh_android_phone.model.OsTipo;
import br.com.wellafen.app.admh_android_phone.model.PdvAutomatizado;
import br.com.wellafen.app.admh_android_phone.model.TipoUH;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Screen with a header of company and user information and a single import button; the view fields
 * hold the import progress UI, and the DAO fields are filled by ImportaDadosTask on its worker
 * thread.
 */
public class ImportarActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "ImportarActivity";

    /**
     * Application context taken in onCreate. Preferences, database deletion and every DAO use it,
     * including from the background task.
     */
    private Context context;

    /**
     * Root container passed to Utils.enableComponentes, which disables input while an import runs
     * and enables it again on the failure paths.
     */
    private LinearLayout linearLayoutPrincipal;
    private LinearLayout linearLayoutDescription;
    private RelativeLayout relativeLayoutImportar;
    private TextView textViewInfo;
    private TextView textViewStatus;
    private ProgressBar progressBar;
    /**
     * Acts as the import button; it is hidden while the progress bar shows, and its image switches
     * between importar_ok and importar_falha to show the result.
     */
    private ImageView imageViewImportar;

    /**
     * Each DAO below is created inside doInBackground only when its section is imported, and stays
     * null until then.
     */
    private AtendenteDAO atendenteDAO;
    private BandeiraDAO bandeiraDAO;
    private GrupoProdutoDAO grupoProdutoDAO;
    private OsAcaoDAO osAcaoDAO;
    private OsCampoDAO osCampoDAO;
    private OsDepartamentoDAO osDepartamentoDAO;
    private OsGrupoEquipamentoDAO osGrupoEquipamentoDAO;
    private OsLocalDAO osLocalDAO;
    private OsOcorrenciaDAO osOcorrenciaDAO;
    private OsOrigemDAO osOrigemDAO;
    private OsSetorDAO osSetorDAO;
    private OsTipoDAO osTipoDAO;
    private PdvDAO pdvDAO;
    private PdvAutomatizadoDAO pdvAutomatizadoDAO;
    private ProdutoDAO produtoDAO;
    private PdvProdutoDAO pdvProdutoDAO;
    private RecebimentoDAO recebimentoDAO;
    private TamanhoProdutoDAO tamanhoProdutoDAO;
    private TipoUHDAO tipoUHDAO;
    private UsuarioDAO usuarioDAO;
    private UsuarioPortaImpressaoDAO usuarioPortaImpressaoDAO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView add content
        // to the window, so this call has to stay first.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_importar);
        final ActionBar actionBar = getSupportActionBar();
        // The action bar gets the shared colour from Utils and a custom inflated view, and the
        // menu icon becomes its up indicator.
        actionBar.setBackgroundDrawable(new ColorDrawable(Utils.DEFAULT_COLLOR_ACTION_BAR));
        actionBar.setCustomView(getLayoutInflater().inflate(R.layout.actionbar_with_menu, null));
        Drawable drawable = getResources().getDrawable(R.drawable.ic_menu);
        // SRC_ATOP paints the colour only over the icon's opaque pixels, so the icon keeps its
        // shape but takes the action bar font colour.
        drawable.setColorFilter(Utils.DEFAULT_COLLOR_ICON_FONT_ACTION_BAR, PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(drawable);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        context = getApplicationContext();
        linearLayoutPrincipal = (LinearLayout) findViewById(R.id.linearLayoutPrincipal);
        linearLayoutDescription = (LinearLayout) findViewById(R.id.linearLayoutDescription);
        relativeLayoutImportar = (RelativeLayout) findViewById(R.id.relativeLayoutImportar);
        relativeLayoutImportar.setOnClickListener(this);
        textViewInfo = (TextView) findViewById(R.id.textViewInfo);
        // textViewInfo must already be found here because carregaInformacoes writes to it;
        // onResume calls it again to pick up preference changes made on other screens.
        carregaInformacoes();
        imageViewImportar = (ImageView) findViewById(R.id.imageViewImportar);
        imageViewImportar.setOnClickListener(this);
        textViewStatus = (TextView) findViewById(R.id.textViewStatus);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The progress bar stays hidden until an import starts in onClick.
        progressBar.setVisibility(View.INVISIBLE);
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
     * Applies the footer and background colours from Utils to the header strip and its text.
     */
    private void configuraAparencia(){
        linearLayoutDescription.setBackgroundColor(Utils.DEFAULT_COLLOR_RODAPE);
        textViewInfo.setTextColor(Utils.DEFAULT_COLLOR_BACKGROUND);
    }

    /**
     * Builds the header from preferences. With no stored "razao_social" (default ""), only the
     * user name shows. Otherwise it shows company, automated PDV description and user joined by "
     * | ", e.g. "ABC | Bar | user1".
     */
    void carregaInformacoes() {
        if(Utils.getPreferences(context, "admh", "razao_social", "").equalsIgnoreCase("")){
            textViewInfo.setText(Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
        }
        else {
            textViewInfo.setText(Utils.getPreferences(context, "admh", "razao_social", "") + " | " +
                    Utils.getPreferences(context, "admh_login", "pdv_automatizado_desc", "") + " | " +
                    Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewImportar:
                try {
                    // Input is disabled before the task starts so a second tap cannot start a
                    // parallel import. On success it is never enabled again, because
                    // atualizaBotaoImportar finishes the activity.
                    Utils.enableComponentes(linearLayoutPrincipal, false);

                    //Mostrando o progressBar
                    textViewStatus.setText("Coletando dados do ADMH.");
                    progressBar.setVisibility(View.VISIBLE);
                    imageViewImportar.setVisibility(View.INVISIBLE);

                    String url = String.format("http://%s:%s/admh/rest/TServerMethods1/Importacao/%s/%s/%s",
                            Utils.getPreferences(context, "admh_rede", "host", ""),
                            Utils.getPreferences(context, "admh_rede", "porta", ""),
                            Utils.getPreferences(context, "admh_rede", "integrador", ""),
                            Uri.encode(Utils.getPreferences(context, "admh_rede", "chave","")),
                            Utils.getPreferences(context, "admh", "md5", ""));

                    // The task is an inner class, so it keeps a reference to this activity and
                    // writes to its views when it finishes.
                    ImportaDadosTask importaDadosTask = new ImportaDadosTask(url);
                    importaDadosTask.execute();
                } catch (Exception e) {
                    // Restores the idle UI if building the URL or starting the task throws.
                    Utils.enableComponentes(linearLayoutPrincipal, true);
                    progressBar.setVisibility(View.INVISIBLE);
                    imageViewImportar.setVisibility(View.VISIBLE);
                    Utils.message(context, "onClick: Importar");
                }
                break;
        }
    }

    /**
     * Expects result[0] with STATUS and MSG. A STATUS of "S", compared case-insensitively, shows
     * the ok icon and records the current time as "ultimo_sincronismo". Any other status shows the
     * failure icon. In both cases it shows MSG and leaves for LoginActivity.
     */
    void atualizaBotaoImportar(JSONObject jsonObject) {
        try {
            // Without "result", the && short-circuits to the else branch, and the
            // getJSONArray("result") call after the if then throws, so the catch handles that
            // response.
            if (jsonObject.has("result")
                    && jsonObject.getJSONArray("result").getJSONObject(0).getString("STATUS").equalsIgnoreCase("S")) {
                // The progress bar stays visible and the image stays hidden on success because the
                // activity finishes a few lines later.
                imageViewImportar.setImageResource(R.drawable.importar_ok);
                // Stored in "dd/MM/yyyy HH:mm" form, which is day first with 24-hour time and no
                // seconds.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                String data_novo = dateFormat.format(new Date());
                Utils.setPreferences(context, "admh", "ultimo_sincronismo", data_novo);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
                imageViewImportar.setVisibility(View.VISIBLE);
                imageViewImportar.setImageResource(R.drawable.importar_falha);
            }
            textViewStatus.setText(jsonObject.getJSONArray("result").getJSONObject(0).getString("MSG"));
            Utils.message(context, jsonObject.getJSONArray("result").getJSONObject(0).getString("MSG"));

            // CLEAR_TOP with SINGLE_TOP reuses an existing LoginActivity in the back stack and
            // drops the activities above it. Even an import refused by the server leaves this
            // screen here.
            Intent loginActivity = new Intent(getApplicationContext(), LoginActivity.class);
            loginActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(loginActivity);
            finish();
        } catch (Exception e) {
            // Reached when result[0], STATUS or MSG is missing. The screen stays open with the
            // failure icon and input enabled again, so the user can retry.
            progressBar.setVisibility(View.INVISIBLE);
            imageViewImportar.setVisibility(View.VISIBLE);
            textViewStatus.setText("Falha ao importar dados do ADMH 2.");
            Utils.enableComponentes(linearLayoutPrincipal, true);
            imageViewImportar.setImageResource(R.drawable.importar_falha);
        }
    }

    /**
     * Background import job. Its progress type carries status strings for textViewStatus, and its
     * result is the parsed server response, or null when the body is empty or any step throws.
     */
    private class ImportaDadosTask extends AsyncTask<Void, String, JSONObject> {

        String url;

        public ImportaDadosTask(String url){
            this.url = url;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            // Stays null for an empty or null body, which sends onPostExecute to its failure
            // branch.
            JSONObject jSONObject = null;
            try {
                // All parameters travel in the URL built by onClick; only the response body is
                // used here.
                String lineJSONArray = Utils.httpPost(url);

                if (lineJSONArray != null && lineJSONArray.length() > 0) {
                    jSONObject = new JSONObject(lineJSONArray);
                    if (jSONObject.has("result")) {
                        // The database is rebuilt only for STATUS "S". Any other status returns
                        // the parsed JSON untouched, so atualizaBotaoImportar can still show the
                        // server's MSG.
                        if (jSONObject.getJSONArray("result").getJSONObject(0).getString("STATUS").equalsIgnoreCase("S")) {
                            //Limpando o banco de dados
                            publishProgress("Limpando a base de dados.");
                            // Deleting admh.db before any DAO is created means the tables hold
                            // only what this response supplies, and a section missing from
                            // CONTEUDO leaves its table without rows.
                            context.deleteDatabase("admh.db");

                            // Each section is guarded by has(), so an absent key skips that table
                            // instead of throwing. Sections are written in this fixed order, each
                            // after its own status message.
                            if (jSONObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("ATENDENTE")){
                                publishProgress("Inserindo as informações dos Atendentes.");
                                atendenteDAO = new AtendenteDAO(context);
                                // A default-constructed Atendente row is inserted before the
                                // server list. Bandeira, OsAcao, OsCampo, OsDepartamento,
                                // OsGrupoEquipamento, OsLocal, OsOcorrencia, OsOrigem, OsSetor,
                                // OsTipo, PdvAutomatizado and TipoUH do the same. The other tables
                                // receive only the server list.
                                atendenteDAO.inserir(new Atendente());
                                atendenteDAO.inserirList(jSONObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("ATENDENTE"));
                            }

                            // Unlike the other sections, the Bandeira message and default row are
                            // always written, and only the list insertion depends on the
                            // "BANDEIRA" key.
                            publishProgress("Inserindo as informações das Bandeiras.");
                            bandeiraDAO = new BandeiraDAO(context);
                            bandeiraDAO.inserir(new Bandeira());
                            if (jSONObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("BANDEIRA"))
                                bandeiraDAO.inserirList(jSONObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("BANDEIRA"));

                            if (jSONObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("OS_ACAO")) {
                                publishProgress("Inserindo as informações das OS - Ação.");
                                osAcaoDAO = new OsAcaoDAO(context);
                                osAcaoDAO.inserir(new OsAcao());
                                osAcaoDAO.inserirList(jSONObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("OS_ACAO"));
                            }

                            if (jSONObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("OS_CAMPOS")) {
                                publishProgress("Inserindo as informações das OS - Campo.");
                                osCampoDAO = new OsCampoDAO(context);
                                osCampoDAO.inserir(new OsCampo());
                                osCampoDAO.inserirList(jSONObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("OS_CAMPOS"));
                            }

                            if (jSONObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("DEPARTAMENTO")) {
                                publishProgress("Inserindo as informações dos departamentos.");
                                osDepartamentoDAO = new OsDepartamentoDAO(context);
                                osDepartamentoDAO.inserir(new OsDepartamento());
                                osDepartamentoDAO.inserirList(jSONObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("DEPARTAMENTO"));
                            }

                            if (jSONObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("OS_EQUIPAMENTO")) {
                                publishProgress("Inserindo as informações das OS - Equipamento.");
                                osGrupoEquipamentoDAO = new OsGrupoEquipamentoDAO(context);
                                osGrupoEquipamentoDAO.inserir(new OsGrupoEquipamento());
                                osGrupoEquipamentoDAO.inserirList(jSONObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("OS_EQUIPAMENTO"));
                            }

                            if (jSONObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("OS_LOCAL")) {
                                publishProgress("Inserindo as informações das OS - Local.");
                                osLocalDAO = new OsLocalDAO(context);
                                osLocalDAO.inserir(new OsLocal());
                                osLocalDAO.inserirList(jSONObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("OS_LOCAL"));
                            }

                            if (jSONObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("OS_OCORRENCIA")) {
                                publishProgress("Inserindo as informações das OS - Ocorrência.");
                                osOcorrenciaDAO = new OsOcorrenciaDAO(context);
                                osOcorrenciaDAO.inserir(new OsOcorrencia());
                                osOcorrenciaDAO.inserirList(jSONObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("OS_OCORRENCIA"));
                            }

                            if (jSONObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("OS_ORIGEM")) {
                                publishProgress("Inserindo as informações das OS - Origem.");
                                osOrigemDAO = new OsOrigemDAO(context);
                                osOrigemDAO.inserir(new OsOrigem());
                                osOrigemDAO.inserirList(jSONObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("OS_ORIGEM"));
                            }

                            if (jSONObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("OS_SETOR")) {
                                publishProgress("Inserindo as informações das OS - Setor.");
                                osSetorDAO = new OsSetorDAO(context);
                                osSetorDAO.inserir(new OsSetor());
                                osSetorDAO.inserirList(jSONObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("OS_SETOR"));
                            }

                            if (jSONObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("OS_TIPO")) {
                                publishProgress("Inserindo as informações das OS - Tipo.");
                                osTipoDAO = new OsTipoDAO(context);
                                osTipoDAO.inserir(new OsTipo());
                                osTipoDAO.inserirList(jSONObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("OS_TIPO"));
                            }

                            // This section and PDV, PRODUTO, PDV_PRODUTO, RECEBIMENTO and TAMANHO
                            // insert only the server list, with no default row first.
                            if (jSONObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("GRUPO_DE_PRODUTO")) {
                                publishProgress("Inserindo as informações dos Grupos de Produtos.");
                                grupoProdutoDAO = new GrupoProdutoDAO(context);
                                grupoProdutoDAO.inserirList(jSONObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("GRUPO_DE_PRODUTO"));
                            }

                            if (jSONObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("PDV")) {
                                publishProgress("Inserindo as informações do Pdv.");
                                pdvDAO = new PdvDAO(context);
                                pdvDAO.inserirList(jSONObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("PDV"));
                            }

                            if (jSONObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("PDV_AUTOMATIZADO")) {
                                publishProgress("Inserindo as informações do Pdv Automatizado.");
                                pdvAutomatizadoDAO = new PdvAutomatizadoDAO(context);
                                pdvAutomatizadoDAO.inserir(new PdvAutomatizado());
                                pdvAutomatizadoDAO.inserirList(jSONObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("PDV_AUTOMATIZADO"));
                            }

                            if (jSONObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("PRODUTO")) {
                                publishProgress("Inserindo as informações dos Produtos.");
                                produtoDAO = new ProdutoDAO(context);
                                produtoDAO.inserirList(jSONObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("PRODUTO"));
                            }

                            if (jSONObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("PDV_PRODUTO")) {
                                publishProgress("Inserindo as informações Pdv Produto.");
                                pdvProdutoDAO = new PdvProdutoDAO(context);
                                pdvProdutoDAO.inserirList(jSONObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("PDV_PRODUTO"));
                            }

                            if (jSONObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("RECEBIMENTO")) {
                                publishProgress("Inserindo as informações dos Recebimentos.");
                                recebimentoDAO = new RecebimentoDAO(context);
                                recebimentoDAO.inserirList(jSONObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("RECEBIMENTO"));
                            }

                            if (jSONObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("TAMANHO")){
                                publishProgress("Inserindo informações dos tamanhos de produtos.");
                                tamanhoProdutoDAO = new TamanhoProdutoDAO(context);
                                tamanhoProdutoDAO.inserirList(jSONObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("TAMANHO"));
                            }

                            if (jSONObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("TIPO_UH")) {
                                publishProgress("Inserindo as informações dos tipos de UH.");
                                tipoUHDAO = new TipoUHDAO(context);
                                tipoUHDAO.inserir(new TipoUH());
                                tipoUHDAO.inserirList(jSONObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("TIPO_UH"));
                            }
                            // USUARIO is read without a has() check. If the key is absent,
                            // getJSONArray throws, the catch below deletes the database, and the
                            // task returns null, so the whole import is reported as failed.
                            publishProgress("Inserindo as informações de usuários.");
                            // This instance is kept in the field because onPostExecute uses it to
                            // check whether the logged-in user still exists after the import.
                            usuarioDAO = new UsuarioDAO(context);
                            usuarioDAO.inserirList(jSONObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("USUARIO"));

                            if (jSONObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("USUARIO_PORTA_IMPRESSAO")) {
                                publishProgress("Inserindo as informações das portas de impressão.");
                                usuarioPortaImpressaoDAO = new UsuarioPortaImpressaoDAO(context);
                                usuarioPortaImpressaoDAO.inserirList(jSONObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONArray("USUARIO_PORTA_IMPRESSAO"));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A partial import is discarded and reported as a failure
                jSONObject = null;
                // Removing the file again discards any tables already written before the
                // exception.
                context.deleteDatabase("admh.db");
            }
            // Returns null on an empty body or any exception. Otherwise it returns the parsed
            // response, whatever its STATUS.
            return jSONObject;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Runs on the UI thread. Every publishProgress call above passes exactly one string,
            // so only values[0] is read.
            textViewStatus.setText(values[0]);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            try {
                // A null result means an empty body or an exception in doInBackground, and in the
                // exception case admh.db has already been deleted.
                if (!isCancelled() && jsonObject != null) {
                    try { //Controlando exception chamada quando for comparar a Razão Social
                        // Compares the stored company name with CONTEUDO.DIVERSOS[0].RAZAO_SOCIAL,
                        // ignoring case. On the first import the stored value is "", so they
                        // differ and the "admh" preferences are reset.
                        if (!Utils.getPreferences(context, "admh", "razao_social", "").equalsIgnoreCase(
                                jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO")
                                        .getJSONArray("DIVERSOS").getJSONObject(0).getString("RAZAO_SOCIAL").toString())){
                            // Clearing the "admh" file also drops the old md5 and
                            // ultimo_sincronismo. razao_social and md5 are written back just
                            // below, and atualizaBotaoImportar writes ultimo_sincronismo again.
                            Utils.removeFilePreferences(context, "admh");
                            // The login preferences survive a company change only if the stored
                            // id_usuario is found in the freshly imported user table; an empty
                            // id_usuario always clears them.
                            if (!Utils.getPreferences(context, "admh_login", "id_usuario", "").equalsIgnoreCase("")){
                                if (!usuarioDAO.existeUsuario(Utils.getPreferences(context, "admh_login", "id_usuario", ""))) {
                                    Utils.removeFilePreferences(context, "admh_login");
                                }
                            } else {
                                Utils.removeFilePreferences(context, "admh_login");
                            }

                            Utils.setPreferences(context, "admh", "razao_social",
                                    jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO")
                                            .getJSONArray("DIVERSOS").getJSONObject(0).getString("RAZAO_SOCIAL").toString());
                        }
                        // RETORNO becomes the md5 sent in the last URL segment of the next import.
                        // It is written after the company check so that removing the "admh" file
                        // cannot erase it.
                        Utils.setPreferences(context, "admh", "md5", jsonObject.getJSONArray("result").getJSONObject(0).getString("RETORNO").toString());
                        atualizaBotaoImportar(jsonObject);
                    }catch (Exception e){
                        // Missing DIVERSOS, RAZAO_SOCIAL or RETORNO skips the preference updates
                        // but still lets atualizaBotaoImportar show the server status and leave
                        // the screen.
                        atualizaBotaoImportar(jsonObject);
                    }
                } else {
                    // Failure path for a null result. The screen stays open with input enabled
                    // again and the failure icon.
                    textViewStatus.setText("Falha ao importar dados do ADMH 1.");
                    Utils.enableComponentes(linearLayoutPrincipal, true);
                    progressBar.setVisibility(View.INVISIBLE);
                    imageViewImportar.setVisibility(View.VISIBLE);
                    imageViewImportar.setImageResource(R.drawable.importar_falha);
                }
            } finally {
                super.onPostExecute(jsonObject);
            }
        }
    }

    /**
     * Request job that GETs the URL through Utils.loadData and routes by its answer. A parsed
     * response with STATUS "S" opens HomeActivity; anything else opens LoginActivity, and both
     * branches finish this activity.
     */
    private class LoginTask extends AsyncTask<Void, Void, JSONObject>{

        String url;

        public LoginTask(String url) {
            this.url = url;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject jSONObject = null;
            try{
                // Any exception is swallowed and leaves jSONObject null, which onPostExecute
                // treats like a refusal.
                String lineJSONArray = Utils.loadData(url, "GET");
                if (lineJSONArray != null && lineJSONArray.length() > 0)
                    jSONObject = new JSONObject(lineJSONArray);
            } catch (Exception e) {

            }
            return jSONObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            try {
                // Only a well-formed response whose result[0].STATUS is "S" reaches HomeActivity.
                // A null result or another status takes the else branch, and a missing "result"
                // array throws into the catch, which also opens LoginActivity.
                if (!isCancelled() && jsonObject != null && jsonObject.getJSONArray("result").getJSONObject(0).getString("STATUS").equalsIgnoreCase("S")) {
                    Intent loginActivity = new Intent(getApplicationContext(), HomeActivity.class);
                    // Uses the same CLEAR_TOP and SINGLE_TOP flags as the other navigations, so an
                    // existing instance of the target is reused and the screens above it are
                    // removed.
                    loginActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(loginActivity);
                    finish();
                } else {
                    Intent homeActivity = new Intent(getApplicationContext(), LoginActivity.class);
                    homeActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(homeActivity);
                    finish();
                }
            } catch (Exception e) {
                // Same target as the else branch, so a malformed response ends on the login screen
                // as well.
                Intent homeActivity = new Intent(getApplicationContext(), LoginActivity.class);
                homeActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(homeActivity);
                finish();
            } finally {
                super.onPostExecute(jsonObject);
            }
        }
    }
}
