// Stand-in for SlidingRootNav's SlidingRootNav (library not served): the activity's content lies over the
// menu layout; opening the menu slides the content aside (180dp) so the menu shows. The toolbar's
// navigation button ("Menu") toggles it, without animation; drag listeners hear each change.
package com.yarolegovich.slidingrootnav;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;

import com.yarolegovich.slidingrootnav.callback.DragStateListener;

import java.util.List;

public class SlidingRootNav {

    private final ContentFrame contentFrame;
    private final List<DragStateListener> dragStateListeners;
    private final boolean contentClickableWhenMenuOpened;
    private DrawerArrowDrawable toggle;
    private boolean opened;

    SlidingRootNav(Activity activity, int menuLayoutRes, Toolbar toolbar, boolean opened,
                   boolean contentClickableWhenMenuOpened, List<DragStateListener> dragStateListeners) {
        this.dragStateListeners = dragStateListeners;
        this.contentClickableWhenMenuOpened = contentClickableWhenMenuOpened;

        ViewGroup parent = activity.findViewById(android.R.id.content);
        View content = parent.getChildAt(0);
        parent.removeView(content);
        FrameLayout root = new FrameLayout(activity);
        root.addView(LayoutInflater.from(activity).inflate(menuLayoutRes, root, false));
        contentFrame = new ContentFrame(activity);
        contentFrame.addView(content);
        root.addView(contentFrame);
        parent.addView(root);

        if (toolbar != null) {
            toggle = new DrawerArrowDrawable(toolbar.getContext());
            toolbar.setNavigationIcon(toggle);
            toolbar.setNavigationContentDescription("Menu");
            toolbar.setNavigationOnClickListener(v -> setOpened(!this.opened));
        }
        if (opened) {
            setOpened(true);
        }
    }

    public void closeMenu() {
        setOpened(false);
    }

    private void setOpened(boolean open) {
        if (open == opened) {
            return;
        }
        // Both listener calls come back to back in this one method, with no drag between them; in
        // the library, onDragStart comes when a swipe or animation begins and onDragEnd when it
        // settles.
        for (DragStateListener listener : dragStateListeners) {
            listener.onDragStart();
        }
        opened = open;
        // Only shifts the content sideways, whereas the library's default also scales the content
        // down and raises its elevation as it slides.
        contentFrame.setTranslationX(open ? 180 * contentFrame.getResources().getDisplayMetrics().density : 0);
        if (toggle != null) {
            toggle.setProgress(open ? 1f : 0f);
        }
        for (DragStateListener listener : dragStateListeners) {
            listener.onDragEnd(open);
        }
    }

    // Holds the content; while the menu is open and the content may not be clicked, a tap on it
    // closes the menu instead.
    private class ContentFrame extends FrameLayout {

        ContentFrame(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            return opened && !contentClickableWhenMenuOpened;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (opened && !contentClickableWhenMenuOpened) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    closeMenu();
                }
                return true;
            }
            return super.onTouchEvent(event);
        }
    }
}
