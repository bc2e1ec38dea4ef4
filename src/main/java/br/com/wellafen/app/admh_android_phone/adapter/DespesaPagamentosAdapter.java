/*
 * Displays a mixed list of title, expense and payment rows, with each item's getType choosing the
 * layout for its row. Because getViewTypeCount reports three types, ListView recycles a row only
 * into a slot of the same type. getView can therefore trust that a recycled holder has the fields
 * for that type. Rows alternate between two background shades by position.
 */
package br.com.wellafen.app.admh_android_phone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.LruCache;

import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.model.DespesaPagamentoItem;

import java.util.ArrayList;
import java.util.List;

public class DespesaPagamentosAdapter extends BaseAdapter {
    /**
     * The values returned by getType must be one of these three, within the range of 0 to 2 that
     * getViewTypeCount declares.
     */
    public static final int TYPE_TITULO = 0;
    public static final int TYPE_DESPESA = 1;
    public static final int TYPE_PAGAMENTO = 2;

    private List<DespesaPagamentoItem> list;
    private Context context;
    private LayoutInflater inflater;
    protected LruCache<String, Bitmap> imageCache;

    public DespesaPagamentosAdapter(Context context, List<DespesaPagamentoItem> list){
        this.context = context;
        this.list = list;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getViewTypeCount() {
        // one per item type: title, expense, payment
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The type is read straight from the item, so the list must be non-null when the ListView
        // asks for it.
        return list.get(position).getType();
    }

    public List<DespesaPagamentoItem> getData() {
        return list;
    }

    public void setData(List<DespesaPagamentoItem> items) {
        this.list = items;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public DespesaPagamentoItem getItem(int i) {
        return list != null && list.size() > 0 && i >= 0? list.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void add(DespesaPagamentoItem pItem) {
        if (list == null)
            list = new ArrayList<>();

        list.add(pItem);
    }

    public void clear() {
        if (list != null)
            list.clear();
    }

    public void addAll(List<DespesaPagamentoItem> pItems) {
        if (list == null)
            list = new ArrayList<>();

        list.addAll(pItems);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // The type is computed before the try, so it picks both the layout to inflate and the
        // fields to fill.
        int type = getItemViewType(position);

        try
        {
            ViewHolder holder = null;

            // Each layout fills only its own holder fields: textViewValor is missing for titles,
            // and textViewData exists only for payments.
            if (convertView == null) {
                holder = new ViewHolder();
                if (type == TYPE_TITULO) {
                    convertView = inflater.inflate(R.layout.item_titulo, null);

                    holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout);
                    holder.textViewNome = (TextView) convertView.findViewById(R.id.textViewNome);
                } else if (type == TYPE_DESPESA) {
                    convertView = inflater.inflate(R.layout.item_despesa_pagamento, null);

                    holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout);
                    holder.textViewNome = (TextView) convertView.findViewById(R.id.textViewNome);
                    holder.textViewValor = (TextView) convertView.findViewById(R.id.textViewValor);
                } else if (type == TYPE_PAGAMENTO) {
                    convertView = inflater.inflate(R.layout.item_pagamento_despesa, null);

                    holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout);
                    holder.textViewData = (TextView) convertView.findViewById(R.id.textViewData);
                    holder.textViewNome = (TextView) convertView.findViewById(R.id.textViewNome);
                    holder.textViewValor = (TextView) convertView.findViewById(R.id.textViewValor);
                }

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final DespesaPagamentoItem item = this.list.get(position);

            // The literals 0, 1 and 2 are TYPE_TITULO, TYPE_DESPESA and TYPE_PAGAMENTO.
            if (type == 0) {
                holder.textViewNome.setText(item.getNome());
            } else if (type == 1) {
                holder.textViewNome.setText(item.getNome());
                holder.textViewValor.setText(item.getValor());
            } else if (type == 2) {
                holder.textViewData.setText(item.getData());
                holder.textViewNome.setText(item.getNome());
                holder.textViewValor.setText(item.getValor());
            }

            final GradientDrawable drawable = new GradientDrawable();
            // Even positions get "#FEFEFE" and odd ones "#DCDCDC", with title rows counted in the
            // position.
            if (position % 2 == 0) {
                drawable.setColor(Color.parseColor("#FEFEFE"));
            } else {
                drawable.setColor(Color.parseColor("#DCDCDC"));
            }

            // setBackground exists only from API 16; older devices use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16)
                holder.linearLayout.setBackground(drawable);
            else
                holder.linearLayout.setBackgroundDrawable(drawable);

        }
        catch (Exception exc)
        { }

        // If binding throws, the exception is swallowed and the view is returned as it stands.
        return convertView;
    }

    /**
     * One holder class serves all three layouts; the fields a type does not use stay null.
     */
    protected static class ViewHolder {
        protected TextView textViewData;
        protected TextView textViewNome;
        protected TextView textViewValor;
        protected LinearLayout linearLayout;
    }
}
