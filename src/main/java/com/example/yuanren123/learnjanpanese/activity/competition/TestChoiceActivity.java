/*
 * Runs a timed multiple-choice competition quiz. initData fetches the question list and the server
 * time; dataHandler then seeds one LitePal row per question and renders the current question. The
 * up and down buttons move nowQuestionNumber, save it through SharedPreferencesUtils and ask
 * choiceHandler to redraw. mHandler receives option indexes 0 to 3 through the handler given to
 * each HearingAdapter, records the choice locally and uploads it. timeHandler, ticked every second
 * by a CountDownTimer, shows the time left until end_time and closes the screen when it runs out,
 * so data must be loaded before any navigation or choice message is handled.
 */
package com.example.yuanren123.learnjanpanese.activity.competition;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yuanren123.learnjanpanese.Constant;
import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.adapter.competition.HearingAdapter;
import com.example.yuanren123.learnjanpanese.base.BaseActivity;
import com.example.yuanren123.learnjanpanese.model.GkTestBean;
import com.example.yuanren123.learnjanpanese.model.PayBean;
import com.example.yuanren123.learnjanpanese.model.TestHearingBean;
import com.example.yuanren123.learnjanpanese.model.TimeNowBean;
import com.example.yuanren123.learnjanpanese.util.Base64;
import com.example.yuanren123.learnjanpanese.util.LoadCallBack;
import com.example.yuanren123.learnjanpanese.util.NetUtil;
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener;
import com.example.yuanren123.learnjanpanese.util.OkHttpManager;
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils;
import com.example.yuanren123.learnjanpanese.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;
import org.xutils.view.annotation.ViewInject;

public class TestChoiceActivity extends BaseActivity {
    /**
     * Questions returned by the server, null until the question request succeeds. Every handler
     * indexes it with nowQuestionNumber and only reads the first entry of getQuestions().
     */
    private List<TestHearingBean.RvBean> data;
    /**
     * Rebuilt for every question shown, so the adapter always reflects the current question and
     * its stored selection.
     */
    private HearingAdapter adapter;
    @ViewInject(R.id.iv_hearing_back)
    private ImageView iv_back;

    @ViewInject(R.id.btn_hearing_down)
    private Button btn_down;
    @ViewInject(R.id.btn_hearing_up)
    private Button btn_up;
    @ViewInject(R.id.tv_test_hearing_question)
    private TextView tv_test_hearing_question;
    @ViewInject(R.id.tv_choice_time)
    private TextView tv_time;
    @ViewInject(R.id.rv_test_choice)
    private RecyclerView recyclerView;

    /**
     * Passed into each new HearingAdapter; it is the path by which option taps reach mHandler.
     */
    private mHandler handler;
    private timeHandler timeHandler;
    /**
     * Ticks counted since the countdown started. Elapsed time is measured from the server's
     * nowTime plus these ticks, not from the device clock.
     */
    private int record = 0;
    /**
     * Milliseconds from the intent extra; timeHandler compares it with nowTime * 1000, so nowTime
     * is in seconds.
     */
    private long end_time;
    private long nowTime;

    private dataHandler dataHandler;
    private CountDownTimer timerC;
    /**
     * choiceHandler resets this whenever the question changes, so the first tap on a new question
     * is always recorded even if its index matches the previous question's choice.
     */
    private int isChange = -1;//防止统一选项点击多次 ,-1标识没有选项被选中

    /**
     * Handles one tapped option: it updates the adapter, scores the answer, stores it in LitePal
     * and posts it to the server.
     */
    public static class mHandler extends Handler {
        private WeakReference<TestChoiceActivity> activityWeakReference;

