/*
 * Keeps the app's small persistent settings (flags, counters, dates, map position, ad values,
 * member data and search state) behind static get/set pairs that call SharedPreferencesUtil. Most
 * pairs pass one fixed key constant, so a value written by a setter is read back by its matching
 * getter. Four methods take the key from the caller instead. Several getters pass an explicit
 * default, and others use the one-argument overloads. init fills two static fields from a Context;
 * there is no instance state.
 */
package com.lv.imanara.core.base.manager;

import android.content.Context;

import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MapUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.dortalor.R;

/**
 * PreferenceManager
 */
public class PreferencesManager {

    /**
     * Static, so the Context given to init is held for the life of the class; it stays null until
     * init runs.
     */
    public static Context context;
    /**
     * Set by init from the app_identify_name string resource; null before init runs.
     */
    public static String TAG;
    /**
     * The string values, not the constant names, are what the store sees: editing a value leaves
     * anything saved under the old string unreachable through these accessors.
     */
    public final static String CM_LINK = "CM_LINK";
    public final static String CM_ID = "CM_ID";
    public final static String CM_TEXT = "CM_TEXT";
    public final static String CM_IMAGE = "CM_IMAGE";
    public final static String CM_TIME = "CM_TIME";
    public final static String CM_RESUME = "CM_RESUME";
    public final static String COMMERCIAL = "COMMERCIAL";
    public final static String LAST_UPDATE = "LAST_UPD";
    public final static String FIRST_INFO_FLAG = "FIRST_INFO_FLAG";
    public final static String INSTALL_ID = "INSTALL_ID";
    public final static String FIRST_BOOT = "FIRST_BOOT";
    /**
     * The key text differs from the constant name; getGCMCheckKey and getGCMCheckKeyDefaultFalse
     * both read this one key, with opposite defaults.
     */
    public final static String GCM_CHECK_KEY = "gcm_pref_enable";
    public static final String KEY_AGREE_TO_TERMS = "isAgreeToTerms";
    /**
     * Private keys are reached only through the accessor pairs in this class.
     */
    private static final String KEY_VALID_INSTALL_ID = "valid_install_id";
    private static final String KEY_VERSION_UP_FIRST = "version_up_first";
    private static final String KEY_COMMON_COUPON_BATCH = "key_common_coupon_batch";
    public static final String PREF_DL_COUPON_FLAG = "DL_COUPON_FLAG";
    public static final String PREF_FAVORITE_COUNT = "FAVORITE_COUNT";

    public static final String ZIP_FILE_VERSION = "ZIP_FILE_VERSION";
    /**
     * The store matches keys exactly, so the mixed-case "CreateDbFlag" must be written and read
     * with this same casing.
     */
    public static final String CREATE_DB_FLAG = "CreateDbFlag";

    /**
     * The key string is spelled NEWIY while its names say Newly. Keep the string as it is so
     * flags already stored are still found.
     */
    public static final String PREF_NEWLY_BENEFITS_FLAG = "NEWIY_BENEFITS_FLAG";

    public static final String PREF_LAST_APP_BENEFITS_UPDATE = "LAST_APP_BENEFITS_UPDATE";
    public static final String KEY_IMANARA_ID = "IMANARA_ID";
    public static final String KEY_INTRODUCTION_ALREADY_DISPLAYED = "isIntroductionAlreadyDisplayed";
    public static final String KEY_SHOW_INDUCTION_ADD_FAVORITES_DIALOG = "isShowInductionAddFavoritesDialog";
    public static final String KEY_REGISTER_MEMBER_ALREADY_DISPLAYED = "isRegisterMemberAlreadyDisplayed";
    private static final String KEY_REGISTER_ATTRIBUTE = "register_attribute";
    public static final String SAVE_APP_VERSION = "save_app_version";

    public static final String KEY_OCR_TUTORIAL_HAS_SHOWN = "key_ocr_tutorial_has_shown";

