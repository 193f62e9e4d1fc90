/*
 * Shows a refund popup whose single button closes it, dimming the activity window to half opacity
 * while it is open and restoring it when it closes.
 */
package com.example.yuanren123.learnjanpanese.view.popwindows;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.view.signview.ResolutionUtil;

public class RefundPopWindow extends PopupWindow {

    private View mView;

    public RefundPopWindow(Activity context) {
        super(context);
        initView(context);
    }

    private void initView(Activity context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.popupwindow_refund, null);
        Button btn = mView.findViewById(R.id.btn_pop_refund);
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        ResolutionUtil resolutionUtil = ResolutionUtil.getInstance();
        final float scale = context.getResources().getDisplayMetrics().density;
        // 484 dp is first converted to pixels (at density 2.0, 484 * 2 + 0.5 = 968.5, truncated to
        // 968), and that pixel value is then passed through ResolutionUtil.formatVertical.
        setHeight(resolutionUtil.formatVertical((int) (484 * scale + 0.5f)));
        // The button dismisses the popup; the dismiss listener also restores full opacity, so the
        // alpha call here repeats it.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                backgroundAlpha(context,1f);
            }
        });
        backgroundAlpha(context,0.5f);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(context,1f);
            }
        });
        setFocusable(true);
        setTouchable(true);
        // A background drawable lets outside touches dismiss this focusable popup.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        update();
    }

    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}
