/*
 * Builds a full-width popup shown during a test, in one of two forms chosen by type. Type 0 lists
 * the numbers of unanswered questions, read from the LitePal GkTestBean table and grouped by
 * section; any other type asks the user to confirm submission. Both forms report the user's choice
 * to the caller only through the passed Handler: what=1 when unanswered questions are ignored, and
 * what=0 when submission is confirmed. The other button in each form just dismisses. The host
 * activity is dimmed as soon as the popup is constructed and brightened again by the dismiss
 * listener, so every way of closing restores it.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.model.GkTestBean;
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener;

import java.util.List;

import org.litepal.LitePal;

public class TestTipPopWindow extends PopupWindow {

    /**
     * Root view inflated for the chosen type and installed as the content view in initView.
     */
    private View mView;

    public TestTipPopWindow(Activity context, int type, Handler handler) {
        super(context);
        initView(context, type, handler);
    }

    /**
     * Configures the window completely during construction (inflation, texts, listeners, size,
     * dimming), so it is ready to show once the constructor returns.
     */
    private void initView(Activity context, int type, Handler handler) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Type 0 is the unanswered-questions reminder; every other value, not only 1, gets the
        // submit confirmation.
        if (type == 0) {
            mView = mInflater.inflate(R.layout.popupwindow_test_tip, null);
            Button btn_sub = mView.findViewById(R.id.btn_submit_test);
            Button btn_cancel = mView.findViewById(R.id.btn_submit_cancel);
            TextView btn_tv_test_tip = mView.findViewById(R.id.tv_test_tip);
            TextView tv_test_number = mView.findViewById(R.id.tv_test_tip_number);
            btn_tv_test_tip.setText("您还有题目为作答哦！");
            btn_sub.setText("马上作答");

            String text = "";
            // Only rows whose isComplete is "N" are counted, queried per section by type string;
            // the three blocks differ only in the type and heading.
            List<GkTestBean> HearingData = LitePal.where("isComplete = ? and type = ?", "N", "Hearing").find(GkTestBean.class);
            int HearingSize = HearingData.size();
            if (HearingSize != 0) {
                text = text + "听力:\n";
                // Numbers are joined with 、 and the last one ends with a newline, so hearing items
                // 3 and 5 give the heading line followed by "3、5" and a newline. An empty section
                // adds nothing, not even its heading.
                for (int i = 0; i < HearingSize; i++) {
                    if (i == HearingSize - 1)
                        text = text + HearingData.get(i).getTestNumber() + "\n";
                    else
                        text = text + HearingData.get(i).getTestNumber() + "、";
                }
            }
            List<GkTestBean> ChoiceData = LitePal.where("isComplete = ? and type = ?", "N", "Choice").find(GkTestBean.class);
            int ChoiceSize = ChoiceData.size();
            if (ChoiceSize != 0) {
                text = text + "日语知识运用:\n";
                for (int i = 0; i < ChoiceSize; i++) {
                    if (i == ChoiceSize - 1)
                        text = text + ChoiceData.get(i).getTestNumber() + "\n";
                    else
                        text = text + ChoiceData.get(i).getTestNumber() + "、";
                }
            }
            List<GkTestBean> ReadingData = LitePal.where("isComplete = ? and type = ?", "N", "Reading").find(GkTestBean.class);
            int ReadingSize = ReadingData.size();
            if (ReadingSize != 0) {
                text = text + "阅读:\n";
                for (int i = 0; i < ReadingSize; i++) {
                    if (i == ReadingSize - 1)
                        text = text + ReadingData.get(i).getTestNumber() + "\n";
                    else
                        text = text + ReadingData.get(i).getTestNumber() + "、";
                }
            }
            // Wraps the sections in a leading and trailing phrase; with no incomplete rows at all,
            // the text is just those two phrases on separate lines.
            text = "您还有:\n" + text + "未作答";
            tv_test_number.setText(text);
            btn_cancel.setText("忽略");

            // The answer-now button only closes the popup and never messages the handler.
            btn_sub.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    dismiss();
                }
            });
            btn_cancel.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // Ignore sends what=1 before dismissing; the handler receives it on its own
                    // looper after this listener returns.
                    handler.sendEmptyMessage(1);
                    dismiss();
                }
            });
            //设置弹出窗体的View
            this.setContentView(mView);
            //设置弹出窗体的宽
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            //设置弹出窗体的高
            this.setHeight(dp2px(context, 330));
        } else {
            mView = mInflater.inflate(R.layout.popupwindow_test_tip_submit, null);
            TextView btn_tv_test_tip = mView.findViewById(R.id.tv_test_tip);
            btn_tv_test_tip.setText("是否确认交卷，确认后不能修改。");

            Button btn_sub = mView.findViewById(R.id.btn_submit_test);
            Button btn_cancel = mView.findViewById(R.id.btn_submit_cancel);
            btn_sub.setText("确认交卷");
            btn_cancel.setText("稍后");
            btn_sub.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // Confirm sends what=0, the only message this form emits; the later button
                    // just closes.
                    handler.sendEmptyMessage(0);
                    dismiss();
                }
            });
            btn_cancel.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    dismiss();
                }
            });
            //设置弹出窗体的View
            this.setContentView(mView);
            //设置弹出窗体的宽
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            //设置弹出窗体的高
            this.setHeight(dp2px(context, 240));
        }
        //设置背景
        backgroundAlpha(context, 0.5f);
        //添加pop窗口关闭事件
        this.setOnDismissListener(() -> backgroundAlpha(context, 1f));

        // Being focusable, with a transparent background and outside touches enabled, lets an
        // outside tap or the back key dismiss the popup, which runs the brightness restore.
        this.setFocusable(true);
        this.setTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setOutsideTouchable(true);
        // Calls the inherited no-argument PopupWindow.update after all the flags above are set.
        update();
    }

    /**
     * Rounds dp to the nearest pixel. At density 2.75, 330 dp gives 330*2.75+0.5 = 908.0, cast to
     * 908; the cast truncates, so adding 0.5 first is what makes it round.
     */
    private int dp2px(Context context, int number) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (number * scale + 0.5f);
    }

    /**
     * 设置背景透明度
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Changes the alpha of the activity's whole window, not the popup's: 0.5 dims it and 1
        // restores it.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // FLAG_DIM_BEHIND is added on every call and never cleared here.
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Writing the attributes back is what makes the changed alpha take effect.
        context.getWindow().setAttributes(lp);
    }
}
