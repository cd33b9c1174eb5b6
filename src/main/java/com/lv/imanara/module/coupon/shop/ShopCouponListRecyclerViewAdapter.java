/*
 * Fills shop coupon cards in a RecyclerView from a list of Shop entries and the "shop" module
 * settings. Every position inflates the same card layout. onBindViewHolder sets a tap handler that
 * passes the shop to the interaction listener, then initCell sets the visibility and content of
 * each card view. initCouponTime gives each holder one CountDownTimer that rewrites the limit-time
 * text every second. The holder restarts that timer when its view is attached to the window and
 * cancels it when the view is detached. The view type fixed in the constructor hides the
 * remaining-count views for the my-coupon variant.
 */
package com.lv.imanara.module.coupon.shop;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.IfLiteral;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.base.util.TimeUtil;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.view.component.RoundImageView;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.dortalor.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ShopCouponListRecyclerViewAdapter extends RecyclerView.Adapter implements IfLiteral {

    /** インタラクションリスナー */
    private CouponListRecyclerViewAdapterInteractionListener mCouponListRecyclerViewAdapterInteractionListener;

    /**
     * May be null, in which case getItemCount reports zero items; setCouponList swaps in a new
     * list reference.
     */
    private ArrayList<Shop> mShopList;
    private MAActivity mMAActivity;
    /**
     * Either VIEWTYPE_NORMAL or VIEWTYPE_MYCOUPON, set once per adapter; it is unrelated to the
     * viewType argument RecyclerView passes to onCreateViewHolder.
     */
    private final int mViewType;

    public static final int VIEWTYPE_NORMAL = 0;
    public static final int VIEWTYPE_MYCOUPON = 1;

    public ShopCouponListRecyclerViewAdapter( ArrayList<Shop> shopList, CouponListRecyclerViewAdapterInteractionListener interactionListener, MAActivity mAActivity, int viewType) {
        mShopList = shopList;
        mCouponListRecyclerViewAdapterInteractionListener = interactionListener;
        mMAActivity = mAActivity;
        mViewType = viewType;
    }

    public void setCouponList( ArrayList<Shop> couponList ){
        mShopList = couponList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the item view to its parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_shop_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if( mShopList == null ){
            LogUtil.d("◆mShopList null");
        }

        final Shop currentShop = mShopList.get(position);
        final ViewHolder detailsHolder = (ViewHolder) holder;

        // The click reads the list again at the captured position, so it reports whichever shop
        // sits at that index when the tap happens.
        detailsHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mCouponListRecyclerViewAdapterInteractionListener) {
                    mCouponListRecyclerViewAdapterInteractionListener.onSeeDetail(mShopList.get(position));
                }
            }
        });

        initCell(detailsHolder.itemView, detailsHolder, currentShop);
    }

    /**
     *　クーポンセル初期化処理
     */
    public View initCell( View shopCell, final ViewHolder detailsHolder, Shop shop ) {
      // Settings are read on every bind, so a changed "shop" setting affects cards bound
      // afterwards.
      ModuleSettingData moduleSettingData =  ModuleSettingManager.getInstance().getShop();
        if( shop != null ) {

            // A non-empty small-image URL is loaded with the no-image drawable as its error
            // fallback; an empty or null URL loads the placeholder directly.
            if( shop.getShopImageS() != null && !"".equals(shop.getShopImageS()) ){
                detailsHolder.mShopImageBase.setVisibility(View.VISIBLE);
                Picasso.with(mMAActivity).load( shop.getShopImageS()  )
                        .error(R.drawable.no_image_menu_detail)
                        .into(detailsHolder.mShopImage);
            } else {
                Picasso.with(mMAActivity).load(R.drawable.no_image_menu_detail).into(detailsHolder.mShopImage);
            }

            detailsHolder.mShopName.setText(shop.getCompanyName());
            // Layouts may lack this view, hence the null check.
            if (detailsHolder.mShopBusinessHours != null) {
                if (!TextUtils.isEmpty(shop.getOpenTime()) && moduleSettingData.getBoolean("banner_show_business_hours") ) {
                    detailsHolder.mShopBusinessHours.setVisibility(View.VISIBLE);
                    detailsHolder.mShopBusinessHours.setText(shop.getOpenTime());
                } else {
                    detailsHolder.mShopBusinessHours.setVisibility(View.GONE);
                }
            }

            //距離更新
            detailsHolder.mShopDistance.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
            // The "banner_show_shop_address" setting selects one of three modes. "distance" shows
            // the distance text, but falls back to the address when there is no distance text.
            // "address" shows only the address. Any other value hides both and the icon. For
            // example, "distance" with empty distance text and a non-empty address hides the
            // distance and shows the address with the icon.
            if( "distance".equals( moduleSettingData.getString("banner_show_shop_address") ) ) {
                if( !TextUtils.isEmpty(shop.getDistanceForPresentation()) ) {
                    detailsHolder.mShopDistance.setVisibility(View.VISIBLE);
                    detailsHolder.mShopDistance.setText(shop.getDistanceForPresentation());
                    detailsHolder.mShopAddress.setVisibility(View.GONE);
                    detailsHolder.mShopDistanceIcon.setVisibility(View.VISIBLE);

                } else {
                    //距離を表示してるけど、現在地取得してない場合
                    detailsHolder.mShopDistance.setVisibility(View.GONE);
                    if( !TextUtils.isEmpty( shop.getAddress() ) ){
                        detailsHolder.mShopAddress.setVisibility(View.VISIBLE);
                        detailsHolder.mShopAddress.setText(shop.getAddress());
                        detailsHolder.mShopDistanceIcon.setVisibility(View.VISIBLE);
                    } else {
                        detailsHolder.mShopAddress.setVisibility(View.GONE);
                        detailsHolder.mShopDistanceIcon.setVisibility(View.GONE);
                    }
                }
            } else if( "address".equals( moduleSettingData.getString("banner_show_shop_address") ) ) {
                //住所を表示してる場合
                detailsHolder.mShopDistance.setVisibility(View.GONE);
                if( !TextUtils.isEmpty( shop.getAddress() ) ){
                    detailsHolder.mShopAddress.setVisibility(View.VISIBLE);
                    detailsHolder.mShopAddress.setText(shop.getAddress());
                    detailsHolder.mShopDistanceIcon.setVisibility(View.VISIBLE);
                } else {
                    detailsHolder.mShopAddress.setVisibility(View.GONE);
                    detailsHolder.mShopDistanceIcon.setVisibility(View.GONE);
                }
            } else {
                //距離も住所も非表示
                detailsHolder.mShopDistance.setVisibility(View.GONE);
                detailsHolder.mShopAddress.setVisibility(View.GONE);
                detailsHolder.mShopDistanceIcon.setVisibility(View.GONE);
            }

            //業種
            if( detailsHolder.mShopBusinessName != null ){

                // This block runs after the distance/address block, so turning the setting off
                // also hides the distance icon, even if a distance or address was just shown.
                if( moduleSettingData.getBoolean("banner_show_business_name") ){
                    detailsHolder.mShopBusinessName.setVisibility(View.VISIBLE);
                    detailsHolder.mShopBusinessName.setText(shop.getBusinessName());
                } else {
                    detailsHolder.mShopBusinessName.setVisibility(View.GONE);
                    detailsHolder.mShopDistanceIcon.setVisibility(View.GONE);
                }

            }

            //割引テキスト
            if( detailsHolder.mShopDiscountWord != null ) {
                detailsHolder.mShopDiscountWord.setText(shop.getDiscountValue());
                detailsHolder.mShopDiscountWord.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT));
            }

            //期間
            initCouponTime(shop, detailsHolder);

            //枚数
            if( detailsHolder.mShopCouponLimit != null ) {
                // In the my-coupon variant the count and its icon are hidden; the adapter's type
                // never changes, so they are never shown again.
                if( mViewType == VIEWTYPE_MYCOUPON ){
                    detailsHolder.mShopCouponLimit.setVisibility(View.GONE);
                    detailsHolder.mShopCouponLimitIcon.setVisibility(View.GONE);
                } else {
                    // The text comes from getLastSheet, so it is "-" whenever the counts cannot be
                    // converted to numbers.
                    detailsHolder.mShopCouponLimit.setText(getLastSheet(shop));
                }
            }

            // The limited-coupon result overrides the earlier business-hours choice. With a
            // limited coupon the name gets one line, the coupon layout is shown and hours are
            // hidden. Without one, the name gets two lines and hours visibility is worked out
            // again by the same rule used earlier.
            if( shop.hasLimitedCoupon() ){
                //限定有り
                detailsHolder.mShopName.setMaxLines(1);
                detailsHolder.mShopCouponLayout.setVisibility(View.VISIBLE);
                detailsHolder.mShopBusinessHours.setVisibility(View.GONE);
            } else {
                //限定無し
                detailsHolder.mShopName.setMaxLines(2);
                if( !TextUtils.isEmpty(shop.getOpenTime()) && moduleSettingData.getBoolean("banner_show_business_hours") ){
                    detailsHolder.mShopBusinessHours.setVisibility(View.VISIBLE);
                } else {
                    detailsHolder.mShopBusinessHours.setVisibility(View.GONE);
                }
                detailsHolder.mShopCouponLayout.setVisibility(View.GONE);
            }
        }

        return shopCell;
    }

    /**
     * クーポン残り時間
     */
    private void initCouponTime(final Shop shop, final ViewHolder detailsHolder){

        // The bound shop is kept on the holder so the attach listener can restart the countdown
        // for it.
        detailsHolder.mShop = shop;
        // Remaining milliseconds until the shop's couponTo time, used as the timer's total length.
        long remainMillis = TimeUtil.getRemainTimeMillis(shop.getCouponTo());
        // A recycled holder's previous timer is cancelled, so only this shop's timer writes to
        // its limit-time view.
        if (detailsHolder.mTimer != null) {
            detailsHolder.mTimer.cancel();
        }
        // The timer ticks every 1000 ms and starts at once. When it runs out, onFinish writes the
        // "banner_limit_out" literal. With CountDownTimer, a remaining time of zero or less goes
        // straight to onFinish, so expired coupons show that literal at once.
        detailsHolder.mTimer = new CountDownTimer( remainMillis, 1000) {

            //　インターバルで呼ばれる
            @Override
            public void onTick(long millisUntilFinished) {

                //　時計表示を更新
                if( MADateTimeUtil.isFutureDateTime( MADateTimeUtil.convertFromJSTyyyyMMddHHmm(shop.getCouponFrom()))  ){
                    // While couponFrom, as parsed by convertFromJSTyyyyMMddHHmm, is still in the
                    // future, the shop's own limit-time text is shown instead of a countdown.
                    detailsHolder.mShopLimitTime.setText( shop.getLimitTimeText() );
                } else {
                    // Once the coupon period has started, the text is the remaining time formatted
                    // from this tick's milliseconds.
                    detailsHolder.mShopLimitTime.setText(TimeUtil.getLimitTimeOut(millisUntilFinished) );
                }
            }

            //　終了時に呼ばれる
            @Override
            public void onFinish() {
                //　終了時の表示を行う
                detailsHolder.mShopLimitTime.setText( getLiteralStr("banner_limit_out"));;
            }
        }.start();
    }

    /**
     * 残り枚数を返す
     */
    private String getLastSheet(Shop shop){

        // Stays "-" when either value fails to convert, because the exception is caught and
        // ignored.
        String returnText = "-";
        try {
            Integer maxSheet = Integer.valueOf(shop.getMaxSheet());
            Integer downloadCount = Integer.valueOf(shop.getdCount());

            // For example, a max of "100" and a download count of "37" give "残 63".
            Integer restSheet = maxSheet - downloadCount;

            returnText = "残 " + restSheet.toString();

        } catch( Exception e ){

        }
        return returnText;
    }

    /**
     * Looks up a display literal by key from the LiteralManager singleton.
     */
    private String getLiteralStr(String key){
        return LiteralManager.getInstance().getStr(key);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items, so RecyclerView binds nothing and onBindViewHolder is not
        // reached.
        if( mShopList == null ){
            return 0;
        }
        return mShopList.size();
    }

    /**
     * ViewHolder
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        FrameLayout mShopCardView;
        RoundImageView mShopImage;
        TextView mShopName;
        TextView mShopBusinessName;
        ImageView mShopDistanceIcon;
        TextView mShopDistance;
        TextView mShopAddress;
        TextView mShopBusinessHours;
        TextView mShopDiscountWord;

        ImageView mShopLimitTimeIcon;
        TextView mShopLimitTime;
        ImageView mShopCouponLimitIcon;
        TextView mShopCouponLimit;

        LinearLayout mShopCouponLayout;

        FrameLayout mShopImageBase;

        /**
         * At most one live timer per holder: initCouponTime cancels the old one before replacing
         * it, and detaching cancels it.
         */
        CountDownTimer mTimer;

        /**
         * Last shop bound to this holder; it is null until the first bind, and the attach listener
         * skips the restart until then.
         */
        Shop mShop;

        ViewHolder(View view) {
            super(view);

            mShopCardView = (FrameLayout) view.findViewById(R.id.cardview);

            mShopImage = (RoundImageView) view.findViewById(R.id.img);
            mShopName = (TextView) view.findViewById(R.id.shop_name);
            mShopBusinessName = (TextView) view.findViewById(R.id.business_name);
            mShopDistanceIcon = (ImageView) view.findViewById(R.id.distance_icon);
            mShopDistance = (TextView) view.findViewById(R.id.distance);
            mShopAddress = (TextView) view.findViewById(R.id.shopAddress);
            mShopBusinessHours = (TextView) view.findViewById(R.id.businessHours);
            mShopDiscountWord = (TextView) view.findViewById(R.id.discount_word);

            mShopLimitTimeIcon = (ImageView) view.findViewById(R.id.limit_time_icon);
            mShopLimitTime = (TextView) view.findViewById(R.id.limit_time);
            mShopCouponLimitIcon = (ImageView) view.findViewById(R.id.coupon_limit_icon);
            mShopCouponLimit = (TextView) view.findViewById(R.id.coupon_limit);

            mShopCouponLayout = (LinearLayout) view.findViewById(R.id.coupon_layout);

            mShopImageBase = (FrameLayout) view.findViewById(R.id.img_base);

            // On attach, the countdown restarts with the remaining time worked out afresh for the
            // last bound shop. On detach, the timer is cancelled so off-screen cards stop
            // updating. A bind followed by an attach therefore starts the timer twice, and the
            // cancel inside initCouponTime leaves only the second one running.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (mShop != null) {
                        initCouponTime(mShop, ViewHolder.this);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                }
            });

            // Colors are applied once per holder at creation rather than on each bind; each view
            // is null-checked because a layout may omit it.
            if( mShopCardView != null ){
                mShopCardView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
            }

            if( mShopDiscountWord != null ){
                mShopDiscountWord.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT));
            }

            if( mShopLimitTime != null ){
                mShopLimitTime.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT));
            }

            if( mShopCouponLimit != null ){
                mShopCouponLimit.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT));
            }
        }
    }

    /**
     * インタラクションリスナー
     */
    public interface CouponListRecyclerViewAdapterInteractionListener {

        /**
         * Receives the shop found at the tapped position when the click happens.
         */
        void onSeeDetail(Shop shop);

    }
}
