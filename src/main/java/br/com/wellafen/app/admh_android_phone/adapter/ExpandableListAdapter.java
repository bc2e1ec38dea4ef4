/*
 * Supplies an ExpandableListView with product groups and their products. addAll fills a list of
 * group names and a map from each name to its products, and the overridden getters read both by
 * position to build group header rows and product rows. Rows are striped by position with two
 * alternating background colors. The adapter also keeps a reference to the list view itself, so
 * that expanding a group can collapse the one expanded before it.
 */
package br.com.wellafen.app.admh_android_phone.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.wellafen.app.admh_android_phone.R;
import br.com.wellafen.app.admh_android_phone.activity.CardapioActivity;
import br.com.wellafen.app.admh_android_phone.model.GrupoProduto;
import br.com.wellafen.app.admh_android_phone.model.ProdutoCompleto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
	private static final String TAG = CardapioActivity.class.getSimpleName();

	private Context context;
	private ExpandableListView expandableListView;
	private List<String> listGrupoProduto = new ArrayList<String>();
	private HashMap<String, List<ProdutoCompleto>> hashMapProduto;
	private GrupoProduto grupoProdutoSelecionado;
	/**
	 * Position of the group expanded most recently; -1 until any group has been expanded, so the
	 * first expansion has no real earlier group to refer to.
	 */
	private int lastExpandedGroupPosition;

	public ExpandableListAdapter(ExpandableListView expandableListView, Context context) {
		lastExpandedGroupPosition = -1;
		this.context = context;
		this.expandableListView = expandableListView;
		this.hashMapProduto = new HashMap<String, List<ProdutoCompleto>>();
	}

	/**
	 * Empties both collections in place without notifying the view, so the caller has to call
	 * notifyDataSetChanged for the list to redraw.
	 */
	public void clear() {
		if (listGrupoProduto != null) {
			listGrupoProduto.clear();
		}

		if (hashMapProduto != null) {
			hashMapProduto.clear();
		}
	}

	/**
	 * Appends rather than replaces: names go after the existing ones and map entries are merged. A
	 * repeated name overwrites its earlier product list, yet the name appears twice in the group
	 * order. Every name passed in should have an entry in the map, because getChildrenCount and
	 * getChild look product lists up by name.
	 */
	public void addAll(List<String> listGrupoProduto, HashMap<String, List<ProdutoCompleto>> listProduto) {
		if (this.listGrupoProduto == null) {
			this.listGrupoProduto = new ArrayList<String>();
		}
		this.listGrupoProduto.addAll(listGrupoProduto);

		if (hashMapProduto == null) {
			this.hashMapProduto = new HashMap<String, List<ProdutoCompleto>>();
		}
		this.hashMapProduto.putAll(listProduto);
	}

	/**
	 * Child and group ids are plain positions, which is why hasStableIds reports false.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Maps the group position to its name, then the name to its product list; the children of
		// a group are exactly that list.
		return hashMapProduto.get(listGrupoProduto.get(groupPosition)).size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return hashMapProduto.get(listGrupoProduto.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listGrupoProduto.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return listGrupoProduto.size();
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Binds one product row. No view holder is kept, so every bind looks up the three text views
	 * again in the recycled or freshly inflated row.
	 */
	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final ProdutoCompleto produtoCompleto = (ProdutoCompleto) getChild(groupPosition, childPosition);

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_lista_product, null);
		}

		GradientDrawable gd = new GradientDrawable();

		// Even child positions take the first color and odd ones the second, so children 0 and 2
		// share a shade and child 1 differs. The count restarts in every group because
		// childPosition is relative to its group.
		if (childPosition % 2 == 0) {
			gd.setColor(Color.parseColor("#EDEDED"));
		} else {
			gd.setColor(Color.parseColor("#DCDCDC"));
		}

		LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayoutProduct);

		// setBackground exists only from API level 16; older platforms only have
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= 16) {
			linearLayout.setBackground(gd);
		} else {
			linearLayout.setBackgroundDrawable(gd);
		}

		((TextView) convertView.findViewById(R.id.textViewCodigo)).setText(produtoCompleto.getCodigoProduto());
		((TextView) convertView.findViewById(R.id.textViewNome)).setText(produtoCompleto.getDescricao());
		((TextView) convertView.findViewById(R.id.textViewValor)).setText(produtoCompleto.getValor());

		return convertView;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		final String categoria = (String) getGroup(groupPosition);

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_lista_category, null);
		}

		GradientDrawable gd = new GradientDrawable();

		// Group headers alternate by group position, with their own pair of colors distinct from
		// the product-row colors.
		if (groupPosition % 2 == 0) {
			gd.setColor(Color.parseColor("#A0A0A0"));
		} else {
			gd.setColor(Color.parseColor("#BABABA"));
		}

		LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayoutCategory);

		if (Build.VERSION.SDK_INT >= 16) {
			linearLayout.setBackground(gd);
		} else {
			linearLayout.setBackgroundDrawable(gd);
		}

		((TextView) convertView.findViewById(R.id.tvName)).setText(categoria);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	// Keeps only one group expanded at a time
	@Override
    public void onGroupExpanded(int groupPosition) {
        // Re-expanding the recorded group skips the collapse. Otherwise the earlier group is
        // collapsed before the base handling runs, and only then is this position stored for the
        // next expansion.
        if (groupPosition != lastExpandedGroupPosition) {
        	expandableListView.collapseGroup(lastExpandedGroupPosition);
        }
 
        super.onGroupExpanded(groupPosition);
        lastExpandedGroupPosition = groupPosition;
    }
}
