/*
 * Exercises the My account screen on fresh server accounts. Nickname, password and promo code are
 * saved with the toolbar tick, and each server or validation outcome is checked as a message in
 * the layout. The language is switched through a carousel dialog that recreates the screen, and
 * biometric login is switched off. A certified account is used to check the certificate's
 * download, copy, share and open actions. stored reads results back from shared preferences, and
 * certifiedAccount with post calls the server directly to give an account a certificate.
 */
package com.lanmebex.itbullsjava.activities;

import static com.lanmebex.itbullsjava.activities.StartTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.lanmebex.itbullsjava.TestServer;
import com.lanmebex.itbullsjava.models.UserData;
import com.lanmebex.itbullsjava.services.GsonUtils;
import com.lanmebex.itbullsjava.widgets.AdvancedRecyclerView;
import com.lanmebex.learnit.java.certification.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONObject;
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
public class MyAccountTest {

    /** Logs in, waits for the main screen's refresh and opens My account from the side menu. */
    private static MyAccountActivity openAccount(String nickname) throws Exception {
        MainActivity main = TestServer.login(nickname, "Secret123");
        // TestServer.login already waits for the progress bar to leave. Waiting for the chart adds
        // the later server answer, so the menu is tapped on a settled screen.
        TestServer.waitFor(() -> main.findViewById(R.id.chart1).getVisibility() == View.VISIBLE);
        RecyclerView menu = main.findViewById(R.id.list);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // relies on the My account row being on screen.
        menu.findViewHolderForAdapterPosition(MainActivity.POS_MY_ACCOUNT).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(MyAccountActivity.class, intent).setup().get();
    }

