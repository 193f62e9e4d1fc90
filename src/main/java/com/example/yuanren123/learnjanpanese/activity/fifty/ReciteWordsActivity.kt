/*
 * Shows one kana row as radio buttons, one per kana, with the checked kana shown large beside its
 * romaji. initData fixes the row, builds the buttons and wires them. show redraws everything from
 * row, choose and column. pickRow, kana, romajiOfRow and title are open, so
 * ReciteWordsFourActivity can swap in the contracted sounds and reuse the rest.
 */
package com.example.yuanren123.learnjanpanese.activity.fifty

import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity

/**
 * Studies one row of the plain kana (清音). Extras: "id" the row, 0 あ行 .. 9 わ行, 10 the 拨音 ん
 * (the "last" row); "choose" 1 shows hiragana, anything else katakana. A tap on a kana of the row
 * shows it large with its romaji; the button switches between hiragana and katakana.
 */
open class ReciteWordsActivity : BaseKtActivity() {
    /**
     * Each inner array lines up with the string at the same index in hiragana and katakana. For
     * example, row 7 has three entries for やゆよ, and show indexes both with column.
     */
    private val romaji = arrayOf(
        arrayOf("a", "i", "u", "e", "o"), arrayOf("ka", "ki", "ku", "ke", "ko"),
        arrayOf("sa", "shi", "su", "se", "so"), arrayOf("ta", "chi", "tsu", "te", "to"),
        arrayOf("na", "ni", "nu", "ne", "no"), arrayOf("ha", "hi", "fu", "he", "ho"),
        arrayOf("ma", "mi", "mu", "me", "mo"), arrayOf("ya", "yu", "yo"),
        arrayOf("ra", "ri", "ru", "re", "ro"), arrayOf("wa", "wo"), arrayOf("n"))
    private val hiragana = arrayOf("あいうえお", "かきくけこ", "さしすせそ", "たちつてと", "なにぬねの",
        "はひふへほ", "まみむめも", "やゆよ", "らりるれろ", "わを", "ん")
    private val katakana = arrayOf("アイウエオ", "カキクケコ", "サシスセソ", "タチツテト", "ナニヌネノ",
        "ハヒフヘホ", "マミムメモ", "ヤユヨ", "ラリルレロ", "ワヲ", "ン")

    protected var row = 0
    protected var choose = 1
    /**
     * Index of the checked kana in the row. It survives a script switch, so the same sound stays
     * shown.
     */
    private var column = 0

    /** The row the extras name. */
    protected open fun pickRow(): Int = if (intent.getIntExtra("last", 0) == 1) hiragana.size - 1
        else intent.getIntExtra("id", 0).coerceIn(0, hiragana.size - 1)

    /** The kana of the row, in the script chosen. */
    protected open fun kana(): List<String> = (if (choose == 1) hiragana[row] else katakana[row]).map { it.toString() }

    protected open fun romajiOfRow(): Array<String> = romaji[row]

    protected open fun title(kana: List<String>): String = if (row == hiragana.size - 1) "拨音" else kana[0] + "行"

    override fun setLayout(): Int = R.layout.activity_recite_words

    override fun initView() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
    }

    override fun initData() {
        row = pickRow()
        choose = intent.getIntExtra("choose", 1)
        val group = findViewById<RadioGroup>(R.id.rg_recite)
        for (i in kana().indices) {
            val rb = RadioButton(this)
            // Button ids equal the kana's positions, so checkedId can be used directly as column.
            rb.id = i
            rb.textSize = 22f
            group.addView(rb)
        }
        group.setOnCheckedChangeListener { _, checkedId ->
            column = checkedId
            show()
        }
        findViewById<Button>(R.id.btn_recite_switch).setOnClickListener {
            // Turns 1 (hiragana) into 2 (katakana), and any other value back into 1.
            choose = if (choose == 1) 2 else 1
            show()
        }
        group.check(0)
        // The listener runs only when the checked button changes, so show is also called here to
        // draw the first kana.
        show()
    }

    private fun show() {
        val kana = kana()
        findViewById<TextView>(R.id.tv_title).text = title(kana)
        val group = findViewById<RadioGroup>(R.id.rg_recite)
        for (i in 0 until group.childCount) (group.getChildAt(i) as RadioButton).text = kana[i]
        findViewById<TextView>(R.id.tv_recite_kana).text = kana[column]
        findViewById<TextView>(R.id.tv_recite_romaji).text = romajiOfRow()[column]
    }
}
