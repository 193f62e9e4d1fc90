/*
 * Runs a timed listening test: it loads a question list from the server, shows one question (or
 * one part of a two-part group) at a time with its options, plays the question audio, and posts
 * each chosen answer. The current question index and part index are saved in SharedPreferences per
 * uid, so reopening the screen resumes at the same place. Per-question flags (audio heard,
 * selection, correctness, submitted) live in LitePal GkTestBean rows keyed by Tid. initData
 * fetches the questions and the server time, and dataHandler seeds the rows and renders the saved
 * position; the up/down buttons and radio buttons then move through questions through
 * choiceHandler and choiceHandler1. mHandler, handed to every HearingAdapter, treats msg.what as
 * the chosen option index, then grades and uploads it, while isPlaying (set around playback)
 * blocks navigation and leaving, and timeHandler counts down to end_time.
 */
package com.example.yuanren123.learnjanpanese.activity.competition;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.yuanren123.learnjanpanese.Constant;
import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.adapter.competition.HearingAdapter;
import com.example.yuanren123.learnjanpanese.base.BaseActivity;
import com.example.yuanren123.learnjanpanese.kt.video.video.listener.VideoListener;
import com.example.yuanren123.learnjanpanese.kt.video.video.widget.CusIjkPlayer;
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

import java.io.File;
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

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The activity is its own VideoListener: Play registers it on the player, and the callbacks below
 * update isPlaying, the horn icons, the button backgrounds and the heard flag stored per question.
 */
