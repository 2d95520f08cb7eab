/*
 * Binds MessagesActivity's list field to the view with id messageList and releases it on unbind.
 */
package com.cynorix.lazzus.presentation;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynorix.lazzus.R;

public class MessagesActivity_ViewBinding implements Unbinder {
    private MessagesActivity target;

    public MessagesActivity_ViewBinding(MessagesActivity target, View source) {
        this.target = target;

        // Throws if the layout lacks messageList or it is not a ListView.
        target.messageListView = Utils.findRequiredViewAsType(source, R.id.messageList, "field 'messageListView'", ListView.class);
    }

    @Override
    public void unbind() {
        MessagesActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // After this, a second unbind call throws.
        this.target = null;

        target.messageListView = null;
    }
}
