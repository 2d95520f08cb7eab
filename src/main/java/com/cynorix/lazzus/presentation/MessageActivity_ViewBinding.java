/*
 * Binds MessageActivity's title and content text views from the layout and clears them on unbind.
 */
package com.cynorix.lazzus.presentation;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynorix.lazzus.R;

public class MessageActivity_ViewBinding implements Unbinder {
    private MessageActivity target;

    public MessageActivity_ViewBinding(MessageActivity target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing from the layout or is not a TextView.
        target.messageTitle = Utils.findRequiredViewAsType(source, R.id.messageTitle, "field 'messageTitle'", TextView.class);
        target.messageContent = Utils.findRequiredViewAsType(source, R.id.messageContent, "field 'messageContent'", TextView.class);
    }

    @Override
    public void unbind() {
        MessageActivity target = this.target;
        // The target is cleared first, so any later unbind throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.messageTitle = null;
        target.messageContent = null;
    }
}
