/*
 * Lists change-log entries as a short date, a signed change and a memo. The adapter owns its own
 * ArrayList: the constructor and addLog append array elements to it and notify, and clearLog
 * empties it and notifies, so entries can be added in batches or the list reset.
 */
package com.obbeza.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbeza.client.R;
import com.obbeza.model.webh.WebH_32;

import java.util.ArrayList;
import java.util.List;

public class LogAdapter extends BaseAdapter{

	private Context context;
	private List<WebH_32.Log> logList;
	
	public LogAdapter(Context context, WebH_32.Log[] data) {
		this.context = context;
		this.logList = new ArrayList<WebH_32.Log>();
		addLog(data);
	}
	
	/**
	 * data must be non-null; an empty array still triggers a redraw.
	 */
	public void addLog(WebH_32.Log[] data){
		for (WebH_32.Log log : data) {
			logList.add(log);
		}
		notifyDataSetChanged();
	}
	
	public void clearLog(){
		logList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return logList.size();
	}

	@Override
	public Object getItem(int position) {
		return logList.get(position);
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
			convertView = View.inflate(context, R.layout.item_list_log, null);
			holder.textColumn1 = (TextView) convertView.findViewById(R.id.textview_item_list_log_column1);
			holder.textColumn2 = (TextView) convertView.findViewById(R.id.textview_item_list_log_column2);
			holder.textColumn3 = (TextView) convertView.findViewById(R.id.textview_item_list_log_column3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WebH_32.Log log = logList.get(position);
		String pdate = log.pdate;
		// Keeps the text between the first hyphen and the last space, so a "yyyy-MM-dd HH:mm"
		// value shows as "MM-dd". pdate must have a space after its first hyphen, otherwise
		// substring throws.
		holder.textColumn1.setText(pdate.substring(pdate.indexOf("-") + 1, pdate.lastIndexOf(" ")));
		// Positive changes get an explicit plus sign, e.g. 5 shows as "+5"; zero and negatives
		// print as they are, "0" and "-3".
		holder.textColumn2.setText(log.chgval > 0 ? "+" + log.chgval : log.chgval + "");
		holder.textColumn3.setText(log.memo);
		return convertView;
	}
	
	private static class ViewHolder {
		private TextView textColumn1;
		private TextView textColumn2;
		private TextView textColumn3;
	}

}
