/*
 * Shows the privacy settings screen, with a toolbar whose back arrow closes the activity and a
 * switch that mirrors a stored preference.
 */
package com.example.yuanren123.learnjanpanese.activity.privacy

import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils

class PrivacyActivity : BaseKtActivity() {

    override fun initView() {
        findViewById<Toolbar>(R.id.toolbar).setTitle("")
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tv_title).text = "隐私设置"
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        // The switch is set before the listener is attached, so restoring the saved state writes
        // nothing back.
        findViewById<SwitchCompat>(R.id.sw_privacy).isChecked = SharedPreferencesUtils.getswPrivacyChecked(this)
        // Each toggle stores the new state at once, with no separate save step.
        findViewById<SwitchCompat>(R.id.sw_privacy).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked){
                SharedPreferencesUtils.setswPrivacyChecked(this,true)
            }else{
                SharedPreferencesUtils.setswPrivacyChecked(this, false)
            }
        }
    }


    override fun initData() {
    }

    override fun setLayout(): Int {
        return R.layout.activity_privacy
    }
}
