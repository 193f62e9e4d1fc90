/*
 * Stand-in for EasyFloat (not served by the registry): when a float window shows (see EasyFloat).
 */
package com.lzf.easyfloat.enums;

public enum ShowPattern {
    /**
     * EasyFloat's ShowPattern also has CURRENT_ACTIVITY, FOREGROUND and BACKGROUND; this stub has
     * only ALL_TIME.
     */
    ALL_TIME
}
