/*
 * Loads the XML module settings document, read from local storage under a fixed name, into one
 * SettingData held by a single eagerly created instance, and exposes it through static lookups and
 * per-module getters. init drives the sequence: initParse walks the XML once to build base
 * settings, per-module tag/text maps filtered by two environment strings, tab bar items and named
 * item lists, then initMemberAttributeParse walks the same XML again to fill the static member
 * attribute map, and finally string resources and base settings are copied into public static
 * fields. Lookups that read settingData work only after a successful initParse, the one place that
 * assigns it.
 */
package com.lv.imanara.core.base.manager;

import android.content.Context;
import android.net.Uri;
import android.util.Xml;

import com.lv.imanara.core.base.device.LocalStorage;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.module.data.MemberAttributeProperty;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.lv.imanara.core.module.data.ModuleSettingListItem;
import com.lv.imanara.core.module.data.SettingData;
import com.lv.imanara.core.module.data.TabBarItemData;
import com.dortalor.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * [Android共通]モジュールごとの設定を管理するクラス(シングルトン)
 */
public class ModuleSettingManager implements IfModuleName ,IfListName {

	// 定数群
	public static final String TAG_START = "setting";
	/**
	 * Attribute read as an integer from each child of attribute_property in
	 * initMemberAttributeParse.
	 */
	private static final String TAG_USE = "use";

	/**
	 * A start tag with this name gets no handling of its own in the tag chain, but inside a func,
	 * list or tab bar item it still passes through the later blocks like any other child.
	 */
	public static final String TAG_WINDOW_ID = "window_id";
	/**
	 * Attribute read on func, tab_bar_item and list start tags; for func and list its value
	 * becomes the key of the module map or list map.
	 */
	public static final String TAG_TITLE_NAME = "name";

	/**
	 * Each element with this name adds its name attribute and text to the base settings map that
	 * getValue reads.
	 */
	public static final String TAG_BASE_SETTING_START_TAG = "base_setting";

	/**
	 * Each element with this name creates one TabBarItemData, which is appended to the tab bar
	 * list on its end tag.
	 */
	public static final String TAG_TABBAR_ITEM = "tab_bar_item";

	public static final String TAG_LISTITEM = "item";
	/**
	 * Every start tag between a list's opening and closing tags becomes one ModuleSettingListItem,
	 * stored under the list's name attribute.
	 */
	public static final String TAG_LISTDATA = "list";

	// リストアイテムの属性名
	static final String TAG_NAME_LIST_ITEM_COLOR = "color";
	static final String TAG_NAME_LIST_ITEM_ID = "id";
	static final String TAG_NAME_LIST_ITEM_NAME = "name";
	/**
	 * The order attribute of a list item must be a parseable integer, otherwise the whole
	 * initParse fails.
	 */
	static final String TAG_NAME_LIST_ITEM_ORDER = "order";

	/**
	 * Opens a module block whose child tags become one tag-to-text map keyed by this element's
	 * name attribute.
	 */
	public static final String TAG_FUNC = "func";
	/**
	 * The text of this element becomes the value returned by getSettingFileVersion.
	 */
	public static final String TAG_VERSION = "MODULE_SETTING_VERSION";

	//メンバー属性設定プロパティ
	private static final String TAG_attribute_property = "attribute_property";
	/**
	 * These attributes of each attribute_property child, with use, give one
	 * MemberAttributeProperty; the three numeric ones must parse as integers.
	 */
	private static final String TAG_key_name = "key_name";
	private static final String TAG_necessary = "necessary";
	private static final String TAG_update_enable = "update_enable";

	public static final String MAP_DADDR = "&daddr=";

	// 色
	public static  String COLOR_MAIN_BACKGROUND;

	/**
	 * This and the other COLOR_ fields are filled by init from base settings of the same name, so
	 * they are null before init and stay null when the key is absent.
	 */
	public static  String COLOR_MAIN_TEXT;

	public static  String COLOR_MAIN_TEXT_SUB;

	public static  String COLOR_NORMAL_BACKGROUND;

	public static  String COLOR_NORMAL_TEXT;

	public static  String COLOR_NORMAL_DARK_BACKGROUND;
	public static  String COLOR_ACCENT;
	public static  String COLOR_ACCENT_OPPOSITE;
	public static  String COLOR_NORMAL_TEXT_SUB;
	public static  String COLOR_NORMAL_BORDER;
	public static  String COLOR_NORMAL_DARK_TEXT;
	public static  String COLOR_NORMAL_DARK_TEXT_SUB;
	public static  String COLOR_MAIN_DARK_BACKGROUND;
	public static  String COLOR_MAIN_DARK_TEXT;

	public static  String COLOR_NORMAL_FRAME;

