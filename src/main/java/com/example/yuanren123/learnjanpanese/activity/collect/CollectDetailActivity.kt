/*
 * Shows one saved word's details, passed in as intent extras, and lets the user remove or re-add
 * it as a LitePal CollectBean record. The picture comes from a local file keyed by the tag when
 * that file exists, and from the passed URL otherwise. Two mutually exclusive icons show whether
 * any record with the same ja is stored. Saving is done by the companion's handleCollectClick,
 * which stamps the record with today's date. Two voice views play the word audio and the sentence
 * audio; each stops the other before playing, and both are stopped in onDestroy.
 */
package com.example.yuanren123.learnjanpanese.activity.collect

import android.content.Intent
import android.os.Environment
import android.view.View
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.model.CollectBean
import com.example.yuanren123.learnjanpanese.util.FileUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_collect_detail.*
import org.litepal.LitePal
import java.util.Calendar

class CollectDetailActivity:BaseKtActivity() {

    /**
     * Used only to check whether the local picture file exists.
     */
    private val fileUtils: FileUtils = FileUtils()

    override fun setLayout() = R.layout.activity_collect_detail

    override fun initView() {
        val ja = intent.getStringExtra("Ja")
        val cx = intent.getStringExtra("Cx")
        val pic = intent.getStringExtra("Pic")
        val je = intent.getStringExtra("Je")
        val ce = intent.getStringExtra("Ce")
        val ch = intent.getStringExtra("Ch")
        val audio = intent.getStringExtra("Jaudio")
        //第二个音频文件
        val sentence = intent.getStringExtra("Jsentence")
        val video = intent.getStringExtra("Jvideo")
        // Defaults to 0 when absent. It names the local picture file and the two audio keys, and
        // the value -1 changes what the continue button does.
        val tag = intent.getIntExtra("Tag",0)

        tv_words_ci.text = ja
        tv_words_yinbiao.text = cx
        tv_words_fanyi.text = ce

        val exist = fileUtils.fileIsExists(Environment.getExternalStorageDirectory().toString() + "/jinchuanxiaociMp3/T" + tag + ".jpg")
        if (exist) {
            Picasso.with(this).load("file://" + Environment.getExternalStorageDirectory() + "/jinchuanxiaociMp3/T" + tag + ".jpg").into(iv_words_pic)
        } else {
            Picasso.with(this).load(pic).into(iv_words_pic)
        }
        tv_words_liju.text = je
        tv_words_lijufanyi.text = ch

        // Saved state is matched on the ja text alone, so any row with the same ja counts as
        // saved.
        val data = LitePal.where("ja= ?", ja).find(CollectBean::class.java)
        if (data.isEmpty()){
            iv_detail_like.visibility = View.GONE
            iv_detail_notLike.visibility = View.VISIBLE
        }else{
            iv_detail_like.visibility = View.VISIBLE
            iv_detail_notLike.visibility = View.GONE
        }
        // Playback of the word audio starts as soon as the screen opens, keyed by the tag as a
        // string.
        mhv_detail_voice.Play(audio, "" + tag, this)

        iv_detail_like.setOnClickListener {
            // Removes every CollectBean row whose ja matches, not just one row, then swaps the
            // icons back.
            LitePal.deleteAll(CollectBean::class.java, "ja =?", ja)
            iv_detail_like.visibility = View.GONE
            iv_detail_notLike.visibility = View.VISIBLE
            ToastUtil.showShortToast("取消收藏")
        }

        iv_detail_notLike.setOnClickListener(CollectDetailClickListener(ja, cx, ch, pic, je, ce, audio, sentence, video, tag, this))

        mhv_detail_voice.setOnClickListener {
            // Stops the sentence player first so that the two players never sound at once.
            mhv_detail_jVoice.onStop()
            mhv_detail_voice.Play(audio, "" + tag,this)
        }

        mhv_detail_jVoice.setOnClickListener {
            mhv_detail_voice.onStop()
            // The "J" prefix keeps the sentence key apart from the word key: tag 5 gives "5" for
            // the word and "J5" for the sentence.
            mhv_detail_jVoice.Play(sentence, "J" + tag,this)
        }

        rl_continue.setOnClickListener {
            // With tag -1 the screen only closes. Any other tag opens CollectActivity and then
            // closes this screen.
            if (tag == -1){
                finish()
            }else{
                val intent = Intent(this, CollectActivity::class.java)
                startActivity(intent)
                finish()
            }
        }


    }

    override fun initData() {}

    override fun onDestroy() {
        super.onDestroy()
        // Stops both players so that audio does not keep playing after the screen is gone.
        mhv_detail_voice.onStop()
        mhv_detail_jVoice.onStop()
    }

    companion object {
        /** The favourite button's click, which [CollectDetailClickListener] hands on. */
        @JvmStatic
        fun handleCollectClick(ja: String?, cx: String?, ch: String?, pic: String?, je: String?, ce: String?, audio: String?, sentence: String?, video: String?, tag: Int, activity: CollectDetailActivity, view: View) {
            val collectBean = CollectBean()
            collectBean.ja = ja
            collectBean.cx = cx
            collectBean.ch = ch
            collectBean.pic = pic
            collectBean.je = je
            collectBean.ce = ce
            collectBean.jaudio = audio
            collectBean.jsentence = sentence
            collectBean.jvideo=video
            collectBean.tag = tag
            val calendarToday = Calendar.getInstance()
            // Calendar.MONTH counts from zero, hence the +1. Parts are not zero-padded, so month
            // 3, day 2 ends the string in "-3-2".
            val month = calendarToday.get(Calendar.MONTH) + 1
            val day = calendarToday.get(Calendar.DAY_OF_MONTH)
            val year = calendarToday.get(Calendar.YEAR)
            collectBean.timer = "$year-$month-$day"
            // Inserts a new row without checking for an existing ja, then shows the saved icon on
            // the passed activity.
            collectBean.save()
            activity.iv_detail_like.visibility = View.VISIBLE
            activity.iv_detail_notLike.visibility = View.GONE
            ToastUtil.showShortToast("收藏成功")
        }
    }
}
