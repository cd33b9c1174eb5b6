/*
 * Shows the collection calendar of the selected district as monthly pages. The district list comes
 * from the garbage_calendar_master setting list, and the choice is kept in preferences.
 * loadCalendar fetches that calendar's events in the background, converts them with toDailyItems
 * into a map from yyyyMMdd key to item names, and gives the map and today's JST date to a new
 * pager adapter. Choosing another district in the dialog saves it and reloads.
 * getSelectedCalendarId and toDailyItems are static and are also used by the alert worker.
 */
package com.lv.imanara.module.eventlist;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.googleapi.entity.Item;
import com.lv.imanara.core.module.data.ModuleSettingListItem;
import com.dortalor.R;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ごみ収集日カレンダー (月ごとのページ)
 * 地区ごとのカレンダー (モジュール設定リスト garbage_calendar_master) から選んだものの予定を
 * 日付 (yyyyMMdd) → 収集品目名 にして表示する。メニューから通知設定・分別の説明を開く
 */
public class CalendarActivity extends MAActivity {

    private static final int MENU_ALERT_SETTING = 1;
    private static final int MENU_DESCRIPTION = 2;
    private static final int MENU_SELECT_CALENDAR = 3;

    private ViewPager mViewPager;

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.modules_activity_calendar);
        setToolbarTitleTextColor();
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(R.string.modules_calendar_title);
        setSupportActionBar(toolbar);
        addTabBar();

        mViewPager = (ViewPager) findViewById(R.id.modules_calendar_pager);
        ((TabLayout) findViewById(R.id.modules_calendar_tabs)).setupWithViewPager(mViewPager);
        loadCalendar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_ALERT_SETTING, Menu.NONE, R.string.modules_calendar_alert_setting);
        menu.add(Menu.NONE, MENU_DESCRIPTION, Menu.NONE, R.string.modules_calendar_description);
        // The select item appears only when there is more than one calendar; with one or none
        // there is nothing to choose.
        if (getCalendars().size() > 1) {
            menu.add(Menu.NONE, MENU_SELECT_CALENDAR, Menu.NONE, R.string.modules_calendar_select);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        switch (item.getItemId()) {
            case MENU_ALERT_SETTING:
                startActivity(new Intent(this, EventTypeSelectActivity.class));
                return true;
            case MENU_DESCRIPTION:
                startActivity(new Intent(this, EventDescriptionListActivity.class));
                return true;
            case MENU_SELECT_CALENDAR:
                showCalendarSelectDialog();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private static ArrayList<ModuleSettingListItem> getCalendars() {
        ArrayList<ModuleSettingListItem> calendars = ModuleSettingManager.getList("garbage_calendar_master");
        // A missing setting list becomes an empty list, so callers can iterate it and take its
        // size without null checks.
        return calendars == null ? new ArrayList<>() : calendars;
    }

    /**
     * 選択中のカレンダーID (未選択なら先頭)
     */
    static String getSelectedCalendarId() {
        // A saved id is used only while it still appears in the list. A stale or unset id falls
        // back to the first calendar, and an empty list gives null, which callers treat as no
        // calendar.
        ArrayList<ModuleSettingListItem> calendars = getCalendars();
        String selected = PreferencesManager.getSelectedCalendarId();
        for (ModuleSettingListItem calendar : calendars) {
            if (calendar.getId().equals(selected)) {
                return selected;
            }
        }
        return calendars.isEmpty() ? null : calendars.get(0).getId();
    }

    private void showCalendarSelectDialog() {
        final ArrayList<ModuleSettingListItem> calendars = getCalendars();
        String[] names = new String[calendars.size()];
        // Stays 0, the first entry, when the selected id is not in the list, which matches the
        // fallback in getSelectedCalendarId.
        int checked = 0;
        String selected = getSelectedCalendarId();
        for (int i = 0; i < calendars.size(); i++) {
            names[i] = calendars.get(i).getName();
            if (calendars.get(i).getId().equals(selected)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.modules_calendar_select)
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    PreferencesManager.setSelectedCalendarId(calendars.get(which).getId());
                    dialog.dismiss();
                    // Reloads right after saving, so the pager is rebuilt for the newly chosen
                    // calendar.
                    loadCalendar();
                })
                .show();
    }

    private void loadCalendar() {
        String calendarId = getSelectedCalendarId();
        // Today is read once before the fetch, and the same value reaches showDays when the result
        // arrives.
        final DateTime today = MADateTimeUtil.nowJSTDateTime();
        // With no calendar configured the pager is still set up, with an empty day map.
        if (calendarId == null) {
            showDays(new HashMap<>(), today);
            return;
        }
        EventListFragment.fetchEvents(this, calendarId, items -> {
            // The result arrives on the main thread, possibly after the user has left; a finishing
            // activity skips the pager update.
            if (!isFinishing()) {
                showDays(toDailyItems(items), today);
            }
        });
    }

    private void showDays(HashMap<String, ArrayList<String>> days, DateTime today) {
        mViewPager.setAdapter(new EachMonthSectionsPagerAdapter(getSupportFragmentManager(), days, today));
    }

    /**
     * 予定を 日付 (yyyyMMdd) → その日の品目名 に変換する。終日予定は終了日の前日まで毎日
     */
    static HashMap<String, ArrayList<String>> toDailyItems(ArrayList<Item> items) {
        HashMap<String, ArrayList<String>> days = new HashMap<>();
        // A failed fetch passes null here and yields an empty map, so the pager shows no items
        // rather than failing.
        if (items == null) {
            return days;
        }
        for (Item item : items) {
            // Items with no start cannot be placed on a day, and items with no summary have no
            // name to list, so both are skipped.
            if (item.start == null || item.summary == null) {
                continue;
            }
            // All-day items carry start.date; timed items carry start.dateTime in RFC3339 form.
            DateTime start = item.start.date != null ? EventUtil.toDateFromyyyyMMddString(item.start.date)
                    : EventUtil.toDateFromRFC3339String(item.start.dateTime);
            if (start == null) {
                continue;
            }
            // Only all-day items get an end. Timed items, and all-day items with no end date, fill
            // just their start day.
            DateTime end = item.start.date != null && item.end != null ? EventUtil.toDateFromyyyyMMddString(item.end.date) : null;
            DateTime day = start.withTimeAtStartOfDay();
            // A do-while, so the start day is always recorded, even when end is null or not after
            // start. With an all-day start on day D and an end date of D+2 (the end is exclusive),
            // keys for D and D+1 are filled, and the loop stops when day reaches D+2.
            do {
                String key = MADateTimeUtil.convertToJSTyyyyMMdd(day);
                ArrayList<String> names = days.get(key);
                if (names == null) {
                    names = new ArrayList<>();
                    days.put(key, names);
                }
                // The same name on the same day, for example from two overlapping events, is
                // listed once.
                if (!names.contains(item.summary)) {
                    names.add(item.summary);
                }
                day = day.plusDays(1);
            } while (end != null && day.isBefore(end));
        }
        return days;
    }
}
