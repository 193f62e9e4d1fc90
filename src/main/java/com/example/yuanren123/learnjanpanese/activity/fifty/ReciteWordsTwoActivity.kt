/*
 * Shows one five-kana row of the voiced and half-voiced syllables for study. The row index and a
 * script choice arrive as intent extras, and every per-syllable table below is indexed by row * 5
 * + selected column. initData fills the labels, plays the first syllable's audio, starts the
 * stroke video and wires the handlers; the radio group, the two script panels, the two horn icons
 * and the GIF area then all read and write the shared fields choose, rb and mediaPlayer. Each
 * audio request releases the previous player before creating a new one, and configuration and
 * lifecycle callbacks resize, pause, resume and free the video and audio.
 */
package com.example.yuanren123.learnjanpanese.activity.fifty

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.PopupWindow

import com.baijiayun.glide.Glide
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.view.new_code.NewDrawPenView
import com.example.yuanren123.learnjanpanese.view.signview.ResolutionUtil
import kotlinx.android.synthetic.main.activity_recite_two.*

class ReciteWordsTwoActivity : BaseKtActivity() {
    // The one audio player held by the activity. Every handler stops it if playing, releases it
    // and sets it to null before assigning a fresh one, so a non-null value here is a player that
    // has not yet been released.
    private var mediaPlayer: MediaPlayer? = null
    // 1 selects the hiragana table and its images, any other value the katakana ones. It starts
    // from the intent extra and is then flipped by the two script panels, which changes what later
    // radio changes and horn taps load.
    private var choose: Int = 0
    // Column within the row, 0 to 4, set only by the radio group. It stays 0 until a button is
    // checked, so the first screen always shows the row's first syllable.
    private var rb: Int = 0
    // Row index from the intent. Every lookup uses id_2 * 5 + rb, so it must be 0 to 4 to stay
    // inside the 25-entry tables.
    private var id_2: Int = 0

    // picture and picture1 feed recite_iv for the hiragana and katakana modes, and picture2 and
    // picture3 feed iv_show and iv_show1 the same way. Each of the four holds 25 entries, one per
    // syllable slot.
    private val picture = intArrayOf(R.mipmap.a1, R.mipmap.a2, R.mipmap.a3, R.mipmap.a4, R.mipmap.a5, R.mipmap.a7, R.mipmap.a8, R.mipmap.a9, R.mipmap.a10, R.mipmap.a11, R.mipmap.a13, R.mipmap.a14, R.mipmap.a15, R.mipmap.a16, R.mipmap.a17, R.mipmap.a19, R.mipmap.a21, R.mipmap.a23, R.mipmap.a26, R.mipmap.a28, R.mipmap.a20, R.mipmap.a22, R.mipmap.a25, R.mipmap.a27, R.mipmap.a29)
    private val picture1 = intArrayOf(R.mipmap.b1, R.mipmap.b2, R.mipmap.b3, R.mipmap.b4, R.mipmap.b5, R.mipmap.b7, R.mipmap.b8, R.mipmap.b9, R.mipmap.b10, R.mipmap.b11, R.mipmap.b13, R.mipmap.b14, R.mipmap.b15, R.mipmap.b16, R.mipmap.b17, R.mipmap.b19, R.mipmap.b20, R.mipmap.b21, R.mipmap.b22, R.mipmap.b23, R.mipmap.b25, R.mipmap.b26, R.mipmap.b27, R.mipmap.b28, R.mipmap.b29)
    private val picture2 = intArrayOf(R.mipmap.aa1, R.mipmap.aa2, R.mipmap.aa3, R.mipmap.aa4, R.mipmap.aa5, R.mipmap.aa7, R.mipmap.aa8, R.mipmap.aa9, R.mipmap.aa10, R.mipmap.aa11, R.mipmap.aa13, R.mipmap.aa14, R.mipmap.aa15, R.mipmap.aa16, R.mipmap.aa17, R.mipmap.aa19, R.mipmap.aa20, R.mipmap.aa21, R.mipmap.aa22, R.mipmap.aa23, R.mipmap.aa25, R.mipmap.aa26, R.mipmap.aa27, R.mipmap.aa28, R.mipmap.aa29)
    private val picture3 = intArrayOf(R.mipmap.bb1, R.mipmap.bb2, R.mipmap.bb3, R.mipmap.bb4, R.mipmap.bb5, R.mipmap.bb7, R.mipmap.bb8, R.mipmap.bb9, R.mipmap.bb10, R.mipmap.bb11, R.mipmap.bb13, R.mipmap.bb14, R.mipmap.bb15, R.mipmap.bb16, R.mipmap.bb17, R.mipmap.bb19, R.mipmap.bb20, R.mipmap.bb21, R.mipmap.bb22, R.mipmap.bb23, R.mipmap.bb25, R.mipmap.bb26, R.mipmap.bb27, R.mipmap.bb28, R.mipmap.bb29)

