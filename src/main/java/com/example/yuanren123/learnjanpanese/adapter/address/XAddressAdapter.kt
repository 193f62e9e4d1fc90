/*
 * Shows a list of saved addresses, one row each, and lets the user open an edit screen for any
 * row. The ListView calls getView per visible row; on first use a row layout is inflated and its
 * child views are cached in a ViewHolder stored as the view's tag, and recycled rows reuse that
 * holder. Each bind fills the default-address marker, name, phone and joined address text, then
 * attaches a click handler. That handler copies the row's fields into Intent extras and starts
 * EditAddressActivity.
 */
package com.example.yuanren123.learnjanpanese.adapter.address

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.person.EditAddressActivity
import com.example.yuanren123.learnjanpanese.model.AddressList
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener

class XAddressAdapter(private val context: Context, private val  data: List<AddressList.RvBean>) : BaseAdapter() {
    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(i: Int): Any {
        return data[i]
    }

    /**
     * The position doubles as the row id, so ids describe places in the list rather than
     * particular addresses and change if the list is reordered.
     */
    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    /**
     * The view passed in is either null, meaning a new row must be built, or a recycled row that
     * already carries a ViewHolder in its tag.
     */
    override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View {
        var view = view
        val viewHolder: ViewHolder
        if (view == null) {
            viewHolder = ViewHolder()
            // Inflating with a null parent means layout attributes on the item layout's root are
            // not applied to the new row.
            view = LayoutInflater.from(context).inflate(R.layout.item_address_two, null)
            viewHolder.tvIsActive = view!!.findViewById(R.id.tv_item_address_is_active)
            viewHolder.tvUsername = view.findViewById(R.id.tv_item_address_username)
            viewHolder.tvPhoneNumber = view.findViewById(R.id.tv_item_address_phone_number)
            viewHolder.tvDetail = view.findViewById(R.id.tv_item_address_detail)
            viewHolder.ivEdit = view.findViewById(R.id.iv_item_address_edit)
            view.setTag(viewHolder)
        } else {
            viewHolder = view.getTag() as ViewHolder
        }
        // Only the exact string "1" shows the marker; any other value, null included, hides it
        // with GONE, which also frees its space.
        if (data[i].is_active == "1") {
            viewHolder.tvIsActive!!.visibility = View.VISIBLE
        } else {
            viewHolder.tvIsActive!!.visibility = View.GONE
        }
        viewHolder.tvUsername!!.text = data[i].user_name
        viewHolder.tvPhoneNumber!!.text = data[i].user_phone

        //拼接详细地址
        var detail = "" + data[i].level1 + data[i].level2 + data[i].level3 + data[i].detail
        viewHolder.tvDetail!!.text = detail


        //点击编辑按钮
        viewHolder.ivEdit!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent: Intent = Intent(context, EditAddressActivity::class.java)
                intent.putExtra("username", data.get(i).user_name)
                intent.putExtra("phone", data.get(i).user_phone)
                // Extras are read back by these exact key strings, including "leve1", "leve2" and
                // "leve3" as spelled here, so any reader must use identical keys.
                intent.putExtra("leve1", data.get(i).level1)
                intent.putExtra("leve2", data.get(i).level2)
                intent.putExtra("leve3", data.get(i).level3)
                intent.putExtra("detail", data.get(i).detail)
                intent.putExtra("is_active", data.get(i).is_active)
                intent.putExtra("id", data.get(i).id)
                context.startActivity(intent)
            }
        })
        return view
    }

    inner class ViewHolder{
        var tvIsActive: TextView? = null
        var tvUsername: TextView? = null
        var tvPhoneNumber: TextView? = null
        var tvDetail: TextView? = null
        var ivEdit: ImageView? = null

    }


}
