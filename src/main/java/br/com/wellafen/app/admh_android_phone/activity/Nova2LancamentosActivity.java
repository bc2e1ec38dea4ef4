/*
 * Edits the individual units of one product before it is entered, showing each unit as a tile in a
 * horizontal TwoWayView backed by ListProdutosAdapter2, where every tile carries a controle, a PDV
 * and a complement string. The starting intent supplies a ProdutoCompleto and a list of pending
 * grouped items, which carregaProdutosPendentes expands into one tile per unit, while the list of
 * known complements comes from the local ProdutoDAO record. Selecting a tile loads its controle
 * and complement into two edit fields, and their text watchers write every change back into the
 * selected tile. The OK button regroups the tiles into EditarProdutoItem entries with summed
 * quantities and returns them as the activity result, while cancel and back return an empty list
 * flagged with update false. Adding, deleting or refreshing complements on the server runs through
 * AsyncTasks that disable the screen, then on success fetch the complement list again, store it
 * through ProdutoDAO and reload it.
 */
package br.com.wellafen.app.admh_android_phone.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.wellafen.app.admh_android_phone.HomeActivity;
import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.adapter.ListComplementosAdapter2;
import br.com.wellafen.app.admh_android_phone.adapter.ListProdutosAdapter2;
import br.com.wellafen.app.admh_android_phone.db.ProdutoDAO;
import br.com.wellafen.app.admh_android_phone.model.EditarProdutoItem;
import br.com.wellafen.app.admh_android_phone.model.Produto;
import br.com.wellafen.app.admh_android_phone.model.ProdutoCompleto;
import br.com.wellafen.app.admh_android_phone.model.ProdutoItem;
import br.com.wellafen.app.admh_android_phone.model.ProdutoItemLancamento;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.lucasr.twowayview.TwoWayView;

/**
 * Handles its own button clicks and item clicks, and receives the complement adapter's delete
 * request through AdapterCallback, so every listener in onCreate is this same instance.
 */
public class Nova2LancamentosActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ListComplementosAdapter2.AdapterCallback {
    private static final String TAG = Nova2LancamentosActivity.class.getSimpleName();
    /**
     * Application context, used for preferences, toast messages and both adapters, so it outlives
     * the activity.
     */
    private Context context;
    /**
     * The activity itself, used only to set the result and finish.
     */
    private Activity activity;
    private ProdutoDAO produtoDAO;

    /**
     * Built once by preparaDialogAlterarControle and reused: its buttons only hide it, and
     * onDestroy dismisses it.
     */
    private Dialog dialogAlterarControle;
    /**
     * editTextComplemento holds the free-text part of the selected tile's complement and
     * editTextControle holds that tile's controle; each has a watcher that writes its text into
     * the selected tile.
     */
    private EditText editTextDialogControle, editTextComplemento, editTextControle;
    /**
     * textViewControlePadrao shows the stored default controle with a "c" prefix, and
     * textViewQuantidade shows the current tile count.
     */
    private TextView textViewControlePadrao, textViewDescricao, textViewInfo, textViewQuantidade, textViewX;
    private TwoWayView twoWayViewProdutos;
    private ListView listViewComplementos;
    private ImageView imageViewOk, imageViewCancelar;
    private LinearLayout linearLayoutDescription, linearLayoutControlePadrao, linearLayoutPrincipal,
            linearLayoutAdicionar, linearLayoutExcluir, linearLayoutCopiar, linearLayoutExcluirTodos, linearLayoutAdicionarComplemento, linearLayoutAtualizarComplemento;

