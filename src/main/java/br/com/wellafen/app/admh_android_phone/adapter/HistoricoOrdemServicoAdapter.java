/*
 * Backs a list view of service-order history entries. Each row shows the date and time, the
 * collaborator's name looked up through AtendenteDAO, and the description. An image icon appears
 * when the entry has an image. The delete area of every row is tagged with its position, and a tap
 * on it hands the item and its position to the hosting activity through AdapterCallback. The
 * adapter only reports the tap, leaving the activity to decide what to remove and when to refresh.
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
import br.com.wellafen.app.admh_android_phone.activity.HistoricosOrdemServicoActivity;
import br.com.wellafen.app.admh_android_phone.db.AtendenteDAO;
import br.com.wellafen.app.admh_android_phone.model.HistoricoOrdemServicoItem;

import java.util.ArrayList;
import java.util.List;

public class HistoricoOrdemServicoAdapter extends BaseAdapter implements View.OnClickListener
{    
	private Context context;
	private List<HistoricoOrdemServicoItem> list;
	private LayoutInflater inflater;
	/**
	 * The hosting activity seen as a callback; onClick uses it for delete taps.
	 */
	private AdapterCallback mAdapterCallback;
	
    public HistoricoOrdemServicoAdapter(Context context, HistoricosOrdemServicoActivity activity, List<HistoricoOrdemServicoItem> list) 
	{		
		this.context = context;
		this.list = list;

		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		try {
		    // Checked when the adapter is built, so an activity without AdapterCallback fails at
		    // once with a clear message.
		    this.mAdapterCallback = (AdapterCallback) activity;
		} catch (ClassCastException e) {
		    throw new ClassCastException("Activity must implement AdapterCallback.");
		}
    }

    /**
     * Receives both the entry and its row position, so the activity can act on the data and the
     * list together.
     */
    public interface AdapterCallback {
		void onMethodCallbackExcluir(HistoricoOrdemServicoItem item, int position);
    }    
    
    public List<HistoricoOrdemServicoItem> getData()
	{
		return this.list;
	}
	
	public void setData(List<HistoricoOrdemServicoItem> list)
	{
		this.list = list;
	}
	
    @Override
    public int getCount() {
        // A null list counts as empty.
        return (this.list != null) ? this.list.size() : 0;
    }

    @Override
    public HistoricoOrdemServicoItem getItem(int position) {
        // Null for a null or empty list or a negative position; other positions go straight to
        // list.get.
        return ((this.list != null) && (this.list.size()>0) && (position >= 0)) ? this.list.get(position) : null;
    }
    
    public void add(HistoricoOrdemServicoItem item)
    {
    	if (list == null)
    	{
    		// Creates the list on demand so add works after setData(null).
    		list = new ArrayList<HistoricoOrdemServicoItem>();
    	}
    	
    	list.add(item);
    }
    
    public void updateItem(HistoricoOrdemServicoItem item, int position)
    {
    	// Replacements at or past the current size are ignored.
    	if (position < list.size()) {
    		list.set(position, item);
    	}    	
    }
    
	public void clear()
	{
		if  (list != null)
		{
			// Empties the shared list in place, so the caller's list is emptied as well.
			list.clear(); 
		}
	}

    public void addAll(List<HistoricoOrdemServicoItem> list)
    {
    	if (this.list == null)
    	{
    		this.list = new ArrayList<HistoricoOrdemServicoItem>();
    	}

    	this.list.addAll(list);
    }
    
    @SuppressLint("NewApi")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
        	ViewHolder holder;
            
	        // A new row is inflated and its views are cached in a holder in its tag; recycled rows
	        // reuse it.
	        if (convertView == null) {
	            convertView = inflater.inflate(R.layout.item_list_historico_ordem_servico, null);
	                        
	            holder = new ViewHolder();
	            
	            holder.linearLayoutHistorico = (LinearLayout) convertView.findViewById(R.id.linearLayoutHistorico);
	            holder.linearLayoutExcluir = (LinearLayout) convertView.findViewById(R.id.linearLayoutExcluir);
	            holder.textViewDataHora = (TextView) convertView.findViewById(R.id.textViewDataHora);
	            holder.textViewColaborador = (TextView) convertView.findViewById(R.id.textViewColaborador);
	            holder.textViewDescricao = (TextView) convertView.findViewById(R.id.textViewDescricao);
	            holder.imageViewImagem = (ImageView) convertView.findViewById(R.id.imageViewImagem);
	            
                convertView.setTag(holder);
	        }
	        else
	        {
	            holder = (ViewHolder) convertView.getTag();
	        }	        
	        	        
	    	final HistoricoOrdemServicoItem item = list.get(position);
	    	// The collaborator's name is looked up by code each time a row is bound. If no
	    	// attendant matches, the name text is cleared.
	    	AtendenteDAO atendenteDAO = new AtendenteDAO(context);
	    	
	    	holder.textViewDataHora.setText(item.getDataHora());
	    	// buscarPorCodigo is called once to test for a match and again to read the name.
	    	if (atendenteDAO.buscarPorCodigo(item.getColaborador(),context) != null) {
	    		holder.textViewColaborador.setText(atendenteDAO.buscarPorCodigo(item.getColaborador(),context).getNome());	    
	    	} else {
	    		holder.textViewColaborador.setText("");
	    	}
	    	holder.textViewDescricao.setText(item.getDescricao());
	    	
	    	 // Only sets the image icon when the item has an image. Otherwise it is cleared.
	    	 if (!item.getImagem().equalsIgnoreCase(""))
		     {
	    		 holder.imageViewImagem.setImageResource(R.drawable.imagem);	    		 
		     }
	    	 else
	    	 {
	    		 holder.imageViewImagem.setImageDrawable(null);
	    	 }
	    	 
	         // The position is stored on every bind so a recycled row's delete area always refers
	         // to the entry it now shows. The adapter itself is the click listener.
	         holder.linearLayoutExcluir.setTag(position);        	 
	         holder.linearLayoutExcluir.setOnClickListener(this);	
	    	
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
	    	 
             // setBackground exists from API 16 on; older devices use setBackgroundDrawable.
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            	 holder.linearLayoutHistorico.setBackground(gd);
             }else{
            	 holder.linearLayoutHistorico.setBackgroundDrawable(gd);
             }

        } catch (Exception ex) {
        }		
		
		// The row is returned even if binding threw partway.
		return convertView;
    }

    protected static class ViewHolder {
    	protected LinearLayout linearLayoutHistorico;
    	protected LinearLayout linearLayoutExcluir;
    	protected TextView textViewDataHora;
    	protected TextView textViewColaborador;
    	protected TextView textViewDescricao;
    	protected ImageView imageViewImagem;
    	
    }

	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes once entries are removed.
		return position;
	}

	@Override
	public void onClick(View v) 
	{
		int position = 0;
		HistoricoOrdemServicoItem item;
				
		// The tag holds the position written by getView, and the item is read from the current
		// list at that index.
		position = (Integer) v.getTag();
		item = (HistoricoOrdemServicoItem) list.get(position);
			
        // Only the delete area's id is handled; other ids do nothing.
        switch(v.getId())
        {
          case R.id.linearLayoutExcluir:
  			try {
            	// Passes both item and position; removing the entry and refreshing the list are
            	// left to the activity.
            	mAdapterCallback.onMethodCallbackExcluir(item,position);
            } catch (ClassCastException ex){
            }
          break;
        }
	}
}
