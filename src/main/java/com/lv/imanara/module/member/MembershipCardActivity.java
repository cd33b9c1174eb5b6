/*
 * Tells the membership card page whether member attributes are registered. Only for an
 * unregistered member does it add the guide, additional and button texts taken from
 * BenefitsSettings, so a registered member's page never gets those keywords.
 */
package com.lv.imanara.module.member;

import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.module.benefits.BenefitsSettings;

/**
 * 会員証 (html/MembershipCardActivity.html)
 * 会員情報が未登録なら登録の案内とボタン (transMemberAttributeEditor) の文言をページに渡す
 */
public class MembershipCardActivity extends MACommonResourceHtmlActivity {

    @Override
    protected void onAddingKeywords() {
        boolean registered = User.getInstance().isMemberAttributeRegister();
        // Sent as the text "true" or "false".
        addKeyword("MEMBER_ATTRIBUTE_REGISTERED", String.valueOf(registered));
        if (!registered) {
            addKeyword("REGISTER_GUIDE_TEXT", BenefitsSettings.getRegisterGuideTextForCard());
            addKeyword("REGISTER_ADDITIONAL_TEXT", BenefitsSettings.getRegisterAdditionalTextForCard());
            addKeyword("REGISTER_BUTTON_TEXT", BenefitsSettings.getRegisterBtnTextForCard());
        }
    }
}
