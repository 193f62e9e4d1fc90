/*
 * Shows the stored user's result for one competition test and opens its answer analyses. initData
 * posts the Intent's belong_id and the stored uid to Constant.getUserGradeData1. On success the
 * callback keeps the UserGrade and its listen_complete_flag in fields and sends message 0 to
 * dataHandler, which copies grade, name, school, class and avatar into the views. The two analysis
 * buttons pass belong_id and listen_complete_flag on to WrongAnalysisActivity or
 * AllAnalysisActivity, so the flag is set only once the grade request has succeeded.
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

public class TestFinishActivity extends BaseActivity {

    @ViewInject(R.id.iv_finish_back)
    private ImageView iv_back;

    @ViewInject(R.id.iv_test_score)
    private TextView iv_test_score;

    @ViewInject(R.id.tv_match_name)
    private TextView tv_match_name;

    @ViewInject(R.id.tv_match_school)
    private TextView tv_match_school;

    @ViewInject(R.id.tv_match_school1)
    private TextView tv_class_name;

    @ViewInject(R.id.civ_test_wait_for)
    private CircleImageView circleImageView;

    @ViewInject(R.id.btn_wrong_check)
    private Button btn_wrong;

    @ViewInject(R.id.btn_all_check)
    private Button btn_all;

    /**
     * Assigned only in the grade request's onSuccess; dataHandler dereferences it without a check,
     * so message 0 must be sent only after this field is set.
     */
    private UserGrade UserGrade;

    private dataHandler dataHandler;

    /**
     * Taken from the grade response, not from the Intent; until that response arrives it is null,
     * and the buttons then pass a null extra.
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
                // WrongAnalysisActivity treats a null or any non-"Y" listen_complete_flag the same
                // way: it shows its first category.
                Intent intent= new Intent(TestFinishActivity.this,WrongAnalysisActivity.class);
                intent.putExtra("belong_id",belong_id);
                intent.putExtra("listen_complete_flag",listen_complete_flag);
                startActivity(intent);
            }
        });
        btn_all.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent= new Intent(TestFinishActivity.this,AllAnalysisActivity.class);
                intent.putExtra("belong_id",belong_id);
                intent.putExtra("listen_complete_flag",listen_complete_flag);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        // Created before the request is sent so that it exists when the callback calls
        // sendEmptyMessage; the no-argument Handler constructor binds it to the looper of the
        // thread running initData.
        dataHandler= new dataHandler(this);
        belong_id= getIntent().getStringExtra("belong_id");
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharedPreferencesUtils.getUid(this));
        params.put("belong_id", belong_id);
        OkHttpManager.getInstance().postRequest(Constant.getUserGradeData1, new LoadCallBack<UserGrade>(this) {
            @Override
            protected void onSuccess(Call call, Response response, UserGrade s) {
                // Both fields are written before the message is sent, so handleMessage reads the
                // new grade when it runs.
                UserGrade= s;
                listen_complete_flag= s.getRv().getListen_complete_flag();
                dataHandler.sendEmptyMessage(0);
            }

            // Failures are ignored: no message is sent and the views keep their layout contents.
            @Override
            protected void onError(Call call, int statusCode, Exception e) {

            }
        }, params, this);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_test_finish;
    }

    /**
     * Static, and holding the activity only through a WeakReference, so a queued message does not
     * keep a finished activity alive; if the activity has been collected, the message does
     * nothing.
     */
    public static class dataHandler extends Handler {
        private WeakReference<TestFinishActivity> activityWeakReference;
        dataHandler(TestFinishActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TestFinishActivity activity = activityWeakReference.get();
            if (activity != null) {
                // The grade is concatenated with the 分 suffix, so a grade of 85 shows as 85分.
                activity.iv_test_score.setText(activity.UserGrade.getRv().getGrade()+"分");
                activity.tv_match_name.setText(activity.UserGrade.getRv().getUser_name());
                activity.tv_match_school.setText(activity.UserGrade.getRv().getSchool_name());
                activity.tv_class_name.setText(activity.UserGrade.getRv().getClassX());
                Glide.with(activity).load("http://"+activity.UserGrade.getRv().getAvatar()).into(activity.circleImageView);
            }
        }
    }
}
