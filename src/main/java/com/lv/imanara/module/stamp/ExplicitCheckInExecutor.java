/*
 * Runs one explicit check-in, either from a beacon detection through FusedAirStampManager or from
 * a scanned QR code, sends it to the check-in API, and shows the outcome in a dialog. Both start
 * methods show a cancelable progress dialog and arm a 30-second timeout; stop() is the shared
 * teardown that the timeout, dialog cancel, errors and API completion all call. The beacon path
 * waits for the manager's auth result before calling execCheckInApi, while the QR path validates
 * the code and may first fetch a location fix. A successful response is filtered into coupon,
 * stamp card and stamp rally results and shown as a tappable list whose taps navigate to the
 * matching screen. The fields mIsActiveState, mProgressDialog, mCheckInApiSubscription and mDialog
 * are shared between these callbacks, so each start call reassigns them.
 */
package com.lv.imanara.module.stamp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.MAToast;
import com.lv.imanara.core.base.logic.PermissionsCallback;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiCheckInResult;
import com.lv.imanara.core.maapi.result.entity.CheckInResult;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.model.view.component.LocationManager;
import com.lv.imanara.core.module.data.LVLocation;
import com.lv.imanara.module.coupon.common.CommonCouponActivity;
import com.dortalor.databinding.CheckedinDialogBinding;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.functions.Func1;

public class ExplicitCheckInExecutor {

    /**
     * Handler created by startTimer on the calling thread's looper; it only carries the delayed
     * timeout runnable.
     */
    Handler mTimeoutHandler;
    /**
     * Spinner shown while a check-in is running; dismissed by stop() and by the API observer
     * callbacks.
     */
    ProgressDialog mProgressDialog;
    /**
     * True from startTimer until onEndAuth or stop(); the timeout runnable acts only while it is
     * still true.
     */
    boolean mIsActiveState;
    /**
     * Filtered results behind the list dialog's adapter; click positions index into this list, so
     * it must keep the adapter's order.
     */
    List<CheckInResult> mCheckInResultList;
    /**
     * Beacon detection manager obtained in the constructor; its listener is replaced on every
     * beacon start.
     */
    FusedAirStampManager mFusedAirStampManager;
    MAActivity mActivityContext;

    /**
     * Kept only for the QR path with GPS enabled, which requests a single location update.
     */
    LocationManager mLocationManager;
    /**
     * Held so stop() can unsubscribe a running check-in request.
     */
    Subscription mCheckInApiSubscription;

    /**
     * Timeout in milliseconds, so 30000L gives 30 seconds.
     */
    private static final long TIMEOUT = 30000L;

    /**
     * Most recent result dialog; list and button handlers dismiss it, and each show call replaces
     * it.
     */
    private AlertDialog mDialog;


    /**
     * No-argument constructor is private, so outside callers must supply an activity.
     */
    private ExplicitCheckInExecutor() {
    }

    /**
     * The activity is used for dialogs, toasts, string lookup, window id and user agent, and as
     * the fallback target for reloads.
     */
    public ExplicitCheckInExecutor(MAActivity context) {
        LogUtil.d("ExplicitCheckInExecutor Construct");
        mActivityContext = context;
        mFusedAirStampManager = FusedAirStampManager.getInstance(context);
    }

