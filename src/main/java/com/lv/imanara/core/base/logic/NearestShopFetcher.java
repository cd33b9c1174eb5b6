/*
 * Looks up the shop nearest to a location by asking the shop-list API for a single result around
 * it, then hands that shop, or null, to the listener set through setShopListFetcherListener. Each
 * fetch cancels the previous request first, so only the latest location's answer reaches the
 * listener.
 */
package com.lv.imanara.core.base.logic;

import android.location.Location;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiShopListResult;
import com.lv.imanara.core.maapi.result.entity.Shop;

import java.util.List;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import rx.Observer;
import rx.Subscription;

public class NearestShopFetcher {
    public interface NearestShopFetcherListener {
        public void onFetched(Shop shop);
    }

    private String SORT_ENABLE = "1";
    private Subscription mShopListApiSubscription;
    private MAActivity mMAActivity;
    private NearestShopFetcherListener mNearestShopFetcherListener;

    public NearestShopFetcher(MAActivity activity) {
        super();
        mMAActivity = activity;
    }

    public void setShopListFetcherListener(NearestShopFetcherListener listener) {
        mNearestShopFetcherListener = listener;
    }

    public void fetch(Location currentLocation) {
        // currentLocation must not be null; the coordinates are sent as their decimal string
        // forms.
        String lat = String.valueOf(currentLocation.getLatitude());
        String lon = String.valueOf(currentLocation.getLongitude());
        // The range is the setting's value times 1000, truncated: 0.0125 gives 12.5, which is sent
        // as 12.
        int shopListRange = (int) (ModuleSettingManager.getInstance().getShopCouponSearchSetting().getDouble(
                "shop_search_map_default_span_longtitude") * 1000);

        stop();
        // In the slots where ShopSearchExecutor sends offset and limit, this passes 0 and 1, and
        // it passes "0" where that class passes a business category id.
        mShopListApiSubscription = MaBaasApiUtil.execShopList(
                lat,
                lon,
                shopListRange,
                null,
                null,
                "0",
                null,
                null,
                0,
                1,
                null,
                SORT_ENABLE,
                null,
                null,
                null,
                null,
                mMAActivity.getWindowId(),
                mMAActivity.getUserAgent(),
                new Observer<MaBaasApiShopListResult>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Unlike the other fetchers, a transport error calls no checkApiFailure;
                        // the listener just gets null.
                        if (mNearestShopFetcherListener != null)
                            mNearestShopFetcherListener.onFetched(null);
                    }

                    @Override
                    public void onNext(MaBaasApiShopListResult result) {
                        // A null result or a stat other than "ok" also reports null.
                        if (result == null || !"ok".equals(result.stat)) {
                            if (mNearestShopFetcherListener != null)
                                mNearestShopFetcherListener.onFetched(null);
                            return;
                        }

                        // A non-empty list whose first element is null also sends no callback.
                        List<Shop> shopList = result.getShopList();
                        // A null list sends no callback at all, unlike an error, which
                        // sends null; an empty list sends null.
                        if (mNearestShopFetcherListener != null && shopList != null && !shopList.isEmpty() && shopList.get(0) != null)
                            mNearestShopFetcherListener.onFetched(shopList.get(0));
                        else if (mNearestShopFetcherListener != null && shopList != null && shopList.isEmpty())
                            mNearestShopFetcherListener.onFetched(null);
                    }
                },
                new ErrorHandler() {
                    @Override
                    public Throwable handleError(RetrofitError retrofitError) {
                        return retrofitError;
                    }
                });
    }

    /**
     * The field keeps the old subscription after unsubscribing, so later calls unsubscribe it
     * again.
     */
    public void stop() {
        if (mShopListApiSubscription != null){
            mShopListApiSubscription.unsubscribe();
        }
    }
}
