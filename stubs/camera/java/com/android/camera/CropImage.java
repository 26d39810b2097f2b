/*
 * Stand-in for the system picture cropper com.android.camera.CropImage (outside code that no registry
 * serves), compiled into the app for ModheadActivity. It does not let the user move a frame: it reads the
 * picture at the intent's data Uri, cuts the centre to aspectX:aspectY (or outputX:outputY), scales it to
 * outputX x outputY when given, masks it to a circle when circleCrop is "true", writes it in outputFormat
 * (PNG, JPEG, ...) to the "output" Uri and finishes with RESULT_OK; RESULT_CANCELED when it cannot.
 */
package com.android.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(crop(getIntent()) ? RESULT_OK : RESULT_CANCELED);
		finish();
	}

	private boolean crop(Intent intent) {
		// Only the "output" Uri is used. The system cropper can also return the cropped bitmap in
		// the result's "data" extra when "return-data" is set. This stub ignores that extra and
		// fails with RESULT_CANCELED when no output Uri is given.
		Uri output = intent.getParcelableExtra("output");
		Bitmap src;
		try (InputStream in = getContentResolver().openInputStream(intent.getData())) {
			src = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return false;
		}
		if (src == null || output == null)
			return false;
		int outX = intent.getIntExtra("outputX", 0), outY = intent.getIntExtra("outputY", 0);
		int aspectX = intent.getIntExtra("aspectX", outX), aspectY = intent.getIntExtra("aspectY", outY);
		int w = src.getWidth(), h = src.getHeight();
		if (aspectX > 0 && aspectY > 0) {
			if (w * aspectY > h * aspectX)
				w = h * aspectX / aspectY;
			else
				h = w * aspectY / aspectX;
		}
		Bitmap bmp = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
		if (outX > 0 && outY > 0)
			bmp = Bitmap.createScaledBitmap(bmp, outX, outY, true);
		if ("true".equals(intent.getStringExtra("circleCrop"))) {
			Bitmap round = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setShader(new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			new Canvas(round).drawOval(0, 0, bmp.getWidth(), bmp.getHeight(), paint);
			bmp = round;
		}
		String format = intent.getStringExtra("outputFormat");
		// a file Uri is written directly, any other through the content resolver
		try (OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
				: getContentResolver().openOutputStream(output)) {
			return bmp.compress(format == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(format), 90, out);
		} catch (Exception e) {
			return false;
		}
	}
}
