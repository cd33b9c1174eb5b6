/*
 * Shows the push-history screen: on create it sets the layout, toolbar title and tab bar, and on
 * every start it reports a screen view to Google Analytics. When the fragment reports a selected
 * history entry, it logs a tap event and hands the entry's trans value to
 * Logic.gcmCommandTranslate.
 */
package com.lv.imanara.module.pushbox;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.maapi.result.entity.PushHistory;
import com.dortalor.R;

public class PushBoxActivity extends MAActivity implements PushBoxFragment.PushBoxFragmentInteractionListener{

    private final static String SCREEN_NAME = "プッシュBOX一覧";

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_push_box);
        this.setToolbarTitleTextColor();
        this.addTabBar();

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.tool_bar);
        toolbar.setTitle(getStr("header_pushbox"));
    }
    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(this.getApplicationContext(), SCREEN_NAME);
    }

    @Override
    public void onPushHistorySelected(PushHistory history) {
        // The event label joins pushId and trans with an underscore.
        GoogleAnalyticsUtil.send(this.getApplicationContext(),
                "TAPPED_PUSHBOX_LIST_ITEM", history.pushId + "_" + history.trans);
        new Logic(this).gcmCommandTranslate(history.trans, true, false);
    }
}
