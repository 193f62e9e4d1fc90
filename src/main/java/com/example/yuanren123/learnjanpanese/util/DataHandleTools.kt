/*
 * Flattens a two-level comment tree into one flat list of NewEarlyMyDataBean rows, so that each
 * parent comment is followed directly by its child comments. getEarlyData takes
 * ClassMemberAndCommentDataBean comments and getEarlyData1 takes ReadCommentDataBean comments.
 * Both copy the same set of fields into fresh beans. Their children have the same type, so the
 * copying of child rows is the same in both. Nothing is shared between calls, and each call builds
 * a new list.
 */
package com.example.yuanren123.learnjanpanese.util

import com.example.yuanren123.learnjanpanese.model.ClassMemberAndCommentDataBean
import com.example.yuanren123.learnjanpanese.model.NewEarlyMyDataBean
import com.example.yuanren123.learnjanpanese.model.ReadCommentDataBean

object DataHandleTools {
    /**
     * 嵌套显示
     */
    fun getEarlyData(dataGet: List<ClassMemberAndCommentDataBean.RvBean.CommentDataBean>): MutableList<NewEarlyMyDataBean> {
        // Output order is depth-first over one level: parents A (children a1, a2) and B (no
        // children) give [A, a1, a2, B]. The result does not keep the nesting itself, so rows
        // differ only by their copied fields.
        val data: MutableList<NewEarlyMyDataBean> = ArrayList<NewEarlyMyDataBean>()
        var i = 0
        // i_len is the last index, so an empty input gives -1. The do-while below then never runs
        // and an empty list is returned. The guard is needed because a do-while runs its body once
        // before testing.
        val i_len = dataGet.size - 1
        if (i_len < 0) {
        } else do {
            // Only the eighteen fields below are copied, and the parent's child list is not
            // carried over. A new field on NewEarlyMyDataBean must be added here, in the child
            // loop, and in both places in getEarlyData1.
            val dataHttpOne: NewEarlyMyDataBean = NewEarlyMyDataBean()
            dataHttpOne.comment_id = dataGet.get(i).comment_id
            dataHttpOne.guid = dataGet.get(i).guid
            dataHttpOne.uid = dataGet.get(i).uid
            dataHttpOne.at_type = dataGet.get(i).at_type
            dataHttpOne.is_top = dataGet.get(i).is_top
            dataHttpOne.comment_count = dataGet.get(i).comment_count
            dataHttpOne.like_count = dataGet.get(i).like_count
            dataHttpOne.content = dataGet.get(i).content
            dataHttpOne.source_url = dataGet.get(i).source_url
            dataHttpOne.source_type = dataGet.get(i).source_type
            dataHttpOne.duration = dataGet.get(i).duration
            dataHttpOne.createtime = dataGet.get(i).createtime
            dataHttpOne.appuser_id = dataGet.get(i).appuser_id
            dataHttpOne.user_nickname = dataGet.get(i).user_nickname
            dataHttpOne.user_avatar = dataGet.get(i).user_avatar
            dataHttpOne.level = dataGet.get(i).level
            dataHttpOne.is_like = dataGet.get(i).is_like
            dataHttpOne.is_look = dataGet.get(i).is_look
            data.add(dataHttpOne)

            var j = 0
            // j_len is the last child index, and the list is read once and reused through
            // dataHttpTwo.
            val j_len = dataGet.get(i).child_commet_data.size - 1
            val dataHttpTwo: List<ClassMemberAndCommentDataBean.RvBean.CommentDataBean.ChildCommetDataBean> =
                dataGet.get(i).child_commet_data
            // A parent with no children gives j_len = -1 and adds only its own row.
            if (j_len < 0) {
            } else do {
                val dataHttpChild: NewEarlyMyDataBean = NewEarlyMyDataBean()
                dataHttpChild.comment_id = dataHttpTwo.get(j).comment_id
                dataHttpChild.guid = dataHttpTwo.get(j).guid
                dataHttpChild.uid = dataHttpTwo.get(j).uid
                dataHttpChild.at_type = dataHttpTwo.get(j).at_type
                dataHttpChild.is_top = dataHttpTwo.get(j).is_top
                dataHttpChild.comment_count = dataHttpTwo.get(j).comment_count
                dataHttpChild.like_count = dataHttpTwo.get(j).like_count
                dataHttpChild.content = dataHttpTwo.get(j).content
                dataHttpChild.source_url = dataHttpTwo.get(j).source_url
                dataHttpChild.source_type = dataHttpTwo.get(j).source_type
                dataHttpChild.duration = dataHttpTwo.get(j).duration
                dataHttpChild.createtime = dataHttpTwo.get(j).createtime
                dataHttpChild.appuser_id = dataHttpTwo.get(j).appuser_id
                dataHttpChild.user_nickname = dataHttpTwo.get(j).user_nickname
                dataHttpChild.user_avatar = dataHttpTwo.get(j).user_avatar
                dataHttpChild.level = dataHttpTwo.get(j).level
                dataHttpChild.is_like = dataHttpTwo.get(j).is_like
                dataHttpChild.is_look = dataHttpTwo.get(j).is_look
                // The child row is appended right after its parent and any earlier siblings, which
                // keeps the parent-then-children order.
                data.add(dataHttpChild)
                ++j
            } while (j != j_len + 1)
            ++i
        } while (i != i_len + 1)
        return data
    }

