/*
 * Runs the team-creation screen. The user picks an image from the gallery, which is cropped to a
 * square 300x300 JPEG in the external cache, decoded into bitmapUp and shown as the avatar.
 * SearchSchoolActivity sends back the chosen school through an EventBus Message1Bean, which
 * updates schoolId. The create button posts the team as one JSON string; when rc is 200, a second
 * request loads the activity data, then the screen opens GameMatchHaveTeamActivity and finishes.
 * Registering with EventBus in initData depends on the matching unregister in onDestroy.
 */
package com.example.yuanren123.learnjanpanese.activity.game

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Base64
import android.util.Log

import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.AcDataByIdBean
import com.example.yuanren123.learnjanpanese.model.Message1Bean
import com.example.yuanren123.learnjanpanese.model.MessageCloseBean
import com.example.yuanren123.learnjanpanese.model.PayBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_create_team.*

import okhttp3.Request

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class CreateTeamActivity : BaseKtActivity() {

    /**
     * code1 is the request code for the gallery pick and code2 for the crop; onActivityResult
     * routes on these values, so they must stay different.
     */
    private val code1 = 2
    private val code2 = 1
    /**
     * Set in startPhotoZoom before the crop starts, and read when the crop result comes back, so
     * it must be non-null by then.
     */
    private var imageUri: Uri? = null

    /**
     * Stays null until a crop succeeds; while null, the create request sends an empty team_avatar.
     */
    private var bitmapUp: Bitmap? = null

    /**
     * Sent as school_id; it stays "-1" unless refreshData receives a school.
     */
    private var schoolId = "-1"

    override fun setLayout(): Int {
        return R.layout.activity_create_team
    }

    override fun initView() {
        toolbar.title = ""
        setSupportActionBar(toolbar)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        tv_title.text = "创建队伍"
        toolbar.setNavigationOnClickListener { finish() }


        civ_create_team.setOnClickListener {
            openSysAlbum()
        }
    }

    /**
     *  打开系统相册
     */
    private fun openSysAlbum() {
        var albumIntent = Intent(Intent.ACTION_PICK)
        albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        startActivityForResult(albumIntent, code1)
    }

    override  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == code2) {
            //将裁剪后的uri转换成bitmap对象
            if (resultCode == Activity.RESULT_OK) {
                // Reads the file the crop app wrote to imageUri instead of the result intent,
                // because the crop is started with return-data set to false.
                bitmapUp = BitmapFactory.decodeStream(contentResolver.openInputStream(imageUri!!))
                civ_create_team.setImageBitmap(bitmapUp)
            }
        } else if (requestCode == code1) {
            // 从相册中选择
            try {
                // If the pick is cancelled, data is null and the !! throws; the catch only logs
                // it, so no crop starts.
                val uri = data?.data //图片路径uri
                startPhotoZoom(uri!!)
            } catch (e: Exception) {
                Log.d("CreateTeamActivity", "onActivityResult: $e")
            }

        }

    }

    /**
     * 裁剪选中的图片
     *
     * @param uri
     */
    private fun startPhotoZoom(uri: Uri) {
        /**
         * 指定裁剪后的文件位置和名称
         */
        val photo: File
        // The same file name is reused for every crop; deleting it first means the crop writes
        // into a fresh empty file.
        photo = File(externalCacheDir, "Crop.jpg")
        try {
            if (photo.exists()) {
                photo.delete()
            }
            photo.createNewFile()
            // 创建文件
        } catch (e: IOException) {
            e.printStackTrace()
        }

        /**
         * 指定裁剪后的输出路径与文件命名
         */
        imageUri = Uri.fromFile(photo)// 将File转化为Uri
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*")
        // From Android N on, this grants the crop app read access to the picked content Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        intent.putExtra("crop", "true")// crop=true 有这句才能出来最后的裁剪页面.
        intent.putExtra("scale", true)// 缩放
        intent.putExtra("aspectX", 1)// 宽高的比例
        intent.putExtra("aspectY", 1)
        intent.putExtra("outputX", 300)// 输出图片的宽
        intent.putExtra("outputY", 300)
        intent.putExtra("return-data", false)
        // The cropped JPEG goes to this file Uri, which onActivityResult decodes under code2.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        intent.putExtra("noFaceDetection", true)// 关闭人脸识别
        startActivityForResult(intent, code2)
    }

    override fun initData() {

        EventBus.getDefault().register(this)

        // Read once here and captured by both request callbacks below.
        val ac_id = intent.getStringExtra("ac_id")
        btn_create_team.setOnClickListener {
            val team_name = et_create_name!!.text.toString()
            val pic: String
            // With an empty team name the click does nothing and shows no message.
            if (team_name.isNotEmpty()) {
                if (bitmapUp == null) {
                    pic = ""
                } else {
                    // Prefixes the Base64 JPEG so that the server receives a data URI, for example
                    // "data:image/jpeg;base64,/9j/...".
                    pic = "data:image/jpeg;base64," + bitmap2StrByBase64(bitmapUp!!)
                }

                val params = HashMap<String, String>()
                val `object` = JSONObject()
                try {
                    `object`.put("ac_id", ac_id)
                    `object`.put("uid", SharedPreferencesUtils.getUid(this))
                    `object`.put("team_name", team_name)
                    `object`.put("school_id", schoolId)
                    `object`.put("team_avatar", pic)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // The whole JSON object is sent as a single form field named "param".
                val param = `object`.toString()
                params["param"] = param
                OkHttpManagerKt.postAsync(this, Constant.postCreateTeam, params, object : ResultCallback<PayBean>() {
                    override fun onError(request: Request, exception: Exception) {

                    }

                    override fun onResponse(response: PayBean) {
                        // rc 200 marks success; in both branches rv is shown as a toast.
                        if (response.rc == 200) {
                            ToastUtil.showShortToast(response.rv)
                            val params = HashMap<String, String>()
                            val `object` = JSONObject()
                            try {
                                `object`.put("ac_id", ac_id)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                            val param = `object`.toString()
                            params["param"] = param
                            // Fetches the activity by ac_id only after the team exists, so that
                            // its details can be passed on to the next screen.
                            OkHttpManagerKt.postAsync(this@CreateTeamActivity, Constant.postGetAcDataById, params, object : ResultCallback<AcDataByIdBean>() {
                                override fun onError(request: Request, exception: Exception) {

                                }

                                override fun onResponse(response2: AcDataByIdBean) {
                                    if (response2.rc == 200) {
                                        // Posted to every MessageCloseBean subscriber before the
                                        // next screen starts.
                                        EventBus.getDefault().post(MessageCloseBean("", ""))
                                        val intent = Intent(this@CreateTeamActivity, GameMatchHaveTeamActivity::class.java)
                                        intent.putExtra("img", "http://" + response2.rv.rule)
                                        intent.putExtra("ac_id", response2.rv.id.toString())
                                        intent.putExtra("game_start_time", response2.rv.game_start_time)
                                        intent.putExtra("game_end_time", response2.rv.game_end_time)
                                        intent.putExtra("exam_process_time", response2.rv.exam_process_time)
                                        startActivity(intent)
                                        finish()
                                    }
                                }
                            }, "加载中")

                        } else {
                            ToastUtil.showShortToast(response.rv)
                        }
                    }
                }, "加载中")
            }
        }

        et_create_school.setOnClickListener {
            val intent = Intent(this, SearchSchoolActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Runs on the main thread, so it can set the school text view directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(message: Message1Bean) {
        // message holds the id sent to the server, and number holds the text shown to the user.
        schoolId = message.message
        et_create_school.text = message.number
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initData, so that events stop reaching this finished
        // activity.
        EventBus.getDefault().unregister(this)
    }


    private fun bitmap2StrByBase64(bit: Bitmap): String {
        val bos = ByteArrayOutputStream()
        // Compresses at JPEG quality 40 out of 100, which keeps the uploaded string small;
        // Base64.DEFAULT also wraps the output with line breaks.
        bit.compress(Bitmap.CompressFormat.JPEG, 40, bos)//参数：图片格式、图片质量、输出流
        val bytes = bos.toByteArray()
        return Base64.encodeToString(bytes, Base64.DEFAULT)
    }


}
