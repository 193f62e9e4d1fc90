/*
 * Shows one word's details from intent extras and lets the user add it to, or remove it from, the
 * CollectBean table stored through LitePal. The picture comes from a local file named after the
 * Tag extra when that file exists, and otherwise from the Pic URL, both loaded by Picasso. Whether
 * the word is already collected is decided by a query on its ja text, and two icons are toggled so
 * only one is visible at a time. Two audio views play the word and the sentence, each stopping the
 * other first, and both are stopped in onDestroy.
 */
package com.example.yuanren123.learnjanpanese.activity.wordbook

import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.Toast

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.model.CollectBean
import com.example.yuanren123.learnjanpanese.util.FileUtils
import com.squareup.picasso.Picasso

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_collect_detail.*

import org.litepal.LitePal

class WordBookDetailActivity : BaseKtActivity() {
    private val fileUtils = FileUtils()
    override fun setLayout(): Int = R.layout.activity_collect_detail

    override fun initView() {
        rl_continue.setOnClickListener { finish() }
    }

    override fun initData() {
        val intent: Intent = getIntent()
        val Ja: String? = intent.getStringExtra("Ja")
        val Cx: String? = intent.getStringExtra("Cx")
        val Pic: String? = intent.getStringExtra("Pic")
        val Je: String? = intent.getStringExtra("Je")
        val Ce: String? = intent.getStringExtra("Ce")
        val Ch = intent.getStringExtra("Ch")
        val Jaudio = intent.getStringExtra("Jaudio")
        val Jsentence = intent.getStringExtra("Jsentence")
        val Jvideo = intent.getStringExtra("Jvideo")
        // Tag defaults to 0 when absent. It names the cached image, feeds the second argument of
        // both Play calls, and is stored in a saved CollectBean.
        val mTag = intent.getIntExtra("Tag", 0)
        tv_words_ci.text = Ja
        tv_words_yinbiao.text = Cx
        tv_words_fanyi.text = Ce
        val exist: Boolean =  fileUtils.fileIsExists(Environment.getExternalStorageDirectory().toString() + "/jinchuanxiaociMp3/" + "T" + mTag + ".jpg")
        if (exist) {
            Picasso.with(this).load("file://" + Environment.getExternalStorageDirectory() + "/jinchuanxiaociMp3/" + "T" + mTag + ".jpg").into(iv_words_pic)
        } else {
            Picasso.with(this).load(Pic).into(iv_words_pic)
        }

        tv_words_liju.text = Je
        tv_words_lijufanyi.text = Ch


        // Matching is by Ja only, so any saved row with the same word text counts as collected,
        // whatever its tag.
        val dateList: List<CollectBean> = LitePal.where("ja= ?", Ja).find(CollectBean::class.java)
        if (dateList.isEmpty()) {
            iv_detail_like.visibility = View.GONE
            iv_detail_notLike.visibility = View.VISIBLE
        } else {
            iv_detail_like.visibility = View.VISIBLE
            iv_detail_notLike.visibility = View.GONE
        }

        iv_detail_like.setOnClickListener {
            // This deletes every row whose ja equals this word, so duplicate rows saved earlier
            // are removed together.
            LitePal.deleteAll(CollectBean::class.java, "ja =?", Ja)
            iv_detail_like.visibility = View.GONE
            iv_detail_notLike.visibility = View.VISIBLE
            Toast.makeText(this, "取消收藏", Toast.LENGTH_SHORT).show()
        }


        iv_detail_notLike.setOnClickListener {
            // All extras read above are copied into a new row, so the saved entry carries the same
            // fields this screen was opened with.
            val collectBean = CollectBean()
            collectBean.setJa(Ja)
            collectBean.setCx(Cx)
            collectBean.setCh(Ch)
            collectBean.setPic(Pic)
            collectBean.setJe(Je)
            collectBean.setCe(Ce)
            collectBean.setJaudio(Jaudio)
            collectBean.setJsentence(Jsentence)
            collectBean.setJvideo(Jvideo)
            collectBean.setTag(mTag)
            val calendarToday: Calendar = Calendar.getInstance()
            // Calendar.MONTH is zero-based, hence the +1, so a month index of 2 is written as 3.
            // Month and day are not zero-padded in the stored year-month-day text.
            val month = calendarToday.get(Calendar.MONTH) + 1
            val day = calendarToday.get(Calendar.DAY_OF_MONTH)
            val year = calendarToday.get(Calendar.YEAR)
            collectBean.setTimer("$year-$month-$day")
            collectBean.save()
            // After saving, the icons swap so the like icon is shown, and tapping it removes the
            // row again.
            iv_detail_like.visibility = View.VISIBLE
            iv_detail_notLike.visibility = View.GONE
            Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show()
        }

        mhv_detail_voice.setOnClickListener {
            // The other player is stopped first so only one clip plays at a time. Play gets a
            // different second argument for each clip: the tag text for the word and "J" plus the
            // tag for the sentence.
            mhv_detail_jVoice.onStop()
            mhv_detail_voice.Play(Jaudio,mTag.toString()+"",this)
        }
        mhv_detail_jVoice.setOnClickListener {
            mhv_detail_voice.onStop()
            mhv_detail_jVoice.Play(Jsentence,"J"+ mTag,this)
        }

    }

    /**
     * Both players are stopped here so playback does not go on after the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mhv_detail_voice.onStop()
        mhv_detail_jVoice.onStop()
    }
}
