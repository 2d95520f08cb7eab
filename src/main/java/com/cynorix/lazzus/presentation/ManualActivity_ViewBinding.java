/*
 * Binds the required webview view into ManualActivity's manualWebView field and clears it on
 * unbind. A second unbind throws IllegalStateException since the target is already null.
 */
package com.cynorix.lazzus.presentation;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;

import com.cynorix.lazzus.R;

public class ManualActivity_ViewBinding implements Unbinder {
  private ManualActivity target;

  public ManualActivity_ViewBinding(ManualActivity target, View source) {
    this.target = target;

    target.manualWebView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.webview, "field 'manualWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    ManualActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.manualWebView = null;
  }
}
