/*
 * Lists the words a user has studied and plays their audio one after another. On view creation it
 * posts a type 2 request for the user's word IDs, and the static mHandler matches those IDs
 * against local WordDatabase rows for the saved bid. It then posts a type 6 request, and on that
 * reply builds one marked flag per matched word before attaching WordAdapter2, which reports mark
 * changes and play requests back through handler1 and aHandler. The play button walks the shared
 * index i through dataBase; isPlaying works as a stop request that the playback code checks,
 * pausing and sending message 99 to restore the play button.
 */
package com.example.yuanren123.learnjanpanese.fragment.wordbook;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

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
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.litepal.LitePal;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_word_book)
public class StudiedWordFragment extends BaseFragment {
    @ViewInject(R.id.tv_word_list_number)
    private TextView tv_number;
    @ViewInject(R.id.rv_word_list)
    private XRecyclerView recyclerView;
    @ViewInject(R.id.iv_word_list_pause)
    private Button iv_pause;
    @ViewInject(R.id.iv_word_list_play)
    private Button iv_play;
    private MediaPlayer mediaPlayer;
    /**
     * Acts as a pause request rather than a playing state: the pause button, onPause and the
     * visibility teardown set it true, and the playback code pauses and clears it once it sees it.
     */
    private boolean isPlaying = false;
    private WordBookNewBean resultBean;
    private String uid;
    private String bid;
    /**
     * Matched words in the order of the type 2 ID list; msg 1 appends to it, so it must be a fresh
     * list before each load.
     */
    private List<WordDatabase> dataBase;
    private WordBookNewBean wordBookBean;
    /**
     * Parallel to dataBase: booleanData.get(k) says whether dataBase.get(k) is in the type 6 list,
     * and handler1 updates it by index.
     */
    private List<Boolean> booleanData;
    private WordAdapter2 adapter;
    /**
     * Receives messages 1 and 2 from the network callbacks and 99 from the playback threads.
     */
    private mHandler handler;
    /**
     * Lets setUserVisibleHint skip its teardown until onViewCreated has run and the buttons exist.
     */
    private boolean isCreate = false;
    /**
     * Index of the current word, shared by the play click, its worker threads and the completion
     * listener, so playback resumes from where it stopped.
     */
    private int i = 0;
    /**
     * Replaced in onViewCreated by the intent extra, which is null when the extra is absent.
     */
    private String lessonId="-1";

