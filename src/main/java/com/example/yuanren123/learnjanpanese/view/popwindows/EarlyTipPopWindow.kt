/*
 * Builds a small popup for a single comment that offers a delete action and a reply action. The
 * constructor inflates the layout and wires both buttons at once. Delete asks for confirmation,
 * then posts the comment's uid, id and read id to the server; on a response it reports isOwen
 * through the OnGetData callback and closes. Reply hands the comment details to the caller's
 * Handler as message 0 and closes. The delete button appears only when the comment's uid matches
 * the uid saved for the current user, and callers must register the callback with setOnData before
 * a delete response can arrive.
 */
package com.example.yuanren123.learnjanpanese.view.popwindows

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.google.gson.JsonObject
import okhttp3.Request

class EarlyTipPopWindow(
    context: Activity,
    isOwen: Int,
    handler: Handler,
    id: String,
    name: String,
    uid: String,
    readId: String,
    position: Int,
    commentId: String
) : PopupWindow(context) {


    /**
     * Set only through setOnData. Because it is lateinit, a delete response that arrives before
     * setOnData has been called throws instead of being ignored.
     */
    lateinit var mOnGetData: OnGetData


    init {
        initView(context, isOwen, handler, id, name, uid, readId, position, commentId)
    }

    /**
     * The id parameter is the comment sent for deletion, while commentId is what the reply path
     * passes on, so the two may hold different values.
     */
    private fun initView(
        context: Activity,
        isOwen: Int,
        handler: Handler,
        id: String,
        name: String,
        uid: String,
        readId: String,
        postion: Int,
        commentId: String
    ) {
        var mLayoutInflater: LayoutInflater =
            (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?)!!

        var mView = mLayoutInflater.inflate(R.layout.pop_window_early_tip, null)
        var tvDelete = mView.findViewById<TextView>(R.id.tv_pop_delete)
        var tv = mView.findViewById<View>(R.id.v_pop_tip)
        var tvAnswer = mView.findViewById<TextView>(R.id.tv_pop_answer)

        tvDelete.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                val builder = AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("是否删除该条回复")
                    .setPositiveButton(
                        "确定",
                        DialogInterface.OnClickListener { dialogInterface, i ->
                            var js = JsonObject()
                            // The server receives all fields wrapped as one JSON string under the
                            // single form key param.
                            js.addProperty("uid", uid)
                            js.addProperty("comment_id", id)
                            js.addProperty("read_id", readId)
                            var params: HashMap<String, String> = HashMap<String, String>()
                            params["param"] = js.toString()
                            Log.d("daklxkzcxzc", "" + js.toString())

                            OkHttpManagerKt.postAsync1(context,
                                Constant.postUserDelEarlyReadComment,
                                params,
                                object : ResultCallback<String>() {
                                    // Errors are swallowed here: the window stays open and the
                                    // callback is not called.
                                    override fun onError(request: Request, exception: Exception) {}

                                    override fun onResponse(response: String) {
                                        // The value reported is isOwen as given to the
                                        // constructor; the position argument is used only by the
                                        // reply path.
                                        mOnGetData.onDataCallBack(isOwen)
                                        dismiss()
                                    }
                                },
                                "加载中"
                            )

                            // The toast is shown as soon as the request is handed off, without
                            // waiting for a response.
                            ToastUtil.showShortToast("成功删除")
                        }).setNegativeButton(
                        "取消",
                        DialogInterface.OnClickListener { dialog, i -> dialog.dismiss() })

                builder.create().show()
            }
        })

        //点击回复
        tvAnswer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // obtainMessage takes a pooled Message that is already bound to this handler.
                var msg: Message = handler.obtainMessage()

                var b: Bundle = Bundle()
                // The receiver reads these keys: id holds commentId, position holds the
                // constructor's position, and comment_at_data holds the comment author's uid.
                b.putString("id", commentId)
                b.putString("name", name)
                b.putInt("position", postion)
                b.putString("comment_at_data", uid)
                msg.data = b
                msg.what = 0
                handler.sendMessage(msg)
                dismiss()
            }
        })

        // Only the author of the comment sees delete and the divider; everyone else sees reply
        // alone.
        if (uid == SharedPreferencesUtils.getUid(context)) {
            tvDelete.visibility = View.VISIBLE
            tv.visibility = View.VISIBLE
            tvAnswer.visibility = View.VISIBLE
        } else {
            tvDelete.visibility = View.GONE
            tv.visibility = View.GONE
            tvAnswer.visibility = View.VISIBLE
        }


        contentView = mView
        // The size is fixed in dp, so at density 3.0, 90 dp gives 270 px and 45 dp gives 135 px.
        width = dp2px(context, 90)
        height = dp2px(context, 45)
        // Alpha 1 keeps the activity fully opaque, so this call only adds the dim flag; the
        // dismiss listener resets the same value.
        backgroundAlpha(context, 1f)
        // 控制PopupWindow以外背景半透明
        setOnDismissListener(object : OnDismissListener {
            override fun onDismiss() {
                backgroundAlpha(context, 1f)
            }
        })

        // Being focusable, together with a non-null background, lets touches outside the popup and
        // the back key close the window.
        isFocusable = true
        isTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
        isOutsideTouchable = true
        this.update()
    }

    public interface OnGetData {
        fun onDataCallBack(position: Int);
    }

    fun setOnData(sd: OnGetData) {
        this.mOnGetData = sd
    }

    /**
     * 将dp 转换为 像素值
     */
    private fun dp2px(context: Context, num: Int): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, density 2.75 and
        // 45 dp give 123.75 + 0.5, which truncates to 124.
        return (scale * num + 0.5f).toInt()
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
     */
    fun backgroundAlpha(context: Activity, bgAlpha: Float) {
        // This changes the alpha of the whole activity window, not the popup, which is a separate
        // window; the change takes effect only when the attributes are written back.
        val lp = context.window.attributes
        lp.alpha = bgAlpha //0.0-1.0
        context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context.window.attributes = lp
    }
}
