/*
 * A class-join popup. The submit button trims the typed code and shows a toast if it is empty.
 * Otherwise it posts a Message with what = 1 and the code in a Bundle under "Result" to the
 * caller's handler, and the popup stays open. The close icon dismisses it. Construction dims the
 * host to 0.5, and dismissal restores 1.
 */
package com.example.yuanren123.learnjanpanese.view.popwindows;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.util.ToastUtil;

/**
 * Join a class by its code: the typed code goes to the handler as message 1 under "Result"; the
 * caller dismisses the popup once the join request is answered. height is the popup's height in px.
 */
public class JoinPopWindow extends PopupWindow {

    public JoinPopWindow(Activity context, Handler handler, float height) {
        super(context);
        View mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popupwindow_join, null);
        EditText etCode = mView.findViewById(R.id.et_join_code);
        mView.findViewById(R.id.btn_join_sub).setOnClickListener(v -> {
            // Trimming turns "  abc " into "abc" and makes a whitespace-only entry count as empty.
            String code = etCode.getText().toString().trim();
            if (code.isEmpty()) {
                ToastUtil.showShortToast("请输入班级码");
                return;
            }
            // Message.obtain takes a message from the shared pool instead of allocating a new one.
            Message message = Message.obtain();
            message.what = 1;
            Bundle bundle = new Bundle();
            bundle.putString("Result", code);
            message.setData(bundle);
            // Submit does not dismiss, so each tap with a non-empty code sends another message.
            handler.sendMessage(message);
        });
        mView.findViewById(R.id.iv_join_close).setOnClickListener(v -> dismiss());
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The cast truncates the height, for example 480.7 becomes 480 px.
        setHeight((int) height);
        backgroundAlpha(context, 0.5f);
        setOnDismissListener(() -> backgroundAlpha(context, 1f));
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
    }

    /**
     * Changes only the window's alpha; FLAG_DIM_BEHIND is not added.
     */
    private void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }
}
