/*
 * Shows one downloaded article offline in a WebView. initView reads the passed OfflineDetail and
 * category id, parses the stored json.txt for that article into an OfflineTaskInfo, then asks an
 * ArticleRenderer to produce the page. The renderer replies through the Handler, whose message 101
 * carries HTML that loadHtml rewrites with the saved font size and loads against a file base URL
 * under the download folder. A dialog changes the font size, stores it under "font_pos" and
 * applies it live through the page's doZoom script. Office, PDF and MP4 links open in outside
 * apps, and leaving returns the entity with result code 33.
 */
package com.eldero.android.product.base.offlineDownLoad.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenghj.android.utilslibrary.SPUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.base.offlineDownLoad.control.FileHelper;
import com.eldero.android.product.base.offlineDownLoad.control.FileIntents;
import com.eldero.android.product.base.offlineDownLoad.control.ImageBrowserBridge;
import com.eldero.android.product.base.offlineDownLoad.model.OfflineDetail;
import com.eldero.android.product.base.offlineDownLoad.model.OfflineTaskInfo;
import com.eldero.android.product.base.offlineDownLoad.control.service.ArticleRenderer;
import com.eldero.android.product.config.AppConfig;

import java.io.File;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class OfflineSingleContent extends BaseActivity {
    @ViewInject(R.id.content_back)
    private Button backButton;
    @ViewInject(R.id.content_share)
    private Button shareButton;
    @ViewInject(R.id.font_set)
    private Button fontButton;
    @ViewInject(R.id.content_oritext)
    private Button originalButton;
    @ViewInject(R.id.content_collect)
    private Button collectButton;
    @ViewInject(R.id.content_progressbarloading)
    private ProgressBar loadingBar;
    @ViewInject(R.id.content_webview)
    private WebView webView;
    /**
     * xml中的无数据提示
     */
    @ViewInject(R.id.content_nodata)
    private LinearLayout noDataLayout;
    /**
     * Side sizes are scaled from the screen in initScreenSize against a 720 by 1280 reference.
     */
    private int sideWidth;
    private int sideHeight;
    private ImageBrowserBridge jsBridge;
    /**
     * CSS font size written into the HTML and passed to doZoom; it is set from the stored
     * "font_pos" index.
     */
    private String fontSize = "";
    /**
     * Last HTML received from the renderer.
     */
    private String pageHtml = "";
    private boolean collected = false;
    private int fontPos = 0;
    /**
     * Index picked in the font dialog but not yet confirmed; it is copied to fontPos only on the
     * positive button.
     */
    private int selectedFontPos;
    protected OfflineDetail listEntity = new OfflineDetail();
    private Handler handler;
    private ArticleRenderer loader;
    private ArticleRenderer jsonParser;
    private OfflineTaskInfo contentInfo;
    private boolean loaded = false;
    private OfflineWebview.WebPageClient pageClient;

    @Override
    protected int getContentViewId() {
        return R.layout.offline_single_content;
    }

    @Override
    public void initView() {
        // Order matters: initData must fill listEntity and contentInfo before loadData passes them
        // to the renderer, and initLayout must set up the WebView before any HTML arrives.
        initData();
        initLayout();
        initHandler();
        // The renderer gets the handler made just above, so its replies reach handleMessage on the
        // main thread.
        loader = new ArticleRenderer(this, handler);
        loadFontSize();
        // Uses the checked drawable when the article is collected, otherwise the normal clickable
        // button.
        if (collected == true) {
            collectButton
                    .setBackgroundResource(R.drawable.article_collectbtn_checked);
        } else {
            collectButton.setClickable(true);
            collectButton.setBackgroundResource(R.drawable.article_collectbtn);
        }

        backButton.setOnClickListener(backClickListener);
        loadData();
    }

    protected void afterInit() {
    }

    @SuppressLint("HandlerLeak")
    public void initHandler() {
        // The Handler is created on the UI thread, so results posted by the renderer are applied
        // to views there.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Any reply ends loading, so the spinner is hidden before the message type is
                // checked.
                loadingBar.setVisibility(View.GONE);
                // Message 101 carries the rendered HTML string in obj; the load error code
                // switches to the no-data layout instead.
                if(msg.what == 101){
                    pageHtml = (String)msg.obj;
                    loadHtml(pageHtml);
                }else if(msg.what == AppConfig.loadErrorCode){
                    webView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    private void loadHtml(String html) {
        // Clears the previous page before a new one is drawn.
        webView.clearView();
        // The literal "outime", null and empty are all treated as no content and show the no-data
        // layout.
        if (!"outime".equals(html) && html != null && !"".equals(html)) {
            // Toolbar actions are enabled only once real content exists.
            shareButton.setEnabled(true);
            originalButton.setEnabled(true);
            collectButton.setEnabled(true);
            fontButton.setEnabled(true);
            // Marks the entity read; the back handlers return it to the caller with this flag.
            listEntity.setRead(true);
            // replaceAll treats the pattern as a regex; every "size: " plus the subtitle size in
            // the HTML becomes the chosen size, so with the default position 1 the text is
            // unchanged.
            String newHtml = html.replaceAll("size: "
                    + AppConfig.fontSizeSubtitle, "size: " + fontSize);
            // The file base URL points at this article's folder in the download directory, so
            // relative image and attachment links in the HTML resolve to local files.
            webView.loadDataWithBaseURL("file://" + AppConfig.downloadDir + "/"
                    + "res" + listEntity.getResourceId() + "/" + listEntity.getResourceId() + "/" + "info" + listEntity.getTitleId() + "/", newHtml,
                    "text/html", "utf-8", "");
        }else{
            webView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void loadData() {
        loadingBar.setVisibility(View.VISIBLE);
        // The result comes back later as a Handler message, not from this call.
        loader.sendContent(listEntity,contentInfo);
    }

    private void loadFontSize() {
        // Positions 0, 1 and 2 map to the title, subtitle and body sizes; a missing key yields 1
        // (subtitle), and any other stored value leaves fontSize as it was.
        switch (SPUtils.getInstance()
                .getInt("font_pos", 1)) {
            case 0:
                fontSize = AppConfig.fontSizeTitle;
                break;
            case 1:
                fontSize = AppConfig.fontSizeSubtitle;
                break;
            case 2:
                fontSize = AppConfig.fontSizeBody;
                break;
        }
    }

    public void initData() {
        try {
            // Starts with an empty OfflineTaskInfo so the field is non-null even if the file is
            // missing or parsing throws.
            contentInfo = new OfflineTaskInfo();
            jsonParser = new ArticleRenderer(this, handler);
            String content = "";
            listEntity = (OfflineDetail) getIntent().getSerializableExtra("listEntity");
            cateId = (String) getIntent().getSerializableExtra("cateid");
            // Article data is read from res<cateId>/<cateId>/info<titleId>/json.txt under the
            // download directory, with the ids taken from the intent extras.
            content = FileHelper.readFile(AppConfig.downloadDir + "res" + cateId+"/"+ cateId + "/" + "info"+listEntity.getTitleId()+"/" + "json.txt");
            // Only non-empty content is parsed; otherwise contentInfo stays the empty object.
            if (content != null && !"".equals(content)) {
                contentInfo = jsonParser
                        .parseArticleJson(content);
                loaded = true;
            }else {
                loaded = true;
            }
            loadFontSize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String cateId;

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Result code 33 with "result" = "readok" and the updated entity lets the opener
            // refresh its list state.
            Intent intent = new Intent();
            intent.putExtra("result", "readok");
            intent.putExtra("listEntity", listEntity);
            setResult(33, intent);
            finish();
        }
    };

    @Event(value = R.id.font_set)
    private void font_setClick(View view) {
        // The dialog opens on the saved position, which defaults to 1.
        fontPos = SPUtils.getInstance()
                .getInt("font_pos", 1);
        selectedFontPos = fontPos;
        new AlertDialog.Builder(this)
                .setSingleChoiceItems(R.array.article_fontsize, fontPos,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Each pick updates fontSize at once; the position is saved only
                                // when the positive button is pressed.
                                selectedFontPos = which;
                                switch (which) {
                                    case 0:
                                        fontSize = AppConfig.fontSizeTitle;
                                        break;
                                    case 1:
                                        fontSize = AppConfig.fontSizeSubtitle;
                                        break;
                                    case 2:
                                        fontSize = AppConfig.fontSizeBody;
                                        break;
                                }
                            }
                        })
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fontPos = selectedFontPos;
                        SPUtils.getInstance().put("font_pos",
                                fontPos);
                        // Applies the new size to the loaded page through its doZoom script
                        // function without reloading.
                        webView.loadUrl("javascript:doZoom('" + fontSize + "')");
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    public void showEmptyView() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back returns the same result as the back button; returning false after finish
        // stops further handling here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("result", "readok");
            intent.putExtra("listEntity", listEntity);
            setResult(33, intent);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initScreenSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        // Integer scaling from a 720x1280 design: a 1080x1920 screen gives 80*1080/720 = 120 and
        // 150*1920/1280 = 225, and fractions are dropped.
        sideWidth = (80 * displayMetrics.widthPixels) / 720;
        sideHeight = (150 * screenHeight) / 1280;
    }

    private void initLayout() {
        initScreenSize();
        initWebView();
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi", "AddJavascriptInterface"})
    private void initWebView() {
        jsBridge = new ImageBrowserBridge(this);
        // Removes these built-in script interfaces so page script cannot reach them; only the
        // "methods" bridge added below stays.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // Color 0 is fully transparent, so the layout behind the WebView shows through.
        webView.setBackgroundColor(0);
        webView.setWebViewClient(pageClient);
        webView.setVerticalScrollBarEnabled(false);
        webView.setLongClickable(true);
        webView.addJavascriptInterface(jsBridge, "methods");
        WebSettings settings = webView.getSettings();
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Network images are held back until onPageFinished clears the block, so the text shows
        // first.
        settings.setBlockNetworkImage(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSavePassword(false);
        webView.setWebChromeClient(new WebChromeClient());
        // This client replaces the one set earlier in this method, so its two callbacks are the
        // ones in effect.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.getSettings().setBlockNetworkImage(false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    final String url) {
                String fileUrl=url.replace("file:///","/");
                final File file = new File(fileUrl);
                Intent intent = new Intent();

                // Suffix tests are case-sensitive, so ".PDF" falls through to the final toast.
                if (url.endsWith(".xls") || url.endsWith(".xlsx")) {

                    try {
                        intent = FileIntents.getExcelFileIntent(file);
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(OfflineSingleContent.this, "您的手机未安装相关软件，无法预览!", Toast.LENGTH_SHORT)
                                .show();
                    }

                } else if (url.endsWith(".doc") || url.endsWith(".docx")) {
                    try {
                        intent = FileIntents.getWordFileIntent(file);
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(OfflineSingleContent.this, "您的手机未安装相关软件，无法预览!", Toast.LENGTH_SHORT)
                                .show();
                    }

                } else if (url.endsWith(".ppt") || url.endsWith(".pptx")) {
                    try {
                        intent = FileIntents.getPptFileIntent(file);
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(OfflineSingleContent.this, "您的手机未安装相关软件，无法预览!", Toast.LENGTH_SHORT)
                                .show();
                    }

                } else if (url.endsWith(".pdf")) {
                    try {
                        intent = FileIntents.getPdfFileIntent(file);
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(OfflineSingleContent.this, "您的手机未安装相关软件，无法预览!", Toast.LENGTH_SHORT)
                                .show();
                    }

                }
                else if (url.endsWith(".mp4")) {
                    try {
                        intent = FileIntents.getVideoFileIntent(file);
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(OfflineSingleContent.this, "您的手机未安装相关软件，无法预览!", Toast.LENGTH_SHORT)
                                .show();
                    }

                }else {
                    Toast.makeText(OfflineSingleContent.this, "您的手机未安装相关软件，无法预览!", Toast.LENGTH_SHORT).show();
                }



                // Always true, so the WebView never navigates away from the article itself; every
                // link goes through the branches above.
                return true;
            }
        });
    }
}
