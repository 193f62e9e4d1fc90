/*
 * Shows a circle's details passed in the launching intent and lets the user leave the circle.
 * initData fills the header and text views from the extras and keeps circle_id. initView sets up
 * the toolbar and the exit button; that button's request uses the user id read during setup and
 * the circle_id field read at click time. A successful request is passed as a message to the
 * handler, which shows a toast and closes the screen.
 */
package com.example.yuanren123.learnjanpanese.activity.circle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.example.yuanren123.learnjanpanese.Constant;
import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.base.BaseActivity;
import com.example.yuanren123.learnjanpanese.util.LoadCallBack;
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils;
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener;
import com.example.yuanren123.learnjanpanese.util.OkHttpManager;
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils;
import com.example.yuanren123.learnjanpanese.util.ToastUtil;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Objects;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_to_circle_detail)
public class ToCircleDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_to_nickname)
    private TextView tv_nickname;
    @ViewInject(R.id.tv_to_time)
    private TextView tv_time;
    @ViewInject(R.id.cv_to_circle)
    private CircleImageView circleImageView;
    @ViewInject(R.id.iv_head_circle_detail)
    private ImageView iv_head;
    @ViewInject(R.id.tv_introdution)
    private TextView tv_introduction;
    @ViewInject(R.id.tv_head_circle_name)
    private TextView tv_head;
    @ViewInject(R.id.tv_head_circle_person)
    private TextView tv_person;
    @ViewInject(R.id.tv_head_circle_post)
    private TextView tv_post;
    @ViewInject(R.id.tv_top_title)
    private TextView tv_title;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.btn_exit)
    private Button btn_exit;
    private String circle_id;
    /**
     * Treats every message the same way and ignores both its what value and the "Result" bundle:
     * it shows the toast, then finishes. Going through it keeps finish on the thread that created
     * the handler.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ToastUtil.showShortToast("成功退出圈子");
            finish();
        }
    };

    @Override
    public void initView() {

        // Read once here and captured by the click listener below, so a later change to the stored
        // uid is not seen by this screen.
        String uid = SharedPreferencesUtils.getUid(ToCircleDetailActivity.this);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // requireNonNull throws at once if no action bar exists after setSupportActionBar, rather
        // than failing later.
        Objects.requireNonNull(getSupportActionBar()).setHomeButtonEnabled(true);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        tv_title.setText("圈子详情");
        toolbar.setNavigationOnClickListener(view -> finish());

        btn_exit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // When offline, no request is made and only a toast is shown.
                if (NetWorkUtils.isNetworkAvailable(ToCircleDetailActivity.this)) {
                    // The uid is appended directly after Constant.DelAttentionCircle and the
                    // circle id as a second query parameter; for example, uid 42 and circle_id 7
                    // end the URL with 42&circle_id=7.
                    String url = Constant.DelAttentionCircle + uid + "&circle_id=" + circle_id;
                    OkHttpManager.getInstance().getRequest(url, new LoadCallBack<String>(ToCircleDetailActivity.this) {
                        @Override
                        protected void onSuccess(Call call, Response response, String o) {
                            Message message = Message.obtain();
                            message.what = 1;
                            Bundle bundleData = new Bundle();
                            bundleData.putString("Result", o);

                            message.setData(bundleData);
                            //将Message对象发送出去
                            handler.sendMessage(message);
                        }

                        @Override
                        protected void onError(Call call, int response, Exception e) {

                        }
                    }, ToCircleDetailActivity.this);

                } else {
                    ToastUtil.showShortToast("当前网络不可用");
                }
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String avatar = intent.getStringExtra("avatar");
        String introdution = intent.getStringExtra("introdution");
        String cover_img = intent.getStringExtra("cover_img");
        String circle_name = intent.getStringExtra("circle_name");
        String person = intent.getStringExtra("person");
        String post = intent.getStringExtra("post");
        String time = intent.getStringExtra("time");
        String nickname = intent.getStringExtra("nickname");
        circle_id = intent.getStringExtra("circle_id");
        Picasso.with(this).load("http://" + avatar).into(circleImageView);
        Picasso.with(this).load("http://" + cover_img).into(iv_head);
        tv_introduction.setText(introdution);
        tv_head.setText(circle_name);
        // The counts and the date arrive as strings and are shown as they are, after their labels.
        tv_person.setText("人数：" + person);
        tv_post.setText("帖子：" + post);
        tv_time.setText("创建于" + time);
        tv_nickname.setText(nickname);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_circle_detail;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
