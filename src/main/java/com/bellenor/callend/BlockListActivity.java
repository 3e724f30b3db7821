/*
 * Every change reads the stored set, edits a copy, saves it and redraws the list from that same
 * set, so the list always mirrors what was last saved. mNumbers is the adapter's backing list,
 * filled in the set's sorted order.
 */
package com.bellenor.callend;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.obvidex.fastestflashlight.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The call block list: the stored phone numbers, sorted. A number typed in is added with the add
 * button; a tap on a number removes it. The numbers are kept in the "block_list" preferences.
 */
public class BlockListActivity extends Activity {
    private static final String PREFS_NAME = "block_list";
    private static final String KEY_NUMBERS = "numbers";

    private EditText mInput;
    private ArrayAdapter<String> mAdapter;
    /**
     * Backs the adapter directly, so it is cleared and refilled in place rather than replaced.
     */
    private final List<String> mNumbers = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_list);
        mInput = (EditText) findViewById(R.id.block_number_input);
        ListView listView = (ListView) findViewById(R.id.block_list);
        listView.setEmptyView(findViewById(R.id.block_list_empty));
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mNumbers);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Set<String> numbers = readNumbers();
                // position indexes mNumbers, which holds the sorted set last shown, so it names
                // the tapped number.
                numbers.remove(mNumbers.get(position));
                saveNumbers(numbers);
            }
        });
        findViewById(R.id.block_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = mInput.getText().toString().trim();
                // Blank or spaces-only input adds nothing and leaves the field as it is.
                if (number.length() == 0) {
                    return;
                }
                Set<String> numbers = readNumbers();
                // A number already stored is not added twice, since the numbers are kept in a set.
                numbers.add(number);
                saveNumbers(numbers);
                mInput.setText("");
            }
        });
        // Fills the list from storage once the adapter is in place.
        showNumbers(readNumbers());
    }

    private SharedPreferences prefs() {
        return getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** A sorted copy of the stored numbers; the stored set itself must not be changed. */
    private Set<String> readNumbers() {
        // TreeSet orders the numbers as strings, so "10" sorts before "9".
        return new TreeSet<String>(prefs().getStringSet(KEY_NUMBERS, new TreeSet<String>()));
    }

    private void saveNumbers(Set<String> numbers) {
        // apply writes in the background; the list is redrawn from the argument, not by reading
        // storage back.
        prefs().edit().putStringSet(KEY_NUMBERS, numbers).apply();
        showNumbers(numbers);
    }

    private void showNumbers(Set<String> numbers) {
        mNumbers.clear();
        mNumbers.addAll(numbers);
        mAdapter.notifyDataSetChanged();
    }
}
