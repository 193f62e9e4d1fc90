/*
 * Backs an expandable list whose groups are chapters and whose children are the sections of each
 * chapter. Group rows read from groupString, while child counts and child rows read the sections
 * of childString at the same index, so the two lists must line up by position. Each group bind
 * sets the title and a lock icon decided by the previous chapter's test result and, optionally, an
 * opening time. It also shows or hides the test controls and attaches click handlers that either
 * start TestActivity or open the courseware URL. Each child bind shows title, formatted duration,
 * view count, completion text and a lock icon.
 */
package com.example.yuanren123.learnjanpanese.kt.video.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.kt.video.test.TestActivity
import com.example.yuanren123.learnjanpanese.kt.video.video.util.TimeUtils
import com.example.yuanren123.learnjanpanese.model.VideoGKBean
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.util.Until
import java.util.Calendar

/**
 * isShow equal to 0 hides the test icon and label on every group row, and any other value shows
 * them. groupString and childString are both indexed by group position.
 */
class MyExtendableListViewAdapter(private val mContext: Context, private val isShow: Int, private val groupString: List<VideoGKBean.RvBean>, private val childString: List<VideoGKBean.RvBean>) : BaseExpandableListAdapter() {

    override fun getGroupCount(): Int {
        return groupString.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // The child count comes from childString, not groupString, so childString needs an entry
        // for every group position up to getGroupCount() - 1, or this throws
        // IndexOutOfBoundsException.
        return childString[groupPosition].sections.size
    }

