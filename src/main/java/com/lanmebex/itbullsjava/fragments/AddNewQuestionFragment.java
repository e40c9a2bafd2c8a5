package com.lanmebex.itbullsjava.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.lanmebex.itbullsjava.models.QuestionData;
import com.lanmebex.itbullsjava.models.UserData;
import com.lanmebex.itbullsjava.services.GsonUtils;
import com.lanmebex.itbullsjava.services.LanguageService;
import com.lanmebex.itbullsjava.services.SnackBarService;
import com.lanmebex.itbullsjava.services.TestService;
import com.lanmebex.itbullsjava.utils.Utils;
import com.lanmebex.learnit.java.certification.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * Screen for writing a new four-option question and submitting it to the server. onViewCreated
 * uses activity and sp straight away, so the InitableFragment setters must have run by then;
 * onCreateView calls Utils.initFragment with this fragment before inflating. onViewCreated binds
 * the input fields, takes the shared progress bar and main layout from the activity, and reads the
 * logged-in user from the stored "currentUser" JSON. A click checks the input in three steps:
 * required fields, then the answer letter, then distinct options. It then builds a QuestionData
 * for TestService.saveQuestion, whose callbacks hide the progress bar and either report an error
 * or set a flag and navigate back. The activity's ad view is hidden while this screen is resumed
 * and shown again when it is destroyed.
 */
public class AddNewQuestionFragment extends Fragment implements InitableFragment {
    private View currentFragmentView;
    private AppCompatActivity activity;
    private SharedPreferences sp;
    private SnackBarService snackBarService;
    private LanguageService languageService;
    private View mainContentLayout;
    private View pBar;
    private EditText questionEditText;
    private EditText questionCodeEditText;
    private EditText explanationEditText;
    private EditText optionAEditText;
    private EditText optionBEditText;
    private EditText optionCEditText;
    private EditText optionDEditText;
    private EditText correctAnswerEditText;
    private View addQuestion;
    private TestService testService;
    private UserData loggedInUser;
    public final static int MAX_QUESTION_LENGTH = 500;
    public final static int MAX_EXPLANATION_LENGHT = 500;
    public final static int MAX_ANSWER_OPTION_LENGHT = 100;
    public final static int MAX_CORRECT_ANSWER_LENGHT = 1;
    /**
     * The distinct-options check compares the size of a set of the options with this count.
     */
    public final static int AMOUNT_OF_ANSWERS = 4;
    /**
     * Letters accepted as the correct answer; input is lowercased before the lookup, so "C" is
     * accepted and "e" or "ab" are rejected.
     */
    public final static String COORECT_ANSWER_OPTIONS[] = {"a", "b", "c", "d"};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Utils.initFragment(this);

        return inflater.inflate(R.layout.fragment_add_question, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        activity.setTitle(R.string.add_question_title);
        currentFragmentView = view;
        mainContentLayout = activity.findViewById(R.id.mainCoordinatorLayout);
        pBar = activity.findViewById(R.id.pBar);
        // The progress bar belongs to the activity; bringing it to front draws it over sibling
        // views, and it starts hidden until a request begins.
        pBar.bringToFront();
        pBar.setVisibility(View.GONE);
        questionEditText = view.findViewById(R.id.questionEditText);
        questionCodeEditText = view.findViewById(R.id.questionCodeEditText);
        explanationEditText = view.findViewById(R.id.explanationEditText);
        optionAEditText = view.findViewById(R.id.optionAEditText);
        optionBEditText = view.findViewById(R.id.optionBEditText);
        optionCEditText = view.findViewById(R.id.optionCEditText);
        optionDEditText = view.findViewById(R.id.optionDEditText);
        correctAnswerEditText = view.findViewById(R.id.correctAnswerEditText);
        addQuestion = view.findViewById(R.id.addQuestionButton);
        addQuestion.setOnClickListener(this::onAddQuestionClicked);

        this.snackBarService = SnackBarService.getInstance();
        this.testService = TestService.getInstance();
        // Read once per view creation; this user's id becomes the question's author when it is
        // saved.
        loggedInUser = GsonUtils.getUserFromJson(sp.getString("currentUser", ""));
    }

