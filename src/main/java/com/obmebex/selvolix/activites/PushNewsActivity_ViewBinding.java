/*
 * Binds the activity's progress bar, WebView and close view to views found under a root view, or
 * under the window's decor view when no root is given. unbind nulls all three fields; a second
 * unbind throws because the target is already dropped.
 */
package com.obmebex.selvolix.activites;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmebex.selvolix.R;

public class PushNewsActivity_ViewBinding implements Unbinder {
  private PushNewsActivity target;

  public PushNewsActivity_ViewBinding(PushNewsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PushNewsActivity_ViewBinding(PushNewsActivity target, View source) {
    this.target = target;

    target._progress = Utils.findRequiredViewAsType(source, R.id.push_news_progress, "field '_progress'", ProgressBar.class);
    target._webView = Utils.findRequiredViewAsType(source, R.id.push_news_webwiev, "field '_webView'", WebView.class);
    // The close view is looked up without a type check, since the field is a plain View.
    target._close = Utils.findRequiredView(source, R.id.push_news_close, "field '_close'");
  }

  @Override
  public void unbind() {
    PushNewsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._progress = null;
    target._webView = null;
    target._close = null;
  }
}
