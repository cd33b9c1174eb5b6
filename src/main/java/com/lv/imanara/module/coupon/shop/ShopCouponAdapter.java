/*
 * ArrayAdapter that renders each Shop as a row showing name, business type, distance, discount
 * text and a thumbnail. getView delegates to getContentView, which inflates the row layout only
 * when no view is recycled. It then sets every one of these fields, so a recycled row does not
 * keep text or an image from its previous shop.
 */
package com.lv.imanara.module.coupon.shop;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lv.imanara.core.maapi.result.entity.Shop;
import com.dortalor.R;
import com.squareup.picasso.Picasso;

/**
 * 店舗 (クーポン) 一覧の行: 店舗画像・店舗名・業種・距離・クーポン
 */
public class ShopCouponAdapter extends ArrayAdapter<Shop> {

    public ShopCouponAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getContentView(getItem(position), convertView);
    }

    /**
     * 店舗1件分の行を作る (convertView があれば再利用する)
     */
    public View getContentView(Shop shop, View convertView) {
        View view = convertView;
        if (view == null) {
            // Inflated with a null parent, so the layout params on the row's XML root are not
            // applied.
            view = LayoutInflater.from(getContext()).inflate(R.layout.modules_row_shop_coupon, null);
        }
        ((TextView) view.findViewById(R.id.modules_shop_name)).setText(shop.getCompanyName());
        setTextOrHide((TextView) view.findViewById(R.id.modules_shop_business), shop.getBusinessName());
        setTextOrHide((TextView) view.findViewById(R.id.modules_shop_distance), shop.getDistanceForPresentation());
        setTextOrHide((TextView) view.findViewById(R.id.modules_shop_coupon), shop.getDiscountWord());

        ImageView image = (ImageView) view.findViewById(R.id.modules_shop_image);
        // An empty or null image URL shows the no_image drawable directly. Otherwise Picasso shows
        // no_image as the placeholder while it loads the URL into the view.
        if (TextUtils.isEmpty(shop.getShopImageS())) {
            image.setImageResource(R.drawable.no_image);
        } else {
            Picasso.with(getContext()).load(shop.getShopImageS()).placeholder(R.drawable.no_image).into(image);
        }
        return view;
    }

    private static void setTextOrHide(TextView textView, String text) {
        textView.setText(text);
        // Empty or null text hides the view with GONE so the row closes up. Non-empty text sets it
        // VISIBLE again, which a reused row needs.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
