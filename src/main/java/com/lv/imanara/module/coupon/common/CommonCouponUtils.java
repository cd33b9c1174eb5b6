/*
 * Static helpers that bind a coupon onto Android views, setting its image, title, status label,
 * close date, type icon and barcode. Colours and visibility are chosen from whether the coupon is
 * exchanged, sold, downloaded or active. They also read the downloaded coupons from the device
 * database in reverse of the order the DAO returns. sortCouponList groups coupons by type and
 * moves exchanged ones to the end; the repository uses it, and it uses isAppendDownloadList to
 * decide whether to show the download pseudo-category.
 */
package com.lv.imanara.module.coupon.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lv.imanara.core.base.device.db.dao.CommonCouponDao;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.dortalor.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 *  共通クーポンユーティリティー
 */
public class CommonCouponUtils implements Serializable {

    /**
     * View types accepted by initCommonCouponTitle; any other value makes it throw
     * IllegalArgumentException.
     */
    public static final int VIEW_TYPE_CELL = 0;
    public static final int VIEW_TYPE_DIALOG = 1;

    /**
     * Each call reads the whole download table; as getActiveCouponsFromDB does not filter by
     * expiry, any stored row makes this true.
     */
    public static boolean existsActiveCouponsInDB(Context context){
        return CommonCouponUtils.getActiveCouponsFromDB(context).size() > 0;
    }

    public static boolean existsUnusedCouponsInDB(Context context){
        return CommonCouponUtils.getUnusedCouponsFromDB(context).size() > 0;
    }

