/*
 * Shows the outcome of a quiz run, either a result stored in history or the current test scored on
 * the spot, using data that earlier screens left in shared preferences. A non-empty history JSON
 * is parsed and shown as stored. Otherwise the current question list is scored here and rewards
 * are derived; when the navigated-from-test flag is set, the result is queued in preferences and
 * passed to TestService. Scores of 80 percent or more launch confetti, and certification runs that
 * have a certificate path also get download, copy-link and certificate sharing. The activity and
 * preferences must be injected through the setters before onViewCreated runs.
 */
package com.lanmebex.itbullsjava.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanmebex.itbullsjava.models.ItemAction;
import com.lanmebex.itbullsjava.models.QuestionData;
import com.lanmebex.itbullsjava.models.TestResultData;
import com.lanmebex.itbullsjava.models.UserData;
import com.lanmebex.itbullsjava.services.GsonUtils;
import com.lanmebex.itbullsjava.services.LanguageService;
import com.lanmebex.itbullsjava.services.QuestionService;
import com.lanmebex.itbullsjava.services.SnackBarService;
import com.lanmebex.itbullsjava.services.TestService;
import com.lanmebex.itbullsjava.utils.Utils;
import com.lanmebex.learnit.java.certification.R;

import java.util.ArrayList;
import java.util.List;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class ResultFragment extends Fragment implements InitableFragment {

    /**
     * Preferences key holding a serialized TestResultData; a non-empty value makes the screen show
     * that stored result instead of scoring the current test.
     */
    public static final String RESULT_DATA_JSON_FROM_HISTORY = "resultDataJson";
    /**
     * Preferences key for a flag that asks for the freshly scored result to be saved;
     * calculateTestResults clears it.
     */
    public static final String IS_NAVIAGETED_FROM_TEST = "isNavigatedFromTest";

    /**
     * Lowest completion percentage, inclusive, that may open the answer review: 29 is refused, 30
     * is allowed.
     */
    private final static int MINIMUM_AVAILABLE_TRESHOLD = 30;
    /**
     * Pass mark in percent, inclusive. It decides isPassed, coin rewards, confetti and the red
     * failure styling.
     */
    private final static int CELEBRATION_TRESHOLD_PERCENTAGE = 80;
    private final static int COINS_EARNED_FOR_TEST_COMPLETION = 10;
    private final static int COINS_EARNED_FOR_CERTIFICATION_COMPLETION = 30;
    /**
     * Popularity per correct answer, not per answered one: 7 correct answers give 70.
     */
    private final static int POPULARITY_TO_ADD_FOR_EACH_ANSWERED_QUESTION = 10;

    /**
     * Progress view found in the activity layout rather than in this fragment's view; it is handed
     * to TestService while results are being saved.
     */
    private View pBar;
    private TextView resultScorePercent;
    private TextView resultScoreAnswers;
    private TextView reviewAnswersButton;
    private TextView mainScreenButton;
    private TextView shareButton;
    private TextView certificationCongratulationText;

    private TextView coinsText;
    private TextView popularityText;

    private ImageView trophyImage;
    private ImageView downloadImage;
    private ImageView getLinkImage;

    private KonfettiView viewKonfetti;

    private AppCompatActivity activity;
    private SharedPreferences sp;
    private LanguageService languageService;

    private QuestionService questionService;
    /**
     * Questions behind the displayed result; they are written back to preferences when the review
     * is opened.
     */
    private List<QuestionData> questions;
    /**
     * Set to true only when a history result was loaded; otherwise it changes only through the
     * public setter.
     */
    private boolean isNavigatedFromHistory;
    private boolean isNavigatedFromTest;
    private SnackBarService snackBarService;
    private View mainCoordinatorLayout;
    private UserData loggedInUser;
    /**
     * Run type read from preferences; it selects the coin reward and whether the certificate
     * controls can appear.
     */
    private ItemAction action;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Utils.initFragment(this);
        return inflater.inflate(R.layout.fragment_result, container,
                false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // Must run first: it reads the action, user and navigated-from-test flag that scoring and
        // the certificate branch depend on.
        initComponents(view, getArguments());
        pBar = activity.findViewById(R.id.pBar);

        // A stored history result takes precedence; the empty default sends control to the scoring
        // branch instead.
        String resultDataItemFromHistoryJson = sp.getString(RESULT_DATA_JSON_FROM_HISTORY, "");
        TestResultData testResult;
        if (resultDataItemFromHistoryJson != null && !resultDataItemFromHistoryJson.isEmpty())  {
            testResult = GsonUtils.getResultDataItemFromJson(resultDataItemFromHistoryJson);
            questions = testResult.getQuestions();
            isNavigatedFromHistory = true;
        } else {
            // A missing or unparsable list becomes empty, so the scorer always receives a non-null
            // list.
            questions = GsonUtils.getQuestionListFromJson(sp.getString("questionsForCurrentTest", ""));
            if (questions == null) {
                questions = new ArrayList<>();
            }
            testResult = calculateTestResults(questions);
        }

        // Rewards are shown with a leading plus, so 70 popularity appears as "+70".
        popularityText.setText("+" + testResult.getPopularityEarned());
        coinsText.setText("+" + testResult.getCoinsEarned());

        resultScorePercent.setText(String.format(activity.getString(R.string.result_score_template), testResult.getTestCompletionPercentage()));
        resultScoreAnswers.setText(String.format(activity.getString(R.string.result_answers_template), testResult.getCorrectAnswers(), testResult.getTotalQuestions()));

        // Lambdas may capture only effectively final locals, and testResult is assigned in two
        // branches, so a final copy is captured instead.
        TestResultData finalTestResult = testResult;
        shareButton.setOnClickListener(item -> onShareButtonClicked(finalTestResult));

        if (testResult.getTestCompletionPercentage() >= CELEBRATION_TRESHOLD_PERCENTAGE) {
            throwKonfetti();
            if (action == ItemAction.CERTIFICATION) {
                trophyImage.setVisibility(View.GONE);
                showCertificateCongratulationsAttributes();
                // With a certificate path present, the share button is rewired to share the
                // certificate link instead of the score text.
                if (loggedInUser.getPathToCertificate() != null && !loggedInUser.getPathToCertificate().isEmpty()) {
                    setOnClickEventForDownload();
                    rewriteShareButtonBehavior();
                }
            }
        } else {
            // Failing results swap the trophy for a cross and color both score lines red.
            trophyImage.setImageResource(R.drawable.cross_big);
            resultScoreAnswers.setTextColor(activity.getResources().getColor(R.color.red));
            resultScorePercent.setTextColor(activity.getResources().getColor(R.color.red));
        }

        mainScreenButton.setOnClickListener(item -> onMainScreenButtonClicker(this));
        reviewAnswersButton.setOnClickListener(item -> onReviewAnswersClicked(finalTestResult));


    }

    private void throwKonfetti() {
        // Particles start along a line reaching 5000 px past each side of the view and 50 px above
        // it, fly in any direction, and live 2 seconds. streamFor emits 1500 per second for 1500
        // ms.
        viewKonfetti.build()
                .addColors(Color.YELLOW, Color.GREEN, Color.MAGENTA, Color.RED, Color.BLUE)
                .setDirection(0.0, 359.0)
                .setSpeed(3f, 4f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(new Size(12, 5f))
                .setPosition(-5000f, viewKonfetti.getWidth() + 5000f, -50f, -50f)
                .streamFor(1500, 1500L);
    }

    private void onMainScreenButtonClicker(Fragment currentFragment) {

        // Builds a transaction that replaces the content with a new MainFragment, clears the whole
        // back stack, then commits, so Back cannot return to this result.
        FragmentTransaction transaction = currentFragment.getFragmentManager().beginTransaction();
        Fragment fragment = new MainFragment();
        transaction.setCustomAnimations(R.animator.fragment_adnimation_fade_out, R.animator.fragment_adnimation_fade_in, R.animator.fragment_adnimation_fade_out, R.animator.fragment_adnimation_fade_in);
        transaction.replace(R.id.frame_placeholder, fragment, MainFragment.class.toString());
        activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        transaction.commit();
    }

    private void onShareButtonClicked(TestResultData finalTestResult) {

        // Share text combines the formatted percentage, a short app description, a download prompt
        // and the app link, and is offered through a system chooser.
        String body = String.format(activity.getString(R.string.share_result_template), finalTestResult.getTestCompletionPercentage())
                + "\n\n"
                + activity.getString(R.string.short_app_description)
                + " "
                + activity.getString(R.string.download_app)
                + " "
                + Utils.getAppLink(activity);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share_via)));
    }

    private void onReviewAnswersClicked(TestResultData finaltestResult) {

        // Below 30 percent a dialog is shown. Otherwise the questions are saved synchronously with
        // commit so TestReviewFragment can read them, and the review is added to the back stack so
        // Back returns here.
        if (finaltestResult.getTestCompletionPercentage() < MINIMUM_AVAILABLE_TRESHOLD) {
            showDialogNotAllowedToSeeDetailedView();
        } else {
            // The bundle stays empty; the review receives its data through preferences only.
            Bundle bundle = new Bundle();

            Fragment reviewFragment = new TestReviewFragment();
            sp.edit().putString("questionsForCurrentTest", GsonUtils.getJsonFromQuestionList(questions)).commit();

            reviewFragment.setArguments(bundle);

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.animator.fragment_adnimation_fade_out, R.animator.fragment_adnimation_fade_in, R.animator.fragment_adnimation_fade_out, R.animator.fragment_adnimation_fade_in);
            transaction.replace(R.id.frame_placeholder, reviewFragment, TestReviewFragment.class.toString());
            transaction.addToBackStack(reviewFragment.getClass().getName());
            transaction.commit();
        }
    }

    private void showDialogNotAllowedToSeeDetailedView() {
        // Reuses a generic two-button dialog layout: it relabels the title and text, keeps one
        // button that only dismisses, and hides the other.
        Dialog dialogInfoLearnMore = new Dialog(activity);
        dialogInfoLearnMore.setContentView(R.layout.dialog_for_fingerprint_turn_on);
        TextView dialogLabel = dialogInfoLearnMore.findViewById(R.id.dialogLabel);
        dialogLabel.setText(R.string.ooops_title);
        TextView text = dialogInfoLearnMore.findViewById(R.id.textContent);
        text.setText(R.string.cannot_view_detailed_result);
        text.setLineSpacing(0, 1.5f);
        TextView yesBtn = dialogInfoLearnMore.findViewById(R.id.yesButton);
        yesBtn.setText(R.string.cancel_label);
        yesBtn.setOnClickListener(item -> {
            dialogInfoLearnMore.dismiss();
        });
        dialogInfoLearnMore.findViewById(R.id.noButton).setVisibility(View.GONE);

        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialogInfoLearnMore.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        // Touching outside does not close the dialog, so it closes through its button or the Back
        // key.
        dialogInfoLearnMore.setCanceledOnTouchOutside(false);
        dialogInfoLearnMore.show();    }

    /**
     * Counts correct answers and derives the totals, percentage, pass flag and rewards. Null or
     * unanswered questions count as wrong but still add to the total.
     */
    private TestResultData calculateTestResults(List<QuestionData> questions) {
        TestResultData testResultItem = new TestResultData();

        int correctAnswers = 0;
        for (QuestionData question : questions) {
            if (question != null && question.getSelectedAnswer() != null) {
                // The selection is split on colons with TestReviewFragment's limit, and part 1 is
                // trimmed and compared, ignoring case, with the trimmed text of the correct
                // option.
                String selectedAnswer = question.getSelectedAnswer().split(":", TestReviewFragment.PARTS_TO_SPLIT_SELECTION)[1].trim();
                if (selectedAnswer.equalsIgnoreCase(questionService.getTextOfSpecificOption(question.getCorrectAnswer(), question).trim())) {
                    correctAnswers++;
                }
            }
        }
        testResultItem.setCorrectAnswers(correctAnswers);
        testResultItem.setTotalQuestions(questions.size());
        // Example: 2 of 3 correct gives 66.67, rounded to 67. With no questions, 0.0/0 is NaN and
        // Math.round(NaN) is 0, so the run shows 0 percent.
        double percentage = ((double)correctAnswers / questions.size() * 100);
        int popularityToAdd = correctAnswers * POPULARITY_TO_ADD_FOR_EACH_ANSWERED_QUESTION;
        testResultItem.setTestCompletionPercentage((int)Math.round(percentage));
        testResultItem.setIncorrectAnswers(questions.size() - correctAnswers);
        int coinsToAdd = 0;
        // Example: 8 of 10 gives 80, which passes and earns 10 coins for TEST or 30 for
        // CERTIFICATION. 7 of 10 gives 70, which fails and earns 0 coins but still 70 popularity.
        if (testResultItem.getTestCompletionPercentage() >= CELEBRATION_TRESHOLD_PERCENTAGE) {
            testResultItem.setIsPassed(1);
            if (action == ItemAction.TEST) {
                coinsToAdd = COINS_EARNED_FOR_TEST_COMPLETION;
            } else if (action == ItemAction.CERTIFICATION) {
                coinsToAdd = COINS_EARNED_FOR_CERTIFICATION_COMPLETION;
            }
        } else {
            testResultItem.setIsPassed(0);
        }
        testResultItem.setCoinsEarned(coinsToAdd);
        testResultItem.setPopularityEarned(popularityToAdd);
        // action must be non-null here; initComponents guarantees it or has already thrown.
        testResultItem.setActivity(action.toString());
        testResultItem.setUserId(loggedInUser.getId());
        testResultItem.setQuestions(questions);

        // The flag is cleared before saving so a recreated view does not queue the same result
        // again.
        if (isNavigatedFromTest) {
            sp.edit().putBoolean(IS_NAVIAGETED_FROM_TEST, false).commit();
            saveResultsInDb(testResultItem);
        }

        return testResultItem;
    }

    private void saveResultsInDb(TestResultData testResult) {

        // Results waiting to be saved build up as a JSON list in preferences; the new one is
        // appended and timestamped in epoch milliseconds when it is queued.
        List<TestResultData> storedResults = GsonUtils.getTestResultsFromJson(sp.getString("testResultsToSave", ""));
        List<TestResultData> resultsToSave;

        if (storedResults == null || storedResults.size() == 0) {
            resultsToSave = new ArrayList<>();
        } else {
            resultsToSave = storedResults;
        }
        testResult.setTimestamp(System.currentTimeMillis());

        resultsToSave.add(testResult);
        sp.edit().putBoolean("isSavingIsRequired", true).commit();
        sp.edit().putString("testResultsToSave", GsonUtils.getJsonFromTestResults(resultsToSave)).commit();
        boolean isSavingRequired = sp.getBoolean("isSavingIsRequired", false);
        if (isSavingRequired) {
            // TestService receives the preferences, the progress view, the activity and this
            // fragment so it can work from the queued list.
            TestService.getInstance().saveTestResults(sp, pBar, activity, this);
        }
    }

    private void initComponents(View view, Bundle args) {

        certificationCongratulationText = view.findViewById(R.id.certificationCongratulationText);
        downloadImage = view.findViewById(R.id.downloadImage);
        getLinkImage = view.findViewById(R.id.getLinkImage);
        // Certificate controls start hidden and become visible only when onViewCreated reaches the
        // passing certification branch.
        hideCertificateCongratulationsAttributes();

        snackBarService = SnackBarService.getInstance();
        mainCoordinatorLayout = activity.findViewById(R.id.mainCoordinatorLayout);

        questionService = QuestionService.getInstance();
        resultScorePercent = view.findViewById(R.id.resultScorePercent);
        resultScoreAnswers = view.findViewById(R.id.resultScoreAnswers);
        viewKonfetti = view.findViewById(R.id.viewKonfetti);
        reviewAnswersButton = view.findViewById(R.id.reviewAnswersButton);
        trophyImage = view.findViewById(R.id.trophyImage);
        mainScreenButton = view.findViewById(R.id.mainScreenButton);
        shareButton = view.findViewById(R.id.shareButton);

        // Read here so calculateTestResults knows whether to persist the result.
        isNavigatedFromTest = sp.getBoolean(IS_NAVIAGETED_FROM_TEST, false);

        // valueOf needs a stored name that matches an ItemAction constant; the empty default would
        // throw IllegalArgumentException.
        action = ItemAction.valueOf(sp.getString("action", ""));
        loggedInUser = GsonUtils.getUserFromJson(sp.getString("currentUser", ""));

        coinsText = view.findViewById(R.id.coinsText);
        popularityText = view.findViewById(R.id.popularityText);
    }

    /**
     * Hides the certificate message, download icon and link icon together.
     */
    private void hideCertificateCongratulationsAttributes() {
        certificationCongratulationText.setVisibility(View.GONE);
        downloadImage.setVisibility(View.GONE);
        getLinkImage.setVisibility(View.GONE);
    }

    /**
     * Shows the three certificate controls together, undoing
     * hideCertificateCongratulationsAttributes.
     */
    private void showCertificateCongratulationsAttributes() {
        certificationCongratulationText.setVisibility(View.VISIBLE);
        downloadImage.setVisibility(View.VISIBLE);
        getLinkImage.setVisibility(View.VISIBLE);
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

    public boolean isNavigatedFromHistory() {
        return isNavigatedFromHistory;
    }

    public void setNavigatedFromHistory(boolean navigatedFromHistory) {
        isNavigatedFromHistory = navigatedFromHistory;
    }

    /**
     * Reloads the user from preferences before wiring the clicks, so the handlers use the
     * certificate path stored at this moment.
     */
    public void setOnClickEventForDownload() {
        loggedInUser = GsonUtils.getUserFromJson(sp.getString("currentUser", ""));
        getLinkImage.setOnClickListener(this::onGetLinkImageClicked);
        downloadImage.setOnClickListener(this::onDownloadImageClicked);
        if (action == ItemAction.CERTIFICATION && loggedInUser.getPathToCertificate() != null && !loggedInUser.getPathToCertificate().isEmpty()) {
            rewriteShareButtonBehavior();
        }
    }

    /**
     * The link is read from loggedInUser when clicked, so a later reload of the user changes what
     * is shared.
     */
    private void rewriteShareButtonBehavior() {
        shareButton.setOnClickListener(item -> {
            Utils.shareLinkToCertificate(activity, loggedInUser.getPathToCertificate());
        });
    }

    /**
     * Hands the activity and current user to Utils to start the certificate download.
     */
    private void onDownloadImageClicked(View view) {
        Utils.downloadCertificate(activity, loggedInUser);
    }

    /**
     * Copies the certificate link, passing the snackbar service and coordinator layout so Utils
     * can report the result on screen.
     */
    private void onGetLinkImageClicked(View view) {
        Utils.copyLinkToClipboard(activity, loggedInUser, snackBarService, mainCoordinatorLayout);
    }
}
