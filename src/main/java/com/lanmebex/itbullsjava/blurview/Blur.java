/*
 * Puts a blurred snapshot of an activity's window behind a dialog and later removes it. onResume
 * starts a BlurAsyncTask right away if the decor view is shown, or on the next pre-draw otherwise.
 * The task captures the decor view's drawing cache on the UI thread. It then scales the area below
 * the status and action bars into a smaller bitmap and blurs it with RenderScriptBlur off the UI
 * thread, and adds the result to the window back on the UI thread. onDismiss and onCancel cancel a
 * running task and fade the view out over 75 ms before detaching it, and onDetach drops the
 * activity reference.
 */
package com.lanmebex.itbullsjava.blurview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.request.target.Target;
import com.lanmebex.itbullsjava.widgets.GlideApp;

import java.util.concurrent.ExecutionException;

public class Blur {

    /**
     * A factor of 1.0 means no downscaling, and both setters fall back to these values for
     * out-of-range input.
     */
    public static final float DEFAULT_BLUR_DOWN_SCALE_FACTOR = 1.0F;
    public static final int DEFAULT_BLUR_RADIUS = 0;

    private Activity activity;
    private float downScaleFactor = DEFAULT_BLUR_DOWN_SCALE_FACTOR;
    private int blurRadius = DEFAULT_BLUR_RADIUS;

    /**
     * Created in blur() on the background thread, added to the window in onPostExecute and set
     * back to null by removeBlurredView. onResume treats null as meaning no blur is showing.
     */
    private ImageView blurBackgroundView;
    private FrameLayout.LayoutParams blurBackgroundLayoutParams;
    private Toolbar toolbar;

    private BlurAsyncTask blurAsyncTask;

    private class BlurAsyncTask extends AsyncTask<Void, Void, Void> {

        private View backgroundView;
        private Bitmap background;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The drawing cache is built here on the UI thread because it reads the view
            // hierarchy. The scaling and blurring are left to doInBackground.
            backgroundView = activity.getWindow().getDecorView();

            Rect rect = new Rect();
            backgroundView.getWindowVisibleDisplayFrame(rect);

            backgroundView.destroyDrawingCache();
            backgroundView.setDrawingCacheEnabled(true);
            backgroundView.buildDrawingCache(true);
            background = backgroundView.getDrawingCache(true);

            // A null cache, as for a view of zero size, is retried after measuring and laying out
            // the decor view to exactly the visible display frame.
            if (background == null) {
                backgroundView.measure(View.MeasureSpec.makeMeasureSpec(rect.width(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(rect.height(), View.MeasureSpec.EXACTLY));

                backgroundView.layout(0, 0, backgroundView.getMeasuredWidth(), backgroundView.getMeasuredHeight());
                backgroundView.destroyDrawingCache();
                backgroundView.setDrawingCacheEnabled(true);
                backgroundView.buildDrawingCache(true);

                background = backgroundView.getDrawingCache(true);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            // A task cancelled before this point does no work. AsyncTask then calls onCancelled
            // instead of onPostExecute, so nothing is added to the window.
            if (!isCancelled()) {
                blur(background, backgroundView);
                // The full-size capture is not needed once blur() has drawn it into the smaller
                // overlay.
                background.recycle();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            backgroundView.destroyDrawingCache();
            backgroundView.setDrawingCacheEnabled(false);
            // addContentView places the blurred image on top of the window's existing content.
            activity.getWindow().addContentView(blurBackgroundView, blurBackgroundLayoutParams);

            backgroundView = null;
            background = null;
        }
    }

    public Blur(Activity activity) {
        this.activity = activity;
    }

    public void onAttach(Activity activity) {
        this.activity = activity;
    }

    public void onResume(boolean retainedInstance) {
        // A blur is built only when none is showing, or on every resume when the dialog instance
        // is retained.
        if (blurBackgroundView == null || retainedInstance) {
            if (activity.getWindow().getDecorView().isShown()) {
                blurAsyncTask = new BlurAsyncTask();
                blurAsyncTask.execute();
            } else {
                // Before the decor view is shown there is nothing to capture, so the task waits
                // for a pre-draw. The listener removes itself so it fires once, and it starts
                // nothing if onDetach has already cleared the activity.
                activity.getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (activity != null) {
                            activity.getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
                            blurAsyncTask = new BlurAsyncTask();
                            blurAsyncTask.execute();
                        }
                        return true;
                    }
                });
            }
        }
    }

