/*
 * Adds nothing to ViewPager. The two constructors let it be built in code or inflated from a
 * layout with attributes.
 */
package com.obvidex.fastestflashlight.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The main screen's pager.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
