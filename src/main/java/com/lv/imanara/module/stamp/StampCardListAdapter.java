/*
 * List adapter that shows one row per stamp card with its header image and title, reusing recycled
 * rows through a view holder.
 */
package com.lv.imanara.module.stamp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.maapi.result.entity.StampCard;
import com.dortalor.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class StampCardListAdapter  extends BaseAdapter {
    static class ViewHolder {
        LinearLayout stampcardListItemLayout;
        TextView stampcardTitle;
        ImageView stampCardImage;
    }

    /**
     * Kept by reference, so changes to the caller's list appear after notifyDataSetChanged.
     */
    private ArrayList<StampCard> listData;

    private LayoutInflater layoutInflater;

    public StampCardListAdapter(Context context, ArrayList<StampCard> items) {
        listData = items;
        layoutInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);

    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever items move.
        return position;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        StampCard stampCard = listData.get(position);

        // Inflates a row only when no recycled view is given; the holder stored in the tag spares
        // findViewById calls on reuse.
        if (convertView == null) {
            // Inflated with a null parent, so the row root's layout_ attributes are not applied.
            convertView = layoutInflater.inflate(R.layout.rowdata_stampcard_list, null);
            holder = new ViewHolder();

            holder.stampcardTitle = (TextView)convertView.findViewById(R.id.stampcard_title);
            holder.stampCardImage = (ImageView)convertView.findViewById(R.id.stampcard_image);
            holder.stampcardListItemLayout = (LinearLayout)convertView.findViewById(R.id.stampcard_list_item_layout);

            convertView.setTag(holder);

        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null card leaves a recycled row showing its previous content.
        if(stampCard != null) {
            holder.stampcardListItemLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
            // Picasso loads the header image asynchronously into the recycled ImageView.
            Picasso.with(convertView.getContext()).load(stampCard.headerImage).into(holder.stampCardImage);
            holder.stampcardTitle.setText(stampCard.cardTitle);
        }

        return convertView;
    }
}
