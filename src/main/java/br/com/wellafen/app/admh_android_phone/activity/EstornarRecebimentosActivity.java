/*
 * Shows a list of payments received through the intent, lets the user mark some or all of them,
 * and asks the server to reverse the marked ones with a typed reason. onCreate reads the account
 * data and payment list from the extras, fills the header and binds the list to the adapter; the
 * row and toggle handlers then change each item's isSelected flag. The OK button builds a GET URL
 * from stored network and login preferences, the account, the reason and a JSON list of the
 * selected codes, then hands it to EnviaComandoTask. That task parses the reply off the main
 * thread, shows its message on the UI thread, and either finishes the screen with a result code or
 * re-enables the controls.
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
import android.widget.EditText;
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
import br.com.wellafen.app.admh_android_phone.adapter.ExtratoPagamentosCompletoAdapter;
import br.com.wellafen.app.admh_android_phone.model.PagamentoItem;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance handles both the list's row clicks and the button clicks, so onClick tells the
 * sources apart by view id.
 */
public class EstornarRecebimentosActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener{
	private static final String TAG = EstornarLancamentosActivity.class.getSimpleName();
	private Context context;
	private Activity activity;
	private ProgressBar progressBar;
	private ListView listViewPagamentos;
	private RelativeLayout relativeLayoutOk;
	private RelativeLayout relativeLayoutCancelar;
	private LinearLayout linearLayoutDescription;
	private LinearLayout linearLayoutPrincipal;
	private ExtratoPagamentosCompletoAdapter extratoPagamentosCompletoAdapter;
	private ImageView imageViewTodosPagamentos;
	private ImageView imageViewOk;
	private TextView textViewInfo;
	private TextView textViewData;
	private TextView textViewNumeroConta;
	private TextView textViewNomeSubConta;
	private ImageView imageViewTipo;
	private EditText editTextMotivo;

	/**
	 * These defaults are replaced by the intent extras in onCreate before any of them is read.
	 */
	private String contaId = "0";
	private String subConta = "A";

