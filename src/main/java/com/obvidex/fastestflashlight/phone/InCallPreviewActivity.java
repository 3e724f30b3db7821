/*
 * Shows a call-effect preview and drives the torch only by posting FlashControlEvents on EventBus:
 * onResume asks for a lit blink at the preview level, onPause asks for a stop. Because the two are
 * tied to resume and pause, anything that pauses the screen stops the blink, and coming back
 * starts it again.
 */
package com.obvidex.fastestflashlight.phone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.obvidex.fastestflashlight.R;
import com.obvidex.fastestflashlight.event.FlashControlEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The call effect preview: while it is in front the torch blinks as for an incoming call; it stops
 * when the screen is left.
 */
public class InCallPreviewActivity extends Activity {
    /** The blink level of the preview (FlashParams levels 1 to 4 blink). */
    private static final int PREVIEW_LEVEL = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incall_preview);
        findViewById(R.id.incall_preview_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing passes through onPause, so the close button also stops the torch.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().post(new FlashControlEvent(true, PREVIEW_LEVEL, true, false));
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().post(new FlashControlEvent(false, 0, false, true));
    }
}
