/*
 * Lists the user's cars, each row with a status label, a licence-number button and a checkbox
 * marking the current car. currCar is adapter state: tapping a checkbox tells CarActivity through
 * updateCurrCar, stores that car here and redraws, so getView checks only rows whose car_id
 * matches. The licence button opens editing on tap and a two-step delete dialog ending in
 * doRequest20 on long press. The context must be a CarActivity for these casts.
 */
package com.obbeza.client.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obbeza.client.R;
import com.obbeza.client.activity.mine.CarActivity;
import com.obbeza.model.webh.WebH_18;
import com.obbeza.store.proxy.GEN;

import java.util.List;

public class CarAdapter extends BaseAdapter {

	private Context context;
	private List<WebH_18.Car> carList;
	/**
	 * May be null, in which case no row is checked.
	 */
	private WebH_18.Car currCar;

	public CarAdapter(Context context, List<WebH_18.Car> carList, WebH_18.Car currCar) {
		this.context = context;
		this.carList = carList;
		this.currCar = currCar;
	}

	@Override
	public int getCount() {
		return carList.size();
	}

	@Override
	public Object getItem(int position) {
		return carList.get(position);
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
			convertView = View.inflate(context, R.layout.item_list_car, null);
			holder.cboxUsed = (CheckBox) convertView.findViewById(R.id.checkbox_item_list_car_used);
			holder.btnLicense = (Button) convertView.findViewById(R.id.button_item_list_car_license);
			holder.textStatus = (TextView) convertView.findViewById(R.id.textview_item_list_car_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the listeners capture this row's car; they are rebound on every call because a
		// recycled row would otherwise act on the car it showed before.
		final WebH_18.Car car = carList.get(position);
		holder.textStatus.setText(GEN.getCarStatusName(car.status));
		holder.btnLicense.setText(car.c_lcn_no);
		holder.btnLicense.setOnLongClickListener(new View.OnLongClickListener() { // 长按弹出删除菜单
					
					@Override
					public boolean onLongClick(View v) {
						// Delete first, then a confirmation; only the confirm button calls
						// doRequest20, and the empty cancel handler just dismisses.
						new AlertDialog.Builder(context).setPositiveButton("删除", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								new AlertDialog.Builder(context).setMessage("确定删除吗？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										CarActivity activity = (CarActivity) context;
										activity.doRequest20(car);
									}
								}).show();
							}
						}).show();
						// Returning true consumes the long press, so the button's click listener
						// does not also run.
						return true;
					}
				});
		holder.btnLicense.setOnClickListener(new View.OnClickListener() { // 点击打开编辑窗口

					@Override
					public void onClick(View v) {
						CarActivity activity = (CarActivity) context;
						activity.startEditCar(car);
					}
				});
		holder.cboxUsed.setOnClickListener(new View.OnClickListener() { // 点击切换当前车

					@Override
					public void onClick(View v) {
						CarActivity activity = (CarActivity) context;
						activity.updateCurrCar(car);
						currCar = car;
						// Redrawing every row clears the tick on the previous current car; without
						// it the old row would stay checked until rebound.
						notifyDataSetChanged();
					}
				});
		// The checked state is set in both branches because a recycled row may carry the tick of
		// another car.
		if (currCar != null && currCar.car_id == car.car_id) {
			holder.cboxUsed.setChecked(true);
		} else {
			holder.cboxUsed.setChecked(false);
		}
		return convertView;
	}

	private static class ViewHolder {
		private Button btnLicense;
		private TextView textStatus;
		private CheckBox cboxUsed;
	}

}
