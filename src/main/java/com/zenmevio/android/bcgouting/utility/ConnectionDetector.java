package com.zenmevio.android.bcgouting.utility;

import android.content.Context;

/**
 * Tells whether the device has a connected network.
 */
public class ConnectionDetector {

    private Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        return Utils.isNetworkAvailable(context);
    }
}
