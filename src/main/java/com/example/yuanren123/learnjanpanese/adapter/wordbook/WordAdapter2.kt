/*
 * Binds a mutable list of WordDatabase rows into a RecyclerView for a word book, paired with a
 * parallel Boolean list that decides which of two mark icons each row shows. Host code sets the
 * highlighted row and the playing-row indicator through change and play. It grows or shrinks the
 * lists through add, removeData and refresh, and each of these is followed by a full
 * notifyDataSetChanged. Taps on a row open a detail screen, stream the word's audio through one
 * shared MediaPlayer, post a mark or unmark request on a worker thread, or send a cut request.
 * Results return to the host only as Messages on the two Handlers: handler for marking and
 * cutting, handler1 for playback.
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
import com.example.yuanren123.learnjanpanese.model.WordDatabase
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
 * data and data1 are read by the same position, so data1 index i is the mark flag for data index
 * i. lid is appended to the cut URL as lesson_id. context is cast to Activity in the click
 * handlers, so it must be an Activity or those taps throw ClassCastException.
 */
class WordAdapter2(
    private val context: Context,
    private val data: MutableList<WordDatabase>,
    private var data1: MutableList<Boolean>,
    private val handler: Handler,
    private val handler1: Handler,
    private val lid: String
) :
    RecyclerView.Adapter<WordAdapter2.ViewHolder>() {
    /**
     * One player is shared by all rows, and every play tap swaps in a new instance, so a tap on
     * another row replaces whatever was loaded before.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Row whose static play icon is swapped for the animated horn; -1 matches no row.
     */
    private var playNumber: Int = -1
    /**
     * Row whose background image ivBj is shown; -1 hides it on every row.
     */
    private var num = -1

    /**
     * Rebinds every row, so change(2) after change(5) leaves the background visible only on row 2.
     */
    fun change(i: Int){
        num = i
        notifyDataSetChanged()
    }

    /**
     * Appends only to data, not data1, so the new rows have no flag and take the marked branch in
     * onBindViewHolder until refresh supplies a longer list.
     */
    fun add(data2:List<WordDatabase>){
        data.addAll(data2)
        notifyDataSetChanged()
    }

    fun play(i: Int) {
        playNumber = i
        notifyDataSetChanged()
    }

    /**
     * Removes the same index from both lists to keep them aligned; i must be valid in both,
     * otherwise removeAt throws IndexOutOfBoundsException.
     */
    fun removeData(i: Int) {
        data.removeAt(i)
        data1.removeAt(i)
        notifyDataSetChanged()
    }

    /**
     * Keeps a reference to the caller's list as data1, so later edits the caller makes to that
     * list appear at the next bind.
     */
    fun refresh(booleans: MutableList<Boolean>){
        data1 = booleans
        notifyDataSetChanged()
    }

    /**
     * Looks up each child view once per inflated row so rebinding reuses the references; ivPlay
     * holds the animated horn and ivPlay01 the static play icon, and the two are shown
     * alternately.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val tvName: TextView = itemView.findViewById(R.id.tv_word)
        val tvType: TextView = itemView.findViewById(R.id.tv_item_words_type)
        val ivDetail: ImageView = itemView.findViewById(R.id.iv_wordbook_detail)
        val ivSign: ImageView = itemView.findViewById(R.id.iv_wordbook_sign)
        val ivSignNormal: ImageView = itemView.findViewById(R.id.iv_wordbook_sign_normal)
        val ivPlay: ImageView = itemView.findViewById(R.id.iv_word_play_c)
        val ivPlay01: ImageView = itemView.findViewById(R.id.iv_word_play)
        val ivCut: ImageView = itemView.findViewById(R.id.iv_wordbook_cut)
        val ivBj: ImageView = itemView.findViewById(R.id.iv_item_words_list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_words_list, parent, false)
        return ViewHolder(view)
    }

    /**
     * Every listener set here captures position as it was at bind time; the full
     * notifyDataSetChanged in the mutators rebinds all rows, so captured indices match the lists
     * again after a removal.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // trim with it <= ' ' strips spaces and control characters at both ends, so ja "neko " and
        // cx " n" give "neko n".
        val name = "${data[position].ja.trim { it <= ' ' }} ${(data[position].cx.trim { it <= ' ' })}"
        holder.tvName.text = name
        holder.tvType.text = data[position].je.trim { it <= ' ' }
        // Each shown field of the row is sent as its own extra instead of passing the object.
        holder.ivDetail.setOnClickListener {
            val intent = Intent(context, WordBookDetailActivity::class.java)
            intent.putExtra("Ja",data[position].ja)
            intent.putExtra("Cx",data[position].cx)
            intent.putExtra("Pic",data[position].pic)
            intent.putExtra("Je",data[position].je)
            intent.putExtra("Ce",data[position].ce)
            intent.putExtra("Ch",data[position].ch)
            intent.putExtra("Jaudio",data[position].jaudio)
            intent.putExtra("Jsentence",data[position].jsentence)
            intent.putExtra("Tag",data[position].tag)
            context.startActivity(intent)
        }

        // size-1 >= position is the bounds check on data1; with 5 flags and position 6 the else
        // branch runs, so rows without a flag look marked.
        if (data1.size-1>=position){
           // true shows ivSign and false shows ivSignNormal; in every branch exactly one of the
           // two mark icons is visible.
           if (data1[position]){
               holder.ivSign.visibility = View.VISIBLE
               holder.ivSignNormal.visibility = View.GONE
           }else{
               holder.ivSignNormal.visibility = View.VISIBLE
               holder.ivSign.visibility = View.GONE
           }
        }else{
            holder.ivSign.visibility = View.VISIBLE
            holder.ivSignNormal.visibility = View.GONE
        }

        if (num == position){
            holder.ivBj.visibility = View.VISIBLE
        }else{
            holder.ivBj.visibility = View.GONE
        }

        // Tapping the unmarked icon posts a type 1 record; uid and bid are read at click time
        // here, while the ivSign handler uses values read at bind time.
        holder.ivSignNormal.setOnClickListener {
            val uid = SharedPreferencesUtils.getUid(context)
            val bid = SharedPreferencesUtils.getSBid(context)
            // The request runs on a fresh Thread, and the outcome reaches the UI through handler
            // rather than by touching views from this thread.
            Thread {
                val params = HashMap<String, String>()
                // The body is a one-element JSON array sent in the form field data, shaped like
                // [{"uid":…,"bid":…,"wid":tag,"type":1}].
                val json = JSONArray()
                try {
                    val json1 = JSONObject()
                    json1.put("uid",uid)
                    json1.put("bid",bid)
                    json1.put("wid",data[position].tag)
                    json1.put("type",1)
                    json.put(0,json1)
                }catch (e: JSONException){
                    e.printStackTrace()
                }
                val s = json.toString()
                params["data"] = s
                HttpUtils.submitPostData(Constant.wordMark, params, "utf-8")
                // what carries the row position and Result is true for a type 1 post; the message
                // is sent once submitPostData returns, whatever it returned.
                val message = Message.obtain()
                message.what = position
                val bundle = Bundle()
                bundle.putBoolean("Result",true)
                message.data = bundle
                handler.sendMessage(message)
            }.start()
        }
        
        // Tapping the static play icon rebuilds the player before loading this row's audio.
        holder.ivPlay01.setOnClickListener {
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
            }
            // isPlaying throws IllegalStateException on a player in an error or released state;
            // the catch drops that instance and continues with a fresh one.
            var isPlaying = false
            try {
                isPlaying = mediaPlayer!!.isPlaying
            }catch (e: IllegalStateException){
                mediaPlayer = null
                mediaPlayer = MediaPlayer()
                Log.d("mediaPlayer", "run: 3")
            }
            // A clip that is still playing is stopped and released so its sound ends before the
            // new clip loads.
            if (mediaPlayer != null) {
                if (isPlaying) {
                    mediaPlayer!!.stop()
                    mediaPlayer!!.reset()
                    mediaPlayer!!.release()
                    mediaPlayer = null
                    mediaPlayer = MediaPlayer()
                    Log.d("mediaPlayer", "run: 4")
                }
            }
            // This reset and release runs on every tap, so even an idle player left from the
            // previous tap is discarded and setDataSource below always gets a fresh instance in
            // the idle state it requires.
            if (mediaPlayer != null) {
                mediaPlayer!!.reset()
                mediaPlayer!!.release()
                mediaPlayer = null
                mediaPlayer = MediaPlayer()
                Log.d("mediaPlayer", "run: 5")
            }
            // With no network or a blank jaudio URL the tap ends here, leaving a new, unused
            // player in the field.
            if (NetUtil.isNetworkAvailable(context as Activity)) {
                if (data[position].jaudio.trim { it <= ' ' }.isNotEmpty()) {
                    try {
                        mediaPlayer!!.setDataSource(data[position].jaudio)
                        // prepareAsync returns at once; sound only starts in the prepared listener
                        // below.
                        mediaPlayer!!.prepareAsync()
                        // PlaybackParams speed needs API 23 (M); older devices play at normal
                        // speed.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            val speed = SharedPreferencesUtils.getSpeed(context)
                            mediaPlayer!!.playbackParams = mediaPlayer!!.playbackParams.setSpeed(speed)
                        }
                        // handler1 receives the row position when sound actually starts, not when
                        // the row is tapped.
                        mediaPlayer!!.setOnPreparedListener {
                            mediaPlayer!!.start()
                            handler1.sendEmptyMessage(position)
                        }
                        mediaPlayer!!.setOnCompletionListener {
                            // 9999 tells the host that playback has finished
                            handler1.sendEmptyMessage(9999)
                            if (mediaPlayer != null) {
                                mediaPlayer!!.release()
                                mediaPlayer = null
                            }
                        }
                        // Returning true marks the error as handled, so the completion listener is
                        // not called afterwards; the identity check clears the field only if it
                        // still points at this player.
                        mediaPlayer!!.setOnErrorListener { mp, what, extra ->
                            handler1.sendEmptyMessage(9999)
                            mp.release()
                            if (mediaPlayer === mp) mediaPlayer = null
                            true
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } catch (e: java.lang.IllegalStateException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        
        // Tapping the word text runs the same rebuild, load and notify sequence as the play icon;
        // the three copies must be kept identical when one changes.
        holder.tvName.setOnClickListener {
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
            }
            var isPlaying = false
            try {
                isPlaying = mediaPlayer!!.isPlaying
            }catch (e: IllegalStateException){
                mediaPlayer = null
                mediaPlayer = MediaPlayer()
                Log.d("mediaPlayer", "run: 3")
            }
            if (mediaPlayer != null) {
                if (isPlaying) {
                    mediaPlayer!!.stop()
                    mediaPlayer!!.reset()
                    mediaPlayer!!.release()
                    mediaPlayer = null
                    mediaPlayer = MediaPlayer()
                    Log.d("mediaPlayer", "run: 4")
                }
            }
            if (mediaPlayer != null) {
                mediaPlayer!!.reset()
                mediaPlayer!!.release()
                mediaPlayer = null
                mediaPlayer = MediaPlayer()
                Log.d("mediaPlayer", "run: 5")
            }
            if (NetUtil.isNetworkAvailable(context as Activity)) {
                if (data[position].jaudio.trim { it <= ' ' }.isNotEmpty()) {
                    try {
                        mediaPlayer!!.setDataSource(data[position].jaudio)
                        mediaPlayer!!.prepareAsync()
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            val speed = SharedPreferencesUtils.getSpeed(context)
                            mediaPlayer!!.playbackParams = mediaPlayer!!.playbackParams.setSpeed(speed)
                        }
                        mediaPlayer!!.setOnPreparedListener {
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
                            handler1.sendEmptyMessage(9999)
                            mp.release()
                            if (mediaPlayer === mp) mediaPlayer = null
                            true
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } catch (e: java.lang.IllegalStateException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        
        // For the row in playNumber, Glide loads horn_play into ivPlay and ivPlay01 becomes
        // INVISIBLE, keeping its layout space; other rows hide ivPlay with GONE.
        if (playNumber == position){
            Glide.with(context).load(R.drawable.horn_play).into(holder.ivPlay)
            holder.ivPlay.visibility = View.VISIBLE
            holder.ivPlay01.visibility = View.INVISIBLE
        }else{
            holder.ivPlay.visibility = View.GONE
            holder.ivPlay01.visibility = View.VISIBLE
        }
        
        // Tapping the type text is a third copy of the same playback sequence.
        holder.tvType.setOnClickListener {
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
            }
            var isPlaying = false
            try {
                isPlaying = mediaPlayer!!.isPlaying
            }catch (e: IllegalStateException){
                mediaPlayer = null
                mediaPlayer = MediaPlayer()
                Log.d("mediaPlayer", "run: 3")
            }
            if (mediaPlayer != null) {
                if (isPlaying) {
                    mediaPlayer!!.stop()
                    mediaPlayer!!.reset()
                    mediaPlayer!!.release()
                    mediaPlayer = null
                    mediaPlayer = MediaPlayer()
                    Log.d("mediaPlayer", "run: 4")
                }
            }
            if (mediaPlayer != null) {
                mediaPlayer!!.reset()
                mediaPlayer!!.release()
                mediaPlayer = null
                mediaPlayer = MediaPlayer()
                Log.d("mediaPlayer", "run: 5")
            }
            if (NetUtil.isNetworkAvailable(context as Activity)) {
                if (data[position].jaudio.trim { it <= ' ' }.isNotEmpty()) {
                    try {
                        mediaPlayer!!.setDataSource(data[position].jaudio)
                        mediaPlayer!!.prepareAsync()
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            val speed = SharedPreferencesUtils.getSpeed(context)
                            mediaPlayer!!.playbackParams = mediaPlayer!!.playbackParams.setSpeed(speed)
                        }
                        mediaPlayer!!.setOnPreparedListener {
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
                            handler1.sendEmptyMessage(9999)
                            mp.release()
                            if (mediaPlayer === mp) mediaPlayer = null
                            true
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } catch (e: java.lang.IllegalStateException) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // Read once per bind and captured by both the ivSign and ivCut listeners below.
        val uid = SharedPreferencesUtils.getUid(context)
        val bid = SharedPreferencesUtils.getSBid(context)
        // Tapping the marked icon posts the same payload with type 2 and sends Result false, the
        // counterpart of the ivSignNormal handler.
        holder.ivSign.setOnClickListener {
            Thread {
                val params = HashMap<String, String>()
                val json = JSONArray()
                try {
                    val json1 = JSONObject()
                    json1.put("uid",uid)
                    json1.put("bid",bid)
                    json1.put("wid",data[position].tag)
                    json1.put("type",2)
                    json.put(0,json1)
                }catch (e: JSONException){
                    e.printStackTrace()
                }
                val s = json.toString()
                params["data"] = s
                HttpUtils.submitPostData(Constant.wordMark, params, "utf-8")
                val message = Message.obtain()
                message.what = position
                val bundle = Bundle()
                bundle.putBoolean("Result",false)
                message.data = bundle
                handler.sendMessage(message)
            }.start()
        }

        holder.ivCut.setOnClickListener(object : NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View) {
                // Cutting needs network; without it a short toast is shown and no request is made.
                if (NetUtil.isNetworkAvailable(context as Activity)) {
                    // uid is appended directly after Constant.userCutWord, so that constant must
                    // end where the uid value belongs; bid, wid (the row's tag) and lesson_id
                    // follow as further query parameters.
                    val url =
                        Constant.userCutWord + uid + "&bid=" + bid + "&wid=" + data[position].tag + "&lesson_id=" + lid
                    OkHttpManagerKt.getAsync1(context, url, object :
                        ResultCallback<String>() {
                        override fun onError(request: Request, exception: Exception) {

                        }

                        // On success every EventBus subscriber for RefreshWordBean is notified
                        // first; the handler message then carries the index in Result as an Int,
                        // unlike the mark messages, which carry it in what.
                        override fun onResponse(response: String) {
                            EventBus.getDefault().post(RefreshWordBean("1"))
                            // 9999 marks a removed word; its position travels in the bundle
                            val message = Message.obtain()
                            message.what = 9999
                            val bundle = Bundle()
                            bundle.putInt("Result",position)
                            message.data = bundle
                            handler.sendMessage(message)
                        }
                    }, "请求中")
                } else {
                    ToastUtil.showShortToast("当前网络不可用")
                }
            }
        })
    }

    /**
     * Counts data only; data1 may be shorter, which the bind covers with its fallback branch.
     */
    override fun getItemCount(): Int = data.size
}
