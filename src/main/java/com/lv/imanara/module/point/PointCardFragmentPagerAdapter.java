/*
 * Supplies the two pages of a ViewPager: position 0 is the point card and position 1 is the prize
 * list, each titled from LiteralManager. getItem creates a new fragment on each call.
 * getItemPosition and destroyItem make old page fragments get removed rather than kept.
 */
package com.lv.imanara.module.point;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.LiteralManager;

public class PointCardFragmentPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Page positions; getCount returns 2 to match these two values.
     */
    private static final int SECTION_POINT = 0;
    private static final int SECTION_EXCHANGE = 1;

    public PointCardFragmentPagerAdapter(FragmentManager fm, MAActivity activity) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case SECTION_POINT:
                return PointCardFragment.newInstance(); // pager 1
            case SECTION_EXCHANGE:
                return PointPrizeListFragment.newInstance(); // pager 2
        }
         // Any position other than the two sections gives null, here and in getPageTitle.
         return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch(position){
            case SECTION_POINT:
                return LiteralManager.getInstance().getStr("tab_title_point_history");
            case SECTION_EXCHANGE:
                return LiteralManager.getInstance().getStr("exchange_prize_button");
        }
         return null;
    }

    /**
     * インスタンスの破棄を行う.
     */
    public void destroyAllItem(ViewPager viewPager ){
        // The loop runs over every position up to getCount(), so every page is destroyed.
        // Every exception is swallowed.
        for (int f = 0; f < getCount(); f++) {
            try {
                // instantiateItem returns the page fragment, creating it if needed, so destroyItem
                // can then remove it.
                Object obj = instantiateItem(viewPager, f);
                if (obj != null) {
                    destroyItem(viewPager, f, obj);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // After the base class handles the page, the fragment is also removed in a separate
        // transaction through its own FragmentManager, when it still has one.
        super.destroyItem(container, position, object);
        if (position <= getCount()) {
            Fragment frag = null;
            if( object instanceof Fragment ) {
                frag = (Fragment)object;
            }
            if( frag != null ) {
                FragmentManager manager = frag.getFragmentManager();
                if (manager != null) {
                    FragmentTransaction trans = manager.beginTransaction();
                    trans.remove((Fragment) object);
                    trans.commit();
                }
            }
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as gone, so notifyDataSetChanged makes the pager destroy
        // and recreate all pages.
        return POSITION_NONE;
    }
}
