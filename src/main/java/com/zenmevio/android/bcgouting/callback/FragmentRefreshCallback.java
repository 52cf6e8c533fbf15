/*
 * Declares a single no-argument callback method, onRefresh, for implementing classes to provide.
 */
package com.zenmevio.android.bcgouting.callback;

public interface FragmentRefreshCallback {
    public void onRefresh();
}
