/*
 * Lets the user pick launches from a product list passed in the starting intent and move them to a
 * consumption card read with the QR scanner, sending the change to the ADMH REST server. onCreate
 * reads the extras, fills the account header and wires the clicks. Rows are toggled individually
 * or all at once, and tapping the card area opens ScannerActivity only when something is selected.
 * The scan result is stored in cartaoConsumo and passed to alterarCartao, which builds a GET URL
 * and runs EnviaComandoTask. Its onPostExecute restores the UI, shows the server message and
 * finishes the activity with a result code.
 */
package br.com.wellafen.app.admh_android_phone.activity;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.wellafen.app.admh_android_phone.HomeActivity;
import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.adapter.ExtratoProdutosAdapter;
import br.com.wellafen.app.admh_android_phone.model.ProdutoItem;
import br.com.wellafen.app.admh_android_phone.qrcode.IntentIntegrator;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferirCartaoLancamentosActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = "TransferirCartaoLancamentosActivity";

    private Context context;
    private Activity activity;

    private LinearLayout linearLayoutPrincipal;
    private LinearLayout linearLayoutDescription;
    private TextView textViewInfo;

    private LinearLayout linearLayoutTransferir;
    private RelativeLayout relativeLayoutCartao;
    private RelativeLayout relativeLayoutCancelar;

    private ProgressBar progressBar;

    private TextView textViewNumeroConta;
    private TextView textViewNomeSubConta;
    private ImageView imageViewTipo;
    private ImageView imageViewCartao;

    private ListView listViewProdutos;
    private ExtratoProdutosAdapter extratoProdutosAdapter;

    private ImageView imageViewTodosProdutos;
    private ImageView imageViewTransferir;

    /**
     * Passed to startActivityForResult in openScanner and matched in onActivityResult; results
     * with any other request code are ignored.
     */
    public static final int SCAN_REQUEST_CODE = 49374;

    /**
     * These defaults are replaced in onCreate by the intent extras; contaId and subConta become
     * the last two path segments of the request URL.
     */
    private String contaId = "0";
    private String subConta = "H";
    private String numeroConta = "0";
    private String tipoConta = "";
    private String nomeSubConta = "";

    /**
     * Empty until a scan returns a value; the value is URL-encoded into the request built by
     * alterarCartao.
     */
    private String cartaoConsumo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // An action bar feature must be requested before setContentView, so this call comes ahead
        // of the layout inflation.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transferir_cartao_lancamentos);

        ActionBar bar = getSupportActionBar();

        bar.setBackgroundDrawable(new ColorDrawable(Utils.DEFAULT_COLLOR_ACTION_BAR));

        bar.setCustomView(getLayoutInflater().inflate(R.layout.actionbar_with_menu, null));

        Drawable drawable = getResources().getDrawable(R.drawable.ic_menu);

        // SRC_ATOP paints the configured color only over the icon's opaque pixels, so the shape
        // stays and only the tint changes.
        drawable.setColorFilter(Utils.DEFAULT_COLLOR_ICON_FONT_ACTION_BAR, PorterDuff.Mode.SRC_ATOP);

        bar.setHomeAsUpIndicator(drawable);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The application context serves preferences, the adapter and messages, while the activity
        // field lets listeners and the async task call setResult and finish.
        context = getApplicationContext();

        activity = this;

        linearLayoutPrincipal = (LinearLayout) findViewById(R.id.linearLayoutPrincipal);
        linearLayoutDescription = (LinearLayout) findViewById(R.id.linearLayoutDescription);

        linearLayoutTransferir = (LinearLayout) findViewById(R.id.linearLayoutTransferir);
        linearLayoutTransferir.setOnClickListener(this);

        relativeLayoutCartao = (RelativeLayout) findViewById(R.id.relativeLayoutCartao);
        relativeLayoutCartao.setOnClickListener(this);

        relativeLayoutCancelar = (RelativeLayout) findViewById(R.id.relativeLayoutCancelar);
        relativeLayoutCancelar.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Extras read here are listaProdutos, contaId, subConta, numeroConta, tipoConta and
        // nomeSubConta.
        Bundle bundle = getIntent().getExtras();

        ArrayList<ProdutoItem> listaProdutos = bundle.getParcelableArrayList("listaProdutos");

        contaId = bundle.getString("contaId");
        subConta = bundle.getString("subConta");
        numeroConta = bundle.getString("numeroConta");
        tipoConta = bundle.getString("tipoConta");
        nomeSubConta = bundle.getString("nomeSubConta");

        textViewInfo = (TextView) findViewById(R.id.textViewInfo);

        // Called only after textViewInfo is found, because it writes into that view.
        carregaInformacoes();

        textViewNumeroConta = (TextView) findViewById(R.id.textViewNumeroConta);

        textViewNumeroConta.setText(numeroConta);

        textViewNomeSubConta = (TextView) findViewById(R.id.textViewNomeSubConta);

        textViewNomeSubConta.setText(nomeSubConta);


        imageViewTipo = (ImageView) findViewById(R.id.imageViewTipo);

        // The icon is chosen by a case-insensitive prefix: "Mesa 5" gives mesa, "UNIDADE 2" gives
        // unidade, and anything else, including an empty type, gives avulsa.
        if (tipoConta.toString().toLowerCase().startsWith("mesa")) {
            imageViewTipo.setImageResource(R.drawable.mesa);
        } else if (tipoConta.toString().toLowerCase().startsWith("unidade")) {
            imageViewTipo.setImageResource(R.drawable.unidade);
        } else {
            imageViewTipo.setImageResource(R.drawable.avulsa);
        }

        imageViewCartao = (ImageView) findViewById(R.id.imageViewCartao);

        imageViewTodosProdutos = (ImageView) findViewById(R.id.imageViewTodosProdutos);
        // Checkbox state is kept as the tag "0" (unchecked) or "1" (checked) and parsed with
        // Integer.valueOf in onClick; the transfer tag later picks "N" or "S" for the request.
        imageViewTodosProdutos.setTag("0");
        imageViewTodosProdutos.setOnClickListener(this);

        imageViewTransferir = (ImageView) findViewById(R.id.imageViewTransferir);
        imageViewTransferir.setTag("0");

        listViewProdutos = (ListView) findViewById(R.id.listViewProdutos);

        // Selection lives in each item's isSelected flag, which onItemClick toggles;
        // getselectItens on the adapter supplies the items used by onClick and alterarCartao.
        extratoProdutosAdapter = new ExtratoProdutosAdapter(context, listaProdutos);
        listViewProdutos.setAdapter(extratoProdutosAdapter);
        listViewProdutos.setOnItemClickListener(this);
        registerForContextMenu(listViewProdutos);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the header from preferences and reapplies the footer colors, so the screen
        // reflects current values each time it returns to the foreground.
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
     * With an empty razao_social only the user name is shown; otherwise the text joins three
     * values, e.g. "Empresa | PDV 1 | caixa".
     */
    void carregaInformacoes() {

        String razaoSocial = Utils.getPreferences(context, "admh", "razao_social", "");

        if (razaoSocial.equalsIgnoreCase("")) {

            String usuario = Utils.getPreferences(context, "admh_login", "nome_usuario", "");

            textViewInfo.setText(usuario);

        } else {

            String usuario = Utils.getPreferences(context, "admh_login", "nome_usuario", "");
            String desc_rede = Utils.getPreferences(context, "admh_login", "pdv_automatizado_desc", "");
            textViewInfo.setText((razaoSocial + " | " + desc_rede + " | " + usuario));
        }
    }

    private void configuraAparencia() {
        linearLayoutDescription.setBackgroundColor(Utils.DEFAULT_COLLOR_RODAPE);
        textViewInfo.setTextColor(Utils.DEFAULT_COLLOR_BACKGROUND);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);

        // Forces the logout and home items to be visible, placed in the action bar when there is
        // room.
        menu.findItem(R.id.ic_logout).setVisible(true).setIcon(R.drawable.ic_menu_logout).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        menu.findItem(R.id.ic_home).setVisible(true).setIcon(R.drawable.ic_menu_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.ic_home) {
            // CLEAR_TOP with SINGLE_TOP brings an existing HomeActivity forward and removes the
            // activities above it; this screen then finishes itself. The logout branch does the
            // same with LoginActivity.
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else if (id == R.id.ic_logout) {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the move only when at least one item is selected. The main layout stays disabled and
     * the progress bar replaces the card icon until onPostExecute restores them; if building the
     * request throws, the UI is restored here instead.
     */
    public void alterarCartao() {

        try {

            if (extratoProdutosAdapter.getselectItens().size() > 0) {

                progressBar.setVisibility(View.VISIBLE);
                imageViewCartao.setVisibility(View.INVISIBLE);

                Utils.enableComponentes(linearLayoutPrincipal, false);

                JSONObject jsonRelacao = new JSONObject();

                JSONArray jsonArrayLancamento = new JSONArray();

                // Builds {"RELACAO":[{"CODIGO":...},...]} with one object per selected item,
                // holding its codigoLancamento, in adapter order.
                for (int i = 0; i < extratoProdutosAdapter.getselectItens().size(); i++) {

                    JSONObject jsonObjectLancamento = new JSONObject();

                    jsonObjectLancamento.put("CODIGO", extratoProdutosAdapter.getselectItens().get(i).codigoLancamento);

                    jsonArrayLancamento.put(jsonObjectLancamento);
                }

                jsonRelacao.put("RELACAO", jsonArrayLancamento);

                // Path segments follow a fixed order: integrador, encoded chave, id_usuario,
                // encoded password, the literal CARTAO, encoded card, the relation JSON, transfer
                // flag, pdv_automatizado (default "0"), contaId and subConta. Tag "0" gives flag
                // "N"; "1" gives "S".
                String comando = String.format("http://%s:%s/admh/rest/TServerMethods1/Editar_Lancamentos/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s",

                        Utils.getPreferences(context, "admh_rede", "host", ""),
                        Utils.getPreferences(context, "admh_rede", "porta", ""),
                        Utils.getPreferences(context, "admh_rede", "integrador", ""),
                        Uri.encode(Utils.getPreferences(context, "admh_rede", "chave", "")),
                        Utils.getPreferences(context, "admh_login", "id_usuario", ""),
                        Uri.encode(Utils.getPreferences(context, "admh_login", "senha_usuario", "")),
                        "CARTAO",
                        Uri.encode(cartaoConsumo),
                        jsonRelacao.toString(),
                        (imageViewTransferir.getTag().toString().equalsIgnoreCase("0") ? "N" : "S"),
                        Utils.getPreferences(context, "admh_login", "pdv_automatizado", "0"),
                        contaId,
                        subConta);

                // The request runs off the main thread; everything after it happens in
                // onPostExecute.
                new EnviaComandoTask(comando).execute();

            } else {
                // With nothing selected no request is sent and the UI is left enabled.
                Utils.message(context, "Pelo menos um produto deve ser selecionado para alterar o cart\u00e3o de consumo.");
            }

        } catch (Exception e) {

            Utils.enableComponentes(linearLayoutPrincipal, true);

            progressBar.setVisibility(View.INVISIBLE);
            imageViewCartao.setVisibility(View.VISIBLE);
        }
    }

    private void openScanner() {
        // ScannerActivity is expected to return the read text in the "qrValue" extra.
        Intent in = new Intent(TransferirCartaoLancamentosActivity.this, ScannerActivity.class);
        startActivityForResult(in, SCAN_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            case SCAN_REQUEST_CODE:

                IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

                // -1 is Activity.RESULT_OK; a cancelled scan leaves cartaoConsumo unchanged and
                // sends nothing.
                if (resultCode == -1) {
                    try {
                        // A successful scan immediately triggers the request; missing extras throw
                        // and are reported with a message instead.
                        cartaoConsumo = data.getExtras().getString("qrValue");

                        alterarCartao();

                    } catch (Exception e) {
                        Utils.message(context, "onClick: Escanear Lan\u00e7ar");
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.relativeLayoutCartao:

                try {

                    // The selection is checked before scanning too, so the user is told before the
                    // camera opens rather than after reading a card.
                    if (extratoProdutosAdapter.getselectItens().size() > 0) {
                        openScanner();
                    } else {
                        Utils.message(context, "Pelo menos um produto deve ser selecionado para alterar o cart\u00e3o de consumo.");
                    }

                } catch (Exception e) {
                    Utils.message(context, "onClick: Lan\u00e7ar QRcode");
                }

                break;

            case R.id.relativeLayoutCancelar:

                try {
                    // Cancel reports RESULT_OK to the caller, the same code the back button and a
                    // successful move return.
                    activity.setResult(RESULT_OK);
                    activity.finish();
                } catch (Exception e) {
                }

                break;

            case R.id.linearLayoutTransferir:

                try {

                    // Only the image and tag change here; the tag is read when the URL is built.
                    if (Integer.valueOf(imageViewTransferir.getTag().toString()) == 0) {
                        imageViewTransferir.setImageResource(R.drawable.checkbox);
                        imageViewTransferir.setTag("1");
                    } else {
                        imageViewTransferir.setImageResource(R.drawable.uncheckbox);
                        imageViewTransferir.setTag("0");
                    }

                } catch (Exception e) {
                }

                break;

            case R.id.imageViewTodosProdutos:

                try {

                    // Selects or clears every item through the adapter, then notifyDataSetChanged
                    // redraws the rows. Single-row clicks do not change this tag.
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
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

        try {

            // Flips the tapped item's selection; notifyDataSetChanged then redraws the list so its
            // rows match the new state.
            if (!extratoProdutosAdapter.getItem(position).isSelected) {
                extratoProdutosAdapter.getItem(position).isSelected = true;
            }
            else
            {
                extratoProdutosAdapter.getItem(position).isSelected = false;
            }

            extratoProdutosAdapter.notifyDataSetChanged();

        } catch (Exception e) {
        }
    }

    /**
     * Performs the GET and parses the body into a JSONObject on a background thread, handing the
     * result to onPostExecute on the main thread.
     */
    private class EnviaComandoTask extends AsyncTask<Void, Boolean, JSONObject> {

        String url;

        public EnviaComandoTask(String url) {

            this.url = url;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {

            JSONObject jo = null;

            try {

                // Null or empty text leaves jo null, and any load or parse exception is swallowed
                // with the same result, so every failure reaches onPostExecute as null.
                String json = Utils.loadData(this.url, "GET");

                if (json != null) {
                    if (json.length() > 0) {
                        jo = new JSONObject(json);
                    }
                }

            } catch (Exception e) {
            }

            return jo;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // Expects {"result":[{"MSG":...,"STATUS":...}]}. MSG of the first entry is always
            // shown; STATUS "S" in any case finishes with RESULT_OK, and any other status keeps
            // the screen open with the UI re-enabled for another try.
            if ((!(isCancelled())) && (jsonObject != null)) {
                try {

                    Utils.enableComponentes(linearLayoutPrincipal, true);

                    progressBar.setVisibility(View.INVISIBLE);
                    imageViewCartao.setVisibility(View.VISIBLE);

                    Utils.message(context, jsonObject.getJSONArray("result").getJSONObject(0).getString("MSG"));

                    if (jsonObject.getJSONArray("result").getJSONObject(0).getString("STATUS").equalsIgnoreCase("S")) {
                        activity.setResult(RESULT_OK);
                        activity.finish();
                    }

                } catch (JSONException e) {
                    // A missing key or an unexpected structure ends the screen with
                    // RESULT_CANCELED.
                    Utils.message(context, "Resposta inválida do servidor.");
                    activity.setResult(RESULT_CANCELED);
                    activity.finish();
                }
            } else {
                // A null response finishes with RESULT_CANCELED without re-enabling the UI, since
                // the screen closes anyway.
                Utils.message(context, "N\u00e3o foi poss\u00edvel obter resposta do servidor.");
                activity.setResult(RESULT_CANCELED);
                activity.finish();
            }

            super.onPostExecute(jsonObject);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before the default handling finishes the activity, so the caller
        // receives RESULT_OK.
        activity.setResult(RESULT_OK);
        super.onBackPressed();
    }
}
