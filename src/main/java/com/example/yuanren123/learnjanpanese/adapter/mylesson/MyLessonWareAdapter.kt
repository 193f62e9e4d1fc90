/*
 * Hands row creation, binding and counting to a MyLessonCourseAdapter, giving it the same handler
 * in both handler slots, and afterwards hides each row's btn.
 */
package com.example.yuanren123.learnjanpanese.adapter.mylesson

import android.content.Context
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.model.CurseWareDataBean

/**
 * Courseware rows: the course rows without their play button (download, open, open in browser).
 * handler asks for storage permission, once, when the list is shown.
 */
class MyLessonWareAdapter(context: Context, data: List<CurseWareDataBean.RvBean>, handler: Handler) : RecyclerView.Adapter<MyLessonCourseAdapter.ViewHolder>() {
    private val rows = MyLessonCourseAdapter(context, data, handler, handler)

    init {
        // This runs in the constructor, so message 0 goes out once per adapter instance, before
        // any row is bound.
        handler.sendEmptyMessage(0)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = rows.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: MyLessonCourseAdapter.ViewHolder, position: Int) {
        rows.onBindViewHolder(holder, position)
        // btn is hidden after the delegate has bound the row, so this write wins over anything the
        // delegate set on btn.
        holder.btn.visibility = View.GONE
    }

    override fun getItemCount() = rows.itemCount
}
