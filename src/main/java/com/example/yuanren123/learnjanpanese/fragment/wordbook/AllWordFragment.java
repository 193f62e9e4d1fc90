/*
 * Shows a paged list of words and plays each word's audio in turn. refresh posts a type 1 request
 * with the uid and keeps the returned tag list in resultBean. It loads the first page of matching
 * local WordDatabase rows into dataBase. It then posts a type 6 request and sets a flag in
 * booleanData for every tag that also appears in that second list. Network callbacks and the
 * playback thread post messages to mHandler, which builds the adapter (5050), appends pages (4050)
 * or restores the play button (99). The isPlaying flag doubles as a stop request that the playback
 * code checks after each track starts.
 */
package com.example.yuanren123.learnjanpanese.fragment.wordbook;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.yuanren123.learnjanpanese.Constant;
import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.adapter.wordbook.WordAdapter2;
import com.example.yuanren123.learnjanpanese.base.BaseFragment;
import com.example.yuanren123.learnjanpanese.model.WordBookNewBean;
import com.example.yuanren123.learnjanpanese.model.WordDatabase;
import com.example.yuanren123.learnjanpanese.util.LoadCallBack;
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener;
import com.example.yuanren123.learnjanpanese.util.OkHttpManager;
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils;
import com.example.yuanren123.learnjanpanese.util.ToastUtil;
import com.example.yuanren123.learnjanpanese.view.dialog.LoadingDialog;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Response;

import org.litepal.LitePal;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 全部词汇页面
 */
@ContentView(R.layout.fragment_word_book)
public class AllWordFragment extends BaseFragment {

    @ViewInject(R.id.tv_word_list_number)
    private TextView tv_number;
    @ViewInject(R.id.iv_word_list_play)
    private Button iv_play;
    @ViewInject(R.id.iv_word_list_pause)
    private Button iv_pause;
    @ViewInject(R.id.recycler)
    private XRecyclerView recyclerView;
    /**
     * Created in onViewCreated before refresh is called, so it exists before any callback posts
     * 5050, 4050 or 99 to it.
     */
    private mHandler handler;
    private String uid, bid;
    private MediaPlayer mediaPlayer;
    /**
     * Works as a stop request: pause, onPause, onResume and setUserVisibleHint set it to true, and
     * the playback code pauses after starting a track when it sees true, then clears it.
     */
    private boolean isPlaying = false;
    /**
     * Set only in onViewCreated, so setUserVisibleHint touches the buttons and player only once
     * the views have been injected.
     */
    private boolean isCreate = false;//初始化布局参数
    /**
     * Index into dataBase of the word being played; the completion listener advances it and wraps
     * it back to 0.
     */
    private int currentIndex = 0;
    /**
     * Overwritten from the activity intent in onViewCreated, so it can become null if that extra
     * is absent; it is passed unchanged to the adapter.
     */
    private String lessonId = "-1";
    /**
     * Count of pages already appended, where the first page is 1; only the 4050 message increments
     * it, after a batch is handed to the adapter.
     */
    private int dataPage = 1;
    /**
     * Page size; onLoadMore shrinks it to the size of the last partial page, and refresh sets it
     * back to 10.
     */
    private int pageDataNumber = 10;
    /**
     * Number of full pages, computed by integer division: 25 tags gives 2, and 7 tags gives 0.
     */
    private int dataSize = 0;
    /**
     * resultBean holds the full type 1 tag list that drives paging and the total count;
     * wordBookBean holds the type 6 list used only to build the flags.
     */
    private WordBookNewBean wordBookBean, resultBean;
    /**
     * One flag per tag, index-aligned with resultBean.getRv() rather than with the loaded rows, so
     * it covers pages that are not loaded yet.
     */
    private List<Boolean> booleanData;
    /**
     * dataBase is the list shown and played, and it grows as pages load; dataBase1 is the batch
     * built for the next page and handed to the adapter.
     */
    private List<WordDatabase> dataBase, dataBase1;
    private WordAdapter2 adapter;
    private LoadingDialog dialog;

    public AllWordFragment() {

    }

