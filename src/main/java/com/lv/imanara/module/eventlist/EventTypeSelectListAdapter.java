/*
 * Adapts a list of ModuleSettingListItem categories to ListView rows, each with an icon and a
 * CheckedTextView holding the category name. Rows are recycled through convertView, with a
 * ViewHolder stored in its tag. Each bind reapplies the colour, the icon and the checked state.
 * The checked state comes from AlertConditionUtil.isAlertEnabled, keyed by the category name,
 * which is also the text the activity's click handler sends back when the user toggles a row.
 */
package com.lv.imanara.module.eventlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.module.data.ModuleSettingListItem;
import com.dortalor.R;

import java.util.ArrayList;

public class EventTypeSelectListAdapter extends BaseAdapter {

    /**
     * Held by reference from the caller; it must be non-null, because getCount reads its size
     * directly.
     */
    private ArrayList<ModuleSettingListItem> listData;
    private LayoutInflater layoutInflater;

    /**
     * Caches the three child views of one inflated row; it is kept as the row's tag so that
     * recycled rows skip findViewById.
     */
    static class ViewHolder {
        public LinearLayout eventTypeLayout;
        public ImageView eventTypeIcon;
        public CheckedTextView eventTypeSelectCheckedText;
    }

    public EventTypeSelectListAdapter(Context context, ArrayList<ModuleSettingListItem> listData) {

        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        //種類リストの数
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not follow an item if the list changes.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null entry is allowed; the row is then returned without being filled in.
        ModuleSettingListItem moduleSettingListItem = listData.get(position);

        ViewHolder holder;

        if (convertView == null) {

            // convertViewは使い回しされている可能性があるのでnullのとき作成する
            convertView = layoutInflater.inflate(R.layout.rowdata_event_type_select, null);
            holder = new ViewHolder();

            // 縦を保持するコンテナ
            holder.eventTypeLayout = (LinearLayout)convertView.findViewById(R.id.event_type_layout);
            // テキストラベルを保持
            holder.eventTypeSelectCheckedText = (CheckedTextView)convertView.findViewById(R.id.event_type_select_checkedtextview);
            //アイコン
            holder.eventTypeIcon = (ImageView)convertView.findViewById(R.id.event_type_icon);

            // convertViewにtagとしてholderをもつ
            convertView.setTag(holder);

        } else {
            // convertViewは使い回しされているので、holderを再利用する
            holder = (ViewHolder) convertView.getTag();
        }

        // リストに表示する内容
        if (moduleSettingListItem != null) {

            // 縦を保持するコンテナ
            holder.eventTypeLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
            //アイコン
            holder.eventTypeIcon.setImageResource(EventUtil.getId(moduleSettingListItem.getId(), R.drawable.class));

            // 種類名
            holder.eventTypeSelectCheckedText.setText(moduleSettingListItem.getName());
            holder.eventTypeSelectCheckedText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));

            //アラートで選択された項目が入っているかをチェック
            holder.eventTypeSelectCheckedText.setChecked(AlertConditionUtil.isAlertEnabled(moduleSettingListItem.getName()));

        }

        return convertView;

    }
}
