/*
 * Runs a phone-number verification inside a popup. The send button requests a code from
 * Constant.getCode with an MD5 signature and a tag built from the device brand, then stores the
 * returned number in SCode. The submit button compares the typed code with SCode. On a match it
 * records the login through SharedPreferencesUtils and posts a feedback record with the number,
 * brand, date and type 2. Only when that post succeeds does it send what=0 to the Handler and
 * close. The two fields are the state shared between the network callback and the submit listener.
 */
package com.example.yuanren123.learnjanpanese.view.popwindows;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.example.yuanren123.learnjanpanese.Constant;
import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.model.CodeBean;
import com.example.yuanren123.learnjanpanese.util.LoadCallBack;
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener;
import com.example.yuanren123.learnjanpanese.util.OkHttpManager;
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils;
import com.example.yuanren123.learnjanpanese.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.common.util.MD5;

public class getInformationWindow extends PopupWindow {

    /**
     * Code from the last successful send request. Its starting value of 1 can't pass the check,
     * because submit also requires codeReceived.
     */
    private int SCode = 1;
    /**
     * Set once a send request succeeds and never reset.
     */
    private boolean codeReceived = false;

    public getInformationWindow(Activity context, Handler handler) {
        super(context);
        initView(context, handler);
    }

    private void initView(Activity context, Handler handler) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = mInflater.inflate(R.layout.popupwindow_get_information, null);
        EditText et_mobile = mView.findViewById(R.id.et_pop_mobile);
        EditText et_code = mView.findViewById(R.id.et_pop_code);
        Button btn_pop_send_code = mView.findViewById(R.id.btn_pop_send_code);
        Button btn_sub = mView.findViewById(R.id.btn_pop_login);
        btn_pop_send_code.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                String number = et_mobile.getText().toString();
                // A blank or whitespace-only number shows a toast and sends nothing.
                if (number.trim().length() != 0) {
                    // The button is disabled and relabelled before the request, and nothing in
                    // this class enables it again, so the code can be requested once per popup.
                    btn_pop_send_code.setClickable(false);
                    btn_pop_send_code.setText("验证码已发送");
                    // The signature is the MD5 of the number followed by a fixed suffix, sent as
                    // the sign parameter.
                    String Sign = MD5.md5(number + "SIGN_SALT_PLACEHOLDER");
                    String brand = android.os.Build.BRAND;
                    String phoneBrand = "";
                    // The switch on Build.BRAND is case-sensitive, so only these exact spellings
                    // map to short codes; every other brand gets ANDROID, which is why one brand
                    // appears under two spellings.
                    switch (brand) {
                        case "xiaomi":
                            phoneBrand = "MI";
                            break;
                        case "HUAWEI":
                        case "HONOR":
                        case "Honor":
                            phoneBrand = "HW";
                            break;
                        case "OPPO":
                            phoneBrand = "OPPO";
                            break;
                        case "vivo":
                            phoneBrand = "VIVO";
                            break;
                        default:
                            phoneBrand = "ANDROID";
                    }
                    // A GET request with the number, sign and tag appended to Constant.getCode;
                    // the response is parsed into CodeBean.
                    OkHttpManager.getInstance().getRequest(Constant.getCode + number + "&sign=" + Sign + "&tag=ZY-" + phoneBrand + "-JCRY-LQZL", new LoadCallBack<CodeBean>(context) {
                        @Override
                        protected void onSuccess(Call call, Response response, CodeBean codeBean) {
                            // SCode is an int, so the typed code is compared numerically and
                            // leading zeros don't matter: typed 0123 parses to 123.
                            SCode = codeBean.getRv();
                            codeReceived = true;
                        }

                        // A failed request leaves both fields untouched and the send button
                        // disabled, so submit keeps showing the wrong-code toast.
                        @Override
                        protected void onError(Call call, int statusCode, Exception e) {

                        }
                    }, context);
                } else {
                    ToastUtil.showShortToast("请输入手机号");
                }
            }
        });
        btn_sub.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // An empty code field becomes 0. Non-digit input, or a value beyond int range,
                // makes parseInt throw NumberFormatException, which is not caught here.
                int code = 0;
                if (et_code.getText().toString().trim().length() != 0)
                    code = Integer.parseInt(et_code.getText().toString().trim());
                // Both the received flag and an exact numeric match are required.
                if (codeReceived && code == SCode) {
                    // The login flag is stored before the feedback post, so it stays set even if
                    // that post fails.
                    SharedPreferencesUtils.setInformationLogin(context);
                    String number = et_mobile.getText().toString();
                    //1、构造SimpleDateFormat对象  指定格式化样式。
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    //2、通过System.currentTimeMillis()获取Date类型的时间。
                    Date curDate = new Date(System.currentTimeMillis());
                    //3、对时间格式化
                    String str = formatter.format(curDate);
                    // Feedback body: contact is the raw number field; content joins Build.BRAND, a
                    // fixed label, a year-month-day date and a country name; phone_model is a
                    // localized brand name; type is fixed at 2.
                    Map<String, String> params = new HashMap<>();
                    params.put("contact", number);
                    String country = "中国";
                    params.put("content", Build.BRAND + "示例学堂安卓app登录领取资料" + str + country);
                    String brand = android.os.Build.BRAND;
                    String phoneBrand = "";
                    // Same case-sensitive brand match as above, here giving Chinese display names,
                    // with a catch-all for other brands.
                    switch (brand) {
                        case "xiaomi":
                            phoneBrand = "小米手机";
                            break;
                        case "HUAWEI":
                        case "HONOR":
                        case "Honor":
                            phoneBrand = "华为手机";
                            break;
                        case "OPPO":
                            phoneBrand = "oppo手机";
                            break;
                        case "vivo":
                            phoneBrand = "vivo手机";
                            break;
                        default:
                            phoneBrand = "其他手机";
                    }
                    params.put("phone_model", phoneBrand);
                    params.put("type", "2");
                    String strUrlPath = "http://feedback.example/more/feedback.php";
                    // Posted as form parameters to a fixed feedback endpoint.
                    OkHttpManager.getInstance().postRequest(strUrlPath, new LoadCallBack<String>(context) {
                        @Override
                        protected void onSuccess(Call call, Response response, String s) {
                            // Only this success path notifies the handler and closes; on error the
                            // popup stays open with nothing shown.
                            handler.sendEmptyMessage(0);
                            dismiss();
                            // Restores full brightness directly. dismiss has already fired the
                            // dismiss listener, which does the same, so this repeats it.
                            backgroundAlpha((Activity) context, 1f);
                        }

                        @Override
                        protected void onError(Call call, int statusCode, Exception e) {

                        }
                    }, params, context);
                } else {
                    ToastUtil.showShortToast("验证码错误");
                }
            }
        });
        //设置弹出窗体的View
        this.setContentView(mView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(dp2px(context, 330));
        //设置背景
        backgroundAlpha(context, 0.5f);
        //添加pop窗口关闭事件
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(context, 1f);
            }
        });
        // Focusable and outside-touchable with a transparent background, so an outside tap or back
        // closes the popup without the handler being told.
        this.setFocusable(true);
        this.setTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setOutsideTouchable(true);
        update();
    }

    /**
     * Rounds dp to pixels: 330 dp at density 2 is 660.5, which truncates to 660.
     */
    private int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 设置背景透明度
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Dims or restores the activity window behind the popup through its alpha; FLAG_DIM_BEHIND
        // is added on every call.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}
