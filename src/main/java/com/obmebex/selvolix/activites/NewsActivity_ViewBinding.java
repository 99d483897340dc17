/*
 * Assigns NewsActivity's banner view and banner layout by id and nulls both on unbind. The views
 * come from the window decor view unless a root is given. The fields are written directly, so they
 * must not be private in NewsActivity.
 */
package com.obmebex.selvolix.activites;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.obmebex.selvolix.R;

public class NewsActivity_ViewBinding implements Unbinder {
  private NewsActivity target;

  @UiThread
  public NewsActivity_ViewBinding(NewsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewsActivity_ViewBinding(NewsActivity target, View source) {
    this.target = target;

    target._bottomBanner = Utils.findRequiredViewAsType(source, R.id.news_activity_banner, "field '_bottomBanner'", PublisherAdView.class);
    target._bannerLayout = Utils.findRequiredViewAsType(source, R.id.news_activity_banner_layout, "field '_bannerLayout'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsActivity target = this.target;
    // The first unbind clears target, so any later call throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._bottomBanner = null;
    target._bannerLayout = null;
  }
}