    /**
     * Every visit starts with a new idle player and the play button showing; isPlaying is first
     * set true, then replaced by the old player's real state.
     */
    @Override
    public void onResume() {//进入页面时重置播放器状态，重置播放按钮
        super.onResume();
        isPlaying = true;
        iv_play.setVisibility(View.VISIBLE);
        iv_pause.setVisibility(View.GONE);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // isPlaying() throws IllegalStateException when the player is in the error state, so that
        // player is simply swapped for a new one.
        try {
            isPlaying = mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();
        }
        // A player that is still sounding is stopped before it is released, so it does not keep
        // playing after the swap.
        if (mediaPlayer != null && isPlaying) {
            //播放中
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();
        }
        // This also runs after the branch above, so on every path the field ends up holding a
        // freshly constructed player.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        handler = new mHandler(this);
        // requireNonNull throws if the fragment is not attached; the uid and bid read here feed
        // the requests and the local Bid query.
        uid = SharedPreferencesUtils.getUid(Objects.requireNonNull(getActivity()));
        bid = SharedPreferencesUtils.getSBid(getActivity());
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(false);
        Intent intent = getActivity().getIntent();
        lessonId = intent.getStringExtra("lessonId");
        //弹出进度条
        dialog = new LoadingDialog(getActivity(), "加载中");
        dialog.show();
        isCreate = true;
        refresh();
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            // Worked example with 25 tags (dataSize 2). The first call loads indices 10 to 19,
            // since 25-20 is not negative. The next call finds 25-30 < 0, so pageDataNumber
            // becomes 25-20=5 and indices 20 to 24 are loaded. With dataPage now 3, the call after
            // that shows the no-more toast.
            @Override
            public void onLoadMore() {
                //加载更多的数据
                if (dataPage <= dataSize) {
                    dataBase1 = new ArrayList<>();
                    // All rows for this Bid are fetched once and then matched by tag. The first
                    // matching row per tag is taken, and a tag with no local row is skipped, so a
                    // batch can hold fewer rows than pageDataNumber.
                    List<WordDatabase> wordDatabases = LitePal.where("Bid = ?", bid).find(WordDatabase.class);
                    int size = wordDatabases.size();
                    if (resultBean.getRv().size() - pageDataNumber * (dataPage + 1) < 0) {
                        // With 20 tags this gives 20-20=0 on the second load, which is treated as
                        // the end of the list.
                        pageDataNumber = (resultBean.getRv().size() - pageDataNumber * (dataPage));
                        if (pageDataNumber == 0) {
                            ToastUtil.showShortToast("没有更多了");
                            recyclerView.loadMoreComplete();
                        } else {
                            Log.d("daklkxzcxzc", "" + pageDataNumber);
                            Log.d("daklkxzcxzc", "" + resultBean.getRv().size());
                            for (int i = 0; i < pageDataNumber; i++) {
                                for (int j = 0; j < size; j++) {
                                    // Bounds guard, so an index past the end of the tag list is
                                    // never read on the final partial page.
                                    if (dataPage * 10 + i < resultBean.getRv().size()) {
                                        String dateBase = resultBean.getRv().get(dataPage * 10 + i);
                                        String sResult = "" + wordDatabases.get(j).getTag();
                                        if (sResult.equals(dateBase)) {
                                            dataBase1.add(wordDatabases.get(j));
                                            break;
                                        }
                                    }
                                }
                            }
                            // dataPage advances only when the handler processes 4050, so a second
                            // load-more before then would rebuild the same page.
                            handler.sendEmptyMessage(4050);
                        }
                    } else {
                        // Full page: reads tags dataPage*10 to dataPage*10+9; the earlier check
                        // guarantees that range exists.
                        for (int i = 0; i < pageDataNumber; i++) {
                            for (int j = 0; j < size; j++) {
                                String dateBase = resultBean.getRv().get(dataPage * 10 + i);
                                String sResult = "" + wordDatabases.get(j).getTag();
                                if (sResult.equals(dateBase)) {
                                    dataBase1.add(wordDatabases.get(j));
                                    break;
                                }
                            }
                        }
                        handler.sendEmptyMessage(4050);
                    }
                } else {
                    ToastUtil.showShortToast("没有更多了");
                    recyclerView.loadMoreComplete();
                }
            }
        });
        // Starts playback at currentIndex and keeps playing through the loaded words until a stop
        // is requested.
        iv_play.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                iv_play.setVisibility(View.GONE);
                iv_pause.setVisibility(View.VISIBLE);
                //播放指定位置的音频
                adapter.change(currentIndex);
                //请求音频
                final MediaPlayer player = mediaPlayer;
                // Runs on a worker thread because prepare() on a URL source blocks until the audio
                // is ready.
                Thread thread = new Thread(() -> {
                    // An address that is only the bare scheme is not loaded, so nothing starts for
                    // that word.
                    if (!dataBase.get(currentIndex).getJaudio().trim().equals("http://")) {
                        try {
                            player.reset();
                            player.setDataSource(dataBase.get(currentIndex).getJaudio());
                            player.prepare();
                            player.start();
                        } catch (IOException | IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                    // A stop requested while the track was being prepared takes effect here, and
                    // message 99 switches the buttons back on the main thread.
                    if (isPlaying) {
                        try {
                            player.pause();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                        isPlaying = false;
                        handler.sendEmptyMessage(99);
                    }

                    //设置监听事件
                    player.setOnCompletionListener(med -> {
                        // dataBase.size() counts only loaded pages: with 12 loaded rows, finishing
                        // index 11 wraps back to 0 even if more tags exist on the server.
                        if (currentIndex + 1 == dataBase.size()) {//顺序播放从第一个开始循环播放
                            currentIndex = 0;
                            //从头开始播放
                            adapter.change(0);
                            if (currentIndex != -1) {//设置失败不处理
                                recyclerView.scrollToPosition(currentIndex);
                                // A zero offset puts the playing word at the top of the list
                                // instead of just anywhere on screen.
                                LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                mLayoutManager.scrollToPositionWithOffset(currentIndex, 0);
                            }
                            try {
                                mediaPlayer.reset();
                                mediaPlayer.setDataSource(dataBase.get(currentIndex).getJaudio());
                                mediaPlayer.prepare();
                                mediaPlayer.start();
                                // This is the same stop check as after the first track, so a stop
                                // request stops playback only at the start of the next word.
                                if (isPlaying) {
                                    mediaPlayer.pause();
                                    isPlaying = false;
                                    handler.sendEmptyMessage(99);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Moves to the next word, highlights it in the adapter, and scrolls it
                            // to the top before loading its audio.
                            currentIndex = currentIndex + 1;
                            adapter.change(currentIndex);
                            //播放完毕后开始滚动
                            if (currentIndex != -1) {//设置失败不处理
                                recyclerView.scrollToPosition(currentIndex);
                                LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                mLayoutManager.scrollToPositionWithOffset(currentIndex, 0);
                            }
                            try {
                                mediaPlayer.reset();
                                mediaPlayer.setDataSource(dataBase.get(currentIndex).getJaudio());
                                mediaPlayer.prepare();
                                mediaPlayer.start();
                                if (isPlaying) {
                                    mediaPlayer.pause();
                                    isPlaying = false;
                                    handler.sendEmptyMessage(99);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                });
                thread.start();
            }
        });

        // Pause does not stop the player directly. If it is pressed mid-word, that word finishes,
        // the next one is started and then paused, and message 99 restores the play button.
        iv_pause.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {//停止播放
                isPlaying = true;
            }
        });
    }

    /**
     * When the page becomes hidden after its views exist, the player is reset the same way as in
     * onResume.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        boolean isVs = getUserVisibleHint();
        if (!isVs) {
            if (isCreate) {
                isPlaying = true;
                iv_play.setVisibility(View.VISIBLE);
                iv_pause.setVisibility(View.GONE);
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                try {
                    isPlaying = mediaPlayer.isPlaying();
                } catch (IllegalStateException e) {
                    mediaPlayer = null;
                    mediaPlayer = new MediaPlayer();
                }
                if (mediaPlayer != null && isPlaying) {
                    //播放中
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    mediaPlayer = new MediaPlayer();
                }
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    mediaPlayer = new MediaPlayer();
                }
            }
        }
    }

    /**
     * Clears all lists and paging state before the requests, so an earlier page or flag never
     * mixes with the new data.
     */
    public void refresh() {
        dataBase = new ArrayList<>();
        dataBase1 = new ArrayList<>();
        booleanData = new ArrayList<>();
        dataPage = 1;
        pageDataNumber = 10;
        dataSize = 0;
        String url = Constant.postGetUserWordIdsByType;//获取单词id数组，根据id已完成和已收藏
        JsonObject js = new JsonObject();
        js.addProperty("type", 1);
        js.addProperty("uid", uid);
        Map<String, String> params = new HashMap<>();
        params.put("param", js.toString());
        // The second request is sent only from inside this success callback, so resultBean is
        // always set before the flags are built from it.
        OkHttpManager.getInstance().postRequest(url, new LoadCallBack<WordBookNewBean>(getActivity()) {
            @Override
            protected void onSuccess(Call call, Response response, WordBookNewBean bean) {
                resultBean = bean;
                dataPage = 1;
                // A null rv ends here, with no second request and no 5050 message.
                if (resultBean.getRv() != null) {
                    dataSize = resultBean.getRv().size() / pageDataNumber;
                    // Fewer than pageDataNumber tags: all of them are loaded at once and load-more
                    // never gets past its first check.
                    if (dataSize <= 0) {
                        int size = resultBean.getRv().size();
                        //一页加载完
                        if (size == 0){

                        }else {
                            for (int i = 0; i < size; i++) {
                                // Each tag must have at least one local row, because get(0) throws
                                // on an empty result; only the first row is used.
                                List<WordDatabase> wordDatabases = LitePal.where("Tag = ?", resultBean.getRv().get(i)).find(WordDatabase.class);
                                WordDatabase wordDatabase = wordDatabases.get(0);
                                dataBase.add(wordDatabase);
                            }
                        }
                        String url = Constant.postGetUserWordIdsByType;
                        JsonObject js1 = new JsonObject();
                        js1.addProperty("type", 6);
                        js1.addProperty("uid", uid);
                        Map<String, String> params = new HashMap<>();
                        params.put("param", js1.toString());
                        OkHttpManager.getInstance().postRequest(url, new LoadCallBack<WordBookNewBean>(getActivity()) {
                            @Override
                            protected void onSuccess(Call call, Response response, WordBookNewBean bean) {
                                wordBookBean = bean;
                                // The flags are built for every tag, not just the loaded page, so
                                // they stay index-aligned with the tag list.
                                int size2 = wordBookBean.getRv().size();
                                int result2 = resultBean.getRv().size();
                                booleanData = new ArrayList<>();
                                // The list is pre-filled with false so that set(i) in the next
                                // loop is always in range.
                                for (int i = 0; i < result2; i++) {
                                    booleanData.add(i, false);
                                }
                                // Example: tags [a,b,c] with a type 6 list [c,a] give flags
                                // [true,false,true]; break stops at the first match.
                                for (int i = 0; i < result2; i++) {
                                    for (int j = 0; j < size2; j++) {
                                        if (resultBean.getRv().get(i).equals(wordBookBean.getRv().get(j))) {
                                            booleanData.set(i, true);
                                            break;
                                        }
                                    }
                                }
                                // Message 5050 moves adapter creation to the handler's thread,
                                // since the callback thread is not guaranteed to be the UI thread.
                                handler.sendEmptyMessage(5050);
                            }

                            // A failure of the second request closes the dialog, and the list
                            // stays empty.
                            @Override
                            protected void onError(Call call, int statusCode, Exception e) {
                                if (dialog != null) {
                                    dialog.close();
                                }
                                ToastUtil.showShortToast("加载失败");
                            }
                        }, params, getActivity());
                    } else {//超过10个，加载更多
                        //加载十条
                        for (int j = 0; j < pageDataNumber; j++) {
                            // dataSize > 0 means there are at least 10 tags, so indices 0 to 9 all
                            // exist; only this first page is loaded now.
                            List<WordDatabase> wordDatabases = LitePal.where("Tag = ?", resultBean.getRv().get(j)).find(WordDatabase.class);
                            WordDatabase wordDatabase = wordDatabases.get(0);
                            dataBase.add(wordDatabase);
                        }
                        String url = Constant.postGetUserWordIdsByType;
                        JsonObject js1 = new JsonObject();
                        js1.addProperty("type", 6);
                        js1.addProperty("uid", uid);
                        Map<String, String> params = new HashMap<>();
                        params.put("param", js1.toString());
                        // This builds the same flags as the branch above, over the full tag list.
                        OkHttpManager.getInstance().postRequest(url, new LoadCallBack<WordBookNewBean>(getActivity()) {
                            @Override
                            protected void onSuccess(Call call, Response response, WordBookNewBean bean) {
                                wordBookBean = bean;
                                int size2 = wordBookBean.getRv().size();
                                int result2 = resultBean.getRv().size();
                                booleanData = new ArrayList<>();
                                for (int i = 0; i < result2; i++) {
                                    booleanData.add(i, false);
                                }
                                for (int i = 0; i < result2; i++) {
                                    for (int j = 0; j < size2; j++) {
                                        if (resultBean.getRv().get(i).equals(wordBookBean.getRv().get(j))) {
                                            booleanData.set(i, true);
                                            break;
                                        }
                                    }
                                }
                                handler.sendEmptyMessage(5050);
                            }

                            @Override
                            protected void onError(Call call, int statusCode, Exception e) {
                                if (dialog != null) {
                                    dialog.close();
                                }
                                ToastUtil.showShortToast("加载失败");
                            }
                        }, params, getActivity());
                    }
                }
            }

            // A failure of the first request closes the dialog and shows the failure toast; no
            // second request is sent.
            @Override
            protected void onError(Call call, int statusCode, Exception e) {
                if (dialog != null) {
                    dialog.close();
                }
                ToastUtil.showShortToast("加载失败");
            }
        }, params, getActivity());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.close();
        }
        // Stops a player that is sounding, then releases it so its native resources are freed with
        // the fragment.
        if (mediaPlayer != null && isPlaying) {
            //播放中
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Runs on every path so the player is released and the field is null after destruction.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Static with a weak reference, so a queued message does not keep a destroyed fragment alive;
     * such messages are dropped.
     */
    private static class mHandler extends Handler {
        private WeakReference<AllWordFragment> activityWeakReference;

        mHandler(AllWordFragment allWordFragment) {
            activityWeakReference = new WeakReference<>(allWordFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AllWordFragment allWordFragment = activityWeakReference.get();
            if (allWordFragment != null) {
                // Posted by playback code on a stop request, and restores the play button.
                if (msg.what == 99) {
                    allWordFragment.iv_play.setVisibility(View.VISIBLE);
                    allWordFragment.iv_pause.setVisibility(View.GONE);
                } else if (msg.what == 5050) {//初始化设置成功
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(allWordFragment.getActivity());
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    allWordFragment.recyclerView.setLayoutManager(linearLayoutManager);
                    allWordFragment.adapter = new WordAdapter2(allWordFragment.getActivity(), allWordFragment.dataBase, allWordFragment.booleanData, allWordFragment.handler1, allWordFragment.aHandler, allWordFragment.lessonId);
                    allWordFragment.recyclerView.setAdapter(allWordFragment.adapter);
                    // Shows the total tag count from the server, not the number of rows loaded so
                    // far.
                    allWordFragment.tv_number.setText("" + allWordFragment.resultBean.getRv().size());
                    if (allWordFragment.dialog != null) {
                        allWordFragment.dialog.close();
                    }
                } else if (msg.what == 4050) {//加载更多
                    allWordFragment.adapter.add(allWordFragment.dataBase1);
                    allWordFragment.dataPage = allWordFragment.dataPage + 1;
                    allWordFragment.recyclerView.loadMoreComplete();
                }
            }
        }
    }

    /**
     * Leaving the page closes the dialog and requests a stop through isPlaying instead of stopping
     * the player directly.
     */
    @Override
    public void onPause() {
        super.onPause();
        //关闭进度条
        if (dialog != null) {
            dialog.close();
        }
        isPlaying = true;
    }

    /**
     * Passed to the adapter; the value 9999 is turned into play(-1), and any other value is passed
     * through as a position.
     */
    Handler aHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 9999) {
                adapter.play(-1);
            } else {
                adapter.play(msg.what);
            }
        }
    };

    /**
     * Passed to the adapter; a value other than 9999 is a row index, and the bundle's Result
     * boolean becomes that row's flag.
     */
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 9999) {
                ToastUtil.showShortToast("该单词已了如指掌");
            } else {
                Bundle bundle = msg.getData();
                Boolean Result = bundle.getBoolean("Result");
                if (Result) {
                    // The flag is updated before refreshing the adapter, so the row redraws with
                    // the new state; the index must be within booleanData.
                    booleanData.set(msg.what, true);
                    adapter.refresh(booleanData);
                    Toast.makeText(getActivity(), "标记成功", Toast.LENGTH_SHORT).show();//标记成功
                } else {
                    booleanData.set(msg.what, false);
                    adapter.refresh(booleanData);
                    Toast.makeText(getActivity(), "取消了标记", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

}
