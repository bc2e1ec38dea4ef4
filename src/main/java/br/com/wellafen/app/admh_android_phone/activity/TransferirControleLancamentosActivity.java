/*
 * Lets the user pick some of an account's launched items and either move them to a typed control
 * value or mark them for the card, by sending one GET request to a REST server. onCreate reads the
 * item list and account data from the Intent extras, binds the views and fills the list adapter.
 * Row taps flip each item's isSelected flag, and two image tags hold "0" or "1" for the select-all
 * and card toggles. On OK, onClick builds a JSON list of the selected codes and a URL from stored
 * preferences, then EnviaComandoTask sends it off the main thread. Its onPostExecute unlocks the
 * screen, shows the server message and closes the activity with a result code.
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

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces so one instance handles list row taps in onItemClick and
 * button taps in onClick, which tells the sources apart by view id.
 */
public class TransferirControleLancamentosActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener{

	/** Tag da activity **/
	private static final String TAG = "TransferirControleLancamentosActivity";
	/** Constante Tipos Subs Conta **/
	private static final ArrayList<String> TIPO_SUB_CONTA = new ArrayList<String>(Arrays.asList("H","A"));
	/** Componentes reconhecidos pela activity **/
	private LinearLayout linearLayoutPrincipal;
	private LinearLayout linearLayoutDescription;
	private LinearLayout linearLayoutUsarCartao;
	private TextView textViewInfo;
	private ImageView imageViewOk;
	private TextView textViewNumeroConta;
	private TextView textViewNomeSubConta;
	private EditText editTextControle;
	private TextView textViewControle;
	private ImageView imageViewTipo;
	private ImageView imageViewTodosProdutos;
	private ImageView imageViewTransferir;
	private RelativeLayout relativeLayoutOk;
	private RelativeLayout relativeLayoutCancelar;
	private ListView listViewProdutos;
	private ProgressBar progressBar;
	/**
	 * These defaults are replaced in onCreate by the Intent extras, so the Intent must carry each
	 * key. tipoConta in particular is dereferenced during onCreate.
	 */
	private String contaId = "0";
	private String subConta = "H";
	private String numeroConta = "0";
	private String tipoConta = "";
	private String nomeSubConta = "";
	private Activity activity;
	private Context context;
	private ExtratoProdutosAdapter extratoProdutosAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The feature request has to come before super.onCreate and setContentView, because
		// Android rejects window features requested after content is added.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transferir_controle_lancamentos);
		/***********************************
		 ****** CONFIGURA APPCOMPACTBAR ****
		 **********************************/
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Utils.DEFAULT_COLLOR_ACTION_BAR));
		// Inflated with a null parent because the ActionBar, not a layout, hosts the custom view.
		final View viewActionBar = getLayoutInflater().inflate(R.layout.actionbar_with_menu, null);
		actionBar.setCustomView(viewActionBar);
		Drawable drawable = getResources().getDrawable(R.drawable.ic_menu);
		// SRC_ATOP tints only the icon's opaque pixels with the configured color and keeps its
		// shape.
		drawable.setColorFilter(Utils.DEFAULT_COLLOR_ICON_FONT_ACTION_BAR, PorterDuff.Mode.SRC_ATOP);
		actionBar.setHomeAsUpIndicator(drawable);
		// Keeps the soft keyboard closed when the screen opens, even though editTextControle can
		// take focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		/*****************************
		 ****** CONFIGURA ACTIVITY ****
		 ****************************/
		context = getApplicationContext();
		activity = this;
		linearLayoutPrincipal = (LinearLayout)findViewById(R.id.linearLayoutPrincipal);
		linearLayoutDescription = (LinearLayout)findViewById(R.id.linearLayoutDescription);
		linearLayoutUsarCartao = (LinearLayout)findViewById(R.id.linearLayoutUsarCartao);
		// The three clickable areas are routed to onClick, where each is matched by its id.
		linearLayoutUsarCartao.setOnClickListener(this);
		relativeLayoutOk = (RelativeLayout)findViewById(R.id.relativeLayoutOk);
		relativeLayoutOk.setOnClickListener(this);
		relativeLayoutCancelar = (RelativeLayout)findViewById(R.id.relativeLayoutCancelar);
		relativeLayoutCancelar.setOnClickListener(this);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		/***********************************
		 ****** PEGA INFORMACOES DO INTENT *
		 **********************************/
		/* Carrega valores passados pelo activity que realizou o startactivity() */
		Bundle extras = getIntent().getExtras();
		/* Lista de produtos */
		ArrayList<ProdutoItem> listaProdutos = extras.getParcelableArrayList("listaProdutos");
		/* Conta Id */
		contaId = extras.getString("contaId");
		/* SubConta */
		subConta = extras.getString("subConta");
		/* Numero da conta */
		numeroConta = extras.getString("numeroConta");
		/* Tipo da conta */
		tipoConta = extras.getString("tipoConta");
		/* Nome da subconta */
		nomeSubConta = extras.getString("nomeSubConta");
		textViewInfo = (TextView)findViewById(R.id.textViewInfo);
		// Must run after textViewInfo is assigned, since carregaInformacoes writes into it.
		carregaInformacoes();
		/* Numero da conta/pedido */
		textViewNumeroConta = (TextView)findViewById(R.id.textViewNumeroConta);
		textViewNumeroConta.setText(numeroConta);
		/* Nome da subconta atual */
		textViewNomeSubConta = (TextView)findViewById(R.id.textViewNomeSubConta);
		textViewNomeSubConta.setText(nomeSubConta);
		/* Label do editTextControl  */
		textViewControle  = (TextView)findViewById(R.id.textViewControle);
		/* Tipo de conta */
		imageViewTipo = (ImageView)findViewById(R.id.imageViewTipo);
		// Picks the account icon by a case-insensitive prefix. For example "Mesa 12" gives mesa,
		// "UNIDADE 3" gives unidade, and any other value, including an empty one, gives avulsa.
		if (tipoConta.toString().toLowerCase().startsWith("mesa")) {			
			imageViewTipo.setImageResource(R.drawable.mesa);
		} else {
			if (tipoConta.toString().toLowerCase().startsWith("unidade")) {				
				imageViewTipo.setImageResource(R.drawable.unidade);
			} else {				
				imageViewTipo.setImageResource(R.drawable.avulsa);
			}
		}
		/* Campo de edicao do controle */
		editTextControle = (EditText)findViewById(R.id.editTextControle);
		/* Ok */
		imageViewOk = (ImageView)findViewById(R.id.imageViewOk);
		/* Marca ou desmarca todos os produtos */
		imageViewTodosProdutos = (ImageView)findViewById(R.id.imageViewTodosProdutos);
		// The tag stores the toggle state as "0" for unchecked and "1" for checked. onClick parses
		// it with Integer.valueOf and flips it.
		imageViewTodosProdutos.setTag("0");
		imageViewTodosProdutos.setOnClickListener(this);
		/* Marca ou desmarca o uso do cartao */
		imageViewTransferir = (ImageView)findViewById(R.id.imageViewTransferir);
		// This image has no listener of its own. It is toggled by taps on linearLayoutUsarCartao,
		// and its tag decides which server method OK calls.
		imageViewTransferir.setTag("0");
		/* Produtos */
		listViewProdutos = (ListView)findViewById(R.id.listViewProdutos);
		/** Adapter **/
		extratoProdutosAdapter = new ExtratoProdutosAdapter(context,listaProdutos);
		// The adapter owns the item list and each item's isSelected flag, which onItemClick and
		// the select-all toggle change.
		listViewProdutos.setAdapter(extratoProdutosAdapter);
		listViewProdutos.setOnItemClickListener(this);
		registerForContextMenu(listViewProdutos);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so changes to the stored names or colors show
		// without rebuilding the activity.
		carregaInformacoes();
		configuraAparencia();
	}

	
	@Override
	protected void onRestart() {
		super.onRestart();
		carregaInformacoes();
		configuraAparencia();
	}
	
	
	/** Carrega informacoes no rodape **/
	void carregaInformacoes() {
		// With no razao_social stored, the footer shows only the user name. Otherwise it joins
		// three stored values with " | ", for example "R | P | U".
		if (Utils.getPreferences(context,"admh","razao_social","").equalsIgnoreCase("")) {
			/* Mostra o nome do usuario */
			textViewInfo.setText(Utils.getPreferences(context,"admh_login","nome_usuario",""));
		} else {
			textViewInfo.setText(Utils.getPreferences(context,"admh","razao_social","")+" | "+
					Utils.getPreferences(context,"admh_login", "pdv_automatizado_desc","")+" | "+
					Utils.getPreferences(context,"admh_login","nome_usuario",""));		
		}
	}
	
	
	/** Configura a aparencia da activity com base nas configuracoes **/
	private void configuraAparencia() {
		/*** Rodape ***/
		linearLayoutDescription.setBackgroundColor(Utils.DEFAULT_COLLOR_RODAPE);
		// The footer text takes the background color so it stands out against the footer color set
		// above.
		textViewInfo.setTextColor(Utils.DEFAULT_COLLOR_BACKGROUND);
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		/* Carrega o menu de opcoes */
		getMenuInflater().inflate(R.menu.menu,menu);
		/* Visualiza menu */
		menu.findItem(R.id.ic_logout).setVisible(true).setIcon(R.drawable.ic_menu_logout).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		// Both the home and logout items are forced visible and shown in the bar when room allows.
		menu.findItem(R.id.ic_home).setVisible(true).setIcon(R.drawable.ic_menu_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
	        case R.id.ic_home:
	        	/** Inicia a ativity Home **/
				Intent i = new Intent(getApplicationContext(),HomeActivity.class);
				// CLEAR_TOP with SINGLE_TOP brings an existing target activity forward and drops
				// those above it. finish then removes this screen too.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				finish();
		        break;
	        case R.id.ic_logout:
	        	/** Inicia a ativity Login **/
				Intent il = new Intent(getApplicationContext(),LoginActivity.class);
				il.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(il);
				finish();
	        	break;
        }
        // Handled items still fall through to the superclass, whose return value is passed back.
        return super.onOptionsItemSelected(item);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			/** Seleciona ou deseleciona todos os itens **/
			case R.id.imageViewTodosProdutos:
				try {
					// Tag "0" means nothing is bulk-selected yet, so this tap selects every item,
					// shows the checked icon and stores "1". The next tap reverses all three.
					if (Integer.valueOf(imageViewTodosProdutos.getTag().toString()) == 0) {
						imageViewTodosProdutos.setImageResource(R.drawable.checkbox);
						extratoProdutosAdapter.selectUnselectAllItens(true);
						imageViewTodosProdutos.setTag("1");
					} else {
						imageViewTodosProdutos.setImageResource(R.drawable.uncheckbox);
						extratoProdutosAdapter.selectUnselectAllItens(false);
						imageViewTodosProdutos.setTag("0");
					}
					// Redraws the rows so their check marks match the flags the adapter just
					// changed.
					extratoProdutosAdapter.notifyDataSetChanged();
				} catch (Exception e) {			
				}
				break;
    		/** Usar no cartão **/
			case R.id.linearLayoutUsarCartao:
				try {
					// Checking the card option hides the control field and its label, because the
					// card request sends no control value. Unchecking shows them again.
					if (Integer.valueOf(imageViewTransferir.getTag().toString()) == 0) {
						imageViewTransferir.setImageResource(R.drawable.checkbox);
						imageViewTransferir.setTag("1");
						/* Esconde controle e label */
						editTextControle.setVisibility(LinearLayout.INVISIBLE);
						textViewControle.setVisibility(LinearLayout.INVISIBLE);
					} else {
						imageViewTransferir.setImageResource(R.drawable.uncheckbox);
						imageViewTransferir.setTag("0");
						/* Mostra controle e label */
						editTextControle.setVisibility(LinearLayout.VISIBLE);
						textViewControle.setVisibility(LinearLayout.VISIBLE);
					}
				} catch (Exception e) {			
				}
				break;
        	/** Cancelar **/
        	case R.id.relativeLayoutCancelar:
        		try {
        			/* Sai da activite */
        			activity.setResult(RESULT_OK);
        			activity.finish();
        		} catch (Exception e) {	        			
        		}
        		break;
	    	/** OK **/
	        case R.id.relativeLayoutOk:
				// Tag "0" sends Editar_Lancamentos with the typed control. Tag "1" sends
				// Alterar_Controle_Para_Cartao, which has no control segment.
				if (Integer.valueOf(imageViewTransferir.getTag().toString()) == 0) {
		        	try {
		        		// At least one item must be selected. Otherwise only a message is shown
		        		// and no request is made.
		        		if (extratoProdutosAdapter.getselectItens().size()>0) {
		        			/* Mostra progressbar e oculta o Ok */
		        			progressBar.setVisibility(LinearLayout.VISIBLE);
		        			imageViewOk.setVisibility(LinearLayout.INVISIBLE);
		        			/* Desabilita componentes */
		        			Utils.enableComponentes(linearLayoutPrincipal, false);
		        			/* Monta json dos produtos selecionados */
		        			JSONObject jsonObjectRelacao = new JSONObject();
		        			JSONArray jsonArrayProdutos = new JSONArray();
		        			// Builds {"RELACAO":[{"CODIGO":c1},{"CODIGO":c2}]} from the selected
		        			// items' codigoLancamento values, in the adapter's order.
		        			// getselectItens is called again on each pass.
		        			for (int a=0;a<extratoProdutosAdapter.getselectItens().size();a++) {
		        				JSONObject jsonObjectProduto = new JSONObject();
		        				jsonObjectProduto.put("CODIGO", extratoProdutosAdapter.getselectItens().get(a).codigoLancamento);
		        				jsonArrayProdutos.put(jsonObjectProduto);
		        			}
		        			jsonObjectRelacao.put("RELACAO", jsonArrayProdutos);
		        			/** Controle da conta **/
		        			String controle = editTextControle.getText().toString();
		        			/** Edita o controle dos lancamentos **/
		        			String url = String.format("http://%s:%s/admh/rest/TServerMethods1/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s",
		        					Utils.getPreferences(context,"admh_rede","host",""),
		        					Utils.getPreferences(context,"admh_rede","porta",""),
		        					"Editar_Lancamentos",
		        					Utils.getPreferences(context,"admh_rede","integrador",""),
		        					Uri.encode(Utils.getPreferences(context,"admh_rede","chave","")),
		        					Utils.getPreferences(context,"admh_login", "id_usuario",""),
				                    Uri.encode(Utils.getPreferences(context,"admh_login", "senha_usuario","")),
				                    "CONTROLE",
				                    Uri.encode(controle),
				                    Uri.encode(jsonObjectRelacao.toString()),
				                    "N",
				                    Utils.getPreferences(context,"admh_login","pdv_automatizado","0"),
				                    contaId,
				                    subConta);
		        			/** Envia o comando **/
		        			EnviaComandoTask enviaComandoTask = new EnviaComandoTask(url);
		        			// execute runs doInBackground on a worker thread and then delivers its
		        			// result to onPostExecute on the main thread.
		        			enviaComandoTask.execute();
		        		} else {
		        			/* Mensagem */
		        			Utils.message(context, "Pelo menos um produto deve ser selecionado para alterar o controle.");
		        		}
		        	} catch (Exception e) {
		    			// If building the JSON or URL throws, no task starts, so the screen is
		    			// unlocked here instead.
		    			Utils.enableComponentes(linearLayoutPrincipal, true);
		        		progressBar.setVisibility(LinearLayout.INVISIBLE);
		        		imageViewOk.setVisibility(LinearLayout.VISIBLE);			        		
		        	}
				} else {
		        	try {
		        		if (extratoProdutosAdapter.getselectItens().size()>0) {
		        			/* Mostra progressbar e oculta o Ok */
		        			progressBar.setVisibility(LinearLayout.VISIBLE);
		        			imageViewOk.setVisibility(LinearLayout.INVISIBLE);
		        			/* Desabilita componentes */
		        			Utils.enableComponentes(linearLayoutPrincipal, false);
		        			/* Monta json dos produtos selecionados */
		        			JSONObject jsonObjectRelacao = new JSONObject();
		        			JSONArray jsonArrayProdutos = new JSONArray();
		        			for (int a=0;a<extratoProdutosAdapter.getselectItens().size();a++) {
		        				JSONObject jsonObjectProduto = new JSONObject();
		        				jsonObjectProduto.put("CODIGO", extratoProdutosAdapter.getselectItens().get(a).codigoLancamento);
		        				jsonArrayProdutos.put(jsonObjectProduto);
		        			}
		        			jsonObjectRelacao.put("RELACAO", jsonArrayProdutos);
		        			// Eight segments: host, port, method, integrador, chave, user id,
		        			// password and the JSON list. contaId, subConta and the control text
		        			// are not sent.
		        			String url = String.format("http://%s:%s/admh/rest/TServerMethods1/%s/%s/%s/%s/%s/%s",
		        					Utils.getPreferences(context,"admh_rede","host",""),
		        					Utils.getPreferences(context,"admh_rede","porta",""),
		        					"Alterar_Controle_Para_Cartao",
		        					Utils.getPreferences(context,"admh_rede","integrador",""),
		        					Uri.encode(Utils.getPreferences(context,"admh_rede","chave","")),
		        					Utils.getPreferences(context,"admh_login", "id_usuario",""),
				                    Uri.encode(Utils.getPreferences(context,"admh_login", "senha_usuario","")),
				                    jsonObjectRelacao.toString());
		        			/** Envia o comando **/
		        			EnviaComandoTask enviaComandoTask = new EnviaComandoTask(url);
		        			enviaComandoTask.execute();
		        		} else {
		        			/* Mensagem */
		        			Utils.message(context, "Pelo menos um produto deve ser selecionado para alterar o controle.");
		        		}
		        	} catch (Exception e) {
		    			// Same unlock as in the control branch, for a failure before the task
		    			// starts.
		    			Utils.enableComponentes(linearLayoutPrincipal, true);
		        		progressBar.setVisibility(LinearLayout.INVISIBLE);
		        		imageViewOk.setVisibility(LinearLayout.VISIBLE);			        		
		        	}
				}
        		break;
		}
	}
	

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        try {
        	/** Produto **/
        	if (extratoProdutosAdapter.getItem(position).isSelected) {
        		extratoProdutosAdapter.getItem(position).isSelected = false;
        	} else {
        		extratoProdutosAdapter.getItem(position).isSelected = true;
        	}
        	extratoProdutosAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
	}	
	
	
	@Override
    public void onBackPressed() {
		/* Sinaliza retorno OK */
		activity.setResult(RESULT_OK);
		super.onBackPressed();	
    }

	
	/**
	 * AsyncTask que envia comandos ao servidor
	 */
	private class EnviaComandoTask extends AsyncTask<Void, Boolean, JSONObject> {

	    // Declaração de variáveis
	    String url;

	    /**
	     * The URL is built completely in onClick, so the task only sends it and reads the reply.
	     */
	    public EnviaComandoTask(String url) {
	        this.url = url;
	    }

	    @Override
	    protected JSONObject doInBackground(Void... params) {
	    	JSONObject jsonObjectResultado = null;
	    	/**
	    	 * Enviar comandos
	    	 */
	        try {
	        	// A null or empty reply, or any exception while loading or parsing, leaves the
	        	// result null. onPostExecute treats null as a communication failure.
	        	String resultado = Utils.loadData(url, "GET");
	        	if (resultado != null && resultado.length()>0) {
	        		jsonObjectResultado = new JSONObject(resultado);
	        	}
	        } catch (Exception e) {
	        }
	        
	        return jsonObjectResultado;
	    }

	    @Override
	    protected void onPostExecute(JSONObject resultado) {
	        // A cancelled task closes the screen with RESULT_CANCELED and skips the message.
	        if (!isCancelled()) {
	        	if (resultado != null) {	        		
	        		try {
		        		Utils.enableComponentes(linearLayoutPrincipal, true);
		        		progressBar.setVisibility(LinearLayout.INVISIBLE);
		        		imageViewOk.setVisibility(LinearLayout.VISIBLE);
		        		// The reply must look like {"result":[{"MSG":...,"STATUS":...}]}, and only
		        		// the first element is read. The message is always shown. The screen
		        		// closes with RESULT_OK only when STATUS equals "S", ignoring case.
		        		// Otherwise it stays open and unlocked so the user can change the
		        		// selection and retry.
		        		Utils.message(context, resultado.getJSONArray("result").getJSONObject(0).getString("MSG"));
		        		/* Atualizado o controle retorna ao restaurante */
		        		if (resultado.getJSONArray("result").getJSONObject(0).getString("STATUS").equalsIgnoreCase("S")) {
							activity.setResult(RESULT_OK);
							activity.finish();
		        		}
					} catch (JSONException e) {
						// A missing key or a wrong JSON shape lands here, and the screen closes
						// with RESULT_CANCELED.
						Utils.message(context, "Resposta inválida do servidor.");
						activity.setResult(RESULT_CANCELED);
						activity.finish();
					}
	        	} else {
	        		// A null result from doInBackground, whether from no reply, an empty reply or
	        		// an error, closes the screen with RESULT_CANCELED.
	        		Utils.message(context, "Não foi possível comunicar com o servidor.");
	        		activity.setResult(RESULT_CANCELED);
					activity.finish();			
	        	}
	        } else {
        		activity.setResult(RESULT_CANCELED);
				activity.finish();			
        	}
        	
	        super.onPostExecute(resultado);
	    }
	}
    
}
