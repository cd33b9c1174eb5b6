/*
 * Binds a list of PrizeData rows into RecyclerView rows inflated from rowdata_prize, filling
 * title, required points, description, use limit, current balance, exchange deadline and an image
 * loaded through Picasso. The prize list comes from the constructor or setPointPrizeList, and the
 * balance comes from setPointSummary. Neither setter notifies the adapter, so the caller must
 * trigger a refresh before new data appears. A tap on a row's exchange button passes that row's
 * PrizeData, stored as the button tag, to the fragment's interaction listener.
 */
package com.lv.imanara.module.point;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointHistoryTotalResult;
import com.lv.imanara.core.maapi.result.entity.PrizeData;
import com.dortalor.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PointPrizeListRecyclerViewAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null; getItemCount then reports zero rows and onBindViewHolder returns early.
     */
    private ArrayList<PrizeData> mPointPrizeList;
    private final PointPrizeListFragment.PointPrizeListFragmentInteractionListener mPointPrizeListFragmentInteractionListener;
    private MAActivity mMAActivity;
    /**
     * Optional; stays null until setPointSummary is called, and while it is null the
     * current-balance text is not filled in.
     */
    private MaBaasApiGetPointHistoryTotalResult mPointSummary;

    public PointPrizeListRecyclerViewAdapter(ArrayList<PrizeData> items, PointPrizeListFragment.PointPrizeListFragmentInteractionListener listener, MAActivity maActivity) {
        mPointPrizeList = items;
        mPointPrizeListFragmentInteractionListener = listener;
        mMAActivity = maActivity;
    }

    public void setPointPrizeList(ArrayList<PrizeData> items) {
        // Replaces the reference only, without calling any notify method on the adapter.
        mPointPrizeList = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rowdata_prize, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Guards the same null case that getItemCount treats as an empty list.
        if(mPointPrizeList == null)
            return;

        PrizeData pointPrizeData = mPointPrizeList.get(position);
        // The cast holds because onCreateViewHolder only ever creates this adapter's ViewHolder
        // type.
        final ViewHolder myHolder = (ViewHolder)holder;

        String strText;

        // A null or empty title sets the view to GONE, so it takes no space in the row.
        if(!TextUtils.isEmpty(pointPrizeData.prizeTitle)) {
            myHolder.mPrizeTitle.setVisibility(View.VISIBLE);
            myHolder.mPrizeTitle.setText(pointPrizeData.prizeTitle);
        }else{
            myHolder.mPrizeTitle.setVisibility(View.GONE);
        }

        //
        //	交換に必要なポイントの表示
        //
        myHolder.mPrizeRequirePoint.setVisibility(View.VISIBLE);
        myHolder.mPrizeRequirePoint.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_BACKGROUND));
        // Prefix literal, raw requirePoint and unit literal are joined with no separator; for a
        // requirePoint of 500 the text is the prefix, then 500, then the unit.
        strText = LiteralManager.getInstance().getStr("require_point_prefix") + pointPrizeData.requirePoint
                + LiteralManager.getInstance().getStr("point_unit");
        myHolder.mPrizeRequirePoint.setText(strText);

        if(!TextUtils.isEmpty(pointPrizeData.prizeText)) {
            myHolder.mPrizeText.setVisibility(View.VISIBLE);
            myHolder.mPrizeText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
            myHolder.mPrizeText.setText(pointPrizeData.prizeText);
        }else{
            myHolder.mPrizeText.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(pointPrizeData.useLimit)) {
            myHolder.mUseLimit.setVisibility(View.VISIBLE);
            myHolder.mUseLimit.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
            // The label and a single space come first, followed by the useLimit string exactly as
            // received.
            strText = LiteralManager.getInstance().getStr("expiration_date_of_exchanged_coupon") + " " + pointPrizeData.useLimit;
            myHolder.mUseLimit.setText(strText);
        }else{
            myHolder.mUseLimit.setVisibility(View.GONE);
        }

        if(mPointSummary != null) {
            //
            //	現在のポイントを表示
            //
            strText = "(現在 " + mPointSummary.pointBarance + LiteralManager.getInstance().getStr("point_unit") + ")";
            myHolder.mCurrentPoint.setVisibility(View.VISIBLE);
            myHolder.mCurrentPoint.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
            myHolder.mCurrentPoint.setText(strText);
        }else{
            myHolder.mCurrentPoint.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
        }

        //
        //	交換締め切りの表示
        //
        if(!TextUtils.isEmpty(pointPrizeData.prizeCloseDay)) {
            myHolder.mPrizeCloseDate.setVisibility(View.VISIBLE);
            myHolder.mPrizeCloseDate.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
            // prizeCloseDay is parsed by convertFromJSTyyyyMMddHHmmss and then reformatted by
            // convertToJSTPresentationDateTimeString before it is appended after the label and a
            // space.
            strText = LiteralManager.getInstance().getStr("prize_exchange_deadline_prefix")
                    + " "
                    + MADateTimeUtil.convertToJSTPresentationDateTimeString(MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(pointPrizeData.prizeCloseDay));
            myHolder.mPrizeCloseDate.setText(strText);
        }else{
            myHolder.mPrizeCloseDate.setVisibility(View.GONE);
        }

        // 特典交換ボタン
        myHolder.mPrizeExchangeButton.setTag(pointPrizeData);
        myHolder.mPrizeExchangeButton.setText(LiteralManager.getInstance().getStr("exchange_prize_button"));
        // The handler reads the PrizeData from the view tag instead of capturing the local
        // variable, so a recycled button reports the data it was last bound to.
        myHolder.mPrizeExchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, a click does nothing.
                if (null != mPointPrizeListFragmentInteractionListener) {
                    mPointPrizeListFragmentInteractionListener.onExchangeButtonClick((PrizeData)v.getTag());
                }
            }
        });


        // An empty or null image URL loads the no_image drawable directly. Otherwise the URL is
        // loaded, and no_image is used as the fallback if loading fails.
        if(TextUtils.isEmpty(pointPrizeData.prizeImage)) {
            Picasso.with(mMAActivity)
                    .load(R.drawable.no_image)
                    .into(myHolder.mPrizeImage);
        }else{
            Picasso.with(mMAActivity)
                    .load(pointPrizeData.prizeImage)
                    .error(R.drawable.no_image)
                    .into(myHolder.mPrizeImage);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if(mPointPrizeList == null)
            return 0;
        return mPointPrizeList.size();
    }

    //
    //	ポイント概要情報のセット
    //
    public void setPointSummary(MaBaasApiGetPointHistoryTotalResult pointSummary) {
        // Only stores the summary; rows show it the next time they are bound.
        mPointSummary = pointSummary;
    }

    /**
     * Looks up each child view once per inflated row, so binding does not repeat findViewById.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView mPrizeImage;
        public final TextView mPrizeTitle;
        public final TextView mPrizeText;
        public final TextView mPrizeCloseDate;
        public final TextView mUseLimit;
        public final TextView mPrizeRequirePoint;
        public final Button mPrizeExchangeButton;
        public final TextView mCurrentPoint;

        public ViewHolder(View view) {
            super(view);
            mPrizeImage = (ImageView)view.findViewById(R.id.prize_image);
            mPrizeTitle = (TextView)view.findViewById(R.id.prize_title);
            mPrizeText = (TextView)view.findViewById(R.id.prize_text);
            mPrizeCloseDate = (TextView)view.findViewById(R.id.prize_close_date);
            mUseLimit = (TextView)view.findViewById(R.id.use_limit);
            mPrizeRequirePoint = (TextView)view.findViewById(R.id.prize_require_point);
            mPrizeExchangeButton = (Button)view.findViewById(R.id.prize_exchange_button);
            mCurrentPoint = (TextView)view.findViewById(R.id.current_point);
        }
    }
}
