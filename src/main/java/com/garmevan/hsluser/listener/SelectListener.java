package com.garmevan.hsluser.listener;

/** A grid cell was tapped: whether it is now chosen, and its position. */
public interface SelectListener {
    void onSelect(boolean selected, String position);
}
