/*
 * Turns named commands from a hosting web page's script bridge, and "command:argument" strings
 * from push or URL-scheme payloads, into native actions on one MAActivity: opening screens,
 * showing dialogs, opening an in-app or external browser, calling, mailing, sharing, launching
 * other apps, check-in and account withdrawal. Most public methods take a string-to-string
 * parameter map; many hand it to initTransIntent, which copies every entry into Intent extras and
 * starts the target activity without animation. gcmCommandTranslate parses a payload and, gated by
 * the direct-launch setting and terms agreement, calls the same public methods with freshly built
 * maps. Longer-lived state sits in singletons such as User, ModuleSettingManager and
 * PreferencesManager, and several flows end in asynchronous callbacks.
 */
package com.lv.imanara.core.base.logic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ShareCompat;

import com.google.android.material.snackbar.Snackbar;
import com.lv.imanara.core.base.device.db.dao.MemberAttributeBrandMasterDao;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.MemberAttributeManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.DialogUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.entity.BenefitData;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.InfoData;
import com.lv.imanara.core.module.data.InternalWebBrowserSetting;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.lv.imanara.core.module.data.TabBarItemData;
import com.lv.imanara.custom.amplitude.AmplitudeUtil;
import com.lv.imanara.module.basic.IntroductionActivity;
import com.lv.imanara.module.basic.LicensesActivity;
import com.lv.imanara.module.basic.Multipurpose1Activity;
import com.lv.imanara.module.basic.Multipurpose2Activity;
import com.lv.imanara.module.basic.Multipurpose3Activity;
import com.lv.imanara.module.basic.Multipurpose4Activity;
import com.lv.imanara.module.basic.Multipurpose5Activity;
import com.lv.imanara.module.basic.NativeIntroductionUtil;
import com.lv.imanara.module.basic.SettingActivity;
import com.lv.imanara.module.basic.TopActivity;
import com.lv.imanara.module.benefits.BenefitRepositoryImpl;
import com.lv.imanara.module.benefits.BenefitsDetailActivity;
import com.lv.imanara.module.benefits.BenefitsListActivity;
import com.lv.imanara.module.benefits.PickUpBenefitsListActivity;
import com.lv.imanara.module.codereader.CodeReader;
import com.lv.imanara.module.coupon.common.CommonCouponActivity;
import com.lv.imanara.module.coupon.shop.CouponMainActivity;
import com.lv.imanara.module.coupon.shop.FavoriteShopListActivity;
import com.lv.imanara.module.coupon.shop.MyCouponActivity;
import com.lv.imanara.module.coupon.shop.ShopDetailHtmlActivity;
import com.lv.imanara.module.coupon.shop.ShopListActivity;
import com.lv.imanara.module.coupon.shop.ShopMapActivity;
import com.lv.imanara.module.eventlist.CalendarActivity;
import com.lv.imanara.module.eventlist.EventListActivity;
import com.lv.imanara.module.gallery.GalleryListActivity;
import com.lv.imanara.module.member.MemberAttributeEditorActivity;
import com.lv.imanara.module.member.MembershipCardActivity;
import com.lv.imanara.module.news.NewsActivity;
import com.lv.imanara.module.news.NewsDetailActivity;
import com.lv.imanara.module.point.PointCardActivity;
import com.lv.imanara.module.pushbox.PushBoxActivity;
import com.lv.imanara.module.reciptocr.ReceiptOCRReader;
import com.lv.imanara.module.stamp.ExplicitCheckInExecutor;
import com.lv.imanara.module.stamp.StampCardActivity;
import com.lv.imanara.module.stamp.StampRallyActivity;
import com.dortalor.R;
import com.talvilio.saintmarccafe.activities.STMarcCafeCardActivity;
import com.talvilio.saintmarccafe.activities.STMarcCafeWithdrawalActivity;
import com.talvilio.saintmarccafe.api.MABaasApiCancelSaintmarcUserResult;
import com.talvilio.saintmarccafe.util.STMarcCafeDlgUtil;
import com.talvilio.saintmarccafe.util.STMarcCafeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import rx.Observer;

/**
 * JSの関数から呼び出される処理をまとめたクラス
 */
public class Logic {

    /**
     * Keys looked up in the parameter map passed to the public methods. The string value, not the
     * constant name, is the key callers write, so changing a value breaks any caller that builds
     * the map with the old text.
     */
    public static final String PARAM_KEY_OUTSIDE_URL = "PARAM_KEY_OUTSIDE_URL"; //外部を開くURL
    public static final String PARAM_KEY_REDIRECT_PARAM = "PARAM_KEY_REDIRECT_PARAM"; // JSに渡すパラメータ
    /**
     * Only the exact value "int" selects the in-app browser in transWebContents; any other value,
     * including a missing key, gives an external browser.
     */
    public static final String PARAM_KEY_BROWSE_TYPE = "PARAM_KEY_BROWSE_TYPE"; //trans_web_contentsのtypeキー
    /**
     * These private keys are read only inside this class, by callTelephone, sendMail,
     * showVersionUpDialog, the favorite and shop methods, and showNoticeDialog.
     */
    private static final String PARAM_KEY_TEL = "PARAM_KEY_TEL"; //電話対応
    private static final String PARAM_KEY_MAIL_ADDRESS = "PARAM_KEY_MAIL_ADDRESS"; //メール対応
    private static final String PARAM_KEY_MAIL_TITLE = "PARAM_KEY_MAIL_TITLE"; //メール対応
    private static final String PARAM_KEY_MAIL_TEXT = "PARAM_KEY_MAIL_TEXT"; //メール対応
    /**
     * isFromTabPush treats only the exact string "true" under this key as a tab push, which hides
     * the Back button in the web screens opened here.
     */
    public static final String PARAM_TAB_PUSH_FLAG = "PARAM_TAB_PUSH_FLAG";
    private static final String PARAM_KEY_VERSIONUP_TYPE = "PARAM_KEY_VERSIONUP_TYPE";
    public static final String PARAM_KEY_OUTSIDE_TITLE = "PARAM_KEY_OUTSIDE_TITLE"; // WebActivityでのタイトル表示

    private static final String PARAM_KEY_SHOP_ID = "PARAM_KEY_SHOP_ID";

    private static final String PARAM_KEY_NOTICE_TITLE = "PARAM_KEY_NOTICE_TITLE";
    private static final String PARAM_KEY_NOTICE_MESSAGE = "PARAM_KEY_NOTICE_MESSAGE";
    /**
     * imanara-parametor key
     */
    //遷移先
    public static final String COMMAND_TRANS_CALENDAR = "calendar";
    /**
     * Command names for push and URL-scheme payloads. gcmCommandTranslate compares string literals
     * with the same values and refers only to COMMAND_TRANS_SCRATCH, so editing one of the others
     * here does not change what that method accepts.
     */
    public static final String COMMAND_TRANS_EVENTLIST = "eventlist";
    public static final String COMMAND_TRANS_BENEFIT_STORE = "benefit_store";
    public static final String COMMAND_TRANS_BENEFIT_APP = "benefit_app";
    public static final String COMMAND_TRANS_BENEFIT_INDIVIDUAL = "benefit_individual";
    public static final String COMMAND_TRANS_PUSHBOX = "pushbox";
    public static final String COMMAND_TRANS_SHOP_SEARCH = "shop_search";
    public static final String COMMAND_TRANS_NEWS = "news";
    public static final String COMMAND_TRANS_SHOP_LIST = "shop_list";
    public static final String COMMAND_TRANS_SHOP_FAVORITE = "shop_favorite";
    public static final String COMMAND_TRANS_MEMBER_ATTRIBUTE = "memberattribute";
    public static final String COMMAND_TRANS_GALERRY = "gallery";
    public static final String COMMAND_TRANS_WEB = "web";
    public static final String COMMAND_TRANS_MEMBERSHIP_CARD = "membershipcard";
    public static final String COMMAND_TRANS_STAMP_CARD = "stamp";
    public static final String COMMAND_TRANS_STAMP_RALLY = "stamp_rally";
    public static final String COMMAND_TRANS_CHECKIN = "check_in";
    public static final String COMMAND_TRANS_POINTCARD = "pointcard";
    public static final String COMMAND_COMMON_COUPON = "common_coupon";
    public static final String COMMAND_INDIVIDUAL_COUPON = "individual_coupon";
    public static final String COMMAND_TRANS_RECIPT_OCR = "receipt_ocr";
    public static final String COMMAND_TRANS_MULTIPURPOSE_1 = "multipurpose1";
    public static final String COMMAND_TRANS_MULTIPURPOSE_2 = "multipurpose2";
    public static final String COMMAND_TRANS_MULTIPURPOSE_3 = "multipurpose3";
    public static final String COMMAND_TRANS_MULTIPURPOSE_4 = "multipurpose4";
    public static final String COMMAND_TRANS_MULTIPURPOSE_5 = "multipurpose5";
    public static final String COMMAND_TRANS_SCRATCH = "scratch";
    public static final String COMMAND_TRANS_SHOP_DETAIL = "shop_detail";
    public static final String COMMAND_COMMON_CHECK_IN_ACTIVE_COUPON = "common_active_coupon";
    public static final String COMMAND_INDIVIDUAL_CHECK_IN_ACTIVE_COUPON = "individual_active_coupon";
    //URL SCHEME
    private static final String ANDROID_PACKAGE_NAME = "ANDROID_PACKAGE_NAME";
    private static final String ANDROID_CLASS_NAME = "ANDROID_CLASS_NAME";
    private static final String ANDROID_DL_SITE = "ANDROID_DL_SITE";
    private static final String ANDROID_URL_SCHEME = "ANDROID_URL_SCHEME";
    private static final String ANDROID_APPLICATION_ID= "ANDROID_APPLICATION_ID";
    private static final String RUN_CONFIRMATION_MESSAGE = "RUN_CONFIRMATION_MESSAGE";
    private static final String INSTALL_CONFIRMATION_MESSAGE = "INSTALL_CONFIRMATION_MESSAGE";

