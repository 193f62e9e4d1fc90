/*
 * Builds a full-width, 420dp-tall popup that shows one team's ID, name, school and member list and
 * lets the user ask to join it. The constructor runs initView, which fills the views from the
 * TeamDetailBean and sets the join button's label, background and enabled state from status. It
 * also wires the copy icon to the clipboard. The enabled state lives in a Ref.BooleanRef shared
 * with the button's click listener, and the companion's handleTeamClick reads it, posts the join
 * request and reports success through the Handler. Building the popup already dims the host
 * activity window, and dismissing it restores full opacity.
 */
package com.example.yuanren123.learnjanpanese.view.popwindows

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.game.GameMember1ListAdapter
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.PayBean
import com.example.yuanren123.learnjanpanese.model.TeamDetailBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil

import okhttp3.Request

import org.json.JSONException
import org.json.JSONObject

import kotlin.jvm.internal.Ref

class GameMatchTeamListPopWindow1(context: Activity, myTeamBean: TeamDetailBean,handler: Handler,team_id:String,acId:String,status:Int) : PopupWindow(context) {
    
    /**
     * Inflated root, assigned once in initView and then installed as the popup's contentView.
     */
    private lateinit var mView: View
    
    /**
     * All setup happens during construction, so the popup is ready to show as soon as the
     * constructor returns.
     */
    init {
        initView(context,myTeamBean,handler,team_id,acId,status)
    }
    
    private fun initView(
        context: Activity,
        myTeamBean: TeamDetailBean,
        handler: Handler,
        team_id: String,
        acId: String,
        status: Int
    ) {
        val mInflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        mView = mInflater.inflate(R.layout.popupwindow_game_team_list1,null)
        
        val tvId = mView.findViewById<TextView>(R.id.et_create_id)
        val tvSchoolName = mView.findViewById<TextView>(R.id.tv_game_team_list_school_name)
        val rvTeam = mView.findViewById<RecyclerView>(R.id.rv_game_team_pop)
        val teamName = mView.findViewById<TextView>(R.id.tv_game_team_list_team_name)
        val btnInvitation = mView.findViewById<Button>(R.id.btn_pop_invitation)
        val ivCopy = mView.findViewById<ImageView>(R.id.iv_pop_game_team_copy)
        // rv is force-unwrapped here and below, as is member_data at the adapter line, so a
        // TeamDetailBean missing either throws NullPointerException while the popup is being
        // built.
        tvId.text = myTeamBean.rv!!.team_id
        teamName.text = myTeamBean.rv!!.team_name
        // A null school name and an empty one both end as empty text.
        if (myTeamBean.rv!!.school_name!=null){
            if (myTeamBean.rv!!.school_name.length>0){
                tvSchoolName.text = myTeamBean.rv!!.school_name
            }else{
                tvSchoolName.text = ""
            }
        }else{
            tvSchoolName.text = ""
        }
        // The flag starts false and only status 0 sets it true, so the join click acts only for
        // that status. Status 1, 2 or any other value leaves the button inert.
        val canClick = Ref.BooleanRef()
        rvTeam.adapter = GameMember1ListAdapter(context,myTeamBean.rv!!.member_data!!)
        // A status other than 0, 1 or 2 keeps the layout's own button text and background.
        when(status){
            0->{
                btnInvitation.text = "申请加入队伍"
                canClick.element = true
                btnInvitation.setBackgroundResource(R.drawable.btn_add_team_check)
            }
            1->{
                btnInvitation.text = "已申请"
                btnInvitation.setBackgroundResource(R.drawable.btn_add_team)
            }
            2->{
                btnInvitation.text = "已拒绝"
                btnInvitation.setBackgroundResource(R.drawable.btn_add_team1)
            }
        }
        // The listener holds canClick by reference, so it sees the value set by the when above.
        btnInvitation.setOnClickListener(GameMatchTeamListPopWindow1ClickListener(canClick, context, team_id, acId, this, handler))
        ivCopy.setOnClickListener {
            // 将队伍ID复制到剪贴板
            val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val mClipData = ClipData.newPlainText("队伍id",myTeamBean.rv!!.team_id)
            cm.setPrimaryClip(mClipData)
            ToastUtil.showShortToast("队伍ID已经复制")
        }
        contentView = mView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = dp2px(context,420f)
        // Dimming is applied here at construction rather than when the popup is shown, and the
        // dismiss listener below undoes it.
        backgroundAlpha(context,0.5f)
        setOnDismissListener { backgroundAlpha(context,1f) }//关闭弹窗时恢复透明度
        isFocusable = true
        isTouchable = true
        // Setting a background drawable together with isOutsideTouchable lets a touch outside the
        // popup dismiss it.
        setBackgroundDrawable(ColorDrawable(0))
        isOutsideTouchable = true
        update()
    }
    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 420dp at density
     * 1.33 is 558.6, plus 0.5 gives 559.1, which truncates to 559.
     */
    private fun  dp2px(context: Context, dipValue:Float):Int {
        val scale = context.resources.displayMetrics.density
        return (dipValue * scale + 0.5f).toInt()
    }
    /**
     * 设置添加屏幕的背景透明度
     * 设置窗口透明度
     *
     * @param bgAlpha 透明度
     */
    fun backgroundAlpha(context: Activity, bgAlpha: Float) {
        // The attributes are read, changed and written back, and only the write makes the new
        // alpha take effect. FLAG_DIM_BEHIND is added on every call, including the restoring call
        // with 1f.
        val lp = context.window.attributes
        lp.alpha = bgAlpha //0.0-1.0
        context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context.window.attributes = lp
    }
    
    companion object {
        /** The join button's click, which [GameMatchTeamListPopWindow1ClickListener] hands on. */
        fun handleTeamClick(canClick: Ref.BooleanRef, context: Activity, team_id: String, acId: String, window: GameMatchTeamListPopWindow1, handler: Handler, view: View) {
            // When canClick is false the click does nothing and the popup stays open.
            if (canClick.element){
                // The request body is one form field, param, holding the JSON text with uid,
                // team_id and ac_id. If a put throws, the JSON built so far is still sent.
                var json = JSONObject()
                try {
                    json.put("uid",SharedPreferencesUtils.getUid(context))
                    json.put("team_id",team_id)
                    json.put("ac_id",acId)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val params: MutableMap<String, String> = HashMap()
                params["param"]= json.toString()
                OkHttpManagerKt.postAsync(
                    context,Constant.postJoinTeam, params, object : ResultCallback<PayBean>() {
                        override fun onError(request: Request, exception: Exception) {}
                        override fun onResponse(response: PayBean ) {
                            ToastUtil.showShortToast(response.rv)
                            // The server's rv text is toasted for every response, but message 0
                            // goes to the caller's handler only when rc is 200.
                            if (response.rc == 200){
                                handler.sendEmptyMessage(0)
                            }
                        }
                    }, "加载中")
                // Dismissal happens on the click itself, without waiting for onResponse, and it
                // restores the activity's opacity through the dismiss listener.
                window.dismiss()
            }
        }
    }
}
