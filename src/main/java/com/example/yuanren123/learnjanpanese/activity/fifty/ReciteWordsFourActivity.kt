/*
 * Reuses ReciteWordsActivity's screen for the eleven contracted-sound rows. Each sound is one kana
 * followed by a small ゃ, ゅ or ょ.
 */
package com.example.yuanren123.learnjanpanese.activity.fifty

/**
 * Studies one row of the contracted sounds (拗音), as ReciteWordsActivity does the plain ones.
 * Extras: "id" the row, 0 きゃ .. 10 ぴゃ; "choose" 1 shows hiragana, anything else katakana.
 */
class ReciteWordsFourActivity : ReciteWordsActivity() {
    private val heads = arrayOf("kya", "sha", "cha", "nya", "hya", "mya", "rya", "gya", "ja", "bya", "pya")
    private val hiragana = arrayOf("き", "し", "ち", "に", "ひ", "み", "り", "ぎ", "じ", "び", "ぴ")
    private val katakana = arrayOf("キ", "シ", "チ", "ニ", "ヒ", "ミ", "リ", "ギ", "ジ", "ビ", "ピ")
    private val small = arrayOf(arrayOf("ゃ", "ゅ", "ょ"), arrayOf("ャ", "ュ", "ョ"))

    override fun pickRow(): Int = intent.getIntExtra("id", 0).coerceIn(0, hiragana.size - 1)

    /**
     * Example: row 0 gives きゃ, きゅ, きょ in hiragana and キャ, キュ, キョ in katakana.
     */
    override fun kana(): List<String> =
        (0 until 3).map { if (choose == 1) hiragana[row] + small[0][it] else katakana[row] + small[1][it] }

    /**
     * Drops the head's last letter and adds a, u or o. For example, "sha" gives sha, shu, sho, and
     * "ja" gives ja, ju, jo.
     */
    override fun romajiOfRow(): Array<String> = Array(3) { heads[row].dropLast(1) + "auo"[it] }

    override fun title(kana: List<String>): String = kana[0] + "行"
}
