/*
 * Keeps two shop search conditions, a temporary one and a current one, in shared preferences, and
 * can copy either one into the other. Each public setter logs the condition and passes it to one
 * save routine. Each getter rebuilds a fresh condition from the same keys, so the two slots differ
 * only by the suffix added to every key name. The overwrite methods load one slot and save the
 * result into the other.
 */
package com.lv.imanara.core.base.manager;

import com.google.android.gms.maps.model.LatLng;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.core.module.data.ShopSearchCondition;

public class ShopSearchConditionUtil {
    /**
     * Added to the end of every preference key, so each field name gets a separate key per slot,
     * for example PREF_SHOP_SEARCH_CONDITION_KEYWORD_OF_CONDITION_TEMPORARY.
     */
    private static final String CONDITION_ID_TEMPORARY = "_OF_CONDITION_TEMPORARY";
    private static final String CONDITION_ID_CURRENT = "_OF_CONDITION_CURRENT";

    public static void setTemporaryShopSearchCondition(ShopSearchCondition condition) {
        LogUtil.d("setTemporaryShopSearchCondition:" + condition.toString());
        saveShopSearhConditionToSharedPreference(CONDITION_ID_TEMPORARY, condition);
    }

    public static ShopSearchCondition getTemporaryShopSearchCondition() {
        return loadShopSearchConditionFromSharedPreference(CONDITION_ID_TEMPORARY);
    }

    public static void setCurrentShopSearchCondition(ShopSearchCondition condition) {
        LogUtil.d("setCurrentShopSearchCondition:" + condition.toString());
        saveShopSearhConditionToSharedPreference(CONDITION_ID_CURRENT, condition);
    }

    public static ShopSearchCondition getCurrentShopSearchCondition() {
        return loadShopSearchConditionFromSharedPreference(CONDITION_ID_CURRENT);
    }

    /**
     * The load never returns null, so this always writes every field of the current slot into the
     * temporary one. If the current slot has no center, the temporary center keys are removed as
     * well.
     */
    public static void overwriteTemporaryShopSearchConditionByCurrentShopSearchCondition() {
        setTemporaryShopSearchCondition(getCurrentShopSearchCondition());
    }

    /**
     * Works the same way in the other direction, committing the temporary slot as the current one.
     */
    public static void overwriteCurrentShopSearchConditionByTemporaryShopSearchCondition() {
        setCurrentShopSearchCondition(getTemporaryShopSearchCondition());
    }

    /**
     * Writes each field under its own key, built from a field name plus conditionId. Every field
     * is written on each call, so a save replaces the whole slot rather than merging with earlier
     * values.
     */
    private static void saveShopSearhConditionToSharedPreference(String conditionId, ShopSearchCondition condition) {
        if (condition == null || conditionId == null) return;

        SharedPreferencesUtil.setString("PREF_SHOP_SEARCH_CONDITION_KEYWORD" + conditionId
                , condition.getKeyword());

        SharedPreferencesUtil.setString("PREF_SHOP_SEARCH_CONDITION_PREFECTURE_ID" + conditionId
                , condition.getPrefectureId());
        SharedPreferencesUtil.setString("PREF_SHOP_SEARCH_CONDITION_PREFECTURE_NAME" + conditionId
                , condition.getPrefectureName());

        SharedPreferencesUtil.setString("PREF_SHOP_SEARCH_CONDITION_MUNICIPALITY_ID" + conditionId
                , condition.getMunicipalityId());
        SharedPreferencesUtil.setString("PREF_SHOP_SEARCH_CONDITION_MUNICIPALITY_NAME" + conditionId
                , condition.getMunicipalityName());

        SharedPreferencesUtil.setString("PREF_SHOP_SEARCH_CONDITION_BUSINESS_CATEGORY_ID" + conditionId
                , condition.getBusinessCategoryId());
        SharedPreferencesUtil.setString("PREF_SHOP_SEARCH_CONDITION_BUSINESS_CATEGORY_NAME" + conditionId
                , condition.getBusinessCategoryName());

        SharedPreferencesUtil.setBoolean("PREF_SHOP_SEARCH_CONDITION_COUPON_ONLY_SEARCH" + conditionId
                , condition.isCouponOnlySearch());

        SharedPreferencesUtil.setString("PREF_SHOP_SEARCH_CONDITION_NAME_OF_PLACE" + conditionId
                , condition.getNameOfPlace());

        // A missing center deletes both coordinate keys instead of leaving the old ones, so a
        // later load cannot bring back a stale center.
        if (condition.getCenterLatLng() != null) {
            SharedPreferencesUtil.setDouble("PREF_SHOP_SEARCH_CONDITION_CENTRAL_LATITUDE_OF_PLACE" + conditionId
                    , condition.getCenterLatLng().latitude);
            SharedPreferencesUtil.setDouble("PREF_SHOP_SEARCH_CONDITION_CENTRAL_LONGTITUDE_OF_PLACE" + conditionId
                    , condition.getCenterLatLng().longitude);
        } else {
            SharedPreferencesUtil.remove("PREF_SHOP_SEARCH_CONDITION_CENTRAL_LATITUDE_OF_PLACE" + conditionId);
            SharedPreferencesUtil.remove("PREF_SHOP_SEARCH_CONDITION_CENTRAL_LONGTITUDE_OF_PLACE" + conditionId);
        }

        SharedPreferencesUtil.setLong("PREF_SHOP_SEARCH_CONDITION_RANGE_OF_PLACE" + conditionId
                , condition.getRange());
    }

