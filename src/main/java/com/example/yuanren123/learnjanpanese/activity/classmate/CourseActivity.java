/*
 * Shows one course's price and lesson list, and routes the user to buy it, ask about it or switch
 * to a related course. Prices come from shared preferences: the lower of original and discounted
 * price is shown and used as the purchase price. The lesson list is fetched by lid and rendered by
 * handler. Picking a related course in RelClassPopWindow leads to handler1, which saves that
 * course's lid, prices and name and restarts this activity for it. Paying opens BuyCourseActivity
 * with the title, JPK flag and agreement address. The consult popup offers a WeChat mini program,
 * a phone dialer and a QQ chat.
 */
package com.example.yuanren123.learnjanpanese.activity.classmate;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.example.yuanren123.learnjanpanese.Constant;
import com.example.yuanren123.learnjanpanese.MyApplication;
import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.adapter.classmate.CourseAdapter;
import com.example.yuanren123.learnjanpanese.base.BaseActivity;
import com.example.yuanren123.learnjanpanese.model.CourseDetailBean;
import com.example.yuanren123.learnjanpanese.model.CourseListBean;
import com.example.yuanren123.learnjanpanese.util.LoadCallBack;
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils;
import com.example.yuanren123.learnjanpanese.util.OkHttpManager;
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils;
import com.example.yuanren123.learnjanpanese.util.ToastUtil;
import com.example.yuanren123.learnjanpanese.util.Until;
import com.example.yuanren123.learnjanpanese.view.popwindows.ClassSharePopWindow;
import com.example.yuanren123.learnjanpanese.view.popwindows.RelClassPopWindow;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Objects;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_course)
public class CourseActivity extends BaseActivity {