    private static final String PREF_LAST_PUSH_HISTORY_UPDATE = "LAST_PUSH_HISTORY_UPDATE";
    private static final String PREF_NEWLY_PUSH_HISTORY_FLAG = "NEWLY_PUSH_HISTORY_FLAG";
    private static final String PREF_CURRENT_STATE_OF_SHOP_SEARCH_RESULT_VIEW = "PREF_CURRENT_STATE_OF_SHOP_SEARCH_RESULT_VIEW";
    private static final String PREF_CURRENT_STATE_OF_SHOP_SEARCH_CONDITION_VIEW = "PREF_CURRENT_STATE_OF_SHOP_SEARCH_CONDITION_VIEW";
    public static final String PREF_ALERT_ALTERNATIVE_FLAG = "PREF_ALERT_ALTERNATIVE_FLAG";
    /**
     * Of these garbage-calendar keys, only the selected calendar id has an accessor pair below.
     */
    public final static String PREF_GARBAGE_CALENDAR_SELECTED_CALENDAR_ID = "PREF_GARBAGE_CALENDAR_SELECTED_CALENDAR_ID";
    public final static String PREF_GARBAGE_CALENDAR_SELECTED_ALERT_EVENT_IDS = "PREF_GARBAGE_CALENDAR_SELECTED_ALERT_EVENT_IDS";
    public final static String PREF_GARBAGE_CALENDAR_TODAY_NOTIFICATION_ENABLE = "PREF_GARBAGE_CALENDAR_TODAY_NOTIFICATION_ENABLE";
    public final static String PREF_GARBAGE_CALENDAR_TODAY_NOTIFICATION_TIME = "PREF_GARBAGE_CALENDAR_TODAY_NOTIFICATION_TIME";
    public final static String PREF_GARBAGE_CALENDAR_TOMORROW_NOTIFICATION_ENABLE = "PREF_GARBAGE_CALENDAR_TOMORROW_NOTIFICATION_ENABLE";
    public final static String PREF_GARBAGE_CALENDAR_TOMORROW_NOTIFICATION_TIME = "PREF_GARBAGE_CALENDAR_TOMORROW_NOTIFICATION_TIME";
    public final static String PREF_GARBAGE_CALENDAR_EXEC_INITIAL_FETCH_FLAG = "PREF_GARBAGE_CALENDAR_EXEC_INITIAL_FETCH_FLAG";

    /**
     * Range and zoom are used by getRange/setRange and getZoomLevel/setZoomLevel; the private LON
     * and LAT keys are reached through getLon/getLat and their setters.
     */
    public final static String PREF_KEY_NAME_RANGE = "PREF_KEY_NAME_RANGE";
    private static final String PREF_KEY_NAME_LON = "LON";
    private static final String PREF_KEY_NAME_LAT = "LAT";
    public final static String PREF_KEY_NAME_ZOOM_LEVEL = "ZOOM_LEVEL";

    private static final String PREF_NEWS_BADGE_NUM = "PREF_NEWS_BADGE_NUM";
    private static final String PREF_LASTPOS_BADGE_NUM = "PREF_LASTPOS_BADGE_NUM";
    private static final String PREF_LATEST_CMVIEW_SENT_ID = "PREF_LATEST_CMVIEW_SENT_ID";
    private static final String PREF_LATEST_CMVIEW_SENT_MILLIS = "PREF_LATEST_CMVIEW_SENT_MILLIS";
    /**
     * None of these shop-search keys has an accessor in this class; any code using them must pass
     * these exact strings to the store.
     */
    public final static String PREF_SHOP_SEARCH_CONDITION_CENTRAL_LATITUDE_OF_PLACE = "PREF_SHOP_SEARCH_CONDITION_CENTRAL_LATITUDE_OF_PLACE";
    public final static String PREF_SHOP_SEARCH_CONDITION_CENTRAL_LONGTITUDE_OF_PLACE = "PREF_SHOP_SEARCH_CONDITION_CENTRAL_LONGTITUDE_OF_PLACE";
    public static final String PREF_SHOP_SEARCH_CONDITION_NAME_OF_PLACE = "PREF_SHOP_SEARCH_CONDITION_NAME_OF_PLACE";
    public static final String PREF_SHOP_SEARCH_CONDITION_RANGE_OF_PLACE = "PREF_SHOP_SEARCH_CONDITION_RANGE_OF_PLACE";
    public static final String PREF_SHOP_SEARCH_CONDITION_KEYWORD = "PREF_SHOP_SEARCH_CONDITION_KEYWORD";
    public static final String PREF_SHOP_SEARCH_CONDITION_PREFECTURE_ID = "PREF_SHOP_SEARCH_CONDITION_PREFECTURE_ID";
    public static final String PREF_SHOP_SEARCH_CONDITION_PREFECTURE_NAME = "PREF_SHOP_SEARCH_CONDITION_PREFECTURE_NAME";
    public static final String PREF_SHOP_SEARCH_CONDITION_MUNICIPALITY_ID = "PREF_SHOP_SEARCH_CONDITION_MUNICIPALITY_ID";
    public static final String PREF_SHOP_SEARCH_CONDITION_MUNICIPALITY_NAME = "PREF_SHOP_SEARCH_CONDITION_MUNICIPALITY_NAME";
    public static final String PREF_SHOP_SEARCH_CONDITION_BUSINESS_CATEGORY_ID = "PREF_SHOP_SEARCH_CONDITION_BUSINESS_CATEGORY_ID";
    public static final String PREF_SHOP_SEARCH_CONDITION_BUSINESS_CATEGORY_NAME = "PREF_SHOP_SEARCH_CONDITION_BUSINESS_CATEGORY_NAME";
    public static final String PREF_SHOP_SEARCH_CONDITION_COUPON_ONLY_SEARCH = "PREF_SHOP_SEARCH_CONDITION_COUPON_ONLY_SEARCH";

