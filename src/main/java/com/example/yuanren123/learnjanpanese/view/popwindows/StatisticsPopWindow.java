/*
 * Shows a popup listing the wids of a review set as checkable rows and lets the user mark the
 * checked ones on the server. checkData holds one flag per row and is shared with
 * StatisticsAdapter, which reports each toggle through handler using the row index as msg.what;
 * the select-all box instead rebuilds the whole list and pushes it to the adapter. Both paths
 * recount the checked flags into tv_number. The mark button builds a JSON array from the checked
 * rows on a worker thread, posts it to Constant.wordMark, and handler1 parses the reply and shows
 * a toast when rc is 200.
 */
package com.example.yuanren123.learnjanpanese.view.popwindows;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yuanren123.learnjanpanese.Constant;
import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.adapter.statistics.StatisticsAdapter;
import com.example.yuanren123.learnjanpanese.model.CharBean;
import com.example.yuanren123.learnjanpanese.model.PostResultBean;
import com.example.yuanren123.learnjanpanese.util.HttpUtils;
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils;
import com.example.yuanren123.learnjanpanese.view.signview.ResolutionUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsPopWindow extends PopupWindow {

    private View mView;
    private CharBean.RvBean.ReviewBean data;
    /**
     * One flag per wid, in the same order as data.getWid(); index i matches row i of the adapter
     * and msg.what in handler.
     */
    private List<Boolean> checkData;
    private Context context;
    private int wordsNumber = 0;
    private TextView tv_number;
    /**
     * Row count fixed at construction from data.getWid().size(); all loops over checkData use it
     * as their bound.
     */
    private int num;
    private StatisticsAdapter adapter;
    private String uid,bid;
    private int percent;

    public StatisticsPopWindow(Activity context, CharBean.RvBean.ReviewBean data, int percent) {
        super(context);
        this.data = data;
        this.context = context;
        this.percent = percent;
        initView(context);
    }

    private void initView(final Activity context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = mInflater.inflate(R.layout.popupwindow_statistics, null);
        RecyclerView recyclerView = mView.findViewById(R.id.rv_statistics_item);
        final CheckBox ck = (CheckBox) mView.findViewById(R.id.check_statistics_all);
        Button cancelBtn = (Button) mView.findViewById(R.id.btn_statistics_cancel);
        tv_number = (TextView) mView.findViewById(R.id.tv_pop_wordsNumber);
        Button btnSign = (Button) mView.findViewById(R.id.btn_pop_sign);

        uid = SharedPreferencesUtils.getUid(context);
        bid = SharedPreferencesUtils.getSBid(context);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        num = data.getWid().size();
        checkData = new ArrayList<>();
        for (int i = 0; i<num; i++){
            checkData.add(i,false);
        }
        // The adapter gets handler so it can report single-row toggles back to this window.
        adapter = new StatisticsAdapter(context,data,checkData,handler,percent);
        recyclerView.setAdapter(adapter);

        // Replaces checkData with a new list of all true or all false, so the adapter is handed
        // the new list through check. With 12 rows, checking the box shows 12 and unchecking it
        // shows 0.
        ck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordsNumber = 0;
                if (ck.isChecked()){
                    checkData = new ArrayList<>();
                    for (int i = 0; i<num; i++) {
                        checkData.add(i, true);
                    }
                    adapter.check(checkData);
                }else {
                    checkData = new ArrayList<>();
                    for (int i = 0; i<num; i++){
                        checkData.add(i,false);
                    }
                    adapter.check(checkData);
                }
                for (int i = 0; i<num; i++) {
                    if (checkData.get(i)) {
                        wordsNumber = wordsNumber + 1;
                    }
                }
                tv_number.setText("共："+wordsNumber+"个");
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                backgroundAlpha(context,1f);
            }
        });

        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height comes from ResolutionUtil.formatVertical(1000) rather than a fixed pixel count.
        setHeight(ResolutionUtil.getInstance().formatVertical(1000));
        backgroundAlpha(context, 0.5f); //设置背景变暗
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(context, 1f);
            }
        });  //恢复 设置屏幕恢复显不显示和开始的时候一样

        setFocusable(true);
        setTouchable(true);//设置POPUp窗口里面的内容可以点击
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        update();

        btnSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The POST runs on a new thread because it is a blocking network call; the result
                // goes back to handler1 by message instead of touching views from this thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String,String> params = new HashMap<>();
                        JSONArray json = new JSONArray();
                        // Reads the field data; the Bundle named data declared below shadows it
                        // only from that line on.
                        for (int i = 0; i<data.getWid().size(); i++){
                            if (checkData.get(i)){
                                try {
                                    JSONObject json1 = new JSONObject();
                                    json1.put("uid",uid);
                                    json1.put("bid",bid);
                                    json1.put("wid",data.getWid().get(i));
                                    json1.put("type",1);
                                    // Each entry is put at its row index, so org.json pads
                                    // unchecked positions that come before a checked one with JSON
                                    // null; with rows 0 and 2 checked, index 1 holds null.
                                    json.put(i,json1);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        params.put("data",json.toString());
                        // The whole array goes as one form field named data, with utf-8 encoding.
                        String result = HttpUtils.submitPostData(Constant.wordMark, params, "utf-8");
                        Message message = Message.obtain();
                        Bundle data = new Bundle();
                        data.putString("Result",result);
                        message.setData(data);

                        handler1.sendMessage(message);
                    }
                }).start();
            }
        });
    }
    /**
     * Runs on the looper of the thread that built the window and turns the raw reply string into a
     * PostResultBean with Gson.
     */
    Handler handler1 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = msg.getData().getString("Result");
            Gson gson = new Gson();
            PostResultBean resultBean = gson.fromJson(data, PostResultBean.class);
            // Only rc 200 gives feedback; any other code shows nothing.
            if (resultBean.getRc() == 200){
                Toast.makeText(context,"标记成功",Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * 此方法用于改变背景的透明度，从而达到“变暗”的效果
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    /**
     * Expects msg.what to be a row index in 0 to num minus 1 and a boolean under Result in the
     * Bundle, as sent by the adapter.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            boolean result = data.getBoolean("Result");
            // Updates one flag, then recounts all flags rather than adding or subtracting one, so
            // the total shown always equals the number of true entries.
            checkData.set(msg.what,result);
            wordsNumber = 0;
            for (int i = 0; i<num; i++) {
                if (checkData.get(i)) {
                    wordsNumber = wordsNumber + 1;
                }
            }
            tv_number.setText("共："+wordsNumber+"个");
        }
    };
}
