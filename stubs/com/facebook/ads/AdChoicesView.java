// Stand-in for the Facebook Audience Network SDK: serves only the shared standin.AdInventory.
package com.facebook.ads;

import android.content.Context;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdChoicesView extends FrameLayout {

    /**
     * The nativeAd and expandable arguments are ignored in this stub, which shows only a small
     * text label; the SDK's view shows the AdChoices icon for the given ad.
     */
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        TextView label = new TextView(context);
        label.setText("AdChoices");
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        addView(label);
    }
}
