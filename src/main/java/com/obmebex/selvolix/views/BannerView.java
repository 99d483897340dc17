package com.obmebex.selvolix.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view showing a loaded cover or banner bitmap.
 */
public class BannerView extends ImageView {

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBanner(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }
}
