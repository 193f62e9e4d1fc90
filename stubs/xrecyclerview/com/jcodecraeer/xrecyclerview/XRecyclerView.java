/*
 * Stand-in for XRecyclerView (com.jcodecraeer, not served by the registry): a RecyclerView that puts
 * header views above the app's adapter, calls onRefresh when pulled down at the top and onLoadMore
 * when scrolled to the end, and shows a spinner row until refreshComplete / loadMoreComplete.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView {
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private final Rows refreshRow = new Rows();
    private final Rows headers = new Rows();
    private final Rows moreRow = new Rows();
    private final ConcatAdapter concat = new ConcatAdapter(refreshRow, headers, moreRow);
    private Adapter<?> adapter;
    private LoadingListener listener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private float downY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        listener = loadingListener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public boolean isLoadingMoreEnabled() {
        return loadingMoreEnabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void addHeaderView(View view) {
        headers.add(view);
    }

    /** Ends a refresh, and a load-more as well, as the app's callers expect. */
    public void refreshComplete() {
        refreshRow.clear();
        moreRow.clear();
    }

    public void loadMoreComplete() {
        moreRow.clear();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            concat.removeAdapter(this.adapter);
        }
        this.adapter = adapter;
        if (adapter != null) {
            concat.addAdapter(2, adapter);
        }
        if (getAdapter() != concat) {
            super.setAdapter(concat);
        }
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            // Headers and spinner rows take a whole row of a grid.
            final GridLayoutManager grid = (GridLayoutManager) layout;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int first = refreshRow.getItemCount() + headers.getItemCount();
                    int count = adapter == null ? 0 : adapter.getItemCount();
                    return position >= first && position < first + count ? 1 : grid.getSpanCount();
                }
            });
        }
    }

    /**
     * Unlike XRecyclerView, no refresh header follows the finger while it pulls. The spinner row
     * appears and onRefresh runs only on release, and only after at least 80dp of downward travel
     * from a press made at the top of the list.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = canScrollVertically(-1) ? -1 : event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                float pulled = event.getRawY() - downY;
                if (downY >= 0 && pulled > 80 * getResources().getDisplayMetrics().density
                        && pullRefreshEnabled && listener != null && refreshRow.isEmpty()
                        && !canScrollVertically(-1)) {
                    refreshRow.add(spinner());
                    scrollToPosition(0);
                    listener.onRefresh();
                }
                downY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && loadingMoreEnabled && listener != null
                && moreRow.isEmpty() && refreshRow.isEmpty() && adapter != null
                && adapter.getItemCount() > 0 && !canScrollVertically(1)) {
            moreRow.add(spinner());
            scrollToPosition(concat.getItemCount() - 1);
            listener.onLoadMore();
        }
    }

    private View spinner() {
        FrameLayout row = new FrameLayout(getContext());
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        row.setPadding(0, pad, 0, pad);
        row.addView(new ProgressBar(getContext()), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        return row;
    }

    /** Fixed views as list rows: the header views, or the one spinner row while busy. */
    private static class Rows extends Adapter<ViewHolder> {
        private final List<View> views = new ArrayList<>();

        void add(View view) {
            views.add(view);
            notifyItemInserted(views.size() - 1);
        }

        void clear() {
            int count = views.size();
            views.clear();
            notifyItemRangeRemoved(0, count);
        }

        boolean isEmpty() {
            return views.isEmpty();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /** Each holder gets its own row; the fixed view moves into it, so a row can be made again while an old one animates out. */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout row = new FrameLayout(parent.getContext());
            row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            return new ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            View view = views.get(position);
            if (view.getParent() == holder.itemView) return;
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));
            }
            ((FrameLayout) holder.itemView).addView(view);
        }

        @Override
        public int getItemCount() {
            return views.size();
        }
    }
}
