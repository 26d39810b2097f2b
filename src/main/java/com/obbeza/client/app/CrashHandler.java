/*
 * Process-wide handler for uncaught exceptions. It writes the time, version name, thread name and
 * stack trace to a file under the app's files/crash directory, then passes the exception to the
 * handler installed before it. One instance is shared. init must run with a Context before any
 * crash, because uncaughtException reads the stored context.
 */
package com.obbeza.client.app;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 未捕获异常处理:把崩溃信息(时间、版本、堆栈)写入files/crash下的文件,再交给原来的处理器.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = CrashHandler.class.getName();
	/**
	 * Eagerly created single instance; the constructor is private so getInstance is the only way
	 * to reach it.
	 */
	private static final CrashHandler INSTANCE = new CrashHandler();

	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context;
		// Guards against a second init call recording this object as the previous handler, which
		// would make it forward to itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			File dir = new File(context.getFilesDir(), "crash");
			dir.mkdirs();
			// The file name has one-second resolution, and FileWriter truncates, so two crashes in
			// the same second share one file and the later one replaces it.
			String time = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
			PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
			String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			out.println("time: " + time);
			out.println("version: " + version);
			out.println("thread: " + thread.getName());
			ex.printStackTrace(out);
			out.close();
		} catch (Exception e) {
			// A failure while writing is only logged, so the exception is still forwarded below.
			Log.e(TAG, "uncaughtException(...)", e);
		}
		// Forwarding hands normal crash handling back to the previous handler; if there was none,
		// the method simply returns.
		if (defaultHandler != null)
			defaultHandler.uncaughtException(thread, ex);
	}
}
