/*
 * Shows a screen where the user enters a server host, port, "integrador" value and "chave" key,
 * which are loaded from and saved to the "admh_rede" preferences through Utils, beside a
 * navigation drawer listing the app's screens. onCreate builds the action bar, drawer menu and
 * drawer toggle, then fills the fields from stored preferences. The save button stores the four
 * values only when none is empty, then returns to HomeActivity. The test button builds a Ping URL,
 * disables the form and runs PingTask off the main thread; its onPostExecute re-enables the form
 * and reports failure, or passes the JSON to atualizaBotaoPing, which picks the ok or failure
 * icon.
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
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import br.com.wellafen.app.admh_android_phone.HomeActivity;
import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.adapter.MenuAdapter;
import br.com.wellafen.app.admh_android_phone.model.Menu;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MenuConfigurarRedeActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "MenuConfigurarRedeActivity";
	private Context context;
	
	private MenuAdapter menuAdapter;
	private DrawerLayout drawer;
	private ListView listViewMenu;
	private ActionBarDrawerToggle drawerToggle;
	private ActionBar actionBar;
	
	private LinearLayout linearLayoutPrincipal;
	private TextView textViewInfo;
	private TextView textViewLink;
	private LinearLayout linearLayoutDescription;
	
	private EditText editTextHost;
	private EditText editTextPorta;
	private EditText editTextIntegrador;
	private EditText editTextChave;
	
	private ProgressBar progressBarTestarConexao;
	
	private RelativeLayout relativeLayoutTestarConexao;
	private ImageView imageViewTestarConexao;
	
	private RelativeLayout relativeLayoutSalvarConexao;
	private ImageView imageViewSalvarConexao;
	private TextView textViewSalvarConexao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    // Window features must be requested before setContentView; requesting them afterwards
	    // makes Android throw.
	    getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

	    super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configurar_rede);

		// This must be set before initializeMenu runs, because that method reads the login
		// permission preferences through this context.
		context = getApplicationContext();

		// Keeps the soft keyboard closed when the screen opens, even though the form starts with
		// editable fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		initializeActionBar();
		initializeMenu();
		initializeDrawer();
		
		context = getApplicationContext();

		linearLayoutPrincipal = (LinearLayout) findViewById(R.id.linearLayoutPrincipal);
		
		linearLayoutDescription = (LinearLayout) findViewById(R.id.linearLayoutDescription);
		
		textViewInfo = (TextView) findViewById(R.id.textViewInfo);
		
		textViewLink = (TextView) findViewById(R.id.textViewLink);
		// Without a movement method, links in this TextView are drawn but do not react to taps.
		textViewLink.setMovementMethod(LinkMovementMethod.getInstance());

		// textViewInfo must be looked up before this call because carregaInformacoes writes to it;
		// onResume and onRestart call it again to refresh the header.
		carregaInformacoes();
		
		textViewSalvarConexao = (TextView) findViewById(R.id.textViewSalvarConexao);
		
		editTextHost = (EditText) findViewById(R.id.editTextHost);
		// Each field is filled only when a non-empty value is stored; otherwise the layout's own
		// default text or hint stays. Each preference is read twice, once for the test and once
		// for the value.
		if(!Utils.getPreferences(context, "admh_rede", "host", "").equalsIgnoreCase("")){
			editTextHost.setText(Utils.getPreferences(context, "admh_rede", "host", ""));
		}

		editTextPorta = (EditText) findViewById(R.id.editTextPorta);
		if(!Utils.getPreferences(context, "admh_rede", "porta", "").equalsIgnoreCase("")){
			editTextPorta.setText(Utils.getPreferences(context, "admh_rede", "porta", ""));
		}
		
		editTextIntegrador = (EditText) findViewById(R.id.editTextIntegrador);
		if(!Utils.getPreferences(context, "admh_rede", "integrador", "").equalsIgnoreCase("")){
			editTextIntegrador.setText(Utils.getPreferences(context, "admh_rede", "integrador", ""));
		}
		
		editTextChave = (EditText) findViewById(R.id.editTextChave);
		if(!Utils.getPreferences(context, "admh_rede", "chave", "").equalsIgnoreCase("")){
			editTextChave.setText(Utils.getPreferences(context, "admh_rede", "chave", ""));
		}
		
		progressBarTestarConexao = (ProgressBar) findViewById(R.id.progressBarTestarConexao);
		// The spinner stays hidden until a connection test starts; later code toggles it with
		// INVISIBLE rather than GONE.
		progressBarTestarConexao.setVisibility(ProgressBar.GONE);
		
		relativeLayoutTestarConexao = (RelativeLayout) findViewById(R.id.relativeLayoutTestarConexao);
		relativeLayoutTestarConexao.setOnClickListener(this);
		imageViewTestarConexao = (ImageView) findViewById(R.id.imageViewTestarConexao);
		
		relativeLayoutSalvarConexao = (RelativeLayout) findViewById(R.id.relativeLayoutSalvarConexao);
		relativeLayoutSalvarConexao.setOnClickListener(this);
		imageViewSalvarConexao = (ImageView) findViewById(R.id.imageViewSalvarConexao);
	}
	
	private void initializeActionBar(){
		actionBar = getSupportActionBar();
		// The custom view replaces the title, and the home-as-up slot shows the tinted menu icon
		// that the drawer toggle uses to open the drawer.
		actionBar.setBackgroundDrawable(new ColorDrawable(Utils.DEFAULT_COLLOR_ACTION_BAR));
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		View view = getLayoutInflater().inflate(R.layout.actionbar_with_menu, null);
		actionBar.setCustomView(view);
		
		Drawable drawable = getResources().getDrawable(R.drawable.ic_menu);
		// SRC_ATOP keeps the icon's shape and alpha but replaces its color with the action bar
		// icon color.
		drawable.setColorFilter(Utils.DEFAULT_COLLOR_ICON_FONT_ACTION_BAR, PorterDuff.Mode.SRC_ATOP);
		actionBar.setHomeAsUpIndicator(drawable);
	}
	
	private void initializeMenu() {
		// titles, images, enables and visibles are parallel arrays in which index i describes one
		// drawer row, and onItemClick's switch uses the same positions. Reordering one of them
		// means reordering all of them and the switch; for example, index 9 is "Check-in" and
		// opens CheckinActivity.
		String[] titles = {"Home", "Mapa de Contas", "Cardápio", "Consultar Cartão", "Análise de Pedidos", "Informações", "Ordem de serviço", "Configurar Rede", "Importar Dados", "Check-in", "Governança"};
		int[] images = {R.drawable.home, R.drawable.contas, R.drawable.cardapio, R.drawable.consultar_cartao, R.drawable.pedidos, R.drawable.painel_info, R.drawable.ordem_servico, R.drawable.configurar_rede, R.drawable.importar, R.drawable.checkin, R.drawable.governanca};
		boolean[] enables = {true, true, true, true, true, true, true, true, true, true, true};
		
		// Each permission defaults to "S" when the key is absent, so a missing key leaves the
		// entry enabled and any other stored value disables it. For example,
		// permissao_previa_check_in = "N" sets enables[9] to false.
		boolean permissao_mapa_contas = Utils.getPreferences(context, "admh_login", "permissao_mapa_contas", "S").toString().equalsIgnoreCase("S") ? true : false;
		if(permissao_mapa_contas == false){
			enables[1] = false;
		}
		
		boolean permissao_checkin = Utils.getPreferences(context, "admh_login", "permissao_previa_check_in", "S").toString().equalsIgnoreCase("S") ? true : false;
		if(permissao_checkin == false){
			enables[9] = false;
		}
		
		boolean permissao_analise_pedido = Utils.getPreferences(context, "admh_login", "permissao_analise_pedido", "S").toString().equalsIgnoreCase("S") ? true : false;
		if(permissao_analise_pedido == false){
			enables[4] = false;
		}
		
		boolean permissao_lista_governanca = Utils.getPreferences(context, "admh_login", "permissao_lista_governanca", "S").toString().equalsIgnoreCase("S") ? true : false;
		if(permissao_lista_governanca == false){
			enables[10] = false;
		}
		
		boolean permissao_painel_informacoes = Utils.getPreferences(context, "admh_login", "permissao_painel_informacoes", "S").toString().equalsIgnoreCase("S") ? true : false;
		if(permissao_painel_informacoes == false){
			enables[5] = false;
		}
		
		boolean[] visibles = {true, true, true, true, true, true, true, true, true, true, true};
		// When the "hotel" preference is not "S", Check-in (9) and Governança (10) are hidden
		// rather than merely disabled.
		if(!Utils.getPreferences(context, "admh_login", "hotel", "S").toString().equalsIgnoreCase("S")){
			visibles[10] = false;
			visibles[9] = false;
		}
		
		List<Menu> menuItems = new ArrayList<Menu>();
		// The loop indexes every array by titles.length, so all four arrays must have at least 11
		// entries.
		for (int i = 0; i < titles.length; i++) {
			Menu menu = new Menu();
			menu.setIconId(images[i]);
			menu.setName(titles[i]);
			menu.setEnable(enables[i]);
			menu.setVisible(visibles[i]);
			menuItems.add(menu);
		}

	    listViewMenu = (ListView) findViewById(R.id.menuList);
	    listViewMenu.setBackgroundColor(Utils.DEFAULT_COLLOR_ACTION_BAR);
	    
	    menuAdapter = new MenuAdapter(this, menuItems);
	    listViewMenu.setAdapter(menuAdapter);
        
        // Drawer row taps are delivered to this activity's onItemClick.
        listViewMenu.setOnItemClickListener(this);
	}
	
	private void initializeDrawer(){
		drawer = (DrawerLayout) findViewById(R.id.drawer);
        // The toggle links the drawer to the action bar's home button; onOptionsItemSelected
        // forwards taps to it before handling its own items.
        drawerToggle = new ActionBarDrawerToggle(
        		this,                       /* Contexto host */
                drawer,               /* DrawerLayout para o objeto */
                R.drawable.ic_menu,         /* icone do nav drawer */
                R.string.drawer_opened_desc,  /* "abrir gaveta" descrição */
                R.string.drawer_closed_desc   /* "fechar gaveta" descrição */
        ) {

        	/** Chamado quando a gaveta fecha */
			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				// Redesenha as propriedades da actionbar
                invalidateOptionsMenu(); 
			}
        	
        	/** Chamado quando a gaveta abre */
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                // Redraw as propriedades da actionbar
                invalidateOptionsMenu(); 
            }
        };

        // Define ActionBarDrawerToggle como DrawerListener
        drawer.setDrawerListener(drawerToggle);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rebuilding the menu re-reads the permissions and installs a new adapter, so the drawer
		// reflects the current preferences if the user comes back. This activity is not finished
		// when it navigates, so it stays in the back stack; position 7 opens another instance of
		// this same screen.
		initializeMenu();
		drawer.closeDrawers();
		
		Intent intent;
		
		switch (position) {
			case 0:
	    		intent = new Intent(context, HomeActivity.class);
	    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		startActivity(intent);
				break;
			case 1:
	    		intent = new Intent(context, ContasActivity.class);
	    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		startActivity(intent);
				break;
			case 2:
	    		intent = new Intent(context, CardapioActivity.class);
	    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		startActivity(intent);
				break;
			case 3:
	    		intent = new Intent(context, CartaoConsumoActivity.class);
	    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		startActivity(intent);
				break;
			case 4:
	    		intent = new Intent(context, PedidosActivity.class);
	    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		startActivity(intent);
				break;
			case 5:
	    		intent = new Intent(context, PainelInfoActivity.class);
	    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		startActivity(intent);
				break;
			case 6:
	    		intent = new Intent(context, OrdensServicoActivity.class);
	    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		startActivity(intent);
				break;
			case 7:
	    		intent = new Intent(context, MenuConfigurarRedeActivity.class);
	    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		startActivity(intent);
				break;
			case  8:
				intent = new Intent(context, MenuImportarActivity.class);
	    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		startActivity(intent);
				break;
			case  9:
				intent = new Intent(context, CheckinActivity.class);
	    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		startActivity(intent);
				break;
			case 10:
				intent = new Intent(context, GovernancaActivity.class);
	    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		startActivity(intent);
				break;
			default:
				break;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		// Infla os menus; Isto adiciona itens para a barra de ação, se estiver presente.
		getMenuInflater().inflate(R.menu.menu, menu);
		// Logout and home are forced visible and are placed in the bar when there is room.
		menu.findItem(R.id.ic_logout).setVisible(true).setIcon(R.drawable.ic_menu_logout).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.findItem(R.id.ic_home).setVisible(true).setIcon(R.drawable.ic_menu_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		// Items without an icon are skipped. mutate() gives each icon its own state, so the tint
		// does not change the shared drawable used elsewhere.
		for (int i = 0; i < menu.size(); i++) {
			Drawable drawable = menu.getItem(i).getIcon();
			if (drawable == null) 
				continue;
			
			drawable.mutate();
			drawable.setColorFilter(Utils.DEFAULT_COLLOR_ICON_FONT_ACTION_BAR, PorterDuff.Mode.SRC_ATOP);
			
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(android.view.Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home/up taps that open or close the drawer stop here; every other item falls through to
		// the switch and then to super.
		if(drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		
		switch (item.getItemId()) {
			case R.id.ic_home:
				Intent intentHome = new Intent(getApplicationContext(), HomeActivity.class);
			    // CLEAR_TOP with SINGLE_TOP reuses an existing HomeActivity in the task and
			    // removes the activities above it; finish() also closes this screen.
			    intentHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentHome);
		        finish();
				break;
			case R.id.ic_logout:
				Intent intentSair = new Intent(getApplicationContext(), LoginActivity.class);
			    intentSair.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentSair);
		        finish();
				break;
			default:
				break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	private void configuraAparencia(){
		// The colors are reapplied on every resume.
		linearLayoutDescription.setBackgroundColor(Utils.DEFAULT_COLLOR_RODAPE);
		textViewInfo.setTextColor(Utils.DEFAULT_COLLOR_BACKGROUND);
	}
	
	private void loadLink(String url){
		// Opens the URL with whatever installed app handles ACTION_VIEW for it.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		// After a restart, Android calls onRestart, then onStart, then onResume, so the header is
		// refreshed by both methods in that order.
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
	
	void carregaInformacoes(){
		// With no razao_social stored, the header shows only the user name; otherwise it joins
		// three values, for example "A | B | C" for razao_social A, pdv_automatizado_desc B and
		// nome_usuario C.
		if(Utils.getPreferences(context, "admh", "razao_social", "").equalsIgnoreCase("")){
			textViewInfo.setText(Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
		}else{
			textViewInfo.setText(
					Utils.getPreferences(context, "admh", "razao_social", "") + " | " +
					Utils.getPreferences(context, "admh_login", "pdv_automatizado_desc", "") + " | " +
					Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
		}
	}
	
	@Override
	public void onClick(View view) {
		Intent intent;
		
		switch (view.getId()) {
			case R.id.relativeLayoutSalvarConexao:
				try{
					// Saving happens only when all four fields are non-empty; otherwise the tap
					// does nothing and shows no message. On success, HomeActivity is brought to
					// the top and this screen is finished.
					if(!editTextHost.getText().toString().equalsIgnoreCase("") && !editTextPorta.getText().toString().equalsIgnoreCase("") && !editTextIntegrador.getText().toString().equalsIgnoreCase("") && !editTextChave.getText().toString().equalsIgnoreCase("")){
						Utils.setPreferences(context, "admh_rede", "host", editTextHost.getText().toString());
						Utils.setPreferences(context, "admh_rede", "porta", editTextPorta.getText().toString());
						Utils.setPreferences(context, "admh_rede", "integrador", editTextIntegrador.getText().toString());
						Utils.setPreferences(context, "admh_rede", "chave", editTextChave.getText().toString());
						
						intent = new Intent(getApplicationContext(), HomeActivity.class);
		    		    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		    		    startActivity(intent);
		    		    finish();
					}
				}catch(Exception e){
					// Any exception while saving shows the same fixed message and leaves the
					// screen as it is.
					Utils.message(context, "onClick: Salvar conexão");
				}
				break;
			case R.id.relativeLayoutTestarConexao:
				try{
					if(!editTextHost.getText().toString().equalsIgnoreCase("") && !editTextPorta.getText().toString().equalsIgnoreCase("") && !editTextIntegrador.getText().toString().equalsIgnoreCase("") && !editTextChave.getText().toString().equalsIgnoreCase("")){
						String url = String.format("http://%s:%s/admh/rest/TServerMethods1/Ping/%s/%s/%s/%s/%s/%s", 
								editTextHost.getText().toString(),
								editTextPorta.getText().toString(),
								editTextIntegrador.getText().toString(),
								Uri.encode(editTextChave.getText().toString()),
								"",
								"0",
								"",
								"");
						
						// The form stays disabled until PingTask's onPostExecute re-enables it,
						// which prevents a second test or a save while a request is running.
						progressBarTestarConexao.setVisibility(View.VISIBLE);
						imageViewTestarConexao.setVisibility(View.INVISIBLE);
						Utils.enableComponentes(linearLayoutPrincipal, false);
						
						// Each click creates a new task because an AsyncTask instance can be
						// executed only once.
						new PingTask(url).execute();
					}
				}catch(Exception e){
					// If anything before the task starts throws, the form and icon are restored
					// here, because onPostExecute will not run.
					Utils.enableComponentes(linearLayoutPrincipal, true);
					progressBarTestarConexao.setVisibility(View.INVISIBLE);
					imageViewTestarConexao.setVisibility(View.VISIBLE);
					Utils.message(context, "onClick: Testar conexão");
				}
				break;
			default:
				break;
		}
	}
	
	void atualizaBotaoPing(JSONObject jsonObj){
		try {
			// Success requires a "result" array whose first object has STATUS equal to "S",
			// ignoring case; anything else shows the failure icon.
			if(jsonObj.has("result") && jsonObj.getJSONArray("result").getJSONObject(0).getString("STATUS").equalsIgnoreCase("S")){
				// good.
				imageViewTestarConexao.setImageResource(R.drawable.ok_ok);
			} else{
				// Bad.
				imageViewTestarConexao.setImageResource(R.drawable.ok_falha);
			}
			
			// The first entry's MSG is shown for both outcomes. If "result" is missing or empty,
			// this throws, and the catch below shows the "ADMH 2." failure instead.
			Utils.message(context, jsonObj.getJSONArray("result").getJSONObject(0).getString("MSG"));
			
			progressBarTestarConexao.setVisibility(View.INVISIBLE);
			imageViewTestarConexao.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			progressBarTestarConexao.setVisibility(View.INVISIBLE);
			imageViewTestarConexao.setVisibility(View.VISIBLE);
			
			String message = "";
			message = "Falha ao testar conexão no ADMH 2.";
			Utils.message(context, message);
			
			imageViewTestarConexao.setImageResource(R.drawable.ok_falha);
		}
	}
	
	private class PingTask extends AsyncTask<Void, Void, JSONObject> {

		/**
		 * The URL is fixed when the task is built, so each test uses the field values from the
		 * moment of the click.
		 */
		String url;
		
		public PingTask(String url) {
			this.url = url;
		}
		
		@Override
		protected JSONObject doInBackground(Void... params) {
			// A null result tells onPostExecute that the request failed, the response was empty,
			// or the response was not valid JSON.
			JSONObject jsonObj = null;

			try {
				// Runs on a background thread, so this blocking GET does not stall the UI.
				String response = Utils.loadData(this.url, "GET");

				if (response != null && response.length() > 0) {
					jsonObj = new JSONObject(response);
				}
			} catch (Exception e) {
				// Exceptions are not rethrown; the error text goes to Utils.message and the method
				// returns null.
				Utils.message(context, "Erro: "+ e.getMessage());
			}
			
			return jsonObj;
		}

		/**
		 * Runs on the main thread after doInBackground. The form is re-enabled first in every
		 * path, and "ADMH 1." marks the case where no JSON was obtained, unlike the "ADMH 2."
		 * message used for unusable JSON.
		 */
		protected void onPostExecute(JSONObject jsonObj) {
			Utils.enableComponentes(linearLayoutPrincipal, true);
			
			if (isCancelled() || jsonObj == null) {
				String message = "";
				message = "Falha ao testar conexão no ADMH 1.";
				Utils.message(context, message);
				
				imageViewTestarConexao.setImageResource(R.drawable.ok_falha);
				
				progressBarTestarConexao.setVisibility(View.INVISIBLE);
				imageViewTestarConexao.setVisibility(View.VISIBLE);
				
			} else {
				atualizaBotaoPing(jsonObj);
			}
			
			super.onPostExecute(jsonObj);
		}
	}
}
