/*
 * Lets the user pick one of three sex values, "0", "1" or "2", shows the pick by swapping each
 * option's plain icon for its "_s" icon, and sends the value to a server. initData draws the
 * starting state from the launching intent and wires the three rows; each row tap redraws the
 * icons and overwrites the sex field. Tapping the submit text runs upload, which reads that same
 * field on a worker thread, posts it with the stored uid, sets a local flag and closes the screen.
 * The sex field is the only state the click handlers and upload share.
 */
package com.example.yuanren123.learnjanpanese.activity.person

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.util.HttpUtils
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils

import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

class HeadPortraitActivity : BaseKtActivity() {

    /**
     * Starts as the intent's "sex" extra, which may be null if absent; after any row tap it is
     * "0", "1" or "2".
     */
    private var sex: String? = null


    override fun initView() {
        // The listener calls upload from onNoDoubleClick, not onClick.
        findViewById<TextView>(R.id.tv_sex_sub).setOnClickListener(object : NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View) {
                upload()
            }
        })
        findViewById<ImageView>(R.id.iv_person_back).setOnClickListener {
            this.finish()
        }

    }

    override fun initData() {
        sex = intent.getStringExtra("sex")
        // "0" marks unknown and "1" marks boy; any other value, including "2" or a missing extra
        // (null), falls through to the girl-marked state.
        when (sex) {
            "0" -> {
                findViewById<ImageView>(R.id.iv_sex_unKnow_s).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_sex_unKnow).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_sex_boy_s).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_sex_girl_s).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_sex_boy).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_sex_girl).visibility = View.VISIBLE
            }
            "1" -> {
                findViewById<ImageView>(R.id.iv_sex_unKnow_s).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_sex_unKnow).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_sex_boy_s).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_sex_girl_s).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_sex_boy).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_sex_girl).visibility = View.VISIBLE
            }
            else -> {
                findViewById<ImageView>(R.id.iv_sex_unKnow_s).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_sex_unKnow).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_sex_boy_s).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_sex_girl_s).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_sex_boy).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_sex_girl).visibility = View.VISIBLE
            }
        }


        // Each row listener sets all six icons explicitly, so the result does not depend on what
        // was shown before the tap.
        findViewById<RelativeLayout>(R.id.rl_boy).setOnClickListener {
            findViewById<ImageView>(R.id.iv_sex_unKnow_s).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_sex_unKnow).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_sex_boy_s).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_sex_girl_s).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_sex_boy).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_sex_girl).visibility = View.VISIBLE
            sex = "1"
        }

        // Girl maps to "2", matching the else branch used when the screen opens.
        findViewById<RelativeLayout>(R.id.rl_girl).setOnClickListener {
            findViewById<ImageView>(R.id.iv_sex_unKnow_s).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_sex_unKnow).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_sex_boy_s).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_sex_girl_s).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_sex_boy).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_sex_girl).visibility = View.GONE

            sex = "2"
        }
        // Unknown maps to "0", the same state the "0" branch draws on open.
        findViewById<RelativeLayout>(R.id.rl_unknown).setOnClickListener {

            findViewById<ImageView>(R.id.iv_sex_unKnow_s).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_sex_unKnow).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_sex_boy_s).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_sex_girl_s).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_sex_boy).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_sex_girl).visibility = View.VISIBLE

            sex = "0"
        }
    }

    override fun setLayout(): Int {

        return R.layout.activity_head_portrait
    }

    private fun upload() {

        val url = "https://www.learnapp.example/user/personalCenterUpdate.php"
        // Post the chosen sex off the main thread, then close the screen
        val thread = Thread(Runnable {
            // The server gets one form field, "data", holding the JSON text, e.g.
            // {"uid":…,"sex":"2"}.
            val map: HashMap<String, String> = HashMap()
            val jsonObject = JSONObject()
            // Inside this lambda, this is the activity, so the uid comes from its stored
            // preferences.
            val uid = SharedPreferencesUtils.getUid(this)

            try {
                jsonObject.put("uid", uid)
                // If sex is still null, org.json's put removes the key, so the posted JSON has no
                // "sex" entry.
                jsonObject.put("sex", sex)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            val data = jsonObject.toString()
            map["data"] = data
            // The return value is not read; the flag and finish run once this call returns.
            HttpUtils.submitPostData(url, map, "utf-8")


            SharedPreferencesUtils.setIsSetSex(this)
            this.finish()
        })
        thread.start()
    }

}
