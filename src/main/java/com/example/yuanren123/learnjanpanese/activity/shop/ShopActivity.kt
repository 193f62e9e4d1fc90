/*
 * Shows the coin shop as a two-column grid under a header with three category entries and a
 * banner. On every resume and on pull-to-refresh it fetches the shop home data for the stored uid.
 * It wraps the raw response in a Message of kind 1, under the bundle key "Result", and hands it to
 * Handler1. Handler1 parses it into a ShopBean, builds a new ShopAdapter, shows the coin balance
 * and loads the banner. A message of kind 2 carries a PayBean reply; Handler1 shows its text and
 * then fetches the shop again. The handler and uid are set in initData, and every response
 * callback reads them.
 */
package com.example.yuanren123.learnjanpanese.activity.shop

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.shop.ShopAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.PayBean
import com.example.yuanren123.learnjanpanese.model.ShopBean
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.google.gson.Gson
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.squareup.picasso.Picasso

import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.activity_shop.*

import okhttp3.Request

class ShopActivity : BaseKtActivity() {
    private lateinit var llEfficientLearning: LinearLayout
    private lateinit var llVirtualProduct: LinearLayout
    private lateinit var llSurroundingGoodThings: LinearLayout
    private lateinit var ivShopBanner: ImageView
    /**
     * Assigned only in initData, so reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var handler: Handler1
    /**
     * Read from shared preferences in initData; while it is null, string concatenation writes the
     * text null into the request URLs.
     */
    private var uid : String? = null
    override fun setLayout(): Int {
        return R.layout.activity_shop
    }

