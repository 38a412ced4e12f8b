// Stand-in for the RevMob SDK: converts density-independent pixels to screen pixels.
package com.revmob.internal;

import android.content.Context;

public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int dipToPixels(Context context, float dip) {
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }
}
