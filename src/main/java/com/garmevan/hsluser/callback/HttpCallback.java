package com.garmevan.hsluser.callback;

import android.widget.Toast;

import com.garmevan.hsluser.application.App;

/**
 * Answer of one HttpClient call, delivered on the main thread. HttpClient calls onSuccess with the
 * reply body or onFailure with the network error; screens override these under other names, and
 * each name forwards to the next, so whichever one a screen overrides is called once.
 * onError(String) shows the message to the user.
 */
public abstract class HttpCallback {
    public void onSuccess(String response) {
        onResponse(response);
    }

    public void onResponse(String response) {
        onResult(response);
    }

    public void onResult(String response) {
    }

    public void onFailure(Exception e) {
        onError(e);
    }

    public void onError(Exception e) {
        onFailure(String.valueOf(e.getMessage()));
    }

    public void onFailure(String error) {
        onError(error);
    }

    public void onError(String message) {
        Toast.makeText(App.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
