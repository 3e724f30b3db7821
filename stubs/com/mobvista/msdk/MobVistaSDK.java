// Stand-in for the MobVista SDK: serves only the shared standin.AdInventory.
package com.mobvista.msdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobVistaSDK {
    private final List<Map<String, Object>> preloads = new ArrayList<>();

    /** Only records the request; the wall is served from the local inventory when it starts. */
    public void preload(Map<String, Object> properties) {
        preloads.add(new HashMap<>(properties));
        Log.d("MobVista", "preload " + properties);
    }
}