    // music1 is played on first display, on radio changes, and by recite_iv_horn1 and ll_gif.
    // music plays from recite_iv_horn when choose is 1 and music2 when it is not. Each table has
    // 25 entries, read with the same index as the images.
    private val music1 = intArrayOf(R.raw.a1, R.raw.a2, R.raw.a3, R.raw.a4, R.raw.a5, R.raw.a7, R.raw.a8, R.raw.a9, R.raw.a10, R.raw.a11, R.raw.a13, R.raw.a14, R.raw.a15, R.raw.a16, R.raw.a17, R.raw.a20, R.raw.a19, R.raw.a21, R.raw.a22, R.raw.a23, R.raw.a25, R.raw.a26, R.raw.a27, R.raw.a28, R.raw.a29)
    private val music = intArrayOf(R.raw.b1, R.raw.b2, R.raw.b3, R.raw.b4, R.raw.b5, R.raw.b7, R.raw.b8, R.raw.b9, R.raw.b10, R.raw.b11, R.raw.b13, R.raw.b14, R.raw.b15, R.raw.b16, R.raw.b17, R.raw.b19, R.raw.b20, R.raw.b21, R.raw.b22, R.raw.b23, R.raw.b25, R.raw.b26, R.raw.b27, R.raw.b28, R.raw.b29)
    private val music2 = intArrayOf(R.raw.c1, R.raw.c2, R.raw.c3, R.raw.c4, R.raw.c5, R.raw.c7, R.raw.c8, R.raw.c9, R.raw.c10, R.raw.c11, R.raw.c13, R.raw.c14, R.raw.c15, R.raw.c16, R.raw.c17, R.raw.c19, R.raw.c20, R.raw.c21, R.raw.c22, R.raw.c23, R.raw.c25, R.raw.c26, R.raw.c27, R.raw.c28, R.raw.c29)

