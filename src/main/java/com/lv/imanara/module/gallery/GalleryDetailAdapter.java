/*
 * Builds one page per gallery item for the detail ViewPager. instantiateItem inflates a fresh row
 * layout, colours it from ModuleSettingManager and fills in name, description, an optional price
 * and an optional link button. It then loads the image with Picasso and adds the view to the
 * pager; destroyItem removes it again. The view itself serves as the page key, so isViewFromObject
 * compares the two directly. Every list element must be a MenuL4Data.
 */
package com.lv.imanara.module.gallery;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.AbstractMenuData;
import com.lv.imanara.core.maapi.result.entity.MenuL4Data;
import com.dortalor.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GalleryDetailAdapter extends PagerAdapter {
    // Activity
    private Context context;
    private LayoutInflater inflater;

    // メニューリスト
    private ArrayList<AbstractMenuData> mMenuList;

    /**
     * Holds the label for the link button; it is written inside instantiateItem and read at once
     * by setText, so it is not kept per page.
     */
    private String linkString = null;


    public GalleryDetailAdapter(Context context, ArrayList<AbstractMenuData> array) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mMenuList = array;
    }

    @Override
    public Object instantiateItem(View collection, final int position) {
        // Casts each element to MenuL4Data; any other AbstractMenuData in the list throws
        // ClassCastException here.
        final MenuL4Data menu = (MenuL4Data) mMenuList.get(position);
        View view = inflater.inflate(R.layout.rowdata_menu_detail_item, null);

        final ViewHolderMenuDetail holder = new ViewHolderMenuDetail();
        holder.sumImg = (ImageView) view.findViewById(R.id.sum_img);
        holder.progress = (ProgressBar) view.findViewById(R.id.progress);
        holder.title_text = (TextView) view.findViewById(R.id.title_text);
        holder.price_text = (TextView) view.findViewById(R.id.price_text);
        holder.msg_text = (TextView) view.findViewById(R.id.msg_text);
        holder.link_button = (Button) view.findViewById(R.id.link_button);
        holder.layout = (LinearLayout) view.findViewById(R.id.menu_detail_adapter_ll);

        holder.layout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        holder.link_button.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT));
        holder.title_text.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
        holder.price_text.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
        holder.msg_text.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));

        view.setTag(holder);

        holder.progress.setVisibility(View.VISIBLE);
        holder.title_text.setText(menu.name);
        holder.msg_text.setText(menu.explain);
        final String linkText = menu.linkText;
        final String linkUrl = menu.linkUrl;
        final String menuId = menu.id;

        // A non-null linkUrl shows the button, even when it is empty, and a null one hides it; the
        // label falls back to the "label_menu_url_default" literal when linkText is null or empty.
        if (linkUrl != null) {
            linkString = linkText;
            if (TextUtils.isEmpty(linkString)) {
                // 設定で設定されていない場合は規定文言を利用
                LogUtil.d("linkUrl : " + linkUrl + " : linkText isEmpty");
                linkString = LiteralManager.getInstance().getStr("label_menu_url_default");
            }
            holder.link_button.setText(linkString);
            holder.link_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the tap event with the item id first, then opens linkUrl through
                    // CoreUtil.startWebBrowser using the adapter's context.
                    GoogleAnalyticsUtil.send(v.getContext().getApplicationContext(), "TAPPED_GALLERY_LINK", menuId);
                    CoreUtil.startWebBrowser(context, linkUrl, null, false, null);
                }
            });
        } else {
            holder.link_button.setVisibility(View.GONE);
        }

        // A null price hides the price line, while an empty string still shows it, blank.
        if (menu.price != null) {
            holder.price_text.setText(menu.price);
        } else {
            holder.price_text.setVisibility(View.GONE);
        }

        // 商品画像
        if(!TextUtils.isEmpty(menu.imageL)) {
            Picasso.with(context)
                    .load(menu.imageL)
                    .error(R.drawable.no_image_menu_detail)
                    .into(holder.sumImg);
        } else {
            // 画像なし設定
            Picasso.with(context)
                    .load(R.drawable.no_image_menu_detail)
                    .into(holder.sumImg);
        }

        ((ViewPager) collection).addView(view);

        // The returned view is the key that the pager later passes back to isViewFromObject and
        // destroyItem.
        return view;
    }

    @Override
    public int getCount() {
        return mMenuList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself as the key object.
        return view.equals(object);
    }

    /**
     * Removes the view that instantiateItem added; the pager calls this for pages it drops from
     * its kept range.
     */
    @Override
    public void destroyItem(View collection, int position, Object view) {
        ((ViewPager) collection).removeView((View)view);
    }

    /**
     * Holds the row's child views once instantiateItem has looked them up.
     */
    private class ViewHolderMenuDetail {
        ImageView sumImg; //商品画像
        ProgressBar progress;//プログレス表示
        TextView title_text; //商品名
        TextView price_text;// 値段
        TextView msg_text; //商品詳細
        Button link_button; // リンク
        LinearLayout layout; // 背景レイアウト
    }
}