	public static  String COLOR_FILTER_LIGHT;
	public static  String COLOR_FILTER_DARK;

	public static  String COLOR_TABBAR_BACKGROUND_ANDROID;
	public static  String COLOR_TABBAR_ACTIVE_ANDROID;
	public static  String COLOR_TABBAR_NON_ACTIVE_ANDROID;

	// GoogleCloudMessagingSenderId
	public static  String GOOGLE_CLOUD_MESSAGING_SENDER_ID;

	// GoogleAnalyticsTrackingId
	public static  String GOOGLE_ANALYTICS_TRACKING_ID;

	// AppUrlScheme
	public static  String URL_SCHEME;

	// MaBaasApiUrl
	public static  String MA_BAAS_API_URL;

	// MaBaasApiURLのドメイン
	public static  String MA_BAAS_API_DOMAIN;

	// MaBaasApiVersion
	public static  String MA_BAAS_API_VERSION;

	// MaBaasApiPrefix
	public static  String MA_BAAS_API_PREFIX;

	// MaBaasGFDRedirector
	public static  String MA_BAAS_REDIRECTOR_URL;

	// AppInstallerRedirectorUrlQueryKey
	public static  String REDIRECT_PARAM_APP_INTRODUCTION;

	// ShopAccountAppId
	public static  String SHOP_ACCOUNT_APP_ID;

	// GooglePlayUrlForDownloadApp
	public static String GOOGLE_PLAY_URL;

	// GooglePlayUrlPrefixForDownloadApp
	public static String GOOGLE_PLAY_URL_PREFIX_FOR_DOWNLOAD_APP;

	// GoogleMapApiUrlForRouteSearchOnShopDetail
	public static String GOOGLE_MAP_API_URL_FOR_ROUTE_SEARCH_ON_SHOP_DETAIL;

	// GoogleMapApiUrlForRouteSearchOnShareByMail
	public static String GOOGLE_MAP_API_URL_FOR_ROUTE_SEARCH_ON_SHARE_BY_MAIL;

	// GoogleMapApiUrlForGeocoding
	public static String GOOGLE_MAP_API_URL_FOR_GEOCODING;

	// GoogleMapApiKey
	public static String GOOGLE_MAP_API_KEY;

	// InquiryMailAddress
	public static String INQUIRY_MAIL_ADDRESS;

	// ImanaraWebsiteUrlForShowShopDetail
	public static String IMANARA_WEBSITE_URL_FOR_SHOW_SHOP_DETAIL;

	/** 自身のインスタンス */
	private static ModuleSettingManager instance = new ModuleSettingManager();

	/** パース済みの設定データ */
	private SettingData settingData;

	/** member属性の設定マップ */
	private static Map<String, MemberAttributeProperty> map = new HashMap<String, MemberAttributeProperty>();

	/** XMLパーサ */
	protected XmlPullParser xpp;

	/** タグの種類（DOMのタグのタイプ：START、END等） */
	protected int eventType;

	/**
	 * コンストラクタ ※SingleTonパタン
	 */
	private ModuleSettingManager() {
	}

	/**
	 * インスタンスの取得
	 *
	 * @return
	 */
	public static ModuleSettingManager getInstance() {
		// The instance is created at class load, so this never returns null, but its settingData
		// stays null until initParse succeeds.
		return instance;
	}

	public static String getValue(String key) {
		// Requires settingData to have been assigned by initParse; a key with no base_setting
		// element gives null.
		String value = getInstance().settingData.getBaseSettingMap().get(key);
		return value;
	}

	public static ArrayList<ModuleSettingListItem> getList(String listName) {
		// Lists were sorted ascending by their items' order attribute during parsing; an unknown
		// list name gives null.
		ArrayList<ModuleSettingListItem> list = getInstance().settingData.getListDataMap().get(listName);
		return list;
	}

	public static int getValueInt(String resId) {

		String value = getInstance().settingData.getBaseSettingMap().get(resId);
		int ret = 0;
		try {
			// Integer.parseInt also throws NumberFormatException for null, so both a missing key
			// and non-numeric text give 0, e.g. "12" gives 12 and "12px" gives 0.
			ret = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			ret = 0;
		}
		return ret;
	}

	/**
	 * member属性の設定追加メソッド
	 * @param key_name  キー値
	 * @param property  MemberAttributeProperty
	 */
	public static void addAttributeProperty(String key_name,
			MemberAttributeProperty property) {
		// The map is static and shared; a repeated key replaces the earlier property, and since
		// nothing here clears the map, entries from an earlier parse stay unless overwritten.
		map.put(key_name, property);
	}

	/**
	 * member属性の設定取得メソッド
	 *
	 * @param key_name  キー値
	 * @return  MemberAttributeProperty
	 */
	public static MemberAttributeProperty getAttribute(String key_name) {
		// Gives null for a key_name that no attribute_property child supplied.
		return map.get(key_name);
	}