    private val url = arrayOf("media.example/jingying/word/2017/08/01/d27c7c434a967a7315aeec6a6afa6e0e.mp4", "media.example/jingying/word/2017/08/01/eeb64656039d0848f0b3399719e36531.mp4",
            "media.example/jingying/word/2017/08/01/8b3d75834db35ff516cab1677ca95bf3.mp4", "media.example/jingying/word/2017/08/01/5195b0953f1256067e78323c2582d176.mp4", "media.example/jingying/word/2017/08/01/373c840bd5d6ccd4ab3108811a3a20d8.mp4",
            "media.example/jingying/word/2017/08/01/0c984200cc898c50bf656c37a3ac8b01.mp4", "media.example/jingying/word/2017/08/01/7106122480ffa1f4357551a0b8fe7f65.mp4", "media.example/jingying/word/2017/08/01/0c7995991b5cee5979f3c0664f387cda.mp4",
            "media.example/jingying/word/2017/08/01/9a1b36cc5584876e1d10dcc0c80b52e6.mp4", "media.example/jingying/word/2017/08/01/84c398d71d49ba497eeb805f24a7f7bf.mp4", "media.example/jingying/word/2017/08/01/8dbf0d6e5760da05f4a736a74c3f127a.mp4",
            "media.example/jingying/word/2017/08/01/538c39be5fff483cf4c1ae8f9d48df8e.mp4", "media.example/jingying/word/2017/08/01/ca04a5d22a892f4a7b6b2abd3e673f9e.mp4", "media.example/jingying/word/2017/08/01/3fa6ee661f1fae540c84371787e6298e.mp4",
            "media.example/jingying/word/2017/08/01/2e999dfa12580391d9e04ad67d64ea5c.mp4", "media.example/jingying/word/2017/08/01/d0f75ea5df18c412d797413c8e7f98d0.mp4", "media.example/jingying/word/2017/08/01/ac33fbfed67941a262831b501f00b77d.mp4",
            "media.example/jingying/word/2017/08/01/629c7e8140cf9c4cc6301f2e5881354c.mp4", "media.example/jingying/word/2017/08/01/5989c682ca8dc4e073ba4fc368eb4094.mp4", "media.example/jingying/word/2017/08/01/ca501abceea87e0ddb631bbd720d831d.mp4",
            "media.example/jingying/word/2017/08/01/c5decd849ff3e7ecb796070076792a6c.mp4", "media.example/jingying/word/2017/08/01/7855afd1165cf7656771324df7748533.mp4", "media.example/jingying/word/2017/08/01/6939161ecec8e58ea18129054a58b927.mp4",
            "media.example/jingying/word/2017/08/01/1dcc70150f181d28507ce27d8696f24b.mp4", "media.example/jingying/word/2017/08/01/1de004441eb6672344d8f7deda0fcd4d.mp4")
    // Romanized readings laid out five per row, so row id_2 spans indices id_2 * 5 to id_2 * 5 +
    // 4. For example, row 2 covers indices 10 to 14, "da" to "do".
    private val tone = arrayOf("ga", "gi", "gu", "ge", "go",
            "za", "ji", "zu", "ze", "zo",
            "da", "di", "du", "de", "do",
            "ba", "bi", "bu", "be", "bo",
            "pa", "pi", "pu", "pe", "po")
    // Hiragana in the same order as tone, so one index gives the same syllable in both; used when
    // choose is 1.
    private val qingyinping = arrayOf("が", "ぎ", "ぐ", "げ", "ご",
            "ざ", "じ", "ず", "ぜ", "ぞ",
            "だ", "ぢ", "づ", "で", "ど",
            "ば", "び", "ぶ", "べ", "ぼ",
            "ぱ", "ぴ", "ぷ", "ぺ", "ぽ")
    // Katakana counterpart of qingyinping with the same ordering; used for any choose value other
    // than 1.
    private val qingyinpian = arrayOf("ガ", "ギ", "グ", "ゲ", "ゴ",
            "ザ", "ジ", "ズ", "ゼ", "ゾ",
            "ダ", "ヂ", "ヅ", "デ", "ド",
            "バ", "ビ", "ブ", "ベ", "ボ",
            "パ", "ピ", "プ", "ペ", "ポ")

    // Layout whose views the kotlinx synthetic properties used throughout this class refer to.
    override fun setLayout(): Int {
        return R.layout.activity_recite_two
    }

    // Installs the toolbar as the action bar with an up arrow that finishes the activity, then
    // loads the horn animation into both GIF views.
    override fun initView() {

        // Cleared so the toolbar shows no title; the row name is written to tv_title instead.
        toolbar.title = ""
        setSupportActionBar(toolbar)
        // The !! relies on setSupportActionBar on the line above having just installed the
        // toolbar.
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }

