/*
 * Builds the app's dialogs: the terms-agreement prompt with a tappable link, the restore dialog
 * showing the stored card number and PIN, the common handling of API result errors, the
 * coupon-exchange confirmations, and a spinner progress dialog. Card data is read from the
 * STMarcCafeManager singleton. Generic alerts go through DialogUtil, and callers get their outcome
 * through the listeners and handler they pass in.
 */
package com.talvilio.saintmarccafe.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.util.DialogUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiBaseResult;
import com.talvilio.saintmarccafe.R;

public class STMarcCafeDlgUtil {

    /**
     * The terms message must contain the link text. The clickableSpan is attached to the first
     * occurrence of that text, and tapping it runs the span's own onClick.
     */
    public static void showAgreeOfTermDlg(MAActivity activity, DialogInterface.OnClickListener okClickListener,
                                          ClickableSpan clickableSpan){
        String fullText = activity.getString(R.string.stmarccafe_dialog_message_terms);
        String linkText = activity.getString(R.string.stmarccafe_dialog_linktext_terms);
        // If the link text is missing from the message, indexOf returns -1 and setSpan throws, so
        // both strings must stay in step.
        int startIndexOfLink = fullText.indexOf(linkText);
        SpannableString spannableString = new SpannableString(fullText);
        spannableString.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + linkText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(spannableString);
        builder.setPositiveButton(activity.getString(R.string.stmarccafe_dialog_btn_agree), okClickListener);
        // A null listener on the negative button just closes the dialog.
        builder.setNegativeButton(activity.getString(R.string.stmarccafe_dialog_btn_cancel), null);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
        // The message TextView is looked up only after show(). LinkMovementMethod is what lets the
        // span receive taps; without it the link text is inert.
        TextView textView = dialog.findViewById(android.R.id.message);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public interface RestoreDialogHandler {
        void onClose(boolean isShowAfterThis);
    }

    /**
     * Both buttons close the dialog and pass the checkbox state to the handler. This method never
     * writes the restore preference itself, so storing the choice is left to the handler.
     */
    public static void showRestoreDlg(MAActivity activity, RestoreDialogHandler handler){
        View view = LayoutInflater.from(activity).inflate(R.layout.stmarccafe_dialog_send_member_info,null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        // set card number
        TextView txtCardNumber = view.findViewById(R.id.txtview_card_number);
        txtCardNumber.setText(STMarcCafeManager.getInstance().getSeperatedCardNumber());

        // set pin number
        TextView txtPin = view.findViewById(R.id.txtview_pin_number);
        txtPin.setText(STMarcCafeManager.getInstance().getCardPin());

        // set checkbox
        boolean isShowRestoreDlg = STMarcCafeManager.getInstance().isShowRestoreDlg();
        CheckBox checkBox = view.findViewById(R.id.check_is_show_after_this);
        // The checkbox is shown inverted: a stored "show" value of true leaves it unchecked.
        // Reading the flag also sets the manager's first-dialog flag.
        checkBox.setChecked(!isShowRestoreDlg);

        // set send button
        view.findViewById(R.id.btn_send).setOnClickListener(v -> {
            // The mail request is started with a null argument before the dialog is dismissed and
            // the handler is called.
            new Logic(activity).sendSaintMarcMembersInfoMail(null);
            dialog.dismiss();
            if(handler != null){
                handler.onClose(((CheckBox)view.findViewById(R.id.check_is_show_after_this)).isChecked());
            }
        });

        // set close button
        view.findViewById(R.id.btn_close).setOnClickListener(v -> {
            dialog.dismiss();
            if(handler != null){
                handler.onClose(((CheckBox)view.findViewById(R.id.check_is_show_after_this)).isChecked());
            }
        });
        dialog.show();
    }

    /**
     * Returns true whenever a dialog was shown. A null result shows the no-network dialog. Stat
     * "ok" shows nothing and returns false. Otherwise the server's errorMsg is shown, or a generic
     * response-error message if errorMsg is null or empty.
     */
    public static boolean showCommonAPIErrorDialogIfNeeds(MaBaasApiBaseResult result, Activity activity){
        if(result == null){
            DialogUtil.showNoNetworkDialog(activity);
            return true;
        }else if("ok".equals(result.stat)){
            return false;
        }else if(result.errorMsg != null && !(result.errorMsg.isEmpty())){
            DialogUtil.showOKDialog(activity, result.errorMsg, null);
            return true;
        }else{
            DialogUtil.showOKDialog(activity,
                    activity.getString(R.string.stmarccafe_dialog_response_error), null);
            return true;
        }
    }

    public static void showConfirmationExchangeDialog(Activity activity, DialogInterface.OnClickListener onConfirmExchange){
        DialogUtil.showAlertDialog(activity,
                activity.getString(R.string.stmarccafe_dialog_title_exchange_coupon),
                activity.getString(R.string.stmarccafe_dialog_message_exchange_coupon),
                activity.getString(R.string.stmarccafe_dialog_btn_exchange),
                onConfirmExchange,
                activity.getString(R.string.stmarccafe_dialog_btn_cancel),
                null, null, null, true);
    }

    public static void showUnexchangeDialog(Activity activity){
        DialogUtil.showAlertDialog(activity, activity.getString(R.string.stmarccafe_dialog_title_unexchange),
                activity.getString(R.string.stmarccafe_dialog_message_unexchange));
    }

    /**
     * Returns the dialog without showing it, so the caller must call show() and dismiss(). It
     * cannot be cancelled with the back key.
     */
    public static ProgressDialog createProgress(Context context){
        ProgressDialog progress = new ProgressDialog(context);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setMessage(context.getString(R.string.stmarccafe_dialog_connecting));
        progress.setCancelable(false);
        return progress;
    }
}
