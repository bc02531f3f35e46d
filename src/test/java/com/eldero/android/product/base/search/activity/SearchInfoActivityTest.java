/*
 * Walks the search screen from the home screen's top-right icon through a search with results,
 * opening one as an article, then a search with none. A later instance must list both keywords in
 * its history, which its clear control empties. Two helpers type and submit a keyword and read the
 * history list's names.
 */
package com.eldero.android.product.base.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.eldero.android.product.R;
import com.eldero.android.product.base.article.activity.ArticleActivity;
import com.eldero.android.product.base.indexFrame.activity.HomeSlideActivity;
import com.eldero.android.test.AppDriver;
import com.eldero.android.test.PortalRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

@RunWith(PortalRunner.class)
public class SearchInfoActivityTest {

    /**
     * Fills the search box and presses the search button; callers wait for results themselves.
     */
    private static void search(Activity activity, String keyword) {
        ((EditText) activity.findViewById(R.id.search_et)).setText(keyword);
        activity.findViewById(R.id.search_btn).performClick();
    }

    /**
     * Collects the name of each history adapter item, reading the adapter rather than child views
     * so off-screen entries count too.
     */
    private static List<String> history(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.search_history_lv);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            words.add(((com.eldero.android.product.base.search.entity.HotsearchEntity) list.getAdapter().getItem(i)).getName());
        }
        return words;
    }

    @Test
    public void findsOpensSaysNoneAndKeepsAndClearsHistory() {
        AppDriver.grantUserPermissions();
        HomeSlideActivity home = AppDriver.start(HomeSlideActivity.class);
        home.findViewById(R.id.top_right_iv).performClick();
        Activity activity = AppDriver.follow(home);
        assertTrue(activity instanceof SearchInfoActivity);

        search(activity, "公园");
        ListView results = (ListView) activity.findViewById(R.id.search_result_lv);
        // The match keyword must give exactly two results, and the no-data text stays hidden.
        AppDriver.until("the results", () -> results.getAdapter().getCount() == 2);
        assertEquals(View.GONE, activity.findViewById(R.id.search_nodata_tv).getVisibility());
        // Clicking position 0 with a null view opens the first result as an article.
        results.performItemClick(null, 0, 0);
        Activity article = AppDriver.follow(activity);
        assertTrue(article instanceof ArticleActivity);

        // The same activity and the same results list are reused: a keyword with no matches shows
        // the no-data text and empties the adapter.
        search(activity, "火星");
        AppDriver.until("no results", () -> activity.findViewById(R.id.search_nodata_tv).getVisibility() == View.VISIBLE);
        assertEquals(0, results.getAdapter().getCount());

        // A new instance must still list both keywords, so the history outlives the activity that
        // recorded it.
        Activity again = AppDriver.start(SearchInfoActivity.class);
        assertTrue(history(again).containsAll(java.util.Arrays.asList("公园", "火星")));
        again.findViewById(R.id.search_clear_tv).performClick();
        AppDriver.idle();
        assertEquals(0, history(again).size());
    }
}
