// Stand-in for AppIntro's AppIntroFragment (library not served): one slide, a title, an image and a
// description on the slide's colour. The page is copied when the slide is made, so callers may reuse it.
package com.github.paolorotolo.appintro;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.model.SliderPage;

/**
 * The slide's views are built in code here, with fixed text sizes and white text, where the
 * library inflates a layout resource for each slide.
 */
public class AppIntroFragment extends Fragment {

    private static final String TITLE = "title";
    private static final String DESCRIPTION = "description";
    private static final String IMAGE = "image";
    private static final String BG_COLOR = "bgColor";

    public static AppIntroFragment newInstance(SliderPage page) {
        Bundle args = new Bundle();
        args.putCharSequence(TITLE, page.getTitle());
        args.putCharSequence(DESCRIPTION, page.getDescription());
        args.putInt(IMAGE, page.getImageDrawable());
        args.putInt(BG_COLOR, page.getBgColor());
        AppIntroFragment fragment = new AppIntroFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(args.getInt(BG_COLOR));
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(getContext());
        title.setText(args.getCharSequence(TITLE));
        title.setTextSize(24);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        layout.addView(title);

        if (args.getInt(IMAGE) != 0) {
            ImageView image = new ImageView(getContext());
            image.setImageResource(args.getInt(IMAGE));
            image.setPadding(0, padding, 0, padding);
            layout.addView(image);
        }

        TextView description = new TextView(getContext());
        description.setText(args.getCharSequence(DESCRIPTION));
        description.setTextSize(16);
        description.setTextColor(Color.WHITE);
        description.setGravity(Gravity.CENTER);
        layout.addView(description);
        return layout;
    }
}
