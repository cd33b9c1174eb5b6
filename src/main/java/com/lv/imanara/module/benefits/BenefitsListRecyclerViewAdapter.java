/*
 * Binds benefit entries to RecyclerView rows, showing each entry's image in a card sized to its
 * aspect ratio and passing taps to the fragment's listener. A null or empty list is still reported
 * as one row, and onBindViewHolder fills that row with a placeholder. A shop category whose user
 * has registered no favorites gets a favorites prompt; every other case gets a generic empty
 * message. Entries carrying either dummy benefit id get the same placeholder. setBenefitDataList
 * swaps the data but does not notify the RecyclerView.
 */
package com.lv.imanara.module.benefits;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.BenefitData;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.model.view.component.FixedAspectRateFrameLayout;
import com.lv.imanara.custom.amplitude.AmplitudeUtil;
import com.dortalor.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * ベネフィット一覧用のRecyclerViewAdapter.
 */
public class BenefitsListRecyclerViewAdapter extends RecyclerView.Adapter<BenefitsListRecyclerViewAdapter.ViewHolder> {

    /**
     * Aspect ratio for the image frame when an entry has none of its own. It is parsed with
     * Float.parseFloat on each such bind.
     */
    private final static String DEFAULT_LIST_ITEM_ASPECT_RATE = "3.04";

    private final BenefitCategory mBenefitCategory;
    /**
     * Not final so setBenefitDataList can replace it. It may become null, which getItemCount and
     * onBindViewHolder treat like an empty list.
     */
    private List<BenefitData> mBenefitDataList;
    private final BenefitsListFragment.OnListFragmentInteractionListener mOnListFragmentInteractionListener;
    /**
     * When false, placeholder rows hide their action button instead of wiring it to the listener.
     */
    private final boolean showNoItemButtons;

