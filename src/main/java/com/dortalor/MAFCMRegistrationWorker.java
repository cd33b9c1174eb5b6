/*
 * Background WorkManager job that sends the device's push token to the server registration API and
 * reports whether the work must run again. Both a missing token and a null API result return
 * retry, so WorkManager keeps rescheduling the job with its backoff until a registration result
 * comes back.
 */
package com.dortalor;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lv.imanara.core.base.logic.network.result.ApiRegistrationIdResult;
import com.lv.imanara.core.base.manager.ApiConnectManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.seldedex.ma2.messaging.NautilusMessaging;

/**
 * プッシュ通知用トークンをサーバに登録するバックグラウンド処理(token_regist)
 */
public class MAFCMRegistrationWorker extends Worker {

    public MAFCMRegistrationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        // プッシュSDKからトークンを取得する。まだ得られなければ後で再試行する
        String token = NautilusMessaging.getPushToken(context);
        if (TextUtils.isEmpty(token)) {
            LogUtil.d("MAFCMRegistrationWorker: no push token yet");
            // Retry rather than failure keeps the request queued, so it runs again once a token
            // exists.
            return Result.retry();
        }
        // 画面に属さない処理なので window_id は無し(空文字で送られる)
        ApiRegistrationIdResult result = ApiConnectManager.getInstance().registFCMId(null, context, token);
        if (result == null) {
            LogUtil.d("MAFCMRegistrationWorker: token_regist failed");
            return Result.retry();
        }
        LogUtil.d("MAFCMRegistrationWorker: token_regist done");
        // Any non-null result counts as done; its contents are not inspected here.
        return Result.success();
    }
}
