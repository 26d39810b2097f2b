/*
 * Backs a list of notices with one row per array entry, showing title, creation time and
 * description, plus a picture once it arrives. Pictures are delivered by index through
 * onPictureLoadOver into a bitmap array that runs parallel to the notices, and each delivery
 * redraws the list so getView can show the new picture. Tapping a row passes that notice's content
 * to the hosting NoticeActivity, so the context given to the constructor must be that activity.
 * recycleBmps releases the bitmaps that have been delivered.
 */
package com.obbeza.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbeza.client.R;
import com.obbeza.client.activity.mine.NoticeActivity;
import com.obbeza.model.webh.WebH_4;

public class NoticeAdapter extends BaseAdapter {
	
	private final String TAG = getClass().getName();
	
	private Context context = null;
	/**
	 * Slot i holds the picture for notice i and is null until it loads; its length is fixed to
	 * data.length at construction.
	 */
	private Bitmap[] bmps = null;
	private WebH_4.Notice[] data = null;
	
	public NoticeAdapter(Context context, WebH_4.Notice[] data) {
		this.context = context;
		this.data = data;
		// data must be non-null; an empty array gives zero rows and an empty bitmap array.
		this.bmps = new Bitmap[data.length];
	}
	
	public void recycleBmps() {
		int sum = 0;
		// Slots whose picture never arrived are skipped, so sum counts only the bitmaps actually
		// recycled.
		for (Bitmap bmp : bmps) {
			if (bmp != null) {
				bmp.recycle();
				sum++;
			}
		}
		Log.i(TAG, "recycleBmps()->sum=" + sum);
	}
	
	/**
	 * 当图片加载完成时回调此方法.
	 * 
	 * @param bmp 请求加载到的图片对象
	 * @param position 结果对应的item的索引(position)
	 */
	public void onPictureLoadOver(Bitmap bmp, int position) {
		// position must lie in 0..data.length-1 or this throws ArrayIndexOutOfBoundsException; a
		// second delivery for the same position replaces the first bitmap.
		bmps[position] = bmp;
		notifyDataSetChanged();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_list_notice, null);
			holder.imgPic = (ImageView) convertView.findViewById(R.id.imageview_item_notice_pic);
			holder.textTitle = (TextView) convertView.findViewById(R.id.textview_item_list_notice_title);
			holder.textTime = (TextView) convertView.findViewById(R.id.textview_item_list_notice_time);
			holder.textDesc = (TextView) convertView.findViewById(R.id.textview_item_list_notice_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textTitle.setText(data[position].title);
		holder.textTime.setText(data[position].create_time.toString());
		holder.textDesc.setText(data[position].description);
		
		if (bmps[position] != null) {
			holder.imgPic.setImageBitmap(bmps[position]);
		} else {
			// A reused row drops the picture of the notice it showed before
			holder.imgPic.setImageDrawable(null);
		}
		// A new listener is set on every bind, so a recycled row opens the notice at its current
		// position rather than the one it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Throws ClassCastException if the adapter was built with any Context other than a
				// NoticeActivity.
				NoticeActivity activity = (NoticeActivity)context;
				activity.viewNotice(data[position].content);
			}
		});
		
		return convertView;
	}

	private static class ViewHolder {
		private ImageView imgPic;
		private TextView textTitle;
		private TextView textTime;
		private TextView textDesc;
	}
}
