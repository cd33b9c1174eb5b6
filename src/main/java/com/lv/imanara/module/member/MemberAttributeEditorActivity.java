/*
 * Shows the member attribute page and, when the intent marks it as launched from the opening flow,
 * hides the tab bar and the toolbar up button and tells the page through the CALL_FROM_OPENING
 * keyword. All three hooks read the same intent extra.
 */
package com.lv.imanara.module.member;

import android.os.Bundle;

import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;

/**
 * 会員情報の登録・変更 (html/MemberAttributeEditorActivity.html)
 * 入力内容はページから updateMemberAttribute / didFinishRegistMemberAttributeView で保存する。
 * 起動時の登録 (KEY_CALL_FROM_OPENING) では最初の画面なので、戻るボタンとタブバーを出さない
 */
public class MemberAttributeEditorActivity extends MACommonResourceHtmlActivity {

    /**
     * Only the string extra "true" counts; a missing extra or any other text reads as false.
     */
    private boolean isCalledFromOpening() {
        return "true".equals(getIntent().getStringExtra("KEY_CALL_FROM_OPENING"));
    }

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        super.onCreateCalled(savedInstanceState);
        if (isCalledFromOpening()) {
            hideTabBar();
        }
    }

    @Override
    public void initToolbarUpButtonVisibility() {
        if (isCalledFromOpening()) {
            enableToolbarUpButton(false);
        } else {
            super.initToolbarUpButtonVisibility();
        }
    }

    @Override
    protected void onAddingKeywords() {
        // Sent as text, for example "false" when the screen is opened from anywhere but the
        // opening flow.
        addKeyword("CALL_FROM_OPENING", String.valueOf(isCalledFromOpening()));
    }
}
