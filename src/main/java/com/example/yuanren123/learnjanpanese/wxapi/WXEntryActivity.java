/*
 * Receives WeChat SDK callbacks. onCreate hands the launching intent to the shared API object in
 * MyApplication, which calls back onResp or onReq on this activity. onResp branches first on the
 * result code and then on the response type, showing a toast and finishing for share responses. A
 * file-share flag kept in SharedPreferences ties this screen to the share that was started. When a
 * successful response arrives with that flag set, the stored file URL is opened and the flag is
 * cleared.
 */
package com.example.yuanren123.learnjanpanese.wxapi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.yuanren123.learnjanpanese.MyApplication;
import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    /**
     * Compared against resp.getType() to tell login responses (1) from share responses (2); any
     * other type matches no branch and nothing happens.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1;
    private static final int RETURN_MSG_TYPE_SHARE = 2;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entry);
        // Passing this activity as the handler is what routes the SDK result into onResp or onReq
        // below.
        MyApplication.mWxApi.handleIntent(getIntent(), this);
    }
    @Override
    public void onResp(BaseResp resp) {
        // Only share-type responses reach a toast and finish(); in every error branch a login-type
        // response leaves the activity open with nothing shown.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // Denial and cancellation reset the file flag, so a later successful response is
                // not taken as a file share; the sent-failed, general-error and unsupported
                // branches leave the flag unchanged.
                SharedPreferencesUtils.setIsFile(this, false);
                int type1 = resp.getType();
                if (type1 == RETURN_MSG_TYPE_LOGIN){

                }else if (type1 == RETURN_MSG_TYPE_SHARE){
                    Toast.makeText(this, "认证被否决", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                SharedPreferencesUtils.setIsFile(this, false);
                int type2 = resp.getType();
                if (type2 == RETURN_MSG_TYPE_LOGIN){

                }else if (type2 == RETURN_MSG_TYPE_SHARE){
                    Toast.makeText(this, "取消了分享", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                int type8 = resp.getType();
                if (type8 == RETURN_MSG_TYPE_LOGIN){

                }else if (type8 == RETURN_MSG_TYPE_SHARE){
                    Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_COMM:
                int type3 = resp.getType();
                if (type3 == RETURN_MSG_TYPE_LOGIN){

                }else if (type3 == RETURN_MSG_TYPE_SHARE){
                    Toast.makeText(this, "一般错误", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                int type4 = resp.getType();
                if (type4 == RETURN_MSG_TYPE_LOGIN){

                }else if (type4 == RETURN_MSG_TYPE_SHARE){
                    Toast.makeText(this, "取消了分享", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                //分享成功
                boolean b = SharedPreferencesUtils.getIsFile(this);
                // A true flag marks a file share. For both response types, the stored file URL is
                // opened with an ACTION_VIEW intent, and the flag is reset before finishing so the
                // next response starts from false.
                if (b){
                    //有这个变量，就是分享文件
                    int type5 = resp.getType();
                    if (type5 == RETURN_MSG_TYPE_LOGIN){
                        Toast.makeText(this, "分享成功，提取码已复制", Toast.LENGTH_SHORT).show();
                        Intent intent2 = new Intent();
                        intent2.setAction("android.intent.action.VIEW");
                        Uri content_url1 = Uri.parse(SharedPreferencesUtils.getFileUrl(this));

                        intent2.setData(content_url1);
                        startActivity(intent2);
                        // Reset after startActivity, so the URL has already been read from the
                        // same preferences before the flag is cleared.
                        SharedPreferencesUtils.setIsFile(this, false);
                        finish();
                    }else if (type5 == RETURN_MSG_TYPE_SHARE){
                        Toast.makeText(this, "分享成功，提取码已复制", Toast.LENGTH_SHORT).show();
                        Intent intent2 = new Intent();
                        intent2.setAction("android.intent.action.VIEW");
                        Uri content_url1 = Uri.parse(SharedPreferencesUtils.getFileUrl(this));

                        intent2.setData(content_url1);
                        startActivity(intent2);
                        SharedPreferencesUtils.setIsFile(this, false);
                        finish();
                    }
                }else{
                    // Resetting here as well keeps the flag false after any plain successful
                    // share.
                    SharedPreferencesUtils.setIsFile(this, false);
                    //普通的分享
                    int type6 = resp.getType();
                    if (type6 == RETURN_MSG_TYPE_LOGIN){
                        Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }else if (type6 == RETURN_MSG_TYPE_SHARE){
                        Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
                break;
            // Result codes without a case of their own land here; again, only share responses get
            // a toast and close the activity.
            default:
                int type7 = resp.getType();
                if (type7 == RETURN_MSG_TYPE_LOGIN){

                }else if (type7 == RETURN_MSG_TYPE_SHARE){
                    Toast.makeText(this, "其他不可名状的情况", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }

    /**
     * Requests coming from WeChat are ignored, and the activity is not finished for them.
     */
    @Override
    public void onReq(BaseReq req) {

    }
}
