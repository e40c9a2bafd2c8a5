/*
 * Base DialogFragment that blurs the activity behind the dialog by forwarding its lifecycle
 * callbacks to a Blur. The Blur is created in onCreate with the subclass's radius and scale
 * factor, started in onResume, faded out on cancel or dismiss, and released on detach. After
 * cancel, dismiss and detach it also sets immersive system UI flags that hide the navigation bar.
 */
package com.lanmebex.itbullsjava.blurview;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

public abstract class BlurDialog extends DialogFragment {

    private Blur blur;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // blur is created in onCreate, which runs after the first onAttach. So this forwards the
        // new activity only when an existing instance attaches again.
        if (blur != null) blur.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        blur = new Blur(getActivity());

        blur.setBlurRadius(getBlurRadius());
        blur.setDownScaleFactor(getDownScaleFactor());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing getRetainInstance makes Blur rebuild the blur on every resume of a retained
        // fragment.
        blur.onResume(getRetainInstance());
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        blur.onCancel();

        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        blur.onDismiss();

        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        blur.onDetach();

        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    @Override
    public void onDestroyView() {
        // super.onDestroyView dismisses the dialog, and clearing the dismiss message first keeps
        // that dismissal from calling back into onDismiss.
        if (getDialog() != null) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    /**
     * Subclasses override this and getDownScaleFactor to configure the blur. The defaults give
     * radius 0 and factor 1.0, which means no downscaling.
     */
    protected int getBlurRadius() {
        return Blur.DEFAULT_BLUR_RADIUS;
    }

    protected float getDownScaleFactor() {
        return Blur.DEFAULT_BLUR_DOWN_SCALE_FACTOR;
    }
}
