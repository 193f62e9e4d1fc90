/*
 * Lists questions as rows labelled with the question id and title; tapping a row opens
 * BankAnalysisActivity for that question. Each launch passes the row's id, the dataFrom value
 * given to the constructor and isShow set to 1. Every row therefore opens the analysis screen with
 * the same flags, and only the id differs. The click goes through NoDoubleClickListener, and the
 * launch happens in onNoDoubleClick.
 */
package com.example.yuanren123.learnjanpanese.adapter.questionBank

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.questionBank.BankAnalysisActivity
import com.example.yuanren123.learnjanpanese.model.QuestionResolveListBean
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener

class WrongBankAdapter(private val context: Context, private val data: List<QuestionResolveListBean.RvBean>, private val dataFrom:String) :
        RecyclerView.Adapter<WrongBankAdapter.ViewHolder>() {

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_test_wrong,parent,false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // A question with id 12 and title "abc" shows as "12.abc".
        holder.tv.text = "${data[position].question_id}.${data[position].title}"

        //跳转到查看解析页面
        holder.rl.setOnClickListener(object : NoDoubleClickListener(){

            override fun onNoDoubleClick(v: View) {

                with(Intent(context, BankAnalysisActivity::class.java)){

                    // The id is stored as a String extra through toString, so it has to be read
                    // back as a string rather than an int.
                    putExtra("id", this@WrongBankAdapter.data[position].question_id.toString())
                    putExtra("dataFrom", dataFrom)
                    putExtra("isShow", 1)
                    context.startActivity(this)
                }
            }
        })
    }

    inner class ViewHolder(itemView:View) : RecyclerView.ViewHolder(itemView) {

        val tv: TextView = itemView.findViewById(R.id.tv_wrong_name)
        val rl: RelativeLayout = itemView.findViewById(R.id.rl_go_detail)
    }
}
