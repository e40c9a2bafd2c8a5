/*
 * Tests the login screen against the server. A fresh account logging in by nickname must reach the
 * main screen and store itself in preferences. A wrong password, a blocked account, each empty
 * field and a lost network must each leave the screen with its own toast and start nothing.
 * loginScreen is shared with the other tests in this package as the way to open the screen with
 * the intro already passed.
 */
package com.lanmebex.itbullsjava.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.lanmebex.itbullsjava.TestServer;
import com.lanmebex.itbullsjava.models.UserData;
import com.lanmebex.itbullsjava.services.GsonUtils;
import com.lanmebex.learnit.java.certification.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void loginWithNicknameOpensMainAndStoresUser() throws Exception {
        // newAccount registers a unique nickname with the password Secret123. Logging in with the
        // nickname rather than the email checks that the nickname alone is accepted.
        String nickname = TestServer.newAccount();
        MainActivity main = TestServer.login(nickname, "Secret123");
        // The JSON stored under currentUser is parsed back. Its email must be the nickname plus
        // the domain newAccount used.
        UserData user = GsonUtils.getUserFromJson(main.getSharedPreferences("userPrefs", Context.MODE_PRIVATE)
                .getString("currentUser", ""));
        assertEquals(nickname + "@example.com", user.getEmail());
        assertEquals(nickname, user.getNickname());
    }

    @Test
    public void wrongPasswordBlockedEmptyAndOfflineGiveTheirMessages() throws Exception {
        // The cases share one screen and run in order. The offline case goes last because it
        // changes the connectivity shadow, and every later attempt would then meet no network.
        // tester and blocked must be accounts the server already knows.
        TestServer.start();
        LoginActivity login = loginScreen();
        assertEquals(login.getString(R.string.invalid_login_password_msg), tryLogin(login, "tester@example.com", "Wrong123", true));
        assertEquals(login.getString(R.string.account_is_blocked), tryLogin(login, "blocked", "Blocked123", true));
        assertEquals(login.getString(R.string.use_email_or_nickname_for_login), tryLogin(login, "", "Secret123", false));
        assertEquals(login.getString(R.string.use_password_for_login), tryLogin(login, "tester", "", false));
        // The active network is replaced by a disconnected Wi-Fi one, so the screen's connectivity
        // check finds no connection.
        shadowOf(login.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(login.getString(R.string.no_internet_connection_msg), tryLogin(login, "tester", "Secret123", false));
        // Null here means that none of the five attempts queued a started activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    private static String tryLogin(LoginActivity login, String name, String password, boolean answered) throws Exception {
        // Resetting first ties the returned text to this attempt. Without it, an earlier toast
        // would be read back, and an attempt that raised no toast would not return null.
        ShadowToast.reset();
        ((EditText) login.findViewById(R.id.login)).setText(name);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        // When answered is true, the outcome comes from the server, so the looper is idled until a
        // toast appears. Otherwise the click is expected to toast at once.
        if (answered) {
            TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** The login screen as a user who has seen the intro finds it. */
    static LoginActivity loginScreen() {
        // commit writes synchronously, unlike apply, so the activity built next already reads
        // FIRST_LAUNCH as true.
        RuntimeEnvironment.getApplication().getSharedPreferences(LoginActivity.LOGIN_PREFERENCES_KEY,
                Context.MODE_PRIVATE).edit().putBoolean(LoginActivity.FIRST_LAUNCH, true).commit();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }
}
