/*
 * Backs a selectable list of ProdutoCompleto rows and derives pricing text from the current
 * selection. It keeps two lists. list holds every product and drives selection counting, the
 * reference choice, sorting and the average price. list_exibicao is what getCount, getItem and
 * getView show. Both start as the same object, and the Filter swaps list_exibicao for a matching
 * subset or back to list. atualizaProdutoReferencia must run before getComplemento or
 * getProdutoReferencia, because those only read the referencia flag it sets.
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
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.model.ProdutoCompleto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LancamentosPizzaAdapter extends BaseAdapter {

    /**
     * Rows currently displayed: either the same object as list or a filtered copy produced by
     * getFilter.
     */
    private List<ProdutoCompleto> list_exibicao;
    /**
     * Full product set. Selection, reference and average logic always read this one, so a filter
     * never hides selected items from those results.
     */
    private List<ProdutoCompleto> list;
    private LayoutInflater inflater;
    private Context context;

    public LancamentosPizzaAdapter(Context context, List<ProdutoCompleto> list) {

        this.context = context;
        this.list = list;
        // Because of this aliasing, add and clear through list_exibicao reach the full list too,
        // until a filter result replaces list_exibicao.
        this.list_exibicao = this.list;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<ProdutoCompleto> getData() {
        return list_exibicao;
    }

    /**
     * Replaces only the displayed rows; list keeps its previous contents.
     */
    public void setData( List<ProdutoCompleto> list_exibicao ) {
        this.list_exibicao = list_exibicao;
    }

    @Override
    public int getCount() {
        if ( list_exibicao != null ) {
            return list_exibicao.size();
        } else {
            return 0;
        }
    }

    @Override
    public ProdutoCompleto getItem(int position) {
        // Guards only a null or empty list and a negative position; a null return means there is
        // no row.
        if (list_exibicao != null && list_exibicao.size() > 0 && position >= 0) {
            return list_exibicao.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids change when the list is filtered or sorted.
        return position;
    }

    /**
     * Appends to the displayed list. While unfiltered, that is also the full list, since both
     * fields hold the same object.
     */
    public void add( ProdutoCompleto item ) {
        if (list_exibicao == null) {
            list_exibicao = new ArrayList<ProdutoCompleto>();
        }
        list_exibicao.add(item);
    }

    public void updateItem(ProdutoCompleto item, int position) {
        if ( position < list_exibicao.size() ) {
            list_exibicao.set(position, item);
        }
    }

    /**
     * Counts selected items across the full list, including any the current filter hides.
     */
    public int selectedItens() {
        int totalItens = 0;
        if (list != null && list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isSelected()) {
                    totalItens ++;
                }
            }
        }
        return totalItens;
    }

    public void atualizaProdutoReferencia() {
        if (list != null && list.size() > 0) {

            //Limpa todas as referencias sempre.
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setReferencia(false);
            }

            // -1 means no selected item has been seen yet; the first selected one becomes the
            // starting reference.
            int referencia = -1;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isSelected()) {
                    //Se for vazio pega o primeiro selecionado
                    if (referencia == -1) {
                        referencia = i;
                        list.get(i).setReferencia(true);
                    } else {
                        //Verifica se o preço é acima do complemento referencia.
                        Double vlr_complemento = Double.valueOf(list.get(i).getValor().toString().replace(",", "."));
                        // Prices are strings that may use a comma as the decimal separator, so
                        // "45,50" is turned into 45.5 before comparing.
                        Double vlr_referencia = Double.valueOf(list.get(referencia).getValor().toString().replace(",", "."));

                        // Only a strictly higher price moves the reference, so ties keep the
                        // earlier item. With selected prices 30,00, 45,00 and 45,00, the second
                        // item ends up as reference.
                        if (vlr_complemento > vlr_referencia) {
                            //Limpa a opção anterior
                            list.get(referencia).setReferencia(false);
                            //Seta a nova
                            list.get(i).setReferencia(true);
                            referencia = i;
                        }
                    }
                }
            }
        }
    }

    /**
     * Joins the selected non-reference items with " + ", each written as "1/N abbreviation", where
     * N is the total selected count. With A (reference), B and C selected, the result is "1/3 B +
     * 1/3 C". With one or no selection, it stays empty.
     */
    public String getComplemento() {
        String text = "";
        int total = selectedItens();
        if (total > 1) {
            String totalSelecionado = String.valueOf(total);
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isSelected() && !list.get(i).isReferencia()) {
                        //1/8 + 1/8
                        if (text.equalsIgnoreCase("")) {
                            text += "1/" + totalSelecionado + " " + list.get(i).getAbreviacao();
                        } else {
                            text += " + 1/" + totalSelecionado + " " + list.get(i).getAbreviacao();
                        }
                    }
                }
            }
        }
        return text;
    }

    public void ordenaLista() {
        // Sorts the full list in place; the displayed rows change order only while they share that
        // object.
        Collections.sort(list, new Comparator<Object>() {
            @Override
            public int compare(final Object object1, final Object object2) {
                // Selecionados primeiro, depois por abreviação
                Boolean selecionado1 = !((ProdutoCompleto)object1).isSelected();
                Boolean selecionado2 = ((ProdutoCompleto)object2).isSelected();
                // Compares the negated flags, and Boolean orders false before true, so a selected
                // item sorts first. For selected against unselected, false.compareTo(true) gives
                // -1.
                final int NEW_ORDER = selecionado1.compareTo(!selecionado2);

                if (NEW_ORDER != 0) {
                    return NEW_ORDER;
                }

                // Items with equal selection fall back to natural String order of the
                // abbreviation, which is case-sensitive.
                return ((ProdutoCompleto)object1).getAbreviacao().compareTo(((ProdutoCompleto)object2).getAbreviacao());
            }
        });
    }

    /**
     * Returns the first item flagged as reference in the full list, or null when none is flagged,
     * for example before atualizaProdutoReferencia has run.
     */
    public ProdutoCompleto getProdutoReferencia() {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isReferencia()) {
                    return list.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Sums the selected prices, after converting commas to dots as in atualizaProdutoReferencia,
     * and divides by their count.
     */
    public String getValorMedio() {
        Double soma = 0.0;
        int totalSelecionado = 0;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isSelected()) {
                    soma += Double.valueOf(list.get(i).getValor().replace(",", "."));
                    totalSelecionado++;
                }
            }
        }

        // String.format uses the default locale, so prices 30,00 and 45,00 average to 37.5 and
        // print as "37.50" or "37,50" depending on the device.
        String valorMedio = String.format("%.2f", soma / totalSelecionado);
        return valorMedio;
    }

    /**
     * When both fields share one object, the second clear acts on a list that is already empty.
     */
    public void clear() {
        if (list != null) {
            list.clear();
        }
        if (list_exibicao != null) {
            list_exibicao.clear();
        }
    }

    /**
     * Appends to the full list only. The displayed rows show the additions only while they share
     * that object, or after the next filter run.
     */
    public void addAll(List<ProdutoCompleto> listToAdd) {
        if (list == null) {
            this.list = new ArrayList<ProdutoCompleto>();
        }
        this.list.addAll(listToAdd);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Any exception while binding is caught, and the row is returned with whatever was set
        // before it.
        try {
            ViewHolder holder = null;

            // A row is inflated once and its child views cached in a ViewHolder tag, so recycled
            // rows skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_lancamentos_pizza, null);
                holder = new ViewHolder();

                holder.linearLayoutProduto = (LinearLayout) convertView.findViewById(R.id.linearLayoutProduto);
                holder.imageViewStaus = (ImageView) convertView.findViewById(R.id.imageViewStaus);
                holder.textViewValor = (TextView) convertView.findViewById(R.id.textViewValor);
                holder.textViewDescricao = (TextView) convertView.findViewById(R.id.textViewDescricao);
                holder.textViewCodigo = (TextView) convertView.findViewById(R.id.textViewCodigo);
                holder.imageViewReferencia = (ImageView) convertView.findViewById(R.id.imageViewReferencia);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ProdutoCompleto produtoCompleto = list_exibicao.get(position);
            holder.textViewDescricao.setText(produtoCompleto.getAbreviacao());

            // The barcode is appended only when it is non-empty, giving "code | barcode";
            // otherwise only the product code shows.
            if (produtoCompleto.getCodigoBarras().equalsIgnoreCase("")) {
                holder.textViewCodigo.setText( produtoCompleto.getCodigoProduto() );
            } else {
                holder.textViewCodigo.setText( produtoCompleto.getCodigoProduto() + " | " + produtoCompleto.getCodigoBarras() );
            }

            holder.textViewValor.setText( produtoCompleto.getValor() );

            if ( produtoCompleto.isReferencia() ) {
                holder.imageViewReferencia.setImageResource(R.drawable.referencia);
            } else {
                holder.imageViewReferencia.setImageResource(R.drawable.vazio);
            }

            GradientDrawable shape = new GradientDrawable();
            // Even and odd rows get different fills, and a selected row then overrides either one
            // with a third color.
            if (position % 2 == 0) {
                shape.setColor(Color.parseColor("#FEFEFE"));
            } else {
                shape.setColor(Color.parseColor("#DCDCDC"));
            }

            if (produtoCompleto.isSelected()){
                holder.imageViewStaus.setImageResource(R.drawable.checkbox);
                shape.setColor(Color.parseColor("#FF9900"));
            } else {
                holder.imageViewStaus.setImageResource(R.drawable.uncheckbox);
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
     * Caches one inflated row's child views between getView calls.
     */
    protected static class ViewHolder {
        protected TextView textViewDescricao;
        protected TextView textViewCodigo;
        protected TextView textViewValor;
        protected LinearLayout linearLayoutProduto;
        protected ImageView imageViewStaus;
        private ImageView imageViewReferencia;
    }

    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                // Matching is a case-insensitive substring test over description, product code and
                // barcode, always against the full list. A null or empty query restores the full
                // list itself.
                if (charSequence != null && charSequence.length() != 0) {
                    List<ProdutoCompleto> filteredItems = new ArrayList<ProdutoCompleto>();
                    for (int i = 0; i < list.size(); i++) {
                        ProdutoCompleto produtoCompleto = list.get(i);
                        String value = charSequence.toString().toLowerCase();
                        String descricao = produtoCompleto.getDescricao().toLowerCase();
                        String cod = produtoCompleto.getCodigoProduto().toLowerCase();
                        String codBarras = produtoCompleto.getCodigoBarras().toLowerCase();

                        if ( descricao.contains(value) || cod.contains(value) || codBarras.contains(value) ) {
                            filteredItems.add(produtoCompleto);
                        }
                    }
                    results.count = filteredItems.size();
                    results.values = filteredItems;

                } else {
                    results.count = list.size();
                    results.values = list;

                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Android runs performFiltering on a worker thread and publishResults on the UI
                // thread, so the displayed list is swapped and redrawn there.
                list_exibicao = (List<ProdutoCompleto>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
