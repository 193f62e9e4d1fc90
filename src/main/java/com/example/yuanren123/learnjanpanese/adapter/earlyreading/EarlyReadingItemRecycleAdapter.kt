/*
 * Turns a list of replies into rows that show either text or a voice clip, with a name line built
 * from the poster, any @-mentions and the time. Tapping a voice row opens a teacher popup when
 * isTeacher is set; otherwise it posts the clip URL to handlerPlayVoice. A long press opens
 * EarlyTipPopWindow, which is given the row position, the ids and secondaryResponseHandler3. When
 * that popup reports a deletion, the row is removed from data and the listener set through
 * setOnData1 is called, so setOnData1 must be called before any deletion can happen.
 */
package com.example.yuanren123.learnjanpanese.adapter.earlyreading

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.EarlyReadingCommentBean
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.view.popwindows.EarlyReadingForTeacherPopWindow
import com.example.yuanren123.learnjanpanese.view.popwindows.EarlyTipPopWindow

class EarlyReadingItemRecycleAdapter(
    private val context: Context,
    private val data: MutableList<EarlyReadingCommentBean.RvBean.ChildCommetDataBean>,
    private val secondaryResponseHandler3: Handler,
    private val readId: String,
    private val handlerPlayVoice: Handler,
    private val positionMain: Int,
    private val commentId: String,
    private val playUrl: String,
    private val isTeacher: Boolean
) : RecyclerView.Adapter<EarlyReadingItemRecycleAdapter.ViewHolder>() {

    /**
     * This property is lateinit, so a deletion callback that runs before setOnData1 throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mOnGetData: OnGetData1
    fun setOnData1(sd: OnGetData1) {
        mOnGetData = sd
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_early_list_answer, parent, false)
        return ViewHolder(view)
    }

    /**
     * Each listener keeps the position it had at bind time, so redrawing the whole list rebinds
     * the visible rows with their new positions. An out-of-range position makes removeAt throw.
     */
    fun deleteOneData(position: Int) {
        data.removeAt(position)
        notifyDataSetChanged()
    }

    @SuppressLint("CheckResult")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        Glide.with(context).load(R.drawable.play_early_gif).into(holder.iv_item_circle_play)
        // playUrl is fixed when the adapter is built, so every row whose source_url matches it
        // shows the animated icon and hides the static circle.
        if (playUrl == data[position].source_url) {
            holder.iv_item_circle_play.visibility = View.VISIBLE
            holder.iv_item_circle.visibility = View.GONE
        } else {
            holder.iv_item_circle_play.visibility = View.GONE
            holder.iv_item_circle.visibility = View.VISIBLE
        }

        holder.tvContent.text = data[position].content
        // For "-1" the name is blue, then a space, then the time. When the nickname is null, a
        // fixed blue label is shown instead, with the time directly after it and no space.
        if (data[position].at_type == "-1") {
            if (data[position].user_nickname != null) {
                holder.tvName.text = Html.fromHtml("<font color='#3790f4'>" + data[position].user_nickname + "</font>" + " " + data[position].createtime)
            } else {
                holder.tvName.text = Html.fromHtml("<font color='#3790f4'>" + "学员" + "</font>" + data[position].createtime)
            }

        } else if (data[position].at_type == "1") {

            if (data[position].user_nickname != null) {

                var showWord = data[position].user_nickname

                // The nickname stays uncoloured, and each at_data entry adds a blue "@nickname"
                // and a space. For name A mentioning B and C, the markup is A, then blue @B, a
                // space, blue @C, a space, then the time.
                val size = data[position].at_data.size

                for (i in 0 until size) {
                    showWord += "<font color='#3790f4'>@" + data[position].at_data[i].user_nickname + "</font>" + " "
                }

                holder.tvName.text = Html.fromHtml(showWord + data[position].createtime)

            } else {
                holder.tvName.text = Html.fromHtml("<font color='#3790f4'>" + "学员" + "</font>" + data[position].createtime)
            }

        } else if (data[position].at_type == "2") {

            // For "2" the text is set as plain text with no time. For any at_type other than the
            // three handled here, the name text is not set in this bind.
            if (data[position].user_nickname != null) {
                holder.tvName.text = data[position].user_nickname + " @所有人"
            } else {
                holder.tvName.text = Html.fromHtml("<font color='#3790f4'>" + "学员" + "</font>" + data[position].createtime)
            }

        }

        // Sound rows hide the text and show the voice bar with its duration string. All other rows
        // do the reverse.
        if (data[position].source_type == "SOUND") {
            holder.rlVoice.visibility = View.VISIBLE
            holder.tvContent.visibility = View.GONE
            val time = data[position].duration
            holder.tvTime.text = time
        } else {
            holder.rlVoice.visibility = View.GONE
            holder.tvContent.visibility = View.VISIBLE
        }

        holder.rlVoice.setOnClickListener { v ->
            if (isTeacher) {
                // The cast needs the adapter to be built with an Activity context; any other
                // context throws ClassCastException.
                val commentPopupWindow = EarlyReadingForTeacherPopWindow(context as Activity, data[position].source_url)

                // The x offset is the value that ToastUtil.dip2px gives for 150, minus half the
                // bar width. If that value is 300 and the bar is 200 px wide, the popup is drawn
                // 200 px to the left of the bar.
                val dsd = ToastUtil.dip2px(context, 150f) - holder.rlVoice.width / 2
                commentPopupWindow.showAsDropDown(v, -dsd, 0, Gravity.BOTTOM)

            } else {

                // 向Handler要求一个可用的 Message 对象
                val msg = handlerPlayVoice.obtainMessage()
                // The handler receives what = 0 and the clip URL under the key "url".
                val b = Bundle()
                b.putString("url", data[position].source_url)
                msg.data = b
                msg.what = 0 //消息(一个int值)
                // 放入队列
                handlerPlayVoice.sendMessage(msg)

            }
        }


        holder.rlVoice.setOnLongClickListener { v ->
            val commentPopupWindow = EarlyTipPopWindow(context as Activity, position, secondaryResponseHandler3, data[position].comment_id, data[position].user_nickname, data[position].uid, readId, positionMain, commentId)
            commentPopupWindow.setOnData(object : EarlyTipPopWindow.OnGetData {
                override fun onDataCallBack(position: Int) {
                    deleteOneData(position)

                    mOnGetData.onDataCallBack()
                }
            })
            // The negative y offset lifts the popup above the bar by 45dp plus the bar's height.
            // At density 3 with a 60 px bar, the offset is -(135 + 60) = -195.
            commentPopupWindow.showAsDropDown(v, 0, -(dp2px(context, 45) + holder.rlVoice.height), Gravity.TOP)
            // Returning true consumes the long press, so the row's click listener does not run
            // when the press ends.
            true
        }

        holder.tvContent.setOnLongClickListener { v ->
            val commentPopupWindow = EarlyTipPopWindow(context as Activity, position, secondaryResponseHandler3, data[position].comment_id, data[position].user_nickname, data[position].uid, readId, positionMain, commentId)
            commentPopupWindow.setOnData(object : EarlyTipPopWindow.OnGetData {
                override fun onDataCallBack(position: Int) {
                    deleteOneData(position)

                    mOnGetData.onDataCallBack()
                }
            })
            commentPopupWindow.showAsDropDown(v, 0, -(dp2px(context, 45) + holder.tvContent.height), Gravity.TOP)
            // Unlike the voice bar, this returns false, so the long press is not consumed.
            false
        }
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 45 × 2.75 = 123.75, plus 0.5 is
     * 124.25, which becomes 124.
     */
    private fun dp2px(context: Context, num: Int): Int {
        val scale = context.resources.displayMetrics.density
        return (num * scale + 0.5f).toInt()
    }

    /**
     * Called with no arguments after a row has been removed, so the listener must look up any
     * other state it needs by itself.
     */
    interface OnGetData1 {
        fun onDataCallBack()
    }


    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The views are looked up once, when the holder is created, and are reused across binds.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tvContent: TextView = itemView.findViewById(R.id.tv_early_content)

        var rlVoice: RelativeLayout = itemView.findViewById(R.id.rl_answer_voice_item)

        var tvName: TextView = itemView.findViewById(R.id.tv_early_answer_name)

        var tvTime: TextView = itemView.findViewById(R.id.tv_early_item_time)

        var iv_item_circle_play: ImageView = itemView.findViewById(R.id.iv_item_circle_play)

        var iv_item_circle: ImageView = itemView.findViewById(R.id.iv_item_circle)
    }
}
