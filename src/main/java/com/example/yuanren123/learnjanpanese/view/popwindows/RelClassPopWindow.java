/*
 * Lists related courses from a CourseListBean.RvBean in a vertical RecyclerView, under the bean's
 * tag as the title. The adapter is given a private main-looper Handler. When the adapter sends a
 * message, the popup dismisses itself and passes msg.what, the picked index, on to the caller's
 * handler as an empty message. If relClass or its data is null, neither the title nor the adapter
 * is set, and only the close control works. Construction dims the host to 0.5, and dismissal
 * restores 1.
 */
package com.example.yuanren123.learnjanpanese.view.popwindows;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.adapter.relclass.RelClassAdapter;
import com.example.yuanren123.learnjanpanese.model.CourseListBean;

/**
 * Lists the courses related to the current one (relClass.getData()) under relClass.getTag().
 * Picking one closes the popup and sends its index to handler as msg.what.
 */
public class RelClassPopWindow extends PopupWindow {

    public RelClassPopWindow(Activity context, CourseListBean.RvBean relClass, Handler handler) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_rel_class, null);
        RecyclerView rv = view.findViewById(R.id.rv_pop_rel_class);
        // The RecyclerView shows no items until it has a layout manager.
        rv.setLayoutManager(new LinearLayoutManager(context));
        if (relClass != null && relClass.getData() != null) {
            ((TextView) view.findViewById(R.id.tv_pop_rel_class_title)).setText(relClass.getTag());
            // Closed before the host acts, since the host may finish itself.
            rv.setAdapter(new RelClassAdapter(relClass, context, new Handler(Looper.getMainLooper(), msg -> {
                dismiss();
                // Only what is forwarded; any Bundle or obj on the adapter's message is not passed
                // on.
                handler.sendEmptyMessage(msg.what);
                return true;
            })));
        }
        view.findViewById(R.id.tv_pop_rel_class_close).setOnClickListener(v -> dismiss());
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        backgroundAlpha(context, 0.5f);
        setOnDismissListener(() -> backgroundAlpha(context, 1f));
    }

    /**
     * Sets the host window's alpha and adds FLAG_DIM_BEHIND.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}
