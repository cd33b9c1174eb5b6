/*
 * Adapts a list of setting items to rows that each show an icon and a name, and the category
 * explanation screen uses it. getView reuses a recycled row through the ViewHolder stored in its
 * tag. It then sets the row's background, icon and label from the item at that position.
 */
package com.lv.imanara.module.eventlist;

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
import com.lv.imanara.core.module.data.ModuleSettingListItem;
import com.dortalor.R;

import java.util.ArrayList;

/**
 * 設定項目一覧のアダプター
 */
public class EventDescriptionListAdapter extends BaseAdapter {

    // 設定項目配列
    private ArrayList<ModuleSettingListItem>                listData;
    // レイアウト設定
    private LayoutInflater  layoutInflater;

    // コンストラクタ
    public EventDescriptionListAdapter(Context context,
                                       ArrayList<ModuleSettingListItem> listItem) {

        // 設定項目の値を設定
        listData = listItem;

        layoutInflater = LayoutInflater.from(context);
    }

    //----------------- Override * ------------------

    @Override
    public int getCount() {
        // The adapter keeps the caller's list object, so the row count is that list's size at the
        // time of the call.
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return (Object) this.listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position also serves as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ModuleSettingListItem item = listData.get(position);
        ViewHolder holder;

        // Only a new row inflates the layout and looks up its three views. A recycled row gets
        // them back from its tag, which is why setTag must run on this path.
        if ( convertView == null ) {
            // レイアウトを設定
            convertView = layoutInflater.inflate(R.layout.rowdata_event_description, null);

            // Viewインスタンスのキャッシュのために新しくViewHolderを設定
            holder = new ViewHolder();
            holder.eventDescriptionIcon   = (ImageView)
                    convertView.findViewById(R.id.event_description_icon);
            holder.eventDescriptionLabel  = (TextView)
                    convertView.findViewById(R.id.event_description_label);
            holder.eventDescriptionLayout = (LinearLayout)
                    convertView.findViewById(R.id.event_description_layout);
            convertView.setTag(holder);

        } else {
            // Tagからキャッシュされ利用されるべきデータを持ったViewHolderを取得
            holder = (ViewHolder)convertView.getTag();
        }

        // A null item leaves the row's views as they were. Otherwise EventUtil.getId resolves the
        // item id to a drawable in R.drawable for the icon, the same lookup that gives the dialog
        // icon on the list screen.
        if ( item != null ) {
            // レイアウト設定
            // 背景色
            holder.eventDescriptionLayout.setBackgroundColor(
                    CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND)
            );

            // ○ アイコンで画像を表示するもの
            holder.eventDescriptionIcon.setImageResource(
                    EventUtil.getId(item.getId(), R.drawable.class)
            );

            // ラベルテキスト
            holder.eventDescriptionLabel.setText(item.getName());
            holder.eventDescriptionLabel.setTextColor(
                    CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT)
            );
        }
        return convertView;
    }

    //----------------- View holder * -----------------

    static class ViewHolder {

        /**
         * Child views of one row, cached once when the row is inflated.
         */
        ImageView eventDescriptionIcon;
        TextView  eventDescriptionLabel;
        LinearLayout eventDescriptionLayout;
    }
}
