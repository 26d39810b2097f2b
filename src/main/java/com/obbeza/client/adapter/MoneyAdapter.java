/*
 * Backs a single-choice list of KeyValue items. Each row shows the item's value text; the row
 * whose key equals the selected item's key gets a gray background and the others white. Rows are
 * recycled through a ViewHolder stored as the view's tag.
 */
package com.obbeza.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbeza.client.R;
import com.obbeza.model.adapter.KeyValue;

import java.util.List;

/**
 * Goods picker. Shows each value; the row whose key equals selectedKV's key is highlighted.
 */
public class MoneyAdapter extends BaseAdapter {

	private Context context;
	private List<KeyValue> dataList;
	private KeyValue selectedKV;

	/**
	 * selectedKV must be non-null because getView reads its key. It has no setter, so a different
	 * selection needs a new adapter.
	 */
	public MoneyAdapter(Context _context, List<KeyValue> _dataList, KeyValue _selectedKV) {
		context = _context;
		dataList = _dataList;
		selectedKV = _selectedKV;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_list_money, null);
			holder.textName = (TextView) convertView.findViewById(R.id.textview_item_list_money_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textName.setText(dataList.get(position).value);
		// Both branches set a background, so a recycled row never keeps a previous row's
		// highlight.
		if (selectedKV.key == dataList.get(position).key) {
			convertView.setBackgroundResource(R.color.gray_5);
		} else {
			convertView.setBackgroundResource(android.R.color.white);
		}
		return convertView;
	}

	private static class ViewHolder {
		private TextView textName;
	}

}
