/*
 * Robolectric tests of the result screen that follows a test or practice, driven through
 * MainActivity and the TestServer replacement. They check how the score sets the percent, coins,
 * popularity, confetti, image and colour, and that a passed test is saved and read back from the
 * server. They also cover the share intent, the refusal to review below thirty percent, the review
 * screen's marking of chosen and correct answers, and the queuing and later resending of a result
 * whose save failed. Results reach the server through the "isSavingIsRequired" flag and the
 * "testResultsToSave" list in the "userPrefs" preferences, which the tests poll.
 */
package com.lanmebex.itbullsjava.fragments;

import static com.lanmebex.itbullsjava.fragments.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmebex.itbullsjava.TestServer;
import com.lanmebex.itbullsjava.activities.MainActivity;
import com.lanmebex.itbullsjava.models.QuestionData;
import com.lanmebex.itbullsjava.models.UserData;
import com.lanmebex.itbullsjava.services.GsonUtils;
import com.lanmebex.learnit.java.certification.R;

import nl.dionsegijn.konfetti.KonfettiView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {

    @Test
    public void passedTestShowsItsEarningsAndIsSavedOnTheServer() throws Exception {
        String nickname = TestServer.newAccount();
        MainActivity main = TestServer.login(nickname, "Secret123");
        // A seek bar value of 0 leaves the test's own question count untouched; finish(main, 0)
        // answers all of them correctly, giving 20 of 20.
        start(main, TEST_ROW, 2, 0);
        finish(main, 0);
        View result = shown(main).getView();
        assertEquals("100%", text(result, R.id.resultScorePercent));
        assertEquals("20 of 20 answers are correct", text(result, R.id.resultScoreAnswers));
        assertEquals("+10", text(result, R.id.coinsText));
        assertEquals("+200", text(result, R.id.popularityText));
        assertTrue(result.<KonfettiView>findViewById(R.id.viewKonfetti).isActive());
        assertEquals(R.drawable.trophy2, resId(result.<ImageView>findViewById(R.id.trophyImage).getDrawable()));
        assertEquals(View.GONE, result.findViewById(R.id.downloadImage).getVisibility());

        SharedPreferences sp = prefs(main);
        // Waits for both the save flag to clear and the locally stored user to show the 10 coins,
        // so the server read that follows sees the finished save.
        TestServer.waitFor(() -> !sp.getBoolean("isSavingIsRequired", true) && user(main).getCoins() == 10);
        // serverUser logs in again through login.php, so the values come from the server's copy of
        // the account, not from preferences.
        UserData saved = serverUser(nickname);
        assertEquals(10, saved.getCoins());
        assertEquals(1, saved.getTotalTestsPassed());

        result.findViewById(R.id.shareButton).performClick();
        // Sharing starts a chooser whose EXTRA_INTENT carries the text; the full text is the
        // assertion message so a mismatch shows it.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith("I scored 100% in the Java test!"));
        main.onBackPressed();
        idle(100);
        assertTrue(shown(main) instanceof MainFragment);
        // Back from the result goes home with an empty back stack, so the test and result screens
        // are not reachable again.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void belowThirtyPercentTheResultIsRedAndTheReviewRefused() throws Exception {
        MainActivity main = TestServer.login(TestServer.newAccount(), "Secret123");
        start(main, PRACTICE_ROW, 0, 4);
        // Four questions with the first three wrong give 1 of 4, i.e. 25%, which falls below the
        // thirty percent threshold: no coins, +10 popularity, red text, a big cross and no
        // confetti.
        finish(main, 3);
        View result = shown(main).getView();
        assertEquals("25%", text(result, R.id.resultScorePercent));
        assertEquals("+0", text(result, R.id.coinsText));
        assertEquals("+10", text(result, R.id.popularityText));
        assertFalse(result.<KonfettiView>findViewById(R.id.viewKonfetti).isActive());
        assertEquals(R.drawable.cross_big, resId(result.<ImageView>findViewById(R.id.trophyImage).getDrawable()));
        assertEquals(main.getColor(R.color.red), result.<TextView>findViewById(R.id.resultScorePercent).getCurrentTextColor());

        // Below the threshold the review button only opens the "ooops" dialog; confirming it
        // closes the dialog and leaves the result shown.
        result.findViewById(R.id.reviewAnswersButton).performClick();
        assertEquals(main.getString(R.string.ooops_title), dialogText(R.id.dialogLabel));
        tapDialog(R.id.yesButton);
        assertFalse(dialog().isShowing());
        assertTrue(shown(main) instanceof ResultFragment);
    }

    @Test
    public void reviewShowsChosenAndCorrectAnswersWithExplanations() throws Exception {
        MainActivity main = TestServer.login(TestServer.newAccount(), "Secret123");
        start(main, PRACTICE_ROW, 1, 5);
        // Five questions with only the first wrong give 4 of 5 = 80%; confetti shows, but this
        // practice still earns +0 coins.
        finish(main, 1);
        View result = shown(main).getView();
        assertEquals("80%", text(result, R.id.resultScorePercent));
        assertTrue(result.<KonfettiView>findViewById(R.id.viewKonfetti).isActive());
        assertEquals("+0", text(result, R.id.coinsText));

        result.findViewById(R.id.reviewAnswersButton).performClick();
        idle(100);
        View review = shown(main).getView();
        assertTrue(shown(main) instanceof TestReviewFragment);
        // The review reuses the question layout with the countdown hidden.
        assertEquals(View.GONE, review.findViewById(R.id.countDownTimer).getVisibility());
        for (int i = 0; i < 2; i++) {
            QuestionData q = questions(main).get(i);
            assertEquals((i + 1) + " / 5", text(review, R.id.questionCounter));
            assertEquals(q.getQuestion(), text(review, R.id.questionText));
            View chosen = null;
            for (int id : new int[]{R.id.optionA, R.id.optionB, R.id.optionC, R.id.optionD}) {
                // The stored selected answer is compared with the full option text, label prefix
                // included, to find which card the user chose.
                if (text(review, id).equals(q.getSelectedAnswer())) {
                    // The option text's grandparent is the card whose background carries the red,
                    // green or blue marking.
                    chosen = (View) review.findViewById(id).getParent().getParent();
                }
            }
            View correct = (View) option(review, true).getParent().getParent();
            assertEquals(R.drawable.bgwithshadowgreen, resId(correct.getBackground()));
            ViewGroup container = review.findViewById(R.id.mainScrollContainer);
            int count = container.getChildCount();
            // The review appends a status image and then the explanation text as the last two
            // children of the scroll container.
            ImageView status = (ImageView) container.getChildAt(count - 2);
            assertEquals(q.getExplanation(), ((TextView) container.getChildAt(count - 1)).getText().toString());
            // Question 1 was answered wrongly, so its chosen card is red with a cross; question 2
            // was right, so the chosen card is the green correct card and gets a tick.
            if (i == 0) {
                assertEquals(R.drawable.bgwithshadowred, resId(chosen.getBackground()));
                assertEquals(R.drawable.cross, resId(status.getDrawable()));
            } else {
                assertEquals(correct, chosen);
                assertEquals(R.drawable.tick, resId(status.getDrawable()));
            }
            review.findViewById(R.id.nextQuestionArrow).performClick();
            // 700 ms lets the animation between questions finish before the next round reads the
            // views.
            idle(700);
        }

        // In the review the abort button returns to the unchanged result, while the complete
        // button leads home and clears the back stack.
        review.findViewById(R.id.abortTestButton).performClick();
        idle(100);
        assertTrue(shown(main) instanceof ResultFragment);
        assertEquals("80%", text(shown(main).getView(), R.id.resultScorePercent));
        shown(main).getView().findViewById(R.id.reviewAnswersButton).performClick();
        idle(100);
        shown(main).getView().findViewById(R.id.completeTestButton).performClick();
        idle(100);
        assertTrue(shown(main) instanceof MainFragment);
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void resultNotSavedIsSentAgainOnTheNextHomeVisit() throws Exception {
        String nickname = TestServer.newAccount();
        MainActivity main = TestServer.login(nickname, "Secret123");
        start(main, PRACTICE_ROW, 0, 2);
        SharedPreferences sp = prefs(main);
        UserData user = user(main);
        // The stored password is changed so that the save sent with it does not reach the account,
        // as the server count of 0 below confirms.
        user.setPassword("Changed123");
        sp.edit().putString("currentUser", GsonUtils.getJsonFromUser(user)).commit();
        View test = shown(main).getView();
        answer(test, true);
        answer(test, true);
        // The dialog's button is tapped without idling, and the looper then runs one task at a
        // time only until the result appears, so the flag can be cleared before the save's answer
        // is handled.
        dialog().findViewById(R.id.yesButton).performClick();
        while (!(shown(main) instanceof ResultFragment)) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // cleared while the save is on its way: its failure sets it again
        sp.edit().putBoolean("isSavingIsRequired", false).commit();
        // The default of false here means only the failed save setting the flag again ends the
        // wait; exactly one result is then queued and the server still counts none.
        TestServer.waitFor(() -> sp.getBoolean("isSavingIsRequired", false));
        assertEquals(1, GsonUtils.getTestResultsFromJson(sp.getString("testResultsToSave", "")).size());
        assertEquals(0, serverUser(nickname).getTotalPracticeAmounts());

        // With the right password back in place, returning home resends the queue: the flag
        // clears, the queue is emptied and the server records one practice, passed with 2 of 2.
        user.setPassword("Secret123");
        sp.edit().putString("currentUser", GsonUtils.getJsonFromUser(user)).commit();
        shown(main).getView().findViewById(R.id.mainScreenButton).performClick();
        TestServer.waitFor(() -> !sp.getBoolean("isSavingIsRequired", true)
                && sp.getString("testResultsToSave", "").isEmpty());
        UserData saved = serverUser(nickname);
        assertEquals(1, saved.getTotalPracticeAmounts());
        assertEquals(1, saved.getTotalPracticesPassed());
    }
}
