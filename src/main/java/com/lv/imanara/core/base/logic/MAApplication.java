/*
 * Sets up the process at start. init prepares preferences and runs the version check. On a first
 * boot it also unpacks the bundled HTML zip. It then loads module settings, literals, the database
 * and API access, and caches the three resource versions in fields. The class is also the listener
 * for the Nautilus messaging library and routes in-app transition commands to the MAActivity last
 * registered through setCurrentActivity. The boot URI and push payload stored by setters are read
 * later by MALifecycleObserver, which reports each move of the whole app to the foreground to
 * Amplitude with a boot type chosen from them.
 */
package com.lv.imanara.core.base.logic;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.seldedex.ma2.core.NautilusGlobalEventListener;
import com.seldedex.ma2.messaging.NautilusMessaging;
import com.seldedex.ma2.messaging.NautilusMessagingEventListener;
import com.seldedex.ma2.messaging.NautilusTransactionListener;
import com.lv.imanara.core.base.device.LocalStorage;
import com.lv.imanara.core.base.device.db.helper.DatabaseHelper;
import com.lv.imanara.core.base.manager.ApiConnectManager;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.NotificationHelper;
import com.lv.imanara.custom.amplitude.AmplitudeUtil;
import com.lv.imanara.custom.amplitude.MoveAppForegroundBootType;
import com.lv.imanara.custom.nautilus.NautilusUtil;

import java.net.URL;

import net.danlew.android.joda.JodaTimeAndroid;

import permissions.dispatcher.PermissionUtils;

/**
 * アプリケーションクラス
 */
public class MAApplication extends MultiDexApplication implements NautilusGlobalEventListener, NautilusTransactionListener, NautilusMessagingEventListener {
    /**
     * Set from outside the class; invokeInAppTransition drops commands while it is null.
     */
    private MAActivity currentActivity;

    public MAActivity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(MAActivity currentActivity) {
        this.currentActivity = currentActivity;
    }

    private String zipFileVersion;
    private String mouduleSettingFileVersion;
    private String literalFileVersion;

    /**
     * Read when the app comes to the foreground; a non-null value makes the Amplitude event report
     * a URL scheme boot, taking priority over a push payload.
     */
    private Uri schemeBootUri;

    /**
     * Raw push payload string; when it is non-null and no scheme URI is held, the foreground event
     * reports a push boot.
     */
    private String fcmCommand;

    private boolean launchedByURLScheme = false;

    public void setSchemeBootUri(Uri uri) {
        this.schemeBootUri = uri;
    }
    public boolean hasSchemeBootUri() { return schemeBootUri != null;}

    public boolean hasPushPayload() {
        return fcmCommand != null;
    }

    /**
     * Application専用のバージョンチェック
     */
    private static void checkVersion() {
        LogUtil.d("MAApplication#checkVersion called: VERSION_NAME: 1.7.2");
        // VersionNameをSharedPrefsに保存する
        PreferencesManager.setSavedAppVersionName("1.7.2");

        // アップデートアプリ判定（初回起動ではない場合のみ）
        if (!PreferencesManager.getVersionUpInitFlag("1.7.2") && !PreferencesManager.isFirstBoot()) {
            // モジュール個別のバージョンアップ処理を有効にするフラグを立てる
            LogUtil.e("MAApplication#checkVersion version_up_first_boot");
            // Runs only when the flag for this version string is unset while isFirstBoot reports
            // false. It must stay before the block below, which sets first boot to true and would
            // then keep this condition from ever holding.
            PreferencesManager.setVersionUpFirst(true);
        }

        // Flagが立っていない場合 アップデートのアップデート処理が未実行の場合
        if (!PreferencesManager.getVersionUpInitFlag("1.7.2")) {
            // Reached once per version string, since the flag set here sends later launches to the
            // else branch. Setting first boot to true makes init copy assets and unpack html.zip
            // again, and clearing the introduction flag shows that screen once more.
            LogUtil.d("MAApplication#checkVersion 派生アプリのバージョンアップ有り 派生アプリの共通リソース更新処理");
            PreferencesManager.setFirstBoot(true);
            PreferencesManager.setVersionUpInitFlag("1.7.2");
            // イントロダクション画面の設定フラグをクリア
            PreferencesManager.setIsIntroductionAlreadyDisplayed(false);
        } else {
            LogUtil.d("MAApplication#checkVersion 派生アプリのバージョンアップ無し");
        }
    }

    public static String getZipFileVersion(Context c) {
        // ファイルがなければ
        if (!LocalStorage.exists(c, "html/version.txt")) {
            // A missing version file yields the fallback "Z00", as does an empty read below.
            return "Z00";
        }
        String versionStr = LocalStorage.readFile(c, "html/version.txt");
        if (versionStr == null || versionStr.length() == 0) {
            return "Z00";
        }
        // Only surrounding whitespace is stripped; a file holding only blanks passes the length
        // check above and comes back as an empty string.
        versionStr = versionStr.trim();
        return versionStr;
    }

    /**
     * Returns the value cached by init from preferences, not a fresh read of html/version.txt like
     * the static overload.
     */
    public String getZipFileVersion() {
        return zipFileVersion;
    }

