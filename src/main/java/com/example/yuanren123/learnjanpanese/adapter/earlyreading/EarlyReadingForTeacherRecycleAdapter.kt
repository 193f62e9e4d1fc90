/*
 * Binds a teacher-facing list of top-level reading comments, called floors. Each row shows a
 * selection checkbox, the author's avatar and name with any @-mentions, a floor number and time,
 * text or voice content, and a nested list of replies. The adapter keeps two mutable lists, data
 * and chooseList, and they must stay aligned by index: each add, insert or removal changes both,
 * and getSelect reads them side by side. Row clicks send POST requests through OkHttpManagerKt and
 * post messages to the injected handlers. Reply lists are reloaded from the server and shown
 * through nested item adapters.
 */
package com.example.yuanren123.learnjanpanese.adapter.earlyreading

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.EarlyReadMoreBean
import com.example.yuanren123.learnjanpanese.model.EarlyReadingCommentBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.view.popwindows.EarlyReadingForTeacherPopWindow
import com.google.gson.JsonObject

import de.hdodenhof.circleimageview.CircleImageView

import okhttp3.Request

/**
 * Both lists come in by reference, so the caller sees every change the adapter makes to them.
 * chooseList must hold at least as many entries as data, because onBindViewHolder and getSelect
 * index it by data position.
 */
