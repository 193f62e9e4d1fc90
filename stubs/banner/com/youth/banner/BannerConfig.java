/*
 * Stand-in for the Banner 1.x library (not served by the registry): the style and indicator
 * position the app uses (see Banner).
 */
package com.youth.banner;

public class BannerConfig {
    public static final int CIRCLE_INDICATOR = 1;
    public static final int RIGHT = 7;
}
