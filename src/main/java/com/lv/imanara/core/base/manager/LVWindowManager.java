/*
 * Maps screen activity classes to short string screen IDs, so code holding an activity's Class can
 * look up the ID for that screen. A static initializer fills one class-keyed HashMap once, when
 * the class is loaded, through addClass, which rejects a class registered twice. getWindowId then
 * only reads that map and turns a miss into an empty string. The public constants are the ID
 * values themselves, so callers can compare a returned ID against them. The class has only static
 * members and a private constructor, so it is never instantiated.
 */
package com.lv.imanara.core.base.manager;

import com.lv.imanara.module.basic.IntroductionActivity;
import com.lv.imanara.module.basic.Multipurpose1Activity;
import com.lv.imanara.module.basic.Multipurpose2Activity;
import com.lv.imanara.module.basic.Multipurpose3Activity;
import com.lv.imanara.module.basic.Multipurpose4Activity;
import com.lv.imanara.module.basic.Multipurpose5Activity;
import com.lv.imanara.module.basic.OpeningActivity;
import com.lv.imanara.module.basic.SettingActivity;
import com.lv.imanara.module.basic.TopActivity;
import com.lv.imanara.module.benefits.BenefitsDetailActivity;
import com.lv.imanara.module.benefits.BenefitsListActivity;
import com.lv.imanara.module.benefits.PickUpBenefitsListActivity;
import com.lv.imanara.module.codereader.QRCodeReaderActivity;
import com.lv.imanara.module.coupon.common.CommonCouponActivity;
import com.lv.imanara.module.coupon.shop.CouponMainActivity;
import com.lv.imanara.module.coupon.shop.FavoriteShopListActivity;
import com.lv.imanara.module.coupon.shop.MyCouponActivity;
import com.lv.imanara.module.coupon.shop.ShopCouponHtmlActivity;
import com.lv.imanara.module.coupon.shop.ShopDetailHtmlActivity;
import com.lv.imanara.module.coupon.shop.ShopListActivity;
import com.lv.imanara.module.coupon.shop.ShopMapActivity;
import com.lv.imanara.module.coupon.shop.ShopSearchKeywordInputActivity;
import com.lv.imanara.module.coupon.shop.ShopSearchMunicipalityInputActivity;
import com.lv.imanara.module.coupon.shop.ShopSearchPrefectureInputActivity;
import com.lv.imanara.module.eventlist.CalendarActivity;
import com.lv.imanara.module.eventlist.EventListActivity;
import com.lv.imanara.module.gallery.GalleryDetailActivity;
import com.lv.imanara.module.gallery.GalleryListActivity;
import com.lv.imanara.module.member.MemberAttributeEditorActivity;
import com.lv.imanara.module.member.MembershipCardActivity;
import com.lv.imanara.module.news.NewsActivity;
import com.lv.imanara.module.news.NewsDetailActivity;
import com.lv.imanara.module.point.PointCardActivity;
import com.lv.imanara.module.pushbox.PushBoxActivity;
import com.lv.imanara.module.reciptocr.OCRCameraActivity;
import com.lv.imanara.module.stamp.StampCardActivity;
import com.lv.imanara.module.stamp.StampRallyActivity;
import com.talvilio.saintmarccafe.activities.STMarcCafeCardActivity;
import com.talvilio.saintmarccafe.activities.STMarcCafeCardInfoInputActivity;
import com.talvilio.saintmarccafe.activities.STMarcCafeCardIssueActivity;
import com.talvilio.saintmarccafe.activities.STMarcCafeGiftCouponActivity;
import com.talvilio.saintmarccafe.activities.STMarcCafePointHistoryActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 画面に関する情報を一元管理するManagerクラス
 *
 */
public class LVWindowManager {

    /**
     * The five tab IDs here and WINDOW_ID_WEB_SERVICE are not given to any class in the static
     * block below, so getWindowId never returns them; they serve only as plain constants.
     */
    public static final String WEB_SERVICE_TAB1 = "WT01";

    public static final String WEB_SERVICE_TAB2 = "WT02";

    public static final String WEB_SERVICE_TAB3 = "WT03";

    public static final String WEB_SERVICE_TAB4 = "WT04";

    public static final String WEB_SERVICE_TAB5 = "WT05";

    public static final String WINDOW_ID_B01 = "B01";

    public static final String WINDOW_ID_B02 = "B02";

