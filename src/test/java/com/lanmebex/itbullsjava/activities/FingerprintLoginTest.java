/*
 * Runs fingerprint login end to end. Hardware and an enrolled print are faked on the shadow
 * manager. A fresh account logs in, accepts the offer to turn fingerprint login on, and logs out
 * through the side menu. The login screen it returns to must show the fingerprint icon. Tapping
 * the icon opens a dialog. A failed print must give a toast and start nothing, and a matched print
 * must then start the main screen.
 */
package com.lanmebex.itbullsjava.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanmebex.itbullsjava.TestServer;
import com.lanmebex.learnit.java.certification.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FingerprintLoginTest {

    @Test
    public void rememberedAccountLogsInWithMatchedPrint() throws Exception {
        // Both flags are set before TestServer.login, so the main screen it builds already sees a
        // sensor with enrolled prints.
        ShadowFingerprintManager prints = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        prints.setIsHardwareDetected(true);
        prints.setHasEnrolledFingerprints(true);
        MainActivity main = TestServer.login(TestServer.newAccount(), "Secret123");
        // After login, the latest dialog must be the offer saying fingerprint login is turned on.
        // Its yes button accepts it.
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.textContent);
        assertEquals(main.getString(R.string.fingerprint_login_is_turned_on), text.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();

        // The found view is climbed up to the list's direct child, which is the menu row that
        // takes the click.
        View logout = StartTest.findText(main.getWindow().getDecorView(), main.getString(R.string.logout_title_menu));
        while (logout.getParent() != main.findViewById(R.id.list)) {
            logout = (View) logout.getParent();
        }
        logout.performClick();
        // Logout starts the login screen. Building it from that intent, it must show the
        // fingerprint icon for the remembered account.
        Intent intent = shadowOf(main).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.fingeprintIcon).getVisibility());
        login.findViewById(R.id.fingeprintIcon).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The failure callback is delivered through the main looper, so the looper is idled before
        // the toast is read. No activity may have started yet.
        prints.authenticationFails();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Fingerprint not recognized. Try again.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // A matched print leads to a login on the server, so waitFor polls for the started main
        // screen instead of idling once.
        prints.authenticationSucceeds();
        Intent[] next = new Intent[1];
        TestServer.waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
