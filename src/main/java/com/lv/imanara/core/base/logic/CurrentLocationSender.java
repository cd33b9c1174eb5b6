/*
 * Requests one device location fix per start(), stores it on the User singleton as latitude and
 * longitude strings, tells an optional listener, and uploads the stored location through
 * MaBaasApiUtil. The fix arrives as a Message on a Handler built in the constructor, which is why
 * the LocationManager is created only after that handler exists. The upload throttle uses a static
 * timestamp, so an upload from a sender created on another screen can hold this one back for up to
 * a minute. stop() halts location updates and unsubscribes from any upload still running.
 */
package com.lv.imanara.core.base.logic;

import android.location.Location;
import android.os.Handler;
import android.os.Message;

import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiSaveLocationResult;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.model.view.component.LocationManager;
import com.lv.imanara.core.module.data.LVLocation;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import rx.Observer;
import rx.Subscription;

/**
 * Receives one location fix per start() and posts it to the server at most once per
 * INTERVAL_MILLIS, shared across all instances.
 */
public class CurrentLocationSender {
    /**
     * Supplies the window id and user agent for each upload, and is the context handed to the
     * LocationManager.
     */
    private MAActivity mMAActivity;
    private LocationManager mLocationManager;
    /**
     * Holds the latest upload subscription. Each upload replaces it, and stop() unsubscribes it.
     */
    Subscription mSaveLocationSubscription;
    /**
     * 1 * 60 * 1000 = 60000 milliseconds, so one location post per minute at most.
     */
    private static final int INTERVAL_MILLIS = 1 * 60 * 1000; //60秒

    public interface OnLocationFoundListener {
        void onLocationFound(Location iLocation);
    }
    private OnLocationFoundListener mOnLocationFoundListener;
    /**
     * Epoch millis at which the last upload began. It is static, so the throttle spans instances.
     * It starts at 0, so the first check in the process passes.
     */
    private static long lastUpdate;

    public CurrentLocationSender(MAActivity inMAActivity) {
        LogUtil.d("CurrentLocationSender const: MAActivity:"+ inMAActivity.getClass().getName());
        mMAActivity = inMAActivity;

        LogUtil.i("現在地を取得");
        // The Handler is built without an explicit Looper, so it is bound to the constructing
        // thread's Looper and the callback runs there. Returning true marks each message as
        // handled.
        Handler locationHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // -1: 位置情報の取得失敗
                if (message.what == LocationManager.STATUS_NON_LOCATION)
                {
                    LogUtil.e("位置情報が取得できませんでした");
                } else {
                    // Any status other than STATUS_NON_LOCATION is treated as carrying a Location
                    // in obj. A null obj skips the store and the listener but still reaches the
                    // upload check below.
                    Location location = (Location)message.obj;
                    if (location != null) {
                        String lat = String.valueOf(location.getLatitude());
                        String lon = String.valueOf(location.getLongitude());
                        // String.valueOf keeps the full double text, e.g. 35.68 becomes "35.68".
                        User.getInstance().setCurrentLocation(new LVLocation(lat, lon));
                        if (mOnLocationFoundListener != null) {
                            mOnLocationFoundListener.onLocationFound(location);
                        }
                    }
                    // The timestamp is set before sending, so an upload that later fails still
                    // uses up the one-minute window.
                    if (shouldSendLocation()) {
                        lastUpdate = MADateTimeUtil.nowJSTDateTime().getMillis();
                        // Reads back from User instead of using the fix directly, so a message
                        // with a null Location uploads the location stored earlier.
                        LVLocation currentLocation = User.getInstance().getCurrentLocation();
                        sendLocation(currentLocation);
                    }
                }
                return true;
            }
        });
        mLocationManager = new LocationManager(mMAActivity, locationHandler);
    }

    public void setOnLocationFoundListener(OnLocationFoundListener iOnLocationFoundListener) {
        mOnLocationFoundListener = iOnLocationFoundListener;
    }

    public void start() {
        LogUtil.d("CurrentLocationSender start");
        // Only requests a fix; the result arrives later as a message on the handler.
        mLocationManager.startOnce(mMAActivity);
    }

    public void stop() {
        LogUtil.d("CurrentLocationSender stop");
        mLocationManager.stop();
        if (mSaveLocationSubscription != null) {
            mSaveLocationSubscription.unsubscribe();
        }
    }

    private void sendLocation(LVLocation iCurrentLocation) {
        // Cancels a still-running earlier upload, so only the newest one reports back.
        if (mSaveLocationSubscription != null) {
            mSaveLocationSubscription.unsubscribe();
        }
        mSaveLocationSubscription = MaBaasApiUtil.execSaveLocation(
                iCurrentLocation.getLat(),
                iCurrentLocation.getLon(),
                mMAActivity.getWindowId(),
                mMAActivity.getUserAgent(),
                new Observer<MaBaasApiSaveLocationResult>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.d("CurrentLocationSender execSaveLocation onCompleted");
                    }
                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("CurrentLocationSender execSaveLocation onError:" + e.getMessage());
                    }
                    @Override
                    public void onNext(MaBaasApiSaveLocationResult apiResult) {
                        LogUtil.d("CurrentLocationSender onNext execSaveLocation");
                    }
                },
                new ErrorHandler() {
                    @Override
                    public Throwable handleError(RetrofitError cause) {
                        LogUtil.d("CurrentLocationSender execSaveLocation handleError:" + cause.getMessage());
                        return cause;
                    }
                }
        );
    }

    /**
     * Uses current epoch millis and returns true only when strictly more than INTERVAL_MILLIS have
     * passed. E.g. with lastUpdate 1,000,000, now 1,060,000 gives false and 1,060,001 gives true.
     */
    public boolean shouldSendLocation() {
        long now = MADateTimeUtil.nowJSTDateTime().getMillis();
        LogUtil.d("CurrentLocationSender shouldSendLocation now(long): " + now);
        LogUtil.d("CurrentLocationSender shouldSendLocation last update: " + lastUpdate);
        return now > lastUpdate + INTERVAL_MILLIS;
    }
}
