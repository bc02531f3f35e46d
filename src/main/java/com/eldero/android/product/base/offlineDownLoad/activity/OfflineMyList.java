/*
 * Shows the locally stored offline resource packages, compares them with the server and downloads,
 * unzips and records resources one at a time. A click or an activity result fills a queue and
 * calls toggleDownload, which starts a DownloadTask that streams the zip over HTTP and posts
 * progress (101) and completion (202) to mainHandler. The 202 branch stamps and saves the record,
 * unzips it on a worker thread that advances currentIndex and sets isNextReady, and a 100 ms timer
 * polls that flag to start the next task. currentIndex, queue, totalCount, the byte counters and
 * the public static Boolean flags are shared by the UI thread, the unzip thread, the timer thread
 * and the AsyncTask.
 */
package com.eldero.android.product.base.offlineDownLoad.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenghj.android.utilslibrary.NetworkUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.base.offlineDownLoad.adapter.OfflineMyListAdapter;
import com.eldero.android.product.base.offlineDownLoad.control.FileHelper;
import com.eldero.android.product.base.offlineDownLoad.model.OfflineRecord;
import com.eldero.android.product.base.offlineDownLoad.control.service.CategoryResourceLoader;
import com.eldero.android.product.base.offlineDownLoad.control.service.OfflineTaskManager;
import com.eldero.android.product.base.offlineDownLoad.control.service.ResourceListLoader;
import com.eldero.android.product.base.offlineDownLoad.control.service.ResourceSyncer;
import com.eldero.android.product.base.offlineDownLoad.database.OfflineDownloadDao;
import com.eldero.android.product.config.ApiUrlBuilder;
import com.eldero.android.product.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.ProxySelector;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xutils.view.annotation.ViewInject;

