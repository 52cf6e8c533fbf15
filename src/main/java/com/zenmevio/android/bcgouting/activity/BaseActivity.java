/*
 * Common base for the app's activities: it mixes in the Constants interface and provides toolbar
 * titles drawn in a font from the app's assets.
 */
package com.zenmevio.android.bcgouting.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;

import com.zenmevio.android.bcgouting.utility.Constants;
import com.zenmevio.android.bcgouting.utility.CustomTypefaceSpan;

public class BaseActivity extends AppCompatActivity implements Constants {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Loads the font from assets on every call and spans the whole title, 0 to length, with
     * inclusive ends so text added at either edge keeps the font.
     */
    public SpannableString getToolbarTitle(String title) {
        Typeface font = Typeface.createFromAsset(getApplicationContext()
                .getAssets(), "fonts/ROBOTO-REGULAR.TTF");
        SpannableString mNewTitle = new SpannableString(title);
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return mNewTitle;
    }

}
