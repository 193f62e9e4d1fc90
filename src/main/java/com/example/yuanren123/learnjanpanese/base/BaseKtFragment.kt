/*
 * Fixes the order in which a Kotlin fragment is built: inflate the subclass's layout, then run its
 * view setup, then its data loading.
 */
package com.example.yuanren123.learnjanpanese.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Subclasses supply the layout id and setup hooks; both hooks run once the view exists.
 */
abstract class BaseKtFragment : Fragment() {
    abstract fun setLayout(): Int
    abstract fun initView()
    abstract fun initData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(setLayout(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs before initData, so loading can rely on the views already configured, and
        // both run again whenever the view is recreated.
        initView()
        initData()
    }
}
