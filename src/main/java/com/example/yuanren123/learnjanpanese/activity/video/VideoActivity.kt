/*
 * Hosts the classic-sentence video player, with a two-tab pager of fragments, prev/next buttons
 * and share actions for WeChat and QQ. initData fetches the video list asynchronously and hands
 * the JSON to handler as message 1, which fills videoBean and starts item 0. Every later playback
 * goes through one routine, repeated in process and in the two button listeners: look for a cached
 * mp4 named by the item index on external storage, play it if present, otherwise call downFile,
 * whose success callback posts message 9. playNumber, levelNumber and videoBean are the shared
 * state. videoBean must be parsed before any navigation works, and levelNumber is refreshed in
 * onResume to decide how many items are unlocked.
 */
package com.example.yuanren123.learnjanpanese.activity.video

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PixelFormat
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.video.VideoVpAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.fragment.video.VideoOneFragment
import com.example.yuanren123.learnjanpanese.fragment.video.VideoTwoFragment
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.MessageEventOne
import com.example.yuanren123.learnjanpanese.model.VideoBean
import com.example.yuanren123.learnjanpanese.util.DownloadUtil
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.util.Until
import com.example.yuanren123.learnjanpanese.view.popwindows.SharePopWindow
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.open.utils.ThreadManager
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.activity_video.*
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Receives list selections from VideoOneFragment through FragmentInteraction.process, and EventBus
 * MessageEventOne events that show or hide the navigation arrows.
 */
class VideoActivity : BaseKtActivity(), VideoOneFragment.FragmentInteraction  {

    /**
     * Share popup, rebuilt on every tap of either share view and dismissed by itemsOnClick1.
     */
    private var mPopWindow1: SharePopWindow? = null
    /**
     * Index into videoBean.rv of the current item; the prev/next listeners step it and process
     * overwrites it.
     */
    private var playNumber = 0
    /**
     * QQ SDK instance, created once in initView and used by shareToQZone.
     */
    private var mTencent: Tencent? = null
    private var shareListener: IUiListener? = null
    /**
     * User level read in onResume; at 1 or more every item plays, below 1 only indices 0 to 2.
     */
    private var levelNumber = 0
    /**
     * Parsed list response; lateinit, so reading it before message 1 or 2 arrives throws
     * UninitializedPropertyAccessException, which the playback try blocks catch and report with
     * the network toast.
     */
    private lateinit var videoBean :VideoBean
    /**
     * Local path of the file from the latest successful download, read by handler case 9.
     */
    var videoPlayPath:String ?=null
    /**
     * WeChat API handle; it exists only after registerWeChat runs, so each share thread calls that
     * first.
     */
    private lateinit var api: IWXAPI

/******************** Constants  */
    companion object {
 /**
  * QQ app id, passed to Tencent.createInstance.
  */
 private const val APPID = "YOUR_QQ_APP_ID"
 /**
  * List endpoint; its num=96 matches the 96 upper bound used by the next button.
  */
 private const val url = "http://api.example/video/getVideoList.php?type=0&timer=0&dir=pull&num=96"
/** APP_ID 是分配给第三方应用的appId，类型为String，请替换成开发者自己的APPID */
 private const val APP_ID = "YOUR_WECHAT_APP_ID"
    }

/**
 * 注册微信
 */
    fun registerWeChat(context:Context) {
    // Creates the handle anew and registers the same app id on every call, once per share tap.
    api = WXAPIFactory.createWXAPI(context, APP_ID, true)

    api.registerApp(APP_ID)

    }

