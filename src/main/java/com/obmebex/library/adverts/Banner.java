/*
 * Holds one advert: a banner image or the URL it comes from, plus the advert target URL, with a
 * loaded flag that only a non-null bitmap sets.
 */
package com.obmebex.library.adverts;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class Banner implements Parcelable {

    private String _advertUrl;
    private String _bannerUrl;
    private Bitmap _banner;

    /**
     * This boxed flag starts false in both constructors and, once true, is never set back to
     * false, even if setBanner later receives null.
     */
    private Boolean _loaded;

    /**
     * With only a URL the banner is not loaded, and BannersCenter skips it until setBanner
     * supplies a bitmap.
     */
    public Banner(String bannerUrl, String advertUrl) {
        _loaded = false;
        setBannerUrl(bannerUrl);
        setAdvertUrl(advertUrl);
    }

    public Banner(Bitmap banner, String advertUrl) {
        _loaded = false;
        setBanner(banner);
        setAdvertUrl(advertUrl);
    }

    public String getBannerUrl() {
        return _bannerUrl;
    }

    protected void setBannerUrl(String bannerUrl) {
        this._bannerUrl = bannerUrl;
    }

    public String getAdvertUrl() {
        return _advertUrl;
    }

    protected void setAdvertUrl(String advertUrl) {
        this._advertUrl = advertUrl;
    }

    public Bitmap getBanner() {
        return _banner;
    }

    protected void setBanner(Bitmap banner) {
        this._banner = banner;

        if (banner != null) {
            _loaded = true;
        }
    }

    public Boolean isLoaded()
    {
        return _loaded;
    }

    /**
     * Returning 0 means the parcelled content holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
    }
}
