/*
 * Lets the user edit, test and save four connection settings (host, porta, integrador, chave),
 * kept under the "admh_rede" preferences group. onCreate fills the fields from saved preferences
 * and routes both button clicks to onClick, while onResume and onRestart refresh the header text
 * and colors. A test builds a Ping URL and runs PingTask off the main thread; its onPostExecute
 * re-enables the layout and hands the JSON to atualizaBotaoPing, which shows an ok or failure icon
 * and the server's MSG. A save writes the four preferences, then opens LoginActivity when
 * UsuarioDAO already has users and ImportarActivity otherwise, finishing this screen either way.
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
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.wellafen.app.admh_android_phone.HomeActivity;
import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.db.UsuarioDAO;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Utilizada para configurar os parametros de rede.
 */
public class ConfigurarRedeActivity extends AppCompatActivity implements OnClickListener{

	private final static String TAG = "ConfigurarRedeActivity";

	// Layout.
	private LinearLayout linearLayoutPrincipal;

	/**
	 * Header strip whose colors configuraAparencia sets; textViewInfo inside it is filled by
	 * carregaInformacoes.
	 */
	private LinearLayout linearLayoutDescription;
	private TextView textViewInfo;
	private TextView textViewLink;
	
	/**
	 * The four inputs both actions require; an empty one makes the test or save click return
	 * silently.
	 */
	private EditText editTextHost;
	private EditText editTextPorta;
	private EditText editTextIntegrador;
	private EditText editTextChave;
	
	/**
	 * Each progress bar swaps places with its button icon while work runs: the bar is visible when
	 * the icon is hidden and vice versa.
	 */
	private ProgressBar progressBarTestarConexao;
	private ProgressBar progressBarSalvarConexao;

	/**
	 * Clickable containers act as the buttons, so onClick switches on these container ids, not on
	 * the image ids.
	 */
	private RelativeLayout relativeLayoutTestarConexao;
	private ImageView   imageViewTestarConexao;
	private RelativeLayout        relativeLayoutSalvarConexao;
	private ImageView    imageViewSalvarConexao; // Icone do botao salvar conexao

	// Context.
	private Context context;

	// DAO.
	private UsuarioDAO usuarioDAO;

