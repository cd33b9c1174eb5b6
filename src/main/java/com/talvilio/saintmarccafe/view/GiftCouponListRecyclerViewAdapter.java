/*
 * Feeds a RecyclerView with one header row followed by one row per prize, so position 0 is the
 * header and position n shows list element n-1. The point summary given through setPointSummary is
 * compared with each prize's requirePoint to decide whether it can be exchanged. That result picks
 * orange or gray colors and is passed to the listener when the exchange button is tapped. The
 * header shows the balance and whether any prize is affordable. Neither setter calls a notify
 * method, so the caller must trigger a refresh after changing the list or the summary.
 */
package com.talvilio.saintmarccafe.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointHistoryTotalResult;
import com.lv.imanara.core.maapi.result.entity.PrizeData;
import com.talvilio.saintmarccafe.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GiftCouponListRecyclerViewAdapter extends RecyclerView.Adapter{

    /**
     * A null list yields zero rows, header included; an empty list yields the header alone.
     */
    private ArrayList<PrizeData> mPointPrizeList;
    private STMarcPointPrizeInteractionListener mPointPrizeListFragmentInteractionListener;
    private MAActivity mMAActivity;
    /**
     * While null, the header shows "-" with the unusable message and every prize counts as not
     * exchangeable.
     */
    private MaBaasApiGetPointHistoryTotalResult mPointSummary;

    public GiftCouponListRecyclerViewAdapter(ArrayList<PrizeData> pointPrizeList,
                                             STMarcPointPrizeInteractionListener pointPrizeListFragmentInteractionListener,
                                             MAActivity activity) {
        mPointPrizeList = pointPrizeList;
        mPointPrizeListFragmentInteractionListener = pointPrizeListFragmentInteractionListener;
        mMAActivity = activity;
    }

    public void setPointPrizeList(ArrayList<PrizeData> pointPrizeList){
        mPointPrizeList = pointPrizeList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the enum ordinal returned by getItemViewType, so indexing values() maps it
        // back to the constant.
        ViewType vType = ViewType.values()[viewType];
        if(ViewType.HEADER.equals(vType)){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.stmarccafe_rowdata_giftcoupon_header, parent, false);
            return new HeaderViewHolder(view);
        }else{
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.stmarccafe_rowdata_giftcoupon_item, parent, false);
            return new ViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemCount returns 0 for a null list, so this guard only matters if the list is
        // swapped to null without a refresh.
        if(mPointPrizeList != null) {
            if(holder instanceof HeaderViewHolder){
                HeaderViewHolder hHolder = (HeaderViewHolder)holder;
                hHolder.setPointSummary(mPointSummary);
            }else {
                // The header takes position 0, so rows are shifted by one: position 1 binds
                // element 0 and position 3 binds element 2.
                PrizeData item = mPointPrizeList.get(position - 1);
                ViewHolder pHolder = (ViewHolder)holder;
                // Affordable means the balance is at least the required points; for example, a
                // balance of 300 against 500 required gives false, as does a missing summary.
                boolean isExchangeable = (mPointSummary != null && mPointSummary.pointBarance >= item.requirePoint);
                if (TextUtils.isEmpty(item.prizeTitle)) {
                    pHolder.mPrizeTitle.setVisibility(View.GONE);
                } else {
                    pHolder.mPrizeTitle.setVisibility(View.VISIBLE);
                    pHolder.mPrizeTitle.setText(item.prizeTitle);
                }

                pHolder.mPrizeRequirePoint.setVisibility(View.VISIBLE);
                // The required point count is formatted into the string resource, and the color
                // below follows exchangeability.
                String pointText = mMAActivity.getString(R.string.stmarccafe_giftcoupon_row_required_point, item.requirePoint);
                pHolder.mPrizeRequirePoint.setText(pointText);
                if (isExchangeable) {
                    pHolder.mPrizeRequirePoint.setTextColor(mMAActivity.getResources().getColor(R.color.stmarc_orange));
                } else {
                    pHolder.mPrizeRequirePoint.setTextColor(mMAActivity.getResources().getColor(R.color.stmarc_gray));
                }

                if (TextUtils.isEmpty(item.prizeText)) {
                    pHolder.mPrizeText.setVisibility(View.GONE);
                } else {
                    pHolder.mPrizeText.setVisibility(View.VISIBLE);
                    pHolder.mPrizeText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
                    pHolder.mPrizeText.setText(item.prizeText);
                }
                // The parent of the date TextView is hidden too, so its label disappears along
                // with the value.
                if (TextUtils.isEmpty(item.prizeCloseDay)) {
                    // 項目の行ごと非表示にする
                    ((View) pHolder.mPrizeCloseDate.getParent()).setVisibility(View.GONE);
                } else {
                    // The close day is parsed as a yyyyMMddHHmmss value in JST and then
                    // reformatted for display.
                    String strDate = MADateTimeUtil.convertToJSTPresentationDateTimeString(MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(item.prizeCloseDay));
                    ((View) pHolder.mPrizeCloseDate.getParent()).setVisibility(View.VISIBLE);
                    pHolder.mPrizeCloseDate.setVisibility(View.VISIBLE);
                    pHolder.mPrizeCloseDate.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
                    pHolder.mPrizeCloseDate.setText(strDate);
                }
                if (TextUtils.isEmpty(item.useLimit)) {
                    // 項目の行ごと非表示にする
                    ((View) pHolder.mUseLimit.getParent()).setVisibility(View.GONE);
                } else {
                    ((View) pHolder.mUseLimit.getParent()).setVisibility(View.VISIBLE);
                    pHolder.mUseLimit.setVisibility(View.VISIBLE);
                    pHolder.mUseLimit.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
                    // Keeps the text before the first "後" and appends "間", so "30日後" becomes
                    // "30日間"; text without "後" is kept whole with "間" appended.
                    String strText = item.useLimit.split("後")[0] + "間";
                    pHolder.mUseLimit.setText(strText);
                }

                if (TextUtils.isEmpty(item.prizeNoticeText)) {
                    pHolder.mPrizeNoticeText.setVisibility(View.GONE);
                } else {
                    pHolder.mPrizeNoticeText.setVisibility(View.VISIBLE);
                    pHolder.mPrizeNoticeText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
                    pHolder.mPrizeNoticeText.setText(item.prizeNoticeText);
                }

                // The item is stored on the button so the click reads the prize bound to the
                // recycled holder at click time; the listener is replaced on every bind.
                pHolder.mPrizeExchangeButton.setTag(item);
                pHolder.mPrizeExchangeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != mPointPrizeListFragmentInteractionListener) {
                            // isExchangeable is the value computed during this bind, so a tap
                            // reports the state current when the row was last bound, not the state
                            // at tap time.
                            mPointPrizeListFragmentInteractionListener.onSTMarcExchangeButtonClick(isExchangeable, (PrizeData) view.getTag());
                        }
                    }
                });
                // The background follows the same flag, but the button stays clickable either way,
                // which leaves the decision to the listener.
                if (isExchangeable) {
                    pHolder.mPrizeExchangeButton.setBackground(mMAActivity.getResources().getDrawable(R.drawable.stmarccafe_selector_btn_orange));
                } else {
                    pHolder.mPrizeExchangeButton.setBackground(mMAActivity.getResources().getDrawable(R.drawable.stmarccafe_selector_btn_gray));
                }
                // An empty image address shows the placeholder, and a failed load falls back to
                // the same placeholder.
                if (TextUtils.isEmpty(item.prizeImage)) {
                    Picasso.with(mMAActivity).load(R.drawable.no_image_benefit).into(pHolder.mPrizeImage);
                } else {
                    Picasso.with(mMAActivity).load(item.prizeImage).error(R.drawable.no_image_benefit).into(pHolder.mPrizeImage);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra row accounts for the header, so three prizes give four rows.
        return mPointPrizeList == null ? 0 : mPointPrizeList.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 maps to HEADER and every later position maps to ITEM.
        return ViewType.valueOf(position).ordinal();
    }

    public void setPointSummary(MaBaasApiGetPointHistoryTotalResult summary){
        mPointSummary = summary;
    }

    /**
     * Called for both affordable and unaffordable prizes; the flag tells the receiver which case
     * applies.
     */
    public interface STMarcPointPrizeInteractionListener {
        void onSTMarcExchangeButtonClick(boolean isExchangeable, PrizeData item);
    }
    /**
     * Looks up each child view once when the holder is created, so binding only sets values on the
     * cached views.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mPrizeImage;
        TextView mPrizeTitle;
        TextView mPrizeText;
        TextView mPrizeCloseDate;
        TextView mUseLimit;
        TextView mPrizeRequirePoint;
        Button mPrizeExchangeButton;
        TextView mPrizeNoticeText;
        ViewHolder(View view) {
            super(view);
            mPrizeImage = view.findViewById(R.id.prize_image);
            mPrizeTitle = view.findViewById(R.id.prize_title);
            mPrizeText = view.findViewById(R.id.prize_text);
            mPrizeCloseDate = view.findViewById(R.id.prize_close_date);
            mUseLimit = view.findViewById(R.id.use_limit);
            mPrizeRequirePoint = view.findViewById(R.id.prize_require_point);
            mPrizeExchangeButton = view.findViewById(R.id.prize_exchange_button);
            mPrizeNoticeText = view.findViewById(R.id.prize_notice_text);
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView mPoint;
        private TextView mMessage;

        public HeaderViewHolder(View view){
            super(view);
            mPoint = view.findViewById(R.id.txtview_header_point);
            mMessage = view.findViewById(R.id.txtview_heder_message);
        }

        /**
         * Reads the adapter's own summary field and prize list to fill in the balance and the
         * message.
         */
        public void setPointSummary(MaBaasApiGetPointHistoryTotalResult pointSummary){
            if(mPointSummary == null){
                mPoint.setText("-");
                mMessage.setText(mMAActivity.getString(R.string.stmarccafe_giftcoupon_header_message_unusable));
                mMessage.setTextColor(mMAActivity.getResources().getColor(R.color.stmarc_gray));
            }else {
                boolean isExchangeable = false;
                // Stops at the first prize whose required points fit the balance; for example, a
                // balance of 120 with prizes at 500 and 100 turns true on the second. An empty
                // list leaves it false.
                for (PrizeData item : mPointPrizeList){
                    if(item.requirePoint <= mPointSummary.pointBarance){
                        isExchangeable = true;
                        break;
                    }
                }
                // The balance is shown as a plain number with no grouping or unit.
                mPoint.setText(String.valueOf(mPointSummary.pointBarance));
                if(isExchangeable){
                    mMessage.setText(mMAActivity.getString(R.string.stmarccafe_giftcoupon_header_message_usable));
                    mMessage.setTextColor(mMAActivity.getResources().getColor(R.color.stmarc_orange));
                } else {
                    mMessage.setText(mMAActivity.getString(R.string.stmarccafe_giftcoupon_header_message_unusable));
                    mMessage.setTextColor(mMAActivity.getResources().getColor(R.color.stmarc_gray));
                }
            }
        }
    }


    /**
     * The ordinal of each constant is used as the RecyclerView view type, so reordering the
     * constants changes which layout each type inflates.
     */
    public enum ViewType {
        HEADER,
        ITEM;
        /**
         * Overloads the built-in valueOf(String) with a position-based lookup.
         */
        public static ViewType valueOf(int position){
            return position == 0 ? HEADER : ITEM;
        }
    }
}
