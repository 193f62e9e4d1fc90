/*
 * Shows the five voiced kana in a grid, as hiragana or katakana depending on which of two toggle
 * buttons was pressed last, plus a button that looks up one fixed lesson on the server. initView
 * builds the grid and the toggle, and initData attaches the lesson lookup to the bottom button
 * through view!!, so it needs the inflated layout. The lookup posts the stored uid to the
 * recommended-lesson endpoint and scans the reply for the fixed lesson id. A bought lesson opens
 * the player. An unbought one has its id, prices and name saved to shared preferences before the
 * course page opens.
 */
package com.example.yuanren123.learnjanpanese.fragment.fiftytonebook

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.GridView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.classmate.CourseActivity
import com.example.yuanren123.learnjanpanese.adapter.fifty.NewToneTwoAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtFragment
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.kt.video.mylesson.MyLessonPlayActivity
import com.example.yuanren123.learnjanpanese.model.RecommendLessonBean
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import okhttp3.Request
import java.util.Objects

class ToneTwoFragment : BaseKtFragment() {
    /**
     * Hiragana for the left toggle; data1s holds the matching katakana at the same indices.
     */
    private val data = arrayOf("が", "ざ", "だ", "ば", "ぱ")
    private val data1s = arrayOf("ガ", "ザ", "ダ", "バ", "パ")

    /**
     * Set to 1 or 2 by the toggle handlers to mark the chosen side.
     */
    private var buttonNum = 1

    /**
     * Uses the same layout as ToneThreeFragment, which supplies tone_gv_two and the three buttons.
     */
    override fun setLayout(): Int = R.layout.fragment_tone_two

    override fun initData() {
        // String lesson id matched against each entry's lid; the same value is used by
        // ToneThreeFragment.
        val lid = "112604540"
        // Captured once in initData and reused by every later click.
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

                        // Only the first entry whose lid equals the fixed id is used. Example:
                        // lids ["112604540", "9"] with is_buy "Y" on the first entry give position
                        // 0 and isBuy true, so the lesson id is saved and the player opens with
                        // that title.
                        override fun onResponse(response: RecommendLessonBean) {
                            val size = response.rv.size
                            var isBuy = false
                            // Position stays -1 when the lesson is absent, and then nothing is
                            // stored or opened.
                            var position = -1
                            for (i in 0 until size) {
                                if (lid == response.rv[i].lid) {
                                    // A missing or lowercase "y" is_buy reads as unbought.
                                    isBuy = response.rv[i].is_buy == "Y"
                                    position = i
                                    break
                                }
                            }
                            if (position < 0) return
                            if (isBuy) {
                                // Objects.requireNonNull throws if the fragment has no activity by
                                // the time the reply arrives.
                                SharedPreferencesUtils.saveMyLessonId(Objects.requireNonNull(activity), response.rv[position].lid)
                                val intent = Intent(activity, MyLessonPlayActivity::class.java)
                                intent.putExtra("title", response.rv[position].title)
                                startActivity(intent)
                            } else {
                                val intent = Intent(activity, CourseActivity::class.java)
                                // The unbought path parses lid, oprice and dprice with toInt;
                                // non-numeric or out-of-range text throws before CourseActivity
                                // starts.
                                SharedPreferencesUtils.saveLid(Objects.requireNonNull(activity), response.rv[position].lid.toInt()) //课程id
                                SharedPreferencesUtils.saveCourseOPrice(activity, response.rv[position].oprice.toInt())
                                SharedPreferencesUtils.saveCourseDPrice(activity, response.rv[position].dprice.toInt())
                                SharedPreferencesUtils.saveCourseName(activity, response.rv[position].title)
                                intent.putExtra("title", response.rv[position].title)
                                // isJPK is always 1 when the course page is opened from here.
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
        // Starts on hiragana in mode 1, in line with buttonNum's starting value.
        var adapter = NewToneTwoAdapter(data, activity!!, 1)
        requireView().findViewById<GridView>(R.id.tone_gv_two).adapter = adapter
        requireView().findViewById<Button>(R.id.btn_tone_go_pass).text = "看视频学习"

        // The left toggle highlights itself, dims the right button and rebuilds the grid from the
        // hiragana array.
        requireView().findViewById<Button>(R.id.btn_tone_one_left).setOnClickListener {
            requireView().findViewById<Button>(R.id.btn_tone_one_left)
                .setBackgroundResource(R.mipmap.button_left_selected)
            requireView().findViewById<Button>(R.id.btn_tone_one_right)
                .setBackgroundResource(R.mipmap.button_right_normal)
            adapter = NewToneTwoAdapter(data, activity!!, 1)
            requireView().findViewById<GridView>(R.id.tone_gv_two).adapter = adapter
            buttonNum = 1
        }

        // The right toggle does the reverse, rebuilding the grid from the katakana array with mode
        // 2.
        requireView().findViewById<Button>(R.id.btn_tone_one_right)
            .setOnClickListener {
                requireView().findViewById<Button>(R.id.btn_tone_one_left)
                    .setBackgroundResource(R.mipmap.button_left_normal)
                requireView().findViewById<Button>(R.id.btn_tone_one_right)
                    .setBackgroundResource(R.mipmap.button_right_selected)
                adapter =
                    NewToneTwoAdapter(data1s, activity!!, 2)
                requireView().findViewById<GridView>(R.id.tone_gv_two).adapter = adapter
                buttonNum = 2
            }
    }
}
