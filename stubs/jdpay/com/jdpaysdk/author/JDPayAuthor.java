/*
 * Stand-in for the JD Pay SDK (not served by the registry): no payment is made here. author()
 * answers at once, as the SDK's screen does on return, with resultCode 1024 and a "jdpay_Result"
 * whose payStatus is JDP_PAY_CANCEL, so the order stays unpaid.
 */
package com.jdpaysdk.author;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;

public class JDPayAuthor {
    private static final int RESULT = 1024;

    public void author(Activity activity, String orderId, String merchant, String appId,
            String signData) {
        Intent data = new Intent().putExtra("jdpay_Result", "{\"payStatus\":\"JDP_PAY_CANCEL\"}");
        // The cancelled result arrives on the next main-loop turn, with no payment screen, and it
        // is dropped if the activity is already finishing or destroyed.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            try {
                Method onResult = Activity.class.getDeclaredMethod("onActivityResult",
                        int.class, int.class, Intent.class);
                onResult.setAccessible(true);
                onResult.invoke(activity, RESULT, RESULT, data);
            } catch (ReflectiveOperationException e) {
                Log.w("JDPayAuthor", "could not report the unpaid result", e);
            }
        });
    }
}
