/*
 * Represents one shop and its optional coupon, parsed from a shop element, plus state the app sets
 * itself after parsing. Parsed fields are private and read through getters, while the device-side
 * fields have only setters and are read back solely by toMap. calculateDistance must run before
 * getDistanceForPresentation or toMap can report a distance; until then distance stays -1 and both
 * give null for it. toMap flattens everything, including the formatted distance, under keys
 * matching the XML names.
 */
package com.lv.imanara.core.maapi.result.entity;

import android.location.Location;
import android.text.TextUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 店舗(店舗クーポンを含む).
 */
@Root(name = "shop", strict = false)
public class Shop implements Serializable {

    @Element(name = "shop_id", required = false)
    private String shopId;

    @Element(name = "company_name", required = false)
    private String companyName;

    @Element(name = "address", required = false)
    private String address;

    @Element(name = "tel", required = false)
    private String tel;

    @Element(name = "open_time", required = false)
    private String openTime;

    @Element(name = "business_name", required = false)
    private String businessName;

    @Element(name = "shop_image_s", required = false)
    private String shopImageS;

    @Element(name = "shop_gps_lat", required = false)
    private String shopGpsLat;

    @Element(name = "shop_gps_lon", required = false)
    private String shopGpsLon;

    /**
     * Together with couponTo, this decides hasLimitedCoupon.
     */
    @Element(name = "coupon_id", required = false)
    private String couponId;

    // 0:クーポンなし 1以上:クーポンあり.
    @Element(name = "discount_div", required = false)
    private String discountDiv;

    @Element(name = "discount_word", required = false)
    private String discountWord;

    @Element(name = "discount_value", required = false)
    private String discountValue;

    // yyyyMMddHHmm.
    @Element(name = "coupon_from", required = false)
    private String couponFrom;

    @Element(name = "coupon_to", required = false)
    private String couponTo;

    @Element(name = "max_sheet", required = false)
    private String maxSheet;

    @Element(name = "d_count", required = false)
    private String dCount;

    @Element(name = "limit_time_text", required = false)
    private String limitTimeText;

    //******* 以下は端末側で設定 ******//
    private String cipherCode;
    private String lastUpd;
    private boolean couponStarted;
    private boolean alreadyDownloaded;
    private boolean alreadyAddedToFavorite;
    // 現在地からの距離(m). 未計算は-1.
    private float distance = -1;

    public Shop() {
    }

