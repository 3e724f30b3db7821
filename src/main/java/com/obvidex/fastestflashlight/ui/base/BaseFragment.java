/*
 * Builds a fragment's view in three steps inside onCreateView: the subclass creates the view,
 * initView wires it, and loadData runs before the view is returned. Loading therefore starts
 * before the view is attached to its container.
 */
package com.obvidex.fastestflashlight.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments: the view comes from createView, then initView and loadData run.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        initView(view);
        loadData();
        return view;
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initView(View view);

    protected abstract void loadData();

    /** Back-key hook; true when the fragment handled the key. */
    protected boolean onBackPressed() {
        // The default declines, which leaves the back key to the caller.
        return false;
    }
}
