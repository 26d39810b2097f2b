/*
 * Lists exchange records, optionally filtered by a status chosen in the spinner. Request 35 is
 * sent on open and each time the filter button is pressed; the spinner position decides whether a
 * status is sent. Each successful reply replaces the list adapter with a new ArrayAdapter that
 * fills the name, status and time of each row. Tapping a row opens ExchdetailsActivity in details
 * mode with that record.
 */
package com.obbeza.client.activity.gain;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obbeza.client.R;
import com.obbeza.client.activity.BaseActivity;
import com.obbeza.client.handler.gain.RecordHandler;
import com.obbeza.model.webh.WebH_35;
import com.obbeza.store.proxy.WEB;

/**
 * Exchange log, optionally only the records of the status chosen in the spinner; a row opens its
 * details.
 */
public class RecordActivity extends BaseActivity {

	/* 状态名称,下标为status+1(0为全部) */
	private static final String[] STATUS_NAMES = { "全部", "未付款", "已付款", "已发货", "已完成" };

	private ImageButton btnBack;
	private Spinner spinnerFilter;
	private Button btnFilter;
	private ListView listContent;

	private final Handler handler = new RecordHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gain_record);
		bindViewVar();
		initViewStatus();
		bindViewListener();

		doRequest35();
	}

	@Override
	protected void bindViewVar() {
		this.btnBack = (ImageButton) findViewById(R.id.button_gain_record_back);
		this.spinnerFilter = (Spinner) findViewById(R.id.spinner_gain_record_filter);
		this.btnFilter = (Button) findViewById(R.id.button_gain_record_filter);
		this.listContent = (ListView) findViewById(R.id.listview_record_content);
	}

	@Override
	protected void initViewStatus() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, STATUS_NAMES);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The spinner starts at position 0, "全部", so the first request carries no status.
		this.spinnerFilter.setAdapter(adapter);
	}

	@Override
	protected void bindViewListener() {
		this.btnBack.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { RecordActivity.this.finish(); }
		});
		this.btnFilter.setOnClickListener(new View.OnClickListener() {
			// Changing the spinner alone does not reload; only this button sends the request with
			// the current selection.
			@Override public void onClick(View v) { doRequest35(); }
		});
		this.listContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(RecordActivity.this, ExchdetailsActivity.class);
				intent.putExtra(ExchdetailsActivity.KEY_MODE, ExchdetailsActivity.MODE_DETAILS);
				// The record is passed whole as an extra, which putExtra accepts only as a
				// Serializable or Parcelable.
				intent.putExtra(ExchdetailsActivity.KEY_EXCHLOG, (WebH_35.Exchlog) parent.getItemAtPosition(position));
				startActivity(intent);
			}
		});
	}

	/* 35接口[兑换记录] */
	private void doRequest35() {
		String token = token("Exchange/logs");
		StringBuffer params = new StringBuffer();
		// Spinner position minus one: position 2, "已付款", gives status 1; position 0 gives -1, and
		// no status is sent.
		int status = spinnerFilter.getSelectedItemPosition() - 1;
		if (status >= 0)
			params.append("status=").append(status).append("&");
		params.append("token=").append(token);
		WEB.request_35(application.proxy, params, handler);
	}

	public void onRequestOver35(WebH_35 webh_35) {
		if (webh_35.status == 1) {
			// A missing info or data becomes an empty array, so the list is emptied instead of
			// keeping old rows.
			WebH_35.Exchlog[] data = (webh_35.info != null && webh_35.info.data != null) ? webh_35.info.data : new WebH_35.Exchlog[0];
			// A new adapter per reply replaces all rows at once, which is how a new filter takes
			// effect.
			listContent.setAdapter(new ArrayAdapter<WebH_35.Exchlog>(this, R.layout.item_list_record, data) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// A recycled row is reused, and a new row is inflated only when none is given.
					if (convertView == null)
						convertView = View.inflate(getContext(), R.layout.item_list_record, null);
					WebH_35.Exchlog log = getItem(position);
					((TextView) convertView.findViewById(R.id.textview_item_list_record_name)).setText(log.goods_name + " x" + log.num);
					((TextView) convertView.findViewById(R.id.textview_item_list_record_status)).setText(log.status_text);
					((TextView) convertView.findViewById(R.id.textview_item_list_record_time)).setText(log.posttime);
					return convertView;
				}
			});
		} else {
			// On failure the previous list stays and the server's errmsg is shown.
			BaseActivity.toastMessage(this, webh_35.errmsg);
		}
	}
}
