/*
 * Shows the outcome of a level attempt from intent extras: the time taken, the wrong-answer count
 * and whether the level passed. It plays a result sound by starting VideoService with a musicId
 * extra, and stops that service whenever the screen is left. On a failure the player can retry the
 * same level in AnswerActivity. On a pass the player moves on to the next level in
 * PassShowActivity. Share buttons open a SharePopWindow whose item clicks go to itemsOnClick1,
 * which sends an image to WeChat and reports the share with a GET request. About two seconds after
 * setup, a rating popup may appear.
 */
package com.example.yuanren123.learnjanpanese.activity.pass

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.service.VideoService
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.Until
import com.example.yuanren123.learnjanpanese.view.popwindows.FiveStarsPopWindow
import com.example.yuanren123.learnjanpanese.view.popwindows.SharePopWindow
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import okhttp3.Request

class PassResultActivity : BaseKtActivity() {
    /**
     * Replaced on every share click and read by itemsOnClick1 with !!, which relies on a popup
     * having been created before any of its items is clicked.
     */
    private var mPopWindow1: SharePopWindow? = null
    private var uid: String? = null
    /**
     * Level coordinates read in initData; the pass branch rewrites both in place before opening
     * the next level.
     */
    private var position: Int = 0
    private var region: Int = 0
    /**
     * Assigned only in registerWeChat, which each share thread calls right before sendReq.
     */
    private lateinit var api: IWXAPI

    override fun setLayout(): Int {
        return R.layout.activity_pass_result
    }

    /**
     * Stopping VideoService here ends the result sound even when the activity is closed by back
     * navigation rather than by one of the buttons.
     */
    override fun onDestroy() {
        super.onDestroy()
        val ssa = Intent(this@PassResultActivity, VideoService::class.java)
        stopService(ssa)
    }

