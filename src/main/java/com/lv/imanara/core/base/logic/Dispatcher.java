/*
 * Routes in-app link strings. External http, https or ftp URLs are left for the caller to open.
 * Other strings have their query parameters parsed into a map, which names a Google Analytics
 * event and a method that CoreUtil calls. A static flag cleared by a 200 ms timer drops a second
 * dispatch arriving within that window.
 */
package com.lv.imanara.core.base.logic;

import android.net.Uri;

import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class Dispatcher {
    public static final Object REQUEST_PARAM_NAME_METHOD   =
        "method";
    public static final String REQUEST_PARAM_NAME_GA_EVENT   = "GA_EVENT";
    public static final String REFRECT_PARAM_URL = "logic=Logic&method=finishAnime";
    public static final String MATCH_URL =
            "^(https?|ftp)(:\\/\\/[-_.!~*\\'()a-zA-Z0-9;\\/?:\\@&=+\\$,%#]+)$";

    //二重で飛ぶことを防ぐ
    private static boolean forbidDispatch;
    /**
     * A new Timer is created for each accepted dispatch; this field keeps only the most recent
     * one.
     */
    private static Timer timer;

    //uriをパーズしてHashMap(key:value)に変換
    public static HashMap<String, String> parseURI(String uriParam) {
        HashMap<String, String> connectMap = new HashMap<>();
        Uri uri = Uri.parse(uriParam);
        //ParamsをHashMapに.
        for (String key : uri.getQueryParameterNames()) {
            connectMap.put(key, uri.getQueryParameter(key));
        }
        return connectMap;
    }

    /**
     * If the gate is open, closes it for 200 ms and returns true. If it is already closed, returns
     * false. The reset runs on the Timer's own background thread.
     */
    public static boolean forbidDispatch() {
        if (forbidDispatch) {
            return false;
        }
        forbidDispatch = true;
        //200ミリ秒後に解除
        timer = new Timer();
        TimerTask timerTask = new ForbidTimer();
        timer.schedule(timerTask, 200);
        return true;
    }

    private static class ForbidTimer extends TimerTask {
        @Override
        public void run() {
            forbidDispatch = false;
        }
    }

    public static boolean dispatch(MAActivity activity, final String uriParam) {
        LogUtil.e("Dispatcher#dispatch uriParam:" + uriParam);

        // A duplicate inside the window returns true, so the caller treats the event as handled
        // and does nothing more.
        if (!forbidDispatch()) {
            LogUtil.i("forbidDispatch: It is dispatching. Close this event.");
            return true;
        }

        // Local asset URLs bypass the external-URL check and are parsed like internal commands.
        if (uriParam.startsWith("https://appassets.androidplatform.net/") || uriParam.startsWith("http://appassets.androidplatform.net/")) {
            LogUtil.i("ローカルリソース読み込み");
        } else if (uriParam.matches(MATCH_URL)){
            LogUtil.i("パラメーターはURLのため、遷移する");
            // false tells the caller to perform the navigation itself.
            return false;
        }

        HashMap<String, String> connectMap = parseURI(uriParam);
        GoogleAnalyticsUtil.send(activity.getApplicationContext(), connectMap.get(REQUEST_PARAM_NAME_GA_EVENT));
        //method名を渡し、CoreUtilにて動的に処理
        CoreUtil.CallFunction(connectMap.get(REQUEST_PARAM_NAME_METHOD), connectMap, activity);
        return true;
    }
}
