/*
 * Settings screen for offline downloads, with a selectable list of every resource, a Wi-Fi switch
 * and a select-all switch. setupViews loads all records from OfflineDownloadDao, sets the title to
 * "1" on those that OfflineTaskManager reports as stored, and restoreSelection builds
 * selectedItems from those marks. Row taps and the select-all switch keep the marks, selectedItems
 * and the "issetting_all" preference in step, and onResume redraws both switches from
 * SharedPreferences. Leaving by the back button or the back key saves selectedItems through
 * replaceSelectList and returns result code 44.
 */
package com.eldero.android.product.base.offlineDownLoad.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.base.offlineDownLoad.adapter.OfflineAdapter;
import com.eldero.android.product.base.offlineDownLoad.control.service.OfflineTaskManager;
import com.eldero.android.product.base.offlineDownLoad.database.OfflineDownloadDao;
import com.eldero.android.product.base.offlineDownLoad.model.OfflineRecord;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class OfflineSetting extends BaseActivity {
    @ViewInject(R.id.top_title_txt)
    private TextView titleText;
    @ViewInject(R.id.list)
    private ListView listView;
    @ViewInject(R.id.setting_wifi)
    private ImageView wifiImage;
    @ViewInject(R.id.open_img)
    private ImageView openImage;

    private Handler handler;
    private OfflineDownloadDao downloadManager;
    private OfflineTaskManager downloadedLoader;
    /**
     * Boxed flags read from prefs in onResume and unboxed by the click handlers.
     */
    private Boolean wifiEnabled;
    private Boolean allEnabled;


    private OfflineAdapter settingAdapter;
    /**
     * allItems backs the adapter, and selectedItems holds the entries of allItems that are
     * currently marked "1".
     */
    private ArrayList<OfflineRecord> allItems = new ArrayList<>();
    private ArrayList<OfflineRecord> downloadedItems = new ArrayList<>();
    private ArrayList<OfflineRecord> selectedItems = new ArrayList<>();


    private SharedPreferences prefs;

    // "1" marks an item as selected, "2" as not selected
    @Event(value = R.id.list, type = ListView.OnItemClickListener.class)
    private void listchildListener(AdapterView<?> parent, View view, int position, long id) {
        // Flips the tapped row's mark and adds it to or removes it from selectedItems to match.
        OfflineRecord entity = allItems.get(position);
        if ("1".equals(entity.getTitle())) {
            entity.setTitle("2");
            selectedItems.remove(entity);
        } else {
            entity.setTitle("1");
            selectedItems.add(entity);
        }

        if (settingAdapter != null) {
            settingAdapter.notifyDataSetChanged();
        }

        // Select-all is switched on and saved only when every row is selected; for example, 4 of 4
        // selected turns it on, and 3 of 4 turns it off.
        if (selectedItems != null && selectedItems.size() >= allItems.size()) {
            if (selectedItems.size() == allItems.size()) {
                openImage.setBackgroundResource(R.drawable.offline_on);
                allEnabled = true;
                prefs.edit().putBoolean("issetting_all", allEnabled).apply();
            }
        } else {
            openImage.setBackgroundResource(R.drawable.offline_off);
            allEnabled = false;
            prefs.edit().putBoolean("issetting_all", allEnabled).apply();
        }
    }

    private void initSettings() {
        // Sets a static flag on OfflineMyList and opens prefs, which onResume and every switch
        // handler use.
        OfflineMyList.settingsOpened = true;
        prefs = this.getSharedPreferences("Weimenhui", MODE_PRIVATE);
        titleText.setText("下载设置");
    }

    /**
     * Runs after setupViews has marked the stored resources; the switch icon is on when every row
     * is selected and off when none is, and onResume then redraws it from the saved preference.
     */
    private void restoreSelection() {
        if (settingAdapter != null) {
            settingAdapter.notifyDataSetChanged();
        }

        for (int i = 0; i < allItems.size(); i++) {
            if ("1".equals(allItems.get(i).getTitle())) {
                selectedItems.add(allItems.get(i));
            }
        }

        if (selectedItems != null && selectedItems.size() != 0) {
            if (selectedItems.size() == allItems.size()) {
                openImage.setBackgroundResource(R.drawable.offline_on);
            }
        } else {
            openImage.setBackgroundResource(R.drawable.offline_off);
        }
    }

    @Event(value = R.id.open_img)
    private void open_imgOnClick(View v) {
        // Turning select-all off clears every row's mark and removes every row from selectedItems.
        if (allEnabled) {
            openImage.setBackgroundResource(R.drawable.offline_off);
            allEnabled = false;
            prefs.edit().putBoolean("issetting_all", allEnabled).apply();

            for (int i = 0; i < allItems.size(); i++) {
                if ("1".equals(allItems.get(i).getTitle())) {
                    allItems.get(i).setTitle("2");
                }
                selectedItems.remove(allItems.get(i));
            }
            if (settingAdapter != null) {
                settingAdapter.notifyDataSetChanged();
            }

        } else {
            openImage.setBackgroundResource(R.drawable.offline_on);
            allEnabled = true;
            prefs.edit().putBoolean("issetting_all", allEnabled).apply();

            // Turning it on rebuilds selectedItems from empty with every row, so no row is added
            // twice.
            selectedItems.clear();
            for (int i = 0; i < allItems.size(); i++) {
                if ("1".equals(allItems.get(i).getTitle())) {
                } else {
                    allItems.get(i).setTitle("1");
                }
                selectedItems.add(allItems.get(i));
            }
            if (settingAdapter != null) {
                settingAdapter.notifyDataSetChanged();
            }
        }
    }

    @Event(value = R.id.setting_wifi)
    private void setting_wifiOnClick(View v) {
        // Flips the Wi-Fi flag and saves it under "issetting_wifi"; only the icon and the
        // preference change here.
        if (wifiEnabled) {
            wifiImage.setBackgroundResource(R.drawable.offline_off);
            wifiEnabled = false;
            prefs.edit().putBoolean("issetting_wifi", wifiEnabled).apply();
        } else {
            wifiImage.setBackgroundResource(R.drawable.offline_on);
            wifiEnabled = true;
            prefs.edit().putBoolean("issetting_wifi", wifiEnabled).apply();
        }
    }

    @Event(value = R.id.top_back_btn)
    private void top_back_btnOnClick(View v) {
        // Saves the current selection, then finishes with result code 44 and an empty intent.
        new OfflineDownloadDao(this).replaceSelectList(selectedItems);
        Intent data = new Intent();
        this.setResult(44, data);
        finish();
    }

    public void onSetup() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.offline_list;
    }

    @Override
    public void setupViews() {
        initSettings();
        // A Handler with no message handling, needed only to build OfflineTaskManager, whose
        // getStoredResources is the only call made on it here.
        handler = new Handler() {
        };

        downloadManager = new OfflineDownloadDao(this);
        allItems = downloadManager.getAllList();

        downloadedLoader = new OfflineTaskManager(this, handler);
        downloadedItems = downloadedLoader.getStoredResources();

        // items that are already downloaded start out selected
        for (int i = 0; i < allItems.size(); i++) {
            for (int j = 0; j < downloadedItems.size(); j++) {
                // Stored and listed records are matched by resource id, checking every pair in the
                // two lists.
                if (downloadedItems.get(j).getResourceId()
                        .equals(allItems.get(i).getResourceId())) {
                    allItems.get(i).setTitle("1");
                }
            }
        }

        settingAdapter = new OfflineAdapter(allItems, this);
        listView.setAdapter(settingAdapter);
        restoreSelection();
    }

    @Override
    protected void initData() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key saves and returns 44 just like the top back button; the return value is
        // false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new OfflineDownloadDao(this).replaceSelectList(selectedItems);
            Intent data = new Intent();
            this.setResult(44, data);
            finish();
        }
        return false;
    }

    @Override
    protected void onResume() {
        // Both flags default to false when never saved, so both switches start off.
        wifiEnabled = prefs.getBoolean("issetting_wifi", false);
        allEnabled = prefs.getBoolean("issetting_all", false);
        if (wifiEnabled) {
            wifiImage.setBackgroundResource(R.drawable.offline_on);
        } else {
            wifiImage.setBackgroundResource(R.drawable.offline_off);
        }
        if (allEnabled) {
            openImage.setBackgroundResource(R.drawable.offline_on);
        } else {
            openImage.setBackgroundResource(R.drawable.offline_off);
        }
        super.onResume();
    }

}
