/*
 * Lists the books in a study plan with their names, word counts, a selected marker and a
 * completion label. A tap on a row's normal icon posts a JSON object as the form field param to
 * the lesson-list endpoint; the object holds the book id, the stored uid and a timer value. The
 * response resets the saved lesson id and opens SelectionBookWindow when lessons exist. In either
 * case it then tells the owning screen which row was tapped through the handler. change swaps in a
 * new list and rebinds every row.
 */
package com.example.yuanren123.learnjanpanese.adapter.plan

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.BookLessonListBean
import com.example.yuanren123.learnjanpanese.model.PlanBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.view.popwindows.SelectionBookWindow
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject

class PlanAdapter(private val context: Context, private var data: List<PlanBean.RvBean>, private val handler: Handler) : RecyclerView.Adapter<PlanAdapter.ViewHolder?>() {

  /**
   * Replaces the whole list and rebinds every row; the list passed in is kept by reference.
   */
  fun change(data: List<PlanBean.RvBean>) {
    this.data = data
    notifyDataSetChanged()
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val view = LayoutInflater.from(context).inflate(R.layout.item_recycler_plan, parent, false)
    return ViewHolder(view)
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    // An isset of 2 hides the selected marker, and any other value shows it.
    if (data[position].isset == 2) {
      holder.ivSelected.visibility=View.GONE
    } else {
      holder.ivSelected.visibility=View.VISIBLE
    }

    // The listener uses the position from this bind both for the bid it sends and for the handler
    // message.
    holder.ivNormal.setOnClickListener { view ->
      val params: MutableMap<String, String> = HashMap()
      val json = JSONObject()
      try {
        json.put("bid", data[position].bid)
        json.put("uid", SharedPreferencesUtils.getUid(context))
        json.put("timer", 111111)
      } catch (e: JSONException) {
        e.printStackTrace()
      }
      val jsonString = json.toString()
      params["param"] = jsonString
      OkHttpManagerKt.postAsync(context, Constant.postGetBookLessonList, params, object : ResultCallback<BookLessonListBean>() {
        override fun onError(request: Request, exception: Exception) {
        }

        override fun onResponse(response: BookLessonListBean) {

          // The saved lesson id is reset to "-1" first, whether or not any lessons came back.
          SharedPreferencesUtils.saveLessonId(context, "-1")
          if (response.rv.lesson_data.size != 0) {
            // The cast needs the adapter to be built with an Activity context, and the popup is
            // centred over the tapped icon. Both branches send position as the message's what.
            val pop = SelectionBookWindow(context as Activity, data[position].bid)
            pop.showAtLocation(view, Gravity.CENTER, 0, 0)
            handler.sendEmptyMessage(position)
          } else {
            handler.sendEmptyMessage(position)
          }
        }
      }, "加载中")
    }
    // The label shows only when SharedPreferences marks this bid as complete.
    if (SharedPreferencesUtils.getBookComplete(context, data[position].bid)) {
      holder.ivLabel.visibility = View.VISIBLE
    } else {
      holder.ivLabel.visibility = View.GONE
    }
    holder.tvName.text = data[position].name
    holder.tvWords.text = "${data[position].words}词"
  }

  override fun getItemCount(): Int {
    return data.size
  }

  class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var ivSelected: ImageView = itemView.findViewById(R.id.iv_plan_selected)
    var ivNormal: ImageView =itemView.findViewById(R.id.iv_plan_normal)
    var ivLabel: ImageView = itemView.findViewById(R.id.iv_plan_label)
    var tvName: TextView = itemView.findViewById(R.id.tv_item_book_name)
    var tvWords: TextView = itemView.findViewById(R.id.tv_item_words_number)

  }
}
