/*
 * Shows a learner's wrongly answered quiz questions, and in one mode a full question set, as
 * swipeable pages in a ViewPager. initView reads the intent extras and creates the shared page
 * list. initData then sends the handler one Message whose `what` is 1, 2 or 3, taken from the
 * "from" extra. For mode 1 the JSON comes from a network request, and for modes 2 and 3 from the
 * "data" extra. handleMessage parses that JSON with Gson, inflates one item_error_book_detail page
 * per question into mViewList, and installs a ViewPagerAdapter over the whole list.
 */
package com.example.yuanren123.learnjanpanese.activity.pass

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.BarriersResultBean
import com.example.yuanren123.learnjanpanese.model.ErrorBookDetailBean
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.StringToHtmlUtil
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.google.gson.Gson

import okhttp3.Request

/**
 * Has no constructor parameters of its own: everything it renders comes from intent extras and,
 * for mode 1, from an HTTP response, and all rendering goes through the handler below.
 */
class ErrorBookDetailActivity : BaseKtActivity() {
    /**
     * Sent in the mode-1 request URL as the "did" query parameter; it is only read when from is 1.
     */
    private var did: String? = null
    /**
     * Selects the branch in initData and so the handler case; the default 0 matches no branch, so
     * nothing is loaded or shown.
     */
    private var from: Int = 0
    /**
     * Raw JSON string for modes 2 and 3; the handler parses it as a BarriersResultBean.
     */
    private var fromData: String? = null
    /**
     * Per-question markers read only in mode 2: a 0 at index i selects questions_data[i] for
     * display, and any other value skips it.
     */
    private var integerArrayList: ArrayList<Int>? = null
    /**
     * Toolbar title applied only by handler cases 2 and 3, replacing the fixed title that initView
     * sets.
     */
    private var title: String? = null
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity, so
     * handleMessage runs on that thread and can touch views. This includes mode 1, whose response
     * is posted here from the HTTP callback.
     */
    var handler: Handler = object : Handler() {

        override fun handleMessage(msg: Message) {
            // Each case expects the JSON under the "Result" key of msg.data. Each needs mViewList
            // to be non-null already (initView creates it), otherwise the `!!` uses throw.
            when (msg.what) {
                // Mode 1: a list of wrong questions fetched from the server, each page showing the
                // correct option, the user's option, the translation and the analysis.
                1 ->{
                    val result = msg.data
                    val data = result.getString("Result")
                    val g = Gson()
                    // Mode 1 uses ErrorBookDetailBean, whose rv is a list of questions, while
                    // modes 2 and 3 use BarriersResultBean with the questions under
                    // rv.questions_data.
                    val bean = g.fromJson(data, ErrorBookDetailBean::class.java)
                    val layoutInflater = LayoutInflater.from(this@ErrorBookDetailActivity)
                    // size is both the loop bound and the denominator of the page progress; when
                    // it is 0 the loop is skipped, so no division by zero happens and the pager
                    // gets an empty adapter.
                    val size: Int = bean.rv.size
                    for (i in 0 until size) {
                        // Inflated with a null parent because the ViewPagerAdapter attaches each
                        // page to the pager later, in instantiateItem.
                        val inflate = layoutInflater.inflate(R.layout.item_error_book_detail, null)
                        val mQuestion: TextView =  inflate.findViewById(R.id.tv_detail_question)
                        val mAnswerA: TextView = inflate.findViewById(R.id.tv_detail_answer1)
                        val mAnswerAA: TextView = inflate.findViewById(R.id.tv_detail_answer01)
                        val mAnswerB: TextView = inflate.findViewById(R.id.tv_detail_answer2)
                        val mAnswerBB: TextView = inflate.findViewById(R.id.tv_detail_answer02)
                        val mAnswerC: TextView = inflate.findViewById(R.id.tv_detail_answer3)
                        val mAnswerCC: TextView = inflate.findViewById(R.id.tv_detail_answer03)
                        val mAnswerD: TextView = inflate.findViewById(R.id.tv_detail_answer4)
                        val mAnswerDD: TextView = inflate.findViewById(R.id.tv_detail_answer04)
                        val mAnswerRight: TextView = inflate.findViewById(R.id.tv_detail_answer_right)
                        val mAnswerChoose: TextView = inflate.findViewById(R.id.tv_detail_answer_choose)
                        val mTranslate: TextView = inflate.findViewById(R.id.tv_detail_translate)
                        val mAnswer: TextView = inflate.findViewById(R.id.tv_detail_answer)
                        val mAnswerDetial: TextView = inflate.findViewById(R.id.tv_detail_analysis)
                        val mProgressBar:ProgressBar = inflate.findViewById(R.id.pb_item_detail)
                        val mPbText:TextView = inflate.findViewById(R.id.tv_pb_number)
                        val rlAnswer1:RelativeLayout = inflate.findViewById(R.id.rl_detail_answer1)
                        val rlAnswer2:RelativeLayout = inflate.findViewById(R.id.rl_detail_answer2)
                        val rlAnswer3:RelativeLayout = inflate.findViewById(R.id.rl_detail_answer3)
                        val rlAnswer4:RelativeLayout = inflate.findViewById(R.id.rl_detail_answer4)

                        // Question and translation text pass through StringToHtmlUtil and then
                        // Html.fromHtml, so markup in them is rendered. The four option texts are
                        // set as plain text.
                        val url = StringToHtmlUtil.StringToHtml(bean.rv[i].title)
                        mQuestion.setText(Html.fromHtml(url))
                        mAnswerAA.setText(bean.rv[i].option_a)
                        mAnswerBB.setText(bean.rv[i].option_b)
                        mAnswerCC.setText(bean.rv[i].option_c)
                        mAnswerDD.setText(bean.rv[i].option_d)
                        // The option letters are compared by string equality below; only "A" to
                        // "D" change the colours, and any other value leaves the layout's default
                        // colours in place.
                        val right_option = bean.rv[i].right_option
                        val user_option = bean.rv[i].user_option
                        mAnswerRight.setText(right_option)
                        mAnswerChoose.setText(user_option)
                        mTranslate.setText(Html.fromHtml(StringToHtmlUtil.StringToHtml(bean.rv[i].translation)))
                        mAnswer.setText(right_option)
                        // Correct answer: only the right option's circle is marked green with
                        // white text, and the other three are reset to a white background with
                        // black text.
                        if (right_option == user_option) {
                            when (right_option) {
                                "A" -> {
                                    mAnswerA.setTextColor(Color.WHITE)
                                    mAnswerB.setTextColor(Color.BLACK)
                                    mAnswerC.setTextColor(Color.BLACK)
                                    mAnswerD.setTextColor(Color.BLACK)
                                    rlAnswer1.setBackgroundResource(R.drawable.circular_green)
                                    rlAnswer2.setBackgroundColor(Color.WHITE)
                                    rlAnswer3.setBackgroundColor(Color.WHITE)
                                    rlAnswer4.setBackgroundColor(Color.WHITE)
                                }
                                "B" -> {
                                    mAnswerA.setTextColor(Color.BLACK)
                                    mAnswerB.setTextColor(Color.WHITE)
                                    mAnswerC.setTextColor(Color.BLACK)
                                    mAnswerD.setTextColor(Color.BLACK)
                                    rlAnswer1.setBackgroundColor(Color.WHITE)
                                    rlAnswer2.setBackgroundResource(R.drawable.circular_green)
                                    rlAnswer3.setBackgroundColor(Color.WHITE)
                                    rlAnswer4.setBackgroundColor(Color.WHITE)
                                }
                                "C" -> {
                                    mAnswerA.setTextColor(Color.BLACK)
                                    mAnswerB.setTextColor(Color.BLACK)
                                    mAnswerC.setTextColor(Color.WHITE)
                                    mAnswerD.setTextColor(Color.BLACK)
                                    rlAnswer1.setBackgroundColor(Color.WHITE)
                                    rlAnswer2.setBackgroundColor(Color.WHITE)
                                    rlAnswer3.setBackgroundResource(R.drawable.circular_green)
                                    rlAnswer4.setBackgroundColor(Color.WHITE)
                                }
                                "D" -> {
                                    mAnswerA.setTextColor(Color.BLACK)
                                    mAnswerB.setTextColor(Color.BLACK)
                                    mAnswerC.setTextColor(Color.BLACK)
                                    mAnswerD.setTextColor(Color.WHITE)
                                    rlAnswer1.setBackgroundColor(Color.WHITE)
                                    rlAnswer2.setBackgroundColor(Color.WHITE)
                                    rlAnswer3.setBackgroundColor(Color.WHITE)
                                    rlAnswer4.setBackgroundResource(R.drawable.circular_green)
                                }
                            }
                        } else {
                            // Wrong answer: the right option is first marked green exactly as in
                            // the correct branch. The user's choice is then overlaid in red in the
                            // next step, so this order is what lets red sit on top of the reset.
                            when (right_option) {
                                "A" -> {
                                    mAnswerA.setTextColor(Color.WHITE)
                                    mAnswerB.setTextColor(Color.BLACK)
                                    mAnswerC.setTextColor(Color.BLACK)
                                    mAnswerD.setTextColor(Color.BLACK)
                                    rlAnswer1.setBackgroundResource(R.drawable.circular_green)
                                    rlAnswer2.setBackgroundColor(Color.WHITE)
                                    rlAnswer3.setBackgroundColor(Color.WHITE)
                                    rlAnswer4.setBackgroundColor(Color.WHITE)
                                }
                                "B" -> {
                                    mAnswerA.setTextColor(Color.BLACK)
                                    mAnswerB.setTextColor(Color.WHITE)
                                    mAnswerC.setTextColor(Color.BLACK)
                                    mAnswerD.setTextColor(Color.BLACK)
                                    rlAnswer1.setBackgroundColor(Color.WHITE)
                                    rlAnswer2.setBackgroundResource(R.drawable.circular_green)
                                    rlAnswer3.setBackgroundColor(Color.WHITE)
                                    rlAnswer4.setBackgroundColor(Color.WHITE)
                                }
                                "C" -> {
                                    mAnswerA.setTextColor(Color.BLACK)
                                    mAnswerB.setTextColor(Color.BLACK)
                                    mAnswerC.setTextColor(Color.WHITE)
                                    mAnswerD.setTextColor(Color.BLACK)
                                    rlAnswer1.setBackgroundColor(Color.WHITE)
                                    rlAnswer2.setBackgroundColor(Color.WHITE)
                                    rlAnswer3.setBackgroundResource(R.drawable.circular_green)
                                    rlAnswer4.setBackgroundColor(Color.WHITE)
                                }
                                "D" -> {
                                    mAnswerA.setTextColor(Color.BLACK)
                                    mAnswerB.setTextColor(Color.BLACK)
                                    mAnswerC.setTextColor(Color.BLACK)
                                    mAnswerD.setTextColor(Color.WHITE)
                                    rlAnswer1.setBackgroundColor(Color.WHITE)
                                    rlAnswer2.setBackgroundColor(Color.WHITE)
                                    rlAnswer3.setBackgroundColor(Color.WHITE)
                                    rlAnswer4.setBackgroundResource(R.drawable.circular_green)
                                }
                            }
                            // Marks the user's wrong pick with a red circle and white text. For
                            // example, right "B" and user "D" gives a green B, a red D, and A and
                            // C white with black text. A user_option outside "A" to "D" adds no
                            // red mark.
                            when (user_option) {
                                "A" -> {
                                    mAnswerA.setTextColor(Color.WHITE)
                                    rlAnswer1.setBackgroundResource(R.drawable.circular_red)
                                }
                                "B" -> {
                                    mAnswerB.setTextColor(Color.WHITE)
                                    rlAnswer2.setBackgroundResource(R.drawable.circular_red)
                                }
                                "C" -> {
                                    mAnswerC.setTextColor(Color.WHITE)
                                    rlAnswer3.setBackgroundResource(R.drawable.circular_red)
                                }
                                "D" -> {
                                    mAnswerD.setTextColor(Color.WHITE)
                                    rlAnswer4.setBackgroundResource(R.drawable.circular_red)
                                }
                            }
                        }
                        // Removes every space character; other whitespace such as tabs or newlines
                        // is kept here, and only the outer part is removed later by trim.
                        val answer_detail = bean.rv[i].answer_detail.replace(" ".toRegex(), "")
                        var answerDetial = answer_detail
                        val detial = StringBuilder()
                        // Splits the analysis at each '|' into separate lines. For example "x|y|z"
                        // becomes "x\ny\nz": each segment before a '|' is followed by a newline,
                        // and the tail after the last '|' is appended as is.
                        if (answerDetial.contains("|")){
                            for (position in 0 until answerDetial.length) {
                                detial.append(answerDetial.substring(0, answerDetial.indexOf("|")))
                                detial.append("\n")
                                // Drops the consumed segment and its '|'. The loop bound of
                                // answerDetial.length is only a cap, because the break below ends
                                // the loop as soon as no '|' is left.
                                answerDetial = answerDetial.substring(answerDetial.indexOf("|") + 1, answerDetial.length)
                                if (!answerDetial.contains("|")) {
                                    detial.append(answerDetial)
                                    break
                                }
                            }
                        }else{
                            detial.append(answerDetial)
                        }

                        // Integer percentage of pages up to this one, for example with size 3:
                        // page 1 gives 100/3 = 33, page 2 gives 66 and page 3 gives 100. The
                        // counter text shows "1/3", "2/3" and "3/3".
                        val progress:Int = (i+1)*100/size
                        mPbText.setText("${i+1}/${size}")
                        mProgressBar.setProgress(progress)

                        // The trim removes leading and trailing characters at or below the space
                        // code, which include the newline after a trailing '|'.
                        mAnswerDetial.setText(detial.toString().trim { it <= ' ' })
                        // Pages are appended to the single mViewList that initView creates. A
                        // second message handled in the same activity would add to the pages
                        // already there.
                        mViewList!!.add(inflate)
                    }

                    // The adapter is set once after every page is built, so the pager shows the
                    // whole list at once. A missing vp_error view throws on the `!!`.
                    val viewPager: ViewPager? = findViewById(R.id.vp_error)
                    viewPager!!.setAdapter(ViewPagerAdapter(mViewList))
                }
                // Mode 2: a question set passed in through the "data" extra, filtered by the
                // "answer" extra down to the questions marked 0, and then rendered like mode 1.
                2 ->{
                    val mTitle: TextView? = findViewById(R.id.tv_title)
                    // Replaces the fixed toolbar title from initView with the "title" extra.
                    mTitle!!.setText(title)
                    val result=msg.data
                    val data=result.getString("Result")
                    val gson = Gson()
                    val bean = gson.fromJson(data, BarriersResultBean::class.java)
                    val layoutInflater = LayoutInflater.from(this@ErrorBookDetailActivity)
                    // Collects the selected questions first, so that page numbering and progress
                    // count only the displayed questions and not the whole set.
                    val questionsDataBeans = ArrayList<BarriersResultBean.RvBean.QuestionsDataBean>()
                    // Indexes questions_data with the positions of integerArrayList, so the set
                    // needs at least as many questions as the list has entries. For example,
                    // answers [1, 0, 0] select questions 1 and 2, which show as "1/2" and "2/2".
                    for (i in 0 until integerArrayList!!.size) {
                        if (integerArrayList!![i] == 0) {
                            questionsDataBeans.add(bean.rv.questions_data[i])
                        }
                    }
                    // Builds each page the same way as mode 1: same layout, same green and red
                    // marking rules, and same '|' line splitting.
                    for (i in questionsDataBeans.indices) {
                        val inflate = layoutInflater.inflate(R.layout.item_error_book_detail, null)
                        val mQuestion: TextView =  inflate.findViewById(R.id.tv_detail_question)
                        val mAnswerA: TextView = inflate.findViewById(R.id.tv_detail_answer1)
                        val mAnswerAA: TextView = inflate.findViewById(R.id.tv_detail_answer01)
                        val mAnswerB: TextView = inflate.findViewById(R.id.tv_detail_answer2)
                        val mAnswerBB: TextView = inflate.findViewById(R.id.tv_detail_answer02)
                        val mAnswerC: TextView = inflate.findViewById(R.id.tv_detail_answer3)
                        val mAnswerCC: TextView = inflate.findViewById(R.id.tv_detail_answer03)
                        val mAnswerD: TextView = inflate.findViewById(R.id.tv_detail_answer4)
                        val mAnswerDD: TextView = inflate.findViewById(R.id.tv_detail_answer04)
                        val mAnswerRight: TextView = inflate.findViewById(R.id.tv_detail_answer_right)
                        val mAnswerChoose: TextView = inflate.findViewById(R.id.tv_detail_answer_choose)
                        val mTranslate: TextView = inflate.findViewById(R.id.tv_detail_translate)
                        val mAnswer: TextView = inflate.findViewById(R.id.tv_detail_answer)
                        val mAnswerDetial: TextView = inflate.findViewById(R.id.tv_detail_analysis)
                        val mProgressBar:ProgressBar = inflate.findViewById(R.id.pb_item_detail)
                        val mPbText:TextView = inflate.findViewById(R.id.tv_pb_number)
                        val rlAnswer1:RelativeLayout = inflate.findViewById(R.id.rl_detail_answer1)
                        val rlAnswer2:RelativeLayout = inflate.findViewById(R.id.rl_detail_answer2)
                        val rlAnswer3:RelativeLayout = inflate.findViewById(R.id.rl_detail_answer3)
                        val rlAnswer4:RelativeLayout = inflate.findViewById(R.id.rl_detail_answer4)

                        val url = StringToHtmlUtil.StringToHtml(questionsDataBeans[i].title)
                        mQuestion.setText(Html.fromHtml(url))
                        mAnswerAA.setText(questionsDataBeans[i].option_a)
                        mAnswerBB.setText(questionsDataBeans[i].option_b)
                        mAnswerCC.setText(questionsDataBeans[i].option_c)
                        mAnswerDD.setText(questionsDataBeans[i].option_d)
                        val right_option = questionsDataBeans[i].right_option
                        val user_option = questionsDataBeans[i].user_option
                        mAnswerRight.setText(right_option)
                        mAnswerChoose.setText(user_option)
                        mTranslate.setText(Html.fromHtml(StringToHtmlUtil.StringToHtml(questionsDataBeans[i].translation)))
                        mAnswer.setText(right_option)
                        if (right_option == user_option) {
                            when (right_option) {
                                "A" -> {
                                    mAnswerA.setTextColor(Color.WHITE)
                                    mAnswerB.setTextColor(Color.BLACK)
                                    mAnswerC.setTextColor(Color.BLACK)
                                    mAnswerD.setTextColor(Color.BLACK)
                                    rlAnswer1.setBackgroundResource(R.drawable.circular_green)
                                    rlAnswer2.setBackgroundColor(Color.WHITE)
                                    rlAnswer3.setBackgroundColor(Color.WHITE)
                                    rlAnswer4.setBackgroundColor(Color.WHITE)
                                }
                                "B" -> {
                                    mAnswerA.setTextColor(Color.BLACK)
                                    mAnswerB.setTextColor(Color.WHITE)
                                    mAnswerC.setTextColor(Color.BLACK)
                                    mAnswerD.setTextColor(Color.BLACK)
                                    rlAnswer1.setBackgroundColor(Color.WHITE)
                                    rlAnswer2.setBackgroundResource(R.drawable.circular_green)
                                    rlAnswer3.setBackgroundColor(Color.WHITE)
                                    rlAnswer4.setBackgroundColor(Color.WHITE)
                                }
                                "C" -> {
                                    mAnswerA.setTextColor(Color.BLACK)
                                    mAnswerB.setTextColor(Color.BLACK)
                                    mAnswerC.setTextColor(Color.WHITE)
                                    mAnswerD.setTextColor(Color.BLACK)
                                    rlAnswer1.setBackgroundColor(Color.WHITE)
                                    rlAnswer2.setBackgroundColor(Color.WHITE)
                                    rlAnswer3.setBackgroundResource(R.drawable.circular_green)
                                    rlAnswer4.setBackgroundColor(Color.WHITE)
                                }
                                "D" -> {
                                    mAnswerA.setTextColor(Color.BLACK)
                                    mAnswerB.setTextColor(Color.BLACK)
                                    mAnswerC.setTextColor(Color.BLACK)
                                    mAnswerD.setTextColor(Color.WHITE)
                                    rlAnswer1.setBackgroundColor(Color.WHITE)
                                    rlAnswer2.setBackgroundColor(Color.WHITE)
                                    rlAnswer3.setBackgroundColor(Color.WHITE)
                                    rlAnswer4.setBackgroundResource(R.drawable.circular_green)
                                }
                            }
                        } else {
                            when (right_option) {
                                "A" -> {
                                    mAnswerA.setTextColor(Color.WHITE)
                                    mAnswerB.setTextColor(Color.BLACK)
                                    mAnswerC.setTextColor(Color.BLACK)
                                    mAnswerD.setTextColor(Color.BLACK)
                                    rlAnswer1.setBackgroundResource(R.drawable.circular_green)
                                    rlAnswer2.setBackgroundColor(Color.WHITE)
                                    rlAnswer3.setBackgroundColor(Color.WHITE)
                                    rlAnswer4.setBackgroundColor(Color.WHITE)
                                }
                                "B" -> {
                                    mAnswerA.setTextColor(Color.BLACK)
                                    mAnswerB.setTextColor(Color.WHITE)
                                    mAnswerC.setTextColor(Color.BLACK)
                                    mAnswerD.setTextColor(Color.BLACK)
                                    rlAnswer1.setBackgroundColor(Color.WHITE)
                                    rlAnswer2.setBackgroundResource(R.drawable.circular_green)
                                    rlAnswer3.setBackgroundColor(Color.WHITE)
                                    rlAnswer4.setBackgroundColor(Color.WHITE)
                                }
                                "C" -> {
                                    mAnswerA.setTextColor(Color.BLACK)
                                    mAnswerB.setTextColor(Color.BLACK)
                                    mAnswerC.setTextColor(Color.WHITE)
                                    mAnswerD.setTextColor(Color.BLACK)
                                    rlAnswer1.setBackgroundColor(Color.WHITE)
                                    rlAnswer2.setBackgroundColor(Color.WHITE)
                                    rlAnswer3.setBackgroundResource(R.drawable.circular_green)
                                    rlAnswer4.setBackgroundColor(Color.WHITE)
                                }
                                "D" -> {
                                    mAnswerA.setTextColor(Color.BLACK)
                                    mAnswerB.setTextColor(Color.BLACK)
                                    mAnswerC.setTextColor(Color.BLACK)
                                    mAnswerD.setTextColor(Color.WHITE)
                                    rlAnswer1.setBackgroundColor(Color.WHITE)
                                    rlAnswer2.setBackgroundColor(Color.WHITE)
                                    rlAnswer3.setBackgroundColor(Color.WHITE)
                                    rlAnswer4.setBackgroundResource(R.drawable.circular_green)
                                }
                            }
                            when (user_option) {
                                "A" -> {
                                    mAnswerA.setTextColor(Color.WHITE)
                                    rlAnswer1.setBackgroundResource(R.drawable.circular_red)
                                }
                                "B" -> {
                                    mAnswerB.setTextColor(Color.WHITE)
                                    rlAnswer2.setBackgroundResource(R.drawable.circular_red)
                                }
                                "C" -> {
                                    mAnswerC.setTextColor(Color.WHITE)
                                    rlAnswer3.setBackgroundResource(R.drawable.circular_red)
                                }
                                "D" -> {
                                    mAnswerD.setTextColor(Color.WHITE)
                                    rlAnswer4.setBackgroundResource(R.drawable.circular_red)
                                }
                            }
                        }
                        // Same space removal and '|' to newline conversion as in mode 1, for
                        // example "p|q" becomes "p\nq".
                        val answer_detail = questionsDataBeans[i].answer_detail.replace(" ".toRegex(), "")
                        var answerDetial = answer_detail
                        val detial = StringBuilder()
                        if (answerDetial.contains("|")){
                            for (position in 0 until answerDetial.length) {
                                detial.append(answerDetial.substring(0, answerDetial.indexOf("|")))
                                detial.append("\n")
                                answerDetial = answerDetial.substring(answerDetial.indexOf("|") + 1, answerDetial.length)
                                if (!answerDetial.contains("|")) {
                                    detial.append(answerDetial)
                                    break
                                }
                            }
                        }else{
                            detial.append(answerDetial)
                        }
                        // The filtered count, not the full question set, so the last displayed
                        // page reaches 100 percent.
                        val size: Int = questionsDataBeans.size

                        // The loop runs only when questionsDataBeans is non-empty, so size is at
                        // least 1 here and the division is defined.
                        val progress:Int = (i+1)*100/size
                        mPbText.setText("${i+1}/${size}")
                        mProgressBar.setProgress(progress)

                        mAnswerDetial.setText(detial.toString().trim { it <= ' ' })
                        mViewList!!.add(inflate)
                    }
                    val viewPager: ViewPager? = findViewById(R.id.vp_error)
                    viewPager!!.setAdapter(ViewPagerAdapter(mViewList))
                }
                // Mode 3: shows every question in questions_data with no marking of right or
                // wrong, and hides the answer row.
                3->{
                    val result = msg.data
                    val data = result.getString("Result")
                    val gson = Gson()
                    val bean = gson.fromJson(data, BarriersResultBean::class.java)
                    val lf = LayoutInflater.from(this@ErrorBookDetailActivity)
                    val mTitle: TextView? = findViewById(R.id.tv_title)
                    mTitle!!.setText(title)
                    // There is no filtering in this mode, so the page count equals the number of
                    // questions in the set.
                    val size: Int = bean.rv.questions_data.size
                    for (i in 0 until size) {
                        val view: View = lf.inflate(R.layout.item_error_book_detail, null)
                        val mQuestion: TextView =  view.findViewById(R.id.tv_detail_question)
                        val mAnswerA: TextView = view.findViewById(R.id.tv_detail_answer1)
                        val mAnswerAA: TextView = view.findViewById(R.id.tv_detail_answer01)
                        val mAnswerB: TextView = view.findViewById(R.id.tv_detail_answer2)
                        val mAnswerBB: TextView = view.findViewById(R.id.tv_detail_answer02)
                        val mAnswerC: TextView = view.findViewById(R.id.tv_detail_answer3)
                        val mAnswerCC: TextView = view.findViewById(R.id.tv_detail_answer03)
                        val mAnswerD: TextView = view.findViewById(R.id.tv_detail_answer4)
                        val mAnswerDD: TextView = view.findViewById(R.id.tv_detail_answer04)
                        val mTranslate: TextView = view.findViewById(R.id.tv_detail_translate)
                        val mAnswer: TextView = view.findViewById(R.id.tv_detail_answer)
                        val mAnswerDetial: TextView = view.findViewById(R.id.tv_detail_analysis)
                        val mProgressBar:ProgressBar = view.findViewById(R.id.pb_item_detail)
                        val mPbText:TextView = view.findViewById(R.id.tv_pb_number)
                        val rlAnswer1:RelativeLayout = view.findViewById(R.id.rl_detail_answer1)
                        val rlAnswer2:RelativeLayout = view.findViewById(R.id.rl_detail_answer2)
                        val rlAnswer3:RelativeLayout = view.findViewById(R.id.rl_detail_answer3)
                        val rlAnswer4:RelativeLayout = view.findViewById(R.id.rl_detail_answer4)
                        val mAnswerRl = view.findViewById<LinearLayout>(R.id.ll_error_detail)
                        val situation = StringToHtmlUtil.StringToHtml(bean.rv.questions_data[i].title)
                        mQuestion.setText(Html.fromHtml(situation))
                        mAnswerAA.setText(bean.rv.questions_data[i].option_a)
                        mAnswerBB.setText(bean.rv.questions_data[i].option_b)
                        mAnswerCC.setText(bean.rv.questions_data[i].option_c)
                        mAnswerDD.setText(bean.rv.questions_data[i].option_d)
                        val right_option = bean.rv.questions_data[i].right_option
                        // Hides the whole ll_error_detail row, and this mode never reads or shows
                        // user_option.
                        mAnswerRl.visibility = View.GONE
                        mTranslate.setText(Html.fromHtml(StringToHtmlUtil.StringToHtml(bean.rv.questions_data[i].translation)))
                        mAnswer.setText(right_option)

                        // Every letter is reset to black text on a white background, so no option
                        // stands out. The correct letter is still written into mAnswer above.
                        mAnswerA.setTextColor(Color.BLACK)
                        mAnswerB.setTextColor(Color.BLACK)
                        mAnswerC.setTextColor(Color.BLACK)
                        mAnswerD.setTextColor(Color.BLACK)

                        rlAnswer1.setBackgroundColor(Color.WHITE)
                        rlAnswer2.setBackgroundColor(Color.WHITE)
                        rlAnswer3.setBackgroundColor(Color.WHITE)
                        rlAnswer4.setBackgroundColor(Color.WHITE)


                        // Spaces are removed as in the other modes, but the analysis text is built
                        // in a String instead of a StringBuilder.
                        val answer_detail = bean.rv.questions_data[i].answer_detail.replace(" ".toRegex(), "")
                        var answerDetail = answer_detail
                        var analysis = ""
                        // When there is no '|', the cleaned text is used as a single block;
                        // otherwise it is cut into segments at each '|'.
                        if (answerDetail.contains("|")){
                            for (position in 0 until answerDetail.length) {
                                // Each segment before a '|' is folded into analysis through a
                                // raw-string template that then passes through trimIndent.
                                // trimIndent works on the whole interpolated text, including
                                // earlier segments.
                                analysis = """
                                    ${analysis}${answerDetail.substring(0, answerDetail.indexOf("|"))}
    
                                    """.trimIndent()
                                answerDetail = answerDetail.substring(answerDetail.indexOf("|") + 1, answerDetail.length)
                                if (!answerDetail.contains("|")) {
                                    // The text after the last '|' is appended with no line break,
                                    // and the loop ends here.
                                    analysis += answerDetail
                                    break
                                }
                            }

                        }else{
                            analysis += answerDetail
                        }

                        // size is the full question count, so for example with 4 questions the
                        // pages read 25, 50, 75 and 100 percent.
                        val progress:Int = (i+1)*100/size

                        mPbText.setText("${i+1}/${size}")
                        mProgressBar.setProgress(progress)
                        mAnswerDetial.setText(analysis.trim { it <= ' ' })
                        // Appended to the same shared page list as the other modes; the adapter
                        // below wraps it.
                        mViewList!!.add(view)
                    }

                    val viewPager: ViewPager? = findViewById(R.id.vp_error)
                    viewPager!!.setAdapter(ViewPagerAdapter(mViewList))
                }
            }




        }
    }
    /**
     * Holds the pages in display order, which is also the ViewPager position order. Its reference
     * is shared with the adapter, so position i shows mViewList[i].
     */
    private var mViewList: MutableList<View>? = null