	/**
	 * Builds the screen once; carregaInformacoes runs here and again in onResume, while colors are
	 * applied only in onResume and onRestart.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Feature.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

		// requestFeature above must come before super.onCreate and setContentView, because window
		// features cannot be requested after content is set.
		super.onCreate(savedInstanceState);		

		setContentView(R.layout.activity_configurar_rede);
		
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Utils.DEFAULT_COLLOR_ACTION_BAR));
		getSupportActionBar().setCustomView(getLayoutInflater().inflate(R.layout.actionbar_with_menu,null));

		// Alterar a cor do icone do menu superior utilizando o androidx.
		Drawable drawable = getResources().getDrawable(R.drawable.ic_menu);
		// Tints the menu drawable with SRC_ATOP so the icon keeps its shape but takes the action
		// bar's font color.
		drawable.setColorFilter(Utils.DEFAULT_COLLOR_ICON_FONT_ACTION_BAR, PorterDuff.Mode.SRC_ATOP);
		getSupportActionBar().setHomeAsUpIndicator(drawable);

		// Keyboard.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Context.
		context = getApplicationContext();

		// DAO.
		usuarioDAO = new UsuarioDAO(this);

		// Layout.
		linearLayoutPrincipal = (LinearLayout) findViewById(R.id.linearLayoutPrincipal);		
		
		// Layout principal.
		linearLayoutDescription = (LinearLayout)findViewById(R.id.linearLayoutDescription);
		textViewInfo = (TextView) findViewById(R.id.textViewInfo);
		textViewLink = (TextView) findViewById(R.id.textViewLink);
		// LinkMovementMethod makes links in this text clickable instead of plain text.
		textViewLink.setMovementMethod(LinkMovementMethod.getInstance());
		// Safe to call here because context and textViewInfo are both assigned above.
		carregaInformacoes();
		
		// HOST.
		editTextHost = (EditText) findViewById(R.id.editTextHost);
		// A field is prefilled only when a non-empty value was saved; otherwise the layout's own
		// text or hint stays.
		if(!Utils.getPreferences(context, "admh_rede", "host", "").equalsIgnoreCase("")){
			editTextHost.setText(Utils.getPreferences(context, "admh_rede", "host", ""));	
		}		
		
		// Porta.
		editTextPorta = (EditText) findViewById(R.id.editTextPorta);
		if(!Utils.getPreferences(context, "admh_rede", "porta", "").equalsIgnoreCase("")){
			editTextPorta.setText(Utils.getPreferences(context, "admh_rede", "porta", ""));	
		}
		
		// Integrador.
		editTextIntegrador = (EditText) findViewById(R.id.editTextIntegrador);
		if(!Utils.getPreferences(context, "admh_rede", "integrador", "").equalsIgnoreCase("")){
			editTextIntegrador.setText(Utils.getPreferences(context, "admh_rede", "integrador", ""));	
		}
		
		// Chave.
		editTextChave = (EditText) findViewById(R.id.editTextChave);
		if(!Utils.getPreferences(context, "admh_rede", "chave", "").equalsIgnoreCase("")){
			editTextChave.setText(Utils.getPreferences(context, "admh_rede", "chave", ""));	
		}
		
		// Barras de progresso.
		progressBarTestarConexao =(ProgressBar) findViewById(R.id.progressBarTestarConexao);
		// INVISIBLE rather than GONE keeps the bar's space, so the button does not shift when it
		// appears.
		progressBarTestarConexao.setVisibility(View.INVISIBLE);
		                                         
		progressBarSalvarConexao =(ProgressBar) findViewById(R.id.progressBarSalvarConexao);
		progressBarSalvarConexao.setVisibility(View.INVISIBLE);

		// Testar conexao.                                          
		relativeLayoutTestarConexao = (RelativeLayout) findViewById(R.id.relativeLayoutTestarConexao);
		// Both button containers share this activity as listener; onClick tells them apart by view
		// id.
		relativeLayoutTestarConexao.setOnClickListener(this);

		imageViewTestarConexao = (ImageView) findViewById(R.id.imageViewTestarConexao);
		
		// Salvar configuracoes.
		relativeLayoutSalvarConexao = (RelativeLayout) findViewById(R.id.relativeLayoutSalvarConexao);
		relativeLayoutSalvarConexao.setOnClickListener(this);
		imageViewSalvarConexao = (ImageView) findViewById(R.id.imageViewSalvarConexao);

	}

	/**
	 * Refreshes header text and colors each time the screen returns to the foreground.
	 */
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
	 * Applies the shared color constants from Utils to the header strip and its text.
	 */
	private void configuraAparencia() {

		// Description.
		linearLayoutDescription.setBackgroundColor(Utils.DEFAULT_COLLOR_RODAPE);
		textViewInfo.setTextColor(Utils.DEFAULT_COLLOR_BACKGROUND);

	}

