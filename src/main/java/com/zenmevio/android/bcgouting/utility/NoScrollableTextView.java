package com.zenmevio.android.bcgouting.utility;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for a linkified TextView: taps still reach its links, but drags are swallowed so
 * the text never scrolls inside its few lines.
 */
public class NoScrollableTextView implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_MOVE;
    }
}
