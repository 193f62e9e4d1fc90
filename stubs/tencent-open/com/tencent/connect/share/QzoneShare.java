/*
 * Stand-in for the QQ open SDK (not served by the registry): the QZone share type.
 */
package com.tencent.connect.share;

public class QzoneShare {
    public static final int SHARE_TO_QZONE_TYPE_IMAGE_TEXT = 1;
}
