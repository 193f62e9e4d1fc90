/*
 * Supplies a fixed list of fragments and optional tab titles to a ViewPager, and remembers which
 * fragment the pager last made primary so callers can reach it through getInstantFragment.
 */
package com.example.yuanren123.learnjanpanese.adapter.classmate

import android.content.Context
import android.util.Log
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * 订单状态
 */
class FragmentOrderListAdapter(mFragmentManager: FragmentManager?, fragmentList: List<*>, title: List<String>?) : FragmentPagerAdapter(mFragmentManager!!) {
    private var context: Context? = null
    private val list: List<Fragment> = fragmentList as List<Fragment>
    private val titles: List<String>? = title
    private var instantFragment: Fragment? = null

    fun getInstantFragment(): Fragment? {
        return instantFragment
    }

    /**
     * An index past the end falls back to the first fragment instead of throwing.
     */
    override fun getItem(i: Int): Fragment {
        return if (i < list.size)

            list[i]

        else

            list[0]

    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // A null or empty title list gives every page no title.
        return if (titles != null && !titles.isEmpty())

            titles[position]

        else null

    }

    /**
     * The pager calls this with the page it is showing; the fragment is kept here, and
     * getInstantFragment returns null until the first call.
     */
    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        instantFragment = obj as Fragment
        Log.i("fhueet", instantFragment.toString())
        Log.i("fhueet", obj.toString())
        super.setPrimaryItem(container, position, obj)
    }
}