    @ViewInject(R.id.rl_course)
    private RelativeLayout rl_course;

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.lv_course)
    private ListView lv_course;

    @ViewInject(R.id.tv_price_now)
    private TextView tv_price_now;

    @ViewInject(R.id.tv_price_before)
    private TextView tv_price_before;

    @ViewInject(R.id.rl_pay)
    private RelativeLayout rl_pay;

    @ViewInject(R.id.rl_course_rlClass)
    private RelativeLayout rl_rlClass;

    /**
     * Related-course list passed as a serializable extra; handler1 indexes its data list and
     * forwards the list to the restarted screen so the popup keeps working there.
     */
    private CourseListBean.RvBean rlClass;

    private RelClassPopWindow popWindow;
    private ClassSharePopWindow mPopWindow;

    private String title;

    /**
     * Read from the isJPK extra but passed to BuyCourseActivity as JPK, the key that screen reads.
     */
    private int isJPK;
    private String protocolUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        x.view().inject(this);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // setFlags replaces the paint's existing flags rather than adding strike-through to them.
        tv_price_before.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        isJPK = intent.getIntExtra("isJPK", 0);
        if (intent.getStringExtra("protocol_url") == null) {
            protocolUrl = "http://www.company.example/service/qyxy";
        } else {
            protocolUrl = intent.getStringExtra("protocol_url");
        }

        tv_title.setText(title);
        rlClass = (CourseListBean.RvBean) getIntent().getSerializableExtra("relClass");

        // Both prices are kept in hundredths and divided by 100 only for display.
        int oldPrice = SharedPreferencesUtils.getCourseOPrice(CourseActivity.this);
        int nowPrice = SharedPreferencesUtils.getCourseDPrice(CourseActivity.this);


        // compatPrice becomes the discounted price only when it is strictly lower; e.g. oprice
        // 29900 and dprice 19900 give 19900 with 299 struck out, while an equal or higher dprice
        // keeps oprice and hides the old price.
        int compatPrice = oldPrice;
        if (nowPrice < oldPrice) {
            tv_price_before.setVisibility(View.VISIBLE);
            // Whole amounts print without decimals, so 19900 shows as 199 and 19950 as 199.5.
            tv_price_before.setText("原价￥ " + (oldPrice % 100 == 0 ? String.valueOf(oldPrice / 100) : String.valueOf((double) oldPrice / 100)) + "元");
            compatPrice = nowPrice;
        } else {
            tv_price_before.setVisibility(View.GONE);
        }


        // A non-whole amount goes through double division, so 15005 prints as 150.05.
        if (compatPrice % 100 == 0) {
            tv_price_now.setText("￥ " + compatPrice / 100 + "元");
        } else {
            double price = (double) compatPrice / 100;
            tv_price_now.setText("￥ " + price + "元");
        }

        // Below 10000, i.e. a shown price under 100, the visit is tagged with the low-price code;
        // any other price gets the standard code.
        if (compatPrice < 10000) {
            MyApplication.setTagRecord("", "查看" + title + "课程", "ZY-" + Build.BRAND + "-JCRY-JPKCK");
            Log.d("cxlkzlkxcxzcx", "低价课");

        } else {
            MyApplication.setTagRecord("", "查看" + title + "课程", "ZY-" + Build.BRAND + "-JCRY-CKKC");
            Log.d("cxlkzlkxcxzcx", "高价课");

        }

        toolbar.setNavigationOnClickListener(v -> CourseActivity.this.finish());


        // lid is the course id saved in preferences and is appended directly to the detail URL.
        int lid = SharedPreferencesUtils.getLid(CourseActivity.this);
        if (NetWorkUtils.isNetworkAvailable(this)) {
            // A successful reply is wrapped in a message with what 1 under the key Result for
            // handler; on error nothing is shown and the list stays empty.
            OkHttpManager.getInstance().getRequest(Constant.getCourseDetail + lid,
                    new LoadCallBack<String>(this) {
                        @Override
                        protected void onSuccess(Call call, Response response, String bean) {
                            Message message = Message.obtain();
                            message.what = 1;
                            Bundle bundleData = new Bundle();
                            bundleData.putString("Result", bean);
                            message.setData(bundleData);
                            handler.sendMessage(message);
                        }

                        @Override
                        protected void onError(Call call, int errorCode, Exception e) {

                        }
                    }, this);

        } else {
            // Without network no request is made, but the price display and the buttons still
            // work.
            ToastUtil.showShortToast("当前网络不可用");
        }

        rl_rlClass.setOnClickListener(view -> {
            // handler1 treats the what of any message it receives as an index into rlClass's data
            // list.
            popWindow = new RelClassPopWindow(CourseActivity.this, rlClass, handler1);
            popWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        });

        rl_course.setOnClickListener(view -> {
            MyApplication.setTagRecord("", "咨询" + title + "课程", "ZY-" + Build.BRAND + "-JCRY-ZXKC");
            // itemsOnClick calls dismiss on mPopWindow, so the field must be set here before any
            // item can be clicked.
            mPopWindow = new ClassSharePopWindow(CourseActivity.this, itemsOnClick);
            //显示窗口
            mPopWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置

        });

        // Copied into an effectively final local so the lambda can capture it.
        int finalPrice = compatPrice;
        // Both branches open the same purchase screen and differ only in the tag record, with JPK
        // courses also logging the formatted price; this screen then finishes.
        rl_pay.setOnClickListener(view -> {
            if (isJPK == 1) {


                String money;
                if (finalPrice % 100 == 0) {
                    money = "￥ " + finalPrice / 100 + "元";
                } else {
                    double price = (double) finalPrice / 100;
                    money = "￥ " + price + "元";
                }
                MyApplication.setTagRecord("", "准备下单购买课程" + title + money, "ZY-" + Build.BRAND + "-JCRY-ZBXD");
                Intent intent1 = new Intent(CourseActivity.this, BuyCourseActivity.class);
                intent1.putExtra("JPK", isJPK);
                intent1.putExtra("titleName", title);
                intent1.putExtra("protocol_url", protocolUrl);
                startActivity(intent1);

            } else {
                MyApplication.setTagRecord("", title + "课程下单", "ZY-" + Build.BRAND + "-JCRY-GMKC");
                Intent intent1 = new Intent(CourseActivity.this, BuyCourseActivity.class);
                intent1.putExtra("JPK", isJPK);
                intent1.putExtra("titleName", title);
                intent1.putExtra("protocol_url", protocolUrl);
                startActivity(intent1);
            }
            finish();


        });

    }

    @Override
    public int setLayout() {
        return R.layout.activity_course;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    /**
     * Expects the Result string from the detail request; bean.getRv() goes straight into the
     * adapter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = msg.getData().getString("Result");

            Gson gson = new Gson();
            CourseDetailBean bean = gson.fromJson(data, CourseDetailBean.class);
            CourseAdapter adapter = new CourseAdapter(CourseActivity.this, bean.getRv());
            lv_course.setAdapter(adapter);
        }
    };


    /**
     * All four preferences are saved before the restart because the new instance and
     * BuyCourseActivity read lid and prices from there, not from the intent.
     */
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int msgResult = msg.what;
            // msgResult must be a valid index into rlClass's data list.
            SharedPreferencesUtils.saveLid(CourseActivity.this, rlClass.getData().get(msgResult).getLid());
            SharedPreferencesUtils.saveCourseOPrice(CourseActivity.this, rlClass.getData().get(msgResult).getOprice());
            SharedPreferencesUtils.saveCourseDPrice(CourseActivity.this, rlClass.getData().get(msgResult).getDprice());
            SharedPreferencesUtils.saveCourseName(CourseActivity.this, rlClass.getData().get(msgResult).getTitle());
            // Only title, relClass and isJPK are forwarded; with no protocol_url the new instance
            // uses the fixed agreement address.
            Intent intent = new Intent(CourseActivity.this, CourseActivity.class);
            intent.putExtra("title", rlClass.getData().get(msgResult).getTitle());
            intent.putExtra("relClass", rlClass);
            intent.putExtra("isJPK", isJPK);
            startActivity(intent);
            finish();
        }
    };


    //为弹出窗口实现监听类
    private final View.OnClickListener itemsOnClick = new View.OnClickListener() {

        // The popup is dismissed and the screen alpha restored first, so every choice closes the
        // popup even if its action then fails.
        public void onClick(View v) {
            mPopWindow.dismiss();
            mPopWindow.backgroundAlpha(CourseActivity.this, 1f); //设置屏幕透明度

            switch (v.getId()) {
                //打开微信小程序
                case R.id.weixin:
                    if (Until.isWeixinAvilible(CourseActivity.this)) {


                        // Only when WeChat is installed, launches the mini program page for the
                        // lid read from preferences at click time.
                        String appId = "YOUR_WECHAT_APP_ID"; // 填应用AppId
                        IWXAPI api = WXAPIFactory.createWXAPI(CourseActivity.this, appId);
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始ID
                        req.path = "/pages/link/lesson/index?lid=" + SharedPreferencesUtils.getLid(CourseActivity.this)
                                + "&type=lesson";                  //拉起小程序页面的可带参路径
                        api.sendReq(req);


                    } else {
                        Toast.makeText(CourseActivity.this, "您尚未安装微信", Toast.LENGTH_LONG).show();
                    }
                    break;
                //拨打电话
                case R.id.phone:
                    String mobile = SharedPreferencesUtils.getContactMobile(CourseActivity.this);
                    // ACTION_DIAL only opens the dialer with the number filled in, so it needs no
                    // call permission.
                    Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
                    //启动
                    phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(phoneIntent);
                    break;
                //拨打QQ
                case R.id.qq:
                    String QQ = SharedPreferencesUtils.getContactQQ(CourseActivity.this);
                    //跳转到客服QQ
                    try {
                        // The mqqwpa scheme opens a QQ chat with the stored contact; if no app
                        // handles it, startActivity throws and the catch shows a toast instead.
                        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + QQ;
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(CourseActivity.this, "请检查是否安装QQ", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }

        }
    };


}
