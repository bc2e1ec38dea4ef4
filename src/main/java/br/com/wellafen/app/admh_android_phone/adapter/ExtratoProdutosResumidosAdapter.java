/*
 * Backs a list view of summarised product lines, holding a mutable list that callers fill, replace
 * or empty through the list methods. getView inflates one row layout per new row and keeps its
 * child views in a ViewHolder stored in the row's tag, so recycled rows skip the lookups. Rows
 * alternate between two background shades, and the quantity text is reformatted as described at
 * its binding line. None of the list methods calls notifyDataSetChanged, so the list view only
 * redraws when the caller asks it to.
 */
package br.com.wellafen.app.admh_android_phone.adapter;

import android.annotation.SuppressLint;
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
import br.com.wellafen.app.admh_android_phone.model.ProdutoResumidoItem;

import java.util.ArrayList;
import java.util.List;

public class ExtratoProdutosResumidosAdapter extends BaseAdapter
{    
	protected LruCache<String,Bitmap> imageCache;
	private Context context;
	/**
	 * Backing list. It may be null, and it is the very list passed to the constructor or setData,
	 * so changes made through the adapter also show up in the caller's list.
	 */
	private List<ProdutoResumidoItem> list;
	private LayoutInflater inflater;
	
    public ExtratoProdutosResumidosAdapter(Context context, List<ProdutoResumidoItem> list) 
	{		
		this.context = context;
		this.list = list;
		
		// The inflater is fetched once here and reused by every getView call.
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public List<ProdutoResumidoItem> getData()
	{
		return this.list;
	}
	
	public void setData(List<ProdutoResumidoItem> list)
	{
		this.list = list;
	}
	
    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return (this.list != null) ? this.list.size() : 0;
    }

    @Override
    public ProdutoResumidoItem getItem(int position) {
        // Returns null when the list is null or empty or the position is negative; any other
        // position goes straight to list.get.
        return ((this.list != null) && (this.list.size()>0) && (position >= 0)) ? this.list.get(position) : null;
    }
    
    public void add(ProdutoResumidoItem item)
    {
    	// Creates the list on demand so add still works after the list was set to null.
    	if (list == null)
    	{
    		list = new ArrayList<ProdutoResumidoItem>();
    	}
    	
    	list.add(item);
    }
    
    public void updateItem(ProdutoResumidoItem item, int position)
    {
    	// Replaces the entry only when the position is below the current size; otherwise the call
    	// does nothing.
    	if (position < list.size()) {
    		list.set(position, item);
    	}    	
    }
    
	public void selectUnselectAllItens(boolean isSelect)
	{
		if  (list != null) 
		{
			int n = 0;
			
			for (n = 0; n < list.size(); n++)
			{
				// Only flips each item's flag; rows show the change once the list view redraws.
				list.get(n).isSelected = isSelect;
			}
		}
	}			
	
	public void clear()
	{
		if  (list != null)
		{
			// Empties the shared list in place rather than dropping the reference.
			list.clear(); 
		}
	}

    public void addAll(List<ProdutoResumidoItem> list)
    {
    	if (this.list == null)
    	{
    		this.list = new ArrayList<ProdutoResumidoItem>();
    	}

    	this.list.addAll(list);
    }
    
    @SuppressLint("NewApi")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
        	ViewHolder holder;
            
	        // A new row is inflated and its views are cached in a holder; a recycled row reuses
	        // the holder stored in its tag.
	        if (convertView == null) {
	            convertView = inflater.inflate(R.layout.item_lancamento_resumido, null);
	                        
	            holder = new ViewHolder();
	            
	            holder.linearLayoutProdutoResumido = (LinearLayout) convertView.findViewById(R.id.linearLayoutProdutoResumido);
	            holder.textViewDescricao = (TextView) convertView.findViewById(R.id.textViewDescricao);
	            holder.textViewQuantidade = (TextView) convertView.findViewById(R.id.textViewQuantidade);
                holder.textViewValorTotal = (TextView) convertView.findViewById(R.id.textViewValorTotal);

                convertView.setTag(holder);
	        }
	        else
	        {
	            holder = (ViewHolder) convertView.getTag();
	        }	        
	        	        
	    	final ProdutoResumidoItem item = list.get(position);

	    	GradientDrawable gd = new GradientDrawable();
	    	
	    	 // Even positions get the lighter shade and odd ones the darker, giving striped rows.
	    	 if (position % 2 == 0)
	         {
	             gd.setColor(Color.parseColor("#FEFEFE"));        	 	
	         }
	         else
	         {
	             gd.setColor(Color.parseColor("#DCDCDC"));        	 	
	         }
	    	 
             // setBackground exists from API 16 on; older devices use setBackgroundDrawable.
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            	 holder.linearLayoutProdutoResumido.setBackground(gd);
             }else{
            	 holder.linearLayoutProdutoResumido.setBackgroundDrawable(gd);
             }

	         holder.textViewDescricao.setText(item.descricao);
	         // The quantity is parsed after swapping comma for dot. A whole finite value prints as
	         // an integer, so "2,000" shows "2". Any other value is formatted with three decimals
	         // and its dots turned into commas, so "1,5" shows "1,500". A quantity that does not
	         // parse throws and is caught below, leaving this text unchanged.
	         holder.textViewQuantidade.setText((Double.valueOf(item.quantidade.replace(",",".")) == Math.floor(Double.valueOf(item.quantidade.replace(",",".")))) && !Double.isInfinite(Double.valueOf(item.quantidade.replace(",","."))) ? 
					 String.valueOf(Double.valueOf(item.quantidade.replace(",",".")).intValue()) : String.format("%.3f",Double.valueOf(item.quantidade.replace(",","."))).replace(".",","));
             holder.textViewValorTotal.setText(item.valorTotal);

        } catch (Exception ex) {
        }		
		
		// The row is returned even if binding threw partway.
		return convertView;
    }

    protected static class ViewHolder {
    	protected LinearLayout linearLayoutProdutoResumido;
    	protected TextView textViewDescricao;
    	protected TextView textViewQuantidade;
    	protected TextView textViewValorTotal;
    }

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids change when items move.
		return position;
	}
}
