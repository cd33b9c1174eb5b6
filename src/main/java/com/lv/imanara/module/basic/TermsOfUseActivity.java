/*
 * Shows the terms-agreement screen with no tab bar and no up button. Tapping verify opens the
 * terms content in an external browser and enables the confirm button. Only confirm records the
 * agreement in preferences and finishes with RESULT_OK.
 */
package com.lv.imanara.module.basic;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.dortalor.R;

import java.util.HashMap;

/**
 * 利用規約同意 (起動時、opening.show_terms が有効で未同意の場合)
 * 「確認する」で規約を開くと「同意する」が押せるようになり、同意すると RESULT_OK で閉じる
 */
public class TermsOfUseActivity extends MAActivity {

    // Request Code 管理用.
    public static int REQUEST_CODE = 2000;

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.custom_activity_terms_of_use);

        setToolbarTitleTextColor();
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(getString(R.string.modules_terms_of_use_title));
        setSupportActionBar(toolbar);
        // The up button is turned off here and again in initToolbarUpButtonVisibility. The only
        // way forward is confirm, and the other way out is back.
        enableToolbarUpButton(false);
        hideTabBar();

        final Button verifyButton = (Button) findViewById(R.id.terms_verify);
        final Button confirmButton = (Button) findViewById(R.id.terms_confirm);
        // The terms path comes from a string resource and opens with browse type "ext". Confirm is
        // enabled right after the request, whether or not the terms are actually read.
        verifyButton.setOnClickListener(view -> {
            HashMap<String, String> params = new HashMap<>();
            params.put(Logic.PARAM_KEY_REDIRECT_PARAM, getString(R.string.modules_terms_of_use_content_path));
            params.put(Logic.PARAM_KEY_BROWSE_TYPE, "ext");
            new Logic(this).transWebContents(params);
            confirmButton.setEnabled(true);
        });

        // Confirm starts disabled on every create, so after the activity is recreated the user
        // must tap verify again before agreeing.
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(view -> {
            // The agreement is saved before the result is set and the screen finishes, so it
            // persists even if the caller ignores the result.
            PreferencesManager.setAgreeToTerms(true);
            setResult(RESULT_OK);
            finish();
        });
    }

    /**
     * Overrides the base visibility setup so the up button stays hidden each time the base sets it
     * up.
     */
    @Override
    public void initToolbarUpButtonVisibility() {
        enableToolbarUpButton(false);
    }
}
