/*
 * Main menu screen: it binds ten tappable LinearLayout tiles, each opening one feature activity,
 * plus a header line built from stored login and company data. On create, and again on every
 * resume or restart, it rereads preferences to rebuild the header, grey out or restore five
 * permission-gated tiles, and show or hide the check-in/governance row. Flags are strings read
 * through Utils.getPreferences from the "admh_login" store with a default of "S", so a missing key
 * leaves a feature enabled. The action-bar logout item returns to LoginActivity and closes this
 * screen.
 */
package br.com.wellafen.app.admh_android_phone;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.wellafen.app.admh_android_phone.activity.CardapioActivity;
import br.com.wellafen.app.admh_android_phone.activity.CartaoConsumoActivity;
import br.com.wellafen.app.admh_android_phone.activity.CheckinActivity;
import br.com.wellafen.app.admh_android_phone.activity.ContasActivity;
import br.com.wellafen.app.admh_android_phone.activity.GovernancaActivity;
import br.com.wellafen.app.admh_android_phone.activity.LoginActivity;
import br.com.wellafen.app.admh_android_phone.activity.MenuConfigurarRedeActivity;
import br.com.wellafen.app.admh_android_phone.activity.MenuImportarActivity;
import br.com.wellafen.app.admh_android_phone.activity.OrdensServicoActivity;
import br.com.wellafen.app.admh_android_phone.activity.PainelInfoActivity;
import br.com.wellafen.app.admh_android_phone.activity.PedidosActivity;
import br.com.wellafen.app.admh_android_phone.util.Utils;

