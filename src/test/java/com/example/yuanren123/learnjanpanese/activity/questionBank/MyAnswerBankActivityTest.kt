/*
 * Follows one question group from the bank list through answering, leaving midway, resuming,
 * submitting, reviewing the analysis and starting the group again. Each screen is built from the
 * intent the previous one started. Answers are kept per question in the local LitePal store under
 * the group id, and the test counts the complete ones to see what is saved. The answering screen
 * rebuilds its option list for each question, so `pick` waits until the wanted row is bound to the
 * list's current adapter before clicking it.
 */
package com.example.yuanren123.learnjanpanese.activity.questionBank

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.model.BankAnswerBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.litepal.LitePal

@RunWith(RobolectricTestRunner::class)
class MyAnswerBankActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Waits until the adapter reports n items and n children are laid out, so `getChildAt(i)` is
     * safe up to n - 1.
     */
    private fun shown(list: RecyclerView, n: Int) =
        TestSupport.waitFor("$n rows") { list.adapter != null && list.adapter!!.itemCount == n && list.childCount == n }

    private fun pick(bank: AnswerBankActivity, i: Int) {
        val list = bank.findViewById<RecyclerView>(R.id.rv_answer_bank)
        // The holder must belong to the list's current adapter. A holder left over from the
        // previous question's adapter would click the wrong options.
        TestSupport.waitFor("the options") { list.findViewHolderForAdapterPosition(i)?.bindingAdapter.let { it != null && it === list.adapter } }
        list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.rl_answer_bank_item).performClick()
    }

    @Test
    fun answersAGroupKeepsItsProgressAndAnalysesIt() {
        // Builds an 11-digit number with a "135" prefix that changes per run. For example, if the
        // remainder is 12345, the number is "13510012345". A new user therefore starts with no
        // group answered on the server.
        val mobile = "135" + (10000000 + System.nanoTime() % 89999999)
        val uid = TestSupport.register(mobile)
        TestSupport.logIn(app, uid, mobile)
        val mine = Robolectric.buildActivity(MyAnswerBankActivity::class.java).setup().get()
        val banks = mine.findViewById<RecyclerView>(R.id.rv_my_bank)
        shown(banks, 1)
        assertEquals("零基础日语入门班", banks.getChildAt(0).findViewById<TextView>(R.id.tv_my_bank_name).text)
        banks.getChildAt(0).findViewById<Button>(R.id.btn_my_bank_name).performClick()
        val groupsIntent = shadowOf(mine).nextStartedActivity
        val groups = Robolectric.buildActivity(QuestionBankActivity::class.java, groupsIntent).setup().get()
        val groupList = groups.findViewById<RecyclerView>(R.id.rv_bank)
        shown(groupList, 2)
        assertEquals("第1课 问候语", groupList.getChildAt(0).findViewById<TextView>(R.id.tv_question_bank_name).text)
        groupList.getChildAt(0).findViewById<Button>(R.id.btn_question_bank_answer).performClick()
        val answerIntent = shadowOf(groups).nextStartedActivity

        val bank = Robolectric.buildActivity(AnswerBankActivity::class.java, answerIntent).setup()
        val progress = bank.get().findViewById<TextView>(R.id.tv_bank_progress)
        // Each option picked moves to the next question, shown as progress 1/3, 2/3, 3/3.
        TestSupport.waitFor("the first question") { progress.text == "当前进度1/3" }
        pick(bank.get(), 0)
        TestSupport.waitFor("the second question") { progress.text == "当前进度2/3" }
        pick(bank.get(), 0)
        TestSupport.waitFor("the third question") { progress.text == "当前进度3/3" }
        // The screen is torn down with the third question still unanswered.
        bank.pause().stop().destroy()

        val again = Robolectric.buildActivity(QuestionBankActivity::class.java, groupsIntent).setup().get()
        shown(again.findViewById(R.id.rv_bank), 2)
        // Leaving midway makes the group's button show the continue label.
        assertEquals("继续", again.findViewById<RecyclerView>(R.id.rv_bank).getChildAt(0).findViewById<Button>(R.id.btn_question_bank_answer).text)
        val resumedScreen = Robolectric.buildActivity(AnswerBankActivity::class.java, answerIntent).setup()
        val resumed = resumedScreen.get()
        // Reopening the same group resumes at the third question rather than the first.
        TestSupport.waitFor("the kept progress") { resumed.findViewById<TextView>(R.id.tv_bank_progress).text == "当前进度3/3" }
        pick(resumed, 2)
        // All three answers of group 1 must be stored locally as complete.
        TestSupport.waitFor("the last answer kept") { LitePal.where("Gid = ? and isComplete = ?", "1", "Y").find(BankAnswerBean::class.java).size == 3 }

        resumed.findViewById<ImageView>(R.id.iv_bank_back).performClick()
        // Going back after the last answer shows the completion popup. Submitting from it finishes
        // the screen and starts the analysis.
        val done = shadowOf(app).latestPopupWindow.contentView
        assertEquals("恭喜您完成了答题", done.findViewById<TextView>(R.id.tv_pop_bank_title).text)
        done.findViewById<Button>(R.id.btn_pop_game_submit).performClick()
        TestSupport.waitFor("the analysis to open") { resumed.isFinishing }
        // `substringBefore(",{")` cuts the JSON at the second group, so only the first group's
        // entry is compared. After submitting, its continue flag is "N".
        assertEquals("""{"rc":0,"rv":[{"group_id":"1","group_name":"第1课 问候语","continue_flag":"N"}""", TestSupport.call(Constant.postQuestionGroupList, """{"uid":"$uid","lesson_id":"11"}""").substringBefore(",{"))
        resumedScreen.pause().stop().destroy()

        val analysis = Robolectric.buildActivity(BankErrorAnalysisActivity::class.java, shadowOf(resumed).nextStartedActivity).setup().get()
        val questions = analysis.findViewById<RecyclerView>(R.id.rv_error_analysis)
        shown(questions, 3)
        // The second filter tab narrows the three questions to one.
        analysis.findViewById<RadioButton>(R.id.rb_bank2).performClick()
        shown(questions, 1)
        assertEquals("1002.「ありがとう」的意思是：", questions.getChildAt(0).findViewById<TextView>(R.id.tv_wrong_name).text)
        questions.getChildAt(0).findViewById<View>(R.id.rl_go_detail).performClick()
        val one = Robolectric.buildActivity(BankAnalysisActivity::class.java, shadowOf(analysis).nextStartedActivity).setup().get()
        TestSupport.waitFor("the question's analysis") { one.findViewById<TextView>(R.id.tv_detail_question).text == "「ありがとう」的意思是：" }

        // the submitted group is answered again from its first question
        val anew = Robolectric.buildActivity(AnswerBankActivity::class.java, answerIntent).setup().get()
        // A submitted group starts again at question 1, and its locally stored complete answers
        // are cleared to zero.
        TestSupport.waitFor("the group anew") { anew.findViewById<TextView>(R.id.tv_bank_progress).text == "当前进度1/3" }
        assertEquals(0, LitePal.where("Gid = ? and isComplete = ?", "1", "Y").find(BankAnswerBean::class.java).size)
        pick(anew, 1)
        TestSupport.waitFor("the second question") { anew.findViewById<TextView>(R.id.tv_bank_progress).text == "当前进度2/3" }
    }
}
