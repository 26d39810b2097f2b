/*
 * Shows the signed-in user's orders in a pull-up list that loads five at a time. From each row the
 * user can open the order's details or one of its two bills, start payment, or close the order.
 * onCreate binds the views, puts an empty OrderAdapter on the list (also kept as the list's tag)
 * and requests page one. Each pull-up then requests the next page until page times limit reaches
 * the count the server reported. All three requests share one OrderHandler, and their results come
 * back through onRequestOver12, onRequestOver53 and onRequestOver57.
 */
package com.obbeza.client.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbeza.client.R;
import com.obbeza.client.activity.BaseActivity;
import com.obbeza.client.activity.RuleActivity;
import com.obbeza.client.adapter.OrderAdapter;
import com.obbeza.client.handler.mine.OrderHandler;
import com.obbeza.model.webh.WebH_12;
import com.obbeza.model.webh.WebH_53;
import com.obbeza.model.webh.WebH_57;
import com.obbeza.store.proxy.WEB;

import java.net.URLEncoder;

import yd.util.net.security.AES;

public class OrderActivity extends BaseActivity {

	private ImageButton btnBack;
	private PullToRefreshListView pullToRefreshListContent;

	private final Handler handler = new OrderHandler(this);

	/**
	 * Page size sent as the limit parameter and used in the has-more check.
	 */
	private final int limit = 5;
	/**
	 * Total order count from the last successful list response. Together with page it decides
	 * whether another pull-up may load.
	 */
	private int count = 0;
	/**
	 * Last page requested. 0 means nothing is loaded yet, so the first doRequest12 sends p=1.
	 */
	private int page = 0;