	/**
	 * モジュール設定データの取得
	 * @param moduleName  モジュール名
	 * @return
	 */
	public ModuleSettingData getModuleSetting(String moduleName) {
		// Returns null when no func block with this exact name was kept; otherwise wraps that
		// block's tag-to-text map in a fresh ModuleSettingData on every call.
		Map<String, Map<String, String>> settingMap = settingData.getSettingMap();
		if (settingMap == null) return null;
		Map<String, String> settingItemMap = settingMap.get(moduleName);
		if (settingItemMap == null) return null;
		ModuleSettingData settingData = new ModuleSettingData(settingItemMap);
		return settingData;
	}

	/**
	 * 設定ファイルのバージョン取得
	 *
	 * @return
	 */
	public String getSettingFileVersion() {

		// Empty string when the XML had no MODULE_SETTING_VERSION element, since initParse starts
		// the version as "".
		return settingData.getSettingFileVersion();
	}

	/**
	 * タブバーのアイテム情報一覧を返す
	 * @return
	 */
	public List<TabBarItemData> getTabBarItemDataList() {
		// The list is sorted ascending by each item's order attribute; null only before
		// settingData is assigned.
		if(settingData!=null){
			return settingData.getTabBarItemDataList();
		}
		return null;
	}

	public TabBarItemData getTabBarItemDataListByPosition(int position) {
		if(settingData!=null){
			// The position indexes the order-sorted list, so 0 is the item with the lowest order;
			// an out-of-range position throws IndexOutOfBoundsException from List.get.
			return settingData.getTabBarItemDataList().get(position);
		}
		return null;
	}

	/**
	 * SHAREモジュールの設定データ
	 * @return
	 */
	public ModuleSettingData getSHARE() {
		// Each getter below passes a fixed module name to getModuleSetting; tag names are matched
		// ignoring case during parsing, but the func name attribute is a map key and must match
		// exactly.
		return getModuleSetting("share");
	}

	public ModuleSettingData getFooMoo() {
		return getModuleSetting("foomoo");
	}

	/**
	 * ショップクーポンのモジュール設定データを返す
	 *
	 * @return
	 */
	public ModuleSettingData getShopCouponSearchSetting() {
		return getModuleSetting("shop_coupon_search");
	}

	/**
	 * 汎用WEBコンテンツ１のモジュール設定データを返す
	 *
	 * @return
	 */
	public ModuleSettingData getTransWebContentsTabBar1() {
		// The five numbered getters differ only in the trailing digit of the module name.
		return getModuleSetting("transWebContents_TabBar1");
	}


	/**
	 * 汎用WEBコンテンツ２のモジュール設定データを返す
	 *
	 * @return
	 */
	public ModuleSettingData getTransWebContentsTabBar2() {
		return getModuleSetting("transWebContents_TabBar2");
	}

	/**
	 * 汎用WEBコンテンツ３のモジュール設定データを返す
	 *
	 * @return
	 */
	public ModuleSettingData getTransWebContentsTabBar3() {
		return getModuleSetting("transWebContents_TabBar3");
	}

	/**
	 * 汎用WEBコンテンツ４のモジュール設定データを返す
	 *
	 * @return
	 */
	public ModuleSettingData getTransWebContentsTabBar4() {
		return getModuleSetting("transWebContents_TabBar4");
	}

	/**
	 * 汎用WEBコンテンツ５のモジュール設定データを返す
	 *
	 * @return
	 */
	public ModuleSettingData getTransWebContentsTabBar5() {
		return getModuleSetting("transWebContents_TabBar5");
	}

	/**
	 * 全よくある質問のモジュール設定データを返す
	 *
	 * @return
	 */
	public ModuleSettingData getQ_and_A() {
		return getModuleSetting("q_and_a");
	}

	/**
	 * イベント一覧のモジュール設定データを返す
	 *
	 * @return
	 */
	public ModuleSettingData getEventList() {
		return getModuleSetting("eventlist");
	}

	/**
	 * カレンダーのモジュール設定データを返す
	 * @return
	 */
	public ModuleSettingData getCalendar() {
		return getModuleSetting("calendar");
	}

	/**
	 * ダイレクトローンチのモジュール設定データを返す
	 *
	 * @return
	 */
	public ModuleSettingData getDirectLaunchSetting() {
		return getModuleSetting("direct_launch");
	}

	/**
	 * オープニング設定のモジュール設定データを返す
	 *
	 * @return
	 */
	public ModuleSettingData getOpening() {
		return getModuleSetting("opening");
	}

	public ModuleSettingData getMultipurpose1() {
		return getModuleSetting("multipurpose1");
	}

