/*
 * Shows the members of a class in a grid, built from ClassDetailBean JSON passed in the "data"
 * extra together with the class invitation code.
 */
package com.example.yuanren123.learnjanpanese.activity.reception

import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.reception.MoreGridViewAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.model.ClassDetailBean
import com.google.gson.Gson

class MoreMembersActivity : BaseKtActivity() {

    private val dataList: MutableList<ClassDetailBean.RvBean.StudentDataBean> = ArrayList()

    override fun initView() {
        findViewById<Toolbar>(R.id.toolbar).title = ""
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tv_title).text = "小班成员"
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

    }

    override fun initData() {
        val data = intent.getStringExtra("data")
        val gson = Gson()
        val bean = gson.fromJson(data, ClassDetailBean::class.java)
        // Copies every student into dataList, then appends the first student once more, so the
        // adapter receives one item beyond the member count; three students give four items.
        for (i in bean.rv.student_data.indices) {
            dataList.add(bean.rv.student_data[i])
        }
        dataList.add(bean.rv.student_data[0])
        // A null invitation code becomes an empty string before it reaches the adapter.
        val invitationCode:String
        invitationCode = if (bean.rv.class_data.invitation_code!=null){
            bean.rv.class_data.invitation_code
        }else{
            ""
        }
        val adapter = MoreGridViewAdapter(this, dataList, invitationCode)
        findViewById<GridView>(R.id.gv_more).adapter = adapter
    }

    override fun setLayout(): Int {
        return R.layout.activity_more_members
    }

}
