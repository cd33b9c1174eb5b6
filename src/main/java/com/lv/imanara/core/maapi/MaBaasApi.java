/*
 * Declares a Retrofit 1 client for a single HTTP endpoint. Every method is a POST to API_BASE, and
 * the operation is chosen by an act value. The form-encoded methods send act as a body field, and
 * uploadReceipt sends it in the query string. Retrofit builds the implementation at runtime, turns
 * each annotated parameter into a form field, multipart part or header, and parses the response
 * into the declared result type. That result is handed back as an RxJava Observable, which sends
 * the request when subscribed. All methods share the same ten device, app and session fields and
 * the User-Agent header, so callers supply those the same way each time and add only the operation
 * fields after them. Because act is an ordinary argument, pairing each ACT_ constant with its
 * method is left to the caller.
 */
package com.lv.imanara.core.maapi;

import com.lv.imanara.core.maapi.result.MaBaasApiAppInfoResult;
import com.lv.imanara.core.maapi.result.MaBaasApiBrandListResult;
import com.lv.imanara.core.maapi.result.MaBaasApiCheckInResult;
import com.lv.imanara.core.maapi.result.MaBaasApiCommercialResult;
import com.lv.imanara.core.maapi.result.MaBaasApiCouponCountResult;
import com.lv.imanara.core.maapi.result.MaBaasApiDownloadCommonCouponResult;
import com.lv.imanara.core.maapi.result.MaBaasApiExchangeCommonCouponResult;
import com.lv.imanara.core.maapi.result.MaBaasApiExchangeStampPrizeResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGeoCodingListResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetCommonResourceResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetContactCodeResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetCouponDownloadIncrementResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointHistoryListResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointHistoryTotalResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointPrizeListResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetShopAccountUserCodeResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetShopBenefitResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetStampCardResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetStampRallyCardResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetUserIndividualBenefitResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetUserIndividualCouponResult;
import com.lv.imanara.core.maapi.result.MaBaasApiLocationResult;
import com.lv.imanara.core.maapi.result.MaBaasApiMemberInfoFavoriteShopResult;
import com.lv.imanara.core.maapi.result.MaBaasApiMemberInfoMultiListResult;
import com.lv.imanara.core.maapi.result.MaBaasApiMemberInfoResult;
import com.lv.imanara.core.maapi.result.MaBaasApiMenuL1Result;
import com.lv.imanara.core.maapi.result.MaBaasApiMenuL2Result;
import com.lv.imanara.core.maapi.result.MaBaasApiMenuL3Result;
import com.lv.imanara.core.maapi.result.MaBaasApiMenuL4Result;
import com.lv.imanara.core.maapi.result.MaBaasApiMunicipalityListResult;
import com.lv.imanara.core.maapi.result.MaBaasApiPointPrizeExchangeResult;
import com.lv.imanara.core.maapi.result.MaBaasApiPushHistoryResult;
import com.lv.imanara.core.maapi.result.MaBaasApiRewriteInstallIdResult;
import com.lv.imanara.core.maapi.result.MaBaasApiSaveLocationResult;
import com.lv.imanara.core.maapi.result.MaBaasApiShopDetailResult;
import com.lv.imanara.core.maapi.result.MaBaasApiShopListResult;
import com.lv.imanara.core.maapi.result.MaBaasApiTokenRegisterResult;
import com.lv.imanara.core.maapi.result.MaBaasApiUploadReceiptResult;
import com.lv.imanara.core.maapi.result.MaBaasApiVersionResult;
import com.lv.imanara.core.maapi.result.MaBaasApiViewClickCommercialResult;
import com.talvilio.saintmarccafe.api.MABaasApiCancelSaintmarcUserResult;
import com.talvilio.saintmarccafe.api.MABaasApiGetPublishableCouponCountResult;
import com.talvilio.saintmarccafe.api.MaBaasApiCheckAccountUserCdResult;
import com.talvilio.saintmarccafe.api.MaBaasApiLinkupCardResult;
import com.talvilio.saintmarccafe.api.MaBaasApiPublishCouponResult;

