/*
 * Binds a list of team ranking entries to RecyclerView rows, one row per entry in list order. Each
 * row shows the team's avatar, its ID, name, score with a 分 suffix and total time. The first three
 * positions get a medal image and the rest get a 1-based rank number. getItemTime formats the time
 * from milliseconds into minutes, seconds and milliseconds.
 */
package com.example.yuanren123.learnjanpanese.adapter.game

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.AcRankListBean

import de.hdodenhof.circleimageview.CircleImageView

//特训记录
class GameRankAdapter(private val context: Context, private val data: List<AcRankListBean.RvBean.RankDataBean>): RecyclerView.Adapter<GameRankAdapter.ViewHolder>(){


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view=LayoutInflater.from(context).inflate(R.layout.item_game_rank,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount()=data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Glide.with(context).load("http://"+data[position].team_avatar).into(holder.civ)
        holder.tvID.text="ID："+data[position].team_id
        holder.tvName.text=data[position].team_name
        holder.tvScore.text=data[position].total_grade+"分"
        // A null time means the team did not answer within the allowed time, so a fixed message is
        // shown instead of a formatted duration.
        if (data[position].total_time_cost!=null){
            holder.tvTime.text=getItemTime(data[position].total_time_cost.toInt())
        }else
            holder.tvTime.text="未按规定时间作答"

        // 前三名显示奖牌图片，其余显示名次数字
        holder.tvNumber.text=""
        // Rank comes only from the position, so the list is expected to be sorted best first. The
        // number text is cleared and the medal visibility is set in every branch, so a recycled
        // row never keeps a previous row's medal or number.
        when(position){
            0->{holder.ivNumber.visibility=View.VISIBLE
                Glide.with(context).load(R.mipmap.pic_first).into(holder.ivNumber)}
            1->{holder.ivNumber.visibility=View.VISIBLE
                Glide.with(context).load(R.mipmap.pic_second).into(holder.ivNumber)}
            2->{holder.ivNumber.visibility=View.VISIBLE
                Glide.with(context).load(R.mipmap.pic_third).into(holder.ivNumber)}
            else->{holder.ivNumber.visibility=View.INVISIBLE
                // From position 3 up the rank shown is position+1, e.g. position 3 shows 4.
                holder.tvNumber.text=(position+1).toString()}

        }
    }
    // 毫秒转为 分'秒"毫秒 格式
    private fun getItemTime(time:Int):String{
        var result:String
        Log.d("Dsaklkdasdad",time.toString())
        // Example: 125430 ms gives min=2, sec=(125430-120000)/1000=5 and
        // expX=125430-5000-120000=430, so the result is 2'5"430. Under one minute, 5430 ms gives
        // 5"430. No part is zero-padded.
        val min=time/1000/60
        if (min<=0){
            val sec=time/1000
            val expX=(time-sec*1000)
            result="$sec\"$expX"

        }else {
            val sec=(time-min*1000*60)/1000
            val expX=(time-sec*1000-min*60*1000)
            result="$min'$sec\"$expX"
        }
        return result
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val civ:CircleImageView=itemView.findViewById(R.id.civ_item_game)
        val tvID:TextView=itemView.findViewById(R.id.tv_game_rank_item_id)
        val tvName:TextView=itemView.findViewById(R.id.tv_game_rank_item_name)
        val tvScore:TextView=itemView.findViewById(R.id.tv_game_rank_item_score)
        val tvNumber:TextView=itemView.findViewById(R.id.tv_item_game_number)
        val ivNumber:ImageView=itemView.findViewById(R.id.iv_item_game_number)
        val tvTime:TextView=itemView.findViewById(R.id.tv_game_rank_item_time)
    }
}
