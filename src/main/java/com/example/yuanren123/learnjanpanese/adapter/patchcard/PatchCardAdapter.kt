/*
 * Renders a month grid of sign-in cells, where each entry of data is a day-of-month string and "0"
 * marks an empty cell. Each bound cell compares its day with today and with the already signed
 * days in dates, then shows a today marker, a signed icon, a make-up sign button, or nothing for
 * future days. Tapping the button builds a year-month-day string from the current calendar and
 * sends it with the stored uid through OkHttpManagerKt.getAsync. On rc 200 it signals the owning
 * screen with handler message 0.
 */
package com.example.yuanren123.learnjanpanese.adapter.patchcard

import android.content.Context
import android.os.Handler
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
import com.example.yuanren123.learnjanpanese.model.PayBean
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import okhttp3.Request
import java.util.Calendar

class PatchCardAdapter(private val context: Context, private val data: List<String>, private val dates: List<String>, private val today: Int, private val handler: Handler) : RecyclerView.Adapter<PatchCardAdapter.ViewHolder>() {
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val view = LayoutInflater.from(context).inflate(R.layout.item_patch_card, null)
    return ViewHolder(view)
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    holder.tv.text = data[position]
    // A "0" cell hides every view, including the day number.
    if (data[position] != "0") {
      // toInt throws NumberFormatException for any entry that is not made of digits, so data must
      // hold only numeric strings apart from the "0" cells.
      if (data[position].toInt() == today) {
        holder.ivToday.visibility = View.VISIBLE
        holder.iv.visibility = View.GONE
        holder.tvSign.visibility = View.GONE
      } else if (data[position].toInt() <= today) {
        holder.ivToday.visibility = View.GONE
        var state = false
        for (s in dates) {
          if (data[position] == s) {
            state = true
            break
          }
        }
        if (state) {
          holder.iv.visibility = View.VISIBLE
          holder.tvSign.visibility = View.GONE
        } else {
          holder.iv.visibility = View.GONE
          holder.tvSign.visibility = View.VISIBLE
          holder.tvSign.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
              val month = PatchCardAdapter.month
              val mon = if (month < 10) "0$month" else "" + month
              // The day is read through adapterPosition at click time rather than the bound
              // position, and month and year come from the clock at that moment, so a tap on day 7
              // in month 3 sends year-03-07.
              val days = data[holder.adapterPosition].toInt()
              val day = if (days < 10) "0$days" else "" + days
              val confirm = year.toString() + "-" + mon + "-" + day

              val uid = SharedPreferencesUtils.getUid(context)
              // Any rc other than 200 shows the second toast, and onError is empty.
              OkHttpManagerKt.getAsync(context, Constant.userPatchSign + uid + "&sign_day=" + confirm, object : ResultCallback<PayBean>() {
                override fun onError(request: Request, exception: Exception) {
                }

                override fun onResponse(response: PayBean) {
                  if (response.rc == 200) {
                    ToastUtil.showShortToast("补签成功")
                    handler.sendEmptyMessage(0)
                  } else {
                    ToastUtil.showShortToast("补签次数不足")
                  }
                }
              }, "加载中")
            }
          })
        }
      } else {
        holder.iv.visibility = View.GONE
        holder.ivToday.visibility = View.GONE
        holder.tvSign.visibility = View.GONE
      }
    } else {
      holder.tvSign.visibility = View.GONE
      holder.tv.visibility = View.GONE
      holder.iv.visibility = View.GONE
      holder.ivToday.visibility = View.GONE
    }
  }

  override fun getItemCount(): Int {
    return data.size
  }

  inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tv: TextView = itemView.findViewById(R.id.tv_item_patch_card)
    val tvSign: TextView = itemView.findViewById(R.id.iv_item_patch_sign)
    val iv: ImageView = itemView.findViewById(R.id.iv_item_patch_card)
    val ivToday: ImageView = itemView.findViewById(R.id.iv_item_patch_today)

  }

  companion object {

  /**
   * Each getter builds a fresh Calendar, so the value follows the device clock at read time; month
   * adds 1 because Calendar.MONTH counts from 0.
   */
  val day: Int
    get() {
      val calendar = Calendar.getInstance()
      return calendar[Calendar.DAY_OF_MONTH]
    }

  val year: Int
    get() {
      val calendar = Calendar.getInstance()
      return calendar[Calendar.YEAR]
    }

  val month: Int
    get() {
      val calendar = Calendar.getInstance()
      return calendar[Calendar.MONTH] + 1
    }


  }
}
