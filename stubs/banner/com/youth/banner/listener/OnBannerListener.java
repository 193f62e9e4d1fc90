/*
 * Stand-in for the Banner 1.x library (not served by the registry): a click on the banner image at
 * a position.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
