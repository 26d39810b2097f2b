/*
 * Shows one month of history records, loaded page by page and optionally limited to one type.
 * onCreate binds the views, sets the current month and the pull-up list, then sends the first
 * request. doRequest32 raises page and sends p, limit, date and an optional ptype through
 * WEB.request_32 with the handler, and onRequestOver32 takes the reply. The month and filter
 * dialogs change currMonth or currType and call reload, which clears the shared adapter and resets
 * page and count before requesting again. Pulling up asks for the next page only while no request
 * is pending and rows remain.
 */
package com.obbeza.client.activity.gain;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbeza.client.R;
import com.obbeza.client.activity.BaseActivity;
import com.obbeza.client.adapter.LogAdapter;
import com.obbeza.client.adapter.MonthAdapter;
import com.obbeza.client.handler.gain.DetailsHandler;
import com.obbeza.model.adapter.KeyValue;
import com.obbeza.model.webh.WebH_32;
import com.obbeza.store.proxy.WEB;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * History log of one month in pages of limit rows, the next page loaded on pull-up, optionally
 * only one type (ptype) of record.
 */
public class DetailsActivity extends BaseActivity {

	/* 类型名称,下标为ptype+1(0为全部) */
	private static final String[] TYPE_NAMES = { "全部", "金币", "惠币", "现金" };

	private ImageButton btnBack;
	private Button btnFilter, btnMonth;
	private TextView textYear;
	private PullToRefreshListView pullToRefreshListContent;

	private final Handler handler = new DetailsHandler(this);

	/**
	 * Rows per page, sent as limit and also used with page to decide whether more rows remain.
	 */
	private final int limit = 10;
	/**
	 * Total the server reports for the current month and type; it stays 0 until the first
	 * successful reply.
	 */
	private int count = 0;
	/**
	 * Number of the last requested page; doRequest32 raises it before sending, so the first
	 * request sends p=1, and a failed reply lowers it again.
	 */
	private int page = 0;
	/**
	 * True from sending until the reply arrives, so a second pull-up cannot start an overlapping
	 * request.
	 */
	private boolean isLoading = false;

