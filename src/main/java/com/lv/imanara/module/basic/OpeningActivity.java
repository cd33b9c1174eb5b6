/*
 * Runs the app's startup screen. It chains install-id normalisation, a version check, an optional
 * shared-resource download and a second stage of fetches (member info, floating advertisement,
 * benefits, push registration), while a background thread polls completion flags every 500 ms. The
 * flags are plain fields shared between the listener callbacks and that thread. onResume resets
 * and restarts everything until allProcessFinished is set, and onPause cancels running work and
 * stops the poller. Once every gate is open, a stored card is checked with the server, and
 * transNextActivity walks an ordered list of onboarding screens, re-entered from onActivityResult,
 * before opening the first tab.
 */
package com.lv.imanara.module.basic;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lv.imanara.core.base.logic.CommonResourceUpdater;
import com.lv.imanara.core.base.logic.FloatingAdvertisementFetcher;
import com.lv.imanara.core.base.logic.InstallIdNormalizer;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.MAToast;
import com.lv.imanara.core.base.logic.MemberInfoMultiListUpdater;
import com.lv.imanara.core.base.logic.TabBarController;
import com.lv.imanara.core.base.logic.VersionChecker;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.manager.ShopSearchConditionUtil;
import com.lv.imanara.core.base.manager.WorkerManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.DialogUtil;
import com.lv.imanara.core.base.util.FCMUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.NotificationHelper;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.model.view.component.LVProgressDialog;
import com.lv.imanara.core.module.data.LVLocation;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.lv.imanara.core.module.data.ShopSearchCondition;
import com.lv.imanara.core.module.data.TabBarItemData;
import com.lv.imanara.module.benefits.BenefitRepository;
import com.lv.imanara.module.benefits.BenefitRepositoryImpl;
import com.dortalor.R;
import com.talvilio.saintmarccafe.activities.STMarcCafeCardIssueActivity;
import com.talvilio.saintmarccafe.activities.STMarcCafeWithdrawalActivity;
import com.talvilio.saintmarccafe.activities.STMarcTermsOfUseActivity;
import com.talvilio.saintmarccafe.api.MaBaasApiCheckAccountUserCdResult;
import com.talvilio.saintmarccafe.util.STMarcCafeManager;
import com.talvilio.saintmarccafe.util.SecureData;

import java.util.HashMap;
import java.util.Map;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import rx.Observer;

/**
 * Setup beyond the layout happens in onCreateCalled, overridden from MAActivity; helpers used here
 * such as getStr, hideTabBar, getWindowId and getUserAgent come from that base class.
 */
public class OpeningActivity extends MAActivity {

    /**
     * Bundle keys for the eight progress flags; each key is saved and restored together with the
     * field of the same meaning below.
     */
    private static final String STATE_BENEFIT_FETCH_FINISHED = "STATE_BENEFIT_FETCH_FINISHED";
    private static final String STATE_CONNECT_FINISHED = "STATE_CONNECT_FINISHED";
    private static final String STATE_CM_CONNECT_FINISHED = "STATE_CM_CONNECT_FINISHED";
    private static final String STATE_MEMBER_INFO_MULTI_CONNECT_FINISHED = "STATE_MEMBER_INFO_MULTI_CONNECT_FINISHED";
    private static final String STATE_DIALOG_SHOWN = "STATE_DIALOG_SHOWN";
    private static final String STATE_THREAD_STOPPED = "STATE_THREAD_STOPPED";
    private static final String STATE_ALL_PROCESS_FINISHED = "STATE_ALL_PROCESS_FINISHED";
    private static final String STATE_BACK_KEY_PRESSED = "STATE_BACK_KEY_PRESSED";

    /**
     * Screen name sent to Google Analytics in onStart, so each time the screen becomes visible.
     */
    private static final String SCREEN_NAME = "起動画面";

    /**
     * Completion gates read by the polling thread; each is set true by one task's callback, and
     * the poller moves on only when all are true, the benefit gate only while the benefit
     * repository reports a finish listener.
     */
    private boolean mBenefitFetchFinished = false;
    private boolean mConnectFinished = false;
    private boolean mCMConnectFinished = false;
    private boolean mMemberInfoMultiConnectFinished = false;

