/*
 * Tests the login screen's Facebook button in two cases. With a test account handed to
 * LoginManager, the flow must start the main screen and store a user whose email and Facebook id
 * match that account. With no account, it must hide the progress bar and start nothing. Both tests
 * open the screen through LoginTest.loginScreen, so the intro counts as seen.
 */
package com.lanmebex.itbullsjava.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.facebook.login.LoginManager;
import com.lanmebex.itbullsjava.TestServer;
import com.lanmebex.itbullsjava.models.UserData;
import com.lanmebex.itbullsjava.services.GsonUtils;
import com.lanmebex.learnit.java.certification.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

    @Test
    public void facebookAccountIsCreatedOnServerAndOpensMain() throws Exception {
        TestServer.start();
        // nanoTime makes the id, and the email built from it, differ on every run, so the server
        // sees a fresh account.
        String id = String.valueOf(System.nanoTime());
        LoginManager.setTestAccount(new JSONObject().put("id", id).put("first_name", "Eva")
                .put("last_name", "Stone").put("email", "fb" + id + "@example.com"));
        // The finally clears the test account. It is static state and would otherwise carry into
        // the other test in the same JVM.
        try {
            LoginActivity login = LoginTest.loginScreen();
            login.findViewById(R.id.facebookLoginButton).performClick();
            Intent[] next = new Intent[1];
            // waitFor idles the looper until the login flow starts an activity. The one-element
            // array lets the lambda hand the intent out.
            TestServer.waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
            assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
            // The user JSON saved under currentUser in userPrefs must carry the test account's
            // email and id.
            UserData user = GsonUtils.getUserFromJson(login.getSharedPreferences("userPrefs", Context.MODE_PRIVATE)
                    .getString("currentUser", ""));
            assertEquals("fb" + id + "@example.com", user.getEmail());
            assertEquals(id, user.getFacebookUserId());
        } finally {
            LoginManager.setTestAccount(null);
        }
    }

    @Test
    public void withoutAccountLoginIsCancelled() throws Exception {
        TestServer.start();
        LoginActivity login = LoginTest.loginScreen();
        login.findViewById(R.id.facebookLoginButton).performClick();
        // A single idle, not waitFor: without an account the outcome is expected at once, with no
        // server answer awaited.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, login.findViewById(R.id.pBar).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
