/*
 * Shows one resource's comments in a list that supports pull-to-refresh and automatic load-more,
 * and lets the user praise a comment or post a new one through a dialog. initData reads three
 * intent extras into fields, and these are passed on each load, page and submit call to the
 * presenter. The presenter answers through the view-contract callbacks, which fill the adapter and
 * reset the list's refresh header, load-more footer, spinner and empty view. Load-more pages by
 * the id of the last comment shown, so it relies on the adapter's current list. A praise result
 * comes back as a row position, and a submit result comes back as a reload flag.
 */
package com.eldero.android.product.base.comment.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.base.comment.adapter.CommentAdapter;
import com.eldero.android.product.base.comment.mvp.CommentContract;
import com.eldero.android.product.base.comment.mvp.CommentPresenter;
import com.eldero.android.product.base.comment.mvp.CommentResult;
import com.eldero.android.product.view.CommentDialog;
import com.eldero.android.product.view.TopToolBar;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class CommentActivity extends BaseActivity<CommentContract.CommentPresenterContract>
        implements CommentContract.CommentViewContract{

    @ViewInject(R.id.top_toolbar)
    private TopToolBar toolbar;
    @ViewInject(R.id.comment_list)
    private SingleLayoutListView listView;
    @ViewInject(R.id.comment_progressbar)
    private ProgressBar progressBar;
    @ViewInject(R.id.comment_nodata)
    private View noDataView;

    private CommentDialog dialog;
    private CommentAdapter adapter;
    private String titleId = "";//评论标题
    private String resourceId = "";//信息id
    private String cType = "";//评论所属类别

    /**
     * The extra keys must match the ones initData reads. siteId ends up in titleId and infoId ends
     * up in resourceId.
     */
    public static void start(Activity activity, String siteId, String infoId, String type) {
        Intent intent = new Intent();
        intent.putExtra("TITLE_ID", siteId);
        intent.putExtra("RESOURCE_ID", infoId);
        intent.putExtra("CTYPE", type);
        intent.setClass(activity, CommentActivity.class);
        activity.startActivity(intent);
    }

    /**
     * A comment the user has already praised only gets a toast. Otherwise the presenter is called
     * with fixed "" and 3 arguments, and the position comes back through showPraiseCount so the
     * adapter can update that row.
     */
    private void doParise(String commentId, int position, boolean parised) {
        if (parised) {
            ToastUtils.show(R.string.parise_already);
        } else {
            presenter.praise(commentId, "", 3, position);
        }
    }

    /**
     * Emptiness is checked twice. The first test catches "" before trimming. The second catches
     * whitespace-only input such as "   ", which trims to "" and shows a different toast.
     */
    private void sendComment(String comment) {
        if (!"".equals(comment)) {
            comment = comment.trim();
            if (!"".equals(comment)) {
                presenter.submitComment(titleId, resourceId, comment,"", cType);
            } else {
                ToastUtils.show(R.string.comment_toast_two);
            }
        } else {
            ToastUtils.show(R.string.comment_toast_one);
        }
    }
    //加载更多评论
    final void loadMore() {
        // An empty list has no last id to page from, so the footer is simply closed. getCount
        // equals comments.size(), so index getCount()-1 is the last row.
        if (adapter.getComments().size() > 0) {
            String commentId = adapter.getComments().get(adapter.getCount()- 1).getCommentId();
            presenter.reloadComments(titleId, resourceId, commentId, cType);
        } else {
            listView.onLoadMoreComplete();
        }
    }

    @Override
    public void showPraiseCount(int position) {
        adapter.addParise(position);
    }

    @Override
    public void showCommentError(String error) {
        progressBar.setVisibility(View.GONE);
        // This is also the normal end-of-load path. showComments calls it with "", so no toast
        // appears, but the spinner, refresh header and empty view are still updated.
        listView.onRefreshComplete();
        if (error != null && !"".equals(error)) {
            ToastUtils.show(error);
        }
        progressBar.setVisibility(View.GONE);
        // The empty view depends on what the adapter already holds. A failed refresh therefore
        // leaves earlier rows visible and keeps the empty view hidden.
        if(adapter.getComments().size() > 0) {
            noDataView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    // 发表评论后的提示框
    @Override
    public void showSubmitResult(String result, boolean reload) {
        // The dialog field is null until writeOnClick has run at least once.
        if (dialog != null) {
            dialog.dismiss();
        }
        ToastUtils.show(result);
        // Reloading the first page makes the newly posted comment show up.
        if (reload) {
            presenter.loadComments(titleId, resourceId, cType);
        }
    }

    @Override
    public void showComments(List<CommentResult.CommentItem> comments) {
        // This replaces the adapter's list rather than appending to it.
        adapter.setComments(comments);
        showCommentError("");
    }

    @Override
    public void showLoadMoreError(String error) {
        // Marks the footer as failed; appendComments clears the flag on the next successful page.
        listView.setLoadFailed(true);
        listView.onLoadMoreComplete();
    }

    @Override
    public void appendComments(List<CommentResult.CommentItem> comments) {
        listView.setLoadFailed(false);
        listView.onLoadMoreComplete();
        adapter.addComments(comments);
    }

    @Override
    public void showError(String error) {
        if (dialog != null) {
            dialog.dismiss();
        }
        ToastUtils.show(error);
    }

    //获取最新评论
    final void refresh() {
        presenter.loadComments(titleId, resourceId, cType);
    }

    @Override
    public void createPresenter() {
        // The presenter field comes from BaseActivity and serves every load, praise and submit
        // call here.
        presenter = new CommentPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.comment_infolist;
    }

    @Override
    protected void initViews() {
        // Turns on pull-to-refresh and automatic load-more. The two listeners below route these to
        // refresh and loadMore.
        listView.setCanLoadMore(true);
        listView.setAutoLoadMore(true);
        listView.setCanRefresh(true);
        adapter = new CommentAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        listView.setOnLoadListener(new SingleLayoutListView.OnLoadListener() {
            @Override
            public void onLoad() {
                loadMore();
            }
        });
        adapter.setPariseListener(new CommentAdapter.PariseListener() {
            @Override
            public void onParise(String commentId, int posstion, boolean flag) {
                doParise(commentId, posstion, flag);
            }
        });
        toolbar.setOnLeftClickListener(new TopToolBar.OnToolBarClickListener() {
            @Override
            public void onClick() {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initData() {
        // getStringExtra returns null for a missing key, which replaces the "" defaults. With no
        // intent at all, the defaults stay.
        Intent intent = getIntent();
        if (intent != null) {
            this.titleId = intent.getStringExtra("TITLE_ID");
            this.resourceId = intent.getStringExtra("RESOURCE_ID");
            this.cType = intent.getStringExtra("CTYPE");
        }
        presenter.loadComments(titleId, resourceId, cType);
    }

    /**
     * A new dialog is built on each click and kept in the field, so showSubmitResult and showError
     * can dismiss it.
     */
    public void writeOnClick(View view) {
        dialog = new CommentDialog(this);
        dialog.show();
        dialog.setOnSubmitListener(new CommentDialog.CommentSubmitListener() {
            @Override
            public void onSubmit(String comment) {
                sendComment(comment);
            }
        });
    }
}
