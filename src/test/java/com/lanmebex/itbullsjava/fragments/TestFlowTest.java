/*
 * Robolectric tests of taking a test or a practice, driven through MainActivity and the TestServer
 * replacement. They cover these behaviors: the twenty questions a test gets, the countdown, code
 * blocks, options shown in shuffled order, moving between questions, and how a tapped answer is
 * recorded and highlighted. They also cover the practice size chosen with the seek bar, the
 * time-out dialog, a Turkish-locale device, and cancelling or aborting a running test. The stored
 * question list in preferences serves as the expected data for each screen.
 */
package com.lanmebex.itbullsjava.fragments;

import static com.lanmebex.itbullsjava.fragments.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanmebex.itbullsjava.TestServer;
import com.lanmebex.itbullsjava.activities.MainActivity;
import com.lanmebex.itbullsjava.models.QuestionData;
import com.lanmebex.learnit.java.certification.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class TestFlowTest {

    @Test
    public void testShowsTwentyServerQuestionsWithCodeAndShuffledOptions() throws Exception {
        MainActivity main = TestServer.login(TestServer.newAccount(), "Secret123");
        View test = start(main, TEST_ROW, 0, 0).getView();
        List<QuestionData> questions = questions(main);
        assertEquals(20, questions.size());
        // A twenty-question test starts at 20:00, and one idle second brings it to 19:59.
        assertEquals("20:00", text(test, R.id.countDownTimer));
        idle(1000);
        assertEquals("19:59", text(test, R.id.countDownTimer));
        boolean codeSeen = false;
        for (int i = 0; i < 20; i++) {
            QuestionData q = questions.get(i);
            assertEquals((i + 1) + " / 20", text(test, R.id.questionCounter));
            assertEquals(q.getQuestion(), text(test, R.id.questionText));
            // Options are compared as sets, with the "X: " label removed, because the screen shows
            // them in a shuffled order.
            assertEquals(new HashSet<>(Arrays.asList(q.getOptionA(), q.getOptionB(), q.getOptionC(), q.getOptionD())),
                    new HashSet<>(Arrays.asList(optionText(test, R.id.optionA), optionText(test, R.id.optionB),
                            optionText(test, R.id.optionC), optionText(test, R.id.optionD))));
            ViewGroup block = test.findViewById(R.id.questionBlock);
            boolean hasCode = q.getCodeBlock() != null && !q.getCodeBlock().isEmpty();
            // The question block holds just the question, or the question plus a code view when
            // the question has a non-empty code block.
            assertEquals(hasCode ? 2 : 1, block.getChildCount());
            if (hasCode) {
                codeSeen = true;
                assertEquals(q.getCodeBlock(), ((TextView) block.getChildAt(1)).getText().toString());
            }
            if (i < 19) {
                test.findViewById(R.id.nextQuestionArrow).performClick();
                idle(700);
            }
        }
        // At least one of the twenty served questions has to carry code, or the code branch above
        // went untested.
        assertTrue(codeSeen);

        // back to the first question, where a tap records the answer and moves on
        for (int i = 0; i < 19; i++) {
            test.findViewById(R.id.previousQuestionArrow).performClick();
            idle(700);
        }
        assertEquals("1 / 20", text(test, R.id.questionCounter));
        String tapped = option(test, false).getText().toString();
        // On the first question a tap records the full option text, label included, as the
        // selected answer and moves on to question 2.
        answer(test, false);
        assertEquals("2 / 20", text(test, R.id.questionCounter));
        assertEquals(tapped, questions(main).get(0).getSelectedAnswer());
        test.findViewById(R.id.previousQuestionArrow).performClick();
        idle(700);
        View chosen = (View) option(test, false).getParent().getParent();
        // option(test, false) returns the first wrong option in A-to-D order; getting the same
        // text again shows the shuffled order is kept when returning to the question.
        assertEquals(tapped, option(test, false).getText().toString());
        assertEquals(R.drawable.bgwithshadowblue_selected, resId(chosen.getBackground()));
        test.findViewById(R.id.nextQuestionArrow).performClick();
        idle(700);
        // The same card view now shows question 2, which has no answer, so it reverts to the plain
        // blue background.
        assertEquals(R.drawable.bgwithshadowblue, resId(chosen.getBackground()));
    }

    @Test
    public void practiceAsksTheSeekBarsCountAndCompletesToTheResult() throws Exception {
        MainActivity main = TestServer.login(TestServer.newAccount(), "Secret123");
        tapMainRow(main, PRACTICE_ROW);
        tapRow(shown(main).getView().findViewById(R.id.disciplinesList), 1);
        SeekBar seekBar = dialog().findViewById(R.id.seekBar);
        // Progress 0 still shows a count of 1; at progress 3 the dialog shows 3 questions and 3
        // minutes, and the timer then starts at 03:00.
        seekBar.setProgress(0);
        assertEquals("1", dialogText(R.id.questionsAmountStatus));
        seekBar.setProgress(3);
        assertEquals("3", dialogText(R.id.questionsAmountStatus));
        assertEquals("3 min", dialogText(R.id.minutesCalculation));
        tapDialog(R.id.yesButton);
        TestServer.waitFor(() -> shown(main) instanceof TestFragment);
        View test = shown(main).getView();
        assertEquals(3, questions(main).size());
        assertEquals("1 / 3", text(test, R.id.questionCounter));
        assertEquals("03:00", text(test, R.id.countDownTimer));
        answer(test, true);
        answer(test, true);
        answer(test, true);
        // Answering the last question opens the completion dialog on its own; declining keeps the
        // test, and the complete button asks again.
        assertEquals(main.getString(R.string.complete_test_title), dialogText(R.id.dialogLabel));
        tapDialog(R.id.noButton);
        assertTrue(shown(main) instanceof TestFragment);
        test.findViewById(R.id.completeTestButton).performClick();
        tapDialog(R.id.yesButton);
        assertTrue(shown(main) instanceof ResultFragment);
        assertEquals("3 of 3 answers are correct", text(shown(main).getView(), R.id.resultScoreAnswers));
    }

    @Test
    public void timeOutAsksToCompleteAndShowsTheResult() throws Exception {
        MainActivity main = TestServer.login(TestServer.newAccount(), "Secret123");
        View test = start(main, PRACTICE_ROW, 2, 1).getView();
        // A one-question practice runs for one minute: after 59 s, 00:01 remains, and the last
        // second brings up the time-out dialog.
        idle(59000);
        assertEquals("00:01", text(test, R.id.countDownTimer));
        idle(1000);
        assertEquals(main.getString(R.string.time_is_out_title), dialogText(R.id.dialogLabel));
        assertEquals(View.GONE, dialog().findViewById(R.id.noButton).getVisibility());
        // The time-out dialog has no "no" button and ignores back, so the only way out is to
        // confirm, which shows 0% because nothing was answered.
        dialog().onBackPressed();
        assertTrue(dialog().isShowing());
        tapDialog(R.id.yesButton);
        assertTrue(shown(main) instanceof ResultFragment);
        assertEquals("0%", text(shown(main).getView(), R.id.resultScorePercent));
    }

    @Test
    @Config(qualifiers = "tr")
    public void turkishDeviceGetsTheSpringQuestions() throws Exception {
        MainActivity main = TestServer.login(TestServer.newAccount(), "Secret123");
        start(main, TEST_ROW, 2, 0);
        assertEquals(20, questions(main).size());
    }

    @Test
    public void cancelDialogLeadsHomeAndSideMenuChoiceAsksFirst() throws Exception {
        MainActivity main = TestServer.login(TestServer.newAccount(), "Secret123");
        start(main, TEST_ROW, 0, 0);
        // Both back and a side-menu choice ask through the cancel dialog; the menu choice is only
        // carried out after confirming.
        main.onBackPressed();
        assertEquals(main.getString(R.string.cancel_test_title), dialogText(R.id.dialogLabel));
        tapDialog(R.id.noButton);
        tapMenu(main, MainActivity.POS_HISTORY);
        assertTrue(shown(main) instanceof TestFragment);
        assertEquals(main.getString(R.string.cancel_test_title), dialogText(R.id.dialogLabel));
        tapDialog(R.id.yesButton);
        assertTrue(shown(main) instanceof HistoryFragment);
        tapMenu(main, MainActivity.POS_HOME);

        View test = start(main, TEST_ROW, 1, 0).getView();
        test.findViewById(R.id.abortTestButton).performClick();
        tapDialog(R.id.yesButton);
        assertTrue(shown(main) instanceof MainFragment);
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        // Idling for twenty minutes, the test's full time, after the abort shows no new time-out
        // dialog, so the countdown did not outlive the aborted test.
        idle(20 * 60000);
        assertFalse(dialog().isShowing());
    }

    /**
     * Splitting at the first ": " with limit 2 drops the option label and keeps any further colons
     * in the option text.
     */
    private static String optionText(View view, int id) {
        return text(view, id).split(": ", 2)[1];
    }
}