public class OfflineMyList extends BaseActivity implements OnClickListener{
	@ViewInject(R.id.top_back_btn)
	private RelativeLayout topBackLayout;
	@ViewInject(R.id.download_clear)
	private RelativeLayout downloadClearLayout;
	@ViewInject(R.id.download_setting)
	private RelativeLayout downloadSettingLayout;
	@ViewInject(R.id.popwin)
	private LinearLayout popupLayout;
	@ViewInject(R.id.nodata_layout)
	private LinearLayout noDataLayout;
	@ViewInject(R.id.top_title_txt)
	private TextView titleText;
	@ViewInject(R.id.my_offline_add)
	private TextView addText;
	@ViewInject(R.id.startdownload_state)
	private RelativeLayout startDownloadStateLayout;
	@ViewInject(R.id.startdownload_progress)
	private ProgressBar startDownloadProgressBar;
	@ViewInject(R.id.startdownload_no)
	private TextView startDownloadNoText;
	@ViewInject(R.id.startdownload_text)
	private TextView startDownloadStatusText;
	@ViewInject(R.id.startdownload_pro)
	private TextView startDownloadPercentText;
	@ViewInject(R.id.startdownload_cancel)
	private TextView startDownloadCancelText;
	@ViewInject(R.id.startdownload_explode)
	private TextView startDownloadExplodeText;
	@ViewInject(R.id.updatedownload)
	private Button updateDownloadButton;
	/**
	 * Static, so these flags survive between instances of this screen; each download entry point
	 * resets the ones it depends on before starting.
	 */
	public static Boolean settingsOpened = false;
	public static Boolean isFirstLoad = true;
	public static Boolean isUpdateAll = false;
	public static Boolean isUpdating = false;
	public static Boolean isRecordingProgress = false;
	public static Boolean isDownloadRunning = false;
	public static Boolean isEditable = false;
	private OfflineDownloadDao dbHelper;
	private SharedPreferences prefs;
	private OfflineMyListAdapter listAdapter;
	private ResourceListLoader resourceListLoader;
	private CategoryResourceLoader serverSync;
	/**
	 * Set to 50 by loadListView and decremented by each message 100; the clear action finishes
	 * when it reaches zero.
	 */
	private int pendingCount;
	private Handler mainHandler;
	/**
	 * Created only in the clear branch of onClick and handed to recordStore.startSyncTimer; the
	 * 100 branch cancels it.
	 */
	private Timer countdownTimer;
	/**
	 * Replaced before every batch; it carries the repeating polls that start the next queued
	 * download.
	 */
	private Timer downloadTimer;
	private OfflineTaskManager recordStore;
	private Handler taskHandler;
	private DownloadTask currentTask;
	/**
	 * Bytes of the current file written so far; reset to zero after each completed file and at the
	 * start of each batch.
	 */
	private int downloadedBytes;
	private long totalBytes;
	private Boolean wifiOnly;
	private String downloadDate;
	private ResourceSyncer jsonParser;
	private ArrayList<OfflineRecord> selectedEntries = new ArrayList<OfflineRecord>();
	private ArrayList<OfflineRecord> downloadList = new ArrayList<OfflineRecord>();
	/**
	 * Points at the list being downloaded (singleList, updateList or downloadList itself, not a
	 * copy); currentIndex and totalCount index into it.
	 */
	private ArrayList<OfflineRecord> queue = new ArrayList<OfflineRecord>();
	/**
	 * Records flagged with isUpdate "1" plus records that never finished downloading, without
	 * duplicate resource ids.
	 */
	private ArrayList<OfflineRecord> updateList = new ArrayList<OfflineRecord>();
	/**
	 * Records whose createTime is empty, filled by collectPendingItems.
	 */
	private ArrayList<OfflineRecord> pendingList = new ArrayList<OfflineRecord>();
	/**
	 * Server records from the last message 212; their zip times are copied onto local records
	 * after a download.
	 */
	private ArrayList<OfflineRecord> serverList = new ArrayList<OfflineRecord>();
	private ArrayList<OfflineRecord> wifiPendingList = new ArrayList<OfflineRecord>();
	/**
	 * Position in queue of the item being downloaded; it is advanced on the unzip thread in
	 * unpackResource.
	 */
	private int currentIndex = 0;
	public int selectedIndex = 0;
	private boolean isTaskRunning = false;
	private boolean isStopRequested = false;
	/**
	 * Volatile because it is set on the unzip thread and read on the downloadTimer thread.
	 */
	private volatile boolean isNextReady = false;
	private boolean hasLocalCopy = false;
	/**
	 * Cleared by taskHandler messages 111 and 222; doInBackground stops with "stop" when it is
	 * false, and only the start paths set it back to true.
	 */
	private boolean isActive = true;
	public int totalCount = 0;
	private String progressPercent = "0";
	/**
	 * Parallel lists of resource ids and zip times, rebuilt by syncDownloadList in the same order.
	 */
	private ArrayList<String> idList = new ArrayList<String>();
	private ArrayList<String> zipTimeList = new ArrayList<String>();
	private ProgressDialog progressDialog;
	@ViewInject(R.id.my_offline_info_list)
	private ListView offlineListView;
	@ViewInject(R.id.top_offline_set)
	private Button topSetButton;
	@ViewInject(R.id.my_offline_progressbar)
	private ProgressBar loadingBar;
	private String idsText;
	private String zipTimesText;
	private OfflineRecord selectedEntity = new OfflineRecord();
	private ArrayList<OfflineRecord> singleList = new ArrayList<OfflineRecord>();
	public void onRefreshData() {


	}

	@Override
	protected int getLayoutId() {
		return R.layout.offline_mylist;
	}

