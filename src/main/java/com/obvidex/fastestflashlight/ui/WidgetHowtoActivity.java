/*
 * Shows a static screen: onCreate only sets the how-to layout, and there is no state, input or
 * result to handle.
 */
package com.obvidex.fastestflashlight.ui;

import android.app.Activity;
import android.os.Bundle;

import com.obvidex.fastestflashlight.R;

/**
 * The widget how-to: the steps to put the flashlight widget on the home screen.
 */
public class WidgetHowtoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_howto);
    }
}
