/*
 * Sends written feedback, with an optional photo, to a server. An embedded TakePhotoFragment
 * supplies the photo through the TpCallBack callBack, which decodes it into bitmapUp and shows it
 * as the preview. The submit button prefixes the text with the app version and starts
 * uploadMultiFile on a worker thread. That thread builds a JSON body, adding the image as a Base64
 * JPEG data URI if one is set. It then posts, and reports the outcome as message 0, 1 or 2 to
 * ComplaintHandler, which updates the UI and the submit flag. The submit flag is shared between
 * the click listener, the worker result and the handler.
 */
package com.example.yuanren123.learnjanpanese.activity.evaluate

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.takePhoto.TakePhotoFragment
import com.example.yuanren123.learnjanpanese.util.HttpUtils
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.util.Until
import java.io.ByteArrayOutputStream
import java.io.File
import java.lang.ref.WeakReference
import java.util.HashMap
import org.json.JSONException
import org.json.JSONObject

class MakeComplaintsActivity : BaseKtActivity(), TakePhotoFragment.TpCallBack {
    /**
     * True while a send is allowed. It is cleared before upload, so later taps only show the
     * received toast. It is reset to true when the image is too large or the request failed.
     */
    private var submit = true
    /**
     * Written on the main thread just before uploadMultiFile starts, then read by the worker
     * thread that builds the request.
     */
    private var content = ""
    /**
     * Set in initMainFragment, which initView calls before the image click listener can fire.
     */
    private lateinit var mFragment: TakePhotoFragment
    private var imageUri: Uri? = null
    /**
     * Stays null until callBack decodes a photo. Whether it is null decides which branch
     * uploadMultiFile takes.
     */
    private var bitmapUp: Bitmap? = null
    /**
     * Size in KB of the last JPEG made by strByBase64. It is only meaningful right after that
     * call.
     */
    private var picSize = 0
    /**
     * Lateinit and created in initData, so it must exist before a submit tap reaches
     * uploadMultiFile.
     */
    private lateinit var handler: ComplaintHandler

