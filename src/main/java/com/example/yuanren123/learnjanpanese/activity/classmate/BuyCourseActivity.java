/*
 * Collects the buyer's QQ number, WeChat ID and mobile for a course, requires the agreement box to
 * be ticked, then posts an order and opens the payment screen. Three listeners (QQ text, WeChat
 * text, checkbox click) each re-run the same input rule and show one of two buttons: btn_buy_next
 * when every input passes, btn_buy_next_two otherwise, which only explains what is missing.
 * btn_buy_next builds the order on a worker thread and stores the raw reply in order. It then
 * signals handler, which parses the reply on the main thread, saves the order id and moves on to
 * PayCourseActivity. Course id, user id and price come from shared preferences written by the
 * course screen.
 */
package com.example.yuanren123.learnjanpanese.activity.classmate;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.example.yuanren123.learnjanpanese.Constant;
import com.example.yuanren123.learnjanpanese.MyApplication;
import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.base.BaseActivity;
import com.example.yuanren123.learnjanpanese.model.OidBean;
import com.example.yuanren123.learnjanpanese.util.HttpUtils;
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils;
import com.example.yuanren123.learnjanpanese.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_buy_one)
public class BuyCourseActivity extends BaseActivity {

    @ViewInject(R.id.ll_buy_one)
    private LinearLayout ll_buy_one;

    @ViewInject(R.id.et_buy_qq)
    private EditText et_qq;

    @ViewInject(R.id.et_buy_wx)
    private EditText et_wx;
    @ViewInject(R.id.et_buy_mobile)
    private EditText et_mobile;

    @ViewInject(R.id.cb_buy)
    private CheckBox checkBox;

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;


    @ViewInject(R.id.tv_agreement)
    private TextView tv_agreement;

    @ViewInject(R.id.btn_buy_next)
    private Button btn_buy_next;

    @ViewInject(R.id.btn_buy_next_two)
    private Button btn_buy_next_two;

    /**
     * Raw order reply, written by the worker thread in btn_buy_next and read by handler; it only
     * holds a reply once the message has been sent.
     */
    private String order;
    /**
     * Read from the JPK extra and 0 when that extra is absent; a value of 1 adds a tag record
     * before ordering, and the value is always forwarded to PayCourseActivity.
     */
    private int isJPK;

    /**
     * Agreement page opened by NewAgreementActivity; a fixed address is used when the caller
     * passes no protocol_url.
     */
    private String protocolUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields; every view field stays null until this runs, so it must
        // come before any listener setup.
        x.view().inject(this);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // requireNonNull throws if setSupportActionBar left no action bar.
        Objects.requireNonNull(getSupportActionBar()).setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tv_title.setText("购买课程");

        Intent intent = getIntent();
        String title = intent.getStringExtra("titleName");
        isJPK = intent.getIntExtra("JPK", 0);
        if (intent.getStringExtra("protocol_url") == null) {
            protocolUrl = "http://www.company.example/service/qyxy";
        } else {
            protocolUrl = intent.getStringExtra("protocol_url");
        }
        // A stored mobile of "0" means no saved number, so the field is only prefilled with a real
        // one.
        if (!SharedPreferencesUtils.getMobile(this).equals("0")) {
            et_mobile.setText(SharedPreferencesUtils.getMobile(this));
        }

        toolbar.setNavigationOnClickListener(v -> BuyCourseActivity.this.finish());
        // The checks run in order, so a title holding several keywords gets the first match; with
        // no match the layout's own label text stays.
        if (title.contains("签约")) {
            tv_agreement.setText("签约协议");
        } else if (title.contains("乐学1年卡")) {
            tv_agreement.setText("乐学1年卡协议");
        } else if (title.contains("乐学2年卡")) {
            tv_agreement.setText("乐学2年卡协议");
        } else if (title.contains("乐学3年卡")) {
            tv_agreement.setText("乐学3年卡协议");
        }


        ll_buy_one.setOnClickListener(view -> {

            Intent intent12 = new Intent(BuyCourseActivity.this, NewAgreementActivity.class);
            intent12.putExtra("protocol_url", protocolUrl);
            startActivity(intent12);
        });

