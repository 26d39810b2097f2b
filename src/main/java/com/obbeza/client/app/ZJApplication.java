/*
 * Application object that installs a crash handler at process start and, on an explicit init call,
 * builds the shared HTTP proxy and a MemCache restored from a properties file in the app's files
 * directory. The cache is stored as one JSON string under the "memcache" key. saveMemCache
 * rewrites the file and keeps any other keys in it, while loadMemCache only reads it. proxy and
 * cache stay null until init runs, and other code reaches them through these public fields. The
 * version getters read the package info and fall back on failure.
 */
package com.obbeza.client.app;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.obbeza.model.cache.MemCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import yd.util.net.http.HttpProxy;
import yd.util.net.json.JsonParser;

public class ZJApplication extends Application {

	protected final String TAG = getClass().getName();

	/**
	 * 存放MemCache的本地文件名.
	 * 
	 * @see MemCache
	 */
	private static final String MEMCACHE_FILE = "memcache.properties";

	public MemCache cache = null;
	public HttpProxy proxy = null;
	public String targetActivity = null;

	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate()");
		super.onCreate();
		// Runs on every process start, independently of whether init is ever called.
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
	}

	/**
	 * 初始化HttpProxy与MemCache.
	 */
	public void init() {
		Log.i(TAG, "init()");

		// 没有指定要跳转的activity
		targetActivity = null;

		proxy = new HttpProxy();

		// loadMemCache returns null when reading or parsing throws, and a fresh empty MemCache is
		// used in that case.
		cache = loadMemCache();
		if (cache == null) {
			cache = new MemCache();
		}

		proxy.context.useCookie = false;
	}

	/**
	 * 保存MemCache对象到本地文件中.
	 * 
	 * @see #loadMemCache()
	 */
	public void saveMemCache() {
		Log.i(TAG, "saveMemCache(...)");
		FileInputStream fis = null;
		OutputStream outputStream = null;
		try {
			// 获取App运行过程中的一些必要数据的文件
			File f = new File(this.getFilesDir() + File.separator + MEMCACHE_FILE);
			// Creating the directory and an empty file first lets the first save on a fresh
			// install read an empty Properties instead of failing on a missing file.
			if (!f.getParentFile().exists()) {
				f.getParentFile().mkdirs();
			}
			if (!f.exists()) {
				f.createNewFile();
			}
			fis = new FileInputStream(f);

			Properties prop = new Properties();
			// Loading the existing file first keeps any other keys when the whole file is stored
			// back.
			prop.load(fis);
			prop.setProperty("memcache", JsonParser.objToJson(cache));
			// The file is only emptied for writing once its contents are read and the new value is made
			outputStream = new FileOutputStream(f);
			prop.store(outputStream, "Update 'memcache' value");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each stream is closed in its own try, so a failure closing one still closes the
			// other; errors are printed and never reach the caller.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 从本地文件中读出记录的MemCache对象.
	 * 
	 * @see #saveMemCache()
	 * 
	 * @return 从本地文件中读出的MemCache对象,异常时返回null
	 */
	public MemCache loadMemCache() {
		Log.i(TAG, "loadMemCache(...)");
		MemCache cache = null;
		FileInputStream fis = null;
		try {
			File f = new File(this.getFilesDir() + File.separator + MEMCACHE_FILE);
			if (!f.getParentFile().exists()) {
				f.getParentFile().mkdirs();
			}
			// On a fresh install this creates an empty file, so the key lookup below finds
			// nothing.
			if (!f.exists()) {
				f.createNewFile();
			}
			fis = new FileInputStream(f);
			Properties prop = new Properties();
			prop.load(fis);
			String memcache = prop.getProperty("memcache");
			cache = JsonParser.jsonToPojo(memcache, MemCache.class);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return cache;
	}

	/**
	 * 获得App的版本名称
	 * 
	 * @return App的版本名称；如果获取失败则返回null.
	 */
	public String getVersionName() {
		String versionName = null;
		try {
			PackageManager pm = this.getPackageManager();
			// Flags 0 asks for basic package info only, which is enough for versionName and
			// versionCode.
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 获得App的版本号
	 * 
	 * @return App的版本号；如果获取失败则返回-1.
	 */
	public int getVersionCode() {
		int versionCode = -1;
		try {
			PackageManager pm = this.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

}
