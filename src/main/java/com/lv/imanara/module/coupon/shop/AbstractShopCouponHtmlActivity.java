/*
 * Base for HTML screens that show one shop or one downloaded coupon. Subclasses fill
 * targetShopCoupon, set the page keywords in initHtml, and create locationManager in
 * initSendUserLocation. This class sets the up button to go back one screen and stops location
 * updates whenever the screen pauses.
 */
package com.lv.imanara.module.coupon.shop;

import android.os.Bundle;

import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.view.component.LocationManager;

/**
 * 店舗詳細・クーポン詳細 (ダウンロード済み) の HTML 画面の共通部分
 * 表示中の店舗/クーポンと、ユーザー位置送信用の LocationManager を持つ
 */
public abstract class AbstractShopCouponHtmlActivity extends MACommonResourceHtmlActivity {

    /** 表示中の店舗/クーポン (サブクラスの onResume で設定) */
    protected Shop targetShopCoupon;

    /** 位置情報の取得 (サブクラスの initSendUserLocation で生成) */
    protected LocationManager locationManager;

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        super.onCreateCalled(savedInstanceState);
        // 戻るボタンは一つ前の画面へ
        setUpButtonDestinationToTop(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 画面を離れたら位置情報の取得を止める
        if (locationManager != null) {
            locationManager.stop();
        }
    }

    /**
     * HTML に渡すキーワードを設定する
     */
    protected abstract void initHtml();

    /**
     * ユーザーの位置情報を店舗/クーポンと共に送信する
     */
    protected abstract void initSendUserLocation(Shop targetShopCoupon);
}
