/*
 * Shows a daily sign-in popup over an Activity: it fills seven day slots with their coin rewards
 * from the passed signListBean, lights up the days already signed, and dims the Activity behind it
 * until dismissed. Tapping any day slot or the root layout calls postData, which sends a GET
 * request to the sign-in endpoint for the given uid. On success the response is stored in
 * signInBean and an empty message to the inner handler plays the energy fade and lights the next
 * day. Both success and error save today's date through SharedPreferencesUtils and notify the
 * caller's resultHandler with a distinct message code.
 */
package com.example.yuanren123.learnjanpanese.view.popwindows;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.yuanren123.learnjanpanese.Constant;
import com.example.yuanren123.learnjanpanese.MyApplication;
import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.model.SignInBean;
import com.example.yuanren123.learnjanpanese.model.signListBean;
import com.example.yuanren123.learnjanpanese.util.LoadCallBack;
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener;
import com.example.yuanren123.learnjanpanese.util.OkHttpManager;
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

public class SignInPopWindow extends PopupWindow {

    /**
     * iv is the energy image that briefly fades in after a successful sign-in; iv1 to iv7 are the
     * seven day slots, lit by swapping in their day image.
     */
    private ImageView iv,iv1,iv2,iv3,iv4,iv5,iv6,iv7;
    private TextView tv_number;
    private SignInBean signInBean;
    private AnimationSet aSet;
    /**
     * Count of days signed so far, taken from the server list at construction and raised by one by
     * handler after each successful sign-in.
     */
    private int dayNumber;
    private AlphaAnimation aa;

    /**
     * Today's date text, set once in initView and written to preferences by both outcomes of
     * postData.
     */
    private String date = "";

    public SignInPopWindow(Activity context, signListBean data, String uid, Handler resultHandler) {
        super(context);
        initView(context,data,uid,resultHandler);
    }

