/*
 * Stand-in for EasyFloat (not served by the registry): hands the app the float window's views.
 */
package com.lzf.easyfloat.interfaces;

import android.view.View;

public interface OnInvokeView {
    void invoke(View view);
}