    /**
     *
     *  コンテンツの画像読み込み
     *
     * @param coupon
     */
    public static void initCommonCouponImage(final Context context, final ImageView targetImageView, final FrameLayout layout, final ProgressBar progressBar, final CommonCoupon coupon){
        // With no image URL the spinner is hidden at once and the bundled placeholder is shown.
        if(TextUtils.isEmpty(coupon.commonCouponImageUrl)){
            progressBar.setVisibility(View.GONE);
            Picasso.with(context)
                    .load(R.drawable.no_image_common_coupon)
                    .into(targetImageView);
        }else{
            // The placeholder shows while loading and on error; both callbacks hide the spinner,
            // so it never stays visible after the load ends.
            Picasso.with(context)
                    .load(coupon.commonCouponImageUrl)
                    .placeholder(R.drawable.no_image_common_coupon)
                    .error(R.drawable.no_image_common_coupon)
                    .into(targetImageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            progressBar.setVisibility(View.GONE);
                            // After a successful load the same URL is requested a second time into
                            // the view, with only a placeholder set.
                            Picasso.with(context).load(coupon.commonCouponImageUrl).placeholder(R.drawable.no_image_common_coupon).into(targetImageView);
                        }

                        @Override
                        public void onError() {
                            progressBar.setVisibility(View.GONE);
                            targetImageView.setImageResource(R.drawable.no_image_common_coupon);
                        }
                    });
        }

        // The background is always set, so a view reused for another coupon loses the light filter
        // when that coupon is neither exchanged nor sold.
        if(coupon.isExchanged() || coupon.isSold()) {
            layout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_FILTER_LIGHT));
        } else{
            layout.setBackgroundColor(Color.argb(0, 0, 0, 0));
        }
    }

    public static void initCommonCouponTitle(int viewType, TextView titleTextView, final CommonCoupon coupon) {
        ModuleSettingManager settingManager = ModuleSettingManager.getInstance();
        ModuleSettingData settingData = settingManager.getCommonCouponList();

        String mTitle;
        // Inactive coupons show inactiveTitle instead of the normal title; an empty result hides
        // the view in both layouts.
        if (coupon.isActiveAsBoolean()) {
            mTitle = coupon.commonCouponTitle;
        }else{
            mTitle = coupon.inactiveTitle;
        }

        switch(viewType) {
            case VIEW_TYPE_CELL:
                if(!TextUtils.isEmpty( mTitle )){
                    titleTextView.setVisibility(View.VISIBLE);
                    titleTextView.setText(mTitle);
                    titleTextView.setTextColor(Color.WHITE);
                } else {
                    titleTextView.setVisibility(View.GONE);
                }
                // In cells the gradient behind the white title is removed for exchanged or sold
                // coupons.
                if(coupon.isExchanged() || coupon.isSold()) {
                    titleTextView.setBackgroundResource(R.drawable.empty);
                } else {
                    titleTextView.setBackgroundResource(R.drawable.grad_1);
                }


                break;

            case VIEW_TYPE_DIALOG:
                if(!TextUtils.isEmpty(mTitle)){
                    titleTextView.setVisibility(View.VISIBLE);
                    titleTextView.setText(mTitle);
                    // In dialogs the text turns to the secondary colour for exchanged or sold
                    // coupons instead of changing the background.
                    if(coupon.isExchanged() || coupon.isSold()) {
                        titleTextView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
                    }else{
                        titleTextView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
                    }
                } else {
                    titleTextView.setVisibility(View.GONE);
                }


                break;

            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     *
     *  クーポンの引換済み・売り切れ状態の表示
     *
     * @param coupon
     */
    public static void initCommonCouponDownloadCount(TextView countTextView, CommonCoupon coupon){
        countTextView.setVisibility(View.VISIBLE);
        // Checks run in order exchanged, downloaded, sold, limited stock, so a coupon that is both
        // downloaded and sold is hidden rather than labelled sold out. Only the exchanged and sold
        // branches leave the view visible.
        if(coupon.isExchanged()) {
            countTextView.setText(LiteralManager.getInstance().getStr("common_coupon_exchange_status_label"));
            countTextView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
            countTextView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
        }else if(coupon.isDownloaded()) {
            countTextView.setVisibility(View.INVISIBLE);

        }else if(coupon.isSold()){
            countTextView.setText(LiteralManager.getInstance().getStr("common_coupon_sold_out"));
            countTextView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
            countTextView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));


        }else if(coupon.exchangeType != CommonCoupon.EXCHANGE_TYPE_NONE && coupon.maxSheet != 0) {
            // Limited-stock coupons get accent colours, but the view is still left invisible.
            countTextView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT));
            countTextView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT_OPPOSITE));
            countTextView.setVisibility(View.INVISIBLE);


        } else {
            countTextView.setVisibility(View.INVISIBLE);
        }
    }

    public static void initCommonCouponCloseDate(TextView dateTextView, CommonCoupon coupon){
        // INVISIBLE rather than GONE keeps the date's layout space, so rows line up whether or not
        // a date exists.
        if(coupon == null ||  TextUtils.isEmpty(coupon.closeDate)){
            dateTextView.setVisibility(View.INVISIBLE);
        }else{
            dateTextView.setVisibility(View.VISIBLE);
            dateTextView.setText(getCloseDateString(coupon));

            if(coupon.isExchanged() || coupon.isSold()) {
                dateTextView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
            }else{
                dateTextView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
            }
        }

    }

    public static void initCommonCouponIndividualIcon(ImageView iconView, CommonCoupon coupon){
        // Returns quietly when the layout has no icon view.
        if(iconView == null) return;


        if(coupon == null || coupon.couponType == null){
            iconView.setVisibility(View.INVISIBLE);
            return;
        }

        if(CommonCoupon.COUPON_TYPE_NORMAL.equals(coupon.couponType)){
            //ノーマルクーポン
            iconView.setVisibility(View.INVISIBLE);

        }else if(CommonCoupon.COUPON_TYPE_INDIVIDUAL.equals(coupon.couponType)){
            //あなただけの特別クーポン
            iconView.setImageResource(R.drawable.foryou);
            iconView.setVisibility(View.VISIBLE);

        }else if(CommonCoupon.COUPON_TYPE_ACTIVATE_BY_CHECK_IN.equals(coupon.couponType)){
            //ようこそクーポン
            if(coupon.isActiveAsBoolean()){
                iconView.setImageResource(R.drawable.welcome);
                iconView.setVisibility(View.VISIBLE);
            }else{
                iconView.setVisibility(View.INVISIBLE);
            }

        }else if(CommonCoupon.COUPON_TYPE_INDIVIDUAL_AND_ACTIVATE_BY_CHECK_IN.equals(coupon.couponType)){
            //おめでとうクーポン
            if(coupon.isActiveAsBoolean()){
                iconView.setImageResource(R.drawable.welcome);
                iconView.setVisibility(View.VISIBLE);
            }else{
                // An inactive check-in individual coupon keeps the icon visible with whatever
                // image the view already held.
                iconView.setVisibility(View.VISIBLE);
            }


        }else if(CommonCoupon.COUPON_TYPE_EXCHANGED_BY_PRIZE.equals(coupon.couponType)){
            //当選クーポン
            iconView.setImageResource(R.drawable.win);
            iconView.setVisibility(View.VISIBLE);

        }else if(CommonCoupon.COUPON_TYPE_EXCHANGED_BY_POINT_PRIZE.equals(coupon.couponType)){
            //ポイントラッキーくじクーポン
            iconView.setImageResource(R.drawable.win_point);
            iconView.setVisibility(View.VISIBLE);

        }else{
            iconView.setVisibility(View.INVISIBLE);
        }
    }

    public static void initCommonCouponBarcode(Context context, ImageView view, CommonCoupon coupon){
        // A barcode URL shows no_image first, then an asynchronous task replaces it; a new task
        // starts on each call, and with no URL the view is removed from layout.
        if(!TextUtils.isEmpty( coupon.barcodeImageUrl ) ){
            view.setVisibility(View.VISIBLE);
            Drawable defaultDrawable = context.getResources().getDrawable(R.drawable.no_image);
            view.setImageResource(R.drawable.no_image);
            CommonCouponImageDownloadTask task = new CommonCouponImageDownloadTask(CommonCouponImageDownloadTask.TYPE_DOWNLOAD_IMAGE_BARCODE, view, null, defaultDrawable);
            task.execute(coupon);
        }else{
            view.setVisibility(View.GONE);
        }


    }


    /**
     * 現在有効なクーポンリストを取得
     */
    public static List<CommonCoupon> getActiveCouponsFromDB(final Context context){
        //デバイスDBからDLしているクーポンリストを取得する
        CommonCouponDao mDBAgent = new CommonCouponDao(context);
        // Despite the list's name, every stored row is returned with no expiry filter; callers
        // such as getCouponsForView check isExpired themselves.
        List<CommonCoupon> localList;
        List<CommonCoupon> unexpiredList = new ArrayList<CommonCoupon>();

        localList = mDBAgent.selectDLCommonCouponAll();

        //取得したリストを逆順に並び替え
        for (ListIterator<CommonCoupon> listItr = localList.listIterator(localList.size()); listItr.hasPrevious();) {
            // Walking the iterator backwards from size() reverses the DAO order: rows A, B, C come
            // back as C, B, A.
            unexpiredList.add(listItr.previous());
        }

        return unexpiredList;
    }

    /**
     * 現在未使用のクーポンリストを取得
     */
    public static List<CommonCoupon> getUnusedCouponsFromDB(final Context context){
        //デバイスDBからDLしているクーポンリストを取得する
        CommonCouponDao mDBAgent = new CommonCouponDao(context);
        List<CommonCoupon> localList;
        List<CommonCoupon> unexpiredList = new ArrayList<CommonCoupon>();

        localList = mDBAgent.selectDLCommonCouponAll();

        //取得したリストを逆順に並び替え
        for (ListIterator<CommonCoupon> listItr = localList.listIterator(localList.size()); listItr.hasPrevious();) {
            CommonCoupon coupon = listItr.previous();
            // 未使用のもののみ選択する
            if( coupon.status != CommonCoupon.STATUS_EXCHANGED ) {
                unexpiredList.add(coupon);
            }
        }

        return unexpiredList;
    }

    //クーポン画像のimageViewをダウンロード中の場合は中止する
    public static CommonCouponImageDownloadTask nowTask = null;
    /**
     * Cancels with interruption whatever task a caller stored in nowTask; this class never assigns
     * nowTask.
     */
    public static void cancelImageDownloadTask(){
        if(nowTask != null)nowTask.cancel(true);
    }

    /**
     * 残り枚数の表示文字列
     */
    private static String getRestCouponNum(CommonCoupon coupon){
        if(coupon.exchangeType == CommonCoupon.EXCHANGE_TYPE_NONE){
            return "見せるクーポン";
        }else if(coupon.maxSheet == 0){
            return "枚数無制限";
        }else{
            // The remaining count is maxSheet minus downloadCount: maxSheet 10 with 3 downloads
            // gives "残り 7枚".
            return "残り " + (coupon.maxSheet - coupon.downloadCount) + "枚";
        }
    }

    private static String getCloseDateString(CommonCoupon coupon){
        // closeDate is parsed as JST yyyyMMddHHmmss and one minute is subtracted before
        // formatting, so a close at 00:00 is shown as 23:59 of the previous day.
        String pDate = MADateTimeUtil.convertToJSTPresentationDateTimeString(MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(coupon.closeDate).minusMinutes(1));
        return "利用期限" + "\n" +pDate;

    }

    /**
     * 共通クーポンダイアログのテキストカラー
     * @param coupon CommonCoupon
     * @return int
     */
    public static int getDialogContentsTextColor(CommonCoupon coupon) {
        // Uses the same colour rule as the dialog title in initCommonCouponTitle.
        if (coupon.isExchanged() || coupon.isSold()) {
            return CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB);
        } else {
            return CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT);
        }

    }

    /**
     * クーポン種別順に並べ、引換済みを下にするソート
     * @param list クーポンリスト
     * @return List クーポンリスト(ソート済み)
     */
    public static List<CommonCoupon> sortCouponList(List<CommonCoupon> list) {
        // A null input returns null; any other input yields a new list and leaves the argument
        // unchanged.
        if (list == null) return null;

        List<CommonCoupon> retList = new ArrayList<CommonCoupon>();
        List<CommonCoupon> ret0 = new ArrayList<CommonCoupon>();
        List<CommonCoupon> ret2 = new ArrayList<CommonCoupon>();
        List<CommonCoupon> ret3 = new ArrayList<CommonCoupon>();
        List<CommonCoupon> ret4 = new ArrayList<CommonCoupon>();
        List<CommonCoupon> ret5 = new ArrayList<CommonCoupon>();
        List<CommonCoupon> ret6 = new ArrayList<CommonCoupon>();
        List<CommonCoupon> ret7 = new ArrayList<CommonCoupon>();
        List<CommonCoupon> retEx = new ArrayList<CommonCoupon>();
        List<CommonCoupon> retU = new ArrayList<CommonCoupon>();
        // Buckets by type in the order benefit prize, point prize, prize, individual with
        // check-in, check-in, individual, then everything else, including unknown or null types,
        // since the constant's equals is false for null.
        for (CommonCoupon coupon : list) {
            if(CommonCoupon.COUPON_TYPE_EXCHANGED_BY_BENEFIT_PRIZE.equals(coupon.couponType)){
                ret7.add(coupon);
            } else if(CommonCoupon.COUPON_TYPE_EXCHANGED_BY_POINT_PRIZE.equals(coupon.couponType)){
                ret6.add(coupon);
            } else if(CommonCoupon.COUPON_TYPE_EXCHANGED_BY_PRIZE.equals(coupon.couponType)){
                ret5.add(coupon);
            } else if(CommonCoupon.COUPON_TYPE_INDIVIDUAL_AND_ACTIVATE_BY_CHECK_IN.equals(coupon.couponType)){
                ret4.add(coupon);
            } else if(CommonCoupon.COUPON_TYPE_ACTIVATE_BY_CHECK_IN.equals(coupon.couponType)){
                ret3.add(coupon);
            } else if(CommonCoupon.COUPON_TYPE_INDIVIDUAL.equals(coupon.couponType)){
                ret2.add(coupon);
            } else {
                ret0.add(coupon);
            }
        }

        retList.addAll(ret7);
        retList.addAll(ret6);
        retList.addAll(ret5);
        retList.addAll(ret4);
        retList.addAll(ret3);
        retList.addAll(ret2);
        retList.addAll(ret0);

        // A stable split moves exchanged coupons to the end while keeping the type order: [normal,
        // prize exchanged, individual] becomes individual, normal, prize.
        for (CommonCoupon coupon : retList) {
            if(coupon.isExchanged()){
                retEx.add(coupon);
            } else {
                retU.add(coupon);
            }
        }
        retList.clear();
        retList.addAll(retU);
        retList.addAll(retEx);
        return retList;
    }

    public static boolean isAppendDownloadList(){
        ModuleSettingManager settingManager = ModuleSettingManager.getInstance();
        ModuleSettingData settingData = settingManager.getCommonCouponList();
        // Without common coupon list settings the download pseudo-category is not appended.
        if( settingData != null ) {
            return settingData.getBoolean("append_list_download_common_coupon");
        } else {
            return false;
        }
    }
}
