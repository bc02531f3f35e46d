/*
 * Full-screen picture gallery with two entry modes. start() passes a plain URL list, title, text
 * and start index in the "PIC" bundle, while startWithInfo() passes an InfoItem in "PIC_INFO" plus
 * a "FROM" tag. initViews() wires the views, pager adapter and listeners, then calls
 * parseIntent(), which sets the bundles that loadData() checks. URL mode shows the images at once;
 * InfoItem mode asks the presenter for favorite state, praise and detail, which come back through
 * the PhotoView callbacks. Tapping a photo toggles the toolbar and bottom bar, and the buttons
 * drive download (after storage permission), comment, collect and share.
 */
package com.eldero.android.product.base.photobrowse.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.fenghj.android.utilslibrary.BarUtils;
import com.fenghj.android.utilslibrary.StorageUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.thirdgit.photoview.PhotoViewAttacher;
import com.eldero.android.product.R;
import com.eldero.android.product.base.comment.activity.CommentActivity;
import com.eldero.android.product.base.infolist.model.InfoPage.InfoItem;
import com.eldero.android.product.base.photobrowse.adapter.PhotoPagerAdapter;
import com.eldero.android.product.base.photobrowse.mvp.PhotoContract;
import com.eldero.android.product.base.photobrowse.mvp.PhotoDetail;
import com.eldero.android.product.base.photobrowse.mvp.PhotoPresenter;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.product.view.TopToolBar;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 图片浏览页面
 */
public class PhotoBrowseActivity extends BaseActivity<PhotoContract.Presenter> implements View.OnClickListener, PhotoContract.PhotoView {

    /**
     * Mirrors the state shown on the collect button: set by setFavorited and flipped locally on
     * each collect tap.
     */
    private boolean collected;
    /**
     * Set only in InfoItem mode; in URL mode it stays null, and the buttons that read it are
     * hidden there.
     */
    private InfoItem info;

    /**
     * 获取是哪里来的
     */
    private String from;

    /**
     * 直接图集浏览。用于普通页面图集查看。comment,collect,share按钮不显示
     */
    public static void start(Activity activity, ArrayList<String> picUrls, String photoTitle, String titleText, int curPosition) {
        // curPosition is zero-based; parseIntent shows curPosition + 1 in the counter, e.g. index
        // 2 with 5 URLs shows "3/5".
        Intent intent = new Intent();
        Bundle picBundle = new Bundle();
        picBundle.putStringArrayList("PIC_IMGS", picUrls);
        picBundle.putString("PIC_TITLE", photoTitle);
        picBundle.putString("PIC_TTEXT", titleText);
        picBundle.putInt("CUR_POSITION", curPosition);
        intent.putExtra("PIC", picBundle);
        intent.setClass(activity, PhotoBrowseActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 通过InfoItem跳转图集浏览页. 页面可进行download,comment,collect,share操作。
     */
    public static void startWithInfo(Context context, InfoItem info, String from) {
        Intent intent = new Intent();
        Bundle pictureBundle = new Bundle();
        pictureBundle.putParcelable("INFO_ENTITY", info);
        intent.putExtra("PIC_INFO", pictureBundle);
        intent.putExtra("FROM", from);
        intent.setClass(context, PhotoBrowseActivity.class);
        // NEW_TASK lets a non-Activity context such as a notification handler start the screen;
        // CLEAR_TOP removes activities above an existing instance of it.
        if ("push".equals(from)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }


    @ViewInject(R.id.top_toolbar)
    private TopToolBar topToolBar;

    @ViewInject(R.id.picture_viewPager)
    private ViewPager viewPager;

    @ViewInject(R.id.picture_count)
    private TextView pictureCount;

    @ViewInject(R.id.picture_title)
    private TextView pictureTitle;

    @ViewInject(R.id.picture_text)
    private TextView pictureText;

    @ViewInject(R.id.picture_bottom)
    private RelativeLayout bottomLayout;

    @ViewInject(R.id.commentr1)
    private RelativeLayout commentLayout;

    @ViewInject(R.id.picture_comment)
    private Button commentButton;

    @ViewInject(R.id.comment_num_txt)
    protected TextView commentNum;

    @ViewInject(R.id.picture_down)
    private Button downButton;

    @ViewInject(R.id.picture_collect)
    private Button collectButton;

    @ViewInject(R.id.picture_share)
    private Button shareButton;

    /**
     * picUrls and curPosition come only from the "PIC" bundle; in InfoItem mode the URLs arrive
     * through showPhotoDetail instead.
     */
    private ArrayList<String> picUrls;
    private Bundle picBundle;
    private Bundle picInfoBundle;
    private PhotoPagerAdapter adapter;
    private int curPosition = 0;


    /**
     * Starts empty and is replaced only when a detail with at least one picture arrives; per-page
     * titles and remarks are read from it by index.
     */
    private List<PhotoDetail.PhotoPic> pics = new ArrayList<>();
    /**
     * Overwritten on every showPhotoDetail call, including with null in URL mode.
     */
    private PhotoDetail photoInfo = new PhotoDetail();

    private RxPermissions permissions;

    @Override
    protected int getLayoutId() {
        return R.layout.photo_browser_activity;
    }

    @Override
    public void initPresenter() {
        presenter = new PhotoPresenter();
    }

    @Override
    protected void initViews() {
        BarUtils.setStatusBarColor(this, Color.BLACK, false);
        permissions = new RxPermissions(this);

        //设置TOP菜单行为
        topToolBar.setOnLeftClickListener(TopToolBarLeftListener.create(this));
        if (AppConfig.commentEnabled) {
            commentButton.setVisibility(View.VISIBLE);
        } else {
            commentButton.setVisibility(View.GONE);
        }
        if (AppConfig.shareEnabled) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }
        // Lets a long caption scroll inside its own TextView instead of growing the layout.
        pictureText.setMovementMethod(ScrollingMovementMethod.getInstance());
        adapter = new PhotoPagerAdapter();
        viewPager.setAdapter(adapter);
        adapter.setTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onOutsidePhotoTap() {

            }

            @Override
            public void onPhotoTap(View view, float x, float y) {
                // The bottom bar's visibility is the toggle state: GONE means hidden, so a tap
                // shows both bars with enter animations; otherwise both hide with exit animations.
                if (bottomLayout.getVisibility() == View.GONE) {
                    bottomLayout.setVisibility(View.VISIBLE);
                    topToolBar.setVisibility(View.VISIBLE);
                    bottomLayout.startAnimation(AnimationUtils.loadAnimation(PhotoBrowseActivity.this, R.anim.bootom_view_enter));
                    topToolBar.startAnimation(AnimationUtils.loadAnimation(PhotoBrowseActivity.this, R.anim.top_view_enter));
                } else {
                    bottomLayout.setVisibility(View.GONE);
                    topToolBar.setVisibility(View.GONE);
                    bottomLayout.startAnimation(AnimationUtils.loadAnimation(PhotoBrowseActivity.this, R.anim.bootom_view_exit));
                    topToolBar.startAnimation(AnimationUtils.loadAnimation(PhotoBrowseActivity.this, R.anim.top_view_exit));
                }
            }
        });


        commentButton.setOnClickListener(this);
        downButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        // Must run after the AppConfig visibility checks above, otherwise those checks would show
        // the share button again in URL mode.
        parseIntent();
    }

