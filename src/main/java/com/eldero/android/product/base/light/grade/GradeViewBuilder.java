/*
 * Builds one group view per parent resource. It looks up the parent's children in the column
 * repository, shows them in a grid through GridAdapter, and opens a tapped child according to its
 * light-app type. The static hideTitle flag, which the caller sets before each build, decides
 * whether group titles are shown.
 */
package com.eldero.android.product.base.light.grade;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.eldero.android.jssdklib.intent.WebviewActivity;
import com.eldero.android.platform.widget.MyGridView;
import com.eldero.android.product.R;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.column.mvp.ColumnData;
import com.eldero.android.product.base.column.mvp.ColumnRepository;
import com.eldero.android.product.base.light.adapter.GridAdapter;

import java.util.ArrayList;
import java.util.List;

public class GradeViewBuilder {
	private Activity activity;
	/**
	 * Static, so one value is shared by every builder and read each time buildView runs.
	 */
	public static boolean hideTitle = false;
	/**
	 * Each buildView call overwrites this with that group's repository result.
	 */
	private List<ColumnData.Resource> gradeItems = new ArrayList<>();

	public GradeViewBuilder(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Dispatches on the child's type: "1" opens a web page using the item's own top-view setting;
	 * "2" opens WrapFragmentActivity with type 88 and the item name; any other non-empty type
	 * opens a web page with the top view set to "0". An empty type does nothing.
	 */
	final void openItem(final ArrayList items, AdapterView<?> parent, View view, int position, long id){
		Intent intent = new Intent();
		if(!TextUtils.isEmpty(((ColumnData.Resource) items.get(position)).getLightapptype())){
			if(((ColumnData.Resource) items.get(position)).getLightapptype().equals("1")){
				WebviewActivity.start(activity,
						((ColumnData.Resource) items.get(position)).getLightappurl(),
						((ColumnData.Resource) items.get(position)).getResourceName(),
						"0",
						((ColumnData.Resource) items.get(position)).getIsshowtopview());
			}else if(((ColumnData.Resource) items.get(position)).getLightapptype().equals("2")){
				intent.setClass(activity, WrapFragmentActivity.class);
				intent.putExtra("type", 88);
				intent.putExtra("lightname", ((ColumnData.Resource) items.get(position)).getResourceName());
				activity.startActivity(intent);
			}else{
				WebviewActivity.start(activity,
						((ColumnData.Resource) items.get(position)).getLightappurl(),
						((ColumnData.Resource) items.get(position)).getResourceName(),
						"0",
						"0");
			}
		}
	}

	public View buildView(ColumnData.Resource parentItem) {
		// It is inflated without a parent, so the inflater does not apply layout params from the
		// root element.
		View contentView = LayoutInflater.from(activity).inflate(R.layout.light_grade_view, null);
		TextView gradeTitleView = (TextView) contentView.findViewById(R.id.class_title);
		String parid = parentItem.getResourceId();
		gradeTitleView.setText(parentItem.getResourceName());
		if(hideTitle){
			gradeTitleView.setVisibility(View.GONE);
		}else{
			gradeTitleView.setVisibility(View.VISIBLE);
		}
		ArrayList items = new ArrayList<>();
		// A null or empty result leaves the group's grid with no cells.
		gradeItems = new ColumnRepository().findByParentId(parid);
		if (gradeItems != null && gradeItems.size() > 0) {
			for (int childPosition = 0; childPosition < gradeItems.size(); childPosition++) {
				// Only children whose parent id equals this group's id are kept, e.g. three
				// results with one belonging elsewhere give a grid of two.
				if (gradeItems.get(childPosition).getParid().equals(parid)) {
					items.add(gradeItems.get(childPosition));
				}
			}
		}
		MyGridView  gridView =  (MyGridView) contentView.findViewById(R.id.apply_grid_view);
		gridView.setAdapter(new GridAdapter(items,activity));
		// The listener gets the same list as the adapter, so a tapped position indexes the item
		// shown in that cell.
		gridView.setOnItemClickListener(ItemClickListener.create(this, items));
		return contentView;
	}
}
