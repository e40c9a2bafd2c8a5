/*
 * Checks each entry of the main screen's side menu after a real login against the test server:
 * which fragment fills the content frame, which activity or store page is started, what logout
 * clears and when the fingerprint offer appears. tapMenu is the shared path: it opens the drawer
 * from the toolbar, taps a row by its adapter position and lets the main looper run. noStoreApp
 * changes the shadow package manager so the market link can no longer be opened. Tests can then
 * check the web-page fallback after first seeing the market intent.
 */
package com.lanmebex.itbullsjava.activities;

import static com.lanmebex.itbullsjava.activities.StartTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.AccessToken;
import com.lanmebex.itbullsjava.TestServer;
import com.lanmebex.itbullsjava.fragments.HistoryFragment;
import com.lanmebex.itbullsjava.fragments.MainFragment;
import com.lanmebex.itbullsjava.fragments.OurAppsFragment;
import com.lanmebex.itbullsjava.models.UserData;
import com.lanmebex.itbullsjava.services.GsonUtils;
import com.lanmebex.learnit.java.certification.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

    /** Opens the side menu with the toolbar's button and taps the row of the menu position. */
    private static void tapMenu(MainActivity main, int position) {
        // The drawer toggle has no id here, so it is found inside the toolbar by its content
        // description "Menu"; get(0) fails if no such view exists.
        ArrayList<View> toggle = new ArrayList<>();
        main.findViewById(R.id.toolbar).findViewsWithText(toggle, "Menu", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        toggle.get(0).performClick();
        // While the drawer is open the banner ad must be hidden, and after a row is chosen and the
        // looper idles it must show again.
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
        RecyclerView list = main.findViewById(R.id.list);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so
        // position must be one the open drawer already shows.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs the queued main-thread work, such as the fragment transaction or activity start the
        // row triggers, before the caller inspects the result.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
    }

    private static Fragment shown(MainActivity main) {
        // Whatever fragment sits in the frame placeholder is the screen the menu chose.
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_placeholder);
    }

    /** Makes the device one with no store app, where only a browser opens the store's page of the app. */
    static String noStoreApp(String appPackage) {
        String web = "https://play.google.com/store/apps/details?id=" + appPackage;
        // With checkActivities on, Robolectric throws ActivityNotFoundException for any started
        // intent that no activity resolves, so the market link now fails. Only the web link is
        // registered as resolvable, which gives a device with a browser but no store app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        return web;
    }

    @Test
    public void historyOpensAndHomeReturns() throws Exception {
        MainActivity main = TestServer.login(TestServer.newAccount(), "Secret123");
        tapMenu(main, MainActivity.POS_HISTORY);
        assertTrue(shown(main) instanceof HistoryFragment);
        tapMenu(main, MainActivity.POS_HOME);
        assertTrue(shown(main) instanceof MainFragment);
    }

    @Test
    public void myAccountRateAppAndInstructionsStartTheirScreens() throws Exception {
        MainActivity main = TestServer.login(TestServer.newAccount(), "Secret123");
        tapMenu(main, MainActivity.POS_MY_ACCOUNT);
        assertEquals(MyAccountActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The first tap, with every intent accepted, sends the market link; the same tap after
        // noStoreApp must fall back to the store's web page.
        tapMenu(main, MainActivity.POS_RATE_APP);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.lanmebex.learnit.java.free", store.getDataString());
        String web = noStoreApp("com.lanmebex.learnit.java.free");
        tapMenu(main, MainActivity.POS_RATE_APP);
        assertEquals(web, shadowOf(main).getNextStartedActivity().getDataString());
        tapMenu(main, MainActivity.POS_INSTRUCTIONS);
        Intent intro = shadowOf(main).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        assertTrue(intro.getBooleanExtra(MainActivity.IS_INTRO_CALLED_FROM_MENU, false));
    }

    @Test
    public void otherAppsListsTheServersAppsOrTheBundledOnesOffline() throws Exception {
        MainActivity main = TestServer.login(TestServer.newAccount(), "Secret123");
        tapMenu(main, MainActivity.POS_OTHER_APPS);
        assertTrue(shown(main) instanceof OurAppsFragment);
        ListView apps = main.findViewById(R.id.listViewApps);
        // The adapter is set only once the app list has arrived, so the count is checked after
        // waiting for it.
        TestServer.waitFor(() -> apps.getAdapter() != null);
        assertEquals(3, apps.getAdapter().getCount());
        // Idling lays out the list rows so that getChildAt(0) returns the first row's view.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bet Bulls", ((TextView) apps.getChildAt(0).findViewById(R.id.appTitle)).getText());
        apps.getChildAt(0).performClick();
        assertEquals("market://details?id=com.lanmebex.betbulls",
                shadowOf(main).getNextStartedActivity().getDataString());
        String web = noStoreApp("com.lanmebex.betbulls");
        apps.getChildAt(0).performClick();
        assertEquals(web, shadowOf(main).getNextStartedActivity().getDataString());

        // A null active network makes the device look offline. Going back and reopening the entry
        // rebuilds the fragment, which must then list its bundled apps, still three of them.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        main.onBackPressed();
        tapMenu(main, MainActivity.POS_OTHER_APPS);
        ListView bundled = main.findViewById(R.id.listViewApps);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(findText(bundled, main.getString(R.string.betbulls_title)));
        assertEquals(3, bundled.getAdapter().getCount());
    }

    @Test
    public void logoutClearsTheUserAndOpensLoginAsANewTask() throws Exception {
        MainActivity main = TestServer.login(TestServer.newAccount(), "Secret123");
        TextView popularity = main.findViewById(R.id.popularityNumber);
        // Logout is tapped only after the home screen shows its loaded popularity value, so the
        // checks below see the state after that load rather than racing it.
        TestServer.waitFor(() -> "10".contentEquals(popularity.getText()));
        tapMenu(main, MainActivity.POS_LOGOUT);
        // Logout must empty the whole "userPrefs" file, clear the Facebook access token and
        // finish. It must start login with both the new-task and clear-task flags, so no earlier
        // screen stays on the back stack.
        assertTrue(main.getSharedPreferences("userPrefs", Context.MODE_PRIVATE).getAll().isEmpty());
        assertNull(AccessToken.getCurrentAccessToken());
        assertTrue(main.isFinishing());
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void fingerprintDialogShowsOnceAfterTheFirstLogin() throws Exception {
        ShadowFingerprintManager prints = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        // The shadow fingerprint manager reports hardware and an enrolled finger before login, so
        // the offer dialog appears during the first login.
        prints.setIsHardwareDetected(true);
        prints.setHasEnrolledFingerprints(true);
        MainActivity main = TestServer.login(TestServer.newAccount(), "Secret123");
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                main.getString(R.string.fingerprint_login_is_turned_on)));
        ShadowDialog.getLatestDialog().findViewById(R.id.noButton).performClick();
        // Declining is stored in "loginPreferencesKey" as the account's JSON under the fingerprint
        // key, and the parsed account must have fingerprint login off.
        UserData account = GsonUtils.getUserFromJson(main.getSharedPreferences("loginPreferencesKey",
                Context.MODE_PRIVATE).getString(MainActivity.FINGERPRINT_LOGIN_ACCOUNT, ""));
        assertFalse(account.isFingerprintLoginTurnedOn());

        // A second main screen in the same test must not offer again, so the count of dialogs
        // shown since the test began stays at one.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
