package com.eldero.android.product.base.article.view;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldero.android.product.R;
import com.eldero.android.product.base.article.ArticleJsBridge;

/**
 * 用于详情页WebView中,拦截特殊链接
 */
class ArticleWebViewClient extends WebViewClient {
    /**
     * Supplies the WebView, the font params, the activity and startActivity.
     */
    final ArticleFragment fragment;

    ArticleWebViewClient(ArticleFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 选择从其他应用打开该Url
     */
    final void openUrlInBrowser(String uriString, DialogInterface dialog, int which) {
        // Dismissed first so the dialog closes even when no app can open the link.
        dialog.dismiss();
        Uri uri = Uri.parse(uriString);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            fragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            //没有能打开该链接的应用，不处理
        }
    }

    /**
     * 关闭dialog
     */
    static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Calls the page's own doZoom with the current pair, for example "javascript:doZoom('a',
        // 'b')".
        fragment.webView.loadUrl("javascript:doZoom('" + fragment.fontSizeParam + "', '" + fragment.fontSizeParamAlt + "')");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        //判断Url是否是图片点击浏览图片Url
        if (url.startsWith("js://")) {
            Uri uri = Uri.parse(url);
            ArticleJsBridge articleJs = new ArticleJsBridge(fragment.getActivity());
            // arg1 holds the images, arg2 the current image and arg3 the title and description.
            // All three must be present, because openImageBrowser splits them without a null
            // check.
            articleJs.openImageBrowser(uri.getQueryParameter("arg1"), uri.getQueryParameter("arg2"), uri.getQueryParameter("arg3"));
            //判断Url是否是附件Url
        } else if (url.endsWith(".xls") || url.endsWith(".doc") || url.endsWith(".ppt") || url.endsWith(".pdf") ||
                url.endsWith(".xlsx") || url.endsWith(".docx") || url.endsWith(".pptx") || url.endsWith(".rar") ||
                url.endsWith(".zip")) {
            //弹出选择是否需要进行下载
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            builder.setMessage(R.string.article_is_download)
                    .setPositiveButton(R.string.sure, (dialog, which) -> openUrlInBrowser(url, dialog, which))
                    .setNegativeButton(R.string.cancle, ArticleWebViewClient::dismissDialog).show();
        } else if (url.endsWith("jpg") || url.endsWith("png")) {
            //不处理
        } else {
            //如果不是图片或附件，使用应用外打开
            Uri uri = Uri.parse(url);
            // If no app handles the intent, it is ignored and the page stays as it was.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                fragment.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                //没有能打开该链接的应用，不处理
            }
        }
        // Returning true in every branch means the WebView never navigates away itself, including
        // for the ignored image links.
        return true;
    }
}
