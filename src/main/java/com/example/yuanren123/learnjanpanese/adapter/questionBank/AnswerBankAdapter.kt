/*
 * Shows the option rows of one question and records a single pick per question. Tapping a row
 * builds a JSON record (uid, group, question, letter, right flag) and posts it. Whether the post
 * fails or succeeds, the pick is saved in the local BankAnswerBean table under Qid as complete,
 * and the host Handler is told which row was picked. answer() stores the chosen and right rows and
 * rebinds every row so both show. Once a completed record exists for the question, taps do
 * nothing.
 */
package com.example.yuanren123.learnjanpanese.adapter.questionBank

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.BankAnswerBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject
import org.litepal.LitePal
import java.util.HashMap

/**
 * data holds the option texts by row index, rightNumber is the index of the correct option, and
 * lastNumber is compared with question_id to choose the last-question branch.
 */
class AnswerBankAdapter(private val context: Context, private val data: List<String>,
                        val handler: Handler,val group_id:String,val question_id:String
                        ,val rightNumber:Int,private val lastNumber:String) : RecyclerView.Adapter<AnswerBankAdapter.ViewHolder>() {
    /**
     * -1 marks no row, since row positions start at 0.
     */
    private var choose = -1
    private var right = -1
    /**
     * One flag for the whole adapter, not per row: the first accepted tap clears it, so later taps
     * on any row are ignored.
     */
    private var isClicked = true

    /**
     * Rebinds all rows, which also re-runs the Qid query and the tap lock in onBindViewHolder.
     */
    fun answer(choose: Int,right: Int) {
        this.choose = choose
        this.right=right
        notifyDataSetChanged()
    }
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rlAnswer:RelativeLayout
        val ivAnswer: ImageView
        val tvAnswer:TextView
        init {
            rlAnswer=itemView.findViewById(R.id.rl_answer_bank_item)
            ivAnswer=itemView.findViewById(R.id.iv_answer_bank_choose)
            tvAnswer=itemView.findViewById(R.id.tv_bank_answer)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): AnswerBankAdapter.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_answer_bank, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Runs on every bind, so a question already saved as complete stays locked when its rows
        // are shown again.
        val dataBase=LitePal.where("Qid = ? and isComplete = ?",question_id,"Y").find<BankAnswerBean>(BankAnswerBean::class.java)
        if(dataBase.size!=0){
        //点击答案直接发送向服务器，选过答案不可用
            isClicked = false
        }
        holder.rlAnswer.setOnClickListener {
            //有选项选中时，点击其他选项无用

            if(isClicked){
                isClicked = false
                // Both branches post and store the same way; only the Handler message differs:
                // this branch sends what 987654321 with the row under "answer" in the bundle, the
                // other sends an empty message whose what is the row itself.
                if(question_id==lastNumber){
                    //最后一道题
                    val json= JSONObject()
                    var c=""
                    // Rows 0 to 3 map to A to D; any other row leaves the letter empty.
                    when(position){
                        0 ->c="A"
                        1 ->c="B"
                        2 ->c="C"
                        3 ->c="D"
                    }
                    // The right flag is "Y" only when the tapped row equals rightNumber; tapping
                    // row 1 with rightNumber 2 sends "N".
                    var isRight="Y"
                    if(rightNumber!=position){
                        isRight="N"
                    }
                    // A JSONException is only logged, and the post still goes out with whatever
                    // fields were put before it.
                    try {
                        json.put("uid",SharedPreferencesUtils.getUid(context))
                        json.put("group_id",group_id)
                        json.put("question_id",question_id)
                        json.put("answer",c)
                        json.put("is_right",isRight)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    val params = HashMap<String, String>()
                    // The whole record travels as one string value under the key "param".
                    params["param"]=json.toString()

                    OkHttpManagerKt.postAsync1(context, Constant.postRecordUserAnswer1, params, object : ResultCallback<String>() {
                        override fun onError(request: Request, exception: Exception) {
                            // The error path saves exactly as the success path does, so the
                            // question counts as answered locally even when the server call
                            // failed.
                            val dataBase=LitePal.where("Qid = ?",question_id).find<BankAnswerBean>(BankAnswerBean::class.java)
                            // No row for this Qid yet means insert one; otherwise updateAll
                            // rewrites every row with this Qid, so qid is not set on the update
                            // bean.
                            if(dataBase.size==0){
                                val bean=BankAnswerBean()
                                bean.qid=question_id
                                bean.gid=group_id
                                bean.answerNumber=position
                                bean.isComplete="Y"
                                bean.rightNumber=rightNumber
                                bean.save()
                            }else{
                                val bean=BankAnswerBean()
                                bean.gid=group_id
                                bean.answerNumber=position
                                bean.rightNumber=rightNumber
                                bean.isComplete="Y"
                                bean.updateAll("Qid = ?",question_id)
                            }
                            // This what code is sent only from the last-question branch, which
                            // lets the Handler tell it apart from per-row codes.
                            val myMessage = Message()
                            myMessage.what = 987654321
                            val myBundle = Bundle()
                            myBundle.putInt("answer", position)
                            myMessage.data = myBundle
                            handler.sendMessage(myMessage)
                        }

                        override fun onResponse(response: String) {
                            val dataBase=LitePal.where("Qid = ?",question_id).find<BankAnswerBean>(BankAnswerBean::class.java)
                            if(dataBase.size==0){
                                val bean=BankAnswerBean()
                                bean.qid=question_id
                                bean.gid=group_id
                                bean.answerNumber=position
                                bean.isComplete="Y"
                                bean.rightNumber=rightNumber
                                bean.save()
                            }else{
                                val bean=BankAnswerBean()
                                bean.gid=group_id
                                bean.answerNumber=position
                                bean.rightNumber=rightNumber
                                bean.isComplete="Y"
                                bean.updateAll("Qid = ?",question_id)
                            }
                            val myMessage = Message()
                            myMessage.what = 987654321
                            val myBundle = Bundle()
                            myBundle.putInt("answer", position)
                            myMessage.data = myBundle
                            handler.sendMessage(myMessage)
                        }
                    },"加载中")
                }else{
                    val json= JSONObject()
                    var c=""
                    when(position){
                        0 ->c="A"
                        1 ->c="B"
                        2 ->c="C"
                        3 ->c="D"
                    }
                    var isRight="Y"
                    if(rightNumber!=position){
                        isRight="N"
                    }
                    try {
                        json.put("uid",SharedPreferencesUtils.getUid(context))
                        json.put("group_id",group_id)
                        json.put("question_id",question_id)
                        json.put("answer",c)
                        json.put("is_right",isRight)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    val params = HashMap<String, String>()
                    params["param"]=json.toString()

                    OkHttpManagerKt.postAsync1(context, Constant.postRecordUserAnswer1, params, object : ResultCallback<String>() {
                        override fun onError(request: Request, exception: Exception) {
                            val dataBase=LitePal.where("Qid = ?",question_id).find<BankAnswerBean>(BankAnswerBean::class.java)
                            if(dataBase.size==0){
                                val bean=BankAnswerBean()
                                bean.qid=question_id
                                bean.gid=group_id
                                bean.answerNumber=position
                                bean.rightNumber=rightNumber
                                bean.isComplete="Y"
                                bean.save()
                            }else{
                                val bean=BankAnswerBean()
                                bean.gid=group_id
                                bean.answerNumber=position
                                bean.rightNumber=rightNumber
                                bean.isComplete="Y"
                                bean.updateAll("Qid = ?",question_id)
                            }
                            // The message's what is the row itself; tapping the third option sends
                            // what 2.
                            handler.sendEmptyMessage(position)
                        }

                        override fun onResponse(response: String) {
                            val dataBase=LitePal.where("Qid = ?",question_id).find<BankAnswerBean>(BankAnswerBean::class.java)
                            if(dataBase.size==0){
                                val bean=BankAnswerBean()
                                bean.qid=question_id
                                bean.gid=group_id
                                bean.answerNumber=position
                                bean.isComplete="Y"
                                bean.rightNumber=rightNumber
                                bean.save()
                            }else{
                                val bean=BankAnswerBean()
                                bean.gid=group_id
                                bean.answerNumber=position
                                bean.rightNumber=rightNumber
                                bean.isComplete="Y"
                                bean.updateAll("Qid = ?",question_id)
                            }
                            handler.sendEmptyMessage(position)
                        }
                    },"加载中")
                }

            }

        }

        // The chosen row gets the wrong style first; since the right check runs after it, a chosen
        // row that is also the right one ends with the right style.
        if (choose == position) {
            holder.rlAnswer.setBackgroundResource(R.drawable.shape_answer_item_bank2)
            holder.ivAnswer.setBackgroundResource(R.mipmap.bank_wrong)
            holder.ivAnswer.visibility=View.VISIBLE
        }
        if (right==position){
            holder.rlAnswer.setBackgroundResource(R.drawable.shape_answer_item_bank1)
            holder.ivAnswer.setBackgroundResource(R.mipmap.bank_right)
            holder.ivAnswer.visibility=View.VISIBLE
        }

        // Row text comes straight from data at the same index the tap handler uses.
        holder.tvAnswer.text=data[position]
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
