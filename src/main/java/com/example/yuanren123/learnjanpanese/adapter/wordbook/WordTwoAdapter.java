/*
 * Binds a list of word entries to rows that show the word with its type and translation, and lets
 * the user open a detail screen, play audio, toggle a mark and remove the word from a lesson. Two
 * parallel lists drive each row: data holds the entries and data1 holds a mark flag at the same
 * index. Mark toggles and removals run network requests and report results through the shared
 * Handler without changing either list, so the lists only change when refresh or removeData is
 * called. Audio for every row goes through one MediaPlayer field, so a tap on any row stops
 * whatever another row was playing.
 */
package com.example.yuanren123.learnjanpanese.adapter.wordbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yuanren123.learnjanpanese.Constant;
import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.activity.wordbook.WordBookDetailActivity;
import com.example.yuanren123.learnjanpanese.model.UpDateBean;
import com.example.yuanren123.learnjanpanese.util.HttpUtils;
import com.example.yuanren123.learnjanpanese.util.LoadCallBack;
import com.example.yuanren123.learnjanpanese.util.NetUtil;
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener;
import com.example.yuanren123.learnjanpanese.util.OkHttpManager;
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils;
import com.example.yuanren123.learnjanpanese.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each row's position is captured when the row is bound, so its click handlers act on the index
 * the row had at its last bind.
 */
public class WordTwoAdapter extends RecyclerView.Adapter<WordTwoAdapter.ViewHolder> {

    /**
     * Must be an Activity, because the network checks cast it; it is also used to inflate rows,
     * read preferences and start the detail screen.
     */
    private Context context;
    /**
     * Word entries; getItemCount follows this list, so data1 must be at least as long or binding
     * throws IndexOutOfBoundsException.
     */
    private List<UpDateBean.RvBean.ListBean> data;
    /**
     * Mark flag for the entry at the same index in data: true shows iv_sign and false shows
     * iv_sign_normal.
     */
    private List<Boolean> data1;
    /**
     * Receives mark and removal results; it may be null, in which case every send is skipped.
     */
    private Handler handler;
    /**
     * Lesson id, sent as lesson_id when a word is removed.
     */
    private String lid;
    private int from;

    public WordTwoAdapter(Context context, List<UpDateBean.RvBean.ListBean> data, List<Boolean> data1, Handler handler, String lid,int from) {
        this.context = context;
        this.data = data;
        this.data1 = data1;
        this.handler = handler;
        this.lid = lid;
        this.from = from;
    }

