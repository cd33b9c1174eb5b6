/*
 * Lists the categories from the garbage_category_master setting list with their icons, and on a
 * tap shows a dialog with that category's description. onCreateCalled builds the toolbar, styles
 * the ListView and installs the click listener. onResume reloads the list and sets a new
 * EventDescriptionListAdapter built from it, so the rows and the click positions both index the
 * same mCategories list. Links in the description become tappable inside the dialog.
 */
package com.lv.imanara.module.eventlist;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.module.data.ModuleSettingListItem;
import com.dortalor.R;

import java.util.ArrayList;

/**
 * イベント一覧（配列情報リストを表示させるための画面）
 */
public class EventDescriptionListActivity extends MAActivity {

    // Screen Name
    private static final String SCREEN_NAME = "ごみアイコン説明";

    // 宣言
    private ArrayList<ModuleSettingListItem> mCategories;
    private EventDescriptionListAdapter mListAdapter;
    private ListView mListView;

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {

        setContentView(R.layout.activity_event_description_list);
        addTabBar();
        setUpButtonDestinationToTop(false);
        // タイトルの色指定対応
        setToolbarTitleTextColor();
        Toolbar tb = (Toolbar) findViewById(R.id.tool_bar);
        tb.setTitle(getStr("header_event_item_explain"));
        // ツールバーをアクションバーとして設定（設定しないと戻るボタンが表示されない）
        setSupportActionBar(tb);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // 戻るボタンを有効にする
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Loaded here so the click listener has data from the start; onResume loads it again and
        // replaces it together with the adapter.
        mCategories = ModuleSettingManager.getList("garbage_category_master");

        mListView = (ListView) findViewById(R.id.event_description_listview);
        mListView.setBackgroundColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND)
        );
        mListView.setDivider(
                new ColorDrawable(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BORDER))
        );
        // Divider height is given in pixels, so the line stays one pixel thick at any screen
        // density.
        mListView.setDividerHeight(1);

        mListView.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                if (mCategories == null) {
                    return;
                }
                // position is the row index, and it matches the index in mCategories because
                // onResume builds the adapter from this same list.
                ModuleSettingListItem item = mCategories.get(position);
                if (item == null) {
                    return;
                }

                ScrollView scrollView = new ScrollView(EventDescriptionListActivity.this);
                ViewGroup.LayoutParams scrollLayoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                scrollView.setLayoutParams(scrollLayoutParams);
                TextView scrollChildView = new TextView(EventDescriptionListActivity.this);
                scrollChildView.setTextColor(
                        CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT)
                );
                // Converts 24 dp to pixels, adding 0.5 before truncating so the result rounds to
                // the nearest pixel. With density 2.0 this gives 48.5, which truncates to 48.
                int padding = (int) (24 * getResources().getDisplayMetrics().density + 0.5f);
                scrollChildView.setPadding(padding, padding, padding, padding);
                scrollChildView.setTextSize(16);
                // item.getValue() holds the description text. Linkify.ALL turns recognised web
                // addresses, email addresses and phone numbers into link spans, and
                // LinkMovementMethod lets taps on those spans open them.
                SpannableString spannable = new SpannableString(item.getValue());
                Linkify.addLinks(spannable, Linkify.ALL);
                scrollChildView.setText(spannable);
                scrollChildView.setMovementMethod(LinkMovementMethod.getInstance());
                // The text sits inside a ScrollView so that a long description scrolls within the
                // dialog.
                scrollView.addView(scrollChildView);

                // The dialog icon is the drawable that EventUtil.getId finds in R.drawable from
                // the item id, the same lookup the list rows use.
                AlertDialog.Builder builder = new AlertDialog.Builder(EventDescriptionListActivity.this);
                builder.setCancelable(true);
                // ○ アイコンで画像を表示するもの
                builder.setIcon(
                        EventUtil.getId(item.getId(), R.drawable.class)
                );
                builder.setTitle(item.getName());
                builder.setView(scrollView);
                builder.setNeutralButton(getStr("button_close"), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {

                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Analytics
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    public void onResume() {
        super.onResume();

        // 設定項目の一覧取得
        mCategories = ModuleSettingManager.getList("garbage_category_master");

        // アダプター設定
        mListAdapter = new EventDescriptionListAdapter(this, mCategories);
        // A new adapter is set on each resume, so any change to the setting list made while the
        // screen was hidden shows up.
        mListView.setAdapter(mListAdapter);
    }
}
