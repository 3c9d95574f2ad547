package com.garmevan.hsluser.callback;

/** The same answer as {@link HttpCallback}, under the name some screens use. */
public abstract class StringCallback extends HttpCallback {
}
