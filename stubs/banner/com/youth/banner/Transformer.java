/*
 * Stand-in for the Banner 1.x library (not served by the registry): page animations; Default is
 * the plain slide.
 */
package com.youth.banner;

import androidx.viewpager.widget.ViewPager;

public class Transformer {
    public static final ViewPager.PageTransformer Default = (page, position) -> {
    };
}
