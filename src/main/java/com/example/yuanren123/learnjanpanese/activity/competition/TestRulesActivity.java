/*
 * Displays one rules image, loaded by Glide from the imgUrl extra of the launching Intent, with a
 * back button that finishes the activity.
 */
package com.example.yuanren123.learnjanpanese.activity.competition;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.base.BaseActivity;
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener;

import org.xutils.view.annotation.ViewInject;

public class TestRulesActivity extends BaseActivity {

    @ViewInject(R.id.iv_test_rules_back)
    private ImageView iv_back;

    @ViewInject(R.id.iv_test_rule)
    private ImageView iv;

    @Override
    public void initView() {
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        String url= getIntent().getStringExtra("imgUrl");
        Glide.with(this).load("http://"+url).into(iv);

    }

    @Override
    public int setLayout() {
        return R.layout.activity_test_rules;
    }
}
