/*
 * Shows the outcome of a level test. initData reads the answer list, grade, data, id and title
 * from the intent, fills a score ring and an answer grid, and wires buttons for wrong-answer
 * analysis, full analysis, retry and sharing. Sharing opens a popup whose item clicks go through
 * itemsOnClick to either a Qzone share or a WeChat image share for chat or timeline; each WeChat
 * branch also sends a report request carrying the stored uid. Two seconds after setup, a rating
 * popup may appear, gated by SharedPreferencesUtils.
 */
package com.example.yuanren123.learnjanpanese.activity.pass

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.widget.Toast
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.test.BarriersResultAdapter
import com.example.yuanren123.learnjanpanese.base.BaseActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.Until
import com.example.yuanren123.learnjanpanese.view.popwindows.FiveStarsPopWindow
import com.example.yuanren123.learnjanpanese.view.popwindows.SharePopWindow
import com.tencent.connect.share.QQShare
import com.tencent.connect.share.QzoneShare
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.open.utils.ThreadManager
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import kotlinx.android.synthetic.main.activity_barriers_result.*
import okhttp3.Request

class BarriersResultActivity : BaseActivity() {
    /**
     * Rebuilt from scratch on every Qzone share in shareToQZone.
     */
    private var params: Bundle? = null
    /**
     * Created once in initData, only when still null.
     */
    private var mTencent: Tencent? = null
    /**
     * Receives the Qzone share outcome and shows a toast for success, error or cancel.
     */
    private var shareListener: IUiListener? = null
    private var uid: String? = null
    /**
     * Assigned by registerWeChat, which each WeChat branch calls on its worker thread right before
     * sendReq, so every share gets a fresh instance.
     */
    private lateinit var api: IWXAPI
    /**
     * Assigned in the share button's click handler; itemsOnClick runs only from items of this
     * popup, so it is set by then.
     */
    private var mPopWindow1: SharePopWindow? = null
    /**
     * Every click first closes the popup and resets the background alpha to 1.0. Ids that match no
     * branch do nothing more.
     */
    private val itemsOnClick = View.OnClickListener { v ->
        mPopWindow1!!.dismiss()
        mPopWindow1!!.backgroundAlpha(this, 1.0f)
        when (v.id) {
            R.id.qqhaoyou -> {
                shareToQZone()
            }
            R.id.weixinghaoyou -> {
                // Decoding and scaling the bitmap run on a new thread. The message carries the
                // full image, plus a 540 × 958 thumbnail converted to bytes by
                // Until.bmpToByteArray, and is sent to the chat scene.
                val thread = Thread(Runnable {
                    val thumb = BitmapFactory.decodeResource(
                            resources,
                            R.mipmap.pass_share
                    )
                    val imgObj = WXImageObject(thumb)
                    val msg = WXMediaMessage()
                    msg.mediaObject = imgObj
                    val thumbBmp = Bitmap.createScaledBitmap(thumb, 540, 958, true)
                    msg.thumbData = Until.bmpToByteArray(thumbBmp, 300)
                    val req = SendMessageToWX.Req()
                    req.transaction = "img"
                    req.message = msg
                    req.scene = SendMessageToWX.Req.WXSceneSession
                    registerWeChat(this@BarriersResultActivity)
                    api.sendReq(req)
                })
                thread.start()
                // Reports the share with uid and source WX. Both callbacks are empty, and the
                // request runs alongside the share thread with no ordering between them.
                OkHttpManagerKt.getAsync1(this@BarriersResultActivity, Constant.share + uid + "&category=APP&source=WX", object : ResultCallback<String>() {
                    override fun onError(request: Request, exception: Exception) {}
                    override fun onResponse(response: String) {}
                }, "加载中")
            }
            // Same flow as the chat branch, but it targets the timeline scene and reports source
            // WX_CIRCLE.
            R.id.pengyouquan -> {
                val thread1 = Thread(Runnable {
                    val thumb = BitmapFactory.decodeResource(
                            resources,
                            R.mipmap.pass_share
                    )
                    val imgObj = WXImageObject(thumb)
                    val msg = WXMediaMessage()
                    msg.mediaObject = imgObj
                    val thumbBmp = Bitmap.createScaledBitmap(thumb, 540, 958, true)
                    msg.thumbData = Until.bmpToByteArray(thumbBmp, 300)
                    val req = SendMessageToWX.Req()
                    req.transaction = "img"
                    req.message = msg
                    req.scene = SendMessageToWX.Req.WXSceneTimeline
                    registerWeChat(this@BarriersResultActivity)
                    api.sendReq(req)
                })
                thread1.start()
                OkHttpManagerKt.getAsync1(this@BarriersResultActivity, Constant.share + uid + "&category=APP&source=WX_CIRCLE", object : ResultCallback<String>() {
                    override fun onError(request: Request, exception: Exception) {}
                    override fun onResponse(response: String) {}
                }, "加载中")
            }
        }
    }

    override fun setLayout(): Int {
        return R.layout.activity_barriers_result
    }

