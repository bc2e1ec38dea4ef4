/*
 * Backs a list of product entries whose rows show a formatted quantity, description with
 * complemento, total value, cartao, controle and pedido, plus a check image for the item's
 * isSelected flag. The caller's list object is held and mutated directly by add, addAll,
 * updateItem and clear, and setData replaces it. The caller has to notify the view after any of
 * these. Rows reuse their views through a ViewHolder kept in the row tag, and selected rows
 * replace the alternating stripe with a highlight color.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.LruCache;

import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.model.ProdutoItem;

import java.util.ArrayList;
import java.util.List;

public class ExtratoProdutosAdapter extends BaseAdapter {
	protected LruCache<String, Bitmap> imageCache;

	private LayoutInflater inflater;
	private Context context;
	private List<ProdutoItem> list;

	public ExtratoProdutosAdapter(Context context, List<ProdutoItem> List) {
		this.context = context;
		this.list = List;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<ProdutoItem> getData() {
		return list;
	}

	public void setData(List<ProdutoItem> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	/**
	 * Null for a null or empty list or a negative position; otherwise list.get supplies the item.
	 */
	@Override
	public ProdutoItem getItem(int position) {
		return list != null && list.size() > 0 && position >= 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void add(ProdutoItem item) {
		if (list == null) {
			list = new ArrayList<ProdutoItem>();
		}
		list.add(item);
	}

	/**
	 * Writes only when the index is below the current size; larger indexes leave the list
	 * untouched.
	 */
	public void updateItem(ProdutoItem item, int indexSelected) {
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

	public List<ProdutoItem> getselectItens() {
		List<ProdutoItem> listSelectItens = new ArrayList<ProdutoItem>();

		// Checking list for null in the loop condition makes a null list yield an empty result.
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

	public void addAll(List<ProdutoItem> itens) {
		if (list == null) {
			list = new ArrayList<ProdutoItem>();
		}

		list.addAll(itens);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder viewHolder = null;

			// A new row inflates item_lancamento once and caches its eight views in a holder;
			// recycled rows take the holder from the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_lancamento, null);

				viewHolder = new ViewHolder();
				viewHolder.linearLayoutProduto = (LinearLayout) convertView.findViewById(R.id.linearLayoutProduto);
				viewHolder.textViewQuantidade = (TextView) convertView.findViewById(R.id.textViewQuantidade);
				viewHolder.textViewDescricao = (TextView) convertView.findViewById(R.id.textViewDescricao);
				viewHolder.textViewValorTotal = (TextView) convertView.findViewById(R.id.textViewValorTotal);
				viewHolder.textViewCC = (TextView) convertView.findViewById(R.id.textViewCC);
				viewHolder.textViewControle = (TextView) convertView.findViewById(R.id.textViewControle);
				viewHolder.textViewPedido = (TextView) convertView.findViewById(R.id.textViewPedido);
				viewHolder.imageViewProduto = (ImageView) convertView.findViewById(R.id.imageViewProduto);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final ProdutoItem produtoItem = list.get(position);

			// Whole quantities are shown without decimals, others with three decimal places
			if (Double.valueOf(produtoItem.quantidade.replace(",", ".")) == Math.floor(Double.valueOf(produtoItem.quantidade.replace(",", ".")))
					&& !Double.isInfinite(Double.valueOf(produtoItem.quantidade.replace(",", "."))))
				viewHolder.textViewQuantidade.setText(String.valueOf(Double.valueOf(produtoItem.quantidade.replace(",", ".")).intValue()));
			else
				viewHolder.textViewQuantidade.setText(String.format("%.3f", Double.valueOf(produtoItem.quantidade.replace(",", "."))).replace(".", ","));

			// descricao and complemento are joined with a single space into one line of text.
			viewHolder.textViewDescricao.setText(produtoItem.descricao + " " + produtoItem.complemento);
			viewHolder.textViewValorTotal.setText(produtoItem.valorTotal);
			viewHolder.textViewCC.setText(produtoItem.cartao);
			viewHolder.textViewControle.setText(produtoItem.controle);
			viewHolder.textViewPedido.setText(produtoItem.pedido);

			GradientDrawable gd = new GradientDrawable();

			// Stripe by position: even rows get the first color and odd rows the second.
			if (position % 2 == 0) {
				gd.setColor(Color.parseColor("#FEFEFE"));
			} else {
				gd.setColor(Color.parseColor("#DCDCDC"));
			}

			// This runs after the stripe, so a selected row's highlight overrides its stripe
			// color. Both branches set the image because a recycled row would otherwise keep the
			// previous item's check state.
			if (produtoItem.isSelected) {
				viewHolder.imageViewProduto.setImageResource(R.drawable.checkbox);

				gd.setColor(Color.parseColor("#FF9900"));
			} else {
				viewHolder.imageViewProduto.setImageResource(R.drawable.uncheckbox);
			}

			// setBackground exists from API level 16; older levels only have
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= 16) {
				viewHolder.linearLayoutProduto.setBackground(gd);
			} else {
				viewHolder.linearLayoutProduto.setBackgroundDrawable(gd);
			}
		} catch (Exception ex) {
		}

		return convertView;
	}

	/**
	 * Keeps the row's views so that rebinding a recycled row needs no layout lookups.
	 */
	protected static class ViewHolder {
		protected LinearLayout linearLayoutProduto;
		protected TextView textViewQuantidade;
		protected TextView textViewDescricao;
		protected TextView textViewValorTotal;
		protected TextView textViewCC;
		protected TextView textViewControle;
		protected TextView textViewPedido;
		protected ImageView imageViewProduto;
	}
}
