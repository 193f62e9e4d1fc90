/*
 * Shows an energy ranking screen: the top three places, the user's own rank, and a list of the
 * remaining places. initData fetches a WinningBean for the stored uid, and the callback hands it
 * to handler1, which fills every view and closes the loading dialog. When the response asks for an
 * award alert and this season has not been recorded yet, a winners popup opens two seconds later.
 * Closing that popup sends a message to handler, which records the season so the alert is not
 * shown again. btnGift holds back the prize button until that alert decision is made, and a
 * top-right context menu offers sharing to WeChat or QQ, feedback and the rules page.
 */
package com.example.yuanren123.learnjanpanese.activity.rank

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.evaluate.MakeComplaintsActivity
import com.example.yuanren123.learnjanpanese.adapter.rank.RankAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.WinningBean
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.view.dialog.LoadingDialog
import com.example.yuanren123.learnjanpanese.view.popwindows.PrizePopWindow
import com.example.yuanren123.learnjanpanese.view.popwindows.SharePopWindow
import com.example.yuanren123.learnjanpanese.view.popwindows.WinningListPopWindows
import com.squareup.picasso.Picasso
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.yalantis.contextmenu.lib.ContextMenuDialogFragment
import com.yalantis.contextmenu.lib.MenuObject
import com.yalantis.contextmenu.lib.MenuParams
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemClickListener
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemLongClickListener

import kotlinx.android.synthetic.main.activity_rank.*

import okhttp3.Request

/**
 * Implements both menu listener interfaces so that mMenuDialogFragment reports taps back to this
 * activity by item position.
 */
class RankActivity : BaseKtActivity(), OnMenuItemClickListener, OnMenuItemLongClickListener {
    /**
     * Stays null until onResponse stores the response; handler1 later removes the first three
     * entries of its rank_data list in place.
     */
    var winningBean: WinningBean? = null
    private lateinit var mMenuDialogFragment: ContextMenuDialogFragment
    private lateinit var fragmentManager: FragmentManager
    /**
     * Assigned only inside the delayed runnable in handler1; handler dereferences it with !!, so
     * it must exist before that handler gets a message.
     */
    private var mPopWindow: WinningListPopWindows? = null
    private var mPopWindow1: SharePopWindow? = null
    /**
     * Rebuilt on every permitted tap of the prize button, from price_data and seasonName.
     */
    var prizePopWindow: PrizePopWindow ?= null
    /**
     * Holds the id of the current season; it is the key under which the "alert already shown" flag
     * is saved and read.
     */
    var seasonName: String ?= null
    private var dialog: LoadingDialog? = null
    private var mTencent: Tencent? = null
    private var shareListener: IUiListener? = null

    /**
     * Assigned by registerWeChat on the share worker thread just before each sendReq, so every
     * share works with a newly created instance.
     */
    private lateinit var api: IWXAPI

    /**
     * Every path through message 1 in handler1 ends by setting this to true; on the alert path
     * that happens only once the delayed popup has been attempted.
     */
    var btnGift = false   // 这个是判断按钮是否可以点击

    companion object {
        private const val APPID = "YOUR_QQ_APP_ID"// 官网获取的 ID
        private const val APP_ID = "YOUR_WECHAT_APP_ID" // 微信APPid
    }

