/*
 * Lists disciplines in a RecyclerView and starts a test or practice session for the one the user
 * taps. A row tap opens a dialog chosen by the ItemAction given at construction: test mode always
 * asks for 20 questions, and practice mode lets a slider pick the count. Pressing Start records
 * the dialog in dialogSelected and asks TestService for questions, passing subject "java", the
 * lowercased discipline, the count and the device language. On success the question list is stored
 * as JSON under QUESTIONS_FOR_CURRENT_TEST and the fragment navigates to the test. On failure a
 * snackbar is shown and the dialog is closed. Clicks depend on rv, which is only set once the
 * adapter is attached to a RecyclerView.
 */
package com.lanmebex.itbullsjava.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.lanmebex.itbullsjava.fragments.DisciplineSelectionFragment;
import com.lanmebex.itbullsjava.fragments.TestFragment;
import com.lanmebex.itbullsjava.models.Discipline;
import com.lanmebex.itbullsjava.models.DisciplineListItemData;
import com.lanmebex.itbullsjava.models.ItemAction;
import com.lanmebex.itbullsjava.models.QuestionData;
import com.lanmebex.itbullsjava.services.GsonUtils;
import com.lanmebex.itbullsjava.services.SnackBarService;
import com.lanmebex.itbullsjava.services.TestService;
import com.lanmebex.learnit.java.certification.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DisciplineSelectionListAdapter extends
		RecyclerView.Adapter<DisciplineSelectionListAdapter.ListItemViewHolder> {

	public static final String SUBJECT = "java";
	/**
	 * Test mode uses this fixed question count; practice mode takes the count from the slider
	 * instead.
	 */
	private static final int TEST_AMOUNT_OF_QUESTIONS = 20;
	/**
	 * This is the lowest question count the practice slider allows; a slider value of 0 is pushed
	 * back to this.
	 */
	private static final int MIN_PROGRESS = 1;
	public static final String IS_TEST = "isTest";

	public class ListItemViewHolder extends RecyclerView.ViewHolder {
		private TextView txtview;

		public ListItemViewHolder(View v) {
			super(v);
			txtview = v
					.findViewById(R.id.disciplineItemTitle);
		}
	}

	private RecyclerView rv;
	private List<DisciplineListItemData> verticalList;
	private Context context;
	private Fragment fragment;
	private SharedPreferences sp;
	private ItemAction action;
	/**
	 * This field is set when Start is pressed and read by the fetch callbacks to dismiss the
	 * dialog or hand it to navigateToTest. If Start is pressed in a second dialog before the first
	 * request finishes, the later dialog is the one stored.
	 */
	private Dialog dialogSelected;
	private TestService testService;
	private SnackBarService snackBarService;
	private View mainCoordinatorLayout;
	public static final String QUESTIONS_FOR_CURRENT_TEST = "questionsForCurrentTest";
	public static final String USER_PREFS = "userPrefs";
	private static final String MINUTES_FOR_TIMER = "minutesForTimer";
	/**
	 * The progress view is shown when a request starts and hidden again in both the success and
	 * the error callback.
	 */
	private View pBar;
	private static final String QUESTION_AMOUNT = "questionAmount";

	public DisciplineSelectionListAdapter(List<DisciplineListItemData> v,
			Activity context, Fragment fragment, ItemAction action, View pBar) {
		this.verticalList = v;
		this.context = context;
		this.fragment = fragment;
		this.action = action;
		this.pBar = pBar;
		testService = TestService.getInstance();
		snackBarService = SnackBarService.getInstance();
		// This view is looked up in the activity at construction time, so the activity's layout
		// must already be set. It anchors the error snackbar.
		mainCoordinatorLayout = context
				.findViewById(R.id.mainCoordinatorLayout);
		sp = context.getSharedPreferences(USER_PREFS,
				Context.MODE_PRIVATE);
	}

	@Override
	public ListItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(
				R.layout.vertical_discipline_list_item, viewGroup, false);
		// The listener is attached once per created holder. The position is looked up at click
		// time, so a recycled view still maps to the item it currently shows.
		v.setOnClickListener(v1 -> onRowClicked(v1));
		return new ListItemViewHolder(v);
	}

	private void onRowClicked(View view) {
		// Any other ItemAction value, such as CERTIFICATION, makes a row tap do nothing.
		if(action == ItemAction.TEST){
			processTests(view);
 		}else if(action == ItemAction.PRACTICE){
 			processTraining(view);
 		}		
	}

	private void processTraining(View view) {
		// rv is assigned in onAttachedToRecyclerView. getChildLayoutPosition turns the tapped row
		// view into its index in verticalList.
		int position = rv.getChildLayoutPosition(view);
		DisciplineListItemData disciplineItemData = verticalList.get(position);
		// Each branch passes the item's own discipline, so only JAVA_CORE, OOP, SPRING and
		// HIBERNATE open a dialog; any other discipline is ignored. The same pattern is used in
		// processTests.
		if(disciplineItemData.getDiscipline() == Discipline.JAVA_CORE){
			showDialogForTraining(disciplineItemData.getDisciplineName(), Discipline.JAVA_CORE);
		}
		if(disciplineItemData.getDiscipline() == Discipline.OOP){
			showDialogForTraining(disciplineItemData.getDisciplineName(), Discipline.OOP);
		}
		if(disciplineItemData.getDiscipline() == Discipline.SPRING){
			showDialogForTraining(disciplineItemData.getDisciplineName(), Discipline.SPRING);
		}
		if(disciplineItemData.getDiscipline() == Discipline.HIBERNATE){
			showDialogForTraining(disciplineItemData.getDisciplineName(), Discipline.HIBERNATE);
		}		
	}

	private void processTests(View view) {
		int position = rv.getChildLayoutPosition(view);
		DisciplineListItemData disciplineItemData = verticalList.get(position);
		if(disciplineItemData.getDiscipline() == Discipline.JAVA_CORE){
			showDialogForTest(disciplineItemData.getDisciplineName(), Discipline.JAVA_CORE);
		}
		if(disciplineItemData.getDiscipline() == Discipline.OOP){
			showDialogForTest(disciplineItemData.getDisciplineName(), Discipline.OOP);
		}
		if(disciplineItemData.getDiscipline() == Discipline.SPRING){
			showDialogForTest(disciplineItemData.getDisciplineName(), Discipline.SPRING);
		}
		if(disciplineItemData.getDiscipline() == Discipline.HIBERNATE){
			showDialogForTest(disciplineItemData.getDisciplineName(), Discipline.HIBERNATE);
		}
	}

	/**
	 * Practice dialog. The slider picks the number of questions, and the minute estimate is
	 * progress * TestFragment.MAX_TIME_FOR_ONE_QUESTION, for example 7 questions gives 7 minutes.
	 */
	private void showDialogForTraining(String disciplineName, Discipline discipline) {
		final Dialog dialog = new Dialog(fragment.getActivity());
		dialog.setContentView(R.layout.dialog_for_fingerprint_turn_on_with_seek);
		TextView dialogLabel = dialog.findViewById(R.id.dialogLabel);
		dialogLabel.setText(R.string.start_practice);
		TextView textContent = dialog
				.findViewById(R.id.textContent);
		textContent.setText(R.string.text_start_practice_pattern);
		textContent.setLineSpacing(0f, 1.5f);
		TextView yesButton = dialog.findViewById(R.id.yesButton);
		yesButton.setText(R.string.start_button_label);
		SeekBar  seekBar = dialog.findViewById(R.id.seekBar);
		// The slider starts at 1, so the dialog first shows 1 question and 1 *
		// MAX_TIME_FOR_ONE_QUESTION minutes.
		seekBar.setProgress(MIN_PROGRESS);
		TextView questionsAmount  = dialog.findViewById(R.id.questionsAmountStatus);
		TextView minutesAmount  = dialog.findViewById(R.id.minutesCalculation);
		minutesAmount.setText(String.format(context.getString(R.string.minutes_template), seekBar.getProgress() * TestFragment.MAX_TIME_FOR_ONE_QUESTION));
		questionsAmount.setText(String.valueOf(seekBar.getProgress()));
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				questionsAmount.setText(String.valueOf(seekBar.getProgress()));
				minutesAmount.setText(String.format(context.getString(R.string.minutes_template), seekBar.getProgress() * TestFragment.MAX_TIME_FOR_ONE_QUESTION));
				// When the user drags to 0, the labels were just set for 0. setProgress(1) then
				// triggers this callback again (with fromUser false), which redraws the labels for
				// 1 question.
				if(seekBar.getProgress() == 0){
					seekBar.setProgress(MIN_PROGRESS);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		yesButton.setOnClickListener(view -> {
			// The dialog stays open while the request runs; the callbacks close it or pass it on.
			dialogSelected = dialog;
			fetchTestsFromApiForDiscipline(discipline.toString(), seekBar.getProgress());
 		});
		TextView noButton = dialog.findViewById(R.id.noButton);
		noButton.setText(R.string.cancel_label);
		noButton.setOnClickListener(view -> dialog.dismiss());
		// A transparent window background lets the layout's own shape show instead of the default
		// dialog frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
	}

	private void showDialogForTest(String disciplineName, Discipline discipline) {
		final Dialog dialog = new Dialog(fragment.getActivity());
		dialog.setContentView(R.layout.dialog_for_fingerprint_turn_on);
		TextView dialogLabel = dialog.findViewById(R.id.dialogLabel);
		dialogLabel.setText(R.string.start_test);
		TextView textContent = dialog
				.findViewById(R.id.textContent);
		textContent.setText(R.string.text_start_pattern);
		textContent.setLineSpacing(0f, 1.5f);
		TextView yesButton = dialog.findViewById(R.id.yesButton);
		yesButton.setText(R.string.start_button_label);
		yesButton.setOnClickListener(view -> {
			dialogSelected = dialog;
			// Test mode ignores any slider and always requests TEST_AMOUNT_OF_QUESTIONS (20).
			fetchTestsFromApiForDiscipline(discipline.toString(), TEST_AMOUNT_OF_QUESTIONS);
		});
		TextView noButton = dialog.findViewById(R.id.noButton);
		noButton.setText(R.string.cancel_label);
		noButton.setOnClickListener(view -> dialog.dismiss());
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
	}

	private void fetchTestsFromApiForDiscipline(String disciplineTemplate, int amountOfQuestions) {
		// The progress view is also handed to TestService, and both callbacks below hide it again.
		pBar.setVisibility(View.VISIBLE);
		testService.getTestsForSubjectAndDisciplineAndAmountAndLang(SUBJECT,
				disciplineTemplate.toLowerCase(Locale.ROOT), amountOfQuestions,
				Locale.getDefault().getLanguage(), this.context, pBar,
				this::onSuccessFetched, this::onErrorFetched);
	}

	/**
	 * Stores 20 fixed sample questions without any network call and without navigating. It keeps
	 * only the first amountOfQuestions of them, so a count above 20 makes subList throw
	 * IndexOutOfBoundsException.
	 */
	private void fetchTestsFromApiForDisciplineTest(String disciplineTemplate, int amountOfQuestions) {
		SharedPreferences sp = fragment.getActivity().getSharedPreferences(DisciplineSelectionListAdapter.USER_PREFS,
				Context.MODE_PRIVATE);
		List<QuestionData> api = new ArrayList<>();
		api.add(new QuestionData(1, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here explanation goes here explanation goes here explanation goes here explanation goes here explanation goes here explanation goes here"));
		api.add(new QuestionData(2, "question", null, "option a", "option b", "option c", "option d", "A", "explanation goes here"));
		api.add(new QuestionData(3, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
		api.add(new QuestionData(4, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
		api.add(new QuestionData(5, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
		api.add(new QuestionData(6, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
		api.add(new QuestionData(7, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
		api.add(new QuestionData(8, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
		api.add(new QuestionData(9, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
		api.add(new QuestionData(10, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
		api.add(new QuestionData(11, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here explanation goes here explanation goes here explanation goes here explanation goes here explanation goes here explanation goes here"));
		api.add(new QuestionData(12, "question", null, "option a", "option b", "option c", "option d", "A", "explanation goes here"));
		api.add(new QuestionData(13, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
		api.add(new QuestionData(14, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
		api.add(new QuestionData(15, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
		api.add(new QuestionData(16, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
		api.add(new QuestionData(17, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
		api.add(new QuestionData(18, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
		api.add(new QuestionData(19, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
		api.add(new QuestionData(20, "question", "some code here", "option a", "option b", "option c", "option d", "A", "explanation goes here"));
		// The samples go under the same preference key as real fetched questions, so they replace
		// any list stored there.
		sp.edit().putString(DisciplineSelectionListAdapter.QUESTIONS_FOR_CURRENT_TEST, GsonUtils.getJsonFromQuestionList(api.subList(0, amountOfQuestions)))
				.commit();
	}

	private void onErrorFetched(VolleyError volleyError) {
		pBar.setVisibility(View.GONE);
		snackBarService.showSnackBarWithMessage(
				mainCoordinatorLayout, R.string.error_msg);
		dialogSelected.dismiss();
	}

	private void onSuccessFetched(String response) {
		pBar.setVisibility(View.GONE);
		// A response that parses to null or to an empty list goes through the error path via
		// onErrorFetched(null), so the user sees the same snackbar as for a network error.
		List<QuestionData> questions = GsonUtils.getQuestionListFromJson(response);
		if (questions != null && questions.size() > 0) {
			// commit() writes synchronously, so the list is stored before navigateToTest runs.
			sp.edit()
					.putString(QUESTIONS_FOR_CURRENT_TEST,
							GsonUtils.getJsonFromQuestionList(questions))
					.commit();
			// Navigation happens only when the host fragment is a DisciplineSelectionFragment.
			// Otherwise the questions are stored but the dialog stays open. On this path the
			// dialog is passed on rather than dismissed here.
			if(fragment instanceof DisciplineSelectionFragment){
				((DisciplineSelectionFragment)fragment).navigateToTest(dialogSelected);
			}
		} else {
			onErrorFetched(null);
		}
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		this.rv = recyclerView;
	}
 
	@Override
	public void onBindViewHolder(ListItemViewHolder viewHolder, int i) {
		viewHolder.txtview.setText(verticalList.get(i).getDisciplineName());
	}

	@Override
	public int getItemCount() {
		return verticalList.size();
	}
}