class EarlyReadingForTeacherRecycleAdapter(
    val context: Context,
    val readId: String,
    val data: MutableList<EarlyReadingCommentBean.RvBean>,
    private val handler: Handler,
    val secondaryResponseHandler3: Handler,
    val handlerPlayVoice: Handler,
    private val chooseList: MutableList<Boolean>,
    private val checkHandler: Handler
) : RecyclerView.Adapter<EarlyReadingForTeacherRecycleAdapter.ViewHolder>() {
    /**
     * Read once when the adapter is built. It is sent as the requester in every request and
     * compared with each comment's uid to decide whether the delete action is shown.
     */
    private val uid: String = SharedPreferencesUtils.getUid(context)

    /**
     * Caches the views of item_early_list_for_teacher by id. rv holds the nested replies and ck is
     * the selection box.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvName: TextView = itemView.findViewById(R.id.tv_early_name)
        val rv: RecyclerView = itemView.findViewById(R.id.rv_item_early)
        var tvMore: TextView = itemView.findViewById(R.id.tv_early_more)
        var tvAnswer: TextView = itemView.findViewById(R.id.tv_early_answer)
        var tvDelete: TextView = itemView.findViewById(R.id.tv_early_delete)
        var tvLike: TextView = itemView.findViewById(R.id.tv_early_like)
        var vEarly1: View = itemView.findViewById(R.id.v_early1)
        var tvIsTop: ImageView = itemView.findViewById(R.id.iv_early_item_is_top)
        var tvFloor: TextView = itemView.findViewById(R.id.tv_early_floor)
        var llEarlyMore: LinearLayout = itemView.findViewById(R.id.ll_early_more)
        var rlEarlyVoice: RelativeLayout = itemView.findViewById(R.id.rl_early_voice_item)
        var tvEarlyComment: TextView = itemView.findViewById(R.id.tv_early_comment)
        var tvEarlyTime: TextView = itemView.findViewById(R.id.tv_early_item_time)
        var ck: CheckBox = itemView.findViewById(R.id.ck_item_answer)
        var civ: CircleImageView = itemView.findViewById(R.id.cv_early_comment_item)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_early_list_for_teacher, parent, false)
        return ViewHolder(view)
    }

    /**
     * Appends comments only. Callers must also pass the same number of flags to addChooseList, or
     * binding and getSelect will index past the end of chooseList.
     */
    fun addData(bean: List<EarlyReadingCommentBean.RvBean>) {
        data.addAll(bean)
        notifyDataSetChanged()
    }
    fun addChooseList(chooseList1: List<Boolean>) {
        chooseList.addAll(chooseList1)
        notifyDataSetChanged()
    }

    /**
     * Puts the new comment first with an unchecked flag. It builds copies with the new entry at
     * the front, then clears and refills the original lists, so the list objects shared with the
     * caller stay the same. Example: data [A,B] with flags [true,false] becomes [N,A,B] with
     * [false,true,false], and every old floor number moves up by one.
     */
    fun addOneData(bean: EarlyReadingCommentBean.RvBean) {
        val dataSave = ArrayList<EarlyReadingCommentBean.RvBean>()
        val chooseListSave = ArrayList<Boolean>()
        dataSave.add(bean)
        chooseListSave.add(false)
        dataSave.addAll(data)
        chooseListSave.addAll(chooseList)
        data.removeAll(data)
        chooseList.removeAll(chooseList)
        data.addAll(dataSave)
        chooseList.addAll(chooseListSave)
        notifyDataSetChanged()
    }
    /**
     * Clears every flag and redraws, but sends nothing to checkHandler.
     */
    fun chooseNone() {
        for (it in 0 until chooseList.size) {
            chooseList[it] = false
        }

        notifyDataSetChanged()
    }
    /**
     * Removes the entry at the same index from both lists, then sends what=0 on checkHandler so
     * the owner can react to the changed selection.
     */
    fun deleteOneData(position: Int) {
        data.removeAt(position)
        chooseList.removeAt(position)
        notifyDataSetChanged()
        checkHandler.sendEmptyMessage(0)

    }
    /**
     * comment_count is stored as a string, so it is parsed, incremented and written back; "2"
     * becomes "3". That can move the row into the branch that shows the "more" link. A value that
     * is not numeric makes toInt throw.
     */
    fun addOneItemData(bean: EarlyReadingCommentBean.RvBean.ChildCommetDataBean, position: Int) {
        data[position].child_commet_data.add(bean)
        data[position].comment_count = (data[position].comment_count.toInt()+1).toString()
        notifyDataSetChanged()
    }

    /**
     * 二级评论删除后，重新拉取该楼的回复
     */
    fun deleteItemData(position: Int) {
        // Asks for the first page of up to 100 replies under this floor's comment_id. The same
        // body is built in deleteItemDataById and in the expand click.
        val js = JsonObject()
        js.addProperty("uid", uid)
        js.addProperty("read_id", readId)
        js.addProperty("parent_id", data[position].comment_id)
        js.addProperty("page", "1")
        js.addProperty("limit", "100")
        js.addProperty("timer", 111111)
        val params = HashMap<String, String>()
        params["param"] = js.toString()
        OkHttpManagerKt.postAsync(
            context,
            Constant.postGetClassEarlyReadMoreCommentData,
            params,
            object : ResultCallback<EarlyReadMoreBean>() {
                // On failure the cached replies stay as they were.
                override fun onError(request: Request, exception: Exception) {


                }

                // Replaces the floor's cached replies with copies of the returned items, field by
                // field. Then comment_count is set to the number of replies returned, so the
                // "more" text and branch choice follow the server's list.
                override fun onResponse(response: EarlyReadMoreBean) {

                    data[position].child_commet_data.removeAll(data[position].child_commet_data)
                    for (it in 0 until response.rv.size) {
                        val bean = EarlyReadingCommentBean.RvBean.ChildCommetDataBean()
                        bean.user_nickname = response.rv[it].user_nickname
                        bean.comment_id = response.rv[it].comment_id
                        bean.appuser_id = response.rv[it].appuser_id
                        bean.comment_count = response.rv[it].comment_count
                        bean.content = response.rv[it].content
                        bean.source_type = response.rv[it].source_type
                        bean.source_url = response.rv[it].source_url
                        bean.uid = response.rv[it].uid
                        data[position].child_commet_data.add(bean)
                    }
                    data[position].comment_count = response.rv.size.toString()
                    notifyDataSetChanged()
                }

            },
            "加载中"
        )
    }
    /**
     * Used by the expanded reply list's delete callback. It reloads the floor's replies in the
     * same way as deleteItemData.
     */
    fun deleteItemDataById(position: Int, id: String) {
        val js = JsonObject()
        js.addProperty("uid", uid)
        js.addProperty("read_id", readId)
        js.addProperty("parent_id", data[position].comment_id)
        js.addProperty("page", "1")
        js.addProperty("limit", "100")
        js.addProperty("timer", 111111)
        val params = HashMap<String, String>()
        params["param"] = js.toString()
        OkHttpManagerKt.postAsync(
            context,
            Constant.postGetClassEarlyReadMoreCommentData,
            params,
            object : ResultCallback<EarlyReadMoreBean>() {
                override fun onError(request: Request, exception: Exception) {


                }

                override fun onResponse(response: EarlyReadMoreBean) {

                    data[position].child_commet_data.removeAll(data[position].child_commet_data)
                    for (it in 0 until response.rv.size) {
                        val bean = EarlyReadingCommentBean.RvBean.ChildCommetDataBean()
                        bean.user_nickname = response.rv[it].user_nickname
                        bean.comment_id = response.rv[it].comment_id
                        bean.appuser_id = response.rv[it].appuser_id
                        bean.comment_count = response.rv[it].comment_count
                        bean.content = response.rv[it].content
                        bean.source_type = response.rv[it].source_type
                        bean.source_url = response.rv[it].source_url
                        bean.uid = response.rv[it].uid
                        data[position].child_commet_data.add(bean)
                    }
                    data[position].comment_count = response.rv.size.toString()
                    notifyDataSetChanged()
                }

            },
            "加载中"
        )
    }

    /**
     * Returns the uids of the checked comments' authors, not comment ids, in list order. If one
     * author has several checked comments, that uid appears several times.
     */
    fun getSelect(): List<String> {
        val dataSelect = ArrayList<String>()

        for (it in data.indices) {
            if (chooseList[it] == true) {
                dataSelect.add(data[it].uid)
            }
        }
        return dataSelect
    }

    /**
     * Every listener set here captures the position at bind time, and uses it later to index data
     * and chooseList.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Glide.with(context).load("http://" + data[position].user_avatar)
            .into(holder.civ)
        var adapter: EarlyReadingItemRecycleAdapter? = null


        // The click listener only runs on a user tap, so setting isChecked just below to restore a
        // recycled row's state does not write back into chooseList or notify checkHandler.
        holder.ck.setOnClickListener {
            chooseList[position] = holder.ck.isChecked
            checkHandler.sendEmptyMessage(0)
        }
        holder.ck.isChecked = chooseList[position]
        // Sends what=0 with the floor's comment_id, a floor label such as "3楼" for position 2, the
        // position, and "-1" as comment_at_data.
        holder.tvAnswer.setOnClickListener {
            val msg = secondaryResponseHandler3.obtainMessage()
            val b = Bundle()
            b.putString("id", data[position].comment_id)
            b.putString("name", (position + 1).toString() + "楼")
            b.putInt("position", position)
            b.putString("comment_at_data", "-1")
            msg.data = b
            msg.what = 0
            secondaryResponseHandler3.sendMessage(msg)
        }
        holder.tvDelete.setOnClickListener {
            val builder = AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("是否删除该条回复")
                .setPositiveButton("确定") { _, _ ->
                    val js = JsonObject()
                    js.addProperty("uid", uid)
                    js.addProperty("comment_id", data[position].comment_id)
                    js.addProperty("read_id", readId)
                    val params = HashMap<String, String>()
                    params["param"] = js.toString()
                    // After the server confirms, what=1 goes to secondaryResponseHandler3 and the
                    // row is removed from both lists with deleteOneData. On error nothing changes.
                    OkHttpManagerKt.postAsync1(
                        context,
                        Constant.postUserDelEarlyReadComment,
                        params,
                        object : ResultCallback<String>() {
                            override fun onError(request: Request, exception: Exception) {


                            }

                            override fun onResponse(response: String) {
                                secondaryResponseHandler3.sendEmptyMessage(1)
                                deleteOneData(position)

                            }

                        },
                        "加载中"
                    )
                }
                .setNegativeButton("取消") { dialog, _ ->
                    dialog.dismiss()
                }
            val dialog = builder.create()
            dialog.show()
        }
        // Sends a LIKE operation on this comment. The response is only logged, and the counts
        // shown are not refreshed.
        holder.tvLike.setOnClickListener {
            val js = JsonObject()
            js.addProperty("uid", uid)
            js.addProperty("source_id", data[position].comment_id)
            js.addProperty("read_id", readId)
            js.addProperty("operation", "LIKE")
            js.addProperty("like_category", "COMMENT")
            val params = HashMap<String, String>()
            params["param"] = js.toString()

            OkHttpManagerKt.postAsync1(
                context,
                Constant.postUserEarlyReadLikeOperation,
                params,
                object : ResultCallback<String>() {
                    override fun onError(request: Request, exception: Exception) {


                    }

                    override fun onResponse(response: String) {
                        Log.d("dxjkzjxcz",response)

                    }

                },
                "加载中"
            )
            // The toast appears as soon as the request is issued and does not depend on the
            // server's result.
            ToastUtil.showShortToast("点赞成功")

        }
        // The delete action and its divider appear only on comments written by the current user.
        if (uid == data[position].uid) {
            holder.tvDelete.visibility = View.VISIBLE
            holder.vEarly1.visibility = View.VISIBLE
        } else {
            holder.tvDelete.visibility = View.GONE
            holder.vEarly1.visibility = View.GONE
        }
        //-1 无@，1 @指定学员，2 @所有人

        if (data[position].at_type == "-1") {
            if (data[position].user_nickname != null) {
                holder.tvName.text = data[position].user_nickname

            } else {
                holder.tvName.text = "学员"

            }
        } else if (data[position].at_type == "1") {
            if (data[position].user_nickname != null) {
                // Example: nickname A with at_data [B,C] renders A, a blank line, then blue "@B"
                // and "@C", each preceded by a non-breaking space.
                var showWord = data[position].user_nickname + "<br><br>"
                for (it in data[position].at_data.indices) {
                    showWord += "<font color='#3790f4'>&nbsp @" + data[position].at_data[it].user_nickname+"</font>"
                }
                holder.tvName.text = Html.fromHtml(showWord)
            } else {

                holder.tvName.text ="学员"
            }

        } else if (data[position].at_type == "2") {
            if (data[position].user_nickname != null) {
                holder.tvName.text =
                    Html.fromHtml(data[position].user_nickname + "<font color='#3790f4'>@所有人</font>")
            } else {
                holder.tvName.text = "学员"
            }
        }

        if (data[position].is_top == "Y") {
            holder.tvIsTop.visibility = View.VISIBLE
        } else {
            holder.tvIsTop.visibility = View.GONE
        }

        // The floor number is position+1. If building the label throws, the row shows the fallback
        // time text instead.
        try {
            holder.tvFloor.text = (position + 1).toString() + "楼，" + data[position].createtime
        } catch (e: Exception) {
            holder.tvFloor.text = (position + 1).toString() + "楼，刚刚"

        }
        // A SOUND comment shows the voice block with its duration in seconds in place of the text.
        // Any other source_type shows content as text.
        if (data[position].source_type == "SOUND") {

            holder.rlEarlyVoice.visibility = View.VISIBLE
            holder.tvEarlyComment.visibility = View.GONE
            holder.tvEarlyTime.text=data[position].duration+"s"

            // Opens the player popup under the voice block. context must be an Activity, or the
            // cast throws.
            holder.rlEarlyVoice.setOnClickListener { it1 ->
                val pop = EarlyReadingForTeacherPopWindow(
                    context as Activity,
                    data[position].source_url
                )
                // Moves the popup left by a fixed 150dp less half the block's width. If dip2px
                // returns 450 and the block is 300px wide, x = -(450 - 150) = -300.
                val x =
                    -(ToastUtil.dip2px(context, 150.toFloat()) - holder.rlEarlyVoice.width / 2)
                pop.showAsDropDown(it1, x, 0, Gravity.BOTTOM)
            }
        } else {
            holder.rlEarlyVoice.visibility = View.GONE
            holder.tvEarlyComment.visibility = View.VISIBLE
            holder.tvEarlyComment.text = data[position].content
        }


        // Above two replies, the "more" link shows the total, such as "共5条回复". With one or two
        // replies, the cached replies are shown without the link. With zero, the whole reply
        // section is hidden. Both shown branches set up the same nested adapter over the cached
        // child list.
        if (data[position].comment_count.toInt() > 2) {
            holder.llEarlyMore.visibility = View.VISIBLE
            holder.tvMore.text = "共" + data[position].comment_count + "条回复 "
            holder.tvMore.visibility = View.VISIBLE
            adapter =
                EarlyReadingItemRecycleAdapter(
                    context,
                    data[position].child_commet_data,
                    secondaryResponseHandler3, readId,
                    handlerPlayVoice, position, data[position].comment_id, "-1",true
                )
            // When a reply is deleted in the nested list, this floor's replies are reloaded from
            // the server.
            adapter.setOnData1(object : EarlyReadingItemRecycleAdapter.OnGetData1 {
                override fun onDataCallBack() {
                    deleteItemData(position)
                }

            })
            holder.rv.adapter = adapter
        } else {
            if (data[position].comment_count.toInt() == 0) {
                holder.llEarlyMore.visibility = View.GONE
            } else {
                holder.llEarlyMore.visibility = View.VISIBLE
                adapter =
                    EarlyReadingItemRecycleAdapter(
                        context,
                        data[position].child_commet_data,
                        secondaryResponseHandler3, readId,
                        handlerPlayVoice, position, data[position].comment_id, "-1",true
                    )
                adapter.setOnData1(object : EarlyReadingItemRecycleAdapter.OnGetData1 {
                    override fun onDataCallBack() {
                        deleteItemData(position)
                    }

                })
                holder.rv.adapter = adapter
            }

            holder.tvMore.visibility = View.GONE
        }
        //true：点击加载全部回复；false：点击收起
        var i = true
        holder.tvMore.setOnClickListener {
            // Expanding fetches up to 100 replies and shows them through
            // EarlyReadingItemRecycleAdapter1 straight from response.rv, so the cached child list
            // in data is not changed. The toggle and label switch at once, before the response
            // arrives.
            if (i) {
                val js = JsonObject()
                js.addProperty("uid", uid)
                js.addProperty("read_id", readId)
                js.addProperty("parent_id", data[position].comment_id)
                js.addProperty("page", "1")
                js.addProperty("limit", "100")
                js.addProperty("timer", 111111)
                val params = HashMap<String, String>()
                params["param"] = js.toString()
                OkHttpManagerKt.postAsync(
                    context,
                    Constant.postGetClassEarlyReadMoreCommentData,
                    params,
                    object : ResultCallback<EarlyReadMoreBean>() {
                        override fun onError(request: Request, exception: Exception) {


                        }

                        override fun onResponse(response: EarlyReadMoreBean) {
                            val earlyAdapter =
                                EarlyReadingItemRecycleAdapter1(
                                    context,
                                    response.rv,
                                    secondaryResponseHandler3, readId,
                                    handlerPlayVoice, position, data[position].comment_id,true
                                )
                            earlyAdapter.setOnData2(object : EarlyReadingItemRecycleAdapter1.OnGetData2{
                                override fun onDataCallBack1(id: String) {
                                    deleteItemDataById(position, id)
                                }

                            })
                            holder.rv.adapter = earlyAdapter
                        }

                    },
                    "加载中"
                )
                // Set right after the request is queued, so a second tap collapses the list even
                // if the fetch has not finished.
                i = false
                holder.tvMore.text = "收起 "
            } else {
                adapter =
                    EarlyReadingItemRecycleAdapter(
                        context,
                        data[position].child_commet_data,
                        secondaryResponseHandler3, readId,
                        handlerPlayVoice, position, data[position].comment_id, "-1",true
                    )
                adapter!!.setOnData1(object : EarlyReadingItemRecycleAdapter.OnGetData1 {
                    override fun onDataCallBack() {
                        deleteItemData(position)
                    }

                })
                holder.rv.adapter = adapter
                holder.tvMore.text = "共" + data[position].comment_count + "条回复 "
                Log.d("cxzjckxjzcxc",position.toString())
                handler.sendEmptyMessage(position)
                i = true
            }
        }
    }


    /**
     * The count follows data alone, so chooseList must keep up with it for binding to stay in
     * range.
     */
    override fun getItemCount(): Int {
        return data.size
    }
}
