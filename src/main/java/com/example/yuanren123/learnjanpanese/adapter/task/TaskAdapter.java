/*
 * Shows today's task list in a RecyclerView, one row per task with its image, title, gold, energy
 * and completion state. Tapping a row that is not complete picks an action by the task's title
 * text: a sign-in popup, a share popup, or one of several activities. The share popup's clicks go
 * to itemsOnClick1, which sends a WeChat friend or Moments share or a QQ share. The popup is kept
 * in mPopWindow1, so it must be created by the row tap before its items are clicked. The context
 * is cast to Activity in several places, so it must be an Activity.
 */
package com.example.yuanren123.learnjanpanese.adapter.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.yuanren123.learnjanpanese.Constant;
import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.activity.circle.CircleListHomeActivity;
import com.example.yuanren123.learnjanpanese.activity.knowledge.KnowledgePointsActivity;
import com.example.yuanren123.learnjanpanese.activity.review.HomeReviewActivity;
import com.example.yuanren123.learnjanpanese.activity.update.NewUpdateActivity;
import com.example.yuanren123.learnjanpanese.model.TaskBean;
import com.example.yuanren123.learnjanpanese.model.signListBean;
import com.example.yuanren123.learnjanpanese.util.LoadCallBack;
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener;
import com.example.yuanren123.learnjanpanese.util.OkHttpManager;
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils;
import com.example.yuanren123.learnjanpanese.util.ToastUtil;
import com.example.yuanren123.learnjanpanese.view.popwindows.SharePopWindow;
import com.example.yuanren123.learnjanpanese.view.popwindows.SignInPopWindow;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import okhttp3.Call;
import okhttp3.Response;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.ViewHolder>{
    private Context context;
    /**
     * Holds the task list; getItemCount and every bind read getToday_task() from it, so it must be
     * non-null with a non-null list.
     */
    private TaskBean.RvBean data;
    /**
     * May be null; the sign-in branch then ignores the tap.
     */
    private signListBean signListBean;
    /**
     * Stays null until the first WeChat share calls registerWeChat.
     */
    public IWXAPI api;
    private String uid;
    private SignInPopWindow popWindow;
    /**
     * Written by the row tap for the share task and read by itemsOnClick1 to dismiss the popup.
     */
    private SharePopWindow mPopWindow1;
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String APPID="YOUR_QQ_APP_ID";
    /**
     * Builds a fresh WeChat API object on each call. Both WeChat share threads call this just
     * before sendReq.
     */
    public void registerWeChat(Context context){
        api = WXAPIFactory.createWXAPI(context,APP_ID,true);
        api.registerApp(APP_ID);
    }
    private Handler handler;
    private Tencent mTencent;
    private IUiListener shareListener;

    /**
     * The uid is read once here, so a uid stored later is not seen by this adapter. The handler is
     * only passed on to SignInPopWindow.
     */
    public TaskAdapter(Context context, TaskBean.RvBean data, signListBean signListBean, Handler handler){
        this.context=context;
        this.data=data;
        this.signListBean=signListBean;
        this.handler=handler;

        uid= SharedPreferencesUtils.getUid(context);
        // On a new adapter this field is still null, so each construction creates a Tencent
        // instance.
        if (mTencent == null) {
            mTencent = Tencent.createInstance(APPID, context);
        }
        // Passed to shareToQQ. Only a completed QQ share reports back to the server, unlike the
        // WeChat paths.
        shareListener =new IUiListener() {
            @Override
            public void onComplete(Object o) {
                ToastUtil.showShortToast("分享成功");
                // The request URL is Constant.share followed by the uid and a query suffix, e.g.
                // uid 42 ends in "42&category=APP&source=QQ". Its result and errors are ignored.
                OkHttpManager.getInstance().getRequest(Constant.share+uid+"&category=APP&source=QQ", new LoadCallBack<String>(context) {
                    @Override
                    protected void onSuccess(Call call, Response response, String bean) {

                    }

                    @Override
                    protected void onError(Call call, int statusCode, Exception e) {

                    }
                },context);
            }

            @Override
            public void onError(UiError uiError) {
                ToastUtil.showShortToast("分享失败");
            }

            @Override
            public void onCancel() {
                ToastUtil.showShortToast("取消分享");
            }
        };

    }

    @NonNull
    @Override
    public TaskAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view= LayoutInflater.from(context).inflate(R.layout.item_task,parent,false);
        return new TaskAdapter.ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull TaskAdapter.ViewHolder holder, final int position) {
        Glide.with(context).load("http://"+data.getToday_task().get(position).getImage())
                .into(holder.iv_task);
        holder.tv_task_name.setText(data.getToday_task().get(position).getTitle());
        // Appending "" turns the value into a String, so setText takes text and does not treat a
        // number as a resource id.
        holder.tv_task_coin.setText(data.getToday_task().get(position).getGold()+"");
        holder.tv_task_power.setText(data.getToday_task().get(position).getEnergy()+"");
        // Only "Y" counts as complete and shows the done icon. Any other value shows the complete
        // button. The value must be non-null because equals is called on it.
        if (data.getToday_task().get(position).getIs_complete().equals("Y")){
            holder.tv_complete.setVisibility(View.GONE);
            holder.iv_mission_complete.setVisibility(View.VISIBLE);
        }else {
            holder.tv_complete.setVisibility(View.VISIBLE);
            holder.iv_mission_complete.setVisibility(View.GONE);
        }
        // The listener keeps the position captured at bind time and reads the task at that index
        // when tapped.
        holder.relativeLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                String name=data.getToday_task().get(position).getTitle();
                // Completed tasks ignore taps. Unfinished ones are dispatched on the exact title
                // string, and a title matching no case does nothing.
                if (!data.getToday_task().get(position).getIs_complete().equals("Y")){
                    switch (name){
                        case "签到":
                            if (signListBean != null) {
                                // Only response code 200 opens the sign-in popup. Other codes
                                // leave the tap with no effect.
                                int Code=signListBean.getRc();
                                switch (Code){
                                    case 200:
                                        popWindow = new SignInPopWindow((Activity) context,signListBean,uid,handler);
                                        popWindow.showAtLocation(v, Gravity.CENTER, 0, 0); //显示窗口
                                        break;
                                }
                            }
                            break;
                        case "单词打卡":
                            // Resets "wordsNum" in the private "words" preferences to 0 before
                            // opening NewUpdateActivity. apply updates memory at once and writes
                            // to disk in the background.
                            SharedPreferences sp= context.getSharedPreferences("words", Activity.MODE_PRIVATE);
                            SharedPreferences.Editor editor=sp.edit();
                            editor.putInt("wordsNum",0);
                            editor.apply();

                            Intent intent6=new Intent(context,NewUpdateActivity.class);
                            context.startActivity(intent6);
                            break;
                        case "分享":
                            // itemsOnClick1 receives this popup's button clicks. The 2 is passed
                            // to SharePopWindow as it stands.
                            mPopWindow1 = new SharePopWindow((Activity) context, itemsOnClick1,2);
                            mPopWindow1.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //显示窗口
                            break;
                        case "阅读文章":
                            Intent intent=new Intent(context, KnowledgePointsActivity.class);
                            context.startActivity(intent);
                            break;
                        case "早读":
                            Intent intent2=new Intent(context, CircleListHomeActivity.class);
                            // The target activity receives "id" as the string "1", not as an int.
                            intent2.putExtra("id","1");
                            context.startActivity(intent2);
                            break;
                        case "复习":
                            Intent intent1=new Intent(context,HomeReviewActivity.class);
                            context.startActivity(intent1);
                            break;
                    }
                }

            }
        });
    }
    /**
     * Each branch first dismisses the popup and restores the window alpha to 1f, then shares by
     * the clicked view id. Ids not listed only close the popup.
     */
    private View.OnClickListener itemsOnClick1 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mPopWindow1.dismiss();
            mPopWindow1.backgroundAlpha((Activity) context, 1f);  //0.0-1.0
            switch (v.getId()) {
                case R.id.weixinghaoyou:
                    WXWebpageObject webPage1 = new WXWebpageObject();
                    webPage1.webpageUrl = "http://android.myapp.com/myapp/detail.htm?apkName=com.example.yuanren123.learnjanpanese&ADTAG=mobile";
                    final WXMediaMessage msg1 = new WXMediaMessage(webPage1);
                    // The thumbnail is decoded and the request sent on a new thread, keeping
                    // bitmap decoding off the UI thread.
                    Thread thread2=new Thread(()->{
                        msg1.title="快来一起学日语";
                        msg1.description="今川日语";
                        Bitmap thumb=BitmapFactory.decodeResource(context.getResources(), R.mipmap.share_logo);
                        msg1.setThumbImage(thumb);
                        SendMessageToWX.Req req1=new SendMessageToWX.Req();
                        req1.transaction="wxWebpageObject";
                        req1.message=msg1;
                        // Scene 0 sends the page to a WeChat chat, and scene 1 below posts it to
                        // Moments.
                        req1.scene=0;
                        registerWeChat(context);
                        api.sendReq(req1);
                    });
                    thread2.start();

                    // The share is reported right after the thread starts, without waiting for
                    // WeChat's result, so it is recorded even if the user then cancels.
                    OkHttpManager.getInstance().getRequest(Constant.share+uid+"&category=APP&source=WX", new LoadCallBack<String>(context) {
                        @Override
                        protected void onSuccess(Call call, Response response, String bean) {

                        }

                        @Override
                        protected void onError(Call call, int statusCode, Exception e) {

                        }
                    },context);
                    break;
                case R.id.pengyouquan:
                    WXWebpageObject wxWebpageObject = new WXWebpageObject();
                    wxWebpageObject.webpageUrl = "http://android.myapp.com/myapp/detail.htm?apkName=com.example.yuanren123.learnjanpanese&ADTAG=mobile";
                    final WXMediaMessage msg=new WXMediaMessage(wxWebpageObject);
                    Thread thread= new Thread(()->{
                        msg.title="快来一起学日语";
                        msg.description="今川日语";
                        Bitmap thumb=BitmapFactory.decodeResource(context.getResources(),R.mipmap.share_logo);
                        msg.setThumbImage(thumb);
                        SendMessageToWX.Req req=new SendMessageToWX.Req();
                        req.transaction="wxWebpageObject";
                        req.message=msg;
                        req.scene=1;
                        registerWeChat(context);
                        api.sendReq(req);
                    });
                    thread.start();
                    // Same report as the friend share, with source WX_CIRCLE so Moments shares can
                    // be told apart.
                    OkHttpManager.getInstance().getRequest(Constant.share+uid+"&category=APP&source=WX_CIRCLE", new LoadCallBack<String>(context) {
                        @Override
                        protected void onSuccess(Call call, Response response, String bean) {

                        }

                        @Override
                        protected void onError(Call call, int statusCode, Exception e) {

                        }
                    },context);
                    break;
                // Unlike the WeChat branches, this runs on the calling thread, and its outcome
                // arrives through shareListener.
                case R.id.qqhaoyou:
                    final Bundle params=new Bundle();
                    // The default QQ share type sends a link card built from the title, summary,
                    // target URL and image URL below.
                    params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                    params.putString(QQShare.SHARE_TO_QQ_TITLE, "今川日语App");
                    params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "今川日语");
                    params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, "http://android.myapp.com/myapp/detail.htm?apkName=com.example.yuanren123.learnjanpanese&ADTAG=mobile");
                    params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,"http://images.example/share_logo.png");
                    params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "今川日语App");
                    mTencent.shareToQQ((Activity) context, params, shareListener);
                    break;


            }


        }

    };


    @Override
    public int getItemCount() {
        // One row per task in today's list.
        return data.getToday_task().size();
    }
    /**
     * Looks up each row's views once so binds can reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView iv_task;
        private TextView tv_task_name;
        private TextView tv_task_coin;
        private TextView tv_task_power;
        private TextView tv_complete;
        private ImageView iv_mission_complete;
        private RelativeLayout relativeLayout;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_task=itemView.findViewById(R.id.iv_task);
            tv_task_name=itemView.findViewById(R.id.tv_task_name);
            tv_task_coin=itemView.findViewById(R.id.tv_task_coin);
            tv_task_power=itemView.findViewById(R.id.tv_task_power);
            // Field and view ids differ here: tv_complete is tv_task_complete and
            // iv_mission_complete is iv_task_complete.
            tv_complete=itemView.findViewById(R.id.tv_task_complete);
            iv_mission_complete=itemView.findViewById(R.id.iv_task_complete);
            relativeLayout=itemView.findViewById(R.id.rl_item_task);
        }
    }
}
