/*
 * Shows the settings page and gives it two keyword values: the current user's IMANARA ID and the
 * push-notification preference flag, turned into text.
 */
package com.lv.imanara.module.basic;

import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.model.actor.User;

/**
 * 設定画面 (html/SettingActivity.html)
 * プッシュ通知設定・利用規約等・会員情報の変更・退会などはページから Logic を呼ぶ
 */
public class SettingActivity extends MACommonResourceHtmlActivity {

    @Override
    protected void onAddingKeywords() {
        addKeyword("IMANARA_ID", User.getInstance().getImanaraId());
        // String.valueOf turns the stored preference value into text, so the page sees its string
        // form instead of a native value.
        addKeyword("PUSH_ENABLED", String.valueOf(PreferencesManager.getGCMCheckKey()));
    }
}
