/*
 * Shows a splash screen that counts down three seconds, loads a promotional image from the server,
 * and then sends the user on to another screen. initData sends users whose stored uid is "0" to
 * login. Otherwise it starts a background thread that updates skipCountdown and posts messages to
 * Handler1 on the main thread. Handler1 refreshes the skip label each second. When the countdown
 * ends and btn is still true, it asks the server whether the user has a study plan and opens the
 * guidance or main screen. The skip area and the ad image's click handlers clear btn and drop
 * pending handler messages, so the automatic route does not also fire.
 */
package com.example.yuanren123.learnjanpanese

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Message
import android.util.Log
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.activity.classmate.CourseActivity
import com.example.yuanren123.learnjanpanese.activity.form.FormClassActivity
import com.example.yuanren123.learnjanpanese.activity.guidance.GuidanceActivity
import com.example.yuanren123.learnjanpanese.activity.login.LoginActivity
import com.example.yuanren123.learnjanpanese.activity.openclass.OpenClassActivity
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.kt.video.mylesson.MyLessonPlayActivity
import com.example.yuanren123.learnjanpanese.model.GetAdListBean
import com.example.yuanren123.learnjanpanese.model.GetAdListBean2
import com.example.yuanren123.learnjanpanese.model.GetFirstBean
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.google.gson.Gson
import com.google.gson.JsonObject

import java.lang.ref.WeakReference

import okhttp3.Request

class WelcomeActivity : BaseKtActivity() {
    /**
     * Seconds left before the automatic route. The background thread decrements it, and Handler1
     * reads it on the main thread when drawing the label.
     */
    private var skipCountdown = 3
    /**
     * Assigned at the start of initData. The click handlers and onDestroy read it, and as a
     * lateinit it throws if they run before that assignment.
     */
    private lateinit var mCodeHandler: Handler1
    /**
     * Stays true while the automatic route is still wanted. The skip tap, some ad taps and the
     * error paths set it false, and the countdown thread only posts -2 while it is true.
     */
    private var btn = true
    /**
     * Image URL from the last parsed ad response. It is used only to hand to Glide.
     */
    private var pic = ""
    @SuppressLint("SetTextI18n")
    override fun initView() {
        // The skip area cancels the countdown and runs the same study-plan check as Handler1's -2
        // branch. Unlike that branch, it also stores the user's level and badge from the response.
        findViewById<RelativeLayout>(R.id.rl_welcome_pass).setOnClickListener {
            btn = false
            // Passing null removes every queued message, so a queued label update or an already
            // posted -2 cannot start a second navigation after this tap.
            mCodeHandler.removeCallbacksAndMessages(null)
            val uid1 = SharedPreferencesUtils.getUid(this)
            // 判断是否有可用网络
            if (NetWorkUtils.isNetworkAvailable(this)) {
                // The uid is appended directly to the endpoint string to form the request URL.
                OkHttpManagerKt.getAsyncNoDialog(this, Constant.getIsFirst + uid1, object : ResultCallback<GetFirstBean>() {
                    // If the plan check fails, the user goes to the main screen rather than
                    // staying on the splash.
                    override fun onError(request: Request, exception: java.lang.Exception) {
                        startActivity(Intent(this@WelcomeActivity, MainTwoActivity::class.java))
                        overridePendingTransition(R.anim.in_anim, R.anim.out_anim)
                        finish()
                    }

                    //TODO 并且判断是否加入学习计划，是代表建立过学习计划返回主页,
                    //注意这个接口也是用来判断是否需要跳回引导页面的，正常的态度是本地判断需要跳回引导页面的
                    override fun onResponse(response: GetFirstBean) {
                        //获取uid成功，将level写入sp
                        val level = response.rv.level
                        // The level arrives as a string and must be numeric, because parseInt
                        // throws on anything else.
                        SharedPreferencesUtils.setUserLevel(this@WelcomeActivity, Integer.parseInt(level))
                        // The badge is written only when the server sends one, so a badge stored
                        // earlier stays in place otherwise.
                        if(response.rv.decoration_image!=null){
                            SharedPreferencesUtils.setUserBadge(this@WelcomeActivity,response.rv.decoration_image)
                        }
                        // "N" means no study plan yet, so the guidance screen opens, without the
                        // custom transition. Any other value goes to the main screen.
                        if (response.rv.has_plan == "N") {
                            startActivity(Intent(this@WelcomeActivity, GuidanceActivity::class.java))
                            finish()
                        } else {
                            startActivity(Intent(this@WelcomeActivity, MainTwoActivity::class.java))
                            overridePendingTransition(R.anim.in_anim, R.anim.out_anim)
                            finish()
                        }
                    }
                })
            } else {
                // When offline, the user is sent straight to the main screen with a toast, and the
                // plan check is skipped.
                ToastUtil.showShortToast("当前网络不可用")
                startActivity(Intent(this@WelcomeActivity, MainTwoActivity::class.java))
                overridePendingTransition(R.anim.in_anim, R.anim.out_anim)
                finish()
            }
        }

    }