    public static final String WINDOW_ID_B03 = "B03";

    public static final String WINDOW_ID_I01 = "I01";

    public static final String WINDOW_ID_I02 = "I02";

    public static final String WINDOW_ID_IT01 = "IT01";

    public static final String WINDOW_ID_GB01 = "GB01";

    public static final String WINDOW_ID_PT01 = "PT01";

    public static final String WINDOW_ID_SCQR01 = "SCQR01";

    public static final String WINDOW_ID_PB01 = "PB01";

    public static final String WINDOW_ID_ST01 = "ST01";

    public static final String WINDOW_ID_ST02 = "ST02";

    public static final String WINDOW_ID_MA01 = "MA01";

    public static final String WINDOW_ID_CS01 = "CS01";

    public static final String WINDOW_ID_CS02 = "CS02";

    public static final String WINDOW_ID_CS03 = "CS03";

    public static final String WINDOW_ID_CS04 = "CS04";

    public static final String WINDOW_ID_CS05 = "CS05";

    public static final String WINDOW_ID_CS06 = "CS06";

    public static final String WINDOW_ID_CS07 = "CS07";

    public static final String WINDOW_ID_CS08 = "CS08";

    public static final String WINDOW_ID_CC01 = "CC01";

    public static final String WINDOW_ID_CM01 = "CM01";

    public static final String WINDOW_ID_BF01 = "BF01";

    public static final String WINDOW_ID_BF02 = "BF02";

    public static final String WINDOW_ID_BF03 = "BF03";

    /**
     * ポイントカード
     */
    public static final String WINDOW_ID_SCPC01 = "SCPC01";

    /**
     * ポイント履歴
     */
    public static final String WINDOW_ID_SCPH01 = "SCPH01";

    /**
     * スタンプカード発行
     */
    public static final String WINDOW_ID_SCM01 = "SCM01";

    /**
     * スタンプカード情報入力
     */
    public static final String WINDOW_ID_SCM02 = "SCM02";

    public static final String WINDOW_ID_EV01 = "EV01";
    /**
     * スタンプカード詳細
     */
    public static final String WINDOW_ID_SCM03 = "SCM03";

    public static final String WINDOW_ID_OC01 = "OC01";

    public static final String WINDOW_ID_CF01 = "CF01";

    public static final String WINDOW_ID_WEB_SERVICE = "WEB_SERVICE";

    /**
     * マルチパーパス
     */
    public static final String WINDOW_ID_MP01 = "MP01";

    /**
     * マルチパーパス
     */
    public static final String WINDOW_ID_MP02 = "MP02";

    /**
     * マルチパーパス
     */
    public static final String WINDOW_ID_MP03 = "MP03";

    /**
     * マルチパーパス
     */
    public static final String WINDOW_ID_MP04 = "MP04";

    /**
     * マルチパーパス
     */
    public static final String WINDOW_ID_MP05 = "MP05";

    public static final String WINDOW_ID_M01 = "M01";

    public static final String WINDOW_ID_M02 = "M02";

    public static final String  WINDOW_ID_MC01 = "MC01";

    /**
     * Lookups use the exact Class object, so a subclass of a registered activity is not found and
     * gets "". This field must stay declared above the static block: static initializers run in
     * textual order, and if it were moved below, it would still be null when addClass runs,
     * throwing a NullPointerException during class initialization.
     */
    private static Map<Class<?>, String> windowClassMap = new HashMap<Class<?>, String>();

    //Constructor
    private LVWindowManager() {
    }

