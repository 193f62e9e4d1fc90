/*
 * Builds a check-in share screen: initData loads a theme, the user's stats and this month's
 * check-in days, fills the on-screen counts and a sign calendar, and renders an offscreen card
 * layout into shareBitmap. The two share buttons send that bitmap to WeChat, one to the timeline
 * and one to a chat, then report the share to the server. The user-info response must arrive
 * before sharing works, because only that callback assigns shareBitmap. The check-in request is
 * issued only inside that callback, so the calendar is filled after the card has been rendered.
 * The uid read in initData is appended to every request URL.
 */
package com.example.yuanren123.learnjanpanese.activity.share

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.MainTwoActivity
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.ClockBean
import com.example.yuanren123.learnjanpanese.model.InfoDrawerBean
import com.example.yuanren123.learnjanpanese.model.ThemeBean
import com.example.yuanren123.learnjanpanese.util.NetUtil
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.util.Until
import com.example.yuanren123.learnjanpanese.view.signview.SignAdapter
import com.example.yuanren123.learnjanpanese.view.signview.SignEntity
import com.example.yuanren123.learnjanpanese.view.signview.SignView
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.util.ArrayList
import java.util.Calendar

import okhttp3.Request

class ClockShareActivity : BaseKtActivity() {
    /**
     * Read from SharedPreferences in initData and concatenated into each request URL, including
     * the share reports sent from the button handlers.
     */
    private var uid: String? = null
    private lateinit var api: IWXAPI
    /**
     * Assigned only in the user-info callback; the share buttons test isInitialized before use,
     * and onDestroy recycles it.
     */
    private lateinit var shareBitmap: Bitmap
    var handler1: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }

    /**
     * Creates a new IWXAPI and registers the app id on every call; both share handlers call it
     * right before sendReq, so api is always set when it is used.
     */
    fun registerWeChat(context: Context?) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, true)
        api!!.registerApp(APP_ID)
    }

    /**
     * Wires the close button, which opens MainTwoActivity and finishes this screen, and the two
     * share buttons, which differ only in the WeChat scene and the reported source value.
     */
    public override fun initView() {
        findViewById<View>(R.id.iv_clock_close).setOnClickListener(View.OnClickListener {
            // 回到原来
            val intent = Intent(this, MainTwoActivity::class.java)
            startActivity(intent)
            finish()

        })
        findViewById<View>(R.id.rl_share_one).setOnClickListener(View.OnClickListener { // 加载布局分享出去
            // Until the user-info response has rendered the card there is nothing to send, so the
            // click is ignored.
            if (!::shareBitmap.isInitialized) return@OnClickListener
            //初始化WXImageObject和WXMediaMessage对象
            val imgObj = WXImageObject(shareBitmap)
            val msg = WXMediaMessage()
            msg.mediaObject = imgObj

            //设置缩略图
            msg.thumbData = Until.bmpToByteArray(Bitmap.createScaledBitmap(shareBitmap, 540, 958, true), 300)

            //构造一个Req
            val req = SendMessageToWX.Req()
            req.transaction = "img"
            req.message = msg
            req.scene = SendMessageToWX.Req.WXSceneTimeline //朋友圈

            //调用api接口发送数据到微信
            registerWeChat(this)
            api!!.sendReq(req)
            // The share is reported with source WX whether or not the WeChat send succeeded,
            // because the result of sendReq is not checked; the response and any error are both
            // ignored.
            OkHttpManagerKt.getAsync1(this, Constant.share + uid + "&category=PUACH&source=WX", object : ResultCallback<String>() {
                public override fun onError(request: Request, exception: Exception) {}
                override fun onResponse(response: String) {
                }
            }, "加载中")


        })

        findViewById<View>(R.id.rl_share_two).setOnClickListener(View.OnClickListener {
            if (!::shareBitmap.isInitialized) return@OnClickListener
            //初始化WXImageObject和WXMediaMessage对象
            val imgObj = WXImageObject(shareBitmap)
            val msg = WXMediaMessage()
            msg.mediaObject = imgObj

            //设置缩略图
            msg.thumbData = Until.bmpToByteArray(Bitmap.createScaledBitmap(shareBitmap, 540, 958, true), 300)

            //构造一个Req
            val req = SendMessageToWX.Req()
            req.transaction = "img"
            req.message = msg
            req.scene = SendMessageToWX.Req.WXSceneSession //朋友


            //调用api接口发送数据到微信
            registerWeChat(this)
            api!!.sendReq(req)

            // The chat-share report uses source WX_CIRCLE; as with the timeline button, the result
            // is ignored.
            OkHttpManagerKt.getAsync1(this, Constant.share + uid + "&category=PUACH&source=WX_CIRCLE", object : ResultCallback<String>() {
                public override fun onError(request: Request, exception: Exception) {}
                override fun onResponse(response: String) {
                }
            }, "加载中")


        })
    }


    /**
     * Draws the given view onto a fixed 1080 by 1920 ARGB_8888 canvas, whatever the view's own
     * size.
     */
    private fun createViewBitmap(v: View): Bitmap {
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        v.draw(canvas)
        return bitmap
    }

    /**
     * Without a network nothing is requested, so shareBitmap stays unset and both share buttons do
     * nothing.
     */
    public override fun initData() {
        uid = SharedPreferencesUtils.getUid(this@ClockShareActivity)
        if (NetUtil.isNetworkAvailable(this)) {
            // 获取主题
            OkHttpManagerKt.getAsync(this, Constant.getTheme, object : ResultCallback<ThemeBean>() {
                public override fun onError(request: Request, exception: Exception) {
                }

                override fun onResponse(response: ThemeBean) {
                    // Uses only the first theme entry, so rv must hold at least one item, and
                    // attribute must be a hex color without '#'; Color.parseColor throws on
                    // anything else.
                    findViewById<View>(R.id.rl_share_all).setBackgroundColor(Color.parseColor("#" + response.rv[0].attribute))
                    Glide.with(this@ClockShareActivity).load(response.rv[0].image).into(findViewById<ImageView>(R.id.iv_share_bg))
                }
            }, "加载中")

            OkHttpManagerKt.getAsync(this, Constant.getUserInfo + uid, object : ResultCallback<InfoDrawerBean>() {
                public override fun onError(request: Request, exception: Exception) {}
                override fun onResponse(response: InfoDrawerBean) {
                    // Inflated with no parent and never attached to the window, which is why it is
                    // measured and laid out by hand below before its drawing cache is read.
                    val view1 = layoutInflater.inflate(R.layout.tank, null)

                    val tvDay = view1.findViewById<TextView>(R.id.tv_tank_day)
                    val tvWords = view1.findViewById<TextView>(R.id.tv_tank_words)

                    val llWithin = view1.findViewById<ImageView>(R.id.ll_tank_within)
                    val llShare = view1.findViewById<ImageView>(R.id.rl_share_clock)

                    val tvDate = view1.findViewById<TextView>(R.id.tv_tank_date)
                    val cd = Calendar.getInstance()
                    val day = cd[Calendar.DATE]

                    val year = cd[Calendar.YEAR]
                    // Calendar.MONTH starts at 0, so 1 is added; the parts are joined with no zero
                    // padding, so single-digit months and days stay one digit.
                    val month = cd[Calendar.MONTH] + 1
                    tvDate.text = year.toString() + "-" + month + "-" + day
                    tvDay.text = "打卡" + response.rv.activeDays + "天"
                    tvDay.gravity = Gravity.CENTER
                    tvWords.text = "背单词" + response.rv.wordsCount + "个"
                    tvWords.gravity = Gravity.CENTER


                    // 这里也可以修改分享卡片
                    findViewById<TextView>(R.id.tv_share_dayNumber).text = response.rv.activeDays.toString()
                    findViewById<TextView>(R.id.tv_share_wordNumber).text = response.rv.wordsCount.toString()
                    // 按日期轮换卡片背景
                    when (day % 3) {
                        0 -> {
                            llWithin.setBackgroundResource(R.mipmap.pic01_punchtheclock)
                            llShare.setBackgroundResource(R.mipmap.bj_pic01_punchtheclock)
                        }
                        1 -> {
                            llWithin.setBackgroundResource(R.mipmap.pic02_punchtheclock)
                            llShare.setBackgroundResource(R.mipmap.bj_pic02_punchtheclock)
                        }
                        2 -> {
                            llWithin.setBackgroundResource(R.mipmap.pic03_punchtheclock)
                            llShare.setBackgroundResource(R.mipmap.bj_pic03_punchtheclock)
                        }
                    }
                    view1.isDrawingCacheEnabled = true
                    // UNSPECIFIED lets each child take its preferred size, then layout forces the
                    // card into 540 by 960 bounds for the capture.
                    view1.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                    view1.layout(0, 0, 540, 960)
                    view1.buildDrawingCache(true)
                    // The cache is copied into shareBitmap before the drawing cache is disabled on
                    // the next line.
                    shareBitmap = Bitmap.createBitmap(view1.drawingCache)
                    view1.isDrawingCacheEnabled = false

                    // 再改变sign内数据
                    OkHttpManagerKt.getAsync(this@ClockShareActivity, Constant.getClockTime + uid, object : ResultCallback<ClockBean>() {
                        public override fun onError(request: Request, exception: Exception) {}
                        override fun onResponse(response: ClockBean) {
                            val clockTimes: MutableList<Int> = ArrayList()

                            val list: MutableList<SignEntity> = ArrayList()

                            //初始化数据：
                            try {
                                val cal = Calendar.getInstance()
                                val isDay = cal[Calendar.DAY_OF_MONTH]
                                if (response.rv.time.size != 0) {
                                    for (i in response.rv.time) {
                                        // Keeps the text after the first '-' and trims it: "a-12"
                                        // gives 12. With no '-', indexOf returns -1, so the whole
                                        // string is parsed. A non-number throws
                                        // NumberFormatException, and the catch below leaves the
                                        // calendar unset.
                                        val month = i.substring(i.indexOf("-") + 1).trim { it <= ' ' }
                                        val t = month.toInt()
                                        clockTimes.add(t)
                                    }
                                }
                                //当月没有打卡情况
                                if (clockTimes.size == 0) {
                                    // Always builds 31 entries for days 1 to 31, whatever the
                                    // month's length; today gets dayType 2 and every other day
                                    // gets 1.
                                    for (i in 0..30) {
                                        val signEntity = SignEntity()
                                        if (isDay != i + 1) {
                                            signEntity.dayType = 1
                                        } else {
                                            signEntity.dayType = 2
                                        }
                                        list.add(signEntity)
                                    }
                                } else {
                                    // A day found in clockTimes gets dayType 0 and any other day
                                    // gets 1. For clockTimes [3, 5] and day 5, element 3 sets 1,
                                    // then 5 matches, sets 0 and breaks. Today is not marked
                                    // separately in this branch.
                                    for (i in 0..30) {
                                        val signEntity = SignEntity()
                                        for (elem in clockTimes) {
                                            if (elem == i + 1) {
                                                signEntity.dayType = 0
                                                break
                                            }
                                            signEntity.dayType = 1
                                        }
                                        list.add(signEntity)
                                    }
                                }


                                //设置View的宽高
                                val params = LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, ToastUtil.dip2px(this@ClockShareActivity, 300f))

                                findViewById<SignView>(R.id.main_two_cv).layoutParams = params

                                //适配器
                                val adapter = SignAdapter(list)
                                // Any exception while parsing or building the list is swallowed,
                                // so a bad response leaves the calendar without an adapter.
                                findViewById<SignView>(R.id.main_two_cv).setAdapter(adapter)
                            } catch (e: Exception) {
                            }
                        }


                    }, "加载中")

                }
            }, "加载中")



        } else {
            ToastUtil.showShortToast("当前网络不可用")
        }

    }


    override fun setLayout(): Int {
        return R.layout.activity_clock_share
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // If the user-info response never arrived, reading the lateinit shareBitmap throws,
            // and the catch swallows that.
            shareBitmap.recycle()
        } catch (e: Exception) {
        }
    }

    companion object {
        private const val APP_ID = "YOUR_WECHAT_APP_ID"
    }
}
