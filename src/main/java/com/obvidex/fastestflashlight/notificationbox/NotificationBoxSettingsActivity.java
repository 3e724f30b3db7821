/*
 * Screen with one switch that mirrors a boolean in its own "notification_box" preferences file.
 * onCreate shows the stored value, false when unset, and every toggle writes the new value at
 * once, so there is no separate save step.
 */
package com.obvidex.fastestflashlight.notificationbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.obvidex.fastestflashlight.R;
import com.obvidex.fastestflashlight.utils.prefs.PrefsHelper;

/**
 * The flash notification settings: one switch, stored in the "notification_box" preferences.
 */
public class NotificationBoxSettingsActivity extends Activity {
    public static final String EXTRA_FROM = "from";
    private static final String PREFS_NAME = "notification_box";
    private static final String KEY_ENABLED = "notification_box_enabled";

    /** from: where the screen was opened from (settings passes 1). */
    public static Intent createIntent(Context context, int from) {
        // Building the intent here keeps the extra's name and int type matching EXTRA_FROM.
        Intent intent = new Intent(context, NotificationBoxSettingsActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_box_settings);
        Switch enabledSwitch = (Switch) findViewById(R.id.notification_box_switch);
        // setChecked runs before the listener is attached, so restoring the stored value does not
        // write it back.
        enabledSwitch.setChecked(PrefsHelper.getPrefs(PREFS_NAME).getBoolean(KEY_ENABLED, false));
        enabledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // PrefsHelper is looked up on each change instead of being held by the activity.
                PrefsHelper.getPrefs(PREFS_NAME).putBoolean(KEY_ENABLED, isChecked);
            }
        });
    }
}
