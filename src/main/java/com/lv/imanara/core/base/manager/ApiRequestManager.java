/*
 * Sends form-encoded POST requests with OkHttp and returns the body as a string. All three public
 * entry points end in okHttpPost: one posts to a full URL, one appends an API name to the
 * configured base URL, and one posts an empty form.
 */
package com.lv.imanara.core.base.manager;

import com.lv.imanara.core.base.logic.network.api.ApiRequestParameter;
import com.lv.imanara.core.base.logic.network.api.IfApiName;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.module.data.LVException;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * APIへのリクエストを扱うマネージャー
 *
 */

public class ApiRequestManager implements IfApiName {

    public static String postWithDataToURL(List<ApiRequestParameter> params, String url, final String userAgent) throws LVException {
        String response = null;

        response = okHttpPost(params, url, userAgent);
        return response;
    }

    public static String postWithDataToMABaaSAPI(List<ApiRequestParameter> params, String apiName, final String userAgent) throws LVException {
        // No separator is inserted, so an apiName such as "view_click_cm" is appended directly to
        // MA_BAAS_API_URL.
        return okHttpPost(params, ModuleSettingManager.MA_BAAS_API_URL + apiName, userAgent);
    }

    public static String postWithoutAnyData(String url, final String userAgent) throws LVException {
        return okHttpPost(null, url, userAgent);
    }

    private static String okHttpPost(List<ApiRequestParameter> params, String url, final String userAgent) throws LVException {
        String response = null;
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // A null list gives an empty form body, and the request is still sent as a POST.
        if(params != null) {
            for(ApiRequestParameter param : params) {
                builder.add(param.getName(), param.getValue());
            }
        }
        RequestBody body = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("User-Agent", userAgent)
                .post(body)
                .build();
        // A new client is built for each call, each with 40-second connect, read and write
        // timeouts.
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(40L, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(40L, TimeUnit.SECONDS);
        okHttpClient.setWriteTimeout(40L, TimeUnit.SECONDS);
        try {
            Response okResponse = okHttpClient.newCall(request).execute();
            LogUtil.d("ApiRequestManager okHttpPost: requested: " + url);
            // A non-success status is logged and null is returned rather than an exception, so
            // callers must treat null as a failure; only an IOException becomes LVException.
            if (okResponse.isSuccessful()) {
                response = okResponse.body().string();
                LogUtil.d("ApiRequestManager okHttpPost: Successful: " + response);
            } else {
                LogUtil.d("ApiRequestManager okHttpPost: Not Successful");
            }
        } catch (IOException e) {
            LogUtil.w("IOException: " + e.toString());
            throw new LVException();
        }
        return response;
    }
}
