/*
 * Builds and drives the bottom tab bar of an MAActivity from the tab item list in
 * ModuleSettingManager. addTabBar must run first. It looks up the AHBottomNavigation view, adds
 * one item per configured entry, sets the initial focus and colors, and installs the tap listener.
 * Every other instance method does nothing while that view is null. A tap goes through the
 * listener, which may move focus back to the current window's tab, and then to
 * onTappedBottomNavigationItem, which logs an analytics event and asks CoreUtil to open the tab's
 * window. Item order values start at 1 and are turned into view indexes by subtracting 1.
 */
package com.lv.imanara.core.base.logic;

import android.view.View;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.TabBarItemData;
import com.lv.imanara.module.coupon.common.CommonCouponUtils;
import com.dortalor.R;

import java.util.HashMap;
import java.util.List;

public class TabBarController {

    /**
     * Null until addTabBar finds the view, and it stays null if the layout has no such view; each
     * later method checks it before use.
     */
    AHBottomNavigation mBottomNavigation;

    final MAActivity mMAActivity;

    /**
     * Prefix of the drawable name for each tab icon; the item's order is appended, so order 3
     * resolves the drawable named tab_bar_item_3.
     */
    public static final String TAB_BAR_ITEM_PREFIX = "tab_bar_item_";

    public TabBarController(MAActivity activity) {
        this.mMAActivity = activity;
    }

    /**
     * The analytics event is sent before the window check, so tapping the tab of the window
     * already shown is still logged but opens nothing.
     */
    public static void onTappedBottomNavigationItem(TabBarItemData tabBarItemData, MAActivity activity) {

        if(tabBarItemData != null) {

            // Google Analytics
            GoogleAnalyticsUtil.send(activity.getApplicationContext(), tabBarItemData.getGaEventName());

            // A matching base window means the user is already on that window, so no navigation
            // call is made.
            if(tabBarItemData.getBaseWindowId().equals(activity.getWindowId())) {
                return;
            }

            // リフレクション
            HashMap<String, String> params = new HashMap<>();
            // Marks the call as a tab push; the method named by getReflectionMethodName is then
            // invoked through CoreUtil.CallFunction with these params and the activity.
            params.put("PARAM_TAB_PUSH_FLAG", "true");
            CoreUtil.CallFunction(tabBarItemData.getReflectionMethodName(), params, activity);
        }
    }

