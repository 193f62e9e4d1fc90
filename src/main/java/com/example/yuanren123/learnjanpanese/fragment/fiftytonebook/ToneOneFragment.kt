/*
 * Shows a grid of kana row heads with two toggle buttons that swap between a hiragana set (adapter
 * mode 1) and a katakana set (mode 2), plus a button that opens one fixed lesson. initView builds
 * the grid and the toggles. initData wires the lesson button, which posts the uid to
 * Constant.recommendLesson and finds the entry whose lid matches. If that entry is marked bought
 * it opens MyLessonPlayActivity; otherwise it stores the course details in SharedPreferences and
 * opens CourseActivity. Both setup methods dereference view!!, so they depend on being called
 * after the fragment's view exists.
 */
package com.example.yuanren123.learnjanpanese.fragment.fiftytonebook

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.GridView
import androidx.fragment.app.FragmentActivity
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.classmate.CourseActivity
import com.example.yuanren123.learnjanpanese.adapter.fifty.NewToneAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtFragment
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.kt.video.mylesson.MyLessonPlayActivity
import com.example.yuanren123.learnjanpanese.model.RecommendLessonBean
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import okhttp3.Request
import java.util.HashMap
import java.util.Objects

/**
* 清音
*/

class ToneOneFragment : BaseKtFragment() {
    /**
     * Eleven labels: the ten hiragana row heads plus 拨音. data1s holds the same entries in
     * katakana, index for index.
     */
    private val data = arrayOf("あ", "か", "さ", "た", "な", "は", "ま", "や", "ら", "わ", "拨音")
    private val data1s = arrayOf("ア", "カ", "サ", "タ", "ナ", "ハ", "マ", "ヤ", "ラ", "ワ", "拨音")


    override fun setLayout(): Int {
        return R.layout.fragment_tone_two
    }

    override fun initView() {

        // This is a local var captured by both click lambdas. Each click replaces it with a new
        // NewToneAdapter, even when the same side is pressed again.
        var adapter: NewToneAdapter? = null
        adapter = NewToneAdapter(data, activity!!, 1)
        val gridView = view!!.findViewById<GridView>(R.id.tone_gv_two)!!
        gridView.adapter = adapter
        // The text set here replaces whatever the layout defines for this button.
        view!!.findViewById<Button>(R.id.btn_tone_go_pass)!!.text = "看视频学习"

        // The left toggle marks itself selected and the right one normal, then reloads the
        // hiragana grid in mode 1.
        view!!.findViewById<Button>(R.id.btn_tone_one_left)!!.setOnClickListener {
            view!!.findViewById<Button>(R.id.btn_tone_one_left).apply {
                setBackgroundResource(R.mipmap.button_left_selected)
                view!!.findViewById<Button>(R.id.btn_tone_one_right)!!.setBackgroundResource(R.mipmap.button_right_normal)
            }

            adapter = NewToneAdapter(data, activity!!, 1)
            view!!.findViewById<GridView>(R.id.tone_gv_two).adapter = adapter

        }

        // The right toggle mirrors the left one but loads data1s in mode 2.
        view!!.findViewById<Button>(R.id.btn_tone_one_right)!!.setOnClickListener {

            view!!.findViewById<Button>(R.id.btn_tone_one_left).setBackgroundResource(R.mipmap.button_left_normal)
            view!!.findViewById<Button>(R.id.btn_tone_one_right).setBackgroundResource(R.mipmap.button_right_selected)
            adapter = NewToneAdapter(data1s, activity!!, 2)
            view!!.findViewById<GridView>(R.id.tone_gv_two).adapter = adapter
        }
    }

    override fun initData() {

        // This id is compared as a string with each returned lid, and only the entry with exactly
        // this id is acted on.
        val lid = "112604540"

        // The uid is read once here and captured by the listener. requireNonNull throws
        // NullPointerException if the fragment has no activity.
        val uid: String = SharedPreferencesUtils.getUid(Objects.requireNonNull(activity))

        view!!.findViewById<Button>(R.id.btn_tone_go_pass).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val params: MutableMap<String, String> = HashMap()
                params["uid"] = uid
                params["type"] = "ALL"

                //获取从网络返回数据
                OkHttpManagerKt.postAsync(activity!!,
                        Constant.recommendLesson, params,
                        object : ResultCallback<RecommendLessonBean>() {
                            override fun onResponse(response: RecommendLessonBean) {

                                // If no entry matches, position stays -1 and nothing is stored or
                                // opened.
                                var isBuy  = false
                                var position = -1
                                // This is a linear scan: the first matching entry wins and the
                                // break stops further checks.
                                for(i in 0 until response.rv.size){

                                    if (lid == response.rv[i].lid){
                                        position = i
                                        // Only the exact string "Y" counts as bought; "y", "N" or
                                        // null all lead to the course page.
                                        isBuy = response.rv[i].is_buy == "Y"
                                        break
                                    }

                                }
                                if (position < 0) return
                                //根据是否已购买跳转不同的页面
                                if (isBuy) {

                                    //保存ID信息，进入视频已购课程播放页面
                                    SharedPreferencesUtils.saveMyLessonId(Objects.requireNonNull<FragmentActivity?>(activity),
                                            response.rv[position].lid)
                                    // On the bought path the lesson id is saved before
                                    // MyLessonPlayActivity starts, with the title passed as an
                                    // extra.
                                    val intent5 = Intent(activity, MyLessonPlayActivity::class.java)
                                    intent5.putExtra("title", response.rv[position].title)
                                    startActivity(intent5)
                                } else {

                                    //将选择的课程信息传到课程主页面，以便显示
                                    val intent = Intent(activity, CourseActivity::class.java)
                                    // lid, oprice and dprice must be integer strings.
                                    // Integer.parseInt throws NumberFormatException on values such
                                    // as "12.5" or "", which ends the callback before
                                    // CourseActivity opens.
                                    SharedPreferencesUtils.saveLid(Objects.requireNonNull<FragmentActivity?>(activity),
                                            Integer.parseInt(response.rv[position].lid))
                                    SharedPreferencesUtils.saveCourseOPrice(activity,
                                            Integer.parseInt(response.rv[position].oprice))
                                    SharedPreferencesUtils.saveCourseDPrice(activity,
                                            Integer.parseInt(response.rv[position].dprice))
                                    SharedPreferencesUtils.saveCourseName(activity, response.rv[position].title)

                                    intent.putExtra("title", response.rv[position].title)
                                    // isJPK is passed as 1 on this path only; the bought path
                                    // sends no such extra.
                                    intent.putExtra("isJPK", 1)
                                    startActivity(intent)
                                }
                            }

                            // Failures are ignored, so the button then does nothing visible.
                            override fun onError(request: Request, exception: Exception) {
                            }
                        }, "加载中")
            }

        })
    }

}
