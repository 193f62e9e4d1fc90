/*
 * Shows a circle's home page: a header with the circle's name, cover, member and post counts,
 * follow button and up to three pinned posts, above a paged list of posts. initData sends two GET
 * requests whose callbacks post the raw response to handler as message 2 (header) or 3 (first
 * page). onLoadMore later posts message 4 through LoadMoreCallBack, and a successful follow posts
 * 101. All parsing and view updates happen in handleMessage, which stores the header response in
 * the field bean that the click listeners and message 101 read.
 */
package com.example.yuanren123.learnjanpanese.activity.circle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.example.yuanren123.learnjanpanese.Constant;
import com.example.yuanren123.learnjanpanese.R;
import com.example.yuanren123.learnjanpanese.adapter.circle.CircleListAdapter;
import com.example.yuanren123.learnjanpanese.base.BaseActivity;
import com.example.yuanren123.learnjanpanese.model.circleDetailBean;
import com.example.yuanren123.learnjanpanese.model.circleDetailListBean;
import com.example.yuanren123.learnjanpanese.util.LoadCallBack;
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils;
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener;
import com.example.yuanren123.learnjanpanese.util.OkHttpManager;
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils;
import com.example.yuanren123.learnjanpanese.util.ToastUtil;
import com.example.yuanren123.learnjanpanese.view.refresh.xlistview.XListView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Implements IXListViewListener so the list's load-more gesture calls onLoadMore; ContentView and
 * setLayout name the same layout.
 */