    override fun initView() {
        // Span count 2 puts two shop items in each row.
        val mgr = GridLayoutManager(this, 2)
        rv_shop!!.layoutManager = mgr
        toolbar.title = ""
        setSupportActionBar(toolbar)
        //设置返回键可用
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        tv_title.text = "今币商城"
        toolbar.setNavigationOnClickListener {
            this@ShopActivity.finish()
        }
        //头布局
        val from = LayoutInflater.from(this)
        // The header is inflated with no parent and handed to XRecyclerView as a header view, so
        // it scrolls with the items and sits above them.
        val headInflater = from.inflate(R.layout.xrecyc_item_shop, null)
        llEfficientLearning = headInflater.findViewById(R.id.ll_efficient_learning)
        llVirtualProduct = headInflater.findViewById(R.id.ll_virtual_product)
        llSurroundingGoodThings = headInflater.findViewById(R.id.ll_surrounding_good_things)
        ivShopBanner = headInflater.findViewById(R.id.iv_shop_banner)
        // The three category views and the banner view live in this header, so they must be looked
        // up on the header view rather than through the activity's synthetic properties.
        rv_shop.addHeaderView(headInflater)
        //高效学习
        llEfficientLearning.setOnClickListener(object :NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(this@ShopActivity, ExchangeTwoActivity::class.java)
                this@ShopActivity.startActivity(intent)
            }
        })
        //虚拟商品
        llVirtualProduct.setOnClickListener(object :NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(this@ShopActivity, ExchangeActivity::class.java)
                this@ShopActivity.startActivity(intent)
            }
        })
        //周边好物
        llSurroundingGoodThings.setOnClickListener(object :NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(this@ShopActivity, ExchangeThreeActivity::class.java)
                this@ShopActivity.startActivity(intent)
            }
        })
        //兑换记录
        tv_shop_exchange!!.setOnClickListener(object :NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View) {
                //判断网络是否可用
                if (NetWorkUtils.isNetworkAvailable(this@ShopActivity)) {
                    // The uid is appended directly to Constant.myVideo without a "?uid=" part,
                    // unlike the shop home requests.
                    OkHttpManagerKt.getAsync1(this@ShopActivity,  Constant.myVideo+uid, object : ResultCallback<String>() {
                        override fun onError(request: Request, exception: Exception) {
                        }

                        override fun onResponse(response: String) {
                            val intent = Intent(this@ShopActivity,ExchangeRecordsActivity::class.java)
                            intent.putExtra("data",response)
                            startActivity(intent)
                        }

                    },"加载中")
                } else {
                    ToastUtil.showShortToast("当前网络不可用")
                }
            }
        })
        // Pull-to-refresh repeats the same request as onResume; the reply is handled by Handler1,
        // which ends the refresh only after parsing succeeds.
        rv_shop.setLoadingListener(object : XRecyclerView.LoadingListener{
            override fun onRefresh() {
                //判断网络是否可用
                if (NetWorkUtils.isNetworkAvailable(this@ShopActivity)) {
                    OkHttpManagerKt.getAsync1(this@ShopActivity,  Constant.ShopHome +"?uid="+uid, object : ResultCallback<String>() {
                        override fun onError(request: Request, exception: Exception) {
                        }

                        override fun onResponse(response: String) {
                            // Message.obtain reuses a pooled message; the response travels under
                            // the key "Result", which Handler1 reads back.
                            val msg  = Message.obtain()
                            msg.what = 1
                            val bundle = Bundle()
                            bundle.putString("Result",response)
                            msg.data = bundle
                            handler.sendMessage(msg)
                        }

                    }, "加载中")
                } else {
                    ToastUtil.showShortToast("当前网络不可用")
                }
            }

            // There is no paging, so a load-more gesture is ended at once.
            override fun onLoadMore() {
                rv_shop.refreshComplete()
            }

        })
    }

    /**
     * Runs each time the screen returns to the front, so the list and the balance are fetched
     * again after coming back from an exchange screen.
     */
    override fun onResume() {
        super.onResume()
        //判断网络是否可用
        if (NetWorkUtils.isNetworkAvailable(this)) {
            OkHttpManagerKt.getAsync1(this@ShopActivity,  Constant.ShopHome +"?uid="+uid, object : ResultCallback<String>() {
                override fun onError(request: Request, exception: Exception) {
                }

                override fun onResponse(response: String) {
                   val msg  = Message.obtain()
                    msg.what = 1
                   val bundle = Bundle()
                    bundle.putString("Result",response)
                    msg.data = bundle
                        handler.sendMessage(msg)
                }

            }, "加载中")
        } else {
            ToastUtil.showShortToast("当前网络不可用")
        }
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates it.
     * Holding the activity only through a WeakReference lets a finished activity be
     * garbage-collected while messages are still queued.
     */
    class Handler1(activity: ShopActivity) : Handler(){
        private val  activityWeakReference = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // If the activity has been collected, the message is silently dropped.
            val activity = activityWeakReference.get()
            if (activity != null) {
                if (msg.what == 1){
                    val result = msg.data
                    val data = result.getString("Result")
                    //解析数据
                    val gson = Gson()
                    // Any exception from parsing or from a missing field shows the server-error
                    // toast and skips every step below it, including refreshComplete.
                    try {
                        val shopBean = gson.fromJson<ShopBean>(data, ShopBean::class.java)
                        val goldNumber = shopBean.rv.user_gold
                        // A new adapter is built on each reload and is given this handler, so the
                        // adapter holds a way to post messages back here.
                        val shopAdapter = ShopAdapter(activity, shopBean.rv.shopping_data, goldNumber, this)
                        activity.rv_shop!!.adapter = shopAdapter
                        // For example, a user_gold of 120 shows as 我的今币：120.
                        activity.tv_shop_coin_number!!.text="我的今币："+ goldNumber
                        activity.rv_shop.refreshComplete()
                        // 广告位
                        Picasso.with(activity).load(shopBean.rv.ad_img).into(activity.ivShopBanner)
                    } catch (e: Exception) {
                        ToastUtil.showShortToast("服务器错误")
                    }
                }else if (msg.what == 2) {
                    //解析数据
                    val result = msg.data
                    // Kind 2 parses a PayBean without a try block, so malformed JSON here throws
                    // out of handleMessage.
                    val data1 = result.getString("Result")
                    val gson1 = Gson()
                    val bean = gson1.fromJson(data1, PayBean::class.java)
                    // Both branches show bean.rv, so the toast text is the same whatever rc holds.
                    if (bean.rc == 200) {
                        Toast.makeText(activity, bean.rv, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(activity, bean.rv, Toast.LENGTH_SHORT).show()
                    }
                    //判断网络是否可用
                    if (NetWorkUtils.isNetworkAvailable(activity)) {
                        // Reloads the shop home with the activity's uid. The reply is posted as a
                        // kind-1 message to activity.handler, which redraws the list and the
                        // balance.
                        OkHttpManagerKt.getAsync1(activity,  Constant.ShopHome +"?uid="+activity.uid, object : ResultCallback<String>() {
                            override fun onError(request: Request, exception: Exception) {
                            }

                            override fun onResponse(response: String) {
                                val msg  = Message.obtain()
                                msg.what = 1
                                val bundle = Bundle()
                                bundle.putString("Result",response)
                                msg.data = bundle
                                activity.handler.sendMessage(msg)
                            }

                        }, "加载中")
                    } else {
                        ToastUtil.showShortToast("当前网络不可用")
                    }
                }

            }
        }
    }
    override fun initData() {
        // The handler is created on the activity's own thread here, and the uid is read before any
        // request is sent from it.
        handler = Handler1(this )
        uid = SharedPreferencesUtils.getUid(this)
    }
}
