/*
 * Shows a selected shop's detail as an HTML screen. On resume it reads the selected shop from User
 * and recalculates the shop's distance from the stored current location. It refreshes the shop's
 * downloaded and favorite flags and records a coupon view when the discount division is positive.
 * It then passes the shop's map to the page through the "shop_entity" JavaScript function, and
 * repeats that call after each page load. Last, it sends the user's location for this shop to the
 * server, taking a fresh reading once location permission is granted. initHtml builds the page
 * keywords from an intent extra and the module settings.
 */
package com.lv.imanara.module.coupon.shop;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.PermissionsCallback;
import com.lv.imanara.core.base.manager.ApiConnectManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.model.view.component.LocationManager;
import com.lv.imanara.core.module.data.LVLocation;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.dortalor.R;

import java.util.HashMap;

public class ShopDetailHtmlActivity extends AbstractShopCouponHtmlActivity {
	/**
	 * Screen name sent to analytics in onStart.
	 */
	private static final String SCREEN_NAME = "店舗詳細";

	
	/*---------------------------*
	 |	LifeCycle
	 *---------------------------*/

	@Override
	public void onCreateCalled(Bundle savedInstanceState) {
		super.onCreateCalled(savedInstanceState);

		LogUtil.e("koko:onCreateCalled");


		setUpButtonDestinationToTop(false);
		setToolbarVisible(true);
		setToolbarTitle(getStr("header_shop_detail_title"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_sns, menu);
		//	含まれないとは限らないので、表示非表示切り替え
		MenuItem menuItem = menu.findItem(R.id.action_share);
		// The share item is visible only when a selected shop exists, a "share" module setting
		// exists and its use_shop_coupon_share flag is true.
		menuItem.setVisible(isNeedSnsShopButton());
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_share) {
			Logic logic = new Logic(this);
			// Passes an empty map of extra values; both branches then fall through to the
			// superclass handling.
			logic.showShareMenuBySelectedShopData(new HashMap<String, String>());
			return super.onOptionsItemSelected(item);
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Returns false when either the selected shop or the "share" setting is missing.
	 */
	private boolean isNeedSnsShopButton(){
		boolean isNeedSnsShopButton = false;

		Shop shop = User.getInstance().getSelectedShopEntity(getApplicationContext());
		ModuleSettingData moduleSettingData = ModuleSettingManager.getInstance().getModuleSetting("share");

		if(shop!=null && moduleSettingData!=null) {
			isNeedSnsShopButton = moduleSettingData.getBoolean("use_shop_coupon_share");
		}
		return isNeedSnsShopButton;
	}

	@Override
	protected void onAddingKeywords() {

		// Keywords are rebuilt from scratch through initHtml each time the parent asks for them.
		initHtml();
	}

	@Override
	protected void onStart() {
		super.onStart();

		GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
	}

	@Override
	public void onResume() {
		super.onResume();

		//店舗データをバインド
		targetShopCoupon = User.getInstance().getSelectedShopEntity( getApplicationContext() );

		if( targetShopCoupon != null ){

			//距離を計算もう一度セット
			targetShopCoupon.calculateDistance( User.getInstance().getCurrentLocation().getLatToDouble(), User.getInstance().getCurrentLocation().getLonToDouble() );
			targetShopCoupon.setAlreadyDownloaded( User.getInstance().isDlCoupon(getApplicationContext(), targetShopCoupon.getCouponId() ) );

			// A coupon view is counted only when the discount division is greater than zero, and
			// this happens on every resume.
			if( targetShopCoupon.getIntDiscountDiv() > 0 ){
				ApiConnectManager.getInstance().incViewCoupon( getWindowId(), this, targetShopCoupon.getCouponId() );
			}

			targetShopCoupon.setAlreadyAddedToFavorite( User.getInstance().isFavoriteIn(getApplicationContext(), targetShopCoupon.getShopId()) );

			deliverShopEntityToCommonResource(targetShopCoupon);

			//緯度経度を送る
			initSendUserLocation( targetShopCoupon );

		} else {
			LogUtil.e("店舗が送信されてきていない");
		}

	}

	private void deliverShopEntityToCommonResource(Shop shop){
		if( shop == null ){
			return;
		}
		// A null shop is skipped; otherwise the shop's toMap output is passed to the page's
		// "shop_entity" function.
		executeJavaScriptFunction("shop_entity", shop.toMap());
	}
	
	/*---------------------------*
	 |	AbstractShopCouponHtmlActivity override
	 *---------------------------*/
	
	/**
	 * Web page loading is finished.
	 */
	@Override
	public void onWebViewLoadFinished(WebView view, String url) {
		super.onWebViewLoadFinished(view, url);
		// Sends the shop again after each load, so the page gets the data even if it loads after
		// onResume has run.
		deliverShopEntityToCommonResource(targetShopCoupon);
	}
	
	@Override
	protected void initHtml( ) {
		// Clearing first keeps repeated calls from piling up duplicate keywords.
		clearKeyWord();

		// お気に入りから来ていれば
		if (getIntent().getIntExtra("RESPONSE", 0) == 1) {
			addKeyword("FROM_FAVORITE", "true");
		}

		ModuleSettingData foomooSetting = ModuleSettingManager.getInstance().getFooMoo();
		if( foomooSetting != null && foomooSetting.getUse() ){
			addKeyword("USE_FOOMOO", "true");
		}

		ModuleSettingData favoriteSetting = ModuleSettingManager.getInstance().getModuleSetting("favorite");
		if( favoriteSetting != null && favoriteSetting.getUse() ){
			addKeyword("USE_FAVORITE", "true");
		}
	}


	@Override
	protected void initSendUserLocation( final Shop targetShopCoupon ){

		//取得完了ハンドラ
		final Handler callBackHandler = new Handler(new Handler.Callback(){
			@Override
			public boolean handleMessage(Message msg) {

				if( msg.what == LocationManager.STATUS_NON_LOCATION ){
					LogUtil.e("位置情報が取得できませんでした");
					//ユーザーの位置情報を送信
					new Thread(new Runnable() {
						@Override
						public void run() {
							ApiConnectManager.getInstance().sendShopDetailLocation(getWindowId(), targetShopCoupon.getShopId(), User.getInstance().getCurrentLocation().getLat(), User.getInstance().getCurrentLocation().getLon(), getUserAgent());
						}
					}).start();

					return false;
				}

				final Location location = (Location) msg.obj;

				if (location != null) {
					//ユーザーの位置情報を送信
					new Thread(new Runnable() {
						@Override
						public void run() {
							ApiConnectManager.getInstance().sendShopDetailLocation(getWindowId(), targetShopCoupon.getShopId(), String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), getUserAgent());
						}
					}).start();
					// The sender thread uses the captured Location, so it does not depend on this
					// store happening first.
					User.getInstance().setCurrentLocation(new LVLocation(location.getLatitude(), location.getLongitude()));
				} else {
					//位置情報が無い場合は、格納済みの位置情報を送信
					new Thread(new Runnable() {
						@Override
						public void run() {
							ApiConnectManager.getInstance().sendShopDetailLocation(getWindowId(), targetShopCoupon.getShopId(), User.getInstance().getCurrentLocation().getLat(), User.getInstance().getCurrentLocation().getLon(), getUserAgent());
						}
					}).start();
				}


				return false;
			}
		});

		// If permission was denied earlier, or the user denies it now, no location request is made
		// and no location is sent for this shop.
		if ( !mLocationPermissionDenied ) {
			//位置情報許可を取る
			requestAccessFineLocationPermissionWithCheck( new PermissionsCallback() {

				@Override
				public void onPermitted() {
					//許可された場合
					locationManager = new LocationManager( ShopDetailHtmlActivity.this, callBackHandler);
					locationManager.startOnce( ShopDetailHtmlActivity.this );
				}

				@Override
				public void onDenied() {
					//拒否された場合
				}
			});
		}
	}

	
}
