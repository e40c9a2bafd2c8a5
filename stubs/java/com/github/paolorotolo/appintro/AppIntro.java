// Stand-in for AppIntro's AppIntro activity (library not served): shows the added slides one at a time,
// with a bottom bar holding SKIP, NEXT (moves to the next slide) and, on the last slide, DONE. The bar
// and the slide's frame are built in code.
package com.github.paolorotolo.appintro;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, which pages slides in a swipeable ViewPager, this stub changes slides only
 * through NEXT, with no swiping.
 */
public abstract class AppIntro extends FragmentActivity {

    // One id for the slide's frame for the whole process, so fragments restored after a
    // recreation find their frame again.
    private static final int SLIDE_FRAME_ID = View.generateViewId();

    private final List<Fragment> slides = new ArrayList<>();
    private int current;
    private boolean flowAnimation;
    private boolean skipShown = true;
    private Button skipButton;
    private Button nextButton;
    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        FrameLayout frame = new FrameLayout(this);
        frame.setId(SLIDE_FRAME_ID);
        root.addView(frame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(this);
        skipButton = addButton(bar, "SKIP", v -> onSkipPressed(currentSlide()));
        nextButton = addButton(bar, "NEXT", v -> showSlide(current + 1));
        doneButton = addButton(bar, "DONE", v -> onDonePressed(currentSlide()));
        root.addView(bar);
        setContentView(root);
        updateButtons();
    }

    private Button addButton(LinearLayout bar, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        bar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    public void addSlide(Fragment fragment) {
        slides.add(fragment);
        if (slides.size() == 1) {
            showSlide(0);
        }
        updateButtons();
    }

    private Fragment currentSlide() {
        return slides.isEmpty() ? null : slides.get(current);
    }

    private void showSlide(int index) {
        if (index >= slides.size()) {
            return;
        }
        Fragment old = index == current ? null : currentSlide();
        current = index;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (flowAnimation && old != null) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        transaction.replace(SLIDE_FRAME_ID, slides.get(index)).commit();
        updateButtons();
        if (old != null) {
            onSlideChanged(old, slides.get(index));
        }
    }

    private void updateButtons() {
        boolean last = current >= slides.size() - 1;
        skipButton.setVisibility(skipShown && !last ? View.VISIBLE : View.INVISIBLE);
        nextButton.setVisibility(last ? View.GONE : View.VISIBLE);
        doneButton.setVisibility(last ? View.VISIBLE : View.GONE);
    }

    /** Slides fade from one to the next. */
    public void setFlowAnimation() {
        // The library's version sets a flow page transformer on its ViewPager rather than a fade.
        flowAnimation = true;
    }

    public void showSkipButton(boolean shown) {
        skipShown = shown;
        updateButtons();
    }

    public void showStatusBar(boolean shown) {
        if (shown) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void onSkipPressed(Fragment currentFragment) {
    }

    public void onDonePressed(Fragment currentFragment) {
    }

    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
    }
}
