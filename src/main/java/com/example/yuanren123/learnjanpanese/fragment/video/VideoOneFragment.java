/*
 * Shows a grid of fifty numbered video entries, labelled 1 to 50, and keeps one of them marked as
 * the last chosen. The hosting activity must implement FragmentInteraction. It is captured on
 * attach and is told which position was tapped. The chosen value is saved through
 * SharedPreferencesUtils and read back into the adapter when the view is built and each time the
 * page becomes visible, so a choice made on another page also shows here.
 */
package com.example.yuanren123.learnjanpanese.fragment.video;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.adapter.video.VideoGridViewAdapter;
import com.example.yuanren123.learnjanpanese.base.BaseFragment;
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_video)
public class VideoOneFragment extends BaseFragment {

    @ViewInject(R.id.gv_video)
    private GridView gv;

    private List<String> data;

    private VideoGridViewAdapter adapter;


    public interface FragmentInteraction {
        void process(String s);
    }

    private FragmentInteraction Listener;

    /**
     * Fails at attach time, so the click handler can call Listener without a null check while the
     * fragment is attached.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof FragmentInteraction))
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        Listener = (FragmentInteraction) activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        data = new ArrayList<>();
        // Labels are 1-based while grid positions are 0-based, so position 0 shows "1".
        for (int i = 1; i <= 50; i++) {
            data.add(i + "");
        }
        adapter = new VideoGridViewAdapter(getActivity(), data, 1);
        gv.setAdapter(adapter);
        adapter.addData(SharedPreferencesUtils.getVideo(getActivity()));
        // Sends and stores the raw 0-based position: tapping the cell labelled "5" sends "4" and
        // saves 4.
        gv.setOnItemClickListener((adapterView, view1, i, l) -> {
            Listener.process(i + "");
            adapter.addData(i);
            SharedPreferencesUtils.setVideo(getActivity(), i);
        });
        refresh = true;
    }

    /**
     * Stays false until onViewCreated has built the adapter, so setUserVisibleHint only reaches
     * the superclass while adapter is still null.
     */
    private boolean refresh = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!refresh)
            return;
        if (isVisibleToUser) {
            adapter.addData(SharedPreferencesUtils.getVideo(getActivity()));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }
}