    /**
     * 嵌套显示(阅读)
     */
    fun getEarlyData1(dataGet: List<ReadCommentDataBean.RvBean>): MutableList<NewEarlyMyDataBean> {
        // Works the same way as getEarlyData, but the parents are ReadCommentDataBean.RvBean.
        val data: MutableList<NewEarlyMyDataBean> = ArrayList<NewEarlyMyDataBean>()
        var i = 0
        val i_len = dataGet.size - 1
        if (i_len < 0) {
        } else do {
            val dataHttpOne: NewEarlyMyDataBean = NewEarlyMyDataBean()
            dataHttpOne.comment_id = dataGet.get(i).comment_id
            dataHttpOne.guid = dataGet.get(i).guid
            dataHttpOne.uid = dataGet.get(i).uid
            dataHttpOne.at_type = dataGet.get(i).at_type
            dataHttpOne.is_top = dataGet.get(i).is_top
            dataHttpOne.comment_count = dataGet.get(i).comment_count
            dataHttpOne.like_count = dataGet.get(i).like_count
            dataHttpOne.content = dataGet.get(i).content
            dataHttpOne.source_url = dataGet.get(i).source_url
            dataHttpOne.source_type = dataGet.get(i).source_type
            dataHttpOne.duration = dataGet.get(i).duration
            dataHttpOne.createtime = dataGet.get(i).createtime
            dataHttpOne.appuser_id = dataGet.get(i).appuser_id
            dataHttpOne.user_nickname = dataGet.get(i).user_nickname
            dataHttpOne.user_avatar = dataGet.get(i).user_avatar
            dataHttpOne.level = dataGet.get(i).level
            dataHttpOne.is_like = dataGet.get(i).is_like
            dataHttpOne.is_look = dataGet.get(i).is_look
            data.add(dataHttpOne)

            var j = 0
            val j_len = dataGet.get(i).child_commet_data.size - 1
            // The children of read comments are typed as the ClassMemberAndCommentDataBean child
            // bean, so this copy block matches the one in getEarlyData field for field.
            val dataHttpTwo: List<ClassMemberAndCommentDataBean.RvBean.CommentDataBean.ChildCommetDataBean> =
                dataGet.get(i).child_commet_data
            if (j_len < 0) {
            } else do {
                val dataHttpChild: NewEarlyMyDataBean = NewEarlyMyDataBean()
                dataHttpChild.comment_id = dataHttpTwo.get(j).comment_id
                dataHttpChild.guid = dataHttpTwo.get(j).guid
                dataHttpChild.uid = dataHttpTwo.get(j).uid
                dataHttpChild.at_type = dataHttpTwo.get(j).at_type
                dataHttpChild.is_top = dataHttpTwo.get(j).is_top
                dataHttpChild.comment_count = dataHttpTwo.get(j).comment_count
                dataHttpChild.like_count = dataHttpTwo.get(j).like_count
                dataHttpChild.content = dataHttpTwo.get(j).content
                dataHttpChild.source_url = dataHttpTwo.get(j).source_url
                dataHttpChild.source_type = dataHttpTwo.get(j).source_type
                dataHttpChild.duration = dataHttpTwo.get(j).duration
                dataHttpChild.createtime = dataHttpTwo.get(j).createtime
                dataHttpChild.appuser_id = dataHttpTwo.get(j).appuser_id
                dataHttpChild.user_nickname = dataHttpTwo.get(j).user_nickname
                dataHttpChild.user_avatar = dataHttpTwo.get(j).user_avatar
                dataHttpChild.level = dataHttpTwo.get(j).level
                dataHttpChild.is_like = dataHttpTwo.get(j).is_like
                dataHttpChild.is_look = dataHttpTwo.get(j).is_look
                data.add(dataHttpChild)
                ++j
            } while (j != j_len + 1)
            ++i
        } while (i != i_len + 1)
        return data
    }
}
