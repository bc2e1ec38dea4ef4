package br.com.wellafen.app.admh_android_phone.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.db.AtendenteDAO;
import br.com.wellafen.app.admh_android_phone.db.PdvAutomatizadoDAO;
import br.com.wellafen.app.admh_android_phone.db.UsuarioDAO;
import br.com.wellafen.app.admh_android_phone.model.Atendente;
import br.com.wellafen.app.admh_android_phone.model.PdvAutomatizado;
import br.com.wellafen.app.admh_android_phone.model.Usuario;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

/*
 * Login screen: screen setup, restoring saved login preferences into the form,
 * the options menu, and the click handlers for the login button and the user list.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "LoginActivity";

    private Context context;

    private UsuarioDAO usuarioDAO;
    private AtendenteDAO atendenteDAO;
    private PdvAutomatizadoDAO pdvAutomatizadoDAO;

    private ImageView imageViewFazerLogin;
    private RelativeLayout relativeLayoutFazerLogin;
    private ProgressBar progressBarFazerLogin;
    private EditText editTextSenhaUsuario;
    private EditText editTextSenhaAtendente;
    private CheckBox checkBoxLembrarSenhaUsuario;
    private CheckBox checkBoxLembrarSenhaAtendente;
    private TextView textViewInfo;
    private LinearLayout linearLayoutPrincipal;
    private LinearLayout linearLayoutPdv;
    private LinearLayout linearLayoutAtendente;
    private LinearLayout linearLayoutDescription;

    private SearchableSpinner spinnerUsuario;
    private ArrayAdapter usuarioAdapter;
    private ListView listViewUsuario;

    private SearchableSpinner spinnerAtendente;
    private ArrayAdapter atendenteAdapter;

    private Spinner spinnerPdv;
    private ArrayAdapter pdvAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Utils.DEFAULT_COLLOR_ACTION_BAR));

        View customView = getLayoutInflater().inflate(R.layout.actionbar_with_menu, null);
        actionBar.setCustomView(customView);

        Drawable drawable = getResources().getDrawable(R.drawable.ic_menu);
        drawable.setColorFilter(Utils.DEFAULT_COLLOR_ICON_FONT_ACTION_BAR, PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(drawable);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        context = getApplicationContext();

        usuarioDAO = new UsuarioDAO(LoginActivity.this);
        atendenteDAO = new AtendenteDAO(LoginActivity.this);
        pdvAutomatizadoDAO = new PdvAutomatizadoDAO(LoginActivity.this);

        linearLayoutPrincipal = (LinearLayout) findViewById(R.id.linearLayoutPrincipal);
        linearLayoutDescription = (LinearLayout) findViewById(R.id.linearLayoutDescription);
        textViewInfo = (TextView) findViewById(R.id.textViewInfo);

        carregaInformacoes();

        imageViewFazerLogin = (ImageView) findViewById(R.id.imageViewFazerLogin);
        relativeLayoutFazerLogin = (RelativeLayout) findViewById(R.id.relativeLayoutFazerLogin);
        relativeLayoutFazerLogin.setOnClickListener(this);
        progressBarFazerLogin = (ProgressBar) findViewById(R.id.progressBarFazerLogin);
        progressBarFazerLogin.setVisibility(View.INVISIBLE);
        editTextSenhaUsuario = (EditText) findViewById(R.id.editTextSenhaUsuario);

        if (!Utils.getPreferences(context, "admh_login", "lembrar_senha_usuario", "").toString().equalsIgnoreCase("")) {
            editTextSenhaUsuario.setText(Utils.getPreferences(context, "admh_login", "senha_usuario", ""));
        }

        editTextSenhaAtendente = (EditText) findViewById(R.id.editTextSenhaAtendente);

        if (!Utils.getPreferences(context, "admh_login", "lembrar_senha_atendente", "").toString().equalsIgnoreCase("")) {
            editTextSenhaAtendente.setText(Utils.getPreferences(context, "admh_login", "senha_atendente", ""));
        }

        checkBoxLembrarSenhaUsuario = (CheckBox) findViewById(R.id.checkBoxLembrarSenhaUsuario);

        if (!Utils.getPreferences(context, "admh_login", "lembrar_senha_usuario", "").toString().equalsIgnoreCase("")) {
            checkBoxLembrarSenhaUsuario.setChecked(true);
        }

        checkBoxLembrarSenhaAtendente = (CheckBox) findViewById(R.id.checkBoxLembrarSenhaAtendente);

        if (!Utils.getPreferences(context, "admh_login", "lembrar_senha_atendente", "").toString().equalsIgnoreCase("")) {
            checkBoxLembrarSenhaAtendente.setChecked(true);
        }

        spinnerUsuario = (SearchableSpinner) findViewById(R.id.spinnerUsuario);
        usuarioAdapter = new ArrayAdapter<Usuario>(LoginActivity.this, R.layout.item_spinner_pdv, usuarioDAO.buscar());
        usuarioAdapter.setDropDownViewResource(R.layout.item_spinner_pdv);
        spinnerUsuario.setAdapter(usuarioAdapter);
        spinnerUsuario.setTitle("Usuário");
        spinnerUsuario.setPositiveButton("OK");

        if (!Utils.getPreferences(context, "admh_login", "id_usuario", "").equalsIgnoreCase("")) {
            for (int i = 0; i < usuarioAdapter.getCount(); i++) {
                if (((Usuario) usuarioAdapter.getItem(i)).getCodigo().equalsIgnoreCase(Utils.getPreferences(context, "admh_login", "id_usuario", ""))) {
                    spinnerUsuario.setSelection(i);
                }
            }
        }

        listViewUsuario = (ListView) findViewById(R.id.listViewUsuario);
        listViewUsuario.setAdapter(usuarioAdapter);
        listViewUsuario.setOnItemClickListener(this);
        registerForContextMenu(listViewUsuario);

        spinnerAtendente = (SearchableSpinner) findViewById(R.id.spinnerAtendente);
        linearLayoutAtendente = (LinearLayout) findViewById(R.id.linearLayoutAtendente);

        if (atendenteDAO.buscar(1, context).size() > 0) {
            atendenteAdapter = new ArrayAdapter<Atendente>(LoginActivity.this, R.layout.item_spinner_pdv, atendenteDAO.buscar(1, context));
            atendenteAdapter.setDropDownViewResource(R.layout.item_spinner_pdv);
            spinnerAtendente.setAdapter(atendenteAdapter);
            spinnerAtendente.setTitle("Atendente");
            spinnerAtendente.setPositiveButton("OK");

            if (!Utils.getPreferences(context, "admh_login", "id_atendente", "").equalsIgnoreCase("")) {
                for (int i = 0; i < atendenteAdapter.getCount(); i++) {
                    if (((Atendente) atendenteAdapter.getItem(i)).getCodigo().equalsIgnoreCase(Utils.getPreferences(context, "admh_login", "id_atendente", ""))) {
                        spinnerAtendente.setSelection(i);
                    }
                }
            }

            linearLayoutAtendente.setVisibility(View.VISIBLE);
        } else {
            linearLayoutAtendente.setVisibility(View.GONE);
        }

        spinnerPdv = (Spinner) findViewById(R.id.spinnerPdv);
        linearLayoutPdv = (LinearLayout) findViewById(R.id.linearLayoutPdv);

        if (pdvAutomatizadoDAO.buscar().size() > 1) {
            pdvAdapter = new ArrayAdapter<PdvAutomatizado>(LoginActivity.this, R.layout.item_spinner_pdv, pdvAutomatizadoDAO.buscar()) {
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View row = super.getDropDownView(position, convertView, parent);

                    // Alternate row colours in the drop-down list
                    if (position % 2 == 1) {
                        row.setBackgroundColor(Color.parseColor("#DCDCDC"));
                    } else {
                        row.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    }

                    return row;
                }
            };
            pdvAdapter.setDropDownViewResource(R.layout.item_spinner_pdv);
            spinnerPdv.setAdapter(pdvAdapter);

            if (!Utils.getPreferences(context, "admh_login", "pdv_automatizado", "").equalsIgnoreCase("")) {
                for (int i = 0; i < pdvAdapter.getCount(); i++) {
                    if (((PdvAutomatizado) pdvAdapter.getItem(i)).getCodigo().equalsIgnoreCase(Utils.getPreferences(context, "admh_login", "pdv_automatizado", ""))) {
                        spinnerPdv.setSelection(i);
                    }
                }
            }

            linearLayoutPdv.setVisibility(View.VISIBLE);
        } else {
            linearLayoutPdv.setVisibility(View.GONE);
        }
    }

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

    void carregaInformacoes() {
        if (Utils.getPreferences(context, "admh", "razao_social", "").equalsIgnoreCase("")) {
            textViewInfo.setText(Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
        } else {
            textViewInfo.setText(Utils.getPreferences(context, "admh", "razao_social", "") + " | " + Utils.getPreferences(context, "admh_login", "pdv_automatizado_desc", "") + " | " + Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
        }
    }

    private void configuraAparencia() {
        linearLayoutDescription.setBackgroundColor(Utils.DEFAULT_COLLOR_RODAPE);
        textViewInfo.setTextColor(Utils.DEFAULT_COLLOR_BACKGROUND);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);

        MenuItem item = menu.findItem(R.id.ic_configurar_rede);
        item.setVisible(true)
                .setIcon(R.drawable.ic_menu_configurar_rede)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        item = menu.findItem(R.id.ic_importar);
        item.setVisible(true)
                .setIcon(R.drawable.ic_menu_importar)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;

        switch (item.getItemId()) {
            case R.id.ic_configurar_rede:
                intent = new Intent(getApplicationContext(), ConfigurarRedeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;

            case R.id.ic_importar:
                intent = new Intent(getApplicationContext(), ImportarActivity.class);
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
            case R.id.relativeLayoutFazerLogin:
                try {
                    if (spinnerUsuario.getSelectedItem().toString().equalsIgnoreCase("") ||
                            editTextSenhaUsuario.getText().toString().equalsIgnoreCase("")) {
                        Utils.message(context, "Informe o usuário e a senha para realizar o login no sistema!");
                        break;
                    }

                    String s = String.format("http://%s:%s/admh/rest/%s/Login/%s/%s/%s/%s/%s",
                            Utils.getPreferences(context, "admh_rede", "host", ""),
                            Utils.getPreferences(context, "admh_rede", "porta", ""),
                            "TServerMethods1",
                            Utils.getPreferences(context, "admh_rede", "integrador", ""),
                            Utils.getPreferences(context, "admh_rede", "chave", ""),
                            ((Usuario) spinnerUsuario.getSelectedItem()).getCodigo().toString(),
                            editTextSenhaUsuario.getText().toString().toUpperCase(),
                            Utils.getPreferences(context, "admh", "md5", ""));

                    progressBarFazerLogin.setVisibility(View.VISIBLE);
                    imageViewFazerLogin.setVisibility(View.INVISIBLE);
                    Utils.enableComponentes(linearLayoutPrincipal, false);
                    new LoginTask(s).execute();
                } catch (Exception e) {
                    Utils.enableComponentes(linearLayoutPrincipal, true);
                    progressBarFazerLogin.setVisibility(View.INVISIBLE);
                    imageViewFazerLogin.setVisibility(View.VISIBLE);

                    Utils.message(context, "onClick: Login");
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.listViewUsuario:
                try {
                    spinnerUsuario.setSelection(position);
                } catch (Exception e) {
                }
                break;
        }
    }

}
