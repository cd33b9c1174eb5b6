/*
 * Shows the terms-of-use consent screen with the tab bar hidden and the toolbar Up button
 * disabled. The agree button starts disabled and is enabled only after the verify button opens the
 * terms URL. Tapping agree saves the consent flag in preferences, returns RESULT_OK and finishes.
 * REQUEST_CODE is the code callers can use when starting this activity for a result.
 */
package com.talvilio.saintmarccafe.activities;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.talvilio.saintmarccafe.R;

import java.util.HashMap;

/**
 * サンマルクカフェ 利用規約同意アクティビティ.
 */
public class STMarcTermsOfUseActivity extends MAActivity {

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.custom_activity_terms_of_use);

		setToolbarTitleTextColor();
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(getString(R.string.terms_new_title));

		// ツールバーを設定し、Upボタンを無効にする.
        setSupportActionBar(toolbar);
        // With Up disabled and the tab bar hidden, the screen offers no toolbar or tab navigation
        // away from it.
        enableToolbarUpButton(false);

        hideTabBar();

        // ボタン初期化.
        initButtons();
    }

    /**
     * サンマルクカフェ仕様 <Br>
     * ボタンの初期化<Br>
     */
    private void initButtons() {
        // 「確認する」コントロール
        Button verifyButton = (Button) findViewById(R.id.terms_verify);
        // 「同意する」コントロール
        final Button confirmButton = (Button) findViewById(R.id.terms_confirm);

        // 「確認する」OnClickListener.
        verifyButton.setOnClickListener((view -> {
            // 利用規約のURLを指定する.
            HashMap <String,String> tag = new HashMap<String,String>();
            // The terms URL from resources and the "ext" browse type are passed to
            // Logic.transWebContents as a map under these literal keys.
            tag.put("PARAM_KEY_REDIRECT_PARAM", getString(R.string.stmarccafe_url_terms));
            tag.put("PARAM_KEY_BROWSE_TYPE", "ext");

            // 利用規約を表示する
            Logic logic = new Logic(this);
            // The agree button is enabled as soon as this call returns. It does not wait for the
            // user to come back from the terms page.
            logic.transWebContents(tag);

            // 同意するボタンを有効にする.
            enableAgreement(confirmButton);
        }));

        // 「同意する」OnClickListener.
        confirmButton.setEnabled(false);
        // Tapping agree saves the consent flag before setResult and finish. A caller waiting on
        // REQUEST_CODE therefore receives RESULT_OK only after consent has been stored.
        confirmButton.setOnClickListener((view -> {
            // 同意した旨を保持する.
            PreferencesManager.setAgreeToNewTerms(true);

            // 結果を返して終了する.
            setResult(RESULT_OK);
            finish();
        }));
    }

    /**
     * サンマルクカフェ仕様 <Br>
     * 同意するボタンを有効にする.<Br>
     * @param button The confirmation button.
     */
    private void enableAgreement(Button button) {
        // Once enabled, the button is never disabled again for the rest of this activity instance.
        button.setEnabled(true);
    }

    // Request Code 管理用.
    public static int REQUEST_CODE = 4000;
}
