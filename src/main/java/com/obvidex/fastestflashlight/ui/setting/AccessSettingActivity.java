/*
 * Shows two access rows: the CAMERA permission and the draw-over-apps access. Each row has a
 * granted or missing text and a button that shows only while the access is missing. On first
 * creation without the camera grant it asks at once. The camera button asks again, and the overlay
 * button opens the system overlay settings for this package. refresh redraws both rows on every
 * resume and after each permission answer, so a grant made in system settings shows up on return.
 */
package com.obvidex.fastestflashlight.ui.setting;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.obvidex.fastestflashlight.R;
import com.obvidex.fastestflashlight.service.FlashGrantHintService;
import com.obvidex.fastestflashlight.util.DeviceUtils;

/**
 * Asks for the access the app lacks: the CAMERA grant, and the draw-over-apps access that
 * DeviceUtils.needsAccessSetting reports.
 */
public class AccessSettingActivity extends Activity
        implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Request code sent with the CAMERA request; the result handler refreshes for any code.
     */
    private static final int REQUEST_CAMERA = 1;

    private TextView mCameraState;
    private View mCameraButton;
    private TextView mOverlayState;
    private View mOverlayButton;

    public static Intent newIntent(Context context) {
        return new Intent(context, AccessSettingActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_setting);
        mCameraState = (TextView) findViewById(R.id.access_camera_state);
        mCameraButton = findViewById(R.id.access_camera_button);
        mOverlayState = (TextView) findViewById(R.id.access_overlay_state);
        mOverlayButton = findViewById(R.id.access_overlay_button);
        mCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCamera();
            }
        });
        mOverlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package: URI points the settings screen at this app's own entry.
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName())));
            }
        });
        // Only on a fresh start; after recreation the saved state is non-null, so a rotation does
        // not ask again.
        if (savedInstanceState == null && !hasCameraGrant()) {
            requestCamera();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on return from the overlay settings, which is how a grant made there gets
        // shown, since it does not come back as a result.
        refresh();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any request code leads to refresh; the grant is re-read rather than taken from
        // grantResults.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        refresh();
    }

    private boolean hasCameraGrant() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void requestCamera() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }

    private void refresh() {
        boolean camera = hasCameraGrant();
        mCameraState.setText(camera ? R.string.access_state_granted : R.string.access_state_missing);
        mCameraButton.setVisibility(camera ? View.GONE : View.VISIBLE);
        if (camera) {
            // The hint notification is no longer needed once the camera is granted.
            stopService(new Intent(this, FlashGrantHintService.class));
        }
        // Overlay access counts as granted when DeviceUtils reports that no access setting is
        // needed.
        boolean overlay = !DeviceUtils.needsAccessSetting(this);
        mOverlayState.setText(overlay ? R.string.access_state_granted : R.string.access_state_missing);
        mOverlayButton.setVisibility(overlay ? View.GONE : View.VISIBLE);
    }
}
