/*
 * Exercises the subscription catalogue for a logged-in user: the class list, the resource list of
 * the chosen class, and subscribing and cancelling a resource. Each row shows a progress bar while
 * its request runs, and each finished change posts an event on the "subscribe" bus. The login and
 * row helpers here are package-level so SubscribeMyListActivityTest reuses them on the same
 * screen. Each test starts from empty subscription, class and user tables.
 */
package com.eldero.android.product.base.subscribe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.platform.rxbus.BusEvent;
import com.eldero.android.platform.rxbus.RxBus;
import com.eldero.android.product.R;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.subscribe.mvp.ClassListResponse;
import com.eldero.android.product.base.subscribe.mvp.MyListResponse;
import com.eldero.android.product.base.subscribe.mvp.ResourceListResponse;
import com.eldero.android.product.base.user.mvp.UserContract;
import com.eldero.android.product.base.user.mvp.UserInfo;
import com.eldero.android.product.base.user.mvp.UserRepository;
import com.eldero.android.test.AppDriver;
import com.eldero.android.test.PortalRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.xutils.DbManager;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

@RunWith(PortalRunner.class)
public class SubscribeListActivityTest {

    /** The app's database outlives a test here: start each one with no cached subscriptions. */
    @Before
    public void clean() throws Exception {
        // Each delete empties the whole table of that entity type, so cached rows from earlier
        // tests cannot show up in these lists.
        DbManager db = x.getDb(MyApplication.daoConfig);
        db.delete(MyListResponse.MySubscribeRecord.class);
        db.delete(ResourceListResponse.SubscribeResource.class);
        db.delete(ClassListResponse.SubscribeClassify.class);
        db.delete(UserInfo.class);
    }

    /** Logs the user in through the user package, as Mine requires, and returns the saved login id. */
    static String login(String loginid, String password) {
        // A one-slot array lets the anonymous callback store its outcome from inside, as a local
        // it captures must stay effectively final.
        String[] done = new String[1];
        new UserRepository().login(loginid, password, "0", new UserContract.UserActionCallback() {
            @Override
            public void onUserLoaded(UserInfo user) {
                done[0] = "ok";
            }

            @Override
            public void onError(String error) {
                done[0] = error;
            }
        });
        // The wait ends on either callback: "ok" on success or the error text on failure.
        AppDriver.until("login", () -> done[0] != null);
        return new UserRepository().getSavedUser().getLoginid();
    }

    static RecyclerView resources(Activity screen) {
        return (RecyclerView) screen.findViewById(R.id.subscribe_info_listview);
    }

    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Only child views are read, so names lists the rows laid out on screen, in screen order.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.subscribe_title)).getText().toString());
        }
        return names;
    }

    static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.subscribe_title)).getText().toString())) {
                return row;
            }
        }
        // The failure message lists the names found, showing what the list held when the row was
        // missing.
        throw new AssertionError("no row " + name + " in " + names(list));
    }

    /**
     * A row counts as busy while its progress bar is visible, which is while its request is
     * outstanding.
     */
    static boolean busy(View row) {
        return row.findViewById(R.id.subscribe_progressbar).getVisibility() == View.VISIBLE;
    }

    @Test
    public void catalogueShowsClassesAndSubscribesAndCancels() {
        String loginid = login("13800138000", "123456");
        Activity host = AppDriver.start(Activity.class);
        SubscribeListActivity.start(host, loginid);
        Activity catalogue = AppDriver.follow(host);
        ListView classes = (ListView) catalogue.findViewById(R.id.subscribe_classify_listview);
        // Three class rows laid out means the class list has loaded; the first class's resources
        // are then loaded for the right-hand list.
        AppDriver.until("classes", () -> classes.getChildCount() == 3);
        RecyclerView list = resources(catalogue);
        AppDriver.until("resources of the first class", () -> names(list).contains("国内新闻"));
        assertEquals("[本地新闻, 国内新闻]", names(list).toString());

        List<BusEvent> events = new ArrayList<>();
        // Every event posted under "subscribe" is recorded, so counting them shows how many
        // changes have finished.
        RxBus.getInstance().toObservable("subscribe").subscribe(events::add);
        row(list, "国内新闻").findViewById(R.id.subscribe_rl).performClick();
        // The progress bar shows straight after the click, before the request has returned.
        assertTrue(busy(row(list, "国内新闻")));
        AppDriver.until("subscribed", () -> events.size() == 1 && !busy(row(list, "国内新闻")));
        // the server keeps it: a second subscribe is refused, so cancel is what the row now offers
        row(list, "国内新闻").findViewById(R.id.subscribe_rl).performClick();
        // The second event and a cleared progress bar mark the cancel as finished.
        AppDriver.until("cancelled", () -> events.size() == 2 && !busy(row(list, "国内新闻")));

        // Choosing the class at position 1 replaces the resource list with that class's resources.
        classes.performItemClick(classes.getChildAt(1), 1, 1);
        AppDriver.until("resources of the second class", () -> names(list).contains("办事指南"));
        assertEquals("[政务公开, 办事指南]", names(list).toString());
    }
}
