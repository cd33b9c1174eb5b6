/*
 * Mutable set of shop search conditions: keyword, prefecture, municipality and business category
 * as id/name pairs, plus a coupon-only flag, a place name, a map centre and a range. The paired
 * conditions are set through one method taking id and name together, so the two are always
 * replaced at once. The description methods read only the keyword, the names and the coupon flag;
 * ids, place name, centre and range never appear in that text but do appear in toString.
 */
package com.lv.imanara.core.module.data;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

/**
 * 店舗検索の条件
 */
public class ShopSearchCondition {

    private String keyword;
    private String prefectureId;
    private String prefectureName;
    private String municipalityId;
    private String municipalityName;
    private String businessCategoryId;
    private String businessCategoryName;
    private boolean couponOnlySearch;
    private String nameOfPlace;
    private LatLng centerLatLng;
    /**
     * This is a primitive, so it reads 0 when never set, unlike the object fields, which start
     * null.
     */
    private long range;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Both parts are overwritten together, so passing two nulls clears the prefecture condition.
     */
    public void setPrefecture(String id, String name) {
        this.prefectureId = id;
        this.prefectureName = name;
    }

    public String getPrefectureId() {
        return prefectureId;
    }

    public String getPrefectureName() {
        return prefectureName;
    }

    public void setMunicipality(String id, String name) {
        this.municipalityId = id;
        this.municipalityName = name;
    }

    public String getMunicipalityId() {
        return municipalityId;
    }

    public String getMunicipalityName() {
        return municipalityName;
    }

    public void setBusinessCategory(String id, String name) {
        this.businessCategoryId = id;
        this.businessCategoryName = name;
    }

    public String getBusinessCategoryId() {
        return businessCategoryId;
    }

    public String getBusinessCategoryName() {
        return businessCategoryName;
    }

    public boolean isCouponOnlySearch() {
        return couponOnlySearch;
    }

    public void setCouponOnlySearch(boolean couponOnlySearch) {
        this.couponOnlySearch = couponOnlySearch;
    }

    public String getNameOfPlace() {
        return nameOfPlace;
    }

    public void setNameOfPlace(String nameOfPlace) {
        this.nameOfPlace = nameOfPlace;
    }

    public LatLng getCenterLatLng() {
        return centerLatLng;
    }

    public void setCenterLatLng(LatLng centerLatLng) {
        this.centerLatLng = centerLatLng;
    }

    public long getRange() {
        return range;
    }

    public void setRange(long range) {
        this.range = range;
    }

    /**
     * 都道府県名と市区町村名をつなげた文字列(未設定のものは飛ばす)
     */
    public String getPrefectureAndMunicipalityName() {
        StringBuilder sb = new StringBuilder();
        // The names are joined with no separator: "Tokyo" plus "Shibuya" gives "TokyoShibuya",
        // either name alone gives just that name, and neither gives "".
        if (!TextUtils.isEmpty(prefectureName)) sb.append(prefectureName);
        if (!TextUtils.isEmpty(municipalityName)) sb.append(municipalityName);
        return sb.toString();
    }

    /**
     * 検索条件の説明文。条件がなければ defaultString、あれば prefix の後に条件を並べる
     */
    public String getConditionDescriptionString(String defaultString, String prefix, String couponOnlyString) {
        StringBuilder sb = new StringBuilder();
        // The order of these appends fixes the order in the text: keyword, area, category, then
        // the coupon label.
        appendCondition(sb, keyword);
        appendCondition(sb, getPrefectureAndMunicipalityName());
        appendCondition(sb, businessCategoryName);
        // The coupon label is added only when the flag is on and the label itself is non-empty.
        if (couponOnlySearch) appendCondition(sb, couponOnlyString);
        // Example: keyword "ramen", no area, category "Food", coupon flag off and prefix "Search:
        // " yield "Search: ramen Food"; when nothing applies, defaultString is returned as is,
        // without the prefix.
        if (sb.length() == 0) return defaultString;
        // A null prefix is treated as empty.
        return (prefix != null ? prefix : "") + sb;
    }

    private static void appendCondition(StringBuilder sb, String value) {
        // Skipping null and empty values keeps missing conditions from leaving double spaces.
        if (TextUtils.isEmpty(value)) return;
        // A space goes only between items, so there is no leading or trailing space.
        if (sb.length() > 0) sb.append(" ");
        sb.append(value);
    }

    @Override
    public String toString() {
        return "ShopSearchCondition{keyword=" + keyword + ", prefecture=" + prefectureId + ":" + prefectureName
                + ", municipality=" + municipalityId + ":" + municipalityName
                + ", businessCategory=" + businessCategoryId + ":" + businessCategoryName
                + ", couponOnlySearch=" + couponOnlySearch + ", nameOfPlace=" + nameOfPlace
                + ", centerLatLng=" + centerLatLng + ", range=" + range + "}";
    }
}
