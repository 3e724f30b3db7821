/*
 * Prepares the Robolectric host for flashlight runs. setUp grants the CAMERA permission and then
 * adds camera "0", whose characteristics report a flash. The CameraManager is returned for callers
 * that need the camera.
 */
package com.obvidex.fastestflashlight;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/**
 * The host's part of a run: a camera with a flash, and the CAMERA grant.
 */
public final class Device {
    /**
     * Only static helpers; no instance is made.
     */
    private Device() {
    }

    public static CameraManager addCamera() {
        Application app = RuntimeEnvironment.getApplication();
        CameraManager manager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Only FLASH_INFO_AVAILABLE is set on the characteristics; every other key keeps the
        // shadow's default.
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(manager).addCamera("0", characteristics);
        return manager;
    }

    public static CameraManager setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return addCamera();
    }
}
