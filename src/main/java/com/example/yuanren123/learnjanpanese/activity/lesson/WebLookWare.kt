/*
 * Shows a downloaded courseware file in a TbsReaderView placed inside the layout's tbs_view
 * container. initView sets up the toolbar, maps the "address" intent extra to a file under the
 * external storage "exampleDownload" folder, and passes that path to the reader in a Bundle.
 * onDestroy clears the reader's child views.
 */
package com.example.yuanren123.learnjanpanese.activity.lesson

import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.util.download.AndroidDownloadManager
import com.tencent.smtt.sdk.TbsReaderView
import java.io.File

class WebLookWare : BaseKtActivity(), TbsReaderView.ReaderCallback {

    /**
     * Created in initView. onDestroy uses it, so initView must have run before the activity is
     * destroyed.
     */
    private lateinit var mTbsReaderView: com.tencent.smtt.sdk.TbsReaderView


    override fun initView() {
        val toolbar=findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        toolbar.setTitle("")
        setSupportActionBar(findViewById(R.id.toolbar))
        getSupportActionBar()!!.setHomeButtonEnabled(true)
        getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)
        val tvTitle=findViewById<TextView>(R.id.tv_title)
        tvTitle.text="课件"
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(View.OnClickListener { finish() })

        val address=intent.getStringExtra("address")


        mTbsReaderView = TbsReaderView(this, this)
        val rl_test = findViewById<RelativeLayout>(R.id.tbs_view)
        rl_test.addView(mTbsReaderView, RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The local name comes from the download URL, so the file is looked for where
        // AndroidDownloadManager saved it. The reader receives this full path as "filePath".
        var bsReaderTemp = Environment.getExternalStorageDirectory().toString()+"/exampleDownload/"+AndroidDownloadManager.getFileNameByUrl(address)
        var bsReaderTempPath = Environment.getExternalStorageDirectory().path

        fileIsExists( bsReaderTemp)

        var bundle = Bundle()
        bundle.putString("filePath", bsReaderTemp);
        bundle.putString("tempPath", bsReaderTempPath);

        // Any exception from openFile is caught and dropped, which leaves the container with no
        // document shown.
        try{
            mTbsReaderView.openFile(bundle)
        }catch ( e:Exception){

        }

    }

    private   fun getFileNameByUrl(url: String): String { //通过 ‘？’ 和 ‘/’ 判断文件名
        val filename = url.substring(url.lastIndexOf("/") + 1)
        return filename.substring(0, if (filename.indexOf("?") == -1) filename.length else filename.indexOf("?"))
    }


    /**
     * 获得文件后缀名称
     * @param fileName
     * @return
     */
    private   fun parseFormat(fileName: String): String {
        // Returns the text after the last dot, so "a.v2.pdf" gives "pdf". A name with no dot is
        // returned whole, because lastIndexOf gives -1 and -1 + 1 is 0.
        var format = fileName.substring(fileName.lastIndexOf(".") + 1)
        return format
    }

    /**
     * Returns false when the path does not exist or File throws, and true otherwise.
     */
    fun fileIsExists(strFile:String):Boolean {
        try
        {
            var f = File(strFile);
            if(!f.exists())
            {
                return false
            }

        }
        catch ( e:Exception) {
            return false
        }

        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        mTbsReaderView.removeAllViews()
    }
    override fun initData() {

    }

    override fun setLayout(): Int {
        return R.layout.activity_look_ware
    }

    override fun onCallBackAction(action: Int?, data1: Any?, data2: Any?) {
    }

}