    public void onDismiss() {
        if (blurAsyncTask != null) blurAsyncTask.cancel(true);

        if (blurBackgroundView != null) {
            // Fades the blurred view to transparent in 75 ms, and removes it whether the fade ends
            // or is cancelled.
            blurBackgroundView.animate().alpha(0).setDuration(75).setInterpolator(new AccelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    removeBlurredView();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    removeBlurredView();
                }
            }).start();
        }
    }

    public void onCancel() {
        if (blurAsyncTask != null) blurAsyncTask.cancel(true);

        if (blurBackgroundView != null) {
            blurBackgroundView.animate().alpha(0).setDuration(75).setInterpolator(new AccelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    removeBlurredView();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    removeBlurredView();
                }
            }).start();
        }
    }

    /**
     * The pre-draw listener in onResume checks for the cleared activity before starting a task.
     */
    public void onDetach() {
        if (blurAsyncTask != null) blurAsyncTask.cancel(true);
        blurAsyncTask = null;
        activity = null;
    }

    public void setDownScaleFactor(float factor) {
        // Dividing by a factor at or below 1 would not shrink the capture, so such factors reset
        // to 1.0. For example, 0.5 becomes 1.0 while 4 is kept.
        if (factor > 1) {
            downScaleFactor = factor;
        } else {
            downScaleFactor = DEFAULT_BLUR_DOWN_SCALE_FACTOR;
        }
    }

    public void setBlurRadius(int radius) {
        if (radius > 0) {
            blurRadius = radius;
        } else {
            blurRadius = DEFAULT_BLUR_RADIUS;
        }
    }

    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    private void blur(Bitmap bkg, View view) {
        blurBackgroundLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        int actionBarHeight = getActionBarHeight();
        int statusBarHeight = 0;
        // The status bar height counts only when the window is not fullscreen. With
        // FLAG_FULLSCREEN set it stays 0.
        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
            statusBarHeight = getStatusBarHeight();
        }

        // Only the area below the status bar and action bar is captured and scaled down
        int topOffset = (isStatusBarTranslucent() ? 0 : statusBarHeight) + actionBarHeight;
        Rect rect = new Rect(0, topOffset, bkg.getWidth(), bkg.getHeight());

        // Worked example: a 1080x1920 view with topOffset 200 and downScaleFactor 4 gives
        // finalHeight 1720, viewHeight ceil(1720 / 4) = 430 and viewWidth 1080 * 430 / 1720 = 270.
        // The overlay is then 270x430, keeping the captured area's aspect ratio.
        int finalHeight = view.getHeight() - topOffset;
        double viewHeight = Math.ceil(finalHeight / downScaleFactor);
        double viewWidth = (view.getWidth() * viewHeight) / finalHeight;
        Bitmap overlay = Bitmap.createBitmap((int) Math.ceil(viewWidth), (int) viewHeight, Bitmap.Config.ARGB_8888);

        try {
            // With an AppCompatActivity, a top margin places the blurred view below the action
            // bar. If AppCompat classes cannot be loaded, the catch leaves it with no margins.
            if (activity instanceof AppCompatActivity) {
                blurBackgroundLayoutParams.setMargins(0, actionBarHeight, 0, 0);
                blurBackgroundLayoutParams.gravity = Gravity.TOP;
            }
        } catch (NoClassDefFoundError cnf) {
            blurBackgroundLayoutParams.setMargins(0, 0, 0, 0);
        }

        Canvas canvas = new Canvas(overlay);
        Paint paint = new Paint();

        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, rect, new RectF(0, 0, overlay.getWidth(), overlay.getHeight()), paint);

        // The blurred overlay replaces bkg locally. The original capture is recycled by
        // doInBackground after this method returns.
        bkg = RenderScriptBlur.doBlur(overlay, blurRadius, true, activity);
        blurBackgroundView = new ImageView(activity);

        try {
            // Glide's get() blocks until the bitmap is ready, which is done here because blur()
            // runs in doInBackground. On failure the stack trace is printed and the ImageView gets
            // no image.
            blurBackgroundView.setImageBitmap(
                    GlideApp.with(activity)
                            .asBitmap()
                            .load(bkg)
                            .centerCrop()
                            .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get());
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    private int getActionBarHeight() {
        int actionBarHeight = 0;
        try {
            // An explicit toolbar takes priority. Otherwise the AppCompat action bar supplies the
            // height, then the platform action bar, and 0 is returned when none exists.
            if (toolbar != null) {
                actionBarHeight = toolbar.getHeight();
            } else if (activity instanceof AppCompatActivity) {
                ActionBar appCompatActionBar = ((AppCompatActivity) activity).getSupportActionBar();
                if (appCompatActionBar != null) {
                    actionBarHeight = appCompatActionBar.getHeight();
                }
            } else {
                android.app.ActionBar actionBar = activity.getActionBar();
                if (actionBar != null) {
                    actionBarHeight = actionBar.getHeight();
                }
            }
        } catch (NoClassDefFoundError cnf) {
            // Reached when AppCompat classes are missing at runtime, so only the platform action
            // bar is consulted.
            android.app.ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                actionBarHeight = actionBar.getHeight();
            }
        }
        return actionBarHeight;
    }

    private int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimension by name, and returns 0 when no such
        // resource id is found.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return activity.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    private boolean isStatusBarTranslucent() {
        TypedValue typedValue = new TypedValue();
        int[] attribute = new int[]{android.R.attr.windowTranslucentStatus};
        TypedArray array = activity.obtainStyledAttributes(typedValue.resourceId, attribute);
        boolean isTranslucent = array.getBoolean(0, false);
        array.recycle();
        return isTranslucent;
    }

    private void removeBlurredView() {
        // Both the fade-end and fade-cancel callbacks can reach this method. A later call does
        // nothing because the field is already null.
        if (blurBackgroundView != null) {
            ViewGroup parent = (ViewGroup) blurBackgroundView.getParent();
            if (parent != null) {
                parent.removeView(blurBackgroundView);
            }
            blurBackgroundView = null;
        }
    }
}
