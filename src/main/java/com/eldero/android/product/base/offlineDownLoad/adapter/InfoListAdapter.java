/*
 * Renders downloaded offline articles as ListView rows, choosing one of several row layouts per
 * item. getItemViewType maps each item's list-style string, and whether it has an image string, to
 * a view-type constant. getView inflates that type's layout only when no recycled view is passed
 * in. It then fills the title, time, source and read-state colour, and decodes pictures from local
 * files under AppConfig.downloadDir. Screen width and density are read once in the constructor and
 * later size the picture rows. The caller's list is held directly, so getCount and getView see any
 * later change to it.
 */
package com.eldero.android.product.base.offlineDownLoad.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.TimeUtils;
import com.eldero.android.platform.utils.ViewUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.product.base.offlineDownLoad.model.OfflineDetail;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class InfoListAdapter extends BaseAdapter {
	/**
	 * The caller's list, held as passed; getCount, getItem, getItemViewType and getView all index
	 * straight into it.
	 */
	private ArrayList<OfflineDetail> items;
	private Activity activity;
	/**
	 * View-type codes 0 to 9. Each must stay below getViewTypeCount, because ListView uses the
	 * type as an index into its recycled-view bins.
	 */
	private final int typeTitleOnly = 0;// 仅标题
	private final int typeTitleTime = 1;// 标题+日期
	private final int typeNoPic = 2;// 无图
	private final int typeLeftPic = 3;// 左图
	private final int typeRightPic = 4;// 右图
	private final int typeThreePic = 5;// 多图
	private final int typeBigPic = 6;// 大图
	private final int typeLeftOneRightTwo = 7;// 左一右二
	private final int typeLeftTwoRightOne = 8;// 左二右一
	private final int typeLeftPicNoSource = 9;

	public InfoListAdapter(ArrayList<OfflineDetail> items, Activity activity) {
		super();
		this.activity = activity;
		this.items = items;
		// Reads the metrics once here because getView needs them for every picture row; the
		// activity must already have a window.
		readScreenMetrics();
	}

	/**
	 * Takes a local file path and returns the decoded full-size bitmap, or null if the file is
	 * absent or decoding fails or throws. A null result gives the row no picture rather than one
	 * left over from a recycled view.
	 */
	private Bitmap loadBitmap(String urlString) {
		Bitmap bmp = null;
		try {
			File file = new File(urlString);
			if (file.exists()) {
				bmp = BitmapFactory.decodeFile(urlString);
			}
		} catch (Exception e) {
		}
		return bmp;
	}

	/**
	 * Pixels per dp, as densityDpi / 160; a 480 dpi screen gives 3.0. Together with the screen
	 * size below, getView uses it to turn dp offsets into pixel widths.
	 */
	double density;
	int screenHeight;
	int screenWidth;

	private void readScreenMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = (dm.densityDpi) / 160.0;
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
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
		// A row's id is simply its position, so ids change when the list is reordered.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Styles "4", "5" and "10" need a non-empty image string, otherwise they fall back to
		// title+time. For example, style "5" with imageUrl "" gives typeTitleTime. Any style not
		// listed here, null included, also falls back to title+time.
		OfflineDetail itemdetail = items.get(position);
		String images = itemdetail.getImageUrl();
		String style = itemdetail.getListType();
		// Comparing the literal against style keeps a null style from throwing.
		if ("1".equals(style)) {
			return typeTitleOnly;
		} else if ("2".equals(style)) {
			return typeTitleTime;
		} else if ("3".equals(style)) {
			return typeNoPic;
		} else if ("4".equals(style)) {
			if (images != null && !"".equals(images)) {
				return typeLeftPic;
			} else {
				return typeTitleTime;
			}
		} else if ("5".equals(style)) {
			if (images != null && !"".equals(images)) {
				return typeRightPic;
			} else {
				return typeTitleTime;
			}
		} else if ("6".equals(style)) {
			return typeThreePic;
		} else if ("7".equals(style)) {
			return typeBigPic;
		} else if ("8".equals(style)) {
			return typeLeftOneRightTwo;
		} else if ("9".equals(style)) {
			return typeLeftTwoRightOne;
		} else if ("10".equals(style)) {
			if (images != null && !"".equals(images)) {
				return typeLeftPic;
			} else {
				return typeTitleTime;
			}
		}

		return typeTitleTime;
	}

	@Override
	public int getViewTypeCount() {
		// Ten bins cover the type codes 0 to 9 declared above.
		return 10;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ListView only passes a convertView taken from the bin for this same type, so a non-null
		// v already has the layout this branch expects.
		View v = convertView;
		// With a null root the row is inflated detached, so ListView can attach it itself.
		ViewGroup root = null;
		int type = getItemViewType(position);
		TextView infolist_item_title;
		TextView infolist_item_content;
		TextView infolist_item_time;
		TextView infolist_item_source;
		ImageView imageView;
		ImageView image, image1, image2, image3;
		LinearLayout linear1, linear2, linear3;
		ImageView infotype;

		OfflineDetail item = items.get(position);
		String detail_title = item.getTitleText();
		String detail_content = item.getTitleSubtext();
		// getTime's string form must parse as a long, or Long.parseLong throws and the row fails.
		// This runs for every type, even types that never show the time.
		String detail_time = TimeUtils.formatTime(Long.parseLong(item.getTime().toString()));// 时间
		String detail_images = item.getImageUrl();
		String images1 = "";
		String images2 = "";
		String images3 = "";
		String bigImages = "";
		// Splits a comma-separated image list into up to three slots, leaving missing slots as "".
		// For "a_middle.jpg,b.jpg": images1 is "a_middle.jpg", images2 is "b.jpg", images3 is "",
		// and bigImages is "a_big.jpg". Because split drops trailing empty strings, "a.jpg,"
		// yields one element, which is what the length-1 branch handles.
		if(detail_images!=null&&!"".equals(detail_images)){
			if(detail_images.contains(",")){
				String[] imageArray = detail_images.split(",");
				bigImages = imageArray[0].replaceAll("_middle", "_big");
				if(imageArray.length == 1){
					images1 = imageArray[0];
				}else if(imageArray.length == 2){
					images1 = imageArray[0];
					images2 = imageArray[1];
				}else if(imageArray.length >= 3){
					images1 = imageArray[0];
					images2 = imageArray[1];
					images3 = imageArray[2];
				}
			}else{
				images1 = detail_images;
				bigImages = detail_images.replaceAll("_middle", "_big");
			}
		}

		// Decides the title colour in every branch below.
		boolean readState = item.isRead();
		String source = item.getSource();

		if (type == typeTitleOnly) {
			if (v == null) {
				v = LayoutInflater.from(activity).inflate(
						R.layout.offline_infolist_item_onlytitle, root);
			}
			infolist_item_title = (TextView) ViewUtils.findView(v,
					R.id.infolist_item_title);
			infolist_item_title.setText(item.getTitleText());
			// Both colours are set explicitly because rows are recycled. Setting only one would
			// leave the previous item's colour on an unread or read row.
			if (readState) {
				infolist_item_title.setTextColor(activity.getResources()
						.getColor(R.color.list_title_isread));
			} else {
				infolist_item_title.setTextColor(activity.getResources()
						.getColor(R.color.list_title_color));
			}
		} else if (type == typeTitleTime) {
			if (v == null) {
				v = LayoutInflater.from(activity).inflate(
						R.layout.offline_infolist_item_titletime, root);
			}
			infolist_item_title = (TextView) ViewUtils.findView(v,
					R.id.infolist_item_title);
			infolist_item_time = (TextView) ViewUtils.findView(v,
					R.id.infolist_item_time);
			infolist_item_source = (TextView) ViewUtils.findView(v,
					R.id.infolist_item_source);
			infotype = (ImageView) ViewUtils.findView(v, R.id.infotype_icon);
			infolist_item_title.setText(detail_title);
			infolist_item_time.setText(detail_time);
			infolist_item_source.setText(source);
			if (readState) {
				infolist_item_title.setTextColor(activity.getResources()
						.getColor(R.color.list_title_isread));
			} else {
				infolist_item_title.setTextColor(activity.getResources()
						.getColor(R.color.list_title_color));
			}
		} else if (type == typeNoPic) {
			if (v == null) {
				v = LayoutInflater.from(activity).inflate(
						R.layout.offline_infolist_item_nopic, root);
			}
			infolist_item_title = (TextView) ViewUtils.findView(v,
					R.id.infolist_item_title);
			infolist_item_content = (TextView) ViewUtils.findView(v,
					R.id.infolist_item_content);
			infolist_item_time = (TextView) ViewUtils.findView(v,
					R.id.infolist_item_time);
			infotype = (ImageView) ViewUtils.findView(v, R.id.infotype_icon);
			// Titles longer than 25 characters are cut to the first 25 plus an ellipsis; a
			// 30-character title shows 25 characters and "…".
			if (detail_title.length() > 25) {
				infolist_item_title.setText(detail_title.subSequence(0, 25)
						+ "…");
			} else {
				infolist_item_title.setText(detail_title);
			}
			infolist_item_content.setText(detail_content);
			infolist_item_time.setText(detail_time);
			if (readState) {
				infolist_item_title.setTextColor(activity.getResources()
						.getColor(R.color.list_title_isread));
			} else {
				infolist_item_title.setTextColor(activity.getResources()
						.getColor(R.color.list_title_color));
			}
		} else if (type == typeLeftPic) {// 左图
			if (v == null) {
				v = LayoutInflater.from(activity).inflate(
						R.layout.offline_infolist_item_leftpic, root);
			}
			infolist_item_title = (TextView) ViewUtils.findView(v,
					R.id.infolist_item_title);
			infolist_item_time = (TextView) ViewUtils.findView(v,
					R.id.infolist_item_time);
			infolist_item_source = (TextView) ViewUtils.findView(v,
					R.id.infolist_item_source);
			imageView = (ImageView) ViewUtils.findView(v, R.id.infolist_item_image);
			infotype = (ImageView) ViewUtils.findView(v, R.id.infotype_icon);
			infolist_item_title.setText(detail_title);
			infolist_item_time.setText(detail_time);
			infolist_item_source.setText(source);

			if (readState) {
				infolist_item_title.setTextColor(activity.getResources()
						.getColor(R.color.list_title_isread));
			} else {
				infolist_item_title.setTextColor(activity.getResources()
						.getColor(R.color.list_title_color));
			}

			// Turns a leading "./" into "/" and joins the result under the resource's folder. With
			// resourceId 42 and "./img/a.jpg", the path becomes downloadDir +
			// "/res42/42/img/a.jpg". replace is literal and changes every "./" in the string.
			images1 = images1.replace("./", "/");
			imageView.setImageBitmap(loadBitmap(AppConfig.downloadDir + "/res"
					+ item.getResourceId() + "/" + item.getResourceId() + images1));
		} else if (type == typeRightPic) {// 右图
			if (v == null) {
				v = LayoutInflater.from(activity).inflate(
						R.layout.offline_infolist_item_rightpic, root);
			}
			infolist_item_title = (TextView) ViewUtils.findView(v,
					R.id.infolist_item_title);
			infolist_item_time = (TextView) ViewUtils.findView(v,
					R.id.infolist_item_time);
			infolist_item_source = (TextView) ViewUtils.findView(v,
					R.id.infolist_item_source);
			imageView = (ImageView) ViewUtils.findView(v, R.id.infolist_item_image);
			infotype = (ImageView) ViewUtils.findView(v, R.id.infotype_icon);
			infolist_item_title.setText(detail_title);
			infolist_item_time.setText(detail_time);
			infolist_item_source.setText(source);

			if (readState) {
				infolist_item_title.setTextColor(activity.getResources()
						.getColor(R.color.list_title_isread));
			} else {
				infolist_item_title.setTextColor(activity.getResources()
						.getColor(R.color.list_title_color));
			}

			images1 = images1.replace("./", "/");
			imageView.setImageBitmap(loadBitmap(AppConfig.downloadDir + "/res"
					+ item.getResourceId() + "/" + item.getResourceId() + images1));
		} else if (type == typeThreePic) {// 多图
			if (v == null) {
				v = LayoutInflater.from(activity).inflate(
						R.layout.offline_infolist_item_threepic, root);
			}
			infolist_item_title = (TextView) ViewUtils.findView(v,
					R.id.infolist_item_title);
			image1 = (ImageView) ViewUtils.findView(v, R.id.imageView1);
			image2 = (ImageView) ViewUtils.findView(v, R.id.imageView2);
			image3 = (ImageView) ViewUtils.findView(v, R.id.imageView3);
			linear1 = (LinearLayout) ViewUtils.findView(v, R.id.linear1);
			linear2 = (LinearLayout) ViewUtils.findView(v, R.id.linear2);
			linear3 = (LinearLayout) ViewUtils.findView(v, R.id.linear3);
			infolist_item_time = (TextView) ViewUtils.findView(v,
					R.id.infolist_item_time);
			infolist_item_source = (TextView) ViewUtils.findView(v,
					R.id.infolist_item_source);
			infotype = (ImageView) ViewUtils.findView(v, R.id.infotype_icon);
			infolist_item_title.setText(detail_title);

			if (readState) {
				infolist_item_title.setTextColor(activity.getResources()
						.getColor(R.color.list_title_isread));
			} else {
				infolist_item_title.setTextColor(activity.getResources()
						.getColor(R.color.list_title_color));
			}

			infolist_item_time.setText(detail_time);
			infolist_item_source.setText(source);

			// Reserves 40 dp and splits the rest into three 4:3 cells. With width 1080 and density
			// 3.0: (1080 - 120) / 3 = 320 wide and 320 * 3 / 4 = 240 high. One params object is
			// shared by all three containers.
			double pic_width = 40 * density;

			int linear_width = ((int) (screenWidth - pic_width)) / 3;
			int linear_height = linear_width * 3 / 4;

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					linear_width, linear_height);
			linear1.setLayoutParams(params);
			linear2.setLayoutParams(params);
			linear3.setLayoutParams(params);

			images1 = images1.replace("./", "/");
			image1.setImageBitmap(loadBitmap(AppConfig.downloadDir + "/res"
					+ item.getResourceId() + "/" + item.getResourceId() + images1));
			images2 = images2.replace("./", "/");
			image2.setImageBitmap(loadBitmap(AppConfig.downloadDir + "/res"
					+ item.getResourceId() + "/" + item.getResourceId() + images2));
			images3 = images3.replace("./", "/");
			image3.setImageBitmap(loadBitmap(AppConfig.downloadDir + "/res"
					+ item.getResourceId() + "/" + item.getResourceId() + images3));
		} else if (type == typeBigPic) {// 大图
			if (v == null) {
				v = LayoutInflater.from(activity).inflate(
						R.layout.offline_infolist_item_bigpic, root);
			}
			infolist_item_title = (TextView) ViewUtils.findView(v,
					R.id.infolist_item_first_text);
			imageView = (ImageView) ViewUtils.findView(v, R.id.infolist_item_first_img);
			infolist_item_title.setText(detail_title);

			if (readState) {
				infolist_item_title.setTextColor(activity.getResources()
						.getColor(R.color.list_title_isread));
			} else {
				infolist_item_title.setTextColor(activity.getResources()
						.getColor(R.color.list_title_color));
			}

			// A single 16:9 image, 20 dp narrower than the screen. At 1080 px and density 3.0 the
			// width is 1020 and the height is 1020 * 9 / 16 = 573 after integer division.
			double pic_width = 20 * density;
			int linear_width = (int) (screenWidth - pic_width);
			int linear_height = linear_width * 9 / 16;

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					linear_width, linear_height);

			imageView.setLayoutParams(params);

			// Uses the "_big" name derived from the first image rather than images1.
			bigImages = bigImages.replace("./", "/");
			imageView.setImageBitmap(loadBitmap(AppConfig.downloadDir + "/res"
					+ item.getResourceId() + "/" + item.getResourceId() + bigImages));
		} else if (type == typeLeftOneRightTwo) {// 左一右二
			if (v == null) {
				v = LayoutInflater.from(activity).inflate(
						R.layout.offline_infolist_item_leftonerighttwo, root);
			}
			infolist_item_title = (TextView) ViewUtils.findView(v,
					R.id.infolist_item_title);
			infolist_item_time = (TextView) ViewUtils.findView(v,
					R.id.infolist_item_time);
			image = (ImageView) ViewUtils.findView(v, R.id.bigimage);
			image1 = (ImageView) ViewUtils.findView(v, R.id.small1);
			image2 = (ImageView) ViewUtils.findView(v, R.id.small2);

			infolist_item_title.setText(detail_title);

			if (readState) {
				infolist_item_title.setTextColor(activity.getResources()
						.getColor(R.color.list_title_isread));
			} else {
				infolist_item_title.setTextColor(activity.getResources()
						.getColor(R.color.list_title_color));
			}

			infolist_item_time.setText(detail_time);

			// The large picture takes two thirds of the width left after 9.5 dp, at 4:3, and each
			// small one is half of it in both directions. At 1080 px and density 3.0: 1051.5 * 2 /
			// 3 = 701 by 525, with small pictures 350 by 262.
			double pic_width = screenWidth - 9.5 * density;
			int big_pic_width = (int) (pic_width * 2 / 3);
			int big_pic_height = big_pic_width * 3 / 4;
			int small_pic_width = big_pic_width / 2;
			int small_pic_height = big_pic_height / 2;

			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					big_pic_width, big_pic_height);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					small_pic_width, small_pic_height);

			image.setLayoutParams(params1);
			image1.setLayoutParams(params2);
			image2.setLayoutParams(params2);

			// images1 fills the large picture, and images2 and images3 fill the two small ones, in
			// that order.
			images1 = images1.replace("./", "/");
			image.setImageBitmap(loadBitmap(AppConfig.downloadDir + "/res"
					+ item.getResourceId() + "/" + item.getResourceId() + images1));
			images2 = images2.replace("./", "/");
			image1.setImageBitmap(loadBitmap(AppConfig.downloadDir + "/res"
					+ item.getResourceId() + "/" + item.getResourceId() + images2));
			images3 = images3.replace("./", "/");
			image2.setImageBitmap(loadBitmap(AppConfig.downloadDir + "/res"
					+ item.getResourceId() + "/" + item.getResourceId() + images3));
		} else if (type == typeLeftTwoRightOne) {// 左二右一
			if (v == null) {
				v = LayoutInflater.from(activity).inflate(
						R.layout.offline_infolist_item_lefttworightone, root);
			}
			infolist_item_title = (TextView) ViewUtils.findView(v,
					R.id.infolist_item_title);
			infolist_item_time = (TextView) ViewUtils.findView(v,
					R.id.infolist_item_time);
			image1 = (ImageView) ViewUtils.findView(v, R.id.small1);
			image2 = (ImageView) ViewUtils.findView(v, R.id.small2);
			image = (ImageView) ViewUtils.findView(v, R.id.bigimage);

			infolist_item_title.setText(detail_title);

			if (readState) {
				infolist_item_title.setTextColor(activity.getResources()
						.getColor(R.color.list_title_isread));
			} else {
				infolist_item_title.setTextColor(activity.getResources()
						.getColor(R.color.list_title_color));
			}

			infolist_item_time.setText(detail_time);

			// Same sizing and image order as the left-one-right-two branch; only the inflated
			// layout differs.
			double pic_width = screenWidth - 9.5 * density;
			int big_pic_width = (int) (pic_width * 2 / 3);
			int big_pic_height = big_pic_width * 3 / 4;
			int small_pic_width = big_pic_width / 2;
			int small_pic_height = big_pic_height / 2;

			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					big_pic_width, big_pic_height);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					small_pic_width, small_pic_height);

			image.setLayoutParams(params1);
			image1.setLayoutParams(params2);
			image2.setLayoutParams(params2);

			images1 = images1.replace("./", "/");
			image.setImageBitmap(loadBitmap(AppConfig.downloadDir + "/res"
					+ item.getResourceId() + "/" + item.getResourceId() + images1));
			images2 = images2.replace("./", "/");
			image1.setImageBitmap(loadBitmap(AppConfig.downloadDir + "/res"
					+ item.getResourceId() + "/" + item.getResourceId() + images2));
			images3 = images3.replace("./", "/");
			image2.setImageBitmap(loadBitmap(AppConfig.downloadDir + "/res"
					+ item.getResourceId() + "/" + item.getResourceId() + images3));
		} else if (type == typeLeftPicNoSource) {
			if (v == null) {
				v = LayoutInflater.from(activity).inflate(
						R.layout.offline_infolist_item_leftpic, root);
			}
			infolist_item_title = (TextView) ViewUtils.findView(v,
					R.id.infolist_item_title);
			infolist_item_time = (TextView) ViewUtils.findView(v,
					R.id.infolist_item_time);
			infolist_item_source = (TextView) ViewUtils.findView(v,
					R.id.infolist_item_source);
			imageView = (ImageView) ViewUtils.findView(v, R.id.infolist_item_image);
			infotype = (ImageView) ViewUtils.findView(v, R.id.infotype_icon);
			infolist_item_title.setText(detail_title);
			infolist_item_time.setText(detail_time);
			if (readState) {
				infolist_item_title.setTextColor(activity.getResources()
						.getColor(R.color.list_title_isread));
			} else {
				infolist_item_title.setTextColor(activity.getResources()
						.getColor(R.color.list_title_color));
			}
			images1 = images1.replace("./", "/");
			imageView.setImageBitmap(loadBitmap(AppConfig.downloadDir + "/res"
					+ item.getResourceId() + "/" + item.getResourceId() + images1));
		}

		return v;
	}
}
