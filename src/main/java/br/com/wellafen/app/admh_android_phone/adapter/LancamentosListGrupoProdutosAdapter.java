/*
 * Feeds a list of product groups from a caller-supplied list held by reference, letting the user
 * mark groups and read the marked ones back. The isSelected flag on each group, set one by one or
 * through selectUnselectAllItens, drives two things. getView fills a selected cell with a fixed
 * highlight colour, and getselectItens collects the marked groups. Every cell uses the same group
 * layout, with no size preference. The mutators don't call notifyDataSetChanged, so the caller
 * must refresh the view after changing the list or the flags.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.model.GrupoProduto;

import java.util.ArrayList;
import java.util.List;

public class LancamentosListGrupoProdutosAdapter extends BaseAdapter{

	/**
	 * This is the same list object the caller passed in; it is null until add or addAll creates
	 * one.
	 */
	private List<GrupoProduto> list;
	private Context context;
	private LayoutInflater inflater;
	
	public LancamentosListGrupoProdutosAdapter(Context context, List<GrupoProduto> lista) {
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
		// Returns null for a null or empty list or a negative position; other positions go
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
		// Positions at or past the end are ignored.
		if (posicao < list.size()) {
			list.set(posicao, item);
		}
	}
	
	public void selectUnselectAllItens(boolean selecionar){
		if (list != null) {
			for(int i = 0; i < list.size(); i++){
				list.get(i).isSelected = selecionar;
			}
		}
	}
	
	public List<GrupoProduto> getselectItens(){
		// Returns a new list of the selected groups in list order; it is empty when nothing is
		// selected or the list is null.
		List<GrupoProduto> grupos = new ArrayList <GrupoProduto>();
		
		for(int i = 0; list != null && i < list.size(); i++){
			if(list.get(i).isSelected){
				grupos.add(list.get(i));
			}
		}
		return grupos;
	}
	
	public void clear() {
		if (list != null) { 
			list.clear();
		}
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
			
			if (display == null) { 
				
				display = inflater.inflate(R.layout.item_grid_grupo_lancamentos, null);
				
				mViewHolder = new ViewHolder();
				
				mViewHolder.relativeLayoutGrupoProduto = (RelativeLayout) display.findViewById(R.id.relativeLayoutGrupoProduto);
				mViewHolder.textViewDescricao = (TextView) display.findViewById(R.id.textViewDescricao);
				
				display.setTag(mViewHolder);
				
			} else {
				
				mViewHolder = (ViewHolder) display.getTag();
			}

			GrupoProduto data =  this.list.get(position);
			
			shapeDrawable = new GradientDrawable();
			try {
				// A selected group gets a fixed highlight fill whatever its own colour, so the
				// highlight shows even when its stored fill colour would fail to parse.
				if(data.isSelected)
					shapeDrawable.setColor(Color.parseColor("#FF9900"));
				else
					shapeDrawable.setColor(Color.parseColor(data.getCorFundo()));
				
				if (Build.VERSION.SDK_INT >= 16){
					mViewHolder.relativeLayoutGrupoProduto.setBackground(shapeDrawable);
				}else{//if below API Level 16
					mViewHolder.relativeLayoutGrupoProduto.setBackgroundDrawable(shapeDrawable);
				}
			} catch (Exception e) {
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
		
		// Exceptions during binding are swallowed, and the view is returned in whatever state it
		// reached.
		return display;
	}
	
	/**
	 * Keeps the two child views on the cell's tag so that recycled rows skip findViewById.
	 */
	protected static class ViewHolder{
		
		protected RelativeLayout relativeLayoutGrupoProduto;
		protected TextView textViewDescricao;
		
	}
}
