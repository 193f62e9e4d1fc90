/*
 * Shows class members with one checkbox each. Row 0 is a select-all entry with a bundled image,
 * and every other row is a student whose avatar is loaded over http. chooseList holds one flag per
 * row in the same order as data. Each checkbox click rewrites those flags, refreshes the list and
 * sends an empty message with what 0 to handleCheck. The select property reads back the uid of
 * every checked student and skips row 0.
 */
package com.example.yuanren123.learnjanpanese.adapter.mylesson

import android.content.Context
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.ClassMemberDataBean

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

class MyLessonStudentAdapter(
        private val context: Context,
        private var data: List<ClassMemberDataBean.RvBean>,
        private var chooseList: MutableList<Boolean>,
        private val handleCheck: Handler
) : RecyclerView.Adapter<MyLessonStudentAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_my_lesson_student, parent, false)

        return ViewHolder(view)
    }

    /**
     * Sets every flag, including the select-all row, then redraws so all checkboxes show as
     * checked.
     */
    private fun chooseAll() {
        for (i in chooseList.indices) {
            chooseList[i] = true
        }
        notifyDataSetChanged()
    }

    fun chooseNone() {
        for (i in chooseList.indices) {
            chooseList[i] = false
        }
        notifyDataSetChanged()
    }

    private fun setFirstFalse() {
        // Clears only the select-all flag; it runs after a single student is unchecked so the list
        // no longer shows everyone as selected.
        chooseList[0] = false
        notifyDataSetChanged()
    }

    //获取选择的值
    val select: List<String>
        get() {
            val dataSelect = ArrayList<String>()
            // Starts at 1 to skip the select-all row. With empty data the range 1..-1 is empty and
            // an empty list is returned.
            for (i in 1..data.size - 1) {
                if (chooseList[i]) {
                    dataSelect.add(data[i].uid)
                }
            }
            return dataSelect
        }

    override fun onBindViewHolder(holder: MyLessonStudentAdapter.ViewHolder, position: Int) {
        holder.tvName.text = data[position].user_nickname
        holder.tvName.setOnClickListener {
        }
        if (position == 0) {
            Glide.with(context).load(R.mipmap.early_student_all).into(holder.civ)
        } else {
            Glide.with(context).load("http://" + data[position].user_avatar).into(holder.civ)
        }
        holder.ck.isChecked = chooseList[position]
        holder.ck.setOnClickListener {
            if (holder.ck.isChecked) {
                if (position == 0) {
                    chooseAll()
                } else {
                    chooseList[position] = true
                    Log.d("dzjcjxzcxzc", position.toString() + "")
                    chooseList[0] = true
                    // Row 0 was just set true, so contains(false) is false only when every student
                    // row is checked; chooseAll then runs and redraws.
                    if (!chooseList.contains(false)) {
                        chooseAll()
                    }
                }
            } else {
                if (position == 0) {
                    chooseNone()
                } else {
                    chooseList[position] = false
                    setFirstFalse()
                }
            }
            // This is sent after every click, whether the box was checked or unchecked, so the
            // owner can read select again.
            handleCheck.sendEmptyMessage(0)
        }
    }

    override fun getItemCount() = data.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_early_student_name)
        val ck: CheckBox = itemView.findViewById(R.id.ck_student_item)
        val civ: CircleImageView = itemView.findViewById(R.id.civ_student_item)
    }
}
