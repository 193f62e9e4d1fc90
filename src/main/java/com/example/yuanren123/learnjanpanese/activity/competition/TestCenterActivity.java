/*
 * Runs an exam hub screen: it counts down to the exam end, opens the choice, reading and listening
 * sections, and submits the answers stored locally with LitePal. The countdown fetches the
 * server's current time once, then a CountDownTimer pings timeHandler each second; that handler
 * recomputes the time left and, at zero, posts a MessageSubmitTestEvent back to this activity over
 * EventBus. Submission runs through the submitTest handler: message 0 uploads answers and records
 * the submission on a worker thread, 6 opens the score screen, 1 unlocks submitting, and any other
 * value reports failure. Each section screen receives belong_id and end_time from this activity's
 * own intent.
 */
package com.example.yuanren123.learnjanpanese.activity.competition;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.yuanren123.learnjanpanese.Constant;
import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.base.BaseActivity;
import com.example.yuanren123.learnjanpanese.model.GkTestBean;
import com.example.yuanren123.learnjanpanese.model.MessageSubmitTestEvent;
import com.example.yuanren123.learnjanpanese.model.PayBean;
import com.example.yuanren123.learnjanpanese.model.TimeNowBean;
import com.example.yuanren123.learnjanpanese.util.Base64;
import com.example.yuanren123.learnjanpanese.util.LoadCallBack;
import com.example.yuanren123.learnjanpanese.util.NetUtil;
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener;
import com.example.yuanren123.learnjanpanese.util.OkHttpManager;
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils;
import com.example.yuanren123.learnjanpanese.util.ToastUtil;
import com.example.yuanren123.learnjanpanese.view.dialog.SubTestDialog;
import com.example.yuanren123.learnjanpanese.view.popwindows.TestTipPopWindow;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;
import org.xutils.view.annotation.ViewInject;

/**
 * Hub activity whose fields are shared with its two static handlers, which reach them through a
 * weak reference.
 */
public class TestCenterActivity extends BaseActivity {


    @ViewInject(R.id.iv_test_center_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_center_time)
    private TextView tv_time;
    @ViewInject(R.id.btn_test_choice)
    private Button btn_choice;
    @ViewInject(R.id.btn_test_reading)
    private Button btn_reading;
    @ViewInject(R.id.btn_test_hearing)
    private Button btn_test_hearing;
    @ViewInject(R.id.btn_test_sub)
    private Button btn_test_sub;
    /**
     * Recreated on each submit press with a mode of 0 or 2 and the submitTest handler.
     */
    private TestTipPopWindow popWindow;
    /**
     * Drives the countdown label; created in initData and sent one message per timer tick.
     */
    private timeHandler timeHandler;
    /**
     * Handler for the submission flow; also handed to each TestTipPopWindow and used by Event when
     * recording the submission fails.
     */
    submitTest submitTest;
    /**
     * Non-cancelable progress dialog shown while message 0 runs; dismissed on message 6 or on
     * failure.
     */
    private SubTestDialog subTestDialog;
    /**
     * Server time from getNowTime, in seconds, since the countdown multiplies it by 1000 before
     * comparing it with end_time.
     */
    private long nowTime;
    /**
     * Exam end in milliseconds, read from the launching intent and passed on to every section
     * screen; 0 when the extra is absent.
     */
    private long end_time;
    /**
     * Seconds elapsed since the server time was fetched; incremented once per tick, so the time
     * left is end_time minus (nowTime + record) seconds.
     */
    private int record = 0;
    @ViewInject(R.id.ll_hearing)
    private LinearLayout ll_hearing;
    String belong_id;
    /**
     * An empty value hides the listening section.
     */
    private String listen_complete_flag;
    /**
     * Set only by message 1, which Event sends after it fails to record an automatic submission;
     * it makes the submit tip use mode 2 even while questions are unfinished.
     */
    private boolean isCanSubmit = false;
    /**
     * Ticks every second; cancelled when time runs out and in onDestroy.
     */
    private CountDownTimer countDownTimer;




