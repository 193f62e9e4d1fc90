/*
 * Stand-in for Yalantis Context-Menu.Android (not served by the registry): a menu row was long
 * clicked.
 */
package com.yalantis.contextmenu.lib.interfaces;

import android.view.View;

public interface OnMenuItemLongClickListener {
    void onMenuItemLongClick(View clickedView, int position);
}
