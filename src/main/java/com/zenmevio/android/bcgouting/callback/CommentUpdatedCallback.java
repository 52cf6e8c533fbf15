/*
 * Declares a single no-argument callback method, onCommentUpdated, for implementing classes.
 */
package com.zenmevio.android.bcgouting.callback;

public interface CommentUpdatedCallback {
    public void onCommentUpdated();
}
