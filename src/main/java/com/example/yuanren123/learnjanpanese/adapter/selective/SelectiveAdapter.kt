/*
 * Builds the list of levels for a ListView. Each row shows a title, a progress ring from its
 * grade, and either a lock or a background image depending on limit_flag. Views are recycled
 * through a ViewHolder kept in each row's tag. Tapping a row whose limit_flag is "N" opens
 * BarriersActivity with that level's id and title; other rows ignore taps.
 */
package com.example.yuanren123.learnjanpanese.adapter.selective

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.pass.BarriersActivity
import com.example.yuanren123.learnjanpanese.model.SelectiveBean
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.view.CompletedView.CompletedView

class SelectiveAdapter : BaseAdapter {


    /**
     * Background resource ids, read in reverse order of rows: row i uses bj[data.size - 1 - i], so
     * with five levels row 0 takes bj[4] and row 4 takes bj[0]; bj needs at least data.size
     * entries.
     */
    private var bj: IntArray? = null
    private var data: List<SelectiveBean.RvBean.BarriersDataBean>? = null
    private var context: Context? = null


    constructor(context: Context, data: List<SelectiveBean.RvBean.BarriersDataBean>, bj: IntArray) {
        this.context = context
        this.data = data
        this.bj = bj
    }

    override fun getCount(): Int {
        return data!!.size
    }

    override fun getItem(i: Int): Any? {
        return data!![i]
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View {

        val viewHolder: ViewHolder
        val view1: View
        // A null convertView means a fresh row: inflate it, look up its children once and store
        // the holder in the tag. A recycled row takes the holder back from its tag.
        if (view == null) {
            viewHolder = ViewHolder()
            view1 = LayoutInflater.from(context).inflate(R.layout.item_selective, null)
            viewHolder.iv = view1.findViewById(R.id.iv_item_selective)
            viewHolder.tv = view1.findViewById(R.id.tv_item_selective)
            viewHolder.ivLock = view1.findViewById(R.id.iv_item_selective_lock)
            viewHolder.mTasksView = view1.findViewById(R.id.cv_item_selective)
            viewHolder.fl = view1.findViewById(R.id.fl_item_selective)
            viewHolder.ivBj = view1.findViewById(R.id.iv_item_selective_bj)
            view1.tag = viewHolder
        } else {
            view1 = view
            viewHolder = view1.tag as SelectiveAdapter.ViewHolder
        }

        // the last item has no connector image
        if (i == data!!.size - 1) {
            viewHolder.iv!!.visibility = View.GONE
        } else {
            viewHolder.iv!!.visibility = View.VISIBLE
        }

        if (data!![i].grade.toDouble().toInt() < 0) {
            viewHolder.mTasksView!!.setProgress(0)
        } else {
            viewHolder.mTasksView!!.setProgress(data!![i].grade.toDouble().toInt())
        }
        viewHolder.tv!!.text = data!![i].title
        // Only the exact value "N" unlocks; any other value shows the lock and hides the
        // background. Both visibilities are set on each branch because a recycled row may hold the
        // other state.
        if (data!![i].limit_flag == "N") {
            viewHolder.ivLock!!.visibility = View.GONE
            viewHolder.ivBj!!.visibility = View.VISIBLE
            viewHolder.ivBj!!.setBackgroundResource(bj!![data!!.size - 1 - i])
        } else {
            viewHolder.ivLock!!.visibility = View.VISIBLE
            viewHolder.ivBj!!.visibility = View.GONE
        }

        // A new listener is attached on every call so a recycled row captures the current index i
        // rather than the one it was built for.
        viewHolder.fl!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {


                if (data!![i].limit_flag == "N") {

                    val intent = Intent(context, BarriersActivity::class.java)
                    intent.putExtra("id", data!![i].id)
                    intent.putExtra("title", data!![i].title)
                    context!!.startActivity(intent)
                }



            }
        })



        return view1
    }

    inner class ViewHolder {
        var iv: ImageView? = null
        var tv: TextView? = null
        var ivLock: ImageView? = null
        var mTasksView: CompletedView? = null
        var fl: FrameLayout? = null
        var ivBj: ImageView? = null

    }
}
