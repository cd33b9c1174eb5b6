/*
 * Binds a list of calendar event Items to card rows in a RecyclerView and passes taps on each
 * row's location, add-to-calendar, detail and image controls to an OnEventListSelectedListener.
 * onCreateViewHolder inflates the row and the inner ViewHolder caches its child views.
 * onBindViewHolder then fills those views from the Item at that position, reapplying theme colours
 * from ModuleSettingManager and button labels from LiteralManager on every bind. The two date
 * strings come from private helpers that accept either a timed (dateTime) or an all-day (date)
 * start and end. mItems may be null, in which case the adapter reports no rows.
 */
package com.lv.imanara.module.eventlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.googleapi.entity.Item;
import com.dortalor.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class EventListRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * Receives row taps; may be null, and then every click handler below does nothing.
     */
    private OnEventListSelectedListener mOnEventListSelectedListener;
    /**
     * Backing list, held by reference from the caller and possibly null; read on every bind and
     * count.
     */
    private ArrayList<Item> mItems;
    /**
     * Used as the context for Picasso image loads.
     */
    private MAActivity mMAActivity;

    public EventListRecyclerViewAdapter(ArrayList<Item> items, OnEventListSelectedListener onEventListSelectedListener, MAActivity maActivity) {
        this.mItems = items;
        this.mOnEventListSelectedListener = onEventListSelectedListener;
        this.mMAActivity = maActivity;
    }

    /**
     * Only swaps the reference; the RecyclerView redraws from the new list once the caller
     * notifies the adapter of a data change.
     */
    public void setItems(ArrayList<Item> items) {
        this.mItems = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row to the parent
        // itself.
        View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.rowdata_events, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Mirrors getItemCount, which reports zero rows for a null list.
        if(mItems==null){
            return;
        }
        final Item item = mItems.get(position);
        ViewHolder viewHolder = (ViewHolder)holder;
        // Colours are set on every bind because rows are recycled between items.
        viewHolder.card.setCardBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        //short date
        String shortDateText = this.toShortDate(item);
        viewHolder.shortDateLabel.setText(shortDateText);
        viewHolder.shortDateLabel.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
        //title text
        if (item.summary != null && !"".equals(item.summary)) {
            // A null or empty summary takes the else branch and shows a fixed placeholder title
            // instead.
            viewHolder.titleTextLabel.setText(item.summary);
        } else {
            viewHolder.titleTextLabel.setText("(タイトルなし)");
        }
        viewHolder.titleTextLabel.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
        //period text
        String periodText = this.toPeriodText(item);
        viewHolder.periodTextLabel.setText(periodText);
        viewHolder.periodTextLabel.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
        //location text
        viewHolder.locationTextLayout.setVisibility(item.location!=null && item.location.length() > 0 ? View.VISIBLE : View.GONE);
        // The text is set even when the location row was just hidden, so a recycled row does not
        // keep an earlier item's location.
        viewHolder.locationTextLabel.setText(item.location);
        viewHolder.locationTextLabel.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
        // The tag records the bound position, but the click handler works from the Item captured
        // during this bind.
        viewHolder.locationButton.setTag(position);
        viewHolder.locationButton.setText(LiteralManager.getInstance().getStr("eventlist_location_label_text"));
        viewHolder.locationButton.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT));
        viewHolder.locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEventListSelectedListener != null) {
                    mOnEventListSelectedListener.onLocationButtonClick(item);
                }
            }
        });
        //description text
        if (item.description!=null && item.description.length() > 0) {
            viewHolder.descriptionTextLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.descriptionTextLayout.setVisibility(View.GONE);
        }
        // The outer layout depends on the raw description, but this label depends on the text left
        // after EventUtil.removeLinkFromDescription, so the layout can be visible while the label
        // is hidden when that removal leaves an empty string.
        viewHolder.descriptionTextLabel.setVisibility(EventUtil.removeLinkFromDescription(item.description).length() > 0 ? View.VISIBLE : View.GONE);
        viewHolder.descriptionTextLabel.setText(EventUtil.removeLinkFromDescription(item.description));
        viewHolder.descriptionTextLabel.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
        //add calendar button
        viewHolder.addCalendarButton.setTag(position);
        viewHolder.addCalendarButton.setText(LiteralManager.getInstance().getStr("eventlist_add_calendar_label_text"));
        viewHolder.addCalendarButton.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT));
        viewHolder.addCalendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEventListSelectedListener != null) {
                mOnEventListSelectedListener.onAddCalendarButtonClick(item);
                }
            }
        });
        //event detail button
        viewHolder.eventDetailButton.setTag(position);
        viewHolder.eventDetailButton.setText(LiteralManager.getInstance().getStr("eventlist_detail_label_text"));
        viewHolder.eventDetailButton.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT));
        // The detail button appears only when the link extracted from the description is non-blank
        // after trimming; the listener is handed the Item, not the link.
        viewHolder.eventDetailButton.setVisibility(EventUtil.extractLinkFromDescription(item.description).trim().length() > 0 ? View.VISIBLE : View.GONE);
        LogUtil.d("Link::::" + EventUtil.extractLinkFromDescription(item.description).trim());
        viewHolder.eventDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEventListSelectedListener != null) {
                mOnEventListSelectedListener.onDetailButtonClick(item);
                }
            }
        });
        //event image
        if (EventUtil.extractImageFileId(item) != null) {
            // The frame is shown only when EventUtil.extractImageFileId returns an id, which is
            // appended to a fixed Google Docs download address for Picasso; the request is tagged
            // with the position and falls back to the no_image_benefit drawable if loading fails.
            viewHolder.eventImageFrame.setVisibility(View.VISIBLE);
            Picasso.with(mMAActivity)
                    .load("http://docs.google.com/uc?id=" + EventUtil.extractImageFileId(item))
                    .tag(position)
                    .error(R.drawable.no_image_benefit)
                    .into(viewHolder.eventImage);
            viewHolder.eventImage.setTag(position);
            viewHolder.eventImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnEventListSelectedListener != null) {
                        mOnEventListSelectedListener.onImageClick(item);
                    }
                }
            });
        } else {
            // Hiding the frame also hides the image inside it on a recycled row.
            viewHolder.eventImageFrame.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Returning zero for a null list means onBindViewHolder is never asked for rows while
        // there is no list.
        if(mItems==null){
            return 0;
        }else{
            return mItems.size();
        }
    }

    //shortDate
    private String toShortDate(Item item){
        // Each end is parsed from dateTime when present, otherwise from the all-day date field,
        // and formatted with EventUtil.toShortStringForPresentation. The start must carry one of
        // the two fields, because the equals call below is made on the start string.
        String startDateForPresentation = null;
        String endDateForPresentation = null;
        if (item.start.dateTime != null) {
            startDateForPresentation = EventUtil.toShortStringForPresentation(EventUtil.toDateFromRFC3339String(item.start.dateTime));
        } else if (item.start.date != null) {
            startDateForPresentation = EventUtil.toShortStringForPresentation(EventUtil.toDateFromyyyyMMddString(item.start.date));
        }

        if (item.end.dateTime != null) {
            endDateForPresentation = EventUtil.toShortStringForPresentation(EventUtil.toDateFromRFC3339String(item.end.dateTime));
        } else if (item.end.date != null) {
                // Subtracting one minute turns an all-day end of midnight on day N+1 into 23:59 on
                // day N, so an event covering only day N formats the same as its start and shows a
                // single date instead of a range.
                endDateForPresentation = EventUtil.toShortStringForPresentation(EventUtil.toDateFromyyyyMMddString(item.end.date).minusMinutes(1));
        }
        // Equal strings collapse to one date; otherwise the start and end are joined with " - ".
        if (startDateForPresentation.equals(endDateForPresentation)) {
            return startDateForPresentation;
        } else {
            return startDateForPresentation + " - " + endDateForPresentation;
        }
    }
    //periodText
    private String toPeriodText(Item item){
        // The second flag given to EventUtil.toStringForPresentation is true for all-day values.
        // The third flag, passed only for the end, is true when start and end fall on the same
        // calendar day, compared after truncating both to midnight. The start must carry dateTime
        // or date, because both end branches read startDateTime.
        DateTime startDateTime = null;
        DateTime endDateTime = null;
        String startDateForPresentation = null;
        String endDateForPresentation = null;
        if (item.start.dateTime != null) {
            startDateTime = EventUtil.toDateFromRFC3339String(item.start.dateTime);
            startDateForPresentation = EventUtil.toStringForPresentation(startDateTime, false, false);
        } else if (item.start.date != null) {
            startDateTime =EventUtil.toDateFromyyyyMMddString(item.start.date);
            startDateForPresentation = EventUtil.toStringForPresentation(startDateTime, true, false);
        }

        if (item.end.dateTime != null) {
            endDateTime = EventUtil.toDateFromRFC3339String(item.end.dateTime);
            endDateForPresentation = EventUtil.toStringForPresentation(endDateTime, false, startDateTime.withTimeAtStartOfDay().equals(endDateTime.withTimeAtStartOfDay()));
        } else if (item.end.date != null) {
            // The same one-minute shift as in toShortDate, so a one-day all-day event's end
            // compares as the same day as its start.
            endDateTime = EventUtil.toDateFromyyyyMMddString(item.end.date).minusMinutes(1);
            endDateForPresentation = EventUtil.toStringForPresentation(endDateTime, true, startDateTime.withTimeAtStartOfDay().equals(endDateTime.withTimeAtStartOfDay()));
        }

        // The start is shown alone when both strings match or when the end text is empty;
        // otherwise the two are joined with " - ".
        if (startDateForPresentation.equals(endDateForPresentation) || "".equals(endDateForPresentation)){
            return startDateForPresentation;
        }else {
            return startDateForPresentation + " - " + endDateForPresentation;
        }
    }

    /**
     * Holds a row's child views, looked up once per inflated row so that binds avoid repeated
     * findViewById calls.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView  shortDateLabel, titleTextLabel, periodTextLabel, locationTextLabel, descriptionTextLabel;
        LinearLayout locationTextLayout, descriptionTextLayout;
        Button locationButton, addCalendarButton, eventDetailButton;
        ImageView eventImage;
        FrameLayout eventImageFrame;
        CardView card;

        ViewHolder(View itemView) {
            super(itemView);

            shortDateLabel = (TextView)itemView.findViewById(R.id.event_short_date);
            titleTextLabel = (TextView)itemView.findViewById(R.id.event_title_label);
            periodTextLabel = (TextView)itemView.findViewById(R.id.event_period_label);
            locationTextLabel = (TextView)itemView.findViewById(R.id.event_location_label);
            locationTextLayout = (LinearLayout)itemView.findViewById(R.id.event_location_layout);
            locationButton = (Button)itemView.findViewById(R.id.event_location_button);

            descriptionTextLabel = (TextView)itemView.findViewById(R.id.event_description_label);
            descriptionTextLayout = (LinearLayout)itemView.findViewById(R.id.event_description_layout);
            addCalendarButton = (Button)itemView.findViewById(R.id.add_calendar_button);
            eventDetailButton = (Button)itemView.findViewById(R.id.event_detail_button);

            eventImage = (ImageView)itemView.findViewById(R.id.event_image);
            eventImageFrame = (FrameLayout)itemView.findViewById(R.id.event_image_frame);

            card = (CardView)itemView.findViewById(R.id.cardview_events);
        }
    }

    // リスナーインターフェースを定義
    interface OnEventListSelectedListener {
        /**
         * Each callback receives the Item from the row's most recent bind rather than a position.
         */
        void onLocationButtonClick(Item item);
        void onAddCalendarButtonClick(Item item);
        void onDetailButtonClick(Item item);
        void onImageClick(Item item);
    }
}
