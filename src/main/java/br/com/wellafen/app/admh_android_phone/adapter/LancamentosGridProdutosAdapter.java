/*
 * Feeds a grid of products from a caller-supplied list held by reference, and tracks a pending
 * quantity for each product. contem, updateItemForCodigo and updateItemPizzaForCodigo match on the
 * product code ignoring case and act on the first match only. updateItemPizzaForCodigo raises
 * pending quantities and limparLancamentos resets them, while getView shows the count as a badge
 * that is visible only above zero. None of the mutators calls notifyDataSetChanged, so the caller
 * must trigger the redraw. Cells use one of three layouts picked by a stored preference and are
 * coloured from the product's colour strings.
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
import br.com.wellafen.app.admh_android_phone.model.ProdutoCompleto;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class LancamentosGridProdutosAdapter extends BaseAdapter{

	/**
	 * This is the same list object the caller passed in; it is null until add or addAll creates
	 * one.
	 */
	private List<ProdutoCompleto> list;
	private Context context;
	private LayoutInflater inflater;
	
	public LancamentosGridProdutosAdapter(Context context, List<ProdutoCompleto> lista) {
		this.context = context;
		list = lista;
		this.inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
	}

	
	public List<ProdutoCompleto> getData(){
		return list;
	}
	
	public void setData(List<ProdutoCompleto> lista){
		list = lista;
	}
	
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	public ProdutoCompleto getItem(int position) {
		// Returns null for a null or empty list or a negative position; other positions go
		// straight to list.get.
		return list != null && list.size() > 0 && position >= 0? list.get(position) : null;
	}

	public void add(ProdutoCompleto item) { 
		if (list == null) { 
			list = new ArrayList<ProdutoCompleto>();
		}
		list.add(item); 
	}

	public void updateItem(ProdutoCompleto item, int posicao) {
		// Positions at or past the end are ignored.
		if (posicao < list.size()) {
			list.set(posicao, item);
		}
	}
	
	public void updateItemForCodigo(ProdutoCompleto item) {
		for(int i = 0; i < list.size(); i++ ){
			// Replaces only the first product whose code matches ignoring case; if none matches,
			// the list is unchanged.
			if(list.get(i).getCodigoProduto().equalsIgnoreCase(item.getCodigoProduto())){
				list.set(i, item);
				break;
			}
		}
	}
	
	public void updateItemPizzaForCodigo(ProdutoCompleto item) {
		for(int i = 0; i < list.size(); i++ ){
			if(list.get(i).getCodigoProduto().equalsIgnoreCase(item.getCodigoProduto())){
				// The incoming item takes the stored item's pending quantity plus one, so a stored
				// 2.0 becomes 3.0 on the new object, which then replaces the stored one.
				item.setQuantidadePendente(list.get(i).getQuantidadePendente()+1.0);
				list.set(i, item);
				break;
			}
		}
	}
	
	public void limparLancamentos() {
		for (int i = 0; i < list.size(); i++) {
			ProdutoCompleto produtoAux = list.get(i);
			// The quantity is zeroed on the stored objects in place; the set call puts back the
			// same object.
			produtoAux.setQuantidadePendente(0.0);
			list.set(i, produtoAux);
		}
	}
	
	public void clear() {
		if (list != null) { 
			list.clear();
		}
	}

	public boolean contem(ProdutoCompleto item){
		// A null list simply yields false.
		if(list != null){
			for(int i = 0; i < list.size(); i++){
				if(list.get(i).getCodigoProduto().equalsIgnoreCase(item.getCodigoProduto())){
					return true;
				}
			}
		}
		return false;
	}
	
	public void addAll(List<ProdutoCompleto> lista) { 
		if (list == null) { 
			list = new ArrayList<ProdutoCompleto>();
		}
		list.addAll(lista);
	}
	
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View display, ViewGroup parent) {

		GradientDrawable shapeDrawable;
		
		try {
			String cor;
			ViewHolder mViewHolder = null;
			
			if (display == null) { 
				
				// The layout preference is read only when a cell is inflated, so recycled cells
				// keep their original layout; "P" picks the base layout, "M" the 2x layout and
				// anything else the 3x layout.
				if(Utils.getPreferences(context, "admh_config", "tamanho_layout", "P").toString().equalsIgnoreCase("P")){
					display = inflater.inflate(R.layout.item_grid_lancamentos, null);
				}else{
					if(Utils.getPreferences(context, "admh_config", "tamanho_layout", "P").toString().equalsIgnoreCase("M")){
						display = inflater.inflate(R.layout.item_grid_lancamentos_2x, null);
					}else{
						display = inflater.inflate(R.layout.item_grid_lancamentos_3x, null);
					}
				}
				
				mViewHolder = new ViewHolder();
				
				mViewHolder.relativeLayoutProduto = (RelativeLayout) display.findViewById(R.id.relativeLayoutProduto);
				mViewHolder.textViewValor = (TextView) display.findViewById(R.id.textViewValor);
				mViewHolder.textViewDescricao = (TextView) display.findViewById(R.id.textViewDescricao);
				mViewHolder.textViewCodigo = (TextView) display.findViewById(R.id.textViewCodigo);
				mViewHolder.textViewQuantidadePendente = (TextView) display.findViewById(R.id.textViewQuantidadePendente);
				
				display.setTag(mViewHolder);
				
			} else {
				
				mViewHolder = (ViewHolder) display.getTag();
			}

			ProdutoCompleto data =  this.list.get(position);
			
			// Products get a fill only and no border; a fill colour that fails to parse leaves a
			// white background.
			shapeDrawable = new GradientDrawable();
			try {
				shapeDrawable.setColor(Color.parseColor(data.getCorFundo()));
				if (Build.VERSION.SDK_INT >= 16){
					mViewHolder.relativeLayoutProduto.setBackground(shapeDrawable);
				}else{//if below API Level 16
					mViewHolder.relativeLayoutProduto.setBackgroundDrawable(shapeDrawable);
				}
			} catch (Exception e) {
				shapeDrawable.setColor(Color.WHITE);
				if (Build.VERSION.SDK_INT >= 16){
					mViewHolder.relativeLayoutProduto.setBackground(shapeDrawable);
				}else{//if below API Level 16
					mViewHolder.relativeLayoutProduto.setBackgroundDrawable(shapeDrawable);
				}
			}
			
			mViewHolder.textViewDescricao.setText(data.getDescricao());
			try {
				mViewHolder.textViewDescricao.setTextColor(Color.parseColor(data.getCorDescricao()));
			} catch (Exception e) {
				mViewHolder.textViewDescricao.setTextColor(Color.BLACK);
			}
			
			// With an empty barcode only the product code is shown; otherwise the two are joined,
			// so code "12" and barcode "789" give "12 | 789".
			if(data.getCodigoBarras().equalsIgnoreCase("")){
				mViewHolder.textViewCodigo.setText(data.getCodigoProduto());
			}else{
				mViewHolder.textViewCodigo.setText(data.getCodigoProduto() + " | " + data.getCodigoBarras());
			}
			
			try {
				mViewHolder.textViewCodigo.setTextColor(Color.parseColor(data.getCorCodigo()));
			} catch (Exception e) {
				mViewHolder.textViewCodigo.setTextColor(Color.BLACK);
			}
			
			mViewHolder.textViewValor.setText(data.getValor());
			try {
				mViewHolder.textViewValor.setTextColor(Color.parseColor(data.getCorPreco()));
			} catch (Exception e) {
				mViewHolder.textViewValor.setTextColor(Color.BLACK);
			}
			
			// Whole quantities print without decimals, so 3.0 gives "3"; other quantities get
			// three decimals with any dot turned into a comma, so 1.5 gives "1,500". The infinity
			// check keeps infinite values off the intValue path.
			if((data.getQuantidadePendente() == Math.floor(data.getQuantidadePendente())) && !Double.isInfinite(data.getQuantidadePendente())) {
				cor = String.valueOf(data.getQuantidadePendente().intValue());
			}else{
				cor = String.format("%.3f",data.getQuantidadePendente()).replace(".", ",");
			}
			mViewHolder.textViewQuantidadePendente.setText(cor);
			
			// INVISIBLE rather than GONE keeps the badge's space in the layout, so cells keep the
			// same shape whether or not a quantity is pending.
			if (Double.valueOf(data.getQuantidadePendente()) > 0){
				mViewHolder.textViewQuantidadePendente.setVisibility(View.VISIBLE);
			}else{
				mViewHolder.textViewQuantidadePendente.setVisibility(View.INVISIBLE);
			}
			
		} catch (Exception e) {}
		
		// Exceptions during binding are swallowed, and the view is returned in whatever state it
		// reached.
		return display;
	}
	
	/**
	 * Holds the five child views on the cell's tag so that recycled cells skip findViewById.
	 */
	protected static class ViewHolder{
		
		protected RelativeLayout relativeLayoutProduto;
		protected TextView textViewValor;
		protected TextView textViewDescricao;
		protected TextView textViewCodigo;
		protected TextView textViewQuantidadePendente;
		
	}
}
