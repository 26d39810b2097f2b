/*
 * Feeds a month grid: the first seven items are header cells and the rest are day cells whose look
 * depends on a per-day log status and on whether the day is the current date. Cell sizes come from
 * the length given to the constructor. The status comes from a linear search of the logs array in
 * getStatus. setDate supplies the date that gets the smaller "_min" background variant; until it
 * is called currDate is null and no cell matches it.
 */
package com.obbeza.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbeza.client.R;
import com.obbeza.model.adapter.KeyValue;
import com.obbeza.model.webh.WebH_38;

import java.util.List;

public class CalendarAdapter extends BaseAdapter {

	private Context context;
	private List<KeyValue> list;
	private int headWidth;
	private int headHeight;
	private int itemWidth;
	private int itemHeight;
	private WebH_38.Monthlog[] logs;
	private String currDate;

	public CalendarAdapter(Context context, List<KeyValue> list, int length, WebH_38.Monthlog[] logs) {
		this.context = context;
		this.list = list;
		this.logs = logs;
		headWidth = length;
		// Integer arithmetic halves the length, e.g. length 101 gives 50; day cells reuse that
		// value for both sides, so they are square while header cells are twice as wide as tall.
		headHeight = headWidth * 1 / 2; // 高宽比例
		itemWidth = headHeight;
		itemHeight = headHeight;
	}

	/**
	 * Takes effect on the next getView for each cell; it does not refresh the grid itself.
	 */
	public void setDate(String currDate) {
		this.currDate = currDate;
	}

	/**
	 * Returns the car_status of the first log whose pdate equals the given date, and -1 when logs
	 * is null, empty or has no match. The date string must be non-null because equals is called on
	 * it.
	 */
	private int getStatus(String _pdate) { // 返回该日期日志的car_status，无日志为-1
		int status = -1;
		if (logs != null) {
			for (int index = 0; index < logs.length; index++) {
				if (_pdate.equals(logs[index].pdate)) {
					status = logs[index].car_status;
					break;
				}
			}
		}
		return status;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_grid_calendar, null);
			holder.textName = (TextView) convertView.findViewById(R.id.textview_item_grid_calendar_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		KeyValue kv = list.get(position);
		// Positions 0 to 6 always render as headers, whatever their key holds.
		if (position < 7) { // 表头
			holder.textName.setText(kv.value);
			holder.textName.setTextColor(android.graphics.Color.WHITE);
			holder.textName.setBackgroundResource(R.drawable.circle_alpha);
			holder.textName.setWidth(headWidth);
			holder.textName.setHeight(headHeight);
		} else { // 日期
			// Every branch sets text, colour, background and size, because a recycled cell keeps
			// whatever the previous item set.
			if (kv.key < 0) { // 非本月
				holder.textName.setText("");
				holder.textName.setTextColor(android.graphics.Color.BLACK);
				holder.textName.setBackgroundResource(R.drawable.circle_alpha);
				holder.textName.setWidth(itemWidth);
				holder.textName.setHeight(itemHeight);
			} else { // 本月
				holder.textName.setText(kv.key + "");
				holder.textName.setWidth(itemWidth);
				holder.textName.setHeight(itemHeight);
				// kv.value is the date string matched against log pdate values and currDate;
				// status 0 and 1 get black text on their own circles, anything else gets white
				// text on gray.
				int status = getStatus(kv.value);
				if (status == 0) {
					holder.textName.setTextColor(android.graphics.Color.BLACK);
					if (kv.value.equals(currDate)) { // 当天日期
						holder.textName.setBackgroundResource(R.drawable.circle_red_min);
					} else { // 不是当天
						holder.textName.setBackgroundResource(R.drawable.circle_red);
					}
				} else if (status == 1) {
					holder.textName.setTextColor(android.graphics.Color.BLACK);
					if (kv.value.equals(currDate)) { // 当天日期
						holder.textName.setBackgroundResource(R.drawable.circle_white_2_min);
					} else { // 不是当天
						holder.textName.setBackgroundResource(R.drawable.circle_white_2);
					}
				} else { // 无日志
					holder.textName.setTextColor(android.graphics.Color.WHITE);
					if (kv.value.equals(currDate)) { // 当天日期
						holder.textName.setBackgroundResource(R.drawable.circle_gray_4_min);
					} else { // 不是当天
						holder.textName.setBackgroundResource(R.drawable.circle_gray_4);
					}
				}
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		private TextView textName;
	}

}
