/*
 * Shows one quiz question's answer choices as a list and submits the first one the user taps.
 * Tapping a row highlights it, waits half a second, then compares the row's position with the
 * correct letter in is_right and posts the result along with ac_id, uid and question_id. All rows
 * share one select flag, so the adapter accepts only a single answer. On success it signals the
 * activity through the handler; on failure it unlocks the list so the user can try again.
 */
package com.example.yuanren123.learnjanpanese.adapter.game

import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.game.GameMatchStartActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.PayBean

import java.util.HashMap

import okhttp3.Request

import org.json.JSONException
import org.json.JSONObject

import org.jetbrains.anko.backgroundResource

class GameAnswerAdapter(
    val context: Context,
    private val data: List<String>,
    val handler: GameMatchStartActivity.Handler1,
    val ac_id: String,
    val uid: String,
    val question_id: String,
    val is_right: String
) : RecyclerView.Adapter<GameAnswerAdapter.ViewHolder>() {
    /**
     * Shared by every row: the first tap sets it false, blocking later taps. Only a failed request
     * sets it true again; after success it stays false.
     */
    private var select = true
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_game_answer, parent, false)
        val viewHolder = ViewHolder(view)
        return viewHolder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvName.text = data[position]
        holder.rl.setOnClickListener {
            if (select) {
                select = false
                holder.rl.backgroundResource = R.mipmap.icon_right_selected1
                holder.tvName.setTextColor(Color.parseColor("#FFFFFF"))
                //用户答题
                object : CountDownTimer(500, 1000) {
                    override fun onTick(millisUntilFinished: Long) {}
                    override fun onFinish() {//延时执行
                        // Maps the correct letter to a row index, e.g. "C" gives 2, so tapping the
                        // third row yields "Y". Any other value falls back to row 0.
                        val condition = when (is_right) {
                            "A" -> 0
                            "B" -> 1
                            "C" -> 2
                            "D" -> 3
                            else -> 0
                        }
                        // Reads the holder's current position when the timer fires, not the
                        // position captured at bind time.
                        val answer = if (holder.adapterPosition == condition) "Y" else "N"
                        val json = JSONObject()
                        try {
                            json.put("ac_id", ac_id)
                            json.put("uid", uid)
                            json.put("question_id", question_id)
                            json.put("is_right", answer)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        // The server receives a single form field, "param", whose value is the
                        // JSON text.
                        val jsonString = json.toString()
                        val map = HashMap<String, String>()
                        map.put("param", jsonString)
                        OkHttpManagerKt.postAsync(
                            context,
                            Constant.postRecordUserAnswer,
                            map,
                            object : ResultCallback<PayBean>() {
                                override fun onError(request: Request, exception: Exception) {
                                    // The tapped row keeps its selected background and white text;
                                    // only the click lock is released.
                                    select = true
                                    Toast.makeText(context, "提交失败，请重试", Toast.LENGTH_SHORT).show()
                                }

                                override fun onResponse(response: PayBean) {
                                    // Message 0 tells the activity the answer was recorded. The
                                    // list stays locked.
                                    handler.sendEmptyMessage(0)
                                }
                            }, "加载中"
                        )
                    }

                }.start()

            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Holds the answer label and the clickable container that gets the selected background.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_item_game_answer)
        val rl: RelativeLayout = itemView.findViewById(R.id.rl_item_answer)
    }

}
