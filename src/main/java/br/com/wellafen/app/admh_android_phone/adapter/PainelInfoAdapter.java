/*
 * Shows dashboard tiles from a list of InfoItem objects, one inflated item_list_painel_info row
 * per item. getView reuses rows through a ViewHolder kept in the row's tag and sets the title,
 * subtitle and highlight text. It then chooses an icon from the item's numeric code and paints the
 * background in the item's own color. The other methods read, replace or grow the single backing
 * list, and add and addAll create it first when it is null.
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
import br.com.wellafen.app.admh_android_phone.model.InfoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom Adapter PainelInfo
 */
public class PainelInfoAdapter extends BaseAdapter {

	private Context context;
	private List<InfoItem> list;
	private LayoutInflater inflater;

	public PainelInfoAdapter(Context context, List<InfoItem> list) {
		this.context = context;
		this.list = list;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<InfoItem> getData() {
		return this.list;
	}
	
	public void setData(List<InfoItem> list) {
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return this.list != null ? this.list.size() : 0;
	}

	@Override
	public InfoItem getItem(int position) {
		// Returns null for a null or empty list or a negative position.
		return list != null && list.size() > 0 && position >= 0 ? list.get(position) : null;
	}

	public void add(InfoItem item) {
		if (list == null) {
			list = new ArrayList<InfoItem>();
		}
		list.add(item);
	}
	
	
	public void clear() {
		if (list != null) {
			list.clear();
		}
	}

	public void addAll(List<InfoItem> list) {
		if (this.list == null) {
			this.list = new ArrayList<InfoItem>();
		}
		// The argument's elements are appended one by one; the caller's list object itself is not
		// kept.
		this.list.addAll(list);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any exception while binding is swallowed, and the row is returned with whatever was set
		// before the failure.
		try {	
			ViewHolder viewHolder = null;
	
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_list_painel_info, null);
				viewHolder = new ViewHolder();
				viewHolder.linearLayoutInfo = (LinearLayout) convertView.findViewById(R.id.linearLayoutInfo);
				viewHolder.imageViewInfo = (ImageView) convertView.findViewById(R.id.imageViewInfo);
				viewHolder.textViewTitulo = (TextView) convertView.findViewById(R.id.textViewTitulo);
				viewHolder.textViewSubTitulo = (TextView) convertView.findViewById(R.id.textViewSubTitulo);
				viewHolder.textViewDestaque = (TextView) convertView.findViewById(R.id.textViewDestaque);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
	
			InfoItem item = list.get(position);
	
			viewHolder.textViewTitulo.setText(item.getTitulo());
			viewHolder.textViewSubTitulo.setText(item.getSubTitulo());
			viewHolder.textViewDestaque.setText(item.getDestaque());	
			
			// cancelar is the icon for any codigo that has no case, such as 108, or that is not
			// a number.
			Integer imagem = R.drawable.cancelar;	
			// -1 stays when getCodigo is null or not a plain integer, because Integer.valueOf then
			// throws NumberFormatException. For example, " 105" with a space and "10a" both end on
			// the cancelar icon, while "105" gives ic_deadline.
			int codigo = -1;
			try {
				codigo = Integer.valueOf(item.getCodigo());
			} catch (NumberFormatException nfe) {
			}
			// Codes with cases are 1, 101 to 117 except 108, 201 to 205, 250 and 251; each maps to
			// exactly one icon.
			switch(codigo) {
				case 1   : { imagem = R.drawable.ic_calendario; break; } 
				case 101 : { imagem = R.drawable.ic_ocupacao; break; } 
				case 102 : { imagem = R.drawable.ic_checkin; break; } 
				case 103 : { imagem = R.drawable.ic_no_show; break; } 
				case 104 : { imagem = R.drawable.ic_checkout; break; } 
				case 105 : { imagem = R.drawable.ic_deadline; break; } 
				case 106 : { imagem = R.drawable.ic_email; break; } 
				case 107 : { imagem = R.drawable.ic_logbook; break; } 
				case 109 : { imagem = R.drawable.ic_nfs; break; } 
				case 110 : { imagem = R.drawable.ic_nfc; break; } 
				case 111 : { imagem = R.drawable.ic_pendencia; break; } 
				case 112 : { imagem = R.drawable.ic_pre_reserva; break; } 
				case 113 : { imagem = R.drawable.ic_notificacoes; break; } 
				case 114 : { imagem = R.drawable.ic_mesas; break; } 
				case 115 : { imagem = R.drawable.ic_avulsas; break; } 
				case 116 : { imagem = R.drawable.ic_ocupadas; break; } 
				case 117 : { imagem = R.drawable.ic_livres; break; } 
				case 201 : { imagem = R.drawable.ic_crescimento; break; } 
				case 202 : { imagem = R.drawable.ic_contratos; break; } 
				case 203 : { imagem = R.drawable.ic_atendimentos; break; } 
				case 204 : { imagem = R.drawable.ic_propostas; break; } 
				case 205 : { imagem = R.drawable.ic_pendencias; break; } 
				case 250 : { imagem = R.drawable.ic_os_abertas; break; } 
				case 251 : { imagem = R.drawable.ic_os_execucao; break; } 
			}
			
			viewHolder.imageViewInfo.setImageResource(imagem);
			
			// A new drawable is made on every bind. So when the color cannot be parsed, the row
			// still gets a fresh unfilled background instead of keeping a recycled row's old
			// color.
			GradientDrawable drawable = new GradientDrawable();									
			// getCor must be in a format Color.parseColor accepts, such as "#RRGGBB". Any other
			// value leaves the tile without a background color.
			try {
				drawable.setColor(Color.parseColor(item.getCor()));
			} catch (RuntimeException re) {
			}
			
	        // setBackground needs API 16; earlier versions use setBackgroundDrawable.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
	        	viewHolder.linearLayoutInfo.setBackground(drawable); 
	        } else { 
	        	viewHolder.linearLayoutInfo.setBackgroundDrawable(drawable);
	        } 

		} catch (Exception ex) {
		
		}

		return convertView;
	}

	/**
	 * Child views of one row, looked up once when the row is inflated.
	 */
	protected static class ViewHolder {
		protected LinearLayout linearLayoutInfo;
		protected ImageView imageViewInfo;
		protected TextView textViewTitulo;
		protected TextView textViewSubTitulo;
		protected TextView textViewDestaque;
	}
}
