/*
 * Stand-in for the Baijiayun live SDK (not served by the registry): keeps the room status listener;
 * a room cannot be entered here, so each try shows a short note and reports an LPError to it on the
 * main thread.
 */
package com.baijiayun.livecore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.listener.LPRoomStatusListener;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;

public class LiveSDK {
    private static LPRoomStatusListener listener;

    public static void setLPRoomStatusListener(LPRoomStatusListener roomStatusListener) {
        listener = roomStatusListener;
    }

    /** What LiveSDKWithUI.enterRoom does here. */
    public static void enterRoom(Context context, LPJoinCodeEnterRoomModel model) {
        LPError error = new LPError(-1, "live classes are not available here");
        new Handler(Looper.getMainLooper()).post(() -> {
            Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
            if (listener != null) {
                listener.onLaunchError(error);
            }
        });
    }
}
