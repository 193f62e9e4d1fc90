package com.example.yuanren123.learnjanpanese.activity.fifty

import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity

/**
 * Studies one row of the contracted sounds (拗音), as ReciteWordsActivity does the plain ones.
 * Extras: "id" the row, 0 きゃ .. 10 ぴゃ; "choose" 1 shows hiragana, anything else katakana.
 */
class ReciteWordsFourActivity : BaseKtActivity() {
    private val heads = arrayOf("kya", "sha", "cha", "nya", "hya", "mya", "rya", "gya", "ja", "bya", "pya")
    private val hiragana = arrayOf("き", "し", "ち", "に", "ひ", "み", "り", "ぎ", "じ", "び", "ぴ")
    private val katakana = arrayOf("キ", "シ", "チ", "ニ", "ヒ", "ミ", "リ", "ギ", "ジ", "ビ", "ピ")
    private val small = arrayOf(arrayOf("ゃ", "ゅ", "ょ"), arrayOf("ャ", "ュ", "ョ"))

    private var row = 0
    private var choose = 1
    private var column = 0

    override fun setLayout(): Int = R.layout.activity_recite_words

    override fun initView() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
    }

    override fun initData() {
        row = intent.getIntExtra("id", 0).coerceIn(0, hiragana.size - 1)
        choose = intent.getIntExtra("choose", 1)
        val group = findViewById<RadioGroup>(R.id.rg_recite)
        for (i in 0 until 3) {
            val rb = RadioButton(this)
            rb.id = i
            rb.textSize = 22f
            group.addView(rb)
        }
        group.setOnCheckedChangeListener { _, checkedId ->
            column = checkedId
            show()
        }
        findViewById<Button>(R.id.btn_recite_switch).setOnClickListener {
            choose = if (choose == 1) 2 else 1
            show()
        }
        group.check(0)
        show()
    }

    private fun kana(i: Int) = if (choose == 1) hiragana[row] + small[0][i] else katakana[row] + small[1][i]

    private fun show() {
        findViewById<TextView>(R.id.tv_title).text = kana(0) + "行"
        val group = findViewById<RadioGroup>(R.id.rg_recite)
        for (i in 0 until group.childCount) (group.getChildAt(i) as RadioButton).text = kana(i)
        findViewById<TextView>(R.id.tv_recite_kana).text = kana(column)
        val h = heads[row]
        findViewById<TextView>(R.id.tv_recite_romaji).text = h.dropLast(1) + "auo"[column]
    }
}
