/*
 * Shows a finished test for review, one question at a time, reading the question list as JSON from
 * shared preferences under "questionsForCurrentTest". For each question it fills in the four
 * option labels. It marks the user's pick red and the correct option green, sets a tick or cross
 * picture, and adds a code block and explanation when the question has them. The arrows move
 * currentQuestionIndex. The first draw fills the views directly. Later draws fade the views out,
 * rebuild them in the animation's end callback and fade them back in. Stepping past either end of
 * the list returns to the results screen.
 */
package com.lanmebex.itbullsjava.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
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

import com.lanmebex.itbullsjava.models.QuestionData;
import com.lanmebex.itbullsjava.services.GsonUtils;
import com.lanmebex.itbullsjava.services.LanguageService;
import com.lanmebex.itbullsjava.services.QuestionService;
import com.lanmebex.itbullsjava.utils.Utils;
import com.lanmebex.learnit.java.certification.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class TestReviewFragment extends Fragment implements InitableFragment {

    private AppCompatActivity activity;
    private SharedPreferences sp;
    private LanguageService languageService;
    /**
     * Split limit for option labels: "B: a:b".split(":", 2) gives ["B", " a:b"], so colons inside
     * the option text stay in index 1 instead of cutting the answer short.
     */
    public static final int PARTS_TO_SPLIT_SELECTION = 2;
    /**
     * Root view of the inflated layout, kept so that addCodeBlock and the animation callback can
     * look up child views after onViewCreated has returned.
     */
    private View currentFragmentView;
    private TextView questionText;
    private TextView abortTestButton;
    private TextView completeTestButton;
    private TextView optionA;
    private View optionAContainer;
    private TextView optionB;
    private View optionBContainer;
    private TextView optionC;
    private View optionCContainer;
    private TextView optionD;
    private View optionDContainer;
    private TextView questionCounter;
    private ImageView previousQuestionArrow;
    private ImageView nextQuestionArrow;
    private LinearLayout mainContainer;
    private TextView codeBlock;
    private ConstraintLayout questionBlock;
    /**
     * Starts at 0, the int default, so the first question is shown first; it always stays within
     * 0..questions.size()-1 because the arrow handlers leave the screen instead of stepping past
     * either end.
     */
    private int currentQuestionIndex;
    private List<QuestionData> questions;
    /**
     * Created once in drawStatusPicture and then reused; later questions only swap its image
     * resource.
     */
    private ImageView statusPicture;
    /**
     * Holds the most recently added explanation view, or null if none has been added yet;
     * changeQuestion fades it out and removes it.
     */
    private TextView explanationBlock;
    /**
     * True only between initFields and the first drawQuestion call, so the initial question is
     * filled in without the fade animation.
     */
    private boolean isFirstLoad;

    private QuestionService questionService;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout used while taking a test; onViewCreated then hides its countdown
        // timer and relabels its two buttons for review mode.
        Utils.initFragment(this);
        return inflater.inflate(R.layout.fragment_test, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        initFields(view);
        questionService = QuestionService.getInstance();

        mainContainer = view.findViewById(R.id.mainScrollContainer);

        abortTestButton.setText(activity.getString(R.string.result_page_button));
        completeTestButton.setText(activity.getString(R.string.main_page_button));

        // Parses the stored test questions; questions.get below expects at least one entry at
        // currentQuestionIndex.
        questions = GsonUtils.getQuestionListFromJson(sp.getString("questionsForCurrentTest", ""));
        QuestionData currentQuestion = questions.get(currentQuestionIndex);
        // isFirstLoad is still true here, so drawQuestion fills the views at once and does not
        // animate.
        drawQuestion(currentQuestion);
        updateQuestionsIndicator();
        isFirstLoad = false;

        // Red is applied before green on purpose: if the user picked the correct option, the same
        // container is painted red first and then overwritten with green, so a right answer ends
        // up green.
        selectSelectedAnswer();
        selectCorrectAnswer();
        // Adds the tick or cross picture to the bottom of the scroll container, below the options.
        drawStatusPicture(view, currentQuestion);
        // The explanation view is only created for questions that have a non-empty explanation, so
        // explanationBlock can stay null.
        if(currentQuestion.getExplanation() != null && !currentQuestion.getExplanation().isEmpty()) {
            addQuestionExplanation(view, questions.get(currentQuestionIndex));
        }

        CountdownView countDownTimer = view.findViewById(R.id.countDownTimer);
        countDownTimer.setVisibility(View.GONE);

        // These listeners replace the dialog handlers attached in initFields: one button goes back
        // to the results screen and the other goes to the main menu.
        abortTestButton.setOnClickListener(this::onBackToResultButtonClicked);
        completeTestButton.setOnClickListener(this::onBackToMenuButtonClicked);
    }

    private void showCancelTestDialog() {
    }

    private void showCompleteTestDialog() {
    }

    private void onBackToMenuButtonClicked(View view) {
        // Replaces the fragment placeholder with a new MainFragment and uses the fade animators
        // for both enter/exit and pop transitions.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Fragment mainFragment = new MainFragment();
        transaction.setCustomAnimations(R.animator.fragment_adnimation_fade_out, R.animator.fragment_adnimation_fade_in, R.animator.fragment_adnimation_fade_out, R.animator.fragment_adnimation_fade_in);
        transaction.replace(R.id.frame_placeholder, mainFragment, MainFragment.class.toString());
        // Pops every back stack entry (inclusive, from the bottom) so that pressing back from the
        // main menu does not lead back into the review or the results screen.
        activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        transaction.commit();
    }

    private void onBackToResultButtonClicked(View view) {
        // Delegates to the activity's back handling. Both arrows also call this at the ends of the
        // question list, with a null view that is never read.
        activity.onBackPressed();
    }

    private void drawStatusPicture(@NonNull View view, QuestionData question) {
        // Converts dp to pixels: with density 2.0, 35 dp gives (int)(35 * 2.0 + 0.5) = 70 px; the
        // +0.5 makes the cast round to nearest.
        float scale = getResources().getDisplayMetrics().density;

        LinearLayout scrollContainer = view.findViewById(R.id.mainScrollContainer);
        statusPicture = new ImageView(activity);
        // The generated id gives the runtime-created view a unique id of its own.
        statusPicture.setId(ViewCompat.generateViewId());
        // The image is picked before the view is attached; changeQuestion calls only this method
        // on later questions, so the picture keeps its position.
        setStatusPictureByResult(question);

        int pictureDimension = (int) (35 * scale + 0.5f);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(pictureDimension, pictureDimension);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        statusPicture.setLayoutParams(layoutParams);
        scrollContainer.addView(statusPicture);
    }

    private void setStatusPictureByResult(QuestionData question) {
        // Compares the text after the first colon of the stored selection with the correct
        // option's text, trimmed and ignoring case. For example, "B: 42" against a correct text of
        // "42" gives a tick. A null or empty selection (an unanswered question) short-circuits to
        // the cross.
        if(question.getSelectedAnswer()!=null && !question.getSelectedAnswer().isEmpty() && question.getSelectedAnswer().split(":", PARTS_TO_SPLIT_SELECTION)[1].trim().
                equalsIgnoreCase(questionService.getTextOfSpecificOption(question.getCorrectAnswer(), question).trim())) {
            statusPicture.setImageResource(R.drawable.tick);
        } else {
            statusPicture.setImageResource(R.drawable.cross);
        }
    }

    private void addQuestionExplanation(@NonNull View view, QuestionData question) {
        float scale = getResources().getDisplayMetrics().density;

        // A fresh TextView is built for each question that has an explanation; it is appended at
        // the end of mainContainer, below the status picture.
        explanationBlock = new TextView(activity);
        explanationBlock.setText(question.getExplanation());
        explanationBlock.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        explanationBlock.setId(ViewCompat.generateViewId());
        explanationBlock.setTypeface(ResourcesCompat.getFont(activity, R.font.roboto));
        explanationBlock.setBackgroundResource(R.drawable.bgwithshadowlightgreen);

        LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Both dp values are rounded to pixels the same way as in drawStatusPicture: a 10 dp
        // margin on every side and 15 dp inner padding.
        int offset = (int) (10 * scale + 0.5f);
        layoutParams.setMargins(offset, offset, offset, offset);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        explanationBlock.setLayoutParams(layoutParams);
        int padding= (int) (15 * scale + 0.5f);
        explanationBlock.setPadding(padding, padding, padding, padding);
        mainContainer.addView(explanationBlock);
    }

    private void selectCorrectAnswer() {
        QuestionData currentQuestion = questions.get(currentQuestionIndex);
        // getTextOfSpecificOption resolves the question's correct answer to its option text, which
        // is then compared with each label's text after the colon.
        String correct = questionService.getTextOfSpecificOption(currentQuestion.getCorrectAnswer(), currentQuestion).trim();
        // Each option label must contain a colon, which the option template provides, because
        // index 1 of the split is read directly. Only the first matching option turns green, so
        // the order A to D decides which one wins if two labels have the same text.
        if(optionA.getText().toString().split(":", PARTS_TO_SPLIT_SELECTION)[1].trim().equalsIgnoreCase(correct)) {
            optionAContainer.setBackgroundResource(R.drawable.bgwithshadowgreen);
        } else if(optionB.getText().toString().split(":", PARTS_TO_SPLIT_SELECTION)[1].trim().equalsIgnoreCase(correct)){
            optionBContainer.setBackgroundResource(R.drawable.bgwithshadowgreen);
        } else if(optionC.getText().toString().split(":", PARTS_TO_SPLIT_SELECTION)[1].trim().equalsIgnoreCase(correct)) {
            optionCContainer.setBackgroundResource(R.drawable.bgwithshadowgreen);
        } else if(optionD.getText().toString().split(":", PARTS_TO_SPLIT_SELECTION)[1].trim().equalsIgnoreCase(correct)) {
            optionDContainer.setBackgroundResource(R.drawable.bgwithshadowgreen);
        }
    }

    private void selectSelectedAnswer() {
        String selectedAnswer = questions.get(currentQuestionIndex).getSelectedAnswer();
        if(selectedAnswer!=null && !selectedAnswer.isEmpty()) {
            // The stored selection is matched against the whole label, letter prefix included, so
            // it only matches while the options appear in the same shuffled order as when the
            // answer was stored.
            if(selectedAnswer.equalsIgnoreCase(optionA.getText().toString())) {
                optionAContainer.setBackgroundResource(R.drawable.bgwithshadowred);
            } else if(selectedAnswer.equalsIgnoreCase(optionB.getText().toString())){
                optionBContainer.setBackgroundResource(R.drawable.bgwithshadowred);
            } else if(selectedAnswer.equalsIgnoreCase(optionC.getText().toString())) {
                optionCContainer.setBackgroundResource(R.drawable.bgwithshadowred);
            } else if(selectedAnswer.equalsIgnoreCase(optionD.getText().toString())) {
                optionDContainer.setBackgroundResource(R.drawable.bgwithshadowred);
            }
        }
    }

    public void clearAnswerSelection() {
        // Container backgrounds are kept by the views when the next question is shown, so all four
        // are reset to the neutral blue before the new red and green marks are drawn.
        optionAContainer.setBackgroundResource(R.drawable.bgwithshadowblue);
        optionBContainer.setBackgroundResource(R.drawable.bgwithshadowblue);
        optionCContainer.setBackgroundResource(R.drawable.bgwithshadowblue);
        optionDContainer.setBackgroundResource(R.drawable.bgwithshadowblue);
    }

    private void drawQuestion(QuestionData question) {
        if(isFirstLoad) {
            populateQuestionDetails(question);
        } else {
            changeQuestion(question);
        }
    }

    private void fadeInQuestion(QuestionData question) {
        AnimatorSet fadeIn = new AnimatorSet();
        // All six alpha animators run in parallel from 0 to 1 over 300 ms. The question parameter
        // is not used.
        ObjectAnimator fadeInQuestion = ObjectAnimator.ofFloat(questionBlock, View.ALPHA, 0.0f, 1.0f);
        ObjectAnimator fadeInOptionA  = ObjectAnimator.ofFloat(optionAContainer, View.ALPHA, 0.0f, 1.0f);
        ObjectAnimator fadeInOptionB  = ObjectAnimator.ofFloat(optionBContainer, View.ALPHA, 0.0f, 1.0f);
        ObjectAnimator fadeInOptionC  = ObjectAnimator.ofFloat(optionCContainer, View.ALPHA, 0.0f, 1.0f);
        ObjectAnimator fadeInOptionD  = ObjectAnimator.ofFloat(optionDContainer, View.ALPHA, 0.0f, 1.0f);
        ObjectAnimator fadeInStatusPicture = ObjectAnimator.ofFloat(statusPicture, View.ALPHA, 0.0f, 1.0f);

        fadeIn.playTogether(fadeInQuestion, fadeInOptionA, fadeInOptionB, fadeInOptionC, fadeInOptionD, fadeInStatusPicture);
        fadeIn.setDuration(300);
        fadeIn.start();
    }

    private void changeQuestion(QuestionData question) {
        AnimatorSet fadeOut = new AnimatorSet();
        ObjectAnimator fadeOutQuestion = ObjectAnimator.ofFloat(questionBlock, View.ALPHA, 1.0f, 0.0f);
        ObjectAnimator fadeOutOptionA  = ObjectAnimator.ofFloat(optionAContainer, View.ALPHA, 1.0f, 0.0f);
        ObjectAnimator fadeOutOptionB  = ObjectAnimator.ofFloat(optionBContainer, View.ALPHA, 1.0f, 0.0f);
        ObjectAnimator fadeOutOptionC  = ObjectAnimator.ofFloat(optionCContainer, View.ALPHA, 1.0f, 0.0f);
        ObjectAnimator fadeOutOptionD  = ObjectAnimator.ofFloat(optionDContainer, View.ALPHA, 1.0f, 0.0f);
        ObjectAnimator fadeOutStatusPicture = ObjectAnimator.ofFloat(statusPicture, View.ALPHA, 1.0f, 0.0f);
        // An ArrayList wraps the fixed-size Arrays.asList view, so the explanation animator can be
        // added to it when needed.
        Collection<Animator> animations = new ArrayList<>(Arrays.asList(fadeOutQuestion, fadeOutOptionA, fadeOutOptionB, fadeOutOptionC, fadeOutOptionD, fadeOutStatusPicture));

        if(explanationBlock!=null) {
            ObjectAnimator fadeOutExplanation = ObjectAnimator.ofFloat(explanationBlock, View.ALPHA, 1.0f, 0.0f);
            animations.add(fadeOutExplanation);
        }

        fadeOut.playTogether(animations.toArray(new Animator[animations.size()]));
        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // By the time this runs the old views are fully transparent. The old code block
                // and explanation are removed before the new ones are added, so views from
                // different questions do not pile up.
                questionBlock.removeView(codeBlock);
                mainContainer.removeView(explanationBlock);
                clearAnswerSelection();
                // Fills in the new text and any code block first, because the red and green marks
                // below read the option labels that this call writes.
                populateQuestionDetails(question);
                fadeInQuestion(question);
                selectSelectedAnswer();
                selectCorrectAnswer();
                setStatusPictureByResult(question);
                if(question.getExplanation() != null && !question.getExplanation().isEmpty()) {
                    // Looks up the question again by currentQuestionIndex, which the arrow handler
                    // already moved before calling drawQuestion.
                    addQuestionExplanation(currentFragmentView, questions.get(currentQuestionIndex));
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        fadeOut.setDuration(300);
        fadeOut.start();
    }

    private void populateQuestionDetails(QuestionData question) {
        questionText.setText(question.getQuestion());
        // Options are shuffled only when no shuffled order is stored yet. A question that already
        // has shuffled options keeps that order, which the label match in selectSelectedAnswer
        // depends on.
        if(question.getShuffledOption1() != null) {
            fillOutAnswerOptions(question);
        } else {
            questionService.shuffleOptions(question);
            fillOutAnswerOptions(question);
        }
        if(question.getCodeBlock()!=null && !question.getCodeBlock().isEmpty()){
            // Only non-empty code is shown; otherwise codeBlock keeps the view from an earlier
            // question, which changeQuestion removes from questionBlock.
            addCodeBlock(currentFragmentView, question.getCodeBlock());
        }
    }

    private void fillOutAnswerOptions(QuestionData currentQuestion) {
        // Each template is formatted with its shuffled option text, and the result is the "letter:
        // text" label that the split(":") comparisons parse.
        optionA.setText(String.format(activity.getString(R.string.option_a_template), currentQuestion.getShuffledOption1()));
        optionB.setText(String.format(activity.getString(R.string.option_b_template), currentQuestion.getShuffledOption2()));
        optionC.setText(String.format(activity.getString(R.string.option_c_template), currentQuestion.getShuffledOption3()));
        optionD.setText(String.format(activity.getString(R.string.option_d_template), currentQuestion.getShuffledOption4()));
    }

    private void addCodeBlock(@NonNull View view, String codeBlock) {
        float scale = getResources().getDisplayMetrics().density;

        // Looked up from the given root rather than read from the questionText field, but it is
        // the same view id, used as the code block's top anchor.
        TextView questionText = view.findViewById(R.id.questionText);

        this.codeBlock = new TextView(activity);
        this.codeBlock.setText(codeBlock);
        this.codeBlock.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        this.codeBlock.setId(ViewCompat.generateViewId());
        this.codeBlock.setTypeface(ResourcesCompat.getFont(activity, R.font.roboto));
        this.codeBlock.setBackgroundResource(R.drawable.bgwithshadowgrey);

        LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 100 dp on every side, so with density 2.0 each margin is 200 px.
        int offset = (int) (100 * scale + 0.5f);
        layoutParams.setMargins(offset, offset, offset, offset);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        this.codeBlock.setLayoutParams(layoutParams);
        int padding= (int) (15 * scale + 0.5f);
        this.codeBlock.setPadding(padding, padding, padding, padding);

        ConstraintSet constraintSet = new ConstraintSet();
        // The view has to be added before ConstraintSet.clone, so that the cloned set has an entry
        // for its id to connect.
        questionBlock.addView(this.codeBlock);
        constraintSet.clone(questionBlock);
        // Places the code block directly under the question text and spans it between the left and
        // right edges of questionBlock; applyTo then writes these constraints back to the layout.
        constraintSet.connect(this.codeBlock.getId(), ConstraintSet.TOP, questionText.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(this.codeBlock.getId(), ConstraintSet.LEFT, questionBlock.getId(), ConstraintSet.LEFT);
        constraintSet.connect(this.codeBlock.getId(), ConstraintSet.RIGHT, questionBlock.getId(), ConstraintSet.RIGHT);
        constraintSet.applyTo(questionBlock);
    }

    private void updateQuestionsIndicator() {
        // Displays the one-based position: index 0 of 10 questions is passed as 1 and 10.
        questionCounter.setText(String.format(activity.getString(R.string.question_indicator_template),
                currentQuestionIndex + 1, questions.size()));
    }

    private void initFields(View view) {
        // Set before anything is drawn so that the first drawQuestion call skips the fade
        // animation; onViewCreated clears it after that draw.
        this.isFirstLoad = true;
        this.previousQuestionArrow = view.findViewById(R.id.previousQuestionArrow);
        this.nextQuestionArrow = view.findViewById(R.id.nextQuestionArrow);
        this.currentFragmentView = view;
        this.questionCounter = view.findViewById(R.id.questionCounter);
        this.questionText = currentFragmentView.findViewById(R.id.questionText);
        this.optionA = currentFragmentView.findViewById(R.id.optionA);
        this.optionAContainer = currentFragmentView.findViewById(R.id.optionAContainer);
        this.optionB = currentFragmentView.findViewById(R.id.optionB);
        this.optionBContainer = currentFragmentView.findViewById(R.id.optionBContainer);
        this.optionC = currentFragmentView.findViewById(R.id.optionC);
        this.optionCContainer = currentFragmentView.findViewById(R.id.optionCContainer);
        this.optionD = currentFragmentView.findViewById(R.id.optionD);
        this.optionDContainer = currentFragmentView.findViewById(R.id.optionDContainer);
        this.questionBlock = view.findViewById(R.id.questionBlock);
        this.abortTestButton = view.findViewById(R.id.abortTestButton);
        this.completeTestButton = view.findViewById(R.id.completeTestButton);

        // This replaces any preferences passed in through setSharedPreferences with the
        // "userPrefs" file, the same file the question list is read from.
        this.sp = activity.getSharedPreferences("userPrefs", Context.MODE_PRIVATE);
        this.questions = GsonUtils.getQuestionListFromJson(sp.getString("questionsForCurrentTest", ""));
        // Both arrow handlers receive the root view, but neither of them reads it.
        previousQuestionArrow.setOnClickListener(v1 -> onPreviousQuestionClicked(view));
        nextQuestionArrow.setOnClickListener(v1 -> onNextQuestionClicked(view));
        this.abortTestButton.setOnClickListener(v -> showCancelTestDialog());
        this.completeTestButton.setOnClickListener(v -> showCompleteTestDialog());
    }

    private void onNextQuestionClicked(@NonNull View view) {
        // On the last question, for example index 4 of 5, "next" leaves the review. Otherwise the
        // index is incremented first, so the next question is drawn and counted.
        if(currentQuestionIndex==questions.size()-1) {
            onBackToResultButtonClicked(null);
        } else {
            QuestionData nextQuestion = questions.get(++currentQuestionIndex);
            drawQuestion(nextQuestion);
            updateQuestionsIndicator();
        }
    }

    private void onPreviousQuestionClicked(@NonNull View view) {
        // On the first question "previous" leaves the review; otherwise the index is decremented
        // before the lookup, mirroring the next handler.
        if(currentQuestionIndex==0) {
            onBackToResultButtonClicked(null);
        } else {
            QuestionData previousQuestion = questions.get(--currentQuestionIndex);
            drawQuestion(previousQuestion);
            updateQuestionsIndicator();
        }
    }

    @Override
    public void setActivity(AppCompatActivity activity) {
        // Used for strings, fonts, new views and shared preferences, so it must be set before
        // onViewCreated runs.
        this.activity = activity;
    }

    @Override
    public void setSharedPreferences(SharedPreferences sharedPreferences) {
        this.sp = sharedPreferences;
    }

    @Override
    public void setLanguageService(LanguageService languageService) {
        // Stored but not read anywhere else in this fragment.
        this.languageService = languageService;
    }
}
