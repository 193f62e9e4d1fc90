/*
 * A confirmation popup for restarting book bid. Confirm builds a GET URL from Constant.learnAgain,
 * the stored uid and bid, and sends it through OkHttpManager. On success the handler gets 10, and
 * Cancel sends 11. The popup never dismisses itself, so the handler's owner has to close it.
 */
package com.example.yuanren123.learnjanpanese.view.popwindows;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.example.yuanren123.learnjanpanese.Constant;
import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.util.LoadCallBack;
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener;
import com.example.yuanren123.learnjanpanese.util.OkHttpManager;
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils;

import okhttp3.Call;
import okhttp3.Response;

/** Asks before clearing the progress of book bid: the handler gets 10 once the server has cleared it, 11 on cancel. */
public class RelearnPopWindow extends PopupWindow {
    public RelearnPopWindow(Activity context, Handler handler, String bid) {
        super(context);
        View mView = View.inflate(context, R.layout.popupwindow_relearn, null);
        mView.findViewById(R.id.btn_relearn_sure).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // For example, uid 42 and bid 7 give learnAgain + "42&bid=7", so learnAgain must
                // end where the uid value belongs.
                String url = Constant.learnAgain + SharedPreferencesUtils.getUid(context) + "&bid=" + bid;
                OkHttpManager.getInstance().getRequest(url, new LoadCallBack<String>(context) {
                    @Override
                    protected void onSuccess(Call call, Response response, String s) {
                        // The response body is not inspected; any successful response yields 10.
                        handler.sendEmptyMessage(10);
                    }

                    @Override
                    protected void onError(Call call, int ex, Exception e) {
                    }
                }, context);
            }
        });
        // Cancel only posts 11; closing the popup is left to the handler's owner.
        mView.findViewById(R.id.btn_relearn_cancel).setOnClickListener(v -> handler.sendEmptyMessage(11));
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
    }
}
