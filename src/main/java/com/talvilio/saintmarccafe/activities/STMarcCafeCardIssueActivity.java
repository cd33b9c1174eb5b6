/*
 * First-use screen that offers two ways to get a card. The user can issue a new card after
 * agreeing to the terms, or restore an existing one through STMarcCafeCardInfoInputActivity. The
 * issue path calls getShopAccountUserCode. On success it stores the number and PIN, records
 * agreement to the terms and finishes with RESULT_OK. If the server answers with error code 100
 * but leaves out the number or PIN, the screen first requests a new install ID, saves it, then
 * calls getShopAccountUserCode again. The restore path comes back through onActivityResult, which
 * passes RESULT_OK on to this screen's caller and closes the screen.
 */
package com.talvilio.saintmarccafe.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.DialogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetShopAccountUserCodeResult;
import com.lv.imanara.core.maapi.result.MaBaasApiRewriteInstallIdResult;
import com.talvilio.saintmarccafe.R;
import com.talvilio.saintmarccafe.util.STMarcCafeDlgUtil;
import com.talvilio.saintmarccafe.util.STMarcCafeManager;

import java.util.HashMap;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import rx.Observer;

/**
 * 初回カード発行画面
 *
 */
public class STMarcCafeCardIssueActivity extends MAActivity {

    /** request code */
    public static int REQUEST_CODE = 3000;

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {

        setContentView(R.layout.stmarccafe_activity_card_issue);
        addTabBar();
        setToolbarTitleTextColor();

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(getString(R.string.stmarccafe_cardissue_title));

        initLayout();
    }

    /**
     * 初期化
     */
    private void initLayout(){
        Button firstButton = (Button)findViewById(R.id.btn_first_use);
        // The positive button of the terms dialog starts the card code request. The clickable span
        // opens the terms URL through Logic.transWebContents with the browse type "ext".
        firstButton.setOnClickListener(v -> STMarcCafeDlgUtil.showAgreeOfTermDlg(this, (dialog, which) -> {
            getShopAccountUserCode();
        }, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                HashMap<String, String> params = new HashMap<>();
                params.put("PARAM_KEY_REDIRECT_PARAM", getString(R.string.stmarccafe_url_terms));
                params.put("PARAM_KEY_BROWSE_TYPE", "ext");
                (new Logic(STMarcCafeCardIssueActivity.this)).transWebContents(params);
            }
        }));

        Button restorationButton = (Button)findViewById(R.id.btn_already_used);
        // The restore screen opens for a result, and onActivityResult below handles what it
        // returns.
        restorationButton.setOnClickListener(v -> STMarcCafeCardInfoInputActivity.start(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The up button is switched off on each resume, so this screen offers no up navigation.
        enableToolbarUpButton(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child that returns RESULT_OK closes this screen with RESULT_OK too. The request code
        // is not checked.
        if (Activity.RESULT_OK == resultCode) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * シェープの会員となっているID番号取り出し
     */
    private void getShopAccountUserCode() {
        // A new dialog is made for each attempt, including the retry after an install ID rewrite.
        // Each request's callbacks dismiss their own dialog.
        ProgressDialog progressDialog = STMarcCafeDlgUtil.createProgress(STMarcCafeCardIssueActivity.this);
        progressDialog.show();
        MaBaasApiUtil.execGetShopAccountUserCode(
                getWindowId(),
                getUserAgent(),
                new Observer<MaBaasApiGetShopAccountUserCodeResult>() {
                    @Override
                    public void onCompleted() {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.dismiss();
                        DialogUtil.showNoNetworkDialog(STMarcCafeCardIssueActivity.this);
                    }

                    @Override
                    public void onNext(MaBaasApiGetShopAccountUserCodeResult result) {

                        // Accepts either stat "ok" or error code "100". A "100" answer that still
                        // carries both codes goes down the same path as "ok".
                        if(result != null
                                && (("ok".equals(result.stat)) || "100".equals(result.errorCode))) {
                            // Example: error code "100" with an empty userCd leads to the install
                            // ID rewrite instead of saving an empty card.
                            if("100".equals(result.errorCode)
                                    && (TextUtils.isEmpty(result.userCd) || TextUtils.isEmpty(result.pinCd))) {
                                // インストールIDを振り直してから再取得する
                                MaBaasApiUtil.execRewriteInstallId(
                                        getWindowId(),
                                        getUserAgent(),
                                        new Observer<MaBaasApiRewriteInstallIdResult>(){

                                            @Override
                                            public void onCompleted() {

                                            }

                                            @Override
                                            public void onError(Throwable e) {

                                            }

                                            @Override
                                            public void onNext(MaBaasApiRewriteInstallIdResult result) {
                                                // Only an ok rewrite result acts. It stores the new
                                                // install ID in preferences and then runs the whole
                                                // request again.
                                                if(result != null
                                                        && "ok".equals(result.stat)) {
                                                    PreferencesManager.setInstallId(result.newInstallId);
                                                    getShopAccountUserCode();
                                                }
                                            }
                                        },
                                        new ErrorHandler() {
                                            @Override
                                            public Throwable handleError(RetrofitError cause) {
                                                // Returns the transport error unchanged and shows no
                                                // dialog.
                                                return cause;
                                            }
                                        });
                            } else {
                                // Agreement to the new terms is recorded only here, after the card
                                // codes have been stored.
                                STMarcCafeManager.getInstance().setCardInfo(result.userCd, result.pinCd);
                                PreferencesManager.setAgreeToNewTerms(true);
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        } else {
                            // Neither "ok" nor "100", or a null result, goes to the common error
                            // helper, and the screen stays open.
                            STMarcCafeDlgUtil.showCommonAPIErrorDialogIfNeeds(result, STMarcCafeCardIssueActivity.this);
                        }
                    }
                },
                new ErrorHandler() {
                    @Override
                    public Throwable handleError(RetrofitError cause) {
                        // The dialog is dismissed right away, and the dialog that follows depends
                        // on whether any response came back: null means no network.
                        progressDialog.dismiss();
                        runOnUiThread(() -> {
                            if (cause.getResponse() == null) {
                                DialogUtil.showNoNetworkDialog(STMarcCafeCardIssueActivity.this);
                            } else {
                                DialogUtil.showOKDialog(
                                        STMarcCafeCardIssueActivity.this,
                                        getString(R.string.stmarccafe_dialog_response_error),
                                        null);
                            }
                        });
                        // RESULT_CANCELED is set on transport failure, and the screen stays open.
                        // The caller sees it only when the user leaves this screen.
                        setResult(Activity.RESULT_CANCELED);
                        return null;
                    }
                });
    }
}
