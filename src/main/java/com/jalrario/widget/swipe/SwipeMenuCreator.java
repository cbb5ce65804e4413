package com.jalrario.widget.swipe;

/**
 * Fills the menu that a SwipeMenuListView row shows when it is swiped to the left.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
