/*
 * Shows the replies under one comment of an article and lets the user post a reply as text or as a
 * recorded voice clip. initData takes the article and comment ids from the launching Intent and
 * the user id from stored preferences. onResume then fetches the reply list and hands the response
 * to handler as message 3, which builds a fresh adapter. Submitting runs upload on a worker
 * thread, which posts the JSON payload and sends the server reply to handler as message 0; that
 * resets the input bar, clears the stored recording and fetches the list again. The inputType flag
 * chooses between text and voice, and the recording's path and length are shared through the
 * "sp_name_audio" preferences.
 */
package com.example.yuanren123.learnjanpanese.activity.circle;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yuanren123.learnjanpanese.Constant;
import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.adapter.circle.TwoLevelRecoveryAdapter;
import com.example.yuanren123.learnjanpanese.base.BaseActivity;
import com.example.yuanren123.learnjanpanese.model.CommentBean;
import com.example.yuanren123.learnjanpanese.model.PayBean;
import com.example.yuanren123.learnjanpanese.util.HttpUtils;
import com.example.yuanren123.learnjanpanese.util.KeyBoardShowListener;
import com.example.yuanren123.learnjanpanese.util.LoadCallBack;
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils;
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener;
import com.example.yuanren123.learnjanpanese.util.OkHttpManager;
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils;
import com.example.yuanren123.learnjanpanese.util.ToastUtil;
import com.example.yuanren123.learnjanpanese.util.Until;
import com.example.yuanren123.learnjanpanese.view.popwindows.PostingPopWindow;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_two_level_recovery)
public class TwoLevelRecoveryActivity extends BaseActivity {


