// Stand-in for the MobVista SDK: serves only the shared standin.AdInventory.
package com.mobvista.msdk.out;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import standin.AdInventory;

public class MvWallHandler {
    private static final String UNIT_ID = "unit_id";

    private final Map<String, Object> properties;
    private final Activity activity;
    private final ViewGroup container;

    public static Map<String, Object> getWallProperties(String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put(UNIT_ID, unitId);
        return properties;
    }

    public MvWallHandler(Map<String, Object> properties, Activity activity) {
        this(properties, activity, null);
    }

    public MvWallHandler(Map<String, Object> properties, Activity activity, ViewGroup container) {
        this.properties = properties;
        this.activity = activity;
        this.container = container;
    }

    /** With an entry for the unit id, shows its title in the container; otherwise logs no-fill. */
    public void load() {
        AdInventory.Entry entry = entry();
        if (entry == null || container == null) return;
        TextView view = new TextView(activity);
        view.setText(entry.title);
        container.removeAllViews();
        container.addView(view);
    }

    /** With an entry for the unit id, opens a plain dialog listing it; otherwise logs no-fill. */
    public void startWall() {
        AdInventory.Entry entry = entry();
        if (entry == null) return;
        new AlertDialog.Builder(activity)
                .setItems(new String[]{entry.title}, null)
                .setNegativeButton("Close", null)
                .show();
    }

    private AdInventory.Entry entry() {
        Object unitId = properties.get(UNIT_ID);
        AdInventory.Entry entry = AdInventory.get(unitId == null ? null : unitId.toString());
        if (entry == null) Log.d("MobVista", "no fill for app wall " + unitId);
        return entry;
    }
}
