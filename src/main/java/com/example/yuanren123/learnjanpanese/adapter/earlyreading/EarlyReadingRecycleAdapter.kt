/*
 * Binds a list of top-level comments on an early-reading item into a RecyclerView. Each row shows
 * an avatar, a name with @-mentions, a floor number, text or voice content, and a nested reply
 * list. Reply, delete, like, play and expand actions either post JSON, wrapped in a single "param"
 * form field, to server endpoints through OkHttpManagerKt, or are forwarded to the screen as
 * messages on the three Handlers passed in. The adapter and its row click closures share the
 * mutable data list and playUrl, and server responses write back into that list before calling
 * notifyDataSetChanged so every row rebinds.
 */
package com.example.yuanren123.learnjanpanese.adapter.earlyreading

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.example.yuanren123.learnjanpanese.model.PayBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.google.gson.JsonObject

import de.hdodenhof.circleimageview.CircleImageView

import okhttp3.Request

/**
 * Handler roles as used below: secondaryResponseHandler3 gets what=0 with reply details and an
 * empty what=1 after a delete, handlerPlayVoice gets what=0 with a "url" string, and handler gets
 * an empty message whose what is the row position when a reply list collapses.
 */
class EarlyReadingRecycleAdapter(
    private val context: Context,
    private val readId: String,
    private val data: MutableList<EarlyReadingCommentBean.RvBean>,
    private val handler: Handler,
    private val secondaryResponseHandler3: Handler,
    private val handlerPlayVoice: Handler
) : RecyclerView.Adapter<EarlyReadingRecycleAdapter.ViewHolder>() {
    /**
     * Read once when the adapter is built. It is compared with each row's uid to decide who may
     * delete, and it is sent with every request except the listen record, which reads it again.
     */
    private val uid = SharedPreferencesUtils.getUid(context)
    /**
     * The row whose source_url equals this value shows the animated play indicator, and the value
     * is also handed to each nested reply adapter. A change only reaches rows when they rebind.
     */
    var playUrl:String = "-1"
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing the parent with attachToRoot false keeps the item's layout params, and
        // RecyclerView attaches the view itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_early_list, parent, false)
        return ViewHolder(view)
    }


    /**
     * Appends a page of comments to the end of the list, then rebinds every row.
     */
    fun addData(bean: List<EarlyReadingCommentBean.RvBean>) {
        data.addAll(bean)
        notifyDataSetChanged()
    }
    /**
     * The new comment goes to the end, so its floor label is the list size after the add.
     */
    fun addOneData(bean: EarlyReadingCommentBean.RvBean) {
        data.add(bean)
        notifyDataSetChanged()
    }

    /**
     * Rows after the removed one shift up, so their floor numbers drop by one on rebind. An index
     * outside the list throws IndexOutOfBoundsException.
     */
    fun deleteOneData(position: Int) {
        data.removeAt(position)
        notifyDataSetChanged()
    }

    /**
     * comment_count is kept as a string and bumped by one, for example "2" becomes "3", which
     * crosses the two-reply threshold in onBindViewHolder and makes the "more" label appear. A
     * non-numeric count throws NumberFormatException.
     */
    fun addOneItemData(bean: EarlyReadingCommentBean.RvBean.ChildCommetDataBean, position: Int){
        data[position].child_commet_data.add(bean)
        data[position].comment_count = (data[position].comment_count.toInt()+1).toString()
        notifyDataSetChanged()
    }

    /**
     * Refetches the first 100 replies of the parent comment at this position and replaces its
     * cached child list. It is invoked through the OnGetData1 callback of the collapsed reply
     * adapter.
     */
    fun deleteItemData(position: Int) {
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
            context, Constant.postGetClassEarlyReadMoreCommentData,
            params,
            object : ResultCallback<EarlyReadMoreBean>() {
                override fun onError(request: Request, exception: Exception) {
                }

                override fun onResponse(response: EarlyReadMoreBean) {

                    // Empties the list in place, so the same list object held by the row is
                    // refilled rather than replaced.
                    data[position].child_commet_data.removeAll(data[position].child_commet_data)
                    // The response items are a different type, so each field is copied by hand
                    // into a new ChildCommetDataBean.
                    for (i in response.rv.indices) {
                        val bean = EarlyReadingCommentBean.RvBean.ChildCommetDataBean()
                        bean.user_nickname = response.rv[i].user_nickname
                        bean.comment_id = response.rv[i].comment_id
                        bean.appuser_id = response.rv[i].appuser_id
                        bean.comment_count = response.rv[i].comment_count
                        bean.content = response.rv[i].content
                        bean.source_type = response.rv[i].source_type
                        bean.source_url = response.rv[i].source_url
                        bean.uid = response.rv[i].uid
                        data[position].child_commet_data.add(bean)
                    }
                    // The count becomes the number of replies actually returned, so a response
                    // with 3 items sets "3" and the row then shows the "more" label.
                    data[position].comment_count = response.rv.size.toString()
                    notifyDataSetChanged()
                }
            }, "加载中"
        )
    }

    /**
     * Sends the same request and applies the same rebuild as deleteItemData. It is reached from
     * the OnGetData2 callback of the expanded reply adapter.
     */
    fun deleteItemDataById(position: Int) {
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
            context, Constant.postGetClassEarlyReadMoreCommentData,
            params,
            object : ResultCallback<EarlyReadMoreBean>() {
                override fun onError(request: Request, exception: Exception) {
                }

                override fun onResponse(response: EarlyReadMoreBean) {

                    data[position].child_commet_data.removeAll(data[position].child_commet_data)
                    for (i in response.rv.indices) {
                        val bean = EarlyReadingCommentBean.RvBean.ChildCommetDataBean()
                        bean.user_nickname = response.rv[i].user_nickname
                        bean.comment_id = response.rv[i].comment_id
                        bean.appuser_id = response.rv[i].appuser_id
                        bean.comment_count = response.rv[i].comment_count
                        bean.content = response.rv[i].content
                        bean.source_type = response.rv[i].source_type
                        bean.source_url = response.rv[i].source_url
                        bean.uid = response.rv[i].uid
                        data[position].child_commet_data.add(bean)
                    }
                    data[position].comment_count = response.rv.size.toString()
                    notifyDataSetChanged()
                }
            }, "加载中"
        )
    }

    /**
     * Every listener set here captures the position given at bind time and reads data[position]
     * when it fires.
     */
    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        Glide.with(context).load("http://" + data[position].user_avatar).into(holder.civ)
        Glide.with(context).load(R.drawable.play_early_gif).into(holder.ivItemCircle)
        // Only the row whose voice URL matches playUrl shows the animated indicator, and every
        // other row shows the static icon.
        if (playUrl == data[position].source_url){
            holder.ivItemCircle.visibility = View.VISIBLE
            holder.ivItemCircleNoPlay.visibility = View.GONE
        }else{
            holder.ivItemCircle.visibility = View.GONE
            holder.ivItemCircleNoPlay.visibility = View.VISIBLE
        }
        // Replying is handed to the screen, which gets the comment id, a floor label such as "3楼"
        // for position 2, the position, and "-1" for comment_at_data.
        holder.tvAnswer.setOnClickListener {
            val msg = secondaryResponseHandler3.obtainMessage()
            val b = Bundle()
            b.putString("id", data[position].comment_id)
            b.putString("name", "${(position + 1)}楼")
            b.putInt("position", position)
            b.putString("comment_at_data", "-1")
            msg.data = b
            msg.what = 0
            secondaryResponseHandler3.sendMessage(msg)
        }
        // Deletion asks for confirmation first. On a successful response the screen is told with
        // what=1 and the row is removed from the local list.
        holder.tvDelete.setOnClickListener {
            val builder = android.app.AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("是否删除该条回复")
                .setPositiveButton("确定") { _, _ ->
                    val js = JsonObject()
                    js.addProperty("uid", uid)
                    js.addProperty("comment_id", data[position].comment_id)
                    js.addProperty("read_id", readId)
                    val params = HashMap<String, String>()
                    params["param"] = js.toString()
                    OkHttpManagerKt.postAsync1(
                        context, Constant.postUserDelEarlyReadComment, params,
                        object : ResultCallback<String>() {
                            override fun onError(request: Request, exception: Exception) {
                            }

                            override fun onResponse(response: String) {
                                secondaryResponseHandler3.sendEmptyMessage(1)
                                deleteOneData(position)
                            }
                        }, "加载中"
                    )
                }
                .setNegativeButton("取消") { dialog, _ ->
                    dialog.dismiss()
                }
            val dialog = builder.create()
            dialog.show()
        }
        // Sends a LIKE operation with like category COMMENT for this comment, and the response is
        // only logged.
        holder.tvLike.setOnClickListener {
            val js = JsonObject()
            js.addProperty("uid", uid)
            js.addProperty("source_id", data[position].comment_id)
            js.addProperty("read_id",  readId)
            js.addProperty("operation", "LIKE")
            js.addProperty("like_category","COMMENT")
            val params = HashMap<String, String>()
            params["param"] = js.toString()
            OkHttpManagerKt.postAsync1(
                context, Constant.postUserEarlyReadLikeOperation, params,
                object : ResultCallback<String>() {
                    override fun onError(request: Request, exception: Exception) {

                    }

                    override fun onResponse(response: String) {
                        Log.d("dxjkzjxcz",response)
                    }
                }, "加载中"
            )
           // The toast shows as soon as the request is queued, without waiting for onResponse.
           ToastUtil.showShortToast("点赞成功")
        }

        // The delete button and its divider appear only on comments whose uid matches the current
        // user.
        if (uid == data[position].uid) {
            holder.tvDelete.visibility = View.VISIBLE
            holder.vEarly1.visibility = View.VISIBLE
        } else {
            holder.tvDelete.visibility = View.GONE
            holder.vEarly1.visibility = View.GONE
        }
        // at_type "-1" shows the plain name, "1" shows the name plus each mention, and "2" adds an
        // @-all tag. A null nickname falls back to a fixed label, and any other at_type leaves the
        // recycled view's previous text in place.
        if (data[position].at_type == "-1") {
            if (data[position].user_nickname != null){
                holder.tvName.text = data[position].user_nickname
            }else{
                holder.tvName.text = "学员"
            }
        } else if (data[position].at_type == "1") {
            if (data[position].user_nickname != null){
                // For nickname "A" and mentions B and C, the HTML becomes "A<br><br>" followed by
                // a blue "@B" and a blue "@C", each ending in "&nbsp". Html.fromHtml then renders
                // it as styled text.
                var at = data[position].user_nickname + "<br><br>"
                for (i in data[position].at_data.indices) {
                    at += "<font color='#3790f4'>@" + data[position].at_data[i].user_nickname + "</font> &nbsp"
                }
                holder.tvName.text = Html.fromHtml(at)
            }else{
                holder.tvName.text = "学员"
            }

        } else if (data[position].at_type == "2") {
            if (data[position].user_nickname != null) {
                holder.tvName.text = Html.fromHtml(data[position].user_nickname + "<font color='#3790f4'>&nbsp @所有人</font>")
            }else{
                holder.tvName.text = "学员"
            }

        }
        // Shows the pinned icon only when is_top is exactly "Y".
        if (data[position].is_top == "Y"){
            holder.tvIsTop.visibility = View.VISIBLE
        }else{
            holder.tvIsTop.visibility = View.GONE
        }
        try {
            // The floor is the one-based position, so position 0 shows "1楼，" followed by
            // createtime, and the catch falls back to a fixed text.
            holder.tvFloor.text = "${position + 1}楼，" + data[position].createtime
        } catch (e: Exception) {
            holder.tvFloor.text = "${position + 1}楼，刚刚"
        }
        // Voice comments show the voice bar and hide the text view with INVISIBLE, so its space
        // stays in the layout. The unread dot shows while is_look is "N", and the duration gets an
        // "s" suffix, so "12" reads "12s".
        if (data[position].source_type == "SOUND") {
            holder.rlEarlyVoice.visibility = View.VISIBLE
            if (data[position].is_look == "N"){
                holder.ivCircular.visibility = View.VISIBLE
            }else{
                holder.ivCircular.visibility = View.GONE
            }
            holder.tvEarlyComment.visibility = View.INVISIBLE
            holder.tvEarlyTime.text = data[position].duration + "s"
            // A click sends two requests at once: it records the listen on the server without a
            // loading dialog, and it asks the screen to play source_url.
            holder.rlEarlyVoice.setOnClickListener {
                val js = JsonObject()
                js.addProperty("uid", SharedPreferencesUtils.getUid(context))
                js.addProperty("read_id", readId)
                js.addProperty("comment_id", data[position].comment_id)
                val params = HashMap<String, String>()
                params["param"] = js.toString()
                OkHttpManagerKt.postAsyncNoDialog(
                    context, Constant.postAddEarlyReadCommentLookRecord, params,
                    object : ResultCallback<PayBean>() {
                        override fun onError(request: Request, exception: Exception) {
                        }

                        // After the server accepts the record, the row is marked as listened so
                        // the dot stays hidden on later binds.
                        override fun onResponse(response: PayBean) {
                            data[position].is_look = "Y"
                            holder.ivCircular.visibility = View.GONE
                            notifyDataSetChanged()
                        }
                    }
                )
                // The play message goes out right away and does not wait for the listen record
                // response.
                val msg = handlerPlayVoice.obtainMessage()
                val b = Bundle()
                b.putString("url", data[position].source_url)
                msg.data = b
                msg.what = 0
                handlerPlayVoice.sendMessage(msg)
            }

        } else {
            // Non-voice rows hide the voice bar and unread dot and show the comment text instead.
            holder.rlEarlyVoice.visibility = View.GONE
            holder.ivCircular.visibility = View.GONE
            holder.tvEarlyComment.visibility = View.VISIBLE
            holder.tvEarlyComment.text = data[position].content
        }
        val adapter:EarlyReadingItemRecycleAdapter
        // A count of 0 hides the reply area, 1 or 2 shows the cached replies without a "more"
        // label, and a count above 2 also shows "共N条回复", for example "共5条回复 " for "5".
        if (data[position].comment_count.toInt() <= 2){
            holder.tvMore.visibility = View.GONE
            if (data[position].comment_count.toInt()==0){
                holder.llEarlyMore.visibility = View.GONE
            }else{
                holder.llEarlyMore.visibility = View.VISIBLE
                 // The nested adapter gets this row's cached replies, its position, its comment id
                 // and playUrl, and the trailing false is passed on as given. Its callback
                 // refreshes this row's replies from the server.
                 adapter = EarlyReadingItemRecycleAdapter(context, data[position].child_commet_data, secondaryResponseHandler3, readId, handlerPlayVoice,position,data[position].comment_id, playUrl,false)
                adapter.setOnData1(object : EarlyReadingItemRecycleAdapter.OnGetData1 {
                    override fun onDataCallBack() {
                        deleteItemData(position)
                    }
                })
                holder.rv.adapter = adapter
            }
        }else{
            holder.llEarlyMore.visibility = View.VISIBLE
            holder.tvMore.text = "共" + data[position].comment_count + "条回复 "
            holder.tvMore.visibility = View.VISIBLE
            adapter  = EarlyReadingItemRecycleAdapter(context, data[position].child_commet_data, secondaryResponseHandler3, readId, handlerPlayVoice,position,data[position].comment_id,playUrl,false)
            adapter.setOnData1(object : EarlyReadingItemRecycleAdapter.OnGetData1 {
                override fun onDataCallBack() {
                    deleteItemData(position)
                }
            })
            holder.rv.adapter = adapter
        }

        // Toggles between loading all replies and the collapsed reply list
        var isMore = true
        // isMore is a local of this bind call, so every rebind, including the ones triggered by
        // notifyDataSetChanged, resets the row to the collapsed state.
        holder.tvMore.setOnClickListener {
            if (isMore) {
                // Expanding fetches up to 100 replies and shows them directly in
                // EarlyReadingItemRecycleAdapter1. The cached child_commet_data and comment_count
                // are left unchanged.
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
                    context, Constant.postGetClassEarlyReadMoreCommentData,
                    params,
                    object : ResultCallback<EarlyReadMoreBean>() {
                        override fun onError(request: Request, exception: Exception) {
                        }

                        override fun onResponse(response: EarlyReadMoreBean) {

                            val adapter = EarlyReadingItemRecycleAdapter1(context, response.rv,secondaryResponseHandler3, readId, handlerPlayVoice,position,data[position].comment_id,false)
                            adapter.setOnData2(object : EarlyReadingItemRecycleAdapter1.OnGetData2 {
                                override fun onDataCallBack1(commentId: String) {
                                    deleteItemDataById(position)
                                }
                            })
                            holder.rv.adapter = adapter
                        }
                    }, "加载中"
                )
                // The label switches to the collapse text as soon as the request is sent, before
                // any response arrives.
                holder.tvMore.text = "收起 "
                isMore = false
            } else {
                // Collapsing rebuilds the adapter from the cached replies, restores the count
                // label, and sends the row position to handler as the message's what value.
                val adapter = EarlyReadingItemRecycleAdapter(context, data[position].child_commet_data, secondaryResponseHandler3 ,readId,handlerPlayVoice,position,data[position].comment_id,playUrl,false)
                adapter.setOnData1(object : EarlyReadingItemRecycleAdapter.OnGetData1 {
                    override fun onDataCallBack() {
                        deleteItemData(position)
                    }
                })
                holder.rv.adapter = adapter
                holder.tvMore.text = "共" + data[position].comment_count + "条回复 "
                Log.d("cxzjckxjzcxc", position.toString())
                handler.sendEmptyMessage(position)
                isMore = true
            }

        }

    }

    override fun getItemCount(): Int {
        // The row count follows the shared data list, which the add and delete methods change
        // before calling notifyDataSetChanged.
        return data.size
    }

    /**
     * Looks up every child view once per holder, so binding reuses these references. tvIsTop is an
     * ImageView, even though its name starts with "tv".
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
        var civ: CircleImageView = itemView.findViewById(R.id.cv_early_comment_item)
        var ivCircular: ImageView = itemView.findViewById(R.id.iv_early_circular_sign)
        var ivItemCircle: ImageView = itemView.findViewById(R.id.iv_item_circle)
        var ivItemCircleNoPlay: ImageView = itemView.findViewById(R.id.iv_item_circle_no_play)
    }
}
