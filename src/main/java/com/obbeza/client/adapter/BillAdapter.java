/*
 * Lists bill lines, each a kind name with its amount, recycling rows through ViewHolder. The row
 * second from the end is drawn in green_1 and every other row in gray_7.
 */
package com.obbeza.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbeza.client.R;
import com.obbeza.model.webh.WebH_13;

import java.util.List;

public class BillAdapter extends BaseAdapter {

	private Context context;
	private List<WebH_13.Detail> dataList;

	public BillAdapter(Context context, List<WebH_13.Detail> dataList) {
		this.context = context;
		this.dataList = dataList;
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
			convertView = View.inflate(context, R.layout.item_list_bill, null);
			holder.textName = (TextView) convertView.findViewById(R.id.textview_item_list_bill_name);
			holder.textMoney = (TextView) convertView.findViewById(R.id.textview_item_list_bill_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WebH_13.Detail detail = dataList.get(position);
		holder.textName.setText(detail.c_kind_name);
		holder.textMoney.setText(detail.n_prm);
		// Worked case: with 5 rows, position 3 gives 5 - 3 = 2 and is highlighted; a list of one
		// row has no match. The else branch resets the colour, since a recycled view may still
		// carry green from another row.
		if (dataList.size() - position == 2) { // 倒数第2个元素
			holder.textName.setTextColor(context.getResources().getColor(R.color.green_1));
			holder.textMoney.setTextColor(context.getResources().getColor(R.color.green_1));
		} else {
			holder.textName.setTextColor(context.getResources().getColor(R.color.gray_7));
			holder.textMoney.setTextColor(context.getResources().getColor(R.color.gray_7));
		}
		return convertView;
	}

	private static class ViewHolder {
		private TextView textName;
		private TextView textMoney;
	}

}
