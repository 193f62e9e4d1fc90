/*
 * Fills item_coupon_list rows for used coupons. Each row shows the name, the validity dates, a
 * price and a description, with discount_money and full_money divided by 100. Every bind makes the
 * already-used badge image visible.
 */
package com.example.yuanren123.learnjanpanese.adapter.coupon

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.CouponBean

class CouponTwoRecycleAdapter(
    private val context: Context,
    private val data: List<CouponBean.RvBean.UsedCouponsBean>
) : RecyclerView.Adapter<CouponTwoRecycleAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(context).inflate(R.layout.item_coupon_list, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvName.text = data[position].name
        holder.tvDate.text =
            "有效期：" + data[position].start_time + "~" + data[position].end_time
        var discount = data[position].discount_money.toInt()
        var discountToYuan = 0.0
        var reached = data[position].full_money.toInt()
        var reachedToYuan = 0.0
        // The remainder of discount by 100 picks integer or decimal formatting for both discount
        // and full_money.
        val num1 = discount % 100
        if (num1 == 0){
            // For example, discount 1000 and full_money 10000 show the price "10", and the text
            // contains 10 and 100 without a decimal point.
            discountToYuan = (discount / 100).toDouble()
            reachedToYuan = (reached / 100).toDouble()
            holder.tvPrice.text = (discountToYuan).toInt().toString()
            holder.tvTitle.text = "等值${discountToYuan.toInt()}元，满${reachedToYuan.toInt()}元付款后自动使用"
        }else{
            // For example, discount 1250 and full_money 5000 yield 12.5 and 50.0, shown as Double
            // strings.
            discountToYuan = (discount / 100.0)
            reachedToYuan = (reached / 100.0)
            holder.tvPrice.text = discountToYuan.toString()
            holder.tvTitle.text = "等值${discountToYuan}元，满${reachedToYuan}元付款后自动使用"
        }
        // This is the only badge this adapter changes in the layout it shares with the other two
        // coupon lists.
        holder.ivAlreadyUsed.visibility = View.VISIBLE
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvName: TextView = itemView.findViewById(R.id.tv_coupon_name)
        var tvDate: TextView = itemView.findViewById(R.id.tv_coupon_date)
        var tvPrice: TextView = itemView.findViewById(R.id.tv_item_coupon_price)
        var tvTitle: TextView = itemView.findViewById(R.id.tv_coupon_title)
        var ivAlreadyUsed: ImageView = itemView.findViewById(R.id.iv_item_coupon_alreadyUsed)
    }
}
