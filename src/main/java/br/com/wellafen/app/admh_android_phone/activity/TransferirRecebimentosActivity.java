/*
 * Lets the user pick payments from a list and move them to another open account through a remote
 * REST call. onCreate reads the payments and the source account from the intent extras, fills the
 * list adapter and starts CarregaContasTask. That task's reply goes to carregarContasAbertas,
 * which builds the destination spinner and, when a source account was passed, preselects a
 * destination. Tapping OK packs the adapter's selected payments into a JSON batch and runs
 * EnviaComandoTask, which shows the server message and then either closes the screen or re-enables
 * the form. The form stays disabled between the tap and the reply; cancel, back and a successful
 * transfer return RESULT_OK, while a missing or unreadable reply returns RESULT_CANCELED.
 */
package br.com.wellafen.app.admh_android_phone.activity;

import android.app.Activity;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import br.com.wellafen.app.admh_android_phone.HomeActivity;
import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.adapter.ExtratoPagamentosCompletoAdapter;
import br.com.wellafen.app.admh_android_phone.model.ContaDestinoItem;
import br.com.wellafen.app.admh_android_phone.model.PagamentoItem;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles two kinds of taps: taps on list rows, which toggle one payment's selection, and taps on
 * the OK, Cancel and select-all views. The two AsyncTask inner classes report back into the same
 * view fields.
 */
