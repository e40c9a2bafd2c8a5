package com.lanmebex.itbullsjava.menu;

import android.view.View;
import android.view.ViewGroup;

/**
 * One entry of the side menu; it makes its own row view and shows on it whether it is checked.
 */
public abstract class DrawerItem {

    private boolean isChecked;

    public abstract View createView(ViewGroup parent);

    public abstract void bindView(View view);

    public DrawerItem setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        return this;
    }

    public boolean isChecked() {
        return isChecked;
    }
}
