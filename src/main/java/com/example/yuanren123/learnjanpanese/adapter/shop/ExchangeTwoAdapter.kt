/*
 * Lists shop items with their image, name and coin price, using the same row layout ids as the
 * other exchange list. A tap compares the item's price with the coin balance fixed when the
 * adapter was created. If the balance is too small it shows a short toast. Otherwise it starts
 * PayChangeActivity, passing the item's name, price, image URL and id as intent extras.
 */
package com.example.yuanren123.learnjanpanese.adapter.shop

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.shop.PayChangeActivity
import com.example.yuanren123.learnjanpanese.model.ShopBean
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.squareup.picasso.Picasso

class ExchangeTwoAdapter(private val  context:Context, private val data:List<ShopBean.RvBean.ShoppingDataBean>,private val goldNumber:Int):RecyclerView.Adapter<ExchangeTwoAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view=LayoutInflater.from(context).inflate(R.layout.item_exchange_two,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The price is worked out at bind time. The extras below instead read the tapped row's
        // current adapterPosition, so the values sent come from the item at the row's present
        // place.
        val price=data[position].gold_price.toInt()
        holder.rl.setOnClickListener(object :NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View) {
                // A price equal to the balance passes; only a strictly larger price is refused.
                if (price>goldNumber) {
                    Toast.makeText(context, "您的今币不足", Toast.LENGTH_SHORT).show()
                }else{
                    // PayChangeActivity has to read these extras with the same keys: "name",
                    // "price", "img" and "id". The "img" value may be null when the item has no
                    // URL.
                    val i=Intent(context,PayChangeActivity::class.java)
                    i.putExtra("name",data[holder.adapterPosition].name)
                    i.putExtra("price",data[holder.adapterPosition].gold_price)
                    i.putExtra("img",data[holder.adapterPosition].img_url)
                    i.putExtra("id",data[holder.adapterPosition].id)
                    context.startActivity(i)
                }
            }
        })
        // With no image URL, only the placeholder resource is loaded. Otherwise it shows until the
        // remote image arrives.
        if (data[position].img_url!=null) {
            Picasso.with(context).load(data[position].img_url).placeholder(R.mipmap.shop_omite).into(holder.iv)
        }else{
            Picasso.with(context).load(R.mipmap.shop_omite).into(holder.iv)
        }
        holder.tvName.text = data[position].name
        holder.tv.text = "${data[position].gold_price}今币"
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(itemView:View):RecyclerView.ViewHolder(itemView){
       val tv:TextView=itemView.findViewById(R.id.tv_item_exchange_coin)
       val tvName:TextView=itemView.findViewById(R.id.tv_item_exchange_name)
       val iv:ImageView=itemView.findViewById(R.id.iv_item_exchange)
       val rl: RelativeLayout =itemView.findViewById(R.id.rl_item_exchange)
    }
}
