/*
 * Checks two settings screens. The privacy switch writes its state to shared preferences as soon
 * as it is toggled, and a newly built screen reads that state back. The task-rules screen shows
 * the title extra and splits the rule extra into one line per `|`-separated part.
 */
package com.example.yuanren123.learnjanpanese.activity.privacy

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.TaskRulesActivity
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PrivacyActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun storesTheSwitch() {
        val switch = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get().findViewById<SwitchCompat>(R.id.sw_privacy)
        // The test reads the stored value first instead of assuming a default, so it passes
        // whatever state an earlier run left.
        val before = SharedPreferencesUtils.getswPrivacyChecked(app)
        switch.toggle()
        // The stored value flips at the moment the switch is toggled, without the screen being
        // closed.
        assertEquals(!before, SharedPreferencesUtils.getswPrivacyChecked(app))
        val again = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get().findViewById<SwitchCompat>(R.id.sw_privacy)
        assertEquals(!before, again.isChecked)
    }

    @Test
    fun showsTheTaskRulesLineByLine() {
        // Three parts separated by `|` must come out as three lines joined by newlines.
        val intent = Intent().putExtra("rule", "每天完成学习任务|连续7天有额外奖励|奖励当天发放").putExtra("title", "学习任务常见问题")
        val screen = Robolectric.buildActivity(TaskRulesActivity::class.java, intent).setup().get()
        assertEquals("学习任务常见问题", screen.findViewById<TextView>(R.id.tv_title).text)
        assertEquals("每天完成学习任务\n连续7天有额外奖励\n奖励当天发放", screen.findViewById<TextView>(R.id.tv_rules).text.toString())
    }
}
