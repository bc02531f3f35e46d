/*
 * Shows an article or video detail page built from a WebView that is created in code, with
 * collect, share, font size and comment actions. A non-empty resource id in the arguments defers
 * view setup until the presenter returns the related item through showInfo. Otherwise the views
 * and WebView are set up at once from the passed item. initListeners then asks the presenter for
 * favorite state, praise and content, and the presenter answers through showFavorite,
 * showCommentCount, showContent or showError. The font choice lives in fontPosition and the two
 * fontSizeParam strings, which ArticleWebViewClient reads after each page load to call the page's
 * doZoom. WebView file chooser requests are held in a callback until onActivityResult answers
 * them.
 */
package com.eldero.android.product.base.article.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewStub;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.fenghj.android.utilslibrary.ClickUtils;
import com.fenghj.android.utilslibrary.ImageUtils;
import com.fenghj.android.utilslibrary.FileUtils;
import com.fenghj.android.utilslibrary.StorageUtils;
import com.fenghj.android.utilslibrary.SPUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.fenghj.android.utilslibrary.Utils;
import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.platform.rxbus.BusEvent;
import com.eldero.android.platform.rxbus.RxBus;
import com.eldero.android.platform.utils.image.ImageRequest;
import com.eldero.android.product.R;
import com.eldero.android.product.base.article.model.ArticleContract;
import com.eldero.android.product.base.article.model.ArticleData;
import com.eldero.android.product.base.article.model.ArticlePresenterImpl;
import com.eldero.android.product.base.comment.activity.CommentActivity;
import com.eldero.android.product.base.infolist.model.InfoPage;
import com.eldero.android.product.config.AppConfig;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 文章详情,视频详情
 * 1.WebView展示
 * 2.视频展示
 * 3.收藏/分享/字号修改
 * 4.JS展示图片
 * 5.下载附件
 * 结合JavaScript实现HTML展示。
 */
