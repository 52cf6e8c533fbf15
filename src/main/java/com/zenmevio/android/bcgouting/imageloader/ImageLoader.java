package com.zenmevio.android.bcgouting.imageloader;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zenmevio.android.bcgouting.R;

/**
 * Shows a URL's image in an ImageView through Picasso, with profile_pic until it arrives.
 */
public class ImageLoader {

    private Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    /**
     * An empty url shows only the placeholder (Picasso loads nothing for a null path).
     */
    public void DisplayImage(String url, ImageView imageView) {
        Picasso.with(context).load(TextUtils.isEmpty(url) ? null : url)
                .placeholder(R.drawable.profile_pic)
                .into(imageView);
    }
}
