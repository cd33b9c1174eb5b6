package com.talvilio.saintmarccafe.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dortalor.R;
import com.dortalor.start.AppHost;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.talvilio.saintmarccafe.util.STMarcCafeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * a member without a stored card restores it on the card issue screen's "already used"
 * page (card number + PIN, check_shop_account_user_cd), then goes on to the new terms.
 */
@RunWith(RobolectricTestRunner.class)
public class CardRestoreJobTest {

    @Test
    public void restoresAnExistingCardAfterRefusingBadInputAndAWithdrawnCard() throws Exception {
        // Intro, terms and member registration are marked done and no card is stored, so the start
        // stops on the card issue screen.
        PreferencesManager.init(RuntimeEnvironment.getApplication());
        PreferencesManager.setIsIntroductionAlreadyDisplayed(true);
        PreferencesManager.setAgreeToTerms(true);
        PreferencesManager.setIsRegisterMemberAlreadyDisplayed(true);
        AppHost host = new AppHost();
        host.start(AppHost.launchIntent(null));
        // The first start gets a longer wait than later steps.
        host.settle(1000, 60000);
        assertEquals(STMarcCafeCardIssueActivity.class, host.current().getClass());

        host.current().findViewById(R.id.btn_already_used).performClick();
        host.settle(1000, 30000);
        Activity input = host.current();
        assertEquals(STMarcCafeCardInfoInputActivity.class, input.getClass());

        // the form's rules: 13 digits, then a 6-digit PIN
        assertTrue(restore(host, input, "1234567890123456", "246801").contains(input.getString(R.string.stmarccafe_cardinput_invalid_card_number)));
        // The attempt above has 16 digits with a valid PIN, and this one a valid number with a
        // 4-digit PIN, so each breaks one rule only.
        assertTrue(restore(host, input, "1000000000017", "1234").contains(input.getString(R.string.stmarccafe_cardinput_invalid_card_pin)));
        // the server's answer 311 for a withdrawn card
        assertTrue(restore(host, input, "1000000000025", "135790").contains(input.getString(R.string.stmarccafe_cardinput_withdrawal_error)));
        // A refused restore keeps the input screen open and stores no card.
        assertSame(input, host.current());
        assertFalse(STMarcCafeManager.getInstance().hasCardInfo());

        // The returned text is not checked here; the screen that follows shows whether the restore
        // worked.
        restore(host, input, "1000000000017", "246801");
        // both card screens closed; the opening goes on to the new terms, which a restore leaves unagreed
        assertEquals(STMarcTermsOfUseActivity.class, host.current().getClass());
        // The card number and PIN are stored exactly as typed.
        assertEquals("1000000000017", STMarcCafeManager.getInstance().getCardNumber());
        assertEquals("246801", STMarcCafeManager.getInstance().getCardPin());
    }

    /** Types the number and PIN, taps restore, and returns the texts of the dialog then showing. */
    private static String restore(AppHost host, Activity input, String number, String pin) throws InterruptedException {
        ((EditText) input.findViewById(R.id.edit_card_number)).setText(number);
        ((EditText) input.findViewById(R.id.edit_pin_number)).setText(pin);
        // Both fields are set before the tap, so each attempt replaces the last one's input.
        input.findViewById(R.id.btn_restoration).performClick();
        host.settle(1000, 30000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog can be the one an earlier attempt dismissed, hence the isShowing check
        // as well as the null check.
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        texts(dialog.getWindow().getDecorView(), sb);
        // Dismissed so the next attempt reads its own dialog and the form can be tapped again.
        dialog.dismiss();
        return sb.toString();
    }

    /**
     * Same depth-first walk as in the stamp card test: a view's own text comes first, then its
     * children's.
     */
    private static void texts(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
