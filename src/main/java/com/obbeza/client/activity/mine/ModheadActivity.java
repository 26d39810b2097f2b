/*
 * Lets the user pick a photo, crop it and upload it, either as a profile picture or as a license
 * image depending on the KEY_MODE extra. The choose button opens a bottom dialog that starts the
 * camera (request code 1) or the gallery (request code 2). Either result goes to cutHeadImg, which
 * starts CropImage (request code 3) and has it write to a fixed file in the public Pictures
 * directory. When cropping returns, that file is decoded into bmpHead for preview and the save
 * button appears. Saving uploads the same file through request_6 or request_21 with an encrypted
 * token, and the onRequestOver callbacks finish the screen on success or re-enable both buttons on
 * failure.
 */
package com.obbeza.client.activity.mine;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.camera.CropImage;
import com.obbeza.client.R;
import com.obbeza.client.activity.BaseActivity;
import com.obbeza.client.handler.mine.ModheadHandler;
import com.obbeza.model.webh.WebH_21;
import com.obbeza.model.webh.WebH_6;
import com.obbeza.store.proxy.WEB;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import yd.util.net.security.AES;

/**
 * 类说明：修改头像与上传证件。
 */
public class ModheadActivity 
	extends BaseActivity {
	public static final String KEY_MODE="KEY_MODE";//整型变量：mode
	public static final int MODE_HEADPIC=1;//模式：头像
	public static final int MODE_LICENSE=2;//模式：证件
	
	private final Handler handler=new ModheadHandler(this);//异步消息
	private int currMode;//当前模式
	private ImageButton btnBack;//返回按钮
	private ImageButton btnChoose;//选取图片的按钮
	private TextView textTitle;//标题文本
	private TextView textHint;//提示文本
	private ImageView imagePreview;//展示预览图片
	private Button btnSave;//保存按钮
	
	/**
	 * Holds the decoded crop preview. It is recycled before each new decode and in onDestroy, so
	 * only one bitmap is kept.
	 */
	private Bitmap bmpHead;//头像图
	
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // A missing extra falls back to MODE_HEADPIC.
        currMode=getIntent().getIntExtra(KEY_MODE,MODE_HEADPIC);
        setContentView(R.layout.mine_modhead);
        bindViewVar();
        initViewStatus();
        bindViewListener();
    }
    
    @Override
    protected void onDestroy(){
    	super.onDestroy();
    	recycleBmp();
    }
    
    /**
     * Nulling the field after recycling makes repeated calls harmless.
     */
    private void recycleBmp(){
    	if(bmpHead!=null){
    		bmpHead.recycle();
    		bmpHead=null;
    		Log.i(TAG,"recycleBmp()->recycle bmpHead success!");
    	}
    }
    
	@Override
	protected void bindViewVar() {
		btnBack=(ImageButton)findViewById(R.id.button_mine_modhead_back);
		btnChoose=(ImageButton)findViewById(R.id.button_mine_modhead_choose);
		textTitle=(TextView)findViewById(R.id.textview_mine_modhead_title);
		textHint=(TextView)findViewById(R.id.textview_mine_modhead_hint);
		imagePreview=(ImageView)findViewById(R.id.imageview_mine_modhead_preview);
		btnSave=(Button)findViewById(R.id.button_mine_modhead_save);
	}

	@Override
	protected void initViewStatus() {
		switch(currMode){
		case MODE_HEADPIC:
			textTitle.setText(R.string.mine_modhead_title);
			textHint.setText(R.string.mine_modhead_hint);
			break;
		case MODE_LICENSE:
			textTitle.setText(R.string.secure_upload_title);
			textHint.setText(R.string.secure_upload_hint);
			break;
		default:
			break;
		}
		// Preview and save stay hidden until a crop result arrives in onActivityResult, so save
		// cannot be tapped before a cropped image exists.
		imagePreview.setVisibility(View.GONE);
		btnSave.setVisibility(View.GONE);
	}

	@Override
	protected void bindViewListener() {
		btnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				finish();
			}
		});
		btnSave.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// The cached session token is combined with the upload path for the current mode
				// and encrypted before being sent as the token field.
				String token=application.cache.webh_2.info.usertoken;
				try{	    			
	    			if(currMode==MODE_HEADPIC)
	    				token=AES.AES_Encrypt("AES_KEY_PLACEHOLDER","User/uploadHeadimg,"+token);
	    			else if(currMode==MODE_LICENSE)
	    				token=AES.AES_Encrypt("AES_KEY_PLACEHOLDER","Car/uploadImg,"+token);
	    		}catch(Exception e){
	    			e.printStackTrace();
	    		}
				Map<String,String> params=new HashMap<String,String>();
				params.put("token",token);
				// The uploaded file is the crop output from getTmpCutFile, the same path CropImage
				// was told to write to.
				if(currMode==MODE_HEADPIC)
					WEB.request_6(application.proxy, getTmpCutFile(), params, handler);
				else if(currMode==MODE_LICENSE)
					WEB.request_21(application.proxy, getTmpCutFile(), params, handler);
				// Both stay disabled until the upload callback runs. They are re-enabled only on
				// failure, because success finishes the activity.
				btnSave.setEnabled(false);//禁用保存按钮
				btnChoose.setEnabled(false);//禁用选择按钮
			}
		});
		btnChoose.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				final Dialog dialog=new Dialog(ModheadActivity.this,R.style.cmtoverdialog);
				dialog.setContentView(R.layout.mine_modhead_pop);
				Window dialogWindow=dialog.getWindow();
				WindowManager.LayoutParams lp=dialogWindow.getAttributes();
				dialogWindow.setGravity(Gravity.BOTTOM);
				// Full screen width and bottom gravity place the dialog along the bottom edge of
				// the screen.
				lp.width=getScreenWidth();
				lp.alpha=1.0f;
				dialogWindow.setAttributes(lp);
				dialog.show();
				
				Button btnCamera=(Button)dialog.findViewById(R.id.button_mine_modhead_pop_camera);
				Button btnPicture=(Button)dialog.findViewById(R.id.button_mine_modhead_pop_picture);
				Button btnCancle=(Button)dialog.findViewById(R.id.button_mine_modhead_pop_cancle);
				btnCamera.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v){
						Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes the image to the fixed temp file instead of returning
						// it. That is why request code 1 later reads the file rather than the
						// result intent.
						intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(getTmpCamFile()));
						startActivityForResult(intent,1);//请求码1：相机拍照
						dialog.dismiss();
					}
				});
				btnPicture.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v){
						// A gallery pick returns a content Uri in the result intent, which request
						// code 2 reads.
						Intent intent=new Intent(Intent.ACTION_PICK,null);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
						startActivityForResult(intent,2);//请求码2：图库选择
						dialog.dismiss();
					}
				});
				btnCancle.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v){
						dialog.dismiss();
					}
				});
			}
		});
	}
	
	/**
	 * 临时拍照保存文件路径
	 * @return 临时拍照保存文件路径
	 */
	private File getTmpCamFile(){
		// Both temp files sit in the public Pictures directory under fixed names, so each new
		// capture or crop overwrites the previous one.
		File tmpCamPath=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File tmpCamFile=new File(tmpCamPath,"tmpCamHead.png");
		if(!tmpCamFile.getParentFile().exists())//如果此目录不存在，则创建
			tmpCamFile.getParentFile().mkdirs();
		Log.i(TAG,"getTmpCamFile(...)->tmpCamPath="+tmpCamFile.getAbsolutePath());
		return tmpCamFile;
	}
	
	/**
	 * 临时裁剪图片保存文件路径
	 * @return 临时裁剪图片保存文件路径
	 */
	private File getTmpCutFile(){
		File tmpCutPath=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File tmpCutFile=new File(tmpCutPath,"tmpCutHead.png");
		if(!tmpCutFile.getParentFile().exists())//如果此目录不存在，则创建
			tmpCutFile.getParentFile().mkdirs();
		Log.i(TAG,"getTmpCutFile(...)->tmpCutPath="+tmpCutFile.getAbsolutePath());
		return tmpCutFile;
	}
	
	/**
	 * 从图片进行剪切
	 * @param originalUri 源图片Uri
	 */
	public void cutHeadImg(Uri originalUri){
		Log.i(TAG,"cutHeadImg(...)->originalUri="+originalUri);
		Intent intent=new Intent();
		intent.setClass(this,CropImage.class);//调用CropImage进行裁剪
		intent.setDataAndType(originalUri,"image/*");
		intent.putExtra("crop","true");
		// Head mode asks for a circular 300 by 300 crop; license mode only fixes a 1:1 aspect
		// ratio and sets no output size.
		if(currMode==MODE_HEADPIC){//头像剪切
			intent.putExtra("circleCrop","true");//圆形
			intent.putExtra("outputX",300);
			intent.putExtra("outputY",300);
		}else if(currMode==MODE_LICENSE){//证件剪切
			intent.putExtra("aspectX",1);//按比例剪切
			intent.putExtra("aspectY",1);
		}
		intent.putExtra("noFaceDetection",true);//不进行人脸识别
		intent.putExtra("scale",true);//按比例缩放
		// With return-data false, the result arrives only as the PNG written to the output Uri,
		// which request code 3 decodes.
		intent.putExtra("return-data",false);//不返回截取的bmp数据，结果保存到文件
		intent.putExtra("output",Uri.fromFile(getTmpCutFile()));//保存路径
		intent.putExtra("outputFormat",Bitmap.CompressFormat.PNG.toString());//png格式
		startActivityForResult(intent,3);//紧接着跳到裁切界面，请求码3：图片裁剪
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		Log.i(TAG,"onActivityResult(...)->requestCode="+requestCode);
		// Cancelled or failed child activities are ignored and the screen stays as it was.
		if(resultCode!=RESULT_OK){
			Log.e(TAG,"onActivityResult(...) resultCode error! so return!");
			return;
		}
		Uri originalUri;
		switch(requestCode){
		case 1://来自相机拍照的结果
			originalUri=Uri.fromFile(getTmpCamFile());
			Log.i(TAG,"onActivityResult(...)->originalUri="+originalUri);
			cutHeadImg(originalUri);//进入裁剪流程
			break;
		case 2://来自图库选择的结果
			originalUri=data.getData();
			Log.i(TAG,"onActivityResult(...)->originalUri="+originalUri);
			cutHeadImg(originalUri);//进入裁剪流程
			break;
		case 3://来自图片裁剪的结果
			// The old preview is recycled before decoding so repeated crops do not keep earlier
			// bitmaps in memory.
			recycleBmp();
			bmpHead=BitmapFactory.decodeFile(getTmpCutFile().getAbsolutePath());
			imagePreview.setImageBitmap(bmpHead);
			imagePreview.setVisibility(View.VISIBLE);
			btnSave.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 此回调对应request_6接口的请求结果
	 * @param webh_6 封装了response的WebH_6对象
	 */
	public void onRequestOver6(WebH_6 webh_6){
		if(webh_6.status==1){//请求成功
			toastMessage(this,"更新信息成功！");
			// webh_6.info is stored as the cached head image before saveMemCache is called.
			application.cache.webh_5.info.headimg=webh_6.info;
			application.saveMemCache();
			finish();
		}else{//保存失败
			toastMessage(this,webh_6.errmsg);
			btnSave.setEnabled(true);//启用保存按钮
			btnChoose.setEnabled(true);//启用选择按钮
		}
	}
	
	/**
	 * 此回调对应request_21接口的请求结果
	 * @param webh_21 封装了response的WebH_21对象
	 */
	public void onRequestOver21(WebH_21 webh_21){
		if(webh_21.status==1){//请求成功
			toastMessage(this,"上传驾驶证成功！");
			// A successful license upload updates no cached data.
			finish();
		}else{//申请失败
			toastMessage(this,webh_21.errmsg);
			btnSave.setEnabled(true);//启用保存按钮
			btnChoose.setEnabled(true);//启用选择按钮
		}
	}
}
