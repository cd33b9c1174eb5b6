/*
 * Feeds the month pager: each position is a month offset from the stored reference date, and
 * getItem builds a new EachMonthPlaceholderFragment for it with the shared day-to-item map. The
 * page count comes from the number_of_months calendar setting, and each title is the first of that
 * month converted to JST. destroyItem removes the page's fragment, and POSITION_NONE makes the
 * pager rebuild pages rather than reuse them.
 */
package com.lv.imanara.module.eventlist;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.MADateTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.DateTime;

public class EachMonthSectionsPagerAdapter extends FragmentStatePagerAdapter {
    private HashMap<String, ArrayList<String>> mMapOfDailyItemsList;
    private DateTime mToday;

    public EachMonthSectionsPagerAdapter(FragmentManager fm, HashMap<String, ArrayList<String>> itemsList, DateTime today) {
        super(fm);
        mMapOfDailyItemsList = itemsList;
        mToday = today;
    }

    @Override
    public Fragment getItem(int position) {
        return EachMonthPlaceholderFragment.newInstance(position, mMapOfDailyItemsList, mToday);
    }

    @Override
    public int getCount() {
        // The setting is read on every call, so the count follows the current calendar setting.
        return ModuleSettingManager.getInstance().getCalendar().getInt("number_of_months");
    }

    @Override
    public CharSequence getPageTitle(int position) {
        DateTime date = mToday.plusMonths(position).
                withDayOfMonth(1).
                withTimeAtStartOfDay().
                withZone(MADateTimeUtil.DATE_TIME_ZONE_JST);

        if (date == null) return "-";
        return date.toString("yyyy年M月");
    }

    @Override
    public void destroyItem(final ViewGroup container, int position, final Object object) {
        super.destroyItem(container, position, object);

        if (position > getCount()) {
            return;
        }

        Fragment frag = (Fragment) object;
        FragmentManager manager = frag.getFragmentManager();
        if (manager != null) {
            FragmentTransaction trans = manager.beginTransaction();
            trans.remove((Fragment) object);
            trans.commit();
        }
    }

    @Override
    public int getItemPosition(final Object object) {
        // POSITION_NONE makes the pager treat every existing page as stale on
        // notifyDataSetChanged, so all pages are created again through getItem.
        return POSITION_NONE;
    }
}