public class TestHearingActivity extends BaseActivity implements VideoListener {
    @ViewInject(R.id.iv_hearing_back)
    private ImageView iv_back;
    @ViewInject(R.id.rv_hearing)
    private RecyclerView recyclerView;
    /**
     * Rebuilt every time a question or part is shown. mHandler calls choose() on whatever adapter
     * is current, so this field must always hold the adapter for the list on screen.
     */
    private HearingAdapter adapter;
    @ViewInject(R.id.iv_hearing)
    private ImageView iv_hearing;
    @ViewInject(R.id.iv_hearing_gif)
    private ImageView iv_hearing_gif;
    @ViewInject(R.id.btn_hearing_up)
    private Button btn_up;
    @ViewInject(R.id.btn_hearing_down)
    private Button btn_down;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.player)
    private CusIjkPlayer player;
    @ViewInject(R.id.tv_test_hearing_question)
    private TextView tv_test_hearing_question;
    @ViewInject(R.id.rg_hearing)
    private RadioGroup radioGroup;
    @ViewInject(R.id.rg_hearing_one)
    private RadioButton radioButton1;
    @ViewInject(R.id.rg_hearing_two)
    private RadioButton radioButton2;
    private String uid;
    /**
     * Index into data. It is restored from SharedPreferences in initData. The switch tables treat
     * indexes 7 to 10 as two-part groups; every other index is one question numbered index + 1.
     */
    private int nowQuestionNumber;
    /**
     * Which part (0 or 1) of the group at nowQuestionNumber is shown. It is used directly as the
     * getQuestions() index and is persisted with saveHearingSmallNumber.
     */
    private int nowQuestionNumberGb = 0;
    /**
     * Root of external storage. Play looks for downloaded audio files directly under it.
     */
    private String filePath;
    /**
     * Null until the question request succeeds. Every handler and listener that indexes it assumes
     * the request has already filled it.
     */
    private List<TestHearingBean.RvBean> data;
    private timeHandler timeHandler;
    private dataHandler dataHandler;
    /**
     * Server time from getNowTime. timeHandler multiplies it by 1000 before comparing it with
     * end_time, so the code treats it as seconds and end_time as milliseconds.
     */
    private long nowTime;
    /**
     * Read from the launching intent. It defaults to 0 when the extra is absent.
     */
    private long end_time;
    /**
     * Option index last graded for the shown question, or -1 for none. Each question or part
     * switch resets it, so picking the same index on a new question is still sent.
     */
    private int isChange = -1;
    /**
     * Number of one-second timer ticks handled so far. timeHandler subtracts record * 1000 ms from
     * the remaining time instead of asking the server again.
     */
    private int record = 0;
    private mHandler handler;
    private choiceHandler choiceHandler;
    private choiceHandler1 choiceHandler1;
    /**
     * Set to true by the callers right after Play, and cleared in onCompletion and onError. While
     * it is true, the back arrow, the back key and both navigation buttons only show a toast.
     */
    private boolean isPlaying;
    /**
     * Created only after the server time arrives, and cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void initView() {
        // Keeps the display awake for the whole test, so playback and the countdown are not
        // interrupted by screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Each handler holds the activity only through a WeakReference, and each one checks for
        // null before touching fields.
        handler = new mHandler(this);
        timeHandler = new timeHandler(this);
        dataHandler = new dataHandler(this);
        choiceHandler = new choiceHandler(this);
        choiceHandler1 = new choiceHandler1(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Shows part 0 of the current group. The question number follows 2 * index - 6: index 7
        // gives 8, 8 gives 10, 9 gives 12 and 10 gives 14. For any index outside 7 to 10 the
        // number stays 0.
        radioButton1.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                nowQuestionNumberGb = 0;
                isChange = -1;
                // Saved right away, so a restart reopens on this part even if no answer is given.
                SharedPreferencesUtils.saveHearingSmallNumber(TestHearingActivity.this, uid, nowQuestionNumberGb);
                int testNumber = 0;
                switch (nowQuestionNumber) {
                    case 7:
                        testNumber = 8;
                        break;
                    case 8:
                        testNumber = 10;
                        break;
                    case 9:
                        testNumber = 12;
                        break;
                    case 10:
                        // Part 0 of the last group is not the final question, so the labels return
                        // to "previous" / "next". This undoes the "return to center" label that
                        // part 1 sets.
                        btn_up.setText("上一题");
                        btn_down.setText("下一题");
                        testNumber = 14;
                        break;
                }
                tv_test_hearing_question.setText("第" + testNumber + "题" + "\n" + data.get(nowQuestionNumber).getQuestions().get(0).getTitle());
                List<String> data1 = new ArrayList<>();
                String a = data.get(nowQuestionNumber).getQuestions().get(0).getOption_a();
                data1.add(a);
                String b = data.get(nowQuestionNumber).getQuestions().get(0).getOption_b();
                data1.add(b);
                String c = data.get(nowQuestionNumber).getQuestions().get(0).getOption_c();
                data1.add(c);
                String d = data.get(nowQuestionNumber).getQuestions().get(0).getOption_d();
                // The fourth option is added only when it is non-null and non-empty, so the
                // adapter receives three or four entries.
                if (d != null && !d.equals("")) {
                    data1.add(d);
                }
                String tid = data.get(nowQuestionNumber).getQuestions().get(0).getQuestion_id();
                // Expects the row that dataHandler seeded for this Tid. get(0) throws if the list
                // is empty.
                List<GkTestBean> litePalData = LitePal.where("Tid = ?", tid).find(GkTestBean.class);
                // Passing the stored selection lets the adapter show an earlier answer. This path
                // never calls Play, so switching parts does not start the audio.
                adapter = new HearingAdapter(TestHearingActivity.this, data1, handler, litePalData.get(0).getSelect());
                recyclerView.setAdapter(adapter);
            }
        });
        // Mirror of the first radio listener for part 1. Its numbers follow 2 * index - 5: index 7
        // gives 9, 8 gives 11, 9 gives 13 and 10 gives 15.
        radioButton2.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                nowQuestionNumberGb = 1;
                isChange = -1;
                SharedPreferencesUtils.saveHearingSmallNumber(TestHearingActivity.this, uid, nowQuestionNumberGb);
                int testNumber = 0;
                switch (nowQuestionNumber) {
                    case 7:
                        testNumber = 9;
                        break;
                    case 8:
                        testNumber = 11;
                        break;
                    case 9:
                        testNumber = 13;
                        break;
                    case 10:
                        btn_up.setText("上一题");
                        // Part 1 of the last group is the final question. The down button is
                        // labelled "return to center", and btn_down case 10 with part 1 calls
                        // finish().
                        btn_down.setText("返回中心");
                        testNumber = 15;
                        break;
                }
                tv_test_hearing_question.setText("第" + testNumber + "题" + "\n" + data.get(nowQuestionNumber).getQuestions().get(1).getTitle());
                List<String> data1 = new ArrayList<>();
                String a = data.get(nowQuestionNumber).getQuestions().get(1).getOption_a();
                data1.add(a);
                String b = data.get(nowQuestionNumber).getQuestions().get(1).getOption_b();
                data1.add(b);
                String c = data.get(nowQuestionNumber).getQuestions().get(1).getOption_c();
                data1.add(c);
                String d = data.get(nowQuestionNumber).getQuestions().get(1).getOption_d();
                if (d != null && !d.equals("")) {
                    data1.add(d);
                }
                String tid = data.get(nowQuestionNumber).getQuestions().get(1).getQuestion_id();
                List<GkTestBean> litePalData = LitePal.where("Tid = ?", tid).find(GkTestBean.class);
                adapter = new HearingAdapter(TestHearingActivity.this, data1, handler, litePalData.get(0).getSelect());
                recyclerView.setAdapter(adapter);
            }
        });
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Leaving is refused while audio plays. Unlike the navigation buttons, this path
                // does not re-read player.isPlaying().
                if (isPlaying) {
                    ToastUtil.showShortToast("听力播放中");
                } else {
                    finish();
                }
            }
        });
        // Loads the horn animation into the gif view. onPrepared shows this view and hides
        // iv_hearing, and onCompletion and onError swap them back.
        Glide.with(this).load(R.drawable.horn).into(iv_hearing_gif);
        btn_up.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Navigation is refused offline. A move can call Play, which streams from the url
                // unless a downloaded file exists.
                if (NetUtil.isNetworkAvailable(TestHearingActivity.this)) {
                    if (isPlaying) {
                        ToastUtil.showShortToast("听力播放中");
                        // Re-reads the real player state. If playback stopped without a completion
                        // or error callback, the next press can proceed.
                        isPlaying = player.isPlaying();
                    } else {
                        btn_up.setText("上一题");
                        btn_down.setText("下一题");
                        // Index 0 has no previous question, so only the toast and the
                        // first-position backgrounds are applied.
                        if (nowQuestionNumber == 0) {
                            ToastUtil.showShortToast("没有上一道题了");
                            btn_up.setBackgroundResource(R.drawable.up_question);
                            btn_down.setBackgroundResource(R.drawable.down_question);
                        } else {
                            switch (nowQuestionNumber) {
                                // The default branch covers every index except 7 to 10, which the
                                // code treats as single questions. It steps back one index, and
                                // choiceHandler message 0 shows part 0 there, playing its audio if
                                // it has not been heard.
                                default:
                                    nowQuestionNumber -= 1;
                                    choiceHandler.sendEmptyMessage(0);
                                    btn_up.setBackgroundResource(R.drawable.down_question);
                                    btn_down.setBackgroundResource(R.drawable.down_question);
                                    if (nowQuestionNumber == 0) {
                                        btn_up.setBackgroundResource(R.drawable.up_question);
                                        btn_down.setBackgroundResource(R.drawable.down_question);
                                    }
                                    break;
                                // First group. From part 0 it steps back to index 6 through
                                // choiceHandler, which handles single questions. From part 1 it
                                // stays on index 7 and shows part 0 inline, without calling Play.
                                case 7:
                                    btn_up.setBackgroundResource(R.drawable.down_question);
                                    btn_down.setBackgroundResource(R.drawable.down_question);
                                    if (nowQuestionNumberGb == 0) {
                                        nowQuestionNumber -= 1;
                                        SharedPreferencesUtils.saveHearingNumber(TestHearingActivity.this, uid, nowQuestionNumber);
                                        SharedPreferencesUtils.saveHearingSmallNumber(TestHearingActivity.this, uid, nowQuestionNumberGb);
                                        choiceHandler.sendEmptyMessage(0);
                                    } else {
                                        SharedPreferencesUtils.saveHearingNumber(TestHearingActivity.this, uid, nowQuestionNumber);
                                        radioButton1.setChecked(true);
                                        radioButton2.setChecked(false);
                                        nowQuestionNumberGb = 0;
                                        SharedPreferencesUtils.saveHearingSmallNumber(TestHearingActivity.this, uid, nowQuestionNumberGb);
                                        isChange = -1;
                                        int testNumber = 0;
                                        switch (nowQuestionNumber) {
                                            case 7:
                                                testNumber = 8;
                                                break;
                                            case 8:
                                                testNumber = 10;
                                                break;
                                            case 9:
                                                testNumber = 12;
                                                break;
                                            case 10:
                                                testNumber = 14;
                                                break;
                                        }
                                        tv_test_hearing_question.setText("第" + testNumber + "题" + "\n" + data.get(nowQuestionNumber).getQuestions().get(0).getTitle());
                                        List<String> data1 = new ArrayList<>();
                                        String a = data.get(nowQuestionNumber).getQuestions().get(0).getOption_a();
                                        data1.add(a);
                                        String b = data.get(nowQuestionNumber).getQuestions().get(0).getOption_b();
                                        data1.add(b);
                                        String c = data.get(nowQuestionNumber).getQuestions().get(0).getOption_c();
                                        data1.add(c);
                                        String d = data.get(nowQuestionNumber).getQuestions().get(0).getOption_d();
                                        if (d != null && !d.equals("")) {
                                            data1.add(d);
                                        }
                                        String tid = data.get(nowQuestionNumber).getQuestions().get(0).getQuestion_id();
                                        List<GkTestBean> litePalData = LitePal.where("Tid = ?", tid).find(GkTestBean.class);
                                        adapter = new HearingAdapter(TestHearingActivity.this, data1, handler, litePalData.get(0).getSelect());
                                        recyclerView.setAdapter(adapter);
                                    }
                                    break;
                                // From part 0 of groups 8 to 10, it steps back to the previous
                                // group, and choiceHandler1 message 0 shows that group's part 1.
                                // For example, index 9 part 0 (question 12) goes to index 8 part 1
                                // (question 11).
                                case 8:
                                case 9:
                                case 10:
                                    btn_up.setBackgroundResource(R.drawable.down_question);
                                    btn_down.setBackgroundResource(R.drawable.down_question);
                                    if (nowQuestionNumberGb == 0) {
                                        nowQuestionNumber -= 1;
                                        // Index and part are saved before the handler runs.
                                        // choiceHandler1 then sets and saves part 1 again.
                                        SharedPreferencesUtils.saveHearingNumber(TestHearingActivity.this, uid, nowQuestionNumber);
                                        SharedPreferencesUtils.saveHearingSmallNumber(TestHearingActivity.this, uid, nowQuestionNumberGb);
                                        choiceHandler1.sendEmptyMessage(0);
                                    } else {
                                        // Part 1 stays on the same index and falls back to part 0.
                                        // It repeats the radioButton1 rendering, but checks the
                                        // buttons here because no click event occurred.
                                        SharedPreferencesUtils.saveHearingNumber(TestHearingActivity.this, uid, nowQuestionNumber);
                                        radioButton1.setChecked(true);
                                        radioButton2.setChecked(false);
                                        nowQuestionNumberGb = 0;
                                        SharedPreferencesUtils.saveHearingSmallNumber(TestHearingActivity.this, uid, nowQuestionNumberGb);
                                        isChange = -1;
                                        int testNumber = 0;
                                        switch (nowQuestionNumber) {
                                            case 7:
                                                testNumber = 8;
                                                break;
                                            case 8:
                                                testNumber = 10;
                                                break;
                                            case 9:
                                                testNumber = 12;
                                                break;
                                            case 10:
                                                testNumber = 14;
                                                break;
                                        }
                                        tv_test_hearing_question.setText("第" + testNumber + "题" + "\n" + data.get(nowQuestionNumber).getQuestions().get(0).getTitle());
                                        List<String> data1 = new ArrayList<>();
                                        String a = data.get(nowQuestionNumber).getQuestions().get(0).getOption_a();
                                        data1.add(a);
                                        String b = data.get(nowQuestionNumber).getQuestions().get(0).getOption_b();
                                        data1.add(b);
                                        String c = data.get(nowQuestionNumber).getQuestions().get(0).getOption_c();
                                        data1.add(c);
                                        String d = data.get(nowQuestionNumber).getQuestions().get(0).getOption_d();
                                        if (d != null && !d.equals("")) {
                                            data1.add(d);
                                        }
                                        String tid = data.get(nowQuestionNumber).getQuestions().get(0).getQuestion_id();
                                        List<GkTestBean> litePalData = LitePal.where("Tid = ?", tid).find(GkTestBean.class);
                                        adapter = new HearingAdapter(TestHearingActivity.this, data1, handler, litePalData.get(0).getSelect());
                                        recyclerView.setAdapter(adapter);
                                    }
                                    break;
                            }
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
                if (NetUtil.isNetworkAvailable(TestHearingActivity.this)) {
                    if (isPlaying) {
                        ToastUtil.showShortToast("听力播放中");
                        isPlaying = player.isPlaying();
                    } else {
                        // Labels are reset on every move. The branches below put "return to
                        // center" back only where the next step ends the test.
                        btn_up.setText("上一题");
                        btn_down.setText("下一题");
                        switch (nowQuestionNumber) {
                            default:
                                // A single question moves forward one index. choiceHandler message
                                // 1 renders part 0 of the new index and resets the part to 0.
                                nowQuestionNumber += 1;
                                SharedPreferencesUtils.saveHearingNumber(TestHearingActivity.this, uid, nowQuestionNumber);
                                SharedPreferencesUtils.saveHearingSmallNumber(TestHearingActivity.this, uid, nowQuestionNumberGb);
                                choiceHandler.sendEmptyMessage(1);
                                btn_up.setBackgroundResource(R.drawable.down_question);
                                btn_down.setBackgroundResource(R.drawable.down_question);
                                // Reaching the last index changes only the label here. The actual
                                // finish happens on a later press in case 10.
                                if (nowQuestionNumber >= data.size() - 1) {
                                    btn_up.setBackgroundResource(R.drawable.down_question);
                                    btn_down.setBackgroundResource(R.drawable.down_question);
                                    btn_down.setText("返回中心");
                                }
                                break;
                            // Groups 7 to 9. From part 0 it moves to part 1 of the same group
                            // without audio. From part 1 it advances to the next group.
                            case 7:
                            case 8:
                            case 9:
                                if (nowQuestionNumberGb == 0) {
                                    radioButton1.setChecked(false);
                                    radioButton2.setChecked(true);
                                    nowQuestionNumberGb = 1;
                                    SharedPreferencesUtils.saveHearingSmallNumber(TestHearingActivity.this, uid, nowQuestionNumberGb);
                                    isChange = -1;
                                    int testNumber = 0;
                                    switch (nowQuestionNumber) {
                                        case 7:
                                            testNumber = 9;
                                            break;
                                        case 8:
                                            testNumber = 11;
                                            break;
                                        case 9:
                                            testNumber = 13;
                                            break;
                                        case 10:
                                            testNumber = 15;
                                            break;
                                    }
                                    tv_test_hearing_question.setText("第" + testNumber + "题" + "\n" + data.get(nowQuestionNumber).getQuestions().get(1).getTitle());
                                    List<String> data1 = new ArrayList<>();
                                    String a = data.get(nowQuestionNumber).getQuestions().get(1).getOption_a();
                                    data1.add(a);
                                    String b = data.get(nowQuestionNumber).getQuestions().get(1).getOption_b();
                                    data1.add(b);
                                    String c = data.get(nowQuestionNumber).getQuestions().get(1).getOption_c();
                                    data1.add(c);
                                    String d = data.get(nowQuestionNumber).getQuestions().get(1).getOption_d();
                                    if (d != null && !d.equals("")) {
                                        data1.add(d);
                                    }
                                    String tid = data.get(nowQuestionNumber).getQuestions().get(1).getQuestion_id();
                                    List<GkTestBean> litePalData = LitePal.where("Tid = ?", tid).find(GkTestBean.class);
                                    adapter = new HearingAdapter(TestHearingActivity.this, data1, handler, litePalData.get(0).getSelect());
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    nowQuestionNumber += 1;
                                    SharedPreferencesUtils.saveHearingNumber(TestHearingActivity.this, uid, nowQuestionNumber);
                                    // The part is still 1 when saved here. choiceHandler message 1
                                    // then resets it to 0 and saves it again, so the stored value
                                    // ends as 0.
                                    SharedPreferencesUtils.saveHearingSmallNumber(TestHearingActivity.this, uid, nowQuestionNumberGb);
                                    choiceHandler.sendEmptyMessage(1);
                                    if (nowQuestionNumber >= data.size() - 1) {
                                        btn_up.setBackgroundResource(R.drawable.down_question);
                                        btn_down.setBackgroundResource(R.drawable.down_question);
                                    }
                                }
                                break;
                            // Last group. From part 0 it shows part 1 and relabels the button;
                            // from part 1 it closes the screen.
                            case 10:
                                if (nowQuestionNumberGb == 0) {
                                    radioButton1.setChecked(false);
                                    radioButton2.setChecked(true);
                                    nowQuestionNumberGb = 1;
                                    SharedPreferencesUtils.saveHearingSmallNumber(TestHearingActivity.this, uid, nowQuestionNumberGb);
                                    isChange = -1;
                                    int testNumber = 0;
                                    switch (nowQuestionNumber) {
                                        case 7:
                                            testNumber = 9;
                                            break;
                                        case 8:
                                            testNumber = 11;
                                            break;
                                        case 9:
                                            testNumber = 13;
                                            break;
                                        case 10:
                                            testNumber = 15;
                                            break;
                                    }
                                    tv_test_hearing_question.setText("第" + testNumber + "题" + "\n" + data.get(nowQuestionNumber).getQuestions().get(1).getTitle());
                                    List<String> data1 = new ArrayList<>();
                                    String a = data.get(nowQuestionNumber).getQuestions().get(1).getOption_a();
                                    data1.add(a);
                                    String b = data.get(nowQuestionNumber).getQuestions().get(1).getOption_b();
                                    data1.add(b);
                                    String c = data.get(nowQuestionNumber).getQuestions().get(1).getOption_c();
                                    data1.add(c);
                                    String d = data.get(nowQuestionNumber).getQuestions().get(1).getOption_d();
                                    if (d != null && !d.equals("")) {
                                        data1.add(d);
                                    }
                                    String tid = data.get(nowQuestionNumber).getQuestions().get(1).getQuestion_id();
                                    List<GkTestBean> litePalData = LitePal.where("Tid = ?", tid).find(GkTestBean.class);
                                    adapter = new HearingAdapter(TestHearingActivity.this, data1, handler, litePalData.get(0).getSelect());
                                    recyclerView.setAdapter(adapter);
                                    // The label matches the branch below: the next press on part 1
                                    // of index 10 calls finish().
                                    btn_down.setText("返回中心");
                                } else {
                                    finish();
                                }
                                break;
                        }
                    }
                } else {
                    ToastUtil.showShortToast("当前网络不可用");
                }
            }
        });
    }

    @Override
    public int setLayout() {
        return R.layout.activity_test_hearing;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is skipped for the back key, so the default back handling in onKeyDown does not
        // run; exit() decides whether to close.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void exit() {
        if (isPlaying) {
            ToastUtil.showShortToast("听力播放中");
        } else {
            finish();
        }
    }

    /**
     * Returns false for a missing file and for any exception raised while checking it, such as a
     * security failure.
     */
    private boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Chooses local audio only when the stored listening-test flag for this id is true and the
     * file exists. For example, id "42" looks for filePath + "/listeningTest42.mp3"; otherwise the
     * given url is streamed.
     */
    public void Play(String url, String id) {
        player.setVideoListener(this);
        String playPath = filePath + "/listeningTest" + id + ".mp3";
        if (SharedPreferencesUtils.getListeningTest(this, id)) {
            if (fileIsExists(playPath)) {
                player.setPath(playPath);
                Log.d("cjkajczxzcsad", "播放本地音频");
            } else {
                player.setPath(url);
                Log.d("cjkajczxzcsad", "播放网络音频");
            }
        } else {
            player.setPath(url);
            Log.d("cjkajczxzcsad", "播放网络音频");
        }

        // While loading and playing, both buttons take the up_question background and the back
        // arrow shows the lock icon. The completion and error callbacks restore the position-based
        // backgrounds.
        btn_up.setBackgroundResource(R.drawable.up_question);
        btn_down.setBackgroundResource(R.drawable.up_question);
        iv_back.setImageResource(R.mipmap.btn_center_lock);
        try {
            // Playback starts only when onPrepared fires. A load exception gives a toast, and the
            // caller still sets isPlaying afterwards.
            player.load();
        } catch (Exception e) {
            ToastUtil.showShortToast("播放失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer and clears pending tick messages, so timeHandler does not update views
        // after the activity is gone. The player is then stopped and released.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        timeHandler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
        Log.d("cjkajczxzcsad", "播放" + i);
        Log.d("cjkajczxzcsad", "onBufferingUpdate");
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        isPlaying = false;
        iv_hearing.setVisibility(View.VISIBLE);
        iv_hearing_gif.setVisibility(View.INVISIBLE);
        iv_back.setImageResource(R.mipmap.btn_center);
        if (data.get(nowQuestionNumber).getType().equals("ALONE")) {
            String tid = data.get(nowQuestionNumber).getQuestions().get(0).getQuestion_id();
            GkTestBean gkTestBean = new GkTestBean();
            gkTestBean.setIsHearingComplete("Y");
            gkTestBean.updateAll("Tid = ?", tid);
        } else {
            String tid = data.get(nowQuestionNumber).getQuestions().get(0).getQuestion_id();
            GkTestBean gkTestBean = new GkTestBean();
            gkTestBean.setIsHearingComplete("Y");
            gkTestBean.updateAll("Tid = ?", tid);
            String tid1 = data.get(nowQuestionNumber).getQuestions().get(1).getQuestion_id();
            GkTestBean gkTestBean1 = new GkTestBean();
            gkTestBean1.setIsHearingComplete("Y");
            gkTestBean1.updateAll("Tid = ?", tid1);
        }
        // Restores the backgrounds for the current position. On the last index the label depends
        // on the part: part 1 ends with "return to center".
        if (nowQuestionNumber >= data.size() - 1) {
            btn_up.setBackgroundResource(R.drawable.down_question);
            btn_down.setBackgroundResource(R.drawable.down_question);
            if (nowQuestionNumberGb == 1) {
                btn_up.setText("上一题");
                btn_down.setText("返回中心");
            } else {
                btn_up.setText("上一题");
                btn_down.setText("下一题");
            }
        } else {
            if (nowQuestionNumber == 0) {
                btn_up.setBackgroundResource(R.drawable.up_question);
                btn_down.setBackgroundResource(R.drawable.down_question);
            } else {
                btn_up.setBackgroundResource(R.drawable.down_question);
                btn_down.setBackgroundResource(R.drawable.down_question);
            }
        }
        Log.d("dshajdhxzcx", "onCompletion");
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
        isPlaying = false;
        iv_hearing.setVisibility(View.VISIBLE);
        iv_hearing_gif.setVisibility(View.INVISIBLE);
        if (nowQuestionNumber >= data.size() - 1) {
            btn_up.setBackgroundResource(R.drawable.down_question);
            btn_down.setBackgroundResource(R.drawable.up_question);
        } else {
            if (nowQuestionNumber == 0) {
                btn_up.setBackgroundResource(R.drawable.up_question);
                btn_down.setBackgroundResource(R.drawable.down_question);
            } else {
                btn_up.setBackgroundResource(R.drawable.down_question);
                btn_down.setBackgroundResource(R.drawable.down_question);
            }
        }
        if (data.get(nowQuestionNumber).getType().equals("ALONE")) {
            String tid = data.get(nowQuestionNumber).getQuestions().get(0).getQuestion_id();
            GkTestBean gkTestBean = new GkTestBean();
            gkTestBean.setIsHearingComplete("N");
            gkTestBean.updateAll("Tid = ?", tid);
        } else {
            String tid = data.get(nowQuestionNumber).getQuestions().get(0).getQuestion_id();
            GkTestBean gkTestBean = new GkTestBean();
            gkTestBean.setIsHearingComplete("N");
            gkTestBean.updateAll("Tid = ?", tid);
            String tid1 = data.get(nowQuestionNumber).getQuestions().get(1).getQuestion_id();
            GkTestBean gkTestBean1 = new GkTestBean();
            gkTestBean1.setIsHearingComplete("N");
            gkTestBean1.updateAll("Tid = ?", tid1);
        }
        Log.d("dshajdhxzcx", "onError");
        // Returning false reports the error as not handled to the player library.
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        // Playback begins as soon as the source is ready. There is no separate play control.
        player.start();
        iv_hearing.setVisibility(View.INVISIBLE);
        iv_hearing_gif.setVisibility(View.VISIBLE);
        Log.d("dshajdhxzcx", "onPrepared");
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        Log.d("dshajdhxzcx", "onSeekComplete: ");
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sar_num, int sar_den) {
    }

    @Override
    public void initData() {
        uid = SharedPreferencesUtils.getUid(this);
        nowQuestionNumber = SharedPreferencesUtils.getHearingNumber(this, uid);
        nowQuestionNumberGb = SharedPreferencesUtils.getHearingSmallNumber(this, uid);
        filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        Map<String, String> params = new HashMap<>();
        Intent intent = getIntent();
        String belong_id = intent.getStringExtra("belong_id");
        end_time = intent.getLongExtra("end_time", 0);
        if (NetUtil.isNetworkAvailable(this)) {
            // The request sends a fixed category_id together with the belong_id received from the
            // launching intent.
            params.put("category_id", "1");
            params.put("belong_id", belong_id);
            OkHttpManager.getInstance().postRequest(Constant.getLKCompetitionQuestions, new LoadCallBack<TestHearingBean>(this) {
                @Override
                protected void onSuccess(Call call, Response response, TestHearingBean s) {
                    // Replaces the whole list, then renders through dataHandler. That handler was
                    // created in initView and runs its messages on that thread's looper.
                    data = s.getRv();
                    dataHandler.sendEmptyMessage(0);
                }

                @Override
                protected void onError(Call call, int statusCode, Exception e) {
                    ToastUtil.showShortToast("加载失败");
                    // Without questions the screen cannot work, so a failed load closes it.
                    finish();
                }
            }, params, this);
            String urlTestJoin = Constant.url2 + "competition/getNowTime";
            OkHttpManager.getInstance().getRequest(urlTestJoin, new LoadCallBack<TimeNowBean>(this) {
                @Override
                protected void onSuccess(Call call, Response response, TimeNowBean bean) {
                    // The countdown starts only after the server time arrives. If this request
                    // fails, tv_time is never updated and the auto-finish never fires.
                    nowTime = bean.getRv().getNow_time();
                    // Ticks every 1000 ms. The remaining time passed to onTick is ignored;
                    // timeHandler computes its own value from nowTime, end_time and record.
                    countDownTimer = new CountDownTimer(100000000, 1000) {
                        @Override
                        public void onTick(long l) {
                            timeHandler.sendEmptyMessage(1);
                        }

                        @Override
                        public void onFinish() {
                        }
                    }.start();
                }

                @Override
                protected void onError(Call call, int statusCode, Exception e) {
                }
            }, this);
        } else {
            ToastUtil.showShortToast("当前网络不可用");
        }
    }

    /**
     * Countdown display. It is driven once per second by countDownTimer and closes the screen when
     * the remaining time runs out.
     */
    public static class timeHandler extends Handler {
        private WeakReference<TestHearingActivity> activityWeakReference;

        timeHandler(TestHearingActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            TestHearingActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.record++;
                // nowTime is scaled from seconds to milliseconds so it can be subtracted from
                // end_time.
                long time = activity.nowTime * 1000;
                long time1 = activity.end_time;
                // remaining time until the end, counting the seconds ticked since the server time was fetched
                long between = time1 - time - activity.record * 1000;
                // Example: end_time - time = 3,725,000 ms and record = 5 give between = 3,720,000.
                // Then min = 62 and sec = 0; since min > 60, hour = 1 and min = 2, so the view
                // shows "1:02:00".
                int min = (int) (between / 60000);
                int sec = (int) ((between - min * 1000 * 60) / 1000);
                // The test is strictly greater than 60, so exactly 60 minutes still shows "60:00".
                // Hours appear only from 61 minutes on.
                if (min > 60) {
                    int hour = min / 60;
                    min = min - hour * 60;
                    String minS = "" + min;
                    String secS = "" + sec;
                    // Seconds and minutes are zero-padded to two digits, for example 5 becomes
                    // "05". Hours are not padded.
                    if (sec < 10) {
                        secS = "0" + secS;
                    }
                    if (min < 10) {
                        minS = "0" + minS;
                    }
                    activity.tv_time.setText(hour + ":" + minS + ":" + secS);
                } else {
                    String minS = "" + min;
                    String secS = "" + sec;
                    if (sec < 10) {
                        secS = "0" + secS;
                    }
                    if (min < 10) {
                        minS = "0" + minS;
                    }
                    activity.tv_time.setText(minS + ":" + secS);
                }
                // Closes the screen once less than one second remains. For example, between = 1000
                // gives 0 and triggers finish().
                if (between - 1000 <= 0) {
                    activity.finish();
                }
                Log.d("dsjkclzjdsczxc", time - 1000 - time1 + "");
            }
        }
    }

    /**
     * Runs once the question list arrives. It sets the button backgrounds for the restored
     * position, seeds a LitePal row for every question seen for the first time, then renders the
     * saved question or part and plays its audio if it has not been heard.
     */
    public static class dataHandler extends Handler {
        private WeakReference<TestHearingActivity> activityWeakReference;

        dataHandler(TestHearingActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            TestHearingActivity activity = activityWeakReference.get();
            if (activity != null) {
                // Last index: both backgrounds are down_question. Index 0: the up button is
                // up_question. Any middle index uses down_question for both.
                if (activity.nowQuestionNumber >= activity.data.size() - 1) {
                    activity.btn_up.setBackgroundResource(R.drawable.down_question);
                    activity.btn_down.setBackgroundResource(R.drawable.down_question);
                } else {
                    if (activity.nowQuestionNumber == 0) {
                        activity.btn_up.setBackgroundResource(R.drawable.up_question);
                        activity.btn_down.setBackgroundResource(R.drawable.down_question);
                    } else {
                        activity.btn_up.setBackgroundResource(R.drawable.down_question);
                        activity.btn_down.setBackgroundResource(R.drawable.down_question);
                    }
                }
                List<GkTestBean> saveLitePal = new ArrayList<>();
                int sizeA = activity.data.size();
                int testNumber2 = 0;
                for (int i = 0; i < sizeA; i++) {
                    int sizeB = activity.data.get(i).getQuestions().size();
                    // Walks every question of every entry, so both parts of a group get their own
                    // row keyed by Tid.
                    for (int j = 0; j < sizeB; j++) {
                        String Tid = activity.data.get(i).getQuestions().get(j).getQuestion_id();
                        // Only the type column is fetched. The row is used purely to test whether
                        // this Tid is already stored, and existing rows keep their earlier answers
                        // and flags.
                        GkTestBean litePalData = LitePal.select("type").where("Tid = ?", Tid).findFirst(GkTestBean.class);
                        if (litePalData != null) {
                            continue;
                        }
                        // Counts only newly inserted rows. For example, if the first three Tids
                        // already exist, the fourth question is saved with "第1题".
                        testNumber2++;
                        GkTestBean testGKBean = new GkTestBean();
                        testGKBean.setTid(Tid);
                        testGKBean.setIsComplete("N");
                        testGKBean.setIsHearingComplete("N");
                        testGKBean.setIsRight("N");
                        testGKBean.setSelect("N");
                        testGKBean.setType("Hearing");
                        testGKBean.setUid(activity.uid);
                        testGKBean.setTestNumber("第" + testNumber2 + "题");
                        saveLitePal.add(testGKBean);

                    }
                }
                // All new rows are written in one batch. The lookups below then find a row for
                // every Tid in data.
                LitePal.saveAll(saveLitePal);

                // A single question is numbered index + 1 and hides the part radio group. The part
                // is forced to 0 in memory only, without saving it.
                if (activity.data.get(activity.nowQuestionNumber).getType().equals("ALONE")) {
                    activity.radioGroup.setVisibility(View.GONE);
                    activity.tv_test_hearing_question.setText("第" + (activity.nowQuestionNumber + 1) + "题" + "\n" + activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getTitle());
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
                    // Audio plays only when the heard flag is "N". A question already heard shows
                    // its options and stored selection silently.
                    if (litePalData.get(0).getIsHearingComplete().equals("N")) {
                        activity.Play("http://" + activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getSource(), activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getQuestion_id());
                        activity.isPlaying = true;
                    }
                    activity.adapter = new HearingAdapter(activity, data, activity.handler, litePalData.get(0).getSelect());
                    activity.recyclerView.setAdapter(activity.adapter);
                    activity.nowQuestionNumberGb = 0;
                } else {
                    // Group numbering comes from the table (index 7 gives 8, 8 gives 10, 9 gives
                    // 12, 10 gives 14), plus 1 when the restored part is 1. For example, index 9
                    // part 1 shows question 13.
                    int testNumber = 0;
                    switch (activity.nowQuestionNumber) {
                        case 7:
                            testNumber = 8;
                            break;
                        case 8:
                            testNumber = 10;
                            break;
                        case 9:
                            testNumber = 12;
                            break;
                        case 10:
                            testNumber = 14;
                            break;
                    }
                    if (activity.nowQuestionNumberGb == 0) {
                        activity.radioButton1.setChecked(true);
                        activity.radioButton2.setChecked(false);
                    } else {
                        activity.radioButton1.setChecked(false);
                        activity.radioButton2.setChecked(true);
                        testNumber++;
                    }
                    // Part 1 of the last group is the final question, so the down button is
                    // labelled "return to center" right away.
                    if (activity.nowQuestionNumber == activity.data.size() - 1 && activity.nowQuestionNumberGb == 1) {
                        activity.btn_down.setText("返回中心");
                    }
                    activity.radioGroup.setVisibility(View.VISIBLE);
                    activity.tv_test_hearing_question.setText("第" + testNumber + "题" + "\n" + activity.data.get(activity.nowQuestionNumber).getQuestions().get(activity.nowQuestionNumberGb).getTitle());
                    List<String> data = new ArrayList<>();
                    String a = activity.data.get(activity.nowQuestionNumber).getQuestions().get(activity.nowQuestionNumberGb).getOption_a();
                    data.add(a);
                    String b = activity.data.get(activity.nowQuestionNumber).getQuestions().get(activity.nowQuestionNumberGb).getOption_b();
                    data.add(b);
                    String c = activity.data.get(activity.nowQuestionNumber).getQuestions().get(activity.nowQuestionNumberGb).getOption_c();
                    data.add(c);
                    String d = activity.data.get(activity.nowQuestionNumber).getQuestions().get(activity.nowQuestionNumberGb).getOption_d();
                    if (d != null && !d.equals("")) {
                        data.add(d);
                    }
                    String tid = activity.data.get(activity.nowQuestionNumber).getQuestions().get(activity.nowQuestionNumberGb).getQuestion_id();
                    List<GkTestBean> litePalData = LitePal.where("Tid = ?", tid).find(GkTestBean.class);
                    if (litePalData.get(0).getIsHearingComplete().equals("N")) {
                        activity.Play("http://" + activity.data.get(activity.nowQuestionNumber).getQuestions().get(activity.nowQuestionNumberGb).getSource(), activity.data.get(activity.nowQuestionNumber).getQuestions().get(activity.nowQuestionNumberGb).getQuestion_id());
                        activity.isPlaying = true;
                    }
                    activity.adapter = new HearingAdapter(activity, data, activity.handler, litePalData.get(0).getSelect());
                    activity.recyclerView.setAdapter(activity.adapter);
                }
            }

        }
    }

    /**
     * Renders part 0 of the current index, for both message 0 (sent by the up button) and message
     * 1 (sent by the down button). It resets the part to 0, saves it and clears isChange before
     * building the list.
     */
    public static class choiceHandler extends Handler {
        private WeakReference<TestHearingActivity> activityWeakReference;

        choiceHandler(TestHearingActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            TestHearingActivity activity = activityWeakReference.get();
            if (activity != null) {
                if (msg.what == 0) {
                    activity.nowQuestionNumberGb = 0;
                    SharedPreferencesUtils.saveHearingSmallNumber(activity, activity.uid, activity.nowQuestionNumberGb);
                    activity.isChange = -1;
                    // A single question hides the radio group and is numbered index + 1. Audio
                    // plays only if its heard flag is "N".
                    if (activity.data.get(activity.nowQuestionNumber).getType().equals("ALONE")) {
                        activity.radioGroup.setVisibility(View.GONE);
                        activity.tv_test_hearing_question.setText("第" + (activity.nowQuestionNumber + 1) + "题" + "\n" + activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getTitle());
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
                        if (litePalData.get(0).getIsHearingComplete().equals("N")) {
                            activity.Play("http://" + activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getSource(), activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getQuestion_id());
                            activity.isPlaying = true;
                        }
                        activity.adapter = new HearingAdapter(activity, data, activity.handler, litePalData.get(0).getSelect());
                        activity.recyclerView.setAdapter(activity.adapter);
                    } else {
                        // The part was just set to 0, so each case takes its first value. For
                        // example, index 9 shows question 12.
                        int testNumber = 0;
                        switch (activity.nowQuestionNumber) {
                            case 7:
                                if (activity.nowQuestionNumberGb == 0) {
                                    testNumber = 8;
                                } else {
                                    testNumber = 9;
                                }
                                break;
                            case 8:
                                if (activity.nowQuestionNumberGb == 0) {
                                    testNumber = 10;
                                } else {
                                    testNumber = 11;
                                }
                                break;
                            case 9:
                                if (activity.nowQuestionNumberGb == 0) {
                                    testNumber = 12;
                                } else {
                                    testNumber = 13;
                                }
                                break;
                            case 10:
                                if (activity.nowQuestionNumberGb == 0) {
                                    testNumber = 14;
                                } else {
                                    testNumber = 15;
                                }
                                break;
                        }
                        activity.radioGroup.setVisibility(View.VISIBLE);
                        // The checked radio button is set in code to match part 0, because no
                        // click event produced this change.
                        activity.radioButton1.setChecked(true);
                        activity.radioButton2.setChecked(false);
                        activity.tv_test_hearing_question.setText("第" + testNumber + "题" + "\n" + activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getTitle());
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
                        if (litePalData.get(0).getIsHearingComplete().equals("N")) {
                            activity.Play("http://" + activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getSource(), activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getQuestion_id());
                            activity.isPlaying = true;
                        }
                        activity.adapter = new HearingAdapter(activity, data, activity.handler, litePalData.get(0).getSelect());
                        activity.recyclerView.setAdapter(activity.adapter);
                    }
                } else {
                    // Same rendering as message 0. The two codes are kept apart only by their
                    // callers.
                    if (msg.what == 1) {
                        activity.nowQuestionNumberGb = 0;
                        SharedPreferencesUtils.saveHearingSmallNumber(activity, activity.uid, activity.nowQuestionNumberGb);
                        activity.isChange = -1;
                        if (activity.data.get(activity.nowQuestionNumber).getType().equals("ALONE")) {
                            activity.radioGroup.setVisibility(View.GONE);
                            activity.tv_test_hearing_question.setText("第" + (activity.nowQuestionNumber + 1) + "题" + "\n" + activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getTitle());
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
                            if (litePalData.get(0).getIsHearingComplete().equals("N")) {
                                activity.Play("http://" + activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getSource(), activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getQuestion_id());
                                activity.isPlaying = true;
                            }
                            activity.adapter = new HearingAdapter(activity, data, activity.handler, litePalData.get(0).getSelect());
                            activity.recyclerView.setAdapter(activity.adapter);
                        } else {
                            int testNumber = 0;
                            switch (activity.nowQuestionNumber) {
                                case 7:
                                    if (activity.nowQuestionNumberGb == 0) {
                                        testNumber = 8;
                                    } else {
                                        testNumber = 9;
                                    }
                                    break;
                                case 8:
                                    if (activity.nowQuestionNumberGb == 0) {
                                        testNumber = 10;
                                    } else {
                                        testNumber = 11;
                                    }
                                    break;
                                case 9:
                                    if (activity.nowQuestionNumberGb == 0) {
                                        testNumber = 12;
                                    } else {
                                        testNumber = 13;
                                    }
                                    break;
                                case 10:
                                    if (activity.nowQuestionNumberGb == 0) {
                                        testNumber = 14;
                                    } else {
                                        testNumber = 15;
                                    }
                                    break;
                            }
                            activity.radioGroup.setVisibility(View.VISIBLE);
                            activity.radioButton1.setChecked(true);
                            activity.radioButton2.setChecked(false);
                            activity.tv_test_hearing_question.setText("第" + testNumber + "题" + "\n" + activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getTitle());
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
                            if (litePalData.get(0).getIsHearingComplete().equals("N")) {
                                activity.Play("http://" + activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getSource(), activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getQuestion_id());
                                activity.isPlaying = true;
                            }
                            activity.adapter = new HearingAdapter(activity, data, activity.handler, litePalData.get(0).getSelect());
                            activity.recyclerView.setAdapter(activity.adapter);
                        }
                    }
                }
            }

        }
    }

    /**
     * Renders a specific part of a group. Message 0, sent when stepping back from part 0 of groups
     * 8 to 10, shows part 1. Message 1 shows part 0. Both reset isChange and save the part.
     */
    public static class choiceHandler1 extends Handler {
        private WeakReference<TestHearingActivity> activityWeakReference;

        choiceHandler1(TestHearingActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            TestHearingActivity activity = activityWeakReference.get();
            if (activity != null) {
                if (msg.what == 0) {
                    activity.nowQuestionNumberGb = 1;
                    SharedPreferencesUtils.saveHearingSmallNumber(activity, activity.uid, activity.nowQuestionNumberGb);
                    activity.isChange = -1;
                    int testNumber = 0;
                    // Part 1 numbering: index 7 gives 9, 8 gives 11, 9 gives 13 and 10 gives 15.
                    switch (activity.nowQuestionNumber) {
                        case 7:
                            testNumber = 9;
                            break;
                        case 8:
                            testNumber = 11;
                            break;
                        case 9:
                            testNumber = 13;
                            break;
                        case 10:
                            testNumber = 15;
                            break;
                    }
                    activity.radioGroup.setVisibility(View.VISIBLE);
                    activity.radioButton1.setChecked(false);
                    activity.radioButton2.setChecked(true);
                    activity.tv_test_hearing_question.setText("第" + testNumber + "题" + "\n" + activity.data.get(activity.nowQuestionNumber).getQuestions().get(1).getTitle());
                    List<String> data = new ArrayList<>();
                    String a = activity.data.get(activity.nowQuestionNumber).getQuestions().get(1).getOption_a();
                    data.add(a);
                    String b = activity.data.get(activity.nowQuestionNumber).getQuestions().get(1).getOption_b();
                    data.add(b);
                    String c = activity.data.get(activity.nowQuestionNumber).getQuestions().get(1).getOption_c();
                    data.add(c);
                    String d = activity.data.get(activity.nowQuestionNumber).getQuestions().get(1).getOption_d();
                    if (d != null && !d.equals("")) {
                        data.add(d);
                    }
                    String tid = activity.data.get(activity.nowQuestionNumber).getQuestions().get(1).getQuestion_id();
                    List<GkTestBean> litePalData = LitePal.where("Tid = ?", tid).find(GkTestBean.class);
                    // The heard flag checked belongs to part 1. onCompletion sets both parts'
                    // flags together, so the result matches part 0 after a full playback.
                    if (litePalData.get(0).getIsHearingComplete().equals("N")) {
                        activity.Play("http://" + activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getSource(), activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getQuestion_id());
                        activity.isPlaying = true;
                    }
                    activity.adapter = new HearingAdapter(activity, data, activity.handler, litePalData.get(0).getSelect());
                    activity.recyclerView.setAdapter(activity.adapter);
                } else {
                    if (msg.what == 1) {
                        activity.nowQuestionNumberGb = 0;
                        SharedPreferencesUtils.saveHearingSmallNumber(activity, activity.uid, activity.nowQuestionNumberGb);
                        activity.isChange = -1;
                        // The part was just set to 0, so each case picks the even number. For
                        // example, index 8 shows question 10.
                        int testNumber = 0;
                        switch (activity.nowQuestionNumber) {
                            case 7:
                                if (activity.nowQuestionNumberGb == 0) {
                                    testNumber = 8;
                                } else {
                                    testNumber = 9;
                                }
                                break;
                            case 8:
                                if (activity.nowQuestionNumberGb == 0) {
                                    testNumber = 10;
                                } else {
                                    testNumber = 11;
                                }
                                break;
                            case 9:
                                if (activity.nowQuestionNumberGb == 0) {
                                    testNumber = 12;
                                } else {
                                    testNumber = 13;
                                }
                                break;
                            case 10:
                                if (activity.nowQuestionNumberGb == 0) {
                                    testNumber = 14;
                                } else {
                                    testNumber = 15;
                                }
                                break;
                        }
                        activity.radioGroup.setVisibility(View.VISIBLE);
                        activity.radioButton1.setChecked(true);
                        activity.radioButton2.setChecked(false);
                        activity.tv_test_hearing_question.setText("第" + testNumber + "题" + "\n" + activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getTitle());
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
                        if (litePalData.get(0).getIsHearingComplete().equals("N")) {
                            activity.Play("http://" + activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getSource(), activity.data.get(activity.nowQuestionNumber).getQuestions().get(0).getQuestion_id());
                            activity.isPlaying = true;
                        }
                        activity.adapter = new HearingAdapter(activity, data, activity.handler, litePalData.get(0).getSelect());
                        activity.recyclerView.setAdapter(activity.adapter);
                    }
                }
            }
        }
    }

    /**
     * Receives the option tapped in HearingAdapter as msg.what. It updates the adapter's
     * highlight, grades the option against the shown question's right option, saves the result
     * locally and uploads it.
     */
    public static class mHandler extends Handler {
        private WeakReference<TestHearingActivity> activityWeakReference;

        mHandler(TestHearingActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            TestHearingActivity activity = activityWeakReference.get();
            if (activity != null) {
                // Tapping the option already graded for this question sends nothing. isChange
                // returns to -1 whenever another question or part is shown.
                if (activity.isChange == msg.what) {
                    Log.d("dkjklxjzcxzc", "没变化不请求");
                } else {
                    activity.isChange = msg.what;
                    String myChoice = "N";
                    // Maps indexes 0 to 3 to "A" through "D". Any other index leaves the stored
                    // choice as "N".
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
                    activity.adapter.choose(myChoice);
                    // The graded question is the one at the current index and part, so these
                    // fields must still match what is on screen.
                    String tid = activity.data.get(activity.nowQuestionNumber).getQuestions().get(activity.nowQuestionNumberGb).getQuestion_id();
                    String answered = activity.data.get(activity.nowQuestionNumber).getQuestions().get(activity.nowQuestionNumberGb).getRight_option();
                    String answer = "A";
                    // The same mapping again, but it defaults to "A". An index outside 0 to 3 is
                    // therefore graded and sent as "A", while "N" is stored locally.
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
                    // Example: msg.what 2 gives answer "C"; with a right option of "C", is_right
                    // is "Y". answered must not be null, or equals() throws.
                    if (answered.equals(answer)) {
                        is_right = "Y";
                    } else {
                        is_right = "N";
                    }
                    JSONObject json = new JSONObject();
                    // Builds a one-element JSON array by hand. If put() fails, the payload becomes
                    // "[]".
                    String jsonData = "[";
                    try {
                        json.put("question_id", tid);
                        json.put("answer", answer);
                        json.put("is_right", is_right);
                        jsonData = jsonData + json.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonData = jsonData + "]";
                    // The array text is Base64-encoded from the platform default charset and sent
                    // as answer_data together with uid.
                    String appBase64 = Base64.encode(jsonData.getBytes());
                    Map<String, String> params = new HashMap<>();
                    params.put("uid", activity.uid);
                    params.put("answer_data", appBase64);
                    // The selection and correctness are stored before the request, so the choice
                    // survives navigation even if the upload fails.
                    GkTestBean gkTestBean = new GkTestBean();
                    gkTestBean.setSelect(myChoice);
                    gkTestBean.setIsRight(is_right);
                    gkTestBean.updateAll("Tid = ?", tid);
                    Log.d("dkjklxjzcxzc", jsonData);
                    OkHttpManager.getInstance().postRequest(Constant.getUserGradeData, new LoadCallBack<PayBean>(activity) {
                        @Override
                        protected void onSuccess(Call call, Response response, PayBean s) {
                            // Only a successful upload marks the question complete. tid is
                            // captured when the request is made, so the row updated is the one
                            // answered even if the user has moved on.
                            GkTestBean gkTestBean = new GkTestBean();
                            gkTestBean.setIsComplete("Y");
                            gkTestBean.updateAll("Tid = ?", tid);
                        }

                        @Override
                        protected void onError(Call call, int statusCode, Exception e) {
                        }
                    }, params, activity);

                }
            }
        }
    }
}
