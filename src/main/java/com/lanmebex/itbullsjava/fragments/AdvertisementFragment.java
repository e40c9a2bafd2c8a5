/*
 * Shows a promotional screen for a training offer: an author photo, three ring charts with fixed
 * headline figures, two social links, two enrollment buttons and a question box capped at 300
 * characters. onViewCreated reads activity and sp at once, so the host must set both through the
 * InitableFragment setters before the view is created. Enrollment and question requests go through
 * AdvertService, each with a success and an error callback. Every callback hides the shared
 * progress view and reports through a snackbar on the activity's coordinator layout. onResume
 * hides the activity's ad view and onDestroy shows it again.
 */
package com.lanmebex.itbullsjava.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.MPPointF;
import com.lanmebex.itbullsjava.models.TrainingType;
import com.lanmebex.itbullsjava.models.UserData;
import com.lanmebex.itbullsjava.services.AdvertService;
import com.lanmebex.itbullsjava.services.GsonUtils;
import com.lanmebex.itbullsjava.services.LanguageService;
import com.lanmebex.itbullsjava.services.NetworkService;
import com.lanmebex.itbullsjava.services.SnackBarService;
import com.lanmebex.itbullsjava.utils.Utils;
import com.lanmebex.learnit.java.certification.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AdvertisementFragment extends Fragment implements InitableFragment {

    /**
     * Loaded with Picasso only when the device is online; the bundled author drawable is shown
     * while loading and put back on failure.
     */
    public static final String AUTHOR_IMAGE_URL = "https://academy.example/media/author.png";
    /**
     * Limit kept by the question text watcher: the counter turns red at this length, and longer
     * input is cut back to it.
     */
    private static final int MAX_QUESTION_SYMBOLS_LENGTH = 300;
    /**
     * Phrase searched for in the response body of both enrollment requests, webinar and training
     * course alike; a body without it is reported as a failed enrollment even when the request
     * itself succeeded.
     */
    public static final String SUCESS_ENROLL_FREE_WEBINAR = "User successfully enrolled";
    /**
     * Phrase searched for in the send-question response; the question box is cleared only when it
     * is present.
     */
    public static final String QUESTION_IS_RECEIVED = "Question is received";
    private AppCompatActivity activity;
    private SharedPreferences sp;
    private LanguageService languageService;
    private AdvertService advertService;
    private View pBar;
    private SnackBarService snackBarService;
    private View mainActivityLayout;
    /**
     * Parsed from the stored "currentUser" JSON in onViewCreated and passed as is, possibly null,
     * to every AdvertService request.
     */
    private UserData loggedInUser;
    /**
     * Question input; its text is read when sending and cleared only after a confirmed send.
     */
    private EditText question;
    private PieChart totalStudentsChart;
    private PieChart yearsOfTeachingChart;
    private PieChart employmentRateChart;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Utils.initFragment(this);
        return inflater.inflate(R.layout.fragment_advertisement, container, false);
    }

    /**
     * Takes the progress bar and coordinator layout from the host activity rather than from this
     * fragment's view, so activity must already be set; then the four configure steps wire up the
     * inflated layout.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        advertService = AdvertService.getInstance();
        pBar = activity.findViewById(R.id.pBar);
        snackBarService = SnackBarService.getInstance();
        mainActivityLayout = activity.findViewById(R.id.mainCoordinatorLayout);
        // An empty string is passed when no user is stored, and GsonUtils then gives null.
        loggedInUser = GsonUtils.getUserFromJson(sp.getString("currentUser", ""));

        configureAuthorPicture(view);
        configureEditTextArea(view);
        configureCharts(view);
        configureButtons(view);
    }

    /**
     * The center labels are fixed strings; the slice values only decide how much of each ring is
     * filled and in which colors.
     */
    private void configureCharts(View view) {
        totalStudentsChart = view.findViewById(R.id.studentsAmountChart);
        yearsOfTeachingChart = view.findViewById(R.id.yearsOfTeachingChart);
        employmentRateChart = view.findViewById(R.id.employmentRateChart);

        initChart(totalStudentsChart, "500+");
        initChart(yearsOfTeachingChart, "4+");
        initChart(employmentRateChart, "93%");

        // A single slice of 100 fills the whole ring, so these two charts show a closed ring in
        // one color.
        setSingleDataToChartWithColor(100, totalStudentsChart, R.color.green);
        setSingleDataToChartWithColor(100, yearsOfTeachingChart, R.color.green2);
        // 93 and 7 sum to 100, so green3 fills 93% of the ring, matching the "93%" label, and
        // purple fills the remaining 7%.
        setDataToChartWithColors(93, 7, employmentRateChart, R.color.green3, R.color.purple);

        // Each ring draws in over 1500 ms; the animation starts only after every chart has been
        // given its data.
        totalStudentsChart.animateY(1500, Easing.EaseOutSine);
        yearsOfTeachingChart.animateY(1500, Easing.EaseOutSine);
        employmentRateChart.animateY(1500, Easing.EaseOutSine);
    }

    /**
     * Common styling for all three charts: a white hole of 70% of the radius leaves a thin ring,
     * rotation is off, and the figure is drawn in the hole in Roboto and the dark primary color.
     */
    private void initChart(PieChart chart, String value) {
        chart.setUsePercentValues(false);
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.WHITE);
        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(80);
        chart.setHoleRadius(70);
        chart.setTransparentCircleRadius(40f);
        chart.setRotationAngle(0);
        chart.setRotationEnabled(false);
        chart.setHighlightPerTapEnabled(true);
        chart.setCenterText(value);
        chart.setCenterTextColor(getResources().getColor(R.color.colorPrimaryDark));
        chart.setCenterTextSize(18);
        chart.setCenterTextTypeface(ResourcesCompat.getFont(activity, R.font.roboto));
    }

    /**
     * Builds a one-entry data set, so the whole ring takes the single given color resource.
     */
    private void setSingleDataToChartWithColor(float valueToShow, PieChart chart, int color) {
        List<PieEntry> values = new ArrayList<PieEntry>();

        values.add(new PieEntry(valueToShow));

        PieDataSet dataSet = new PieDataSet(values, "Election Results");

        // A gap of 3 between slices and an outward shift of 5 for a highlighted slice.
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<Integer>();

        colors.add(getActivity().getResources().getColor(color));

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        // A value text size of 0 hides the numeric slice labels, so only the center text is
        // readable.
        data.setValueTextSize(0f);
        data.setValueTextColor(Color.WHITE);

        chart.setData(data);

// undo all highlights
        chart.highlightValues(null);

        chart.invalidate();
    }

    /**
     * Works like setSingleDataToChartWithColor but with two entries; colors apply in entry order,
     * so firstColor paints firstValue and secondColor paints secondValue.
     */
    private void setDataToChartWithColors(float firstValue, float secondValue, PieChart chart, int firstColor, int secondColor) {
        List<PieEntry> values = new ArrayList<PieEntry>();

        values.add(new PieEntry(firstValue));
        values.add(new PieEntry(secondValue));

        PieDataSet dataSet = new PieDataSet(values, "Election Results");

        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<Integer>();

        colors.add(getActivity().getResources().getColor(firstColor));
        colors.add(getActivity().getResources().getColor(secondColor));

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueTextSize(0f);
        data.setValueTextColor(Color.WHITE);

        chart.setData(data);

// undo all highlights
        chart.highlightValues(null);

        chart.invalidate();
    }

    /**
     * Binds the five text buttons to their handlers through method references; each id must exist
     * in fragment_advertisement, or findViewById returns null and setOnClickListener throws.
     */
    private void configureButtons(View view) {
        TextView linkedinButton = view.findViewById(R.id.linkedinButton);
        TextView instagramButton = view.findViewById(R.id.instagramButton);
        TextView enrollToFreeWebinarButton = view.findViewById(R.id.enrollToFreeWebinarButton);
        TextView enrollToTrainingCourseButton = view.findViewById(R.id.enrollToTrainingCourseButton);
        TextView sendQuestionButton = view.findViewById(R.id.sendQuestionButton);

        linkedinButton.setOnClickListener(this::onLinkedinButtonClicked);
        instagramButton.setOnClickListener(this::onInstagramButtonClicked);
        enrollToFreeWebinarButton.setOnClickListener(this::onEnrollToFreeWebinarClicked);
        enrollToTrainingCourseButton.setOnClickListener(this::onEnrollToTrainingCourse);
        sendQuestionButton.setOnClickListener(this::onSendQuestionButton);
    }

    /**
     * Uses the same AdvertService enrollment call as the webinar button and differs only in
     * TrainingType.TRAINING_COURSE and its own callbacks.
     */
    private void onEnrollToTrainingCourse(View view) {
        advertService.enrollUserToFreeWebinar(activity,
                this::onSucessEnrolledToTrainingCourse,
                this::onNotEnrolledToTrainingCourse,
                pBar,
                loggedInUser,
                TrainingType.TRAINING_COURSE);
    }

    /**
     * Sends the free-webinar enrollment for loggedInUser; the service receives pBar, and both
     * callbacks below hide it again.
     */
    private void onEnrollToFreeWebinarClicked(View view) {
        advertService.enrollUserToFreeWebinar(activity,
                this::onSucessEnrolledToFreeWebinar,
                this::onNotEnrolledToFreeWebinar,
                pBar,
                loggedInUser,
                TrainingType.FREE_WEBINAR);
    }

    /**
     * Network or server error: hides the progress view and shows the not-enrolled message without
     * looking at the error.
     */
    private void onNotEnrolledToFreeWebinar(VolleyError volleyError) {
        pBar.setVisibility(View.GONE);
        snackBarService.showSnackBarWithMessage(mainActivityLayout, R.string.not_enrolled_to_free_webinar_message);
    }

    /**
     * A successful request still counts as a failure unless its body contains
     * SUCESS_ENROLL_FREE_WEBINAR; for example, an error text returned with a success status shows
     * the not-enrolled message.
     */
    private void onSucessEnrolledToFreeWebinar(String sucessResponse) {
        pBar.setVisibility(View.GONE);

        if (sucessResponse.contains(SUCESS_ENROLL_FREE_WEBINAR)) {
            snackBarService.showSnackBarWithMessage(mainActivityLayout, R.string.success_enrolled_to_free_webinar);
        } else {
            snackBarService.showSnackBarWithMessage(mainActivityLayout, R.string.not_enrolled_to_free_webinar_message);
        }
    }

    /**
     * Opens the author's Instagram page with an ACTION_VIEW intent, handled by whichever installed
     * app claims the address.
     */
    private void onInstagramButtonClicked(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://www.instagram.com/example_author/"));
        activity.startActivity(intent);
    }

    /**
     * Only zero-length text is rejected here; whitespace-only text passes isEmpty and is sent. The
     * text is read again for the request, so the value checked is the value sent.
     */
    private void onSendQuestionButton(View view) {
        if (question.getText().toString().isEmpty()) {
            snackBarService.showSnackBarWithMessage(mainActivityLayout, R.string.add_your_question_to_submit_request);
            return;
        }

        advertService.sendQuestion(activity,
                question.getText().toString(),
                this::onSuccessQuestionsSend,
                this::onQuestionNotSend,
                pBar,
                loggedInUser);
    }

    /**
     * Shows the failure message and leaves the typed question in place so the user can retry.
     */
    private void onQuestionNotSend(VolleyError volleyError) {
        pBar.setVisibility(View.GONE);
        snackBarService.showSnackBarWithMessage(mainActivityLayout, R.string.question_not_send);
    }

    /**
     * Clearing the box also fires the text watcher, which resets the counter to "0/300" in the
     * normal color.
     */
    private void onSuccessQuestionsSend(String sucessResponse) {
        pBar.setVisibility(View.GONE);

        if (sucessResponse.contains(QUESTION_IS_RECEIVED)) {
            question.setText("");
            snackBarService.showSnackBarWithMessage(mainActivityLayout, R.string.question_is_sent);
        } else {
            snackBarService.showSnackBarWithMessage(mainActivityLayout, R.string.question_not_send);
        }
    }

    private void onNotEnrolledToTrainingCourse(VolleyError volleyError) {
        pBar.setVisibility(View.GONE);
        snackBarService.showSnackBarWithMessage(mainActivityLayout, R.string.not_enrolled_to_training_course);
    }

    /**
     * Looks for the same SUCESS_ENROLL_FREE_WEBINAR phrase as the webinar handler, so both
     * enrollment kinds share one success marker.
     */
    private void onSucessEnrolledToTrainingCourse(String sucessResponse) {
        pBar.setVisibility(View.GONE);

        if (sucessResponse.contains(SUCESS_ENROLL_FREE_WEBINAR)) {
            snackBarService.showSnackBarWithMessage(mainActivityLayout, R.string.success_enrolled_to_training_course);
        } else {
            snackBarService.showSnackBarWithMessage(mainActivityLayout, R.string.not_enrolled_to_training_course);
        }
    }

    /**
     * Opens the author's LinkedIn profile through an ACTION_VIEW intent, as the Instagram button
     * does.
     */
    private void onLinkedinButtonClicked(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.linkedin.com/profile/view?id=example-author"));
        activity.startActivity(intent);
    }

    /**
     * Starts the counter at "0/300" because the watcher updates it only when the text changes.
     */
    private void configureEditTextArea(View view) {
        question = view.findViewById(R.id.questionEditText);
        TextView charactersCounter = view.findViewById(R.id.charactersCounter);
        charactersCounter.setText("0/" + MAX_QUESTION_SYMBOLS_LENGTH);

        question.addTextChangedListener(configureTextWatcher(charactersCounter));
    }

    private TextWatcher configureTextWatcher(TextView counterText) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Runs on every edit with the new text: 120 characters show "120/300" in the normal
            // color, and 300 or more show in red. A paste past the limit briefly shows, for
            // example, "320/300" until afterTextChanged cuts it back.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                counterText.setText(String.valueOf(s.length()) + "/" + String.valueOf(MAX_QUESTION_SYMBOLS_LENGTH));

                if (s.length() >= MAX_QUESTION_SYMBOLS_LENGTH) {
                    counterText.setTextColor(getResources().getColor(R.color.red));
                } else {
                    counterText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                }
            }

            // For a 320-character paste, replace keeps the first 300 characters, and the
            // re-entered onTextChanged shows "300/300" in red. The nested afterTextChanged then
            // does nothing, and the two lines after replace set the same text and color again.
            @Override
            public void afterTextChanged(Editable content) {
                String inputString = content.toString();

                // Text of more than 300 characters is cut to its first 300, and the counter shows
                // "300/300".
                if (inputString.length() > MAX_QUESTION_SYMBOLS_LENGTH) {
                    // replace() triggers this watcher again, but the shortened text is within the
                    // limit, so it does not loop.
                    content.replace(0, inputString.length(), inputString.substring(0, MAX_QUESTION_SYMBOLS_LENGTH));
                    counterText.setText(String.valueOf(MAX_QUESTION_SYMBOLS_LENGTH) + "/" + String.valueOf(MAX_QUESTION_SYMBOLS_LENGTH));
                    counterText.setTextColor(getResources().getColor(R.color.red));
                }
            }
        };
    }

    /**
     * Starts a load only when NetworkService reports the device online; offline, the image view
     * keeps whatever the layout gave it.
     */
    private void configureAuthorPicture(View view) {
        NetworkService networkService = NetworkService.getInstance(activity);
        ImageView authorImage = view.findViewById(R.id.authorImage);

        if (networkService.isOnline()) {
            Picasso.get().load(AUTHOR_IMAGE_URL)
                    .placeholder(R.drawable.author)
                    .into(authorImage, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {
                            authorImage.setImageResource(R.drawable.author);
                        }
                    });
        }
    }

    /**
     * Must be called before onViewCreated, which uses this activity for view lookups, resources
     * and the chart font.
     */
    @Override
    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Source of the stored "currentUser" JSON read in onViewCreated, so it must be set before the
     * view is created.
     */
    @Override
    public void setSharedPreferences(SharedPreferences sp) {
        this.sp = sp;
    }

    @Override
    public void setLanguageService(LanguageService languageService) {
        this.languageService = languageService;
    }

    /**
     * Hides the activity's ad view each time this screen resumes; it becomes visible again only in
     * onDestroy.
     */
    @Override
    public void onResume() {
        super.onResume();
        activity.findViewById(R.id.adView).setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.findViewById(R.id.adView).setVisibility(View.VISIBLE);
    }
}
