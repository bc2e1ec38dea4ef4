/*
 * Backs a list view of housekeeping units. Each row shows the unit's text fields, a checkbox image
 * for its selected flag, and icons chosen from its position and housekeeping status strings. A
 * linen-info block is hidden when both linen fields are empty. When an item has observations, its
 * icon is tagged with the row position and clicks go to onClick, which hands the item to the
 * hosting activity through AdapterCallback. selectUnselectAllItens and getselectItens both work on
 * the items' isSelected flags, and a selected row is painted orange instead of its stripe shade.
 */
package br.com.wellafen.app.admh_android_phone.adapter;

import android.annotation.SuppressLint;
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
import br.com.wellafen.app.admh_android_phone.activity.GovernancaActivity;
import br.com.wellafen.app.admh_android_phone.model.GovernancaItem;

import java.util.ArrayList;
import java.util.List;

public class GovernancaAdapter extends BaseAdapter implements View.OnClickListener
{    
	private Context context;
	private List<GovernancaItem> list;
	private LayoutInflater inflater;
	/**
	 * The hosting activity seen as a callback; onClick uses it to hand off observations taps.
	 */
	private AdapterCallback mAdapterCallback;
	
    public GovernancaAdapter(Context context, GovernancaActivity activity, List<GovernancaItem> list) 
	{		
		this.context = context;
		this.list = list;

		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		try {
		    // The cast is checked when the adapter is built, so an activity that does not
		    // implement AdapterCallback fails right away with a clear message rather than on the
		    // first tap.
		    this.mAdapterCallback = (AdapterCallback) activity;
		} catch (ClassCastException e) {
		    throw new ClassCastException("Activity must implement AdapterCallback.");
		}
    }

    /**
     * The hosting activity implements this to receive the item whose observations icon was tapped.
     */
    public interface AdapterCallback {
		void onMethodCallbackObservacoes(GovernancaItem item);
    }    
    
    public List<GovernancaItem> getData()
	{
		return this.list;
	}
	
	public void setData(List<GovernancaItem> list)
	{
		this.list = list;
	}
	
    @Override
    public int getCount() {
        // A null list counts as empty.
        return (this.list != null) ? this.list.size() : 0;
    }

    @Override
    public GovernancaItem getItem(int position) {
        // Null for a null or empty list or a negative position; other positions go straight to
        // list.get.
        return ((this.list != null) && (this.list.size()>0) && (position >= 0)) ? this.list.get(position) : null;
    }
    
    public void add(GovernancaItem item)
    {
    	// Creates the list on demand so add works after setData(null).
    	if (list == null)
    	{
    		list = new ArrayList<GovernancaItem>();
    	}
    	
    	list.add(item);
    }
    