    @Override
    protected void loadData() {
        // picBundle is checked first, so if both extras were present, URL mode wins.
        // setCurrentItem is called after the adapter has its URLs, so the index falls within the
        // page count.
        if (picBundle != null) {
            showPhotoDetail(null, picUrls);
            viewPager.setCurrentItem(curPosition);
        } else if (picInfoBundle != null) {
            // The presenter receives the info and resource ids; the view methods below display
            // what it returns.
            presenter.loadFavorite(info.getInfoId());
            presenter.loadPraise(info.getInfoId(), info.getResourceId(), 1);
            presenter.loadPhotoDetail(info.getResourceId(), info.getInfoId());
        }
    }

    @Override
    public void onBackPressed() {
        //如果来自推送通知打开的界面则返回首页。
        if ("push".equals(from)) {
            // Built from this app's package name and a class name string from AppConfig; the home
            // screen starts before super.onBackPressed() finishes this one.
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(getPackageName(), AppConfig.homeActivityClassName));
            startActivity(intent);
        }
        super.onBackPressed();
    }

    /**
     * Called by SaveImageAction with the permission result; on grant it saves the URL at the
     * current page index of the adapter's list.
     */
    void onSaveImagePermission(Boolean granted) {
        if (granted) {
            presenter.savePhoto(adapter.getUrls().get(viewPager.getCurrentItem()));
        } else {
            ToastUtils.show("您已拒绝授权，将无法正常使用此功能！");
        }
    }

    private void parseIntent() {
        picBundle = getIntent().getBundleExtra("PIC");
        picInfoBundle = getIntent().getBundleExtra("PIC_INFO");
        from = getIntent().getStringExtra("FROM");
        if (picBundle != null) {
            picUrls = picBundle.getStringArrayList("PIC_IMGS");
            // Defaults to 0 when the extra is missing, so the gallery opens on the first image.
            curPosition = picBundle.getInt("CUR_POSITION", 0);
            String title = picBundle.getString("PIC_TITLE");
            String text = picBundle.getString("PIC_TTEXT");
            // URL mode hides the comment row, collect and share, leaving download as the only
            // action.
            commentLayout.setVisibility(View.GONE);
            collectButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            pictureCount.setText((curPosition + 1) + "/" + picUrls.size());
            pictureTitle.setText(title);
            pictureText.setText(text);
        } else if (picInfoBundle != null) {
            info = picInfoBundle.getParcelable("INFO_ENTITY");
        }
    }

    /**
     * Called with null and the picUrls list in URL mode, and with a loaded detail in InfoItem
     * mode. The adapter always receives the URLs, while captions are set only when the detail has
     * pictures.
     */
    @Override
    public void showPhotoDetail(PhotoDetail photoDetail, final ArrayList<String> urls) {
        adapter.setUrls(urls);
        photoInfo = photoDetail;
        if (photoDetail != null) {
            if (photoDetail.getPics().size() > 0) {
                pics = photoDetail.getPics();
                // curPosition is still 0 in InfoItem mode, because only the "PIC" bundle sets it,
                // so the first caption shown is for picture 0.
                pictureCount.setText((curPosition + 1) + "/" + pics.size());
                pictureTitle.setText(pics.get(curPosition).getThumb());
                pictureText.setText(pics.get(curPosition).getRemark());
            }
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // urls is the list captured from this call, so the counter total follows the
                // adapter's pages, e.g. page 0 of 4 shows "1/4".
                pictureCount.setText((position + 1) + "/" + urls.size());
                // In URL mode pics stays empty, so only the counter changes on swipe and the title
                // and text set by parseIntent remain.
                if (pics != null && pics.size() > 0) {
                    pictureTitle.setText(pics.get(position).getThumb());
                    pictureText.setText(pics.get(position).getRemark());
                }

            }
        });
    }


    @Override
    public void showCommentCount(String count) {
        commentNum.setText(count);
        commentNum.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(String error) {
        // After any error all four action buttons stay disabled, leaving only paging and back
        // navigation.
        commentButton.setEnabled(false);
        downButton.setEnabled(false);
        collectButton.setEnabled(false);
        shareButton.setEnabled(false);
        ToastUtils.show(error);
    }

    @Override
    public void setFavorited(boolean isFavorite) {
        // Keeps the local flag and the button drawable in step with the state the presenter
        // reports.
        collected = isFavorite;
        if (isFavorite) {
            collectButton.setBackgroundResource(R.drawable.photo_collectbtn_press);
        } else {
            collectButton.setBackgroundResource(R.drawable.photo_collectbtn);
        }
    }


    @Override
    public void showMessage(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //下载
            case R.id.picture_down:
                // Requests write storage permission; the result is composed with bindToLifecycle()
                // and handed to SaveImageAction, which forwards the Boolean to
                // onSaveImagePermission.
                permissions.request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                        .compose(bindToLifecycle())
                        .subscribe(SaveImageAction.create(this));
                break;
            //评论
            case R.id.picture_comment:
                CommentActivity.start(PhotoBrowseActivity.this, info.getInfoId(), info.getResourceId(), "1");
                break;
            //收藏
            case R.id.picture_collect:
                // The toggle is optimistic: the flag, drawable and toast change at once without
                // waiting for the presenter's result.
                if (collected) {
                    presenter.removeFavorite(info.getInfoId());
                    collected = false;
                    collectButton.setBackgroundResource(R.drawable.photo_collectbtn);
                    ToastUtils.show(R.string.favorite_cancle);
                } else {
                    presenter.addFavorite(info);
                    collected = true;
                    collectButton.setBackgroundResource(R.drawable.photo_collectbtn_press);
                    ToastUtils.show(R.string.favorite_success);
                }
                break;
            //分享
            case R.id.picture_share:
                // Uses the detail's picture at the current page; the local image path is built
                // from that picture's title under the public Pictures directory's share folder.
                PhotoDetail.PhotoPic photoPic = pics.get(viewPager.getCurrentItem());
                String path = StorageUtils.getPublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/share/";
                String imagepath = path + photoPic.getTitle() + ".png";
                String picUrl = photoPic.getUrl();

                presenter.sharePhoto(photoPic.getTitle(), picUrl);
                String downloadUrl = photoInfo.getDownurl();
                // Normalises null to an empty string so the text concatenation below never adds
                // "null"; for a title "A" with no download URL the text is "A".
                if (downloadUrl == null || "".equals(downloadUrl)) {
                    downloadUrl = "";
                }
                OnekeyShare onekeyShare = new OnekeyShare();
                onekeyShare.setTitle(photoInfo.getTitletext());
                onekeyShare.setTitleUrl(downloadUrl);
                onekeyShare.setText(photoInfo.getTitletext() + downloadUrl);
                onekeyShare.setImagePath(imagepath);
                onekeyShare.setUrl(downloadUrl);
                onekeyShare.setSilent(false);
                onekeyShare.show(PhotoBrowseActivity.this);
                break;
            default:
                break;
        }
    }
}
