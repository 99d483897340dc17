/*
 * Binds the activity's two banner fields to views found under a root view, or under the window's
 * decor view when no root is given. unbind nulls both fields; a second unbind throws because the
 * target is already dropped.
 */
package com.obmebex.selvolix.activites;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.obmebex.selvolix.R;

public class PodcastActivity_ViewBinding implements Unbinder {
  private PodcastActivity target;

  public PodcastActivity_ViewBinding(PodcastActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PodcastActivity_ViewBinding(PodcastActivity target, View source) {
    this.target = target;

    // A missing view or a view of the wrong type fails here, and the quoted text names the field
    // in the error.
    target._bottomBanner = Utils.findRequiredViewAsType(source, R.id.podcast_activity_banner, "field '_bottomBanner'", PublisherAdView.class);
    target._bannerLayout = Utils.findRequiredViewAsType(source, R.id.podcast_activity_banner_layout, "field '_bannerLayout'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    PodcastActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._bottomBanner = null;
    target._bannerLayout = null;
  }
}