    public void updateItem(GovernancaItem item, int position)
    {
    	// Out-of-range positions at or above the size are ignored.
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
				// Changes the flags only; the checkbox images update when the list view redraws.
				list.get(n).isSelected = isSelect;
			}
		}
	}			
	
	public List<GovernancaItem> getselectItens()
	{
		// Builds a new list of the items whose flag is set, in list order. It is empty, not null,
		// when nothing is selected or the list is null.
		List<GovernancaItem> its = new ArrayList<GovernancaItem>();
		
		if  (list != null) 
		{			
			int n = 0;
			
			for (n = 0; n < list.size(); n++)
			{
				if (list.get(n).isSelected) {
					its.add(list.get(n));
				}
			}
		}
		
		return its;
	}
	
	public void clear()
	{
		if  (list != null)
		{
			// Empties the shared list in place, so the caller's list is emptied as well.
			list.clear(); 
		}
	}

    public void addAll(List<GovernancaItem> list)
    {
    	if (this.list == null)
    	{
    		this.list = new ArrayList<GovernancaItem>();
    	}

    	this.list.addAll(list);
    }
    
    @SuppressLint("NewApi")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
        	ViewHolder holder;
            
	        // The first bind inflates the row and caches all of its child views in a holder; later
	        // binds of a recycled row read the holder from the tag.
	        if (convertView == null) {
	            convertView = inflater.inflate(R.layout.item_list_governanca, null);
	                        
	            holder = new ViewHolder();
	            
	            holder.linearLayoutGovernanca = (LinearLayout) convertView.findViewById(R.id.linearLayoutGovernanca);
	            holder.linearLayoutInfoEnxoval = (LinearLayout) convertView.findViewById(R.id.linearLayoutInfoEnxoval);
	            holder.imageViewCheck = (ImageView) convertView.findViewById(R.id.imageViewCheck);
	            holder.imageViewPosicao = (ImageView) convertView.findViewById(R.id.imageViewPosicao);
	            holder.textViewUH = (TextView) convertView.findViewById(R.id.textViewUH);
	            holder.textViewTipo = (TextView) convertView.findViewById(R.id.textViewTipo);
	            holder.textViewPax = (TextView) convertView.findViewById(R.id.textViewPax);
	            holder.textViewHospede = (TextView) convertView.findViewById(R.id.textViewHospede);
	            holder.textViewEntrada = (TextView) convertView.findViewById(R.id.textViewEntrada);
	            holder.textViewSaida = (TextView) convertView.findViewById(R.id.textViewSaida);
	            holder.textViewPensao = (TextView) convertView.findViewById(R.id.textViewPensao);
	            holder.textViewItensEnxoval = (TextView) convertView.findViewById(R.id.textViewItensEnxoval);	            
	            holder.textViewTrocaEnxoval = (TextView) convertView.findViewById(R.id.textViewTrocaEnxoval);
	            holder.imageViewGovernanca = (ImageView) convertView.findViewById(R.id.imageViewGovernanca);
	            holder.imageViewObservacoes = (ImageView) convertView.findViewById(R.id.imageViewObservacoes);
	            
                convertView.setTag(holder);
	        }
	        else
	        {
	            holder = (ViewHolder) convertView.getTag();
	        }	        
	        	        
	    	// Each getter's result goes straight into a view. A null from a getter used in the
	    	// string checks below throws, is caught at the end, and leaves the rest of the row
	    	// unbound.
	    	final GovernancaItem item = list.get(position);
	    	
	    	holder.textViewUH.setText(item.getUh());
            holder.textViewTipo.setText(item.getTipo());
            holder.textViewPax.setText(item.getPax());            
            holder.textViewHospede.setText(item.getHospede());
         	holder.textViewEntrada.setText(item.getEntrada());
         	holder.textViewSaida.setText(item.getSaida());
         	holder.textViewItensEnxoval.setText(item.getItensEnxoval());
         	holder.textViewTrocaEnxoval.setText(item.getTrocaEnxoval());
            holder.textViewPensao.setText(item.getPensao());
	    	
	    	GradientDrawable gd = new GradientDrawable();
	    	
	    	 // Even rows get the lighter stripe and odd rows the darker one.
	    	 if (position % 2 == 0)
	         {
	             gd.setColor(Color.parseColor("#FEFEFE"));        	 	
	         }
	         else
	         {
	             gd.setColor(Color.parseColor("#DCDCDC"));        	 	
	         }

	    	 // The block is hidden only when both linen strings are empty; one non-empty value is
	    	 // enough to show it.
	    	 if (item.getItensEnxoval().isEmpty() && item.getTrocaEnxoval().isEmpty())
			 {
				 holder.linearLayoutInfoEnxoval.setVisibility(View.GONE);
			 }
	    	 else
			 {
				 holder.linearLayoutInfoEnxoval.setVisibility(View.VISIBLE);
			 }

	    	 // A selected row switches the drawable to orange. The drawable is applied to the
	    	 // background only further down, so this colour replaces the stripe shade.
	    	 if (item.isSelected)
	         {
	        	 holder.imageViewCheck.setImageResource(R.drawable.checkbox);
				 gd.setColor(Color.parseColor("#FF9900"));
	         }
	         else
		     {
	        	 holder.imageViewCheck.setImageResource(R.drawable.uncheckbox);
		     }

	    	 // Comparison ignores case: "o" picks the occupied icon, "i" the unavailable one, and
	    	 // any other value, including empty, the free icon.
	    	 if (item.getPosicao().toLowerCase().equalsIgnoreCase("o"))
		     {
	    		 holder.imageViewPosicao.setImageResource(R.drawable.ocupada);
		     }
	    	 else if (item.getPosicao().toLowerCase().equalsIgnoreCase("i"))
		     {
	    		 holder.imageViewPosicao.setImageResource(R.drawable.indisponivel);
		     }
	    	 else
		     {
	    		 holder.imageViewPosicao.setImageResource(R.drawable.livre);		    		 
		     }

	    	 // "suja", "limpeza" and "manut." each have their own icon; any other status shows the
	    	 // OK icon.
	    	 if (item.getGovernanca().toLowerCase().equalsIgnoreCase("suja"))
		     {
	    		 holder.imageViewGovernanca.setImageResource(R.drawable.gov_suja);
		     }
	    	 else if (item.getGovernanca().toLowerCase().equalsIgnoreCase("limpeza"))
		     {
	    		 holder.imageViewGovernanca.setImageResource(R.drawable.gov_limpeza);
		     }
	    	 else if (item.getGovernanca().toLowerCase().equalsIgnoreCase("manut."))
		     {
	    		 holder.imageViewGovernanca.setImageResource(R.drawable.gov_manutencao);	    		 
		     }
	    	 else
		     {
	    		 holder.imageViewGovernanca.setImageResource(R.drawable.ok_ok);		    		 
		     }
	    	 
	    	 // The icon is made clickable only when observations are not empty. Otherwise it is
	    	 // made INVISIBLE, which keeps its space in the layout, and an invisible view does not
	    	 // receive taps.
	    	 if (!item.getObservacoes().equalsIgnoreCase(""))
		     {
	    		holder.imageViewObservacoes.setVisibility(View.VISIBLE);
	    		
	    		// The position is stored in the tag on every bind, so a recycled row always points
	    		// to the item it now shows.
	    		holder.imageViewObservacoes.setTag(position);	    		
	    		holder.imageViewObservacoes.setOnClickListener(this);
	    		
		     }
	    	 else
		     {
	    		 holder.imageViewObservacoes.setVisibility(View.INVISIBLE); 
		     }
	    	
	    	
             // setBackground exists from API 16 on; older devices use setBackgroundDrawable.
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            	 holder.linearLayoutGovernanca.setBackground(gd);
             }else{
            	 holder.linearLayoutGovernanca.setBackgroundDrawable(gd);
             }

        } catch (Exception ex) {
        }		
		
		return convertView;
    }

    protected static class ViewHolder {
    	protected LinearLayout linearLayoutGovernanca;
    	protected LinearLayout linearLayoutInfoEnxoval;
    	protected ImageView imageViewCheck;
    	protected ImageView imageViewPosicao;
    	protected TextView textViewUH;
    	protected TextView textViewTipo;
    	protected TextView textViewPax;
    	protected TextView textViewHospede;
    	protected TextView textViewEntrada;
    	protected TextView textViewSaida;
    	protected TextView textViewPensao;
		protected TextView textViewItensEnxoval;
		protected TextView textViewTrocaEnxoval;
    	protected ImageView imageViewGovernanca;
    	protected ImageView imageViewObservacoes;
    }

	@Override
	public long getItemId(int position) {
		// The id is the position.
		return position;
	}

	@Override
	public void onClick(View v) 
	{
		int position = 0;
		GovernancaItem item;
				
		// The tag holds the position written by getView; the item is fetched from the current list
		// at that index.
		position = (Integer) v.getTag();
		item = (GovernancaItem) list.get(position);
			
        // Only the observations icon is handled; a click from any other view id does nothing after
        // the item lookup.
        switch(v.getId())
        {
          case R.id.imageViewObservacoes:
  			try {
            	// Hands the tapped item to the activity, which decides what to show.
            	mAdapterCallback.onMethodCallbackObservacoes(item);
            } catch (ClassCastException ex){
            }
          break;
        }
	}
}
