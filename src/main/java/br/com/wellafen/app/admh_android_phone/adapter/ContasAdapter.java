/*
 * Shows accounts as grid cells and filters them by a category and a number prefix. Two lists are
 * kept: list holds every account, and listExibicao holds what the grid shows. At first both refer
 * to the same object. getCount, getItem and getView read listExibicao, while add, clear,
 * updateItem, posicaoConta, limparSelecao, updateContasRecentes and the filter work on list. The
 * Filter builds a subset of list and publishResults makes that subset the displayed list.
 * refreshData points the display back at the full list.
 */
package br.com.wellafen.app.admh_android_phone.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.model.ContaItem;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ContasAdapter extends BaseAdapter {
    private List<ContaItem> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * This is either the same object as list or an ArrayList produced by the filter, so positions
     * seen by the grid may differ from positions in list.
     */
    private List<ContaItem> listExibicao;

    public ContasAdapter(Context context, List<ContaItem> list){
        this.context = context;
        this.list = list;
        this.listExibicao = list;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void refreshData() {
        // This does not call notifyDataSetChanged, so the grid updates only when the caller
        // notifies it.
        this.listExibicao = this.list;
    }

    public List<ContaItem> getData() {
        return listExibicao;
    }

    public void setData(List<ContaItem> items) {
        // Only the displayed list changes; the filter still reads from list.
        this.listExibicao = items;
    }

    @Override
    public int getCount() {
        return listExibicao != null ? listExibicao.size() : 0;
    }

    public void limparSelecao() {
        // Clears the flag across the full list, so hidden rows are cleared as well.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isSelected) {
                    list.get(i).isSelected = false;
                }
            }
        }
    }

    public void updateContasRecentes() {
        if (list != null) {
            // The "recentes" preference holds ids separated by "|"; for example, "12|30" marks the
            // items whose getId is 12 or 30, ignoring case.
            final String numerosContas = Utils.getPreferences(context, "admh_login", "recentes", "");
            String[] related = numerosContas.split("\\|");
            for(String numeroConta : related) {
                // Empty tokens are skipped, so an empty preference marks nothing. Items are only
                // ever set to recent here and never reset.
                if (!numeroConta.equalsIgnoreCase("")) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getId().equalsIgnoreCase(numeroConta)) {
                            list.get(i).isRecente = true;
                        }
                    }
                }
            }

        }
    }

    @Override
    public ContaItem getItem(int i) {
        return listExibicao != null && listExibicao.size() > 0 && i >= 0? listExibicao.get(i) : null;
    }

    public ContaItem getItemGeral(int i) {
        // Indexes the full list, unlike getItem, which indexes the displayed list.
        return list != null ? list.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void add(ContaItem pItem) {
        // The new item is added to the full list; the grid shows it only while listExibicao is the
        // same object or after the next filter or refreshData.
        if (list == null)
            list = new ArrayList<>();

        list.add(pItem);
    }

    public void updateItem(ContaItem pItem, int position){
        if (position < list.size()){
            list.set(position, pItem);
        }
    }

    public void clear() {
        if (list != null)
            list.clear();
    }

    public void addAll(List<ContaItem> pItems) {
        if (list == null)
            list = new ArrayList<>();

        list.addAll(pItems);
    }

    public int posicaoConta(String pNumeroConta) {
        // Matches on getNumero ignoring case and returns an index into the full list, or -1 if
        // there is no match.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getNumero().equalsIgnoreCase(pNumeroConta)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        try
        {
            ViewHolder holder = null;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_grid_conta, null);
                holder = new ViewHolder();

                holder.linearLayoutItemConta = (LinearLayout) convertView.findViewById(R.id.linearLayoutItemConta);
                holder.textViewTipoConta = (TextView) convertView.findViewById(R.id.textViewTipoConta);
                holder.textViewNumeroConta = (TextView) convertView.findViewById(R.id.textViewNumeroConta);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ContaItem item = this.listExibicao.get(position);

            // "Avulsa" accounts show their titulo instead of their tipo, except when that titulo
            // is "venda ao consumidor".
            if (item.tipo.toLowerCase().startsWith("avulsa") && !item.titulo.toLowerCase().equalsIgnoreCase("venda ao consumidor")) {
                holder.textViewTipoConta.setText(item.titulo);
            } else {
                holder.textViewTipoConta.setText(item.tipo);
            }

            try {
                // A numeric conta_relacionada above zero shows titulo. An empty value, zero or a
                // value that fails to parse, which lands in the catch, shows numero.
                if (!item.conta_relacionada.equalsIgnoreCase("") && Integer.valueOf(item.conta_relacionada) > 0) {
                    holder.textViewNumeroConta.setText(item.titulo);
                } else {
                    holder.textViewNumeroConta.setText(item.numero);
                }

            } catch (Exception exc) {
                holder.textViewNumeroConta.setText(item.numero);
            }

            // cor_fonte and cor_fundo that Color.parseColor can't read fall back to black on white.
            int corFonte = Color.BLACK, corFundo = Color.WHITE;
            // If cor_fonte parses but cor_fundo does not, the parsed font colour is kept and the
            // background stays white.
            try {
                corFonte = Color.parseColor(item.cor_fonte);
                corFundo = Color.parseColor(item.cor_fundo);
            } catch (Exception ex) {
            }
            holder.textViewTipoConta.setTextColor(corFonte);
            holder.textViewNumeroConta.setTextColor(corFonte);

            final GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(corFundo);

            // The 2dp stroke is converted to pixels; at a density of 3.0 that gives 6 px.
            final int strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    2, context.getResources().getDisplayMetrics());

            // The border colour alone marks selection; the fill always comes from cor_fundo.
            if (item.isSelected) {
                drawable.setStroke(strokeWidth, Color.parseColor("#FF9900"));
            } else {
                drawable.setStroke(strokeWidth, Color.parseColor("#1E90FF"));
            }

            if (Build.VERSION.SDK_INT >= 16)
                holder.linearLayoutItemConta.setBackground(drawable);
            else
                holder.linearLayoutItemConta.setBackgroundDrawable(drawable);

        }
        catch (Exception exc)
        { }


        return convertView;
    }

    public Filter getFilter() {
        // A new Filter is returned on each call.
        return new Filter(){
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                FilterResults filterResults = new FilterResults();

                // A null or empty query restores the full list.
                if(charSequence != null && charSequence.length() != 0) {

                    ArrayList<ContaItem> tempList = new ArrayList<ContaItem>();

                    for (int i = 0; i < list.size(); i++) {
                        final ContaItem item = list.get(i);

                        // The query is "category|prefix", and "x" means no constraint. For
                        // example, "mesas|1" keeps items whose tipo starts with "mesa" and whose
                        // numero starts with "1", so "12" is kept and "21" is not. With no "|",
                        // the prefix defaults to "x". An unrecognised category adds nothing, so
                        // the result is empty.
                        final String textoFiltro = charSequence.toString().split("\\|")[0];
                        final String textoNumero = ((charSequence.toString().split("\\|").length > 1) ? charSequence.toString().split("\\|")[1] : "x").toLowerCase();

                        if (textoFiltro.toString().toLowerCase().equalsIgnoreCase("x")) {
                            if (textoNumero.toLowerCase().equalsIgnoreCase("x")) {
                                tempList.add(item);
                            } else if (item.getNumero().toString().toLowerCase().startsWith(textoNumero)) {
                                tempList.add(item);
                            }
                        } else if (textoFiltro.toString().toLowerCase().equalsIgnoreCase("abertas")) {
                            // "abertas" keeps accounts whose id, parsed as an integer, is above
                            // zero, whatever their tipo.
                            if (Integer.valueOf(item.getId()) > 0) {
                                if (textoNumero.toLowerCase().equalsIgnoreCase("x")) {
                                    tempList.add(item);
                                } else if (item.getNumero().toString().toLowerCase().startsWith(textoNumero)) {
                                    tempList.add(item);
                                }
                            }
                        } else if (textoFiltro.toString().toLowerCase().equalsIgnoreCase("recentes")) {
                            // Relies on isRecente, which is set by updateContasRecentes.
                            if (item.isRecente()) {
                                if (textoNumero.toLowerCase().equalsIgnoreCase("x")) {
                                    tempList.add(item);
                                } else if (item.getNumero().toString().toLowerCase().startsWith(textoNumero)) {
                                    tempList.add(item);
                                }
                            }
                        } else if (textoFiltro.toString().toLowerCase().equalsIgnoreCase("mesas livres")) {
                            // "mesas livres" keeps any item whose id parses to 0, without checking
                            // its tipo.
                            if (Integer.valueOf(item.getId()) == 0) {
                                if (textoNumero.toLowerCase().equalsIgnoreCase("x")) {
                                    tempList.add(item);
                                } else if (item.getNumero().toString().toLowerCase().startsWith(textoNumero)) {
                                    tempList.add(item);
                                }
                            }
                        } else if (textoFiltro.toString().toLowerCase().equalsIgnoreCase("mesas abertas")) {
                            // "mesas abertas" combines the two rules: an id above zero and a tipo
                            // starting with "mesa".
                            if (Integer.valueOf(item.getId()) > 0 && item.tipo.toLowerCase().toString().startsWith("mesa")) {
                                if (textoNumero.toLowerCase().equalsIgnoreCase("x")) {
                                    tempList.add(item);
                                } else if (item.getNumero().toString().toLowerCase().startsWith(textoNumero)) {
                                    tempList.add(item);
                                }
                            }
                        } else if (textoFiltro.toString().toLowerCase().equalsIgnoreCase("mesas")) {
                            // The last three categories compare only the tipo prefix: "mesa",
                            // "unidade" or "avulsa".
                            if (item.tipo.toLowerCase().toString().startsWith("mesa")) {
                                if (textoNumero.toLowerCase().equalsIgnoreCase("x")) {
                                    tempList.add(item);
                                } else if (item.getNumero().toString().toLowerCase().startsWith(textoNumero)) {
                                    tempList.add(item);
                                }
                            }
                        } else if (textoFiltro.toString().toLowerCase().equalsIgnoreCase("unidades")) {
                            if (item.tipo.toLowerCase().toString().startsWith("unidade")) {
                                if (textoNumero.toLowerCase().equalsIgnoreCase("x")) {
                                    tempList.add(item);
                                } else if (item.getNumero().toString().toLowerCase().startsWith(textoNumero)) {
                                    tempList.add(item);
                                }
                            }
                        } else if (textoFiltro.toString().toLowerCase().equalsIgnoreCase("avulsas")) {
                            if (item.tipo.toLowerCase().toString().startsWith("avulsa")) {
                                if (textoNumero.toLowerCase().equalsIgnoreCase("x")) {
                                    tempList.add(item);
                                } else if (item.getNumero().toString().toLowerCase().startsWith(textoNumero)) {
                                    tempList.add(item);
                                }
                            }
                        }
                    }

                    // The filtered list is a new ArrayList, so later add or clear calls on list do
                    // not show up in it.
                    filterResults.count = tempList.size();
                    filterResults.values = tempList;
                } else {
                    filterResults.count = list.size();
                    // Returning list itself makes the display and full lists share one object
                    // again.
                    filterResults.values = list;
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread, replacing the displayed list and redrawing the grid.
                listExibicao = (List<ContaItem>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    protected static class ViewHolder {
        protected TextView textViewTipoConta;
        protected TextView textViewNumeroConta;
        protected LinearLayout linearLayoutItemConta;
    }
}
