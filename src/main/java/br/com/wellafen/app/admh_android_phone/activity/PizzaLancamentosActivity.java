/*
 * Lets the user pick a pizza size, select flavours from a searchable list and hand the combined
 * reference product back to the calling activity. onCreate fills the size spinner from
 * TamanhoProdutoDAO.buscar(), attaches the flavour adapter and search box, and loads the flavours
 * for the selected size through carregaListProdutos; a later size change reloads that list. Each
 * list tap toggles an item's isSelected, has the adapter rebuild its reference product and
 * reorder, then refreshes the reference abbreviation and price. The OK button checks the selected
 * count against the size's flavour limit and, when it fits, returns the reference product plus a
 * one-item pending list through setResult before finishing.
 */
package br.com.wellafen.app.admh_android_phone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.wellafen.app.admh_android_phone.HomeActivity;
import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.adapter.LancamentosPizzaAdapter;
import br.com.wellafen.app.admh_android_phone.db.ProdutoCompletoDAO;
import br.com.wellafen.app.admh_android_phone.db.TamanhoProdutoDAO;
import br.com.wellafen.app.admh_android_phone.model.EditarProdutoItem;
import br.com.wellafen.app.admh_android_phone.model.ProdutoCompleto;
import br.com.wellafen.app.admh_android_phone.model.TamanhoProduto;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import java.util.ArrayList;
import java.util.List;

/*
 * Activity carregada para lançamento de pizzas
 * /res/layout/activity_lancamentos_pizza.xml
 * O layout é composto por:
 * textViewInfo - carregaInformacoes()
 * spinnerTamanho - TamanhoProdutoDAO.buscar()
 * listViewPizzas - carregaListProdutos()
 * editTextComplemento
 * editTextBuscar
 * linearLayoutReset, linearLayoutLimpar - manipulação da list
 * linearLayoutDescription - rodapé do app
 * imageViewCancelar, imageViewOk
 */