    /**
     * Ids of the parent article and comment, read from the Intent in initData and placed in both
     * the list URL and the reply payload.
     */
    private String article_id;
    private String comment_id;
    /**
     * Current user's id from SharedPreferencesUtils, sent with every list request and reply and
     * passed to the adapter.
     */
    private String uid;
    @ViewInject(R.id.iv_two_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_two_title)
    private TextView tv_title;
    @ViewInject(R.id.rc_two_level)
    private RecyclerView recyclerView;
    /**
     * Replaced by a new instance on each list response; aHandler calls play on whichever instance
     * is current at that moment.
     */
    private TwoLevelRecoveryAdapter adapter;
    @ViewInject(R.id.rl_comment)
    private RelativeLayout rl_comment;
    @ViewInject(R.id.ll_comment)
    private LinearLayout ll_comment;
    @ViewInject(R.id.ll_comment1)
    private LinearLayout ll_comment1;
    @ViewInject(R.id.et_comment)
    private EditText et_comment;
    @ViewInject(R.id.btn_sub)
    private Button btn_sub;
    @ViewInject(R.id.iv_mc)
    private ImageView iv_mc;
    @ViewInject(R.id.rl_voice)
    private RelativeLayout rl_voice;
    /**
     * True while the bar is in text mode, false after a recording has come back through mHandler1;
     * it decides what btn_sub validates and what upload sends.
     */
    private boolean inputType = true;
    @ViewInject(R.id.tv_voice)
    private TextView tv_voice;
    private PostingPopWindow mPopWindow;
    /**
     * Created without a Looper, so it runs on the thread that builds the activity; the worker
     * thread in upload and the list request callbacks post here so views are changed from that
     * thread. Message 0 carries the reply result and message 3 the reply list, both under the
     * "Result" key.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 0) {
                // After a reply is sent the bar returns to its collapsed text mode, whichever mode
                // was used.
                et_comment.setText("");
                ll_comment.setVisibility(View.VISIBLE);
                ll_comment1.setVisibility(View.GONE);
                et_comment.setVisibility(View.VISIBLE);
                iv_mc.setImageResource(R.mipmap.tape02);
                inputType = true;
                rl_voice.setVisibility(View.GONE);
                // Blanking the stored path and length makes a later voice submit fail the
                // empty-path check in btn_sub's listener until a new recording is made.
                SharedPreferences preferences = getSharedPreferences   
                        ("sp_name_audio", MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();    
                edit.putString("audio_path","").putLong("elpased",0).apply();
                Bundle result = msg.getData();
                String data = result.getString("Result");
                Gson gson = new Gson();
                PayBean bean = gson.fromJson(data, PayBean.class);
                // Shows the server's message text when the reply response carries one.
                if (bean.getRv() != null) {
                    ToastUtil.showShortToast(bean.getRv());
                }
                if (NetWorkUtils.isNetworkAvailable(TwoLevelRecoveryActivity.this)) {
                    // Same request as in onResume, starting at offset 0 so the whole list is
                    // reloaded including the new reply.
                    String url = Constant.commentList + uid + "&article_id=" + article_id + "&comment_id=" + comment_id + "&start_count=0";
                    OkHttpManager.getInstance().getRequest(url, new LoadCallBack<String>(TwoLevelRecoveryActivity.this) {
                        @Override
                        protected void onSuccess(Call call, Response response, String s) {
                            Message message = Message.obtain();
                            message.what = 3;
                            Bundle bundleData = new Bundle();
                            bundleData.putString("Result", s);
                            message.setData(bundleData);
                            handler.sendMessage(message);
                        }

                        // Failures are ignored, so the list shown before the reply stays on
                        // screen.
                        @Override
                        protected void onError(Call call, int statusCode, Exception e) {

                        }
                    }, TwoLevelRecoveryActivity.this);
                } else {
                    ToastUtil.showShortToast("当前网络不可用");
                }


            } else if (msg.what == 3) {
                Bundle result = msg.getData();
                String data = result.getString("Result");
                Gson gson = new Gson();
                CommentBean bean = gson.fromJson(data, CommentBean.class);
                // The adapter gets aHandler so it can ask the activity to call its play method.
                adapter = new TwoLevelRecoveryAdapter(TwoLevelRecoveryActivity.this, bean.getRv(), uid, aHandler);
                recyclerView.setAdapter(adapter);
            }
        }
    };

    @Override
    public void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Tapping the collapsed bar swaps in the expanded one holding the text field and send
        // button.
        rl_comment.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ll_comment.setVisibility(View.GONE);
                ll_comment1.setVisibility(View.VISIBLE);
            }
        });
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        // Stays disabled until textWatcher sees text or a recording arrives through mHandler1.
        btn_sub.setClickable(false);
        KeyBoardShowListener keyBoardShowLinstener = new KeyBoardShowListener(TwoLevelRecoveryActivity.this);
        // When the soft keyboard hides, the expanded bar collapses back.
        keyBoardShowLinstener.setKeyboardListener(visible -> {
            if (!visible) {
                ll_comment.setVisibility(View.VISIBLE);
                ll_comment1.setVisibility(View.GONE);
            }
        }, TwoLevelRecoveryActivity.this);
        et_comment.addTextChangedListener(textWatcher);
        btn_sub.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Text mode checks the trimmed text, so whitespace-only input, which textWatcher
                // still enables, is refused here with a toast; voice mode checks the stored
                // recording path instead.
                if (inputType){
                    String comment = et_comment.getText().toString();
                    if (comment.trim().length() == 0) {
                        ToastUtil.showShortToast("输入内容为空不能上传");
                    } else {
                        upload();
                    }
                }else{
                    SharedPreferences preferences = getSharedPreferences
                            ("sp_name_audio", MODE_PRIVATE);
                    String string = preferences.getString("audio_path", "");
                    if (string.trim().length() == 0) {
                        ToastUtil.showShortToast("输入内容为空不能上传");
                    } else {
                        upload();
                    }
                }

            }
        });
        // A second listener performing the same collapse as the one registered above.
        KeyBoardShowListener keyBoardShowLinstener1 = new KeyBoardShowListener(TwoLevelRecoveryActivity.this);
        keyBoardShowLinstener1.setKeyboardListener(visible -> {
            if (!visible) {
                ll_comment.setVisibility(View.VISIBLE);
                ll_comment1.setVisibility(View.GONE);
            }
        }, TwoLevelRecoveryActivity.this);
        iv_mc.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // In text mode the mic button hides the keyboard and opens the recording popup,
                // first requesting RECORD_AUDIO with request code 1 if it is not held;
                // onRequestPermissionsResult opens the popup once granted.
                if (inputType){
                    hintKeyBoard();
                    if (ContextCompat.checkSelfPermission(TwoLevelRecoveryActivity.this, Manifest.permission.RECORD_AUDIO)
                            != PackageManager.PERMISSION_GRANTED) {
                        // 请求权限一次
                        ActivityCompat.requestPermissions(TwoLevelRecoveryActivity.this, new String[]{ Manifest.permission.RECORD_AUDIO}, 1);
                    } else {
                        // mHandler1 is handed to the popup; any message on it switches the bar to
                        // voice mode.
                        mPopWindow = new PostingPopWindow(TwoLevelRecoveryActivity.this, mHandler1);
                        mPopWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }else{
                    // In voice mode the same button returns to text; the watcher does not fire on
                    // a mode switch, so an empty field has to disable the button here.
                    iv_mc.setImageResource(R.mipmap.tape02);
                    rl_voice.setVisibility(View.GONE);
                    et_comment.setVisibility(View.VISIBLE);
                    inputType = true;
                    if (et_comment.getText().toString().trim().length() == 0) {
                        btn_sub.setClickable(false);
                        btn_sub.setTextColor(Color.parseColor("#e4e4e4"));
                    }
                }
            }
        });

    }
    /**
     * Hides the soft keyboard only when the input method is active and a focused view with a
     * window token exists; otherwise it does nothing.
     */
    public void hintKeyBoard() {
        //拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        //如果window上view获取焦点 && view不为空
        if (imm.isActive() && getCurrentFocus() != null) {
            //拿到view的token 不为空
            if (getCurrentFocus().getWindowToken() != null) {
                //表示软键盘窗口总是隐藏，除非开始时以SHOW_FORCED显示。
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * HttpUtils.submitPostData returns the response directly, so the request runs on a new thread
     * and the result goes back through handler as message 0.
     */
    private void upload() {
        String url = Constant.userAddComment;
        Runnable runnable = () -> {
            String comment = et_comment.getText().toString();
            Map<String, String> params = new HashMap<String, String>();
            JSONObject json = new JSONObject();
            try {
                json.put("uid", uid);
                json.put("article_id", article_id);
                json.put("comment_id", comment_id);

                // Text replies send the typed content with empty source fields and a zero
                // duration.
                if (inputType) {
                    json.put("source_data", "");
                    json.put("content", comment);
                    json.put("source_type", "");
                    json.put("duration", 0);
                }else {
                    SharedPreferences preferences = getSharedPreferences("sp_name_audio",
                            MODE_PRIVATE);
                    String path = preferences.getString("audio_path", "");
                    long aLong = preferences.getLong("elpased", 0);
                    // The stored length is divided by 1000 and truncated, e.g. 2500 gives 2, the
                    // same figure mHandler1 displays.
                    int s = (int)(aLong / 1000);
                    String sound = "";
                    // If encoding the file fails the error is printed and sound stays empty, so
                    // source_data holds only the data URI prefix.
                    try {
                        sound = Until.encodeBase64File(path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    json.put("content", "");
                    json.put("source_type", "SOUND");
                    // The clip travels inline as a base64 data URI labelled audio/mp3.
                    json.put("source_data", "data:audio/mp3;base64," + sound);
                    json.put("duration", s);
                }
            } catch (JSONException e) {
                // The error is printed and the fields already set are still sent.
                e.printStackTrace();
            }
            // The whole JSON object goes as the single form field "data", encoded as UTF-8.
            params.put("data", json.toString());
            String orderInfo = HttpUtils.submitPostData (url, params, "utf-8");
            Message message = Message.obtain();
            message.what = 0;
            Bundle bundleData = new Bundle();
            bundleData.putString("Result", orderInfo);
            message.setData(bundleData);
            handler.sendMessage(message);


        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Receives messages from the adapter and forwards msg.what to adapter.play.
     */
    Handler aHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter.play(msg.what);
        }
    };
    /**
     * Enables and colours the send button whenever the field is non-empty and greys and disables
     * it when emptied; only length counts, not trimmed content.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() != 0) {
                btn_sub.setTextColor(Color.parseColor("#00acc2"));
                btn_sub.setClickable(true);
            } else {
                btn_sub.setTextColor(Color.parseColor("#e4e4e4"));
                btn_sub.setClickable(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Opens the recorder once the request from iv_mc is granted. The popup is anchored to
        // iv_mc, as when permission is already held.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mPopWindow = new PostingPopWindow(TwoLevelRecoveryActivity.this, mHandler1);
            mPopWindow.showAtLocation(iv_mc, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            // Also reached when the request is cancelled with empty results or for another request
            // code; in those cases the recorder is not opened.
            ToastUtil.showShortToast("用户拒绝了权限");
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Switches the bar to voice mode: the field is hidden, the expanded bar and recording row
     * shown, the send button enabled, and the "elpased" length shown in whole seconds, e.g. 4300
     * as "4s".
     */
    Handler mHandler1 = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            rl_voice.setVisibility(View.VISIBLE);
            et_comment.setVisibility(View.INVISIBLE);
            ll_comment.setVisibility(View.GONE);
            ll_comment1.setVisibility(View.VISIBLE);
            btn_sub.setTextColor(Color.parseColor("#00acc2"));
            btn_sub.setClickable(true);
            SharedPreferences sharedPreferences = getSharedPreferences  (
                    "sp_name_audio", MODE_PRIVATE);
            long elpased = sharedPreferences.getLong("elpased", 0);
            int s = (int)(elpased / 1000);
            tv_voice.setText(s + "s");
            rl_voice.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                }
            });
            // The mic icon now shows a keyboard, since its next tap returns to text mode.
            iv_mc.setImageResource(R.mipmap.icon_keyboard);
            inputType = false;
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the list each time the activity comes to the front, including the first start
        // after initData.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            // E.g. uid "7", article "12" and comment "3" give commentList followed by
            // "7&article_id=12&comment_id=3&start_count=0".
            String url = Constant.commentList + uid + "&article_id=" + article_id + "&comment_id=" + comment_id + "&start_count=0";
            OkHttpManager.getInstance().getRequest(url, new LoadCallBack<String>(this) {
                @Override
                protected void onSuccess(Call call, Response response, String s) {
                    Message message = Message.obtain();
                    message.what = 3;
                    Bundle bundleData = new Bundle();
                    bundleData.putString("Result", s);
                    message.setData(bundleData);
                    handler.sendMessage(message);


                }

                @Override
                protected void onError(Call call, int statusCode, Exception e) {

                }
            }, this);
        } else {
            ToastUtil.showShortToast("当前网络不可用");
        }
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        article_id = intent.getStringExtra("article_id");
        comment_id = intent.getStringExtra("comment_id");
        // Used only in the title, e.g. "5" gives "共5条回复".
        String comment_num = intent.getStringExtra("comment_num");
        uid = SharedPreferencesUtils.getUid(this);
        tv_title.setText("共" + comment_num + "条回复");

    }

    @Override
    public int setLayout() {
        // Same layout as named in the @ContentView annotation.
        return R.layout.activity_two_level_recovery;
    }
}