    /**
     * Builds the list dialog from API results; activityContext must be an MAActivity because it is
     * cast for navigation and for the reload at the end.
     */
    public void showCheckedInListDialog(final Context activityContext, List<CheckInResult> checkInResultList) {
        LogUtil.d("ExplicitCheckInExecutor showCheckedInListDialog");
        GoogleAnalyticsUtil.send(mActivityContext.getApplicationContext(), "SUCCEEDED_CHECKIN","");

        // A null list is treated as empty, which leads to the no-result message below.
        if (checkInResultList == null) {
            checkInResultList = new ArrayList<>();
        }
        // Coupon results need SUCCESS, actionType 1 and couponStatus 1; successful actionType 1
        // items with any other status are dropped.
        final List<CheckInResult> checkInCouponResultList = Observable.from(checkInResultList).filter(new Func1<CheckInResult, Boolean>() {
            @Override
            public Boolean call(CheckInResult checkInResult) {
                boolean result;
                if ("SUCCESS".equals(checkInResult.actionResult)
                    && 1 == checkInResult.actionType
                    && 1 == checkInResult.couponStatus) {
                    result = true;
                } else {
                    result = false;
                }
                return result;
            }
        }).toList().toBlocking().single();
        // Stamp card results need only SUCCESS and actionType 2, with no status check.
        final List<CheckInResult> checkInStampCardResultList = Observable.from(checkInResultList).filter(new Func1<CheckInResult, Boolean>() {
            @Override
            public Boolean call(CheckInResult checkInResult) {
                boolean result;
                if ("SUCCESS".equals(checkInResult.actionResult)
                    && 2 == checkInResult.actionType) {
                    result = true;
                } else {
                    result = false;
                }
                return result;
            }
        }).toList().toBlocking().single();
        // Stamp rally results need SUCCESS and actionType 3; any other actionType never reaches
        // the dialog.
        final List<CheckInResult> checkInStampRallyResultList = Observable.from(checkInResultList).filter(new Func1<CheckInResult, Boolean>() {
            @Override
            public Boolean call(CheckInResult checkInResult) {
                boolean result;
                if ("SUCCESS".equals(checkInResult.actionResult)
                    && 3 == checkInResult.actionType)
                {
                    result = true;
                } else {
                    result = false;
                }
                return result;
            }
        }).toList().toBlocking().single();

        // Concatenating the three lists groups items by type, so input order is kept only within a
        // type: for input rally, coupon, card the list becomes coupon, card, rally.
        mCheckInResultList = new ArrayList<CheckInResult>();
        mCheckInResultList.addAll(checkInCouponResultList);
        mCheckInResultList.addAll(checkInStampCardResultList);
        mCheckInResultList.addAll(checkInStampRallyResultList);

        // Cancelable dialog; both the close button and cancel just dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
        builder.setCancelable(true);

        builder.setTitle(getStr("checkin_completed"));

        builder.setNeutralButton(getStr("button_close"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        // With at least one kept result the dialog shows a list; otherwise only the no-result
        // message.
        if (mCheckInResultList != null && mCheckInResultList.size() > 0) {
            CheckInResultListAdapter adapter = new
                    CheckInResultListAdapter(mActivityContext, mCheckInResultList);

            // Tapping a row routes by actionType: if the current screen already shows that kind of
            // content it is reloaded in place, otherwise a transition is started with the row's
            // target id.
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int position) {
                    // position comes from the adapter built on mCheckInResultList, so both must
                    // stay in sync.
                    CheckInResult result = mCheckInResultList.get(position);

                    if (1 == result.actionType) {
                        GoogleAnalyticsUtil.send(mActivityContext.getApplicationContext(), "TAPPED_CHECKIN_COMPLETED_TO_COUPON", "");
                        // Already on the coupon screen: reload rather than navigate; the reload
                        // goes to the executor's activity, not activityContext.
                        if (activityContext instanceof CommonCouponActivity) {
                            mActivityContext.onReloadContents();
                        } else {
                            // Passes the coupon id and the coupon type converted to a string, for
                            // example couponType 2 becomes "2".
                            Logic logic = new Logic((MAActivity) activityContext);
                            HashMap<String, String> param = new HashMap<>();
                            param.put("common_coupon_id", result.targetId);
                            param.put("coupon_type", Integer.toString(result.couponType));
                            logic.transCommonCouponList(param);
                        }

                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                    } else if (2 == result.actionType) {
                        GoogleAnalyticsUtil.send(mActivityContext.getApplicationContext(), "TAPPED_CHECKIN_COMPLETED_TO_STAMPCARD", "");
                        // Already on the stamp card screen: select the target card before
                        // reloading so the reload shows it.
                        if (activityContext instanceof StampCardActivity) {
                            ((StampCardActivity) activityContext)
                                    .setSelectedStampCardId(result.targetId);
                            ((StampCardActivity) activityContext).onReloadContents();
                        } else {
                            // Opens the stamp card screen with this card's id.
                            Logic logic = new Logic((MAActivity) activityContext);
                            HashMap<String, String> param = new HashMap<>();
                            param.put("PARAM_KEY_STAMPCARD_ID", result.targetId);
                            logic.transStampCard(param);
                        }

                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                    } else if (3 == result.actionType) {
                        GoogleAnalyticsUtil.send(mActivityContext.getApplicationContext(), "TAPPED_CHECKIN_COMPLETED_TO_STAMPRALLY", "");
                        // Same pattern as the card branch, selecting the rally before reloading.
                        if (activityContext instanceof StampRallyActivity) {
                            ((StampRallyActivity) activityContext)
                                    .setSelectedStampRallyId(result.targetId);
                            ((StampRallyActivity) activityContext).onReloadContents();
                        } else {
                            // Opens the stamp rally screen with this rally's id.
                            Logic logic = new Logic((MAActivity) activityContext);
                            HashMap<String, String> param = new HashMap<>();
                            param.put("PARAM_KEY_STAMPRALLY_ID", result.targetId);
                            logic.transStampRally(param);
                        }

                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                    }

                    // Dismisses the clicked dialog for every row, including rows with an unmatched
                    // actionType.
                    dialog.dismiss();
                }
            });
        } else {
            builder.setMessage(getStr("checkin_completed_got_nothing_button"));
        }

