/*
 * Shows a participant's competition details, counts down to the exam start and downloads the
 * competition's listening audio in the background. initData sends two POST requests whose success
 * callbacks hand off to Handlers. dataHandler fills the labels, stores the server times and starts
 * a one-second CountDownTimer whose ticks drive timeHandler. timeHandler recomputes the remaining
 * time and switches between the start button and the not-started button. downHandler walks the
 * audio list on a worker thread and calls downFile for each question not yet marked in
 * SharedPreferences. The handlers reach the activity through weak references and read and write
 * its fields directly, so those fields are shared by the callbacks, handlers and click listeners.
 */
package com.example.yuanren123.learnjanpanese.activity.competition;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.yuanren123.learnjanpanese.Constant;
import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.base.BaseActivity;
import com.example.yuanren123.learnjanpanese.model.HearingTestBean;
import com.example.yuanren123.learnjanpanese.model.TestJoinUserBean;
import com.example.yuanren123.learnjanpanese.util.DownloadUtil;
import com.example.yuanren123.learnjanpanese.util.LoadCallBack;
import com.example.yuanren123.learnjanpanese.util.NetUtil;
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener;
import com.example.yuanren123.learnjanpanese.util.OkHttpManager;
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils;
import com.example.yuanren123.learnjanpanese.util.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ViewInject;

public class CompetitionInformationActivity extends BaseActivity {
    @ViewInject(R.id.tv_match_name)
    private TextView tv_match_name;
    @ViewInject(R.id.iv_competition_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_match_school)
    private TextView tv_match_school;
    @ViewInject(R.id.tv_match_school1)
    private TextView tv_match_school1;
    @ViewInject(R.id.btn_start_test_not)
    private Button btn_start_test_not;
    @ViewInject(R.id.btn_start_test)
    private Button btn_start_test;
    @ViewInject(R.id.btn_start_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_test_wait_for)
    private TextView tv_test_wait_for;
    @ViewInject(R.id.civ_test_wait_for)
    private CircleImageView civ_test_wait_for;
    @ViewInject(R.id.iv_test_rule)
    private ImageView iv_rule;

