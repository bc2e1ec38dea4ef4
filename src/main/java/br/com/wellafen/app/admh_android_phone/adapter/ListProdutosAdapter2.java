/*
 * Backs a list of ProdutoItemLancamento rows with the row layout item_list_lancamentos_novo2. Each
 * row shows a complement, a position number and a control code, coloured from the item's own
 * colour strings. A selected row gets a border in its text colour. The editing helpers mostly act
 * on the first selected item; positionSelectItem reports its index. copySelectItem, setSelectItem
 * and updatePositions together append a copy, select it and renumber the list. The list is shared
 * by reference, and no method triggers a view refresh.
 */
package br.com.wellafen.app.admh_android_phone.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.model.ProdutoItemLancamento;

import java.util.ArrayList;
import java.util.List;

/**
 * Selection is kept only in each item's selected flag; this adapter handles no clicks.
 */
public class ListProdutosAdapter2 extends BaseAdapter{

	/**
	 * Child views of a row, looked up once and stored as the row's tag.
	 */
	protected static class ViewHolder {
		protected RelativeLayout relativeLayoutProduto;
		protected TextView textViewComplemento;
		protected TextView textViewPosicao;
		protected TextView textViewControle;
	}

	/**
	 * The caller's list, kept by reference; add and addAll replace it with a new ArrayList only
	 * when it is null.
	 */
	private List<ProdutoItemLancamento> list;
	private LayoutInflater _inflater;
	private Context context;

	public ListProdutosAdapter2(Context context, List<ProdutoItemLancamento> list) {
		this.context = context;
		this.list = list;
		_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<ProdutoItemLancamento> getData() {
		return list;
	}

	public void setData(List<ProdutoItemLancamento> list) {
		this.list = list;
	}

	public int getCount() {
		return list != null ? list.size() : 0;
	}

	public ProdutoItemLancamento getItem(int position) {
		// Gives null for a null or empty list or a negative position; any other position goes
		// straight to list.get.
		return list != null && list.size() > 0 && position >= 0 ? list.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public void add(ProdutoItemLancamento item) {
		if (list == null)
			list = new ArrayList<ProdutoItemLancamento>();
		list.add(item);
	}

	/**
	 * Walks backwards, so among case-insensitive duplicates the last one is removed, and only that
	 * one.
	 */
	public void remove(String complemento) {
		if (list != null && list.size() > 0) {
			for (int i = list.size()-1; i >= 0; i--) {	
				if (list.get(i).getComplemento().equalsIgnoreCase(complemento)){
					list.remove(i);
					break;
				}
			}
		}
	}
	
	/**
	 * Overwrites every position with its 1-based order as a string, so a copy's "0" becomes its
	 * real number.
	 */
	public void updatePositions() {
		if (list != null && list.size() > 0) {
			int i = 0;
			for (ProdutoItemLancamento produto : list) {	
				i++;
				produto.setPosicao(String.valueOf(i));
			}
		}	
	}	

	public void updateItem(ProdutoItemLancamento item, int position) {
		// A position at or past the end leaves the list unchanged.
		if (position < list.size()){
			list.set(position, item);
		}
	}
	
	public void selectUnselectAllItens(boolean select){
		if (list != null){
			for (int i = 0; i < list.size(); i++){
				list.get(i).isSelected = select;
			}
		}
	}	

	/**
	 * Drops only the first selected item, then stops before the shifted indexes are walked.
	 */
	public void removeSelectItem() {
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {	
				if (list.get(i).isSelected()){
					list.remove(i);
					break;
				}
			}
		}
	}
	
	/**
	 * Index of the first selected item, the same item the remove and update helpers act on, or -1
	 * when the list is null, empty or has no selection.
	 */
	public int positionSelectItem() {
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {	
				if (list.get(i).isSelected()){
					return i;
				}
			}
		}
		return -1;
	}	
	