    private void onAddQuestionClicked(View view) {
        String optionA = optionAEditText.getText().toString();
        String optionB = optionBEditText.getText().toString();
        String optionC = optionCEditText.getText().toString();
        String optionD = optionDEditText.getText().toString();

        // The code block field is not checked, so it is the only optional input; every other field
        // must be non-empty.
        if (questionEditText.getText().toString().isEmpty()
                || explanationEditText.getText().toString().isEmpty()
                || (optionA.isEmpty()
                || optionB.isEmpty()
                || optionC.isEmpty()
                || optionD.isEmpty())
                || correctAnswerEditText.getText().toString().isEmpty()) {

            Utils.hideKeyboard(activity);
            snackBarService.showSnackBarWithMessage(mainContentLayout, R.string.fill_all_required_fields_msg);
            return;
        }

        if (!Arrays.asList(COORECT_ANSWER_OPTIONS).contains(correctAnswerEditText.getText().toString().toLowerCase())) {
            snackBarService.showSnackBarWithMessage(mainContentLayout, R.string.incorrect_correct_answer_msg);
            return;
        }

        // Duplicates collapse in the set: options "x", "x", "y", "z" give size 3, not 4, and are
        // rejected. Comparison is exact, so "Yes" and "yes" count as different.
        Set<String> unique = new HashSet<>(Arrays.asList(optionA, optionB, optionC, optionD));
        if (unique.size() != AMOUNT_OF_ANSWERS) {
            snackBarService.showSnackBarWithMessage(mainContentLayout, R.string.non_unique_answers);
            return;
        }

        QuestionData question = new QuestionData();
        question.setQuestion(questionEditText.getText().toString());
        question.setCodeBlock(questionCodeEditText.getText().toString());
        question.setExplanation(explanationEditText.getText().toString());
        question.setOptionA(optionA);
        question.setOptionB(optionB);
        question.setOptionC(optionC);
        question.setOptionD(optionD);
        // Stored lowercased so it matches the letters that passed the check above.
        question.setCorrectAnswer(correctAnswerEditText.getText().toString().toLowerCase());
        question.setAuthorId(loggedInUser.getId());

        // The progress bar is passed along with the callbacks; both callbacks hide it again when
        // the request ends.
        testService.saveQuestion(question, this::onQuestionSaved, this::onQuestionNotSavedError, pBar, activity);
    }

    private void onQuestionNotSavedError(VolleyError volleyError) {
        snackBarService.showSnackBarWithMessage(activity.findViewById(R.id.mainCoordinatorLayout), R.string.error_msg);
        pBar.setVisibility(View.GONE);
    }

    private void onQuestionSaved(JSONObject response) {
        pBar.setVisibility(View.GONE);
        // An empty JSON object counts as failure and goes through the error handler with a null
        // error, which that handler never reads.
        if (response.length() == 0) {
            onQuestionNotSavedError(null);
        } else {
            // Committed synchronously before going back, so the flag is already stored when the
            // previous screen returns.
            sp.edit().putBoolean("isNavigatedAfterQuestionCreated", true).commit();
            snackBarService.showSnackBarWithMessage(activity.findViewById(R.id.mainCoordinatorLayout), R.string.question_successfully_saved);
            activity.onBackPressed();
        }
    }

    @Override
    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setSharedPreferences(SharedPreferences sp) {
        this.sp = sp;
    }

    @Override
    public void setLanguageService(LanguageService languageService) {
        this.languageService = languageService;
    }

    @Override
    public void onResume() {
        super.onResume();
        View mainAdView = activity.findViewById(R.id.adView);
        // Hidden on every resume but shown again only in onDestroy, so it stays hidden while this
        // fragment is merely paused.
        mainAdView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        View mainAdView = activity.findViewById(R.id.adView);
        mainAdView.setVisibility(View.VISIBLE);
    }
}
