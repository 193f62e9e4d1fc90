/*
 * Sets up the feedback and rating screen: a toolbar whose back arrow closes the screen, plus two
 * tappable rows. One row opens this app's page in an app store. The other row opens
 * MakeComplaintsActivity, where the user writes feedback.
 */
package com.example.yuanren123.learnjanpanese.activity.evaluate

import android.content.Intent
import android.net.Uri
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.util.ToastUtil

class EvaluateActivity : BaseKtActivity() {
    override fun initView() {
        findViewById<Toolbar>(R.id.toolbar).setTitle("")
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setHomeButtonEnabled(true) //设置返回键可用
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tv_title).text = "反馈/好评"
        //关闭界面
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { this@EvaluateActivity.finish() }
    }

    override fun initData() {
        findViewById<RelativeLayout>(R.id.rl_opinion_two).setOnClickListener {
            //打开应用商店中本应用的详情页
            try {
                // The market URI is built from this app's packageName, so the store opens on this
                // app's own page. If no installed app handles the view intent, startActivity
                // throws, and the catch shows a short toast instead of crashing.
                val str: Uri = Uri.parse("market://details?id=$packageName")
                val gotoMarket: Intent = Intent(Intent.ACTION_VIEW, str)
                // With FLAG_ACTIVITY_NEW_TASK, the store page opens in its own task rather than on
                // top of this screen's back stack.
                gotoMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(gotoMarket)
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtil.showShortToast("未检测到应用商店")
            }
        }
        // A plain explicit intent with no extras, because the feedback form collects everything it
        // needs itself.
        findViewById<RelativeLayout>(R.id.rl_opinion).setOnClickListener {
            var intent = Intent(this, MakeComplaintsActivity::class.java)
            startActivity(intent)
        }
    }

    override fun setLayout(): Int {
        return R.layout.activity_evaluate
    }
}
