// Stand-in for SlidingRootNav's DragStateListener (library not served): told when the menu starts moving
// and whether it ended up open.
package com.yarolegovich.slidingrootnav.callback;

public interface DragStateListener {

    void onDragStart();

    void onDragEnd(boolean isMenuOpened);
}
