/*
 * Feeds a grid of product groups from a list it shares with the caller, since the constructor and
 * setData keep the given reference rather than a copy. The mutators (add, addAll, updateItem,
 * selectUnselectAllItens, clear) change that list in place, and none of them calls
 * notifyDataSetChanged, so the caller must do that before the grid redraws. getView inflates one
 * of three cell layouts chosen by a stored preference, then paints each cell from the group's
 * colour strings and marks selected groups with a border.
 */
package br.com.wellafen.app.admh_android_phone.adapter;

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
import br.com.wellafen.app.admh_android_phone.model.GrupoProduto;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class LancamentosGridGrupoProdutosAdapter extends BaseAdapter{

	/**
	 * Shared with whoever passed it in; it may be null until add or addAll creates an ArrayList.
	 */
	private List<GrupoProduto> list;
	private Context context;
	private LayoutInflater inflater;
	
	public LancamentosGridGrupoProdutosAdapter(Context context, List<GrupoProduto> lista) {
		this.context = context;
		list = lista;
		this.inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
	}
	
	public List<GrupoProduto> getData(){
		return list;
	}
	
	public void setData(List<GrupoProduto> lista){
		list = lista;
	}
	
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	public GrupoProduto getItem(int position) {
		// Returns null for a null or empty list or a negative position; any other position goes
		// straight to list.get.
		return list != null && list.size() > 0 && position >= 0? list.get(position) : null;
	}

	public void add(GrupoProduto item) { 
		if (list == null) { 
			list = new ArrayList<GrupoProduto>();
		}
		list.add(item); 
	}

	public void updateItem(GrupoProduto item, int posicao) {
		// Positions at or past the end are ignored rather than appended.
		if (posicao < list.size()) {
			list.set(posicao, item);
		}
	}
	
	public void selectUnselectAllItens(boolean selecionar){
		if (list != null) {
			for(int i = 0; i < list.size(); i++){
				// The flags are set on the group objects themselves, so any other holder of those
				// objects sees the change too.
				list.get(i).isSelected = selecionar;
			}
		}
	}
	
	public void clear() {
		if (list != null) { 
			list.clear();
		}
	}
	
	public boolean contem(GrupoProduto produto){
		for(int i=0; i < list.size(); i++){
			// Codes are matched ignoring case, so "a1" and "A1" count as the same group.
			if(list.get(i).getCodigo().equalsIgnoreCase(produto.getCodigo())){
				return true;
			}
		}
		return false;
	}
	
	public void addAll(List<GrupoProduto> lista) { 
		if (list == null) { 
			list = new ArrayList<GrupoProduto>();
		}
		list.addAll(lista);
	}
	
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View display, ViewGroup parent) {

		GradientDrawable shapeDrawable;
		
		try {
			
			ViewHolder mViewHolder = null;
			
			// The layout preference is read only when a cell is inflated; recycled cells keep the
			// layout they were built with, so a changed preference shows only on new cells.
			if (display == null) { 
				
				// "P" selects the base layout, "M" the 2x layout, and any other stored value the
				// 3x layout.
				if(Utils.getPreferences(context, "admh_config", "tamanho_layout", "P").toString().equalsIgnoreCase("P")){
					display = inflater.inflate(R.layout.item_grid_grupo_lancamentos, null);
				}else{
					if(Utils.getPreferences(context, "admh_config", "tamanho_layout", "P").toString().equalsIgnoreCase("M")){
						display = inflater.inflate(R.layout.item_grid_grupo_lancamentos_2x, null);
					}else{
						display = inflater.inflate(R.layout.item_grid_grupo_lancamentos_3x, null);
					}
				}
				
				mViewHolder = new ViewHolder();
				
				mViewHolder.relativeLayoutGrupoProduto = (RelativeLayout) display.findViewById(R.id.relativeLayoutGrupoProduto);
				mViewHolder.textViewDescricao = (TextView) display.findViewById(R.id.textViewDescricao);
				
				display.setTag(mViewHolder);
				
			} else {
				
				mViewHolder = (ViewHolder) display.getTag();
			}

			GrupoProduto data =  this.list.get(position);
			
			shapeDrawable = new GradientDrawable();
			// Converts 2 dp to pixels for the current screen, for example 4 px at density 2.0
			// after truncation to int.
			int strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
			try {
				shapeDrawable.setColor(Color.parseColor(data.getCorFundo()));
				// A selected group gets a border in its description colour; otherwise the border
				// uses the fill colour and so cannot be told apart from the fill.
				if(data.isSelected)
					shapeDrawable.setStroke(strokeWidth, Color.parseColor(data.getCorDescricao()));
				else
					shapeDrawable.setStroke(strokeWidth, Color.parseColor(data.getCorFundo()));
				
				// setBackground exists only from API 16, so older devices go through
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT >= 16){
					mViewHolder.relativeLayoutGrupoProduto.setBackground(shapeDrawable);
				}else{//if below API Level 16
					mViewHolder.relativeLayoutGrupoProduto.setBackgroundDrawable(shapeDrawable);
				}
			} catch (Exception e) {
				// An unparseable fill or border colour ends up here: the group is drawn with a white fill.
				shapeDrawable.setColor(Color.WHITE);
				if (Build.VERSION.SDK_INT >= 16){
					mViewHolder.relativeLayoutGrupoProduto.setBackground(shapeDrawable);
				}else{//if below API Level 16
					mViewHolder.relativeLayoutGrupoProduto.setBackgroundDrawable(shapeDrawable);
				}
			}
			
			mViewHolder.textViewDescricao.setText(data.getDescricao());
			try {
				// A description colour that fails to parse falls back to black text.
				mViewHolder.textViewDescricao.setTextColor(Color.parseColor(data.getCorDescricao()));
			} catch (Exception e) {
				mViewHolder.textViewDescricao.setTextColor(Color.BLACK);
			}
			
		} catch (Exception e) {}
		
		// Any exception while binding is swallowed, and the view is returned in whatever state it
		// reached.
		return display;
	}
	
	/**
	 * Caches the two child views on the cell's tag so that recycled cells skip findViewById.
	 */
	protected static class ViewHolder{
		
		protected RelativeLayout relativeLayoutGrupoProduto;
		protected TextView textViewDescricao;
		
	}
}