        et_qq.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // First digit 1-9, then 4 to 14 more digits, so 5 to 15 digits in all; matches
                // needs the whole text to fit, e.g. 12345 passes while 01234 and 1234 fail.
                String regexQQ = "[1-9][0-9]{4,14}";
                // Holds the WeChat field's text; any non-empty value counts as entered.
                String mobile = et_wx.getText().toString();
                boolean matchQQ = false;
                boolean wxInput = !mobile.isEmpty();
                if (et_qq.getText().toString().matches(regexQQ)) {
                    matchQQ = true;
                }
                // Each update shows exactly one of the two buttons: the submitting one only when
                // QQ matches, WeChat is non-empty and the box is ticked.
                if (matchQQ && checkBox.isChecked() && wxInput) {
                    btn_buy_next_two.setVisibility(View.GONE);
                    btn_buy_next.setVisibility(View.VISIBLE);
                } else {
                    btn_buy_next_two.setVisibility(View.VISIBLE);
                    btn_buy_next.setVisibility(View.GONE);

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        et_wx.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same rule as the QQ watcher; it runs here too because typing in the WeChat field
                // alone can complete or break the inputs.
                boolean matchQQ = false;
                String regexQQ = "[1-9][0-9]{4,14}";
                if (et_qq.getText().toString().matches(regexQQ)) {
                    matchQQ = true;
                }

                String mobile = et_wx.getText().toString();
                boolean wxInput = !mobile.isEmpty();
                if (matchQQ && checkBox.isChecked() && wxInput) {
                    btn_buy_next_two.setVisibility(View.GONE);
                    btn_buy_next.setVisibility(View.VISIBLE);
                } else {
                    btn_buy_next_two.setVisibility(View.VISIBLE);
                    btn_buy_next.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        // isChecked already reflects the toggled state when a CheckBox's click listener runs, so
        // the rule sees the new value.
        checkBox.setOnClickListener(view -> {

            boolean matchQQ = false;
            String regexQQ = "[1-9][0-9]{4,14}";
            if (et_qq.getText().toString().matches(regexQQ)) {
                matchQQ = true;
            }

            String mobile = et_wx.getText().toString();
            boolean wxInput = !mobile.isEmpty();
            if (matchQQ && checkBox.isChecked() && wxInput) {
                btn_buy_next_two.setVisibility(View.GONE);
                btn_buy_next.setVisibility(View.VISIBLE);
            } else {
                btn_buy_next_two.setVisibility(View.VISIBLE);
                btn_buy_next.setVisibility(View.GONE);
            }

        });

        // Only reports the first failing check, in the order agreement, QQ, WeChat, and never
        // submits.
        btn_buy_next_two.setOnClickListener(view -> {
            boolean matchQQ = false;
            String regexQQ = "[1-9][0-9]{4,14}";
            if (et_qq.getText().toString().matches(regexQQ)) {
                matchQQ = true;
            }

            String mobile = et_wx.getText().toString();
            // Here true means the WeChat field is empty, the opposite sense of wxInput in the
            // listeners above.
            boolean wxInput = mobile.isEmpty();

            if (!checkBox.isChecked()) {
                ToastUtil.showLongToast("请先同意服务协议");
            } else if (!matchQQ) {
                ToastUtil.showLongToast("请填写正确的QQ号");

            } else if (wxInput) {
                ToastUtil.showLongToast("请填写微信号");
            }

        });


        btn_buy_next.setOnClickListener(view -> {
            // Without the tick a short toast asks for agreement and nothing is sent.
            if (checkBox.isChecked()) {

                if (isJPK == 1) {
                    MyApplication.setTagRecord("", "准备下单购买课程" + title, "ZY-" + Build.BRAND + "-JCRY-ZBXD");
                }
                // Blocks a second submission until handler re-enables the button after the reply.
                btn_buy_next.setClickable(false);
                new Thread(() -> {
                    Map<String, String> params = new HashMap<>();
                    JSONObject json = new JSONObject();

                    // The order price is the value CourseActivity saved through saveCourseDPrice,
                    // sent with lid and uid from the same preferences.
                    int oldPrice = SharedPreferencesUtils.getCourseDPrice(BuyCourseActivity.this);


                    int lid = SharedPreferencesUtils.getLid(BuyCourseActivity.this);
                    String uid = SharedPreferencesUtils.getUid(BuyCourseActivity.this);
                    String qq = et_qq.getText().toString();
                    String mobile;
                    // If reading a field throws, the placeholder "未填写" is sent in its place.
                    try {
                        mobile = et_mobile.getText().toString();
                    } catch (Exception e) {
                        mobile = "未填写";
                    }
                    String wx = "未填写";
                    try {
                        wx = et_wx.getText().toString();
                    } catch (Exception e) {
                    }

                    // A JSONException here is only logged, so the request still goes out with
                    // whatever keys were already added.
                    try {
                        json.put("uid", uid);
                        json.put("lid", lid);
                        json.put("price", oldPrice);
                        json.put("mobile", mobile);
                        json.put("wxid", wx);
                        json.put("qq", qq);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The whole order travels as one JSON string under the form field data.
                    params.put("data", json.toString());

                    // Blocking call on the worker thread; the reply is passed over through the
                    // order field, and the empty message then wakes handler.
                    order = HttpUtils.submitPostData(Constant.order, params, "utf-8");
                    handler.sendEmptyMessage(3);

                }).start();
            } else {
                Toast.makeText(BuyCourseActivity.this, "请先同意服务协议", Toast.LENGTH_SHORT).show();
            }
        });


    }

    @Override
    public int setLayout() {
        return R.layout.activity_buy_one;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }


    /**
     * Built with the no-argument constructor on the main thread, so it runs on the main looper and
     * may touch views; every message it gets, whatever its what code, is treated as an order
     * reply.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Re-enabled before parsing so the user can try again after a failed order.
            btn_buy_next.setClickable(true);
            Intent intent = new Intent(BuyCourseActivity.this, PayCourseActivity.class);
            intent.putExtra("JPK", isJPK);

            Gson gson = new Gson();
            OidBean bean;
            // Malformed JSON and a missing rv block both end in the retry toast and keep the user
            // on this screen.
            try {
                bean = gson.fromJson(order, OidBean.class);
            } catch (JsonSyntaxException e) {
                bean = null;
            }
            if (bean == null || bean.getRv() == null) {
                ToastUtil.showLongToast("下单失败，请重试");
                return;
            }
            // The order id reaches PayCourseActivity through shared preferences, not the intent,
            // so it must be saved before that screen starts.
            SharedPreferencesUtils.saveOid(BuyCourseActivity.this, bean.getRv().getOid());

            startActivity(intent);
            // Finishing drops this form from the back stack, so going back from payment does not
            // return here.
            finish();
        }
    };
}
