/*
 * Edits the delivery address tied to the activity id passed in the launching intent as "acId". On
 * start it loads the region tree from the region.json asset into an area picker, then asks the
 * server for any saved address. A successful load switches the save mode to EDIT and fills the
 * form through the handler. Saving posts the form on a worker thread and returns the reply through
 * the same handler. A reply with code 200 triggers the same reload, so the form and address id
 * follow the server's copy. The shared fields hold the loaded values, the picked region labels and
 * the save mode between these steps.
 */
package com.example.yuanren123.learnjanpanese.activity.game;

import android.annotation.SuppressLint;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.example.yuanren123.learnjanpanese.Constant;
import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.base.BaseActivity;
import com.example.yuanren123.learnjanpanese.model.AcAddressBean;
import com.example.yuanren123.learnjanpanese.model.PayBean;
import com.example.yuanren123.learnjanpanese.util.HttpUtils;
import com.example.yuanren123.learnjanpanese.util.LoadCallBack;
import com.example.yuanren123.learnjanpanese.util.NetUtil;
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener;
import com.example.yuanren123.learnjanpanese.util.OkHttpManager;
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils;
import com.example.yuanren123.learnjanpanese.util.ToastUtil;
import com.example.yuanren123.learnjanpanese.view.areapicker.AddressBean;
import com.example.yuanren123.learnjanpanese.view.areapicker.AreaPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@SuppressLint("HandlerLeak")
@ContentView(R.layout.activity_game_address)
public class AcAddressActivity extends BaseActivity {

    @ViewInject(R.id.et_address_username)
    private EditText et_username;
    @ViewInject(R.id.et_address_phoneNumber)
    private EditText et_phoneNumber;
    @ViewInject(R.id.et_address_detail)
    private EditText et_detail;
    @ViewInject(R.id.tv_add_address_place)
    private TextView textView;
    /**
     * Values actually sent on save: the form text, or the loaded value when the field is left
     * blank.
     */
    private String s_username;
    private String s_phone;
    private String s_detail;
    /**
     * Last address loaded from the server, never null once a load succeeds; used both to fill the
     * form and as save fallbacks.
     */
    private String username;
    private String phone;
    private String detail;
    private String level1;
    private String level2;
    private String level3;
    /**
     * Region labels chosen in the picker (labels, not codes); "" means no choice yet, which makes
     * the save fall back to level1..level3.
     */
    private String provinceCode1="",cityCode1="",districtCode1="";
    @ViewInject(R.id.ll_add_address_place)
    private LinearLayout ll_place;
    @ViewInject(R.id.btn_add_address_save)
    private Button btn_save;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    private AreaPickerView areaPickerView;

    /**
     * ADD until a load succeeds, then EDIT; a failed parse resets it to ADD.
     */
    private String operat_type = "ADD";
    private String acId;
    private AcAddressBean dataBean;
    private List<AddressBean> addressBeans;
    private String addressId;
    /**
     * Null until the picker reports a choice; passed back to setSelect so reopening starts at the
     * last choice.
     */
    private int[] selectIndex;

    /**
     * Lines are joined without separators, which is harmless for JSON; on an IOException it
     * returns whatever was read before the failure, possibly an empty string.
     */
    private String getCityJson() {
        StringBuilder strBuilder = new StringBuilder();
        try {
            AssetManager assetManager = getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open("region.json")));
            String line;
            while ((line = bf.readLine()) != null) {
                strBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strBuilder.toString();
    }

