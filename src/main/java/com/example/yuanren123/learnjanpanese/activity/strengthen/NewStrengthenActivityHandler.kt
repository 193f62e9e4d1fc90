/*
 * Drives a word-review screen: each message code posted to this handler rebuilds part of the
 * NewStrengthenActivity it holds. Code 9 loads the plan's words from the LitePal WordDatabase
 * table into two lists. activity.dataBase gets one OneWordsBean per tag. activity.data gets only
 * rows whose wrongNumber is not 0 and whose isCut() is 0. Code 9 then draws the word at
 * activity.number; code 0 reloads activity.data, steps activity.number with wraparound and draws
 * that word, laid out by its wrongNumber as a list, grid, audio-only or spelling exercise. Codes 1
 * and 2 swap two detail panels, code 3 opens StrengthenDetailActivity, and code 0 reads dataBase,
 * which only code 9 fills, so 9 must come first.
 */
package com.example.yuanren123.learnjanpanese.activity.strengthen

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.update.NewUpdateSWordActivity
import com.example.yuanren123.learnjanpanese.adapter.spell.SpellAdapter
import com.example.yuanren123.learnjanpanese.adapter.strengthen.GridStrengthenAdapter
import com.example.yuanren123.learnjanpanese.adapter.strengthen.StrengthenAdapter
import com.example.yuanren123.learnjanpanese.adapter.strengthen.StrengthenThreeAdapter
import com.example.yuanren123.learnjanpanese.adapter.strengthen.StrengthenTwoAdapter
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.model.OneWordsBean
import com.example.yuanren123.learnjanpanese.model.WordDatabase
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.view.myHorn.MyHornView
import org.litepal.LitePal
import java.util.Collections

/**
 * The no-argument Handler constructor binds to the Looper of the thread that creates it, so this
 * must be built on the main thread, because every branch below reads or changes views; the
 * adapters created here are handed this instance as their way to post codes back into
 * handleMessage.
 */