    /**
     * Must run before context or TAG is read. If c is null, context is first set to null and then
     * c.getString throws NullPointerException.
     */
    public static final void init(Context c) {
        context = c;
        TAG = c.getString(R.string.app_identify_name);
    }

    public static final boolean getCreateDbFlag() {
        // No explicit default is passed, so for a missing key the result is whatever the
        // one-argument getBoolean returns.
        return SharedPreferencesUtil.getBoolean(CREATE_DB_FLAG);
    }

    public static final void setCreateDbFlag(boolean flag) {
        SharedPreferencesUtil.setBoolean(CREATE_DB_FLAG, flag);
    }

    /**
     * 提案フラグを取得
     *
     * @return
     */
    public static final boolean getFirstInfoFlag() {
        // Defaults to true, so proposals stay on until setFirstInfoFlag(false) has been stored.
        return SharedPreferencesUtil.getBoolean(FIRST_INFO_FLAG, true);
    }

    /**
     * 提案フラグを設定します。
     *
     * @param state true:提案する false:提案しない
     */
    public static final void setFirstInfoFlag(boolean state) {
        SharedPreferencesUtil.setBoolean(FIRST_INFO_FLAG, state);
    }

    /**
     * 最終更新日を取得します
     *
     * @param defaultValue 指定なし場合のデフォルト値
     * @return
     */
    public static final String getLastUpdateDate(String defaultValue) {
        // The caller's defaultValue comes back when nothing is stored under LAST_UPD. The date is
        // kept as a plain string, so its format is whatever setLastUpdateDate was given.
        return SharedPreferencesUtil.getString(LAST_UPDATE, defaultValue);
    }

    /**
     * 最終更新日を設定します
     *
     * @param lastUpdate
     */
    public static final void setLastUpdateDate(String lastUpdate) {
        SharedPreferencesUtil.setString(LAST_UPDATE, lastUpdate);
    }

    /**
     * 紹介意味クーポン保存後 のprefを取得します。
     *
     * @return
     */
    public static final boolean getDLCouponFlag() {
        return SharedPreferencesUtil.getBoolean(PREF_DL_COUPON_FLAG);
    }

    /**
     * 紹介意味クーポン保存後開くcoupon_listここのpref値。
     *
     * @param state
     */
    public static final void setDLCouponFlag(boolean state) {
        SharedPreferencesUtil.setBoolean(PREF_DL_COUPON_FLAG, state);
    }


    public static final boolean getNewlyBenefitsFlag() {
        // Reads the NEWIY key through the one-argument getBoolean, so no explicit fallback is
        // given.
        return SharedPreferencesUtil.getBoolean(PREF_NEWLY_BENEFITS_FLAG);
    }

    /**
     * 新しい特典
     *
     * @param state
     */
    public static final void setNewlyBenefitsFlag(boolean state) {
        SharedPreferencesUtil.setBoolean(PREF_NEWLY_BENEFITS_FLAG, state);
    }

    /**
     * 最終更新日を取得します　特典
     *
     * @param defaultValue 指定なし場合のデフォルト値
     * @return
     */
    public static final String getLastAppBenefitsUpdateDate(String defaultValue) {
        // Uses a key separate from LAST_UPD, so the benefits date and the general last-update date
        // advance independently.
        return SharedPreferencesUtil.getString(PREF_LAST_APP_BENEFITS_UPDATE, defaultValue);
    }

