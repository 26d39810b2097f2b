/*
 * Shows a list of delivery addresses (recipient name, phone, detail) and routes row gestures back
 * to the hosting ModaddrActivity. getView recycles row views through ViewHolder, binds the address
 * at that position and attaches fresh listeners. A long press opens a two-step delete dialog
 * ending in doRequest11. A tap opens editing, or in mode 2 hands the address back through
 * returnAddr. The context must be a ModaddrActivity, since every listener casts it to one.
 */
package com.obbeza.client.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbeza.client.R;
import com.obbeza.client.activity.mine.ModaddrActivity;
import com.obbeza.model.webh.WebH_9;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

	private Context context;
	private List<WebH_9.Address> addrList;
	/**
	 * Only the value 2 is tested; it switches a row tap from editing to picking.
	 */
	private int mode;

	public AddressAdapter(Context context, List<WebH_9.Address> addrList, int mode) {
		this.context = context;
		this.addrList = addrList;
		this.mode = mode;
	}

	@Override
	public int getCount() {
		return addrList.size();
	}

	@Override
	public Object getItem(int position) {
		return addrList.get(position);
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
			convertView = View.inflate(context, R.layout.item_list_address, null);
			holder.textName = (TextView) convertView.findViewById(R.id.textview_item_list_address_name);
			holder.textPhone = (TextView) convertView.findViewById(R.id.textview_item_list_address_phone);
			holder.textDetail = (TextView) convertView.findViewById(R.id.textview_item_list_address_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the anonymous listeners capture this row's address. Listeners are
		// rebound on every call because a recycled view would otherwise keep handlers for the
		// address it showed before.
		final WebH_9.Address addr = addrList.get(position);
		holder.textName.setText(addr.recvname);
		holder.textPhone.setText(addr.mobile);
		holder.textDetail.setText(addr.address);
		convertView.setOnLongClickListener(new View.OnLongClickListener() { // 长按弹出删除菜单
					
					@Override
					public boolean onLongClick(View v) {
						// The first dialog offers only a delete button; choosing it opens a second
						// confirmation dialog, and only that dialog's confirm button sends the
						// request.
						new AlertDialog.Builder(context).setPositiveButton("删除", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								new AlertDialog.Builder(context).setMessage("确定要删除吗？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
									
									// Empty handler: cancel just lets the dialog dismiss without
									// any request.
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										ModaddrActivity activity = (ModaddrActivity) context;
										activity.doRequest11(addr);
									}
								}).show();
							}
						}).show();
						// Returning true consumes the long press, so the click listener set below
						// does not also fire.
						return true;
					}
				});
		convertView.setOnClickListener(new View.OnClickListener() { // 点击打开编辑窗口

					@Override
					public void onClick(View v) {
						ModaddrActivity activity = (ModaddrActivity) context;
						activity.startEditAddr(addr);
					}
				});
		// A view keeps a single OnClickListener, so in mode 2 this replaces the edit listener set
		// just above.
		if (mode == 2) {
			convertView.setOnClickListener(new View.OnClickListener() { // 单击选中地址

						@Override
						public void onClick(View v) {
							ModaddrActivity activity = (ModaddrActivity) context;
							activity.returnAddr(addr);
						}
					});
		}
		return convertView;
	}

	private static class ViewHolder {
		private TextView textName;
		private TextView textPhone;
		private TextView textDetail;
	}

}
