/*
 * Shows check-in reservations as list rows and routes taps on each row to the activity that owns
 * the list. getView fills a cached ViewHolder from each CheckinItem and tints the row by position
 * and selection. It stores the row position in the tapped views' tags so that onClick can find the
 * item again and pass it to AdapterCallback. Selection is kept in each item's isSelected flag,
 * which is written by selectUnselectAllItens and read by getView and getselectItens. None of the
 * mutators call notifyDataSetChanged.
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
import br.com.wellafen.app.admh_android_phone.activity.CheckinActivity;
import br.com.wellafen.app.admh_android_phone.model.CheckinItem;

import java.util.ArrayList;
import java.util.List;

public class CheckinAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * The caller's list is held by reference, so add, addAll, clear and updateItem change that
     * same object, and setData swaps it out entirely.
     */
    private List<CheckinItem> list;
    private Context context;
    private LayoutInflater inflater;
    private AdapterCallback mAdapterCallback;

    /**
     * The activity passed to the constructor must implement this: a tap on the row body reports
     * through onMethodCallbackSelecionar and a tap on the check image through
     * onMethodCallbackCheck.
     */
    public interface AdapterCallback {
        public void onMethodCallbackSelecionar(CheckinItem Checkin, int position);
        public void onMethodCallbackCheck(CheckinItem Checkin, int position);
    }

    public CheckinAdapter(Context context, CheckinActivity pActivity, List<CheckinItem> list){
        this.context = context;
        this.list = list;
        // The context is used only for the inflater; the callback comes from pActivity instead.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        try {
            // The cast is done once here, so an activity without AdapterCallback fails at
            // construction rather than on the first tap.
            mAdapterCallback = (AdapterCallback) pActivity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }
    }

    public List<CheckinItem> getData() {
        return list;
    }

    public void setData(List<CheckinItem> items) {
        this.list = items;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public CheckinItem getItem(int i) {
        // Returns null for a null or empty list or a negative index.
        return list != null && list.size() > 0 && i >= 0? list.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it changes whenever items shift.
        return i;
    }

    public void add(CheckinItem pItem) {
        // Creates the list lazily so that an adapter built with null can still receive items.
        if (list == null)
            list = new ArrayList<>();

        list.add(pItem);
    }

    public void updateItem(CheckinItem pItem, int position){
        // A position at or past the end leaves the list as it is; it replaces and never appends.
        if (position < list.size()){
            list.set(position, pItem);
        }
    }

    public void selectUnselectAllItens(boolean pIsSelected) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Every item is flagged, including any the caller filtered out elsewhere.
                list.get(i).isSelected = pIsSelected;
            }
        }
    }

    public List<CheckinItem> getselectItens(){
        // Builds a new list of the selected items in list order; it is empty when nothing is
        // selected or the list is null.
        List<CheckinItem> listRetorno = new ArrayList<>();

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isSelected) {
                    listRetorno.add(list.get(i));
                }
            }
        }

        return listRetorno;
    }

    public void clear() {
        if (list != null)
            list.clear();
    }

    public void addAll(List<CheckinItem> pItems) {
        if (list == null)
            list = new ArrayList<>();

        list.addAll(pItems);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        try
        {
            ViewHolder holder = null;

            // Inflates and looks up the child views only for a new row; recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_checkin, null);
                holder = new ViewHolder();

                holder.linearLayoutCheckin = (LinearLayout) convertView.findViewById(R.id.linearLayoutCheckin);
                holder.linearLayoutItem = (LinearLayout) convertView.findViewById(R.id.linearLayoutItem);
                holder.imageViewCheck = (ImageView) convertView.findViewById(R.id.imageViewCheck);

                holder.textViewCodigo = (TextView) convertView.findViewById(R.id.textViewCodigo);
                holder.textViewEntrada = (TextView) convertView.findViewById(R.id.textViewEntrada);
                holder.textViewSaida = (TextView) convertView.findViewById(R.id.textViewSaida);
                holder.textViewTitular = (TextView) convertView.findViewById(R.id.textViewTitular);
                holder.textViewAgente = (TextView) convertView.findViewById(R.id.textViewAgente);
                holder.textViewTipo = (TextView) convertView.findViewById(R.id.textViewTipo);
                holder.textViewUH = (TextView) convertView.findViewById(R.id.textViewUH);
                holder.textViewPAX = (TextView) convertView.findViewById(R.id.textViewPAX);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final CheckinItem item = this.list.get(position);
            holder.textViewCodigo.setText(item.getIdReserva());
            holder.textViewEntrada.setText(item.getEntrada());
            holder.textViewSaida.setText(item.getSaida());
            holder.textViewTitular.setText(item.getTitular());
            holder.textViewAgente.setText(item.getAgente());
            holder.textViewTipo.setText(item.getApartamento());
            holder.textViewUH.setText(item.getConta());
            holder.textViewPAX.setText(item.getPax());

            // A new drawable is made on each bind, so a recycled row never keeps the colour it had
            // before; for example, position 3 is odd and gets "#DCDCDC".
            final GradientDrawable drawable = new GradientDrawable();
            if (position % 2 == 0) {
                drawable.setColor(Color.parseColor("#FEFEFE"));
            } else {
                drawable.setColor(Color.parseColor("#DCDCDC"));
            }

            // The tag has to be reset on each bind because a recycled view may now stand for a
            // different position.
            holder.imageViewCheck.setTag(position);
            holder.imageViewCheck.setOnClickListener(this);

            if (item.isSelected) {
                holder.imageViewCheck.setImageResource(R.drawable.checkbox);

                // Selection overrides the alternating shade set above.
                drawable.setColor(Color.parseColor("#FF9900"));
            } else {
                holder.imageViewCheck.setImageResource(R.drawable.uncheckbox);
            }

            holder.linearLayoutItem.setTag(position);
            holder.linearLayoutItem.setOnClickListener(this);

            // setBackground exists only from API 16; older devices use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16)
                holder.linearLayoutCheckin.setBackground(drawable);
            else
                holder.linearLayoutCheckin.setBackgroundDrawable(drawable);
        }
        catch (Exception exc)
        { }

        // If binding throws, the exception is swallowed and the view is returned as far as it was
        // filled.
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // The position comes from the tag set in getView, and the view id decides which callback
        // fires.
        int position = (int) view.getTag();
        CheckinItem item = list.get(position);

        try {
            switch (view.getId()) {
                case R.id.imageViewCheck:
                    mAdapterCallback.onMethodCallbackCheck(item, position);
                    break;
                case R.id.linearLayoutItem:
                    mAdapterCallback.onMethodCallbackSelecionar(item, position);
                    break;
                default:
                    break;
            }
        }
        catch (ClassCastException exc)
        { }
    }

    protected static class ViewHolder {
        protected TextView textViewCodigo;
        protected TextView textViewEntrada;
        protected TextView textViewSaida;
        protected TextView textViewTitular;
        protected TextView textViewAgente;
        protected TextView textViewTipo;
        protected TextView textViewUH;
        protected TextView textViewPAX;
        protected LinearLayout linearLayoutCheckin;
        protected LinearLayout linearLayoutItem;
        protected ImageView imageViewCheck;
    }
}
