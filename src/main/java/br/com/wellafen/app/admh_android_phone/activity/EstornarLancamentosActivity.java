/*
 * Shows the items of one account and sub-account, passed in through the launching Intent, and lets
 * the user tick some of them and send them to a REST server for reversal, with a reason. onCreate
 * reads the extras, fills the header and binds the list to ExtratoProdutosAdapter. Row taps and
 * the select-all image change each item's isSelected flag. The OK button builds a JSON list of the
 * selected codes, puts it with network and login preferences into a GET URL, and runs
 * EnviaComandoTask. That task's onPostExecute shows the server message and either finishes with a
 * result code or unlocks the form for another try.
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
import br.com.wellafen.app.admh_android_phone.adapter.ExtratoProdutosAdapter;
import br.com.wellafen.app.admh_android_phone.model.ProdutoItem;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EstornarLancamentosActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener
{

	private static final String TAG = "EstornarLancamentosActivity";
	private Activity activity;
	private Context context;
	private RelativeLayout relativeLayoutOk;
	private RelativeLayout relativeLayoutCancelar;
	private LinearLayout linearLayoutPrincipal;
	private ImageView imageViewTodosProdutos;
	private ImageView imageViewOk, imageViewCancelar;
	private ListView listViewProdutos;

	private ProgressBar progressBar;
	/**
	 * These defaults are replaced in onCreate by the Intent extras of the same names.
	 */
	private String contaId = "0", subConta = "A", numeroConta = "0", tipoConta = "", nomeSubConta = "";
	private EditText editTextMotivo;
	private TextView textViewInfo, textViewNumeroConta, textViewNomeSubConta;
	private LinearLayout linearLayoutDescription;

	private ImageView imageViewTipo;

	private ExtratoProdutosAdapter extratoProdutosAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// requestFeature has to run before any content is set, so it comes ahead of super.onCreate
		// and setContentView.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_estornar_lancamentos);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Utils.DEFAULT_COLLOR_ACTION_BAR));

		View v = this.getLayoutInflater().inflate(R.layout.actionbar_with_menu, null);
		actionBar.setCustomView(v);
		// The menu icon is tinted with the action bar font colour and used as the home/up
		// indicator.
		Drawable drawable = this.getResources().getDrawable(R.drawable.ic_menu);
		drawable.setColorFilter(Utils.DEFAULT_COLLOR_ICON_FONT_ACTION_BAR, PorterDuff.Mode.SRC_ATOP);
		actionBar.setHomeAsUpIndicator(drawable);


		// Keeps the soft keyboard closed when the screen opens, even though the reason field can
		// take focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// The application context is used for preferences, the adapter and messages. The activity
		// reference is kept so listeners and the inner task can call setResult and finish.
		context = getApplicationContext();
		activity = this;

		linearLayoutPrincipal = (LinearLayout) findViewById(R.id.linearLayoutPrincipal);
		linearLayoutDescription = (LinearLayout) findViewById(R.id.linearLayoutDescription);

		relativeLayoutOk = (RelativeLayout) findViewById(R.id.relativeLayoutOk);
		relativeLayoutOk.setOnClickListener(this);

		relativeLayoutCancelar = (RelativeLayout) findViewById(R.id.relativeLayoutCancelar);
		relativeLayoutCancelar.setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		Bundle bundle = getIntent().getExtras();

		// The adapter works directly on these ProdutoItem objects, so the selection state lives in
		// each item's isSelected field.
		ArrayList<ProdutoItem> lista = bundle.getParcelableArrayList("listaProdutos");

		contaId = bundle.getString("contaId");
		subConta = bundle.getString("subConta");
		numeroConta = bundle.getString("numeroConta");
		tipoConta = bundle.getString("tipoConta");
		nomeSubConta = bundle.getString("nomeSubConta");

		textViewNumeroConta = (TextView) findViewById(R.id.textViewNumeroConta);
		textViewNumeroConta.setText(numeroConta);

		textViewNomeSubConta = (TextView) findViewById(R.id.textViewNomeSubConta);
		textViewNomeSubConta.setText(nomeSubConta);

		imageViewTipo = (ImageView) findViewById(R.id.imageViewTipo);

		// The icon is chosen by prefix after lower-casing: "Mesa 12" gives the mesa icon, "UNIDADE
		// 3" the unidade icon, and any other text the avulsa icon.
		if (tipoConta.toString().toLowerCase().startsWith("mesa")) {
			imageViewTipo.setImageResource(R.drawable.mesa);
		} else if (tipoConta.toString().toLowerCase().startsWith("unidade")) {
			imageViewTipo.setImageResource(R.drawable.unidade);
		} else {
			imageViewTipo.setImageResource(R.drawable.avulsa);
		}

		textViewInfo = (TextView) findViewById(R.id.textViewInfo);
		carregaInformacoes();

		editTextMotivo = (EditText) findViewById(R.id.editTextMotivo);

		imageViewOk = (ImageView) findViewById(R.id.imageViewOk);
		imageViewCancelar = (ImageView) findViewById(R.id.imageViewCancelar);

		imageViewTodosProdutos = (ImageView) findViewById(R.id.imageViewTodosProdutos);
		// The tag records the select-all state as "0" (nothing selected) or "1" (all selected);
		// onClick parses it to decide which way to toggle.
		imageViewTodosProdutos.setTag("0");
		imageViewTodosProdutos.setOnClickListener(this);

		listViewProdutos = (ListView) findViewById(R.id.listViewProdutos);

		extratoProdutosAdapter = new ExtratoProdutosAdapter(context, lista);
		listViewProdutos.setAdapter(extratoProdutosAdapter);
		listViewProdutos.setOnItemClickListener(this);

		registerForContextMenu(listViewProdutos);
	}




	/**
	 * Refreshes the footer text and colours every time the screen comes back, so changed
	 * preferences are shown.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		carregaInformacoes();
		configuraAparencia();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		carregaInformacoes();
		configuraAparencia();
	}

	/**
	 * With an empty razao_social only the user name is shown; otherwise three parts are joined,
	 * e.g. "Loja X | Caixa 2 | Ana".
	 */
	void carregaInformacoes()
	{
		if (Utils.getPreferences(context, "admh", "razao_social", "").equalsIgnoreCase(""))
		{
			textViewInfo.setText(Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
		}
		else
		{
			textViewInfo.setText
			(
				Utils.getPreferences(context, "admh", "razao_social", "") + " | "
					+ Utils.getPreferences(context, "admh_login", "pdv_automatizado_desc", "") + " | "
					+ Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
		}
	}

	private void configuraAparencia()
	{
		linearLayoutDescription.setBackgroundColor(Utils.DEFAULT_COLLOR_RODAPE);
		textViewInfo.setTextColor(Utils.DEFAULT_COLLOR_BACKGROUND);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);

		// Forces the logout and home items visible and shows them as action-bar icons when there
		// is room.
		menu.findItem(R.id.ic_logout).setVisible(true).setIcon(R.drawable.ic_menu_logout).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.findItem(R.id.ic_home).setVisible(true).setIcon(R.drawable.ic_menu_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Intent intent;

		switch (item.getItemId())
		{
			case R.id.ic_logout:
				intent = new Intent(getApplicationContext(), LoginActivity.class);
				// CLEAR_TOP with SINGLE_TOP reuses an existing target instance and drops the
				// activities above it, and finish closes this screen as well.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				break;

			case R.id.ic_home:
				intent = new Intent(getApplicationContext(), HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				break;

			default:

				break;
		}

		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			// Cancel reports RESULT_OK to the caller, the same code the back button uses.
			case R.id.relativeLayoutCancelar:
			{
				try
				{
					activity.setResult(RESULT_OK);
					activity.finish();
				}
				catch (Exception e)
				{
				}
			}
			break;

			case R.id.imageViewTodosProdutos:
			{
				try
				{
					// Tag "0" selects every item and flips the tag to "1"; any other value
					// deselects every item and sets it back to "0".
					if (Integer.valueOf(imageViewTodosProdutos.getTag().toString()) == 0)
					{
						imageViewTodosProdutos.setImageResource(R.drawable.checkbox);

						extratoProdutosAdapter.selectUnselectAllItens(true);

						imageViewTodosProdutos.setTag("1");
					}
					else
					{
						imageViewTodosProdutos.setImageResource(R.drawable.uncheckbox);

						extratoProdutosAdapter.selectUnselectAllItens(false);

						imageViewTodosProdutos.setTag("0");
					}

					// Redraws the rows so the new checkbox states show.
					extratoProdutosAdapter.notifyDataSetChanged();
				}
				catch (Exception e)
				{
				}
			}
			break;

			case R.id.relativeLayoutOk:
			{
				try
				{
					// With no selected item no request is sent, and the user only gets a message.
					if (extratoProdutosAdapter.getselectItens().size()>0)
					{
						// Locks the form and swaps the OK icon for the spinner so it can't be
						// submitted twice. The catch below, or onPostExecute, undoes this.
						progressBar.setVisibility(View.VISIBLE);
						imageViewOk.setVisibility(View.INVISIBLE);
						Utils.enableComponentes(linearLayoutPrincipal, false);

						JSONArray arrayRelacao;
						JSONObject jsonRelacao = new JSONObject();
						JSONObject jsonCodigoLancamento;
						arrayRelacao = new JSONArray();

						// Builds {"RELACAO":[{"CODIGO":c1},{"CODIGO":c2},...]} with one entry per
						// selected item, in the order getselectItens returns them.
						for (int i = 0; i < extratoProdutosAdapter.getselectItens().size(); i++)
						{
							jsonCodigoLancamento = new JSONObject();

							jsonCodigoLancamento.put("CODIGO", extratoProdutosAdapter.getselectItens().get(i).codigoLancamento);

							arrayRelacao.put(jsonCodigoLancamento);
						}

						jsonRelacao.put("RELACAO", arrayRelacao);

						String motivo = editTextMotivo.getText().toString();

						// The path segments, in order, are: integrator, encoded key, user id,
						// encoded password, PDV (default "0"), account id, sub-account, reason and
						// the JSON list. URLEncoder writes spaces as "+", so they are turned into
						// "%20" for a path: "sem troco" becomes "sem%20troco".
						String url = String.format(
							"http://%s:%s/admh/rest/TServerMethods1/Estornar_Lancamentos/%s/%s/%s/%s/%s/%s/%s/%s/%s",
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
							jsonRelacao.toString()
						);

						new EnviaComandoTask(url).execute();
					}
					else
					{
						Utils.message(context, "Pelo menos um produto deve ser selecionado para realizar o estorno.");
					}
				}
				catch (Exception e)
				{
					Utils.enableComponentes(linearLayoutPrincipal, true);
					progressBar.setVisibility(View.INVISIBLE);
					imageViewOk.setVisibility(View.VISIBLE);
				}
			}
			break;

			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		try
		{
			// A tap flips the tapped row's isSelected flag; notifyDataSetChanged then redraws its
			// checkbox.
			if (extratoProdutosAdapter.getItem(position).isSelected)
			{
				extratoProdutosAdapter.getItem(position).isSelected = false;
			}
			else
			{
				extratoProdutosAdapter.getItem(position).isSelected = true;
			}

			extratoProdutosAdapter.notifyDataSetChanged();
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back also reports RESULT_OK before the normal back handling closes the screen.
		activity.setResult(RESULT_OK);
		super.onBackPressed();
	}

	/**
	 * Runs the GET request off the main thread and hands the parsed JSON to onPostExecute on the
	 * main thread.
	 */
	private class EnviaComandoTask extends AsyncTask<Void, Boolean, JSONObject>
	{

		String url;

		public EnviaComandoTask(String url)
		{
			this.url = url;
		}

		@Override
		protected JSONObject doInBackground(Void... arg0)
		{
			JSONObject jsonResponse = null;

			try
			{
				// A null or empty body, a network error or JSON that won't parse all leave
				// jsonResponse null, and onPostExecute treats null as a communication failure.
				String s = Utils.loadData(url, "GET");

				if (s != null)
				{
					if (s.length() > 0)
					{
						jsonResponse = new JSONObject(s);
					}
				}
			}
			catch (Exception e)
			{

			}

			return jsonResponse;
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			if (!isCancelled())
			{
				if (result != null)
				{
					try
					{
						// The reply is expected as {"result":[{"MSG":...,"STATUS":...}]}. MSG is
						// shown whatever the status.
						Utils.message(context, result.getJSONArray("result").getJSONObject(0).getString("MSG"));

						// STATUS "S" (any case) counts as success and closes with RESULT_OK. Any
						// other status keeps the screen open and unlocked so the selection or
						// reason can be changed.
						if (result.getJSONArray("result").getJSONObject(0).getString("STATUS").equalsIgnoreCase("S"))
						{
							activity.setResult(RESULT_OK);
							activity.finish();
						}
						else
						{
							Utils.enableComponentes(linearLayoutPrincipal, true);
							progressBar.setVisibility(View.INVISIBLE);
							imageViewOk.setVisibility(View.VISIBLE);
						}
					}
					catch (JSONException e)
					{
						// A reply without the expected fields closes the screen with
						// RESULT_CANCELED after the message.
						Utils.message(context, "Resposta inválida do servidor.");
						Utils.enableComponentes(linearLayoutPrincipal, true);
						progressBar.setVisibility(View.INVISIBLE);
						imageViewOk.setVisibility(View.VISIBLE);

						activity.setResult(RESULT_CANCELED);
						activity.finish();
					}
				}
				else
				{
					// A missing reply also ends the screen with RESULT_CANCELED instead of letting
					// the user retry.
					Utils.message(context, "Não foi possível comunicar com o servidor.");
					Utils.enableComponentes(linearLayoutPrincipal, true);
					progressBar.setVisibility(View.INVISIBLE);
					imageViewOk.setVisibility(View.VISIBLE);

					activity.setResult(RESULT_CANCELED);
					activity.finish();
				}
			}
			else
			{
				// A cancelled task closes the screen with RESULT_CANCELED and shows no message.
				Utils.enableComponentes(linearLayoutPrincipal, true);
				progressBar.setVisibility(View.INVISIBLE);
				imageViewOk.setVisibility(View.VISIBLE);

				activity.setResult(RESULT_CANCELED);
				activity.finish();
			}

			super.onPostExecute(result);
		}
	}

}