    /**
     * Downloads url into the external storage root as ClassicSentences<tag>.mp4, the same name the
     * playback routines check, so a finished file is reused next time.
     */
    fun downFile(url: String, tag: Int) {
        // Only the success callback acts, so a failed download ends in no playback and no message.
        DownloadUtil.get().download(url, Environment.getExternalStorageDirectory().absolutePath, "ClassicSentences" + tag + ".mp4", object : DownloadUtil.OnDownloadListener {
            override fun onDownloadSuccess(file: File) {
                val message = Message.obtain()
                message.what = 9
                val data = Bundle()
                data.putString("Result", url)

                message.data = data
                // Set before sendMessage so that the field already holds this path when handler
                // case 9 reads it.
                videoPlayPath = file.path
                // The handler was built on the activity's thread, so the player is started there
                // whatever thread DownloadUtil uses for this callback.
                handler.sendMessage(message)
            }

            override fun onDownloading(progress: Int) {

            }

            override fun onDownloadFailed(e: Exception) {

            }
        })
    }

    /**
     * Builds the QQ share bundle with a fixed title, summary, target link and one image URL.
     */
    private fun shareToQZone() {
        val params = Bundle()
        params.putInt("req_type", 1)
        params.putString("title", "五十音入门")
        params.putString("summary", "快来一起学日语")
        params.putString("targetUrl", "http://android.myapp.com/myapp/detail.htm?apkName=com.example.yuanren123.learnjanpanese&ADTAG=mobile")
        val imgUrlList = java.util.ArrayList<String>()
        imgUrlList.add("http://media.example/jingying/word/2019/10/30/c995cb760a745c26a6d8e8552fe4d991.jpeg")
        params.putStringArrayList("imageUrl", imgUrlList)
        // The call is posted to the SDK's main-thread handler, and shareListener reports success,
        // error or cancel as toasts; mTencent must already exist from initView.
        ThreadManager.getMainHandler().post { mTencent!!.shareToQzone(this@VideoActivity, params, shareListener) }
    }

