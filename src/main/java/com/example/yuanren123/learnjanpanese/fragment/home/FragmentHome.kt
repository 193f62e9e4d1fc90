/*
 * Builds the app's home tab: it loads the learner's word plan, recommended lessons, live rooms, a
 * competition entry and a course banner from the server, and it routes taps to the matching
 * activities. requestData sends two asynchronous posts. Their callbacks store the raw or parsed
 * results in fields (homeBean, checkBean) and post numeric message codes to handler, and only
 * handler writes those results into the views. handler also sets lessonId, which the start, review
 * and word-book buttons read later, so those buttons send -1 until the first home response has
 * been handled. initData must set uid before requestData runs. initView wires the listeners once
 * and fetches the banner courses once. Several entries check the storage permission first and ask
 * for it when it is missing.
 */
package com.example.yuanren123.learnjanpanese.fragment.home

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.MyApplication
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.AtEightThirtyActivity
import com.example.yuanren123.learnjanpanese.activity.MusicLearnActivity
import com.example.yuanren123.learnjanpanese.activity.card.CardActivity
import com.example.yuanren123.learnjanpanese.activity.circle.CircleListHomeActivity
import com.example.yuanren123.learnjanpanese.activity.classmate.CourseActivity
import com.example.yuanren123.learnjanpanese.activity.clock.ClockWordActivity
import com.example.yuanren123.learnjanpanese.activity.competition.CompetitionInformationActivity
import com.example.yuanren123.learnjanpanese.activity.competition.TestFinishActivity
import com.example.yuanren123.learnjanpanese.activity.fifty.FiftyToneActivity
import com.example.yuanren123.learnjanpanese.activity.form.FormTeacherActivity
import com.example.yuanren123.learnjanpanese.activity.game.GameHomeActivity
import com.example.yuanren123.learnjanpanese.activity.goodLesson.GoodLessonActivity
import com.example.yuanren123.learnjanpanese.activity.information.InformationCollectionActivity
import com.example.yuanren123.learnjanpanese.activity.knowledge.KnowledgePointsActivity
import com.example.yuanren123.learnjanpanese.activity.openclass.OpenClassListActivity
import com.example.yuanren123.learnjanpanese.activity.oral.OralActivity
import com.example.yuanren123.learnjanpanese.activity.plan.PlanActivity
import com.example.yuanren123.learnjanpanese.activity.rank.RankActivity
import com.example.yuanren123.learnjanpanese.activity.reception.ReceptionClassActivity
import com.example.yuanren123.learnjanpanese.activity.review.NewHomeReviewActivity
import com.example.yuanren123.learnjanpanese.activity.search.SearchActivity
import com.example.yuanren123.learnjanpanese.activity.update.NewUpdateActivity
import com.example.yuanren123.learnjanpanese.activity.wordbook.UpWordBookActivity
import com.example.yuanren123.learnjanpanese.activity.wordbook.UpWordBookTwoActivity
import com.example.yuanren123.learnjanpanese.adapter.AlphaPageTransformer
import com.example.yuanren123.learnjanpanese.adapter.home.HomeLessonAdapter
import com.example.yuanren123.learnjanpanese.adapter.home.HomeLiveAdapter
import com.example.yuanren123.learnjanpanese.adapter.pass.PassPagerHomeAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtFragment
import com.example.yuanren123.learnjanpanese.kt.video.VideoStudyActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.CourseListBean
import com.example.yuanren123.learnjanpanese.model.HomeBean
import com.example.yuanren123.learnjanpanese.model.PlanWordBean
import com.example.yuanren123.learnjanpanese.model.checkCompetitionBean
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.view.popwindows.HomeWordPopWindow
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.tencent.open.utils.Global
import com.wyt.searchbox.SearchFragment
import com.wyt.searchbox.custom.IOnSearchClickListener
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import com.youth.banner.loader.ImageLoader

import java.util.Objects

import kotlinx.android.synthetic.main.fragment_home_page.*
import okhttp3.Request

/**
 * Acts as its own pull-to-refresh listener and search-box listener, so onRefresh and OnSearchClick
 * below are called by sl_home and searchFragment rather than by this class.
 */
class FragmentHome : BaseKtFragment(), SwipeRefreshLayout.OnRefreshListener, IOnSearchClickListener {