public class TransferirRecebimentosActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Maps the sub-account radio choice to the code sent to the server. Index 0 is used when the
     * hospede button is checked and index 1 otherwise.
     */
    private static final ArrayList<String> TIPO_SUB_CONTA = new ArrayList<>(Arrays.asList("H", "A"));
    private static final String TAG = "TransferirRecebimentosActivity";
    private Context context; // Contexto da aplicação
    private Activity activity;

    private TextView textViewInfo, textViewData, textViewNumeroConta, textViewNomeSubConta; // TextViews
    private LinearLayout linearLayoutPrincipal, linearLayoutDescription; // LinearLayout que recebe o fundo cinza
    private ImageView imageViewOk, imageViewTipo, imageViewTodosPagamentos; // ImageViews
    private RelativeLayout relativeLayoutOk, relativeLayoutCancelar; // RelativeLayout de Ok e Cancelar
    private ProgressBar progressBar;
    private ExtratoPagamentosCompletoAdapter extratoPagamentosCompletoAdapter;
    private ListView listViewPagamentos;

    private EditText editTextMotivo;
    /**
     * Filled only by carregarContasAbertas, with accounts whose ID_CONTA is above zero. It backs
     * the destination spinner adapter, so its order is the spinner order.
     */
    private List<ContaDestinoItem> listcontaDestino = new ArrayList<>();
    private Spinner spinnerContaDestino;
    private ArrayAdapter contaDestinoAdapter;
    private RadioGroup radioGroupSubConta;

    /**
     * Defaults for the source account. onCreate replaces all six with the intent extras. A contaId
     * of "0" makes carregarContasAbertas skip destination preselection, and controle is compared
     * with destination account numbers.
     */
    private String contaId = "0";
    private String subConta = "H";
    private String controle = "0";
    private String numeroConta = "0";
    private String tipoConta = "";
    private String nomeSubConta = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The action bar feature has to be requested before any content is set, which is why this
        // comes ahead of super.onCreate and setContentView.
        getWindow().requestFeature(WindowCompat.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transferir_recebimentos);
        // Configura a ActionBar
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Utils.DEFAULT_COLLOR_ACTION_BAR));
        actionBar.setCustomView(getLayoutInflater().inflate(R.layout.actionbar_with_menu, null));
        // The menu drawable is tinted with the shared action bar icon colour and then used as the
        // up indicator.
        Drawable icon = getResources().getDrawable(R.drawable.ic_menu);
        icon.setColorFilter(Utils.DEFAULT_COLLOR_ICON_FONT_ACTION_BAR, PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(icon);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // Oculta o teclado ao inicio da atividade

        context = getApplicationContext(); // Recupera o contexto da aplicação
        activity = this;
        linearLayoutPrincipal = (LinearLayout) findViewById(R.id.linearLayoutPrincipal);
        linearLayoutDescription = (LinearLayout) findViewById(R.id.linearLayoutDescription);
        relativeLayoutOk = (RelativeLayout) findViewById(R.id.relativeLayoutOk);
        relativeLayoutOk.setOnClickListener(this);
        relativeLayoutCancelar = (RelativeLayout) findViewById(R.id.relativeLayoutCancelar);
        relativeLayoutCancelar.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // The caller passes the payment list and the source account data; the field defaults
        // declared above are overwritten here.
        Bundle loBundle = getIntent().getExtras(); // Recupera os dados passados para a activity
        ArrayList<PagamentoItem> listaPagamentos = loBundle.getParcelableArrayList("listaPagamentos"); // Recupera a lista de pagamentos
        contaId = loBundle.getString("contaId");
        subConta = loBundle.getString("subConta");
        controle = loBundle.getString("controle");
        numeroConta = loBundle.getString("numeroConta");
        tipoConta = loBundle.getString("tipoConta");
        nomeSubConta = loBundle.getString("nomeSubConta");

        textViewInfo = (TextView) findViewById(R.id.textViewInfo);
        textViewData = (TextView) findViewById(R.id.textViewData);
        // Called only after context and textViewInfo are assigned, since it reads preferences
        // through context and writes into textViewInfo.
        carregaInformacoes();
        textViewNumeroConta = (TextView) findViewById(R.id.textViewNumeroConta);
        textViewNumeroConta.setText(numeroConta);
        textViewNomeSubConta = (TextView) findViewById(R.id.textViewNomeSubConta);
        textViewNomeSubConta.setText(nomeSubConta);

        imageViewTipo = (ImageView) findViewById(R.id.imageViewTipo);
        // The icon is picked from the lowercased prefix of the account type: "Mesa 4" shows the
        // mesa image, "Unidade 2" the unidade image, and anything else the avulsa image.
        if (tipoConta.toString().toLowerCase().startsWith("mesa")) {
            imageViewTipo.setImageResource(R.drawable.mesa);
        } else if (tipoConta.toString().toLowerCase().startsWith("unidade")) {
            imageViewTipo.setImageResource(R.drawable.unidade);
        } else {
            imageViewTipo.setImageResource(R.drawable.avulsa);
        }

        spinnerContaDestino = (Spinner) findViewById(R.id.spinnerContaDestino);
        editTextMotivo = (EditText) findViewById(R.id.editTextMotivo);
        imageViewOk = (ImageView) findViewById(R.id.imageViewOk);
        radioGroupSubConta = (RadioGroup) findViewById(R.id.radioGroupSubConta);
        // Preselects the target sub-account from the incoming one: "A" or "a" checks the agente
        // button, and any other value checks the hospede button.
        if (subConta.equalsIgnoreCase("A")) {
            radioGroupSubConta.check(R.id.radioButtonAgente);
        } else {
            radioGroupSubConta.check(R.id.radioButtonHospede);
        }

        imageViewTodosPagamentos = (ImageView) findViewById(R.id.imageViewTodosPagamentos);
        // The tag holds the select-all state as "0" or "1". onClick reads it to decide whether to
        // select or clear every payment, and carregarContasAbertas may set it to "1".
        imageViewTodosPagamentos.setTag("0");
        imageViewTodosPagamentos.setOnClickListener(this);
        // Cria a lista com os itens de recebimento
        listViewPagamentos = (ListView) findViewById(R.id.listViewPagamentos);
        // The adapter keeps each PagamentoItem's isSelected flag. onItemClick, the select-all
        // toggle and the OK handler all work on that same state.
        extratoPagamentosCompletoAdapter = new ExtratoPagamentosCompletoAdapter(context, listaPagamentos);
        listViewPagamentos.setAdapter(extratoPagamentosCompletoAdapter);
        listViewPagamentos.setOnItemClickListener(this);
        registerForContextMenu(listViewPagamentos);

        // Builds the account-listing request from the saved network and login preferences. The key
        // and password go through Uri.encode so reserved characters in them stay inside their own
        // path segment.
        String loUrl = String.format("http://%s:%s/admh/rest/TServerMethods1/listar_contas/%s/%s/%s/%s/T/T",
                Utils.getPreferences(context, "admh_rede", "host", ""), // 0
                Utils.getPreferences(context, "admh_rede", "porta", ""), // 1
                Utils.getPreferences(context, "admh_rede", "integrador", ""), // 2
                Uri.encode(Utils.getPreferences(context, "admh_rede", "chave", "")), // 3
                Utils.getPreferences(context, "admh_login", "id_usuario", ""), // 4
                Uri.encode(Utils.getPreferences(context, "admh_login", "senha_usuario", "")) // 5
        );

        // Chama o processo que recupera as contas de destino
        CarregaContasTask carregaContasTask = new CarregaContasTask(loUrl);
        // The request runs off the main thread and its onPostExecute installs the spinner adapter.
        // Until then the spinner is empty and OK has no destination to read.
        carregaContasTask.execute();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the header on every return to the screen, so it follows the current stored
        // preferences.
        carregaInformacoes();
        configuraAparencia(); // Deve ser chamado no Resume e no Restart, não deve ser chamado no OnCreate
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        carregaInformacoes();
        configuraAparencia(); // Deve ser chamado no Resume e no Restart, não deve ser chamado no OnCreate
    }

    /**
     * Shows only the user name when no company name is stored. Otherwise it joins company name,
     * automated PDV description and user name with " | ", giving text of the form "company | pdv |
     * user".
     */
    void carregaInformacoes() {
        if (Utils.getPreferences(context, "admh", "razao_social", "").equalsIgnoreCase("")) {
            textViewInfo.setText(Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
        } else {
            textViewInfo.setText(Utils.getPreferences(context, "admh", "razao_social", "") +
                    " | " +
                    Utils.getPreferences(context, "admh_login", "pdv_automatizado_desc", "") +
                    " | " +
                    Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
        }
    }

    private void configuraAparencia() {
        linearLayoutDescription.setBackgroundColor(Utils.DEFAULT_COLLOR_RODAPE);
        textViewInfo.setTextColor(Utils.DEFAULT_COLLOR_BACKGROUND);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        // Forces both the logout and home items visible and shows them on the action bar when
        // there is room.
        menu.findItem(R.id.ic_logout).setVisible(true).setIcon(R.drawable.ic_menu_logout).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.findItem(R.id.ic_home).setVisible(true).setIcon(R.drawable.ic_menu_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            // Both targets are started with CLEAR_TOP and SINGLE_TOP, so an existing instance in
            // the stack is brought forward. This screen then finishes without setting a result.
            case R.id.ic_logout:
                intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
            case R.id.ic_home:
                intent = new Intent(getApplicationContext(), HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relativeLayoutOk:
                try {
                    // A transfer needs at least one selected payment. With none, only a message is
                    // shown and nothing is sent.
                    if (extratoPagamentosCompletoAdapter.getselectItens().size() > 0) {
                        // The form is disabled and the OK icon is swapped for the progress bar
                        // until EnviaComandoTask answers. Every failure path below and in that
                        // task restores them.
                        progressBar.setVisibility(View.VISIBLE);
                        imageViewOk.setVisibility(View.INVISIBLE);
                        Utils.enableComponentes(linearLayoutPrincipal, false);

                        // The batch has the shape {"RELACAO":[{"CODIGO":c1},{"CODIGO":c2}]}, with
                        // one entry per selected payment in adapter order. It is appended
                        // unencoded as the last path segment.
                        JSONObject loJsonLote = new JSONObject();
                        JSONArray array = new JSONArray();
                        for (int i = 0; i < extratoPagamentosCompletoAdapter.getselectItens().size(); i++) {
                            JSONObject objects = new JSONObject();
                            objects.put("CODIGO", ((PagamentoItem) extratoPagamentosCompletoAdapter.getselectItens().get(i)).codigoPagamento);
                            array.put(objects);
                        }
                        loJsonLote.put("RELACAO", array);
                        String loMotivo = editTextMotivo.getText().toString();
                        // Path segments, in order: host, port, integrator, encoded key, user id,
                        // encoded password, automated PDV id, source account, source sub-account,
                        // destination account id, target sub-account code, encoded reason and the
                        // JSON batch.
                        String loUrl = String.format("http://%s:%s/admh/rest/TServerMethods1/Transferir_Recebimentos/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s",
                                Utils.getPreferences(context, "admh_rede", "host", ""), // 0
                                Utils.getPreferences(context, "admh_rede", "porta", ""), // 1
                                Utils.getPreferences(context, "admh_rede", "integrador", ""), // 2
                                Uri.encode(Utils.getPreferences(context, "admh_rede", "chave", "")), // 3
                                Utils.getPreferences(context, "admh_login", "id_usuario", ""), // 4
                                Uri.encode(Utils.getPreferences(context, "admh_login", "senha_usuario", "")), // 5
                                Utils.getPreferences(context, "admh_login", "pdv_automatizado", "0"), // 6
                                contaId, // 7
                                subConta, // 8
                                ((ContaDestinoItem) spinnerContaDestino.getSelectedItem()).getId().toString(), // 9
                                TIPO_SUB_CONTA.get(radioGroupSubConta.getCheckedRadioButtonId() == R.id.radioButtonHospede ? 0 : 1), // 10
                                URLEncoder.encode(loMotivo.toString(), "utf-8").replace("+", "%20"), // 11
                                loJsonLote.toString() // 12
                        );

                        EnviaComandoTask enviaComandoTask = new EnviaComandoTask(loUrl); // Executa o processamento remoto
                        enviaComandoTask.execute();

                    } else {
                        Utils.message(context,"Pelo menos um pagamento deve ser selecionado para realizar a transferência.");
                    }
                } catch (Exception e) {
                    // Any exception while building the request, such as a missing destination,
                    // puts the form back into its editable state so the user can retry.
                    Utils.message(context, "Não foi possível realizar a transferência. Verifique a conta de destino.");
                    Utils.enableComponentes(linearLayoutPrincipal, true);
                    progressBar.setVisibility(View.INVISIBLE);
                    imageViewOk.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.relativeLayoutCancelar:
                try {
                    // Cancel returns RESULT_OK, the same result as the back key and a successful
                    // transfer.
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } catch (Exception e) {

                }
                break;
            case R.id.imageViewTodosPagamentos:
                try {
                    // Toggles on the stored tag. "0" selects every payment and shows the checked
                    // box; "1" clears them all and shows the empty box. The adapter is refreshed
                    // in both cases.
                    if (Integer.valueOf(imageViewTodosPagamentos.getTag().toString()) == 0) {
                        imageViewTodosPagamentos.setImageResource(R.drawable.checkbox);
                        extratoPagamentosCompletoAdapter.selectUnselectAllItens(true);
                        imageViewTodosPagamentos.setTag("1");
                    } else {
                        imageViewTodosPagamentos.setImageResource(R.drawable.uncheckbox);
                        extratoPagamentosCompletoAdapter.selectUnselectAllItens(false);
                        imageViewTodosPagamentos.setTag("0");
                    }
                    extratoPagamentosCompletoAdapter.notifyDataSetChanged();
                } catch (Exception e) {

                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Flips only the tapped payment's flag. The select-all tag is not touched here, so its
            // next tap still acts on the state it last stored.
            if (extratoPagamentosCompletoAdapter.getItem(position).isSelected) {
                extratoPagamentosCompletoAdapter.getItem(position).isSelected = false;
            } else {
                extratoPagamentosCompletoAdapter.getItem(position).isSelected = true;
            }
            extratoPagamentosCompletoAdapter.notifyDataSetChanged();
        } catch (Exception e) {

        }
    }

    /**
     * Reads result[0].CONTEUDO.RELACAO from the listing reply. When the reply has no "result" key,
     * nothing is loaded and no message is shown; a JSONException anywhere along the path shows the
     * load-failure message.
     */
    private void carregarContasAbertas(JSONObject loContas) {
        try {
            if (loContas.has("result")) {
                JSONArray loResult = loContas.getJSONArray("result");
                JSONObject loMovimento = loResult.getJSONObject(0);
                JSONObject loContasOpc = loMovimento.getJSONObject("CONTEUDO");
                JSONArray loContasAbertas = loContasOpc.getJSONArray("RELACAO");
                for (int b = 0; b < loContasAbertas.length(); b++) {
                    JSONObject contaItem = loContasAbertas.getJSONObject(b);
                    Integer contaItemId = Integer.valueOf(contaItem.getString("ID_CONTA"));
                    // Entries with ID_CONTA of zero or below are skipped, so they never appear as
                    // destinations.
                    if (contaItemId>0) {
                        ContaDestinoItem contaDestinoItem = new ContaDestinoItem(
                                contaItem.getString("TIPO_CONTA"), // Tipo conta
                                contaItem.getString("ID_CONTA"), // Id conta
                                contaItem.getString("CONTA") // Numero conta
                        );
                        listcontaDestino.add(contaDestinoItem);
                    }
                }
                // The anonymous adapter only overrides the drop-down rows, giving them alternating
                // backgrounds chosen by whether the position is odd or even.
                contaDestinoAdapter = new ArrayAdapter<ContaDestinoItem>(this, R.layout.item_spinner_conta_destino, listcontaDestino) {
                    // Classe chamada para alterar o background do Spinner
                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View view = super.getDropDownView(position, convertView, parent);
                        if (position % 2 == 1) {
                            // Set the background color for even items
                            view.setBackgroundColor(Color.parseColor("#FEFEFE"));
                        } else {
                            // Set the background color for odd items
                            view.setBackgroundColor(Color.parseColor("#DCDCDC"));
                        }
                        return view;
                    }
                };
                // The same row layout is used for both the closed spinner and its drop-down list.
                contaDestinoAdapter.setDropDownViewResource(R.layout.item_spinner_conta_destino); // Layout de seleção do Spinner
                spinnerContaDestino.setAdapter(contaDestinoAdapter); // Alimenta o Spinner de contas
                // Runs only when a source account was passed. A row whose number equals controle
                // wins: it is selected, every payment is selected, the select-all box is checked
                // and the reason is prefilled, then the loop stops. A row whose id equals contaId
                // is only selected and the loop continues. For contaId "5" and controle "12", row
                // 1 with id 5 is selected first, then row 3 numbered 12 replaces it.
                if (!contaId.equalsIgnoreCase("0")) {
                    for (int i=0;i<contaDestinoAdapter.getCount();i++) {
                        if (((ContaDestinoItem) contaDestinoAdapter.getItem(i)).getNumero().equalsIgnoreCase(controle)) {
                            spinnerContaDestino.setSelection(i);
                            extratoPagamentosCompletoAdapter.selectUnselectAllItens(true);
                            extratoPagamentosCompletoAdapter.notifyDataSetChanged();
                            imageViewTodosPagamentos.setImageResource(R.drawable.checkbox);
                            imageViewTodosPagamentos.setTag("1");
                            // Prefills the reason as type plus number, for example "Mesa 7".
                            editTextMotivo.setText(tipoConta+" "+numeroConta);
                            break;
                        } else if (((ContaDestinoItem) contaDestinoAdapter.getItem(i)).getId().equalsIgnoreCase(contaId)) {
                            spinnerContaDestino.setSelection(i);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Utils.message(context, "Não foi possível carregar as contas de destino.");
        }
    }

    @Override
    public void onBackPressed() {
        // Sets RESULT_OK before the default handling finishes the activity.
        activity.setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Fetches the destination account listing and returns the parsed reply, or null.
     */
    private class CarregaContasTask extends AsyncTask<Boolean, JSONObject, JSONObject> {
        String url; // URL para recuperar as contas

        public CarregaContasTask(String url) {
            this.url = url;
        }

        @Override
        protected JSONObject doInBackground(Boolean... params) {
            // Any network or parse failure, and any null or empty body, leaves the result null.
            // onPostExecute treats null as a failed load.
            JSONObject loResult = null;
            String loJson = "";
            try {
                loJson = Utils.loadData(url, "GET");
                if (loJson != null && loJson.length() > 0) {
                    loResult = new JSONObject(loJson);
                }
            } catch (Exception e) {

            }
            return loResult;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // Runs on the main thread. A reply goes to carregarContasAbertas and a null reply
            // shows a message; the progress bar is hidden either way.
            if (!this.isCancelled() && jsonObject != null) {
                carregarContasAbertas(jsonObject);
            } else if (!this.isCancelled()) {
                Utils.message(context, "Não foi possível carregar as contas de destino.");
            }
            progressBar.setVisibility(View.GONE); // Oculta o progressBar
            super.onPostExecute(jsonObject);
        }
    }

    /**
     * Sends the transfer request built in onClick and hands the parsed reply back to the main
     * thread.
     */
    private class EnviaComandoTask extends AsyncTask<Void, Boolean, JSONObject> {
        String url; // URL para transferir os pagamentos

        public EnviaComandoTask(String url) {
            this.url = url;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            // As in CarregaContasTask, every failure or empty body becomes a null result.
            JSONObject loResult = null;
            String loJson = "";
            try {
                loJson = Utils.loadData(url, "GET");
                if (loJson != null && loJson.length() > 0) {
                    loResult = new JSONObject(loJson);
                }
            } catch (Exception e) {

            }
            return loResult;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // The reply's first result entry carries MSG, which is shown first, and STATUS. A
            // STATUS of "S", in either case, closes the screen with RESULT_OK. Any other status
            // re-enables the form for another try.
            if (!this.isCancelled() && jsonObject != null) {
                try {
                    Utils.message(context,jsonObject.getJSONArray("result").getJSONObject(0).getString("MSG")); // Mensagem obtida no JSON de retorno
                    if (jsonObject.getJSONArray("result").getJSONObject(0).getString("STATUS").equalsIgnoreCase("S")) {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    } else {
                        Utils.enableComponentes(linearLayoutPrincipal, true);
                        progressBar.setVisibility(View.INVISIBLE);
                        imageViewOk.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // A reply without the expected result, MSG or STATUS fields restores the form
                    // and then closes the screen with RESULT_CANCELED.
                    Utils.message(context, "Resposta inválida do servidor.");
                    Utils.enableComponentes(linearLayoutPrincipal, true);
                    progressBar.setVisibility(View.INVISIBLE);
                    imageViewOk.setVisibility(View.VISIBLE);
                    activity.setResult(Activity.RESULT_CANCELED);
                    activity.finish();
                }
            } else {
                // A null reply, from a failed request or an unparseable body, shows a
                // communication error and also closes the screen with RESULT_CANCELED.
                Utils.message(context, "Não foi possível comunicar com o servidor.");
                Utils.enableComponentes(linearLayoutPrincipal, true);
                progressBar.setVisibility(View.INVISIBLE);
                imageViewOk.setVisibility(View.VISIBLE);
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
            }
            super.onPostExecute(jsonObject);
        }
    }

}
