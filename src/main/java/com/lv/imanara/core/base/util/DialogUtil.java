/*
 * Builds and shows AlertDialogs for the app's screens, taking most texts by key from getStr. Most
 * public helpers funnel into the ten-argument showAlertDialog, which adds the title, the message
 * and each button only when its text is non-null. The favorite flows check membership first. On OK
 * they change User's favorites, send the list with sendCurrentFavoriteShops, and open the result
 * dialog from that call's Handler callback. The coupon flow confirms in showDlOKDlg, calls the
 * coupon API in connectCouponDlInc, and its Handler then chooses a success, invalid or generic
 * failure dialog.
 */
package com.lv.imanara.core.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.provider.Settings;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.network.result.ApiGetCouponDlIncResult;
import com.lv.imanara.core.base.manager.ApiConnectManager;
import com.lv.imanara.core.base.manager.IfLiteral;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.InternalWebBrowserSetting;
import com.lv.imanara.core.module.data.LVException;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.lv.imanara.module.benefits.BenefitRepository;
import com.lv.imanara.module.benefits.BenefitRepositoryImpl;
import com.lv.imanara.module.coupon.shop.ShopCouponHtmlActivity;

import java.util.Date;

/**
 * ダイアログ処理Util
 *
 */
public class DialogUtil implements IfLiteral {

    /**
     * Delegates to the LiteralManager singleton, so each dialog text is whatever that manager
     * holds for the key when the dialog is built.
     */
    public static String getStr(String key) {
        return LiteralManager.getInstance().getStr(key);
    }

    /**
     * 「ダウンロードクーポン取得不可」ダイアログ表示
     *
     * @param activity　コンテキスト
     */
    public static final void showDLCouponNG(final Activity activity) {

        // The two-argument showAlertDialog treats its second argument as the message, so this text
        // appears as the message with no title, one OK button, and back-key closing enabled.
        String title = getStr("dlg_dl_coupon_error_common");

        showAlertDialog(activity, title);

    }

    /**
     * 「ダウンロードクーポン取得不可」ダイアログ表示
     *
     * @param activity　コンテキスト
     */
    public static final void showDLCouponNGInvalid(final Activity activity) {

        // Same layout as showDLCouponNG but a different key; connectCouponDlInc picks this one
        // when the API returns error code "301".
        String title = getStr("dlg_dl_coupon_error");

        showAlertDialog(activity, title);

    }

    /**
     * ネットワークエラーダイアログ表示
     *
     * @param activity　コンテキスト
     */
    public static final void showNoNetworkDialog(final Activity activity) {

        String title = getStr("dlg_network_error_title");
        String content = getStr("dlg_network_error");

        // The three-argument overload sets both the title and the message and adds an OK button
        // with no listener, so pressing it only closes the dialog.
        showAlertDialog(activity, title, content);
    }

    /**
     * 「検索エリアが無い」ダイアログ表示
     *
     * @param activity　コンテキスト
     */
    public static final void showNoShopAndItemDialog(final Activity activity) {

        String title = getStr("dlg_no_search_area");

        showAlertDialog(activity, title);
    }