    /**
     * Read from preferences in initData. requestData and the live adapter use !! on it, so both
     * assume initData has already run.
     */
    private var uid: String? = null
    /**
     * Reloaded from preferences at the start of every requestData. The learn-again URL for message
     * 119 and the completion lookup in onResume use it.
     */
    private var bid: String? = null
    /**
     * Refreshed from preferences in every onResume for the current bid.
     */
    private var isComplete = false
    /**
     * Holds the most recent settings prompt so onActivityResult can dismiss it once the permission
     * has been granted.
     */
    private var dialog: AlertDialog? = null
    /**
     * Holds one entry. Every permission check and request here uses index 0 or the whole array.
     */
    private val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    /**
     * Assigned in the home-data callback just before message 1024 is sent, so handler can read it
     * in that branch without hitting an uninitialised lateinit.
     */
    private lateinit var homeBean: HomeBean
    private lateinit var searchFragment: SearchFragment
    private var courseListBean: CourseListBean? = null
    /**
     * Raw JSON text of the competition check. handler parses it for message 3703, and btn_go_match
     * parses it again on each tap.
     */
    private var checkBean = ""
    /**
     * Brand code derived from Build.BRAND in initData.
     */
    private var phoneBrand = ""
    override fun setLayout(): Int {
        return R.layout.fragment_home_page
    }

    /**
     * Sends the home-data request and the competition-check request back to back without waiting.
     * Their responses may arrive in either order, and each one posts its own message code to
     * handler.
     */
    fun requestData() {
        bid = SharedPreferencesUtils.getSBid(activity)
        val paramsHome = HashMap<String, String>()
        paramsHome["uid"] = uid!!
        paramsHome["category"] = "android"
        paramsHome["keyword"] = "YOUR_APP_KEYWORD"
        OkHttpManagerKt.postAsync1NoDialog(
            activity!!,
            Constant.getHomeData,
            paramsHome,
            object : ResultCallback<String>() {
                override fun onError(request: Request, exception: Exception) {

                }

                // When parsing succeeds, message 1024 hands homeBean to handler. When it fails,
                // the good-lesson section is hidden and a long server-error toast is shown
                // instead.
                override fun onResponse(response: String) {
                    Log.d("czklclxkzcxz", response)
                    val g = Gson()
                    try {
                        homeBean = g.fromJson(response, HomeBean::class.java)
                        handler.sendEmptyMessage(1024)
                    } catch (e: Exception) {
                        rl_good_lesson.visibility = View.GONE
                        ToastUtil.showLongToast("服务器错误")
                    }
                }
            })
        val params1 = HashMap<String, String>()
        params1["uid"] = uid!!
        val urlTestJoin = "http://api.learning.example/competition/checkCompetitionList"
        OkHttpManagerKt.postAsync1NoDialog(
            activity!!,
            urlTestJoin,
            params1,
            object :
                ResultCallback<String>() {
                override fun onError(request: Request, exception: Exception) {
                }

                // The response is stored unparsed here. handler's 3703 branch decides whether the
                // competition button is shown.
                override fun onResponse(response: String) {
                    checkBean = response
                    handler.sendEmptyMessage(3703)
                }
            })
    }


    override fun initData() {
        // Must run before requestData, because requestData dereferences uid with !!.
        uid = SharedPreferencesUtils.getUid(Objects.requireNonNull(activity))

        // Matching is case-sensitive, which is why both spellings of some brands are listed. For
        // example, "xiaomi" and "Xiaomi" both become "MI", "Honor" becomes "HW", and any unlisted
        // brand such as "samsung" falls back to "ANDROID".
        phoneBrand = when (Build.BRAND) {
            "OPPO" -> "OPPO"
            "vivo" -> "VIVO"
            "Xiaomi" -> "MI"
            "xiaomi" -> "MI"
            "HUAWEI" -> "HW"
            "HONOR" -> "HW"
            "Honor" -> "HW"
            else -> "ANDROID"
        }
        requestData()
    }