class NewStrengthenActivityHandler(private val activity: NewStrengthenActivity) : Handler() {
    /**
     * Dispatches on msg.what; codes other than 0, 1, 2, 3 and 9 fall straight through to the base
     * call at the end.
     */
    override fun handleMessage(msg: Message) {
        if (msg.what == 0) {
            // The review list is rebuilt from the database on every advance, so rows whose
            // wrongNumber the adapters changed to 0 since the last redraw drop out here and the
            // count shrinks.
            activity.data = ArrayList()
            // Walks the plan's tag list in order, so activity.data keeps plan order and
            // activity.number indexes into that order.
            for (i in 0 until activity.planWordBean!!.rv.list.size) {
                try {
                    // Only rows whose wrongNumber differs from "0" match; find returns a list, and
                    // [0] throws on an empty result, so a tag with no such row lands in the empty
                    // catch and is skipped.
                    val wordDatabaseData = LitePal
                        .where("wrongNumber != ? and Tag = ?", "0", activity.planWordBean!!.rv.list[i])
                        .find(WordDatabase::class.java)[0]
                    // Rows where isCut() is not 0 are left out even though they still have a
                    // nonzero wrongNumber.
                    if (wordDatabaseData.isCut() == 0)
                        activity.data.add(wordDatabaseData)
                } catch (e: Exception) {
                }
            }

            // The label shows the size of the freshly rebuilt list, so it already excludes the
            // word just finished if its row no longer matches.
            activity.findViewById<TextView>(R.id.tv_strength_num).text = "需复习:" + activity.data.size
            // Advances after the reload, wrapping to 0 once it passes the end: with 3 words and
            // number 2, it becomes 3, which is not below 3, so it resets to 0; with 0 words it
            // also ends at 0.
            activity.number++
            if (activity.number >= activity.data.size) {
                activity.number = 0
            }

            // The previous word's text arrives in the message Bundle under "Ja", so whoever posts
            // code 0 must put it there; otherwise getString yields null.
            activity.findViewById<TextView>(R.id.tv_strength_before).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.tv_strength_before).text = msg.data.getString("Ja")


            // An empty list means every plan word has left the review set; the rank request
            // replaces drawing any card, and the code 9 path below does the same with a different
            // callback.
            if (activity.data.size == 0) {
                val urls = Constant.getRank + activity.uid
                // Stores false through setIsCompleteWords under the key built from activity.bid
                // before any network check, so the write happens even when the request below is
                // skipped.
                SharedPreferencesUtils.setIsCompleteWords(activity, false, "" + activity.bid)
                if (NetWorkUtils.isNetworkAvailable(activity)) {
                    // NewStrengthenRankCallback receives the response; with no network only a
                    // toast appears and the screen stays as it was.
                    OkHttpManagerKt.getAsync(activity, urls, NewStrengthenRankCallback(activity), "加载中")
                } else {
                    Toast.makeText(activity, "当前网络不可用", Toast.LENGTH_SHORT).show()
                }
            } else {
                // wrongNumber selects the exercise layout; values with no matching branch below
                // still get autoplay and counter updates but keep whatever layout was last shown.
                val type = activity.data[activity.number].wrongNumber
                // Only a wrongNumber of -4 skips autoplay.
                if (type != -4) {//自动播放
                    // All three horn views are stopped first so two clips never overlap when the
                    // card changes.
                    activity.findViewById<MyHornView>(R.id.mhv_strengthen_voice).onStop()
                    activity.findViewById<MyHornView>(R.id.mhv_strength_voice).onStop()
                    activity.findViewById<MyHornView>(R.id.mhv_spell_voice).onStop()
                    // Plays jaudio, with the tag turned into a string as the second argument;
                    // other calls use "J" plus the tag when playing the sentence clip.
                    activity.findViewById<MyHornView>(R.id.mhv_strengthen_voice).Play(activity.data[activity.number].jaudio, activity.data[activity.number].tag.toString() + "", activity)
                }
                when (type) {
                    1 -> {//选择
                        // Shows the vertical option list and hides the grid, the spelling panel,
                        // the replay horn and both detail panels, so state left over from any
                        // previous card type is reset.
                        activity.findViewById<LinearLayout>(R.id.ll_select_voice).visibility = View.GONE
                        activity.findViewById<RelativeLayout>(R.id.rl_review_one).visibility = View.VISIBLE
                        activity.findViewById<RelativeLayout>(R.id.rl_strength_tips).visibility = View.VISIBLE
                        activity.findViewById<RelativeLayout>(R.id.rl_strength_spell).visibility = View.GONE
                        activity.findViewById<TextView>(R.id.tv_words_show).visibility = View.VISIBLE
                        activity.findViewById<MyHornView>(R.id.mhv_strength_voice).visibility = View.GONE
                        activity.findViewById<GridView>(R.id.gv_strength).visibility = View.GONE
                        activity.findViewById<RecyclerView>(R.id.rv_review).visibility = View.VISIBLE
                        activity.findViewById<LinearLayout>(R.id.ll_words_show_one).visibility = View.GONE
                        activity.findViewById<LinearLayout>(R.id.ll_words_show_two).visibility = View.GONE


                        // These three texts fill the detail panels that codes 1 and 2 reveal
                        // later; je goes to tv_one_Chinese and ce to tv_one_japan as written.
                        activity.findViewById<TextView>(R.id.tv_one_Chinese).text = activity.data[activity.number].je
                        activity.findViewById<TextView>(R.id.tv_one_japan).text = activity.data[activity.number].ce
                        activity.findViewById<TextView>(R.id.tv_two_japan).text = activity.data[activity.number].ch + activity.data[activity.number].cx


                        // NewStrengthenActivity.random builds the option set from the whole
                        // dataBase, given its size, the current ja and bid as a string; the
                        // shuffle then changes the order of the returned list in place.
                        activity.oneWordsData = NewStrengthenActivity.random(activity.dataBase, activity.dataBase.size, activity.data[activity.number].ja, activity.bid.toString())
                        Collections.shuffle(activity.oneWordsData)

                        // When the GetSetShow setting is on, everything from the first full-width
                        // "（" onward is cut off, so "ABC（xyz）" shows as "ABC"; a ja with no such
                        // bracket is shown whole.
                        if (SharedPreferencesUtils.GetSetShow(activity)) {
                            val japanTmp = activity.data[activity.number].ja
                            if (japanTmp.contains("（")) {
                                activity.findViewById<TextView>(R.id.tv_words_show).text = japanTmp.substring(0, japanTmp.indexOf("（"))
                            } else {
                                activity.findViewById<TextView>(R.id.tv_words_show).text = japanTmp
                            }
                        } else {
                            activity.findViewById<TextView>(R.id.tv_words_show).text = activity.data[activity.number].ja
                        }


                        // The adapter gets the options, the current ja and tag, and this handler,
                        // so taps in the list can post the codes handled here.
                        val mAdapter = StrengthenAdapter(activity, activity.oneWordsData, activity.data[activity.number].ja, this, activity.data[activity.number].tag)
                        // A new LinearLayoutManager is attached on every redraw, replacing the one
                        // from the previous card.
                        activity.findViewById<RecyclerView>(R.id.rv_review).setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false))
                        activity.findViewById<RecyclerView>(R.id.rv_review).adapter = mAdapter
                    }
                    // Same texts and options as case 1, but the options go into the GridView
                    // through GridStrengthenAdapter while the RecyclerView is hidden.
                    2 -> {//看词

                        activity.findViewById<LinearLayout>(R.id.ll_select_voice).visibility = View.GONE
                        activity.findViewById<RelativeLayout>(R.id.rl_review_one).visibility = View.VISIBLE
                        activity.findViewById<RelativeLayout>(R.id.rl_strength_tips).visibility = View.VISIBLE
                        activity.findViewById<RelativeLayout>(R.id.rl_strength_spell).visibility = View.GONE
                        activity.findViewById<TextView>(R.id.tv_words_show).visibility = View.VISIBLE
                        activity.findViewById<MyHornView>(R.id.mhv_strength_voice).visibility = View.GONE
                        // The grid is made visible and rv_review hidden, the reverse of cases 1
                        // and -1.
                        activity.findViewById<GridView>(R.id.gv_strength).visibility = View.VISIBLE
                        activity.findViewById<RecyclerView>(R.id.rv_review).visibility = View.GONE
                        activity.findViewById<LinearLayout>(R.id.ll_words_show_one).visibility = View.GONE
                        activity.findViewById<LinearLayout>(R.id.ll_words_show_two).visibility = View.GONE

                        activity.findViewById<TextView>(R.id.tv_one_Chinese).text = activity.data[activity.number].je
                        activity.findViewById<TextView>(R.id.tv_one_japan).text = activity.data[activity.number].ce
                        activity.findViewById<TextView>(R.id.tv_two_japan).text = activity.data[activity.number].ch + activity.data[activity.number].cx


                        activity.oneWordsData = NewStrengthenActivity.random(activity.dataBase, activity.dataBase.size, activity.data[activity.number].ja, activity.bid.toString())
                        Collections.shuffle(activity.oneWordsData)

                        if (SharedPreferencesUtils.GetSetShow(activity)) {
                            val japanTmp = activity.data[activity.number].ja
                            if (japanTmp.contains("（")) {
                                activity.findViewById<TextView>(R.id.tv_words_show).text = japanTmp.substring(0, japanTmp.indexOf("（"))
                            } else {
                                activity.findViewById<TextView>(R.id.tv_words_show).text = japanTmp
                            }
                        } else {
                            activity.findViewById<TextView>(R.id.tv_words_show).text = activity.data[activity.number].ja
                        }

                        // GridStrengthenAdapter takes this handler as its second argument, unlike
                        // the RecyclerView adapters, which take it fourth.
                        val mAdapter3 = GridStrengthenAdapter(activity, this, activity.oneWordsData, activity.data[activity.number].ja, activity.data[activity.number].tag)
                        activity.findViewById<GridView>(R.id.gv_strength).adapter = mAdapter3

                    }
                    -1 -> {//选择
                        // Same layout as case 1 (vertical list, word text visible), but the word
                        // shown and the adapter differ.
                        activity.findViewById<LinearLayout>(R.id.ll_select_voice).visibility = View.GONE
                        activity.findViewById<RelativeLayout>(R.id.rl_review_one).visibility = View.VISIBLE
                        activity.findViewById<RelativeLayout>(R.id.rl_strength_tips).visibility = View.VISIBLE
                        activity.findViewById<RelativeLayout>(R.id.rl_strength_spell).visibility = View.GONE
                        activity.findViewById<TextView>(R.id.tv_words_show).visibility = View.VISIBLE
                        activity.findViewById<MyHornView>(R.id.mhv_strength_voice).visibility = View.GONE
                        activity.findViewById<GridView>(R.id.gv_strength).visibility = View.GONE
                        activity.findViewById<RecyclerView>(R.id.rv_review).visibility = View.VISIBLE
                        activity.findViewById<LinearLayout>(R.id.ll_words_show_one).visibility = View.GONE
                        activity.findViewById<LinearLayout>(R.id.ll_words_show_two).visibility = View.GONE


                        activity.findViewById<TextView>(R.id.tv_one_Chinese).text = activity.data[activity.number].je
                        activity.findViewById<TextView>(R.id.tv_one_japan).text = activity.data[activity.number].ce
                        activity.findViewById<TextView>(R.id.tv_two_japan).text = activity.data[activity.number].ch + activity.data[activity.number].cx


                        activity.oneWordsData = NewStrengthenActivity.random(activity.dataBase, activity.dataBase.size, activity.data[activity.number].ja, activity.bid.toString())
                        Collections.shuffle(activity.oneWordsData)

                        // The prompt shows ch rather than ja, and no bracket trimming applies, so
                        // GetSetShow has no effect on this case.
                        activity.findViewById<TextView>(R.id.tv_words_show).text = activity.data[activity.number].ch


                        // StrengthenTwoAdapter still receives ja, not ch, together with the
                        // shuffled options.
                        val mAdapter = StrengthenTwoAdapter(activity, activity.oneWordsData, activity.data[activity.number].ja, this, activity.data[activity.number].tag)
                        activity.findViewById<RecyclerView>(R.id.rv_review).setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false))
                        activity.findViewById<RecyclerView>(R.id.rv_review).adapter = mAdapter
                    }

                    -2 -> {

                        // Audio-only card: the replay horn mhv_strength_voice becomes visible
                        // while the rest matches the list layout.
                        activity.findViewById<LinearLayout>(R.id.ll_select_voice).visibility = View.GONE
                        activity.findViewById<RelativeLayout>(R.id.rl_review_one).visibility = View.VISIBLE
                        activity.findViewById<RelativeLayout>(R.id.rl_strength_tips).visibility = View.VISIBLE
                        activity.findViewById<RelativeLayout>(R.id.rl_strength_spell).visibility = View.GONE
                        activity.findViewById<GridView>(R.id.gv_strength).visibility = View.GONE
                        activity.findViewById<RecyclerView>(R.id.rv_review).visibility = View.VISIBLE
                        activity.findViewById<MyHornView>(R.id.mhv_strength_voice).visibility = View.VISIBLE
                        activity.findViewById<LinearLayout>(R.id.ll_words_show_one).visibility = View.GONE
                        activity.findViewById<LinearLayout>(R.id.ll_words_show_two).visibility = View.GONE

                        activity.findViewById<TextView>(R.id.tv_one_Chinese).text = activity.data[activity.number].je
                        activity.findViewById<TextView>(R.id.tv_one_japan).text = activity.data[activity.number].ce
                        activity.findViewById<TextView>(R.id.tv_two_japan).text = activity.data[activity.number].ch + activity.data[activity.number].cx

                        // The listener is replaced on each redraw and reads activity.number when
                        // tapped, so it always replays the word currently shown rather than the
                        // word present when it was set.
                        activity.findViewById<MyHornView>(R.id.mhv_strength_voice).setOnClickListener {
                            activity.findViewById<MyHornView>(R.id.mhv_strengthen_voice).onStop()
                            activity.findViewById<MyHornView>(R.id.mhv_strength_voice).onStop()
                            activity.findViewById<MyHornView>(R.id.mhv_spell_voice).onStop()
                            activity.findViewById<MyHornView>(R.id.mhv_strength_voice).Play(activity.data[activity.number].jaudio, activity.data[activity.number].tag.toString() + "", activity)
                        }


                        activity.oneWordsData = NewStrengthenActivity.random(activity.dataBase, activity.dataBase.size, activity.data[activity.number].ja, activity.bid.toString())
                        Collections.shuffle(activity.oneWordsData)

                        // INVISIBLE hides the word but keeps its space, so the layout does not
                        // shift; cases 1, 2 and -1 set it back to VISIBLE.
                        activity.findViewById<TextView>(R.id.tv_words_show).visibility = View.INVISIBLE

                        // StrengthenThreeAdapter gets the same arguments as the other list
                        // adapters.
                        val mAdapter2 = StrengthenThreeAdapter(activity, activity.oneWordsData, activity.data[activity.number].ja, this, activity.data[activity.number].tag)
                        activity.findViewById<RecyclerView>(R.id.rv_review).setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false))
                        activity.findViewById<RecyclerView>(R.id.rv_review).adapter = mAdapter2


                    }
                    -3 -> {//填空

                        // Spelling card: every option container and the tips row are hidden, and
                        // only rl_strength_spell is shown.
                        activity.findViewById<LinearLayout>(R.id.ll_select_voice).visibility = View.GONE
                        activity.findViewById<RelativeLayout>(R.id.rl_review_one).visibility = View.GONE
                        activity.findViewById<RecyclerView>(R.id.rv_review).visibility = View.GONE
                        activity.findViewById<GridView>(R.id.gv_strength).visibility = View.GONE
                        activity.findViewById<RelativeLayout>(R.id.rl_strength_tips).visibility = View.GONE

                        activity.findViewById<RelativeLayout>(R.id.rl_strength_spell).visibility = View.VISIBLE

                        // A new character pool is started for this word, so tiles from the
                        // previous spelling card never carry over.
                        activity.wordList = ArrayList()
                        // iv_delete is made clickable again and the answer area is cleared so a
                        // previous right or wrong mark does not show on the new word.
                        activity.findViewById<ImageView>(R.id.iv_delete).isClickable = true
                        activity.findViewById<RecyclerView>(R.id.rv_spell).visibility = View.VISIBLE
                        activity.findViewById<RelativeLayout>(R.id.rl_spell_show).visibility = View.GONE

                        activity.findViewById<TextView>(R.id.tv_spell_answer).text = ""
                        // Setting paint flags to 0 clears all paint flags on the answer text,
                        // including any strike-through or underline set when a previous answer was
                        // marked.
                        activity.findViewById<TextView>(R.id.tv_spell_answer).paint.flags = 0
                        activity.findViewById<ImageView>(R.id.iv_spell_right).visibility = View.GONE
                        activity.findViewById<ImageView>(R.id.iv_spell_wrong).visibility = View.GONE


                        activity.findViewById<TextView>(R.id.tv_spell_ja).text = activity.data[activity.number].ja
                        activity.findViewById<TextView>(R.id.tv_spell_cx).text = activity.data[activity.number].cx


                        // The target is ja cut at the first full-width "（", then trimmed of
                        // leading and trailing characters up to the space code, so "ABC（xyz） "
                        // becomes "ABC".
                        activity.jaSub = if (activity.data[activity.number].ja.contains("（"))
                            activity.data[activity.number].ja.substring(0, activity.data[activity.number].ja.indexOf("（"))
                        else
                            activity.data[activity.number].ja
                        activity.jaSub = activity.jaSub!!.trim { it <= ' ' }

                        var i = 0
                        val leng = activity.jaSub!!.length

                        // Splits the target into single UTF-16 units: "ABC" gives wordList [A, B,
                        // C], and leng stays 3.
                        while (i < leng) {
                            activity.wordList.add(activity.jaSub!!.substring(i, i + 1))
                            i++
                        }


                        // Looks up only the first leng entries, the target's own characters, in
                        // activity.map, and appends each mapped value: with map B→D the list
                        // becomes [A, B, C, D]; entries appended here are never looked up again
                        // because i stops at leng.
                        i = 0
                        while (i < leng) {
                            if (activity.map[activity.wordList[i]] != null)
                                activity.wordList.add(activity.map[activity.wordList[i]]!!)
                            i++
                        }


                        activity.findViewById<TextView>(R.id.tv_spell_chinese).text = activity.data[activity.number].ch
                        // The shuffle mixes target characters and mapped extras so their order no
                        // longer spells the word.
                        Collections.shuffle(activity.wordList)


                        // Tiles are laid out five per row.
                        val layoutManage = GridLayoutManager(activity, 5)
                        activity.findViewById<RecyclerView>(R.id.rv_spell).layoutManager = layoutManage

                        // wordListSelect is replaced with an empty list and handed to the adapter,
                        // so picks from the previous word do not carry into the new one.
                        activity.wordListSelect = ArrayList()

                        // The shuffled pool goes through NewStrengthenActivity.removeDuplicate
                        // before reaching SpellAdapter, which posts to activity.handlerSpell
                        // rather than to this handler.
                        activity.spellAdapter = SpellAdapter(NewStrengthenActivity.removeDuplicate(activity.wordList), activity, activity.handlerSpell, activity.wordListSelect)
                        activity.findViewById<RecyclerView>(R.id.rv_spell).adapter = activity.spellAdapter
                    }
                }
            }

            // Both buttons are made clickable at the end of every code 0 redraw, including the
            // no-words path, so taps after this point apply to the card just built.
            activity.findViewById<Button>(R.id.iv_cut_word).isClickable = true
            activity.findViewById<Button>(R.id.btn_spell_next).isClickable = true
        } else if (msg.what == 1) {
            // Code 1 shows the first detail panel and hides the second; the prompt click listener
            // set up under code 9 posts it after playing the sentence clip.
            activity.findViewById<LinearLayout>(R.id.ll_words_show_one).visibility = View.VISIBLE
            activity.findViewById<LinearLayout>(R.id.ll_words_show_two).visibility = View.GONE
        } else if (msg.what == 2) {
            // Code 2 is the mirror of code 1, leaving only the second panel visible.
            activity.findViewById<LinearLayout>(R.id.ll_words_show_one).visibility = View.GONE
            activity.findViewById<LinearLayout>(R.id.ll_words_show_two).visibility = View.VISIBLE
        } else if (msg.what == 3) {

            // Code 3 opens StrengthenDetailActivity for activity.data[activity.number], so data
            // must not be empty when it is posted, or the index throws.
            val intent = Intent(activity, StrengthenDetailActivity::class.java)
            // Extra keys match the field names, with the first letter capitalised; the same ten
            // keys are used for the lookup listener near the end.
            intent.putExtra("Ja", activity.data[activity.number].ja)
            intent.putExtra("Cx", activity.data[activity.number].cx)
            intent.putExtra("Pic", activity.data[activity.number].pic)
            intent.putExtra("Je", activity.data[activity.number].je)
            intent.putExtra("Ce", activity.data[activity.number].ce)
            intent.putExtra("Ch", activity.data[activity.number].ch)
            intent.putExtra("Jaudio", activity.data[activity.number].jaudio)
            intent.putExtra("Jsentence", activity.data[activity.number].jsentence)
            intent.putExtra("Jvideo", activity.data[activity.number].jvideo)
            intent.putExtra("Tag", activity.data[activity.number].tag)
            activity.startActivity(intent)

        } else if (msg.what == 9) {


            // Code 9 is the initial load: it sizes from the plan's tag list and fills dataBase
            // before any other code path uses it.
            val sizeTemp = activity.planWordBean!!.rv.list.size
            activity.dataBase = ArrayList()

            // Logs the plan size to debug output.
            Log.d("cxzdsajdksdjak", "onCreate: 2！！！！！！$sizeTemp")

            // Takes the first row for each tag without filtering by wrongNumber, so dataBase holds
            // every plan word that exists locally, while data below holds only those still to
            // review.
            for (rl in 0 until sizeTemp) {
                val wordDatabaseDatas = LitePal.where("Tag = ?", activity.planWordBean!!.rv.list[rl]).find(WordDatabase::class.java)
                val dataBase2 = OneWordsBean()
                // A tag with no row makes [0] throw; the empty catch skips it, and since add comes
                // last, no half-filled bean enters dataBase.
                try {
                    dataBase2.ja = wordDatabaseDatas[0].ja
                    dataBase2.cx = wordDatabaseDatas[0].cx
                    dataBase2.ch = wordDatabaseDatas[0].ch
                    dataBase2.pic = wordDatabaseDatas[0].pic
                    dataBase2.je = wordDatabaseDatas[0].je
                    dataBase2.ce = wordDatabaseDatas[0].ce
                    dataBase2.jaudio = wordDatabaseDatas[0].jaudio
                    dataBase2.jsentence = wordDatabaseDatas[0].jsentence
                    dataBase2.jvideo = wordDatabaseDatas[0].jvideo
                    dataBase2.id = wordDatabaseDatas[0].id
                    dataBase2.tag = wordDatabaseDatas[0].tag
                    activity.dataBase.add(dataBase2)
                } catch (e: Exception) {
                }

            }
            // No local rows for any plan tag: saveVersion stores "0" under the key built from
            // activity.bid, NewUpdateSWordActivity is started and this screen finishes; nothing is
            // drawn.
            if (activity.dataBase.size == 0) {

                SharedPreferencesUtils.saveVersion(activity, "0", "" + activity.bid)
                val intent = Intent(activity, NewUpdateSWordActivity::class.java)
                activity.startActivity(intent)

                activity.finish()
            } else {

                // Builds the review list with the same filter as code 0 (nonzero wrongNumber,
                // isCut() equal to 0, first row per tag).
                activity.data = ArrayList()
                for (i in 0 until activity.planWordBean!!.rv.list.size) {
                    try {
                        val wordDatabaseData = LitePal
                            .where("wrongNumber != ? and Tag = ? ", "0", activity.planWordBean!!.rv.list[i])
                            .find(WordDatabase::class.java)[0]
                        if (wordDatabaseData.isCut() == 0)
                            activity.data.add(wordDatabaseData)
                    } catch (e: Exception) {
                    }

                }

                // Nothing left to review right after loading: the flag is stored as false and the
                // rank request goes through NewStrengthenRankErrorCallback, which also receives
                // this handler.
                if (activity.data.size == 0) {//完成考试
                    val url = Constant.getRank + activity.uid
                    SharedPreferencesUtils.setIsCompleteWords(activity, false, "" + activity.bid)
                    if (NetWorkUtils.isNetworkAvailable(activity)) {
                        OkHttpManagerKt.getAsync(activity, url, NewStrengthenRankErrorCallback(this, activity), "加载中")
                    } else {
                        // Here ToastUtil shows the no-network message, whereas code 0 builds its
                        // own Toast from the activity.
                        ToastUtil.showShortToast("当前网络不可用")
                    }
                } else {
                    // Unlike code 0, this path does not advance activity.number and has no -4
                    // check, so the word at the activity's current index always autoplays.
                    activity.findViewById<MyHornView>(R.id.mhv_strengthen_voice).onStop()
                    activity.findViewById<MyHornView>(R.id.mhv_strength_voice).onStop()
                    activity.findViewById<MyHornView>(R.id.mhv_spell_voice).onStop()
                    activity.findViewById<MyHornView>(R.id.mhv_strengthen_voice).Play(activity.data[activity.number].jaudio, activity.data[activity.number].tag.toString() + "", activity)//自动播放

                    // The prompt plays jsentence under the key "J" plus tag, then posts code 1 to
                    // reveal the first detail panel; it stops two horns, and the Play call goes to
                    // mhv_strengthen_voice.
                    activity.findViewById<TextView>(R.id.tv_strengthen_prompt).setOnClickListener {
                        activity.findViewById<MyHornView>(R.id.mhv_strength_voice).onStop()
                        activity.findViewById<MyHornView>(R.id.mhv_spell_voice).onStop()

                        activity.findViewById<MyHornView>(R.id.mhv_strengthen_voice).Play(activity.data[activity.number].jsentence, "J" + activity.data[activity.number].tag, activity)
                        sendEmptyMessage(1)
                    }

                    // The main horn replays jaudio for whatever activity.number points to at tap
                    // time; the listener is set once here and serves every later card because code
                    // 0 does not replace it.
                    activity.findViewById<MyHornView>(R.id.mhv_strengthen_voice).setOnClickListener {
                        activity.findViewById<MyHornView>(R.id.mhv_strengthen_voice).onStop()
                        activity.findViewById<MyHornView>(R.id.mhv_strength_voice).onStop()
                        activity.findViewById<MyHornView>(R.id.mhv_spell_voice).onStop()
                        activity.findViewById<MyHornView>(R.id.mhv_strengthen_voice).Play(activity.data[activity.number].jaudio, activity.data[activity.number].tag.toString() + "", activity)

                    }

                    // Counter and detail texts are filled before the layout switch so they are in
                    // place whatever branch runs.
                    activity.findViewById<TextView>(R.id.tv_strength_num).text = "需复习:" + activity.data.size
                    activity.findViewById<TextView>(R.id.tv_one_Chinese).text = activity.data[activity.number].je
                    activity.findViewById<TextView>(R.id.tv_one_japan).text = activity.data[activity.number].ce
                    activity.findViewById<TextView>(R.id.tv_two_japan).text = activity.data[activity.number].ch + activity.data[activity.number].cx
                    // Same layout choice as code 0, repeated because this path draws the first
                    // card without going through code 0.
                    when (activity.data[activity.number].wrongNumber) {
                        0 -> {
                            sendEmptyMessage(0)
                        }

                        1 ->{

                            // Same list layout as case 1 of code 0: vertical options, word
                            // visible, grid and spelling panel hidden.
                            activity.findViewById<LinearLayout>(R.id.ll_select_voice).visibility = View.GONE
                            activity.findViewById<RelativeLayout>(R.id.rl_review_one).visibility = View.VISIBLE
                            activity.findViewById<RelativeLayout>(R.id.rl_strength_tips).visibility = View.VISIBLE
                            activity.findViewById<RelativeLayout>(R.id.rl_strength_spell).visibility = View.GONE
                            activity.findViewById<TextView>(R.id.tv_words_show).visibility = View.VISIBLE
                            activity.findViewById<MyHornView>(R.id.mhv_strength_voice).visibility = View.GONE
                            activity.findViewById<GridView>(R.id.gv_strength).visibility = View.GONE
                            activity.findViewById<RecyclerView>(R.id.rv_review).visibility = View.VISIBLE
                            activity.findViewById<LinearLayout>(R.id.ll_words_show_one).visibility = View.GONE
                            activity.findViewById<LinearLayout>(R.id.ll_words_show_two).visibility = View.GONE


                            activity.findViewById<TextView>(R.id.tv_one_Chinese).text = activity.data[activity.number].je
                            activity.findViewById<TextView>(R.id.tv_one_japan).text = activity.data[activity.number].ce
                            activity.findViewById<TextView>(R.id.tv_two_japan).text = activity.data[activity.number].ch + activity.data[activity.number].cx


                            // Options come from the dataBase built a few steps above, with the
                            // current ja passed along so the adapter can check taps against it.
                            activity.oneWordsData = NewStrengthenActivity.random(activity.dataBase, activity.dataBase.size, activity.data[activity.number].ja, activity.bid.toString())
                            Collections.shuffle(activity.oneWordsData)

                            // Same full-width bracket trimming as code 0 when GetSetShow is on:
                            // "ABC（xyz）" shows as "ABC".
                            if (SharedPreferencesUtils.GetSetShow(activity)) {
                                val japanTmp = activity.data[activity.number].ja
                                if (japanTmp.contains("（")) {
                                    activity.findViewById<TextView>(R.id.tv_words_show).text = japanTmp.substring(0, japanTmp.indexOf("（"))
                                } else {
                                    activity.findViewById<TextView>(R.id.tv_words_show).text = japanTmp
                                }
                            } else {
                                activity.findViewById<TextView>(R.id.tv_words_show).text = activity.data[activity.number].ja
                            }


                            // The list adapter is handed this handler, so a tap can post code 0 to
                            // move on.
                            val mAdapter2 = StrengthenAdapter(activity, activity.oneWordsData, activity.data[activity.number].ja, this, activity.data[activity.number].tag)
                            activity.findViewById<RecyclerView>(R.id.rv_review).setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false))
                            activity.findViewById<RecyclerView>(R.id.rv_review).adapter = mAdapter2
                        }

                        2 ->{
                            // Grid variant of the word card: gv_strength visible, rv_review
                            // hidden.
                            activity.findViewById<LinearLayout>(R.id.ll_select_voice).visibility = View.GONE
                            activity.findViewById<RelativeLayout>(R.id.rl_review_one).visibility = View.VISIBLE
                            activity.findViewById<RelativeLayout>(R.id.rl_strength_tips).visibility = View.VISIBLE
                            activity.findViewById<RelativeLayout>(R.id.rl_strength_spell).visibility = View.GONE
                            activity.findViewById<TextView>(R.id.tv_words_show).visibility = View.VISIBLE
                            activity.findViewById<MyHornView>(R.id.mhv_strength_voice).visibility = View.GONE
                            activity.findViewById<GridView>(R.id.gv_strength).visibility = View.VISIBLE
                            activity.findViewById<RecyclerView>(R.id.rv_review).visibility = View.GONE
                            activity.findViewById<LinearLayout>(R.id.ll_words_show_one).visibility = View.GONE
                            activity.findViewById<LinearLayout>(R.id.ll_words_show_two).visibility = View.GONE

                            activity.findViewById<TextView>(R.id.tv_one_Chinese).text = activity.data[activity.number].je
                            activity.findViewById<TextView>(R.id.tv_one_japan).text = activity.data[activity.number].ce
                            activity.findViewById<TextView>(R.id.tv_two_japan).text = activity.data[activity.number].ch + activity.data[activity.number].cx


                            // A fresh option set is drawn and shuffled for the grid.
                            activity.oneWordsData = NewStrengthenActivity.random(activity.dataBase, activity.dataBase.size, activity.data[activity.number].ja, activity.bid.toString())
                            Collections.shuffle(activity.oneWordsData)

                            if (SharedPreferencesUtils.GetSetShow(activity)) {
                                val japanTmp = activity.data[activity.number].ja
                                if (japanTmp.contains("（")) {
                                    activity.findViewById<TextView>(R.id.tv_words_show)!!.text = japanTmp.substring(0, japanTmp.indexOf("（"))
                                } else {
                                    activity.findViewById<TextView>(R.id.tv_words_show)!!.text = japanTmp
                                }
                            } else {
                                activity.findViewById<TextView>(R.id.tv_words_show)!!.text = activity.data[activity.number].ja
                            }


                            // The grid adapter gets this handler as its second argument, as in
                            // code 0.
                            val mAdapter3 = GridStrengthenAdapter(activity, this, activity.oneWordsData, activity.data[activity.number].ja, activity.data[activity.number].tag)
                            activity.findViewById<GridView>(R.id.gv_strength).adapter = mAdapter3
                        }
                        -1 -> {
                            // Same list layout as case -1 of code 0, with ch shown instead of ja.
                            activity.findViewById<LinearLayout>(R.id.ll_select_voice).visibility = View.GONE
                            activity.findViewById<RelativeLayout>(R.id.rl_review_one).visibility = View.VISIBLE
                            activity.findViewById<RelativeLayout>(R.id.rl_strength_tips).visibility = View.VISIBLE
                            activity.findViewById<RelativeLayout>(R.id.rl_strength_spell).visibility = View.GONE
                            activity.findViewById<TextView>(R.id.tv_words_show).visibility = View.VISIBLE
                            activity.findViewById<MyHornView>(R.id.mhv_strength_voice).visibility = View.GONE
                            activity.findViewById<GridView>(R.id.gv_strength).visibility = View.GONE
                            activity.findViewById<RecyclerView>(R.id.rv_review).visibility = View.VISIBLE
                            activity.findViewById<LinearLayout>(R.id.ll_words_show_one).visibility = View.GONE
                            activity.findViewById<LinearLayout>(R.id.ll_words_show_two).visibility = View.GONE


                            activity.findViewById<TextView>(R.id.tv_one_Chinese).text = activity.data[activity.number].je
                            activity.findViewById<TextView>(R.id.tv_one_japan).text = activity.data[activity.number].ce
                            activity.findViewById<TextView>(R.id.tv_two_japan).text = activity.data[activity.number].ch + activity.data[activity.number].cx


                            activity.oneWordsData = NewStrengthenActivity.random(activity.dataBase, activity.dataBase.size, activity.data[activity.number].ja, activity.bid.toString())
                            Collections.shuffle(activity.oneWordsData)

                            // ch is set with no bracket trimming, so GetSetShow does not apply
                            // here.
                            activity.findViewById<TextView>(R.id.tv_words_show)!!.text = activity.data[activity.number].ch


                            val mAdapter = StrengthenTwoAdapter(activity, activity.oneWordsData, activity.data[activity.number].ja, this, activity.data[activity.number].tag)
                            activity.findViewById<RecyclerView>(R.id.rv_review).setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false))
                            activity.findViewById<RecyclerView>(R.id.rv_review).adapter = mAdapter
                        }
                        -2 -> {
                            // Audio-only card: the replay horn is shown, and the word text is
                            // hidden a few steps below.
                            activity.findViewById<LinearLayout>(R.id.ll_select_voice).visibility = View.GONE
                            activity.findViewById<RelativeLayout>(R.id.rl_review_one).visibility = View.VISIBLE
                            activity.findViewById<RelativeLayout>(R.id.rl_strength_tips).visibility = View.VISIBLE
                            activity.findViewById<RelativeLayout>(R.id.rl_strength_spell).visibility = View.GONE
                            activity.findViewById<GridView>(R.id.gv_strength).visibility = View.GONE
                            activity.findViewById<RecyclerView>(R.id.rv_review).visibility = View.VISIBLE
                            activity.findViewById<MyHornView>(R.id.mhv_strength_voice).visibility = View.VISIBLE
                            activity.findViewById<LinearLayout>(R.id.ll_words_show_one).visibility = View.GONE
                            activity.findViewById<LinearLayout>(R.id.ll_words_show_two).visibility = View.GONE

                            activity.findViewById<TextView>(R.id.tv_one_Chinese).text = activity.data[activity.number].je
                            activity.findViewById<TextView>(R.id.tv_one_japan).text = activity.data[activity.number].ce
                            activity.findViewById<TextView>(R.id.tv_two_japan).text = activity.data[activity.number].ch + activity.data[activity.number].cx

                            // The replay listener reads activity.number when tapped, like its
                            // counterpart under code 0.
                            activity.findViewById<MyHornView>(R.id.mhv_strength_voice).setOnClickListener {
                                activity.findViewById<MyHornView>(R.id.mhv_strengthen_voice).onStop()
                                activity.findViewById<MyHornView>(R.id.mhv_strength_voice).onStop()
                                activity.findViewById<MyHornView>(R.id.mhv_spell_voice).onStop()
                                activity.findViewById<MyHornView>(R.id.mhv_strength_voice).Play(activity.data[activity.number].jaudio, activity.data[activity.number].tag.toString() + "", activity)
                            }


                            activity.oneWordsData = NewStrengthenActivity.random(activity.dataBase, activity.dataBase.size, activity.data[activity.number].ja, activity.bid.toString())
                            Collections.shuffle(activity.oneWordsData)

                            // INVISIBLE rather than GONE keeps the space the word takes up.
                            activity.findViewById<TextView>(R.id.tv_words_show)!!.visibility = View.INVISIBLE

                            val mAdapter2 = StrengthenThreeAdapter(activity, activity.oneWordsData, activity.data[activity.number].ja, this, activity.data[activity.number].tag)
                            activity.findViewById<RecyclerView>(R.id.rv_review).setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false))
                            activity.findViewById<RecyclerView>(R.id.rv_review).adapter = mAdapter2


                        }

                        -3 -> {


                            // Spelling card: option containers and tips are hidden and only the
                            // spelling panel is shown.
                            activity.findViewById<LinearLayout>(R.id.ll_select_voice).visibility = View.GONE
                            activity.findViewById<RelativeLayout>(R.id.rl_review_one).visibility = View.GONE
                            activity.findViewById<RecyclerView>(R.id.rv_review).visibility = View.GONE
                            activity.findViewById<GridView>(R.id.gv_strength).visibility = View.GONE
                            activity.findViewById<RelativeLayout>(R.id.rl_strength_tips).visibility = View.GONE

                            activity.findViewById<RelativeLayout>(R.id.rl_strength_spell).visibility = View.VISIBLE

                            // The pool and selection lists are rebuilt here as in code 0; the
                            // answer text and right/wrong marks are reset for the new word.
                            activity.wordList = ArrayList()
                            activity.findViewById<ImageView>(R.id.iv_delete).isClickable = true
                            activity.findViewById<RecyclerView>(R.id.rv_spell).visibility = View.VISIBLE
                            activity.findViewById<RelativeLayout>(R.id.rl_spell_show).visibility = View.GONE

                            activity.findViewById<TextView>(R.id.tv_spell_answer)!!.text = ""
                            activity.findViewById<TextView>(R.id.tv_spell_answer)!!.paint.flags = 0
                            activity.findViewById<ImageView>(R.id.iv_spell_right)!!.visibility = View.GONE
                            activity.findViewById<ImageView>(R.id.iv_spell_wrong)!!.visibility = View.GONE


                            activity.findViewById<TextView>(R.id.tv_spell_ja)!!.text = activity.data[activity.number].ja
                            activity.findViewById<TextView>(R.id.tv_spell_cx)!!.text = activity.data[activity.number].cx


                            // The target is ja cut at the first "（" and trimmed at both ends, as
                            // in code 0.
                            activity.jaSub = if (activity.data[activity.number].ja.contains("（"))
                                activity.data[activity.number].ja.substring(0, activity.data[activity.number].ja.indexOf("（"))
                            else
                                activity.data[activity.number].ja
                            activity.jaSub = activity.jaSub!!.trim { it <= ' ' }

                            var i = 0
                            val leng = activity.jaSub!!.length

                            // One entry per UTF-16 unit of the trimmed target.
                            while (i < leng) {
                                activity.wordList.add(activity.jaSub!!.substring(i, i + 1))
                                i++
                            }


                            // Adds the mapped extra for each of the first leng characters only;
                            // appended entries are not looked up again.
                            i = 0
                            while (i < leng) {
                                if (activity.map[activity.wordList[i]] != null)
                                    activity.wordList.add(activity.map[activity.wordList[i]]!!)
                                i++
                            }


                            activity.findViewById<TextView>(R.id.tv_spell_chinese)!!.text = activity.data[activity.number].ch
                            // The shuffle mixes target characters and extras before the grid is
                            // built.
                            Collections.shuffle(activity.wordList)


                            // Five tiles per row, as in code 0.
                            val layoutManage = GridLayoutManager(activity, 5)
                            activity.findViewById<RecyclerView>(R.id.rv_spell).layoutManager = layoutManage

                            activity.wordListSelect = ArrayList()

                            // SpellAdapter gets the list from removeDuplicate, the activity,
                            // handlerSpell and the new empty selection list.
                            activity.spellAdapter = SpellAdapter(NewStrengthenActivity.removeDuplicate(activity.wordList), activity, activity.handlerSpell, activity.wordListSelect)
                            activity.findViewById<RecyclerView>(R.id.rv_spell).adapter = activity.spellAdapter
                        }
                    }
                    // The "before" label starts as the last dataBase entry's ja; code 0 later
                    // overwrites it with the "Ja" value from each message.
                    activity.findViewById<TextView>(R.id.tv_strength_before).text = activity.dataBase[activity.dataBase.size - 1].ja

                    // The listener reads the label text when tapped, so it follows whatever code 0
                    // last wrote there and not only the initial value.
                    activity.findViewById<TextView>(R.id.tv_strength_before)!!.setOnClickListener {
                        val temp = activity.findViewById<TextView>(R.id.tv_strength_before).text.toString()

                        var i = 0
                        // Linear search by ja; the first dataBase entry with equal text opens the
                        // detail screen and the loop stops, and if no entry matches nothing
                        // happens.
                        while (i < activity.dataBase.size) {
                            if (temp == activity.dataBase[i].ja) {

                                val intent = Intent(activity, StrengthenDetailActivity::class.java)
                                intent.putExtra("Ja", activity.dataBase[i].ja)
                                intent.putExtra("Cx", activity.dataBase[i].cx)
                                intent.putExtra("Pic", activity.dataBase[i].pic)
                                intent.putExtra("Je", activity.dataBase[i].je)
                                intent.putExtra("Ce", activity.dataBase[i].ce)
                                intent.putExtra("Ch", activity.dataBase[i].ch)
                                intent.putExtra("Jaudio", activity.dataBase[i].jaudio)
                                intent.putExtra("Jsentence", activity.dataBase[i].jsentence)
                                intent.putExtra("Jvideo", activity.dataBase[i].jvideo)
                                intent.putExtra("Tag", activity.dataBase[i].tag)
                                activity.startActivity(intent)
                                break
                            }
                            i++
                        }
                    }


                }

            }

            // Set after every code 9 run, including the finish and no-review paths; tapping
            // rl_words_home closes the screen.
            activity.findViewById<RelativeLayout>(R.id.rl_words_home).setOnClickListener { activity.finish() }

        }
        // Called for every message, including what codes this handler ignores.
        super.handleMessage(msg)
    }
}
