/*
 * Backs a grid of books to add to a plan, showing each row's name and its word count followed by
 * the 词 suffix.
 */
package com.example.yuanren123.learnjanpanese.adapter.plan

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.addBookPlanBean

class AddBookGridViewAdapter(private val context: Context, private val data: List<addBookPlanBean.RvBean.RowsBean>) : BaseAdapter() {


  override fun getCount(): Int {
    return data.size
  }

  override fun getItem(i: Int): Any {
    return data[i]
  }

  /**
   * The position doubles as the item id.
   */
  override fun getItemId(i: Int): Long {
    return i.toLong()
  }

  override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View {
    var view = view
    val viewHolder: ViewHolder
    // A null recycled view means a new cell: the layout is inflated, both TextViews are looked up
    // once, and the holder is kept in the view's tag. Otherwise the holder stored in the tag is
    // reused.
    if (view == null) {
      viewHolder = ViewHolder()
      view = LayoutInflater.from(context).inflate(R.layout.item_add_book_grid_view, null)
      viewHolder.tv = view?.findViewById(R.id.tv_item_book_name)
      viewHolder.tvNumber = view?.findViewById(R.id.tv_item_words_number)
      view.tag = viewHolder
    } else {
      viewHolder = view.tag as ViewHolder
    }
    viewHolder.tv!!.text = data[i].name
    // wcount is turned into text before the suffix is added, so a zero count shows as 0词.
    viewHolder.tvNumber!!.text = data[i].wcount.toString()+"词"
    return view!!
  }

  internal inner class ViewHolder {
    internal var tv: TextView? = null
    internal var tvNumber: TextView? = null

  }


}
