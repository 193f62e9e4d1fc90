/*
 * Shows one word's detail screen from Intent extras: the word, its reading, its meaning, a
 * picture, and an example sentence with its translation. initData reads the extras, fills the
 * views and wires each control. The Tag extra keys the local image file, the audio cache names,
 * the error-report guard and the report content. Favourites are kept in the LitePal CollectBean
 * table, keyed by the ja text, and the two heart icons are swapped so that only one shows. The two
 * horn views exclude each other: starting one stops the other, and onDestroy stops both.
 */
package com.example.yuanren123.learnjanpanese.activity.strengthen

import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.model.CollectBean
import com.example.yuanren123.learnjanpanese.util.FileUtils
import com.example.yuanren123.learnjanpanese.util.HttpUtils
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.view.myHorn.MyHornView
import com.squareup.picasso.Picasso

import java.util.Calendar
import java.util.HashMap

import org.litepal.LitePal

/**
 * 单词详情页
 */

class StrengthenDetailActivity : BaseKtActivity() {

    private val fileUtils = FileUtils()
    /**
     * Copied from the Tag extra in initData so that MyThread, which runs later on a worker thread,
     * can put the word number into the error report.
     */
    var globalTag: Int = 0

    override // 页面销毁时停止播放音频
    /**
     * Stops both horns so their audio does not keep playing after the screen is gone.
     */
    fun onDestroy() {
        super.onDestroy()
        findViewById<MyHornView>(R.id.mhv_detail_jVoice)!!.onStop()
        findViewById<MyHornView>(R.id.mhv_detail_voice)!!.onStop()
    }

    override fun initView() {
        // The continue area only closes this screen and returns to the screen that launched it.
        findViewById<RelativeLayout>(R.id.rl_continue).setOnClickListener { finish() }
    }

