/*
 * Launch screen that decides where the app opens. With a stored uid other than "0" and a network,
 * it asks the ad-list endpoint for the current entry and routes to WelcomeActivity or
 * MainTwoActivity from the reply. Without a network it goes straight to MainTwoActivity. With uid
 * "0" it opens RoleActivity on first install, otherwise LoginActivity. A back press shows a toast,
 * and only a second press within two seconds exits the process.
 */
package com.example.yuanren123.learnjanpanese;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.example.yuanren123.learnjanpanese.activity.individualization.RoleActivity;
import com.example.yuanren123.learnjanpanese.activity.login.LoginActivity;
import com.example.yuanren123.learnjanpanese.model.GetAdListBean;
import com.example.yuanren123.learnjanpanese.util.LoadCallBack;
import com.example.yuanren123.learnjanpanese.util.NetUtil;
import com.example.yuanren123.learnjanpanese.util.OkHttpManager;
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils;
import com.example.yuanren123.learnjanpanese.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.activity_guide)
public class GuideActivity extends AppCompatActivity {
    /**
     * Time of the last back press that showed the toast; because it starts at 0, the first press
     * always falls into the toast branch.
     */
    private long exitTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning without calling super keeps the default back handling from running here, so
        // exit() alone decides whether the screen closes.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit(){
        // Press at 10000 ms: 10000 - 0 > 2000, so the toast shows and exitTime becomes 10000. A
        // press at 11500 gives 1500, not above 2000, so the activity finishes and System.exit(0)
        // ends the process. A press at 12500 instead gives 2500 and restarts the toast cycle.
        if((System.currentTimeMillis()-exitTime) > 2000){
            ToastUtil.showShortToast("再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }



    private void toWelcome(final String uid){
        JsonObject  js = new JsonObject();
        js.addProperty("uid",uid);
        js.addProperty("type",2);
        js.addProperty("platform",3);
        js.addProperty("timer",111111);
        Map<String, String> params = new HashMap<>();
        // The JSON object travels as one string in the form field param rather than as separate
        // fields.
        params.put("param",js.toString());
        OkHttpManager.getInstance().postRequest(Constant.postGetAdList, new LoadCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                //日志打印
                Log.d("xczkxlkzcxzc",s);
                Gson g=new Gson();
                // Any exception here, including a null rv, link_type, category or action from an
                // unexpected reply, lands in the catch and falls back to MainTwoActivity.
                try {
                    GetAdListBean getAdListBean = g.fromJson(s, GetAdListBean.class);
                    // link_type 1, or link_type 3 with category GKK/action YY or LESSON/DETAIL,
                    // opens WelcomeActivity; every other combination opens MainTwoActivity.
                    if(getAdListBean.getRv().getLink_type().equals("3")){
                        if(getAdListBean.getRv().getCategory().equals("GKK") && getAdListBean.getRv().getAction().equals("YY")){
                            Intent intent = new Intent(GuideActivity.this, WelcomeActivity.class);
                            startActivity(intent);
                        }else if(getAdListBean.getRv().getCategory().equals("LESSON") && getAdListBean.getRv().getAction().equals("DETAIL")){
                            Intent intent = new Intent(GuideActivity.this, WelcomeActivity.class);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(GuideActivity.this, MainTwoActivity.class);
                            startActivity(intent);
                        }
                    }else if(getAdListBean.getRv().getLink_type().equals("1")){
                        Intent intent = new Intent(GuideActivity.this, WelcomeActivity.class);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(GuideActivity.this, MainTwoActivity.class);
                        startActivity(intent);
                    }
                    finish();
                }catch (Exception e){
                    Intent intent = new Intent(GuideActivity.this, MainTwoActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            protected void onError(Call call, int statusCode, Exception e) {

                // A failed request also falls back to MainTwoActivity.
                Intent intent = new Intent(GuideActivity.this, MainTwoActivity.class);
                startActivity(intent);
            }
        },params,this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // xUtils reads the @ContentView annotation and sets activity_guide as the content view, in
        // place of a setContentView call.
        x.view().inject(this);

        String uid = SharedPreferencesUtils.getUid(this);
        // A uid of "0" takes the signed-out branch below; any other value is treated as a
        // signed-in user.
        if(!uid.equals("0")){
           if(NetUtil.isNetworkAvailable(this)){
               toWelcome(uid);
           }else {
               Intent intent = new Intent(this, MainTwoActivity.class);
               startActivity(intent);
               finish();
           }
        }else {
            // First install goes to RoleActivity and later launches go to LoginActivity. Each
            // branch finishes this screen so that back does not return to it.
            if(SharedPreferencesUtils.getIsFirstInstall(this)){
                Intent intent = new Intent(this, RoleActivity.class);//RoleActivity
                startActivity(intent);
                finish();
            }else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }

    }
}
