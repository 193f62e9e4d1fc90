/*
 * Runs a timed reading test. It loads passages and their questions for the competition named in
 * the intent, shows one passage with a row of question numbers, and lets the user pick an answer
 * for each question. Four Handler subclasses carry work back to the activity: dataHandler builds
 * the first screen and creates a local GkTestBean row per question, mHandler opens a tapped
 * question, mHandler1 stores and uploads a chosen option, and timeHandler redraws the remaining
 * time every second. They share data, nowQuestionNumber, QuestionSmallNumber and isChange, so a
 * question can only be opened after data has arrived and its local row exists.
 */
package com.example.yuanren123.learnjanpanese.activity.competition;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yuanren123.learnjanpanese.Constant;
import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.adapter.competition.HearingAdapter;
import com.example.yuanren123.learnjanpanese.adapter.competition.ReadingAdapter;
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

/**
 * Each answer is saved locally through LitePal before it is sent, and the countdown closes the
 * screen once the server-derived deadline is reached.
 */
public class ReadActivity extends BaseActivity {
    @ViewInject(R.id.iv_reading_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_reading_time)
    private TextView tv_time;
    @ViewInject(R.id.rv_reading)
    private RecyclerView recyclerView;
    @ViewInject(R.id.rv_reading_answer)
    private RecyclerView rv_reading_answer;
    @ViewInject(R.id.rb_reading_one)
    private RadioButton rb_reading_one;
    @ViewInject(R.id.rb_reading_two)
    private RadioButton rb_reading_two;
    @ViewInject(R.id.rb_reading_three)
    private RadioButton rb_reading_three;
    @ViewInject(R.id.rb_reading_four)
    private RadioButton rb_reading_four;
    @ViewInject(R.id.tv_reading_content)
    private TextView tv_content;
    @ViewInject(R.id.iv_reading_close)
    private ImageView iv_close;
    @ViewInject(R.id.rl_show_reading_question)
    private RelativeLayout rl_show_reading_question;
    @ViewInject(R.id.rl_show_reading_question1)
    private RelativeLayout rl_show_reading_question1;
    @ViewInject(R.id.tv_reading_question)
    private TextView tv_reading_question;

    /**
     * Adapter for the question-number strip of the current passage. It is rebuilt whenever a
     * passage is shown and is told which question is open through choose.
     */
    private ReadingAdapter adapter;
    /**
     * Adapter for the option list of the open question. It is replaced every time a question is
     * opened, so mHandler1 always acts on the latest one.
     */
    private HearingAdapter adapter1;

    /**
     * Created in initView and handed to adapters or timer callbacks; each handler holds the
     * activity only weakly.
     */
    private mHandler handler;
    private mHandler1 handler1;
    private timeHandler timeHandler;
    private dataHandler dataHandler;

    /**
     * Server time in seconds, read once from the getNowTime response; timeHandler multiplies it by
     * 1000 to compare it with end_time.
     */
    private long nowTime;
    /**
     * Deadline in milliseconds from the intent extra. It is 0 when the extra is missing, which,
     * with a positive server time, makes the first tick close the screen.
     */
    private long end_time;

    private String uid;

    /**
     * Passages from the server, each with its questions. It stays null until the questions request
     * succeeds, and every handler and passage button reads from it.
     */
    private List<TestHearingBean.RvBean> data;

    /**
     * Started only after the server time arrives; cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer;

    /**
     * Index of the shown passage in data, set to 0 to 3 by the four radio buttons.
     */
    private int nowQuestionNumber =0;
    /**
     * Index of the open question within the current passage, taken from the message mHandler
     * receives.
     */
    private int QuestionSmallNumber=0;
    /**
     * Number of timer ticks seen so far; each one counts as one elapsed second on top of nowTime.
     */
    private int record =0;
    /**
     * Option index last uploaded for the open question, or -1 after a question is opened.
     * mHandler1 uses it to skip a repeat tap on the same option while still sending the first tap.
     */
    private int isChange = -1;

    @Override
    public int setLayout() {
        return R.layout.activity_test_read;
    }