    override fun initView() {

        // Turning off nested scrolling on both lists lets the outer nsv_home scroll view handle
        // every drag, so the lists move together with the page.
        rv_home_horizontal.isNestedScrollingEnabled = false
        rv_home_good_lesson.isNestedScrollingEnabled = false

        // A margin of -1 makes neighbouring pages overlap by one pixel. Together with three
        // off-screen pages and an alpha transformer, the pager can show more than one page at a
        // time.
        vp_home_pass.pageMargin = -1
        vp_home_pass.offscreenPageLimit = 3
        vp_home_pass.setPageTransformer(false, AlphaPageTransformer(1.0f))
        vp_home_pass.adapter = PassPagerHomeAdapter(activity!!)
        // The pager opens on the second page instead of the first.
        vp_home_pass.currentItem = 1
        tv_game_activity.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(activity, GameHomeActivity::class.java)
                startActivity(intent)
            }

        })
        sl_home.setScrollUpChild(nsv_home)
        sl_home.setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light
        )

        // Pull gestures on sl_home call this fragment's onRefresh.
        sl_home.setOnRefreshListener(this)

        iv_change_plan.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(activity, PlanActivity::class.java)
                startActivity(intent)
            }

        })
        //五十音图
        tv_fifty_tone.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // On API 23 and above, storage is a runtime permission, so the activity opens only
                // when it is already granted and a request with code 321 is sent otherwise. Below
                // 23 the permission is granted at install time, so the activity opens directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    val i = ContextCompat.checkSelfPermission(activity!!, permissions[0])
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        startRequestPermission()
                    } else {
                        val intent = Intent(activity, FiftyToneActivity::class.java)
                        startActivity(intent)
                    }
                } else {
                    val intent = Intent(activity, FiftyToneActivity::class.java)
                    startActivity(intent)
                }
            }
        })
        // Second entry point to the same fifty-tone screen, with the same permission gate as
        // tv_fifty_tone.
        iv_home_go_fifty.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                if (Build.VERSION.SDK_INT >= 23) {
                    val i = ContextCompat.checkSelfPermission(activity!!, permissions[0])
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        startRequestPermission()
                    } else {
                        val intent = Intent(activity, FiftyToneActivity::class.java)
                        startActivity(intent)
                    }
                } else {
                    val intent = Intent(activity, FiftyToneActivity::class.java)
                    startActivity(intent)
                }
            }
        })

        //领取资料
        tv_word_book.setOnClickListener(object : NoDoubleClickListener() {
            @SuppressLint("SetTextI18n")
            override fun onNoDoubleClick(v: View) {
                // Records an analytics tag built from the device brand before the screen opens.
                // The other tagged buttons follow the same pattern with their own labels.
                MyApplication.setTagRecord("","打开资料领取","ZY-"+Build.BRAND+"-JCRY-DKZL")
                val intent = Intent(activity, InformationCollectionActivity::class.java)
                startActivity(intent)
            }
        })
        tv_card_study.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                MyApplication.setTagRecord("","查看每日单词","ZY-"+Build.BRAND+"-JCRY-MRDC")
                val intent = Intent(activity, ClockWordActivity::class.java)
                startActivity(intent)
            }
        })
        tv_brilliant_video.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                MyApplication.setTagRecord("","查看常用口语","ZY-"+Build.BRAND+"-JCRY-CYKY")
                val intent = Intent(activity, OralActivity::class.java)
                startActivity(intent)
            }
        })
        // Created once here and reused for every tap on the search bar. The chosen keyword comes
        // back through OnSearchClick.
        searchFragment = SearchFragment.newInstance()
        searchFragment.setOnSearchClickListener(this)
        rl_home_search.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                searchFragment.showFragment(activity!!.supportFragmentManager, "SearchFragment")
            }
        })
        iv_home_rank.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(activity, RankActivity::class.java)
                startActivity(intent)
            }

        })
        btn_home_start.setOnClickListener(object : NoDoubleClickListener() {
            @SuppressLint("SetTextI18n")
            override fun onNoDoubleClick(v: View) {
                // The request body is a JSON string sent under the single form key "param",
                // holding uid and a fixed timer value.
                val js = JsonObject()
                js.addProperty("uid", uid)
                js.addProperty("timer", 111111)
                val params = HashMap<String, String>()
                params["param"] = js.toString()
                OkHttpManagerKt.postAsync(
                    activity!!, Constant.postGetBookPlanWords, params,
                    object : ResultCallback<PlanWordBean>() {
                        override fun onError(request: Request, e: Exception) {}
                        override fun onResponse(bean: PlanWordBean) {
                            // With an empty word list, a popup appears only when is_end is 1. It
                            // gets mode 1 if category is "1" or this was the last lesson, and mode
                            // 0 otherwise. An empty list with any other is_end does nothing. A
                            // non-empty list starts the word session.
                            if (bean.rv.list.size == 0) {
                                if (bean.rv.is_end == 1) {
                                    if (bean.rv.category == "1") {
                                        // The popup receives handler, so its messages reach the
                                        // handler branches below.
                                        val win = HomeWordPopWindow(activity!!,handler,1)
                                        win.showAtLocation(v, Gravity.CENTER, 0, 0)
                                    }else{
                                        if (bean.rv.is_last_lesson == 1 ){
                                            val win = HomeWordPopWindow(activity!!,handler,1)
                                            win.showAtLocation(v, Gravity.CENTER, 0, 0)
                                        }else{
                                            val win = HomeWordPopWindow(activity!!,handler,0)
                                            win.showAtLocation(v, Gravity.CENTER, 0, 0)
                                        }
                                    }
                                }
                            } else {
                                MyApplication.setTagRecord("","背单词学习","ZY-"+Build.BRAND+"-JCRY-BDC")
                                // Resets the "wordsNum" counter in the "words" preferences to 0
                                // and saves the current lessonId before the session starts.
                                // Message 120 does the same reset before opening the same
                                // activity.
                                val sp3 = activity!!.getSharedPreferences("words", AppCompatActivity.MODE_PRIVATE)
                                val edit3 = sp3.edit()
                                edit3.putInt("wordsNum", 0)
                                edit3.apply()
                                SharedPreferencesUtils.saveLessonIdTwo(activity, lessonId.toString())
                                val intent = Intent(activity, NewUpdateActivity::class.java)
                                // lessonId is passed as an Int extra here and in the review
                                // screen, but the word-book screens below receive it as a String.
                                intent.putExtra("lessonId", lessonId)
                                startActivity(intent)
                            }
                        }
                    }, "加载中")
            }
        })
        btn_home_review.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                MyApplication.setTagRecord("","打开复习单词","ZY-"+Build.BRAND+"-JCRY-DKFX")
                val intent = Intent(activity, NewHomeReviewActivity::class.java)
                intent.putExtra("lessonId", lessonId)
                startActivity(intent)
            }
        })
        fl_home_early_reading.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(activity, CircleListHomeActivity::class.java)
                intent.putExtra("id", "1")
                startActivity(intent)
            }
        })
        rl_small_class_study.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(activity, ReceptionClassActivity::class.java)
                startActivity(intent)
            }
        })
        // This listener is a plain click lambda and has no NoDoubleClickListener guard, so a quick
        // double tap can start FormTeacherActivity twice. The extra "from" is set to 1.
        rl_home_appointment.setOnClickListener {
            val intent = Intent(activity, FormTeacherActivity::class.java)
            intent.putExtra("from", 1)
            startActivity(intent)
        }
        tv_at_eight_thirty.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // Same storage gate as the fifty-tone entries. Before VideoStudyActivity opens,
                // the video preference is set to 0.
                if (Build.VERSION.SDK_INT >= 23) {
                    val i = ContextCompat.checkSelfPermission(activity!!, permissions[0])
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        startRequestPermission()
                    } else {
                        SharedPreferencesUtils.setVideo(Objects.requireNonNull(activity)!!, 0)
                        val intent = Intent(activity, VideoStudyActivity::class.java)
                        startActivity(intent)
                    }
                } else {
                    SharedPreferencesUtils.setVideo(Objects.requireNonNull(activity)!!, 0)
                    val intent = Intent(activity, VideoStudyActivity::class.java)
                    startActivity(intent)
                }
            }
        })
        tv_clock_word.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(activity, KnowledgePointsActivity::class.java)
                startActivity(intent)
            }
        })
        tv_pass_through.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(activity, ReceptionClassActivity::class.java)
                startActivity(intent)
            }
        })
        rl_home_all.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(activity, MusicLearnActivity::class.java)
                startActivity(intent)
            }
        })
        tv_talk.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(activity, AtEightThirtyActivity::class.java)
                startActivity(intent)
            }
        })
        btn_home_card.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                MyApplication.setTagRecord("","卡片学习","ZY-"+Build.BRAND+"-JCRY-KPXX")
                val intent = Intent(activity, CardActivity::class.java)
                startActivity(intent)
            }
        })
        btn_home_word_book.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                MyApplication.setTagRecord("","打开单词本","ZY-"+Build.BRAND+"-JCRY-DKDCB")
                val intent = Intent(activity, UpWordBookActivity::class.java)
                intent.putExtra("lessonId", lessonId.toString())
                startActivity(intent)
            }
        })
        tv_home_frag_title1.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(activity, UpWordBookTwoActivity::class.java)
                intent.putExtra("lessonId", lessonId.toString())
                startActivity(intent)
            }
        })
        iv_home_frag_today.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(activity, UpWordBookTwoActivity::class.java)
                intent.putExtra("lessonId", lessonId.toString())
                startActivity(intent)
            }
        })
        // Uses a different permission path from the other entries. The request goes through the
        // activity with code 333, so its result never reaches this fragment's
        // onRequestPermissionsResult, which handles only 321.
        btn_go_match.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                if (Build.VERSION.SDK_INT >= 23) {
                    val i = ContextCompat.checkSelfPermission(activity!!, permissions[0])
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        startRequestPermission1()
                    } else {
                        // Parses the cached competition check on every tap. Type "GRADE" opens the
                        // results screen, and any other type opens the information screen.
                        // belong_id is passed as a String in both cases. Any parse or field
                        // failure hides the button instead.
                        val g = Gson()
                        try {
                            val bean: checkCompetitionBean =
                                g.fromJson(checkBean, checkCompetitionBean::class.java)
                            if (bean.rv.type == "GRADE") {
                                val intent = Intent(activity, TestFinishActivity::class.java)
                                intent.putExtra("belong_id", "" + bean.rv.belong_id)
                                startActivity(intent)
                            } else {
                                val intent =
                                    Intent(activity, CompetitionInformationActivity::class.java)
                                intent.putExtra("belong_id", "" + bean.rv.belong_id)
                                startActivity(intent)
                            }
                        } catch (e: Exception) {
                            btn_go_match.visibility = View.GONE
                        }
                    }
                } else {
                    val g = Gson()
                    try {
                        val bean: checkCompetitionBean =
                            g.fromJson(checkBean, checkCompetitionBean::class.java)
                        if (bean.rv.type == "GRADE") {
                            val intent = Intent(activity, TestFinishActivity::class.java)
                            intent.putExtra("belong_id", "" + bean.rv.belong_id)
                            startActivity(intent)
                        } else {
                            val intent =
                                Intent(activity, CompetitionInformationActivity::class.java)
                            intent.putExtra("belong_id", "" + bean.rv.belong_id)
                            startActivity(intent)
                        }
                    } catch (e: Exception) {
                        btn_go_match.visibility = View.GONE
                    }
                }
            }
        })
        // The course banner is fetched only here, in initView. Neither onRefresh nor onResume
        // fetches it again.
        OkHttpManagerKt.getAsync(
            activity!!,
            Constant.getCourse + "0",
            object : ResultCallback<CourseListBean>() {
                override fun onError(request: Request, e: Exception) {

                }

                override fun onResponse(bean: CourseListBean) {
                    courseListBean = bean
                    // size holds the last index of the first course group. For example, five
                    // courses give size 4, so the ad image always opens the last course in the
                    // list.
                    val size = courseListBean!!.rv[0].data.size - 1
                    val listDataAd = courseListBean!!.rv[0].data
                    // Saves the chosen course's lid, prices and title to preferences before
                    // opening CourseActivity. When the list is empty, a "course not on sale" toast
                    // is shown instead.
                    home_ad_img.setOnClickListener(object : NoDoubleClickListener() {
                        override fun onNoDoubleClick(v: View) {
                            val intent = Intent(activity, CourseActivity::class.java)
                            if (listDataAd.size > 0) {
                                SharedPreferencesUtils.saveLid(
                                    Objects.requireNonNull(activity),
                                    listDataAd[size].lid
                                )
                                SharedPreferencesUtils.saveCourseOPrice(
                                    activity,
                                    listDataAd[size].oprice
                                )
                                SharedPreferencesUtils.saveCourseDPrice(
                                    activity,
                                    listDataAd[size].dprice
                                )
                                SharedPreferencesUtils.saveCourseName(
                                    activity,
                                    listDataAd[size].title
                                )
                                intent.putExtra("title", listDataAd[size].title)
                                startActivity(intent)
                            } else {
                                ToastUtil.showShortToast("该课程未上架")
                            }

                        }

                    })
                    // Only courses with a square_image become banner slides, so courseLocation
                    // records which data index each slide came from. For example, if data has four
                    // courses and index 1 has no image, the slides map to [0, 2, 3], and tapping
                    // slide 1 opens data[2].
                    val imageUrls =
                        ArrayList<String>()
                    val courseLocation = ArrayList<Int>()
                    for (i in 0 until size + 1) {
                        if ((courseListBean!!.rv[0].data[i]).square_image != null) {
                            imageUrls.add((courseListBean!!.rv[0].data[i]).square_image)
                            courseLocation.add(i)
                        }
                    }
                    banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
                    banner.setImageLoader(MyLoader())
                    banner.setImages(imageUrls)
                    banner.setBannerAnimation(Transformer.Default)
                    // The banner autoplays and changes slide every 6000 ms, with a circle
                    // indicator on the right.
                    banner.setDelayTime(6000)
                    banner.isAutoPlay(true)
                    banner.setIndicatorGravity(BannerConfig.RIGHT)
                    banner.start()
                    // Maps the tapped slide back through courseLocation, then saves the same four
                    // course fields that the ad image saves.
                    banner.setOnBannerListener { position ->
                        Log.i("shdiefhue", position.toString())
                        val intent = Intent(activity, CourseActivity::class.java)
                        val location = courseLocation[position]
                        SharedPreferencesUtils.saveLid(
                            Objects.requireNonNull(activity),
                            (courseListBean!!.rv[0].data[location]).lid
                        )
                        SharedPreferencesUtils.saveCourseOPrice(
                            activity,
                            (courseListBean!!.rv[0].data[location]).oprice
                        )
                        SharedPreferencesUtils.saveCourseDPrice(
                            activity,
                            (courseListBean!!.rv[0].data[location]).dprice
                        )
                        SharedPreferencesUtils.saveCourseName(
                            activity,
                            (courseListBean!!.rv[0].data[location]).title
                        )
                        intent.putExtra("title", (courseListBean!!.rv[0].data[location]).title)
                        startActivity(intent)
                    }
                }
            })
    }

    /**
     * Every UI update that depends on a network result happens here. The callbacks only store data
     * and send one of these message codes. The handler is created with the no-argument
     * constructor, so it runs on the looper of the thread that constructs the fragment.
     */
    @SuppressLint("HandlerLeak")
    var handler: Handler = object : Handler() {
        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 606) {
                ToastUtil.showShortToast("当前未到开播时间")
            } else if (msg.what == 3703) {
                val g = Gson()
                try {
                    val bean: checkCompetitionBean =
                        g.fromJson(checkBean, checkCompetitionBean::class.java)
                    if (bean.rc == 200) {
                        btn_go_match.visibility = View.VISIBLE
                    } else {
                        btn_go_match.visibility = View.GONE
                    }
                } catch (e: Exception) {
                    btn_go_match.visibility = View.GONE
                }
            } else if (msg.what == 1024) {
                val learnDataBean = homeBean.rv.learn_data
                if (learnDataBean.rc == 200) {
                    // Only the first book whose isset is "1" is shown, because the loop breaks
                    // after filling the card. If no book has that flag, the card keeps its
                    // previous text and lessonId stays unchanged.
                    for (s in 0 until learnDataBean.rv.size) {
                        if (learnDataBean.rv[s].isset == "1") {
                            val bean1 = learnDataBean.rv[s]
                            val bookName = bean1.name
                            val count = bean1.count

                            val countInt = Integer.valueOf(count)
                            val words = bean1.words
                            val wordsInt = Integer.valueOf(words)
                            val checkCount = bean1.checkCount
                            // Integer division gives the days left. For example, words 500,
                            // checkCount 120 and count 20 give (500-120)/20 = 19. When checkCount
                            // exceeds words, the result goes negative and is shown as "0".
                            val day = (wordsInt - checkCount) / countInt
                            if (bean1.lesson_title != null) {
                                if (bean1.lesson_title.isNotEmpty()) {
                                    tv_frag_home_book_name.text =
                                        bookName + "(" + bean1.lesson_title + ")"
                                } else {
                                    tv_frag_home_book_name.text = bookName
                                }
                            } else {
                                tv_frag_home_book_name.text = bookName
                            }
                            tv_words_number.text = countInt.toString() + ""
                            if (day < 0) {
                                tv_frag_home_day.text = "0"
                            } else {
                                tv_frag_home_day.text = day.toString()
                            }
                            // Progress is capped at the book size. For example, checkCount 600
                            // with 500 words shows "500/500" and 100%, while 120 of 500 gives
                            // 12000/500 = 24%.
                            var checkCount1 = checkCount
                            if (checkCount1 > wordsInt) {
                                checkCount1 = wordsInt
                            }
                            var schedule = 0
                            // Integer division by a wordsInt of 0 throws, and the catch then
                            // leaves schedule at 0.
                            try {
                                schedule = (checkCount1 * 100 / wordsInt).toDouble().toInt()
                            } catch (e: Exception) {
                            }
                            progressBar_home.progress = schedule
                            tv_progress_home.text = "$checkCount1/$wordsInt"
                            // A completed plan changes the start button to offer another round of
                            // count words. Otherwise the button asks the user to start memorising.
                            if (bean1.iscomplete == 1) {
                                btn_home_start.text = "再来" + countInt + "个"
                            } else {
                                btn_home_start.text = "开始背单词"
                            }
                            // Stores the lesson that the start, review and word-book buttons pass
                            // on. The book's bid is also persisted for later requests.
                            lessonId = bean1.lesson_id
                            Log.d("dsakldsakd", lessonId.toString())
                            btn_home_start.setTextColor(Color.parseColor("#0089FE"))
                            SharedPreferencesUtils.SaveBid(activity!!, bean1.bid)
                            break
                        }
                    }
                } else {
                    ToastUtil.showShortToast("服务器错误")
                }
                val lessonDataBean = homeBean.rv.lesson_data
                if (lessonDataBean.rc == 200) {
                    // An empty lesson list hides both the section and its divider. A non-empty
                    // list also wires the "see all" link to GoodLessonActivity.
                    if (lessonDataBean.rv.size != 0) {
                        val adapter1 =
                            HomeLessonAdapter(activity!!, lessonDataBean.rv)
                        rv_home_good_lesson.adapter = adapter1
                        tv_home_good_all.setOnClickListener(object : NoDoubleClickListener() {
                            override fun onNoDoubleClick(v: View) {
                                val intent = Intent(activity, GoodLessonActivity::class.java)
                                startActivity(intent)
                            }
                        })
                    } else {
                        rl_good_lesson.visibility = View.GONE
                        v_good_lesson.visibility = View.GONE
                    }
                } else {
                    ToastUtil.showShortToast("服务器错误")
                }
                val liveDataBean = homeBean.rv.live_data
                val userDataBean = homeBean.rv.user_data
                // This live section is gated on learnDataBean's rc, not liveDataBean's.
                if (learnDataBean.rc == 200) {
                    val nickname = userDataBean.rv.nickname
                    if (liveDataBean.rv.size != 0) {
                        // A first room_id of "0" hides the live title and list, but the adapter
                        // and the "see all" link are still set.
                        if (liveDataBean.rv[0].room_id == "0") {
                            ll_home_live_title.visibility = View.GONE
                            rv_home_horizontal.visibility = View.GONE
                        } else {
                            ll_home_live_title.visibility = View.VISIBLE
                            // Calls in this branch, like the other view updates in this handler,
                            // assume the fragment's views still exist when the message arrives.
                            rv_home_horizontal.visibility = View.VISIBLE
                        }
                        val adapter =
                            HomeLiveAdapter(activity!!, liveDataBean.rv, nickname, uid!!)
                        rv_home_horizontal.adapter = adapter
                        tv_home_open_class_all.setOnClickListener(View.OnClickListener {
                            val intent = Intent(activity, OpenClassListActivity::class.java)
                            intent.putExtra("nickname", nickname)
                            startActivity(intent)
                        })
                    } else {
                        ll_home_live_title.visibility = View.GONE
                        rv_home_horizontal.visibility = View.GONE
                    }
                } else {
                    ToastUtil.showShortToast("服务器错误")
                }
            } else if (msg.what == 857857) {
                // Message 857857 opens the plan screen.
                val intent = Intent(activity, PlanActivity::class.java)
                startActivity(intent)
            } else if (msg.what == 119) {
                // Message 119 calls the learn-again endpoint with uid and bid, then reruns
                // requestData so the word card shows the reset plan.
                OkHttpManagerKt.getAsyncNoDialog(
                    activity!!, Constant.learnAgain + uid + "&bid=" + bid, object
                    : ResultCallback<String>() {
                        override fun onError(request: Request, e: Exception) {

                        }

                        override fun onResponse(response: String) {
                            requestData()
                        }
                    })
            } else if (msg.what == 120) {
                // Message 120 posts uid to advance to the next lesson, resets the "wordsNum"
                // counter, and opens NewUpdateActivity. It passes the lessonId already held, since
                // no home refresh happens in between.
                val json = JsonObject()
                json.addProperty("uid", SharedPreferencesUtils.getUid(activity!!))
                val params = HashMap<String, String>()
                params["param"] = json.toString()
                OkHttpManagerKt.postAsync1NoDialog(
                    activity!!,
                    Constant.postNextBookLesson, params,
                    object : ResultCallback<String>() {
                        override fun onError(request: Request, e: Exception) {}
                        @SuppressLint("SetTextI18n")
                        override fun onResponse(bean: String) {
                            val sp3 = activity!!.getSharedPreferences(
                                "words",
                                AppCompatActivity.MODE_PRIVATE
                            )
                            val edit3 = sp3.edit()
                            edit3.putInt("wordsNum", 0)
                            edit3.apply()
                            val intent = Intent(activity, NewUpdateActivity::class.java)
                            intent.putExtra("lessonId", lessonId)
                            startActivity(intent)
                        }
                    })
            }
        }
    }
    /**
     * Stays at -1 until message 1024 finds a set book.
     */
    var lessonId = -1
    /**
     * Reloads the completion flag and the home data each time the fragment resumes, so returning
     * from any launched screen refreshes the card.
     */
    override fun onResume() {
        super.onResume()
        isComplete = SharedPreferencesUtils.getIsCompleteWords(
            Objects.requireNonNull(activity)!!,
            bid
        )
        requestData()

    }

    /**
     * Requesting through the fragment sends the result, with code 321, back to this fragment's
     * onRequestPermissionsResult.
     */
    private fun startRequestPermission() {
        requestPermissions(permissions, 321)
    }

    /**
     * Requesting through ActivityCompat on the host activity sends the result for code 333 to the
     * activity, not to this fragment.
     */
    private fun startRequestPermission1() {
        ActivityCompat.requestPermissions(activity!!, permissions, 333)
    }

    /**
     * For code 321, a grant (value 0, PERMISSION_GRANTED) shows a success toast. A denial where no
     * rationale should be shown means the system will not ask again, so the user is sent toward
     * app settings instead.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 321 && grantResults.isNotEmpty()) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (grantResults[0] == 0) {
                    ToastUtil.showShortToast("权限获取成功")
                } else {
                    val b = this.shouldShowRequestPermissionRationale(
                        permissions[0]
                    )
                    if (!b) {
                        showDialogTipUserGoToAppSettting()
                    }
                }
            }
        }
    }

    /**
     * 提示用户去应用设置界面手动开启权限
     */
    private fun showDialogTipUserGoToAppSettting() {
        // The dialog cannot be dismissed by tapping outside it. The positive button opens app
        // settings, and the negative button only closes the dialog.
        dialog = AlertDialog.Builder(activity!!)
            .setTitle("存储权限不可用")
            .setMessage("请在-应用设置-权限-中，允许示例日语使用存储权限来保存用户数据")
            .setPositiveButton("立即开启") { dialog: DialogInterface?, which: Int -> goToAppSetting() }
            .setNegativeButton("取消") { dialog: DialogInterface?, which: Int -> }
            .setCancelable(false)
            .show()
    }

    /**
     * 跳转到当前应用的设置界面
     */
    private fun goToAppSetting() {
        // Opens this package's system details page with request code 123, so onActivityResult can
        // check the permission again on return.
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", Global.getPackageName(), null)
        intent.data = uri
        startActivityForResult(intent, 123)
    }

    /**
     * 授权页面回来时，再次确认是否已授权
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 123) {
            if (Build.VERSION.SDK_INT >= 23) {
                val i = ContextCompat.checkSelfPermission(activity!!, permissions[0])
                if (i != PackageManager.PERMISSION_GRANTED) {
                    showDialogTipUserGoToAppSettting()
                } else {
                    if (dialog != null) {
                        if ((dialog as AlertDialog).isShowing) {
                            (dialog as AlertDialog).dismiss()
                        }
                    }
                    ToastUtil.showShortToast("权限获取成功")
                }
            }
        }
    }

    /**
     * The banner library calls displayImage for each slide path, and Glide loads it into the
     * slide's ImageView.
     */
    private inner class MyLoader : ImageLoader() {
        override fun displayImage(context: Context, path: Any, imageView: ImageView) {
            //Glide 加载图片简单用法
            Glide.with(context).load(path).into(imageView)
        }
    }

    /**
     * After a one-second delay, both home requests are sent again and the spinner is stopped right
     * away. The spinner therefore stops before the responses arrive, and the course banner is not
     * reloaded.
     */
    override fun onRefresh() {
        Handler().postDelayed({
            requestData()
            sl_home.isRefreshing = false
        }, 1000)
    }

    /**
     * Called by searchFragment with the submitted keyword, which is passed to SearchActivity under
     * the extra "key".
     */
    override fun OnSearchClick(keyword: String) {
        val intent = Intent(activity, SearchActivity::class.java)
        intent.putExtra("key", keyword)
        startActivity(intent)
    }

}
