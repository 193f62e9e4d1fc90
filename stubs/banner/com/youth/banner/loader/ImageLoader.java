/*
 * Stand-in for the Banner 1.x library (not served by the registry): the app draws each banner
 * image through its subclass.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
