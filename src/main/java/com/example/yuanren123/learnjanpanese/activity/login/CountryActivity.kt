/*
 * Lists countries with their dialling codes and returns the tapped one to the screen that started
 * this one for a result.
 */
package com.example.yuanren123.learnjanpanese.activity.login

import android.app.Activity
import android.content.Intent
import android.widget.ArrayAdapter
import android.widget.ListView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity

/**
 * 选择国家: answers the log-in screen with countryName and countryNumber ("+86").
 */
class CountryActivity : BaseKtActivity() {
    override fun setLayout(): Int {
        return R.layout.activity_country
    }

    override fun initView() {
        val names = resources.getStringArray(R.array.country_names)
        val numbers = resources.getStringArray(R.array.country_numbers)
        val list = findViewById<ListView>(R.id.lv_country)
        // country_names and country_numbers must be in the same order, and numbers must be at
        // least as long as names, because each row pairs the entries at one index. For example, a
        // row reads "+86", two spaces, then the name.
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, names.indices.map { numbers[it] + "  " + names[it] })
        list.setOnItemClickListener { _, _, position, _ ->
            val intent = Intent()
            intent.putExtra("countryName", names[position])
            intent.putExtra("countryNumber", numbers[position])
            // Backing out without a tap returns RESULT_CANCELED and no extras.
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun initData() {
    }
}