        mHandler(TestChoiceActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TestChoiceActivity activity = activityWeakReference.get();
            if (activity != null) {
                // A repeat tap on the option already chosen for this question is ignored, so
                // nothing is stored or sent twice.
                if (activity.isChange == msg.what) {
                    Log.d("", "没变化不请求");
                } else {
                    activity.isChange = msg.what;
                    // Maps the index to the letter stored locally and shown by the adapter; an
                    // index outside 0 to 3 leaves "N".
                    String myChoice = "N";
                    switch (msg.what) {
                        case 0:
                            myChoice = "A";
                            break;

                        case 1:
                            myChoice = "B";
                            break;

                        case 2:
                            myChoice = "C";
                            break;

                        case 3:
                            myChoice = "D";
                            break;
                    }
                    activity.adapter.choose(myChoice);//点完后刷新表现

                    // The correct letter comes from right_option. For example, msg.what 2 gives
                    // answer "C", and is_right becomes "Y" only if right_option is exactly "C".
                    String tid = activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getQuestion_id();
                    String answered = activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getRight_option();
                    String answer = "A";
                    switch (msg.what) {
                        case 0:
                            answer = "A";
                            break;

                        case 1:
                            answer = "B";
                            break;

                        case 2:
                            answer = "C";
                            break;

                        case 3:
                            answer = "D";
                            break;
                    }

                    String is_right;
                    if (answered.equals(answer)) {
                        is_right = "Y";
                    } else {
                        is_right = "N";
                    }

                    // Builds a one-element array string such as
                    // [{"question_id":…,"answer":"C","is_right":"Y"}]. If a put throws, the object
                    // is skipped and "[]" is sent.
                    String jsonData = "[";//json格式记录传给服务器
                    //组织json个式
                    JSONObject json = new JSONObject();
                    try {
                        json.put("question_id", tid);
                        json.put("answer", answer);
                        json.put("is_right", is_right);
                        jsonData += json.toString();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonData += "]";

                    // The local row is updated before the upload, so the selection is kept and
                    // shown again on revisit even if the request fails. Only the row whose Tid
                    // matches this question is targeted.
                    GkTestBean gkTestBean= new GkTestBean();
                    gkTestBean.setSelect(myChoice);
                    gkTestBean.setIsRight(is_right);
                    gkTestBean.updateAll("Tid = ?",tid);

                    // The server receives the JSON array Base64-encoded in the answer_data field,
                    // together with the uid.
                    String appBase64 = Base64.encode(jsonData.getBytes());

                    Map<String, String> params = new HashMap<>();
                    params.put("uid", activity.uid);
                    params.put("answer_data", appBase64);
                    Log.d("", jsonData);
                    // Only a successful upload marks the row IsComplete "Y"; onError does nothing,
                    // so a failed upload leaves it "N".
                    OkHttpManager.getInstance().postRequest(Constant.getUserGradeData,
                            new LoadCallBack<PayBean>(activity) {
                                @Override
                                protected void onSuccess(Call call, Response response, PayBean s) {
                                   GkTestBean gkTestBean = new GkTestBean();
                                   gkTestBean.setIsComplete("Y");
                                   gkTestBean.updateAll("Tid = ?",tid);

                                    Log.d("", s.getRv() + s.getRc());
                                }

                                @Override
                                protected void onError(Call call, int statusCode, Exception e) {

                                }
                            },
                            params, activity);
                }
            }

        }
    }

    /**
     * Runs once per CountDownTimer tick and redraws the remaining time.
     */
    public static class timeHandler extends Handler {
        private WeakReference<TestChoiceActivity> activityWeakReference;

        timeHandler(TestChoiceActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TestChoiceActivity activity = activityWeakReference.get();
            if (activity != null) {

                // Remaining ms = end_time − nowTime·1000 − record·1000. For example, nowTime 1000
                // s, end_time 1,600,000 ms and record 1 give 599,000 ms, which is 9 minutes and 59
                // seconds, shown as "09:59".
                activity.record++;
                long time = activity.nowTime * 1000;
                long time1 = activity.end_time;
                long time3 = time1 - time - activity.record * 1000;

                int heiLocal = (int) (time3 / (1000 * 60));
                int secLocal = (int) ((time3 - heiLocal * 1000 * 60) / 1000);

                // Only beyond 60 minutes does the display switch to h:mm:ss. For example, 125
                // minutes gives hea 2 and mie 5, shown as "2:05:ss"; exactly 60 minutes still
                // shows "60:ss".
                if (heiLocal > 60) {
                    int hea = (int) (heiLocal / 60);
                    int mie = heiLocal - 60 * hea;
                    String mieS = mie + "";
                    String secS = secLocal + "";
                    if (secLocal < 10) {
                        secS = "0" + secS;
                    }
                    if (mie < 10) {
                        mieS = "0" + mieS;
                    }
                    activity.tv_time.setText(hea + ":" + mieS + ":" + secS);
                } else {
                    String mieS = heiLocal + "";
                    String secS = secLocal + "";
                    if (secLocal < 10) {
                        secS = "0" + secS;
                    }
                    if (heiLocal < 10) {
                        mieS = "0" + mieS;
                    }
                    activity.tv_time.setText(mieS + ":" + secS);
                }

                // Closes the screen once one second or less remains. If end_time is missing
                // (default 0) or already past, time3 is negative and the first tick finishes the
                // activity.
                if (time3 - 1000 <= 0) {
                    //时间到了自行完成
                    activity.finish();
                }

                Log.d("", time - 1000 - time1 + "");
            }

        }
    }

