/*
 * Measures how long the user stays in a live class through two timestamps kept on the home
 * fragment: intoLiveTime opens a timed stretch and exitLiveTime closes it. The class-start and
 * class-end events of the room, and leaving the room, move these timestamps. Each closed stretch
 * is turned into whole seconds and logged.
 */
package com.example.yuanren123.learnjanpanese.fragment.home

import android.util.Log
import com.baijiayun.livecore.context.LPError
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.listener.LPRoomStatusListener

internal class LiveRoomStatusListener( // 上课时长计时
    private val fragment: FragmentMy
) : LPRoomStatusListener {
    /**
     * Launch progress and launch errors are ignored, so timing only starts once the room launches.
     */
    override fun onLaunchSteps(step: Int, total: Int) {}
    override fun onLaunchError(error: LPError?) {}
    override fun onLaunchSuccess(room: LiveRoom?) {
        // If the class is already running on entry, timing starts now; otherwise it waits for the
        // class-start event.
        if (room!!.isClassStarted) {
            fragment.intoLiveTime = System.currentTimeMillis()
            Log.i("livetime", fragment.intoLiveTime.toString())
        } else {
            // Logs the start time unchanged, since it is only set by the class-start event below.
            Log.i("livetime2", fragment.intoLiveTime.toString())
        }
        // The subscriptions are made once per successful launch; every class-start event restarts
        // the stretch, dropping any earlier start time.
        room.observableOfClassStart.subscribe { integer ->
            Log.i(
                "livetime3",
                integer.toString()
            )
            fragment.intoLiveTime = System.currentTimeMillis()
        }
        // Class end closes the stretch: the exit time is stamped and the seconds are worked out
        // from the latest start.
        room.observableOfClassEnd.subscribe { integer ->
            Log.i(
                "livetime4",
                integer.toString()
            )
            fragment.exitLiveTime = System.currentTimeMillis()
            // Stay time is in whole seconds. For example, entry at 1,000 ms and end at 61,500 ms
            // gives 60.
            val staytime = (fragment.exitLiveTime - fragment.intoLiveTime) / 1000
            Log.i("livetime5", staytime.toString())
            // Zeroing the start marks the stretch as closed.
            fragment.intoLiveTime = 0
        }
    }

    override fun onQuitRoom() {
        // intoLiveTime is 0 when no session is open, so a session already closed by class end is
        // not counted twice.
        if (fragment.intoLiveTime > 0) {
            fragment.exitLiveTime = System.currentTimeMillis()
            // Same whole-second arithmetic as at class end: entry at 5,000 ms and quitting at
            // 9,999 ms gives 4.
            val staytime = (fragment.exitLiveTime - fragment.intoLiveTime) / 1000
            Log.i("livetime6", staytime.toString())
            fragment.intoLiveTime = 0
        }
    }
}
