/*
 * Lets the user submit feedback and read earlier feedback in a paged list, through the presenter
 * defined by OpinionContract. Two text watchers check each addition to the content and contact
 * fields. They share the inputInvalid flag and the lastText snapshot, and they restore the
 * previous text when illegal characters appear. Submitting, refreshing and loading more call the
 * presenter, which answers through the View callbacks that update the list adapter and dismiss the
 * progress dialog. initView must run before initData, because initData's first refresh delivers
 * results to the adapter that initView creates.
 */
package com.eldero.android.product.application.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.KeyboardUtils;
import com.fenghj.android.utilslibrary.RegexUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.application.mvp.OpinionContract;
import com.eldero.android.product.application.mvp.OpinionItem;
import com.eldero.android.product.application.mvp.OpinionPresenter;
import com.eldero.android.product.application.adapter.OpinionListAdapter;
import com.eldero.android.product.view.TopToolBar;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class OpinionActivity extends BaseActivity<OpinionContract.Presenter> implements OpinionContract.View {

    @ViewInject(R.id.top_toolbar)
    private TopToolBar toolbar;

    @ViewInject(R.id.infolist)
    private SingleLayoutListView listView;

    private OpinionListAdapter opinionAdapter;


    @ViewInject(R.id.et_opinion)
    private EditText contentEdit;

    @ViewInject(R.id.et_contact)
    private EditText contactEdit;

    @ViewInject(R.id.tv_opinionsize)
    private TextView sizeText;

    /**
     * Created only when the window has focus at submit time, so the callbacks check it for null
     * before dismissing.
     */
    private ProgressDialog progressDialog;
    // 用户输入的非法字符变量
    private boolean inputInvalid = false;

    /**
     * Text of the field before the current edit. Both fields share it, which works because only
     * one field is edited at a time.
     */
    private String lastText;

    private TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // While a revert is in progress the flag is still true, so the restore call does not
            // overwrite the saved text with the invalid text.
            if (!inputInvalid) {
                lastText = s.toString();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //表示用户数增加了内容
            if (before == 0) {
                // When nothing was replaced, the text from the change position to the end is
                // checked, which includes the newly typed characters.
                CharSequence appendStr = s.subSequence(start, s.length());
                inputInvalid = RegexUtils.containsIllegalChars(appendStr.toString());
            } else {
                // Deletions and replacements, including the restore done by setText, clear the
                // flag, so the restore does not trigger itself again.
                inputInvalid = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (inputInvalid) {
                // Calling setText here re-enters this watcher. The flag is still true in
                // beforeTextChanged, and is cleared in onTextChanged because the whole old text is
                // being replaced.
                contentEdit.setText(lastText);
                // Puts the cursor at the end of the restored text.
                contentEdit.setSelection(lastText.length());
                contentEdit.invalidate();
                ToastUtils.show(R.string.opinion_content_input_error);
            } else {
                    int strLength = s.length();
                    // Shows how many characters remain out of 140, e.g. 100 typed shows 40. Above
                    // 140 the label keeps its last value.
                    if (strLength <= 140) {
                        sizeText.setText("" + (140 - strLength) + "");
                        sizeText.setTextColor(Color.BLACK);
                    }
            }
        }
    };
    /**
     * Same revert logic as contentWatcher, but for the contact field and without the character
     * counter.
     */
    private TextWatcher contactWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (!inputInvalid) {
                lastText = s.toString();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //表示用户数增加了内容
            if (before == 0) {
                CharSequence appendStr = s.subSequence(start, s.length());
                inputInvalid = RegexUtils.containsIllegalChars(appendStr.toString());
            } else {
                inputInvalid = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (inputInvalid) {
                contactEdit.setText(lastText);
                contactEdit.setSelection(lastText.length());
                contactEdit.invalidate();
                ToastUtils.show(R.string.opinion_contact_input_error);
            }

        }
    };

    /**
     * Content is required. Contact is optional, but if it is filled in it must be a mobile number
     * or an email address. Both values are trimmed, so input made only of spaces counts as empty.
     */
    private void submitOpinion() {
        String content = contentEdit.getText().toString().trim();
        String contact = contactEdit.getText().toString().trim();
        if ("".equals(content)) {
            ToastUtils.show(R.string.opinion_contont_error);
        } else if (!"".equals(contact)) {
            if (!(RegexUtils.isMobile(contact) || RegexUtils.isEmail(contact))) {
                ToastUtils.show(R.string.opinion_contact_error);
            } else {
                KeyboardUtils.hideSoftInput(this);
                // The dialog is shown only if the window has focus, but the request is sent either
                // way.
                if (this.hasWindowFocus()) {
                    progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait_opinion));
                    progressDialog.setCanceledOnTouchOutside(true);
                }
                presenter.submitOpinion(content, contact);
            }
        } else {
            KeyboardUtils.hideSoftInput(this);
            if (this.hasWindowFocus()) {
                progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait_opinion));
                progressDialog.setCanceledOnTouchOutside(true);
            }
            presenter.submitOpinion(content, contact);
        }
    }

    /**
     * Bound to pull-to-refresh. The presenter answers with showRefreshList or onRefreshFailed.
     */
    void refreshOpinions() {
        presenter.requestRefresh();
    }

    /**
     * Uses the time of the last loaded item as the paging cursor. With an empty list there is no
     * cursor, so the load-more indicator is simply stopped.
     */
    void loadMore() {
        if (opinionAdapter.getItems().size() > 0) {
            presenter.requestMore(opinionAdapter.getItems().get(opinionAdapter.getCount() - 1).getTime());
        } else {
            listView.onLoadMoreComplete();
        }
    }

    void onSubmitClick() {
        submitOpinion();
    }

    @Override
    public void onSubmitSuccess(String info) {
        // Clearing the fields also runs both watchers. These are deletions, so no error toast
        // appears.
        contentEdit.setText("");
        contactEdit.setText("");
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ToastUtils.show(info);
        //刷新一下列表
        presenter.requestRefresh();
    }

    @Override
    public void showRefreshList(List<OpinionItem> items) {
        listView.onRefreshComplete();
        // Replaces the whole list, unlike showMoreList, which appends.
        opinionAdapter.setItems(items);
    }

    @Override
    public void onSubmitFailed(String error) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ToastUtils.show(error);
    }

    @Override
    public void showMoreList(List<OpinionItem> items) {
        // Clears a failure mark that onLoadMoreFailed may have set.
        listView.setLoadFailed(false);
        listView.onLoadMoreComplete();
        opinionAdapter.addItems(items);
    }

    @Override
    public void initPresenter() {
        presenter = new OpinionPresenter();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.product_opinion;
    }

    @Override
    protected void initView() {
        toolbar.setOnLeftClickListener(() -> onBackPressed());
        toolbar.setOnRightClickListener(() -> onSubmitClick());
        contentEdit.addTextChangedListener(contentWatcher);
        contactEdit.addTextChangedListener(contactWatcher);
        listView.setCanLoadMore(true);
        // Together with setCanLoadMore, this lets the list ask for the next page by itself through
        // the onLoad listener below.
        listView.setAutoLoadMore(true);
        listView.setCanRefresh(true);
        listView.setOnLoadListener(()-> loadMore());

        listView.setOnRefreshListener(() -> refreshOpinions());
        opinionAdapter = new OpinionListAdapter(this);
        listView.setAdapter(opinionAdapter);
    }

    @Override
    protected void initData() {
        //加载数据第一页
        presenter.requestRefresh();
    }

    @Override
    public void onRefreshFailed() {
        listView.onRefreshComplete();
    }

    @Override
    public void onLoadMoreFailed() {
        // Marks the failure on the list before stopping the load indicator. showMoreList clears it
        // on the next success.
        listView.setLoadFailed(true);
        listView.onLoadMoreComplete();
    }
}
