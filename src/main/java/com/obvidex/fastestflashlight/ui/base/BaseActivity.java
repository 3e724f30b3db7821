/*
 * Fixes the setup order for subclasses: super.onCreate, then views, then data, then listeners,
 * each given the saved state. A subclass that needs a content view must set it in initViews,
 * because nothing else here does.
 */
package com.obvidex.fastestflashlight.ui.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activities: onCreate sets up views, then data, then listeners.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews(savedInstanceState);
        initData(savedInstanceState);
        initListeners(savedInstanceState);
    }

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initListeners(Bundle savedInstanceState);
}
