// Stand-in for the MobVista SDK: serves only the local MobVistaInventory.
package com.mobvista.msdk.out;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

    /** With entries for the unit id, lists their titles in the container; otherwise logs no-fill. */
    public void load() {
        List<MobVistaInventory.Entry> wall = entries();
        if (wall == null || container == null) return;
        TextView view = new TextView(activity);
        view.setText(TextUtils.join("\n", titles(wall)));
        container.removeAllViews();
        container.addView(view);
    }

    /** With entries for the unit id, opens a plain dialog listing them; otherwise logs no-fill. */
    public void startWall() {
        List<MobVistaInventory.Entry> wall = entries();
        if (wall == null) return;
        new AlertDialog.Builder(activity)
                .setItems(titles(wall), null)
                .setNegativeButton("Close", null)
                .show();
    }

    private List<MobVistaInventory.Entry> entries() {
        Object unitId = properties.get(UNIT_ID);
        List<MobVistaInventory.Entry> wall = MobVistaInventory.get(unitId == null ? null : unitId.toString());
        if (wall.isEmpty()) {
            Log.d("MobVista", "no fill for app wall " + unitId);
            return null;
        }
        return wall;
    }

    private static String[] titles(List<MobVistaInventory.Entry> wall) {
        String[] titles = new String[wall.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = wall.get(i).title;
        }
        return titles;
    }
}