    fun initMainFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        mFragment = TakePhotoFragment.newInstance()
        // Replace rather than add, so frame_pic holds at most one TakePhotoFragment each time this
        // runs.
        transaction.replace(R.id.frame_pic, mFragment, "拍照")
        transaction.commit()
    }

    override fun initView() {
        findViewById<Toolbar>(R.id.toolbar).setTitle("")
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setHomeButtonEnabled(true) //设置返回键可用
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tv_title).text = "反馈"
        //关闭界面
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { this@MakeComplaintsActivity.finish() }
        initMainFragment()
        findViewById<ImageView>(R.id.iv_makeComplaints).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                mFragment.changeFlag("1")
                mFragment.initEvents()
            }

        })
        findViewById<Button>(R.id.btn_makeComplaints_submit).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                if (submit) {
                    // Only an empty field is rejected; text made only of spaces passes.
                    if (findViewById<EditText>(R.id.et_makeComplaints).text.isNullOrEmpty()) {
                        ToastUtil.showShortToast("请输入要反馈的内容")
                    } else {
                        submit = false
                        // For example, version name "2.1" and the text "闪退" give "2.1版本闪退".
                        content =
                            Until.getVerName(this@MakeComplaintsActivity) + "版本" + findViewById<EditText>(R.id.et_makeComplaints).text//拼接版本信息
                        uploadMultiFile()
                    }
                } else {
                    ToastUtil.showShortToast("您的问题我们已经收到！我们会第一时间进行处理！谢谢您的反馈")
                }
            }
        })
    }

    override fun initData() {
        handler = ComplaintHandler(this)
    }

    override fun setLayout(): Int {
        return R.layout.activity_make_comlaints
    }


    /**
     * 将位图压缩为 JPEG 后转为 Base64 字符串，并记录压缩后的大小（KB）
     */
    private fun strByBase64(bit: Bitmap): String {
        val bos = ByteArrayOutputStream()
        // Quality 30 trades image detail for size, which makes it easier to stay under the picSize
        // limit.
        bit.compress(Bitmap.CompressFormat.JPEG, 30, bos)//参数100表示不压缩
        val bytes = bos.toByteArray()
        // Integer division floors the result, so 1,048,575 bytes gives 1023 KB.
        picSize = bytes.size / 1024
        return Base64.encodeToString(bytes, Base64.DEFAULT)
    }

    private fun uploadMultiFile() {
        //设置请求路径
        val url = "http://www.feedback.example/more/newfeedback.php"
        // The post runs off the main thread, and every result goes back through the handler so the
        // UI changes happen on the handler's thread.
        Thread(Runnable {
            if (bitmapUp != null) {
                // strByBase64 must run before picSize is read, because it sets picSize as a side
                // effect. For example, 1,030,000 bytes gives 1005 KB, which fails the under-1000
                // test, so message 1 is sent and no request is made.
                val image = "data:image/jpeg;base64," + strByBase64(bitmapUp!!)
                // The limit is checked after compression. Message 0 means sent, 1 means the image
                // is too large and 2 means the request failed.
                if (picSize < 1000) {
                    val params = HashMap<String, String>()

                    val json = JSONObject()
                    // Both branches build the same four fields. Only img_url differs: a data URI
                    // here, an empty string when there is no photo.
                    val uid = SharedPreferencesUtils.getUid(this)
                    try {
                        json.put("uid", uid)
                        json.put("img_url", image)
                        json.put("content", content)
                        json.put("source", 1)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    val data = json.toString()

                    // The whole JSON text goes to the server as one form field named data.
                    params["data"] = data
                    // Only an exact "-1" result counts as failure. Any other return value is
                    // treated as success and sends message 0.
                    handler.sendEmptyMessage(if (HttpUtils.submitPostData(url, params, "utf-8") == "-1") 2 else 0)
                } else {
                    handler.sendEmptyMessage(1)
                }
            } else {
                // With no photo there is no size check, so the text-only post always goes out.
                val params = HashMap<String, String>()

                val json = JSONObject()
                val uid = SharedPreferencesUtils.getUid(this)
                try {
                    json.put("uid", uid)
                    json.put("img_url", "")
                    json.put("content", content)
                    json.put("source", 1)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                val data = json.toString()

                params["data"] = data
                handler.sendEmptyMessage(if (HttpUtils.submitPostData(url, params, "utf-8") == "-1") 2 else 0)
            }

        }).start()
    }

    /**
     * The flag argument is ignored. decodeStream returns null for data it cannot decode, which
     * leaves bitmapUp null, so the next submit sends no image.
     */
    override fun callBack(imagePath: String?, flag: String?) {
        //加载裁剪后的图片
        val cropPhoto: File = File(imagePath)
        imageUri = Uri.fromFile(cropPhoto)
        bitmapUp = BitmapFactory.decodeStream(contentResolver.openInputStream(imageUri!!))
        findViewById<ImageView>(R.id.iv_makeComplaints).setImageBitmap(bitmapUp)
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs it. The weak
     * reference lets a finished activity be collected; a message that arrives after that is
     * dropped.
     */
    private class ComplaintHandler(activity: MakeComplaintsActivity) : Handler() {
        private val activityWeakReference = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity: MakeComplaintsActivity? = activityWeakReference.get()
            if (activity != null) {
                // On success, submit stays false, so later taps only repeat the received toast.
                // The text field, its hint and the preview image are reset.
                if (msg.what == 0) {
                    activity.submit = false
                    ToastUtil.showShortToast("您的问题我们已经收到！我们会第一时间进行处理！谢谢您的反馈")
                    activity.findViewById<EditText>(R.id.et_makeComplaints).setText("")
                    activity.findViewById<EditText>(R.id.et_makeComplaints).setHint("亲，您遇到什么系统问题啦，或有什么功能建议吗？欢迎您提供给我们，谢谢！")
                    Glide.with(activity).load(R.mipmap.addpic).into(activity.findViewById<ImageView>(R.id.iv_makeComplaints))
                } else if (msg.what == 1) {
                    //图片过大未提交，允许重新提交
                    activity.submit = true
                    ToastUtil.showShortToast("上传的图片请不要超过1M")
                } else if (msg.what == 2) {
                    //提交失败，允许重新提交
                    activity.submit = true
                    ToastUtil.showShortToast("提交失败，请检查网络")
                }
            }
        }
    }
}
