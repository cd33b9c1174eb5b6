/*
 * Shows common coupons in a tabbed pager, one tab per category supplied by the shared
 * CommonCouponRepository, and opens a detail dialog either for a coupon tapped in a list or for
 * one named by the launching intent. onCreateCalled clears the repository and builds the pager.
 * onResume fetches only when the repository holds no coupons, and refreshCommonCouponList runs the
 * same fetch on a fragment's request, showing a progress overlay while it waits. After each fetch
 * the adapter is rebuilt and the first real category tab is selected; if the repository reports
 * downloaded coupons were processed, the pending coupon id, type and exchange id pick the coupon
 * whose dialog opens. Those pending values survive recreation through the saved-state bundle and
 * are blanked when the dialog is dismissed. Registered CouponsUpdatedListeners are told whenever
 * the dialog reports a coupon change.
 */
package com.lv.imanara.module.coupon.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;
import com.lv.imanara.custom.amplitude.AmplitudeUtil;
import com.dortalor.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class CommonCouponActivity extends MAActivity implements
    CommonCouponListFragment.CommonCouponListFragmentInteractionListener, CommonCouponListFragment.CommonCouponListFragmentRefreshListener, CommonCouponDownloadedListFragment.DownloadedCommonCouponListFragmentInteractionListener {


  /**
   * Intent extra keys read in onCreateCalled on a fresh start only; a launcher sets them to have
   * that coupon's detail opened once coupons are loaded.
   */
  public static final String KEY_NAME_COMMON_COUPON_ID = "common_coupon_id";
  public static final String KEY_NAME_COMMON_COUPON_TYPE = "coupon_type";
  public static final String KEY_NAME_COMMON_COUPON_EXCHANGE_ID = "exchangeId";

  /**
   * Bundle keys for state kept across recreation: the pager adapter state, the pending coupon id,
   * type and exchange id, and the selected page.
   */
  private static final String STATE_SECTIONS_PAGER_ADAPTER = "STATE_SECTIONS_PAGER_ADAPTER";
  private static final String STATE_DETAIL_DIALOG_COUPON_ID = "STATE_DETAIL_DIALOG_COUPON_ID";
  private static final String STATE_DETAIL_DIALOG_COUPON_TYPE = "STATE_DETAIL_DIALOG_COUPON_TYPE";
  private static final String STATE_DETAIL_DIALOG_COUPON_EXCHANGE_ID = "STATE_DETAIL_DIALOG_COUPON_EXCHANGE_ID";
  private static final String STATE_VIEWPAGER_CURRENT = "STATE_VIEWPAGER_CURRENT";
  /**
   * Screen name sent to Google Analytics in onStart.
   */
  private static final String SCREEN_NAME = "共通クーポン一覧";

  /**
   * At most one detail dialog is kept; showCouponDetailDialog dismisses the previous one before
   * replacing it.
   */
  private CommonCouponDetailDialog mCommonCouponDetailDialog;

  /**
   * Pending coupon to open after a fetch. A null or empty id or type means nothing is pending; set
   * from the intent or saved state, reset to "" when the dialog is dismissed.
   */
  private String mCouponIdFromPushNotification = null;
  private String mCouponTypeFromPushNotification = null;
  private String mExchangeIdFromPushNotification = null;

  /**
   * Unsubscribed in onStop when non-null.
   */
  Subscription mPublishCouponSubscription;
  private ViewPager mViewPager; //表示中のcontainer
  private CommonCouponPagerAdapter mCommonCouponPagerAdapter; //表示するタブ群
  private TabLayout mTabLayout;

  /**
   * Category list from the latest fetch, used to choose which tab to select.
   */
  private List<CommonCouponCategory> mCommonCouponCategoryList;

  /**
   * Selected page index, kept across pause and recreation and reapplied to the pager.
   */
  private int mViewPagerCurrent;

  /**
   * Each listener here is called every time the detail dialog reports an update; ArrayList add
   * does not filter duplicates, and remove drops only the first match.
   */
  private ArrayList<CouponsUpdatedListener> mCouponsUpdatedListeners = new ArrayList<CouponsUpdatedListener>();

  /**
   * Progress overlay, hidden after creation and shown only while refreshCommonCouponList waits for
   * its fetch.
   */
  private View mProgressLayout = null;


  @Override
  protected void onCreateCalled(Bundle savedInstanceState) {


    setContentView(R.layout.activity_coupon_card);

    LogUtil.d("CommonCouponActivity onCreateCalled");

    addTabBar();

    setToolbarTitleTextColor();
    Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
    toolbar.setTitle(getStr("header_common_coupon_list_title"));


    // The repository is a shared instance, so it is cleared before the first adapter is built from
    // it.
    CommonCouponRepository.getInstance().clear();

    // Create the adapter that will return a fragment for each category.
    mCommonCouponPagerAdapter = new CommonCouponPagerAdapter(
            getSupportFragmentManager(),
            CommonCouponRepository.getInstance().getCategoryList(this));
    mCommonCouponPagerAdapter.setConnected(true);

    mViewPager = (ViewPager) findViewById(R.id.container);

    mViewPager.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));

    // Set up the ViewPager with the sections adapter.
    mViewPager.setAdapter(mCommonCouponPagerAdapter);

    mTabLayout = (TabLayout) findViewById(R.id.tabs);
    mTabLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_BACKGROUND));
    mTabLayout.setTabTextColors(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT_SUB), CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT));
    mTabLayout.setSelectedTabIndicatorColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT));
    mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    mTabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
    // setupWithViewPager builds the tabs from the adapter's page titles, so it must follow
    // setAdapter.
    mTabLayout.setupWithViewPager(mViewPager);



    // On recreation the intent is ignored; the pending values come from the bundle, so a coupon
    // whose dialog was already dismissed stays cleared.
    if( savedInstanceState != null){
      LogUtil.d("CommonCouponActivity onCreateCalled savedInstanceState not null");

      mCommonCouponPagerAdapter.restoreState(savedInstanceState.getParcelable(STATE_SECTIONS_PAGER_ADAPTER), getClassLoader());

      mViewPagerCurrent = (savedInstanceState.getInt(STATE_VIEWPAGER_CURRENT));

      mCouponIdFromPushNotification = savedInstanceState.getString(STATE_DETAIL_DIALOG_COUPON_ID);
      mCouponTypeFromPushNotification = savedInstanceState.getString(STATE_DETAIL_DIALOG_COUPON_TYPE);
      mExchangeIdFromPushNotification = savedInstanceState.getString(STATE_DETAIL_DIALOG_COUPON_EXCHANGE_ID);
    }
    else{
      mViewPagerCurrent = 0;
      Intent intent=getIntent();
      // No intent means nothing is pending: empty strings make showDialogFromGCM return early.
      if(intent==null){
        mCouponIdFromPushNotification = "";
        mCouponTypeFromPushNotification = "";
        mExchangeIdFromPushNotification = "";
      }
      else{
        mCouponIdFromPushNotification = intent.getStringExtra(KEY_NAME_COMMON_COUPON_ID);
        mCouponTypeFromPushNotification = intent.getStringExtra(KEY_NAME_COMMON_COUPON_TYPE);
        mExchangeIdFromPushNotification = intent.getStringExtra(KEY_NAME_COMMON_COUPON_EXCHANGE_ID);
      }
    }

    // Logs the pager's item before the chosen index is applied, not mViewPagerCurrent.
    LogUtil.d("CommonCouponActivity onCreateCalled mViewPagerCurrent:"+ mViewPager.getCurrentItem());
    mViewPager.setCurrentItem(mViewPagerCurrent);

    mProgressLayout = this.findViewById(R.id.progress_layout);
    mProgressLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
    mProgressLayout.setVisibility(View.GONE);

    // Reports the category title to Amplitude each time a page is selected by swipe or tab tap.
    mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        String subCategoryName = (String) mCommonCouponPagerAdapter.getPageTitle(position);
        AmplitudeUtil.sendShowCouponListCategory(subCategoryName);
      }
    });

  }

  /**
   * Runs after onStart on recreation and repeats the restore already done in onCreateCalled,
   * reselecting the saved page.
   */
  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {

    LogUtil.d("CommonCouponActivity onRestoreInstanceState");

    super.onRestoreInstanceState(savedInstanceState);

    mCommonCouponPagerAdapter.restoreState(savedInstanceState.getParcelable(STATE_SECTIONS_PAGER_ADAPTER), getClassLoader());

    mViewPagerCurrent = savedInstanceState.getInt(STATE_VIEWPAGER_CURRENT);

    mCouponIdFromPushNotification = savedInstanceState.getString(STATE_DETAIL_DIALOG_COUPON_ID);
    mCouponTypeFromPushNotification = savedInstanceState.getString(STATE_DETAIL_DIALOG_COUPON_TYPE);
    mExchangeIdFromPushNotification = savedInstanceState.getString(STATE_DETAIL_DIALOG_COUPON_EXCHANGE_ID);

    mViewPager.setCurrentItem(mViewPagerCurrent);
  }


  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {

    LogUtil.d("CommonCouponActivity onSaveInstanceState");

    super.onSaveInstanceState(savedInstanceState);

    // The live pager position is preferred; the field is the fallback when no pager exists.
    if(mViewPager!=null)
      savedInstanceState.putInt(STATE_VIEWPAGER_CURRENT, mViewPager.getCurrentItem());
    else
      savedInstanceState.putInt(STATE_VIEWPAGER_CURRENT, mViewPagerCurrent);

    if (mCommonCouponPagerAdapter != null) {
      savedInstanceState.putParcelable(STATE_SECTIONS_PAGER_ADAPTER, mCommonCouponPagerAdapter.saveState());
    }

    // Pending values are saved even when empty so a restore brings back exactly the same state.
    savedInstanceState.putString(STATE_DETAIL_DIALOG_COUPON_ID, mCouponIdFromPushNotification);
    savedInstanceState.putString(STATE_DETAIL_DIALOG_COUPON_TYPE, mCouponTypeFromPushNotification);
    savedInstanceState.putString(STATE_DETAIL_DIALOG_COUPON_EXCHANGE_ID, mExchangeIdFromPushNotification);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Returning true without inflating anything leaves the options menu empty.
    return true;
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }


    /*
     Override Lifecycle
   */
  @Override
  protected void onPause() {
    super.onPause();

    // Remembers the page so it can be saved and reapplied later.
    if (mViewPager != null) {
      mViewPagerCurrent = mViewPager.getCurrentItem();
    }
  }

  @Override
  protected void onStart() {
    super.onStart();

    // Sent on every start, so returning to this screen from another activity counts again.
    GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    AmplitudeUtil.sendShowCouponListAll();

  }

  @Override
  protected void onStop() {
    super.onStop();

    if (mPublishCouponSubscription != null) {
      mPublishCouponSubscription.unsubscribe();
    }
  }


  @Override
  protected void onResume() {
    super.onResume();

    // Fetches only when the repository holds no coupons; otherwise resuming keeps the pager as it
    // is.
    if( CommonCouponRepository.getInstance().getCommonCouponList().size() == 0 ){

      CommonCouponRepository.getInstance().executeRefresh(this,new CommonCouponRepository.OnAllFetchFinishListener() {
        @Override
        public void onAllFetchFinished(boolean isDownlaodedCounponProcessed) {
          // A new adapter replaces the old one; old pages are destroyed before the fresh category
          // list is set and the pager is notified.
          mCommonCouponPagerAdapter = new CommonCouponPagerAdapter(
                  getSupportFragmentManager(),
                  CommonCouponRepository.getInstance().getCategoryList(CommonCouponActivity.this));
          mViewPager.setAdapter(mCommonCouponPagerAdapter);

          mCommonCouponPagerAdapter.destroyAllItem(mViewPager);

          mCommonCouponPagerAdapter.setConnected(false);

          mCommonCouponCategoryList = CommonCouponRepository.getInstance().getCategoryList(CommonCouponActivity.this);
          mCommonCouponPagerAdapter.setmCommonCouponCategoryList(mCommonCouponCategoryList);
          mCommonCouponPagerAdapter.notifyDataSetChanged();

          mViewPagerCurrent = getCategoryIndex(mCommonCouponCategoryList);
          mViewPager.setCurrentItem(mViewPagerCurrent);

          // Only when the repository reports downloaded coupons were processed is the merged list
          // searched for the pending coupon.
          if (isDownlaodedCounponProcessed) {

            showDialogFromGCM(CommonCouponRepository.getInstance().getCommonCouponListMergeDLCoupon(CommonCouponActivity.this));
          }
        }
      });
    }
  }

  /**
   * Same rebuild as in onResume, but it always fetches and shows the progress overlay until the
   * callback hides it.
   */
  private void refreshCommonCouponList() {

    if( mProgressLayout != null ){
      mProgressLayout.setVisibility(View.VISIBLE);
    }

    CommonCouponRepository.getInstance().executeRefresh(this,new CommonCouponRepository.OnAllFetchFinishListener() {
      @Override
      public void onAllFetchFinished(boolean isDownlaodedCounponProcessed) {
        mCommonCouponPagerAdapter = new CommonCouponPagerAdapter(
                getSupportFragmentManager(),
                CommonCouponRepository.getInstance().getCategoryList(CommonCouponActivity.this));
        mViewPager.setAdapter(mCommonCouponPagerAdapter);

        mCommonCouponPagerAdapter.destroyAllItem(mViewPager);

        mCommonCouponPagerAdapter.setConnected(false);

        mCommonCouponCategoryList = CommonCouponRepository.getInstance().getCategoryList(CommonCouponActivity.this);
        mCommonCouponPagerAdapter.setmCommonCouponCategoryList(mCommonCouponCategoryList);
        mCommonCouponPagerAdapter.notifyDataSetChanged();

        mViewPagerCurrent = getCategoryIndex(mCommonCouponCategoryList);
        mViewPager.setCurrentItem(mViewPagerCurrent);

        if (isDownlaodedCounponProcessed) {

          showDialogFromGCM(CommonCouponRepository.getInstance().getCommonCouponListMergeDLCoupon(CommonCouponActivity.this));
        }
        if( mProgressLayout != null ){
          mProgressLayout.setVisibility(View.GONE);
        }
      }
    });
  }

  /**
   * Returns the index of the first category that is not the download category; NO_CATEGORY_ID and
   * any other id both count. For example [DOWNLOAD, NO_CATEGORY, A] gives 1 and [A, B] gives 0; an
   * empty list or one with only the download category gives 0.
   */
  private int getCategoryIndex(List<CommonCouponCategory> messageCategoryList) {
    for (int i = 0; i < messageCategoryList.size(); i++) {
      CommonCouponCategory cc = messageCategoryList.get(i);

      if( CommonCouponRepository.NO_CATEGORY_ID.equals(cc.getId())){
        return i;
      }
      else if( CommonCouponRepository.DOWNLOAD_CATEGORY_ID.equals(cc.getId()) ){
        // The download category is skipped so it is never the tab selected first.
        ;
      }
      else{
        return i;
      }
    }

    return 0;
  }

  /**
   * Rebuilds the adapter from the repository and rebinds the pager without fetching; the tab
   * colors set in onCreateCalled are left as they are.
   */
  @Override
  public void onReloadContents() {
    super.onReloadContents();

    mCommonCouponPagerAdapter = new CommonCouponPagerAdapter(
            getSupportFragmentManager(),
            CommonCouponRepository.getInstance().getCategoryList(this));

    mViewPager = (ViewPager) findViewById(R.id.container);

    mViewPager.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));

    // Set up the ViewPager with the sections adapter.
    mViewPager.setAdapter(mCommonCouponPagerAdapter);
  }



  @Override
  public void onSeeDetail(CommonCoupon commonCoupon) {

    // The event label is the coupon type and id joined by an underscore, e.g. type "a" and id "12"
    // give "a_12".
    GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_C_COUPON_LIST_ITEM", commonCoupon.couponType + "_" + commonCoupon.commonCouponId);
    AmplitudeUtil.sendShowCouponDetail(commonCoupon);
    showCouponDetailDialog(this, commonCoupon);

  }


  /**
   * The downloaded-coupon list fragment reports its loaded list, which is searched for the pending
   * coupon.
   */
  @Override
  public void onLoaded(ArrayList<CommonCoupon> dlCommonCouponList) {


    showDialogFromGCM(dlCommonCouponList);

  }

  /**
   * The dialog gets targetActivity, whose tab bar badges are refreshed on each update before this
   * activity's listeners run.
   */
  public void showCouponDetailDialog(final MAActivity targetActivity, CommonCoupon commonCoupon) {
    if (mCommonCouponDetailDialog != null) {
      mCommonCouponDetailDialog.dismiss();
    }

    mCommonCouponDetailDialog = new CommonCouponDetailDialog(targetActivity, commonCoupon, new CommonCouponDetailDialog.OnCouponConditionUpdateListener(){

      @Override
      public void onUpdated() {
        targetActivity.tabBarController.refreshAllTabBarBadge();
        for(CouponsUpdatedListener listener : mCouponsUpdatedListeners ){
          listener.onUpdated();
        }
      }
    });

    // Blanking the pending values on dismiss stops a later fetch or load from reopening the same
    // coupon.
    mCommonCouponDetailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {

        mCouponIdFromPushNotification = "";
        mCouponTypeFromPushNotification = "";
        mExchangeIdFromPushNotification = "";
      }
    });

    mCommonCouponDetailDialog.show();
  }


  public interface CouponsUpdatedListener{
    void onUpdated();
  }

  public void addCouponsUpdatedListener(CouponsUpdatedListener listener){
    mCouponsUpdatedListeners.add(listener);
  }

  public void removeCouponsUpdatedListener(CouponsUpdatedListener listener){
    mCouponsUpdatedListeners.remove(listener);
  }


  /**
   * Id and type must both be set; an empty exchange id matches any coupon, otherwise it must equal
   * the coupon's exchangeId. Only the first match opens: with pending id "7", type "x" and no
   * exchange id, the first coupon whose id is 7 and type is x is shown.
   */
  private void showDialogFromGCM(List<CommonCoupon> couponList) {

    LogUtil.d("showDialogFromGCM: mCouponIdFromPushNotification: " + mCouponIdFromPushNotification);
    LogUtil.d("showDialogFromGCM: mCouponTypeFromPushNotification: " + mCouponTypeFromPushNotification);
    LogUtil.d("showDialogFromGCM: mExchangeIdFromPushNotification: " + mExchangeIdFromPushNotification);
    if (TextUtils.isEmpty(mCouponIdFromPushNotification) || TextUtils.isEmpty(mCouponTypeFromPushNotification)) {
      return;
    }

    for (CommonCoupon dlCommonCoupon : couponList) {
      if (dlCommonCoupon.commonCouponId.equals(mCouponIdFromPushNotification)
          && dlCommonCoupon.couponType.equals(mCouponTypeFromPushNotification)
          && (TextUtils.isEmpty(mExchangeIdFromPushNotification) ||
          mExchangeIdFromPushNotification.equals(dlCommonCoupon.exchangeId))) {
        showCouponDetailDialog(this, dlCommonCoupon);
        break;
      }
    }
  }



  /**
   * A list fragment asks for a full reload, which runs the same refresh used by this activity.
   */
  @Override
  public void onRefreshCouponList() {

    refreshCommonCouponList();

  }
}
