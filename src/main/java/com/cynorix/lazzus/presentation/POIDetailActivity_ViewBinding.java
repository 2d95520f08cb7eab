/*
 * Binds the point-of-interest detail screen's views to POIDetailActivity's fields with Butter
 * Knife's helpers, and sends clicks on the navigate button to the activity's navigate method. The
 * constructor needs a view tree that already contains every listed id. unbind clears the fields
 * and the listener, and it may run only once.
 */
package com.cynorix.lazzus.presentation;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynorix.lazzus.R;

public class POIDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind. A null value there means the bindings were already cleared.
   */
  private POIDetailActivity target;

  /**
   * Kept apart from target.navigateButton so that unbind can still remove the click listener after
   * it has nulled the activity's field.
   */
  private View navigateButtonView;

  public POIDetailActivity_ViewBinding(final POIDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type. The quoted
    // description names the field in that error.
    target.nameLbl = Utils.findRequiredViewAsType(source, R.id.nameLbl, "field 'nameLbl'", TextView.class);
    target.categoryLbl = Utils.findRequiredViewAsType(source, R.id.categoryLbl, "field 'categoryLbl'", TextView.class);
    target.addressLbl = Utils.findRequiredViewAsType(source, R.id.addressLbl, "field 'addressLbl'", TextView.class);
    target.favouriteCB = Utils.findRequiredViewAsType(source, R.id.favouriteCB, "field 'favouriteCB'", CheckBox.class);
    // One lookup serves both the field and the click handler, so a missing view reports both uses.
    view = Utils.findRequiredView(source, R.id.navigateButton, "field 'navigateButton' and method 'navigate'");
    target.navigateButton = Utils.castView(view, R.id.navigateButton, "field 'navigateButton'", Button.class);
    navigateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.navigate();
      }
    });
    target.deleteButton = Utils.findRequiredViewAsType(source, R.id.deleteButton, "field 'deleteButton'", Button.class);
  }

  @Override
  public void unbind() {
    POIDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameLbl = null;
    target.categoryLbl = null;
    target.addressLbl = null;
    target.favouriteCB = null;
    target.navigateButton = null;
    target.deleteButton = null;

    navigateButtonView.setOnClickListener(null);
    navigateButtonView = null;
  }
}
