/*
 * Shows one circle post with its reply list, and lets the user like it and post text or
 * recorded-audio replies. Network callbacks from OkHttpManagerKt are turned into Messages for
 * cHandler, which chains its steps. Message 3 (first comment page) rebuilds the adapter and then
 * requests the post detail, and message 9 fills the header from that detail. PostingPopWindow gets
 * mhandler1, and any message to mHandler1 switches the input bar to voice mode; upload then posts
 * JSON on a worker thread, and message 0 resets the bar and reloads the list. The adapter gets
 * aHandler for play/stop signals and popHandler for deletes, while the "sp_name_audio" preferences
 * carry the recording's path and length in milliseconds until they are cleared on send or exit.
 */
package com.example.yuanren123.learnjanpanese.activity.message

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.adapter.circle.CircleListDetailAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.CommentBean
import com.example.yuanren123.learnjanpanese.model.PayBean
import com.example.yuanren123.learnjanpanese.util.HttpUtils
import com.example.yuanren123.learnjanpanese.util.KeyBoardShowListener
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.util.Until
import com.example.yuanren123.learnjanpanese.view.popwindows.PostingPopWindow
import com.example.yuanren123.learnjanpanese.view.refresh.xlistview.XListView
import com.google.gson.Gson

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.Objects

import okhttp3.Request

import org.json.JSONException
import org.json.JSONObject

class MessageCircleActivity : BaseKtActivity(), XListView.IXListViewListener {
    /**
     * Whether the current user likes the post: set from the detail's "is_like" field ("Y" means
     * true) and flipped by each like click.
     */
    private var BisLike: Boolean = false
    private var uid: String? = null
    private var iv_head: ImageView? = null
    private var iv_head1: ImageView? = null
    private var avatarView: CircleImageView? = null
    private var tv_head_content: TextView? = null
    private var tv_head_title: TextView? = null
    private var ll_head: LinearLayout? = null
    private var tv_all_comment: TextView? = null
    private var tv_time: TextView? = null
    private var ll_circle1: LinearLayout? = null
    private var pophandler: popHandler? = null
    /**
     * Main-thread Handler used by onLoadMore to delay the next-page request by one second.
     */
    private var mHandler: Handler? = Handler()
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Set to false whenever aHandler pauses the header player.
     */
    private var isPlay: Boolean = false
    private var adapter: CircleListDetailAdapter? = null
    /**
     * Milliseconds left on the header audio; each message 100 in cHandler takes 100 off it and
     * shows it as a countdown.
     */
    private var time: Int = 0
    /**
     * Total length used as the header SeekBar's max; progress is measured against it in message
     * 100.
     */
    private var seekBarTime: Int = 0
    private var seekBar: SeekBar? = null
    private var iv_play: ImageView? = null
    private var rl_play: RelativeLayout? = null
    /**
     * Set when aHandler pauses the header player; updateDescTv checks it and starts no progress
     * thread while it is true.
     */
    private var mediaPlayerPause: Boolean = false
    /**
     * Next value sent as start_count by onLoadMore; onResume resets it to 1, and a non-empty page
     * adds one to it.
     */
    private var pagination = 1 //请求第几页


    /**
     * Backing list for the comment adapter: message 3 replaces it with the first page, and message
     * 1 appends later pages to it.
     */
    private var dataList: MutableList<CommentBean.RvBean> = ArrayList()
    /**
     * Main dispatcher for network results and playback ticks. Dispatch is by message code: 0 after
     * a reply is posted, 1 for a loaded page, 3 for the first page, 9 for the detail and 100 for a
     * tick.
     */
    internal var handler: cHandler? = null
    /**
     * True while the bar is in text mode, false after a recording arrives; it decides which
     * payload upload builds and what the send button checks.
     */
    private var inputType = true
    private var ahandler: aHandler? = null
    private var tv_nickname: TextView? = null
    private var article_id: String? = null
    /**
     * Comment count from the post detail, kept as a string; it stays null until message 9 has been
     * handled, and message 0 only raises the count when it is set.
     */
    private var comment: String? = null
    private var mPopWindow: PostingPopWindow? = null
    private var mhandler1: mHandler1? = null

    private val isComplete = true

    /**
     * Two menu labels for a picture: save it and enlarge it.
     */
    val items = arrayOf("保存图片", "放大图片")
    val bitmap = arrayOfNulls<Bitmap>(1)



