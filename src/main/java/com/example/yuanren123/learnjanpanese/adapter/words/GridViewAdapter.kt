/*
 * Shows a grid of picture choices for a word quiz and grades each tap against the expected word.
 * Each cell loads its picture from a file on external storage when that file exists, and otherwise
 * from the bean's pic URL through Picasso. A tap compares the bean's ja field with name and plays
 * a sound through VideoService. It shows a correct or wrong overlay, then after a 500 ms timer may
 * post the result to the server, writes progress to the "words" preferences and sends a message to
 * the handler so the host screen advances or retries. The x, wrongNum and x1 fields are shared by
 * every cell, so the adapter grades one tap at a time across the whole grid.
 */
package com.example.yuanren123.learnjanpanese.adapter.words

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.os.Environment
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout

import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.OneWordsBean
import com.example.yuanren123.learnjanpanese.service.VideoService
import com.example.yuanren123.learnjanpanese.util.FileUtils
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.squareup.picasso.Picasso

import java.util.HashMap

import okhttp3.Request

import org.json.JSONException
import org.json.JSONObject

/**
 * num is the word progress counter saved under "wordsNum". It only grows on a correct tap. When
 * choose is 1, a single wrong tap moves on at once instead of allowing retries.
 */
class GridViewAdapter(private val context: Context, private val handler: Handler, private val data: List<OneWordsBean>, private val name: String, private var num: Int, private val choose: Int, private val wordId: Int, private val lesson_id: Int) : BaseAdapter() {
    /**
     * Counts wrong taps since the last advance. It is reset to 0 whenever message 3 or 4 is sent
     * from this class.
     */
    private var wrongNum = 0
    /**
     * Tap gate for the whole grid. A tap sets it to false and only that tap's timer onFinish sets
     * it back to true, so taps on any cell during the 500 ms delay are ignored.
     */
    private var x = true
    /**
     * Set to false on the first third-wrong advance and never set back to true in this class. That
     * advance can therefore happen only once per adapter instance.
     */
    private var x1=true
    private val fileUtils = FileUtils()

    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(i: Int): Any {
        return data[i]
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    /**
     * Views are recycled through the ViewHolder tag. The click listener is set again on every
     * bind, so it always captures the current position i.
     */
    override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View {
        var view = view
        val viewHolder: ViewHolder
        if (view == null) {
            viewHolder = ViewHolder()
            view = LayoutInflater.from(context).inflate(R.layout.item_words_picture, null)
            viewHolder.iv = view!!.findViewById(R.id.iv_item_words_picture)
            viewHolder.ivWrong = view.findViewById(R.id.iv_item_words_wrong)
            viewHolder.ivCorrect = view.findViewById(R.id.iv_item_words_correct)
            view.tag = viewHolder
        } else {
            viewHolder = view.tag as ViewHolder
        }

        viewHolder.iv!!.setOnClickListener {
            if (x) {
                x = false
                if (name == data[i].ja) {
                    val intent1 = Intent(context, VideoService::class.java)
                    intent1.putExtra("musicId", R.raw.right)
                    context.startService(intent1)
                    viewHolder.ivCorrect!!.visibility = View.VISIBLE
                    // The tick interval of 1000 ms is longer than the 500 ms duration, so onTick
                    // fires at most once at the start and onFinish runs after about half a second.
                    object : CountDownTimer(500, 1000) {
                        override fun onTick(millisUntilFinished: Long) {

                        }

                        override fun onFinish() {
                            // The result is posted only while this flag is true. The correct
                            // branch leaves the flag set, but the wrong branch clears it after
                            // posting. After a wrong tap, later taps are not recorded unless the
                            // flag is set again elsewhere.
                            if (SharedPreferencesUtils.getWordsResult(context)) {
                                val params = HashMap<String, String>()
                                val json = JSONObject()
                                val uid = SharedPreferencesUtils.getUid(context)
                                val bid = SharedPreferencesUtils.getSBid(context)
                                try {
                                    json.put("uid", uid)
                                    json.put("bid", bid)
                                    json.put("type", 1)
                                    json.put("wid", wordId)
                                    // isRight is 1 here and 2 in the wrong branch. The other
                                    // fields are the same in both requests.
                                    json.put("isRight", 1)
                                    json.put("isEnd", 2)
                                    json.put("lesson_id", lesson_id)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }

                                val s = json.toString()
                                params.put("data", s)
                                // The request is not awaited, and both callbacks are empty, so a
                                // failed post has no effect on the quiz flow.
                                OkHttpManagerKt.postAsync1NoDialog(context, Constant.wordRecord, params, object : ResultCallback<String>() {
                                    override fun onError(request: Request, exception: Exception) {

                                    }

                                    override fun onResponse(response: String) {

                                    }
                                })
                            }
                            // The word count from the "StudyPlan" preferences (default 8) caps
                            // num. For example, num 7 with cap 8 becomes 8, but num 8 stays 8.
                            val share=context.getSharedPreferences("StudyPlan",Context.MODE_PRIVATE)
                            var wordsNum=share.getInt("wordsNum",8)
                            if (num + 1 <=wordsNum) {
                                num += 1
                            }
                            // Progress is written to a different preferences file ("words") under
                            // the same key name, and judge is reset to 0 there.
                            val shareWords = context.getSharedPreferences("words", Context.MODE_PRIVATE)
                            val editWords = shareWords.edit()
                            editWords.putInt("wordsNum", num)
                            editWords.putInt("judge", 0)
                            editWords.apply()
                            wrongNum = 0
                            handler.sendEmptyMessage(3)//进入下一节
                            viewHolder.ivCorrect!!.visibility = View.GONE
                            // Re-enables taps only after the handler has been told to advance.
                            x = true
                        }
                    }.start()
                } else {
                    if (SharedPreferencesUtils.getWordsResult(context)) {
                        val params = HashMap<String, String>()
                        val json = JSONObject()
                        val uid = SharedPreferencesUtils.getUid(context)
                        val bid = SharedPreferencesUtils.getSBid(context)
                        try {
                            json.put("uid", uid)
                            json.put("bid", bid)
                            json.put("type", 1)
                            json.put("wid", wordId)
                            json.put("isRight", 2)
                            json.put("isEnd", 2)
                            json.put("lesson_id", lesson_id)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                        val s = json.toString()
                        params.put("data", s)
                        OkHttpManagerKt.postAsync1NoDialog(context, Constant.wordRecord, params, object : ResultCallback<String>() {
                            override fun onError(request: Request, exception: Exception) {

                            }

                            override fun onResponse(response: String) {

                            }
                        })
                        // Stops later attempts on this word from being posted again.
                        SharedPreferencesUtils.setWordsResult(context, false)
                    }

                    val intent1 = Intent(context, VideoService::class.java)
                    intent1.putExtra("musicId", R.raw.wrong)
                    context.startService(intent1)
                    viewHolder.ivWrong!!.visibility = View.VISIBLE
                    // The count is raised before the timer starts, so onFinish reads a total that
                    // already includes this tap.
                    wrongNum++
                    object : CountDownTimer(500, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            // Keeps the wrong overlay visible for the single tick that fires.
                            viewHolder.ivWrong!!.visibility = View.VISIBLE
                        }

                        override fun onFinish() {
                            if (choose == 1) {
                                val shareWords = context.getSharedPreferences("words", Context.MODE_PRIVATE)
                                val editWords = shareWords.edit()
                                // num is saved unchanged, because a word answered wrongly does not
                                // add to progress.
                                editWords.putInt("wordsNum", num)
                                editWords.apply()
                                wrongNum = 0
                                handler.sendEmptyMessage(4)//进入下一节
                            } else {
                                // The first and second wrong taps send messages 0 and 1 so the
                                // host can offer a retry. The third saves progress and sends 4. If
                                // x1 is already false, wrongNum is not reset, so later wrong taps
                                // reach 4 or more and send no message.
                                if (wrongNum == 1) {
                                    handler.sendEmptyMessage(0)//第一次错再来一次
                                } else if (wrongNum == 2) {
                                    handler.sendEmptyMessage(1)//第二次错再来一次
                                } else if (wrongNum == 3) {
                                    if(x1) {
                                        x1=false
                                        val shareWords = context.getSharedPreferences("words", Context.MODE_PRIVATE)
                                        val editWords = shareWords.edit()
                                        editWords.putInt("wordsNum", num)
                                        editWords.apply()
                                        wrongNum = 0
                                        handler.sendEmptyMessage(4)//第三次跳下一节
                                    }
                                }
                            }
                            viewHolder.ivWrong!!.visibility = View.GONE
                            // Clearing the overlay and reopening the gate happen on every wrong
                            // path, including when no message was sent.
                            x = true
                        }
                    }.start()
                }
            }
        }

        // The local picture path is built from the bean's tag. A saved file on external storage is
        // preferred over downloading.
        val file = Environment.getExternalStorageDirectory().toString() + "/jinchuanxiaociMp3/T" + data[i].tag + ".jpg"
        val judge = fileUtils.fileIsExists(file)
        if (judge) {
            Picasso.with(context).load("file://" + Environment.getExternalStorageDirectory() + "/jinchuanxiaociMp3/T" + data[i].tag + ".jpg").into(viewHolder.iv)
        } else {
            // Falls back to the network URL when no local copy exists.
            Picasso.with(context).load(data[i].pic).into(viewHolder.iv)
        }
        return view
    }

    /**
     * Holds the cell's picture and its two overlay layouts so a recycled view skips findViewById.
     */
    inner class ViewHolder {
        var iv: ImageView? = null
        var ivWrong: RelativeLayout? = null
        var ivCorrect: RelativeLayout? = null
    }
}
