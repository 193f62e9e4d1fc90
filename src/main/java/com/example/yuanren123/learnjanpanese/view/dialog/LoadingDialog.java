/*
 * Wraps a non-cancelable loading dialog: the constructor builds the dialog from a layout and
 * style, show displays it, and close dismisses it and drops the reference.
 */
package com.example.yuanren123.learnjanpanese.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.yuanren123.learnjanpanese.R;

public class LoadingDialog {
    /**
     * Stays null once close has run, so close is meant to be the final call on an instance.
     */
    Dialog mLoadingDialog;

    public LoadingDialog(Context context, String msg) {
        // The view is inflated with no parent, so the layout parameters are given explicitly in
        // setContentView below.
        View view =  LayoutInflater.from(context).inflate(R.layout.loading_dialog_view,null);
        //加载布局
        RelativeLayout layout = (RelativeLayout)view.findViewById(R.id.dialog_view);
        //使用style样式dlalog
        mLoadingDialog = new Dialog(context,R.style.loading_dialog);
        //不可以用 “返回键”取消
        mLoadingDialog.setCancelable(false);
        //设置布局
        mLoadingDialog.setContentView(layout,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    public void show()
    {
        mLoadingDialog.show();
    }
    public void close()
    {
        // The null check makes repeated close calls do nothing after the first.
        if(mLoadingDialog!=null){
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }

    }
}