    public BenefitsListRecyclerViewAdapter(BenefitCategory benefitCategory, List<BenefitData> items, BenefitsListFragment.OnListFragmentInteractionListener listener, boolean showNoItemButtons) {
        mBenefitCategory = benefitCategory;
        mBenefitDataList = items;
        mOnListFragmentInteractionListener = listener;
        this.showNoItemButtons = showNoItemButtons;

        // This size call means the constructor needs a non-null items list. A null list can only
        // arrive later through setBenefitDataList.
        LogUtil.d("BenefitsListRecyclerViewAdapter const:" + items.size());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rowdata_benefit_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // With no data, the single row from getItemCount binds with mItem null, so it takes the
        // placeholder branch below.
        if (mBenefitDataList == null || mBenefitDataList.size() == 0) {
            holder.mItem = null;
        } else {
            holder.mItem = mBenefitDataList.get(position);
        }

        // Entries with either dummy benefit id are drawn like an empty list, not as a real card.
        if (holder.mItem != null && !BenefitRepositoryImpl.BENEFIT_ID_DUMMY_APP_BENEFIT.equals(holder.mItem.benefitId) && !BenefitRepositoryImpl.BENEFIT_ID_DUMMY_SHOP_BENEFIT.equals(holder.mItem.benefitId)) {
            // A new listener is set on every bind because holders are recycled. It reads
            // holder.mItem at tap time, so it sees the entry most recently bound to this holder.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnListFragmentInteractionListener != null) {
                        // Notify the active callbacks interface (the activity, if the
                        // fragment is attached to one) that an item has been selected.

                        //Benefit_App_Detail log.トラッキング送信する.
                        AmplitudeUtil.sendTapContentsDetail(holder.mItem);
                        // Tracking is sent before the listener is called, and the image view goes
                        // along with the entry.
                        mOnListFragmentInteractionListener.onSeeDetail(holder.mItem, holder.mImageView);
                    }
                }
            });

            holder.mCardView.setVisibility(View.VISIBLE);
            // A recycled holder may have had its card hidden by the placeholder path or by an
            // entry without an image, so visibility and background are reset here.
            holder.mCardView.setCardBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

            // Image
            if (!TextUtils.isEmpty(holder.mItem.benefitImage)) {
                holder.mImageFrame.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(holder.mItem.benefitImageAspectRatio)) {
                    // A ratio string that is not a number makes parseFloat throw
                    // NumberFormatException. Only a null or empty ratio falls back to the default.
                    holder.mImageFrame.setAspectRate(Float.parseFloat(holder.mItem.benefitImageAspectRatio));
                } else {
                    holder.mImageFrame.setAspectRate(Float.parseFloat(DEFAULT_LIST_ITEM_ASPECT_RATE));
                }
                holder.mImageView.setVisibility(View.VISIBLE);
                // Clearing the drawable first keeps a recycled row from showing the previous
                // entry's image while Picasso loads. A failed load shows no_image_benefit.
                holder.mImageView.setImageDrawable(null);
                Picasso.with(holder.mImageView.getContext())
                        .load(holder.mItem.benefitImage).error(R.drawable.no_image_benefit)
                        .into(holder.mImageView);
            } else {
                // An entry without an image hides the whole card. The text views and placeholder
                // below are hidden too, so the row shows nothing.
                holder.mCardView.setVisibility(View.GONE);
            }

            // テキスト系は非表示
            holder.mIconImage.setVisibility(View.GONE);
            holder.mTitleTextView.setVisibility(View.GONE);
            holder.mPublisherText.setVisibility(View.GONE);
            holder.mReleaseDateText.setVisibility(View.GONE);
            holder.mDescriptionTextView.setVisibility(View.GONE);

            // A recycled holder may have shown the placeholder for an empty list, so it is hidden
            // again here.
            holder.mNoBenefitContent.setVisibility(View.GONE);

        } else {
            // Clears any detail listener left from a recycled holder, so tapping a placeholder row
            // does nothing.
            holder.mView.setOnClickListener(null);
            // mBenefitCategory is dereferenced here, so it must be non-null whenever a placeholder
            // row is bound.
            if (mBenefitCategory.isShopBenefitCategory() && !User.getInstance().isRegisteringFavorites(holder.mView.getContext())) {
                setNoFavoriteView(holder);
            } else {
                setEmptyView(holder);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Examples: null gives 1, an empty list gives 1, three entries give 3. The extra row for
        // no data holds the placeholder.
        return null == mBenefitDataList ? 1 : mBenefitDataList.size() == 0 ? 1 : mBenefitDataList.size();
    }

    /**
     * データ０の場合の表示
     */
    private void setEmptyView(final ViewHolder holder) {
        // The card is hidden so only the placeholder block shows. Title and text come from
        // BenefitsSettings, which picks shop or app wording by category.
        holder.mCardView.setVisibility(View.GONE);

        holder.mNoBenefitContent.setVisibility(View.VISIBLE);
        holder.mNoBenefitContent.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));

        holder.mNoBenefitImage.setImageResource(R.drawable.no_item_benefit_app);

        // header text
        holder.mNoBenefitTitle.setText(BenefitsSettings.getNoItemTitle(mBenefitCategory));
        holder.mNoBenefitTitle.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));

        // description text
        holder.mNoBenefitDescription.setText(BenefitsSettings.getNoItemText(mBenefitCategory));
        holder.mNoBenefitDescription.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));

        // action button
        if (this.showNoItemButtons) {
            holder.mNoBenefitDetailButton.setVisibility(View.VISIBLE);
            holder.mNoBenefitDetailButton.setText(LiteralManager.getInstance().getStr("label_benefit_all_reload"));
            holder.mNoBenefitDetailButton.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT_OPPOSITE));
            // The tint is applied as a single-color ColorStateList, so every button state uses the
            // accent color.
            holder.mNoBenefitDetailButton.setBackgroundTintList(ColorStateList.valueOf(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT)));
            holder.mNoBenefitDetailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnListFragmentInteractionListener != null) {
                        // With a null listener the button still shows but does nothing.
                        mOnListFragmentInteractionListener.onFetchAllButtonClick();
                    }
                }
            });
        } else {
            holder.mNoBenefitDetailButton.setVisibility(View.GONE);
        }
    }

    /**
     * お気に入りをしていない場合の表示
     */
    private void setNoFavoriteView(final ViewHolder holder) {
        // Same layout as setEmptyView, but with favorites wording from LiteralManager and a button
        // that calls onSearchShopAndAddToFavoriteButtonClick.
        holder.mCardView.setVisibility(View.GONE);

        holder.mNoBenefitContent.setVisibility(View.VISIBLE);
        holder.mNoBenefitContent.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));

        // header text
        holder.mNoBenefitTitle.setText(LiteralManager.getInstance().getStr("shop_benefits_list_no_favorite_title"));
        holder.mNoBenefitTitle.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));

        // image
        holder.mNoBenefitImage.setImageResource(R.drawable.no_item_shop_favorite_for_benefit);

        // description text
        holder.mNoBenefitDescription.setText(LiteralManager.getInstance().getStr("shop_benefits_list_no_favorite_text"));
        holder.mNoBenefitDescription.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));

        // action button
        if (this.showNoItemButtons) {
            holder.mNoBenefitDetailButton.setVisibility(View.VISIBLE);
            holder.mNoBenefitDetailButton.setText(LiteralManager.getInstance().getStr("shop_benefits_list_no_favorite_button_text"));
            holder.mNoBenefitDetailButton.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT_OPPOSITE));
            holder.mNoBenefitDetailButton.setBackgroundTintList(ColorStateList.valueOf(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT)));
            holder.mNoBenefitDetailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnListFragmentInteractionListener != null) {
                        mOnListFragmentInteractionListener.onSearchShopAndAddToFavoriteButtonClick();
                    }
                }
            });
        } else {
            holder.mNoBenefitDetailButton.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up each view of rowdata_benefit_item once, when the holder is created. mItem is the
     * only mutable field: it is set on each bind and read by the row's click listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final CardView mCardView;
        public final FixedAspectRateFrameLayout mImageFrame;
        public final ImageView mImageView;
        public final ImageView mIconImage;
        public final TextView mTitleTextView;
        public final TextView mPublisherText;
        public final TextView mReleaseDateText;
        public final TextView mDescriptionTextView;
        /**
         * Null when the row is a placeholder for a null or empty list.
         */
        public BenefitData mItem;

        public final LinearLayout mNoBenefitContent;
        public final ImageView mNoBenefitImage;
        public final TextView mNoBenefitTitle;
        public final TextView mNoBenefitDescription;
        public final AppCompatButton mNoBenefitDetailButton;


        public ViewHolder(View view) {
            super(view);
            mView = view;
            mCardView = (CardView) view.findViewById(R.id.benefit_item_card);
            mImageFrame = (FixedAspectRateFrameLayout) view.findViewById(R.id.benefit_image_frame);
            mImageView = (ImageView) view.findViewById(R.id.benefit_image);
            mIconImage = (ImageView) view.findViewById(R.id.benefit_individual_icon);
            mTitleTextView = (TextView) view.findViewById(R.id.benefit_title);
            mPublisherText = (TextView) view.findViewById(R.id.company_name);
            mReleaseDateText = (TextView) view.findViewById(R.id.release_day);
            mDescriptionTextView = (TextView) view.findViewById(R.id.benefit_text);

            mNoBenefitContent = (LinearLayout)view.findViewById(R.id.no_benefit_item);
            mNoBenefitImage = (ImageView)view.findViewById(R.id.no_benefit_image);
            mNoBenefitTitle = (TextView)view.findViewById(R.id.no_benefit_title);
            mNoBenefitDescription = (TextView)view.findViewById(R.id.no_benefit_text);
            mNoBenefitDetailButton = (AppCompatButton)view.findViewById(R.id.no_detail_btn);
        }

        @Override
        public String toString() {
            // onBindViewHolder never sets the description text, so this shows whatever the layout
            // holds.
            return super.toString() + " '" + mDescriptionTextView.getText() + "'";
        }

    }

    /**
     * Only replaces the reference. The caller must notify the adapter for rows to be rebound.
     */
    public void setBenefitDataList(List<BenefitData> items) {
        this.mBenefitDataList = items;
    }
}
