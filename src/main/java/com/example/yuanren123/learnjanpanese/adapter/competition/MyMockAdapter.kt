/*
 * Lists the user's mock tests by title, each with a button that opens TestFinishActivity for that
 * test. The button passes the entry's belong_id as an Intent extra, the only data handed to the
 * next screen; the list itself is only read and is owned by the caller.
 */
package com.example.yuanren123.learnjanpanese.adapter.competition

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.competition.TestFinishActivity
import com.example.yuanren123.learnjanpanese.model.MyMockBean
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener

class MyMockAdapter : RecyclerView.Adapter<MyMockAdapter.ViewHolder> {
    private val context: Context
    /**
     * Each entry supplies its row's title and, on tap, the belong_id.
     */
    private val data: List<MyMockBean.RvBean>

    constructor(context: Context, data: List<MyMockBean.RvBean>) : super() {
        this.context = context
        this.data = data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyMockAdapter.ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_my_mock, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyMockAdapter.ViewHolder, position: Int) {
        holder.tv.text = data[position].title
        holder.btn.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(context, TestFinishActivity::class.java)
                // holder.adapterPosition is read when the button is tapped rather than at bind
                // time, so the id comes from the entry now shown in that row.
                intent.putExtra("belong_id", data.get(holder.adapterPosition).belong_id)
                context.startActivity(intent)
            }

        })
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder : RecyclerView.ViewHolder {
        val tv: TextView
        val btn: Button

        constructor(itemView: View) : super(itemView) {
            tv = itemView.findViewById(R.id.tv_test_hearing_answer)
            btn = itemView.findViewById(R.id.btn_my_mock_into)
        }
    }
}
