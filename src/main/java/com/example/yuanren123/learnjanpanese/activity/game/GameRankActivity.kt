/*
 * Shows the leaderboard for one activity, whose id arrives as the "acId" intent extra, in three
 * views picked by the rg_game_rank radio group: team score (TEAM_GRADE), team likes (TEAM_LIKE)
 * and school likes (SCHOOL_LIKE). initData loads the score view first. Each later tab change
 * builds the same JSON body with a different rank_type, posts it through OkHttpManagerKt.postAsync
 * to Constant.postAcRankList, and in the callback fills a header with the caller's own entry
 * (rv.my_data) and installs a new adapter over rv.rank_data. The branches share header views, so
 * each response sets the visibility of the views it uses instead of relying on what an earlier tab
 * left.
 */
package com.example.yuanren123.learnjanpanese.activity.game

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.View

import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.goodLesson.GoodLessonActivity
import com.example.yuanren123.learnjanpanese.adapter.game.GameRank1Adapter
import com.example.yuanren123.learnjanpanese.adapter.game.GameRank2Adapter
import com.example.yuanren123.learnjanpanese.adapter.game.GameRankAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.AcRankListBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils

import kotlinx.android.synthetic.main.activity_game_rank.*

import okhttp3.Request

import org.json.JSONException
import org.json.JSONObject

import java.util.HashMap

class GameRankActivity : BaseKtActivity() {
    /**
     * Holds the id sent with every rank request and passed on to the gift screen; it is written
     * only in initView, so initView must run before initData or any tab change.
     */
    private var acId:String = ""