    /**
     * Passed to WordAdapter2, which posts a word position here and gets it back through
     * adapter.play.
     */
    Handler aHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 9999 is turned into position -1 for adapter.play; any other what value is used as
            // the position itself.
            if (msg.what == 9999) {
                adapter.play(-1);
            } else {
                adapter.play(msg.what);
            }
        }
    };

    /**
     * Passed to WordAdapter2; each message carries the word position in what and the new mark
     * state under "Result".
     */
    Handler handler1 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==9999){
                ToastUtil.showShortToast("该单词已了如指掌");
            }else {
                // A true result marks the word, a false one clears it; either way the whole flag
                // list is handed back to the adapter.
                if (msg.getData().getBoolean("Result")) {

                    // msg.what indexes booleanData, so it must be below the number of matched
                    // words in dataBase.
                    booleanData.set(msg.what, true);
                    adapter.refresh(booleanData);
                    Toast.makeText(getActivity(), "标记成功", Toast.LENGTH_SHORT).show();
                } else {

                    booleanData.set(msg.what, false);
                    adapter.refresh(booleanData);
                    Log.d("Dwasdszxczcx", "handleMessage: " + msg.what);
                    Toast.makeText(getActivity(), "取消了标记", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // Resets the buttons to the stopped look, so playback must be started again after
        // returning.
        isPlaying = true;
        iv_play.setVisibility(View.VISIBLE);
        iv_pause.setVisibility(View.GONE);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // If isPlaying() throws, the player is replaced and the flag keeps the true set above.
        try {
            isPlaying = mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();
        }
        if (mediaPlayer != null && isPlaying) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();
        }
        // Runs every time, so onResume always ends with a new, unprepared MediaPlayer.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // A playback thread that is still running will pause at its next isPlaying check.
        isPlaying = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bid picks which local WordDatabase rows msg 1 matches against.
        uid = SharedPreferencesUtils.getUid(getActivity());
        bid = SharedPreferencesUtils.getSBid(getActivity());
        // Pull refresh and load more are turned off, so reloading happens only through refresh().
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        handler = new mHandler(this);
        isCreate = true;

        dataBase = new ArrayList<>();
        lessonId = getActivity().getIntent().getStringExtra("lessonId");
        String url = Constant.postGetUserWordIdsByType;
        JsonObject js = new JsonObject();
        js.addProperty("type", 2);
        js.addProperty("uid", uid);
        Map<String, String> params = new HashMap<>();
        params.put("param", js.toString());
        isCreate = true;
        // The reply is stored and handed to message 1 for matching; onError does nothing, so on
        // failure adapter stays null and the play button does nothing.
        OkHttpManager.getInstance().postRequest(url, new LoadCallBack<WordBookNewBean>(getActivity()) {
            @Override
            protected void onSuccess(Call call, Response response, WordBookNewBean result) {
                resultBean = result;
                handler.sendEmptyMessage(1);
            }

            @Override
            protected void onError(Call call, int code, Exception e) {

            }
        }, params, getActivity());


        iv_play.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // adapter is set only after message 2, so clicks before both requests finish are
                // ignored.
                if (adapter == null) {
                    return;
                }
                if (dataBase.size() != 0) {
                    iv_play.setVisibility(View.GONE);
                    iv_pause.setVisibility(View.VISIBLE);
                }
                // i can go past the end after refresh() loads a shorter list; it then starts again
                // from the first word.
                if (i >= dataBase.size()) {
                    i = 0;
                }
                adapter.change(i);
                // prepare() blocks while the audio loads, so it runs on a new thread.
                Thread thread = new Thread(() -> {
                    if (dataBase.size() != 0) {
                        if (!dataBase.get(i).getJaudio().trim().equals("http://")) {
                            try {
                                mediaPlayer.reset();
                                mediaPlayer.setDataSource(dataBase.get(i).getJaudio());
                                mediaPlayer.prepare();
                                mediaPlayer.start();
                            } catch (IOException | IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                        // A pause request made while the audio was loading is honoured right after
                        // start.
                        if (isPlaying) {
                            mediaPlayer.pause();
                            isPlaying = false;
                            handler.sendEmptyMessage(99);
                        }

                        // play the words one after another, wrapping around to the first
                        mediaPlayer.setOnCompletionListener(mp -> {
                            // With 3 words and i = 2, i + 1 == 3, so i wraps to 0; otherwise i
                            // just moves to the next word.
                            if (i + 1 == dataBase.size()) {
                                i = 0;
                                adapter.change(i);
                                if (i != -1) {
                                    recyclerView.scrollToPosition(i);
                                    LinearLayoutManager mLayoutManager =
                                            (LinearLayoutManager) recyclerView.getLayoutManager();
                                    // Puts the current word at the top of the list with no offset.
                                    mLayoutManager.scrollToPositionWithOffset(i, 0);
                                }
                                // Each following word is prepared on its own thread; an
                                // IOException sends 99 so the play button comes back.
                                new Thread(() -> {
                                try {
                                    mediaPlayer.reset();
                                    mediaPlayer.setDataSource(dataBase.get(i).getJaudio());
                                    mediaPlayer.prepare();
                                    mediaPlayer.start();
                                    if (isPlaying) {
                                        mediaPlayer.pause();
                                        isPlaying = false;
                                        handler.sendEmptyMessage(99);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    handler.sendEmptyMessage(99);
                                }
                                }).start();
                            } else {
                                i = i + 1;
                                adapter.change(i);
                                if (i != -1) {
                                    recyclerView.scrollToPosition(i);
                                    LinearLayoutManager mLayoutManager =
                                            (LinearLayoutManager) recyclerView.getLayoutManager();
                                    mLayoutManager.scrollToPositionWithOffset(i, 0);
                                }
                                new Thread(() -> {
                                try {
                                    mediaPlayer.reset();
                                    mediaPlayer.setDataSource(dataBase.get(i).getJaudio());
                                    mediaPlayer.prepare();
                                    mediaPlayer.start();
                                    if (isPlaying) {
                                        mediaPlayer.pause();
                                        isPlaying = false;
                                        handler.sendEmptyMessage(99);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    handler.sendEmptyMessage(99);
                                }
                                }).start();
                            }
                        });
                    }
                });
                thread.start();
            }
        });


        iv_pause.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Only sets the request; the actual pause happens in the playback code after the
                // next start.
                isPlaying = true;
            }
        });
    }

    /**
     * Reloads the type 2 IDs and rebuilds the list through messages 1 and 2, the same way
     * onViewCreated does.
     */
    public void refresh() {
        String url = Constant.postGetUserWordIdsByType;
        JsonObject js = new JsonObject();
        js.addProperty("type", 2);
        js.addProperty("uid", uid);
        Map<String, String> params = new HashMap<>();
        params.put("param", js.toString());
        isCreate = true;
        OkHttpManager.getInstance().postRequest(url, new LoadCallBack<WordBookNewBean>(getActivity()) {
            @Override
            protected void onSuccess(Call call, Response response, WordBookNewBean result) {
                resultBean = result;

                // Needed because msg 1 appends to dataBase; reusing the old list would show every
                // word twice.
                dataBase = new ArrayList<>();
                handler.sendEmptyMessage(1);
            }

            @Override
            protected void onError(Call call, int code, Exception e) {

            }
        }, params, getActivity());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //在fragment不可见时停止播放
        if (!isVisibleToUser && isCreate) {
            // Runs the same teardown as onResume when the fragment is hidden, so audio stops when
            // it is no longer visible.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The second block releases the player even when no playback was running.
        if (mediaPlayer != null && isPlaying) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        aHandler.removeCallbacks(null);
        handler1.removeCallbacks(null);
    }

    /**
     * Holds the fragment weakly so pending messages do not keep it alive; each case returns early
     * when it has been collected.
     */
    private static class mHandler extends Handler {
        private WeakReference<StudiedWordFragment> activityWeakReference;

        mHandler(StudiedWordFragment activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            StudiedWordFragment activity = activityWeakReference.get();
            if (activity != null) {
                if (msg.what == 1) {
                    // Loads every local word for the saved bid; the nested loop below keeps the
                    // order of the server's ID list.
                    List<WordDatabase> wordDatabases = LitePal.where("Bid = ?", activity.bid).find(WordDatabase.class);

                    if (activity.resultBean.getRv() != null) {
                        int resultSize = activity.resultBean.getRv().size();
                        if (resultSize != 0) {
                            for (int i = 0; i < resultSize; i++) {
                                String tag = activity.resultBean.getRv().get(i);
                                for (WordDatabase wordDatabase : wordDatabases) {
                                    // getTag() is turned into a String to compare with the server
                                    // IDs; every local row whose tag matches an ID is added, so
                                    // duplicate rows show twice.
                                    if ((wordDatabase.getTag() + "").equals(tag)) {
                                        activity.dataBase.add(wordDatabase);
                                    }
                                }
                            }
                        }

                    }


                    // Type 6 asks for the user's word book IDs, which mark words in the studied
                    // list.
                    String url = Constant.postGetUserWordIdsByType;
                    JsonObject js = new JsonObject();
                    js.addProperty("type", 6);
                    js.addProperty("uid", activity.uid);
                    Map<String, String> params = new HashMap<>();
                    params.put("param", js.toString());
                    OkHttpManager.getInstance().postRequest(url, new LoadCallBack<WordBookNewBean>(activity.getActivity()) {
                        @Override
                        protected void onSuccess(Call call, Response response, WordBookNewBean result) {
                            activity.wordBookBean = result;
                            activity.handler.sendEmptyMessage(2);
                        }

                        @Override
                        protected void onError(Call call, int code, Exception e) {

                        }
                    }, params, activity.getActivity());
                } else if (msg.what == 2) {
                    // Assumes the type 6 reply has a non-null ID list.
                    int wordBookSize = activity.wordBookBean.getRv().size();
                    int resultSize = activity.dataBase.size();
                    activity.booleanData = new ArrayList<>();

                    // This creates one flag per matched word in dataBase, all unmarked to start.
                    for (int i = 0; i < resultSize; i++) {
                        activity.booleanData.add(i, false);
                    }

                    // mark the studied words that are also in the word book
                    for (int i = 0; i < resultSize; i++) {
                        for (int j = 0; j < wordBookSize; j++) {
                            // Example: with studied tags 5, 8, 9 and word book IDs "8" and "12",
                            // only the flag for tag 8 becomes true.
                            if ((activity.dataBase.get(i).getTag() + "").equals(activity.wordBookBean.getRv().get(j))) {
                                activity.booleanData.set(i, true);
                                break;
                            }
                        }
                    }


                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity.getActivity());
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    activity.recyclerView.setLayoutManager(linearLayoutManager);
                    // A new adapter is built on every load, with the flag list and both handlers
                    // wired in.
                    activity.adapter = new WordAdapter2(activity.getActivity(), activity.dataBase, activity.booleanData, activity.handler1, activity.aHandler,activity.lessonId);
                    activity.recyclerView.setAdapter(activity.adapter);


                    // Shows the number of IDs from the server, which can exceed the list size: 5
                    // IDs with 4 matching local rows shows 5 over a 4-word list.
                    activity.tv_number.setText((activity.resultBean.getRv() == null ? 0 : activity.resultBean.getRv().size()) + "");
                } else if (msg.what == 99) {
                    // Restores the play button after a playback pause or a failed load.
                    activity.iv_play.setVisibility(View.VISIBLE);
                    activity.iv_pause.setVisibility(View.GONE);
                }


            }
        }
    }
}