    override fun initData() {
        val intent = intent
        val ja = intent.getStringExtra("Ja")
        val cx = intent.getStringExtra("Cx")
        val pic = intent.getStringExtra("Pic")
        val je = intent.getStringExtra("Je")
        val ce = intent.getStringExtra("Ce")
        val ch = intent.getStringExtra("Ch")
        val audio = intent.getStringExtra("Jaudio")
        val js = intent.getStringExtra("Jsentence")
        val video = intent.getStringExtra("Jvideo")
        // Tag falls back to 0 when the extra is absent, which leads to the names T0.jpg, J0 and 0.
        val tag = intent.getIntExtra("Tag", 0)
        globalTag = tag
        findViewById<TextView>(R.id.tv_words_ci).text = ja
        findViewById<TextView>(R.id.tv_words_yinbiao).text = cx
        findViewById<TextView>(R.id.tv_words_fanyi).text = ch
        // A downloaded picture at jinchuanxiaociMp3/T<tag>.jpg on external storage takes priority.
        // For example, tag 12 checks for T12.jpg and falls back to the Pic URL only when that file
        // is missing.
        val exist1 = fileUtils.fileIsExists("${Environment.getExternalStorageDirectory()}/jinchuanxiaociMp3/T$tag.jpg")
        if (exist1) {
            Picasso.with(this)
                    .load("file://" + Environment.getExternalStorageDirectory() + "/jinchuanxiaociMp3/T" + tag + ".jpg")
                    .into(findViewById<ImageView>(R.id.iv_words_pic))
        } else {
            Picasso.with(this).load(pic).into(findViewById<ImageView>(R.id.iv_words_pic))
        }
        findViewById<TextView>(R.id.tv_words_liju).text = je
        findViewById<TextView>(R.id.tv_words_lijufanyi).text = ce
        // The example sentence starts playing as soon as the page opens, cached under J plus the
        // tag.
        findViewById<MyHornView>(R.id.mhv_detail_jVoice)!!.Play(js, "J$tag", this)
        findViewById<Button>(R.id.btn_sign_error).setOnClickListener {
            //每个单词只提交一次报错
            val signResult = SharedPreferencesUtils.getErrorCode(this, "" + tag)
            // A true result from getErrorCode is treated as not yet reported. The tag is saved
            // before the report thread starts, so any later tap for the same word only shows the
            // thank-you toast.
            if (signResult) {
                SharedPreferencesUtils.saveErrorCode(this, "" + tag)
                MyThread().start()
            } else {
                Toast.makeText(this, "感谢您的报错，我们会尽快修改", Toast.LENGTH_SHORT).show()
            }
        }
        // Any CollectBean row with the same ja counts as already collected. An empty result shows
        // the empty heart.
        val data: List<CollectBean> = LitePal.where("ja= ?", ja).find(CollectBean::class.java)
        if (data.isEmpty()) {//如果不为空，肯定就是已经收藏过了
            findViewById<ImageView>(R.id.iv_detail_like)!!.visibility = View.GONE
            findViewById<ImageView>(R.id.iv_detail_notLike)!!.visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_detail_like)!!.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_detail_notLike)!!.visibility = View.GONE
        }
        findViewById<ImageView>(R.id.iv_detail_like).setOnClickListener {
            // Deletes every favourite row that matches ja, including any duplicates saved earlier.
            LitePal.deleteAll(CollectBean::class.java,"ja =?" , ja)
            findViewById<ImageView>(R.id.iv_detail_like).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_detail_notLike).visibility = View.VISIBLE
            Toast.makeText(this, "取消收藏", Toast.LENGTH_SHORT).show()
        }
        findViewById<ImageView>(R.id.iv_detail_notLike).setOnClickListener {
            val collectBean = CollectBean()
            collectBean.ja = ja
            collectBean.cx = cx
            collectBean.ch = ch
            collectBean.pic = pic
            collectBean.je = je
            collectBean.ce = ce
            collectBean.jaudio = audio
            collectBean.jsentence = js
            collectBean.jvideo = video
            collectBean.tag = tag
            val calendarToday = Calendar.getInstance()
            // Calendar.MONTH is zero-based, hence the +1. The stamp has no zero padding, so month
            // index 2 and day 5 give year-3-5.
            val month = calendarToday.get(Calendar.MONTH) + 1
            val day = calendarToday.get(Calendar.DAY_OF_MONTH)
            val year = calendarToday.get(Calendar.YEAR)
            collectBean.timer = "$year-$month-$day"
            collectBean.save()
            findViewById<ImageView>(R.id.iv_detail_like).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_detail_notLike).visibility = View.GONE
            Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show()
        }
        findViewById<MyHornView>(R.id.mhv_detail_voice)!!.setOnClickListener {
            // Stops the sentence horn before playing the word audio, which is cached under the
            // bare tag, so only one clip plays at a time.
            findViewById<MyHornView>(R.id.mhv_detail_jVoice).onStop()
            findViewById<MyHornView>(R.id.mhv_detail_voice).Play(audio, "$tag", this)
        }
        findViewById<MyHornView>(R.id.mhv_detail_jVoice).setOnClickListener {
            // The reverse case: the word horn is stopped before the sentence plays again.
            findViewById<MyHornView>(R.id.mhv_detail_voice).onStop()
            findViewById<MyHornView>(R.id.mhv_detail_jVoice).Play(js, "J$tag", this)
        }
    }

    override fun setLayout(): Int {
        return R.layout.activity_words_detail
    }

    private inner class MyThread : Thread() {
        /**
         * Runs the POST on a worker thread because Android does not allow a blocking network call
         * on the main thread. The result of the submission is not checked.
         */
        override fun run() {
            val params = HashMap<String, String>()
            params.put("contact", "单词报错")
            params.put("content", "错误单词第" + globalTag)
            params.put("type", "2")
            HttpUtils.submitPostData("http://www.feedback-host.example/more/feedback.php", params, "utf-8")
        }
    }
}
