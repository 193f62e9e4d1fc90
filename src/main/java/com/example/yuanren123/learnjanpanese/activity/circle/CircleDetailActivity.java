/*
 * Shows one circle article and its comments: a header built from Intent extras (title, text,
 * image, audio clip or an H5 page) sits above a paged XListView of comments. Each network reply
 * from OkHttpManager is wrapped in a Message with the body under "Result" and posted to a handler.
 * cHandler refreshes the list and the audio countdown, popHandler runs the delete-then-reload
 * flow, aHandler keeps header audio and row audio from playing together, and mHandler1 switches
 * the input bar into voice mode. These handlers share the activity's playback flags, inputType and
 * the "sp_name_audio" preferences. initData uses header views that initView finds, and the adapter
 * exists only after a first-page reply has arrived.
 */
package com.example.yuanren123.learnjanpanese.activity.circle;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.example.yuanren123.learnjanpanese.Constant;
import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.adapter.circle.CircleListDetailAdapter;
import com.example.yuanren123.learnjanpanese.base.BaseActivity;
import com.example.yuanren123.learnjanpanese.model.CommentBean;
import com.example.yuanren123.learnjanpanese.model.PayBean;
import com.example.yuanren123.learnjanpanese.util.KeyBoardShowListener;
import com.example.yuanren123.learnjanpanese.util.LoadCallBack;
import com.example.yuanren123.learnjanpanese.util.NetUtil;
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils;
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener;
import com.example.yuanren123.learnjanpanese.util.OkHttpManager;
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils;
import com.example.yuanren123.learnjanpanese.util.ToastUtil;
import com.example.yuanren123.learnjanpanese.util.Until;
import com.example.yuanren123.learnjanpanese.view.popwindows.PostingPopWindow;
import com.example.yuanren123.learnjanpanese.view.refresh.xlistview.XListView;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 圈子详情页
 */
