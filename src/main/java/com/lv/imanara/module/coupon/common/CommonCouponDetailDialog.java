/*
 * Shows a full-width detail dialog for one CommonCoupon on the owning MAActivity. The constructor
 * builds the view, fills in text, images, colours and a QR code from the coupon, and then shows
 * itself. Download and exchange requests go through MaBaasApiUtil observers. Each observer hides
 * its progress dialog, branches on the returned result code, writes the new coupon state through
 * CommonCouponDao and, after an exchange, calls the update listener. When the coupon is not yet
 * downloaded, showExchangeDialog runs a download first and starts the exchange from a Handler
 * callback. A one-second Timer refreshes the displayed time, and onStop cancels it along with both
 * API subscriptions.
 */
package com.lv.imanara.module.coupon.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lv.imanara.core.base.device.db.dao.CommonCouponDao;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.MemberAttributeManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.DialogUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiDownloadCommonCouponResult;
import com.lv.imanara.core.maapi.result.MaBaasApiExchangeCommonCouponResult;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.lv.imanara.custom.amplitude.AmplitudeUtil;
import com.lv.imanara.module.benefits.BenefitsListActivity;
import com.dortalor.R;
import com.talvilio.saintmarccafe.util.STMarcCafeManager;
import com.squareup.picasso.Picasso;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import rx.Observer;
import rx.Subscription;

/**
 *クーポン詳細ダイアログ
 */
public class CommonCouponDetailDialog extends Dialog {
  /**
   * Owning activity, used for the window id and user agent sent with API calls, for UI-thread
   * posting from the timer and for navigating away when the QR code cannot be built.
   */
  private final MAActivity mMAActivity;
  /**
   * The same object the caller passed in, not a copy, so downloadCommonCoupon's changes to
   * downloadId and status are what a later exchange call reads.
   */
  private final CommonCoupon targetEntity;

  /**
   * Called only after the user taps OK on the success or already-exchanged message, right before
   * the dialog dismisses itself, so the caller can refresh its list.
   */
  public interface OnCouponConditionUpdateListener {
    void onUpdated();
  }

  /**
   * Created only by initContents, and only when the QR code is visible and the coupon is neither
   * exchanged nor sold; otherwise it stays null.
   */
  private Timer mTimer;
  OnCouponConditionUpdateListener mOnCouponConditionUpdateListener;

  /**
   * Both subscriptions are kept so onStop can unsubscribe and stop callbacks from reaching a
   * closed dialog.
   */
  Subscription mExchangeCommonCouponSubscription;
  Subscription mDownloadCommonCouponSubscription;

  public CommonCouponDetailDialog(MAActivity mMAActivity, CommonCoupon commonCoupon,
      OnCouponConditionUpdateListener updateListener) {
    // Android requires requestWindowFeature before setContentView, and every findViewById below
    // depends on the content view being set first.
    super(mMAActivity);
    this.mMAActivity = mMAActivity;
    targetEntity = commonCoupon;
    mOnCouponConditionUpdateListener = updateListener;
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setOwnerActivity(mMAActivity);
    setContentView(R.layout.stmarccafe_common_coupon_detail_dialog);
    ((TextView) findViewById(R.id.common_coupon_detail_dialog_title)).setText(
        getStr("header_common_coupon_detail_dialog"));
    // Colours are applied before contents; initContents then overrides some text colours per
    // coupon state and may start the timer.
    initColorAndText();
    initContents(commonCoupon);
    initFooterButtonController();
    // The dialog shows itself, so building an instance is enough to display it; the width change
    // below is applied to the already-shown window.
    show();
    //基礎ダイアログ部分の幅だけ画面一杯に広げる
    WindowManager.LayoutParams param = getWindow().getAttributes();
    param.width = WindowManager.LayoutParams.MATCH_PARENT;
    getWindow().setAttributes(param);
  }

  /**
   * Dialog.onStop runs when the dialog is dismissed, so this is where pending requests and the
   * per-second timer are released.
   */
  @Override protected void onStop() {
    super.onStop();
    LogUtil.d("CommonCouponDetailDialog onStop");
    if (mDownloadCommonCouponSubscription != null) {
      mDownloadCommonCouponSubscription.unsubscribe();
    }
    if (mExchangeCommonCouponSubscription != null) {
      mExchangeCommonCouponSubscription.unsubscribe();
    }
    // Nulling the field after cancel keeps a second onStop from touching an already-cancelled
    // Timer.
    if (mTimer != null) {
      mTimer.cancel();
      mTimer = null;
    }
  }

