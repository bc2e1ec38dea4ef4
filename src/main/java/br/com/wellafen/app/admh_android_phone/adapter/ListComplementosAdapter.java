/*
 * Shows the complement items (ProdutoItem) of a product with a quantity per row. Each item's pdv
 * flag decides whether the row offers plus and minus controls or a single edit control. Quantities
 * live as strings on the items: somarComplemento, decrementarComplemento, limparQuantidades and
 * totalProdutos parse and rewrite them, and getView renders them. Row clicks are not acted on
 * here. The adapter reads the row position from the clicked view's tag and forwards the item to
 * the activity through AdapterCallback.
 */
package br.com.wellafen.app.admh_android_phone.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.activity.NovaLancamentosActivity;
import br.com.wellafen.app.admh_android_phone.model.ProdutoItem;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ListComplementosAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<ProdutoItem> list;
    private LayoutInflater inflater;
    /**
     * The activity given to the constructor, seen through the callback interface; every row click
     * is forwarded to it.
     */
    private AdapterCallback mAdapterCallback;

    public ListComplementosAdapter(Context context, NovaLancamentosActivity onClickListener, List<ProdutoItem> list) {
        this.context = context;
        this.list = list;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        try {
            // The cast happens once, so an activity that does not implement AdapterCallback fails
            // when the adapter is built, with an explicit message.
            this.mAdapterCallback = (ListComplementosAdapter.AdapterCallback) onClickListener;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }
    }

    public List<ProdutoItem> getData() {
        return list;
    }

    public void setData( List<ProdutoItem> list ) {
        this.list = list;
    }

    @Override
    public int getCount() {
        if ( list != null ) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public ProdutoItem getItem(int position) {
        // Guards only a null or empty list and a negative position.
        if (list != null && list.size() > 0 && position >= 0) {
            return list.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void add( ProdutoItem item ) {
        if (list == null) {
            list = new ArrayList<ProdutoItem>();
        }
        list.add(item);
    }

    public void updateItem(ProdutoItem item, int position) {
        if ( position < list.size() ) {
            list.set(position, item);
        }
    }

    /**
     * Sets every quantity to "0", which getView shows as an empty quantity field.
     */
    public void limparQuantidades() {
        if ( list != null ) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setQuantidade("0");
            }
        }
    }

    /**
     * true sets pdv to "1" on every item, which getView renders as edit mode; false sets "0" and
     * brings the plus and minus controls back. The change shows once rows are bound again.
     */
    public void editComplementos(boolean status) {
        if ( list != null ) {
            for (int i = 0; i < list.size(); i++) {
                if (status) {
                    list.get(i).setPdv("1");
                } else {
                    list.get(i).setPdv("0");
                }
            }
        }
    }

    /**
     * Adds one to the first item whose complemento matches ignoring case, so "2" becomes "3".
     * Later items with the same name are left untouched.
     */
    public void somarComplemento( String complemento ) {
        if ( list != null ) {
            for (int i = 0; i < list.size(); i++) {
                if ( list.get(i).getComplemento().equalsIgnoreCase(complemento) ) {
                    int quantidade = Integer.valueOf( list.get(i).getQuantidade() );
                    quantidade += 1;
                    list.get(i).setQuantidade( String.valueOf(quantidade) );
                    break;
                }
            }
        }
    }

    /**
     * Subtracts one from the first case-insensitive match in the same way; "1" becomes "0", which
     * then displays as blank.
     */
    public void decrementarComplemento( String complemento ) {
        if ( list != null ) {
            for (int i = 0; i < list.size(); i++) {
                if ( list.get(i).getComplemento().equalsIgnoreCase(complemento) ) {
                    int quantidade = Integer.valueOf( list.get(i).getQuantidade() );
                    quantidade -= 1;
                    list.get(i).setQuantidade( String.valueOf(quantidade) );
                    break;
                }
            }
        }
    }

    /**
     * Case-insensitive membership test on complemento that stops at the first match; a null list
     * gives false.
     */
    public boolean contemComplemento( String complemento ) {
        boolean contem = false;
        if ( list != null ) {
            for (int i = 0; i < list.size(); i++) {
                if ( list.get(i).getComplemento().equalsIgnoreCase(complemento) ) {
                    contem = true;
                    break;
                }
            }
        }
        return contem;
    }

    public void clear() {
        if (list != null) {
            list.clear();
        }
    }

    public void addAll(List<ProdutoItem> listToAdd) {
        if (list == null) {
            this.list = new ArrayList<ProdutoItem>();
        }
        this.list.addAll(listToAdd);
    }

    /**
     * Método responsavel por somar as quantidades dos produtos na lista.
     * @return String com o total de produtos na lista
     */
    public String totalProdutos() {

        int soma = 0;

        if ( list != null ) {
            for (int i = 0; i < list.size(); i++) {
                // Each quantity string is parsed as an integer, so quantities "2", "0" and "3"
                // give "5".
                soma += Integer.valueOf(list.get(i).getQuantidade());
            }
        }

        return String.valueOf(soma);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Any exception while binding is caught, and the row is returned with whatever was set
        // before it.
        try {
            ViewHolder holder = null;

            // A row is inflated once and its child views kept in the ViewHolder tag for reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_complemento, null);
                holder = new ViewHolder();

                holder.linearLayoutProduto = (LinearLayout) convertView.findViewById(R.id.linearLayoutProduto);
                holder.textViewQuantidade = (TextView) convertView.findViewById(R.id.textViewQuantidade);
                holder.textViewComplemento = (TextView) convertView.findViewById(R.id.textViewComplemento);

                holder.linearLayoutQuantidadeSomar = (LinearLayout) convertView.findViewById(R.id.linearLayoutQuantidadeSomar);
                holder.linearLayoutQuantidadeSubtrair = (LinearLayout) convertView.findViewById(R.id.linearLayoutQuantidadeSubtrair);
                holder.linearLayoutEditarBanco = (LinearLayout) convertView.findViewById(R.id.linearLayoutEditarBanco);
                holder.imageViewEditarBanco = (ImageView) convertView.findViewById(R.id.imageViewEditarBanco);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ProdutoItem produto = list.get(position);

            // A zero quantity shows nothing; any other value gets an "x" suffix, such as "2x".
            if (produto.quantidade.equalsIgnoreCase("0")){
                holder.textViewQuantidade.setText( "" );
            } else {
                holder.textViewQuantidade.setText( produto.quantidade + "x" );
            }

            //cliques...
            holder.linearLayoutQuantidadeSomar.setTag(position);
            // Tags are rewritten on every bind because a recycled row can now stand for another
            // position; onClick reads the position back from them.
            holder.linearLayoutQuantidadeSomar.setOnClickListener(this);
            holder.linearLayoutQuantidadeSubtrair.setTag(position);
            holder.linearLayoutQuantidadeSubtrair.setOnClickListener(this);
            holder.linearLayoutEditarBanco.setTag(position);
            holder.linearLayoutEditarBanco.setOnClickListener(this);

            //Carrega visibilidade
            if ( produto.getPdv().equalsIgnoreCase("0") ) {
                // pdv "0" is quantity mode: plus and minus visible, edit control gone.
                holder.linearLayoutQuantidadeSomar.setVisibility(View.VISIBLE);
                holder.linearLayoutQuantidadeSubtrair.setVisibility(View.VISIBLE);
                holder.linearLayoutEditarBanco.setVisibility(View.GONE);
            } else {
                holder.linearLayoutQuantidadeSomar.setVisibility(View.GONE);
                holder.linearLayoutQuantidadeSubtrair.setVisibility(View.GONE);
                holder.linearLayoutEditarBanco.setVisibility(View.VISIBLE);

                // In edit mode the edit control is also hidden when the stored login preference
                // permissao_produto_editar_complemento is "N". A missing value defaults to "S" and
                // keeps it shown.
                String permissao = Utils.getPreferences(context, "admh_login", "permissao_produto_editar_complemento", "S").toString();
                if (permissao.equalsIgnoreCase("N")) {
                    holder.linearLayoutEditarBanco.setVisibility(View.GONE);
                }
            }

            // The edit icon follows selection: a selected item shows the remove icon, an
            // unselected one the add icon.
            if (produto.isSelected()) {
                holder.linearLayoutEditarBanco.setEnabled(true);
                holder.imageViewEditarBanco.setImageResource(R.drawable.excluir_banco);
            } else {
                holder.linearLayoutEditarBanco.setEnabled(true);
                holder.imageViewEditarBanco.setImageResource(R.drawable.adicionar_banco);
            }

            // An item with an empty complemento gets a placeholder label and never shows the edit
            // control, whatever its pdv flag.
            if ( produto.complemento.equalsIgnoreCase("") ) {
                holder.textViewComplemento.setText("<sem complemento>");
                holder.linearLayoutEditarBanco.setVisibility(View.GONE);
            } else {
                holder.textViewComplemento.setText(produto.complemento);
            }

            GradientDrawable shape = new GradientDrawable();
            // Rows only alternate between two fills; unlike the pizza list, no selection color is
            // applied.
            if (position % 2 == 0) {
                shape.setColor(Color.parseColor("#FEFEFE"));
            } else {
                shape.setColor(Color.parseColor("#DCDCDC"));
            }

            // setBackground exists from API 16 (JELLY_BEAN); older releases use
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.linearLayoutProduto.setBackground(shape);
            } else {
                holder.linearLayoutProduto.setBackgroundDrawable(shape);
            }
        } catch (Exception e) {

        }

        return convertView;
    }

    /**
     * Implemented by the hosting activity; each method receives the tapped item and its row
     * position.
     */
    public interface AdapterCallback {
        /*
        * Trigger on select item to decrement quantity.
        * */
        void onMethodCallbackQuantidadeSubtrair(ProdutoItem produtoResult, int position);
        /*
         * Trigger on select item to increment quantity.
         * */
        void onMethodCallbackQuantidadeSomar(ProdutoItem produtoResult, int position);
        /*
        * Trigger on select item to edit complement list.
        * */
        void onMethodCallbackEditarBanco(ProdutoItem produtoResult, int position);
    }

    @Override
    public void onClick(View v) {

        // Unboxes the Integer position that getView stored in the clicked control's tag.
        int position = (int) v.getTag();
        ProdutoItem produtoSelect = list.get( position );

        // The clicked view's id picks which callback runs; any other id is ignored.
        switch (v.getId()) {
            case R.id.linearLayoutQuantidadeSubtrair:
                try {
                    mAdapterCallback.onMethodCallbackQuantidadeSubtrair(produtoSelect, position);
                } catch (ClassCastException cce) {
                }
                break;

            case R.id.linearLayoutQuantidadeSomar:
                try {
                    mAdapterCallback.onMethodCallbackQuantidadeSomar(produtoSelect, position);
                } catch (ClassCastException cce) {
                }
                break;

            case R.id.linearLayoutEditarBanco:
                try {
                    mAdapterCallback.onMethodCallbackEditarBanco(produtoSelect, position);
                } catch (ClassCastException cce) {
                }
                break;

            default:
                break;
        }
    }

    /**
     * Holds one row's views, including the three clickable controls whose tags carry the position.
     */
    protected static class ViewHolder {
        protected TextView textViewQuantidade, textViewComplemento;
        protected LinearLayout linearLayoutProduto;
        protected LinearLayout linearLayoutQuantidadeSubtrair, linearLayoutQuantidadeSomar, linearLayoutEditarBanco;
        protected ImageView imageViewEditarBanco;
    }
}