import java.util.HashMap;
import java.util.List;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.PartMap;
import retrofit.mime.TypedFile;

import rx.Observable;

public interface MaBaasApi {
    public static final String ACT = "act";
    /**
     * Field for the platform code; VALUE_PLATFORM_ANDROID is the one value for it defined here.
     * Like every common field it is declared as String, so the caller passes text such as "2"
     * rather than a number.
     */
    public static final String N_PLATFORM = "n_platform";
    public static final String A_OS_VERSION = "a_os_version";
    public static final String A_USER_TOKEN = "a_user_token";
    /**
     * Field for the career UID; VALUE_CAREER_UID_FIXED is the constant value defined for it here.
     * Because that value is fixed, it is the same for every device that sends it.
     */
    public static final String A_CAREER_UID = "a_career_uid";
    public static final String A_SHOP_ACCOUNT_APP_ID = "a_shop_account_app_id";
    public static final String A_APP_VERSION = "a_app_version";
    public static final String A_APP_LOCALE = "a_app_locale";
    /**
     * Name of the check-code field. Each method takes the code as a plain String argument and
     * sends it unchanged, so the caller computes it before each call.
     */
    public static final String A_CHECK_CODE = "a_check_code";
    /**
     * Window id field, sent on every call through the same position in each method signature.
     */
    public static final String A_WINDOW_ID = "a_window_id";
    /**
     * Install id field. rewriteInstallId declares no operation field of its own, so the install id
     * it works on can only travel in this common field.
     */
    public static final String A_INSTALL_ID = "a_install_id";
    public static final String USER_AGENT = "User-Agent";


    /**
     * Value defined for the N_PLATFORM field. It is a String constant because nPlatform is
     * declared String in every method.
     */
    public static final String VALUE_PLATFORM_ANDROID = "2";
    /**
     * Fixed value defined for the A_CAREER_UID field. Each method still takes aCareerUid as an
     * argument, so the caller decides whether this constant or another value is sent.
     */
    public static final String VALUE_CAREER_UID_FIXED = "imei_disable_device";

