/*
 * Builds one month page of a calendar pager: the month is today's month shifted by the section
 * number, and the page is a grid of six rows and seven columns that starts on Sunday. newInstance
 * packs the section number, the reference date and the day-to-item map into the fragment
 * arguments. onCreateView reads them back and asks getDay for the date of each of the 42 cells. It
 * fills each cell with the day number, colors, a highlight for today and up to four category
 * icons. The map is keyed by the day formatted as yyyyMMdd, and each list holds item names that
 * EventUtil.getIconResource resolves against the garbage_category_master setting list.
 */
package com.lv.imanara.module.eventlist;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.module.data.ModuleSettingListItem;
import com.dortalor.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

public class EachMonthPlaceholderFragment extends Fragment {
    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreateView, which reads
     * them back, so both sides must use the same key.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_TODAY = "today";
    private static final String ARG_DATA = "data";

    /**
     * Factory used by the pager adapter, where sectionNumber is the month offset from today and 0
     * means today's month. The arguments travel in a Bundle, so the DateTime and the HashMap go in
     * through putSerializable and are read back in onCreateView with the same keys and matching
     * casts.
     */
    public static Fragment newInstance(int sectionNumber, HashMap<String, ArrayList<String>> dataOfDays, DateTime today) {
        LogUtil.d("EachMonthPlaceholderFragment newInstance");
        Fragment fragment = new EachMonthPlaceholderFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putSerializable(ARG_TODAY, today);
        args.putSerializable(ARG_DATA, dataOfDays);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the date shown in grid cell (week, dayOfWeek), where week runs 0 to 5 and dayOfWeek
     * runs 0 to 6 with column 0 as Sunday. It finds the first of the target month, steps back to
     * the Sunday on or before it, then adds whole weeks and days.
     */
    private static DateTime getDay(DateTime today, int sectionNumber, int week, int dayOfWeek) {
        DateTime month = today.plusMonths(sectionNumber).withDayOfMonth(1).withTimeAtStartOfDay();
        LogUtil.d("month: " + month.toString("yyyy-MM-dd-E Z"));
        // Joda numbers days from Monday=1 to Sunday=7, which equals the count of days since the
        // preceding Sunday for every day except Sunday itself, which needs 0.
        int daysBeforeFirst = month.getDayOfWeek();
        LogUtil.d("dayOfWeekOfFirstDay1: " + daysBeforeFirst);
        //1~6=>1~6, 7=>0
        if (daysBeforeFirst == DateTimeConstants.SUNDAY) {
            daysBeforeFirst = 0;
        }
        LogUtil.d("dayOfWeekOfFirstDay2: " + daysBeforeFirst);
        // Example: if the 1st falls on a Wednesday, daysBeforeFirst is 3, so cell (0,0) is the
        // Sunday three days earlier, cell (0,3) is the 1st and cell (1,0) is the 5th. Six weeks of
        // seven days always cover the month, since at most 6 leading days plus 31 days makes 37 of
        // the 42 cells.
        DateTime day = month.minusDays(daysBeforeFirst).plusWeeks(week).plusDays(dayOfWeek);
        LogUtil.d(day.toString("yyyy-MM-dd-E Z"));
        return day;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The fragment_calendar layout supplies the month table, the seven weekday headers and six
        // TableRows, and the loop below adds the day cells to those rows.
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        LogUtil.d("EachMonthPlaceholderFragment onCreateView");
        HashMap<String, ArrayList<String>> dataOfDays = null;
        DateTime today = null;
        int sectionNumber = 0;

        // The loop below dereferences today and dataOfDays, so these arguments are a precondition,
        // and only newInstance sets them.
        if (getArguments() != null) {
            today = (DateTime) getArguments().getSerializable(ARG_TODAY);
            dataOfDays = (HashMap<String, ArrayList<String>>) getArguments().getSerializable(ARG_DATA);
            sectionNumber = getArguments().getInt(ARG_SECTION_NUMBER);
        }

        /*テーブル背景*/
        view.findViewById(R.id.month_table).setBackgroundColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND)
        );

