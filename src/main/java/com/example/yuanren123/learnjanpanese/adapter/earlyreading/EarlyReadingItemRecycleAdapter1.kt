/*
 * Binds a mutable list of reply items, either text or voice, into rows, building the author line
 * from at_type and wiring taps and long presses on each row. A voice tap either opens a teacher
 * pop window under the row or sends the clip URL to handlerPlayVoice. A long press opens an
 * EarlyTipPopWindow whose callback reports the comment id through mOnGetData and then removes the
 * row from data. setOnData2 must run before any such callback fires.
 */
package com.example.yuanren123.learnjanpanese.adapter.earlyreading

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.EarlyReadMoreBean
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.view.popwindows.EarlyReadingForTeacherPopWindow
import com.example.yuanren123.learnjanpanese.view.popwindows.EarlyTipPopWindow

class EarlyReadingItemRecycleAdapter1(
    private val context: Context,
    private val data: MutableList<EarlyReadMoreBean.RvBean>,
    private val handler: Handler,
    private val readId: String,
    private val handlerPlayVoice: Handler,
    private val positionMain: Int,
    private val commentId: String,
    private val isTeacher: Boolean
) : RecyclerView.Adapter<EarlyReadingItemRecycleAdapter1.ViewHolder>() {

    /**
     * Lateinit, so a delete callback arriving before setOnData2 throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mOnGetData: OnGetData2

    fun setOnData2(sd: OnGetData2) {
        mOnGetData = sd
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_early_list_answer, parent, false)
        return ViewHolder(view)
    }

    //删除数据同时提示主页面显示结果
    fun deleteOneData(position: Int) {
        // Throws IndexOutOfBoundsException for a position outside data.
        data.removeAt(position)
        // A full refresh rebinds every row, so listeners that captured a position at bind time
        // pick up the shifted indices after a removal.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvContent.text = data[position].content
        if (data[position].at_type == "-1") {
            if (data[position].user_nickname != null)
                holder.tvName.text = Html.fromHtml("<font color='#3790f4'>" + data[position].user_nickname + "</font> " + data[position].createtime)
            else
                holder.tvName.text = Html.fromHtml("<font color='#3790f4'>学员</font>" + data[position].createtime)
        } else if (data[position].at_type == "1") {
            if (data[position].user_nickname != null) {
                // Nickname stays plain while each mention is appended in blue, e.g. nickname A
                // with mentions B and C gives A@B @C before createtime.
                var show = data[position].user_nickname
                for (i in 0 until data[position].at_data.size) {//循环显示@某某某
                    show += "<font color='#3790f4'>@" + data[position].at_data[i].user_nickname + "</font> "
                }
                holder.tvName.text = Html.fromHtml(show + data[position].createtime)
            } else {
                holder.tvName.text = Html.fromHtml("<font color='#3790f4'>学员</font>" + data[position].createtime)
            }
        } else if (data[position].at_type == "2") {
            if (data[position].user_nickname != null) {
                // Plain text with no createtime; only the null-nickname branch adds the time.
                holder.tvName.text = data[position].user_nickname + " @所有人"
            } else {
                holder.tvName.text = Html.fromHtml("<font color='#3790f4'>学员</font>" + data[position].createtime)
            }
        }


        //显示声音的条目
        if (data[position].source_type == "SOUND") {
            // Both branches set visibility explicitly, so a recycled holder never keeps the
            // previous row's voice or text state.
            holder.rlVoice.visibility = View.VISIBLE
            holder.tvContent.visibility = View.GONE
            holder.tvTime.text = data[position].duration
        } else {
            holder.rlVoice.visibility = View.GONE
            holder.tvContent.visibility = View.VISIBLE
        }

        holder.rlVoice.setOnClickListener(
            //语音播放
            View.OnClickListener {
                if (isTeacher) {
                    val popTea = EarlyReadingForTeacherPopWindow(context as Activity, data[position].source_url)
                    // The negative offset shifts the popup left by 150dp less half the row width,
                    // e.g. density 2 and width 200px gives 300 - 100, so x = -200.
                    val x = -(ToastUtil.dip2px(context, 150f) - holder.rlVoice.width / 2)
                    popTea.showAsDropDown(it, x, 0, Gravity.BOTTOM)
                } else {
                    // The receiver gets what = 0 with the clip address under the key "url" in the
                    // bundle.
                    val m = handlerPlayVoice.obtainMessage()
                    val bundle = Bundle()
                    bundle.putString("url", data[position].source_url)
                    m.data = bundle
                    m.what = 0
                    handlerPlayVoice.sendMessage(m)
                }
            })


        //长按删除
        holder.rlVoice.setOnLongClickListener {
            val pop = EarlyTipPopWindow(context as Activity, position, handler, data[position].comment_id, data[position].user_nickname, data[position].uid, readId, positionMain, commentId)
            pop.setOnData(object : EarlyTipPopWindow.OnGetData {
                // This position is the argument passed back by the pop window, and it shadows the
                // bound position.
                override fun onDataCallBack(position: Int) {
                    // The comment id is read before deleteOneData; reversing the order would read
                    // the next row's id.
                    mOnGetData.onDataCallBack1(data[position].comment_id)
                    deleteOneData(position)
                }
            })
            // At density 3 and a row height of 120px this gives -(135 + 120) = -255, lifting the
            // popup above the row.
            val y = -(dp2px(context, 45) + holder.rlVoice.height)//显示popupwindow底部距离回复Btn的距离
            pop.showAsDropDown(it, 0, y, Gravity.TOP)
            // Returning true consumes the long press, so on release the voice row's click
            // listener does not run.
            true
        }
        holder.tvContent.setOnLongClickListener {
            val popForContent = EarlyTipPopWindow(context as Activity, position, handler, data[position].comment_id, data[position].user_nickname, data[position].uid, readId, positionMain, commentId)
            popForContent.setOnData(object : EarlyTipPopWindow.OnGetData {
                override fun onDataCallBack(position: Int) {
                    mOnGetData.onDataCallBack1(data[position].comment_id)
                    deleteOneData(position)
                }
            })
            val yPop = -(dp2px(context, 45) + holder.tvContent.height)//显示popupwindow底部距离回复Btn的距离
            popForContent.showAsDropDown(it, 0, yPop, Gravity.TOP)
            // Unlike the voice row, this leaves the long press unconsumed; tvContent gets no click
            // listener here.
            false
        }
    }

    private fun dp2px(context: Context, num: Int): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 45dp at density 1.5 is
        // 67.5 + 0.5, which becomes 68.
        return (num * scale + 0.5f).toInt()
    }

    override fun getItemCount(): Int {
        // Reads the live list, so each deleteOneData shrinks the count by one.
        return data.size
    }

    interface OnGetData2 {
        /**
         * Receives the comment_id of the row about to be removed.
         */
        fun onDataCallBack1(commentId: String)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvContent: TextView
        var rlVoice: RelativeLayout
        var tvName: TextView
        var tvTime: TextView

        init {
            // Each view is looked up once per holder and reused on every bind.
            tvContent = itemView.findViewById(R.id.tv_early_content) as TextView
            rlVoice = itemView.findViewById(R.id.rl_answer_voice_item) as RelativeLayout
            tvName = itemView.findViewById(R.id.tv_early_answer_name) as TextView
            tvTime = itemView.findViewById(R.id.tv_early_item_time) as TextView
        }
    }
}
