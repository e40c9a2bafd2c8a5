/*
 * Runs a timed multiple-choice test over the question list stored as JSON under
 * "questionsForCurrentTest" in shared preferences. View setup loads that list, starts a countdown
 * of one minute per question and draws the question at currentQuestionIndex. Arrow and option
 * clicks move the index and redraw through drawQuestion, which fills the views directly on the
 * first draw and otherwise fades out, repopulates and fades back in. Each answer click writes the
 * whole list back to preferences before advancing, and finishing, timing out or cancelling goes
 * through a dialog that leads to the result screen, the main screen or a menu item. The activity
 * must be supplied through setActivity before the view is created, since setup reads preferences
 * and strings through it.
 */
package com.lanmebex.itbullsjava.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.iwgang.countdownview.CountdownView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.lanmebex.itbullsjava.activities.MainActivity;
import com.lanmebex.itbullsjava.models.ItemAction;
import com.lanmebex.itbullsjava.models.QuestionData;
import com.lanmebex.itbullsjava.services.GsonUtils;
import com.lanmebex.itbullsjava.services.LanguageService;
import com.lanmebex.itbullsjava.services.QuestionService;
import com.lanmebex.itbullsjava.utils.Utils;
import com.lanmebex.learnit.java.certification.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TestFragment extends Fragment implements InitableFragment {
    public static final String A_ANSWER = "A";
    public static final String B_ANSWER = "B";
    public static final String C_ANSWER = "C";
    public static final String D_ANSWER = "D";
    /**
     * Minutes allowed per question; the countdown length is this times the number of questions, so
     * 20 questions give 20 minutes.
     */
    public static final int MAX_TIME_FOR_ONE_QUESTION = 1;

    private AppCompatActivity activity;
    private ConstraintLayout questionBlock;
    private TextView questionText;
    private View currentFragmentView;
    private TextView optionA;
    private TextView optionB;
    private TextView optionC;
    private TextView optionD;
    private TextView completeTestButton;
    private TextView questionCounter;
    private View optionAContainer;
    private View optionBContainer;
    private View optionCContainer;
    private View optionDContainer;
    /**
     * Option container currently painted with the selected background, so it can be reset before
     * the next question is drawn; it is not cleared when a question has no stored answer.
     */
    private View selectedAnswerView;
    /**
     * View for a question's code sample, created by addCodeBlock and removed from questionBlock
     * when the question changes; the field still holds the last created view afterwards.
     */
    private TextView codeBlock;
    private TextView abortTestButton;
    private View optionARippleContainer;
    private View optionBRippleContainer;
    private View optionCRippleContainer;
    private View optionDRippleContainer;
    private CountdownView mCvCountdownView;
    private InterstitialAd mInterstitialAd;
    private QuestionService questionService;
    /**
     * Zero-based position in questions; starts at 0 for a new fragment instance and is kept
     * between 0 and questions.size() - 1 by the arrow handlers.
     */
    private int currentQuestionIndex;
    /**
     * True only during the first draw in onViewCreated, so the first question is filled in without
     * the fade-out and fade-in sequence.
     */
    private boolean isFirstLoad;
    private List<QuestionData> questions;
    private ImageView previousQuestionArrow;
    private ImageView nextQuestionArrow;
    private LanguageService languageService;
    private SharedPreferences sp;
    /**
     * Test mode read from the "action" argument and passed on to the result screen through
     * preferences.
     */
    private ItemAction action;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        Utils.initFragment(this);
        return inflater.inflate(R.layout.fragment_test, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initFields(view);

        // The multiplication happens in whole minutes before conversion: 20 questions * 1 = 20
        // minutes = 1,200,000 ms. It uses the list loaded by initFields, so initFields must run
        // first.
        long time = TimeUnit.MINUTES.toMillis(questions.size() * MAX_TIME_FOR_ONE_QUESTION);

        mCvCountdownView = view.findViewById(R.id.countDownTimer);
        mCvCountdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {


                // Cancelling to the main screen does not stop the timer, so on expiry this checks
                // which fragment occupies the container and shows the time-out dialog only if a
                // test screen is still there; otherwise it just stops the countdown.
                if (activity.
                        getSupportFragmentManager()
                        .findFragmentById(R.id.frame_placeholder) instanceof TestFragment) {
                    showTimeOutDialog();
                } else {
                    mCvCountdownView.stop();
                }

            }
        });

        mCvCountdownView.start(time);

        // Reads the same preferences entry again and replaces the field, so the question objects
        // drawn here are the ones the option handlers later modify and save.
        this.questions = GsonUtils.getQuestionListFromJson(this.sp.getString("questionsForCurrentTest",
                ""));
        // With currentQuestionIndex at 0 this draws the first question; an empty list would throw
        // IndexOutOfBoundsException here.
        QuestionData currentQuestion = questions.get(currentQuestionIndex);
        drawQuestion(currentQuestion);
        updateQuestionsIndicator();
        // From now on every draw goes through changeQuestion's animation.
        isFirstLoad = false;
    }

    /**
     * Only the complete button is shown and both back-press and outside-touch cancellation are
     * disabled, so the only way out of this dialog is the result screen.
     */
    private void showTimeOutDialog() {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_for_fingerprint_turn_on);
        ((TextView) dialog.findViewById(R.id.dialogLabel)).setText(R.string.time_is_out_title);
        TextView tvTextContent = dialog.findViewById(R.id.textContent);
        tvTextContent.setText(R.string.text_time_is_out);
        tvTextContent.setLineSpacing(0, 1.5f);
        TextView btnYes = dialog.findViewById(R.id.yesButton);
        btnYes.setText(R.string.complete_button);
        btnYes.setOnClickListener(v -> {
            redirectToResultPage();
            dialog.dismiss();
        });
        dialog.findViewById(R.id.noButton).setVisibility(View.GONE);

        // The transparent window background lets the layout's own drawable shape the dialog
        // instead of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Looks up views, reads the test mode, loads the question list and wires all click handlers;
     * isFirstLoad is set first so the initial drawQuestion skips the animation.
     */
    private void initFields(@NonNull View view) {
        isFirstLoad = true;
        this.questionService = QuestionService.getInstance();
        previousQuestionArrow = view.findViewById(R.id.previousQuestionArrow);
        nextQuestionArrow = view.findViewById(R.id.nextQuestionArrow);
        currentFragmentView = view;
        questionCounter = currentFragmentView.findViewById(R.id.questionCounter);
        questionText = currentFragmentView.findViewById(R.id.questionText);

        optionA = currentFragmentView.findViewById(R.id.optionA);
        optionARippleContainer = currentFragmentView.findViewById(R.id.optionARippleContainer);
        optionAContainer = currentFragmentView.findViewById(R.id.optionAContainer);
        optionB = currentFragmentView.findViewById(R.id.optionB);
        optionBContainer = currentFragmentView.findViewById(R.id.optionBContainer);
        optionBRippleContainer = currentFragmentView.findViewById(R.id.optionBRippleContainer);
        optionC = currentFragmentView.findViewById(R.id.optionC);
        optionCContainer = currentFragmentView.findViewById(R.id.optionCContainer);
        optionCRippleContainer = currentFragmentView.findViewById(R.id.optionCRippleContainer);
        optionD = currentFragmentView.findViewById(R.id.optionD);
        optionDContainer = currentFragmentView.findViewById(R.id.optionDContainer);
        optionDRippleContainer = currentFragmentView.findViewById(R.id.optionDRippleContainer);

        questionBlock = view.findViewById(R.id.questionBlock);
        abortTestButton = view.findViewById(R.id.abortTestButton);
        completeTestButton = view.findViewById(R.id.completeTestButton);
        // getArguments() must be non-null and hold an "action" string naming an ItemAction
        // constant; a missing bundle or null name throws NullPointerException and an unknown name
        // throws IllegalArgumentException.
        action = ItemAction.valueOf(this.getArguments().getString("action"));

        // Replaces any preferences object given through setSharedPreferences with the "userPrefs"
        // file, which needs activity to be set already.
        sp = activity.getSharedPreferences("userPrefs", Context.MODE_PRIVATE);

        questions = GsonUtils.getQuestionListFromJson(sp.getString("questionsForCurrentTest", ""));

        previousQuestionArrow.setOnClickListener(this::onPreviousQuestionClicked);
        nextQuestionArrow.setOnClickListener(this::onNextQuestionClicked);
        abortTestButton.setOnClickListener(e -> {
            showCancelTestDialog(-1);
        });
        completeTestButton.setOnClickListener(e -> showCompleteTestDialog());

        // Stores the option's full displayed text, including the letter prefix from the option
        // template, as the answer, then saves the entire list synchronously with commit before
        // moving on. On the last question, moving on opens the completion dialog instead; the B, C
        // and D handlers work the same way for their options.
        optionARippleContainer.setOnClickListener(v -> {
            questions.get(currentQuestionIndex)
                    .setSelectedAnswer(optionA.getText().toString());
            sp.edit().putString("questionsForCurrentTest", GsonUtils.getJsonFromQuestionList(questions)).commit();
            onNextQuestionClicked(null);
        });
        optionBRippleContainer.setOnClickListener(v -> {
            questions.get(currentQuestionIndex)
                    .setSelectedAnswer(optionB.getText().toString());
            sp.edit().putString("questionsForCurrentTest", GsonUtils.getJsonFromQuestionList(questions)).commit();
            onNextQuestionClicked(null);
        });
        optionCRippleContainer.setOnClickListener(v -> {
            questions.get(currentQuestionIndex)
                    .setSelectedAnswer(optionC.getText().toString());
            sp.edit().putString("questionsForCurrentTest", GsonUtils.getJsonFromQuestionList(questions)).commit();
            onNextQuestionClicked(null);
        });
        optionDRippleContainer.setOnClickListener(v -> {
            questions.get(currentQuestionIndex)
                    .setSelectedAnswer(optionD.getText().toString());
            sp.edit().putString("questionsForCurrentTest", GsonUtils.getJsonFromQuestionList(questions)).commit();
            onNextQuestionClicked(null);
        });
    }

    /**
     * Advances one question, or at the last index (size - 1) asks for completion instead; the
     * option handlers call it with null because the view argument is not read.
     */
    private void onNextQuestionClicked(View view) {
        if (currentQuestionIndex == questions.size() - 1) {
            showCompleteTestDialog();
        } else {
            currentQuestionIndex++;
            QuestionData currentQuestion = questions.get(currentQuestionIndex);
            drawQuestion(currentQuestion);
            updateQuestionsIndicator();
        }
    }

    /**
     * Fills the counter template with a one-based position and the total, e.g. index 4 of 20
     * questions gives 5 and 20.
     */
    private void updateQuestionsIndicator() {
        questionCounter.setText(String.format(activity.getString(R.string.question_indicator_template),
                currentQuestionIndex + 1,
                questions.size()));
    }

    /**
     * Reuses the generic two-button dialog layout; confirming goes to the result screen, while
     * cancelling only closes the dialog and the test and timer carry on.
     */
    private void showCompleteTestDialog() {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_for_fingerprint_turn_on);
        ((TextView) dialog.findViewById(R.id.dialogLabel)).setText(R.string.complete_test_title);
        TextView tvTextContent = dialog.findViewById(R.id.textContent);
        tvTextContent.setText(R.string.text_test_completion);
        tvTextContent.setLineSpacing(0, 1.5f);
        TextView btnYes = dialog.findViewById(R.id.yesButton);
        btnYes.setText(R.string.complete_button);
        btnYes.setOnClickListener(v -> {
            redirectToResultPage();
            dialog.dismiss();
        });
        TextView btnNo = dialog.findViewById(R.id.noButton);
        btnNo.setText(R.string.cancel_label);
        btnNo.setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Stops the countdown, records the mode and a navigation flag in preferences and clears any
     * stored result data before replacing this fragment with a ResultFragment that gets an empty
     * argument bundle.
     */
    private void redirectToResultPage() {
        this.mCvCountdownView.stop();
        // Each edit is committed synchronously on its own, so all three values are written before
        // the result fragment is created.
        this.sp.edit().putString("action", this.action.toString()).commit();
        this.sp.edit().remove("resultDataJson").commit();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        Fragment fragment = new ResultFragment();
        Bundle bundle = new Bundle();
        sp.edit().putBoolean("isNavigatedFromTest", true).commit();
        fragment.setArguments(bundle);
        fragmentTransaction.setCustomAnimations(R.animator.fragment_adnimation_fade_out, R.animator.fragment_adnimation_fade_in,
                R.animator.fragment_adnimation_fade_out, R.animator.fragment_adnimation_fade_in);
        fragmentTransaction.replace(R.id.frame_placeholder, fragment, ResultFragment.class.toString());
        fragmentTransaction.addToBackStack(fragment.getClass().getName());
        // commitAllowingStateLoss lets the switch go ahead even if the activity has already saved
        // its state, at the cost that the transaction may not survive a state restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Steps back one question; at index 0 there is nothing before it, so it offers to cancel the
     * test instead.
     */
    public void onPreviousQuestionClicked(View view) {
        if (currentQuestionIndex == 0) {
            showCancelTestDialog(-1);
        } else {
            currentQuestionIndex--;
            QuestionData currentQuestion = questions.get(currentQuestionIndex);
            drawQuestion(currentQuestion);
            updateQuestionsIndicator();
        }
    }

    /**
     * itemId -1 means leave the test for a fresh MainFragment; any other value is passed to
     * MainActivity as a menu selection. If itemId is not -1 and the activity is not a
     * MainActivity, the confirm button does nothing and the dialog stays open.
     */
    public void showCancelTestDialog(int itemId) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_for_fingerprint_turn_on);
        ((TextView) dialog.findViewById(R.id.dialogLabel)).setText(R.string.cancel_test_title);
        TextView tvTextContent = dialog.findViewById(R.id.textContent);
        tvTextContent.setText(R.string.text_test_cancelation);
        tvTextContent.setLineSpacing(0, 1.5f);
        TextView btnYes = dialog.findViewById(R.id.yesButton);
        btnYes.setText(R.string.cancel_test_button);
        btnYes.setOnClickListener(v -> {
            if (itemId == -1) {
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                Fragment mainFragment = new MainFragment();

                fragmentTransaction.setCustomAnimations(R.animator.fragment_adnimation_fade_out, R.animator.fragment_adnimation_fade_in,
                        R.animator.fragment_adnimation_fade_out, R.animator.fragment_adnimation_fade_in);

                fragmentTransaction.replace(R.id.frame_placeholder, mainFragment, MainFragment.class.toString());
                // Pops every back stack entry, including an earlier result screen, so back from
                // the main screen does not return into the test; the pop and the replace committed
                // next are both queued and run in that order.
                activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction.commit();
                dialog.dismiss();
            } else {
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).processMenuClickByItemId(itemId, true);
                    this.mCvCountdownView.stop();
                    dialog.dismiss();
                }
            }
        });
        TextView btnNo = dialog.findViewById(R.id.noButton);
        btnNo.setText(R.string.cancel_label);
        btnNo.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Chooses between a direct fill and an animated swap depending on isFirstLoad.
     */
    private void drawQuestion(QuestionData currentQuestion) {
        if (isFirstLoad) {
            populateQuestionDetails(currentQuestion);
        } else {
            changeQuestion(currentQuestion);
        }
    }

    /**
     * Highlights the option whose text contains the stored answer, checking A to D and keeping the
     * first match. Because the stored answer is a full option label, a match depends on the
     * options being rendered with the same shuffled order and template as when the answer was
     * chosen.
     */
    private void selectSelectedAnswer(QuestionData currentQuestion) {
        if (currentQuestion.getSelectedAnswer() != null && !currentQuestion.getSelectedAnswer().isEmpty()) {
            String selectedAnswer = currentQuestion.getSelectedAnswer();
            if (optionA.getText().toString().contains(selectedAnswer)) {
                optionAContainer.setBackgroundResource(R.drawable.bgwithshadowblue_selected);
                selectedAnswerView = optionAContainer;
            } else if (optionB.getText().toString().contains(selectedAnswer)) {
                optionBContainer.setBackgroundResource(R.drawable.bgwithshadowblue_selected);
                selectedAnswerView = optionBContainer;
            } else if (optionC.getText().toString().contains(selectedAnswer)) {
                optionCContainer.setBackgroundResource(R.drawable.bgwithshadowblue_selected);
                selectedAnswerView = optionCContainer;
            } else if (optionD.getText().toString().contains(selectedAnswer)) {
                optionDContainer.setBackgroundResource(R.drawable.bgwithshadowblue_selected);
                selectedAnswerView = optionDContainer;
            }
        }
    }

    /**
     * Fades the question block and the four options from transparent to opaque together over 300
     * ms; a newly added code block is not in this set, so it appears at full opacity at once.
     */
    private void fadeInQuestion(QuestionData currentQuestion) {
        AnimatorSet questionFadeInAnimatorSet = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        animators.add(ObjectAnimator.ofFloat(questionBlock, View.ALPHA, 0f, 1f));
        animators.add(ObjectAnimator.ofFloat(optionAContainer, View.ALPHA, 0f, 1f));
        animators.add(ObjectAnimator.ofFloat(optionBContainer, View.ALPHA, 0f, 1f));
        animators.add(ObjectAnimator.ofFloat(optionCContainer, View.ALPHA, 0f, 1f));
        animators.add(ObjectAnimator.ofFloat(optionDContainer, View.ALPHA, 0f, 1f));
        questionFadeInAnimatorSet.playTogether(animators);
        questionFadeInAnimatorSet.setDuration(300);
        questionFadeInAnimatorSet.start();
    }

    /**
     * Fades out the current content over 300 ms and only when that ends resets the highlight,
     * detaches the old code block, fills in the new question and fades it in; doing the swap in
     * onAnimationEnd keeps the new text from showing before the old text is hidden.
     */
    private void changeQuestion(QuestionData currentQuestion) {
        AnimatorSet questionFadeOutAnimatorSet = new AnimatorSet();
        List<Animator> animators = new ArrayList<>(Arrays.asList(
                ObjectAnimator.ofFloat(questionBlock, View.ALPHA, 1f, 0f),
                ObjectAnimator.ofFloat(optionAContainer, View.ALPHA, 1f, 0f),
                ObjectAnimator.ofFloat(optionBContainer, View.ALPHA, 1f, 0f),
                ObjectAnimator.ofFloat(optionCContainer, View.ALPHA, 1f, 0f),
                ObjectAnimator.ofFloat(optionDContainer, View.ALPHA, 1f, 0f)
        ));
        // codeBlock stays null until the first question with a code sample, so it is added to the
        // fade only once it exists.
        if (codeBlock != null) {
            animators.add(ObjectAnimator.ofFloat(codeBlock, View.ALPHA, 1f, 0f));
        }

        questionFadeOutAnimatorSet.playTogether(animators);
        questionFadeOutAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                deselectSelectedView();
                questionBlock.removeView(codeBlock);
                populateQuestionDetails(currentQuestion);
                fadeInQuestion(currentQuestion);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        questionFadeOutAnimatorSet.setDuration(300);
        questionFadeOutAnimatorSet.start();
    }

    private void deselectSelectedView() {
        if (selectedAnswerView != null) {
            selectedAnswerView.setBackgroundResource(R.drawable.bgwithshadowblue);
        }
    }

    /**
     * Fills the question text and the four option labels, shuffling first only when any shuffled
     * option is missing, so a question keeps its order when revisited within the same list. It
     * then adds a code block for a non-empty sample and restores the highlight of any stored
     * answer.
     */
    private void populateQuestionDetails(QuestionData currentQuestion) {
        questionText.setText(currentQuestion.getQuestion());
        if (currentQuestion.getShuffledOption1() == null ||
                currentQuestion.getShuffledOption2() == null ||
                currentQuestion.getShuffledOption3() == null ||
                currentQuestion.getShuffledOption4() == null) {
            questionService.shuffleOptions(currentQuestion);
        }
        optionA.setText(String.format(activity.getString(R.string.option_a_template), currentQuestion.getShuffledOption1()));
        optionB.setText(String.format(activity.getString(R.string.option_b_template), currentQuestion.getShuffledOption2()));
        optionC.setText(String.format(activity.getString(R.string.option_c_template), currentQuestion.getShuffledOption3()));
        optionD.setText(String.format(activity.getString(R.string.option_d_template), currentQuestion.getShuffledOption4()));
        if (currentQuestion.getCodeBlock() != null && !currentQuestion.getCodeBlock().isEmpty()) {
            addCodeBlock(currentFragmentView, currentQuestion.getCodeBlock());
        }
        selectSelectedAnswer(currentQuestion);
    }

    /**
     * Builds the code sample view in code and constrains it below the question text, attached to
     * both sides of questionBlock.
     */
    private void addCodeBlock(View currentFragmentView, String codeBlockText) {
        final float scale = getResources().getDisplayMetrics().density;

        TextView questionText = currentFragmentView.findViewById(R.id.questionText);

        codeBlock = new TextView(activity);
        codeBlock.setText(codeBlockText);
        codeBlock.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // A generated id is needed so the ConstraintSet can refer to the new view in its
        // connections.
        codeBlock.setId(ViewCompat.generateViewId());
        codeBlock.setTypeface(ResourcesCompat.getFont(activity, R.font.roboto));
        codeBlock.setBackgroundResource(R.drawable.bgwithshadowgrey);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT
        );
        // Converts 100 dp to pixels, rounding to nearest: at density 2.0, 100 * 2 + 0.5 = 200.5
        // becomes 200 px. The padding below converts 15 dp the same way, giving 30 px at that
        // density.
        int margin = (int) (100 * scale + 0.5f);
        params.setMargins(margin, margin, margin, margin);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        codeBlock.setLayoutParams(params);
        int padding = (int) (15 * scale + 0.5f);
        codeBlock.setPadding(padding, padding, padding, padding);

        ConstraintSet constraintSet = new ConstraintSet();
        // The view is added before clone so the cloned constraint set includes it; applyTo then
        // writes the new connections back to questionBlock.
        questionBlock.addView(codeBlock);
        constraintSet.clone(questionBlock);
        constraintSet.connect(codeBlock.getId(), ConstraintSet.TOP, questionText.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(codeBlock.getId(), ConstraintSet.LEFT, questionBlock.getId(), ConstraintSet.LEFT);
        constraintSet.connect(codeBlock.getId(), ConstraintSet.RIGHT, questionBlock.getId(), ConstraintSet.RIGHT);
        constraintSet.applyTo(questionBlock);
    }

    /**
     * The activity given here is used for preferences, strings, dialogs and fragment navigation
     * throughout the class.
     */
    @Override
    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Any value set here is replaced in initFields by the "userPrefs" file.
     */
    @Override
    public void setSharedPreferences(SharedPreferences sp) {
        this.sp = sp;
    }

    @Override
    public void setLanguageService(LanguageService languageService) {
        this.languageService = languageService;
    }
}
