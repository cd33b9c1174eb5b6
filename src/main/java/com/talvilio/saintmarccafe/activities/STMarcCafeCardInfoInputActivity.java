/*
 * Restore screen where the user types an existing card number and PIN. The button checks the
 * format of both on the device, then sends them to checkShopAccountUserCd on the server. On an ok
 * result it stores the card in STMarcCafeManager, updates the server member attributes and returns
 * RESULT_OK to the caller that launched it through start. Every other outcome shows a dialog and
 * leaves the screen open.
 */
package com.talvilio.saintmarccafe.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.util.DialogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.model.actor.User;
import com.talvilio.saintmarccafe.R;
import com.talvilio.saintmarccafe.api.MaBaasApiCheckAccountUserCdResult;
import com.talvilio.saintmarccafe.util.STMarcCafeDlgUtil;
import com.talvilio.saintmarccafe.util.STMarcCafeManager;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import rx.Observer;

/**
 * カード復元画面
 *
 */
public class STMarcCafeCardInfoInputActivity extends MAActivity {
    /**
     * Read again on each button press. The button handler never stores the values between presses.
     */
    private EditText mCardNumEditView;
    private EditText mCardPinEditView;

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {

        setContentView(R.layout.stmarccafe_activity_card_info_input);
        addTabBar();
        setToolbarTitleTextColor();

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(getString(R.string.stmarccafe_cardinput_title));

        initLayout();
    }

    /**
     * 画面開始
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, STMarcCafeCardInfoInputActivity.class);
        // Launched for a result with request code 1. The issue screen's onActivityResult acts on
        // RESULT_OK without checking this code.
        activity.startActivityForResult(intent, 1);
    }

    /**
     * 画面初期化
     */
    private void initLayout(){
        // カード番号入力テキストボックス
        mCardNumEditView = ((EditText)findViewById(R.id.edit_card_number));

        // カードPINコード入力テキストボックス
        mCardPinEditView = ((EditText)findViewById(R.id.edit_pin_number));

        Button mRestorationButton = (Button)findViewById(R.id.btn_restoration);
        mRestorationButton.setOnClickListener(v -> {
            // カードインポートボタン
            String cardNum = mCardNumEditView.getText().toString();
            String cardPin = mCardPinEditView.getText().toString();

            // 入力内容チェック
            String invalidMessage = createInvalidMessage(cardNum, cardPin);
            // A non-empty message means the input failed a check, so no request is sent.
            if (!invalidMessage.isEmpty()) {
                DialogUtil.showOKDialog(this, invalidMessage, null);
                return;
            }
            checkShopAccountUserCd(cardNum, cardPin);
        });
    }

    /**
     * 入力フォームのバリデーション
     * @param cardNum カード番号
     * @param cardPin カード暗証番号
     * @return エラーメッセージ
     */
    private String createInvalidMessage(String cardNum, String cardPin) {
        // Returns an empty string when both values are valid. Because of the else-if, only the
        // first failure is reported: a 5-digit card number gives just the card number message,
        // even if the PIN is empty.
        String invalidMessage = "";

        // Null becomes an empty string, so the checks below fail instead of throwing.
        cardNum = (cardNum == null) ? "" : cardNum;
        cardPin = (cardPin == null) ? "" : cardPin;

        // Needs exactly 13 digits, so "1234567890123" passes while spaces or hyphens fail. The PIN
        // needs exactly 6 digits.
        if (!cardNum.matches("[0-9]{13}")) {
            invalidMessage += getString(R.string.stmarccafe_cardinput_invalid_card_number);
        } else if (!cardPin.matches("[0-9]{6}")) {
            invalidMessage += getString(R.string.stmarccafe_cardinput_invalid_card_pin);
        }
        return invalidMessage;
    }

    /**
     * カード番号と暗証番号の確認
     * @param userCD カード番号
     * @param pinCd カード暗証番号
     */
    private void checkShopAccountUserCd(String userCD, String pinCd) {
        // A new dialog is made on each call and captured by the callbacks. The completion, error
        // and transport paths dismiss it.
        ProgressDialog progressDialog = STMarcCafeDlgUtil.createProgress(STMarcCafeCardInfoInputActivity.this);
        progressDialog.show();
        MaBaasApiUtil.checkShopAccountUserCd(
                userCD,
                pinCd,
                getWindowId(),
                getUserAgent(),
                new Observer<MaBaasApiCheckAccountUserCdResult>() {
                    @Override
                    public void onCompleted() {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.dismiss();
                        STMarcCafeDlgUtil.showCommonAPIErrorDialogIfNeeds(null, STMarcCafeCardInfoInputActivity.this);
                    }

                    @Override
                    public void onNext(MaBaasApiCheckAccountUserCdResult result) {
                        if (result != null
                                && "ok".equals(result.stat)) {
                            // The card is saved locally before the member attributes are pushed
                            // and the screen finishes with RESULT_OK.
                            STMarcCafeManager.getInstance().setCardInfo(userCD, pinCd);
                            User.getInstance().updateServerMemberAttribute(STMarcCafeCardInfoInputActivity.this, null);
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else if (result != null && "311".equals(result.errorCode)) {
                            DialogUtil.showOKDialog(STMarcCafeCardInfoInputActivity.this, getString(R.string.stmarccafe_cardinput_withdrawal_error), null);
                        } else {
                            STMarcCafeDlgUtil.showCommonAPIErrorDialogIfNeeds(result, STMarcCafeCardInfoInputActivity.this);
                        }
                    }
                },
                new ErrorHandler() {
                    @Override
                    public Throwable handleError(RetrofitError cause) {
                        progressDialog.dismiss();
                        // A null response means the server was never reached, so the no-network
                        // dialog shows. Any response shows the generic response error instead.
                        // Both dialogs are posted to the UI thread.
                        runOnUiThread(() -> {
                            if (cause.getResponse() == null) {
                                DialogUtil.showNoNetworkDialog(STMarcCafeCardInfoInputActivity.this);
                            } else {
                                DialogUtil.showOKDialog(
                                        STMarcCafeCardInfoInputActivity.this,
                                        getString(R.string.stmarccafe_dialog_response_error),
                                        null);
                            }
                        });
                        return null;
                    }
                });
    }
}