        // Both GIF views get the same animation. Which one the user sees while audio plays is
        // decided later by visibility, not by loading.
        Glide.with(this).asGif().load(R.drawable.fifty_horn_gif).into(recite_iv_horn_gif)
        Glide.with(this).asGif().load(R.drawable.fifty_horn_gif).into(recite_iv_horn_gif1)
    }

    override fun initData() {
        val intent = intent
        // Both extras default to -1 when absent. A choose of -1 falls into the katakana branch,
        // but id_2 is used unchecked as an index, so the caller must pass a row from 0 to 4.
        id_2 = intent.getIntExtra("id", -1)
        choose = intent.getIntExtra("choose", -1)

        // Example: id_2 = 3 fills the five labels from indices 15 to 19, "ba" through "bo".
        tv_tone_y1.text =  tone[id_2 * 5]
        tv_tone_y2.text = tone[id_2 * 5 + 1]
        tv_tone_y3.text = tone[id_2 * 5 + 2]
        tv_tone_y4.text = tone[id_2 * 5 + 3]
        tv_tone_y5.text = tone[id_2 * 5 + 4]

        if (choose == 1) {
            // The title is the row's first kana followed by 行, e.g. が行 for row 0; the five radio
            // buttons get the row's five kana in order.
            tv_title.text = qingyinping[id_2 * 5] + "行"
            rbt_one.text = qingyinping[id_2 * 5]
            rbt_two.text = qingyinping[id_2 * 5 + 1]
            rbt_three.text = qingyinping[id_2 * 5 + 2]
            rbt_four.text = qingyinping[id_2 * 5 + 3]
            rbt_five.text = qingyinping[id_2 * 5 + 4]
        } else {
            tv_title.text = qingyinpian[id_2 * 5] + "行"
            rbt_one.text = qingyinpian[id_2 * 5]
            rbt_two.text = qingyinpian[id_2 * 5 + 1]
            rbt_three.text = qingyinpian[id_2 * 5 + 2]
            rbt_four.text = qingyinpian[id_2 * 5 + 3]
            rbt_five.text = qingyinpian[id_2 * 5 + 4]
        }

        //选择项点击事件
        rg_word.setOnCheckedChangeListener { it, i ->
            when (i) {
                // Maps each button to its column. The resulting rb is reused by every later
                // handler, including the script panels and horns, until another button is checked.
                R.id.rbt_one -> rb = 0
                R.id.rbt_two -> rb = 1
                R.id.rbt_three -> rb = 2
                R.id.rbt_four -> rb = 3
                R.id.rbt_five -> rb = 4
                else -> {
                }
            }

            // Stops only a playing player, then releases and nulls it, so the earlier player's
            // resources are freed before the next create call.
            if (null != mediaPlayer) {
                if (mediaPlayer!!.isPlaying)
                    mediaPlayer?.stop()
            }
            if (mediaPlayer != null) {
                mediaPlayer?.release()
                mediaPlayer = null
            }
            // Example: in row 1, the fourth button gives rb 3 and index 1 * 5 + 3 = 8, the slot
            // whose reading label is "ze".
            mediaPlayer = MediaPlayer.create(this@ReciteWordsTwoActivity, music1[id_2 * 5 + rb])//播放音乐准备
            // Playback exceptions are printed and swallowed so the images and the video below
            // still update for the new selection.
            try {
                mediaPlayer?.setLooping(false)
                mediaPlayer?.seekTo(0)
                mediaPlayer?.start()
            }catch (e: IllegalStateException) {
                e.printStackTrace()
            }catch (e:Exception){
                e.printStackTrace()
            }

            // Both stroke images are set every time; the visibility calls below decide which one
            // is shown.
            iv_show.setImageResource(picture2[id_2 * 5 + rb])
            iv_show1.setImageResource(picture3[id_2 * 5 + rb])
            if (choose == 1) {
                iv_show.visibility = View.VISIBLE
                iv_show1.visibility = View.GONE
                recite_iv.setImageResource(picture[id_2 * 5 + rb])
            } else {
                // In katakana mode the panels are reset to the katakana-active pair. In hiragana
                // mode they are left in whatever state they already have.
                rl_recite_pian_false.visibility = View.GONE
                rl_recite_pian_true.visibility = View.VISIBLE
                rl_recite_ping_true.visibility = View.GONE
                rl_recite_ping_false.visibility = View.VISIBLE

                iv_show1.visibility = View.VISIBLE
                iv_show.visibility = View.GONE
                recite_iv.setImageResource(picture1[id_2 * 5 + rb])
            }

            // The scroll position is reset to y 20 on each selection, the same as on first
            // display.
            recite_sv.smoothScrollTo(0, 20)
            // Restarts the stroke video for the newly selected syllable.
            common_videoView.start("http://" + url[id_2 * 5 + rb])
        }

        //笔顺
        iv_show.setImageResource(picture2[id_2 * 5 + rb])
        // The initial screen repeats the radio-change steps with rb still 0: both stroke images,
        // the video, then the audio.
        iv_show1.setImageResource(picture3[id_2 * 5 + rb])
        common_videoView.start("http://" + url[id_2 * 5 + rb])

        // On first display no player exists yet, so these checks are skipped and the create call
        // below makes the first one.
        if (null != mediaPlayer) {
            if (mediaPlayer!!.isPlaying)
                mediaPlayer?.stop()
        }
        if (mediaPlayer != null) {
            mediaPlayer?.release()
            mediaPlayer = null
        }
        mediaPlayer = MediaPlayer.create(this@ReciteWordsTwoActivity, music1[id_2 * 5 + rb])//播放音乐准备
        try {
            mediaPlayer?.setLooping(false)
            mediaPlayer?.seekTo(0)
            mediaPlayer?.start()

            // While music1 plays, the animated recite_iv_horn_gif1 replaces the static
            // recite_iv_horn1. These lines run only if start() did not throw.
            recite_iv_horn1.visibility = View.GONE
            recite_iv_horn_gif1.visibility = View.VISIBLE
            recite_iv_horn.visibility = View.VISIBLE
            recite_iv_horn_gif.visibility = View.GONE
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }catch (e:Exception){
            e.printStackTrace()
        }

        // On completion both horns go back to their static icons. The listener belongs to this
        // player only, so every later player created by a handler registers its own.
        mediaPlayer!!.setOnCompletionListener {
            recite_iv_horn1.visibility = View.VISIBLE
            recite_iv_horn_gif1.visibility = View.GONE
            recite_iv_horn.visibility = View.VISIBLE
            recite_iv_horn_gif.visibility = View.GONE
        }

        // Same image and panel setup as the radio listener, chosen by the choose value from the
        // intent.
        if (choose == 1) {
            iv_show.visibility = View.VISIBLE
            iv_show1.visibility = View.GONE
            recite_iv.setImageResource(picture[id_2 * 5 + rb])
        } else {
            rl_recite_pian_false.visibility = View.GONE
            rl_recite_pian_true.visibility = View.VISIBLE
            rl_recite_ping_true.visibility = View.GONE
            rl_recite_ping_false.visibility = View.VISIBLE
            iv_show1.visibility = View.VISIBLE
            iv_show.visibility = View.GONE
            recite_iv.setImageResource(picture1[id_2 * 5 + rb])
        }

        // Scrolls recite_sv to y 20 once the initial content is set.
        recite_sv.smoothScrollTo(0, 20)

        // Tapping the inactive hiragana panel swaps the panel pair, shows iv_show with the picture
        // entry, and sets choose to 1, so recite_iv_horn will then play from music. Audio is not
        // restarted here.
        rl_recite_ping_false.setOnClickListener {
            rl_recite_ping_false.visibility = View.GONE
            rl_recite_pian_true.visibility = View.GONE
            rl_recite_pian_false.visibility = View.VISIBLE
            rl_recite_ping_true.visibility = View.VISIBLE
            iv_show.visibility = View.VISIBLE
            iv_show1.visibility = View.GONE
            recite_iv.setImageResource(picture[id_2 * 5 + rb])
            choose = 1
        }

        // Katakana counterpart: shows iv_show1 with the picture1 entry and sets choose to 0, so
        // recite_iv_horn will then play from music2.
        rl_recite_pian_false.setOnClickListener {
            rl_recite_pian_false.visibility = View.GONE
            rl_recite_pian_true.visibility = View.VISIBLE
            rl_recite_ping_true.visibility = View.GONE
            rl_recite_ping_false.visibility = View.VISIBLE
            iv_show.visibility = View.GONE
            iv_show1.visibility = View.VISIBLE
            recite_iv.setImageResource(picture1[id_2 * 5 + rb])
            choose = 0
        }


        //喇叭音乐
        recite_iv_horn.setOnClickListener {
            // The table is picked by choose at tap time: 1 selects music, anything else music2. In
            // both branches recite_iv_horn_gif replaces recite_iv_horn while playing, and
            // recite_iv_horn1 stays static.
            if (choose == 1) {
                if (null != mediaPlayer) {
                    if (mediaPlayer!!.isPlaying)
                        mediaPlayer?.stop()
                }
                if (mediaPlayer != null) {
                    mediaPlayer?.release()
                    mediaPlayer = null
                }
                mediaPlayer = MediaPlayer.create(this@ReciteWordsTwoActivity, music[id_2 * 5 + rb])//播放音乐准备
                try {
                    mediaPlayer?.setLooping(false)
                    mediaPlayer?.seekTo(0)
                    mediaPlayer?.start()

                    recite_iv_horn1.visibility = View.VISIBLE
                    recite_iv_horn_gif1.visibility = View.GONE
                    recite_iv_horn.visibility = View.GONE
                    recite_iv_horn_gif.visibility = View.VISIBLE
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }catch (e:Exception){
                    e.printStackTrace()
                }
            } else {
                if (null != mediaPlayer) {
                    if (mediaPlayer!!.isPlaying)
                        mediaPlayer?.stop()
                }
                if (mediaPlayer != null) {
                    mediaPlayer?.release()
                    mediaPlayer = null
                }
                mediaPlayer = MediaPlayer.create(this@ReciteWordsTwoActivity, music2[id_2 * 5 + rb])//播放音乐准备
                try {
                    mediaPlayer?.setLooping(false)
                    mediaPlayer?.seekTo(0)
                    mediaPlayer?.start()

                    recite_iv_horn1.visibility = View.VISIBLE
                    recite_iv_horn_gif1.visibility = View.GONE
                    recite_iv_horn.visibility = View.GONE
                    recite_iv_horn_gif.visibility = View.VISIBLE
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }catch(e:Exception){
                    e.printStackTrace()
                }
            }

            // Registered on whichever player the branch above just created.
            mediaPlayer!!.setOnCompletionListener {
                recite_iv_horn1.visibility = View.VISIBLE
                recite_iv_horn_gif1.visibility = View.GONE
                recite_iv_horn.visibility = View.VISIBLE
                recite_iv_horn_gif.visibility = View.GONE
            }

        }
        // Builds a fresh popup with a drawing view on each tap; no popup or view is kept between
        // taps.
        miniFab.setOnClickListener {
            val popupView = layoutInflater.inflate(R.layout.popupwindow, null)
            val newDrawPenView = popupView.findViewById<NewDrawPenView>(R.id.draw_pen_view)
            val btn = popupView.findViewById<Button>(R.id.btn_pop)
            val close = popupView.findViewById<Button>(R.id.iv_pop_close)
            val resolutionUtil = ResolutionUtil.getInstance()
            // Width and height are both formatVertical(900), so the popup is square.
            val pop = PopupWindow(popupView, resolutionUtil.formatVertical(900), resolutionUtil.formatVertical(900))
            pop.animationStyle = R.style.popup_window_anim
            pop.setBackgroundDrawable(ColorDrawable(Color.parseColor("#F8F8F8")))
            // Being focusable and outside-touchable, with a background drawable set, lets a touch
            // outside close the popup; the close button also dismisses it.
            pop.isFocusable = true
            pop.isOutsideTouchable = true
            pop.update()
            // canvasCode is set to 1 before the popup is shown and set to 0 when btn_pop is
            // pressed.
            newDrawPenView.canvasCode = 1
            // Centered on the screen and shifted down by formatVertical(400).
            pop.showAtLocation(it, Gravity.CENTER, 0, resolutionUtil.formatVertical(400))
            btn.setOnClickListener { newDrawPenView.canvasCode = 0 }
            close.setOnClickListener { pop.dismiss() }
        }

        //喇叭音乐
        recite_iv_horn1.setOnClickListener {
            // Replays music1 just as on first display, with the same icon swap and the same
            // completion reset.
            if (null != mediaPlayer) {
                if (mediaPlayer!!.isPlaying)
                    mediaPlayer?.stop()
            }
            if (mediaPlayer != null) {
                mediaPlayer?.release()
                mediaPlayer = null
            }
            mediaPlayer = MediaPlayer.create(this@ReciteWordsTwoActivity, music1[id_2 * 5 + rb])//播放音乐准备
            try {
                mediaPlayer?.setLooping(false)
                mediaPlayer?.seekTo(0)
                mediaPlayer?.start()
                recite_iv_horn1.visibility = View.GONE
                recite_iv_horn_gif1.visibility = View.VISIBLE
                recite_iv_horn.visibility = View.VISIBLE
                recite_iv_horn_gif.visibility = View.GONE
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }catch (e: Exception){
                e.printStackTrace()
            }

            mediaPlayer!!.setOnCompletionListener {
                recite_iv_horn1.visibility = View.VISIBLE
                recite_iv_horn_gif1.visibility = View.GONE
                recite_iv_horn.visibility = View.VISIBLE
                recite_iv_horn_gif.visibility = View.GONE
            }

        }
        // Tapping the GIF area behaves exactly like tapping recite_iv_horn1: it replays music1 and
        // swaps the icons.
        ll_gif.setOnClickListener{
            if (null != mediaPlayer) {
                if (mediaPlayer!!.isPlaying)
                    mediaPlayer?.stop()
            }
            if (mediaPlayer != null) {
                mediaPlayer?.release()
                mediaPlayer = null
            }
            mediaPlayer = MediaPlayer.create(this@ReciteWordsTwoActivity, music1[id_2 * 5 + rb])//播放音乐准备
            try {
                mediaPlayer?.setLooping(false)
                mediaPlayer?.seekTo(0)
                mediaPlayer?.start()
                recite_iv_horn1.visibility = View.GONE
                recite_iv_horn_gif1.visibility = View.VISIBLE
                recite_iv_horn.visibility = View.VISIBLE
                recite_iv_horn_gif.visibility = View.GONE
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }catch (e: Exception){
                e.printStackTrace()
            }

            mediaPlayer!!.setOnCompletionListener {
                recite_iv_horn1.visibility = View.VISIBLE
                recite_iv_horn_gif1.visibility = View.GONE
                recite_iv_horn.visibility = View.VISIBLE
                recite_iv_horn_gif.visibility = View.GONE
            }

        }

    }

    // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE. In that case the toolbar and every
    // surrounding view are hidden and the video goes full screen. Any other value shows them again
    // and returns the video to normal size.
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == 2) {  //切换成横屏
            rl_recite_miss1.visibility = View.GONE
            tv_title.visibility = View.GONE
            ll_gif.visibility = View.GONE
            ll_recite_miss_two1.visibility = View.GONE
            toolbar.visibility = View.GONE
            ll_miss_all.visibility = View.GONE
            fl_tone_two.visibility = View.GONE
            miniFab.visibility = View.GONE

            common_videoView.setFullScreen()
        } else { //切换成竖屏
            ll_miss_all.visibility = View.VISIBLE
            rl_recite_miss1.visibility = View.VISIBLE
            tv_title.visibility = View.VISIBLE
            ll_gif.visibility = View.VISIBLE
            ll_recite_miss_two1.visibility = View.VISIBLE
            toolbar.visibility = View.VISIBLE
            fl_tone_two.visibility = View.VISIBLE
            miniFab.visibility = View.VISIBLE

            common_videoView.setNormalScreen(0)

        }
    }

    // super runs first. The player is then stopped only if playing, released and cleared, and the
    // video view is released last.
    override fun onDestroy() {
        super.onDestroy()
        if (null != mediaPlayer) {
            if (mediaPlayer!!.isPlaying) {
                mediaPlayer!!.stop()
            }
        }
        if (mediaPlayer != null) {
            mediaPlayer!!.release()
            mediaPlayer = null
        }
        common_videoView.release()
    }

    // Pauses only the video view, and onResume resumes it.
    override fun onPause() {
        super.onPause()
        common_videoView.pause()
    }

    // Resumes the video that onPause paused.
    override fun onResume() {
        super.onResume()
        common_videoView.resume()
    }
}
