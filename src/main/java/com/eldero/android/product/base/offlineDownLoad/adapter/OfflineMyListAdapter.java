/*
 * Lists the user's offline download records with name, download time or a waiting label, a remote
 * thumbnail and a status button. The button offers resume when OfflineDownloadDao reports no
 * download and resuming is enabled, or update when downloaded and the record's update flag is "1".
 * Clicking it hands the record and its position to the constructor's handler as message 707, but
 * only while OfflineMyList.isDownloadRunning is false.
 */
package com.eldero.android.product.base.offlineDownLoad.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.platform.utils.image.ImageRequest;
import com.eldero.android.product.R;
import com.eldero.android.product.base.offlineDownLoad.activity.OfflineMyList;
import com.eldero.android.product.base.offlineDownLoad.database.OfflineDownloadDao;
import com.eldero.android.product.base.offlineDownLoad.model.OfflineRecord;

import java.util.ArrayList;

public class OfflineMyListAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<OfflineRecord> list;
	private Handler handler;
	/**
	 * Static, so each new adapter overwrites the value seen by every instance.
	 */
	public static Boolean resumeEnabled = false;

	public OfflineMyListAdapter(ArrayList<OfflineRecord> list,Activity activity,Handler handler,Boolean resumeEnabled) {
		super();
		this.activity = activity;
		this.list = list;
		this.handler = handler;
		OfflineMyListAdapter.resumeEnabled = resumeEnabled;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is ignored, so no state
			// carries over from another record. A hidden button therefore starts from the layout's
			// default visibility.
			convertView = LayoutInflater.from(activity).inflate(R.layout.offline_mylist_item, null);
			ImageView imageView=(ImageView) convertView.findViewById(R.id.infolist_item_image);
			TextView textView=(TextView) convertView.findViewById(R.id.infolist_item_img);
			TextView textViewTitle=(TextView) convertView.findViewById(R.id.infolist_item_title);
			TextView textView1=(TextView) convertView.findViewById(R.id.infolist_item_time);
			textViewTitle.setText(list.get(position).getResourceName());
			if(!TextUtils.isEmpty(list.get(position).getCreateTime())){
				textView1.setText("下载时间："+list.get(position).getCreateTime());
			}else{
				textView1.setText("等待下载");
			}

			new ImageRequest().setImageView(imageView).setUrl(list.get(position).getImageUrl()).load();


			//判断是否需要更新
			if(!new OfflineDownloadDao(activity).hasDownload(String.valueOf(list.get(position).getResourceId()))){
				if(resumeEnabled){
					textView.setText("继续下载");
					textView.setVisibility(View.VISIBLE);
				}
			}else{
				if("1".equals(list.get(position).getIsUpdate())){
					textView.setText("更新");
					textView.setVisibility(View.VISIBLE);
				}else{
					textView.setVisibility(View.GONE);
				}
			}

		//触发重新下载
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sends nothing while a download runs, showing a toast instead; arg1 carries
					// the row position alongside the record.
					if(!OfflineMyList.isDownloadRunning){
						Message message = new Message();
						message.what = 707;
						message.obj = list.get(position);
						message.arg1 =  position;
						handler.sendMessage(message);
					}else{
						Toast.makeText(activity,"正在下载",Toast.LENGTH_SHORT).show();
					}
				}
			});
		return convertView;
	}

}
