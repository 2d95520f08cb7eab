/*
 * Binds LoadingActivity's loading label and progress bar, both of which the layout must contain,
 * and clears them on unbind. A second unbind throws IllegalStateException because the target is
 * already null.
 */
package com.cynorix.lazzus.presentation;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.cynorix.lazzus.R;

public class LoadingActivity_ViewBinding implements Unbinder {
  private LoadingActivity target;

  public LoadingActivity_ViewBinding(LoadingActivity target, View source) {
    this.target = target;

    target.loadingLbl = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.loadingLabel, "field 'loadingLbl'", TextView.class);
    target.progressBar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    LoadingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingLbl = null;
    target.progressBar = null;
  }
}