	/**
	 * initData runs first so the title and helpers exist, then mainHandler is built, the local
	 * list is shown, the server resource list is requested and the local ids are sent for
	 * comparison.
	 */
	@Override
	public void initView() {
		initData();
		mainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Each message 100 counts down pendingCount; with the value 50 set by
				// loadListView, the fiftieth message dismisses the dialog, cancels countdownTimer
				// and reloads the list.
				if (msg.what == 100) {
					startDownloadExplodeText.setVisibility(View.GONE);
					startDownloadStateLayout.setVisibility(View.GONE);
					updateDownloadButton.setVisibility(View.GONE);
					isUpdating = false;
					pendingCount--;
					if (pendingCount == 0) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						countdownTimer.cancel();
						loadListView();
						popupLayout.setVisibility(View.GONE);
					}
				} else if (msg.what == 212) {
					// msg.obj carries the server list; the local list is reloaded and everything
					// needing a download is gathered into updateList.
					serverList = (ArrayList<OfflineRecord>) msg.obj;
					downloadList.clear();
					downloadList.addAll(recordStore.getStoredResources());
					listAdapter = new OfflineMyListAdapter(downloadList,
							OfflineMyList.this, mainHandler, true);
					offlineListView.setAdapter(listAdapter);
					updateList.clear();
					for (int i = 0; i < downloadList.size(); i++) {
						if ("1".equals(downloadList.get(i).getIsUpdate())) {
							updateList.add(downloadList.get(i));
						}
					}
					// Merges never-finished records into updateList by resource id; for example
					// update ids {3} and pending ids {3, 5} give {3, 5}.
					collectPendingItems();
					if (pendingList.size() > 0) {
						if (updateList.size() > 0) {
							// 未下载的项只在更新列表中尚不存在时加入
							for (int i = 0; i < pendingList.size(); i++) {
								boolean exists = false;
								for (int j = 0; j < updateList.size(); j++) {
									if ((updateList.get(j).getResourceId()).equals(pendingList
											.get(i).getResourceId())) {
										exists = true;
										break;
									}
								}
								if (!exists) {
									updateList.add(pendingList.get(i));
								}
							}
						} else {
							updateList.addAll(pendingList);
						}
					}
					// The update button is shown only when something needs downloading.
					if (updateList.size() > 0) {
						updateDownloadButton.setVisibility(View.VISIBLE);
					} else {
						updateDownloadButton.setVisibility(View.GONE);
					}
				} else if (msg.what == 707) {
					// A single record in msg.obj with its position in arg1: all download state is
					// reset and a one-item queue is started.
					selectedEntity = (OfflineRecord) msg.obj;
					selectedIndex = msg.arg1;
					singleList.clear();
					singleList.add(selectedEntity);
					if (singleList.size() > 0) {
						isDownloadRunning = true;
						isEditable = true;
						isRecordingProgress = true;
						if (downloadTimer != null) downloadTimer.cancel();
						downloadTimer = new Timer();
						currentIndex = 0;
						isTaskRunning = false;
						isStopRequested = false;
						isNextReady = false;
						hasLocalCopy = false;
						isActive = true;
						isFirstLoad = true;
						progressPercent = "0";
						downloadedBytes = 0;
						totalCount = 0;
						startDownloadNoText.setText("");
						startDownloadStatusText.setText("");
						startDownloadPercentText.setText("");
						startDownloadStateLayout.setVisibility(View.GONE);
						popupLayout.setVisibility(View.GONE);
						// If a task is still running, toggleDownload stops it instead of starting
						// this item; queue is assigned afterwards, which works because progress
						// and completion messages are handled on this thread only after this
						// branch returns.
						toggleDownload(singleList);
						totalCount = singleList.size();
						queue = singleList;
					}
				} else if (msg.what == 101) {
					if (isStopRequested) {
						return;
					}
					// Percentage with at most two decimals; 341 of 1024 bytes gives 33.3 (from
					// 33.30…), and 512000 of 1024000 gives 50.
					NumberFormat percentFormat = NumberFormat.getInstance();
					percentFormat.setMaximumFractionDigits(2);
					progressPercent = percentFormat.format(((double) downloadedBytes
							/ (double) totalBytes * 100));
					startDownloadProgressBar.setMax((int) totalBytes);
					startDownloadProgressBar.setProgress(downloadedBytes);
					startDownloadPercentText.setText(progressPercent + "%");
					// Shows the item name and a counter such as "2 / 5" for currentIndex 1 of
					// totalCount 5.
					startDownloadStatusText.setText("正在下载："
							+ queue.get(currentIndex).getResourceName());
					startDownloadNoText.setText((currentIndex + 1) + " / "
							+ totalCount);
				} else if (msg.what == 202) {
					// Message 202 means the current file finished downloading; on the single-item
					// path the server zip time is copied onto the matching queued record before
					// saving.
					if (isRecordingProgress) {
						for (OfflineRecord server : serverList) {
							if (server.getResourceId().equals(queue.get(currentIndex).getResourceId())) {
								queue.get(currentIndex).setZipTime(server.getZipTime());
							}
						}
						dbHelper.updateZipTime(queue);
					}
					downloadedBytes = 0;
					totalBytes = 0;
					startDownloadStatusText.setText("下载完成");
					// The completion date is stored as yyyy-MM-dd in createTime, which
					// collectPendingItems later treats as downloaded.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					downloadDate = sdf.format(new Date());
					queue.get(currentIndex).setCreateTime(downloadDate);
					dbHelper.addDownload(queue.get(currentIndex));
					dbHelper.updateSelectTime(queue.get(currentIndex).getResourceId(), queue.get(currentIndex).getCreateTime());
					offlineListView.setSelection(currentIndex);
					// Unzipping runs off the UI thread; it advances currentIndex and sets
					// isNextReady when done.
					Thread thread = new Thread() {
						@Override
						public void run() {
							unpackResource(queue);
						}
					};
					thread.start();
					// 解压完成后开始下载队列中的下一项
					downloadTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							if (isNextReady) {
								if (currentIndex < totalCount) {
									isNextReady = false;
									currentTask = new DownloadTask(
											queue.get(currentIndex));
									currentTask.execute();
								}
							}
						}
					}, 100, 100);
					downloadList = recordStore.getStoredResources();
					listAdapter = new OfflineMyListAdapter(downloadList,
							OfflineMyList.this, mainHandler,
							isEditable);
					offlineListView.setAdapter(listAdapter);
				} else if (msg.what == 999) {
					// Message 999 ends a batch; the single-item path only resyncs, while the
					// update-all path first writes every server zip time to the database.
					if (isRecordingProgress) {
						downloadList = recordStore.getStoredResources();
						syncDownloadList();
					} else {
						if (isUpdating) {
							isUpdating = false;
							// A local DAO shadows the dbHelper field here.
							OfflineDownloadDao dbHelper = new OfflineDownloadDao(
									OfflineMyList.this);
							dbHelper.updateZipTime(serverList);
							downloadList = recordStore.getStoredResources();
							syncDownloadList();
						}
					}
					startDownloadExplodeText.setVisibility(View.GONE);
					startDownloadStateLayout.setVisibility(View.GONE);
					isTaskRunning = false;
					isDownloadRunning = false;
					downloadTimer.cancel();
					downloadList = recordStore.getStoredResources();
					listAdapter = new OfflineMyListAdapter(downloadList,
							OfflineMyList.this, mainHandler, true);
					offlineListView.setAdapter(listAdapter);
				} else if (msg.what == 0) {
					isDownloadRunning = false;
					isUpdating = false;
					startDownloadExplodeText.setVisibility(View.GONE);
					startDownloadStateLayout.setVisibility(View.GONE);
					Toast.makeText(
							OfflineMyList.this,
							OfflineMyList.this
									.getString(R.string.bad_net), Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == 301) {
				} else if (msg.what == 302) {
					// Message 302 reports an invalid or damaged zip; editing is re-enabled and the
					// list is resynced with the server.
					isDownloadRunning = false;
					isUpdating = false;
					startDownloadExplodeText.setVisibility(View.GONE);
					startDownloadStateLayout.setVisibility(View.GONE);
					Toast.makeText(OfflineMyList.this,
							"压缩文件不合法,可能被损坏!", Toast.LENGTH_SHORT).show();
					isEditable = true;
					downloadList = recordStore.getStoredResources();
					syncDownloadList();
				}
				super.handleMessage(msg);
			}
		};
		dbHelper= new OfflineDownloadDao(this);
		isEditable =true;
		this.loadListView();
		// Both loaders receive mainHandler, so their results arrive in the branches above.
		resourceListLoader = new ResourceListLoader(this, mainHandler);
		resourceListLoader.loadResourceList();
		serverSync = new CategoryResourceLoader(this, mainHandler);
		this.syncDownloadList();
		offlineListView.setOnItemClickListener(itemClickListener);
		topBackLayout.setOnClickListener(this);
		topSetButton.setOnClickListener(this);
		downloadClearLayout.setOnClickListener(this);
		downloadSettingLayout.setOnClickListener(this);
		addText.setOnClickListener(this);
		startDownloadCancelText.setOnClickListener(this);
		// 触摸列表时隐藏弹出菜单
		offlineListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupLayout.isShown()) {
					popupLayout.setVisibility(View.GONE);
				}
				return false;
			}
		});
		updateDownloadButton.setOnClickListener(this);
	}

	@Override
	protected void onLoadData() {

	}

	/**
	 * Runs at the start of initView: sets the title, hides the unzip label, creates the store and
	 * JSON parser and opens the preferences that hold the Wi-Fi and clear settings.
	 */
	protected void initData() {
		titleText.setText("离线");
		startDownloadExplodeText.setVisibility(View.GONE);
		recordStore = new OfflineTaskManager(OfflineMyList.this, mainHandler);
		jsonParser = new ResourceSyncer(OfflineMyList.this);
		prefs = getSharedPreferences("Weimenhui",MODE_PRIVATE);
	}

	/**
	 * Resets pendingCount to 50, reloads stored records and shows the empty view when there are
	 * none.
	 */
	private void loadListView() {
		pendingCount = 50;
		downloadList = recordStore.getStoredResources();
		loadingBar.setVisibility(View.GONE);
		listAdapter = new OfflineMyListAdapter(downloadList, this, mainHandler,
				isEditable);
		offlineListView.setAdapter(listAdapter);
		if (downloadList.size() > 0) {
			noDataLayout.setVisibility(View.GONE);
		} else {
			noDataLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Expects a non-empty list with currentIndex in range; callers reset currentIndex to 0 first.
	 * When isFirstLoad is false (the settings-result path) stored download records are cleared on
	 * a background thread before downloading begins.
	 */
	private void startDownload(ArrayList<OfflineRecord> list) {
		if (isFirstLoad==false) {
			Thread thread = new Thread() {
				@Override
				public void run() {
					OfflineDownloadDao recorder = new OfflineDownloadDao(
							OfflineMyList.this);
					recorder.clearDownloads();
				}
			};
			thread.start();
		}
		updateDownloadButton.setVisibility(View.GONE);
		startDownloadStateLayout.setVisibility(View.VISIBLE);
		isTaskRunning = true;
		currentTask = new DownloadTask(list.get(currentIndex));
		currentTask.execute();
	}

	/**
	 * Works as a start/stop switch on isTaskRunning. Stopping sets isStopRequested, which the
	 * download loop checks per chunk, and cancels the AsyncTask so its onPostExecute does not run
	 * and no 202 is posted.
	 */
	public void toggleDownload(ArrayList<OfflineRecord> downloadList) {
		if (isTaskRunning==false) {
			isStopRequested = false;
			isTaskRunning = true;
			startDownload(downloadList);
		} else {
			isStopRequested = true;
			currentIndex=0;
			if ((currentTask != null)&& (currentTask.getStatus() == AsyncTask.Status.RUNNING)) {
				currentTask.cancel(true);
			}
			startDownloadStatusText.setText("准备下载");
			isTaskRunning=false;
			startDownloadStateLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * A record whose createTime is null or empty has never completed, because createTime is only
	 * set in the 202 branch.
	 */
	public void collectPendingItems() {
		pendingList.clear();
		for (int i = 0; i < downloadList.size(); i++) {
			if (TextUtils.isEmpty(downloadList.get(i).getCreateTime())) {
				pendingList.add(downloadList.get(i));
			}
		}
	}

	/**
	 * For resource id 12 this unzips zipDir + "res12.zip" into downloadDir + "/res12" and reads
	 * downloadDir + "/res12/12/json.txt". An empty file skips parsing, but both paths advance
	 * currentIndex and set isNextReady; an exception leaves isNextReady false, so the poll starts
	 * no further item.
	 */
	public void unpackResource(ArrayList<OfflineRecord> list) {
		try {
			FileHelper.unzip(AppConfig.zipDir	+ "res"+ list.get(currentIndex).getResourceId()
							+ ".zip", AppConfig.downloadDir + "/res"
					+ list.get(currentIndex).getResourceId(), mainHandler);
			String jsonPath = AppConfig.downloadDir + "/res"
					+ list.get(currentIndex).getResourceId() + "/"
					+ list.get(currentIndex).getResourceId() + "/json.txt";
			String jsonData = FileHelper.readFile(jsonPath);
			if ((jsonData == null) || "".equals(jsonData)) {
				currentIndex++;
				isNextReady = true;
			} else {
				jsonParser.parseResources(jsonData, mainHandler, currentIndex, totalCount);
				currentIndex++;
				isNextReady = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads one resource's zip. Creating a task replaces the activity's taskHandler, so
	 * messages 111 and 222 always reach the newest task; both clear isActive.
	 */
	private class DownloadTask extends AsyncTask<String, String, String> {
		private OfflineRecord resource;

		private DownloadTask(OfflineRecord resource) {
			this.resource = resource;
			taskHandler = new Handler(OfflineMyList.this.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 111) {
						isActive = false;
						startDownloadExplodeText.setVisibility(View.GONE);
						startDownloadStateLayout.setVisibility(View.GONE);
					} else if (msg.what == 222) {
						isActive = false;
						startDownloadExplodeText.setVisibility(View.GONE);
						startDownloadStateLayout.setVisibility(View.GONE);
					}
				}
			};
		}

		/**
		 * Uses the default proxy selector, a 10 s connect and 30 s read timeout. Returns null on
		 * success, "badNet" on a non-200 status or IOException, and "stop" when isActive was
		 * cleared; the connection manager is shut down in every case.
		 */
		@Override
		protected String doInBackground(String... arg0) {
			HttpClient httpClient = new DefaultHttpClient();
			((DefaultHttpClient) httpClient).setRoutePlanner(new ProxySelectorRoutePlanner(httpClient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
			String offlineUrl = ApiUrlBuilder.getInstance().getOfflineDownloadUrl(String.valueOf(resource.getResourceId()));
			HttpGet get = new HttpGet(offlineUrl);
			HttpParams params = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
			HttpConnectionParams.setSoTimeout(params, 30 * 1000);
			InputStream inputStream = null;
			FileOutputStream outputStream = null;
			try {
				HttpResponse httpResponse = httpClient.execute(get);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					inputStream = httpResponse.getEntity().getContent();
					// HttpEntity reports a negative length when the server sends none.
					totalBytes = httpResponse.getEntity().getContentLength();
					File resourceDir = new File(AppConfig.zipDir);
					if (!resourceDir.exists()) {
						resourceDir.mkdirs();
					}
					File output = new File(AppConfig.zipDir	+ "res" + resource.getResourceId() + ".zip");
					outputStream = new FileOutputStream(output);
					// Data is copied 1 KB at a time with one progress message per chunk, so a 1 MB
					// file posts about 1024 messages 101.
					byte[] buffer = new byte[1024];
					while (true) {
						int count = inputStream.read(buffer);
						if (count == -1) {
							break;
						}
						// Stop flags are checked only between reads, so a stop takes effect at the
						// next chunk.
						if(isActive==false){
							return "stop";
						}
						// A stop request ends the loop normally and returns null, but
						// toggleDownload also cancels the task, which suppresses onPostExecute.
						if (isStopRequested)
							break;

						outputStream.write(buffer, 0, count);
						downloadedBytes += count;

						Message msg = mainHandler.obtainMessage();
						msg.what = 101;
						mainHandler.sendMessage(msg);
					}
					if (inputStream != null) {
						inputStream.close();
					}
					if (outputStream != null) {
						outputStream.flush();
						outputStream.close();
					}
				} else {
					return "badNet";
				}
			} catch (IOException e) {
				e.printStackTrace();
				return "badNet";
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if ("badNet".equals(result)) {
				isTaskRunning = false;
				isUpdating = false;
				isDownloadRunning = false;
				startDownloadStateLayout.setVisibility(View.GONE);
				Toast.makeText(OfflineMyList.this,
						OfflineMyList.this.getString(R.string.bad_net), Toast.LENGTH_SHORT)
						.show();
			}else if("stop".equals(result)){
				isTaskRunning=false;
				isUpdating = false;
				isDownloadRunning = false;
				startDownloadStateLayout.setVisibility(View.GONE);
				startDownloadExplodeText.setVisibility(View.GONE);
				Toast.makeText(OfflineMyList.this, "停止下载", Toast.LENGTH_SHORT).show();
			}else {
				Message msg = mainHandler.obtainMessage();
				msg.what = 202;
				mainHandler.sendMessage(msg);
				super.onPostExecute(result);
			}
		}
	}

	/**
	 * Builds comma-separated ids and zip times from List.toString by stripping brackets and
	 * spaces; ids [3, 15] become "3,15". Any spaces inside the values are removed too, and nothing
	 * is sent when the list is empty.
	 */
	public void syncDownloadList() {
		if (downloadList.size() > 0) {
			idList.clear();
			zipTimeList.clear();
			for (int i = 0; i < downloadList.size(); i++) {
				idList.add(downloadList.get(i).getResourceId());
				zipTimeList.add(downloadList.get(i).getZipTime());
			}
			idsText = idList.toString();
			idsText=idsText.replace("[", "");
			idsText=idsText.replace("]", "");
			idsText=idsText.replace(" ", "");
			zipTimesText = zipTimeList.toString();
			zipTimesText=zipTimesText.replace("[", "");
			zipTimesText=zipTimesText.replace("]", "");
			zipTimesText=zipTimesText.replace(" ", "");
			serverSync.loadCategoryResources(idsText, zipTimesText);
		}
	}

	/**
	 * Ignored while a download runs; opens the detail screen with the first matching stored record
	 * only when the DAO reports a local download, otherwise shows a failure toast with the
	 * resource name.
	 */
	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(isTaskRunning==false) {
				selectedEntries = recordStore.queryResources(downloadList.get(position)
						.getResourceId());
				hasLocalCopy = new OfflineDownloadDao(
						OfflineMyList.this)
						.hasDownload(String.valueOf(downloadList.get(position).getResourceId()));
				if (hasLocalCopy) {
					Intent intent = new Intent();
					intent.setClass(OfflineMyList.this, OfflineInfolist.class);
					intent.putExtra("offlineSelectEntity",
							(Serializable) selectedEntries.get(0));
					startActivity(intent);
				} else {
					Toast.makeText(OfflineMyList.this,
							(downloadList.get(position).getResourceName())
									+ "下载已失败！", Toast.LENGTH_SHORT).show();
				}

			}
		}
	};

	/**
	 * Request 33 with result 44 comes back from the settings screen and downloads the whole
	 * reloaded list; isFirstLoad false makes startDownload clear stored download records first.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == 33) & (resultCode == 44)) {
			if (downloadTimer != null) downloadTimer.cancel();
			downloadTimer = new Timer();
			currentIndex = 0;
			isDownloadRunning = true;
			isTaskRunning = false;
			isStopRequested = false;
			isNextReady = false;
			hasLocalCopy = false;
			isActive = true;
			isFirstLoad = false;
			isUpdateAll = false;
			isRecordingProgress = false;
			progressPercent = "0";
			downloadedBytes = 0;
			totalCount = 0;
			startDownloadNoText.setText("");
			startDownloadStatusText.setText("");
			startDownloadPercentText.setText("");
			startDownloadStateLayout.setVisibility(View.GONE);
			loadingBar.setVisibility(View.VISIBLE);
			isEditable = false;
			loadListView();
			popupLayout.setVisibility(View.GONE);
			// With the Wi-Fi-only preference on, downloading starts only on Wi-Fi; otherwise the
			// user is asked before using a non-Wi-Fi network.
			wifiOnly = prefs.getBoolean("issetting_wifi", false);
			totalCount = downloadList.size();
			queue = downloadList;
			if (downloadList.size() > 0) {
				if (wifiOnly) {
					startDownloadIfWifi(downloadList);
				} else {
					confirmMobileDownload(downloadList);
				}
			}
		}
	}

	/**
	 * Starts the queue only when Wi-Fi is connected, otherwise shows a toast and does nothing.
	 */
	public void startDownloadIfWifi(final ArrayList<OfflineRecord> list) {
		if (NetworkUtils.isWifiConnected()) {
			toggleDownload(list);
		} else {
			Toast.makeText(getApplicationContext(),
					"当前非WiFi网络,请设置！", Toast.LENGTH_SHORT)
					.show();

		}
	}

	/**
	 * Keeps the list in a field so the dialog callback starts the same list; the positive button
	 * only dismisses and the negative button continues downloading.
	 */
	public void confirmMobileDownload(final ArrayList<OfflineRecord> list) {
		wifiPendingList = list;
		if (NetworkUtils.isWifiConnected()) {
			toggleDownload(wifiPendingList);
		} else {
			new AlertDialog.Builder(OfflineMyList.this)
                    .setPositiveButton(R.string.cancle, null)
					.setNegativeButton("继续下载",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									toggleDownload(wifiPendingList);
								}
							}

					).setMessage("当前非WiFi网络，是否继续下载？")
					.show();
		}
	}

	/**
	 * Every branch that stops a running task does so through taskHandler so the stop happens at
	 * the next chunk of doInBackground.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_back_btn:
			exitPage();
			break;
		case R.id.top_offline_set:
			if (popupLayout.isShown()) {
				popupLayout.setVisibility(View.GONE);
			} else {
				popupLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.updatedownload:
			// Downloads updateList; isUpdating true with isRecordingProgress false makes the 999
			// branch write all server zip times once the batch ends.
			if (downloadTimer != null) downloadTimer.cancel();
			downloadTimer = new Timer();
			isEditable = true;
			isDownloadRunning = true;
			currentIndex = 0;
			isTaskRunning = false;
			isStopRequested = false;
			isNextReady = false;
			hasLocalCopy = false;
			isActive = true;
			isFirstLoad = true;
			isUpdateAll = true;
			isUpdating = true;
			isRecordingProgress = false;
			progressPercent = "0";
			downloadedBytes = 0;
			totalCount = 0;
			startDownloadNoText.setText("");
			startDownloadStatusText.setText("");
			startDownloadPercentText.setText("");
			startDownloadStateLayout.setVisibility(View.GONE);
			popupLayout.setVisibility(View.GONE);
			if (updateList.size() > 0) {
				toggleDownload(updateList);
				totalCount = updateList.size();
				queue = updateList;
			}
			break;
		case R.id.my_offline_add:
			Intent unloadIntent = new Intent();
			unloadIntent.setClass(OfflineMyList.this, OfflineSetting.class);
			startActivityForResult(unloadIntent, 33);
			break;
		// Message 222 clears isActive, so the running task returns "stop"; the list is then
		// resynced with the server.
		case R.id.startdownload_cancel:
			if ((currentTask != null) && (currentTask.getStatus() == AsyncTask.Status.RUNNING)) {
				Message msg = taskHandler.obtainMessage();
				msg.what = 222;
				taskHandler.sendMessage(msg);
			}
			isEditable = true;
			downloadList = recordStore.getStoredResources();
			syncDownloadList();
			break;
		case R.id.download_clear:
			// A fresh timer for this clear run; the 100 branch of mainHandler dismisses the dialog
			// and cancels it once pendingCount reaches zero.
			countdownTimer = new Timer();
			if ((currentTask != null)&& (currentTask.getStatus() == AsyncTask.Status.RUNNING)) {
				Message msg = taskHandler.obtainMessage();
				msg.what = 111;
				taskHandler.sendMessage(msg);
			}
			// The progress dialog is shown only while this window has focus.
			if (hasWindowFocus()) {
				progressDialog = ProgressDialog.show(this, "",	getString(R.string.offline_clearnow));
			}
			prefs.edit().putBoolean("issetting_all", false).commit();
			recordStore.startSyncTimer(countdownTimer, this, mainHandler);
			break;
		case R.id.download_setting:
			// A running download is stopped before the settings screen opens; its result returns
			// through onActivityResult with request 33.
			if ((currentTask != null)&& (currentTask.getStatus() == AsyncTask.Status.RUNNING)) {
				Message msg = taskHandler.obtainMessage();
				msg.what = 111;
				taskHandler.sendMessage(msg);
			}
			Intent intent = new Intent();
			intent.setClass(OfflineMyList.this, OfflineSetting.class);
			startActivityForResult(intent, 33);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			exitPage();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			popupLayout.setVisibility(View.GONE);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			popupLayout.setVisibility(View.GONE);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Sends 111 to stop a running download at its next chunk, clears isUpdating and closes the
	 * screen.
	 */
	public void exitPage() {
		if ((currentTask != null)&&(currentTask.getStatus() == AsyncTask.Status.RUNNING)) {
			Message msg = taskHandler.obtainMessage();
			msg.what = 111;
			taskHandler.sendMessage(msg);
		}
		isUpdating = false;
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isFinishing() && downloadTimer != null) downloadTimer.cancel();
	}

}