    @Override
    public void initView() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tv_title.setText("编辑收货地址");
        toolbar.setNavigationOnClickListener(v -> {
            finish();
        });
        // acId is only assigned here, and initData and every save send it.
        acId = getIntent().getStringExtra("acId");
        Gson gson = new Gson();
        // A TypeToken is needed because a plain List class would lose the AddressBean element
        // type.
        addressBeans = gson.fromJson(getCityJson(), new TypeToken<List<AddressBean>>() {
        }.getType());
        areaPickerView = new AreaPickerView(this, R.style.Dialog, addressBeans);
        areaPickerView.setAreaPickerViewCallback(value -> {
            selectIndex = value;
            // A three-index result means province, city and district. For a two-index result such
            // as {2,0}, the district is cleared to "", shown as province plus city.
            if (value.length == 3) {
                provinceCode1=addressBeans.get(value[0]).getLabel();
                cityCode1=addressBeans.get(value[0]).getChildren().get(value[1]).getLabel();
                districtCode1=addressBeans.get(value[0]).getChildren().get(value[1]).getChildren().get(value[2]).getLabel();
                // Labels are joined with no separator here, unlike the two-space join used when a
                // loaded address is shown.
                textView.setText(addressBeans.get(value[0]).getLabel()
                        + addressBeans.get(value[0]).getChildren().get(value[1]).getLabel()
                        + addressBeans.get(value[0]).getChildren().get(value[1]).getChildren().get(value[2]).getLabel());
            } else {
                provinceCode1=addressBeans.get(value[0]).getLabel();
                cityCode1=addressBeans.get(value[0]).getChildren().get(value[1]).getLabel();
                districtCode1="";
                textView.setText(addressBeans.get(value[0]).getLabel() + addressBeans.get(value[0]).getChildren().get(value[1]).getLabel());
            }
        });
        ll_place.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The picker is built once in initView and reused, so each opening keeps its
                // previous state.
                areaPickerView.setSelect(selectIndex);
                areaPickerView.show();
            }
        });

        btn_save.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                s_username = et_username.getText().toString();
                s_phone = et_phoneNumber.getText().toString();
                s_detail = et_detail.getText().toString();

                // Empty inputs fall back to the previously loaded address
                if (s_username.trim().length() == 0) {
                    s_username = username;
                }
                if (s_phone.trim().length() == 0) {
                    s_phone = phone;
                }
                if (s_detail.trim().length() == 0) {
                    s_detail = detail;
                }
                // provinceCode1 starts as "", so until the picker is used the loaded level1 is
                // sent instead.
                if (provinceCode1 == null || provinceCode1.trim().length() == 0) {
                    provinceCode1 = level1;
                }
                if (cityCode1 == null || cityCode1.trim().length() == 0) {
                    cityCode1 = level2;
                }
                // The district falls back only when the picker was never used. After a two-level
                // pick, selectIndex is set and the cleared "" district is sent as is.
                if (selectIndex == null && (districtCode1 == null || districtCode1.trim().length() == 0)) {
                    districtCode1 = level3;
                }
                // The post runs off the UI thread; its result goes back through the handler so the
                // toast and reload run on the main thread.
                Thread thread = new Thread(() -> {
                    String result;
                    Map<String, String> params = new HashMap<>();
                    JSONObject paramss = new JSONObject();
                    // The uid is read on the worker thread, while the form values above were
                    // captured on the UI thread before it started.
                    String uid = SharedPreferencesUtils.getUid(AcAddressActivity.this);
                    try {
                        paramss.put("uid", uid);
                        paramss.put("user_name", s_username);
                        paramss.put("user_phone", s_phone);
                        paramss.put("level1", provinceCode1);
                        paramss.put("level2", cityCode1);
                        paramss.put("level3", districtCode1);
                        // No fourth address level is collected, so it is always sent empty.
                        paramss.put("level4", "");
                        paramss.put("detail", s_detail);
                        paramss.put("operat_type", operat_type);
                        paramss.put("ac_id", acId);
                        // addressId stays null until a load fills it, so an ADD save carries no
                        // existing address id.
                        paramss.put("address_id", addressId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The whole JSON object travels as the single form field "param", the same
                    // shape initData uses.
                    params.put("param", paramss.toString());
                    Log.d("dsakdlakd", paramss.toString());
                    result = HttpUtils.submitPostData(Constant.postCreateUserAcAddress, params, "utf-8");
                    Log.d("dsakdlakd", result);
                    Message message = Message.obtain();
                    // what 1 tells the handler this is a save result, not a load.
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("Result", result);
                    message.setData(bundle);
                    handler.sendMessage(message);
                });
                thread.start();
            }
        });
    }

    @Override
    public void initData() {
        // Without a network the screen closes at once, so the form is never shown empty for
        // editing.
        if (NetUtil.isNetworkAvailable(this)) {
            Map<String, String> params = new HashMap<>();
            JSONObject paramss = new JSONObject();
            String uid = SharedPreferencesUtils.getUid(this);
            try {
                paramss.put("uid", uid);
                // acId comes from initView, so this request relies on that assignment having been
                // made first.
                paramss.put("ac_id", acId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put("param", paramss.toString());
            OkHttpManager.getInstance().postRequest(Constant.postGetUserAcAddress, new LoadCallBack<String>(this) {
                @Override
                protected void onSuccess(Call call, Response response, String data) {
                    try {
                        Gson gson = new Gson();
                        // A parse exception is the only thing that moves to the ADD path below; an
                        // empty but valid object still counts as a loaded address.
                        dataBean = gson.fromJson(data, AcAddressBean.class);
                        // Set before messaging the handler, so the next save updates the address
                        // instead of creating one.
                        operat_type = "EDIT";
                        handler.sendEmptyMessage(0);
                    } catch (Exception e) {
                        operat_type = "ADD";
                        // what 3 reaches the handler's last branch, which reports that no address
                        // exists.
                        handler.sendEmptyMessage(3);
                    }
                }

                @Override
                protected void onError(Call call, int errorNo, Exception e) {

                }

            }, params, this);
        } else {
            ToastUtil.showShortToast("当前网络不可用");
            finish();
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_add_address;
    }

    /**
     * Created when the activity is constructed, so it handles messages on the main thread. Codes:
     * 0 means an address was loaded, 1 means a save result, and any other code (3 here) means
     * there is no address.
     */
    Handler handler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Bundle bundle = msg.getData();
                String data = bundle.getString("Result");
                Gson gson = new Gson();
                // Only the rc field of the reply is checked; a code other than 200 gets no message
                // and no reload.
                PayBean paybean = gson.fromJson(data, PayBean.class);
                if (paybean.getRc() == 200) {
                    ToastUtil.showShortToast("修改成功");
                    if (NetUtil.isNetworkAvailable(AcAddressActivity.this)) {
                        Map<String, String> params = new HashMap<>();
                        JSONObject paramss = new JSONObject();
                        String uid = SharedPreferencesUtils.getUid(AcAddressActivity.this);
                        try {
                            paramss.put("uid", uid);
                            paramss.put("ac_id", acId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        params.put("param", paramss.toString());
                        // This reload repeats the initData request. After a first ADD save, it
                        // sets operat_type to EDIT and fills addressId, so later saves update the
                        // created address.
                        OkHttpManager.getInstance().postRequest(Constant.postGetUserAcAddress, new LoadCallBack<String>(AcAddressActivity.this) {
                            @Override
                            protected void onSuccess(Call call, Response response, String data) {
                                try {
                                    Gson gson = new Gson();
                                    dataBean = gson.fromJson(data, AcAddressBean.class);
                                    operat_type = "EDIT";
                                    handler.sendEmptyMessage(0);
                                } catch (Exception e) {
                                    operat_type = "ADD";
                                    handler.sendEmptyMessage(3);
                                }
                            }

                            @Override
                            protected void onError(Call call, int errorNo, Exception e) {

                            }

                        }, params, AcAddressActivity.this);
                    } else {
                        ToastUtil.showShortToast("当前网络不可用");
                        // Losing the network after a successful save still closes the screen, as
                        // in initData.
                        finish();
                    }
                }
            } else if (msg.what == 0) {
                // Each null field is turned into "" so the form, the place text and the save
                // fallbacks never show or send the word null.
                if (dataBean.getRv().getUser_name()!=null){
                    username = dataBean.getRv().getUser_name();
                }else {
                    username="";
                }

                if (dataBean.getRv().getUser_phone()!=null){
                    phone = dataBean.getRv().getUser_phone();
                }else {
                    phone="";
                }

                if (dataBean.getRv().getDetail()!=null){
                    detail = dataBean.getRv().getDetail();
                }else {
                    detail="";
                }
                if (dataBean.getRv().getLevel1()!=null){
                    level1 = dataBean.getRv().getLevel1();
                }else {
                    level1="";
                }
                if (dataBean.getRv().getLevel2()!=null){
                    level2 = dataBean.getRv().getLevel2();
                }else {
                    level2="";
                }
                if (dataBean.getRv().getLevel3()!=null){
                    level3 = dataBean.getRv().getLevel3();
                }else {
                    level3="";
                }
                et_username.setText(username);
                et_phoneNumber.setText(phone);
                // The three levels are joined with two spaces; an empty level leaves extra spaces
                // in the text.
                textView.setText(level1 + "  " + level2 + "  " + level3);
                et_detail.setText(detail);
                // Stored for the next save, where it goes out as address_id.
                addressId = dataBean.getRv().getAddress_id();
            } else {
                // Reached for what 3, sent when the loaded reply could not be parsed.
                ToastUtil.showShortToast("没有创建收货地址");
            }
        }
    };
}