	public ModuleSettingData getMultipurpose2() {
		return getModuleSetting("multipurpose2");
	}

	public ModuleSettingData getMultipurpose3() {
		return getModuleSetting("multipurpose3");
	}

	public ModuleSettingData getMultipurpose4() {
		return getModuleSetting("multipurpose4");
	}

	public ModuleSettingData getMultipurpose5() {
		return getModuleSetting("multipurpose5");
	}

	/**
	 * 共通クーポンモジュールの設定データを返す
	 *
	 * @return
	 */
	public ModuleSettingData getCommonCouponList() {
		return getModuleSetting("common_coupon");
	}

	public ModuleSettingData getMyCoupon() {
		return getModuleSetting("my_coupon");
	}

	public ModuleSettingData getShop() {
		return getModuleSetting("shop");
	}

	/**
	 * 限定クーポンモジュールの設定データを返す
	 *
	 * @return
	 */
	public ModuleSettingData getLimitCoupon() {

		return getModuleSetting("limit_coupon");
	}

	/** 会員訪問情報モジュールの設定データを返す */
	public ModuleSettingData getMemberInfoMult() {
		return getModuleSetting("member_info_multi");
	}

	/** ガーシンの画面名称 */
	public ModuleSettingData getGaScreenOverWriteName() {
		return getModuleSetting("ga_screen_overwrite_name");
	}


	/**
	 * 設定ファイルの読み込み関連の初期化メソッド
	 *
	 * @throws IOException
	 */
	public void init(Context context) throws IOException {
		String fileName = "ModuleSetting.xml";
		// The whole settings document is held as one string and parsed twice from it.
		String xml = LocalStorage.read(context, fileName);

		// Must run before the getValue calls below; the two resource strings are the current
		// environments that child tags of func blocks are matched against, and if this throws,
		// none of the static fields below are set.
		initParse(
				xml,
				"UTF-8",
				context.getString(R.string.environment_lv_system),
				context.getString(R.string.environment_external_system)
		);

		// MemberAttributeParse
		initMemberAttributeParse(xml, "UTF-8");


		// ShopAccountAppId
		SHOP_ACCOUNT_APP_ID = context.getString(R.string.shop_account_app_id);


		// AppUrlScheme
		StringBuilder sb = new StringBuilder();
		sb.append(context.getString(R.string.app_url_scheme_scheme));
		sb.append("://");
		if(context.getString(R.string.app_url_scheme_host).length() > 0) {
			sb.append(context.getString(R.string.app_url_scheme_host));
		}
		if(context.getString(R.string.app_url_scheme_pathprefix).length() > 0) {
			sb.append(context.getString(R.string.app_url_scheme_pathprefix));
		}
		URL_SCHEME = sb.toString();

		// MaBaasApiUrl
		MA_BAAS_API_URL = context.getString(R.string.ma_baas_api_url);

		// MA_BAAS_API_DOMAIN
		Uri baseUrl = Uri.parse(context.getString(R.string.ma_baas_api_url));
		MA_BAAS_API_DOMAIN = baseUrl.getScheme() + "://" + baseUrl.getAuthority();

		// MaBaasApiVersion
		MA_BAAS_API_VERSION = context.getString(R.string.ma_baas_api_version);

		// MaBaasApiPrefix
		MA_BAAS_API_PREFIX = context.getString(R.string.ma_baas_api_prefix);

		// MaBaasGFDRedirector
		MA_BAAS_REDIRECTOR_URL = context.getString(R.string.ma_baas_redirector_url);

		// AppInstallerRedirectorUrlQueryKey
		REDIRECT_PARAM_APP_INTRODUCTION = context.getString(R.string.redirect_param_app_introduction);

		// GoogleCloudMessagingSenderId
		GOOGLE_CLOUD_MESSAGING_SENDER_ID = context.getString(R.string.google_cloud_messaging_sender_id);

		// GoogleAnalyticsTrackingId
		GOOGLE_ANALYTICS_TRACKING_ID = context.getString(R.string.google_analytics_tracking_id);

		// GooglePlayUrlForDownloadApp
		GOOGLE_PLAY_URL = context.getString(R.string.google_play_url_prefix_for_download_app) + context
				.getApplicationContext()
				.getPackageName();

		// GooglePlayUrlPrefixForDownloadApp
		GOOGLE_PLAY_URL_PREFIX_FOR_DOWNLOAD_APP = context.getString(R.string.google_play_url_prefix_for_download_app);

		// GoogleMapApiUrlForRouteSearchOnShopDetail
		GOOGLE_MAP_API_URL_FOR_ROUTE_SEARCH_ON_SHOP_DETAIL = context.getString(R.string.google_map_api_url_for_route_search_on_shop_detail);

		// GoogleMapApiUrlForRouteSearchOnShareByMail
		GOOGLE_MAP_API_URL_FOR_ROUTE_SEARCH_ON_SHARE_BY_MAIL = context.getString(R.string.google_map_api_url_for_route_search_on_share_by_mail);



		// GoogleMapApiUrlForGeocoding
		GOOGLE_MAP_API_URL_FOR_GEOCODING = context.getString(R.string.google_map_api_url_for_geocoding);


		// InquiryMailAddress
		INQUIRY_MAIL_ADDRESS = context.getString(R.string.inquiry_mail_address);

		// ImanaraWebsiteUrlForShowShopDetail
		IMANARA_WEBSITE_URL_FOR_SHOW_SHOP_DETAIL = context.getString(R.string.imanara_website_url_for_show_shop_detail);


		// 全設定項目読み込み

		COLOR_MAIN_BACKGROUND = getValue("COLOR_MAIN_BACKGROUND");

		// These reads depend on initParse having filled the base settings map above; each absent
		// key leaves its field null.
		COLOR_MAIN_TEXT = getValue("COLOR_MAIN_TEXT");

		COLOR_MAIN_TEXT_SUB = getValue("COLOR_MAIN_TEXT_SUB");

		COLOR_NORMAL_BACKGROUND = getValue("COLOR_NORMAL_BACKGROUND");

		COLOR_NORMAL_TEXT = getValue("COLOR_NORMAL_TEXT");

		COLOR_NORMAL_DARK_BACKGROUND = getValue("COLOR_NORMAL_DARK_BACKGROUND");
		COLOR_ACCENT = getValue("COLOR_ACCENT");
		COLOR_ACCENT_OPPOSITE = getValue("COLOR_ACCENT_OPPOSITE");
		COLOR_NORMAL_TEXT_SUB = getValue("COLOR_NORMAL_TEXT_SUB");
		COLOR_NORMAL_BORDER = getValue("COLOR_NORMAL_BORDER");
		COLOR_NORMAL_DARK_TEXT = getValue("COLOR_NORMAL_DARK_TEXT");
		COLOR_NORMAL_DARK_TEXT_SUB = getValue("COLOR_NORMAL_DARK_TEXT_SUB");
		COLOR_MAIN_DARK_BACKGROUND = getValue("COLOR_MAIN_DARK_BACKGROUND");
		COLOR_MAIN_DARK_TEXT = getValue("COLOR_MAIN_DARK_TEXT");

		COLOR_NORMAL_FRAME = getValue("COLOR_NORMAL_FRAME");

		//フィルター用の色
		COLOR_FILTER_LIGHT = getValue("COLOR_FILTER_LIGHT");
		COLOR_FILTER_DARK = getValue("COLOR_FILTER_DARK");

		COLOR_TABBAR_BACKGROUND_ANDROID = getValue("COLOR_TABBAR_BACKGROUND_ANDROID");


		//Android専用
		COLOR_TABBAR_ACTIVE_ANDROID = getValue("COLOR_TABBAR_ACTIVE_ANDROID");
		COLOR_TABBAR_NON_ACTIVE_ANDROID = getValue("COLOR_TABBAR_NON_ACTIVE_ANDROID");

		// Logged last, so it only appears when every step above succeeded.
		LogUtil.i("ModuleSetting Load OK");
	}


