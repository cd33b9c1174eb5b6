/*
 * Serves as a single access point for per-user state, which it spreads over several stores. The
 * chosen shop, coupon, check point, news and benefit items are each saved as one serialized object
 * through CoreUtil. Favorites, downloaded coupons and brand master rows live in DAO-backed
 * database tables. Flags, map position, zoom, range, IDs and member attributes go through
 * PreferencesManager. Only the current location is held in memory. Member attributes follow a
 * fixed order: they are validated and stored locally first, then sent to the server, and the
 * server reply triggers a benefit refetch and closes the calling activity.
 */
package com.lv.imanara.core.model.actor;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lv.imanara.core.base.device.db.dao.DLCouponDao;
import com.lv.imanara.core.base.device.db.dao.FavoriteDao;
import com.lv.imanara.core.base.device.db.dao.MemberAttributeBrandMasterDao;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ApiConnectManager;
import com.lv.imanara.core.base.manager.MemberAttributeManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.DialogUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.base.util.TimeUtil;
import com.lv.imanara.core.cipher.CreateMd5;
import com.lv.imanara.core.maapi.result.entity.BenefitData;
import com.lv.imanara.core.maapi.result.entity.Brand;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.module.data.InfoData;
import com.lv.imanara.core.module.data.LVLocation;
import com.lv.imanara.core.module.data.MemberAttributeData;
import com.lv.imanara.core.module.data.MemberAttributeToJsonData;
import com.lv.imanara.module.benefits.BenefitRepository;
import com.lv.imanara.module.benefits.BenefitRepositoryImpl;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class User {
    /**
     * Created eagerly; because the constructor is private, getInstance is the only way to reach
     * this object.
     */
    private static User instance = new User();

    private LVLocation currentLocation = new LVLocation();

    /**
     * Each get/set pair below uses one of these file names, and the getter casts what it loads to
     * the type its setter stored, so reusing a name for another type would throw a
     * ClassCastException on load.
     */
    public static final String BUFFER_NEWS_FILE_NAME = "selectMenuData.dat";
    public static final String BUFFER_DOWNLOADED_LIMITED_COUPON_FILE_NAME = "selectDownloadCoupon.dat";
    public static final String BUFFER_SHOP_FILE_NAME = "selectShopEntity.dat";
    public static final String BUFFER_NEAREST_SHOP_FILE_NAME = "nearestShopEntity.dat";
    public static final String BUFFER_CHECK_POINT_FILE_NAME = "selectCheckPoint.dat";

    public static final String BUFFER_BENEFIT_FILE_NAME = "selectBenefitData.dat";


    private User() {
    }

    public static User getInstance() {
        return instance;
    }

    public Shop getSelectedDownloadedCoupon(final Context context) {
        // Casts whatever CoreUtil loads from this file to Shop.
        return (Shop) CoreUtil.loadSerialData(context, BUFFER_DOWNLOADED_LIMITED_COUPON_FILE_NAME);
    }

    public void setSelectedDownloadedCoupon(final Context context, final Shop shopData) {
        CoreUtil.saveSerialData(context, shopData, BUFFER_DOWNLOADED_LIMITED_COUPON_FILE_NAME);
    }

    public Shop getSelectedCheckPoint(final Context context) {
        return (Shop) CoreUtil.loadSerialData(context, BUFFER_CHECK_POINT_FILE_NAME);
    }

    public void setSelectedCheckPoint(final Context context, final Shop shopData) {
        CoreUtil.saveSerialData(context, shopData, BUFFER_CHECK_POINT_FILE_NAME);
    }

    public InfoData getSelectedNewsData(final Context context) {
        return (InfoData) CoreUtil.loadSerialData(context, BUFFER_NEWS_FILE_NAME);
    }

    public void setSelectedNewsData(final Context context, final InfoData newsData) {
        CoreUtil.saveSerialData(context, newsData, BUFFER_NEWS_FILE_NAME);
    }

    public boolean isDLCoupon() {
        // Reads the flag that checkMycoupon writes, so it is only as current as the last check.
        return PreferencesManager.getDLCouponFlag();
    }

    public LVLocation getCurrentLocation() {
        // Kept in memory only, so it is not restored after the process restarts.
        return currentLocation;
    }

    public void setCurrentLocation(LVLocation mCurrentLocation) {
        this.currentLocation = mCurrentLocation;
    }

    /**
     * お気に入り登録数が1以上あるか
     *
     * @return 完了:ｔｒｕｅ、未登録：false
     */
    public boolean isRegisteringFavorites(final Context context) {
        // データベースから抽出しお気に入り数より各データ生成
        return getFavoriteDao(context).selectFavoriteALL().size() > 0;
    }

    /**
     * お気に入り登録店舗一覧を出力
     *
     * @return お気に入り登録店舗IDのリスト
     */
    public List<String> getFavoriteList(final Context context) {
        // データベースから抽出しお気に入り数より各データ生成
        return getFavoriteDao(context).selectFavoriteALL();
    }


    /**
     * DL済みクーポンの削除
     *
     * @return ショップデータ
     */
    public List<Shop> cleanCoupon(final Context context) {
        // Builds the list of coupons to keep while deleting stale ones from the database as a side
        // effect. A coupon whose end time is still ahead is kept at once. One that ended less than
        // six hours ago is also kept. One that ended longer ago is deleted and left out of the
        // result.
        List<Shop> downloadedList = new ArrayList<Shop>();
        for (Shop shopEntity : getDlShopList(context)) {
            final String dateText = shopEntity.getCouponTo();
            if (MADateTimeUtil.isFutureDateTime(MADateTimeUtil.convertFromJSTyyyyMMddHHmm(dateText))) {
                downloadedList.add(shopEntity);
                continue;
            }
            // 有効期限を過ぎてから6時間(ミリ秒)過ぎているかの確認
            if (TimeUtil.getRemainTimeMillis(dateText) < -21600000L) {
                // Reached only when the remaining time is below -21600000 ms, which is -6 hours (6
                // × 60 × 60 × 1000). For example, a coupon that ended 7 hours ago gives about
                // -25200000 and is deleted, while one that ended 2 hours ago gives -7200000 and
                // falls through to be kept.
                getDlCouponDao(context).deleteDLCoupon(shopEntity.getCouponId());
                continue;
            }
            // Ended, but still inside the six-hour grace period, so it is still returned.
            downloadedList.add(shopEntity);
        }
        return downloadedList;
    }

    /**
     * お気に入り登録処理
     *
     * @param shopId 店舗ＩＤ
     */
    public void addFavorite(final Context context, final String shopId) {
        // データベースへ件数を登録
        getFavoriteDao(context).inseartFavorite(shopId);
    }

    /**
     * お気に入り解除処理
     *
     * @param shopId 店舗ＩＤ
     */
    public void deleteFavorite(final Context context, final String shopId) {
        // データベースからショップを削除
        getFavoriteDao(context).deleteFavorite(shopId);
    }

    /**
     * お気に入りの送信
     *
     * @param windowID   windowId
     * @param myActivity 送信元Activity
     * @param handler    受け取るHandler
     */
    public void sendCurrentFavoriteShops(String windowID, Context myActivity, Handler handler, final String screenId) {
        // Reads the whole favorite list from the database and passes it with the window and screen
        // IDs to ApiConnectManager; the reply reaches the caller through handler.
        List<String> favoriteList = getFavoriteList(myActivity);
        ApiConnectManager.getInstance().sendFavoriteShops(windowID, favoriteList, handler, screenId);
    }

    /**
     * お気に入りにあるかを判定
     *
     * @param shopId 店舗ＩＤ
     * @return ｔｒｕｅ:お気に入り登録済:、false:お気に入り未登録
     */
    public boolean isFavoriteIn(final Context context, final String shopId) {
        // データベースから抽出しお気に入り数より各データ生成
        return getFavoriteDao(context).selectFavorite(shopId) != null;
    }

    /**
     * クーポンダウンロード処理
     *
     * @param shopEntity ショップデータ
     */
    public void addDlCoupon(final Context context, final Shop shopEntity, final String discount_word, final String cipher_code) throws IllegalStateException {
        LogUtil.i("クーポンを追加する");
        LogUtil.i("discount_word:" + discount_word);
        LogUtil.i("cipher_code:" + cipher_code);
        // Saves the shop together with its discount word and cipher code; both values are written
        // to the log just above.
        getDlCouponDao(context).inseartDLCoupon(shopEntity, discount_word, cipher_code);
    }

    /**
     * クーポンがダウンロード済みかを判定
     *
     * @param shopId 店舗ID
     * @return ｔｒｕｅ:ダウンロード済、false:ダウンロード未
     */
    public boolean isDlCoupon(final Context context, final String shopId) {
        // データベースからデータ抽出
        return getDlCoupon(context, shopId) != null;
    }

    /**
     * ダウンロードクーポン抽出
     *
     * @param shopId 店舗ID
     * @return 指定IDのショップエンティティ
     */
    public Shop getDlCoupon(final Context context, String shopId) {
        // isDlCoupon treats a null result from this lookup as not downloaded.
        return getDlCouponDao(context).selectDLCoupon(shopId);
    }

    /**
     * お気に入りデータを扱うFavoriteDaoを取得する。
     */
    public FavoriteDao getFavoriteDao(final Context context) {
        // Makes a new DAO on every call, so the favorite methods above do not share one instance.
        return new FavoriteDao(context);
    }

    public List<Shop> getDlShopList(final Context context) {
        // Returns every stored downloaded coupon, including expired ones; cleanCoupon and
        // checkMycoupon filter or delete them.
        return getDlCouponDao(context).selectDLCouponAll();
    }

    /**
     * ダウンロード済みクーポンデータを扱うDLCouponDaoを取得する。
     */
    public DLCouponDao getDlCouponDao(final Context context) {
        // Makes a new DAO on each call; cleanCoupon calls this once per deletion.
        return new DLCouponDao(context);
    }

    public void checkMycoupon(final Context context) {

        // Uses one DAO for both the select and the deletes below. The flag it stores tells
        // isDLCoupon whether any downloaded coupon is still usable.
        DLCouponDao dlCouponDao = new DLCouponDao(context);

        List<Shop> downloadedList = dlCouponDao.selectDLCouponAll();
        //DL済みクーポンがあるかの確認、DL済みクーポンがなければ終了
        if (downloadedList.size() <= 0) {
            // With no downloaded coupons the flag is cleared and nothing else is checked.
            PreferencesManager.setDLCouponFlag(false);
            return;
        }

        // Stays false unless the loop finds a coupon that ended less than six hours ago or has not
        // ended yet.
        boolean setFlag = false;

        for (Shop coupon : downloadedList) {

            // 有効期限を過ぎてから6時間以内ならDL済みクーポンフラグON
            boolean isOk = !checkLimitValueHour(coupon.getCouponTo());

            // The loop stops at the first usable coupon, so coupons later in the list are neither
            // checked nor deleted; only the expired coupons before it are removed.
            if (isOk) {
                setFlag = true;
                break;
            } else {
                // 有効期限を過ぎてから6時間過ぎている場合、クーポンを削除
                dlCouponDao.deleteDLCoupon(coupon.getCouponId());
            }
        }

        // クーポンフラグの設定
        PreferencesManager.setDLCouponFlag(setFlag);
    }

    public void saveCenterPositionOfShopSearchMap(final LVLocation buffer) {
        // Stores latitude and longitude as two separate preferences;
        // loadCenterPositionOfShopSearchMap builds a new LVLocation from them.
        PreferencesManager.setLat(buffer.getLat());
        PreferencesManager.setLon(buffer.getLon());
    }

    public LVLocation loadCenterPositionOfShopSearchMap() {
        return new LVLocation(PreferencesManager.getLat(), PreferencesManager.getLon());
    }


    public void saveRangeOfShopSearchMap(int range) {
        PreferencesManager.setRange(range);
    }
    public int loadRangeOfShopSearchMap() {
        // Returns whatever range saveRangeOfShopSearchMap last stored through PreferencesManager.
        return PreferencesManager.getRange();
    }

    public void saveZoomLevelOfShopSearchMap(int zoom) {
        // The zoom is saved from an int, but loadZoomLevelOfShopSearchMap reads it back as a
        // float.
        PreferencesManager.setZoomLevel(zoom);
    }

    public boolean getSavedCurrentStateOfShopSearchResultView() {
        return PreferencesManager.getCurrentStateOfShopSearchResultView();
    }

    public void setSavedCurrentStateOfShopSearchResultView(boolean isCurrentViewState) {
        PreferencesManager.setCurrentStateOfShopSearchResultView(isCurrentViewState);
    }

    public boolean getSavedCurrentStateOfShopSearchConditionView() {
        return PreferencesManager.getCurrentStateOfShopSearchConditionView();
    }

    public void setSavedCurrentStateOfShopSearchConditionView(boolean isCurrentViewState) {
        PreferencesManager.setCurrentStateOfShopSearchConditionView(isCurrentViewState);
    }

    public float loadZoomLevelOfShopSearchMap() {
        return PreferencesManager.getZoomLevel();
    }

    public int getFavoriteShopCouponNum() {
        // Reads the count stored by setFavoriteShopCouponNum; nothing here recalculates it from
        // the database.
        return PreferencesManager.getFavoriteCount();
    }

    public void setFavoriteShopCouponNum(int number) {
        PreferencesManager.setFavoriteCount(number);
    }

    /**
     * クーポンダウンロードしているお店のデータを取得する
     */
    public Shop getDlCouponShop(final Context context, final String shopId) {
        // Works the same as getDlCoupon and returns null when no coupon is stored for the id.
        return getDlCoupon(context, shopId);
    }

    /**
     * クーポンの有効期限を過ぎてから6時間過ぎているかを確認する
     *
     * @return true：有効期限から6時間以上経過 false：それ以外
     */
    private static boolean checkLimitValueHour(final String valueDate) {
        // 有効期限を過ぎてから6時間(ミリ秒)過ぎていたら削除するように
        long diff = TimeUtil.getRemainTimeMillis(valueDate);
        // True only when the end time passed more than six hours ago. A remaining time of exactly
        // -21600000 ms, or any later value, returns false, so that coupon is kept.
        return diff < -21600000L;

    }

    public Shop getSelectedShopEntity(final Context context) {
        // Casts the object loaded from the shop file to Shop; setSelectedShopEntity writes the
        // same file.
        return (Shop) CoreUtil.loadSerialData(context, BUFFER_SHOP_FILE_NAME);
    }

    public void setSelectedShopEntity(final Context context, final Shop shopEntity) {
        CoreUtil.saveSerialData(context, shopEntity, BUFFER_SHOP_FILE_NAME);
    }

    public Shop getNearestShopEntity(final Context context) {
        return (Shop) CoreUtil.loadSerialData(context, BUFFER_NEAREST_SHOP_FILE_NAME);
    }

    public void setNearestShopEntity(final Context context, final Shop shopEntity) {
        CoreUtil.saveSerialData(context, shopEntity, BUFFER_NEAREST_SHOP_FILE_NAME);
    }

    /**
     * イマナラIDをリフレッシュし、取得しなおす。
     */
    public void refreshImanaraID(){
        // When no install id is stored, or it is empty, the stored Imanara ID is left as it is.
        // Otherwise the new ID is the CreateMd5 digest of the install id with the current JST time
        // in milliseconds appended, so the result depends on the moment of the call.
        String installId = PreferencesManager.getInstallId();
        if ((installId != null)
                && (installId.length() != 0)) {
            // イマナラIDを作り直す。
            PreferencesManager.setImanaraID(CreateMd5.createDigest(installId + MADateTimeUtil.nowJSTDateTime().getMillis()));
        }
    }

    public String getImanaraId() {
        // Creates an ID the first time the stored one is empty. If there is no install id either,
        // the refresh does nothing and the empty value is returned.
        if(PreferencesManager.getImanaraId().length() == 0){
            getInstance().refreshImanaraID();
        }
        return PreferencesManager.getImanaraId();
    }

    public String getCID() {
        // Built only from the install id, so unlike the Imanara ID it does not change between
        // calls.
        return CreateMd5.createDigest(PreferencesManager.getInstallId());
    }

    /**
     * 会員属性情報の登録
     *
     * @param myActivity 送信元Activity
     * @param values     入力値
     */
    public void updateMemberAttribute(final MAActivity myActivity, HashMap<String, String> values) {
        LogUtil.e("reg:updateMemberAttribute");
        // Attributes are stored locally first. Only if every key passes validation is the
        // registered flag set and the server update sent.
        if ((values != null) && (updateLocalMemberAttribute(values) == true)) {
            PreferencesManager.setRegisterAttribute(true);
            LogUtil.e("上書き処理");
            // サーバーに会員属性を送信
            updateServerMemberAttribute(myActivity, new Handler(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message arg0) {

                    // Runs once the server reply reaches the handler. It starts a benefit refetch
                    // whose listener ignores the outcome, clears the last benefit update date, and
                    // closes the activity.
                    BenefitRepositoryImpl.getInstance(myActivity).fetchAll(new BenefitRepository.OnAllFetchFinishListener() {
                        @Override
                        public void onAllFetchFinished(boolean successFlag) {

                        }
                    }, myActivity);
                    // 最終更新をnullにする。
                    PreferencesManager.setLastAppBenefitsUpdateDate(null);

                    myActivity.finish();
                    return false;
                }
            }));
        } else {
            // Reached when values is null or updateLocalMemberAttribute returned false; nothing is
            // saved or sent in this case.
            LogUtil.e("reg:updateMemberAttribute");
            // 失敗時
            DialogUtil.showAlertDialog(myActivity, "登録に失敗しました");
        }
    }

    /**
     * 会員属性を取得する
     *
     * @param key 属性名のキー
     * @return 会員属性（Key/Label/Value）
     */
    private MemberAttributeData getMemberAttribute(final Context context, final String key) {
        // Combines the label property, the current stored value and the master data for the key
        // into one object.
        return new MemberAttributeData(MemberAttributeManager.getProperty(key), MemberAttributeManager.getValue(key), MemberAttributeManager.getMasterData(context, key));
    }

    /**
     * 会員属性をプリファレンスに登録する。サーバー通信なし。
     *
     * @param map 入力値
     * @return 登録成功:true、失敗:false
     */
    private boolean updateLocalMemberAttribute(final HashMap<String, String> map) {
        LogUtil.e("reg:---------------------");
        // Values are gathered here and written only after every key has passed, so a failure part
        // way through leaves the stored attributes unchanged.
        HashMap<String, String> buffer = new HashMap<>();

        try {

            // 会員属性
            List<String> attributeKeyList = MemberAttributeManager.getKeyList();
            // Single-select and multi-select keys go through the same checks.
            attributeKeyList.addAll(MemberAttributeManager.getMultiSelectKeyList());

            for (String key : attributeKeyList) {
                String bufferString = map.get(key);
                // A key missing from the input counts as an empty string, so a required key that
                // is absent fails the check below.
                if (bufferString == null) {
                    bufferString = "";
                }
                LogUtil.e("reg:bufferString:" + bufferString);

                // 値チェック
                if (MemberAttributeManager.isNecessaryFromAttribute(key) && (TextUtils.isEmpty(bufferString) == true)) {
                    // This exception, or a decoding failure, ends in the catch block, which makes
                    // the method return false.
                    throw new Exception("必須なのに、値が無い！:" + key + ":" + bufferString);
                }

                // URLデコードする
                bufferString = URLDecoder.decode(bufferString, "UTF-8");

                // 上書きチェック
                if (MemberAttributeManager.isUpdateFromAttribute(key) == false) {
                    // For a key that may not be updated, a non-empty stored value must equal the
                    // new decoded value, while an empty stored value may be filled. For example,
                    // stored "A" with new "A" passes, but stored "A" with new "B" fails.
                    String value = MemberAttributeManager.getValue(key);
                    if ((TextUtils.isEmpty(value) == false) && (value.equals(bufferString) == false)) {
                        throw new Exception("既存値があるのに、上書き:" + key + ":" + bufferString + ":old:" + value);
                    }
                }
                buffer.put(key, bufferString);
            }
        } catch (Exception e) {
            LogUtil.e("登録失敗:" + e.toString());
            e.printStackTrace();
            return false;
        }

        Set<String> keySet = buffer.keySet();
        for (String key : keySet) {
            LogUtil.e("登録する:" + key + ":" + buffer.get(key));
            // Keys outside the attribute key lists are never copied, because buffer only holds
            // keys that were checked.
            MemberAttributeManager.setValue(key, buffer.get(key));
        }
        return true;
    }

    /**
     * サーバに会員属性を登録する。会員属性をプリファレンスに保存した後に呼ぶこと。
     *
     * @param myActivity 送信元Activity
     * @param handler    受け取るHandler
     */
    public void updateServerMemberAttribute(final MAActivity myActivity,
                                            Handler handler) {
        // Sends the values stored in preferences in a fixed positional order. Two slots are filled
        // with empty strings, and the multi-select values come last. Reordering any of these
        // arguments would send values under the wrong fields.
        ApiConnectManager.getInstance().registMemberAttribute(myActivity,
                myActivity.getWindowId(),
                handler,
                MemberAttributeManager.getValue("attribute_name"),
                MemberAttributeManager.getValue("attribute_gender"),
                MemberAttributeManager.getValue("attribute_birth_year"),
                MemberAttributeManager.getValue("attribute_birth_month"),
                MemberAttributeManager.getValue("attribute_birth_day"),
                MemberAttributeManager.getValue("attribute_blood_type"),
                MemberAttributeManager.getValue("attribute_job"),
                MemberAttributeManager.getValue("attribute_zip_code"),
                MemberAttributeManager.getValue("attribute_prefecture"),
                MemberAttributeManager.getValue("attribute_manage_code"),
                "",
                MemberAttributeManager.getValue("attribute_brand"),
                "",
                MemberAttributeManager.getValue("attribute_opt1"),
                MemberAttributeManager.getValue("attribute_opt2"),
                MemberAttributeManager.getValue("attribute_opt3"),
                MemberAttributeManager.getValue("attribute_opt4"),
                MemberAttributeManager.getValue("attribute_opt5"),
                MemberAttributeManager.getValue("attribute_opt6"),
                MemberAttributeManager.getValue("attribute_opt7"),
                MemberAttributeManager.getValue("attribute_opt8"),
                MemberAttributeManager.getValue("attribute_opt9"),
                MemberAttributeManager.getValue("attribute_opt10"),
                MemberAttributeManager.getMultiSelectValue());
    }

    /**
     * 会員属性情報をWebブラウザーに受け渡しするため、JSON化用のデータにまとめる。
     *
     * @return 会員属性（JSON化用データ）
     */
    public MemberAttributeToJsonData getMemberAttributeJsonString(final Context context) {
        MemberAttributeToJsonData data = new MemberAttributeToJsonData();

        // register shows whether attributes were saved. Each single-select key becomes a
        // MemberAttributeData entry, and the multi-select values are copied in as a map.
        data.register = PreferencesManager.isRegisterAttribute();
        for (String key : MemberAttributeManager.getKeyList()) {
            MemberAttributeData item = getMemberAttribute(context, key);
            data.member_attribute_data.put(key, item);
        }
        data.member_attribute_multi_data.putAll(MemberAttributeManager.getMultiSelectMap());

        return data;
    }

    /* 会員属性情報設定完了しているかを返す
	 *
	 * @return 登録完了->true、未登録->false
	 **/
    public boolean isMemberAttributeRegister() {
        return PreferencesManager.isRegisterAttribute();
    }


    public void setBrandMaster(Context context, List<Brand> brands) {

        // A null or empty brand list leaves the master table untouched.
        if ((brands == null) || (brands.size() == 0)) {
            return;
        }

        // DBにマスター情報をInsertする。
        MemberAttributeBrandMasterDao dao = new MemberAttributeBrandMasterDao(context);
        dao.inseartMemberAttributeMaster(brands);
    }


    public BenefitData getSelectedBenefitData(final Context context) {
        // Casts the object loaded from the benefit file to BenefitData; setSelectedBenefitData
        // writes the same file.
        return (BenefitData) CoreUtil.loadSerialData(context, BUFFER_BENEFIT_FILE_NAME);
    }

    public void setSelectedBenefitData(final Context context, final BenefitData benefitData) {
        CoreUtil.saveSerialData(context, benefitData, BUFFER_BENEFIT_FILE_NAME);
    }
}
