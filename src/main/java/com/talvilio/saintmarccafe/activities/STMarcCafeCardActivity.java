/*
 * Shows the member card screen: a barcode and a formatted card number from STMarcCafeManager, the
 * point balance from MaBaasApiUtil, and buttons to the gift coupon screen, the point history
 * screen and the card import dialog. firstLoadPoint runs on every onResume, and the reload button
 * runs reloadPoint, which also shows a ProgressDialog. Both pass their outcome to updatePoint.
 * updatePoint picks one of three layouts: transport failure, non-ok result, or success. On success
 * it chains a prize list request and compares the balance with the cheapest prize. The progress
 * bar shown in onCreateCalled and the shared progressDialog field are hidden or dismissed when the
 * request chain ends.
 */
package com.talvilio.saintmarccafe.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.MemberAttributeManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.DialogUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointHistoryTotalResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointPrizeListResult;
import com.lv.imanara.core.maapi.result.entity.PrizeData;
import com.dortalor.databinding.StmarccafeActivityCardBinding;
import com.talvilio.saintmarccafe.R;
import com.talvilio.saintmarccafe.util.STMarcCafeDlgUtil;
import com.talvilio.saintmarccafe.util.STMarcCafeManager;

import java.util.Collections;
import java.util.Timer;

import rx.Observer;

/**
 * カードトップ画面
 *
 */
public class STMarcCafeCardActivity extends MAActivity {

    /**
     * Set by DataBindingUtil in onCreateCalled. updatePoint and the prize callbacks reach the
     * point views only through this binding.
     */
    private StmarccafeActivityCardBinding binding;
    /**
     * Pixel height of the point label. It is measured on the first successful load and reused to
     * size the text on later loads. 0 means it has not been measured yet.
     */
    private int mPointLabelHeight = 0;
    private Timer mTimer;
    /**
     * Created on the first reload and reused after that. firstLoadPoint never shows it, so every
     * dismiss site checks it for null first.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {

        binding = DataBindingUtil.setContentView(this, R.layout.stmarccafe_activity_card);
        addTabBar();
        setToolbarTitleTextColor();

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(getString(R.string.stmarccafe_card_title));
        setSupportActionBar(toolbar);

        // Covers the first point load. updatePoint or the prize list callbacks hide it once that
        // load settles.
        showSTMarcCafeProgressBar();

        initLayout();

        // The import dialog opens on its own only when the first-display flag is off and the
        // manager says to show it. The empty branch keeps it hidden while the flag is set.
        if(STMarcCafeManager.getInstance().isShowFirstDialogFlag()){
            // 初回表示フラグが立っている間はカードインポートダイアログを出さない
        }
        else {
            if(STMarcCafeManager.getInstance().isShowRestoreDlg()){
                // カードインポートダイアログ表示
                showRestoreDialog();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The balance is fetched on every resume, so it refreshes when the user comes back from
        // the coupon or history screens.
        firstLoadPoint();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 画面初期化
     */
    private void initLayout() {

        // バーコード
        STMarcCafeManager manager = STMarcCafeManager.getInstance();
        ImageView barcodeImageView = (ImageView) findViewById(R.id.barcode_image);
        // The barcode is drawn from the raw card number, while the text view below shows the
        // separated form from getSeperatedCardNumber.
        barcodeImageView.setImageBitmap(CoreUtil.createBarcodeImage(manager.getCardNumber()));
        barcodeImageView.setOnClickListener(
                v -> CoreUtil.brightnessIncrease(this)
        );

        // カード番号
        TextView cardNumTextView = (TextView) findViewById(R.id.card_num_text);
        cardNumTextView.setText(manager.getSeperatedCardNumber());

        // ポイント更新ボタン
        ImageButton pointReloadButton = (ImageButton) findViewById(R.id.btn_reload);
        pointReloadButton.setOnClickListener(v -> {
                GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_POINT_RELOAD_BUTTON");
                reloadPoint();
        });

        // ギフトクーポン
        Button giftCouponButton = (Button) findViewById(R.id.btn_giftcoupon);
        giftCouponButton.setOnClickListener(v -> {
                GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_PRIZE_COUPON_BUTTON");
                Intent intent = new Intent(this, STMarcCafeGiftCouponActivity.class);
                startActivity(intent);
        });

        // カードご利用履歴
        ImageButton cardHistoryButton = (ImageButton) findViewById(R.id.btn_history);
        cardHistoryButton.setOnClickListener(v -> {
                GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_POINT_HISTORY_BUTTON");
                Intent intent = STMarcCafePointHistoryActivity.createIntent(this);
                startActivity(intent);
        });

        // カードのご案内
        Button cardIssueButton = (Button) findViewById(R.id.btn_card_info);
        cardIssueButton.setOnClickListener(v -> {
                GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_CARD_INFO_BUTTON");
                // Opens the same import dialog that onCreateCalled may show on its own.
                showRestoreDialog();
        });
    }

