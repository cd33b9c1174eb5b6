/*
 * Pager adapter whose page list is built once in the constructor from module settings. The shop
 * coupon page is added when the limited coupon module is in use, then the common coupon page when
 * the common coupon list is in use. Positions index into mPages, so with only the common list
 * enabled, position 0 is the common coupon page.
 */
package com.lv.imanara.module.coupon.shop;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.module.coupon.common.CommonCouponDownloadedListFragment;
import com.dortalor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * マイクーポンのページ: 0 = ダウンロード済みの店舗 (時限) クーポン, 1 = ダウンロード済みの共通クーポン
 * モジュール設定で使わない方のページは持たない
 */
public class MyCouponPagerAdapter extends FragmentStatePagerAdapter {

    private static final int PAGE_SHOP_COUPON = 0;
    private static final int PAGE_COMMON_COUPON = 1;

    private final MyCouponActivity mActivity;
    /**
     * Page kinds in display order. If neither module is in use the list is empty, and the pager
     * has no pages.
     */
    private final List<Integer> mPages = new ArrayList<>();

    public MyCouponPagerAdapter(FragmentManager fm, MyCouponActivity activity) {
        super(fm);
        mActivity = activity;
        if (ModuleSettingManager.getInstance().getLimitCoupon().getUse()) {
            mPages.add(PAGE_SHOP_COUPON);
        }
        if (ModuleSettingManager.getInstance().getCommonCouponList().getUse()) {
            mPages.add(PAGE_COMMON_COUPON);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Any page kind other than the common coupon page gets the downloaded shop coupon list.
        if (mPages.get(position) == PAGE_COMMON_COUPON) {
            return CommonCouponDownloadedListFragment.newInstance();
        }
        return ShopCouponDownloadedListFragment.newInstance();
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mActivity.getString(mPages.get(position) == PAGE_COMMON_COUPON
                ? R.string.modules_my_coupon_tab_common : R.string.modules_my_coupon_tab_shop);
    }
}
