/*
 * Shows the withdrawal screen with its toolbar title and calls setWithdrawal on the shared
 * STMarcCafeManager instance each time the activity is created. The toolbar Up button is switched
 * off on every resume.
 */
package com.talvilio.saintmarccafe.activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.lv.imanara.core.base.logic.MAActivity;
import com.talvilio.saintmarccafe.R;
import com.talvilio.saintmarccafe.util.STMarcCafeManager;

/**
 * サンマルクカフェ 退会アクティビティ.
 */
public class STMarcCafeWithdrawalActivity extends MAActivity {

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.stmarccafe_activity_withdrawal);
        addTabBar();

        setToolbarTitleTextColor();
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(getString(R.string.withdrawal_title));

        // Runs on every creation, including when the activity is recreated.
        STMarcCafeManager.getInstance().setWithdrawal();
    }

    @Override
    protected void onResume() {
        // Disabling Up here, rather than once in onCreateCalled, keeps it off each time the screen
        // comes back to the foreground.
        super.onResume();

        // ツールバーのUpボタン無効.
        enableToolbarUpButton(false);
    }
}