/**
 * The activity itself is the one click listener for every tile, so onClick tells tiles apart only
 * by view id.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
	private static final String TAG = "MainActivity";

	/**
	 * Application context used for every preference read and for building launch intents; it must
	 * be set before carregaInformacoes first runs.
	 */
	private Context context;
	private ActionBar actionBar;
	private TextView textViewInfo;

	private LinearLayout linearLayoutMenus;
	private LinearLayout linearLayoutDescription;
	private LinearLayout linearLayoutCheckinGovernanca;
	private LinearLayout linearLayoutMapaContas;
	private ImageView imageViewMapaContas;
	private TextView textViewMapaContas;
	private LinearLayout linearLayoutCardapio;
	private LinearLayout linearLayoutImportar;
	private LinearLayout linearLayoutConfigurarRede;
	private LinearLayout linearLayoutCheckin;
	private ImageView imageViewCheckin;
	private TextView textViewCheckin;
	private LinearLayout linearLayoutPedidos;
	private ImageView imageViewPedidos;
	private TextView textViewPedidos;
	private LinearLayout linearLayoutConsultarCartao;
	private LinearLayout linearLayoutGovernanca;
	private ImageView imageViewGovernanca;
	private TextView textViewGovernanca;
	private LinearLayout linearLayoutPainelInfo;
	private ImageView imageViewPainelInfo;
	private TextView textViewPainelInfo;
	private LinearLayout linearLayoutOrdemServico;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is added, so this call comes
		// before super.onCreate and setContentView.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Kept so configuraAparencia can recolour the bar on each resume without looking it up
		// again.
		actionBar = getSupportActionBar();

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Assigned before the header load below, which reads preferences through this field.
		context = getApplicationContext();

		textViewInfo = (TextView) findViewById(R.id.textViewInfo);
		// Fills the header once here; onResume, which follows onCreate, fills it again with the
		// same values.
		carregaInformacoes();

		linearLayoutMenus = (LinearLayout) findViewById(R.id.linearLayoutMenus);
		linearLayoutDescription = (LinearLayout) findViewById(R.id.linearLayoutDescription);

		// Plain container for the check-in and governance tiles; it gets no listener and is only
		// shown or hidden as a whole.
		linearLayoutCheckinGovernanca = (LinearLayout) findViewById(R.id.linearLayoutCheckinGovernanca);

		linearLayoutMapaContas = (LinearLayout) findViewById(R.id.linearLayoutMapaContas);
		// The listener is attached here, before configuraPermissoes runs in onResume;
		// setOnClickListener also makes the view clickable, so attaching it after a tile was
		// disabled would make that tile tappable again.
		linearLayoutMapaContas.setOnClickListener(this);
		imageViewMapaContas = (ImageView) findViewById(R.id.imageViewMapaContas);
		textViewMapaContas = (TextView) findViewById(R.id.textViewMapaContas);

		// Cardápio, Importar, Configurar Rede, Consultar Cartão and Ordem de Serviço never go
		// through a permission check, so only their containers are kept.
		linearLayoutCardapio = (LinearLayout) findViewById(R.id.linearLayoutCardapio);
		linearLayoutCardapio.setOnClickListener(this);

		linearLayoutImportar = (LinearLayout) findViewById(R.id.linearLayoutImportar);
		linearLayoutImportar.setOnClickListener(this);

		linearLayoutConfigurarRede = (LinearLayout) findViewById(R.id.linearLayoutConfigurarRede);
		linearLayoutConfigurarRede.setOnClickListener(this);

		linearLayoutCheckin = (LinearLayout) findViewById(R.id.linearLayoutCheckin);
		linearLayoutCheckin.setOnClickListener(this);
		imageViewCheckin = (ImageView) findViewById(R.id.imageViewCheckin);
		textViewCheckin = (TextView) findViewById(R.id.textViewCheckin);

		linearLayoutPedidos = (LinearLayout) findViewById(R.id.linearLayoutPedidos);
		linearLayoutPedidos.setOnClickListener(this);
		imageViewPedidos = (ImageView) findViewById(R.id.imageViewPedidos);
		textViewPedidos = (TextView) findViewById(R.id.textViewPedidos);

		linearLayoutConsultarCartao = (LinearLayout) findViewById(R.id.linearLayoutConsultarCartao);
		linearLayoutConsultarCartao.setOnClickListener(this);

		linearLayoutGovernanca = (LinearLayout) findViewById(R.id.linearLayoutGovernanca);
		linearLayoutGovernanca.setOnClickListener(this);
		imageViewGovernanca = (ImageView) findViewById(R.id.imageViewGovernanca);
		textViewGovernanca = (TextView) findViewById(R.id.textViewGovernanca);

		linearLayoutPainelInfo = (LinearLayout) findViewById(R.id.linearLayoutPainelInfo);
		linearLayoutPainelInfo.setOnClickListener(this);
		imageViewPainelInfo = (ImageView) findViewById(R.id.imageViewPainelInfo);
		textViewPainelInfo = (TextView) findViewById(R.id.textViewPainelInfo);

		linearLayoutOrdemServico = (LinearLayout) findViewById(R.id.linearLayoutOrdemServico);
		linearLayoutOrdemServico.setOnClickListener(this);
	}
    
	@Override
	protected void onResume() {
		super.onResume();

		// Runs after onCreate and whenever the user returns from a launched screen, so changes to
		// stored login data or permissions show up without recreating the activity.
		carregaInformacoes();
		configuraPermissoes();
		configuraAparencia();
	}

	@Override
	protected void onRestart() {
		// After onRestart Android calls onStart and then onResume, so these three calls run again
		// immediately through onResume.
		super.onRestart();
		carregaInformacoes();
		configuraPermissoes();
		configuraAparencia();
	}

	/**
	 * An empty stored razao_social, which is also the value when the key is absent, means only the
	 * user name is shown. Otherwise three values are joined with " | ", e.g. razao_social "Hotel
	 * A", pdv_automatizado_desc "PDV 1", nome_usuario "user1" gives "Hotel A | PDV 1 | user1".
	 */
	void carregaInformacoes() {
		if (Utils.getPreferences(context, "admh", "razao_social", "").equalsIgnoreCase("")) {
			textViewInfo.setText(Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
		}else {
			textViewInfo.setText(Utils.getPreferences(context, "admh", "razao_social", "")
					+" | "
					+Utils.getPreferences(context, "admh_login", "pdv_automatizado_desc", "")
					+" | "
					+Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
		}
	}

	/**
	 * Colours come from fixed Utils constants, not preferences; only the check-in/governance row
	 * depends on stored data.
	 */
	void configuraAparencia() {
		Utils.switchCollorIcons(linearLayoutMenus, Utils.DEFAULT_COLLOR_ICON_FONT);
		linearLayoutMenus.setBackgroundColor(Utils.DEFAULT_COLLOR_BACKGROUND);
		linearLayoutDescription.setBackgroundColor(Utils.DEFAULT_COLLOR_RODAPE);
		actionBar.setBackgroundDrawable(new ColorDrawable(Utils.DEFAULT_COLLOR_ACTION_BAR));

		// The comparison ignores case, so "s" or "S" shows the row; any other stored value,
		// including an empty string, hides it, and a missing key falls back to "S".
		if (Utils.getPreferences(context, "admh_login", "hotel", "S").toString().equalsIgnoreCase("S")){
			exibirCheckinGovernanca(true);
		}else{
			exibirCheckinGovernanca(false);
		}
	}

	/**
	 * Each of the five permissions is read and applied on its own; a value of "S" in any case
	 * enables the tile, anything else stored disables it, and a missing key enables it.
	 */
	void configuraPermissoes() {
		if (Utils.getPreferences(context, "admh_login", "permissao_mapa_contas", "S").toString().equalsIgnoreCase("S")){
			habilitarMapaContas(true);
		}else{
			habilitarMapaContas(false);
		}

		if (Utils.getPreferences(context, "admh_login", "permissao_previa_check_in", "S").toString().equalsIgnoreCase("S")){
			habilitarCheckin(true);
		}else{
			habilitarCheckin(false);
		}

		if (Utils.getPreferences(context, "admh_login", "permissao_analise_pedido", "S").toString().equalsIgnoreCase("S")){
			habilitarPedidos(true);
		}else{
			habilitarPedidos(false);
		}

		if (Utils.getPreferences(context, "admh_login", "permissao_lista_governanca", "S").toString().equalsIgnoreCase("S")){
			habilitarGovernanca(true);
		}else{
			habilitarGovernanca(false);
		}

		if (Utils.getPreferences(context, "admh_login", "permissao_painel_informacoes", "S").toString().equalsIgnoreCase("S")){
			habilitarPainelInfo(true);
		}else{
			habilitarPainelInfo(false);
		}
	}

	/**
	 * GONE takes the row out of the layout so the tiles below move up into its space, unlike
	 * INVISIBLE, which would keep the gap.
	 */
	void exibirCheckinGovernanca(boolean visible) {
		if (visible){
			linearLayoutCheckinGovernanca.setVisibility(View.VISIBLE);
		}else{
			linearLayoutCheckinGovernanca.setVisibility(View.GONE);
		}
	}

	/**
	 * Disabling clears clickable so taps never reach onClick, swaps to the "2" variant of the icon
	 * and uses the button_disable text colour; enabling restores all three. Every call sets all
	 * three, so repeated resumes give the same result whatever the previous state was.
	 */
	void habilitarMapaContas(boolean enable) {
		if (enable){
			linearLayoutMapaContas.setClickable(true);
			imageViewMapaContas.setImageResource(R.drawable.contas);
			textViewMapaContas.setTextColor(getResources().getColor(R.color.button_enable));
		}else{
			linearLayoutMapaContas.setClickable(false);
			imageViewMapaContas.setImageResource(R.drawable.contas2);
			textViewMapaContas.setTextColor(getResources().getColor(R.color.button_disable));
		}
	}

	/**
	 * Same enable/disable pattern, driven by permissao_previa_check_in.
	 */
	void habilitarCheckin(boolean enable) {
		if (enable){
			linearLayoutCheckin.setClickable(true);
			imageViewCheckin.setImageResource(R.drawable.checkin);
			textViewCheckin.setTextColor(getResources().getColor(R.color.button_enable));
		}else{
			linearLayoutCheckin.setClickable(false);
			imageViewCheckin.setImageResource(R.drawable.checkin2);
			textViewCheckin.setTextColor(getResources().getColor(R.color.button_disable));
		}
	}

	/**
	 * Same pattern, driven by permissao_analise_pedido.
	 */
	void habilitarPedidos(boolean enable) {
		if (enable){
			linearLayoutPedidos.setClickable(true);
			imageViewPedidos.setImageResource(R.drawable.pedidos);
			textViewPedidos.setTextColor(getResources().getColor(R.color.button_enable));
		}else{
			linearLayoutPedidos.setClickable(false);
			imageViewPedidos.setImageResource(R.drawable.pedidos2);
			textViewPedidos.setTextColor(getResources().getColor(R.color.button_disable));
		}
	}

	/**
	 * Same pattern, driven by permissao_lista_governanca; the tile can also be hidden along with
	 * its whole row by the hotel flag.
	 */
	void habilitarGovernanca(boolean enable) {
		if (enable){
			linearLayoutGovernanca.setClickable(true);
			imageViewGovernanca.setImageResource(R.drawable.governanca);
			textViewGovernanca.setTextColor(getResources().getColor(R.color.button_enable));
		}else{
			linearLayoutGovernanca.setClickable(false);
			imageViewGovernanca.setImageResource(R.drawable.governanca2);
			textViewGovernanca.setTextColor(getResources().getColor(R.color.button_disable));
		}
	}

	/**
	 * Same pattern, driven by permissao_painel_informacoes.
	 */
	void habilitarPainelInfo(boolean enable) {
		if (enable){
			linearLayoutPainelInfo.setClickable(true);
			imageViewPainelInfo.setImageResource(R.drawable.painel_info);
			textViewPainelInfo.setTextColor(getResources().getColor(R.color.button_enable));
		}else{
			linearLayoutPainelInfo.setClickable(false);
			imageViewPainelInfo.setImageResource(R.drawable.painel_info2);
			textViewPainelInfo.setTextColor(getResources().getColor(R.color.button_disable));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);

		// Forces the logout item visible with its icon and places it in the action bar when there
		// is room, otherwise in the overflow menu.
		menu.findItem(R.id.ic_logout).setVisible(true)
				.setIcon(R.drawable.ic_menu_logout).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// CLEAR_TOP with SINGLE_TOP reuses a LoginActivity already in the task and drops the
		// screens above it; finish() removes this screen even when no such instance exists and a
		// new one is started instead.
		if (item.getItemId() == R.id.ic_logout) {
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View view) {
		// Only the ten registered tile ids have cases; any other id falls through the switch and
		// nothing happens.
		switch(view.getId()) {
		case R.id.linearLayoutMapaContas:
			// Each case starts its screen as a new-task launch; if starting it throws, the
			// exception is caught and the user sees a message naming the tile instead of the app
			// crashing.
			try {
				Intent intent = new Intent(context, ContasActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				Utils.message(context, "onClick: Mapa de Contas");
			}
			break;

		case R.id.linearLayoutCardapio:
			try {
				Intent intent = new Intent(context, CardapioActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				Utils.message(context, "onClick: Card\u00e1pio");
			}
			break;

		case R.id.linearLayoutImportar:
			try {
				Intent intent = new Intent(context, MenuImportarActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				Utils.message(context, "onClick: Importar");
			}
			break;

		case R.id.linearLayoutConfigurarRede:
			try {
				Intent intent = new Intent(context, MenuConfigurarRedeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				Utils.message(context, "onClick: Configurar Rede");
			}
			break;

		case R.id.linearLayoutCheckin:
			try {
				Intent intent = new Intent(context, CheckinActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				Utils.message(context, "onClick: Checkin");
			}
			break;

		case R.id.linearLayoutPedidos:
			try {
				Intent intent = new Intent(context, PedidosActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				Utils.message(context, "onClick: An\u00e1lise de Pedidos");
			}
			break;

		case R.id.linearLayoutConsultarCartao:
			try {
				Intent intent = new Intent(context, CartaoConsumoActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				Utils.message(context, "onClick: Cart\u00e3o de Consumo");
			}
			break;

		case R.id.linearLayoutGovernanca:
			try {
				Intent intent = new Intent(context, GovernancaActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				Utils.message(context, "onClick: Governan\u00e7a");
			}
			break;

		case R.id.linearLayoutPainelInfo:
			try {
				Intent intent = new Intent(context, PainelInfoActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				Utils.message(context, "onClick: Painel de informa\u00e7\u00f5es");
			}
			break;

		// Last tile; like the other un-gated tiles it can always be tapped, because
		// configuraPermissoes never changes it.
		case R.id.linearLayoutOrdemServico:
			try {
				Intent intent = new Intent(context, OrdensServicoActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				Utils.message(context, "onClick: Ordem de Servi\u00e7o");
			}
			break;
		}
	}
}
