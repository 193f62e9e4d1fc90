/*
 * Lists the user's question banks by title; each row's button opens QuestionBankActivity for that
 * entry, passing its lesson_id and title as the "lessonId" and "title" extras.
 */
package com.example.yuanren123.learnjanpanese.adapter.questionBank

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.questionBank.QuestionBankActivity
import com.example.yuanren123.learnjanpanese.model.MyQuestionListBean

class MyAnswerBankAdapter(private val context: Context, private val data: List<MyQuestionListBean.RvBean>): RecyclerView.Adapter<MyAnswerBankAdapter.ViewHolder>() {
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView
        val btn: Button
        init {
            tvName=itemView.findViewById(R.id.tv_my_bank_name)
            btn=itemView.findViewById(R.id.btn_my_bank_name)
        }
    }
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_my_answer_bank, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        holder.tvName.text=data[i].title
        // The listener captures the bound index i and reads data[i] when tapped, so the row opens
        // the entry it was bound to.
        holder.btn.setOnClickListener {
            val intent= Intent(context, QuestionBankActivity::class.java)
            // The receiving screen has to read these same keys, "lessonId" and "title", to get the
            // values.
            intent.putExtra("lessonId",data[i].lesson_id)
            intent.putExtra("title",data[i].title)
            context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
