/*
 * Full-width popup listing the last award data in a vertical RecyclerView. Its cancel button
 * always sends what=0 to the Handler, and its receive button's look and action depend on type.
 * With type 1 the receive button is restyled and opens a web view activity for filling in a
 * delivery address; with any other type, pressing it does nothing. Dimming of the host activity
 * starts at construction and is undone by the dismiss listener.
 */
package com.example.yuanren123.learnjanpanese.view.popwindows;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.activity.web.WelcomeWebViewActivity;
import com.example.yuanren123.learnjanpanese.adapter.rank.WinningListAdapter;
import com.example.yuanren123.learnjanpanese.model.WinningBean;
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener;

import java.util.List;

public class WinningListPopWindows extends PopupWindow {

    /**
     * Adapter built once from the list passed to the constructor.
     */
    private WinningListAdapter adapter;
    private View mView;

    public WinningListPopWindows(Activity context, int type, Handler handler, List<WinningBean.RvBean.LastAwardDataBean> dataBean) {
        super(context);
        initView(context, type, handler, dataBean);
    }

    private void initView(Activity context, int type, Handler handler, List<WinningBean.RvBean.LastAwardDataBean> dataBean) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = mInflater.inflate(R.layout.popupwindow_winning_list, null);
        RecyclerView recyclerView = mView.findViewById(R.id.rv_winning_list);
        adapter = new WinningListAdapter(context, dataBean);
        Button button = mView.findViewById(R.id.btn_item_win_cancel);
        Button button1 = mView.findViewById(R.id.btn_item_win_receive);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        button.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Cancel only posts what=0 and does not call dismiss itself.
                handler.sendEmptyMessage(0);
            }
        });
        // Type 1 gives the receive button the btn_win background and award text, and gives cancel
        // the secondary colour and background; other types keep the layout's own styling.
        if (type == 1) {
            button1.setBackgroundResource(R.drawable.btn_win);
            button1.setText("马上领奖奖品");
            button.setTextColor(Color.parseColor("#00acc2"));
            button.setBackgroundResource(R.drawable.btn_win_two);
        }
        button1.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The type check is repeated here, so for other types the receive button is inert.
                if (type == 1) {
                    Intent intent = new Intent(context, WelcomeWebViewActivity.class);
                    // The web activity receives the form address and the page title as the url and
                    // title extras.
                    intent.putExtra("url", "https://form.example/form/dynamic/form-id.html?chan=100");
                    intent.putExtra("title", "收货地址填写");
                    context.startActivity(intent);
                }
            }
        });
        //设置弹出窗体的View
        this.setContentView(mView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(dp2px(context, 470));
        //设置背景
        backgroundAlpha(context, 0.5f);
        //添加pop窗口关闭事件
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(context, 1f);
            }
        });
        // Focusable and outside-touchable with a transparent background, so outside taps or back
        // close the popup and fire the dismiss listener.
        this.setFocusable(true);
        this.setTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setOutsideTouchable(true);
        update();
    }

    /**
     * Same rounding as in the other popups: 470 dp at density 3 gives 1410.5, which truncates to
     * 1410.
     */
    private int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 设置背景透明度
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Sets the alpha of the activity window behind the popup; FLAG_DIM_BEHIND is added on each
        // call and not cleared.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}
