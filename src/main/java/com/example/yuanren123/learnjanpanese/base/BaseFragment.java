/*
 * Lets a Java fragment build its view from xUtils annotations alone, without inflating a layout by
 * hand.
 */
package com.example.yuanren123.learnjanpanese.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.xutils.x;

/**
 * The Java fragments' base: the view is the layout named by the xUtils @ContentView annotation,
 * with the @ViewInject fields set before onViewCreated.
 */
public abstract class BaseFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view that inject returns becomes the fragment's root view, and the annotated fields
        // are filled during this same call.
        return x.view().inject(this, inflater, container);
    }
}
