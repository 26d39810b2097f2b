/*
 * Shows diagnostic readings, one row per Status with name, value, normal range and a horizontal
 * bar, and summarises them in getStatus. getView sizes three TextViews as bar segments from the
 * screen width reported by the hosting CarcheckActivity, which the context must be. The row width
 * is split into sixths: the middle four sixths stand for the normal range and one sixth on each
 * side holds out-of-range values.
 */
package com.obbeza.client.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbeza.client.R;
import com.obbeza.client.activity.mine.CarcheckActivity;
import com.obbeza.model.webh.WebH_52;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class CarobdAdapter extends BaseAdapter {
	/**
	 * Reused for every row to measure label text widths.
	 */
	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Keeps at most two decimals, e.g. 3.14159 prints as "3.14" and 2.0 as "2".
	 */
	private NumberFormat df = new DecimalFormat("#.##");
	private Context context;
	private WebH_52.Status[] data;

	public CarobdAdapter(Context context, WebH_52.Status[] statuses) {
		this.context = context;
		data = statuses;
	}

	/**
	 * abnormal holds the count of items outside [normal_min, normal_max]; values exactly on a bound
	 * count as in range. Appends the report text and returns that count.
	 */
	public int getStatus(StringBuffer buff) {
		// data must be non-null; an empty array appends a report of zero items and returns 0. The
		// text is appended, so anything already in the caller's buffer stays in front of it.
		int abnormal = 0, total = 0;
		for (WebH_52.Status status : data) {
			if ((status.val > status.normal_max) || (status.val < status.normal_min)) {
				abnormal++;
			}
			total++;
		}
		buff.append("报告：检测了").append(total).append("项，发现").append(abnormal).append("项异常");
		return abnormal;
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		return data[position];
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
			convertView = View.inflate(context, R.layout.item_list_carobd, null);
			holder.textName = (TextView) convertView.findViewById(R.id.textview_item_list_carobd_name);
			holder.textStatus = (TextView) convertView.findViewById(R.id.textview_item_list_carobd_status);
			holder.textReal = (TextView) convertView.findViewById(R.id.textview_item_list_carobd_real);
			holder.textMin = (TextView) convertView.findViewById(R.id.textview_item_list_carobd_min);
			holder.textMax = (TextView) convertView.findViewById(R.id.textview_item_list_carobd_max);
			holder.textMinBar = (TextView) convertView.findViewById(R.id.textview_item_list_carobd_min_bar);
			holder.textMaxBar = (TextView) convertView.findViewById(R.id.textview_item_list_carobd_max_bar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		float scrWidth, realWidth, minWidth, maxWidth;
		CarcheckActivity activity = (CarcheckActivity) context;
		holder.textName.setText(data[position].name + ":" + df.format(data[position].val));
		holder.textMin.setText(df.format(data[position].normal_min));
		holder.textMax.setText(df.format(data[position].normal_max));
		scrWidth = activity.getScreenWidth() - activity.dp2px(30); // 本行总宽度，左右各留出15dp的间隙
		// Worked example with scrWidth 600: a value above normal_max gets 500 + 50 = 550 and one
		// below normal_min gets 50, the middle of the right or left sixth.
		if (data[position].val > data[position].normal_max) {
			holder.textStatus.setText("异常"); // 2/3:实际占宽度百分比，1/6:超出两边的宽度
			realWidth = 5 * scrWidth / 6 + (1 * scrWidth / 6) / 2;
		} else if (data[position].val < data[position].normal_min) {
			holder.textStatus.setText("异常"); // 2/3:实际占宽度百分比，1/6:超出两边的宽度
			realWidth = (1 * scrWidth / 6) / 2;
		} else {
			holder.textStatus.setText("正常"); // 2/3:实际占宽度百分比，1/6:超出两边的宽度
			float range = data[position].normal_max - data[position].normal_min;
			// In range the width runs from 100 at normal_min to 500 at normal_max, e.g. the
			// midpoint gives 100 + 400 * 0.5 = 300; a zero-width range skips the division and
			// yields 100.
			realWidth = (1 * scrWidth / 6) + (4 * scrWidth / 6) * (range > 0 ? (data[position].val - data[position].normal_min) / range : 0);
		}
		holder.textReal.setWidth((int) realWidth);
		// The labels are measured at the size they are drawn at
		mTextPaint.setTextSize(holder.textMin.getTextSize());
		// The min bar plus the min label fill the first sixth, so with scrWidth 600 and a 20-pixel
		// label the bar is 80.
		minWidth = 1 * scrWidth / 6 - mTextPaint.measureText(df.format(data[position].normal_min)); // 1/6:超出两边的宽度
		holder.textMinBar.setWidth((int) minWidth);
		// The min label, this bar and the max label together fill the four middle sixths: with
		// scrWidth 600 and labels of 20 and 30 pixels the bar is 400 - 20 - 30 = 350.
		maxWidth = 4 * scrWidth / 6 - mTextPaint.measureText(df.format(data[position].normal_min)) - mTextPaint.measureText(df.format(data[position].normal_max));
		holder.textMaxBar.setWidth((int) maxWidth);
		return convertView;
	}

	private static class ViewHolder {
		private TextView textName;
		private TextView textStatus;
		private TextView textReal;
		private TextView textMin;
		private TextView textMax;
		private TextView textMinBar;
		private TextView textMaxBar;
	}

}
