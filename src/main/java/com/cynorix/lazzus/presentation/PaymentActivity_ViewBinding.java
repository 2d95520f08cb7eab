/*
 * Binds the payment screen's buttons and text labels to PaymentActivity's fields, and sends clicks
 * on the recover and trial buttons to recover and requestDemo. The three purchase buttons are
 * bound only as fields, because the activity sets their click handlers itself. unbind clears every
 * field and both listeners, and it may run only once.
 */
package com.cynorix.lazzus.presentation;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynorix.lazzus.R;

public class PaymentActivity_ViewBinding implements Unbinder {
  private PaymentActivity target;

  /**
   * Kept so that unbind can detach this view's click listener after it has nulled the activity's
   * recoverBtn field.
   */
  private View recoverBtnView;

  private View trialBtnView;

  public PaymentActivity_ViewBinding(final PaymentActivity target, View source) {
    this.target = target;

    View view;
    target.yearBtn = Utils.findRequiredViewAsType(source, R.id.yearBtn, "field 'yearBtn'", Button.class);
    target.monthBtn = Utils.findRequiredViewAsType(source, R.id.monthBtn, "field 'monthBtn'", Button.class);
    target.unlimitedBtn = Utils.findRequiredViewAsType(source, R.id.unlimitedBtn, "field 'unlimitedBtn'", Button.class);
    // The description names both the field and the method because one lookup serves both uses.
    view = Utils.findRequiredView(source, R.id.alreadyHaveAccountBtn, "field 'recoverBtn' and method 'recover'");
    target.recoverBtn = Utils.castView(view, R.id.alreadyHaveAccountBtn, "field 'recoverBtn'", Button.class);
    recoverBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.recover();
      }
    });
    view = Utils.findRequiredView(source, R.id.trialBtn, "field 'trialBtn' and method 'requestDemo'");
    target.trialBtn = Utils.castView(view, R.id.trialBtn, "field 'trialBtn'", Button.class);
    trialBtnView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap does not call
    // requestDemo twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.requestDemo();
      }
    });
    target.paymentTitle = Utils.findRequiredViewAsType(source, R.id.paymentTitle, "field 'paymentTitle'", TextView.class);
    target.paymentText = Utils.findRequiredViewAsType(source, R.id.paymentText, "field 'paymentText'", TextView.class);
  }

  @Override
  public void unbind() {
    PaymentActivity target = this.target;
    // A second call finds target already null and throws, so each binding must be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.yearBtn = null;
    target.monthBtn = null;
    target.unlimitedBtn = null;
    target.recoverBtn = null;
    target.trialBtn = null;
    target.paymentTitle = null;
    target.paymentText = null;

    recoverBtnView.setOnClickListener(null);
    recoverBtnView = null;
    trialBtnView.setOnClickListener(null);
    trialBtnView = null;
  }
}
