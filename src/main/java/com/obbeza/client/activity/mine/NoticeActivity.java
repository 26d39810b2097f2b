/*
 * Lists the cached notices and loads their pictures in the background. initViewStatus builds a
 * NoticeAdapter from the cached notice data and starts a loader thread through
 * WEB.loadNoticePicture. onPictureLoadOver hands each loaded picture to the adapter by list index.
 * viewNotice opens Notice2Activity for a notice URL. onDestroy recycles the adapter's bitmaps and
 * interrupts the loader if it is still alive.
 */
package com.obbeza.client.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.obbeza.client.R;
import com.obbeza.client.activity.BaseActivity;
import com.obbeza.client.adapter.NoticeAdapter;
import com.obbeza.client.handler.mine.NoticeHandler;
import com.obbeza.store.proxy.WEB;

public class NoticeActivity extends BaseActivity {
	
	private ImageButton btnBack;
	private ListView listContent;
	/**
	 * Stays null when no notice data is cached, because initViewStatus returns before starting a
	 * loader.
	 */
	private Thread picThread;
	private final Handler handler = new NoticeHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置视图
		this.setContentView(R.layout.mine_notice);
		//绑定视图变量
		this.bindViewVar();
		//初始化视图状态
		this.initViewStatus();
		//绑定事件监听
		this.bindViewListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//回收 Adapter 中的图片
		NoticeAdapter adapter = (NoticeAdapter) listContent.getAdapter();
		if(adapter != null)
			adapter.recycleBmps();
		//回收ImgLoad线程
		if(picThread!=null && picThread.isAlive()){
			picThread.interrupt();
			Log.i(TAG, "onDestroy()->recycle picThread success!");
		}
	}

	@Override
	protected void bindViewVar() {
		this.btnBack = (ImageButton) this.findViewById(R.id.button_mine_notice_back);
		this.listContent = (ListView) this.findViewById(R.id.listview_mine_notice_content);
	}

	@Override
	protected void initViewStatus() {
		// Any missing level of the cached data leaves the list empty and starts no loader.
		if (this.application.cache.webh_4 == null || this.application.cache.webh_4.info == null || this.application.cache.webh_4.info.data == null ) {
			return;
		}
		NoticeAdapter adapter = new NoticeAdapter(this, this.application.cache.webh_4.info.data);
		this.listContent.setAdapter(adapter);
		this.picThread = WEB.loadNoticePicture(this.application.proxy, this.application.cache.webh_4.info.data, this.handler);
	}

	@Override
	protected void bindViewListener() {
		this.btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	//=====================================================================
	//					下面为 GUI响应方法  body
	//=====================================================================
	
	public void viewNotice(String url) {
		Log.i(TAG, "viewNotice()->noticeUrl="+url);
		Intent intent = new Intent();
		// Notice2Activity reads this string extra under KEY_URL in its onCreate.
		intent.putExtra(Notice2Activity.KEY_URL, url);
		intent.setClass(this, Notice2Activity.class);
		startActivity(intent);
	}
	
	/**
	 * 下载图片成功后处理方法
	 * @param bmp 下载的图片
	 * @param index 对应的列表位置
	 */
	public void onPictureLoadOver(Bitmap bmp, int index) {
		Log.i(TAG, "onPictureLoadOver()->index="+index);
		NoticeAdapter adapter = (NoticeAdapter) listContent.getAdapter();
		// Relies on initViewStatus having set the adapter, which happens in the same step that
		// starts the loader delivering these pictures.
		adapter.onPictureLoadOver(bmp, index);
	}
	
}
