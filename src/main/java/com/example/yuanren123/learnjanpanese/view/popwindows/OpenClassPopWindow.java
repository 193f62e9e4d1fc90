/*
 * Shows a popup for an open class with its start and end times and a reserve button, and carries
 * out the reservation. Tapping reserve posts the user, room and device brand to a server. On
 * success the popup swaps to its reserved button and stores the start time. It then adds a
 * calendar event, first requesting calendar permissions on API 23+ if either is missing. The host
 * activity is dimmed while the popup exists and is restored on dismiss.
 */
package com.example.yuanren123.learnjanpanese.view.popwindows;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.util.CalendarProviderUtil;
import com.example.yuanren123.learnjanpanese.util.LoadCallBack;
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener;
import com.example.yuanren123.learnjanpanese.util.OkHttpManager;
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils;
import com.example.yuanren123.learnjanpanese.util.ToastUtil;
import com.example.yuanren123.learnjanpanese.util.Until;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class OpenClassPopWindow extends PopupWindow {
    private View mView;
    /**
     * Both entries are checked in onSuccess, and if either one is missing the whole pair is
     * requested together.
     */
    private String[] permissions = new String[]{Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.READ_CALENDAR
    };
    /**
     * Format used for both time labels: month, day, hour and minute.
     */
    String pattern = "MM月dd日 HH:mm";
    /**
     * Assigned only after initView returns. startRequestPermission reads this field, which works
     * because it runs only from a network callback after a click, once construction has finished.
     */
    private Context context;

    /**
     * @param context 上下文
     */
    public OpenClassPopWindow(Activity context, long start_time, long end_time, String uid, String room_id, boolean is_reserve) {
        super(context);
        initView(context, start_time, end_time, uid, room_id, is_reserve);
        this.context = context;
    }

    private void startRequestPermission() {
        // 222 is the request code that the activity receives back with the permission result.
        ActivityCompat.requestPermissions((Activity) context, permissions, 222);
    }


    /**
     * 参数设置
     *
     * @param context
     */
    private void initView(Activity context, long start_time, long end_time, String uid, String room_id, boolean is_reserve) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.popupwindow_open_class, null);
        TextView startTime = mView.findViewById(R.id.tv_class_start_time);
        TextView endTime = mView.findViewById(R.id.tv_class_end_time);
        RelativeLayout iv_close = mView.findViewById(R.id.rl_pop_open_close);
        Button btn_open = mView.findViewById(R.id.btn_open_sub);
        Button btn_open1 = mView.findViewById(R.id.btn_open_sub1);
        // A start_time of 0 counts as unknown and shows 未确定 instead of a formatted date, and
        // end_time is handled the same way below.
        if (start_time != 0) {
            startTime.setText("开始时间:" + Until.getDateToString(start_time, pattern));
        } else {
            startTime.setText("开始时间:未确定");
        }
        if (end_time != 0) {
            endTime.setText("结束时间" + Until.getDateToString(end_time, pattern));
        } else {
            endTime.setText("结束时间:未确定");
        }
        // is_reserve chooses which of the two buttons is visible: btn_open1 for a class already
        // reserved, otherwise btn_open. Only btn_open gets a click handler here.
        if (is_reserve) {
            btn_open.setVisibility(View.GONE);
            btn_open1.setVisibility(View.VISIBLE);
        } else {
            btn_open.setVisibility(View.VISIBLE);
            btn_open1.setVisibility(View.GONE);
        }
        iv_close.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Dismissing also runs the dismiss listener, which restores the activity to full
                // alpha.
                dismiss();
            }
        });
        btn_open.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                String brand = android.os.Build.BRAND;
                Map<String, String> params = new HashMap<>();
                params.put("uid", uid);
                params.put("room_id", room_id);
                // uid is sent twice, once as uid and once as alias, and model carries Build.BRAND.
                params.put("alias", uid);
                params.put("phone_category", "android");
                params.put("model", brand);
                // The request is asynchronous. The start-time save and calendar steps run only
                // once the server confirms the reservation.
                OkHttpManager.getInstance().postRequest ("http://www.school.example/live/user_reserve_live_lesson", new LoadCallBack<String>(context) {
                    @Override
                    protected void onSuccess(Call call, Response response, String s) {
                        ToastUtil.showShortToast("预约成功");
                        // Hides btn_open and shows btn_open1, the same state is_reserve produces,
                        // so the reserve handler cannot be tapped again from this popup.
                        btn_open.setVisibility(View.GONE);
                        btn_open1.setVisibility(View.VISIBLE);
                        SharedPreferencesUtils.setStartTime(context, start_time);
                        // Runtime calendar permissions apply only from API 23, so below that the
                        // event is added directly. When either permission is missing, this
                        // callback requests them and skips the insert.
                        if (Build.VERSION.SDK_INT >= 23) {
                            int writeResult = ContextCompat.checkSelfPermission(context, permissions[0]);
                            int readResulet = ContextCompat.checkSelfPermission(context, permissions[1]);
                            if (writeResult != PackageManager.PERMISSION_GRANTED || readResulet != PackageManager.PERMISSION_GRANTED) {
                                startRequestPermission();
                            }else {
                                CalendarProviderUtil.addCalendarEvent(context, "日语学堂", "公开课", start_time, 1);
                            }
                        } else {
                            CalendarProviderUtil.addCalendarEvent(context, "日语学堂", "公开课", start_time, 1);
                        }
                    }

                    @Override
                    protected void onError(Call call, int code, Exception e) {
                        ToastUtil.showShortToast("预约失败");
                    }
                }, params, context);
            }
        });

        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // dp2px returns a fixed 510 dp height converted to pixels.
        setHeight(dp2px(context));
        backgroundAlpha(context, 0.5f);
        // Undoes the 0.5 alpha set just above when the popup closes.
        setOnDismissListener(() -> backgroundAlpha(context, 1f));
        setFocusable(true);
        setTouchable(true);
        ColorDrawable colorDrawable = new ColorDrawable(0x00000000);
        setBackgroundDrawable(colorDrawable);
        setOutsideTouchable(true);
        update();
    }

    /**
     * Converts 510 dp to pixels, rounding to the nearest pixel. With density 2.0 this gives
     * 510*2+0.5 = 1020.5, cast to 1020, and with density 1.5 it gives 765.5, cast to 765.
     */
    private int dp2px(Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (510.0f * scale + 0.5f);
    }


    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 透明度
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Sets alpha on the activity's own window, so every dimming call must be matched by one
        // with 1 to undo it.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }


}
