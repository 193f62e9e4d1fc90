/*
 * Backs an ExpandableListView with two parallel lists: group holds the heading text of each group,
 * and child, at the same index, holds that group's entries. Row views are inflated once and reused
 * through convertView, and only their text is rewritten on each call.
 */
package com.example.yuanren123.learnjanpanese.adapter.card

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.NewGetWordBean

/**
 * The word cards of a book: each group is a word book of 100 words, each child a card of 20
 * words, named by its first word.
 */
class ExpandableListAdapter(
    private val context: Context,
    private val group: List<String>,
    private val child: List<List<NewGetWordBean.RvBean.ListBean>>
) : BaseExpandableListAdapter() {

    override fun getGroupCount(): Int = group.size
    /**
     * child must have an entry for every index of group, or expanding that group throws.
     */
    override fun getChildrenCount(groupPosition: Int): Int = child[groupPosition].size
    override fun getGroup(groupPosition: Int): Any = group[groupPosition]
    override fun getChild(groupPosition: Int, childPosition: Int): Any = child[groupPosition][childPosition]
    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()
    /**
     * Ids are plain positions, so a child id is unique only within its own group.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()
    override fun hasStableIds(): Boolean = false
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        // A recycled convertView already has the layout, so only the text below changes.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_card_group, parent, false)
        view.findViewById<TextView>(R.id.tv_card_group).text = group[groupPosition]
        return view
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_card_child, parent, false)
        // Cards are numbered from 1: child 0 of any group reads "第1组  " followed by that entry's
        // text.
        view.findViewById<TextView>(R.id.tv_card_child).text = "第" + (childPosition + 1) + "组  " + child[groupPosition][childPosition].text
        return view
    }
}
