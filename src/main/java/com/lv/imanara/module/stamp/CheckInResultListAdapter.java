/*
 * Backs a list view with check-in results, one row per entry, showing a header image, the card
 * title and the number of stamps added. A row is inflated only when none is offered for reuse, and
 * its child views are cached in a holder stored as the view tag. Images load through Picasso,
 * falling back to a bundled placeholder when an entry has no header image.
 */
package com.lv.imanara.module.stamp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.maapi.result.entity.CheckInResult;
import com.dortalor.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CheckInResultListAdapter extends BaseAdapter{

    private ArrayList<CheckInResult> listData;
    private LayoutInflater layoutInflater;

    public CheckInResultListAdapter(Context context, List<CheckInResult> checkInResultList) {
        // The caller must pass an ArrayList because the list is cast, not copied; the adapter
        // shares the caller's list, so rows follow its changes once the adapter is notified.
        this.listData           = (ArrayList<CheckInResult>) checkInResultList;
        this.layoutInflater     = LayoutInflater.from(context);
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
        // Positions double as IDs, so an entry's ID changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CheckInResult checkInResult = listData.get(position);

        ViewHolder holder;
        // On reuse, the holder saved in the tag is read back, so findViewById runs once per row
        // view rather than on every call.
        if (convertView == null) {

            // With a null parent, the layout parameters on the row's XML root are not applied.
            convertView = layoutInflater.inflate(R.layout.rowdata_checkinresult_list, null);

            holder = new ViewHolder();
            holder.checkInResultTitle               = (TextView)  convertView.findViewById(R.id.check_in_result_title);
            holder.checkInResultImage               = (ImageView)    convertView.findViewById(R.id.check_in_result_image);
            holder.checkInResultValue               = (TextView)  convertView.findViewById(R.id.check_in_result_value);
            holder.checkInResultListItemLayout      = (LinearLayout) convertView.findViewById(R.id.check_in_result_list_item_layout);
            holder.checkInResultImageFrameLayout    = (FrameLayout)  convertView.findViewById(R.id.check_in_result_image_frame);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null entry leaves the row untouched, so a reused row keeps whatever the previous entry
        // showed.
        if(checkInResult != null) {

            // サムネイルの設定
            holder.checkInResultImageFrameLayout.setVisibility(View.VISIBLE);
            holder.checkInResultListItemLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

            // ネットワークのイメージをセットする
            if (checkInResult.headerImage != null) {
                // Both branches load an image, so a reused row never keeps the previous entry's
                // picture.
                Picasso.with(convertView.getContext()).load(checkInResult.headerImage).into(holder.checkInResultImage);
            } else {
                Picasso.with(convertView.getContext()).load(R.drawable.no_image_common_coupon).into(holder.checkInResultImage);
            }

            // カードタイトル
            holder.checkInResultTitle.setText(checkInResult.cardTitle);

            // 追加スタンプ数
            if (checkInResult.addStampCount > 0) {
                // A count of 3 shows as "+3", while zero or below hides the label; both branches
                // set visibility because a reused row may arrive in either state.
                holder.checkInResultValue.setVisibility(View.VISIBLE);
                holder.checkInResultValue.setText("+"+checkInResult.addStampCount);
            } else {
                holder.checkInResultValue.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    static class ViewHolder {

        ImageView    		checkInResultImage;
        FrameLayout         checkInResultImageFrameLayout;
        TextView  			checkInResultTitle;
        TextView            checkInResultValue;
        LinearLayout        checkInResultListItemLayout;
    }
}
