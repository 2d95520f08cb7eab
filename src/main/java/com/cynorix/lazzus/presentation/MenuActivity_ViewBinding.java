/*
 * Binds MenuActivity's list field to the view with id menuList and clears it again on unbind.
 */
package com.cynorix.lazzus.presentation;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynorix.lazzus.R;

public class MenuActivity_ViewBinding implements Unbinder {
    private MenuActivity target;

    public MenuActivity_ViewBinding(MenuActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the layout lacks menuList or it is not a ListView.
        target.menuListView = Utils.findRequiredViewAsType(source, R.id.menuList, "field 'menuListView'", ListView.class);
    }

    @Override
    public void unbind() {
        MenuActivity target = this.target;
        // unbind may run only once, and a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.menuListView = null;
    }
}
