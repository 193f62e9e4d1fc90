/*
 * Lists the user's mock exams. initData posts the stored uid to the competition list endpoint,
 * keeps the returned list and signals timeHandler. timeHandler builds a MyMockAdapter over that
 * list and attaches it to the vertical RecyclerView set up in initView. The handler reaches the
 * activity through a weak reference, so a response that arrives after the activity is collected is
 * dropped.
 */
package com.example.yuanren123.learnjanpanese.activity.competition;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yuanren123.learnjanpanese.Constant;
import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.adapter.competition.MyMockAdapter;
import com.example.yuanren123.learnjanpanese.base.BaseActivity;
import com.example.yuanren123.learnjanpanese.model.MyMockBean;
import com.example.yuanren123.learnjanpanese.util.LoadCallBack;
import com.example.yuanren123.learnjanpanese.util.OkHttpManager;
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ViewInject;

public class MyMockExamActivity extends BaseActivity {
    @ViewInject(R.id.rv_my_mock)
    private RecyclerView rv_mock;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    /**
     * Built when the field is initialised, from the shared base address in Constant.
     */
    private String url=Constant.url2+"competition/getLKCompetitionList";
    private List<MyMockBean.RvBean> data;
    private MyMockAdapter adapter;
    private timeHandler timeHandler;

    @Override
    public void initView() {
        rv_mock.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The toolbar's own title is blanked because the heading is shown in tv_title.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // requireNonNull throws at once if setSupportActionBar did not install an action bar,
        // rather than failing later on the next call.
        Objects.requireNonNull(getSupportActionBar()).setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tv_title.setText("我的模拟考试");
        // The navigation (up) arrow just closes this screen.
        toolbar.setNavigationOnClickListener(view -> finish());

    }

    @Override
    public void initData() {
        timeHandler=new timeHandler(this);
        Map<String,String> map=new HashMap<>();
        map.put("uid", SharedPreferencesUtils.getUid(this));
        OkHttpManager.getInstance().postRequest(url, new LoadCallBack<MyMockBean>(this) {
            @Override
            protected void onSuccess(Call call, Response response, MyMockBean result) {
                // The list is stored before the message is sent so the handler sees the new value.
                // handleMessage does not check the message code 1.
                data=result.getRv();
                timeHandler.sendEmptyMessage(1);
            }
            @Override
            protected void onError(Call call, int errorNum, Exception e) {

            }
        },map,this);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_my_mock_exam;
    }

    /**
     * Each message builds a new adapter over the current data and replaces any adapter already
     * attached, rather than updating it.
     */
    public static class timeHandler extends Handler{
        private WeakReference<MyMockExamActivity> activityWeakReference;

        timeHandler(MyMockExamActivity activity){
            this.activityWeakReference=new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyMockExamActivity activity=activityWeakReference.get();
            if(activity!=null){
                // The adapter receives the list stored by the success callback; nothing here
                // builds one if the request fails.
                activity.adapter=new MyMockAdapter(activity,activity.data);
                activity.rv_mock.setAdapter(activity.adapter);
            }
        }
    }
}