    /**
     * Always builds a new condition, even when nothing was saved for this slot. Absent keys fall
     * back to null for the strings, false for the coupon flag and 0 for the range.
     */
    private static ShopSearchCondition loadShopSearchConditionFromSharedPreference(String conditionId) {
        ShopSearchCondition condition = new ShopSearchCondition();

        condition.setKeyword(SharedPreferencesUtil.getString("PREF_SHOP_SEARCH_CONDITION_KEYWORD" + conditionId, null));

        condition.setPrefecture(SharedPreferencesUtil.getString("PREF_SHOP_SEARCH_CONDITION_PREFECTURE_ID" + conditionId, null),
                SharedPreferencesUtil.getString("PREF_SHOP_SEARCH_CONDITION_PREFECTURE_NAME" + conditionId, null));

        condition.setMunicipality(SharedPreferencesUtil.getString("PREF_SHOP_SEARCH_CONDITION_MUNICIPALITY_ID" + conditionId, null),
                SharedPreferencesUtil.getString("PREF_SHOP_SEARCH_CONDITION_MUNICIPALITY_NAME" + conditionId, null));

        condition.setBusinessCategory(SharedPreferencesUtil.getString("PREF_SHOP_SEARCH_CONDITION_BUSINESS_CATEGORY_ID" + conditionId, null),
                SharedPreferencesUtil.getString("PREF_SHOP_SEARCH_CONDITION_BUSINESS_CATEGORY_NAME" + conditionId, null));

        condition.setCouponOnlySearch(SharedPreferencesUtil.getBoolean("PREF_SHOP_SEARCH_CONDITION_COUPON_ONLY_SEARCH" + conditionId, false));

        condition.setNameOfPlace(SharedPreferencesUtil.getString("PREF_SHOP_SEARCH_CONDITION_NAME_OF_PLACE" + conditionId, null));

        // The center is set only when both coordinates are stored, so the 0.0 defaults below are
        // never used. A slot saved without a center leaves the center unset on the returned
        // condition.
        if (SharedPreferencesUtil.contains("PREF_SHOP_SEARCH_CONDITION_CENTRAL_LATITUDE_OF_PLACE" + conditionId)
                && SharedPreferencesUtil.contains("PREF_SHOP_SEARCH_CONDITION_CENTRAL_LONGTITUDE_OF_PLACE" + conditionId)) {
            condition.setCenterLatLng(new LatLng(SharedPreferencesUtil.getDouble("PREF_SHOP_SEARCH_CONDITION_CENTRAL_LATITUDE_OF_PLACE" + conditionId, 0.0)
                    , SharedPreferencesUtil.getDouble("PREF_SHOP_SEARCH_CONDITION_CENTRAL_LONGTITUDE_OF_PLACE" + conditionId, 0.0)));
        }

        condition.setRange(SharedPreferencesUtil.getLong("PREF_SHOP_SEARCH_CONDITION_RANGE_OF_PLACE" + conditionId
                , 0));

        return condition;
    }
}
