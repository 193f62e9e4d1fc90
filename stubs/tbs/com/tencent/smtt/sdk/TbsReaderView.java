/*
 * Stand-in for the Tencent X5 (TBS) engine's document reader view: there is no X5 engine here,
 * so it shows the name of the file it was asked to open instead of rendering it.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;

public class TbsReaderView extends FrameLayout {
    public interface ReaderCallback {
        void onCallBackAction(Integer action, Object data1, Object data2);
    }

    /**
     * The callback is dropped in this stub, unlike the TBS view, which reports reader actions
     * through it.
     */
    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
    }

    public void openFile(Bundle bundle) {
        TextView name = new TextView(getContext());
        name.setText(new File(String.valueOf(bundle.getString("filePath"))).getName());
        addView(name);
    }
}
