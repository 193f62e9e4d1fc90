/*
 * Turns a list of question groups into rows that show the group name and two buttons. The analysis
 * button starts BankErrorAnalysisActivity with the row's group_id. The answer button starts
 * AnswerBankActivity with that group_id and the constructor's title, which is the same for every
 * row. The answer button's label and background depend on each row's continue_flag, and both click
 * listeners are set again on every bind.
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
import com.example.yuanren123.learnjanpanese.activity.questionBank.AnswerBankActivity
import com.example.yuanren123.learnjanpanese.activity.questionBank.BankErrorAnalysisActivity
import com.example.yuanren123.learnjanpanese.model.QuestionGroupListBean

/*
 * 题库适配器
 */
class QuestionBankAdapter(private val context: Context, private val data: List<QuestionGroupListBean.RvBean>, private val title: String) :
        RecyclerView.Adapter<QuestionBankAdapter.ViewHolder>() {

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_question_bank, parent,false)
        return ViewHolder(view)
    }

    /**
     * Both branches of the flag check set the label and the background, so a recycled holder never
     * keeps the previous row's look.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        //跳转到错题解析界面
        holder.btnAnalysis.setOnClickListener {

            with(Intent(context, BankErrorAnalysisActivity::class.java)){

                // The listener keeps the position passed to this bind and reads the id from the
                // list only when the button is clicked.
                putExtra("group_id", this@QuestionBankAdapter.data[position].group_id)
                context.startActivity(this)
            }
        }

        //跳转到答题页面
        holder.btnAnswer.setOnClickListener {

            with(Intent(context, AnswerBankActivity::class.java)){

                // The title comes from the adapter, not from the row, so every group opens the
                // answer screen under the same title.
                putExtra("title", title)
                putExtra("group_id", this@QuestionBankAdapter.data[position].group_id)
                context.startActivity(this)
            }
        }

        holder.tvAnswer.text = data[position].group_name

        //continue_flag为Y时显示继续
        if (data[position].continue_flag == "Y") {

            holder.btnAnswer.text = "继续"
            holder.btnAnswer.setBackgroundResource(R.drawable.shape_game_bank2)
        }

        //否则显示答题
        else {

            // Only the exact string "Y" leads to the continue branch; "y", an empty string or any
            // other value lands here.
            holder.btnAnswer.text = "答题"
            holder.btnAnswer.setBackgroundResource(R.drawable.shape_game_bank)
        }
    }

    inner class ViewHolder(itemView:View):RecyclerView.ViewHolder(itemView) {

        val tvAnswer: TextView = itemView.findViewById(R.id.tv_question_bank_name)
        val btnAnswer: Button = itemView.findViewById(R.id.btn_question_bank_answer)
        val btnAnalysis: Button = itemView.findViewById(R.id.btn_bank_analysis)
    }
}
