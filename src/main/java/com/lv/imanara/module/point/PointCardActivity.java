/*
 * Runs the receipt point card screen: a scrollable, centred tab bar over a ViewPager whose pages
 * come from PointCardFragmentPagerAdapter, coloured from ModuleSettingManager values. The activity
 * is the callback target for the card and prize-list fragments. It handles OCR reading, the OCR
 * help dialog, point summary updates and prize exchange confirmation. Summary updates are cached
 * and passed on to at most one registered PointSummaryUpdatedListener. The tab index and the
 * adapter state are saved in onSaveInstanceState and read back in onCreateCalled and again in
 * onRestoreInstanceState, while onPause stops any running prize exchange.
 */
package com.lv.imanara.module.point;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointHistoryTotalResult;
import com.lv.imanara.core.maapi.result.entity.PrizeData;
import com.dortalor.R;

import java.util.HashMap;

/**
 * ポイントカード
 */
public class PointCardActivity extends MAActivity implements
        PointCardFragment.PointCardFragmentInteractionListener,
        PointPrizeListFragment.PointPrizeListFragmentInteractionListener {

    /** Google analytics にレポートする際のスクリーンネーム */
    private static final String SCREEN_NAME = "レシートポイント";

    /** instance state 用キー タブのインデックス */
    private static final String INSTANCESTATE_KEY_VIEWPAGER_CURRENT = "INSTANCESTATE_KEY_VIEWPAGER_CURRENT";
    /** instance state 用キー タブ */
    private static final String INSTANCESTATE_POINTCARD_SECTIONS_PAGER_ADAPTER = "INSTANCESTATE_POINTCARD_SECTIONS_PAGER_ADAPTER";

    /** ページャアダプタ */
    private PointCardFragmentPagerAdapter mPointCardFragmentPagerAdapter;

    /** タブレイアウト */
    private TabLayout mTabLayout;

    /** ViewPager */
    private ViewPager mViewPager;

    /** ViewPagerのインデックス（復元用） */
    private int viewPagerCurrent = 0;

    /** ポイント履歴の合計 */
    private MaBaasApiGetPointHistoryTotalResult mPointSummary;

    /**
     * ポイントサマリー更新用のイベントリスナ
     */
    private PointSummaryUpdatedListener mPointSummaryUpdatedListener;

    /**
     * ポイント交換イベントをコールするクラスのインスタンス
     */
    PointPrizeExchanger mPointPrizeExchanger;

    /**
     * Builds the layout, toolbar and pager, then restores the saved state. The adapter is attached
     * to the pager before setupWithViewPager, so the tabs can be created from the adapter's pages.
     * The saved index is applied only after that, so setCurrentItem has pages to select.
     */
    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.activity_point_card);
        addTabBar();

        setToolbarTitleTextColor();

        // ツールバーの設定
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        // タイトルの設定
        toolbar.setTitle(getStr("header_pointcard"));

        // The menu is inflated straight into the toolbar, because onCreateOptionsMenu below
        // inflates nothing.
        toolbar.inflateMenu(R.menu.menu_point_card);
        // 右上の設定ボタン
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // 右上のアイコン押下時イベント
                if (item.getItemId() == R.id.action_settings) {
                    // The tap is reported to analytics before the contact code is shown.
                    GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_CONTACT_CD");

                    // 問い合わせコードの表示
                    Logic logic = new Logic(PointCardActivity.this);
                    logic.showContactCode(new HashMap<String, String>());
                    return true;
                }

                // Any other item is reported back to the toolbar as not handled.
                return false;
            }
        });

        // タブのアダプタを作成
        mPointCardFragmentPagerAdapter = new PointCardFragmentPagerAdapter(
                getSupportFragmentManager(), this);

        // タブのビューページャの配置、アダプタ適用
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        mViewPager.setAdapter(mPointCardFragmentPagerAdapter);

        // タブレイアウトにビューページャ設定
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mTabLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_BACKGROUND));
        mTabLayout.setTabTextColors(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT_SUB),
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT));
        mTabLayout.setSelectedTabIndicatorColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT));
        // タブが多い時のスクロール設定　0:SCROLLABLE 1:FIXED
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // タブのグラビティ指定 0:FILL 1:CENTER
        mTabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        mTabLayout.setupWithViewPager(mViewPager);

        // On a first launch the bundle is null, so viewPagerCurrent stays 0 and the first tab is
        // shown.
        if (savedInstanceState != null) {
            LogUtil.d("PointCardActivity onCreateCalled savedInstanceState not null");
            // Reads back the adapter state stored under the same key in onSaveInstanceState.
            mPointCardFragmentPagerAdapter.restoreState(savedInstanceState.getParcelable(INSTANCESTATE_POINTCARD_SECTIONS_PAGER_ADAPTER), this.getClassLoader());
            viewPagerCurrent = savedInstanceState.getInt(INSTANCESTATE_KEY_VIEWPAGER_CURRENT);
        }

        LogUtil.d("PointCardActivity onCreateCalled mViewPagerCurrent:" + mViewPager.getCurrentItem());
        // Example: if the user was on tab 1 when the state was saved, 1 is read back and tab 1 is
        // reselected here.
        mViewPager.setCurrentItem(viewPagerCurrent);
    }


    /**
     * Android calls this only when a saved bundle exists, after onStart. It applies the adapter
     * state and the tab index a second time, on top of the values set in onCreateCalled.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtil.d("PointCardActivity onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        mPointCardFragmentPagerAdapter.restoreState(savedInstanceState.getParcelable(INSTANCESTATE_POINTCARD_SECTIONS_PAGER_ADAPTER), this.getClassLoader());

        mViewPager.setCurrentItem(savedInstanceState.getInt(INSTANCESTATE_KEY_VIEWPAGER_CURRENT));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, because the menu items live on the Toolbar set
        // up in onCreateCalled.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause () {
        super.onPause();
        // Keeps the current tab index in the field before the screen leaves the foreground.
        viewPagerCurrent = mViewPager.getCurrentItem();

        // The exchanger exists only after the user has confirmed an exchange, so it is null until
        // then.
        if (mPointPrizeExchanger != null) {
            mPointPrizeExchanger.stop();
        }
    }


    @Override
    protected void onStart () {
        super.onStart();
        // Sent on every onStart, so coming back from another activity reports the screen again.
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    public void onSaveInstanceState (Bundle outState) {
        LogUtil.d("PointCardActivity onSaveInstanceState");
        super.onSaveInstanceState(outState);

        // Guards against the pager or adapter not being assigned yet; a missing key later reads
        // back as tab 0 and a null adapter state.
        if (mViewPager != null) {
            outState.putInt(INSTANCESTATE_KEY_VIEWPAGER_CURRENT, mViewPager.getCurrentItem());
        }

        if (mPointCardFragmentPagerAdapter != null) {
            outState.putParcelable(INSTANCESTATE_POINTCARD_SECTIONS_PAGER_ADAPTER, mPointCardFragmentPagerAdapter.saveState());
        }
    }


    @Override
    public void onReadOCRButtonClick() {
        // Logs the tap, then starts the OCR flow through Logic with an empty parameter map.
        GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_RECEIPT_OCR_START_READ");
        Logic logic = new Logic(this);
        logic.transOCR(new HashMap<String, String>());
    }

    /**
     * 「ボタンの説明を見る」ボタンクリック時の処理
     */
    @Override
    public void onOCRDescriptionButtonClick() {
        GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_RECEIPT_OCR_DESCRIPTION");

        // The dialog is cancelable, and its single neutral button only closes it.
        new AlertDialog.Builder(this)
                .setMessage(getStr("read_recipt_description"))
                .setCancelable(true)
                .setNeutralButton(getStr("button_close"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();

    }


    /**
     * ポイントサマリーの更新
     * @param updatedPointSummary ポイントサマリー
     */
    @Override
    public void onPointSummaryUpdated (MaBaasApiGetPointHistoryTotalResult updatedPointSummary) {
        // The summary is stored even when no listener is registered, so the latest value is always
        // held here.
        mPointSummary = updatedPointSummary;
        if (mPointSummaryUpdatedListener != null) {
            // ポイントサマリー更新イベントを流す
            mPointSummaryUpdatedListener.onSummaryUpdated(updatedPointSummary);
        }
    }

    /**
     * 交換ボタンを押した時のイベント
     * @param prizeData 対象のポイント景品データ
     */
    @Override
    public void onExchangeButtonClick(final PrizeData prizeData) {

        // The prize id is sent along with the event, so analytics can tell prizes apart.
        GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_POINTCARD_EXCHANGE", prizeData.prizeId);

        new AlertDialog.Builder(this)
                .setMessage(getStr("point_prize_exchange_confirm"))
                .setPositiveButton(getStr("exchange_prize_button"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each confirmation creates a new exchanger and overwrites the field, so
                        // onPause stops only the most recent one.
                        mPointPrizeExchanger = new PointPrizeExchanger(PointCardActivity.this, prizeData);
                        mPointPrizeExchanger.exchange(null);

                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getStr("button_close"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onReloadContents() {
        // After the base reload a fresh adapter is built and attached to the same pager, replacing
        // the one created in onCreateCalled.
        super.onReloadContents();

        // タブのアダプタを作成
        mPointCardFragmentPagerAdapter = new PointCardFragmentPagerAdapter(
                getSupportFragmentManager(), this);

        // タブのビューページャの配置、アダプタ適用
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        mViewPager.setAdapter(mPointCardFragmentPagerAdapter);
    }

    /**
     * ポイントサマリー変更イベントリスナの設定
     * @param listener イベントリスナ
     */
    public void setPointSummaryUpdatedListener (PointSummaryUpdatedListener listener) {
        // Only one listener is held, so a later call replaces the earlier one, and passing null
        // stops forwarding.
        mPointSummaryUpdatedListener = listener;
    }


    /**
     * ポイントサマリー更新イベントリスナ
     */
    public interface PointSummaryUpdatedListener {
        /**
         * ポイントサマリー更新
         * @param sections ポイントサマリー
         */
        void onSummaryUpdated (MaBaasApiGetPointHistoryTotalResult sections);
    }
}
