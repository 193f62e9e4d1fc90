/*
 * Loads and shows the ranking of one class for the current user. initData stores the class id and
 * creates the handler; every onResume shows a loading dialog and, when the network is available,
 * requests rank data for the stored uid and that class id. A successful response is passed as a
 * message to the handler, which parses it into RankClassBean, fills the student list and the
 * user's own row, and closes the dialog. A request error or the offline case closes the dialog and
 * shows a toast instead.
 */
package com.example.yuanren123.learnjanpanese.activity.reception

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.reception.RecycleClassRankAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.RankClassBean
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.view.dialog.LoadingDialog
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import java.lang.ref.WeakReference
import okhttp3.Request

class RankClassActivity : BaseKtActivity() {
    /**
     * Read from the "class_id" extra; used both in the request URL and when navigating back to the
     * class detail screen.
     */
    private var classId: String? = null
    private lateinit var dialog: LoadingDialog
    private lateinit var handler: ActivityHandler
    override fun initView() {
        findViewById<Toolbar>(R.id.toolbar).title = ""
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tv_title).text = "班级排名"
        // Up navigation opens ClassDetailActivity again with the same class id and then finishes,
        // instead of only closing this screen.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            val intent = Intent(this,ClassDetailActivity::class.java)
            intent.putExtra("class_id",classId)
            startActivity(intent)
            finish()
        }
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.rv_rank_class).layoutManager = linearLayoutManager
    }

    override fun onResume() {
        super.onResume()
        // A new dialog is shown on each resume. It is closed after a response has been handled,
        // on a request error, or at once when no network is available.
        dialog = LoadingDialog(this, "加载中")
        dialog.show()
        // The URL is Constant.classRankDetail followed by the uid and the class_id parameter, and
        // a null classId is concatenated as the text null. This needs initData to have set handler
        // and classId before the first resume.
        val vid = SharedPreferencesUtils.getUid(this)
        if (NetWorkUtils.isNetworkAvailable(this)) {
            OkHttpManagerKt.getAsync1(this, Constant.classRankDetail + vid + "&class_id=" + classId, object : ResultCallback<String>() {
                override fun onError(request: Request, e: Exception) {
                    // Posting through the handler runs the dialog close and toast on the handler's
                    // looper thread instead of the thread that calls onError.
                    handler.post {
                        dialog.close()
                        ToastUtil.showShortToast("加载失败")
                    }
                }

                override fun onResponse(response: String) {
                    // The raw body travels in the message bundle under "Result"; handleMessage
                    // reads that key and does not check what.
                    val message = Message.obtain()
                    message.what = 1
                    val bundle = Bundle()
                    bundle.putString("Result", response)
                    message.data = bundle
                    handler.sendMessage(message)
                }
            }, "加载中")
        } else {
            dialog.close()
            ToastUtil.showShortToast("当前网络不可用")
        }
    }

    override fun initData() {
        handler = ActivityHandler(this)
        classId = intent.getStringExtra("class_id")

    }

    override fun setLayout(): Int {
        return R.layout.activity_rank_class
    }

    /**
     * Holds the activity weakly, so a response arriving after it has been collected is dropped
     * without touching views or the dialog.
     */
    private class ActivityHandler(activity: RankClassActivity) : Handler() {
        private val activityWeakReference: WeakReference<RankClassActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {

            super.handleMessage(msg)
            val mActivity = activityWeakReference.get()
            if (mActivity != null) {
                val data = msg.data.getString("Result")
                val g = Gson()
                // A new adapter is built from student_data on each message, so every resume
                // replaces the list shown.
                val bean = g.fromJson(data, RankClassBean::class.java)
                val recycleClassRankAdapter = RecycleClassRankAdapter(mActivity, bean.rv.student_data)
                mActivity.findViewById<RecyclerView>(R.id.rv_rank_class).adapter = recycleClassRankAdapter
                mActivity.findViewById<TextView>(R.id.tv_rank_class_number1).text = bean.rv.user_data.rank_num.toString()
                Picasso.with(mActivity).load("http://" + bean.rv.user_data.avatar).into(mActivity.findViewById<CircleImageView>(R.id.civ_rank_class))
                mActivity.findViewById<TextView>(R.id.tv_rank_class_name).text = bean.rv.user_data.nickname
                // Shown as learned days over joined days; for example 12 learned of 30 joined
                // gives 12/30.
                mActivity.findViewById<TextView>(R.id.tv_rank_class_day).text = bean.rv.user_data.learned_day_count.toString() + "/" + bean.rv.user_data.join_day_count
                mActivity.findViewById<TextView>(R.id.tv_rank_class_complete).text = bean.rv.user_data.complete_rate
                // The badge is shown and loaded only when decoration_image is present; otherwise
                // GONE hides it, so a badge from an earlier response does not stay visible.
                if (bean.rv.user_data.decoration_image != null){
                    mActivity.findViewById<ImageView>(R.id.iv_rank_badge).visibility = View.VISIBLE
                    Glide.with(mActivity).load("http://" + bean.rv.user_data.decoration_image).into(mActivity.findViewById<ImageView>(R.id.iv_rank_badge))
                }else{
                    mActivity.findViewById<ImageView>(R.id.iv_rank_badge).visibility = View.GONE
                }
                // Closes the dialog created by the latest onResume, since dialog is reassigned on
                // each resume.
                mActivity.dialog.close()
            }
        }
    }
}