@ContentView(R.layout.activity_circle_detail)
public class CircleDetailActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * User id read in initData; it is appended to the query string of every request this activity
     * sends.
     */
    private String uid;
    /**
     * Like state of the article. It starts from the isLike extra and is flipped before the like or
     * unlike request goes out.
     */
    private boolean BisLike = false;

    /**
     * Plain Handler created in initData and used only to delay onLoadMore by 1000 ms.
     */
    private Handler mHandler;
    /**
     * 评论列表分页
     */
    private int pagination = 1;
    /**
     * Rows behind the adapter: message 3 replaces the list and message 1 appends to it. pagination
     * above is reset to 1 in onResume, sent as start_count by onLoadMore, and raised only after a
     * non-empty page.
     */
    private List<CommentBean.RvBean> dataList = new ArrayList<>();
    /**
     * 圈子评论列表
     */
    @ViewInject(R.id.xlv_detail)
    private XListView xListView;
    /**
     * 点赞
     */
    @ViewInject(R.id.iv_ll_circle_like)
    private ImageView iv_like;
    /**
     * 点赞数
     */
    @ViewInject(R.id.tv_ll_circle_like)
    private TextView tv_like;
    /**
     * 跳转键盘
     */
    @ViewInject(R.id.ll_circle_detail_l)
    private LinearLayout ll_comment;

    /**
     * Expanded input bar. It is always shown and hidden opposite ll_comment, so exactly one of the
     * two bars is visible.
     */
    @ViewInject(R.id.ll_circle_detail2)
    private LinearLayout ll_comment1;

    /**
     * 文本输入框
     */
    @ViewInject(R.id.edt_circle_comment2)
    private EditText et_comment;

    /**
     * Send button. textWatcher, the mic toggle, mHandler1 and initView each set whether it is
     * clickable.
     */
    @ViewInject(R.id.btn_circle_send2)
    private Button btn_sub;

    @ViewInject(R.id.toolbar1)
    private Toolbar toolbar;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    /**
     * Mic or keyboard toggle. Its icon follows inputType: tape02 in text mode, icon_keyboard in
     * voice mode.
     */
    @ViewInject(R.id.iv_mc)
    private ImageView iv_mc;

    @ViewInject(R.id.ll_circle_ll)
    private RelativeLayout rl_like;

    @ViewInject(R.id.tv_circle_all_comment0)
    private RelativeLayout rl_comment;

    /**
     * Recording popup. A new one is built each time recording is started, and it is given
     * mHandler1 so it can report back.
     */
    private PostingPopWindow mPopWindow;

    /**
     * Recorded-clip chip. mHandler1 shows it in place of et_comment; cHandler message 0 and the
     * mic toggle hide it again.
     */
    @ViewInject(R.id.ll_circle_voice)
    private RelativeLayout rl_voice;

    @ViewInject(R.id.tv_circle_voice1)
    private TextView tv_voice;

    /**
     * True means text mode and false means voice mode. This decides whether upload sends
     * et_comment text or the recorded file.
     */
    private boolean inputType=true;

    /**
     * 转到评论列表
     */
    @ViewInject(R.id.rv_ll_gooo)
    private RelativeLayout rl_go_comment;

    /**
     * Header views inflated in initView; initData fills them from the extras.
     */
    private TextView tv_head_title,tv_head_content,tv_all_comment,tv_nickname;
    private LinearLayout ll_head;
    private ImageView iv_head,iv_head1,iv_play;
    private CircleImageView avatarView;
    private ImageView iv_badge;
    private TextView tv_time;
    private SeekBar seekBar;
    private RelativeLayout rl_play;
    /**
     * Clip length in ms, captured when the clip is prepared and when it is started. The 100 tick
     * uses it as the seek bar maximum and as the base for progress.
     */
    private int seekBarTime;
    private LinearLayout ll_circle1;

    /**
     * Playback flags. isPlay is true while header audio runs, and mediaPlayerPause marks a pause
     * made by the user or by aHandler.
     */
    private boolean isPlay=false;
    private boolean mediaPlayerPause=false;
    /**
     * Remaining ms in the countdown label. Each 100 message lowers it by 100.
     */
    private int time;

    /**
     * True before the first start and again after completion; it sends the next play tap to the
     * start-from-the-beginning branch.
     */
    private boolean isComplete=true;
    private MediaPlayer mediaPlayer;
    private WebView webView;
    private String article_id;

    private CircleListDetailAdapter adapter;
    /**
     * Comment count taken from the comment extra; message 0 rebuilds the "共N回复" label from it.
     */
    private String comment ;
    /**
     * Long-press dialog labels. Their indices 0 and 1 match the cases of the switch in initData.
     */
    final String [] items = new String[] {"保存图片","放大图片"};
    /**
     * One-element array so the Glide target lambda can store the loaded bitmap for the save
     * action.
     */
    final Bitmap[] bitmap = new Bitmap[1];
    @Override
    public void initView() {
        // Header is inflated with no parent and added as a list header, so it scrolls with the
        // comments and counts among the list's positions.
        View headView= LayoutInflater.from(this).inflate(R.layout.head_circle_detail_list,null);
        tv_head_title=headView.findViewById(R.id.tv_head_circle_title);
        tv_head_content=headView.findViewById(R.id.tv_head_circle_content);
         ll_head=headView.findViewById(R.id.ll_head_circle_sound);
         iv_head=headView.findViewById(R.id.iv_head_circle);
         tv_all_comment=headView.findViewById(R.id.tv_circle_all_comment);
         avatarView=headView.findViewById(R.id.cv_circle_head_avatar);
         tv_nickname=headView.findViewById(R.id.tv_circle_head_nickname);
         rl_play=headView.findViewById(R.id.rl_circle_head_play);
         iv_play=headView.findViewById(R.id.iv_circle_head_play);
         tv_time=headView.findViewById(R.id.tv_circle_head_time);
         seekBar=headView.findViewById(R.id.sb_circle_head);
         ll_circle1=headView.findViewById(R.id.ll_head_circle1);
         iv_head1=headView.findViewById(R.id.iv_head_circle1);
         iv_badge=headView.findViewById(R.id.iv_circle_badge);
         webView=headView.findViewById(R.id.web_circle);
        xListView.addHeaderView(headView);
        // Each handler holds the activity through a WeakReference. They are created here, before
        // onResume or any click can start a request that posts to them.
        mHandler1=new mHandler1(this);
        handler=new cHandler(this);
         popHandler=new popHandler(this);
        aHandler=new aHandler(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setHomeButtonEnabled(true); //设置返回键可用
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tv_title.setText("圈子");
        // Tears down the player in the same order as onDestroy. isPlaying can throw
        // IllegalStateException; the reference is then dropped. After that the player is stopped
        // if it was playing, reset and released. The pending recording in preferences is cleared
        // and any row playback is stopped before the activity finishes.
        toolbar.setNavigationOnClickListener(v -> {
                boolean b=false;
                if(mediaPlayer!=null){
                    try {
                         b = mediaPlayer.isPlaying();
                        Log.d("mediaPlayer","run: 2");
                    } catch (IllegalStateException  e) {
                        mediaPlayer = null;
                        Log.d("mediaPlayer","run: 3");
                    }
                }
                    if (mediaPlayer != null&&b) {
                        mediaPlayer.stop();

                    }
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                        mediaPlayer.release();
                        mediaPlayer=null;
                    }

            // An empty audio_path makes the send check in voice mode treat the recording as
            // missing.
            SharedPreferences sp=getSharedPreferences("sp_name_audio",MODE_PRIVATE);
            sp.edit().putString("audio_path","").putLong("elpased",0).apply();
                if (adapter!=null){
                        adapter.stop();
                }

                finish();
        });


        // Updates the like state optimistically before the request. Example: when not liked and
        // tv_like shows "12", a tap shows "13", sets the clicked icon, sets BisLike to true and
        // calls addLike. parseInt expects tv_like to hold a plain integer, which initData copies
        // from the like extra.
        rl_like.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                if (BisLike) {


                    iv_like.setImageResource(R.mipmap.like_circle_normal);
                    String SComment = tv_like.getText().toString();
                    int commentNumber = Integer.parseInt(SComment);

                    commentNumber -= 1;
                    tv_like.setText(commentNumber + "");

                    BisLike = !BisLike;
                    Like(Constant.delLike + uid + "&source_id=" + article_id + "&like_category=ARTICLE");
                } else {



                    iv_like.setImageResource(R.mipmap.like_circle_clicked);
                    String SComment = tv_like.getText().toString();
                    int commentNumber = Integer.parseInt(SComment);

                    commentNumber += 1;
                    tv_like.setText(commentNumber + "");

                    BisLike = !BisLike;
                    Like(Constant.addLike + uid + "&source_id=" + article_id + "&like_category=ARTICLE");
                }
            }
        });


        // Opens the expanded input bar in place of the collapsed one.
        rl_comment.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                ll_comment.setVisibility(View.GONE);
                ll_comment1.setVisibility(View.VISIBLE);
            }
        });
        // Send stays disabled until text is typed or mHandler1 reports a recording.
        btn_sub.setClickable(false);

       // When the keyboard closes (b is false), the collapsed bar comes back.
       new KeyBoardShowListener(this).setKeyboardListener(b -> {
            if (!b) {
                ll_comment.setVisibility(View.VISIBLE);
                ll_comment1.setVisibility(View.GONE);
            }
        }, this);

        et_comment.addTextChangedListener(textWatcher);
        btn_sub.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {

// Text mode needs non-blank trimmed text. Voice mode needs a non-blank audio_path in preferences.
// Both failures show the same empty-content toast.
if (inputType) {
    String comment = et_comment.getText().toString();
    if (comment.trim().length() == 0) {
        ToastUtil.showShortToast("输入内容为空不能上传");
    } else {
        upload();
    }
}else {
    SharedPreferences sp=getSharedPreferences("sp_name_audio",MODE_PRIVATE);
    String st=sp.getString("audio_path","");
    if (st.trim().length()==0){
        ToastUtil.showShortToast("输入内容为空不能上传");

    }else {
        upload();
    }

    }
            }
        });
        iv_mc.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
