/*
 * Maps a list of coupon categories to pager pages. The category whose id is "-1" gets a
 * `CommonCouponDownloadedListFragment`; every other category gets a `CommonCouponListFragment`
 * built from its position, the category and the `connected` flag. `getItemPosition` returns
 * `POSITION_NONE`, so after `notifyDataSetChanged` every page is rebuilt; this is how
 * `setConnected` and the list setter take effect. `destroyItem` also removes the fragment through
 * its own `FragmentManager` transaction, and `destroyAllItem` applies that to every position.
 */
package com.lv.imanara.module.coupon.common;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class CommonCouponPagerAdapter extends FragmentStatePagerAdapter {

    private List<CommonCouponCategory> mCommonCouponCategoryList;
    /**
     * Read only when getItem builds a page; pages that already exist keep the old value until they
     * are rebuilt.
     */
    private boolean connected = false;

    public CommonCouponPagerAdapter(FragmentManager fm, List<CommonCouponCategory> commonCouponCategories) {
        super(fm);
        mCommonCouponCategoryList = commonCouponCategories;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * Replaces only the reference; notifyDataSetChanged is still needed for the pager to rebuild
     * its pages.
     */
    public void setmCommonCouponCategoryList(List<CommonCouponCategory> commonCouponCategoryList) {
        mCommonCouponCategoryList = commonCouponCategoryList;
    }

    @Override
    public Fragment getItem(int position) {
        CommonCouponCategory couponCategory = mCommonCouponCategoryList.get(position);
        // Calling equals on the literal avoids a NullPointerException when a category id is null.
        if("-1".equals(couponCategory.getId())) {
            return CommonCouponDownloadedListFragment.newInstance();
        } else {
            return CommonCouponListFragment.newInstance(position, couponCategory, connected);
        }
    }

    @Override
    public int getCount() {
        return mCommonCouponCategoryList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CommonCouponCategory couponCategory = mCommonCouponCategoryList.get(position);
        // A null category is shown as "-"; otherwise the category's name is returned as it is.
        String title = "-";
        if(couponCategory != null) {
            title = couponCategory.getName();
        }

        return title;
    }

    public void destroyAllItem(ViewPager viewPager) {
        // Loops over every page, so the last page is passed to destroyItem as well.
        for(int i=0; i<getCount(); i++) {
            try {
                // instantiateItem returns the page's current fragment or creates one through
                // getItem. An exception on one page is logged and the loop moves on to the next
                // page.
                Object obj = instantiateItem(viewPager, i);
                if (obj != null) {
                    destroyItem(viewPager, i, obj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The super call queues the removal in the adapter's pending transaction, which is
        // committed in finishUpdate; the transaction below removes the fragment separately and
        // commits it here.
        super.destroyItem(container, position, object);
        if (position <= getCount()) {
            Fragment fragment = (object instanceof Fragment) ? ((Fragment) object): null;
            if (fragment != null) {
                FragmentManager manager = fragment.getFragmentManager();
                if (manager != null) {
                    FragmentTransaction trans = manager.beginTransaction();
                    trans.remove((Fragment) object);
                    trans.commit();
                }
            }

        }
    }
}