    @Override
    public void initView() {
        // Keeps the screen on for the whole timed test.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        handler = new mHandler(this);
        handler1 = new mHandler1(this);
        timeHandler = new timeHandler(this);
        dataHandler = new dataHandler(this);

        // Both question panels start hidden; mHandler shows them when a question number is tapped.
        rl_show_reading_question.setVisibility(View.GONE);
        rl_show_reading_question1.setVisibility(View.GONE);

        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });

        // Question numbers scroll horizontally and options scroll vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(ReadActivity.this,LinearLayoutManager.HORIZONTAL,false));
        rv_reading_answer.setLayoutManager(new LinearLayoutManager(ReadActivity.this,LinearLayoutManager.VERTICAL,false));

        // Closing the question hides both panels and passes -1 to adapter.choose, an index no
        // question has. This relies on adapter having been set by dataHandler or a passage button.
        iv_close.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                rl_show_reading_question.setVisibility(View.GONE);
                rl_show_reading_question1.setVisibility(View.GONE);
                adapter.choose(-1);
            }
        });


        // Each of the four passage buttons does the same work for its own index. It shows that
        // passage's text with every "|" turned into a line break and builds a fresh ReadingAdapter
        // from that passage's question ids. It needs data loaded with at least index+1 passages;
        // without a network it only shows a toast.
        rb_reading_one.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (NetUtil.isNetworkAvailable(ReadActivity.this)){
                    nowQuestionNumber = 0;
                    // Spaces are removed, then the text is cut at each "|": for example "ab|c d|e"
                    // becomes "ab", "cd" and "e" on three lines. With no "|" the text is appended
                    // unchanged.
                    String analysis = data.get(nowQuestionNumber).getSource().replaceAll(" ","");
                    StringBuilder analysisNo = new StringBuilder();
                    if (analysis.contains("|")) {
                        do {
                            analysisNo.append(analysis.substring(0, analysis.indexOf("|"))).append("\n");
                            analysis = analysis.substring(analysis.indexOf("|") + 1);
                        } while (analysis.contains("|"));
                    }
                    analysisNo.append(analysis);
                    tv_content.setText(analysisNo.toString().trim());
                    List<String> questionIds = new ArrayList<>();
                    for (int i = 0; i < data.get(nowQuestionNumber).getQuestions().size(); i++) {
                        questionIds.add(data.get(nowQuestionNumber).getQuestions().get(i).getQuestion_id());
                    }
                    // The new adapter gets handler, so tapping a question number reaches mHandler
                    // with that position in msg.what.
                    adapter = new ReadingAdapter(ReadActivity.this, questionIds, handler);
                    recyclerView.setAdapter(adapter);
                }else {
                    ToastUtil.showShortToast("当前网络不可用");
                }
            }
        });

        // Same as the first passage button, for passage index 1.
        rb_reading_two.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (NetUtil.isNetworkAvailable(ReadActivity.this)){
                    nowQuestionNumber = 1;
                    String analysis = data.get(nowQuestionNumber).getSource().replaceAll(" ","");
                    StringBuilder analysisNo = new StringBuilder();
                    if (analysis.contains("|")) {
                        do {
                            analysisNo.append(analysis.substring(0, analysis.indexOf("|"))).append("\n");
                            analysis = analysis.substring(analysis.indexOf("|") + 1);
                        } while (analysis.contains("|"));
                    }
                    analysisNo.append(analysis);
                    tv_content.setText(analysisNo.toString().trim());
                    List<String> questionIds = new ArrayList<>();
                    for (int i = 0; i < data.get(nowQuestionNumber).getQuestions().size(); i++) {
                        questionIds.add(data.get(nowQuestionNumber).getQuestions().get(i).getQuestion_id());
                    }
                    adapter = new ReadingAdapter(ReadActivity.this, questionIds, handler);
                    recyclerView.setAdapter(adapter);
                }else {
                    ToastUtil.showShortToast("当前网络不可用");
                }
            }
        });

        // Same as the first passage button, for passage index 2.
        rb_reading_three.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (NetUtil.isNetworkAvailable(ReadActivity.this)){
                    nowQuestionNumber = 2;
                    String analysis = data.get(nowQuestionNumber).getSource().replaceAll(" ","");
                    StringBuilder analysisNo = new StringBuilder();
                    if (analysis.contains("|")) {
                        do {
                            analysisNo.append(analysis.substring(0, analysis.indexOf("|"))).append("\n");
                            analysis = analysis.substring(analysis.indexOf("|") + 1);
                        } while (analysis.contains("|"));
                    }
                    analysisNo.append(analysis);
                    tv_content.setText(analysisNo.toString().trim());
                    List<String> questionIds = new ArrayList<>();
                    for (int i = 0; i < data.get(nowQuestionNumber).getQuestions().size(); i++) {
                        questionIds.add(data.get(nowQuestionNumber).getQuestions().get(i).getQuestion_id());
                    }
                    adapter = new ReadingAdapter(ReadActivity.this, questionIds, handler);
                    recyclerView.setAdapter(adapter);
                }else {
                    ToastUtil.showShortToast("当前网络不可用");
                }
            }
        });

        // Same as the first passage button, for passage index 3.
        rb_reading_four.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (NetUtil.isNetworkAvailable(ReadActivity.this)){
                    nowQuestionNumber = 3;
                    String analysis = data.get(nowQuestionNumber).getSource().replaceAll(" ","");
                    StringBuilder analysisNo = new StringBuilder();
                    if (analysis.contains("|")) {
                        do {
                            analysisNo.append(analysis.substring(0, analysis.indexOf("|"))).append("\n");
                            analysis = analysis.substring(analysis.indexOf("|") + 1);
                        } while (analysis.contains("|"));
                    }
                    analysisNo.append(analysis);
                    tv_content.setText(analysisNo.toString().trim());
                    List<String> questionIds = new ArrayList<>();
                    for (int i = 0; i < data.get(nowQuestionNumber).getQuestions().size(); i++) {
                        questionIds.add(data.get(nowQuestionNumber).getQuestions().get(i).getQuestion_id());
                    }
                    adapter = new ReadingAdapter(ReadActivity.this, questionIds, handler);
                    recyclerView.setAdapter(adapter);
                }else {
                    ToastUtil.showShortToast("当前网络不可用");
                }
            }
        });

    }

    /**
     * Starts two independent requests: the question set for the belong_id extra, and the server's
     * current time, which seeds the countdown. Their callbacks may arrive in either order, and
     * either order works because the countdown never reads data.
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        String belong_id = intent.getStringExtra("belong_id");
        // end_time is read before any request, so the first tick already has a deadline.
        end_time = intent.getLongExtra("end_time",0);

        // uid is sent with every uploaded answer in mHandler1.
        uid = SharedPreferencesUtils.getUid(ReadActivity.this);

        if (NetUtil.isNetworkAvailable(ReadActivity.this)){
            Map<String,String> params = new HashMap<String, String>();
            params.put("category_id","3");
            params.put("belong_id",belong_id);
            // On success the list is stored and dataHandler builds the first screen. On error the
            // screen closes, because every other step reads data.
            OkHttpManager.getInstance().postRequest(Constant.getLKCompetitionQuestions, new LoadCallBack<TestHearingBean>(ReadActivity.this) {
                @Override
                protected void onSuccess(Call call, Response response, TestHearingBean s) {

                    data = s.getRv();
                    // The screen is built in dataHandler's handleMessage from a posted message,
                    // not inside this callback.
                    dataHandler.sendEmptyMessage(0);

                }

                @Override
                protected void onError(Call call, int statusCode, Exception e) {
                    finish();
                }
            },params,this);

            String urlTestJoin = Constant.url2 + "competition/getNowTime";
            // The countdown is measured from the server's time, not the device clock.
            OkHttpManager.getInstance().getRequest(urlTestJoin, new LoadCallBack<TimeNowBean>(ReadActivity.this) {
                @Override
                protected void onSuccess(Call call, Response response, TimeNowBean bean) {
                    nowTime = bean.getRv().getNow_time();
                    // ticks once per second to refresh the remaining time
                    countDownTimer = new CountDownTimer(100000000,1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            timeHandler.sendEmptyMessage(1);
                        }

                        @Override
                        public void onFinish() {

                        }
                    };

                    countDownTimer.start();
                }

                // A failed time request leaves the countdown unstarted, so no deadline check ever
                // runs.
                @Override
                protected void onError(Call call, int statusCode, Exception e) {

                }
            },this);
        }else {
            ToastUtil.showShortToast("当前网络不可用");
        }

    }

    @Override
    protected void onDestroy() {
        // Stops ticks from posting to timeHandler after the activity is gone; the timer is null if
        // the time request never succeeded.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Opens a question after a number is tapped in ReadingAdapter; msg.what is the question's
     * index within the current passage.
     */
    public static class mHandler extends Handler{
        /**
         * The weak reference keeps a queued message from holding a closed activity; handleMessage
         * does nothing once it is cleared.
         */
        private WeakReference<ReadActivity> activityWeakReference;
        mHandler(ReadActivity activity){
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            ReadActivity activity = activityWeakReference.get();
            if (activity != null){

                // A newly opened question has nothing uploaded yet, so the next option tap is
                // always sent.
                activity.isChange = -1;
                activity.adapter.choose(msg.what);
                activity.QuestionSmallNumber = msg.what;
                activity.rl_show_reading_question.setVisibility(View.VISIBLE);
                activity.rl_show_reading_question1.setVisibility(View.VISIBLE);
                // Redraws the passage text the same way the passage buttons do.
                String analysis = activity.data.get(activity.nowQuestionNumber).getSource().replaceAll(" ","");
                StringBuilder analysisNo = new StringBuilder();
                if (analysis.contains("|")) {
                    do {
                        analysisNo.append(analysis.substring(0, analysis.indexOf("|"))).append("\n");
                        analysis = analysis.substring(analysis.indexOf("|") + 1);
                    } while (analysis.contains("|"));
                }
                analysisNo.append(analysis);
                activity.tv_content.setText(analysisNo.toString().trim());
                List<String> questionIds = new ArrayList<>();
                for (int i = 0; i < activity.data.get(activity.nowQuestionNumber).getQuestions().size(); i++) {
                    questionIds.add(i+"");
                }
                // Options A to C are always listed. D is added only when it is non-null and
                // non-empty, so a three-option question shows three rows with indices 0 to 2.
                List<String> options = new ArrayList<>();
                String optionA = activity.data.get(activity.nowQuestionNumber).getQuestions().get(msg.what).getOption_a();
                options.add(optionA);
                String optionB = activity.data.get(activity.nowQuestionNumber).getQuestions().get(msg.what).getOption_b();
                options.add(optionB);
                String optionC = activity.data.get(activity.nowQuestionNumber).getQuestions().get(msg.what).getOption_c();
                options.add(optionC);
                String optionD = activity.data.get(activity.nowQuestionNumber).getQuestions().get(msg.what).getOption_d();
                if (optionD != null){
                    if (!optionD.equals("")){
                        options.add(optionD);
                    }
                }
                // The question title is split on "|" into lines, with its spaces kept.
                analysis = activity.data.get(activity.nowQuestionNumber).getQuestions().get(msg.what).getTitle();
                analysisNo = new StringBuilder();
                if (analysis.contains("|")) {
                    do {
                        analysisNo.append(analysis.substring(0, analysis.indexOf("|"))).append("\n");
                        analysis = analysis.substring(analysis.indexOf("|") + 1);
                    } while (analysis.contains("|"));
                }
                analysisNo.append(analysis);
                activity.tv_reading_question.setText(analysisNo.toString().trim());

                // Reads the stored choice for this question so HearingAdapter can show the earlier
                // pick. get(0) needs the row that dataHandler saved for every question id.
                String tid = activity.data.get(activity.nowQuestionNumber).getQuestions().get(activity.QuestionSmallNumber).getQuestion_id();
                List<GkTestBean> litePalData = LitePal.where("Tid = ?", tid).find(GkTestBean.class);

                activity.adapter1 = new HearingAdapter(activity,options,activity.handler1,litePalData.get(0).getSelect());
                activity.rv_reading_answer.setAdapter(activity.adapter1);

            }
        }
    }

    /**
     * Handles a tapped option; msg.what is the option's row index from HearingAdapter.
     */
    public static class mHandler1 extends Handler{
        private WeakReference<ReadActivity> activityWeakReference;
        mHandler1(ReadActivity activity){
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            ReadActivity activity = activityWeakReference.get();
            if (activity != null){
                // The same option as the last upload is ignored, so repeat taps send no request.
                if (activity.isChange == msg.what){
                    Log.d("dkjklxjzcxzc","没变化不请求");
                }else {
                    activity.isChange = msg.what;
                    // Rows 0 to 3 map to the letters A to D; the letter is both the highlighted
                    // choice and the uploaded answer.
                    String myChoice = "N";
                    switch (msg.what){
                        case 0:
                            myChoice  = "A";
                            break;
                        case 1:
                            myChoice  = "B";
                            break;
                        case 2:
                            myChoice  = "C";
                            break;
                        case 3:
                            myChoice  = "D";
                            break;
                    }
                    activity.adapter1.choose(myChoice);

                    String tid = activity.data.get(activity.nowQuestionNumber).getQuestions().get(activity.QuestionSmallNumber).getQuestion_id();

                    // The server-given right option is compared with the chosen letter to set
                    // is_right to "Y" or "N".
                    String answered = activity.data.get(activity.nowQuestionNumber).getQuestions().get(activity.QuestionSmallNumber).getRight_option();
                    String answer = "A";
                    switch (msg.what){
                        case 0:
                            answer  = "A";
                            break;
                        case 1:
                            answer  = "B";
                            break;
                        case 2:
                            answer  = "C";
                            break;
                        case 3:
                            answer  = "D";
                            break;
                    }
                    String is_right;
                    if (answered.equals(answer)){
                        is_right = "Y";
                    }else {
                        is_right = "N";
                    }

                    // The payload is a one-element JSON array such as
                    // [{"question_id":"12","answer":"B","is_right":"N"}], Base64-encoded and sent
                    // as answer_data along with the uid.
                    JSONObject json= new JSONObject();
                    String jsonData = "[";
                    try {
                        json.put("question_id",tid);
                        json.put("answer",answer);
                        json.put("is_right",is_right);
                        jsonData += json.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonData += "]";
                    String appBase64 =Base64.encode(jsonData.getBytes());
                    // The local row gets the new choice and result before the request, so
                    // reopening the question shows the pick even if the upload fails.
                    GkTestBean gkTestBean = new GkTestBean();
                    gkTestBean.setSelect(myChoice);
                    gkTestBean.setIsRight(is_right);
                    gkTestBean.updateAll("Tid = ?",tid);

                    Map<String,String> params = new HashMap<String, String>();
                    params.put("uid",activity.uid);
                    params.put("answer_data",appBase64);

                    Log.d("dkjklxjzcxzc",jsonData);
                    // Only a successful upload marks the local row complete. On error isComplete
                    // keeps its earlier value, which is "N" for a new row.
                    OkHttpManager.getInstance().postRequest(Constant.getUserGradeData, new LoadCallBack<PayBean>(activity) {
                        @Override
                        protected void onSuccess(Call call, Response response, PayBean s) {
                            GkTestBean gkTestBean = new GkTestBean();
                            gkTestBean.setIsComplete("Y");
                            gkTestBean.updateAll("Tid = ?",tid);
                        }

                        @Override
                        protected void onError(Call call, int statusCode, Exception e) {

                        }
                    },params,activity);
                }

            }
        }
    }

    /**
     * Redraws the remaining time on each tick and closes the screen when time runs out.
     */
    public static class timeHandler extends Handler{
        private WeakReference<ReadActivity> activityWeakReference;
        timeHandler(ReadActivity activity){
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            ReadActivity activity = activityWeakReference.get();
            if (activity != null){
                // Remaining ms = end_time - nowTime*1000 - ticks*1000, so elapsed time comes from
                // the tick count, not from fresh server calls.
                activity.record +=1;
                long now = activity.nowTime*1000 ;
                long end = activity.end_time;
                long record = end- now - activity.record*1000;
                // second holds whole minutes and h the leftover seconds. For 125000 ms, second = 2
                // and h = (125000 - 120000) / 1000 = 5, shown as "02:05".
                int second = (int) (record / 60000);
                int h = (int) ((record - second * 1000*60) / 1000);

                // Above 60 minutes, the minutes are split into hours. For 3725000 ms, second = 62,
                // then min = 1, second = 2 and h = 5, shown as "1:02:05"; the hour part is not
                // zero-padded.
                if (second>60){
                    int min = second/60;
                    second -= min*60;
                    String str_second = second+"";
                    String str_h = h+"";
                    if (h<10){
                        str_h = "0" + str_h;
                    }
                    if (second<10){
                        str_second = "0" + str_second;
                    }
                    activity.tv_time.setText(min+":"+str_second+":"+str_h);
                }else {
                    String str_second = second+"";
                    String str_h = h+"";
                    if (h<10){
                        str_h = "0" + str_h;
                    }
                    if (second<10){
                        str_second = "0" + str_second;
                    }
                    activity.tv_time.setText(str_second+":"+str_h);
                }

                // Closes once one second or less remains, so the last value shown is about
                // "00:01".
                if (record-1000<=0){
                    activity.finish();
                }
                Log.d("dsjkclzjdsczxc",""+(now-1000-end));
            }
        }
    }

    /**
     * Builds the first screen once the question request has stored data, and makes sure every
     * question has a local record.
     */
    public static class dataHandler extends Handler{
        private WeakReference<ReadActivity> activityWeakReference;
        dataHandler(ReadActivity activity){
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            ReadActivity activity = activityWeakReference.get();
            if (activity != null){

                // Fresh start: no option has been uploaded for the open question.
                activity.isChange = -1;
                // Shows passage 0 and its question numbers, as the first passage button does.
                String analysis = activity.data.get(0).getSource().replaceAll(" ","");
                StringBuilder analysisNo = new StringBuilder();
                if (analysis.contains("|")) {
                    do {
                        analysisNo.append(analysis.substring(0, analysis.indexOf("|"))).append("\n");
                        analysis = analysis.substring(analysis.indexOf("|") + 1);
                    } while (analysis.contains("|"));
                }
                analysisNo.append(analysis);
                activity.tv_content.setText(analysisNo.toString().trim());
                List<String> questionIds = new ArrayList<>();
                for (int i = 0; i < activity.data.get(0).getQuestions().size(); i++) {
                    questionIds.add(activity.data.get(0).getQuestions().get(i).getQuestion_id());
                }
                activity.adapter = new ReadingAdapter(activity, questionIds, activity.handler);
                activity.recyclerView.setAdapter(activity.adapter);

                // Options come from question 0 of the passage at nowQuestionNumber, which is still
                // 0 unless a passage button was pressed first.
                List<String> options = new ArrayList<>();
                String optionA = activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getOption_a();
                options.add(optionA);
                String optionB = activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getOption_b();
                options.add(optionB);
                String optionC = activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getOption_c();
                options.add(optionC);
                String optionD = activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getOption_d();
                if (optionD != null){
                    if (!optionD.equals("")){
                        options.add(optionD);
                    }
                }

                // Walks every question of every passage and queues a new GkTestBean only when no
                // row with that Tid exists. Reopening the test therefore keeps earlier choices,
                // and new rows start with every flag set to "N".
                List<GkTestBean> saveLitePal = new ArrayList<>();
                int sizeA = activity.data.size();
                String uid = SharedPreferencesUtils.getUid(activity);
                for (int i = 0;i<sizeA;i++){
                    int sizeB = activity.data.get(i).getQuestions().size();
                    for (int j = 0;j<sizeB;j++){
                        String Tid = activity.data.get(i).getQuestions().get(j).getQuestion_id();
                        GkTestBean litePalData = LitePal.select("type")
                                .where("Tid = ?",Tid).findFirst(GkTestBean.class);
                        if (litePalData == null){
                            GkTestBean testGKBean = new GkTestBean();
                            testGKBean.setTid(Tid);
                            testGKBean.setIsComplete("N");
                            testGKBean.setIsHearingComplete("N");
                            testGKBean.setIsRight("N");
                            testGKBean.setSelect("N");
                            testGKBean.setType("Reading");
                            // The label is built from 1-based passage and question positions: for
                            // example, i = 0 and j = 2 give passage 1, question 3.
                            testGKBean.setTestNumber("第"+(i+1) + "篇第"+(j+1)+"题");
                            testGKBean.setUid(uid);
                            saveLitePal.add(testGKBean);
                        }
                    }
                }
                // Saving before the lookup below lets get(0) find a row for the first question.
                LitePal.saveAll(saveLitePal);

                // The text in the question panel comes from the question's getSource with "|"
                // turned into line breaks and spaces kept.
                String analysis1 = activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getSource();
                StringBuilder analysisNo1 = new StringBuilder();
                if (analysis1.contains("|")) {
                    do {
                        analysisNo1.append(analysis1.substring(0, analysis1.indexOf("|"))).append("\n");
                        analysis1 = analysis1.substring(analysis1.indexOf("|") + 1);
                    } while (analysis1.contains("|"));
                }
                analysisNo1.append(analysis1);
                activity.tv_reading_question.setText(analysisNo1);
                // QuestionSmallNumber is still 0 here unless a question was opened earlier.
                String tid = activity.data.get(activity.nowQuestionNumber).getQuestions().get(activity.QuestionSmallNumber).getQuestion_id();
                List<GkTestBean> litePalData = LitePal.where("Tid = ?", tid).find(GkTestBean.class);

                activity.adapter1 = new HearingAdapter(activity,options,activity.handler1,litePalData.get(0).getSelect());
                activity.rv_reading_answer.setAdapter(activity.adapter1);
            }
        }
    }

}
