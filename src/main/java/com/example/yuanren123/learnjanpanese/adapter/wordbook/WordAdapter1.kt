/*
 * RecyclerView adapter for a word-book list, where each row shows a word with its type and
 * translation, a collect toggle, a speaker icon, a detail button and a cut button. `data` holds
 * the rows and `data1` holds a collected flag at the same index. Collect and uncollect taps post
 * to `Constant.wordMark` on a new thread and then send `handler` a message with `what` equal to
 * the position and a boolean "Result". Audio comes from one shared `MediaPlayer`: `handler1` gets
 * the position when playback starts and 9999 when it ends, and the host calls `play()` to mark
 * which row shows the playing icon. A cut tap sends a GET request and, on a response, posts an
 * EventBus refresh and a 9999 message to `handler`.
 */
package com.example.yuanren123.learnjanpanese.adapter.wordbook

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.wordbook.WordBookDetailActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.RefreshWordBean
import com.example.yuanren123.learnjanpanese.model.UpDateBean
import com.example.yuanren123.learnjanpanese.util.HttpUtils
import com.example.yuanren123.learnjanpanese.util.NetUtil
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import java.io.IOException
import java.util.HashMap
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * `data` and `data1` are read by the same adapter position, and `context` must be an Activity
 * because the click listeners cast it. `lid` is sent as `lesson_id` on cut requests.
 */
class WordAdapter1(private val context: Context, private val data: MutableList<UpDateBean.RvBean.ListBean>,private var data1: MutableList<Boolean>,private val handler:Handler,private val handler1:Handler,private val lid:String) : RecyclerView.Adapter<WordAdapter1.ViewHolder>() {
    /**
     * Position of the highlighted row. -1 highlights none, because positions start at 0.
     */
    private var num=-1
    /**
     * Position whose row shows the playing icon. -1 means no row does.
     */
    private var playNumber=-1
    /**
     * One player shared by every row, so a tap on any row releases the current player before a new
     * clip is loaded.
     */
    private var mediaPlayer : MediaPlayer? = null

    /**
     * Moves the highlight to row `num` and rebinds every row so the old highlight is cleared.
     */
    fun change(num:Int){
        this.num=num
        notifyDataSetChanged()
    }

    /**
     * Appends rows to `data` only, so until `refresh()` supplies a longer flag list, the new rows
     * fall into the bind fallback that shows them as collected.
     */
    fun add(data1: List<UpDateBean.RvBean.ListBean>) {
        data.addAll(data1)
        notifyDataSetChanged()
    }

    /**
     * Rebinds every row so that only `playNumber` shows the playing icon.
     */
    fun play(playNumber:Int){
        this.playNumber=playNumber
        notifyDataSetChanged()
    }

    /**
     * Removes index `i` from both lists so they stay aligned; `i` must be valid in both lists, or
     * `removeAt` throws `IndexOutOfBoundsException`.
     */
    fun removeData(i:Int){
        data.removeAt(i)
        data1.removeAt(i)
        notifyDataSetChanged()
    }

