/*
 * Binds six MainActivity views by id into its fields and clears them again on unbind. The
 * one-argument constructor searches the activity's window decor view, and the two-argument one
 * searches any given root. The fields are assigned directly from this class, so they must not be
 * private in MainActivity.
 */
package com.obmebex.selvolix.activites;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.obmebex.selvolix.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    // Kept so that unbind can reach the same activity; the binding holds it until unbind clears
    // it.
    this.target = target;

    target._swipeToRefresh = Utils.findRequiredViewAsType(source, R.id.swipeToRefresh, "field '_swipeToRefresh'", SwipeRefreshLayout.class);
    target._settings = Utils.findRequiredViewAsType(source, R.id.activity_main_settings, "field '_settings'", ImageView.class);
    target._contestHead = Utils.findRequiredViewAsType(source, R.id.main_contest_head, "field '_contestHead'", TextView.class);
    target._contest = Utils.findRequiredViewAsType(source, R.id.main_contest, "field '_contest'", ImageView.class);
    target._bottomBanner = Utils.findRequiredViewAsType(source, R.id.main_activity_banner, "field '_bottomBanner'", PublisherAdView.class);
    target._bannerLayout = Utils.findRequiredViewAsType(source, R.id.main_activity_banner_layout, "field '_bannerLayout'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Clearing target first makes unbind work once per binding; a second call throws. Nulling the
    // fields then stops the activity from holding the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._swipeToRefresh = null;
    target._settings = null;
    target._contestHead = null;
    target._contest = null;
    target._bottomBanner = null;
    target._bannerLayout = null;
  }
}