    /**
     * Runs once after the question list arrives: it sets the button backgrounds, seeds the local
     * records and renders the current question.
     */
    public static class dataHandler extends Handler {
        private WeakReference<TestChoiceActivity> activityWeakReference;

        dataHandler(TestChoiceActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TestChoiceActivity activity = activityWeakReference.get();
            if (activity != null) {

                // The last-question test comes first, so a one-question list is treated as last
                // rather than first.
                if (activity.nowQuestionNumber >= (activity.data.size() - 1)) {//最后一道题
                    activity.btn_up.setBackgroundResource(R.drawable.down_question);
                    activity.btn_down.setBackgroundResource(R.drawable.down_question);
                    activity.btn_down.setText("");//点击事件还有，因为有提交
                } else if (activity.nowQuestionNumber == 0) {//第一个
                    activity.btn_up.setBackgroundResource(R.drawable.up_question);
                    activity.btn_down.setBackgroundResource(R.drawable.down_question);
                } else {
                    activity.btn_up.setBackgroundResource(R.drawable.down_question);
                    activity.btn_down.setBackgroundResource(R.drawable.down_question);
                }
                Log.d("", "1");
                String uid = SharedPreferencesUtils.getUid(activity);
                int sizeA = activity.data.size();
                List<GkTestBean> saveLitePal= new ArrayList<>();
                // Adds one "Choice" row per question, with all flags "N" and testNumber as its
                // 1-based position. A Tid that already has a row is skipped, so re-entering the
                // quiz keeps earlier selections.
                for (int i = 0; i < sizeA; i++) {
                    Log.d("", "!!!!!!" + i);
                    String Tid = activity.data.get(i).getQuestions().get(0).getQuestion_id();
                    GkTestBean litePalData= LitePal.where("Tid = ?",Tid).findFirst(GkTestBean.class);
                    if (litePalData!=null){
                        continue;
                    }
                    GkTestBean testGKBean= new GkTestBean();
                    testGKBean.setTid(Tid);
                    testGKBean.setIsComplete("N");
                    testGKBean.setIsHearingComplete("N");
                    testGKBean.setIsRight("N");
                    testGKBean.setSelect("N");
                    testGKBean.setType("Choice");
                    testGKBean.setUid(uid);
                    testGKBean.setTestNumber("" + (i + 1) + "");
                    saveLitePal.add(testGKBean);
                }
                Log.d("", "!!!!!!" + saveLitePal.size());
                // The rows must be saved before the lookup below, because litePalData.get(0)
                // requires a row for the current Tid.
                LitePal.saveAll(saveLitePal);
                // Only questions of type "ALONE" are drawn; for any other type the title and
                // options are left unchanged. The title is the 1-based number directly followed by
                // the question text.
                if (activity.data.get(activity.nowQuestionNumber).getType().equals("ALONE")) {
                    activity.tv_test_hearing_question.setText((activity.nowQuestionNumber + 1) + "" + activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getTitle());
                    List<String> data = new ArrayList<>();
                    String a = activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getOption_a();
                    data.add(a);
                    String b = activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getOption_b();
                    data.add(b);
                    String c = activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getOption_c();
                    data.add(c);
                    String d = activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getOption_d();
                    // The fourth option is listed only when it is non-empty, so a three-option
                    // question shows three rows.
                    if (d != null && !d.equals("")) {
                        data.add(d);
                    }

                    String tid = activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getQuestion_id();
                    List<GkTestBean> litePalData = LitePal.where("Tid = ?", tid).find(GkTestBean.class);

                    // The saved select letter ("N" when unanswered) lets the adapter highlight an
                    // earlier choice.
                    activity.adapter = new HearingAdapter(activity, data, activity.handler, litePalData.get(0).getSelect());
                    activity.recyclerView.setAdapter(activity.adapter);
                }
            }

        }
    }

    private String uid;
    //声明handler
    private choiceHandler choiceHandler;

    //控制roll子项下标,控制是否最后一个题
    private int nowQuestionNumber;

