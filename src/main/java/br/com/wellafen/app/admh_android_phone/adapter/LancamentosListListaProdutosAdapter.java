/*
 * Backs the list of pending launch items, each an EditarProdutoItem, and draws each row with
 * description, PDV, control, quantity and total. Several methods find entries by product code,
 * control, PDV and notes, compared ignoring case, so add merges into a matching row instead of
 * duplicating it. Quantities and totals are strings with a comma as decimal separator; arithmetic
 * swaps comma for dot before parsing and dot for comma after formatting. Row button clicks go
 * through onClick to the AdapterCallback taken from the activity, keyed by the row position stored
 * in each button's tag.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.activity.LancamentosActivity;
import br.com.wellafen.app.admh_android_phone.model.EditarProdutoItem;
import br.com.wellafen.app.admh_android_phone.model.ProdutoCompleto;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LancamentosListListaProdutosAdapter extends BaseAdapter implements View.OnClickListener{
	
    private Context context;
    /**
     * May be null until add, addAll or appendList creates or adopts one; getCount, getItem and
     * most mutators check for null, while contemItemPadrao, quantidadeItemPadrao, both updateItem
     * methods and onClick assume it is set.
     */
    private List<EditarProdutoItem> list;
    private LayoutInflater inflater;
    
    private AdapterCallback mAdapterCallback;

    public interface AdapterCallback {
        void onMethodCallbackEditar(EditarProdutoItem item, int posicao);
        void onMethodCallbackExcluir(EditarProdutoItem item, int posicao);
        void onMethodCallbackQuantidadeSomar(EditarProdutoItem item, int posicao);
        void onMethodCallbackQuantidadeSubtrair(EditarProdutoItem item, int posicao);
    }

    /**
     * The Context supplies the inflater and the preference lookups; c is cast to AdapterCallback,
     * and an activity that does not implement it makes construction fail with a ClassCastException
     * carrying a clearer message.
     */
    public LancamentosListListaProdutosAdapter(Context context, LancamentosActivity c, List<EditarProdutoItem> list) {
        this.context = context;
        this.list = list;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        try {
        	mAdapterCallback = ((AdapterCallback) c);
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }
    }
    
    public List<EditarProdutoItem> getData() {
        return this.list;
    }
    
    /**
     * Collects each entry whose product code matches item and whose own PDV equals item's PDV
     * code, ignoring case, and returns an empty list when the backing list is null or nothing
     * matches. Control and notes are not compared, so several variants of one product can come
     * back.
     */
    public List<EditarProdutoItem> listPendentes(ProdutoCompleto item) {
    	List<EditarProdutoItem> listPendentes = new ArrayList<EditarProdutoItem>();
		
		if (list != null) {
			for (EditarProdutoItem e : list) {
				if(e.getProdutoCompleto().getCodigoProduto().equalsIgnoreCase(item.getCodigoProduto())) {
					if(e.getPdv().equalsIgnoreCase(item.getCodigoPdv())) {
						listPendentes.add(e);
					}
				}
			}
		}
		
		return listPendentes;
    }
    
    /**
     * Deletes through the iterator so the loop stays valid while removing. The PDV compared here
     * is the one on the entry's ProdutoCompleto, not the entry's own PDV field that listPendentes
     * uses.
     */
    public void removePendentes(ProdutoCompleto item) {
		if (list != null) {
			Iterator<EditarProdutoItem> iterator = list.iterator();
			while (iterator.hasNext()) {
				EditarProdutoItem e = iterator.next();
				if(e.getProdutoCompleto().getCodigoProduto().equalsIgnoreCase(item.getCodigoProduto())) {
					if(e.getProdutoCompleto().getCodigoPdv().equalsIgnoreCase(item.getCodigoPdv())) {
						iterator.remove();
					}
				}
			}
		}
    }
    
    /**
     * True when an entry for this product and PDV has the default control from the admh_lancamento
     * preferences ("0" when unset) and empty notes; quantidadeItemPadrao uses the same test.
     */
    public boolean contemItemPadrao(ProdutoCompleto item) {
    	for (int i = 0; i < list.size(); i++) {
    		if(list.get(i).getProdutoCompleto().getCodigoProduto().equalsIgnoreCase(item.getCodigoProduto())) {
				if(list.get(i).getControle().equalsIgnoreCase(Utils.getPreferences(this.context, "admh_lancamento", "controle_padrao", "0"))) {
					if(list.get(i).getPdv().equalsIgnoreCase(item.getCodigoPdv())) {
						if(list.get(i).getObservacoes().equalsIgnoreCase("")) {
							return true;
						}
					}
				}
			}
        }
    	
    	return false;
    }
    
    /**
     * Returns the quantity string of the first entry passing the contemItemPadrao test, or "0"
     * when none does.
     */
    public String quantidadeItemPadrao(ProdutoCompleto item) {
    	for (int i = 0; i < list.size(); i++) {
    		if(list.get(i).getProdutoCompleto().getCodigoProduto().equalsIgnoreCase(item.getCodigoProduto())) {
    			if(list.get(i).getControle().equalsIgnoreCase(Utils.getPreferences(this.context, "admh_lancamento", "controle_padrao", "0"))) {
    				if(list.get(i).getPdv().equalsIgnoreCase(item.getCodigoPdv())) {
    					if(list.get(i).getObservacoes().equalsIgnoreCase("")) {
	    					return list.get(i).getQuantidade();
    					}
    				}
    			}
    		}
    	}
    	
    	return "0";
    }
    
    /**
     * Replaces the first entry that matches item on product code, control, PDV and notes, all ignoring
     * case. An item that is already in the list was changed in place and replaces no other entry.
     * Nothing is added when no entry matches.
     */
    public void updateItem(EditarProdutoItem item) {
    	if (list.contains(item))
    		return;
    	for (int i = 0; i < list.size(); i++) {
    		if(list.get(i).getProdutoCompleto().getCodigoProduto().equalsIgnoreCase(item.getProdutoCompleto().getCodigoProduto())) {
				if(list.get(i).getControle().equalsIgnoreCase(item.getControle())) {
					if(list.get(i).getPdv().equalsIgnoreCase(item.getPdv())) {
						if(list.get(i).getObservacoes().equalsIgnoreCase(item.getObservacoes())) {
							list.set(i, item);
							return;
						}
					}
				}
			}
        }
    }
    
    public void setData(List<EditarProdutoItem> list) {
        this.list = list;
    }

    public int getCount() {
        if (list != null)
            return this.list.size();

        return 0;
    }

    /**
     * Returns null for a null or empty list and for negative positions; any other position goes
     * straight to list.get.
     */
    public EditarProdutoItem getItem(int position) {
        if (list == null || list.size() <= 0)
            return null;
        else if (position >= 0)
            return list.get(position);

        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Merges listItem into the first entry matching on product code, control, PDV and notes, or
     * appends it. On a match the quantities are summed: "2,5" plus "1" gives 3.5, stored on
     * listItem as "3,5", and listItem then replaces the old entry object.
     */
    public void add(EditarProdutoItem listItem) {
    	if (list == null) {
            list = new ArrayList<EditarProdutoItem>();
        }
    	
    	int i = 0;
        while (i < list.size()) {
        	if(list.get(i).getProdutoCompleto().getCodigoProduto().equalsIgnoreCase(listItem.getProdutoCompleto().getCodigoProduto())) {
				if(list.get(i).getControle().equalsIgnoreCase(listItem.getControle())) {
					if(list.get(i).getPdv().equalsIgnoreCase(listItem.getPdv())) {
						if(list.get(i).getObservacoes().equalsIgnoreCase(listItem.getObservacoes())) {
							Double novaQuantidade = Double.valueOf(list.get(i).getQuantidade().toString().replace(",", ".")) + Double.valueOf(listItem.getQuantidade().toString().replace(",", "."));
							listItem.setQuantidade(String.valueOf(novaQuantidade).replace(".", ","));
							list.set(i, listItem);
							// Leaving through break keeps i below the list size, which prevents
							// the append below.
							break;
						}
					}
				}
			}
            ++i;
        }

        // Only true when the loop ran to the end without a match, which includes an empty list.
        if (i == list.size()) {
            list.add(listItem);
        }
    }

    /**
     * A missing list is replaced by the given list itself, so later additions also change the
     * caller's list; otherwise items are appended without merging.
     */
    public void appendList(List<EditarProdutoItem> listaProdutos) {
        if (list == null) {
            list = listaProdutos;
        } else {
            list.addAll(listaProdutos);
        }
    }
    
    /**
     * Once a list exists only the first element of listaProdutos is used. A matching entry
     * (product code, control and notes; PDV is not compared) gains one unit at its current unit
     * price: quantity "2" with total "20,00" gives unit price 10, quantity 3.0 stored as "3,0",
     * and total 30 formatted with two decimals in the default locale. With no match the element is
     * appended.
     */
    public void appendPizzaList(List<EditarProdutoItem> listaProdutos) {
        if (list == null) {
            list = listaProdutos;
        } else {
        	for (int i = 0; i < list.size(); i++) {
        		if(list.get(i).getProdutoCompleto().getCodigoProduto().equalsIgnoreCase(listaProdutos.get(0).getProdutoCompleto().getCodigoProduto())) {
        			if(list.get(i).getControle().equalsIgnoreCase(listaProdutos.get(0).getControle())) {
        				if(list.get(i).getObservacoes().equalsIgnoreCase(listaProdutos.get(0).getObservacoes())) {
        					Double novaQuantidade = 0.0;
        					Double valorTotal = Double.valueOf(list.get(i).getValorTotal().toString().replace(",", "."));
        					Double valorUnitario = Double.valueOf(list.get(i).getQuantidade().replace(",","."));
        					valorUnitario = (valorTotal / valorUnitario);
        					
        					novaQuantidade = Double.valueOf(list.get(i).getQuantidade().replace(",","."));
        					novaQuantidade = novaQuantidade + 1;
        					list.get(i).setQuantidade(String.valueOf(novaQuantidade).replace(".", ","));
        					
        					novaQuantidade = Double.valueOf(list.get(i).getQuantidade().replace(",", "."));
        					novaQuantidade = novaQuantidade * valorUnitario;
        					list.get(i).setValorTotal(String.format("%.2f", novaQuantidade));
        					return;
        				}
        			}
        		}
        	}
        	
            list.add(listaProdutos.get(0));
        }
    }

    /**
     * Sums every entry's quantity after swapping comma for dot, across all products and PDVs;
     * "1,5" and "2" give 3.5, and a null list gives 0.0.
     */
    public Double getQuantidadeProdutosPendentes() {
        Double qtd = 0.0;

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                qtd += Double.valueOf(list.get(i).getQuantidade().replace(",", "."));
            }
        }

        return qtd;
    }
    
    /**
     * Lists the distinct PDV codes of the entries' products as integers in first-seen order, so
     * codes "3", "5", "3" give [3, 5]. A code that is not an integer makes Integer.valueOf throw
     * NumberFormatException.
     */
    public List<Integer> getPdvPreLancamento() {
    	List<Integer> listaPdvPreLancamento = new ArrayList<Integer>();
    	if (list != null) {
    		for (int i = 0; i < list.size(); i++) {
				if(!listaPdvPreLancamento.contains(Integer.valueOf(list.get(i).getProdutoCompleto().getCodigoPdv()))) {
					listaPdvPreLancamento.add(Integer.valueOf(list.get(i).getProdutoCompleto().getCodigoPdv()));
				}
			}
    	}
    	
    	return listaPdvPreLancamento;
    }

    /**
     * Replaces the entry at position only when it is below the size; larger positions are ignored.
     */
    public void updateItem(EditarProdutoItem item, int position) {
        if(position < list.size()) {
            list.set(position, item);
        }
    }
    
    /**
     * Empties the list in place, so a list adopted from a caller is emptied as well.
     */
    public void clear() {
    	if(list!=null) {
    		list.clear();
    	}
    }
    
    public void addAll(List<EditarProdutoItem> listItem) {
    	if(list==null){
    		list = new ArrayList<EditarProdutoItem>();
    	}
    	list.addAll(listItem);
    }
    
    public void removeItem(int position){
        if ((list!=null) && (list.size()>=position)) {
	        list.remove(position);
        }
    }
    
    /**
     * A recycled row brings its ViewHolder in the tag, so the findViewById lookups run only when a
     * row is first inflated. Any exception during binding returns the row without finishing the
     * binding.
     */
    public View getView(int position, View convertView, ViewGroup parent) {	    
        try {
			ViewHolder holder;
			
			if (convertView == null) {
	            convertView = inflater.inflate(R.layout.item_editar_list_lancamento, null);
	            holder = new ViewHolder();
	            
	            holder.linearLayoutProduto = (LinearLayout)convertView.findViewById(R.id.linearLayoutProduto);
	            holder.linearLayoutQuantidadeSomar = (LinearLayout)convertView.findViewById(R.id.linearLayoutQuantidadeSomar);
	            holder.linearLayoutQuantidadeSubtrair = (LinearLayout)convertView.findViewById(R.id.linearLayoutQuantidadeSubtrair);
	            holder.linearLayoutEditar = (LinearLayout)convertView.findViewById(R.id.linearLayoutEditar);
	            holder.linearLayoutExcluir = (LinearLayout)convertView.findViewById(R.id.linearLayoutExcluir);
	            
	            holder.textViewDescricao = (TextView)convertView.findViewById(R.id.textViewDescricao);
	            holder.textViewPdv = (TextView)convertView.findViewById(R.id.textViewPdv);
	            holder.textViewControle = (TextView)convertView.findViewById(R.id.textViewControle);
	            holder.textViewQuantidade = (TextView)convertView.findViewById(R.id.textViewQuantidade);
	            holder.textViewValorTotal = (TextView)convertView.findViewById(R.id.textViewValorTotal);
	            
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
			
			EditarProdutoItem itemList = list.get(position);
			
			if(!itemList.getObservacoes().equalsIgnoreCase("")) {
				holder.textViewDescricao.setText(itemList.getProdutoCompleto().getDescricao() + " " + itemList.getObservacoes());
			} else {
				holder.textViewDescricao.setText(itemList.getProdutoCompleto().getDescricao());
			}
			
			// A whole quantity such as "2,0" shows as 2; a fractional one such as "1,25" shows
			// with three decimals as 1,250. The isInfinite check keeps infinity out of the integer
			// branch.
			if((Double.valueOf(itemList.getQuantidade().replace(",", ".")) == Math.floor(Double.valueOf(itemList.getQuantidade().replace(",", ".")))) && !Double.isInfinite(Double.valueOf(itemList.getQuantidade().replace(",", ".")))) {
				holder.textViewQuantidade.setText(String.valueOf(Double.valueOf(itemList.getQuantidade().replace(",", ".")).intValue())); 
			} else {
				holder.textViewQuantidade.setText(String.format("%.3f", Double.valueOf(itemList.getQuantidade().replace(",", "."))).replace(".", ","));
			}
			
			holder.textViewPdv.setText(itemList.getPdv());
			
			// Control "0" shows nothing; any other control is prefixed with c, so control 4 shows
			// c4.
			if(!itemList.getControle().toString().equalsIgnoreCase("0")) {
				holder.textViewControle.setText("c" + itemList.getControle().toString());
			} else {
				holder.textViewControle.setText("");
			}
			
			holder.textViewValorTotal.setText(itemList.getValorTotal());
			
			// Rows alternate two backgrounds by position parity; setBackground needs Jelly Bean,
			// so older versions use setBackgroundDrawable.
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
	    	
	    	// Items with getPorPeso equal to 1 hide the add and subtract buttons and show delete;
	    	// other items show add and subtract and leave delete as the recycled row had it.
	    	if(itemList.getProdutoCompleto().getPorPeso() == 1) {
	    		holder.linearLayoutQuantidadeSomar.setVisibility(View.GONE);
	    		holder.linearLayoutQuantidadeSubtrair.setVisibility(View.GONE);
	    		holder.linearLayoutExcluir.setVisibility(View.VISIBLE);
	    	} else {
	    		holder.linearLayoutQuantidadeSomar.setVisibility(View.VISIBLE);
	    		holder.linearLayoutQuantidadeSubtrair.setVisibility(View.VISIBLE);
	    	}
	    	
	    	//ITEM_SOMAR
	    	View somarView = holder.linearLayoutQuantidadeSomar;
	    	// The position is set as the tag on every bind so a recycled row's buttons point at
	    	// the row's current item when onClick reads it back.
	    	somarView.setTag(position);
	        somarView.setOnClickListener(this);
	        
	        //ITEM_SUBTRAIR
	        View subtrairView = holder.linearLayoutQuantidadeSubtrair;
	        subtrairView.setTag(position);
	        subtrairView.setOnClickListener(this);

	        //Editar
	        View removerView = holder.linearLayoutEditar;
	        removerView.setTag(position);
	        removerView.setOnClickListener(this);
	        
	        //Remover
	        View excluirView = holder.linearLayoutExcluir;
	        excluirView.setTag(position);
	        excluirView.setOnClickListener(this);
	        
	        return convertView;
        } catch(Exception e) {
        	return convertView;
        }
	}

	@Override
	public void onClick(View view) {
		// Uses the position stored by getView to fetch the item, then dispatches on the clicked
		// view's id to the matching callback.
		int posicao = (Integer) view.getTag();
        EditarProdutoItem editarProdutoItem = list.get(posicao);
        
        switch (view.getId()) { 
	    	case R.id.linearLayoutQuantidadeSomar:
		    	try {
		            mAdapterCallback.onMethodCallbackQuantidadeSomar(editarProdutoItem, posicao);
		        } catch (ClassCastException e) {
		        }
		        break;
	    		
	    	case R.id.linearLayoutQuantidadeSubtrair:
		    	try {
	                mAdapterCallback.onMethodCallbackQuantidadeSubtrair(editarProdutoItem, posicao);
	            } catch (ClassCastException e) {
	            }
		        break;
	    	
	    	case R.id.linearLayoutEditar:
		    	try {
	                mAdapterCallback.onMethodCallbackEditar(editarProdutoItem, posicao);
	            } catch (ClassCastException e) {
	            }
		        break;
		    	
	    	
	    	case R.id.linearLayoutExcluir:
		    	try {
	                mAdapterCallback.onMethodCallbackExcluir(editarProdutoItem, posicao);
	            } catch (ClassCastException e) {
	            }
		        break;
        }
	}

    protected static class ViewHolder {
    	protected LinearLayout linearLayoutProduto;
    	protected LinearLayout linearLayoutQuantidadeSomar;
    	protected LinearLayout linearLayoutQuantidadeSubtrair;
    	
    	protected LinearLayout linearLayoutEditar;
    	protected LinearLayout linearLayoutExcluir;
    	
	    protected  TextView textViewDescricao;
	    protected  TextView textViewPdv;
	    protected  TextView textViewControle;
	    protected  TextView textViewQuantidade;
	    protected  TextView textViewValorTotal;
	}
}