    public void addTabBar() {

        mBottomNavigation = (AHBottomNavigation)mMAActivity.findViewById(R.id.ah_bottom_navigation);

        // Returning here leaves the activity without a tab bar and turns later badge, focus and
        // hide calls into no-ops.
        if(mBottomNavigation == null) {
            return;
        }

        // Add items
        for(TabBarItemData tabBarItemData : ModuleSettingManager.getInstance().getTabBarItemDataList()) {
            // R.string.tab_1 only fills the constructor's label; setTitle on the next line
            // replaces it with the configured title.
            AHBottomNavigationItem item = new AHBottomNavigationItem(R.string.tab_1, CoreUtil.getDrawableIdByDrawableIdString(mMAActivity, TAB_BAR_ITEM_PREFIX + tabBarItemData.getOrder()), android.R.color.transparent);
            item.setTitle(tabBarItemData.getTitle());
            mBottomNavigation.addItem(item);
        }

        // Set default focus
        boolean isIncludedInTabBar = mMAActivity.isIncludedInTabBar();
        int tabBarOrder = mMAActivity.getCurrentOrderOfTabBar();

        if(isIncludedInTabBar) {
            mBottomNavigation.setVisibility(View.VISIBLE);
            LogUtil.d("TabBarController addTabBar:" + mMAActivity.getWindowId() + " setCurrentItem tabBarOrder:" + tabBarOrder);
            // An order of 0 or below leaves the library's default selection; order 2, for example,
            // selects index 1.
            if(tabBarOrder > 0) {
                // orderは1から始まるので、indexは-1
                mBottomNavigation.setCurrentItem(tabBarOrder - 1, false);
            }
        } else {
            // Hides the bar without animation and then removes it from layout, so windows outside
            // the tab bar keep no empty space for it.
            mBottomNavigation.hideBottomNavigation(false);
            mBottomNavigation.setVisibility(View.GONE);
        }

        // Customise Bottom Navigation Views
        mBottomNavigation.setDefaultBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_TABBAR_BACKGROUND_ANDROID));
        mBottomNavigation.setAccentColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_TABBAR_ACTIVE_ANDROID));
        mBottomNavigation.setInactiveColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_TABBAR_NON_ACTIVE_ANDROID));

        // Tint and titles are forced on for every item, and setColored(false) keeps the single
        // background color set above.
        mBottomNavigation.setForceTint(true);
        mBottomNavigation.setForceTitlesDisplay(true);
        mBottomNavigation.setColored(false);

        // Set Badge Color
        mBottomNavigation.setNotificationBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT));

        // Listener
        mBottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {

                // The list is read again on each tap, and the size check ignores any position
                // beyond its end.
                List<TabBarItemData> tabBarItemDatas = ModuleSettingManager.getInstance().getTabBarItemDataList();

                if(tabBarItemDatas != null && tabBarItemDatas.size() > position) {

                    // check browse_type
                    TabBarItemData itemData = tabBarItemDatas.get(position);
                    // For the five web-content windows WT01 to WT05, a browse_type other than
                    // "int" is the no-tab-switch case, so focus is put back on the current
                    // window's tab; the navigation call below still runs for these items.
                    if("WT01".equals(itemData.getBaseWindowId())) {
                        if(!"int".equals(ModuleSettingManager.getInstance().getTransWebContentsTabBar1().getString("browse_type"))) {
                            // タブ遷移させないパターンなので、Focusを強制的に戻す
                            repositTabBarFocus(tabBarItemDatas);
                        }
                    } else if("WT02".equals(itemData.getBaseWindowId())) {
                        if(!"int".equals(ModuleSettingManager.getInstance().getTransWebContentsTabBar2().getString("browse_type"))) {
                            repositTabBarFocus(tabBarItemDatas);
                        }
                    } else if("WT03".equals(itemData.getBaseWindowId())) {
                        if(!"int".equals(ModuleSettingManager.getInstance().getTransWebContentsTabBar3().getString("browse_type"))) {
                            repositTabBarFocus(tabBarItemDatas);
                        }
                    } else if("WT04".equals(itemData.getBaseWindowId())) {
                        if(!"int".equals(ModuleSettingManager.getInstance().getTransWebContentsTabBar4().getString("browse_type"))) {
                            repositTabBarFocus(tabBarItemDatas);
                        }
                    } else if("WT05".equals(itemData.getBaseWindowId())) {
                        if(!"int".equals(ModuleSettingManager.getInstance().getTransWebContentsTabBar5().getString("browse_type"))) {
                            repositTabBarFocus(tabBarItemDatas);
                        }
                    }

                    onTappedBottomNavigationItem(tabBarItemDatas.get(position), mMAActivity);
                }
                // Returns true for every tap, including positions outside the list.
                return true;
            }
        });
    }

    /**
     * Selects the first item whose base window id equals the current window's id; if none matches,
     * focus stays where the tap put it.
     */
    private void repositTabBarFocus(List<TabBarItemData> tabBarItemDatas) {
        for(TabBarItemData tabBarItemData : tabBarItemDatas) {
            if(mMAActivity.getWindowId().equals(tabBarItemData.getBaseWindowId())) {
                if(mBottomNavigation != null) {
                    // orderは1から始まるので、indexは-1
                    mBottomNavigation.setCurrentItem(tabBarItemData.getOrder() - 1, false);
                }
                break;
            }
        }
    }

    /**
     * Only changes visibility; items, listener and badges stay in place.
     */
    public void hideTabBar() {
        if (mBottomNavigation != null) {
            mBottomNavigation.setVisibility(View.GONE);
        }
    }

    /**
     * The badge goes on index order minus one, so an item with order 4 shows its badge on the
     * fourth tab.
     */
    private void showBadge(TabBarItemData tabBarItemData, String badgeValue) {
        if (mBottomNavigation != null && tabBarItemData != null) {

            // orderは1から始まるので、indexは-1
            mBottomNavigation.setNotification(badgeValue, tabBarItemData.getOrder() - 1);
        }
    }

    /**
     * Passing an empty string as the notification text clears the badge on that item.
     */
    private void hideBadge(TabBarItemData tabBarItemData) {
        if (mBottomNavigation != null && tabBarItemData != null) {

            // orderは1から始まるので、indexは-1
            mBottomNavigation.setNotification("", tabBarItemData.getOrder() - 1);
        }
    }

    /**
     * Recomputes each badge from current state; items whose badge type is none of the seven
     * handled values are left untouched. Flag-based types show the label_batch_exist literal,
     * while count-based types show the count itself.
     */
    public void refreshAllTabBarBadge() {
        List<TabBarItemData> tabBarItemDatas = ModuleSettingManager.getInstance().getTabBarItemDataList();

        for(TabBarItemData tabBarItemData : tabBarItemDatas) {
            if("mycoupon".equals(tabBarItemData.getBadge())) {
                // mycoupon
                if(User.getInstance().isDLCoupon() || CommonCouponUtils.existsUnusedCouponsInDB(mMAActivity)) {
                    showBadge(tabBarItemData, LiteralManager.getInstance().getStr("label_batch_exist"));
                } else {
                    hideBadge(tabBarItemData);
                }
            } else if("benefits".equals(tabBarItemData.getBadge())) {
                // newly benefits
                if(PreferencesManager.getNewlyBenefitsFlag()) {
                    showBadge(tabBarItemData, LiteralManager.getInstance().getStr("label_batch_exist"));
                } else {
                    hideBadge(tabBarItemData);
                }
            } else if("common_coupon".equals(tabBarItemData.getBadge())) {
                // newly common coupon
                if(PreferencesManager.isCommonCouponBatch()) {
                    showBadge(tabBarItemData, LiteralManager.getInstance().getStr("label_batch_exist"));
                } else {
                    hideBadge(tabBarItemData);
                }
            } else if("pushbox".equals(tabBarItemData.getBadge())) {
                // newly pushbox
                if(PreferencesManager.getNewlyPushHistoryFlag()) {
                    showBadge(tabBarItemData, LiteralManager.getInstance().getStr("label_batch_exist"));
                } else {
                    hideBadge(tabBarItemData);
                }
            } else if("lastpos".equals(tabBarItemData.getBadge())) {
                int lastPosBadgeNum = PreferencesManager.getLastPosBadgeNum();
                // A count of 5 shows "5"; zero or a negative count clears the badge. The news and
                // favorite branches below follow the same rule.
                if(lastPosBadgeNum > 0){
                    showBadge(tabBarItemData, Integer.toString(lastPosBadgeNum));
                } else {
                    hideBadge(tabBarItemData);
                }
            } else if("news".equals(tabBarItemData.getBadge())){
                int newsBadgeNum = PreferencesManager.getNewsBadgeNum();
                if(newsBadgeNum > 0){
                    showBadge(tabBarItemData, Integer.toString(newsBadgeNum));
                } else {
                    hideBadge(tabBarItemData);
                }
            } else if("favorite".equals(tabBarItemData.getBadge())){
                int favoriteCount = PreferencesManager.getFavoriteCount();
                if(favoriteCount > 0){
                    showBadge(tabBarItemData, Integer.toString(favoriteCount));
                } else {
                    hideBadge(tabBarItemData);
                }
            }
        }
    }

    /**
     * tabBarItemData must be non-null whenever the view exists, because its order is read
     * directly; tint is forced again before focus moves to index order minus one.
     */
    public void setFocus(TabBarItemData tabBarItemData) {
        LogUtil.d("TabBarController setFocus: " + tabBarItemData);
        if(mBottomNavigation != null) {
            mBottomNavigation.setForceTint(true);
            mBottomNavigation.setCurrentItem(tabBarItemData.getOrder() - 1, false);

        }
    }
}
