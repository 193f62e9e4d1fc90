/*
 * Shows a list of reading comments in a RecyclerView, laying out each row in one of two halves of
 * the same item view: the "myself" half when the row's uid equals the stored uid, the other half
 * otherwise. The list and the index of the playing row (position1) are shared by every bind, and
 * refreshData or playVoice each trigger a full rebind. Taps on a sound area pass the row's
 * source_url and position to PlayVoiceCallBack. Taps on a row container reach MoreActivityCallBack
 * only for the user's own comments. Taps on a like icon post a LIKE request and, on success,
 * update the icon, the count and the bean in place.
 */
package com.example.yuanren123.learnjanpanese.adapter.newEarlyReading

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.NewEarlyMyDataBean
import com.example.yuanren123.learnjanpanese.model.PayBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.google.gson.JsonObject

import de.hdodenhof.circleimageview.CircleImageView

import okhttp3.Request

/**
 * readId is not used for display; it is only sent as read_id in like requests, and data is swapped
 * wholesale by refreshData rather than edited by position.
 */
class NewEarlyReadingDetailRightAdapter(internal val context: Context,
                                        internal var data: List<NewEarlyMyDataBean>,
                                        private val callback: PlayVoiceCallBack,
                                        private val callMoreActivity: MoreActivityCallBack,
                                        private val readId: String) : RecyclerView.Adapter<NewEarlyReadingDetailRightAdapter.ViewHolder>() {
    /**
     * Index of the row that shows the animated "playing" icon; -1 matches no adapter position, so
     * no row animates.
     */
    private var position1 = -1
    private val uid: String

    /**
     * The uid is read once here, so a later change to the stored uid is not seen until a new
     * adapter is built.
     */
    init {
        uid = SharedPreferencesUtils.getUid(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_new_early_reading_detail_right, null)
        return ViewHolder(view)
    }

    /**
     * Clears the playing marker as well as replacing the list, because an old index could point at
     * an unrelated row in the new data.
     */
    fun refreshData(data1: List<NewEarlyMyDataBean>) {
        data = data1
        position1 = -1
        notifyDataSetChanged()
    }

    /**
     * A full rebind is needed so the row that was playing before falls back to its static icon;
     * e.g. playVoice(3) after playVoice(1) animates row 3 and resets row 1.
     */
    fun playVoice(position2: Int) {
        position1 = position2
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The playing row gets a gif and other rows a static image: yellow in btnVoice1 for own
        // rows, blue in btnVoice for others' rows.
        if (position1 == position) {
            if (uid == data[position].uid) {
                Glide.with(context).load(R.drawable.btn_yellow_gif).into(holder.btnVoice1)
            } else {
                Glide.with(context).load(R.drawable.btn_blue_gif).into(holder.btnVoice)
            }
        } else {
            if (uid == data[position].uid) {
                Glide.with(context).load(R.mipmap.sound_yellow_image).into(holder.btnVoice1)
            } else {
                Glide.with(context).load(R.mipmap.sound_blue_image).into(holder.btnVoice)
            }
        }

        // Both sound areas report the position captured at bind time, so the callback gets the
        // index the row had when it was last bound.
        holder.rl.setOnClickListener {
            Log.d("Xczlckxzlckxz", data[position].source_url)
            callback.callBack(data[position].source_url, position)
        }
        holder.rl1.setOnClickListener { callback.callBack(data[position].source_url, position) }

        // Own and other rows run the same steps on separate view sets; each step below is mirrored
        // in the else branch on the unsuffixed views.
        if (uid == data[position].uid) {
            holder.rlMyself.visibility = View.VISIBLE
            holder.rlNotMyself.visibility = View.GONE
            if (data[position].user_avatar != null) {
                if (data[position].user_avatar.contains("http")) {
                    Glide.with(context).load(data[position].user_avatar).into(holder.civ1)
                } else {
                    Glide.with(context).load("http://" + data[position].user_avatar).into(holder.civ1)
                }
            } else {
                Glide.with(context).load(R.drawable.transparent_white).into(holder.civ1)
            }

            holder.tvName1.text = data[position].user_nickname//设置姓名
            // Only the exact value "SOUND" shows the audio bubble, with the duration plus a ” mark
            // (duration 12 shows 12”); any other type shows the text content instead.
            if (data[position].source_type == "SOUND") {
                holder.rl1.visibility = View.VISIBLE
                holder.tvTime1.text = data[position].duration.toString() + "”"
                holder.tvContent1.visibility = View.GONE
            } else {
                holder.rl1.visibility = View.GONE
                holder.rl.visibility = View.VISIBLE
                holder.tvContent1.visibility = View.VISIBLE
                holder.tvContent1.text = data[position].content
            }

            // "Y" means the current user already liked this comment: filled icon and red count;
            // any other value shows the outline icon and a grey count.
            if (data[position].is_like == "Y") {
                Glide.with(context).load(R.mipmap.new_lesson_liked).into(holder.ivLike1)
                holder.tvCount1.setTextColor(Color.parseColor("#FF5353"))
            } else {
                Glide.with(context).load(R.mipmap.new_lesson_like).into(holder.ivLike1)
                holder.tvCount1.setTextColor(Color.parseColor("#666666"))
            }
            holder.tvCreateTime1.text = data[position].createtime//设置时间
            holder.tvCount1.text = data[position].like_count
        } else {
            holder.rlMyself.visibility = View.GONE
            holder.rlNotMyself.visibility = View.VISIBLE
            if (data[position].user_avatar != null) {
                if (data[position].user_avatar.contains("http")) {
                    Glide.with(context).load(data[position].user_avatar).into(holder.civ)
                } else {
                    Glide.with(context).load("http://" + data[position].user_avatar).into(holder.civ)
                }
            } else {
                Glide.with(context).load(R.drawable.transparent_white).into(holder.civ)
            }
            holder.tvName.text = data[position].user_nickname//设置姓名
            if (data[position].source_type == "SOUND") {
                holder.rl.visibility = View.VISIBLE
                holder.tvTime.text = data[position].duration.toString() + "”"
                holder.tvContent.visibility = View.GONE
            } else {
                holder.rl.visibility = View.GONE
                holder.rl1.visibility = View.VISIBLE
                holder.tvContent.visibility = View.VISIBLE
                holder.tvContent.text = data[position].content
            }
            if (data[position].is_like == "Y") {
                Glide.with(context).load(R.mipmap.new_lesson_liked).into(holder.ivLike)
                holder.tvCount.setTextColor(Color.parseColor("#FF5353"))
            } else {
                Glide.with(context).load(R.mipmap.new_lesson_like).into(holder.ivLike)
                holder.tvCount.setTextColor(Color.parseColor("#666666"))
            }
            holder.tvCreateTime.text = data[position].createtime//设置时间
            holder.tvCount.text = data[position].like_count
        }

        // Both row listeners check the uid again, so taps on others' comments do nothing. The
        // comment's uid is passed as the first argument, which the callback names url.
        holder.rlNotMyself.setOnClickListener {
            if (uid == data[position].uid) {
                callMoreActivity.callMoreActivity(data[position].uid, data[position].comment_id)
            }
        }

        holder.rlMyself.setOnClickListener {
            if (uid == data[position].uid) {
                callMoreActivity.callMoreActivity(data[position].uid, data[position].comment_id)
            }
        }
        // Only rows not yet marked "Y" send a request. The request body is one form field,
        // "param", that holds the JSON text.
        holder.ivLike.setOnClickListener {
            if (data[position].is_like != "Y") {
                val js = JsonObject()
                js.addProperty("uid", uid)
                js.addProperty("belong_uid", data[position].uid)
                js.addProperty("read_id", readId)
                js.addProperty("source_id", data[position].comment_id)
                js.addProperty("operation", "LIKE")
                js.addProperty("like_category", "COMMENT")
                val params = HashMap<String, String>()
                params["param"] = js.toString()
                OkHttpManagerKt.postAsync(context, Constant.userEarlyReadLikeOperation, params, object : ResultCallback<PayBean>() {
                    // Failures are ignored, so the icon and count stay unchanged and the user can
                    // tap again to retry.
                    override fun onError(request: Request, exception: Exception) {}

                    // The count is only raised when is_like was exactly "N", e.g. "7" becomes "8"
                    // on screen and in the bean; for any other non-"Y" value the count is shown
                    // unchanged. like_count must be a numeric string for toInt.
                    override fun onResponse(response: PayBean) {

                        Glide.with(context).load(R.mipmap.new_lesson_liked).into(holder.ivLike)
                        if (data[position].is_like == "N") {
                            holder.tvCount.text = (data[position].like_count.toInt() + 1).toString()
                            data[position].like_count = (data[position].like_count.toInt() + 1).toString()
                            holder.tvCount.setTextColor(Color.parseColor("#FF5353"))
                        } else {
                            holder.tvCount.text = data[position].like_count
                        }

                        // Marking the bean "Y" makes later taps skip the request and makes later
                        // binds draw the liked state.
                        data[position].is_like = "Y"
                    }
                }, "加载中")
            }
        }
        // Same like flow as above for the user's own row, using the "1" views.
        holder.ivLike1.setOnClickListener {
            if (data[position].is_like != "Y") {
                val js = JsonObject()
                js.addProperty("uid", uid)
                js.addProperty("belong_uid", data[position].uid)
                js.addProperty("read_id", readId)
                js.addProperty("source_id", data[position].comment_id)
                js.addProperty("operation", "LIKE")
                js.addProperty("like_category", "COMMENT")
                val params = HashMap<String, String>()
                params["param"] = js.toString()
                OkHttpManagerKt.postAsync(context, Constant.userEarlyReadLikeOperation, params, object : ResultCallback<PayBean>() {
                    override fun onError(request: Request, exception: Exception) {}

                    override fun onResponse(response: PayBean) {

                        Glide.with(context).load(R.mipmap.new_lesson_liked).into(holder.ivLike1)
                        if (data[position].is_like == "N") {
                            holder.tvCount1.text = (data[position].like_count.toInt() + 1).toString()
                            data[position].like_count = (data[position].like_count.toInt() + 1).toString()
                            holder.tvCount1.setTextColor(Color.parseColor("#FF5353"))
                        } else {
                            holder.tvCount1.text = data[position].like_count
                        }

                        data[position].is_like = "Y"
                    }
                }, "加载中")
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Every holder finds both halves of the layout: unsuffixed fields belong to the half used for
     * others' rows and "1" fields to the half used for the user's own rows. onBindViewHolder picks
     * which half is visible.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val civ: CircleImageView
        val tvName: TextView
        val tvTime: TextView
        val rl: RelativeLayout
        val btnVoice: ImageView
        val ivLike: ImageView
        val tvCount: TextView
        val tvCreateTime: TextView
        val tvContent: TextView
        val rlNotMyself: RelativeLayout
        val rlMyself: RelativeLayout
        val civ1: CircleImageView
        val tvName1: TextView
        val tvTime1: TextView
        val rl1: RelativeLayout
        val btnVoice1: ImageView
        val ivLike1: ImageView
        val tvCount1: TextView
        val tvCreateTime1: TextView
        val tvContent1: TextView
        init {
            //right
            civ = itemView.findViewById(R.id.civ_item_right)
            tvName = itemView.findViewById(R.id.tv_item_right_name)
            rl = itemView.findViewById(R.id.rl_item_right_sound)
            tvTime = itemView.findViewById(R.id.rl_item_right_time)
            tvCreateTime = itemView.findViewById(R.id.tv_item_right_create_time)
            tvContent = itemView.findViewById(R.id.tv_early_content_item)
            btnVoice = itemView.findViewById(R.id.iv_early_reading_blue)
            ivLike = itemView.findViewById(R.id.iv_item_click_like)
            tvCount = itemView.findViewById(R.id.tv_like_count)
            rlNotMyself = itemView.findViewById(R.id.rl_not_myself)
            rlMyself = itemView.findViewById(R.id.rl_myself)
            //myself
            civ1 = itemView.findViewById(R.id.civ_item_right_myself)
            tvName1 = itemView.findViewById(R.id.tv_item_right_name_myself)
            rl1 = itemView.findViewById(R.id.rl_item_right_sound_myself)
            tvTime1 = itemView.findViewById(R.id.rl_item_right_time_myself)
            tvCreateTime1 = itemView.findViewById(R.id.tv_item_right_create_time_myself)
            tvContent1 = itemView.findViewById(R.id.tv_early_content_item_myself)
            btnVoice1 = itemView.findViewById(R.id.iv_early_reading_yellow)
            ivLike1 = itemView.findViewById(R.id.iv_item_click_like1)
            tvCount1 = itemView.findViewById(R.id.tv_like_count_myself)
        }
    }


    /**
     * Gets the source_url and the bound position of a tapped sound row; the host can then start
     * playback and call playVoice with that position.
     */
    abstract class PlayVoiceCallBack {
        abstract fun callBack(url: String, position: Int)
    }

    /**
     * At both call sites the first argument is the comment author's uid, not a URL, and the second
     * is the comment_id.
     */
    abstract class MoreActivityCallBack {
        abstract fun callMoreActivity(url: String, comment_id: String)
    }
}
