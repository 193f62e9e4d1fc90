/*
 * Shows the worked explanation for one exam question after a test. initData reads a type and a
 * question id from the launching Intent and posts the user id and question id to the server. When
 * the request succeeds, the response row is stored in data and an empty message goes to
 * dataHandler. dataHandler then fills in the question, options, right and chosen answers, analysis
 * and translation, marking the right option green and a wrong choice red. The horn icon plays the
 * question audio, from a local file if one exists and otherwise from the network. The player
 * callbacks swap the static horn for its animated copy while audio plays, and onDestroy stops and
 * releases the player.
 */
package com.example.yuanren123.learnjanpanese.activity.competition;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.yuanren123.learnjanpanese.Constant;
import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.base.BaseActivity;
import com.example.yuanren123.learnjanpanese.kt.video.video.listener.VideoListener;
import com.example.yuanren123.learnjanpanese.kt.video.video.widget.CusIjkPlayer;
import com.example.yuanren123.learnjanpanese.model.AnalysisDetailBean;
import com.example.yuanren123.learnjanpanese.util.LoadCallBack;
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener;
import com.example.yuanren123.learnjanpanese.util.OkHttpManager;
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils;
import com.example.yuanren123.learnjanpanese.util.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ViewInject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 功能描述：考试后的解析
 **/
public class TestAnalysisActivity extends BaseActivity implements VideoListener {
    /**
     * Response row for this question. It stays null until onSuccess assigns it, and both the horn
     * click and dataHandler read it.
     */
    private AnalysisDetailBean.RvBean data;
    /**
     * Created in initData before the request is posted, so onSuccess always has a handler to send
     * to. It holds the activity only through a WeakReference.
     */
    private dataHandler dataHandler;
    /**
     * Value of the "type" extra, 0 when the extra is absent. initData uses it to pick the title
     * and handleMessage uses it to pick which views are visible. Any value other than 0, 1 or 2
     * changes neither.
     */
    private int type;
    /**
     * Root of external storage. Play appends "/listeningTest" + id + ".mp3" to it to look for an
     * audio file that was already downloaded.
     */
    private String filePath;

