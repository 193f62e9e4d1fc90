/*
 * Shows a rules text passed in the intent. The "rule" and "title" extras, both required by `!!`,
 * fill the body and the heading. The rule is turned into HTML with a break in place of each "|"
 * before it is shown. The back arrow finishes the activity.
 */
package com.example.yuanren123.learnjanpanese.activity.rank

import android.text.Html
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity

class LotteryRulesActivity:BaseKtActivity(){
    override fun setLayout(): Int {
        return R.layout.activity_lottery_rules
    }

    override fun initView() {
        findViewById<Toolbar>(R.id.toolbar).title=""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val rule =intent.getStringExtra("rule")!!
        val title =intent.getStringExtra("title")!!
        findViewById<TextView>(R.id.tv_title).text=title
        // Each "|" in the rule text becomes an HTML line break
        var s =""
        var d=rule
        // Example "a|b|c": the first pass gives s="a<br>" and d="b|c", the second gives
        // s="a<br>b<br>" and d="c", and the loop ends; adjacent "||" yield an empty segment and so
        // two breaks.
        if(d.contains("|")){
            while(true){
                s+=d.substring(0,d.indexOf("|"))+"<br>"
                d=d.substring(d.indexOf("|")+1)
                if(!d.contains("|")){
                    break
                }

            }
        }

        // Appends the text after the last "|", or the whole rule when it has none; a trailing "|"
        // leaves d empty here.
        s+=d

        // fromHtml also interprets any other tags already present in the rule text.
        findViewById<TextView>(R.id.tv_rules).text= Html.fromHtml(s)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
    }

    override fun initData() {

    }

}
