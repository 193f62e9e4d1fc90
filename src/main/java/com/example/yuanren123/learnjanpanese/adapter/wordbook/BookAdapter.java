/*
 * Pages the word-book fragments in a ViewPager, one tab per fragment, with tab titles taken by
 * position from a fixed six-entry array.
 */
package com.example.yuanren123.learnjanpanese.adapter.wordbook;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 单词本，fragment的adapter
 */
public class BookAdapter extends FragmentPagerAdapter {
    private List<Fragment> data;
    public BookAdapter(FragmentManager fm, List<Fragment> data) {
        super(fm);
        this.data = data;
    }


    String title1="全部单词";
    String title2="已学单词";
    String title3="未学单词";
    String title4="当前任务";
    String title5="标记";

    String title6="了如指掌的单词";
    /**
     * Tab order is all, learned, unlearned, well-known, current task, marked. title6 sits fourth,
     * so fragments must come in that order and number at most six.
     */
    String []titles={title1,title2,title3,title6,title4,title5};
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getCount() {
        return data.size();
    }

}
