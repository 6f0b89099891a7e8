package com.lantarel.apps.fom.Utilities;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that lets one click through and drops any further click that comes within
 * MIN_CLICK_INTERVAL of it, so a quick double tap does not send a request twice.
 */
public abstract class OnOneClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 1000;
    private long lastClickTime = -MIN_CLICK_INTERVAL;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onOneClick(v);
    }

    public abstract void onOneClick(View v);
}
