/*
 * Backs a list of payment items, each row showing the data, a trimmed descricao and the valor over
 * alternating background colors. The adapter holds the caller's list object directly, so add,
 * addAll, updateItem and clear mutate it, and setData replaces it. Callers must notify the view
 * themselves. Items carry an isSelected flag that selectUnselectAllItens sets for every item and
 * getselectItens gathers, though rows here do not display it.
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
import br.com.wellafen.app.admh_android_phone.model.PagamentoItem;

import java.util.ArrayList;
import java.util.List;

public class ExtratoPagamentosAdapter extends BaseAdapter {
	protected LruCache<String, Bitmap> imageCache;

	private LayoutInflater inflater;
	private Context context;
	private List<PagamentoItem> list;

	public ExtratoPagamentosAdapter(Context context, List<PagamentoItem> List) {
		this.context = context;
		this.list = List;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<PagamentoItem> getData() {
		return list;
	}

	public void setData(List<PagamentoItem> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	/**
	 * Yields null for a null or empty list or a negative position; otherwise list.get decides.
	 */
	@Override
	public PagamentoItem getItem(int position) {
		return list != null && list.size() > 0 && position >= 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void add(PagamentoItem item) {
		if (list == null) {
			list = new ArrayList<PagamentoItem>();
		}
		list.add(item);
	}

	/**
	 * An index at or beyond the list size is ignored and the old item is kept.
	 */
	public void updateItem(PagamentoItem item, int indexSelected) {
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

	public List<PagamentoItem> getselectItens() {
		List<PagamentoItem> listSelectItens = new ArrayList<PagamentoItem>();

		// The null check in the loop condition makes a null list return an empty result.
		for (int i = 0; list != null && i < list.size(); i++) {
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

	public void addAll(List<PagamentoItem> itens) {
		if (list == null) {
			list = new ArrayList<PagamentoItem>();
		}

		list.addAll(itens);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Exceptions are swallowed. A null descricao is shown as empty text.
		try {
			ViewHolder viewHolder = null;

			// First use of a row inflates item_recebimento and stores a ViewHolder in its tag;
			// later binds of the same recycled row reuse that holder.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_recebimento, null);

				viewHolder = new ViewHolder();
				viewHolder.linearLayoutPagamento = (LinearLayout) convertView.findViewById(R.id.linearLayoutPagamento);
				viewHolder.textViewEmissao = (TextView) convertView.findViewById(R.id.textViewEmissao);
				viewHolder.textViewDescricao = (TextView) convertView.findViewById(R.id.textViewDescricao);
				viewHolder.textViewValor = (TextView) convertView.findViewById(R.id.textViewValor);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final PagamentoItem pagamentoItem = list.get(position);

			viewHolder.textViewEmissao.setText(pagamentoItem.data);
			// Leading and trailing whitespace in descricao is removed before display.
			viewHolder.textViewDescricao.setText(pagamentoItem.descricao != null ? pagamentoItem.descricao.trim() : "");
			viewHolder.textViewValor.setText(pagamentoItem.valor);

			GradientDrawable gd = new GradientDrawable();

			// Even positions take the first color and odd positions the second, so adjacent rows
			// always differ.
			if (position % 2 == 0) {
				gd.setColor(Color.parseColor("#FEFEFE"));
			} else {
				gd.setColor(Color.parseColor("#DCDCDC"));
			}

			// setBackground is available from API level 16; older levels only offer
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= 16) {
				viewHolder.linearLayoutPagamento.setBackground(gd);
			} else {
				viewHolder.linearLayoutPagamento.setBackgroundDrawable(gd);
			}
		} catch (Exception ex) {
		}

		return convertView;
	}

	/**
	 * Holds the row's views so recycled rows skip the lookups.
	 */
	protected static class ViewHolder {
		protected LinearLayout linearLayoutPagamento;
		protected TextView textViewEmissao;
		protected TextView textViewDescricao;
		protected TextView textViewValor;
	}
}
