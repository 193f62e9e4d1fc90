/*
 * Stand-in for the Tencent X5 (TBS) engine's QbSdk (the served tbssdk 44286 lacks openFileReader):
 * there is no X5 engine here, so no file reader opens; the callback hears at once that it closed.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class QbSdk {
    public static int openFileReader(Context context, String filePath, HashMap<String, String> extraParams,
            ValueCallback<String> callback) {
        Log.i("QbSdk", "no X5 file reader here: " + filePath);
        if (callback != null) callback.onReceiveValue("fileReaderClosed");
        return -1;
    }
}