        /*週タイトル*/
        TextView sundayTextView;
        // The Sunday and Saturday headers use the sub text color, matching the weekend day numbers
        // below, while the weekday headers use the normal text color.
        sundayTextView = (TextView) view.findViewById(R.id.sunday);
        sundayTextView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
        TextView mondayTextView;
        mondayTextView = (TextView) view.findViewById(R.id.monday);
        mondayTextView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
        TextView tuesdayTextView;
        tuesdayTextView = (TextView) view.findViewById(R.id.tuesday);
        tuesdayTextView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
        TextView wednesdayTextView;
        wednesdayTextView = (TextView) view.findViewById(R.id.wednesday);
        wednesdayTextView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
        TextView thursdayTextView;
        thursdayTextView = (TextView) view.findViewById(R.id.thursday);
        thursdayTextView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
        TextView fridayTextView;
        fridayTextView = (TextView) view.findViewById(R.id.friday);
        fridayTextView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
        TextView saturdayTextView;
        saturdayTextView = (TextView) view.findViewById(R.id.saturday);
        saturdayTextView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));

        /*行テーブル*/
        TableRow[] tableRow = new TableRow[6];
        // Rows are indexed by week, so tableRow[week] receives the seven cells that getDay
        // computed with the same week value.
        tableRow[0] = (TableRow) view.findViewById(R.id.week_1_table_row);
        tableRow[1] = (TableRow) view.findViewById(R.id.week_2_table_row);
        tableRow[2] = (TableRow) view.findViewById(R.id.week_3_table_row);
        tableRow[3] = (TableRow) view.findViewById(R.id.week_4_table_row);
        tableRow[4] = (TableRow) view.findViewById(R.id.week_5_table_row);
        tableRow[5] = (TableRow) view.findViewById(R.id.week_6_table_row);

        for (int week = 0; week < 6; week++) {
            TableRow weekTableRow = tableRow[week];

            for (int dayOfWeek = 0; dayOfWeek < 7; dayOfWeek++) {
                // month is the first of the page's month, computed the same way as in getDay, and
                // is used only to tell which cells belong to a neighbouring month.
                DateTime month = today.plusMonths(sectionNumber).withDayOfMonth(1).withTimeAtStartOfDay();
                DateTime day = getDay(today, sectionNumber, week, dayOfWeek);
                // Each cell is a fresh inflation of cell_day_of_calendar, so each row gains
                // exactly seven children, one per column.
                View addView = getLayoutInflater().inflate(R.layout.cell_day_of_calendar, null);
                TextView cellDayTextView = (TextView) addView.findViewById(R.id.day_text);
                cellDayTextView.setText(day.toString("d"));
                LinearLayout dayLayout = (LinearLayout) addView.findViewById(R.id.day_layout);

                // The cell's date is stored as the layout's tag, so any code holding the view can
                // recover which day it shows.
                dayLayout.setTag(day);
                //今月の日付のみ表示
                if (month.getMonthOfYear() != day.getMonthOfYear()) {
                    // INVISIBLE rather than GONE keeps the leading and trailing cells from
                    // adjacent months in their columns, so the grid stays aligned. Those cells
                    // still get a day number and icons but are not drawn.
                    addView.setVisibility(View.INVISIBLE);
                }

                // テキストカラー
                if (day.getDayOfWeek() >= DateTimeConstants.SATURDAY) {
                    // 土日
                    ((TextView) (addView.findViewById(R.id.day_text))).setTextColor
                            (CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));

                } else {
                    // 平日
                    ((TextView) (addView.findViewById(R.id.day_text))).setTextColor
                            (CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
                }

                // 今日の背景カラーを変更
                DateTime now = new DateTime(MADateTimeUtil.DATE_TIME_ZONE_JST).withTimeAtStartOfDay();
                // now is the start of today in JST. Joda's DateTime.equals compares both the
                // instant and the chronology, so a cell is highlighted only when its start of day
                // is the same instant in the same time zone.
                if (now.equals(day.withTimeAtStartOfDay())) {
                    //ライトピンク
                    dayLayout.setBackgroundColor(Color.parseColor("#FFFED3C9"));
                } else {
                    dayLayout.setBackgroundColor(
                            CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND)
                    );
                }

                // Looks up the cell's date as a yyyyMMdd key. A missing key yields null, and the
                // icon loop below treats null the same as an empty list.
                ArrayList<String> dayEvents = dataOfDays.get(day.toString("yyyyMMdd"));
                if (dayEvents == null) {
                    LogUtil.d("EVENTS dayEvents: week: " + week + " dayOfWeek: " + dayOfWeek + "nodata");
                } else {
                    for (String name : dayEvents) {
                        LogUtil.d("EVENTS dayEvents: week: " + week + " dayOfWeek: " + dayOfWeek + " " + name);
                    }
                }
                /*
                 * 1枠あたりの大きさが変わらないようにするために
                 * 1箇所のみイベントがあるときでも4つのイメージビューを置いて表示／非表示を切り替える
                 */
                ImageView[] eventImages = new ImageView[4];
                // Slot j shows the item at index j of the day's list, so only the first four items
                // of a day get icons.
                eventImages[0] = (ImageView) addView.findViewById(R.id.day_image_upper_left);
                eventImages[1] = (ImageView) addView.findViewById(R.id.day_image_upper_right);
                eventImages[2] = (ImageView) addView.findViewById(R.id.day_image_lower_left);
                eventImages[3] = (ImageView) addView.findViewById(R.id.day_image_lower_right);

                // アイコンで画像を表示するもの
                ArrayList<ModuleSettingListItem> categories = ModuleSettingManager.getList("garbage_category_master");

                // In each slot, a missing index, a null or empty name, or a name with no icon
                // hides the image. Slot 0 hides with INVISIBLE, so it keeps its space and the cell
                // keeps its height on days without items. Slots 1 to 3 use GONE and collapse.
                for (int j = 0; j < eventImages.length; j++) {
                    ImageView image = eventImages[j];
                    if (j == 0) {
                        if ((dayEvents != null) && (dayEvents.size() >= 1)) {
                            String itemName = dayEvents.get(j);
                            if ((itemName != null) && (!"".equals(itemName))) {
                                image.setVisibility(View.VISIBLE);

                                // ○ アイコンで画像を表示するもの
                                Integer iconId = EventUtil.getIconResource(categories, itemName);
                                // A null icon id means no drawable was found for the item name,
                                // and the slot is then hidden rather than left empty but visible.
                                if (iconId != null) {
                                    image.setImageResource(iconId);
                                } else {
                                    // 見つからなかったら非表示にしておく
                                    image.setVisibility(View.INVISIBLE);
                                }

                            } else {
                                image.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            image.setVisibility(View.INVISIBLE);
                        }
                    } else if (j == 1) {
                        if ((dayEvents != null) && (dayEvents.size() >= 2)) {
                            String itemName = dayEvents.get(j);
                            if ((itemName != null) && (!"".equals(itemName))) {
                                image.setVisibility(View.VISIBLE);

                                // ○ アイコンで画像を表示するもの
                                Integer iconId = EventUtil.getIconResource(categories, itemName);
                                if (iconId != null) {
                                    image.setImageResource(iconId);
                                } else {
                                    // 見つからなかったら非表示にしておく
                                    image.setVisibility(View.GONE);
                                }
                            } else {
                                image.setVisibility(View.GONE);
                            }
                        } else {
                            image.setVisibility(View.GONE);
                        }
                    } else if (j == 2) {
                        if ((dayEvents != null) && (dayEvents.size() >= 3)) {
                            String itemName = dayEvents.get(j);
                            if ((itemName != null) && (!"".equals(itemName))) {
                                image.setVisibility(View.VISIBLE);

                                // ○ アイコンで画像を表示するもの
                                Integer iconId = EventUtil.getIconResource(categories, itemName);
                                if (iconId != null) {
                                    image.setImageResource(iconId);
                                } else {
                                    // 見つからなかったら非表示にしておく
                                    image.setVisibility(View.GONE);
                                }
                            } else {
                                image.setVisibility(View.GONE);
                            }
                        } else {
                            image.setVisibility(View.GONE);
                        }
                    } else if (j == 3) {
                        if ((dayEvents != null) && (dayEvents.size() >= 4)) {
                            String itemName = dayEvents.get(j);
                            if ((itemName != null) && (!"".equals(itemName))) {
                                image.setVisibility(View.VISIBLE);

                                // ○ アイコンで画像を表示するもの
                                Integer iconId = EventUtil.getIconResource(categories, itemName);
                                if (iconId != null) {
                                    image.setImageResource(iconId);
                                } else {
                                    // 見つからなかったら非表示にしておく
                                    image.setVisibility(View.GONE);
                                }
                            } else {
                                image.setVisibility(View.GONE);
                            }
                        } else {
                            image.setVisibility(View.GONE);
                        }
                    } else {
                        image.setVisibility(View.INVISIBLE);
                    }
                }

                // 設定した日付を表示
                weekTableRow.addView(addView);
            }
        }
        // Requests a redraw of the month table once all 42 cells have been added.
        view.findViewById(R.id.month_table).invalidate();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
