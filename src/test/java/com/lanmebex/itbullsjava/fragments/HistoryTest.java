/*
 * Robolectric tests of the history screen, driven through MainActivity against the TestServer
 * replacement with a freshly created account each time. One test saves eleven one-question
 * practices and then checks three things: the list first loads ten rows and fetches the eleventh
 * on scroll, the newest row describes the failed practice, and opening a row shows its result
 * while going back keeps the loaded list. The other test checks the notice an account without
 * results gets.
 */
package com.lanmebex.itbullsjava.fragments;

import static com.lanmebex.itbullsjava.fragments.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmebex.itbullsjava.TestServer;
import com.lanmebex.itbullsjava.activities.MainActivity;
import com.lanmebex.learnit.java.certification.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Test
    public void historyShowsTenResultsThenMoreAndOpensOne() throws Exception {
        MainActivity main = TestServer.login(TestServer.newAccount(), "Secret123");
        SharedPreferences sp = prefs(main);
        // eleven one-question practices, the last one failed
        for (int i = 0; i < 11; i++) {
            // i % 3 cycles through discipline rows 0, 1 and 2, and a seek bar value of 1 gives the
            // one-question practice the comment above describes.
            start(main, PRACTICE_ROW, i % 3, 1);
            // With wrong = 1 only on i == 10, the eleventh practice's single answer is wrong and
            // the ten before it are fully correct, so the newest history row is the only failed
            // one.
            finish(main, i == 10 ? 1 : 0);
            // The default of true keeps waiting while the key is absent; the loop only goes on
            // once the practice's result has been sent.
            TestServer.waitFor(() -> !sp.getBoolean("isSavingIsRequired", true));
            // Returning home is needed because start() begins by tapping a row of the main list.
            shown(main).getView().findViewById(R.id.mainScreenButton).performClick();
            idle(100);
        }

        tapMenu(main, MainActivity.POS_HISTORY);
        RecyclerView list = shown(main).getView().findViewById(R.id.histoyItemsList);
        // Eleven results exist, yet the adapter settles at ten: the first page holds ten.
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        assertEquals(View.GONE, shown(main).getView().findViewById(R.id.noTestResultsText).getVisibility());
        idle(100);
        // Scrolling far past the end triggers loading of the next page, which adds the eleventh
        // result.
        list.scrollBy(0, 10000);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 11);

        list.scrollToPosition(0);
        idle(100);
        // After scrolling back, child 0 is the newest entry, which is the failed practice from i
        // == 10: 0 correct of 1, a cross and the practice image; child 1 is an earlier, passed
        // practice with a tick.
        View newest = list.getChildAt(0);
        assertEquals("Correct: 0", text(newest, R.id.correctAnswersAmount));
        assertEquals("Questions: 1", text(newest, R.id.questionsAmount));
        assertEquals(R.drawable.cross_big, resId(newest.<ImageView>findViewById(R.id.progressStatusImage).getDrawable()));
        assertEquals(R.drawable.practice, resId(newest.<ImageView>findViewById(R.id.itemImage).getDrawable()));
        assertEquals(R.drawable.tick, resId(list.getChildAt(1).<ImageView>findViewById(R.id.progressStatusImage).getDrawable()));

        newest.performClick();
        idle(100);
        assertTrue(shown(main) instanceof ResultFragment);
        assertEquals("0%", text(shown(main).getView(), R.id.resultScorePercent));
        // Back returns to history, and the list still holds all 11 rows rather than being reloaded
        // to the first ten.
        main.onBackPressed();
        idle(100);
        assertTrue(shown(main) instanceof HistoryFragment);
        RecyclerView again = shown(main).getView().findViewById(R.id.histoyItemsList);
        assertEquals(11, again.getAdapter().getItemCount());
    }

    @Test
    public void emptyHistoryShowsItsNotice() throws Exception {
        MainActivity main = TestServer.login(TestServer.newAccount(), "Secret123");
        tapMenu(main, MainActivity.POS_HISTORY);
        View history = shown(main).getView();
        // A new account has no results, so the notice text and image show and the list itself is
        // hidden.
        TestServer.waitFor(() -> history.findViewById(R.id.noTestResultsText).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, history.findViewById(R.id.noTestResultsImage).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.histoyItemsList).getVisibility());
    }
}
