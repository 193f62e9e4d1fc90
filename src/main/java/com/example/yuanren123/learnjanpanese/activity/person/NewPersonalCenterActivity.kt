/*
 * Shows the signed-in user's profile and lets them change the avatar, open the editors for
 * nickname, sex and address, or log out. Each time the screen resumes, it fetches the profile for
 * the stored uid in the background. It keeps the result in resultBean and posts message 0 to
 * handler, which fills the views on the main thread. An embedded TakePhotoFragment returns a
 * cropped image through callBack, which decodes it into bitmapUp, previews it and posts another
 * message that makes handler start a background upload. The last loaded nickname and sex are
 * cached so they can be passed to the editor screens.
 */
package com.example.yuanren123.learnjanpanese.activity.person

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.login.LoginActivity
import com.example.yuanren123.learnjanpanese.base.BaseActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.UserInfoBean
import com.example.yuanren123.learnjanpanese.takePhoto.TakePhotoFragment
import com.example.yuanren123.learnjanpanese.util.HttpUtils
import com.example.yuanren123.learnjanpanese.util.NetUtil
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.view.popwindows.IsSetPopWindow
import com.squareup.picasso.Picasso

import java.io.ByteArrayOutputStream
import java.io.File
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_personal_center.*

import okhttp3.Request

import org.json.JSONException
import org.json.JSONObject

/**
 * Implements TakePhotoFragment.TpCallBack so the fragment placed in frame_person can return the
 * cropped image path through callBack.
 */
class NewPersonalCenterActivity : BaseActivity(), TakePhotoFragment.TpCallBack {

    /**
     * Set by callBack and read later on a worker thread by uploadMultiFile, so it must be non-null
     * before handler receives a non-zero message.
     */
    private var bitmapUp: Bitmap? = null
    private var resultBean: UserInfoBean? = null
    private lateinit var mFragment: TakePhotoFragment

    /**
     * callBack sets this to false so the next onResume skips one profile fetch; onResume then sets
     * it back to true.
     */
    private var onResumeX = true

    /**
     * Copied from the last profile response in handleMessage; both stay null until the first load
     * finishes, and are then forwarded to the editor activities.
     */
    private var nickname: String?=null
    private var sex: String?=null

    override fun setLayout(): Int {
        return R.layout.activity_personal_center
    }