	/**
	 * 設定ファイルの解析メソッド
	 * @throws IOException
	 */
	public void initParse(String xml, String utf8, String currentLVSysEnvironment, String currentExtSysEnvironment) throws IOException{
		// All parse state is local to this call; results become visible only through the single
		// assignment to settingData at the end.
		XmlPullParser parser = Xml.newPullParser();

		String tmpTitle = "";
		boolean tabBarItemOn = false; // タブバーアイテム単位設定の解析中かどうか
		boolean listDataOn = false;		// リストデータの解析中かどうか
		boolean settingOn = false; // 設定単位の解析中かどうか
		boolean settingEnd = false; // </setting>に到達したかどうか

		//上記のフラグがtrueに切り替わった開始タグ自体を項目として扱わない為、
		//フラグをtrueに切り替えた直後の1タグだけ読み飛ばす変数を追加。
		boolean skipKomoku = false; // モジュール設定の開始タグを読み飛ばすかどうか
		boolean skipListData = false; // リストデータの開始タグを読み飛ばすかどうか

		boolean skipTabBarItem = false; // タブバーアイテムの開始タグを読み飛ばすかどうか

		// hashMap collects the current func block's children and itemlist the current list's
		// items; each is replaced when the next func or list opens, after the previous one was
		// stored on its end tag.
		HashMap<String, String> hashMap = null;
		HashMap<String, String> baseSettingMap = null;
		String baseSettingAttrTitle = null;
		Map<String, Map<String, String>> moduleMap = null;
		List<TabBarItemData> tabBarItemDataList = null;
		ArrayList<ModuleSettingListItem> itemlist = null;
		Map<String, ArrayList<ModuleSettingListItem>> listDataMap = null;


		TabBarItemData aTabBarItemData = null;

		// Stays empty when no MODULE_SETTING_VERSION element appears.
		String aSettingFileVersion = "";

		String listAttrName = "";

		try {
			// The string is encoded with the given charset name and parsed with the same one, so
			// both sides agree.
			parser.setInput(
					stringToInputStrem(xml, utf8),
					utf8);

			// 現在のタグの状態（START_DOCUMENT=0, START_TAG=2, END_TAG=3等）
			int eventType = parser.getEventType();
			// ドキュメントの終了または</setting>到達まで解析する
			
			String dText = "";
			
			// The loop stops at end of document or right after </setting>, so anything after that
			// tag is never read; the continue statements below still advance through parser.next()
			// in the for update.
			for (; eventType != XmlPullParser.END_DOCUMENT && !settingEnd; eventType = parser.next()) {

				switch (eventType) {
					// ドキュメント開始時のイベントを検知
					case XmlPullParser.START_DOCUMENT:
						// リスト項目の生成
						moduleMap = new HashMap<String, Map<String, String>>();
						// A fresh parser's first event is START_DOCUMENT, so all containers exist
						// before any start tag is handled.
						tabBarItemDataList = new ArrayList<TabBarItemData>();
						baseSettingMap = new HashMap<String, String>();
						listDataMap = new HashMap<String, ArrayList<ModuleSettingListItem>>();
						break;
					// タグ解析開始時のイベントを検知
					case XmlPullParser.START_TAG:
						// 要素の名前を取得
						String currentTag = parser.getName();
						// 取得した要素の名前が<base_setting>の場合
						if (currentTag.equalsIgnoreCase(TAG_BASE_SETTING_START_TAG)) {
							// A base_setting without a name attribute is skipped and its flag
							// blocks are not run for this event; nextText leaves the parser on the
							// end tag, so that END_TAG never reaches the switch, and a repeated
							// name keeps the last value.
							baseSettingAttrTitle = parser.getAttributeValue(null, "name");
							if(baseSettingAttrTitle == null){
								break;
							}
							String v = parser.nextText();
							LogUtil.e("タイトル：" + baseSettingAttrTitle + ":" + v);
							baseSettingMap.put(baseSettingAttrTitle, v);

						} else if (currentTag.equalsIgnoreCase(TAG_FUNC)) {

							// Marks the func tag itself to be skipped by the settingOn block
							// below, which clears the flag and continues on this same event.
							skipKomoku = true;
							hashMap = new HashMap<String, String>();
							String idValue = parser.getAttributeValue(null, TAG_TITLE_NAME);
							tmpTitle = idValue;
							settingOn = true;

						} else if (currentTag.equalsIgnoreCase(TAG_TABBAR_ITEM)) {
							tabBarItemOn = true;
							aTabBarItemData = new TabBarItemData();
							String nameValue = parser.getAttributeValue(null, TAG_TITLE_NAME);//タブバーのタイトル名

							String orderValue = parser.getAttributeValue(null, "order");
							try{
								// A missing or non-numeric order falls back to 0, e.g. order="3"
								// gives 3 and no order attribute gives 0, since parseInt(null)
								// also throws.
								aTabBarItemData.setOrder(Integer.parseInt(orderValue));
							}catch(Throwable e) {
								aTabBarItemData.setOrder(0);
							}

							// Unlike the other skip flags, clearing this one below does not
							// continue, so the event just ends at the break.
							skipTabBarItem = true;
						} else if (currentTag.equalsIgnoreCase(TAG_WINDOW_ID)) {
							// 以下のタグの場合は何もしない

						} else if (currentTag.equalsIgnoreCase(TAG_VERSION)) {
							// nextText reads the text and leaves the parser on this element's end
							// tag.
							aSettingFileVersion = parser.nextText();
						} else if (currentTag.equalsIgnoreCase(TAG_LISTDATA)) {
							skipListData = true;
							itemlist = new ArrayList<ModuleSettingListItem>();
							// A later list with the same name replaces the earlier one in
							// listDataMap.
							listAttrName = parser.getAttributeValue(null, TAG_TITLE_NAME);
							listDataOn = true;
						}

						// Because this block runs before the func and tab bar blocks, the continue
						// for the list's own start tag skips them for that event; every later
						// start tag inside the list, whatever its name, is read as an item.
						if (listDataOn) {
							// リストだった場合
							// リストアイテムの取得
							if (skipListData) {
								skipListData = false;
								continue;
							}else {
								String itemID = parser.getAttributeValue(null, TAG_NAME_LIST_ITEM_ID);
								// A missing or non-numeric order throws here, is caught below and
								// rethrown as IOException, aborting the whole parse with
								// settingData left unchanged.
								int itemOrder = Integer.parseInt(parser.getAttributeValue(null, TAG_NAME_LIST_ITEM_ORDER));
								String itemName = parser.getAttributeValue(null, TAG_NAME_LIST_ITEM_NAME);
								String itemColor = parser.getAttributeValue(null, TAG_NAME_LIST_ITEM_COLOR);
								// nextText needs the item to hold only text and leaves the parser
								// on the item's end tag.
								String itemValue = parser.nextText();
								ModuleSettingListItem ms = new ModuleSettingListItem(itemID, itemOrder, itemName, itemValue, itemColor);
								LogUtil.d(ms.toString());

								itemlist.add(ms);
							}
						}

						if (settingOn) {
							// モジュールの設定項目の取得

							if (skipKomoku) {
								skipKomoku = false;
								continue;
							}else {
								String value_env_lv_system = parser.getAttributeValue(null, "environment_lv_system");
								String value_env_external_system = parser.getAttributeValue(null, "environment_external_system");
								LogUtil.d("environmentLVSystemAttr: " + value_env_lv_system);
								LogUtil.d("environmentExtSystemAttr: " + value_env_external_system);
								LogUtil.d("currentLVSysEnvironment" + currentLVSysEnvironment);
								LogUtil.d("currentExtSysEnvironment: " + currentExtSysEnvironment);
								// A child is kept only if each environment attribute is absent,
								// empty or equal to the current value, e.g. with current LV
								// environment "prod", a child marked environment_lv_system="dev"
								// is skipped and one marked "prod" or unmarked is kept.
								if(
										(
												value_env_external_system == null ||
														"".equals(value_env_external_system) ||
														currentExtSysEnvironment.equals(value_env_external_system)
										) &&
												(
														value_env_lv_system == null ||
																"".equals(value_env_lv_system) ||
																currentLVSysEnvironment.equals(value_env_lv_system)
												)
										)
								{
									// When the filter fails the child's text is not consumed and
									// simply passes through the loop, so a later sibling with the
									// same tag name can fill that key; if several pass, the last
									// one wins.
									dText = parser.nextText();
									LogUtil.d("functionMap put: name: " + currentTag + " value: " + dText);
									// The key is the tag name exactly as written in the XML, not
									// lowercased.
									hashMap.put(currentTag, dText);
								}

							}
						}
						//タブバーアイテムの設定項目の取得
						if (tabBarItemOn) {
							// Only the five child names below are read, compared ignoring case;
							// others are ignored, and a missing one leaves that TabBarItemData
							// field as created.
							if (skipTabBarItem) {
								skipTabBarItem = false;
							}else {
								// 現在読み込み中のタグが<reflection>の場合
								if (currentTag
										.equalsIgnoreCase("reflection")) {
									// タグの文字列を読み込み メソッド名を取得
									String refName = parser.nextText();
									aTabBarItemData.setReflectionMethodName(refName);
								}
								// 現在読み込み中のタグが<base_window_id>の場合
								if (currentTag
										.equalsIgnoreCase("base_window_id")) {
									// タグの文字列を読み込み
									String baseWindowId = parser.nextText();
									aTabBarItemData.setBaseWindowId(baseWindowId);
								}

								// 現在読み込み中のタグが<ga_event>の場合
								if (currentTag
										.equalsIgnoreCase("ga_event")) {
									// タグの文字列を読み込み
									String ev = parser.nextText();
									aTabBarItemData.setGaEventName(ev);
								}

								// 現在読み込み中のタグが<title>の場合
								if (currentTag.equalsIgnoreCase("title")) {
									// タグの文字列を読み込み
									String title = parser.nextText();
									aTabBarItemData.setTitle(title);
								}



								if (currentTag.equalsIgnoreCase("badge")) {
									// タグの文字列を読み込み
									String value = parser.nextText();
									aTabBarItemData.setBadge(value);
								}
							}
						}

						break;
					// タグ解析終了時のイベントを検知
					case XmlPullParser.END_TAG:
						// End tags already consumed by nextText never arrive here, only those of
						// elements whose text was not read.
						currentTag = parser.getName();
						// The settingOn check ignores a stray </func>; a later block with the same
						// name replaces the earlier map.
						if (currentTag.equalsIgnoreCase(TAG_FUNC) && settingOn) {
							settingOn = false;
							LogUtil.d("追加されるモジュール名："
									+ tmpTitle);
							moduleMap.put(tmpTitle, hashMap);
						} else if (currentTag
								.equalsIgnoreCase(TAG_LISTDATA) && listDataOn) {
							listDataOn = false;

							//指定された要素の位置番号(0～)に基づいて、ArrayListを昇順にソートする
							Collections.sort(itemlist, new Comparator<ModuleSettingListItem>(){
								@Override
								public int compare(ModuleSettingListItem obj1, ModuleSettingListItem obj2)
								{
									if (obj1.getOrder() < obj2.getOrder()) return -1;
									else return 1;
								}
							});

							listDataMap.put(listAttrName, itemlist);
						} else if (currentTag.equalsIgnoreCase(TAG_START)) {
							// Setting the flag makes the for condition fail before the next event
							// is read.
							settingEnd = true;
						} else if (currentTag
								.equalsIgnoreCase(TAG_TABBAR_ITEM)) {
							tabBarItemOn = false;
							// Items are collected in document order and sorted after the loop.
							tabBarItemDataList.add(aTabBarItemData);
						}
						break;
					default:
						break;
				}
			}
		} catch (Exception e) {
			// Parser errors, number parse failures and any other exception are wrapped with the
			// original exception text appended, and settingData keeps its previous value because
			// the assignment below is never reached.
			throw new IOException("モジュール設定ファイルの読み込みに失敗しました" + e.toString());
		}

		//指定された要素の位置番号(0～)に基づいて、ArrayListを昇順にソートする
		Collections.sort(tabBarItemDataList, new Comparator<TabBarItemData>() {

			@Override
			public int compare(TabBarItemData lhs, TabBarItemData rhs) {
				// Collections.sort is stable, so items with equal order keep document order, e.g.
				// orders 2, 0, 0 give the two 0 items in document order, then the 2.
				return lhs.getOrder() -rhs.getOrder();
			}

		});

		// The single point where parsed data replaces the old settings; getters see nothing of
		// this parse before it.
		settingData = new SettingData(aSettingFileVersion, baseSettingMap, moduleMap, tabBarItemDataList, listDataMap);
	}