	/* 当前月份:key为年,argInt为月 */
	private KeyValue currMonth;
	/* 当前类型,-1为全部 */
	private int currType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gain_details);
		// Views are bound first because initViewStatus and the listeners use these fields;
		// doRequest32 comes last because it needs currMonth from initViewStatus.
		bindViewVar();
		initViewStatus();
		bindViewListener();

		doRequest32();
	}

	@Override
	protected void bindViewVar() {
		this.btnBack = (ImageButton) findViewById(R.id.button_gain_details_back);
		this.btnFilter = (Button) findViewById(R.id.button_gain_details_filter);
		this.btnMonth = (Button) findViewById(R.id.button_gain_details_month);
		this.textYear = (TextView) findViewById(R.id.textview_gain_details_year);
		this.pullToRefreshListContent = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview_gain_details_content);
	}

	@Override
	protected void initViewStatus() {
		Calendar cal = Calendar.getInstance();
		currMonth = new KeyValue(cal.get(Calendar.YEAR), "", null);
		// Calendar.MONTH counts from 0, so 1 is added: June gives 5 + 1 = 6, shown as "6月" and
		// sent as "-06".
		currMonth.argInt = cal.get(Calendar.MONTH) + 1;
		showMonth();
		this.btnFilter.setText(TYPE_NAMES[0]);

		// Only pulling from the end is enabled, so the empty onPullDownToRefresh is never reached.
		this.pullToRefreshListContent.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		this.pullToRefreshListContent.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		this.pullToRefreshListContent.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载更多...");
		this.pullToRefreshListContent.getLoadingLayoutProxy(false, true).setReleaseLabel("释放加载更多");

		LogAdapter adapter = new LogAdapter(this, new WebH_32.Log[] {});
		// The adapter is kept as the list's tag, so reload and onRequestOver32 reach the same
		// adapter through getTag.
		this.pullToRefreshListContent.setTag(adapter);
		this.pullToRefreshListContent.setAdapter(adapter);
	}

	@Override
	protected void bindViewListener() {
		this.btnBack.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { DetailsActivity.this.finish(); }
		});
		this.btnFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(DetailsActivity.this).setItems(TYPE_NAMES, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Dialog position 0 is "全部" and maps to -1 (no ptype sent); position 2
						// maps to 1 and is sent as ptype=1.
						currType = which - 1;
						btnFilter.setText(TYPE_NAMES[which]);
						reload();
					}
				}).show();
			}
		});
		this.btnMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(DetailsActivity.this, R.style.cmtoverdialog);
				dialog.setCanceledOnTouchOutside(true);
				dialog.setContentView(R.layout.gain_moth_pop);
				Window dialogWindow = dialog.getWindow();
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				dialogWindow.setGravity(Gravity.BOTTOM);
				// The month picker spans the full screen width and sits at the bottom.
				lp.width = getScreenWidth();
				dialogWindow.setAttributes(lp);
				dialog.show();

				// The twelve months up to the current one, newest first.
				List<KeyValue> dataList = new ArrayList<KeyValue>();
				Calendar cal = Calendar.getInstance();
				// Starting from the current month and stepping back one month at a time: from
				// month 2 the list runs 2, 1, then 12 of the year before.
				for (int i = 0; i < 12; i++) {
					KeyValue kv = new KeyValue(cal.get(Calendar.YEAR), "", null);
					kv.argInt = cal.get(Calendar.MONTH) + 1;
					dataList.add(kv);
					cal.add(Calendar.MONTH, -1);
				}
				ListView listMonth = (ListView) dialog.findViewById(R.id.listview_gain_month_pop_content);
				final MonthAdapter dataAdapter = new MonthAdapter(DetailsActivity.this, dataList, currMonth);
				listMonth.setAdapter(dataAdapter);
				listMonth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The picked entry replaces currMonth, and reload starts again from page
						// 1.
						currMonth = (KeyValue) dataAdapter.getItem(position);
						showMonth();
						reload();
						dialog.dismiss();
					}
				});
			}
		});
		this.pullToRefreshListContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (isLoading) {
					toastMessage(DetailsActivity.this, "正在加载，不要着急！.");
				} else if (page == 0 || page * limit < count) {
					doRequest32();
				} else {
					toastMessage(DetailsActivity.this, "已经全部加载完毕！");
					// No request is sent on this branch, so the refresh indicator has to be ended
					// here.
					pullToRefreshListContent.onRefreshComplete();
				}
			}
		});
	}

	private void showMonth() {
		textYear.setText(currMonth.key + "年");
		btnMonth.setText(currMonth.argInt + "月");
	}

	/* 换月份或类型后从第一页重新加载 */
	private void reload() {
		((LogAdapter) pullToRefreshListContent.getTag()).clearLog();
		// page must be reset before doRequest32 runs, because that method raises it to 1 for the
		// first page.
		page = 0;
		count = 0;
		doRequest32();
	}

	/* 32接口[历史明细] */
	private void doRequest32() {
		isLoading = true;
		page++;

		String token = token("Profit/logs");
		StringBuffer params = new StringBuffer();
		params.append("p=").append(page);
		params.append("&limit=").append(limit);
		// Year and month zero-padded, for example year 2015 and month 6 give "2015-06".
		params.append("&date=").append(String.format("%d-%02d", currMonth.key, currMonth.argInt));
		// ptype is sent only when a single type is chosen; -1 means all types.
		if (currType >= 0)
			params.append("&ptype=").append(currType);
		params.append("&token=").append(token);
		WEB.request_32(application.proxy, params, handler);
	}

	public void onRequestOver32(WebH_32 h) {
		isLoading = false;
		// The loading flag and the pull indicator are cleared on both success and failure.
		this.pullToRefreshListContent.onRefreshComplete();
		if (h.status == 1) {
			if (h.info != null) {
				if (h.info.data != null)
					((LogAdapter) pullToRefreshListContent.getTag()).addLog(h.info.data);
				// count is replaced by the server's total, and the next pull-up checks against it.
				this.count = h.info.count;
			}
		} else {
			BaseActivity.toastMessage(this, h.errmsg);
			// Rolled back so the next pull-up asks for the same page again.
			this.page--;
		}
	}
}