    static {
        // These registrations run once during class initialization, which the JVM completes before
        // any thread can call getWindowId, so the map is full before it is read. A duplicate class
        // here makes addClass throw. The class then fails to initialize
        // (ExceptionInInitializerError), and every later use of LVWindowManager fails as well.
        addClass(OpeningActivity.class, WINDOW_ID_B01);
        addClass(TopActivity.class, WINDOW_ID_B02);
        addClass(SettingActivity.class, WINDOW_ID_B03);
        addClass(CouponMainActivity.class, WINDOW_ID_CS01);
        addClass(ShopSearchKeywordInputActivity.class, WINDOW_ID_CS02);
        addClass(ShopDetailHtmlActivity.class, WINDOW_ID_CS03);
        addClass(ShopCouponHtmlActivity.class, WINDOW_ID_CS04);
        addClass(ShopMapActivity.class, WINDOW_ID_CS05);
        addClass(ShopListActivity.class, WINDOW_ID_CS06);
        addClass(ShopSearchPrefectureInputActivity.class, WINDOW_ID_CS07);
        addClass(ShopSearchMunicipalityInputActivity.class, WINDOW_ID_CS08);
        addClass(MyCouponActivity.class, WINDOW_ID_CM01);
        addClass(CommonCouponActivity.class, WINDOW_ID_CC01);
        addClass(FavoriteShopListActivity.class, WINDOW_ID_CF01);
        //ギャラリー
        addClass(GalleryListActivity.class, WINDOW_ID_M01);
        addClass(GalleryDetailActivity.class, WINDOW_ID_M02);
        //Multipurpose
        addClass(Multipurpose1Activity.class, WINDOW_ID_MP01);
        addClass(Multipurpose2Activity.class, WINDOW_ID_MP02);
        addClass(Multipurpose3Activity.class, WINDOW_ID_MP03);
        addClass(Multipurpose4Activity.class, WINDOW_ID_MP04);
        addClass(Multipurpose5Activity.class, WINDOW_ID_MP05);
        //News
        addClass(NewsActivity.class, WINDOW_ID_I01);
        addClass(NewsDetailActivity.class, WINDOW_ID_I02);
        //会員情報
        addClass(MemberAttributeEditorActivity.class, WINDOW_ID_MA01);
        //特典
        addClass(BenefitsListActivity.class, WINDOW_ID_BF01);
        addClass(BenefitsDetailActivity.class, WINDOW_ID_BF02);
        addClass(PickUpBenefitsListActivity.class, WINDOW_ID_BF03);
        //会員証
        addClass(MembershipCardActivity.class, WINDOW_ID_MC01);
        addClass(IntroductionActivity.class, WINDOW_ID_IT01);
        //プッシュボックス
        addClass(PushBoxActivity.class, WINDOW_ID_PB01);
        addClass(EventListActivity.class, WINDOW_ID_EV01);
        addClass(CalendarActivity.class, WINDOW_ID_GB01);

        //ポイントカード
        addClass(StampCardActivity.class, WINDOW_ID_ST01);
        addClass(StampRallyActivity.class, WINDOW_ID_ST02);
        addClass(PointCardActivity.class, WINDOW_ID_PT01);
        addClass(OCRCameraActivity.class, WINDOW_ID_OC01);

        // スタンプカード発行
        addClass(STMarcCafeCardIssueActivity.class, WINDOW_ID_SCM01);
        // スタンプカード情報入力
        addClass(STMarcCafeCardInfoInputActivity.class, WINDOW_ID_SCM02);
        // スタンプカード詳細
        addClass(STMarcCafeCardActivity.class, WINDOW_ID_SCM03);
        // ポイントカード
        addClass(STMarcCafeGiftCouponActivity.class, WINDOW_ID_SCPC01);
        // ポイント履歴
        addClass(STMarcCafePointHistoryActivity.class, WINDOW_ID_SCPH01);
        // QRコードリーダー
        addClass(QRCodeReaderActivity.class, WINDOW_ID_SCQR01);
    }

    /**
     * ウィンドウクラスのマップに要素を追加します。
     *
     * @param cls      ウィンドウクラス
     * @param windowId 画面ID
     */
    private static void addClass(Class<?> cls, String windowId) {
        // Only the class key is checked for duplicates, not the ID, so two classes may share one
        // ID and getWindowId would return it for both. For example, registering TopActivity.class
        // twice would throw here, with the class name in the message, instead of silently putting
        // "B02" again.
        if (windowClassMap.containsKey(cls)) {
            throw new IllegalArgumentException(cls.getName() + "は重複しています");
        }
        windowClassMap.put(cls, windowId);
    }

    /**
     * 画面IDの取得
     *
     * @param cls ウィンドウクラス
     * @return 画面ID。　未設定時は空文字で返す
     */
    public static String getWindowId(Class<?> cls) {
        // A class never passed to addClass, or a null argument, finds no entry and yields null
        // here. For example, getWindowId(TopActivity.class) gives "B02", while
        // getWindowId(Object.class) falls into the empty-string branch below.
        String id = windowClassMap.get(cls);
        // Returning "" instead of null lets callers use the result without a null check; an
        // unregistered screen is recognised by an empty result.
        if (id == null) {
            id = "";
        }
        return id;
    }
}
