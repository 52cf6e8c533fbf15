/*
 * Declares a single callback method that receives one int value from its caller.
 */
package com.zenmevio.android.bcgouting.callback;

public interface PagerPositionCallBack {
    public void position(int positionType);
}
