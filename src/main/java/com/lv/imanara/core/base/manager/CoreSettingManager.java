/*
 * Holds compile-time constants for debug switches, the character set, the database version,
 * setting file names and local HTML storage paths; the private constructor keeps it from being
 * instantiated.
 */
package com.lv.imanara.core.base.manager;

public class CoreSettingManager {

	/*
	 * デバッグ時用の設定
	 */
	public final static boolean DEBUG = false; // Debug設定
	/**
	 * These static final primitives and strings are constant expressions that javac copies into
	 * the classes that read them, so changing one also needs those classes rebuilt.
	 */
	public final static boolean LOG = false; // ログ設定
	public final static boolean WEB_CONTENTS_CHECK_FLAG = false; // WEB版サイトチェック フラグ
	public final static boolean LOAD_HTML_FROM_ASSETS = false;


    public final static String STRING_CODE = "UTF-8"; // 文字コード

    public static final int DATA_BASE_VERSION = 20; // 現在のDBのバージョン

	public final static String DOCUMENT_ROOT_NAME = "setting";

	// リテラルファイル自動作成 XMLファイル設定 START
	public final static String MODULE_SETTING_FILE_NAME = "ModuleSetting.xml";
	public final static String LITERAL_FILE_NAME = "Literal.xml";
	// リテラルファイル自動作成 XMLファイル設定 END


    // ListView 分割の線設定
	public final static int LIST_DIVIDE_HEIGHT = 1;



    //core情報
	public final static String CORE_VERSION = "1.26.0";

	public final static String HTML_RESOUCE_URI_POSTFIX = ".html";

	// ローカルファイルへのアクセス設定
	public final static String FIRST_ZIP_FILE_VERSION = "Z00";
	public final static String LOCAL_STRAGE_HTML_FOLDER_PATH = "html/";
	public final static String BINARY_VERSION_TEXT = "version.txt";
	public final static String BINARY_FILE_NAME = "html.zip";


	private CoreSettingManager() {}

}
