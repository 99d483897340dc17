/*
 * Binds SplashScreenActivity's _version field to the required TextView with id splash_version,
 * searching the window's decor view when no source is given. unbind sets the field to null, and
 * calling it a second time throws IllegalStateException.
 */
package com.obmebex.selvolix.activites;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmebex.selvolix.R;

public class SplashScreenActivity_ViewBinding implements Unbinder {
  private SplashScreenActivity target;

  public SplashScreenActivity_ViewBinding(SplashScreenActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SplashScreenActivity_ViewBinding(SplashScreenActivity target, View source) {
    this.target = target;

    target._version = Utils.findRequiredViewAsType(source, R.id.splash_version, "field '_version'", TextView.class);
  }

  @Override
  public void unbind() {
    SplashScreenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._version = null;
  }
}
