/*
 * Shows a list of review words in a RecyclerView. Each row shows the word's `ja` and `ch` text, a
 * checkbox that appears only in selection mode, a play icon and a cut icon. All rows share one
 * MediaPlayer. Tapping the play icon or either text streams that row's `jaudio` URL, and
 * `playNumber` marks which row swaps its play icon for an animated horn while the audio plays. The
 * cut icon sends one request to the server. When it succeeds, a background thread posts a review
 * record and then sends a message to the supplied handler.
 */
package com.example.yuanren123.learnjanpanese.adapter.review

import android.app.Activity
import android.content.Context
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.WordDatabase
import com.example.yuanren123.learnjanpanese.util.NetUtil
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil

import java.io.IOException

import okhttp3.Request

import org.json.JSONException
import org.json.JSONObject

/**
 * The context must be an Activity, because the click handlers cast it. `isVisibility` controls
 * whether the checkboxes are shown. Checkbox taps write back into the items of `data`.
 */
class ReviewListAdapter(var data: List<WordDatabase>, val context: Context, private var isVisibility: Boolean, val handler: Handler) :
        RecyclerView.Adapter<ReviewListAdapter.ViewHolder>() {
    /**
     * All rows use this one player. It is null until the first tap and becomes null again after
     * playback completes.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Holds the adapter position of the row whose audio is playing, or -1 when no row is playing.
     * `onBindViewHolder` compares it with each position.
     */
    private var playNumber = -1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_review_words, parent, false)
        return ViewHolder(view)
    }


    /**
     * Every row reads `isVisibility` while binding, so the whole list must be rebound for the
     * toggle to show.
     */
    fun changeVisibility(){
        isVisibility = !isVisibility
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data.size

    /**
     * The prepared listeners call this with the row's position, and the completion listeners call
     * it with -1. The full rebind means only one row at a time shows the playing icon.
     */
    fun play(playNumber: Int) {
        this.playNumber = playNumber
        notifyDataSetChanged()
    }

    /**
     * Each bind attaches new listeners to the holder. Their closures capture this `position`, so a
     * recycled holder always acts on the item it was last bound to.
     */
    override fun onBindViewHolder(holder: ViewHolder, position:Int) {
        Log.i("wird", data[position].ja)
        holder.word.text = data[position].ja
        holder.wordtype.text = data[position].ch

        // INVISIBLE keeps the checkbox's space, so the row's layout does not shift when selection
        // mode is toggled.
        if (isVisibility) {
            holder.ckreview.visibility = View.VISIBLE
        }else {
            holder.ckreview.visibility = View.INVISIBLE
        }
        // The checked state comes from the model on every bind. Otherwise a recycled holder would
        // show the state of the row it last displayed.
        holder.ckreview.isChecked = data[position].isCheck
        holder.ckreview.setOnClickListener {

            // Storing the result in the item keeps the state across rebinds and lets other code
            // read which words are selected.
            data[position].isCheck = holder.ckreview.isChecked
            notifyDataSetChanged()
        }
        // The play icon, the word text and the type text all run this same sequence. Only the
        // order of `play(position)` and `start()` inside the prepared listener differs between
        // them.
        holder.ivPlay01.setOnClickListener {
            if (mediaPlayer == null)
                mediaPlayer = MediaPlayer()


            // `isPlaying` throws IllegalStateException when the player is in an invalid state. In
            // that case the catch replaces the player with a fresh instance and playback is
            // treated as stopped.
            var isPlaying = false
            try {
                isPlaying = mediaPlayer!!.isPlaying
            } catch (e: IllegalStateException) {
                mediaPlayer = null
                mediaPlayer = MediaPlayer()
                Log.d("mediaPlayer", "run: 3")
            }

            // A player that is still playing is stopped before it is reset and released.
            if (mediaPlayer != null && isPlaying) {
                mediaPlayer!!.stop()
                mediaPlayer!!.reset()
                mediaPlayer!!.release()
                mediaPlayer = null
                mediaPlayer = MediaPlayer()
                Log.d("mediaPlayer", "run: 4")
            }

            // `mediaPlayer` is non-null at this point, so this branch runs on every tap. Every
            // playback therefore starts on a newly created, idle player that can accept
            // `setDataSource`.
            if (mediaPlayer != null) {
                mediaPlayer!!.reset()
                mediaPlayer!!.release()
                mediaPlayer = null
                mediaPlayer = MediaPlayer()
                Log.d("mediaPlayer", "run: 5")
            }
            // This cast requires the context to be an Activity. Without a network the tap does
            // nothing, with no message shown.
            if (com.example.yuanren123.learnjanpanese.util.NetUtil.isNetworkAvailable(this.context as Activity)) {
                // The trim strips spaces and control characters, so an empty or whitespace-only
                // URL skips playback silently.
                if (data[position].jaudio.trim { it <= ' ' }.isNotEmpty()) {
                    try {
                        mediaPlayer!!.setDataSource(data[position].jaudio)
                        // `prepareAsync` returns at once, and the prepared callback arrives later
                        // on the main thread. That is why the listeners registered below still
                        // catch it.
                        mediaPlayer!!.prepareAsync()
                        // `playbackParams` needs API 23. The speed is read from preferences on
                        // each tap, so a changed setting applies to the next playback.
                        if (Build.VERSION.SDK_INT >= 23) {
                            val speed = SharedPreferencesUtils.getSpeed(context)
                            mediaPlayer!!.playbackParams = mediaPlayer!!.playbackParams.setSpeed(speed)
                        }
                        // Highlights this row, swapping its play icon for the animated horn, and
                        // then starts the audio.
                        mediaPlayer!!.setOnPreparedListener {
                            play(position)
                            mediaPlayer!!.start()
                        }
                        // Clears the highlight and releases the player. The next tap builds a new
                        // player through the null check at the top.
                        mediaPlayer!!.setOnCompletionListener {
                            play(-1)
                            if (mediaPlayer != null) {
                                mediaPlayer!!.release()
                                mediaPlayer = null
                            }
                        }
                        // Returning false makes MediaPlayer then call the completion listener.
                        // That clears the highlight and releases the player.
                        mediaPlayer!!.setOnErrorListener {
                            mp, _, _ ->
                            mp.reset()
                            false
                        }
                    } catch (e: IOException) {
                        // Failures are only logged. `play(position)` is never reached, so the row
                        // is not highlighted.
                        e.printStackTrace()
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        // Same as the play icon's sequence, except that the prepared listener starts the audio
        // before highlighting the row.
        holder.word.setOnClickListener {
            if (mediaPlayer == null)
                mediaPlayer = MediaPlayer()


            var isPlaying = false
            try {
                isPlaying = mediaPlayer!!.isPlaying
            } catch (e: IllegalStateException) {
                mediaPlayer = null
                mediaPlayer = MediaPlayer()
                Log.d("mediaPlayer", "run: 3")
            }

            if (mediaPlayer != null && isPlaying) {
                mediaPlayer!!.stop()
                mediaPlayer!!.reset()
                mediaPlayer!!.release()
                mediaPlayer = null
                mediaPlayer = MediaPlayer()
                Log.d("mediaPlayer", "run: 4")
            }

            if (mediaPlayer != null) {
                mediaPlayer!!.reset()
                mediaPlayer!!.release()
                mediaPlayer = null
                mediaPlayer = MediaPlayer()
                Log.d("mediaPlayer", "run: 5")
            }
            if (com.example.yuanren123.learnjanpanese.util.NetUtil.isNetworkAvailable(this.context as Activity)) {
                if (data[position].jaudio.trim { it <= ' ' }.isNotEmpty()) {
                    try {
                        mediaPlayer!!.setDataSource(data[position].jaudio)
                        mediaPlayer!!.prepareAsync()
                        if (Build.VERSION.SDK_INT >= 23) {
                            val speed = SharedPreferencesUtils.getSpeed(context)
                            mediaPlayer!!.playbackParams = mediaPlayer!!.playbackParams.setSpeed(speed)
                        }
                        mediaPlayer!!.setOnPreparedListener {
                            mediaPlayer!!.start()
                            play(position)
                        }
                        mediaPlayer!!.setOnCompletionListener {
                            play(-1)
                            if (mediaPlayer != null) {
                                mediaPlayer!!.release()
                                mediaPlayer = null
                            }
                        }
                        mediaPlayer!!.setOnErrorListener {
                            mp, _, _ ->
                            mp.reset()
                            false
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // The playing row loads the animated horn into `ivPlay` through Glide and hides the idle
        // icon. The other rows use GONE, so the horn takes no space there.
        if (playNumber == position) {
            Glide.with(context).load(R.drawable.horn_play).into(holder.ivPlay)
            holder.ivPlay.visibility = View.VISIBLE
            holder.ivPlay01.visibility = View.INVISIBLE
        } else {
            holder.ivPlay.visibility = View.GONE
            holder.ivPlay01.visibility = View.VISIBLE
        }
        // Same sequence as the play icon's, including the highlight-then-start order.
        holder.wordtype.setOnClickListener {
            if (mediaPlayer == null)
                mediaPlayer = MediaPlayer()


            var isPlaying = false
            try {
                isPlaying = mediaPlayer!!.isPlaying
            } catch (e: IllegalStateException) {
                mediaPlayer = null
                mediaPlayer = MediaPlayer()
                Log.d("mediaPlayer", "run: 3")
            }

            if (mediaPlayer != null && isPlaying) {
                mediaPlayer!!.stop()
                mediaPlayer!!.reset()
                mediaPlayer!!.release()
                mediaPlayer = null
                mediaPlayer = MediaPlayer()
                Log.d("mediaPlayer", "run: 4")
            }

            if (mediaPlayer != null) {
                mediaPlayer!!.reset()
                mediaPlayer!!.release()
                mediaPlayer = null
                mediaPlayer = MediaPlayer()
                Log.d("mediaPlayer", "run: 5")
            }
            if (com.example.yuanren123.learnjanpanese.util.NetUtil.isNetworkAvailable(this.context as Activity)) {
                if (data[position].jaudio.trim { it <= ' ' }.isNotEmpty()) {
                    try {
                        mediaPlayer!!.setDataSource(data[position].jaudio)
                        mediaPlayer!!.prepareAsync()
                        if (Build.VERSION.SDK_INT >= 23) {
                            val speed = SharedPreferencesUtils.getSpeed(context)
                            mediaPlayer!!.playbackParams = mediaPlayer!!.playbackParams.setSpeed(speed)
                        }
                        mediaPlayer!!.setOnPreparedListener {
                            play(position)
                            mediaPlayer!!.start()
                        }
                        mediaPlayer!!.setOnCompletionListener {
                            play(-1)
                            if (mediaPlayer != null) {
                                mediaPlayer!!.release()
                                mediaPlayer = null
                            }
                        }
                        mediaPlayer!!.setOnErrorListener {
                            mp, _, _ ->
                            mp.reset()
                            false
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                }
            }
        }




        // These are read at bind time to build the cut URL. The background thread below reads them
        // again when the response arrives.
        val uid = SharedPreferencesUtils.getUid(context)
        val bid = data[position].bid

        // marks the word as mastered, then records the review result
        holder.ivCut.setOnClickListener(object: NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View) {
                if (NetUtil.isNetworkAvailable(context as Activity)) {
                    // For example, uid "5", bid "3" and tag "12" give `Constant.userCutWord` +
                    // "5&bid=3&wid=12&lesson_id=-1". The word's `tag` is used as its wid.
                    val url = Constant.userCutWord + uid + "&bid=" + bid + "&wid=" + data[position].tag + "&lesson_id=-1"
                    Log.d("czjcxjzcxzcxzc", url)
                    OkHttpManagerKt.getAsync1(context, url, object : ResultCallback<String>() {
                        // Errors are ignored: no toast is shown and no review record is posted.
                        override fun onError(request: Request, exception: Exception) {

                        }

                        override fun onResponse(response: String) {
                            ToastUtil.showShortToast("该单词已掌握")
                            Thread(Runnable {
                                val params = HashMap<String, String>()
                                val json = JSONObject()
                                val uid = SharedPreferencesUtils.getUid(context)
                                val bid = data[position].bid
                                Log.i("typee", uid + " " + bid + " " + data[position].tag)
                                // When bid is "0", only the toast is shown. No record is sent and
                                // the handler gets no message.
                                if (bid != "0") {
                                    try {
                                        json.put("uid", uid)
                                        json.put("bid", bid)
                                        // lid -1 matches the lesson_id=-1 in the cut URL, and
                                        // isRight 1 records the word as answered correctly.
                                        json.put("lid", -1)
                                        json.put("wid", data[position].tag)
                                        json.put("isRight", 1)
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                    }

                                    val s = json.toString()
                                    // The whole JSON object is sent as the string value of a
                                    // single form field named "param".
                                    params["param"] = s
                                    OkHttpManagerKt.postAsync1NoDialog(context, Constant.postrecordReviewWords, params, object : ResultCallback<String>() {
                                        override fun onError(request: Request, exception: Exception) {
                                        }

                                        override fun onResponse(response: String) {
                                            Log.i("typep", response)
                                            // The handler gets an empty message with what = 0x270F
                                            // only after the record is accepted. The adapter
                                            // itself does not remove the word from `data`.
                                            handler.sendEmptyMessage(0x270F)
                                        }
                                    })

                                }
                            }).start()
                        }
                    }, "请求中")
                } else {
                    // Without a network, nothing is sent and the icon only shows a short toast.
                    ToastUtil.showShortToast("当前网络不可用")
                }
            }
        })






    }
    /**
     * The views are looked up once per inflated row and reused on every rebind of that holder.
     */
    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var word: TextView = itemView.findViewById(R.id.tv_word) as TextView
        var wordtype: TextView = itemView.findViewById(R.id.tv_item_words_type) as TextView
        var ckreview: CheckBox = itemView.findViewById(R.id.ck_review_words) as CheckBox
        /**
         * `ivPlay` shows the playing animation, and `ivPlay01` is the idle play icon and tap
         * target. `onBindViewHolder` swaps their visibility according to `playNumber`.
         */
        val ivPlay: ImageView = itemView.findViewById(R.id.iv_word_play_c) as ImageView
        val ivPlay01: ImageView = itemView.findViewById(R.id.iv_word_play) as ImageView
        val ivCut: ImageView = itemView.findViewById(R.id.iv_wordbook_cut) as ImageView


    }
}
