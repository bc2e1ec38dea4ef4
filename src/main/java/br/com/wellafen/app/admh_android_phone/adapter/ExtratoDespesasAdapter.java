/*
 * Backs a plain list of expense items, each row showing the item's nome and valor over a striped
 * background. The adapter holds the caller's list object directly, so add, addAll, updateItem and
 * clear change that same list, and setData swaps it for another. None of these methods notify the
 * view. Selection is a flag on each item: selectUnselectAllItens sets it in bulk and
 * getselectItens collects the flagged items. getView reuses rows through a ViewHolder stored in
 * each row's tag.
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
import br.com.wellafen.app.admh_android_phone.model.DespesaItem;

import java.util.ArrayList;
import java.util.List;

public class ExtratoDespesasAdapter extends BaseAdapter {
	protected LruCache<String, Bitmap> imageCache;

	private LayoutInflater inflater;
	private Context context;
	private List<DespesaItem> list;

	public ExtratoDespesasAdapter(Context context, List<DespesaItem> List) {
		this.context = context;
		this.list = List;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<DespesaItem> getData() {
		return list;
	}

	public void setData(List<DespesaItem> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	/**
	 * Returns null when the list is null or empty or the position is negative; any other position
	 * goes straight to list.get.
	 */
	@Override
	public DespesaItem getItem(int position) {
		return list != null && list.size() > 0 && position >= 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void add(DespesaItem item) {
		if (list == null) {
			list = new ArrayList<DespesaItem>();
		}
		list.add(item);
	}

	public void updateItem(DespesaItem item, int indexSelected) {
		// Only the upper bound is checked: an index at or past the size leaves the list unchanged.
		if (indexSelected < list.size()) {
			list.set(indexSelected, item);
		}
	}

	public void selectUnselectAllItens(boolean value) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).isSelected = value;
			}
		}
	}

	/**
	 * Builds a new list of the flagged items in list order; the items themselves are the same
	 * objects, not copies.
	 */
	public List<DespesaItem> getselectItens() {
		List<DespesaItem> listSelectItens = new ArrayList<DespesaItem>();

		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isSelected) {
				listSelectItens.add(list.get(i));
			}
		}

		return listSelectItens;
	}

	public void clear() {
		if (list != null) {
			list.clear();
		}
	}

	public void addAll(List<DespesaItem> itens) {
		if (list == null) {
			list = new ArrayList<DespesaItem>();
		}

		list.addAll(itens);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder viewHolder = null;

			// A new row is inflated once and its views are cached in a ViewHolder kept as the
			// row's tag. Recycled rows read the holder back instead of calling findViewById again.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_despesa, null);

				viewHolder = new ViewHolder();
				viewHolder.linearLayoutDespesa = (LinearLayout) convertView.findViewById(R.id.linearLayoutDespesa);
				viewHolder.textViewNome = (TextView) convertView.findViewById(R.id.textViewNome);
				viewHolder.textViewValor = (TextView) convertView.findViewById(R.id.textViewValor);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final DespesaItem despesaItem = list.get(position);

			GradientDrawable gd = new GradientDrawable();

			// Rows alternate by position: 0, 2 and 4 get the first color, and 1, 3 and 5 get the
			// second.
			if (position % 2 == 0) {
				gd.setColor(Color.parseColor("#FEFEFE"));
			} else {
				gd.setColor(Color.parseColor("#DCDCDC"));
			}

			// setBackground exists only from API level 16; earlier levels need
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= 16) {
				viewHolder.linearLayoutDespesa.setBackground(gd);
			} else {
				viewHolder.linearLayoutDespesa.setBackgroundDrawable(gd);
			}

			viewHolder.textViewNome.setText(despesaItem.nome);
			viewHolder.textViewValor.setText(despesaItem.valor);
		} catch (Exception ex) {
		}

		return convertView;
	}

	/**
	 * Caches the row's views between binds, so a recycled row is filled without searching its
	 * layout again.
	 */
	protected static class ViewHolder {
		protected LinearLayout linearLayoutDespesa;
		protected TextView textViewNome;
		protected TextView textViewValor;
	}
}