    /**
     * 最終更新日を設定します 特典
     *
     * @param lastUpdate
     */
    public static final void setLastAppBenefitsUpdateDate(String lastUpdate) {
        SharedPreferencesUtil.setString(PREF_LAST_APP_BENEFITS_UPDATE, lastUpdate);
    }

    public static final int getFavoriteCount() {
        // Uses the one-argument getInt with no explicit fallback, unlike getRange and the badge
        // getters, which pass 0.
        return SharedPreferencesUtil.getInt(PREF_FAVORITE_COUNT);
    }

    public static final void setFavoriteCount(int count) {
        SharedPreferencesUtil.setInt(PREF_FAVORITE_COUNT, count);
    }

    public static final String getCM_LINK() {
        // Passes an empty-string default, so with no saved link callers get "" and can test
        // isEmpty.
        return SharedPreferencesUtil.getString(CM_LINK, "");
    }

    public static final void setCM_LINK(String link) {
        SharedPreferencesUtil.setString(CM_LINK, link);
    }

    public static final String getCOMMERCIAL() {
        // Logs the stored value at debug level on every read; setCOMMERCIAL does the same on each
        // write.
        String commercial = SharedPreferencesUtil.getString(COMMERCIAL, "");
        LogUtil.d("CM getCOMMERCIAL: " + commercial);
        return commercial;
    }

    public static final void setCOMMERCIAL(String commercial) {
        LogUtil.d("CM setCOMMERCIAL: " + commercial);
        SharedPreferencesUtil.setString(COMMERCIAL, commercial);
    }

    public static final String getCM_ID() {
        // Unlike getCM_LINK and getCM_TEXT, no empty-string default is passed, so callers should
        // check for null as well as for an empty id.
        return SharedPreferencesUtil.getString(CM_ID);
    }

    public static final void setCM_ID(String id) {
        SharedPreferencesUtil.setString(CM_ID, id);
    }

    public static final String getCM_TEXT() {
        return SharedPreferencesUtil.getString(CM_TEXT, "");
    }

    public static final void setCM_TEXT(String text) {
        SharedPreferencesUtil.setString(CM_TEXT, text);
    }

    public static final float getZoomLevel() {
        // The fallback is computed on every call, even when a zoom level is stored, because Java
        // evaluates arguments before the call. With no shop coupon search setting it is 14f,
        // otherwise MapUtil.getDefaultZoomLevel() cast to float. A setting that appears later
        // changes only the fallback, never a stored level.
        return SharedPreferencesUtil.getFloat(
                PREF_KEY_NAME_ZOOM_LEVEL,
                ModuleSettingManager.getInstance().getShopCouponSearchSetting() != null ? (float) MapUtil.getDefaultZoomLevel() : 14
        );
    }

    /**
     * 前回表示ズーム保存
     *
     * @param zoomLevel
     */
    public static final void setZoomLevel(float zoomLevel) {
        SharedPreferencesUtil.setFloat(PREF_KEY_NAME_ZOOM_LEVEL, zoomLevel);
    }

    /**
     * 前回範囲検索結果,範囲取得
     */
    public static final int getRange() {
        // Falls back to 0 when no range has been saved, so on a fresh install callers get 0 rather
        // than a real range.
        return SharedPreferencesUtil.getInt(PREF_KEY_NAME_RANGE, 0);
    }

    /**
     * 前回範囲検索結果,範囲保存
     *
     * @param range
     */
    public static final void setRange(int range) {
        SharedPreferencesUtil.setInt(PREF_KEY_NAME_RANGE, range);
    }

    public static final long getCM_TIME() {
        // The fallback is 0L, and each read is logged at debug level together with the value.
        long time = SharedPreferencesUtil.getLong(CM_TIME, 0);
        LogUtil.d("PreferencesManager getCM_TIME: " + time);
        return time;
    }

    public static final void setCM_TIME(long time) {
        LogUtil.d("PreferencesManager setCM_TIME: " + time);
        SharedPreferencesUtil.setLong(CM_TIME, time);
    }

    public static final boolean getCM_RESUME() {
        // Uses the one-argument getBoolean, so the missing-key result comes from that overload.
        return SharedPreferencesUtil.getBoolean(CM_RESUME);
    }

