/*
 * Downloads an APK in an AsyncTask while a custom notification shows progress, then opens the
 * package installer. onPreExecute sets the save path in the public Downloads directory and posts
 * the notification. doInBackground streams the file while a Timer publishes the byte count, and
 * onProgressUpdate redraws the bar and percentage. onPostExecute opens the installer only if the
 * download finished and the file's signatures match the running app. The byte counters and the
 * notification are shared across these steps, which AsyncTask runs in this order.
 */
package com.eldero.android.product.base.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.RemoteViews;

import com.fenghj.android.utilslibrary.FileUtils;
import com.fenghj.android.utilslibrary.SDCardUtils;
import com.eldero.android.product.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ProxySelector;
import java.net.URL;
import java.net.URLConnection;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

/**
 * 
 * 自定义apk下载任务类，下载完成后打开安装界面，并通过通知显示下载进度
 * 
 */
public class ApkDownloadTask extends AsyncTask<Void, Integer, String> {

	private Context context =null;
	private String url =null;
	// 用于存储已下载字节数
	private int downloadedBytes;
	// 用于存储总共的字节数
	private int totalBytes;
	/**
	 * Set in onPreExecute before the background step runs. It is then used to write the file, to
	 * check its signatures and to point the installer at it.
	 */
	private String savePath;
	// 下载进度通知
	private Notification notification;
	// 通知管理器
	private NotificationManager notificationManager;
	// 定时刷新下载进度
	private Timer timer;
	/**
	 * Only stores its arguments; nothing touches the network or disk until execute is called.
	 */
	public ApkDownloadTask(Context context, String url) {
		// 构造函数，通过传递进来的信息初始化本地成员变量
		this.context = context;
		this.url = url;
	}
	// 定义通知的唯一标识
	private final int notifyId = 1;
	// 设置一个百分比的格式化
	NumberFormat percentFormat = NumberFormat.getInstance();
	// 设置下载的文件名
	private String fileName = "weidoor_product.apk";

