/*
 * Lists kinds with name and price, recycling rows through ViewHolder. The adapter keeps the
 * caller's list reference, so changes to that list show only after notifyDataSetChanged is called
 * on this adapter.
 */
package com.obbeza.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbeza.client.R;
import com.obbeza.model.webh.WebH_48;

import java.util.List;

public class KindAdapter extends BaseAdapter {

	private Context context;
	private List<WebH_48.Kind2> kind2List;

	public KindAdapter(Context context, List<WebH_48.Kind2> kind2List) {
		this.context = context;
		this.kind2List = kind2List;
	}

	@Override
	public int getCount() {
		return kind2List.size();
	}

	@Override
	public Object getItem(int position) {
		return kind2List.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_list_kind, null);
			holder.textName = (TextView) convertView.findViewById(R.id.textview_item_list_kind_name);
			holder.textPrice = (TextView) convertView.findViewById(R.id.textview_item_list_kind_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WebH_48.Kind2 kind2 = kind2List.get(position);
		holder.textName.setText(kind2.C_KIND_NAME);
		// String concatenation turns N_PRM into text with the 元 suffix, so setText always receives
		// a string whatever N_PRM's type.
		holder.textPrice.setText(kind2.N_PRM + "元");
		return convertView;
	}

	private static class ViewHolder {
		private TextView textName;
		private TextView textPrice;
	}

}
