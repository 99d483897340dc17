/*
 * Binds four of NewsFragment's fields to views by id when constructed, and nulls them again in
 * unbind. Each binding object serves one fragment instance, and unbind may be called only once.
 */
package com.obmebex.selvolix.fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmebex.selvolix.R;

public class NewsFragment_ViewBinding implements Unbinder {
  private NewsFragment target;

  public NewsFragment_ViewBinding(NewsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or has another view type,
    // and its message names the field.
    target._progress = Utils.findRequiredViewAsType(source, R.id.NewsProgress, "field '_progress'", ProgressBar.class);
    target._webView = Utils.findRequiredViewAsType(source, R.id.NewsWebView, "field '_webView'", WebView.class);
    target._advertLayout = Utils.findRequiredViewAsType(source, R.id.advert_layout, "field '_advertLayout'", LinearLayout.class);
    target._advertImage = Utils.findRequiredViewAsType(source, R.id.bottom_advert, "field '_advertImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    NewsFragment target = this.target;
    // A second unbind finds the target already cleared and throws, instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._progress = null;
    target._webView = null;
    target._advertLayout = null;
    target._advertImage = null;
  }
}
