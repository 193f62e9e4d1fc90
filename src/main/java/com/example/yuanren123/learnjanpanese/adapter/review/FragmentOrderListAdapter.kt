/*
 * Serves a fixed list of prebuilt fragments and optional tab titles to a ViewPager, and records
 * whichever fragment the pager makes primary so callers can read it through instantFragment.
 */
package com.example.yuanren123.learnjanpanese.adapter.review

import android.content.Context
import android.util.Log
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FragmentOrderListAdapter : FragmentPagerAdapter {

    private var title: Array<String>? = null
    private var list: List<*>? = null

    var instantFragment: Fragment? = null
        private set
    private var context: Context? = null


    /**
     * A null FragmentManager throws at the !! before the list is stored.
     */
    constructor(mFragmentManager: FragmentManager?, fragmentList: List<*>, title: Array<String>?) : super(mFragmentManager!!) {
        this.list = fragmentList
        this.title = title
    }





    override fun getItem(i: Int): Fragment {
        // An index past the end falls back to the first fragment, e.g. with three fragments
        // getItem(5) returns list[0].
        return if (i < list!!.size) {
            list!![i] as Fragment
        } else {
            list!![0] as Fragment
        }
    }

    override fun getCount(): Int {
        return list!!.size
    }


    override fun getPageTitle(position: Int): CharSequence? {
        val title = this.title
        // When titles are given they are indexed by position directly, so a non-empty array needs
        // an entry for every page.
        return if (title != null && title.isNotEmpty()) {
            title[position]
        } else {
            null
        }
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {

        instantFragment = obj as Fragment
        Log.i("fhueet", instantFragment!!.toString())
        Log.i("fhueet", obj.toString())
        super.setPrimaryItem(container, position, obj)
    }
}
