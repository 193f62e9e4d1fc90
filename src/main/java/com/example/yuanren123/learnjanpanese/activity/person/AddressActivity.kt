/*
 * Lists the user's delivery addresses in a swipe list and lets each row be deleted or made the
 * default. requestData runs on every onResume, fetches the list as raw JSON and posts it as
 * message 1 to Handler1. Handler1 parses it with Gson into addressList and installs a new
 * XAddressAdapter. Swiping a row shows two menu items, and their requests post message 2; Handler1
 * answers any message other than 1 by calling requestData again, so each change is followed by a
 * full reload. Callbacks reach the views only through the handler, which initData creates.
 */
package com.example.yuanren123.learnjanpanese.activity.person

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.address.XAddressAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.AddressList
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.view.refresh.swipemenulistview.SwipeMenuCreator
import com.example.yuanren123.learnjanpanese.view.refresh.swipemenulistview.SwipeMenuItem
import com.example.yuanren123.learnjanpanese.view.refresh.xlistview.XListViewSwipe
import com.google.gson.Gson
import java.lang.ref.WeakReference
import java.util.Objects
import okhttp3.Request

class AddressActivity : BaseKtActivity() {
    /**
     * Set only by a message-1 reply; the menu listener indexes its rv list by row position, so the
     * rows shown must come from this same list.
     */
    private lateinit var addressList: AddressList;
    /**
     * Created in initData and used by every network callback to move results onto the handler's
     * thread.
     */
    lateinit var handler: Handler1;

    override fun initView() {
        findViewById<Toolbar>(R.id.toolbar).title = ""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        Objects.requireNonNull(supportActionBar)!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tv_title).text = "收货地址管理"
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        // Opens the add screen; the new address appears on return because onResume reloads the
        // list.
        findViewById<Button>(R.id.btn_add_address).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(
                        this@AddressActivity,
                        AddAddressActivity::class.java
                );
                startActivity(intent);
            }
        })
        // Items are added in order, so the delete item gets menu index 0 and the default item
        // index 1, which is how the listener in initData tells them apart.
        val creator = SwipeMenuCreator { menu ->
            // create "delete" item
            val deleteItem =
                    SwipeMenuItem(this);
            // set item background
            deleteItem.background =
                    ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25));
            // set item width
            deleteItem.width = 200;
            // set item title
            deleteItem.titleColor = Color.WHITE;
            deleteItem.title = "删除";
            // set item title fontsize
            deleteItem.titleSize = 10;
            menu.addMenuItem(deleteItem);

            // create "default" item
            val defaultItem = SwipeMenuItem(
                    this
            );
            // set item background
            defaultItem.background =
                    ColorDrawable(Color.rgb(0xE4, 0xE4, 0xE4));
            // set item width
            defaultItem.width = 200;
            // set item title
            defaultItem.titleColor = Color.BLACK;
            defaultItem.title = "默认";
            defaultItem.titleSize = 10;
            menu.addMenuItem(defaultItem);
        }
        findViewById<XListViewSwipe>(R.id.rv_address).setMenuCreator(creator);
        // Pull refresh and load-more are off, so the list reloads only from onResume and after a
        // menu action.
        findViewById<XListViewSwipe>(R.id.rv_address).setPullRefreshEnable(false);
        findViewById<XListViewSwipe>(R.id.rv_address).setPullLoadEnable(false);
    }

    /**
     * Reloading here also covers returning from AddAddressActivity.
     */
    override fun onResume() {
        super.onResume()
        requestData()
    }

    private fun requestData() {
        val uid = SharedPreferencesUtils.getUid(this);
        // With no network only a toast is shown and the current list stays on screen.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            OkHttpManagerKt.getAsync1(this, Constant.userAddressList + uid, object : ResultCallback<String>() {
                override fun onError(request: Request, exception: Exception) {
                }

                override fun onResponse(response: String) {
                    // The raw JSON travels in the Bundle under "Result", so parsing and view
                    // updates happen in Handler1 instead of in the callback.
                    val message = Message.obtain();
                    message.what = 1;
                    val bundleData = Bundle();
                    bundleData.putString("Result", response);
                    message.data = bundleData;
                    handler.sendMessage(message);
                }

            }, "加载中");
        } else {
            ToastUtil.showShortToast("当前网络不可用")
        }
    }

    override fun initData() {
        // Read once, so every menu request uses the uid stored when the screen was set up.
        val uid = SharedPreferencesUtils.getUid(this);
        handler = Handler1(this)
        findViewById<XListViewSwipe>(R.id.rv_address).setOnMenuItemClickListener { position,
                                                menu,
                                                index ->
            if (NetWorkUtils.isNetworkAvailable(this)) {
                // Index 0 is the delete item and any other index is the default item; both send
                // the address id of the swiped row from addressList.rv.
                if (index == 0) {
                    OkHttpManagerKt.getAsync1(this, Constant.deleteAddress + uid + "&address_id=" + addressList.rv[position].id, object : ResultCallback<String>() {
                        // A failed request posts nothing, so the list is not reloaded.
                        override fun onError(request: Request, exception: Exception) {
                        }

                        override fun onResponse(response: String) {
                            val message = Message.obtain();
                            // Message 2 carries no data; Handler1 treats it as a request to reload
                            // the list.
                            message.what = 2
                            handler.sendMessage(message);
                        }

                    }, "加载中");
                } else {
                    OkHttpManagerKt.getAsync1(this, Constant.setDefaultAddress + uid + "&address_id=" + addressList.rv[position].id, object : ResultCallback<String>() {
                        override fun onError(request: Request, exception: Exception) {
                        }

                        override fun onResponse(response: String) {
                            val message = Message.obtain();
                            message.what = 2
                            handler.sendMessage(message);
                        }

                    }, "加载中");
                }
            } else {
                ToastUtil.showShortToast("当前网络不可用");
            }
        }
    }

    override fun setLayout(): Int {
        return R.layout.activity_address;
    }

    /**
     * Keeps the activity weakly, so late messages for a finished screen are ignored.
     */
    class Handler1(activity: AddressActivity) : Handler() {
        private val activityWeakReference: WeakReference<AddressActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null) {
                // Each reply replaces addressList and the adapter outright instead of updating
                // rows in place.
                if (msg.what == 1) {
                    val data = msg.data.getString("Result");
                    val g = Gson();
                    activity.addressList = (g.fromJson(
                            data,
                            AddressList::class.java
                    ));
                    val adapter: XAddressAdapter = XAddressAdapter(
                            activity,
                            activity.addressList.rv
                    );
                    activity.findViewById<XListViewSwipe>(R.id.rv_address).setAdapter(adapter);
                } else {
                    activity.requestData()
                }
            }
        }
    }
}