    public static final void setCM_RESUME(boolean isCheck) {
        SharedPreferencesUtil.setBoolean(CM_RESUME, isCheck);
    }

    public static final String getCM_IMAGE() {
        // Uses the one-argument getString like getCM_ID, with no empty-string fallback.
        return SharedPreferencesUtil.getString(CM_IMAGE);
    }

    public static final void setCM_IMAGE(String image) {
        SharedPreferencesUtil.setString(CM_IMAGE, image);
    }

    public static final String getLat() {
        // Latitude is kept as a String with fallback "0", so an unsaved value parses to zero
        // instead of failing. getLon does the same under LON.
        return SharedPreferencesUtil.getString(PREF_KEY_NAME_LAT, "0");
    }

    public static final void setLat(String lat) {
        SharedPreferencesUtil.setString(PREF_KEY_NAME_LAT, lat);
    }

    public static final String getLon() {
        return SharedPreferencesUtil.getString(PREF_KEY_NAME_LON, "0");
    }

    public static final void setLon(String lon) {
        SharedPreferencesUtil.setString(PREF_KEY_NAME_LON, lon);
    }

    public static String getZipFileVersion() {
        // Uses the one-argument getString, so a version that was never saved is returned as that
        // overload yields it.
        return SharedPreferencesUtil.getString(ZIP_FILE_VERSION);
    }

    public static void setZipFileVersion(String zipFileVersion) {
        SharedPreferencesUtil.setString(ZIP_FILE_VERSION, zipFileVersion);
    }

    public static boolean isFirstBoot() {
        // Reads FIRST_BOOT through getBooleanNonKeyTrue rather than getBoolean, so the answer
        // before setFirstBoot runs depends on that method.
        return SharedPreferencesUtil.getBooleanNonKeyTrue(FIRST_BOOT);
    }

    public static void setFirstBoot(boolean isFirstBoot) {
        SharedPreferencesUtil.setBoolean(FIRST_BOOT, isFirstBoot);
    }

    public static String getInstallId() {
        // Passes an explicit null default, so callers get null before setInstallId has run and
        // must check for it.
        return SharedPreferencesUtil.getString(INSTALL_ID, null);
    }

    public static void setInstallId(String installId) {
        SharedPreferencesUtil.setString(INSTALL_ID, installId);
    }

    public static boolean getGCMCheckKey() {
        // The default here is true, but getGCMCheckKeyDefaultFalse uses false. With nothing stored
        // the two return different answers; once setGCMCheckKey has run they agree.
        return SharedPreferencesUtil.getBoolean(GCM_CHECK_KEY, true);
    }

    public static void setGCMCheckKey(boolean enable) {
        // Logs the new setting at error level before storing it.
        LogUtil.e("GCMを登録する:" + enable);
        SharedPreferencesUtil.setBoolean(GCM_CHECK_KEY, enable);
    }

    public static boolean getGCMCheckKeyDefaultFalse() {
        return SharedPreferencesUtil.getBoolean(GCM_CHECK_KEY, false);
    }

    public static String getSavedAppVersionName() {
        return SharedPreferencesUtil.getString(SAVE_APP_VERSION);
    }

    public static void setSavedAppVersionName(String versionName) {
        SharedPreferencesUtil.setString(SAVE_APP_VERSION, versionName);
    }

    public static void setVersionUpInitFlag(String key) {
        // Stores true under a caller-supplied key, in the same store as the constants here, so a
        // key equal to one of them overwrites that setting. This method cannot store false.
        SharedPreferencesUtil.setBoolean(key, true);
    }

    public static Boolean getVersionUpInitFlag(String key) {
        // Reads the caller's key through the one-argument getBoolean and returns the result as a
        // Boolean.
        return SharedPreferencesUtil.getBoolean(key);
    }

    public static void setImanaraID(String imanaraID) {
        SharedPreferencesUtil.setString(KEY_IMANARA_ID, imanaraID);
    }

    public static String getImanaraId() {
        // Uses the one-argument getString, so callers should allow for null when no id has been
        // saved.
        return SharedPreferencesUtil.getString(KEY_IMANARA_ID);
    }

    public static boolean getIsIntroductionAlreadyDisplayed() {
        return SharedPreferencesUtil.getBoolean(KEY_INTRODUCTION_ALREADY_DISPLAYED);
    }