    /**
     * Called by VideoOneFragment with the tapped item's index as a string; it becomes the new
     * playNumber even when the item is locked.
     */
    override fun process(str: String) {
        // A non-numeric string throws NumberFormatException here, outside the try blocks below.
        val parameter1: Int = Integer.parseInt(str)
        playNumber = parameter1
        // Unlocked path: any index is tried; an index outside rv, a title without 第 (indexOf gives
        // -1 and substring throws) or a missing videoBean lands in the catch and shows the network
        // toast.
        if (levelNumber >= 1) {
            try {
                val resultString = videoBean.rv[parameter1].getSummary()
                // Cache path for this index; for index 5 it is <external
                // root>/ClassicSentences5.mp4, the name downFile(…, 5) writes.
                val url1 = Environment.getExternalStorageDirectory().absolutePath + "/ClassicSentences" + parameter1 + ".mp4"
                val file1 = File(url1)
                // A cached file starts at once; otherwise playback waits for the download and
                // message 9.
                if (file1.exists()) {
                    common_videoView.start(url1, "http://" + resultString)
                } else {
                    downFile("http://" + resultString, parameter1)
                }
                val nameString = videoBean.rv[parameter1].getTitle()
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                val lt = videoBean.rv[parameter1].getTimer()
                val date = Date(lt)
                val res = simpleDateFormat.format(date)
                tv_video_time.setText(res)
                val resultStringTV = videoBean.rv[parameter1].getTitle()
                // Keeps the title from the first 第 onward after a fixed prefix; the date above is
                // timer read as epoch milliseconds and formatted yyyy-MM-dd.
                tv_video_title.setText("标日经典句 | " + resultStringTV.substring(resultStringTV.indexOf("第")))
                Toast.makeText(this@VideoActivity, "开始播放$nameString", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                Toast.makeText(this@VideoActivity, "网络不稳定", Toast.LENGTH_SHORT).show()
            }
        } else {
            // Below level 1 only indices 0, 1 and 2 play; for example index 3 skips straight to
            // the unlock toast.
            if (parameter1 <= 2) {
                try {
                    val resultString = videoBean.rv[parameter1].getSummary()
                    val url1 = Environment.getExternalStorageDirectory().absolutePath + "/ClassicSentences" + parameter1 + ".mp4"
                    val file1 = File(url1)
                    if (file1.exists()) {
                        common_videoView.start(url1, "http://" + resultString)
                    } else {
                        downFile("http://" + resultString, parameter1)
                    }
                    val nameString = videoBean.rv[parameter1].getTitle()
                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                    val lt = videoBean.rv[parameter1].getTimer()
                    val date = Date(lt)
                    val res = simpleDateFormat.format(date)
                    tv_video_time.setText(res)
                    val resultStringTV = videoBean.rv[parameter1].getTitle()
                    tv_video_title.setText("标日经典句 | " + resultStringTV.substring(resultStringTV.indexOf("第")))
                    Toast.makeText(this@VideoActivity, "开始播放$nameString", Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                    Toast.makeText(this@VideoActivity, "网络不稳定", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this@VideoActivity, "等级到达1级后就可以全部解锁了", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Switches between fullscreen landscape and the normal layout when the activity handles a
     * configuration change itself.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // 当屏幕旋转时的回调函数
        if (newConfig.orientation == 2) {
            // Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE; the title bar and the
            // lower area are hidden so the player fills the screen.
            rl_video_title!!.visibility = View.GONE
            rl_video!!.visibility = View.GONE
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,    //全屏
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
            common_videoView.setFullScreen()
        } else {
            // This branch restores the two areas and the player size but leaves the window's
            // FLAG_FULLSCREEN set.
            rl_video_title!!.visibility = View.VISIBLE
            rl_video!!.visibility = View.VISIBLE
            common_videoView.setNormalScreen(1)
        }
    }

    /**
     * 为弹出窗口实现监听类
     */
    private val itemsOnClick1 = View.OnClickListener { v ->
        //隐藏弹出窗口
        mPopWindow1!!.dismiss()
        // Resets the window alpha to 1, undoing the dimming applied while the popup is shown.
        mPopWindow1!!.backgroundAlpha(this@VideoActivity,1f)
        when (v.id) {

            R.id.weixinghaoyou -> {
                // Decoding, scaling and sending run on a new thread, off the UI thread.
                Thread(Runnable {
                    val bmp = BitmapFactory.decodeResource(resources, R.mipmap.video_share)
                    val imgObj = WXImageObject(bmp)
                    val msg = WXMediaMessage()
                    msg.mediaObject = imgObj
                    // The thumbnail is a 540 by 958 scaled copy of the share image, turned into
                    // bytes by Until.bmpToByteArray with argument 300.
                    val thumbBmp = Bitmap.createScaledBitmap(bmp, 540, 958, true)
                    msg.thumbData = Until.bmpToByteArray(thumbBmp, 300)

                    val req = SendMessageToWX.Req()
                    req.transaction = "img"
                    req.message = msg
                    // WXSceneSession targets a single chat; the pengyouquan branch differs only in
                    // using WXSceneTimeline.
                    req.scene = SendMessageToWX.Req.WXSceneSession
                    // Registration must come before sendReq, because api is lateinit and only set
                    // by registerWeChat.
                    registerWeChat(this@VideoActivity)
                    api.sendReq(req)
                }).start()
            }
            R.id.pengyouquan -> {
                Thread(Runnable {
                    val bmp = BitmapFactory.decodeResource(resources, R.mipmap.video_share)
                    val imgObj = WXImageObject(bmp)
                    val msg = WXMediaMessage()
                    msg.mediaObject = imgObj
                    val thumbBmp = Bitmap.createScaledBitmap(bmp, 540, 958, true)
                    msg.thumbData = Until.bmpToByteArray(thumbBmp, 300)

                    val req = SendMessageToWX.Req()
                    req.transaction = "img"
                    req.message = msg
                    req.scene = SendMessageToWX.Req.WXSceneTimeline
                    registerWeChat(this@VideoActivity)
                    api.sendReq(req)
                }).start()
            }
            // The QQ option shares to QZone rather than to a chat.
            R.id.qqhaoyou -> shareToQZone()
            else -> {
            }
        }
    }

    /**
     * Delivers results to the activity's thread by message code; every branch reads its payload
     * from the message Bundle.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val resultData = msg.data
            val data = resultData.getString("Result")
            val gson = Gson()
            val name: String?
            val resultString: String?
            when (msg.what) {
                // Code 2 only replaces videoBean, with no reversal and no playback.
                2 -> videoBean = gson.fromJson(data, VideoBean::class.java)
                1 -> {
                    try {
                    // Code 1 carries the list JSON from initData.
                    videoBean = gson.fromJson(data, VideoBean::class.java)
                    // The list is reversed in place, so index 0 and the cached file names refer to
                    // positions in the reversed order.
                    videoBean.rv.reverse()

                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                    // Shows the date of item 0; an empty rv throws here and is caught by the toast
                    // below.
                    val lt =videoBean.rv[0].getTimer()
                    val date = Date(lt)
                    val res = simpleDateFormat.format(date)
                    tv_video_time.setText(res)


                    resultString = videoBean.rv[0].summary
                    // Same cache-or-download choice as process, fixed to index 0.
                    val url = Environment.getExternalStorageDirectory().absolutePath + "/ClassicSentences0.mp4"
                    val file = File(url)
                    if (file.exists()) {
                        common_videoView!!.start(url, "http://" + resultString)
                    } else {
                        downFile("http://" + resultString, 0)
                    }
                    } catch (e: Exception) {
                        Toast.makeText(this@VideoActivity, "网络不稳定", Toast.LENGTH_SHORT).show()
                    }
                }

                3 -> {
                    val resultData1 = msg.data
                    resultString = resultData1.getString("result")
                    name = resultData1.getString("name")
                    common_videoView!!.start("http://" + resultString, "http://" + resultString)
                    Toast.makeText(this@VideoActivity, "开始播放$name", Toast.LENGTH_SHORT).show()
                }
                // Code 9 comes from downFile and passes the local file path and the remote URL.
                9 -> {
                val resultData1 = msg.data
                resultString = resultData1.getString("Result")
                common_videoView!!.start(videoPlayPath, resultString)
                }
            }
        }

    }

    /**
     * Wires the views and listeners; runs before initData, so the buttons work only once the list
     * has arrived.
     */
    override fun initView() {
        // Registration here is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        window.setFormat(PixelFormat.TRANSLUCENT)
        iv_video_back.setOnClickListener {
            finish()
        }

        //添加viewpager,tabayout
        var fragmentList : MutableList<Fragment> = arrayListOf()
        var fragment1 = VideoOneFragment()
        var fragment2 = VideoTwoFragment()
        fragmentList.add(fragment1)
        fragmentList.add(fragment2)
        // Two fragments in a fixed order: VideoOneFragment first, then VideoTwoFragment.
        var adapter: PagerAdapter = VideoVpAdapter(supportFragmentManager, fragmentList, this)
        viewPager_video.adapter = adapter
        tabLayout_video.setupWithViewPager(viewPager_video)
        tabLayout_video.setTabMode(TabLayout.MODE_SCROLLABLE)

        //分享功能
        iv_video_share!!.setOnClickListener {
            //实例化SharePopWindow
            mPopWindow1 = SharePopWindow( this, itemsOnClick1 , 1)
            //显示窗口
            mPopWindow1!!.showAtLocation(it, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        }
        // The text share view opens the same popup as the share icon.
        tv_video_share!!.setOnClickListener {
            //实例化SharePopWindow
            mPopWindow1 = SharePopWindow( this, itemsOnClick1 , 1)
            //显示窗口
            mPopWindow1!!.showAtLocation(it, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        }
        // The null check keeps the QQ instance from being recreated if initView runs again.
        if (mTencent == null) {
            mTencent = Tencent.createInstance(APPID, this)
        }
        // Receives the QZone share result and shows a toast for each outcome.
        shareListener = object : IUiListener {
            override//分享成功
            fun onComplete(o: Any) {
                Toast.makeText(this@VideoActivity, "分享成功！", Toast.LENGTH_SHORT).show()
            }

            override//分享失败
            fun onError(uiError: UiError) {
                Toast.makeText(this@VideoActivity, "分享失败！", Toast.LENGTH_SHORT).show()
            }

            override//取消分享
            fun onCancel() {
                Toast.makeText(this@VideoActivity, "取消分享！", Toast.LENGTH_SHORT).show()
            }
        }

        //点击上一个
        iv_video_up.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // playNumber is decremented before the checks and stays changed when a check
                // fails; from 0 it becomes -1 and the first-episode toast shows.
                playNumber--
                if (playNumber >= 0) {
                    if (levelNumber >= 1) {
                        try {
                            val resultString = videoBean.rv[playNumber].getSummary()
                            val url = Environment.getExternalStorageDirectory().absolutePath + "/ClassicSentences" + playNumber + ".mp4"
                            val file = File(url)
                            if (file.exists()) {
                                Log.d("xdsasa23123213", "!!!!!!$url")
                                common_videoView.start(url, "http://" + resultString)
                            } else {
                                Log.d("xdsasa23123213", "??????$url")
                                downFile("http://" + resultString, playNumber)
                            }
                            val nameString = videoBean.rv[playNumber].getTitle()
                            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                            val lt = videoBean.rv[playNumber].getTimer()
                            val date = Date(lt)
                            val res = simpleDateFormat.format(date)
                            tv_video_time.setText(res)
                            val resultStringTV = videoBean.rv[playNumber].getTitle()
                            tv_video_title.setText("标日经典句 | " + resultStringTV.substring(resultStringTV.indexOf("第")))
                            ToastUtil.showShortToast("开始播放$nameString")
                        } catch (e: Exception) {
                            ToastUtil.showShortToast("网络不稳定")
                        }
                    } else {
                        if (playNumber <= 2) {
                            try {
                                val resultString = videoBean.rv[playNumber].getSummary()
                                val url = Environment.getExternalStorageDirectory().absolutePath + "/ClassicSentences" + playNumber + ".mp4"
                                val file = File(url)
                                if (file.exists()) {
                                    common_videoView.start(url, "http://" + resultString)
                                } else {
                                    downFile("http://" + resultString, playNumber)
                                }
                                val nameString = videoBean.rv[playNumber].getTitle()
                                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                                val lt = videoBean.rv[playNumber].getTimer()
                                val date = Date(lt)
                                val res = simpleDateFormat.format(date)
                                tv_video_time.setText(res)
                                val resultStringTV = videoBean.rv[playNumber].getTitle()
                                tv_video_title.setText("标日经典句 | " + resultStringTV.substring(resultStringTV.indexOf("第")))
                                Toast.makeText(this@VideoActivity, "开始播放$nameString", Toast.LENGTH_SHORT).show()
                            } catch (e: Exception) {
                                ToastUtil.showShortToast("网络不稳定")
                            }
                        } else {
                            ToastUtil.showShortToast("等级到达1级后就可以全部解锁了")
                        }
                    }
                } else {
                    ToastUtil.showShortToast("当前是第一集")
                }
            }
        })

        //点击下一个
        iv_video_down.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // Mirror of the previous button: from index 95 the increment gives 96, which fails
                // the bound and shows the last-episode toast.
                playNumber++
                if (playNumber < 96) {
                    if (levelNumber >= 1) {
                        try {
                            val resultString = videoBean.rv[playNumber].getSummary()
                            val url = Environment.getExternalStorageDirectory().absolutePath + "/ClassicSentences" + playNumber + ".mp4"
                            val file = File(url)
                            if (file.exists()) {
                                common_videoView.start(url, "http://" + resultString)
                            } else {
                                downFile("http://" + resultString, playNumber)
                            }
                            val nameString = videoBean.rv[playNumber].getTitle()
                            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                            val lt = videoBean.rv[playNumber].getTimer()
                            val date = Date(lt)
                            val res = simpleDateFormat.format(date)
                            tv_video_time.setText(res)
                            val resultStringTV = videoBean.rv[playNumber].getTitle()
                            tv_video_title.setText("标日经典句 | " + resultStringTV.substring(resultStringTV.indexOf("第")))
                            ToastUtil.showShortToast("开始播放$nameString")
                        } catch (e: Exception) {
                            ToastUtil.showShortToast("网络不稳定")
                        }
                    } else {
                        if (playNumber <= 2) {
                            try {
                                val resultString = videoBean.rv[playNumber].getSummary()
                                val url = Environment.getExternalStorageDirectory().absolutePath + "/ClassicSentences" + playNumber + ".mp4"
                                val file = File(url)
                                if (file.exists()) {
                                    common_videoView.start(url, "http://" + resultString)
                                } else {
                                    downFile("http://" + resultString, playNumber)
                                }
                                val nameString = videoBean.rv[playNumber].getTitle()
                                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                                val lt = videoBean.rv[playNumber].getTimer()
                                val date = Date(lt)
                                val res = simpleDateFormat.format(date)
                                tv_video_time.setText(res)
                                val resultStringTV = videoBean.rv[playNumber].getTitle()
                                tv_video_title.setText("标日经典句 | " + resultStringTV.substring(resultStringTV.indexOf("第")))
                                Toast.makeText(this@VideoActivity, "开始播放$nameString", Toast.LENGTH_SHORT).show()
                            } catch (e: Exception) {
                                ToastUtil.showShortToast("网络不稳定")
                            }
                        } else {
                            ToastUtil.showShortToast("等级到达1级后就可以全部解锁了")
                        }
                    }
                } else {
                    ToastUtil.showShortToast("当前是最后一集")
                }
            }
        })
    }

    /**
     * Fetches the list only when the network is up; the response goes through handler as code 1 so
     * parsing and UI updates happen on the activity's thread.
     */
    override fun initData() {
        if (NetWorkUtils.isNetworkAvailable(this@VideoActivity)) {
            OkHttpManagerKt.getAsync1(this@VideoActivity, url, object : ResultCallback<String>() {
                // Request errors are ignored, so videoBean stays uninitialized and later playback
                // attempts fall into their catch blocks.
                override fun onError(request: Request, exception: Exception) {}
                override fun onResponse(response: String) {

                    val message = Message.obtain()
                    message.what = 1
                    val data = Bundle()
                    data.putString("Result", response)
                    message.data = data
                    handler.sendMessage(message)
                }
            }, "加载中")
        } else {
            Toast.makeText(this@VideoActivity, "当前网络不可用", Toast.LENGTH_SHORT).show()
        }
    }

    override fun setLayout(): Int {
        return R.layout.activity_video
    }

    /**
     * Runs on the main thread; message false shows the prev/next arrows and true hides them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEventBus(event: MessageEventOne) {
        if (!event.message){
            iv_video_up.visibility = View.VISIBLE
            iv_video_down.visibility = View.VISIBLE
        } else {
            iv_video_up.visibility = View.GONE
            iv_video_down.visibility = View.GONE
        }
    }
    /**
     * Releases the player and unregisters from EventBus, matching the registration in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 用完需要release
        common_videoView!!.release()
        EventBus.getDefault().unregister(this);
    }

    override fun onPause() {
        super.onPause()
        common_videoView!!.pause()
        Log.d("dsjakdjsad","!#@!3")
    }
    override fun onResume() {
        super.onResume()
        common_videoView!!.pause()
        Log.d("dsjakdjsad","!#@!2")
        // Re-reading the level on every resume lets a level change made elsewhere unlock items
        // when the user returns.
        levelNumber = SharedPreferencesUtils.getUserLevel(this)
    }
}
