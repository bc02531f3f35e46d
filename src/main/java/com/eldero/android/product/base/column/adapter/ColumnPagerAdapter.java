/*
 * Supplies ViewPager pages from two parallel lists, fragments and titles, which must stay the same
 * length and in the same order. Each change edits both lists and then calls notifyDataSetChanged.
 * Because getItemPosition returns POSITION_NONE, the pager drops and rebuilds its pages on every
 * change, so additions, removals and reorders show up. getTabView builds a tab label from the
 * title at a position.
 */
package com.eldero.android.product.base.column.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.eldero.android.product.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ViewPager的适配器
 */
public class ColumnPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The constructor replaces this empty list with the caller's own list, which is held rather
     * than copied.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles;
    private Context context;

    public ColumnPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every fragment as gone makes FragmentStatePagerAdapter recreate all pages
        // after notifyDataSetChanged, not only the ones whose index changed.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public View getTabView(int position) {
        TextView tab = (TextView) LayoutInflater.from(context).inflate(R.layout.column_scroll_tab_textview, null);
        tab.setText(titles.get(position));
        return tab;
    }

    public void addPage(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
        notifyDataSetChanged();
    }

    public void removePage(int position) {
        // The title is removed first, so an out-of-range position throws from the title list
        // before the fragment list is touched.
        titles.remove(position);
        fragments.remove(position);
        notifyDataSetChanged();
    }

    /**
     * 交换position顺序
     */
    public void moveItem(int fromPosition, int toPosition) {
        // Both lists get the same steps. For [a,b,c,d], moving 3 to 1 inserts d at 1 to give
        // [a,d,b,c,d], then removes index 4 to give [a,d,b,c]. Moving 1 to 3 inserts b at 4 to
        // give [a,b,c,d,b], then removes index 1 to give [a,c,d,b].
        if (Math.abs(fromPosition - toPosition) == 1) {
            Collections.swap(fragments, fromPosition, toPosition);// 我只要交换2个元素的时候才调用swap()。
            Collections.swap(titles, fromPosition, toPosition);
        } else if (fromPosition - toPosition > 0) {
            fragments.add(toPosition, fragments.get(fromPosition));
            fragments.remove(fromPosition + 1);
            titles.add(toPosition, titles.get(fromPosition));
            titles.remove(fromPosition + 1);
        } else {
            fragments.add(toPosition + 1, fragments.get(fromPosition));
            fragments.remove(fromPosition);
            titles.add(toPosition + 1, titles.get(fromPosition));
            titles.remove(fromPosition);
        }
        notifyDataSetChanged();
    }
}
