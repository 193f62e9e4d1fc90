/*
 * Lists the level categories and returns the one tapped through the caller's Handler. Each row's
 * label is built from the CategoryDataBean at the same index, so row position equals list index,
 * and the click handler relies on that to look up the id. The activity window is faded at
 * construction.
 */
package com.example.yuanren123.learnjanpanese.view.popwindows;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.model.SelectiveBean;

import java.util.ArrayList;
import java.util.List;

/** Category picker of the level list: a tap sends what 1 with the category id under "Result" to the handler and closes. */
public class SelectivePopWindow extends PopupWindow {

    public SelectivePopWindow(final Activity context, final List<SelectiveBean.RvBean.CategoryDataBean> data, final Handler handler) {
        super(context);
        View view = View.inflate(context, R.layout.popupwindow_selective, null);
        ListView lv = view.findViewById(R.id.lv_pop_selective);
        List<String> names = new ArrayList<>();
        // A null list yields an empty picker rather than an error.
        if (data != null) {
            for (SelectiveBean.RvBean.CategoryDataBean c : data) {
                // Label is the name, two spaces, then completed/total barriers; for example, 3 of
                // 10 done gives "<name>  3/10".
                names.add(c.getName() + "  " + c.getComplete_count() + "/" + c.getBarrier_count());
            }
        }
        lv.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        lv.setOnItemClickListener((parent, v, position, id) -> {
            Message message = Message.obtain();
            message.what = 1;
            Bundle bundle = new Bundle();
            bundle.putString("Result", data.get(position).getId());
            message.setData(bundle);
            handler.sendMessage(message);
            // The message is queued before dismissing; the host handles it on the Handler's own
            // thread either way.
            dismiss();
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Opaque white background behind the list.
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
        backgroundAlpha(context, 0.5f);
    }

    /**
     * Sets only the window alpha; unlike the report and share sheets, it adds no dim flag.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }
}
