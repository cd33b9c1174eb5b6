/*
 * Fetches one device location through Google Play services' fused location API and posts it to a
 * Handler. startOnce checks Play services, connects the GoogleApiClient and starts a 10-second
 * timer, and onConnected then requests high-accuracy updates. Whichever comes first, the first
 * update or the timer expiry, posts a Message, and stop removes updates and disconnects. A failed
 * connection is left to the timer, which then reports STATUS_NON_LOCATION.
 */
package com.lv.imanara.core.model.view.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.lv.imanara.core.base.util.LogUtil;

/**
 * 位置情報取得係、場所の更新などをするクラス
 */
public class LocationManager implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	
	/**
	 * Sent as the what of an empty message when no location is available. Location messages keep
	 * the default what of 0, so receivers tell the two apart by what.
	 */
	public static final int	STATUS_NON_LOCATION      = -1;
	
    /**
     * Minimum movement in metres between updates.
     */
    private static final int LOCATION_GET_MOVE_DISTANCE = 1; // 位置情報を取得する移動間隔
	private static final int LOCATION_GET_WAIT_TIME_VALUE = 5000; // 位置情報の拾得間隔(ミリ秒)
	private static final int FIRST_LOCATION_GET_WAIT_TIME_VALUE = 5000; // 【初回】位置情報の拾得間隔(ミリ秒)
	
	/**
	 * Receives both location messages and STATUS_NON_LOCATION.
	 */
	final Handler resultCallBackHandler; // コールバック用のハンドラー

	private GoogleApiClient				mLocClient		= null;			// Googleの位置情報を取得するためのクライアント
    /**
     * True only after onConnected, so a suspension reconnects only a connection that had
     * succeeded; stop clears it.
     */
    private boolean						mReconnect		= false;
    
    private CountDownTimer gpsSearchTimer;
    /**
     * The interval equals the duration, so the timer serves as a single 10-second deadline and
     * onTick is empty.
     */
    private static final int VALUE_SEARCH_GPS_COUNT_DOWN = 10 * 1000;// 10秒で処理をGPSの処理をストップする。
    private static final int VALUE_SEARCH_GPS_COUNT_DOWN_INTERVAL = 10 * 1000;

    public LocationManager(Context cont, Handler callBackHandler) {

        mLocClient = new GoogleApiClient.Builder(cont).addApi(LocationServices.API) // Locationのインターフェースを利用する場合
                .addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();

		resultCallBackHandler = callBackHandler;
	}
    
    // ****************************************
    // 位置情報の取得を開始させます。
    // ****************************************
    public void startOnce(Activity activity) {
    	
        // If Play services are unavailable, an error dialog is shown instead and no message ever
        // reaches resultCallBackHandler.
        if (isUserGooglePlayService(activity, null)) {
            start();
        }
    }
    
    private void start(){
    	
    	// Ignored while a connection is live or pending, so a repeated startOnce neither
    	// reconnects nor restarts the timer.
    	if (mLocClient.isConnected() == false && mLocClient.isConnecting() == false) {
    		
            // Stays false until onConnected, so a suspension before the first connection does not
            // reconnect.
            mReconnect = false;
            mLocClient.connect();
            
            // The deadline covers both connecting and waiting for the first fix.
            startGpsSearchTimer();
        }
    }

    // ****************************************
    // 位置情報のループを停止させます。
    // ****************************************
    public void stop() {
        mReconnect = false;

        // When the client is not connected, this only clears mReconnect.
        if (mLocClient.isConnected()) {
            // アップデートを停止する。
            LocationServices.FusedLocationApi.removeLocationUpdates(mLocClient, this);

            mLocClient.disconnect();
            
            stopGpsSearchTimer();
        }
    }
    
    private void stopGpsSearchTimer(){
    	
    	LogUtil.e("GPS\u306e\u30bf\u30a4\u30de\u30fc\u3092\u30ad\u30e3\u30f3\u30bb\u30eb\u3057\u307e\u3059");
    	
    	if(gpsSearchTimer != null){
    		gpsSearchTimer.cancel();
    	}
    }

    private void startGpsSearchTimer(){
    	
    	LogUtil.e("GPS\u306e\u30bf\u30a4\u30de\u30fc\u3092\u30bb\u30c3\u30c8\u3057\u307e\u3059");
    	
    	// Cancels any earlier countdown so only one timer can post a result.
    	if(gpsSearchTimer != null){
    		gpsSearchTimer.cancel();
    	}
    	
    	// On expiry, it falls back to the last cached fix, posts it or STATUS_NON_LOCATION, then
    	// stops.
    	gpsSearchTimer = new CountDownTimer(VALUE_SEARCH_GPS_COUNT_DOWN, VALUE_SEARCH_GPS_COUNT_DOWN_INTERVAL) {
			
			@Override
			public void onTick(long millisUntilFinished) {
			}
			
			@Override
			public void onFinish() {
				
				LogUtil.e("\u30bf\u30a4\u30de\u30fc\u30aa\u30fc\u30d0\u30fc");
				
				//最後に記録した座標を取得する。
				Location last = mLocClient.isConnected() ? getLastKnown() : null;
				
				// getLastLocation returns null when no fix is cached or when the client never
				// connected; both cases report STATUS_NON_LOCATION.
				if(last == null){
					
					LogUtil.e("\u6700\u5f8c\u306e\u4f4d\u7f6e\u60c5\u5831\u304c\u53d6\u5f97\u3067\u304d\u306a\u3044");
					resultCallBackHandler.sendEmptyMessage(LocationManager.STATUS_NON_LOCATION);
					
				}else{
					LogUtil.e("\u6700\u5f8c\u306e\u4f4d\u7f6e\u60c5\u5831\u304c\u53d6\u5f97\u3067\u304d\u305f");
					
					// what stays 0; obj carries the Location.
					Message msg = new Message();
					msg.obj = last;
					resultCallBackHandler.sendMessage(msg);
				}
				
				// Removes updates and disconnects when connected.
				stop();
			}
		};
		
		gpsSearchTimer.start();
    }
    
    public Location getLastKnown(){
    	
        if(mLocClient != null){
            // Needs a connected client; the timer checks isConnected before calling this.
            return LocationServices.FusedLocationApi.getLastLocation(mLocClient);
        }

        return null;
    }    

    // ****************************************
    // 位置情報クライアントが接続された時に呼ばれます。
    // ****************************************
    @Override
    public void onConnected(Bundle bundle) {
        // Marks a successful connection so onConnectionSuspended reconnects.
        mReconnect = true;

        // Requests updates every 5000 ms at most and only after at least 1 metre of movement, at
        // high accuracy.
        LocationRequest localLocationRequest = LocationRequest.create();
        // 位置情報の更新の間隔(最短)
        localLocationRequest.setFastestInterval(LOCATION_GET_WAIT_TIME_VALUE);
        // 位置情報の更新の間隔
        localLocationRequest.setInterval(LOCATION_GET_WAIT_TIME_VALUE);
        // 次のupdateが呼ばれるまでの移動量を設定します。
        localLocationRequest.setSmallestDisplacement(LOCATION_GET_MOVE_DISTANCE);
        // 位置情報を読み取る間隔の優先度を設定します。
        localLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // 位置情報が更新された時の通知を受けとれるようにする。
        LocationServices.FusedLocationApi.requestLocationUpdates(mLocClient, localLocationRequest, this);
    }

    // ****************************************
    // 位置情報クライアントの接続が中断された時に呼ばれます。
    // ****************************************
    @Override
    public void onConnectionSuspended(int cause) {

        // start also restarts the 10-second timer along with the reconnect.
        if (mReconnect) {
            start();
        }
    }

    // ****************************************
    // 位置情報クライアントの接続がうまく行かなかった時に呼ばれます。
    // ****************************************
    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    // ****************************************
    // 位置情報が更新された時に呼ばれます。
    // ****************************************
    @Override
    public void onLocationChanged(Location location) {
        // 座標位置が更新された時に呼ぶコード
        LogUtil.i("onLocationChanged");

        // Posted with what 0 and the Location in obj.
        Message	msg = new Message();
        msg.obj = location;
        resultCallBackHandler.sendMessage(msg);
        
        // Stops after the first update, so each startOnce delivers at most one location from this
        // path; stopping also cancels the timer.
        stop();

    }

    // ****************************************
    // Google Play開発者サービスが利用できるかを確認します。
    // ****************************************
    private boolean isUserGooglePlayService(Activity activity, final Handler errorHandle) {

        // Uses the application context for the availability check; the dialog below needs the
        // Activity.
        int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity.getApplicationContext());

        // 使用できない場合には、Google Playより更新を促すダイアログを表示
        if (errorCode == ConnectionResult.SUCCESS) {
            
            return true;

        } else {

            // Request code 0. Cancelling the dialog notifies errorHandle when it is non-null;
            // startOnce passes null.
            Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(activity, errorCode, 0, new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {

                    if (errorHandle != null) {

                        errorHandle.sendEmptyMessage(0);
                    }

                }
            });

            errorDialog.show();

            return false;
        }
    }
}