    /**
     * False while a version-up or failure dialog waits for a button; starts true so that no dialog
     * means no blocking.
     */
    private boolean mDialogShown = true;
    /**
     * Set by onPause so the poller returns at its next wake-up instead of navigating from a paused
     * screen.
     */
    private boolean mThreadStopped = false;
    /**
     * Set once the poller passes every gate; from then on onResume no longer restarts the startup
     * chain.
     */
    private boolean allProcessFinished = false;
    /**
     * Recorded by onKeyDown; makes the poller finish this screen instead of moving on once the
     * gates open.
     */
    private boolean backKeyPressed = false;

    /**
     * Task handles are kept so that onPause and each restart can cancel the previous run before a
     * new one starts.
     */
    private InstallIdNormalizer mInstallIdNormalizer;

    private VersionChecker mVersionChecker;

    private CommonResourceUpdater mCommonResourceUpdater;

    /**
     * Created anew for each shared-resource download and hidden in onPause.
     */
    private LVProgressDialog mLVProgressDialog;

    private FloatingAdvertisementFetcher mFloatingAdvertisementFetcher;

    private MemberInfoMultiListUpdater mMemberInfoMultiFetcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opening);
    }

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        LogUtil.d("OpeningActivity onCreateCalled");
        // A member already marked as withdrawn goes straight to the withdrawal screen, skipping
        // the rest of setup including the state restore below.
        if (STMarcCafeManager.getInstance().isWithdrawal()) {
            transWithdrawalActivity();
            return;
        }
        enableToolbarUpButton(false);
        hideTabBar();
        SecureData.init(getApplicationContext());

        // A missing key reads back as false. onResume later resets every flag except
        // allProcessFinished, so after recreation only that one changes what happens.
        if (savedInstanceState != null) {
            LogUtil.d("OpeningActivity onCreateCalled savedInstanceState not null");
            mBenefitFetchFinished = savedInstanceState.getBoolean(STATE_BENEFIT_FETCH_FINISHED);
            mConnectFinished = savedInstanceState.getBoolean(STATE_CONNECT_FINISHED);
            mCMConnectFinished = savedInstanceState.getBoolean(STATE_CM_CONNECT_FINISHED);
            mMemberInfoMultiConnectFinished = savedInstanceState.getBoolean(STATE_MEMBER_INFO_MULTI_CONNECT_FINISHED);
            mDialogShown = savedInstanceState.getBoolean(STATE_DIALOG_SHOWN);
            mThreadStopped = savedInstanceState.getBoolean(STATE_THREAD_STOPPED);
            allProcessFinished = savedInstanceState.getBoolean(STATE_ALL_PROCESS_FINISHED);
            backKeyPressed = savedInstanceState.getBoolean(STATE_BACK_KEY_PRESSED);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.d("OpeningActivity onRestoreInstanceState");
        if (savedInstanceState != null) {
            mBenefitFetchFinished = savedInstanceState.getBoolean(STATE_BENEFIT_FETCH_FINISHED);
            mConnectFinished = savedInstanceState.getBoolean(STATE_CONNECT_FINISHED);
            mCMConnectFinished = savedInstanceState.getBoolean(STATE_CM_CONNECT_FINISHED);
            mMemberInfoMultiConnectFinished = savedInstanceState.getBoolean(STATE_MEMBER_INFO_MULTI_CONNECT_FINISHED);
            mDialogShown = savedInstanceState.getBoolean(STATE_DIALOG_SHOWN);
            mThreadStopped = savedInstanceState.getBoolean(STATE_THREAD_STOPPED);
            allProcessFinished = savedInstanceState.getBoolean(STATE_ALL_PROCESS_FINISHED);
            backKeyPressed = savedInstanceState.getBoolean(STATE_BACK_KEY_PRESSED);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.d("OpeningActivity onSaveInstanceState");
        // All eight flags are saved so a recreated screen knows whether startup already completed.
        outState.putBoolean(STATE_BENEFIT_FETCH_FINISHED, mBenefitFetchFinished);
        outState.putBoolean(STATE_CONNECT_FINISHED, mConnectFinished);
        outState.putBoolean(STATE_CM_CONNECT_FINISHED, mCMConnectFinished);
        outState.putBoolean(STATE_MEMBER_INFO_MULTI_CONNECT_FINISHED, mMemberInfoMultiConnectFinished);
        outState.putBoolean(STATE_DIALOG_SHOWN, mDialogShown);
        outState.putBoolean(STATE_THREAD_STOPPED, mThreadStopped);
        outState.putBoolean(STATE_ALL_PROCESS_FINISHED, allProcessFinished);
        outState.putBoolean(STATE_BACK_KEY_PRESSED, backKeyPressed);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Until startup has completed, every resume starts over from the first stage, with flags
        // back to their initial values (mDialogShown true, the rest false), because onPause
        // cancelled whatever was running.
        if (!allProcessFinished) {
            mBenefitFetchFinished = false;
            mConnectFinished = false;
            mCMConnectFinished = false;
            mMemberInfoMultiConnectFinished = false;
            mDialogShown = true;
            mThreadStopped = false;
            backKeyPressed = false;
            startFirstStageProcesses();
            // The poller ends startup once; later returns to this screen are led on (or asked
            // again) by onActivityResult.
            startWaitingProcesses();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels each startup task that may be in flight, since onResume restarts the whole chain
        // rather than resuming it.
        BenefitRepositoryImpl.getInstance(this).cancel();
        if (mInstallIdNormalizer != null) {
            mInstallIdNormalizer.cancel();
        }
        if (mVersionChecker != null) {
            mVersionChecker.cancel();
        }
        if (mCommonResourceUpdater != null) {
            mCommonResourceUpdater.cancel();
        }
        if (mFloatingAdvertisementFetcher != null) {
            mFloatingAdvertisementFetcher.cancel();
        }
        if (mMemberInfoMultiFetcher != null) {
            mMemberInfoMultiFetcher.cancel();
        }
        if (mLVProgressDialog != null) {
            mLVProgressDialog.hide();
        }

        // The poller reads this after each 500 ms sleep and exits without navigating.
        mThreadStopped = true;
    }

    /**
     * Starts the chain with install-id normalisation. In the same call it resets shop-search
     * state: the map centre becomes a fresh LVLocation, a fresh condition is copied from temporary
     * into current, and both saved view states are cleared.
     */
    private void startFirstStageProcesses() {
        LogUtil.d("OpeningActivity startFirstStageProcesses");
        normalizeInstallId();
        User.getInstance().saveCenterPositionOfShopSearchMap(new LVLocation());
        ShopSearchConditionUtil.setTemporaryShopSearchCondition(new ShopSearchCondition());
        ShopSearchConditionUtil.overwriteCurrentShopSearchConditionByTemporaryShopSearchCondition();
        User.getInstance().setSavedCurrentStateOfShopSearchConditionView(false);
        User.getInstance().setSavedCurrentStateOfShopSearchResultView(false);
    }

    private void normalizeInstallId() {
        LogUtil.d("OpeningActivity normalizeInstallId");
        if (mInstallIdNormalizer != null) {
            mInstallIdNormalizer.cancel();
        }
        // On success the version-up flag is cleared and the version check begins. On failure only
        // an alert is shown and nothing later in the chain starts, so the gates stay false.
        mInstallIdNormalizer = new InstallIdNormalizer(this, new InstallIdNormalizer.InstallIdNormalizeListener() {
            @Override
            public void onSucceeded() {
                LogUtil.d("OpeningActivity InstallIdNormalizer onSucceeded");
                PreferencesManager.setVersionUpFirst(false);
                // バージョンアップ通知・更新
                getVersionUp();
            }

            @Override
            public void onFailed() {
                LogUtil.d("OpeningActivity InstallIdNormalizer onFailed");
                DialogUtil.showAlertDialog(OpeningActivity.this, getStr("app_initialize_ng"), false);
            }
        });
        mInstallIdNormalizer.execute();
    }

    private void getVersionUp() {
        LogUtil.d("OpeningActivity getVersionUp");
        if (mVersionChecker != null) {
            mVersionChecker.cancel();
        }
        // Each outcome decides whether the second stage runs and whether mConnectFinished is set
        // now or after a download. Checked runs both; a newer version waits for the dialog before
        // the second stage; must-update shows only the blocking dialog; a failed check skips the
        // download.
        mVersionChecker = new VersionChecker(this, new VersionChecker.VersionCheckListener() {
            @Override
            public void onChecked(boolean shouldCommonResourceUpdate) {
                LogUtil.d("OpeningActivity VersionChecker onChecked shouldCommonResourceUpdate: " + shouldCommonResourceUpdate);
                startSecondStageProcesses();
                if (shouldCommonResourceUpdate) {
                    getCommonResource();
                } else {
                    mConnectFinished = true;
                }
            }

            @Override
            public void onNewerVersionAvailable(boolean shouldCommonResourceUpdate) {
                LogUtil.d("OpeningActivity VersionChecker onNewerVersionAvailable shouldCommonResourceUpdate: " + shouldCommonResourceUpdate);
                // The second stage is not started here; it runs when the user picks the dialog's
                // second button, which also reopens the dialog gate.
                showNormalVersionUpDialog();
                if (shouldCommonResourceUpdate) {
                    getCommonResource();
                } else {
                    mConnectFinished = true;
                }
            }

            @Override
            public void onMustVersionUp(boolean shouldCommonResourceUpdate) {
                LogUtil.d("OpeningActivity VersionChecker onMustVersionUp shouldCommonResourceUpdate: " + shouldCommonResourceUpdate);
                // Neither the second stage nor a download starts, so the poller's gates stay
                // closed; both dialog buttons send the app to the background.
                showForceVersionUpDialog();
            }

            @Override
            public void onCheckFailed() {
                LogUtil.d("OpeningActivity VersionChecker onCheckFailed");
                // A failed check is treated as nothing to download, and startup continues.
                mConnectFinished = true;
                startSecondStageProcesses();
            }
        });
        mVersionChecker.check();
    }

    private void getCommonResource() {
        LogUtil.d("OpeningActivity getCommonResource");
        // The listener advances this dialog on each onProceed step and hides it on success or
        // failure.
        mLVProgressDialog = new LVProgressDialog(this, getStr("lbl_update_progress"), null, 100, 50);
        mLVProgressDialog.show();
        if (mCommonResourceUpdater != null) {
            mCommonResourceUpdater.cancel();
        }
        mCommonResourceUpdater = new CommonResourceUpdater(this, new CommonResourceUpdater.CommonResourceFetchedListener() {
            @Override
            public void onProceed() {
                LogUtil.d("OpeningActivity CommonResourceUpdater onProceed");
                mLVProgressDialog.proceed();
            }

            @Override
            public void onSucceeded() {
                LogUtil.d("OpeningActivity CommonResourceUpdater onSucceeded");
                mLVProgressDialog.hide();
                // Only success opens mConnectFinished; on failure a toast is shown and that gate
                // stays false.
                mConnectFinished = true;
            }

            @Override
            public void onFailed(Throwable e) {
                LogUtil.d("OpeningActivity CommonResourceUpdater onFailed" + e);
                mLVProgressDialog.hide();
                // The error's toString is appended to the message when present; with a null error
                // only the message shows.
                MAToast mToast = MAToast.makeText(OpeningActivity.this, getStr("dlg_update_data_false") + (e != null ? e.toString() : ""), MAToast.LENGTH_SHORT);
                mToast.show();
            }
        });
        mCommonResourceUpdater.execute();
    }

    /**
     * Starts independent tasks whose callbacks open the member-info, advertisement and benefit
     * gates; push registration and the toast hook open no gate.
     */
    private void startSecondStageProcesses() {
        LogUtil.d("OpeningActivity startSecondStageProcesses");
        registerFCM();
        getMemberInfoMulti();
        getFloatingAdvertisement();
        showLogEnabledToast();
        // 特典取得
        BenefitRepositoryImpl.getInstance(this).fetchAll(new BenefitRepository.OnAllFetchFinishListener() {
            @Override
            public void onAllFetchFinished(boolean isSuccess) {
                LogUtil.d("OpeningActivity BenefitFetch finished:" + isSuccess);
                mBenefitFetchFinished = true;
            }
        }, this);
    }

    private void registerFCM() {
        LogUtil.d("OpeningActivity registerFCM");
        // Registration is queued as background work only when Play services are available;
        // otherwise it is skipped, with no gate depending on it.
        if (FCMUtil.isGooglePlayServicesAvailable(this)) {
            WorkerManager.enqueueMAFCMRegistrationWorker(this);
        }
    }

    private void getMemberInfoMulti() {
        LogUtil.d("OpeningActivity getMemberInfoMulti");
        if (mMemberInfoMultiFetcher != null) {
            mMemberInfoMultiFetcher.cancel();
        }

        // Failure shows the finish dialog instead of opening the member gate.
        mMemberInfoMultiFetcher = new MemberInfoMultiListUpdater(this, new MemberInfoMultiListUpdater.MemberInfoMultiListUpdateListener() {
            @Override
            public void onSucceeded() {
                LogUtil.d("OpeningActivity getMemberInfoMulti MemberInfoMultiListUpdater onSucceeded");
                mMemberInfoMultiConnectFinished = true;
            }

            @Override
            public void onFailed() {
                LogUtil.d("OpeningActivity getMemberInfoMulti MemberInfoMultiListUpdater onFailed");
                showAppFinishDialog();
            }
        });
        mMemberInfoMultiFetcher.start();
    }

    private void getFloatingAdvertisement() {
        LogUtil.d("OpeningActivity getMemberInfoMulti getFloatingAdvertisement");
        // Closes the gate before the new fetch, so the poller waits for this fetch's callback
        // rather than an earlier one.
        mCMConnectFinished = false;

        if (mFloatingAdvertisementFetcher != null) {
            mFloatingAdvertisementFetcher.cancel();
        }

        mFloatingAdvertisementFetcher = new FloatingAdvertisementFetcher(this, new FloatingAdvertisementFetcher.FloatingAdvertisementFetchedListener() {
            @Override
            public void onFetchFinished() {
                LogUtil.d("OpeningActivity FloatingAdvertisementFetcher onFetchFinished");
                mCMConnectFinished = true;
            }
        });
        mFloatingAdvertisementFetcher.fetch();
    }

    private void showAppFinishDialog() {
        // Closes the dialog gate until OK. OK moves the task to the background, which pauses this
        // screen and so stops the poller, while the member gate stays false.
        mDialogShown = false;
        DialogUtil.showAlertDialog(this, null, getStr("app_initialize_ng"),
                "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // アプリ終了
                        mDialogShown = true;
                        dialog.dismiss();
                        moveTaskToBack(true);
                    }
                },
                null, null,
                null, null,
                false);
    }

    private void showNormalVersionUpDialog() {
        // The first button opens Google Play and backgrounds the app; the second dismisses,
        // reopens the dialog gate and continues with the second stage.
        mDialogShown = false;
        DialogUtil.showNormalVersionUpDialog(this,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CoreUtil.startGooglePlay(OpeningActivity.this);
                        moveTaskToBack(true);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialogShown = true;
                        dialog.dismiss();
                        startSecondStageProcesses();
                    }
                });
    }

    private void showForceVersionUpDialog() {
        // Both buttons leave the app in the background; only the second reopens the dialog gate
        // before doing so.
        mDialogShown = false;
        DialogUtil.showForceVersionUpDialog(this,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CoreUtil.startGooglePlay(OpeningActivity.this);
                        moveTaskToBack(true);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialogShown = true;
                        dialog.dismiss();
                        // アプリ終了
                        moveTaskToBack(true);
                    }
                });
    }

    /**
     * Polls on a new thread every 500 ms until all gates are open. Example: resource,
     * advertisement, dialog and member gates true but benefits still pending with a listener
     * present keeps looping; with no listener registered, the same state exits at once.
     */
    private void startWaitingProcesses() {
        Runnable waitingRunnable = new Runnable() {
            @Override
            public void run() {

                LogUtil.e("待ち処理:" + mConnectFinished + ":" + mDialogShown + ":" + mCMConnectFinished + ":" + mMemberInfoMultiConnectFinished + ":" + mBenefitFetchFinished);
                while (!mConnectFinished || !mCMConnectFinished || !mDialogShown || !mMemberInfoMultiConnectFinished || (BenefitRepositoryImpl.getInstance(OpeningActivity.this).hasOnAllFetchFinishListener() && !mBenefitFetchFinished)) {
                    LogUtil.e("次の画面遷移処理:" + mConnectFinished + ":" + mDialogShown + ":" + mCMConnectFinished + ":" + mMemberInfoMultiConnectFinished + ":" + mBenefitFetchFinished);
                    try {
                        Thread.sleep(500);
                        // Checked after each sleep, so a pause ends the loop within about one
                        // interval; an interrupt is ignored and the loop continues.
                        if (mThreadStopped) {
                            return;
                        }
                    } catch (InterruptedException e) {
                    }
                }
                // A back press during startup closes the screen instead of running the card check
                // and onboarding.
                if (backKeyPressed) {
                    finish();
                } else {
                    // Set before navigating, so a later onResume skips the first-stage work and
                    // the poller.
                    allProcessFinished = true;
                    checkShopAccountUserCd();
                }
            }
        };

        // A fresh thread is started on every resume that restarts startup; the previous one was
        // told to stop by onPause.
        Thread thread = new Thread(waitingRunnable);
        thread.start();
    }

    /**
     * Opens the first pending onboarding step in a fixed order: native introduction,
     * resource-driven introduction, settings terms, card issue, new terms, member attribute
     * editor, then the first tab. A step's result comes back through onActivityResult, which calls
     * this again, so steps already done are skipped by their stored flags.
     */
    private void transNextActivity() {
        boolean introductionPending = !PreferencesManager.getIsIntroductionAlreadyDisplayed();
        // Both introduction branches need introductionPending; the type comes from module settings
        // and is "none" when they are absent.
        if ("native".equals(getIntroductionType()) && introductionPending) {
            NativeIntroductionUtil.startNativeIntroduction(this);
        } else if ("commonResource".equals(getIntroductionType()) && introductionPending) {
            Intent question = new Intent(this, IntroductionActivity.class);
            // Request code 1000 is matched in onActivityResult, which marks the introduction as
            // shown.
            startActivityForResult(question, 1000);
        } else if (shouldShowSettingTerms() && !PreferencesManager.isAgreedToTerms()) {
            Intent question = new Intent(this, TermsOfUseActivity.class);
            question.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(question, TermsOfUseActivity.REQUEST_CODE);
        } else if (!STMarcCafeManager.getInstance().hasCardInfo()) {
            Intent question = new Intent(this, STMarcCafeCardIssueActivity.class);
            question.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(question, STMarcCafeCardIssueActivity.REQUEST_CODE);
        } else if (!PreferencesManager.hasAgreedToNewTerms()) {
            Intent question = new Intent(this, STMarcTermsOfUseActivity.class);
            question.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(question, STMarcTermsOfUseActivity.REQUEST_CODE);
        } else if (shouldShowRegisterMember() && !PreferencesManager.getIsRegisterMemberAlreadyDisplayed()) {
            // Posted to the UI thread; the editor is told it was called from the opening screen,
            // and this screen finishes.
            runOnUiThread(() -> {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("KEY_CALL_FROM_OPENING", "true");
                new Logic(OpeningActivity.this).transMemberAttributeEditor(params);
                finish();
            });
        } else {
            NotificationHelper.createDefaultNotificationChannel(getApplicationContext());
            // Takes the first configured tab item, so the list must hold at least one entry or
            // get(0) throws.
            TabBarItemData nextTabBarItemData = ModuleSettingManager.getInstance().getTabBarItemDataList().get(0);
            TabBarController.onTappedBottomNavigationItem(nextTabBarItemData, this);
            finish();
            finish();
        }
    }

    /**
     * Returns the configured value, which may be any string or null; callers compare with equals
     * on the literal, so null matches neither type.
     */
    private String getIntroductionType() {
        ModuleSettingData opening = ModuleSettingManager.getInstance().getOpening();
        if (opening == null) {
            return "none";
        }
        return opening.getString("showIntroduction");
    }

    /**
     * False when there are no opening settings, so the settings terms are skipped.
     */
    private boolean shouldShowSettingTerms() {
        ModuleSettingData opening = ModuleSettingManager.getInstance().getOpening();
        return opening != null && opening.getBoolean("show_terms");
    }

    private boolean shouldShowRegisterMember() {
        ModuleSettingData opening = ModuleSettingManager.getInstance().getOpening();
        if (opening == null) {
            return false;
        }
        return opening.getBoolean("regist_member_attribute");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only records the press; default key handling still runs, and the poller later finishes
        // instead of navigating.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backKeyPressed = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("OpeningActivity onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // The introduction is marked shown whatever the result, so a cancelled introduction is not
        // offered again; a cancel closes the screen.
        if (requestCode == 1000) {
            PreferencesManager.setIsIntroductionAlreadyDisplayed(true);

            if (resultCode == Activity.RESULT_OK) {
                LogUtil.d("Tutorial finished");
                transNextActivity();
            } else {
                finish();
            }
        } else if (requestCode == TermsOfUseActivity.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                LogUtil.d("TermOfUse finished");
                transNextActivity();
            } else {
                finish();
            }
        } else if (requestCode == STMarcCafeCardIssueActivity.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                LogUtil.d("STMadcCardIssue finished");
                transNextActivity();
            } else {
                // A cancelled card issue closes this screen only when the new terms were already
                // agreed. Otherwise the screen still missing is asked for again.
                if (PreferencesManager.hasAgreedToNewTerms()) {
                    finish();
                } else {
                    transNextActivity();
                }
            }
        } else if (requestCode == STMarcTermsOfUseActivity.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                LogUtil.d("New Terms agreement finished");
                transNextActivity();
            } else {
                if (PreferencesManager.hasAgreedToNewTerms()) {
                    finish();
                } else {
                    transNextActivity();
                }
            }
        }
    }

    /**
     * With no stored card number the server check is skipped. Otherwise an error callback or
     * transport error continues onboarding, and onNext leads to withdrawal only when a non-null
     * result has stat other than "ok" and errorCode "311". Examples: stat "ok" continues; null
     * continues; stat "ng" with "311" withdraws; stat "ng" with another code continues.
     */
    private void checkShopAccountUserCd() {
        final String cardNumber = STMarcCafeManager.getInstance().getCardNumber();
        final String pinCode = STMarcCafeManager.getInstance().getCardPin();

        if (TextUtils.isEmpty(cardNumber)) {
            transNextActivity();
            return;
        }

        MaBaasApiUtil.checkShopAccountUserCd(cardNumber, pinCode, getWindowId(), getUserAgent(), new Observer<MaBaasApiCheckAccountUserCdResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                transNextActivity();
            }

            @Override
            public void onNext(MaBaasApiCheckAccountUserCdResult maBaasApiCheckAccountUserCdResult) {
                if ((maBaasApiCheckAccountUserCdResult != null && "ok".equals(maBaasApiCheckAccountUserCdResult.stat))
                        || maBaasApiCheckAccountUserCdResult == null || !"311".equals(maBaasApiCheckAccountUserCdResult.errorCode)) {
                    transNextActivity();
                } else {
                    // The stored card info is blanked before leaving for the withdrawal screen.
                    STMarcCafeManager.getInstance().setCardInfo("", "");
                    transWithdrawalActivity();
                    return;
                }
            }
        }, new ErrorHandler() {
            @Override
            public Throwable handleError(RetrofitError cause) {
                transNextActivity();
                return null;
            }
        });
    }

    /**
     * Opens the withdrawal screen with NEW_TASK and CLEAR_TOP and closes this screen; reached at
     * launch for withdrawn members and after the "311" response.
     */
    private void transWithdrawalActivity(){
        Intent intent = new Intent(this, STMarcCafeWithdrawalActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void showLogEnabledToast() {
    }
}
