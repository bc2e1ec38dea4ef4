/*
 * Lets the user edit a pending entry for one product before it is posted, and returns the result
 * to the screen that started it. The entry arrives in the intent extras as grouped lines
 * (EditarProdutoItem), and each line is expanded into single units (ProdutoItemLancamento) shown
 * in a horizontal strip. Beside the strip is a list of complements (ProdutoItem) with a
 * per-complement count. Complements come from the local product table as a pipe-separated string,
 * plus any complements already used by the units, and the server can include, exclude or reload
 * them through two AsyncTasks that disable the main layout while they run. On OK the units are
 * regrouped into lines with quantity and total and sent back, while Cancel and Back send an empty
 * list with "update" false. The default controle is kept in preferences and shared by the header
 * label, the dialog and every new unit.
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
import android.text.InputFilter;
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
import br.com.wellafen.app.admh_android_phone.adapter.ListComplementosAdapter;
import br.com.wellafen.app.admh_android_phone.adapter.ListProdutosAdapter;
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
 * Acts as its own click listener for the header buttons and editor, as the item-click listener for
 * both lists, and as the callback target for the complement rows' plus, minus and database
 * toggles.
 */
public class NovaLancamentosActivity extends AppCompatActivity implements View.OnClickListener,
                                                                          AdapterView.OnItemClickListener,
                                                                          ListComplementosAdapter.AdapterCallback {

    private static final String TAG = NovaLancamentosActivity.class.getSimpleName();

    private Activity activity;
    private Context context;
    private ProdutoDAO produtoDAO;
    private TextView textViewInfo;
    private ImageView imageViewOk;
    private ImageView imageViewCancelar;
    private LinearLayout linearLayoutPrincipal;
    private LinearLayout linearLayoutDescription;
    private TextView textViewDescricao;
    private TextView textViewX;
    private LinearLayout linearLayoutEditar;
    private LinearLayout linearLayoutExcluirTodos;
    private TextView textViewQuantidade;
    private LinearLayout linearLayoutEditarComplemento;
    private EditText editTextComplemento;
    private EditText editTextControle;
    private LinearLayout linearLayoutAtualizarComplemento;
    private LinearLayout linearLayoutConfirmarComplemento;
    private LinearLayout linearLayoutCancelarComplemento;
    private TwoWayView twoWayViewProdutos;
    private ListProdutosAdapter listProdutosAdapter;
    /**
     * Index into listProdutosAdapter of the unit being edited; -1 means no unit is selected. Every
     * path that opens the editor first turns -1 into 0, so the editor always reads a real unit.
     */
    private int produtoSelecionado = -1;
    private ListView listViewComplementos;
    private ListComplementosAdapter listComplementosAdapter;
    private ProdutoCompleto produtoCompleto;
    /**
     * Grouped lines received from the caller; it can be null when the extra is absent, in which
     * case carregaProdutosPendentes does nothing.
     */
    private List<EditarProdutoItem> editarProdutoItemList;
    /**
     * Backing list handed to listProdutosAdapter; holds one entry per unit, so its size is the
     * quantity shown next to the product.
     */
    private List<ProdutoItemLancamento> produtoItemLancamentoList;
    private LinearLayout linearLayoutControlePadrao;
    private TextView textViewControlePadrao;
    private Dialog dialogAlterarControle;
    private EditText editTextDialogControle;
    /**
     * Scratch list rebuilt by carregaComplementosBanco: a default ProdutoItem at the head, then
     * one selected item per stored complement.
     */
    private List<ProdutoItem> complementoItemList;
    /**
     * Row of the complement whose database status was last sent to the server by
     * onMethodCallbackEditarBanco.
     */
    private int positionComplemento = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lancamentos_nova);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(getLayoutInflater().inflate(R.layout.actionbar_with_menu,null));
        Drawable drawable = getResources().getDrawable(R.drawable.ic_menu);
        drawable.setColorFilter(Utils.DEFAULT_COLLOR_ICON_FONT_ACTION_BAR, PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(drawable);
        // Pan rather than resize when the keyboard opens, and keep the keyboard hidden on entry
        // even though the screen holds EditTexts.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.activity = this;
        this.context = this.getApplicationContext();
        this.produtoDAO = new ProdutoDAO(this);
        this.textViewInfo = findViewById(R.id.textViewInfo);
        // The dialog's listeners read textViewControlePadrao only when clicked, so building the
        // dialog before that view is looked up is fine.
        preparaDialogAlterarControle();
        this.textViewDescricao = findViewById(R.id.textViewDescricao);
        this.textViewQuantidade = findViewById(R.id.textViewQuantidade);
        this.textViewX = findViewById(R.id.textViewX);
        this.textViewControlePadrao = findViewById(R.id.textViewControlePadrao);
        // The label shows "c" followed by the stored default controle, or "c0" when none has been
        // saved yet.
        this.textViewControlePadrao.setText("c"+Utils.getPreferences(this.context,"admh_lancamento","controle_padrao","0"));
        this.imageViewOk = findViewById(R.id.imageViewOk);
        this.imageViewOk.setOnClickListener(this);
        this.imageViewCancelar = findViewById(R.id.imageViewCancelar);
        this.imageViewCancelar.setOnClickListener(this);
        this.linearLayoutPrincipal = findViewById(R.id.linearLayoutPrincipal);
        this.linearLayoutDescription = findViewById(R.id.linearLayoutDescription);
        this.linearLayoutControlePadrao = findViewById(R.id.linearLayoutControlePadrao);
        this.linearLayoutControlePadrao.setOnClickListener(this);
        this.linearLayoutEditar = findViewById(R.id.linearLayoutEditar);
        this.linearLayoutEditar.setOnClickListener(this);
        this.linearLayoutExcluirTodos = findViewById(R.id.linearLayoutExcluirTodos);
        this.linearLayoutExcluirTodos.setOnClickListener(this);
        this.linearLayoutEditarComplemento = findViewById(R.id.linearLayoutEditarComplemento);
        this.linearLayoutAtualizarComplemento = findViewById(R.id.linearLayoutAtualizarComplemento);
        this.linearLayoutAtualizarComplemento.setOnClickListener(this);
        this.linearLayoutConfirmarComplemento = findViewById(R.id.linearLayoutConfirmarComplemento);
        this.linearLayoutConfirmarComplemento.setOnClickListener(this);
        this.linearLayoutCancelarComplemento = findViewById(R.id.linearLayoutCancelarComplemento);
        this.linearLayoutCancelarComplemento.setOnClickListener(this);
        this.editTextComplemento = findViewById(R.id.editTextComplemento);
        this.editTextComplemento.setOnClickListener(this);
        // Complement text is forced to upper case, so complements typed here match stored ones
        // regardless of how the user types them.
        this.editTextComplemento.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        this.editTextControle= findViewById(R.id.editTextControle);
        this.editTextControle.setOnClickListener(this);
        // The caller must supply extras containing "produtoCompleto"; the product code, PDV,
        // colours and unit value all come from it.
        Bundle bundle = getIntent().getExtras();
        this.produtoCompleto = bundle.getParcelable("produtoCompleto");
        this.editarProdutoItemList = bundle.getParcelableArrayList("listaProdutosPendentes");
        this.listViewComplementos = findViewById(R.id.listViewComplementos);
        // Starts with no data; carregaComplementosBanco fills it below.
        this.listComplementosAdapter = new ListComplementosAdapter(this.context, this,null);
        this.listViewComplementos.setAdapter(this.listComplementosAdapter);
        this.listViewComplementos.setOnItemClickListener(this);
        registerForContextMenu(this.listViewComplementos);
        this.twoWayViewProdutos = findViewById(R.id.twoWayViewProdutos);
        this.produtoItemLancamentoList = new ArrayList<>();
        this.listProdutosAdapter = new ListProdutosAdapter(this.context, produtoItemLancamentoList);
        this.twoWayViewProdutos.setAdapter(this.listProdutosAdapter);
        this.twoWayViewProdutos.setOnItemClickListener(this);
        this.twoWayViewProdutos.setItemMargin(6);
        // Both lists register for context menus, but this class defines no context-menu handlers
        // of its own.
        registerForContextMenu(this.twoWayViewProdutos);
        // Order matters: units are loaded first, then stored complements (which reset the scratch
        // list), then complements used by units that are not yet listed, and finally counts.
        // Counting before both complement sources are in the adapter would leave some units
        // uncounted.
        carregaProdutosPendentes();
        carregaComplementosBanco();
        carregaComplementosTemporarios();
        atualizaQuantidadeComplementos();
    }

    /**
     * Builds the default-controle dialog once and reuses it; its buttons hide rather than dismiss
     * it, so alterarControle can show it again with its views intact.
     */
    void preparaDialogAlterarControle() {
        this.dialogAlterarControle = new Dialog(this);
        this.dialogAlterarControle.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialogAlterarControle.setContentView(R.layout.dialog_alterar_controle);
        // Not cancelable, so Back or an outside tap cannot close it; only the OK and Cancel icons
        // can.
        this.dialogAlterarControle.setCancelable(false);
        this.editTextDialogControle = this.dialogAlterarControle.findViewById(R.id.editTextDialogControle);
        ImageView imageViewOk = this.dialogAlterarControle.findViewById(R.id.imageViewOk);
        imageViewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty value is rejected with a message and the dialog stays open; any
                // non-empty text is saved as the new default and shown as "c" plus the text.
                if(!editTextDialogControle.getText().toString().equalsIgnoreCase("")) {
                    textViewControlePadrao.setText("c"+editTextDialogControle.getText().toString());
                    Utils.setPreferences(context,"admh_lancamento","controle_padrao",editTextDialogControle.getText().toString());
                    dialogAlterarControle.hide();
                }
                else {
                    Utils.message(context,"Informe o valor do controle!");
                }
            }
        });
        ImageView imageViewCancelar = this.dialogAlterarControle.findViewById(R.id.imageViewCancelar);
        imageViewCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogAlterarControle.hide();
            }
        });
        ImageView imageViewZerar = this.dialogAlterarControle.findViewById(R.id.imageViewZerar);
        imageViewZerar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only fills the field with "0"; nothing is saved until OK is pressed.
                editTextDialogControle.setText("0");
            }
        });
    }

    /**
     * Pre-fills the dialog with the saved default, places the cursor at its end and forces the
     * keyboard open, because the window was set to keep the keyboard hidden.
     */
    void alterarControle() {
        this.editTextDialogControle.setText(Utils.getPreferences(this.context,"admh_lancamento","controle_padrao","0"));
        this.editTextDialogControle.setSelection(this.editTextDialogControle.getText().length());
        this.editTextDialogControle.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        this.dialogAlterarControle.show();
    }

    /**
     * Expands each grouped line into one unit per quantity. The quantity string may use a comma
     * decimal, which is replaced by a dot before parsing, and the loop runs while i is below that
     * value, so "3" gives 3 units and "2,5" gives 3 (i = 0, 1, 2).
     */
    void carregaProdutosPendentes() {
        int i;
        ProdutoItemLancamento item;

        if (this.editarProdutoItemList != null) {
            if (this.editarProdutoItemList.size() > 0) {
                for (EditarProdutoItem editarProdutoItem : this.editarProdutoItemList) {
                    // The quantity is parsed again on every pass of the loop; a non-numeric
                    // quantity throws here, outside the inner try.
                    for (i=0;i<Double.valueOf(editarProdutoItem.getQuantidade().replace(",","."));i++) {
                        try {
                            item = new ProdutoItemLancamento();
                            item.setControle(editarProdutoItem.getControle());
                            item.setPdv(editarProdutoItem.getPdv());
                            // Positions number units across all lines in insertion order: two
                            // lines of 2 and 1 give positions 1, 2, 3.
                            item.setPosicao(String.valueOf(this.listProdutosAdapter.getCount() + 1));
                            item.setComplemento(editarProdutoItem.getObservacoes());
                            // Colours come from the product, not the line, so every unit in the
                            // strip looks the same.
                            item.setCorFundo(produtoCompleto.getCorFundo());
                            item.setCorDescricao(produtoCompleto.getCorDescricao());
                        } catch (Exception e) {
                            // If building the unit throws, a null is still added, keeping the
                            // count equal to the requested quantity.
                            item = null;
                        }
                        this.textViewQuantidade.setText(String.valueOf(this.listProdutosAdapter.getCount() + 1));
                        this.listProdutosAdapter.add(item);
                    }
                }
            }
            // After the loop the badge shows the final adapter count and is made visible whenever
            // the extra was present, even with an empty list.
            this.textViewQuantidade.setText(String.valueOf(this.listProdutosAdapter.getCount()));
            this.textViewQuantidade.setVisibility(LinearLayout.VISIBLE);
            this.listProdutosAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the product from the local table by its code, shows its description and loads its
     * stored complements into the complement list as selected rows.
     */
    void carregaComplementosBanco() {
        Produto produto = this.produtoDAO.buscarProduto(this.produtoCompleto.getCodigoProduto());
        this.textViewDescricao.setText(produto.getDescricao().toString());
        if (this.complementoItemList == null) {
            this.complementoItemList = new ArrayList<>();
        }
        this.complementoItemList.clear();
        try {
            // The first row is always a default ProdutoItem; carregaComplementosTemporarios uses a
            // count of exactly 1 to detect a product with no stored complements.
            this.complementoItemList.add(new ProdutoItem());
        }
        catch (JSONException ex) {}
        if (!produto.getComplemento().equalsIgnoreCase("")) {
            // The separator is escaped because split takes a regex and a bare "|" would match the
            // empty string. Empty segments are skipped, so "A||B" yields rows A and B.
            for (int i = 0; i<produto.getComplemento().split("\\|").length; i++) {
                try {
                    if (!produto.getComplemento().split("\\|")[i].equalsIgnoreCase("")) {
                        ProdutoItem produtoItem = new ProdutoItem();
                        produtoItem.setSelected(true);
                        produtoItem.setComplemento(produto.getComplemento().split("\\|")[i]);
                        this.complementoItemList.add(produtoItem);
                    }
                }
                catch (JSONException ex) {}
            }
        }
        this.listComplementosAdapter.addAll(this.complementoItemList);
        this.listComplementosAdapter.notifyDataSetChanged();
    }

    /**
     * Reconciles the complement list with the product table after the server has rewritten it.
     * Stored complements missing from the list are appended as selected rows, then every row's
     * selected flag is set to whether its text matches a stored complement, ignoring case. Rows
     * that exist only because units use them are kept but unselected. An empty stored string
     * clears every selection.
     */
    void atualizaStatusComplementosBanco() {
        Produto produto = this.produtoDAO.buscarProduto(this.produtoCompleto.getCodigoProduto());
        if (!produto.getComplemento().equalsIgnoreCase("")) {
            for (int i=0;i<produto.getComplemento().split("\\|").length;i++) {
                try {
                    if (!this.listComplementosAdapter.contemComplemento(produto.getComplemento().split("\\|")[i])) {
                        if (!produto.getComplemento().split("\\|")[i].equalsIgnoreCase("")) {
                            ProdutoItem produtoItem = new ProdutoItem();
                            produtoItem.setSelected(true);
                            produtoItem.setComplemento(produto.getComplemento().split("\\|")[i]);
                            this.listComplementosAdapter.add(produtoItem);
                        }
                    }
                }
                catch (JSONException ex) {}
            }
            // Example: stored "A|B" and rows [default, A, X] become [default, A, X, B] after the
            // loop above; here A and B end up selected and X does not.
            for (int i=0;i<this.listComplementosAdapter.getCount();i++) {
                this.listComplementosAdapter.getItem(i).setSelected(false);
                for (String complemento : produto.getComplemento().split("\\|")) {
                    if (this.listComplementosAdapter.getItem(i).getComplemento().equalsIgnoreCase(complemento)) {
                        this.listComplementosAdapter.getItem(i).setSelected(true);
                        break;
                    }
                }
            }
        }
        else {
            for (int i=0;i<this.listComplementosAdapter.getCount();i++) {
                this.listComplementosAdapter.getItem(i).setSelected(false);
            }
        }
        this.listComplementosAdapter.notifyDataSetChanged();
    }

    /**
     * Adds a row, with count "0", for each complement used by a unit but not already in the list;
     * counts are filled later by atualizaQuantidadeComplementos.
     */
    void carregaComplementosTemporarios() {
        ProdutoItemLancamento item;

        if (this.listProdutosAdapter!=null) {
            if (this.listProdutosAdapter.getCount()>0) {
                for (ProdutoItemLancamento produtoItemLancamento : this.listProdutosAdapter.getData()) {
                    if (!this.listComplementosAdapter.contemComplemento(produtoItemLancamento.getComplemento())) {
                        try {
                            ProdutoItem produtoItem = new ProdutoItem();
                            produtoItem.setComplemento(produtoItemLancamento.getComplemento());
                            produtoItem.setQuantidade("0");
                            this.listComplementosAdapter.add(produtoItem);
                        }
                        catch (JSONException ex) {}
                    }
                }
                this.listComplementosAdapter.notifyDataSetChanged();
            }
        }
        // With no units and only the default row listed, the product has no stored complements.
        // One unit is created with the default controle and an empty complement, and the editor is
        // opened on it so the user can start right away. With no units but some complements, the
        // badge and "x" are hidden instead.
        if (this.listProdutosAdapter.getCount()==0) {
            if (this.listComplementosAdapter.getCount()==1) {
                try {
                    item = new ProdutoItemLancamento();
                    // New units take the PDV from the product, whereas units loaded from the
                    // caller keep the PDV of their own line.
                    item.setControle(Utils.getPreferences(this.context,"admh_lancamento","controle_padrao","0"));
                    item.setPdv(produtoCompleto.getCodigoPdv());
                    item.setPosicao("1");
                    item.setComplemento("");
                    item.setCorFundo(produtoCompleto.getCorFundo());
                    item.setCorDescricao(produtoCompleto.getCorDescricao());
                }
                catch (Exception e) {
                    item = null;
                }
                this.textViewQuantidade.setText("1");
                this.listProdutosAdapter.add(item);
                this.listProdutosAdapter.notifyDataSetChanged();
                if (this.linearLayoutEditarComplemento.getVisibility()==LinearLayout.GONE) {
                    if (this.produtoSelecionado==-1) {
                        this.produtoSelecionado=0;
                        this.listProdutosAdapter.getItem(this.produtoSelecionado).setSelected(true);
                        this.listProdutosAdapter.notifyDataSetChanged();
                    }
                    this.linearLayoutEditarComplemento.setVisibility(LinearLayout.VISIBLE);
                    this.listComplementosAdapter.editComplementos(true);
                    this.editTextComplemento.setText(this.listProdutosAdapter.getItem(this.produtoSelecionado).getComplemento());
                    this.editTextControle.setText(this.listProdutosAdapter.getItem(this.produtoSelecionado).getControle());
                }
            }
            else {
                this.textViewQuantidade.setVisibility(LinearLayout.INVISIBLE);
                this.textViewX.setVisibility(LinearLayout.INVISIBLE);
            }
        }
    }

    /**
     * Adds one to the count of the first complement row whose text equals each unit's complement,
     * ignoring case. Units [A, A, B] raise row A by 2 and row B by 1. Counts are stored as strings
     * and must parse as integers; break stops a second matching row from being counted twice.
     */
    void atualizaQuantidadeComplementos() {
        if (this.listProdutosAdapter!=null) {
            if (this.listProdutosAdapter.getCount()>0) {
                for (ProdutoItemLancamento produtoItemLancamento : this.listProdutosAdapter.getData()) {
                    for (int x=0;x<this.listComplementosAdapter.getCount();x++) {
                        if (produtoItemLancamento.getComplemento().equalsIgnoreCase(this.listComplementosAdapter.getItem(x).getComplemento())) {
                            this.listComplementosAdapter.getItem(x).setQuantidade(String.valueOf(Integer.valueOf(this.listComplementosAdapter.getItem(x).getQuantidade()) + 1));
                            break;
                        }
                    }
                }
                this.listComplementosAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Header text: just the user name when no company name is stored, otherwise "company |
     * automated PDV description | user name".
     */
    void carregaInformacoes() {
        if (Utils.getPreferences(this.context,"admh","razao_social","").equalsIgnoreCase("")) {
            this.textViewInfo.setText(Utils.getPreferences(this.context,"admh_login","nome_usuario",""));
        }
        else {
            this.textViewInfo.setText(Utils.getPreferences(this.context,"admh","razao_social","")+" | "+Utils.getPreferences(this.context,"admh_login","pdv_automatizado_desc","")+" | "+Utils.getPreferences(this.context,"admh_login","nome_usuario",""));
        }
    }

    /**
     * Colours are applied in code from Utils constants rather than from the layout, and are
     * reapplied whenever the screen comes back.
     */
    private void configuraAparencia() {
        this.linearLayoutDescription.setBackgroundColor(Utils.DEFAULT_COLLOR_RODAPE);
        this.textViewInfo.setTextColor(Utils.DEFAULT_COLLOR_BACKGROUND);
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

    /**
     * Dismissing the dialog before the activity goes away keeps its window from outliving the
     * activity.
     */
    @Override
    protected void onDestroy() {
        if (this.dialogAlterarControle != null) {
            this.dialogAlterarControle.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        Bundle bundle;
        Intent intent;
        switch (view.getId()) {
            // Confirms the edit: the pending quantity becomes the number of units, and the units
            // are regrouped by preparaListaPreLancamento into the list returned under
            // "listaProdutosPendentes", with "update" true.
            case R.id.imageViewOk:
                try {
                    bundle = new Bundle();
                    bundle.putBoolean("update", true);
                    produtoCompleto.setQuantidadePendente(Double.valueOf(String.valueOf(this.listProdutosAdapter.getCount())));
                    bundle.putParcelable("produtoCompleto", this.produtoCompleto);
                    // The cast holds because preparaListaPreLancamento builds its result as an
                    // ArrayList.
                    bundle.putParcelableArrayList("listaProdutosPendentes", (ArrayList<? extends Parcelable>) preparaListaPreLancamento());
                    intent = new Intent();
                    intent.putExtras(bundle);
                    this.activity.setResult(RESULT_OK, intent);
                    this.activity.finish();
                }
                catch (Exception e) {
                    Utils.message(this.context,"onClick: Ok");
                }
                break;
            // Also returns RESULT_OK; the caller tells a cancel from a confirm only by "update"
            // false and the empty list.
            case R.id.imageViewCancelar:
                try {
                    bundle = new Bundle();
                    bundle.putBoolean("update", false);
                    bundle.putParcelable("produtoCompleto", this.produtoCompleto);
                    bundle.putParcelableArrayList("listaProdutosPendentes", new ArrayList<EditarProdutoItem>());
                    intent = new Intent();
                    intent.putExtras(bundle);
                    this.activity.setResult(RESULT_OK, intent);
                    this.activity.finish();
                }
                catch (Exception e) {
                    Utils.message(this.context,"onClick: Cancelar");
                }
                break;
            case R.id.linearLayoutControlePadrao:
                try {
                    alterarControle();
                }
                catch (Exception e) {
                    Utils.message(this.context,"onClick: Controle Padrão");
                }
                break;
            // Toggles the editor panel, and only when there is at least one unit. Opening selects
            // the first unit if none is selected and loads its complement and controle into the
            // fields. Closing takes the complement rows out of edit mode.
            case R.id.linearLayoutEditar:
                try {
                    if (this.listProdutosAdapter.getCount() > 0) {
                        if (this.linearLayoutEditarComplemento.getVisibility() == LinearLayout.GONE) {
                            if (this.produtoSelecionado==-1) {
                                this.produtoSelecionado=0;
                                this.listProdutosAdapter.getItem(this.produtoSelecionado).setSelected(true);
                                this.listProdutosAdapter.notifyDataSetChanged();
                            }
                            this.linearLayoutEditarComplemento.setVisibility(LinearLayout.VISIBLE);
                            this.listComplementosAdapter.editComplementos(true);
                            this.editTextComplemento.setText(this.listProdutosAdapter.getItem(this.produtoSelecionado).getComplemento());
                            this.editTextControle.setText(this.listProdutosAdapter.getItem(this.produtoSelecionado).getControle());
                        }
                        else {
                            this.linearLayoutEditarComplemento.setVisibility(LinearLayout.GONE);
                            this.listComplementosAdapter.editComplementos(false);
                        }
                    }
                }
                catch (Exception e) {
                    Utils.message(this.context,"onClick: Editar");
                }
                break;
            // Removes every unit and zeroes the complement counts through limparQuantidades, but
            // keeps the complement rows. The selection is reset to -1, and the editor is closed
            // because it would otherwise point at a unit that no longer exists.
            case R.id.linearLayoutExcluirTodos:
                try {
                    this.textViewQuantidade.setText("0");
                    this.textViewQuantidade.setVisibility(LinearLayout.INVISIBLE);
                    this.textViewX.setVisibility(LinearLayout.INVISIBLE);
                    this.listProdutosAdapter.clear();
                    this.produtoSelecionado = -1;
                    this.listProdutosAdapter.notifyDataSetChanged();
                    this.listComplementosAdapter.limparQuantidades();
                    this.listComplementosAdapter.notifyDataSetChanged();
                    if (this.linearLayoutEditarComplemento.getVisibility()==LinearLayout.VISIBLE) {
                        this.linearLayoutEditarComplemento.setVisibility(LinearLayout.GONE);
                        this.listComplementosAdapter.editComplementos(false);
                    }
                }
                catch (Exception e) {
                    Utils.message(this.context,"onClick: Excluir Todos");
                }
                break;
            // Reloads this product's complements from the server. The URL carries host, port,
            // integrador, the URI-encoded chave, the user id, the URI-encoded password and the
            // product code as path segments. The main layout stays disabled until
            // AtualizarComplementoTask re-enables it in onPostExecute.
            case R.id.linearLayoutAtualizarComplemento:
                try {
                    Utils.enableComponentes(linearLayoutPrincipal, false);
                    String url = String.format("http://%s:%s/admh/rest/TServerMethods1/Consultar_Complemento_Produto/%s/%s/%s/%s/%s",
                            Utils.getPreferences(this.context,"admh_rede","host", ""),
                            Utils.getPreferences(this.context,"admh_rede","porta", ""),
                            Utils.getPreferences(this.context,"admh_rede","integrador", ""),
                            Uri.encode(Utils.getPreferences(this.context,"admh_rede","chave", "")),
                            Utils.getPreferences(this.context,"admh_login","id_usuario",""),
                            Uri.encode(Utils.getPreferences(this.context,"admh_login","senha_usuario","")),
                            this.produtoCompleto.getCodigoProduto());
                    new AtualizarComplementoTask(url).execute();
                }
                catch (Exception e) {
                    Utils.message(this.context,"onClick: Atualizar complemento");
                }
                break;
            // Applies the editor fields to the selected unit. A controle is required, and a
            // replacement unit is built that keeps the selected unit's PDV and position. One count
            // then moves from the unit's old complement to the new one, with a new row at count
            // "1" when the new text is not listed yet. The controle entered also becomes the saved
            // default.
            case R.id.linearLayoutConfirmarComplemento:
                try {
                    if (!this.editTextControle.getText().toString().equalsIgnoreCase("")) {
                        ProdutoItemLancamento item ;
                        try {
                            item = new ProdutoItemLancamento();
                            item.setControle(this.editTextControle.getText().toString());
                            item.setPdv(this.listProdutosAdapter.getItem(this.produtoSelecionado).getPdv());
                            item.setPosicao(this.listProdutosAdapter.getItem(this.produtoSelecionado).getPosicao());
                            item.setComplemento(this.editTextComplemento.getText().toString());
                            item.setCorFundo(this.produtoCompleto.getCorFundo());
                            item.setCorDescricao(this.produtoCompleto.getCorDescricao());
                            item.setSelected(true);
                        } catch (JSONException ex) {
                            item = null;
                        }
                        // Decrementing the old complement before adding to the new one keeps the
                        // total of counts equal to the number of units, even when old and new are
                        // the same text.
                        this.listComplementosAdapter.decrementarComplemento(this.listProdutosAdapter.getItem(this.produtoSelecionado).getComplemento());
                        if (this.listComplementosAdapter.contemComplemento(this.editTextComplemento.getText().toString()))
                            this.listComplementosAdapter.somarComplemento(this.editTextComplemento.getText().toString());
                        else {
                            ProdutoItem produtoItem = new ProdutoItem();
                            produtoItem.setComplemento(this.editTextComplemento.getText().toString());
                            produtoItem.setQuantidade("1");
                            this.listComplementosAdapter.add(produtoItem);
                        }
                        this.listComplementosAdapter.editComplementos(true);
                        this.listComplementosAdapter.notifyDataSetChanged();
                        // Replaces the unit at produtoSelecionado rather than appending, so the
                        // unit count and the positions stay the same.
                        this.listProdutosAdapter.updateItem(item, this.produtoSelecionado);
                        this.listProdutosAdapter.notifyDataSetChanged();
                        this.textViewControlePadrao.setText("c" + this.editTextControle.getText().toString());
                        Utils.setPreferences(this.context, "admh_lancamento", "controle_padrao", this.editTextControle.getText().toString());
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    else {
                        Utils.message(this.context,"Informe o controle para poder atualizar o item.");
                    }
                }
                catch (Exception e) {
                    Utils.message(this.context,"onClick: Confirmar complemento");
                }
                break;
            // Closes the editor without touching the selected unit; any text typed stays in the
            // fields until another unit is selected.
            case R.id.linearLayoutCancelarComplemento:
                try {
                    this.linearLayoutEditarComplemento.setVisibility(LinearLayout.GONE);
                    this.listComplementosAdapter.editComplementos(false);
                    this.listComplementosAdapter.notifyDataSetChanged();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                catch (Exception e) {
                    Utils.message(this.context,"onClick: Cancelar complemento");
                }
                break;
        }
    }

    /**
     * Returns the same result as the Cancel icon, so the hardware back button discards all edits.
     */
    @Override
    public void onBackPressed() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("update", false);
        bundle.putParcelable("produtoCompleto", this.produtoCompleto);
        bundle.putParcelableArrayList("listaProdutosPendentes", new ArrayList<EditarProdutoItem>());
        Intent intent = new Intent();
        intent.putExtras(bundle);
        this.activity.setResult(RESULT_OK, intent);
        this.activity.finish();
        super.onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            // Tapping a complement row only copies its text into the editor field; the unit
            // changes only when Confirm is pressed.
            case R.id.listViewComplementos:
                try {
                    if (this.listComplementosAdapter.getItem(position)!=null) {
                        this.editTextComplemento.setText(this.listComplementosAdapter.getItem(position).getComplemento());
                    }
                }
                catch (Exception e) {
                    Utils.message(this.context,"onItenClick: Complementos");
                }
                break;
            // Tapping a different unit makes it the only selected one and loads its complement and
            // controle into the editor fields; tapping the already selected unit does nothing.
            case R.id.twoWayViewProdutos:
                try {
                    if (this.produtoSelecionado!=position) {
                        this.produtoSelecionado = position;
                        this.listProdutosAdapter.selectUnselectAllItens(false);
                        this.listProdutosAdapter.getItem(position).setSelected(true);
                        this.listProdutosAdapter.notifyDataSetChanged();
                        this.editTextComplemento.setText(this.listProdutosAdapter.getItem(position).getComplemento().toString());
                        this.editTextControle.setText(this.listProdutosAdapter.getItem(position).getControle().toString());
                    }
                }
                catch (Exception e) {
                    Utils.message(this.context,"onItenClick: Itens");
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu, menu);
        MenuItem menuItemLogout = menu.findItem(R.id.ic_logout);
        menuItemLogout.setVisible(true).setIcon(R.drawable.ic_menu_logout).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        MenuItem menuItemHome = menu.findItem(R.id.ic_home);
        menuItemHome.setVisible(true).setIcon(R.drawable.ic_menu_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing login or home activity to the front and drops
     * the activities above it, instead of stacking a new copy; this screen then finishes itself.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.ic_logout:
                Intent loginActivity = new Intent(this.getApplicationContext(), LoginActivity.class);
                loginActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(loginActivity);
                finish();
                break;
            case R.id.ic_home:
                Intent homeActivity = new Intent(this.getApplicationContext(), HomeActivity.class);
                homeActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(homeActivity);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Regroups the units into lines for the caller. Units with the same complement, controle and
     * PDV, compared ignoring case, form one line with quantity equal to their count and total
     * equal to count times the unit value. Lines follow the order in which each group first
     * appears.
     */
    public List<EditarProdutoItem> preparaListaPreLancamento() {
        List<EditarProdutoItem> list = new ArrayList<>();
        List<EditarProdutoItem> list_ = new ArrayList<>();
        boolean avaliacao = false;

        // First pass: one line per unit with quantity "1" and the raw unit value as total, so a
        // group of one keeps the value string exactly as received.
        for (int x=0;x<this.listProdutosAdapter.getCount();x++) {
            EditarProdutoItem editarProdutoItem = new EditarProdutoItem();
            editarProdutoItem.setProdutoCompleto(this.produtoCompleto);
            editarProdutoItem.setQuantidade("1");
            editarProdutoItem.setControle(this.listProdutosAdapter.getItem(x).getControle());
            editarProdutoItem.setPdv(this.listProdutosAdapter.getItem(x).getPdv());
            editarProdutoItem.setObservacoes(this.listProdutosAdapter.getItem(x).getComplemento());
            editarProdutoItem.setValorTotal(this.produtoCompleto.getValor());
            list.add(editarProdutoItem);
        }

        // Second pass counts, for each line, how many lines match it, including itself. Units
        // [(A,c1,p1), (A,c1,p1), (B,c1,p1)] with value "10,50" give counts 2, 2, 1. The first line
        // gets quantity "2" and total 2 × 10.5 = 21.0 formatted with two decimals.
        for (int x=0;x<list.size();x++) {
            int controle = 0;
            for (int _x=0;_x<list.size();_x++) {
                if (list.get(x).getObservacoes().equalsIgnoreCase(list.get(_x).getObservacoes()) && list.get(x).getControle().equalsIgnoreCase(list.get(_x).getControle()) && list.get(x).getPdv().equalsIgnoreCase(list.get(_x).getPdv())) {
                    controle++;
                }
            }
            EditarProdutoItem editarProdutoItem = list.get(x);
            if (controle>1) {
                editarProdutoItem.setQuantidade(String.valueOf(controle));
                // The comma in the unit value is turned into a dot before parsing. String.format
                // without a Locale uses the device's default, so the total may come out as "21.00"
                // or "21,00".
                editarProdutoItem.setValorTotal(String.format("%.2f",(controle * Double.valueOf(this.produtoCompleto.getValor().replace(",",".")))));
            }
            // A line is added to the result only if no equal line is there yet, so later
            // duplicates, which carry the same quantity and total, are dropped.
            for (EditarProdutoItem editarProdutoItem_ : list_) {
                if (editarProdutoItem_.getObservacoes().equalsIgnoreCase(list.get(x).getObservacoes()) && editarProdutoItem_.getControle().equalsIgnoreCase(list.get(x).getControle()) && editarProdutoItem_.getPdv().equalsIgnoreCase(list.get(x).getPdv()) ) {
                    avaliacao = true;
                }
            }
            if (!avaliacao) {
                list_.add(list.get(x));
            }
            avaliacao = false;
        }
        return list_;
    }

    /**
     * Runs when a complement row's plus control is used. A new unit is appended with the default
     * controle, the product's PDV, the next position and that row's complement, and the row's
     * count goes up by one. The editor is closed, because selection and fields may no longer match
     * the list.
     */
    public void quantidadeSomar(ProdutoItem item, int position) {
        ProdutoItemLancamento produtoItemLancamento;
        try {
            produtoItemLancamento = new ProdutoItemLancamento();
            produtoItemLancamento.setControle(Utils.getPreferences(context,"admh_lancamento", "controle_padrao", "0"));
            produtoItemLancamento.setPdv(this.produtoCompleto.getCodigoPdv());
            produtoItemLancamento.setPosicao(String.valueOf(this.listProdutosAdapter.getCount()+1));
            produtoItemLancamento.setComplemento(item.getComplemento());
            produtoItemLancamento.setCorFundo(this.produtoCompleto.getCorFundo());
            produtoItemLancamento.setCorDescricao(this.produtoCompleto.getCorDescricao());
        }
        catch (Exception ex) {
            // If building the unit throws, a null is appended, so the badge and count still grow
            // by one.
            produtoItemLancamento = null;
        }
        this.linearLayoutEditarComplemento.setVisibility(LinearLayout.GONE);
        this.listComplementosAdapter.editComplementos(false);
        this.textViewQuantidade.setText(String.valueOf(this.listProdutosAdapter.getCount()+1));
        this.textViewQuantidade.setVisibility(LinearLayout.VISIBLE);
        this.textViewX.setVisibility(LinearLayout.VISIBLE);
        this.listComplementosAdapter.getItem(position).setQuantidade(String.valueOf(Integer.valueOf(this.listComplementosAdapter.getItem(position).getQuantidade()) + 1));
        this.listComplementosAdapter.notifyDataSetChanged();
        this.listProdutosAdapter.add(produtoItemLancamento);
        this.listProdutosAdapter.notifyDataSetChanged();
    }

    /**
     * Runs when a complement row's minus control is used, and does nothing while that row's count
     * is "0". Otherwise it removes one unit carrying that complement through the adapter, lowers
     * the row's count and renumbers positions with updatePositions. The badge and "x" are hidden
     * when the remaining count reaches 0.
     */
    public void quantidadeSubtrair(ProdutoItem item, int position) {
        if (!this.listComplementosAdapter.getItem(position).getQuantidade().equalsIgnoreCase("0")) {
            this.linearLayoutEditarComplemento.setVisibility(LinearLayout.GONE);
            this.listComplementosAdapter.editComplementos(false);
            // The badge is computed from the count before removal minus one, so it already shows
            // the value the list will have after remove below.
            this.textViewQuantidade.setText(String.valueOf(this.listProdutosAdapter.getCount() - 1));
            if (Integer.valueOf(this.textViewQuantidade.getText().toString()) > 0) {
                this.textViewQuantidade.setVisibility(LinearLayout.VISIBLE);
                this.textViewX.setVisibility(LinearLayout.VISIBLE);
            } else {
                this.textViewQuantidade.setVisibility(LinearLayout.INVISIBLE);
                this.textViewX.setVisibility(LinearLayout.INVISIBLE);
            }
            this.listComplementosAdapter.getItem(position).setQuantidade(String.valueOf(Integer.valueOf(this.listComplementosAdapter.getItem(position).getQuantidade()) - 1));
            this.listComplementosAdapter.notifyDataSetChanged();
            this.listProdutosAdapter.remove(item.getComplemento());
            this.listProdutosAdapter.updatePositions();
            // A selection that now lies past the end is cleared: with 3 units and
            // produtoSelecionado 2, removing one leaves a count of 2, and 2 ≥ 2 resets it to -1.
            if (this.produtoSelecionado >= this.listProdutosAdapter.getCount()) this.produtoSelecionado = -1;
            this.listProdutosAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMethodCallbackQuantidadeSomar(ProdutoItem item, int position) {
        quantidadeSomar(item, position);
    }

    @Override
    public void onMethodCallbackQuantidadeSubtrair(ProdutoItem item, int position) {
        quantidadeSubtrair(item, position);
    }

    /**
     * Asks the server to toggle whether a complement is stored for this product: a selected row,
     * already stored, is sent as "EXCLUIR" and an unselected one as "INCLUIR". The layout stays
     * disabled until the task, or the reload it chains, finishes.
     */
    @Override
    public void onMethodCallbackEditarBanco(ProdutoItem item, int position) {
        try {
            Utils.enableComponentes(this.linearLayoutPrincipal, false);
            JSONObject jsonComplemento = new JSONObject();
            String action = item.isSelected? "EXCLUIR":"INCLUIR";
            // The complement travels as JSON in a path segment. URLEncoder gives form encoding,
            // where a space becomes "+", so "+" is turned back into "%20": {"COMPLEMENTO":"SEM
            // SAL"} becomes %7B%22COMPLEMENTO%22%3A%22SEM%20SAL%22%7D.
            jsonComplemento.put("COMPLEMENTO",item.getComplemento().toString());
            String url = String.format("http://%s:%s/admh/rest/TServerMethods1/Editar_Complementos/%s/%s/%s/%s/%s/%s/%s",
                    Utils.getPreferences(this.context,"admh_rede","host",""), Utils.getPreferences(this.context,"admh_rede","porta",""),
                    Utils.getPreferences(this.context,"admh_rede","integrador", ""), Uri.encode(Utils.getPreferences(this.context,"admh_rede","chave", "")),
                    Utils.getPreferences(this.context,"admh_login","id_usuario",""), Uri.encode(Utils.getPreferences(this.context,"admh_login","senha_usuario","")),
                    this.produtoCompleto.getCodigoProduto(), action, URLEncoder.encode(jsonComplemento.toString(),"utf-8").replace("+","%20"));
            this.positionComplemento = position;
            new EditarComplementoTask(url).execute();
        }
        catch (Exception e) {
            Utils.message(this.context,"onClick: Adicionar complemento");
        }
    }

    /**
     * Fetches the product's complements from the server off the UI thread, then stores them in the
     * local table and reconciles the complement list on the UI thread.
     */
    private class AtualizarComplementoTask extends AsyncTask<Void, Boolean, JSONObject> {
        String url;

        public AtualizarComplementoTask(String url) {
            this.url = url;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject responseJsonObj = null;

            try {
                // Any failure (network, empty body or invalid JSON) leaves the result null, which
                // onPostExecute reports as "Falha ao realizar tarefa 2.".
                String data = Utils.loadData(this.url, "GET");
                if (data != null && data.length()>0) {
                    responseJsonObj = new JSONObject(data);
                }
            }
            catch (Exception e) {}

            return responseJsonObj;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // Re-enabled first, so the screen is usable again whatever the outcome.
            Utils.enableComponentes(linearLayoutPrincipal, true);
            if (!isCancelled() && result!=null) {
                try {
                    // Expects {"result":[{"STATUS":"S","CONTEUDO":{...}}]}. Any other status
                    // changes nothing and shows no message. A body of a different shape throws
                    // JSONException and shows "Falha ao realizar tarefa 1.".
                    if (result.getJSONArray("result").getJSONObject(0).getString("STATUS").equalsIgnoreCase("S")) {
                        if (result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").has("COMPLEMENTO"))  {
                            // A missing COMPLEMENTO key is stored as "", which
                            // atualizaStatusComplementosBanco treats as no stored complements and
                            // uses to clear every selection.
                            produtoDAO.update(produtoCompleto.getCodigoProduto(),result.getJSONArray("result").getJSONObject(0).getJSONObject("CONTEUDO").getString("COMPLEMENTO"));
                        }
                        else {
                            produtoDAO.update(produtoCompleto.getCodigoProduto(),"");
                        }
                        atualizaStatusComplementosBanco();
                        // Edit mode of the rows is set again to match the editor panel, since
                        // reconciling may have added rows.
                        if (linearLayoutEditarComplemento.getVisibility()==LinearLayout.VISIBLE) {
                            listComplementosAdapter.editComplementos(true);
                        }
                        else {
                            listComplementosAdapter.editComplementos(false);
                        }
                        listComplementosAdapter.notifyDataSetChanged();
                    }
                }
                catch (JSONException e) {
                    Utils.message(context, "Falha ao realizar tarefa 1.");
                }
            }
            else {
                Utils.message(context, "Falha ao realizar tarefa 2.");
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Sends the include or exclude request. On success it starts AtualizarComplementoTask, so the
     * local table and the list reflect the server's new state rather than a guess made on the
     * device.
     */
    private class EditarComplementoTask extends AsyncTask<Void, Boolean, JSONObject> {
        String url;

        public EditarComplementoTask(String url) {
            this.url = url;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject responseJsonObj = null;

            try {
                String data = Utils.loadData(this.url, "GET");
                if (data != null && data.length()>0) {
                    responseJsonObj = new JSONObject(data);
                }
            }
            catch (Exception e) {}

            return responseJsonObj;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            Utils.enableComponentes(linearLayoutPrincipal, true);
            if (!isCancelled() && result!=null) {
                try {
                    if (result.getJSONArray("result").getJSONObject(0).getString("STATUS").equalsIgnoreCase("S")) {
                        // Disabled again straight after the re-enable above, because the chained
                        // reload will re-enable it when it completes. With a status other than "S"
                        // the layout stays enabled and nothing is reloaded.
                        Utils.enableComponentes(linearLayoutPrincipal, false);
                        // Same reload URL as the Atualizar button, rebuilt from preferences at
                        // this moment, so a change to the network settings in between is picked
                        // up.
                        String urlAtualizarComplemento = String.format("http://%s:%s/admh/rest/TServerMethods1/Consultar_Complemento_Produto/%s/%s/%s/%s/%s",
                                Utils.getPreferences(context,"admh_rede","host", ""),
                                Utils.getPreferences(context,"admh_rede","porta", ""),
                                Utils.getPreferences(context,"admh_rede","integrador", ""),
                                Uri.encode(Utils.getPreferences(context,"admh_rede","chave", "")),
                                Utils.getPreferences(context,"admh_login","id_usuario",""),
                                Uri.encode(Utils.getPreferences(context,"admh_login","senha_usuario","")),
                                produtoCompleto.getCodigoProduto());
                        new AtualizarComplementoTask(urlAtualizarComplemento).execute();
                    }
                }
                catch (JSONException e) {
                    Utils.message(context, "Falha ao realizar tarefa 1.");
                }
            }
            else {
                Utils.message(context, "Falha ao realizar tarefa 2.");
            }
            super.onPostExecute(result);
        }
    }
}
