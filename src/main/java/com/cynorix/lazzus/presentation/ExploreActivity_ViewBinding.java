/*
 * Binds ExploreActivity's accuracy text, Mapbox map view and VisionFieldView fields from the given
 * view, and sets them back to null on unbind. unbind may run only once.
 */
package com.cynorix.lazzus.presentation;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.mapbox.mapboxsdk.views.MapView;
import com.cynorix.lazzus.R;
import com.cynorix.lazzus.presentation.ui.VisionFieldView;

public class ExploreActivity_ViewBinding implements Unbinder {
  private ExploreActivity target;

  public ExploreActivity_ViewBinding(ExploreActivity target, View source) {
    this.target = target;

    // Optional lookups leave a field null when the layout lacks that view, so each of these fields
    // may be null after binding and must be checked before use.
    target.accuracyTextView = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.GPSText, "field 'accuracyTextView'", TextView.class);
    target.mapView = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.map, "field 'mapView'", MapView.class);
    target.map = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.visionFieldView, "field 'map'", VisionFieldView.class);
  }

  @Override
  public void unbind() {
    ExploreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accuracyTextView = null;
    target.mapView = null;
    target.map = null;
  }
}
