/*
 * Looks up the required configList ListView into ConfigurationActivity's configListView field, and
 * clears it on unbind. Calling unbind twice throws IllegalStateException.
 */
package com.cynorix.lazzus.presentation;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;

import com.cynorix.lazzus.R;

public class ConfigurationActivity_ViewBinding implements Unbinder {
  private ConfigurationActivity target;

  public ConfigurationActivity_ViewBinding(ConfigurationActivity target, View source) {
    this.target = target;

    target.configListView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.configList, "field 'configListView'", ListView.class);
  }

  @Override
  public void unbind() {
    ConfigurationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.configListView = null;
  }
}
