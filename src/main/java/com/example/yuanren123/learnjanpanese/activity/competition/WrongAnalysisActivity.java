/*
 * Lists the user's wrong answers for one test, one question category at a time. initData reads
 * belong_id and listen_complete_flag from the Intent. When the flag is "Y" it hides the first
 * category and requests category 2; otherwise it requests category 1. It also installs three
 * listeners that each re-request getQuestionResolveList for categories 1, 2 or 3. Every successful
 * response stores the list in data and an index in type, then sends message 0. dataHandler then
 * builds a fresh WrongAdapter from those two fields, so data and type are the only state shared
 * between the callbacks and the list.
 */
package com.example.yuanren123.learnjanpanese.activity.competition;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yuanren123.learnjanpanese.Constant;
import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.adapter.competition.WrongAdapter;
import com.example.yuanren123.learnjanpanese.base.BaseActivity;
import com.example.yuanren123.learnjanpanese.model.AllAnalysisBean;
import com.example.yuanren123.learnjanpanese.util.LoadCallBack;
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener;
import com.example.yuanren123.learnjanpanese.util.OkHttpManager;
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ViewInject;

public class WrongAnalysisActivity extends BaseActivity {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.rg_reading_one)
    private RadioButton rg_reading_one;

    @ViewInject(R.id.rg_reading_two)
    private RadioButton rg_reading_two;

    @ViewInject(R.id.rg_reading_three)
    private RadioButton rg_reading_three;

    @ViewInject(R.id.rv_listening)
    private RecyclerView recyclerView;

    private WrongAdapter adapter;

    /**
     * Replaced by every successful request and read by dataHandler when the message is handled; it
     * is null until the first response arrives.
     */
    private List<AllAnalysisBean.RvBean> data;

    private dataHandler dataHandler;

    /**
     * Index handed to WrongAdapter: 0, 1 and 2 match category_id 1, 2 and 3; tapping the third
     * button requests category 3 and, on success, sets type to 2.
     */
    private int type= 0;

    @Override
    public void initView() {
        // The layout manager is set here, before dataHandler attaches any adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        tv_title.setText("错题解析");
    }

    @Override
    public void initData() {
        // Created before any request is sent so the success callbacks can post to it; it runs on
        // the looper of the thread that calls initData.
        dataHandler= new dataHandler(this);
        Intent intent= getIntent();
        String belong_id= intent.getStringExtra("belong_id");
        // Listening already completed: hide the first category and start on the second
        if("Y".equals(intent.getStringExtra("listen_complete_flag"))){
            rg_reading_one.setVisibility(View.GONE);
            // The checked states are set in code so the visible selection matches the category 2
            // request sent below.
            rg_reading_one.setChecked(false);
            rg_reading_two.setChecked(true);
            rg_reading_three.setChecked(false);
            // In both initial branches type is set before the request, while the button listeners
            // set it only inside onSuccess.
            type= 1;
            Map<String, String> params = new HashMap<>();
            params.put("uid", SharedPreferencesUtils.getUid(this));
            params.put("belong_id", belong_id);
            params.put("category_id","2");
            // Every request from this screen sends the fixed type value ERROR; the two initial
            // requests differ only in category_id.
            params.put("type","ERROR");
            OkHttpManager.getInstance().postRequest(Constant.getQuestionResolveList, new LoadCallBack<AllAnalysisBean>(this) {
                @Override
                protected void onSuccess(Call call, Response response, AllAnalysisBean s) {
                    data= s.getRv();
                    dataHandler.sendEmptyMessage(0);
                }

                @Override
                protected void onError(Call call, int statusCode, Exception e) {

                }
            }, params, this);
        }else {
            // Any flag other than "Y", including null when the extra is absent, lands here: the
            // first button is shown and category 1 is requested.
            type= 0;
            rg_reading_one.setVisibility(View.VISIBLE);
            Map<String, String> params = new HashMap<>();
            params.put("uid", SharedPreferencesUtils.getUid(this));
            params.put("belong_id", belong_id);
            params.put("category_id","1");
            params.put("type","ERROR");
            OkHttpManager.getInstance().postRequest(Constant.getQuestionResolveList, new LoadCallBack<AllAnalysisBean>(this) {
                @Override
                protected void onSuccess(Call call, Response response, AllAnalysisBean s) {
                    data= s.getRv();
                    dataHandler.sendEmptyMessage(0);
                }

                @Override
                protected void onError(Call call, int statusCode, Exception e) {

                }
            }, params, this);
        }
        // Each listener captures the local belong_id, so every tap queries the same test and
        // changes only category_id.
        rg_reading_one.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                    Map<String, String> params = new HashMap<>();
                    params.put("uid", SharedPreferencesUtils.getUid(WrongAnalysisActivity.this));
                    params.put("belong_id", belong_id);
                    params.put("category_id","1");
                    params.put("type","ERROR");
                    // data and type change only on success, so a failed request leaves the
                    // previous list on screen even though the tapped button is now checked.
                    OkHttpManager.getInstance().postRequest(Constant.getQuestionResolveList, new LoadCallBack<AllAnalysisBean>(WrongAnalysisActivity.this) {
                        @Override
                        protected void onSuccess(Call call, Response response, AllAnalysisBean s) {
                            data= s.getRv();
                            type= 0;
                            // Overlapping taps each post a message; whichever response arrives
                            // last decides the data and type that are shown.
                            dataHandler.sendEmptyMessage(0);
                        }

                        @Override
                        protected void onError(Call call, int statusCode, Exception e) {

                        }
                    }, params, WrongAnalysisActivity.this);
            }
        });
        rg_reading_two.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {

                    Map<String, String> params = new HashMap<>();
                    params.put("uid", SharedPreferencesUtils.getUid(WrongAnalysisActivity.this));
                    params.put("belong_id", belong_id);
                    params.put("category_id","2");
                    // Same request as the other two listeners except for category_id 2, which
                    // pairs with type 1.
                    params.put("type","ERROR");
                    OkHttpManager.getInstance().postRequest(Constant.getQuestionResolveList, new LoadCallBack<AllAnalysisBean>(WrongAnalysisActivity.this) {
                        @Override
                        protected void onSuccess(Call call, Response response, AllAnalysisBean s) {
                            data= s.getRv();
                            type= 1;
                            dataHandler.sendEmptyMessage(0);
                        }

                        @Override
                        protected void onError(Call call, int statusCode, Exception e) {

                        }
                    }, params, WrongAnalysisActivity.this);

            }
        });
        rg_reading_three.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                    Map<String, String> params = new HashMap<>();
                    params.put("uid", SharedPreferencesUtils.getUid(WrongAnalysisActivity.this));
                    params.put("belong_id", belong_id);
                    params.put("category_id","3");
                    params.put("type","ERROR");
                    // Category 3 pairs with type 2, the last index WrongAdapter receives from this
                    // screen.
                    OkHttpManager.getInstance().postRequest(Constant.getQuestionResolveList, new LoadCallBack<AllAnalysisBean>(WrongAnalysisActivity.this) {
                        @Override
                        protected void onSuccess(Call call, Response response, AllAnalysisBean s) {
                            data= s.getRv();
                            type= 2;
                            dataHandler.sendEmptyMessage(0);
                        }

                        // Errors are ignored here as in the other requests, and no message is
                        // sent.
                        @Override
                        protected void onError(Call call, int statusCode, Exception e) {

                        }
                    }, params, WrongAnalysisActivity.this);
            }
        });
    }

    @Override
    public int setLayout() {
        return R.layout.activity_wrong_analysis;
    }

    /**
     * Static and holding only a WeakReference, so queued messages do not keep a finished activity
     * alive; if the activity has been collected, the message is ignored.
     */
    public static class dataHandler extends Handler {
        private WeakReference<WrongAnalysisActivity> activityWeakReference;
        dataHandler(WrongAnalysisActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WrongAnalysisActivity activity = activityWeakReference.get();
            if (activity != null) {
                // A new adapter is built for each message rather than updating the old one, so the
                // list always reflects data and type as they are when the message is handled.
                activity.adapter= new WrongAdapter(activity,activity.data,activity.type);
                activity.recyclerView.setAdapter(activity.adapter);
            }
        }
    }
}
