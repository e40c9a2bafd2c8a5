/*
 * Opens the about-author row from the home list and checks the screen end to end. The three pie
 * charts must be filled, the author photo must fall back to the bundled picture, the two profile
 * buttons must start their links and the two enrolment buttons must confirm by snackbar. The
 * question box must refuse empty input and cap text at 300 characters before sending. Helpers from
 * EarnPointsTest open the row, look up the fragment and check the snackbars.
 */
package com.lanmebex.itbullsjava.fragments;

import static com.lanmebex.itbullsjava.fragments.EarnPointsTest.assertShown;
import static com.lanmebex.itbullsjava.fragments.EarnPointsTest.openRow;
import static com.lanmebex.itbullsjava.fragments.EarnPointsTest.screen;
import static com.lanmebex.itbullsjava.fragments.EarnPointsTest.waitWhileTimePasses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.lanmebex.itbullsjava.TestServer;
import com.lanmebex.itbullsjava.activities.MainActivity;
import com.lanmebex.learnit.java.certification.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AboutAuthorTest {

    @Test
    public void aboutAuthorShowsTheAuthorAndTakesEnrolmentsAndQuestions() throws Exception {
        MainActivity main = TestServer.login(TestServer.newAccount(), "Secret123");
        openRow(main, 4);
        View screen = screen(main);
        for (int id : new int[]{R.id.studentsAmountChart, R.id.yearsOfTeachingChart, R.id.employmentRateChart}) {
            PieChart chart = screen.findViewById(id);
            // The chart keeps its data and centre text colour in fields with no getter used here,
            // so ReflectionHelpers reads them by name. Every chart must have data and the dark
            // primary colour.
            assertNotNull(ReflectionHelpers.getField(chart, "data"));
            assertEquals(main.getColor(R.color.colorPrimaryDark), (int) ReflectionHelpers.getField(chart, "centerTextColor"));
        }
        ImageView photo = screen.findViewById(R.id.authorImage);
        // The placeholder reference is kept so the wait ends when any different drawable object is
        // set.
        Drawable placeholder = photo.getDrawable();
        // the photo's host is unknown here: the bundled picture replaces the placeholder
        waitWhileTimePasses(() -> photo.getDrawable() != placeholder);
        assertEquals(R.drawable.author, shadowOf(photo.getDrawable()).getCreatedFromResId());

        screen.findViewById(R.id.linkedinButton).performClick();
        assertEquals("http://www.linkedin.com/profile/view?id=example-author",
                shadowOf(main).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.instagramButton).performClick();
        assertEquals("https://www.instagram.com/example_author/", shadowOf(main).getNextStartedActivity().getDataString());

        // Each enrolment is checked with assertShown, which waits for the snackbar to go away, so
        // the second message is not queued behind the first.
        screen.findViewById(R.id.enrollToFreeWebinarButton).performClick();
        assertShown(main, R.string.success_enrolled_to_free_webinar);
        screen.findViewById(R.id.enrollToTrainingCourseButton).performClick();
        assertShown(main, R.string.success_enrolled_to_training_course);

        screen.findViewById(R.id.sendQuestionButton).performClick();
        // Sending with an empty box must prompt for a question rather than send it.
        assertShown(main, R.string.add_your_question_to_submit_request);
        EditText question = screen.findViewById(R.id.questionEditText);
        // 301 characters go in but only 300 stay, and the counter shows the length over the limit
        // as "300/300".
        question.setText("x".repeat(301));
        assertEquals(300, question.length());
        assertEquals("300/300", ((TextView) screen.findViewById(R.id.charactersCounter)).getText().toString());
        question.setText("How do I prepare for the exam?");
        screen.findViewById(R.id.sendQuestionButton).performClick();
        assertShown(main, R.string.question_is_sent);
        // A sent question clears the box.
        assertEquals("", question.getText().toString());
    }
}