    /**
     * Received from the intent and returned unchanged except for quantidadePendente; it supplies
     * the product code, PDV, colours and unit price.
     */
    private ProdutoCompleto produtoCompleto;
    /**
     * Pending items received from the caller, one entry per grouped line with a text quantity;
     * only read while building the tiles.
     */
    private List<EditarProdutoItem> editarProdutoItemList;
    /**
     * Rebuilt from the local product record on every carregaComplementosBanco call, then handed to
     * the complement adapter.
     */
    private List<ProdutoItem> complementoItemList;
    /**
     * Backing list of the tile adapter, holding one ProdutoItemLancamento per unit.
     */
    private List<ProdutoItemLancamento> produtoItemLancamentoList;
    private ListProdutosAdapter2 listProdutosAdapter2;
    private ListComplementosAdapter2 listComplementosAdapter2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content view is set, so this comes ahead
        // of setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lancamentos_nova2);
        ActionBar actionBar = getSupportActionBar();
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.actionbar_with_menu, null);
        actionBar.setCustomView(v);
        // The menu icon is tinted with the action bar font colour and then shown as the home-as-up
        // indicator.
        Drawable arrow = getResources().getDrawable(R.drawable.ic_menu);
        arrow.setColorFilter(Utils.DEFAULT_COLLOR_ICON_FONT_ACTION_BAR, PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(arrow);
        // Keeps the keyboard hidden when the screen opens and pans instead of resizing when it
        // appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        activity = Nova2LancamentosActivity.this;
        context = getApplicationContext();
        produtoDAO = new ProdutoDAO(Nova2LancamentosActivity.this);

        textViewInfo = (TextView) findViewById(R.id.textViewInfo);
        // The dialog's listeners read textViewControlePadrao only when they fire, so the dialog
        // can be built before that view is looked up below.
        preparaDialogAlterarControle();

        textViewDescricao = (TextView) findViewById(R.id.textViewDescricao);
        textViewQuantidade = (TextView) findViewById(R.id.textViewQuantidade);
        textViewX = (TextView) findViewById(R.id.textViewX);
        textViewControlePadrao = (TextView) findViewById(R.id.textViewControlePadrao);
        // Reads the default controle saved under "controle_padrao", falling back to "0"; a stored
        // value of 12 is shown as "c12".
        textViewControlePadrao.setText("c" + Utils.getPreferences(context, "admh_lancamento", "controle_padrao", "0"));
        imageViewOk = (ImageView) findViewById(R.id.imageViewOk);
        imageViewOk.setOnClickListener(Nova2LancamentosActivity.this);
        imageViewCancelar = (ImageView) findViewById(R.id.imageViewCancelar);
        imageViewCancelar.setOnClickListener(Nova2LancamentosActivity.this);
        linearLayoutPrincipal = (LinearLayout) findViewById(R.id.linearLayoutPrincipal);
        linearLayoutDescription = (LinearLayout) findViewById(R.id.linearLayoutDescription);
        linearLayoutControlePadrao = (LinearLayout) findViewById(R.id.linearLayoutControlePadrao);
        linearLayoutControlePadrao.setOnClickListener(Nova2LancamentosActivity.this);
        linearLayoutAdicionar = (LinearLayout) findViewById(R.id.linearLayoutAdicionar);
        linearLayoutAdicionar.setOnClickListener(Nova2LancamentosActivity.this);
        linearLayoutExcluir = (LinearLayout) findViewById(R.id.linearLayoutExcluir);
        linearLayoutExcluir.setOnClickListener(Nova2LancamentosActivity.this);
        linearLayoutCopiar = (LinearLayout) findViewById(R.id.linearLayoutCopiar);
        linearLayoutCopiar.setOnClickListener(Nova2LancamentosActivity.this);
        linearLayoutExcluirTodos = (LinearLayout) findViewById(R.id.linearLayoutExcluirTodos);
        linearLayoutExcluirTodos.setOnClickListener(Nova2LancamentosActivity.this);
        linearLayoutAdicionarComplemento = (LinearLayout) findViewById(R.id.linearLayoutAdicionarComplemento);
        linearLayoutAdicionarComplemento.setOnClickListener(Nova2LancamentosActivity.this);
        linearLayoutAtualizarComplemento = (LinearLayout) findViewById(R.id.linearLayoutAtualizarComplemento);
        linearLayoutAtualizarComplemento.setOnClickListener(Nova2LancamentosActivity.this);

        editTextComplemento = (EditText) findViewById(R.id.editTextComplemento);
        // Every keystroke rebuilds the selected tile's complement: empty text leaves only the
        // complements marked in the list, otherwise the text goes in front with a "+", so typing
        // "X" gives "+X" followed by the list's selection string. No text is set on this field
        // before the adapters are created further down.
        editTextComplemento.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                if (s.toString().equalsIgnoreCase(""))
                    listProdutosAdapter2.updateComplementoSelectItem(listComplementosAdapter2.getComplementosSelectedItem());
                else
                    listProdutosAdapter2.updateComplementoSelectItem("+" + s.toString() + listComplementosAdapter2.getComplementosSelectedItem());

                listProdutosAdapter2.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        editTextControle = (EditText) findViewById(R.id.editTextControle);
        // Copies the controle field into the selected tile on every change, so any setText on this
        // field also writes into whichever tile is selected at that moment.
        editTextControle.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                listProdutosAdapter2.updateControleSelectItem(s.toString());
                listProdutosAdapter2.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The extras must carry "produtoCompleto", because carregaComplementosBanco reads its
        // product code straight away; a missing pending list leaves editarProdutoItemList null and
        // no tiles are built.
        Bundle bundle = getIntent().getExtras();
        produtoCompleto = bundle.getParcelable("produtoCompleto");
        editarProdutoItemList = bundle.getParcelableArrayList("listaProdutosPendentes");

        listViewComplementos = (ListView) findViewById(R.id.listViewComplementos);

        // The complement adapter starts with no items; carregaComplementosBanco fills it.
        listComplementosAdapter2 = new ListComplementosAdapter2(context, Nova2LancamentosActivity.this, null);
        listViewComplementos.setAdapter(listComplementosAdapter2);
        listViewComplementos.setOnItemClickListener(Nova2LancamentosActivity.this);
        registerForContextMenu(listViewComplementos);

        twoWayViewProdutos = (TwoWayView) findViewById(R.id.twoWayViewProdutos);

        produtoItemLancamentoList = new ArrayList<ProdutoItemLancamento>();
        listProdutosAdapter2 = new ListProdutosAdapter2(context, produtoItemLancamentoList);
        twoWayViewProdutos.setAdapter(listProdutosAdapter2);
        twoWayViewProdutos.setOnItemClickListener(Nova2LancamentosActivity.this);
        // Sets a spacing of 6 between adjacent product tiles.
        twoWayViewProdutos.setItemMargin(6);
        registerForContextMenu(twoWayViewProdutos);

        // Complements are loaded first because carregaProdutosPendentes ends by selecting a tile,
        // and that selection marks matching entries in the complement adapter.
        carregaComplementosBanco();
        carregaProdutosPendentes();
    }


    /**
     * Builds the dialog for changing the default controle. Because it is not cancelable, only its
     * OK and cancel buttons close it. A saved value affects only tiles added later through
     * adicionarProdutoPadrao; existing tiles keep their controle.
     */
    void preparaDialogAlterarControle() {
        this.dialogAlterarControle = new Dialog(this);
        dialogAlterarControle.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAlterarControle.setContentView(R.layout.dialog_alterar_controle);
        dialogAlterarControle.setCancelable(false);

        editTextDialogControle = (EditText) dialogAlterarControle.findViewById(R.id.editTextDialogControle);

        ((ImageView) dialogAlterarControle.findViewById(R.id.imageViewOk)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty entry is refused with a message and the dialog stays open; any other
                // text is stored as the new default and shown with the "c" prefix.
                if (!editTextDialogControle.getText().toString().equalsIgnoreCase("")) {
                    textViewControlePadrao.setText("c" + editTextDialogControle.getText().toString());
                    Utils.setPreferences(context, "admh_lancamento", "controle_padrao", editTextDialogControle.getText().toString());
                    // Hidden rather than dismissed so the same dialog can be shown again by
                    // alterarControle.
                    dialogAlterarControle.hide();
                } else
                    Utils.message(context, "Informe o valor do controle!");
            }
        });

        ((ImageView) dialogAlterarControle.findViewById(R.id.imageViewCancelar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAlterarControle.hide();
            }
        });

        ((ImageView) dialogAlterarControle.findViewById(R.id.imageViewZerar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only fills the field with "0"; the value is saved only when OK is pressed.
                editTextDialogControle.setText("0");
            }
        });
    }

    /**
     * Opens the default-controle dialog preloaded with the saved value, with the cursor at its end
     * and the keyboard shown.
     */
    void alterarControle() {
        editTextDialogControle.setText(Utils.getPreferences(context, "admh_lancamento", "controle_padrao", "0"));
        editTextDialogControle.setSelection(editTextDialogControle.getText().length());
        editTextDialogControle.requestFocus();
        InputMethodManager inputMethod = (InputMethodManager) Nova2LancamentosActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The keyboard is forced open because the window was set to keep it hidden.
        inputMethod.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        dialogAlterarControle.show();
    }


    /**
     * Turns the pending grouped items into one tile per unit. The quantity text uses a decimal
     * comma, so "2,0" becomes 2.0 and the loop runs for i = 0 and 1, giving two tiles; "1,5" also
     * gives two, because 1 < 1.5. Tiles are numbered in order of creation from the adapter count.
     */
    void carregaProdutosPendentes() {
        ProdutoItemLancamento produtoItemLancamento;
        if (editarProdutoItemList != null) {

            // The else below pairs with this size check, so an empty but non-null list produces a
            // single default tile, while a null list produces nothing.
            if (editarProdutoItemList.size() > 0)
                for (EditarProdutoItem produtoItem : editarProdutoItemList)
                    for (int i = 0; i < Double.valueOf(produtoItem.getQuantidade().replace(",", ".")); i++) {
                        try {
                            produtoItemLancamento = new ProdutoItemLancamento();
                            produtoItemLancamento.setControle(produtoItem.getControle());
                            produtoItemLancamento.setPdv(produtoItem.getPdv());
                            produtoItemLancamento.setPosicao(String.valueOf(listProdutosAdapter2.getCount() + 1));
                            produtoItemLancamento.setComplemento(produtoItem.getObservacoes());
                            // Colours come from the product, while controle, PDV and complement
                            // come from the pending line.
                            produtoItemLancamento.setCorFundo(produtoCompleto.getCorFundo());
                            produtoItemLancamento.setCorDescricao(produtoCompleto.getCorDescricao());
                        } catch (Exception e) {
                            produtoItemLancamento = null;
                        }
                        textViewQuantidade.setText(String.valueOf(listProdutosAdapter2.getCount() + 1));
                        listProdutosAdapter2.add(produtoItemLancamento);
                    }
            else
                adicionarProdutoPadrao();

            textViewQuantidade.setText(String.valueOf(listProdutosAdapter2.getCount()));

            // Selects the last tile, which loads its controle and complements into the edit
            // fields, since tiles built in the loop are not marked selected.
            selecionaProduto(listProdutosAdapter2.getCount() - 1);

        }
    }

    /**
     * Reloads the product from the local database, shows its description and rebuilds the
     * complement list from the "|"-separated complement field. For "A|B||C" it creates A, B and C,
     * skipping the empty piece. Every item starts unselected, so callers have to reapply the
     * selection afterwards, as AtualizarComplementoTask does through selecionaProduto.
     */
    void carregaComplementosBanco() {
        Produto produto = produtoDAO.buscarProduto(produtoCompleto.getCodigoProduto());
        textViewDescricao.setText(produto.getDescricao().toString());

        // The list is created on the first call and reused when the complements are refreshed from
        // the server.
        if (complementoItemList == null)
            complementoItemList = new ArrayList<ProdutoItem>();

        // Both lists are cleared first, so calling this again after a server update does not
        // duplicate entries.
        listComplementosAdapter2.clear();
        complementoItemList.clear();

        if (!produto.getComplemento().equalsIgnoreCase("")) {
            for (int i = 0; i < produto.getComplemento().split("\\|").length; i++)
                try {
                    // A JSONException while building an item skips only that item; the remaining
                    // pieces are still added.
                    if (!produto.getComplemento().split("\\|")[i].equalsIgnoreCase("")) {
                        ProdutoItem produtoItem = new ProdutoItem();
                        produtoItem.setSelected(false);
                        produtoItem.setComplemento(produto.getComplemento().split("\\|")[i]);
                        complementoItemList.add(produtoItem);
                    }
                } catch (JSONException e) {
                }
        }

        listComplementosAdapter2.addAll(complementoItemList);
        listComplementosAdapter2.notifyDataSetChanged();
    }

    /**
     * Builds the header line: when no company name is stored it shows just the user name,
     * otherwise company, PDV description and user name separated by " | ".
     */
    void carregaInformacoes() {
        if (Utils.getPreferences(context, "admh", "razao_social", "").equalsIgnoreCase(""))
            textViewInfo.setText(Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
        else
            textViewInfo.setText(Utils.getPreferences(context, "admh", "razao_social", "") + " | "
                    + Utils.getPreferences(context, "admh_login", "pdv_automatizado_desc", "") + " | "
                    + Utils.getPreferences(context, "admh_login", "nome_usuario", ""));
    }

    /**
     * Applies the footer colour to the description bar and the background colour to the header
     * text.
     */
    private void configuraAparencia() {
        linearLayoutDescription.setBackgroundColor(Utils.DEFAULT_COLLOR_RODAPE);
        textViewInfo.setTextColor(Utils.DEFAULT_COLLOR_BACKGROUND);
    }

    /**
     * Header text and colours are reapplied each time the screen returns to the foreground, so
     * changed preferences show up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        carregaInformacoes();
        configuraAparencia();
    }

    /**
     * After onRestart the framework also calls onStart and onResume, so this work runs a second
     * time on that path.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        carregaInformacoes();
        configuraAparencia();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the reused dialog so its window does not stay attached to the finishing
        // activity.
        if (dialogAlterarControle != null)
            dialogAlterarControle.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back returns the same result as the cancel button: update false and an empty pending
        // list, under RESULT_OK, so the caller tells the two cases apart by the "update" flag.
        Bundle bundle = new Bundle();
        bundle.putBoolean("update", false);
        bundle.putParcelable("produtoCompleto", produtoCompleto);
        bundle.putParcelableArrayList("listaProdutosPendentes", new ArrayList<EditarProdutoItem>());
        Intent intent = new Intent();
        intent.putExtras(bundle);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Shows only the logout and home icons from the shared menu, each in the action bar if
        // there is room.
        getMenuInflater().inflate(R.menu.menu, menu);
        menu.findItem(R.id.ic_logout).setVisible(true).setIcon(R.drawable.ic_menu_logout).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.findItem(R.id.ic_home).setVisible(true).setIcon(R.drawable.ic_menu_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Both entries open their target with CLEAR_TOP, SINGLE_TOP and NEW_TASK and then finish
        // this screen without calling setResult, so the caller gets the default cancelled result
        // with no data.
        switch (item.getItemId()) {
            case R.id.ic_logout:
                intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
            case R.id.ic_home:
                intent = new Intent(getApplicationContext(), HomeActivity.class);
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
            // Sends the tiles back: quantidadePendente becomes the tile count, and the grouped
            // list from preparaListaPreLancamento is sent under "listaProdutosPendentes". The cast
            // holds because that method builds an ArrayList.
            case R.id.imageViewOk:
                try {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("update", true);
                    produtoCompleto.setQuantidadePendente(Double.valueOf(listProdutosAdapter2.getCount()));
                    bundle.putParcelable("produtoCompleto", produtoCompleto);
                    bundle.putParcelableArrayList("listaProdutosPendentes", (ArrayList<? extends Parcelable>) preparaListaPreLancamento());
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } catch (Exception e) {
                    Utils.message(context, "onClick: Ok");
                }
                break;
            // Discards the edits and returns the product with an empty pending list and update
            // false.
            case R.id.imageViewCancelar:
                try {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("update", false);
                    bundle.putParcelable("produtoCompleto", produtoCompleto);
                    bundle.putParcelableArrayList("listaProdutosPendentes", new ArrayList<EditarProdutoItem>());
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } catch (Exception e) {
                    Utils.message(context, "onClick: Cancelar");
                }
                break;
            // Every button hides the keyboard first, using the clicked view's window token.
            case R.id.linearLayoutControlePadrao:
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    alterarControle();
                } catch (Exception e) {
                    Utils.message(context, "onClick: Controle Padrão");
                }
                break;

            case R.id.linearLayoutAdicionar:
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    adicionarProdutoPadrao();
                } catch (Exception e) {
                    Utils.message(context, "onClick: Adicionar item");
                }
                break;
            // The adapter removes the selected tile and renumbers the rest, then setSelectItem and
            // positionSelectItem decide which tile selecionaProduto loads into the edit fields.
            case R.id.linearLayoutExcluir:
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    listProdutosAdapter2.removeSelectItem();
                    listProdutosAdapter2.updatePositions();
                    listProdutosAdapter2.setSelectItem();
                    selecionaProduto(listProdutosAdapter2.positionSelectItem());
                    listProdutosAdapter2.notifyDataSetChanged();

                    // When the last tile is gone, the free text and every complement mark are
                    // cleared, so nothing stale remains for the next tile.
                    if (listProdutosAdapter2.getCount() == 0) {
                        editTextComplemento.setText("");
                        listComplementosAdapter2.selectUnselectAllItens(false);
                        listComplementosAdapter2.notifyDataSetChanged();
                    }

                    textViewQuantidade.setText(String.valueOf(listProdutosAdapter2.getCount()));
                } catch (Exception e) {
                    Utils.message(context, "onClick: Excluir item");
                }
                break;
            // Duplicates the selected tile through the adapter and renumbers; the edit fields are
            // not reloaded here.
            case R.id.linearLayoutCopiar:
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    listProdutosAdapter2.copySelectItem();
                    listProdutosAdapter2.updatePositions();
                    listProdutosAdapter2.selectUnselectAllItens(false);
                    listProdutosAdapter2.setSelectItem();
                    listProdutosAdapter2.notifyDataSetChanged();

                    textViewQuantidade.setText(String.valueOf(listProdutosAdapter2.getCount()));
                } catch (Exception e) {
                    Utils.message(context, "onClick: Copiar item");
                }
                break;
            // Removes every tile and resets the counter, the complement marks and the free text.
            case R.id.linearLayoutExcluirTodos:
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    textViewQuantidade.setText("0");
                    listProdutosAdapter2.clear();
                    listProdutosAdapter2.notifyDataSetChanged();

                    listComplementosAdapter2.selectUnselectAllItens(false);
                    listComplementosAdapter2.notifyDataSetChanged();
                    editTextComplemento.setText("");

                } catch (Exception e) {
                    Utils.message(context, "onClick: Excluir Todos");
                }
                break;
            case R.id.linearLayoutAtualizarComplemento:
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // The main layout stays disabled until the task's onPostExecute enables it
                    // again.
                    Utils.enableComponentes(linearLayoutPrincipal, false);

                    /** INICIA REQUISIÇÃO AO SERVIDOR */
                    String urlService = String.format("http://%s:%s/admh/rest/TServerMethods1/Consultar_Complemento_Produto/%s/%s/%s/%s/%s",
                            Utils.getPreferences(context, "admh_rede", "host", ""),
                            Utils.getPreferences(context, "admh_rede", "porta", ""),
                            Utils.getPreferences(context, "admh_rede", "integrador", ""),
                            Uri.encode(Utils.getPreferences(context, "admh_rede", "chave", "")),
                            Utils.getPreferences(context, "admh_login", "id_usuario", ""),
                            Uri.encode(Utils.getPreferences(context, "admh_login", "senha_usuario", "")),
                            produtoCompleto.getCodigoProduto());

                    AtualizarComplementoTask atualizarComplementoTask = new AtualizarComplementoTask(urlService);
                    atualizarComplementoTask.execute();
                    /** Encerra REQUISIÇÃO AO SERVIDOR */

                } catch (Exception e) {
                    Utils.message(context, "onClick: Atualizar complemento");
                }
                break;
            case R.id.linearLayoutAdicionarComplemento:
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // Sends the free text in the complement field to the server as a new
                    // complement.
                    Utils.enableComponentes(linearLayoutPrincipal, false);

                    /** INICIA REQUISIÇÃO AO SERVIDOR */
                    JSONObject conteudo = new JSONObject();
                    // The JSON payload is URL-encoded below and sent as the last path segment.
                    conteudo.put("COMPLEMENTO", editTextComplemento.getText().toString());

                    // URLEncoder does form encoding, turning a space into "+". The replace changes
                    // those to "%20" for the path, so "a b" arrives as "a%20b", while a literal
                    // "+" was already encoded as "%2B" and is left alone.
                    String urlService = String.format("http://%s:%s/admh/rest/TServerMethods1/Editar_Complementos/%s/%s/%s/%s/%s/%s/%s",
                            Utils.getPreferences(context, "admh_rede", "host", ""),
                            Utils.getPreferences(context, "admh_rede", "porta", ""),
                            Utils.getPreferences(context, "admh_rede", "integrador", ""),
                            Uri.encode(Utils.getPreferences(context, "admh_rede", "chave", "")),
                            Utils.getPreferences(context, "admh_login", "id_usuario", ""),
                            Uri.encode(Utils.getPreferences(context, "admh_login", "senha_usuario", "")),
                            produtoCompleto.getCodigoProduto(),
                            "INCLUIR",
                            URLEncoder.encode(conteudo.toString(), "utf-8").replace("+", "%20"));

                    AdicionarComplementoTask adicionarComplementoTask = new AdicionarComplementoTask(urlService);
                    adicionarComplementoTask.execute();
                    /** Encerra REQUISIÇÃO AO SERVIDOR */

                } catch (Exception e) {
                    Utils.message(context, "onClick: Adicionar complemento");
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            // With tiles present, tapping a complement toggles its mark and rebuilds the selected
            // tile's complement with the same formula as the complement watcher. With no tiles, a
            // default tile is added first, and the tapped complement becomes that tile's only
            // complement.
            case R.id.listViewComplementos:
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    if (listComplementosAdapter2.getItem(position) != null) {

                        if (listProdutosAdapter2.getCount() > 0) {
                            if (listComplementosAdapter2.getItem(position).isSelected())
                                listComplementosAdapter2.getItem(position).setSelected(false);
                            else
                                listComplementosAdapter2.getItem(position).setSelected(true);
                            if (editTextComplemento.getText().toString().equalsIgnoreCase(""))
                                listProdutosAdapter2.updateComplementoSelectItem(listComplementosAdapter2.getComplementosSelectedItem());
                            else
                                listProdutosAdapter2.updateComplementoSelectItem("+" + editTextComplemento.getText().toString() + listComplementosAdapter2.getComplementosSelectedItem());
                        } else {
                            // This must run before the mark is set, because adicionarProdutoPadrao
                            // clears every complement mark and the free text.
                            adicionarProdutoPadrao();
                            listComplementosAdapter2.getItem(position).setSelected(true);
                            listProdutosAdapter2.updateComplementoSelectItem(listComplementosAdapter2.getComplementosSelectedItem());
                        }
                        listProdutosAdapter2.notifyDataSetChanged();
                        listComplementosAdapter2.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Utils.message(context, "onItenClick: Complementos");
                }

                break;
            case R.id.twoWayViewProdutos:
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    // Loads the tapped tile's controle and complements into the edit fields.
                    selecionaProduto(position);
                } catch (Exception e) {
                    Utils.message(context, "onItenClick: Itens");
                }
                break;
        }
    }

    /**
     * Appends a tile with the default controle, the product's PDV and colours and an empty
     * complement, numbered from the count; with 3 tiles it gets position "4" and the counter shows
     * 4. Other tiles are deselected before the add, so the new one is the only selection. Clearing
     * the free text and setting the controle field then fire the watchers against this new tile.
     */
    private void adicionarProdutoPadrao() {
        try {
            ProdutoItemLancamento produtoItemLancamento = new ProdutoItemLancamento();
            produtoItemLancamento.setControle(Utils.getPreferences(context, "admh_lancamento", "controle_padrao", "0"));
            produtoItemLancamento.setPdv(produtoCompleto.getCodigoPdv());
            produtoItemLancamento.setPosicao(String.valueOf(listProdutosAdapter2.getCount() + 1));
            produtoItemLancamento.setComplemento("");
            produtoItemLancamento.setCorFundo(produtoCompleto.getCorFundo());
            produtoItemLancamento.setCorDescricao(produtoCompleto.getCorDescricao());
            produtoItemLancamento.setSelected(true);

            listProdutosAdapter2.selectUnselectAllItens(false);
            listProdutosAdapter2.add(produtoItemLancamento);
            listProdutosAdapter2.notifyDataSetChanged();

            listComplementosAdapter2.selectUnselectAllItens(false);
            listComplementosAdapter2.notifyDataSetChanged();
            editTextComplemento.setText("");

            editTextControle.setText(Utils.getPreferences(context, "admh_lancamento", "controle_padrao", "0"));
            textViewQuantidade.setText(String.valueOf(listProdutosAdapter2.getCount()));
        } catch (Exception e) {
            Utils.message(context, "onClick: Adicionar produto padrão!");
        }
    }

    // Marks the known complements of the item and puts the remaining ones in the free-text field
    private void processaComplementoItem(String complemento) {

        String complementoProduto = "";
        // Each "+"-separated piece is compared, ignoring case, with the complement adapter's
        // pieces. For "+A+X" where the list holds A, A is marked and the field gets "X", because
        // the leading "+" is cut off by substring(1).
        for (String completoItem : complemento.split("\\+")) {
            if (!completoItem.equalsIgnoreCase("")) {
                boolean contem = false;
                for (String completoItemList : listComplementosAdapter2.getComplementos().split("\\+"))
                    if (!completoItemList.equalsIgnoreCase(""))
                        if (completoItem.equalsIgnoreCase(completoItemList)) {
                            contem = true;
                            listComplementosAdapter2.marcaComplementoItem(completoItem);
                            break;
                        }

                if (contem == false) {
                    complementoProduto += "+" + completoItem;
                }
            }
        }

        // The marks are applied before this setText, because the text watcher then rebuilds the
        // tile's complement from the free text plus the currently marked list items.
        if (complementoProduto.length() > 0)
            editTextComplemento.setText(complementoProduto.substring(1));
        else
            editTextComplemento.setText(complementoProduto);

        listComplementosAdapter2.notifyDataSetChanged();
    }

    /**
     * Makes the tile at position the only selected one, then reloads the edit fields from it. The
     * selection is changed before the fields, because their watchers write into whichever tile is
     * selected.
     */
    private void selecionaProduto(int position) {
        try {

            if (listProdutosAdapter2.getItem(position) != null) {
                listProdutosAdapter2.selectUnselectAllItens(false);
                listProdutosAdapter2.getItem(position).setSelected(true);

                // Every complement mark is reset, so only the complements of this tile get marked
                // again by processaComplementoItem.
                listComplementosAdapter2.selectUnselectAllItens(false);

                // Setting this field fires its watcher, which writes the same controle back into
                // the tile that has just been selected.
                editTextControle.setText(listProdutosAdapter2.getItem(position).getControle().toString());

                if (!listProdutosAdapter2.getItem(position).getComplemento().equalsIgnoreCase(""))
                    processaComplementoItem(listProdutosAdapter2.getItem(position).getComplemento());
                else
                    editTextComplemento.setText("");

                listProdutosAdapter2.notifyDataSetChanged();
                listComplementosAdapter2.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Utils.message(context, "Seleciona produtos");
        }
    }

    // Groups identical items (same complement, controle and PDV) into one entry with summed quantity
    public List<EditarProdutoItem> preparaListaPreLancamento() {

        // The first pass builds one entry per tile with quantity "1" and the unit price as total.
        // This local list shadows the field of the same name, which is left untouched.
        List<EditarProdutoItem> editarProdutoItemListAux = new ArrayList<EditarProdutoItem>();
        List<EditarProdutoItem> editarProdutoItemList = new ArrayList<EditarProdutoItem>();

        for (int i = 0; i < listProdutosAdapter2.getCount(); i++) {
            EditarProdutoItem editarProdutoItem = new EditarProdutoItem();
            editarProdutoItem.setProdutoCompleto(produtoCompleto);
            editarProdutoItem.setQuantidade("1");
            editarProdutoItem.setControle(listProdutosAdapter2.getItem(i).getControle());
            editarProdutoItem.setPdv(listProdutosAdapter2.getItem(i).getPdv());
            editarProdutoItem.setObservacoes(listProdutosAdapter2.getItem(i).getComplemento());
            editarProdutoItem.setValorTotal(produtoCompleto.getValor());
            editarProdutoItemListAux.add(editarProdutoItem);
        }

        // Each entry counts every entry, itself included, that has the same observações, controle
        // and PDV, ignoring case. For three matching tiles at price "2,50" it sets quantity "3"
        // and total 3 × 2.50, formatted with "%.2f" in the default locale. Entries without a
        // duplicate keep the raw price text as their total.
        for (int i = 0; i < editarProdutoItemListAux.size(); i++) {
            int quantidade = 0;
            for (int k = 0; k < editarProdutoItemListAux.size(); k++)
                if (editarProdutoItemListAux.get(i).getObservacoes().equalsIgnoreCase(
                        editarProdutoItemListAux.get(k).getObservacoes()) && editarProdutoItemListAux.get(i).getControle().equalsIgnoreCase(
                        editarProdutoItemListAux.get(k).getControle()) && editarProdutoItemListAux.get(i).getPdv().equalsIgnoreCase(
                        editarProdutoItemListAux.get(k).getPdv()))
                    quantidade++;

            EditarProdutoItem editarProdutoItemAux = editarProdutoItemListAux.get(i);

            if (quantidade > 1) {
                editarProdutoItemAux.setQuantidade(String.valueOf(quantidade));
                editarProdutoItemAux.setValorTotal(String.format("%.2f", Double.valueOf(quantidade) * Double.valueOf(produtoCompleto.getValor().replace(",", "."))));
            }

            // Only the first entry of each matching group is kept, so the output has one line per
            // distinct combination, in order of first appearance.
            boolean contem = false;
            for (EditarProdutoItem editarProdutoItemAux2 : editarProdutoItemList) {
                if (editarProdutoItemAux2.getObservacoes().equalsIgnoreCase(editarProdutoItemListAux.get(i).getObservacoes())
                        && editarProdutoItemAux2.getControle().equalsIgnoreCase(editarProdutoItemListAux.get(i).getControle())
                        && editarProdutoItemAux2.getPdv().equalsIgnoreCase(editarProdutoItemListAux.get(i).getPdv())
                        )
                    contem = true;
            }

            if (contem == false)
                editarProdutoItemList.add(editarProdutoItemListAux.get(i));
        }

        return editarProdutoItemList;
    }

    @Override
    public void onMethodCallbackExcluirBanco(ProdutoItem produtoItem, int position) {
        try {
            Utils.enableComponentes(linearLayoutPrincipal, false);

            /** INICIA REQUISIÇÃO AO SERVIDOR */
            JSONObject conteudo = new JSONObject();
            conteudo.put("COMPLEMENTO", produtoItem.getComplemento().toString());

            String urlService = String.format("http://%s:%s/admh/rest/TServerMethods1/Editar_Complementos/%s/%s/%s/%s/%s/%s/%s",
                    Utils.getPreferences(context, "admh_rede", "host", ""),
                    Utils.getPreferences(context, "admh_rede", "porta", ""),
                    Utils.getPreferences(context, "admh_rede", "integrador", ""),
                    Uri.encode(Utils.getPreferences(context, "admh_rede", "chave", "")),
                    Utils.getPreferences(context, "admh_login", "id_usuario", ""),
                    Uri.encode(Utils.getPreferences(context, "admh_login", "senha_usuario", "")),
                    produtoCompleto.getCodigoProduto(),
                    "EXCLUIR",
                    URLEncoder.encode(conteudo.toString(), "utf-8").replace("+", "%20"));

            ExcluirComplementoTask excluirComplementoTask = new ExcluirComplementoTask(urlService);
            excluirComplementoTask.execute();
            /** Encerra REQUISIÇÃO AO SERVIDOR */
        } catch (Exception e) {
            Utils.message(context, "onClick: Excluir complemento");
        }
    }

    /**
     * Sends the delete request off the main thread. On a "S" status it shows the server's message
     * and chains AtualizarComplementoTask to load the new list.
     */
    private class ExcluirComplementoTask extends AsyncTask<Void, Boolean, JSONObject> {

        String url;

        public ExcluirComplementoTask(String url) {
            this.url = url;
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {

            JSONObject objeto = null;
            try {
                // Any failure, whether an empty reply or an exception from the request or the
                // parsing, leaves the result null.
                String resultado = Utils.loadData(url, "GET");

                if (resultado != null && resultado.length() > 0)
                    objeto = new JSONObject(resultado);

            } catch (Exception e) {
            }

            return objeto;
        }

        @Override
        protected void onPostExecute(JSONObject objeto) {
            // The layout is enabled before the outcome is checked, so it is also enabled after a
            // failed request or a non-"S" status.
            Utils.enableComponentes(linearLayoutPrincipal, true);

            if (!this.isCancelled() && objeto != null)
                try {
                    // Only the first element of "result" is read. A status other than "S" shows
                    // nothing, a null reply shows the "2" message, and a missing key shows the "1"
                    // message.
                    if (objeto.getJSONArray("result").getJSONObject(0).getString("STATUS").equalsIgnoreCase("S")) {

                        Utils.message(context, objeto.getJSONArray("result").getJSONObject(0).getString("MSG"));
                        // Disabled again for the chained refresh, whose onPostExecute enables it.
                        Utils.enableComponentes(linearLayoutPrincipal, false);

                        String urlService = String.format("http://%s:%s/admh/rest/TServerMethods1/Consultar_Complemento_Produto/%s/%s/%s/%s/%s",
                                Utils.getPreferences(context, "admh_rede", "host", ""),
                                Utils.getPreferences(context, "admh_rede", "porta", ""),
                                Utils.getPreferences(context, "admh_rede", "integrador", ""),
                                Uri.encode(Utils.getPreferences(context, "admh_rede", "chave", "")),
                                Utils.getPreferences(context, "admh_login", "id_usuario", ""),
                                Uri.encode(Utils.getPreferences(context, "admh_login", "senha_usuario", "")),
                                produtoCompleto.getCodigoProduto());

                        AtualizarComplementoTask atualizarComplementoTask = new AtualizarComplementoTask(urlService);
                        atualizarComplementoTask.execute();
                    }
                } catch (JSONException e) {
                    Utils.message(context, "Falha ao realizar tarefa 1.");
                }
            else
                Utils.message(context, "Falha ao realizar tarefa 2.");

            super.onPostExecute(objeto);
        }
    }

    /**
     * Same flow as ExcluirComplementoTask for an added complement. The free text is not cleared,
     * but the refresh that follows reselects the tile, so the text that matches the new list entry
     * gets marked and leaves the field.
     */
    private class AdicionarComplementoTask extends AsyncTask<Void, Boolean, JSONObject> {

        String url;

        public AdicionarComplementoTask(String url) {
            this.url = url;
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {

            JSONObject objeto = null;
            try {
                String resultado = Utils.loadData(url, "GET");

                if (resultado != null && resultado.length() > 0)
                    objeto = new JSONObject(resultado);

            } catch (Exception e) {
            }


            return objeto;
        }

        @Override
        protected void onPostExecute(JSONObject objeto) {
            Utils.enableComponentes(linearLayoutPrincipal, true);

            if (!this.isCancelled() && objeto != null)
                try {
                    if (objeto.getJSONArray("result").getJSONObject(0).getString("STATUS").equalsIgnoreCase("S")) {

                        Utils.message(context, objeto.getJSONArray("result").getJSONObject(0).getString("MSG"));
                        Utils.enableComponentes(linearLayoutPrincipal, false);

                        String urlService = String.format("http://%s:%s/admh/rest/TServerMethods1/Consultar_Complemento_Produto/%s/%s/%s/%s/%s",
                                Utils.getPreferences(context, "admh_rede", "host", ""),
                                Utils.getPreferences(context, "admh_rede", "porta", ""),
                                Utils.getPreferences(context, "admh_rede", "integrador", ""),
                                Uri.encode(Utils.getPreferences(context, "admh_rede", "chave", "")),
                                Utils.getPreferences(context, "admh_login", "id_usuario", ""),
                                Uri.encode(Utils.getPreferences(context, "admh_login", "senha_usuario", "")),
                                produtoCompleto.getCodigoProduto());

                        AtualizarComplementoTask atualizarComplementoTask = new AtualizarComplementoTask(urlService);
                        atualizarComplementoTask.execute();
                    }
                } catch (JSONException e) {
                    Utils.message(context, "Falha ao realizar tarefa 1.");
                }
            else
                Utils.message(context, "Falha ao realizar tarefa 2.");

            super.onPostExecute(objeto);
        }
    }

    /**
     * Fetches the product's current complements from the server and stores them in the local
     * product record, storing an empty string when CONTEUDO has no COMPLEMENTO key.
     */
    private class AtualizarComplementoTask extends AsyncTask<Void, Boolean, JSONObject> {

        String url;

        public AtualizarComplementoTask(String url) {
            this.url = url;
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {

            JSONObject objeto = null;
            try {
                String resultado = Utils.loadData(url, "GET");

                if (resultado != null && resultado.length() > 0)
                    objeto = new JSONObject(resultado);

            } catch (Exception e) {
            }


            return objeto;
        }

        @Override
        protected void onPostExecute(JSONObject objeto) {
            Utils.enableComponentes(linearLayoutPrincipal, true);

            if (!this.isCancelled() && objeto != null)
                try {
                    if (objeto.getJSONArray("result").getJSONObject(0).getString("STATUS").equalsIgnoreCase("S")) {

                        if (objeto.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("COMPLEMENTO"))
                            produtoDAO.update(produtoCompleto.getCodigoProduto(), objeto.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getString("COMPLEMENTO"));
                        else
                            produtoDAO.update(produtoCompleto.getCodigoProduto(), "");

                        // Reloading from the database resets every mark, so the selected tile is
                        // selected again to restore its marks and edit fields.
                        carregaComplementosBanco();
                        selecionaProduto(listProdutosAdapter2.positionSelectItem());
                        listComplementosAdapter2.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    Utils.message(context, "Falha ao realizar tarefa 1.");
                }
            else
                Utils.message(context, "Falha ao realizar tarefa 2.");

            super.onPostExecute(objeto);
        }
    }
}
