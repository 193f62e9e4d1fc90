/*
 * Shows a full-width, 420dp popup for a team, with its ID, name, school and members, a
 * copy-to-clipboard icon and an invitation button. Everything is set up in the constructor through
 * initView. The single Handler is passed both to the member adapter and to the invitation button,
 * so the caller decides what message 0 means. Building the popup dims the host activity, and
 * dismissing it restores full opacity.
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

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.game.GameMember1Adapter
import com.example.yuanren123.learnjanpanese.model.MyTeamBean
import com.example.yuanren123.learnjanpanese.util.ToastUtil

class GameMatchTeamPopWindow(context: Activity, myTeamBean: MyTeamBean,handler1: Handler) : PopupWindow(context) {
    
    private lateinit var mView: View
    
    init {
        initView(context,myTeamBean,handler1)
    }
    
    private fun initView(context: Activity, myTeamBean: MyTeamBean, handler1: Handler) {
        val mInflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        mView = mInflater.inflate(R.layout.popupwindow_game_team,null)
        
        val tvId = mView.findViewById<TextView>(R.id.et_create_id)
        val tvSchoolName = mView.findViewById<TextView>(R.id.tv_game_team_list_school_name)
        val rvTeam = mView.findViewById<RecyclerView>(R.id.rv_game_team_pop)
        val teamName = mView.findViewById<TextView>(R.id.tv_game_team_list_team_name)
        val btnInvitation = mView.findViewById<Button>(R.id.btn_pop_invitation)
        val ivCopy = mView.findViewById<ImageView>(R.id.iv_pop_game_team_copy)
        // rv and member_data are read directly, without the !! used in the team-list popup.
        tvId.text = myTeamBean.rv.team_id
        teamName.text = myTeamBean.rv.team_name
        if (myTeamBean.rv.school_name!=null){
            if (myTeamBean.rv.school_name.length>0){
                tvSchoolName.text = myTeamBean.rv.school_name
            }else{
                tvSchoolName.text = ""
            }
        }else{
            tvSchoolName.text = ""
        }
        
        rvTeam.adapter = GameMember1Adapter(context,myTeamBean.rv.member_data,handler1)
        // The invitation button shows only while the team has fewer than three members. A team of
        // 2 keeps it visible, and one of 3 or more hides it.
        if (myTeamBean.rv.member_data.size<3){
            btnInvitation.visibility = View.VISIBLE
        }else{
            btnInvitation.visibility = View.GONE
        }
        // Dismisses first, which restores the activity's opacity, and then sends message 0 so the
        // handler can act on the invitation.
        btnInvitation.setOnClickListener {
            dismiss()
            handler1.sendEmptyMessage(0)
        }
        ivCopy.setOnClickListener {
            // 将队伍ID复制到剪贴板
            val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val mClipData = ClipData.newPlainText("队伍id",myTeamBean.rv.team_id)
            cm.setPrimaryClip(mClipData)
            ToastUtil.showShortToast("队伍ID已经复制")
        }
        contentView = mView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = dp2px(context,420f)
        // Dimming is applied at construction, and the dismiss listener below resets alpha to 1.
        backgroundAlpha(context,0.5f)
        setOnDismissListener { backgroundAlpha(context,1f) }//关闭弹窗时恢复透明度
        isFocusable = true
        isTouchable = true
        setBackgroundDrawable(ColorDrawable(0))
        isOutsideTouchable = true
        update()
    }
    /**
     * For example, 420dp at density 3.0 is 1260 plus 0.5, which truncates to 1260 pixels.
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
        // Writing the attributes back is what applies the alpha, and the dim flag is added again
        // on each call.
        val lp = context.window.attributes
        lp.alpha = bgAlpha //0.0-1.0
        context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context.window.attributes = lp
    }
}
