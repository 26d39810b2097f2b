/*
 * Adapter for OilcardActivity's card list, with each row showing the card number and type name. A
 * tap hands the row's card to startEditOilcard, and a long press asks for confirmation before
 * calling doRequest29 with it. Listeners are re-attached on every getView call, so a recycled row
 * always acts on the card at its current position.
 */
package com.obbeza.client.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbeza.client.R;
import com.obbeza.client.activity.mine.OilcardActivity;
import com.obbeza.model.webh.WebH_27;

import java.util.List;

/**
 * Lists oil cards: a tap edits the card, a long press deletes it after a confirmation.
 */
public class OilcardAdapter extends BaseAdapter {

	private OilcardActivity activity;
	private List<WebH_27.Oilcard> cardList;

	/**
	 * The list is kept by reference; after it changes, notifyDataSetChanged is needed for rows to
	 * reflect it.
	 */
	public OilcardAdapter(OilcardActivity activity, List<WebH_27.Oilcard> cardList) {
		this.activity = activity;
		this.cardList = cardList;
	}

	@Override
	public int getCount() {
		return cardList.size();
	}

	@Override
	public Object getItem(int position) {
		return cardList.get(position);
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
			convertView = View.inflate(activity, R.layout.item_list_oilcard, null);
			holder.textNo = (TextView) convertView.findViewById(R.id.textview_item_list_oilcard_no);
			holder.textType = (TextView) convertView.findViewById(R.id.textview_item_list_oilcard_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the anonymous listeners below capture this position's card rather than
		// a later one.
		final WebH_27.Oilcard card = cardList.get(position);
		holder.textNo.setText(card.cardno);
		holder.textType.setText(card.typename);
		convertView.setOnLongClickListener(new View.OnLongClickListener() { // 长按删除
			@Override
			public boolean onLongClick(View v) {
				// The negative button has no listener, so it only dismisses the dialog; deletion
				// happens only on the positive button.
				new AlertDialog.Builder(activity).setMessage("确定要删除吗？").setNegativeButton("取消", null)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								activity.doRequest29(card);
							}
						}).show();
				// Returning true consumes the long press, so a tap is not also delivered after it.
				return true;
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() { // 点击打开编辑窗口
			@Override
			public void onClick(View v) {
				activity.startEditOilcard(card);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		private TextView textNo;
		private TextView textType;
	}

}
