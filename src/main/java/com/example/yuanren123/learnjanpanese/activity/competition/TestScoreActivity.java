/*
 * Shows the stored user's score for one test and opens the wrong-answer or all-answer analysis.
 * initData sends belong_id from the Intent and the stored uid to Constant.getUserGradeData1. On
 * success the callback saves the UserGrade and its listen_complete_flag, then sends message 0 so
 * that dataHandler fills the score, name, school, class and avatar views. The analysis buttons
 * forward belong_id and listen_complete_flag, and the flag is null until that request has
 * succeeded.
 */
package com.example.yuanren123.learnjanpanese.activity.competition;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.yuanren123.learnjanpanese.Constant;
import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.base.BaseActivity;
import com.example.yuanren123.learnjanpanese.model.UserGrade;
import com.example.yuanren123.learnjanpanese.util.LoadCallBack;
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener;
import com.example.yuanren123.learnjanpanese.util.OkHttpManager;
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ViewInject;

public class TestScoreActivity extends BaseActivity {

    @ViewInject(R.id.iv_test_score)
    private TextView iv_test_score;

    @ViewInject(R.id.tv_match_name)
    private TextView tv_match_name;

    @ViewInject(R.id.tv_match_school)
    private TextView tv_match_school;

    @ViewInject(R.id.tv_class_name)
    private TextView tv_class_name;

    @ViewInject(R.id.CIV_test_score)
    private CircleImageView circleImageView;

    @ViewInject(R.id.iv_score_back)
    private ImageView iv_back;

    @ViewInject(R.id.btn_wrong_check)
    private Button btn_wrong;

    @ViewInject(R.id.btn_all_check)
    private Button btn_all;

    /**
     * Written only by the grade callback; handleMessage reads it unguarded, which is why the
     * message is sent after this assignment.
     */
    private UserGrade UserGrade;

    private dataHandler dataHandler;

    /**
     * Comes from the grade response; WrongAnalysisActivity uses it to decide whether to hide its
     * first category.
     */
    private String listen_complete_flag;

    private String belong_id;
    @Override
    public void initView() {
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        btn_wrong.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {

                Intent intent= new Intent(TestScoreActivity.this,WrongAnalysisActivity.class);
                intent.putExtra("listen_complete_flag",listen_complete_flag);
                intent.putExtra("belong_id",belong_id);
                startActivity(intent);
            }
        });
        btn_all.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent= new Intent(TestScoreActivity.this,AllAnalysisActivity.class);
                intent.putExtra("belong_id",belong_id);
                intent.putExtra("listen_complete_flag",listen_complete_flag);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        // Built before the request so the success callback can post to it; it is bound to the
        // looper of the thread that runs initData.
        dataHandler= new dataHandler(this);
        belong_id= getIntent().getStringExtra("belong_id");
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharedPreferencesUtils.getUid(this));
        params.put("belong_id", belong_id);
        OkHttpManager.getInstance().postRequest(Constant.getUserGradeData1, new LoadCallBack<UserGrade>(this) {
            @Override
            protected void onSuccess(Call call, Response response, UserGrade s) {
                UserGrade= s;
                listen_complete_flag= s.getRv().getListen_complete_flag();
                // Both fields are assigned before the message is posted, so the handler sees the
                // fresh grade.
                dataHandler.sendEmptyMessage(0);
            }

            // A failed request sends no message, so the views keep their layout contents.
            @Override
            protected void onError(Call call, int statusCode, Exception e) {

            }
        }, params, this);

    }

    @Override
    public int setLayout() {
        return R.layout.activity_test_score;
    }

    /**
     * Static with a WeakReference to the activity, so pending messages cannot hold a finished
     * activity; a collected activity makes the message do nothing.
     */
    public static class dataHandler extends Handler {
        private WeakReference<TestScoreActivity> activityWeakReference;
        dataHandler(TestScoreActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TestScoreActivity activity = activityWeakReference.get();
            if (activity != null) {
                // Unlike TestFinishActivity, the grade is set with no 分 suffix.
                activity.iv_test_score.setText(activity.UserGrade.getRv().getGrade());
                activity.tv_match_name.setText(activity.UserGrade.getRv().getUser_name());
                activity.tv_match_school.setText(activity.UserGrade.getRv().getSchool_name());
                activity.tv_class_name.setText(activity.UserGrade.getRv().getClassX());
                Glide.with(activity).load("http://"+activity.UserGrade.getRv().getAvatar()).into(activity.circleImageView);
            }
        }
    }
}
