/*
 * Shows a screen where the user picks one of the levels N1 to N5 in a grid and then starts an exam
 * at that level. The selected level is kept in one field: grid taps update it, and the start
 * button passes it to ExaminationActivity. Each time the screen resumes, it fetches the user's
 * stored evaluation level from the server and shows it.
 */
package com.example.yuanren123.learnjanpanese.activity

import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.MyApplication
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.test.ExaminationActivity
import com.example.yuanren123.learnjanpanese.adapter.test.TestGridAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.LevelMsgBean
import com.example.yuanren123.learnjanpanese.util.NetUtil
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import okhttp3.Request

class TestLevelActivity : BaseKtActivity() {
    /**
     * Defaults to "N1", the first grid item, so tapping start before choosing anything launches
     * the N1 exam.
     */
    private var level = "N1"

    private var adapter: TestGridAdapter? = null

    override fun setLayout(): Int {
        return R.layout.fragment_test
    }

    override fun initView() {
        findViewById<Toolbar>(R.id.toolbar).title = ""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setHomeButtonEnabled(true) //设置返回键可用
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        findViewById<TextView>(R.id.tv_title).text = "日语水平测试"
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<Button>(R.id.btn_test_exa).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                MyApplication.setTagRecord("", "开始" + level + "等级测试", "ZY-" + Build.BRAND + "-JCRY-KSSPCS")
                val intent = Intent(this@TestLevelActivity, ExaminationActivity::class.java)
                // Sends the current selection under the "level" key. Because the listener reads
                // the field at click time, it always uses the latest grid choice.
                intent.putExtra("level", level)
                startActivity(intent)
            }
        })
    }

    override fun initData() {
        val data = ArrayList<String>()
        data.add("N1")
        data.add("N2")
        data.add("N3")
        data.add("N4")
        data.add("N5")
        adapter = TestGridAdapter(this, data)
        findViewById<GridView>(R.id.gv_test).adapter = adapter
        // The grid position follows the list order built above, so tapping position 2 calls
        // refresh(2) and sets level to "N3". Since the list has exactly five items, every possible
        // position matches one branch.
        findViewById<GridView>(R.id.gv_test).onItemClickListener = AdapterView.OnItemClickListener { parent, view, i, id ->
            adapter!!.refresh(i)
            when (i) {
                0 -> level = "N1"
                1 -> level = "N2"
                2 -> level = "N3"
                3 -> level = "N4"
                4 -> level = "N5"
            }
        }
    }

    /**
     * Runs on every return to this screen, not only the first, so the shown level is fetched again
     * after coming back from an exam.
     */
    override fun onResume() {
        super.onResume()
        val uid = SharedPreferencesUtils.getUid(this)
        if (NetUtil.isNetworkAvailable(this)) {
            // The user id is appended directly to Constant.getLevel. onError is empty, so a failed
            // request leaves the views as they were.
            OkHttpManagerKt.getAsync(this, Constant.getLevel + uid, object : ResultCallback<LevelMsgBean>() {
                override fun onError(request: Request, e: Exception) {}

                override fun onResponse(response: LevelMsgBean) {
                    // "-1" is treated as having no level: the view shows "?" and the tv_test_title
                    // view appears. Any other value is shown as it is, and that view is hidden.
                    if (response.rv.evaluation_level == "-1") {
                        findViewById<TextView>(R.id.tv_test_level_show).text = "?"
                        findViewById<TextView>(R.id.tv_test_title).visibility = View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.tv_test_level_show).text = response.rv.evaluation_level
                        findViewById<TextView>(R.id.tv_test_title).visibility = View.GONE
                    }
                }
            }, "加载中")
        } else {
            // When offline, no request is made, and the level views keep their previous content.
            ToastUtil.showShortToast("当前网络不可用")
        }
    }
}