    /**
     * お問合せダイアログ表示
     *
     * @param targetActivityContext コンテキスト
     */
    public static final void showToiawaseDialog(final Context targetActivityContext) {

        // Builds its dialog directly instead of through showAlertDialog, because it needs two
        // custom button actions plus a cancel listener.
        final Context context = targetActivityContext;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // タイトル設定
        builder.setTitle(getStr("dlg_toiawase_title"));

        // メールボタン設定
        builder.setPositiveButton(getStr("button_toiawase_mail"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The recipient comes from a constant in ModuleSettingManager, and the
                        // subject and body are passed as empty strings.
                        String mailAddress = ModuleSettingManager.INQUIRY_MAIL_ADDRESS;
                        // メール起動&宛先指定
                        CoreUtil.sendMail(context, mailAddress, "", "");

                        dialog.dismiss();
                    }
                })
                // Qアンドボタン設定
                .setNeutralButton(getStr("button_toiawase_q_a"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Reads the Q&A module settings: "title" becomes the in-app
                                // browser title and "redirect_param" is passed to startWebBrowser
                                // as its third argument.
                                ModuleSettingData q_and_a = ModuleSettingManager.getInstance().getQ_and_A();
                                // The browser is set up with the up button on, both ID-appending
                                // options off and no window ID.
                                InternalWebBrowserSetting webBrowserSetting = new InternalWebBrowserSetting.Builder().setTitle(q_and_a.getString("title")).setUpButtonEnable(true).setAppendCID(false).setAppendImanaraID(false).setWindowID(null).create();
                                CoreUtil.startWebBrowser(context, null, q_and_a.getString("redirect_param"), true, webBrowserSetting);
                                dialog.dismiss();
                            }
                        })
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * 通知設定案内ダイアログ表示
     *
     * @param targetActivityContext　コンテキスト
     */
    public static void showGCMSettingDlg(final Context targetActivityContext) {

        // Unlike most dialogs here, the message and the positive label are hard-coded Japanese
        // strings, not literal keys.
        AlertDialog.Builder builder = new AlertDialog.Builder(targetActivityContext);
        // メッセージ設定
        builder.setMessage("通知設定の変更はお使いの端末の設定アプリより行ってください。");
        // Cancelボタン設定
        builder.setNegativeButton(getStr("button_close"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                })
                // OKボタン設定
                .setPositiveButton("設定アプリを開く",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // 設定アプリよりで起動させる
                            	Intent i = new Intent();
                            	// This action string equals
                            	// Settings.ACTION_APPLICATION_DETAILS_SETTINGS, the same screen
                            	// that showLocationPermissionDeniedDialog opens through the
                            	// constant.
                            	i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            	// A "package" URI with this app's package name makes the settings
                            	// screen open on this app's own details page.
                            	i.setData(Uri.fromParts("package", targetActivityContext.getPackageName(), null));
                            	targetActivityContext.startActivity(i);
                                dialog.dismiss();
                            }
                        });
        builder.create().show();
    }

    /**
     * The title is null, so none is shown. Cancelable is false, so the back key cannot close it
     * and the user must press one of the two caller-supplied buttons.
     */
    public static void showNormalVersionUpDialog(MAActivity activity,
                                                 OnClickListener positiveListener, OnClickListener negativeListener) {

        DialogUtil.showAlertDialog(activity, null,
                getStr("dlg_new_version"),
                getStr("button_new_version"),
                positiveListener,
                getStr("button_cancel"),
                negativeListener,
                null, null, false);

    }

    /**
     * Same as showNormalVersionUpDialog except that the message key and the negative label are the
     * exit variants.
     */
    public static void showForceVersionUpDialog(MAActivity activity,
                                                OnClickListener positiveListener, OnClickListener negativeListener) {

        DialogUtil.showAlertDialog(activity, null,
                getStr("dlg_new_version_exit"),
                getStr("button_new_version"),
                positiveListener,
                getStr("button_exit"),
                negativeListener,
                null, null, false);

    }

    /**
     * お気に入り削除ダイアログ表示
     *
     * @param windowID       WindowID
     * @param targetActivity コンテキスト
     * @param shopId         ショップID
     */
    public static void showFavoriteDelDlg(final String windowID, final Activity targetActivity, final String shopId) {

        // Deletes the shop locally first, then sends the whole current favorite list. The
        // completion dialog appears only when the send's Handler receives a message.
        DialogInterface.OnClickListener delListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                User.getInstance().deleteFavorite(
                        targetActivity.getApplicationContext(), shopId);

                // お気に入り更新
                User.getInstance().sendCurrentFavoriteShops(windowID,
                        targetActivity.getApplicationContext(), new Handler(
                                new Callback() {

                                    // The Message is not inspected, so the same OK dialog follows
                                    // whatever the send reports.
                                    @Override
                                    public boolean handleMessage(Message msg) {

                                        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                dialog.dismiss();
                                                // The screen is finished only through this listener.
                                                // Because showOKDialog is cancelable, closing with
                                                // the back key leaves the activity open.
                                                targetActivity.finish();
                                            }
                                        };

                                        DialogUtil.showOKDialog(
                                                targetActivity,
                                                getStr("dlg_favorite_del_ok"),
                                                okListener);

                                        return true;
                                    }
                                }), CoreUtil.getUserAgent(targetActivity));
            }
        };

        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        // The confirmation uses OK and Cancel labels from literals; delListener runs the deletion.
        showOKCancelAndMessageDialog(targetActivity,
                getStr("dlg_favorite_del"), delListener,
                cancelListener);

    }

    /**
     * お気に入り追加ダイアログ表示
     *
     * @param targetActivity コンテキスト
     * @param shopId　ショップID
     * @param closeEvent
     */
    public static void showFavoriteAddDlg(final String windowID, final Activity targetActivity, final String shopId, final DialogInterface.OnClickListener closeEvent) {


        // すでに存在するかチェックする
        if (User.getInstance().isFavoriteIn(
                targetActivity.getApplicationContext(), shopId)) {
            // 既存エラーダイアログ
            DialogUtil.showAlertDialog(targetActivity,
                    getStr("dlg_favorite_reg_exist"));
            // If the shop is already a favorite, only the "exists" message is shown, and
            // closeEvent is never called.
            return;
        }

        // Adds the shop locally before the network send, so the local list already holds it while
        // the send is running.
        DialogInterface.OnClickListener addListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Logs the shop ID at error level before adding it.
                LogUtil.e("追加する店舗ID:" + shopId);
                User.getInstance().addFavorite(
                        targetActivity.getApplicationContext(), shopId);

                // お気に入り更新
                User.getInstance().sendCurrentFavoriteShops(windowID,
                        targetActivity.getApplicationContext(), new Handler(
                                new Callback() {

                                    // After the send completes, all benefits are fetched again
                                    // before the result dialog opens. targetActivity must be an
                                    // MAActivity, otherwise this cast throws.
                                    @Override
                                    public boolean handleMessage(Message msg) {
                                        //誘導処理のため

                                        BenefitRepositoryImpl.getInstance((MAActivity) targetActivity).fetchAll(new BenefitRepository.OnAllFetchFinishListener() {
                                            @Override
                                            public void onAllFetchFinished(boolean success) {

                                                // Clears the stored last benefits-update date
                                                // whether or not the fetch succeeded, because the
                                                // success flag is ignored.
                                                PreferencesManager.setLastAppBenefitsUpdateDate(null);

                                                // closeEvent becomes the OK listener; closing the
                                                // dialog with the back key skips it.
                                                showOKDialog(targetActivity,
                                                        DialogUtil.getStr("dlg_favorite_reg_ok"),
                                                        closeEvent);
                                            }
                                        }, (MAActivity) targetActivity);

                                        return true;
                                    }
                                }), CoreUtil.getUserAgent(targetActivity));
            }
        };

        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };


        // お気に入り追加ダイアログ
        showOKCancelAndMessageDialog(targetActivity,
                getStr("dlg_favorite_reg"), addListener, cancelListener);
    }

    /**
     * お気に入り追加ダイアログ表示
     *
     * @param targetActivity                           targetActivity
     * @param shopId                                   ショップID
     * @param closeEvent
     */
    public static void showInductionFavoriteAddDlg(final String windowID, final Activity targetActivity, final String shopId, final DialogInterface.OnClickListener closeEvent
    ) {

        // すでに存在するかチェックする
        if (User.getInstance().isFavoriteIn(
                targetActivity.getApplicationContext(), shopId)) {
            // 既存エラーダイアログ
            DialogUtil.showAlertDialog(targetActivity,
                    getStr("dlg_favorite_reg_exist"));
            // Identical duplicate check; a shop already in favorites ends the flow here with the
            // "exists" message.
            return;
        }
        // The add and cancel listeners here are built the same way as in showFavoriteAddDlg.
        DialogInterface.OnClickListener addListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                LogUtil.e("追加する店舗ID:" + shopId);
                User.getInstance().addFavorite(
                        targetActivity.getApplicationContext(), shopId);

                // お気に入り更新
                User.getInstance().sendCurrentFavoriteShops(windowID,
                        targetActivity.getApplicationContext(), new Handler(
                                new Callback() {
                                    // Same chain as showFavoriteAddDlg: send the list, fetch all
                                    // benefits, clear the update date, then show the OK dialog
                                    // wired to closeEvent.
                                    @Override
                                    public boolean handleMessage(Message msg) {
                                        //誘導処理のため
                                        BenefitRepositoryImpl.getInstance((MAActivity) targetActivity).fetchAll(new BenefitRepository.OnAllFetchFinishListener() {
                                            @Override
                                            public void onAllFetchFinished(boolean success) {

                                                PreferencesManager.setLastAppBenefitsUpdateDate(null);

                                                showOKDialog(targetActivity,
                                                        DialogUtil.getStr("dlg_favorite_reg_ok"),
                                                        closeEvent);
                                            }
                                        }, (MAActivity) targetActivity);

                                        return true;
                                    }
                                }), CoreUtil.getUserAgent(targetActivity));


            }
        };

        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        // Shows the same confirmation key and buttons as showFavoriteAddDlg.
        showOKCancelAndMessageDialog(targetActivity,
                getStr("dlg_favorite_reg"), addListener, cancelListener);
    }


    /**
     * クーポン取得ダイアログ表示
     */
    private static void connectCouponDlInc(final String windowID, final Activity targetActivity) {

        // Handles the coupon API reply: success, error code "301", or anything else. Every other
        // outcome, including any Throwable raised inside, ends in showDLCouponNG.
        Handler getHandler = new Handler(new Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                try {
                    // A msg.obj of another type makes this cast throw, and the catch below turns
                    // that into the generic failure dialog.
                    ApiGetCouponDlIncResult result = (ApiGetCouponDlIncResult) msg.obj;
                    // A null result returns quietly, and no dialog is shown.
                    if (result == null) {
                        return true;
                    }

                    // The selected shop is read again when the reply arrives, not reused from the
                    // request.
                    Shop shop = User.getInstance().getSelectedShopEntity(targetActivity.getApplicationContext());

                    LogUtil.d("DialogUtil : connectCouponDlInc : shop = " + shop);

                    // Only a result of exactly "1" counts as success; the error code is checked
                    // only when the result is not "1".
                    if ("1".equals(result.getResult())) {

                        LogUtil.d("DialogUtil : connectCouponDlInc : getUser() = " + User.getInstance());

                        // Stores the downloaded coupon with the shop's discount word and the
                        // returned cipher code. The shop entity is then updated and saved as the
                        // selected downloaded coupon.
                        User.getInstance().addDlCoupon(targetActivity.getApplicationContext(), shop, shop.getDiscountWord(), result.getCipherCode());
                        shop.setCipherCode(result.getCipherCode());

                        // The last-update time is the current JST time, formatted as a
                        // year-month-day-hour-minute string.
                        shop.setLastUpd(MADateTimeUtil.convertToJSTyyyy年MM月dd日HH時mm分(MADateTimeUtil.nowJSTDateTime()));

                        User.getInstance().setSelectedDownloadedCoupon(targetActivity.getApplicationContext(), shop);
                        User.getInstance().checkMycoupon(targetActivity.getApplicationContext());

                        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens ShopCouponHtmlActivity with extra RESPONSE set to 2 and
                                // request code 0, then finishes the current screen.
                                Intent intent = new Intent(targetActivity, ShopCouponHtmlActivity.class);
                                intent.putExtra("RESPONSE", 2);
                                targetActivity.startActivityForResult(intent, 0);
                                dialog.dismiss();
                                targetActivity.finish();
                            }
                        };

                        DialogUtil.showOKDialog(targetActivity, getStr("dlg_get_coupon"), okListener);


                    } else if ("301".equals(result.getError_code())) {
                        // 取得できないクーポンの場合
                        DialogUtil.showDLCouponNGInvalid(targetActivity);
                    } else {

                        // Routes any other reply into the catch below, so it shows the same dialog
                        // as an exception.
                        throw new LVException();
                    }
                } catch (Throwable t) {
                    DialogUtil.showDLCouponNG(targetActivity);
                }

                return true;
            }
        });

        // Uses the selected shop's coupon ID for the request; getHandler receives the reply.
        Shop shop = User.getInstance().getSelectedShopEntity(targetActivity.getApplicationContext());

        // クーポン取得
        ApiConnectManager.getInstance().incGetCoupon(windowID, targetActivity, shop.getCouponId(), getHandler);


    }

    /**
     * @param windowID
     * @param targetActivity
     */
    public static void showDlOKDlg(final String windowID, final Activity targetActivity) {

        {
            //	クーポン開始日時が未来かどうかで文言を切り替える
            Date dateTimeFrom = MADateTimeUtil.convertFromJSTyyyyMMddHHmm(User.getInstance().getSelectedShopEntity(targetActivity.getApplicationContext()).getCouponFrom());

            // When the coupon's start time, parsed as JST yyyyMMddHHmm, is still in the future,
            // the type2 text is chosen; otherwise the type1 text is used.
            String message = MADateTimeUtil.isFutureDateTime(dateTimeFrom) ? getStr("dlg_dl_coupon_type2")
                    : getStr("dlg_dl_coupon_type1");

            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // OK only starts the API call. The dialog closes through AlertDialog's default
                    // button behavior, and the reply produces the next dialog.
                    connectCouponDlInc(windowID, targetActivity);

                }
            };

            DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };

            showOKCancelAndMessageDialog(targetActivity,
                    message, okListener,
                    cancelListener);

        }
    }

    /**
     * WIDGET用ダイアログ
     *
     * @param activity WIDGET
     * @param message  メッセージ
     */
    public static final void showWidgetAlertDlg(Activity activity,
                                                String message) {
        // Goes through the message-and-cancelable overload with cancelable true, so there is no
        // title and the back key closes the dialog.
        showAlertDialog(activity, message, true);
    }

    /**
     * ＯＫボタン含むアラートダイアログを作成して表示する
     *
     * @param activity
     * @param title
     * @param message
     */
    public static final void showAlertDialog(Activity activity, String title,
                                              String message) {
        // Adds only an OK button with no listener, and back-key closing is allowed.
        showAlertDialog(activity, title, message, getStr("button_ok"), null,
                null, null, null, null, true);
    }

    /**
     * ＯＫボタン含むアラートダイアログを作成して表示する
     *
     * @param activity
     * @param message
     * @param cancelable
     */
    public static final void showAlertDialog(Activity activity, String message, boolean cancelable) {
        // No title; the caller decides whether the back key can close the dialog.
        showAlertDialog(activity, null, message, getStr("button_ok"), null,
                null, null, null, null, cancelable);
    }


    /**
     * ＯＫボタン含むアラートダイアログを作成して表示する
     *
     * @param activity
     * @param message
     */
    public static final void showAlertDialog(Activity activity, String message) {
        // Matches showWidgetAlertDlg: no title, an OK button, and a cancelable dialog.
        showAlertDialog(activity, null, message, getStr("button_ok"), null,
                null, null, null, null, true);
    }

    /**
     * Because the dialog is cancelable, okListener runs only when OK is pressed, not when the back
     * key closes it.
     */
    public static final void showOKDialog(Activity activity, String message,
                                           OnClickListener okListener) {
        showAlertDialog(activity, null, message, getStr("button_ok"), okListener,
                null, null, null, null, true);
    }

    /**
     * 戻るボタン無効ダイアログ
     */
    public static final void showOKDialog(Activity activity, String message,
                                           OnClickListener okListener, boolean backFlag) {
        // backFlag is passed as cancelable, so false blocks the back key and forces the OK press
        // that runs okListener.
        showAlertDialog(activity, "", message, getStr("button_ok"), okListener,
                null, null, null, null, backFlag);
    }

    public static final void showOKCancelAndMessageDialog(Activity activity,
                                                           String message, OnClickListener okListener,
                                                           OnClickListener cancelListener) {

        // The OK and Cancel labels both come from literals. The dialog is cancelable, so the back
        // key closes it without calling either listener.
        showAlertDialog(activity, "", message, getStr("button_ok"), okListener,
                getStr("button_cancel"), cancelListener, null, null, true);
    }

    /**
     * ＯＫボタン含むアラートダイアログを作成して表示する
     *
     * @param activity         ダイアログ生成アクティビティ
     * @param title            タイトル
     * @param message          メッセージ
     * @param positiveText     ＯＫボタンラベル
     * @param positiveListener ＯＫボタン押下時アクション
     * @param negativeText     NG/キャンセルボタンラベル
     * @param negativeListener NG/キャンセルボタン押下時アクション
     * @param neutralText      ボタンラベル
     * @param neutralListener  ボタン押下時アクション
     * @param cancelable       falseを設定すると、端末のBackKeyでのダイアログクローズ無効となる
     */
    public static final void showAlertDialog(Activity activity, String title,
                                              String message, String positiveText,
                                              OnClickListener positiveListener, String negativeText,
                                              OnClickListener negativeListener, String neutralText,
                                              OnClickListener neutralListener, boolean cancelable) {
        // Each optional part is added only when its text is non-null. For example, passing title
        // null and only positiveText gives a titleless dialog with one button.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        if (positiveText != null) {
            // A null listener still adds the button; pressing it only closes the dialog.
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        if (neutralText != null) {
            builder.setNeutralButton(neutralText, neutralListener);
        }
        // cancelable controls both the back key and touches outside the dialog.
        builder.setCancelable(cancelable);

        builder.create().show();
    }

    public static void showHttpAuthDialog(Activity activity, final WebView webView, final HttpAuthHandler handler, final String host, final String realm, final String username, final String password, final String message) {

        // Builds the credential form in code as a vertical column: username label, username field,
        // password label, password field.
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView userNameView = new TextView(activity);

        userNameView.setText("username");

        final EditText userNameEditView = new EditText(activity);

        TextView passwordView = new TextView(activity);

        passwordView.setText("password");

        final EditText passwordEditView = new EditText(activity);

        layout.addView(userNameView);
        layout.addView(userNameEditView);
        layout.addView(passwordView);
        layout.addView(passwordEditView);

        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String userName = userNameEditView.getText().toString();
                String password = passwordEditView.getText().toString();

                // Saves the typed credentials in the WebView for this host and realm, then lets
                // the pending request continue with them.
                webView.setHttpAuthUsernamePassword(host, realm, userName, password);
                handler.proceed(userName, password);
            }
        };

        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling the handler ends the pending authenticated request.
                handler.cancel();
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Basic Authentication");
        builder.setView(layout);
        // Not cancelable, so the user must press OK or Cancel, and the handler always gets either
        // proceed or cancel.
        builder.setCancelable(false);
        builder.setPositiveButton("OK", okListener);
        builder.setNegativeButton("Cancel", cancelListener);
        builder.create().show();
    }

    public static void showRefreshImanaraID(final Activity targetActivity) {

        DialogInterface.OnClickListener refreshOKListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Refreshes right away on OK, and only then shows the completion message.
                User.getInstance().refreshImanaraID();
                //メッセージ表示

                DialogInterface.OnClickListener completeListener = new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        };

                // The completion dialog's listener only closes it.
                DialogUtil.showOKDialog(targetActivity, DialogUtil.getStr("label_refresh_imanara_id_complete"), completeListener);
            }
        };

        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };


        // The confirmation and completion texts both come from literal keys.
        DialogUtil.showOKCancelAndMessageDialog(targetActivity, DialogUtil.getStr("label_refresh_imanara_id_confirm"), refreshOKListener, cancelListener);


    }

    public static void showLocationPermissionDeniedDialog(Context activity) {
        new AlertDialog.Builder(activity)
                .setMessage("現在位置情報が利用できません。現在位置情報を利用するには、設定画面より権限を許可してください。")
                .setPositiveButton("設定画面を開く", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's details page in system settings so the user can grant
                        // the permission there.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("今はしない", new DialogInterface.OnClickListener() {
                    // "Not now" does nothing beyond AlertDialog's default closing.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }
}
