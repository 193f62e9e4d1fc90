/*
 * Lists classes a user can join, showing each one's name, description, member count, completion
 * rate, picture and a VIP badge. getView reuses cells through a ViewHolder kept in the view's tag.
 * Each join button sends an asynchronous join request built from the user id, which is read once
 * at construction, and the tapped class's id. The JSON reply is parsed into PayBean, and its rv
 * value picks the outcome: success opens ClassDetailActivity, and the known outcomes are reported
 * to the owning screen as Handler message codes.
 */
package com.example.yuanren123.learnjanpanese.adapter.reception

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.reception.ClassDetailActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.PayBean
import com.example.yuanren123.learnjanpanese.model.RandomClassBean
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import okhttp3.Request

class ReceptionClassAdapter(internal val context: Context, internal var data: List<RandomClassBean.RvBean>, internal val handler: Handler) : BaseAdapter() {

    /**
     * Read once when the adapter is created, so a later change to the stored id does not reach
     * requests made through this adapter.
     */
    private val uid:String = SharedPreferencesUtils.getUid(context)

    /**
     * Swaps in a whole new list. Pending join requests keep the class id read when they were sent.
     */
    fun refresh(data:List<RandomClassBean.RvBean>){
        this.data = data
        notifyDataSetChanged()
    }

    override fun getCount(): Int = data.size

    override fun getItem(position: Int) = data[position]

    override fun getItemId(position: Int)= position.toLong()

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {
        var convertView = convertView
        val viewHolder:ViewHolder

        if(convertView==null){

            viewHolder = ViewHolder()
            convertView = LayoutInflater.from(context).inflate(R.layout.item_reception_class, null)

            viewHolder.tvTitle= convertView.findViewById(R.id.tv_reception_title)
            viewHolder.tvContent = convertView.findViewById(R.id.tv_reception_content)
            viewHolder.tvPerson= convertView.findViewById(R.id.tv_reception_person)
            viewHolder.tvRate = convertView.findViewById(R.id.tv_reception_rate)
            viewHolder.ivV = convertView.findViewById(R.id.iv_reception_v)
            viewHolder.ivPic = convertView.findViewById(R.id.iv_reception_item)
            viewHolder.btn = convertView.findViewById(R.id.btn_reception_add)

            convertView.tag = viewHolder

        }else{
            viewHolder = convertView.getTag() as ReceptionClassAdapter.ViewHolder
        }
        viewHolder.tvTitle!!.text = this.data[position].NAME
        viewHolder.tvContent!!.text = this.data[position].description
        // The count gets a 人 suffix and the rate a 完成率 prefix, so a count of 12 shows as 12人.
        viewHolder.tvPerson!!.text = this.data[position].user_count + "人"
        viewHolder.tvRate!!.text = "完成率 " +this.data[position].total_rate

        Picasso.with(context).load("http://" + this.data[position].img).into(viewHolder.ivPic)

        // Only the exact string Y shows the badge. Any other value, null included, hides it, which
        // also clears a badge left on a recycled cell.
        if (this.data[position].is_vip == "Y"){
            viewHolder.ivV!!.visibility = View.VISIBLE
        }else{
            viewHolder.ivV!!.visibility = View.GONE
        }

        // The listener is replaced on every bind so that a recycled button acts for its current
        // position.
        viewHolder.btn!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // Read when the button is tapped, from whatever list data holds at that moment.
                val classId = data[position].id
                // The URL is the userJoinClassById prefix followed by the uid, then &class_id= and
                // the id. For example, uid 7 and class 42 give the prefix plus 7&class_id=42.
                OkHttpManagerKt.getAsync1(context,Constant.userJoinClassById +uid+"&class_id="+classId,object: ResultCallback<String>(){
                    override fun onResponse(response: String) {
                        val g = Gson()
                        val bean = g.fromJson(response,PayBean::class.java)
                        // Joined: open the class and notify the handler; otherwise report the failure reason
                        if(bean.rv == "SUCCESS"){
                            val intent = Intent(context,ClassDetailActivity::class.java)
                            // The class id reaches ClassDetailActivity under the class_id extra.
                            intent.putExtra("class_id",classId)
                            context.startActivity(intent)

                            // Message 3 is sent only after the activity start has been requested.
                            handler.sendEmptyMessage(3)
                        }else{
                            // The failure codes are 1 for TOO_MORE_CLASS, 2 for IS_IN_CLASS and 4
                            // for TOO_MORE_CLASS_USER. Any other rv value sends no message.
                            when(bean.rv){
                                "TOO_MORE_CLASS" ->{
                                    handler.sendEmptyMessage(1)
                                }
                                "IS_IN_CLASS" ->{
                                    handler.sendEmptyMessage(2)
                                }
                                "TOO_MORE_CLASS_USER" ->{
                                    handler.sendEmptyMessage(4)
                                }
                            }
                        }
                    }

                    override fun onError(request: Request, exception: Exception) {
                    }

                },"加载中")
            }
        })

        return convertView!!
    }

    inner class ViewHolder {
        var ivV: ImageView? = null
        var ivPic: ImageView? = null
        var tvTitle: TextView? = null
        var tvContent: TextView? = null
        var tvPerson: TextView? = null
        var tvRate: TextView? = null
        var btn: Button? = null

    }
}
