/*
 * Shows a full-screen update prompt whose layout depends on force. "N" shows a cancel and update
 * button row; any other value shows a single forced-update button. Pressing update sends what=0 to
 * the Handler but leaves the window open, so update(int) can then write download progress onto the
 * forced button. Touches outside never close it.
 */
package com.example.yuanren123.learnjanpanese.view.popwindows;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener;

public class UpdatePopWindow extends PopupWindow {

    private View mView;
    /**
     * Kept as a field so update(int) can write progress on it. It is hidden unless force differs
     * from "N", so progress text only appears in forced mode.
     */
    private Button btn_force;

    public UpdatePopWindow(Activity context, String url, String title, String force, Handler handler) {
        super(context);
        initView(context, url, title, force, handler);
    }

    /**
     * Overload of PopupWindow.update taking a percentage; 42 shows the updating label followed by
     * 42%. Only valid after the constructor has assigned btn_force.
     */
    public void update(int num) {
        btn_force.setText("正在更新" + num + "%");
    }

    private void initView(Activity context, String url, String title, String force, Handler handler) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = mInflater.inflate(R.layout.popupwindow_update, null);
        Button btn_cancel = mView.findViewById(R.id.btn_update_pop_cancel);
        Button btn_update = mView.findViewById(R.id.btn_update_pop);
        btn_force = mView.findViewById(R.id.btn_force_update);
        TextView tv_title = mView.findViewById(R.id.tv_update_pop_title);
        LinearLayout ll = mView.findViewById(R.id.ll_update);
        //设置弹出窗体的View
        this.setContentView(mView);
        //非强制更新显示取消与更新按钮，强制更新只显示更新按钮
        if (force.equals("N")) {
            // Optional-update branch, which shows the cancel/update row. force must be non-null
            // because equals is called on it, and only the exact string "N" selects this branch.
            ll.setVisibility(View.VISIBLE);
            btn_force.setVisibility(View.GONE);
            dismiss();
        } else {
            ll.setVisibility(View.GONE);
            btn_force.setVisibility(View.VISIBLE);
        }
        btn_cancel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dismiss();
            }
        });
        btn_update.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Neither update button dismisses, so the popup stays visible while the handler
                // acts on what=0.
                handler.sendEmptyMessage(0);
            }
        });
        btn_force.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                handler.sendEmptyMessage(0);
            }
        });
        tv_title.setText(title);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置背景
        backgroundAlpha(context, 0.5f);
        //添加pop窗口关闭事件
        this.setOnDismissListener(() -> backgroundAlpha(context, 1f));
        // Neither outside-touchable nor focusable, so outside taps don't close it. Here dismiss is
        // only called by the cancel button, which is visible only in optional mode.
        this.setOutsideTouchable(false);
        this.setFocusable(false);
        this.setTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // This is the inherited no-argument update, not the progress overload above.
        update();
    }

    /**
     * 设置背景透明度
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}