    @Override
    public void initView() {
        // Keeps the screen awake during the exam so the countdown stays visible.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        submitTest = new submitTest(TestCenterActivity.this);
        // Registered so the Event subscriber receives the time-up submission; unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        belong_id = intent.getStringExtra("belong_id");
        end_time = intent.getLongExtra("end_time",0);
        listen_complete_flag = intent.getStringExtra("listen_complete_flag");
        // An empty flag means the exam has no listening part, so that row is hidden.
        if (listen_complete_flag.equals("")){
            ll_hearing.setVisibility(View.GONE);
        }else {
            ll_hearing.setVisibility(View.VISIBLE);
        }
        btn_test_sub.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Counts questions still marked incomplete; mode 0 is chosen only when some remain
                // and submitting has not been unlocked by message 1.
                List<GkTestBean> gkTestBeans = LitePal.where("isComplete = ?","N")
                        .find(GkTestBean.class);
                if (gkTestBeans.size()!=0){
                    if (isCanSubmit){
                        popWindow = new TestTipPopWindow(TestCenterActivity.this,2,submitTest);
                        popWindow.showAtLocation(v, Gravity.CENTER,0,0);
                    }else {
                        popWindow = new TestTipPopWindow(TestCenterActivity.this,0,submitTest);
                        popWindow.showAtLocation(v, Gravity.CENTER,0,0);
                    }

                }else {
                    popWindow = new TestTipPopWindow(TestCenterActivity.this,2,submitTest);
                    popWindow.showAtLocation(v, Gravity.CENTER,0,0);
                }

            }
        });

        btn_test_hearing.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // A per-exam preference decides whether the listening test opens directly or
                // AuditionTestActivity opens instead.
                if (SharedPreferencesUtils.getAuditionTestListeningTest(TestCenterActivity.this, belong_id)){
                    Intent intent = new Intent(TestCenterActivity.this, TestHearingActivity.class);
                    intent.putExtra("belong_id",belong_id);
                    intent.putExtra("end_time",end_time);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(TestCenterActivity.this, AuditionTestActivity.class);
                    intent.putExtra("belong_id",belong_id);
                    intent.putExtra("end_time",end_time);
                    startActivity(intent);
                }
            }
        });


        // Same extras as the listening section, so every section works on one exam id and end
        // time.
        btn_choice.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(TestCenterActivity.this, TestChoiceActivity.class);
                intent.putExtra("belong_id",belong_id);
                intent.putExtra("end_time",end_time);
                startActivity(intent);
            }
        });

        btn_reading.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(TestCenterActivity.this, ReadActivity.class);
                intent.putExtra("belong_id",belong_id);
                intent.putExtra("end_time",end_time);
                startActivity(intent);
            }
        });
    }
    /**
     * Recomputes the time left on every message, whatever its what value, and writes it to
     * tv_time. It holds the activity weakly so queued messages do not keep a finished activity
     * alive, and it does nothing once the activity has been collected.
     */
    public static class timeHandler extends Handler{
        // 对activity对象的弱引用，在必要的时候回收activity对象
        private WeakReference<TestCenterActivity> activityWeakReference;
        timeHandler(TestCenterActivity activityWeakReference){
            this.activityWeakReference=new WeakReference<>(activityWeakReference);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TestCenterActivity activity = activityWeakReference.get();
            if (activity!=null) {
                // Counts this tick before computing, so the first tick already shows one second
                // less than the server gap.
                activity.record += 1;
                long l = activity.nowTime * 1000;
                long l1 = activity.end_time;
                long l2 = l1 - l;
                // Milliseconds left. Example: end_time 125000 ms after nowTime*1000 with record 1
                // gives l3 = 124000.
                long l3 = l2 - activity.record * 1000;
                // Whole minutes left; 124000 gives 2.
                int miu = (int) (l3 / (60 * 1000));
                String m = "";
                String s = "";
                s = miu * 60 * 1000 + "";
                // Leftover seconds: 124000 minus 2*60*1000 = 120000 leaves 4000 ms, so i = 4.
                int i = (int) ((l3 - Integer.parseInt(s)) / 1000);
                // More than 60 minutes splits off hours: l3 = 3725000 gives miu 62, then h 1, miu
                // 2 and i 5; exactly 60 minutes stays in the minutes-only branch.
                if (miu > 60) {
                    int h = miu / 60;
                    miu = miu - h * 60;
                    m = miu + "";
                    String s1 = i + "";
                    // Pads seconds and minutes below 10 with a leading zero, so 5 becomes "05".
                    if (i < 10) {
                        s1 = 0 + s1;
                    }
                    if (miu < 10) {
                        m = 0 + m;
                    }
                    activity.tv_time.setText("距离考试结束还有：" + h + "" + m + "" + s1 + "");
                } else {
                    m = miu + "";
                    s = i + "";
                    if (i < 10) {
                        s = 0 + s;
                    }
                    if (miu < 10) {
                        m = 0 + m;
                    }
                    activity.tv_time.setText("距离考试结束还有：" + m + "" + s + "");
                }
                // At zero or below the timer is cancelled so no further ticks arrive, and the
                // posted event triggers the automatic submission in Event.
                if (l3 <= 0) {
                    //提交答案
                    activity.countDownTimer.cancel();
                    EventBus.getDefault().post(new MessageSubmitTestEvent(""));
                }
            }
        }
    }

    /**
     * Dismisses only a dialog that exists and is showing, so it can be called on any outcome even
     * if no dialog was opened.
     */
    private void stopLoadingDialog(SubTestDialog loadingDialog) {
        if (loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    /**
     * Drives submission and its outcome, holding the activity weakly like timeHandler. Message 0
     * starts the upload, 1 unlocks submitting, 6 means success and opens the score screen, and any
     * other value, such as 3 from a failed request, shows a toast and closes the dialog.
     */
    public static class submitTest extends Handler{
        // 对activity对象的弱引用，在必要的时候回收activity对象
        private WeakReference<TestCenterActivity> activityWeakReference;
        submitTest(TestCenterActivity activityWeakReference){
            this.activityWeakReference=new WeakReference<>(activityWeakReference);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TestCenterActivity activity = activityWeakReference.get();
            if (activity!=null) {
                if (msg.what == 0){


                    activity.subTestDialog = new SubTestDialog(activity,R.style.loadingdialog,"");
                    // Non-cancelable so the user cannot dismiss the dialog while the requests run.
                    activity.subTestDialog.setCancelable(false);
                    activity.subTestDialog.show();

                    // The database query and request setup run on a new thread; results come back
                    // to this handler only as messages.
                    Runnable Runnable = () -> {
                        // Picks incomplete questions whose answer is not "N"; if there are none,
                        // only the submission record is posted.
                        List<GkTestBean> gkTestBeans = LitePal.where("isComplete = ? and select != ?","N","N")
                                .find(GkTestBean.class);
                        if (gkTestBeans.size() == 0) {
                            Map<String, String> params = new HashMap<>();
                            params.put("uid", SharedPreferencesUtils.getUid(activity));
                            params.put("belong_id", activity.belong_id);
                            OkHttpManager.getInstance().postRequest(Constant.recordUserSubmitTest, new LoadCallBack<PayBean>(activity) {
                                @Override
                                protected void onSuccess(Call call, Response response, PayBean s) {
                                    // rc 200 means the submission was recorded; any other code is
                                    // treated as failure and sends message 3.
                                    if (s.getRc()==200){
                                        // Waits one second before sending 6, so the loading dialog
                                        // stays up briefly before the score screen opens.
                                        new CountDownTimer(1000,1000){

                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                            }

                                            @Override
                                            public void onFinish() {
                                                activity.submitTest.sendEmptyMessage(6);
                                            }
                                        }.start();
                                    } else {
                                        activity.submitTest.sendEmptyMessage(3);
                                    }
                                }

                                @Override
                                protected void onError(Call call, int statusCode, Exception e) {
                                    activity.submitTest.sendEmptyMessage(3);
                                }
                            }, params, activity);
                        } else {
                            // 上传答案数据后再记录提交

                            int size1 = gkTestBeans.size();
                            // Builds a JSON array by hand: each row becomes an object with
                            // question_id, answer and is_right, joined by commas with none after
                            // the last, so two rows give "[{...},{...}]".
                            String all = "[";
                            for (int i = 0; i<size1; i++){
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("question_id",gkTestBeans.get(i).getTid());
                                    json.put("answer",gkTestBeans.get(i).getSelect());
                                    json.put("is_right",gkTestBeans.get(i).getIsRight());
                                    if (i == (size1-1)){
                                        all = all+json.toString();
                                    }else {
                                        all = all+json.toString()+",";
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            all = all+"]";
                            // The array text is Base64-encoded and sent as answer_data.
                            String s1 = Base64.encode(all.getBytes());
                            Map<String, String> params = new HashMap<>();
                            params.put("uid",SharedPreferencesUtils.getUid(activity));
                            params.put("answer_data",s1);
                            Log.d("",all);
                            // Answers are uploaded first; only when that request succeeds is the
                            // submission recorded, whatever rc the upload returned.
                            OkHttpManager.getInstance().postRequest(Constant.getUserGradeData, new LoadCallBack<PayBean>(activity) {
                                @Override
                                protected void onSuccess(Call call, Response response, PayBean s) {
                                    Log.d("",s.getRv()+s.getRc());
                                    Map<String, String> params = new HashMap<>();
                                    params.put("uid", SharedPreferencesUtils.getUid(activity));
                                    params.put("belong_id", activity.belong_id);
                                    // Same record step and outcome handling as the branch with no
                                    // answers to upload.
                                    OkHttpManager.getInstance().postRequest(Constant.recordUserSubmitTest, new LoadCallBack<PayBean>(activity) {
                                        @Override
                                        protected void onSuccess(Call call, Response response, PayBean s) {
                                            if (s.getRc()==200){
                                                new CountDownTimer(1000,1000){

                                                    @Override
                                                    public void onTick(long millisUntilFinished) {
                                                    }

                                                    @Override
                                                    public void onFinish() {
                                                        activity.submitTest.sendEmptyMessage(6);
                                                    }
                                                }.start();
                                            } else {
                                                activity.submitTest.sendEmptyMessage(3);
                                            }
                                        }

                                        @Override
                                        protected void onError(Call call, int statusCode, Exception e) {
                                            activity.submitTest.sendEmptyMessage(3);
                                        }
                                    }, params, activity);
                                }

                                @Override
                                protected void onError(Call call, int statusCode, Exception e) {
                                    activity.submitTest.sendEmptyMessage(3);
                                }
                            }, params, activity);
                        }
                    };

                    // 启动线程
                    Thread Thread1 = new Thread(Runnable);
                    Thread1.start();

                }else if (msg.what==1){
                    // Lets the next submit press show mode 2 even while questions are unfinished.
                    activity.isCanSubmit = true;
                }else if (msg.what ==6){
                    //考试成功
                    activity.stopLoadingDialog(activity.subTestDialog);
                    // Success leaves this screen for the score screen of the same exam.
                    Intent intent = new Intent(activity, TestScoreActivity.class);
                    intent.putExtra("belong_id",activity.belong_id);
                    activity.startActivity(intent);
                    activity.finish();

                }else {
                    //考试失败
                    ToastUtil.showShortToast("");
                    activity.stopLoadingDialog(activity.subTestDialog);
                }
            }
        }
    }

    /**
     * Cancels the countdown so ticks stop reaching timeHandler after the screen is gone, then
     * drops the EventBus registration.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);//解除注册EventBus
        }
    }

    /**
     * Runs on the main thread when the time-up event arrives. It posts only the submission record,
     * with no answer upload; on rc 200 it opens the score screen, otherwise it sends 1 so the user
     * can submit by hand. A failed request does nothing, and without a network only a toast is
     * shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageSubmitTestEvent messageEvent){
        if (NetUtil.isNetworkAvailable(this)){
            Map<String, String> params = new HashMap<>();
            params.put("uid", SharedPreferencesUtils.getUid(this));
            params.put("belong_id", belong_id);
            OkHttpManager.getInstance().postRequest(Constant.recordUserSubmitTest, new LoadCallBack<PayBean>(this) {
                @Override
                protected void onSuccess(Call call, Response response, PayBean s) {
                    if (s.getRc()==200){
                        Intent intent = new Intent(TestCenterActivity.this, TestScoreActivity.class);
                        intent.putExtra("belong_id",belong_id);
                        startActivity(intent);
                        finish();
                    }else {
                        submitTest.sendEmptyMessage(1);
                    }
                }

                @Override
                protected void onError(Call call, int statusCode, Exception e) {
                }
            }, params, this);
        }else {
            ToastUtil.showShortToast("当前网络不可用");
        }
    }

    @Override
    public void initData() {
        // The handler must exist before the first tick, which comes only after the time request
        // succeeds.
        timeHandler = new timeHandler(TestCenterActivity.this);
        if (NetUtil.isNetworkAvailable(this)){
            // Server time endpoint; the countdown uses its value rather than the device clock.
            String urlTestJoin = Constant.url2 + "competition/getNowTime";
            OkHttpManager.getInstance().getRequest(urlTestJoin, new LoadCallBack<TimeNowBean>(this) {
                @Override
                protected void onSuccess(Call call, Response response, TimeNowBean bean) {
                    nowTime = bean.getRv().getNow_time();
                    // A duration of 100000000 ms allows about 27.8 hours of one-second ticks; the
                    // run normally ends earlier through the l3 check, which cancels it.
                    countDownTimer = new CountDownTimer(100000000,1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                             timeHandler.sendEmptyMessage(1);
                        }

                        @Override
                        public void onFinish() {
                        }
                    }.start();
                }

                // A failed time request leaves the countdown unstarted.
                @Override
                protected void onError(Call call, int statusCode, Exception e) {
                }
            }, this);
        }else {
            // Without a network the countdown never starts.
            ToastUtil.showShortToast("当前网络不可用");
        }
    }

    /**
     * Layout that the ViewInject fields refer to.
     */
    @Override
    public int setLayout() {
        return R.layout.activity_test_center;
    }
}
