/*
 * Manages the app's single SQLite database file. It hands out one shared helper and fills a fresh
 * file by copying a prebuilt database of the same name from the assets. It can also pull favorites
 * over from another app's database, and it brings older files up to version 20 with ALTER and
 * CREATE statements. getInstance builds the helper, which stores the context in a static field
 * that createDatabase reads, so the helper must exist before createDatabase runs. A preferences
 * flag, not the file itself, decides whether the asset copy happens. On upgrade, each step
 * compares the file's old version with its own threshold; the core steps run in a fixed order and
 * the keyword search step runs last through the overridable hook.
 */
package com.lv.imanara.core.base.device.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.dortalor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * クライアントのDBのHelperクラス
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Shared helper, created on the first getInstance call and returned by every later call;
     * autoExistingDataMove also gets its connection through it.
     */
    private static DatabaseHelper instance;
    /**
     * コンテキスト
     */
    private static Context myContext;


    /** DBのバージョン - バーコード対応 */
    public static final int VALUE_DB_VERSION_SUPPORTED_BARCODE = 3;
    /** DBのバージョン - 店情報拡張 */
    public static final int VALUE_DB_VERSION_SUPPORTED_SHOP_INFO_EXTENTION = 4;
    /** DBのバージョン - 全店共通クーポン */
    public static final int VALUE_DB_VERSION_SUPPORTED_COMMON_COUPON = 5;
    /** DBのバージョン - 個人向けクーポン */
    public static final int VALUE_DB_VERSION_SUPPORTED_INDIVIDUAL_COUPON = 6;
    /** DBのバージョン - 店舗URL追加 */
    public static final int VALUE_DB_VERSION_SUPPORTED_SHOP_EXTERNAL_LINK = 7;
    /** DBのバージョン - チェックイン & スタンプ拡張 */
    public static final int VALUE_DB_VERSION_SUPPORTED_CHECK_IN_ACTIVE_COUPON_AND_PRIZE_COUPON = 8;
    /** DBのバージョン - 優先クーポン対応 */
    public static final int VALUE_DB_VERSION_PRIORITY_COUPON = 9;

    /**
     * The category columns use the same threshold as the priority coupon version, so both apply to
     * any file older than version 9.
     */
    public static final int VALUE_DB_VERSION_SUPPORTED_COMMON_COUPON_CATEGORY = VALUE_DB_VERSION_PRIORITY_COUPON;


    /** DBのバージョン - キーワード検索対応 */
    public static final int VALUE_DB_VERSION_SUPPORTED_COMMON_COUPON_KEYWORD_SEARCH = 20;


    public static final int VALUE_DB_VERSION_NEXT = 12;


    /**
     * バージョンアップ処理のメイン
     * @param oldVersion DBの既存バージョン
     * @param newVersion DBのアップデート後のバージョン
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
                          final int newVersion) {
        // SQLiteOpenHelper calls onCreate rather than this method for a file with no stored
        // version, so this line only appears when an existing file is older than 20.
        LogUtil.d("DatabaseHelper#onUpgrade oldVersion:" + oldVersion
                + " newVersion: " + newVersion);
        // Core steps go first because they create dl_common_coupon_master, which the keyword step
        // in the hook alters. Example: oldVersion 5 skips the barcode, shop info, master table and
        // common coupon steps (thresholds 3, 4, 4, 5) and runs the individual coupon, external
        // link, check-in, category and keyword steps (thresholds 6, 7, 8, 9, 20).
        initializeDataBaseForCore(db, oldVersion);
        /* 各アプリの対応あれば実装 */
        initDerivationAppDataBase(db, oldVersion, newVersion);
    }

    /**
     * 各アプリにあわせたバージョンアップに対応したい場合はここにオーバーライドして実装
     * @param db SQLite
     * @param preVersion 既存DBのバージョン
     * @param afterVersion DBのアップデート後のバージョン
     * @return 常にfalse
     */
    public boolean initDerivationAppDataBase(SQLiteDatabase db, int preVersion, int afterVersion){
        // An override that does not call this version also skips the searchword step. afterVersion
        // is accepted, but only preVersion is passed on.
        LogUtil.e("マイグレーション処理");

        /* キーワード検索対応 */
        initDataBaseSupportCommonCouponSearchWord(db, preVersion);
        // onUpgrade does not read this result.
        return false;
    }

    /**
     * Creates no tables, so a brand-new file gets its schema from the asset copy in createDatabase
     * rather than from here.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
    }

	/**
	 * DatbaseHelperがインスタンスを取得する
	 * @param context context
	 * @return 当インスタンス
	 */
    public static DatabaseHelper getInstance(final Context context) {

        // Only the first call builds the helper. Later calls return it even when given another
        // context, so myContext keeps the first caller's context.
        if(instance == null){
            // The file name is the app_identify_name string plus ".db"; for a value of "app" this
            // gives "app.db", the same name createDatabase looks up in the assets.
            String dbFileName = context.getString(R.string.app_identify_name) + ".db";
            // Passing version 20 here is what makes SQLiteOpenHelper call onUpgrade for any file
            // stored with a lower version.
            instance = new DatabaseHelper(context, dbFileName, VALUE_DB_VERSION_SUPPORTED_COMMON_COUPON_KEYWORD_SEARCH);
            // Opening and immediately closing forces the create or upgrade callbacks to run now
            // instead of on first real use; the helper reopens the connection when it is next
            // asked for one.
            instance.getWritableDatabase().close();
        }
        return instance;
    }

    /**
     * @param context コンテキスト
     * @param name    DatabaseName
     * @param version DBのバージョン
     */
    public DatabaseHelper(final Context context, final String name, final int version) {
        // No CursorFactory is passed, so SQLite's default cursors are used.
        super(context, name, null, version);
        // createDatabase and autoExistingDataMove read this static context, so they throw a
        // NullPointerException until a helper has been constructed. Constructing another helper
        // directly replaces the context for both of them.
        DatabaseHelper.myContext = context;
    }

    /**
     * DB作成済みフラグを確認し、未作成であれば作成済みに更新する
     *
     * @return DB作成済みフラグの更新前の値
     */
    private static boolean checkDataBase() {

    	// The flag is read and set in preferences, not by checking the file. It is set before the
    	// copy runs, and createDatabase clears it again if the copy throws.
    	final boolean dbFlg = PreferencesManager.getCreateDbFlag();
    	if (dbFlg == false) {
       		PreferencesManager.setCreateDbFlag(true);
	}
    	// Returns the value from before the update. The first call returns false and triggers the
    	// copy, and every later call returns true unless that copy failed.
    	return dbFlg;

    }

    /**
     * データベース生成処理
     *
     * @throws IOException IO処理にて例外が発生した場合
     */
    public static void createDatabase() throws IOException {

        // データベースが存在しない場合は作成する
        if (!checkDataBase()) {
            //作成されるデータベースファイル名を取得
            String dbFileName = myContext.getString(R.string.app_identify_name) + ".db";

            //作成されるデータベースファイルパス
            File filepath = myContext.getDatabasePath(dbFileName);
            // The copy target is the same path SQLiteOpenHelper uses for this name, so the asset
            // file overwrites whatever file is already there.
            String path = filepath.getPath();
            LogUtil.d("DBファイル名：" + path);

            InputStream is = null;
            FileOutputStream fos   = null;

            // Every exception inside this block, including an IOException from reading or writing,
            // is caught below. Only a close in the finally block can raise the declared
            // IOException.
            try {

                //データベースファイルをアプリ内のassetsフォルダから取得
                is = myContext.getAssets().open(dbFileName);
                // データベースファイル作成
                fos = new FileOutputStream(path, false);

                // assetsから読み込みデータベースファイルに書き込み
                byte[] buf = new byte[4096];
                int len;
                // read returns -1 at the end of the asset and otherwise the number of bytes read,
                // which can be less than 4096, so only len bytes are written. For example, a
                // 10000-byte asset is written as 4096, 4096 and 1808 bytes.
                while (-1 != (len = is.read(buf))) {
                    fos.write(buf, 0, len);
                }
                // Both streams are closed before the favorites move so the copied file is complete
                // on disk before it is opened through the helper.
                is.close();
                fos.close();

                // When an old database is found, this opens the copied file through the helper.
                // SQLiteOpenHelper then compares the version stored in the asset file with 20 and
                // runs onUpgrade if it is lower.
                autoExistingDataMove();
            } catch (Exception e) {
                // Clearing the flag that checkDataBase set means the next createDatabase call
                // attempts the copy again.
                PreferencesManager.setCreateDbFlag(false);
                LogUtil.d("DB作成中に問題発生！" + e.toString());
            } finally {
                // Closing again here releases the streams when the copy stops partway, before the
                // explicit closes above were reached.
                if (null != is) {
                    is.close();
                }
                if (null != fos) {
                    fos.close();
                }
            }
        } else {
            LogUtil.d("DBは既に作成済");
        }
    }
    /**
     * 基盤のDB設定
     * @param db SQLiteDatabase
     * @param preVersion 既存DBのバージョン
     * @see #onUpgrade(SQLiteDatabase, int, int)
     */
    private static void initializeDataBaseForCore(SQLiteDatabase db, int preVersion) {
        /* バーコード対応 */
        initDataBaseSupportBarcode(db, preVersion);

        /* 店舗情報対応 */
        initDataBaseSupportShopInfoExtention(db, preVersion);

        /* 会員属性区分・ブランド情報 */
        initDataBaseSupportMasterDataTable(db, preVersion);

        /* 全店共通クーポン対応 */
        initDataBaseSupportCommonCouponTable(db, preVersion);


        /* 個人向けクーポン対応 */
        initDataBaseSupportIndividualCouponTable(db, preVersion);

        /* 店舗URL追加対応 */
        initDateBaseSupportShopExternalLink(db, preVersion);

        /* チェックイン/スタンプ/景品クーポン対応ALTER */
        initDataBaseSupportCheckInActiveCouponAndPrizeCoupon(db, preVersion);

        /* 全店共通クーポンカテゴリ対応 */
        initDataBaseSupportCommonCouponCategory(db, preVersion);

    }

    /**
     * 派生アプリバージョンより既存データ（お気に入り等）の自動移行処理
     */
    private static void autoExistingDataMove(){
        LogUtil.i("old_move:------------------------------------------");
        LogUtil.i("old_move:start");
        //既存アプリのDB名が取得できない場合は引き継ぎ処理未適用とする
        String oldDbName = myContext.getString(R.string.old_db_name);
        // An empty resource value turns the move off for apps that have no predecessor database.
        if(oldDbName == null || oldDbName.length() == 0){
            return;
        }
        // Declared outside the try so the finally block can close the connection on every path
        // past this point.
        SQLiteDatabase db = null;
        try {
            // 既存アプリのDBがなければ引き継ぎ処理未適用（既存アプリのお気に入りなし）とする
            if(!myContext.getDatabasePath(oldDbName).exists()){
                LogUtil.e("old_db is not found");
                return;
            }
            //本体DBのインスタンスを取得
            db = getInstance(myContext).getWritableDatabase();
            //既存DBをロードする
            db.execSQL("attach database '" + myContext.getDatabasePath(oldDbName).getPath() + "' as old");

            //お気に入りデータをコピーする
            try{
                //トランザクション開始
                db.beginTransaction();
                // SELECT * copies columns by position, so favorite_master must have the same
                // column count and order in both files. OR REPLACE lets a row from the old file
                // overwrite one with the same unique key instead of failing.
                String exeSql = "INSERT OR REPLACE INTO favorite_master SELECT * FROM old.favorite_master";
                LogUtil.i("old_move:exeSql:" + exeSql);
                db.execSQL(exeSql);
                // Without this call, endTransaction rolls the insert back.
                db.setTransactionSuccessful();
            }finally{
                //トランザクション完了
                db.endTransaction();
            }

            // SQLite refuses to detach a database while a transaction is open, so this comes after
            // endTransaction. The old file is deleted only when the copy and detach succeed,
            // because any exception jumps straight to the catch.
            db.execSQL("DETACH DATABASE old");
            //既存DBデータ及びDBを削除する
            myContext.getDatabasePath(oldDbName).delete();
        }catch (Exception e){
            LogUtil.e("old_move:既存アプリの[お気に入り]移行処理失敗:"+e.toString());
        }finally {
            if(db != null){
                // This closes the helper's shared connection; the next getWritableDatabase call
                // reopens it.
                db.close();
            }
        }
        LogUtil.i("old_move:既存アプリの[お気に入り]移行処理成功");
    }

    /**
     * 会員属性区分・ブランドテーブルの作成
     * @param database SQLiteDatabase
     * @param preVersion 既存DBのバージョン
     */
    private static void initDataBaseSupportMasterDataTable(SQLiteDatabase database, int preVersion) {
        // Gated on the shop info threshold (4) rather than a threshold of its own. CREATE TABLE
        // without IF NOT EXISTS throws if the table is already there, and that exception is caught
        // and logged.
        if (preVersion < VALUE_DB_VERSION_SUPPORTED_SHOP_INFO_EXTENTION) {
            String sqlCreateMemberAttributeQuery = "CREATE TABLE member_attribute_brand_master"
                    + "(id TEXT,type TEXT,type_id TEXT,text TEXT,sort_no TEXT);";

            try {
                database.execSQL(sqlCreateMemberAttributeQuery);
            } catch (Exception e) {
                LogUtil.e("派生アプリ側バーコード対応用マイグレーション処理失敗" + e.toString());
            }
            LogUtil.d("派生アプリ側バーコード対応用マイグレーション処理成功");
        }
    }

    /**
     * バーコード関連のAlterを適用
     * @param database SQLiteDatabase
     * @param preVersion 既存DBのバージョン
     */
    private static void initDataBaseSupportBarcode(SQLiteDatabase database, int preVersion) {

        // Both columns are added for files older than version 3. The statements share one try, so
        // if the first ALTER throws, for example because tp_coupon_id already exists, the second
        // one never runs.
        if (preVersion < VALUE_DB_VERSION_SUPPORTED_BARCODE) {
            String sqlAddTpCouponId;
            sqlAddTpCouponId = "ALTER TABLE dl_coupon_master ADD COLUMN tp_coupon_id TEXT";
            LogUtil.d("sqlAddTpCouponId : " + sqlAddTpCouponId);

            String sqlAddBarcodeImage;
            sqlAddBarcodeImage = "ALTER TABLE dl_coupon_master ADD COLUMN tp_barcode_image TEXT";
            LogUtil.d("sqlAddTpBarcodeImage : " + sqlAddBarcodeImage);

            try {
                database.execSQL(sqlAddTpCouponId);
                database.execSQL(sqlAddBarcodeImage);
            } catch (Exception e) {
                LogUtil.e("派生アプリ側バーコード対応用マイグレーション処理失敗" + e.toString());
            }
            LogUtil.d("派生アプリ側バーコード対応用マイグレーション処理成功");
        }
    }

    /**
     * 個人向けクーポン対応(全店共通クーポンのカラム追加)
     * @param database SQLiteDatabase
     * @param preVersion 既存DBのバージョン
     */
    private static void initDataBaseSupportIndividualCouponTable(SQLiteDatabase database, int preVersion) {

        if (preVersion < VALUE_DB_VERSION_SUPPORTED_INDIVIDUAL_COUPON) {
            // SQLite accepts ADD COLUMN with NOT NULL only when a non-null default is given;
            // existing rows get '1'.
            String sqlAddColumnCouponType = "ALTER TABLE dl_common_coupon_master ADD COLUMN coupon_type TEXT NOT NULL DEFAULT '1'";
            try {
                database.execSQL(sqlAddColumnCouponType);
            } catch (Exception e) {
                LogUtil.e("db:個人向けクーポン対応用マイグレーション処理失敗"+e.toString());
            }
            LogUtil.d("db:個人向けクーポン対応用マイグレーション処理成功");
        }
    }

    /**
     * 全店共通クーポンテーブルの作成
     * @param database SQLiteDatabase
     * @param preVersion 既存DBのバージョン
     */
    private static void initDataBaseSupportCommonCouponTable(SQLiteDatabase database, int preVersion) {

        // This table must exist before the steps at thresholds 6, 8, 9 and 20 alter it, which is
        // why it comes before them in initializeDataBaseForCore.
        if (preVersion < VALUE_DB_VERSION_SUPPORTED_COMMON_COUPON) {
            String sqlCreateCommonCouponTables = "CREATE TABLE dl_common_coupon_master("
                + "common_coupon_id TEXT not null,"
                + "common_coupon_title TEXT,"
                + "common_coupon_image TEXT,"
                + "common_coupon_text TEXT,"
                + "notice_text TEXT,"
                + "release_date TEXT not null,"
                + "close_date TEXT,"
                + "expire_limit TEXT,"
                + "barcode TEXT,"
                + "barcode_image TEXT,"
                + "common_coupon_number TEXT,"
                + "url TEXT,"
                + "common_coupon_outline TEXT,"
                + "max_sheet INTEGER ,"
                + "exchange_type INTEGER not null,"
                + "download_count INTEGER,"
                + "exchange_count INTEGER,"
                + "status INTEGER,"
                + "common_coupon_download_id TEXT,"
                + "common_coupon_image_binary BLOB,"
                + "barcode_image_binary BLOB" + ");";

            try {
                database.execSQL(sqlCreateCommonCouponTables);
            } catch (Exception e) {
                LogUtil.e("db:全店共通クーポン対応用マイグレーション処理失敗"+e.toString());
            }
            LogUtil.d("db:全店共通クーポン対応用マイグレーション処理成功");
        }
    }

    /**
     * 店舗外部リンク対応
     * @param database SQLiteDatabase
     * @param preVersion 既存DBのバージョン
     */
    private static void initDateBaseSupportShopExternalLink(SQLiteDatabase database, int preVersion) {


        // getSQLAddColumn yields "ALTER TABLE dl_coupon_master ADD COLUMN shop_external_link
        // TEXT", which runs for files older than version 7.
        if (preVersion < VALUE_DB_VERSION_SUPPORTED_SHOP_EXTERNAL_LINK) {

			    /*店舗外部リンク追加*/

            String sqlAddColumnshopExternalLink =
                getSQLAddColumn(
                    "dl_coupon_master",
                    "shop_external_link",
                    "TEXT");


            try {
                database.execSQL(sqlAddColumnshopExternalLink);


            } catch (Exception e) {
                LogUtil.e("店舗URL追加用マイグレーション処理失敗"+e.toString());
            }
            LogUtil.d("店舗URL追加用マイグレーション処理成功");
        }
    }


    /**
     * チェックイン/スタンプ/景品クーポン対応
     * @param database SQLiteDatabase
     * @param preVersion 既存DBのバージョン
     */

    private static void initDataBaseSupportCheckInActiveCouponAndPrizeCoupon(SQLiteDatabase database, int preVersion) {


        // Adds five TEXT columns to dl_common_coupon_master for files older than version 8.
        if (preVersion < VALUE_DB_VERSION_SUPPORTED_CHECK_IN_ACTIVE_COUPON_AND_PRIZE_COUPON) {

            /* 全店共通クーポンにチェックイン/景品クーポン用カラム追加 */

            String sqlAddColumnInactiveImage =
                getSQLAddColumn(
                    "dl_common_coupon_master",
                    "inactive_image",
                    "TEXT");

            String sqlAddColumnInactiveText =
                getSQLAddColumn(
                    "dl_common_coupon_master",
                    "inactive_text",
                    "TEXT");

            String sqlAddColumnInactiveTitle =
                getSQLAddColumn(
                    "dl_common_coupon_master",
                    "inactive_title",
                    "TEXT");

            String sqlAddColumnIsActive =
                getSQLAddColumn(
                    "dl_common_coupon_master",
                    "is_active",
                    "TEXT");


            String sqlAddColumnExchangeId =
                getSQLAddColumn(
                    "dl_common_coupon_master",
                    "exchange_id",
                    "TEXT");


            // Runs in the order built, and a failure stops the rest. For example, if inactive_text
            // already exists, inactive_image is added but inactive_title, is_active and
            // exchange_id are not added in this pass.
            try {
                database.execSQL(sqlAddColumnInactiveImage);
                database.execSQL(sqlAddColumnInactiveText);
                database.execSQL(sqlAddColumnInactiveTitle);
                database.execSQL(sqlAddColumnIsActive);
                database.execSQL(sqlAddColumnExchangeId);



            } catch (Exception e) {
                LogUtil.e("チェックインクーポン/スタンプ景品クーポン用マイグレーション処理失敗"+e.toString());
            }
            LogUtil.d("チェックインクーポン/スタンプ景品クーポン用マイグレーション処理成功");
        }
    }




    /**
     * 派生アプリ側店舗情報拡張対応用
     * @param database SQLiteDatabase
     * @param preVersion 既存DBのバージョン
     */
    private static void initDataBaseSupportShopInfoExtention(SQLiteDatabase database, int preVersion) {

        // Builds 40 ALTER statements for dl_coupon_master: numbered groups 1 to 5 for shop account
        // and 1 to 5 for agency. Each group adds an optional info id, an info text, and a
        // _category column for each of those two.
        if (preVersion < VALUE_DB_VERSION_SUPPORTED_SHOP_INFO_EXTENTION) {

            /* 店舗情報拡張追加*/
			String sqlAddColumnShopAccountOptionalinfoId1 =
				getSQLAddColumn(
						"dl_coupon_master",
						"shop_account_optional_info_id1",
						"TEXT");

			String sqlAddColumnShopAccountOptionalinfoId1Category =
				getSQLAddColumn(
						"dl_coupon_master",
						"shop_account_optional_info_id1_category",
						"TEXT");

			String sqlAddColumnShopAccountInfoText1 =
				getSQLAddColumn(
						"dl_coupon_master",
						"shop_account_info_text1",
						"TEXT");

			String sqlAddColumnShopAccountInfoText1Category =
				getSQLAddColumn(
						"dl_coupon_master",
						"shop_account_info_text1_category",
						"TEXT");

			String sqlAddColumnShopAccountOptionalinfoId2 =
				getSQLAddColumn(
						"dl_coupon_master",
						"shop_account_optional_info_id2",
						"TEXT");

			String sqlAddColumnShopAccountOptionalinfoId2Category =
				getSQLAddColumn(
						"dl_coupon_master",
						"shop_account_optional_info_id2_category",
						"TEXT");

			String sqlAddColumnShopAccountInfoText2 =
				getSQLAddColumn(
						"dl_coupon_master",
						"shop_account_info_text2",
						"TEXT");

			String sqlAddColumnShopAccountInfoText2Category =
				getSQLAddColumn(
						"dl_coupon_master",
						"shop_account_info_text2_category",
						"TEXT");

			String sqlAddColumnShopAccountOptionalinfoId3 =
				getSQLAddColumn(
						"dl_coupon_master",
						"shop_account_optional_info_id3",
						"TEXT");

			String sqlAddColumnShopAccountOptionalinfoId3Category =
				getSQLAddColumn(
						"dl_coupon_master",
						"shop_account_optional_info_id3_category",
						"TEXT");

			String sqlAddColumnShopAccountInfoText3 =
				getSQLAddColumn(
						"dl_coupon_master",
						"shop_account_info_text3",
						"TEXT");

			String sqlAddColumnShopAccountInfoText3Category =
				getSQLAddColumn(
						"dl_coupon_master",
						"shop_account_info_text3_category",
						"TEXT");

			String sqlAddColumnShopAccountOptionalinfoId4 =
				getSQLAddColumn(
						"dl_coupon_master",
						"shop_account_optional_info_id4",
						"TEXT");

			String sqlAddColumnShopAccountOptionalinfoId4Category =
				getSQLAddColumn(
						"dl_coupon_master",
						"shop_account_optional_info_id4_category",
						"TEXT");

			String sqlAddColumnShopAccountInfoText4 =
				getSQLAddColumn(
						"dl_coupon_master",
						"shop_account_info_text4",
						"TEXT");

			String sqlAddColumnShopAccountInfoText4Category =
				getSQLAddColumn(
						"dl_coupon_master",
						"shop_account_info_text4_category",
						"TEXT");

			String sqlAddColumnShopAccountOptionalinfoId5 =
				getSQLAddColumn(
						"dl_coupon_master",
						"shop_account_optional_info_id5",
						"TEXT");

			String sqlAddColumnShopAccountOptionalinfoId5Category =
				getSQLAddColumn(
						"dl_coupon_master",
						"shop_account_optional_info_id5_category",
						"TEXT");

			String sqlAddColumnShopAccountInfoText5 =
				getSQLAddColumn(
						"dl_coupon_master",
						"shop_account_info_text5",
						"TEXT");

			String sqlAddColumnShopAccountInfoText5Category =
				getSQLAddColumn(
						"dl_coupon_master",
						"shop_account_info_text5_category",
						"TEXT");

			/* 店舗代行情報拡張追加*/
			String sqlAddColumnAgencyOptionalinfoId1 =
				getSQLAddColumn(
						"dl_coupon_master",
						"agency_optional_info_id1",
						"TEXT");

			String sqlAddColumnAgencyOptionalinfoId1Category =
				getSQLAddColumn(
						"dl_coupon_master",
						"agency_optional_info_id1_category",
						"TEXT");

			String sqlAddColumnAgencyInfoText1 =
				getSQLAddColumn(
						"dl_coupon_master",
						"agency_info_text1",
						"TEXT");

			String sqlAddColumnAgencyInfoText1Category =
				getSQLAddColumn(
						"dl_coupon_master",
						"agency_info_text1_category",
						"TEXT");

			String sqlAddColumnAgencyOptionalinfoId2 =
				getSQLAddColumn(
						"dl_coupon_master",
						"agency_optional_info_id2",
						"TEXT");

			String sqlAddColumnAgencyOptionalinfoId2Category =
				getSQLAddColumn(
						"dl_coupon_master",
						"agency_optional_info_id2_category",
						"TEXT");

			String sqlAddColumnAgencyInfoText2 =
				getSQLAddColumn(
						"dl_coupon_master",
						"agency_info_text2",
						"TEXT");

			String sqlAddColumnAgencyInfoText2Category =
				getSQLAddColumn(
						"dl_coupon_master",
						"agency_info_text2_category",
						"TEXT");

			String sqlAddColumnAgencyOptionalinfoId3 =
				getSQLAddColumn(
						"dl_coupon_master",
						"agency_optional_info_id3",
						"TEXT");

			String sqlAddColumnAgencyOptionalinfoId3Category =
				getSQLAddColumn(
						"dl_coupon_master",
						"agency_optional_info_id3_category",
						"TEXT");

			String sqlAddColumnAgencyInfoText3 =
				getSQLAddColumn(
						"dl_coupon_master",
						"agency_info_text3",
						"TEXT");

			String sqlAddColumnAgencyInfoText3Category =
				getSQLAddColumn(
						"dl_coupon_master",
						"agency_info_text3_category",
						"TEXT");

			String sqlAddColumnAgencyOptionalinfoId4 =
				getSQLAddColumn(
						"dl_coupon_master",
						"agency_optional_info_id4",
						"TEXT");

			String sqlAddColumnAgencyOptionalinfoId4Category =
				getSQLAddColumn(
						"dl_coupon_master",
						"agency_optional_info_id4_category",
						"TEXT");

			String sqlAddColumnAgencyInfoText4 =
				getSQLAddColumn(
						"dl_coupon_master",
						"agency_info_text4",
						"TEXT");

			String sqlAddColumnAgencyInfoText4Category =
				getSQLAddColumn(
						"dl_coupon_master",
						"agency_info_text4_category",
						"TEXT");

			String sqlAddColumnAgencyOptionalinfoId5 =
				getSQLAddColumn(
						"dl_coupon_master",
						"agency_optional_info_id5",
						"TEXT");

			String sqlAddColumnAgencyOptionalinfoId5Category =
				getSQLAddColumn(
						"dl_coupon_master",
						"agency_optional_info_id5_category",
						"TEXT");

			String sqlAddColumnAgencyInfoText5 =
				getSQLAddColumn(
						"dl_coupon_master",
						"agency_info_text5",
						"TEXT");

			String sqlAddColumnAgencyInfoText5Category =
				getSQLAddColumn(
						"dl_coupon_master",
						"agency_info_text5_category",
						"TEXT");

			// The statements are only logged here; none of them runs until the try below.
			LogUtil.d("sqlAddShopAccountOptionalInfoId1 : " + sqlAddColumnShopAccountOptionalinfoId1);
			LogUtil.d("sqlAddShopAccountOptionalInfoId1Category : " + sqlAddColumnShopAccountOptionalinfoId1Category);
			LogUtil.d("sqlAddShopAccountInfoText1 : " + sqlAddColumnShopAccountInfoText1);
			LogUtil.d("sqlAddShopAccountInfoText1Category : " + sqlAddColumnShopAccountInfoText1Category);
			LogUtil.d("sqlAddShopAccountOptionalInfoId2 : " + sqlAddColumnShopAccountOptionalinfoId2);
			LogUtil.d("sqlAddShopAccountOptionalInfoId2Category : " + sqlAddColumnShopAccountOptionalinfoId2Category);
			LogUtil.d("sqlAddShopAccountInfoText2 : " + sqlAddColumnShopAccountInfoText2);
			LogUtil.d("sqlAddShopAccountInfoText2Category : " + sqlAddColumnShopAccountInfoText2Category);
			LogUtil.d("sqlAddShopAccountOptionalInfoId3 : " + sqlAddColumnShopAccountOptionalinfoId3);
			LogUtil.d("sqlAddShopAccountOptionalInfoId3Category : " + sqlAddColumnShopAccountOptionalinfoId3Category);
			LogUtil.d("sqlAddShopAccountInfoText3 : " + sqlAddColumnShopAccountInfoText3);
			LogUtil.d("sqlAddShopAccountInfoText3Category : " + sqlAddColumnShopAccountInfoText3Category);
			LogUtil.d("sqlAddShopAccountOptionalInfoId4 : " + sqlAddColumnShopAccountOptionalinfoId4);
			LogUtil.d("sqlAddShopAccountOptionalInfoId4Category : " + sqlAddColumnShopAccountOptionalinfoId4Category);
			LogUtil.d("sqlAddShopAccountInfoText4 : " + sqlAddColumnShopAccountInfoText4);
			LogUtil.d("sqlAddShopAccountInfoText4Category : " + sqlAddColumnShopAccountInfoText4Category);
			LogUtil.d("sqlAddShopAccountOptionalInfoId5 : " + sqlAddColumnShopAccountOptionalinfoId5);
			LogUtil.d("sqlAddShopAccountOptionalInfoId5Category : " + sqlAddColumnShopAccountOptionalinfoId5Category);
			LogUtil.d("sqlAddShopAccountInfoText5 : " + sqlAddColumnShopAccountInfoText5);
			LogUtil.d("sqlAddShopAccountInfoText5Category : " + sqlAddColumnShopAccountInfoText5Category);

			LogUtil.d("sqlAddAgencyOptionalInfoId1 : " + sqlAddColumnAgencyOptionalinfoId1);
			LogUtil.d("sqlAddAgencyOptionalInfoId1Category : " + sqlAddColumnAgencyOptionalinfoId1Category);
			LogUtil.d("sqlAddAgencyInfoText1 : " + sqlAddColumnAgencyInfoText1);
			LogUtil.d("sqlAddAgencyInfoText1Category : " + sqlAddColumnAgencyInfoText1Category);
			LogUtil.d("sqlAddAgencyOptionalInfoId2 : " + sqlAddColumnAgencyOptionalinfoId2);
			LogUtil.d("sqlAddAgencyOptionalInfoId2Category : " + sqlAddColumnAgencyOptionalinfoId2Category);
			LogUtil.d("sqlAddAgencyInfoText2 : " + sqlAddColumnAgencyInfoText2);
			LogUtil.d("sqlAddAgencyInfoText2Category : " + sqlAddColumnAgencyInfoText2Category);
			LogUtil.d("sqlAddAgencyOptionalInfoId3 : " + sqlAddColumnAgencyOptionalinfoId3);
			LogUtil.d("sqlAddAgencyOptionalInfoId3Category : " + sqlAddColumnAgencyOptionalinfoId3Category);
			LogUtil.d("sqlAddAgencyInfoText3 : " + sqlAddColumnAgencyInfoText3);
			LogUtil.d("sqlAddAgencyInfoText3Category : " + sqlAddColumnAgencyInfoText3Category);
			LogUtil.d("sqlAddAgencyOptionalInfoId4 : " + sqlAddColumnAgencyOptionalinfoId4);
			LogUtil.d("sqlAddAgencyOptionalInfoId4Category : " + sqlAddColumnAgencyOptionalinfoId4Category);
			LogUtil.d("sqlAddAgencyInfoText4 : " + sqlAddColumnAgencyInfoText4);
			LogUtil.d("sqlAddAgencyInfoText4Category : " + sqlAddColumnAgencyInfoText4Category);
			LogUtil.d("sqlAddAgencyOptionalInfoId5 : " + sqlAddColumnAgencyOptionalinfoId5);
			LogUtil.d("sqlAddAgencyOptionalInfoId5Category : " + sqlAddColumnAgencyOptionalinfoId5Category);
			LogUtil.d("sqlAddAgencyInfoText5 : " + sqlAddColumnAgencyInfoText5);
			LogUtil.d("sqlAddAgencyInfoText5Category : " + sqlAddColumnAgencyInfoText5Category);

            // Runs in the logged order, shop account 1 to 5 and then agency 1 to 5. The first
            // ALTER that fails stops the rest, so the columns present afterwards are a leading
            // part of this list.
            try {
                database.execSQL(sqlAddColumnShopAccountOptionalinfoId1);
                database.execSQL(sqlAddColumnShopAccountOptionalinfoId1Category);
                database.execSQL(sqlAddColumnShopAccountInfoText1);
                database.execSQL(sqlAddColumnShopAccountInfoText1Category);
                database.execSQL(sqlAddColumnShopAccountOptionalinfoId2);
                database.execSQL(sqlAddColumnShopAccountOptionalinfoId2Category);
                database.execSQL(sqlAddColumnShopAccountInfoText2);
                database.execSQL(sqlAddColumnShopAccountInfoText2Category);
                database.execSQL(sqlAddColumnShopAccountOptionalinfoId3);
                database.execSQL(sqlAddColumnShopAccountOptionalinfoId3Category);
                database.execSQL(sqlAddColumnShopAccountInfoText3);
                database.execSQL(sqlAddColumnShopAccountInfoText3Category);
                database.execSQL(sqlAddColumnShopAccountOptionalinfoId4);
                database.execSQL(sqlAddColumnShopAccountOptionalinfoId4Category);
                database.execSQL(sqlAddColumnShopAccountInfoText4);
                database.execSQL(sqlAddColumnShopAccountInfoText4Category);
                database.execSQL(sqlAddColumnShopAccountOptionalinfoId5);
                database.execSQL(sqlAddColumnShopAccountOptionalinfoId5Category);
                database.execSQL(sqlAddColumnShopAccountInfoText5);
                database.execSQL(sqlAddColumnShopAccountInfoText5Category);

                database.execSQL(sqlAddColumnAgencyOptionalinfoId1);
                database.execSQL(sqlAddColumnAgencyOptionalinfoId1Category);
                database.execSQL(sqlAddColumnAgencyInfoText1);
                database.execSQL(sqlAddColumnAgencyInfoText1Category);
                database.execSQL(sqlAddColumnAgencyOptionalinfoId2);
                database.execSQL(sqlAddColumnAgencyOptionalinfoId2Category);
                database.execSQL(sqlAddColumnAgencyInfoText2);
                database.execSQL(sqlAddColumnAgencyInfoText2Category);
                database.execSQL(sqlAddColumnAgencyOptionalinfoId3);
                database.execSQL(sqlAddColumnAgencyOptionalinfoId3Category);
                database.execSQL(sqlAddColumnAgencyInfoText3);
                database.execSQL(sqlAddColumnAgencyInfoText3Category);
                database.execSQL(sqlAddColumnAgencyOptionalinfoId4);
                database.execSQL(sqlAddColumnAgencyOptionalinfoId4Category);
                database.execSQL(sqlAddColumnAgencyInfoText4);
                database.execSQL(sqlAddColumnAgencyInfoText4Category);
                database.execSQL(sqlAddColumnAgencyOptionalinfoId5);
                database.execSQL(sqlAddColumnAgencyOptionalinfoId5Category);
                database.execSQL(sqlAddColumnAgencyInfoText5);
                database.execSQL(sqlAddColumnAgencyInfoText5Category);
            } catch (Exception e) {
                LogUtil.e("派生アプリ側店舗情報拡張対応用マイグレーション処理失敗"+e.toString());
            }
            LogUtil.d("派生アプリ側店舗情報拡張対応用マイグレーション処理成功");
        }
    }

    /**
     * 追加用Alterクエリを返す
     * @param tableName Alter対象のテーブル名
     * @param columnName 追加対象のカラム名
     * @param columnType 追加対象のカラムのタイプ情報
     * @return Alterクエリ
     */
    private static String getSQLAddColumn(String tableName, String columnName, String columnType){
        // Names are concatenated without quoting, so callers pass fixed identifiers. The type
        // string is appended as given and may carry constraints.
        return "ALTER TABLE " + tableName + " ADD COLUMN " + columnName +" " +columnType;
    }

    /**
     * 全店共通クーポンテーブルに全店共通クーポンカテゴリ用カラム追加
     * @param database SQLiteDatabase
     * @param preVersion 既存DBのバージョン
     */
     private static void initDataBaseSupportCommonCouponCategory(SQLiteDatabase database, int preVersion) {
         // Runs for files older than version 9; category_order is INTEGER while the other two
         // columns are TEXT.
         if (preVersion < VALUE_DB_VERSION_SUPPORTED_COMMON_COUPON_CATEGORY) {
             String sqlAddColumnCategoryId = getSQLAddColumn(
                 "dl_common_coupon_master",
                 "category_id",
                 "TEXT");

             String sqlAddColumnCategoryName = getSQLAddColumn(
                 "dl_common_coupon_master",
                 "category_name",
                 "TEXT");

             String sqlAddColumnCategoryOrder = getSQLAddColumn(
                 "dl_common_coupon_master",
                 "category_order",
                 "INTEGER");

             try{
                 database.execSQL(sqlAddColumnCategoryId);
                 database.execSQL(sqlAddColumnCategoryName);
                 database.execSQL(sqlAddColumnCategoryOrder);
             }catch (Exception e){
                 LogUtil.e("全店共通カテゴリ対応用マイグレーション処理失敗"+e.toString());
             }
             LogUtil.d("全店共通カテゴリ対応用マイグレーション処理成功");
         }
     }


    /**
     * 全店共通クーポンテーブルにキーワード検索用カラムを追加
     * @param database SQLiteDatabase
     * @param preVersion 既存DBのバージョン
     */
    private static void initDataBaseSupportCommonCouponSearchWord(SQLiteDatabase database, int preVersion) {
        // This is the only step tied to version 20, so any older file gets the searchword column.
        // It is reached through initDerivationAppDataBase rather than the core list.
        if (preVersion < VALUE_DB_VERSION_SUPPORTED_COMMON_COUPON_KEYWORD_SEARCH) {
            String sqlAddColumnCategoryId = getSQLAddColumn(
                "dl_common_coupon_master",
                "searchword",
                "TEXT");

            try{
                database.execSQL(sqlAddColumnCategoryId);
            }catch (Exception e){
                LogUtil.e("キーワード追加用マイグレーション処理失敗"+e.toString());
            }
            LogUtil.d("キーワード追加用マイグレーション処理成功");
        }
    }
    
}
