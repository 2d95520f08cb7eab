/*
 * Binds the recovery screen's email field and receive button to RecoverActivity, and routes the
 * button's clicks through a debouncing listener to recover. unbind clears both fields and the
 * listener, and a second call throws.
 */
package com.cynorix.lazzus.presentation;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynorix.lazzus.R;

public class RecoverActivity_ViewBinding implements Unbinder {
  private RecoverActivity target;

  /**
   * Retained so that unbind can remove the listener from this same view.
   */
  private View receiveBtnView;

  public RecoverActivity_ViewBinding(final RecoverActivity target, View source) {
    this.target = target;

    View view;
    // This one lookup fills the receiveBtn field and also attaches the recover click handler.
    view = Utils.findRequiredView(source, R.id.receiveBtn, "field 'receiveBtn' and method 'recover'");
    target.receiveBtn = Utils.castView(view, R.id.receiveBtn, "field 'receiveBtn'", Button.class);
    receiveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.recover();
      }
    });
    target.emailTxt = Utils.findRequiredViewAsType(source, R.id.emailTxt, "field 'emailTxt'", EditText.class);
  }

  @Override
  public void unbind() {
    RecoverActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.receiveBtn = null;
    target.emailTxt = null;

    receiveBtnView.setOnClickListener(null);
    receiveBtnView = null;
  }
}
