/*
 * Drives the password-reset screen under Robolectric. A fresh server account is made, and the
 * login screen's forgot-password link opens the reset screen. Each submitted address is judged by
 * the toast it produces: an unknown address must be refused and the account's own address
 * accepted, after which the reset screen closes and returns to login.
 */
package com.lanmebex.itbullsjava.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.lanmebex.itbullsjava.TestServer;
import com.lanmebex.learnit.java.certification.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    @Test
    public void unknownEmailIsRefusedAndKnownOneConfirmedBackToLogin() throws Exception {
        String nickname = TestServer.newAccount();
        LoginActivity login = LoginTest.loginScreen();
        login.findViewById(R.id.forgotPassword).performClick();
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        assertEquals(reset.getString(R.string.email_not_exist), reset(reset, "nobody@example.com"));
        assertEquals(reset.getString(R.string.reset_password_success_message), reset(reset, nickname + "@example.com"));
        assertTrue(reset.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
    }

    private static String reset(ResetPasswordActivity reset, String email) throws Exception {
        // Earlier toasts are cleared first, so the wait ends only on the toast from this click and
        // not on one left by the previous call.
        ShadowToast.reset();
        ((EditText) reset.findViewById(R.id.confirm_email_numbers)).setText(email);
        reset.findViewById(R.id.confirm_newpassword_email_button).performClick();
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
