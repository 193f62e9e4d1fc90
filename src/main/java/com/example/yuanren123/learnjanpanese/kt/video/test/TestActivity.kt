/*
 * Runs a resumable chapter self-test: it downloads the chapter's question groups, shows one
 * question at a time either as a free-text prompt or as up to four lettered options, and grades
 * each answer against the question's answer string. The position and the right/wrong tallies are
 * loaded from SharedPreferences under the chapter id on open, and written back as each answer's
 * feedback ends, so a later visit resumes. Every answer follows the same path: a tap clears
 * btnControl, a 2 second CountDownTimer shows feedback, and its onFinish posts message 0 to
 * handler, which advances, saves and renders the next question or hands the tallies to
 * ScoreActivity.
 */
package com.example.yuanren123.learnjanpanese.kt.video.test

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.kt.video.ScoreActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.TestGKBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import kotlinx.android.synthetic.main.activity_g_k_test.*
import okhttp3.Request

/**
 * The fields below are shared between the answer listeners set up in onResponse and handler. The
 * listeners only grade the answer, count it and start the feedback timer. Only handler moves the
 * position and saves progress.
 */
class TestActivity : AppCompatActivity() {
    /**
     * Index into data.rv, restored from the saved "group,question" string. It can reach rv.size,
     * which handler treats as the end of the test.
     */
    private var answerGroupNumber: Int = 0//初始是第一组题目
    /**
     * Index into the current group's questions. It is reset to 0 whenever handler moves to another
     * group.
     */
    private var answerNumber: Int = 0//初始是当前组的第一道题目
    /**
     * Set in onResponse before any listener is installed. Handler reads it with !!, which holds
     * because messages are only posted by timers those listeners start.
     */
    private var data: TestGKBean? = null
    /**
     * Running tallies for the chapter, seeded from the saved "right,wrong" string. Their sum is
     * the number of questions answered, which the remaining count subtracts.
     */
    private var rightNumber: Int = 0
    private var wrongNumber: Int = 0
    /**
     * One-shot gate for the A–D options and the submit button. The first tap clears it, and handler sets it back to true
     * only after the next question is on screen. Taps during the 2 second feedback are therefore
     * ignored.
     */
    private var btnControl = true
    /**
     * Chapter id from the launching intent. It is the SharedPreferences key, the chapter_id query
     * parameter and the id extra passed to ScoreActivity.
     */
    private var id_2 = "1"
    /**
     * Total question count shown in the progress text. onResponse replaces it with the real count
     * before any answer can reach handler.
     */
    private var testNumber = 60


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_g_k_test)

        // The caller must supply the "id" extra; the !! throws when it is absent.
        id_2 = intent.getStringExtra("id")!!

        //从保存中取出当前题目的位置
        val answerGN = SharedPreferencesUtils.getSaveGkTest(this, id_2)
        // The saved position has the form "group,question". For "2,5", the text before the comma
        // parses to group 2 and the text after it to question 5.
        val str1 = answerGN.substring(0, answerGN.indexOf(","))
        answerGroupNumber = Integer.parseInt(str1)
        var str2 = answerGN.substring(answerGN.indexOf(",") + 1, answerGN.length)
        answerNumber = Integer.parseInt(str2)

        // The tallies use the same comma layout, so "3,1" gives 3 right and 1 wrong.
        val number = SharedPreferencesUtils.getSaveGkTestScore(this, id_2)
        var str3 = number.substring(0, number.indexOf(","))
        rightNumber = Integer.parseInt(str3)
        val str4 = number.substring(number.indexOf(",") + 1, number.length)
        wrongNumber = Integer.parseInt(str4)

        // Leaving here keeps whichever position and tallies handler last saved.
        test_back.setOnClickListener { finish() }

        // Loads the chapter's questions. The answer listeners and the first question are set up
        // only inside onResponse, so nothing can be answered until it arrives; onError leaves the
        // screen unchanged.
        OkHttpManagerKt.getAsync(this, "http://www.lessons.example/lesson/chapterTest.php?chapter_id=$id_2", object : ResultCallback<TestGKBean>() {
            override fun onError(request: Request, exception: Exception) {

            }

            // Keeps the response in data for handler, counts the questions, shows progress, wires
            // up the answer controls and renders the question at the restored position. Group or
            // question lists that are missing or too short throw inside the try and end the screen
            // through the catch blocks.
            override fun onResponse(response: TestGKBean) {
                data = response
                try {
                    // 获取总题量
                    var num = 0
                    // Counts the questions across every group; groups of 4 and 6 give 10.
                    for (i in 0 until response.rv.size) {
                        for (j in 0 until response.rv[i].questions.size) {
                            num++
                        }
                    }
                    // Percentage right using integer division, guarded against zero answers: 2
                    // right and 1 wrong give 200 / 3 = 66.
                    val scorr = if ((rightNumber + wrongNumber) == 0) {
                        0
                    } else {
                        rightNumber * 100 / (rightNumber + wrongNumber)
                    }
                    // Remaining is total minus answered, so 10 questions with 3 right and 1 wrong
                    // shows 6.
                    tv_kt_test_number.text = "总题量:${num}道 剩余:${num - rightNumber - wrongNumber}道 正确率:${scorr}%"
                    tv_kt_test_number1.text = "总题量:${num}道 剩余:${num - rightNumber - wrongNumber}道 正确率:${scorr}%"
                    // Handler uses testNumber for every later progress update, so it must equal
                    // num.
                    testNumber = num

                    /********
                     * 回答题目
                     * 选中A
                     */
                    tv_kt_test_answer_a.setOnClickListener {
                        // The gate is checked and cleared before grading, so a second tap during
                        // feedback neither counts twice nor starts another timer.
                        if (btnControl) {
                            btnControl = false
                            // Grading compares the question's answer field with the tapped
                            // option's literal letter. It reads the current indices at tap time.
                            if (response.rv[answerGroupNumber].questions[answerNumber].answer == "A") {
                                ToastUtil.showShortToast("回答正确")
                                rightNumber++
                                object : CountDownTimer(2000, 1000) {
                                    // The highlight is set in the tick callback, so it stays on
                                    // the tapped option while the 2 second timer runs.
                                    override fun onTick(millisUntilFinished: Long) {
                                        tv_kt_test_answer_a.setBackgroundResource(R.mipmap.right_selected)
                                    }

                                    override fun onFinish() {
                                        tv_kt_test_answer_a.setBackgroundResource(R.drawable.shape_white_two)
                                        // The next question is loaded only from here, after the 2
                                        // seconds end, so the feedback stays on the question it
                                        // refers to.
                                        handler.sendEmptyMessage(0)
                                    }
                                }.start()

                            } else {
                                // A wrong answer follows the same timing with the wrong-answer
                                // highlight; the correct option is not marked.
                                ToastUtil.showShortToast("回答错误")
                                wrongNumber++
                                object : CountDownTimer(2000, 1000) {
                                    override fun onTick(millisUntilFinished: Long) {
                                        tv_kt_test_answer_a.setBackgroundResource(R.mipmap.wrong_selected)
                                    }

                                    override fun onFinish() {
                                        tv_kt_test_answer_a.setBackgroundResource(R.drawable.shape_white_two)
                                        handler.sendEmptyMessage(0)
                                    }
                                }.start()
                            }
                        }
                    }

                    /********
                     * 回答题目
                     * 选中B
                     */
                    tv_kt_test_answer_b.setOnClickListener {
                        // B, C and D repeat the A logic with their own letter and view. A change
                        // to grading or timing has to be made in all four listeners and in the
                        // submit button.
                        if (btnControl) {
                            btnControl = false
                            if (response.rv[answerGroupNumber].questions[answerNumber].answer == "B") {
                                ToastUtil.showShortToast("回答正确")
                                rightNumber++
                                object : CountDownTimer(2000, 1000) {
                                    override fun onTick(millisUntilFinished: Long) {
                                        tv_kt_test_answer_b.setBackgroundResource(R.mipmap.right_selected)
                                    }

                                    override fun onFinish() {
                                        tv_kt_test_answer_b.setBackgroundResource(R.drawable.shape_white_two)
                                        handler.sendEmptyMessage(0)
                                    }
                                }.start()
                            } else {
                                wrongNumber++
                                ToastUtil.showShortToast("回答错误")
                                object : CountDownTimer(2000, 1000) {
                                    override fun onTick(millisUntilFinished: Long) {
                                        tv_kt_test_answer_b.setBackgroundResource(R.mipmap.wrong_selected)
                                    }

                                    override fun onFinish() {
                                        tv_kt_test_answer_b.setBackgroundResource(R.drawable.shape_white_two)
                                        handler.sendEmptyMessage(0)
                                    }
                                }.start()
                            }
                        }
                    }

                    /********
                     * 回答题目
                     * 选中C
                     */
                    tv_kt_test_answer_c.setOnClickListener {
                        if (btnControl) {
                            btnControl = false
                            if (response.rv[answerGroupNumber].questions[answerNumber].answer == "C") {
                                ToastUtil.showShortToast("回答正确")
                                rightNumber++
                                object : CountDownTimer(2000, 1000) {
                                    override fun onTick(millisUntilFinished: Long) {
                                        tv_kt_test_answer_c.setBackgroundResource(R.mipmap.right_selected)
                                    }

                                    override fun onFinish() {
                                        tv_kt_test_answer_c.setBackgroundResource(R.drawable.shape_white_two)
                                        handler.sendEmptyMessage(0)
                                    }
                                }.start()
                            } else {
                                wrongNumber++
                                ToastUtil.showShortToast("回答错误")
                                object : CountDownTimer(2000, 1000) {
                                    override fun onTick(millisUntilFinished: Long) {
                                        tv_kt_test_answer_c.setBackgroundResource(R.mipmap.wrong_selected)
                                    }

                                    override fun onFinish() {
                                        tv_kt_test_answer_c.setBackgroundResource(R.drawable.shape_white_two)
                                        handler.sendEmptyMessage(0)
                                    }
                                }.start()
                            }
                        }
                    }


                    /********
                     * 回答题目
                     * 选中D
                     */
                    tv_kt_test_answer_d.setOnClickListener {
                        if (btnControl) {
                            btnControl = false
                            if (response.rv[answerGroupNumber].questions[answerNumber].answer == "D") {
                                rightNumber++
                                ToastUtil.showShortToast("回答正确")
                                object : CountDownTimer(2000, 1000) {
                                    override fun onTick(millisUntilFinished: Long) {
                                        tv_kt_test_answer_d.setBackgroundResource(R.mipmap.right_selected)
                                    }

                                    override fun onFinish() {
                                        tv_kt_test_answer_d.setBackgroundResource(R.drawable.shape_white_two)
                                        handler.sendEmptyMessage(0)
                                    }
                                }.start()
                            } else {
                                wrongNumber++
                                ToastUtil.showShortToast("回答错误")
                                object : CountDownTimer(2000, 1000) {
                                    override fun onTick(millisUntilFinished: Long) {
                                        tv_kt_test_answer_d.setBackgroundResource(R.mipmap.wrong_selected)
                                    }

                                    override fun onFinish() {
                                        tv_kt_test_answer_d.setBackgroundResource(R.drawable.shape_white_two)
                                        handler.sendEmptyMessage(0)
                                    }
                                }.start()
                            }
                        }
                    }


                    /********
                     * 回答题目
                     * 提交题目
                     */

                    btn_kt_test_sub.setOnClickListener {
                        // Empty or whitespace-only input is rejected with a prompt before the gate
                        // is consulted. It never counts as an answer and does not clear
                        // btnControl.
                        if (et_kt_test_answer.text.toString().trim().length > 0) {
                            // Returning from the lambda skips both grading and the clearing below,
                            // so text typed during feedback stays in the field for the next
                            // question.
                            if (!btnControl) return@setOnClickListener
                            btnControl = false
                            // Free-text answers must equal the stored answer exactly after
                            // surrounding whitespace is trimmed. Case and inner spacing matter.
                            if (response.rv[answerGroupNumber].questions[answerNumber].answer == et_kt_test_answer.text.toString().trim()) {
                                ToastUtil.showShortToast("回答正确")
                                rightNumber++
                                object : CountDownTimer(2000, 1000) {
                                    // Free-text feedback shows a separate right or wrong image
                                    // instead of highlighting a button. The image is hidden again
                                    // when the timer finishes.
                                    override fun onTick(millisUntilFinished: Long) {
                                        iv_kt_test_correct.visibility = View.VISIBLE

                                    }

                                    override fun onFinish() {
                                        iv_kt_test_correct.visibility = View.GONE
                                        handler.sendEmptyMessage(0)
                                    }
                                }.start()
                            } else {
                                ToastUtil.showShortToast("回答错误")
                                wrongNumber++
                                object : CountDownTimer(2000, 1000) {
                                    override fun onTick(millisUntilFinished: Long) {
                                        iv_kt_test_wrong.visibility = View.VISIBLE
                                    }

                                    override fun onFinish() {
                                        iv_kt_test_wrong.visibility = View.GONE
                                        handler.sendEmptyMessage(0)
                                    }
                                }.start()
                            }
                        } else {
                            ToastUtil.showShortToast("请输入答案")
                        }
                        // Cleared after a graded answer and after an empty submission. A tap
                        // ignored by the gate has already returned above.
                        et_kt_test_answer.setText("")
                    }
                    // Renders the restored question: a TEXT group shows the free-text layout and
                    // an OPTION group shows the option layout. Any other category leaves both
                    // layouts as they were.
                    if (response.rv[answerGroupNumber].answer_category == "TEXT") {
                        ll_kt_test.visibility = View.VISIBLE
                        ll_kt_test1.visibility = View.GONE
                        tv_kt_test_name.text = response.rv[answerGroupNumber].category_title
                        tv_kt_test_question.text = response.rv[answerGroupNumber].questions[answerNumber].title
                    } else if (response.rv[answerGroupNumber].answer_category == "OPTION") {
                        ll_kt_test.visibility = View.GONE
                        ll_kt_test1.visibility = View.VISIBLE
                        tv_kt_test_name1.text = response.rv[answerGroupNumber].category_title
                        tv_kt_test_question1.text = response.rv[answerGroupNumber].questions[answerNumber].title

                        // 设置选项内容
                        if (response.rv[answerGroupNumber].questions[answerNumber].option_a != null) {
                            // Each option is shown only when the question has text for it. Missing
                            // ones become INVISIBLE, which keeps their space, so the remaining
                            // buttons do not shift.
                            tv_kt_test_answer_a.text = response.rv[answerGroupNumber].questions[answerNumber].option_a
                            tv_kt_test_answer_a.visibility = View.VISIBLE
                        } else {
                            tv_kt_test_answer_a.visibility = View.INVISIBLE
                        }

                        if (response.rv[answerGroupNumber].questions[answerNumber].option_b != null) {
                            tv_kt_test_answer_b.text = response.rv[answerGroupNumber].questions[answerNumber].option_b
                            tv_kt_test_answer_b.visibility = View.VISIBLE
                        } else {
                            tv_kt_test_answer_b.visibility = View.INVISIBLE
                        }

                        if (response.rv[answerGroupNumber].questions[answerNumber].option_c != null) {
                            tv_kt_test_answer_c.text = response.rv[answerGroupNumber].questions[answerNumber].option_c
                            tv_kt_test_answer_c.visibility = View.VISIBLE
                        } else {
                            tv_kt_test_answer_c.visibility = View.INVISIBLE
                        }

                        if (response.rv[answerGroupNumber].questions[answerNumber].option_d != null) {
                            tv_kt_test_answer_d.text = response.rv[answerGroupNumber].questions[answerNumber].option_d
                            tv_kt_test_answer_d.visibility = View.VISIBLE
                        } else {
                            tv_kt_test_answer_d.visibility = View.INVISIBLE
                        }
                    }
                } catch (e: NullPointerException) {
                    // A missing group or question at the restored position, or null question data,
                    // ends up here. The user is told there is no test and the screen closes.
                    e.printStackTrace()
                    ToastUtil.showShortToast("当前章节暂时没有测试题")
                    finish()
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                    ToastUtil.showShortToast("当前章节暂时没有测试题")
                    finish()
                }
            }

        }, "加载中")


    }

    /*******
     * 切换题目的handler
     */

    internal var handler: Handler = object : Handler() {

        // Advances after feedback ends. It refreshes progress with tallies that already include
        // the answer just given and steps to the next question, skipping groups whose question
        // list is null or empty. It then either saves and renders that question or finishes the
        // test.
        override fun handleMessage(msg: Message) {

            when (msg.what) {

                0 -> {
                    // Same percentage rule as onResponse, now counting the answer just graded: 3
                    // right and 1 wrong show 75%.
                    val scorr = if ((rightNumber + wrongNumber) == 0) {
                        0
                    } else {
                        rightNumber * 100 / (rightNumber + wrongNumber)
                    }
                    tv_kt_test_number.text = "总题量:${testNumber}道 剩余:${testNumber - rightNumber - wrongNumber}道 正确率:${scorr}%"
                    tv_kt_test_number1.text = "总题量:${testNumber}道 剩余:${testNumber - rightNumber - wrongNumber}道 正确率:${scorr}%"
                    // Stepping past a group's last index, for example from 2 to 3 in a
                    // three-question group, triggers the group change below.
                    answerNumber++
                    if (answerNumber > data!!.rv[answerGroupNumber].questions.size - 1) {//说明该章节的当前组题目已做完
                        // Each following group with no questions is passed over, and the loop
                        // stops at rv.size, meaning no groups remain. With question counts [3, 0,
                        // 2] and group 0 finished, group 1 is skipped and the test continues at
                        // group 2, question 0.
                        answerGroupNumber++//下一组题目
                        while (answerGroupNumber < data!!.rv.size && data!!.rv[answerGroupNumber].questions.isNullOrEmpty()) answerGroupNumber++
                        answerNumber = 0

                        // End of the test: the tallies go to ScoreActivity and both saved entries
                        // return to "0,0", so reopening the chapter starts a fresh attempt.
                        // btnControl stays false, so no further answer is accepted before the
                        // screen closes.
                        if (answerGroupNumber >= data!!.rv.size) {
                            // 自测结束
                            val intent = Intent(this@TestActivity, ScoreActivity::class.java)
                            intent.putExtra("rightNumber", rightNumber)
                            intent.putExtra("wrongNumber", wrongNumber)
                            intent.putExtra("id", id_2)
                            startActivity(intent)
                            finish()
                            SharedPreferencesUtils.SaveGkTest(this@TestActivity, id_2, 0.toString() + "," + 0)
                            SharedPreferencesUtils.SaveGkTestScore(this@TestActivity, id_2, 0.toString() + "," + 0)
                        } else {
                            //保存正确错误题目的数量
                            SharedPreferencesUtils.SaveGkTest(this@TestActivity, id_2, answerGroupNumber.toString() + "," + answerNumber)
                            // Progress is saved after the index has advanced, so a later visit
                            // resumes at the first unanswered question with matching tallies.
                            SharedPreferencesUtils.SaveGkTestScore(this@TestActivity, id_2, rightNumber.toString() + "," + wrongNumber)
                            // Renders the new group's first question with the same category rules
                            // as onResponse.
                            if (data!!.rv[answerGroupNumber].answer_category == "TEXT") {
                                ll_kt_test.visibility = View.VISIBLE
                                ll_kt_test1.visibility = View.GONE
                                tv_kt_test_name.text = data!!.rv[answerGroupNumber].category_title
                                tv_kt_test_question.text = data!!.rv[answerGroupNumber].questions[answerNumber].title
                            } else if (data!!.rv[answerGroupNumber].answer_category == "OPTION") {
                                ll_kt_test.visibility = View.GONE
                                ll_kt_test1.visibility = View.VISIBLE
                                tv_kt_test_name1.text = data!!.rv[answerGroupNumber].category_title
                                tv_kt_test_question1.text = data!!.rv[answerGroupNumber].questions[answerNumber].title

                                // 设置选项内容
                                if (data!!.rv[answerGroupNumber].questions[answerNumber].option_a != null) {
                                    tv_kt_test_answer_a.text = data!!.rv[answerGroupNumber].questions[answerNumber].option_a
                                    tv_kt_test_answer_a.visibility = View.VISIBLE
                                } else {
                                    tv_kt_test_answer_a.visibility = View.INVISIBLE
                                }

                                if (data!!.rv[answerGroupNumber].questions[answerNumber].option_b != null) {
                                    tv_kt_test_answer_b.text = data!!.rv[answerGroupNumber].questions[answerNumber].option_b
                                    tv_kt_test_answer_b.visibility = View.VISIBLE
                                } else {
                                    tv_kt_test_answer_b.visibility = View.INVISIBLE
                                }

                                if (data!!.rv[answerGroupNumber].questions[answerNumber].option_c != null) {
                                    tv_kt_test_answer_c.text = data!!.rv[answerGroupNumber].questions[answerNumber].option_c
                                    tv_kt_test_answer_c.visibility = View.VISIBLE
                                } else {
                                    tv_kt_test_answer_c.visibility = View.INVISIBLE
                                }

                                if (data!!.rv[answerGroupNumber].questions[answerNumber].option_d != null) {
                                    tv_kt_test_answer_d.text = data!!.rv[answerGroupNumber].questions[answerNumber].option_d
                                    tv_kt_test_answer_d.visibility = View.VISIBLE
                                } else {
                                    tv_kt_test_answer_d.visibility = View.INVISIBLE
                                }
                            }
                            btnControl = true
                        }
                    } else {
                        //保存正确错误题目的数量
                        SharedPreferencesUtils.SaveGkTest(this@TestActivity, id_2, answerGroupNumber.toString() + "," + answerNumber)
                        // Same group: saves the new position and tallies, then renders the group's
                        // next question.
                        SharedPreferencesUtils.SaveGkTestScore(this@TestActivity, id_2, rightNumber.toString() + "," + wrongNumber)
                        // 题目切换
                        if (data!!.rv[answerGroupNumber].answer_category == "TEXT") {
                            ll_kt_test.visibility = View.VISIBLE
                            ll_kt_test1.visibility = View.GONE
                            tv_kt_test_name.text = data!!.rv[answerGroupNumber].category_title
                            tv_kt_test_question.text = data!!.rv[answerGroupNumber].questions[answerNumber].title
                        } else if (data!!.rv[answerGroupNumber].answer_category == "OPTION") {
                            ll_kt_test.visibility = View.GONE
                            ll_kt_test1.visibility = View.VISIBLE
                            tv_kt_test_name1.text = data!!.rv[answerGroupNumber].category_title
                            tv_kt_test_question1.text = data!!.rv[answerGroupNumber].questions[answerNumber].title

                            // 设置选项内容
                            if (data!!.rv[answerGroupNumber].questions[answerNumber].option_a != null) {
                                tv_kt_test_answer_a.text = data!!.rv[answerGroupNumber].questions[answerNumber].option_a
                                tv_kt_test_answer_a.visibility = View.VISIBLE
                            } else {
                                tv_kt_test_answer_a.visibility = View.INVISIBLE
                            }

                            if (data!!.rv[answerGroupNumber].questions[answerNumber].option_b != null) {
                                tv_kt_test_answer_b.text = data!!.rv[answerGroupNumber].questions[answerNumber].option_b
                                tv_kt_test_answer_b.visibility = View.VISIBLE
                            } else {
                                tv_kt_test_answer_b.visibility = View.INVISIBLE
                            }

                            if (data!!.rv[answerGroupNumber].questions[answerNumber].option_c != null) {
                                tv_kt_test_answer_c.text = data!!.rv[answerGroupNumber].questions[answerNumber].option_c
                                tv_kt_test_answer_c.visibility = View.VISIBLE
                            } else {
                                tv_kt_test_answer_c.visibility = View.INVISIBLE
                            }

                            if (data!!.rv[answerGroupNumber].questions[answerNumber].option_d != null) {
                                tv_kt_test_answer_d.text = data!!.rv[answerGroupNumber].questions[answerNumber].option_d
                                tv_kt_test_answer_d.visibility = View.VISIBLE
                            } else {
                                tv_kt_test_answer_d.visibility = View.INVISIBLE
                            }
                        }
                        btnControl = true
                    }
                }

            }
        }
    }
}
