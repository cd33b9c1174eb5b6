/*
 * Holds one shared in-memory list of coupons fetched from the server and builds category lists and
 * per-category coupon views from it, merged with the coupons saved in the device database.
 * executeRefresh cancels any running request, subscribes to the coupon API, replaces the cached
 * list and stamps a status on each coupon before telling the listener. getListByCategory filters
 * the cache by category id and hands the result to getCouponsForView, which drops expired coupons,
 * writes the rest to the database and returns them sorted. getCategoryList reads both the cache
 * and the database. clear() cancels the request and drops the singleton, so the next getInstance
 * builds a fresh one.
 */
package com.lv.imanara.module.coupon.common;

import android.content.Context;
import android.text.TextUtils;

import com.lv.imanara.core.base.device.db.dao.CommonCouponDao;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.MemberAttributeManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetUserIndividualCouponResult;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.functions.Func1;

public class CommonCouponRepository {

    // categoryId:"0"はカテゴリが設定されていないクーポンを意味する。
    public static final String NO_CATEGORY_ID = "0";
    // categoryId:"-1"はダウンロード済みクーポンを意味する。
    public static final String DOWNLOAD_CATEGORY_ID = "-1";

    /**
     * Subscription of the refresh in flight; cancel() unsubscribes it so a late response from an
     * earlier refresh cannot overwrite the list set by a newer one.
     */
    Subscription mCouponListSubscription;

    private static CommonCouponRepository INSTANCE;
    /**
     * Replaced as a whole by each successful refresh rather than merged, and never null after
     * construction.
     */
    private List<CommonCoupon> mCommonCouponList;

    private CommonCouponRepository(){
        if( mCommonCouponList == null ){
            mCommonCouponList = new ArrayList<CommonCoupon>();
        }
    }

    public static CommonCouponRepository getInstance(){
        if( INSTANCE == null){
            LogUtil.e("mCommonCouponList:newInstance");
            // Created on the first call and again after clear(), which resets INSTANCE.
            INSTANCE = new CommonCouponRepository();
        }
        return INSTANCE;
    }

    /**
     * Cancelling first stops a pending callback from refilling the list; callers still holding the
     * old instance see an empty list, while getInstance will return a new object.
     */
    public void clear(){
        cancel();
        mCommonCouponList = null;
        mCommonCouponList = new ArrayList<CommonCoupon>();
        INSTANCE = null;
    }

    /**
     * Returns the live cached list, not a copy, so changes made by a caller affect the cache.
     */
    public List<CommonCoupon> getCommonCouponList() {
        return mCommonCouponList;
    }

    public void cancel(){
        if( mCouponListSubscription != null ) mCouponListSubscription.unsubscribe();
    }

