/*
 * Stand-in for the QQ open SDK (not served by the registry): QQ log-in and sharing are not
 * available here, so every share answers onError through the caller's IUiListener.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        unavailable(listener, "QQ");
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        unavailable(listener, "QZone");
    }

    private static void unavailable(IUiListener listener, String target) {
        if (listener != null) {
            listener.onError(new UiError(-1, "Sharing to " + target + " is not available here", null));
        }
    }
}
