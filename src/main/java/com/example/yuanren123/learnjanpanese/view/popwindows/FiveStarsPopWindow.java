package com.example.yuanren123.learnjanpanese.view.popwindows;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.util.ToastUtil;

/** Asks for a five-star rating: 去评分 opens the app's page in a market app, 以后再说 closes. */
public class FiveStarsPopWindow extends PopupWindow {
    public FiveStarsPopWindow(Activity context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_five_stars, null);
        view.findViewById(R.id.btn_five_stars_later).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.btn_five_stars_go).setOnClickListener(v -> {
            dismiss();
            // The package name is appended as the id query value, so the URI always points at this
            // app's own entry.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            // FLAG_ACTIVITY_NEW_TASK opens the handling app in its own task rather than on top of
            // this activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // resolveActivity checks that some app can handle the URI. Calling startActivity with
            // no handler would throw ActivityNotFoundException, so a toast is shown instead.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                ToastUtil.showShortToast("没有找到应用市场");
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
    }
}
