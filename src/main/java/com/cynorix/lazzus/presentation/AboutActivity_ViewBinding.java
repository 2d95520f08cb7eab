/*
 * Connects AboutActivity's layout to its fields and click handlers. The constructor looks up each
 * required view in source, assigns the seven widget fields, and routes clicks on five views to
 * showRenewal, showRegister, emailTextClicked, rateApp and recoverAccount. The clicked views are
 * also kept here so that unbind can detach their listeners. unbind may run once; it clears the
 * activity's fields and the listeners, so the views no longer reach the activity.
 */
package com.cynorix.lazzus.presentation;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynorix.lazzus.R;

public class AboutActivity_ViewBinding implements Unbinder {
  /**
   * This is nulled by unbind, which uses it to reject a second call.
   */
  private AboutActivity target;

  private View renewLicenseButtonView;

  private View registerEmailButtonView;

  private View recoveryEmailLabelView;

  private View rateAppButtonView;

  private View recoverButtonView;

  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description when the id is missing from source, and
    // castView fails the same way when the view is not a Button.
    view = Utils.findRequiredView(source, R.id.renewLicenseButton, "field 'renewLicenseBtn' and method 'showRenewal'");
    target.renewLicenseBtn = Utils.castView(view, R.id.renewLicenseButton, "field 'renewLicenseBtn'", Button.class);
    renewLicenseButtonView = view;
    // The debouncing listener drops a click that follows too closely on another, so a quick double
    // tap opens the renewal screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showRenewal();
      }
    });
    view = Utils.findRequiredView(source, R.id.registerEmailButton, "field 'registerEmailBtn' and method 'showRegister'");
    target.registerEmailBtn = Utils.castView(view, R.id.registerEmailButton, "field 'registerEmailBtn'", Button.class);
    registerEmailButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showRegister();
      }
    });
    // The recovery email label is clickable, and its clicks feed the developer-mode tap counter.
    view = Utils.findRequiredView(source, R.id.labelRecoveryEmail, "field 'recoveryEmailTxt' and method 'emailTextClicked'");
    target.recoveryEmailTxt = Utils.castView(view, R.id.labelRecoveryEmail, "field 'recoveryEmailTxt'", TextView.class);
    recoveryEmailLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.emailTextClicked();
      }
    });
    // These four labels get fields but no listeners, so unbind keeps no reference to their views.
    target.licenseTypeLabel = Utils.findRequiredViewAsType(source, R.id.licenseTypeLabel, "field 'licenseTypeLabel'", TextView.class);
    target.licenseLeftTitle = Utils.findRequiredViewAsType(source, R.id.licenseLeftTitle, "field 'licenseLeftTitle'", TextView.class);
    target.licenseLeftLabel = Utils.findRequiredViewAsType(source, R.id.licenseLeftLabel, "field 'licenseLeftLabel'", TextView.class);
    target.coveredDistanceLabel = Utils.findRequiredViewAsType(source, R.id.coveredDistanceLabel, "field 'coveredDistanceLabel'", TextView.class);
    // The rate and recover buttons have no fields in the activity; only their views are kept here
    // for unbind.
    view = Utils.findRequiredView(source, R.id.rateAppBtn, "method 'rateApp'");
    rateAppButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rateApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.recoverBtn, "method 'recoverAccount'");
    recoverButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.recoverAccount();
      }
    });
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // The first unbind nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to its views.
    target.renewLicenseBtn = null;
    target.registerEmailBtn = null;
    target.recoveryEmailTxt = null;
    target.licenseTypeLabel = null;
    target.licenseLeftTitle = null;
    target.licenseLeftLabel = null;
    target.coveredDistanceLabel = null;

    // Removing each listener cuts the link from the view back to the activity.
    renewLicenseButtonView.setOnClickListener(null);
    renewLicenseButtonView = null;
    registerEmailButtonView.setOnClickListener(null);
    registerEmailButtonView = null;
    recoveryEmailLabelView.setOnClickListener(null);
    recoveryEmailLabelView = null;
    rateAppButtonView.setOnClickListener(null);
    rateAppButtonView = null;
    recoverButtonView.setOnClickListener(null);
    recoverButtonView = null;
  }
}