  /**
   * Sends the downloadId, coupon type, the typed code (null when the coupon type needs none),
   * current latitude and longitude, window id and user agent; the progress dialog cannot be
   * cancelled and stays up until the observer reports back.
   */
  private void exchange(String downloadId, String exchangeCode) {
    final ProgressDialog progress = new ProgressDialog(getOwnerActivity());
    progress.setMessage("通信中");
    progress.setCancelable(false);
    progress.show();
    mExchangeCommonCouponSubscription = MaBaasApiUtil.execExchangeCommonCoupon(downloadId,
        targetEntity.couponType, exchangeCode, User.getInstance().getCurrentLocation().getLat(),
        User.getInstance().getCurrentLocation().getLon(), mMAActivity.getWindowId(),
        mMAActivity.getUserAgent(), new Observer<MaBaasApiExchangeCommonCouponResult>() {
          @Override public void onCompleted() {

          }

          // Network or transport failure: checkApiFailure gets a null result, and a short toast
          // follows; the coupon state is left unchanged.
          @Override public void onError(Throwable e) {
            progress.dismiss();
            if (mExchangeCommonCouponSubscription != null) {
              mExchangeCommonCouponSubscription.unsubscribe();
            }
            MaBaasApiUtil.checkApiFailure(null, getOwnerActivity(), null);
            Toast.makeText(getOwnerActivity(), getStr("common_coupon_connect_failure"), Toast.LENGTH_SHORT)
                .show();
          }

          @Override public void onNext(MaBaasApiExchangeCommonCouponResult maBaasApiExchangeCommonCouponResult) {
            progress.dismiss();
            // A null result or a stat other than "ok" is handed to checkApiFailure for its
            // message, and none of the result-code branches run.
            if (maBaasApiExchangeCommonCouponResult == null
                || !"ok".equals(maBaasApiExchangeCommonCouponResult.stat)) {
              //エラーメッセージを表示し処理終了
              MaBaasApiUtil.checkApiFailure(maBaasApiExchangeCommonCouponResult, getOwnerActivity(), null);
              return;
            }
            // On this code the local record is marked exchanged and a usage analytics event is
            // sent; only the OK tap notifies the listener and closes the detail dialog.
            if ("ECC000".equals(maBaasApiExchangeCommonCouponResult.result)) {
              exchangeCommonCoupon(targetEntity.commonCouponId, targetEntity.couponType, targetEntity.exchangeId);
              AmplitudeUtil.sendDoneCouponUse(targetEntity);
              DialogUtil.showOKDialog(getOwnerActivity(), getStr("common_coupon_exchange_result_ok"),
                  new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialogInterface, int i) {
                      if (mOnCouponConditionUpdateListener != null) {
                        mOnCouponConditionUpdateListener.onUpdated();
                      }
                      dismiss();
                    }
                  }, false);
            } else if ("ECC100".equals(maBaasApiExchangeCommonCouponResult.result)) {
              // For this code, ECC102, ECC999 and any unknown code, only an alert is shown; the
              // dialog stays open and the local record is not changed.
              DialogUtil.showAlertDialog(getOwnerActivity(), getStr("common_coupon_connect_ng_ecc100"));
            } else if ("ECC101".equals(maBaasApiExchangeCommonCouponResult.result)) {
              //交換済処理
              exchangeCommonCoupon(targetEntity.commonCouponId, targetEntity.couponType, targetEntity.exchangeId);
              // The local record has just been marked exchanged, as on success, but no analytics
              // event is sent; the OK tap then notifies the listener and closes.
              DialogUtil.showOKDialog(getOwnerActivity(), getStr("common_coupon_connect_ng_ecc101"),
                  new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialogInterface, int i) {
                      if (mOnCouponConditionUpdateListener != null) {
                        mOnCouponConditionUpdateListener.onUpdated();
                      }
                      dismiss();
                    }
                  }, false);
            } else if ("ECC102".equals(maBaasApiExchangeCommonCouponResult.result)) {
              DialogUtil.showAlertDialog(getOwnerActivity(), getStr("common_coupon_connect_ng_ecc102"));
            } else if ("ECC999".equals(maBaasApiExchangeCommonCouponResult.result)) {
              DialogUtil.showAlertDialog(getOwnerActivity(), getStr("common_coupon_connect_ng_ecc999"));
            } else {
              //想定外の値
              DialogUtil.showAlertDialog(getOwnerActivity(), getStr("common_coupon_connect_ng_ecc999"));
            }
          }
        }, new ErrorHandler() {
          // Returning the RetrofitError unchanged makes it the Throwable delivered to onError
          // above.
          @Override public Throwable handleError(RetrofitError retrofitError) {
            return retrofitError;
          }
        });
  }

  /**
   * ダウンロード処理.
   * 成功時は結果をresultHandlerへ送る.
   */
  private void download(final Handler resultHandler, final boolean showOKDialog) {
    // Sends the coupon id, type and exchange id, current location, the member attribute
    // "attribute_manage_code", window id and user agent; resultHandler only receives a message on
    // DCC000 or DCC100.
    final ProgressDialog progress = new ProgressDialog(getOwnerActivity());
    progress.setMessage("通信中");
    progress.setCancelable(false);
    progress.show();
    mDownloadCommonCouponSubscription = MaBaasApiUtil.execDownloadCommonCoupon(targetEntity.commonCouponId,
        targetEntity.couponType, targetEntity.exchangeId, User.getInstance().getCurrentLocation().getLat(),
        User.getInstance().getCurrentLocation().getLon(),
        MemberAttributeManager.getValue("attribute_manage_code"),
        mMAActivity.getWindowId(), mMAActivity.getUserAgent(),
        new Observer<MaBaasApiDownloadCommonCouponResult>() {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {
            progress.dismiss();
            if (mDownloadCommonCouponSubscription != null) {
              mDownloadCommonCouponSubscription.unsubscribe();
            }
            MaBaasApiUtil.checkApiFailure(null, getOwnerActivity(), null);
            Toast.makeText(getOwnerActivity(), getStr("common_coupon_connect_failure"), Toast.LENGTH_SHORT)
                .show();
          }

          @Override public void onNext(
              final MaBaasApiDownloadCommonCouponResult maBaasApiDownloadCommonCouponResult) {
            progress.dismiss();
            // A null result gets the DCC999 alert here, so only non-null results reach the stat
            // check below.
            if (maBaasApiDownloadCommonCouponResult == null) {
              DialogUtil.showAlertDialog(getOwnerActivity(), getStr("common_coupon_connect_ng_dcc999"));
              return;
            }
            if (maBaasApiDownloadCommonCouponResult == null
                || !"ok".equals(maBaasApiDownloadCommonCouponResult.stat)) {
              //エラーメッセージを表示し処理終了
              MaBaasApiUtil.checkApiFailure(maBaasApiDownloadCommonCouponResult, getOwnerActivity(), null);
              return;
            }
            // On DCC000 the download is stored locally with the returned id before anything else,
            // and the result is then forwarded. When showOKDialog is true, forwarding waits for
            // the OK tap. The exchange chain passes false, so the exchange starts as soon as the
            // record is stored.
            if ("DCC000".equals(maBaasApiDownloadCommonCouponResult.result)) {
              //ダウンロード完了
              downloadCommonCoupon(targetEntity, maBaasApiDownloadCommonCouponResult.commonCouponDownloadId);
              if (showOKDialog) {
                DialogUtil.showOKDialog(getOwnerActivity(), getStr("common_coupon_download_result_ok"),
                    new DialogInterface.OnClickListener() {
                      @Override public void onClick(DialogInterface dialogInterface, int i) {
                        Message message = Message.obtain();
                        message.obj = maBaasApiDownloadCommonCouponResult;
                        resultHandler.sendMessage(message);
                      }
                    }, false);
              } else {
                Message message = Message.obtain();
                message.obj = maBaasApiDownloadCommonCouponResult;
                resultHandler.sendMessage(message);
              }
            } else if ("DCC100".equals(maBaasApiDownloadCommonCouponResult.result)) {
              // DCC100 is handled like a successful download for storage and forwarding; only the
              // message shown differs.
              downloadCommonCoupon(targetEntity, maBaasApiDownloadCommonCouponResult.commonCouponDownloadId);
              if (showOKDialog) {
                DialogUtil.showOKDialog(getOwnerActivity(), getStr("common_coupon_connect_ng_dcc100"),
                    new DialogInterface.OnClickListener() {
                      @Override public void onClick(DialogInterface dialogInterface, int i) {
                        Message message = Message.obtain();
                        message.obj = maBaasApiDownloadCommonCouponResult;
                        resultHandler.sendMessage(message);
                      }
                    }, false);
              } else {
                Message message = Message.obtain();
                message.obj = maBaasApiDownloadCommonCouponResult;
                resultHandler.sendMessage(message);
              }
            } else if ("DCC101".equals(maBaasApiDownloadCommonCouponResult.result)) {
              // For this code, DCC102, DCC999 and unknown codes, only an alert is shown;
              // resultHandler gets no message, so a chained exchange never starts.
              DialogUtil.showAlertDialog(getOwnerActivity(), getStr("common_coupon_connect_ng_dcc101"));
            } else if ("DCC102".equals(maBaasApiDownloadCommonCouponResult.result)) {
              DialogUtil.showAlertDialog(getOwnerActivity(), getStr("common_coupon_connect_ng_dcc102"));
            } else if ("DCC999".equals(maBaasApiDownloadCommonCouponResult.result)) {
              DialogUtil.showAlertDialog(getOwnerActivity(), getStr("common_coupon_connect_ng_dcc999"));
            } else {
              //想定外の値
              DialogUtil.showAlertDialog(getOwnerActivity(), getStr("common_coupon_connect_ng_dcc999"));
            }
          }
        }, new ErrorHandler() {
          @Override public Throwable handleError(RetrofitError retrofitError) {
            return retrofitError;
          }
        });
  }

  /**
   * ダイアログのフッター部分のボタンの文言差し込みと、アクション割り当てを行う.
   */
  private void initFooterButtonController() {
    //閉じるボタン
    ImageButton closeButton = (ImageButton) findViewById(R.id.dialog_common_coupon_close_button);
    // The header close icon and the footer back button both just dismiss, which leads to onStop.
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dismiss();
      }
    });
    //戻るボタン
    Button backButton = (Button) findViewById(R.id.button_back);
    //文言
    backButton.setText(getStr("button_close"));
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dismiss();
      }
    });
  }

  /**
   * Without module settings, the method returns before changing any view, leaving visibilities as
   * the layout had them.
   */
  private void initButtonVisibility(View downloadButton, View exchangeButton,
      View downloadAndExchangeButton, View exchangeButtonGray, View inactiveTextView) {
    ModuleSettingData commonCouponSetting = ModuleSettingManager.getInstance().getCommonCouponList();
    if (commonCouponSetting == null) {
      return;
    }
    boolean downloadAndExchangeButtonEnable =
        commonCouponSetting.getBoolean("show_exchange_befor_download_button");
    boolean downloadButtonEnable =
        commonCouponSetting.getBoolean("show_download_button");

    // Starting state: every action is hidden and only the greyed exchange button is shown. Each
    // matching rule below hides the grey button again.
    inactiveTextView.setVisibility(View.GONE);
    downloadButton.setVisibility(View.GONE);
    exchangeButton.setVisibility(View.GONE);
    downloadAndExchangeButton.setVisibility(View.GONE);
    exchangeButtonGray.setVisibility(View.VISIBLE);

    LogUtil.d("dbg: exchange type: " + targetEntity.exchangeType);
    LogUtil.d("dbg: isDownloaded: " + targetEntity.isDownloaded());
    LogUtil.d("dbg: isExchanged: " + targetEntity.isExchanged());
    LogUtil.d("dbg: isExpired: " + targetEntity.isExpired());
    LogUtil.d("dbg: isSoldOut: " + targetEntity.isSold());
    LogUtil.d("dbg: downloadButtonEnable: " + downloadButtonEnable);
    LogUtil.d("dbg: downloadAndExchangeButtonEnable: " + downloadAndExchangeButtonEnable);

    // An inactive coupon shows only the inactive text, with no buttons at all.
    if (!targetEntity.isActiveAsBoolean()) {
      inactiveTextView.setVisibility(View.VISIBLE);
      exchangeButtonGray.setVisibility(View.GONE);
      return;
    }

    inactiveTextView.setVisibility(View.GONE);

    // Any other exchange type keeps just the grey button. The three checks below are independent,
    // so more than one button can show. For example, a coupon that is not downloaded, not sold and
    // not expired, with both settings true, shows both the download button and the
    // download-and-exchange button.
    if (targetEntity.exchangeType == CommonCoupon.EXCHANGE_TYPE_EXCHANGE_NOT_USE_CODE
        || targetEntity.exchangeType == CommonCoupon.EXCHANGE_TYPE_EXCHANGE_USE_CODE) {
      //ダウンロードボタン(未ダウンロード・在庫あり・期限内)
      if (!targetEntity.isDownloaded() && !targetEntity.isSold()
          && !targetEntity.isExpired()
          && downloadButtonEnable) {
        downloadButton.setVisibility(View.VISIBLE);
        LogUtil.d("dbg show DL Button");
        exchangeButtonGray.setVisibility(View.GONE);
      }
      //交換ボタン(ダウンロード済みで、まだ交換していないクーポン)
      if (targetEntity.isDownloaded() && !targetEntity.isExchanged()
          && !targetEntity.isExpired()) {
        exchangeButton.setVisibility(View.VISIBLE);
        LogUtil.d("dbg show Exchange Button");
        exchangeButtonGray.setVisibility(View.GONE);
      }
      //ダウンロード+交換ボタン(未ダウンロード・未交換・在庫あり・期限内)
      if (!targetEntity.isDownloaded()
          && !targetEntity.isExchanged()
          && !targetEntity.isSold()
          && !targetEntity.isExpired()
          && downloadAndExchangeButtonEnable) {
        downloadAndExchangeButton.setVisibility(View.VISIBLE);
        LogUtil.d("dbg show downloadAndExhange Button");
        exchangeButtonGray.setVisibility(View.GONE);
      }
    }
  }

  /**
   * 交換確認のアラートを表示する.
   * exchangeTypeが2のクーポンの場合は利用番号の入力欄を付ける.
   */
  private void showExchangeDialog(final Button button) {
    // The EditText is always created, but it is attached only for the code-entry exchange type;
    // actionExchange reads it only for that type.
    final EditText editText = new EditText(getContext());
    editText.setFocusable(true);
    editText.setFocusableInTouchMode(true);
    editText.requestFocus();
    editText.setInputType(EditorInfo.TYPE_CLASS_TEXT);
    AlertDialog.Builder builder = new AlertDialog.Builder(getOwnerActivity());
    //利用番号の入力
    if (targetEntity.exchangeType == CommonCoupon.EXCHANGE_TYPE_EXCHANGE_USE_CODE) {
      builder.setView(editText);
    }
    builder.setMessage(getStr("common_coupon_exchange_confirmation_text"));
    builder.setNegativeButton("いいえ", null);
    builder.setPositiveButton("はい", new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialogInterface, int i) {
        // Disables the triggering button for 3000 ms after "yes" to stop repeated requests; the
        // Handler posts back to the thread handling this click.
        if (button != null) { //連打防止としてボタンを押下不可とする.3秒後に再度押下可とする
          button.setEnabled(false);
          Handler handler = new Handler();
          handler.postDelayed(new Runnable() {
            public void run() {
              button.setEnabled(true);
            }
          }, 3000);
        }
        AmplitudeUtil.sendTapCouponUse(targetEntity);
        //未ダウンロードの場合はダウンロード完了後に交換する
        if (!targetEntity.isDownloaded()) {
          Handler resultHandler = new Handler(new Handler.Callback() {
            @Override public boolean handleMessage(Message message) {
              actionExchange(editText);
              // Returning false lets the Handler's own handleMessage run as well, and a plain
              // Handler does nothing there.
              return false;
            }
          });
          download(resultHandler, false);
        } else {
          actionExchange(editText);
        }
      }
    });
    AlertDialog dialog = builder.create();
    // Keeps the soft keyboard open while the confirmation is shown, so the code field can be typed
    // into at once; this is set before show().
    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    dialog.show();
  }

  /**
   * For the code-entry type, an empty code stops here with an alert and sends nothing. Every other
   * type sends a null code.
   */
  private void actionExchange(EditText editText) {
    String exchangeCode = null;
    if (targetEntity.exchangeType == CommonCoupon.EXCHANGE_TYPE_EXCHANGE_USE_CODE) {
      exchangeCode = editText.getText().toString();
      LogUtil.e("exchange_code:" + exchangeCode);
      if (TextUtils.isEmpty(exchangeCode)) {
        DialogUtil.showAlertDialog(getOwnerActivity(), "利用番号が入力されていません");
        return;
      }
    }
    exchange(targetEntity.downloadId, exchangeCode);
  }

  private void exchangeCommonCoupon(String commonCouponId, String couponType, String exchangeId) {
    //ステータスを交換済みに更新してDB保存
    CommonCouponDao dao = new CommonCouponDao(getContext());
    // Marks the stored coupon as exchanged; a false result is only left unlogged, with no retry or
    // message.
    boolean isSuccess = dao.updateExchangeCommonCoupon(commonCouponId, couponType, exchangeId);
    if (isSuccess) {
      LogUtil.e("CC:update_Result_OK");
      //更新完了
    }
  }

  /**
   * A null or empty download id is stored as an empty string. The entity passed in is updated in
   * place before the delete-then-insert on the same id, type and exchange id, which replaces any
   * earlier stored download for that coupon.
   */
  private void downloadCommonCoupon(CommonCoupon targetEntity, String commonCouponDownloadId) {
    if (TextUtils.isEmpty(commonCouponDownloadId)) {
      commonCouponDownloadId = "";
    }
    //ダウンロードIDとステータスを更新してDB保存
    CommonCouponDao dao = new CommonCouponDao(getContext());
    targetEntity.downloadId = commonCouponDownloadId;
    targetEntity.status = CommonCoupon.STATUS_DOWNLOADED;
    dao.deleteDLCommonCoupon(targetEntity.commonCouponId, targetEntity.couponType, targetEntity.exchangeId);
    dao.insertDLCommonCoupon(targetEntity);
  }

  /**
   * xml構成を元に色コードを割り当てる.
   */
  private void initColorAndText() {
    // The header uses the main text colour as its background and the main background colour for
    // its title, so the header shows the two theme colours swapped.
    int colorMainText = CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT);
    //ヘッダ背景色
    ((LinearLayout) findViewById(R.id.dialog_header_common_coupon)).setBackgroundColor(colorMainText);
    //ヘッダ文字色
    ((TextView) findViewById(R.id.common_coupon_detail_dialog_title))
        .setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_BACKGROUND));
    //アプリ背景色
    ((LinearLayout) findViewById(R.id.dialog_base_linearlayout))
        .setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
    //フッタ境界線背景色
    findViewById(R.id.dialog_footer_border)
        .setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_FRAME));
    //フッタ背景色
    ((LinearLayout) findViewById(R.id.dialog_footer_common_coupon))
        .setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
  }

  /**
   * xml構成を元に各入力項目にクーポンオブジェクトから文言を差し込む.
   *
   * @param targetEntity 詳細表示対象になるクーポン
   */
  private void initContents(final CommonCoupon targetEntity) {
    //交換済みクーポンの背景をグレーアウト
    if (targetEntity.isExchanged()) {
      // Exchanged coupons get the "after exchange" overlay image and a light filter over the whole
      // dialog; others get a fully transparent root.
      findViewById(R.id.exchange_after_imageView).setVisibility(View.VISIBLE);
      findViewById(R.id.common_coupon_dialog_root_view).setBackgroundColor(
          CoreUtil.createColorCode(ModuleSettingManager.COLOR_FILTER_LIGHT));
    } else {
      findViewById(R.id.exchange_after_imageView).setVisibility(View.INVISIBLE);
      findViewById(R.id.common_coupon_dialog_root_view).setBackgroundColor(Color.argb(0, 0, 0, 0));
    }
    //クーポンイメージ
    ImageView image = (ImageView) findViewById(R.id.dialog_common_coupon_image);
    image.setTag(targetEntity.commonCouponImageUrl);
    CommonCouponUtils.initCommonCouponImage(getContext(), image,
        (FrameLayout) findViewById(R.id.dialog_item_cover_frame),
        (ProgressBar) findViewById(R.id.dialog_image_load_progress), targetEntity);
    //Inactive
    ImageView inactive = (ImageView) findViewById(R.id.dialog_inactive_image);
    // An inactive coupon swaps the coupon image for the inactive image. It falls back to the
    // bundled drawable when no URL is set, or when Picasso fails to load the given one.
    if (targetEntity.isActiveAsBoolean()) {
      image.setVisibility(View.VISIBLE);
      inactive.setVisibility(View.GONE);
    } else {
      image.setVisibility(View.GONE);
      inactive.setVisibility(View.VISIBLE);
      if (TextUtils.isEmpty(targetEntity.inactiveImage)) {
        Picasso.with(getOwnerActivity()).load(R.drawable.inactive_image).into(inactive);
      } else {
        Picasso.with(getOwnerActivity())
            .load(targetEntity.inactiveImage)
            .error(R.drawable.inactive_image)
            .into(inactive);
      }
    }

    //個別アイコン
    ImageView individualIcon = (ImageView) findViewById(R.id.common_coupon_individual_icon);
    CommonCouponUtils.initCommonCouponIndividualIcon(individualIcon, targetEntity);
    //クーポンタイトル
    TextView title = (TextView) findViewById(R.id.dialog_common_coupon_title);
    CommonCouponUtils.initCommonCouponTitle(1, title, targetEntity);
    //ダウンロード数
    TextView downloadCount = (TextView) findViewById(R.id.dialog_common_coupon_download_count);
    CommonCouponUtils.initCommonCouponDownloadCount(downloadCount, targetEntity);
    // The download count is collapsed rather than left invisible, so a hidden count takes up no
    // layout space.
    if (downloadCount.getVisibility() == View.INVISIBLE) {
      downloadCount.setVisibility(View.GONE);
    }
    //有効期限
    TextView expireTerm = (TextView) findViewById(R.id.dialog_common_coupon_close_date);
    CommonCouponUtils.initCommonCouponCloseDate(expireTerm, targetEntity);
    // Visibility follows the raw closeDate string, overriding whatever initCommonCouponCloseDate
    // set.
    if (!TextUtils.isEmpty(targetEntity.closeDate)) {
      expireTerm.setVisibility(View.VISIBLE);
    } else {
      expireTerm.setVisibility(View.GONE);
    }
    //内容
    TextView dialogCommonCouponText;
    // Active coupons show their normal text and inactive ones show inactiveText; an empty value
    // hides the view through insertTextViewContents.
    if (targetEntity.isActiveAsBoolean()) {
      dialogCommonCouponText =
          insertTextViewContents(R.id.dialog_common_coupon_text, targetEntity.commonCouponText);
    } else {
      dialogCommonCouponText =
          insertTextViewContents(R.id.dialog_common_coupon_text, targetEntity.inactiveText);
    }
    //利用条件テキスト
    TextView dialogCommonCouponNoticeTitle =
        insertTextViewContents(R.id.dialog_common_coupon_notics_title, "ご利用条件");
    //区切り境界線背景色
    View border = findViewById(R.id.common_coupon_detaild_dialog_inner_border);
    if (border != null) {
      border.setBackgroundColor(
          CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BORDER));
    }
    // The notice heading shows only when there is notice text. Inactive coupons then hide the
    // heading, the border and the notice body whatever the text.
    if (TextUtils.isEmpty(targetEntity.noticeText)) {
      dialogCommonCouponNoticeTitle.setVisibility(View.GONE);
    } else {
      dialogCommonCouponNoticeTitle.setVisibility(View.VISIBLE);
    }
    if (!targetEntity.isActiveAsBoolean()) {
      border.setVisibility(View.GONE);
      dialogCommonCouponNoticeTitle.setVisibility(View.GONE);
    }
    //利用条件
    TextView dialogCommonCouponNotice =
        insertTextViewContents(R.id.dialog_common_coupon_notics, targetEntity.noticeText);
    if (!targetEntity.isActiveAsBoolean()) {
      dialogCommonCouponNotice.setVisibility(View.GONE);
    }
    //概要(未使用にする)
    TextView outline = (TextView) findViewById(R.id.dialog_common_coupon_outline);
    outline.setVisibility(View.GONE);
    //URL
    TextView commonCouponUrl = insertTextViewContents(R.id.common_coupon_url, targetEntity.url);
    // When a URL exists, the view shows a fixed link label instead of the URL itself. Without a
    // URL, insertTextViewContents has already hidden the view.
    if (!TextUtils.isEmpty(targetEntity.url)) {
      String keyString = targetEntity.url;
      Spannable wordToSpan = Spannable.Factory.getInstance().newSpannable(keyString);
      //URL表示部分に下線を表示する。
      UnderlineSpan underlineSpan = new UnderlineSpan();
      wordToSpan.setSpan(underlineSpan, 0, keyString.length(), wordToSpan.getSpanFlags(underlineSpan));
      commonCouponUrl.setText("詳細を見る");
    }
    // The analytics label joins type and id with an underscore, for example type "1" and id "25"
    // give "1_25". The URL then opens through Logic.transWebContents with an empty title.
    commonCouponUrl.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        GoogleAnalyticsUtil.send(v.getContext().getApplicationContext(), "TAPPED_C_COUPON_DETAIL_LINK",
            targetEntity.couponType + "_" + targetEntity.commonCouponId);
        Logic logic = new Logic(mMAActivity);
        HashMap<String, String> values = new HashMap<>();
        values.put("PARAM_KEY_OUTSIDE_URL", targetEntity.url);
        values.put("PARAM_KEY_OUTSIDE_TITLE", "");
        logic.transWebContents(values);
      }
    });
    if (!targetEntity.isActiveAsBoolean()) {
      commonCouponUrl.setVisibility(View.GONE);
    }
    //その他文字色の変更(内容、利用条件、二次元バーコード)
    int contentsTextColor = CommonCouponUtils.getDialogContentsTextColor(targetEntity);
    dialogCommonCouponText.setTextColor(contentsTextColor);
    outline.setTextColor(contentsTextColor);
    // An exchanged coupon's link uses the accent colour; otherwise the link colour comes from the
    // app's colour resources.
    if (targetEntity.isExchanged()) {
      //交換済みクーポンの場合URLリンクの色も変更
      commonCouponUrl.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT));
    } else {
      //リンク色をローカルリソースから取得
      commonCouponUrl.setTextColor(getContext().getResources().getColor(R.color.stmarc_link));
    }
    if (dialogCommonCouponNoticeTitle != null) {
      // Notice text takes the content colour only when the coupon is both exchanged and sold;
      // every other state uses the sub-text colour.
      if (targetEntity.isExchanged() && targetEntity.isSold()) {
        dialogCommonCouponNoticeTitle.setTextColor(contentsTextColor);
        dialogCommonCouponNotice.setTextColor(contentsTextColor);
      } else {
        int subTextColor = CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB);
        dialogCommonCouponNoticeTitle.setTextColor(subTextColor);
        dialogCommonCouponNotice.setTextColor(subTextColor);
      }
    }
    //バーコード
    ImageView barcodeImage = (ImageView) findViewById(R.id.common_coupon_barcode_image);
    barcodeImage.setTag(targetEntity.barcodeImageUrl);
    // The QR code is drawn only for active coupons. An empty value (no card number) hides it.
    // After 200 ms an OK dialog then opens the benefits list with the QR error extra, finishes the
    // activity and dismisses this dialog.
    if (targetEntity.isActiveAsBoolean()) {
      String qrValue = createQRCodeValue(targetEntity);
      if (!TextUtils.isEmpty(qrValue)) {
        barcodeImage.setVisibility(View.VISIBLE);
        //QRコード描画処理.バーコードイメージに割り当て.
        Bitmap qrCodeImage = CoreUtil.createQRCodeImage(qrValue);
        barcodeImage.setImageBitmap(qrCodeImage);
        // Tapping the QR code raises the screen brightness through CoreUtil.
        barcodeImage.setOnClickListener(view -> CoreUtil.brightnessIncrease(mMAActivity));
      } else {
        new Handler().postDelayed(()->{
          DialogUtil.showOKDialog(getOwnerActivity(), getContext().getString(R.string.stmarccafe_coupon_qr_code_create_failed), (dialogInterface, i) -> {
            Intent intent = new Intent(mMAActivity, BenefitsListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("KEY_COUPON_QR_ERROR", true);
            mMAActivity.startActivity(intent);
            mMAActivity.finish();
            dismiss();
          }, false);
        }, 200);
        barcodeImage.setVisibility(View.GONE);
      }
    } else {
      barcodeImage.setVisibility(View.GONE);
    }
    //バーコードカバー
    View barcodeCover = findViewById(R.id.common_coupon_barcode_image_cover);
    // Exchanged or sold coupons get a light filter over the barcode area; the cover is otherwise
    // fully transparent.
    if (targetEntity != null && (targetEntity.isExchanged() || targetEntity.isSold())) {
      barcodeCover.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_FILTER_LIGHT));
    } else {
      barcodeCover.setBackgroundColor(Color.argb(0, 0, 0, 0));
    }
    //時間
    TextView time = (TextView) findViewById(R.id.common_coupon_time);
    // The clock shows only alongside a usable QR code. The timer fires at once and then every 1000
    // ms until onStop cancels it.
    if (barcodeImage.getVisibility() == View.VISIBLE
        && !targetEntity.isExchanged()
        && !targetEntity.isSold()) {
      time.setVisibility(View.VISIBLE);
      mTimer = new Timer();
      mTimer.scheduleAtFixedRate(new TimerTask() {
        @Override public void run() {
          // TimerTask runs on the timer's own thread, so the TextView update has to be posted to
          // the UI thread.
          mMAActivity.runOnUiThread(() -> time.setText(MADateTimeUtil.nowJSTSaintMarcTimeFormat()));
        }
      }, 0, 1000);
    } else {
      time.setVisibility(View.GONE);
    }
    //カテゴリ名
    insertTextViewContents(R.id.dialog_common_coupon_category_name, targetEntity.categoryName).
        setTextColor(contentsTextColor);
  }

  /**
   * Builds eight fields in a fixed order: CID, card number, coupon type, coupon id, download id,
   * coupon number, expire limit and the current JST timestamp. A missing field becomes an empty
   * string, except the card number, whose absence makes the whole value empty.
   */
  private String createQRCodeValue(CommonCoupon coupon) {
    List<String> qrCodeList = new ArrayList<>();
    if (TextUtils.isEmpty(User.getInstance().getCID())) {
      qrCodeList.add("");
    } else {
      qrCodeList.add(User.getInstance().getCID());
    }
    if (TextUtils.isEmpty(STMarcCafeManager.getInstance().getCardNumber())) {
      return "";
    } else {
      qrCodeList.add(STMarcCafeManager.getInstance().getCardNumber());
    }
    if (TextUtils.isEmpty(coupon.couponType)) {
      qrCodeList.add("");
    } else {
      qrCodeList.add(coupon.couponType);
    }
    if (TextUtils.isEmpty(coupon.commonCouponId)) {
      qrCodeList.add("");
    } else {
      qrCodeList.add(coupon.commonCouponId);
    }
    if (TextUtils.isEmpty(coupon.downloadId)) {
      qrCodeList.add("");
    } else {
      qrCodeList.add(coupon.downloadId);
    }
    if (TextUtils.isEmpty(coupon.commonCouponNumber)) {
      qrCodeList.add("");
    } else {
      qrCodeList.add(coupon.commonCouponNumber);
    }
    if (TextUtils.isEmpty(coupon.expireLimit)) {
      qrCodeList.add("");
    } else {
      qrCodeList.add(coupon.expireLimit);
    }
    // The timestamp is formatted as yyyyMMddHHmmss in JST, so the QR content changes whenever the
    // dialog is rebuilt.
    if (TextUtils.isEmpty(MADateTimeUtil.convertToJSTyyyyMMddHHmmss(MADateTimeUtil.nowJSTDateTime()))) {
      qrCodeList.add("");
    } else {
      qrCodeList.add(MADateTimeUtil.convertToJSTyyyyMMddHHmmss(MADateTimeUtil.nowJSTDateTime()));
    }
    //バーコードに使用する文字列生成
    String orgCode = "";
    // Each field is quoted and followed by a comma; for example fields a and b give "a","b", with
    // the trailing comma kept.
    for (String code : qrCodeList) {
      orgCode += "\"" + code + "\",";
    }
    // The check code covers the whole joined string, trailing comma included, and is appended as a
    // final quoted field with no comma after it.
    String checkCode = createCheckCode(orgCode.substring(0, orgCode.length()));
    orgCode += "\"" + checkCode + "\"";
    return orgCode;
  }

  /**
   * Hashes the UTF-8 bytes with SHA-1. Each byte becomes two lowercase hex digits ("%02x" on a
   * byte gives "ff" for -1), so the 20-byte digest becomes 40 characters, and the last six are
   * returned.
   */
  private String createCheckCode(String target) {
    byte[] bytes = new byte[0];
    try {
      MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
      bytes = sha1.digest(target.getBytes(StandardCharsets.UTF_8));
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }

    StringBuilder builder = new StringBuilder();
    for (byte b : bytes) {
      builder.append(String.format("%02x", b));
    }
    String checkCode = builder.toString();
    return checkCode.substring(checkCode.length() - 6);
  }

  /**
   * 対象TextViewに文章を設定し、文章がない場合は表示しない.
   *
   * @param resId レイアウト上のテキストビューのid
   * @param text 設定テキスト
   */
  private TextView insertTextViewContents(int resId, String text) {
    // Non-empty text is set without forcing the view visible. Empty or null text hides the view,
    // and the TextView is returned either way so callers can style it.
    TextView textView = (TextView) findViewById(resId);
    if (!TextUtils.isEmpty(text)) {
      textView.setText(text);
    } else {
      textView.setVisibility(View.GONE);
    }
    return textView;
  }

  /**
   * Looks up display text by key through LiteralManager, which supplies every user-facing message
   * keyed in this dialog.
   */
  private String getStr(String key) {
    return LiteralManager.getInstance().getStr(key);
  }
}
