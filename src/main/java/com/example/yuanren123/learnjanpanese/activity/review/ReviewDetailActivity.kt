/*
 * Shows one word's detail page from data passed in the launching Intent, and wires its buttons.
 * Favourites are CollectBean rows in LitePal matched by the ja text, and a like/notLike icon pair
 * shows whether such a row exists. The error button sends an async POST through OkHttpManagerKt
 * only when SharedPreferencesUtils' check for the word's tag returns true; otherwise it shows a
 * thank-you toast. Two MyHornView players each stop the other before playing, and both are stopped
 * in onDestroy.
 */
package com.example.yuanren123.learnjanpanese.activity.review

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.CollectBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.view.myHorn.MyHornView
import com.squareup.picasso.Picasso
import okhttp3.Request
import org.litepal.LitePal
import java.util.Calendar
import java.util.HashMap

class ReviewDetailActivity : BaseKtActivity() {

    override fun setLayout(): Int {
        return R.layout.activity_words_detail
    }

    override fun initView() {
    }

    override fun initData() {
        var intent: Intent = getIntent()
        var Ja = intent.getStringExtra("Ja")
        var Cx = intent.getStringExtra("Cx")
        var Pic = intent.getStringExtra("Pic")
        var Je = intent.getStringExtra("Je")
        var Ce = intent.getStringExtra("Ce")
        var Ch = intent.getStringExtra("Ch")
        var Jaudio = intent.getStringExtra("Jaudio")
        var Jsentence = intent.getStringExtra("Jsentence")
        var Jvideo = intent.getStringExtra("Jvideo")
        // Defaults to 0 when the extra is missing; it keys the stored error flag and goes to the
        // players as "J"+Tag or the bare number.
        var Tag = intent.getIntExtra("Tag", 0)
        var Day = intent.getIntExtra("day", 0)
        // The example-sentence audio starts as soon as the data is shown.
        findViewById<MyHornView>(R.id.mhv_detail_jVoice)!!.Play(Jsentence, "J" + Tag, this)
        findViewById<TextView>(R.id.tv_words_ci)!!.text = Ja
        findViewById<TextView>(R.id.tv_words_yinbiao)!!.text = Cx
        findViewById<TextView>(R.id.tv_words_fanyi)!!.text = Ch
        Picasso.with(this).load(Pic).into(findViewById<ImageView>(R.id.iv_words_pic))
        findViewById<TextView>(R.id.tv_words_liju)!!.text = Je
        findViewById<TextView>(R.id.tv_words_lijufanyi)!!.text = Ce

        findViewById<Button>(R.id.btn_sign_error)!!.setOnClickListener {
            // Copied into a field so that the report text below uses the tag of this click.
            globalTag = Tag

            var signResult = SharedPreferencesUtils.getErrorCode(this, Tag.toString())

            // A true result saves the tag and sends the report; false only shows the thank-you
            // toast.
            if (signResult) {
        SharedPreferencesUtils.saveErrorCode(this, Tag.toString())
        var params: MutableMap<String, String> = HashMap<String, String>()
        params["contact"] = "单词报错"
        // For a tag of 42 this gives the content 错误单词第42.
        params["content"] = "错误单词第" + globalTag
        params["type"] = "2"
        var strUrlPath: String = "http://www.learnapp.example/more/feedback.php"
        // Neither callback acts on the result; the last argument is passed as a loading message.
        OkHttpManagerKt.postAsync1(this, strUrlPath, params, object : ResultCallback<String>() {

            override fun onError(request: Request, exception: Exception) {

            }

            override fun onResponse(response: String) {

            }

        }, "加载中")

            } else {
        Toast.makeText(this, "感谢您的报错，我们会尽快修改", Toast.LENGTH_SHORT).show()
    }

}

/* 继续学习*/

findViewById<RelativeLayout>(R.id.rl_continue)!!.setOnClickListener {
    finish()
}


// An empty query result means the word is not collected, so the notLike icon shows; otherwise the
// like icon shows.
if (LitePal.where("ja= ?", Ja).find(CollectBean::class.java).isEmpty()) {
    findViewById<ImageView>(R.id.iv_detail_like)!!.visibility = View.GONE
    findViewById<ImageView>(R.id.iv_detail_notLike)!!.visibility = View.VISIBLE
} else {
    findViewById<ImageView>(R.id.iv_detail_like)!!.visibility = View.VISIBLE
    findViewById<ImageView>(R.id.iv_detail_notLike)!!.visibility = View.GONE
}



findViewById<ImageView>(R.id.iv_detail_like).setOnClickListener {
    // Removes every row whose ja matches, so duplicate favourites go together.
    LitePal.deleteAll(CollectBean::class.java, "ja =?", Ja)
    findViewById<ImageView>(R.id.iv_detail_like).visibility = View.GONE
    findViewById<ImageView>(R.id.iv_detail_notLike).visibility = View.VISIBLE
    Toast.makeText(this, "取消收藏", Toast.LENGTH_SHORT).show()
}

findViewById<ImageView>(R.id.iv_detail_notLike).setOnClickListener {
    // Saves a new row from the Intent fields; repeat saves are avoided only because the icon swap
    // below hides this button.
    var collectBean: CollectBean = CollectBean()
    collectBean.setJa(Ja)
    collectBean.setCx(Cx)
    collectBean.setCh(Ch)
    collectBean.setPic(Pic)
    collectBean.setJe(Je)
    collectBean.setCe(Ce)
    collectBean.setJaudio(Jaudio)
    collectBean.setJsentence(Jsentence)
    collectBean.setJvideo(Jvideo)
    collectBean.setTag(Tag)
    var calendarToday = Calendar.getInstance()
    // Calendar.MONTH is zero-based, hence +1; parts are not zero-padded, giving strings like
    // yyyy-3-5.
    var month = calendarToday.get(Calendar.MONTH) + 1
    var dayOfMonth = calendarToday.get(Calendar.DAY_OF_MONTH)
    var year = calendarToday.get(Calendar.YEAR)
    collectBean.setTimer(year.toString() + "-" + month + "-" + dayOfMonth)
    collectBean.save()
    findViewById<ImageView>(R.id.iv_detail_like).visibility = View.VISIBLE
    findViewById<ImageView>(R.id.iv_detail_notLike).visibility = View.GONE
    Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show()
}




// Stops the sentence player first so only one audio plays at a time.
findViewById<MyHornView>(R.id.mhv_detail_voice)!!.setOnClickListener {
    findViewById<MyHornView>(R.id.mhv_detail_jVoice).onStop()
    findViewById<MyHornView>(R.id.mhv_detail_voice).Play(Jaudio, "" + Tag, this)
}

findViewById<MyHornView>(R.id.mhv_detail_jVoice).setOnClickListener {
    findViewById<MyHornView>(R.id.mhv_detail_voice).onStop()
    findViewById<MyHornView>(R.id.mhv_detail_jVoice).Play(Jsentence, "J" + Tag, this)

}
    }

/**
 * Holds the tag of the most recent error-button click.
 */
private var globalTag: Int = 0

/**
 * Stops both players so audio does not keep playing after the screen is destroyed.
 */
override fun onDestroy() {
    super.onDestroy()
    findViewById<MyHornView>(R.id.mhv_detail_jVoice)!!.onStop()
    findViewById<MyHornView>(R.id.mhv_detail_voice)!!.onStop()
}


}