	private String numeroConta = "0";
	private String tipoConta = "";
	private String nomeSubConta= "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of the layout inflation.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_estornar_recebimentos);		

		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Utils.DEFAULT_COLLOR_ACTION_BAR));
		actionBar.setCustomView(getLayoutInflater().inflate(R.layout.actionbar_with_menu, null));
		Drawable drawable = getResources().getDrawable(R.drawable.ic_menu);
		drawable.setColorFilter(Utils.DEFAULT_COLLOR_ICON_FONT_ACTION_BAR, PorterDuff.Mode.SRC_ATOP);
		actionBar.setHomeAsUpIndicator(drawable);	
		
		// Keeps the keyboard closed when the screen opens even though editTextMotivo can take
		// focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		context = getApplicationContext();
		
		activity = EstornarRecebimentosActivity.this;

		linearLayoutPrincipal = (LinearLayout) findViewById(R.id.linearLayoutPrincipal);
		linearLayoutDescription = (LinearLayout) findViewById(R.id.linearLayoutDescription);

		relativeLayoutOk = (RelativeLayout) findViewById(R.id.relativeLayoutOk);
		relativeLayoutOk.setOnClickListener(this);

		relativeLayoutCancelar = (RelativeLayout) findViewById(R.id.relativeLayoutCancelar);
		relativeLayoutCancelar.setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		//busca pela extra trazida do intent
		Bundle extras = getIntent().getExtras();		
		// The adapter gets this list directly, so the selection flags toggled later live on these
		// PagamentoItem objects.
		ArrayList<PagamentoItem> listaPagamentos = extras.getParcelableArrayList("listaPagamentos");

		contaId = extras.getString("contaId");
		subConta = extras.getString("subConta");
		numeroConta = extras.getString("numeroConta");
		tipoConta = extras.getString("tipoConta");
		nomeSubConta = extras.getString("nomeSubConta");
		
		textViewInfo = (TextView) findViewById(R.id.textViewInfo);
		textViewData = (TextView) findViewById(R.id.textViewData);		
		// textViewInfo must be looked up before this call, since carregaInformacoes writes into
		// it.
		carregaInformacoes();

		textViewNumeroConta = (TextView) findViewById(R.id.textViewNumeroConta);
		textViewNumeroConta.setText(numeroConta);

		textViewNomeSubConta = (TextView) findViewById(R.id.textViewNomeSubConta);
		textViewNomeSubConta.setText(nomeSubConta);

		imageViewTipo = (ImageView) findViewById(R.id.imageViewTipo);
		// The prefix test ignores case: "Mesa 12" shows the mesa icon, "Unidade 3" the unidade
		// icon, and any other value the avulsa icon.
		if (tipoConta.toString().toLowerCase().startsWith("mesa")) {
			imageViewTipo.setImageResource(R.drawable.mesa);
		} else if (tipoConta.toString().toLowerCase().startsWith("unidade")) {
			imageViewTipo.setImageResource(R.drawable.unidade);
		} else {
			imageViewTipo.setImageResource(R.drawable.avulsa);
		}

		editTextMotivo  = (EditText) findViewById(R.id.editTextMotivo);

		imageViewOk = (ImageView) findViewById(R.id.imageViewOk);

		imageViewTodosPagamentos = (ImageView) findViewById(R.id.imageViewTodosPagamentos);
		// The tag stores the select-all state as "0" (not all marked) or "1" (all marked); onClick
		// parses it to pick the next state.
		imageViewTodosPagamentos.setTag("0");
		imageViewTodosPagamentos.setOnClickListener(this);
		
		listViewPagamentos = (ListView) findViewById(R.id.listViewPagamentos);	
		
		extratoPagamentosCompletoAdapter = new ExtratoPagamentosCompletoAdapter(context, listaPagamentos);		
		listViewPagamentos.setAdapter(extratoPagamentosCompletoAdapter);
		listViewPagamentos.setOnItemClickListener(this);

		registerForContextMenu(listViewPagamentos);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The header is rebuilt on every resume, so preference changes made on other screens show
		// up when the user returns.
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
	 * With an empty razao_social only the user name is shown; otherwise the three values are
	 * joined, e.g. "Loja X | Caixa 1 | Ana".
	 */
	void carregaInformacoes() {

		if (Utils.getPreferences(this.context, "admh", "razao_social", "").equalsIgnoreCase("")) {
			textViewInfo.setText(Utils.getPreferences(this.context, "admh_login", "nome_usuario", ""));
		} else {
			textViewInfo.setText(Utils.getPreferences(this.context, "admh", "razao_social", "") + " | " + 
					Utils.getPreferences(this.context, "admh_login", "pdv_automatizado_desc", "") + " | " + 
					Utils.getPreferences(this.context, "admh_login", "nome_usuario", ""));
		}
	}
	
	private void configuraAparencia() {
		linearLayoutDescription.setBackgroundColor(Utils.DEFAULT_COLLOR_RODAPE);
		textViewInfo.setTextColor(Utils.DEFAULT_COLLOR_BACKGROUND);		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.menu, menu);
		
		MenuItem iconHome = menu.findItem(R.id.ic_home);
		iconHome.setVisible(true).setIcon(R.drawable.ic_menu_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		
		MenuItem iconLogout = menu.findItem(R.id.ic_logout);
		iconLogout.setVisible(true).setIcon(R.drawable.ic_menu_logout).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Logout and home each reopen their target with CLEAR_TOP, SINGLE_TOP and NEW_TASK and
		// close this screen; every item still reaches the super call at the end.
		switch (item.getItemId()) {
			case R.id.ic_logout:				
				Intent intentLogin = new Intent(getApplicationContext(),LoginActivity.class);
				intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentLogin);
				finish();				
		}
		
		switch (item.getItemId()) {
			case R.id.ic_home:				                
				Intent intentHome = new Intent(getApplicationContext(),HomeActivity.class);
				intentHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentHome);
				finish();				
		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		 	case R.id.imageViewTodosPagamentos:
				try {
					// A tag of 0 marks every row and sets the tag to "1"; any other value clears
					// every row and sets it back to "0". Row clicks in onItemClick leave this tag
					// unchanged.
					int allItensSelected = Integer.valueOf(imageViewTodosPagamentos.getTag().toString());
					if (allItensSelected == 0) {
						imageViewTodosPagamentos.setImageResource(R.drawable.checkbox);
						extratoPagamentosCompletoAdapter.selectUnselectAllItens(true);
						imageViewTodosPagamentos.setTag("1");
					} else {
						imageViewTodosPagamentos.setImageResource(R.drawable.uncheckbox);
						extratoPagamentosCompletoAdapter.selectUnselectAllItens(false);
						imageViewTodosPagamentos.setTag("0");
					}
					// The list is redrawn so the row checkboxes match the new flags.
					extratoPagamentosCompletoAdapter.notifyDataSetChanged();
				} catch (Exception ex) {
				}
				break;

			case R.id.relativeLayoutCancelar:
				try {
					// Cancel reports RESULT_OK, the same code onBackPressed sends.
					activity.setResult(RESULT_OK);
					activity.finish();
				} catch (Exception ex) {
				}
				break;
				
			case R.id.relativeLayoutOk:
				try {
					// At least one row must be marked; with none, only a message is shown and no
					// request is sent.
					if (extratoPagamentosCompletoAdapter.getselectItens().size() > 0) {
						// The controls are disabled and the progress bar shown until the reply
						// arrives; the catch below and the failure paths in onPostExecute restore
						// them.
						progressBar.setVisibility(View.VISIBLE);
						imageViewOk.setVisibility(View.INVISIBLE);
						Utils.enableComponentes(linearLayoutPrincipal, false);

						// The body has the form {"RELACAO":[{"CODIGO":...},...]}, with one object
						// per selected payment and in the adapter's order; two marked rows give a
						// two-element array.
						JSONObject itensPagamentos = new JSONObject();
						JSONArray relacao = new JSONArray();
						for(int i = 0; i < extratoPagamentosCompletoAdapter.getselectItens().size(); i++) {
							JSONObject key = new JSONObject();
							key.put("CODIGO", ((PagamentoItem) extratoPagamentosCompletoAdapter.getselectItens().get(i)).codigoPagamento);
							relacao.put(key);
						}
						itensPagamentos.put("RELACAO", relacao);
						String motivo = editTextMotivo.getText().toString();
						// Path segments follow this order: integrador, chave, user id, password,
						// pdv, account, subaccount, reason, JSON. Only chave and the password go
						// through Uri.encode. The reason is form-encoded with "+" turned into
						// "%20", so "erro de caixa" becomes "erro%20de%20caixa". The JSON string
						// is inserted as it stands.
						String url = String.format("http://%s:%s/admh/rest/TServerMethods1/Estornar_Recebimentos/%s/%s/%s/%s/%s/%s/%s/%s/%s",
								Utils.getPreferences(context, "admh_rede", "host", ""),
								Utils.getPreferences(context, "admh_rede", "porta", ""),
								Utils.getPreferences(context, "admh_rede", "integrador", ""),
								Uri.encode(Utils.getPreferences(context, "admh_rede", "chave", "")),
								Utils.getPreferences(context, "admh_login", "id_usuario", ""),
								Uri.encode(Utils.getPreferences(context, "admh_login", "senha_usuario", "")),
								Utils.getPreferences(context, "admh_login", "pdv_automatizado", "0"),
								contaId,
								subConta,
								URLEncoder.encode(motivo.toString(), "utf-8").replace("+", "%20"),
								itensPagamentos.toString()
						);

						// The request runs on a background thread; the UI is only touched again in
						// onPostExecute, which runs on the main thread.
						EnviaComandoTask comandoTask = new EnviaComandoTask(url);
						comandoTask.execute();
					} else {
						Utils.message(context, "Pelo menos um pagamento deve ser selecionado para realizar o estorno.");
					}
				} catch (Exception ex) {
					// Any failure while building the URL or JSON, such as a JSONException,
					// re-enables the screen so the user can try again.
					Utils.enableComponentes(linearLayoutPrincipal, true);
					progressBar.setVisibility(View.INVISIBLE);
					imageViewOk.setVisibility(View.VISIBLE);
				}
				break;
		}
	}

	/**
	 * Sends the built URL once and turns the reply into a JSONObject; a null result stands for any
	 * failure to reach or parse the server.
	 */
	private class EnviaComandoTask extends AsyncTask<Void, Boolean, JSONObject> {
		
		String url;
		
		public EnviaComandoTask(String url) {
			super();
			this.url = url;
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			
			String result = null;
			JSONObject jsonResult = null;
			
			try {
				// A thrown exception, a null reply or an empty reply all leave jsonResult null,
				// which onPostExecute treats as a communication failure.
				result = Utils.loadData(url, "GET");

				if ((result != null) && (result.length() > 0)) {
					jsonResult = new JSONObject(result);					
				}
			} catch (Exception e) {				
				;
			}
			return jsonResult;
		}

		@Override
		protected void onPostExecute(JSONObject jsonResult) {

			// Passed to setResult on failure; 0 is the value of Activity.RESULT_CANCELED.
			final int ERRO = 0;
			
			// A cancelled task or a null result shows the communication message and closes the
			// screen with ERRO.
			if (!isCancelled() && jsonResult != null) {
				try {
					// The reply is expected as {"result":[{"MSG":...,"STATUS":...}]}. MSG is
					// always shown, and only a STATUS of "S" (any case) closes the screen with
					// RESULT_OK. Any other status keeps the screen open with its controls
					// re-enabled for another try.
					Utils.message(context, jsonResult.getJSONArray("result").getJSONObject(0).getString("MSG"));
					if (jsonResult.getJSONArray("result").getJSONObject(0).getString("STATUS").equalsIgnoreCase("S")) {
						activity.setResult(RESULT_OK);
						activity.finish();
					} else {
						Utils.enableComponentes(linearLayoutPrincipal, true);
						progressBar.setVisibility(View.INVISIBLE);
						imageViewOk.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					// Reached when the reply parses as JSON but lacks the expected keys; unlike a
					// rejected status, this path closes the screen with ERRO.
					Utils.message(context, "Resposta inválida do servidor.");
					Utils.enableComponentes(linearLayoutPrincipal, true);
					progressBar.setVisibility(View.INVISIBLE);
					imageViewOk.setVisibility(View.VISIBLE);
					activity.setResult(ERRO);
					activity.finish();
				}				
			} else {
				Utils.message(context, "Não foi possível comunicar com o servidor.");
				Utils.enableComponentes(linearLayoutPrincipal, true);
				progressBar.setVisibility(View.INVISIBLE);
				imageViewOk.setVisibility(View.VISIBLE);
				activity.setResult(ERRO);
				activity.finish();
			}		
			
			super.onPostExecute(jsonResult);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			if (this.extratoPagamentosCompletoAdapter.getItem(position).isSelected) {
				this.extratoPagamentosCompletoAdapter.getItem(position).isSelected = false;
			} else {
				this.extratoPagamentosCompletoAdapter.getItem(position).isSelected = true;
			}
			extratoPagamentosCompletoAdapter.notifyDataSetChanged();
		} catch (Exception ex) {
			;
		}
	}

	@Override
	public void onBackPressed() {
		// The back key reports RESULT_OK as the cancel button does, so the caller gets the same
		// code whether or not anything was reversed.
		activity.setResult(RESULT_OK);
		super.onBackPressed();
	}

}