    /**
     * Replaces only the flags and redraws every row; the new list must line up with data index for
     * index.
     */
    public void refresh(List<Boolean> data1){
        this.data1 = data1;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_words_list,parent,false);
        return new ViewHolder(view);
    }

    /**
     * Removes index i from both lists so they stay aligned. With 5 words, removeData(2) shifts
     * words 3 and 4 to indexes 2 and 3 along with their flags. The full redraw then rebinds every
     * row, so the click handlers pick up the new positions.
     */
    public void removeData(int i){
        data.remove(i);
        data1.remove(i);
        notifyDataSetChanged();
    }

    /**
     * A single player shared by all rows and all three audio taps. Each tap replaces it, and its
     * listeners set it to null once playback finishes or fails.
     */
    private MediaPlayer mediaPlayer;

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The word and type are trimmed and joined by one space. Each getter used with trim here
        // must return non-null.
        String name = data.get(position).getWord().trim()+" "+data.get(position).getType().trim();
        holder.tv_name.setText(name);
        holder.tv_type.setText(data.get(position).getWordTranslation().trim());
        // Passes the raw, untrimmed fields under short keys for the detail screen to read back.
        holder.iv_detail.setOnClickListener(v -> {
            Intent intent = new Intent(context, WordBookDetailActivity.class);
            intent.putExtra("Ja",data.get(position).getWord());
            intent.putExtra("Cx",data.get(position).getType());
            intent.putExtra("Pic",data.get(position).getImage());
            intent.putExtra("Je",data.get(position).getWordTranslation());
            intent.putExtra("Ce",data.get(position).getExampleText());
            intent.putExtra("Ch",data.get(position).getExampleTranslate());
            intent.putExtra("Jaudio",data.get(position).getWordsound());
            intent.putExtra("Jsentence",data.get(position).getExampleSound());
            intent.putExtra("Tag",data.get(position).getWid());
            context.startActivity(intent);
        });
        // Shows exactly one of the two mark icons, so a recycled row never keeps the state of a
        // previous entry.
        if (data1.get(position)){
            holder.iv_sign.setVisibility(View.VISIBLE);
            holder.iv_sign_normal.setVisibility(View.GONE);
        }else {
            holder.iv_sign_normal.setVisibility(View.VISIBLE);
            holder.iv_sign.setVisibility(View.GONE);
        }
        // Marking reads uid and bid at click time and runs the request on a new thread, so the UI
        // thread does not wait for it.
        holder.iv_sign_normal.setOnClickListener(v -> {
            final String uid = SharedPreferencesUtils.getUid(context);
            String bid = SharedPreferencesUtils.getSBid(context);
            new Thread(() -> {
                Map<String,String> params = new HashMap<>();
                // The body is a JSON array holding one object. Type 1 marks the word; the iv_sign
                // handler sends type 2 for the same fields.
                JSONArray json = new JSONArray();
                try {
                    JSONObject json1 = new JSONObject();
                    json1.put("uid",uid);
                    json1.put("bid",bid);
                    json1.put("wid",data.get(position).getWid());
                    json1.put("type",1);
                    json.put(0,json1);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                // If building the object throws, the array stays empty and is still sent as the
                // data parameter.
                params.put("data",json.toString());
                HttpUtils.submitPostData(Constant.wordMark,params,"utf-8");
                // The outcome of the post is not read, so the handler gets what equal to the row
                // position and Result true whether or not the server accepted it.
                Message message = Message.obtain();
                message.what = position;
                Bundle bundleData = new Bundle();
                bundleData.putBoolean("Result",true);
                message.setData(bundleData);
                if (handler != null){
                    handler.sendMessage(message);
                }
            }).start();
        });
        holder.iv_play01.setOnClickListener(v -> {
            // This sequence always ends with a fresh, idle player. If isPlaying throws
            // IllegalStateException on a player in a bad state, a new player is made; a playing
            // player is stopped first. Then any player is reset, released and recreated before
            // use.
            if (mediaPlayer == null){
                mediaPlayer = new MediaPlayer();
            }
            boolean playing = false;
            try {
                playing = mediaPlayer.isPlaying();
            }catch (IllegalStateException e){
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
                Log.d("mediaPlayer", "run: 3");
            }
            if (mediaPlayer != null && playing) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
                Log.d("mediaPlayer", "run: 4");
            }
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
                Log.d("mediaPlayer", "run: 5");
            }
            // Playback is skipped when there is no network or the word sound is blank; in that
            // case the tap only leaves a new idle player.
            if (NetUtil.isNetworkAvailable((Activity) context)) {
                if (data.get(position).getWordsound().trim().length() != 0) {
                    try {
                        mediaPlayer.setDataSource(data.get(position).getWordsound());
                        // Preparation is asynchronous, so start happens in the prepared listener.
                        // The speed preference applies only on Android M and later, and an
                        // IllegalStateException raised while setting it is caught with the others.
                        mediaPlayer.prepareAsync();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            final float speed = SharedPreferencesUtils.getSpeed(context);
                            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
                        }
                        mediaPlayer.setOnPreparedListener(mp -> mediaPlayer.start());
                        //播放完成监听，释放MediaPlayer资源
                        mediaPlayer.setOnCompletionListener(mp -> {
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                        });
                        // Releases the failed player, and clears the field only if it still points
                        // at that player, so a newer player created by another tap is kept.
                        // Returning true marks the error as handled, so the completion listener
                        // does not also run.
                        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                            mp.release();
                            if (mediaPlayer == mp) {
                                mediaPlayer = null;
                            }
                            return true;
                        });
                    } catch (IOException | IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Uses the same player reset as iv_play01, but the source is the example sound, while the
        // blank check still tests the word sound.
        holder.tv_name.setOnClickListener(v -> {
            if (mediaPlayer == null){
                mediaPlayer = new MediaPlayer();
            }
            boolean playing = false;
            try {
                playing = mediaPlayer.isPlaying();
            }catch (IllegalStateException e){
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
                Log.d("mediaPlayer", "run: 3");
            }
            if (mediaPlayer != null && playing) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
                Log.d("mediaPlayer", "run: 4");
            }
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
                Log.d("mediaPlayer", "run: 5");
            }
            if (NetUtil.isNetworkAvailable((Activity) context)) {
                if (data.get(position).getWordsound().trim().length() != 0) {
                    try {
                        mediaPlayer.setDataSource(data.get(position).getExampleSound());
                        mediaPlayer.prepareAsync();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            final float speed = SharedPreferencesUtils.getSpeed(context);
                            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
                        }
                        mediaPlayer.setOnPreparedListener(mp -> mediaPlayer.start());
                        //播放完成监听，释放MediaPlayer资源
                        mediaPlayer.setOnCompletionListener(mp -> {
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                        });
                        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                            mp.release();
                            if (mediaPlayer == mp) {
                                mediaPlayer = null;
                            }
                            return true;
                        });
                    } catch (IOException | IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The translation text repeats the word-text handler step for step, so both play the
        // example sound.
        holder.tv_type.setOnClickListener(v -> {
            if (mediaPlayer == null){
                mediaPlayer = new MediaPlayer();
            }
            boolean playing = false;
            try {
                playing = mediaPlayer.isPlaying();
            }catch (IllegalStateException e){
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
                Log.d("mediaPlayer", "run: 3");
            }
            if (mediaPlayer != null && playing) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
                Log.d("mediaPlayer", "run: 4");
            }
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
                Log.d("mediaPlayer", "run: 5");
            }
            if (NetUtil.isNetworkAvailable((Activity) context)) {
                if (data.get(position).getWordsound().trim().length() != 0) {
                    try {
                        mediaPlayer.setDataSource(data.get(position).getExampleSound());
                        mediaPlayer.prepareAsync();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            final float speed = SharedPreferencesUtils.getSpeed(context);
                            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
                        }
                        mediaPlayer.setOnPreparedListener(mp -> mediaPlayer.start());
                        //播放完成监听，释放MediaPlayer资源
                        mediaPlayer.setOnCompletionListener(mp -> {
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                        });
                        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                            mp.release();
                            if (mediaPlayer == mp) {
                                mediaPlayer = null;
                            }
                            return true;
                        });
                    } catch (IOException | IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Read once per bind and captured by the unmark and remove handlers, unlike the mark
        // handler, which reads them on each click.
        final String uid = SharedPreferencesUtils.getUid(context);
        final String bid = SharedPreferencesUtils.getSBid(context);
        // Unmarking mirrors marking, but sends type 2 and reports Result false for the row.
        holder.iv_sign.setOnClickListener(v -> new Thread(() -> {
                Map<String,String> params = new HashMap<>();
                JSONArray json = new JSONArray();
                try {
                    JSONObject json1 = new JSONObject();
                    json1.put("uid",uid);
                    json1.put("bid",bid);
                    json1.put("wid",data.get(position).getWid());
                    json1.put("type",2);
                    json.put(0,json1);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                params.put("data",json.toString());
                HttpUtils.submitPostData(Constant.wordMark,params,"utf-8");
                Message message = Message.obtain();
                message.what = position;
                Bundle bundleData = new Bundle();
                bundleData.putBoolean("Result",false);
                message.setData(bundleData);
                if (handler != null){
                    handler.sendMessage(message);
                }
            }).start());

        // The remove icon gets the same fixed image on every bind.
        Picasso.with(context).load(R.mipmap.icon_recover_selected).into(holder.iv_cut);
        holder.iv_cut.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Builds a GET request whose query carries uid, bid, wid and lesson_id. uid is
                // appended straight after the Constant prefix without a key of its own.
                Log.i("showlid", lid);
                if (NetUtil.isNetworkAvailable((Activity) context)) {
                    String url = Constant.userCancelCutWord + uid +
                            "&bid=" + bid +
                            "&wid=" + data.get(position).getWid()+
                            "&lesson_id="+lid;
                    OkHttpManager okHttpManager = OkHttpManager.getInstance();
                    okHttpManager.getRequest(url, new LoadCallBack<String>(context) {
                        @Override
                        protected void onSuccess(Call call, Response response, String bean) {
                            Message message = Message.obtain();
                            // Removal results use what 9999, while mark results use the row
                            // position as what and carry a boolean. Here the position travels as
                            // an int under Result instead.
                            message.what = 9999;
                            Bundle bundleData = new Bundle();
                            bundleData.putInt("Result",position);
                            message.setData(bundleData);
                            if (handler != null) {
                                handler.sendMessage(message);
                            }
                        }

                        // A failed request sends no message, so the row stays as it was.
                        @Override
                        protected void onError(Call call, int errorNum, Exception e) {

                        }
                    }, context);
                } else {
                    // Without a network, nothing is sent and only a short toast is shown.
                    ToastUtil.showShortToast("当前网络不可用");
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // The row count follows data alone.
        return data.size();
    }

    /**
     * Looks up each row's views once when the row is inflated, so binding only sets text,
     * visibility and listeners.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name,tv_type;
        private ImageView iv_detail;
        private ImageView iv_sign,iv_sign_normal;
        private ImageView iv_play01;
        private ImageView iv_cut;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_name = itemView.findViewById(R.id.tv_word);
            tv_type = itemView.findViewById(R.id.tv_item_words_type);

            iv_detail = itemView.findViewById(R.id.iv_wordbook_detail);
            iv_sign = itemView.findViewById(R.id.iv_wordbook_sign);
            iv_sign_normal = itemView.findViewById(R.id.iv_wordbook_sign_normal);
            iv_play01 = itemView.findViewById(R.id.iv_word_play);
            /*这个按钮点击后 实现后台的移除操作*/
            iv_cut = itemView.findViewById(R.id.iv_wordbook_cut);
        }
    }
}
