/*
 * Lets the user transfer selected launch entries from one account to another open account.
 * onCreate reads the source account and product list from the intent extras, fills the header
 * views, and starts CarregaContasTask to fetch open accounts. carregarContasAbertas loads those
 * accounts into the destination spinner and may preselect one. The user toggles products by row
 * tap or the select-all image, and OK builds a JSON list of entry codes that EnviaComandoTask
 * sends. The adapter's selection flags, the account fields and the shared progress bar and enabled
 * state link these steps.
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
import android.view.Window;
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

import br.com.wellafen.app.admh_android_phone.HomeActivity;
import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.adapter.ExtratoProdutosAdapter;
import br.com.wellafen.app.admh_android_phone.model.ContaDestinoItem;
import br.com.wellafen.app.admh_android_phone.model.ProdutoItem;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own row taps through onItemClick and the OK, cancel and select-all clicks through
 * onClick.
 */
public class TransferirLancamentosActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	@SuppressWarnings("unused")
	private final static String TAG = "TransferirLancamentosActivity";

	private ListView listViewProdutos;
	private Spinner spinnerContaDestino;
	private ExtratoProdutosAdapter extratoProdutosAdapter;
	private ArrayAdapter contaDestinoAdapter;

	private LinearLayout linearLayoutPrincipal;
	private LinearLayout linearLayoutDescription;
	private RelativeLayout relativeLayoutOk;
	private RelativeLayout relativeLayoutCancelar;
	private ImageView imageViewOk;
	private ImageView imageViewCancelar;
	private ImageView imageViewTodosProdutos;
	private ImageView imageViewTipo;
	private TextView textViewNumeroConta;
	private TextView textViewNomeSubConta;
	private EditText editTextMotivo;
	/**
	 * These defaults are replaced in onCreate by the intent extras, so the caller must supply
	 * every one of those keys.
	 */
	private String contaId = "0";
	private String controle = "0";
	private String subConta = "H";
	private String numeroConta = "0";
	private String tipoConta = "";
	private String nomeSubConta = "";
	private ProgressBar progressBar;
	private RadioGroup radioGroupSubConta;
	private Context context;
	private Activity activity;
	private List<ContaDestinoItem> listcontaDestino = new ArrayList<>();
	private TextView textViewInfo;

	/**
	 * Index 0 ("H") goes with the Hospede radio button and index 1 ("A") with any other checked
	 * button, the same mapping onCreate uses to check a button from subConta.
	 */
	private final static ArrayList<String> TIPO_SUB_CONTA = new ArrayList<>(Arrays.asList("H", "A"));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this runs ahead of
		// super.onCreate and setContentView.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transferir_lancamentos);

        /* Configura Action Bar*/
		final ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(Utils.DEFAULT_COLLOR_ACTION_BAR));
		bar.setCustomView(getLayoutInflater().inflate(R.layout.actionbar_with_menu, null));
		Drawable drawable = getResources().getDrawable(R.drawable.ic_menu);
		drawable.setColorFilter(Utils.DEFAULT_COLLOR_ICON_FONT_ACTION_BAR, PorterDuff.Mode.SRC_ATOP);
		bar.setHomeAsUpIndicator(drawable);

		// Keeps the soft keyboard closed when the screen opens, even though editTextMotivo is
		// editable.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		context = getApplicationContext();
		activity = this;

		linearLayoutPrincipal = (LinearLayout) findViewById(R.id.linearLayoutPrincipal);
		linearLayoutDescription = (LinearLayout) findViewById(R.id.linearLayoutDescription);
		relativeLayoutOk = (RelativeLayout) findViewById(R.id.relativeLayoutOk);
		relativeLayoutOk.setOnClickListener(this);
		relativeLayoutCancelar = (RelativeLayout) findViewById(R.id.relativeLayoutCancelar);
		relativeLayoutCancelar.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		Bundle extras = getIntent().getExtras();

		// getExtras() must not be null here; the product list becomes the backing list of
		// extratoProdutosAdapter below.
		ArrayList<ProdutoItem> listprodutos = extras.getParcelableArrayList("listaProdutos");
		contaId = extras.getString("contaId");
		subConta = extras.getString("subConta");
		controle = extras.getString("controle");
		numeroConta = extras.getString("numeroConta");
		tipoConta = extras.getString("tipoConta");
		nomeSubConta = extras.getString("nomeSubConta");

		//Informacoes
		textViewInfo = (TextView) findViewById(R.id.textViewInfo);
		// textViewInfo must be assigned on the line above before this call, because
		// carregaInformacoes writes into it.
		carregaInformacoes();

		//NUMERO DA CONTA
		textViewNumeroConta = (TextView) findViewById(R.id.textViewNumeroConta);
		textViewNumeroConta.setText(numeroConta);

		//NOME SUB CONTA
		textViewNomeSubConta = (TextView) findViewById(R.id.textViewNomeSubConta);
		textViewNomeSubConta.setText(nomeSubConta);

		//TIPO
		imageViewTipo = (ImageView) findViewById(R.id.imageViewTipo);
		// Prefix match on the lowercased type, e.g. "Mesa 12" picks the mesa icon, "Unidade 3" the
		// unidade icon, and anything else the avulsa icon.
		String analiseTipo = tipoConta.toString().toLowerCase();
		if (analiseTipo.startsWith("mesa")) {
			imageViewTipo.setImageResource(R.drawable.mesa);
		} else if (analiseTipo.startsWith("unidade")) {
			imageViewTipo.setImageResource(R.drawable.unidade);
		} else {
			imageViewTipo.setImageResource(R.drawable.avulsa);
		}

		spinnerContaDestino = (Spinner) findViewById(R.id.spinnerContaDestino);
		editTextMotivo = (EditText) findViewById(R.id.editTextMotivo);

		imageViewOk = (ImageView) findViewById(R.id.imageViewOk);
		imageViewCancelar = (ImageView) findViewById(R.id.imageViewCancelar);
		radioGroupSubConta = (RadioGroup) findViewById(R.id.radioGroupSubConta);
		// Only "A" in any case selects the Agente button; every other value, including "H",
		// selects Hospede.
		if (subConta.equalsIgnoreCase("A")) {
			radioGroupSubConta.check(R.id.radioButtonAgente);
		} else {
			radioGroupSubConta.check(R.id.radioButtonHospede);
		}

		imageViewTodosProdutos = (ImageView) findViewById(R.id.imageViewTodosProdutos);
		// The tag holds the select-all state as "0" or "1"; onClick flips it and
		// carregarContasAbertas sets it to "1" when it preselects all products.
		imageViewTodosProdutos.setTag("0");
		imageViewTodosProdutos.setOnClickListener(this);

		listViewProdutos = (ListView) findViewById(R.id.listViewProdutos);
		extratoProdutosAdapter = new ExtratoProdutosAdapter(context, listprodutos);
		listViewProdutos.setAdapter(extratoProdutosAdapter);
		listViewProdutos.setOnItemClickListener(this);
		registerForContextMenu(listViewProdutos);

		//Carrega Contas Abertas para Transferencia.
		String url = String.format("http://%s:%s/admh/rest/TServerMethods1/listar_contas/%s/%s/%s/%s/T/T",
				Utils.getPreferences(context, "admh_rede", "host", ""),
				Utils.getPreferences(context, "admh_rede", "porta", ""),
				Utils.getPreferences(context, "admh_rede", "integrador", ""),
				Uri.encode(Utils.getPreferences(context, "admh_rede", "chave", "")),
				Utils.getPreferences(context, "admh_login", "id_usuario", ""),
				Uri.encode(Utils.getPreferences(context, "admh_login", "senha_usuario", "")));
		// Only the key and password are passed through Uri.encode; the other preference values go
		// into the path as stored. The progress bar stays visible until this task's onPostExecute
		// hides it.
		new CarregaContasTask(url).execute();
		//FIM CARREGA CONTAS.
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on each resume so changes to the name or company preferences show up when
		// returning to this screen.
		carregaInformacoes();
		configuraAparencia();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Android follows onRestart with onResume, so on return these two calls run twice.
		carregaInformacoes();
		configuraAparencia();
	}

	void carregaInformacoes() {
		// With no razao_social only the user name is shown; otherwise it shows "R | P | N" built
		// from company name, automated-PDV description and user name.
		if (Utils.getPreferences(context, "admh", "razao_social", "").equalsIgnoreCase("")) {
			textViewInfo.setText(Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
		} else {
			textViewInfo.setText(Utils.getPreferences(context, "admh", "razao_social", "") + " | " +
					Utils.getPreferences(context, "admh_login", "pdv_automatizado_desc", "") + " | " +
					Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
		}
	}

    /**
     * Needs linearLayoutDescription and textViewInfo already bound, which onCreate does before any
     * onResume.
     */
    private void configuraAparencia() {
        linearLayoutDescription.setBackgroundColor(Utils.DEFAULT_COLLOR_RODAPE);
        textViewInfo.setTextColor(Utils.DEFAULT_COLLOR_BACKGROUND);
    }

	/* Inicio - Menu */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);

		// Both logout and home are forced visible with their icons and shown in the bar when there
		// is room.
		menu.findItem(R.id.ic_logout)
				.setVisible(true)
				.setIcon(R.drawable.ic_menu_logout)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		menu.findItem(R.id.ic_home)
				.setVisible(true)
				.setIcon(R.drawable.ic_menu_home)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Home and logout both clear back to their target activity in a new task and finish this
		// screen; other items fall through to the default handling.
		if (id == R.id.ic_home) {
			Intent intent1 = new Intent(getApplicationContext(), HomeActivity.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent1);
			finish();
		} else if (id == R.id.ic_logout) {
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	/* Fim - Menu */

	/* Evento Click Botões */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.relativeLayoutOk:
				try {
					// At least one product must be selected before anything is sent.
					if (extratoProdutosAdapter.getselectItens().size() > 0) {

						// Shows progress and disables the form while the request is pending; the
						// catch below and EnviaComandoTask restore it on failure.
						progressBar.setVisibility(View.VISIBLE);
						imageViewOk.setVisibility(View.INVISIBLE);
						Utils.enableComponentes(linearLayoutPrincipal, false);

						// Builds {"RELACAO":[{"CODIGO":c1},{"CODIGO":c2}]} from the
						// codigoLancamento of each selected item, in selection order.
						JSONObject json = new JSONObject();
						JSONArray jsonArrayListItens = new JSONArray();
						for (int i = 0; i < extratoProdutosAdapter.getselectItens().size(); i++) {
							JSONObject productItens = new JSONObject();
							productItens.put("CODIGO", ((ProdutoItem) extratoProdutosAdapter.getselectItens().get(i)).codigoLancamento);
							jsonArrayListItens.put(productItens);
						}
						json.put("RELACAO", jsonArrayListItens);

						String motivo = editTextMotivo.getText().toString();
						//transferir_lancamentos/{ID}/{KEY}/{LOGIN}/{SENHA}/{PDV_AUTO}/{ID_CONTA}/{SUB_CONTA}/{CONTA_DESTINO}/{TIPO_SUB_CONTA}/{NOVA}/{DESCRICAO}/{RELACAO}
						String url = String.format("http://%s:%s/admh/rest/TServerMethods1/Transferir_Lancamentos/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s",
								Utils.getPreferences(context, "admh_rede", "host", ""),
								Utils.getPreferences(context, "admh_rede", "porta", ""),
								Utils.getPreferences(context, "admh_rede", "integrador", ""),
								Uri.encode(Utils.getPreferences(context, "admh_rede", "chave", "")),
								Utils.getPreferences(context, "admh_login", "id_usuario", ""),
								Uri.encode(Utils.getPreferences(context, "admh_login", "senha_usuario", "")),
								Utils.getPreferences(context, "admh_login", "pdv_automatizado", "0"),
								contaId,
								subConta,
								((ContaDestinoItem) spinnerContaDestino.getSelectedItem()).getId().toString(),
								TIPO_SUB_CONTA.get(radioGroupSubConta.getCheckedRadioButtonId() == R.id.radioButtonHospede ? 0 : 1),
								"false",
								URLEncoder.encode(motivo.toString(), "utf-8").replace("+", "%20"),
								json.toString());
						// Path segments follow the template comment above, with NOVA fixed to
						// "false". The reason is URL-encoded and '+' is turned into %20, so "mesa
						// 5" becomes "mesa%205", while the JSON list is appended unencoded. If no
						// destination is selected, getSelectedItem returns null and the exception
						// lands in the catch below.
						new EnviaComandoTask(url).execute();
					} else {
						Utils.message(context, "Pelo menos um produto deve ser selecionado para realizar o estorno.");
					}
				} catch (Exception e) {
					// Undoes the busy state set above so the user can fix the destination and
					// retry.
					Utils.enableComponentes(linearLayoutPrincipal, true);
					progressBar.setVisibility(View.INVISIBLE);
					imageViewOk.setVisibility(View.VISIBLE);
					Utils.message(context, "Não foi possível realizar a transferência. Verifique a conta de destino.");
				}
				break;
			case R.id.relativeLayoutCancelar:
				try {
					// Cancel reports RESULT_OK to the caller, the same as the back button.
					activity.setResult(RESULT_OK);
					activity.finish();
				} catch (Exception e) {
				}
				break;
			case R.id.imageViewTodosProdutos:
				try {
					// Tag "0" means nothing is marked yet, so this selects all; otherwise it
					// clears all. The list is redrawn either way.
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// Flips the tapped product's isSelected flag and redraws the list so its checkbox
			// follows.
			if (extratoProdutosAdapter.getItem(position).isSelected == true) {
				extratoProdutosAdapter.getItem(position).isSelected = false;
			} else {
				extratoProdutosAdapter.getItem(position).isSelected = true;
			}
			extratoProdutosAdapter.notifyDataSetChanged();
		} catch (Exception e) {

		}
	}


	/**
	 * Expects {"result":[{"CONTEUDO":{"RELACAO":[{"ID_CONTA","TIPO_CONTA","CONTA"}, ...]}}]} and
	 * reads only the first element of result. Without a "result" key nothing happens and the
	 * spinner is left without an adapter.
	 */
	private void carregarContasAbertas(JSONObject jsonObject) {
		try {
			if (jsonObject.has("result")) {
				JSONArray result = jsonObject.getJSONArray("result");
				JSONObject statusObject = result.getJSONObject(0);
				JSONObject conteudoObject = statusObject.getJSONObject("CONTEUDO");
				JSONArray relacaoArray = conteudoObject.getJSONArray("RELACAO");

				for (int i = 0; i < relacaoArray.length(); i++) {

					JSONObject contaJson = relacaoArray.getJSONObject(i);
					// Entries with ID_CONTA 0 or less are left out of the destination list.
					if (Integer.valueOf(contaJson.getString("ID_CONTA")) > 0) {

						ContaDestinoItem item = new ContaDestinoItem(contaJson.getString("TIPO_CONTA"),
								contaJson.getString("ID_CONTA"),
								contaJson.getString("CONTA"));

						// The list is only appended to; it is filled once, from the single
						// CarregaContasTask started in onCreate.
						listcontaDestino.add(item);
					}
				}

				// Stripes the dropdown rows, with even positions (0, 2, ...) grey and odd
				// positions near-white.
				contaDestinoAdapter = new ArrayAdapter<ContaDestinoItem>(this, R.layout.item_spinner_conta_destino, listcontaDestino) {

					@Override
					public View getDropDownView(int position, View convertView, ViewGroup parent) {
						View view = super.getDropDownView(position, convertView, parent);
						if (position % 2 == 1) {
							view.setBackgroundColor(Color.parseColor("#FEFEFE"));
						} else {
							view.setBackgroundColor(Color.parseColor("#DCDCDC"));
						}
						return view;
					}
				};
				contaDestinoAdapter.setDropDownViewResource(R.layout.item_spinner_conta_destino);
				spinnerContaDestino.setAdapter(contaDestinoAdapter);

				// Preselection runs only when a real source account id was passed in.
				if (!contaId.equalsIgnoreCase("0")) {

					for (int i = 0; i < contaDestinoAdapter.getCount(); i++) {

						// A match on getNumero() equal to controle selects that row, selects all
						// products, ticks select-all, fills the reason with "tipoConta
						// numeroConta" (e.g. "Mesa 12") and stops. A match on getId() equal to
						// contaId only selects it and keeps scanning, so a later controle match
						// wins.
						if (((ContaDestinoItem) contaDestinoAdapter.getItem(i)).getNumero().equalsIgnoreCase(controle)) {
							spinnerContaDestino.setSelection(i);
							extratoProdutosAdapter.selectUnselectAllItens(true);
							extratoProdutosAdapter.notifyDataSetChanged();
							imageViewTodosProdutos.setImageResource(R.drawable.checkbox);
							imageViewTodosProdutos.setTag("1");
							editTextMotivo.setText(tipoConta + " " + numeroConta);
							break;
						} else if (((ContaDestinoItem) contaDestinoAdapter.getItem(i)).getId().equalsIgnoreCase(contaId)) {
							spinnerContaDestino.setSelection(i);
						}
					}
				}
			}
		} catch (JSONException e1) {
			// Also reached when the response shape differs from the expected structure, leaving
			// the spinner partly or wholly empty.
			Utils.message(context, "Não foi possível carregar as contas de destino.");
		}
	}

	@Override
	public void onBackPressed() {
		// Back, like cancel, reports RESULT_OK.
		activity.setResult(RESULT_OK);
		super.onBackPressed();
	}

	/**
	 * Sends the transfer with a GET on a background thread; any exception or an empty response
	 * makes doInBackground return null.
	 */
	private class EnviaComandoTask extends AsyncTask<Void, Boolean, JSONObject> {
		String url = "";

		public EnviaComandoTask(String url) {
			this.url = url;
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject object = null;

			try {
				/* Solicita o comando */
				String resposta = Utils.loadData(url, "GET");

				if (resposta != null && resposta.length() > 0) {
					object = new JSONObject(resposta);
				}

			} catch (Exception e) {
			}

			return object;
		}

		@Override
		protected void onPostExecute(JSONObject object) {
			// A non-null reply shows the server's MSG; STATUS "S" finishes with RESULT_OK, any
			// other status re-enables the form for another try.
			if (!isCancelled() && object != null) {
				try {
					/* Exibe ao usuário a mensagem retornada pelo servidor. */
					Utils.message(context, object.getJSONArray("result").getJSONObject(0).getString("MSG"));
					if (object.getJSONArray("result").getJSONObject(0).getString("STATUS").equalsIgnoreCase("S")) {
						activity.setResult(RESULT_OK);
						activity.finish();
					} else {
						Utils.enableComponentes(linearLayoutPrincipal, true);
						progressBar.setVisibility(View.INVISIBLE);
						imageViewOk.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					// A reply without result[0].MSG or STATUS ends the screen with RESULT_CANCELED
					// after restoring the controls.
					Utils.message(context, "Resposta inválida do servidor.");
					Utils.enableComponentes(linearLayoutPrincipal, true);
					progressBar.setVisibility(View.INVISIBLE);
					imageViewOk.setVisibility(View.VISIBLE);
					activity.setResult(RESULT_CANCELED);
					activity.finish();
				}
			} else{
				// Reached on a null reply or a cancelled task; the screen closes with
				// RESULT_CANCELED.
				Utils.message(context, "Não foi possível comunicar com o servidor.");
				Utils.enableComponentes(linearLayoutPrincipal, true);
				progressBar.setVisibility(View.INVISIBLE);
				imageViewOk.setVisibility(View.VISIBLE);
				activity.setResult(RESULT_CANCELED);
				activity.finish();
			}
			super.onPostExecute(object);
		}
	}

	/**
	 * Fetches the open accounts in the background; as with EnviaComandoTask, any error or empty
	 * body becomes a null result.
	 */
	private class CarregaContasTask extends AsyncTask<Boolean, JSONObject, JSONObject> {
        String url = "";

		public CarregaContasTask(String url) {
            this.url = url;
		}

		@Override
		protected JSONObject doInBackground(Boolean... params) {
			JSONObject object = null;
			try {
				/* Solicita as contas abertas */
				String resposta = Utils.loadData(url, "GET");
				if (resposta != null && resposta.length() > 0) {
					object = new JSONObject(resposta);
				}
			} catch (Exception e) {
			}
			return object;
		}

		@Override
		protected void onPostExecute(JSONObject object) {
			if (!isCancelled() && object != null) {
				carregarContasAbertas(object);
			} else if (!isCancelled()) {
				Utils.message(context, "Não foi possível carregar as contas de destino.");
			}
			progressBar.setVisibility(View.GONE);
			super.onPostExecute(object);
		}
	}
}
