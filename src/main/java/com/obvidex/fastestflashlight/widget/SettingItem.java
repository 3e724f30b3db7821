/*
 * Builds its children in code, not from a layout. The constructor makes a horizontal, vertically
 * centred row with 16 dp side padding. It adds a white 16 sp title that takes the free width, then
 * a check box at the end. Callers set and read the state through setCheck and isChecked, and
 * setCheckAble hides the box.
 */
package com.obvidex.fastestflashlight.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings row: its title (the android:text of the layout) and a check box. The row takes the
 * clicks; the check box only shows the state.
 */
public class SettingItem extends LinearLayout {
    /**
     * A click does not change it by itself; only setCheck changes its state.
     */
    private final CheckBox checkBox;

    public SettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        // 16 dp in pixels for the current density, and the int cast drops the fraction: at density
        // 1.33125 this is 21.3, giving 21.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);

        TextView titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Reads android:text from the row's own attributes. If it is missing, a null text is set,
        // which shows as an empty title. The TypedArray is recycled right after index 0 is read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        titleView.setText(a.getText(0));
        a.recycle();
        // Width 0 with weight 1 gives the title all the space the check box leaves, which keeps
        // the box at the end.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        checkBox = new CheckBox(context);
        // Not clickable or focusable, so touches and focus go to the row, which setClickable(true)
        // above made the click target.
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        addView(checkBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCheck(boolean checked) {
        checkBox.setChecked(checked);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    /** False hides the check box, for rows that open a screen instead of switching. */
    public void setCheckAble(boolean checkAble) {
        // GONE rather than INVISIBLE, so the hidden box takes no space and the title widens.
        checkBox.setVisibility(checkAble ? VISIBLE : GONE);
    }
}
