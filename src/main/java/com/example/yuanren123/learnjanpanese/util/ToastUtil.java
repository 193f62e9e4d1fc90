package com.example.yuanren123.learnjanpanese.util;

import android.content.Context;
import android.widget.Toast;

import com.example.yuanren123.learnjanpanese.MyApplication;

public class ToastUtil {
    public static void showShortToast(String msg) {
        Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String msg) {
        Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_LONG).show();
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