// In text mode, hides the keyboard and then either asks for RECORD_AUDIO with request code 1
// (answered in onRequestPermissionsResult) or opens the recording popup right away. In voice mode,
// switches back to the text box and disables send if that box is blank.
if (inputType){
        hintKeyBoard();
    if (ContextCompat.checkSelfPermission(CircleDetailActivity.this, Manifest.permission.RECORD_AUDIO)
            != PackageManager.PERMISSION_GRANTED) {
        //申请RECORD_AUDIO权限
        ActivityCompat.requestPermissions(CircleDetailActivity.this, new String[]{Manifest.permission.RECORD_AUDIO},
                1);
    } else {
     mPopWindow = new PostingPopWindow(CircleDetailActivity.this, mHandler1);
    mPopWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }}else{//切换为点语音到输入框
    iv_mc.setImageResource(R.mipmap.tape02);
    rl_voice.setVisibility(View.GONE);
    et_comment.setVisibility(View.VISIBLE);
    inputType = true;
if (et_comment.getText().toString().trim().length()==0){
    btn_sub.setClickable(false);
    btn_sub.setTextColor(Color.parseColor("#e4e4e4"));
}
    }

            }
        });
        rl_go_comment.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Jumps to list position 2; the position count includes the header views added to
                // the list.
                xListView.setSelection(2);
            }
        });
        // Several settings below are set more than once; the last call wins. Cache mode ends as
        // LOAD_CACHE_ELSE_NETWORK, wide viewport ends false, zoom stays on, and the on-screen zoom
        // controls are hidden.
        WebSettings webSettings =   webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //开启DOM缓存存储功能
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        //开启数据库存储功能
        webSettings.setDatabaseEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 支持多窗口
        webSettings.supportMultipleWindows();
        // 设置是否开启缓存
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 设置可以访问文件
        webSettings.setAllowFileAccess(true);
        // 当webview调用requestFocus时为webview设置节点
        webSettings.setNeedInitialFocus(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        // 支持自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSupportZoom(true);      //支持缩放
        webSettings.setBuiltInZoomControls(true); //显示缩放按钮
        webSettings.setDisplayZoomControls(false);//隐藏webview缩放按钮

        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 支持自动加载图片
        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setDefaultTextEncodingName("utf-8");
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only code 1 with a grant opens the popup. It is anchored to the decor view because the
        // tapped view is not available here. Every other outcome shows the refusal toast.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mPopWindow = new PostingPopWindow(this, mHandler1);
            mPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
           ToastUtil.showShortToast("用户拒绝了权限");
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * Enables send on any non-empty text, even whitespace alone. The send click then runs its own
     * trimmed check.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            if (charSequence.length() != 0) {
                btn_sub.setTextColor(Color.parseColor("#00acc2"));
                btn_sub.setClickable(true);
            } else {
                btn_sub.setTextColor(Color.parseColor("#e4e4e4"));
                btn_sub.setClickable(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {


        }
    };



    /**
     * Hides the soft keyboard only when a focused view with a window token exists, because
     * hideSoftInputFromWindow needs that token.
     */
    public void hintKeyBoard() {

        //拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        //如果window上view获取焦点 && view不为空 && view的token不为空

        if (imm.isActive()&&getCurrentFocus()!=null && getCurrentFocus().getWindowToken()!=null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * Reloads the first page every time the activity resumes (start_count=0) and resets pagination
     * to 1. The reply goes to cHandler as message 3. Errors are ignored, so the list keeps what it
     * showed before.
     */
    @Override
    protected void onResume() {
        super.onResume();

        pagination =1;
        if (NetWorkUtils.isNetworkAvailable(this)) {
            String url = Constant.commentList + uid + "&article_id=" + article_id + "&comment_id=0&start_count=0";
            OkHttpManager.getInstance().getRequest(url, new LoadCallBack<String>(this) {
                @Override
                protected void onSuccess(Call call, Response response, String s) {

                    Message message = Message.obtain();
                    message.what = 3;
                    Bundle bundle = new Bundle();
                    bundle.putString("Result", s);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }

                @Override
                protected void onError(Call call, int errorCode, Exception error) {


                }
            }, this);

        } else {
             ToastUtil.showShortToast("当前网络不可用");
        }
    }


    /**
     * Builds the JSON on a new thread and posts it as one form field, "data". Every payload has
     * uid, article_id and comment_id 0. Text mode fills content; voice mode fills source_type,
     * source_data and duration. A success reply goes to cHandler as message 0.
     */
    private void upload() {
        final String url = Constant.userAddComment;
        Runnable runnable = () -> {



            String comment = et_comment.getText().toString();

            Map<String, String> params = new HashMap<>();
            JSONObject data_json = new JSONObject();
            try {
                data_json.put("uid", uid);
                data_json.put("article_id", article_id);
                data_json.put("comment_id", 0);


if (inputType){
    data_json.put("source_data","");
    data_json.put("content", comment);
    data_json.put("source_type","");
    data_json.put("duration", 0);
}else{
    SharedPreferences sp=getSharedPreferences("sp_name_audio",MODE_PRIVATE);
    String st=sp.getString("audio_path","");
   // Duration in whole seconds by integer division: an elpased of 4500 ms gives 4.
   int s= (int) (sp.getLong("elpased",0)/1000);
    String voice="";
    try {
        // Base64 text of the file at audio_path. If encoding throws, voice stays empty and the
        // request still goes out with only the data-URI prefix.
        voice=Until.encodeBase64File(st);

    } catch (Exception e) {
        e.printStackTrace();
    }
    data_json.put("content", "");
    data_json.put("source_type","SOUND");
    data_json.put("source_data", "data:audio/mp3;base64,"+voice);
    data_json.put("duration", s);
}

            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put("data", data_json.toString());

            OkHttpManager.getInstance().postRequest(url, new LoadCallBack<String>(this){


                @Override
                protected void onSuccess(Call call, Response response, String s) {

                    Message message=Message.obtain();
                    message.what=0;
                    Bundle bundle=new Bundle();
                    bundle.putString("Result",s);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }

                @Override
                protected void onError(Call call, int errorCode, Exception error) {
                }

            }, params,this);


        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    @Override
    public void initData() {
        // Reads the article from Intent extras. isLike, img, sound and category are dereferenced
        // without a null check, so the caller must supply all four.
        uid= SharedPreferencesUtils.getUid(this);
        Intent intent=getIntent();





        String title=intent.getStringExtra("title");

        String content=intent.getStringExtra("content");

        String img=intent.getStringExtra("img");

        String sound=intent.getStringExtra("sound");
        String nickname=intent.getStringExtra("nickname");

            String avatar=intent.getStringExtra("avatar");
        String like=intent.getStringExtra("like");

            comment=intent.getStringExtra("comment");


            String isLike=intent.getStringExtra("isLike");
            article_id=intent.getStringExtra("article_id");
            String Decoration_image=intent.getStringExtra("getDecoration_image");
            String category=intent.getStringExtra("category");
        String h5_url=intent.getStringExtra("h5_url");
            if (Decoration_image!=null){
                iv_badge.setVisibility(View.VISIBLE);
                Glide.with(this).load("http://"+Decoration_image).into(iv_badge);

            }else{
                iv_badge.setVisibility(View.GONE);
            }
                 // Only the exact value "Y" counts as liked; any other value shows the normal
                 // icon.
                 if (isLike.equals("Y")) {

                    iv_like.setImageResource(R.mipmap.like_circle_clicked);

                    BisLike = true;
                } else {
                    iv_like.setImageResource(R.mipmap.like_circle_normal);
                    BisLike = false;
                }

            tv_head_title.setText(title);

            tv_head_content.setText(content);
            // A blank img hides iv_head. Otherwise iv_head1 gets the enlarged copy and iv_head
            // gets the thumbnail through a bitmap target.
            if (img.trim().equals("")){
                iv_head.setVisibility(View.GONE);
            }else{
                iv_head.setVisibility(View.VISIBLE);
                Glide.with(this).load("http://"+img).into(iv_head1);
                // The bitmap shown in the header is also kept for the save item of the long-press
                // dialog.
                Glide.with(this).asBitmap().load("http://"+img).into(new BitmapImageViewTarget(iv_head) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        super.setResource(resource);
                        bitmap[0] = resource;
                    }
                });
                // Long press offers save or enlarge. Save works only after Glide has delivered the
                // bitmap; otherwise a not-found toast is shown. Enlarge hides ll_circle1 and shows
                // iv_head1.
                iv_head.setOnLongClickListener(view -> {
                    AlertDialog.Builder builder=new AlertDialog.Builder(this);

                    builder.setItems(items, (dialogInterface, i) -> {
                        // 这里item是根据选择的方式
                        switch (i) {
                            case 0:
                                if (bitmap[0] !=null){
                                    saveImageToGallery(this,bitmap[0]);
                                }else{
                                    ToastUtil.showShortToast("图片不存在");
                                }


                                // 保存图片
                                break;
                            case 1:
                                ll_circle1.setVisibility(View.GONE);
                                iv_head1.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }
                    });
                    builder.show();
                    return true;
                });
            }
        // A blank sound hides the audio row. Otherwise a fresh player is prepared for the clip.
        if (sound.trim().equals("")){
            ll_head.setVisibility(View.GONE);

        }else{
            if (mediaPlayer==null){
                mediaPlayer=new MediaPlayer();

            }
            // Probes the existing player, replacing it if isPlaying throws. Because the block at
            // the next non-null check always runs, the player is always released and rebuilt, so
            // setDataSource gets an idle instance. Example: a player just made by new is not
            // playing, the first branch is skipped, and the second branch replaces it.
            boolean isPlaying=false;
            try {
                isPlaying = mediaPlayer.isPlaying();
            }catch (IllegalStateException e){
                mediaPlayer=null;
                mediaPlayer=new MediaPlayer();
                Log.d("mediaPlayer","run: 3");
            }

            if (mediaPlayer != null&&isPlaying) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer=null;
                mediaPlayer=new MediaPlayer();
                Log.d("mediaPlayer","run: 4");
                }
            if (mediaPlayer != null) {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer=null;
                mediaPlayer=new MediaPlayer();
                Log.d("mediaPlayer","run: 5");
                }

                // The source is set and prepared only when the network is available and sound is
                // non-blank.
                if (NetUtil.isNetworkAvailable(this)){




                        if (sound.trim().length()!=0) {
                            try {

                                mediaPlayer.setDataSource("http://" + sound);
                                mediaPlayer.prepareAsync();


                                mediaPlayer.setOnPreparedListener(mp -> {

                                            // Formats the remaining time as minutes.seconds. 75000
                                            // ms gives 75 s, then a=1 and b=15, shown as "-1.15".
                                            // 65000 pads to "-1.05". Under a minute there is no
                                            // padding: 42000 shows "-0.42" and 5000 shows "-0.5".
                                            time = mediaPlayer.getDuration();
                                            seekBarTime = time;
                                            int show_time = time / 1000;
                                            if (show_time < 60) {
                                                tv_time.setText("-0." + show_time);
                                            } else {
                                                int a = show_time / 60;
                                                int b = show_time % 60;

                                                if (b < 10) {
                                                    tv_time.setText("-" + a + ".0" + b);
                                                } else {
                                                    tv_time.setText("-" + a + "." + b);
                                                }
                                            }

                                        });
                                // On completion, resets the icon and the seek bar, and sets
                                // isComplete so the next tap restarts from the first branch.
                                mediaPlayer.setOnCompletionListener(mp -> {
                                    iv_play.setImageResource(R.mipmap.play);
                                            seekBar.setProgress(0);
                                            isPlay = false;
                                            isComplete = true;

                                        });

                                // Returning false leaves the error unhandled, so MediaPlayer then
                                // calls the completion listener, which resets the controls.
                                mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                                            return false;
                                        });
                            } catch (IOException | IllegalStateException e) {
                                e.printStackTrace();

                            }
                        }


                }

            rl_play.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {

                    // Three states. With isComplete set, it starts over and recomputes the label.
                    // When not playing, it resumes from the pause. When playing, it pauses. Each
                    // start also launches the tick thread.
                    if (isComplete) {
                        isComplete = false;
                         mediaPlayer.start();
                        time = mediaPlayer.getDuration();
                        seekBarTime=time;
                        int show_time=time/1000;

                        if (show_time<60){
                            tv_time.setText("-0."+show_time);
                        }else{

                            int a=show_time/60;
                            int b=show_time%60;

                            if (b<10){
                                tv_time.setText("-"+a+".0"+b);
                            }else{
                                tv_time.setText("-"+a+"."+b);
                            }

                        }
                        iv_play.setImageResource(R.mipmap.suspend);
                       updateDescTv();
                        isPlay = true;
                        mediaPlayerPause = false;

                        // Starting the header audio stops row playback, and -1 marks no row as
                        // playing. adapter is null until message 3 has brought the first page.
                        if (adapter!=null){
                            adapter.stop();
                            adapter.play(-1);
                        }

                    } else {
                        // Resuming does not reset time, so the countdown carries on from where the
                        // pause left it.
                        if (!isPlay) {

                            mediaPlayer.start();
                            iv_play.setImageResource(R.mipmap.suspend);
                            updateDescTv();
                            isPlay = true;
                            mediaPlayerPause = false;

                            if (adapter!=null){
                                adapter.stop();
                                adapter.play(-1);
                            }
                        } else {

                            // Pausing ends the tick loop, because that loop runs only while
                            // isPlaying returns true.
                            mediaPlayer.pause();
                            mediaPlayerPause = true;
                            isPlay = false;
                            iv_play.setImageResource(R.mipmap.play);
                        }
                    }
                }
            });
        }



            Glide.with(this).load("http://"+avatar).into(avatarView);
            tv_nickname.setText(nickname);


        mHandler= new Handler();
        // Label format "共N回复". cHandler message 0 parses N back out with subString.
        tv_all_comment.setText("共"+comment+"回复");
        tv_like.setText( ""+like);
        // Pull-to-refresh is off, which leaves onRefresh empty. Load-more calls onLoadMore on this
        // activity.
        xListView.setPullRefreshEnable(false);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);




        // For the "H5" category, the WebView shows h5_url and the title, text, audio row and image
        // containers are hidden. The client loads every link inside this WebView. Any other
        // category hides the WebView.
        if (category.equals("H5")){
            webView.setVisibility(View.VISIBLE);

            ll_head.setVisibility(View.GONE);

            tv_head_title.setVisibility(View.GONE);
            ll_circle1.setVisibility(View.GONE);
            iv_head1.setVisibility(View.GONE);
            tv_head_content.setVisibility(View.GONE);
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                }
            });
        webView.loadUrl(h5_url);
        }else{
            webView.setVisibility(View.GONE);


            tv_head_title.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes a JPEG at quality 100, named with the current time, into one "JinChuan" folder under
     * external storage; mkdir creates only that one level. It then inserts the file into
     * MediaStore and broadcasts a media-scan request. Failures are only logged, and the success
     * toast is shown in every case.
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "JinChuan");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = "JinChuan" + System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            Log.e("111", e.getMessage());
            e.printStackTrace();
        }
        // 其次把文件插入到系统图库
        String path = file.getAbsolutePath();
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    path, fileName, null);
        } catch (FileNotFoundException e) {
            Log.e("333", e.getMessage());
            e.printStackTrace();
        }
        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
        ToastUtil.showShortToast("保存成功");
    }
    /**
     * Background loop that posts message 100 every 100 ms while the player is playing.
     * mediaPlayerPause is checked once, at the start. The loop ends on pause, on completion, or
     * when the player is set to null.
     */
    private void updateDescTv() {
        Thread thread=new Thread(() -> {
            if (!mediaPlayerPause) {
                try {

                    while (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        handler.sendEmptyMessage(100);
                        Thread.sleep(100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        thread.start();
    }

    @Override
    public int setLayout() {
        // Returns the same layout that @ContentView names.
        return R.layout.activity_circle_detail;
    }

    /**
     * Left empty because initData turns pull-to-refresh off.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Stops the list's refresh and load-more indicators and sets the "刚刚" refresh label.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime("刚刚");
    }

    /**
     * 截取两个指定字符串之间的字符串
     */
    public static String subString(String str, String strStart, String strEnd) {

        /* 找出指定的2个字符在 该字符串里面的 位置 */
        int strStartIndex = str.indexOf(strStart);
        // Cuts out the text between the first strStart and the first strEnd. "共12回复" with "共" and
        // "回复" gives indices 0 and 3, so substring(0,3) is "共12" and dropping strStart leaves
        // "12". If either marker is missing, a message string is returned instead of a number.
        int strEndIndex = str.indexOf(strEnd);

        /* index 为负数 即表示该字符串中 没有该字符 */
        if (strStartIndex < 0) {
            return "字符串 :---->" + str + "<---- 中不存在 " + strStart + ", 无法截取目标字符串";
        }
        if (strEndIndex < 0) {
            return "字符串 :---->" + str + "<---- 中不存在 " + strEnd + ", 无法截取目标字符串";
        }
        /* 开始截取 */
        String result = str.substring(strStartIndex, strEndIndex).substring(strStart.length());
        return result;
    }

    @Override
    public void onLoadMore() {
        // After a 1000 ms delay, requests the page at start_count=pagination and sends the reply
        // to cHandler as message 1. onLoad runs as soon as the request is queued, not when the
        // reply arrives.
        mHandler.postDelayed(() -> {
if (NetWorkUtils.isNetworkAvailable(this)){

    String url = Constant.commentList + uid + "&article_id=" + article_id + "&comment_id=0&start_count="+pagination;
    OkHttpManager.getInstance().getRequest(url, new LoadCallBack<String>(this){
        @Override
        protected void onSuccess(Call call, Response response, String s) {

            Message message=Message.obtain();
            message.what=1;
            Bundle bundle=new Bundle();
            bundle.putString("Result",s);
            message.setData(bundle);
            handler.sendMessage(message);
        }

        @Override
        protected void onError(Call call, int errorCode, Exception error) {


        }

    }, this);

}else{
   ToastUtil.showShortToast("当前网络不可用");
}
            onLoad();
        }, 1000);
    }

    /**
     * Handlers built in initView. Callbacks and the adapter reach the activity through these
     * fields.
     */
    cHandler handler;
    private mHandler1 mHandler1;
    private popHandler popHandler;
    private aHandler aHandler;

    /**
     * Runs on the thread whose Looper it was created on. It handles what 0 (comment posted), 3
     * (first page), 100 (countdown tick) and 1 (next page). Any other what, such as 4 from Like,
     * is ignored.
     */
    static class cHandler extends Handler {
        private WeakReference<CircleDetailActivity> activityWeakReference;

        cHandler(CircleDetailActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CircleDetailActivity activity = activityWeakReference.get();
            if (activity != null) {

                // After a successful post, resets the input to an empty text box, leaves voice
                // mode, clears the stored recording, updates the count, shows the server's rv text
                // and reloads the first page as message 3.
                if (msg.what == 0) {
                    activity.et_comment.setText("");
                    activity.ll_comment.setVisibility(View.VISIBLE);
                    activity.ll_comment1.setVisibility(View.GONE);
                    activity.et_comment.setVisibility(View.VISIBLE);
                    activity.iv_mc.setImageResource(R.mipmap.tape02);
                    activity.inputType = true;
                    activity.rl_voice.setVisibility(View.GONE);
                    SharedPreferences sp=activity.getSharedPreferences("sp_name_audio",MODE_PRIVATE);
                    sp.edit().putString("audio_path","").putLong("elpased",0).apply();
                    // The count is rebuilt from the comment extra and then raised by one. With
                    // comment "12", subString yields "12" and the label becomes "共13回复".
                    activity.tv_all_comment.setText("共"+activity.comment+"回复");
                    String c=activity.tv_all_comment.getText().toString();

                    int number= Integer.parseInt(subString(c,"共","回复" ))+1;
                    activity.tv_all_comment.setText("共"+number+"回复");
                    Bundle bundle=msg.getData();
                    String s=bundle.getString("Result");
                    Gson gson =new Gson();

                    PayBean commentBean  = gson.fromJson(s, PayBean.class);
                    if (commentBean.getRv()!=null) {
                        ToastUtil.showShortToast(commentBean.getRv());
                    }
                    if (NetWorkUtils.isNetworkAvailable(activity)){

                        String url = Constant.commentList + activity.uid + "&article_id=" + activity.article_id + "&comment_id=0&start_count=0";
                        OkHttpManager.getInstance().getRequest(url, new LoadCallBack<String>(activity){
                            @Override
                            protected void onSuccess(Call call, Response response, String s) {

                                Message message=Message.obtain();
                                message.what=3;
                                Bundle bundle=new Bundle();
                                bundle.putString("Result",s);
                                message.setData(bundle);
                                activity.handler.sendMessage(message);
                            }

                            @Override
                            protected void onError(Call call, int errorCode, Exception error) {


                            }


                        }, activity);

                    }else{
                        ToastUtil.showShortToast("当前网络不可用");
                    }



                } else if (msg.what == 3) {

                    Bundle bundle = msg.getData();
                    String s = bundle.getString("Result");
                    Gson gson = new Gson();

                    CommentBean commentBean = gson.fromJson(s, CommentBean.class);
                    // The first page replaces the whole list and builds a new adapter. This is the
                    // only place adapter is assigned, so aHandler depends on this message having
                    // arrived.
                    activity.dataList = commentBean.getRv();
                    // Load-more stays enabled only when the first page holds at least 10 rows.
                    int size=commentBean.getRv().size();

                            activity.xListView.setPullLoadEnable( size >= 10);

                    activity.adapter = new CircleListDetailAdapter(activity,activity.dataList,activity.uid,activity.aHandler,activity.popHandler,activity.article_id);

                    activity.xListView.setAdapter(activity.adapter  );

                }else if (msg.what ==100){
                    // Each tick lowers time by 100, and sTime sits one more tick below it.
                    // Example: with seekBarTime 30000, the first tick gives time 29900, sTime
                    // 29800, label "-0.29", max 30000 and progress 200.
                    activity.time=activity.time-100;
                    int sTime=activity.time-100;
                    int show_time=activity.time/1000;
                    if (show_time<60){
                        activity.tv_time.setText("-0."+show_time);
                    }else{

                        int a=show_time/60;
                        int b=show_time%60;

                        if (b<10){
                            activity.tv_time.setText("-"+a+".0"+b);
                        }else{
                            activity.tv_time.setText("-"+a+"."+b);
                        }

                    }
                    activity.seekBar.setEnabled(true);
                    activity.seekBar.setMax(Math.abs(activity.seekBarTime));
                   activity. seekBar.setProgress(activity.seekBarTime-sTime);
                }else if (msg.what == 1) {
                    Bundle bundle;
                    String s;
                    bundle = msg.getData();
                    s = bundle.getString("Result");

                    Gson gson = new Gson();


                    CommentBean commentBean = gson.fromJson(s, CommentBean.class);
                    // Load-more stays enabled only while a page holds at least 10 rows. An empty
                    // page shows the no-more toast and leaves pagination unchanged.
                    activity.xListView.setPullLoadEnable(commentBean.getRv().size() >= 10);

                    int size = commentBean.getRv().size();

                    if (size == 0) {
                        ToastUtil.showShortToast("没有更多了");
                    } else {
                        for (int i = 0; i < size; i++) {
                            activity.dataList.add(commentBean.getRv().get(i));
                        }

                        // pagination goes up by one per non-empty page, so the next onLoadMore
                        // asks for the following start_count. Example: pagination 1 with 10 rows
                        // returned becomes 2.
                        activity.pagination++;
                        activity.adapter.addData(activity.dataList);

                    }
                }

            }
        }
    }

    /**
     * Sends the like or unlike request. The reply is posted as message 4, which cHandler has no
     * branch for, so the body is not read and the counter keeps its optimistic value.
     */
    private void Like(String url) {
        if (!NetWorkUtils.isNetworkAvailable(this)) {
            ToastUtil.showShortToast("当前网络不可用");
        } else {

            OkHttpManager.getInstance().getRequest(url, new LoadCallBack<String>(this) {
                @Override
                protected void onSuccess(Call call, Response response, String s) {

                    Message message = Message.obtain();
                    message.what = 4;
                    Bundle bundle = new Bundle();
                    bundle.putString("Result", s);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }

                @Override
                protected void onError(Call call, int errorCode, Exception error) {

                }
            }, this);
        }
    }

    /**
     * Given to the adapter. what 9999 pauses header audio and stops row playback. Any other what
     * is passed to adapter.play as a row value, after pausing header audio. Both branches use
     * adapter, which message 3 assigns.
     */
    private static class aHandler extends Handler {
        private WeakReference<CircleDetailActivity> activityWeakReference;

        aHandler(CircleDetailActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CircleDetailActivity circleDetailActivity = activityWeakReference.get();
            if (circleDetailActivity != null) {

if (msg.what==9999){
    // Pausing here also sets mediaPlayerPause and clears isPlay, so the tick loop ends and the
    // next play tap resumes rather than restarts.
    if (circleDetailActivity.mediaPlayer!=null&&circleDetailActivity.mediaPlayer.isPlaying()){
        circleDetailActivity.mediaPlayer.pause();
        circleDetailActivity.mediaPlayerPause = true;
        circleDetailActivity.isPlay = false;
        circleDetailActivity.iv_play.setImageResource(R.mipmap.play);
    }

    circleDetailActivity.adapter.stop();
} else{circleDetailActivity.adapter.play(msg.what);
    if (circleDetailActivity.mediaPlayer!=null&&circleDetailActivity.mediaPlayer.isPlaying()){
        circleDetailActivity.mediaPlayer.pause();
        circleDetailActivity.mediaPlayerPause = true;
        circleDetailActivity.isPlay = false;
        circleDetailActivity.iv_play.setImageResource(R.mipmap.play);
    }}

            }
        }
    }
    /**
     * Given to PostingPopWindow. On any message it switches the bar into voice mode: it shows the
     * clip chip with its length in seconds from elpased, hides the text box, enables send and sets
     * inputType to false. An elpased of 7800 ms shows "7s".
     */
    private static class mHandler1 extends Handler {
        private WeakReference<CircleDetailActivity> activityWeakReference;

        mHandler1(CircleDetailActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CircleDetailActivity activity = activityWeakReference.get();
            if (activity != null) {
                    activity.rl_voice.setVisibility(View.VISIBLE);
                    activity.et_comment.setVisibility(View.INVISIBLE);
                    activity.ll_comment.setVisibility(View.GONE);
                    activity.ll_comment1.setVisibility(View.VISIBLE);
                    activity.btn_sub.setTextColor(Color.parseColor("#00acc2"));
                    activity.btn_sub.setClickable(true);
                    int time = (int) (activity.getSharedPreferences("sp_name_audio",MODE_PRIVATE).getLong("elpased",0) / 1000);

                    activity.tv_voice.setText(time + "s");
                    // The chip gets a click listener whose body is empty.
                    activity.rl_voice.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        protected void onNoDoubleClick(View view) {

                        }
                    });



                    //切换为点语音
                    activity.iv_mc.setImageResource(R.mipmap.icon_keyboard);
                    activity.inputType = false;
            }
        }
    }
    /**
     * Two-step delete. what 1 carries a comment id in "Result" and sends userDelComment; its
     * success posts what 2 back to this handler. what 2 shows the server's rv text and reloads the
     * first page through cHandler message 3.
     */
    private static class popHandler extends Handler {
        private WeakReference<CircleDetailActivity> activityWeakReference;

        popHandler(CircleDetailActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CircleDetailActivity activity = activityWeakReference.get();
            if (activity != null) {

if(msg.what==1){
    Bundle bundle=msg.getData();
    String s=bundle.getString("Result");

    if (NetWorkUtils.isNetworkAvailable(activity)) {

        // The comment id is appended as the comment_id query value after uid.
        String url = Constant.userDelComment + activity.uid + "&comment_id="+s ;
        OkHttpManager.getInstance().getRequest(url, new LoadCallBack<String>(activity){
            @Override
            protected void onSuccess(Call call, Response response, String s) {

                Message message=Message.obtain();
                message.what=2;
                Bundle bundle=new Bundle();
                bundle.putString("Result",s);
                message.setData(bundle);
                activity.popHandler.sendMessage(message);
            }

            @Override
            protected void onError(Call call, int errorCode, Exception error) {


            }


        }, activity);

    }else{
        ToastUtil.showShortToast("当前网络不可用");
    }



}else if(msg.what==2){
    Bundle bundle=msg.getData();
    String s=bundle.getString("Result");
    Gson gson =new Gson();

    PayBean commentBean  = gson.fromJson(s, PayBean.class);


    ToastUtil.showShortToast(commentBean.getRv());

    if (NetWorkUtils.isNetworkAvailable(activity)){

        String url = Constant.commentList + activity.uid + "&article_id=" + activity.article_id + "&comment_id=0&start_count=0";
        OkHttpManager.getInstance().getRequest(url, new LoadCallBack<String>(activity){
            @Override
            protected void onSuccess(Call call, Response response, String s) {

                Message message=Message.obtain();
                message.what=3;
                Bundle bundle=new Bundle();
                bundle.putString("Result",s);
                message.setData(bundle);
                activity.handler.sendMessage(message);
            }

            @Override
            protected void onError(Call call, int errorCode, Exception error) {


            }


        }, activity);

    }else{
        ToastUtil.showShortToast("当前网络不可用");
    }}

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Same player teardown as the navigation click. After that it clears the stored recording,
        // stops row playback and empties the WebView before removing it from its parent and
        // destroying it.
        super.onDestroy();
        boolean b=false;
        if(mediaPlayer!=null){
            try {
                 b = mediaPlayer.isPlaying();
                Log.d("mediaPlayer","run: 2");
            } catch (IllegalStateException  e) {
                mediaPlayer = null;
                Log.d("mediaPlayer","run: 3");
            }
        }




        if (mediaPlayer != null&&b) {
            mediaPlayer.stop();

        }

            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer=null;
            }




        SharedPreferences sp=getSharedPreferences("sp_name_audio",MODE_PRIVATE);
        sp.edit().putString("audio_path","").putLong("elpased",0).apply();
        if (adapter!=null){
            adapter.stop();
        }


        if (webView != null) {
            // Loading blank content and clearing history before destroy stops the page that was
            // showing. removeView requires the WebView to still have a parent at this point.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }
}
