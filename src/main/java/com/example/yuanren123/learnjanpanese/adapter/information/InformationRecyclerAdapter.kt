/*
 * Shows a list of downloadable resources in a RecyclerView with one header row above the entries,
 * so adapter position p maps to data[p - 1]. Tapping an entry's download button stores that
 * entry's data index in sharePosition. If the stored login check passes, the tap then sends an
 * empty message to the private handler; otherwise it opens a getInformationWindow popup that is
 * given the same handler. The handler reads sharePosition, copies that entry's ext_code to the
 * clipboard and opens its url with a view intent, so sharePosition must be set before the message
 * is handled.
 */
package com.example.yuanren123.learnjanpanese.adapter.information

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.informationBean
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.view.popwindows.getInformationWindow
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class InformationRecyclerAdapter(private val context: Context, private val data: List<informationBean.RvBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Index into data, not an adapter position, of the entry whose button was last tapped; the
     * handler reads it when its message arrives.
     */
    var sharePosition = 0
    private var mPopWindow1: getInformationWindow? = null
    private lateinit var api: IWXAPI

    companion object {
        private const val APP_ID = "YOUR_WECHAT_APP_ID"
    }

    /**
     * Creates the WeChat API object and registers the app with it; api is lateinit, so this must
     * run before any read of api, or that read throws.
     */
    fun registerWeChat(context: Context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, true)
        api.registerApp("YOUR_WECHAT_APP_ID")
    }

    enum class ItemType {
        HEAD_VIEW, BODY_VIEW
    }

    /**
     * Only position 0 is the header; every other position is an entry row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            ItemType.HEAD_VIEW.ordinal
        } else {
            ItemType.BODY_VIEW.ordinal
        }
    }


    /**
     * Picks the layout from the view type returned by getItemViewType; the header layout gets a
     * holder with no bound views.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ItemType.HEAD_VIEW.ordinal) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_recycle_information_head, null)
            ViewHolder1(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_recycle_information, null)
            ViewHolder(view)
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            // Header rows are ViewHolder1 and are never bound; entry rows read data[position - 1]
            // because of the header, so with 3 entries, positions 1 to 3 show data[0] to data[2].
            if (position != 0) {
                val holder1 = holder
                holder1.tvName.text = data[position - 1].title
                holder1.tvTime.text = data[position - 1].createtime
                holder1.tvNumber.text = data[position - 1].download_num
                holder1.tvCode.text = data[position - 1].ext_code
                holder1.btnDownload.setOnClickListener(object : NoDoubleClickListener() {
                    override fun onNoDoubleClick(v: View) {
                        if (SharedPreferencesUtils.isInformationLogin(context)) {
                            // sendEmptyMessage only queues the message. When the handler's looper
                            // is the main thread, the message is handled after this click callback
                            // returns, so the sharePosition set on the next line is already in
                            // place when handleMessage reads it.
                            handler.sendEmptyMessage(0)
                            // adapterPosition is read at click time, so it reflects the row's
                            // current position; subtracting 1 removes the header.
                            sharePosition = holder1.adapterPosition - 1
                        } else {
                            // context is cast to Activity, so the adapter must be built with an
                            // Activity; the popup is given the same handler that the logged-in
                            // branch uses.
                            mPopWindow1 = getInformationWindow(context as Activity, handler)
                            mPopWindow1!!.showAtLocation(v, Gravity.CENTER,0,0)
                            sharePosition = holder1.adapterPosition - 1
                        }
                    }
                })

            }

        }
    }

    /**
     * An empty list yields no rows at all, header included; otherwise there is one extra row for
     * the header, so 5 entries give 6 rows.
     */
    override fun getItemCount(): Int {
        return if (data.isNotEmpty()) {
            data.size + 1
        } else {
            0
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_information_name)
        val tvTime: TextView = itemView.findViewById(R.id.tv_information_time)
        val tvNumber: TextView = itemView.findViewById(R.id.tv_information_number)
        val tvCode: TextView = itemView.findViewById(R.id.tv_information_code)
        val btnDownload: Button = itemView.findViewById(R.id.btn_information)
    }


    inner class ViewHolder1(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the adapter. Any message, whatever its what value, runs the same
     * copy-and-open step for data[sharePosition].
     */
    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val text = data[sharePosition].ext_code
            val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 创建普通字符型ClipData
            val mClipData = ClipData.newPlainText("提取码", text)
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData)
            // The VIEW action with the entry's url as data lets the system pick an app to show
            // that address.
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            val contentUriBrowsers = Uri.parse(data[sharePosition].url)
            intent.data = contentUriBrowsers
            context.startActivity(intent)
        }
    }
}