	/**
	 * Opens a URLConnection only to read the content length, then fetches the body with a separate
	 * HttpClient request.
	 */
	protected String downloadFile(Void... params) {
		try {
			URL urlInfo = new URL(url);
			// 获取URLConnection对象
			URLConnection conn = urlInfo.openConnection();
			// 设置连接主机超时时间
			conn.setConnectTimeout(4000);
			// 获取数据大小
			totalBytes = conn.getContentLength();
			timer = new Timer();
			// 初始化下载本地文件对象
			File saveFile = FileUtils.createFile(savePath);
			// Starting two seconds in and repeating every two seconds, this publishes the byte
			// count while it has not passed totalBytes. If the length is unknown (-1), the test 0
			// <= -1 fails from the start, so no progress is ever shown.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					if (downloadedBytes <= totalBytes) {
						publishProgress(downloadedBytes);
					}
				}
			}, 2000, 2000);
			// 创建http get对象
			HttpGet httpGet = new HttpGet(url);
			// 创建DefaultHttpClient对象（如 Android 自带的 HttpClient，使用系统代理设置）
			DefaultHttpClient client = new DefaultHttpClient();
			client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
			// 通过client获取httpResponse对象
			HttpResponse httpResponse = client.execute(httpGet);
			// 如果返回状态码为200
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 获取输入流
				InputStream in = httpResponse.getEntity().getContent();
				// 获取文件输出流
				FileOutputStream fos = new FileOutputStream(saveFile);
				byte[] bytes = new byte[8912];
				int readedBytes = 0;
				// 循环读取
				while ((readedBytes = in.read(bytes)) != -1) {
					fos.write(bytes, 0, readedBytes);
					// 记录已经下载的文件字节总大小
					downloadedBytes += readedBytes;
				}
				downloadedBytes = totalBytes;
				timer.cancel();
				fos.close();
				in.close();
				// "downover" is the only result onDownloadFinished acts on. A non-200 status or an
				// exception returns null and leaves the notification in place.
				return "downover";
			}
			return null;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Also stops the timer on failure, so no progress is published after an error.
			if (timer != null) {
				timer.cancel();
			}
		}
		return null;
	}

	protected void onDownloadFinished(String result) {
        // Installs only when the download completed and the archive's signatures equal the
        // installed app's; otherwise nothing is opened and the notification remains.
        if("downover".equals(result) && isSignedLikeInstalledApp(savePath)){
        	NotificationManager manager = (NotificationManager)
        			context.getSystemService(Context.NOTIFICATION_SERVICE);
        			// 取消显示该通知
        			manager.cancel(notifyId);
        	// 创建安装apk的Intent
        	Intent intent = new Intent(Intent.ACTION_VIEW);
        	// 设置下载后文件存储的路径和文件类型
        	intent.setDataAndType(Uri.parse("file://" + savePath),
        			"application/vnd.android.package-archive");
        	context.startActivity(intent);

        }
	}

	/**
	 * Compares the signature arrays with Arrays.equals, which requires the same length and order.
	 * A missing archive, no signatures or any exception returns false.
	 */
	private boolean isSignedLikeInstalledApp(String apkPath) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null) {
				return false;
			}
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Runs on the UI thread. The percentage is count / totalBytes * 100 with at most two decimals,
	 * so 1048576 of 4194304 bytes shows 25.
	 */
	protected void updateProgress(Integer... progress) {
		super.onProgressUpdate(progress);
        notification.contentView.setProgressBar(R.id.notify_pb, totalBytes,
				progress[0], false);
		// 计算百分比进度
		String percent = percentFormat
				.format(((double) progress[0] / (double) totalBytes) * 100);
        notification.contentView.setTextViewText(R.id.notify_tv,
				context.getResources().getString(
						R.string.check_version_downloaded)
						+ "" + percent + "%");
		// Posting again under the same notifyId replaces the existing notification instead of
		// adding another.
		notificationManager.notify(notifyId, notification);
	}
	@Override
	protected String doInBackground(Void... params) {
		return downloadFile(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onDownloadFinished(result);
	}

	@Override
	protected void onPreExecute() {
		// Must set savePath here, on the UI thread, because the background step writes to it.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		savePath = SDCardUtils.getPublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()
				+ "/" + fileName;
		// 设置intent的data和Type属性
		intent.setDataAndType(Uri.parse(savePath),
				"application/vnd.android.package-archive");
		// 通过PendingIntent(待处理的Intent),设置点击事件
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, 0);
        // totalBytes is still zero at this point, so the bar starts with a maximum of 0 until the
        // first progress update.
        notification = new Notification(R.drawable.version_download,
				context.getResources().getString(
						R.string.check_version_download_now), System
						.currentTimeMillis());
        // FLAG_AUTO_CANCEL removes the notification when the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.version_download_notify);
		// 获取notificationManager
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
        // 设置进度条，并且设置通知图片和内容
        contentView.setProgressBar(R.id.notify_pb, totalBytes, 0, false);
		contentView.setImageViewResource(R.id.notify_image,
				R.mipmap.ic_logo);
		contentView.setTextViewText(
				R.id.notify_tv,
				context.getResources().getString(
						R.string.check_version_downloaded)
						+ "");
		notification.contentView = contentView;
		// 设置PendingIntent(因为是notification，所以设置的是自定义View的点击事件,下面的设置是整个通知)
		notification.contentView.setOnClickPendingIntent(R.id.update_layout,
				pendingIntent);
		notification.contentIntent = pendingIntent;
		// 显示通知
		notificationManager.notify(notifyId, notification);
        // 设置最多保留两位小数
        percentFormat.setMaximumFractionDigits(2);
	}
	@Override
	protected void onProgressUpdate(Integer... progress) {
		updateProgress(progress);
	}
}