    /**
     * Taps the toolbar's tick and waits for the snackbar's message, then for the snackbar to time out: material
     * keeps a snackbar queued behind another only weakly.
     */
    private static void saveAndExpect(MyAccountActivity account, int message) throws Exception {
        // clickMenuItem fires the options item with the tick's id as if it had been tapped.
        shadowOf(account).clickMenuItem(R.id.action_settings);
        TestServer.waitFor(() -> findText(account.findViewById(R.id.myAccountLayout),
                account.getString(message)) != null);
        // Each pass advances looper time by 100 ms, so the snackbar's timeout runs and its text
        // leaves the layout. This keeps each call's message from being hidden behind the one
        // before.
        TestServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return findText(account.findViewById(R.id.myAccountLayout), account.getString(message)) == null;
        });
    }

    private static UserData stored(Context context, String prefs, String key) {
        // Both the current user and the account remembered for fingerprint login are stored as
        // user JSON, so one helper reads either file and key.
        return GsonUtils.getUserFromJson(context.getSharedPreferences(prefs, Context.MODE_PRIVATE).getString(key, ""));
    }

    @Test
    public void nicknameIsSavedUnlessTakenOrInvalid() throws Exception {
        MyAccountActivity account = openAccount(TestServer.newAccount());
        EditText nickname = account.findViewById(R.id.nicknameValueEdit);
        // The attempts go from a nickname the server already holds, to an empty one that fails
        // validation, to a fresh one that is saved. Each message has to clear before the next
        // save.
        nickname.setText("tester");
        saveAndExpect(account, R.string.such_nickname_exists);
        nickname.setText("");
        saveAndExpect(account, R.string.validation_nickname_message);
        // nanoTime modulo a million keeps the name short while making a clash with earlier runs
        // unlikely. For example, 123456789012 gives renamed789012.
        String newName = "renamed" + System.nanoTime() % 1000000;
        nickname.setText(newName);
        saveAndExpect(account, R.string.nickname_is_saved_message);
        assertEquals(newName, stored(account, "userPrefs", "currentUser").getNickname());
    }

    @Test
    public void passwordIsSavedAndTheFingerprintAccountFollows() throws Exception {
        MyAccountActivity account = openAccount(TestServer.newAccount());
        account.findViewById(R.id.passwordLayout).performClick();
        // After the layout is tapped, the field must hold the account's current password,
        // Secret123.
        EditText password = account.findViewById(R.id.passwordValueEdit);
        assertEquals("Secret123", password.getText().toString());
        password.setText("Changed456");
        saveAndExpect(account, R.string.password_is_saved_message);
        // The change must reach both the current user in userPrefs and the fingerprint login
        // account in loginPreferencesKey.
        assertEquals("Changed456", stored(account, "userPrefs", "currentUser").getPassword());
        assertEquals("Changed456", stored(account, "loginPreferencesKey",
                MainActivity.FINGERPRINT_LOGIN_ACCOUNT).getPassword());
    }

    @Test
    public void promoCodeIsSavedUnlessUnknownOrTooLong() throws Exception {
        MyAccountActivity account = openAccount(TestServer.newAccount());
        account.findViewById(R.id.promoCodeLayout).performClick();
        EditText promo = account.findViewById(R.id.promoValueEdit);
        // NOSUCHCODE is unknown to the server and MUCHTOOLONGCODE, at 15 letters, fails the length
        // validation. The lower-case learnjava is then accepted and stored in upper case.
        promo.setText("NOSUCHCODE");
        saveAndExpect(account, R.string.incorrect_promo_code_for_user);
        promo.setText("MUCHTOOLONGCODE");
        saveAndExpect(account, R.string.validation_promo_code_message);
        promo.setText("learnjava");
        saveAndExpect(account, R.string.promo_code_is_saved_message);
        assertEquals("LEARNJAVA", stored(account, "userPrefs", "currentUser").getPromoCode());
    }

    @Test
    public void languageDialogAcceptsTheCentredLanguageOrCancels() throws Exception {
        MyAccountActivity account = openAccount(TestServer.newAccount());
        Context app = RuntimeEnvironment.getApplication();
        // English is shown at first. Cancel, after the carousel has moved to the next language,
        // must leave the saved code as en.
        assertEquals("English", ((TextView) account.findViewById(R.id.languageValue)).getText().toString());

        Dialog dialog = chooseNextLanguage(account);
        dialog.findViewById(R.id.btnCancel).performClick();
        assertEquals("en", app.getSharedPreferences("userPrefs", Context.MODE_PRIVATE).getString("savedLanguage", ""));

        dialog = chooseNextLanguage(account);
        // Accept saves ru, raises the change toast and destroys this screen. The replacement is
        // looked up among resumed activities, because the old reference now points at a destroyed
        // instance.
        dialog.findViewById(R.id.btnAccept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(account.getString(R.string.language_changed), ShadowToast.getTextOfLatestToast());
        // the screen is made anew in Russian
        assertTrue(account.isDestroyed());
        Activity recreated = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)
                .stream().filter(a -> a instanceof MyAccountActivity).findFirst().get();
        assertEquals("русский", ((TextView) recreated.findViewById(R.id.languageValue)).getText().toString());
        assertNotNull(findText(recreated.findViewById(R.id.languageLayout), "Язык"));
        assertEquals("ru", app.getSharedPreferences("userPrefs", Context.MODE_PRIVATE).getString("savedLanguage", ""));
        // Besides the language code, userPrefs must hold the flag telling the main screen to be
        // recreated.
        assertTrue(app.getSharedPreferences("userPrefs", Context.MODE_PRIVATE)
                .getBoolean(MainActivity.IS_NEED_TO_RECREATE_MAIN_ACTIVITY, false));

        // an open dialog is made anew with its screen, on the new screen
        recreated.findViewById(R.id.languageLayout).performClick();
        // The dialog is opened and the screen recreated while it shows. The dialog showing
        // afterwards must belong to the newest resumed account screen, found by unwrapping its
        // context.
        shadowOf(Looper.getMainLooper()).idle();
        recreated.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Activity newest = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)
                .stream().filter(a -> a instanceof MyAccountActivity).findFirst().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertSame(newest, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    /** Opens the language dialog and flings its carousel on from English to the next language. */
    private static Dialog chooseNextLanguage(MyAccountActivity account) {
        // Idling after the tap lets the dialog and its carousel lay out. The centred holder's tag
        // holds a language code, and it must start at en.
        account.findViewById(R.id.languageLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        AdvancedRecyclerView carousel = dialog.findViewById(R.id.arvLanguages);
        assertEquals("en", carousel.findViewHolderForAdapterPosition(carousel.getCurrentItem()).itemView.getTag());
        // Smooth scrolling one position on, then two seconds of looper time, let the scroll
        // settle. The centred item must then be ru.
        carousel.smoothScrollToPosition(carousel.getCurrentItem() + 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("ru", carousel.findViewHolderForAdapterPosition(carousel.getCurrentItem()).itemView.getTag());
        return dialog;
    }

    @Test
    public void biometricSwitchTurnsFingerprintLoginOff() throws Exception {
        ShadowFingerprintManager prints = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        // Fingerprint support is faked before login, so the switch starts checked. One click must
        // show the disabled state and clear the flag in the stored fingerprint account.
        prints.setIsHardwareDetected(true);
        prints.setHasEnrolledFingerprints(true);
        MyAccountActivity account = openAccount(TestServer.newAccount());
        Switch biometric = account.findViewById(R.id.editIconBiometricLogin);
        assertTrue(biometric.isChecked());
        biometric.performClick();
        assertEquals(account.getString(R.string.disabled_state),
                ((TextView) account.findViewById(R.id.biometricLoginValue)).getText().toString());
        assertFalse(stored(account, "loginPreferencesKey", MainActivity.FINGERPRINT_LOGIN_ACCOUNT)
                .isFingerprintLoginTurnedOn());
    }

    @Test
    public void certificateIsDownloadedCopiedSharedAndOpened() throws Exception {
        MyAccountActivity account = openAccount(certifiedAccount());
        // This stored certificate path is the value every action below must use.
        String path = stored(account, "userPrefs", "currentUser").getPathToCertificate();

        account.findViewById(R.id.downloadCertificateMyAccountImage).performClick();
        // The download tap first asks for write permission. Robolectric does not answer the
        // request, so the grant is passed back by calling onRequestPermissionsResult with the
        // screen's request code.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(account).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(account.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        account.onRequestPermissionsResult(MainActivity.REQUEST_CODE_FOR_WRITE_PERMISSION,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Querying the download manager with an empty query returns the queued downloads. The
        // first one's URI must be the certificate path.
        DownloadManager downloads = account.getSystemService(DownloadManager.class);
        Cursor queued = downloads.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        assertEquals(path, queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));

        account.findViewById(R.id.copyLinkCertificateMyAccountImage).performClick();
        // Copy must put the path on the clipboard as the first item of the primary clip.
        assertEquals(path, account.getSystemService(ClipboardManager.class).getPrimaryClip()
                .getItemAt(0).getText().toString());

        account.findViewById(R.id.shareCertificateMyAccountImage).performClick();
        // Share starts an intent that wraps a SEND intent in EXTRA_INTENT. The wrapped intent's
        // text must contain the path.
        Intent share = shadowOf(account).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(path));

        account.findViewById(R.id.openCertificateMyAccountImage).performClick();
        // Open must start an intent whose data is the path itself.
        assertEquals(path, shadowOf(account).getNextStartedActivity().getDataString());
    }

    /** A new account that has passed a certification on the server (one question, answered right). */
    private static String certifiedAccount() throws Exception {
        String nickname = TestServer.newAccount();
        // Logs in directly to learn the user id, passing the nickname in the email field. It then
        // saves a one-question certification result answered right. The JSON is URL-encoded
        // because it travels in a form body.
        JSONObject user = new JSONObject(post("login.php",
                "{\"email\":\"" + nickname + "\",\"password\":\"Secret123\"}"));
        String result = "[{\"activity\":\"CERTIFICATION\",\"questions\":[{\"question\":\"q\",\"optionA\":\"yes\","
                + "\"correctAnswer\":\"A\",\"selectedAnswer\":\"A: yes\"}]}]";
        post("saveTestResult.php", "userId=" + user.getInt("id") + "&password=Secret123&testResults="
                + URLEncoder.encode(result, "UTF-8"));
        return nickname;
    }

    private static String post(String endpoint, String body) throws Exception {
        // Posts the body to the named endpoint under the same base path that newAccount uses, and
        // returns the reply text. setDoOutput turns the request into a POST. getInputStream throws
        // on an error status.
        HttpURLConnection connection = (HttpURLConnection)
                new URL("https://server.example/learn-it/server/restapi/" + endpoint).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