    public String getShopId() {
        return shopId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getAddress() {
        return address;
    }

    public String getTel() {
        return tel;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getShopImageS() {
        return shopImageS;
    }

    public String getShopGpsLat() {
        return shopGpsLat;
    }

    public void setShopGpsLat(String shopGpsLat) {
        this.shopGpsLat = shopGpsLat;
    }

    public String getShopGpsLon() {
        return shopGpsLon;
    }

    public void setShopGpsLon(String shopGpsLon) {
        this.shopGpsLon = shopGpsLon;
    }

    public String getCouponId() {
        return couponId;
    }

    /**
     * Parses discountDiv. A null, empty or non-numeric value throws NumberFormatException and is
     * reported as 0, the same as no coupon. Example: "2" gives 2, "abc" gives 0.
     */
    public int getIntDiscountDiv() {
        try {
            return Integer.parseInt(discountDiv);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getDiscountWord() {
        return discountWord;
    }

    public String getDiscountValue() {
        return discountValue;
    }

    public String getCouponFrom() {
        return couponFrom;
    }

    public String getCouponTo() {
        return couponTo;
    }

    public String getMaxSheet() {
        return maxSheet;
    }

    public String getdCount() {
        return dCount;
    }

    public String getLimitTimeText() {
        return limitTimeText;
    }

    public void setCipherCode(String cipherCode) {
        this.cipherCode = cipherCode;
    }

    public void setLastUpd(String lastUpd) {
        this.lastUpd = lastUpd;
    }

    public void setCouponStarted(boolean couponStarted) {
        this.couponStarted = couponStarted;
    }

    public void setAlreadyDownloaded(boolean alreadyDownloaded) {
        this.alreadyDownloaded = alreadyDownloaded;
    }

    public void setAlreadyAddedToFavorite(boolean alreadyAddedToFavorite) {
        this.alreadyAddedToFavorite = alreadyAddedToFavorite;
    }

    /**
     * 期間限定クーポンを持つか.
     */
    public boolean hasLimitedCoupon() {
        // TextUtils.isEmpty treats null and "" alike, so both fields must hold at least one
        // character.
        return !TextUtils.isEmpty(couponId) && !TextUtils.isEmpty(couponTo);
    }

    /**
     * 指定位置からの距離を計算して保持する. 店舗の座標がなければ未計算のまま.
     */
    public void calculateDistance(double lat, double lon) {
        try {
            // distanceBetween writes the distance in metres into results[0]; a one-element array
            // suffices because only that slot is read.
            float[] results = new float[1];
            // Coordinates are parsed inline. A missing one makes parseDouble throw
            // NullPointerException and a malformed one throws NumberFormatException; both are
            // caught below.
            Location.distanceBetween(lat, lon, Double.parseDouble(shopGpsLat), Double.parseDouble(shopGpsLon), results);
            // 現在地が未取得 (NaN) なら未計算のまま
            distance = Float.isNaN(results[0]) ? -1 : results[0];
        } catch (NullPointerException | NumberFormatException e) {
            // Resets to the not-calculated marker so a distance from an earlier call is not kept.
            distance = -1;
        }
    }

    /**
     * 表示用の距離(例: 350m, 1.2km). 未計算ならnull.
     */
    public String getDistanceForPresentation() {
        // A real distance is never below 0, so a negative value can only be the marker.
        if (distance < 0) {
            return null;
        }
        if (distance < 1000) {
            // Example: 350.4 rounds to 350, giving 350m.
            return Math.round(distance) + "m";
        }
        // Example: 1234 m becomes 1.234 and is formatted to one decimal as 1.2km; the fixed locale
        // keeps the decimal point independent of the device locale.
        return String.format(java.util.Locale.JAPAN, "%.1fkm", distance / 1000f);
    }

    /**
     * 共有用テキスト.
     */
    public String toShareString() {
        StringBuilder sb = new StringBuilder();
        sb.append(companyName);
        // Address and phone each get their own line only when present, so no blank lines appear.
        if (!TextUtils.isEmpty(address)) {
            sb.append("\n").append(address);
        }
        if (!TextUtils.isEmpty(tel)) {
            sb.append("\n").append(tel);
        }
        return sb.toString();
    }

    /**
     * 共通リソース(HTML)へ渡す店舗情報.
     */
    public Map<String, Object> toMap() {
        // Keys mirror the XML element names, plus snake_case names for the device-side fields;
        // values may be null, which HashMap accepts.
        Map<String, Object> map = new HashMap<>();
        map.put("shop_id", shopId);
        map.put("company_name", companyName);
        map.put("address", address);
        map.put("tel", tel);
        map.put("open_time", openTime);
        map.put("business_name", businessName);
        map.put("shop_image_s", shopImageS);
        map.put("shop_gps_lat", shopGpsLat);
        map.put("shop_gps_lon", shopGpsLon);
        map.put("coupon_id", couponId);
        map.put("discount_div", discountDiv);
        map.put("discount_word", discountWord);
        map.put("discount_value", discountValue);
        map.put("coupon_from", couponFrom);
        map.put("coupon_to", couponTo);
        map.put("max_sheet", maxSheet);
        map.put("d_count", dCount);
        map.put("limit_time_text", limitTimeText);
        map.put("cipher_code", cipherCode);
        map.put("last_upd", lastUpd);
        // The three flags go in as boxed Boolean values, not strings.
        map.put("coupon_started", couponStarted);
        map.put("already_downloaded", alreadyDownloaded);
        map.put("already_added_to_favorite", alreadyAddedToFavorite);
        // Stores the formatted text, not the float; it is null when the distance has not been
        // calculated.
        map.put("distance", getDistanceForPresentation());
        return map;
    }
}
