/*
 * Shows a channel's columns as ViewPager pages under a TabLayout, and can slide a
 * ColumnManageFragment over them to add, hide and reorder columns. showResources turns each
 * Resource into a page through ColumnFragmentFactory and titles it with the resource name. The
 * drop toggle opens or closes the manage panel, the edit toggle switches that panel's edit mode,
 * and ManageCallback events are replayed on the pager adapter so the pages follow the grid's
 * order. The hosting activity must implement TabHostCallback; it hears when the panel opens or
 * closes and receives this fragment in onStart.
 */
package com.eldero.android.product.base.column.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.product.R;
import com.eldero.android.product.base.ColumnFragmentFactory;
import com.eldero.android.product.base.column.adapter.ColumnPagerAdapter;
import com.eldero.android.product.base.column.mvp.ColumnContract.ColumnPresenter;
import com.eldero.android.product.base.column.mvp.ColumnContract.ColumnView;
import com.eldero.android.product.base.column.mvp.ColumnData.Resource;
import com.eldero.android.product.base.column.mvp.ColumnPresenterImpl;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class ColumnTabFragment extends BaseFragment<ColumnPresenter> implements ColumnView {

    @ViewInject(R.id.column_tl)
    TabLayout tabLayout;
    @ViewInject(R.id.column_vp)
    ViewPager viewPager;
    @ViewInject(R.id.column_line)
    View line;
    @ViewInject(R.id.column_drop_tb)
    ToggleButton dropToggle;
    @ViewInject(R.id.column_edit_tb)
    ToggleButton editToggle;
    @ViewInject(R.id.column_description_tv)
    TextView descriptionText;

    /**
     * Created in showResources and then changed in place by the ManageCallback handlers.
     */
    private ColumnPagerAdapter pagerAdapter;
    /**
     * A new instance is made each time the panel opens.
     */
    private ColumnManageFragment manageFragment;

    private TabHostCallback host;
    private String channelId;
    /**
     * Controls the drop toggle, its divider line and the "1" argument sent to the presenter.
     */
    private boolean haveMore;

    /**
     * Builds the fragment without the manage toggle.
     */
    public static ColumnTabFragment newInstanceDefault(String channelId) {
        return newInstance(channelId, false);
    }

    public static ColumnTabFragment newInstance(String channelId, boolean haveMore) {
        Bundle args = new Bundle();

        args.putString("CHANNEL_ID", channelId);
        args.putBoolean("HAVE_MORE", haveMore);

        ColumnTabFragment fragment = new ColumnTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initPresenter() {
        presenter = new ColumnPresenterImpl();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.column_scorll_fragment;
    }

    @Override
    protected void initView() {
        Bundle args = getArguments();
        if (null != args) {
            channelId = args.getString("CHANNEL_ID", "");
            // A missing key defaults to true here, while newInstanceDefault writes false
            // explicitly.
            haveMore = args.getBoolean("HAVE_MORE", true);
        }
        dropToggle.setVisibility(haveMore ? View.VISIBLE : View.GONE);
        line.setVisibility(haveMore ? View.VISIBLE : View.GONE);

        dropToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onDropChanged(buttonView, isChecked);
            }
        });

        editToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onEditChanged(buttonView, isChecked);
            }
        });

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(TabLayout.Tab tab) {
                // The casts assume the tab strip is the TabLayout's first child, each tab is a
                // LinearLayout and its second child is the title TextView; the selected title
                // takes the theme colour.
                TextView view = (TextView) ((LinearLayout) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(tab.getPosition())).getChildAt(1);
                view.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_theme_color));
            }

            @Override public void onTabUnselected(TabLayout.Tab tab) {
                TextView view = (TextView) ((LinearLayout) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(tab.getPosition())).getChildAt(1);
                // An unselected tab's title returns to the list title colour.
                view.setTextColor(ContextCompat.getColor(getActivity(), R.color.list_title_color));
            }

            @Override public void onTabReselected(TabLayout.Tab tab) { }
        });
    }





    @Override
    protected void initData() {
        // Example: haveMore true sends "1" as the second argument, false sends an empty string.
        presenter.loadResources(channelId, haveMore ? "1" : "");
        presenter.refreshResources(channelId, haveMore ? "1" : "");

    }





    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The context is the hosting activity; one that does not implement TabHostCallback
            // fails here, at attach time.
            host = (TabHostCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void showResources(List<Resource> list) {
        // Pages and titles are built in the same loop, so index i of one always matches index i of
        // the other.
        List<Fragment> fragments = new ArrayList<>();//fragment
        List<String> titles = new ArrayList<>();
        for (Resource resource : list) {
            Fragment columnFragment = ColumnFragmentFactory.create(resource);
            titles.add(resource.getResourceName());
            fragments.add(columnFragment);
        }
        // The adapter uses the child fragment manager, which needs the fragment attached; an
        // answer that arrives when it is not added builds pages but shows nothing.
        if (isAdded()) {
            pagerAdapter = new ColumnPagerAdapter(getChildFragmentManager(), getActivity(), fragments, titles);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            // setupWithViewPager recreates the tabs, so the custom tab views must be set again
            // after it.
            updateTabTitles();

        }
    }

    /**
     * Returns true only when the panel was open; unchecking the toggle closes it through
     * onDropChanged.
     */
    public boolean closeDrop() {
        if (dropToggle.isChecked()) {
            dropToggle.setChecked(false);
            return true;
        }
        return false;
    }

    @Override
    public void showSubResources(List<Resource> list) {

    }

    private void onEditChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            descriptionText.setText(getString(R.string.column_drag_sorting));
            // manageFragment is created when the drop toggle opens the panel, the only time the
            // edit toggle is visible.
            manageFragment.startEdit();
        } else {
            descriptionText.setText(getString(R.string.column_switch_text));
            manageFragment.stopEdit();
        }
    }

    private void onDropChanged(CompoundButton buttonView, boolean isChecked) {
        showManage(isChecked);
    }

    public void showManage(boolean isShow) {
        // If edit mode was on, unchecking it here runs onEditChanged, resetting the description
        // text and the grid's edit state before the panel changes.
        editToggle.setChecked(false);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The first animation plays when the panel enters and the second when it is removed.
        transaction.setCustomAnimations(R.anim.fragment_up, R.anim.fragment_down);
        if (isShow) {
            if (null != host) {
                host.onManageOpened();
            }
            showEditMode();
            manageFragment = ColumnManageFragment.newInstance(channelId);
            transaction.replace(R.id.column_add_fl, manageFragment);
            manageFragment.setManageCallback(new ColumnManageFragment.ManageCallback() {
                @Override
                public void onChannelRemoved(int position) {
                    pagerAdapter.removePage(position);
                    updateTabTitles();
                    // After a removal or a move the pager jumps back to the first page.
                    viewPager.setCurrentItem(0);
                }

                @Override
                public void onChannelMoved(int fromPosition, int toPosition) {
                    pagerAdapter.moveItem(fromPosition, toPosition);
                    updateTabTitles();
                    viewPager.setCurrentItem(0);
                }

                @Override
                public void onChannelAdded(Resource resource) {
                    Fragment columnFragment = ColumnFragmentFactory.create(resource);
                    // The new page is appended at the end, matching the grid, where the added item
                    // also goes last.
                    pagerAdapter.addPage(columnFragment, resource.getResourceName());
                    updateTabTitles();

                }
            });
            manageFragment.setItemSelectCallback(new ColumnManageFragment.ItemSelectCallback() {
                @Override
                public void onChannelSelected(int position) {
                    // selectTab closes the panel first, then shows the page at the tapped grid
                    // position.
                    selectTab(position);
                }
            });
        } else {
            if (null != host) {
                host.onManageClosed();
            }
            showTabs();
            if (manageFragment != null) {
                transaction.remove(manageFragment);
            }
        }
        // One commit covers both the open and the close branch.
        transaction.commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times, so the host receives this fragment again on each start.
        if (null != host) {
            host.registerFragment(this);
        }
    }

    private void showEditMode() {
        editToggle.setVisibility(View.VISIBLE);
        descriptionText.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.GONE);
    }

    private void showTabs() {
        editToggle.setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);
        descriptionText.setVisibility(View.GONE);
    }

    private void updateTabTitles() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (null != tab) {
                // Each tab's custom view comes from the pager adapter at the same index, so this
                // must run after any page change.
                tab.setCustomView(pagerAdapter.getTabView(i));
            }
        }
    }

    void selectTab(int index) {
        dropToggle.setChecked(false);
        viewPager.setCurrentItem(index);
    }

    /**
     * Implemented by the hosting activity and checked in onAttach.
     */
    public interface TabHostCallback {
        void registerFragment(ColumnTabFragment fragment);

        void onManageClosed();

        void onManageOpened();
    }
}
