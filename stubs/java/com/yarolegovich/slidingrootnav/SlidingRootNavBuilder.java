// Stand-in for SlidingRootNav's SlidingRootNavBuilder (library not served): collects the settings and
// injects the menu layout behind the activity's content.
package com.yarolegovich.slidingrootnav;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.yarolegovich.slidingrootnav.callback.DragStateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's builder, this one has no settings for drag distance, gravity,
 * transformations or swipe gestures; the menu moves only through the toolbar button,
 * withMenuOpened and closeMenu.
 */
public class SlidingRootNavBuilder {

    private final Activity activity;
    private final List<DragStateListener> dragStateListeners = new ArrayList<>();
    private Toolbar toolbar;
    private int menuLayoutRes;
    private boolean menuOpened;
    private boolean contentClickableWhenMenuOpened = true;

    public SlidingRootNavBuilder(Activity activity) {
        this.activity = activity;
    }

    public SlidingRootNavBuilder withToolbarMenuToggle(Toolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    public SlidingRootNavBuilder withMenuOpened(boolean opened) {
        this.menuOpened = opened;
        return this;
    }

    public SlidingRootNavBuilder withContentClickableWhenMenuOpened(boolean clickable) {
        this.contentClickableWhenMenuOpened = clickable;
        return this;
    }

    // The menu's state is not kept across recreation: it starts as withMenuOpened says.
    public SlidingRootNavBuilder withSavedState(Bundle savedState) {
        return this;
    }

    public SlidingRootNavBuilder withMenuLayout(int layoutRes) {
        this.menuLayoutRes = layoutRes;
        return this;
    }

    public SlidingRootNavBuilder addDragStateListener(DragStateListener listener) {
        dragStateListeners.add(listener);
        return this;
    }

    /** Call after setContentView. */
    public SlidingRootNav inject() {
        return new SlidingRootNav(activity, menuLayoutRes, toolbar, menuOpened,
                contentClickableWhenMenuOpened, dragStateListeners);
    }
}
