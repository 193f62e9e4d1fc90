/*
 * A popup that displays a code with a copy button. Tapping the button puts the code on the
 * clipboard as plain text labelled "code", shows a toast and closes the popup. The host window is
 * dimmed to alpha 0.5 as soon as the popup is constructed, not when it is shown, and the dismiss
 * listener restores 1.
 */
package com.example.yuanren123.learnjanpanese.view.popwindows;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.util.ToastUtil;

/**
 * Shows a class's invitation code, which the user can copy to pass on to friends.
 */
public class InvitationCodePopWindow extends PopupWindow {

    public InvitationCodePopWindow(Activity context, String code) {
        super(context);
        View mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popupwindow_invitation_code, null);
        ((TextView) mView.findViewById(R.id.tv_invitation_code)).setText(code);
        mView.findViewById(R.id.btn_invitation_copy).setOnClickListener(v -> {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("code", code));
            ToastUtil.showShortToast("已复制班级码");
            dismiss();
        });
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Dimming happens here in the constructor, so the host stays at 0.5 from construction
        // until dismissal.
        backgroundAlpha(context, 0.5f);
        setOnDismissListener(() -> backgroundAlpha(context, 1f));
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
    }

    /**
     * Changes only the window's alpha; unlike some of the other popups here, it does not add
     * FLAG_DIM_BEHIND.
     */
    private void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }
}