    /**
     * 注册微信
     */
    fun registerWeChat(context: Context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, true)
        api.registerApp(APP_ID)
    }

    /**
     * Receives messages only from WinningListPopWindows, which gets this handler at its creation;
     * msg.what is not checked, so any message dismisses the popup and records the season.
     */
    var handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // 消除掉提示框
            mPopWindow!!.dismiss()
            // After this is saved, the getRankTips check in handler1 skips the alert on later
            // visits within the same season.
            SharedPreferencesUtils.setRankTips(this@RankActivity, seasonName)
        }
    }

    /**
     * Created with no looper argument, so it runs on the thread that builds the activity. Only
     * message 1 from onResponse reaches the branch below; the error path uses post, whose Runnable
     * runs without calling handleMessage.
     */
    var handler1 = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                // Indices 0 to 2 are read here and removed further down; a place that rank_data
                // does not hold reads as empty.
                val name1: String = winningBean!!.rv.rank_data.getOrNull(0)?.nickname ?: ""
                val name2: String = winningBean!!.rv.rank_data.getOrNull(1)?.nickname ?: ""
                val name3: String = winningBean!!.rv.rank_data.getOrNull(2)?.nickname ?: ""
                // The trim check means a blank or whitespace-only nickname such as " " shows the
                // fixed fallback text, the same as an empty one.
                if (name1.trim().isNotEmpty()) {
                    tv_rank01_name.text = name1
                } else {
                    tv_rank01_name.text = "用户名未设置"
                }
                if (name2.trim().isNotEmpty()) {
                    tv_rank02_name.text = name2
                } else {
                    tv_rank02_name.text = "用户名未设置"
                }
                if (name3.trim().isNotEmpty()) {
                    tv_rank03_name.text = name3
                } else {
                    tv_rank03_name.text = "用户名未设置"
                }
                // Energy values are shown as the server sent them; places missing from a short
                // list show empty text.
                tv_rank01_number.text = winningBean!!.rv.rank_data.getOrNull(0)?.energy ?: ""
                tv_rank02_number.text = winningBean!!.rv.rank_data.getOrNull(1)?.energy ?: ""
                tv_rank03_number.text = winningBean!!.rv.rank_data.getOrNull(2)?.energy ?: ""
                if (winningBean!!.rv.rank_data.getOrNull(0)?.avatar != null) {
                    Picasso.with(this@RankActivity).load("http://" + winningBean!!.rv.rank_data[0].avatar).into(ci_rank1)
                }
                if (winningBean!!.rv.rank_data.getOrNull(1)?.avatar != null) {
                    Picasso.with(this@RankActivity).load("http://" + winningBean!!.rv.rank_data[1].avatar).into(ci_rank2)
                }
                if (winningBean!!.rv.rank_data.getOrNull(2)?.avatar != null) {
                    Picasso.with(this@RankActivity).load("http://" + winningBean!!.rv.rank_data[2].avatar).into(ci_rank3)
                }
                val nickname: String = winningBean!!.rv.user_data.nickname
                if (nickname.trim().isNotEmpty()) {
                    tv_myRank_name.text = winningBean!!.rv.user_data.nickname
                } else {
                    tv_myRank_name.text = "用户名未设置"
                }
                if (winningBean!!.rv.user_data.avatar != null) {
                    Picasso.with(this@RankActivity).load("http://" + winningBean!!.rv.user_data.avatar).into(ci_my_rank)
                }
                tv_myRank_power.text = winningBean!!.rv.user_data.energy
                // rank_num comes back as text; a negative value such as "-1" shows the not-ranked
                // label, and text that is not a number makes toInt throw.
                val rank_num: String = winningBean!!.rv.user_data.rank_num
                val rankNum1 = rank_num.toInt()
                if (rankNum1 < 0) {
                    tv_myRank_number.text = "未上榜"
                } else {
                    // Because the text is rebuilt from the parsed Int, a value such as "007" is
                    // shown as "7".
                    val rankNum = "" + rankNum1
                    tv_myRank_number.text = rankNum
                }
                val time = "本期领奖时间：" + winningBean!!.rv.end_time
                tv_rank_time.text = time
                // Set before the alert check below, because both getRankTips and the popup's later
                // setRankTips use it as their key.
                seasonName = winningBean!!.rv.now_season_data.id
                // Only the exact value "Y" can trigger the alert; any other value enables the
                // prize button at once.
                if (winningBean!!.rv.alert_type == "Y") {
                    // 判断是否显示领奖弹框
                    if (!SharedPreferencesUtils.getRankTips(this@RankActivity, seasonName)) {
                        // Scans last winners for the stored uid; only the winner's uid is trimmed,
                        // so a stored "42" matches " 42 " and gives type 1, while no match leaves
                        // type 2.
                        val size: Int = winningBean!!.rv.last_award_data.size
                        // 获取当前的uid
                        val uid = SharedPreferencesUtils.getUid(this@RankActivity)
                        // 声明type
                        var type = 2 // 2是没有拿到
                        // 用户中奖标识
                        for (i in 0 until size) {
                            if (uid == winningBean!!.rv.last_award_data[i].uid.trim()) {
                                type = 1
                                break
                            }
                        }
                        val finalType = type
                        // The popup opens 2000 ms later from a separate Handler. If creating or
                        // showing it throws, the activity finishes, but btnGift is still set.
                        val handler = Handler()
                        handler.postDelayed(Runnable {
                            try {
                                val v = LayoutInflater.from(this@RankActivity).inflate(R.layout.activity_rank, null)
                                mPopWindow = WinningListPopWindows(this@RankActivity, finalType, this@RankActivity.handler, winningBean!!.rv.last_award_data)
                                mPopWindow!!.showAtLocation(v, Gravity.CENTER, 0, 0)
                                btnGift = true
                            } catch (e: Exception) {
                                finish()
                                btnGift = true
                            }
                        }, 2000)
                    } else {
                        btnGift = true
                    }
                } else {
                    btnGift = true
                }
                // This is the same list object as rank_data, not a copy. The guarded removals drop
                // up to three leading entries, so 10 places leave 7 for the adapter (4th to 10th),
                // and 2 places leave an empty list.
                val dataBeanList: MutableList<WinningBean.RvBean.RankDataBean> = winningBean!!.rv.rank_data
                if (dataBeanList.isNotEmpty()) dataBeanList.removeAt(0)
                if (dataBeanList.isNotEmpty()) dataBeanList.removeAt(0)
                if (dataBeanList.isNotEmpty()) dataBeanList.removeAt(0)
                val adapter = RankAdapter(this@RankActivity, dataBeanList)
                rv_rank.setAdapter(adapter)
                // 奖品按钮监听
                iv_rank_award.setOnClickListener(object : NoDoubleClickListener() {
                    override fun onNoDoubleClick(v: View) {
                        if (btnGift) {
                            try {
                                prizePopWindow = PrizePopWindow(this@RankActivity, winningBean!!.rv.price_data, seasonName)
                            } catch (e: Exception) {
                                ToastUtil.showLongToast("暂无内容")
                                return
                            }
                            prizePopWindow!!.showAtLocation(v, Gravity.CENTER, 0, 0)
                        }
                    }
                })
            }
            // The dialog is closed for any message that reaches this handler, whether or not it
            // was message 1.
            if (dialog != null) {
                dialog!!.close()
            }
        }
    }


    override fun initView() {
        // The loading dialog opened here is closed by handler1, by the error callback, by the
        // no-network branch or by onDestroy, whichever runs first.
        dialog = LoadingDialog(this, "加载中")
        dialog!!.show()
        // 退出
        iv_rank_close.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                finish()
            }
        })

        // 初始化recyclerview
        rv_rank.setLayoutManager(LinearLayoutManager(this@RankActivity, LinearLayoutManager.VERTICAL, false))

        // 初始化底部弹出框
        fragmentManager = supportFragmentManager
        // Must run before the more button can be tapped, because mMenuDialogFragment is lateinit
        // and is first assigned here.
        initMenuFragment()
        iv_rank_more.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // The tag lookup stops a second copy from being shown while the menu fragment is
                // already attached.
                if (fragmentManager.findFragmentByTag(ContextMenuDialogFragment.TAG) == null) {
                    mMenuDialogFragment.show(fragmentManager, ContextMenuDialogFragment.TAG)
                }
            }
        })

        // 分享的监听
        if (mTencent == null) {
            // Created only once; it is used together with shareListener for the QQ share in
            // itemsOnClick1.
            mTencent = Tencent.createInstance(APPID, this@RankActivity)
        }

        shareListener = object : IUiListener {
            override fun onComplete(o: Any) {
                Toast.makeText(this@RankActivity, "分享成功！", Toast.LENGTH_SHORT).show()
            }

            override fun onError(uiError: UiError) {
                Toast.makeText(this@RankActivity, "分享失败！", Toast.LENGTH_SHORT).show()
            }

            override fun onCancel() {
                Toast.makeText(this@RankActivity, "取消分享！", Toast.LENGTH_SHORT).show()
            }
        }

    }


    /**
     * Builds the menu once. With isClosableOutside false, a tap outside the menu does not close
     * it.
     */
    private fun initMenuFragment() {
        val menuParams = MenuParams()
        menuParams.setActionBarSize(resources.getDimension(R.dimen.tool_bar_height).toInt())
        menuParams.setMenuObjects(getMenuObjects())
        menuParams.isClosableOutside = false
        mMenuDialogFragment = ContextMenuDialogFragment.newInstance(menuParams)
        mMenuDialogFragment.setItemClickListener(this)
        mMenuDialogFragment.setItemLongClickListener(this)
    }


    /**
     * @return 底部菜单的内容
     */
    private fun getMenuObjects(): List<MenuObject> {
        // The order of the items added below sets the positions read by onMenuItemClick: 0 is the
        // close icon, 1 is share, 2 is feedback and 3 is rules.
        val menuObjects: MutableList<MenuObject> = ArrayList()
        val close = MenuObject()
        close.setResource(R.mipmap.icon_close_right)
        val send = MenuObject("分享")
        send.setResource(R.mipmap.icon_share_right)
        val like = MenuObject("反馈")
        var b = BitmapFactory.decodeResource(resources, R.mipmap.icon_feedback_right)
        like.setBitmap(b)
        val addFr = MenuObject("活动规则")
        var bd: BitmapDrawable = BitmapDrawable(resources, BitmapFactory.decodeResource(resources, R.mipmap.icon_explain_right))
        addFr.setDrawable(bd)
        menuObjects.add(close)
        menuObjects.add(send)
        menuObjects.add(like)
        menuObjects.add(addFr)
        return menuObjects
    }


    override fun initData() {
        // The uid is appended directly to Constant.rankList to form the request URL.
        val uid = SharedPreferencesUtils.getUid(this)
        // 判断网络是否可用
        if (NetWorkUtils.isNetworkAvailable(this)) {
            val url = Constant.rankList + uid
            OkHttpManagerKt.getAsync(this@RankActivity, url, object : ResultCallback<WinningBean>() {
                override fun onError(request: Request, exception: Exception) {
                    // Both callbacks pass through handler1, so dialog and view updates run on
                    // handler1's thread.
                    handler1.post {
                        dialog?.close()
                        Toast.makeText(this@RankActivity, "加载失败", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onResponse(response: WinningBean) {
                    winningBean = response
                    handler1.sendEmptyMessage(1)
                }
            }, "加载中")
        } else {
            // With no network no request is made and winningBean stays null, so the rules menu
            // item later shows its empty-content toast.
            Toast.makeText(this@RankActivity, "当前网络不可用", Toast.LENGTH_SHORT).show()
            dialog?.close()
        }
    }


    override fun setLayout(): Int {
        return R.layout.activity_rank
    }

    override fun onMenuItemClick(clickedView: View, position: Int) {
        // Position 0, the close icon, and any other position fall through without action. Share
        // and feedback close the menu themselves; rules does not.
        when (position) {
            1 -> {  // 分享
                mMenuDialogFragment.dismiss()
                mPopWindow1 = SharePopWindow(this, itemsOnClick1, 2)
                //显示窗口
                mPopWindow1!!.showAtLocation(clickedView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
            }
            2 -> {     // 反馈
                mMenuDialogFragment.dismiss()
                val intent = Intent(this@RankActivity, MakeComplaintsActivity::class.java)
                startActivity(intent)
            }
            3 -> {   // 活动规则
                // The check covers both a response that has not arrived yet and a failed or
                // skipped request.
                if (winningBean == null) {
                    ToastUtil.showLongToast("暂无内容")
                    return
                }
                val intent = Intent(this@RankActivity, LotteryRulesActivity::class.java)
                // The ranking response has arrived at this point, so winningBean is read with !!.
                var rule = winningBean!!.rv.rule
                intent.putExtra("rule", rule)
                intent.putExtra("title", "能量排行规则")
                startActivity(intent)
            }
        }
    }

    //为弹出窗口实现监听类
    private val itemsOnClick1 = View.OnClickListener { v ->
        mPopWindow1!!.dismiss()
        mPopWindow1!!.backgroundAlpha(this, 1f) //0.0-1.0

        when (v.id) {
            R.id.pengyouquan -> {  // 微信朋友圈
                val wxWebpageObject = WXWebpageObject()
                wxWebpageObject.webpageUrl = "http://android.myapp.com/myapp/detail.htm?apkName=com.example.yuanren123.learnjanpanese&ADTAG=mobile"
                val msg = WXMediaMessage(wxWebpageObject)
                // The message is built and sent on a new thread, including decoding the thumbnail
                // bitmap. registerWeChat runs there so that api is set just before sendReq.
                val thread = Thread(Runnable {
                    msg.title = "快来一起学日语"
                    msg.description = "今川日语"
                    // 这里替换一张自己工程里的图片资源
                    val thumb = BitmapFactory.decodeResource(resources, R.mipmap.share_logo)
                    msg.setThumbImage(thumb)
                    // 构造一个Req
                    val req = SendMessageToWX.Req()
                    req.transaction = "wxWebpageObject"
                    req.message = msg

                    // 分享到微信朋友圈
                    req.scene = SendMessageToWX.Req.WXSceneTimeline
                    registerWeChat(this@RankActivity)
                    api.sendReq(req)
                })
                thread.start()

            }
            // Identical to the timeline branch except for the scene, which sends the page to a
            // single WeChat chat.
            R.id.weixinghaoyou -> {   //  微信好友
                val webpage = WXWebpageObject()
                webpage.webpageUrl = "http://android.myapp.com/myapp/detail.htm?apkName=com.example.yuanren123.learnjanpanese&ADTAG=mobile"
                val msg = WXMediaMessage(webpage)
                val thread = Thread(Runnable {
                    msg.title = "快来一起学日语"
                    msg.description = "今川日语"
                    // 这里替换一张自己工程里的图片资源
                    val thumb = BitmapFactory.decodeResource(resources, R.mipmap.share_logo)
                    msg.setThumbImage(thumb)
                    // 构造一个Req
                    val req = SendMessageToWX.Req()
                    req.transaction = "wxWebpageObject"
                    req.message = msg
                    // 分享到微信朋友
                    req.scene = SendMessageToWX.Req.WXSceneSession
                    registerWeChat(this@RankActivity)
                    api.sendReq(req)
                })
                thread.start()
            }
            R.id.qqhaoyou -> {    // qq好友
                // The result of this QQ share comes back through shareListener, which shows a
                // toast for success, error or cancel.
                val params = Bundle()
                params.putInt("req_type", 1)
                params.putString("title", "今川日语App")
                params.putString("summary", "今川日语")
                params.putString("targetUrl", "http://android.myapp.com/myapp/detail.htm?apkName=com.example.yuanren123.learnjanpanese&ADTAG=mobile")// 这条分享消息被好友点击后的跳转URL
                params.putString("imageUrl", "http://static.example/share/logo.png")// 分享图片的URL或者本地路径
                params.putString("appName", "今川日语App")
                mTencent!!.shareToQQ(this@RankActivity, params, shareListener)
            }
        }
    }

    /**
     * Closes the loading dialog in case the page is destroyed before any response or error has
     * closed it.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 整个页面销毁，需要关闭这种加载框
        if (dialog != null) {
            dialog!!.close()
        }
    }


    /**
     * Long presses on menu items have no effect.
     */
    override fun onMenuItemLongClick(clickedView: View, position: Int) {
    }
}