    override fun initData() {
        mCodeHandler = Handler1(this)
        // A uid of "0" is treated as not logged in. The return skips the countdown and the ad
        // request; the handler already exists so onDestroy can still use it.
        if (SharedPreferencesUtils.getUid(this) == "0") {
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
            finish()
            return
        }
        skipCountdown = 3
        // Each pass posts -1, sleeps one second, then decrements the counter. Starting from 3, the
        // label shows about "3s", "2s", "1s", and the loop ends after roughly three seconds.
        Thread(Runnable {
            while (skipCountdown > 0) {
                mCodeHandler.sendEmptyMessage(-1)
                if (skipCountdown <= 0) {
                    break
                }
                try {
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                    // An interrupt is only printed, and the loop still decrements and carries on.
                    e.printStackTrace()
                }
                skipCountdown--
            }
            // A skip or ad tap before this point has set btn false, so no -2 is posted and the
            // tap's own navigation wins.
            if (btn == true) {

                mCodeHandler.sendEmptyMessage(-2)

            }
        }).start()
            // The ad request runs only when a network is available. Either way, the countdown
            // above keeps running.
            if (NetWorkUtils.isNetworkAvailable(this)) {

                //TODO 主页启动页请求接口数据

                val js = JsonObject()
                // The request body is one JSON object, serialized into the single form field
                // "param".
                js.addProperty("uid", SharedPreferencesUtils.getUid(this))
                js.addProperty("type", 2)
                js.addProperty("platform", 3)
                js.addProperty("timer", 111111)
                val params: MutableMap<String, String> = HashMap()
                params["param"] = js.toString()
                OkHttpManagerKt.postAsync1NoDialog(this, Constant.postGetAdList, params, object : ResultCallback<String>() {
                    // A failed ad request cancels the countdown and opens the main screen at once.
                    override fun onError(request: Request, exception: java.lang.Exception) {
                        btn = false
                        mCodeHandler.removeCallbacksAndMessages(null)
                        startActivity(Intent(this@WelcomeActivity, MainTwoActivity::class.java))
                        overridePendingTransition(R.anim.in_anim, R.anim.out_anim)
                        finish()
                    }

                //TODO 根据不同情况跳页
                override fun onResponse(response: String) {
                    Log.d("djckzxczc", response)
                    val g = Gson()
                    try {
                        // The response is parsed first as GetAdListBean for its common fields. A
                        // missing img_url makes !! throw, and the catch below handles that.
                        val bean = g.fromJson(response, GetAdListBean::class.java)
                        pic = (bean.rv.img_url!!)
                        // Glide loads the image into the splash background that the click
                        // listeners below are attached to.
                        Glide.with(this@WelcomeActivity).load(pic).into(findViewById<ImageView>(R.id.iv_welcome_bj))
                        // link_type "3" picks an in-app target by category and action, and "1"
                        // opens link_url. Any other value leaves the image without a listener, so
                        // the countdown decides where the user goes.
                        if (bean.rv.link_type == "3") {
                            if (bean.rv.category == "GKK" && bean.rv.action == "YY") {
                                // This tap cancels the countdown and finishes the splash, so only
                                // the open-class screen is shown.
                                findViewById<ImageView>(R.id.iv_welcome_bj).setOnClickListener {
                                    MyApplication.setTagRecord("", "示例应用-查看广告-启动页", "ZY-" + Build.BRAND + "-JCRY-CKGG")
                                    btn = false
                                    mCodeHandler.removeCallbacksAndMessages(null)
                                    val intent5 = Intent(this@WelcomeActivity, OpenClassActivity::class.java)
                                    intent5.putExtra("from", 1)
                                    startActivity(intent5)
                                    finish()
                                }
                            } else if (bean.rv.category == "LESSON" && bean.rv.action == "DETAIL") {
                                // The same JSON is parsed again as GetAdListBean2 to reach the
                                // nested param fields used for lessons.
                                val bean211 = g.fromJson(response, GetAdListBean2::class.java)
                                // An unbought lesson opens the course screen. lid, oprice and
                                // dprice must be numeric strings; they are parsed at tap time,
                                // outside the surrounding try.
                                if (bean211.rv.param.is_buy == "N") {
                                    findViewById<ImageView>(R.id.iv_welcome_bj).setOnClickListener {
                                        MyApplication.setTagRecord("", "示例应用-查看广告-启动页", "ZY-" + Build.BRAND + "-JCRY-CKGG")
                                        // This listener neither clears btn nor finishes, so the
                                        // splash and its countdown stay alive behind the course
                                        // screen.
                                        val intent = Intent(this@WelcomeActivity, CourseActivity::class.java)
                                        SharedPreferencesUtils.saveLid(this@WelcomeActivity, Integer.parseInt(bean211.rv.param.lid))
                                        SharedPreferencesUtils.saveCourseOPrice(this@WelcomeActivity, Integer.parseInt(bean211.rv.param.oprice))
                                        SharedPreferencesUtils.saveCourseDPrice(this@WelcomeActivity, Integer.parseInt(bean211.rv.param.dprice))
                                        SharedPreferencesUtils.saveCourseName(this@WelcomeActivity, bean211.rv.param.title)
                                        intent.putExtra("title", bean211.rv.param.title)
                                        intent.putExtra("isJPK", 1)
                                        startActivity(intent)
                                    }
                                } else {
                                    findViewById<ImageView>(R.id.iv_welcome_bj).setOnClickListener {
                                        MyApplication.setTagRecord("", "示例应用-查看广告-启动页", "ZY-" + Build.BRAND + "-JCRY-CKGG")
                                        // For a bought lesson, lid is saved as the raw string
                                        // rather than parsed, and the play screen opens. The
                                        // splash and its countdown stay alive here too.
                                        SharedPreferencesUtils.saveMyLessonId(this@WelcomeActivity, bean211.rv.param.lid)
                                        val intent5 = Intent(this@WelcomeActivity, MyLessonPlayActivity::class.java)
                                        intent5.putExtra("title", bean211.rv.param.title)
                                        startActivity(intent5)
                                    }
                                }
                            }
                        } else if (bean.rv.link_type == "1") {
                            // link_type "1" passes link_url to the form screen, and the tap
                            // cancels the countdown first.
                            findViewById<ImageView>(R.id.iv_welcome_bj).setOnClickListener {
                                MyApplication.setTagRecord("", "示例应用-查看广告-启动页", "ZY-" + Build.BRAND + "-JCRY-CKGG")
                                btn = false
                                mCodeHandler.removeCallbacksAndMessages(null)
                                val intent1 = Intent(this@WelcomeActivity, FormClassActivity::class.java)
                                intent1.putExtra("url", bean.rv.link_url)
                                intent1.putExtra("from", 1)
                                startActivity(intent1)
                                finish()
                            }
                        }
                    }catch (e:Exception){
                        // Any parse or field error while handling the ad cancels the countdown and
                        // opens the main screen.
                        btn = false
                        mCodeHandler.removeCallbacksAndMessages(null)
                        startActivity(Intent(this@WelcomeActivity, MainTwoActivity::class.java))
                        overridePendingTransition(R.anim.in_anim, R.anim.out_anim)
                        finish()
                    }


                }
            })
            } else {
                // Without a network no ad is shown, and the countdown alone routes the user.
                ToastUtil.showShortToast("当前网络不可用")
            }


    }

