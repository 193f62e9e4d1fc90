/*
 * Lists shop items with an image, a name and a gold price, and opens a purchase popup when a row
 * is tapped. Each bind parses the item's gold_price string to an Int. That Int both gates the
 * click against the goldNumber balance given at construction and forms the displayed price label.
 * The popup receives the item's price string, its id and the shared handler.
 */
package com.example.yuanren123.learnjanpanese.adapter.shop

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.ShopBean
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.view.popwindows.ShopPopWindow
import com.squareup.picasso.Picasso

class ShopAdapter
/**
 * 商店适配器
 */
(private val context: Context, private val data: List<ShopBean.RvBean.ShoppingDataBean>, private val goldNumber: Int, private val handler: Handler) : RecyclerView.Adapter<ShopAdapter.ViewHolder>() {
    // Holds only the most recently opened popup; each accepted click replaces it with a new
    // ShopPopWindow.
    private var popWindow: ShopPopWindow? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_shop, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val s_gold_price = data[position].gold_price
        // toInt throws NumberFormatException when the string is not a plain integer, so every
        // gold_price must be numeric text.
        val gold_price = s_gold_price.toInt()
        holder.ll.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // goldNumber is fixed for the adapter's lifetime, and a price equal to it is
                // allowed. For example, with 30 coins a price of 30 opens the popup, while a price
                // of 50 shows the toast.
                if (gold_price > goldNumber) {
                    Toast.makeText(context, "您的今币不足", Toast.LENGTH_SHORT).show()
                } else {
                    // The cast requires the adapter to be built with an Activity context.
                    popWindow = ShopPopWindow(context as Activity, data[position].gold_price, data[position].id, handler)
                    popWindow!!.showAtLocation(v, Gravity.CENTER, 0, 0)
                }
            }
        })
        // With a URL, shop_omite shows as a placeholder while loading; with a null URL, that same
        // image is loaded directly instead.
        if (data[position].img_url != null) {
            Picasso.with(context).load(data[position].img_url).placeholder(R.mipmap.shop_omite).into(holder.iv)
        } else {
            Picasso.with(context).load(R.mipmap.shop_omite).into(holder.iv)
        }
        holder.tvName.text = data[position].name
        holder.tv.text = gold_price.toString() + "今币"
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv: TextView
        val iv: ImageView
        val tvName: TextView
        val ll: LinearLayout

        init {
            tvName = itemView.findViewById(R.id.tv_item_shop_name)
            iv = itemView.findViewById(R.id.iv_item_shop)
            tv = itemView.findViewById(R.id.tv_shop_item_price)
            ll = itemView.findViewById(R.id.ll_shop_item)

        }
    }
}
