/*
 * Runs the checkout screen for one course. It shows the course name and price taken from
 * SharedPreferencesUtils and lets the user pick a payment method and a coupon. On the pay button
 * it posts an order JSON to the server on a worker thread and passes the reply to the Alipay,
 * WeChat or JD Pay SDK. Each SDK reports back by a different route: Alipay inside the worker
 * thread, WeChat through the local broadcasts "paySuccess" and "payFail", and JD Pay through
 * onActivityResult. Every success route first posts a type 2 confirmation request, and only then
 * does `handler` show the success or failure popup. Shared state lives in SharedPreferences and in
 * the CouponPrice and couponId fields, and onDestroy clears the course entries and unregisters the
 * three receivers that onCreate registered.
 */
package com.example.yuanren123.learnjanpanese.activity.classmate;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.example.yuanren123.learnjanpanese.Constant;
import com.example.yuanren123.learnjanpanese.MyApplication;
import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.activity.alipay.PayResult;
import com.example.yuanren123.learnjanpanese.activity.coupon.PayCouponActivity;
import com.example.yuanren123.learnjanpanese.activity.order.OrderActivity;
import com.example.yuanren123.learnjanpanese.base.BaseActivity;
import com.example.yuanren123.learnjanpanese.model.JDResultBean;
import com.example.yuanren123.learnjanpanese.model.JdBean;
import com.example.yuanren123.learnjanpanese.model.PayBean;
import com.example.yuanren123.learnjanpanese.model.WXBean;
import com.example.yuanren123.learnjanpanese.util.HttpUtils;
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener;
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils;
import com.example.yuanren123.learnjanpanese.view.popwindows.AliPayPopWindow;
import com.google.gson.Gson;
import com.jdpaysdk.author.JDPayAuthor;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_pay_course)
public class PayCourseActivity extends BaseActivity {


    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_pay_courseName)
    private TextView tv_pay_courseName;
    @ViewInject(R.id.tv_pay_coursePrice)
    private TextView tv_pay_coursePrice;
    @ViewInject(R.id.tv_pay_deal_price)
    private TextView tv_deal_price;
    @ViewInject(R.id.iv_pay_ali)
    private ImageView iv_ali;
    @ViewInject(R.id.iv_pay_wx)
    private ImageView iv_wx;
    @ViewInject(R.id.iv_pay_jd)
    private ImageView iv_jd;
    @ViewInject(R.id.rl_pay_ali)
    private RelativeLayout rl_ali;
    @ViewInject(R.id.rl_pay_wx)
    private RelativeLayout rl_wx;
    @ViewInject(R.id.rl_pay_jd)
    private RelativeLayout rl_jd;
    @ViewInject(R.id.tv_pay_coupon)
    private TextView tv_coupon;
    @ViewInject(R.id.rl_pay_coupon)
    private RelativeLayout rl_coupon;
    @ViewInject(R.id.btn_pay)
    private Button btn_pay;

    /**
     * Each result popup replaces this reference, so itemsOnClick always dismisses the popup shown
     * most recently.
     */
    private AliPayPopWindow mPopWindow;
    /**
     * Selects the branch of the pay button: 1 Alipay, 2 WeChat, 3 JD Pay, 4 the 京东白条 branch. It
     * starts at 1, so Alipay is used if the user never taps a row.
     */
    private int pay = 1;
    /**
     * Read from the "JPK" intent extra, defaulting to 0. Only the value 1 makes the success
     * popup's dismiss listener record a tag.
     */
    private int isJPK;

    private String Tag = "PayCourseActivity";

    /**
     * Created in onCreate and used only by the WeChat branch, from its worker thread.
     */
    private IWXAPI api;

    /**
     * Handles "paySuccess". mReceiver1 handles "payFail" and mReceiver2 handles "useCoupon". All
     * three are registered in onCreate and must be unregistered in onDestroy.
     */
    private BroadcastReceiver mReceiver;
    private BroadcastReceiver mReceiver1;
    private BroadcastReceiver mReceiver2;

    private LocalBroadcastManager broadcastManager;

    /**
     * Coupon deduction loaded from preferences when "useCoupon" arrives, with 0 meaning no coupon.
     * Every payment lambda reads it at run time, so a coupon picked after onCreate still applies.
     */
    private int CouponPrice;
    /**
     * Stays empty until a "useCoupon" broadcast stores a coupon id. It is sent as "cid" in every
     * order request.
     */
    private String couponId = "";

    /**
     * Always prints at least one integer digit and exactly two decimals. For example, 179 becomes
     * "179.00" and 0.5 becomes "0.50".
     */
    private DecimalFormat dfPrice = new DecimalFormat("######0.00");

    /**
     * Written by the JD Pay worker thread before it sends message 9, so handler case 9 reads the
     * order that was just fetched.
     */
    private JdBean beanJD;

    /**
     * Main-thread result handler. Code 0 shows the success popup, 9 launches JD Pay from beanJD,
     * and any other code shows the failure popup.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0) {
                Toast.makeText(PayCourseActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                // The freshly inflated view is used only as the anchor passed to showAtLocation.
                View rootView = LayoutInflater.from(PayCourseActivity.this).inflate(R.layout.activity_pay_course, null);
                mPopWindow = new AliPayPopWindow(PayCourseActivity.this,itemsOnClick,1);
                mPopWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                // Closing the success popup leads to the order list whichever way it is dismissed.
                // The tag record runs first, and only when isJPK is 1.
                mPopWindow.setOnDismissListener(() -> {
                    if (isJPK == 1) {
                        int price = SharedPreferencesUtils.getCourseDPrice(PayCourseActivity.this);
                        // The stored price is in cents. For example, 19900 becomes 199.0, and with
                        // CouponPrice 20 the recorded amount is "179.00".
                        double showPrice = (price) / 100.0;
                        try {
                            double payPrice = (showPrice - CouponPrice);
                            // Any exception from the tag record is swallowed, so navigation to
                            // OrderActivity still happens.
                            MyApplication.setTagRecord("","成功购买" + dfPrice.format(payPrice) + SharedPreferencesUtils.getCourseName(PayCourseActivity.this), "ZY-" + Build.BRAND + "-JCRY-CGXD");
                        } catch (Exception e) {

                        }
                    }
                    Intent intent = new Intent(PayCourseActivity.this, OrderActivity.class);
                    startActivity(intent);
                    finish();

                });
            }else if(msg.what == 9){
                // Hands the server-signed order to the JD Pay SDK. Its outcome comes back later
                // through onActivityResult with result code 1024.
                JDPayAuthor m = new JDPayAuthor();//实例化对象m
                String orderId = beanJD.getOrderId();
                String merchant = beanJD.getMerchant();
                String appId = "YOUR_JDPAY_APP_ID";
                String signData = beanJD.getSignData();
                m.author(PayCourseActivity.this, orderId, merchant,appId, signData);
            } else {
                Toast.makeText(PayCourseActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                View rootView = LayoutInflater.from(PayCourseActivity.this).inflate(R.layout.activity_pay_course, null);
                mPopWindow = new AliPayPopWindow(PayCourseActivity.this,itemsOnClick,2);
                mPopWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            }
        }
    };

    /**
     * Message code for the map returned by PayTask.payV2. It is also the value of case
     * SDK_PAY_FLAG in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Receives Alipay results and early failures. Code 1 is the Alipay result map, 9 re-enables
     * the button and shows a failure toast, and 7 finishes the screen.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    btn_pay.setEnabled(true);
                    // The button is re-enabled first so that every non-success outcome leaves it
                    // usable again.
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Disabled again on success, so no second payment can start while the
                        // confirmation request is running.
                        btn_pay.setEnabled(false);
                        String oid = SharedPreferencesUtils.getOid(PayCourseActivity.this);
                        int price = SharedPreferencesUtils.getCourseDPrice(PayCourseActivity.this);
                        // The price is re-read from preferences in cents, because this handler
                        // cannot see the local price computed in onCreate.
                        double showPrice = (price) / 100.0;
                        Runnable payRunnable = () -> {
                            Map<String, String> params = new HashMap<>();
                            JSONObject json = new JSONObject();
                            String uid = SharedPreferencesUtils.getUid(PayCourseActivity.this);
                            int lid = SharedPreferencesUtils.getLid(PayCourseActivity.this);
                            double payPrice = (showPrice - CouponPrice);
                            try {
                                json.put("uid", uid);
                                json.put("lid", lid);
                                json.put("price", dfPrice.format(payPrice));
                                json.put("oid", oid);
                                json.put("cid", couponId);
                                // Type 2 marks a confirmation of a completed payment, while the
                                // order-creation requests send type 1.
                                json.put("type", 2);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            params.put("data", json.toString());
                            Log.d(Tag, json.toString() + "!!!!!!");
                            // A blocking network call, which is why it runs on its own thread. Its
                            // reply decides between success code 0 and failure code 1.
                            String result = HttpUtils.submitPostData(Constant.alipayorder, params, "utf-8");
                            Gson gson = new Gson();
                            PayBean bean = gson.fromJson(result, PayBean.class);
                            // Only rc 200 counts as confirmed. Any other rc shows the failure
                            // popup even though Alipay reported 9000.
                            if (bean.getRc() == 200) {
                                handler.sendEmptyMessage(0);
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        handler.sendEmptyMessage(1);
                    }
                    break;
                }
                // Sent when the server returns no Alipay order string or the WeChat reply cannot
                // be used, so the user can try again.
                case 9: {
                    btn_pay.setEnabled(true);
                    Toast.makeText(PayCourseActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Closes the screen without showing any popup.
                case 7:{
                    finish();
                    break;
                }
                default:
                    break;
            }
        }
    };

    //悬浮窗点击事件
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        // The popup is dismissed and the window alpha is set back to 1.0f before the handler acts
        // on the clicked button id.
        public void onClick(View v) {
            mPopWindow.dismiss();
            mPopWindow.backgroundAlpha(PayCourseActivity.this, 1.0f);
            switch (v.getId()) {
                case R.id.btn_pop_next:
                    Intent intent = new Intent(PayCourseActivity.this, OrderActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case R.id.btn_pop_try:
                    mPopWindow.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any view field is used, because the @ViewInject fields are null until
        // injection.
        x.view().inject(PayCourseActivity.this);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tv_title.setText("购买课程");

        // An absent extra gives 0, which skips the tag record on success.
        isJPK = getIntent().getIntExtra("JPK", 0);

        // Read once here, then captured by every payment lambda below. A later change in
        // preferences does not reach them, unlike CouponPrice and couponId.
        String oid = SharedPreferencesUtils.getOid(this);
        String courseName = SharedPreferencesUtils.getCourseName(this);
        int coursePrice = SharedPreferencesUtils.getCourseDPrice(this);

        // Passes the price in cents to the coupon screen. The chosen coupon returns only through
        // the "useCoupon" broadcast handled further down.
        rl_coupon.setOnClickListener(new NoDoubleClickListener(){
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(PayCourseActivity.this,PayCouponActivity.class);
                intent.putExtra("price",coursePrice);
                startActivity(intent);
            }
        });

        tv_pay_courseName.setText(courseName);//课程名
        // For example, 19900 cents gives 199.0, which shows as "199.0" and "RMB 199.0" until a
        // coupon reformats the deal price with dfPrice.
        double price = (coursePrice) / 100.0;
        String show_price = "RMB " + price;
        tv_pay_coursePrice.setText(price + "");
        tv_deal_price.setText(show_price);

        toolbar.setNavigationOnClickListener(v -> finish());

        rl_ali.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Each row shows the selection mark on its own image, loads "@null" into the other
                // two, and records its choice in pay.
                Picasso.with(PayCourseActivity.this).load(R.mipmap.btn_seleted_payment).into(iv_ali);
                Picasso.with(PayCourseActivity.this).load("@null").into(iv_wx);
                Picasso.with(PayCourseActivity.this).load("@null").into(iv_jd);
                pay = 1;
            }
        });

        rl_wx.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Picasso.with(PayCourseActivity.this).load(R.mipmap.btn_seleted_payment).into(iv_wx);
                Picasso.with(PayCourseActivity.this).load("@null").into(iv_ali);
                Picasso.with(PayCourseActivity.this).load("@null").into(iv_jd);
                pay = 2;
            }
        });

        rl_jd.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Picasso.with(PayCourseActivity.this).load("@null").into(iv_ali);
                Picasso.with(PayCourseActivity.this).load("@null").into(iv_wx);
                Picasso.with(PayCourseActivity.this).load(R.mipmap.btn_seleted_payment).into(iv_jd);
                pay = 3;
            }
        });

        //按所选方式发起支付
        btn_pay.setOnClickListener(view -> {
            // Every branch builds the same order JSON (uid, lid, coupon-adjusted price, title,
            // oid, cid, type 1) but posts it to a different endpoint.
            if (pay == 1) {
                // Disabled until mHandler re-enables it with the Alipay result or with code 9.
                btn_pay.setEnabled(false);
                //支付宝支付
                Runnable payRunnable = () -> {
                    Map<String, String> params = new HashMap<>();
                    JSONObject json = new JSONObject();
                    String uid = SharedPreferencesUtils.getUid(this);
                    int lid = SharedPreferencesUtils.getLid(this);
                    // Coupon price is subtracted from the price in yuan. For example, 199.0 minus
                    // 20 is sent as "179.00".
                    double payPrice = (price - CouponPrice);
                    try {
                        json.put("uid",uid);
                        json.put("lid", lid);
                        json.put("price", dfPrice.format(payPrice));
                        json.put("title",courseName);
                        json.put("oid",oid);
                        json.put("cid", couponId);
                        json.put("type", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    params.put("data",json.toString());
                    String result = HttpUtils.submitPostData(Constant.payInfo, params, "utf-8");
                    Log.d(Tag, "run: " + result);
                    Log.d(Tag, "order: " + json.toString());
                    Gson gson = new Gson();
                    PayBean bean = gson.fromJson(result, PayBean.class);
                    // The server returns the signed Alipay order string in rv. A null or empty
                    // value skips the SDK and reports failure with code 9.
                    String help = bean.getRv();
                    if (help == null || help.equals("")) {
                        Message msg = new Message();
                        msg.what = 9;
                        mHandler.sendMessage(msg);
                    } else {
                        // 构造PayTask 对象
                        PayTask aliPay = new PayTask(this);
                        // 调用支付接口，获取支付结果
                        Map<String, String> xxx = aliPay.payV2(help, true);
                        Log.i("msp", xxx.toString());
                        Message msg = new Message();
                        // PayTask.payV2 blocks until the user finishes in the Alipay UI, so the
                        // result map is posted back to the main thread through mHandler.
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = xxx;
                        mHandler.sendMessage(msg);
                    }
                };
                Thread thread = new Thread(payRunnable);
                thread.start();
            } else if (pay == 2) {//微信支付
                btn_pay.setEnabled(false);
                // Shown before the request is sent, because the WeChat order is fetched first on a
                // worker thread.
                Toast.makeText(PayCourseActivity.this,"获取订单中...",Toast.LENGTH_SHORT).show();
                try {
                    // The outer try only covers creating and starting the thread. Failures inside
                    // the request are caught by the inner try and reported as code 9.
                    Runnable payRunnable = () -> {
                        Map<String, String> params = new HashMap<>();
                        JSONObject json = new JSONObject();
                        String uid = SharedPreferencesUtils.getUid(this);
                        int lid = SharedPreferencesUtils.getLid(this);
                        double payPrice = (price - CouponPrice);
                        try {
                            json.put("uid",uid);
                            json.put("lid", lid);
                            json.put("price", dfPrice.format(payPrice));
                            json.put("title",courseName);
                            json.put("oid",oid);
                            json.put("cid", couponId);
                            json.put("type", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        params.put("data",json.toString());
                        String result = HttpUtils.submitPostData(Constant.payWxInfo, params, "utf-8");
                        Log.d(Tag, result + json.toString());

                        // Any exception while parsing the reply or filling PayReq, including a
                        // null bean, is turned into code 9.
                        try {
                            Gson gson = new Gson();
                            WXBean bean = gson.fromJson(result, WXBean.class);
                            PayReq request = new PayReq();
                            request.appId = bean.getAppid();
                            request.partnerId = bean.getPartnerid();
                            request.prepayId = bean.getPrepayid();
                            request.packageValue = bean.getPackageX();
                            request.nonceStr = bean.getNoncestr();
                            request.timeStamp = bean.getTimestamp();
                            request.sign = bean.getSign();
                            // Hands the request to the WeChat app. The payment outcome arrives
                            // later as the local broadcast "paySuccess" or "payFail".
                            api.sendReq(request);
                            btn_pay.setEnabled(true);
                        } catch (Exception e) {
                            mHandler.sendEmptyMessage(9);
                        }
                    };
                    Thread thread = new Thread(payRunnable);
                    thread.start();
                } catch (Exception e) {
                    Log.e("PAY_GET", "异常：" + e.getMessage());
                    Toast.makeText(PayCourseActivity.this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Runs straight after the thread starts, so in the WeChat path the button is
                // enabled again before the order request returns.
                btn_pay.setEnabled(true);
            }else if (pay == 3){//京东支付
                // In the JD Pay path the button stays enabled, and the JD SDK is started from
                // handler case 9 once beanJD is set.
                Runnable payRunnable = () -> {
                    Map<String, String> params = new HashMap<>();
                    JSONObject json = new JSONObject();
                    String uid = SharedPreferencesUtils.getUid(this);
                    int lid = SharedPreferencesUtils.getLid(this);
                    double payPrice = (price - CouponPrice);
                    try {
                        json.put("uid", uid);
                        json.put("lid", lid);
                        json.put("price", dfPrice.format(payPrice));
                        json.put("title", courseName);
                        json.put("oid", oid);
                        json.put("cid", couponId);
                        json.put("type", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    params.put("data", json.toString());
                    Log.d("djksajkcxz",json.toString());
                    String result = HttpUtils.submitPostData(Constant.JdPay, params, "utf-8");
                    Log.d("djksajkcxz",result);
                    Gson gson = new Gson();
                    beanJD = gson.fromJson(result, JdBean.class);
                    handler.sendEmptyMessage(9);
                };
                Thread thread = new Thread(payRunnable);
                thread.start();
            }else if (pay == 4){//京东白条
                // This branch sends the price as an unformatted double with no coupon deduction,
                // and its response is only logged.
                Runnable payRunnable = () -> {
                    Map<String, String> params = new HashMap<>();
                    JSONObject json = new JSONObject();
                    String uid = SharedPreferencesUtils.getUid(this);
                    int lid = SharedPreferencesUtils.getLid(this);
                    try {
                        json.put("uid", uid);
                        json.put("lid", lid);
                        json.put("price", price);
                        json.put("title", courseName);
                        json.put("oid", oid);
                        json.put("cid", couponId);
                        json.put("type", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    params.put("data", json.toString());
                    String result = HttpUtils.submitPostData(Constant.JdBtPay, params, "utf-8");
                    Log.d("dsczsdwkehdhskads1",uid + "!" + lid + "!" + price + "!" + courseName + "!" + oid);
                    Log.d("dsczsdwkehdhskads",result);
                };
                Thread thread = new Thread(payRunnable);
                thread.start();
            }
        });

        //微信支付
        broadcastManager = LocalBroadcastManager.getInstance(this);
        //接收微信支付成功广播
        IntentFilter intentFilter = new IntentFilter();
        // "paySuccess" is delivered through LocalBroadcastManager, so only senders inside this app
        // reach it.
        intentFilter.addAction("paySuccess");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The WeChat confirmation posts a type 2 request to Constant.wxpayorder, then
                // sends success code 0 or failure code 1 depending on rc.
                Runnable payRunnable = () -> {
                    Map<String, String> params = new HashMap<>();
                    JSONObject json = new JSONObject();
                    String uid = SharedPreferencesUtils.getUid(PayCourseActivity.this);
                    int lid = SharedPreferencesUtils.getLid(PayCourseActivity.this);
                    double payPrice = (price - CouponPrice);
                    try {
                        json.put("uid", uid);
                        json.put("lid", lid);
                        json.put("price", dfPrice.format(payPrice));
                        json.put("oid", oid);
                        json.put("cid", couponId);
                        json.put("type", 2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    params.put("data", json.toString());
                    String result = HttpUtils.submitPostData(Constant.wxpayorder, params, "utf-8");
                    Log.d(Tag, result + "!!!!!!" + json.toString());
                    Gson gson = new Gson();
                    PayBean bean = gson.fromJson(result, PayBean.class);
                    if (bean.getRc() == 200) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                };
                Thread thread = new Thread(payRunnable);
                thread.start();
            }
        };
        broadcastManager.registerReceiver(mReceiver, intentFilter);
        //接收支付失败广播
        IntentFilter intentFilter1 = new IntentFilter();
        // Any sender of "payFail" brings up the failure popup.
        intentFilter1.addAction("payFail");
        mReceiver1 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handler.sendEmptyMessage(1);
            }
        };
        broadcastManager.registerReceiver(mReceiver1, intentFilter1);

        IntentFilter intentFilter2 = new IntentFilter();
        // Sent after a coupon is chosen. The coupon values come from preferences rather than the
        // intent.
        intentFilter2.addAction("useCoupon");
        mReceiver2 = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                CouponPrice = SharedPreferencesUtils.getCouponPrice(PayCourseActivity.this);
                couponId = SharedPreferencesUtils.getCouponId(PayCourseActivity.this);
                // A value of 0 is shown as "不使用". Any other value is shown as a deduction, for
                // example 20 becomes "-20.00".
                if (CouponPrice == 0){
                    tv_coupon.setText("不使用");
                }else {
                    tv_coupon.setText("-" + dfPrice.format(CouponPrice));
                }
                // This local price shadows the one captured by the payment lambdas. Those lambdas
                // apply CouponPrice themselves, so the label and the charged amount follow the
                // same rule: 199.0 minus 20 shows "RMB 179.00".
                double price = (coursePrice) / 100.0 - CouponPrice;
                tv_deal_price.setText("RMB " + dfPrice.format(price));
            }
        };
        // Registered last, so coupon changes are picked up only while this activity is alive.
        broadcastManager.registerReceiver(mReceiver2,intentFilter2);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public int setLayout() {
        // Returns the same layout that @ContentView names, for the base class.
        return R.layout.activity_pay_course;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Null data is always treated as failure. Non-null data with a result code other than 1024
        // is ignored.
        if(data!=null){
            if(1024 == resultCode) {
                // The JD SDK returns its outcome as a JSON string in the "jdpay_Result" extra, and
                // it is parsed into JDResultBean.
                String xResult = data.getStringExtra("jdpay_Result");
                Gson gson = new Gson();
                JDResultBean bean = gson.fromJson(xResult,JDResultBean.class);
                // Only "JDP_PAY_SUCCESS" leads to confirmation. Every other status shows the
                // failure popup.
                if (bean.getPayStatus().equals("JDP_PAY_SUCCESS")) {
                    String oid = SharedPreferencesUtils.getOid(this);
                    int price = SharedPreferencesUtils.getCourseDPrice(this);
                    double showPrice = (price) / 100.0;
                    // The confirmation goes to the same Constant.JdPay endpoint as the order
                    // request and is told apart by type 2 and the missing title.
                    Runnable payRunnable = () -> {
                        Map<String, String> params = new HashMap<>();
                        JSONObject json = new JSONObject();
                        String uid = SharedPreferencesUtils.getUid(this);
                        int lid = SharedPreferencesUtils.getLid(this);
                        double payPrice = (showPrice - CouponPrice);
                        try {
                            json.put("uid", uid);
                            json.put("lid", lid);
                            json.put("price", dfPrice.format(payPrice));
                            json.put("oid", oid);
                            json.put("cid", couponId);
                            json.put("type", 2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        params.put("data", json.toString());
                        String result = HttpUtils.submitPostData(Constant.JdPay, params, "utf-8");
                        Gson gson1 = new Gson();
                        PayBean bean1 = gson1.fromJson(result, PayBean.class);
                        if (bean1.getRc() == 200) {
                            handler.sendEmptyMessage(0);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    };
                    Thread thread = new Thread(payRunnable);
                    thread.start();
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        }else{
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the stored order id, course name, both course prices and lid to empty or zero
        // once the screen is destroyed.
        SharedPreferencesUtils.saveOid(this,"");
        SharedPreferencesUtils.saveCourseName(this,"");
        SharedPreferencesUtils.saveCourseDPrice(this,0);
        SharedPreferencesUtils.saveCourseOPrice(this,0);
        SharedPreferencesUtils.saveLid(this,0);
        // Each receiver registered in onCreate is unregistered here, so this must stay paired with
        // the registration.
        broadcastManager.unregisterReceiver(mReceiver);
        broadcastManager.unregisterReceiver(mReceiver1);
        broadcastManager.unregisterReceiver(mReceiver2);
    }
}
