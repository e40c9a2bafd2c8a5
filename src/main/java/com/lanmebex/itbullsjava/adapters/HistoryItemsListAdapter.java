/*
 * Lists past results (TestResultData) and opens the detail screen for the one tapped. Each row
 * shows the question and correct-answer counts, a pass or fail icon, an icon for the kind of
 * activity, and the coins and popularity earned. A tap stores the result as JSON under
 * "resultDataJson" and its activity name under "action" in "userPrefs". It then replaces
 * frame_placeholder with a ResultFragment and adds that change to the back stack.
 */
package com.lanmebex.itbullsjava.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmebex.itbullsjava.fragments.HistoryFragment;
import com.lanmebex.itbullsjava.fragments.ResultFragment;
import com.lanmebex.itbullsjava.models.ItemAction;
import com.lanmebex.itbullsjava.models.TestResultData;
import com.lanmebex.itbullsjava.services.GsonUtils;
import com.lanmebex.learnit.java.certification.R;

import java.util.List;

public class HistoryItemsListAdapter extends
		RecyclerView.Adapter<HistoryItemsListAdapter.ListItemViewHolder> {

	private RecyclerView rv;
	private List<TestResultData> items;
	private AppCompatActivity activity;
	private Fragment fragment;
	private SharedPreferences sp;

	public class ListItemViewHolder extends RecyclerView.ViewHolder {
		private ImageView progressStatusImage;
		private TextView questionsAmount;
		private TextView correctAnswersAmount;
		private ImageView itemImage;
		private TextView earnedPointsInHistory;
		private TextView earnedPopularityInHistory;

		public ListItemViewHolder(View v) {
			super(v);
			progressStatusImage = v
					.findViewById(R.id.progressStatusImage);
			questionsAmount = v.findViewById(R.id.questionsAmount);
			correctAnswersAmount = v.findViewById(R.id.correctAnswersAmount);
			itemImage = v.findViewById(R.id.itemImage);
			earnedPointsInHistory = v.findViewById(R.id.earnedPointsInHistory);
			earnedPopularityInHistory = v.findViewById(R.id.earnedPopularityInHistory);
		}
	}

	public HistoryItemsListAdapter(List<TestResultData> v,
									 AppCompatActivity activity, HistoryFragment fragment) {
		this.items = v;
		this.activity = activity;
		this.fragment = fragment;
		sp = activity.getSharedPreferences("userPrefs", Context.MODE_PRIVATE);
	}

	@Override
	public ListItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(
				R.layout.vertical_history_list_item, viewGroup, false);
		v.setOnClickListener(v1 -> onRowClicked(v1));
		return new ListItemViewHolder(v);
	}

	private void onRowClicked(View v) {
		// rv is set in onAttachedToRecyclerView; the position is resolved at click time so
		// recycled views map to their current item.
		int position = rv.getChildLayoutPosition(v);
		TestResultData data = items.get(position);
        ResultFragment resultFragment = new ResultFragment();
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
		// These are two separate synchronous commits, and both finish before the fragment
		// transaction is committed.
		sp.edit().putString("resultDataJson", GsonUtils.getJsonFromResultData(data)).commit();
		sp.edit().putString("action", data.getActivity()).commit();
        transaction.setCustomAnimations(R.animator.fragment_adnimation_fade_out, R.animator.fragment_adnimation_fade_in,
				R.animator.fragment_adnimation_fade_out, R.animator.fragment_adnimation_fade_in);
        // The tag is ResultFragment.class.toString(), which starts with "class ", while the
        // back-stack name below uses getName(). A lookup must use the exact string that was
        // stored.
        transaction.replace(R.id.frame_placeholder, resultFragment, ResultFragment.class.toString());
        // Adding the change to the back stack lets back return to the history list, playing the
        // pop animations given above.
        transaction.addToBackStack(resultFragment.getClass().getName());
        transaction.commit();
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		this.rv = recyclerView;
	}

	@Override
	public void onBindViewHolder(ListItemViewHolder viewHolder, int i) {
		TestResultData result = items.get(i);
		viewHolder.correctAnswersAmount.setText(String.format(activity.getString(R.string.correc_answer_amount_template), result.getCorrectAnswers()));
		viewHolder.questionsAmount.setText(String.format(activity.getString(R.string.questions_amount_template), result.getTotalQuestions()));
		// Only isPassed == 1 shows the tick; any other value shows the cross.
		if(result.getIsPassed() == 1){
			viewHolder.progressStatusImage.setImageResource(R.drawable.tick);
		} else {
			viewHolder.progressStatusImage.setImageResource(R.drawable.cross_big);
		}
	    // ItemAction.valueOf throws IllegalArgumentException for a name that is not a constant.
	    // For a constant without a branch here, itemImage keeps whatever image the recycled holder
	    // showed before.
	    if(ItemAction.valueOf(result.getActivity()) == ItemAction.CERTIFICATION){
            viewHolder.itemImage.setImageResource(R.drawable.certification);
        } else if(ItemAction.valueOf(result.getActivity()) == ItemAction.TEST){
            viewHolder.itemImage.setImageResource(R.drawable.cap);
        } else if(ItemAction.valueOf(result.getActivity()) == ItemAction.PRACTICE){
			viewHolder.itemImage.setImageResource(R.drawable.practice);
		}
		viewHolder.earnedPointsInHistory.setText(String.format(activity.getString(R.string.earn_points_pattern), result.getCoinsEarned()));
		// Coins and popularity both use the same earn_points_pattern template.
		viewHolder.earnedPopularityInHistory.setText(String.format(activity.getString(R.string.earn_points_pattern), result.getPopularityEarned()));
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * This only swaps the list reference; rows refresh only after the caller notifies the adapter,
	 * for example with notifyDataSetChanged().
	 */
	public void setVerticalList(List<TestResultData> history) {
		this.items = history;
	}
}