	/**
	 * Appends at the end an unselected copy of the first selected item, with its pdv, complement,
	 * control and both colours and position "0"; one copy per call.
	 */
	public void copySelectItem() {
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {	
				if (list.get(i).isSelected()){
					try {
						ProdutoItemLancamento produtoItem = new ProdutoItemLancamento();
						produtoItem.setSelected(false);
						produtoItem.setPdv(list.get(i).getPdv());								
						produtoItem.setComplemento(list.get(i).getComplemento());
						produtoItem.setControle(list.get(i).getControle());
						produtoItem.setPosicao("0");
						produtoItem.setCorDescricao(list.get(i).getCorDescricao());
						produtoItem.setCorFundo(list.get(i).getCorFundo());
						
						list.add(produtoItem);
			
						break;
					} catch (Exception ex) {
						break;
					}
				}
			}
		}
	}	
	
	/**
	 * Marks the last item, which right after copySelectItem is the new copy, without clearing the
	 * original's selection.
	 */
	public void setSelectItem() {
		if (list != null && list.size() > 0) {
			list.get(list.size() -1).setSelected(true);
		}
	}
	
	/**
	 * Changes the complement of only the first selected item.
	 */
	public void updateComplementoSelectItem(String complemento) {
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {	
				if (list.get(i).isSelected()){
					list.get(i).setComplemento(complemento);
					break;
				}
			}
		}
	}	
	
	/**
	 * Changes the control code of only the first selected item.
	 */
	public void updateControleSelectItem(String controle) {
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {	
				if (list.get(i).isSelected()){
					list.get(i).setControle(controle);
					break;
				}
			}
		}
	}	
	
	/**
	 * A new list of the same selected item objects, in list order.
	 */
	public List<ProdutoItemLancamento> getselectItens(){
		List<ProdutoItemLancamento> produtoItem = new ArrayList<ProdutoItemLancamento>();
		for (int i = 0; i < list.size(); i++){		
			if (list.get(i).isSelected){
				produtoItem.add(list.get(i));
			}
		}
		return produtoItem;
	}
	
	public void clear() {
		if (list != null) 
			list.clear();
	}

	public void addAll(List<ProdutoItemLancamento> item) {
		// check the empty list
		if (list == null)
			list = new ArrayList<ProdutoItemLancamento>();
		list.addAll(item);
	}

	/**
	 * Rows are inflated without a parent, and the lint warning about that is suppressed.
	 */
	@SuppressLint("InflateParams") public View getView(int position, View convertView, ViewGroup parent) {

		try {
			ViewHolder holder = null;
			final ProdutoItemLancamento item;
			if (convertView == null) {
				convertView = _inflater.inflate(R.layout.item_list_lancamentos_novo2, null);

				holder = new ViewHolder();
				holder.relativeLayoutProduto = (RelativeLayout) convertView.findViewById(R.id.relativeLayoutProduto);
				holder.textViewComplemento = (TextView) convertView.findViewById(R.id.textViewComplemento);
				holder.textViewPosicao = (TextView) convertView.findViewById(R.id.textViewPosicao);
				holder.textViewControle = (TextView) convertView.findViewById(R.id.textViewControle);
					
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			item = list.get(position);

			holder.textViewComplemento.setText(item.getComplemento());			
			try{
				// A missing or unparsable description colour falls back to black.
				holder.textViewComplemento.setTextColor(Color.parseColor(item.getCorDescricao()));
			}catch (Exception ex){				
				holder.textViewComplemento.setTextColor(Color.BLACK);
			}		

			holder.textViewControle.setText("c" + item.getControle());

			// A null control hides the label just as "0" does, so the "cnull" text set above is
			// never shown; INVISIBLE keeps the label's space.
			if (item.getControle() == null || item.getControle().equalsIgnoreCase("0")){
				holder.textViewControle.setVisibility(View.INVISIBLE);
			}else{
				holder.textViewControle.setVisibility(View.VISIBLE);
			}

			holder.textViewPosicao.setText(item.getPosicao());			

			GradientDrawable gd = new GradientDrawable();
			// An unparsable background colour falls back to transparent.
			int corFundo;
			try {
				corFundo = Color.parseColor(item.getCorFundo());
			} catch (Exception ex) {
				corFundo = Color.TRANSPARENT;
			}
			gd.setColor(corFundo);

			// Border width of 2 dp in pixels for this screen, for example 3 px at a density of
			// 1.5, truncated to an int.
			int borda = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics()); 

			if (item.isSelected()) {
				// The border reuses the text colour just applied, matching the description colour
				// or the black fallback.
				gd.setStroke(borda, holder.textViewComplemento.getCurrentTextColor());
			}

			// setBackground needs API 16 (Jelly Bean); older versions use setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				holder.relativeLayoutProduto.setBackground(gd);
			} else {
				holder.relativeLayoutProduto.setBackgroundDrawable(gd);
			} 

		} catch (Exception ex) {

		}
		// The row is returned even when binding threw, because the catch above ignores the
		// exception.
		return convertView;
	}
}
