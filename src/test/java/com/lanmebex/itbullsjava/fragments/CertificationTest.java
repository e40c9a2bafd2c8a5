/*
 * Covers the certification exam from the home list, using helpers from Steps to post to the test
 * server, tap rows and dialogs, and read the local and server copies of the user. With a promo
 * code the exam starts free and the code is used up. Finishing with every answer right yields the
 * certificate link, which can be copied, downloaded and shared. Without a code and with too few
 * coins the exam is refused; after results worth the price are saved, it starts and spends the
 * coins down to zero on both sides.
 */
package com.lanmebex.itbullsjava.fragments;

import static com.lanmebex.itbullsjava.activities.StartTest.findText;
import static com.lanmebex.itbullsjava.fragments.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lanmebex.itbullsjava.TestServer;
import com.lanmebex.itbullsjava.activities.MainActivity;
import com.lanmebex.learnit.java.certification.R;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class CertificationTest {

    @Test
    public void certificationWithPromoCodePassedGivesTheCertificate() throws Exception {
        String nickname = TestServer.newAccount();
        // The promo code is set on the server before login, so the user who logs in already
        // carries it.
        postForUser(nickname, "updatePromoCode.php", "promoCode=LEARNJAVA");
        MainActivity main = TestServer.login(nickname, "Secret123");
        tapMainRow(main, CERTIFICATION_ROW);
        assertEquals(main.getString(R.string.start_certification), dialogText(R.id.dialogLabel));
        tapDialog(R.id.yesButton);
        TestServer.waitFor(() -> shown(main) instanceof TestFragment);
        assertEquals(60, questions(main).size());
        // Starting the exam must clear the promo code on the server, so a code works only once.
        assertEquals("", serverUser(nickname).getPromoCode());

        finish(main, 0);
        View result = shown(main).getView();
        assertEquals("100%", text(result, R.id.resultScorePercent));
        assertEquals("+30", text(result, R.id.coinsText));
        // A passed certification shows its congratulation text in place of the trophy.
        assertEquals(View.GONE, result.findViewById(R.id.trophyImage).getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.certificationCongratulationText).getVisibility());
        // The certificate link arrives after the result screen, so the test waits for it on the
        // local user and then checks that the server holds the same link.
        TestServer.waitFor(() -> user(main).getPathToCertificate() != null);
        String link = user(main).getPathToCertificate();
        assertEquals(link, serverUser(nickname).getPathToCertificate());

        result.findViewById(R.id.getLinkImage).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The copy confirmation is looked for only after a short idle, once it has been posted to
        // the window.
        idle(100);
        assertNotNull(findText(main.getWindow().getDecorView(),
                main.getString(R.string.link_to_certificate_is_copied_to_clipboard)));

        // The storage permission is granted first so the tap reaches DownloadManager, and exactly
        // one request must be queued.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        result.findViewById(R.id.downloadImage).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());

        result.findViewById(R.id.shareButton).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The share chooser wraps the real intent in EXTRA_INTENT, and that intent's text must be
        // the fixed phrase followed by the link.
        String shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertEquals("See my Java certificate: " + link, shared);
    }

    @Test
    public void certificationWithoutPromoCodeCostsHundredCoins() throws Exception {
        String nickname = TestServer.newAccount();
        MainActivity main = TestServer.login(nickname, "Secret123");
        tapMainRow(main, CERTIFICATION_ROW);
        tapDialog(R.id.yesButton);
        // With no promo code and no coins, the yes button leaves the home screen in place and
        // shows the not-enough-coins message.
        assertTrue(shown(main) instanceof MainFragment);
        assertNotNull(findText(main.getWindow().getDecorView(),
                main.getString(R.string.not_enough_coins_for_certification)));

        // ten passed tests earn the price
        StringBuilder results = new StringBuilder("[");
        for (int i = 0; i < 10; i++) {
            // Each result holds one TEST question whose selected answer starts with the correct
            // letter A. The joined array is URL-encoded as a single form field.
            results.append(i == 0 ? "" : ",").append("{\"activity\":\"TEST\",\"questions\":[{\"optionA\":\"x\","
                    + "\"correctAnswer\":\"A\",\"selectedAnswer\":\"A: x\"}]}");
        }
        postForUser(nickname, "saveTestResult.php",
                "testResults=" + URLEncoder.encode(results + "]", StandardCharsets.UTF_8));
        // The round trip through history rebuilds the home screen, and the wait holds until the
        // user it loads shows 100 coins.
        tapMenu(main, MainActivity.POS_HISTORY);
        tapMenu(main, MainActivity.POS_HOME);
        TestServer.waitFor(() -> user(main).getCoins() == 100);

        tapMainRow(main, CERTIFICATION_ROW);
        tapDialog(R.id.yesButton);
        TestServer.waitFor(() -> shown(main) instanceof TestFragment);
        assertEquals(60, questions(main).size());
        // Starting the exam spends all 100 coins, both on the device and on the server.
        assertEquals(0, user(main).getCoins());
        assertEquals(0, serverUser(nickname).getCoins());
    }
}