    @Override
    public void initView() {
        //保持屏幕常亮
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Must exist before any HearingAdapter is built, since each adapter is handed this
        // handler.
        handler = new mHandler(this);

        timeHandler = new timeHandler(this);
        //把缓存的数据需要显示的给控件
        choiceHandler = new choiceHandler(this);
        //声明布局代理
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }


        });

        btn_up.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Navigation is refused with a toast while the network is unavailable.
                if (NetUtil.isNetworkAvailable(TestChoiceActivity.this)) {
                    btn_up.setText("");
                    btn_down.setText("");

                    //标题变成上一题，选项整体刷新
                    if (nowQuestionNumber == 0) {
                        ToastUtil.showShortToast("没有上一道题了");
                        btn_up.setBackgroundResource(R.drawable.up_question);
                        btn_down.setBackgroundResource(R.drawable.down_question);
                    } else {
                        // The index is decremented and saved before the redraw message, because
                        // choiceHandler reads nowQuestionNumber when it runs.
                        nowQuestionNumber = nowQuestionNumber - 1;
                        SharedPreferencesUtils.saveChoiceNumber(TestChoiceActivity.this, uid, nowQuestionNumber);
                        //xml变化
                        choiceHandler.sendEmptyMessage(0);
                        btn_up.setBackgroundResource(R.drawable.down_question);
                        btn_down.setBackgroundResource(R.drawable.down_question);

                        //特殊情况，返回到第一个
                        if (nowQuestionNumber == 0) {
                            btn_up.setBackgroundResource(R.drawable.up_question);
                            btn_down.setBackgroundResource(R.drawable.down_question);
                        }
                    }
                } else {
                    ToastUtil.showShortToast("当前网络不可用");
                }
            }


        });

        btn_down.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (NetUtil.isNetworkAvailable(TestChoiceActivity.this)) {

                    btn_up.setText("");
                    btn_down.setText("");
                    // On the last question the down button acts as submit. Every answer was
                    // already uploaded when it was tapped, so it simply closes the screen.
                    if (nowQuestionNumber >= (data.size() - 1)) {//最后一道题
                        btn_up.setBackgroundResource(R.drawable.down_question);
                        btn_down.setBackgroundResource(R.drawable.up_question);
                        //最后直接退出
                        finish();
                    } else {
                        // Moves forward, saves the position, then asks choiceHandler to draw the
                        // new question.
                        nowQuestionNumber = nowQuestionNumber + 1;
                        SharedPreferencesUtils.saveChoiceNumber(TestChoiceActivity.this, uid, nowQuestionNumber);
                        //xml变化
                        choiceHandler.sendEmptyMessage(1);
                        btn_up.setBackgroundResource(R.drawable.down_question);
                        btn_down.setBackgroundResource(R.drawable.down_question);

                        //特殊情况，到了最后一题
                        if (nowQuestionNumber >= (data.size() - 1)) {
                            btn_up.setBackgroundResource(R.drawable.down_question);
                            btn_down.setBackgroundResource(R.drawable.down_question);
                            btn_down.setText("");//点击事件还有，因为只能提交
                        }
                    }
                } else {
                    ToastUtil.showShortToast("当前网络不可用");
                }
            }


        });

    }

    @Override
    public void initData() {
        dataHandler = new dataHandler(this);

        //查询试卷信息，
        uid = SharedPreferencesUtils.getUid(TestChoiceActivity.this);
        // Restores the saved position for this uid before any question is drawn.
        nowQuestionNumber = SharedPreferencesUtils.getChoiceNumber(this, uid);

        Intent intent = getIntent();
        String belong_id = intent.getStringExtra("belong_id");
        // end_time defaults to 0 when the extra is missing, which makes the first timer tick close
        // the screen.
        end_time = intent.getLongExtra("end_time",0);

        if (NetUtil.isNetworkAvailable(this)) {
            Map<String, String> params = new HashMap<>();
            // category_id is fixed at "2"; belong_id from the intent selects the question set.
            params.put("category_id", "2");
            params.put("belong_id", belong_id);
            OkHttpManager.getInstance().postRequest(Constant.getLKCompetitionQuestions,
                    new LoadCallBack<TestHearingBean>(this) {
                        @Override
                        protected void onSuccess(Call call, Response response, TestHearingBean s) {
                            data = s.getRv();
                            // Rendering is handed to dataHandler, which reads data back through
                            // the activity.
                            dataHandler.sendEmptyMessage(0);

                        }

                        @Override
                        protected void onError(Call call, int statusCode, Exception e) {
                            ToastUtil.showShortToast("加载失败");
                            // A failed question load closes the screen, since every other part
                            // needs data.
                            finish();
                        }
                    },
                    params, this);

            // The server's current time is the baseline for the countdown, so the device clock
            // plays no part in it.
            String urlTestJoin = Constant.url2 + "competition/getNowTime";
            OkHttpManager.getInstance().getRequest(urlTestJoin,
                    new LoadCallBack<TimeNowBean>(this) {
                        @Override
                        protected void onSuccess(Call call, Response response, TimeNowBean bean) {
                            nowTime = bean.getRv().getNow_time();

                            // The 100,000,000 ms duration is simply a long-running one-second
                            // ticker. The quiz ends through timeHandler calling finish, not
                            // through onFinish.
                            timerC = new CountDownTimer(100000000, 1000) {

                                @Override
                                public void onTick(long millisUntilFinished) {
                                    timeHandler.sendEmptyMessage(1);
                                }

                                @Override
                                public void onFinish() {
                                }
                            };
                            timerC.start();
                        }

                        @Override
                        protected void onError(Call call, int statusCode, Exception e) {
                        }
                    },
                    TestChoiceActivity.this);


        } else {
            ToastUtil.showShortToast("当前网络不可用");
        }


    }

    @Override
    public int setLayout() {
        return R.layout.activity_test_choice;
    }

    /**
     * Cancelling the timer stops further ticks from posting to timeHandler after the screen is
     * gone.
     */
    @Override
    protected void onDestroy() {
        if (timerC != null) {
            timerC.cancel();
        }
        super.onDestroy();
    }

    //快速切换数据Handler
    public static class choiceHandler extends Handler {
        private WeakReference<TestChoiceActivity> activityWeakReference;

        choiceHandler(TestChoiceActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            TestChoiceActivity activity = activityWeakReference.get();
            if (activity != null) {

                if (msg.what == 0) {//上一题

                    // Clears the duplicate-tap guard so the first choice on the newly shown
                    // question is recorded.
                    activity.isChange = -1;

                    if (activity.data.get(activity.nowQuestionNumber).getType().equals("ALONE")) {
                        activity.tv_test_hearing_question.setText((activity.nowQuestionNumber + 1) + "" + activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getTitle());
                        List<String> data = new ArrayList<>();
                        String a = activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getOption_a();
                        data.add(a);
                        String b = activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getOption_b();
                        data.add(b);
                        String c = activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getOption_c();
                        data.add(c);
                        String d = activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getOption_d();
                        if (d != null && !d.equals("")) {
                            data.add(d);
                        }

                        String tid = activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getQuestion_id();
                        // get(0) depends on dataHandler having already seeded a row for every
                        // question's Tid.
                        List<GkTestBean> litePalData = LitePal.where("Tid = ?", tid).find(GkTestBean.class);

                        activity.adapter = new HearingAdapter(activity, data, activity.handler, litePalData.get(0).getSelect());
                        activity.recyclerView.setAdapter(activity.adapter);
                    }
                } else if (msg.what == 1) {//下一题
                    // Same reset as the previous-question branch, done before the new adapter is
                    // built.
                    activity.isChange = -1;
                    if (activity.data.get(activity.nowQuestionNumber).getType().equals("ALONE")) {
                        activity.tv_test_hearing_question.setText((activity.nowQuestionNumber + 1) + "" + activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getTitle());
                        List<String> data = new ArrayList<>();
                        String a = activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getOption_a();
                        data.add(a);
                        String b = activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getOption_b();
                        data.add(b);
                        String c = activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getOption_c();
                        data.add(c);
                        String d = activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getOption_d();
                        if (d != null && !d.equals("")) {
                            data.add(d);
                        }

                        String tid = activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getQuestion_id();
                        List<GkTestBean> litePalData = LitePal.where("Tid = ?", tid).find(GkTestBean.class);

                        // A fresh adapter with the stored selection replaces the old one, so no
                        // highlight carries over from the previous question.
                        activity.adapter = new HearingAdapter(activity, data, activity.handler, litePalData.get(0).getSelect());
                        activity.recyclerView.setAdapter(activity.adapter);
                    }
                }
            }
        }
    }
}
