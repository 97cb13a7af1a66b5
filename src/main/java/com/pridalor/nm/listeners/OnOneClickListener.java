package com.pridalor.nm.listeners;

import android.os.SystemClock;
import android.view.View;

/** Ignores clicks within MIN_CLICK_INTERVAL of the last one passed on. */
public abstract class OnOneClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 1000;
    // The first click passes even with the clock near zero.
    private long mLastClickTime = -MIN_CLICK_INTERVAL;

    public abstract void onOneClick(View view);

    @Override
    public void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClickTime >= MIN_CLICK_INTERVAL)
        {
            mLastClickTime = now;
            onOneClick(view);
        }
    }
}