    //その他の動作
    public static final String PARAM_KEY_MENU_ID = "PARAM_KEY_MENU_ID";
    public static final String PARAM_KEY_MENU_TITLE = "PARAM_KEY_MENU_TITLE";
    public static final String PARAM_KEY_SHOW_MAP_TARGET = "PARAM_KEY_SHOW_MAP_TARGET";
    public static final String PARAM_KEY_STAMPCARD_ID = "PARAM_KEY_STAMPCARD_ID";
    public static final String PARAM_KEY_STAMPRALLY_ID = "PARAM_KEY_STAMPRALLY_ID";
    public static final String PARAM_KEY_APPEND_CID = "appendCID";
    public static final String PARAM_KEY_APPEND_IMANARA_ID = "appendImanaraID";

    public static final String PARAM_SHOW_RETURN_BUTTON = "PARAM_SHOW_RETURN_BUTTON";

    /**
     * Compared with equals, so case matters: "True" does not count as true in isFromTabPush.
     */
    public static final String VALUE_STRING_TRUE = "true";
    //その他アプリ起動
    private static final String PARAM_OTHER_APP_PACKAGE_NAME= "PARAM_OTHER_APP_PACKAGE_NAME";
    private static final String PARAM_OTHER_APP_CLASS_NAME= "PARAM_OTHER_APP_CLASS_NAME";
    private static final String PARAM_OTHER_APP_URL = "PARAM_OTHER_APP_URL";

    /**
     * The activity hosting the script. Every transition, dialog, permission request and preference
     * lookup here uses it as the context, and closeScreen, transTopAndClearStack and a successful
     * withdrawal finish it.
     */
    private MAActivity mMAActivity;

    /**
     * A Logic is bound to one activity for its whole life; the field is never reassigned.
     */
    public Logic(MAActivity maActivity) {
        mMAActivity = maActivity;
    }

