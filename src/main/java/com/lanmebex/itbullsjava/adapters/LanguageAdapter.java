/*
 * Feeds a list of LanguageData into a RecyclerView, one inflated list_fragment_language row per
 * entry showing the language's display name and image. Each row view also carries the language
 * code as its tag, so code that holds only the row view can tell which language it shows.
 */
package com.lanmebex.itbullsjava.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmebex.itbullsjava.models.LanguageData;
import com.lanmebex.learnit.java.certification.R;

import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {

    /**
     * Held by reference, not copied. getItemCount reads its size on each call, so changes to the
     * list appear once the adapter is notified.
     */
    private List<LanguageData> languages;

    public LanguageAdapter(List<LanguageData> languages) {
        this.languages = languages;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_fragment_language, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LanguageData lang = languages.get(position);
        holder.tvLanguage.setText(lang.getDisplayLanguage());
        // Overwritten on every bind, so a recycled row carries the code of the entry it currently
        // shows.
        holder.itemView.setTag(lang.getLanguageCode());
        holder.countryImage.setImageResource(lang.getImageResourceId());
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tvLanguage;
        private ImageView countryImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvLanguage = itemView.findViewById(R.id.tvLanguage);
            countryImage = itemView.findViewById(R.id.tvCountryImage);
        }
    }
}
