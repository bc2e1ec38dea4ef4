/*
 * Shows receipt entries in a list where each row has edit and delete buttons, and sums their money
 * values. getView binds each entry into a reused row, stripes the background, and stores the row
 * position as the tag of both buttons with this adapter as their click listener. onClick reads
 * that tag back, looks up the entry and passes it with its position to the activity through
 * AdapterCallback. The activity decides what editing or deleting does; the adapter offers
 * removeItem and the other mutators on its single backing list.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.activity.RecebimentosActivity;
import br.com.wellafen.app.admh_android_phone.model.EditarRecebimentoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom Adapter RecebimentosList
 */
public class RecebimentosListAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Implemented by the hosting activity; one method is called per button press, with the tapped
	 * entry and its position.
	 */
	public interface AdapterCallback {
		void onMethodCallbackExcluir(EditarRecebimentoItem item, int position);
		void onMethodCallbackEditar(EditarRecebimentoItem item, int position);
	}

	private Context context;
	private List<EditarRecebimentoItem> list;
	private LayoutInflater inflater;
    private AdapterCallback mAdapterCallback;    	

	public RecebimentosListAdapter(Context context, RecebimentosActivity rec, List<EditarRecebimentoItem> list) {
		this.context = context;
		this.list = list;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The activity is cast once here. If it does not implement AdapterCallback, construction
        // fails with a ClassCastException carrying a plain message.
        try {
            this.mAdapterCallback = (AdapterCallback) rec;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }		
	}

	public List<EditarRecebimentoItem> getData() {
		return this.list;
	}
	
	public void setData(List<EditarRecebimentoItem> list) {
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return this.list != null ? this.list.size() : 0;
	}

	/**
	 * Sums getValor over all entries after turning text in comma-decimal, dot-thousands format
	 * into a number; returns 0.0 for a null or empty list.
	 */
	public Double getSoma() {
		Double soma = 0.0;
		if (list != null && list.size() > 0) {
		    for (int i = 0; i < list.size(); i++) {
		        EditarRecebimentoItem r = list.get(i);
		        // The character class removes every R and $, then the thousands dots are dropped
		        // and the decimal comma becomes a point: "R$ 1.234,56" becomes " 1234.56", and
		        // Double.valueOf ignores the leading space. A value that still cannot be parsed
		        // throws NumberFormatException out of getSoma.
		        soma += Double.valueOf(r.getValor().replaceAll("[R$]","").replace(".","").replace(",", "."));
		    }
	    } 
		return soma;
	}
	
	@Override
	public EditarRecebimentoItem getItem(int position) {
		return list != null && list.size() > 0 && position >= 0 ? list.get(position) : null;
	}

	public void add(EditarRecebimentoItem item) {
		if (list == null) {
			list = new ArrayList<EditarRecebimentoItem>();
		}
		list.add(item);
	}

	public void updateItem(EditarRecebimentoItem item, int position) {
		if (position < list.size()) {
			list.set(position, item);
		}
	}

	public void clear() {
		if (list != null) {
			list.clear();
		}
	}

	public void addAll(List<EditarRecebimentoItem> list) {
		if (this.list == null) {
			this.list = new ArrayList<EditarRecebimentoItem>();
		}
		this.list.addAll(list);
	}

	public void removeItem(int i) {
		// Indexes at or past the end are ignored.
		if (list.size() > i){
			list.remove(i);
		}
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {	
			ViewHolder viewHolder = null;
	
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_editar_recebimento, null);
				viewHolder = new ViewHolder();
				viewHolder.linearLayoutRecebimento = (LinearLayout) convertView.findViewById(R.id.linearLayoutRecebimento);
				viewHolder.linearLayoutEditar = (LinearLayout) convertView.findViewById(R.id.linearLayoutEditar);
				viewHolder.linearLayoutExcluir = (LinearLayout) convertView.findViewById(R.id.linearLayoutExcluir);
				viewHolder.textViewDescricao = (TextView) convertView.findViewById(R.id.textViewDescricao);
				viewHolder.textViewDetalhe = (TextView) convertView.findViewById(R.id.textViewDetalhe);
				viewHolder.textViewControle = (TextView) convertView.findViewById(R.id.textViewControle);
				viewHolder.textViewValor = (TextView) convertView.findViewById(R.id.textViewValor);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
	
			EditarRecebimentoItem item = list.get(position);
	
			viewHolder.textViewDescricao.setText(item.getRecebimento().getDetalhe());
			viewHolder.textViewDetalhe.setText(item.getDetalhe());
			viewHolder.textViewControle.setText(item.getControle() != null ? item.getControle().toString() : "");
			// Shows the value without R, $ and thousands dots but keeps the comma, so "R$
			// 1.234,56" appears as " 1234,56".
			viewHolder.textViewValor.setText(item.getValor().replaceAll("[R$]","").replace(".",""));

			GradientDrawable drawable = new GradientDrawable();									
			if (position % 2 == 0) {
				drawable.setColor(Color.parseColor("#FEFEFE"));					
			} else {
				drawable.setColor(Color.parseColor("#DCDCDC"));
			}
			
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				viewHolder.linearLayoutRecebimento.setBackground(drawable); 
	        } else { 
        	    viewHolder.linearLayoutRecebimento.setBackgroundDrawable(drawable);
        	} 
	           
			// Tags are rewritten on every bind, so a recycled row's buttons point at the position
			// that row now shows. After removeItem, the rows must be bound again before clicks map
			// to the right entries.
			viewHolder.linearLayoutEditar.setTag(position);
	        viewHolder.linearLayoutEditar.setOnClickListener(this);

			viewHolder.linearLayoutExcluir.setTag(position);
	        viewHolder.linearLayoutExcluir.setOnClickListener(this);
	        	 
		} catch (Exception ex) {
		
		}

		return convertView;
	}

    @Override
    public void onClick(View v) {
    	
		// The tag set in getView is the row position and indexes the backing list directly.
		int position = (Integer) v.getTag();
		
	    EditarRecebimentoItem recebimentoItem = list.get(position);
		
		// Dispatch is by the clicked view's id; any view other than the two buttons does nothing.
		// A ClassCastException raised inside either callback is caught and dropped.
		switch (v.getId()) {
        	case R.id.linearLayoutEditar : {
   			     try {			    		 
			         mAdapterCallback.onMethodCallbackEditar(recebimentoItem, position);
			     } catch (ClassCastException e) {
			     }
       		     break;
        	}
        	case R.id.linearLayoutExcluir : {
   			     try {			    		 
			         mAdapterCallback.onMethodCallbackExcluir(recebimentoItem, position);
			     } catch (ClassCastException e) {
			     }
       		     break;
        	}
        }
    
    }
    
	protected static class ViewHolder {
		protected LinearLayout linearLayoutRecebimento;
	    protected LinearLayout linearLayoutEditar;
	    protected LinearLayout linearLayoutExcluir;
		protected TextView textViewDescricao;
		protected TextView textViewDetalhe;
		protected TextView textViewControle;
		protected TextView textViewValor;
	}
}
