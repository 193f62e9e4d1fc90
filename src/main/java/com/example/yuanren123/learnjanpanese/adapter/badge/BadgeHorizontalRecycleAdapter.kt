package com.example.yuanren123.learnjanpanese.adapter.badge

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.PayBean
import com.example.yuanren123.learnjanpanese.model.UserDecorationBean
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils

import okhttp3.Request

class BadgeHorizontalRecycleAdapter(private val context: Context, private val data: List<UserDecorationBean.RvBean.IsHaveBean>, private val handler: Handler)
    : RecyclerView.Adapter<BadgeHorizontalRecycleAdapter.ViewHolder>() {

    /**
     * Read once when the adapter is built, so every request from this instance uses that uid even
     * if the stored value changes later.
     */
    private val uid: String = SharedPreferencesUtils.getUid(context)

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val iv: ImageView = itemView.findViewById(R.id.iv_item_badge)
        val tvName: TextView = itemView.findViewById(R.id.iv_item_badge_name)
        val button: Button = itemView.findViewById(R.id.btn_item_badge)

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BadgeHorizontalRecycleAdapter.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_horizontal_badge, parent, false)
        return ViewHolder(view)
    }

    /**
     * Holders are recycled, so the image, name and button label are all set again on every bind.
     */
    override fun onBindViewHolder(holder: BadgeHorizontalRecycleAdapter.ViewHolder, position: Int) {
        Glide.with(context).load("http://" + data[position].list_image).into(holder.iv)
        holder.tvName.text = data[position].name
        if (data[position].is_active == "1") {
            holder.button.text = "摘下"
        } else {
            holder.button.text = "佩戴"
        }
        // The listener is replaced on each bind and reads holder.adapterPosition at click time,
        // not the bound position, so a row that has moved acts on its current item.
        holder.button.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // An active badge is taken off, otherwise this badge is put on
                if (data[holder.adapterPosition].is_active == "1") {
                    OkHttpManagerKt.getAsync(context, Constant.setDefaultDecoration + uid + "&decoration_id=-1&no_decoration=Y", object : ResultCallback<PayBean>() {
                        override fun onError(request: Request, exception: Exception) {

                        }

                        // Any rc other than 200 leaves the handler and the stored badge untouched.
                        override fun onResponse(response: PayBean) {
                            if (response.rc == 200) {
                                handler.sendEmptyMessage(2)
                                // Taking the badge off stores an empty string as the user badge.
                                SharedPreferencesUtils.setUserBadge(context,"")
                            }
                        }
                    }, "加载中")
                } else {
                    // For example, decoration_id 5 produces a URL ending in the uid followed by
                    // "&decoration_id=5".
                    OkHttpManagerKt.getAsync(context, Constant.setDefaultDecoration + uid + "&decoration_id=" + data[holder.adapterPosition].decoration_id, object : ResultCallback<PayBean>() {
                        override fun onError(request: Request, exception: Exception) {

                        }

                        override fun onResponse(response: PayBean) {
                            if (response.rc == 200) {
                                handler.sendEmptyMessage(2)
                                if (data[holder.adapterPosition].list_image!=null)
                                // The stored badge comes from show_image, not from the list_image
                                // used for the row's picture.
                                SharedPreferencesUtils.setUserBadge(context,data[holder.adapterPosition].show_image)
                            }
                        }
                    }, "加载中")
                }
            }
        })
    }

    /**
     * One row per list entry; an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return data.size
    }
}
