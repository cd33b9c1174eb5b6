/*
 * RecyclerView adapter that draws menu rows: a name, an optional thumbnail and colors from
 * ModuleSettingManager. Whether thumbnails appear is decided once for the whole list, not per row.
 * Rows that have a next layer pass taps to the listener with the item and its position. The
 * activity owns the list and, after setMenuDataList, must call notifyDataSetChanged itself.
 */
package com.lv.imanara.module.gallery;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.maapi.result.entity.AbstractMenuData;
import com.dortalor.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * ギャラリー一覧リストアダプター
 */
public class GalleryListRecyclerViewAdapter
        extends RecyclerView.Adapter {

    /**
     * Row-tap callback; it fires only for rows whose item reports hasNextLayer().
     */
    interface OnGalleryListSelectedListener {

        /**
         * リスト押下イベント
         *
         * @param menu
         * @param position
         */
        public void onDetailButtonClick(AbstractMenuData menu, int position);

    }

    /**
     * The caller's list reference; a null list means zero rows.
     */
    private ArrayList<AbstractMenuData> mMenuDataList;

    private OnGalleryListSelectedListener mOnGalleryListSelectedListener;

    private MAActivity mMAActivity;

    //メニューリストのタイプが画像表示ありか画像表示なし
    private int menuType;

    //メニューリストのタイプが画像表示ありか画像表示なし
    private static final int LIST_WITH_THUMBNAIL = 0;

    private static final int LIST_WITHOUT_THUMBNAIL = 1;

    /**
     * The list may be null here, which gives no-thumbnail mode and a count of zero until
     * setMenuDataList is called.
     */
    public GalleryListRecyclerViewAdapter(ArrayList<AbstractMenuData> MenuDataList, OnGalleryListSelectedListener onGalleryListSelectedListener, MAActivity activity) {
        mMenuDataList = MenuDataList;
        mOnGalleryListSelectedListener = onGalleryListSelectedListener;
        mMAActivity = activity;
        menuType = getMenuListType(mMenuDataList);
    }

    /**
     * Replaces the list and recomputes the thumbnail mode; it does not notify the RecyclerView.
     */
    public void setMenuDataList(ArrayList<AbstractMenuData> menuDataList, int layer) {
        mMenuDataList = menuDataList;
        menuType = getMenuListType(mMenuDataList);
    }

    /**
     * Returns the thumbnail mode at the first item with a non-empty image. For example, [no image,
     * "a.jpg"] gives LIST_WITH_THUMBNAIL, and both rows show the image view, the first with a
     * placeholder. A null list or one with no images gives LIST_WITHOUT_THUMBNAIL.
     */
    private int getMenuListType(ArrayList<AbstractMenuData> menuDataList) {
        if (menuDataList != null) {
            Iterator<AbstractMenuData> iterator = menuDataList.iterator();
            while (iterator.hasNext()) {
                if (!TextUtils.isEmpty(iterator.next().getImage())) {
                    return LIST_WITH_THUMBNAIL;
                }
            }
        }
        return LIST_WITHOUT_THUMBNAIL;
    }

    /**
     * One row layout serves every view type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 行ごとのビュー
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowdata_menu_list_item, parent, false);

        return new ViewHolder(v);
    }

    /**
     * Colors, listener and visibility are set on every bind, because rows are reused across items
     * and lists.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (mMenuDataList != null) {

            // データ取得
            final AbstractMenuData menuData = mMenuDataList.get(position);

            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.messageText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));

            viewHolder.sumImage.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
            viewHolder.border.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BORDER));
            viewHolder.listLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

            if (menuData.hasNextLayer()) {
                viewHolder.listLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnGalleryListSelectedListener != null) {
                            // Uses the position captured at bind time; the notify call after each
                            // list swap rebinds rows, so this stays current.
                            mOnGalleryListSelectedListener.onDetailButtonClick(menuData, position);
                        }
                    }
                });
            } else {
                // 再利用された行に前の項目のリスナーが残らないようにする
                viewHolder.listLayout.setOnClickListener(null);
            }

            viewHolder.messageText.setText(menuData.getMenuName());

            if (menuType == LIST_WITH_THUMBNAIL) {
                viewHolder.sumImage.setVisibility(View.VISIBLE);
                // In thumbnail mode, an item without an image gets the placeholder, so every row
                // keeps the same layout.
                if (TextUtils.isEmpty(menuData.getImage())) {
                    Picasso.with(mMAActivity).load(R.drawable.no_image).into(viewHolder.sumImage);
                } else {
                    // A failed download falls back to the same placeholder.
                    Picasso.with(mMAActivity).load(menuData.getImage()).error(R.drawable.no_image).into(viewHolder.sumImage);
                }
            } else {
                // Without thumbnails, the image view is hidden. The thumbnail branch sets it back
                // to VISIBLE, so a recycled row shows it again when a later list has images.
                viewHolder.sumImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns zero for a null list, so onBindViewHolder is not reached without data.
        return (mMenuDataList == null) ? 0 : mMenuDataList.size();
    }

    /**
     * ビューホルダ
     */
    private class ViewHolder
            extends RecyclerView.ViewHolder {

        /**
         * メッセージ
         */
        TextView messageText;

        ImageView sumImage;

        LinearLayout listLayout;

        View border;

        /**
         * 初期化
         *
         * @param layoutView
         */
        ViewHolder(View layoutView) {
            // Looks up the row's views once, so binding does not repeat the findViewById calls.
            super(layoutView);
            messageText = (TextView) layoutView.findViewById(R.id.message_text);
            sumImage = (ImageView) layoutView.findViewById(R.id.sum_img);
            listLayout = (LinearLayout) layoutView.findViewById(R.id.list_layout);
            border = layoutView.findViewById(R.id.border);
        }

    }
}
