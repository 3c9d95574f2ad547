package com.garmevan.hsluser.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Base of every page fragment: inflates the layout once per instance, then runs the view, data and
 * listener hooks in that order. Each hook name forwards to the next one that pages override.
 */
public abstract class BaseFragment extends Fragment {
    protected Activity context;
    protected Activity activity;
    protected View rootView;

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        context = activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView();
        initData();
        initListener();
        return rootView;
    }

    protected abstract int getLayoutId();

    protected void initView() {
        initViews();
    }

    protected void initViews() {
        findViews();
    }

    protected void findViews() {
    }

    protected void initData() {
        initAdapter();
    }

    protected void initAdapter() {
    }

    protected void initListener() {
        initListeners();
    }

    protected void initListeners() {
        bindListeners();
    }

    protected void bindListeners() {
        setListeners();
    }

    protected void setListeners() {
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

    public void showToast(String message) {
        if (activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showMessage(String message) {
        showToast(message);
    }

    public void showTip(String message) {
        showToast(message);
    }

    protected View findViewById(int id) {
        return findView(id);
    }

    /** A failed load: the message as a toast. */
    public void onError(String message) {
        showToast(message);
    }

    /** The page was shown (true; after it is laid out when resumed) or hidden (false) as a tab. */
    public void onVisibilityChanged(boolean visible) {
        onVisibleChanged(visible);
    }

    public void onVisibleChanged(boolean visible) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            getView().post(new Runnable() {
                @Override
                public void run() {
                    onVisibilityChanged(true);
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibilityChanged(!hidden);
    }
}