    /**
     * カードインポートダイアログ
     */
    private void showRestoreDialog(){
        // The callback's flag is stored negated. When the dialog reports true, the dialog stops
        // opening by itself on later launches of this screen.
        STMarcCafeDlgUtil.showRestoreDlg(this, flg -> STMarcCafeManager.getInstance().setShowRestoreDlg(!flg));
    }

    /**
     * API取得確認
     */
    private void firstLoadPoint(){
        // ポイント表示
        MaBaasApiUtil.execGetPointHistoryTotal(
                getWindowId(),
                getUserAgent(),
                MemberAttributeManager.getValue("attribute_manage_code"),
                new Observer<MaBaasApiGetPointHistoryTotalResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    // A subscriber error switches to the network error layout by passing
                    // isFinished=true.
                    @Override
                    public void onError(Throwable e) {
                        DialogUtil.showNoNetworkDialog(STMarcCafeCardActivity.this);
                        updatePoint(null, true);
                    }

                    @Override
                    public void onNext(MaBaasApiGetPointHistoryTotalResult result) {
                        // The common helper shows an error dialog when the result calls for one.
                        // updatePoint with isFinished=false then shows "-" for a non-ok result, or
                        // the balance for an ok one.
                        STMarcCafeDlgUtil.showCommonAPIErrorDialogIfNeeds(result, STMarcCafeCardActivity.this);
                        updatePoint(result, false);
                    }
                },
                throwable -> {
                    // This handler gets transport errors, which may arrive off the UI thread, so
                    // the view changes are posted with runOnUiThread.
                    runOnUiThread(() -> {
                        updatePoint(null, true);
                        DialogUtil.showNoNetworkDialog(this);
                    });
                    return null;
                });
    }

    /**
     * ポイント更新
     */
    private void reloadPoint(){
        // Created once and reused, so repeated taps do not stack new dialogs.
        if(progressDialog == null){
            progressDialog = STMarcCafeDlgUtil.createProgress(this);
        }
        progressDialog.show();
        // Makes the same request with the same callbacks as firstLoadPoint. The only difference is
        // the visible progress dialog.
        MaBaasApiUtil.execGetPointHistoryTotal(
                getWindowId(),
                getUserAgent(),
                MemberAttributeManager.getValue("attribute_manage_code"),
                new Observer<MaBaasApiGetPointHistoryTotalResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogUtil.showNoNetworkDialog(STMarcCafeCardActivity.this);
                        updatePoint(null, true);
                    }

                    @Override
                    public void onNext(MaBaasApiGetPointHistoryTotalResult result) {
                        STMarcCafeDlgUtil.showCommonAPIErrorDialogIfNeeds(result, STMarcCafeCardActivity.this);
                        updatePoint(result, false);
                    }
                },
                throwable -> {
                    runOnUiThread(() -> {
                        updatePoint(null, true);
                        DialogUtil.showNoNetworkDialog(this);
                    });
                    return null;
                });
    }

    /**
     * ポイント表示更新
     */
    private void updatePoint(final MaBaasApiGetPointHistoryTotalResult stmarcPointResult, Boolean isFinished) {
            // Every view is first reset to the normal visible state, so an earlier error layout
            // does not stay on screen. The branches below then hide what does not apply.
            // layoutPointContainer is not reset here: only the failure branch hides it and only
            // the success branch shows it.
            binding.txtviewNetworkError.setVisibility(View.GONE);
            binding.txtviewPoint.setVisibility(View.VISIBLE);
            binding.txtviewPointNum.setVisibility(View.VISIBLE);
            binding.layoutPointset.setVisibility(View.VISIBLE);
            binding.txtviewCouponMessage.setVisibility(View.VISIBLE);
            // isFinished is true only on the error paths, when the request failed before any
            // result arrived.
            if (isFinished) {
                binding.txtviewNetworkError.setVisibility(View.VISIBLE);
                binding.txtviewPoint.setVisibility(View.GONE);
                binding.txtviewPointNum.setVisibility(View.GONE);
                binding.layoutPointset.setVisibility(View.GONE);
                binding.txtviewCouponMessage.setVisibility(View.GONE);
                binding.layoutPointContainer.setVisibility(View.GONE);
                hideSTMarcCafeProgressBar();

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

            } else if (stmarcPointResult == null || !"ok".equals(stmarcPointResult.stat)) {
                // A null or non-ok result shows "-" for the balance, hides the coupon row and
                // clears the loading indicators.
                binding.txtviewPoint.setText("-");
                binding.layoutPointset.setVisibility(View.GONE);
                binding.txtviewCouponMessage.setVisibility(View.GONE);
                hideSTMarcCafeProgressBar();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } else {
                // 保有ポイント表示
                int totalPoint = stmarcPointResult.pointBarance;
                binding.txtviewPoint.setText(String.valueOf(totalPoint));

                // The label is measured only once. If it has not been laid out yet, getHeight
                // returns 0 and the next successful load measures again.
                if (0 == mPointLabelHeight) {
                    mPointLabelHeight = binding.txtviewPoint.getHeight();
                }

                DisplayMetrics metrics = getResources().getDisplayMetrics();
                // Divides pixels by xdpi/160. Example: a label 120 px high with xdpi 320 gives 120
                // / 2.0 = 60.
                int pxHeightToDpHeight = Math.round(mPointLabelHeight / (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));

                // The balance uses 60% of that value and the unit label uses 40%. With the value
                // 60 above, that is 36 and 24 dip.
                binding.txtviewPoint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (pxHeightToDpHeight * 0.6));
                binding.txtviewPointNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (pxHeightToDpHeight * 0.4));

                binding.layoutPointContainer.setVisibility(View.VISIBLE);

                // The prize list is fetched only after an ok balance. The loading indicators stay
                // up until this request finishes, and the callbacks compare the prizes against the
                // captured totalPoint.
                MaBaasApiUtil.execGetPointPrizeList(
                        getWindowId(),
                        getUserAgent(),
                        new Observer<MaBaasApiGetPointPrizeListResult>() {

                            @Override
                            public void onCompleted() {
                                // Normal end of the chain. The indicators are cleared here, not
                                // when the balance arrived.
                                hideSTMarcCafeProgressBar();
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                hideSTMarcCafeProgressBar();
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                // No result object exists on this path, so null is passed to the
                                // common error helper.
                                STMarcCafeDlgUtil.showCommonAPIErrorDialogIfNeeds(null,STMarcCafeCardActivity.this);

                            }

                            @Override
                            public void onNext(MaBaasApiGetPointPrizeListResult result) {
                                if (result == null || !"ok".equals(result.stat)) {
                                    STMarcCafeDlgUtil.showCommonAPIErrorDialogIfNeeds(result, STMarcCafeCardActivity.this);
                                    hideSTMarcCafeProgressBar();
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                } else {

                                    // A missing or empty prize list hides the coupon message,
                                    // leaving just the balance.
                                    if (result.prizeDataList == null || result.prizeDataList.isEmpty()) {
                                        binding.txtviewCouponMessage.setVisibility(View.GONE);
                                    } else {
                                        // Finds the cheapest prize by requirePoint.
                                        // Collections.min keeps the first element it meets among
                                        // ties.
                                        PrizeData minPointPrizeData = Collections.min(result.prizeDataList, (data1, data2) -> {
                                            int p1 = data1.requirePoint;
                                            int p2 = data2.requirePoint;
                                            return p1 - p2;
                                        });
                                        int minPrizePoint = minPointPrizeData.requirePoint;

                                        // Example: a balance of 250 with prizes at 300 and 500
                                        // gives a minimum of 300, so the check is false and the
                                        // "unusable" message shows 300.
                                        boolean isRequiredPoint = totalPoint >= minPrizePoint;
                                        changePointMessage(isRequiredPoint, minPrizePoint);
                                    }
                                }
                            }
                        },
                        e -> {
                            // The transport error handler for the prize list clears the indicators
                            // and returns the error unchanged.
                            hideSTMarcCafeProgressBar();
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            return e;
                        }
                );
            }
    }

    /**
     * ポイント表示
     */
    private void changePointMessage(boolean isUsable, int requirePoint) {

        // Usable means the balance reaches the cheapest prize, and the message turns orange.
        // Otherwise the message is brown and is formatted with the points needed.
        if (isUsable) {
            binding.txtviewCouponMessage.setText(getString(R.string.stmarccafe_card_msg_usable));
            binding.txtviewCouponMessage.setTextColor(getResources().getColor(R.color.stmarc_orange));
        } else {
            binding.txtviewCouponMessage.setText(getString(R.string.stmarccafe_card_msg_unusable, requirePoint));
            binding.txtviewCouponMessage.setTextColor(getResources().getColor(R.color.stmarc_brown));
        }
    }
}
