/*
 * Shows the second page of the video grid, labelled 51 to 96, using the same layout and adapter as
 * the first page but with page number 2. It casts the activity to
 * VideoOneFragment.FragmentInteraction, so one activity implementation serves both pages. Grid
 * positions are turned into numbers before they reach the activity, the adapter and
 * SharedPreferencesUtils. The stored value is reloaded on creation and whenever the page becomes
 * visible.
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
public class VideoTwoFragment extends BaseFragment {
    @ViewInject(R.id.gv_video)
    private GridView gv;
    private List<String> data;
    private VideoGridViewAdapter adapter;


    public interface FragmentInteraction {
        void process(String s);
    }

    private VideoOneFragment.FragmentInteraction listterner;

    /**
     * Checks against VideoOneFragment's interface rather than the local one, and throws at attach
     * time rather than on the first tap.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof VideoOneFragment.FragmentInteraction))
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        listterner = (VideoOneFragment.FragmentInteraction) activity;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        data = new ArrayList<>();
        // Builds forty-six labels, 51 to 96, so grid position p shows the label p + 51.
        for (int i = 51; i <= 96; i++) {
            data.add(i + "");
        }
        data = new ArrayList<>();
        for (int i = 51; i <= 96; i++) {
            data.add(i + "");
        }
        adapter = new VideoGridViewAdapter(getActivity(), data, 2);
        gv.setAdapter(adapter);
        adapter.addData(SharedPreferencesUtils.getVideo(getActivity()));
        // Positions on this page continue after the first page's 50 items
        gv.setOnItemClickListener((adapterView, view1, i, l) -> {
            // Tapping position 0, labelled "51", sends "50" to the activity but marks and saves
            // 51, the label shown.
            listterner.process((i + 50) + "");
            adapter.addData(i + 51);
            SharedPreferencesUtils.setVideo(getActivity(), i + 51);
        });
        refresh = true;
    }

    /**
     * Guards setUserVisibleHint until onViewCreated has created adapter; before that the override
     * only reaches the superclass.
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

    /**
     * Releases the activity reference taken in onAttach; a new one is captured on the next attach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listterner = null;
    }
}
