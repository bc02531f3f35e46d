/*
 * Supplies search history entries to a list view, showing each entry's name in one text view per
 * row. Rows are recycled: a view is inflated only when none is passed in, and its text is reset on
 * every call. setItems swaps the backing list and tells the list to redraw.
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

public class HistoryAdapter extends BaseAdapter {

	private Activity activity;
	@SuppressWarnings("unused")
	private Handler handler;
	private List<HotsearchEntity> items;

	public void setItems(List<HotsearchEntity> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public HistoryAdapter(Activity activity, Handler handler, List<HotsearchEntity> items) {
		super();
		this.activity = activity;
		this.handler = handler;
		this.items = items;
	}

	@Override
	public int getCount() {
		// The list must be non-null here; an empty list yields zero rows.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever setItems reorders or replaces
		// entries.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.search_history_list_item_layout, null);
		}

		TextView tv = ViewUtils.findView(convertView, R.id.history);
		tv.setText(items.get(position).getName());

		return convertView;
	}
}