    override fun getGroup(groupPosition: Int): Any {
        return groupString[groupPosition]
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return childString[groupPosition].sections[childPosition]
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    /**
     * Child ids are just the child position, so they are unique only within one group.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val groupViewHolder: GroupViewHolder
        // Views are looked up once when a row is inflated and kept in the tag. A recycled row gets
        // its holder back from the tag instead of calling findViewById again.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.context).inflate(R.layout.partent_item, parent, false)
            groupViewHolder = GroupViewHolder()
            groupViewHolder.tvTitle = convertView.findViewById<View>(R.id.label_group_normal) as TextView
            groupViewHolder.ivLock = convertView.findViewById<View>(R.id.iv_item_group_lock) as ImageView
            groupViewHolder.ivTest = convertView.findViewById<View>(R.id.iv_item_group_test) as ImageView
            groupViewHolder.tvTest = convertView.findViewById<View>(R.id.tv_item_group_test) as TextView
            groupViewHolder.tvDownload = convertView.findViewById<View>(R.id.tv_item_group_download) as TextView
            groupViewHolder.ivDownload = convertView.findViewById<View>(R.id.iv_item_group_download) as ImageView
            convertView.tag = groupViewHolder
        } else {
            groupViewHolder = convertView.tag as GroupViewHolder
        }
        // Visibility is set on every bind because a recycled row keeps whatever visibility it had
        // last time.
        if (isShow == 0) {
            groupViewHolder.ivTest!!.visibility = View.GONE
            groupViewHolder.tvTest!!.visibility = View.GONE
        } else {
            groupViewHolder.ivTest!!.visibility = View.VISIBLE
            groupViewHolder.tvTest!!.visibility = View.VISIBLE
        }
        groupViewHolder.tvTitle!!.text = groupString[groupPosition].title

        // The first group is always shown unlocked. With limit_open_time "Y", a later group is
        // unlocked only if the current time in milliseconds is past open_time and the previous
        // group's test_is_pass is exactly "Y". For example, if open_time has passed but the
        // previous chapter has "N", the row still shows the lock icon. open_time is compared
        // directly with Calendar millis, so dateToStamp's result must be on that scale.
        if (groupString[groupPosition].limit_open_time == "Y") {
            val open_time = Until.dateToStamp(groupString[groupPosition].open_time).toLong()
            val instance = Calendar.getInstance()
            val timeInMillis = instance.timeInMillis
            if (groupPosition - 1 < 0) {
                groupViewHolder.ivLock!!.setImageResource(R.mipmap.icon_unlocking)
            } else if (timeInMillis > open_time && groupString[groupPosition - 1].test_is_pass == "Y") {
                groupViewHolder.ivLock!!.setImageResource(R.mipmap.icon_unlocking)
            } else {
                groupViewHolder.ivLock!!.setImageResource(R.mipmap.icon_video_lock)
            }
        } else {
            // Without a time limit, only the previous chapter's test_is_pass decides the icon.
            if (groupPosition - 1 < 0) {
                groupViewHolder.ivLock!!.setImageResource(R.mipmap.icon_unlocking)
            } else if (groupString[groupPosition - 1].test_is_pass == "Y") {
                groupViewHolder.ivLock!!.setImageResource(R.mipmap.icon_unlocking)
            } else {
                groupViewHolder.ivLock!!.setImageResource(R.mipmap.icon_video_lock)
            }
        }
        // Listeners are replaced on every bind so they capture the current groupPosition;
        // otherwise a recycled row would act on the chapter it showed before.
        groupViewHolder.tvTest!!.setOnClickListener {
            // The test opens only when the chapter has at least one section and none has is_unlock
            // exactly "N". Any other value counts as unlocked. An empty section list gets the same
            // toast as a locked one. This reads groupString's sections, not the childString
            // sections shown as children.
            if (groupString[groupPosition].sections.size != 0) {
                var boolean = true
                for (i in groupString[groupPosition].sections.indices) {
                    if (groupString[groupPosition].sections[i].is_unlock == "N") {
                        boolean = false
                        break
                    }
                }
                if (boolean) {
                    // The chapter is passed to TestActivity under the extra key "id".
                    val intent = Intent(mContext, TestActivity::class.java)
                    intent.putExtra("id", groupString[groupPosition].chapter_id)
                    mContext.startActivity(intent)
                }else{
                    ToastUtil.showShortToast("请先学习完本章所有视频再来闯关")
                }

            }else{
                ToastUtil.showShortToast("请先学习完本章所有视频再来闯关")
            }
        }
        // The icon runs the same gate and launch as the label above, so both controls behave the
        // same.
        groupViewHolder.ivTest!!.setOnClickListener {
            if (groupString[groupPosition].sections.size != 0) {
                var boolean = true
                for (i in groupString[groupPosition].sections.indices) {
                    if (groupString[groupPosition].sections[i].is_unlock == "N") {
                        boolean = false
                        break
                    }
                }
                if (boolean) {
                    val intent = Intent(mContext, TestActivity::class.java)
                    intent.putExtra("id", groupString[groupPosition].chapter_id)
                    mContext.startActivity(intent)
                }else{
                    ToastUtil.showShortToast("请先学习完本章所有视频再来闯关")
                }

            }else{
                ToastUtil.showShortToast("请先学习完本章所有视频再来闯关")
            }
        }
        // A null or empty courseware_url shows the no-courseware toast. Otherwise the URL is
        // parsed and sent as an ACTION_VIEW intent, leaving the system to choose the app that
        // opens it.
        groupViewHolder.ivDownload?.setOnClickListener {
            //下载课件
            if (groupString[groupPosition].courseware_url != null) {
                if (groupString[groupPosition].courseware_url.length > 0) {
                    val intent = Intent()
                    intent.action = "android.intent.action.VIEW"
                    val contentUriBrowsers = Uri.parse(groupString[groupPosition].courseware_url)
                    intent.data = contentUriBrowsers
                    mContext.startActivity(intent)
                } else {
                    ToastUtil.showShortToast("本章暂无课件")
                }
            } else {
                ToastUtil.showShortToast("本章暂无课件")
            }
        }

        // The label repeats the icon's courseware logic.
        groupViewHolder.tvDownload?.setOnClickListener {
            //下载课件
            if (groupString[groupPosition].courseware_url != null) {
                if (groupString[groupPosition].courseware_url.length > 0) {
                    val intent = Intent()
                    intent.action = "android.intent.action.VIEW"
                    val contentUriBrowsers = Uri.parse(groupString[groupPosition].courseware_url)
                    intent.data = contentUriBrowsers
                    mContext.startActivity(intent)
                } else {
                    ToastUtil.showShortToast("本章暂无课件")
                }
            } else {
                ToastUtil.showShortToast("本章暂无课件")
            }
        }
        // convertView is non-null here because it was either passed in or inflated above.
        return convertView!!
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val childViewHolder: ChildViewHolder
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.context).inflate(R.layout.child_item, parent, false)
            childViewHolder = ChildViewHolder()
            childViewHolder.tvTitle = convertView.findViewById<View>(R.id.tv_video_item_child_name) as TextView
            childViewHolder.tvTime = convertView.findViewById<View>(R.id.tv_video_item_child_time) as TextView
            childViewHolder.tvNumber = convertView.findViewById<View>(R.id.tv_video_item_child_number) as TextView
            childViewHolder.tvPlayed = convertView.findViewById<View>(R.id.tv_video_item_child_played) as TextView
            childViewHolder.ivLock = convertView.findViewById<View>(R.id.iv_video_item_child_lock) as ImageView
            convertView.tag = childViewHolder
        } else {
            childViewHolder = convertView.tag as ChildViewHolder
        }
        // Child rows read from childString, matching getChildrenCount.
        childViewHolder.tvTitle!!.text = childString[groupPosition].sections[childPosition].title

        val hms = TimeUtils.getHms(childString[groupPosition].sections[childPosition].duration.toLong(), false)
        childViewHolder.tvTime!!.text = hms
        childViewHolder.tvNumber!!.text = childString[groupPosition].sections[childPosition].view_count
        // Only exactly "Y" shows the played text. Any other value, including null, shows the
        // not-yet-learned text.
        if (childString[groupPosition].sections[childPosition].is_complete == "Y") {
            childViewHolder.tvPlayed!!.text = "已播完"
        } else {
            childViewHolder.tvPlayed!!.text = "未学习"
        }
        // The section lock icon depends only on that section's is_unlock being exactly "Y", unlike
        // the group icon, which looks at the previous chapter.
        if (childString[groupPosition].sections[childPosition].is_unlock == "Y") {
            childViewHolder.ivLock!!.setImageResource(R.mipmap.icon_unlocking)
        } else {
            childViewHolder.ivLock!!.setImageResource(R.mipmap.icon_video_lock)
        }
        return convertView!!
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    /**
     * Holds the group row's views between binds. The fields are filled only when the row is
     * inflated in getGroupView.
     */
    class GroupViewHolder {
        var tvTitle: TextView? = null
        var ivLock: ImageView? = null
        var tvTest: TextView? = null
        var ivTest: ImageView? = null
        var tvDownload: TextView? = null
        var ivDownload: ImageView? = null
    }

    class ChildViewHolder {
        var tvTitle: TextView? = null
        var tvTime: TextView? = null
        var tvNumber: TextView? = null
        var tvPlayed: TextView? = null
        var ivLock: ImageView? = null
    }
}
