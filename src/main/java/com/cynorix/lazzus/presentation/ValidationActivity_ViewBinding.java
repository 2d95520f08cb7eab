/*
 * Connects ValidationActivity's annotated fields and click handler to views under a given root.
 * The constructor finds the code field and the button, stores them in the activity, and makes a
 * button click call validate(). unbind() undoes all of this and may be called only once.
 */
package com.cynorix.lazzus.presentation;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynorix.lazzus.R;

public class ValidationActivity_ViewBinding implements Unbinder {
    private ValidationActivity target;

    private View validateView;

    public ValidationActivity_ViewBinding(final ValidationActivity target, View source) {
        this.target = target;

        target.codeTxt = Utils.findRequiredViewAsType(source, R.id.codeTxt, "field 'codeTxt'", EditText.class);
        View view;
        // The findRequired lookups throw if the id is absent, so the layout must contain both
        // views.
        view = Utils.findRequiredView(source, R.id.validateBtn, "field 'validateBtn' and method 'validate'");
        target.validateBtn = Utils.castView(view, R.id.validateBtn, "field 'validateBtn'", Button.class);
        validateView = view;
        // The debouncing listener drops further clicks until the main thread has handled the
        // current one, which adds to the button disabling done in validate().
        validateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.validate();
            }
        });
    }

    @Override
    public void unbind() {
        ValidationActivity target = this.target;
        // A second unbind finds target already null and throws, so callers must unbind exactly
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.codeTxt = null;
        target.validateBtn = null;

        validateView.setOnClickListener(null);
        validateView = null;
    }
}
