/*
 * Checks the energy ranking screen for a new user. The top three names on the screen must match
 * the server's rank data, with blank nicknames replaced by a placeholder. The user appears as
 * unranked with zero energy, and the list holds every entry after the top three. After two idle
 * seconds the previous season's winners popup appears. The award icon opens a prizes popup, and
 * menu item 3 opens the rules screen. A second screen built later shows no winners popup, because
 * the prizes popup stays the latest one shown.
 */
package com.example.yuanren123.learnjanpanese.activity.rank

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RankActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun showsTheEnergyRankItsPrizesAndRules() {
        val mobile = "13811110003"
        val uid = TestSupport.register(mobile)
        TestSupport.logIn(app, uid, mobile)
        val screen = Robolectric.buildActivity(RankActivity::class.java).setup().get()
        // The rank has loaded once the period label starts with its fixed prefix.
        TestSupport.waitFor("the rank") { screen.findViewById<TextView>(R.id.tv_rank_time).text.startsWith("本期领奖时间") }

        val ranked = JSONObject(TestSupport.call(Constant.rankList + uid)).getJSONObject("rv").getJSONArray("rank_data")
        // Expected names are read from the server itself, and a blank nickname becomes the same
        // placeholder the screen uses.
        val top = (0..2).map { ranked.getJSONObject(it).getString("nickname").ifBlank { "用户名未设置" } }
        assertEquals(top, listOf(R.id.tv_rank01_name, R.id.tv_rank02_name, R.id.tv_rank03_name).map { screen.findViewById<TextView>(it).text.toString() })
        // A newly registered user is shown as unranked with 0 energy.
        assertEquals(listOf("未上榜", "0"), listOf(R.id.tv_myRank_number, R.id.tv_myRank_power).map { screen.findViewById<TextView>(it).text.toString() })
        // The list holds every ranked entry after the top three. For example, 10 entries leave 7
        // rows.
        assertEquals(ranked.length() - 3, screen.findViewById<RecyclerView>(R.id.rv_rank).adapter!!.itemCount)

        // the last season's winners show two seconds after the rank, once a season
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val winners = shadowOf(app).latestPopupWindow.contentView
        val rows = winners.findViewById<RecyclerView>(R.id.rv_winning_list)
        // Winner rows are read from the laid-out children of the winners list, and a blank name
        // shows the placeholder here as well.
        assertEquals(listOf("佐藤", "用户名未设置", "鈴木"), (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.tv_win_pop_name1).text.toString() })
        winners.findViewById<View>(R.id.btn_item_win_cancel).performClick()

        // The award icon opens a popup with the period title and three prize names.
        screen.findViewById<View>(R.id.iv_rank_award).performClick()
        val prizes = shadowOf(app).latestPopupWindow
        assertEquals(listOf("第2期奖品", "日语能力考试真题集", "日语单词书", "学习笔记本"), listOf(R.id.tv_prize_pop_title, R.id.tv_prize_pop_name1,
                R.id.tv_prize_pop_name2, R.id.tv_prize_pop_name3).map { prizes.contentView.findViewById<TextView>(it).text.toString() })
        val again = Robolectric.buildActivity(RankActivity::class.java).setup().get()
        TestSupport.waitFor("the rank again") { again.findViewById<TextView>(R.id.tv_rank_time).text.startsWith("本期领奖时间") }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // The latest popup is still the prizes popup, so the second screen showed no new winners
        // popup.
        assertSame(prizes, shadowOf(app).latestPopupWindow)

        // Menu item 3 starts the rules screen. Its intent is read from the application, where it
        // was recorded.
        screen.onMenuItemClick(screen.findViewById(R.id.iv_rank_award), 3)
        val rules = Robolectric.buildActivity(LotteryRulesActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals("能量排行规则", rules.findViewById<TextView>(R.id.tv_title).text)
        // The rule text is shown one line per rule.
        assertEquals("每天学习获得能量\n每期按能量排名\n前三名获得奖品", rules.findViewById<TextView>(R.id.tv_rules).text.toString())
    }
}
