package com.garmevan.hsluser.swipeview;

/** Fills the menu that swiping a row of a MySwipeMenuListView reveals. */
public interface MenuCreator {
    void create(SwipeMenu menu);
}
