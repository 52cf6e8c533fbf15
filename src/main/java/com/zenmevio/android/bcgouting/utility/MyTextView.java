/*
 * A TextView that loads a Roboto font from the app's assets, chosen by a typefaceStyle XML
 * attribute. The constructors used during inflation read the attribute, turn the style name into a
 * number, and turn the number into one of four setters. The constructor that takes only a Context
 * goes straight to the regular font. A missing or unknown style name ends in regular.
 */
package com.zenmevio.android.bcgouting.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.zenmevio.android.bcgouting.R;

public class MyTextView extends TextView {

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context,attrs);
    }

    public MyTextView(Context context) {
        super(context);
        setRegularFont();
    }
    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context,attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        // This reads the MyTextView styleable. The array is recycled once its one string has been
        // copied out.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.MyTextView);
        String fonttype = "regular";
        String custom_string = arr.getString(R.styleable.MyTextView_typefaceStyle);
        if(custom_string!=null){
            fonttype = custom_string;
            Log.e("font type to be set", "font type :: "+ fonttype);
        }
        int fonttype_value;
        // Recycling happens here, after the only read from arr; nothing below uses it.
        arr.recycle();
        // Names match case-sensitively, so "Bold" maps to -1 and then to regular. Example:
        // typefaceStyle="boldItalic" gives 1, which calls setBoldItalicFont.
        switch (fonttype){
            case "regular": fonttype_value = 0; break;
            case "boldItalic":fonttype_value = 1;break;
            case "bold":fonttype_value = 2; break;
            case "italic":fonttype_value = 3;break;
            default: fonttype_value= -1;
        }
        switch (fonttype_value){
            case 0:setRegularFont(); break;
            case 1:setBoldItalicFont();break;
            case 2:setBoldFont(); break;
            case 3:setItalicFont();break;
            default:setRegularFont();
        }
    }

    /**
     * Each setter builds a new Typeface from assets on every call. createFromAsset throws if the
     * path under fonts/ does not name an existing asset exactly.
     */
    private void setRegularFont(){
        Typeface custom_font = Typeface.createFromAsset(getContext().getAssets(),  "fonts/ROBOTO-REGULAR.TTF");
        setTypeface(custom_font);
    }
    private void setItalicFont(){
        Typeface custom_font = Typeface.createFromAsset(getContext().getAssets(),  "fonts/ROBOTO-ITALIC.TTF");
        setTypeface(custom_font);
    }
    private void setBoldItalicFont(){
        Typeface custom_font = Typeface.createFromAsset(getContext().getAssets(),  "fonts/ROBOTO-BOLDITALIC.TTF");
        setTypeface(custom_font);
    }
    private void setBoldFont(){
        Typeface custom_font = Typeface.createFromAsset(getContext().getAssets(),  "fonts/ROBOTO-BOLD.TTF");
        setTypeface(custom_font);
    }

}
