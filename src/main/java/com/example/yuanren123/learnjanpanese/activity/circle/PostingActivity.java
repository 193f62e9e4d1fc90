/*
 * Lets the user compose a post for one circle: a title, body text, at most one picture from the
 * camera or gallery, and an audio recording, all sent together as one JSON form field. The picture
 * is kept as a decoded Bitmap in bitmapUp and is only JPEG-compressed and base64-encoded when the
 * user submits. The recording is read from the file path stored in the "sp_name_audio"
 * preferences. The submit flag blocks a second upload while one is running, and the shared handler
 * turns network results and recorder events into UI changes.
 */
package com.example.yuanren123.learnjanpanese.activity.circle;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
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
import androidx.core.content.FileProvider;

import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.base.BaseActivity;
import com.example.yuanren123.learnjanpanese.util.LoadCallBack;
import com.example.yuanren123.learnjanpanese.util.LogUtil;
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener;
import com.example.yuanren123.learnjanpanese.util.OkHttpManager;
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils;
import com.example.yuanren123.learnjanpanese.util.ToastUtil;
import com.example.yuanren123.learnjanpanese.util.Until;
import com.example.yuanren123.learnjanpanese.view.popwindows.PopUtil;
import com.example.yuanren123.learnjanpanese.view.popwindows.PostingPopWindow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_posting)
public class PostingActivity extends BaseActivity {
    /**
     * Request code for the camera intent; onActivityResult never reads request codes and tells
     * camera from gallery only by whether an Intent came back.
     */
    private static final int TAKE_PHOTO = 0;
    private static final int ALBUM_RESULT_CODE = 2;
    @ViewInject(R.id.rl_posting_play)
    private RelativeLayout rl_play;               //播放layout
    @ViewInject(R.id.rl_posting_recording)
    private RelativeLayout rl_recording;         //录音layout
    @ViewInject(R.id.iv_posting_mc)
    private ImageView iv_mc;                     //话筒icon
    @ViewInject(R.id.tv_posting_mc)
    private TextView tv_mc;                     //话筒text
    @ViewInject(R.id.rl_posting_img)
    private RelativeLayout rl_posting_img;         //相机layout
    @ViewInject(R.id.tv_posting_img)
    private TextView tv_img;                      //相机text
    private PostingPopWindow mPopWindow;
    @ViewInject(R.id.iv_posting_back)
    private ImageView iv_back;
    private String title, circle_id, content;
    @ViewInject(R.id.tv_posting_sub)
    private Button tv_posting;
    @ViewInject(R.id.et_posting_title)
    private EditText et_title;
    @ViewInject(R.id.et_posting_content)
    private EditText et_content;
    /**
     * True while no upload is running; the submit click clears it and handler message 0 or 1 or
     * the network onError sets it back.
     */
    private boolean submit = true;
    /**
     * Size in kilobytes of the last compressed JPEG, written as a side effect of
     * Bitmap2StrByBase64; it stays 0 when no picture is attached, so the size check passes.
     */
    private int picSize = 0;
    @ViewInject(R.id.iv_posting_bj)
    private ImageView iv_posting_bj;
    @ViewInject(R.id.iv_posting_up)
    private ImageView iv_up;
    private PopUtil pop;
    private LinearLayout ll_popup;
    /**
     * Content or file URI that openCamera hands to the camera app; onActivityResult decodes the
     * photo from it when the result carries no Intent.
     */
    private Uri ImageUri;

