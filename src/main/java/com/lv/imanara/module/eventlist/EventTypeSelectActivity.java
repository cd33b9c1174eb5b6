/*
 * Shows the category list configured in ModuleSettingManager with a check mark on each entry, and
 * lets the user toggle the alert setting for each category. onCreateCalled sets up the toolbar,
 * the list colours and the item click handler. onResume reloads the list and attaches a new
 * EventTypeSelectListAdapter, which draws each check mark from AlertConditionUtil. A tap stores
 * the new state through AlertConditionUtil and then queues the calendar alert worker with
 * WorkerManager.
 */
package com.lv.imanara.module.eventlist;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.WorkerManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.module.data.ModuleSettingListItem;
import com.dortalor.R;

import java.util.ArrayList;

public class EventTypeSelectActivity extends MAActivity {

    private static final String SCREEN_NAME = "ごみ種類選択";

    /**
     * Reloaded on every onResume together with the adapter, so the click handler looks up
     * positions in the same list the adapter is showing.
     */
    private ArrayList<ModuleSettingListItem> mCategories;
    private ListView mListView;
    private EventTypeSelectListAdapter mListAdapter;


    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        // Set layout
        setContentView(R.layout.activity_event_type_select);
        addTabBar();

        // Tool bar
        setUpButtonDestinationToTop(false);
        setToolbarTitleTextColor();

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(getStr("header_event_item_category_select"));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // 戻るボタンの設定
        if(actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);

        // ごみ種類の一覧を取得
            mCategories = ModuleSettingManager.getList("garbage_category_master");

        mListView = (ListView)findViewById(R.id.event_type_select_listview);
        mListView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        mListView.setDivider(new ColorDrawable(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BORDER)));
        mListView.setDividerHeight(1); // 境界の高さを合わせる
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                LogUtil.d("mListView.setOnItemClickListener " + position);
                // The position indexes directly into mCategories, which matches the adapter built
                // from that same list.
                if (mCategories == null) {
                    return;
                }
                ModuleSettingListItem item = mCategories.get(position);
                if (item == null) {
                    return;
                }

                CheckedTextView checkedTextView = (CheckedTextView) view.findViewById(R.id.event_type_select_checkedtextview);
                //タップされた項目の通知設定を切り替える
                boolean checked = !checkedTextView.isChecked();
                // The check mark is set to the value updateAlertEventIds returns, not to the
                // requested state, so the stored setting decides what is shown. The category is
                // identified by the row's displayed text, which the adapter fills with the item
                // name.
                checkedTextView.setChecked(AlertConditionUtil.updateAlertEventIds((String) checkedTextView.getText(), checked));
                // 選ばれた種別の通知を1日1回確認する
                WorkerManager.enqueueCalendarAlertWorker(getApplicationContext());
            }

        });

    }

    @Override
    protected void  onStart(){
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    public void onResume() {
        super.onResume();
        // ごみ種類の一覧を読み込み
        mCategories = ModuleSettingManager.getList("garbage_category_master");
        // A new adapter on each resume redraws every check mark from the stored alert settings,
        // which picks up changes made while the screen was in the background.
        mListAdapter = new EventTypeSelectListAdapter(this, mCategories);
        mListView.setAdapter(mListAdapter);
    }

}