    public static void setIsIntroductionAlreadyDisplayed(boolean isAlreadyDisplayed) {
        SharedPreferencesUtil.setBoolean(KEY_INTRODUCTION_ALREADY_DISPLAYED, isAlreadyDisplayed);
    }

    public static void setAgreeToTerms(boolean isAgree) {
        SharedPreferencesUtil.setBoolean(KEY_AGREE_TO_TERMS, isAgree);
    }

    public static boolean isAgreedToTerms() {
        return SharedPreferencesUtil.getBoolean(KEY_AGREE_TO_TERMS);
    }

    public static boolean isShowInductionAddFavoritesDialog() {
        // Shares its key with setShowFavoriteDialog despite the different name, and reads it
        // through getBooleanNonKeyTrue like isFirstBoot.
        return SharedPreferencesUtil.getBooleanNonKeyTrue(KEY_SHOW_INDUCTION_ADD_FAVORITES_DIALOG);
    }

    /**
     * @param show
     */
    public static void setShowFavoriteDialog(boolean show) {
        SharedPreferencesUtil.setBoolean(KEY_SHOW_INDUCTION_ADD_FAVORITES_DIALOG, show);
    }

    public static boolean getIsRegisterMemberAlreadyDisplayed() {
        return SharedPreferencesUtil.getBoolean(KEY_REGISTER_MEMBER_ALREADY_DISPLAYED);
    }

    public static void setIsRegisterMemberAlreadyDisplayed(boolean isAlreadyDisplayed) {
        SharedPreferencesUtil.setBoolean(KEY_REGISTER_MEMBER_ALREADY_DISPLAYED, isAlreadyDisplayed);
    }

    public static void setMemberAttributeValue(String key, String value) {
        // The key comes from the caller, so attribute names share the store with the keys declared
        // here. getMemberAttributeValue reads the same key with an empty-string fallback.
        SharedPreferencesUtil.setString(key, value);
    }

    public static String getMemberAttributeValue(String key) {
        return SharedPreferencesUtil.getString(key, "");
    }

    public static boolean isRegisterAttribute() {
        return SharedPreferencesUtil.getBoolean(KEY_REGISTER_ATTRIBUTE);
    }

    public static void setRegisterAttribute(boolean registered) {
        // Stores only whether attributes were registered; the attribute values themselves go
        // through setMemberAttributeValue.
        SharedPreferencesUtil.setBoolean(KEY_REGISTER_ATTRIBUTE, registered);
    }

    public static boolean isValidInstallId() {
        return SharedPreferencesUtil.getBoolean(KEY_VALID_INSTALL_ID);
    }

    public static void setValidInstallId(boolean isValid) {
        // Kept apart from INSTALL_ID, so storing an id does not mark it valid; each must be set on
        // its own.
        SharedPreferencesUtil.setBoolean(KEY_VALID_INSTALL_ID, isValid);
    }

    public static boolean isVersionUpFirst() {
        return SharedPreferencesUtil.getBoolean(KEY_VERSION_UP_FIRST);
    }

    public static void setVersionUpFirst(boolean versionUpFirst) {
        SharedPreferencesUtil.setBoolean(KEY_VERSION_UP_FIRST, versionUpFirst);
    }

    public static boolean isCommonCouponBatch() {
        return SharedPreferencesUtil.getBoolean(KEY_COMMON_COUPON_BATCH);
    }

    public static void setCommonCouponBatch(boolean isBatch) {
        // Uses a private key, read back only by isCommonCouponBatch.
        SharedPreferencesUtil.setBoolean(KEY_COMMON_COUPON_BATCH, isBatch);
    }

    /**
     * 最終プッシュお気に入りHistory更新日を取得します
     *
     * @param defaultValue 指定なし場合のデフォルト値
     * @return
     */
    public static final String getLastPushHistoryUpdateDate(String defaultValue) {
        // Uses its own key, so push-history dates advance separately from LAST_UPD and the
        // benefits date. defaultValue comes back when nothing is stored.
        return SharedPreferencesUtil.getString(PREF_LAST_PUSH_HISTORY_UPDATE, defaultValue);
    }

    /**
     * 最終プッシュお気に入りHistory更新日を設定します
     *
     * @param lastUpdate
     */
    public static final void setLastPushHistoryUpdateDate(String lastUpdate) {
        SharedPreferencesUtil.setString(PREF_LAST_PUSH_HISTORY_UPDATE, lastUpdate);
    }

