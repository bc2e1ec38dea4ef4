/*
 * Backs a list of ProdutoItem complement rows. Each row shows the complement text, a checked or
 * unchecked box, and a striped background that changes to a highlight colour when the item is
 * selected. The adapter keeps the caller's list by reference, so the bulk helpers change the
 * caller's items in place. None of these helpers notifies the list view of the change. Tapping a
 * row's delete area sends the item and its position back to the activity through AdapterCallback,
 * which the activity passed to the constructor must implement.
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
import br.com.wellafen.app.admh_android_phone.activity.Nova2LancamentosActivity;
import br.com.wellafen.app.admh_android_phone.model.ProdutoItem;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is itself the click listener for every row's delete area, and it tells rows apart by
 * the position stored in the view's tag.
 */
public class ListComplementosAdapter2 extends BaseAdapter implements
		View.OnClickListener {

	// AdapterCallback - passes the item to delete from the ListView adapter
	// to the parent Activity
	public interface AdapterCallback {
		/**
		 * Receives the tapped item and its position at the time of the tap; the adapter does not
		 * remove the item itself.
		 */
		void onMethodCallbackExcluirBanco(ProdutoItem produto, int pos);
	}

	/**
	 * Set once, in the constructor, from the activity argument.
	 */
	private AdapterCallback mAdapterCallback;

	/**
	 * Caches a row's child views so a recycled row skips findViewById; the holder is stored as the
	 * row view's tag.
	 */
	protected static class ViewHolder {
		protected LinearLayout linearLayoutProduto;
		protected ImageView imageViewStaus;
		protected TextView textViewComplemento;
		protected LinearLayout linearLayoutExcluirBanco;
		protected ImageView imageViewEditarBanco;		
	}

	/**
	 * Shared with the caller: the constructor and setData keep the given reference, and add and
	 * addAll create a new ArrayList only when it is null.
	 */
	private List<ProdutoItem> list;
	private LayoutInflater _inflater;
	private Context context;

	public ListComplementosAdapter2(Context context,
			Nova2LancamentosActivity activity, List<ProdutoItem> list) {
		this.context = context;
		this.list = list;
		_inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Make sure the activity implemented the AdapterCallback.
		try {
			// A failed cast is rethrown with a message, so passing the wrong activity fails at
			// construction rather than on the first tap.
			this.mAdapterCallback = ((AdapterCallback) activity);
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement AdapterCallback.");
		}
	}

	public List<ProdutoItem> getData() {
		return list;
	}

	public void setData(List<ProdutoItem> list) {
		this.list = list;
	}

	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return list != null ? list.size() : 0;
	}

	public ProdutoItem getItem(int position) {
		// Returns null for a null or empty list or a negative position; any other position goes
		// straight to list.get.
		return list != null && list.size() > 0 && position >= 0 ? list
				.get(position) : null;
	}

	public long getItemId(int position) {
		// The id is the position, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	public void add(ProdutoItem item) {
		if (list == null)
			list = new ArrayList<ProdutoItem>();
		list.add(item);
	}

	public void updateItem(ProdutoItem item, int position) {
		if (position < list.size())
			list.set(position, item);
	}

	public void limparQuantidades() {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				// Quantity is stored as a string, so it is reset to "0" rather than to a number.
				list.get(i).setQuantidade("0");
			}
		}
	}

	public boolean contemComplemento(String complemento) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				// Compares ignoring case and returns on the first match; a null or empty list
				// gives false.
				if (list.get(i).getComplemento().equalsIgnoreCase(complemento)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Joins the complements of selected items, each preceded by "+": with "Queijo" and "Bacon"
	 * selected the result is "+Queijo+Bacon", and with none selected it is an empty string.
	 */
	public String getComplementosSelectedItem() {
		String complementos = "";
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).isSelected()) {
					complementos += "+" + list.get(i).getComplemento();
				}
			}
		}
		return complementos;
	}

	/**
	 * Same "+"-prefixed format as above, but includes every item whether or not it is selected.
	 */
	public String getComplementos() {
		String complementos = "";
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				complementos += "+" + list.get(i).getComplemento();
			}
		}
		return complementos;
	}

	/**
	 * Selects every case-insensitive match, not only the first, and never clears an existing
	 * selection.
	 */
	public void marcaComplementoItem(String complemento) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getComplemento().equalsIgnoreCase(complemento)) {
					list.get(i).setSelected(true);
				}
			}
		}
	}

	public void selectUnselectAllItens(boolean select) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).isSelected = select;
			}
		}
	}

	public void clear() {
		if (list != null)
			list.clear();
	}

	public void addAll(List<ProdutoItem> item) {
		// check the empty list
		if (list == null)
			list = new ArrayList<ProdutoItem>();
		list.addAll(item);
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		try {
			ViewHolder holder = null;
			final ProdutoItem item;
			// Only a new row is inflated and given a holder; a recycled row brings its holder in
			// its tag.
			if (convertView == null) {
				convertView = _inflater.inflate(
						R.layout.item_list_complemento2, null);

				holder = new ViewHolder();
				holder.linearLayoutProduto = (LinearLayout) convertView
						.findViewById(R.id.linearLayoutProduto);
				
				holder.imageViewStaus = (ImageView) convertView
						.findViewById(R.id.imageViewStaus);

				holder.textViewComplemento = (TextView) convertView
						.findViewById(R.id.textViewComplemento);
				
				holder.linearLayoutExcluirBanco = (LinearLayout) convertView
						.findViewById(R.id.linearLayoutExcluirBanco);
				
				holder.imageViewEditarBanco = (ImageView) convertView.findViewById(R.id.imageViewEditarBanco);				
					
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			item = list.get(position);

			holder.textViewComplemento.setText(item.complemento);			
			
			// The position is stored again on every bind because a recycled row may still carry an
			// older position, and onClick relies on this tag.
			holder.linearLayoutExcluirBanco.setTag(position);
			holder.linearLayoutExcluirBanco.setOnClickListener(this);		
			
			
			// Visibility is reset to VISIBLE first because a recycled row may still be hidden from
			// an earlier item.
			holder.linearLayoutExcluirBanco.setVisibility(View.VISIBLE);
			// The delete area is hidden only when pdv is not "0" and the stored permission reads
			// "N"; the default "S" keeps it shown.
			if (!item.getPdv().equalsIgnoreCase("0")){
				if (Utils.getPreferences(context, "admh_login", "permissao_produto_editar_complemento", "S").toString().equalsIgnoreCase("N")){
					holder.linearLayoutExcluirBanco.setVisibility(View.GONE);
				}
			}

			GradientDrawable gd = new GradientDrawable();

			// Stripes alternate by position: even rows get the lighter colour and odd rows the
			// darker one, and a selected item replaces either with the highlight colour below.
			if (position%2 == 0) {
				gd.setColor(Color.parseColor("#FEFEFE"));
			} else {
				gd.setColor(Color.parseColor("#DCDCDC"));
			}

			// Both branches set an image, so a recycled row never keeps the previous item's box.
			if (item.isSelected()) {
				holder.imageViewStaus.setImageResource(R.drawable.checkbox);
				gd.setColor(Color.parseColor("#FF9900"));
			} else {
				holder.imageViewStaus.setImageResource(R.drawable.uncheckbox);				
			}
			
			// setBackground needs API 16 (Jelly Bean); older versions use setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				holder.linearLayoutProduto.setBackground(gd);
			} else {
				holder.linearLayoutProduto.setBackgroundDrawable(gd);
			}		

		} catch (Exception ex) {

		}
		// The row is returned even when binding threw, because the catch above ignores the
		// exception.
		return convertView;
	}

	@Override
	public void onClick(View view) {
		// Reads the position saved in getView and looks the item up in the current list.
		int position = (Integer) view.getTag();
		ProdutoItem item = list.get(position);

		// Only the delete area is handled; clicks on any other id do nothing.
		switch (view.getId()) {
		case R.id.linearLayoutExcluirBanco:
            try {
            	mAdapterCallback.onMethodCallbackExcluirBanco(item, position);
            } catch (ClassCastException e) {

            }
			break;		
		default:
            break;
		}
	}
}