    public void setZipFileVersion(String zipFileVersion) {
        this.zipFileVersion = zipFileVersion;
    }

    public String getMouduleSettingFileVersion() {
        return mouduleSettingFileVersion;
    }

    public void setMouduleSettingFileVersion(String mouduleSettingFileVersion) {
        this.mouduleSettingFileVersion = mouduleSettingFileVersion;
    }

    public String getLiteralFileVersion() {
        return literalFileVersion;
    }

    public void setLiteralFileVersion(String literalFileVersion) {
        this.literalFileVersion = literalFileVersion;
    }

    public String getFcmCommand() {
        return fcmCommand;
    }

    public void setFcmCommand(String json) {
        this.fcmCommand = json;
    }

    public boolean isLaunchedByURLScheme() {
        return launchedByURLScheme;
    }

    public void setLaunchedByURLScheme(boolean launchedByURLScheme) {
        this.launchedByURLScheme = launchedByURLScheme;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d("MAApplication#onCreate called");
        // Any failure in init is only logged. The rest of init is skipped, but the lifecycle
        // observer and Nautilus setup below still run.
        try {
            init();
        } catch (Throwable e) {
            LogUtil.d("MAApplicatoin#onCreate Throwable:" + e);
        }

        // Registered on the process lifecycle, so its ON_START fires when the app as a whole
        // enters the foreground, not once per activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new MALifecycleObserver());
        NautilusUtil.initialize(this);
        NautilusMessaging.setEventListener(this);
    }

    private void init() throws Throwable {
        LogUtil.d("MAApplication#init called");

        // JodaTime and PreferencesManager are set up first because the cleanup, the version check
        // and the first-boot branch below all go through preferences.
        JodaTimeAndroid.init(getApplicationContext());
        // 保存領域のセットアップ
        PreferencesManager.init(getApplicationContext());

        // 共通的な処理
        deleteSavedSerializeData();

        // バージョンチェックの実行
        checkVersion();

        // Evaluated after checkVersion, which sets first boot to true whenever the current version
        // string is new. The bundled files are therefore copied and html.zip unpacked again after
        // an update, not only on a fresh start.
        if (PreferencesManager.isFirstBoot()) {
            LogUtil.d("初回起動のみ、ファイルをコピーする");

            // 初期ファイルのコピー
            LocalStorage.copyFromAssets(getApplicationContext());

            // デフォルトのZipファイルを適用する
            LocalStorage.deCompress(getApplicationContext(), "html.zip");
            LogUtil.i("Zip Load OK");

            // Zipファイルのバージョンを保存する
            String version = getZipFileVersion(getApplicationContext());
            // Stores the version read from the freshly unpacked html/version.txt, so later
            // launches that skip this block still know it.
            PreferencesManager.setZipFileVersion(version);

            // Cleared last, so if copying or unpacking throws, the flag stays set and the next
            // launch tries again.
            PreferencesManager.setFirstBoot(false);
        }

        // モジュールの個別設定クラスの初期化
        ModuleSettingManager.getInstance().init(getApplicationContext());

        // 文言リソースの初期化
        LiteralManager.getInstance().init(getApplicationContext());

        // 内部データベースの初期化
        DatabaseHelper.getInstance(getApplicationContext());
        DatabaseHelper.createDatabase();

        ApiConnectManager.init(getApplicationContext());

        // Zipファイルバージョンの適用
        String version = PreferencesManager.getZipFileVersion();
        // The zip version comes from preferences, so it reflects the last unpacked archive even on
        // launches that skip the first-boot block.
        setZipFileVersion(version);

        // モジュールの設定ファイルバージョンの適用
        String moduleSettingFileVersion = ModuleSettingManager.getInstance().getSettingFileVersion();
        setMouduleSettingFileVersion(moduleSettingFileVersion);

        // 文言リソースバージョンの適用
        String literalFileVersion = LiteralManager.getInstance().getLiteralFileVersion();
        setLiteralFileVersion(literalFileVersion);

        // Done last; on Android 13 and above it is skipped until notification permission is
        // granted.
        createDefaultNotificationChannel();
    }

