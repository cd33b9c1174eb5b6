/*
 * Runs a shop-list search built from a location, range, paging values, optional search conditions
 * and benefit filters, and returns the shops to the listener passed with the call together with
 * the caller's requestId. Each fetch replaces the stored listener and cancels the earlier request,
 * so only the latest search answers; requestId is passed back unchanged so the caller can match
 * results to requests. Failures go to checkApiFailure and reach the listener as a null list.
 */
package com.lv.imanara.core.base.logic;

import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiShopListResult;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.module.data.LVLocation;
import com.lv.imanara.core.module.data.ShopSearchCondition;

import java.util.List;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import rx.Observer;
import rx.Subscription;

public class ShopSearchExecutor {
    public interface SearchShopListFetcherListener {
        public void onFetched(List<Shop> shopList, long requestId);
    }

    private final String SORT_ENABLE = "1";
    private Subscription mShopListApiSubscription;
    private MAActivity mMAActivity;
    private SearchShopListFetcherListener mSearchSearchShopListFetcherListener;

    public ShopSearchExecutor(MAActivity activity) {
        super();
        mMAActivity = activity;
    }

    public void fetch(final LVLocation initialLocation, final int shopListRange, final ShopSearchCondition simpleSearchCondition,
                      final int limit, final int offset, String benefitId, String benefitType, final long requestId,
                      final SearchShopListFetcherListener listener) {
        // The old request's observer reads this field too, so any callback it still delivers goes
        // to the new listener.
        mSearchSearchShopListFetcherListener = listener;

        // A null condition gives false; otherwise the flag is true only when the search is not
        // coupon-only, so a coupon-only search sends "0" and any other sends "1".
        boolean disableCouponSort = simpleSearchCondition != null ? !simpleSearchCondition.isCouponOnlySearch() : false;
        String businessCategoryId = simpleSearchCondition == null ? null : simpleSearchCondition.getBusinessCategoryId();
        // A business category of "0" is sent as null, the same as no category.
        businessCategoryId = "0".equals(businessCategoryId) ? null : businessCategoryId;

        stop();
        // A null initialLocation sends null for both latitude and longitude.
        mShopListApiSubscription = MaBaasApiUtil.execShopList(
                initialLocation == null ? null : initialLocation.getLat(),
                initialLocation == null ? null : initialLocation.getLon(),
                shopListRange,
                null,
                simpleSearchCondition == null ? null : simpleSearchCondition.getPrefectureId(),
                businessCategoryId,
                null,
                simpleSearchCondition == null ? null : simpleSearchCondition.getKeyword(),
                offset,
                limit,
                simpleSearchCondition != null ? simpleSearchCondition.getMunicipalityId() : null,
                disableCouponSort ? "1" : "0",
                null,
                null,
                benefitId,
                benefitType,
                mMAActivity.getWindowId(),
                mMAActivity.getUserAgent(),
                new Observer<MaBaasApiShopListResult>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A transport error is shown through checkApiFailure with no result and
                        // then reported as a null list.
                        MaBaasApiUtil.checkApiFailure(null, mMAActivity, null);
                        if (mSearchSearchShopListFetcherListener != null) {
                            mSearchSearchShopListFetcherListener.onFetched(null, requestId);
                        }
                    }

                    @Override
                    public void onNext(MaBaasApiShopListResult result) {
                        if (result == null || !"ok".equals(result.stat)) {
                            MaBaasApiUtil.checkApiFailure(result, mMAActivity, null);
                            if (mSearchSearchShopListFetcherListener != null) {
                                mSearchSearchShopListFetcherListener.onFetched(null, requestId);
                            }
                            return;
                        }

                        // The ok result's list goes out without a null or empty check, so a null
                        // list here looks the same to the listener as a failure.
                        List<Shop> shopList = result.getShopList();
                        if (mSearchSearchShopListFetcherListener != null) {
                            mSearchSearchShopListFetcherListener.onFetched(shopList, requestId);
                        }
                        return;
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
     * Only unsubscribes; the stored listener stays set.
     */
    public void stop() {
        if (mShopListApiSubscription != null) {
            mShopListApiSubscription.unsubscribe();
        }
    }
}
