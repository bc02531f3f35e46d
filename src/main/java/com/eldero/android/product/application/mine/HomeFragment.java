/*
 * Home screen that shows channel columns as child fragments, switched by a bottom tab bar.
 * initData asks the presenter for local and remote channels, and showChannels receives each list
 * with a flag saying whether it came from the network. showChannels splits the list into tabList
 * and moreList, drops stale column fragments when network data arrives, and then either shows a
 * single column directly or rebuilds the tabs through setupTabs. Selecting a tab hides every
 * column and then creates or shows the one whose index matches the tab tag; the fifth tab holds
 * either a fifth column or opens MoreDialog with the overflow channels. The progress bar and the
 * reload text track the loading, empty and error states.
 */
package com.eldero.android.product.application.mine;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.platform.utils.image.ImageRequest;
import com.eldero.android.product.R;
import com.eldero.android.product.base.ColumnFragmentFactory;
import com.eldero.android.product.base.indexFrame.mvp.IndexFrameContract;
import com.eldero.android.product.base.indexFrame.mvp.IndexFramePresenterImpl;
import com.eldero.android.product.base.indexFrame.mvp.entity.Channel;
import com.eldero.android.product.base.search.activity.SearchInfoActivity;
import com.eldero.android.product.view.MoreDialog;
import com.eldero.android.product.view.TopToolBar;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class HomeFragment extends BaseFragment<IndexFrameContract.IndexFramePresenter>
        implements IndexFrameContract.IndexFrameView {
    @ViewInject(R.id.home_bottom_ll)
    private LinearLayout bottomLayout;
    @ViewInject(R.id.home_progressbar)
    private ProgressBar progressBar;
    @ViewInject(R.id.home_reload_tv)
    private TextView reloadText;
    @ViewInject(R.id.home_tablayout)
    private TabLayout tabLayout;
    /**
     * Column fragments for tab tags 0 to 4, created on first selection and added under the tags
     * "1" to "5"; null means not yet created, or discarded after a network reload.
     */
    private Fragment tabFragment1;
    private Fragment tabFragment2;
    private Fragment tabFragment3;
    private Fragment tabFragment4;
    private Fragment tabFragment5;
    /**
     * Channels that get their own tab, indexed by tab tag; showChannels may replace it with the
     * list it was given instead of filling it.
     */
    private List<Channel> tabList = new ArrayList();
    /**
     * Channels beyond the first four when more than five arrive; while it is non-empty, the tab
     * tagged 4 opens MoreDialog instead of a column.
     */
    private List<Channel> moreList = new ArrayList();
    @ViewInject(R.id.top_toolbar)
    private TopToolBar topToolBar;

    final void openSearch() {
        startActivity(new Intent(getActivity(), SearchInfoActivity.class));
    }

    @Override
    public int getContentViewId() {
        return R.layout.frament_home_center;
    }

    @Override
    public void initView() {
        this.topToolBar.setOnRightClickListener(HomeToolBarListener.create(this));
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every existing column is hidden first, so at most one column is visible once the
                // transaction commits.
                FragmentTransaction transaction = HomeFragment.this.getChildFragmentManager().beginTransaction();
                if (HomeFragment.this.tabFragment1 != null) {
                    transaction.hide(HomeFragment.this.tabFragment1);
                }
                if (HomeFragment.this.tabFragment2 != null) {
                    transaction.hide(HomeFragment.this.tabFragment2);
                }
                if (HomeFragment.this.tabFragment3 != null) {
                    transaction.hide(HomeFragment.this.tabFragment3);
                }
                if (HomeFragment.this.tabFragment4 != null) {
                    transaction.hide(HomeFragment.this.tabFragment4);
                }
                if (HomeFragment.this.tabFragment5 != null) {
                    transaction.hide(HomeFragment.this.tabFragment5);
                }
                // The tag is the tab position set in setupTabs, so it indexes tabList directly;
                // the more tab also carries 4.
                switch ((Integer) tab.getTag()) {
                    case 0:
                        // The first selection creates the column and adds it to the container;
                        // later selections only show the kept instance, so its state survives tab
                        // switches.
                        if (HomeFragment.this.tabFragment1 == null) {
                            HomeFragment.this.tabFragment1 = ColumnFragmentFactory.create(HomeFragment.this.tabList.get(0));
                            transaction.add(R.id.product_home_fl, HomeFragment.this.tabFragment1, "1");
                        } else {
                            transaction.show(HomeFragment.this.tabFragment1);
                        }
                        transaction.commit();
                        return;
                    case 1:
                        if (HomeFragment.this.tabFragment2 == null) {
                            HomeFragment.this.tabFragment2 = ColumnFragmentFactory.create(HomeFragment.this.tabList.get(1));
                            transaction.add(R.id.product_home_fl, HomeFragment.this.tabFragment2, "2");
                        } else {
                            transaction.show(HomeFragment.this.tabFragment2);
                        }
                        transaction.commit();
                        return;
                    case 2:
                        if (HomeFragment.this.tabFragment3 == null) {
                            HomeFragment.this.tabFragment3 = ColumnFragmentFactory.create(HomeFragment.this.tabList.get(2));
                            transaction.add(R.id.product_home_fl, HomeFragment.this.tabFragment3, "3");
                        } else {
                            transaction.show(HomeFragment.this.tabFragment3);
                        }
                        transaction.commit();
                        return;
                    case 3:
                        if (HomeFragment.this.tabFragment4 == null) {
                            HomeFragment.this.tabFragment4 = ColumnFragmentFactory.create(HomeFragment.this.tabList.get(3));
                            transaction.add(R.id.product_home_fl, HomeFragment.this.tabFragment4, "4");
                        } else {
                            transaction.show(HomeFragment.this.tabFragment4);
                        }
                        transaction.commit();
                        return;
                    case 4:
                        // Tab 4 opens the overflow dialog when there are more channels than tabs
                        if (HomeFragment.this.moreList == null || HomeFragment.this.moreList.size() <= 0) {
                            if (HomeFragment.this.tabFragment5 == null) {
                                HomeFragment.this.tabFragment5 = ColumnFragmentFactory.create(HomeFragment.this.tabList.get(4));
                                transaction.add(R.id.product_home_fl, HomeFragment.this.tabFragment5, "5");
                            } else {
                                transaction.show(HomeFragment.this.tabFragment5);
                            }
                            transaction.commit();
                            return;
                        }
                        // This path returns without committing, so the hides queued above are
                        // dropped and the current column stays visible under the dialog; the
                        // bottom bar height is handed to MoreDialog.
                        new MoreDialog(HomeFragment.this.getActivity(), HomeFragment.this.moreList, HomeFragment.this.bottomLayout.getHeight()).show();
                        return;
                    default:
                        return;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the already selected more tab produces no onTabSelected call, so the
                // dialog is reopened from here; a reselected column tab does nothing.
                if ((Integer) tab.getTag() == 4 && HomeFragment.this.moreList != null && HomeFragment.this.moreList.size() > 0) {
                    new MoreDialog(HomeFragment.this.getActivity(), HomeFragment.this.moreList, HomeFragment.this.bottomLayout.getHeight()).show();
                }
            }
        });
        this.reloadText.setOnClickListener(HomeReloadListener.create(this));
    }

    /**
     * Retries the remote request from the reload text; the spinner replaces the reload text until
     * showChannels or showError sets them again.
     */
    void onReloadClick(View view) {
        this.progressBar.setVisibility(View.VISIBLE);
        this.reloadText.setVisibility(View.GONE);
        this.presenter.requestChannels();
    }

    @Override
    public void initData() {
        // Local channels are queried before the remote request starts; showChannels tells the two
        // results apart by its fromNetwork flag.
        this.presenter.queryLocalChannels();
        this.presenter.requestChannels();
    }

    @Override
    public void showChannels(List<Channel> list, boolean fromNetwork) {
        // i is used only by the split loop further down.
        int i = 0;
        // Both lists are cleared before any branch runs, so each call rebuilds the tab state from
        // the given list alone.
        this.moreList.clear();
        this.tabList.clear();
        if (fromNetwork) {
            // Network data discards the column fragments so they are rebuilt for the new channels;
            // the removal runs only when the first column exists.
            if (this.tabFragment1 != null) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.remove(this.tabFragment1);
                for (Fragment fragment : new Fragment[]{this.tabFragment2, this.tabFragment3, this.tabFragment4, this.tabFragment5}) {
                    if (fragment != null) {
                        transaction.remove(fragment);
                    }
                }
                transaction.commit();
                this.tabFragment1 = null;
                this.tabFragment2 = this.tabFragment3 = this.tabFragment4 = this.tabFragment5 = null;
            }
            // An empty network result leaves nothing to wait for, so the reload text is offered
            // instead of the spinner.
            if (list == null || list.size() <= 0) {
                this.progressBar.setVisibility(View.GONE);
                this.reloadText.setVisibility(View.VISIBLE);
            } else {
                this.progressBar.setVisibility(View.GONE);
                this.reloadText.setVisibility(View.GONE);
            }
        } else if (list == null || list.size() <= 0) {
            // An empty local result keeps the spinner up, because the remote request started in
            // initData is still pending.
            this.progressBar.setVisibility(View.VISIBLE);
            this.reloadText.setVisibility(View.GONE);
        } else {
            this.progressBar.setVisibility(View.GONE);
            this.reloadText.setVisibility(View.GONE);
        }
        // Zero or one channel hides the tab bar. With exactly one, that column is shown without
        // tabs; with none, the method returns and leaves the container as it is.
        if (list == null || list.size() <= 1) {
            this.bottomLayout.setVisibility(View.GONE);
            if (list != null && list.size() == 1) {
                this.tabList = list;
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                // On an existing first column the hide and the later show cancel out, leaving it
                // shown; otherwise a new column is created and added.
                if (this.tabFragment1 != null) {
                    transaction.hide(this.tabFragment1);
                }
                if (this.tabFragment1 == null) {
                    this.tabFragment1 = ColumnFragmentFactory.create(this.tabList.get(0));
                    transaction.add(R.id.product_home_fl, this.tabFragment1, "1");
                } else {
                    transaction.show(this.tabFragment1);
                }
                transaction.commit();
                return;
            }
            return;
        }
        // With more than five channels, the first four get tabs and the rest go behind a "more" tab
        if (list.size() > 5) {
            // For example, with seven channels, indices 0 to 3 go to tabList and 4 to 6 to
            // moreList, giving four column tabs plus a more tab tagged 4. With two to five
            // channels, tabList takes the whole list and no more tab is built, so five channels
            // give five column tabs.
            while (i < list.size()) {
                if (i >= 4) {
                    this.moreList.add(list.get(i));
                } else {
                    this.tabList.add(list.get(i));
                }
                i++;
            }
        } else {
            this.tabList = list;
        }
        setupTabs();
    }

    /**
     * Rebuilds the tab bar from tabList and moreList and makes the bar visible; only showChannels
     * calls it, after both lists are set.
     */
    private void setupTabs() {
        this.bottomLayout.setVisibility(View.VISIBLE);
        // Old tabs are removed first so that repeated network or local results don't stack up
        // duplicate tabs.
        this.tabLayout.removeAllTabs();
        for (int i = 0; i < this.tabList.size(); i++) {
            Channel channel = this.tabList.get(i);
            View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_home_tab, this.tabLayout, false);
            ImageView imageView = (ImageView) tabView.findViewById(R.id.tab_iv);
            TextView textView = (TextView) tabView.findViewById(R.id.tab_tv);
            loadTabIcon(imageView, channel.getFirstpic());
            textView.setText(channel.getName());
            TabLayout.Tab tab = this.tabLayout.newTab();
            tab.setCustomView(tabView);
            // The position is stored as the tag that onTabSelected switches on to pick a column
            // and its tabList entry.
            tab.setTag(i);
            // Only the first tab is added as selected; TabLayout reports that selection to
            // onTabSelected, which creates or shows column 0.
            this.tabLayout.addTab(tab, i == 0);
        }
        // The more tab is added only when there is overflow; in that case tabList holds four
        // channels, so tag 4 is free for it.
        if (this.moreList != null && this.moreList.size() > 0) {
            View moreView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_home_tab, this.tabLayout, false);
            ImageView moreImage = (ImageView) moreView.findViewById(R.id.tab_iv);
            TextView moreText = (TextView) moreView.findViewById(R.id.tab_tv);
            // The bundled more icon goes through the same state tinting as the downloaded channel
            // icons, so all tabs color alike.
            tintTabIcon(ContextCompat.getDrawable(getActivity(), R.mipmap.ic_home_tab_more), moreImage);
            moreText.setText("更多");
            TabLayout.Tab moreTab = this.tabLayout.newTab();
            moreTab.setCustomView(moreView);
            moreTab.setTag(4);
            this.tabLayout.addTab(moreTab);
        }
    }

    /**
     * Loads a channel icon from its URL and, once the drawable is ready, passes it through
     * tintTabIcon before it reaches the ImageView.
     */
    private void loadTabIcon(ImageView imageView, String url) {
        new ImageRequest().setImageView(imageView).setUrl(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                HomeFragment.this.tintTabIcon(drawable, imageView);
                // Returning true tells Glide that this listener has set the image itself, so the
                // untinted drawable does not replace the tinted one.
                return true;
            }

            @Override
            public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false leaves failure handling to Glide's normal path.
                return false;
            }
        }).load();
    }

    /**
     * Makes an icon follow the tab state: the theme color when selected or pressed, and a fixed
     * color otherwise.
     */
    private void tintTabIcon(Drawable drawable, ImageView imageView) {
        int[] colors = {ContextCompat.getColor(getActivity(), R.color.app_theme_color), ContextCompat.getColor(getActivity(), R.color.app_theme_color), Color.parseColor("#A0998E")};
        // selected, pressed, default
        int[][] states = {new int[]{android.R.attr.state_selected}, new int[]{android.R.attr.state_pressed}, new int[0]};
        // The empty state array matches any state, so it has to stay last in the list as the
        // fallback entry.
        ColorStateList colorStateList = new ColorStateList(states, colors);
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The same drawable is registered for every state; only the tint list changes the color.
        stateListDrawable.addState(states[0], drawable);
        stateListDrawable.addState(states[1], drawable);
        stateListDrawable.addState(states[2], drawable);
        // A copy from the constant state is used when one exists, and mutate keeps the tint from
        // spreading to other drawables that share that state.
        Drawable newDrawable = stateListDrawable.getConstantState() == null ? stateListDrawable : stateListDrawable.getConstantState().newDrawable();
        Drawable wrapped = DrawableCompat.wrap(newDrawable).mutate();
        DrawableCompat.setTintList(wrapped, colorStateList);
        imageView.setImageDrawable(wrapped);
    }

    /**
     * Slides the tab bar out. It is skipped when the fragment is detached, or when one or no
     * channel is shown, because showChannels has already hidden the bar in that case and it must
     * stay hidden.
     */
    public void hideBottomBar() {
        if (getActivity() != null && isAdded() && this.tabList != null && this.tabList.size() > 1) {
            this.bottomLayout.setVisibility(View.GONE);
            this.bottomLayout.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.home_bottom_down));
        }
    }

    public void showBottomBar() {
        // Uses the same guard as hideBottomBar, so scrolling can't reveal a bar for a
        // single-channel layout.
        if (getActivity() != null && isAdded() && this.tabList != null && this.tabList.size() > 1) {
            this.bottomLayout.setVisibility(View.VISIBLE);
            this.bottomLayout.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.home_bottom_up));
        }
    }

    @Override
    public void showError(String message) {
        // When tabs are already shown, an error keeps them usable and only stops the spinner; with
        // no tabs, the reload text offers a retry.
        if (this.tabList == null || this.tabList.size() <= 0) {
            this.progressBar.setVisibility(View.GONE);
            this.reloadText.setVisibility(View.VISIBLE);
        } else {
            this.progressBar.setVisibility(View.GONE);
            this.reloadText.setVisibility(View.GONE);
        }
        // A toast appears only for a non-null, non-empty message.
        if (message != null && !"".equals(message)) {
            ToastUtils.show(message);
        }
    }

    @Override
    public void initPresenter() {
        this.presenter = new IndexFramePresenterImpl();
    }
}
