/*
 * Backs a product picker list that keeps a full list and a displayed list, which start as the same
 * object. The filter builds the displayed list from the full one and sorts it, while getCount,
 * getItem, getView and most edit methods read or change only the displayed list. addAll changes
 * only the full list, so its items show after the next filtering or at once while both lists are
 * still one object.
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
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.model.ProdutoCompleto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LancamentosListProdutosAdapter extends BaseAdapter {
	
	private Context context;
    private List<ProdutoCompleto> list;
    /**
     * Shares the full list's object until the filter publishes a new list, so sorting or editing
     * it meanwhile also changes the full list.
     */
    private List<ProdutoCompleto> list_exibicao;
    private LayoutInflater inflater;

    public LancamentosListProdutosAdapter(Context context, List<ProdutoCompleto> list) {
        this.context = context;
        this.list = list;
        this.list_exibicao = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<ProdutoCompleto> getData() {
        return this.list_exibicao;
    }

    public void setData(List<ProdutoCompleto> list) {
        this.list_exibicao = list;
    }

    public int getCount() {
        if (list_exibicao != null)
            return this.list_exibicao.size();

        return 0;
    }

    public ProdutoCompleto getItem(int position) {
        if (list_exibicao == null || list_exibicao.size() <= 0)
            return null;
        else if (position >= 0)
            return list_exibicao.get(position);

        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Changes only the displayed list; the next filtering rebuilds it from the full list, dropping
     * this item unless both lists were still one object.
     */
    public void add(ProdutoCompleto object) {
        if (list_exibicao == null) {
            list_exibicao = new ArrayList<ProdutoCompleto>();
        }

        list_exibicao.add(object);
    }

    public void updateItem(ProdutoCompleto object, int position) {
        if(position < list_exibicao.size()) {
            list_exibicao.set(position, object);
        }
    }
    
    /**
     * Sorts the displayed list in place by abbreviation using String.compareTo, which is
     * case-sensitive.
     */
    public void ordenaListaAlfabetica() {
		Collections.sort(list_exibicao, new Comparator() {
	        public int compare(Object o1, Object o2) {
	        	int s1 = ((ProdutoCompleto)o1).getAbreviacao().compareTo(((ProdutoCompleto)o2).getAbreviacao());
	        	
	        	if (s1 == 0) {
	        		return 0;
	        	}
	        	return s1;
	        }
	    });
    }
    
    /**
     * Sorts in place by product code read as an integer, so "9" comes before "10"; a non-numeric
     * code throws NumberFormatException.
     */
    public void ordenaListaNumerica() {
		Collections.sort(list_exibicao, new Comparator() {
	        public int compare(Object o1, Object o2) {
	        	int s1 = Integer.valueOf(((ProdutoCompleto)o1).getCodigoProduto());
	        	int s2 = Integer.valueOf(((ProdutoCompleto)o2).getCodigoProduto());
	        	
	        	if (s1 == s2) {
	        		return 0;
	        	} else if (s1 > s2) {
	        		return 1;
	        	} else {
	        		return -1;
	        	}
	        }
	    });
    }
    
    /**
     * Empties both lists in place; while they share one object the second clear finds nothing
     * left.
     */
    public void clear() {
    	if(list != null) {
    		list.clear();
    	}
    	
    	if(list_exibicao != null) {
    		list_exibicao.clear();
    	}
    }
    
    public void addAll(List<ProdutoCompleto> listItem) {
    	if(list==null){
    		list = new ArrayList<ProdutoCompleto>();
    	}
    	list.addAll(listItem);
    }
    
    /**
     * Shows the code alone, or code and barcode separated by a bar when a barcode exists, and
     * returns the row without finishing the binding on any exception.
     */
    public View getView(int position, View convertView, ViewGroup parent) {	    
        try {
			ViewHolder holder;
			
			if (convertView == null) {
	            convertView = inflater.inflate(R.layout.item_list_lancamentos, null);
	            holder = new ViewHolder();
	            
	            holder.linearLayoutProduto = (LinearLayout)convertView.findViewById(R.id.linearLayoutProduto);
	            holder.textViewValor = (TextView)convertView.findViewById(R.id.textViewValor);
	            holder.textViewDescricao = (TextView)convertView.findViewById(R.id.textViewDescricao);
	            holder.textViewCodigo = (TextView)convertView.findViewById(R.id.textViewCodigo);
	            
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
			
			ProdutoCompleto itemList = list_exibicao.get(position);
			
			holder.textViewDescricao.setText(itemList.getDescricao());
			if(itemList.getCodigoBarras().equalsIgnoreCase("")) {
				holder.textViewCodigo.setText(itemList.getCodigoProduto());
			} else {
				holder.textViewCodigo.setText(itemList.getCodigoProduto() + " | " + itemList.getCodigoBarras());
			}
			holder.textViewValor.setText(itemList.getValor());
			
			GradientDrawable gd = new GradientDrawable();
	    	if(position%2==0) {
	    		gd.setColor(Color.parseColor("#FEFEFE"));
	    	} else {
	    		gd.setColor(Color.parseColor("#DCDCDC"));
	    	}
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
	    		holder.linearLayoutProduto.setBackground(gd);
	    	} else {
	    		holder.linearLayoutProduto.setBackgroundDrawable(gd);
	    	}
	    		        
	        return convertView;
        } catch(Exception e) {
        	return convertView;  
        }
	}
	

	/**
	 * Returns a new Filter on each call; Android runs performFiltering off the UI thread and
	 * publishResults on it, where the displayed list is swapped and the view refreshed.
	 */
	public Filter getFilter() {
		Filter filter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				
				// An empty query publishes the full list object itself, so later sorts of the
				// displayed list reorder the full list.
				if (constraint == null || constraint.length() == 0) {
					results.count = list.size();
			        results.values = list;
				} else {	
					List<ProdutoCompleto> filteredArrList = new ArrayList<ProdutoCompleto>();

		            for (int i = 0; i < list.size(); i++) {
		            	ProdutoCompleto d = (ProdutoCompleto) list.get(i);
		            	
		            	// Query and fields are lowercased, so "D|Pizza" keeps descriptions
		            	// containing "pizza" and "c|12" keeps codes starting with 12.
		            	String texto = constraint.toString().toLowerCase();
		            	String descricao = d.getDescricao().toLowerCase();
		            	String codigo = d.getCodigoProduto().toLowerCase();

		            	// "d|texto" filters by description, any other prefix by product code
		            	if(texto.toString().split("\\|").length > 1) {
		            		if(texto.toString().split("\\|")[0].equalsIgnoreCase("d")) {
		            			if (descricao.contains(texto.toString().split("\\|")[1])) {
		            				filteredArrList.add(d);
		            			}
		            		} else {
		            			if (codigo.startsWith(texto.toString().split("\\|")[1])) {
		            				filteredArrList.add(d);
		            			}
		            		}
		            	} else {
		            		// A query without a bar, or one like "d|" whose split drops the empty
		            		// trailing part, keeps every product, though in a new list.
		            		filteredArrList.add(d);
		            	}
		            }
		            
					results.count = filteredArrList.size();
			        results.values = filteredArrList;
				}
				
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				list_exibicao = (List<ProdutoCompleto>) results.values;
				
				// Sorting follows the same prefix rule: alphabetical for a d query, numeric by
				// code for any other query with a bar, and none otherwise.
				if(constraint != null && constraint.toString().split("\\|").length > 1) {
            		if(constraint.toString().split("\\|")[0].equalsIgnoreCase("d")) {
            			ordenaListaAlfabetica();
            		} else {
            			ordenaListaNumerica();
            		}
            	}
				
				notifyDataSetChanged();
			}
		};
		
		return filter;
	}
	
	protected static class ViewHolder {
    	protected LinearLayout linearLayoutProduto;
    	protected TextView textViewValor;
    	protected TextView textViewDescricao;
    	protected TextView textViewCodigo;
	}
}
