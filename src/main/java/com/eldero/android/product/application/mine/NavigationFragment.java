/*
 * Settings panel that shows the cache size and offers actions to clear the cache, open the about
 * and help screens, and check for updates. initData asks the presenter for the cache size;
 * showCacheSize displays it and closes any progress dialog opened by the clear action. The
 * fragment itself is the click listener for all four views and dispatches on view id in onClick.
 */
package com.eldero.android.product.application.mine;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.StringUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.AboutUsActivity;
import com.eldero.android.product.application.activity.HelpGuideActivity;
import com.eldero.android.product.application.mvp.NavigationContract;
import com.eldero.android.product.application.mvp.NavigationPresenterImpl;
import com.eldero.android.product.base.update.UpdateChecker;

import org.xutils.view.annotation.ViewInject;

public class NavigationFragment extends BaseFragment<NavigationContract.NavigationPresenter>
        implements View.OnClickListener, NavigationContract.NavigationView {
    @ViewInject(R.id.cache_size_tv)
    private TextView cacheSizeText;
    @ViewInject(R.id.clear_cache_rl)
    private RelativeLayout clearCacheLayout;
    @ViewInject(R.id.navigation_aboutus)
    private TextView aboutUsText;
    @ViewInject(R.id.navigation_guide)
    private TextView guideText;
    /**
     * Dialog shown while the cache is cleared; it stays null if the activity had no window focus
     * when clearing began.
     */
    private ProgressDialog progressDialog;
    @ViewInject(R.id.navigation_updata)
    private TextView updateText;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_navigation;
    }

    @Override
    public void initView() {
        this.clearCacheLayout.setOnClickListener(this);
        this.aboutUsText.setOnClickListener(this);
        this.guideText.setOnClickListener(this);
        this.updateText.setOnClickListener(this);
    }

    @Override
    public void initData() {
        this.presenter.getCacheSize();
    }

    @Override
    public void showCacheSize(String size) {
        // The null check is needed because the dialog is created only on the clear path, and only
        // when the window has focus.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        this.cacheSizeText.setText(size);
    }

    @Override
    public void initPresenter() {
        this.presenter = new NavigationPresenterImpl();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_cache_rl:
                // An empty size text counts as nothing to clear: the success toast appears without
                // calling the presenter.
                if (StringUtils.isEmpty(this.cacheSizeText.getText().toString())) {
                    ToastUtils.show(R.string.navigation_clearcache_success);
                    return;
                }
                // A dialog is shown only when the activity exists and has window focus; the
                // clearing goes ahead either way.
                if (getActivity() != null && getActivity().hasWindowFocus()) {
                    this.progressDialog = new ProgressDialog(getActivity());
                    this.progressDialog.setMessage(getString(R.string.navigation_clearcache_loading));
                    this.progressDialog.show();
                }
                this.presenter.clearCache();
                return;
            case R.id.navigation_aboutus:
                AboutUsActivity.start(getActivity());
                return;
            case R.id.navigation_guide:
                HelpGuideActivity.start(getActivity());
                return;
            case R.id.navigation_updata:
                // waitDialog may stay null, and it is passed to UpdateChecker as is, together with
                // the fixed string "about".
                ProgressDialog waitDialog = null;
                if (getActivity() != null && getActivity().hasWindowFocus()) {
                    waitDialog = new ProgressDialog(getActivity());
                    waitDialog.setMessage(getString(R.string.please_wait));
                    waitDialog.show();
                }
                UpdateChecker.getInstance().checkUpdate("about", getActivity(), waitDialog);
                return;
            default:
                return;
        }
    }
}
