/*
 * Supplies Recebimento items to a grid, one item_grid_recebimentos cell per item, showing only the
 * item's detail text. The backing list can be swapped with setData or changed through add,
 * updateItem, clear and addAll. add and addAll create the list first when it is null. None of
 * these call notifyDataSetChanged, so the caller must call it for the grid to redraw.
 */
package br.com.wellafen.app.admh_android_phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.model.Recebimento;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom Adapter GridRecebimentos
 */
public class RecebimentosGridAdapter extends BaseAdapter {

	private Context context;
	private List<Recebimento> list;
	private LayoutInflater inflater;

	public RecebimentosGridAdapter(Context context, List<Recebimento> list) {
		this.context = context;
		this.list = list;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<Recebimento> getData() {
		return this.list;
	}
	
	public void setData(List<Recebimento> list) {
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return this.list != null ? this.list.size() : 0;
	}

	@Override
	public Recebimento getItem(int position) {
		return list != null && list.size() > 0 && position >= 0 ? list.get(position) : null;
	}

	public void add(Recebimento item) {
		if (list == null) {
			list = new ArrayList<Recebimento>();
		}
		list.add(item);
	}

	public void updateItem(Recebimento item, int position) {
		// Positions at or past the end are ignored.
		if (position < list.size()) {
			list.set(position, item);
		}
	}

	public void clear() {
		if (list != null) {
			list.clear();
		}
	}

	public void addAll(List<Recebimento> list) {
		if (this.list == null) {
			this.list = new ArrayList<Recebimento>();
		}
		this.list.addAll(list);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {	
			ViewHolder viewHolder = null;
	
			// A new cell keeps its text view in a ViewHolder tag, so reused cells skip
			// findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_grid_recebimentos, null);
				viewHolder = new ViewHolder();
				viewHolder.textViewDescricao = (TextView) convertView.findViewById(R.id.textViewDescricao);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
	
			// If this fails, for example because list is null or the position is past its end, the
			// catch below swallows the exception and the cell is returned unbound.
			Recebimento item = list.get(position);
	
			viewHolder.textViewDescricao.setText(item.getDetalhe());

		} catch (Exception ex) {
		
		}

		return convertView;
	}

	protected static class ViewHolder {
		protected TextView textViewDescricao;
	}
}