    private void createDefaultNotificationChannel() {
        // Android13以上ではPOST_NOTIFICATIONSの権限が許諾されていない場合は処理しない
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and above the channel is created only once POST_NOTIFICATIONS is
            // granted; older versions create it without that check.
            if (!PermissionUtils.hasSelfPermissions(this, Manifest.permission.POST_NOTIFICATIONS)) {
                return;
            }
        }
        NotificationHelper.createDefaultNotificationChannel(getApplicationContext());
    }

    private void deleteSavedSerializeData() {
        LogUtil.d("MAApplication#deleteSavedSerializeData called");
        // Runs on every process start, so these serialized selections never carry over from a
        // previous launch.
        CoreUtil.deleteSerialData(getApplicationContext(), "selectDownloadCoupon.dat");
        CoreUtil.deleteSerialData(getApplicationContext(), "selectShopEntity.dat");
        CoreUtil.deleteSerialData(getApplicationContext(), "selectMenuData.dat");
    }

    // NautilusGlobalEventListener

    @Override
    public void onNautilusInitializeFailed() {
        // Implement if the app requires some processes on error
        LogUtil.d("onNautilusInitializeFailed");
    }

    @Override
    public void onNautilusInitialized() {
        // Implement if the app requires some processes after initialization success
        LogUtil.d("onNautilusInitialized");
        // Activation follows only the success callback; the failure callback above only logs.
        NautilusUtil.activate(this);
    }

    /**
     * 受け取ったコマンドを読み込んで対応する遷移、処理を実行します
     * @param messageJson 遷移用のコマンド文字列
     */
    @Override
    public void invokeInAppTransition(String messageJson) {
        // Commands arriving while no activity is registered are dropped, not queued.
        if (this.currentActivity != null) {
            Logic logic = new Logic(this.currentActivity);
            logic.gcmCommandTranslate(messageJson, false, false);
        }
    }

    /**
     * In-Appメッセージが閉じられた後に呼び出されるメソッド
     * @param messageId : In-AppメッセージのID
     */
    @Override
    public void afterCloseInAppMessage(Integer messageId) {
        LogUtil.d("MAApplication", String.format("afterCloseInAppMessage messageId:%d", messageId));
    }

    /**
     * In-Appメッセージが表示された後に呼び出されるメソッド
     * @param messageId : In-AppメッセージのID
     */
    @Override
    public void afterDisplayInAppMessage(Integer messageId) {
        LogUtil.d("MAApplication",String.format("afterDisplayInAppMessage messageId:%d",messageId));
    }

    /**
     * In-Appメッセージが閉じられる前に呼び出されるメソッド
     * @param messageId : In-AppメッセージのID
     */
    @Override
    public void beforeCloseInAppMessage(Integer messageId) {
        LogUtil.d("MAApplication",String.format("beforeCloseInAppMessage messageId:%d", messageId));
    }

    /**
     * In-Appメッセージが表示される前に呼び出されるメソッド
     * @param messageId : In-AppメッセージのID
     */
    @Override
    public void beforeDisplayInAppMessage(Integer messageId) {
        LogUtil.d("MAApplication",String.format("beforeDisplayInAppMessage messageId:%d", messageId));
    }

    @Override
    public boolean isAppHandlingTransactUrl(URL url) {
        // Reports false for every URL, so the app claims none of them.
        return false;
    }

    @Override
    public void transactUrl(URL url) {

    }

    /**
     * In-Appメッセージのボタンがタップされた後に呼び出されるメソッド
     * @param messageId : In-AppメッセージのID
     * @param buttonId : タップされたボタンのID
     */
    @Override
    public void onClickActionButtonInAppMessage(Integer messageId, int buttonId) {
        LogUtil.d("MAApplication",String.format("onClickActionButtonInAppMessage messageId:%d buttonId:%d", messageId, buttonId));
    }

    @Override
    public void onClickCloseButtonInAppMessage(Integer messageId) {
        LogUtil.d("MAApplication", String.format("onClickCloseButtonInAppMessage called: messageId: %d", messageId));
    }

    /**
     * An inner class, so it reads the application's boot URI and push payload fields directly.
     */
    public class MALifecycleObserver implements LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onStart() {// アプリケーション全体がフォアグランドに来たタイミングを取得する
            LogUtil.i("App moved foreground");
            sendMoveAppForegroundEvent();
        }


        // アプリケーション全体がフォアグランドに来た際のAmplitude通知処理
        private void sendMoveAppForegroundEvent() {
            // Nothing here clears schemeBootUri or fcmCommand, so each later foreground move
            // reports the same boot type until a setter changes them.
            MoveAppForegroundBootType bootType;
            String nextPageURL;

            // URLスキームが存在する場合
            if (hasSchemeBootUri()) {
                // スキームタイプの種別をセット
                bootType = MoveAppForegroundBootType.URL_SCHEME;
                // A scheme URI wins over a push payload. For example, with both set, the event
                // reports URL_SCHEME and builds the next page from the URI text.
                nextPageURL = MoveAppForegroundBootType.nextPageURL(bootType, schemeBootUri.toString());
            } else if (hasPushPayload()) {
                // プッシュ通知の場合はPush通知の表記をセット
                bootType = MoveAppForegroundBootType.PUSH_NOTIFICATION;
                nextPageURL = MoveAppForegroundBootType.nextPageURL(bootType, fcmCommand);
            } else {
                // その他
                bootType = MoveAppForegroundBootType.NORMAL;
                // A normal start sends no next page URL. Note that customURLScheme below still
                // receives schemeBootUri for every boot type, so it can be null there.
                nextPageURL = null;
            }

            // Amplitudeイベントの送信
            AmplitudeUtil.sendMoveAppForeground(
                    MoveAppForegroundBootType.bootFromNotification(bootType),
                    MoveAppForegroundBootType.customURLScheme(bootType, schemeBootUri),
                    MoveAppForegroundBootType.contentID(bootType, nextPageURL),
                    nextPageURL);
        }
    }
}
