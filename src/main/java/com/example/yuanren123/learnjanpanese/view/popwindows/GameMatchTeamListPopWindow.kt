/*
 * Displays one team's details in a full-width 360 dp popup, reading its id, name, school and
 * member list from the rv part of a TeamDetailBean. All views are filled once in the constructor.
 * A copy icon puts the team id on the system clipboard. The activity window is dimmed to half
 * alpha from construction until the popup is dismissed.
 */
package com.example.yuanren123.learnjanpanese.view.popwindows

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.game.GameMember1ListAdapter
import com.example.yuanren123.learnjanpanese.model.TeamDetailBean
import com.example.yuanren123.learnjanpanese.util.ToastUtil

class GameMatchTeamListPopWindow(context: Activity, myTeamBean: TeamDetailBean)
: PopupWindow(context) {

    private lateinit var mView: View

    init {
        initView(context, myTeamBean)
    }

    private fun initView(context: Activity, myTeamBean: TeamDetailBean) {
        var mLayoutInflater: LayoutInflater =
            (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?)!!
        mView = mLayoutInflater.inflate(R.layout.popupwindow_game_team_list, null)

        var tvId = mView.findViewById<TextView>(R.id.et_create_id)
        var tvSchoolName = mView.findViewById<TextView>(R.id.tv_game_match_team_school)
        var rvTeam = mView.findViewById<RecyclerView>(R.id.rv_game_team_pop)

        var teamName = mView.findViewById<TextView>(R.id.tv_game_match_team_name)
        var ivCopy = mView.findViewById<ImageView>(R.id.iv_pop_game_team_copy)

        tvId.setText(myTeamBean.rv.team_id)
        teamName.setText(myTeamBean.rv.team_name)

        // A null or an empty school name both end up as an empty label, which replaces any text
        // the layout had.
        if (myTeamBean.rv.school_name != null && myTeamBean.rv.school_name.length>0){
            tvSchoolName.setText(myTeamBean.rv.school_name)
        }else{
            tvSchoolName.setText("")
        }

        // The member list is handed to the adapter straight from rv.member_data.
        var adapter = GameMember1ListAdapter(context, myTeamBean.rv.member_data)
        rvTeam.setAdapter(adapter)

        ivCopy.setOnClickListener(View.OnClickListener {
            //获取剪贴板管理器：
            var cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

            // 创建普通字符型ClipData
            var mClipData = ClipData.newPlainText("队伍id", myTeamBean.rv.team_id)
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData)

            ToastUtil.showShortToast("队伍ID已经复制")
        })

        contentView = mView

        width = ViewGroup.LayoutParams.MATCH_PARENT
        // At density 2.0, 360 dp gives 720 + 0.5, which truncates to 720 px.
        height = dp2px(context, 360.0f)
        // Half alpha dims the activity behind the popup until the dismiss listener restores it to
        // 1.
        backgroundAlpha(context, 0.5f)

        // 控制PopupWindow以外背景半透明
        setOnDismissListener(object : OnDismissListener {
            override fun onDismiss() {
                backgroundAlpha(context, 1f)
            }
        })

        isFocusable = true
        isTouchable = true
        // The transparent background lets the layout's own shape show and allows outside touches
        // to close the popup.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true

        this.update()
    }


    /**
     * 将dp 转换为 像素值
     */
    private fun dp2px(context: Context, dpValue: Float): Int {
        val scale = context.getResources().getDisplayMetrics().density;
        return (scale * dpValue + 0.5f).toInt();
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
     */
    fun backgroundAlpha(context: Activity, bgAlpha: Float) {
        // Applies the alpha to the whole activity window; writing the attributes back is what
        // makes the change visible.
        val lp = context.window.attributes
        lp.alpha = bgAlpha //0.0-1.0
        context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context.window.attributes = lp
    }
}
