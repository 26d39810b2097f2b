/*
 * Shows a growing list of orders, each row with order number, time, plate, product, two amount and
 * policy pairs, a total, and pay and close buttons. addOrder appends orders in batches and
 * clearOrder drops them all, and both refresh the list. Row clicks pass the bound order to
 * OrderActivity methods for details, the two bills, payment and closing. Closing runs only after a
 * confirmation dialog, and the context must be an OrderActivity. Buttons and icons are set on
 * every bind from the order's status and obdid, so recycled rows never keep a previous order's
 * state.
 */
package com.obbeza.client.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbeza.client.R;
import com.obbeza.client.activity.mine.OrderActivity;
import com.obbeza.model.webh.WebH_12;
import com.obbeza.store.proxy.GEN;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter {

	private Context context = null;
	/**
	 * Keeps insertion order; a row's position is its index in this list, and getItemId returns
	 * that index.
	 */
	private List<WebH_12.Order> orderList = null;

	public OrderAdapter(Context context, WebH_12.Order[] orders) {
		this.context = context;
		this.orderList = new ArrayList<WebH_12.Order>();
		// The constructor and later batches use the same append path; orders must be non-null but
		// may be empty.
		this.addOrder(orders);
	}

	/**
	 * 添加新的Order列表到本地的Order记录中,之前已存在的记录将不会被清除.
	 * 
	 * @see #clearOrder()
	 * 
	 * @param orders
	 *            新添加的Order数据
	 */
	public void addOrder(WebH_12.Order[] orders) {
		// Nothing is de-duplicated, so adding the same order twice shows it in two rows.
		for (WebH_12.Order order : orders) {
			this.orderList.add(order);
		}
		// 刷新显示内容
		this.notifyDataSetChanged();
	}

	/**
	 * 清除所有的已有的Order本地记录.
	 */
	public void clearOrder() {
		this.orderList.clear();
		// 刷新显示内容
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_list_order, null);
			holder.layoutDetails = (LinearLayout) convertView.findViewById(R.id.linearlayout_item_list_order_details);
			holder.layoutSyx = (LinearLayout) convertView.findViewById(R.id.linearlayout_item_list_order_syx);
			holder.layoutJqx = (LinearLayout) convertView.findViewById(R.id.linearlayout_item_list_order_jqx);
			holder.textNo = (TextView) convertView.findViewById(R.id.textview_item_list_order_no);
			holder.textTime = (TextView) convertView.findViewById(R.id.textview_item_list_order_time);
			holder.textLicense = (TextView) convertView.findViewById(R.id.textview_item_list_order_license);
			holder.textProduct = (TextView) convertView.findViewById(R.id.textview_item_list_order_product);
			holder.imgSyxIcon = (ImageView) convertView.findViewById(R.id.imageview_item_list_order_syx_icon);
			holder.textSyxMoney = (TextView) convertView.findViewById(R.id.textview_item_list_order_syx_money);
			holder.textSyxPolicy = (TextView) convertView.findViewById(R.id.textview_item_list_order_syx_policy);
			holder.imgJqxIcon = (ImageView) convertView.findViewById(R.id.imageview_item_list_order_jqx_icon);
			holder.textJqxMoney = (TextView) convertView.findViewById(R.id.textview_item_list_order_jqx_money);
			holder.textJqxPolicy = (TextView) convertView.findViewById(R.id.textview_item_list_order_jqx_policy);
			holder.textMoney = (TextView) convertView.findViewById(R.id.textview_item_list_order_money);
			holder.btnPay = (Button) convertView.findViewById(R.id.button_item_list_order_pay);
			holder.btnClose = (Button) convertView.findViewById(R.id.button_item_list_order_close);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final so that each click listener below captures the order bound to this row at bind
		// time.
		final WebH_12.Order order = orderList.get(position);
		holder.textNo.setText(order.order_no);
		holder.textTime.setText(order.posttime);
		holder.textLicense.setText(order.car_no);
		holder.textProduct.setText(order.product_name);
		holder.textSyxMoney.setText("￥" + order.n_real_amt);
		// The single null check on policyno covers both policy fields: when it is absent both show
		// "-".
		holder.textSyxPolicy.setText(order.policyno == null ? "-" : order.policyno.syx);
		holder.textJqxMoney.setText("￥" + order.n_traff_real_prm);
		holder.textJqxPolicy.setText(order.policyno == null ? "-" : order.policyno.jqx);
		// The parentheses group the three amounts before "元" is appended; if they are numeric,
		// 1000, 200 and 50 display as "1250元" rather than being joined as text.
		holder.textMoney.setText((order.n_real_amt + order.n_traff_real_prm + order.n_tax_real_prm) + "元");
		// The close button's label always shows the status name, even when the button is disabled
		// below.
		holder.btnClose.setText(GEN.getOrderStatusName(order.status));

		// 状态不为0的订单不显示“支付”按钮
		if (order.status != 0) {
			holder.btnPay.setVisibility(View.GONE);
			holder.btnClose.setEnabled(false);
		} else {
			holder.btnPay.setVisibility(View.VISIBLE);
			holder.btnClose.setEnabled(true);
		}

		// The icon depends only on whether obdid is set, and the same icon is used on both
		// insurance rows.
		if (order.obdid == null) {
			holder.imgSyxIcon.setImageResource(R.drawable.icon_order_zhbx);
			holder.imgJqxIcon.setImageResource(R.drawable.icon_order_zhbx);
		} else {
			holder.imgSyxIcon.setImageResource(R.drawable.icon_order_zjhz);
			holder.imgJqxIcon.setImageResource(R.drawable.icon_order_zjhz);
		}

		// 设置点击事件

		// 查看详情
		holder.layoutDetails.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Throws ClassCastException unless the adapter was built with an OrderActivity.
				OrderActivity activity = (OrderActivity) context;
				activity.gotoOrderdetails(order);
			}
		});

		// 商业险详单
		holder.layoutSyx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderActivity activity = (OrderActivity) context;
				activity.gotoOrderbillSyx(order);
			}
		});

		// 交强险详单
		holder.layoutJqx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderActivity activity = (OrderActivity) context;
				activity.gotoOrderbillJqx(order);
			}
		});

		// 支付
		holder.btnPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderActivity activity = (OrderActivity) context;
				activity.goToPayOrder(order);
			}
		});

		// 关闭
		holder.btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the positive button closes the order; the negative handler is empty, so
				// that button just dismisses the dialog.
				new AlertDialog.Builder(context).setMessage("确定关闭吗？").setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 取消
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						OrderActivity activity = (OrderActivity) context;
						activity.closeOrder(order);
					}
				}).show();
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		private LinearLayout layoutDetails;
		private LinearLayout layoutSyx;
		private LinearLayout layoutJqx;
		private TextView textNo;
		private TextView textTime;
		private TextView textLicense;
		private TextView textProduct;
		private ImageView imgSyxIcon;
		private TextView textSyxMoney;
		private TextView textSyxPolicy;
		private ImageView imgJqxIcon;
		private TextView textJqxMoney;
		private TextView textJqxPolicy;
		private TextView textMoney;
		private Button btnPay;
		private Button btnClose;
	}
}
