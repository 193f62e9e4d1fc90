/*
 * Shows the details of one word, all passed in as intent extras, and wires the screen's actions:
 * report an error, add or remove the word as a favorite in LitePal, play the word or sentence
 * audio, and continue studying. initView reads every extra and the study-progress values from
 * SharedPreferences once, fills the views, then sets listeners that close over those values. The
 * continue button either finishes, moves on to NewStrengthenActivity when the round is complete,
 * or signals the next word. onDestroy stops both horn views so playback does not outlive the
 * screen.
 */
package com.example.yuanren123.learnjanpanese.activity.words

import android.content.Context
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.strengthen.NewStrengthenActivity
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.model.CollectBean
import com.example.yuanren123.learnjanpanese.model.MessageEvent
import com.example.yuanren123.learnjanpanese.util.FileUtils
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.view.myHorn.MyHornView
import com.squareup.picasso.Picasso
import java.util.Calendar
import org.greenrobot.eventbus.EventBus
import org.litepal.LitePal

class NewWordsDetailActivity : BaseKtActivity() {

    private var globalTag: Int = 0
    private val fileUtils = FileUtils()

    override fun setLayout(): Int = R.layout.activity_words_detail

    override fun initData() {

    }

    override fun initView() {
        val intent = intent
        // Defaults to 0 when absent; only the value 1 makes the continue button just finish.
        val choose = intent.getIntExtra("choose", 0)
        val j1 = intent.getStringExtra("Ja")
        val c1 = intent.getStringExtra("Cx")
        val p1 = intent.getStringExtra("Pic")
        val j2 = intent.getStringExtra("Je")
        val c2 = intent.getStringExtra("Ce")
        val c3 = intent.getStringExtra("Ch")
        val j3 = intent.getStringExtra("Jaudio")
        val j4 = intent.getStringExtra("Jsentence")
        val j5 = intent.getStringExtra("Jvideo")
        // Defaults to 0 when absent; the tag names the local image file, the error-report key and
        // the audio keys used below.
        val t1 = intent.getIntExtra("tag", 0)
        // Used as the key for the completion flag and the saved cut data when the round ends.
        val bid = SharedPreferencesUtils.getSBid(this)

        findViewById<TextView>(R.id.tv_words_ci)!!.setText(j1)
        findViewById<TextView>(R.id.tv_words_yinbiao)!!.setText(c1)
        findViewById<TextView>(R.id.tv_words_fanyi)!!.setText(c3)

        findViewById<Button>(R.id.btn_sign_error)!!.setOnClickListener {
            globalTag = t1
            // The error flag is looked up by the tag as a string; true opens ReportErrorsActivity
            // with the word and tag, false only shows a toast.
            val signResult = SharedPreferencesUtils.getErrorCode(this, "" + t1)
            if (signResult) {
                val intent1 = Intent(this, ReportErrorsActivity::class.java)
                intent1.putExtra("Ja", j1)
                intent1.putExtra("tag", t1)
                startActivity(intent1)
            } else {
                Toast.makeText(this, "感谢您的报错，我们会尽快修改", Toast.LENGTH_SHORT).show()
            }

        }


        // A local image under jinchuanxiaociMp3 on external storage wins over the Pic URL; tag 12,
        // for example, checks T12.jpg.
        val exist = fileUtils.fileIsExists(Environment.getExternalStorageDirectory().toString() + "/jinchuanxiaociMp3/" + "T" + t1 + ".jpg")
        if (exist) {
            Picasso.with(this).load("file://" + Environment.getExternalStorageDirectory() + "/jinchuanxiaociMp3/" + "T" + t1 + ".jpg").into(findViewById<ImageView>(R.id.iv_words_pic))
        } else {
            Picasso.with(this).load(p1).into(findViewById<ImageView>(R.id.iv_words_pic))
        }

        findViewById<TextView>(R.id.tv_words_liju)!!.text = j2
        findViewById<TextView>(R.id.tv_words_lijufanyi)!!.text = c2

        //回显发音
        findViewById<MyHornView>(R.id.mhv_detail_voice)!!.Play(j3, t1.toString() + "", this@NewWordsDetailActivity)
        //背完一轮的进度
        val sharedPreferences = getSharedPreferences("words", Context.MODE_PRIVATE)
        // Read once during setup, so the continue listener compares this value and not any later
        // change to it.
        val wordsNum = sharedPreferences.getInt("wordsNum", 0)

        //获取计划中设定的单词量
        val sp = getSharedPreferences("StudyPlan", Context.MODE_PRIVATE)
        // Falls back to 8 when no plan has been saved.
        val number = sp.getInt("wordsNum", 8)

        //继续学习
        findViewById<RelativeLayout>(R.id.rl_continue)!!.setOnClickListener {
            if (choose == 1) {
                finish()
            } else {
                // Only exact equality ends the round: with a plan of 8, progress 8 goes to
                // strengthening, while 7 or 9 takes the next-word branch.
                if (wordsNum == number) { //完成本章节的单词学习
                    SharedPreferencesUtils.setWordsResult(this, true)
                    SharedPreferencesUtils.setIsCompleteWords(this, true, bid.toString() + "")
                    // The data extra is saved under bid before NewStrengthenActivity starts, then
                    // this screen finishes.
                    val data = intent.getStringExtra("data")
                    val intent1 = Intent(this, NewStrengthenActivity::class.java)
                    SharedPreferencesUtils.saveCutData(this, bid.toString() + "", data)
                    startActivity(intent1)
                    finish()
                } else { //跳转下一个单词
                    SharedPreferencesUtils.setWordsResult(this, true)
                    // Posts a MessageEvent on the default EventBus, then resets choose to 0 in the
                    // words preferences before finishing.
                    EventBus.getDefault().post(MessageEvent("继续背单词"))
                    val spp = getSharedPreferences("words", Context.MODE_PRIVATE)
                    val editor = spp.edit()
                    editor.putInt("choose", 0)
                    editor.apply()
                    finish()
                }
            }
        }

        // Favorite state is whether any CollectBean row has this ja; exactly one of the two icons
        // is left visible.
        val data = LitePal.where("ja= ?", j1).find(CollectBean::class.java)
        if (data.isEmpty()) {
            findViewById<ImageView>(R.id.iv_detail_like)!!.visibility = View.GONE
            findViewById<ImageView>(R.id.iv_detail_notLike)!!.visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_detail_like)!!.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_detail_notLike)!!.visibility = View.GONE
        }

        findViewById<ImageView>(R.id.iv_detail_like).setOnClickListener {
            // Deletes every row with this ja, so any duplicates go together.
            LitePal.deleteAll(CollectBean::class.java, "ja =?", j1)
            findViewById<ImageView>(R.id.iv_detail_like).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_detail_notLike).visibility = View.VISIBLE

            Toast.makeText(this, "取消收藏", Toast.LENGTH_SHORT).show()
        }

        findViewById<ImageView>(R.id.iv_detail_notLike).setOnClickListener {
            // Copies every extra into a new row so the favorite can be shown later without this
            // intent.
            val collectBean = CollectBean()
            collectBean.ja = j1
            collectBean.cx = c1
            collectBean.ch = c3
            collectBean.pic = p1
            collectBean.je = j2
            collectBean.ce = c2
            collectBean.jaudio = j3
            collectBean.jsentence = j4
            collectBean.jvideo = j5
            collectBean.tag = t1

            val calendarToday = Calendar.getInstance()
            // Calendar.MONTH counts from 0, hence the +1; parts are not zero-padded, so the fifth
            // of March gives year-3-5.
            val month = calendarToday.get(Calendar.MONTH) + 1
            val sDay = calendarToday.get(Calendar.DAY_OF_MONTH)
            val inYear = calendarToday.get(Calendar.YEAR)
            collectBean.timer = "$inYear-$month-$sDay"

            // Inserts a new row; this icon is only shown after the lookup found no row for the
            // word.
            collectBean.save()
            findViewById<ImageView>(R.id.iv_detail_like).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_detail_notLike).visibility = View.GONE

            Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show()
        }

        findViewById<MyHornView>(R.id.mhv_detail_voice)!!.setOnClickListener {
            // Stops the sentence audio first so only one clip plays at a time.
            findViewById<MyHornView>(R.id.mhv_detail_jVoice).onStop()
            findViewById<MyHornView>(R.id.mhv_detail_voice).Play(j3, t1.toString() + "", this@NewWordsDetailActivity)
        }
        findViewById<MyHornView>(R.id.mhv_detail_jVoice).setOnClickListener {
            findViewById<MyHornView>(R.id.mhv_detail_voice).onStop()
            // Sentence audio uses the key J plus the tag, which keeps it apart from the word audio
            // keyed by the tag alone.
            findViewById<MyHornView>(R.id.mhv_detail_jVoice).Play(j4, "J" + t1, this@NewWordsDetailActivity)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops both players when the activity is destroyed.
        findViewById<MyHornView>(R.id.mhv_detail_jVoice)!!.onStop()
        findViewById<MyHornView>(R.id.mhv_detail_voice)!!.onStop()
    }
}
