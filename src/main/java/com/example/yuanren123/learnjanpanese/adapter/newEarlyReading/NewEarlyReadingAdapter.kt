package com.example.yuanren123.learnjanpanese.adapter.newEarlyReading

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.NewClassDetail

import de.hdodenhof.circleimageview.CircleImageView

class NewEarlyReadingAdapter(private val context: Context,
                             private val data : List<NewClassDetail.RvBean.TeacherDataBean>) : RecyclerView.Adapter<NewEarlyReadingAdapter.ViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view : View = LayoutInflater.from(context).inflate(R.layout.item_new_early_reading,null)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvName.text = data[position].teacher_name
        // Even an empty avatar loads something, so a reused row does not keep the previous
        // teacher's picture.
        if (data[position].teacher_avatar.isNotEmpty()){
            // This is a substring test: a value with http anywhere in it is loaded as it is, while
            // a bare host and path gets the scheme prefix.
            if (data[position].teacher_avatar.contains("http")){
                Glide.with(context).load(data[position].teacher_avatar).into(holder.civ)
            }else{
                Glide.with(context).load("http://" + data[position].teacher_avatar).into(holder.civ)
            }
        }else{
            Glide.with(context).load(R.drawable.transparent_white).into(holder.civ)
        }
    }

    inner class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){
        val civ : CircleImageView
        val tvName : TextView
        init {
            civ = itemView.findViewById(R.id.civ_teacher)
            tvName = itemView.findViewById(R.id.tv_item_teacher_name)
        }
    }
}
