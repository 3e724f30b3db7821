/*
 * Fills the about screen's two text views: the application label from the package manager, and the
 * version name formatted into the about_version string.
 */
package com.obvidex.fastestflashlight.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.obvidex.fastestflashlight.R;

/**
 * The about screen: the app's name and its version name.
 */
public class MenuAboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_about);
        PackageManager pm = getPackageManager();
        ((TextView) findViewById(R.id.about_app_name)).setText(getApplicationInfo().loadLabel(pm));
        String versionName;
        try {
            // The version name comes from the app's own package info; flags 0 asks for no extra
            // data.
            versionName = pm.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, versionName));
    }
}
