/*
 * Binds a list of courseware entries to rows that can play a lesson, open or download the
 * courseware file, or hand its link to an external browser. Play clicks go to the handler passed
 * in, with the row position as the message code. Files are stored under the app's internal files
 * directory in a jinChuanDownload folder, named by AndroidDownloadManager.getFileNameByUrl. The
 * open and download buttons both build that path and call downVideo, which writes progress into
 * the row's donut and records completion in SharedPreferences keyed by source_id.
 */
package com.example.yuanren123.learnjanpanese.adapter.mylesson

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.CurseWareDataBean
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.util.download.AndroidDownloadManager
import com.github.lzyzsd.circleprogress.DonutProgress
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.ValueCallback

import java.io.File

class MyLessonCourseAdapter(val context: Context, private val data: List<CurseWareDataBean.RvBean>, private val handler: Handler, private val handler2: Handler) : RecyclerView.Adapter<MyLessonCourseAdapter.ViewHolder>() {
    /**
     * Root for the local courseware files; each file sits at path + "/jinChuanDownload/" + the
     * name taken from its URL.
     */
    val path: String = context.filesDir.absolutePath

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_my_lesson_course, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        /**
         * 播放视频，交给handler处理
         */
        holder.btn.setOnClickListener {
            // Only the row index travels, in the message's what field; no entry data is attached.
            handler.sendEmptyMessage(position)
        }
        /**
         * 课件已存在则直接打开，否则下载后打开
         */
        holder.btn2.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                Log.d("czklkcxzczc", data[position].source_url)
                // This is the same path the download button builds, so a file fetched by either
                // button is found here on the next click.
                val uri = path + "/jinChuanDownload/" + AndroidDownloadManager.getFileNameByUrl(data[position].source_url)
                if (fileIsExists(uri)) {
                    QbSdk.openFileReader(context, uri, null, ValueCallback<String> { })
                } else {
                    // With isOpen true, the completed callback opens the file once the download
                    // finishes.
                    downVideo(data[position].source_url, uri, position, holder, data[position].source_id, true)
                }
            }
        })

        /**
         * 判断课程是否已经下载完毕，下载完毕则显示进度条为满
         */
        if (SharedPreferencesUtils.getIsDownLoadComplete(context, data[position].source_id)) {
            holder.progress.setDonut_progress("100")
        } else {
            holder.progress.setDonut_progress("0")
        }
        /**
         * 下载课件
         */
        holder.iv.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val uri = path + "/jinChuanDownload/" + AndroidDownloadManager.getFileNameByUrl(data[position].source_url)
                // With isOpen false, the file is only downloaded and the donut filled; it is not
                // opened.
                downVideo(data[position].source_url, uri, position, holder, data[position].source_id, false)
            }
        })
        holder.btn3.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                if (isAppInstalled(context, "com.tencent.mtt")) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    val content_url = Uri.parse(data[position].source_url)
                    intent.data = content_url
                    // The URL is sent to the activity named here inside the com.tencent.mtt
                    // package, not to whichever app would handle ACTION_VIEW.
                    intent.setClassName("com.tencent.mtt", "com.tencent.mtt.MainActivity")
                    context.startActivity(intent)
                } else {
                    ToastUtil.showLongToast("请先安装QQ浏览器")
                }
            }
        })
        holder.tvName.text = data[position].title
    }

    /**
     * 判断应用是否安装
     */
    private fun isAppInstalled(context: Context, packagename: String): Boolean {
        var packageInfo: PackageInfo? = null
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package; the catch leaves
            // packageInfo null, so the result is false.
            packageInfo = context.packageManager.getPackageInfo(packagename, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return packageInfo != null
    }

    /**
     * 下载文件，isOpen为true时下载完成后打开
     *
     * @param uri      下载链接
     * @param path     本地存贮路径
     * @param position 用于选择控件的下标
     * @param holder   ViewHolder
     */
    private fun downVideo(uri: String, path: String, position: Int, holder: MyLessonCourseAdapter.ViewHolder, id: String, isOpen: Boolean) {
        // Here uri is the remote URL and path is the local file, which shadows the adapter's path
        // field. If a local file already exists, the call ends with a toast and makes no network
        // request.
        if (fileIsExists(path)) {
            ToastUtil.showLongToast("已经下载完成")
        } else {
            ToastUtil.showLongToast("开始下载")
            // setup runs again on each download. setPath's false means path names a file, not a
            // directory. setForceReDownload(true) fetches again even if the downloader's records
            // mark this URL as finished.
            FileDownloader.setup(context)
            FileDownloader.getImpl().create(uri).setPath(path, false)
                    .setForceReDownload(true)
                    .setListener(object : FileDownloadListener() {
                        override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {}
                        override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                            // Percentage from bytes so far: 512 of 2048 bytes gives 51200 / 2048 =
                            // 25. With totalBytes 0 the float division gives NaN or infinity,
                            // which toInt turns into 0 or Int.MAX_VALUE.
                            val currentProgress = (soFarBytes * 100.0f / totalBytes).toInt()
                            holder.progress.setDonut_progress(currentProgress.toString())
                        }

                        override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {}
                        override fun completed(task: BaseDownloadTask) {
                            holder.progress.setDonut_progress("100")
                            // Storing completion under the source id makes later binds show a full
                            // donut.
                            SharedPreferencesUtils.saveIsDownLoadComplete(context, id)
                            if (isOpen) {
                                QbSdk.openFileReader(context, path, null, ValueCallback<String> { s -> Log.d("Dkzlkcxzcxzc", s) })
                            }
                        }

                        override fun error(task: BaseDownloadTask, e: Throwable) {
                            // Removes any partial file so that fileIsExists does not treat it as
                            // finished on the next click.
                            deleteFile(path)
                        }

                        override fun warn(task: BaseDownloadTask) {}
                    }).start()
        }
    }

    /**
     * Returns true only when the path names a regular file and File.delete succeeds; a missing
     * path or a directory gives false.
     */
    internal fun deleteFile(filePath: String): Boolean {
        var result: Boolean = false
        val file = File(filePath)
        if (file.isFile && file.exists()) {
            // 删除单个文件
            if (file.delete()) {
                result = true
            }
        }
        return result
    }

    override fun getItemCount() = data.size

    /**
     * 判断文件是否存在
     */
    private fun fileIsExists(strFile: String): Boolean {
        // Any exception from building or checking the File, such as a SecurityException, counts as
        // not existing. A directory at the path counts as existing.
        try {
            val f = File(strFile)
            if (!f.exists()) {
                return false
            }
        } catch (e: Exception) {
            return false
        }
        return true
    }

    /**
     * Each view is looked up once per inflated row: btn plays, btn2 opens or downloads, btn3 opens
     * the link in the browser, and iv only downloads.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val btn: Button = itemView.findViewById(R.id.btn_my_lesson_item_play)
        val btn2: Button = itemView.findViewById(R.id.btn_my_lesson_item_play2)
        val btn3: Button = itemView.findViewById(R.id.btn_my_lesson_item_play3)
        val iv: ImageView = itemView.findViewById(R.id.iv_item_my_lesson_download)
        val tvName: TextView = itemView.findViewById(R.id.tv_my_course_video_name)
        val progress: DonutProgress = itemView.findViewById(R.id.donut_progress)
    }
}
