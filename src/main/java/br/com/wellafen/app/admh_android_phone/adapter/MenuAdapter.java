/*
 * Binds a list of Menu entries to rows of a list widget, one inflated item_lista_menu row per
 * entry. getView reuses rows the widget hands back and keeps their child views in a ViewHolder
 * stored as the row's tag. It then fills in the name, a tinted icon, and the visibility and
 * clickable state from the entry. Count, item and id all come straight from the list, and the id
 * is the position.
 */
package br.com.wellafen.app.admh_android_phone.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.model.Menu;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import java.util.List;

public class MenuAdapter extends BaseAdapter {

	private Context ctx;
	private List<Menu> list;
	private LayoutInflater inflater;

	public MenuAdapter(Context ctx, List<Menu> list) {
		this.ctx = ctx;
		this.list = list;
		this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Passing parent with attachToRoot false gives the row layout params suited to the
			// parent, while the list itself adds the row.
			convertView = inflater.inflate(R.layout.item_lista_menu, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.linearLayoutPrincipal = (LinearLayout) convertView.findViewById(R.id.linearLayoutPrincipal);
			viewHolder.textViewName = (TextView) convertView.findViewById(R.id.textViewName);
			viewHolder.imageViewIcon = (ImageView) convertView.findViewById(R.id.imageViewIcon);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Menu menu = list.get(position);
		
		viewHolder.textViewName.setText(menu.getName());
		viewHolder.textViewName.setCompoundDrawablePadding(10);
		viewHolder.textViewName.setTextColor(Utils.DEFAULT_COLLOR_ICON_FONT_ACTION_BAR);
		
        // mutate gives this row its own drawable state, so the color filter set next does not tint
        // other drawables loaded from the same icon resource.
        Drawable defaultImage = this.ctx.getResources().getDrawable(menu.getIconId()).mutate();
        defaultImage.setColorFilter(Utils.DEFAULT_COLLOR_ICON_FONT_ACTION_BAR, PorterDuff.Mode.SRC_ATOP);        
        viewHolder.imageViewIcon.setImageDrawable(defaultImage);
		
		if (menu.isVisible()) {
			viewHolder.linearLayoutPrincipal.setVisibility(View.VISIBLE);
			// Clickable is set to the inverse of isEnable. A disabled entry's row becomes
			// clickable and takes its own touches, so the list's item-click listener does not
			// receive them.
			viewHolder.linearLayoutPrincipal.setClickable(!menu.isEnable());
		} else {
			// INVISIBLE hides the row but keeps its space in the list.
			viewHolder.linearLayoutPrincipal.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}

	protected static class ViewHolder {
		protected LinearLayout linearLayoutPrincipal;
		protected TextView textViewName;
		protected ImageView imageViewIcon;
	}
}