    /**
     * The ACT_ values below are the operation names. They must match the server's spelling
     * exactly, and the Java names do not always match the strings: for example
     * ACT_GET_SHOP_ACCOUNT_USER_CODE holds "get_shop_account_user_cd". Search by the string value
     * when matching traffic or logs.
     */
    public static final String ACT_APP_INFO = "app_info";
    /**
     * Sent as act with viewClickCommercial, the method carrying p, n_cm_id and n_override_id. The
     * interface does not link the constant to the method; the caller must pass the matching value.
     */
    public static final String ACT_VIEW_CLICK_COMMERCIAL = "view_click_cm";
    /**
     * Operation name for couponViewDownloadIncrement. If a different act is passed to that method,
     * the request still goes out, but the response is parsed as
     * MaBaasApiGetCouponDownloadIncrementResult whatever the server returns.
     */
    public static final String ACT_COUPON_VIEW_DOWNLOAD_INCREMENT = "coupon_view_dl_inc";
    /**
     * First of four menu levels. menuL1 sends no extra field, while menuL2 to menuL4 each send the
     * id of the level above (n_app_l1_id, n_app_l2_id, n_app_l3_id). A deeper level therefore
     * needs an id from the level before it.
     */
    public static final String ACT_MENU_L1 = "menu_l1";
    public static final String ACT_MENU_L2 = "menu_l2";
    public static final String ACT_MENU_L3 = "menu_l3";
    public static final String ACT_MENU_L4 = "menu_l4";
    /**
     * Operation name for shopList. That method sends the largest set of filter fields in this
     * interface, three of them as ints that are always present.
     */
    public static final String ACT_SHOP_LIST = "shop_list";
    public static final String ACT_SHOP_DETAIL = "shop_detail";
    /**
     * Operation name for saveLocation, which sends only a_lat and a_lon beyond the common fields.
     */
    public static final String ACT_SAVE_LOCATION = "save_location";
    public static final String ACT_GEOCODING_LIST = "geocoding_list";
    public static final String ACT_COUPON_COUNT = "coupon_count";
    /**
     * Used with getCommonResource, which sends a_zip_file_version, a_setting_version and
     * a_literal_version. version sends the same three fields, so the two requests differ only in
     * act and in the result type used to parse the reply.
     */
    public static final String ACT_GET_COMMON_RESOURCE = "get_common_resource";
    /**
     * Operation name for the version method. Its field set is identical to getCommonResource's, so
     * swapping the two act values would still produce a well-formed request, parsed into the wrong
     * result type.
     */
    public static final String ACT_VERSION = "version";
    /**
     * Operation name for memberInfo, the call with 23 operation fields. Any of them passed as null
     * is left out of the body rather than sent empty.
     */
    public static final String ACT_MEMBER_INFO = "member_info";
    public static final String ACT_MEMBER_INFO_MULTI_LIST = "member_info_multi_list";
    public static final String ACT_MEMBER_INFO_FAVORITE_SHOP = "member_info_favorite_shop";
    public static final String ACT_CHECK_IN = "check_in";
    public static final String ACT_PUSH_HISTORY = "push_history";
    public static final String ACT_GET_CONTACT_CD = "get_contact_cd";
    public static final String ACT_MUNICIPALITY_LIST = "municipality_list";
    public static final String ACT_LOCATION = "location";
    public static final String ACT_BRAND_LIST = "brand_list";
    /**
     * The value is "token_regist" exactly, as the server expects it. tokenRegister pairs it with
     * the a_regist_code field, whose name uses the same spelling.
     */
    public static final String ACT_TOKEN_REGISTER = "token_regist";
    public static final String ACT_REWRITE_INSTALL_ID = "rewrite_install_id";
    /**
     * The Java name says CODE but the value ends in "_cd"; the value is what goes on the wire.
     */
    public static final String ACT_GET_SHOP_ACCOUNT_USER_CODE = "get_shop_account_user_cd";
    /**
     * Operation name for checkShopAccountUserCd, which sends a_user_cd and a_pin_cd. Its result
     * class lives in a different package from most others here, but it is called the same way.
     */
    public static final String ACT_CHECK_ACCOUNT_USER_CD = "check_shop_account_user_cd";
    public static final String ACT_CANCEL_SAINTMARC_USER = "cancel_saintmarc_user";
    public static final String ACT_LINKUP_CARD = "linkup_card";
    public static final String ACT_PUBLISH_COUPON = "publish_coupon";
    public static final String ACT_GET_PUBLISHABLE_COUPON_COUNT = "get_publishable_coupon_count";
    /**
     * Operation name for exchangeCommonCoupon. That method is keyed by
     * n_common_coupon_download_id, while downloadCommonCoupon is keyed by n_common_coupon_id, so
     * the two calls take different ids.
     */
    public static final String ACT_EXCHANGE_COMMON_COUPON = "exchange_common_coupon";
    public static final String ACT_DOWNLOAD_COMMON_COUPON = "download_common_coupon";
    public static final String ACT_COMMERCIAL = "commercial";
    public static final String ACT_POINT_PRIZE_EXCHANGE = "point_prize_exchange";
    public static final String ACT_STAMP_PRIZE_EXCHANGE = "stamp_prize_exchange";
    public static final String ACT_GET_USER_INDIVIDUAL_COUPON = "get_user_individual_coupon";
    public static final String ACT_GET_POINT_HISTORY_TOTAL = "get_point_history_total";
    public static final String ACT_GET_POINT_HISTORY_LIST = "get_point_history_list";
    public static final String ACT_GET_POINT_PRIZE_LIST = "get_point_prize_list";

    /**
     * Each _STUB value here and below is a second act string beside a plain one. The matching
     * method, for example getStampCard, takes act as a free argument, so the same signature and
     * result type serve either value.
     */
    public static final String ACT_GET_STAMP_CARD = "get_stamp_card";
    public static final String ACT_GET_STAMP_CARD_STUB = "get_stamp_card_stub";
    /**
     * Plain and _STUB operation names for getStampRallyCard, which sends only the common fields.
     */
    public static final String ACT_GET_STAMP_RALLY_CARD = "get_stamp_rally_card";
    public static final String ACT_GET_STAMP_RALLY_CARD_STUB = "get_stamp_rally_card_stub";
    /**
     * Plain and _STUB operation names for getUserIndividualBenefit. Either can be passed as that
     * method's act, since nothing in the signature depends on which one is used.
     */
    public static final String ACT_GET_USER_INDIVIDUAL_BENEFIT = "get_user_individual_benefit";
    public static final String ACT_GET_USER_INDIVIDUAL_BENEFIT_STUB = "get_user_individual_benefit_stub";