@ContentView(R.layout.activity_circle_detail_list)
public class CircleListHomeActivity extends BaseActivity implements XListView.IXListViewListener{
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.btn_fab)
    private FloatingActionButton btn_fab;
    @ViewInject(R.id.xl_circle_detail)
    private XListView xListView;

    private Button btn_add;
    private TextView tv_person;

    /**
     * Inflated once in initView and added as the list header; handleMessage looks up the header's
     * child views from it each time message 2 arrives.
     */
    private View head_view;

    /**
     * Created in initData and used only to delay the load-more request by one second.
     */
    private Handler mHandler;

    private CircleListAdapter adapter;

    private String uid;
    private String circle_id;
    /**
     * Next start_count for load-more. The first page is fetched with 0 in initData, so load-more
     * starts at 1 and the value grows only when a page comes back non-empty.
     */
    private int pagination = 1;

    /**
     * Posts shown so far: replaced by message 3 and appended to by message 4.
     */
    private List<circleDetailListBean.RvBean> dataList = new ArrayList<>();

    /**
     * Parsed header response; null until message 2 is handled, and the follow button and detail
     * row return early while it is null.
     */
    private circleDetailBean bean;

    @Override
    public void initView() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setHomeButtonEnabled(true); // 使左上角图标可按
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tv_title.setText("圈子主页");
        toolbar.setNavigationOnClickListener(v -> finish());

        // The header views found below stay in use for the activity's life, since handleMessage
        // updates them in place.
        head_view = LayoutInflater.from(this).inflate(R.layout.head_circle_detail,null);
        btn_add = head_view.findViewById(R.id.btn_head_circle_add);
        RelativeLayout rl_to_detail = head_view.findViewById(R.id.rl_head_circle_detail);
        tv_person = head_view.findViewById(R.id.tv_head_circle_person);
        xListView.addHeaderView(head_view);

        btn_fab.setOnClickListener(view -> {
            Intent intent = new Intent(CircleListHomeActivity.this, PostingActivity.class);
            intent.putExtra("circle_id",circle_id);
            startActivity(intent);
        });

        // Only the load-more gesture is active, which is why onRefresh is empty.
        xListView.setPullRefreshEnable(false);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);

        btn_add.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Without the header data there is nothing to update after following, so the tap
                // is ignored.
                if (bean == null) {
                    return;
                }
                if (NetWorkUtils.isNetworkAvailable(CircleListHomeActivity.this)){
                    // The uid is appended straight after the constant, and circle_id is added as a
                    // query parameter.
                    String url = Constant.AddAttentionCircle + uid + "&circle_id=" + circle_id;
                    OkHttpManager.getInstance().getRequest(url, new LoadCallBack<String>(CircleListHomeActivity.this) {
                        @Override
                        protected void onSuccess(Call call, Response response, String result) {
                            // Message 101 carries an empty bundle; the handler needs only the
                            // event, not the response body.
                            Message message = Message.obtain();
                            message.what = 101;
                            Bundle bundle = new Bundle();
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }

                        // Failures are ignored, so the button stays visible and the count
                        // unchanged.
                        @Override
                        protected void onError(Call call, int statusCode, Exception e) {

                        }
                    },CircleListHomeActivity.this);
                }else {
                    ToastUtil.showShortToast("当前网络不可用");
                }
            }
        });

        // Reads the circle data from bean, so it does nothing until message 2 has been handled.
        rl_to_detail.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (bean == null) {
                    return;
                }
                Intent intent = new Intent(CircleListHomeActivity.this, ToCircleDetailActivity.class);
                intent.putExtra("circle_name",bean.getRv().getCircle_data().getCircle_name());
                intent.putExtra("introdution",bean.getRv().getCircle_data().getIntrodution());
                intent.putExtra("cover_img",bean.getRv().getCircle_data().getCover_img());
                intent.putExtra("avatar",bean.getRv().getCircle_data().getAvatar());
                intent.putExtra("person",bean.getRv().getCircle_data().getUser_count());
                intent.putExtra("post",bean.getRv().getCircle_data().getArticle_count());
                intent.putExtra("time",bean.getRv().getCircle_data().getCreatetime());
                intent.putExtra("nickname",bean.getRv().getCircle_data().getNickname());
                intent.putExtra("circle_id",circle_id);

                startActivity(intent);
            }
        });
    }

    /**
     * Created without an explicit looper, so it is bound to the thread that constructs the
     * activity, and handleMessage runs there whichever thread the network callbacks post from.
     * Message codes: 2 header, 3 first page, 4 next page, 101 follow succeeded.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2){
                Bundle data1 = msg.getData();
                String result1 = data1.getString("Result");
                Gson gson3 = new Gson();
                // Replaces the field so that later clicks and message 101 see this header data.
                bean = gson3.fromJson(result1, circleDetailBean.class);

                TextView tv_name = head_view.findViewById(R.id.tv_head_circle_name);
                tv_name.setText(bean.getRv().getCircle_data().getCircle_name());
                ImageView iv = head_view.findViewById(R.id.iv_head_circle_detail);
                TextView tv_post = head_view.findViewById(R.id.tv_head_circle_post);
                Picasso.with(CircleListHomeActivity.this)
                        .load("http://" + bean.getRv().getCircle_data().getCover_img())
                        .into(iv);
                String person = "人数：" + bean.getRv().getCircle_data().getUser_count();
                tv_person.setText(person);
                String post = "帖子：" + bean.getRv().getCircle_data().getArticle_count();
                tv_post.setText(post);

                // Any value other than "Y" shows the follow button.
                if (bean.getRv().getAttention_type().equals("Y")){
                    btn_add.setVisibility(View.GONE);
                }else {
                    btn_add.setVisibility(View.VISIBLE);
                }

                TextView tv_top1 = head_view.findViewById(R.id.tv_head_circle_top1);
                TextView tv_top2 = head_view.findViewById(R.id.tv_head_circle_top2);
                TextView tv_top3 = head_view.findViewById(R.id.tv_head_circle_top3);
                View v_top1 = head_view.findViewById(R.id.v_head_circle_top1);
                View v_top2 = head_view.findViewById(R.id.v_head_circle_top2);
                View v_top3 = head_view.findViewById(R.id.v_head_circle_top3);
                LinearLayout ll_top1 = head_view.findViewById(R.id.ll_head_circle_top1);
                LinearLayout ll_top2 = head_view.findViewById(R.id.ll_head_circle_top2);
                LinearLayout ll_top3 = head_view.findViewById(R.id.ll_head_circle_top3);
                // The cases have no break, so they fall through: with 2 articles, case 2 fills row
                // 2 and then drops into case 1 for row 1, leaving row 3 untouched. A size above 3
                // reaches default and fills no row.
                switch (bean.getRv().getTop_articles().size()){
                    case 3:
                        String top3 = bean.getRv().getTop_articles().get(2).getTitle();
                        tv_top3.setText(top3);
                        tv_top3.setVisibility(View.VISIBLE);
                        v_top3.setVisibility(View.VISIBLE);
                        ll_top3.setVisibility(View.VISIBLE);
                    case 2:
                        String top2 = bean.getRv().getTop_articles().get(1).getTitle();
                        tv_top2.setText(top2);
                        tv_top2.setVisibility(View.VISIBLE);
                        v_top2.setVisibility(View.VISIBLE);
                        ll_top2.setVisibility(View.VISIBLE);
                    case 1:
                        String top1 = bean.getRv().getTop_articles().get(0).getTitle();
                        tv_top1.setText(top1);
                        tv_top1.setVisibility(View.VISIBLE);
                        v_top1.setVisibility(View.VISIBLE);
                        ll_top1.setVisibility(View.VISIBLE);
                    case 0:
                        break;
                    default:
                }
                // Listeners are attached to all three rows whatever the size. Each one reads a
                // fixed index (0, 1, 2) of top_articles when tapped, so a row must only be
                // reachable when that article exists.
                ll_top1.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        Intent intent = new Intent(CircleListHomeActivity.this,CircleDetailActivity.class);
                        intent.putExtra("title",bean.getRv().getTop_articles().get(0).getTitle());
                        intent.putExtra("content",bean.getRv().getTop_articles().get(0).getContent());
                        // Missing image, sound and H5 address are passed as empty strings, so the
                        // detail screen always receives a string extra for them.
                        if (bean.getRv().getTop_articles().get(0).getImg_source()!=null){
                            intent.putExtra("img",bean.getRv().getTop_articles().get(0).getImg_source());
                        }else {
                            intent.putExtra("img","");
                        }
                        if (bean.getRv().getTop_articles().get(0).getSound_source()!=null){
                            intent.putExtra("sound",bean.getRv().getTop_articles().get(0).getSound_source());
                        }else {
                            intent.putExtra("sound","");
                        }
                        intent.putExtra("avatar",bean.getRv().getTop_articles().get(0).getAvatar());
                        intent.putExtra("nickname",bean.getRv().getTop_articles().get(0).getNickname());
                        // Concatenating with "" makes the like count travel as a String extra.
                        intent.putExtra("like",bean.getRv().getTop_articles().get(0).getLike_count()+"");
                        intent.putExtra("comment",bean.getRv().getTop_articles().get(0).getComment_count());
                        intent.putExtra("isLike",bean.getRv().getTop_articles().get(0).getIs_like());
                        intent.putExtra("article_id",bean.getRv().getTop_articles().get(0).getId());
                        if (bean.getRv().getTop_articles().get(0).getH5_url()!=null){
                            intent.putExtra("h5_url",bean.getRv().getTop_articles().get(0).getH5_url());
                        }else {
                            intent.putExtra("h5_url","");
                        }
                        intent.putExtra("category",bean.getRv().getTop_articles().get(0).getCategory());

                        startActivity(intent);
                    }
                });
                // Same as row 1, but reads index 1.
                ll_top2.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        Intent intent = new Intent(CircleListHomeActivity.this,CircleDetailActivity.class);
                        intent.putExtra("title",bean.getRv().getTop_articles().get(1).getTitle());
                        intent.putExtra("content",bean.getRv().getTop_articles().get(1).getContent());
                        if (bean.getRv().getTop_articles().get(1).getImg_source()!=null){
                            intent.putExtra("img",bean.getRv().getTop_articles().get(1).getImg_source());
                        }else {
                            intent.putExtra("img","");
                        }
                        if (bean.getRv().getTop_articles().get(1).getSound_source()!=null){
                            intent.putExtra("sound",bean.getRv().getTop_articles().get(1).getSound_source());
                        }else {
                            intent.putExtra("sound","");
                        }
                        intent.putExtra("avatar",bean.getRv().getTop_articles().get(1).getAvatar());
                        intent.putExtra("nickname",bean.getRv().getTop_articles().get(1).getNickname());
                        intent.putExtra("like",bean.getRv().getTop_articles().get(1).getLike_count()+"");
                        intent.putExtra("comment",bean.getRv().getTop_articles().get(1).getComment_count());
                        intent.putExtra("isLike",bean.getRv().getTop_articles().get(1).getIs_like());
                        intent.putExtra("article_id",bean.getRv().getTop_articles().get(1).getId());
                        if (bean.getRv().getTop_articles().get(1).getH5_url()!=null){
                            intent.putExtra("h5_url",bean.getRv().getTop_articles().get(1).getH5_url());
                        }else {
                            intent.putExtra("h5_url","");
                        }
                        intent.putExtra("category",bean.getRv().getTop_articles().get(1).getCategory());

                        startActivity(intent);
                    }
                });
                // Same as row 1, but reads index 2.
                ll_top3.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        Intent intent = new Intent(CircleListHomeActivity.this,CircleDetailActivity.class);
                        intent.putExtra("title",bean.getRv().getTop_articles().get(2).getTitle());
                        intent.putExtra("content",bean.getRv().getTop_articles().get(2).getContent());
                        if (bean.getRv().getTop_articles().get(2).getImg_source()!=null){
                            intent.putExtra("img",bean.getRv().getTop_articles().get(2).getImg_source());
                        }else {
                            intent.putExtra("img","");
                        }
                        if (bean.getRv().getTop_articles().get(2).getSound_source()!=null){
                            intent.putExtra("sound",bean.getRv().getTop_articles().get(2).getSound_source());
                        }else {
                            intent.putExtra("sound","");
                        }
                        intent.putExtra("avatar",bean.getRv().getTop_articles().get(2).getAvatar());
                        intent.putExtra("nickname",bean.getRv().getTop_articles().get(2).getNickname());
                        intent.putExtra("like",bean.getRv().getTop_articles().get(2).getLike_count()+"");
                        intent.putExtra("comment",bean.getRv().getTop_articles().get(2).getComment_count());
                        intent.putExtra("isLike",bean.getRv().getTop_articles().get(2).getIs_like());
                        intent.putExtra("article_id",bean.getRv().getTop_articles().get(2).getId());
                        if (bean.getRv().getTop_articles().get(2).getH5_url()!=null){
                            intent.putExtra("h5_url",bean.getRv().getTop_articles().get(2).getH5_url());
                        }else {
                            intent.putExtra("h5_url","");
                        }
                        intent.putExtra("category",bean.getRv().getTop_articles().get(2).getCategory());

                        startActivity(intent);
                    }
                });

            }else if (msg.what == 3){
                Bundle data = msg.getData();
                String result = data.getString("Result");
                Gson gson = new Gson();
                // This local bean shadows the field, so the stored header data is left alone.
                circleDetailListBean bean = gson.fromJson(result, circleDetailListBean.class);
                dataList = bean.getRv();
                // A new adapter is created for each message 3; load-more later feeds this same
                // adapter.
                adapter = new CircleListAdapter(CircleListHomeActivity.this,bean.getRv());
                xListView.setAdapter(adapter);
            }else if (msg.what == 4){
                Bundle data = msg.getData();
                String result = data.getString("Result");
                Gson gson = new Gson();
                circleDetailListBean bean = gson.fromJson(result, circleDetailListBean.class);
                // An empty page shows "no more" and leaves pagination as it is, so the next
                // gesture asks for the same start_count again.
                int size = bean.getRv().size();
                if (size == 0){
                    ToastUtil.showShortToast("没有更多了");
                }else {
                    // Example: after the first page (start_count 0), the first load-more asks for
                    // 1; if it returns rows, pagination becomes 2 for the next one.
                    pagination++;
                    for (int i = 0; i < size; i++){
                        dataList.add(bean.getRv().get(i));
                    }
                    // addData receives the whole accumulated dataList, not only the rows just
                    // added.
                    adapter.addData(dataList);
                }
            }else if (msg.what == 101){
                // Adds one to the count from the header response; bean itself is not updated. The
                // count must be a numeric string, or parseInt throws NumberFormatException.
                int number = Integer.parseInt(bean.getRv().getCircle_data().getUser_count()) + 1;
                String person = "人数：" + number;
                tv_person.setText(person);
                btn_add.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Clears the list's loading state and sets the refresh-time label. onLoadMore calls it right
     * after sending the request, not when the response arrives.
     */
    private void onLoad(){
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime("刚刚");
    }

    /**
     * Checked on every resume, so a level change made elsewhere shows or hides the post button
     * when the user returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        int level = SharedPreferencesUtils.getUserLevel(this);
        if (level >= 2){ // 高级用户才能发帖
            btn_fab.show();
        }else {
            btn_fab.hide();
        }
    }

    /**
     * Reads the user id from preferences and the circle id from the launching intent's "id" extra,
     * then sends the list and header requests one after the other without waiting. Either response
     * may arrive first, since message 3 does not touch the field bean.
     */
    @Override
    public void initData() {
        mHandler = new Handler();

        uid = SharedPreferencesUtils.getUid(this);
        Intent intent = getIntent();
        circle_id = intent.getStringExtra("id");

        if (NetWorkUtils.isNetworkAvailable(this)){
            // start_count 0 requests the first page.
            String url = Constant.circleDetailList + uid + "&circle_id=" + circle_id + "&start_count=" + 0;
            OkHttpManager.getInstance().getRequest(url, new LoadCallBack<String>(this) {
                @Override
                protected void onSuccess(Call call, Response response, String result) {
                    Message message = Message.obtain();
                    message.what = 3;
                    Bundle bundle = new Bundle();
                    bundle.putString("Result", result);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }

                // Errors are ignored, leaving the list empty.
                @Override
                protected void onError(Call call, int statusCode, Exception e) {

                }
            },this);
            // The header request feeds message 2, which fills bean and the header views.
            String url_top = Constant.circleDetailTop + uid + "&circle_id=" + circle_id;
            OkHttpManager.getInstance().getRequest(url_top, new LoadCallBack<String>(this) {
                @Override
                protected void onSuccess(Call call, Response response, String result) {
                    Message message = Message.obtain();
                    message.what = 2;
                    Bundle bundle = new Bundle();
                    bundle.putString("Result", result);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }

                @Override
                protected void onError(Call call, int statusCode, Exception e) {

                }
            },this);
        }else {
            // With no network nothing is requested, so bean stays null and the header taps do
            // nothing.
            ToastUtil.showShortToast("当前网络不可用");
        }
    }

    /**
     * Returns the same layout named in ContentView.
     */
    @Override
    public int setLayout() {
        return R.layout.activity_circle_detail_list;
    }

    /**
     * Left empty because pull-to-refresh is disabled in initView.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Waits one second before requesting. Inside the lambda, this is the activity, so both
        // LoadMoreCallBack arguments are the same object.
        mHandler.postDelayed(() -> {
            if (NetWorkUtils.isNetworkAvailable(CircleListHomeActivity.this)) {
                // The request uses pagination, which only advances once message 4 brings back a
                // non-empty page.
                String url = Constant.circleDetailList + uid + "&circle_id="+ circle_id +"&start_count=" + pagination;
                OkHttpManager.getInstance().getRequest(url, new LoadMoreCallBack(this,CircleListHomeActivity.this), CircleListHomeActivity.this);
            } else {
                ToastUtil.showShortToast("当前网络不可用");
            }
            // Runs whether or not a request was sent, so the loading state always ends after the
            // delay.
            onLoad();
        } ,1000);
    }
}
