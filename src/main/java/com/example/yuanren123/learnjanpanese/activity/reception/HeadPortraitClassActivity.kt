/*
 * Lets the user pick one avatar from a grid and returns the choice to the calling screen. initData
 * parses the JSON in the "data" extra into a HeadPicBean and builds a list of flags, one per entry
 * of rv. The grid adapter shares that list and this activity's handler, and each handled message
 * carries a position that becomes the only set flag. The submit button reads the flags and sends
 * back the chosen rv string and its index.
 */
package com.example.yuanren123.learnjanpanese.activity.reception

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.reception.GridHeadAdapter
import com.example.yuanren123.learnjanpanese.base.BaseActivity
import com.example.yuanren123.learnjanpanese.model.HeadPicBean
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.google.gson.Gson
import java.lang.ref.WeakReference

class HeadPortraitClassActivity : BaseActivity() {
    private lateinit var handler: ActivityHandler
    private lateinit var bean: HeadPicBean
    /**
     * Runs parallel to bean.rv: index i is true when rv[i] is the current pick, and after each
     * handled message at most one entry is true.
     */
    private val selectedFlags: MutableList<Boolean> = ArrayList()
    private lateinit var adapter: GridHeadAdapter
    override fun initView() {
        findViewById<Toolbar>(R.id.toolbar).title = ""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tv_title).text = "选择头像"
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

        findViewById<Button>(R.id.btn_sub).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // Scans all flags and keeps the last true index, which is the pick when one flag
                // is set; if rv is empty the result is an empty string and index 0.
                var i = 0
                var select = ""
                var selectNUmber = 0
                while (i < selectedFlags.size) {
                    if (java.lang.Boolean.TRUE == selectedFlags[i]) {
                        select = bean.rv[i]
                        selectNUmber = i
                    }
                    i++
                }
                val intent = Intent()
                intent.setClass(this@HeadPortraitClassActivity, CreateClassActivity::class.java)
                intent.putExtra("select", select)
                intent.putExtra("selectNumber", selectNUmber)
                // The intent goes back to the activity that started this one for a result, and
                // finish closes the picker right after.
                this@HeadPortraitClassActivity.setResult(RESULT_OK, intent)
                this@HeadPortraitClassActivity.finish()
            }
        })
    }

    override fun initData() {
        handler = ActivityHandler(this@HeadPortraitClassActivity)
        val data = intent.getStringExtra("data")
        val g = Gson()
        bean = g.fromJson(data, HeadPicBean::class.java)
        // Position 0 starts preselected, so submitting without tapping returns rv[0] and index 0.
        for (j in bean.rv.indices) {
            if (j == 0) {
                selectedFlags.add(true)
            } else {
                selectedFlags.add(false)
            }
        }
        this@HeadPortraitClassActivity.adapter = GridHeadAdapter(this, bean, selectedFlags, handler)
        val gv = findViewById<GridView>(R.id.gv_head_portrait)
        gv.adapter = this@HeadPortraitClassActivity.adapter

    }

    override fun setLayout(): Int {
        return R.layout.activity_head_portrait_class
    }

    /**
     * Bound to the looper of the thread that creates it; holding the activity weakly lets it be
     * collected, and messages arriving after that are dropped.
     */
    private class ActivityHandler(activity: HeadPortraitClassActivity) : Handler() {
        private val activityWeakReference: WeakReference<HeadPortraitClassActivity> = WeakReference<HeadPortraitClassActivity>(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val mActivity = activityWeakReference.get()
            if (mActivity != null) {
                val select = msg.what
                for (i in mActivity.selectedFlags.indices) {
                    // Example: what = 2 over four flags gives false, false, true, false; a what
                    // outside the indices clears every flag.
                    mActivity.selectedFlags[i] = select == i
                }
                mActivity.adapter.select(mActivity.selectedFlags)
            }
        }
    }
}