    @ViewInject(R.id.tv_detail_answer01)
    private TextView tv_detail_answer01;
    @ViewInject(R.id.tv_detail_answer02)
    private TextView tv_detail_answer02;
    @ViewInject(R.id.tv_detail_answer03)
    private TextView tv_detail_answer03;
    @ViewInject(R.id.tv_detail_answer04)
    private TextView tv_detail_answer04;
    @ViewInject(R.id.tv_detail_question_reading)
    private TextView tv_detail_question_reading;
    @ViewInject(R.id.tv_detail_answer_choose)
    private TextView tv_detail_answer_choose;
    @ViewInject(R.id.tv_detail_answer_right)
    private TextView tv_detail_answer_right;
    @ViewInject(R.id.tv_detail_analysis)
    private TextView tv_detail_analysis;
    @ViewInject(R.id.tv_detail_answer)
    private TextView tv_detail_answer;
    @ViewInject(R.id.tv_detail_translate)
    private TextView tv_detail_translate;
    @ViewInject(R.id.tv_detail_question)
    private TextView tv_detail_question;
    @ViewInject(R.id.tv_analysis)
    private TextView tv_analysis;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.iv_horn)
    private ImageView iv_horn;
    @ViewInject(R.id.iv_horn_gif)
    private ImageView iv_horn_gif;
    //播放器
    @ViewInject(R.id.player)
    private CusIjkPlayer player;
    /**
     * Letters drawn inside the four option circles. handleMessage gives the highlighted circle
     * white text on a coloured drawable and gives the others black text on a white background.
     */
    @ViewInject(R.id.tv_answer1)
    private TextView tv_answer1;
    @ViewInject(R.id.tv_answer2)
    private TextView tv_answer2;
    @ViewInject(R.id.tv_answer3)
    private TextView tv_answer3;
    @ViewInject(R.id.tv_answer4)
    private TextView tv_answer4;
    //选项（圆）
    @ViewInject(R.id.rl_answer1)
    private RelativeLayout rl_answer1;
    @ViewInject(R.id.rl_answer2)
    private RelativeLayout rl_answer2;
    @ViewInject(R.id.rl_answer3)
    private RelativeLayout rl_answer3;
    @ViewInject(R.id.rl_answer4)
    private RelativeLayout rl_answer4;
    //第四个选项，没有D选项时隐藏
    @ViewInject(R.id.ll_four)
    private LinearLayout ll_four;
    @Override
    public void initView() {
        //返回
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        // The animated horn is loaded once here but stays hidden until onPrepared makes it
        // visible, and onCompletion hides it again.
        Glide.with(this).load(R.drawable.horn).into(iv_horn_gif);
    }

    @Override
    public void initData() {
        dataHandler = new dataHandler(this);
        //接收上个页面传过来的type，看是听力解析还是日语知识运用解析还是阅读解析
        Intent intent = getIntent();
        // A missing extra yields 0, so the screen then behaves as the listening explanation.
        type = intent.getIntExtra("type", 0);
        String question_id = intent.getStringExtra("id");
        // Read once here so that Play can build local file paths without querying storage on each
        // click.
        filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        switch (type) {
            case 0:
                tv_analysis.setText("听力解析");
                break;
            case 1:
                tv_analysis.setText("日语知识运用解析");
                break;
            case 2:
                tv_analysis.setText("阅读");
                break;
        }
        // The server looks up this user's answer to this question, so both uid and question_id are
        // sent.
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharedPreferencesUtils.getUid(this));
        params.put("question_id", question_id);
        OkHttpManager.getInstance().postRequest(Constant.getUserQuestionDetailById, new LoadCallBack<AnalysisDetailBean>(this) {
            @Override
            protected void onSuccess(Call call, Response response, AnalysisDetailBean AnalysisDetailBean) {
                // The row is saved before the message is sent because handleMessage reads every
                // field from acting.data.
                data = AnalysisDetailBean.getRv();
                Log.d("OKHttpManagerResult", data.getTranslation());
                Log.d("OKHttpManagerResult", data.getAnswer());
                // The message number is ignored, because handleMessage redraws the whole screen
                // for any message.
                dataHandler.sendEmptyMessage(0);

            }

            @Override
            protected void onError(Call call, int errorCode, Exception e) {

            }

        }, params, this);
        iv_horn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Play("http://" + data.getSource(), data.getQuestion_id());
            }
        });

    }

    //播放音频
    public void Play(String listurl, String id) {

        // The listener is set on every call so that onPrepared and onCompletion of this activity
        // drive the horn icons.
        player.setVideoListener(this);
        // Example: if filePath is "/sdcard" and id is "12", this builds
        // "/sdcard/listeningTest12.mp3", and that path is played when such a file exists.
        String str_id = filePath + "/listeningTest" + id + ".mp3";
        //在本地找找有无下载好的文件
        if (fileIsExists(str_id)) {
            player.setPath(str_id);
            Log.d("cjkajczxzcsad", "播放本地音频" + id);
        } else {
            //播放网络音频
            player.setPath(listurl);
            Log.d("cjkajczxzcsad", "播放网络音频1" + id);
        }
        // player.start is called only from onPrepared, never here. Any exception thrown by load is
        // caught and shown as a short failure toast instead of crashing.
        try {
            //加载音频
            player.load();
        } catch (Exception e) {
            ToastUtil.showShortToast("播放失败");
        }
    }


    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {

    }

    /**
     * 判断文件是否存在
     */
    private boolean fileIsExists(String strFile) {
        // Returns true only when File.exists reports the file. Any exception counts as absent, so
        // Play falls back to the network URL.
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
     * Restores the static horn after playback ends, so the user can tap it again.
     */
    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        iv_horn.setVisibility(View.VISIBLE);
        iv_horn_gif.setVisibility(View.GONE);
    }

    /**
     * Both onError and onInfo return false, which reports these events as not handled by this
     * activity.
     */
    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
        return false;
    }

    /**
     * Playback begins only after the player signals it is prepared, and only then is the static
     * icon replaced by the animation.
     */
    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        player.start();
        iv_horn.setVisibility(View.GONE);
        iv_horn_gif.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {

    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int i, int i1, int i2, int i3) {

    }

    @Override
    public int setLayout() {
        return R.layout.activity_test_analysis;
    }

    /**
     * 请求返回后刷新解析界面
     */
    public static class dataHandler extends Handler {
        /**
         * Because the reference is weak, a message still waiting in the queue does not keep a
         * finished activity in memory. If the activity has been collected, get returns null and
         * the message does nothing.
         */
        private WeakReference<TestAnalysisActivity> activityWeakReference;

        dataHandler(TestAnalysisActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TestAnalysisActivity acting = activityWeakReference.get();
            if (acting != null) {
                // Only listening questions (0) show the horn. Only reading questions (2) show the
                // passage view. Type 1 hides both.
                switch (acting.type) {
                    case 0:
                        acting.iv_horn.setVisibility(View.VISIBLE);
                        acting.tv_detail_question_reading.setVisibility(View.GONE);
                        break;
                    case 1:
                        acting.iv_horn.setVisibility(View.GONE);
                        acting.tv_detail_question_reading.setVisibility(View.GONE);
                        break;
                    case 2:
                        acting.iv_horn.setVisibility(View.GONE);
                        acting.tv_detail_question_reading.setVisibility(View.VISIBLE);
                        break;
                }
                //按"|"分行
                String source = acting.data.getSource();
                StringBuilder sb = new StringBuilder();
                // Each "|" becomes a line break. For example, "a|b|c" appends "a\n", then "b\n",
                // leaves "c", and the final append gives "a\nb\nc". An empty segment, as in
                // "a||b", gives a blank line. Text without "|" is shown unchanged.
                if (source.contains("|")) {
                    do {
                        String substring = source.substring(0, source.indexOf("|"));
                        sb.append(substring);
                        sb.append("\n");
                        source = source.substring(source.indexOf("|") + 1);
                    } while (source.contains("|"));
                }
                sb.append(source);
                acting.tv_detail_question_reading.setText(sb);
                // The right option is written into two separate views, tv_detail_answer_right and
                // tv_detail_answer.
                acting.tv_detail_question.setText(acting.data.getTitle());
                acting.tv_detail_answer_choose.setText(acting.data.getAnswer());
                acting.tv_detail_answer_right.setText(acting.data.getRight_option());
                acting.tv_detail_answer.setText(acting.data.getRight_option());
                //如果d选项没有字符串，则不显示第四个选项
                if (acting.data.getOption_d().trim().equals("")) {
                    acting.tv_detail_answer01.setText(acting.data.getOption_a());
                    acting.tv_detail_answer02.setText(acting.data.getOption_b());
                    acting.tv_detail_answer03.setText(acting.data.getOption_c());
                    acting.ll_four.setVisibility(View.GONE);
                } else {
                    acting.tv_detail_answer01.setText(acting.data.getOption_a());
                    acting.tv_detail_answer02.setText(acting.data.getOption_b());
                    acting.tv_detail_answer03.setText(acting.data.getOption_c());
                    acting.tv_detail_answer04.setText(acting.data.getOption_d());
                    acting.ll_four.setVisibility(View.VISIBLE);
                }
                //判断对不对：正确选项标绿，选错时所选选项标红
                String rightOption = acting.data.getRight_option();
                String aNswerString = acting.data.getAnswer();
                // The first switch in each branch is identical, so the right option always gets
                // the green circle and white text. Only when the chosen answer differs does the
                // second switch paint that circle red, which overrides its white background. For
                // example, with right "B" and answer "D", circle 2 is green, circle 4 is red, and
                // circles 1 and 3 are white with black text. A value other than "A" to "D" matches
                // no case, and those circles keep their layout look.
                if (rightOption.equals(aNswerString)) {
                    switch (rightOption) {
                        case "A":
                            acting.tv_answer1.setTextColor(Color.WHITE);
                            acting.tv_answer2.setTextColor(Color.BLACK);
                            acting.tv_answer3.setTextColor(Color.BLACK);
                            acting.tv_answer4.setTextColor(Color.BLACK);
                            acting.rl_answer1.setBackgroundResource(R.drawable.circular_green);
                            acting.rl_answer2.setBackgroundColor(Color.WHITE);
                            acting.rl_answer3.setBackgroundColor(Color.WHITE);
                            acting.rl_answer4.setBackgroundColor(Color.WHITE);
                            break;
                        case "B":
                            acting.tv_answer1.setTextColor(Color.BLACK);
                            acting.tv_answer2.setTextColor(Color.WHITE);
                            acting.tv_answer3.setTextColor(Color.BLACK);
                            acting.tv_answer4.setTextColor(Color.BLACK);
                            acting.rl_answer1.setBackgroundColor(Color.WHITE);
                            acting.rl_answer2.setBackgroundResource(R.drawable.circular_green);
                            acting.rl_answer3.setBackgroundColor(Color.WHITE);
                            acting.rl_answer4.setBackgroundColor(Color.WHITE);
                            break;
                        case "C":
                            acting.tv_answer1.setTextColor(Color.BLACK);
                            acting.tv_answer2.setTextColor(Color.BLACK);
                            acting.tv_answer3.setTextColor(Color.WHITE);
                            acting.tv_answer4.setTextColor(Color.BLACK);
                            acting.rl_answer1.setBackgroundColor(Color.WHITE);
                            acting.rl_answer2.setBackgroundColor(Color.WHITE);
                            acting.rl_answer3.setBackgroundResource(R.drawable.circular_green);
                            acting.rl_answer4.setBackgroundColor(Color.WHITE);
                            break;
                        case "D":
                            acting.tv_answer1.setTextColor(Color.BLACK);
                            acting.tv_answer2.setTextColor(Color.BLACK);
                            acting.tv_answer3.setTextColor(Color.BLACK);
                            acting.tv_answer4.setTextColor(Color.WHITE);
                            acting.rl_answer1.setBackgroundColor(Color.WHITE);
                            acting.rl_answer2.setBackgroundColor(Color.WHITE);
                            acting.rl_answer3.setBackgroundColor(Color.WHITE);
                            acting.rl_answer4.setBackgroundResource(R.drawable.circular_green);
                            break;
                    }
                } else {
                    switch (rightOption) {
                        case "A":
                            acting.tv_answer1.setTextColor(Color.WHITE);
                            acting.tv_answer2.setTextColor(Color.BLACK);
                            acting.tv_answer3.setTextColor(Color.BLACK);
                            acting.tv_answer4.setTextColor(Color.BLACK);
                            acting.rl_answer1.setBackgroundResource(R.drawable.circular_green);
                            acting.rl_answer2.setBackgroundColor(Color.WHITE);
                            acting.rl_answer3.setBackgroundColor(Color.WHITE);
                            acting.rl_answer4.setBackgroundColor(Color.WHITE);
                            break;
                        case "B":
                            acting.tv_answer1.setTextColor(Color.BLACK);
                            acting.tv_answer2.setTextColor(Color.WHITE);
                            acting.tv_answer3.setTextColor(Color.BLACK);
                            acting.tv_answer4.setTextColor(Color.BLACK);
                            acting.rl_answer1.setBackgroundColor(Color.WHITE);
                            acting.rl_answer2.setBackgroundResource(R.drawable.circular_green);
                            acting.rl_answer3.setBackgroundColor(Color.WHITE);
                            acting.rl_answer4.setBackgroundColor(Color.WHITE);
                            break;
                        case "C":
                            acting.tv_answer1.setTextColor(Color.BLACK);
                            acting.tv_answer2.setTextColor(Color.BLACK);
                            acting.tv_answer3.setTextColor(Color.WHITE);
                            acting.tv_answer4.setTextColor(Color.BLACK);
                            acting.rl_answer1.setBackgroundColor(Color.WHITE);
                            acting.rl_answer2.setBackgroundColor(Color.WHITE);
                            acting.rl_answer3.setBackgroundResource(R.drawable.circular_green);
                            acting.rl_answer4.setBackgroundColor(Color.WHITE);
                            break;
                        case "D":
                            acting.tv_answer1.setTextColor(Color.BLACK);
                            acting.tv_answer2.setTextColor(Color.BLACK);
                            acting.tv_answer3.setTextColor(Color.BLACK);
                            acting.tv_answer4.setTextColor(Color.WHITE);
                            acting.rl_answer1.setBackgroundColor(Color.WHITE);
                            acting.rl_answer2.setBackgroundColor(Color.WHITE);
                            acting.rl_answer3.setBackgroundColor(Color.WHITE);
                            acting.rl_answer4.setBackgroundResource(R.drawable.circular_green);
                            break;
                    }
                    // This runs after the green pass, so the red drawable is the last one applied
                    // to the chosen circle.
                    switch (aNswerString) {
                        case "A":
                            acting.tv_answer1.setTextColor(Color.WHITE);
                            acting.rl_answer1.setBackgroundResource(R.drawable.circular_red);
                            break;
                        case "B":
                            acting.tv_answer2.setTextColor(Color.WHITE);
                            acting.rl_answer2.setBackgroundResource(R.drawable.circular_red);
                            break;
                        case "C":
                            acting.tv_answer3.setTextColor(Color.WHITE);
                            acting.rl_answer3.setBackgroundResource(R.drawable.circular_red);
                            break;
                        case "D":
                            acting.tv_answer4.setTextColor(Color.WHITE);
                            acting.rl_answer4.setBackgroundResource(R.drawable.circular_red);
                            break;
                    }
                }
                // The analysis text gets the same "|" to line break conversion. Unlike the reading
                // text, the result is trimmed, so a trailing "|" leaves no empty last line. For
                // example, "x|y|" becomes "x\ny\n" and is shown as "x\ny".
                String answer_detail = acting.data.getAnswer_detail();
                StringBuilder sb1 = new StringBuilder();
                if (answer_detail.contains("|")) {
                    do {
                        String substring = answer_detail.substring(0, answer_detail.indexOf("|"));
                        sb1.append(substring);
                        sb1.append("\n");
                        answer_detail = answer_detail.substring(answer_detail.indexOf("|") + 1);
                    } while (answer_detail.contains("|"));
                }
                sb1.append(answer_detail);
                acting.tv_detail_analysis.setText(sb1.toString().trim());

                // The translation is converted and trimmed in the same way as the analysis.
                String translation = acting.data.getTranslation();
                StringBuilder sb2 = new StringBuilder();
                if (translation.contains("|")) {
                    do {
                        String substring = translation.substring(0, translation.indexOf("|"));
                        sb2.append(substring);
                        sb2.append("\n");
                        translation = translation.substring(translation.indexOf("|") + 1);
                    } while (translation.contains("|"));
                }
                sb2.append(translation);
                acting.tv_detail_translate.setText(sb2.toString().trim());


            }
        }
    }

    /**
     * The player is stopped and then released when the activity is destroyed, which frees its
     * resources. The null check skips this when the field was never set.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != player) {
            player.stop();
            player.release();
        }
    }

}
