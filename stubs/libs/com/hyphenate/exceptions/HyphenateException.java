package com.hyphenate.exceptions;

/** Stand-in for the Hyphenate chat SDK's checked error: a chat call that could not be done. */
public class HyphenateException extends Exception {
    public HyphenateException(String message) {
        super(message);
    }
}
