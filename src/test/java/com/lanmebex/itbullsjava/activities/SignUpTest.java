/*
 * Walks the sign-up form through each check in turn: four client-side validation errors, then two
 * server refusals for an email and a nickname already taken, then a success. A successful sign-up
 * must close the form and return to login. The new nickname and password must then log in through
 * TestServer.
 */
package com.lanmebex.itbullsjava.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lanmebex.itbullsjava.TestServer;
import com.lanmebex.learnit.java.certification.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Test
    public void signUpChecksFieldsThenServerAndNewAccountLogsIn() throws Exception {
        TestServer.start();
        LoginActivity login = LoginTest.loginScreen();
        login.findViewById(R.id.createAccount).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();
        // A run-unique nickname keeps reruns against the same server from colliding; for example,
        // nanoTime 123456789012345 gives "new789012345".
        String nickname = "new" + System.nanoTime() % 1000000000L;

        // Each case breaks one field and keeps the others valid, so the expected toast names that
        // field alone.
        assertEquals(signUp.getString(R.string.validator_name_error_msg), signUp(signUp, "", nickname, "x@example.com", "Secret123"));
        assertEquals(signUp.getString(R.string.validator_invalid_email_error_msg), signUp(signUp, "Bob", nickname, "x@", "Secret123"));
        assertEquals(signUp.getString(R.string.validator_nickname_min_lenght), signUp(signUp, "Bob", "ab", "x@example.com", "Secret123"));
        // "secrets" is all lowercase with no digit, unlike "Secret123", which passes in every
        // other case.
        assertEquals(signUp.getString(R.string.validator_passwrod_validation_error_msg), signUp(signUp, "Bob", nickname, "x@example.com", "secrets"));
        assertEquals(signUp.getString(R.string.sign_up_not_unique_email_error_msg),
                signUp(signUp, "Bob", nickname, "Tester@example.com", "Secret123"));
        assertEquals(signUp.getString(R.string.sign_up_not_unique_nickname_error_msg),
                signUp(signUp, "Bob", "Tester", nickname + "@example.com", "Secret123"));
        assertEquals(signUp.getString(R.string.sign_up_success_message),
                signUp(signUp, "Bob", nickname, nickname + "@example.com", "Secret123"));
        assertTrue(signUp.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());

        assertNotNull(TestServer.login(nickname, "Secret123"));
    }

    private static String signUp(SignUpActivity signUp, String name, String nickname, String email, String password)
            throws Exception {
        // Toasts from the previous call are cleared, so the wait stops only on this click's
        // message. Every field is rewritten on each call, so nothing from an earlier case carries
        // over, and the last name stays fixed at "Brown".
        ShadowToast.reset();
        ((EditText) signUp.findViewById(R.id.signUpName)).setText(name);
        ((EditText) signUp.findViewById(R.id.signUpLastName)).setText("Brown");
        ((EditText) signUp.findViewById(R.id.nickName)).setText(nickname);
        ((EditText) signUp.findViewById(R.id.signUpEmail)).setText(email);
        ((EditText) signUp.findViewById(R.id.signUpPassword)).setText(password);
        signUp.findViewById(R.id.signUpButton).performClick();
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
