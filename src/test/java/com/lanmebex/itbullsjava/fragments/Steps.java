package com.lanmebex.itbullsjava.fragments;

import static com.lanmebex.itbullsjava.activities.StartTest.findText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmebex.itbullsjava.TestServer;
import com.lanmebex.itbullsjava.activities.MainActivity;
import com.lanmebex.itbullsjava.models.QuestionData;
import com.lanmebex.itbullsjava.models.UserData;
import com.lanmebex.itbullsjava.services.GsonUtils;
import com.lanmebex.itbullsjava.services.QuestionService;
import com.lanmebex.learnit.java.certification.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** The taps a user makes on the main list, the discipline list and the test screen. */
final class Steps {

    /**
     * Row positions in the main list.
     */
    static final int TEST_ROW = 0;
    static final int PRACTICE_ROW = 1;
    static final int CERTIFICATION_ROW = 2;

    private Steps() {
    }

    static Fragment shown(MainActivity main) {
        // The fragment currently in the main frame.
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_placeholder);
    }

    /** Runs the main looper for the given time (animations, the countdown). */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void tapRow(RecyclerView list, int position) {
        // getChildAt counts only laid-out rows, so the list is idled first and the position must
        // be on screen.
        idle(100);
        list.getChildAt(position).performClick();
        idle(100);
    }

    static void tapMainRow(MainActivity main, int row) {
        tapRow(shown(main).getView().findViewById(R.id.listView), row);
    }

    /** Opens the side menu with the toolbar's button and taps the item at position. */
    static void tapMenu(MainActivity main, int position) {
        ViewGroup toolbar = main.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // String.valueOf turns a missing description into "null", so buttons without one never
            // match.
            if ("Menu".contentEquals(String.valueOf(toolbar.getChildAt(i).getContentDescription()))) {
                toolbar.getChildAt(i).performClick();
            }
        }
        tapRow(main.findViewById(R.id.list), position);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void tapDialog(int buttonId) {
        dialog().findViewById(buttonId).performClick();
        idle(100);
    }

    /** From the main list: the test or practice row, a discipline, the start dialog (practice: count). */
    static TestFragment start(MainActivity main, int row, int discipline, int practiceCount) throws Exception {
        tapMainRow(main, row);
        tapRow(shown(main).getView().findViewById(R.id.disciplinesList), discipline);
        // Only the practice dialog has a seek bar; 0 leaves the test dialog as it is.
        if (practiceCount > 0) {
            dialog().<SeekBar>findViewById(R.id.seekBar).setProgress(practiceCount);
        }
        tapDialog(R.id.yesButton);
        // Questions load asynchronously, so the test screen is awaited before use.
        TestServer.waitFor(() -> shown(main) instanceof TestFragment);
        idle(100);
        return (TestFragment) shown(main);
    }

    static List<QuestionData> questions(Context context) {
        return GsonUtils.getQuestionListFromJson(prefs(context).getString("questionsForCurrentTest", ""));
    }

    static UserData user(Context context) {
        return GsonUtils.getUserFromJson(prefs(context).getString("currentUser", ""));
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("userPrefs", Context.MODE_PRIVATE);
    }

    /** The number shown of the current question (from 1). */
    static int number(View test) {
        // The counter reads "n / total"; "3 / 20" gives 3.
        return Integer.parseInt(test.<TextView>findViewById(R.id.questionCounter).getText().toString().split(" ")[0]);
    }

    /** The option view holding the current question's correct answer, or (right false) another one. */
    static TextView option(View test, boolean right) {
        // The shown number starts at 1 and the list at 0.
        QuestionData q = questions(test.getContext()).get(number(test) - 1);
        String correct = QuestionService.getInstance().getTextOfSpecificOption(q.getCorrectAnswer(), q);
        for (int id : new int[]{R.id.optionA, R.id.optionB, R.id.optionC, R.id.optionD}) {
            TextView option = test.findViewById(id);
            // Option texts read "X: answer"; limit 2 keeps any ": " inside the answer. With right
            // false, the first option that isn't correct is returned.
            if (option.getText().toString().split(": ", 2)[1].equals(correct) == right) {
                return option;
            }
        }
        // Reached when no option matches, for example when no shown text equals the correct
        // answer.
        throw new AssertionError("no such option");
    }

    /** Taps an option of the current question and waits for the next one to be shown. */
    static void answer(View test, boolean right) {
        ((View) option(test, right).getParent()).performClick();
        // 700 ms covers the move to the next question.
        idle(700);
    }

    /** Answers every question, the first ones (as many as wrong) wrongly, and completes in the dialog. */
    static void finish(MainActivity main, int wrong) {
        View test = shown(main).getView();
        int total = questions(main).size();
        for (int i = 0; i < total; i++) {
            // i >= wrong answers the first questions wrongly: wrong 1 of 5 gives 4 correct, 80%.
            answer(test, i >= wrong);
        }
        // After the last answer the completion dialog is shown; yes confirms it.
        tapDialog(R.id.yesButton);
    }

    /** The drawable resource a drawable was made from. */
    static int resId(Drawable drawable) {
        // Works only for drawables Robolectric loaded from a resource.
        return shadowOf(drawable).getCreatedFromResId();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String dialogText(int id) {
        return text(dialog().getWindow().getDecorView(), id);
    }

    /** Posts a body to an endpoint of the server replacement and returns its answer. */
    static String post(String endpoint, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection)
                new URL("https://learnit-api.example/learn-it/server/restapi/" + endpoint).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws on an error status here instead of returning its body.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The account (password "Secret123") as the server holds it now. */
    static UserData serverUser(String login) throws Exception {
        // The JSON body is built by concatenation, so the login must not contain quotes or
        // backslashes.
        return GsonUtils.getUserFromJson(post("login.php", "{\"email\":\"" + login + "\",\"password\":\"Secret123\"}"));
    }

    /** Posts a form of the account to an endpoint that takes userId and password. */
    static String postForUser(String login, String endpoint, String form) throws Exception {
        // The form is appended as it is, so it must already be encoded as key=value pairs joined
        // by &.
        return post(endpoint, "userId=" + serverUser(login).getId() + "&password=Secret123&" + form);
    }

}
