/*
 * Stand-in for the Baijiayun live SDK (not served by the registry): what a join by code carries.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;

public class LPJoinCodeEnterRoomModel {
    final String joinCode;
    final String userName;
    final String userAvatar;
    final LPConstants.LPUserType userType;

    public LPJoinCodeEnterRoomModel(String joinCode, String userName) {
        this(joinCode, userName, null, LPConstants.LPUserType.Student);
    }

    public LPJoinCodeEnterRoomModel(String joinCode, String userName, String userAvatar,
            LPConstants.LPUserType userType) {
        this.joinCode = joinCode;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.userType = userType;
    }
}
