/*
 * Loads the card types at start, and again on a tap while they are still missing. The reply only
 * stores them in cardTypes, so the list dialog opens on the next tap. The chosen type id lives in
 * cardtype, set either from the card being edited or from the dialog. The save button needs that
 * id to be non-zero and the card number to be non-empty. Saving sends request_28, with card_id
 * only when editing, and keeps the button disabled until onRequestOver28 either closes the screen
 * or enables the button again.
 */
package com.obbeza.client.activity.mine;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbeza.client.R;
import com.obbeza.client.activity.BaseActivity;
import com.obbeza.client.handler.mine.EditcardHandler;
import com.obbeza.model.webh.WebH_26;
import com.obbeza.model.webh.WebH_27;
import com.obbeza.model.webh.WebH_28;
import com.obbeza.store.proxy.WEB;

/**
 * Adds (KEY_MODE 1) or changes (KEY_MODE 2, card in KEY_OILCARD) an oil card. The card types come
 * from request_26 and are picked in a pop-up list.
 */
public class EditcardActivity extends BaseActivity {

	private final Handler handler = new EditcardHandler(this);

	private ImageButton btnBack;
	private TextView textTitle, textType;
	private LinearLayout layoutType;
	private EditText editNo;
	private Button btnClearno, btnSave;

	private int mode;
	private WebH_27.Oilcard oilcard;
	/**
	 * This is null until the first successful request_26 reply. A failed reply leaves it null, so
	 * the next tap on the type row asks again.
	 */
	private WebH_26.CardType[] cardTypes;
	/** 选中的油卡类型id, 0为未选 */
	private int cardtype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives 1, the add mode. Edit mode also needs KEY_OILCARD; without it,
		// both initViewStatus and doRequest28 behave as in add mode.
		this.mode = getIntent().getIntExtra("KEY_MODE", 1);
		this.oilcard = (WebH_27.Oilcard) getIntent().getSerializableExtra("KEY_OILCARD");
		setContentView(R.layout.mine_editcard);
		bindViewVar();
		initViewStatus();
		bindViewListener();
		doRequest26();
	}

	@Override
	protected void bindViewVar() {
		btnBack = (ImageButton) findViewById(R.id.button_mine_editcard_back);
		textTitle = (TextView) findViewById(R.id.textview_mine_editcard_title);
		layoutType = (LinearLayout) findViewById(R.id.linearlayout_mine_editcard_type);
		textType = (TextView) findViewById(R.id.textview_mine_editcard_type);
		editNo = (EditText) findViewById(R.id.edittext_mine_editcard_no);
		btnClearno = (Button) findViewById(R.id.button_mine_editcard_clearno);
		btnSave = (Button) findViewById(R.id.button_mine_editcard_save);
	}

	@Override
	protected void initViewStatus() {
		if (mode == 2 && oilcard != null) {
			textTitle.setText(R.string.mine_editcard_title2);
			textType.setText(oilcard.typename);
			editNo.setText(oilcard.cardno);
			// The card's own type is pre-selected, so saving without opening the dialog keeps it
			// and passes the non-zero check.
			cardtype = oilcard.cardtype;
		} else {
			textTitle.setText(R.string.mine_editcard_title1);
		}
	}

	@Override
	protected void bindViewListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layoutType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reply does not open the dialog by itself, so the user has to tap again after
				// the types arrive.
				if (cardTypes == null) {
					doRequest26();
				} else {
					showTypePop();
				}
			}
		});
		btnClearno.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editNo.setText("");
			}
		});
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String cardno = editNo.getText().toString().trim();
				if ("".equals(cardno)) {
					toastMessage(EditcardActivity.this, "卡号不能为空！");
				} else if (cardtype == 0) {
					toastMessage(EditcardActivity.this, "请选择油卡类型！");
				} else {
					doRequest28(cardno);
				}
			}
		});
	}

	// 弹出油卡类型列表
	private void showTypePop() {
		final Dialog dialog = new Dialog(this);
		dialog.setTitle(R.string.mine_editcard_typehint);
		dialog.setContentView(R.layout.mine_editcard_pop);
		// names is built in the same order as cardTypes, so a clicked list position indexes
		// cardTypes directly.
		String[] names = new String[cardTypes.length];
		for (int i = 0; i < cardTypes.length; i++) {
			names[i] = cardTypes[i].typename;
		}
		ListView listContent = (ListView) dialog.findViewById(R.id.listview_mine_editcard_pop_content);
		listContent.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				cardtype = cardTypes[position].typeid;
				textType.setText(cardTypes[position].typename);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void doRequest26() {
		WEB.request_26(application.proxy, new StringBuffer(), handler);
	}

	private void doRequest28(String cardno) {
		String token = token("Oilcard/edit");
		StringBuffer params = new StringBuffer();
		// Only edit mode sends card_id; in add mode the body starts with cardtype.
		if (mode == 2 && oilcard != null) {
			params.append("card_id=").append(oilcard.card_id).append("&");
		}
		params.append("cardtype=").append(cardtype);
		params.append("&cardno=").append(cardno);
		params.append("&token=").append(token);
		WEB.request_28(application.proxy, params, handler);
		// 请求返回前禁止连击
		btnSave.setEnabled(false);
	}

	public void onRequestOver26(WebH_26 webh_26) {
		if (webh_26.status == 1 && webh_26.info != null) {
			cardTypes = webh_26.info;
		} else {
			toastMessage(this, webh_26.errmsg);
		}
	}

	public void onRequestOver28(WebH_28 webh_28) {
		if (webh_28.status == 1) {
			toastMessage(this, "保存成功！");
			// Success closes the screen, and only the failure branch enables the save button
			// again.
			finish();
		} else {
			toastMessage(this, webh_28.errmsg);
			btnSave.setEnabled(true);
		}
	}
}
