/*
 * Runs the login screen: onCreate fills the form from stored preferences and from the local user,
 * attendant and PDV lists, and the login tap builds a REST URL from the stored network settings
 * and the chosen user. LoginTask fetches and parses the JSON reply off the main thread and passes
 * it to atualizaTela. atualizaTela checks STATUS, applies the PDV rules, and copies settings and
 * permission flags from result[0].CONTEUDO.DIVERSOS into the "admh_login", "admh" and
 * "admh_config" preference groups. It then opens either the import menu or the home screen. Those
 * preferences are the state shared across logins: the ids and passwords that onCreate restores are
 * the values a successful login writes. Every failure ends with a message, and a failure after the
 * request also puts the ok_falha image on the login button.
 */
package br.com.wellafen.app.admh_android_phone.activity;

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
import br.com.wellafen.app.admh_android_phone.HomeActivity;
import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.db.AtendenteDAO;
import br.com.wellafen.app.admh_android_phone.db.PdvAutomatizadoDAO;
import br.com.wellafen.app.admh_android_phone.db.UsuarioDAO;
import br.com.wellafen.app.admh_android_phone.model.Atendente;
import br.com.wellafen.app.admh_android_phone.model.PdvAutomatizado;
import br.com.wellafen.app.admh_android_phone.model.Usuario;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/*
 * Login screen: screen setup, restoring saved login preferences into the form,
 * the options menu, and the click handlers for the login button and the user list.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "LoginActivity";

    /**
     * Set once in onCreate to the application context, before anything reads it. Every preference
     * read and write in this class, and every Utils.message call, receives this value rather than
     * the activity, so it has to be assigned before carregaInformacoes first runs.
     */
    private Context context;

    /**
     * Created in onCreate with the activity as argument and queried only there: the user,
     * attendant and PDV lists for the three pickers all come from these DAOs. Nothing later in the
     * class queries them again, so new data only appears when onCreate runs again.
     */
    private UsuarioDAO usuarioDAO;
    private AtendenteDAO atendenteDAO;
    private PdvAutomatizadoDAO pdvAutomatizadoDAO;

    /**
     * Icon inside the login button. It swaps visibility with progressBarFazerLogin: onClick hides
     * it while the request runs, and each failure path in LoginTask and atualizaTela sets it to
     * the ok_falha image and shows it again.
     */
    private ImageView imageViewFazerLogin;
    /**
     * The tappable login button. Its id is the only case onClick handles, so any other view
     * registered with this activity as its listener is ignored there.
     */
    private RelativeLayout relativeLayoutFazerLogin;
    /**
     * Starts INVISIBLE, so its space stays reserved in the layout. It is shown from the tap until
     * a failure path hides it again; on success it stays up while the next screen opens and this
     * one finishes.
     */
    private ProgressBar progressBarFazerLogin;
    /**
     * User password. It is uppercased before it goes into the login URL and before it is stored as
     * senha_usuario, so "abc" and "ABC" send and store the same value.
     */
    private EditText editTextSenhaUsuario;
    /**
     * Attendant password. It is never sent to the server here. After a successful login it is
     * uppercased and kept as senha_atendente only when its remember box is checked, and cleared
     * otherwise.
     */
    private EditText editTextSenhaAtendente;
    /**
     * Remember boxes. Each is checked at startup when its lembrar_senha_* preference is non-empty.
     * After a successful login its state is written back as "1" when checked or "" when unchecked,
     * the only two values this class stores there.
     */
    private CheckBox checkBoxLembrarSenhaUsuario;
    private CheckBox checkBoxLembrarSenhaAtendente;
    /**
     * One-line status text. carregaInformacoes builds it from stored preferences and
     * configuraAparencia colours it.
     */
    private TextView textViewInfo;
    /**
     * Container passed to Utils.enableComponentes: with false just before the request starts, and
     * with true when LoginTask finishes or when building the request throws.
     */
    private LinearLayout linearLayoutPrincipal;
    /**
     * Wrappers around the PDV and attendant pickers. Each is made VISIBLE only when onCreate found
     * data for its spinner, and GONE otherwise, so an empty picker takes no room.
     */
    private LinearLayout linearLayoutPdv;
    private LinearLayout linearLayoutAtendente;
    /**
     * Footer behind textViewInfo; configuraAparencia gives it the footer colour from Utils on
     * every resume.
     */
    private LinearLayout linearLayoutDescription;

    /**
     * Searchable user picker. Its selected Usuario supplies the code in the login URL and, after
     * success, the id_usuario and nome_usuario preferences. onCreate preselects the user whose
     * code is stored in id_usuario.
     */
    private SearchableSpinner spinnerUsuario;
    /**
     * Raw ArrayAdapter shared by spinnerUsuario and listViewUsuario. A row position in the list is
     * therefore always a valid position in the spinner, which onItemClick relies on.
     */
    private ArrayAdapter usuarioAdapter;
    /**
     * Second view over the same user rows. Tapping a row selects that user in the spinner, and the
     * list is also registered for a context menu.
     */
    private ListView listViewUsuario;

    /**
     * Searchable attendant picker. It gets no adapter when the attendant query returns nothing,
     * and getSelectedItem then returns null. Each save step checks for that null before touching
     * id_atendente and nome_atendente.
     */
    private SearchableSpinner spinnerAtendente;
    /**
     * Null unless onCreate found at least one attendant.
     */
    private ArrayAdapter atendenteAdapter;

    /**
     * Plain spinner for the PDV choice. It gets an adapter only when more than one PDV exists.
     * With one PDV or none, getSelectedItem returns null and atualizaTela follows its no-selection
     * branches.
     */
    private Spinner spinnerPdv;
    /**
     * Null unless more than one PDV exists. atualizaTela reads its first entry as a late fallback
     * for the pdv_padrao preference.
     */
    private ArrayAdapter pdvAdapter;

    /**
     * Builds the screen in a fixed order: the window feature and layout, action bar styling, DAOs,
     * the status line, the login button and password fields with their remembered values, and
     * finally the three pickers. Each picker is preselected from the id stored by the previous
     * successful login. A picker with no data is hidden and left without an adapter, and
     * atualizaTela detects that state through a null selected item.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added to the window, so this
        // call comes first. Moving it after setContentView makes the framework throw.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The support action bar takes its background from a colour constant in Utils;
        // configuraAparencia uses Utils constants for the footer and status colours as well.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Utils.DEFAULT_COLLOR_ACTION_BAR));

        // Inflated with no parent, so the root element's layout_* attributes are not applied when
        // it is inflated. The view is then handed to the action bar as its custom view.
        View customView = getLayoutInflater().inflate(R.layout.actionbar_with_menu, null);
        actionBar.setCustomView(customView);

        // The menu drawable is tinted with PorterDuff SRC_ATOP, which paints the colour only where
        // the drawable already has opaque pixels, so the icon keeps its outline. The tinted
        // drawable then replaces the home/up indicator.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_menu);
        drawable.setColorFilter(Utils.DEFAULT_COLLOR_ICON_FONT_ACTION_BAR, PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(drawable);

        // Keeps the soft keyboard hidden when the window gains focus, even though both password
        // fields can take input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Assigned before any preference lookup below; carregaInformacoes, called a few lines
        // further down, already reads preferences through it.
        context = getApplicationContext();

        // Each DAO receives the activity; they are used only inside this method, to fill the three
        // pickers.
        usuarioDAO = new UsuarioDAO(LoginActivity.this);
        atendenteDAO = new AtendenteDAO(LoginActivity.this);
        pdvAutomatizadoDAO = new PdvAutomatizadoDAO(LoginActivity.this);

        // These views must be bound before carregaInformacoes runs, because it writes straight
        // into textViewInfo. Calling it earlier would dereference a null field.
        linearLayoutPrincipal = (LinearLayout) findViewById(R.id.linearLayoutPrincipal);
        linearLayoutDescription = (LinearLayout) findViewById(R.id.linearLayoutDescription);
        textViewInfo = (TextView) findViewById(R.id.textViewInfo);

        // Fills the status line for the first frame. onResume calls it again soon after onCreate
        // and on every return to the screen, so the text follows whatever the last login stored.
        carregaInformacoes();

        imageViewFazerLogin = (ImageView) findViewById(R.id.imageViewFazerLogin);
        relativeLayoutFazerLogin = (RelativeLayout) findViewById(R.id.relativeLayoutFazerLogin);
        // The activity itself is the listener, so a tap on the button reaches onClick, which
        // dispatches on the view id.
        relativeLayoutFazerLogin.setOnClickListener(this);
        progressBarFazerLogin = (ProgressBar) findViewById(R.id.progressBarFazerLogin);
        // INVISIBLE rather than GONE keeps the bar's space reserved, so showing it in onClick does
        // not move the other views in the button.
        progressBarFazerLogin.setVisibility(View.INVISIBLE);
        editTextSenhaUsuario = (EditText) findViewById(R.id.editTextSenhaUsuario);

        // The remember flag is stored as "1" or "", so any non-empty value means remember, and
        // only then is the saved password copied into the field. Example: lembrar_senha_usuario
        // "1" with senha_usuario "ABC" fills the field with ABC. With "" the field stays empty,
        // even though senha_usuario still holds the last password, since a login always writes it.
        if (!Utils.getPreferences(context, "admh_login", "lembrar_senha_usuario", "").toString().equalsIgnoreCase("")) {
            editTextSenhaUsuario.setText(Utils.getPreferences(context, "admh_login", "senha_usuario", ""));
        }

        editTextSenhaAtendente = (EditText) findViewById(R.id.editTextSenhaAtendente);

        // Same rule for the attendant with its own pair of keys. Here senha_atendente is blank
        // whenever the flag is blank, because atualizaTela clears or fills both together.
        if (!Utils.getPreferences(context, "admh_login", "lembrar_senha_atendente", "").toString().equalsIgnoreCase("")) {
            editTextSenhaAtendente.setText(Utils.getPreferences(context, "admh_login", "senha_atendente", ""));
        }

        checkBoxLembrarSenhaUsuario = (CheckBox) findViewById(R.id.checkBoxLembrarSenhaUsuario);

        // The box mirrors the same flag. A user who leaves it untouched and logs in again writes
        // "1" back, and the password stays remembered.
        if (!Utils.getPreferences(context, "admh_login", "lembrar_senha_usuario", "").toString().equalsIgnoreCase("")) {
            checkBoxLembrarSenhaUsuario.setChecked(true);
        }

        // Restored from lembrar_senha_atendente in the same way; its state is read again only
        // after a successful login.
        checkBoxLembrarSenhaAtendente = (CheckBox) findViewById(R.id.checkBoxLembrarSenhaAtendente);

        if (!Utils.getPreferences(context, "admh_login", "lembrar_senha_atendente", "").toString().equalsIgnoreCase("")) {
            checkBoxLembrarSenhaAtendente.setChecked(true);
        }

        spinnerUsuario = (SearchableSpinner) findViewById(R.id.spinnerUsuario);
        // Users come from the local database through usuarioDAO. ArrayAdapter renders each Usuario
        // through its toString inside item_spinner_pdv, both in the closed spinner and in its
        // drop-down.
        usuarioAdapter = new ArrayAdapter<Usuario>(LoginActivity.this, R.layout.item_spinner_pdv, usuarioDAO.buscar());
        usuarioAdapter.setDropDownViewResource(R.layout.item_spinner_pdv);
        spinnerUsuario.setAdapter(usuarioAdapter);
        // Title and confirm label of the search dialog that SearchableSpinner opens on tap.
        spinnerUsuario.setTitle("Usuário");
        spinnerUsuario.setPositiveButton("OK");

        // Preselects the last logged-in user by comparing each code with id_usuario, ignoring
        // case. Every match moves the selection, so with duplicate codes the last one wins. With
        // no match, or no stored id, the spinner keeps its default first position.
        if (!Utils.getPreferences(context, "admh_login", "id_usuario", "").equalsIgnoreCase("")) {
            for (int i = 0; i < usuarioAdapter.getCount(); i++) {
                if (((Usuario) usuarioAdapter.getItem(i)).getCodigo().equalsIgnoreCase(Utils.getPreferences(context, "admh_login", "id_usuario", ""))) {
                    spinnerUsuario.setSelection(i);
                }
            }
        }

        // Bound to the same adapter object, so the list and the spinner show identical rows in the
        // same order.
        listViewUsuario = (ListView) findViewById(R.id.listViewUsuario);
        listViewUsuario.setAdapter(usuarioAdapter);
        listViewUsuario.setOnItemClickListener(this);
        // A long press on a row asks this activity for a context menu.
        registerForContextMenu(listViewUsuario);

        // Bound whether or not attendants exist, because the save steps in atualizaTela read
        // spinnerAtendente in every case.
        spinnerAtendente = (SearchableSpinner) findViewById(R.id.spinnerAtendente);
        linearLayoutAtendente = (LinearLayout) findViewById(R.id.linearLayoutAtendente);

        // The attendant area appears only when buscar(1, context) returns at least one entry; the
        // list is then fetched a second time to build the adapter.
        if (atendenteDAO.buscar(1, context).size() > 0) {
            atendenteAdapter = new ArrayAdapter<Atendente>(LoginActivity.this, R.layout.item_spinner_pdv, atendenteDAO.buscar(1, context));
            atendenteAdapter.setDropDownViewResource(R.layout.item_spinner_pdv);
            spinnerAtendente.setAdapter(atendenteAdapter);
            spinnerAtendente.setTitle("Atendente");
            spinnerAtendente.setPositiveButton("OK");

            // Preselects the attendant stored in id_atendente with the same comparison as the user
            // picker: case is ignored and the last match wins.
            if (!Utils.getPreferences(context, "admh_login", "id_atendente", "").equalsIgnoreCase("")) {
                for (int i = 0; i < atendenteAdapter.getCount(); i++) {
                    if (((Atendente) atendenteAdapter.getItem(i)).getCodigo().equalsIgnoreCase(Utils.getPreferences(context, "admh_login", "id_atendente", ""))) {
                        spinnerAtendente.setSelection(i);
                    }
                }
            }

            // Shown only on this branch, where the adapter exists and a selection is possible.
            linearLayoutAtendente.setVisibility(View.VISIBLE);
        } else {
            // Hidden with GONE, and spinnerAtendente keeps no adapter, so its selection reads as
            // null in atualizaTela.
            linearLayoutAtendente.setVisibility(View.GONE);
        }

        spinnerPdv = (Spinner) findViewById(R.id.spinnerPdv);
        linearLayoutPdv = (LinearLayout) findViewById(R.id.linearLayoutPdv);

        // With one PDV or none there is nothing to choose: the area is hidden and the spinner left
        // without an adapter. The threshold is strictly more than one. Example: two PDVs show the
        // picker; one PDV hides it, and atualizaTela then sees a null selection.
        if (pdvAutomatizadoDAO.buscar().size() > 1) {
            // Anonymous ArrayAdapter subclass whose only change is the background of drop-down
            // rows.
            pdvAdapter = new ArrayAdapter<PdvAutomatizado>(LoginActivity.this, R.layout.item_spinner_pdv, pdvAutomatizadoDAO.buscar()) {
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    // super creates or recycles the row. A recycled row keeps the background it
                    // was last given, so both parities set a colour on every call. Example:
                    // positions 0, 1 and 2 come out #FFFFFF, #DCDCDC and #FFFFFF.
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
            // Uses the same row layout for the drop-down as for the closed spinner.
            pdvAdapter.setDropDownViewResource(R.layout.item_spinner_pdv);
            spinnerPdv.setAdapter(pdvAdapter);

            // Preselects the PDV whose code equals the stored pdv_automatizado, which atualizaTela
            // writes as the chosen code or "0". Matching ignores case and the last match wins.
            if (!Utils.getPreferences(context, "admh_login", "pdv_automatizado", "").equalsIgnoreCase("")) {
                for (int i = 0; i < pdvAdapter.getCount(); i++) {
                    if (((PdvAutomatizado) pdvAdapter.getItem(i)).getCodigo().equalsIgnoreCase(Utils.getPreferences(context, "admh_login", "pdv_automatizado", ""))) {
                        spinnerPdv.setSelection(i);
                    }
                }
            }

            // Visible only on this branch, where more than one PDV made a choice possible.
            linearLayoutPdv.setVisibility(View.VISIBLE);
        } else {
            linearLayoutPdv.setVisibility(View.GONE);
        }
    }

    /**
     * Brings the status line and footer colours up to date each time the screen comes to the
     * front. Both helpers only set text and colours from preferences and constants, so running
     * them again changes nothing else.
     */
    @Override
    protected void onResume() {
        super.onResume();

        carregaInformacoes();
        configuraAparencia();
    }

    /**
     * Runs when the activity returns from the stopped state, before onStart and onResume, and
     * refreshes the same two things; onResume then applies them once more.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        carregaInformacoes();
        configuraAparencia();
    }

    /**
     * Builds the status line from preferences. With an empty razao_social it shows the user name
     * alone; otherwise it joins razao_social, pdv_automatizado_desc and nome_usuario with " | ".
     * Example: "RS", "Geral" and "USER" give "RS | Geral | USER", and an empty razao_social gives
     * just "USER". Before any login every value is empty, so the line is blank.
     */
    void carregaInformacoes() {
        if (Utils.getPreferences(context, "admh", "razao_social", "").equalsIgnoreCase("")) {
            textViewInfo.setText(Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
        } else {
            textViewInfo.setText(Utils.getPreferences(context, "admh", "razao_social", "") + " | " + Utils.getPreferences(context, "admh_login", "pdv_automatizado_desc", "") + " | " + Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
        }
    }

    /**
     * Sets the footer background and the status text colour from Utils constants; the text uses
     * the background constant as its colour.
     */
    private void configuraAparencia() {
        linearLayoutDescription.setBackgroundColor(Utils.DEFAULT_COLLOR_RODAPE);
        textViewInfo.setTextColor(Utils.DEFAULT_COLLOR_BACKGROUND);
    }

    /**
     * Inflates the shared menu resource and turns on two of its items, network setup and import,
     * each placed on the action bar when there is room. Other items keep the visibility the
     * resource gives them.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);

        // setVisible and setIcon return the item, so the calls chain. SHOW_AS_ACTION_IF_ROOM puts
        // the item in the overflow menu when the bar is full.
        MenuItem item = menu.findItem(R.id.ic_configurar_rede);
        item.setVisible(true)
                .setIcon(R.drawable.ic_menu_configurar_rede)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        item = menu.findItem(R.id.ic_importar);
        item.setVisible(true)
                .setIcon(R.drawable.ic_menu_importar)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        // Returns super's result, which decides whether the menu is displayed.
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Both handled items open another screen and close this one. Every item, handled or not, is
     * still passed to super, and its result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;

        switch (item.getItemId()) {
            case R.id.ic_configurar_rede:
                intent = new Intent(getApplicationContext(), ConfigurarRedeActivity.class);
                // The same three flags are used by every navigation in this class. CLEAR_TOP drops
                // activities stacked above an existing instance of the target, and SINGLE_TOP
                // reuses that instance when it is already on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // finish takes the login screen off the back stack, so a LoginActivity has to be
                // started again before the next login.
                finish();
                break;

            case R.id.ic_importar:
                // Import screen, opened with the same flags and followed by the same finish.
                intent = new Intent(getApplicationContext(), ImportarActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles the login button. It checks the form, assembles the REST URL from stored network
     * settings and the chosen user, puts the button into its busy state and starts a LoginTask.
     * The reply is processed later on the main thread by atualizaTela.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relativeLayoutFazerLogin:
                // Building the URL reads the selected item and several preferences; any exception
                // there is handled by the catch, which restores the form.
                try {
                    // Stops before any request when the selected user's text or the password is
                    // empty. break leaves the switch, so no URL is built and the form stays
                    // enabled. With an empty user list getSelectedItem returns null, and the
                    // toString call throws into the catch instead.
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
                            Uri.encode(Utils.getPreferences(context, "admh_rede", "chave", "")),
                            Uri.encode(((Usuario) spinnerUsuario.getSelectedItem()).getCodigo().toString()),
                            Uri.encode(editTextSenhaUsuario.getText().toString().toUpperCase()),
                            Utils.getPreferences(context, "admh", "md5", ""));

                    // Busy state: the progress bar replaces the icon, and the form is passed to
                    // enableComponentes with false until LoginTask.onPostExecute passes it true.
                    progressBarFazerLogin.setVisibility(View.VISIBLE);
                    imageViewFazerLogin.setVisibility(View.INVISIBLE);
                    Utils.enableComponentes(linearLayoutPrincipal, false);
                    // A new task per tap, because an AsyncTask instance can be executed only once.
                    // execute returns at once, and doInBackground runs off the main thread.
                    new LoginTask(s).execute();
                } catch (Exception e) {
                    // Restores the enabled form, the icon and the hidden progress bar when the
                    // request could not be prepared. The message names only the handler, not the
                    // cause.
                    Utils.enableComponentes(linearLayoutPrincipal, true);
                    progressBarFazerLogin.setVisibility(View.INVISIBLE);
                    imageViewFazerLogin.setVisibility(View.VISIBLE);

                    Utils.message(context, "onClick: Login");
                }
                break;
        }
    }

    /**
     * Copies a tap in the user list into the spinner. Both views share usuarioAdapter, so position
     * refers to the same user in each. An exception from setSelection is swallowed, and the
     * spinner keeps its previous choice.
     */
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

    // Reads the login response, stores the settings and permissions in preferences,
    // then opens the next screen or reports the failure.
    void atualizaTela(JSONObject result) {
        // Everything below reads the reply through result[0].CONTEUDO.DIVERSOS, looked up again at
        // each use. A missing required key, an empty result array or a non-numeric PDV code
        // throws, and the catch at the end reports it as the "ADMH 2" failure. Preferences written
        // before the throw stay written.
        try {
            // Success needs a "result" array whose first element has STATUS "S", compared ignoring
            // case; any other status goes to the final else, which shows that element's MSG. A
            // reply with no "result" key also goes there, and the MSG lookup then throws into the
            // catch.
            if (result.has("result") && result.getJSONArray("result").getJSONObject(0).getString("STATUS").equalsIgnoreCase("S")) {
                // Sets the PDV permission to "S" before the optional override, so a reply without
                // the key allows choosing any PDV. The checks further down read this preference
                // back, each passing "S" as its own default.
                Utils.setPreferences(context, "admh_login", "permissao_selecionar_pdv_automatizado", "S");
                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_SELECIONAR_PDV_AUTOMATIZADO"))
                    Utils.setPreferences(context, "admh_login", "permissao_selecionar_pdv_automatizado", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_SELECIONAR_PDV_AUTOMATIZADO").toString());
                // Stored as pdvs_lancamento_usuario only when PDVS_LANCTO is present; when absent,
                // the value from an earlier login remains.
                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PDVS_LANCTO"))
                    Utils.setPreferences(context, "admh_login", "pdvs_lancamento_usuario", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PDVS_LANCTO").toString());
                // PERMISSAO_SELECIONAR_PDV_AUTOMATIZADO_OBRIGATORIO selects one of three paths.
                // "S" makes a real PDV choice mandatory, any other value runs the middle else, and
                // a missing key runs the last else. Each path carries its own copy of the settings
                // and permission writes, so a change made in one is not seen on the others unless
                // repeated there.
                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_SELECIONAR_PDV_AUTOMATIZADO_OBRIGATORIO")) {
                    // Only "S", in any case, makes the choice mandatory; "N" or any other text
                    // takes the middle else.
                    if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_SELECIONAR_PDV_AUTOMATIZADO_OBRIGATORIO").toString().equalsIgnoreCase("S")) {
                        // A null selection means onCreate left spinnerPdv without an adapter,
                        // which happens when at most one PDV exists. Under the mandatory rule that
                        // ends in the "configure at least one PDV" message below.
                        if (((PdvAutomatizado) spinnerPdv.getSelectedItem()) != null) {
                            // Code "0" is the general choice, stored further down with the
                            // description "Geral", so it does not satisfy the mandatory rule.
                            // Example: picking "0" stops here, and picking "3" continues.
                            if (((PdvAutomatizado) spinnerPdv.getSelectedItem()).getCodigo().equalsIgnoreCase("0")) {
                                // Only the message and the button change. onPostExecute had
                                // already re-enabled the form, and the PDV permission written
                                // above stays as set.
                                Utils.message(context, "É obrigatório selecionar um PDV Automatizado!");

                                // The button shows the failure image until the next tap hides it
                                // again.
                                imageViewFazerLogin.setImageResource(R.drawable.ok_falha);
                                progressBarFazerLogin.setVisibility(View.INVISIBLE);
                                imageViewFazerLogin.setVisibility(View.VISIBLE);
                            } else {
                                // First step of the mandatory path with a real PDV: settings, then
                                // the permission check, then session values and navigation.
                                // LINHAS_GRID_GRUPOS has no has() guard, so a reply without it
                                // throws here and the login ends in the catch.
                                Utils.setPreferences(context, "admh_login", "linhas_grid_grupos", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("LINHAS_GRID_GRUPOS").toString());

                                // TAMANHO_GRID goes to the "admh_config" group, not "admh_login",
                                // under tamanho_layout; "P" is stored when the reply omits it.
                                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("TAMANHO_GRID")) {
                                    Utils.setPreferences(context, "admh_config", "tamanho_layout", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("TAMANHO_GRID").toString());
                                } else {
                                    Utils.setPreferences(context, "admh_config", "tamanho_layout", "P");
                                }

                                // SUGERIR_IMPRESSAO_FECHAR_CONTA is also read with no has() guard,
                                // so it is required on this path.
                                Utils.setPreferences(context, "admh_login", "sugerir_impressao_fechar_conta", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("SUGERIR_IMPRESSAO_FECHAR_CONTA").toString());

                                // calculo_sabores falls back to "maior" when CALCULO_SABORES is
                                // absent, so each login overwrites the stored value.
                                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("CALCULO_SABORES")) {
                                    Utils.setPreferences(context, "admh_login", "calculo_sabores", (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("CALCULO_SABORES").toString()));
                                } else {
                                    Utils.setPreferences(context, "admh_login", "calculo_sabores", "maior");
                                }

                                // sugerir_importacao, "N" by default, decides at the end of this
                                // path whether the import menu opens instead of the home screen.
                                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("SUGERIR_IMPORTACAO")) {
                                    Utils.setPreferences(context, "admh_login", "sugerir_importacao", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("SUGERIR_IMPORTACAO").toString());
                                } else {
                                    Utils.setPreferences(context, "admh_login", "sugerir_importacao", "N");
                                }

                                // The reply's IMPRIMIR_COMANDA_CONFERENCIA is kept under a
                                // different name, imprimir_extrato_conferencia; absent means "N".
                                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("IMPRIMIR_COMANDA_CONFERENCIA")) {
                                    Utils.setPreferences(context, "admh_login", "imprimir_extrato_conferencia", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("IMPRIMIR_COMANDA_CONFERENCIA").toString());
                                } else {
                                    Utils.setPreferences(context, "admh_login", "imprimir_extrato_conferencia", "N");
                                }

                                // QUESTIONAR_COMANDA_CONFERENCIA keeps its name in lowercase;
                                // absent means "N".
                                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("QUESTIONAR_COMANDA_CONFERENCIA")) {
                                    Utils.setPreferences(context, "admh_login", "questionar_comanda_conferencia", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("QUESTIONAR_COMANDA_CONFERENCIA").toString());
                                } else {
                                    Utils.setPreferences(context, "admh_login", "questionar_comanda_conferencia", "N");
                                }

                                // IMPRIMIR_COMANDA_PRODUCAO follows the same pattern, with "N"
                                // when absent.
                                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("IMPRIMIR_COMANDA_PRODUCAO")) {
                                    Utils.setPreferences(context, "admh_login", "imprimir_comanda_producao", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("IMPRIMIR_COMANDA_PRODUCAO").toString());
                                } else {
                                    Utils.setPreferences(context, "admh_login", "imprimir_comanda_producao", "N");
                                }

                                // Stored without the PERMISSAO_ prefix as
                                // lancar_apenas_via_cartao_consumo, and "N" when the reply lacks
                                // it.
                                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAR_APENAS_VIA_CARTAO_CONSUMO")) {
                                    Utils.setPreferences(context, "admh_login", "lancar_apenas_via_cartao_consumo", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAR_APENAS_VIA_CARTAO_CONSUMO").toString());
                                } else {
                                    Utils.setPreferences(context, "admh_login", "lancar_apenas_via_cartao_consumo", "N");
                                }

                                // The outcome depends on whether the spinner holds a PDV. The
                                // no-selection branch further down stores "0" as the PDV and does
                                // no permission check.
                                if (((PdvAutomatizado) spinnerPdv.getSelectedItem()) != null) {
                                    // Rejects a specific PDV for a user whose stored permission is
                                    // "N"; code "0" always passes. Example: PDV "3" with
                                    // permission "N" is rejected, PDV "0" with "N" proceeds, and
                                    // PDV "3" with "S" proceeds.
                                    if (!((PdvAutomatizado) spinnerPdv.getSelectedItem()).getCodigo().equalsIgnoreCase("0") && Utils.getPreferences(context, "admh_login", "permissao_selecionar_pdv_automatizado", "S").toString().equalsIgnoreCase("N")) {
                                        // On rejection none of the session values below are
                                        // written, so id_usuario and the remembered passwords keep
                                        // what the previous login stored.
                                        Utils.message(context, "O usuário informado não tem permissão para selecionar um PDV Automatizado!");

                                        imageViewFazerLogin.setImageResource(R.drawable.ok_falha);
                                        progressBarFazerLogin.setVisibility(View.INVISIBLE);
                                        imageViewFazerLogin.setVisibility(View.VISIBLE);
                                    } else {
                                        // The three descriptive values are blanked first, so a
                                        // reply that omits one of them does not leave behind the
                                        // value from an earlier login.
                                        Utils.setPreferences(context, "admh_login", "nome_fantasia", "");
                                        Utils.setPreferences(context, "admh_login", "versao_webservice", "");
                                        Utils.setPreferences(context, "admh_login", "versao_webservice_numero", "");
                                        // FANTASIA, VERSAO_WEBSERVICE and VERSAO_WEBSERVICE_NUMERO
                                        // are each copied only when present, over the blanks just
                                        // written.
                                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("FANTASIA"))
                                            Utils.setPreferences(context, "admh_login", "nome_fantasia", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("FANTASIA").toString());
                                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("VERSAO_WEBSERVICE"))
                                            Utils.setPreferences(context, "admh_login", "versao_webservice", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("VERSAO_WEBSERVICE").toString());
                                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("VERSAO_WEBSERVICE_NUMERO"))
                                            Utils.setPreferences(context, "admh_login", "versao_webservice_numero", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("VERSAO_WEBSERVICE_NUMERO").toString());

                                        // Every flag starts at "S" and is overwritten only by keys
                                        // the reply contains, so an absent key grants the
                                        // permission. The defaults have to come before the
                                        // overrides: written after them, they would replace the
                                        // server's values.
                                        Utils.setPreferences(context, "admh_login", "hotel", "S");
                                        Utils.setPreferences(context, "admh_login", "permissao_mapa_contas", "S");
                                        Utils.setPreferences(context, "admh_login", "permissao_analise_pedido", "S");
                                        Utils.setPreferences(context, "admh_login", "permissao_previa_check_in", "S");
                                        Utils.setPreferences(context, "admh_login", "permissao_lista_governanca", "S");
                                        Utils.setPreferences(context, "admh_login", "permissao_painel_informacoes", "S");

                                        Utils.setPreferences(context, "admh_login", "permissao_extrato_visualizar", "S");
                                        Utils.setPreferences(context, "admh_login", "permissao_extrato_imprimir", "S");
                                        Utils.setPreferences(context, "admh_login", "permissao_lancamento_novo", "S");
                                        Utils.setPreferences(context, "admh_login", "permissao_lancamento_estornar", "S");
                                        Utils.setPreferences(context, "admh_login", "permissao_lancamento_transferir", "S");
                                        Utils.setPreferences(context, "admh_login", "permissao_lancamento_editar_controle", "S");
                                        Utils.setPreferences(context, "admh_login", "permissao_produto_editar_complemento", "S");
                                        Utils.setPreferences(context, "admh_login", "permissao_recebimento_novo", "S");
                                        Utils.setPreferences(context, "admh_login", "permissao_recebimento_estornar", "S");
                                        Utils.setPreferences(context, "admh_login", "permissao_recebimento_transferir", "S");
                                        Utils.setPreferences(context, "admh_login", "permissao_abrir_mesa", "S");
                                        Utils.setPreferences(context, "admh_login", "permissao_abrir_avulsa", "S");
                                        Utils.setPreferences(context, "admh_login", "permissao_fechar_unidade", "S");
                                        Utils.setPreferences(context, "admh_login", "permissao_fechar_mesa", "S");
                                        Utils.setPreferences(context, "admh_login", "permissao_fechar_avulsa", "S");
                                        Utils.setPreferences(context, "admh_login", "permissao_alterar_status_governanca", "S");
                                        Utils.setPreferences(context, "admh_login", "permissao_editar_cartao", "S");
                                        Utils.setPreferences(context, "admh_login", "permissao_editar_taxa_servico", "S");
                                        Utils.setPreferences(context, "admh_login", "permissao_editar_taxa_iss", "S");

                                        // hotel becomes "N" only when MODULOS is present and
                                        // contains no uppercase "H"; contains is case-sensitive.
                                        // Example: "RP" gives "N", "HR" keeps "S", "hr" gives "N",
                                        // and no MODULOS keeps "S".
                                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("MODULOS") && !result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("MODULOS").contains("H")) {
                                            Utils.setPreferences(context, "admh_login", "hotel", "N");
                                        }
                                        // Each override stores the server's text unchanged, so a
                                        // value other than "S" or "N" reaches the preference as
                                        // sent.
                                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_MAPA_CONTAS"))
                                            Utils.setPreferences(context, "admh_login", "permissao_mapa_contas", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_MAPA_CONTAS").toString());
                                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_ANALISE_PEDIDO"))
                                            Utils.setPreferences(context, "admh_login", "permissao_analise_pedido", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_ANALISE_PEDIDO").toString());
                                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_PREVIA_CHECK_IN"))
                                            Utils.setPreferences(context, "admh_login", "permissao_previa_check_in", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_PREVIA_CHECK_IN").toString());
                                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LISTA_GOVERNANCA"))
                                            Utils.setPreferences(context, "admh_login", "permissao_lista_governanca", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LISTA_GOVERNANCA").toString());
                                        // PERMISSAO_PAINEL is stored as
                                        // permissao_painel_informacoes, one of the places where
                                        // the server key and the preference key differ.
                                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_PAINEL"))
                                            Utils.setPreferences(context, "admh_login", "permissao_painel_informacoes", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_PAINEL").toString());
                                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_EXTRATO_VISUALIZAR"))
                                            Utils.setPreferences(context, "admh_login", "permissao_extrato_visualizar", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_EXTRATO_VISUALIZAR").toString());
                                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_EXTRATO_IMPRIMIR"))
                                            Utils.setPreferences(context, "admh_login", "permissao_extrato_imprimir", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_EXTRATO_IMPRIMIR").toString());
                                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_NOVO"))
                                            Utils.setPreferences(context, "admh_login", "permissao_lancamento_novo", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_NOVO").toString());
                                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_ESTORNAR"))
                                            Utils.setPreferences(context, "admh_login", "permissao_lancamento_estornar", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_ESTORNAR").toString());
                                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_TRANSFERIR"))
                                            Utils.setPreferences(context, "admh_login", "permissao_lancamento_transferir", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_TRANSFERIR").toString());
                                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_EDITAR_CONTROLE"))
                                            Utils.setPreferences(context, "admh_login", "permissao_lancamento_editar_controle", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_EDITAR_CONTROLE").toString());
                                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_PRODUTO_EDITAR_COMPLEMENTO"))
                                            Utils.setPreferences(context, "admh_login", "permissao_produto_editar_complemento", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_PRODUTO_EDITAR_COMPLEMENTO").toString());
                                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_RECEBIMENTO_NOVO"))
                                            Utils.setPreferences(context, "admh_login", "permissao_recebimento_novo", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_RECEBIMENTO_NOVO").toString());
                                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_RECEBIMENTO_ESTORNAR"))
                                            Utils.setPreferences(context, "admh_login", "permissao_recebimento_estornar", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_RECEBIMENTO_ESTORNAR").toString());
                                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_RECEBIMENTO_TRANSFERIR"))
                                            Utils.setPreferences(context, "admh_login", "permissao_recebimento_transferir", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_RECEBIMENTO_TRANSFERIR").toString());
                                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_ABRIR_MESA"))
                                            Utils.setPreferences(context, "admh_login", "permissao_abrir_mesa", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_ABRIR_MESA").toString());
                                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_ABRIR_AVULSA"))
                                            Utils.setPreferences(context, "admh_login", "permissao_abrir_avulsa", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_ABRIR_AVULSA").toString());
                                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_FECHAR_UNIDADE"))
                                            Utils.setPreferences(context, "admh_login", "permissao_fechar_unidade", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_FECHAR_UNIDADE").toString());
                                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_FECHAR_MESA"))
                                            Utils.setPreferences(context, "admh_login", "permissao_fechar_mesa", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_FECHAR_MESA").toString());
                                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_FECHAR_AVULSA"))
                                            Utils.setPreferences(context, "admh_login", "permissao_fechar_avulsa", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_FECHAR_AVULSA").toString());
                                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_ALTERAR_STATUS_GOVERNANCA"))
                                            Utils.setPreferences(context, "admh_login", "permissao_alterar_status_governanca", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_ALTERAR_STATUS_GOVERNANCA").toString());
                                        // The PERMISSAO_LANCAMENTO_EDITAR_* keys for card, service
                                        // fee and ISS land under shorter names:
                                        // permissao_editar_cartao, permissao_editar_taxa_servico
                                        // and permissao_editar_taxa_iss.
                                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_EDITAR_CARTAO"))
                                            Utils.setPreferences(context, "admh_login", "permissao_editar_cartao", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_EDITAR_CARTAO").toString());
                                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_EDITAR_TAXASERVICO"))
                                            Utils.setPreferences(context, "admh_login", "permissao_editar_taxa_servico", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_EDITAR_TAXASERVICO").toString());
                                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_EDITAR_ISS"))
                                            Utils.setPreferences(context, "admh_login", "permissao_editar_taxa_iss", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_EDITAR_ISS").toString());

                                        // recentes is emptied on each successful login through
                                        // this path.
                                        Utils.setPreferences(context, "admh_login", "recentes", "");

                                        // onCreate uses id_usuario to preselect this user next
                                        // time, and carregaInformacoes shows nome_usuario in the
                                        // status line.
                                        Utils.setPreferences(context, "admh_login", "id_usuario", ((Usuario) spinnerUsuario.getSelectedItem()).getCodigo().toString());
                                        Utils.setPreferences(context, "admh_login", "nome_usuario", ((Usuario) spinnerUsuario.getSelectedItem()).getNome().toString());
                                        // The uppercased password is written whether or not it is
                                        // remembered; the flag below only decides whether onCreate
                                        // copies it back into the field.
                                        Utils.setPreferences(context, "admh_login", "senha_usuario", editTextSenhaUsuario.getText().toString().toUpperCase());
                                        if (checkBoxLembrarSenhaUsuario.isChecked())
                                            Utils.setPreferences(context, "admh_login", "lembrar_senha_usuario", "1");
                                        else
                                            Utils.setPreferences(context, "admh_login", "lembrar_senha_usuario", "");

                                        // Written only when an attendant is selected; with no
                                        // attendant data, the id and name from an earlier login
                                        // stay.
                                        if (((Atendente) spinnerAtendente.getSelectedItem()) != null) {
                                            Utils.setPreferences(context, "admh_login", "id_atendente", ((Atendente) spinnerAtendente.getSelectedItem()).getCodigo().toString());
                                            Utils.setPreferences(context, "admh_login", "nome_atendente", ((Atendente) spinnerAtendente.getSelectedItem()).getNome().toString());
                                        }
                                        // Unlike the user password, the attendant password is
                                        // stored only when remembered and blanked otherwise, so
                                        // senha_atendente and lembrar_senha_atendente are empty or
                                        // filled together.
                                        if (checkBoxLembrarSenhaAtendente.isChecked()) {
                                            Utils.setPreferences(context, "admh_login", "senha_atendente", editTextSenhaAtendente.getText().toString().toUpperCase());
                                            Utils.setPreferences(context, "admh_login", "lembrar_senha_atendente", "1");
                                        } else {
                                            Utils.setPreferences(context, "admh_login", "senha_atendente", "");
                                            Utils.setPreferences(context, "admh_login", "lembrar_senha_atendente", "");
                                        }

                                        // Records the PDV choice that onCreate preselects next
                                        // time and carregaInformacoes displays.
                                        if (((PdvAutomatizado) spinnerPdv.getSelectedItem()) != null) {
                                            // Code "0" is stored with the fixed description
                                            // "Geral"; other codes carry the PDV's own
                                            // description.
                                            if (((PdvAutomatizado) spinnerPdv.getSelectedItem()).getCodigo().equalsIgnoreCase("0")) {
                                                Utils.setPreferences(context, "admh_login", "pdv_automatizado", "0");
                                                Utils.setPreferences(context, "admh_login", "pdv_automatizado_desc", "Geral");
                                            } else {
                                                Utils.setPreferences(context, "admh_login", "pdv_automatizado", ((PdvAutomatizado) spinnerPdv.getSelectedItem()).getCodigo().toString());
                                                Utils.setPreferences(context, "admh_login", "pdv_automatizado_desc", ((PdvAutomatizado) spinnerPdv.getSelectedItem()).getDescricao().toString());
                                            }

                                            // pdv_padrao takes the chosen code when it is a
                                            // positive number; otherwise the reply's PDV_PADRAO,
                                            // then the first adapter entry, then "0". The
                                            // empty-string test comes first and && short-circuits,
                                            // so Integer.valueOf never sees "". Example: "4" gives
                                            // "4"; "0" with PDV_PADRAO "2" gives "2"; a code such
                                            // as "X" throws into the catch.
                                            if (!((PdvAutomatizado) spinnerPdv.getSelectedItem()).getCodigo().equalsIgnoreCase("") && Integer.valueOf(((PdvAutomatizado) spinnerPdv.getSelectedItem()).getCodigo()) > 0) {
                                                Utils.setPreferences(context, "admh", "pdv_padrao", ((PdvAutomatizado) spinnerPdv.getSelectedItem()).getCodigo().toString());
                                            } else {
                                                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PDV_PADRAO"))
                                                    Utils.setPreferences(context, "admh", "pdv_padrao", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PDV_PADRAO").toString());
                                                else {
                                                    if (pdvAdapter != null)
                                                        Utils.setPreferences(context, "admh", "pdv_padrao", ((PdvAutomatizado) pdvAdapter.getItem(0)).getCodigo().toString());
                                                    else
                                                        Utils.setPreferences(context, "admh", "pdv_padrao", "0");
                                                }
                                            }
                                        } else {
                                            // No PDV selected: pdv_automatizado becomes "0", and
                                            // pdv_padrao comes from the reply's PDV_PADRAO or from
                                            // the first adapter entry.
                                            Utils.setPreferences(context, "admh_login", "pdv_automatizado", "0");

                                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PDV_PADRAO"))
                                                Utils.setPreferences(context, "admh", "pdv_padrao", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PDV_PADRAO").toString());
                                            else
                                                Utils.setPreferences(context, "admh", "pdv_padrao", ((PdvAutomatizado) pdvAdapter.getItem(0)).getCodigo().toString());
                                        }
                                        // With sugerir_importacao "S" the import menu opens next
                                        // and ultimo_login is not updated. Otherwise the login
                                        // time is saved, the server's MSG is shown and the home
                                        // screen opens.
                                        if (Utils.getPreferences(context, "admh_login", "sugerir_importacao", "").toString().equalsIgnoreCase("S")) {
                                            Intent i = new Intent(getApplicationContext(), MenuImportarActivity.class);
                                            i.setFlags(i.FLAG_ACTIVITY_CLEAR_TOP | i.FLAG_ACTIVITY_SINGLE_TOP | i.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(i);
                                            finish();
                                        } else {
                                            // Login time as day/month/year hour:minute on a
                                            // 24-hour clock, in the device's default time zone.
                                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                                            String s = sdf.format(new Date());
                                            Utils.setPreferences(context, "admh", "ultimo_login", s);

                                            // MSG is read only here, after every preference is
                                            // written; getString throws when it is absent, and the
                                            // catch then reports a failure although the session
                                            // values are already stored.
                                            Utils.message(context, result.getJSONArray("result").getJSONObject(0).getString("MSG"));
                                            // Same flags as the menu navigation. finish takes the
                                            // login screen off the back stack, so Back from home
                                            // does not reach it.
                                            Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                                            i.setFlags(i.FLAG_ACTIVITY_CLEAR_TOP | i.FLAG_ACTIVITY_SINGLE_TOP | i.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(i);
                                            finish();
                                        }
                                    }
                                } else {
                                    // No-selection branch of the mandatory path. It repeats the
                                    // descriptive reset and the permission writes; it differs from
                                    // the branch above only in the PDV values it stores.
                                    Utils.setPreferences(context, "admh_login", "nome_fantasia", "");
                                    Utils.setPreferences(context, "admh_login", "versao_webservice", "");
                                    Utils.setPreferences(context, "admh_login", "versao_webservice_numero", "");
                                    if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("FANTASIA"))
                                        Utils.setPreferences(context, "admh_login", "nome_fantasia", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("FANTASIA").toString());
                                    if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("VERSAO_WEBSERVICE"))
                                        Utils.setPreferences(context, "admh_login", "versao_webservice", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("VERSAO_WEBSERVICE").toString());
                                    if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("VERSAO_WEBSERVICE_NUMERO"))
                                        Utils.setPreferences(context, "admh_login", "versao_webservice_numero", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("VERSAO_WEBSERVICE_NUMERO").toString());

                                    // Defaults for this branch. The reply's keys below replace
                                    // them one by one, each only when present.
                                    Utils.setPreferences(context, "admh_login", "hotel", "S");
                                    Utils.setPreferences(context, "admh_login", "permissao_mapa_contas", "S");
                                    Utils.setPreferences(context, "admh_login", "permissao_analise_pedido", "S");
                                    Utils.setPreferences(context, "admh_login", "permissao_previa_check_in", "S");
                                    Utils.setPreferences(context, "admh_login", "permissao_lista_governanca", "S");

                                    Utils.setPreferences(context, "admh_login", "permissao_extrato_visualizar", "S");
                                    Utils.setPreferences(context, "admh_login", "permissao_extrato_imprimir", "S");
                                    Utils.setPreferences(context, "admh_login", "permissao_lancamento_novo", "S");
                                    Utils.setPreferences(context, "admh_login", "permissao_lancamento_estornar", "S");
                                    Utils.setPreferences(context, "admh_login", "permissao_lancamento_transferir", "S");
                                    Utils.setPreferences(context, "admh_login", "permissao_lancamento_editar_controle", "S");
                                    Utils.setPreferences(context, "admh_login", "permissao_produto_editar_complemento", "S");
                                    Utils.setPreferences(context, "admh_login", "permissao_recebimento_novo", "S");
                                    Utils.setPreferences(context, "admh_login", "permissao_recebimento_estornar", "S");
                                    Utils.setPreferences(context, "admh_login", "permissao_recebimento_transferir", "S");
                                    Utils.setPreferences(context, "admh_login", "permissao_abrir_mesa", "S");
                                    Utils.setPreferences(context, "admh_login", "permissao_abrir_avulsa", "S");
                                    Utils.setPreferences(context, "admh_login", "permissao_fechar_unidade", "S");
                                    Utils.setPreferences(context, "admh_login", "permissao_fechar_mesa", "S");
                                    Utils.setPreferences(context, "admh_login", "permissao_fechar_avulsa", "S");
                                    Utils.setPreferences(context, "admh_login", "permissao_alterar_status_governanca", "S");
                                    Utils.setPreferences(context, "admh_login", "permissao_editar_cartao", "S");
                                    Utils.setPreferences(context, "admh_login", "permissao_editar_taxa_servico", "S");
                                    Utils.setPreferences(context, "admh_login", "permissao_editar_taxa_iss", "S");

                                    // Same MODULOS test: any value without an uppercase "H" turns
                                    // hotel off, and a missing key leaves it on.
                                    if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("MODULOS") && !result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("MODULOS").contains("H")) {
                                        Utils.setPreferences(context, "admh_login", "hotel", "N");
                                    }
                                    // The overrides on this branch copy each key under the same
                                    // preference name as on the other branches.
                                    if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_MAPA_CONTAS"))
                                        Utils.setPreferences(context, "admh_login", "permissao_mapa_contas", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_MAPA_CONTAS").toString());
                                    if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_ANALISE_PEDIDO"))
                                        Utils.setPreferences(context, "admh_login", "permissao_analise_pedido", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_ANALISE_PEDIDO").toString());
                                    if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_PREVIA_CHECK_IN"))
                                        Utils.setPreferences(context, "admh_login", "permissao_previa_check_in", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_PREVIA_CHECK_IN").toString());
                                    if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LISTA_GOVERNANCA"))
                                        Utils.setPreferences(context, "admh_login", "permissao_lista_governanca", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LISTA_GOVERNANCA").toString());
                                    if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_EXTRATO_VISUALIZAR"))
                                        Utils.setPreferences(context, "admh_login", "permissao_extrato_visualizar", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_EXTRATO_VISUALIZAR").toString());
                                    if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_EXTRATO_IMPRIMIR"))
                                        Utils.setPreferences(context, "admh_login", "permissao_extrato_imprimir", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_EXTRATO_IMPRIMIR").toString());
                                    if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_NOVO"))
                                        Utils.setPreferences(context, "admh_login", "permissao_lancamento_novo", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_NOVO").toString());
                                    if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_ESTORNAR"))
                                        Utils.setPreferences(context, "admh_login", "permissao_lancamento_estornar", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_ESTORNAR").toString());
                                    if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_TRANSFERIR"))
                                        Utils.setPreferences(context, "admh_login", "permissao_lancamento_transferir", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_TRANSFERIR").toString());
                                    if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_EDITAR_CONTROLE"))
                                        Utils.setPreferences(context, "admh_login", "permissao_lancamento_editar_controle", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_EDITAR_CONTROLE").toString());
                                    if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_PRODUTO_EDITAR_COMPLEMENTO"))
                                        Utils.setPreferences(context, "admh_login", "permissao_produto_editar_complemento", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_PRODUTO_EDITAR_COMPLEMENTO").toString());
                                    if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_RECEBIMENTO_NOVO"))
                                        Utils.setPreferences(context, "admh_login", "permissao_recebimento_novo", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_RECEBIMENTO_NOVO").toString());
                                    if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_RECEBIMENTO_ESTORNAR"))
                                        Utils.setPreferences(context, "admh_login", "permissao_recebimento_estornar", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_RECEBIMENTO_ESTORNAR").toString());
                                    if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_RECEBIMENTO_TRANSFERIR"))
                                        Utils.setPreferences(context, "admh_login", "permissao_recebimento_transferir", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_RECEBIMENTO_TRANSFERIR").toString());
                                    if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_ABRIR_MESA"))
                                        Utils.setPreferences(context, "admh_login", "permissao_abrir_mesa", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_ABRIR_MESA").toString());
                                    if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_ABRIR_AVULSA"))
                                        Utils.setPreferences(context, "admh_login", "permissao_abrir_avulsa", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_ABRIR_AVULSA").toString());
                                    if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_FECHAR_UNIDADE"))
                                        Utils.setPreferences(context, "admh_login", "permissao_fechar_unidade", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_FECHAR_UNIDADE").toString());
                                    if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_FECHAR_MESA"))
                                        Utils.setPreferences(context, "admh_login", "permissao_fechar_mesa", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_FECHAR_MESA").toString());
                                    if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_FECHAR_AVULSA"))
                                        Utils.setPreferences(context, "admh_login", "permissao_fechar_avulsa", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_FECHAR_AVULSA").toString());
                                    if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_ALTERAR_STATUS_GOVERNANCA"))
                                        Utils.setPreferences(context, "admh_login", "permissao_alterar_status_governanca", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_ALTERAR_STATUS_GOVERNANCA").toString());
                                    // Card-editing permission, stored as permissao_editar_cartao
                                    // although the reply key includes LANCAMENTO.
                                    if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_EDITAR_CARTAO"))
                                        Utils.setPreferences(context, "admh_login", "permissao_editar_cartao", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_EDITAR_CARTAO").toString());
                                    if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_EDITAR_TAXASERVICO"))
                                        Utils.setPreferences(context, "admh_login", "permissao_editar_taxa_servico", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_EDITAR_TAXASERVICO").toString());
                                    if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_EDITAR_ISS"))
                                        Utils.setPreferences(context, "admh_login", "permissao_editar_taxa_iss", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_EDITAR_ISS").toString());

                                    // recentes is cleared here as on every successful path.
                                    Utils.setPreferences(context, "admh_login", "recentes", "");

                                    // Session values for the chosen user come before the PDV
                                    // values, so a throw in the PDV step still leaves them saved.
                                    Utils.setPreferences(context, "admh_login", "id_usuario", ((Usuario) spinnerUsuario.getSelectedItem()).getCodigo().toString());
                                    Utils.setPreferences(context, "admh_login", "nome_usuario", ((Usuario) spinnerUsuario.getSelectedItem()).getNome().toString());
                                    // Stored uppercased, the same form that went into the login
                                    // URL.
                                    Utils.setPreferences(context, "admh_login", "senha_usuario", editTextSenhaUsuario.getText().toString().toUpperCase());
                                    if (checkBoxLembrarSenhaUsuario.isChecked())
                                        Utils.setPreferences(context, "admh_login", "lembrar_senha_usuario", "1");
                                    else
                                        Utils.setPreferences(context, "admh_login", "lembrar_senha_usuario", "");

                                    // With no attendant selected, id_atendente and nome_atendente
                                    // keep their previous values.
                                    if (((Atendente) spinnerAtendente.getSelectedItem()) != null) {
                                        Utils.setPreferences(context, "admh_login", "id_atendente", ((Atendente) spinnerAtendente.getSelectedItem()).getCodigo().toString());
                                        Utils.setPreferences(context, "admh_login", "nome_atendente", ((Atendente) spinnerAtendente.getSelectedItem()).getNome().toString());
                                    }
                                    // Checked box: password and flag "1"; unchecked: both blank.
                                    if (checkBoxLembrarSenhaAtendente.isChecked()) {
                                        Utils.setPreferences(context, "admh_login", "senha_atendente", editTextSenhaAtendente.getText().toString().toUpperCase());
                                        Utils.setPreferences(context, "admh_login", "lembrar_senha_atendente", "1");
                                    } else {
                                        Utils.setPreferences(context, "admh_login", "senha_atendente", "");
                                        Utils.setPreferences(context, "admh_login", "lembrar_senha_atendente", "");
                                    }

                                    // The PDV writes on this branch follow the same scheme: "0" is
                                    // stored as Geral, and any other code with its own
                                    // description.
                                    if (((PdvAutomatizado) spinnerPdv.getSelectedItem()) != null) {
                                        if (((PdvAutomatizado) spinnerPdv.getSelectedItem()).getCodigo().equalsIgnoreCase("0")) {
                                            Utils.setPreferences(context, "admh_login", "pdv_automatizado", "0");
                                            Utils.setPreferences(context, "admh_login", "pdv_automatizado_desc", "Geral");
                                        } else {
                                            Utils.setPreferences(context, "admh_login", "pdv_automatizado", ((PdvAutomatizado) spinnerPdv.getSelectedItem()).getCodigo().toString());
                                            Utils.setPreferences(context, "admh_login", "pdv_automatizado_desc", ((PdvAutomatizado) spinnerPdv.getSelectedItem()).getDescricao().toString());
                                        }

                                        // Positive codes pass straight through to pdv_padrao. "0"
                                        // and negative codes such as "-1" fall back to the reply's
                                        // PDV_PADRAO, then to the first adapter entry.
                                        if (!((PdvAutomatizado) spinnerPdv.getSelectedItem()).getCodigo().equalsIgnoreCase("") && Integer.valueOf(((PdvAutomatizado) spinnerPdv.getSelectedItem()).getCodigo()) > 0) {
                                            Utils.setPreferences(context, "admh", "pdv_padrao", ((PdvAutomatizado) spinnerPdv.getSelectedItem()).getCodigo().toString());
                                        } else {
                                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PDV_PADRAO"))
                                                Utils.setPreferences(context, "admh", "pdv_padrao", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PDV_PADRAO").toString());
                                            else
                                                Utils.setPreferences(context, "admh", "pdv_padrao", ((PdvAutomatizado) pdvAdapter.getItem(0)).getCodigo().toString());
                                        }
                                    } else {
                                        // Nothing selected: pdv_automatizado is "0", while
                                        // pdv_padrao still comes from the reply when it carries
                                        // PDV_PADRAO.
                                        Utils.setPreferences(context, "admh_login", "pdv_automatizado", "0");

                                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PDV_PADRAO"))
                                            Utils.setPreferences(context, "admh", "pdv_padrao", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PDV_PADRAO").toString());
                                        else {
                                            // onCreate builds the adapter only for two or more
                                            // PDVs, and a spinner with a non-empty adapter always
                                            // has a selection. So on this no-selection path the
                                            // adapter is normally null, and this fallback ends in
                                            // "0".
                                            if (pdvAdapter != null)
                                                Utils.setPreferences(context, "admh", "pdv_padrao", ((PdvAutomatizado) pdvAdapter.getItem(0)).getCodigo().toString());
                                            else
                                                Utils.setPreferences(context, "admh", "pdv_padrao", "0");
                                        }
                                    }
                                    // Import menu when sugerir_importacao is "S"; home screen
                                    // otherwise.
                                    if (Utils.getPreferences(context, "admh_login", "sugerir_importacao", "").toString().equalsIgnoreCase("S")) {
                                        Intent i = new Intent(getApplicationContext(), MenuImportarActivity.class);
                                        i.setFlags(i.FLAG_ACTIVITY_CLEAR_TOP | i.FLAG_ACTIVITY_SINGLE_TOP | i.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(i);
                                        finish();
                                    } else {
                                        // Saves the login time only on the home-screen route.
                                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                                        String s = sdf.format(new Date());
                                        Utils.setPreferences(context, "admh", "ultimo_login", s);

                                        // Shows the server's success text before leaving for home.
                                        Utils.message(context, result.getJSONArray("result").getJSONObject(0).getString("MSG"));
                                        Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                                        i.setFlags(i.FLAG_ACTIVITY_CLEAR_TOP | i.FLAG_ACTIVITY_SINGLE_TOP | i.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(i);
                                        finish();
                                    }
                                }
                            }
                        } else {
                            // Mandatory rule with no PDV to pick: the user is told to configure
                            // one, no session value is stored, and the button shows the failure
                            // image.
                            Utils.message(context, "Configure o sistema com pelo menos um PDV Automatizado!");

                            imageViewFazerLogin.setImageResource(R.drawable.ok_falha);
                            progressBarFazerLogin.setVisibility(View.INVISIBLE);
                            imageViewFazerLogin.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Optional-PDV path, taken when the flag is present with any value other
                        // than "S". It writes the same settings as the mandatory path; a reply
                        // lacking LINHAS_GRID_GRUPOS stops the login in the catch here too.
                        Utils.setPreferences(context, "admh_login", "linhas_grid_grupos", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("LINHAS_GRID_GRUPOS").toString());

                        // Grid size belongs to the "admh_config" group. A reply without
                        // TAMANHO_GRID resets it to "P" rather than keeping an earlier size.
                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("TAMANHO_GRID")) {
                            Utils.setPreferences(context, "admh_config", "tamanho_layout", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("TAMANHO_GRID").toString());
                        } else {
                            Utils.setPreferences(context, "admh_config", "tamanho_layout", "P");
                        }

                        // Required key on this path as well: getString throws when
                        // SUGERIR_IMPRESSAO_FECHAR_CONTA is missing.
                        Utils.setPreferences(context, "admh_login", "sugerir_impressao_fechar_conta", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("SUGERIR_IMPRESSAO_FECHAR_CONTA").toString());

                        // A missing CALCULO_SABORES writes "maior" explicitly, so an older stored
                        // value does not survive a login.
                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("CALCULO_SABORES")) {
                            Utils.setPreferences(context, "admh_login", "calculo_sabores", (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("CALCULO_SABORES").toString()));
                        } else {
                            Utils.setPreferences(context, "admh_login", "calculo_sabores", "maior");
                        }

                        // Read back at the end of this path; only "S", in any case, sends the user
                        // to the import menu.
                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("SUGERIR_IMPORTACAO")) {
                            Utils.setPreferences(context, "admh_login", "sugerir_importacao", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("SUGERIR_IMPORTACAO").toString());
                        } else {
                            Utils.setPreferences(context, "admh_login", "sugerir_importacao", "N");
                        }

                        // Stored under imprimir_extrato_conferencia even though the reply calls it
                        // IMPRIMIR_COMANDA_CONFERENCIA.
                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("IMPRIMIR_COMANDA_CONFERENCIA")) {
                            Utils.setPreferences(context, "admh_login", "imprimir_extrato_conferencia", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("IMPRIMIR_COMANDA_CONFERENCIA").toString());
                        } else {
                            Utils.setPreferences(context, "admh_login", "imprimir_extrato_conferencia", "N");
                        }

                        // "N" unless the reply says otherwise.
                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("QUESTIONAR_COMANDA_CONFERENCIA")) {
                            Utils.setPreferences(context, "admh_login", "questionar_comanda_conferencia", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("QUESTIONAR_COMANDA_CONFERENCIA").toString());
                        } else {
                            Utils.setPreferences(context, "admh_login", "questionar_comanda_conferencia", "N");
                        }

                        // Production-ticket printing flag, "N" when absent.
                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("IMPRIMIR_COMANDA_PRODUCAO")) {
                            Utils.setPreferences(context, "admh_login", "imprimir_comanda_producao", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("IMPRIMIR_COMANDA_PRODUCAO").toString());
                        } else {
                            Utils.setPreferences(context, "admh_login", "imprimir_comanda_producao", "N");
                        }

                        // Card-only posting flag, stored without the PERMISSAO_ prefix and "N"
                        // when absent.
                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAR_APENAS_VIA_CARTAO_CONSUMO")) {
                            Utils.setPreferences(context, "admh_login", "lancar_apenas_via_cartao_consumo", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAR_APENAS_VIA_CARTAO_CONSUMO").toString());
                        } else {
                            Utils.setPreferences(context, "admh_login", "lancar_apenas_via_cartao_consumo", "N");
                        }

                        // With a selection the permission check runs. Without one, the last else
                        // of this block accepts the login with PDV "0" and no check, since nothing
                        // specific was chosen.
                        if (((PdvAutomatizado) spinnerPdv.getSelectedItem()) != null) {
                            // The comparison ignores case, so a stored "n" also rejects a specific
                            // PDV. The "S" default passed here matters only for an unwritten
                            // preference, and the start of this method always writes it.
                            if (!((PdvAutomatizado) spinnerPdv.getSelectedItem()).getCodigo().equalsIgnoreCase("0") && Utils.getPreferences(context, "admh_login", "permissao_selecionar_pdv_automatizado", "S").toString().equalsIgnoreCase("N")) {
                                // Rejected: the message is shown and none of the session values
                                // below are touched.
                                Utils.message(context, "O usuário informado não tem permissão para selecionar um PDV Automatizado!");

                                imageViewFazerLogin.setImageResource(R.drawable.ok_falha);
                                progressBarFazerLogin.setVisibility(View.INVISIBLE);
                                imageViewFazerLogin.setVisibility(View.VISIBLE);
                            } else {
                                // Accepted: the descriptive values are reset before the copies, so
                                // stale text from an earlier server does not remain.
                                Utils.setPreferences(context, "admh_login", "nome_fantasia", "");
                                Utils.setPreferences(context, "admh_login", "versao_webservice", "");
                                Utils.setPreferences(context, "admh_login", "versao_webservice_numero", "");
                                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("FANTASIA"))
                                    Utils.setPreferences(context, "admh_login", "nome_fantasia", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("FANTASIA").toString());
                                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("VERSAO_WEBSERVICE"))
                                    Utils.setPreferences(context, "admh_login", "versao_webservice", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("VERSAO_WEBSERVICE").toString());
                                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("VERSAO_WEBSERVICE_NUMERO"))
                                    Utils.setPreferences(context, "admh_login", "versao_webservice_numero", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("VERSAO_WEBSERVICE_NUMERO").toString());

                                // Defaults for all permission flags, including
                                // permissao_painel_informacoes, each replaced below when the reply
                                // has the matching key.
                                Utils.setPreferences(context, "admh_login", "hotel", "S");
                                Utils.setPreferences(context, "admh_login", "permissao_mapa_contas", "S");
                                Utils.setPreferences(context, "admh_login", "permissao_analise_pedido", "S");
                                Utils.setPreferences(context, "admh_login", "permissao_previa_check_in", "S");
                                Utils.setPreferences(context, "admh_login", "permissao_lista_governanca", "S");
                                Utils.setPreferences(context, "admh_login", "permissao_painel_informacoes", "S");
                                Utils.setPreferences(context, "admh_login", "permissao_extrato_visualizar", "S");
                                Utils.setPreferences(context, "admh_login", "permissao_extrato_imprimir", "S");
                                Utils.setPreferences(context, "admh_login", "permissao_lancamento_novo", "S");
                                Utils.setPreferences(context, "admh_login", "permissao_lancamento_estornar", "S");
                                Utils.setPreferences(context, "admh_login", "permissao_lancamento_transferir", "S");
                                Utils.setPreferences(context, "admh_login", "permissao_lancamento_editar_controle", "S");
                                Utils.setPreferences(context, "admh_login", "permissao_produto_editar_complemento", "S");
                                Utils.setPreferences(context, "admh_login", "permissao_recebimento_novo", "S");
                                Utils.setPreferences(context, "admh_login", "permissao_recebimento_estornar", "S");
                                Utils.setPreferences(context, "admh_login", "permissao_recebimento_transferir", "S");
                                Utils.setPreferences(context, "admh_login", "permissao_abrir_mesa", "S");
                                Utils.setPreferences(context, "admh_login", "permissao_abrir_avulsa", "S");
                                Utils.setPreferences(context, "admh_login", "permissao_fechar_unidade", "S");
                                Utils.setPreferences(context, "admh_login", "permissao_fechar_mesa", "S");
                                Utils.setPreferences(context, "admh_login", "permissao_fechar_avulsa", "S");
                                Utils.setPreferences(context, "admh_login", "permissao_alterar_status_governanca", "S");
                                Utils.setPreferences(context, "admh_login", "permissao_editar_cartao", "S");
                                Utils.setPreferences(context, "admh_login", "permissao_editar_taxa_servico", "S");
                                Utils.setPreferences(context, "admh_login", "permissao_editar_taxa_iss", "S");

                                // hotel stays "S" unless MODULOS exists and lacks the letter "H".
                                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("MODULOS") && !result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("MODULOS").contains("H")) {
                                    Utils.setPreferences(context, "admh_login", "hotel", "N");
                                }
                                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_MAPA_CONTAS"))
                                    Utils.setPreferences(context, "admh_login", "permissao_mapa_contas", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_MAPA_CONTAS").toString());
                                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_ANALISE_PEDIDO"))
                                    Utils.setPreferences(context, "admh_login", "permissao_analise_pedido", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_ANALISE_PEDIDO").toString());
                                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_PREVIA_CHECK_IN"))
                                    Utils.setPreferences(context, "admh_login", "permissao_previa_check_in", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_PREVIA_CHECK_IN").toString());
                                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LISTA_GOVERNANCA"))
                                    Utils.setPreferences(context, "admh_login", "permissao_lista_governanca", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LISTA_GOVERNANCA").toString());
                                // PERMISSAO_PAINEL maps to permissao_painel_informacoes on this
                                // path too.
                                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_PAINEL"))
                                    Utils.setPreferences(context, "admh_login", "permissao_painel_informacoes", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_PAINEL").toString());
                                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_EXTRATO_VISUALIZAR"))
                                    Utils.setPreferences(context, "admh_login", "permissao_extrato_visualizar", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_EXTRATO_VISUALIZAR").toString());
                                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_EXTRATO_IMPRIMIR"))
                                    Utils.setPreferences(context, "admh_login", "permissao_extrato_imprimir", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_EXTRATO_IMPRIMIR").toString());
                                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_NOVO"))
                                    Utils.setPreferences(context, "admh_login", "permissao_lancamento_novo", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_NOVO").toString());
                                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_ESTORNAR"))
                                    Utils.setPreferences(context, "admh_login", "permissao_lancamento_estornar", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_ESTORNAR").toString());
                                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_TRANSFERIR"))
                                    Utils.setPreferences(context, "admh_login", "permissao_lancamento_transferir", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_TRANSFERIR").toString());
                                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_EDITAR_CONTROLE"))
                                    Utils.setPreferences(context, "admh_login", "permissao_lancamento_editar_controle", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_EDITAR_CONTROLE").toString());
                                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_PRODUTO_EDITAR_COMPLEMENTO"))
                                    Utils.setPreferences(context, "admh_login", "permissao_produto_editar_complemento", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_PRODUTO_EDITAR_COMPLEMENTO").toString());
                                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_RECEBIMENTO_NOVO"))
                                    Utils.setPreferences(context, "admh_login", "permissao_recebimento_novo", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_RECEBIMENTO_NOVO").toString());
                                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_RECEBIMENTO_ESTORNAR"))
                                    Utils.setPreferences(context, "admh_login", "permissao_recebimento_estornar", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_RECEBIMENTO_ESTORNAR").toString());
                                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_RECEBIMENTO_TRANSFERIR"))
                                    Utils.setPreferences(context, "admh_login", "permissao_recebimento_transferir", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_RECEBIMENTO_TRANSFERIR").toString());
                                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_ABRIR_MESA"))
                                    Utils.setPreferences(context, "admh_login", "permissao_abrir_mesa", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_ABRIR_MESA").toString());
                                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_ABRIR_AVULSA"))
                                    Utils.setPreferences(context, "admh_login", "permissao_abrir_avulsa", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_ABRIR_AVULSA").toString());
                                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_FECHAR_UNIDADE"))
                                    Utils.setPreferences(context, "admh_login", "permissao_fechar_unidade", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_FECHAR_UNIDADE").toString());
                                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_FECHAR_MESA"))
                                    Utils.setPreferences(context, "admh_login", "permissao_fechar_mesa", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_FECHAR_MESA").toString());
                                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_FECHAR_AVULSA"))
                                    Utils.setPreferences(context, "admh_login", "permissao_fechar_avulsa", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_FECHAR_AVULSA").toString());
                                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_ALTERAR_STATUS_GOVERNANCA"))
                                    Utils.setPreferences(context, "admh_login", "permissao_alterar_status_governanca", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_ALTERAR_STATUS_GOVERNANCA").toString());
                                // Card, service-fee and ISS editing flags go under the short
                                // permissao_editar_* names.
                                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_EDITAR_CARTAO"))
                                    Utils.setPreferences(context, "admh_login", "permissao_editar_cartao", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_EDITAR_CARTAO").toString());
                                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_EDITAR_TAXASERVICO"))
                                    Utils.setPreferences(context, "admh_login", "permissao_editar_taxa_servico", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_EDITAR_TAXASERVICO").toString());
                                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_EDITAR_ISS"))
                                    Utils.setPreferences(context, "admh_login", "permissao_editar_taxa_iss", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_EDITAR_ISS").toString());

                                // The recent list starts empty after this login.
                                Utils.setPreferences(context, "admh_login", "recentes", "");

                                // Code and name of the chosen user, written only after the
                                // permission check passed.
                                Utils.setPreferences(context, "admh_login", "id_usuario", ((Usuario) spinnerUsuario.getSelectedItem()).getCodigo().toString());
                                Utils.setPreferences(context, "admh_login", "nome_usuario", ((Usuario) spinnerUsuario.getSelectedItem()).getNome().toString());
                                Utils.setPreferences(context, "admh_login", "senha_usuario", editTextSenhaUsuario.getText().toString().toUpperCase());
                                // onCreate tests only whether this flag is non-empty, so "1" is
                                // just a marker.
                                if (checkBoxLembrarSenhaUsuario.isChecked())
                                    Utils.setPreferences(context, "admh_login", "lembrar_senha_usuario", "1");
                                else
                                    Utils.setPreferences(context, "admh_login", "lembrar_senha_usuario", "");

                                // The attendant id is updated only when the picker has a
                                // selection.
                                if (((Atendente) spinnerAtendente.getSelectedItem()) != null) {
                                    Utils.setPreferences(context, "admh_login", "id_atendente", ((Atendente) spinnerAtendente.getSelectedItem()).getCodigo().toString());
                                    Utils.setPreferences(context, "admh_login", "nome_atendente", ((Atendente) spinnerAtendente.getSelectedItem()).getNome().toString());
                                }
                                // The attendant password is kept only alongside its flag.
                                if (checkBoxLembrarSenhaAtendente.isChecked()) {
                                    Utils.setPreferences(context, "admh_login", "senha_atendente", editTextSenhaAtendente.getText().toString().toUpperCase());
                                    Utils.setPreferences(context, "admh_login", "lembrar_senha_atendente", "1");
                                } else {
                                    Utils.setPreferences(context, "admh_login", "senha_atendente", "");
                                    Utils.setPreferences(context, "admh_login", "lembrar_senha_atendente", "");
                                }

                                if (((PdvAutomatizado) spinnerPdv.getSelectedItem()) != null) {
                                    // General choice: the code "0" paired with the label Geral.
                                    if (((PdvAutomatizado) spinnerPdv.getSelectedItem()).getCodigo().equalsIgnoreCase("0")) {
                                        Utils.setPreferences(context, "admh_login", "pdv_automatizado", "0");
                                        Utils.setPreferences(context, "admh_login", "pdv_automatizado_desc", "Geral");
                                    } else {
                                        Utils.setPreferences(context, "admh_login", "pdv_automatizado", ((PdvAutomatizado) spinnerPdv.getSelectedItem()).getCodigo().toString());
                                        Utils.setPreferences(context, "admh_login", "pdv_automatizado_desc", ((PdvAutomatizado) spinnerPdv.getSelectedItem()).getDescricao().toString());
                                    }

                                    // Example on this path: code "12" gives pdv_padrao "12". Code
                                    // "0" with no PDV_PADRAO in the reply and a first adapter
                                    // entry of "5" gives "5".
                                    if (!((PdvAutomatizado) spinnerPdv.getSelectedItem()).getCodigo().equalsIgnoreCase("") && Integer.valueOf(((PdvAutomatizado) spinnerPdv.getSelectedItem()).getCodigo()) > 0) {
                                        Utils.setPreferences(context, "admh", "pdv_padrao", ((PdvAutomatizado) spinnerPdv.getSelectedItem()).getCodigo().toString());
                                    } else {
                                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PDV_PADRAO"))
                                            Utils.setPreferences(context, "admh", "pdv_padrao", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PDV_PADRAO").toString());
                                        else {
                                            // The adapter exists only when onCreate saw more than
                                            // one PDV; without it, "0" is stored.
                                            if (pdvAdapter != null)
                                                Utils.setPreferences(context, "admh", "pdv_padrao", ((PdvAutomatizado) pdvAdapter.getItem(0)).getCodigo().toString());
                                            else
                                                Utils.setPreferences(context, "admh", "pdv_padrao", "0");
                                        }
                                    }
                                } else {
                                    // No selection: the PDV is "0", and pdv_padrao comes from the
                                    // reply or the first adapter entry.
                                    Utils.setPreferences(context, "admh_login", "pdv_automatizado", "0");

                                    if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PDV_PADRAO"))
                                        Utils.setPreferences(context, "admh", "pdv_padrao", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PDV_PADRAO").toString());
                                    else
                                        Utils.setPreferences(context, "admh", "pdv_padrao", ((PdvAutomatizado) pdvAdapter.getItem(0)).getCodigo().toString());
                                }
                                // Same routing rule at the end of the optional path: import menu
                                // on "S", home otherwise.
                                if (Utils.getPreferences(context, "admh_login", "sugerir_importacao", "").toString().equalsIgnoreCase("S")) {
                                    Intent i = new Intent(getApplicationContext(), MenuImportarActivity.class);
                                    i.setFlags(i.FLAG_ACTIVITY_CLEAR_TOP | i.FLAG_ACTIVITY_SINGLE_TOP | i.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(i);
                                    finish();
                                } else {
                                    // Login time saved only on the home route, in the same
                                    // day/month/year hour:minute form.
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                                    String s = sdf.format(new Date());
                                    Utils.setPreferences(context, "admh", "ultimo_login", s);

                                    // Server's MSG, read after the writes above.
                                    Utils.message(context, result.getJSONArray("result").getJSONObject(0).getString("MSG"));
                                    Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                                    i.setFlags(i.FLAG_ACTIVITY_CLEAR_TOP | i.FLAG_ACTIVITY_SINGLE_TOP | i.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(i);
                                    finish();
                                }
                            }
                        } else {
                            // No PDV selection under the optional rule. No permission check is
                            // needed because nothing specific was chosen; the descriptive values
                            // are reset as before.
                            Utils.setPreferences(context, "admh_login", "nome_fantasia", "");
                            Utils.setPreferences(context, "admh_login", "versao_webservice", "");
                            Utils.setPreferences(context, "admh_login", "versao_webservice_numero", "");
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("FANTASIA"))
                                Utils.setPreferences(context, "admh_login", "nome_fantasia", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("FANTASIA").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("VERSAO_WEBSERVICE"))
                                Utils.setPreferences(context, "admh_login", "versao_webservice", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("VERSAO_WEBSERVICE").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("VERSAO_WEBSERVICE_NUMERO"))
                                Utils.setPreferences(context, "admh_login", "versao_webservice_numero", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("VERSAO_WEBSERVICE_NUMERO").toString());

                            // Defaults, again overwritten only by keys the reply contains.
                            Utils.setPreferences(context, "admh_login", "hotel", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_mapa_contas", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_analise_pedido", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_previa_check_in", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_lista_governanca", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_painel_informacoes", "S");

                            Utils.setPreferences(context, "admh_login", "permissao_extrato_visualizar", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_extrato_imprimir", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_lancamento_novo", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_lancamento_estornar", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_lancamento_transferir", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_lancamento_editar_controle", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_produto_editar_complemento", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_recebimento_novo", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_recebimento_estornar", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_recebimento_transferir", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_abrir_mesa", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_abrir_avulsa", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_fechar_unidade", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_fechar_mesa", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_fechar_avulsa", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_alterar_status_governanca", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_editar_cartao", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_editar_taxa_servico", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_editar_taxa_iss", "S");

                            // Module check for hotel, case-sensitive as on the other paths.
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("MODULOS") && !result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("MODULOS").contains("H")) {
                                Utils.setPreferences(context, "admh_login", "hotel", "N");
                            }
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_MAPA_CONTAS"))
                                Utils.setPreferences(context, "admh_login", "permissao_mapa_contas", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_MAPA_CONTAS").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_ANALISE_PEDIDO"))
                                Utils.setPreferences(context, "admh_login", "permissao_analise_pedido", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_ANALISE_PEDIDO").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_PREVIA_CHECK_IN"))
                                Utils.setPreferences(context, "admh_login", "permissao_previa_check_in", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_PREVIA_CHECK_IN").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LISTA_GOVERNANCA"))
                                Utils.setPreferences(context, "admh_login", "permissao_lista_governanca", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LISTA_GOVERNANCA").toString());
                            // Dashboard permission, read from PERMISSAO_PAINEL.
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_PAINEL"))
                                Utils.setPreferences(context, "admh_login", "permissao_painel_informacoes", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_PAINEL").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_EXTRATO_VISUALIZAR"))
                                Utils.setPreferences(context, "admh_login", "permissao_extrato_visualizar", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_EXTRATO_VISUALIZAR").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_EXTRATO_IMPRIMIR"))
                                Utils.setPreferences(context, "admh_login", "permissao_extrato_imprimir", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_EXTRATO_IMPRIMIR").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_NOVO"))
                                Utils.setPreferences(context, "admh_login", "permissao_lancamento_novo", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_NOVO").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_ESTORNAR"))
                                Utils.setPreferences(context, "admh_login", "permissao_lancamento_estornar", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_ESTORNAR").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_TRANSFERIR"))
                                Utils.setPreferences(context, "admh_login", "permissao_lancamento_transferir", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_TRANSFERIR").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_EDITAR_CONTROLE"))
                                Utils.setPreferences(context, "admh_login", "permissao_lancamento_editar_controle", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_EDITAR_CONTROLE").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_PRODUTO_EDITAR_COMPLEMENTO"))
                                Utils.setPreferences(context, "admh_login", "permissao_produto_editar_complemento", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_PRODUTO_EDITAR_COMPLEMENTO").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_RECEBIMENTO_NOVO"))
                                Utils.setPreferences(context, "admh_login", "permissao_recebimento_novo", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_RECEBIMENTO_NOVO").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_RECEBIMENTO_ESTORNAR"))
                                Utils.setPreferences(context, "admh_login", "permissao_recebimento_estornar", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_RECEBIMENTO_ESTORNAR").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_RECEBIMENTO_TRANSFERIR"))
                                Utils.setPreferences(context, "admh_login", "permissao_recebimento_transferir", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_RECEBIMENTO_TRANSFERIR").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_ABRIR_MESA"))
                                Utils.setPreferences(context, "admh_login", "permissao_abrir_mesa", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_ABRIR_MESA").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_ABRIR_AVULSA"))
                                Utils.setPreferences(context, "admh_login", "permissao_abrir_avulsa", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_ABRIR_AVULSA").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_FECHAR_UNIDADE"))
                                Utils.setPreferences(context, "admh_login", "permissao_fechar_unidade", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_FECHAR_UNIDADE").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_FECHAR_MESA"))
                                Utils.setPreferences(context, "admh_login", "permissao_fechar_mesa", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_FECHAR_MESA").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_FECHAR_AVULSA"))
                                Utils.setPreferences(context, "admh_login", "permissao_fechar_avulsa", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_FECHAR_AVULSA").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_ALTERAR_STATUS_GOVERNANCA"))
                                Utils.setPreferences(context, "admh_login", "permissao_alterar_status_governanca", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_ALTERAR_STATUS_GOVERNANCA").toString());
                            // Card editing, from PERMISSAO_LANCAMENTO_EDITAR_CARTAO.
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_EDITAR_CARTAO"))
                                Utils.setPreferences(context, "admh_login", "permissao_editar_cartao", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_EDITAR_CARTAO").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_EDITAR_TAXASERVICO"))
                                Utils.setPreferences(context, "admh_login", "permissao_editar_taxa_servico", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_EDITAR_TAXASERVICO").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_EDITAR_ISS"))
                                Utils.setPreferences(context, "admh_login", "permissao_editar_taxa_iss", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_EDITAR_ISS").toString());

                            // Clears the recent list.
                            Utils.setPreferences(context, "admh_login", "recentes", "");

                            // Identity of the user who just logged in, used for preselection and
                            // the status line.
                            Utils.setPreferences(context, "admh_login", "id_usuario", ((Usuario) spinnerUsuario.getSelectedItem()).getCodigo().toString());
                            Utils.setPreferences(context, "admh_login", "nome_usuario", ((Usuario) spinnerUsuario.getSelectedItem()).getNome().toString());
                            // Always written; only its restoration depends on the remember flag.
                            Utils.setPreferences(context, "admh_login", "senha_usuario", editTextSenhaUsuario.getText().toString().toUpperCase());
                            if (checkBoxLembrarSenhaUsuario.isChecked())
                                Utils.setPreferences(context, "admh_login", "lembrar_senha_usuario", "1");
                            else
                                Utils.setPreferences(context, "admh_login", "lembrar_senha_usuario", "");

                            // Attendant id and name, only when the picker has a selection.
                            if (((Atendente) spinnerAtendente.getSelectedItem()) != null) {
                                Utils.setPreferences(context, "admh_login", "id_atendente", ((Atendente) spinnerAtendente.getSelectedItem()).getCodigo().toString());
                                Utils.setPreferences(context, "admh_login", "nome_atendente", ((Atendente) spinnerAtendente.getSelectedItem()).getNome().toString());
                            }
                            // Attendant password paired with its flag.
                            if (checkBoxLembrarSenhaAtendente.isChecked()) {
                                Utils.setPreferences(context, "admh_login", "senha_atendente", editTextSenhaAtendente.getText().toString().toUpperCase());
                                Utils.setPreferences(context, "admh_login", "lembrar_senha_atendente", "1");
                            } else {
                                Utils.setPreferences(context, "admh_login", "senha_atendente", "");
                                Utils.setPreferences(context, "admh_login", "lembrar_senha_atendente", "");
                            }

                            // Same PDV writes as on the other paths: "0" as Geral, or the chosen
                            // code with its description.
                            if (((PdvAutomatizado) spinnerPdv.getSelectedItem()) != null) {
                                if (((PdvAutomatizado) spinnerPdv.getSelectedItem()).getCodigo().equalsIgnoreCase("0")) {
                                    Utils.setPreferences(context, "admh_login", "pdv_automatizado", "0");
                                    Utils.setPreferences(context, "admh_login", "pdv_automatizado_desc", "Geral");
                                } else {
                                    Utils.setPreferences(context, "admh_login", "pdv_automatizado", ((PdvAutomatizado) spinnerPdv.getSelectedItem()).getCodigo().toString());
                                    Utils.setPreferences(context, "admh_login", "pdv_automatizado_desc", ((PdvAutomatizado) spinnerPdv.getSelectedItem()).getDescricao().toString());
                                }

                                // Positive code, or else the reply's default, or else the first
                                // adapter entry or "0". A non-numeric code throws into the catch.
                                if (!((PdvAutomatizado) spinnerPdv.getSelectedItem()).getCodigo().equalsIgnoreCase("") && Integer.valueOf(((PdvAutomatizado) spinnerPdv.getSelectedItem()).getCodigo()) > 0) {
                                    Utils.setPreferences(context, "admh", "pdv_padrao", ((PdvAutomatizado) spinnerPdv.getSelectedItem()).getCodigo().toString());
                                } else {
                                    if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PDV_PADRAO"))
                                        Utils.setPreferences(context, "admh", "pdv_padrao", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PDV_PADRAO").toString());
                                    else
                                        Utils.setPreferences(context, "admh", "pdv_padrao", ((PdvAutomatizado) pdvAdapter.getItem(0)).getCodigo().toString());
                                }
                            } else {
                                // Nothing selected: the PDV is stored as "0".
                                Utils.setPreferences(context, "admh_login", "pdv_automatizado", "0");

                                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PDV_PADRAO"))
                                    Utils.setPreferences(context, "admh", "pdv_padrao", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PDV_PADRAO").toString());
                                else {
                                    // Null adapter here means fewer than two PDVs existed when
                                    // onCreate ran, so "0" is used.
                                    if (pdvAdapter != null)
                                        Utils.setPreferences(context, "admh", "pdv_padrao", ((PdvAutomatizado) pdvAdapter.getItem(0)).getCodigo().toString());
                                    else
                                        Utils.setPreferences(context, "admh", "pdv_padrao", "0");
                                }
                            }
                            // Routing: the import menu when the server asked for it.
                            if (Utils.getPreferences(context, "admh_login", "sugerir_importacao", "").toString().equalsIgnoreCase("S")) {
                                Intent i = new Intent(getApplicationContext(), MenuImportarActivity.class);
                                i.setFlags(i.FLAG_ACTIVITY_CLEAR_TOP | i.FLAG_ACTIVITY_SINGLE_TOP | i.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                                finish();
                            } else {
                                // ultimo_login is only refreshed on the home route.
                                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                                String s = sdf.format(new Date());
                                Utils.setPreferences(context, "admh", "ultimo_login", s);

                                // MSG shown just before the home screen opens.
                                Utils.message(context, result.getJSONArray("result").getJSONObject(0).getString("MSG"));
                                Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                                i.setFlags(i.FLAG_ACTIVITY_CLEAR_TOP | i.FLAG_ACTIVITY_SINGLE_TOP | i.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                                finish();
                            }
                        }
                    }
                } else {
                    // A reply without the mandatory flag is handled exactly like a flag other than
                    // "S", starting with the required LINHAS_GRID_GRUPOS.
                    Utils.setPreferences(context, "admh_login", "linhas_grid_grupos", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("LINHAS_GRID_GRUPOS").toString());

                    // Layout size from TAMANHO_GRID, or "P".
                    if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("TAMANHO_GRID")) {
                        Utils.setPreferences(context, "admh_config", "tamanho_layout", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("TAMANHO_GRID").toString());
                    } else {
                        Utils.setPreferences(context, "admh_config", "tamanho_layout", "P");
                    }

                    // Required here as well; there is no fallback value.
                    Utils.setPreferences(context, "admh_login", "sugerir_impressao_fechar_conta", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("SUGERIR_IMPRESSAO_FECHAR_CONTA").toString());

                    // "maior" is the fallback for CALCULO_SABORES.
                    if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("CALCULO_SABORES")) {
                        Utils.setPreferences(context, "admh_login", "calculo_sabores", (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("CALCULO_SABORES").toString()));
                    } else {
                        Utils.setPreferences(context, "admh_login", "calculo_sabores", "maior");
                    }

                    // Defaults to "N", so the home screen opens unless the server asks for the
                    // import.
                    if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("SUGERIR_IMPORTACAO")) {
                        Utils.setPreferences(context, "admh_login", "sugerir_importacao", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("SUGERIR_IMPORTACAO").toString());
                    } else {
                        Utils.setPreferences(context, "admh_login", "sugerir_importacao", "N");
                    }

                    // Different names again: IMPRIMIR_COMANDA_CONFERENCIA becomes
                    // imprimir_extrato_conferencia.
                    if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("IMPRIMIR_COMANDA_CONFERENCIA")) {
                        Utils.setPreferences(context, "admh_login", "imprimir_extrato_conferencia", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("IMPRIMIR_COMANDA_CONFERENCIA").toString());
                    } else {
                        Utils.setPreferences(context, "admh_login", "imprimir_extrato_conferencia", "N");
                    }

                    // Defaults to "N".
                    if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("QUESTIONAR_COMANDA_CONFERENCIA")) {
                        Utils.setPreferences(context, "admh_login", "questionar_comanda_conferencia", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("QUESTIONAR_COMANDA_CONFERENCIA").toString());
                    } else {
                        Utils.setPreferences(context, "admh_login", "questionar_comanda_conferencia", "N");
                    }

                    // Defaults to "N".
                    if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("IMPRIMIR_COMANDA_PRODUCAO")) {
                        Utils.setPreferences(context, "admh_login", "imprimir_comanda_producao", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("IMPRIMIR_COMANDA_PRODUCAO").toString());
                    } else {
                        Utils.setPreferences(context, "admh_login", "imprimir_comanda_producao", "N");
                    }

                    // Card-only posting flag, "N" when absent.
                    if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAR_APENAS_VIA_CARTAO_CONSUMO")) {
                        Utils.setPreferences(context, "admh_login", "lancar_apenas_via_cartao_consumo", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAR_APENAS_VIA_CARTAO_CONSUMO").toString());
                    } else {
                        Utils.setPreferences(context, "admh_login", "lancar_apenas_via_cartao_consumo", "N");
                    }

                    // Selection present: the permission check applies. Absent: the last else
                    // accepts with PDV "0".
                    if (((PdvAutomatizado) spinnerPdv.getSelectedItem()) != null) {
                        // Example: PDV "7" with a stored "N" is rejected; with "S", or with PDV
                        // "0", the login proceeds.
                        if (!((PdvAutomatizado) spinnerPdv.getSelectedItem()).getCodigo().equalsIgnoreCase("0") && Utils.getPreferences(context, "admh_login", "permissao_selecionar_pdv_automatizado", "S").toString().equalsIgnoreCase("N")) {
                            // Rejected without writing session values; the settings written above
                            // remain.
                            Utils.message(context, "O usuário informado não tem permissão para selecionar um PDV Automatizado!");

                            imageViewFazerLogin.setImageResource(R.drawable.ok_falha);
                            progressBarFazerLogin.setVisibility(View.INVISIBLE);
                            imageViewFazerLogin.setVisibility(View.VISIBLE);
                        } else {
                            // Blank before copying, so only values present in this reply survive.
                            Utils.setPreferences(context, "admh_login", "nome_fantasia", "");
                            Utils.setPreferences(context, "admh_login", "versao_webservice", "");
                            Utils.setPreferences(context, "admh_login", "versao_webservice_numero", "");
                            // Copied only when the key exists; otherwise the blank stays.
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("FANTASIA"))
                                Utils.setPreferences(context, "admh_login", "nome_fantasia", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("FANTASIA").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("VERSAO_WEBSERVICE"))
                                Utils.setPreferences(context, "admh_login", "versao_webservice", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("VERSAO_WEBSERVICE").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("VERSAO_WEBSERVICE_NUMERO"))
                                Utils.setPreferences(context, "admh_login", "versao_webservice_numero", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("VERSAO_WEBSERVICE_NUMERO").toString());

                            // All flags granted by default, then narrowed by the reply's keys.
                            Utils.setPreferences(context, "admh_login", "hotel", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_mapa_contas", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_analise_pedido", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_previa_check_in", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_lista_governanca", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_painel_informacoes", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_extrato_visualizar", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_extrato_imprimir", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_lancamento_novo", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_lancamento_estornar", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_lancamento_transferir", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_lancamento_editar_controle", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_produto_editar_complemento", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_recebimento_novo", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_recebimento_estornar", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_recebimento_transferir", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_abrir_mesa", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_abrir_avulsa", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_fechar_unidade", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_fechar_mesa", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_fechar_avulsa", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_alterar_status_governanca", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_editar_cartao", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_editar_taxa_servico", "S");
                            Utils.setPreferences(context, "admh_login", "permissao_editar_taxa_iss", "S");

                            // Example: MODULOS "P" turns hotel off, and "H" keeps it on.
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("MODULOS") && !result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("MODULOS").contains("H")) {
                                Utils.setPreferences(context, "admh_login", "hotel", "N");
                            }
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_MAPA_CONTAS"))
                                Utils.setPreferences(context, "admh_login", "permissao_mapa_contas", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_MAPA_CONTAS").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_ANALISE_PEDIDO"))
                                Utils.setPreferences(context, "admh_login", "permissao_analise_pedido", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_ANALISE_PEDIDO").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_PREVIA_CHECK_IN"))
                                Utils.setPreferences(context, "admh_login", "permissao_previa_check_in", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_PREVIA_CHECK_IN").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LISTA_GOVERNANCA"))
                                Utils.setPreferences(context, "admh_login", "permissao_lista_governanca", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LISTA_GOVERNANCA").toString());
                            // Dashboard permission under its longer preference name.
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_PAINEL"))
                                Utils.setPreferences(context, "admh_login", "permissao_painel_informacoes", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_PAINEL").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_EXTRATO_VISUALIZAR"))
                                Utils.setPreferences(context, "admh_login", "permissao_extrato_visualizar", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_EXTRATO_VISUALIZAR").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_EXTRATO_IMPRIMIR"))
                                Utils.setPreferences(context, "admh_login", "permissao_extrato_imprimir", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_EXTRATO_IMPRIMIR").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_NOVO"))
                                Utils.setPreferences(context, "admh_login", "permissao_lancamento_novo", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_NOVO").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_ESTORNAR"))
                                Utils.setPreferences(context, "admh_login", "permissao_lancamento_estornar", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_ESTORNAR").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_TRANSFERIR"))
                                Utils.setPreferences(context, "admh_login", "permissao_lancamento_transferir", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_TRANSFERIR").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_EDITAR_CONTROLE"))
                                Utils.setPreferences(context, "admh_login", "permissao_lancamento_editar_controle", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_EDITAR_CONTROLE").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_PRODUTO_EDITAR_COMPLEMENTO"))
                                Utils.setPreferences(context, "admh_login", "permissao_produto_editar_complemento", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_PRODUTO_EDITAR_COMPLEMENTO").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_RECEBIMENTO_NOVO"))
                                Utils.setPreferences(context, "admh_login", "permissao_recebimento_novo", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_RECEBIMENTO_NOVO").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_RECEBIMENTO_ESTORNAR"))
                                Utils.setPreferences(context, "admh_login", "permissao_recebimento_estornar", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_RECEBIMENTO_ESTORNAR").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_RECEBIMENTO_TRANSFERIR"))
                                Utils.setPreferences(context, "admh_login", "permissao_recebimento_transferir", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_RECEBIMENTO_TRANSFERIR").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_ABRIR_MESA"))
                                Utils.setPreferences(context, "admh_login", "permissao_abrir_mesa", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_ABRIR_MESA").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_ABRIR_AVULSA"))
                                Utils.setPreferences(context, "admh_login", "permissao_abrir_avulsa", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_ABRIR_AVULSA").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_FECHAR_UNIDADE"))
                                Utils.setPreferences(context, "admh_login", "permissao_fechar_unidade", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_FECHAR_UNIDADE").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_FECHAR_MESA"))
                                Utils.setPreferences(context, "admh_login", "permissao_fechar_mesa", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_FECHAR_MESA").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_FECHAR_AVULSA"))
                                Utils.setPreferences(context, "admh_login", "permissao_fechar_avulsa", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_FECHAR_AVULSA").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_ALTERAR_STATUS_GOVERNANCA"))
                                Utils.setPreferences(context, "admh_login", "permissao_alterar_status_governanca", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_ALTERAR_STATUS_GOVERNANCA").toString());
                            // Card editing stored under the short name.
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_EDITAR_CARTAO"))
                                Utils.setPreferences(context, "admh_login", "permissao_editar_cartao", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_EDITAR_CARTAO").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_EDITAR_TAXASERVICO"))
                                Utils.setPreferences(context, "admh_login", "permissao_editar_taxa_servico", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_EDITAR_TAXASERVICO").toString());
                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_EDITAR_ISS"))
                                Utils.setPreferences(context, "admh_login", "permissao_editar_taxa_iss", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_EDITAR_ISS").toString());

                            // recentes starts empty.
                            Utils.setPreferences(context, "admh_login", "recentes", "");

                            // User identity for the next preselection and the status line.
                            Utils.setPreferences(context, "admh_login", "id_usuario", ((Usuario) spinnerUsuario.getSelectedItem()).getCodigo().toString());
                            Utils.setPreferences(context, "admh_login", "nome_usuario", ((Usuario) spinnerUsuario.getSelectedItem()).getNome().toString());
                            // Uppercased password, stored as sent.
                            Utils.setPreferences(context, "admh_login", "senha_usuario", editTextSenhaUsuario.getText().toString().toUpperCase());
                            // The flag is "1" or "".
                            if (checkBoxLembrarSenhaUsuario.isChecked())
                                Utils.setPreferences(context, "admh_login", "lembrar_senha_usuario", "1");
                            else
                                Utils.setPreferences(context, "admh_login", "lembrar_senha_usuario", "");

                            // Attendant data only with a selection.
                            if (((Atendente) spinnerAtendente.getSelectedItem()) != null) {
                                Utils.setPreferences(context, "admh_login", "id_atendente", ((Atendente) spinnerAtendente.getSelectedItem()).getCodigo().toString());
                                Utils.setPreferences(context, "admh_login", "nome_atendente", ((Atendente) spinnerAtendente.getSelectedItem()).getNome().toString());
                            }
                            // Attendant password only when remembered.
                            if (checkBoxLembrarSenhaAtendente.isChecked()) {
                                Utils.setPreferences(context, "admh_login", "senha_atendente", editTextSenhaAtendente.getText().toString().toUpperCase());
                                Utils.setPreferences(context, "admh_login", "lembrar_senha_atendente", "1");
                            } else {
                                Utils.setPreferences(context, "admh_login", "senha_atendente", "");
                                Utils.setPreferences(context, "admh_login", "lembrar_senha_atendente", "");
                            }

                            // PDV writes: code and description, or "0" and Geral.
                            if (((PdvAutomatizado) spinnerPdv.getSelectedItem()) != null) {
                                // "0" stands for the general choice, labelled Geral.
                                if (((PdvAutomatizado) spinnerPdv.getSelectedItem()).getCodigo().equalsIgnoreCase("0")) {
                                    Utils.setPreferences(context, "admh_login", "pdv_automatizado", "0");
                                    Utils.setPreferences(context, "admh_login", "pdv_automatizado_desc", "Geral");
                                } else {
                                    Utils.setPreferences(context, "admh_login", "pdv_automatizado", ((PdvAutomatizado) spinnerPdv.getSelectedItem()).getCodigo().toString());
                                    Utils.setPreferences(context, "admh_login", "pdv_automatizado_desc", ((PdvAutomatizado) spinnerPdv.getSelectedItem()).getDescricao().toString());
                                }

                                // Example: code "9" gives "9". Code "0" with PDV_PADRAO "1" gives
                                // "1".
                                if (!((PdvAutomatizado) spinnerPdv.getSelectedItem()).getCodigo().equalsIgnoreCase("") && Integer.valueOf(((PdvAutomatizado) spinnerPdv.getSelectedItem()).getCodigo()) > 0) {
                                    Utils.setPreferences(context, "admh", "pdv_padrao", ((PdvAutomatizado) spinnerPdv.getSelectedItem()).getCodigo().toString());
                                } else {
                                    if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PDV_PADRAO"))
                                        Utils.setPreferences(context, "admh", "pdv_padrao", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PDV_PADRAO").toString());
                                    else {
                                        // Without an adapter the default becomes "0".
                                        if (pdvAdapter != null)
                                            Utils.setPreferences(context, "admh", "pdv_padrao", ((PdvAutomatizado) pdvAdapter.getItem(0)).getCodigo().toString());
                                        else
                                            Utils.setPreferences(context, "admh", "pdv_padrao", "0");
                                    }
                                }
                            } else {
                                // No selection stores PDV "0".
                                Utils.setPreferences(context, "admh_login", "pdv_automatizado", "0");

                                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PDV_PADRAO"))
                                    Utils.setPreferences(context, "admh", "pdv_padrao", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PDV_PADRAO").toString());
                                else
                                    Utils.setPreferences(context, "admh", "pdv_padrao", ((PdvAutomatizado) pdvAdapter.getItem(0)).getCodigo().toString());
                            }
                            // Routing as on the other paths.
                            if (Utils.getPreferences(context, "admh_login", "sugerir_importacao", "").toString().equalsIgnoreCase("S")) {
                                Intent i = new Intent(getApplicationContext(), MenuImportarActivity.class);
                                i.setFlags(i.FLAG_ACTIVITY_CLEAR_TOP | i.FLAG_ACTIVITY_SINGLE_TOP | i.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                                finish();
                            } else {
                                // Login time stored for the home route only.
                                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                                String s = sdf.format(new Date());
                                Utils.setPreferences(context, "admh", "ultimo_login", s);

                                // Success text from the server.
                                Utils.message(context, result.getJSONArray("result").getJSONObject(0).getString("MSG"));
                                Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                                i.setFlags(i.FLAG_ACTIVITY_CLEAR_TOP | i.FLAG_ACTIVITY_SINGLE_TOP | i.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                                finish();
                            }
                        }
                    } else {
                        // No PDV selection with no mandatory flag. The login is accepted without a
                        // permission check, and the descriptive values are reset first.
                        Utils.setPreferences(context, "admh_login", "nome_fantasia", "");
                        Utils.setPreferences(context, "admh_login", "versao_webservice", "");
                        Utils.setPreferences(context, "admh_login", "versao_webservice_numero", "");
                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("FANTASIA"))
                            Utils.setPreferences(context, "admh_login", "nome_fantasia", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("FANTASIA").toString());
                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("VERSAO_WEBSERVICE"))
                            Utils.setPreferences(context, "admh_login", "versao_webservice", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("VERSAO_WEBSERVICE").toString());
                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("VERSAO_WEBSERVICE_NUMERO"))
                            Utils.setPreferences(context, "admh_login", "versao_webservice_numero", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("VERSAO_WEBSERVICE_NUMERO").toString());

                        // Permission defaults, each replaced below when the reply carries the key.
                        Utils.setPreferences(context, "admh_login", "hotel", "S");
                        Utils.setPreferences(context, "admh_login", "permissao_mapa_contas", "S");
                        Utils.setPreferences(context, "admh_login", "permissao_analise_pedido", "S");
                        Utils.setPreferences(context, "admh_login", "permissao_previa_check_in", "S");
                        Utils.setPreferences(context, "admh_login", "permissao_lista_governanca", "S");
                        Utils.setPreferences(context, "admh_login", "permissao_painel_informacoes", "S");

                        Utils.setPreferences(context, "admh_login", "permissao_extrato_visualizar", "S");
                        Utils.setPreferences(context, "admh_login", "permissao_extrato_imprimir", "S");
                        Utils.setPreferences(context, "admh_login", "permissao_lancamento_novo", "S");
                        Utils.setPreferences(context, "admh_login", "permissao_lancamento_estornar", "S");
                        Utils.setPreferences(context, "admh_login", "permissao_lancamento_transferir", "S");
                        Utils.setPreferences(context, "admh_login", "permissao_lancamento_editar_controle", "S");
                        Utils.setPreferences(context, "admh_login", "permissao_produto_editar_complemento", "S");
                        Utils.setPreferences(context, "admh_login", "permissao_recebimento_novo", "S");
                        Utils.setPreferences(context, "admh_login", "permissao_recebimento_estornar", "S");
                        Utils.setPreferences(context, "admh_login", "permissao_recebimento_transferir", "S");
                        Utils.setPreferences(context, "admh_login", "permissao_abrir_mesa", "S");
                        Utils.setPreferences(context, "admh_login", "permissao_abrir_avulsa", "S");
                        Utils.setPreferences(context, "admh_login", "permissao_fechar_unidade", "S");
                        Utils.setPreferences(context, "admh_login", "permissao_fechar_mesa", "S");
                        Utils.setPreferences(context, "admh_login", "permissao_fechar_avulsa", "S");
                        Utils.setPreferences(context, "admh_login", "permissao_alterar_status_governanca", "S");
                        Utils.setPreferences(context, "admh_login", "permissao_editar_cartao", "S");
                        Utils.setPreferences(context, "admh_login", "permissao_editar_taxa_servico", "S");
                        Utils.setPreferences(context, "admh_login", "permissao_editar_taxa_iss", "S");

                        // hotel is turned off only when MODULOS is present without "H".
                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("MODULOS") && !result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("MODULOS").contains("H")) {
                            Utils.setPreferences(context, "admh_login", "hotel", "N");
                        }
                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_MAPA_CONTAS"))
                            Utils.setPreferences(context, "admh_login", "permissao_mapa_contas", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_MAPA_CONTAS").toString());
                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_ANALISE_PEDIDO"))
                            Utils.setPreferences(context, "admh_login", "permissao_analise_pedido", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_ANALISE_PEDIDO").toString());
                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_PREVIA_CHECK_IN"))
                            Utils.setPreferences(context, "admh_login", "permissao_previa_check_in", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_PREVIA_CHECK_IN").toString());
                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LISTA_GOVERNANCA"))
                            Utils.setPreferences(context, "admh_login", "permissao_lista_governanca", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LISTA_GOVERNANCA").toString());
                        // Dashboard flag from PERMISSAO_PAINEL.
                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_PAINEL"))
                            Utils.setPreferences(context, "admh_login", "permissao_painel_informacoes", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_PAINEL").toString());
                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_EXTRATO_VISUALIZAR"))
                            Utils.setPreferences(context, "admh_login", "permissao_extrato_visualizar", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_EXTRATO_VISUALIZAR").toString());
                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_EXTRATO_IMPRIMIR"))
                            Utils.setPreferences(context, "admh_login", "permissao_extrato_imprimir", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_EXTRATO_IMPRIMIR").toString());
                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_NOVO"))
                            Utils.setPreferences(context, "admh_login", "permissao_lancamento_novo", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_NOVO").toString());
                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_ESTORNAR"))
                            Utils.setPreferences(context, "admh_login", "permissao_lancamento_estornar", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_ESTORNAR").toString());
                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_TRANSFERIR"))
                            Utils.setPreferences(context, "admh_login", "permissao_lancamento_transferir", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_TRANSFERIR").toString());
                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_EDITAR_CONTROLE"))
                            Utils.setPreferences(context, "admh_login", "permissao_lancamento_editar_controle", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_EDITAR_CONTROLE").toString());
                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_PRODUTO_EDITAR_COMPLEMENTO"))
                            Utils.setPreferences(context, "admh_login", "permissao_produto_editar_complemento", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_PRODUTO_EDITAR_COMPLEMENTO").toString());
                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_RECEBIMENTO_NOVO"))
                            Utils.setPreferences(context, "admh_login", "permissao_recebimento_novo", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_RECEBIMENTO_NOVO").toString());
                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_RECEBIMENTO_ESTORNAR"))
                            Utils.setPreferences(context, "admh_login", "permissao_recebimento_estornar", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_RECEBIMENTO_ESTORNAR").toString());
                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_RECEBIMENTO_TRANSFERIR"))
                            Utils.setPreferences(context, "admh_login", "permissao_recebimento_transferir", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_RECEBIMENTO_TRANSFERIR").toString());
                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_ABRIR_MESA"))
                            Utils.setPreferences(context, "admh_login", "permissao_abrir_mesa", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_ABRIR_MESA").toString());
                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_ABRIR_AVULSA"))
                            Utils.setPreferences(context, "admh_login", "permissao_abrir_avulsa", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_ABRIR_AVULSA").toString());
                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_FECHAR_UNIDADE"))
                            Utils.setPreferences(context, "admh_login", "permissao_fechar_unidade", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_FECHAR_UNIDADE").toString());
                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_FECHAR_MESA"))
                            Utils.setPreferences(context, "admh_login", "permissao_fechar_mesa", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_FECHAR_MESA").toString());
                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_FECHAR_AVULSA"))
                            Utils.setPreferences(context, "admh_login", "permissao_fechar_avulsa", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_FECHAR_AVULSA").toString());
                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_ALTERAR_STATUS_GOVERNANCA"))
                            Utils.setPreferences(context, "admh_login", "permissao_alterar_status_governanca", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_ALTERAR_STATUS_GOVERNANCA").toString());
                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_EDITAR_CARTAO"))
                            Utils.setPreferences(context, "admh_login", "permissao_editar_cartao", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_EDITAR_CARTAO").toString());
                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_EDITAR_TAXASERVICO"))
                            Utils.setPreferences(context, "admh_login", "permissao_editar_taxa_servico", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_EDITAR_TAXASERVICO").toString());
                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PERMISSAO_LANCAMENTO_EDITAR_ISS"))
                            Utils.setPreferences(context, "admh_login", "permissao_editar_taxa_iss", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PERMISSAO_LANCAMENTO_EDITAR_ISS").toString());

                        // recentes reset on this path too.
                        Utils.setPreferences(context, "admh_login", "recentes", "");

                        // User code and name saved after acceptance.
                        Utils.setPreferences(context, "admh_login", "id_usuario", ((Usuario) spinnerUsuario.getSelectedItem()).getCodigo().toString());
                        Utils.setPreferences(context, "admh_login", "nome_usuario", ((Usuario) spinnerUsuario.getSelectedItem()).getNome().toString());
                        Utils.setPreferences(context, "admh_login", "senha_usuario", editTextSenhaUsuario.getText().toString().toUpperCase());
                        if (checkBoxLembrarSenhaUsuario.isChecked())
                            Utils.setPreferences(context, "admh_login", "lembrar_senha_usuario", "1");
                        else
                            Utils.setPreferences(context, "admh_login", "lembrar_senha_usuario", "");

                        // Attendant data kept only when selected.
                        if (((Atendente) spinnerAtendente.getSelectedItem()) != null) {
                            Utils.setPreferences(context, "admh_login", "id_atendente", ((Atendente) spinnerAtendente.getSelectedItem()).getCodigo().toString());
                            Utils.setPreferences(context, "admh_login", "nome_atendente", ((Atendente) spinnerAtendente.getSelectedItem()).getNome().toString());
                        }
                        // Attendant password follows its checkbox.
                        if (checkBoxLembrarSenhaAtendente.isChecked()) {
                            Utils.setPreferences(context, "admh_login", "senha_atendente", editTextSenhaAtendente.getText().toString().toUpperCase());
                            Utils.setPreferences(context, "admh_login", "lembrar_senha_atendente", "1");
                        } else {
                            Utils.setPreferences(context, "admh_login", "senha_atendente", "");
                            Utils.setPreferences(context, "admh_login", "lembrar_senha_atendente", "");
                        }

                        // PDV values, or "0" when nothing is chosen.
                        if (((PdvAutomatizado) spinnerPdv.getSelectedItem()) != null) {
                            if (((PdvAutomatizado) spinnerPdv.getSelectedItem()).getCodigo().equalsIgnoreCase("0")) {
                                Utils.setPreferences(context, "admh_login", "pdv_automatizado", "0");
                                Utils.setPreferences(context, "admh_login", "pdv_automatizado_desc", "Geral");
                            } else {
                                Utils.setPreferences(context, "admh_login", "pdv_automatizado", ((PdvAutomatizado) spinnerPdv.getSelectedItem()).getCodigo().toString());
                                Utils.setPreferences(context, "admh_login", "pdv_automatizado_desc", ((PdvAutomatizado) spinnerPdv.getSelectedItem()).getDescricao().toString());
                            }

                            // Positive code first, then PDV_PADRAO, then the first adapter entry.
                            if (!((PdvAutomatizado) spinnerPdv.getSelectedItem()).getCodigo().equalsIgnoreCase("") && Integer.valueOf(((PdvAutomatizado) spinnerPdv.getSelectedItem()).getCodigo()) > 0) {
                                Utils.setPreferences(context, "admh", "pdv_padrao", ((PdvAutomatizado) spinnerPdv.getSelectedItem()).getCodigo().toString());
                            } else {
                                if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PDV_PADRAO"))
                                    Utils.setPreferences(context, "admh", "pdv_padrao", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PDV_PADRAO").toString());
                                else
                                    Utils.setPreferences(context, "admh", "pdv_padrao", ((PdvAutomatizado) pdvAdapter.getItem(0)).getCodigo().toString());
                            }
                        } else {
                            // Nothing chosen: PDV "0".
                            Utils.setPreferences(context, "admh_login", "pdv_automatizado", "0");

                            if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").has("PDV_PADRAO"))
                                Utils.setPreferences(context, "admh", "pdv_padrao", result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getJSONObject("DIVERSOS").getString("PDV_PADRAO").toString());
                            else {
                                // The adapter fallback gives "0" when no adapter was built.
                                if (pdvAdapter != null)
                                    Utils.setPreferences(context, "admh", "pdv_padrao", ((PdvAutomatizado) pdvAdapter.getItem(0)).getCodigo().toString());
                                else
                                    Utils.setPreferences(context, "admh", "pdv_padrao", "0");
                            }
                        }
                        // Import menu or home, decided by sugerir_importacao.
                        if (Utils.getPreferences(context, "admh_login", "sugerir_importacao", "").toString().equalsIgnoreCase("S")) {
                            Intent i = new Intent(getApplicationContext(), MenuImportarActivity.class);
                            i.setFlags(i.FLAG_ACTIVITY_CLEAR_TOP | i.FLAG_ACTIVITY_SINGLE_TOP | i.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            finish();
                        } else {
                            // Timestamp for the home route.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                            String s = sdf.format(new Date());
                            Utils.setPreferences(context, "admh", "ultimo_login", s);

                            // Server message, then the home screen.
                            Utils.message(context, result.getJSONArray("result").getJSONObject(0).getString("MSG"));
                            Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                            i.setFlags(i.FLAG_ACTIVITY_CLEAR_TOP | i.FLAG_ACTIVITY_SINGLE_TOP | i.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            finish();
                        }
                    }
                }
            } else {
                // Status other than "S": the server's MSG is shown as the reason, nothing is
                // stored, and the button shows the failure image.
                Utils.message(context, result.getJSONArray("result").getJSONObject(0).getString("MSG"));

                imageViewFazerLogin.setImageResource(R.drawable.ok_falha);
                progressBarFazerLogin.setVisibility(View.INVISIBLE);
                imageViewFazerLogin.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any exception while reading the reply ends here. The "ADMH 2" label marks a failure
            // during processing, and the exception text follows it.
            Utils.message(context, "Falha ao realizar login no ADMH 2. Erro: "+e.getMessage());

            imageViewFazerLogin.setImageResource(R.drawable.ok_falha);
            progressBarFazerLogin.setVisibility(View.INVISIBLE);
            imageViewFazerLogin.setVisibility(View.VISIBLE);
        }
    }

    // Fetches the login response in the background and hands it to atualizaTela.
    private class LoginTask extends AsyncTask<Void, Void, JSONObject> {
        /**
         * Full login URL built in onClick; it stays fixed for the task's lifetime.
         */
        String url;
        /**
         * Message of the exception caught in doInBackground, or null. AsyncTask makes values
         * written in doInBackground visible to onPostExecute.
         */
        String erro;

        /**
         * Only stores the URL; nothing runs until execute is called.
         */
        public LoginTask(String url) {
            this.url = url;
        }

        /**
         * Runs off the main thread and touches no views: it only fetches the body through
         * Utils.loadData with GET and parses it.
         */
        @Override
        protected JSONObject doInBackground(Void... voids) {
            // Stays null when the body is null or empty, or when loading or parsing throws;
            // onPostExecute treats null as failure.
            JSONObject result = null;
            try {
                // Blocking network read, allowed here because this method runs on a background
                // thread.
                String conteudo = Utils.loadData(url, "GET");
                // A null or empty body is not parsed, leaving both the result and erro null; that
                // produces the plain "ADMH 1" message with no error detail.
                if (conteudo != null && conteudo.length() > 0)
                    result = new JSONObject(conteudo);
            } catch (Exception e) {
                // Network and JSON failures alike are reduced to their message; the task still
                // completes and returns null.
                erro = e.getMessage();
            }
            return result;
        }

        /**
         * Runs on the main thread after doInBackground, so it may update views and call
         * atualizaTela.
         */
        @Override
        protected void onPostExecute(JSONObject result) {
            // Re-enables the form before either outcome, so it is usable again after any failure,
            // including one that atualizaTela reports later.
            Utils.enableComponentes(linearLayoutPrincipal, true);
            // A cancelled task or a null result counts as failure; only a parsed object reaches
            // atualizaTela. "ADMH 1" marks a failure before the reply was processed, and "ADMH 2"
            // one during processing.
            if (!isCancelled() && result != null) {
                 atualizaTela(result);
            } else {
                // Appends the caught message only when there was one. Example: a parse error adds
                // " Erro: " and its text, while an empty body shows only the "ADMH 1." sentence.
                Utils.message(context, "Falha ao realizar login no ADMH 1." + (erro != null ? " Erro: " + erro : ""));

                imageViewFazerLogin.setImageResource(R.drawable.ok_falha);
                progressBarFazerLogin.setVisibility(View.INVISIBLE);
                imageViewFazerLogin.setVisibility(View.VISIBLE);
            }
            // Calls AsyncTask's own onPostExecute after the outcome has been handled.
            super.onPostExecute(result);
        }
    }
}