    /**
     * Starts clazz from the hosting activity. With singleTask true, FLAG_ACTIVITY_CLEAR_TOP means
     * an existing instance of the target in the task is brought forward and the activities above
     * it are closed. With false, FLAG_ACTIVITY_NEW_TASK is used instead. setFlags replaces any
     * earlier flags, so the two are never combined here. A null map starts the screen with no
     * extras.
     */
    private void initTransIntent(HashMap<String, String> data, Class clazz, boolean singleTask) {
        Intent nextIntent = new Intent(mMAActivity, clazz);
        if (singleTask) {
            nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (data != null) {
            // Every entry becomes a String extra under the same key, so target screens must read
            // their parameters as strings; a null value is stored as a null extra.
            for (Map.Entry<String, String> entry : data.entrySet()) {
                nextIntent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        mMAActivity.startActivity(nextIntent);
        // Called right after startActivity so that this transition runs with no enter or exit
        // animation.
        mMAActivity.overridePendingTransition(0, 0);
    }

    /**
     * JSで実行した時に呼ばれる、スタックを空にするタイプのトップ画面へ遷移する
     * @param data
     */
    public void transTopAndClearStack(HashMap<String, String> data) {
        // The data map is not read. The first tab bar item is taken; an empty tab list makes
        // get(0) throw IndexOutOfBoundsException.
        TabBarItemData bottomData = ModuleSettingManager.getInstance()
                .getTabBarItemDataList().get(0);
        // Acts as if the user tapped that first tab, then the current activity is finished so it
        // does not stay behind the new screen.
        TabBarController.onTappedBottomNavigationItem(bottomData, mMAActivity);

        // スタックを全て空にする
        mMAActivity.finish();
    }

    /**
     * トップ画面へ遷移する
     */
    public void transTop(HashMap<String, String> data) {
        // CLEAR_TOP start: returning to the top screen closes whatever is stacked above an
        // existing top screen.
        initTransIntent(data, TopActivity.class, true);
    }

    public void transMap(HashMap<String, String> data) {
        // Shop search opens the coupon main screen rather than a dedicated map screen.
        initTransIntent(data, CouponMainActivity.class, true);
    }

    public void transShopDetail(final HashMap<String, String> data){
        // Needs a non-null map. A missing or empty shop id returns without any feedback, which is
        // also what happens when a "shop_detail" payload arrives without an argument.
        String shopId = data.get(PARAM_KEY_SHOP_ID);
        if (TextUtils.isEmpty(shopId)) {
            return;
        }
        // The shop is loaded asynchronously; the listener is attached before fetch() is called,
        // and only a fetched shop leads anywhere.
        ShopFetcher fetcher = new ShopFetcher(mMAActivity, shopId);
        fetcher.setShopFetchListener(new ShopFetcher.ShopFetchListener() {
            @Override
            public void onFetched(Shop shop) {
                // Stores the fetched shop as the selected shop first, then starts the detail
                // screen with FLAG_ACTIVITY_NEW_TASK, using the caller's original map as extras.
                User.getInstance().setSelectedShopEntity(mMAActivity, shop);
                initTransIntent(data, ShopDetailHtmlActivity.class, false);
            }
        });
        fetcher.fetch();
    }

    public void transNearestShopInfo(HashMap<String, String> data){
        // Uses the nearest shop known to the User singleton; when none is known, nothing happens
        // and no screen opens.
        Shop shop = User.getInstance().getNearestShopEntity(mMAActivity);
        if (shop != null) {
            User.getInstance().setSelectedShopEntity(mMAActivity, shop);
            initTransIntent(data, ShopDetailHtmlActivity.class, false);
        }
    }

    public void transMyCoupon(HashMap<String, String> data) {
        initTransIntent(data, MyCouponActivity.class, true);
    }

    public void transSetting(HashMap<String, String> data) {
        initTransIntent(data, SettingActivity.class, true);
    }

    // お気に入り店舗一覧へ遷移
    public void transFavorite(HashMap<String, String> data) {
        initTransIntent(data, FavoriteShopListActivity.class, true);
    }

    public void transShopList(HashMap<String, String> data) {
        initTransIntent(data, ShopListActivity.class, true);
    }

    public void transShopListWithSelectedBenefit(HashMap<String, String> data) {
        // Adds the selected benefit's id and type to the caller's map in place, so the caller sees
        // these extra keys afterwards; the map must be non-null when a benefit is selected.
        // Without a selected benefit the shop list opens unfiltered.
        BenefitData benefitData = User.getInstance().getSelectedBenefitData(mMAActivity);
        if (benefitData != null) {
        data.put("EXTRA_KEY_BENEFIT_ID", benefitData.benefitId);
        data.put("EXTRA_KEY_BENEFIT_TYPE", benefitData.benefitType);
        }
        initTransIntent(data, ShopListActivity.class, true);
    }

    public void transCommonCouponList(HashMap<String, String> data){
        initTransIntent(data, CommonCouponActivity.class, true);
    }

    // メニュー画面（ギャラリー）へ遷移
    public void transMenu(HashMap<String, String> data) {
        initTransIntent(data, GalleryListActivity.class, true);
    }

    // お知らせ一覧画面へ遷移する
    public void transNews(HashMap<String, String> data) {
        initTransIntent(data, NewsActivity.class, true);
    }

    // お知らせ詳細画面へ遷移する
    public void transNewsDetail(HashMap<String, String> data) {
        initTransIntent(data, NewsDetailActivity.class, false);
    }

    // 多目的ボタン１
    public void transMultipurpose1(HashMap<String, String> data) {
        initTransIntent(data, Multipurpose1Activity.class, true);
    }

    public void transMultipurpose2(HashMap<String, String> data) {
        initTransIntent(data, Multipurpose2Activity.class, true);
    }

    public void transMultipurpose3(HashMap<String, String> data) {
        initTransIntent(data, Multipurpose3Activity.class, true);
    }

    public void transMultipurpose4(HashMap<String, String> data) {
        initTransIntent(data, Multipurpose4Activity.class, true);
    }

    // 多目的ボタン５
    public void transMultipurpose5(HashMap<String, String> data) {
        initTransIntent(data, Multipurpose5Activity.class, true);
    }

    /**
     * バーコードリーダーを表示する
     * @param data
     */
    public void transBarcodeReader(HashMap<String, String> data) {

        // The data map is not read. The reader opens only after camera permission is granted; a
        // denial does nothing.
        mMAActivity.requestCameraPermissionWithCheck(new PermissionsCallback() {
            @Override
            public void onPermitted() {
                CodeReader.readBarcode(mMAActivity);
            }

            @Override
            public void onDenied() {

            }
        });
    }

    /**
     * QRコードリーダーを表示する
     * @param data
     */
    public void transQRCodeReader(HashMap<String, String> data) {

        // Same permission flow as the barcode reader, but opens the QR reader; a denial does
        // nothing.
        mMAActivity.requestCameraPermissionWithCheck(new PermissionsCallback() {
            @Override
            public void onPermitted() {
                CodeReader.readQRCode(mMAActivity);
            }

            @Override
            public void onDenied() {

            }
        });
    }

    /**
     * The introduction type decides the path: "native" starts the native introduction,
     * "commonResource" opens IntroductionActivity without CLEAR_TOP, and any other value,
     * including the "none" returned when there is no opening setting, does nothing.
     */
    public void transIntroduction(HashMap<String, String> data) {
        if ("native".equals(getIntroductionType())) {
            NativeIntroductionUtil.startNativeIntroduction(mMAActivity);
        } else if ("commonResource".equals(getIntroductionType())) {
            initTransIntent(data, IntroductionActivity.class, false);
        }
    }

    /**
     * Reads the "showIntroduction" value from the opening module setting; only the two values
     * tested in transIntroduction have an effect.
     */
    private String getIntroductionType() {
        ModuleSettingManager settingManager = ModuleSettingManager.getInstance();
        ModuleSettingData data = settingManager.getOpening();
        if (data == null) {
            // スプラッシュキーを取得出来なかった場合は起動しない
            return "none";
        }
        return data.getString("showIntroduction");
    }

    public void brightnessIncrease(HashMap<String, String> data) {
        // The data map is not read; the screen brightness change is handled by CoreUtil on the
        // hosting activity.
        CoreUtil.brightnessIncrease(mMAActivity);
    }

    /**
     * / @brief : アクティビティを閉じて前の画面に戻る
     */

    public void closeScreen(HashMap<String, String> data) {

        // RESULT_OK is set before finish so that a screen that started this one for a result
        // receives OK. Any exception is logged and not rethrown, so a failing close leaves the
        // screen open.
        if (null != mMAActivity) {

            try {
                mMAActivity.setResult(Activity.RESULT_OK);
                mMAActivity.finish();

            } catch (Exception e) {
                LogUtil.e(e.toString());
            }

        }


    }

    /**
     * Opens the selected news item's link URL in the external browser with no redirect parameter
     * and no browser setting; with no selected news nothing happens.
     */
    public void transWebContentsOfSelectedNewsData(HashMap<String, String> data) {
        InfoData newsData = User.getInstance().getSelectedNewsData(mMAActivity);
        if (newsData == null) {
            return;
        }
        CoreUtil.startWebBrowser(mMAActivity, newsData.getLink_url(), null, false, null);
    }

    /**
     * PARAM_TAB_PUSH_FLAGの値が"true"かcheck
     * "true"がBackボタン非表示
     * それ以外がBackボタン表示
     *
     * @param data intentのbundleから取り出したformParams
     * @return param設定に対応した真偽値を返す
     */
    private boolean isFromTabPush(HashMap<String, String> data) {
        // JS-native間の値の受け渡しが多発するのでHashMapに統一
        String tabPushFlg = data.get(Logic.PARAM_TAB_PUSH_FLAG);

        // Null-safe: a missing key or any value other than exactly "true" returns false.
        return tabPushFlg != null && tabPushFlg.equals(VALUE_STRING_TRUE);
    }

    /**
     * Back button is shown unless the page was opened from a tab push, so a missing flag means the
     * button is visible.
     */
    private boolean isVisibleBackButton(HashMap<String, String> data) {
        // isTrue == trueの場合はBackボタン非表示
        return !isFromTabPush(data);
    }

    /**
     * 電話を掛ける
     *
     * @param data
     */
    public void callTelephone(HashMap<String, String> data) {
        // A null map returns; a missing PARAM_KEY_TEL passes null on to CoreUtil.callTelephone.
        if (data == null) {
            return;
        }
        CoreUtil.callTelephone(mMAActivity, data.get(Logic.PARAM_KEY_TEL));
    }

    /**
     * 選択中のShopの電話番号へ電話を掛ける
     *
     * @param data
     */
    public void callTelephonetoSelectedShop(HashMap<String, String> data) {
        // Dials the selected shop's number; with no selected shop nothing happens.
        Shop shop = User.getInstance().getSelectedShopEntity(mMAActivity);
        if (shop == null) {
            return;
        }
        CoreUtil.callTelephone(mMAActivity, shop.getTel());
    }

    // MyCouponからの電話
    public void callTelephoneToSelectedMyCoupon(HashMap<String, String> data) {
        // The selected downloaded coupon is held as a Shop, so its telephone number is used the
        // same way as for a selected shop.
        Shop shop = User.getInstance().getSelectedDownloadedCoupon(mMAActivity);
        if (shop == null) {
            return;
        }
        CoreUtil.callTelephone(mMAActivity, shop.getTel());
    }

    /**
     * お問い合わせ？(TelAndMail)のダイアログを表示する
     *
     * @param data
     */
    public void showToiawaseDialog(HashMap<String, String> data) {
        // The data map is not read; the contact dialog is built entirely by DialogUtil.
        DialogUtil.showToiawaseDialog(mMAActivity);
    }

    /**
     * MyNewsBoxの設定ボタン
     *
     * @param data
     */
    public void showPushSettingDialog(HashMap<String, String> data) {

        // The data map is not read; the push setting dialog is shown by DialogUtil.
        DialogUtil.showGCMSettingDlg(mMAActivity);
    }

    /**
     * URLをブラウザで開く,アプリ内のブラウザで開くURLは埋め込まれたHTMLのリンクに飛ばせる
     *
     * @param data
     */
    public void transWebContents(HashMap<String, String> data) {
        // A null map returns early. Back-button rule, traced: tab flag "true" hides it whatever
        // else is set; flag missing and PARAM_SHOW_RETURN_BUTTON "false" hides it; both missing
        // shows it. Only lowercase "false" hides the button through the second key.
        if (data == null) {
            return;
        }

        // Hosted in a benefit detail screen, a tap event with the selected benefit is sent through
        // AmplitudeUtil before the page opens.
        if(mMAActivity instanceof BenefitsDetailActivity){
            AmplitudeUtil.sendTapContentsWebpage(User.getInstance().getSelectedBenefitData(mMAActivity));
        }

        boolean isUpButtonEnable = isVisibleBackButton(data);
        if (isUpButtonEnable && "false".equals(data.get(Logic.PARAM_SHOW_RETURN_BUTTON))) {
            // PARAM_SHOW_RETURN_BUTTONで明示的にBackを非表示にする場合は、isUpButtonEnableにfalseを入れる
            isUpButtonEnable = false;
        }

        // Title may be null when PARAM_KEY_OUTSIDE_TITLE is missing. The window id stays null
        // because a script-started browser has no tab window, unlike the WT01 to WT05 tab pages.
        InternalWebBrowserSetting setting = new InternalWebBrowserSetting.Builder()
                .setTitle(data.get(PARAM_KEY_OUTSIDE_TITLE))
                .setUpButtonEnable(isUpButtonEnable)
                .setAppendCID(getParamBooleanValue(data.get(PARAM_KEY_APPEND_CID)))
                .setAppendImanaraID(getParamBooleanValue(data.get(PARAM_KEY_APPEND_IMANARA_ID)))
                .setWindowID(null) // NOTE:JSから起動の場合は未指定
                .create();

        // URL, redirect parameter and browse type come straight from the map; navigateToInstallApp
        // reuses this method with a map holding only the URL, or the URL plus browse type "ext",
        // both of which give the external browser.
        CoreUtil.startWebBrowser(
                mMAActivity,
                data.get(Logic.PARAM_KEY_OUTSIDE_URL),
                data.get(Logic.PARAM_KEY_REDIRECT_PARAM),
                "int".equals(data.get(Logic.PARAM_KEY_BROWSE_TYPE)),
                setting);
    }

    public void transWebContents_TabBar1(HashMap<String, String> data) {
        // Each of the five tab methods ignores its map and opens the web page configured for that
        // tab, under a fixed window id from "WT01" to "WT05".
        transWebContentsFromTabBar(getModuleSettingManager().getTransWebContentsTabBar1(), "WT01");
    }

    public void transWebContents_TabBar2(HashMap<String, String> data) {
        transWebContentsFromTabBar(getModuleSettingManager().getTransWebContentsTabBar2(), "WT02");
    }

    public void transWebContents_TabBar3(HashMap<String, String> data) {
        transWebContentsFromTabBar(getModuleSettingManager().getTransWebContentsTabBar3(), "WT03");
    }

    public void transWebContents_TabBar4(HashMap<String, String> data) {
        transWebContentsFromTabBar(getModuleSettingManager().getTransWebContentsTabBar4(), "WT04");
    }

    public void transWebContents_TabBar5(HashMap<String, String> data) {
        transWebContentsFromTabBar(getModuleSettingManager().getTransWebContentsTabBar5(), "WT05");
    }

    /**
     * The setting must be non-null, since it is read at once. The page opens with no Back button,
     * and the title, browse type, redirect parameter, URL and append flags all come from the
     * module setting, not from the script.
     */
    private void transWebContentsFromTabBar(ModuleSettingData transWebContentsData, String windowId) {
        boolean isInternal = "int".equals(transWebContentsData.getString("browse_type"));
        String redirectParam = transWebContentsData.getString("redirect_param");
        String url = transWebContentsData.getString("url");
        InternalWebBrowserSetting setting = new InternalWebBrowserSetting.Builder()
                .setTitle(transWebContentsData.getString("title"))
                .setUpButtonEnable(false)
                .setAppendCID(transWebContentsData.getBoolean("append_cid"))
                .setAppendImanaraID(transWebContentsData.getBoolean("append_imanaraID"))
                .setWindowID(windowId)
                .create();
        CoreUtil.startWebBrowser(mMAActivity, url, redirectParam, isInternal, setting);
    }

    /**
     * Null-safe: null or any text other than "true" in any letter case gives false, so "TRUE"
     * enables and "1" does not.
     */
    private boolean getParamBooleanValue(String value) {
        return Boolean.parseBoolean(value);
    }

    /**
     * Map画面へ遷移する
     *
     * @param data
     */
    public void transShopMap(HashMap<String, String> data) {
        // Writes the map target into the caller's map in place, overwriting any value the caller
        // sent, so the map must be non-null; ShopMapActivity receives it as a String extra.
        data.put(PARAM_KEY_SHOW_MAP_TARGET, "SHOW_MAP_TARGET_SELECTED_SHOP");
        initTransIntent(data, ShopMapActivity.class, true);
    }

    public void transMyCouponMap(HashMap<String, String> data) {
        // Same as transShopMap but points the map at the selected downloaded coupon.
        data.put(PARAM_KEY_SHOW_MAP_TARGET, "SHOW_MAP_TARGET_SELECTED_DOWNLOADED_COUPON");
        initTransIntent(data, ShopMapActivity.class, true);
    }

    public void transCheckPointMap(HashMap<String, String> data) {
        // Same pattern, pointing the map at the selected check point.
        data.put(PARAM_KEY_SHOW_MAP_TARGET, "SHOW_MAP_TARGET_SELECTED_CHECKPOINT");
        initTransIntent(data, ShopMapActivity.class, true);
    }

    public void addFavorite(HashMap<String, String> data) {
        // A null map, a missing id and the literal text "null" are all rejected with an error log;
        // an empty string is not rejected here.
        String shopId = getParamShopId(data);
        if (shopId == null || TextUtils.equals(shopId, "null")) {
            LogUtil.e("店舗IDがありません");
            return;
        }
        // The hosting activity's window id is passed with the shop id; the dialog's button only
        // dismisses the dialog.
        DialogUtil.showFavoriteAddDlg(mMAActivity.getWindowId(), mMAActivity, shopId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public void addFavoriteInduction(HashMap<String, String> data) {
        String shopId = getParamShopId(data);
        if (shopId == null || TextUtils.equals(shopId, "null")) {
            LogUtil.e("店舗IDがありません");
            return;
        }
        // Same id checks as addFavorite, but after the dialog is dismissed the hosting activity's
        // floating dialog is shown.
        DialogUtil.showInductionFavoriteAddDlg(
                mMAActivity.getWindowId(),
                mMAActivity,
                shopId,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mMAActivity.showFloatingDialog();
                    }
                }
        );
    }

    public void delFavorite(HashMap<String, String> data) {
        // Same id checks as addFavorite before the deletion dialog is shown.
        String shopId = getParamShopId(data);
        if (shopId == null || TextUtils.equals(shopId, "null")) {
            LogUtil.e("店舗IDがありません");
            return;
        }
        DialogUtil.showFavoriteDelDlg(mMAActivity.getWindowId(), mMAActivity, shopId);
    }

    /**
     * クーポンを取得する
     *
     * @param data
     */
    public void getCoupon(HashMap<String, String> data) {
        // The data map is not read; the download-OK dialog is identified by the fixed key passed
        // to DialogUtil.
        DialogUtil.showDlOKDlg("CP_02",mMAActivity);
    }

    /**
     * メール起動
     *
     * @param data
     */
    public void sendMail(HashMap<String, String> data) {
        // A null map returns; missing address, title or text keys pass null values on to
        // CoreUtil.sendMail.
        if(data==null){
            return;
        }

        String address = data.get(PARAM_KEY_MAIL_ADDRESS);
        String title = data.get(PARAM_KEY_MAIL_TITLE);
        String text = data.get(PARAM_KEY_MAIL_TEXT);

        CoreUtil.sendMail(mMAActivity,address,title,text);


    }

    /**
     * バージョンアップダイアログを表示する（性善説で強制）
     *
     * @param data
     */
    @Deprecated
    public void showVersionUpDialogCompulsion(HashMap<String, String> data) {
        // Both buttons end the process with System.exit(-1); the positive button first starts the
        // store page, so that activity is launched before the process exits.
        DialogUtil.showForceVersionUpDialog(mMAActivity, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                CoreUtil.startGooglePlay(mMAActivity);
                System.exit(-1);
            }
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(-1);
            }
        });
    }