    override fun initView() {
        toolbar.title = ""
        setSupportActionBar(toolbar)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        tv_title.text = "个人中心"

        toolbar.setNavigationOnClickListener { _ -> finish() }

        initMainFragment()

        // The avatar row works through the fragment: it sets the fragment's flag and then starts
        // its events. The result comes back later in callBack.
        rl_person_head.setOnClickListener(object : NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View?) {
                mFragment.changeFlag("1")
                mFragment.initEvents()
            }
        })

        // Logging out stores uid "0" and replaces this screen with LoginActivity after the user
        // confirms.
        rl_person_login_out.setOnClickListener(object : NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View?) {
                val builder = AlertDialog.Builder(this@NewPersonalCenterActivity)
                builder.setTitle("提示")
                builder.setMessage("确定要退出登陆吗")
                builder.setNegativeButton("取消") { dialog, which -> dialog.cancel() }
                builder.setPositiveButton("确定") { dialog, which ->
                    SharedPreferencesUtils.setUid(this@NewPersonalCenterActivity, "0")
                    val intent_tologin = Intent(this@NewPersonalCenterActivity, LoginActivity::class.java)
                    startActivity(intent_tologin)
                    finish()
                }
                val builder1 = builder.create()
                builder1.show()
            }

        })

        rl_person_nickname.setOnClickListener(object : NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View?) {
                // nickname may still be null here if the profile has not loaded, and
                // NickNameActivity requires a non-null extra.
                val intent = Intent(this@NewPersonalCenterActivity, NickNameActivity::class.java)
                intent.putExtra("nickname", nickname)
                startActivity(intent)

            }
        })

        rl_person_sex.setOnClickListener(object : NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View?) {
                val intent = Intent(this@NewPersonalCenterActivity, HeadPortraitActivity::class.java)
                intent.putExtra("sex", sex)
                startActivity(intent)
            }

        })

        rl_person_address.setOnClickListener(object : NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View?) {
                val intent = Intent(this@NewPersonalCenterActivity, AddressActivity::class.java)
                startActivity(intent)
            }

        })
    }

    fun initMainFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        mFragment = TakePhotoFragment.newInstance();
        transaction.replace(R.id.frame_person, mFragment,"拍照")
        transaction.commit()
    }

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        val uid = SharedPreferencesUtils.getUid(this)
        // Runs on every resume, including when returning from an editor screen, so saved edits
        // show up without extra code.
        if (onResumeX){
            if (NetUtil.isNetworkAvailable(this)){
                // The request URL is Constant.userInfo followed by the uid. Errors are ignored, so
                // the views keep whatever they last showed.
                OkHttpManagerKt.getAsyncNoDialog(this, Constant.userInfo + uid, object : ResultCallback<UserInfoBean>() {
                    override fun onError(request: Request, exception: Exception) {
                    }
                    override fun onResponse(response: UserInfoBean) {
                        resultBean = response
                        // The response is stored in a field and only a message id is posted, so
                        // the views are updated on the thread that owns handler.
                        handler.sendEmptyMessage(0)
                    }
                })
            }else{
                // Without a network connection the screen shows a toast and closes instead of
                // showing stale data.
                Toast.makeText(this,"当前网络不可用",Toast.LENGTH_LONG).show()
                finish()
            }
        }
        onResumeX = true
    }

    /**
     * Created with the no-argument constructor while the activity is built, so it is bound to that
     * thread's looper. Message 0 means profile data is ready, and any other id starts the avatar
     * upload.
     */
    var handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 0) {
                try{
                    nickname = resultBean!!.rv.nickname
                    // A null nickname shows an empty label. A blank nickname, or the literal text
                    // "null", shows the placeholder instead.
                    if (nickname != null){
                        if (nickname!!.trim() != "" && nickname != "null"){
                            tv_person_nickname.text = nickname
                        }else{
                            tv_person_nickname.text = "未设置"
                        }
                    }else{
                        tv_person_nickname.text = ""
                    }


                    sex = resultBean!!.rv.sex
                    // Sex "0" and "1" each get their own label. Any other value, including null,
                    // falls through to the third label.
                    if (sex == "0") {
                        tv_person_sex.text = "忍者（にんじゃ）忍者"
                    } else if (sex == "1") {
                        tv_person_sex.text = "イケメン　帅哥"
                    } else {
                        tv_person_sex.text = "美人（びじん） 美女"
                    }
                    tv_person_id.text = resultBean!!.rv.id
                    if (resultBean!!.rv.avatar == null){
                        Picasso.with(this@NewPersonalCenterActivity).load(R.mipmap.profilepic).into(iv_person_upload)
                    }else{
                        Picasso.with(this@NewPersonalCenterActivity).load("http://" + resultBean!!.rv.avatar).into(iv_person_upload)
                    }
                    // The popup is shown only while the stored flag is set, and the flag is
                    // cleared right after. Sex "1" passes mode 1, any other value except "0"
                    // passes mode 2, and "0" shows nothing.
                    if (SharedPreferencesUtils.getIsSetSex(this@NewPersonalCenterActivity)){
                        if (sex != "0"){
                            if (sex == "1"){
                                val isSetPopWindow = IsSetPopWindow(this@NewPersonalCenterActivity,1)
                                isSetPopWindow.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
                            }else{
                                val isSetPopWindow = IsSetPopWindow(this@NewPersonalCenterActivity,2)
                                isSetPopWindow.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
                            }
                        }
                        SharedPreferencesUtils.setIsSetSexFalse(this@NewPersonalCenterActivity)
                    }

                }catch (e:Exception){
                    ToastUtil.showShortToast("服务器错误")
                }
            } else  {
                uploadMultiFile()
            }
        }
    }

    /**
     * Runs on a new thread so the network call stays off the main thread. The JSON {uid, pic} is
     * sent as the single form field "data", and the response is not read.
     */
    private fun uploadMultiFile() {
        val url = "https://www.app-backend.example/user/personalCenterUpdate.php"
        val thread = Thread {
            // The image is sent as a JPEG data URI, which is the base64 text with a
            // "data:image/jpeg;base64," prefix.
            val pic = "data:image/jpeg;base64," + Bitmap2StrByBase64(bitmapUp!!)
            val params = HashMap<String, String>()
            val json = JSONObject()
            val uid = SharedPreferencesUtils.getUid(this)
            try {
                json.put("uid", uid)
                json.put("pic", pic)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            val getString = json.toString()
            params["data"] = getString
            HttpUtils.submitPostData(url, params, "utf-8")
        }
        thread.start()
    }

    //上传图片
    fun Bitmap2StrByBase64(bit: Bitmap): String {
        val bos = ByteArrayOutputStream()
        // Base64.DEFAULT wraps the output with line breaks, and those breaks stay inside the data
        // URI string.
        bit.compress(Bitmap.CompressFormat.JPEG, 100, bos)//参数100表示不压缩
        val bytes = bos.toByteArray()
        return Base64.encodeToString(bytes, Base64.DEFAULT)
    }

    /**
     * 拿到修改头像后的地址
     */
    private var ImageUri: Uri? = null
    /**
     * Turns the path into a file URI, decodes it through the content resolver, and shows the
     * bitmap right away before any upload. Message 20 then routes to uploadMultiFile through
     * handler's else branch.
     */
    override fun callBack(imagePath: String?, flag: String?) {
        val cropPhoto = File(imagePath)//裁剪后的图片
        ImageUri = Uri.fromFile(cropPhoto)
        bitmapUp = BitmapFactory.decodeStream(contentResolver.openInputStream(ImageUri!!))
        iv_person_upload.setImageBitmap(bitmapUp)
        onResumeX = false
        handler.sendEmptyMessage(20)
    }

}