    //处理发表结果与录音完成
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                submit = true;
                ToastUtil.showShortToast("发表成功");
                // Clears the stored recording path and duration so a later post does not pick up
                // this recording again.
                getSharedPreferences("sp_name_audio", Context.MODE_PRIVATE).edit()
                        .putString("audio_path", "").putLong("elpased", 0L).apply();
                finish();
            } else if (msg.what == 1) {
                submit = true;
                ToastUtil.showShortToast("上传的图片请不要超过1M");
            } else if (msg.what == 2) {
                rl_play.setVisibility(View.VISIBLE);                //展示播放
                tv_mc.setVisibility(View.GONE);                     //隐藏录音
                iv_mc.setVisibility(View.GONE);                     //隐藏录音
            }
        }
    };


    @Override
    public void initView() {
        //初始化相机相册弹窗
        initPop();
        //添加监听
        et_title.addTextChangedListener(textWatcher);
        //返回键
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        //录音
        rl_recording.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                //影藏键盘
                hintKeyBoard();
                //检查录音权限
                if (ContextCompat.checkSelfPermission(PostingActivity.this, Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Request code 1 sends the result to onRequestPermissionsResult, which opens
                    // the recorder popup there if access is granted.
                    ActivityCompat.requestPermissions(PostingActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                } else {
                    // A new popup is built on each open and given the handler so it can post
                    // message 2 back when recording ends.
                    mPopWindow = new PostingPopWindow(PostingActivity.this, handler);
                    mPopWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });
        //发表贴子
        tv_posting.setOnClickListener(new NoDoubleClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            protected void onNoDoubleClick(View v) {
                // While an upload is running, further taps do not start another request and only
                // show a toast.
                if (submit) {
                    submit = false;
                    //获取title
                    if (et_title.getText() != null) {
                        //获取内容
                        content = et_content.getText().toString();
                        title = et_title.getText().toString();
                        upload();
                    }
                } else {
                    ToastUtil.showShortToast("发表成功");
                }
            }
        });
        //不可点击 (after setOnClickListener, which makes the view clickable)
        tv_posting.setClickable(false);

        //图片上传
        rl_posting_img.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                //影藏键盘
                hintKeyBoard();
                // Shows the camera, album and cancel sheet built in initPop.
                pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            }
        });
    }

    /**
     * 上传
     */
    @SuppressLint("HandlerLeak")
    private void upload() {
        // Stays empty when no picture was chosen, so img_source is sent as an empty string.
        String encodeString = "";
        if (bitmapUp != null) {
            // This call also sets picSize, so it must run before the size check below.
            String base64 = Bitmap2StrByBase64(bitmapUp);
            encodeString = "data:image/jpeg;base64," + base64;
        }
        SharedPreferences sp_audio = getSharedPreferences("sp_name_audio", Context.MODE_PRIVATE);
        // Defaults to an empty path when nothing was recorded; if encoding fails the error is
        // logged and mp3 stays empty.
        String filePath = sp_audio.getString("audio_path", "");
        String mp3 = "";
        try {
            mp3 = Until.encodeBase64File(filePath);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("dwxzsdsaxzdqwedads13", e.toString());
        }


        // picSize is whole kilobytes: 1,023,999 bytes gives 999 and is sent, while 1,024,000 bytes
        // gives 1000 and is rejected with message 1.
        if (picSize < 1000) {
            Map<String, String> params = new HashMap<>();
            JSONObject json = new JSONObject();
            String uid = SharedPreferencesUtils.getUid(PostingActivity.this);
            try {
                json.put("uid", uid);
                json.put("title", title);
                json.put("circle_id", circle_id);
                json.put("content", content);
                json.put("img_source", encodeString);
                // The audio data-URI prefix is always added, even when mp3 is empty.
                json.put("sound_source", "data:audio/mp3;base64," + mp3);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The whole post travels as one form parameter named "data" that holds the JSON text.
            params.put("data", json.toString());
            OkHttpManager.getInstance().postRequest("http://www.app-service.example/circle/userAddArticle.php", new LoadCallBack<String>(PostingActivity.this) {
                @Override
                protected void onSuccess(Call call, Response response, String s) {
                    // Success is sent through the handler, which was created on the thread that
                    // built the activity, so the toast, preference reset and finish run there.
                    handler.sendEmptyMessage(0);
                }

                @Override
                protected void onError(Call call, int response, Exception e) {
                    // Sets the flag back so the user can tap submit again after a failed request.
                    submit = true;
                    ToastUtil.showShortToast("发表失败");
                }
            }, params, PostingActivity.this);
        } else {
            // The handler sets submit back to true and asks for a smaller picture; no request is
            // sent.
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * 申请权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //判断是否授权成功
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is the microphone; the clicked view is not available here, so the
            // popup is anchored to the window's decor view.
            mPopWindow = new PostingPopWindow(PostingActivity.this, handler);
            mPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (requestCode == 300 && grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            // Code 300 opens the camera only when both camera and storage were granted, in the
            // order they were requested.
            openCamera();
        } else {
            // Reached for any denial and also for any request code other than 1 and 300.
            ToastUtil.showShortToast("用户拒绝了权限");
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * bitmap转String
     */
    public String Bitmap2StrByBase64(Bitmap bit) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Quality 30 of 100 trades detail for size, so most photos can stay under the 1000 KB
        // limit checked in upload.
        bit.compress(Bitmap.CompressFormat.JPEG, 30, bos);//参数100表示不压缩
        byte[] bytes = bos.toByteArray();
        // Integer division rounds down, so 1,500 bytes counts as 1 KB.
        picSize = bytes.length / 1024;
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    //监听输入
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Only the title is checked; an empty body can still be submitted.
            if (charSequence.length() != 0) {
                tv_posting.setTextColor(Color.parseColor("#00acc2"));
                tv_posting.setClickable(true);
            } else {
                tv_posting.setTextColor(Color.parseColor("#e4e4e4"));
                tv_posting.setClickable(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * The last picture picked, or null until one is chosen; each new pick replaces it.
     */
    private Bitmap bitmapUp;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 取消拍照或选图时保留原来的图片
        if (resultCode != RESULT_OK) {
            // A cancelled camera or gallery result returns here, so the picture already shown and
            // bitmapUp stay as they were.
            return;
        }
        //判断相册
        if (null != data) {
            // The gallery result brings its image URI in the Intent; a null Intent is taken as a
            // camera result whose image was written to ImageUri.
            try {
                // requireNonNull throws if the returned Intent carries no URI.
                bitmapUp = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(Objects.requireNonNull(data.getData())));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                iv_posting_bj.setImageResource(R.mipmap.addpic);
            }
            iv_up.setVisibility(View.GONE);
            tv_img.setVisibility(View.GONE);
            iv_posting_bj.setImageBitmap(bitmapUp);
        } else {
            //判断相机
            if (ImageUri != null) {
                try {
                    // Reads back the file that openCamera created and passed to the camera as
                    // EXTRA_OUTPUT.
                    bitmapUp = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(ImageUri));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    iv_posting_bj.setImageResource(R.mipmap.addpic);
                }
                iv_up.setVisibility(View.GONE);
                tv_img.setVisibility(View.GONE);
                iv_posting_bj.setImageBitmap(bitmapUp);
            } else {
                //恢复默认图片
                iv_posting_bj.setImageResource(R.mipmap.addpic);
            }
        }
    }


    /**
     * 影藏键盘
     */
    public void hintKeyBoard() {
        //拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //如果window上view获取焦点 && view不为空
        if (imm.isActive() && getCurrentFocus() != null) {
            //拿到view的token 不为空
            if (getCurrentFocus().getWindowToken() != null) {
                //表示软键盘窗口总是隐藏，除非开始时以SHOW_FORCED显示。
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    @Override
    public void initData() {
        // The target circle comes from the launching Intent; if the extra is missing it is null,
        // and org.json's put with a null value removes the key instead of storing it.
        circle_id = getIntent().getStringExtra("circle_id");
    }

    @Override
    public int setLayout() {
        return R.layout.activity_posting;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen by any path also clears the stored recording, so it cannot carry over
        // into the next post.
        getSharedPreferences("sp_name_audio", Context.MODE_PRIVATE).edit()
                .putString("audio_path", "").putLong("elpased", 0L).apply();
    }

    private void initPop() {
        pop = new PopUtil(this, R.layout.pop_upload, false);
        ll_popup = pop.getLl_popup();
        TextView bt1 = ll_popup.findViewById(R.id.item_popupwindows_camera);
        TextView bt2 = ll_popup.findViewById(R.id.item_popupwindows_Photo);
        TextView bt3 = ll_popup.findViewById(R.id.item_popupwindows_cancel);

        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
                ll_popup.clearAnimation();
                // Both camera and storage access are needed because the photo is written to a file
                // before it is read back.
                if (ContextCompat.checkSelfPermission(PostingActivity.this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(PostingActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    // Request code 300 is matched in onRequestPermissionsResult, which calls
                    // openCamera only if both are granted.
                    ActivityCompat.requestPermissions(PostingActivity.this, new String[]
                            {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 300);
                }
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
                // The gallery needs no runtime check here; its result arrives in onActivityResult
                // with a non-null Intent.
                openSysAlbum();
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
            }
        });
    }

    private void openCamera() {
        // A fixed file name in the app's external cache, deleted and created again on each
        // capture, so only the latest photo is kept.
        File outputImage = new File(getExternalCacheDir(), "output_image.jpg");
        try {
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= 24) {
            ImageUri = FileProvider.getUriForFile(this, "com.example.yuanren123.learnjanpanese.provider", outputImage);
        } else {
            ImageUri = Uri.fromFile(outputImage);
        }
        //启动相机程序
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // EXTRA_OUTPUT makes the camera write the full-size image to ImageUri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUri);
        startActivityForResult(intent, TAKE_PHOTO);
    }

    private void openSysAlbum() {
        // ACTION_PICK on the external image store returns the chosen image's content URI in the
        // result Intent's data.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, ALBUM_RESULT_CODE);
    }
}