    override fun initView() {
        iv_barriers_back.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                finish()
            }
        })
    }

    override fun initData() {
        val intent = intent
        // Shared by the result grid and the wrong-answer analysis intent; it is null when the
        // extra is missing.
        integerArrayList = intent.getIntegerArrayListExtra("answer")
        // Each !! throws if its extra is absent. The grade must parse as a number: "87.6" becomes
        // 87.6, then toInt truncates it to 87, so the ring shows 87 and the label reads "87分".
        val grade = intent.getStringExtra("grade")!!
        val data = intent.getStringExtra("data")!!
        val bid = intent.getStringExtra("bid")!!
        val title = intent.getStringExtra("title")!!
        val adapter = BarriersResultAdapter(this@BarriersResultActivity, integerArrayList)
        val x = grade.toDouble()
        val y = x.toInt()
        cv_barriers_result.setProgress(y)
        tv_barriers_result_score.text = "${y}分"
        gv_barriers.adapter = adapter
        // Read here and used later when building the share report URLs.
        uid = SharedPreferencesUtils.getUid(this@BarriersResultActivity)
        // Both analysis buttons open ErrorBookDetailActivity with the same data. This one sends
        // "from" 2 plus the answer list; the next sends "from" 3 with no answers.
        btn_wrong_analysis.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent1 = Intent(this@BarriersResultActivity, ErrorBookDetailActivity::class.java)
                intent1.putExtra("from", 2)
                intent1.putExtra("data", data)
                intent1.putExtra("title", "错误解析")
                intent1.putIntegerArrayListExtra("answer", integerArrayList)
                startActivity(intent1)
            }
        })
        btn_all_analysis.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent1 = Intent(this@BarriersResultActivity, ErrorBookDetailActivity::class.java)
                intent1.putExtra("from", 3)
                intent1.putExtra("title", "全部解析")
                intent1.putExtra("data", data)
                startActivity(intent1)
            }
        })
        // Restarts the level with the same id and title, and finishes this screen so back does not
        // return to the old result.
        btn_again.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent1 = Intent(this@BarriersResultActivity, BarriersActivity::class.java)
                intent1.putExtra("id", bid)
                intent1.putExtra("title", title)
                startActivity(intent1)
                finish()
            }
        })
        btn_share.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // Each press creates a new popup and replaces the stored reference. The third
                // argument is 1.
                mPopWindow1 = SharePopWindow(this@BarriersResultActivity, itemsOnClick, 1)
                mPopWindow1!!.showAtLocation(v, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
            }
        })
        if (mTencent == null) {
            mTencent = Tencent.createInstance("params_appid", this)
        }
        shareListener = object : IUiListener {
            override fun onComplete(o: Any) {
                Toast.makeText(this@BarriersResultActivity, "分享成功！", Toast.LENGTH_SHORT).show()
            }

            override fun onError(uiError: UiError) {
                Toast.makeText(this@BarriersResultActivity, "分享失败！", Toast.LENGTH_SHORT).show()
            }

            override fun onCancel() {
                Toast.makeText(this@BarriersResultActivity, "取消分享！", Toast.LENGTH_SHORT).show()
            }
        }
        // Fires once after 2000 ms, and the ticks are ignored. If isScoring is true, the rating
        // popup is centred on the decor view and setIsScoring is called. Any exception is
        // swallowed, so the screen carries on.
        object : CountDownTimer(2000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                try {
                    if (SharedPreferencesUtils.isScoring(this@BarriersResultActivity)) {
                        val fiveStarsPopWindow = FiveStarsPopWindow(this@BarriersResultActivity)
                        fiveStarsPopWindow.showAtLocation(this@BarriersResultActivity.window.decorView, Gravity.CENTER, 0, 0)
                        SharedPreferencesUtils.setIsScoring(this@BarriersResultActivity)
                    }
                } catch (e: Exception) {
                }
            }
        }.start()
    }

    /**
     * Builds a WeChat API object for APP_ID and registers the app. Both share branches call it
     * before sending.
     */
    fun registerWeChat(context: Context?) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, true)
        api.registerApp(APP_ID)
    }

    private var integerArrayList: ArrayList<Int>? = null
    /**
     * Builds an image-and-text Qzone bundle with a title, summary, target link and a one-item
     * image URL list. The share call is posted to ThreadManager's main handler, so it runs on the
     * main thread, and shareListener receives the result.
     */
    private fun shareToQZone() {
        params = Bundle()
        params!!.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT)
        params!!.putString(QQShare.SHARE_TO_QQ_TITLE, "五十音入门")
        params!!.putString(QQShare.SHARE_TO_QQ_SUMMARY, "快来一起学日语")
        params!!.putString(QQShare.SHARE_TO_QQ_TARGET_URL, "http://android.myapp.com/myapp/detail.htm?apkName=com.example.yuanren123.learnjanpanese&ADTAG=mobile")
        val imgUrlList = ArrayList<String>()
        imgUrlList.add("http://images.example/share/352a53a13cabb6c461936714e3a3a6d9.jpeg")
        params!!.putStringArrayList(QQShare.SHARE_TO_QQ_IMAGE_URL, imgUrlList)
        ThreadManager.getMainHandler().post(Runnable { mTencent!!.shareToQzone(this@BarriersResultActivity, params, shareListener) })
    }

    companion object {
        /**
         * Passed to both createWXAPI and registerApp in registerWeChat.
         */
        private const val APP_ID = "YOUR_WECHAT_APP_ID"
    }
}