	/**
	 * 文字列からInputStreamへの変化
	 * @param source
	 * @param encode
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	protected InputStream stringToInputStrem(String source, String encode) throws UnsupportedEncodingException{
		// An unknown charset name throws UnsupportedEncodingException, which the callers' catch
		// blocks turn into IOException.
		return new ByteArrayInputStream(source.getBytes(encode));
	}

	/**
	 * member属性設定ファイルの解析メソッド
	 * @throws IOException
	 */
	public void initMemberAttributeParse(String xml, String utf8) throws IOException{

		LogUtil.d("----------------------------");
		// A second, independent pass over the same XML that reads only attribute_property blocks.
		XmlPullParser parser = Xml.newPullParser();

		boolean attributepropertyOn = false;

		try {
			parser.setInput(stringToInputStrem(xml, utf8),
					utf8);

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
					case XmlPullParser.START_TAG:
						String currentTag = parser.getName();

						// The flag is tested before it is set, so the attribute_property tag
						// itself is not read as an entry, while every start tag inside it is,
						// whatever its name.
						if (attributepropertyOn) {
							String key_nameAttr = parser.getAttributeValue(null, TAG_key_name);
							// necessary, use and update_enable must be present integers; otherwise
							// the exception becomes IOException, and entries added before the
							// failure stay in the static map.
							int necessary = Integer.parseInt(parser.getAttributeValue(null, TAG_necessary));
							int use = Integer.parseInt(parser.getAttributeValue(null, TAG_USE));
							int update_enable =Integer.parseInt(parser.getAttributeValue(null, TAG_update_enable));

							LogUtil.e("p:necessary:" + necessary);
							LogUtil.e("p:use      :" + use);
							LogUtil.e("p:update_enable:" + update_enable);

							// The constructor takes use first, then necessary, then update_enable,
							// which differs from the order the values are read.
							addAttributeProperty(key_nameAttr, new MemberAttributeProperty(toBoolean(use),toBoolean(necessary),toBoolean(update_enable)));
						}

						if (currentTag
								.equals(TAG_attribute_property)) {
							attributepropertyOn = true;
						}
						break;
					case XmlPullParser.END_TAG:
						currentTag = parser.getName();

						// Closing the block stops collection until another attribute_property
						// opens.
						if (currentTag
								.equals(TAG_attribute_property)) {
							attributepropertyOn = false;
						}
						break;
					default:

						break;
				}
				// 次のイベントへ移動
				eventType = parser.next();

			}

		} catch (Exception e) {
			throw new IOException("モジュール設定ファイルの読み込みに失敗しました" + e.toString());
		}
		LogUtil.e("parse_finish!");
	}

	private boolean toBoolean(int na) {
		// Only 1 maps to true; 0, 2 or -1 all give false.
		return (na == 1)?true:false;
	}

}
