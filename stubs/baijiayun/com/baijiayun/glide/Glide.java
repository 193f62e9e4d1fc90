/*
 * Stand-in for the Baijiayun live SDK's own copy of Glide (not served by the registry): hands on
 * to the real Glide.
 */
package com.baijiayun.glide;

import android.content.Context;

import com.bumptech.glide.RequestManager;

public class Glide {
    public static RequestManager with(Context context) {
        return com.bumptech.glide.Glide.with(context);
    }
}