	/**
	 * Metodo utilizado para adicionar as informacoes do usuario logado no cabecalho da tela.
	 */
	void carregaInformacoes(){

		// Without a saved razao_social only the user name is shown; otherwise three values are
		// joined with " | ", e.g. "Loja | PDV 1 | usuario".
		if(Utils.getPreferences(context, "admh", "razao_social", "").equalsIgnoreCase("")){
			textViewInfo.setText(Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
		}else{
			textViewInfo.setText(
					Utils.getPreferences(context, "admh", "razao_social", "") + " | " +
							Utils.getPreferences(context, "admh_login", "pdv_automatizado_desc", "") + " | " +
							Utils.getPreferences(context, "admh_login", "nome_usuario", ""));	
		}

	}

	/**
	 * Click da activity.
	 */
	@Override
	public void onClick(View view) {
		// Any id other than the two button containers falls to default and does nothing.
		int id = view.getId();
		switch (id) {

		case R.id.relativeLayoutTestarConexao: // Testar

			try {

				// Checks stop at the first empty field and return with no message, leaving the UI
				// unchanged.
				if(editTextHost.getText().toString().equalsIgnoreCase("")){
					return;
				}else if(editTextPorta.getText().toString().equalsIgnoreCase("")){
					return;
				}else if(editTextIntegrador.getText().toString().equalsIgnoreCase("")){
					return;
				}else if(editTextChave.getText().toString().equalsIgnoreCase("")){
					return;
				}

				// Only the chave is URL-encoded; the last four segments are fixed. With host
				// "servidor", porta "8080", integrador "3", chave "a b" the path ends
				// "Ping/3/a%20b//0//".
				String url = String.format("http://%s:%s/admh/rest/TServerMethods1/Ping/%s/%s/%s/%s/%s/%s", 
						editTextHost.getText().toString(), 	    // host
						editTextPorta.getText().toString(),      // porta
						editTextIntegrador.getText().toString(),     // integrador
						Uri.encode(editTextChave.getText().toString()), // chave
						"",
						"0",
						"",
						"");

				progressBarTestarConexao.setVisibility(View.VISIBLE);
				imageViewTestarConexao.setVisibility(View.INVISIBLE);
				// The whole form is disabled until PingTask's onPostExecute re-enables it,
				// blocking a second click while the request runs.
				Utils.enableComponentes(linearLayoutPrincipal, false);
				// An AsyncTask instance can run only once, so a new PingTask is made per click.
				PingTask task = new PingTask(url);
				task.execute();

			} catch (Exception e) {

				// Restores the idle state if building the URL or starting the task throws.
				Utils.enableComponentes(linearLayoutPrincipal, true);
				progressBarTestarConexao.setVisibility(View.INVISIBLE);
				imageViewTestarConexao.setVisibility(View.VISIBLE);
				Utils.message(context, "onClick: Testar conexão");
			}

			break;

		case R.id.relativeLayoutSalvarConexao: // Salvar conexao

			try {

				if(editTextHost.getText().toString().equalsIgnoreCase("")){
					return;
				}else if(editTextPorta.getText().toString().equalsIgnoreCase("")){
					return;
				}else if(editTextIntegrador.getText().toString().equalsIgnoreCase("")){
					return;
				}else if(editTextChave.getText().toString().equalsIgnoreCase("")){
					return;
				}

				// Settings are saved before the branch below, so they persist whichever screen
				// opens next.
				Utils.setPreferences(context, "admh_rede", "host", editTextHost.getText().toString());
				Utils.setPreferences(context, "admh_rede", "porta", editTextPorta.getText().toString());
				Utils.setPreferences(context, "admh_rede", "integrador", editTextIntegrador.getText().toString());
				Utils.setPreferences(context, "admh_rede", "chave", editTextChave.getText().toString());

				// If local users exist the app goes to LoginActivity; if none, to
				// ImportarActivity.
				if(usuarioDAO.buscar().size()>0){ // Entra

					progressBarSalvarConexao.setVisibility(View.VISIBLE);
					imageViewSalvarConexao.setVisibility(View.INVISIBLE);
					Utils.enableComponentes(linearLayoutPrincipal, false);				
					Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
					// CLEAR_TOP with SINGLE_TOP reuses an existing LoginActivity and drops
					// activities above it; NEW_TASK is needed because the intent uses the
					// application context.
					intent.setFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP |
							Intent.FLAG_ACTIVITY_SINGLE_TOP |
							Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();

				}else{ // Sinc

					// This branch only sets the save button back to idle before leaving; the form
					// was never disabled here.
					progressBarSalvarConexao.setVisibility(View.INVISIBLE);
					imageViewSalvarConexao.setVisibility(View.VISIBLE);
					Intent intent = new Intent(getApplicationContext(), ImportarActivity.class);
					intent.setFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP |
							Intent.FLAG_ACTIVITY_SINGLE_TOP |
							Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();

				}
			} catch (Exception e) {

				// Any failure while saving or navigating shows a message and returns the form to
				// its idle state.
				Utils.message(context, "onClick: Salvar configurações");
				Utils.enableComponentes(linearLayoutPrincipal, true);
				progressBarSalvarConexao.setVisibility(View.INVISIBLE);
				imageViewSalvarConexao.setVisibility(View.VISIBLE);

			}
			break;

		default:
			break;
		}
	}

	/**
	 * Atualiza o botao que tem a funcao de testar a conexao com o ADMH.
	 */
	void atualizaBotaoPing(JSONObject obj){

		// Expects {"result":[{"STATUS":..., "MSG":...}]}. Only STATUS "S" (any case) gives the ok
		// icon; a missing "result" leaves status empty and gives the failure icon.
		try {

			String status = "";

			if(obj.has("result")){

				// Trabalhando com array.
				JSONArray jsonArray = obj.getJSONArray("result");			
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				status = jsonObject.getString("STATUS");
			}
			if(status.equalsIgnoreCase("S")){

				imageViewTestarConexao.setImageResource(R.drawable.ok_ok);

			}else{

				imageViewTestarConexao.setImageResource(R.drawable.ok_falha);
			}

			// Reads result[0] again for MSG; if "result" is missing this throws and the catch
			// below shows the failure icon and message.
			JSONArray jsonArray = obj.getJSONArray("result");			
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			Utils.message(context, jsonObject.getString("MSG"));

			progressBarTestarConexao.setVisibility(View.INVISIBLE);
			imageViewTestarConexao.setVisibility(View.VISIBLE);

		} catch (Exception e) {

			// Any parse error ends here, so the progress bar is always hidden and the icon shown
			// again.
			Utils.message(context, "Falha ao testar conexão no ADMH 2.");
			progressBarTestarConexao.setVisibility(View.INVISIBLE);
			imageViewTestarConexao.setVisibility(View.VISIBLE);
			imageViewTestarConexao.setImageResource(R.drawable.ok_falha);
		}
	}

	/**
	 * Task para efetuar o login no ADMH.
	 */
	private class LoginTask extends AsyncTask<Void, Void, JSONObject> {

		/**
		 * Address to request, fixed when the task is created.
		 */
		String url;
		public LoginTask(String url) {
			this.url = url;
		}

		/**
		 * Runs off the main thread; an empty body, an unparsable body or any exception all yield
		 * null.
		 */
		protected JSONObject doInBackground(Void... none) {


			try {

				String data = Utils.loadData(url, "GET");
				if (data != null && data.length() > 0) {
					try {
						return new JSONObject(data);
					} catch (Exception e) {
						return null;
					}
				}

			} catch (Exception e) {
			}
			return null;
		}

		protected void onPostExecute(JSONObject data) {

			Utils.enableComponentes(linearLayoutPrincipal, true);

			try{
				
				// Opens HomeActivity only when result[0].STATUS is "S"; cancellation, null data,
				// another status or a JSON error all lead to LoginActivity.
				if (isCancelled() || data == null || !data.getJSONArray("result").getJSONObject(0).getString("STATUS").equalsIgnoreCase("S")){ // Login fechado
					
					progressBarSalvarConexao.setVisibility(View.INVISIBLE);
					imageViewSalvarConexao.setVisibility(View.VISIBLE);
					Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
					intent.setFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP |
							Intent.FLAG_ACTIVITY_SINGLE_TOP |
							Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
					
				}else{ // Login aberto
					
					
					Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
					intent.setFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP |
							Intent.FLAG_ACTIVITY_SINGLE_TOP |
							Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
				}

			}catch (Exception e) {

				progressBarSalvarConexao.setVisibility(View.INVISIBLE);
				imageViewSalvarConexao.setVisibility(View.VISIBLE);
				// Same fallback as the first branch: a malformed response goes to LoginActivity.
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				intent.setFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP |
						Intent.FLAG_ACTIVITY_SINGLE_TOP |
						Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}

			super.onPostExecute(data);
		}
	}

	/**
	 * Task para testar o ping do ADMH.
	 */
	private class PingTask extends AsyncTask<Void, Void, JSONObject> {

		/**
		 * Ping URL built in onClick, fixed for the life of this task.
		 */
		String url;

		public PingTask(String url) {
			this.url = url;
		}

		/**
		 * Like LoginTask, returns the parsed JSON or null when the body is empty, unparsable or
		 * the request throws.
		 */
		protected JSONObject doInBackground(Void... none) {

			try {

				String data = Utils.loadData(url, "GET");

				if (data != null && data.length() > 0) {
					try {
						return new JSONObject(data);
					} catch (Exception e) {
						return null;
					}
				}

			} catch (Exception e) {
				Utils.message(context, "Erro: " + e.getMessage());
			}

			return null;
		}

		/**
		 * Runs on the main thread after doInBackground and always re-enables the form first,
		 * whatever the outcome.
		 */
		protected void onPostExecute(JSONObject data) {

			Utils.enableComponentes(linearLayoutPrincipal, true);
			// Null means no usable JSON, so the failure icon and message are shown here and
			// atualizaBotaoPing is skipped.
			if(isCancelled() || data == null) {

				Utils.message(context, "Falha ao testar conexão no ADMH 1.");
				imageViewTestarConexao.setImageResource(R.drawable.ok_falha);
				progressBarTestarConexao.setVisibility(View.INVISIBLE);
				imageViewTestarConexao.setVisibility(View.VISIBLE);

			}else{

				// Icon choice and message display for a parsed response are delegated to
				// atualizaBotaoPing.
				atualizaBotaoPing(data); // Atualiza o botao mostrando o resultado.

			}
			super.onPostExecute(data);
		}
	}
}
