/*
 * Lists year-month entries, where each KeyValue carries the year in key and the month in argInt,
 * and shades the row matching selectedKV. The selection is fixed at construction, since no setter
 * changes it.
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

public class MonthAdapter extends BaseAdapter {

	private Context context;
	private List<KeyValue> dataList;
	/**
	 * Must be non-null; it is compared by its year and month fields, not by reference, so an equal
	 * but separate object still highlights its row.
	 */
	private KeyValue selectedKV;

	public MonthAdapter(Context _context, List<KeyValue> _dataList, KeyValue _selectedKV) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_list_month, null);
			holder.textYear = (TextView) convertView.findViewById(R.id.textview_item_list_month_year);
			holder.textMonth = (TextView) convertView.findViewById(R.id.textview_item_list_month_month);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textYear.setText(dataList.get(position).key + "年");
		holder.textMonth.setText(dataList.get(position).argInt + "月");
		// Both branches set the background because a recycled row may still show the grey of the
		// selected month.
		if (selectedKV.key == dataList.get(position).key && selectedKV.argInt == dataList.get(position).argInt) {
			convertView.setBackgroundResource(R.color.gray_5);
		} else {
			convertView.setBackgroundResource(android.R.color.white);
		}
		return convertView;
	}

	private static class ViewHolder {
		private TextView textYear;
		private TextView textMonth;
	}

}
