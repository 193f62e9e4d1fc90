/*
 * Shows a user's course orders in a RecyclerView, with one of two row layouts chosen by each
 * order's status. getItemViewType maps the status to an ItemType ordinal, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it and wires its buttons. Both row
 * kinds can copy the order number, delete the order through a confirm dialog, and open a contact
 * popup that itemsOnClick handles. Rows with status "1" can also go to payment, while other rows
 * offer a refund request that the oid field hands to MyThread2. The context must be an Activity,
 * because several handlers cast it to one.
 */
package com.example.yuanren123.learnjanpanese.adapter.order

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.classmate.PayCourseActivity
import com.example.yuanren123.learnjanpanese.model.OrderBean
import com.example.yuanren123.learnjanpanese.util.HttpUtils
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.Until
import com.example.yuanren123.learnjanpanese.view.popwindows.ClassSharePopWindow
import com.example.yuanren123.learnjanpanese.view.popwindows.RefundPopWindow
import com.squareup.picasso.Picasso
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * The handler is told about deletions with an empty message whose what is 2, and data is changed
 * in place, so the caller's list shrinks too.
 */
class OrderRecycleAdapter(
    private val context: Context,
    private val data: MutableList<OrderBean.RvBean>,
    private val handler: Handler
) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    /**
     * Holds the contact popup opened last from either row kind; itemsOnClick dismisses this
     * instance, so it must be set before any of its items can be clicked.
     */
    private var mPopWindow: ClassSharePopWindow? = null

    /**
     * Holds the refund popup opened last; it is assigned and shown but not dismissed anywhere in
     * this class.
     */
    private var popWindow: RefundPopWindow? = null
    /**
     * Set by the refund click just before MyThread2 starts, and read by that thread as the contact
     * value; a second refund click overwrites it.
     */
    private var oid: String? = null

    /**
     * Only the exact string "1" picks ITEM_TYPE_IMAGE (ordinal 0); any other status, null
     * included, gives ITEM_TYPE_TEXT (ordinal 1).
     */
    override fun getItemViewType(position: Int): Int {
        return if (data[position].status == "1") OrderRecycleAdapter.ItemType.ITEM_TYPE_IMAGE.ordinal
        else {
            OrderRecycleAdapter.ItemType.ITEM_TYPE_TEXT.ordinal
        }
    }


    /**
     * The viewType here is the ordinal from getItemViewType, so ordinal 0 gets item_order_list
     * with ViewHolder and every other value gets item_order_list_two with ViewHolder2.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder
        if (viewType == OrderRecycleAdapter.ItemType.ITEM_TYPE_IMAGE.ordinal) {
            var view = LayoutInflater.from(context).inflate(R.layout.item_order_list, viewGroup, false)
            viewHolder = ViewHolder(view)
        } else {
            var view = LayoutInflater.from(context).inflate(R.layout.item_order_list_two, viewGroup, false)
            viewHolder = ViewHolder2(view)
        }
        return viewHolder

    }

    /**
     * Each branch reads data[position] both now and later inside its click lambdas, using the
     * position captured at bind time.
     */
    override fun onBindViewHolder(viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        if(viewHolder is ViewHolder){
            viewHolder.tvName.text = data[position].title
            viewHolder.tvNumber.text = data[position].oid
            val oldPrice = data[position].price
            // Price is kept in hundredths: 2000 gives 2000 % 100 == 0 and shows "￥ 20", while 1990
            // goes to the Double path and shows "￥ 19.9", because Double printing drops the
            // trailing zero.
            if (oldPrice % 100 == 0) {
                viewHolder.tvPrice.text = "￥ ${oldPrice / 100}"
            } else {
                val price: Double = oldPrice.toDouble() / 100
                viewHolder.tvPrice.text = "￥ $price"
            }
            viewHolder.rlCopy.setOnClickListener {
                // Copies the number as currently shown in the row, which is the order's oid set
                // just above.
                var text = viewHolder.tvNumber.text.toString()
                val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
                val mClipData = android.content.ClipData.newPlainText("订单", text)
                cm.setPrimaryClip(mClipData)
                Toast.makeText(context, "订单号已经复制", Toast.LENGTH_LONG).show()
            }
            viewHolder.rlConsult.setOnClickListener {
                // A new popup is built on each click and replaces the stored one, so itemsOnClick
                // always acts on the one the user sees.
                mPopWindow = ClassSharePopWindow(context as Activity, itemsOnClick)
                mPopWindow!!.showAtLocation(it, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
            }
            Picasso.with(context).load(data[position].image).into(viewHolder.iv)

            // Payment details are passed through SharedPreferencesUtils rather than intent extras;
            // only "JPK" = 0 rides on the intent. The host Activity is finished after the start.
            viewHolder.rlPay.setOnClickListener {
                SharedPreferencesUtils.saveOid(context, data[position].oid)
                SharedPreferencesUtils.saveCourseName(context, data[position].title)
                SharedPreferencesUtils.saveCourseDPrice(context, data[position].price)
                SharedPreferencesUtils.saveLid(context, data[position].lid)
                val intent = Intent(context, PayCourseActivity::class.java)
                intent.putExtra("JPK", 0)
                context.startActivity(intent)
                (context as Activity).finish()
            }
            viewHolder.ivDelete.setOnClickListener{
                val builder = AlertDialog.Builder(context)
                builder.setTitle("提示")
                builder.setMessage("确定要删除订单吗")
                builder.setNegativeButton("取消", { dialogInterface, i ->
                    dialogInterface.cancel()
                })
                // The delete request is only enqueued on OkHttp's background thread; the row is
                // removed from data straight away without waiting for the server's reply.
                builder.setPositiveButton("确定", { dialogInterface, i ->
                    var uid = SharedPreferencesUtils.getUid(context)
                    var mOkHttpClient: OkHttpClient = OkHttpClient()
                    // The URL is Constant.delorder followed by the uid, then "&oid=" and the order
                    // id, so delorder must end where a uid value is expected.
                    val request: Request = Request.Builder().url(Constant.delorder+uid+"&oid="+data[position].oid).build()
                    val call: okhttp3.Call = mOkHttpClient.newCall(request)
                    call.enqueue(object : Callback {
                        override fun onFailure(call: okhttp3.Call, e: IOException) {
                        }

                        override fun onResponse(call: okhttp3.Call, response: Response) {
                            val message: Message = Message.obtain()
                            message.what = 1
                        }
                    })
                    // Removing by the captured position and calling notifyDataSetChanged rebinds
                    // every row, so later clicks capture positions that match the shortened list.
                    data.removeAt(position)
                    notifyDataSetChanged()
                    // Lets the owner of the handler react to the deletion, for example to refresh
                    // a count or show an empty state.
                    handler.sendEmptyMessage(2)
                })
                val alertDialog = builder.create()
                alertDialog.show()
            }

        }else if (viewHolder is ViewHolder2){
            viewHolder.tvName1.text = data[position].title
            viewHolder.tvNumber1.text = data[position].oid
            val oldPrice = data[position].price
            if (oldPrice % 100 == 0) {
                viewHolder.tvPrice1.text = "￥ ${oldPrice / 100}"
            } else {
                val price: Double = oldPrice.toDouble() / 100
                viewHolder.tvPrice1.text = "￥ $price"
            }
            viewHolder.rlCopy1.setOnClickListener {
                var text = viewHolder.tvNumber1.text.toString()
                val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
                val mClipData = android.content.ClipData.newPlainText("订单", text)
                cm.setPrimaryClip(mClipData)
                Toast.makeText(context, "订单号已经复制", Toast.LENGTH_LONG).show()
            }
            // Shows the refund popup, stores this order's oid in the shared field, then starts the
            // thread that submits the refund request; the oid must be stored before start() for
            // the thread to see it.
            viewHolder.rlRefund.setOnClickListener {
                popWindow = RefundPopWindow(context as Activity)
                popWindow!!.showAtLocation(it, Gravity.CENTER, 0, 0)
                oid = data[position].oid
                MyThread2().start()
            }
            viewHolder.rlConsult1.setOnClickListener {
                mPopWindow = ClassSharePopWindow(context as Activity, itemsOnClick)
                mPopWindow!!.showAtLocation(it, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
            }
            // On these rows the pay button only shows a toast; nothing else is started.
            viewHolder.rlPay1.setOnClickListener {
                Toast.makeText(context,"已付款成功",Toast.LENGTH_SHORT).show()
            }
            Picasso.with(context).load(data[position].image).into(viewHolder.iv1)
            viewHolder.ivDelete1.setOnClickListener{
                val builder = AlertDialog.Builder(context)
                builder.setTitle("提示")
                builder.setMessage("确定要删除订单吗")
                builder.setNegativeButton("取消", { dialogInterface, i ->
                    dialogInterface.cancel()
                })
                builder.setPositiveButton("确定", { dialogInterface, i ->
                    var uid = SharedPreferencesUtils.getUid(context)
                    var mOkHttpClient: OkHttpClient = OkHttpClient()
                    val request: Request = Request.Builder().url(Constant.delorder+uid+"&oid="+data[position].oid).build()
                    val call: okhttp3.Call = mOkHttpClient.newCall(request)
                    call.enqueue(object : Callback {
                        override fun onFailure(call: okhttp3.Call, e: IOException) {
                        }

                        override fun onResponse(call: okhttp3.Call, response: Response) {
                            val message: Message = Message.obtain()
                            message.what = 1
                        }
                    })
                    data.removeAt(position)
                    notifyDataSetChanged()
                    handler.sendEmptyMessage(2)
                })
                val alertDialog = builder.create()
                alertDialog.show()
            }
        }

    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Row holder for the status "1" layout; the pay button is rl_pay_now.
     */
    private inner class ViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        val rlCopy: RelativeLayout = itemView.findViewById(R.id.rl_order_copy)
        val tvNumber: TextView = itemView.findViewById(R.id.tv_order_number)
        val tvName: TextView = itemView.findViewById(R.id.tv_order_name)
        val rlConsult: RelativeLayout = itemView.findViewById(R.id.rl_order_consult)
        val tvPrice: TextView = itemView.findViewById(R.id.tv_pay_price)
        val iv: ImageView = itemView.findViewById(R.id.iv_order_t1)
        val ivDelete: ImageView = itemView.findViewById(R.id.iv_order_t)
        val rlPay: RelativeLayout = itemView.findViewById(R.id.rl_pay_now)
    }

    /**
     * Row holder for the other layout. It reuses most ids of the first layout but takes its pay
     * button from rl_pay_now1 and its refund button from rl_order_consult1.
     */
    private inner class ViewHolder2(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        val rlCopy1: RelativeLayout = itemView.findViewById(R.id.rl_order_copy)
        val tvNumber1: TextView = itemView.findViewById(R.id.tv_order_number)
        val tvName1: TextView = itemView.findViewById(R.id.tv_order_name)
        val rlConsult1: RelativeLayout = itemView.findViewById(R.id.rl_order_consult)
        val tvPrice1: TextView = itemView.findViewById(R.id.tv_pay_price)
        val iv1: ImageView = itemView.findViewById(R.id.iv_order_t1)
        val ivDelete1: ImageView = itemView.findViewById(R.id.iv_order_t)
        val rlPay1: RelativeLayout = itemView.findViewById(R.id.rl_pay_now1)
        val rlRefund: RelativeLayout = itemView.findViewById(R.id.rl_order_consult1)

    }

    /**
     * Only the ordinals are used, as view type values; their order decides which layout gets 0 and
     * which gets 1.
     */
    enum class ItemType {
        ITEM_TYPE_IMAGE, ITEM_TYPE_TEXT
    }
    /**
     * Sends the refund request off the main thread, since Android does not allow network calls on
     * the UI thread. It posts contact = oid, a fixed content text and type = "2", in utf-8,
     * through HttpUtils.submitPostData.
     */
    inner class MyThread2 : Thread() {
        override fun run() {
            var str = "http://www.app-host.example/more/feedback.php"
            var params: HashMap<String, String?> = HashMap()
            params["contact"] = oid
            params["content"] = "示例应用,申请退款"
            params["type"] = "2"
            HttpUtils.submitPostData(str, params, "utf-8")
        }
    }
    /**
     * Click handler for the contact popup's items. It first closes the popup and resets the window
     * alpha to 1f, then acts on the clicked view's id; ids other than qq, weixin and phone do
     * nothing after closing.
     */
    private val itemsOnClick = View.OnClickListener { v ->
        mPopWindow!!.dismiss()
        mPopWindow!!.backgroundAlpha(context as Activity, 1f)
        when (v.id) {
            R.id.qq -> {
                // startActivity throws when no installed app handles this URL scheme, and the
                // catch turns that into a toast.
                try {
                    var qq = SharedPreferencesUtils.getContactQQ(context)
                    val url = "mqqwpa://im/chat?chat_type=wpa&uin=$qq"//uin是发送过去的qq号码
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: Exception) {
                    e.printStackTrace()
                    // 未安装手Q或安装的版本不支持
                    Toast.makeText(context, "请检查是否安装QQ", Toast.LENGTH_SHORT).show()
                }
            }
            R.id.weixin -> {
                // When Until.isWeixinAvilible returns true, the stored contact id is copied to the
                // clipboard before the app is launched, so the user can paste it there; otherwise
                // only a toast is shown.
                if (Until.isWeixinAvilible(context)) {
                    val wx = SharedPreferencesUtils.getContactWx(context)
                    val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
                    val mClipData = android.content.ClipData.newPlainText("微信", wx)
                    cm.setPrimaryClip(mClipData)
                    Toast.makeText(context, "微信号已经复制", Toast.LENGTH_LONG).show()
                    val intent = Intent()
                    // Launches that app's launcher activity by explicit component, as a
                    // MAIN/LAUNCHER intent in a new task.
                    val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                    intent.action = Intent.ACTION_MAIN
                    intent.addCategory(Intent.CATEGORY_LAUNCHER)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.component = cmp
                    context.startActivity(intent)
                } else {
                    Toast.makeText(context, "您尚未安装微信", Toast.LENGTH_LONG).show()
                }
            }
            R.id.phone -> {
                // ACTION_DIAL only opens the dialer with the stored number filled in; it does not
                // place the call.
                val mobile = SharedPreferencesUtils.getContactMobile(context)
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$mobile"))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
        }
    }
}
