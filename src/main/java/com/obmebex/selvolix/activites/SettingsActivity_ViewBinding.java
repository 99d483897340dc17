/*
 * Binds SettingsActivity's annotated view fields to views found by id in a source view, and clears
 * them again on unbind. Each lookup is required, and the typed ones also check the view class, so
 * a missing id or a wrong type fails during binding instead of leaving a null field.
 */
package com.obmebex.selvolix.activites;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmebex.selvolix.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // With no source given, lookups search the activity window's decor view, which holds the whole
    // inflated layout.
    this(target, target.getWindow().getDecorView());
  }

  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    target._push = Utils.findRequiredViewAsType(source, R.id.settings_push, "field '_push'", Switch.class);
    target._app = Utils.findRequiredViewAsType(source, R.id.settings_version, "field '_app'", TextView.class);
    target._rate = Utils.findRequiredView(source, R.id.settings_rate, "field '_rate'");
    target._contact = Utils.findRequiredView(source, R.id.settings_contact, "field '_contact'");
    target._regulationsLayout = Utils.findRequiredViewAsType(source, R.id.settings_regulations, "field '_regulationsLayout'", LinearLayout.class);
    target._privacy = Utils.findRequiredView(source, R.id.settings_privacy, "field '_privacy'");
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // unbind works once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._push = null;
    target._app = null;
    target._rate = null;
    target._contact = null;
    target._regulationsLayout = null;
    target._privacy = null;
  }
}
