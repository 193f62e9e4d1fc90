/*
 * Lets the user pick one of five levels, then saves the chosen goal, role and level and opens
 * MainThreeActivity. LevelAdapter reports taps through Handler1, which sets isClicked, highlights
 * the row and stores the level text. The go-study button saves and moves on only once isClicked is
 * true; otherwise it shows a toast.
 */
package com.example.yuanren123.learnjanpanese.activity.individualization

import android.content.Intent
import android.os.Handler
import android.os.Message
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_level.*
import java.lang.ref.WeakReference

class LevelActivity : BaseKtActivity() {
    override fun setLayout(): Int {
        return R.layout.activity_level
    }

    /**
     * Level labels in display order. A tapped position is used directly as an index into this
     * list, so the adapter must be given this same list.
     */
    private val data: MutableList<String> = ArrayList()
    private lateinit var handler:Handler1
    /**
     * Placeholder kept until a level is tapped.
     */
    private var level:String="未选择"
    private var isClicked:Boolean=false
    private lateinit var adapter:LevelAdapter
    override fun initView() {
        iv_back_level.setOnClickListener {
            finish()
        }
        btn_go_study.setClickable(false)
    }

    override fun initData() {
        handler= Handler1(this)
        val objective=intent.getStringExtra("objective")
        val role=intent.getStringExtra("role")
        data.add("零基础")
        data.add("五十音图")
        data.add("初级水平")
        data.add("中级水平")
        data.add("高级水平")
        // -1 matches no position, so no row starts highlighted.
        adapter = LevelAdapter(this, data,handler,-1)
        val recyclerView = rv_level
        recyclerView.adapter = adapter

        // The listener itself checks isClicked, so nothing is saved until a level has been picked.
        btn_go_study.setOnClickListener {
            if(isClicked){
                val intent= Intent(this,MainThreeActivity::class.java)
                val js= JsonObject()
                // If the "objective" or "role" extra was absent, Gson's addProperty writes that
                // property as JSON null.
                js.addProperty("objective",objective)
                js.addProperty("role",role)
                js.addProperty("level",level)
                js.addProperty("uid","0")
                SharedPreferencesUtils.saveIndividualization(this,js.toString())
                startActivity(intent)
            }else{
                ToastUtil.showShortToast("请先选择当前水平")
            }
        }
    }

    // Receives the position of the level tapped in LevelAdapter
    private class Handler1(activity: LevelActivity) : Handler() {
        /**
         * The activity is held weakly, so a queued message does not keep it reachable after it is
         * gone.
         */
        private val activityWeakReference: WeakReference<LevelActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                activity.isClicked=true
            }
            if (activity != null) {
                // msg.what carries the tapped adapter position.
                activity.adapter.choose(msg.what)
            }
            if (activity != null) {
                activity.level=activity.data[msg.what]
            }

            activity!!.btn_go_study.setClickable(true)
        }
    }
}
