/*
 * Shows a three-page kana chart screen with tabs, and lets the user share a bundled image to
 * WeChat. Tapping the toolbar share button builds a SharePopWindow that is wired to itemsOnClick1.
 * That listener closes the popup and, depending on which item was tapped, builds an image message
 * on a background thread, registers the WeChat API and sends the message to the timeline or to a
 * chat. initData fills the ViewPager and TabLayout, prepares a QQ instance and share listener, and
 * makes the floating button open VideoFiftyActivity.
 */
package com.example.yuanren123.learnjanpanese.activity.fifty

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.example.yuanren123.learnjanpanese.MyApplication
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.FiftyToneBookAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.fragment.fiftytonebook.ToneOneFragment
import com.example.yuanren123.learnjanpanese.fragment.fiftytonebook.ToneThreeFragment
import com.example.yuanren123.learnjanpanese.fragment.fiftytonebook.ToneTwoFragment
import com.example.yuanren123.learnjanpanese.kt.video.VideoFiftyActivity
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.Until
import com.example.yuanren123.learnjanpanese.view.popwindows.SharePopWindow
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

class FiftyToneActivity : BaseKtActivity() {
    private val appId = "YOUR_QQ_APP_ID"
    /**
     * Created in initData only while still null, using appId.
     */
    private var mTencent: Tencent? = null
    private var shareListener: IUiListener? = null

    /**
     * Assigned anew on every share-button tap; itemsOnClick1 reads it, so that listener can only
     * run after the popup has been created.
     */
    private lateinit var mPopWindow1: SharePopWindow

    /**
     * Set by registerWeChat, which each send thread calls just before api.sendReq, so the field is
     * never read before it is set.
     */
    private lateinit var api: IWXAPI

    /**
     * Handles both share items; any other view id only closes the popup and restores brightness.
     */
    private val itemsOnClick1 = View.OnClickListener { v ->
        mPopWindow1.dismiss()
        mPopWindow1.backgroundAlpha(this@FiftyToneActivity, 1.0f) //弹出后恢复屏幕亮度
        if (v.id==R.id.pengyouquan){
            // Decoding, scaling and sending run off the main thread.
            val thread = Thread{
                val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.share_fifty)
                val textObj = WXImageObject(bitmap)
                val msg = WXMediaMessage()
                msg.mediaObject = textObj
                // The thumbnail is a filtered copy scaled to 540 by 958 pixels;
                // Until.bmpToByteArray turns it into the thumbnail bytes, with 300 passed as
                // given.
                val newBitmap = Bitmap.createScaledBitmap(bitmap, 540, 958, true)
                val bitmapByteArray = Until.bmpToByteArray(newBitmap, 300)
                msg.thumbData = bitmapByteArray
                val req = SendMessageToWX.Req()
                req.transaction = "img"
                req.message = msg
                // Timeline scene; the chat branch below differs only in using WXSceneSession.
                req.scene = SendMessageToWX.Req.WXSceneTimeline
                // Inside the lambda, this is the activity, so the activity is the context used to
                // create the API.
                registerWeChat(this)
                api.sendReq(req)
            }
            thread.start()

        }else if (v.id==R.id.weixinghaoyou){
            var thread2 = Thread{
                var bitmap = BitmapFactory.decodeResource(resources, R.mipmap.share_fifty)
                val textObj = WXImageObject(bitmap)
                val msg = WXMediaMessage()
                msg.mediaObject = textObj
                val newBitmap = Bitmap.createScaledBitmap(bitmap, 540, 958, true)
                val bitmapByteArray = Until.bmpToByteArray(newBitmap, 300)
                msg.thumbData = bitmapByteArray
                val req = SendMessageToWX.Req()
                req.transaction = "img"
                req.message = msg
                // Chat scene, sending to a single WeChat contact instead of the timeline.
                req.scene = SendMessageToWX.Req.WXSceneSession
                registerWeChat(this)
                api.sendReq(req)
            }
            thread2.start()
        }
    }

    /**
     * Replaces api with a newly created and registered instance on each call, using the same id
     * for creation and registration.
     */
    fun registerWeChat(context: Context){
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true)
        api.registerApp("YOUR_WECHAT_APP_ID")
    }

    override fun initView() {
        findViewById<Toolbar>(R.id.toolbar).title = ""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tv_title).text = "五十音图"
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

        // A new popup is built on each tap, passing itemsOnClick1 and the mode value 1, and is
        // shown at the bottom centre.
        findViewById<TextView>(R.id.tv_toolbar_share).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                //实例化SharePopWindow
                mPopWindow1 = SharePopWindow(this@FiftyToneActivity, itemsOnClick1, 1)
                // 显示窗口
                mPopWindow1.showAtLocation(
                    v,
                    Gravity.BOTTOM or Gravity.CENTER,
                    0,
                    0
                ) //设置layout在PopupWindow中显示的位置
            }

        })
    }

    override fun initData() {
        // The tag string includes the device brand from Build.BRAND.
        MyApplication.setTagRecord("","学习五十音",  "ZY-"+Build.BRAND+"-JCRY-XXWSY")
        // The order in which fragments are added sets the page order and the tab order.
        val list = mutableListOf<Fragment>()
        list.add(ToneOneFragment())
        list.add(ToneTwoFragment())
        list.add(ToneThreeFragment())
        val adapter= FiftyToneBookAdapter(supportFragmentManager, list, this)
        findViewById<ViewPager>(R.id.viewPager_tone).adapter=adapter
        findViewById<TabLayout>(R.id.tabLayout_tone).setTabTextColors(Color.BLACK, Color.parseColor("#7cb5ea"))
        // Runs after the adapter is attached, so the tabs are built from the adapter's pages.
        findViewById<TabLayout>(R.id.tabLayout_tone).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager_tone))
        // The share button is made visible only here, after the pages are in place.
        findViewById<TextView>(R.id.tv_toolbar_share).visibility = View.VISIBLE
        if (mTencent==null)
            mTencent = Tencent.createInstance(appId,this)

        // Shows a toast for success, failure and cancel.
        shareListener = object : IUiListener {
            override fun onComplete(o: Any) {
                Toast.makeText(this@FiftyToneActivity, "分享成功！", Toast.LENGTH_SHORT).show()
            }
            override fun onError(uiError: UiError) {
                Toast.makeText(this@FiftyToneActivity, "分享失败！", Toast.LENGTH_SHORT).show()
            }

            override fun onCancel() {
                Toast.makeText(this@FiftyToneActivity, "取消分享！", Toast.LENGTH_SHORT).show()
            }

        }
        // The floating button opens the fifty-sound video screen.
        findViewById<FloatingActionButton>(R.id.fb_home).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(this@FiftyToneActivity, VideoFiftyActivity::class.java)
                startActivity(intent)
            }

        })

    }
    override fun setLayout(): Int {
        return R.layout.fragment_home_three
    }
}
