/*
 * Binds rows of the item_rv_privilege layout so that the row at position p shows three level
 * labels, Lv.(p-1), Lv.p and Lv.(p+1), with an image slot for each and four connecting segment
 * views. Only the size of data is read. The look of each row depends on how p compares with
 * nowLevel. onBindViewHolder acts on one holder in a fixed order. It clears the three selectable
 * images, applies a visibility table keyed by nowLevel and position (both 0 to 6), picks one of
 * two alternative views for each segment, and then writes the label texts. nowLevel is fixed at
 * construction, so a new level means building a new adapter.
 */
package com.example.yuanren123.learnjanpanese.adapter.privilege

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.R

/**
 * nowLevel chooses one of seven visibility tables (0 to 6) and splits rows into four groups for
 * the segment views: before it, at it, right after it, and beyond. context is used only to inflate
 * rows and for Glide. The tables cover positions 0 through 6 only, so a row past 6 gets no image
 * or label visibility from them.
 */
class PrivilegeAdapter(private val context: Context, private val data: List<String>, private val nowLevel: Int) :
    RecyclerView.Adapter<PrivilegeAdapter.ViewHolder>() {

    /**
     * Each view is looked up once, when the holder is built, so a bind only toggles visibility and
     * text on these cached references. The images come in plain and White pairs for the start,
     * center and last slots. Whenever a slot shows icon_selected, the tables make its White twin
     * INVISIBLE.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * onBindViewHolder sets the text of these three labels to Lv.(position-1), Lv.position and
         * Lv.(position+1).
         */
        var tvStart: TextView = itemView.findViewById(R.id.tv_item_privilege_start)
        var tvEnd: TextView = itemView.findViewById(R.id.tv_item_privilege_end)
        var tvCenter: TextView = itemView.findViewById(R.id.tv_item_privilege_center)
        /**
         * vStart, vEnd, vLast and vStartOne are one half of four segment pairs, and the 1-suffixed
         * views further down are the other half. The last when in onBindViewHolder keeps one view
         * of each pair in the layout and sets the other GONE.
         */
        var vStart: View = itemView.findViewById(R.id.v_item_privilege_start)
        var vEnd: View = itemView.findViewById(R.id.v_item_privilege_end)
        var vLast: View = itemView.findViewById(R.id.v_item_privilege_last)
        var vStartOne: View = itemView.findViewById(R.id.v_line_start)
        /**
         * ivLast, ivCenter and ivStart are the only slots that ever receive icon_selected, and
         * each bind starts by clearing all three.
         */
        var ivLast: ImageView = itemView.findViewById(R.id.iv_item_privilege_last)
        var ivCenter: ImageView = itemView.findViewById(R.id.iv_item_privilege_center)
        var ivStart: ImageView = itemView.findViewById(R.id.iv_item_privilege_start)
        /**
         * White twins of the three slots. On rows past the one right after nowLevel, they are
         * VISIBLE and the plain images are INVISIBLE. On rows wholly below nowLevel, both the twin
         * and the plain image are VISIBLE.
         */
        var ivStartWhite: ImageView = itemView.findViewById(R.id.iv_item_privilege_start_white)
        var ivLastWhite: ImageView = itemView.findViewById(R.id.iv_item_privilege_last_white)
        var ivCenterWhite: ImageView = itemView.findViewById(R.id.iv_item_privilege_center_white)

        /**
         * 1-suffixed counterparts of the four segments. They are chosen for the segments up to the
         * nowLevel row, and the plain views are chosen after it. The exact split per row is in the
         * final when.
         */
        var vStart1: View = itemView.findViewById(R.id.v_item_privilege_start1)
        var vEnd1: View = itemView.findViewById(R.id.v_item_privilege_end1)
        var vLast1: View = itemView.findViewById(R.id.v_item_privilege_last1)
        var vStartOne1: View = itemView.findViewById(R.id.v_line_start1)
    }

    /**
     * Every row inflates the same layout and viewType is ignored, so all differences between rows
     * come from onBindViewHolder. Passing parent with attachToRoot false gives the view the
     * RecyclerView's layout params and leaves attaching it to RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_rv_privilege, parent, false)
        return ViewHolder(view)
    }

    /**
     * The strings in data are never read, only its size. The visibility tables and the edge cases
     * below cover positions 0 through 6.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * For nowLevel 1 to 6, the marked level is nowLevel itself in every row where that label
     * appears. For nowLevel 3, icon_selected goes on ivLast in row 2 (tvEnd reads Lv.3), on
     * ivCenter in row 3 (tvCenter reads Lv.3) and on ivStart in row 4 (tvStart reads Lv.3). Every
     * later step overwrites the same views, so the steps must keep this order.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A recycled holder may still show the selected image of the row it was bound to before.
        holder.ivStart.setImageDrawable(null)
        holder.ivCenter.setImageDrawable(null)
        holder.ivLast.setImageDrawable(null)
        // The outer key is nowLevel and the inner key is position. If either value falls outside 0
        // to 6, no branch matches and this block changes nothing on the holder.
        when (nowLevel) {
            // With nowLevel 0, no slot is given icon_selected, and none of the three plain images
            // is made VISIBLE on any row.
            0 -> {
                when (position) {
                    // Row 0 has no previous level, so tvStart and both start images are INVISIBLE.
                    // Using INVISIBLE rather than GONE keeps the start slot's space in the row.
                    0 -> {
                        holder.ivLast.visibility = View.INVISIBLE
                        holder.ivLastWhite.visibility = View.VISIBLE
                        holder.ivCenter.visibility = View.INVISIBLE
                        holder.ivStartWhite.visibility = View.INVISIBLE
                        holder.ivStart.visibility = View.INVISIBLE
                        holder.tvEnd.visibility = View.VISIBLE
                        holder.tvStart.visibility = View.INVISIBLE
                    }
                    in 1..4 -> {
                        holder.ivLast.visibility = View.INVISIBLE
                        holder.ivLastWhite.visibility = View.VISIBLE
                        holder.ivCenter.visibility = View.INVISIBLE
                        holder.ivStart.visibility = View.INVISIBLE
                        holder.ivStartWhite.visibility = View.VISIBLE
                        holder.tvEnd.visibility = View.VISIBLE
                        holder.tvStart.visibility = View.VISIBLE
                    }
                    5 -> {
                        holder.ivLast.visibility = View.INVISIBLE
                        holder.ivLastWhite.visibility = View.VISIBLE
                        holder.ivCenter.visibility = View.INVISIBLE
                        holder.ivStart.visibility = View.INVISIBLE
                        holder.ivStartWhite.visibility = View.VISIBLE
                        holder.tvStart.visibility = View.VISIBLE
                        holder.tvEnd.visibility = View.VISIBLE
                    }
                    // Row 6 has no next level, so tvEnd and both last images are INVISIBLE. The
                    // same is true for row 6 under every nowLevel from 0 to 6.
                    6 -> {
                        holder.ivLast.visibility = View.INVISIBLE
                        holder.ivLastWhite.visibility = View.INVISIBLE
                        holder.ivCenter.visibility = View.INVISIBLE
                        holder.ivStart.visibility = View.INVISIBLE
                        holder.ivStartWhite.visibility = View.VISIBLE
                        holder.tvEnd.visibility = View.INVISIBLE
                    }
                }
            }
            // With nowLevel 1, level 1 is marked in rows 0, 1 and 2. Row 3 and later show only the
            // White image in each slot.
            1 -> {
                when (position) {
                    // In row 0, the center label Lv.0 is below nowLevel, so ivCenter and its White
                    // twin are both VISIBLE. The last slot, Lv.1, is the marked level.
                    0 -> {
                        holder.ivLast.visibility = View.VISIBLE
                        holder.ivLastWhite.visibility = View.INVISIBLE
                        holder.ivCenter.visibility = View.VISIBLE
                        holder.ivCenterWhite.visibility = View.VISIBLE
                        holder.ivStartWhite.visibility = View.INVISIBLE
                        holder.ivStart.visibility = View.INVISIBLE
                        // This branch sets the icon through Glide, which puts the image on the
                        // view once its load finishes. The other branches call setImageResource,
                        // which sets it at once.
                        Glide.with(context).load(R.mipmap.icon_selected).into(holder.ivLast)
                        holder.tvEnd.visibility = View.VISIBLE
                        holder.tvStart.visibility = View.INVISIBLE
                    }
                    // Row 1 is the current level, so ivCenter gets icon_selected with its White
                    // twin hidden. The start slot, Lv.0, is below nowLevel and shows both images.
                    1 -> {
                        holder.ivLast.visibility = View.INVISIBLE
                        holder.ivLastWhite.visibility = View.VISIBLE
                        holder.ivCenter.visibility = View.VISIBLE
                        holder.ivCenterWhite.visibility = View.INVISIBLE
                        holder.ivStart.visibility = View.VISIBLE
                        holder.ivStartWhite.visibility = View.VISIBLE
                        holder.ivCenter.setImageResource(R.mipmap.icon_selected)
                        holder.tvEnd.visibility = View.VISIBLE
                        holder.tvStart.visibility = View.VISIBLE

                    }
                    // For row 2, tvStart reads Lv.(2-1) = Lv.1, so the selected icon goes on
                    // ivStart. The center slot, Lv.2, shows only its White twin.
                    2 -> {
                        holder.ivLast.visibility = View.INVISIBLE
                        holder.ivLastWhite.visibility = View.VISIBLE
                        holder.ivCenter.visibility = View.INVISIBLE
                        holder.ivStart.visibility = View.VISIBLE
                        holder.ivStartWhite.visibility = View.INVISIBLE
                        holder.ivCenterWhite.visibility = View.VISIBLE
                        holder.ivStart.setImageResource(R.mipmap.icon_selected)
                        holder.tvEnd.visibility = View.VISIBLE
                        holder.tvStart.visibility = View.VISIBLE
                    }
                    // Rows 3 and 4 lie wholly above nowLevel, so each slot shows only its White
                    // image.
                    3, 4 -> {
                        holder.ivLast.visibility = View.INVISIBLE
                        holder.ivLastWhite.visibility = View.VISIBLE
                        holder.ivCenter.visibility = View.INVISIBLE
                        holder.ivStart.visibility = View.INVISIBLE
                        holder.ivStartWhite.visibility = View.VISIBLE
                        holder.ivCenterWhite.visibility = View.VISIBLE
                        holder.tvEnd.visibility = View.VISIBLE
                        holder.tvStart.visibility = View.VISIBLE
                    }
                    5 -> {
                        holder.ivLast.visibility = View.INVISIBLE
                        holder.ivLastWhite.visibility = View.VISIBLE
                        holder.ivCenter.visibility = View.INVISIBLE
                        holder.ivStart.visibility = View.INVISIBLE
                        holder.ivStartWhite.visibility = View.VISIBLE
                        holder.ivCenterWhite.visibility = View.VISIBLE
                        holder.tvStart.visibility = View.VISIBLE
                        holder.tvEnd.visibility = View.VISIBLE
                    }
                    // Row 6 hides the last slot and tvEnd because there is no Lv.7. The start and
                    // center slots show only White images.
                    6 -> {
                        holder.ivLast.visibility = View.INVISIBLE
                        holder.ivLastWhite.visibility = View.INVISIBLE
                        holder.ivCenter.visibility = View.INVISIBLE
                        holder.ivCenterWhite.visibility = View.VISIBLE
                        holder.ivStart.visibility = View.INVISIBLE
                        holder.ivStartWhite.visibility = View.VISIBLE
                        holder.tvEnd.visibility = View.INVISIBLE
                        holder.tvStart.visibility = View.VISIBLE
                    }
                }
            }
            // With nowLevel 2, the level is marked on ivLast in row 1, ivCenter in row 2 and
            // ivStart in row 3.
            2 -> {
                when (position) {
                    // Row 0's center (Lv.0) and last (Lv.1) are both below level 2, so the plain
                    // image and its White twin are both VISIBLE in those slots.
                    0 -> {
                        holder.ivLast.visibility = View.VISIBLE
                        holder.ivLastWhite.visibility = View.VISIBLE
                        holder.ivCenter.visibility = View.VISIBLE
                        holder.ivCenterWhite.visibility = View.VISIBLE
                        holder.ivStartWhite.visibility = View.INVISIBLE
                        holder.ivStart.visibility = View.INVISIBLE
                        holder.tvEnd.visibility = View.VISIBLE
                        holder.tvStart.visibility = View.INVISIBLE
                    }
                    // In row 1, tvEnd reads Lv.(1+1) = Lv.2, which is why ivLast takes the
                    // selected icon and ivLastWhite is hidden. The start and center slots, Lv.0
                    // and Lv.1, show both images.
                    1 -> {
                        holder.ivLast.visibility = View.VISIBLE
                        holder.ivLastWhite.visibility = View.INVISIBLE
                        holder.ivCenter.visibility = View.VISIBLE
                        holder.ivCenterWhite.visibility = View.VISIBLE
                        holder.ivStart.visibility = View.VISIBLE
                        holder.ivStartWhite.visibility = View.VISIBLE
                        holder.ivLast.setImageResource(R.mipmap.icon_selected)
                        holder.tvEnd.visibility = View.VISIBLE
                        holder.tvStart.visibility = View.VISIBLE
                    }
                    // Row 2 is the current level: the center gets icon_selected, the start slot
                    // Lv.1 shows both images, and the last slot Lv.3 shows only White.
                    2 -> {
                        holder.ivLast.visibility = View.INVISIBLE
                        holder.ivLastWhite.visibility = View.VISIBLE
                        holder.ivCenter.visibility = View.VISIBLE
                        holder.ivCenterWhite.visibility = View.INVISIBLE
                        holder.ivStart.visibility = View.VISIBLE
                        holder.ivStartWhite.visibility = View.VISIBLE
                        holder.ivCenter.setImageResource(R.mipmap.icon_selected)
                        holder.tvEnd.visibility = View.VISIBLE
                        holder.tvStart.visibility = View.VISIBLE
                    }
                    // In row 3, tvStart reads Lv.2, so ivStart is marked. The center (Lv.3) and
                    // last (Lv.4) slots show only White.
                    3 -> {
                        holder.ivLast.visibility = View.INVISIBLE
                        holder.ivLastWhite.visibility = View.VISIBLE
                        holder.ivCenter.visibility = View.INVISIBLE
                        holder.ivStart.visibility = View.VISIBLE
                        holder.ivStartWhite.visibility = View.INVISIBLE
                        holder.ivCenterWhite.visibility = View.VISIBLE
                        holder.ivStart.setImageResource(R.mipmap.icon_selected)
                        holder.tvEnd.visibility = View.VISIBLE
                        holder.tvStart.visibility = View.VISIBLE
                    }
                    // Rows 4 and 5 lie wholly above nowLevel and use only White images. Row 6 does
                    // the same but also drops the last slot.
                    4 -> {
                        holder.ivLast.visibility = View.INVISIBLE
                        holder.ivLastWhite.visibility = View.VISIBLE
                        holder.ivCenter.visibility = View.INVISIBLE
                        holder.ivStart.visibility = View.INVISIBLE
                        holder.ivStartWhite.visibility = View.VISIBLE
                        holder.ivCenterWhite.visibility = View.VISIBLE
                        holder.tvEnd.visibility = View.VISIBLE
                        holder.tvStart.visibility = View.VISIBLE
                    }
                    5 -> {
                        holder.ivLast.visibility = View.INVISIBLE
                        holder.ivLastWhite.visibility = View.VISIBLE
                        holder.ivCenter.visibility = View.INVISIBLE
                        holder.ivStart.visibility = View.INVISIBLE
                        holder.ivStartWhite.visibility = View.VISIBLE
                        holder.ivCenterWhite.visibility = View.VISIBLE
                        holder.tvStart.visibility = View.VISIBLE
                        holder.tvEnd.visibility = View.VISIBLE
                    }
                    6 -> {
                        holder.ivLast.visibility = View.INVISIBLE
                        holder.ivLastWhite.visibility = View.INVISIBLE
                        holder.ivCenter.visibility = View.INVISIBLE
                        holder.ivCenterWhite.visibility = View.VISIBLE
                        holder.ivStart.visibility = View.INVISIBLE
                        holder.ivStartWhite.visibility = View.VISIBLE
                        holder.tvEnd.visibility = View.INVISIBLE
                    }
                }
            }
            // With nowLevel 3, rows 0 and 1 lie wholly below it. The marked icon moves from ivLast
            // in row 2 to ivCenter in row 3 and then to ivStart in row 4.
            3 -> {
                when (position) {
                    0 -> {
                        holder.ivLast.visibility = View.VISIBLE
                        holder.ivLastWhite.visibility = View.VISIBLE
                        holder.ivCenter.visibility = View.VISIBLE
                        holder.ivCenterWhite.visibility = View.VISIBLE
                        holder.ivStartWhite.visibility = View.INVISIBLE
                        holder.ivStart.visibility = View.INVISIBLE
                        holder.tvEnd.visibility = View.VISIBLE
                        holder.tvStart.visibility = View.INVISIBLE
                    }
                    // In row 1, all three labels (Lv.0, Lv.1, Lv.2) are below 3, so all six images
                    // are VISIBLE.
                    1 -> {
                        holder.ivLast.visibility = View.VISIBLE
                        holder.ivLastWhite.visibility = View.VISIBLE
                        holder.ivCenter.visibility = View.VISIBLE
                        holder.ivCenterWhite.visibility = View.VISIBLE
                        holder.ivStart.visibility = View.VISIBLE
                        holder.ivStartWhite.visibility = View.VISIBLE
                        holder.tvEnd.visibility = View.VISIBLE
                        holder.tvStart.visibility = View.VISIBLE
                    }
                    // In row 2, tvEnd reads Lv.3, so ivLast shows icon_selected and its White twin
                    // is hidden. The other two slots keep both images.
                    2 -> {
                        holder.ivLast.visibility = View.VISIBLE
                        holder.ivLastWhite.visibility = View.INVISIBLE
                        holder.ivCenter.visibility = View.VISIBLE
                        holder.ivCenterWhite.visibility = View.VISIBLE
                        holder.ivStart.visibility = View.VISIBLE
                        holder.ivStartWhite.visibility = View.VISIBLE
                        holder.ivLast.setImageResource(R.mipmap.icon_selected)
                        holder.tvEnd.visibility = View.VISIBLE
                        holder.tvStart.visibility = View.VISIBLE
                    }
                    // Row 3 is the current level: ivCenter is selected, the start slot shows both
                    // images, and the last slot shows only White.
                    3 -> {
                        holder.ivLast.visibility = View.INVISIBLE
                        holder.ivLastWhite.visibility = View.VISIBLE
                        holder.ivCenter.visibility = View.VISIBLE
                        holder.ivStart.visibility = View.VISIBLE
                        holder.ivStartWhite.visibility = View.VISIBLE
                        holder.ivCenterWhite.visibility = View.INVISIBLE
                        holder.ivCenter.setImageResource(R.mipmap.icon_selected)
                        holder.tvEnd.visibility = View.VISIBLE
                        holder.tvStart.visibility = View.VISIBLE
                    }
                    // In row 4, tvStart reads Lv.3, so the mark is on ivStart. The center and last
                    // slots, Lv.4 and Lv.5, show only White.
                    4 -> {
                        holder.ivLast.visibility = View.INVISIBLE
                        holder.ivLastWhite.visibility = View.VISIBLE
                        holder.ivCenter.visibility = View.INVISIBLE
                        holder.ivStart.visibility = View.VISIBLE
                        holder.ivStartWhite.visibility = View.INVISIBLE
                        holder.ivCenterWhite.visibility = View.VISIBLE
                        holder.ivStart.setImageResource(R.mipmap.icon_selected)
                        holder.tvEnd.visibility = View.VISIBLE
                        holder.tvStart.visibility = View.VISIBLE
                    }
                    // Rows 5 and 6 lie above level 3 and show only White images. Row 6 also hides
                    // its last slot and tvEnd.
                    5 -> {
                        holder.ivLast.visibility = View.INVISIBLE
                        holder.ivLastWhite.visibility = View.VISIBLE
                        holder.ivCenter.visibility = View.INVISIBLE
                        holder.ivStart.visibility = View.INVISIBLE
                        holder.ivStartWhite.visibility = View.VISIBLE
                        holder.ivCenterWhite.visibility = View.VISIBLE
                        holder.tvStart.visibility = View.VISIBLE
                        holder.tvEnd.visibility = View.VISIBLE
                    }
                    6 -> {
                        holder.ivLast.visibility = View.INVISIBLE
                        holder.ivLastWhite.visibility = View.INVISIBLE
                        holder.ivCenter.visibility = View.INVISIBLE
                        holder.ivCenterWhite.visibility = View.VISIBLE
                        holder.ivStart.visibility = View.INVISIBLE
                        holder.ivStartWhite.visibility = View.VISIBLE
                        holder.tvEnd.visibility = View.INVISIBLE
                    }
                }
            }
            // With nowLevel 4, rows 0 to 2 lie wholly below it. The mark sits on ivLast in row 3,
            // ivCenter in row 4 and ivStart in row 5.
            4 -> {
                when (position) {
                    0 -> {
                        holder.ivLast.visibility = View.VISIBLE
                        holder.ivLastWhite.visibility = View.VISIBLE
                        holder.ivCenter.visibility = View.VISIBLE
                        holder.ivCenterWhite.visibility = View.VISIBLE
                        holder.ivStartWhite.visibility = View.INVISIBLE
                        holder.ivStart.visibility = View.INVISIBLE
                        holder.tvEnd.visibility = View.VISIBLE
                        holder.tvStart.visibility = View.INVISIBLE
                    }
                    // Rows 1 and 2 have every label below 4, so both the plain and White image of
                    // each slot are VISIBLE.
                    1, 2 -> {
                        holder.ivLast.visibility = View.VISIBLE
                        holder.ivLastWhite.visibility = View.VISIBLE
                        holder.ivCenter.visibility = View.VISIBLE
                        holder.ivCenterWhite.visibility = View.VISIBLE
                        holder.ivStart.visibility = View.VISIBLE
                        holder.ivStartWhite.visibility = View.VISIBLE
                        holder.tvEnd.visibility = View.VISIBLE
                        holder.tvStart.visibility = View.VISIBLE
                    }
                    // Row 3's tvEnd reads Lv.4, so ivLast takes the selected icon here.
                    3 -> {
                        holder.ivLast.visibility = View.VISIBLE
                        holder.ivLastWhite.visibility = View.INVISIBLE
                        holder.ivCenter.visibility = View.VISIBLE
                        holder.ivCenterWhite.visibility = View.VISIBLE
                        holder.ivStart.visibility = View.VISIBLE
                        holder.ivStartWhite.visibility = View.VISIBLE
                        holder.ivLast.setImageResource(R.mipmap.icon_selected)
                        holder.tvEnd.visibility = View.VISIBLE
                        holder.tvStart.visibility = View.VISIBLE
                    }
                    // Row 4 is the current level: the center is marked, the start slot Lv.3 shows
                    // both images, and the last slot Lv.5 shows only White.
                    4 -> {
                        holder.ivLast.visibility = View.INVISIBLE
                        holder.ivLastWhite.visibility = View.VISIBLE
                        holder.ivCenter.visibility = View.VISIBLE
                        holder.ivStart.visibility = View.VISIBLE
                        holder.ivStartWhite.visibility = View.VISIBLE
                        holder.ivCenterWhite.visibility = View.INVISIBLE
                        holder.ivCenter.setImageResource(R.mipmap.icon_selected)
                        holder.tvEnd.visibility = View.VISIBLE
                        holder.tvStart.visibility = View.VISIBLE
                    }
                    // In row 5, tvStart reads Lv.4, so ivStart is marked and ivStartWhite is
                    // hidden. The center and last slots are White only.
                    5 -> {
                        holder.ivLast.visibility = View.INVISIBLE
                        holder.ivLastWhite.visibility = View.VISIBLE
                        holder.ivCenter.visibility = View.INVISIBLE
                        holder.ivStart.visibility = View.VISIBLE
                        holder.ivStartWhite.visibility = View.INVISIBLE
                        holder.ivCenterWhite.visibility = View.VISIBLE
                        holder.ivStart.setImageResource(R.mipmap.icon_selected)
                        holder.tvEnd.visibility = View.VISIBLE
                        holder.tvStart.visibility = View.VISIBLE
                    }
                    // Row 6 lies wholly above level 4: only the White start and center images
                    // show, and the last slot and tvEnd are hidden.
                    6 -> {
                        holder.ivLast.visibility = View.INVISIBLE
                        holder.ivLastWhite.visibility = View.INVISIBLE
                        holder.ivCenter.visibility = View.INVISIBLE
                        holder.ivCenterWhite.visibility = View.VISIBLE
                        holder.ivStart.visibility = View.INVISIBLE
                        holder.ivStartWhite.visibility = View.VISIBLE
                        holder.tvEnd.visibility = View.INVISIBLE
                    }
                }
            }
            // With nowLevel 5, rows 0 to 3 lie wholly below it. The mark goes on ivLast in row 4,
            // ivCenter in row 5 and ivStart in row 6.
            5 -> {
                when (position) {
                    0 -> {
                        holder.ivLast.visibility = View.VISIBLE
                        holder.ivLastWhite.visibility = View.VISIBLE
                        holder.ivCenter.visibility = View.VISIBLE
                        holder.ivCenterWhite.visibility = View.VISIBLE
                        holder.ivStartWhite.visibility = View.INVISIBLE
                        holder.ivStart.visibility = View.INVISIBLE
                        holder.tvEnd.visibility = View.VISIBLE
                        holder.tvStart.visibility = View.INVISIBLE
                    }
                    // Rows 1 to 3 have all three labels below 5 and show every image.
                    1, 2, 3 -> {
                        holder.ivLast.visibility = View.VISIBLE
                        holder.ivLastWhite.visibility = View.VISIBLE
                        holder.ivCenter.visibility = View.VISIBLE
                        holder.ivCenterWhite.visibility = View.VISIBLE
                        holder.ivStart.visibility = View.VISIBLE
                        holder.ivStartWhite.visibility = View.VISIBLE
                        holder.tvEnd.visibility = View.VISIBLE
                        holder.tvStart.visibility = View.VISIBLE
                    }
                    // In row 4, tvEnd reads Lv.5, so ivLast is marked. Calling setImageResource
                    // after the visibility lines gives the same result as calling it before.
                    4 -> {
                        holder.ivLast.visibility = View.VISIBLE
                        holder.ivLastWhite.visibility = View.INVISIBLE
                        holder.ivCenter.visibility = View.VISIBLE
                        holder.ivCenterWhite.visibility = View.VISIBLE
                        holder.ivStart.visibility = View.VISIBLE
                        holder.ivStartWhite.visibility = View.VISIBLE
                        holder.tvEnd.visibility = View.VISIBLE
                        holder.tvStart.visibility = View.VISIBLE
                        holder.ivLast.setImageResource(R.mipmap.icon_selected)
                    }
                    // Row 5 is the current level: ivCenter is marked, the start slot Lv.4 keeps
                    // both images, and the last slot Lv.6 shows only White.
                    5 -> {
                        holder.ivLast.visibility = View.INVISIBLE
                        holder.ivLastWhite.visibility = View.VISIBLE
                        holder.ivCenter.visibility = View.VISIBLE
                        holder.ivStart.visibility = View.VISIBLE
                        holder.ivStartWhite.visibility = View.VISIBLE
                        holder.ivCenterWhite.visibility = View.INVISIBLE
                        holder.tvEnd.visibility = View.VISIBLE
                        holder.tvStart.visibility = View.VISIBLE
                        holder.ivCenter.setImageResource(R.mipmap.icon_selected)
                    }
                    // In row 6, tvStart reads Lv.5, so ivStart carries the mark with its White
                    // twin hidden. There is no Lv.7, so the last slot and tvEnd are INVISIBLE.
                    6 -> {
                        holder.ivLast.visibility = View.INVISIBLE
                        holder.ivLastWhite.visibility = View.INVISIBLE
                        holder.ivCenter.visibility = View.INVISIBLE
                        holder.ivCenterWhite.visibility = View.VISIBLE
                        holder.ivStart.visibility = View.VISIBLE
                        holder.ivStartWhite.visibility = View.INVISIBLE
                        holder.tvEnd.visibility = View.INVISIBLE
                        holder.ivStart.setImageResource(R.mipmap.icon_selected)
                    }
                }
            }
            // With nowLevel 6, rows 0 to 4 lie wholly below it. The mark is on ivLast in row 5 and
            // ivCenter in row 6, and no row has a start slot reading Lv.6 to mark.
            6 -> {
                when (position) {
                    0 -> {
                        holder.ivLast.visibility = View.VISIBLE
                        holder.ivLastWhite.visibility = View.VISIBLE
                        holder.ivCenter.visibility = View.VISIBLE
                        holder.ivCenterWhite.visibility = View.VISIBLE
                        holder.ivStartWhite.visibility = View.INVISIBLE
                        holder.ivStart.visibility = View.INVISIBLE
                        holder.tvEnd.visibility = View.VISIBLE
                        holder.tvStart.visibility = View.INVISIBLE
                    }
                    // Rows 1 to 4 have every label below 6 and show all six images.
                    1, 2, 3, 4 -> {
                        holder.ivLast.visibility = View.VISIBLE
                        holder.ivLastWhite.visibility = View.VISIBLE
                        holder.ivCenter.visibility = View.VISIBLE
                        holder.ivCenterWhite.visibility = View.VISIBLE
                        holder.ivStart.visibility = View.VISIBLE
                        holder.ivStartWhite.visibility = View.VISIBLE
                        holder.tvEnd.visibility = View.VISIBLE
                        holder.tvStart.visibility = View.VISIBLE
                    }
                    // In row 5, tvEnd reads Lv.6, so ivLast is marked and ivLastWhite is hidden.
                    // The start and center slots show both images.
                    5 -> {
                        holder.ivLast.visibility = View.VISIBLE
                        holder.ivLastWhite.visibility = View.INVISIBLE
                        holder.ivCenter.visibility = View.VISIBLE
                        holder.ivStart.visibility = View.VISIBLE
                        holder.ivStartWhite.visibility = View.VISIBLE
                        holder.ivCenterWhite.visibility = View.VISIBLE
                        holder.tvEnd.visibility = View.VISIBLE
                        holder.tvStart.visibility = View.VISIBLE
                        holder.ivLast.setImageResource(R.mipmap.icon_selected)
                    }
                    // Row 6 is both the current level and the final row: the center is marked, the
                    // start slot Lv.5 shows both images, and the last slot and tvEnd are
                    // INVISIBLE.
                    6 -> {
                        holder.ivLast.visibility = View.INVISIBLE
                        holder.ivLastWhite.visibility = View.INVISIBLE
                        holder.ivCenter.visibility = View.VISIBLE
                        holder.ivCenterWhite.visibility = View.INVISIBLE
                        holder.ivStart.visibility = View.VISIBLE
                        holder.ivStartWhite.visibility = View.VISIBLE
                        holder.tvEnd.visibility = View.INVISIBLE
                        holder.ivCenter.setImageResource(R.mipmap.icon_selected)
                    }
                }
            }
        }

        when {
            // For each segment pair, one view is kept in the layout and the other is set GONE so
            // it takes no space. Rows before nowLevel use all four 1-suffixed views. For nowLevel
            // 2, rows 0 and 1 take this branch.
            position < nowLevel -> {
                holder.vStart.visibility = View.GONE
                holder.vStart1.visibility = View.VISIBLE
                holder.vStartOne.visibility = View.GONE
                holder.vStartOne1.visibility = View.VISIBLE
                holder.vEnd.visibility = View.GONE
                holder.vEnd1.visibility = View.VISIBLE
                holder.vLast.visibility = View.GONE
                holder.vLast1.visibility = View.VISIBLE
                // The edge trims run after the pair is chosen, so they hide whichever view of the
                // pair is in use. Row 0 hides both start segments and row 1 only the outer one.
                // Row 6 hides both end segments and row 5 only vEnd. INVISIBLE keeps the spacing
                // of the row unchanged.
                when (position) {
                    1 -> holder.vStart1.visibility = View.INVISIBLE
                    0 -> {
                        holder.vStart1.visibility = View.INVISIBLE
                        holder.vStartOne1.visibility = View.INVISIBLE
                    }
                    6 -> {
                        holder.vEnd1.visibility = View.INVISIBLE
                        holder.vLast1.visibility = View.INVISIBLE
                    }
                    5 -> holder.vEnd1.visibility = View.INVISIBLE
                }
            }
            // The nowLevel row uses 1-suffixed views on the start side and plain views on the end
            // side. For nowLevel 2, row 2 shows vStart1, vStartOne1, vEnd and vLast.
            position == nowLevel -> {
                holder.vStart.visibility = View.GONE
                holder.vStart1.visibility = View.VISIBLE
                holder.vStartOne.visibility = View.GONE
                holder.vStartOne1.visibility = View.VISIBLE
                holder.vEnd.visibility = View.VISIBLE
                holder.vEnd1.visibility = View.GONE
                holder.vLast.visibility = View.VISIBLE
                holder.vLast1.visibility = View.GONE
                // The trims match the branch above, except that rows 5 and 6 now hide the plain
                // vEnd and vLast because those are the ones shown here.
                when (position) {
                    1 -> holder.vStart1.visibility = View.INVISIBLE
                    0 -> {
                        holder.vStart1.visibility = View.INVISIBLE
                        holder.vStartOne1.visibility = View.INVISIBLE
                    }
                    6 -> {
                        holder.vEnd.visibility = View.INVISIBLE
                        holder.vLast.visibility = View.INVISIBLE
                    }
                    5 -> holder.vEnd.visibility = View.INVISIBLE
                }
            }
            // The row right after nowLevel uses the 1 view only for vStart and plain views for the
            // other three. For nowLevel 2, row 3 takes this branch. For nowLevel 6, no row reaches
            // it.
            position == nowLevel + 1 -> {
                holder.vStart.visibility = View.GONE
                holder.vStart1.visibility = View.VISIBLE
                holder.vStartOne.visibility = View.VISIBLE
                holder.vStartOne1.visibility = View.GONE
                holder.vEnd.visibility = View.VISIBLE
                holder.vEnd1.visibility = View.GONE
                holder.vLast.visibility = View.VISIBLE
                holder.vLast1.visibility = View.GONE
                // Because vStartOne is plain in this branch, the row 0 trim hides vStartOne rather
                // than vStartOne1.
                when (position) {
                    1 -> holder.vStart1.visibility = View.INVISIBLE
                    0 -> {
                        holder.vStart1.visibility = View.INVISIBLE
                        holder.vStartOne.visibility = View.INVISIBLE
                    }
                    6 -> {
                        holder.vEnd.visibility = View.INVISIBLE
                        holder.vLast.visibility = View.INVISIBLE
                    }
                    5 -> holder.vEnd.visibility = View.INVISIBLE
                }
            }
            else -> {
                // Rows past nowLevel + 1 use only the plain views. For nowLevel 2, these are rows
                // 4 to 6. For nowLevel 0, they are rows 2 to 6.
                holder.vStart.visibility = View.VISIBLE
                holder.vStart1.visibility = View.GONE
                holder.vStartOne.visibility = View.VISIBLE
                holder.vStartOne1.visibility = View.GONE
                holder.vEnd.visibility = View.VISIBLE
                holder.vEnd1.visibility = View.GONE
                holder.vLast.visibility = View.VISIBLE
                holder.vLast1.visibility = View.GONE
                // The trims here act on the plain start views, because the 1 views are GONE in
                // this branch.
                when (position) {
                    1 -> holder.vStart.visibility = View.INVISIBLE
                    0 -> {
                        holder.vStart.visibility = View.INVISIBLE
                        holder.vStartOne.visibility = View.INVISIBLE
                    }
                    6 -> {
                        holder.vEnd.visibility = View.INVISIBLE
                        holder.vLast.visibility = View.INVISIBLE
                    }
                    5 -> holder.vEnd.visibility = View.INVISIBLE
                }
            }
        }

        // The labels come from position alone, so position 3 gives Lv.2, Lv.3 and Lv.4. Row 0
        // still gets Lv.-1 and row 6 gets Lv.7, but for nowLevel 0 to 6 those two views have
        // already been set INVISIBLE.
        holder.tvStart.text = "Lv." + (position - 1)
        holder.tvCenter.text = "Lv.$position"
        holder.tvEnd.text = "Lv." + (position + 1)
    }
}
