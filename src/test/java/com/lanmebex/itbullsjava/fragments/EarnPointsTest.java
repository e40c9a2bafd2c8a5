/*
 * Exercises the earn-points row: adding questions with their validation, the paged list of the
 * user's own questions, and coins from rewarded videos with their daily cap. It also holds helpers
 * shared with other fragment tests. openRow taps a home row, current and screen find the fragment
 * in the content frame and its view, and assertShown waits for a snackbar message to appear and
 * then vanish. waitWhileTimePasses advances the main looper clock between polls, so timed work
 * finishes while the condition is checked.
 */
package com.lanmebex.itbullsjava.fragments;

import static com.lanmebex.itbullsjava.activities.StartTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmebex.itbullsjava.TestServer;
import com.lanmebex.itbullsjava.activities.MainActivity;
import com.lanmebex.itbullsjava.models.UserData;
import com.lanmebex.itbullsjava.services.GsonUtils;
import com.lanmebex.learnit.java.certification.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EarnPointsTest {

    /**
     * Adapter position of the earn-points entry in the home list.
     */
    private static final int EARN_POINTS_ROW = 3;

    @Test
    public void addedQuestionsAreListedTenAtATime() throws Exception {
        MainActivity main = TestServer.login(TestServer.newAccount(), "Secret123");
        openRow(main, EARN_POINTS_ROW);
        // A new account has no questions, so the empty-state text shows and the list stays hidden.
        TestServer.waitFor(() -> screen(main).findViewById(R.id.noQuestionsText).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen(main).findViewById(R.id.requestsList).getVisibility());

        // Three refused inputs: an empty question, a correct answer "e" that names no option, and
        // option D repeating option A. After each refusal the form stays open for the next call.
        addQuestion(main, "", "a1", "b1", "c1", "d1", "a");
        assertShown(main, R.string.fill_all_required_fields_msg);
        addQuestion(main, "Q0", "a1", "b1", "c1", "d1", "e");
        assertShown(main, R.string.incorrect_correct_answer_msg);
        addQuestion(main, "Q0", "a1", "b1", "c1", "a1", "b");
        assertShown(main, R.string.non_unique_answers);
        for (int i = 1; i <= 11; i++) {
            // The correct answer alternates between upper-case "B" and lower-case "d", and every
            // question must be saved, so either case is accepted.
            addQuestion(main, "Q" + i, "a" + i, "b" + i, "c" + i, "d" + i, i % 2 == 0 ? "B" : "d");
            // The list holds at most ten per page, so after the eleventh question it still shows
            // ten: i = 11 gives min(11, 10) = 10.
            int count = Math.min(i, 10);
            TestServer.waitFor(() -> current(main) instanceof MyQuestionsListFragment && list(main).getAdapter() != null
                    && list(main).getAdapter().getItemCount() == count);
            if (i == 1) {
                // later snackbars queue behind this one, and material keeps a queued one only weakly
                assertShown(main, R.string.question_successfully_saved);
            }
        }
        // Q11 is on the first page and Q1 arrives only with the second, so the list runs newest
        // first.
        assertNotNull(findText(list(main), "Q: Q11"));

        // Scrolling to the tenth row makes the list load its next page, bringing the count to 11.
        // The eleventh row is then scrolled into view and laid out.
        list(main).scrollToPosition(9);
        TestServer.waitFor(() -> list(main).getAdapter().getItemCount() == 11);
        list(main).scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(findText(list(main), "Q: Q1"));

        // past the end no more pages are asked for, until a new question reloads the list
        TestServer.waitFor(() -> ReflectionHelpers.<Boolean>getField(current(main), "isLastPage"));
        // A new question reloads the list from its first page, and scrolling to row ten must again
        // load the rest, now 12 in all.
        addQuestion(main, "Q12", "a12", "b12", "c12", "d12", "a");
        TestServer.waitFor(() -> current(main) instanceof MyQuestionsListFragment && list(main).getAdapter() != null
                && list(main).getAdapter().getItemCount() >= 10);
        list(main).scrollToPosition(9);
        TestServer.waitFor(() -> list(main).getAdapter().getItemCount() == 12);
    }

    @Test
    public void watchedVideosAddCoinsUpToTheDailyLimit() throws Exception {
        MainActivity main = TestServer.login(TestServer.newAccount(), "Secret123");
        openRow(main, EARN_POINTS_ROW);
        SharedPreferences sp = main.getSharedPreferences("userPrefs", Context.MODE_PRIVATE);
        for (int i = 1; i <= 5; i++) {
            screen(main).findViewById(R.id.watchVideoButton).performClick();
            // A new account starts with no coins, so after the i-th video the total is 10 times i
            // (30 after the third), and the day's attempt count equals i.
            int coins = 10 * i;
            TestServer.waitFor(() -> user(sp).getCoins() == coins);
            assertEquals(i, user(sp).getWatchVideoAttemptsToday());
        }
        assertEquals(main.getString(R.string.reward_message), ShadowToast.getTextOfLatestToast());

        // A sixth try is refused and the total stays at 50.
        screen(main).findViewById(R.id.watchVideoButton).performClick();
        assertShown(main, R.string.no_video_for_today);
        assertEquals(50, user(sp).getCoins());

        // as after an ad that failed to load
        ReflectionHelpers.setField(main, "mRewardedVideoAd", null);
        screen(main).findViewById(R.id.watchVideoButton).performClick();
        assertShown(main, R.string.no_video_try_later);
    }

    private static void addQuestion(MainActivity main, String question, String a, String b, String c, String d,
                                    String correct) {
        // After a refused input the form is still current, so the list's add button is pressed
        // only when the form is not showing; the same id is then the form's submit button.
        if (!(current(main) instanceof AddNewQuestionFragment)) {
            screen(main).findViewById(R.id.addQuestionButton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        View screen = screen(main);
        int[] ids = {R.id.questionEditText, R.id.optionAEditText, R.id.optionBEditText, R.id.optionCEditText,
                R.id.optionDEditText, R.id.correctAnswerEditText, R.id.explanationEditText};
        String[] texts = {question, a, b, c, d, correct, "Because."};
        // Fields and texts pair up by index, and the explanation is always "Because.".
        for (int i = 0; i < ids.length; i++) {
            ((EditText) screen.findViewById(ids[i])).setText(texts[i]);
        }
        screen.findViewById(R.id.addQuestionButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void openRow(MainActivity main, int row) {
        RecyclerView rows = main.findViewById(R.id.listView);
        // A row must be laid out before findViewHolderForAdapterPosition returns its holder, so
        // the list scrolls to it and idles first. The second idle runs whatever the click queued.
        rows.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_placeholder);
    }

    static View screen(MainActivity main) {
        return current(main).getView();
    }

    private static RecyclerView list(MainActivity main) {
        return screen(main).findViewById(R.id.requestsList);
    }

    private static UserData user(SharedPreferences sp) {
        // The current user is stored as JSON under "currentUser", and a missing entry passes an
        // empty string to the parser.
        return GsonUtils.getUserFromJson(sp.getString("currentUser", ""));
    }

    static void assertShown(MainActivity main, int message) throws InterruptedException {
        // the message is read until its snackbar times out, so the next one is not queued behind it
        waitWhileTimePasses(() -> findText(main.getWindow().getDecorView(), main.getString(message)) != null);
        waitWhileTimePasses(() -> findText(main.getWindow().getDecorView(), main.getString(message)) == null);
    }

    static void waitWhileTimePasses(BooleanSupplier condition) throws InterruptedException {
        // Each poll first advances the main looper clock by 100 ms, so snackbar timeouts and other
        // delayed main-thread work progress between checks.
        TestServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

}
