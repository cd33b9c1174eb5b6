/*
 * Supplies one BenefitsListFragment per benefit category to a ViewPager, using category names as
 * tab titles. getItemPosition always returns POSITION_NONE, so each notifyDataSetChanged rebuilds
 * every page from the current list, which setmBenefitCategoryList can replace. destroyAllItem
 * visits each page, instantiating and then destroying it. destroyItem also removes the fragment
 * through that fragment's own FragmentManager.
 */
package com.lv.imanara.module.benefits;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * ベネフィット一覧のTAB表示Adapter
 */
public class BenefitsListSectionsPagerAdapter extends FragmentStatePagerAdapter {

    private List<BenefitCategory> mBenefitCategoryList;

    public BenefitsListSectionsPagerAdapter(FragmentManager fm, List<BenefitCategory> benefitCategoryList) {
        super(fm);
        this.mBenefitCategoryList = benefitCategoryList;
    }

    public void setmBenefitCategoryList(List<BenefitCategory> mBenefitCategoryList) {
        this.mBenefitCategoryList = mBenefitCategoryList;
    }

    @Override
    public Fragment getItem(int position) {
        // The position indexes the category list and is also handed to the fragment.
        return BenefitsListFragment.newInstance(position, mBenefitCategoryList.get(position));
    }

    @Override
    public int getCount() {
        return mBenefitCategoryList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        BenefitCategory currentCategory = mBenefitCategoryList.get(position);
        if (currentCategory!=null) {
            return currentCategory.getName();
        }

        // A null entry in the category list gets "-" as its tab title.
        return "-";
    }

    public void destroyAllItem(ViewPager viewPager) {
        // The loop covers every page, including the last. Example: with
        // 3 categories pages 0, 1 and 2 are handled.
        for (int i=0; i<getCount(); i++) {

            // Exceptions for one page are swallowed, so the remaining pages are still processed.
            try {
                // instantiateItem returns the page's existing fragment or creates one, which gives
                // destroyItem an object to remove.
                Object currentObj = this.instantiateItem(viewPager, i);
                if (currentObj!=null) {
                    destroyItem(viewPager, i, currentObj);
                }

            } catch (Exception e) {
                continue;
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The superclass saves the fragment's state and queues its removal in its own transaction.
        // The block below commits a separate remove.
        super.destroyItem(container, position, object);

        if (position<=getCount()) {
            Fragment fragment = (object instanceof Fragment) ? (Fragment) object : null;

            if (fragment!=null) {
                FragmentManager manager = fragment.getFragmentManager();
                if (manager!=null) {
                    FragmentTransaction ft = manager.beginTransaction();
                    ft.remove((Fragment) object);
                    ft.commit();
                }
            }

        }
    }

    /**
     * 常にページを再生成させる.
     *
     * @param object object
     * @return int
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
