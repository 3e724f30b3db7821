/*
 * Finds a camera with a flash through CameraManager the first time it is needed and caches its id,
 * then switches that camera's torch on or off. FlashLightPresenter calls hasTorch to learn whether
 * a torch exists and setTorch for every on, off and blink step.
 */
package com.obvidex.fastestflashlight.flash.model;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Log;

/**
 * The torch of the first camera that has a flash, switched through CameraManager.setTorchMode.
 */
public class TorchModel {

    private static final String TAG = "TorchModel";

    private final CameraManager cameraManager;
    /**
     * Null until a camera with a flash is found; once set it is never cleared.
     */
    private String cameraId;

    public TorchModel(Context context) {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    /**
     * True when a camera with a flash was found. The cameras are looked up until one is found.
     */
    public boolean hasTorch() {
        if (cameraId == null) {
            cameraId = findTorchCamera();
        }
        return cameraId != null;
    }

    private String findTorchCamera() {
        try {
            // Scans in the order getCameraIdList returns and takes the first whose
            // FLASH_INFO_AVAILABLE is true; a null value counts as no flash.
            for (String id : cameraManager.getCameraIdList()) {
                Boolean flash = cameraManager.getCameraCharacteristics(id)
                        .get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(flash)) {
                    return id;
                }
            }
        } catch (CameraAccessException e) {
            // An access failure ends the scan with null, so hasTorch reports false and the next
            // call scans again.
            Log.w(TAG, "findTorchCamera: ", e);
        }
        return null;
    }

    /**
     * Lights or darkens the torch; false when there is no torch or the camera refused.
     */
    public boolean setTorch(boolean on) {
        if (!hasTorch()) {
            return false;
        }
        try {
            cameraManager.setTorchMode(cameraId, on);
            return true;
        } catch (CameraAccessException e) {
            Log.w(TAG, "setTorch: " + on, e);
            return false;
        }
    }
}
