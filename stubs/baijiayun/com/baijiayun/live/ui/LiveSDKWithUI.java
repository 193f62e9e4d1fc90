/*
 * Stand-in for the Baijiayun live SDK (not served by the registry): live classes are not available
 * here, so entering a room fails at once (see LiveSDK).
 */
package com.baijiayun.live.ui;

import android.content.Context;

import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;

public class LiveSDKWithUI {
    public static void enterRoom(Context context, LPJoinCodeEnterRoomModel model) {
        LiveSDK.enterRoom(context, model);
    }
}