    /**
     * 新しいプッシュお気に入りHistory
     */
    public static final boolean getNewlyPushHistoryFlag() {
        return SharedPreferencesUtil.getBoolean(PREF_NEWLY_PUSH_HISTORY_FLAG);
    }

    /**
     * 新しいプッシュお気に入りHistory
     *
     * @param state
     */
    public static final void setNewlyPushHistoryFlag(boolean state) {
        SharedPreferencesUtil.setBoolean(PREF_NEWLY_PUSH_HISTORY_FLAG, state);
    }

    public static boolean getCurrentStateOfShopSearchResultView() {
        // The explicit false fallback treats the result view as not current until it is set.
        return SharedPreferencesUtil.getBoolean(PREF_CURRENT_STATE_OF_SHOP_SEARCH_RESULT_VIEW, false);
    }

    public static void setCurrentStateOfShopSearchResultView(boolean isCurrentResultView) {
        SharedPreferencesUtil.setBoolean(PREF_CURRENT_STATE_OF_SHOP_SEARCH_RESULT_VIEW, isCurrentResultView);
    }

    public static boolean getCurrentStateOfShopSearchConditionView() {
        // Uses a key separate from the result-view flag, and nothing here clears one when the
        // other is set, so both can read true at once.
        return SharedPreferencesUtil.getBoolean(PREF_CURRENT_STATE_OF_SHOP_SEARCH_CONDITION_VIEW, false);
    }

    public static void setCurrentStateOfShopSearchConditionView(boolean isCurrentResultView) {
        SharedPreferencesUtil.setBoolean(PREF_CURRENT_STATE_OF_SHOP_SEARCH_CONDITION_VIEW, isCurrentResultView);
    }

    public static String getSelectedCalendarId() {
        // Falls back to null, so no calendar is selected until setSelectedCalendarId stores one.
        return SharedPreferencesUtil.getString(PREF_GARBAGE_CALENDAR_SELECTED_CALENDAR_ID,
                null);
    }

    public static void setSelectedCalendarId(String calendarId) {
        SharedPreferencesUtil.setString(PREF_GARBAGE_CALENDAR_SELECTED_CALENDAR_ID, calendarId);
    }

    public static int getLastPosBadgeNum() {
        // Badge counts fall back to 0 and are stored as given; this class neither clamps negatives
        // nor caps large counts.
        return SharedPreferencesUtil.getInt(PREF_LASTPOS_BADGE_NUM, 0);
    }

    public static void setLastPosBadgeNum(int count) {
        SharedPreferencesUtil.setInt(PREF_LASTPOS_BADGE_NUM, count);
    }

    public static int getNewsBadgeNum() {
        return SharedPreferencesUtil.getInt(PREF_NEWS_BADGE_NUM, 0);
    }

    public static void setNewsBadgeNum(int count) {
        SharedPreferencesUtil.setInt(PREF_NEWS_BADGE_NUM, count);
    }

    /**
     * The id and time of the latest sent CM view live under two keys with two setters. A reader
     * can see a new id with an old time if only one setter has run.
     */
    public static String getLatestCMViewSentCmid() {
        return SharedPreferencesUtil.getString(PREF_LATEST_CMVIEW_SENT_ID);
    }

    public static long getLatestCMViewSentMillis() {
        return SharedPreferencesUtil.getLong(PREF_LATEST_CMVIEW_SENT_MILLIS, 0L);
    }

    public static void setLatestCMViewSentCmid(String val) {
        SharedPreferencesUtil.setString(PREF_LATEST_CMVIEW_SENT_ID, val);
    }

    public static void setLatestCMViewSentMillis(long millis) {
        SharedPreferencesUtil.setLong(PREF_LATEST_CMVIEW_SENT_MILLIS, millis);
    }

    /**
     * Separate from KEY_AGREE_TO_TERMS, so agreeing to the original terms does not mark the new
     * terms as agreed, nor the reverse.
     */
    private static final String KEY_AGREE_TO_NEW_TERMS = "key_agree_to_new_terms";

    public static void setAgreeToNewTerms(boolean isAgree) {
        SharedPreferencesUtil.setBoolean(KEY_AGREE_TO_NEW_TERMS, isAgree);
    }

    public static boolean hasAgreedToNewTerms() {
        // Uses the one-argument getBoolean, with no explicit default.
        return SharedPreferencesUtil.getBoolean(KEY_AGREE_TO_NEW_TERMS);
    }

}