public class ArticleFragment extends BaseFragment<ArticleContract.ArticlePresenter>
        implements View.OnClickListener, ArticleContract.ArticleView {
    /**
     * Pending answer for a file chooser opened by the page. It is set in onShowFileChooser and
     * answered once, then cleared, in onActivityResult for request code 100.
     */
    public ValueCallback<Uri[]> fileChooserCallback;
    @ViewInject(R.id.content_back)
    private ImageView backButton;

    @ViewInject(R.id.content_comment)
    private TextView commentButton;

    @ViewInject(R.id.content_share)
    private ImageView shareButton;

    @ViewInject(R.id.font_set)
    private ImageView fontButton;

    @ViewInject(R.id.content_collect)
    private ImageView collectButton;

    @ViewInject(R.id.comment_num_txt)
    private TextView commentCountView;

    @ViewInject(R.id.iscommentr1)
    private RelativeLayout commentLayout;

    @ViewInject(R.id.webview_linearlayout)
    private LinearLayout webViewContainer;

    @ViewInject(R.id.nodata_tv)
    private TextView emptyView;

    @ViewInject(R.id.content_progressbarloading)
    private ProgressBar progressBar;

    @ViewInject(R.id.video_viewstub)
    private ViewStub videoViewStub;
    //- 视频播放器 -//
    private JZVideoPlayerStandard videoPlayer;
    /**
     * Answered in onActivityResult for request code 200, and only on API levels below 21.
     */
    private ValueCallback<Uri> fileChooserCallbackLegacy;

    /**
     * When this equals "push", navigateBack opens the home activity before finishing.
     */
    private String fromSource;

    /**
     * Comes from the arguments or is replaced in showInfo. It must be non-null before
     * initArticleViews or any button handler runs, because those read it without a check.
     */
    private InfoPage.InfoItem infoEntity;

    /**
     * A non-empty value makes initData ask the presenter for related content instead of building
     * the views immediately.
     */
    private String resourceId;
    /**
     * The value "6" makes initData set up the video player.
     */
    private String infoType;
    private String videoUrl;
    private String videoImage;

    /**
     * Set from showFavorite and flipped right away on each collect click, without waiting for the
     * presenter.
     */
    private boolean isCollected;
    /**
     * Persisted index (0–2) of the confirmed font size. selectedFontPosition holds the dialog
     * choice until the positive button confirms it.
     */
    private int fontPosition;
    private int selectedFontPosition;
    /**
     * Directory for share images, ending in "/share/", set by prepareSharePath.
     */
    private String sharePath;

    /**
     * Packs the arguments under the keys that initData reads back, so those keys must stay in
     * step.
     */
    public static ArticleFragment newInstance(InfoPage.InfoItem item, String resourceId,
                                              String infoType, String videoUrl,
                                              String videoImage, String from) {
        Bundle args = new Bundle();
        args.putParcelable("INFO_ENTITY", item);
        args.putString("RESOURCE_ID", resourceId);
        args.putString("INFO_TYPE", infoType);
        args.putString("VIDEO_URL", videoUrl);
        args.putString("VIDEO_IMG", videoImage);
        args.putString("FROM", from);
        ArticleFragment fragment = new ArticleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Negative-button listener for the font dialog, which closes it without storing the pick.
     */
    static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Receives every event posted on the "article" RxBus channel and closes the page.
     */
    void onResultFinish(BusEvent event) {
        finishActivity();
    }

    private void initArticleViews() {
        // The comment bar shows only when comments are enabled globally and this item's
        // getIscomment() is 1.
        if (AppConfig.commentEnabled && infoEntity.getIscomment() == 1)
            commentLayout.setVisibility(View.VISIBLE);
        else commentLayout.setVisibility(View.GONE);
        if (AppConfig.shareEnabled)
            shareButton.setVisibility(View.VISIBLE);
        else shareButton.setVisibility(View.GONE);
        // Default index 1 maps to fontSizeSubtitle/fontSizeLarge. A stored value outside 0–2
        // matches no case, so both params keep their previous values (empty at first).
        fontPosition = SPUtils.getInstance().getInt("font_pos", 1);
        switch (fontPosition) {
            case 0:
                fontSizeParam = AppConfig.fontSizeTitle;
                fontSizeParamAlt = AppConfig.fontSizeHuge;
                break;
            case 1:
                fontSizeParam = AppConfig.fontSizeSubtitle;
                fontSizeParamAlt = AppConfig.fontSizeLarge;
                break;
            case 2:
                fontSizeParam = AppConfig.fontSizeBody;
                fontSizeParamAlt = AppConfig.fontSizeHeading;
                break;
        }
        backButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        fontButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    private void initVideoPlayer() {
        // A ViewStub can be inflated only once, so this must run at most once. initData is its
        // only caller. The player stays hidden until showContent or showError decides.
        videoPlayer = (JZVideoPlayerStandard) videoViewStub.inflate();
        videoPlayer.setVisibility(View.GONE);
        JZVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        videoPlayer.setUp(videoUrl, 0, new Object[]{""});
        videoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageRequest imageLoader = new ImageRequest();
        // Asks for the larger thumbnail, for example "pic_middle.jpg" becomes "pic_source.jpg".
        // videoImage must be non-null here; it defaults to "" when the arguments exist.
        imageLoader.into(videoPlayer.thumbImageView).load(videoImage.replace("_middle", "_source")).start();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Built with the context from Utils.getContext() instead of the activity. It is added to
        // the container by hand, so releaseWebView must remove it again.
        webView = new WebView(Utils.getContext());
        webViewContainer.addView(webView);
        // Drops JavaScript interfaces that some older Android releases add on their own, so page
        // script cannot call them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // Zero is fully transparent, so the container's background shows through the page.
        webView.setBackgroundColor(0);
        webView.setVerticalScrollBarEnabled(false);
        webView.setLongClickable(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        // 设置是否允许通过js打开多窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient() {
            // Android 5.0
            @Override
            @TargetApi(21)
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
                // WebView expects every callback to be answered exactly once, so an unanswered
                // earlier request is cancelled with null before the new one is stored.
                if (fileChooserCallback != null) {
                    fileChooserCallback.onReceiveValue(null);
                    fileChooserCallback = null;
                }
                fileChooserCallback = callback;
                boolean success = true;
                Intent intent = fileChooserParams.createIntent();
                try {
                    // Request code 100 is the one onActivityResult checks on API 21 and above.
                    startActivityForResult(intent, 100);
                } catch (Exception e) {
                    success = false;
                    // Returning false tells WebView the callback will not be invoked, so it is
                    // dropped here to stop onActivityResult from answering it later.
                    fileChooserCallback = null;
                    Toast.makeText(getActivity(), "打开文件失败", Toast.LENGTH_SHORT).show();
                }
                return success;
            }
        });
        // The client keeps this fragment to reach webView, the font params and the activity.
        webView.setWebViewClient(new ArticleWebViewClient(this));
    }

    private void releaseWebView() {
        // Runs from both onDestroyView and onDestroy. It detaches the view from the container
        // before destroying it.
        if (webView != null) {
            webViewContainer.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
    }

    //文章数据,用于分享
    private ArticleData articleData = new ArticleData();
    /**
     * Arguments for the page's doZoom. They are set from the font index by initArticleViews and
     * onFontSizeSelected, and read by ArticleWebViewClient.onPageFinished.
     */
    String fontSizeParam = "";
    String fontSizeParamAlt = "";
    //Html页面Webview
    WebView webView;


    /**
     * 下载图片到本地,存在直接使用本地,否则网络请求
     */
    private void downloadCoverImage() {
        //如果有封面,下载图片
        if (infoEntity.getImageurl() != null && !"".equals(infoEntity.getImageurl())) {
            // Only the first comma-separated URL is downloaded, and it is saved as <infoId>.png
            // under sharePath. An existing file is reused without a request.
            String imageurl[] = infoEntity.getImageurl().split(",");
            String path = sharePath + infoEntity.getInfoId() + ".png";
            if (!FileUtils.isFileExists(path)) {
                RequestParams imageParams = new RequestParams(imageurl[0]);
                imageParams.setSaveFilePath(path);
                // The download runs asynchronously and its callbacks do nothing. The share dialog
                // opened right after this call does not wait for the file.
                x.http().get(imageParams, new Callback.CommonCallback<File>() {
                    @Override
                    public void onSuccess(File result) {

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        }
    }

    /**
     * 准备分享图片目录,不存在默认分享图片时保存应用图标
     */
    private void prepareSharePath() {
        try {
            // The share directory lives under the public Pictures directory. The app logo is
            // written there once as default.png for items without a cover, and any failure is only
            // printed.
            sharePath = StorageUtils.getDirPath(Environment.DIRECTORY_PICTURES) + "/share/";
            if (!FileUtils.isFileExists(sharePath + "default.png")) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo);
                ImageUtils.save(bitmap, sharePath + "default.png", Bitmap.CompressFormat.PNG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.article_fragment;
    }

    @Override
    protected void initData() {
        // Runs first so that sharePath is set before any share click.
        prepareSharePath();
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromSource = bundle.getString("FROM");
            infoEntity = bundle.getParcelable("INFO_ENTITY");
            // Missing keys fall back to "". If there is no bundle at all, these stay null, which
            // is why the checks below test for null.
            resourceId = bundle.getString("RESOURCE_ID", "");
            infoType = bundle.getString("INFO_TYPE", "");
            videoUrl = bundle.getString("VIDEO_URL", "");
            videoImage = bundle.getString("VIDEO_IMG", "");
        }
        //1.初始化界面
        //2.加载内容
        if (resourceId != null && !"".equals(resourceId))
            presenter.loadRelated(resourceId);  //加载关联稿件
        else {
            // Direct path: infoEntity from the arguments must be non-null here.
            initArticleViews();
            initWebView();
        }
        // Runs after either branch, so the player is inflated even while related content is still
        // loading.
        if(infoType!=null && "6".equals(infoType)){
            initVideoPlayer();
        }
    }

    @Override
    protected void initListeners() {
        // In the related-content path infoEntity may still be null here. showInfo calls this
        // method again after setting it.
        if (infoEntity != null) {
            //1. 初始化收藏按钮,查询是否收藏了
            presenter.checkFavorite(infoEntity.getInfoId());
            presenter.loadPraise(infoEntity.getInfoId(), infoEntity.getResourceId(), 1);
            //3. 加载评论数量,加载内容详情
            presenter.load(infoEntity);

        }
        //4. 处理事件总线
        RxBus.getInstance().register("article").bindLifecycle(getLifecycleSignal()).subscribe(this::onResultFinish);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // From API 21 the result goes to the Uri[] callback. parseResult turns a cancelled or
        // empty result into null, so the page still gets an answer.
        if (Build.VERSION.SDK_INT >= 21) {
            if (requestCode == 100 && fileChooserCallback != null) {
                fileChooserCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                fileChooserCallback = null;
            }
        } else {
            if (requestCode == 200) {
                if (fileChooserCallbackLegacy != null) {
                    // A missing intent or any result other than RESULT_OK sends null, for example
                    // when the user cancels.
                    Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                    fileChooserCallbackLegacy.onReceiveValue(result);
                    fileChooserCallbackLegacy = null;
                }
            } else {
                Toast.makeText(getActivity(), "Failed to Upload Image", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 显示内容,如果是视频，需要显示视频
     */
    @Override
    public void showContent(ArticleData articleData, String htmlContent) {
        // Stored for the share action before the buttons are enabled.
        this.articleData = articleData;
        progressBar.setVisibility(View.GONE);
        fontButton.setEnabled(true);
        collectButton.setEnabled(true);
        shareButton.setEnabled(true);
        commentButton.setEnabled(true);
        if (videoPlayer != null)
            videoPlayer.setVisibility(View.VISIBLE);
        // The empty base URL and history URL load the HTML as an inline document. onPageFinished
        // then applies the font zoom.
        webView.loadDataWithBaseURL("", htmlContent, "text/html", "utf-8", "");
    }

    /**
     * 显示文章/视频详情
     */
    @Override
    public void showInfo(InfoPage.InfoItem item) {
        // Related-content path: runs the setup that initData skipped, now that the item is known.
        this.infoEntity = item;
        initArticleViews();
        initWebView();
        initListeners();
    }

    /**
     * 结束Activity
     */
    public void finishActivity() {
        navigateBack();
    }


    @Override
    public void showCommentCount(String commentCount) {
        commentCountView.setText(commentCount);
        commentCountView.setVisibility(View.VISIBLE);
    }

    /**
     * 加载出错
     */
    @Override
    public void showError(String message) {
        // Hides the loader and shows the empty view. A video player that was set up is hidden as
        // well.
        ToastUtils.show(message);
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        if (videoPlayer != null)
            videoPlayer.setVisibility(View.GONE);
    }

    @Override
    public void createPresenter() {
        presenter = new ArticlePresenterImpl();
    }

    /**
     * 显示是否被收藏过
     */
    @Override
    public void showFavorite(boolean isFavorite) {
        isCollected = isFavorite;
        if (isCollected) collectButton.setImageResource(R.drawable.article_collectbtn_press);
        else collectButton.setImageResource(R.drawable.article_collectbtn);
    }


    /**
     * 修改字号
     */
    final void onFontSizeConfirmed(DialogInterface dialog, int which) {
        // The params were already set by onFontSizeSelected while picking, so confirming only
        // persists the index and asks the page to zoom.
        fontPosition = selectedFontPosition;
        SPUtils.getInstance().put("font_pos", fontPosition);
        webView.loadUrl("javascript:doZoom('" + fontSizeParam + "', '" + fontSizeParamAlt + "')");
        dialog.dismiss();
    }

    /**
     * 选择字号大小
     */
    final void onFontSizeSelected(DialogInterface dialog, int which) {
        // Also called with a null dialog from onClick to reset the params to the stored index, so
        // it must not touch the dialog.
        selectedFontPosition = which;//后面的click不知道which是谁,这样保存一下
        switch (which) {
            case 0:
                fontSizeParam = AppConfig.fontSizeTitle;
                fontSizeParamAlt = AppConfig.fontSizeHuge;
                break;
            case 1:
                fontSizeParam = AppConfig.fontSizeSubtitle;
                fontSizeParamAlt = AppConfig.fontSizeLarge;
                break;
            case 2:
                fontSizeParam = AppConfig.fontSizeBody;
                fontSizeParamAlt = AppConfig.fontSizeHeading;
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Taps that ClickUtils counts as too fast are ignored, which keeps double taps from
        // opening two dialogs or toggling collect twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {


            case R.id.content_back:
                // Unlike navigateBack, this path does not open the home activity for "push"
                // launches.
                onStop();
                getActivity().finish();
                break;

            case R.id.content_comment: //点击进入到评论页面
                CommentActivity.start(getActivity(), infoEntity.getInfoId(), infoEntity.getResourceId(), "1");
                break;

            case R.id.font_set:
                //选择字号
                onFontSizeSelected(null, fontPosition);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setSingleChoiceItems(R.array.article_fontsize, fontPosition, this::onFontSizeSelected)
                        .setPositiveButton(R.string.sure, this::onFontSizeConfirmed)//点击完成后
                        .setNegativeButton(R.string.cancle, ArticleFragment::dismissDialog)
                        .show();
                break;
            //收藏按钮对收藏点击收藏，收藏过再次点击取消收藏
            case R.id.content_collect:
                // The icon and toast change at once and do not wait for the presenter's result.
                if (isCollected) { //已经有收藏过了,取消掉
                    presenter.removeFavorite(infoEntity.getInfoId());
                    isCollected = false;
                    collectButton.setImageResource(R.drawable.article_collectbtn);
                    ToastUtils.show(R.string.favorite_cancle);
                } else {     //还么有进行收藏，执行收藏过程
                    presenter.addFavorite(infoEntity);
                    isCollected = true;
                    collectButton.setImageResource(R.drawable.article_collectbtn_press);
                    ToastUtils.show(R.string.favorite_success);
                }
                break;

            case R.id.content_share:
                downloadCoverImage();
                String titleUrl = articleData.getUrl();
                String titleName = articleData.getTitleText();
                OnekeyShare oks = new OnekeyShare();
                oks.setTitle(titleName);
                oks.setTitleUrl(titleUrl);
                oks.setText(titleName + titleUrl);
                // A non-empty image list points at the downloaded <infoId>.png, otherwise at
                // default.png. The remote URL is the first entry, for example "a.jpg,b.jpg" gives
                // "a.jpg".
                if (infoEntity.getImageurl() != null && !"".equals(infoEntity.getImageurl()))
                    oks.setImagePath(sharePath + infoEntity.getInfoId() + ".png");
                else oks.setImagePath(sharePath + "default.png");
                if (infoEntity.getImageurl() != null)
                    oks.setImageUrl(infoEntity.getImageurl().split(",")[0]);
                oks.setUrl(titleUrl);
                oks.setSilent(false);
                oks.show(getActivity());
                break;

        }
    }

    /**
     * 来自推送时先打开首页,再关闭当前页面
     */
    private void navigateBack() {
        // A page opened from a push brings up the home activity first, so closing it does not
        // leave the user with nothing behind.
        if ("push".equals(fromSource)) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(getActivity().getPackageName(), AppConfig.homeActivityClassName));
            startActivity(intent);
        }
        getActivity().finish();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseWebView();
        if (videoPlayer != null) {
            JZVideoPlayer.releaseAllVideos();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseWebView();
        if (videoPlayer != null) {
            JZVideoPlayer.releaseAllVideos();
        }
    }
}
