/*
 * Shows a commercial dialog built from advertisement fields cached in PreferencesManager, and logs
 * a view to the server at most once a day per ad id unless the id changes. The dialog appears only
 * when CM_RESUME is set, COMMERCIAL is "success" and the ad id is non-empty; otherwise null is
 * returned and nothing is shown. Closing or cancelling the dialog clears CM_RESUME, so it stays
 * hidden until that flag is true again. The shown dialog is returned so the caller can dismiss it
 * later.
 */
package com.lv.imanara.core.base.logic;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.lv.imanara.core.base.manager.ApiConnectManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.module.data.AdvData;
import com.dortalor.R;
import com.squareup.picasso.Picasso;

import org.joda.time.DateTime;

public class FloatingAdvertisement {
    public static AppCompatDialog showFloatingAdvertisementIfNeeded(MAActivity activity) {
        if(PreferencesManager.getCM_RESUME()) {
            return showCommercialDialog(activity);
        }
        return null;
    }

    private static AppCompatDialog showCommercialDialog(MAActivity activity) {
        LogUtil.d("showCommercialDialog");
        if (activity == null) {
            return null;
        }
        // Any value other than exactly "success", including null, stops here.
        if(!"success".equals(PreferencesManager.getCOMMERCIAL())) {
            return null;
        }
        final AdvData data = new AdvData(PreferencesManager.getCM_ID(), PreferencesManager.getCM_TEXT()
                , PreferencesManager.getCM_LINK(), PreferencesManager.getCM_IMAGE());
        // The id is the one required field; the image and text are each hidden when empty.
        if (TextUtils.isEmpty(data.getCmId())) {
            return null;
        }
        LogUtil.d("AdvData:" + data.toString());
        final AppCompatDialog dialog = new AppCompatDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // Cancelling, e.g. with the back button, clears CM_RESUME just as the close button does.
        dialog.setOnCancelListener(di -> {
            PreferencesManager.setCM_RESUME(false);
            di.dismiss();
        });

        LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
        LinearLayout linearLayout =  (LinearLayout)inflater.inflate(R.layout.dialog_floating_ad, null);
        ImageView imageView = ((ImageView)linearLayout.findViewById(R.id.cmImage));
        if (!TextUtils.isEmpty(data.getCmImageURL())) {
            imageView.setVisibility(View.VISIBLE);
            // Shows the no_image drawable if the image fails to load.
            Picasso.with(activity).load(data.getCmImageURL()).error(R.drawable.no_image).into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }

        TextView textView = (TextView)linearLayout.findViewById(coil.base.R.id.text);
        textView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
        // Text made only of whitespace is hidden, the same as empty text.
        if (TextUtils.isEmpty(data.getCmText()) || data.getCmText().trim().equals("")) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(data.getCmText());
        }

        Button detailButton = (Button)linearLayout.findViewById(R.id.detail_button);
        if (!data.getCmLink().trim().equals("")) {
            detailButton.setVisibility(View.VISIBLE);
            detailButton.setText(activity.getStr("see_detail"));
            // The tap logs the click to the server and to Analytics, opens the link in a browser
            // and dismisses the dialog. It leaves CM_RESUME set, so the ad can appear again on a
            // later call.
            detailButton.setOnClickListener(view -> {
                ApiConnectManager.getInstance().sendCMClick(activity.getWindowId(), data.getCmId(), activity.getUserAgent());
                GoogleAnalyticsUtil.send(activity.getApplicationContext(), "TAPPED_AD_LINK", data.getCmId());
                CoreUtil.startWebBrowser(activity, data.getCmLink(), null, false, null);
                dialog.dismiss();
            });
        } else {
            detailButton.setVisibility(View.GONE);
        }

        Button closeButton = (Button)linearLayout.findViewById(R.id.close_button);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setText(activity.getStr("button_close"));
        closeButton.setOnClickListener(view -> {
            PreferencesManager.setCM_RESUME(false);
            dialog.dismiss();
        });

        dialog.setContentView(linearLayout);
        // The layout params are applied after show(), giving the dialog full width and a height
        // that wraps its content.
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

        // Records the time this ad was last displayed.
        PreferencesManager.setCM_TIME(MADateTimeUtil.nowJSTDateTime().getMillis());

        if (data.getCmId().length() > 0) {
            // Sends a view log when the ad id differs from the last one sent, or when at least one
            // day has passed since that send.
            if (shouldSendCMView(data.getCmId(), PreferencesManager.getLatestCMViewSentCmid(), PreferencesManager.getLatestCMViewSentMillis(), MADateTimeUtil.nowJSTDateTime())) {
                //CM_ビューログ
                ApiConnectManager.getInstance().sendCMView(activity.getWindowId(), data.getCmId(), activity.getUserAgent());
                saveLatestSentInfo(data.getCmId(), MADateTimeUtil.nowJSTDateTime());
            }
        }

        return dialog;
    }

    /**
     * E.g. for the same id last sent at T: at T plus 23 hours, minusDays(1) gives T minus 1 hour,
     * which is before T, so false. At T plus 24 hours it equals T, so true. A different id returns
     * true at any time.
     */
    protected static boolean shouldSendCMView(String cmid, String latestCMViewSentCmid, long latestCMViewSentMillis, DateTime jstDateTime) {
        return !cmid.equals(latestCMViewSentCmid) || jstDateTime.minusDays(1).getMillis() >= latestCMViewSentMillis;
    }

    /**
     * Saves the id and time that the next shouldSendCMView call compares against.
     */
    private static void saveLatestSentInfo(String cmid, DateTime jstDateTime) {
        PreferencesManager.setLatestCMViewSentCmid(cmid);
        PreferencesManager.setLatestCMViewSentMillis(jstDateTime.getMillis());
    }
}
