// Stand-in for the MobVista SDK: the local inventory, the only source of its app-wall entries.
package com.mobvista.msdk.out;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** App-wall entries by unit id, filled by a run or a test; each put adds one entry to the wall. */
public final class MobVistaInventory {

    static final class Entry {
        final String title, body, callToAction, imagePath;

        Entry(String title, String body, String callToAction, String imagePath) {
            this.title = title;
            this.body = body;
            this.callToAction = callToAction;
            this.imagePath = imagePath;
        }
    }

    private static final Map<String, List<Entry>> WALLS = new HashMap<>();

    private MobVistaInventory() {
    }

    public static void put(String unitId, String title, String body, String callToAction, String imagePath) {
        List<Entry> wall = WALLS.get(unitId);
        if (wall == null) {
            wall = new ArrayList<>();
            WALLS.put(unitId, wall);
        }
        wall.add(new Entry(title, body, callToAction, imagePath));
    }

    public static void clear() {
        WALLS.clear();
    }

    static List<Entry> get(String unitId) {
        List<Entry> wall = WALLS.get(unitId);
        return wall == null ? Collections.<Entry>emptyList() : wall;
    }
}
