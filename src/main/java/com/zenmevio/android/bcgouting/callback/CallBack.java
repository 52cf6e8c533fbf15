/*
 * Declares one callback method that receives a single String message from its caller.
 */
package com.zenmevio.android.bcgouting.callback;

public interface CallBack {
    public void getCategory(String msg);
}
