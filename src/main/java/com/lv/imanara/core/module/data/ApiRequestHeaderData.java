/*
 * Carries the common parameters attached to API requests, such as platform, OS and app versions,
 * user token, locale and check code. Every value except the window id is fixed by the constructor.
 * The window id starts null and is the only value changed afterwards, so it may differ between
 * requests made with the same instance.
 */
package com.lv.imanara.core.module.data;

/**
 * APIリクエストの共通パラメータ
 */
public class ApiRequestHeaderData {

    private String platform;
    private String osVersion;
    private String userToken;
    private String careerUid;
    private String appId;
    private String appVersion;
    private String appLocal;
    private String checkCode;
    private String shopAccountId;
    /**
     * This is not a constructor argument, so it stays null until setWindowId is called.
     */
    private String windowId;

    /**
     * Nine String parameters share one type, so swapped arguments still compile; pass them in
     * exactly this order.
     */
    public ApiRequestHeaderData(String platform, String osVersion, String userToken, String careerUid,
                                String appId, String appVersion, String appLocal, String checkCode,
                                String shopAccountId) {
        this.platform = platform;
        this.osVersion = osVersion;
        this.userToken = userToken;
        this.careerUid = careerUid;
        this.appId = appId;
        this.appVersion = appVersion;
        this.appLocal = appLocal;
        this.checkCode = checkCode;
        this.shopAccountId = shopAccountId;
    }

    public String getPlatform() {
        return platform;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getCareerUid() {
        return careerUid;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppLocal() {
        return appLocal;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public String getWindowId() {
        return windowId;
    }

    public void setWindowId(String windowId) {
        this.windowId = windowId;
    }
}
