/*
 * Builds one row per AppInfoData showing its title, description and image, and makes each row open
 * that app's store listing when tapped. The image comes from a local drawable resource when no
 * image URL is set. Otherwise Picasso loads it from the URL asynchronously into the row's
 * ImageView.
 */
package com.lanmebex.itbullsjava.adapters;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanmebex.itbullsjava.models.AppInfoData;
import com.lanmebex.learnit.java.certification.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OurAppsListAdapter extends ArrayAdapter<AppInfoData> {

    private List<AppInfoData> apps = null;
    private AppCompatActivity activity = null;

    public OurAppsListAdapter(AppCompatActivity activity, int resource, List<AppInfoData> apps) {
        super(activity, resource, apps);
        this.activity = activity;
        this.apps = apps;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater li = activity.getLayoutInflater();
        AppInfoData data = apps.get(position);
        // A fresh row is inflated for each position with no parent, so each row gets its own click
        // listener and its own image load.
        View singleItemView = li.inflate(R.layout.app_single_item, null, true);

        ImageView appImage = singleItemView.findViewById(R.id.appImage);
        TextView appTitle = singleItemView.findViewById(R.id.appTitle);
        TextView appDescription = singleItemView.findViewById(R.id.appDescription);
        appTitle.setText(data.getTitle());
        appDescription.setText(data.getDescription());

        singleItemView.setOnClickListener(v -> {
                // The value is appended as the id parameter of both the market URI and the web
                // fallback, so it has to be an application id rather than a full link.
                String url = data.getDownloadUrl();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + url));
                try {
                    // Throws ActivityNotFoundException when no installed app handles market URIs,
                    // which sends control to the catch below.
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no store app: the store's web page instead
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + url)));
                }
        });

        // A null URL selects the bundled drawable from getPictureResource, and any other value is
        // handed to Picasso.
        if (data.getImageUrl() == null) {
            appImage.setImageResource(data.getPictureResource());
        } else {
            Picasso.get().load(data.getImageUrl()).into(appImage, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {
                    // A failed load is only printed to standard output, and no fallback image is
                    // set here.
                    System.out.println(e);
                }
            });
        }
        return singleItemView;
    }

}
