/*
 * Shows one class's details from JSON handed in by the caller. initData parses the "data" extra
 * into ClassDetailBean and fills a horizontal member strip, the class image, name and description,
 * and a nickname from user_data. The raw JSON is kept in data and passed unchanged to
 * MoreMembersActivity. The exit button calls the quit endpoint with the stored uid and classId,
 * sets the notice flag for that class, and opens ReceptionClassActivity. Back navigation opens
 * ClassDetailActivity for the same class_id instead of simply finishing.
 */
package com.example.yuanren123.learnjanpanese.activity.reception

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.reception.RecycleHClassAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.ClassDetailBean
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.google.gson.Gson
import com.squareup.picasso.Picasso

import okhttp3.Request

class DetailClassActivity : BaseKtActivity() {
    /**
     * Taken from the "class_id" extra. It is used for the quit request, the notice flag and back
     * navigation.
     */
    var classId:String? = null
    private var data: String? = null
    /**
     * Entries for the member strip, filled once in initData and handed to RecycleHClassAdapter.
     */
    private val dataList = ArrayList<ClassDetailBean.RvBean.StudentDataBean>()

    override fun setLayout(): Int {
        return R.layout.activity_detail_class
    }

    override fun initView() {
        findViewById<Toolbar>(R.id.toolbar)!!.setTitle("")
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setHomeButtonEnabled(true) //设置返回键可用
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tv_title)!!.setText("小班详情")
        // Opens ClassDetailActivity with the same class_id and then finishes this screen.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            val intent = Intent(this, ClassDetailActivity::class.java)
            intent.putExtra("class_id", classId)
            startActivity(intent)
            finish()
        }

        val linearLayoutManager = LinearLayoutManager(this)
        // Horizontal orientation lays the members out as a single scrolling row.
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.rv_detail_class)!!.layoutManager = linearLayoutManager

        //退出小班
        findViewById<Button>(R.id.btn_to_exit)!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val uid = SharedPreferencesUtils.getUid(this@DetailClassActivity)
                if (NetWorkUtils.isNetworkAvailable(this@DetailClassActivity)) {
                    // uid is appended directly, so Constant.userQuitClass must end with the uid
                    // query key. class_id follows as a second parameter.
                    OkHttpManagerKt.getAsync(this@DetailClassActivity, Constant.userQuitClass + uid + "&class_id=" + classId,
                            object : ResultCallback<String>() {
                                override fun onError(request: Request, exception: Exception) {

                                }
                                override fun onResponse(response: String) {
                                    // Any response body counts as success, since its contents are
                                    // never inspected. The notice flag for this class is set to
                                    // true before leaving.
                                    SharedPreferencesUtils.setNoticeShow(this@DetailClassActivity, classId, true);
                                    val intent = Intent(this@DetailClassActivity, ReceptionClassActivity::class.java)
                                    startActivity(intent)
                                    finish()
                                }
                            }, "加载中")
                } else {
                    ToastUtil.showShortToast("当前网络不可用")
                }
            }
        })

        findViewById<TextView>(R.id.tv_detail_to_more)!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(this@DetailClassActivity, MoreMembersActivity::class.java)
                // Forwards the full JSON rather than the trimmed dataList, so the next screen
                // receives every student.
                intent.putExtra("data", data)
                startActivity(intent)
            }
        })
    }

    override fun initData() {
        val intent = getIntent()
        // The "data" extra must hold a response with rv and student_data, or the !! chain below
        // throws.
        data = intent.getStringExtra("data")
        classId = intent.getStringExtra("class_id")
        val g = Gson()
        val bean = g.fromJson(data, ClassDetailBean::class.java!!)
        val length = bean!!.rv!!.student_data!!.size
        // The strip takes at most the first four students, then the first student is appended
        // again. For example, 7 students give students 0, 1, 2, 3, 0 (five entries), and 2
        // students give 0, 1, 0.
        if (length > 4) {
            for (i in 0..3) {
                dataList.add(bean.rv!!.student_data!![i])
            }
        } else if (length > 0) {
            for (i in 0 until length) {
                dataList.add(bean.rv!!.student_data!![i])
            }
        }
        dataList.add(bean.rv!!.student_data!![0])
        var invitationCode: String? = bean.rv!!.class_data!!.invitation_code
        // The adapter is always given a non-null invitation code, using an empty string when the
        // response has none.
        if (invitationCode == null) {
            invitationCode = ""
        }

        val adapter = RecycleHClassAdapter(this, dataList, invitationCode)
        findViewById<RecyclerView>(R.id.rv_detail_class)!!.adapter = adapter

        Picasso.with(this).load("http://" + bean.rv!!.class_data!!.img).into(findViewById<ImageView>(R.id.iv_detail_class_head))
        findViewById<TextView>(R.id.tv_detail_classname)!!.setText(bean.rv!!.class_data!!.name)
        // Description is optional; when it is null the layout's own text stays.
        if (bean.rv!!.class_data!!.description != null) {
            findViewById<TextView>(R.id.tv_detail_class_connect)!!.text = bean.rv!!.class_data!!.description
        }
        findViewById<TextView>(R.id.tv_detail_class_name)!!.setText(bean.rv!!.user_data!!.nickname)
    }
}
