package com.talvilio.saintmarccafe.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dortalor.R;
import com.dortalor.start.AppHost;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.module.basic.TopActivity;
import com.talvilio.saintmarccafe.util.STMarcCafeManager;
import com.talvilio.saintmarccafe.util.SecureData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * a member with a card who has not agreed to the new terms gets the new terms screen at
 * start; "agree" works only after the terms were opened, and agreeing leads on to the first tab.
 */
@RunWith(RobolectricTestRunner.class)
public class NewTermsJobTest {

    /**
     * Everything before the card is done and a card is stored, but the new terms are not agreed,
     * so the start stops on the terms screen.
     */
    private static Activity startWithNewTermsUnagreed(AppHost host) throws InterruptedException {
        PreferencesManager.init(RuntimeEnvironment.getApplication());
        PreferencesManager.setIsIntroductionAlreadyDisplayed(true);
        PreferencesManager.setAgreeToTerms(true);
        PreferencesManager.setIsRegisterMemberAlreadyDisplayed(true);
        SecureData.init(RuntimeEnvironment.getApplication());
        STMarcCafeManager.getInstance().setCardInfo("4900000000108", "101010");
        host.start(AppHost.launchIntent(null));
        // The opening gets the longer wait before the current screen is read.
        host.settle(1000, 60000);
        return host.current();
    }

    @Test
    public void agreeIsEnabledOnlyAfterOpeningTheTermsAndLeadsToTheFirstTab() throws Exception {
        AppHost host = new AppHost();
        Activity terms = startWithNewTermsUnagreed(host);
        assertEquals(STMarcTermsOfUseActivity.class, terms.getClass());
        // Agree stays disabled until the terms have been opened.
        assertFalse(terms.findViewById(R.id.terms_confirm).isEnabled());

        terms.findViewById(R.id.terms_verify).performClick();
        host.settle(500, 10000);
        // the terms open outside the app, through the redirector
        String opened = host.shown().get(host.shown().size() - 1);
        // The terms go out of the app through the redirect path on the local address, and the link
        // names the terms.
        assertTrue(opened, opened.startsWith("(outside the app:") && opened.contains("127.0.0.1:18480/redirect") && opened.contains("terms"));
        assertTrue(terms.findViewById(R.id.terms_confirm).isEnabled());

        terms.findViewById(R.id.terms_confirm).performClick();
        host.settle(1000, 60000);
        assertEquals(TopActivity.class, host.current().getClass());
        // The agreement is recorded only after confirm, and the opening then goes on to the first
        // tab.
        assertTrue(PreferencesManager.hasAgreedToNewTerms());
    }

    @Test
    public void leavingWithoutAgreeingBringsTheTermsBack() throws Exception {
        AppHost host = new AppHost();
        Activity terms = startWithNewTermsUnagreed(host);
        // the member leaves the screen (back) without agreeing
        terms.finish();
        // Finishing the screen stands in for pressing back.
        host.settle(1000, 10000);
        // the opening screen, resumed, asks again
        assertEquals(STMarcTermsOfUseActivity.class, host.current().getClass());
        // This is a new terms screen, not the finished one.
        assertNotSame(terms, host.current());
        // The top screen was never opened.
        assertFalse(host.shown().contains(TopActivity.class.getName()));
        // Leaving the screen records no agreement.
        assertFalse(PreferencesManager.hasAgreedToNewTerms());
    }
}
