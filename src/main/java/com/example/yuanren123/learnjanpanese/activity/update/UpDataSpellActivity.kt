/*
 * Downloads the full word list for the book whose bid is stored in SharedPreferences, replaces
 * that book's local rows with it, and then opens the spelling screen. initData sends the request
 * with version 0 only when the network is available; otherwise it shows a toast and closes. On
 * success, a worker thread deletes the old rows for the returned bid and builds one WordDatabase
 * per list entry, reporting each index to handler1. It then saves them all in one batch and starts
 * SpellActivity before finishing. A failed request also shows a toast and closes.
 */
package com.example.yuanren123.learnjanpanese.activity.update

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.widget.ProgressBar
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.spelling.SpellActivity
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.NewGetWordBean
import com.example.yuanren123.learnjanpanese.model.WordDatabase
import com.example.yuanren123.learnjanpanese.util.NetUtil
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.google.gson.JsonObject
import okhttp3.Request
import org.litepal.LitePal
import java.util.ArrayList
import java.util.HashMap

class UpDataSpellActivity : BaseKtActivity() {
    /**
     * Filled from the response rather than the stored bid, so both the delete and the new rows use
     * the server's bid.
     */
    private var bid: String? = null
    private var progressNum: Int = 0
    private var num: Int = 0
    /**
     * Never reassigned in this class, so SpellActivity always receives 0 as its "type" extra.
     */
    private var type:Int =0

    override fun initView() {

    }

    override fun initData() {
        val js = JsonObject()
        js.addProperty("bid",SharedPreferencesUtils.getSBid(this))
        js.addProperty("version",0)

        val params = HashMap<String,String>()
        params["param"] = js.toString()
        if(NetUtil.isNetworkAvailable(this)){
            OkHttpManagerKt.postAsync(this,Constant.postGetAllBookWordsByBid,params,object : ResultCallback<NewGetWordBean>(){
                override fun onResponse(response: NewGetWordBean) {
                    num = response.rv.list.size
                    for(i in 0 until num){
                        progressNum += response.rv.list.size
                    }

                    // Words are written to the database off the main thread
                    Thread(Runnable {
                        bid = response.rv.bid
                        // Clearing the book's rows first means a repeated download replaces its
                        // words instead of adding duplicates.
                        LitePal.deleteAll(WordDatabase::class.java, "Bid = ?", bid)
                        val data = ArrayList<WordDatabase>()
                        for(i in 0 until num){
                            val bean = WordDatabase()
                            bean.tag = response.rv.list[i].wid.toInt()
                            bean.ja = response.rv.list[i].text
                            bean.cx = response.rv.list[i].type
                            bean.ch = response.rv.list[i].wordTranslation
                            bean.pic = response.rv.list[i].image
                            bean.je = response.rv.list[i].exampleText
                            bean.ce = response.rv.list[i].exampleTranslate
                            bean.jaudio = response.rv.list[i].wordsound
                            bean.jsentence = response.rv.list[i].exampleSound
                            bean.jvideo = "1"
                            bean.type = response.rv.list[i].imgtype.toInt()
                            // These values are fixed and are the same for every downloaded word,
                            // whatever the response holds.
                            bean.showType = 0
                            bean.bid = bid
                            bean.type = 2
                            bean.cut = 0
                            bean.wrongNumber = 2
                            data.add(bean)
                            // The worker thread cannot touch views, so the index of the word just
                            // built goes to handler1 as the message's what, and the progress bar
                            // is updated on the main thread.
                            handler1.sendEmptyMessage(i)
                        }
                        // All rows are written in one saveAll after the loop, so SpellActivity is
                        // only started once every word is stored.
                        LitePal.saveAll(data)
                        val intent = Intent(this@UpDataSpellActivity, SpellActivity::class.java)
                        intent.putExtra("type",type)
                        startActivity(intent)
                        overridePendingTransition(R.anim.in_anim, R.anim.out_anim)
                        finish()

                    }).start()
                }

                override fun onError(request: Request, exception: Exception) {
                    ToastUtil.showShortToast("当前网络不可用")
                    finish()
                }
            },"加载中")
        }else{
            ToastUtil.showShortToast("当前网络不可用")
            finish()
        }

    }


    /**
     * Built without a Looper argument during activity construction, so it is bound to the main
     * thread and may update the ProgressBar.
     */
    var handler1 = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val a = msg.what
            val i = a*100/progressNum -1
            findViewById<ProgressBar>(R.id.progressBar_update).progress = i
        }
    }

    override fun setLayout(): Int {
        return R.layout.activity_update
    }
}
