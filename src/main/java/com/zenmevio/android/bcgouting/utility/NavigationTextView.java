/*
 * A TextView that parses typefaceStyle the same way MyTextView does, reading the same MyTextView
 * styleable. Every style name loads the same DKMajolica font from assets, so the attribute chooses
 * a setter but not a different look. The constructor that takes only a Context skips parsing and
 * sets that font directly.
 */
package com.zenmevio.android.bcgouting.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.zenmevio.android.bcgouting.R;

public class NavigationTextView extends TextView {

    public NavigationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context,attrs);
    }

    public NavigationTextView(Context context) {
        super(context);
        setRegularFont();
    }
    public NavigationTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context,attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        // This reads the attributes declared for MyTextView, so layouts put the same typefaceStyle
        // attribute on this view.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.MyTextView);
        String fonttype = "regular";
        String custom_string = arr.getString(R.styleable.MyTextView_typefaceStyle);
        if(custom_string!=null){
            fonttype = custom_string;
            Log.e("font type to be set", "font type :: "+ fonttype);
        }
        int fonttype_value;
        arr.recycle();
        // Unknown names map to -1 and fall to the default branch. Because all four setters load
        // DKMajolica, every branch gives the same result. Example: "italic" gives 3, which calls
        // setItalicFont, which loads DKMajolica.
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
     * The four setters differ only by name; each loads fonts/DKMajolica.ttf. To give one style its
     * own look, change the asset path in its setter.
     */
    private void setRegularFont(){
        Typeface custom_font = Typeface.createFromAsset(getContext().getAssets(),  "fonts/DKMajolica.ttf");
        setTypeface(custom_font);
    }
    private void setItalicFont(){
        Typeface custom_font = Typeface.createFromAsset(getContext().getAssets(), "fonts/DKMajolica.ttf");
        setTypeface(custom_font);
    }
    private void setBoldItalicFont(){
        Typeface custom_font = Typeface.createFromAsset(getContext().getAssets(),  "fonts/DKMajolica.ttf");
        setTypeface(custom_font);
    }
    private void setBoldFont(){
        Typeface custom_font = Typeface.createFromAsset(getContext().getAssets(),    "fonts/DKMajolica.ttf");
        setTypeface(custom_font);
    }
}
