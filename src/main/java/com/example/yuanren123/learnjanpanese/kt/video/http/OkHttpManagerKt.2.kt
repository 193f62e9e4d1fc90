package com.example.yuanren123.learnjanpanese.kt.video.http

import android.content.Context

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.kt.video.dialog.LoadingDialog

//启动加载对话框
fun Context.createLoadingDialog(msg: String? = null): LoadingDialog {
    val loadingDialog: LoadingDialog = LoadingDialog(this, R.style.loadingdialog)
    // Back press cannot close this dialog; stopLoadingDialog closes it.
    loadingDialog.setCancelable(false)
    loadingDialog.show()
    if (msg != null){
        loadingDialog.setLoadMsg(msg)
    }
    return loadingDialog;
}
//关闭对话框
fun LoadingDialog?.stopLoadingDialog(){
    // A null or already hidden dialog is left alone, so repeated calls do nothing.
    this?.let {
        if (it.isShowing){
            it.dismiss()
        }
    }
}
