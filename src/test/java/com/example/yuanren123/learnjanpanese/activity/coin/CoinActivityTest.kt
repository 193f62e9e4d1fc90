/*
 * Checks the coin screen against a user with a known history. The user is newly registered, signs
 * in once and buys one shop item through the API. The screen's balance, income, spending and
 * history rows must then add up. The notice row must open the rules screen, which shows the coin
 * rules text.
 */
package com.example.yuanren123.learnjanpanese.activity.coin

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.activity.rank.LotteryRulesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CoinActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun showsBalanceIncomeSpendingAndHistory() {
        val uid = TestSupport.register("13911110003")
        TestSupport.logIn(app, uid, "13911110003")
        // Signing in earns 20 coins and the purchase costs 10. That gives a balance of 20 - 10 =
        // 10, income of 20 and spending of 10.
        TestSupport.call(Constant.userSign + uid)
        TestSupport.call(Constant.shopPay, """{"uid":"$uid","shop_id":"3","price":"10","pay_type":"-1"}""")
        val screen = Robolectric.buildActivity(CoinActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_coin)
        TestSupport.waitFor("the history") {
            // Each poll moves the main looper's clock 20 ms, so delayed main-thread work can run
            // until both rows are laid out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            list.childCount == 2
        }
        assertEquals("10", screen.findViewById<TextView>(R.id.tv_coin_number).text)
        assertEquals("收入20", screen.findViewById<TextView>(R.id.tv_coin_income).text)
        assertEquals("支出10", screen.findViewById<TextView>(R.id.tv_coin_expenditure).text)
        val rows = (0..1).map { list.getChildAt(it) }
        // Rows come newest first: the purchase, then the sign-in reward.
        assertEquals(listOf("积分商城兑换商品消耗今币-10", "签到获得今币奖励20"), rows.map { it.findViewById<TextView>(R.id.tv_item_coin_title).text.toString() })
        assertEquals(listOf("-10", "+20"), rows.map { it.findViewById<TextView>(R.id.tv_item_coin_title_number).text.toString() })

        screen.findViewById<View>(R.id.ll_coin_notice).performClick()
        val rules = shadowOf(screen).nextStartedActivity
        assertEquals(LotteryRulesActivity::class.java.name, rules.component!!.className)
        val shown = Robolectric.buildActivity(LotteryRulesActivity::class.java, rules).setup().get().findViewById<TextView>(R.id.tv_rules).text
        // The rules text must be exactly three lines.
        assertEquals(3, shown.lines().size)
        assertTrue(shown.startsWith("每日签到可得今币"))
    }
}
