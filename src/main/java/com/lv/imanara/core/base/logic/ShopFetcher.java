/*
 * Loads the details of the one shop whose id was given at construction and passes it to the
 * listener. fetch cancels any request still running before starting a new one; failures never
 * reach the listener and are handed to MaBaasApiUtil.checkApiFailure instead.
 */
package com.lv.imanara.core.base.logic;

import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiShopDetailResult;
import com.lv.imanara.core.maapi.result.entity.Shop;

import java.util.ArrayList;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import rx.Observer;
import rx.Subscription;

public class ShopFetcher {

	public interface ShopFetchListener {
		public void onFetched(Shop result);
	}

	private MAActivity mActivityContext;
	private String mShopId;
	private ShopFetchListener mShopFetchListener;
	private Subscription mShopDetailApiSubscription;

	public ShopFetcher(MAActivity context, String shopId) {
		mActivityContext = context;
		mShopId = shopId;
	}

	public void setShopFetchListener(ShopFetchListener listener) {
		this.mShopFetchListener = listener;
	}

	public void fetch() {
		// The detail API takes a list of ids; this one holds only the stored id.
		ArrayList<String> shopIdList = new ArrayList<String>();
		shopIdList.add(mShopId);

		stop();
		mShopDetailApiSubscription = MaBaasApiUtil.execShopDetail(
				shopIdList,
				mActivityContext.getWindowId(),
				mActivityContext.getUserAgent(),
				new Observer<MaBaasApiShopDetailResult>() {
					@Override
					public void onCompleted() {
						// Do nothing case : スレッドが終了
					}

					@Override
					public void onError(Throwable throwable) {
						// 通信エラー
						MaBaasApiUtil.checkApiFailure(null, mActivityContext, null);
					}

					@Override
					public void onNext(MaBaasApiShopDetailResult result) {
						// apiリクエストの結果
						if (null != result && "ok".equals(result.stat)) {
							// Relies on an ok result carrying a non-null list with at least one
							// shop; only the first is used.
							final Shop shop = result.getShopList().get(0);
							if (mShopFetchListener != null) {
								mShopFetchListener.onFetched(shop);
							}
						} else {
							// A null result or non-ok stat goes to checkApiFailure, and the
							// listener is not called.
							MaBaasApiUtil.checkApiFailure(result, mActivityContext, null);
						}
					}
				},
				new ErrorHandler() {
					@Override
					public Throwable handleError(RetrofitError retrofitError) {
						return retrofitError;
					}
				});
	}

	public void stop() {
		if (mShopDetailApiSubscription != null) {
			mShopDetailApiSubscription.unsubscribe();
		}
	}
}