    /**
     * The layout must contain toolbar, tv_title and vp_error, because initView and the handler
     * look them up with non-null assertions.
     */
    override fun setLayout(): Int {
        return R.layout.activity_error_book_detail
    }




    /**
     * Sets up the toolbar with an up arrow that finishes the activity, then copies the intent
     * extras into fields. It must run before any handler message, which needs mViewList.
     */
    override fun initView() {
        findViewById<Toolbar>(R.id.toolbar).setTitle("")
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // Default title; handler modes 2 and 3 overwrite it with the "title" extra, and mode 1
        // keeps it.
        findViewById<TextView>(R.id.tv_title).setText("我的错题")
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        // Created empty here; the handler fills it and passes it to the adapter.
        mViewList = ArrayList()
        val intent = intent
        did = intent.getStringExtra("did")
        from = intent.getIntExtra("from", 0)
        fromData = intent.getStringExtra("data")
        // Each of these extras is nullable. Mode 2 asserts the answer list non-null with `!!`, and
        // modes 2 and 3 parse fromData.
        integerArrayList = intent.getIntegerArrayListExtra("answer")
        title = intent.getStringExtra("title")

    }


    /**
     * Routes loading by mode: mode 1 goes to the network, while modes 2 and 3 skip it and pass the
     * extra's JSON to the handler in the same Bundle layout, so all three share one parsing path.
     */
    override fun initData() {
        val uid = SharedPreferencesUtils.getUid(this)
        // Any value other than 1, 2 or 3 falls through, which leaves the pager without an adapter.
        when(from){
            1->{
                // With no network, only a short toast is shown and no request is made.
                if (NetWorkUtils.isNetworkAvailable(this)) {
                    // The URL is Constant.errorDetail followed by the uid and then "&did=" with
                    // the did extra, so Constant.errorDetail is expected to end where the uid
                    // value begins.
                    OkHttpManagerKt.getAsync1(this,
                            Constant.errorDetail + uid + "&did=" + did,
                            object : ResultCallback<String>() {

                                // The body is empty, so a failed request adds no pages and shows
                                // no message.
                                override fun onError(request: Request, exception: Exception) {
                                }

                                // The raw response string is wrapped in a Bundle under "Result"
                                // and posted with what = 1, and the handler parses and renders it
                                // on its own thread.
                                override fun onResponse(response: String) {
                                    val message = Message.obtain()
                                    message.what = 1
                                    val data = Bundle()
                                    data.putString("Result", response)
                                    message.data = data
                                    handler.sendMessage(message)
                                }

                            }, "加载中")
                } else {
                    // Shown instead of loading; the activity stays on screen with no pages.
                    ToastUtil.showShortToast("当前网络不可用")
                }
            }
            // Posts the "data" extra without delay; the handler applies the "answer" filter and
            // the title.
            2->{
                val message = Message.obtain()
                message.what = 2
                val data=Bundle()
                data.putString("Result",fromData)
                message.data=data
                handler.sendMessage(message)
            }
            // Same as mode 2 except for what = 3, which shows every question with no answer
            // marking.
            3->{
                val message = Message.obtain()
                message.what = 3
                val data=Bundle()
                data.putString("Result",fromData)
                message.data=data
                handler.sendMessage(message)
            }
        }
    }

    /**
     * Serves pages that are built ahead of time, instead of creating views on demand. It keeps a
     * reference to the given list, so its size is read on each getCount call.
     */
    class ViewPagerAdapter(private val mViewList: List<View>?) : PagerAdapter() {

        /**
         * A null list throws here; the handler always passes the list that initView created.
         */
        override fun getCount(): Int {
            return mViewList!!.size//页卡数
        }

        /**
         * instantiateItem returns the page view itself as the key, so identity comparison is
         * enough to match a key to its view.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        /**
         * Attaches the prebuilt view for this position to the pager and returns that view as the
         * page key.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(mViewList!![position])
            return mViewList[position]
        }

        /**
         * Only detaches the view; it stays in mViewList, so the same view is attached again if the
         * pager comes back to that position.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(mViewList!![position])
        }
    }




}
