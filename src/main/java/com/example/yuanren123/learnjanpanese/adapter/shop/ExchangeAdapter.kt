/*
 * Lists shop items with their image, name and price in coins. A tap on a row compares the price
 * with the coin balance passed in when the adapter was built. If the balance is too small it shows
 * a short toast. Otherwise it opens a ShopPopWindow centred on the tapped view and hands it the
 * item's price, id and the handler.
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
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.ShopBean
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.view.popwindows.ShopPopWindow
import com.squareup.picasso.Picasso

class ExchangeAdapter(private val context: Context, private val data: List<ShopBean.RvBean.ShoppingDataBean>,private val goldNumber:Int,private val handler: Handler) : RecyclerView.Adapter<ExchangeAdapter.ViewHolder>() {
    /**
     * Holds the most recently opened popup. Each new tap replaces it, and one field serves every
     * row.
     */
    private var popWindow:ShopPopWindow? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_exchange, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The price is read when the row is bound. goldNumber is fixed for the adapter's whole
        // life, so a changed balance is only seen once a new adapter is built.
        val price=data[position].gold_price.toInt()
        holder.rl.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // An item priced exactly at the balance counts as affordable; only a strictly
                // higher price shows the toast.
                if (price>goldNumber){
                    Toast.makeText(context,"您的今币不足",Toast.LENGTH_SHORT).show()
                }else{
                    // The context is cast to Activity here, so this adapter must be built with an
                    // Activity context or the tap will throw a ClassCastException.
                    popWindow = ShopPopWindow(context as Activity, data[holder.adapterPosition].gold_price, data[holder.adapterPosition].id,handler)
                    popWindow!!.showAtLocation(v, Gravity.CENTER,0,0)
                }
            }
        })

        // If an item has no image URL, the placeholder resource is loaded straight away. Otherwise
        // the same placeholder is shown while the remote image loads.
        if (data[position].img_url != null) {
            Picasso.with(context).load(data[position].img_url).placeholder(R.mipmap.shop_omite).into(holder.iv)
        } else {
            Picasso.with(context).load(R.mipmap.shop_omite).into(holder.iv)
        }
        holder.tvName.text = data[position].name
        holder.tv.text = "${data[position].gold_price}今币"

    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv: TextView = itemView.findViewById(R.id.tv_item_exchange_coin)
        val tvName: TextView = itemView.findViewById(R.id.tv_item_exchange_name)
        val iv: ImageView = itemView.findViewById(R.id.iv_item_exchange)
        val rl:RelativeLayout=itemView.findViewById(R.id.rl_item_exchange)
    }
}
