/*
 * Shows a vertical list of QuestionData rows. Each row has a progress image picked by
 * QuestionData.calculateImageResource and the formatted question text. When the question earned
 * its author both coins and popularity, the row also shows both amounts with their icons. The
 * adapter keeps the RecyclerView it is attached to, so the click listener set on each row at
 * creation can turn the clicked view back into a list position. The backing list can be replaced
 * through setVerticalList.
 */
package com.lanmebex.itbullsjava.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmebex.itbullsjava.models.QuestionData;
import com.lanmebex.learnit.java.certification.R;

import java.util.List;

public class QuestionRequestListAdapter extends RecyclerView.Adapter<QuestionRequestListAdapter.ListItemViewHolder> {

    private List<QuestionData> verticalList;
    private final Context context;
    private final Fragment fragment;
    /**
     * Set only in onAttachedToRecyclerView. onRowClicked depends on it, so clicks can only be
     * resolved once the adapter is attached.
     */
    private RecyclerView recyclerView;
    public QuestionRequestListAdapter(List<QuestionData> verticalList, Context context, Fragment fragment) {
        this.verticalList = verticalList;
        this.context = context;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public ListItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vertical_requests_list_item, parent, false);
        // Registered once per created view rather than on each bind. The position is resolved at
        // click time, so a recycled row still maps to the item it currently shows.
        view.setOnClickListener(this::onRowClicked);

        return new ListItemViewHolder(view);
    }

    private void onRowClicked(View view) {
        // getChildLayoutPosition returns the row's position in the current layout, which indexes
        // verticalList directly.
        int position = recyclerView.getChildLayoutPosition(view);
        QuestionData data = verticalList.get(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull ListItemViewHolder holder, int position) {
        QuestionData data = verticalList.get(position);
        holder.progressImage.setImageResource(QuestionData.calculateImageResource(data));
        holder.questionText.setText(String.format(context.getString(R.string.question_pattern), data.getQuestion()));

        int authorEarnedCoins = data.getAuthorEarnedCoins();
        int authorEarnedPopularity = data.getAuthorEarnedPopularity();

        // Both values must be nonzero for the earnings to show. For example, 5 coins with 0
        // popularity hides all four views.
        if (authorEarnedCoins != 0 && authorEarnedPopularity != 0) {
            holder.earnedPopularityText.setVisibility(View.VISIBLE);
            holder.earnedCoinsText.setVisibility(View.VISIBLE);
            holder.coinsImage.setVisibility(View.VISIBLE);
            holder.popularityImage.setVisibility(View.VISIBLE);

            holder.earnedCoinsText.setText(String.format(context.getString(R.string.earn_points_pattern), authorEarnedCoins));
            holder.earnedPopularityText.setText(String.format(context.getString(R.string.earn_points_pattern), authorEarnedPopularity));
        } else {
            holder.earnedPopularityText.setVisibility(View.GONE);
            holder.earnedCoinsText.setVisibility(View.GONE);
            holder.coinsImage.setVisibility(View.GONE);
            holder.popularityImage.setVisibility(View.GONE);
        }
    }

    public class ListItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView progressImage;
        private TextView questionText;
        private TextView earnedCoinsText;
        private TextView earnedPopularityText;
        private ImageView coinsImage;
        private ImageView popularityImage;

        public ListItemViewHolder(@NonNull View itemView) {
            super(itemView);
            progressImage = itemView.findViewById(R.id.progressStatus);
            questionText = itemView.findViewById(R.id.questionText);
            earnedCoinsText = itemView.findViewById(R.id.earnedPoints);
            earnedPopularityText = itemView.findViewById(R.id.earnedPopularity);
            coinsImage = itemView.findViewById(R.id.coinsLogoInRequestItem);
            popularityImage = itemView.findViewById(R.id.popularityLogoRequestItem);
        }
    }

    @Override
    public int getItemCount() {
        // Reads the current list on each call, so after setVerticalList the count follows the new
        // list.
        return verticalList.size();
    }

    public List<QuestionData> getVerticalList() {
        return verticalList;
    }

    /**
     * Only swaps the reference, so the caller must notify the adapter for the RecyclerView to
     * redraw.
     */
    public void setVerticalList(List<QuestionData> verticalList) {
        this.verticalList = verticalList;
    }
}