    override fun setLayout(): Int {
        return R.layout.welcome
    }

    /**
     * Queued messages are cleared so a pending -2 cannot start navigation from a destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        mCodeHandler.removeCallbacksAndMessages(null)

    }

    /**
     * The handler holds the activity through a weak reference, so queued messages do not keep it
     * alive. It is created in initData with no looper argument, so it runs on that thread's
     * looper. -1 redraws the skip label and -2 performs the automatic route.
     */
    @SuppressLint("HandlerLeak")
    private class Handler1 internal constructor(activity: WelcomeActivity) : Handler() {
        private val activityWeakReference: WeakReference<WelcomeActivity> = WeakReference(activity)
        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // If the activity has already been collected, the message is ignored.
            val activity = activityWeakReference.get()
            if (activity != null) {
                if (msg.what == -1) {
                    // The label shows skipCountdown as it stands when the message is handled, not
                    // when it was posted.
                    activity.findViewById<TextView>(R.id.tv_welcome_pass)!!.text = "点击跳过" + activity.skipCountdown + "s"
                } else if (msg.what == -2) {
                    // The automatic route checks the study plan like the skip tap, but it does not
                    // store level or badge.
                    val uid = SharedPreferencesUtils.getUid(activity)
                    // 判断是否有可用网络
                    if (NetWorkUtils.isNetworkAvailable(activity)) {
                        OkHttpManagerKt.getAsyncNoDialog(activity, Constant.getIsFirst + uid, object : ResultCallback<GetFirstBean>() {
                            override fun onError(request: Request, exception: java.lang.Exception) {
                                activity.startActivity(Intent(activity, MainTwoActivity::class.java))
                                activity.overridePendingTransition(R.anim.in_anim, R.anim.out_anim)
                                activity.finish()
                            }

                            //TODO 并且判断是否加入学习计划，是代表建立过学习计划返回主页,
                            //注意这个接口也是用来判断是否需要跳回引导页面的，正常的态度是本地判断需要跳回引导页面的
                            override fun onResponse(response: GetFirstBean) {
                                if (response.rv.has_plan == "N") {
                                    activity.startActivity(Intent(activity, GuidanceActivity::class.java))
                                    activity.finish()
                                } else {
                                    activity.startActivity(Intent(activity, MainTwoActivity::class.java))
                                    activity.overridePendingTransition(R.anim.in_anim, R.anim.out_anim)
                                    activity.finish()
                                }
                            }
                        })
                    } else {
                        // When offline, this path goes to the main screen without a toast.
                        activity.startActivity(Intent(activity, MainTwoActivity::class.java))
                        activity.overridePendingTransition(R.anim.in_anim, R.anim.out_anim)
                        activity.finish()
                    }
                }
            }
        }

    }
}
