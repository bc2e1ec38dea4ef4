/*
 * Feeds service-order items to a list widget using two lists: list holds every item and
 * listExibicao holds the items actually shown. Both start as the same reference. setData swaps in
 * a filtered list, and refreshData points the display back at the full list. add, updateItem,
 * clear and addAll change only the full list, so their effect shows only while both fields share
 * one reference. getView binds each shown item into a reused row, picks a status icon from its
 * dates and stripes the background by position.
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
import br.com.wellafen.app.admh_android_phone.activity.OrdensServicoActivity;
import br.com.wellafen.app.admh_android_phone.model.OrdemServicoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom Adapter OrdemServico
 */
public class OrdemServicoAdapter extends BaseAdapter {

	private Context context;
	private List<OrdemServicoItem> list;
	/**
	 * Items the widget sees; getCount, getItem, getData and getView read this list, not list.
	 */
	private List<OrdemServicoItem> listExibicao;
	private LayoutInflater inflater;

	public OrdemServicoAdapter(Context context, OrdensServicoActivity Listener, List<OrdemServicoItem> list) {
		this.context = context;
		this.list = list;
		this.listExibicao = list;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void refreshData() {
		this.listExibicao = this.list;
	}
	
	public List<OrdemServicoItem> getData() {
		return this.listExibicao;
	}
	
	public void setData(List<OrdemServicoItem> listFiltro) {
		this.listExibicao = listFiltro;
	}
	
	@Override
	public int getCount() {
		return this.listExibicao != null ? this.listExibicao.size() : 0;
	}

	@Override
	public OrdemServicoItem getItem(int position) {
		// Returns null when the shown list is null or empty, or the position is
		// negative.
		return listExibicao != null && listExibicao.size() > 0 && position >= 0 ? listExibicao.get(position) : null;
	}

	public void add(OrdemServicoItem item) {
		if (list == null) {
			// When the full list was null a new one is made here, and listExibicao does not see it
			// until refreshData is called.
			list = new ArrayList<OrdemServicoItem>();
		}
		list.add(item);
	}

	public void updateItem(OrdemServicoItem item, int position) {
		// Positions at or past the end are ignored rather than appended.
		if (position < list.size()) {
			list.set(position, item);
		}
	}

	public void clear() {
		if (list != null) {
			list.clear();
		}
	}

	public void addAll(List<OrdemServicoItem> list) {
		if (this.list == null) {
			this.list = new ArrayList<OrdemServicoItem>();
		}
		this.list.addAll(list);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any exception while binding is swallowed, and the row is returned with whatever was set
		// before the failure.
		try {	
			ViewHolder viewHolder = null;
	
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_list_ordem_servico, null);
				viewHolder = new ViewHolder();
				viewHolder.linearLayoutOrdemServico = (LinearLayout) convertView.findViewById(R.id.linearLayoutOrdemServico);
				viewHolder.textViewNumeroOs = (TextView) convertView.findViewById(R.id.textViewNumeroOs);
				viewHolder.textViewLinha1 = (TextView) convertView.findViewById(R.id.textViewLinha1);
				viewHolder.textViewLinha2 = (TextView) convertView.findViewById(R.id.textViewLinha2);
				viewHolder.textViewLinha3 = (TextView) convertView.findViewById(R.id.textViewLinha3);
				viewHolder.imageViewStaus = (ImageView) convertView.findViewById(R.id.imageViewStaus);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
	
			OrdemServicoItem item = listExibicao.get(position);
	
			viewHolder.textViewNumeroOs.setText(item.getNumero());
			viewHolder.textViewLinha1.setText(item.getLinha1());
			viewHolder.textViewLinha2.setText(item.getLinha2());
			viewHolder.textViewLinha3.setText(item.getLinha3());
	
			// The status comes from the first non-empty date, checked in this order: conference,
			// final execution, initial execution; with all three empty the order shows as open.
			// For example, an item with no conference date but a final execution date gets
			// os_concluida whatever its initial date. A null date throws here, and the catch below
			// returns the row with its icon and background left as they were.
			if (!item.getDataConferencia().equalsIgnoreCase("")) { 
			    viewHolder.imageViewStaus.setImageResource(R.drawable.os_conferida);
			} else if (!item.getDataFinalExecucao().equalsIgnoreCase("")) { 
				viewHolder.imageViewStaus.setImageResource(R.drawable.os_concluida);
			} else if (!item.getDataInicialExecucao().equalsIgnoreCase("")) { 
				viewHolder.imageViewStaus.setImageResource(R.drawable.os_execucao); 
			} else { 
				viewHolder.imageViewStaus.setImageResource(R.drawable.os_aberta);
			}
	
			GradientDrawable drawable = new GradientDrawable();									
			// Even positions get the lighter fill and odd ones the gray, so row 0 is light and row
			// 1 is gray.
			if (position % 2 == 0) {
				drawable.setColor(Color.parseColor("#FEFEFE"));					
			} else {
				drawable.setColor(Color.parseColor("#DCDCDC"));
			}
			
	        // setBackground exists from API 16 (Jelly Bean); older versions need
	        // setBackgroundDrawable.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				viewHolder.linearLayoutOrdemServico.setBackground(drawable); 
	        } else { 
        	    viewHolder.linearLayoutOrdemServico.setBackgroundDrawable(drawable);
        	} 

		} catch (Exception ex) {
		
		}

		return convertView;
	}

	protected static class ViewHolder {
		protected LinearLayout linearLayoutOrdemServico;
		protected TextView textViewNumeroOs;
		protected TextView textViewLinha1;
		protected TextView textViewLinha2;
		protected TextView textViewLinha3;
		protected ImageView imageViewStaus;
	}
}
