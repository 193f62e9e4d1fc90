/*
 * Confirmation sheet for buying one shop item with coins. The price is shown in the prompt.
 * Confirming starts a background thread that posts the order with HttpUtils and sends the server's
 * reply to the caller's Handler as message 2, while the sheet closes at once without waiting.
 * Cancel, an outside tap or Back just dismiss it, and the dismiss listener undoes the fade applied
 * at construction.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.yuanren123.learnjanpanese.Constant;
import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.util.HttpUtils;
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Confirms exchanging one shop item for coins. On 确定 the purchase goes to Constant.shopPay (as
 * PayChangeActivity sends it, without an address) and the server's reply is posted to the handler
 * as message 2 under "Result".
 */
public class ShopPopWindow extends PopupWindow {

    public ShopPopWindow(Activity context, String price, String id, Handler handler) {
        super(context);
        View mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popupwindow_shop, null);
        ((TextView) mView.findViewById(R.id.tv_shop_pop_price)).setText("确定花费" + price + "今币兑换吗？");
        mView.findViewById(R.id.btn_shop_pop_cancel).setOnClickListener(v -> dismiss());
        mView.findViewById(R.id.btn_shop_pop_sure).setOnClickListener(v -> {
            // The uid is read on the main thread before the worker starts.
            String uid = SharedPreferencesUtils.getUid(context);
            // submitPostData blocks, so it runs off the main thread. The Handler delivers the
            // reply on its own looper, so the host can update views there.
            new Thread(() -> {
                JSONObject json = new JSONObject();
                try {
                    json.put("uid", uid);
                    json.put("price", price);
                    json.put("shop_id", id);
                    // pay_type is sent as the literal string "-1"; price and id go as the strings
                    // given.
                    json.put("pay_type", "-1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> map = new HashMap<>();
                // The whole JSON object travels as one form field named data, encoded as UTF-8.
                map.put("data", json.toString());
                String str = HttpUtils.submitPostData(Constant.shopPay, map, "utf-8");
                Message msg = Message.obtain();
                msg.what = 2;
                Bundle b = new Bundle();
                // The reply string is passed on as is; reading it is up to the host.
                b.putString("Result", str);
                msg.setData(b);
                handler.sendMessage(msg);
            }).start();
            // Runs right after start, so the sheet is gone while the request is still in flight.
            dismiss();
        });
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        backgroundAlpha(context, 0.5f);
        setOnDismissListener(() -> backgroundAlpha(context, 1f));
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
    }

    /**
     * Sets only the activity window's alpha: 0.5 while open, 1 after dismiss.
     */
    private void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }
}
