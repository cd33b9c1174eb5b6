/*
 * Hosts the event list screen and acts as the listener for EventListFragment, handling taps on an
 * event's image, detail link, add-to-calendar button and location button. Each handler first logs
 * an analytics event with the event summary. It then opens a URL in the app's web content screen
 * through Logic.transWebContents, passes the event to EventUtil, or shows the image full-size in
 * an overlay frame. The back key closes that overlay before falling through to normal back
 * handling.
 */
package com.lv.imanara.module.eventlist;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.googleapi.entity.Item;
import com.dortalor.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class EventListActivity extends MAActivity implements EventListFragment.EventListFragmentInteractionListener {

    // Screen Name
    private static final String SCREEN_NAME = "イベントリスト一覧";

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.activity_event_list);
        // タイトルの色指定対応
        setToolbarTitleTextColor();
        // タブバーの配置
        addTabBar();

        // ツールバーの表示
        Toolbar tb = (Toolbar) findViewById(R.id.tool_bar);

        tb.setTitle(getStr("header_eventlist"));

        // The menu is always inflated so the calendar item exists. The enable_calendar_view
        // setting then shows or hides it, and the click listener is installed only when the item
        // is shown.
        tb.inflateMenu(R.menu.menu_event_list);
        // カレンダー表示モードがあるときのみメニューが表示されるようにする
        if (ModuleSettingManager.getInstance().getEventList().getBoolean("enable_calendar_view")) {
            tb.getMenu().findItem(R.id.action_calendar).setVisible(true);
            tb.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.action_calendar:
                            openGoogleCalendar();
                            break;
                    }
                    return false;
                }
            });
        } else {
            tb.getMenu().findItem(R.id.action_calendar).setVisible(false);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Analytics
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    /**
     * バックボタンでのEvent処理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // ○画像拡大表示中か？
        FrameLayout expandedImageFrame = (FrameLayout) findViewById(R.id.expanded_image_frame);
        // Back is consumed only while the image overlay is visible. Any other key, or back with no
        // overlay showing, goes to the default handling.
        if ((expandedImageFrame.getVisibility() == View.VISIBLE)
                && (keyCode == KeyEvent.KEYCODE_BACK)) {
            // ο 画像拡大表示キャンセル
            expandedImageFrame.setVisibility(View.GONE);
            // true:終了しない
            return true;
        } else {

            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Googleカレンダーを開く
     */
    private void openGoogleCalendar() {
        // 設定項目取得
        String calendarId = ModuleSettingManager.getInstance().getEventList().getString("calendar_id");

        Logic logic = new Logic(this);
        HashMap<String, String> paramKeys = new HashMap<>();
        // Appends the calendar id from the event list settings as the src query of the Google
        // Calendar embed page, with the Tokyo time zone fixed in the query.
        paramKeys.put("PARAM_KEY_OUTSIDE_URL",
                "https://calendar.google.com/calendar/embed?ctz=Asia/Tokyo&src=" + calendarId);
        logic.transWebContents(paramKeys);
    }

    @Override
    public void onImageClick(Item eventItem) {
        GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_EVENT_IMAGE", eventItem.summary);
        // 画像の拡大表示
        expandImage(eventItem);
    }

    @Override
    public void onDetailButtonClick(Item eventItem) {
        GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_EVENT_LINK", eventItem.summary);

        // descriptionから抽出したURLを開く
        Logic logic = new Logic(this);
        HashMap<String, String> paramKeys = new HashMap<>();
        // The link is extracted from the event's description text and trimmed before it is passed
        // on as the outside URL.
        String url = EventUtil.extractLinkFromDescription(eventItem.description).trim();
        paramKeys.put("PARAM_KEY_OUTSIDE_URL", url);
        logic.transWebContents(paramKeys);
    }

    @Override
    public void onAddCalendarButtonClick(Item eventItem) {
        GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_EVENT_ADD_CALENDAR", eventItem.summary);
        // カレンダーにイベントを追加
        EventUtil.addEventToCalendar(this, eventItem);
    }

    @Override
    public void onLocationButtonClick(Item eventItem) {
        GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_EVENT_LOCATION", eventItem.summary);
        EventUtil.searchLocation(this, eventItem.location);
    }

    /***
     * 画像の拡大表示
     *
     * @param eventItem ...Eventのアイテム
     */
    public void expandImage(Item eventItem) {
        // Picasso画像取得
        Picasso.with(this)
                .load("http://docs.google.com/uc?id=" + EventUtil.extractImageFileId(eventItem))
                .error(R.drawable.no_image)
                .into((ImageView) findViewById(R.id.expanded_image));

        // Picasso loads the image asynchronously, so the frame becomes visible at once and the
        // image fills in when loaded, or shows no_image if loading fails. Tapping the frame hides
        // it again, just as the back key does in onKeyDown.
        FrameLayout expandedImageFrame = (FrameLayout) findViewById(R.id.expanded_image_frame);
        expandedImageFrame.setVisibility(View.VISIBLE);
        expandedImageFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FrameLayout) findViewById(R.id.expanded_image_frame)).setVisibility(View.GONE);
            }
        });
    }
}