    /**
     * バージョンアップダイアログを表示する（性善説）
     *
     * @param data
     */
    public void showVersionUpDialog(HashMap<String, String> data) {
        // A null map or a missing PARAM_KEY_VERSIONUP_TYPE returns without a dialog.
        if (data == null) {
            return;
        }

        // Shared positive button for both dialog kinds: open the store page, then exit the
        // process.
        DialogInterface.OnClickListener fineVersionUpDialogListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                CoreUtil.startGooglePlay(mMAActivity);
                System.exit(-1);
            }
        };

        String versionUpType = data.get(PARAM_KEY_VERSIONUP_TYPE);
        if (versionUpType == null) {
            return;
        }

        // "1" shows an optional dialog whose cancel just dismisses; "2" shows a forced dialog
        // whose cancel exits the process; any other value shows nothing.
        switch (versionUpType) {
            case "1":
                // 選択型バージョンアップダイアログ表示
                DialogUtil.showNormalVersionUpDialog(mMAActivity, fineVersionUpDialogListener,
                        new DialogInterface.OnClickListener() {

                            // キャンセル押下でダイアログを閉じる
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;
            case "2":
                // 強制型バージョンアップダイアログ表示
                DialogUtil.showForceVersionUpDialog(mMAActivity, fineVersionUpDialogListener,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                System.exit(-1);
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * 選択しているお店の情報をシェア
     * @param data
     */
    public void showShareMenuBySelectedShopData(HashMap<String, String> data) {
        //　選択しているお店の取得
        Shop shop = User.getInstance().getSelectedShopEntity(mMAActivity);
        // Shares the selected shop's text form through the system chooser as plain text; with no
        // selected shop nothing is shown.
        if (shop != null) {
            // ShareChooser
            ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(mMAActivity);
            builder.setText(shop.toShareString());
            builder.setType("text/plain");
            builder.startChooser();
        }
    }

    // 選択しているDownloadされたクーポンの店舗の情報をシェア
    public void showShareMenuBySelectedDownloadedCouponData(HashMap<String, String> data) {

        // Same chooser flow, using the shop held for the selected downloaded coupon.
        Shop shop = User.getInstance().getSelectedDownloadedCoupon(mMAActivity);
        if(shop != null){
            ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(mMAActivity);
            builder.setText(shop.toShareString());
            builder.setType("text/plain");
            builder.startChooser();
        }

    }

    // 選択されているニュース情報をシェア
    public void showShareMenuBySelectedNewsData(HashMap<String, String> data) {

        // 選択されているニュースを取得
        InfoData infoData = User.getInstance().getSelectedNewsData(mMAActivity);
        // Same chooser flow with the selected news item's share text; nothing happens when none is
        // selected.
        if (infoData != null) {
            // "シェア"（ShareChooser）
            ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(mMAActivity);
            builder.setText(infoData.toShareString());
            builder.setType("text/plain");
            builder.startChooser();
        }
    }

    /**
     * 他アプリ起動
     * @param data
     */
    public void startOtherAppli(HashMap<String, String> data) {
        // Copies the caller's other-app keys to the names runOtherApp reads, writing into the
        // caller's map in place; missing keys become null entries.
        String appPackageName = data.get(PARAM_OTHER_APP_PACKAGE_NAME);
        String appClassName = data.get(PARAM_OTHER_APP_CLASS_NAME);
        String appURL = data.get(PARAM_OTHER_APP_URL);

        data.put(ANDROID_PACKAGE_NAME, appPackageName);
        data.put(ANDROID_CLASS_NAME, appClassName);
        data.put(ANDROID_DL_SITE, appURL);
        runOtherApp(data);
    }

    /**
     * 他アプリを起動する。
     * インストールされていない場合はダウンロードサイトまたはGoogle Playへ誘導する。
     * 確認メッセージが設定されていれば、実行前に確認ダイアログを表示する。
     */
    public void runOtherApp(HashMap<String, String> data) {
        // 値の取得と処理開始
        String runConfirmationMessage = data.get(RUN_CONFIRMATION_MESSAGE);
        // These locals are read by the anonymous dialog listeners below, so they must stay
        // effectively final; reassigning any of them stops the listeners from compiling.
        String installConfirmationMessage = data.get(INSTALL_CONFIRMATION_MESSAGE);
        String urlScheme = data.get(ANDROID_URL_SCHEME);
        String applicationId = data.get(ANDROID_APPLICATION_ID);
        String packageName = data.get(ANDROID_PACKAGE_NAME);
        String className = data.get(ANDROID_CLASS_NAME);
        String dlSite = data.get(ANDROID_DL_SITE);

        LogUtil.d("dev: runConfirmationMessage = " + runConfirmationMessage);
        LogUtil.d("dev: installConfirmationMessage = " + installConfirmationMessage);
        LogUtil.d("dev: urlScheme = " + urlScheme);
        LogUtil.d("dev: applicationId = " + applicationId);
        LogUtil.d("dev: packageName = " + packageName);
        LogUtil.d("dev: className = " + className);
        LogUtil.d("dev: dlSite = " + dlSite);

        try {

            //アプリがインストールされているかのチェック
            PackageManager packageManager = mMAActivity.getPackageManager();
            // getApplicationInfo is used as an installed check: for a missing package it throws
            // NameNotFoundException, which leads to the install branch below.
            ApplicationInfo packageAppliInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (packageAppliInfo != null) {

                // With no run confirmation text the app starts at once; otherwise OK starts it and
                // Cancel or a back-press only dismisses the dialog.
                if (TextUtils.isEmpty(runConfirmationMessage)) {
                    runApp(packageName, className, urlScheme);
                } else {
                    // Button captions come from LiteralManager through getStr, so they follow the
                    // app's literal resources.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mMAActivity);
                    builder.setMessage(runConfirmationMessage);
                    builder.setPositiveButton(getStr("button_ok"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    runApp(packageName, className, urlScheme);
                                }
                            });
                    builder.setNegativeButton(getStr("button_cancel"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    // Cancelling the dialog by back-press or touching outside behaves like Cancel.
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {

            //アプリがインストールされていない場合
            if (TextUtils.isEmpty(installConfirmationMessage)) {
                navigateToInstallApp(dlSite,applicationId);
            } else {
                // データが設定されていれば「はい」、「いいえ」が表示される
                AlertDialog.Builder builder = new AlertDialog.Builder(mMAActivity);
                builder.setMessage(installConfirmationMessage);
                builder.setPositiveButton(getStr("button_ok"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                navigateToInstallApp(dlSite, applicationId);
                            }
                        });
                builder.setNegativeButton(getStr("button_cancel"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        }

        catch (Exception e) {
            LogUtil.e("Logic#runOtherApp Exception="+ e.toString());
        }
    }

    private void runApp(String packageName, String className, String urlScheme) {

        //URLSchemeが設定されている場合
        if (!TextUtils.isEmpty(urlScheme)) {

            Intent customIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlScheme));
            // NEW_TASK lets the other app's activity start in its own task rather than on top of
            // this app's stack.
            customIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LogUtil.d("dev: urlScheme起動 urlScheme = " + urlScheme);
            mMAActivity.startActivity(customIntent);
        }

        //パッケージ名とクラスの設定がある場合
        else if(!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {

            Intent appIntent = new Intent();
            appIntent.setAction(Intent.ACTION_VIEW);
            // An explicit component with ACTION_VIEW, started without extra flags.
            appIntent.setClassName(packageName, className);
            LogUtil.d("dev: packageName.className起動 packageName.className = " + packageName + "." + className);
            mMAActivity.startActivity(appIntent);
        }

        //パッケージ名のみ
        else {
            // Falls back to the launch intent the package manager reports for the installed
            // package.
            Intent launchIntent = mMAActivity.getPackageManager().getLaunchIntentForPackage(packageName);
            LogUtil.d("dev: packageName起動 packageName = " + packageName);
            mMAActivity.startActivity(launchIntent);
        }

    }

    /**
     * A non-empty download site wins and opens through transWebContents with only the URL, so it
     * uses the external browser with the Back button visible.
     */
    private void navigateToInstallApp(String dlSite,String applicationId ){

        //　URLがあればそちらに飛ばす
        if(!TextUtils.isEmpty(dlSite)){
            HashMap<String, String> param = new HashMap<>();
            param.put(PARAM_KEY_OUTSIDE_URL, dlSite);
            LogUtil.d("dev: transWebContents = " + dlSite);
            transWebContents(param);
        }
        // APPLICATION IDのみが入力された場合
        else {

            // URLを派生させる
            Intent gPlay = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + applicationId));

            try {
                LogUtil.d("dev: Google Play Store起動 applicationId = " + applicationId);
                mMAActivity.startActivity(gPlay);
            } catch (Exception e) {
                HashMap<String,String> param = new HashMap<>();
                param.put(PARAM_KEY_OUTSIDE_URL, "https://play.google.com/store/apps/details?id=" + applicationId);
                param.put(PARAM_KEY_BROWSE_TYPE, "ext");
                LogUtil.d("dev: transWebContents = https://play.google.com/store/apps/details?id=" + applicationId);
                transWebContents(param);
            }

        }
    }


    /**
     * legal notice
     *
     * @param data
     */
    public void showLegalNotices(HashMap<String, String> data) {
        // Opens the licenses screen with CLEAR_TOP, passing the map as extras.
        initTransIntent(data, LicensesActivity.class, true);
    }

    /**
     * 認証処理
     *
     * @param data
     */
    public void refreshImanaraID(HashMap<String, String> data) {

        // The data map is not read; the refresh dialog and what follows it are handled by
        // DialogUtil.
        DialogUtil.showRefreshImanaraID(mMAActivity);
    }

    /**
     * Null-safe map read used by the favorite methods: a null map or a missing key gives null.
     */
    private String getParamShopId(HashMap<String, String> param) {
        String shopId = null;
        if (param != null) {
            shopId = param.get(PARAM_KEY_SHOP_ID);
        }
        return shopId;
    }

    /**
     * Returns the display string for a key from LiteralManager.
     */
    private String getStr(String key) {
        return LiteralManager.getInstance().getStr(key);
    }

    private ModuleSettingManager getModuleSettingManager() {
        return ModuleSettingManager.getInstance();
    }

    /**
     * Looks up one module's settings by its name from ModuleSettingManager.
     */
    private ModuleSettingData getModuleSettingData(String moduleName) {
        return ModuleSettingManager.getInstance().getModuleSetting(moduleName);
    }

    /**
     * マスタ更新
     *
     * @param data
     */
    public void transMemberAttributeEditor(final HashMap<String, String> data) {
        // Refreshes the brand master first; the editor is opened only from the updater's finish
        // callback, after the checks below.
        final BrandListUpdater brandListUpdater = new BrandListUpdater(mMAActivity);
        brandListUpdater.setBrandListUpdateListener(new BrandListUpdater.BrandListUpdateListener() {
            @Override
            public void onUpdateFinished() {
                // When the brand attribute is not in use, the local brand table is not needed and
                // the editor opens at once.
                if (!MemberAttributeManager.getProperty("attribute_brand").isUse()) {
                    // 問題なし
                    initTransIntent(data, MemberAttributeEditorActivity.class, true);
                    return;
                }
                MemberAttributeBrandMasterDao dao = new MemberAttributeBrandMasterDao(mMAActivity);
                // When brands are in use, at least one stored brand row is required; an empty
                // table shows an error dialog instead of opening the editor.
                if (dao.selectBrandAll().size() != 0) {
                    // 問題なし
                    initTransIntent(data, MemberAttributeEditorActivity.class, true);
                } else {
                    // ブランドリスト未取得なのでエラーダイアログ
                    DialogUtil.showAlertDialog(mMAActivity, getStr("member_attribute_editor_trans_ng"));
                }
            }
        });
        // The listener is set before update() so the finish callback has a target.
        brandListUpdater.update();
    }

    public void updateMemberAttribute(HashMap<String, String> data) {
        // Saves the posted attributes, then refetches all benefits. On the first registration
        // after opening, when the opening setting asks for it, the shown flag is set before moving
        // to the top screen so this jump happens only once.
        User.getInstance().updateMemberAttribute(mMAActivity, data);
        BenefitRepositoryImpl repository = BenefitRepositoryImpl.getInstance(mMAActivity);
        repository.fetchAll(null, mMAActivity);
        if (isShowRegisterMember() && !PreferencesManager.getIsRegisterMemberAlreadyDisplayed()
        ) {
            PreferencesManager.setIsRegisterMemberAlreadyDisplayed(true);
            transTopAndClearStack(data);
        }
    }

    /**
     * 特典一覧画面へ遷移
     *
     * @param data
     */
    public void transBenefitsList(HashMap<String, String> data) {
        // Opens the benefit list with CLEAR_TOP; gcmCommandTranslate uses it when a benefit
        // command has no id.
        initTransIntent(data, BenefitsListActivity.class, true);
    }

    /**
     * プッシュボックス画面へ遷移
     *
     * @param data
     */
    public void transPushBox(HashMap<String, String> data) {
        initTransIntent(data, PushBoxActivity.class, true);
    }

    /**
     * イベント一覧画面へ遷移する
     *
     * @param data
     */
    public void transEventList(HashMap<String, String> data) {
        initTransIntent(data, EventListActivity.class, true);
    }

    /**
     * カレンダー画面へ遷移する
     *
     * @param data
     */
    public void transCalendar(HashMap<String, String> data) {
        initTransIntent(data, CalendarActivity.class, true);
    }

    /**
     * 特典詳細画面へ遷移する
     * @param data
     */
    public void transBenefitsDetail(HashMap<String, String> data){
        // Opens benefit detail with CLEAR_TOP; any map entries become String extras.
        initTransIntent(data, BenefitsDetailActivity.class, true);
    }

    /**
     * 特典リスト画面へ遷移する
     * @param data
     */
    public void transPickUpBenefitsList(HashMap<String, String> data){
        // gcmCommandTranslate passes benefitID, benefitType and isShopBenefit through this map as
        // extras.
        initTransIntent(data, PickUpBenefitsListActivity.class, true);
    }

    /**
     * メンバーシップカード画面へ遷移する
     *
     * @param data
     */
    public void transMembershipCard(HashMap<String, String> data) {
        // Opened with FLAG_ACTIVITY_NEW_TASK instead of CLEAR_TOP.
        initTransIntent(data, MembershipCardActivity.class, false);

    }

    /**
     * スタンプカード一覧画面へ遷移する
     *
     * @param data
     */
    public void transStampCard(HashMap<String, String> data) {
        // The stored current stamp card id is reset to null before the screen starts with
        // FLAG_ACTIVITY_NEW_TASK.
        SharedPreferencesUtil.setString("STAMP_CARD_CURRENT_SELECTED_ID", null);
        initTransIntent(data, StampCardActivity.class, false);

    }

    /**
     * スタンプラリー詳細画面へ遷移する
     *
     * @param data
     */
    public void transStampRally(HashMap<String, String> data) {
        // Same reset for the stored current stamp rally id before the rally screen starts.
        SharedPreferencesUtil.setString("STAMP_RALLY_CURRENT_SELECTED_ID", null);
        initTransIntent(data, StampRallyActivity.class, false);
    }

    /**
     * QRコードを読み込み、店舗タグ経由で認証処理を実施する
     *
     * @param data
     */
    public void checkIn(HashMap<String, String> data) {

        // Both flags come from string resources and count as on only when exactly "true".
        final boolean dsdEnable = "true".equals(mMAActivity.getString(R.string.airstamp_enable_dsd));
        final boolean bleEnable = "true".equals(mMAActivity.getString(R.string.airstamp_enable_ble));

        // Neither method enabled: the QR reader for check-in opens after camera permission. When
        // both flags are false, the else branch below also runs, so an executor is created as
        // well.
        if (!dsdEnable && !bleEnable) {
            mMAActivity.requestCameraPermissionWithCheck(new PermissionsCallback() {
                @Override
                public void onPermitted() {
                    CodeReader.readQRCodeForCheckIn(mMAActivity);
                }

                @Override
                public void onDenied() {

                }
            });
        }

        if (dsdEnable) {
            // With the audio method on, the executor is created only after record-audio permission
            // is granted; a denial does nothing.
            mMAActivity.requestRecordAudioPermissionWithCheck(new PermissionsCallback() {
                @Override
                public void onPermitted() {
                    // オーディオ許諾後にExplicitCheckInExecutorの生成を行う
                    mMAActivity.mExplicitCheckInExecutor = new ExplicitCheckInExecutor(mMAActivity);
                    if (mMAActivity.mExplicitCheckInExecutor != null) {
                        mMAActivity.mExplicitCheckInExecutor.startCheckInWithBeacon();
                    }
                }

                @Override
                public void onDenied() {

                }
            });
        } else {
            // Without the audio method, the executor is created and started at once with no
            // permission request.
            mMAActivity.mExplicitCheckInExecutor = new ExplicitCheckInExecutor(mMAActivity);
            if (mMAActivity.mExplicitCheckInExecutor != null) {
                mMAActivity.mExplicitCheckInExecutor.startCheckInWithBeacon();
            }
        }



    }

    /**
     * ポイントカード画面へ遷移する
     *
     * @param data
     */
    public void transPointCard(HashMap<String, String> data) {
        // Opened with FLAG_ACTIVITY_NEW_TASK instead of CLEAR_TOP.
        initTransIntent(data, PointCardActivity.class, false);
    }

    /**
     * 連携コードを表示する
     *
     * @param data
     */
    public void showContactCode(HashMap<String, String> data) {
        // The code is fetched asynchronously after start(); the dialog appears only if the
        // activity is present and the code is non-empty.
        new ContactCodeFetcher(mMAActivity, new ContactCodeFetcher.OnContactCodeFetchedListener() {
            @Override
            public void onContactCodeFetched(final String contactCode) {
                if (mMAActivity == null || TextUtils.isEmpty(contactCode)) {
                    return;
                }
                // Cancelable dialog with the code as its message: the neutral button closes it,
                // the positive one closes it and copies the code to the clipboard.
                new AlertDialog.Builder(mMAActivity)
                        .setTitle(mMAActivity.getStr("contact_cd_dialog_title"))
                        .setCancelable(true)
                        .setMessage(contactCode)
                        .setNeutralButton(mMAActivity.getStr("button_close"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("クリップボードにコピー", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                CoreUtil.copyStringToClipBoard(contactCode, mMAActivity);
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                                    //API 33以上ではOSのトーストを表示するのでポップアップは出さない
                                    Snackbar.make(mMAActivity.getSnackBarParent(), "コピーしました", Snackbar.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .create().show();
            }
        }).start();
    }

    /**
     * お知らせダイアログを表示する
     *
     * @param data
     */
    public void showNoticeDialog(HashMap<String, String> data) {
        // The map must be non-null. The title is set only when non-empty; the message may be null.
        // OK and cancelling both just dismiss.
        AlertDialog.Builder builder = new AlertDialog.Builder(mMAActivity);

        String title = data.get(PARAM_KEY_NOTICE_TITLE);
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        builder.setMessage(data.get(PARAM_KEY_NOTICE_MESSAGE));
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * レシートOCR
     *
     * @param data
     */
    public void transOCR(HashMap<String, String> data) {
        // The receipt reader opens only after camera permission; a denial does nothing.
        mMAActivity.requestCameraPermissionWithCheck(new PermissionsCallback() {
            @Override
            public void onPermitted() {
                ReceiptOCRReader.readReceipt(mMAActivity);
            }

            @Override
            public void onDenied() {

            }
        });
    }

    /**
     * JSでの呼び出し対象。イントロダクション画面の遷移を行う。<br />
     * Logic#closeScreenの処理を行う。
     *
     * @param data
     */
    public void didFinishIntroductionView(HashMap<String, String> data) {
        // Delegates to closeScreen, so the introduction screen finishes with RESULT_OK.
        closeScreen(data);
    }

    /**
     * JSのライフサイクル通知を受け、ネイティブ側で必要な処理を行う
     *
     * @param data 特定でパラメータは想定していないが、送信されてきた場合は中身を確認しない。
     */
    public void informJsReady(HashMap<String, String> data) {
        LogUtil.d("Logic informJsReady called");
        // Only a MACommonResourceHtmlActivity host is told that the script is ready; other hosts
        // just log the call.
        if (mMAActivity instanceof MACommonResourceHtmlActivity) {
            ((MACommonResourceHtmlActivity) mMAActivity).onJsReady();
        }
    }


    /**
     * False when there is no opening setting; otherwise the "regist_member_attribute" flag
     * decides.
     */
    private boolean isShowRegisterMember() {

        ModuleSettingData moduleData = getModuleSettingManager().getOpening();
        if (moduleData == null) {
            return false;
        }

        return moduleData.getBoolean("regist_member_attribute");
    }

    /**
     * JSでの呼び出し対象。会員登録画面の遷移を行う。<br />
     * Logic#transTopAndClearStackの処理を行う。
     *
     * @param data
     */
    public void didFinishRegistMemberAttributeView(HashMap<String, String> data) {

        // Same once-only rule as updateMemberAttribute: the shown flag is set before the stack is
        // cleared, so a second call does nothing.
        if (isShowRegisterMember() && !PreferencesManager.getIsRegisterMemberAlreadyDisplayed()
        ) {

            PreferencesManager.setIsRegisterMemberAlreadyDisplayed(true);

            transTopAndClearStack(data);
        }
    }

    public void transScratch(HashMap<String, String> data) {
        // A null map returns. The page URL comes from a string resource and always opens in the
        // in-app browser with no redirect parameter and no appended ids; the Back button follows
        // the tab-push flag.
        if (data == null) {
            return;
        }

        InternalWebBrowserSetting setting = new InternalWebBrowserSetting.Builder()
                .setTitle(LiteralManager.getInstance().getStr("header_scratch"))
                .setUpButtonEnable(isVisibleBackButton(data))
                .setAppendCID(false)
                .setAppendImanaraID(false)
                .setWindowID(null)
                .create();

        CoreUtil.startWebBrowser(
                mMAActivity,
                mMAActivity.getString(R.string.scratch_landing_page_url),
                null,
                true,
                setting);
    }

    /**
     * A null command returns. The terms gate applies only when an opening setting exists and asks
     * for terms; then nothing runs until the user has agreed.
     */
    public void gcmCommandTranslate(String pushCommand,boolean isFromBackground,boolean isFromUrlScheme){
        if(pushCommand == null){
            return;
        }

        // 利用規約・プライバシーポリシーに同意していない場合はGCMコマンドは無視
        ModuleSettingData openingModuleSetting = ModuleSettingManager.getInstance().getOpening();
        if(openingModuleSetting != null && openingModuleSetting.getBoolean("show_terms")){
            if(!PreferencesManager.isAgreedToTerms()){
                return;
            }
        }
        // パース
        String[] commands = pushCommand.split(":");
        List<String> commandsList = new ArrayList<>();
        if(commands.length < 1){
            return;
        }else if(commands.length < 2){
            commandsList.add(commands[0]);
            commandsList.add(null);
        }else {
            commandsList.add(commands[0]);
            commandsList.add(commands[1]);
        }
        ModuleSettingManager settingManager = ModuleSettingManager.getInstance();
        // The direct-launch setting is read without a null check, so it must exist whenever a
        // command reaches this point.
        ModuleSettingData setting = settingManager.getDirectLaunchSetting();

        // おしらせ一覧
        if (setting.getBoolean("enable_news") && "news".equals(commandsList.get(0))) {
            LogUtil.e("[お知らせ一覧]を起動");
            HashMap<String, String> data = new HashMap<>();
            transNews(data);
        }

        // 特典アプリ一覧
        if (setting.getBoolean("enable_benefit_app") && "benefit_app".equals(commandsList.get(0))) {
            LogUtil.e("be:全店共通を起動:" + commandsList.get(1));
            // With an id, the pick-up list opens filtered to it with benefitType "1" and
            // isShopBenefit "false"; without one, the plain benefit list opens.
            if (commandsList.size() >= 2 && !TextUtils.isEmpty(commandsList.get(1))) {
                HashMap<String, String> data = new HashMap<>();
                data.put("benefitID", commandsList.get(1));
                data.put("benefitType", "1");
                data.put("isShopBenefit", "false");
                transPickUpBenefitsList(data);
            } else {
                HashMap<String, String> data = new HashMap<>();
                transBenefitsList(data);
            }
        }

        // 特典店舗別一覧
        if (setting.getBoolean("enable_benefit_store") && "benefit_store".equals(commandsList.get(0))) {
            LogUtil.e("be:店舗別を起動:" + commandsList.get(1));
            // Store benefits use the same type "1" but isShopBenefit "true".
            if (commandsList.size() >= 2 && !TextUtils.isEmpty(commandsList.get(1))) {
                HashMap<String, String> data = new HashMap<>();
                data.put("benefitID", commandsList.get(1));
                data.put("benefitType", "1");
                data.put("isShopBenefit", "true");
                transPickUpBenefitsList(data);
            } else {
                HashMap<String, String> data = new HashMap<>();
                transBenefitsList(data);
            }
        }

        // 特典（個人）一覧
        if (setting.getBoolean("enable_benefit_app") && "benefit_individual".equals(commandsList.get(0))) {
            LogUtil.e("be:全店共通を起動:" + commandsList.get(1));
            if (commandsList.size() >= 2 && !TextUtils.isEmpty(commandsList.get(1))) {
                HashMap<String, String> data = new HashMap<>();
                data.put("benefitID", commandsList.get(1));
                data.put("benefitType", "2");
                data.put("isShopBenefit", "false");
                transPickUpBenefitsList(data);
            } else {
                HashMap<String, String> data = new HashMap<>();
                transBenefitsList(data);
            }
        }

        // 共通クーポン
        if (setting.getBoolean("enable_common_coupon") && "common_coupon".equals(commandsList.get(0))) {
            LogUtil.e("be:全店共通クーポンを起動:" + commandsList.get(1));
            HashMap<String,String> data = new HashMap<>();
            data.put("common_coupon_id", commandsList.get(1));
            data.put("coupon_type", "1");
            transCommonCouponList(data);
        }

        // 個人クーポン
        if (setting.getBoolean("enable_common_coupon") && "individual_coupon".equals(commandsList.get(0))) {
            LogUtil.e("be:全店共通クーポンを起動:" + commandsList.get(1));
            HashMap<String,String> data = new HashMap<>();
            data.put("common_coupon_id", commandsList.get(1));
            data.put("coupon_type", "2");
            transCommonCouponList(data);
        }

        // 共通アクティブクーポン
        if (setting.getBoolean("enable_common_coupon") && "common_active_coupon".equals(commandsList.get(0))) {
            LogUtil.e("be:全店共通クーポンを起動:" + commandsList.get(1));
            HashMap<String,String> data = new HashMap<>();
            data.put("common_coupon_id", commandsList.get(1));
            data.put("coupon_type", "3");
            transCommonCouponList(data);
        }

        // 個人アクティブクーポン
        if (setting.getBoolean("enable_common_coupon") && "individual_active_coupon".equals(commandsList.get(0))) {
            LogUtil.e("be:全店共通クーポンを起動:" + commandsList.get(1));
            HashMap<String,String> data = new HashMap<>();
            data.put("common_coupon_id", commandsList.get(1));
            data.put("coupon_type", "4");
            transCommonCouponList(data);
        }

        // スクラッチ
        if (setting.getBoolean("enable_scratch") && COMMAND_TRANS_SCRATCH.equals(commandsList.get(0))) {
            LogUtil.e("be:スクラッチを起動:");
            HashMap<String, String> data = new HashMap<>();
            transScratch(data);
        }


        // プッシュボックス
        if (setting.getBoolean("enable_pushbox") && "pushbox".equals(commandsList.get(0)) && !isFromBackground) {
            LogUtil.e("be:プッシュボックスを起動:");
            HashMap<String, String> data = new HashMap<>();
            transPushBox(data);
        }

        // イベントリスト
        if (setting.getBoolean("enable_eventlist") && "eventlist".equals(commandsList.get(0))) {
            LogUtil.e("be:イベントリストを起動:");
            HashMap<String, String> data = new HashMap<>();
            transEventList(data);
        }


        // カレンダー
        if (setting.getBoolean("enable_calendar") && "calendar".equals(commandsList.get(0))) {
            LogUtil.e("be:ゴミカレンダーを起動:");
            HashMap<String, String> data = new HashMap<>();
            transCalendar(data);
        }

        // 店舗検索
        if (setting.getBoolean("enable_shop_search") && "shop_search".equals(commandsList.get(0))) {
            HashMap<String, String> data = new HashMap<>();
            transMap(data);
        }

        // 店舗一覧
        if (setting.getBoolean("enable_shop_list") && "shop_list".equals(commandsList.get(0))) {
            HashMap<String, String> data = new HashMap<>();
            transShopList(data);
        }

        // お気に入り一覧
        if (setting.getBoolean("enable_shop_favorite") && "shop_favorite".equals(commandsList.get(0))) {
            HashMap<String, String> data = new HashMap<>();
            transFavorite(data);
        }

        // ギャラリー
        if (setting.getBoolean("enable_gallery") && "gallery".equals(commandsList.get(0))) {
            HashMap<String, String> data = new HashMap<>();
            transMenu(data);
        }

        // メンバーアトリビュート
        if (setting.getBoolean("enable_member_attribute") && "memberattribute".equals(commandsList.get(0))) {
            HashMap<String, String> data = new HashMap<>();
            transMemberAttributeEditor(data);
        }

        // メンバーシップカード
        if (setting.getBoolean("enable_membership_card") && "membershipcard".equals(commandsList.get(0))) {
            HashMap<String, String> data = new HashMap<>();
            transMembershipCard(data);
        }

        // 多目的ボタン 1~5
        if (setting.getBoolean("enable_multipurpose1") && "multipurpose1".equals(commandsList.get(0))) {
            HashMap<String, String> data = new HashMap<>();
            transMultipurpose1(data);
        }
        if (setting.getBoolean("enable_multipurpose2") && "multipurpose2".equals(commandsList.get(0))) {
            HashMap<String, String> data = new HashMap<>();
            transMultipurpose2(data);
        }
        if (setting.getBoolean("enable_multipurpose3") && "multipurpose3".equals(commandsList.get(0))) {
            HashMap<String, String> data = new HashMap<>();
            transMultipurpose3(data);
        }
        if (setting.getBoolean("enable_multipurpose4") && "multipurpose4".equals(commandsList.get(0))) {
            HashMap<String, String> data = new HashMap<>();
            transMultipurpose4(data);
        }
        if (setting.getBoolean("enable_multipurpose5") && "multipurpose5".equals(commandsList.get(0))) {
            HashMap<String, String> data = new HashMap<>();
            transMultipurpose5(data);
        }

        // 店舗詳細
        if (setting.getBoolean("enable_shop_detail") && "shop_detail".equals(commandsList.get(0))) {
            HashMap<String, String> data = new HashMap<>();
            // A missing argument gives a null shop id, and transShopDetail then returns without
            // opening anything.
            data.put(PARAM_KEY_SHOP_ID, commandsList.get(1));
            transShopDetail(data);
        }

        // スタンプカード
        if (setting.getBoolean("enable_stampcard") && "stamp".equals(commandsList.get(0))) {
            HashMap<String, String> data = new HashMap<>();
            transStampCard(data);
        }

        // スタンプラリー
        if (setting.getBoolean("enable_stamprally") && "stamp_rally".equals(commandsList.get(0))) {
            HashMap<String, String> data = new HashMap<>();
            transStampRally(data);
        }

        // チェックイン
        if (setting.getBoolean("enable_checkin") && "check_in".equals(commandsList.get(0))) {
            HashMap<String, String> data = new HashMap<>();
            checkIn(data);
        }

        // ポイントカード
        if (setting.getBoolean("enable_pointcard") && "pointcard".equals(commandsList.get(0))) {
            HashMap<String, String> data = new HashMap<>();
            transPointCard(data);
        }

        // レシートOCR
        if (setting.getBoolean("enable_recipt_ocr") && "receipt_ocr".equals(commandsList.get(0))) {
            HashMap<String, String> data = new HashMap<>();
            transOCR(data);
        }

        // URLSchemeによる外部ブラウザ起動
        if(isFromUrlScheme && "web".equals(commandsList.get(0))) {
            String url = commandsList.get(1);
            transWebFromURLScheme(url);
        }

        // ペイロードからURLが渡された場合
        if(!isFromUrlScheme) {
            transWebFromGcmCommand(pushCommand);
        }
    }

    private void transWebFromURLScheme(String url){
        // Empty title, Back button shown, no appended ids and no window id.
        InternalWebBrowserSetting settings = new InternalWebBrowserSetting.Builder()
                .setTitle("")
                .setUpButtonEnable(true)
                .setAppendCID(false)
                .setAppendImanaraID(false)
                .setWindowID(null)
                .create();

        // The URL slot is null and the value goes in as the redirect parameter, with the in-app
        // browser chosen.
        CoreUtil.startWebBrowser(mMAActivity, null, url, true,settings);
    }

    /**
     * ペイロードからURLが送られてきた場合、外部ブラウザで開く
     * @param url
     */
    private void transWebFromGcmCommand(String url) {
        // "^http" with find() matches only at the start, so a payload beginning "https" also
        // opens, while "see http" does not.
        Pattern p = Pattern.compile("^http");
        Matcher m = p.matcher(url);
        if (m.find( ) ) {
            CoreUtil.startWebBrowser(mMAActivity, url, null, false, null);
        }
    }

    // 会員証画面へ遷移
    public void transSaintMarcMemberCard(HashMap<String, String> data) {
        // Opens the member card screen with CLEAR_TOP, passing the map as extras.
        initTransIntent(data, STMarcCafeCardActivity.class,true);
    }

    // 会員リーフレットのメール送信
    public void sendSaintMarcMembersInfoMail(HashMap<String, String> data) {
        String title = mMAActivity.getString(R.string.stmarccafe_mail_title);
        // The body is formatted from a string resource with the separated card number and the card
        // PIN; the recipient is left empty.
        String text = mMAActivity.getString(
                R.string.stmarccafe_mail_text,
                STMarcCafeManager.getInstance().getSeperatedCardNumber(),
                STMarcCafeManager.getInstance().getCardPin());
        CoreUtil.sendMail(mMAActivity, "", title, text);
    }

    // 退会処理を行う
    public void withdrawal(HashMap<String, String> data) {
        // Two confirmation dialogs in sequence: only OK on the second calls the API, and Cancel on
        // either does nothing.
        DialogUtil.showOKCancelAndMessageDialog(
                mMAActivity,
                mMAActivity.getString(R.string.stmarccafe_withdrawal_message1),
                (dialog, which) -> {
                    DialogUtil.showOKCancelAndMessageDialog(
                            mMAActivity,
                            mMAActivity.getString(R.string.stmarccafe_withdrawal_message2),
                            (dialog2, which2) -> {callWithdrawalApi();},
                            (dialog2, which2) -> {});
                },
                (dialog, which) -> {});
    }

    // 退会API実行
    private void callWithdrawalApi() {
        // The progress dialog is shown before the request and is closed by onCompleted, onError or
        // the error handler.
        ProgressDialog progressDialog = STMarcCafeDlgUtil.createProgress(mMAActivity);
        progressDialog.show();

        MaBaasApiUtil.cancelSaintmarcUser(
                mMAActivity.getWindowId(),
                mMAActivity.getUserAgent(),
                new Observer<MABaasApiCancelSaintmarcUserResult>() {

                    @Override
                    public void onCompleted() {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.dismiss();
                        showWithdrawalErrorDialog();
                    }

                    @Override
                    public void onNext(MABaasApiCancelSaintmarcUserResult result) {
                        // Only a non-null result with code "0" counts as success; it clears the
                        // stored card info to empty strings, then opens the withdrawal screen on a
                        // cleared stack and finishes this activity.
                        if ((result != null) && "0".equals(result.result)) {
                            STMarcCafeManager.getInstance().setCardInfo(
                                    "",
                                    "");
                            Intent intent = new Intent(mMAActivity, STMarcCafeWithdrawalActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            mMAActivity.startActivity(intent);
                            mMAActivity.finish();
                        } else {
                            // A null result or any other result code shows the error dialog.
                            showWithdrawalErrorDialog();
                        }
                    }
                },
                new ErrorHandler() {
                    @Override
                    public Throwable handleError(RetrofitError retrofitError) {
                        // Network errors close the progress dialog and show the error dialog here;
                        // null is returned from handleError.
                        progressDialog.dismiss();
                        showWithdrawalErrorDialog();
                        return null;
                    }
                }
        );
    }

    private void showWithdrawalErrorDialog() {
        // Posted to the UI thread, so it can be called from the API callbacks whatever thread they
        // run on; its OK button does nothing more.
        mMAActivity.runOnUiThread(() ->
                DialogUtil.showOKDialog(
                    mMAActivity,
                    mMAActivity.getString(R.string.stmarccafe_withdrawal_error),
                    (dialog, which) -> {}
                )
        );
    }

}
