/*
 * Fetches details for the shops in the user's favorite list and reports them to a listener.
 * fetch() first unsubscribes any earlier request, so each instance has at most one live request,
 * and stop() cancels it. On success the listener receives the shop list. It receives null on a
 * transport error or on a reply whose stat is not "ok", and in both of those cases checkApiFailure
 * runs first with this activity.
 */
package com.lv.imanara.core.base.logic;

import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiShopDetailResult;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;

import java.util.List;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import rx.Observer;
import rx.Subscription;

public class FavoriteShopDetailFetcher {
    /**
     * Used for the favorite-list lookup, the window id and the user agent of each request, and
     * passed to checkApiFailure.
     */
    private MAActivity mActivityContext;
    public interface FavoriteShopDetailFetcherListener {
        void onFetched(List<Shop> shops);
    }
    private FavoriteShopDetailFetcherListener mFavoriteShopDetailFetcherListener;
    private Subscription mFavoriteShopDetailApiSubscription;

    public FavoriteShopDetailFetcher (MAActivity iMAActivity) {
        mActivityContext = iMAActivity;
    }

    public void setFavoriteShopDetailFetcherListener(FavoriteShopDetailFetcherListener l) {
        mFavoriteShopDetailFetcherListener = l;
    }

    public void fetch() {
        // Cancels any pending request, so a late reply from it cannot reach the listener after
        // this new request starts.
        stop();

        mFavoriteShopDetailApiSubscription = MaBaasApiUtil.execShopDetail(
                User.getInstance().getFavoriteList(mActivityContext), mActivityContext.getWindowId(),
                mActivityContext.getUserAgent(),
                new Observer<MaBaasApiShopDetailResult>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        MaBaasApiUtil.checkApiFailure(null, mActivityContext, null);
                        if (mFavoriteShopDetailFetcherListener != null) {
                            // null tells the listener the fetch failed, so listeners must check
                            // for it before using the list.
                            mFavoriteShopDetailFetcherListener.onFetched(null);
                        }
                    }
                    @Override
                    public void onNext(com.lv.imanara.core.maapi.result.MaBaasApiShopDetailResult apiResult) {
                        // Only a stat of exactly "ok" counts as success. getShopList() is passed
                        // on as returned, with no null check here.
                        if(apiResult != null && "ok".equals(apiResult.stat)) {
                            List<Shop> shops = apiResult.getShopList();
                            if (mFavoriteShopDetailFetcherListener != null) {
                                mFavoriteShopDetailFetcherListener.onFetched(shops);
                            }
                        } else {
                            MaBaasApiUtil.checkApiFailure(apiResult, mActivityContext, null);
                            if (mFavoriteShopDetailFetcherListener != null) {
                                mFavoriteShopDetailFetcherListener.onFetched(null);
                            }
                        }
                    }
                },
                new ErrorHandler() {
                    @Override
                    public Throwable handleError(RetrofitError cause) {
                        return cause;
                    }
                }
        );
    }

    /**
     * Can be called repeatedly or before any fetch; with no subscription it does nothing.
     */
    public void stop() {
        if (mFavoriteShopDetailApiSubscription != null) {
            mFavoriteShopDetailApiSubscription.unsubscribe();
        }
    }


}
