/*
 * Sends a point-registration request to the platform API as a URL-encoded form POST and returns
 * the parsed reply as an RxJava Observable. process builds a Retrofit RestAdapter for the
 * configured domain and creates the private RegisterPointClient proxy. It gathers device and app
 * values (OS release, app id, default locale, a check code and the stored install ID). It passes
 * these by position, together with the caller's user agent, window ID, manage code and unique ID.
 * The request runs on a new thread, and its result is delivered on the Android main thread.
 */
package com.talvilio.saintmarccafe.api

import android.os.Build
import com.lv.imanara.core.base.manager.ModuleSettingManager
import com.lv.imanara.core.base.manager.PreferencesManager
import com.lv.imanara.core.cipher.CreateMd5
import java.util.Locale
import retrofit.RestAdapter
import retrofit.http.Field
import retrofit.http.FormUrlEncoded
import retrofit.http.Header
import retrofit.http.POST
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * ポイントの付与を行います。
 */
class RegistPointInteract {
    fun process(ua: String, windowId: String, mCode: String, uniqueId: String):
            Observable<RegistPointResponse> {

        // A new adapter and proxy are built on every call to process, and the endpoint is read
        // from ModuleSettingManager at that moment.
        val restAdapter = RestAdapter.Builder()
            .setEndpoint(ModuleSettingManager.MA_BAAS_API_DOMAIN)
            .build()
        // Logging is off, so headers and form bodies, including the install ID and unique ID, are
        // not written to the log.
        restAdapter.setLogLevel(RestAdapter.LogLevel.NONE)

        val client = restAdapter.create<RegisterPointClient>(RegisterPointClient::class.java)

        val ver = Build.VERSION.RELEASE
        val appId = ModuleSettingManager.SHOP_ACCOUNT_APP_ID
        val locale = Locale.getDefault().toString()
        // The check code is a digest of a fixed literal, so it is the same on every call and every
        // device.
        val checkCode = CreateMd5.createDigest("imanaraimei_disable_device")
        val installId = PreferencesManager.getInstallId()
        // purchaseDateとtokenは現在未使用
        return client.request(
            ua,
            "2",
            ver,
            null,
            "imei_disable_device",
            appId,
            "1.7.2",
            locale,
            checkCode,
            windowId,
            installId,
            mCode,
            uniqueId
        )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The argument order must match the positional call in process. The manage code and unique ID
     * use encodeValue = false, so they are sent without URL-encoding. The last three fields take
     * their defaults, which fix the act name and request JSON output.
     */
    private interface RegisterPointClient {
        @POST("/platformapi")
        @FormUrlEncoded
        fun request(
            @Header("User-Agent") ua: String,
            @Field("n_platform") platform: String,
            @Field("a_os_version") ver: String,
            @Field("a_user_token") token: String?,
            @Field("a_career_uid") uId: String,
            @Field("a_shop_account_app_id") appId: String,
            @Field("a_app_version") appVer: String,
            @Field("a_app_locale") lang: String,
            @Field("a_check_code") chkCode: String,
            @Field("a_window_id") windowId: String,
            @Field("a_install_id") installId: String,
            @Field(value = "a_manage_code", encodeValue = false) code: String,
            @Field(value = "a_unique_id", encodeValue = false) id: String,
            @Field("a_purchase_date") date: String = "",
            @Field(value = "act", encodeName = false) act: String = "register_point_saintmarc",
            @Field("output") output: String = "json"
        ): Observable<RegistPointResponse>
    }


    companion object {

        private var instance: RegistPointInteract? = null

        @JvmStatic
        fun instance(): RegistPointInteract {
            // The instance is created on the first call and reused by every later call.
            if (instance == null) {
                instance = RegistPointInteract()
            }
            return instance as RegistPointInteract
        }
    }
}