    /**
     * Enables the send button and colours it only when the field holds at least one character. The
     * check uses the raw length, so text made only of spaces still enables the button, and the
     * click handler then rejects it after trimming.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (s.isNotEmpty()) {
                findViewById<Button>(R.id.btn_comment_sub).setTextColor(Color.parseColor("#00acc2"))
                findViewById<Button>(R.id.btn_comment_sub).isClickable = true
            } else {
                findViewById<Button>(R.id.btn_comment_sub).setTextColor(Color.parseColor("#e4e4e4"))
                findViewById<Button>(R.id.btn_comment_sub).isClickable = false
            }

        }

        override fun afterTextChanged(s: Editable) {

        }
    }

    /**
     * Receives playback signals through the reference handed to CircleListDetailAdapter. Code 9999
     * stops the adapter's audio; any other code is passed to adapter.play as a position. In both
     * cases a playing header player is paused and its icon reset, so header audio and list audio
     * do not play together.
     */
    private class aHandler(activity: MessageCircleActivity) : Handler() {
        private val activityWeakReference: WeakReference<MessageCircleActivity>

        init {
            activityWeakReference = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                if (msg.what == 9999) {
                    // Only a player that exists and is playing is paused, and mediaPlayerPause is
                    // set so updateDescTv will not start ticking again.
                    if (activity.mediaPlayer != null && activity.mediaPlayer!!.isPlaying) {
                        activity.mediaPlayer!!.pause()
                        activity.mediaPlayerPause = true
                        activity.isPlay = false

                        activity.iv_play!!.setImageResource(R.mipmap.play)
                    }
                    // adapter must already exist (it is created in message 3), because of the
                    // non-null assertion.
                    activity.adapter!!.stop()

                } else {
                    // The message code itself is the position handed to the adapter.
                    activity.adapter!!.play(msg.what)
                    if (activity.mediaPlayer != null && activity.mediaPlayer!!.isPlaying) {
                        activity.mediaPlayer!!.pause()
                        activity.mediaPlayerPause = true
                        activity.isPlay = false
                        activity.iv_play!!.setImageResource(R.mipmap.play)
                    }
                }
            }
        }

    }


    /**
     * Starts a thread that sends message 100 to cHandler every 100 ms while the header player is
     * playing, which drives the countdown and SeekBar. The loop ends once the player stops playing
     * or is set to null; a paused state makes the thread return before the loop starts.
     */
    private fun updateDescTv() {
        Thread(Runnable {
            if (mediaPlayerPause)
                return@Runnable
            try {
                while (mediaPlayer != null && mediaPlayer!!.isPlaying) {

                    // The thread only signals; all view updates happen in cHandler on the main
                    // thread.
                    handler!!.sendEmptyMessage(100)
                    Thread.sleep(100)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }).start()
    }


    /**
     * Both values are joined into every request URL built by this screen.
     */
    override fun initData() {
        //获取uid和文章id
        uid = SharedPreferencesUtils.getUid(this)
        article_id = intent.getStringExtra("article_id")


    }

    override fun setLayout(): Int {
        return R.layout.activity_circle_detail
    }

    /**
     * Builds the list header from its own layout and keeps its views in fields, so the handlers
     * can fill them later. It then creates all four handlers, sets up the toolbar and wires the
     * like, comment, send, microphone and jump-to-replies controls. The handlers are created here,
     * before onResume runs, because the network callbacks and adapter use them with non-null
     * assertions.
     */
    override fun initView() {
        val view = LayoutInflater.from(this).inflate(R.layout.head_circle_detail_list, null)
        tv_head_title = view.findViewById(R.id.tv_head_circle_title) as TextView
        tv_head_content = view.findViewById(R.id.tv_head_circle_content) as TextView

        ll_head = view.findViewById(R.id.ll_head_circle_sound) as LinearLayout
        iv_head = view.findViewById(R.id.iv_head_circle) as ImageView

        tv_all_comment = view.findViewById(R.id.tv_circle_all_comment) as TextView

        avatarView = view.findViewById(R.id.cv_circle_head_avatar) as CircleImageView
        tv_nickname = view.findViewById(R.id.tv_circle_head_nickname) as TextView

        rl_play = view.findViewById(R.id.rl_circle_head_play) as RelativeLayout
        iv_play = view.findViewById(R.id.iv_circle_head_play) as ImageView
        tv_time = view.findViewById(R.id.tv_circle_head_time) as TextView
        seekBar = view.findViewById(R.id.sb_circle_head) as SeekBar

        ll_circle1 = view.findViewById(R.id.ll_head_circle1) as LinearLayout
        iv_head1 = view.findViewById(R.id.iv_head_circle1) as ImageView

        val listView = findViewById<XListView>(R.id.xl_circle_detail1)
        // The header scrolls as the first row of the comment list, so list positions passed to
        // setSelection count it.
        listView.addHeaderView(view)


        // Each handler holds only a WeakReference to this activity, so a queued message after the
        // screen is gone does nothing.
        mhandler1 = mHandler1(this)
        handler = cHandler(this)
        pophandler = popHandler(this)
        ahandler = aHandler(this)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        toolbar.title = ""
        setSupportActionBar(findViewById(R.id.toolbar))

        Objects.requireNonNull(supportActionBar)!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val title = findViewById<TextView>(R.id.tv_title)
        title.text = "圈子"
        //监听事件
        // 标题返回键
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { v ->
            var isPlaying = false
            // Back arrow: stops and releases the header player, clears the stored recording and
            // stops list audio before finishing. isPlaying throws IllegalStateException on a
            // player in an invalid state, so that case just drops the reference.
            if (mediaPlayer != null) {

                try {
                    isPlaying = mediaPlayer!!.isPlaying

                    Log.d("mediaPlayer", "run: 2")

                } catch (e: IllegalStateException) {
                    mediaPlayer = null
                    Log.d("mediaPlayer", "run: 3")

                }

            }
            if (isPlaying) {
                mediaPlayer?.stop()
            }
            mediaPlayer?.let {
                mediaPlayer?.reset()
                mediaPlayer?.release()
                mediaPlayer = null
            }


           // Clearing the path and length keeps an old recording from being offered by the next
           // screen that reads these preferences.
           this@MessageCircleActivity.getSharedPreferences("sp_name_audio", 0).edit().putString("audio_path","").putLong("elpased",0L).apply()
            adapter?.stop()
            finish()
        }
        //点赞监听
        findViewById<RelativeLayout>(R.id.rl_circle_like).setOnClickListener(object : NoDoubleClickListener() {
            // Updates the like icon and count at once and then sends the request. The count label
            // must hold an integer for parseInt, e.g. "12" becomes "11" on unlike and "13" on
            // like.
            override fun onNoDoubleClick(view: View) {
                if (BisLike) {
                    val like = findViewById<ImageView>(R.id.iv_like)
                    like.setImageResource(R.mipmap.like_circle_normal)
                    var SComment = findViewById<TextView>(R.id.tv_circle_detail_like).text.toString()
                    val commentNumber = Integer.parseInt(SComment) - 1
                    SComment = commentNumber.toString() + ""
                    findViewById<TextView>(R.id.tv_circle_detail_like).text = SComment

                    BisLike = !BisLike
                    // Unlike goes to the delLike endpoint and like to addLike; both carry uid,
                    // article_id and the ARTICLE category.
                    Like(Constant.delLike + uid + "&source_id=" + article_id + "&like_category=ARTICLE")
                } else {
                    val like = findViewById<ImageView>(R.id.iv_like)
                    like.setImageResource(R.mipmap.like_circle_clicked)
                    var SComment = findViewById<TextView>(R.id.tv_circle_detail_like).text.toString()
                    val commentNumber = Integer.parseInt(SComment) + 1
                    SComment = commentNumber.toString() + ""
                    findViewById<TextView>(R.id.tv_circle_detail_like).text = SComment

                    BisLike = !BisLike
                    Like(Constant.addLike + uid + "&source_id=" + article_id + "&like_category=ARTICLE")
                }
            }
        })
        //评论功能
        findViewById<RelativeLayout>(R.id.rl_circle_comment).setOnClickListener(object : NoDoubleClickListener() {
            // Swaps the compact bottom bar for the full comment entry bar.
            override fun onNoDoubleClick(v: View) {
                findViewById<LinearLayout>(R.id.ll_circle_detail_comment).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_circle_detail_comment1).visibility = View.VISIBLE


            }

        })
        //发送键是否可用
        findViewById<Button>(R.id.btn_comment_sub).isClickable = false


        //设置键盘监听

        KeyBoardShowListener(this).setKeyboardListener({ isShow ->
            if (!isShow) {
                // Once the keyboard hides, the compact bar returns; nothing is done when it shows.
                findViewById<LinearLayout>(R.id.ll_circle_detail_comment).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_circle_detail_comment1).visibility = View.GONE

            }
        }, this)
        //评论内容监听文字内容

        findViewById<EditText>(R.id.et_circle_comment).addTextChangedListener(textWatcher)
        //发送评论

        findViewById<Button>(R.id.btn_comment_sub).setOnClickListener(object : NoDoubleClickListener() {
            // In text mode the trimmed text must not be empty. In voice mode a stored audio path
            // must exist, so the button cannot send an empty reply even when it looks enabled.
            override fun onNoDoubleClick(view: View) {
                if (inputType) {
                    val s = findViewById<EditText>(R.id.et_circle_comment).text.toString()
                    if (s.trim { it <= ' ' }.isEmpty() ) {
                        ToastUtil.showShortToast("输入内容为空不能上传")

                        return
                    }
                    upload()
                } else {
                    val sharedPreferences = this@MessageCircleActivity.getSharedPreferences("sp_name_audio", 0)
                    val audioPathT = sharedPreferences.getString("audio_path", "")
                    if (audioPathT!!.trim { it <= ' ' }.isEmpty()) {
                        ToastUtil.showShortToast("输入内容为空不能上传")
                    } else
                        upload()
                }

            }
        })
        //录音
        findViewById<ImageView>(R.id.iv_circle_mc).setOnClickListener(object : NoDoubleClickListener() {
            // In voice mode a tap returns to text input and greys the send button if the text is
            // blank. In text mode it hides the keyboard and opens the recording window, first
            // asking for RECORD_AUDIO under request code 1 if it is not granted.
            override fun onNoDoubleClick(v: View) {
                if (!inputType) {
                    findViewById<ImageView>(R.id.iv_circle_mc).setImageResource(R.mipmap.tape02)
                    findViewById<RelativeLayout>(R.id.rl_detail_circle_voice).visibility = View.GONE
                    findViewById<EditText>(R.id.et_circle_comment).visibility = View.VISIBLE
                    inputType = true
                    val content = findViewById<EditText>(R.id.et_circle_comment).text.toString()
                    if (content.trim { it <= ' ' }.isEmpty()) {
                        findViewById<Button>(R.id.btn_comment_sub).isClickable = false
                        findViewById<Button>(R.id.btn_comment_sub).setTextColor(Color.parseColor("#e4e4e4"))
                    }
                    return
                }
                hintKeyBoard()
                if (ContextCompat.checkSelfPermission(this@MessageCircleActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    // The window is not shown here; onRequestPermissionsResult opens it when
                    // request code 1 is granted.
                    ActivityCompat.requestPermissions(this@MessageCircleActivity, arrayOf(Manifest.permission.RECORD_AUDIO), 1)
                } else {
                    mPopWindow = PostingPopWindow(this@MessageCircleActivity, mhandler1)
                    mPopWindow!!.showAtLocation(v, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                }
            }
        })

        val loc = findViewById<RelativeLayout>(R.id.rl_go_comment)
        loc.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                val xListView = findViewById<XListView>(R.id.xl_circle_detail1)
                // Jumps the list to position 2; positions include the header rows, so this lands
                // just past the post.
                xListView.setSelection(2)
            }

        })
    }

    /**
     * Opens the recording window once the microphone request (code 1) is granted; a refusal or any
     * other code only shows a toast.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 1 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The window's decor view is used only as the anchor for showAtLocation.
            val view2 = window.decorView


            mPopWindow = PostingPopWindow(this, mhandler1)
            mPopWindow!!.showAtLocation(view2, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)

        } else {
            ToastUtil.showShortToast("用户拒绝了权限")
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Hides the soft keyboard for whichever view has focus; with nothing focused or no window
     * token it does nothing.
     */
    fun hintKeyBoard() {
        //拿到InputMethodManager
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //如果window上view获取焦点 && view不为空
        if (imm.isActive && currentFocus != null) {
            //拿到view的token 不为空
            if (currentFocus!!.windowToken != null) {
                //表示软键盘窗口总是隐藏，除非开始时以SHOW_FORCED显示。
                imm.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }

    /**
     * Reloads from the first page each time the screen comes back, so a reply posted or deleted
     * elsewhere shows up. Pull-to-refresh is off and load-more is on, with this activity as the
     * listener. The page request uses start_count 0 and its result goes to cHandler as message 3.
     */
    override fun onResume() {
        super.onResume()

        //获取评论列表
        pagination = 1
        findViewById<XListView>(R.id.xl_circle_detail1).setPullRefreshEnable(false)
        findViewById<XListView>(R.id.xl_circle_detail1).setPullLoadEnable(true)
        findViewById<XListView>(R.id.xl_circle_detail1).setXListViewListener(this)
        if (NetWorkUtils.isNetworkAvailable(this)) {
            Log.d("csahkjcxhasda", Constant.commentList + uid + "&article_id=" + article_id + "&comment_id=0&start_count=0")

            OkHttpManagerKt.getAsync1(this,Constant.commentList + uid + "&article_id=" + article_id + "&comment_id=0&start_count=0",object : ResultCallback<String>(){
                override fun onError(request: Request, exception: Exception) {
                }

                // The body is handed over as message 3 under the "Result" key, so the adapter is
                // built in cHandler.
                override fun onResponse(response: String?) {
                    val message2 = Message.obtain()
                    message2.what = 3
                    val bundle2 = Bundle()
                    assert(response != null)
                    bundle2.putString("Result", response)
                    message2.data = bundle2
                    handler!!.sendMessage(message2)
                }
            })
        } else {
            ToastUtil.showShortToast("当前网络不可用")
        }
    }

    //在子线程中提交文字或录音评论
    private fun upload() {
        // Sends a reply built from the current mode on a worker thread, because
        // HttpUtils.submitPostData blocks. Text mode sends the field's text with empty source
        // fields. Voice mode reads the recording path and length from "sp_name_audio", encodes the
        // file as Base64 and sends it as a data URI with type SOUND. The server's answer goes to
        // cHandler as message 0.
        val url = Constant.userAddComment
        Thread(Runnable {
            val comment = findViewById<EditText>(R.id.et_circle_comment).text.toString()
            val params: MutableMap<String, String> = HashMap()
            val json = JSONObject()
            try {
                json.put("uid", uid)
                json.put("article_id", article_id)
                json.put("comment_id", 0)
                if (inputType) {
                    json.put("source_data", "")
                    json.put("content", comment)
                    json.put("source_type", "")
                    json.put("duration", 0)
                } else {
                    val sharePreferences = getSharedPreferences("sp_name_audio", 0)
                    val filePath = sharePreferences.getString("audio_path", "")
                    val elapsed = sharePreferences.getLong("elpased", 0L)
                    // The length is stored in milliseconds and sent in whole seconds, e.g. 4500
                    // becomes 4.
                    val s = (elapsed / 1000).toInt()
                    var sound = ""
                    try {
                        // If encoding fails, sound stays empty and the request still goes out with
                        // only the data-URI prefix.
                        sound = Until.encodeBase64File(filePath)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    json.put("content", "")
                    json.put("source_type", "SOUND")
                    json.put("source_data", "data:audio/mp3;base64,$sound")
                    json.put("duration", s)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // The whole JSON body travels as one form field named "data".
            params["data"] = json.toString()
            val orderInfo = HttpUtils.submitPostData(url, params, "utf-8")
            val message = Message.obtain()
            message.what = 0
            val bundle = Bundle()
            bundle.putString("Result", orderInfo)
            message.data = bundle
            handler!!.sendMessage(message)
        }).start()
    }


    /**
     * Handles deletes made from the adapter. Message 1 carries a comment id under "Result" and
     * sends the delete request; its reply comes back here as message 2. Message 2 shows the
     * server's rv text and reloads the first page, so cHandler rebuilds the list as message 3.
     */
    internal class popHandler(activity: MessageCircleActivity) : Handler() {
        private val activityWeakReference: WeakReference<MessageCircleActivity>

        init {
            activityWeakReference = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                if (msg.what == 1) {
                    val bundle = msg.data
                    val s = bundle.getString("Result")
                    Log.d("cxzcxsdas", Constant.userDelComment + activity.uid + "&comment_id=" + s)

                    if (NetWorkUtils.isNetworkAvailable(activity)) {
                        OkHttpManagerKt.getAsync1(activity,Constant.userDelComment + activity.uid + "&comment_id=" + s,object : ResultCallback<String>(){
                            override fun onError(request: Request, exception: Exception) {
                            }

                            override fun onResponse(response: String?) {
                                val message1 = Message.obtain()
                                message1.what = 2
                                val bundle1 = Bundle()
                                assert(response != null)
                                bundle1.putString("Result", response)
                                message1.data = bundle1
                                // Goes back through pophandler, not cHandler, so the reload
                                // happens only after the delete reply.
                                activity.pophandler!!.sendMessage(message1)
                            }
                        })

                    } else
                        ToastUtil.showShortToast("当前网络不可用")
                } else if (msg.what == 2) {
                    val bundle = msg.data
                    val result = bundle.getString("Result")
                    val gson1 = Gson()
                    // PayBean is used only for its rv message text.
                    val payBean1 = gson1.fromJson(result, PayBean::class.java)
                    ToastUtil.showShortToast(payBean1.rv)

                    if (NetWorkUtils.isNetworkAvailable(activity)) {
                        OkHttpManagerKt.getAsync1(activity,Constant.commentList + activity.uid + "&article_id=" + activity.article_id + "&comment_id=0&start_count=0",object : ResultCallback<String>(){
                            override fun onError(request: Request, exception: Exception) {
                            }

                            override fun onResponse(response: String?) {
                                val message2 = Message.obtain()
                                message2.what = 3
                                val bundle2 = Bundle()
                                assert(response != null)
                                bundle2.putString("Result", response)
                                message2.data = bundle2
                                activity.handler!!.sendMessage(message2)
                            }
                        })
                    } else
                        ToastUtil.showShortToast("当前网络不可用")

                }
            }

        }

    }

    /**
     * Any message here means a recording is ready. The bar switches to voice mode: the voice chip
     * replaces the text field, the full bar is shown and send is enabled. The recording length is
     * read from the shared preferences and shown in seconds, e.g. 4500 ms shows "4s".
     */
    internal class mHandler1(activity: MessageCircleActivity) : Handler() {
        private val activityWeakReference: WeakReference<MessageCircleActivity>

        init {
            activityWeakReference = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                activity.findViewById<RelativeLayout>(R.id.rl_detail_circle_voice).visibility = View.VISIBLE
                // INVISIBLE rather than GONE keeps the field's space, so the bar keeps its height
                // under the voice chip.
                activity.findViewById<EditText>(R.id.et_circle_comment).visibility = View.INVISIBLE
                activity.findViewById<LinearLayout>(R.id.ll_circle_detail_comment).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.ll_circle_detail_comment1).visibility = View.VISIBLE
                activity.findViewById<Button>(R.id.btn_comment_sub).setTextColor(Color.parseColor("#00acc2"))
                activity.findViewById<Button>(R.id.btn_comment_sub).isClickable = true


                val sharedPreferences = activity.getSharedPreferences("sp_name_audio", 0)
                val lTime = sharedPreferences.getLong("elpased", 0)
                val time = (lTime / 1000).toInt()

                activity.findViewById<TextView>(R.id.tv_circle_voice).text = time.toString() + "s"
                // The chip gets a listener that does nothing when tapped.
                activity.findViewById<RelativeLayout>(R.id.rl_detail_circle_voice).setOnClickListener(object : NoDoubleClickListener() {
                    override fun onNoDoubleClick(view: View) {

                    }

                })
                activity.findViewById<ImageView>(R.id.iv_circle_mc).setImageResource(R.mipmap.icon_keyboard)
                // From here upload sends the stored audio and the send button checks the audio
                // path.
                activity.inputType = false
            }


        }

    }


    /**
     * Main-thread side of every network result and playback tick. Each message code is handled in
     * its own branch, and several branches start the next request, so one send or resume runs
     * several steps in a row. Results arrive as strings under "Result" in the message data.
     */
    internal class cHandler(activity: MessageCircleActivity) : Handler() {
        private val activityWeakReference: WeakReference<MessageCircleActivity>

        init {
            activityWeakReference = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                // After a reply is sent: clear and reset the bar to text mode, clear the stored
                // recording, raise the reply count, show the server's message and reload the first
                // page.
                if (msg.what == 0) {
                    activity.findViewById<EditText>(R.id.et_circle_comment).setText("")
                    activity.findViewById<LinearLayout>(R.id.ll_circle_detail_comment).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.ll_circle_detail_comment1).visibility = View.GONE
                    activity.findViewById<EditText>(R.id.et_circle_comment).visibility = View.VISIBLE
                    activity.findViewById<ImageView>(R.id.iv_circle_mc).setImageResource(R.mipmap.tape02)
                    activity.inputType = true
                    activity.findViewById<RelativeLayout>(R.id.rl_detail_circle_voice).visibility = View.GONE
                    activity.getSharedPreferences("sp_name_audio", 0).edit().putString("audio_path", "").putLong("elpased", 0L).apply()
                    // Only after the detail has set comment; e.g. comment "5" gives "共5回复",
                    // subString pulls out "5", and the label becomes "共6回复".
                    if (activity.comment != null) {
                    activity.tv_all_comment!!.text = "共" + activity.comment + "回复"
                    val contentNumer = activity.tv_all_comment!!.text.toString()
                    val commentNumber = Integer.parseInt(subString(contentNumer, "共", "回复")) + 1
                    activity.tv_all_comment!!.text = "共" + commentNumber + "回复"
                    }

                    val bundle = msg.data
                    val s = bundle.getString("Result")
                    val gson = Gson()
                    val payBean = gson.fromJson(s, PayBean::class.java)
                    // The toast is shown only when the server's answer has an rv text.
                    if (payBean.rv != null) {
                        ToastUtil.showShortToast(payBean.rv)
                    }

                    if (NetWorkUtils.isNetworkAvailable(activity)) {
                        OkHttpManagerKt.getAsync1(activity,Constant.commentList + activity.uid + "&article_id=" + activity.article_id + "&comment_id=0&start_count=0",object : ResultCallback<String>(){
                            override fun onError(request: Request, exception: Exception) {
                            }

                            override fun onResponse(response: String?) {
                                val message2 = Message.obtain()
                                message2.what = 3
                                val bundle2 = Bundle()
                                assert(response != null)
                                bundle2.putString("Result", response)
                                message2.data = bundle2
                                activity.handler!!.sendMessage(message2)
                            }
                        })
                    } else
                        ToastUtil.showShortToast("当前网络不可用")

                } else if (msg.what == 3) {
                    // A first page replaces dataList and builds a new adapter, so the list starts
                    // from the top again. It then asks for the post detail, which comes back as
                    // message 9.
                    val bundle1 = msg.data
                    val s1 = bundle1.getString("Result")
                    val gson1 = Gson()
                    val commentBean1 = gson1.fromJson(s1, CommentBean::class.java)

                    activity.dataList = commentBean1.rv
                    // Needs uid, article_id, ahandler and pophandler to be non-null, because of
                    // the assertions.
                    activity.adapter = CircleListDetailAdapter(activity, activity.dataList, activity.uid!!, activity.ahandler!!, activity.pophandler!!, activity.article_id!!)
                    val listView = activity.findViewById<XListView>(R.id.xl_circle_detail1)
                    listView.setAdapter(activity.adapter)

                    if (NetWorkUtils.isNetworkAvailable(activity)) {
                        Log.d("dsadcdasdweqwe", "http://www.circle-api.example/circle/articleDetail.php?uid=" + activity.uid + "&article_id=" + activity.article_id)
                        OkHttpManagerKt.getAsync1(activity,"http://www.circle-api.example/circle/articleDetail.php?uid=" + activity.uid + "&article_id=" + activity.article_id,object : ResultCallback<String>(){
                            override fun onError(request: Request, exception: Exception) {
                            }

                            override fun onResponse(response: String?) {
                                val message = Message.obtain()
                                message.what = 9
                                val bundle = Bundle()
                                assert(response != null)
                                bundle.putString("Result", response)
                                message.data = bundle
                                activity.handler!!.sendMessage(message)
                            }
                        })
                    } else {
                        ToastUtil.showShortToast("当前网络不可用")
                    }


                } else if (msg.what == 9) {
                    // The post itself (articleDetail) fills the header: text, author, reply and like counts.
                    val post = JSONObject(msg.data.getString("Result")!!).getJSONObject("rv")
                    activity.tv_head_title!!.text = post.optString("title")
                    activity.tv_head_content!!.text = post.optString("content")
                    activity.tv_nickname!!.text = post.optString("nickname")
                    activity.comment = post.optString("comment_count")
                    activity.tv_all_comment!!.text = "共" + activity.comment + "回复"
                    // Only the exact string "Y" counts as liked; the icon and count follow the
                    // server, not any earlier local toggle.
                    activity.BisLike = post.optString("is_like") == "Y"
                    activity.findViewById<ImageView>(R.id.iv_like).setImageResource(if (activity.BisLike) R.mipmap.like_circle_clicked else R.mipmap.like_circle_normal)
                    activity.findViewById<TextView>(R.id.tv_circle_detail_like).text = post.optString("like_count")
                } else if (msg.what == 100) {
                    // Each tick takes 100 ms off time and shows the rest as minutes.seconds with a
                    // minus sign. Under a minute it shows "-0." plus the seconds, e.g. 45000 ms
                    // gives "-0.45". Above that, 125000 ms gives 2 minutes and 5 seconds, padded
                    // to "-2.05".
                    activity.time = activity.time - 100
                    val timeMax = activity.time - 100
                    val show_time = activity.time / 1000
                    if (show_time < 60) {
                        activity.tv_time!!.text = "-0.$show_time"
                    } else {
                        val a = show_time / 60
                        val b = show_time % 60
                        if (b < 10) {
                            activity.tv_time!!.text = "-" + a + ".0" + b
                        } else {
                            activity.tv_time!!.text = "-" + a + "." + b
                        }
                    }
                    activity.seekBar!!.isEnabled = true
                    // abs keeps the max non-negative. Progress is seekBarTime minus (time - 100),
                    // e.g. with seekBarTime 10000 and time now 9900 the progress is 200.
                    activity.seekBar!!.max = Math.abs(activity.seekBarTime)
                    activity.seekBar!!.progress = activity.seekBarTime - timeMax
                } else if (msg.what == 1) {
                    // A later page is appended to dataList and handed to the adapter whole through
                    // addData. An empty page shows "no more" and leaves pagination as it is, so
                    // the next load-more asks for the same start again.
                    val bundle1 = msg.data
                    val s = bundle1.getString("Result")
                    val gson = Gson()
                    val commentBean = gson.fromJson(s, CommentBean::class.java)

                    val i = commentBean.rv.size
                    if (i == 0) {
                        ToastUtil.showShortToast("没有更多了")
                    } else {
                        for (b in 0 until i) {
                            activity.dataList.add(commentBean.rv[b])
                        }
                        val a = activity.pagination
                        activity.pagination = a + 1
                        activity.adapter!!.addData(activity.dataList)
                    }
                }
            }

        }

    }


    /**
     * Pull-to-refresh is switched off in onResume.
     */
    override fun onRefresh() {


    }

    /**
     * Resets the list's refresh and load-more indicators and sets the refresh label to "just now".
     */
    private fun onLoad() {
        findViewById<XListView>(R.id.xl_circle_detail1).stopRefresh()
        findViewById<XListView>(R.id.xl_circle_detail1).stopLoadMore()
        findViewById<XListView>(R.id.xl_circle_detail1).setRefreshTime("刚刚")
    }

    /**
     * Waits one second on the main thread, then asks for the page at start_count = pagination; the
     * result arrives in cHandler as message 1. onLoad runs right after the request is sent, before
     * its answer comes back.
     */
    override fun onLoadMore() {
        mHandler!!.postDelayed({
            if (NetWorkUtils.isNetworkAvailable(this)) {
                OkHttpManagerKt.getAsync1(this,Constant.commentList + uid + "&article_id=" + article_id + "&comment_id=0&start_count=" + pagination,
                        object : ResultCallback<String>(){
                            override fun onError(request: Request, exception: Exception) {
                            }

                            override fun onResponse(response: String?) {
                                val message = Message.obtain()
                                message.what = 1
                                val bundle = Bundle()
                                assert(response != null)
                                bundle.putString("Result", response)
                                message.data = bundle
                                handler!!.sendMessage(message)
                            }
                        })
            } else {
                ToastUtil.showShortToast("当前网络不可用")
            }
            onLoad()
        }, 1000)
    }

    /**
     * Sends the like or unlike request built by the click handler; its answer is posted to
     * cHandler as message 4.
     */
    private fun Like(url: String) {
        if (NetWorkUtils.isNetworkAvailable(this)) {
            OkHttpManagerKt.getAsync1(this,url,object : ResultCallback<String>(){
                override fun onError(request: Request, exception: Exception) {
                }

                override fun onResponse(response: String?) {
                    val message1 = Message.obtain()
                    message1.what = 4
                    val bundle1 = Bundle()
                    assert(response != null)
                    bundle1.putString("Result", response)
                    message1.data = bundle1
                    handler!!.sendMessage(message1)
                }
            })
        } else
            ToastUtil.showShortToast("当前网络不可用")
    }

    /**
     * Runs the same cleanup as the back arrow, so leaving by any route releases the player, clears
     * the stored recording and stops list audio.
     */
    override fun onDestroy() {
        super.onDestroy()
        var isPlaying = false
        if (mediaPlayer != null) {

            try {
                isPlaying = mediaPlayer!!.isPlaying

                Log.d("mediaPlayer", "run: 2")

            } catch (e: IllegalStateException) {
                mediaPlayer = null
                Log.d("mediaPlayer", "run: 3")

            }

        }
        if (isPlaying) {
            mediaPlayer?.stop()
        }
        mediaPlayer?.let {
            mediaPlayer?.reset()
            mediaPlayer?.release()
            mediaPlayer = null
        }


        this.getSharedPreferences("sp_name_audio", 0).edit().putString("audio_path","").putLong("elpased",0L).apply()
        adapter?.stop()

    }

    /**
     * Helpers that use no activity state.
     */
    companion object {

        /**
         * 保存图片到手机
         *
         * @param context 上下文
         * @param bmp     bmp
         */
        fun saveImageToGallery(context: Context, bmp: Bitmap) {
            // 首先保存图片
            val appDir = File(Environment.getExternalStorageDirectory(), "SavedImages")
            // mkdir creates only the last folder; a missing parent is not created.
            if (!appDir.exists()) {
                appDir.mkdir()
            }
            // Names are made unique by the current time in milliseconds, e.g.
            // SavedImages1700000000000.jpg.
            val fileName = "SavedImages" + System.currentTimeMillis() + ".jpg"
            val file = File(appDir, fileName)
            try {
                val fos = FileOutputStream(file)
                // JPEG at quality 100; any write failure is printed and the steps below still run.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
                fos.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // 其次把文件插入到系统图库
            val path = file.absolutePath
            try {
                // Adds a copy of the saved file to the system picture collection under the file
                // name as its title.
                MediaStore.Images.Media.insertImage(context.contentResolver, path, fileName, null)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }

            // 最后通知图库更新
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            // Asks the media scanner to index the new file so gallery apps list it.
            val uri = Uri.fromFile(file)
            intent.data = uri
            context.sendBroadcast(intent)
            ToastUtil.showShortToast("保存成功")
        }

        /**
         * Returns the text between the first strStart and the first strEnd. For example, ("共5回复",
         * "共", "回复") finds indexes 0 and 2, takes "共5" and drops the one-character start to leave
         * "5". If either marker is missing, it returns a message sentence instead of a substring.
         */
        fun subString(str: String, strStart: String, strEnd: String): String {

            /* 找出指定的2个字符在 该字符串里面的 位置 */
            val strStartIndex = str.indexOf(strStart)
            val strEndIndex = str.indexOf(strEnd)

            /* index 为负数 即表示该字符串中 没有该字符 */
            if (strStartIndex < 0) {
                return "字符串 :---->$str<---- 中不存在 $strStart, 无法截取目标字符串"
            }
            /* 开始截取 */
            return if (strEndIndex < 0) {
                "字符串 :---->$str<---- 中不存在 $strEnd, 无法截取目标字符串"
            } else str.substring(strStartIndex, strEndIndex).substring(strStart.length)

        }
    }
}
