/*
 * Uploads a local file to UpYun storage in chunks, under a path built from today's date and the
 * file's MD5. parallelUpload creates the uploader, works out the remote path, then hands off to
 * upLoadUpYun. upLoadUpYun turns the library's result into a ResultCallbackUp call.
 */
package com.example.yuanren123.learnjanpanese.util.upVoice

import android.text.TextUtils
import com.upyun.library.common.ParallelUploader
import com.upyun.library.utils.UpYunUtils
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Date

object UpYunUntil {
    /**
     * upLoadUpYun reads this field, so parallelUpload must assign it first. Each call to
     * parallelUpload replaces it.
     */
    private var parallelUploader: ParallelUploader? = null
    private val SPACE = "<UPYUN_BUCKET>" //标识
    private val OPERATER = "<UPYUN_OPERATOR>" //操作员
    private val PASSWORD = "<UPYUN_PASSWORD>" //密码

    /**
     * Streams the file through an MD5 digest 8192 bytes at a time and returns lowercase hex. If a
     * NoSuchAlgorithmException or IOException is caught, it returns "". BigInteger drops leading
     * zeros, so the hex can be shorter than 32 characters.
     */
    private fun getMD5(f: File): String {
        var bi: BigInteger? = null
        try {
            val buffer = ByteArray(8192)
            var len = 0
            val md = MessageDigest.getInstance("MD5")
            val fis = FileInputStream(f)
            while (fis.read(buffer).also { len = it } != -1) {
                md.update(buffer, 0, len)
            }
            fis.close()
            val b = md.digest()
            bi = BigInteger(1, b)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return bi?.toString(16) ?: ""
    }

    /**
     * 分块上传
     */
    fun parallelUpload(uploadFile: File, call: UpYunUntil.ResultCallbackUp) {
        parallelUploader = ParallelUploader(
            SPACE, OPERATER, UpYunUtils.md5(PASSWORD)
        )
        parallelUploader!!.setCheckMD5(true) // 设置是否验证文件的一致性
        val formatAs = SimpleDateFormat("yyyy")
        val formatBs = SimpleDateFormat("MM")
        val formatCs = SimpleDateFormat("dd")
        val date = Date(System.currentTimeMillis())
        val strAs = formatAs.format(date)
        val strBs = formatBs.format(date)
        val strCs = formatCs.format(date)
        val url = uploadFile.name
        var type = "mp3"
        try {
            // "clip.m4a" gives "m4a". For a name with no dot, lastIndexOf gives -1 and
            // substring(0) returns the whole name.
            type = url.substring(url.lastIndexOf(".") + 1)
        } catch (e: Exception) {
        }
        // Gives, for example, /jingying/EarlyReading/2024/05/09/<md5>.m4a, using the device's
        // default time zone. htmlEncode escapes HTML special characters in the path.
        val url2 = TextUtils.htmlEncode("/jingying/EarlyReading/" + strAs + "/" + strBs + "/" + strCs + "/" + getMD5(
            uploadFile
        ) + "." + type
        )
        upLoadUpYun(uploadFile, url2, call)
    }

    private fun upLoadUpYun(uploadFile: File, url: String, call: ResultCallbackUp) {
        parallelUploader!!.upload(uploadFile, url,
            null) { isSuccess, response, error ->
            if (isSuccess) {
                // The callback receives the remote path that was uploaded, not the server's
                // response. On failure it gets only a fixed message, and both response and error
                // are ignored.
                call.onResponse(url)
            } else {
                call.onError("上传失败")
            }
        }
    }

    abstract class ResultCallbackUp {
        abstract fun onError(request: String)
        abstract fun onResponse(response: String)
    }
}
