package com.example.yuanren123.learnjanpanese.activity.message

import android.content.ContentValues
import android.content.Intent
import android.view.View
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseActivity
import com.example.yuanren123.learnjanpanese.model.commentMessageDatabase
import com.example.yuanren123.learnjanpanese.model.systemMessageDatabase
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import kotlinx.android.synthetic.main.activity_message.*
import org.litepal.LitePal

/**
 * 消息页面
 */
class MessageActivity : BaseActivity() {
    override fun setLayout(): Int {
        return R.layout.activity_message
    }

    override fun initView() {
        iv_message_back!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                finish()
            }
        })
        rl_message_comment!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(this@MessageActivity, MessageCommentActivity::class.java)
                startActivity(intent)
            }
        })
        rl_message_system!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(this@MessageActivity, MessageSystemActivity::class.java)
                startActivity(intent)

            }
        })
        btn_message_clear_all!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val update = ContentValues()
                update.put("isRead", "1")
                LitePal.updateAll(commentMessageDatabase::class.java, update)
                val list1 = LitePal.where("isRead = ?", "0")
                        .find(commentMessageDatabase::class.java)
                val size1 = list1.size
                if (size1 >= 100) {
                    tv_item_message_number!!.text = "99+"
                } else if (size1 > 0) {
                    tv_item_message_number!!.text = "" + size1
                } else {
                    tv_item_message_number!!.visibility = View.GONE
                }

                val list2 = LitePal.where("isRead = ?", "0")
                        .find(systemMessageDatabase::class.java)
                val size2 = list2.size
                if (size2 >= 100) {
                    tv_item_message_number1!!.text = "99+"
                } else if (size2 > 0) {
                    tv_item_message_number1!!.text = "" + size2
                } else {
                    tv_item_message_number1!!.visibility = View.GONE
                }
            }
        })
    }

    override fun initData() {}
    override fun onResume() {
        super.onResume()
        val list1 = LitePal.where("isRead = ?", "0")
                .find(commentMessageDatabase::class.java)
        val size1 = list1.size
        if (size1 >= 100) {
            tv_item_message_number!!.text = "99+"
        } else if (size1 > 0) {
            tv_item_message_number!!.text = "" + size1
        } else {
            tv_item_message_number!!.visibility = View.GONE
        }

        val list2 = LitePal.where("isRead = ?", "0")
                .find(systemMessageDatabase::class.java)
        val size2 = list2.size
        if (size2 >= 100) {
            tv_item_message_number1!!.text = "99+"
        } else if (size2 > 0) {
            tv_item_message_number1!!.text = "" + size2
        } else {
            tv_item_message_number1!!.visibility = View.GONE
        }
    }
}
