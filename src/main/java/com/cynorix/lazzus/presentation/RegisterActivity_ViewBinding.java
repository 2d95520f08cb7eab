/*
 * Binds RegisterActivity's email field and title label, and sends clicks on the register and skip
 * buttons to register and skip. The activity has no fields for those two buttons, so their views
 * are kept here only to remove the listeners in unbind. unbind may run only once.
 */
package com.cynorix.lazzus.presentation;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynorix.lazzus.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View registerBtnView;

  private View skipBtnView;

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    target.emailTxt = Utils.findRequiredViewAsType(source, R.id.emailTxt, "field 'emailTxt'", EditText.class);
    target.registerText = Utils.findRequiredViewAsType(source, R.id.registerTitleLbl, "field 'registerText'", TextView.class);
    // The description names only the method, because no field holds this button.
    view = Utils.findRequiredView(source, R.id.registerBtn, "method 'register'");
    registerBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.register();
      }
    });
    view = Utils.findRequiredView(source, R.id.skipBtn, "method 'skip'");
    skipBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.skip();
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first so that a repeated unbind call hits the check above and throws.
    this.target = null;

    target.emailTxt = null;
    target.registerText = null;

    registerBtnView.setOnClickListener(null);
    registerBtnView = null;
    skipBtnView.setOnClickListener(null);
    skipBtnView = null;
  }
}