    /**
     * data must hold at least seven sign_data entries, because entries 0 to 6 are read without a
     * size check to label the coin reward of each slot.
     */
    private void initView(Activity context, signListBean data, String uid, Handler resultHandler) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = mInflater.inflate(R.layout.popwindow_sign_in, null);
        RelativeLayout rl = (RelativeLayout) mView.findViewById(R.id.rl_sign_in);
        iv = (ImageView) mView.findViewById(R.id.iv_sign_in_power);
        tv_number = (TextView) mView.findViewById(R.id.tv_sign_pop_dayNumber);
        iv1 = (ImageView) mView.findViewById(R.id.iv_sign_pop01);
        iv2 = (ImageView) mView.findViewById(R.id.iv_sign_pop02);
        iv3 = (ImageView) mView.findViewById(R.id.iv_sign_pop03);
        iv4 = (ImageView) mView.findViewById(R.id.iv_sign_pop04);
        iv5 = (ImageView) mView.findViewById(R.id.iv_sign_pop05);
        iv6 = (ImageView) mView.findViewById(R.id.iv_sign_pop06);
        iv7 = (ImageView) mView.findViewById(R.id.iv_sign_pop07);
        TextView tv1 = (TextView) mView.findViewById(R.id.tv_sign_gold1);
        TextView tv2 = (TextView) mView.findViewById(R.id.tv_sign_gold2);
        TextView tv3 = (TextView) mView.findViewById(R.id.tv_sign_gold3);
        TextView tv4 = (TextView) mView.findViewById(R.id.tv_sign_gold4);
        TextView tv5 = (TextView) mView.findViewById(R.id.tv_sign_gold5);
        TextView tv6 = (TextView) mView.findViewById(R.id.tv_sign_gold6);
        TextView tv7 = (TextView) mView.findViewById(R.id.tv_sign_gold7);
        aSet = new AnimationSet(true);
        aa = new AlphaAnimation(1.0f, 0.0f);
        aa.setDuration(2000);
        tv1.setText("今币*"+data.getRv().getSign_data().get(0).getGold());
        tv2.setText("今币*"+data.getRv().getSign_data().get(1).getGold());
        tv3.setText("今币*"+data.getRv().getSign_data().get(2).getGold());
        tv4.setText("今币*"+data.getRv().getSign_data().get(3).getGold());
        tv5.setText("今币*"+data.getRv().getSign_data().get(4).getGold());
        tv6.setText("今币*"+data.getRv().getSign_data().get(5).getGold());
        tv7.setText("今币*"+data.getRv().getSign_data().get(6).getGold());
        // Every slot posts the same request; the slot tapped does not change which day is signed.
        iv1.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                postData(uid,context,resultHandler);
            }
        });
        iv2.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                postData(uid,context,resultHandler);
            }
        });
        iv3.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                postData(uid,context,resultHandler);
            }
        });
        iv4.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                postData(uid,context,resultHandler);
            }
        });
        iv5.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                postData(uid,context,resultHandler);
            }
        });
        iv6.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                postData(uid,context,resultHandler);
            }
        });
        iv7.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                postData(uid,context,resultHandler);
            }
        });

        // Formatted once when the window is built, so a sign-in after midnight still saves the
        // date the popup was opened.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        date = formatter.format(curDate);

        rl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                postData(uid,context,resultHandler);
            }
        });
        dayNumber = data.getRv().getSign_count();
        tv_number.setText("已经累计签到"+dayNumber+"天");
        // Cases fall through on purpose so every day up to the count is lit: with dayNumber 3,
        // iv3, iv2 and iv1 get their day images. A count of 0 or above 7 lights none.
        switch (dayNumber){
            case 7:
                iv7.setImageResource(R.mipmap.day07_indexpop);
            case 6:
                iv6.setImageResource(R.mipmap.day06_indexpop);
            case 5:
                iv5.setImageResource(R.mipmap.day05_indexpop);
            case 4:
                iv4.setImageResource(R.mipmap.day04_indexpop);
            case 3:
                iv3.setImageResource(R.mipmap.day03_indexpop);
            case 2:
                iv2.setImageResource(R.mipmap.day02_indexpop);
            case 1:
                iv1.setImageResource(R.mipmap.day01_indexpop);
                break;
        }
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height is a fixed 450 dp turned into pixels.
        int dp2px = dp2px(context);
        setHeight(dp2px);
        // Dims the Activity while the popup shows; the dismiss listener below sets it back to full
        // opacity.
        backgroundAlpha(context, 0.5f); //设置背景变暗
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(context, 1f);
            }
        });  //恢复 设置屏幕恢复显不显示和开始的时候一样
        // Focusable plus a non-null background and outside touch let a tap outside the popup or
        // the back key dismiss it.
        setFocusable(true);
        setTouchable(true);//设置POPUp窗口里面的内容可以点击
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        update();
    }

    /**
     * Reuses the uid, context and resultHandler captured by the click listeners. The LoadCallBack
     * methods hand back the result; the code then reaches the views through handler.
     */
    private void postData(String uid,Context context,final Handler resultHandler){
        MyApplication.setTagRecord("","进行签到",("ZY-"+Build.BRAND)+"-JCRY-QD");
        OkHttpManager.getInstance().getRequest(Constant.userSign+uid, new LoadCallBack<SignInBean>(context) {
            @Override
            protected void onSuccess(Call call, Response response, SignInBean bean) {
                // Stored before messaging handler, which reads signInBean and does nothing while
                // it is null.
                SignInPopWindow.this.signInBean = bean;
                handler.sendEmptyMessage(0);
                SharedPreferencesUtils.setSignComplete(context,date);
                // The caller tells the outcome apart by message code: 999911 after success, 9911
                // after an error.
                resultHandler.sendEmptyMessage(999911);
            }

            @Override
            protected void onError(Call call, int statusCode, Exception e) {
                SharedPreferencesUtils.setSignComplete(context,date);
                resultHandler.sendEmptyMessage(9911);
            }
        }, context);
    }


    /**
     * Converts 450 dp to pixels, adding 0.5 so the int cast rounds: density 2.0 gives 900.5, cast
     * to 900; density 3.0 gives 1350.
     */
    private int dp2px(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (450 * density + 0.5f);
    }

    /**
     * 此方法用于改变背景的透明度，从而达到“变暗”的效果
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Changes the alpha of the whole Activity window, not of the popup. With 0.5 the content
        // behind shows at half opacity; with 1 it is restored.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the window, and the view changes in handleMessage run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (signInBean!=null){
                // Energy counts 1 to 5 pick a matching image; any other value leaves iv with
                // whatever image it already had.
                switch (signInBean.getRv().getEnergy_count()) {
                    case 1:
                        iv.setImageResource(R.mipmap.power_01);
                        break;
                    case 2:
                        iv.setImageResource(R.mipmap.power_02);
                        break;
                    case 3:
                        iv.setImageResource(R.mipmap.power_03);
                        break;
                    case 4:
                        iv.setImageResource(R.mipmap.power_04);
                        break;
                    case 5:
                        iv.setImageResource(R.mipmap.power_05);
                        break;
                }
                iv.setVisibility(View.VISIBLE);
                // The alpha animation goes from 1 to 0 over 2000 ms, and the delayed GONE below
                // matches that length so the image stays hidden once the fade ends.
                aSet.addAnimation(aa);
                iv.startAnimation(aSet);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iv.setVisibility(View.GONE);
                    }
                }, 2000);

                // Counts the new sign-in locally instead of asking the server again.
                dayNumber = dayNumber+1;
                tv_number.setText("已经累计签到"+dayNumber+"天");
                // Case 1 lights only the first slot; cases 7 down to 2 fall through, and case 2
                // also sets iv1, so every day up to the count is lit. From 4 to 5, iv5 down to iv1
                // are set. Counts above 7 change no image.
                switch (dayNumber){
                    case 1:
                        iv1.setImageResource(R.mipmap.day01_indexpop);
                        break;
                    case 7:
                        iv7.setImageResource(R.mipmap.day07_indexpop);
                    case 6:
                        iv6.setImageResource(R.mipmap.day06_indexpop);
                    case 5:
                        iv5.setImageResource(R.mipmap.day05_indexpop);
                    case 4:
                        iv4.setImageResource(R.mipmap.day04_indexpop);
                    case 3:
                        iv3.setImageResource(R.mipmap.day03_indexpop);
                    case 2:
                        iv2.setImageResource(R.mipmap.day02_indexpop);
                        iv1.setImageResource(R.mipmap.day01_indexpop);
                        break;
                }
            }
        }
    };
}
