/*
 * Feeds hot search terms into a list view, one name per recycled row inflated from the hot item
 * layout. Apart from its constructor argument order and layout ids, it works like the history
 * adapter: setItems replaces the list and triggers a redraw.
 */
package com.eldero.android.product.base.search.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.android.platform.utils.ViewUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.base.search.entity.HotsearchEntity;

import java.util.List;

public class HotAdapter extends BaseAdapter {
	private List<HotsearchEntity> items;
	private Activity activity;
	@SuppressWarnings("unused")
	private Handler handler;

	public void setItems(List<HotsearchEntity> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public HotAdapter(List<HotsearchEntity> items, Activity activity, Handler handler) {
		super();
		this.items = items;
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.search_hot_item_layout, null);
		}

		TextView tv = ViewUtils.findView(convertView, R.id.hottv);
		// postion is used directly as the list index, so it must be below getCount().
		tv.setText(items.get(postion).getName());

		return convertView;
	}

}