    /**
     * The listener is called once per response: false when the result is null or its stat is not
     * "ok", and true after a successful parse and also in onError after the failure check.
     */
    public void executeRefresh(final MAActivity activity, final OnAllFetchFinishListener onAllFetchFinishListener){
        cancel();
        // Only the window id, user agent and the "attribute_manage_code" member attribute are
        // sent; every other argument is null.
        mCouponListSubscription = MaBaasApiUtil.execGetUserIndividualCoupon(
                null,
                null,
                null,
                null,
                null,
                null,
                activity.getWindowId(),
                activity.getUserAgent(),
                MemberAttributeManager.getValue("attribute_manage_code"),
                null,
                null,
                new Observer<MaBaasApiGetUserIndividualCouponResult>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.d(activity.getClass().getName() + " onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(activity.getClass().getName() + " onError: " + e.getMessage());
                        MaBaasApiUtil.checkApiFailure(null, activity, null);
                        onAllFetchFinishListener.onAllFetchFinished(true);
                    }

                    @Override
                    public void onNext(MaBaasApiGetUserIndividualCouponResult listResult) {
                        // On this path the cached list keeps its previous contents.
                        if (listResult == null || !"ok".equals(listResult.stat)) {
                            onAllFetchFinishListener.onAllFetchFinished(false);
                            MaBaasApiUtil.checkApiFailure(listResult, activity, null);
                            return;
                        }

                        LogUtil.d(activity.getClass().getName() + "CommonCouponListFragment onNext 1");

                        if (listResult.commonCouponList != null) {
                            // The cache now holds the result's own list object, so setCouponStatus
                            // writes onto those same coupon instances; the cast requires the
                            // server list to be an ArrayList.
                            mCommonCouponList = (ArrayList<CommonCoupon>) listResult.commonCouponList;
                            setCouponStatus();
                        } else {
                            // A missing list empties the cache, so getCategoryList falls back to
                            // the default entries unless the database holds coupons.
                            mCommonCouponList = new ArrayList<CommonCoupon>();
                        }
                        onAllFetchFinishListener.onAllFetchFinished(true);
                    }
                },
                new ErrorHandler() {
                    @Override
                    public Throwable handleError(RetrofitError retrofitError) {
                        return retrofitError;
                    }
                });
    }

    // 引換ID・ダウンロードIDからステータスを設定する
    private void setCouponStatus(){
        // Exchange wins over download: a coupon carrying both ids gets STATUS_EXCHANGED, and one
        // with neither gets STATUS_NONE.
        for(CommonCoupon coupon : mCommonCouponList ){
            if( coupon.commonCouponExchangeId != null ) {
                // 引換済み
                coupon.status = CommonCoupon.STATUS_EXCHANGED;
            } else if( coupon.downloadId != null ) {
                // DL済み
                coupon.status = CommonCoupon.STATUS_DOWNLOADED;
            } else {
                // 未DL
                coupon.status = CommonCoupon.STATUS_NONE;
            }
        }
    }

    /**
     * 指定カテゴリに属するクーポンを返す
     * カテゴリがnullの場合は空のリストが返される。
     * @param commonCouponCategory
     * @return
     */
    public ArrayList<CommonCoupon> getListByCategory(final Context context, final CommonCouponCategory commonCouponCategory ){
        if( commonCouponCategory == null ){
            return new ArrayList<CommonCoupon>();
        }

        // Observable.from emits synchronously, so toBlocking().single() returns the filtered list
        // on the calling thread; distinct() drops duplicates by CommonCoupon equality.
        List<CommonCoupon> commonCoupons = Observable.from(mCommonCouponList)
                .filter(new Func1<CommonCoupon, Boolean>() {
                    @Override
                    public Boolean call(CommonCoupon commonCoupon) {
                        if( commonCouponCategory.getId().equals(commonCoupon.categoryId) )
                            return true;
                        else
                            return false;
                    }
                })
                .distinct()
                .toList()
                .toBlocking()
                .single();

        ArrayList<CommonCoupon> commonCouponList = new ArrayList<CommonCoupon>();
        //カテゴリに対して有効期限切れでないクーポンのみ追加
        commonCouponList.addAll(getCouponsForView(context, commonCoupons, commonCouponCategory));

        LogUtil.e("CommonCouponListFragment commonCouponList:" + commonCouponList.toString());

        return commonCouponList;
    }

    // 表示するカテゴリリストを生成
    public List<CommonCouponCategory> getCategoryList(MAActivity activity){
        List<CommonCouponCategory> categoryList = new ArrayList<CommonCouponCategory>();
        boolean append_list = CommonCouponUtils.isAppendDownloadList();
        // Copied so that adding the database coupons below does not grow the cache itself.
        List<CommonCoupon> allList = new ArrayList<>(mCommonCouponList);
        //ダウンロード済みのクーポンをデータベースから取得する
        allList.addAll(CommonCouponUtils.getActiveCouponsFromDB(activity));

        //0件の場合はデフォルトカテゴリーとDownload Listだけ表示
        if (allList.size() == 0) {
            //デフォルトカテゴリー
            categoryList.add(new CommonCouponCategory(
                    CommonCouponRepository.NO_CATEGORY_ID,
                    LiteralManager.getInstance().getStr("common_coupon_category_default"),
                    0));
            //ダウンロード済みクーポンリスト
            if( append_list ) {
                categoryList.add(new CommonCouponCategory(
                        CommonCouponRepository.DOWNLOAD_CATEGORY_ID,
                        LiteralManager.getInstance().getStr("common_coupon_filter_button_2"),
                        1));
            }
            return categoryList;
        }

        // Each coupon becomes a category built from its id, name and order; distinct() relies on
        // CommonCouponCategory equality to collapse repeats.
        List<CommonCouponCategory> commonCouponList = Observable.from(allList)
                .map(new Func1<CommonCoupon, CommonCouponCategory>() {
                    @Override
                    public CommonCouponCategory call(CommonCoupon commonCoupon) {
                        return new CommonCouponCategory(
                                commonCoupon.categoryId, commonCoupon.categoryName, commonCoupon.categoryOrder);
                    }
                })
                .distinct()
                .toList()
                .toBlocking()
                .single();
        //表示順で昇順に並べる
        Collections.sort(commonCouponList, new Comparator<CommonCouponCategory>() {
            // Sorts ascending by order value and returns 0 on ties; Collections.sort is stable, so
            // orders 3, 1, 3 become 1, 3, 3 with the two 3s in first-seen order.
            @Override
            public int compare(CommonCouponCategory category1, CommonCouponCategory category2) {
                int flag = 0;

                if (category1.getOrder() < category2.getOrder()) {
                    flag = -1;
                } else if (category1.getOrder() > category2.getOrder()) {
                    flag = 1;
                }

                return flag;
            }
        });
        //デフォルトカテゴリーは常に頭に表示
        for (CommonCouponCategory c : commonCouponList) {
            // An empty id counts as the default category too, and one default entry is added for
            // each category that matches.
            if (TextUtils.isEmpty(c.getId()) || CommonCouponRepository.NO_CATEGORY_ID.equals(c.getId())) {
                categoryList.add(new CommonCouponCategory(
                        CommonCouponRepository.NO_CATEGORY_ID,
                        LiteralManager.getInstance().getStr("common_coupon_category_default"),
                        0));
            }
        }//通常ありえない、あった場合２つ同じデフォルトカテゴリーが存在する…

        //ダウンロードしたクーポンリストのカテゴリーIDを追加
        if( append_list ) {
            // The download pseudo-category always comes after the default entries and before every
            // real category; its order value 1 is not used for sorting here.
            categoryList.add(new CommonCouponCategory(
                    CommonCouponRepository.DOWNLOAD_CATEGORY_ID,
                    LiteralManager.getInstance().getStr("common_coupon_filter_button_2"),
                    1));
        }
        for(CommonCouponCategory category : commonCouponList) {
            // "0"のカテゴリは先頭に追加済みなので除外する
            if (!TextUtils.isEmpty(category.getId()) && CommonCouponRepository.NO_CATEGORY_ID.equals(category.getId())) {
                continue;
            }
            categoryList.add(category);
        }
        LogUtil.d("getCategoryList:" + categoryList.toString());
        return categoryList;
    }


    /**
    *   サーバーから取得したクーポンリストとデバイスDBの状態を比較して使用可能なクーポンのみ返す
    *
    *   サーバーから取得したクーポンリストのうち期限切れのものは除外する。
    *   DBにある有効なクーポンは削除して新しくDBに登録し直す。
    *   DBに登録されていないクーポンはINSERT実行
    *   ソート済みの有効なクーポンリストを返す
    */
    public ArrayList<CommonCoupon> getCouponsForView(Context context, List<CommonCoupon> dataList, CommonCouponCategory cate_data){
        // A server coupon matches a database row when commonCouponId and couponType are equal and
        // exchangeId is equal, with two nulls counting as equal; commonCouponId and couponType of
        // server coupons must be non-null.
        List<CommonCoupon> list = new ArrayList<CommonCoupon>();
        List<CommonCoupon> localList = CommonCouponUtils.getActiveCouponsFromDB(context);
        CommonCouponDao mDBAgent = new CommonCouponDao(context);


        //サーバーから取得した方に現在使用中のクーポンがある場合はサーバーから取得したクーポンをDB保存

        for(CommonCoupon data : dataList){
            //サーバーから取得したクーポンリストの中で使用期限が切れているものは除外する
            if( data.isExpired() == true ){
                continue;
            }

            // Set on any match, even with an expired database copy: in that case the server coupon
            // is neither listed nor inserted, because the not-registered branch below is skipped.
            boolean exists = false;

            //期限切れでないサーバーから取得したクーポンをDBにあるか比較
            for(CommonCoupon localCoupon : localList){
                if(data.commonCouponId.equals(localCoupon.commonCouponId) && data.couponType.equals(localCoupon.couponType) && (data.exchangeId==null ? localCoupon.exchangeId==null : data.exchangeId.equals(localCoupon.exchangeId))){
                    exists = true;

                    // This continue only moves on to the next database row.
                    if( localCoupon.isExpired() == true ){
                        //期限切れは除外
                        continue;

                    }else{
                        //同じID・タイプのクーポンを削除
                        mDBAgent.deleteDLCommonCoupon(data.commonCouponId,data.couponType,data.exchangeId);
                        //新しくサーバから取得したクーポンをDB登録
                        mDBAgent.insertDLCommonCoupon(data);

                        // コンテンツリストに登録
                        list.add(data);
                    }
                }
            }

            // サーバから取得したクーポンの情報がDB未登録の場合
            if(exists == false){
                if( data.isExpired() == false ) {
                    // コンテンツリストに登録
                    list.add(data);
                    mDBAgent.insertDLCommonCoupon(data);
                }
            }
        }

        //期限切れでないDBのデータをサーバーから取得したクーポンと比較（結果は使用しない）
        for(CommonCoupon localCoupon : localList){
            if( localCoupon.isExpired() == true ){
                //期限切れは除外
                continue;
            }

            for(CommonCoupon data : dataList){
                if(localCoupon.commonCouponId.equals(data.commonCouponId) && localCoupon.couponType.equals(data.couponType) && (data.exchangeId!=null && localCoupon.exchangeId!=null)){
                    data.exchangeId.equals(localCoupon.exchangeId);
                }
            }
        }

        ArrayList<CommonCoupon> commonCoupons = new ArrayList<CommonCoupon>();
        // The returned order comes from sortCouponList: by coupon type, then exchanged coupons
        // last.
        commonCoupons.addAll(CommonCouponUtils.sortCouponList(list));
        return commonCoupons;
    }

    //取得済みのクーポンとDLクーポンをマージして返す
    public List<CommonCoupon> getCommonCouponListMergeDLCoupon(final MAActivity activity){
        CommonCouponCategory commonCouponCategory = new CommonCouponCategory("","0",0);

        // Runs over the whole cache rather than a single category, so every unexpired cached
        // coupon is written to the database.
        List<CommonCoupon> commonCouponList = getCouponsForView(activity,mCommonCouponList,commonCouponCategory);

        return commonCouponList;

    }

    /**
     * Reports the end of a refresh; success is the flag described on executeRefresh.
     */
    interface OnAllFetchFinishListener {
        void onAllFetchFinished(boolean success);
    }
}
