/*
 * Declares a single no-argument callback method, onPollChatterClick, for implementing classes.
 */
package com.zenmevio.android.bcgouting.callback;

public interface ChatterPollCallback {
    public void onPollChatterClick();
}
