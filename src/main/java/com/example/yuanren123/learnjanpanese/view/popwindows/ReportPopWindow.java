/*
 * Builds the bottom sheet shown for one comment and wires its three buttons. Delete is shown only
 * to the comment's author and hands the comment id back to the caller's Handler, which does the
 * deletion. Report sends a GET through OkHttpManagerKt and answers with a toast, and cancel just
 * dismisses. The activity window is faded as soon as the sheet is constructed, not when it is
 * shown, and the dismiss listener restores it, so every way of closing the sheet undims the
 * screen.
 */
package com.example.yuanren123.learnjanpanese.view.popwindows;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.example.yuanren123.learnjanpanese.Constant;
import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt;
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback;
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils;
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils;
import com.example.yuanren123.learnjanpanese.util.ToastUtil;

import okhttp3.Request;

/**
 * Bottom menu of a comment: report it (Constant.AddReport), or, on the user's own comment,
 * delete it by sending message 1 with the comment id as "Result" to handler.
 */
public class ReportPopWindow extends PopupWindow {

    public ReportPopWindow(Activity context, String commentId, String commentUid, Handler handler) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_report, null);
        String uid = SharedPreferencesUtils.getUid(context);
        View delete = view.findViewById(R.id.tv_pop_report_delete);
        // Author check: the uid stored in SharedPreferences must equal commentUid, so only the
        // author sees delete.
        delete.setVisibility(uid.equals(commentUid) ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(v -> {
            // Dismisses first, so the sheet is gone and the screen undimmed before the host reacts
            // to the message.
            dismiss();
            Message message = Message.obtain();
            message.what = 1;
            Bundle bundle = new Bundle();
            bundle.putString("Result", commentId);
            message.setData(bundle);
            handler.sendMessage(message);
        });
        view.findViewById(R.id.tv_pop_report).setOnClickListener(v -> {
            dismiss();
            // With no network nothing is sent, and the toast is the only response.
            if (!NetWorkUtils.isNetworkAvailable(context)) {
                ToastUtil.showShortToast("当前网络不可用");
                return;
            }
            // The uid is appended right after Constant.AddReport, then the comment id as
            // comment_id. The toasts below are the only feedback, because the sheet is already
            // closed.
            OkHttpManagerKt.INSTANCE.getAsync1(context, Constant.AddReport + uid + "&comment_id=" + commentId,
                    new ResultCallback<String>() {
                        @Override
                        public void onResponse(String response) {
                            ToastUtil.showShortToast("举报成功，我们会尽快处理");
                        }

                        @Override
                        public void onError(Request request, Exception exception) {
                            ToastUtil.showShortToast("举报失败，请稍后再试");
                        }
                    }, "提交中");
        });
        view.findViewById(R.id.tv_pop_report_cancel).setOnClickListener(v -> dismiss());
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // The background drawable, here fully transparent, lets an outside touch or Back close the
        // focusable sheet.
        setBackgroundDrawable(new ColorDrawable(0));
        backgroundAlpha(context, 0.5f);
        setOnDismissListener(() -> backgroundAlpha(context, 1f));
    }

    /**
     * Sets the activity window's alpha (0.5 fades it, 1 restores it) and adds FLAG_DIM_BEHIND to
     * that window.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}