    /**
     * Plain and _STUB operation names for getShopBenefit.
     */
    public static final String ACT_GET_SHOP_BENEFIT = "get_shop_benefit";
    public static final String ACT_GET_SHOP_BENEFIT_STUB = "get_shop_benefit_stub";
    /**
     * _STUB companion to ACT_GET_USER_INDIVIDUAL_COUPON, usable as the act argument of
     * getUserIndividualCoupon.
     */
    public static final String ACT_GET_USER_INDIVIDUAL_COUPON_STUB = "get_user_individual_coupon_stub";
    /**
     * Unlike the other ACT_ values, this one is joined into an annotation at compile time. That
     * works only because it is a constant expression: uploadReceipt's path becomes
     * "/platformapi?act=upload_receipt".
     */
    public static final String ACT_UPLOAD_RECEIPT = "upload_receipt";
    public static final String API_BASE = "/platformapi";

    public static final String VALUE_CHECK_CODE_SEED_PREFIX = "imanara";


    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MaBaasApiAppInfoResult> appInfo(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
            , @Field("n_last_updated") String nLastUpdated
    );

    /**
     * Carries no operation field. Like couponCount, getContactCd, getPointPrizeList, menuL1 and
     * the other bare calls, its request differs from theirs only in act and in the result type
     * Retrofit parses into.
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MaBaasApiBrandListResult> brandList(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
    );

    /**
     * Sends a_user_cd and a_pin_cd as Strings, so codes keep their exact form: "0123" goes out as
     * "0123", whereas an int parameter would send "123".
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MaBaasApiCheckAccountUserCdResult> checkShopAccountUserCd(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
            , @Field("a_user_cd") String aUserCd
            , @Field("a_pin_cd") String aPinCd
    );

    /**
     * Sends a_manage_code as its only operation field. That same field name is sent by many point,
     * coupon, card and member calls below, so the caller supplies the same kind of value to all of
     * them.
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MABaasApiCancelSaintmarcUserResult> cancelSaintmarcUser(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
            , @Field("a_manage_code") String aManageCode
    );

    /**
     * Sends fourteen operation fields, all Strings, so coordinates and codes are formatted by the
     * caller. For example, a latitude of 35.6 passed through String.valueOf goes out as "35.6".
     * Unused codes such as a_code4 and a_code5 can be null, which omits them from the body.
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MaBaasApiCheckInResult> checkIn(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
            , @Field("a_check_point_id") String aCheckPointId
            , @Field("a_session_id") String aSessionId
            , @Field("a_content_id") String aContentId
            , @Field("a_code1") String aCode1
            , @Field("a_code2") String aCode2
            , @Field("a_code3") String aCode3
            , @Field("a_code4") String aCode4
            , @Field("a_code5") String aCode5
            , @Field("a_address") String aAddress
            , @Field("a_floor") String aFloor
            , @Field("a_lat") String aLat
            , @Field("a_lon") String aLon
            , @Field("a_altitude") String aAltitude
            , @Field("a_error") String aError
    );

    /**
     * Sends n_override_id in addition to the common fields. viewClickCommercial sends the same
     * field next to n_cm_id.
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MaBaasApiCommercialResult> commercial(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
            , @Field("n_override_id") String nOverrideId
    );

    /**
     * Bare call: only act, the User-Agent header and the ten common fields are sent.
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MaBaasApiCouponCountResult> couponCount(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
    );

    /**
     * Sends the one-letter field p and n_coupon_id. The same p field also appears in getLocation
     * and viewClickCommercial, so a value sent there keeps the same field name here.
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MaBaasApiGetCouponDownloadIncrementResult> couponViewDownloadIncrement(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
            , @Field("p") String p
            , @Field("n_coupon_id") String nCouponId
    );

    /**
     * Sends six operation fields, including n_coupon_type, n_stamp_coupon_exchange_id, coordinates
     * and a_manage_code. Java parameter names here follow no single style (commonCouponId,
     * n_coupon_type), which is harmless because only the annotation strings reach the server.
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MaBaasApiDownloadCommonCouponResult> downloadCommonCoupon(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
            , @Field("n_common_coupon_id") String commonCouponId
            , @Field("n_coupon_type") String n_coupon_type
            , @Field("n_stamp_coupon_exchange_id") String nStampCouponExchangeId
            , @Field("a_lat") String aLat
            , @Field("a_lon") String aLon
            , @Field("a_manage_code") String aManageCode
    );

    /**
     * Keyed by n_common_coupon_download_id and a_exchange_code rather than the coupon id. It also
     * sends a_lat and a_lon as Strings, and unlike downloadCommonCoupon it declares no
     * a_manage_code.
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MaBaasApiExchangeCommonCouponResult> exchangeCommonCoupon(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
            , @Field("n_common_coupon_download_id") String nCommonCouponDownloadId
            , @Field("n_coupon_type") String nCouponType
            , @Field("a_exchange_code") String aExchangeCode
            , @Field("a_lat") String aLat
            , @Field("a_lon") String aLon
    );

    /**
     * n_prize_type is a primitive int, so it is always sent and cannot be left out with null. A
     * value of 1 becomes the text "1" in the body. Unlike pointPrizeExchange, this method declares
     * no a_manage_code.
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MaBaasApiExchangeStampPrizeResult> exchangeStampPrize(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
            , @Field("n_stamp_id") String nStampId
            , @Field("n_prize_id") String nPrizeId
            , @Field("n_prize_type") int nPrizeType
    );

    /**
     * The field name is used exactly as written. It reaches the server in that form.
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MaBaasApiGeoCodingListResult> geoCodingList(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
            , @Field("zh_address") String zhAddress
    );

    /**
     * Sends three version strings. Its parameter list is identical to version's, so only the act
     * passed decides which operation the server runs.
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MaBaasApiGetCommonResourceResult> getCommonResource(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
            , @Field("a_zip_file_version") String aZipFileVersion
            , @Field("a_setting_version") String aSettingVersion
            , @Field("a_literal_version") String aLiteralVersion
    );

    /**
     * Bare call: no operation field beyond the common set.
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MaBaasApiGetContactCodeResult> getContactCd(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
    );

    /**
     * Sends p, a_shop_id, n_coupon_id and coordinates. All are Strings, so any of them can be left
     * out by passing null, and the request still has the common fields.
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MaBaasApiLocationResult> getLocation(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
            , @Field("p") String p
            , @Field("a_shop_id") String aShopId
            , @Field("n_coupon_id") String nCouponId
            , @Field("a_lat") String aLat
            , @Field("a_lon") String aLon
    );


    /**
     * Paging and range fields are Strings here, so they can be omitted with null. getShopBenefit
     * and pushHistory take limit and offset as ints, which are always sent. To ask for the third
     * page of ten, pass "20" as nOffset and "10" as nLimit.
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MaBaasApiGetPointHistoryListResult> getPointHistoryList(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
            , @Field("n_offset") String nOffset
            , @Field("n_limit") String nLimit
            , @Field("n_from") String nFrom
            , @Field("n_to") String nTo
            , @Field("a_manage_code") String aManageCode
    );

    /**
     * Sends a_manage_code as its only operation field, the same field getPointHistoryList sends
     * after its paging values.
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MaBaasApiGetPointHistoryTotalResult> getPointHistoryTotal(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
            , @Field("a_manage_code") String aManageCode
    );

    /**
     * Bare call; the request carries no prize filter.
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MaBaasApiGetPointPrizeListResult> getPointPrizeList(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
    );

    /**
     * Sends the same five operation fields, in the same order, as the first five of publishCoupon.
     * The one difference is that publishCoupon also sends n_check_only.
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MABaasApiGetPublishableCouponCountResult> getPublishableCouponCount(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
            , @Field("a_manage_code") String aManageCode
            , @Field("n_publish_timing_type") String nPublishTimingType
            , @Field("a_publish_code") String aPublishCode
            , @Field("a_card_no") String aCardNo
            , @Field("n_card_type") String nCardType
    );

    /**
     * Bare call. Its result type comes from this package, while checkShopAccountUserCd, which also
     * concerns user codes, returns a type from another package.
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MaBaasApiGetShopAccountUserCodeResult> getShopAccountUserCode(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
    );

    /**
     * n_limit comes before n_offset in this signature, the reverse of getPointHistoryList, and
     * both are int here. A call that swaps the two arguments compiles without complaint, so check
     * the order at call sites.
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MaBaasApiGetShopBenefitResult> getShopBenefit(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
            , @Field("a_shop_id") String aShopId
            , @Field("n_last_check_date") String nLastCheckDate
            , @Field("n_limit") int nLimit
            , @Field("n_offset") int nOffset
            , @Field("n_benefit_id") String nBenefitId
    );

    /**
     * Bare call. It can be sent with ACT_GET_STAMP_CARD or ACT_GET_STAMP_CARD_STUB, and the
     * response is parsed into MaBaasApiGetStampCardResult either way.
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MaBaasApiGetStampCardResult> getStampCard(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
    );

    /**
     * Bare call. It can be sent with the plain or the _STUB rally-card act, and the result type is
     * the same for both.
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MaBaasApiGetStampRallyCardResult> getStampRallyCard(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
    );

    /**
     * Sends eight operation fields; limit and offset are ints and always present, while the
     * remaining six are Strings and can be omitted with null. Like getShopBenefit, it declares
     * n_limit before n_offset.
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MaBaasApiGetUserIndividualBenefitResult> getUserIndividualBenefit(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
            , @Field("n_last_check_date") String nLastCheckDate
            , @Field("n_limit") int nLimit
            , @Field("n_offset") int nOffset
            , @Field("n_benefit_id") String nBenefitId
            , @Field("n_individual_id") String nIndividualId
            , @Field("n_benefit_type") String nBenefitType
            , @Field("n_category_id") String nCategoryId
            , @Field("a_manage_code") String aManageCode
    );

    /**
     * Sends ten String operation fields, eight of them ids or types for different coupon kinds
     * plus n_api_version and a_manage_code. Any of them can be null and is then omitted, so a
     * caller fills only the ids it has.
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MaBaasApiGetUserIndividualCouponResult> getUserIndividualCoupon(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
            , @Field("n_common_coupon_id") String nCommonCouponId
            , @Field("n_individual_coupon_id") String nIndividualCouponId
            , @Field("n_checkin_coupon_id") String nCheckinCouponId
            , @Field("n_checkin_private_coupon_id") String nCheckinPrivateCouponId
            , @Field("n_stamp_coupon_id") String nStampCouponId
            , @Field("n_coupon_type") String nCouponType
            , @Field("n_api_version") String nApiVersion
            , @Field("a_manage_code") String aManageCode
            , @Field("n_point_coupon_id") String nPointCouponId
            , @Field("n_common_prize_id") String nCommonPrizeId
    );

    /**
     * Sends a_manage_code, a_card_no and n_card_type. The same three names appear in
     * getPublishableCouponCount and publishCoupon, so one card's values can be passed unchanged to
     * all three.
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MaBaasApiLinkupCardResult> linkupCard(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
            , @Field("a_manage_code") String aManageCode
            , @Field("a_card_no") String aCardNo
            , @Field("n_card_type") String nCardType
    );

    /**
     * Sends 23 operation fields, all Strings, including the birth date split into year, month and
     * day and ten numbered zh_opt fields. For example, 1990-04-07 could be passed as "1990", "4"
     * and "7", or with leading zeros, and the digits go out exactly as given.
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MaBaasApiMemberInfoResult> memberInfo(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
            , @Field("zh_name") String zhName
            , @Field("n_gender") String nGender
            , @Field("n_birth_year") String nBirthYear
            , @Field("n_birth_month") String nBirthMonth
            , @Field("n_birth_day") String nBirthDay
            , @Field("n_blood_type") String nBloodType
            , @Field("n_job") String nJob
            , @Field("a_zip_code") String aZipCode
            , @Field("n_prefecture") String nPrefecture
            , @Field("a_manage_code") String aManageCode
            , @Field("a_municipality_id") String aMunicipalityId
            , @Field("n_brand_master_id") String nBrandMasterId
            , @Field("a_uuid") String aUuid
            , @Field("zh_opt1") String zhOpt1
            , @Field("zh_opt2") String zhOpt2
            , @Field("zh_opt3") String zhOpt3
            , @Field("zh_opt4") String zhOpt4
            , @Field("zh_opt5") String zhOpt5
            , @Field("zh_opt6") String zhOpt6
            , @Field("zh_opt7") String zhOpt7
            , @Field("zh_opt8") String zhOpt8
            , @Field("zh_opt9") String zhOpt9
            , @Field("zh_opt10") String zhOpt10
    );

    /**
     * a_favorite_shop_id[] takes a List. Retrofit sends one pair per element under that exact
     * name, brackets included, so ["10","20"] produces two pairs with the same name, and an empty
     * list produces none. a_mode is a separate single String.
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MaBaasApiMemberInfoFavoriteShopResult> memberInfoFavoriteShop(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
            , @Field("a_favorite_shop_id[]") List<String> aFavoriteShopId
            , @Field("a_mode") String aMode
    );

    /**
     * Bare call with no operation field.
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MaBaasApiMemberInfoMultiListResult> memberInfoMultiList(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
    );

    /**
     * Top of the menu chain; it sends no parent id.
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MaBaasApiMenuL1Result> menuL1(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
    );

    /**
     * Sends n_app_l1_id, the id of a level-one entry, to get the entries under it.
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MaBaasApiMenuL2Result> menuL2(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
            , @Field("n_app_l1_id") String n_app_l1_id
    );

    /**
     * Sends n_app_l2_id, one level deeper than menuL2.
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MaBaasApiMenuL3Result> menuL3(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
            , @Field("n_app_l2_id") String n_app_l2_id
    );

    /**
     * Last level in the chain; sends n_app_l3_id.
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MaBaasApiMenuL4Result> menuL4(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
            , @Field("n_app_l3_id") String n_app_l3_id
    );

    /**
     * Sends n_pref_id, the same field name shopList uses. shopList also sends n_municipality_id.
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MaBaasApiMunicipalityListResult> municipalityList(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
            , @Field("n_pref_id") String nPrefId
    );

    /**
     * n_prize_type is an int and is always sent. n_prize_id is a String, and a_manage_code is sent
     * after both, unlike exchangeStampPrize, which declares no manage code.
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MaBaasApiPointPrizeExchangeResult> pointPrizeExchange(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
            , @Field("n_prize_id") String nPrizeId
            , @Field("n_prize_type") int nPrizeType
            , @Field("a_manage_code") String aManageCode
    );

    /**
     * The same five fields as getPublishableCouponCount plus n_check_only, a String. Leaving it
     * null omits it entirely, while passing a value sends it as text.
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MaBaasApiPublishCouponResult> publishCoupon(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
            , @Field("a_manage_code") String aManageCode
            , @Field("n_publish_timing_type") String nPublishTimingType
            , @Field("a_publish_code") String aPublishCode
            , @Field("a_card_no") String aCardNo
            , @Field("n_card_type") String nCardType
            , @Field("n_check_only") String nCheckOnly
    );

    /**
     * n_limit and n_offset are ints, so both are always sent. For example, 10 and 0 give "10" and
     * "0". n_last_check_date is a String and can be omitted with null.
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MaBaasApiPushHistoryResult> pushHistory(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
            , @Field("n_limit") int nLimit
            , @Field("n_offset") int nOffset
            , @Field("n_last_check_date") String nLastCheckDate
    );

    /**
     * Bare call. The only install id it sends is the common A_INSTALL_ID value, so the caller must
     * set that argument to the id the call is meant to carry.
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MaBaasApiRewriteInstallIdResult> rewriteInstallId(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
    );

    /**
     * Sends a_lat and a_lon as Strings, formatted by the caller, with no other operation field.
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MaBaasApiSaveLocationResult> saveLocation(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
            , @Field("a_lat") String aLat
            , @Field("a_lon") String aLon
    );

    /**
     * a_shop_id_array[] takes a List and is sent as one pair per element under that name, brackets
     * included. Three ids produce three pairs, and an empty list sends no id at all.
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MaBaasApiShopDetailResult> shopDetail(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
            , @Field("a_shop_id_array[]") List<String> aShopIdArray
    );

    /**
     * Sends sixteen operation fields. n_range, n_offset and n_limit are ints and always present.
     * The other thirteen are Strings that the caller can omit with null: coordinates, filters and
     * flags such as n_disable_coupon_sort.
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MaBaasApiShopListResult> shopList(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
            , @Field("a_lat") String aLat
            , @Field("a_lon") String aLon
            , @Field("n_range") int nRange
            , @Field("n_shop_account_id") String nShopAccountId
            , @Field("n_pref_id") String nPrefId
            , @Field("n_business_id") String nBusinessId
            , @Field("n_brand_id") String nBrandId
            , @Field("zh_company_name") String zhCompanyName
            , @Field("n_offset") int nOffset
            , @Field("n_limit") int nLimit
            , @Field("n_municipality_id") String nMunicipalityId
            , @Field("n_disable_coupon_sort") String nDisableCouponSort
            , @Field("n_find_shop_account_id") String nFindShopAccountId
            , @Field("n_find_shop_account_app_id") String nFindShopAccountAppId
            , @Field("n_benefit_id") String nBenefitId
            , @Field("n_benefit_type") String nBenefitType
    );

    /**
     * Sends a_regist_code beside the common fields, under the same "regist" spelling as its act
     * value "token_regist".
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MaBaasApiTokenRegisterResult> tokenRegister(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
            , @Field("a_regist_code") String aRegistCode
    );

    @Multipart
    @POST(API_BASE + "?act=" + ACT_UPLOAD_RECEIPT)
    Observable<MaBaasApiUploadReceiptResult> uploadReceipt(
            @Header(USER_AGENT) String userAgent
            , @Part(N_PLATFORM) String nPlatform
            , @Part(A_OS_VERSION) String aOsVersion
            , @Part(A_USER_TOKEN) String aUserToken
            , @Part(A_CAREER_UID) String aCareerUid
            , @Part(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Part(A_APP_VERSION) String aAppVersion
            , @Part(A_APP_LOCALE) String aAppLocale
            , @Part(A_CHECK_CODE) String aCheckCode
            , @Part(A_WINDOW_ID) String aWindowId
            , @Part(A_INSTALL_ID) String aInstallId
            , @PartMap HashMap<String,TypedFile> params
    );

    /**
     * Same three version fields as getCommonResource, sent with the version act and parsed into
     * MaBaasApiVersionResult.
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MaBaasApiVersionResult> version(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
            , @Field("a_zip_file_version") String aZipFileVersion
            , @Field("a_setting_version") String aSettingVersion
            , @Field("a_literal_version") String aLiteralVersion
    );

    /**
     * Sends p, n_cm_id and n_override_id. The same n_override_id field is also sent by commercial,
     * and the same p field by couponViewDownloadIncrement and getLocation.
     */
    @FormUrlEncoded
    @POST(API_BASE)
    Observable<MaBaasApiViewClickCommercialResult> viewClickCommercial(
            @Field(ACT) String act
            , @Header(USER_AGENT) String userAgent
            , @Field(N_PLATFORM) String nPlatform
            , @Field(A_OS_VERSION) String aOsVersion
            , @Field(A_USER_TOKEN) String aUserToken
            , @Field(A_CAREER_UID) String aCareerUid
            , @Field(A_SHOP_ACCOUNT_APP_ID) String aShopAccountAppId
            , @Field(A_APP_VERSION) String aAppVersion
            , @Field(A_APP_LOCALE) String aAppLocale
            , @Field(A_CHECK_CODE) String aCheckCode
            , @Field(A_WINDOW_ID) String aWindowId
            , @Field(A_INSTALL_ID) String aInstallId
            , @Field("p") String p
            , @Field("n_cm_id") String nCmId
            , @Field("n_override_id") String nOverrideId
    );
}