    override fun initView() {
        // The !! makes the extra mandatory: starting this activity without an "acId" string throws
        // a NullPointerException here.
        acId = intent.getStringExtra("acId")!!

        iv_game_rank_back.setOnClickListener { finish() }

        iv_advert.setOnClickListener {
            val intent = Intent(this,GoodLessonActivity::class.java)
            startActivity(intent)
        }
        tv_match_gift.setOnClickListener {
            val intent = Intent(this,GameGiftActivity::class.java)
            // The gift screen receives the same activity id under the same extra key, so it can be
            // opened only after acId is set.
            intent.putExtra("acId",acId)
            startActivity(intent)
        }

        // Each time the checked button changes, the ranking is fetched again and nothing is
        // cached, so switching back to a tab repeats its request.
        rg_game_rank.setOnCheckedChangeListener {
            _, checkedId ->
            when(checkedId){
                R.id.rb_game1 ->{
                    // The checked tab gets white text and the other two get the blue #3f76ea; each
                    // branch recolours all three buttons so only one ever shows as selected.
                    rb_game1.setTextColor(Color.parseColor("#ffffff"))
                    rb_game2.setTextColor(Color.parseColor("#3f76ea"))
                    rb_game3.setTextColor(Color.parseColor("#3f76ea"))

                    val json = JSONObject()
                    // If a put fails, the trace is printed and the partly filled object is still
                    // sent below.
                    try {
                        json.put("ac_id", acId)
                        json.put("uid", SharedPreferencesUtils.getUid(this@GameRankActivity))
                        // rank_type is the only field that differs between the three requests; it
                        // picks which ranking comes back and which adapter and header fields are
                        // used to show it.
                        json.put("rank_type", "TEAM_GRADE")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    val params = HashMap<String, String>()
                    // The whole JSON text travels as the single map entry "param", not as separate
                    // entries per field.
                    params["param"] = json.toString()
                    OkHttpManagerKt.postAsync(this, Constant.postAcRankList, params, object : ResultCallback<AcRankListBean>() {
                        // Failures are ignored, so after an error the screen keeps whatever the
                        // previous response or tab left showing.
                        override fun onError(request: Request, exception: Exception) {

                        }

                        @SuppressLint("SetTextI18n")
                        override fun onResponse(response: AcRankListBean) {
                            val myData = response.rv.my_data
                            if (myData != null){
                                Glide.with(this@GameRankActivity).load("http://" + myData.team_avatar).into(civ_rank_game)
                                tv_game_rank_name.text = myData.team_name
                                tv_game_rank_id.text = "ID："+myData.team_id
                                tv_game_rank_score.text = "${myData.total_grade}分"
                                // Ranks 1 to 3 show a medal image and hide the number text; any
                                // other rank hides the image and prints the number. Both views are
                                // set in every case because the same views are reused across
                                // responses and tabs.
                                when(myData.rank_num){
                                    1 ->{
                                        tv_game_number.visibility = View.GONE
                                        iv_game_number.visibility = View.VISIBLE
                                        Glide.with(this@GameRankActivity).load(R.mipmap.pic_first).into(iv_game_number)
                                    }
                                    2 ->{
                                        tv_game_number.visibility = View.GONE
                                        iv_game_number.visibility = View.VISIBLE
                                        Glide.with(this@GameRankActivity).load(R.mipmap.pic_second).into(iv_game_number)
                                    }
                                    3 ->{
                                        tv_game_number.visibility = View.GONE
                                        iv_game_number.visibility = View.VISIBLE
                                        Glide.with(this@GameRankActivity).load(R.mipmap.pic_third).into(iv_game_number)
                                    }
                                    else ->{
                                        iv_game_number.visibility = View.GONE
                                        tv_game_number.visibility = View.VISIBLE
                                        tv_game_number.text = myData.rank_num.toString()
                                    }
                                }
                                // Only the score tab shows elapsed time; total_time_cost goes
                                // through getItemTime, so for example 75123 is shown as 1'15"123.
                                tv_game_rank_time.text = getItemTime(myData.total_time_cost.toInt())

                            }else{
                                // With no entry for this user, the text fields are blanked and the
                                // avatar hidden instead of showing values from an earlier
                                // response.
                                tv_game_rank_name.text = ""
                                tv_game_rank_id.text = ""
                                tv_game_rank_score.text = ""
                                civ_rank_game.visibility = View.GONE
                            }

                            // The score tab uses the rl_game_rank1 header variant and the like
                            // tabs use rl_game_rank2; the two are always toggled together so only
                            // one shows.
                            rl_game_rank2.visibility = View.GONE
                            rl_game_rank1.visibility = View.VISIBLE

                            rl_game_rank_home1.visibility = View.VISIBLE
                            rl_game_rank_home2.visibility = View.GONE
                            // A new adapter is built on every response rather than updating the
                            // old one, so each tab's list shows only its own rank_data.
                            val detailAdapter = GameRankAdapter(this@GameRankActivity, response.rv.rank_data)
                            rv_rank_game.adapter = detailAdapter
                        }

                    },"加载中")

                }
                // The team-like tab fills the same header views as the score tab, but with the
                // like count in place of score and time.
                R.id.rb_game2 ->{
                    rb_game2.setTextColor(Color.parseColor("#ffffff"))
                    rb_game1.setTextColor(Color.parseColor("#3f76ea"))
                    rb_game3.setTextColor(Color.parseColor("#3f76ea"))
                    val json = JSONObject()
                    try {
                        json.put("ac_id", acId)
                        json.put("uid", SharedPreferencesUtils.getUid(this@GameRankActivity))
                        json.put("rank_type", "TEAM_LIKE")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    val params = HashMap<String, String>()
                    params["param"] = json.toString()
                    OkHttpManagerKt.postAsync(this, Constant.postAcRankList, params, object : ResultCallback<AcRankListBean>() {
                        override fun onError(request: Request, exception: Exception) {

                        }

                        @SuppressLint("SetTextI18n")
                        override fun onResponse(response: AcRankListBean) {
                            val myData = response.rv.my_data
                            if (myData != null){
                                Glide.with(this@GameRankActivity).load("http://" + myData.team_avatar).into(civ_rank_game)
                                tv_game_rank_name.text = myData.team_name
                                tv_game_rank_id.text = "ID："+myData.team_id
                                // The like count is converted with toString, so the number is
                                // shown without a unit.
                                tv_game_rank_like_number.text = myData.total_like_count.toString()
                                when(myData.rank_num){
                                    1 ->{
                                        tv_game_number.visibility = View.GONE
                                        iv_game_number.visibility = View.VISIBLE
                                        Glide.with(this@GameRankActivity).load(R.mipmap.pic_first).into(iv_game_number)
                                    }
                                    2 ->{
                                        tv_game_number.visibility = View.GONE
                                        iv_game_number.visibility = View.VISIBLE
                                        Glide.with(this@GameRankActivity).load(R.mipmap.pic_second).into(iv_game_number)
                                    }
                                    3 ->{
                                        tv_game_number.visibility = View.GONE
                                        iv_game_number.visibility = View.VISIBLE
                                        Glide.with(this@GameRankActivity).load(R.mipmap.pic_third).into(iv_game_number)
                                    }
                                    else ->{
                                        iv_game_number.visibility = View.GONE
                                        tv_game_number.visibility = View.VISIBLE
                                        tv_game_number.text = myData.rank_num.toString()
                                    }
                                }
                                // The like icon is shown only when the user has an entry, and
                                // hidden along with the count below when not.
                                iv_game_rank_like.visibility = View.VISIBLE
                            }else{
                                // Both rank views are hidden here, unlike the score branch, so no
                                // medal or number from a previous tab stays visible.
                                tv_game_number.visibility = View.GONE
                                iv_game_number.visibility = View.GONE
                                tv_game_rank_name.text = ""
                                tv_game_rank_id.text = ""
                                iv_game_rank_like.visibility = View.GONE
                                tv_game_rank_like_number.text = ""
                                civ_rank_game.visibility = View.GONE
                            }

                            rl_game_rank2.visibility = View.VISIBLE
                            rl_game_rank1.visibility = View.GONE

                            rl_game_rank_home1.visibility = View.VISIBLE
                            rl_game_rank_home2.visibility = View.GONE
                            val detailAdapter = GameRank1Adapter(this@GameRankActivity, response.rv.rank_data)
                            rv_rank_game.adapter = detailAdapter
                        }

                    },"加载中")

                }

                // The school-like tab uses its own set of views (names ending in 1 and the school
                // name) and switches to the rl_game_rank_home2 area instead of home1.
                R.id.rb_game3 ->{
                    rb_game3.setTextColor(Color.parseColor("#ffffff"))
                    rb_game2.setTextColor(Color.parseColor("#3f76ea"))
                    rb_game1.setTextColor(Color.parseColor("#3f76ea"))
                    val json = JSONObject()
                    try {
                        json.put("ac_id", acId)
                        json.put("uid", SharedPreferencesUtils.getUid(this@GameRankActivity))
                        json.put("rank_type", "SCHOOL_LIKE")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    val params = HashMap<String, String>()
                    params["param"] = json.toString()
                    OkHttpManagerKt.postAsync(this, Constant.postAcRankList, params, object : ResultCallback<AcRankListBean>() {
                        override fun onError(request: Request, exception: Exception) {

                        }

                        @SuppressLint("SetTextI18n")
                        override fun onResponse(response: AcRankListBean) {
                            val myData = response.rv.my_data
                            if (myData != null){
                                Glide.with(this@GameRankActivity).load("http://" + myData.team_avatar).into(civ_rank_game)
                                // This header shows the school name and like count; team name, id
                                // and score are not written in this tab.
                                tv_game_school_name.text = myData.school_name
                                tv_game_rank_like_number1.text = myData.total_like_count.toString()
                                when(myData.rank_num){
                                    1 ->{
                                        // This tab uses INVISIBLE instead of GONE, so hidden views
                                        // still take up their space and the header layout does not
                                        // shift between the image and the number.
                                        tv_game_number1.visibility = View.INVISIBLE
                                        iv_game_number1.visibility = View.VISIBLE
                                        Glide.with(this@GameRankActivity).load(R.mipmap.pic_first).into(iv_game_number1)
                                    }
                                    2 ->{
                                        tv_game_number1.visibility = View.INVISIBLE
                                        iv_game_number1.visibility = View.VISIBLE
                                        Glide.with(this@GameRankActivity).load(R.mipmap.pic_second).into(iv_game_number1)
                                    }
                                    3 ->{
                                        tv_game_number1.visibility = View.INVISIBLE
                                        iv_game_number1.visibility = View.VISIBLE
                                        Glide.with(this@GameRankActivity).load(R.mipmap.pic_third).into(iv_game_number1)
                                    }
                                    else ->{
                                        iv_game_number1.visibility = View.INVISIBLE
                                        tv_game_number1.visibility = View.VISIBLE
                                        tv_game_number1.text = myData.rank_num.toString()
                                    }
                                }
                                iv_game_rank_like1.visibility = View.VISIBLE
                            }else{
                                // With no entry for this user, the rank, name, count and like icon
                                // are all cleared or hidden, while the avatar view is left as it
                                // was.
                                iv_game_number1.visibility = View.INVISIBLE
                                tv_game_number1.visibility = View.INVISIBLE
                                tv_game_school_name.text = ""
                                tv_game_rank_like_number1.text = ""
                                iv_game_rank_like1.visibility = View.INVISIBLE
                            }

                            // rl_game_rank1 becomes INVISIBLE here, but the score tab sets it back
                            // to VISIBLE, so it shows again when that tab is chosen.
                            rl_game_rank2.visibility = View.VISIBLE
                            rl_game_rank1.visibility = View.INVISIBLE

                            // Only this tab shows rl_game_rank_home2; the other two paths always
                            // set it GONE and bring home1 back.
                            rl_game_rank_home1.visibility = View.INVISIBLE
                            rl_game_rank_home2.visibility = View.VISIBLE
                            val detailAdapter = GameRank2Adapter(this@GameRankActivity, response.rv.rank_data)
                            rv_rank_game.adapter = detailAdapter
                        }

                    },"加载中")

                }

            }
        }
    }

    /**
     * Sends the first TEAM_GRADE request directly, without going through the radio group listener,
     * so the tab button colours keep whatever the layout declares.
     */
    override fun initData() {
        val json = JSONObject()
        try {
            json.put("ac_id", acId)
            json.put("uid", SharedPreferencesUtils.getUid(this@GameRankActivity))
            json.put("rank_type", "TEAM_GRADE")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val params = HashMap<String, String>()
        params["param"] = json.toString()
        // Logs the request body at debug level, which makes it easy to check the ac_id and uid
        // being sent.
        Log.d("dsakjklxjcxcz", json.toString())
        OkHttpManagerKt.postAsync(this, Constant.postAcRankList, params, object : ResultCallback<AcRankListBean>() {
            override fun onError(request: Request, exception: Exception) {

            }

            @SuppressLint("SetTextI18n")
            override fun onResponse(response: AcRankListBean) {
                val myData = response.rv.my_data
                if (myData != null){
                    Glide.with(this@GameRankActivity).load("http://" + myData.team_avatar).into(civ_rank_game)
                    tv_game_rank_name.text = myData.team_name
                    tv_game_rank_id.text = "ID："+myData.team_id
                    tv_game_rank_score.text ="${myData.total_grade}分"
                    // Here the time is set before the rank views, unlike the tab branch, but the
                    // result shown is the same.
                    tv_game_rank_time.text = getItemTime(myData.total_time_cost.toInt())
                    when(myData.rank_num){
                        1 ->{
                            iv_game_number.visibility = View.VISIBLE
                            tv_game_number.visibility = View.GONE
                            Glide.with(this@GameRankActivity).load(R.mipmap.pic_first).into(iv_game_number)
                        }
                        2 ->{
                            iv_game_number.visibility = View.VISIBLE
                            tv_game_number.visibility = View.GONE
                            Glide.with(this@GameRankActivity).load(R.mipmap.pic_second).into(iv_game_number)
                        }
                        3 ->{
                            iv_game_number.visibility = View.VISIBLE
                            tv_game_number.visibility = View.GONE
                            Glide.with(this@GameRankActivity).load(R.mipmap.pic_third).into(iv_game_number)
                        }
                        else ->{
                            iv_game_number.visibility = View.GONE
                            tv_game_number.visibility = View.VISIBLE
                            tv_game_number.text = myData.rank_num.toString()
                        }
                    }
                }else{
                    // Blanks every score-header field, including the time, when the response has
                    // no entry for this user.
                    civ_rank_game.visibility = View.GONE
                    tv_game_rank_name.text = ""
                    tv_game_rank_id.text = ""
                    tv_game_rank_score.text = ""
                    tv_game_rank_time.text = ""
                }


                // rl_game_rank1 is not touched here, so on first load it stays as the layout
                // declares it.
                rl_game_rank2.visibility = View.GONE
                rl_game_rank_home1.visibility = View.VISIBLE
                rl_game_rank_home2.visibility = View.GONE
                val detailAdapter = GameRankAdapter(this@GameRankActivity, response.rv.rank_data)
                rv_rank_game.adapter = detailAdapter
            }

        },"加载中")

    }

    // Formats a duration in milliseconds as min'sec"millis (minutes omitted when zero)
    fun getItemTime(time: Int):String{
        // Splits the milliseconds with integer division and prints the parts without zero padding,
        // so 75005 gives 1'15"5 rather than 1'15"005.
        var str = ""
        // Whole minutes: 75123 / 60000 = 1; any value under 60000, such as 9050, gives 0.
        val min = time / 60000

        // Below one minute only seconds and milliseconds are printed: 9050 gives sec 9 and
        // millisecond 50, so the result is 9"50.
        if (min <= 0){
            val sec = time / 1000
            val millisecond = time - (sec*1000)
            // Starting from an empty string makes the + chain string concatenation, so the Char
            // '"' is added as a quote character and not as a number.
            str = ""+sec+'"'+millisecond
        }else{
            // The remaining seconds after taking out whole minutes: (75123 - 60000) / 1000 = 15.
            val sec = (time - (min*60000)) / 1000
            // The leftover milliseconds: 75123 - 15000 - 60000 = 123, so the result is 1'15"123.
            val millisecond = time - (sec*1000) -(min*60000)
            str = ""+min+"'"+sec+'"'+millisecond
        }
        return str
    }

    /**
     * Supplies the layout that holds every view used above, such as rg_game_rank, rv_rank_game and
     * both header variants.
     */
    override fun setLayout(): Int {
        return R.layout.activity_game_rank
    }

}
