/*
 * Popup showing a textbook's cover, name, word count, learner count and introduction, with a
 * confirm button that adds the book to the user's plan. Everything is set up in the constructor:
 * views are filled from the RowsBean, the click handler sends the add request, and the host
 * activity window is dimmed at once. Dismissing restores full opacity. On success the popup only
 * notifies the caller's Handler with message 9, so the caller decides what happens next.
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.yuanren123.learnjanpanese.Constant;
import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.model.addBookPlanMyBean;
import com.example.yuanren123.learnjanpanese.util.LoadCallBack;
import com.example.yuanren123.learnjanpanese.util.NetUtil;
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener;
import com.example.yuanren123.learnjanpanese.util.OkHttpManager;
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils;
import com.example.yuanren123.learnjanpanese.util.ToastUtil;
import com.squareup.picasso.Picasso;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 加入教材弹窗，展示教材信息并确认加入
 */
public class AddBookPopWindow extends PopupWindow {


    /**
     * data supplies the displayed fields and the book id; handler receives message 9 after a
     * successful add.
     */
    public AddBookPopWindow(Activity context, addBookPlanMyBean.RowsBean data, Handler handler) {
        super(context);
        initView(context, data, handler);
    }

    private void initView(Activity context, addBookPlanMyBean.RowsBean data, Handler handler) {
        LayoutInflater inflater=(LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = inflater.inflate(R.layout.popupwindow_add_book, null);
        TextView tv_introduce=mView.findViewById(R.id.tv_introduce);
        TextView tv_pop_add_book_name=mView.findViewById(R.id.tv_pop_add_book_name);
        TextView tv_pop_add_book_number=mView.findViewById(R.id.tv_pop_add_book_number);
        TextView tv_pop_add_book_person=mView.findViewById(R.id.tv_pop_add_book_person);
        ImageView iv =mView.findViewById(R.id.iv_pop_add_book);
        Button btn_add_book_sure=mView.findViewById(R.id.btn_add_book_sure);
        Picasso.with(context).load("http://"+data.getImage()).into(iv);
        tv_pop_add_book_person.setText(data.getLearned_user_count()+"人在学");
        tv_pop_add_book_number.setText(data.getWcount()+"词");
        tv_pop_add_book_name.setText(data.getName());
        tv_introduce.setText(data.getIntrodution());
        //确认加入教材
        btn_add_book_sure.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
               // The uid is read at click time, so it reflects the currently saved user.
               String uid= SharedPreferencesUtils.getUid(context);
                if (NetUtil.isNetworkAvailable(context)){
                    // The uid is appended directly after Constant.addBookPlan, and the book id
                    // follows as the bid parameter.
                    OkHttpManager.getInstance().getRequest(Constant.addBookPlan+uid+"&bid="+data.getId() , new LoadCallBack<String>(context){
                        @Override
                        protected void onSuccess(Call call, Response response1, String bean) {
                            // The popup stays open; dismissing it or refreshing is left to whoever
                            // handles message 9.
                            handler.sendEmptyMessage(9);
                        }

                        @Override
                        protected void onError(Call call, int ex, Exception e) {

                        }
                    },context);
                }else {
                    ToastUtil.showShortToast("当前网络不可用");
                }

            }
        });
        //设置弹窗的View
        this.setContentView(mView);
        //设置弹窗的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹窗的高
        this.setHeight(dp2px(context,470));
        // Dimming happens during construction, before the popup is shown, so a popup built but
        // never shown leaves the activity dimmed.
        backgroundAlpha(context,0.5f);//0.0-1.0
        // Restores full opacity on every dismiss, whether by outside tap, back key or code.
        this.setOnDismissListener(() -> backgroundAlpha(context,1f));
        //设置弹窗可点击
        this.setFocusable(true);
        this.setTouchable(true);
        //实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        //设置弹窗的背景
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);
        this.update();
    }

    /**
     * Rounds to the nearest pixel: 470 dp at density 2.0 gives 940 + 0.5, truncated to 940; at
     * density 1.5 gives 705.
     */
    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Changes the host activity window's own alpha. 0.5 makes the page behind the popup half
     * transparent and 1f restores it.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}