	/**
	 * Set by doRequest12 and cleared in onRequestOver12. A pull-up during a load only shows a
	 * toast instead of sending a second request.
	 */
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_order);
		this.bindViewVar();
		this.initViewStatus();
		this.bindViewListener();

		// First page is fetched at once, moving page from 0 to 1.
		doRequest12();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void bindViewVar() {
		this.btnBack = (ImageButton) findViewById(R.id.button_mine_order_back);
		this.pullToRefreshListContent = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview_mine_order_content);
	}

	protected void initViewStatus() {
		// Only pulling from the end is enabled, so the list can only load more;
		// onPullDownToRefresh is left empty.
		this.pullToRefreshListContent.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		this.pullToRefreshListContent.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉加载更多");
		this.pullToRefreshListContent.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载更多...");
		this.pullToRefreshListContent.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("释放加载更多");

		OrderAdapter adapter = new OrderAdapter(this, new WebH_12.Order[] {});
		// The adapter is kept as the view's tag so the result callbacks can fetch it back and
		// append to it or clear it.
		this.pullToRefreshListContent.setTag(adapter);
		this.pullToRefreshListContent.setAdapter(adapter);
	}

	protected void bindViewListener() {
		this.btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				OrderActivity.this.finish();
			}
		});

		this.pullToRefreshListContent
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (isLoading) {
							OrderActivity.this
									.toastMessage(OrderActivity.this, "正在加载，不要着急！.");
						} else {
							// Example with count 12 and limit 5: page 1 gives 5 < 12 and page 2
							// gives 10 < 12, so both load more; page 3 gives 15 < 12, which is
							// false, so the list is complete.
							if (page == 0 || page * limit < count) {
								doRequest12();
							} else {
								OrderActivity.this.toastMessage(
										OrderActivity.this, "已经全部加载完毕！");
								// No request is sent on this branch, so the refreshing state must
								// be ended here or the footer would keep spinning.
								pullToRefreshListContent.onRefreshComplete();
							}
						}

					}
				});
	}

	public void gotoOrderdetails(WebH_12.Order order) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable(OrderdetailsActivity.KEY_ORDER, order);
		intent.putExtras(bundle);
		intent.setClass(this, OrderdetailsActivity.class);
		startActivity(intent);
	}

	/**
	 * Both bill methods open the same OrderbillActivity and differ only in the mode extra, which
	 * selects the headings and rows shown there.
	 */
	public void gotoOrderbillSyx(WebH_12.Order order) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.putExtra(OrderbillActivity.KEY_MODE,
				OrderbillActivity.MODE_SYX);
		bundle.putSerializable(OrderbillActivity.KEY_ORDER, order);
		intent.putExtras(bundle);
		intent.setClass(this, OrderbillActivity.class);
		startActivity(intent);
	}

	public void gotoOrderbillJqx(WebH_12.Order order) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.putExtra(OrderbillActivity.KEY_MODE,
				OrderbillActivity.MODE_JQX);
		bundle.putSerializable(OrderbillActivity.KEY_ORDER, order);
		intent.putExtras(bundle);
		intent.setClass(this, OrderbillActivity.class);
		startActivity(intent);
	}

	/**
	 * Payment starts with a server request; the payment page URL arrives later in onRequestOver53.
	 */
	public void goToPayOrder(WebH_12.Order order) {
		doRequest53(order.order_id);
	}

	public void closeOrder(WebH_12.Order order) {
		doRequest57(order.order_id);
	}

	private void doRequest12() {
		isLoading = true;
		// Page is advanced before sending. If the response fails, onRequestOver12 steps it back.
		page++;

		String token = this.application.cache.webh_2.info.usertoken;
		try {
			// The route name is joined to the user token before encryption, so each request type
			// carries a different token. If encryption or encoding throws, the stack trace is
			// printed and the request still goes out with the token as it stood.
			token = AES.AES_Encrypt("AES_KEY_PLACEHOLDER",
					"Order/index," + token);
			token = URLEncoder.encode(token, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		StringBuffer params = new StringBuffer();
		params.append("p=").append(page);
		params.append("&limit=").append(limit);
		params.append("&token=").append(token);
		// The response is delivered to the shared handler, which leads to onRequestOver12.
		WEB.request_12(this.application.proxy, params, this.handler);
	}

	private void doRequest53(int orderid) {
		String token = this.application.cache.webh_2.info.usertoken;
		try {
			token = AES.AES_Encrypt("AES_KEY_PLACEHOLDER",
					"Order/cash," + token);
			token = URLEncoder.encode(token, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		StringBuffer params = new StringBuffer();
		params.append("id=").append(orderid);
		params.append("&token=").append(token);
		WEB.request_53(this.application.proxy, params, this.handler);
	}

	private void doRequest57(int orderid) {
		String token = this.application.cache.webh_2.info.usertoken;
		try {
			token = AES.AES_Encrypt("AES_KEY_PLACEHOLDER",
					"Order/close," + token);
			token = URLEncoder.encode(token, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		StringBuffer params = new StringBuffer();
		params.append("id=").append(orderid);
		params.append("&token=").append(token);
		WEB.request_57(this.application.proxy, params, this.handler);
	}

	public void onRequestOver12(WebH_12 h) {
		// Loading is cleared and the footer stopped before the status check, so both success and
		// failure end the load.
		isLoading = false;
		this.pullToRefreshListContent.onRefreshComplete();
		if (h.status == 1) {
			OrderAdapter adapter = (OrderAdapter) this.pullToRefreshListContent
					.getTag();
			if (h.info != null && h.info.data != null) {
				adapter.addOrder(h.info.data);
			} else {
				// A missing payload still goes through addOrder with an empty array, keeping the
				// adapter call the same on every success.
				adapter.addOrder(new WebH_12.Order[] {});
			}
			if (h.info != null) {
				// Count changes only when info is present; otherwise the previous count keeps
				// governing the has-more check.
				this.count = h.info.count;
			}
		} else {
			BaseActivity.toastMessage(OrderActivity.this, h.errmsg);
			// Rolling page back makes the next pull-up retry the same page instead of skipping it.
			this.page--;
		}
	}

	public void onRequestOver53(WebH_53 h) {
		if (h.status == 1) {
			Intent intent = new Intent();
			// The payment page opens in RuleActivity with the pay title and the URL returned by
			// the server.
			intent.putExtra("KEY_TITLERES", R.string.rule_title_pay);
			intent.putExtra("KEY_PAGEURL", h.url);
			intent.setClass(this, RuleActivity.class);
			startActivity(intent);
		} else {
			BaseActivity.toastMessage(OrderActivity.this, h.errmsg);
		}
	}

	public void onRequestOver57(WebH_57 h) {
		if (h.status == 1) {
			BaseActivity.toastMessage(this, "关闭订单成功！");
			OrderAdapter adapter = (OrderAdapter) this.pullToRefreshListContent
					.getTag();
			// After a close the list is rebuilt from scratch. Clearing the adapter and resetting
			// page to 0 makes doRequest12 fetch page 1 again.
			adapter.clearOrder();
			this.page = 0;
			doRequest12();
		} else {
			BaseActivity.toastMessage(OrderActivity.this, h.errmsg);
		}
	}
}
