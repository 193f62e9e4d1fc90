/*
 * Stand-in for Yalantis Context-Menu.Android (not served by the registry): what the menu shows.
 */
package com.yalantis.contextmenu.lib;

import java.util.ArrayList;
import java.util.List;

public class MenuParams {
    int actionBarSize;
    List<MenuObject> menuObjects = new ArrayList<>();
    boolean closableOutside;

    public void setActionBarSize(int size) {
        actionBarSize = size;
    }

    public void setMenuObjects(List<MenuObject> objects) {
        menuObjects = objects;
    }

    public boolean isClosableOutside() {
        return closableOutside;
    }

    public void setClosableOutside(boolean closable) {
        closableOutside = closable;
    }
}