    /**
     * Keeps the caller's list itself, so a later `removeData()` also removes items from that list.
     */
    fun refresh(data1: MutableList<Boolean>){
        this.data1=data1
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_words_list, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The trim drops leading and trailing characters up to and including a space, control
        // characters among them, so "  食べる\n" becomes "食べる". Word and type are joined by one
        // space.
        holder.tvName.text = "${data[position].word.trim { it <= ' ' }} ${data[position].type.trim { it <= ' ' }}"
        holder.tvType.text = data[position].wordTranslation.trim { it <= ' ' }
        // Passes every field of the row's bean as an extra under short keys. `position` is the one
        // captured when the row was bound.
        holder.ivDetail.setOnClickListener {
            val intent: Intent = Intent(context, WordBookDetailActivity::class.java)
            intent.putExtra("Ja", data[position].word)
            intent.putExtra("Cx", data[position].type)
            intent.putExtra("Pic", data[position].image)
            intent.putExtra("Je", data[position].wordTranslation)
            intent.putExtra("Ce", data[position].exampleText)
            intent.putExtra("Ch", data[position].exampleTranslate)
            intent.putExtra("Jaudio", data[position].wordsound)
            intent.putExtra("Jsentence", data[position].exampleSound)
            intent.putExtra("Tag",data[position].wid)
            context.startActivity(intent)
        }
        //false未收藏，true收藏
        if (data1.size-1>=position){
            if (data1[position]) {
                holder.ivSign.visibility = View.VISIBLE
                holder.ivSignNormal.visibility = View.GONE
            } else {
                holder.ivSignNormal.visibility = View.VISIBLE
                holder.ivSign.visibility = View.GONE
            }
        }else{
            holder.ivSign.visibility = View.VISIBLE
            holder.ivSignNormal.visibility = View.GONE
        }
        // Only the row equal to `num` shows `ivBj`; every other row hides it, which clears a
        // highlight left on a recycled view.
        if (num==position){
            holder.ivBj.visibility=View.VISIBLE
        }else{
            holder.ivBj.visibility=View.GONE
        }
        // Collect tap: uid and bid are read at click time, and the post runs on a new thread. The
        // return value of `submitPostData` is not checked, so the true result is sent whatever the
        // server answered.
        holder.ivSignNormal.setOnClickListener {
            val uid = SharedPreferencesUtils.getUid(context)
            val bid = SharedPreferencesUtils.getSBid(context)
            Thread(Runnable {
                //收藏
                val postData: MutableMap<String, String> = HashMap()
                //1收藏，2非收藏
                val json = JSONArray()
                try {
                    val object1 = JSONObject()
                    object1.put("uid", uid)
                    object1.put("bid", bid)
                    object1.put("wid", data[position].wid)
                    object1.put("type", 1)
                    json.put(0, object1)

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // Sent as form field "data", for example [{"uid":…,"bid":…,"wid":…,"type":1}].
                val str = json.toString()
                postData["data"] = str
                HttpUtils.submitPostData(Constant.wordMark ,postData,"utf-8" )

                // `what` carries the row position, and "Result" true reports the new collected
                // state.
                val message = Message.obtain()
                message.what = position
                val bundleData = Bundle()
                bundleData.putBoolean("Result", true)
                message.data = bundleData
                handler.sendMessage(message)
            }).start()
        }


        // Speaker-icon tap, the first of three identical audio handlers; the word text and
        // translation taps repeat it.
        holder.ivPlay01.setOnClickListener {
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
            }
            var b=false
            // `isPlaying` throws `IllegalStateException` when the player is in its error state, so
            // that case swaps in a fresh player.
            try {
                b=mediaPlayer!!.isPlaying
            }catch (e: IllegalStateException){
                mediaPlayer=null
                mediaPlayer= MediaPlayer()
                Log.d("mediaPlayer","run: 3")
            }
            // A clip that is still playing is stopped before the player is released.
            if (mediaPlayer != null && b) {
                mediaPlayer!!.stop()
                mediaPlayer!!.reset()
                mediaPlayer!!.release()
                mediaPlayer = null
                mediaPlayer = MediaPlayer()
                Log.d("mediaPlayer","run: 4")
            }
            // The player is never null here, so this block runs on every tap. The listener always
            // goes on with a new player in its idle state, which `setDataSource` needs.
            if (mediaPlayer!=null){
                mediaPlayer!!.reset()
                mediaPlayer!!.release()
                mediaPlayer = null
                mediaPlayer = MediaPlayer()
                Log.d("mediaPlayer","run: 5")
            }
            // Without a network nothing plays. The cast throws `ClassCastException` if `context`
            // is not an Activity.
            if (NetUtil.isNetworkAvailable(context as Activity)) {
                // A blank or whitespace-only sound URL skips playback.
                if (data[position].wordsound.trim { it <= ' ' } != "") {
                    try {
                        mediaPlayer!!.setDataSource(data[position].wordsound)
                        // `prepareAsync` returns at once; playback begins only in the prepared
                        // listener below.
                        mediaPlayer!!.prepareAsync()
                        // `playbackParams` needs API 23. The stored speed is applied to the
                        // current parameters.
                        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
                            val speedStr = SharedPreferencesUtils.getSpeed(context)
                            mediaPlayer!!.playbackParams = mediaPlayer!!.playbackParams.setSpeed(speedStr)
                        }
                        // On start, `handler1` gets the row position as `what`.
                        mediaPlayer!!.setOnPreparedListener { it1 ->
                            mediaPlayer!!.start()
                            handler1.sendEmptyMessage(position)
                        }
                        // 9999 marks the end of playback for `handler1`. The player is released
                        // and cleared, so the next tap builds a new one.
                        mediaPlayer!!.setOnCompletionListener {
                            handler1.sendEmptyMessage(9999)
                            if (mediaPlayer != null) {
                                mediaPlayer!!.release()
                                mediaPlayer = null
                            }
                        }
                        // Returning false makes `MediaPlayer` call the completion listener after
                        // an error, so a failed clip also sends 9999 and releases the player.
                        mediaPlayer!!.setOnErrorListener { mp, what, extra ->
                            Log.d("mediaPlayer", "error: $what $extra")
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

        // Tapping the word text plays the same clip the same way as the speaker icon.
        holder.tvName.setOnClickListener {
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
            }
            var b=false
            try {
                b=mediaPlayer!!.isPlaying
            }catch (e: IllegalStateException){
                mediaPlayer=null
                mediaPlayer= MediaPlayer()
                Log.d("mediaPlayer","run: 3")
            }
            if (mediaPlayer != null && b) {
                mediaPlayer!!.stop()
                mediaPlayer!!.reset()
                mediaPlayer!!.release()
                mediaPlayer = null
                mediaPlayer = MediaPlayer()
                Log.d("mediaPlayer","run: 4")
            }
            if (mediaPlayer!=null){
                mediaPlayer!!.reset()
                mediaPlayer!!.release()
                mediaPlayer = null
                mediaPlayer = MediaPlayer()
                Log.d("mediaPlayer","run: 5")
            }
            if (NetUtil.isNetworkAvailable(context as Activity)) {
                if (data[position].wordsound.trim { it <= ' ' } != "") {
                    try {
                        mediaPlayer!!.setDataSource(data[position].wordsound)
                        mediaPlayer!!.prepareAsync()
                        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
                            val speedStr = SharedPreferencesUtils.getSpeed(context)
                            mediaPlayer!!.playbackParams = mediaPlayer!!.playbackParams.setSpeed(speedStr)
                        }
                        mediaPlayer!!.setOnPreparedListener { it1 ->
                            mediaPlayer!!.start()
                            handler1.sendEmptyMessage(position)
                        }
                        mediaPlayer!!.setOnCompletionListener {
                            handler1.sendEmptyMessage(9999)
                            if (mediaPlayer != null) {
                                mediaPlayer!!.release()
                                mediaPlayer = null
                            }
                        }
                        mediaPlayer!!.setOnErrorListener { mp, what, extra ->
                            Log.d("mediaPlayer", "error: $what $extra")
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
        // The playing row loads `horn_play` through Glide into `ivPlay`. `ivPlay01` becomes
        // INVISIBLE, so it keeps its space, while other rows hide `ivPlay` with GONE.
        if (playNumber==position){
            Glide.with(context).load(R.drawable.horn_play).into(holder.ivPlay)
            holder.ivPlay.visibility=View.VISIBLE
            holder.ivPlay01.visibility=View.INVISIBLE
        }else{
            holder.ivPlay.visibility=View.GONE
            holder.ivPlay01.visibility=View.VISIBLE
        }

        // Tapping the translation also plays the word's sound through the same sequence.
        holder.tvType.setOnClickListener {
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
            }
            var b=false
            try {
                b=mediaPlayer!!.isPlaying
            }catch (e: IllegalStateException){
                mediaPlayer=null
                mediaPlayer= MediaPlayer()
                Log.d("mediaPlayer","run: 3")
            }
            if (mediaPlayer != null && b) {
                mediaPlayer!!.stop()
                mediaPlayer!!.reset()
                mediaPlayer!!.release()
                mediaPlayer = null
                mediaPlayer = MediaPlayer()
                Log.d("mediaPlayer","run: 4")
            }
            if (mediaPlayer!=null){
                mediaPlayer!!.reset()
                mediaPlayer!!.release()
                mediaPlayer = null
                mediaPlayer = MediaPlayer()
                Log.d("mediaPlayer","run: 5")
            }
            if (NetUtil.isNetworkAvailable(context as Activity)) {
                if (data[position].wordsound.trim { it <= ' ' } != "") {
                    try {
                        mediaPlayer!!.setDataSource(data[position].wordsound)
                        mediaPlayer!!.prepareAsync()
                        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
                            val speedStr = SharedPreferencesUtils.getSpeed(context)
                            mediaPlayer!!.playbackParams = mediaPlayer!!.playbackParams.setSpeed(speedStr)
                        }
                        mediaPlayer!!.setOnPreparedListener { it1 ->
                            mediaPlayer!!.start()
                            handler1.sendEmptyMessage(position)
                        }
                        mediaPlayer!!.setOnCompletionListener {
                            handler1.sendEmptyMessage(9999)
                            if (mediaPlayer != null) {
                                mediaPlayer!!.release()
                                mediaPlayer = null
                            }
                        }
                        mediaPlayer!!.setOnErrorListener { mp, what, extra ->
                            Log.d("mediaPlayer", "error: $what $extra")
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

        // Read at bind time, unlike the collect tap, so uncollect and cut use the uid and bid from
        // the row's last bind.
        val uid1 = SharedPreferencesUtils.getUid(context)
        val bid1 = SharedPreferencesUtils.getSBid(context)

        // Uncollect tap: the same request as collect but with type 2, followed by a "Result" false
        // message for the position.
        holder.ivSign.setOnClickListener {
            Thread(Runnable {
                //取消收藏
                val postData: MutableMap<String, String> = HashMap()
                //1收藏，2非收藏
                val json = JSONArray()
                try {
                    val object1 = JSONObject()
                    object1.put("uid", uid1)
                    object1.put("bid", bid1)
                    object1.put("wid", data[position].wid)
                    object1.put("type", 2)
                    json.put(0, object1)

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val str = json.toString()
                postData["data"] = str
                // As with collect, the message below is sent whether or not the post succeeded.
                HttpUtils.submitPostData(Constant.wordMark ,postData,"utf-8" )

                val message = Message.obtain()
                message.what = position
                val bundleData = Bundle()
                bundleData.putBoolean("Result", false)
                message.data = bundleData
                handler.sendMessage(message)
            }).start()
        }

        // The cut request is sent from `onNoDoubleClick`.
        holder.ivCut.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                if (NetUtil.isNetworkAvailable(context as Activity)) {
                    // Query values are appended as they stand: uid 5, bid 3, wid 88 and lid "12"
                    // give `Constant.userCutWord` + "5&bid=3&wid=88&lesson_id=12".
                    val onDeDuction = Constant.userCutWord + uid1 + "&bid=" + bid1 + "&wid=" + data[position].wid+"&lesson_id="+lid
                    OkHttpManagerKt.getAsync1(context, onDeDuction, object : ResultCallback<String>() {
                        // Failures are ignored, so `handler` gets no message and no event is
                        // posted.
                        override fun onError(request: Request, exception: Exception) {
                        }

                        override fun onResponse(response: String) {

                            // 更新内容
                            EventBus.getDefault().post(RefreshWordBean("1"))
                            // Unlike collect messages, `what` is 9999 here and the position
                            // travels as the int "Result".
                            val message = Message.obtain()
                            message.what = 9999
                            val bundleData = Bundle()
                            bundleData.putInt("Result", position)
                            message.data = bundleData
                            handler.sendMessage(message)
                        }
                    }, "请求中")
                } else {
                    // Offline, only a toast is shown and no request is made.
                    ToastUtil.showShortToast("当前网络不可用")
                }
            }
        })

    }

    /**
     * The count comes from `data` alone, and binding tolerates a shorter `data1` through the
     * fallback.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Looks up each row view once per inflated layout. `ivPlay` is the playing icon and `ivPlay01`
     * the idle speaker; binding shows one or the other.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById<TextView>(R.id.tv_word)
        val tvType: TextView = itemView.findViewById<TextView>(R.id.tv_item_words_type)
        val ivDetail: ImageView = itemView.findViewById<ImageView>(R.id.iv_wordbook_detail)
        val ivSign: ImageView = itemView.findViewById<ImageView>(R.id.iv_wordbook_sign)
        val ivSignNormal: ImageView = itemView.findViewById<ImageView>(R.id.iv_wordbook_sign_normal)
        val ivPlay: ImageView = itemView.findViewById<ImageView>(R.id.iv_word_play_c)
        val ivPlay01: ImageView = itemView.findViewById<ImageView>(R.id.iv_word_play)
        val ivCut: ImageView = itemView.findViewById<ImageView>(R.id.iv_wordbook_cut)
        val ivBj: ImageView = itemView.findViewById<ImageView>(R.id.iv_item_words_list)
    }
}
