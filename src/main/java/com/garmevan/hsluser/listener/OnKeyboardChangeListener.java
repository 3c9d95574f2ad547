package com.garmevan.hsluser.listener;

/** Marks a page that moves its bottom view when the soft keyboard opens or closes. */
public interface OnKeyboardChangeListener {
}
