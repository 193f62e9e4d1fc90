/*
 * Shows a title and rule text that come from intent extras, turning each "|" in the rule into a
 * line break before rendering it as HTML.
 */
package com.example.yuanren123.learnjanpanese.activity

import android.text.Html
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import java.util.Objects

class TaskRulesActivity : BaseKtActivity() {


    override fun setLayout(): Int = R.layout.activity_lottery_rules

    override fun initView() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        toolbar.title = ""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        Objects.requireNonNull<ActionBar>(supportActionBar)!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        //Navigate图标需要自己添加点击事件。
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { view -> finish()}
    }

    override fun initData() {
        // Both extras are required: the non-null assertions throw if "rule" or "title" is absent.
        val intent = intent
        //接收rule属性
        var rule = intent.getStringExtra("rule")!!
        //接收title内容
        val title = intent.getStringExtra("title")!!
        findViewById<TextView>(R.id.tv_title)!!.text = title

        //每个"|"分隔的片段后接上换行标签
        val ruleString = StringBuilder()
        // Trace of "a|b|c": the first pass appends "a<br>" and leaves "b|c", the second appends
        // "b<br>" and leaves "c", and the final text is "a<br>b<br>c". "||" yields a bare "<br>",
        // and a trailing "|" leaves an empty tail.
        if (rule.contains("|")){
            do {
                var string = rule.substring(0, rule.indexOf("|"))
                string += "<br>"
                rule = rule.substring(rule.indexOf("|") + 1)
                ruleString.append(string)

            } while (rule.contains("|"))
        }

        // The last segment after the final "|" is appended here, and any HTML tags in the rule are
        // interpreted rather than shown.
        val rulesSpanned2 = Html.fromHtml(ruleString.toString()+rule)
        findViewById<TextView>(R.id.tv_rules)!!.text = rulesSpanned2
    }
}
