/*
 * Holds app-wide setup and shared static state: the package name, storage paths and database
 * settings that other code reads. Android calls attachBaseContext first, which installs multidex,
 * and then onCreate. onCreate configures the default font, the database settings, logging and the
 * app validator, then creates the storage folders and, if the stored push preference allows it,
 * registers for push. initDirectories depends on appPackageName, so onCreate assigns the package
 * name before calling it.
 */
package com.eldero.android.product.application;

import android.content.Context;
import android.os.Environment;
import android.support.multidex.MultiDex;

import com.fenghj.android.utilslibrary.LogUtils;
import com.fenghj.android.utilslibrary.SPUtils;
import com.eldero.android.jssdklib.AppValidator;
import com.eldero.android.platform.base.BaseApplication;
import com.eldero.android.product.R;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;

import org.xutils.DbManager;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MyApplication extends BaseApplication {
	public static String appPackageName;//包名称
	public static String offlineDir;		//缓存路径
	public static String downloadDir;
	public static String zipDir;
	public static String readerDir;
	/**
	 * Static so that code elsewhere can open the same database with one shared setup; it stays
	 * null until onCreate has run.
	 */
	public static DbManager.DaoConfig daoConfig;
	/**
	 * Builds every path from appPackageName, so it must run after that field is set. For package
	 * "a.b" with storage at /storage/x, offlineDir is /storage/x/Android/data/a.b/offline and
	 * readerDir is the same base plus /readerload/.
	 */
	public static void initDirectories() {
		try {
			offlineDir = Environment.getExternalStorageDirectory().toString()+"/Android/data/"+appPackageName+"/offline";
			readerDir = Environment.getExternalStorageDirectory().toString()+"/Android/data/"+appPackageName+"/readerload/";
		} catch (Exception e) {
			e.printStackTrace();
			// If the external storage path cannot be read, the same layout is built under a fixed
			// /mnt/sdcard root.
			offlineDir = "/mnt/sdcard/Android/data/"+appPackageName+"/offline";
			readerDir = "/mnt/sdcard/Android/data/"+appPackageName+"/readerload/";
		}
		// Both folders sit inside offlineDir, e.g. offlineDir + "/download/". mkdirs below also
		// creates the missing offline parent folder.
		downloadDir = offlineDir + "/download/";
		zipDir = offlineDir + "/zip/";
		File dir=new File(downloadDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File zipdir = new File(zipDir);
		if (!zipdir.exists()) {
			zipdir.mkdirs();
		}
		File readerdir = new File(readerDir);
		if (!readerdir.exists()) {
			readerdir.mkdirs();
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs before onCreate so that classes in secondary dex files can be loaded once startup
		// code begins using them.
		MultiDex.install(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
				.setDefaultFontPath("")
				.setFontAttrId(R.attr.fontPath)
				.build());
		// Raising the version number here is what makes the database library treat existing
		// installs as needing an upgrade.
		daoConfig = new DbManager.DaoConfig()
				.setDbName("jmportal.db")
				.setDbVersion(6)
				.setAllowTransaction(true)
				.setDbOpenListener(new DbManager.DbOpenListener() {
					@Override
					public void onDbOpened(DbManager db) {
						// Turns on write-ahead logging each time the database is opened, so reads
						// can run while a write is in progress.
						db.getDatabase().enableWriteAheadLogging();
					}
				});

		// Must be set before initDirectories below, because every path is built from it.
		appPackageName = getPackageName();
		new LogUtils.Builder().setLogEnabled(false).setTag("");
		AppValidator.init(getApplicationContext(), "");
		initDirectories();
		// Defaults to true, so a fresh install registers for push. The key is the same one
		// SettingActivity reads and writes.
		if(SPUtils.getInstance().getBoolean("issetting_pushopen",true)){
			XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
				@Override
				public void onFail(Object data, int errCode,String msg) {
					LogUtils.log("===onFail==="+msg);	// 推送设置不变，下次启动再注册
				}
				@Override
				public void onSuccess(Object data, int flag) {
					LogUtils.log("===onSuccess==="+data.toString());
					// Writes true back to confirm the preference. A failed registration leaves it
					// unchanged, so registration is tried again on the next launch.
					SPUtils.getInstance().put("issetting_pushopen",true);
				}
			});
		}
	}

}
