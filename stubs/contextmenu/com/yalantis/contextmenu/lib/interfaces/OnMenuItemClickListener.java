/*
 * Stand-in for Yalantis Context-Menu.Android (not served by the registry): a menu row was clicked.
 */
package com.yalantis.contextmenu.lib.interfaces;

import android.view.View;

public interface OnMenuItemClickListener {
    void onMenuItemClick(View clickedView, int position);
}
