/*
 * Lists the themes in ThemeManager's order, one name per row in a single-choice list, and checks
 * the row of the current theme. Row positions equal indices into the same list, so a tap maps
 * straight to a theme. The tap applies that theme through the manager, which stores it and
 * notifies the listeners.
 */
package com.obvidex.fastestflashlight.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obvidex.fastestflashlight.R;
import com.obvidex.fastestflashlight.theme.Theme;
import com.obvidex.fastestflashlight.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The theme list: the app's themes, the current one marked; a tap applies a theme.
 */
public class ThemeListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_list);
        final ThemeManager themeManager = ThemeManager.getInstance(this);
        final List<Theme> themes = themeManager.getThemes();
        List<String> names = new ArrayList<String>();
        for (Theme theme : themes) {
            names.add(getString(theme.nameResId));
        }
        ListView listView = (ListView) findViewById(R.id.theme_list);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
        // indexOf finds the current theme by identity, since getCurrentTheme returns an element of
        // this same list; with three themes the index is 0, 1 or 2.
        listView.setItemChecked(themes.indexOf(themeManager.getCurrentTheme()), true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes themes directly, because the adapter was built from that list
                // in the same order.
                themeManager.applyTheme(themes.get(position).packageName);
            }
        });
    }
}
