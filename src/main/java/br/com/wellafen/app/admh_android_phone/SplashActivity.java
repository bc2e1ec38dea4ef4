/*
 * Shows a splash layout and, 3000 ms after creation, builds a ping URL from the stored network
 * settings and runs PingTask on a background thread. PingTask's result picks the next screen:
 * network setup when the ping fails, data import when no local users exist, login when the
 * server's version number meets the app's minimum, or a blocking dialog otherwise. The fields set
 * in onCreate (context, activity, progressBar, usuarioDAO, the dialog) are shared by the delayed
 * runnable and the inner tasks, so onCreate must run before the runnable fires. onDestroy removes
 * the pending runnable, cancels the task and dismisses the dialog. LoginTask parses a login
 * response into preferences and routes to HomeActivity or LoginActivity.
 */
package br.com.wellafen.app.admh_android_phone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.wellafen.app.admh_android_phone.activity.ConfigurarRedeActivity;
import br.com.wellafen.app.admh_android_phone.activity.ImportarActivity;
import br.com.wellafen.app.admh_android_phone.activity.LoginActivity;
import br.com.wellafen.app.admh_android_phone.db.UsuarioDAO;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class SplashActivity extends Activity {

    private static final String TAG = "SplashActivity";

    /**
     * Created during field initialization with the no-argument constructor, so it is bound to the
     * Looper of the thread building the activity (the main thread), and the posted runnable runs
     * on the UI thread.
     */
    Handler mHideHandler = new Handler();

    Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            // Executa ping
            String url = String.format("http://%s:%s/admh/rest/TServerMethods1/Ping/%s/%s/%s/%s/%s/%s",
                    Utils.getPreferences(context, "admh_rede", "host", ""),
                    Utils.getPreferences(context, "admh_rede", "porta", ""),
                    Utils.getPreferences(context, "admh_rede", "integrador", ""),
                    Uri.encode(Utils.getPreferences(context, "admh_rede", "chave", "")),
                    "", "0", "", "");
            // The indicator is made visible just before the request starts. Every outcome
            // afterwards either finishes this activity or shows the exit dialog.
            progressBar.setVisibility(View.VISIBLE);
            // Kept in a field so that onDestroy can cancel a request that is still running.
            pingTask = new PingTask(url);
            // doInBackground runs on a worker thread, and onPostExecute then runs on the main
            // thread, where it can start activities and show the dialog.
            pingTask.execute();
        }
    };

    /**
     * Queried in PingTask.onPostExecute. A non-empty result from buscar() decides between the
     * login path and the import path.
     */
    private UsuarioDAO usuarioDAO;
    private PingTask pingTask;
    /**
     * Application context used for every preference read and write in this class.
     */
    private Context context;
    /**
     * Found in onCreate, so it is non-null by the time the delayed runnable reaches it.
     */
    private AVLoadingIndicatorView progressBar;
    /**
     * Built once in onCreate by preparaDialogSair and shown by sair with a message.
     */
    private Dialog dialogSair;
    private TextView textViewMenssagem;
    /**
     * Reference to this activity, used from the anonymous click listener and the inner tasks to
     * reach onBackPressed and getString.
     */
    private Activity activity;

    /**
     * Order matters here: setContentView must come before findViewById, and the dialog and DAO
     * must exist before the ping scheduled in onPostCreate can use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        context = getApplicationContext();
        activity = this;
        preparaDialogSair();
        progressBar = (AVLoadingIndicatorView) findViewById(R.id.progressBar);
        usuarioDAO = new UsuarioDAO(this);
    }

    /**
     * Builds the exit dialog once. It has no title and cannot be cancelled, so the back key and
     * outside touches do not close it; the OK image is the only way out.
     */
    private void preparaDialogSair() {
        dialogSair = new Dialog(this);
        // Window features must be requested before content is added, so this call has to stay
        // ahead of setContentView.
        dialogSair.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSair.setContentView(R.layout.dialog_sair);
        dialogSair.setCancelable(false);
        // Kept as a field so that sair can set the message text later without looking the view up
        // again.
        textViewMenssagem = (TextView) dialogSair.findViewById(R.id.textViewMenssagem);
        ImageView imageViewOk = (ImageView) dialogSair.findViewById(R.id.imageViewOk);
        imageViewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the default Activity behaviour this finishes the splash screen, and
                // onDestroy then dismisses the dialog.
                activity.onBackPressed();
            }
        });
    }

    /**
     * Both calls run on the main thread, so setting the text right after show() updates the
     * visible dialog before it is drawn to the user.
     */
    private void sair(String menssagem) {
        dialogSair.show();
        textViewMenssagem.setText(menssagem);
    }

    /**
     * Runs after onCreate, and again for each new instance after a recreation. Each instance
     * therefore schedules its own ping 3000 ms later.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        delayedHide(3000);
    }

    /**
     * Removing any pending copy first means that repeated calls leave at most one scheduled ping,
     * delayed from the latest call.
     */
    private void delayedHide(int delayMillis) {
        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, delayMillis);
    }

    @Override
    protected void onDestroy() {
        // Stops a ping that has not started yet from firing after the activity is gone.
        mHideHandler.removeCallbacks(mHideRunnable);
        // pingTask is still null if the activity is destroyed within the first 3000 ms.
        if (pingTask != null) {
            // With true, the worker thread is interrupted. Once cancelled, AsyncTask calls
            // onCancelled instead of onPostExecute, so no navigation happens.
            pingTask.cancel(true);
        }
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed here first.
        if (dialogSair != null && dialogSair.isShowing()) {
            dialogSair.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Fetches the ping URL with a GET, parses the body as JSON and routes the user based on the
     * result.
     */
    private class PingTask extends AsyncTask<Void, Void, JSONObject> {

        String url;

        public PingTask(String url) {
            this.url = url;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            // Stays null on a null or empty body and on any exception. onPostExecute treats null
            // as a failed ping.
            JSONObject jsonObject = null;
            try {
                String data = Utils.loadData(url, "GET");
                if (data != null && data.length() > 0) {
                    jsonObject = new JSONObject(data);
                }
            } catch (Exception e) {
            }
            // Network and parse errors are swallowed by the catch above, so the caller sees only
            // null or a parsed object.
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            try {
                // STATUS is compared ignoring case, so "s" and "S" both count as success. A null
                // object, a cancelled task or any other status goes to ConfigurarRedeActivity.
                if (!isCancelled() && jsonObject != null && jsonObject.getJSONArray("result").getJSONObject(0).getString("STATUS").equalsIgnoreCase("S")) {
                    // Users already stored locally lead to the version check and login. An empty
                    // user list means nothing has been imported yet.
                    if (usuarioDAO.buscar().size() > 0) {
                        // A server that reports no version number gets the shorter update message
                        // and cannot continue.
                        if (jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("VERSAO_WEBSERVICE_NUMERO")) {
                            String versaoWebService = jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("VERSAO_WEBSERVICE_NUMERO");
                            // Both sides are parsed as integers, so the comparison is numeric:
                            // server "12" against minimum "10" passes, and "9" against "10" fails.
                            // With plain string comparison, "9" would sort after "10". A
                            // non-numeric value throws NumberFormatException and lands in the
                            // catch.
                            if (Integer.valueOf(versaoWebService) >= Integer.valueOf(activity.getString(R.string.versao_minima_web_service))) {
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                // The same three flags are used for every route. finish()
                                // afterwards removes the splash screen, so pressing back does not
                                // return to it.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                // The formatted minimum version is shown in the message. The user
                                // can only close the app through the dialog's OK image.
                                sair("Para utilizar o aplicativo seu WebService precisa ser atualizado para a versão " + activity.getString(R.string.versao_minima_web_service_formatada) + " ou superior. Entre em contato com o Suporte do ADMH para maiores informações.");
                            }
                        } else {
                            sair("Para utilizar o aplicativo seu WebService precisa ser atualizado para a versão " + activity.getString(R.string.versao_minima_web_service_formatada) + " ou superior!");
                        }
                    } else {
                        // No local users yet, so the user is sent to import data before any login
                        // is possible.
                        Intent intent = new Intent(getApplicationContext(), ImportarActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // Reached when the ping failed, returned a non-"S" status or the task was
                    // cancelled. The user is sent to review the network settings.
                    Intent intent = new Intent(getApplicationContext(), ConfigurarRedeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {
                // Catches JSON structure errors and version parsing errors, and routes them the
                // same way as a failed ping.
                Intent intent = new Intent(getApplicationContext(), ConfigurarRedeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
            super.onPostExecute(jsonObject);
        }
    }

    /**
     * Uses the same fetch and parse as PingTask. On success it copies login data and permissions
     * into the admh_login preferences, records the login time and opens HomeActivity; on any
     * failure it returns to LoginActivity.
     */
    private class LoginTask extends AsyncTask<Void, Void, JSONObject> {

        String url;

        public LoginTask(String url) {
            this.url = url;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            // Null here means no response, an empty body or an error swallowed by the catch below.
            JSONObject jsonObject = null;
            try {
                String data = Utils.loadData(url, "GET");
                if (data != null && data.length() > 0) {
                    jsonObject = new JSONObject(data);
                }
            } catch (Exception e) {
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            try {
                // Uses the same success test as PingTask. A missing result array or missing STATUS
                // throws, and the catch sends the user back to LoginActivity.
                if (!isCancelled() && jsonObject != null && jsonObject.getJSONArray("result").getJSONObject(0).getString("STATUS").equalsIgnoreCase("S")) {

                    // Inicialização padrão para usuário autenticado
                    Utils.setPreferences(context, "admh_login", "nome_fantasia", "");
                    // These blanks, together with the line above, reset all three values, so a
                    // field absent from this response cannot keep a value from an earlier login.
                    Utils.setPreferences(context, "admh_login", "versao_webservice", "");
                    Utils.setPreferences(context, "admh_login", "versao_webservice_numero", "");

                    // Importa informações de diversos
                    if (jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("FANTASIA")) {
                        // Each of the three values is overwritten only when DIVERSOS contains its
                        // key, and otherwise keeps the blank set above.
                        Utils.setPreferences(context, "admh_login", "nome_fantasia", jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("FANTASIA").toString());
                    }
                    if (jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("VERSAO_WEBSERVICE")) {
                        Utils.setPreferences(context, "admh_login", "versao_webservice", jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("VERSAO_WEBSERVICE").toString());
                    }
                    if (jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("VERSAO_WEBSERVICE_NUMERO")) {
                        Utils.setPreferences(context, "admh_login", "versao_webservice_numero", jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("VERSAO_WEBSERVICE_NUMERO").toString());
                    }

                    // Atualiza permissôes com valores padrão para sempre "SIM"
                    Utils.setPreferences(context, "admh_login", "permissao_mapa_contas", "S");
                    // Every permission is first set to "S", and the blocks below overwrite only
                    // the keys the server sends. For example, DIVERSOS with only
                    // PERMISSAO_ABRIR_MESA "N" leaves abrir_mesa at "N" and every other permission
                    // at "S".
                    Utils.setPreferences(context, "admh_login", "permissao_analise_pedido", "S");
                    Utils.setPreferences(context, "admh_login", "permissao_previa_check_in", "S");
                    Utils.setPreferences(context, "admh_login", "permissao_lista_governanca", "S");
                    Utils.setPreferences(context, "admh_login", "permissao_extrato_visualizar", "S");
                    Utils.setPreferences(context, "admh_login", "permissao_extrato_imprimir", "S");
                    Utils.setPreferences(context, "admh_login", "permissao_lancamento_novo", "S");
                    Utils.setPreferences(context, "admh_login", "permissao_lancamento_estornar", "S");
                    Utils.setPreferences(context, "admh_login", "permissao_lancamento_transferir", "S");
                    Utils.setPreferences(context, "admh_login", "permissao_lancamento_editar_controle", "S");
                    Utils.setPreferences(context, "admh_login", "permissao_produto_editar_complemento", "S");
                    Utils.setPreferences(context, "admh_login", "permissao_recebimento_novo", "S");
                    Utils.setPreferences(context, "admh_login", "permissao_recebimento_estornar", "S");
                    Utils.setPreferences(context, "admh_login", "permissao_recebimento_transferir", "S");
                    Utils.setPreferences(context, "admh_login", "permissao_abrir_mesa", "S");
                    Utils.setPreferences(context, "admh_login", "permissao_abrir_avulsa", "S");
                    Utils.setPreferences(context, "admh_login", "permissao_fechar_unidade", "S");
                    Utils.setPreferences(context, "admh_login", "permissao_fechar_mesa", "S");
                    Utils.setPreferences(context, "admh_login", "permissao_fechar_avulsa", "S");
                    Utils.setPreferences(context, "admh_login", "permissao_selecionar_pdv_automatizado", "S");
                    Utils.setPreferences(context, "admh_login", "permissao_alterar_status_governanca", "S");
                    Utils.setPreferences(context, "admh_login", "permissao_editar_cartao", "S");
                    Utils.setPreferences(context, "admh_login", "permissao_editar_taxa_servico", "S");
                    Utils.setPreferences(context, "admh_login", "permissao_editar_taxa_iss", "S");

                    // Importa permissôes
                    if (jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_MAPA_CONTAS")) {
                        // Each block copies one server key into the matching lowercase preference,
                        // storing the server's string exactly as received.
                        Utils.setPreferences(context, "admh_login", "permissao_mapa_contas", jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_MAPA_CONTAS").toString());
                    }
                    if (jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_ANALISE_PEDIDO")) {
                        Utils.setPreferences(context, "admh_login", "permissao_analise_pedido", jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_ANALISE_PEDIDO").toString());
                    }
                    if (jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_PREVIA_CHECK_IN")) {
                        Utils.setPreferences(context, "admh_login", "permissao_previa_check_in", jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_PREVIA_CHECK_IN").toString());
                    }
                    if (jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LISTA_GOVERNANCA")) {
                        Utils.setPreferences(context, "admh_login", "permissao_lista_governanca", jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LISTA_GOVERNANCA").toString());
                    }
                    if (jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_EXTRATO_VISUALIZAR")) {
                        Utils.setPreferences(context, "admh_login", "permissao_extrato_visualizar", jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_EXTRATO_VISUALIZAR").toString());
                    }
                    if (jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_EXTRATO_IMPRIMIR")) {
                        Utils.setPreferences(context, "admh_login", "permissao_extrato_imprimir", jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_EXTRATO_IMPRIMIR").toString());
                    }
                    if (jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_NOVO")) {
                        Utils.setPreferences(context, "admh_login", "permissao_lancamento_novo", jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_NOVO").toString());
                    }
                    if (jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_ESTORNAR")) {
                        Utils.setPreferences(context, "admh_login", "permissao_lancamento_estornar", jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_ESTORNAR").toString());
                    }
                    if (jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_TRANSFERIR")) {
                        Utils.setPreferences(context, "admh_login", "permissao_lancamento_transferir", jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_TRANSFERIR").toString());
                    }
                    if (jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_EDITAR_CONTROLE")) {
                        Utils.setPreferences(context, "admh_login", "permissao_lancamento_editar_controle", jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_EDITAR_CONTROLE").toString());
                    }
                    if (jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_PRODUTO_EDITAR_COMPLEMENTO")) {
                        Utils.setPreferences(context, "admh_login", "permissao_produto_editar_complemento", jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_PRODUTO_EDITAR_COMPLEMENTO").toString());
                    }
                    if (jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_RECEBIMENTO_NOVO")) {
                        Utils.setPreferences(context, "admh_login", "permissao_recebimento_novo", jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_RECEBIMENTO_NOVO").toString());
                    }
                    if (jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_RECEBIMENTO_ESTORNAR")) {
                        Utils.setPreferences(context, "admh_login", "permissao_recebimento_estornar", jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_RECEBIMENTO_ESTORNAR").toString());
                    }
                    if (jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_RECEBIMENTO_TRANSFERIR")) {
                        Utils.setPreferences(context, "admh_login", "permissao_recebimento_transferir", jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_RECEBIMENTO_TRANSFERIR").toString());
                    }
                    if (jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_ABRIR_MESA")) {
                        Utils.setPreferences(context, "admh_login", "permissao_abrir_mesa", jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_ABRIR_MESA").toString());
                    }
                    if (jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_ABRIR_AVULSA")) {
                        Utils.setPreferences(context, "admh_login", "permissao_abrir_avulsa", jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_ABRIR_AVULSA").toString());
                    }
                    if (jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_FECHAR_UNIDADE")) {
                        Utils.setPreferences(context, "admh_login", "permissao_fechar_unidade", jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_FECHAR_UNIDADE").toString());
                    }
                    if (jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_FECHAR_MESA")) {
                        Utils.setPreferences(context, "admh_login", "permissao_fechar_mesa", jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_FECHAR_MESA").toString());
                    }
                    if (jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_FECHAR_AVULSA")) {
                        Utils.setPreferences(context, "admh_login", "permissao_fechar_avulsa", jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_FECHAR_AVULSA").toString());
                    }
                    if (jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_SELECIONAR_PDV_AUTOMATIZADO")) {
                        Utils.setPreferences(context, "admh_login", "permissao_selecionar_pdv_automatizado", jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_SELECIONAR_PDV_AUTOMATIZADO").toString());
                    }
                    if (jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_ALTERAR_STATUS_GOVERNANCA")) {
                        Utils.setPreferences(context, "admh_login", "permissao_alterar_status_governanca", jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_ALTERAR_STATUS_GOVERNANCA").toString());
                    }
                    if (jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_EDITAR_CARTAO")) {
                        // The server key PERMISSAO_LANCAMENTO_EDITAR_CARTAO is stored under the
                        // shorter preference name permissao_editar_cartao.
                        Utils.setPreferences(context, "admh_login", "permissao_editar_cartao", jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_EDITAR_CARTAO").toString());
                    }
                    if (jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_EDITAR_TAXASERVICO")) {
                        // The server key PERMISSAO_LANCAMENTO_EDITAR_TAXASERVICO maps to
                        // permissao_editar_taxa_servico.
                        Utils.setPreferences(context, "admh_login", "permissao_editar_taxa_servico", jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_EDITAR_TAXASERVICO").toString());
                    }
                    if (jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_EDITAR_ISS")) {
                        // The server key PERMISSAO_LANCAMENTO_EDITAR_ISS maps to
                        // permissao_editar_taxa_iss.
                        Utils.setPreferences(context, "admh_login", "permissao_editar_taxa_iss", jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_EDITAR_ISS").toString());
                    }

                    // Formats the current time as day/month/four-digit year with 24-hour hours and
                    // minutes, using the device's default locale and time zone.
                    String date = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date());
                    Utils.setPreferences(context, "admh", "ultimo_login", date);
                    // Only reached after every preference above has been written, so HomeActivity
                    // (from this package) starts with a complete set of permissions.
                    Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    // A failed or rejected login returns the user to the login screen instead of
                    // the network setup.
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {
                // Any exception while reading the response also returns the user to LoginActivity
                // and finishes the splash screen.
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
            super.onPostExecute(jsonObject);
        }
    }
}
