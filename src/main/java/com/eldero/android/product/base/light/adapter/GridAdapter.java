/*
 * Fills a grid with resources: each cell shows a resource's name and, when it has one, an image
 * loaded from its URL. A cell whose name is empty keeps its place in the layout but is hidden.
 */
package com.eldero.android.product.base.light.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eldero.android.platform.utils.image.ImageRequest;
import com.eldero.android.product.R;
import com.eldero.android.product.base.column.mvp.ColumnData;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {
	
	private Activity activity;

	/**
	 * The constructor replaces this with the caller's list, so size and position always refer to
	 * that same list.
	 */
	private ArrayList<ColumnData.Resource> items = new ArrayList<ColumnData.Resource>();

	public GridAdapter(ArrayList<ColumnData.Resource> items, Activity activity) {
		this.items = items;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position also serves as the id, so an id stays stable only while the list keeps its
		// order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		  final ColumnData.Resource model = items.get(position);
		  // Recycled views come back with the previous item's state, so both branches below must
		  // set visibility and image explicitly.
		  if (convertView == null) {
				// It is inflated without a parent, so the inflater does not apply layout params
				// from the item's root element.
				convertView = LayoutInflater.from(activity).inflate(R.layout.lightcolumn_grid_adapter, null);
		  }
		  ImageView imageView = (ImageView) convertView.findViewById(R.id.lightapply_img);
		  TextView textView = (TextView) convertView.findViewById(R.id.lightapply_txt);
		  RelativeLayout itemLayout = (RelativeLayout) convertView.findViewById(R.id.lightapply);
		  textView.setText(model.getResourceName());
		  if(TextUtils.isEmpty(model.getResourceName())){
			  // INVISIBLE rather than GONE keeps the empty cell's space, so the other cells keep
			  // their grid positions.
			  itemLayout.setVisibility(View.INVISIBLE);
		  }else{
			  itemLayout.setVisibility(View.VISIBLE);
		  }
		  if(!TextUtils.isEmpty(model.getCateimgUrl())){
			  new ImageRequest().setImageView(imageView).setUrl(model.getCateimgUrl()).load();
		  }else{
			  // Clearing drops any Glide request or image left on this recycled view from an
			  // earlier item.
			  Glide.with(activity).clear(imageView);
		  }
		  return convertView;
	}

}