public class PizzaLancamentosActivity extends AppCompatActivity
        implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener {

    private static final String TAG = PizzaLancamentosActivity.class.getSimpleName();
    /**
     * Holds this activity so onClick can call setResult and finish on it.
     */
    private Activity activity;
    /**
     * Application context used for preference reads, toast messages and the flavour adapter.
     */
    private Context context;

    private EditText editTextBuscar;
    private EditText editTextComplemento;

    private TextView textViewInfo;
    private TextView textViewAbreviacaoReferencia;
    private TextView textViewValorReferencia;
    private ImageView imageViewOk;
    private ImageView imageViewCancelar;
    private LinearLayout linearLayoutDescription;
    private LinearLayout linearLayoutReset;
    private LinearLayout linearLayoutLimpar;

    private Spinner spinnerTamanho;
    private ArrayAdapter tamanhoProdutoAdapter;
    private LancamentosPizzaAdapter lancamentosPizzaAdapter;
    private ProdutoCompletoDAO produtoCompletoDAO;
    private TamanhoProdutoDAO tamanhoProdutoDAO;
    private ListView listViewPizzas;

    /**
     * Starts false in onCreate so the spinner's first selection callback only flips it to true
     * instead of reloading a list that onCreate has just loaded.
     */
    private boolean initializedspinnerTamanho;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call has to come
        // before super.onCreate and setContentView; Android throws if it is requested afterwards.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);

        // Templante para essa activity
        setContentView(R.layout.activity_lancamentos_pizza);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Utils.DEFAULT_COLLOR_ACTION_BAR));
        actionBar.setCustomView(getLayoutInflater().inflate(R.layout.actionbar_with_menu, null));
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_menu);
        upArrow.setColorFilter(Utils.DEFAULT_COLLOR_ICON_FONT_ACTION_BAR, PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(upArrow);

        // Evitando que o teclado abra automaticamente
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        );

        // Inicializando atributos da classe
        activity = this;
        // The application context, not the activity, is what later preference lookups and messages
        // receive.
        context = getApplicationContext();
        tamanhoProdutoDAO = new TamanhoProdutoDAO(this);
        produtoCompletoDAO = new ProdutoCompletoDAO(this);

        // Layout
        linearLayoutDescription = (LinearLayout) findViewById(R.id.linearLayoutDescription);
        textViewInfo = (TextView) findViewById(R.id.textViewInfo);
        textViewAbreviacaoReferencia = (TextView) findViewById(R.id.textViewAbreviacaoReferencia);
        textViewValorReferencia = (TextView) findViewById(R.id.textViewValorReferencia);
        initializedspinnerTamanho = false;
        editTextComplemento = (EditText) findViewById(R.id.editTextComplemento);

        imageViewOk = (ImageView) findViewById(R.id.imageViewOk);
        imageViewOk.setOnClickListener(this);
        imageViewCancelar = (ImageView) findViewById(R.id.imageViewCancelar);
        imageViewCancelar.setOnClickListener(this);

        linearLayoutReset = (LinearLayout) findViewById(R.id.linearLayoutReset);
        linearLayoutReset.setOnClickListener(this);
        linearLayoutLimpar = (LinearLayout) findViewById(R.id.linearLayoutLimpar);
        linearLayoutLimpar.setOnClickListener(this);

        // Spinner - TamanhoProduto
        spinnerTamanho = (Spinner) findViewById(R.id.spinnerTamanho);
        // Sizes are read from the DAO once, here; the rest of the class casts getSelectedItem() to
        // TamanhoProduto, so this adapter must hold only TamanhoProduto objects.
        tamanhoProdutoAdapter = new ArrayAdapter<TamanhoProduto>(this, R.layout.item_spinner_pdv, tamanhoProdutoDAO.buscar()) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                // Drop-down rows alternate colours by position parity: position 0 gets #DCDCDC,
                // position 1 gets #FEFEFE, position 2 #DCDCDC again, and so on.
                if ((position % 2) == 1) {
                    view.setBackgroundColor(Color.parseColor("#FEFEFE"));
                } else {
                    view.setBackgroundColor(Color.parseColor("#DCDCDC"));
                }
                return view;
            }
        };
        // The open drop-down reuses the same row layout as the closed spinner.
        tamanhoProdutoAdapter.setDropDownViewResource(R.layout.item_spinner_pdv);
        spinnerTamanho.setAdapter(tamanhoProdutoAdapter);
        spinnerTamanho.setOnItemSelectedListener(this);

        // ListView - Pizzas
        listViewPizzas = (ListView) findViewById(R.id.listViewPizzas);
        // The adapter starts with null as its data argument; its rows are supplied by
        // carregaListProdutos through clear and addAll.
        lancamentosPizzaAdapter = new LancamentosPizzaAdapter(context, null);
        listViewPizzas.setAdapter(lancamentosPizzaAdapter);
        listViewPizzas.setOnItemClickListener(this);
        registerForContextMenu(listViewPizzas);

        editTextBuscar = (EditText) findViewById(R.id.editTextBuscar);
        editTextBuscar.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change re-runs the adapter's filter with the whole current text;
                // Android's Filter.filter runs asynchronously, and the setText("") calls elsewhere
                // pass through here too, resetting the filter to the empty string.
                lancamentosPizzaAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Parametros iniciais - Informações, Tamanhos e ListViewPizzas
        carregaInformacoes();
        // Must run after the spinner adapter is attached, because it reads the spinner's selected
        // size to choose which flavours to load; it needs at least one size to be present.
        carregaListProdutos();
    }

    //Configura o menu principal
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu, menu);

        // Both menu items are forced visible and placed in the action bar only when there is room,
        // otherwise in the overflow menu.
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

    //Ações do menu principal
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Either item starts its target with CLEAR_TOP, NEW_TASK and SINGLE_TOP, so an existing
        // instance of the target is brought forward with the activities above it removed, and then
        // this activity finishes without setting a result.
        switch (item.getItemId()) {
            case R.id.ic_home:
                Intent intentHOME = new Intent(getApplicationContext(), HomeActivity.class);
                intentHOME.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intentHOME);
                finish();
                break;

            case R.id.ic_logout:
                Intent intentLOGOUT = new Intent(getApplicationContext(), LoginActivity.class);
                intentLOGOUT.setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intentLOGOUT);
                finish();
                break;
        }
        // The superclass result is returned even for the two handled items.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the activity comes to the foreground, so footer text and colours reflect
        // preferences changed elsewhere.
        carregaInformacoes();
        configuraAparencia();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Android calls onResume right after onRestart, so on a restart this refresh runs twice.
        carregaInformacoes();
        configuraAparencia();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /* Atualiza informações do layout*/
    void carregaInformacoes() {
        // Carregando informações do txtInfo
        if (Utils.getPreferences(context, "admh", "razao_social", "")
                .equalsIgnoreCase("")) {
            // An empty razao_social shows only nome_usuario; otherwise three values are joined by
            // " | ", e.g. razao "A", pdv "B", user "C" gives "A | B | C".
            textViewInfo.setText(Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
        } else {
            textViewInfo.setText(
                    Utils.getPreferences(context, "admh", "razao_social", "") + " | " +
                            Utils.getPreferences(context, "admh_login", "pdv_automatizado_desc", "") + " | " +
                            Utils.getPreferences(context, "admh_login", "nome_usuario", "")
            );
        }
    }

    /* Aplica as cores do rodapé*/
    private void configuraAparencia() {
        // Rodapé
        linearLayoutDescription.setBackgroundColor(Utils.DEFAULT_COLLOR_RODAPE);
        // The footer uses the default footer colour with text drawn in the default background
        // colour.
        textViewInfo.setTextColor(Utils.DEFAULT_COLLOR_BACKGROUND);
    }

    /*****************************************************************
     *  ListView
     * ****************************************************************/

    // Gerando uma lista de pizzas para os layouts
    void carregaListProdutos() {
        // Trabalhando com uma list de pizzas
        lancamentosPizzaAdapter.clear();

        // Buscando as pizzas conforme tamanho
        lancamentosPizzaAdapter.addAll(
                produtoCompletoDAO.buscarPorTamanho(
                        Utils.getPreferences(context, "admh", "pdv_padrao", "0"),
                        ((TamanhoProduto) spinnerTamanho.getSelectedItem()).getCodigo().toString())
        );

        // Atualizando o editTextBuscar
        editTextBuscar.setText("");

        // Atualizando o listViewPizzas
        lancamentosPizzaAdapter.notifyDataSetChanged();
    }

    /*****************************************************************
     *  Ações em Objetos - Préstimo a Eventos
     * ****************************************************************/
    @Override
    public void onClick(View view) {
        // Views are dispatched by id; each branch wraps its work in try/catch and only shows a
        // message on failure.
        switch (view.getId()) {
            case R.id.imageViewCancelar:
                try {
                    Utils.message(context, "Nenhum produto adicionado!");
                    // Finishes through back navigation without calling setResult, so the caller
                    // receives the default RESULT_CANCELED.
                    super.onBackPressed();
                } catch (Exception e) {
                    Utils.message(context, "onClick: Cancelar");
                }
                break;

            case R.id.imageViewOk:
                try {
                    // At least one flavour must be selected; zero behaves like Cancel.
                    if (lancamentosPizzaAdapter.selectedItens() > 0) {
                        // The size's flavour limit must be at least the selected count, e.g. limit
                        // 2 with 3 selected shows "no máximo 2 sabores" and the activity stays
                        // open.
                        if (((TamanhoProduto) spinnerTamanho.getSelectedItem()).getSabores() >= lancamentosPizzaAdapter.selectedItens()) {

                            // The caller receives an "update" flag, the reference product and the
                            // pending list in a single bundle.
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("update", true);

                            // The reference product is the one the adapter rebuilt on the last
                            // list tap; its quantity is fixed at 1 and its complement is taken
                            // from the text field before it is sent back.
                            ProdutoCompleto produtoReferencia = lancamentosPizzaAdapter.getProdutoReferencia();
                            produtoReferencia.setQuantidadePendente(1d);
                            produtoReferencia.setComplemento(editTextComplemento.getText().toString());

                            bundle.putParcelable("produtoCompleto", produtoReferencia);
                            // The raw ArrayList cast holds because preparaListaPreLancamento
                            // always builds an ArrayList.
                            bundle.putParcelableArrayList("listaProdutosPendentes", (ArrayList) preparaListaPreLancamento());

                            Intent intent = new Intent();
                            intent.putExtras(bundle);
                            // setResult must come before finish for the result to reach the
                            // caller.
                            activity.setResult(Activity.RESULT_OK, intent);
                            activity.finish();
                        } else {
                            Utils.message(context, "Essa pizza pode ter no máximo " +
                                    String.valueOf(((TamanhoProduto) spinnerTamanho.getSelectedItem()).getSabores()) +
                                    " sabores");
                        }

                    } else {
                        Utils.message(context, "Nenhum produto adicionado!");
                        super.onBackPressed();
                    }
                } catch (Exception e) {
                    Utils.message(context, "onClick: Ok");
                }
                break;

            case R.id.linearLayoutLimpar:
                try {
                    //Atualiza o listViewProdutos
                    editTextBuscar.setText("");
                    // Limpar only empties the search text, which through the TextWatcher filters
                    // with an empty string; the loaded items and their selection flags are not
                    // reloaded.
                    lancamentosPizzaAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Utils.message(context, "onClick: Ok");
                }
                break;

            case R.id.linearLayoutReset:
                try {
                    //Atualiza o listViewProdutos
                    carregaListProdutos();
                } catch (Exception e) {
                    // Reset reloads the items for the current size from the DAO, replacing the
                    // loaded list and clearing the search text.
                    Utils.message(context, "onClick: Ok");
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only taps on the flavour list are handled.
        if (adapterView.getId() == R.id.listViewPizzas) {
            try {

                // The tap toggles the item's flag; selecting also clears the search text so the
                // whole list comes back, while deselecting keeps the current search.
                if (lancamentosPizzaAdapter.getItem(position).isSelected) {
                    lancamentosPizzaAdapter.getItem(position).isSelected = false;
                } else {
                    lancamentosPizzaAdapter.getItem(position).isSelected = true;
                    editTextBuscar.setText("");
                }

                //Criando produto referência para lançamento
                lancamentosPizzaAdapter.atualizaProdutoReferencia();

                //Recuperando o complemento definido por item
                editTextComplemento.setText(lancamentosPizzaAdapter.getComplemento());

                //Reoordenando a list
                lancamentosPizzaAdapter.ordenaLista();

                //Atualiza e define o posicionamento da lista
                lancamentosPizzaAdapter.notifyDataSetChanged();
                // Order matters: the toggle comes first so atualizaProdutoReferencia sees the new
                // selection, the complement is read from the rebuilt reference, and the reorder
                // happens before the refresh; the list is then scrolled back to the top.
                listViewPizzas.setSelectionAfterHeaderView();

                // Atualiza o textViewAbreviacaoReferencia e textViewValorReferencia
                if (lancamentosPizzaAdapter.getProdutoReferencia() != null) {
                    //Recuperando abreviacao do produto de referência
                    textViewAbreviacaoReferencia.setText(lancamentosPizzaAdapter.getProdutoReferencia().getAbreviacao());

                    //Recuperando valor do produto de referência
                    if (Utils.getPreferences(context, "admh_login", "calculo_sabores", "")
                            .toString().toLowerCase().equalsIgnoreCase("media")) {
                        // When the calculo_sabores preference equals "media" (any letter case),
                        // the adapter's average value is shown with a "~" prefix; any other value
                        // shows the reference product's own price.
                        textViewValorReferencia.setText("~R$ " + lancamentosPizzaAdapter.getValorMedio());
                    } else {
                        textViewValorReferencia.setText("R$ " + lancamentosPizzaAdapter.getProdutoReferencia().getValor());
                    }
                } else {
                    //Limpando abreviacao e valor do produto de referência
                    textViewAbreviacaoReferencia.setText("");
                    // With no reference product, for example after every flavour has been
                    // deselected, both labels are cleared.
                    textViewValorReferencia.setText("");
                }

            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Only the size spinner is handled.
        if (adapterView.getId() == R.id.spinnerTamanho) {
            try {
                // Android fires a selection for the initial item once the adapter is attached;
                // that first call only sets the flag, e.g. position 0 loaded in onCreate is not
                // loaded again, but a later choice of position 1 reloads the list.
                if (initializedspinnerTamanho) {
                    carregaListProdutos();
                } else {
                    initializedspinnerTamanho = true;
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Builds a one-item pending list for the reference product: quantity "1", controle from the
     * controle_padrao preference (default "0"), observations from the complement field, and a
     * total chosen by the same calculo_sabores rule that is used for the price label.
     */
    public List<EditarProdutoItem> preparaListaPreLancamento() {

        List<EditarProdutoItem> list = new ArrayList<>();
        ProdutoCompleto produtoReferencia = lancamentosPizzaAdapter.getProdutoReferencia();

        EditarProdutoItem editarProdutoItem = new EditarProdutoItem();
        editarProdutoItem.setProdutoCompleto(produtoReferencia);
        // Dereferences the reference product directly; when called from onClick, any exception
        // here is caught there and only a message is shown.
        editarProdutoItem.setPdv(produtoReferencia.getCodigoPdv());
        editarProdutoItem.setQuantidade("1");
        editarProdutoItem.setControle(Utils.getPreferences(context, "admh_lancamento", "controle_padrao", "0"));
        editarProdutoItem.setObservacoes(editTextComplemento.getText().toString());

        if (Utils.getPreferences(context, "admh_login", "calculo_sabores", "")
                .toString().toLowerCase().equalsIgnoreCase("media")) {
            // The "media" setting stores the adapter's average value as the total; any other
            // setting stores the reference product's own price.
            editarProdutoItem.setValorTotal(lancamentosPizzaAdapter.getValorMedio());
        } else {
            editarProdutoItem.setValorTotal(produtoReferencia.getValor());
        }

        list.add(editarProdutoItem);

        return list;
    }

}
