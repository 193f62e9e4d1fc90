/*
 * Shows eleven combined kana sounds in a grid and lets the user switch between hiragana and
 * katakana with a left/right button pair, while a bottom button looks up one fixed lesson on the
 * server. initView fills the grid and wires the toggle, and initData wires the lesson button.
 * initData reads view!!, so the layout must already be inflated when it runs. A click posts the
 * user id to the recommended-lesson endpoint and searches the returned list for the fixed lesson
 * id. It then opens the player for a bought lesson, or the course page for an unbought one, after
 * storing lesson details in shared preferences.
 */
package com.example.yuanren123.learnjanpanese.fragment.fiftytonebook

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.GridView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.classmate.CourseActivity
import com.example.yuanren123.learnjanpanese.adapter.fifty.NewToneThreeAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtFragment
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.kt.video.mylesson.MyLessonPlayActivity
import com.example.yuanren123.learnjanpanese.model.RecommendLessonBean
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import okhttp3.Request
import java.util.Objects

class ToneThreeFragment : BaseKtFragment() {
    /**
     * Hiragana shown when the left button is selected; data1s below holds the katakana for the
     * same sounds in the same order, so index i is the same sound in both arrays.
     */
    private val data = arrayOf("きゃ", "しゃ", "ちゃ", "にゃ", "ひゃ", "みゃ", "りゃ", "ぎゃ", "じゃ", "びゃ", "ぴゃ")
    private val data1s = arrayOf("キャ", "シャ", "チャ", "ニャ", "ヒャ", "ミャ", "リャ", "ギャ", "ジャ", "ビャ", "ピャ")

    /**
     * Last chosen toggle side, 1 for left and 2 for right; only the two toggle handlers in
     * initView set it.
     */
    private var buttonNum = 1

    /**
     * The layout is shared with ToneTwoFragment, so every view id looked up here comes from
     * fragment_tone_two.
     */
    override fun setLayout(): Int = R.layout.fragment_tone_two

    override fun initData() {
        // Fixed lesson id that the server list is searched for; it is compared as a string and
        // parsed to Int only on the unbought path.
        val lid = "112604540"
        // The uid is read once when initData runs, not on each click, so a uid saved afterwards is
        // not seen by this listener.
        val uid = SharedPreferencesUtils.getUid(activity)
        view!!.findViewById<Button>(R.id.btn_tone_go_pass).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val recommendLessonParams: MutableMap<String, String> = HashMap()
                recommendLessonParams["uid"] = uid
                recommendLessonParams["type"] = "ALL"
                OkHttpManagerKt.postAsync(
                    activity!!,
                    Constant.recommendLesson,
                    recommendLessonParams,
                    object : ResultCallback<RecommendLessonBean>() {
                        override fun onError(request: Request, exception: Exception) {
                        }

                        // The search stops at the first entry whose lid equals the fixed id, so a
                        // later duplicate is ignored. Example: rv lids ["7", "112604540"] with
                        // is_buy "N" on the second entry gives position 1 and isBuy false, so the
                        // course page opens.
                        override fun onResponse(response: RecommendLessonBean) {
                            val rvSize = response.rv.size
                            var isBuy = false
                            // With no match, including an empty rv, position stays -1 and nothing
                            // is stored or opened.
                            var position = -1
                            for (i in 0 until rvSize) {
                                if (lid == response.rv[i].lid) {
                                    // Any is_buy value other than exactly "Y" counts as not
                                    // bought.
                                    isBuy = response.rv[i].is_buy == "Y"
                                    position = i
                                    break
                                }
                            }
                            if (position < 0) return
                            if (isBuy) {
                                // The bought path stores the lid as a string and passes only the
                                // title to the player.
                                SharedPreferencesUtils.saveMyLessonId(Objects.requireNonNull(activity), response.rv[position].lid)
                                val intent = Intent(activity, MyLessonPlayActivity::class.java)
                                intent.putExtra("title", response.rv[position].title)
                                startActivity(intent)
                            } else {
                                val intent = Intent(activity, CourseActivity::class.java)
                                // toInt on lid, oprice and dprice throws NumberFormatException if
                                // the server sends text that is not a whole number in Int range,
                                // and then no activity is started.
                                SharedPreferencesUtils.saveLid(Objects.requireNonNull(activity), response.rv[position].lid.toInt()) //课程id
                                SharedPreferencesUtils.saveCourseOPrice(activity, response.rv[position].oprice.toInt())
                                SharedPreferencesUtils.saveCourseDPrice(activity, response.rv[position].dprice.toInt())
                                SharedPreferencesUtils.saveCourseName(activity, response.rv[position].title)
                                intent.putExtra("title", response.rv[position].title)
                                intent.putExtra("isJPK", 1)
                                startActivity(intent)
                            }
                        }
                    },
                    "加载中"
                )
            }
        })
    }

    override fun initView() {
        // The grid starts on the hiragana set with mode 1, which matches buttonNum's initial
        // value; the toggle handlers reassign this var.
        var adapter = NewToneThreeAdapter(data, activity!!, 1)
        requireView().findViewById<GridView>(R.id.tone_gv_two).adapter = adapter
        requireView().findViewById<Button>(R.id.btn_tone_go_pass).text = "看视频学习"
        requireView().findViewById<GridView>(R.id.tone_gv_two).onItemClickListener =
            AdapterView.OnItemClickListener { _: AdapterView<*>?, _: View?, _: Int, _: Long -> }
        // Each toggle click swaps the two button backgrounds and installs a new adapter rather
        // than updating the old one, so the grid is rebuilt from the chosen array.
        requireView().findViewById<Button>(R.id.btn_tone_one_left).setOnClickListener {
            requireView().findViewById<Button>(R.id.btn_tone_one_left)
                .setBackgroundResource(R.mipmap.button_left_selected)
            requireView().findViewById<Button>(R.id.btn_tone_one_right)
                .setBackgroundResource(R.mipmap.button_right_normal)
            adapter = NewToneThreeAdapter(data, activity!!, 1)
            requireView().findViewById<GridView>(R.id.tone_gv_two).adapter = adapter
            buttonNum = 1
        }

        requireView().findViewById<Button>(R.id.btn_tone_one_right).setOnClickListener {
            requireView().findViewById<Button>(R.id.btn_tone_one_left)
                .setBackgroundResource(R.mipmap.button_left_normal)
            requireView().findViewById<Button>(R.id.btn_tone_one_right)
                .setBackgroundResource(R.mipmap.button_right_selected)
            // The right side pairs the katakana array with mode 2.
            adapter = NewToneThreeAdapter(data1s, activity!!, 2)
            requireView().findViewById<GridView>(R.id.tone_gv_two).adapter = adapter
            buttonNum = 2
        }
    }

}