    override fun initView() {
        val mAnimation = AnimationUtils.loadAnimation(this, R.anim.icon_ainm)
        findViewById<ImageView>(R.id.iv_pass_y)!!.setAnimation(mAnimation)
        val mAnimation1 = AnimationUtils.loadAnimation(this, R.anim.app_name_anim)
        findViewById<ImageView>(R.id.imageView2)!!.setAnimation(mAnimation1)

        findViewById<ImageView>(R.id.iv_pass_back1)!!.setOnClickListener {
            finish()
        }
        /**
         * 微信分享
         */
        findViewById<Button>(R.id.btn_study_share)!!.setOnClickListener(object : NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View) {
                mPopWindow1 = SharePopWindow(this@PassResultActivity, itemsOnClick1, 1)
                mPopWindow1!!.showAtLocation(v, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
            }

        })
        /**
         * 微信分享
         */
        findViewById<Button>(R.id.btn_study_share1)!!.setOnClickListener(object : NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View) {
                mPopWindow1 = SharePopWindow(this@PassResultActivity, itemsOnClick1, 1)
                mPopWindow1!!.showAtLocation(v, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
            }

        })

        // Counts 2000 ms in 1000 ms ticks; only onFinish does work. If showing the popup throws,
        // the exception is swallowed and setIsScoring is skipped, so the isScoring check runs
        // again on a later result screen.
        object : CountDownTimer(2000, 1000) {
            override fun onFinish() {
                if (SharedPreferencesUtils.isScoring(this@PassResultActivity)) {
                    try {
                        val popWindow = FiveStarsPopWindow(this@PassResultActivity)
                        popWindow.showAtLocation(this@PassResultActivity.window.decorView, Gravity.CENTER, 0, 0)
                        SharedPreferencesUtils.setIsScoring(this@PassResultActivity)
                    } catch (e: Exception) {
                    }

                }
            }

            override fun onTick(millisUntilFinished: Long) {

            }
        }.start()

    }

    /**
     * Creates the WeChat API object for Constant.APP_ID and registers that app id with it.
     */
    fun registerWeChat(mContext: Context) {
        api = WXAPIFactory.createWXAPI(mContext, Constant.APP_ID, true)
        api.registerApp(Constant.APP_ID)
    }

    override fun initData() {
        uid = SharedPreferencesUtils.getUid(this)
        val intent = intent
        // Missing extras default to 0. A passResult of 0 matches neither when branch, so neither
        // panel's visibility is changed and no sound starts.
        region = intent.getIntExtra("region", 0)
        position = intent.getIntExtra("position", 0)
        val passResult = intent.getIntExtra("passResult", 0)
        // The time is written to two labels because each result panel has its own.
        findViewById<TextView>(R.id.tv_pass_recLen)!!.text = "闯关耗时" + intent.getIntExtra("time", 0) + "秒"
        findViewById<TextView>(R.id.tv_pass_recLen1)!!.text = "闯关耗时" + intent.getIntExtra("time", 0) + "秒"
        findViewById<TextView>(R.id.tv_pass_num)!!.text = "错题数" + intent.getIntExtra("wrongNum", 0)

        // The branch is chosen by the sound it plays: 1 plays passfailure and shows the failure
        // layout, while 2 plays passsuccess and shows rl_pass_success.
        when (passResult) {
            1 -> {
                findViewById<RelativeLayout>(R.id.rl_pass_success)!!.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.relativeLayout)!!.visibility = View.VISIBLE
                val sa = Intent(this@PassResultActivity, VideoService::class.java)
                sa.putExtra("musicId", R.raw.passfailure)
                startService(sa)
                findViewById<Button>(R.id.btn_study_tone)!!.setOnClickListener {
                    finish()
                    val ssa = Intent(this@PassResultActivity, VideoService::class.java)
                    stopService(ssa)
                }
                findViewById<Button>(R.id.btn_goon_pass)!!.setOnClickListener {
                    // Retry keeps the same region and position, so AnswerActivity reopens the
                    // level that was just failed.
                    val intent12 = Intent(this@PassResultActivity, AnswerActivity::class.java)
                    intent12.putExtra("region", region)
                    intent12.putExtra("position", position)
                    startActivity(intent12)
                    finish()
                    val ssa = Intent(this@PassResultActivity, VideoService::class.java)
                    stopService(ssa)
                }
            }
            2 -> {
                findViewById<RelativeLayout>(R.id.rl_pass_success)!!.visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.relativeLayout)!!.visibility = View.GONE
                val sa = Intent(this@PassResultActivity, VideoService::class.java)
                sa.putExtra("musicId", R.raw.passsuccess)
                startService(sa)

                findViewById<Button>(R.id.btn_goon_pass1)!!.setOnClickListener {

                    // Each region rolls over to the next region at position 0 at a fixed last
                    // position: 9 for regions 1–2, 4 for regions 3–4, 1 for regions 5–6 and 5 for
                    // region 7. For example, region 3 position 4 becomes region 4 position 0,
                    // while region 3 position 2 stays 3/2. Region 8 never rolls over.
                    if (region == 1 && position == 9) {
                        region = 2
                        position = 0
                    } else if (region == 2 && position == 9) {
                        region = 3
                        position = 0
                    } else if (region == 3 && position == 4) {
                        region = 4
                        position = 0
                    } else if (region == 4 && position == 4) {
                        region = 5
                        position = 0
                    } else if (region == 5 && position == 1) {
                        region = 6
                        position = 0
                    } else if (region == 6 && position == 1) {
                        region = 7
                        position = 0
                    } else if (region == 7 && position == 5) {
                        region = 8
                        position = 0
                    }
                    val intent = Intent(this@PassResultActivity, PassShowActivity::class.java)
                    // The keys are crossed: the region travels as "position" and the position as
                    // "viewPager".
                    intent.putExtra("position", region)
                    intent.putExtra("viewPager", position)
                    startActivity(intent)
                    finish()
                    val ssa = Intent(this@PassResultActivity, VideoService::class.java)
                    stopService(ssa)
                }
                findViewById<Button>(R.id.btn_study_tone1)!!.setOnClickListener {
                    finish()
                    val ssa = Intent(this@PassResultActivity, VideoService::class.java)
                    stopService(ssa)
                }
            }
        }
    }

    /**
     * The popup is dismissed and the background alpha restored to 1 before acting. weixinghaoyou
     * shares to a WeChat chat and pengyouquan to the timeline; any other id only closes the popup.
     */
    private val itemsOnClick1 = View.OnClickListener { v ->
        mPopWindow1!!.dismiss()
        mPopWindow1!!.backgroundAlpha(this@PassResultActivity, 1f)
        when (v.id) {
            R.id.weixinghaoyou -> {
                // Decoding, scaling and sending run on a new thread. The same decoded bitmap is
                // the shared image, and a 540×958 scaled copy is converted by Until.bmpToByteArray
                // for the thumbnail.
                Thread {
                    val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.pass_share)
                    val localWXImageObject = WXImageObject(bitmap)//这里我使用的本地图片

                    val msg = WXMediaMessage()
                    msg.mediaObject = localWXImageObject
                    val thumbBmp = Bitmap.createScaledBitmap(bitmap, 540, 958, true)
                    msg.thumbData = Until.bmpToByteArray(thumbBmp, 300)
                    val req = SendMessageToWX.Req()
                    req.transaction = "img"
                    req.message = msg
                    req.scene = SendMessageToWX.Req.WXSceneSession

                    // The API is registered before sendReq because api is lateinit and gets no
                    // value anywhere else.
                    registerWeChat(this)
                    api.sendReq(req)

                }.start()
                // The report URL is Constant.share followed by the uid and a source of WX. It is
                // fired at once, without waiting for the share thread, and both callbacks ignore
                // the outcome.
                val url = Constant.share + uid + "&category=APP&source=WX"
                OkHttpManagerKt.getAsync1(this@PassResultActivity, url, object : ResultCallback<String>() {
                    override fun onError(request: Request, exception: Exception) {
                    }

                    override fun onResponse(response: String) {

                    }
                }, "加载中")
            }
            R.id.pengyouquan -> {

                Thread {
                    val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.pass_share)
                    val localWXImageObject = WXImageObject(bitmap)//这里我使用的本地图片

                    val msg = WXMediaMessage()
                    msg.mediaObject = localWXImageObject
                    val thumbBmp = Bitmap.createScaledBitmap(bitmap, 540, 958, true)
                    msg.thumbData = Until.bmpToByteArray(thumbBmp, 300)
                    val req = SendMessageToWX.Req()
                    req.transaction = "img"
                    req.message = msg
                    req.scene = SendMessageToWX.Req.WXSceneTimeline

                    registerWeChat(this)
                    api.sendReq(req)
                }.start()
                // Same report as the chat branch, with WX_CIRCLE as the source so timeline shares
                // can be told apart.
                val url = Constant.share + uid + "&category=APP&source=WX_CIRCLE"

                OkHttpManagerKt.getAsync1(this@PassResultActivity, url, object : ResultCallback<String>() {
                    override fun onError(request: Request, exception: Exception) {
                    }

                    override fun onResponse(response: String) {

                    }
                }, "加载中")
            }
            else -> {
            }
        }

    }
}