        // mDialog is assigned before showing so the row handlers can dismiss it.
        mDialog = builder.create();
        mDialog.show();

        ((MAActivity)activityContext).onReloadContents();
    }

    /**
     * Builds a summary dialog with counts and one button per result type instead of a row per
     * result; uses the same filters as the list dialog.
     */
    public void showCheckedInSummaryDialog(final Context activityContext, List<CheckInResult> checkInResultList) {
        LogUtil.d("ExplicitCheckInExecutor showCheckedInSummaryDialog");
        GoogleAnalyticsUtil.send(mActivityContext.getApplicationContext(), "SUCCEEDED_CHECKIN","");

        // Null input is treated as empty, so every button is hidden and only the no-result text is
        // shown.
        if (checkInResultList == null) {
            checkInResultList = new ArrayList<>();
        }
        // Same coupon filter as the list dialog: SUCCESS, actionType 1 and couponStatus 1.
        final List<CheckInResult> checkInCouponResultList = Observable.from(checkInResultList).filter(new Func1<CheckInResult, Boolean>() {
            @Override
            public Boolean call(CheckInResult checkInResult) {
                boolean result;
                if ("SUCCESS".equals(checkInResult.actionResult)
                        && 1 == checkInResult.actionType
                        && 1 == checkInResult.couponStatus) {
                    result = true;
                } else {
                    result = false;
                }
                return result;
            }
        }).toList().toBlocking().single();

        final List<CheckInResult> checkInStampCardResultList = Observable.from(checkInResultList).filter(new Func1<CheckInResult, Boolean>() {
            @Override
            public Boolean call(CheckInResult checkInResult) {
                boolean result;
                if ("SUCCESS".equals(checkInResult.actionResult)
                        && 2 == checkInResult.actionType) {
                    result = true;
                } else {
                    result = false;
                }
                return result;
            }
        }).toList().toBlocking().single();

        final List<CheckInResult> checkInStampRallyResultList = Observable.from(checkInResultList).filter(new Func1<CheckInResult, Boolean>() {
            @Override
            public Boolean call(CheckInResult checkInResult) {
                boolean result;
                if ("SUCCESS".equals(checkInResult.actionResult)
                        && 3 == checkInResult.actionType)
                {
                    result = true;
                } else {
                    result = false;
                }
                return result;
            }
        }).toList().toBlocking().single();

        // The inflated layout is passed as the dialog's custom view; it holds the message and the
        // three buttons.
        LayoutInflater inflater = LayoutInflater.from(activityContext);
        CheckedinDialogBinding binding = DataBindingUtil.inflate(inflater, com.dortalor.R.layout.checkedin_dialog, null, false);

        StringBuilder message = new StringBuilder();
        // Coupon line shows the number of coupon results, for example 3 results gives prefix + "3"
        // + suffix; with none the coupon button is hidden.
        if (checkInCouponResultList.size() > 0) {
            message.append(getStr("checkin_completed_coupon_info_prefix") + checkInCouponResultList.size() + getStr("checkin_completed_coupon_info_suffix") + "\n");
        } else {
            binding.checkedInCouponButton.setVisibility(View.GONE);
        }
        if (checkInStampCardResultList.size() > 0) {
            // Adds the stamps from every card result: cards with addStampCount 1 and 2 give a line
            // showing 3.
            int addStampCount = 0;
            for (CheckInResult addCount : checkInStampCardResultList) {
                addStampCount = addStampCount + addCount.addStampCount;
            }
            message.append(getStr("checkin_completed_stamp_card_info_prefix") + addStampCount + getStr("checkin_completed_stamp_card_info_suffix") +"\n");
        } else {
            binding.checkedInStampButton.setVisibility(View.GONE);
        }
        if (checkInStampRallyResultList.size() > 0) {
            // Same summing for rally results, shown on its own line.
            int addStampCount = 0;
            for (CheckInResult addCount : checkInStampRallyResultList) {
                addStampCount = addStampCount + addCount.addStampCount;
            }
            message.append(getStr("checkin_completed_stamp_rally_info_prefix") + addStampCount + getStr("checkin_completed_stamp_rally_info_suffix") +"\n");
        } else {
            binding.checkedInRallyButton.setVisibility(View.GONE);
        }
        // The no-result text is appended only when all three lists are empty.
        if (checkInCouponResultList.size() == 0 && checkInStampCardResultList.size() == 0 && checkInStampRallyResultList.size() == 0) {
            message.append(getStr("checkin_completed_got_nothing_button"));
        }

        binding.checkedInMessage.setText(message.toString());

        binding.checkedInCouponButton.setText(getStr("checkin_completed_coupon_button"));
        // Coupon button always opens the coupon list; a specific coupon id and type are passed
        // only when exactly one coupon was earned, otherwise the params are empty.
        binding.checkedInCouponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoogleAnalyticsUtil.send(mActivityContext.getApplicationContext(), "TAPPED_CHECKIN_COMPLETED_TO_COUPON","");

                Logic logic = new Logic((MAActivity) activityContext);
                HashMap<String, String> param = new HashMap<>();
                if (checkInCouponResultList.size() == 1) {
                    param.put("common_coupon_id", checkInCouponResultList.get(0).targetId);
                    param.put("coupon_type", Integer.toString(checkInCouponResultList.get(0).couponType));
                }
                logic.transCommonCouponList(param);

                if (mDialog != null) {
                    mDialog.dismiss();
                }

                // When started from the coupon screen, the executor's activity is finished after
                // the transition.
                if (activityContext instanceof CommonCouponActivity) {
                    mActivityContext.finish();
                }
            }
        });

        binding.checkedInStampButton.setText(getStr("checkin_completed_stamp_card_button"));
        // Stamp card button navigates only when not already on the stamp card screen; there it
        // just closes the dialog.
        binding.checkedInStampButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoogleAnalyticsUtil.send(mActivityContext.getApplicationContext(), "TAPPED_CHECKIN_COMPLETED_TO_STAMPCARD","");
                if (!(activityContext instanceof StampCardActivity)) {
                    Logic logic = new Logic((MAActivity) activityContext);
                    logic.transStampCard(new HashMap<String, String>());
                }
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });

        binding.checkedInRallyButton.setText(getStr("checkin_completed_stamp_rally_button"));
        // Stamp rally button follows the same rule for the stamp rally screen.
        binding.checkedInRallyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoogleAnalyticsUtil.send(mActivityContext.getApplicationContext(), "TAPPED_CHECKIN_COMPLETED_TO_STAMPRALLY","");
                if (!(activityContext instanceof StampRallyActivity)) {
                    Logic logic = new Logic((MAActivity) activityContext);
                    logic.transStampRally(new HashMap<String, String>());
                }
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });

        // The dialog wraps the custom view with a title and a close button.
        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
        builder.setCancelable(true);

        builder.setTitle(getStr("checkin_completed"));
        builder.setView(binding.getRoot());
        builder.setNeutralButton(getStr("button_close"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        // Assigned before show so the button handlers can dismiss it.
        mDialog = builder.create();
        mDialog.show();

        ((MAActivity)activityContext).onReloadContents();
    }

    /**
     * Sends the auth result's fields to the check-in API and keeps the subscription so stop() can
     * cancel it.
     */
    private void execCheckInApi(AirStampAuthResult result) {
        LogUtil.d("ExplicitCheckInExecutor execCheckInApi");
        // A non-null exception is sent as its URL-encoded toString(); otherwise an empty string is
        // sent.
        mCheckInApiSubscription =
            MaBaasApiUtil.execCheckIn(
                result.aid,
                result.sessionId,
                result.contentId,
                result.code1,
                result.code2,
                result.code3,
                result.code4,
                result.code5,
                result.address,
                result.floor,
                result.latitude,
                result.longitude,
                result.altitude,
                result.exception != null ? URLEncoder.encode(result.exception.toString()) : "",
                mActivityContext.getWindowId(),
                mActivityContext.getUserAgent(),
                new Observer<MaBaasApiCheckInResult>() {
                    // Normal completion calls stop(), which also stops the beacon manager and
                    // dismisses the progress dialog.
                    @Override
                    public void onCompleted() {
                        Log.d(this.getClass().getPackage().getName(), "onCompleted");
                        stop();
                    }

                    // Failures go through checkApiFailure with no result object, then tear down.
                    @Override
                    public void onError(Throwable e) {
                        Log.d(this.getClass().getPackage().getName(), "Error : " + e.toString());
                        MaBaasApiUtil.checkApiFailure(null, mActivityContext, null);
                        stop();
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                    }

                    // Only a non-null response with stat "ok" opens the list dialog; anything
                    // else, including null, goes to checkApiFailure.
                    @Override
                    public void onNext(MaBaasApiCheckInResult maBaasApiCheckInResult) {
                        Log.d(this.getClass().getPackage().getName(), "onNext");

                        if (maBaasApiCheckInResult != null && "ok".equals(maBaasApiCheckInResult.stat)) {
                            showCheckedInListDialog(mActivityContext, maBaasApiCheckInResult.checkInResultList);
                        } else {
                            MaBaasApiUtil.checkApiFailure(maBaasApiCheckInResult, mActivityContext, null);
                        }

                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                    }
                },
                new ErrorHandler() {
                    // Returns the Retrofit error unchanged, so it reaches onError above.
                    @Override
                    public Throwable handleError(RetrofitError cause) {
                        return cause;
                    }
                }
        );
    }

    /**
     * Beacon check-in: shows the progress dialog, arms the timeout, then installs a listener that
     * drives detection and the API call.
     */
    public void startCheckInWithBeacon() {
        LogUtil.d("ExplicitCheckInExecutor start");

        mProgressDialog = new ProgressDialog(mActivityContext);
        mProgressDialog.setMessage(getStr("checkin_progress"));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Canceling the spinner, for example with the back key, tears everything down.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                stop();
            }
        });
        mProgressDialog.show();

        startTimer();

        // With no manager, only the spinner and timeout run, and the timeout ends the attempt.
        if(mFusedAirStampManager != null) {
            mFusedAirStampManager.setListener(new FusedAirStampManager.MAAirStampManagerListener() {
                @Override
                public void onInitializeResult(boolean result, Exception exception) {
                    LogUtil.d("MAAirStampManagerListener onInitializeResult");
                    if (result) {
                        mFusedAirStampManager.start();
                    }
                }

                @Override
                public void onDetect() {
                    LogUtil.d("MAAirStampManagerListener onDetect");
                }

                @Override
                public void onEndAuth(AirStampAuthResult result) {
                    LogUtil.d("MAAirStampManagerListener onEndAuth");

                    // Cleared before the API call so the timeout runnable will not call stop() and
                    // unsubscribe the running request.
                    mIsActiveState = false;

                    // チェックインAPI
                    execCheckInApi(result);

                    // Detection is stopped once an auth result arrives; the API call is already
                    // under way.
                    if (mFusedAirStampManager != null) {
                        mFusedAirStampManager.stop();
                    }
                }

                @Override
                public void onError(String message, Exception exceptionMessage) {
                    if (TextUtils.isEmpty(message) == true) {
                        message = mActivityContext.getStr("checkin_failed");
                    }

                    if (exceptionMessage != null) {
                        LogUtil.d("ExplicitCheckInExecutor onError exception:" + exceptionMessage.toString());
                    }
                    MAToast.makeText(mActivityContext, message, Toast.LENGTH_LONG).show();
                    stop();
                }
            });
        }

    }

    /**
     * Shared teardown, safe to call more than once: clears the active flag, stops detection,
     * cancels any API request and closes the spinner.
     */
    public void stop() {
        LogUtil.d("ExplicitCheckInExecutor cancel");
        mIsActiveState = false;

        if (mFusedAirStampManager != null) {
            mFusedAirStampManager.stop();
        }
        if (mCheckInApiSubscription != null) {
            mCheckInApiSubscription.unsubscribe();
        }
        if (mProgressDialog != null) {
            // Any throwable from dismiss is logged and swallowed so stop() always completes.
            try {
                mProgressDialog.dismiss();
            } catch (Throwable th) {
                LogUtil.d("ExplicitCheckInExecutor cancel:" + th);
            }
        }
    }

    /**
     * Each call posts a new runnable; runnables posted by earlier calls are not removed, and each
     * checks the shared flag when it runs.
     */
    private void startTimer() {
        mIsActiveState = true;
        mTimeoutHandler = new Handler();
        mTimeoutHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Fires only if the attempt is still active after 30
                                            // seconds; onEndAuth and stop() clear the flag first.
                                            if (mIsActiveState == true) {
                                                LogUtil.d("ExplicitCheckInExecutor TimeOut");

                                                MAToast.makeText(mActivityContext, getStr("checkin_timeout"), MAToast.LENGTH_LONG).show();

                                                stop();
                                            }
                                        }
                                    }
                , TIMEOUT);
    }

    /**
     * QR check-in: the timer starts before validation, so the failure paths below still clear
     * state through stop().
     */
    public void startCheckInWithQRCode(final String code) {
        LogUtil.d("ExplicitCheckInExecutor startCheckInWithQRCode code:"+code);

        startTimer();

        // A null code shows a fixed toast and ends the attempt.
        if (code == null) {
            MAToast.makeText(mActivityContext, "読み取り失敗", Toast.LENGTH_LONG).show();
            stop();
            return;
        }
        // Accepts only ASCII letters and digits with at least one character: "AB12" passes, while
        // "AB-12" and "" fail.
        if (!code.matches("^[0-9a-zA-Z]+$")) {
            MAToast.makeText(mActivityContext, getStr("qr_checkin_error_illegal_code"), Toast.LENGTH_LONG).show();
            stop();
            return;
        }

        // Spinner is shown only after the code has passed validation.
        mProgressDialog = new ProgressDialog(mActivityContext);
        mProgressDialog.setMessage(getStr("checkin_progress"));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                stop();
            }
        });
        mProgressDialog.show();

        // The qr_checkin_with_gps resource decides whether a location fix is needed first; any
        // value other than "true" calls the API at once.
        if (!"true".equals(mActivityContext.getString(com.dortalor.R.string.qr_checkin_with_gps))) {
            execCheckInApiForQRCheckIn(code);
        } else {
            // With location permission already denied, nothing further happens, so the spinner
            // stays until the timeout or a cancel.
            if (!mActivityContext.mLocationPermissionDenied) {
                mActivityContext.requestAccessFineLocationPermissionWithCheck(new PermissionsCallback() {
                    @Override
                    public void onPermitted() {
                        // Handles the single location result on the handler's thread before
                        // calling the API.
                        final Handler handler = new Handler(new Handler.Callback() {

                            @Override
                            public boolean handleMessage(Message msg) {
                                // A STATUS_NON_LOCATION message returns without calling the API,
                                // leaving the attempt to the timeout.
                                if (msg.what == LocationManager.STATUS_NON_LOCATION) {
                                    return false;
                                }
                                Location location = (Location) msg.obj;

                                // A null fix skips the update, so the previously stored location
                                // is sent.
                                if (location != null) {
                                    User.getInstance().setCurrentLocation(new LVLocation(location.getLatitude(), location.getLongitude()));
                                }

                                execCheckInApiForQRCheckIn(code);
                                return false;
                            }
                        });

                        // One-shot request; the result arrives through the handler above.
                        mLocationManager = new LocationManager(mActivityContext, handler);
                        mLocationManager.startOnce(mActivityContext);
                    }

                    @Override
                    public void onDenied() {
                    }
                });
            }
        }
    }

    /**
     * Builds an auth result from the QR code; the flag is read again here so both call sites
     * follow the same resource value.
     */
    private void execCheckInApiForQRCheckIn(String code) {
        boolean withGps = "true".equals(mActivityContext.getString(com.dortalor.R.string.qr_checkin_with_gps));

        // The code is the first argument; latitude and longitude come from the stored user
        // location only when GPS is enabled, and every other argument is null.
        execCheckInApi(new AirStampAuthResult(
                code,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                withGps ? User.getInstance().getCurrentLocation().getLat() : null,
                withGps ? User.getInstance().getCurrentLocation().getLon() : null,
                null,
                null));
    }

    /**
     * String lookup by key through the activity, used for every user-facing text in this class.
     */
    private String getStr(String key) {
        return mActivityContext.getStr(key);
    }
}
