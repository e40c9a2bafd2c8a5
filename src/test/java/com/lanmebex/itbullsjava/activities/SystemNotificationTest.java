/*
 * Checks the two server notices that take over the app's screens: an update demand that replaces
 * login and a pause message that replaces the main screen. Each test writes the stub's settings to
 * a properties file before building the screen and deletes it in finally. The @Before step clears
 * the service's static instance. noticeAfter waits for the replaced screen to start the notice,
 * checks that the screen finished and builds the notice from that intent.
 */
package com.lanmebex.itbullsjava.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanmebex.itbullsjava.TestServer;
import com.lanmebex.learnit.java.certification.R;

import com.lanmebex.itbullsjava.services.ServerAppInfoService;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemNotificationTest {

    /**
     * Shared by both tests; its key=value lines are the settings each test wants the notice to
     * react to.
     */
    private static final Path SETTINGS = Path.of("target/stub-appinfo.properties");

    // The service is made once per process and keeps that process's preferences; each test here has its own.
    @Before
    public void forgetEarlierTestsService() throws Exception {
        Field instance = ServerAppInfoService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A null target is accepted by Field.set here because the field is static.
        instance.set(null, null);
    }

    @Test
    public void updateRequiredReplacesLoginScreen() throws Exception {
        TestServer.start();
        try {
            // minimumVersion=2 with no pause entry is the case that must produce the
            // update-required notice.
            Files.writeString(SETTINGS, "appPackage=com.lanmebex.learnit.java.certification\nminimumVersion=2\n");
            LoginActivity login = LoginTest.loginScreen();
            SystemNotificationActivity notice = noticeAfter(login);
            assertEquals(notice.getString(R.string.update_required_message),
                    ((TextView) notice.findViewById(R.id.infoMessage)).getText().toString());
            Button update = notice.findViewById(R.id.actionButton);
            assertEquals(notice.getString(R.string.update_button_text), update.getText().toString());
            update.performClick();
            Intent store = shadowOf(notice).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            // The update button follows the same order as the rate-app entry: the market link
            // first, then the store's web page once noStoreApp leaves only a browser.
            assertEquals("market://details?id=com.lanmebex.learnit.java.certification", store.getDataString());
            String web = SideMenuTest.noStoreApp("com.lanmebex.learnit.java.certification");
            update.performClick();
            assertEquals(web, shadowOf(notice).getNextStartedActivity().getDataString());
            notice.onBackPressed();
            assertTrue(notice.isFinishing());
        } finally {
            // Deleting in finally removes the file even when an assertion fails, so it does not
            // outlive this test.
            Files.deleteIfExists(SETTINGS);
        }
    }

    @Test
    public void pauseReplacesMainScreenWithServerMessage() throws Exception {
        TestServer.login(TestServer.newAccount(), "Secret123");
        try {
            // Here pauseMode=1 and a message are added. The message text must appear verbatim on
            // the notice, and with no action to offer the button is hidden.
            Files.writeString(SETTINGS, "appPackage=com.lanmebex.learnit.java.certification\nminimumVersion=1\n"
                    + "pauseMode=1\nmessage=Back at noon\n");
            // the app started again while logged in goes straight to the main screen
            LoginActivity login = LoginTest.loginScreen();
            MainActivity main = Robolectric.buildActivity(MainActivity.class,
                    shadowOf(login).getNextStartedActivity()).setup().get();
            SystemNotificationActivity notice = noticeAfter(main);
            assertEquals("Back at noon", ((TextView) notice.findViewById(R.id.infoMessage)).getText().toString());
            assertEquals(View.GONE, notice.findViewById(R.id.actionButton).getVisibility());
        } finally {
            Files.deleteIfExists(SETTINGS);
        }
    }

    private static SystemNotificationActivity noticeAfter(android.app.Activity screen) throws Exception {
        // A lambda cannot assign a local variable, so the one-element array carries the intent
        // out. The intent is kept rather than fetched again because getNextStartedActivity removes
        // what it returns.
        Intent[] next = new Intent[1];
        TestServer.waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertTrue(screen.isFinishing());
        return Robolectric.buildActivity(SystemNotificationActivity.class, next[0]).setup().get();
    }
}
