// Stand-in for the older Google Mobile Ads PublisherAdView banner (play-services-ads is not on
// Maven Central, and its current versions no longer have this class). An empty view: no ad loads.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PublisherAdView extends FrameLayout {
    public PublisherAdView(Context context) {
        super(context);
    }

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resume() {}

    public void pause() {}

    public void destroy() {}
}