    private timeHandler timeHandler;
    private dataHandler dataHandler;
    private downHandler downHandler;
    /**
     * Server's current time in seconds, taken from the join-user response; the countdown is
     * measured from it rather than from the device clock.
     */
    private long getNow_time;
    /**
     * Start and end times, already converted to milliseconds in dataHandler.
     */
    private long timeStart;
    private String belong_id;
    /**
     * Number of timer ticks handled so far; each one takes another second off the remaining time.
     */
    private int record=0;
    private String imgUrl;
    private long timeEnd;
    /**
     * Not read here, only forwarded unchanged to TestCenterActivity.
     */
    private String listen_complete_flag;
    private List<HearingTestBean.RvBean> data;
    private TestJoinUserBean testJoinUserBean;
    private CountDownTimer countDownTimer;
    @Override
    public void initView() {
        // Visible only once the start time has passed, as set by dataHandler and then by
        // timeHandler; without a network it only shows a toast.
        btn_start_test.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                if(NetUtil.isNetworkAvailable(CompetitionInformationActivity.this)) {
                    // The end time goes out in milliseconds. Finishing this screen removes the
                    // countdown from the back stack once the test starts.
                    Intent intent = new Intent(CompetitionInformationActivity.this, TestCenterActivity.class);
                    intent.putExtra("belong_id", belong_id);
                    intent.putExtra("end_time", timeEnd);
                    intent.putExtra("listen_complete_flag", listen_complete_flag);
                    startActivity(intent);
                    finish();
                }else{
                    ToastUtil.showShortToast("当前网络不可用");
                }
            }
        });
        // Before the start time the button only shows the "not started yet" toast.
        btn_start_test_not.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ToastUtil.showShortToast("考试还未开始");
            }
        });
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                finish();
            }
        });
        iv_rule.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // imgUrl is filled by dataHandler; if the join-user response has not arrived yet,
                // it is still null when passed on.
                if(NetUtil.isNetworkAvailable(CompetitionInformationActivity.this)) {
                    Intent intent = new Intent(CompetitionInformationActivity.this, TestRulesActivity.class);
                    intent.putExtra("imgUrl", imgUrl);
                    startActivity(intent);
                }else{
                    ToastUtil.showShortToast("当前网络不可用");
                }
            }
        });
    }

    @Override
    public void initData() {
        // The handlers must exist before the requests below are sent, because both success
        // callbacks post to them.
        timeHandler=new timeHandler(this);
        dataHandler=new dataHandler(this);
        downHandler=new downHandler(this);
        data=new ArrayList<>();
        Intent intent = getIntent();
        // Sent with both requests below and later forwarded to TestCenterActivity.
        belong_id = intent.getStringExtra("belong_id");
        //初始化数据
        Map<String,String> map=new HashMap<>();
        map.put("uid",SharedPreferencesUtils.getUid(this));
        map.put("belong_id",belong_id);
        String url=Constant.url2+"competition/getJoinUserData";
        OkHttpManager.getInstance().postRequest(url, new LoadCallBack<TestJoinUserBean>(this) {
            @Override
            protected void onSuccess(Call call, Response response, TestJoinUserBean result) {
                // The result is kept in a field, and the views are filled in dataHandler, which
                // runs on the looper of the thread that created it in initData.
                testJoinUserBean=result;
                dataHandler.sendEmptyMessage(0);
            }

            @Override
            protected void onError(Call call, int errorNum, Exception e) {

            }
        },map,this);
        //获取听力音频并下载
        Map<String,String> map1=new HashMap<>();
        map1.put("belong_id",belong_id);
        String url1=Constant.url2+"competition/getLKCompetitionListenSource";
        OkHttpManager.getInstance().postRequest(url1, new LoadCallBack<HearingTestBean>(this) {
            @Override
            protected void onSuccess(Call call, Response response, HearingTestBean result) {
                // Replaces the initial empty list; downHandler reads this field once its message
                // arrives.
                data=result.getRv();
                Log.d("dsjkcjzdsacxzcz",belong_id+"");
                downHandler.sendEmptyMessage(0);
            }

            @Override
            protected void onError(Call call, int errorNum, Exception e) {

            }
        },map1,this);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_competition_information;
    }

    @Override
    protected void onDestroy() {
        // Stops further ticks from posting to timeHandler after the screen is gone. The timer is
        // null if the join-user response never arrived.
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
    /**
     * Each message is one timer tick. The weak reference lets a destroyed activity be collected
     * while messages are still queued, and the null check drops those messages.
     */
    public static class timeHandler extends Handler{
        private WeakReference<CompetitionInformationActivity> activityWeakReference;

        timeHandler(CompetitionInformationActivity activity){
            this.activityWeakReference=new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CompetitionInformationActivity activity=activityWeakReference.get();
            if(activity!=null){
                activity.record=activity.record+1;
                // getNow_time is in seconds while timeStart is already in milliseconds, so only
                // the server time is scaled here.
                long now_time=activity.getNow_time*1000;
                long timeDifference=activity.timeStart-now_time;
                // The time elapsed is taken from the tick count, not the device clock. The first
                // tick arrives right after the timer starts, so the first display is already one
                // second below the raw difference.
                long leftTime=timeDifference-(activity.record*1000);
                // Each unit is peeled off the larger ones. Example: leftTime 90060000 ms gives
                // days 1, hours 25-24=1, minutes 1501-1440-60=1 and seconds 90060-86400-3600-60=0,
                // shown as 1天1小时1分0秒.
                long days = leftTime / (1000 * 60 * 60 * 24);
                long hours = leftTime/(1000 * 60 * 60)-days*24;
                long minuters = leftTime/(1000 * 60)-days*24*60-hours*60;
                long seconds = leftTime/(1000)-days*24*60*60-hours*60*60-minuters*60;
                // Zero or less means the start has passed. From the first tick this replaces the
                // device-clock choice made in dataHandler.
                if(leftTime<=0){
                    activity.btn_start_test.setVisibility(View.VISIBLE);
                    activity.btn_start_test_not.setVisibility(View.INVISIBLE);
                    activity.tv_time.setText("考试已开始");
                }else{
                    activity.btn_start_test.setVisibility(View.INVISIBLE);
                    activity.btn_start_test_not.setVisibility(View.VISIBLE);
                    activity.tv_time.setText("距离考试开始："+days+"天"+hours+"小时"+minuters+"分"+seconds+"秒");
                }
            }
        }
    }
    /**
     * Starts the audio downloads once the listening-source response has replaced data.
     */
    public static class downHandler extends Handler{

        private WeakReference<CompetitionInformationActivity> activityWeakReference;

        downHandler(CompetitionInformationActivity activity){
            this.activityWeakReference=new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CompetitionInformationActivity activity=activityWeakReference.get();
            if(activity!=null){
                // The size is read once here; the worker thread then reads activity.data by index.
                int imageSize=activity.data.size();
                Runnable myRunnable = ()->{
                    for(int i=0;i<imageSize;i++){
                        String question_id=activity.data.get(i).getQuestion_id();
                        // Questions already recorded as downloaded are skipped, so a later visit
                        // fetches only missing audio. A failed download is never recorded, so it
                        // is tried again on the next visit.
                        if(!SharedPreferencesUtils.getListeningTest(activity,question_id)){
                            String downUrl="http://"+activity.data.get(i).getSource();
                            activity.downFile(downUrl,question_id);
                        }
                    }
                };
                // The loop runs on its own thread so that starting many downloads does not hold up
                // the handler's thread.
                Thread thread=new Thread(myRunnable);
                thread.start();
            }
        }
    }
    /**
     * Runs once per join-user response; it fills the views, records the times and starts the
     * countdown.
     */
    public static class dataHandler extends Handler{

        private WeakReference<CompetitionInformationActivity> activityWeakReference;

        dataHandler(CompetitionInformationActivity activity){
            this.activityWeakReference=new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CompetitionInformationActivity activity=activityWeakReference.get();
            if(activity!=null){
                // Like the audio source, the avatar address comes without a scheme.
                Glide.with(activity).load("http://"+activity.testJoinUserBean.getRv().getUser_data().getAvatar()).into(activity.civ_test_wait_for);
                activity.tv_test_wait_for.setText(activity.testJoinUserBean.getRv().getRule_text());
                activity.tv_match_name.setText(activity.testJoinUserBean.getRv().getUser_data().getUser_name());
                activity.tv_match_school.setText(activity.testJoinUserBean.getRv().getUser_data().getSchool_name());
                activity.tv_match_school1.setText(activity.testJoinUserBean.getRv().getUser_data().getClassX());
                // Kept in seconds; timeHandler scales it when computing the remaining time.
                activity.getNow_time=activity.testJoinUserBean.getRv().getNow_time();
                activity.imgUrl=activity.testJoinUserBean.getRv().getRule_image();
                // Start and end arrive in seconds and are kept in milliseconds; for example, 60
                // becomes 60000.
                activity.timeStart=activity.testJoinUserBean.getRv().getStart_time()*1000L;
                activity.timeEnd=activity.testJoinUserBean.getRv().getEnd_time()*1000L;
                activity.listen_complete_flag=activity.testJoinUserBean.getRv().getListen_complete_flag();
                // The first button state comes from the device clock. About a second later, the
                // first tick recomputes it from the server's now_time.
                long nowTimeStamp=System.currentTimeMillis();
                if(nowTimeStamp>=activity.timeStart){
                    activity.btn_start_test.setVisibility(View.VISIBLE);
                    activity.btn_start_test_not.setVisibility(View.INVISIBLE);
                }else{
                    activity.btn_start_test.setVisibility(View.INVISIBLE);
                    activity.btn_start_test_not.setVisibility(View.VISIBLE);
                }
                // A total of 100000000 ms at a 1000 ms interval gives about 100000 ticks, roughly
                // 27.8 hours. After that onFinish does nothing, so the countdown text stops
                // changing. onDestroy cancels the timer.
                activity.countDownTimer=new CountDownTimer(100000000, 1000){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Each tick only posts a message; the arithmetic and view updates happen
                        // in timeHandler.
                        activity.timeHandler.sendEmptyMessage(0);
                    }
                    @Override
                    public void onFinish() {

                    }
                }.start();
            }
        }
    }
    /**
     * Saves to the root of external storage as listeningTest<tag>.mp3, where tag is the question
     * id passed by downHandler.
     */
    private void downFile(String url,String tag){
        DownloadUtil.get().download(url, Environment.getExternalStorageDirectory().getAbsolutePath(), "listeningTest"+tag+".mp3", new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                // Recording the id only on success is what lets downHandler skip this question
                // next time.
                SharedPreferencesUtils.saveListeningTest(CompetitionInformationActivity.this,tag);
                Log.d("djkcjzdsncdsaczcx",Environment.getExternalStorageDirectory().getAbsolutePath() +"listeningTest"+tag+".mp3");
                String path = file.getPath();
                String substring = path;
                Log.d("djkcjzdsncdsaczcx",substring);
            }
            @Override
            public void onDownloading(int progress) {

            }
            @Override
            public void onDownloadFailed(Exception e) {

            }
        });
    }
}
