/*
 * Binds a list of `CommonCoupon` entities into grid cells inflated from `fragment_coupon_card`.
 * Title, close date, download count, individual icon and main image are filled in by
 * `CommonCouponUtils`. The adapter itself switches to an inactive overlay, loaded with Picasso,
 * when a coupon is not active, and reports cell taps through its listener. `setCouponList` only
 * replaces the list reference, so callers must call `notifyDataSetChanged` afterwards, as the
 * fragment does. A null list counts as zero items.
 */
package com.lv.imanara.module.coupon.common;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;
import com.dortalor.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CommonCouponListRecyclerViewAdapter extends RecyclerView.Adapter {

    private ArrayList<CommonCoupon> mCommonCouponList;
    private CouponListRecyclerViewAdapterInteractionListener mCouponListRecyclerViewAdapterInteractionListener;
    /**
     * Passed to CommonCouponUtils.initCommonCouponImage and used as the Picasso context.
     */
    private MAActivity mMAActivity;

    public CommonCouponListRecyclerViewAdapter(ArrayList<CommonCoupon> commonCouponArrayList, CouponListRecyclerViewAdapterInteractionListener listener, MAActivity activity) {
        mCommonCouponList = commonCouponArrayList;
        mCouponListRecyclerViewAdapterInteractionListener = listener;
        mMAActivity = activity;
    }

    /**
     * Replaces only the reference; the caller must notify the adapter for the grid to redraw.
     */
    public void setCouponList(ArrayList<CommonCoupon> commonCouponArrayList) {
        mCommonCouponList = commonCouponArrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the cell view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_coupon_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // With a null list getItemCount returns 0, so RecyclerView has no position to bind; this
        // branch only logs.
        if (mCommonCouponList == null) {
            LogUtil.d("\u25c6mCommonCouponList null");
        }

        CommonCoupon commonCoupon = mCommonCouponList.get(position);
        ViewHolder vh = (ViewHolder) holder;

        vh.mProgressBar.setVisibility(View.VISIBLE);

        // The coupon is looked up by the bound position when the click happens, so after
        // setCouponList the tap reports whatever coupon is now at that index.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCouponListRecyclerViewAdapterInteractionListener != null) {
                    mCouponListRecyclerViewAdapterInteractionListener.onSeeDetailCommonCoupon(mCommonCouponList.get(position));
                }
            }
        });

        // 背景
        vh.mCellBaseLinearLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        // 共通クーポン画像
        vh.mCommonCouponImage.setTag(commonCoupon.commonCouponImageUrl);
        // The image view's tag was just set to the image URL; CommonCouponImageDownloadTask
        // compares a view's tag on completion against the tag it captured.
        CommonCouponUtils.initCommonCouponImage(mMAActivity, vh.mCommonCouponImage, (FrameLayout) vh.itemView.findViewById(R.id.grid_item_cover_frame), vh.mProgressBar, commonCoupon);
        // 共通クーポン無効表示用画像
        if(commonCoupon.isActiveAsBoolean()) {
            // 無効ではない場合はそのまま
            vh.mCommonCouponImage.setVisibility(View.VISIBLE);
            vh.mCommonCouponInactiveImage.setVisibility(View.GONE);
        } else {
            vh.mCommonCouponImage.setVisibility(View.GONE);
            vh.mCommonCouponInactiveImage.setVisibility(View.VISIBLE);
            // A null or empty inactiveImage uses the bundled drawable; otherwise the URL is
            // loaded, with the same drawable as the error fallback.
            if (TextUtils.isEmpty(commonCoupon.inactiveImage)) {
                // 無効画像非登録
                Picasso.with(mMAActivity).load(R.drawable.inactive_image).into(vh.mCommonCouponInactiveImage);
            } else {
                Picasso.with(mMAActivity).load(commonCoupon.inactiveImage).error(R.drawable.inactive_image).into(vh.mCommonCouponInactiveImage);
            }
        }

        // クーポンタイトル
        CommonCouponUtils.initCommonCouponTitle(0, vh.mCommonCouponTitle, commonCoupon);

        // 有効期限
        CommonCouponUtils.initCommonCouponCloseDate(vh.mCloseDate, commonCoupon);

        // ダウンロード数
        CommonCouponUtils.initCommonCouponDownloadCount(vh.mDownloadCount, commonCoupon);

        // 個別アイコン
        CommonCouponUtils.initCommonCouponIndividualIcon(vh.mCommonCouponIndividualIcon, commonCoupon);

        // Set to GONE after all the init calls, overriding any visibility initCommonCouponImage
        // gave it during this bind.
        vh.mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        if(mCommonCouponList == null) {
            return 0;
        } else {
            return mCommonCouponList.size();
        }
    }

    /**
     * Holds each cell's child views, found once when the cell is created and reused on every bind.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mCommonCouponImage;
        ImageView mCommonCouponInactiveImage;
        TextView mCommonCouponTitle;
        ImageView mCommonCouponIndividualIcon;
        TextView mDownloadCount;
        TextView mCloseDate;
        ProgressBar mProgressBar;
        LinearLayout mCellBaseLinearLayout;

        ViewHolder(View view) {
            super(view);
            mCommonCouponImage = (ImageView) view.findViewById(R.id.common_coupon_images);
            mCommonCouponInactiveImage = (ImageView) view.findViewById(R.id.common_coupon_inactive_images);
            mCommonCouponTitle = (TextView) view.findViewById(R.id.common_coupon_title);
            mCommonCouponIndividualIcon = (ImageView) view.findViewById(R.id.common_coupon_individual_icon);
            mDownloadCount = (TextView) view.findViewById(R.id.download_count);
            mCloseDate = (TextView) view.findViewById(R.id.close_date);
            mProgressBar = (ProgressBar) view.findViewById(R.id.image_load_progress);
            mCellBaseLinearLayout = (LinearLayout) view.findViewById(R.id.cell_base_linearlayout);
        }
    }

    /**
     * Implemented by the fragment, which forwards the coupon to its host activity.
     */
    public interface CouponListRecyclerViewAdapterInteractionListener {
        void onSeeDetailCommonCoupon(CommonCoupon commonCoupon);
    }
}
