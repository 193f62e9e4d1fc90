/*
 * Shows a book's lessons as selectable titles. The row whose lesson_id equals dataSelect gets the
 * blue selected background and white text, and all other rows get the plain background and black
 * text. A tap does not change the selection by itself; it only sends the row position to the
 * handler. selectBook must be called with the new lesson id to move the highlight, since it stores
 * the id and rebinds every row.
 */
package com.example.yuanren123.learnjanpanese.adapter.plan

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.BookLessonListBean

class SelectBookAdapter(private val context: Context, private val data: List<BookLessonListBean.RvBean.LessonDataBean>, private var dataSelect: String, private var handler: Handler) : RecyclerView.Adapter<SelectBookAdapter.ViewHolder?>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_select_book, parent, false)
        return ViewHolder(view)
    }

  fun selectBook(dataSelect: String) {
    this.dataSelect = dataSelect
    notifyDataSetChanged()
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    holder.tvName.text = data[position].lesson_title
    // This uses string equality, so no row is highlighted when dataSelect matches no lesson_id.
    if (dataSelect == data[position].lesson_id) {
      holder.tvName.setBackgroundResource(R.drawable.shape_blue_select)
      holder.tvName.setTextColor(Color.parseColor("#FFFFFF"))
    } else {
      holder.tvName.setBackgroundResource(R.drawable.shape_select_book1)
      holder.tvName.setTextColor(Color.parseColor("#000000"))
    }
    holder.tvName.setOnClickListener { handler.sendEmptyMessage(position) }
  }

    override fun getItemCount(): Int {
        return data.size
    }

  inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvName: TextView = itemView.findViewById(R.id.tv_select_book_name)

  }

}
